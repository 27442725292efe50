/*
 * Shows the current profile's warehouses as a searchable, paged list read from the local database.
 * It can also pull warehouse rows from the server into that database, or export them to CSV.
 * onCreateView binds the views and fields in a fixed order, and loadMain_Controls ends with
 * RefreshMethod(1). Every later reload (search, swipe, pager buttons, after an import) also goes
 * through RefreshMethod, which queries on an io thread and rebuilds the list and pager on the main
 * thread. The fields query and last_page keep the filter and page between reloads, and myDB serves
 * loading, importing and exporting until onDestroy closes it.
 */
package za.co.melsania.genesissystems.views.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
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
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerWHAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Needs a MyAppActivity host: curActivity supplies the title, the dlg helper used for every
 * status, success and error message, and the context for the database helper and the pager buttons
 * built at run time.
 */
public class WarehouseFragment extends Fragment {
    /**
     * Created once in onCreateView and closed in onDestroy; besides searching, importing and
     * exporting, its PAGE_NUM and TOTAL_PAGES fields drive the pager footer.
     */
    hubDB myDB;
    private RecyclerView listDoc;
    RecyclerWHAdapter objAdapter;
    private MyAppActivity curActivity;
    private LinearLayout vwPager;
    TextView  txtFooter;
    private TextInputEditText edtWords;

    /**
     * Page last requested from RefreshMethod; swipe-to-refresh reloads this page rather than the
     * first.
     */
    int last_page = 1;
    /**
     * Rows per page passed to searchSysWH on every load.
     */
    final int page_max = 10;
    /**
     * Search text from the box; it lives on the fragment instance, so the box is refilled with it
     * when the view is rebuilt, and each new search resets the page to 1.
     */
    String      query = "";
    /**
     * Read in onCreateView from saved state, or else from the activity's intent extras; stays
     * false when neither holds the key.
     */
    boolean SELECT_BRANCH = false;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View EmptyView;
    private TextView MessageEmpty ;


    public WarehouseFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves the screen by popping the parent fragment manager's back stack; wired to the header's
     * power button.
     */
    void Out(){
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View view){
        ImageView btnPower  = view.findViewById(R.id.btnPower);
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        // The header copies the activity title, so onCreateView must call setTitle before this
        // method runs.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v -> Out());
    }

