/*
 * Shows the company's GL account categories from the local database in pages of ten, filtered by
 * typed search text, and can import categories and their transaction-type links from the server
 * into that local store. onCreateView creates the two database helpers, wires the header,
 * empty-state and list controls, then calls RefreshMethod(1). RefreshMethod searches on an io
 * thread and, back on the main thread, rebuilds the adapter, the pager buttons and the empty view.
 * The fields query and last_page drive every reload, and ShowPagination reads the paging totals
 * the search leaves on myDB. A successful import and the pull-to-refresh gesture both reload
 * through RefreshMethod, and a row button opens GLTxansActivity, whose result comes back through
 * launchActivity.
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

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.GLGAccCategory;
import za.co.melsania.genesissystems.model.GLGTxTpLinks;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerGLCategoryAdapter;

/**
 * Fragment whose state lives in the fields below; every reload goes through RefreshMethod, and
 * both database helpers are closed on pause and destroy.
 */
public class GLCategoryFragment extends Fragment {

    /**
     * Host activity, set in onCreateView; its dlg field is replaced there with a new DialogUtils
     * that all status, success and error dialogs in this fragment use.
     */
    private MyAppActivity curActivity;
    /**
     * Local store used for the paged search, for the paging totals (TOTAL_PAGES, PAGE_NUM), for
     * DBERROR, and for saving imported categories and links.
     */
    documentDB myDB;
    /**
     * Created and closed alongside myDB; ShowPagination reads its TOTAL_PAGES once when choosing
     * how to draw the current-page button.
     */
    hubDB mDB;
    /**
     * Page most recently requested from RefreshMethod, so a pull-to-refresh reloads the page being
     * viewed rather than page 1.
     */
    int last_page = 1;
    /**
     * Rows per page handed to searchGLGAccCategories.
     */
    final int page_max = 10;
    /**
     * Trimmed search text used by every reload; it is set only when the user commits text, so a
     * reload after typing without committing still uses the old filter.
     */
    String query = "";

    //Dynamic List Data
    private View EmptyView;
    /**
     * Text of the empty-state view, rewritten on each ShowRecords call.
     */
    private TextView MessageEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the page buttons, which ShowPagination clears and rebuilds on each load.
     */
    private LinearLayout vwPager;
    private TextInputEditText edtWords;
    private RecyclerView listDoc;
    /**
     * Replaced with a new adapter over the latest page on each successful load.
     */
    RecyclerGLCategoryAdapter objAdapter;
    /**
     * Shows "page/total" when the search reports pages, or the row count otherwise.
     */
    TextView txtFooter;


