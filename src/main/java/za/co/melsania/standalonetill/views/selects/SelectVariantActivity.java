/*
 * Presents a paged search over stock variants and returns either one picked variant or a flag
 * saying a multi-item checklist was submitted. onCreate empties the checklist table in sDB, reads
 * the launch extras in INI, wires the controls, and then runs the first search. RefreshMethod runs
 * STKDB.searchSTKVARIANT on an IO thread. On the main thread it rebuilds the adapter, the pager
 * buttons and the Select All label. Checked variants are stored as rows in sDB. CHECKED_ITEMS is
 * only a copy of them, refreshed by CheckList. Whether that copy is empty decides if a tap returns
 * a variant or toggles it. query, last_page, CHECKED_ITEMS and objAdapter are shared by the
 * listeners and the search callbacks.
 */
package za.co.melsania.standalonetill.views.selects;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputEditText;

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
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.STKVARIANT;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.views.widgets.ImageAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerVariantSelAdapter;

/**
 * The dialogs called through dlg (status, error and success) come from the inherited
 * MyAppActivity, since dlg is not declared in this class.
 */
public class SelectVariantActivity extends MyAppActivity {

    //region "Binding"
    private MyAppActivity curActivity;
    hubDB myDB;
    private LOCAL_SESSION session;
    /**
     * Holds the checked variants as rows. It is emptied in onCreate, so every launch starts with
     * no items checked.
     */
    private SQLliteDB sDB;

    private LinearLayout vwPager;
    private Button btnOk,btnSelectAll;

    private View vwChecklist;
    private TextInputEditText edtWords;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listDoc;
    private View EmptyView;
    private TextView MessageEmpty;
    TextView txtFooter;
    //endregion

    private stockDB STKDB;

    /**
     * WH and PRICECODE are filled by INI from the extras or from fallbacks. query is the current
     * search text and may be null until RefreshMethod turns it into "".
     */
    private String WH = "",PRICECODE,query;
    /**
     * The page most recently requested from RefreshMethod. Swipe-to-refresh reloads this page with
     * the same query.
     */
    private int last_page = 1;
    private final int pagemax = 10;

    private RecyclerVariantSelAdapter objAdapter;

    /**
     * Copy of sDB's checked rows as of the last CheckList call. Taps and long presses test whether
     * it is empty, so CheckList must run after every change to sDB.
     */
    private List<CheckItem> CHECKED_ITEMS = new ArrayList<>();

    /**
     * Launch options. allow_checklist starts true, so multi-select is on unless the caller passes
     * ALLOW_CHECKLIST false.
     */
    private boolean full_search = false,allow_checklist = true,show_cost =false;

    /**
     * Shared by the power button and the back key. It finishes with RESULT_OK even though nothing
     * was chosen.
     */
    void Out(){

        Intent intent = new Intent();
        intent.putExtra("Status", "0");
        // Status "0" is sent here with no variant extra and no STKVARIANTS flag.
        curActivity.setResult(RESULT_OK, intent);
        curActivity.finish();

    }

    /**
     * Each extra is applied only when its key is present, so the field defaults survive a partial
     * Bundle.
     */
    void INI(){

        Bundle b = getIntent().getExtras();

        if(b != null){

            if(b.containsKey("ALLOW_CHECKLIST")) allow_checklist = b.getBoolean("ALLOW_CHECKLIST");
            if(b.containsKey("FULL_SEARCH")) full_search = b.getBoolean("FULL_SEARCH");
            if(b.containsKey("SHOW_COSTS")) show_cost = b.getBoolean("SHOW_COSTS");
            if(b.containsKey("WORD")) query = b.getString("WORD");
            if(b.containsKey("PRICECODE")) PRICECODE = b.getString("PRICECODE");
            if(b.containsKey("WH")) WH = b.getString("WH");

        }

        // Runs before the fallbacks below because they read GENESIS.BR_Param and
        // GENESIS.CurrentProfile, which GENESIS.ini sets up again.
        if(GENESIS.NeedsRestart()){

            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);

        }