    void  loadEmpty_Controls(View view){
        // Kept as fields because ShowRecords swaps between this empty view and the list after each
        // load.
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    /**
     * Binds the search box, list, swipe layout and pager, then starts the first load; an exception
     * while binding is caught and reported rather than escaping view creation.
     */
    void loadMain_Controls(View view){
        try{
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(v -> PageOptions());
            edtWords   = view.findViewById(R.id.edtWords);
            listDoc    = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager    = view.findViewById(R.id.pagePager);
            txtFooter  = view.findViewById(R.id.txtFooter);
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());
            // The swipe spinner is hidden straight away, because RefreshMethod shows its own
            // loading status; it reloads last_page so the user stays on the page being viewed.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });
            edtWords.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down half is handled, so one press starts one search; Enter, numpad
                // Enter and Search all trigger it, and returning true consumes the key. A new
                // query always restarts at page 1, since the old page number may not exist for the
                // new filter.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode== KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode== KeyEvent.KEYCODE_SEARCH)) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Refills the box with the query kept on this fragment instance, for example when the
            // view is recreated after coming back from the back stack.
            edtWords.setText(query);
            edtWords.setOnClickListener(v -> {
                try{
                    // Tapping the box opens the app's full keyboard; its result holds a code at 0,
                    // a message at 1 and the typed text at 2, and only code 0 applies the text as
                    // the new query and reloads from page 1.
                    Utils.OpenFullKeyboard(curActivity,edtWords,true,new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String      sCode    = Utils.Number_Map_String(result,0);
                            String      sMessage = Utils.Number_Map_String(result,1);
                            String      sText    = Utils.Number_Map_String(result,2);
                            if(sCode.equalsIgnoreCase("0")){
                                edtWords.setText(sText);
                                query = sText;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            }else{
                                curActivity.dlg.ErrorDialog(sMessage);
                            }
                        }
                        @Override
                        public void onActionError(Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            edtWords.requestFocus();
            // Runs after every view field above is assigned, because the load's result handler
            // touches listDoc, vwPager and txtFooter, and it calls ShowRecords, which uses the
            // empty view.
            RefreshMethod(1);
        }catch (Exception error){
            curActivity.dlg.ErrorDialog(error.getMessage());
            error.fillInStackTrace();
            // A binding failure is shown both in the error dialog and as a long toast.
            Toast.makeText(getContext(),"Window Error: " + error.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Builds the menu dialog from a shared four-button layout. Only the import button is made
     * visible here, so the new and export handlers below run only if those buttons are shown.
     */
    protected void PageOptions(){
        try{
            GenesisDialog dialog = new GenesisDialog(curActivity,Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView      txtTitle  = dialog.findViewById(R.id.title);
            ImageButton   btnClose  = dialog.findViewById(R.id.btnClose);
            Button btnNew     = dialog.findViewById(R.id.btn1);
            Button btnImport  = dialog.findViewById(R.id.btn2);
            Button btnExport  = dialog.findViewById(R.id.btn3);
            Button btnExtra   = dialog.findViewById(R.id.btn4);

            btnNew.setVisibility(View.GONE);
            btnImport.setVisibility(View.VISIBLE);
            btnExport.setVisibility(View.GONE);
            btnExtra.setVisibility(View.GONE);

            btnNew.setText(Utils.fromHtml("New Warehouse"));
            btnImport.setText(Utils.fromHtml("Import Warehouse"));
            btnExport.setText(Utils.fromHtml("Export To CSV"));

            btnNew.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);
            btnImport.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);
            btnExport.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);

            btnClose.setOnClickListener(v -> dialog.dismiss());
            btnNew.setOnClickListener(v -> {
                dialog.dismiss();
                EditItem(null);
            });
            btnImport.setOnClickListener(v -> {
                dialog.dismiss();
                actImportRecord();
            });
            btnExport.setOnClickListener(v -> {
                dialog.dismiss();
                actExportCSVRecord();
            });
            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        }catch (Exception error){
            curActivity.dlg.ErrorDialog(error.getMessage());
        }
    }

    /**
     * Copies the server's warehouse rows for the current profile into the local table, page by
     * page, then reports the outcome on the main thread. The background part first counts matching
     * rows, then fetches them 2000 at a time in RecID order and saves each through
     * myDB.updateSysWH.
     */
    void actImportRecord(){
        try{
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String>   array    = new SparseArray<>();
                try{
                    // Without a current profile nothing is fetched, and the code E-0006 is
                    // returned with a not-registered message.
                    if(GENESIS.CurrentProfile == null){
                        array.put(0,"E-0006");
                        array.put(1,"Sorry, App is Not Registered!");
                        return array;
                    }else{
                        // API_LICENSE_SKIP is set to Y for the server calls below and set back to
                        // its saved value once every page has been processed.
                        String API_SKIP = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";

                        final String      CO       = GENESIS.CurrentProfile.CO.toUpperCase();
                        final String      BRANCH   = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        List<SYSWH>       items    = new ArrayList<>();
                        StringBuilder     errors   = new StringBuilder();
                        StringBuilder     messages = new StringBuilder();

                        // The filter is applied only when both the company and branch codes are
                        // non-empty; if either is empty, the count and the fetch cover the whole
                        // table.
                        String          WHERE = "";
                        if(!CO.isEmpty()){
                            if(!BRANCH.isEmpty()){
                                WHERE = " WHERE [CO]="+ Utils.QuotedStr(CO) +" AND [BRANCH]="+ Utils.QuotedStr(BRANCH) +" ";
                            }
                        }
                        String  GET_TOTAL  = "SELECT COUNT([RecID]) AS 'TOT' " +
                                "  FROM [SYSWH] WITH(NOLOCK)" + WHERE;
                        // A response is used only when CODE is 0 and RESULT is a JSON array.
                        JsonObject    ExecJSON  = GENESIS.connection.GetSQLResultJson(GET_TOTAL,"T");
                        int         TOTAL_REC = 0;
                        if(ExecJSON != null){
                            if(Utils.JSON_String(ExecJSON,"CODE").equalsIgnoreCase("0")){
                                if(ExecJSON.get("RESULT") instanceof JsonArray){
                                    JsonObject jBranch;
                                    JsonArray  jArray = ExecJSON.getAsJsonArray("RESULT");
                                    // TOTAL_REC ends as the TOT of the last row returned; it stays
                                    // 0 when the call fails or returns no array, and then no pages
                                    // are fetched.
                                    for (int i = 0; i < jArray.size(); i++) {
                                        jBranch = jArray.get(i).getAsJsonObject();
                                        if(jBranch != null){
                                            TOTAL_REC = Utils.JSON_Int(jBranch,"TOT");
                                        }
                                    }
                                }
                            }
                        }
                        // records are downloaded in pages of 2000
                        int TOTAL_PAGES  = (int) Math.ceil(TOTAL_REC / (double)2000);
                        // Example: 4500 rows gives ceil(4500/2000) = 3 pages, and page 3 skips
                        // (3-1)*2000 = 4000 rows and fetches the last 500.
                        for (int PAGE_NUM=1;PAGE_NUM<=TOTAL_PAGES;PAGE_NUM++){
                            // The status text shows progress such as Warehouse[2/3].
                            curActivity.dlg.StatusView(true,"Importing <strong>" + "Warehouse["+PAGE_NUM+"/"+TOTAL_PAGES+"]"+ "</strong>...");

                            String GET_RECORDS = "SELECT [CO],[BRANCH],[WH],[WHNAME] " +
                                    "  FROM [SYSWH] WITH(NOLOCK)" + WHERE + " ORDER BY [RECID] " +
                                    " OFFSET ("+PAGE_NUM+"-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;";

                            ExecJSON  = GENESIS.connection.GetSQLResultJson(GET_RECORDS,"T");
                            if(ExecJSON != null){
                                if(Utils.JSON_String(ExecJSON,"CODE").equalsIgnoreCase("0")){
                                    if(ExecJSON.get("RESULT") instanceof JsonArray){
                                        JsonObject jBranch;
                                        JsonArray  jArray = ExecJSON.getAsJsonArray("RESULT");
                                        for (int i = 0; i < jArray.size(); i++) {
                                            jBranch = jArray.get(i).getAsJsonObject();
                                            if(jBranch != null){
                                                SYSWH SYSPRN = JSONObjectConvert.JSON2WH(jBranch);
                                                // Rows without a warehouse code are skipped; rows
                                                // without a company code take the profile's company
                                                // and branch before saving.
                                                if(!SYSPRN.WH.isEmpty()){
                                                    if(SYSPRN.CO.isEmpty()){
                                                        SYSPRN.CO     = CO;
                                                        SYSPRN.Branch = BRANCH;
                                                    }
                                                    // A failed local save does not stop the import; that
                                                    // warehouse is listed in errors and the loop moves
                                                    // on to the next row.
                                                    if(!myDB.updateSysWH(SYSPRN)){
                                                        errors.append("Failed Local Save ").append("<strong>").append(SYSPRN.WHNAME).append("(").append(SYSPRN.WH).append(")").append("</strong>!").append("<br/>");
                                                    }
                                                }
                                            }
                                        }
                                        // The count is the size of the page returned, so it
                                        // includes rows skipped for an empty warehouse code.
                                        messages.append("Warehouses ").append("<strong>").append(jArray.size()).append("</strong>").append(" Imported!").append("<br/>");
                                    }
                                }else{
                                    // A page whose CODE is not 0 adds the server's MESSAGE to
                                    // errors, while a null response adds nothing.
                                    errors.append(Utils.JSON_String(ExecJSON,"MESSAGE"));
                                }
                            }
                        }
                        GENESIS.API_LICENSE_SKIP = API_SKIP;
                        // Any error text turns the whole result into code X showing only the
                        // errors, even if some pages were saved; with no errors and no pages, the
                        // message says nothing was found.
                        if(errors.toString().isEmpty()){
                            array.put(0,"0");
                            if(messages.toString().isEmpty()){
                                array.put(1,"Done, nothing Found To Imported");
                            }else{
                                array.put(1,messages.toString());
                            }
                        }else{
                            array.put(0,"X");
                            array.put(1,errors.toString());
                        }
                    }
                }catch (Exception error){
                    // An exception anywhere in the import is returned as E-0006 with its message,
                    // so it reaches onNext rather than onError.
                    error.fillInStackTrace();
                    array.put(0,"E-0006");
                    array.put(1,error.getMessage());
                    array.put(2,"");
                }
                return array;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override public void onSubscribe(@NonNull Disposable d) {}
                        @Override
                        public void onNext(SparseArray<String> result) {
                            try{
                                curActivity.dlg.StatusView(false,"");
                                String      sCode    = Utils.Number_Map_String(result,0);
                                String      sMessage = Utils.Number_Map_String(result,1);

                                // An empty code is treated as a failure; code 0 shows the success
                                // dialog and reloads page 1 however the dialog closes, so newly
                                // imported warehouses appear in the list.
                                if (sCode.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(sMessage);
                                } else {
                                    if (sCode.equalsIgnoreCase("0")) {
                                        curActivity.dlg.SuccessDialog(sMessage, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                RefreshMethod(1);
                                            }
                                            @Override
                                            public void onError(Throwable error) {
                                                RefreshMethod(1);
                                            }
                                        });
                                    } else {
                                        curActivity.dlg.ErrorDialog(sMessage);
                                    }
                                }
                            }catch (Exception error){
                                curActivity.dlg.ErrorDialog(error.getMessage());
                            }
                        }
                        @Override public void onError(@NonNull Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                        @Override public void onComplete() {}
                    });
        }catch (Exception error){
            curActivity.dlg.ErrorDialog(error.getMessage());
        }
    }

    /**
     * Only the write permission decides whether export may go ahead.
     */
    private boolean hasFilePermission(){
        return ContextCompat.checkSelfPermission(curActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    
    void actExportCSVRecord(){
        try{
            final String[] PERMISSIONS_REQUIRED  = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
            boolean granted = hasFilePermission();
            // When the permission is missing, the method requests both storage permissions with
            // request code 1 and does not export on this call.
            if(!granted) {
                Toast.makeText(curActivity,"[FILE] Permission Required",Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(curActivity, PERMISSIONS_REQUIRED,1);
            }else {
                curActivity.dlg.StatusView(true, "Please wait...");
                Observable.fromCallable(() -> {
                    SparseArray<String> array = new SparseArray<>();
                    try {
                        // The export helper's own code and message array is passed straight
                        // through; only an exception is turned into E-0006 here.
                        return myDB.exportSysBranchToCSV(GENESIS.CurrentProfile.CO, "",1000);
                    } catch (Exception error) {
                        error.fillInStackTrace();
                        array.put(0, "E-0006");
                        array.put(1, error.getMessage());
                        array.put(2, "");
                    }
                    return array;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) { }
                            @Override
                            public void onNext(SparseArray<String> result) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    String sCode = Utils.Number_Map_String(result, 0);
                                    String sMessage = Utils.Number_Map_String(result, 1);

                                    if (sCode.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(sMessage);
                                    } else {
                                        // After a successful export, the exports folder is opened
                                        // once the success dialog closes, whether it closes
                                        // normally or through its error callback.
                                        if (sCode.equalsIgnoreCase("0")) {
                                            curActivity.dlg.SuccessDialog(sMessage, new DialogUtils.DialogListenerCallback() {
                                                @Override
                                                public void onClose() {
                                                    Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                                }

                                                @Override
                                                public void onError(Throwable error) {
                                                    Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                                }
                                            });
                                        } else {
                                            curActivity.dlg.ErrorDialog(sMessage);
                                        }
                                    }
                                } catch (Exception error) {
                                    curActivity.dlg.ErrorDialog(error.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }catch (Exception error){
            curActivity.dlg.ErrorDialog(error.getMessage());
        }
    }

    /**
     * Shows the list when bShow is true and the empty view otherwise; the empty message is set on
     * every call, so it is ready whenever the list is hidden.
     */
    private void ShowRecords(boolean bShow){
        MessageEmpty.setText(Utils.fromHtml("No warehouse found!!"));
        if(bShow){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rebuilds the pager row. The footer reads PAGE_NUM and TOTAL_PAGES from myDB rather than from
     * page, and shows the row count of objList when TOTAL_PAGES is 0. Buttons are drawn only when
     * there is more than one page and page is within range, as a window of first, previous,
     * current, next and last.
     */
    private void ShowPagination(int page,List<SYSWH> objList){
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
        }else{
            txtFooter.setText(Utils.fromHtml("Records "+ "<b>" +objList.size() + "</b>"));
        }
        vwPager.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(5, 5, 5, 5);
        // Example with TOTAL_PAGES 5: page 3 gives << 2 3 4 >>, page 1 gives 1 2 >>, and page 5
        // gives << 4 5. Each clickable button keeps its target page in its tag and passes it to
        // RefreshMethod.
        if(myDB.TOTAL_PAGES > 0 && (myDB.TOTAL_PAGES != 1) && page <= myDB.TOTAL_PAGES){
            int curPageNo = page;
            if(curPageNo > 1) {
                Button btnBack = new Button(curActivity);
                btnBack.setLayoutParams(params);
                btnBack.setTag(1);
                btnBack.setText("<<");
                btnBack.setHint("First Page");
                btnBack.setOnClickListener((view)->{
                    int page_back = (int) view.getTag();
                    RefreshMethod(page_back);
                });
                vwPager.addView(btnBack);
                // The loop runs once, adding only the page just before the current one.
                for(int p = (curPageNo - 1); p < curPageNo; p++ ){
                    if(p > 0){
                        Button btnPrev = new Button(curActivity);
                        btnPrev.setLayoutParams(params);
                        btnPrev.setTag(p);
                        btnPrev.setText(String.valueOf(p));
                        btnPrev.setHint("Page "+p);
                        btnPrev.setOnClickListener((view)->{
                            int page_back = (int) view.getTag();
                            RefreshMethod(page_back);
                        });
                        vwPager.addView(btnPrev);
                    }
                }
            }
            // the current page is shown highlighted and is not clickable
            Button btnCurrent;
            int cur_theme = R.style.buttonAccent;
            // The current page uses the accent button style and gets no click listener, so tapping
            // it does not reload.
            if(curPageNo == myDB.TOTAL_PAGES){
                curPageNo = myDB.TOTAL_PAGES;
                btnCurrent = new Button(new ContextThemeWrapper(curActivity, cur_theme), null, cur_theme);
                btnCurrent.setLayoutParams(params);
                btnCurrent.setTag(curPageNo);
                btnCurrent.setText(String.valueOf(curPageNo));
                btnCurrent.setHint("Page " + curPageNo);
                vwPager.addView(btnCurrent);
            }else {
                btnCurrent = new Button(new ContextThemeWrapper(curActivity, cur_theme), null, cur_theme);
                btnCurrent.setLayoutParams(params);
                btnCurrent.setTag(curPageNo);
                btnCurrent.setText(String.valueOf(curPageNo));
                btnCurrent.setHint("Page " + curPageNo);
                vwPager.addView(btnCurrent);
            }
            // This loop also runs once, adding the next page only when it exists.
            for(int p = (curPageNo + 1); p < (curPageNo + 2); p++ ){
                if(p <= myDB.TOTAL_PAGES) {
                    Button btnNext = new Button(curActivity);
                    btnNext.setLayoutParams(params);
                    btnNext.setTag(p);
                    btnNext.setText(String.valueOf(p));
                    btnNext.setHint("Page "+p);
                    btnNext.setOnClickListener((view)->{
                        int page_next = (int) view.getTag();
                        RefreshMethod(page_next);
                    });
                    vwPager.addView(btnNext);
                }
            }
            // The last-page button is left out when page already equals TOTAL_PAGES.
            if(page != myDB.TOTAL_PAGES){
                Button btnNext = new Button(curActivity);
                btnNext.setLayoutParams(params);
                btnNext.setTag(myDB.TOTAL_PAGES);
                btnNext.setText(">>");
                btnNext.setHint("Last Page");
                btnNext.setOnClickListener((view)->{
                    int page_next = (int) view.getTag();
                    RefreshMethod(page_next);
                });
                vwPager.addView(btnNext);
            }
        }
    }
    /**
     * Loads one page of warehouses for the current profile and query. last_page is stored first so
     * that a later swipe reloads the same page. On the main thread, the pager is rebuilt, a new
     * adapter replaces the old one, and either the list or the empty view is shown.
     */
    private void RefreshMethod(int page){
        last_page = page;
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            List<SYSWH> objEvents = new ArrayList<>();
            try {
                // Any search failure is passed on to onError, which shows an error dialog.
                objEvents = myDB.searchSysWH(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,query,page,page_max);
            } catch (Exception error) {
                error.fillInStackTrace();
                throw error;
            }
            return objEvents;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SYSWH>>() {
                    @Override public void onSubscribe(@NonNull Disposable d) {}
                    @Override
                    public void onNext(List<SYSWH> result) {
                        // The loading status is hidden before binding, so it clears even if
                        // binding then fails.
                        curActivity.dlg.StatusView(false,"");
                        try{
                            ShowPagination(page,result);
                            objAdapter = new RecyclerWHAdapter(true,result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerWHAdapter.ClickListener() {
                                @Override
                                public void onResetClick(View view, int position) { }
                                @Override
                                public void onDeleteClick(View view, int position) { }
                                @Override
                                public void onEditClick(View view, int position) {
                                    // The row is looked up in result, the list this load returned,
                                    // so positions always refer to the page currently shown.
                                    SYSWH item = result.get(position);
                                    if(item != null){
                                        try{
                                            EditItem(item);
                                        }catch (Exception error){
                                            curActivity.dlg.ErrorDialog(error.getMessage());
                                        }
                                    }
                                }
                                @Override
                                public void onItemClick(View view, int position) { }
                                @Override
                                public void onItemLongClick(View view, int position) { }
                            });
                            // An empty page shows the empty view; an exception while binding also
                            // falls back to it and shows the error.
                            ShowRecords(!result.isEmpty());
                        }catch (Exception error){
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    }
                    @Override public void onError(@NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                    @Override public void onComplete() { }
                });
    }
    
    /**
     * Receives the tapped row from the list, or null from the menu's new button.
     */
    void EditItem(SYSWH item){
    }
    
    /**
     * curActivity is null only when no activity is attached; then a toast is shown and the bare
     * layout is returned without any binding or loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_warehouse,container,false);
        curActivity = (MyAppActivity) getActivity();
        if(curActivity != null){
            // Saved state takes precedence, so after recreation the flag comes from what was saved
            // rather than from the intent extras.
            if(savedInstanceState != null){
                if(savedInstanceState.containsKey("SELECT_BRANCH")){
                    SELECT_BRANCH = savedInstanceState.getBoolean("SELECT_BRANCH");
                }
            }else{
                Intent mIntent = getActivity().getIntent();
                Bundle mBundle = mIntent.getExtras();
                if (mBundle != null) {
                    if(mBundle.containsKey("SELECT_BRANCH")){
                        SELECT_BRANCH = mBundle.getBoolean("SELECT_BRANCH");
                    }
                }
            }
            // Order matters: the title must be set before loadHeader_Controls copies it. The
            // dialog helper and myDB must exist before loadMain_Controls starts the first load,
            // and the empty view must be bound before that load's result calls ShowRecords.
            curActivity.setTitle("Warehouses");
            curActivity.dlg = new DialogUtils(curActivity);
            if (myDB == null) myDB = new hubDB(curActivity);
            // Local parameters are reloaded when GENESIS reports they need it, before any list
            // query runs.
            if(GENESIS.NeedsParamRestart()){
                GENESIS.LoadLocalParameters(curActivity);
            }
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
        }else {
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();
        }
        return view;
    }
    /**
     * Closes the database helper; any failure while closing is swallowed.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        try{
            myDB.close();
        }catch (Exception error){
            error.fillInStackTrace();
        }
    }
    /**
     * Registered as a field initializer, so registration happens before the fragment is created,
     * as the Activity Result API requires. It reads Text, Status and Message from a RESULT_OK
     * reply, and MSG overrides Message when both are present because it is read last.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle mBundle = data.getExtras();
                    String mCode = "";
                    String mMessage = "";
                    String mText = "";
                    if (mBundle != null) {
                        if (mBundle.containsKey("Text")) {
                            mText = mBundle.getString("Text");
                        }
                        if (mBundle.containsKey("Status")) {
                            mCode = mBundle.getString("Status");
                        }
                        if (mBundle.containsKey("Message")) {
                            mMessage = mBundle.getString("Message");
                        }
                        if (mBundle.containsKey("MSG")) {
                            mMessage = mBundle.getString("MSG");
                        }
                    }
                    // Status 0 shows the message as a success and 1 as an error, and either is
                    // skipped when the message is empty. XX is passed up as the host activity's
                    // own result before the activity finishes. Any other status, including a
                    // missing one, does nothing.
                    switch (Objects.requireNonNull(mCode).trim()) {
                        case "0" -> {
                            if (!Objects.requireNonNull(mMessage).isEmpty()) {
                                curActivity.dlg.SuccessDialog(mMessage);
                            }
                        }
                        case "1" -> {
                            if (!Objects.requireNonNull(mMessage).isEmpty()) {
                                curActivity.dlg.ErrorDialog(mMessage);
                            }
                        }
                        case "XX" -> {
                            Intent rIntent = new Intent();
                            rIntent.putExtra("Status", "XX");
                            rIntent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, rIntent);
                            curActivity.finish();
                        }
                    }
                }
            }
        }
    });
}
