/*
 * Lists code master records from the local hubDB database and lets the user search, page through,
 * edit, add and import them. Every list load goes through RefreshMethod, which runs the search
 * with the current query, CODETYPE and page on an IO thread. Back on the main thread it rebuilds
 * the pager buttons, the list adapter and the empty view. The edit dialog and the import action
 * both save through myDB.updateSysCodeMaster and then call RefreshMethod again, so the list
 * reflects the database after a save. onCreateView must run first, because it sets curActivity,
 * its dlg helper and myDB, which the other methods use.
 */
package za.co.melsania.genesissystems.views.ui;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerCodeMasterAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Fragment hosted by a MyAppActivity. The search state (query, CODETYPE, last_page) lives in
 * fields of the fragment instance, not in the view, so it is still there when the view is rebuilt
 * from the back stack.
 */
public class CodeMastersFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView. Its dlg helper shows the status, error and success
     * dialogs used throughout this screen.
     */
    private MyAppActivity curActivity;
    /**
     * Local database. It is created once in onCreateView and closed in onDestroy. ShowPagination
     * reads its TOTAL_PAGES and PAGE_NUM fields after a search.
     */
    hubDB myDB;

    /**
     * Free-text search box; its trimmed text becomes query.
     */
    private TextInputEditText edtWords;
    /**
     * Code type filter. Its selected item, passed through Utils.StripCode, becomes CODETYPE.
     */
    private Spinner spTypes;

    /**
     * List of the current page of records; its adapter is replaced on every load.
     */
    private RecyclerView listDoc;
    RecyclerCodeMasterAdapter objAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shown by ShowRecords in place of the list when a load returns no rows or fails.
     */
    private View EmptyView;
    private TextView MessageEmpty;

    /**
     * Container that ShowPagination clears and refills with page buttons on every load.
     */
    private LinearLayout vwPager;
    //Pages
    TextView txtFooter;
    /**
     * Page of the most recent load. RefreshMethod stores it here so that swipe-to-refresh and a
     * save reload the same page rather than page 1.
     */
    int last_page = 1;
    /**
     * Page size passed to searchSysCodeMasters together with the page number.
     */
    final int page_max = 10;
    /**
     * Current search text. It is null until the first search, and it is written back into edtWords
     * when the view is rebuilt.
     */
    String query;

    /**
     * Current type filter. It starts empty and is refreshed from the spinner on each search or
     * spinner change.
     */
    String CODETYPE ="";

    public CodeMastersFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves this screen by popping the parent fragment manager's back stack; the header power
     * button uses it.
     */
    void Out() {
        this.getParentFragmentManager().popBackStack();
    }

    //Load Header Controls
    void loadHeader_Controls(View view) {
        ImageView btnPower = view.findViewById(R.id.btnPower);
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        // The header shows the activity title as HTML. onCreateView sets the title to "Codes"
        // before calling this method, so that text is what appears here.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener( mView-> {
            Out();
        });

    }

    void loadEmpty_Controls(View view) {
        // These must be assigned before any load result reaches ShowRecords, which writes to both
        // views. For that reason onCreateView loads them before the main controls.
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    //Load Main Controls
    void loadMain_Controls(View v) {
        // Wires the search box, type spinner, list, swipe refresh and pager views. Any exception
        // during wiring is reported as a toast so that view creation still returns a layout.
        try {

            ImageButton btnMenu = v.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(mView -> {
                PageOptions();
            });

            edtWords = v.findViewById(R.id.edtWords);
            spTypes = v.findViewById(R.id.spTypes);

            listDoc = v.findViewById(R.id.lstEvents);
            swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
            vwPager = v.findViewById(R.id.pagePager);
            txtFooter = v.findViewById(R.id.txtFooter);

            // A vertical linear layout with default animations. It is set once here, while the
            // adapter is swapped on each load.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The built-in swipe spinner is hidden at once because RefreshMethod shows its own
                // status view. The page reloaded is last_page, not page 1.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            edtWords.setOnKeyListener((view , keyCode , keyEvent) -> {
                boolean result = false;
                // Only the key-down event is handled, so one Enter press runs one search, not two.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            // Both the text and the selected type are read again here, so this
                            // search uses exactly what is on screen.
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim() ;
                            CODETYPE = Utils.StripCode(Objects.requireNonNull(spTypes.getSelectedItem()).toString().trim());
                            // A new search starts at page 1, because the previous page number may
                            // be larger than the page count of the new results.
                            RefreshMethod(1);
                            result = true;
                            break;
                    }
                }
                // Other keys return false, which lets normal typing reach the field.
                return result;
            });

            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Changing the type reruns the search with the current text from page 1, the
                    // same way an Enter press does.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    CODETYPE = Utils.StripCode(Objects.requireNonNull(spTypes.getSelectedItem()).toString().trim());
                    RefreshMethod(1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });




            //Set Data
            edtWords.setText(query);

            edtWords.setOnClickListener(mView ->{

                try {

                    // OpenFullKeyboard reports back through a SparseArray. Key 0 is a status where
                    // "0" means success, key 1 is an error message and key 2 is the typed text.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String status = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Msg = Utils.Number_Map_String(result, 2);

                            if (status.equalsIgnoreCase("0")) {

                                // Only the text is taken from the keyboard. CODETYPE keeps the
                                // value from the last search or spinner change, and the reload
                                // starts at page 1.
                                edtWords.setText(Msg);
                                query = Msg;
                                //Refresh
                                RefreshMethod(1);
                                //Focus
                                edtWords.requestFocus();
                            }
                            else {
                                curActivity.dlg.ErrorDialog(msg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }

            });
            // Starts with the first code type selected.
            spTypes.setSelection(0);
            //Focus
            edtWords.requestFocus();

        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Reuses the generic dlg_profile_tasks layout as a menu. Of its four buttons only the first
     * two are shown, relabelled as New Code and Import Codes.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            //Dialog

            TextView title =  dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(mView -> dialog.dismiss());
            Button btnNew    = dialog.findViewById(R.id.btn1);
            Button btnImport = dialog.findViewById(R.id.btn2);
            Button btnOptThree   = dialog.findViewById(R.id.btn3);
            Button btnOptFourth  = dialog.findViewById(R.id.btn4);

            btnNew.setVisibility(View.VISIBLE);
            btnImport.setVisibility(View.VISIBLE);
            btnOptThree.setVisibility(View.GONE);
            btnOptFourth.setVisibility(View.GONE);


            btnNew.setText(Utils.fromHtml("New Code"));
            btnImport.setText(Utils.fromHtml("Import Codes"));

            btnNew.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);
            btnImport.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);

            btnNew.setOnClickListener(mView->{
                // The menu is dismissed before the edit dialog opens, so the two dialogs are not
                // stacked.
                dialog.dismiss();
                // Passing null makes EditItem show an empty form and create a new record on save.
                EditItem(null);
            });

            btnImport.setOnClickListener(mView->{
                dialog.dismiss();
                actImportRecord();
            });

            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();

        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Pulls code master rows from the remote SQL connection and saves each one locally. The work
     * runs on an IO thread and produces a SparseArray: key 0 holds the status, key 1 the message.
     * The main thread then shows the outcome and reloads page 1.
     */
    void actImportRecord(){
        try{

            // The wait view stays up until onNext hides it.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {

                SparseArray<String> result = new SparseArray<>();
                try{
                    // Without a registered profile there is no company to import for, so the
                    // import stops with status E-0006.
                    if (GENESIS.CurrentProfile ==null){
                        result.put(0,"E-0006");
                        result.put(1,"Sorry, App is Not Registered!");
                        return result;
                    }

                    // The previous API_LICENSE_SKIP value is saved and restored after the query,
                    // so the "Y" setting is in force for this request.
                    String prevLicense = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    StringBuilder fail = new StringBuilder();
                    StringBuilder imported = new StringBuilder();

                    // Company and branch are upper-cased. Branch is only used to decide whether
                    // the query gets a company filter.
                    String co = GENESIS.CurrentProfile.CO.toUpperCase();
                    String Branch = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                    curActivity.dlg.StatusView(true,"Importing <strong>Code Masters</strong>...");
                    StringBuilder SBSQL = new StringBuilder("SELECT T0.[CO],T0.[CODETYPE] , T0.[CODE] ,  T0.[DESCRIPTION],T0.[GLACCNO],T0.[USERFLD1] , T0.[USERFLD2] , T0.[USERFLD3],T0.[ALLOWVAT],T0.[TXTP] , " +
                            "T0.[SYSTEMFIELD] , T0.[GLSUBACCNO]  FROM [SysCodeMaster] T0 WITH(NOLOCK) ");

                    // The company filter is added only when both company and branch are non-empty.
                    // If either is empty there is no WHERE clause, and rows of every company are
                    // selected.
                    if ((!co.isEmpty()) && (!Branch.isEmpty())){
                        SBSQL.append(" WHERE T0.[CO]=").append(Utils.QuotedStr(co)).append(" ");
                    }

                    //Execute
                    JsonObject jsonSQLData = GENESIS.connection.GetSQLResultJson(SBSQL.toString(), "T");
                    if (jsonSQLData != null) {
                        // CODE "0" means the request succeeded and the rows are in RESULT. Any
                        // other CODE adds the reply's MESSAGE to the failure text.
                        String Status = Utils.JSON_String(jsonSQLData, "CODE");

                        if (Status.equalsIgnoreCase("0")) {
                            // If RESULT is not an array, nothing is imported and no failure is
                            // recorded.
                            if (jsonSQLData.get("RESULT") instanceof JsonArray) {
                                JsonArray ObjPayload = jsonSQLData.getAsJsonArray("RESULT");

                                for(int i = 0; i < ObjPayload.size(); i++){
                                    JsonElement eleRes = ObjPayload.get(i);
                                    // Each array element is expected to be a JSON object.
                                    // getAsJsonObject throws otherwise, which lands in the catch
                                    // below with status E-0006.
                                    JsonObject SQLData = eleRes.getAsJsonObject();
                                    if (SQLData != null) {

                                        SysCodeMaster obj = JSONObjectConvert.JSON2CODEMASTER(SQLData);
                                        // Rows with an empty CODE are skipped. Rows with an empty
                                        // company are given the profile's company before saving.
                                        if (!obj.CODE.isEmpty()) {
                                            if (obj.CO.isEmpty()){
                                                obj.CO = co;
                                            }
                                            // Each failed local save adds one HTML line to fail. A
                                            // single failure turns the whole result into status X,
                                            // while the rows that did save stay saved.
                                            if (! myDB.updateSysCodeMaster(obj)) {
                                                fail.append("Failed Local Save <strong>").append(obj.DESCRIPTION).append("(").append(obj.CODE).append(")").append("</strong>!<br/>");
                                            }
                                        }

                                    }
                                }
                                // The count is the number of rows returned, including skipped
                                // rows. For example, 5 rows of which one has a blank CODE still
                                // report 5 imported.
                                imported.append("Code Masters <strong>").append(ObjPayload.size()).append("</strong> Imported!<br/>");
                            }
                        }else{
                            fail.append(Utils.JSON_String(jsonSQLData, "MESSAGE"));
                        }
                    }

                    //Reset
                    GENESIS.API_LICENSE_SKIP = prevLicense;

                    // With no failures the status is "0", and the message is either the import
                    // summary or the nothing-found text. With any failure the status is "X" and
                    // the message is the failure lines.
                    if (fail.toString().isEmpty()){
                        result.put(0, "0");
                        if (imported.toString().isEmpty()){
                            result.put(1, "Done, nothing Found To Imported");
                        }else {
                            result.put(1, imported.toString());
                        }
                    }else {
                        result.put(0, "X");
                        result.put(1, fail.toString());
                    }
                    return result;

                }catch (Exception ex){
                    ex.fillInStackTrace();
                    // Any exception in the import ends with status E-0006 and the exception's
                    // message.
                    result.put(0,"E-0006");
                    result.put(1,ex.getMessage());
                    result.put(2,"");
                }
                return result;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> result) {

                            try{
                                curActivity.dlg.StatusView(false, "");
                                String mStatus = Utils.Number_Map_String(result, 0);
                                String mMsg = Utils.Number_Map_String(result, 1);

                                // An empty status means key 0 was never set; the message is then
                                // shown as an error.
                                if (mStatus.isEmpty()){
                                    curActivity.dlg.ErrorDialog(mMsg);
                                    return;
                                }
                                if (mStatus.equalsIgnoreCase("0")) {
                                    // The list reloads from page 1 whether the success dialog
                                    // closes normally or reports an error, so newly imported codes
                                    // appear.
                                    curActivity.dlg.SuccessDialog(mMsg, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            RefreshMethod(1);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            RefreshMethod(1);
                                        }
                                    });

                                }else{
                                    //on Errors
                                    curActivity.dlg.ErrorDialog(mMsg);
                                }
                            }catch (Exception ex){
                                curActivity.dlg.ErrorDialog( ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }

                    });

        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    //Display Records Found
    private void ShowRecords(boolean bResult){
        // With true the list is shown and the empty form hidden; with false the empty form is
        // shown with this message. The message text is set on every call.
        MessageEmpty.setText(Utils.fromHtml("No code masters found!!"));
        if (bResult){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the footer text and the page buttons for the page just loaded. It shows "<<" and the
     * previous page when past page 1, the current page in accent style, at most one following
     * page, and ">>" when not on the last page. For example, pageStart 3 of 5 gives << 2 3 4 >>,
     * page 1 of 5 gives 1 2 >>, and page 5 of 5 gives << 4 5.
     */
    private void ShowPagination(int pageStart , List<SysCodeMaster> lstRegs){

        //Set Pages
        if (this.myDB.TOTAL_PAGES > 0){
            // With a known page count the footer shows current/total, read from myDB after the
            // search. Otherwise it shows the number of rows on this page.
            this.txtFooter.setText(Utils.fromHtml("<b>" + this.myDB.PAGE_NUM + "/" + this.myDB.TOTAL_PAGES + "</b>"));
        }else {
            this.txtFooter.setText(Utils.fromHtml("Records <b>" + lstRegs.size() + "</b>"));
        }

        // Old buttons are removed first so that repeated loads do not pile up pagers.
        this.vwPager.removeAllViews();

        Button btPager;
        // Page buttons appear only when there are two or more pages.
        if ((this.myDB.TOTAL_PAGES > 0)  && (this.myDB.TOTAL_PAGES != 1)) {

            String hint;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            // A page number past the last page adds no buttons; only the footer is updated.
            if (pageStart <= this.myDB.TOTAL_PAGES) {
                boolean active_show = false;
                // pages_show is the exclusive end of the forward loop below, so exactly pageStart
                // + 1 is tried there.
                int pages_show              = pageStart + 2;

                // Only pages after the first get the "<<" and previous-page buttons. Page 1
                // instead sets active_show.
                if (pageStart > 1) {
                    //First
                    btPager = new Button(curActivity);
                    btPager.setLayoutParams(params);
                    // Each button's tag holds the page it opens as an Integer. The click handler
                    // unboxes the tag and reloads that page.
                    btPager.setTag(1);
                    btPager.setText("<<");
                    hint = "First Page";
                    btPager.setHint(hint);
                    btPager.setOnClickListener(mView -> {
                        RefreshMethod((int) mView.getTag());
                    });
                    this.vwPager.addView(btPager);

                    // This loop covers only pageStart - 1, the page just before the current one.
                    for (int np = (pageStart - 1); np < pageStart; np++) {

                        if (np > 0) {
                            btPager = new Button(curActivity);
                            btPager.setLayoutParams(params);
                            btPager.setTag(np);

                            btPager.setText(String.valueOf(np));
                            hint = "Page " + np;
                            btPager.setHint(hint);
                            btPager.setOnClickListener(mView -> {
                                RefreshMethod((int) mView.getTag());
                            });
                            this.vwPager.addView(btPager);
                        }

                    }

                } else {
                    // active_show is true only when pageStart is 1 or less.
                    active_show = true;
                }

                //Show Active
                if (active_show){

                    // The current page is drawn with the buttonAccent style and gets no click
                    // listener. All three branches build this same button.
                    btPager = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent),null, R.style.buttonAccent);
                    btPager.setLayoutParams(params);
                    btPager.setTag(pageStart);
                    btPager.setText(String.valueOf(pageStart));
                    hint = "Page " + pageStart;
                    btPager.setHint(hint);

                    this.vwPager.addView(btPager);

                }else if (pageStart == this.myDB.TOTAL_PAGES) {
                    //Last Page Show Active

                    btPager = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent),null, R.style.buttonAccent);
                    btPager.setLayoutParams(params);
                    btPager.setTag(pageStart);
                    btPager.setText(String.valueOf(pageStart));
                    hint = "Page " + pageStart;
                    btPager.setHint(hint);
                    this.vwPager.addView(btPager);

                }else{

                    btPager = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent),null, R.style.buttonAccent);
                    btPager.setLayoutParams(params);
                    btPager.setTag(pageStart);
                    btPager.setText(String.valueOf(pageStart));
                    hint = "Page " + pageStart;
                    btPager.setHint(hint);
                    this.vwPager.addView(btPager);
                }


                //Next Pages
                for (int np = (pageStart + 1); np < pages_show; np++) {

                    // The next page is added only if it exists, so the last page shows no forward
                    // number.
                    if (np <= this.myDB.TOTAL_PAGES){
                        btPager = new Button(curActivity);
                        btPager.setLayoutParams(params);
                        btPager.setTag(np);

                        btPager.setText(String.valueOf(np));
                        hint = "Page " + np;
                        btPager.setHint(hint);
                        btPager.setOnClickListener(mView -> {
                            RefreshMethod((int)mView.getTag());
                        });
                        this.vwPager.addView(btPager);

                    }

                }

                // ">>" is tagged with TOTAL_PAGES and is left out when already on the last page.
                if (pageStart < this.myDB.TOTAL_PAGES) {
                    //Last
                    btPager = new Button(curActivity);
                    btPager.setLayoutParams(params);
                    btPager.setTag(this.myDB.TOTAL_PAGES);
                    btPager.setText(">>");
                    hint = "Last Page";
                    btPager.setHint(hint);
                    btPager.setOnClickListener(mView -> {
                        RefreshMethod((int) mView.getTag());
                    });
                    this.vwPager.addView(btPager);

                }

            }

        }

    }



    /**
     * Loads one page of records for the current company, CODETYPE and query, and redraws the
     * pager, the list and the empty view. The search runs on an IO thread and the result is
     * handled on the main thread.
     */
    private void RefreshMethod(int pageStart)  {

        // Stored before loading, so a later swipe refresh or save reloads this page even if the
        // load fails.
        last_page = pageStart;
        curActivity.dlg.StatusView(true, "Loading Records...");
        // Any exception here, including a null CurrentProfile, is passed on to onError, which
        // shows it.
        Observable.fromCallable(() -> {
            List<SysCodeMaster> lstDocuments = new ArrayList<>();
            try {
                // The search gets the profile's company, the type filter, the text, the page
                // number and page_max as the page size.
                lstDocuments = myDB.searchSysCodeMasters(GENESIS.CurrentProfile.CO, this.CODETYPE,query, pageStart ,page_max);
            } catch (Exception e) {
                e.fillInStackTrace();
                // Rethrowing lets fromCallable deliver the error to onError instead of emitting an
                // empty list.
                throw e;
            }
            return lstDocuments;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SysCodeMaster>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<SysCodeMaster> result) {
                        // The status view is hidden before drawing the results, including when
                        // drawing fails below.
                        curActivity.dlg.StatusView(false, "");
                        try {
                            //Pages
                            ShowPagination(pageStart,result);

                            //Results
                            objAdapter = new RecyclerCodeMasterAdapter(true, result);
                            listDoc.setAdapter(objAdapter);

                            // row click listener
                            objAdapter.setOnClickListener(new RecyclerCodeMasterAdapter.ClickListener() {

                                // Plain clicks, long clicks and delete clicks do nothing on this
                                // screen; only the edit click is handled.
                                public void onItemClick(View v, int pos) {

                                }

                                public void onItemLongClick(View v, int pos) {

                                }

                                public void onEditClick(View v, int pos) {

                                    // The row object itself is handed to EditItem, so the dialog
                                    // edits that instance.
                                    SysCodeMaster objSelected = result.get(pos);
                                    if (objSelected != null) {
                                        try {
                                            EditItem( objSelected);
                                        } catch (Exception ex) {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }

                                    }
                                }

                                public void onDeleteClick(View v, int pos) {

                                }

                            });

                            //Show List
                            ShowRecords(!result.isEmpty());

                        } catch (Exception ex) {
                            // If drawing fails, the list is hidden before the error is shown.
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The status view is not hidden here; only the error dialog is shown.
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //Edit Item

    void EditItem(SysCodeMaster objSel){
        // Shows the add/edit dialog. A null objSel means a new record; otherwise the form is
        // filled from objSel. Save copies the form into the record, writes it and an app trigger
        // on an IO thread, then reloads the current page.
        try{
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_edit_codemaster);


            TextView title =  dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            Button btnSave = dialog.findViewById(R.id.button);

            // Each text field opens the full-screen keyboard on click. Its text is replaced only
            // when the keyboard returns status "0", using the same callback format as the search
            // box.
            TextInputEditText txtCode     = dialog.findViewById(R.id.txtCode);
            txtCode.setOnClickListener(mView ->{
                try {

                    Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String status = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Msg = Utils.Number_Map_String(result, 2);

                            if (status.equalsIgnoreCase("0")) {
                                txtCode.setText(Msg);
                            }
                            else {
                                curActivity.dlg.ErrorDialog( msg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }

            });
            TextInputEditText txtDesc     = dialog.findViewById(R.id.txtDesc);
            txtDesc.setOnClickListener(mView ->{
                try {

                    Utils.OpenFullKeyboard(curActivity, txtDesc, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String status = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Msg = Utils.Number_Map_String(result, 2);

                            if (status.equalsIgnoreCase("0")) {
                                txtDesc.setText(Msg);
                            }
                            else {
                                curActivity.dlg.ErrorDialog( msg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }

            });

            TextInputEditText txtUserFld1     = dialog.findViewById(R.id.txtUserFld1);
            txtUserFld1.setOnClickListener(mView ->{
                try {

                    Utils.OpenFullKeyboard(curActivity, txtUserFld1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String status = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Msg = Utils.Number_Map_String(result, 2);

                            if (status.equalsIgnoreCase("0")) {
                                txtUserFld1.setText(Msg);
                            }
                            else {
                                curActivity.dlg.ErrorDialog( msg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }

            });

            TextInputEditText txtUserFld2     = dialog.findViewById(R.id.txtUserFld2);
            txtUserFld2.setOnClickListener(mView ->{
                try {

                    Utils.OpenFullKeyboard(curActivity, txtUserFld2, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String status = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Msg = Utils.Number_Map_String(result, 2);

                            if (status.equalsIgnoreCase("0")) {
                                txtUserFld2.setText(Msg);
                            }
                            else {
                                curActivity.dlg.ErrorDialog( msg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }

            });
            TextInputEditText txtUserFld3     = dialog.findViewById(R.id.txtUserFld3);
            txtUserFld3.setOnClickListener(mView ->{
                try {

                    Utils.OpenFullKeyboard(curActivity, txtUserFld3, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String status = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Msg = Utils.Number_Map_String(result, 2);

                            if (status.equalsIgnoreCase("0")) {
                                txtUserFld3.setText(Msg);
                            }
                            else {
                                curActivity.dlg.ErrorDialog( msg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }

            });

            // This is the dialog's own spinner. Inside this method it hides the fragment's search
            // spinner of the same name.
            Spinner spTypes = dialog.findViewById(R.id.spTypes);
            //Buttons ***
            btnClose.setOnClickListener(mView->{
                dialog.dismiss();
            });

             if (objSel != null){
                 txtDesc.setText(objSel.DESCRIPTION);
                 txtCode.setText(objSel.CODE);
                 txtUserFld1.setText(objSel.USERFLD1);
                 txtUserFld2.setText(objSel.USERFLD2);
                 txtUserFld3.setText(objSel.USERFLD3);

                 //Set Code
                 switch (objSel.CODETYPE) {
                     case "POSCPC":
                         spTypes.setSelection(0);
                         break;
                     case "SYSPRC":
                         spTypes.setSelection(1);
                         break;
                 }
             }


            //Save
            btnSave.setOnClickListener(mView -> {
                // Saving needs the current profile for the company, so an unregistered app stops
                // here and the dialog stays open.
                if (GENESIS.CurrentProfile == null){
                    curActivity.dlg.ErrorDialog("Sorry, App is Not Registered!");
                    return;
                }
                // An edit writes into objSel itself, the same object held by the loaded result
                // list. The row's fields therefore change even if the save then fails.
                SysCodeMaster objReg = (objSel == null) ? new SysCodeMaster() : objSel;

                // The company always comes from the current profile, replacing any value the
                // record had.
                objReg.CO               = GENESIS.CurrentProfile.CO;
                objReg.DESCRIPTION      = Objects.requireNonNull(txtDesc.getText()).toString();
                objReg.CODE             = Objects.requireNonNull(txtCode.getText()).toString();
                objReg.CODETYPE         = Utils.StripCode(Objects.requireNonNull(spTypes.getSelectedItem()).toString().trim());
                objReg.USERFLD1         = Objects.requireNonNull(txtUserFld1.getText()).toString();
                objReg.USERFLD2         = Objects.requireNonNull(txtUserFld2.getText()).toString();
                objReg.USERFLD3         = Objects.requireNonNull(txtUserFld3.getText()).toString();

                //Save
                curActivity.dlg.StatusView(true, "Please Wait...");

                Observable.fromCallable(() -> {

                    SparseArray<String> result = new SparseArray<>();

                    try {

                        // The app trigger is created only after a successful local update. It
                        // records a CODEMST UPDATE with the record's company, type, code and
                        // RECID.
                        if (myDB.updateSysCodeMaster(objReg)) {

                            //Create Sys Trigger
                            myDB.createAppTrigger(objReg.CO, "", "CODEMST", "UPDATE", objReg.CODETYPE, objReg.CODE, "", "", "", String.valueOf(objReg.RECID), "");

                            // append acts like put here because keys 0 and 1 are added in
                            // ascending order to an empty array.
                            result.append(0, "0");
                            result.append(1, "Done");
                            return result;
                        } else {
                            result.append(0, "EX");
                            result.append(1, "Failed To Update Code Master!");
                        }

                    } catch (Exception ex) {
                        result.append(0, "EX");
                        result.append(1, ex.getMessage());
                        return result;
                    }
                    // A failed update falls through to this return with status EX and the failure
                    // message.
                    return result;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> result) {

                                curActivity.dlg.StatusView(false, "");
                                try{
                                String mStatus = Utils.Number_Map_String(result, 0);
                                String mMsg = Utils.Number_Map_String(result, 1);

                                if (mStatus.isEmpty()){
                                    curActivity.dlg.ErrorDialog(mMsg);
                                    return;
                                }

                                // The current page is reloaded on success and on failure alike, so
                                // the list shows what the database now holds.
                                if (mStatus.equalsIgnoreCase("0")) {
                                    //Refresh
                                    try {
                                        RefreshMethod(last_page);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }else{
                                    //on Errors
                                    RefreshMethod(last_page);
                                    curActivity.dlg.ErrorDialog(mMsg);
                                }
                            }catch (Exception ex){
                                curActivity.dlg.ErrorDialog( ex.getMessage());
                            }
                            }

                            @Override
                            public void onError(Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());

                            }

                            @Override
                            public void onComplete() {

                            }

                        });

                // The dialog closes as soon as the save starts; the outcome arrives later through
                // the observer above.
                dialog.dismiss();
            });


            //Title
            if (objSel !=null){
                // The title shows the record's type and code when editing, or "New Code" when
                // adding.
                title.setText(Utils.fromHtml("Edit Code: "+ objSel.CODETYPE +" - "+objSel.CODE));
            }else{
                title.setText(Utils.fromHtml("New Code"));
            }

            dialog.show();

        }catch (Exception ex){
            // Hides any status view that may be showing before the error is reported.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }

    }

    /**
     * Inflates the layout, prepares the activity, dialog helper, database and parameters, and then
     * wires the controls. Header, empty and main controls load in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_code_masters, container, false);

        // getActivity can be null when the fragment is detached. The cast assumes the host is a
        // MyAppActivity.
        this.curActivity =(MyAppActivity) this.getActivity();
        if (this.curActivity !=null){

            curActivity.setTitle("Codes");
            // A new DialogUtils replaces the activity's dlg each time this view is created.
            curActivity.dlg = new DialogUtils(curActivity);
            // myDB is kept across view recreations, so only one hubDB is created per fragment
            // instance.
            if (this.myDB == null) this.myDB = new hubDB(curActivity);

            // Local parameters are reloaded only when GENESIS reports that a restart of them is
            // needed.
            if (GENESIS.NeedsParamRestart()) {
                GENESIS.LoadLocalParameters(curActivity);
            }

            // The header reads the title set above. The empty controls load before the main ones
            // so that ShowRecords has its views when the first load completes.
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);

        } else{
            // Without a host activity no controls are wired, and the bare layout is returned.
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return view;
    }


    /**
     * Closes the database when the fragment itself is destroyed, not when only its view is. Any
     * close failure is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            this.myDB.close();
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Registered as a field initializer, which the activity result API needs, since registration
     * must happen before the fragment is created. The callback reads Status and Message or MSG
     * from a RESULT_OK reply; other result codes and replies without data are ignored.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {

                        @Override
                        public void onActivityResult(ActivityResult res) {
                            if (res.getResultCode() == Activity.RESULT_OK) {
                                Intent data = res.getData();
                                if (data != null) {
                                    Bundle extras = data.getExtras();

                                    String resCode = "";
                                    String mMsg = "";

                                    if (extras != null){
                                        // A missing key leaves its value empty. When both Message
                                        // and MSG are present, MSG wins because it is read last.
                                        if (extras.containsKey("Status")){
                                            resCode = extras.getString("Status");
                                        }
                                        if (extras.containsKey("Message")){
                                            mMsg = extras.getString("Message");
                                        }
                                        if (extras.containsKey("MSG")){
                                            mMsg = extras.getString("MSG");
                                        }

                                    }

                                    // "0" shows a success dialog and "1" an error dialog, each
                                    // only when the message is non-empty. Any other status,
                                    // including an empty one, does nothing.
                                    switch (Objects.requireNonNull(resCode).trim()) {
                                        case "0":
                                            if (!Objects.requireNonNull(mMsg).isEmpty()) {
                                                curActivity.dlg.SuccessDialog(mMsg);
                                            }
                                            break;

                                        case "1":
                                            if (!Objects.requireNonNull(mMsg).isEmpty()) {
                                                curActivity.dlg.ErrorDialog(mMsg);
                                            }
                                            break;
                                        // XX is passed up as the host activity's own RESULT_OK
                                        // result with status XX and an empty message, and the
                                        // activity then finishes.
                                        case "XX":{
                                            Intent _data = new Intent();
                                            _data.putExtra("Status", "XX");
                                            _data.putExtra("Message", "");
                                            curActivity.setResult(Activity.RESULT_OK, _data);
                                            curActivity.finish();
                                        }
                                        break;

                                    }
                                }

                            }
                        }
                    });

}
