/*
 * Shows a paged, searchable list of general-ledger accounts held in the local documentDB, and
 * imports accounts and sub-accounts from the remote connection into that store. onCreateView opens
 * the database helpers and binds the header, empty-state and list views, and loadMain_Controls
 * then asks RefreshMethod for page 1. RefreshMethod runs the local search on an RxJava io thread.
 * Back on the main thread it rebuilds the page buttons (ShowPagination), a new adapter and the
 * empty placeholder (ShowRecords). The shared query and last_page fields and the two helpers tie
 * these steps together; the helpers are closed in onPause and onDestroy. The menu's import action
 * reads the remote tables in blocks of 1000 rows and ends by reloading page 1.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccSubMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerGLAccountsAdapter;

/**
 * Works only inside a MyAppActivity: onCreateView casts the host, and every status overlay,
 * success dialog and error dialog in this class goes through that activity's dlg helper.
 */
public class GLAccountsFragment extends Fragment {

    /**
     * EmptyView and MessageEmpty form the placeholder that ShowRecords(false) shows in place of
     * the list when a page has no rows or the view fails to build.
     */
    private View EmptyView;
    private TextView MessageEmpty;
    private MyAppActivity curActivity;
    private LinearLayout vwPager;
    /**
     * listDoc gets a brand-new adapter on every load, so no adapter state carries over from one
     * page to the next.
     */
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView txtFooter;
    private TextInputEditText edtWords;
    /**
     * mDB and myDB are both created in onCreateView and both closed by CloseAllDB. myDB holds the
     * account tables, the paging totals (PAGE_NUM, TOTAL_PAGES) that its last search set, and the
     * DBERROR text checked after each load.
     */
    hubDB mDB;
    documentDB myDB;
    /**
     * Replaced on every RefreshMethod result; its click listener closes over that load's result
     * list.
     */
    RecyclerGLAccountsAdapter objAdapter;

    /**
     * The page most recently requested through RefreshMethod. Pull-to-refresh reloads this page
     * instead of going back to page 1.
     */
    int last_page = 1;
    /**
     * Rows per page for the local search, passed as the page size to searchGLGAccMasters.
     */
    final int page_max = 10;
    /**
     * Trimmed search text, kept on the fragment rather than the view. When the view is rebuilt,
     * loadMain_Controls writes it back into the search box and the first load uses it again.
     */
    String query = "";

    /**
     * Pops the parent fragment manager's back stack, which returns to the previous back-stack
     * entry.
     */
    void Out() {
        this.getParentFragmentManager().popBackStack();
    }