        // Fallback chain for each field: first the extra, then an entry of GENESIS.BR_Param (1 for
        // WH, 6 for PRICECODE), and finally "01" if both give null or empty.
        if( WH == null || WH.isEmpty()){
            WH = Utils.Number_Map_String(GENESIS.BR_Param,1);
        }

        if( PRICECODE == null || PRICECODE.isEmpty()){
            PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param,6);
        }

        if ( PRICECODE == null || PRICECODE.isEmpty()) PRICECODE = "01";
        if ( WH == null || WH.isEmpty()) WH = "01";

        // finish() only schedules the close. onCreate still goes on to load the header, empty view
        // and main controls after INI returns.
        if(GENESIS.CurrentProfile == null){
            SelectVariantActivity.this.finish();
        }

    }

    /**
     * Sets the header title. The power icon leaves through Out, the same way as the back key.
     */
    void loadHeader_Controls() {

        ImageView btnPower = (ImageView) findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Stock"));
        btnPower.setOnClickListener(v -> {

                Out();

        });

    }

    /**
     * Must run before loadMain_Controls, because the first search's result handler calls
     * ShowRecords, which uses these two views.
     */
    void loadEmpty_Controls() {

        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);

    }

    /**
     * Shows either the list or the empty form, never both. The empty message is reset on every
     * call.
     */
    private void ShowRecords(boolean show){

        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));

        if(show) {

            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);

        }else{

            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Binds the views, attaches every listener, then starts the first search on page 1 and sizes
     * the checklist panel.
     */
    void loadMain_Controls() {

        btnSelectAll = findViewById(za.co.melsania.standalonetill.R.id.btnSelectAll);
        btnOk = findViewById(za.co.melsania.standalonetill.R.id.btnOk);
        vwChecklist = findViewById(za.co.melsania.standalonetill.R.id.vwChecklist);
        edtWords = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc = (RecyclerView) findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        vwPager = (LinearLayout) findViewById(za.co.melsania.standalonetill.R.id.pagePager);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        txtFooter = (TextView)findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

        // Works only on the rows the adapter currently holds, which is one page. For example, if a
        // page of 10 has 3 rows checked and the label reads "Select All", 7 rows are added to sDB
        // and all 10 are marked. The label then flips to "Deselect All".
        btnSelectAll.setOnClickListener(v ->{

            String txt = btnSelectAll.getText().toString();
            // The button's own label sets the direction, so the label must stay in step with the
            // page's checked state. The label is recomputed after each search.
            boolean deselectAll = txt.equalsIgnoreCase("Deselect All") ? true : false;

            for(int i = 0; i < objAdapter.getItemCount(); i++){

                STKVARIANT item = objAdapter.getItem(i);

                if(item != null)
                {
                    CheckItem citem = new CheckItem();
                    citem.VARIANTCODE = item.VARIANTCODE;
                    citem.NAME = item.DESCRIPTION;

                    if(!deselectAll) {
                        // Only rows whose state actually changes are written to sDB or marked on
                        // the adapter.
                        if(!sDB.checkCheckedItem(citem)){

                            item.CHECKED = true;
                            sDB.updateCheckedItem(citem);
                        }

                    }else{

                        if(sDB.checkCheckedItem(citem)){

                            item.CHECKED = false;
                            sDB.deleteCheckedItems(citem);
                        }

                    }

                    objAdapter.updateItem(item);
                }

            }

            btnSelectAll.setText(deselectAll ? "Select All" :  "Deselect All");
            // Refreshes CHECKED_ITEMS, the panel's visibility and the Submit count after the bulk
            // change.
            CheckList();

        });

        // Submitting sends only Status "0" and the STKVARIANTS flag. The checked rows stay in sDB;
        // this class clears them only when it is next created.
        btnOk.setOnClickListener(v ->{

            try
            {

                Intent intent = new Intent();
                intent.putExtra("Status", "0");
                intent.putExtra("STKVARIANTS", true);
                SelectVariantActivity.this.setResult(RESULT_OK, intent);
                curActivity.finish();

            }catch (Exception ex){

                dlg.ErrorDialog(ex.getMessage());

            }

        });

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // The swipe spinner is stopped at once because RefreshMethod shows its own loading status.
        // The current page and query are kept.
        swipeRefreshLayout.setOnRefreshListener(() -> {

            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);

        });

        // Reacts only on ACTION_DOWN, so the matching key-up does not start a second search.
        // Returns true to consume Enter or Search. It goes back to page 1 because the new query
        // may have fewer pages.
        edtWords.setOnKeyListener((view, i, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_SEARCH) {

                    // requireNonNull throws if the field has no Editable.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;

                }
            }
            return false;
        });

        // Prefills the field with the WORD extra, which is also the query used by the first search
        // below.
        edtWords.setText(query);

        // Tapping the field opens the full keyboard helper. If result entry 0 is "0", entry 2
        // becomes the text and query and page 1 is searched. Otherwise entry 1 is shown as an
        // error.
        edtWords.setOnClickListener(l -> {

            try {

                Utils.OpenFullKeyboard(curActivity,edtWords,true,new ActionListenerCallback() {

                    @Override
                    public void onActionComplete(SparseArray<String> result) {

                        String code = Utils.Number_Map_String(result,0);
                        String msg = Utils.Number_Map_String(result,1);
                        String data = Utils.Number_Map_String(result,2);

                        if(code.equalsIgnoreCase("0")){

                            edtWords.setText(data);
                            query = data;
                            RefreshMethod(1);
                            edtWords.requestFocus();

                        }else {

                            curActivity.dlg.ErrorDialog(msg);

                        }

                    }

                    @Override
                    public void onActionError(Throwable error) {

                        curActivity.dlg.ErrorDialog(error.getMessage());

                    }

                });

            } catch (Exception ex) {

                curActivity.dlg.ErrorDialog(ex.getMessage());

            }

        });

        // The first load uses page 1 and whatever query INI read. The list and pager fill in
        // later, when onNext runs.
        RefreshMethod(1);
        edtWords.requestFocus();

        // sDB was just cleared in onCreate, so this normally hides the checklist panel and sets
        // the Submit count to 0.
        CheckList();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_select_variant);

        // The order matters: the databases must exist before sDB is cleared, and INI must set
        // query and the flags before loadMain_Controls starts the first search.
        try {

            curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            sDB = new SQLliteDB(curActivity);
            Binding();
            session = new LOCAL_SESSION(curActivity);

            // Empties the checklist table so selections from an earlier visit do not carry over.
            sDB.clearCheckedItems();
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception ex) {

            // Any setup failure only shows a dialog, so the screen may be left partly wired.
            dlg.ErrorDialog(ex.getMessage());

        }

    }

    @Override
    public void onBackPressed() {

        // Back ends the screen through the same no-selection result as the power icon.
        Out();

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Each close has its own try so a failure closing hubDB does not stop sDB from being
        // closed.
        try{ myDB.close();}catch (Exception e){ e.fillInStackTrace();}
        try{ sDB.close();}catch (Exception e){ e.fillInStackTrace();}

    }

    /**
     * Uses STKDB.PAGE_NUM and TOTAL_PAGES, which the last search set. With no page count, the
     * footer shows the row count and the pager is emptied. Otherwise it builds the buttons "<<",
     * the previous page, the current page, the next page and ">>". For example, page 4 of 7 gives
     * << 3 4 5 >>, page 1 of 7 gives 1 2 >>, and page 7 of 7 gives << 6 7.
     */
    private void ShowPagination(int page,List<STKVARIANT> data) {

        if(STKDB.TOTAL_PAGES > 0){

            txtFooter.setText(Utils.fromHtml("<b>"+STKDB.PAGE_NUM+"/"+STKDB.TOTAL_PAGES+"</b>"));

        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>"+data.size()+"</b>"));
            vwPager.removeAllViews();
            return;
        }

        vwPager.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);

        Button btn;
        boolean FirstPg = true;

        // A single page, or a page past the total, leaves only the footer text and no buttons.
        if(STKDB.TOTAL_PAGES <= 0 || STKDB.TOTAL_PAGES == 1 || page > STKDB.TOTAL_PAGES) return;

        // x is an exclusive bound, so the loop below adds at most one page after the current one.
        int x = page + 2;

        if(page > 1){

            btn = new Button(curActivity);
            btn.setLayoutParams(params);
            // Every pager button stores its target page in its tag, and its listener passes that
            // tag to RefreshMethod.
            btn.setTag(1);
            btn.setText("<<");
            btn.setHint("First Page");
            btn.setOnClickListener(view ->{

                int tag = (int)view.getTag();
                RefreshMethod(tag);

            });
            vwPager.addView(btn);

            // Runs once, for page - 1, and the i > 0 check skips it when that is 0.
            for(int i = page -1 ; i < page;i++){

                if(i > 0){

                    btn = new Button(curActivity);
                    btn.setLayoutParams(params);
                    btn.setTag(i);
                    btn.setText(String.valueOf(i));
                    btn.setHint("Page "+i);
                    btn.setOnClickListener(view ->{

                        int tag = (int)view.getTag();
                        RefreshMethod(tag);

                    });

                    vwPager.addView(btn);

                }

            }

            FirstPg = false;

        }

        // The current page button gets the buttonAccent style and no click listener, so tapping it
        // does nothing.
        if(FirstPg){

            btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);

        }else{

            if(page == STKDB.TOTAL_PAGES){

                btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);

            }else{

                btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);

            }

        }

        btn.setLayoutParams(params);
        btn.setTag(page);
        btn.setText(String.valueOf(page));
        btn.setHint("Page "+page);
        vwPager.addView(btn);

        for(int i =page + 1 ; i < x ;i++){

            if(i <= STKDB.TOTAL_PAGES) {

                btn = new Button(curActivity);
                btn.setLayoutParams(params);
                btn.setTag(i);
                btn.setText(String.valueOf(i));
                btn.setHint("Page "+i);
                btn.setOnClickListener(view ->{

                    int tag = (int)view.getTag();
                    RefreshMethod(tag);

                });

                vwPager.addView(btn);

            }

        }

        // ">>" is added only before the last page, with TOTAL_PAGES as its tag.
        if(page < STKDB.TOTAL_PAGES){

            btn = new Button(curActivity);
            btn.setLayoutParams(params);
            btn.setTag(STKDB.TOTAL_PAGES);
            btn.setText(">>");
            btn.setHint("Last Page");
            btn.setOnClickListener(view ->{

                int tag = (int)view.getTag();
                RefreshMethod(tag);

            });
            vwPager.addView(btn);

        }

    }

    /**
     * Reloads CHECKED_ITEMS from sDB and hides the panel when the checklist is disabled or nothing
     * is checked. The label is singular only at 1: 1 gives "Submit 1 Item" and 3 gives "Submit 3
     * Items".
     */
    private void CheckList(){

        try {

            if(!allow_checklist){

                vwChecklist.setVisibility(View.GONE);
                CHECKED_ITEMS.clear();
                return;

            }

            CHECKED_ITEMS = sDB.getCheckedItems();

            if(CHECKED_ITEMS.isEmpty()) {

                vwChecklist.setVisibility(View.GONE);

            }else{

                vwChecklist.setVisibility(View.VISIBLE);

            }

            btnOk.setText(Utils.fromHtml("Submit <b>"+CHECKED_ITEMS.size() + "</b> "+ ( CHECKED_ITEMS.size() > 1 ? "Items" : "Item")));

        } catch (Exception ex) {
            // Errors here are swallowed, leaving the panel and label as they were.
            ex.fillInStackTrace();
        }

    }

    /**
     * Records opcx as last_page before searching, so a swipe repeats this page. The search uses
     * the profile's CO, the query and a page size of 10.
     */
    private void RefreshMethod(int opcx){

        if(query == null){
            query = "";
        }

        last_page = opcx;

        dlg.StatusView(true,"Loading Records...");

        // searchSTKVARIANT runs on an IO thread. The observer below runs on the main thread, so it
        // may touch views.
        Observable<List<STKVARIANT>> observable = Observable.fromCallable(() ->

                STKDB.searchSTKVARIANT(GENESIS.CurrentProfile.CO,query,opcx,10) )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observer<List<STKVARIANT>> observer = new Observer<List<STKVARIANT>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {

                // Exceptions thrown by searchSTKVARIANT arrive here and are shown as an error
                // dialog.
                dlg.ErrorDialog(e.getMessage());

            }

            @Override
            public void onNext(List<STKVARIANT> data) {

                dlg.StatusView(false,"");

                try {

                    ShowPagination(opcx,data);
                    // A new adapter replaces the old one on every load, so objAdapter always
                    // covers just the current page's rows.
                    objAdapter = new RecyclerVariantSelAdapter(sDB,data);
                    listDoc.setAdapter(objAdapter);

                    objAdapter.setOnClickListener(new RecyclerVariantSelAdapter.ClickListener() {

                        // While nothing is checked, a tap returns the tapped variant right away as
                        // the STKVARIANT extra and finishes. Once the checklist holds items, a tap
                        // toggles that row in sDB instead.
                        @Override
                        public void onItemClick(View itemView, int pos) {

                            // Reads from the list captured for this page, so pos refers to the
                            // rows this adapter was built with.
                            STKVARIANT item = data.get(pos);

                            if(item == null) return;

                            try {

                                if(CHECKED_ITEMS.isEmpty()) {

                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "0");
                                    intent.putExtra("STKVARIANT", item);
                                    SelectVariantActivity.this.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                    return;

                                }

                                CheckItem citem = new CheckItem();
                                citem.VARIANTCODE = item.VARIANTCODE;
                                citem.NAME = item.DESCRIPTION;

                                if(sDB.checkCheckedItem(citem)){

                                    item.CHECKED = false;
                                    sDB.deleteCheckedItems(citem);

                                }else{
                                    item.CHECKED = true;
                                    sDB.updateCheckedItem(citem);
                                }

                                objAdapter.updateItem(item);

                                CheckList();

                            } catch (Exception ex) {
                                dlg.ErrorDialog(ex.getMessage());
                            }

                        }

                        // A long press starts the checklist only while it is empty and
                        // allow_checklist is on. After that, long presses do nothing and taps do
                        // the toggling.
                        @Override
                        public void onItemLongClick(View itemView, STKVARIANT item) {

                            try {

                                if(!allow_checklist) return;

                                if(CHECKED_ITEMS.isEmpty() && item != null) {

                                    CheckItem citem = new CheckItem();
                                    citem.VARIANTCODE = item.VARIANTCODE;
                                    citem.NAME = item.DESCRIPTION;

                                    if(sDB.checkCheckedItem(citem)){

                                        item.CHECKED = false;
                                        sDB.deleteCheckedItems(citem);

                                    }else{
                                        item.CHECKED = true;
                                        sDB.updateCheckedItem(citem);
                                    }

                                    objAdapter.updateItem(item);
                                    CheckList();

                                }

                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }

                        }

                        // A button inside a row sends that row's variant to StockInfo, and any
                        // exception is shown as an error.
                        @Override
                        public void onButtonClick(View view, int pos) {

                            STKVARIANT item = data.get(pos);

                            if(item == null) return;

                            try {

                                StockInfo(item);

                            } catch (Exception ex) {
                                dlg.ErrorDialog(ex.getMessage());

                            }

                        }

                    });

                    // The list shows when the page has rows; otherwise the empty form shows.
                    ShowRecords(data.size() > 0);

                    // The search may report a failure through STKDB.DBERROR while still handing
                    // back a list, so the error is shown after the results.
                    if(!STKDB.DBERROR.isEmpty()){

                        dlg.ErrorDialog(STKDB.DBERROR);

                    }

                    // The label reads "Deselect All" only when every row on this page is already
                    // in sDB. An empty page leaves allSelected true, so it also reads "Deselect
                    // All".
                    runOnUiThread(() ->{

                        boolean allSelected = true;

                        for(STKVARIANT i : data) {

                            CheckItem c = new CheckItem();
                            c.VARIANTCODE = i.VARIANTCODE;
                            c.NAME = i.DESCRIPTION;

                            if (!sDB.checkCheckedItem(c)) {
                                allSelected = false;
                                break;
                            }

                        }

                        btnSelectAll.setText(allSelected ? "Deselect All" :  "Select All");

                    });

                } catch (Exception ex) {

                    // If building the page fails, the list is hidden, the status view is cleared
                    // and the error is shown.
                    ShowRecords(false);
                    dlg.StatusView(false,"");
                    dlg.ErrorDialog(ex.getMessage());

                }

            }

        };

        observable.subscribe(observer);

    }

    /**
     * Gets the image URLs on an IO thread. When offline, or when the call throws, an empty list
     * comes back and the user sees "No Images Found!!" instead of the slider.
     */
    private void ViewStockImages(String stockCode,String info){

        dlg.StatusView(true,"Loading <b>Images</b>...");

        Observable<List<String>> observable = Observable.fromCallable(() -> {

            List<String> imgList = new ArrayList<>();

                try {

                if(!Utils.isNetworkConnected(curActivity)) {
                    return imgList;
                }

                    return GENESIS.connection.GetStockImages_URL(stockCode,info, 800);

                }catch (Exception e) {
                e.fillInStackTrace();
            }

            return imgList;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observer<List<String>> observer = new Observer<List<String>>() {

            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable e) {

                dlg.ErrorDialog(e.getMessage());

            }

            @Override
            public void onNext(List<String> img) {

                dlg.StatusView(false,"");

                try {

                    if(!img.isEmpty()) {

                        GenesisDialog slider = new GenesisDialog(curActivity,Gravity.CENTER);

                        slider.setContentView(za.co.melsania.standalonetill.R.layout.dialog_imageslider);

                        TextView title = (TextView) slider.findViewById(za.co.melsania.standalonetill.R.id.title);
                        ViewPager viewPager = (ViewPager) slider.findViewById(za.co.melsania.standalonetill.R.id.viewPage);
                        ImageButton btnClose = (ImageButton) slider.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                        btnClose.setOnClickListener(l -> slider.dismiss());

                        ImageAdapter adapter = new ImageAdapter(curActivity, img);
                        viewPager.setAdapter(adapter);

                        // The dialog title uses info when it is non-empty and stockCode otherwise.
                        if(!info.isEmpty()) {

                            title.setText(Utils.fromHtml("CODE: " + info));

                        } else {

                            title.setText(Utils.fromHtml("CODE: " + stockCode));

                        }

                        slider.show();

                    }else {

                        dlg.ErrorDialog("No Images Found!!");

                    }

                } catch (Exception ex) {

                    dlg.ErrorDialog(ex.getMessage());

                }

            }

        };

        observable.subscribe(observer);

    }

    private void StockInfo(STKVARIANT item){

    }

    /**
     * Handles results from screens opened with this launcher, and ignores any result that is not
     * RESULT_OK. MSG is read after Message, so MSG wins if both are present.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    // Get the data from the returned intent
                    Intent intent = result.getData();

                    String Status = "";
                    String Value;
                    String Msg = "";

                    if(intent != null){

                        Bundle b = intent.getExtras();

                        if(b != null){

                            if(b.containsKey("Text")) Value = b.getString("Text");
                            if(b.containsKey("Status")) Status = b.getString("Status");
                            if(b.containsKey("Message")) Msg = b.getString("Message");
                            if(b.containsKey("MSG")) Msg = b.getString("MSG");
                        }

                        // Status starts as "", so a result with no Status extra matches no case.
                        // requireNonNull throws only if the extra is present with a null value.
                        switch (Objects.requireNonNull(Status).trim()){

                            // Status "0" shows the message as a success dialog and status "1"
                            // shows it as an error. An empty message shows nothing in either case.
                            case "0":

                                if(!Objects.requireNonNull(Msg).isEmpty()){


                                    dlg.SuccessDialog(Msg);

                                }

                                break;

                            case "1":

                                if(!Objects.requireNonNull(Msg).isEmpty()) {
                                    dlg.ErrorDialog(Msg);
                                }

                                break;

                            // "XX" is passed on to this screen's own caller with an empty Message,
                            // and this screen finishes.
                            case "XX":

                                Intent intent1 = new Intent();
                                intent1.putExtra("Status", "XX");
                                intent1.putExtra("Message", "");
                                curActivity.setResult(RESULT_OK, intent1);
                                curActivity.finish();

                                break;

                        }


                    }


                }

            });

}