    /**
     * Empty public no-argument constructor, which the fragment framework needs to re-create the
     * fragment.
     */
    public GLCategoryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_g_l_category, container, false);

        // The cast throws if the host is not a MyAppActivity; a null result means the fragment has
        // no activity yet.
        curActivity = (MyAppActivity) getActivity();
        // With no activity, the inflated layout is returned unwired so that the loaders below
        // never dereference a null curActivity.
        if(curActivity==null){
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
            return view;
        }
        // The title must be set before loadHeader_Controls, which copies the activity title into
        // the header text.
        curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.gl_categories));
        // A fresh DialogUtils is installed on the shared activity, so the dialogs this fragment
        // opens are bound to the current activity instance.
        curActivity.dlg= new DialogUtils(curActivity);
        myDB = new documentDB(curActivity);
        mDB = new hubDB(curActivity);

        // Header first, then the empty-state views, then the main controls, because
        // loadMain_Controls ends with a load that calls ShowRecords, which needs EmptyView and
        // MessageEmpty.
        loadHeader_Controls(view);
        loadEmpty_Controls(view);
        loadMain_Controls(view);
        return view;
    }

    /**
     * Both the pause and the destroy callbacks release the database helpers, so the helpers are
     * closed whenever the fragment leaves the foreground.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        CloseAllDB();
    }

    @Override
    public void onPause(){
        super.onPause();
        CloseAllDB();
    }

    /**
     * Each close sits in its own try, so a failure closing myDB still lets mDB close; the
     * exceptions are not reported.
     */
    void CloseAllDB() {
        try { if (myDB != null) myDB.close(); } catch (Exception ex) { ex.fillInStackTrace(); }
        try { if (mDB != null) mDB.close(); } catch (Exception ex) { ex.fillInStackTrace(); }
    }

    /**
     * Leaves this screen by popping the parent fragment manager's back stack, which shows the
     * previous fragment.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View view){
        ImageView power = (ImageView)view.findViewById(R.id.btnPower);
        TextView txtHeader = (TextView)view.findViewById(R.id.txtHeader);
        // The header shows the activity title set in onCreateView, passed through fromHtml so
        // markup in the string resource is rendered.
        txtHeader.setText(za.co.melsania.genesissystems.control.Utils.fromHtml(curActivity.getTitle().toString()));
        power.setOnClickListener(v ->{
            Out();
        });
    }

    void loadEmpty_Controls(View view){
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    void loadMain_Controls(View view){
        // Wires the search box, list, pull-to-refresh and pager views, then loads page 1; any
        // failure while wiring is shown as a toast instead of crashing the view.
        try {
            // Buttons
            ((ImageButton)view.findViewById(R.id.btnMenu)).setOnClickListener(view1 -> PageOptions());
            edtWords = view.findViewById(R.id.edtWords);
            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);

            // The layout manager has to be in place before RefreshMethod attaches an adapter, or
            // the RecyclerView lays out no rows.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The swipe indicator is cleared at once because RefreshMethod shows its own
                // status dialog; the reload reuses last_page.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });
            // Only a key-down of Enter, numpad Enter or Search commits the text as the query and
            // restarts at page 1; returning true marks that key as handled, while key-up events
            // and all other keys return false and reach the field normally.
            edtWords.setOnKeyListener((view1, i, keyEvent) -> {
                // If the event is a key-down event on the "enter" or "search" button
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_NUMPAD_ENTER || i == KeyEvent.KEYCODE_SEARCH)) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Puts the current query back into the box when the view is re-created, since the
            // fragment instance and its query field outlive the view.
            edtWords.setText(query);
            edtWords.setOnClickListener(v ->{
                try {
                    // Opens the app's full-screen keyboard; its callback reports a result code at
                    // key 0, a message at key 1 and the typed text at key 2.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String code = Utils.Number_Map_String(results, 0);
                            String msg = Utils.Number_Map_String(results, 1);
                            String txt = Utils.Number_Map_String(results, 2);
                            // Code "0" means the text was accepted: it becomes the query and the
                            // list restarts at page 1; any other code shows the returned message
                            // as an error.
                            if(code.equalsIgnoreCase("0")){
                                edtWords.setText(txt);
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            }else{
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }
                        @Override
                        public void onActionError(Throwable err) {
                            curActivity.dlg.ErrorDialog(err.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            // Initial load of page 1 with whatever query was kept from before.
            RefreshMethod(1);
            edtWords.requestFocus();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**  Method: PageOptions -- Show Page Menu Options */
    protected void PageOptions(){
        // Builds the menu dialog from the shared four-button task layout; only the second (Import)
        // button is made visible here.
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView txtTitle = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dlg.dismiss());

            Button btnCtrl01 = dlg.findViewById(R.id.btn1);
            Button btnCtrl02 = dlg.findViewById(R.id.btn2);
            Button btnCtrl03 = dlg.findViewById(R.id.btn3);
            Button btnCtrl04 = dlg.findViewById(R.id.btn4);

            // Buttons 3 and 4 of the shared layout are hidden and left without labels or
            // listeners.
            btnCtrl01.setVisibility(View.GONE);
            btnCtrl02.setVisibility(View.VISIBLE);
            btnCtrl03.setVisibility(View.GONE);
            btnCtrl04.setVisibility(View.GONE);

            btnCtrl01.setText(Utils.fromHtml("New " + getString(za.co.melsania.standalonetill.R.string.gl_categories) ));
            btnCtrl02.setText(Utils.fromHtml("Import " + getString(za.co.melsania.standalonetill.R.string.gl_categories) ));

            btnCtrl01.setCompoundDrawablesWithIntrinsicBounds(null, za.co.melsania.genesissystems.control.Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btnCtrl02.setCompoundDrawablesWithIntrinsicBounds(null, za.co.melsania.genesissystems.control.Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            btnCtrl01.setOnClickListener(view -> {
                dlg.dismiss();
                EditItem(null);
            });

            // The menu is dismissed before the import starts, so the status view shown by
            // actImportRecord is not left behind an open menu.
            btnCtrl02.setOnClickListener(view -> {
                dlg.dismiss();
                actImportRecord();
            });
            // The title is passed through fromHtml so the bold markup renders.
            txtTitle.setText(Utils.fromHtml("<b>"+"Menu"+"</b>"));
            dlg.show();
        }catch (Exception e){ curActivity.dlg.ErrorDialog(e.getMessage());}
    }

    /** Method: Import Record */
    void  actImportRecord(){
        // Downloads both server tables in pages on an io thread and saves each row locally, then
        // shows one success or error dialog on the main thread and reloads page 1 on success.
        try {
            // The status view stays up during the whole import; onNext hides it before showing the
            // outcome.
            curActivity.dlg.StatusView(true, "Please wait...");
            // The callable returns a SparseArray with the result code at key 0 ("0" success, "X"
            // when any error was logged, "E-0006" for no profile, no network or an exception) and
            // an HTML message at key 1.
            Observable<SparseArray> observable = Observable.fromCallable(() -> {
                SparseArray<String> results = new SparseArray<>();
                JsonObject objJSON;  //Result
                String WHERECON = "";
                String sql = "", CO = "";
                StringBuilder errorLog = new StringBuilder();
                StringBuilder successLog = new StringBuilder();
                int TOT_REC = 0;
                try {
                    // Without a current profile nothing is fetched and the "not registered" result
                    // is returned.
                    if(GENESIS.CurrentProfile != null){
                        // Skip License Check
                        String mDev2 = GENESIS.API_LICENSE_SKIP;
                        // The previous value of API_LICENSE_SKIP is kept in mDev2 and put back
                        // once both tables have been processed.
                        GENESIS.API_LICENSE_SKIP = "Y";

                        // The company code is upper-cased once and used both in the server filter
                        // and to fill blank companies on imported rows.
                        CO = GENESIS.CurrentProfile.CO.toUpperCase();
                        // The network check runs before any query, so an offline device gets an
                        // immediate E-0006 result.
                        if(!Utils.isNetworkConnected(curActivity)){
                            results.put(0,"E-0006");
                            results.put(1,"Sorry, No Network Connection Found!");
                            return results;
                        }
                        // Get Total Records
                        if(!CO.isEmpty()) WHERECON = " WHERE 1=1" + " AND [CO]="+Utils.QuotedStr(CO)+ " ";
                        else WHERECON = " WHERE 1=1";

                        // The "WHERE 1=1" base lets the company clause be appended with AND when
                        // CO is set or dropped when it is empty. TOT_REC is taken from the TOT
                        // column of the count result; if the count fails it stays 0 and no
                        // category pages are fetched.
                        sql = "SELECT COUNT([RecID]) AS 'TOT'"
                                + "   FROM [GLGAccCategory] "
                                + " WITH(NOLOCK)"
                                + WHERECON;
                        objJSON = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if(objJSON != null){
                            String mCode = Utils.JSON_String(objJSON, "CODE");
                            if(mCode.equalsIgnoreCase("0") && objJSON.get("RESULT") instanceof JsonArray){
                                JsonArray jArr = objJSON.getAsJsonArray("RESULT");
                                for(int p=0; p<jArr.size(); p++){
                                    JsonObject mObject = jArr.get(p).getAsJsonObject();
                                    if(mObject!=null){
                                        TOT_REC = Utils.JSON_Int(mObject, "TOT");
                                    }
                                }
                            } else errorLog.append(Utils.JSON_String(objJSON, "MESSAGE"));
                        } else errorLog.append("Failed to count GL Categories!<br/>");
                        // Now We Download Categories
                        int PPage = 1000;
                        // The double cast keeps the fraction so ceil rounds up: 2,345 rows with
                        // 1,000 per page gives ceil(2.345) = 3 pages, while 0 rows gives 0 pages
                        // and the loop is skipped.
                        int ItemPageTot = (int) Math.ceil((double) TOT_REC / PPage);
                        int ItemPage = 1;
                        // Walks pages 1 to ItemPageTot, one server query per page.
                        while (ItemPage <= ItemPageTot){
                            // Notify on Status
                            curActivity.dlg.StatusView(true, "Importing <strong>GL Category ["+ItemPage+"/"+ItemPageTot+"]</strong>...");
                            // OFFSET/FETCH needs the ORDER BY, and ordering by RECID keeps page
                            // boundaries stable; the server computes the offset, so page 3 skips
                            // (3-1)*1000 = 2000 rows and returns rows 2001 to 3000.
                            sql = "SELECT"
                                    + "    [RECID], [CO], [ACCTYPE], [GLCATEGORY], [DESCRIPTION], [DISPLAYSEQ], [FROMACCOUNT], [TOACCOUNT] "
                                    + "  FROM [GLGAccCategory] "
                                    + " WITH(NOLOCK)" + WHERECON
                                    + " ORDER BY [RECID] "
                                    + " OFFSET ("+ItemPage+"-1)*"+PPage+" ROWS"
                                    + " FETCH NEXT "+PPage+" ROWS ONLY;";
                            objJSON = GENESIS.connection.GetSQLResultJson(sql, "T");
                            if(objJSON != null){
                                String mCode = Utils.JSON_String(objJSON, "CODE");
                                // A non-"0" code appends the server message to the error log,
                                // while a null response adds nothing; in both cases the loop moves
                                // on to the next page.
                                if(mCode.equalsIgnoreCase("0")){
                                    if(objJSON.get("RESULT") instanceof JsonArray){
                                        GLGAccCategory objItem;
                                        JsonArray arr = objJSON.getAsJsonArray("RESULT");
                                        for(int x=0; x<arr.size(); x++) {
                                            JsonObject objResult = arr.get(x).getAsJsonObject();
                                            if (objResult != null) {
                                                // Convert JSON Object
                                                objItem = JSONObjectConvert.JSON2GLCAT(objResult);
                                                // Load Local
                                                if (!objItem.GLCategory.isEmpty()) {
                                                    // Rows with an empty GLCategory are skipped by the
                                                    // check above; a row with no company is given the
                                                    // profile's company, so the local search by company
                                                    // finds it.
                                                    if(objItem.CO.isEmpty()) objItem.CO = CO;
                                                    // A failed local save is logged by description and
                                                    // category code, and the loop continues with the
                                                    // next row.
                                                    if (!myDB.updateGLGAccCategory(objItem, true))
                                                        errorLog.append("Failed Local Save <strong>").append(objItem.Description).append("(").append(objItem.GLCategory).append(")").append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        // The count logged is the number of rows returned for the
                                        // page, which includes rows that were skipped or failed to
                                        // save.
                                        successLog.append("GL Category <strong>").append(arr.size()).append("</strong> Imported!<br/>");
                                    }
                                } else errorLog.append(Utils.JSON_String(objJSON, "MESSAGE"));
                            }
                            ItemPage += 1;
                        }

                        // Now Links
                        if(!CO.isEmpty()) WHERECON = " WHERE 1=1" + " AND [CO]="+Utils.QuotedStr(CO)+ " ";
                        else WHERECON = " WHERE 1=1";

                        // Same count-then-page pattern for the link table, with the company filter
                        // rebuilt the same way and TOT_REC reused for the new total.
                        sql = "SELECT COUNT([RecID]) AS 'TOT'"
                                + "   FROM [GLGTxTpLinks] "
                                + " WITH(NOLOCK)"
                                + WHERECON;
                        objJSON = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if(objJSON != null){
                            String mCode = Utils.JSON_String(objJSON, "CODE");
                            if(mCode.equalsIgnoreCase("0") && objJSON.get("RESULT") instanceof JsonArray){
                                JsonArray jArr = objJSON.getAsJsonArray("RESULT");
                                for(int p=0; p<jArr.size(); p++){
                                    JsonObject mObject = jArr.get(p).getAsJsonObject();
                                    if(mObject!=null){
                                        TOT_REC = Utils.JSON_Int(mObject, "TOT");
                                    }
                                }
                            } else errorLog.append(Utils.JSON_String(objJSON, "MESSAGE"));
                        } else errorLog.append("Failed to count GL Links!<br/>");
                        // Now We Download Records
                        PPage = 1000;
                        // Page count for links uses the same rounding: 1,001 links gives 2 pages.
                        ItemPageTot = (int) Math.ceil((double) TOT_REC / PPage);
                        ItemPage = 1;
                        while (ItemPage <= ItemPageTot){
                            // Notify on Status
                            curActivity.dlg.StatusView(true, "Importing <strong>GL Links ["+ItemPage+"/"+ItemPageTot+"]</strong>...");
                            // Same OFFSET/FETCH paging by RECID for the link columns.
                            sql = "SELECT"
                                    + "    [RECID], [CO], [MODCODE], [TXTP], [GLACCNO], [DRCR]"
                                    + ", [AMOUNTTYPE], [GLSUBACCNO], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [VATCODE] "
                                    + "  FROM [GLGTxTpLinks] "
                                    + " WITH(NOLOCK)" + WHERECON
                                    + " ORDER BY [RECID] "
                                    + " OFFSET ("+ItemPage+"-1)*"+PPage+" ROWS"
                                    + " FETCH NEXT "+PPage+" ROWS ONLY;";
                            objJSON = GENESIS.connection.GetSQLResultJson(sql, "T");
                            if(objJSON != null){
                                String mCode = Utils.JSON_String(objJSON, "CODE");
                                if(mCode.equalsIgnoreCase("0")){
                                    if(objJSON.get("RESULT") instanceof JsonArray){
                                        GLGTxTpLinks objItem;
                                        JsonArray arr = objJSON.getAsJsonArray("RESULT");
                                        for(int x=0; x<arr.size(); x++) {
                                            JsonObject objResult = arr.get(x).getAsJsonObject();
                                            if (objResult != null) {
                                                // Convert JSON Object
                                                objItem = JSONObjectConvert.JSON2GLLINKS(objResult);
                                                // Load Local
                                                if (objItem.GLAccNo != 0) {
                                                    // Links whose GLAccNo is 0 are skipped by the check
                                                    // above; a blank company is filled in from the
                                                    // profile before the local save.
                                                    if(objItem.CO.isEmpty()) objItem.CO = CO;
                                                    if (!myDB.updateGLGTxTpLinks(objItem, true))
                                                        errorLog.append("Failed Local Save <strong>").append(objItem.GLAccNo).append("(").append(objItem.TxTp).append(")").append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        // The count logged per page is again the number of rows
                                        // returned, not the number saved.
                                        successLog.append("GL Links <strong>").append(arr.size()).append("</strong> Imported!<br/>");
                                    }
                                } else errorLog.append(Utils.JSON_String(objJSON, "MESSAGE"));
                            }
                            ItemPage += 1;
                        }

                        // Reset
                        GENESIS.API_LICENSE_SKIP = mDev2;

                        // Any logged error makes the whole result "X" with only the error log as
                        // its message, so success lines are not shown; no errors and no success
                        // lines yields "0" with the nothing-found message.
                        if (errorLog.toString().isEmpty()) {
                            results.put(0, "0");
                            if (successLog.toString().isEmpty()) results.put(1, "Done, nothing Found To Imported");
                            else results.put(1, successLog.toString());
                        } else {
                            results.put(0, "X");
                            results.put(1, errorLog.toString());
                        }

                    }else {
                        results.put(0,"E-0006");
                        results.put(1,"Sorry, App is Not Registered!");
                    }
                }catch (Exception e){
                    // An exception anywhere in the import becomes an E-0006 result carrying the
                    // exception message, with an empty string at key 2.
                    e.fillInStackTrace();
                    results.put(0,"E-0006");
                    results.put(1,e.getMessage());
                    results.put(2,"");
                }
                return results;
            });

            // The callable runs on the io scheduler and the observer callbacks run on the main
            // thread, where the dialogs are shown.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray objResult) {
                            String resCode, resMsg;
                            try {
                                // The status view is hidden before any outcome dialog is shown.
                                curActivity.dlg.StatusView(false, "");
                                resCode = Utils.Number_Map_String(objResult, 0);
                                resMsg = Utils.Number_Map_String(objResult, 1);
                                // An empty code is treated as a failure and its message is shown
                                // as an error.
                                if(resCode.isEmpty()){
                                    curActivity.dlg.ErrorDialog(resMsg);
                                    return;
                                }
                                // On success the message dialog reloads page 1 whether it closes
                                // normally or reports an error, so imported rows show at once.
                                if(resCode.equalsIgnoreCase("0")){
                                    curActivity.dlg.SuccessDialog(resMsg, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            RefreshMethod(1);
                                        }
                                        @Override
                                        public void onError(Throwable err) {
                                            RefreshMethod(1);
                                        }
                                    });
                                }else{
                                    curActivity.dlg.ErrorDialog(resMsg);
                                }
                            }catch (Exception e){
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure emitted by the observable is shown with its message.
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){ curActivity.dlg.ErrorDialog(e.getMessage());}
    }

    void EditItem(GLGAccCategory objItem){

    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * result API requires; it receives results from GLTxansActivity launched by a row's first
     * action button.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only an OK result that carries an Intent is processed; any other result is
                // ignored.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data != null) {
                        // Work with data
                        Bundle extras = data.getExtras();
                        String strText = "";
                        String strStatus = "";
                        String strMessage = "";
                        if (extras != null) {
                            // Each key is read only if present, so a missing key leaves an empty
                            // string; when both "Message" and "MSG" are present, "MSG" wins
                            // because it is read last.
                            if (extras.containsKey("Text"))
                                strText = extras.getString("Text");
                            if (extras.containsKey("Status"))
                                strStatus = extras.getString("Status");
                            if (extras.containsKey("Message"))
                                strMessage = extras.getString("Message");
                            if (extras.containsKey("MSG"))
                                strMessage = extras.getString("MSG");
                        }
                        // Status "0" shows the message as success, "1" as an error, and both stay
                        // silent when the message is empty. "XX" hands an "XX" status with an
                        // empty message to the host activity's caller and finishes the host, and
                        // other statuses do nothing. requireNonNull guards against a key that was
                        // present but mapped to null.
                        switch (Objects.requireNonNull(strStatus).trim()){
                            case "0":
                                // Return Message
                                if(!Objects.requireNonNull(strMessage).isEmpty()) curActivity.dlg.SuccessDialog(strMessage);
                                break;
                            case "1":
                                // Return Message
                                if(!Objects.requireNonNull(strMessage).isEmpty()) curActivity.dlg.ErrorDialog(strMessage);
                                break;
                            case "XX":
                                // Return Message
                                Intent intent = new Intent();
                                intent.putExtra("Status", "XX");
                                intent.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, intent);
                                curActivity.finish();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
    );

    /**
     * Method: RefreshMethod -- Load Records in pages
     * @param goto_page Goto Page Number
     **/
    private void RefreshMethod(final int goto_page) {
        // Recorded first so that pull-to-refresh reloads this page even if the load fails.
        last_page = goto_page;
        // Load Categories
        if(query == null) query = "";
        //Show Dialog
        curActivity.dlg.StatusView(true, "Loading Records...");
        // Searches the local store for the profile's company, the current query and the requested
        // page, page_max rows at a time; exceptions are rethrown so they reach onError.
        Observable<List<GLGAccCategory>> observable = Observable.fromCallable(() -> {
            try {
                //Get Data
                return myDB.searchGLGAccCategories(GENESIS.CurrentProfile.CO, query, goto_page, page_max);
            }catch (Exception e){e.fillInStackTrace(); throw e;}
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GLGAccCategory>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Hides the status view, then draws the pager, binds a new adapter over the
                    // returned rows, switches between list and empty view, and reports any
                    // database error the search left behind.
                    @Override
                    public void onNext(List<GLGAccCategory> results) {
                        //Close Dialog
                        curActivity.dlg.StatusView(false, "");
                        //ShowRecords
                        try {
                            //Show Paging
                            ShowPagination(goto_page, results);

                            // A new adapter is built for each page rather than updating the old
                            // one, so row positions always refer to this page's list.
                            objAdapter = new RecyclerGLCategoryAdapter(myDB, false, results);
                            listDoc.setAdapter(objAdapter);
                            // Of the row callbacks, only edit and the first action button do
                            // anything.
                            objAdapter.setOnClickListener(new RecyclerGLCategoryAdapter.ClickListener() {
                                public void onItemClick(View v, int position) {
                                }
                                public void onItemLongClick(View v, int position) {
                                }
                                public void onDeleteClick(View v, int position) {
                                }
                                public void onEditClick(View v, int position) {
                                    // position indexes the current page's results list, which this
                                    // adapter was built from.
                                    GLGAccCategory objItem = results.get(position);
                                    if(objItem != null){
                                        try {
                                            EditItem(objItem);
                                        }catch (Exception e){
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }
                                public void onClick01(View v, GLGAccCategory objItem) {
                                    if(objItem != null){
                                        try {
                                            // The first row action opens GLTxansActivity with the
                                            // chosen category under "GLGACCCATEGORY"; its result
                                            // comes back through launchActivity, and a launch
                                            // failure is not shown to the user.
                                            Intent intent = new Intent(curActivity, GLTxansActivity.class);
                                            intent.putExtra("GLGACCCATEGORY", objItem);
                                            launchActivity.launch(intent);
                                        }catch (Exception e){  e.fillInStackTrace();}
                                    }
                                }
                                public void onClick02(View v, GLGAccCategory objItem) {

                                }
                                public void onClick03(View v, GLGAccCategory objItem) {

                                }
                            });
                            // An empty page shows the empty view instead of the list.
                            ShowRecords(!results.isEmpty());
                            // A non-empty DBERROR after the search is shown as an error while the
                            // returned rows stay on screen.
                            if(!myDB.DBERROR.isEmpty())
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                        }catch (Exception e){
                            // If binding fails, the empty view is shown and the error message
                            // reported.
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Search failures rethrown from the callable arrive here and are shown
                        // with their message.
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Toggles between the list and the empty view; the empty message is rewritten each time from
     * the string resource.
     */
    private void ShowRecords(boolean bValue){
        MessageEmpty.setText(Utils.fromHtml("No " + getString(za.co.melsania.standalonetill.R.string.gl_categories) + " Found!!"));
        if(bValue){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the footer and page buttons from the PAGE_NUM and TOTAL_PAGES values the last search
     * left on myDB; with no pages it shows the row count instead.
     */
    private void ShowPagination(int goto_page, List<GLGAccCategory> data){
        if(myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            //Create a List of Buttons
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins(5, 5, 5, 5);

            // Page Setup
            if(myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1 && goto_page <= myDB.TOTAL_PAGES) {
                int btnStart = goto_page;
                int btnEnd = goto_page + 1;
                // Now add buttons
                if(goto_page > 1){
                    //Show First
                    Button btn = new Button(curActivity);
                    btn.setLayoutParams(btnParams);
                    // Each button stores its target page in its tag, and every click handler reads
                    // the tag, so one handler shape serves all page buttons.
                    btn.setTag(1);
                    btn.setText("<<");
                    btn.setHint("First Page");
                    btn.setOnClickListener(v -> {
                        int goto_page1 = (int) v.getTag();
                        RefreshMethod(goto_page1);
                    });
                    vwPager.addView(btn);
                    // Starting one below the current page means at most one previous-page button
                    // is drawn.
                    btnStart = goto_page - 1;
                    // Previous
                    for(int x = btnStart; x < goto_page; x++){
                        // Stops a page 0 button from ever being added.
                        if(x > 0){
                            Button btnPrev = new Button(curActivity);
                            btnPrev.setLayoutParams(btnParams);
                            btnPrev.setTag(x);
                            btnPrev.setText(String.valueOf(x));
                            btnPrev.setHint("Page "+x);
                            btnPrev.setOnClickListener(v -> {
                                int goto_page1 = (int) v.getTag();
                                RefreshMethod(goto_page1);
                            });
                            vwPager.addView(btnPrev);
                        }
                    }
                }

                // Current Button
                if(goto_page <= 1){
                    //Show Current Page
                    Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btn.setLayoutParams(btnParams);
                    btn.setTag(goto_page);
                    btn.setText(String.valueOf(goto_page));
                    btn.setHint("Page "+goto_page);
                    vwPager.addView(btn);
                }else{
                    // Every branch here builds the same accent-styled current-page button, and it
                    // is the only page button with no click handler.
                    if(goto_page == mDB.TOTAL_PAGES){
                        //Show Current Page
                        Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btn.setLayoutParams(btnParams);
                        btn.setTag(goto_page);
                        btn.setText(String.valueOf(goto_page));
                        btn.setHint("Page "+goto_page);
                        vwPager.addView(btn);
                    }else{
                        //Show Current Page
                        Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btn.setLayoutParams(btnParams);
                        btn.setTag(goto_page);
                        btn.setText(String.valueOf(goto_page));
                        btn.setHint("Page "+goto_page);
                        vwPager.addView(btn);
                    }
                }
                // Other Next
                for(int x = btnEnd; x < (btnEnd+1); x++){
                    if(x <= myDB.TOTAL_PAGES){
                        Button btn = new Button(curActivity);
                        btn.setLayoutParams(btnParams);
                        btn.setTag(x);
                        btn.setText(String.valueOf(x));
                        btn.setHint("Page "+x);
                        btn.setOnClickListener(v -> {
                            int goto_page1 = (int) v.getTag();
                            RefreshMethod(goto_page1);
                        });
                        vwPager.addView(btn);
                    }
                }
                // Next Last
                if(goto_page < myDB.TOTAL_PAGES){
                    //Show Last
                    Button btn = new Button(curActivity);
                    // The last-page button is tagged with TOTAL_PAGES and appears only while the
                    // current page is before the last.
                    btn.setLayoutParams(btnParams);
                    btn.setTag(myDB.TOTAL_PAGES);
                    btn.setText(">>");
                    btn.setHint("Last Page");
                    btn.setOnClickListener(v -> {
                        int goto_page1 = (int) v.getTag();
                        RefreshMethod(goto_page1);
                    });
                    vwPager.addView(btn);
                }
            }
        }else{
            // When the search reports no pages, the footer shows the number of rows returned and
            // the pager is emptied.
            txtFooter.setText(Utils.fromHtml("Records <b>"+data.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }
}