    /**
     * Reads the activity title, which onCreateView sets to the GL accounts string just before this
     * call, so the header shows that title as HTML; the power button leaves the screen through
     * Out.
     */
    void loadHeader_Controls(View view) {
        ImageView btnPower = view.findViewById(R.id.btnPower);
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Must run before any load finishes, because ShowRecords writes to both of these views.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    /**
     * Binds the search box, list, pull-to-refresh, pager and footer, wires their listeners, then
     * starts the first load. Any exception while wiring is shown as a long toast beginning "Window
     * Error:" instead of a dialog, because the views may not be usable.
     */
    void loadMain_Controls(View view) {
        try {
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(v -> PageOptions());

            edtWords  = view.findViewById(R.id.edtWords);
            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);

            // A vertical linear list with the default item animations.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The swipe spinner is cleared at once because RefreshMethod shows its own status
            // overlay. The reload keeps the current page (last_page) and does not reset to page 1.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            edtWords.setOnKeyListener((view1, i, keyEvent) -> {
                // Only key-down events count, so one press of Enter does not search twice, once on
                // down and once on up. Up events return false and pass through.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                // Enter, numpad Enter and Search commit the trimmed text as the new query and
                // restart at page 1, returning true to consume the key. Any other key returns
                // false so normal typing still reaches the field.
                if ((i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_NUMPAD_ENTER || i == KeyEvent.KEYCODE_SEARCH)) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Restores a query kept from an earlier view of this fragment. It is empty on first
            // display.
            edtWords.setText(query);
            // Tapping the field opens the app's full keyboard. Its callback returns a SparseArray:
            // key 0 is a status code, key 1 a message and key 2 the entered text.
            edtWords.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> map) {

                            String sCode = Utils.Number_Map_String(map, 0);
                            String sMessage = Utils.Number_Map_String(map, 1);
                            String sText = Utils.Number_Map_String(map, 2);

                            // Code "0" means the text was accepted. It is written into the field,
                            // read back trimmed as the query, and the list restarts at page 1. Any
                            // other code shows key 1 as an error.
                            if (sCode.equalsIgnoreCase("0")) {
                                edtWords.setText(sText);
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(sMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            // The first load for page 1 comes last, after every view and listener is bound,
            // because its asynchronous result writes into listDoc, vwPager and txtFooter.
            RefreshMethod(1);
            edtWords.requestFocus();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses a generic four-button task dialog. Only the second button, Import, is made visible,
     * so the menu offers the remote import. btn1 is still labelled and wired to EditItem(null)
     * although it is hidden.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView title = dlg.findViewById(R.id.title);

            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                dlg.dismiss();
            });

            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);

            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New "+getString(za.co.melsania.standalonetill.R.string.gl_accounts)));
            btn2.setText(Utils.fromHtml("Import "+getString(za.co.melsania.standalonetill.R.string.gl_accounts)));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            // Each button closes the menu before it starts its action.
            btn1.setOnClickListener(v -> {
                dlg.dismiss();
                EditItem(null);
            });
            btn2.setOnClickListener(v -> {
                dlg.dismiss();
                actImportRecord();
            });
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Copies the GL account master and sub-account tables from the remote connection into the
     * local documentDB in two phases. Each phase runs a COUNT query and then fetches pages of 1000
     * rows. The work runs on an io thread, and the result map reaches onNext on the main thread.
     * Failures are collected instead of stopping the run, so one run can save many rows and still
     * report "X" with every collected error.
     */
    void actImportRecord() {
        try {
            // The status overlay appears before the background work starts, and only onNext hides
            // it. The page loops below also change its text for each page.
            curActivity.dlg.StatusView(true, "Please wait...");
            //operation fromCallable
            Observable.fromCallable(() -> {
                        // Result protocol read by onNext: key 0 is "0" for success, "X" for
                        // collected errors, or "E-0006" for an early stop or an exception; key 1
                        // is the HTML message.
                        SparseArray<String> mapResult = new SparseArray<>();
                        //operation code
                        try {
                            // Without a current profile there is no company code to scope the
                            // queries, so the import stops before any network work.
                            if(GENESIS.CurrentProfile == null){
                                mapResult.put(0, "E-0006");
                                mapResult.put(1, "Sorry, App is Not Registered!");
                                return mapResult;
                            }

                            // API_LICENSE_SKIP is a shared static flag. It is set to "Y" while the
                            // remote queries run and set back to its previous value after both
                            // phases.
                            String old_skip = GENESIS.API_LICENSE_SKIP;
                            GENESIS.API_LICENSE_SKIP = "Y";

                            String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                            String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                            int max_page = 1;
                            int table_tot = 0;
                            StringBuilder errormsg = new StringBuilder();
                            StringBuilder alertmsg = new StringBuilder();

                            // The page size. It matches the hard-coded 1000 in the OFFSET/FETCH
                            // clauses below, so changing one means changing the other.
                            final int max_records = 1000;
                            Date toDate = new Date();
                            Date fromDate = Utils.IncrementDay(toDate, -7);

                            // Stops with "E-0006" when there is no network, before any query is
                            // sent.
                            if (!Utils.isNetworkConnected(curActivity)) {
                                mapResult.put(0, "E-0006");
                                mapResult.put(1, "Sorry, No Network Connection Found!");
                                return mapResult;
                            }

                            // A non-empty profile company code limits both the count and the page
                            // queries to that company, and an empty one imports every company's
                            // rows. "1=1" lets both forms share the same WHERE prefix.
                            String whereClause = "";
                            if(!CO.isEmpty()){
                                whereClause = " WHERE 1=1 AND [CO]="+Utils.QuotedStr(CO)+" ";
                            }else{
                                whereClause = " WHERE 1=1";
                            }
                            // The count reply is used when CODE is "0" and RESULT is an array; the
                            // TOT of its last row becomes table_tot. Another CODE adds the server
                            // MESSAGE to errormsg, and a null reply adds a fixed message. On
                            // either failure table_tot stays 0, so no pages are fetched.
                            String countSql = "SELECT COUNT([RecID]) AS 'TOT'   FROM [GLGAccMaster]  WITH(NOLOCK)"+whereClause;
                            JsonObject myObject = GENESIS.connection.GetSQLResultJson(countSql, "T");
                            if(myObject != null){
                                String sCode = Utils.JSON_String(myObject, "CODE");
                                if (sCode.equalsIgnoreCase("0")) {
                                    if (myObject.get("RESULT") instanceof JsonArray) {
                                        JsonArray jPayload = myObject.getAsJsonArray("RESULT");
                                        for (int i = 0; i < jPayload.size(); i++) {
                                            JsonObject jo = jPayload.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                table_tot = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                } else {
                                    errormsg.append(Utils.JSON_String(myObject, "MESSAGE"));
                                }
                            } else {
                                errormsg.append("Failed to count GL Accounts!<br/>");
                            }

                            // The page count rounds up. For 2,345 rows, 2,345/1000 is 2.345 and
                            // ceil gives 3 pages. For 1,000 rows it gives exactly 1. For 0 rows it
                            // gives 0, and the loop below is skipped.
                            double dTOT = table_tot/ (double) max_records;
                            max_page = (int) Math.ceil(dTOT);

                            for (int pg = 1; pg <=max_page ; pg++) {
                                // Progress text shows the current page over the total, for example
                                // [2/3] in the 2,345-row case.
                                curActivity.dlg.StatusView(true, "Importing <strong>GL Accounts [" + pg + "/" + max_page + "]</strong>...");

                                // Rows are ordered by RECID so consecutive OFFSET/FETCH pages do
                                // not overlap. Page pg skips (pg-1)*1000 rows, so page 3 in the
                                // 2,345-row example reads rows 2,001 to 2,345.
                                String sql = "SELECT " +
                                        "   [RECID], [CO], [GLACCNO], [ACCTYPE], [GLCATEGORY], [DESCRIPTION], [ALLOWJNLS], [ALLOWVAT], [VATCODE], [CONTROLACC], [GROUPDESCRIPTION]" +
                                        "   FROM [GLGAccMaster]  WITH(NOLOCK)"+
                                        whereClause +
                                        " ORDER BY [RECID] " +
                                        " OFFSET ("+pg+"-1)*1000 ROWS" +
                                        " FETCH NEXT 1000 ROWS ONLY;";

                                JsonObject GLACCS = GENESIS.connection.GetSQLResultJson(sql, "T");
                                // A null reply for a page adds nothing to either message, and the
                                // loop goes on to the next page.
                                if (GLACCS != null) {

                                    String sCode = Utils.JSON_String(GLACCS, "CODE");
                                    if (sCode.equalsIgnoreCase("0")) {
                                        if (GLACCS.get("RESULT") instanceof JsonArray) {
                                            JsonArray jPayload = GLACCS.getAsJsonArray("RESULT");

                                            for (int i = 0; i < jPayload.size(); i++) {
                                                JsonObject jo = jPayload.get(i).getAsJsonObject();
                                                if(jo != null) {
                                                    GLGAccMaster iGLACCMaster = JSONObjectConvert.JSON2GLACC(jo);
                                                    // Rows that convert to a GLAccNo of 0 are skipped. A
                                                    // blank CO is filled with the profile's upper-cased
                                                    // company code before the local save.
                                                    if (iGLACCMaster.GLAccNo != 0) {

                                                        if (iGLACCMaster.CO.isEmpty()) {
                                                            iGLACCMaster.CO = CO;
                                                        }
                                                        // When the local save returns false, the account's
                                                        // description and number are added to errormsg. That
                                                        // makes the whole run report "X" even though other
                                                        // rows were saved.
                                                        if (!myDB.updateGLGAccMaster(iGLACCMaster, true)) {
                                                            errormsg
                                                                    .append("Failed Local Save <strong>")
                                                                    .append(iGLACCMaster.Description)
                                                                    .append("(")
                                                                    .append(iGLACCMaster.GLAccNo)
                                                                    .append(")").append("</strong>!")
                                                                    .append("<br/>");
                                                        }
                                                    }
                                                }
                                            }
                                            // Adds one summary line per page. The count is every
                                            // row the page returned, including any skipped for
                                            // GLAccNo 0.
                                            alertmsg
                                                    .append("GL Accounts <strong>")
                                                    .append(jPayload.size())
                                                    .append("</strong> Imported!")
                                                    .append("<br/>");
                                        }
                                    } else {
                                        errormsg.append(Utils.JSON_String(GLACCS, "MESSAGE"));
                                    }
                                }
                            }


                            // Phase two repeats the same pattern for the sub-account table. The
                            // WHERE clause is rebuilt with the same company filter.
                            whereClause = "";
                            if(!CO.isEmpty()){
                                whereClause = " WHERE 1=1 AND [CO]="+Utils.QuotedStr(CO)+" ";
                            }else{
                                whereClause = " WHERE 1=1";
                            }
                            countSql = "SELECT COUNT([RecID]) AS 'TOT'   FROM [GLGAccSubMaster]  WITH(NOLOCK)"+whereClause;
                            myObject = GENESIS.connection.GetSQLResultJson(countSql, "T");
                            if(myObject != null){
                                String sCode = Utils.JSON_String(myObject, "CODE");
                                if (sCode.equalsIgnoreCase("0")) {
                                    if (myObject.get("RESULT") instanceof JsonArray) {
                                        JsonArray jPayload = myObject.getAsJsonArray("RESULT");
                                        for (int i = 0; i < jPayload.size(); i++) {
                                            JsonObject jo = jPayload.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                // table_tot and max_page are shared with phase one
                                                // and overwritten here. If this count fails,
                                                // table_tot still holds the phase-one total, so the
                                                // sub-account loop below runs for that many pages.
                                                table_tot = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                } else {
                                    errormsg.append(Utils.JSON_String(myObject, "MESSAGE"));
                                }
                            } else {
                                errormsg.append("Failed to count GL Sub Accounts!<br/>");
                            }

                            // Rounded up the same way as in phase one: 2,345 rows give 3 pages.
                            dTOT = table_tot/ (double) max_records;
                            max_page = (int) Math.ceil(dTOT);

                            for (int pg = 1; pg <=max_page ; pg++) {
                                curActivity.dlg.StatusView(true, "Importing <strong>GL Sub Accounts [" + pg + "/" + max_page + "]</strong>...");

                                // Fetches only the parent account number, the sub-account number,
                                // the description and the keys, in the same RECID-ordered 1000-row
                                // pages.
                                String sql = "SELECT " +
                                        "   [RECID], [CO], [GLACCNO], [GLSUBACCNO], [DESCRIPTION]" +
                                        "  FROM [GLGAccSubMaster]  WITH(NOLOCK)"+
                                        whereClause +
                                        " ORDER BY [RECID] " +
                                        " OFFSET ("+pg+"-1)*1000 ROWS" +
                                        " FETCH NEXT 1000 ROWS ONLY;";

                                JsonObject GLACCS = GENESIS.connection.GetSQLResultJson(sql, "T");
                                if (GLACCS != null) {

                                    String sCode = Utils.JSON_String(GLACCS, "CODE");
                                    if (sCode.equalsIgnoreCase("0")) {
                                        if (GLACCS.get("RESULT") instanceof JsonArray) {
                                            JsonArray jPayload = GLACCS.getAsJsonArray("RESULT");

                                            for (int i = 0; i < jPayload.size(); i++) {
                                                JsonObject jo = jPayload.get(i).getAsJsonObject();
                                                if(jo != null) {
                                                    GLGAccSubMaster iGLSubACCMaster = JSONObjectConvert.JSON2GLACCSUB(jo);
                                                    // Sub-account rows are kept only when their parent
                                                    // GLAccNo is non-zero. They are saved with
                                                    // updateGLGAccSubMaster, and a failed save is logged
                                                    // by description and parent account number.
                                                    if (iGLSubACCMaster.GLAccNo != 0) {

                                                        if (iGLSubACCMaster.CO.isEmpty()) {
                                                            iGLSubACCMaster.CO = CO;
                                                        }
                                                        if (!myDB.updateGLGAccSubMaster(iGLSubACCMaster, true)) {
                                                            errormsg
                                                                    .append("Failed Local Save <strong>")
                                                                    .append(iGLSubACCMaster.Description)
                                                                    .append("(")
                                                                    .append(iGLSubACCMaster.GLAccNo)
                                                                    .append(")").append("</strong>!")
                                                                    .append("<br/>");
                                                        }
                                                    }
                                                }
                                            }
                                            alertmsg
                                                    .append("GL Sub Accounts <strong>")
                                                    .append(jPayload.size())
                                                    .append("</strong> Imported!")
                                                    .append("<br/>");
                                        }

                                    } else {
                                        errormsg.append(Utils.JSON_String(GLACCS, "MESSAGE"));
                                    }
                                }
                            }

                            // The flag is restored on this normal path only, after both phases
                            // have run.
                            GENESIS.API_LICENSE_SKIP = old_skip;
                            // Any collected error wins: code "X" with every error joined, even
                            // when alertmsg also has lines. With no errors, the alert lines are
                            // returned, or a fixed "nothing found" text when no page returned an
                            // array.
                            if(errormsg.toString().isEmpty()){
                                mapResult.put(0, "0");
                                if(alertmsg.toString().isEmpty()){
                                    mapResult.put(1, "Done, nothing Found To Imported");
                                }else {
                                    mapResult.put(1, alertmsg.toString());
                                }
                            }else{
                                mapResult.put(0, "X");
                                mapResult.put(1, errormsg.toString());
                            }
                        } catch (Exception ex) {
                            // An exception anywhere in the callable ends the whole import with
                            // code "E-0006", the exception's message and an empty key 2.
                            ex.fillInStackTrace();
                            mapResult.put(0, "E-0006");
                            mapResult.put(1, ex.getMessage());
                            mapResult.put(2, "");
                        }
                        return mapResult;
                    })
                    //run on background thread and get the result also on background thread
                    .subscribeOn(Schedulers.io())
                    //return result to the UI thread
                    .observeOn(AndroidSchedulers.mainThread())
                    //subscribe to this observable
                    .subscribe(new Observer<SparseArray<String>>() {

                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> map) {
                            try {
                                // Hides the overlay before picking a dialog. An empty code is
                                // treated as an error, "0" as success, and any other code as an
                                // error showing key 1.
                                curActivity.dlg.StatusView(false, "");
                                String sCode = Utils.Number_Map_String(map, 0);
                                String sMessage = Utils.Number_Map_String(map, 1);
                                if (sCode.isEmpty())
                                    curActivity.dlg.ErrorDialog(sMessage);
                                else if (sCode.equalsIgnoreCase("0")) {
                                    // The list reloads from page 1 whether the success dialog
                                    // closes normally or reports an error, so newly imported
                                    // accounts appear.
                                    curActivity.dlg.SuccessDialog(sMessage, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            RefreshMethod(1);
                                        }
                                        @Override
                                        public void onError(Throwable throwable) {
                                            RefreshMethod(1);
                                        }
                                    });
                                } else
                                    curActivity.dlg.ErrorDialog(sMessage);
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            // The callable catches Exception itself and returns a map, so this
                            // path only sees throwables raised outside that catch. It only shows
                            // the message.
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception ex) {
            // Handles a failure while building or subscribing to the chain.
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    void EditItem(GLGAccMaster curItem){

    }

    /**
     * Switches between the list and the empty placeholder. The placeholder message is rebuilt on
     * each call from the GL accounts string.
     */
    private void ShowRecords(boolean show) {
        MessageEmpty.setText(Utils.fromHtml("No " + getString(za.co.melsania.standalonetill.R.string.gl_accounts) + " Found!!"));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the paging totals that myDB set during the last search. With TOTAL_PAGES 0 the footer
     * shows the row count and the pager is cleared. Otherwise the footer shows
     * PAGE_NUM/TOTAL_PAGES and the buttons are rebuilt. Page 3 of 5 gives << 2 [3] 4 >>, page 1 of
     * 5 gives [1] 2 >>, and a single page adds no buttons.
     */
    private void ShowPagination(int pg, List<GLGAccMaster> mItems) {

        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            // The old buttons are removed first because this runs after every load.
            vwPager.removeAllViews();


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One layout-params object with 5-pixel margins is shared by every pager button.
            params.setMargins(5, 5, 5, 5);

            if (myDB.TOTAL_PAGES > 0) {
                if (myDB.TOTAL_PAGES != 1 && pg <= myDB.TOTAL_PAGES) {
                    boolean firstPage = true;
                    // max_end is pg+2 and the loop bound below is exclusive, so only the one next
                    // page gets its own button.
                    int max_end = pg + 2;

                    // From page 2 on, a "<<" button tagged 1 and a button for the previous page
                    // are added. Each click handler reads its target page back from the view's
                    // tag.
                    if (pg > 1) {
                        Button btn0 = new Button(curActivity);
                        btn0.setLayoutParams(params);
                        btn0.setTag(1);
                        btn0.setText("<<");
                        btn0.setHint("First Page");
                        btn0.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btn0);

                        // The loop body runs once, for i = pg - 1, which is at least 1 on this
                        // path.
                        for (int i = (pg - 1); i < pg; i++) {
                            if (i > 0) {
                                Button btn = new Button(curActivity);
                                btn.setLayoutParams(params);
                                btn.setTag(i);
                                btn.setText(String.valueOf(i));
                                btn.setHint("Page " + i);
                                btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                                vwPager.addView(btn);
                            }
                        }
                        firstPage = false;
                    }

                    // current page, highlighted and not clickable
                    int style = za.co.melsania.standalonetill.R.style.buttonAccent;
                    if (firstPage) {
                        // The current page uses the accent button style through a
                        // ContextThemeWrapper and gets no click listener, so it looks selected and
                        // cannot request a reload.
                        Button btnCur = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btnCur.setLayoutParams(params);
                        btnCur.setTag(pg);
                        btnCur.setText(String.valueOf(pg));
                        btnCur.setHint("Page " + pg);
                        vwPager.addView(btnCur);
                    } else if (pg == mDB.TOTAL_PAGES) {
                        Button btnCur = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btnCur.setLayoutParams(params);
                        btnCur.setTag(pg);
                        btnCur.setText(String.valueOf(pg));
                        btnCur.setHint("Page " + pg);
                        vwPager.addView(btnCur);
                    } else {
                        Button btnCur = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btnCur.setLayoutParams(params);
                        btnCur.setTag(pg);
                        btnCur.setText(String.valueOf(pg));
                        btnCur.setHint("Page " + pg);
                        vwPager.addView(btnCur);
                    }

                    // Adds the following page only when it exists. On the last page nothing is
                    // added.
                    for (int i = pg + 1; i < max_end; i++) {
                        if (i <= myDB.TOTAL_PAGES) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(params);
                            btn.setTag(i);
                            btn.setText(String.valueOf(i));
                            btn.setHint("Page " + i);
                            btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btn);
                        }
                    }

                    // ">>" is tagged with TOTAL_PAGES and jumps to the last page. It is left out
                    // when that page is already shown.
                    if (pg < myDB.TOTAL_PAGES) {
                        Button btnfn = new Button(curActivity);
                        btnfn.setLayoutParams(params);
                        btnfn.setTag(myDB.TOTAL_PAGES);
                        btnfn.setText(">>");
                        btnfn.setHint("Last Page");
                        btnfn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnfn);
                    }
                }
            }
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>" + mItems.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Saves pg as last_page, then searches myDB on an io thread for page pg of page_max rows,
     * filtered by query and the profile's company. Any exception in the search, including a
     * missing profile, is swallowed and gives an empty list, which shows the empty placeholder.
     */
    private void RefreshMethod(int pg){
        last_page = pg;
        if (query == null){
            query = "";
        }

        curActivity.dlg.StatusView(true, "Loading Records...");
        //operation fromCallable
        Observable.fromCallable(() -> {
                    // mResult is returned only when the search throws.
                    List<GLGAccMaster> mResult = new ArrayList<>();
                    try {
                        return myDB.searchGLGAccMasters(false, GENESIS.CurrentProfile.CO, "", "", "", "", query, pg, page_max);
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    return mResult;
                })
                //run on background thread and get the result also on background thread
                .subscribeOn(Schedulers.io())
                //return result to the UI thread
                .observeOn(AndroidSchedulers.mainThread())
                //subscribe to this observable
                .subscribe(new Observer<List<GLGAccMaster>>() {

                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull List<GLGAccMaster> result) {
                        // The pager is drawn first from the totals this search just set in myDB. A
                        // new adapter then binds exactly this page's rows.
                        curActivity.dlg.StatusView(false, "");
                        try {
                            ShowPagination(pg, result);
                            objAdapter = new RecyclerGLAccountsAdapter(myDB, false, result);
                            listDoc.setAdapter(objAdapter);
                            // The listener closes over result, so the position given to
                            // onEditClick indexes this page's list.
                            objAdapter.setOnClickListener(new RecyclerGLAccountsAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, int positions) {
                                }
                                @Override
                                public void onItemLongClick(View v, int positions) {
                                }
                                @Override
                                public void onEditClick(View v, int pos) {
                                    GLGAccMaster curItem = result.get(pos);
                                    if (curItem != null) {
                                        try {
                                            EditItem(curItem);
                                        } catch (Exception ex) {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }
                                @Override
                                public void onDeleteClick(View v, int pos) {

                                }
                                // Opens GLTxansActivity for the tapped account, passed as the
                                // "GLGACCMASTER" extra. Launching through launchActivity sends its
                                // result to the callback registered below.
                                @Override
                                public void onClick01(View v, GLGAccMaster curItem) {
                                    if (curItem != null) {
                                        try {
                                            Intent intent = new Intent(curActivity, GLTxansActivity.class);
                                            intent.putExtra("GLGACCMASTER", curItem);
                                            launchActivity.launch(intent);
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }
                                    }
                                }
                                @Override
                                public void onClick02(View v, GLGAccMaster curItem) {
                                }
                                @Override
                                public void onClick03(View v, GLGAccMaster curItem) {
                                }
                            });
                            // A non-empty page shows the list and an empty page shows the
                            // placeholder. DBERROR from the helper is shown even when rows came
                            // back.
                            ShowRecords((result.isEmpty() ? false : true));
                            if(!myDB.DBERROR.isEmpty())
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);

                        } catch (Exception ex) {
                            // If building the list fails, the list is hidden and the exception's
                            // message shown.
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Closes each helper in its own try, so a failure closing one still lets the other close. Null
     * helpers, from a view that was never created, are skipped.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (mDB != null) {
                mDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Registered as a field initializer, which meets the AndroidX rule that result launchers be
     * registered before the fragment is created. Only RESULT_OK with data is handled. The extras
     * carry Text, Status and Message or MSG; MSG wins when both are present because it is read
     * last.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {


                    String sTEXT = "";
                    String sStatus = "";
                    String sMESSAGE = "";

                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("Text")) {
                            sTEXT = extras.getString("Text");
                        }
                        if (extras.containsKey("Status")) {
                            sStatus = extras.getString("Status");
                        }
                        if (extras.containsKey("Message")) {
                            sMESSAGE = extras.getString("Message");
                        }
                        if (extras.containsKey("MSG")) {
                            sMESSAGE = extras.getString("MSG");
                        }
                    }

                    // Status "0" shows a non-empty message as success and "1" as an error. "XX" is
                    // passed up: the host activity finishes with RESULT_OK and Status "XX",
                    // closing this whole screen. Any other status, including an empty one, does
                    // nothing.
                    switch (Objects.requireNonNull(sStatus).trim()) {
                        case "0":
                            if (!Objects.requireNonNull(sMESSAGE).isEmpty())
                                curActivity.dlg.SuccessDialog(sMESSAGE);
                            break;

                        case "XX":
                            Intent iResult = new Intent();
                            iResult.putExtra("Status", "XX");
                            iResult.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, iResult);
                            curActivity.finish();
                            break;

                        case "1":
                            if (!Objects.requireNonNull(sMESSAGE).isEmpty())
                                curActivity.dlg.ErrorDialog(sMESSAGE);
                            break;
                    }
                }
            }
        }
    });

    public GLAccountsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_g_l_accounts, container, false);
        // The host must be a MyAppActivity or the cast throws. A null activity leaves the view
        // unbound and shows only a toast.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.gl_accounts));
            // A new DialogUtils replaces the activity's dlg, and every dialog and status call in
            // this fragment uses it. Both helpers are created here, once for each view creation.
            curActivity.dlg = new DialogUtils(curActivity);
            this.myDB = new documentDB(curActivity);
            this.mDB = new hubDB(curActivity);
            // Order matters: the title is set before the header reads it, and the empty views are
            // bound before the first load's result reaches ShowRecords.
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both helpers are closed on every pause as well as in onDestroy.
        CloseAllDB();
    }
}
