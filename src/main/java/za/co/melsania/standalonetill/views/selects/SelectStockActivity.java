/*
 * Shows a paged, searchable list of stock records for the user to pick from, and hands the choice
 * back to the calling activity. onCreate creates the databases, calls sDB.clearCheckedItems and
 * reads the launch extras in INI. It then wires the header, empty-view and list controls;
 * loadMain_Controls triggers the first RefreshMethod load. RefreshMethod runs a stockDB search or
 * browse on an io thread, then on the main thread rebuilds the page buttons, the adapter and its
 * click handlers. While CHECKED_ITEMS is empty a tap returns one STKMaster. Once items are
 * checked, taps toggle them in sDB, CheckList copies sDB's list into CHECKED_ITEMS and the submit
 * bar, and Ok returns only a STKMASTERS flag.
 */
package za.co.melsania.standalonetill.views.selects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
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
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.views.widgets.ImageAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerStockSelAdapter;

/**
 * The dlg helper, used here for status, error and success dialogs, is not declared in this class,
 * so it comes from MyAppActivity or one of its ancestors.
 */
public class SelectStockActivity extends MyAppActivity {

    /**
     * Holds the checked-item records. Taps, long presses and Select All add and remove rows
     * through it, CheckList reads them back, and every new adapter receives it.
     */
    private SQLliteDB sDB;
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    hubDB myDB;
    /**
     * Runs the stock queries and exposes paging state (TOTAL_PAGES, PAGE_NUM) and DBERROR, which
     * are read right after each load.
     */
    private stockDB STKDB;
    /**
     * Set to this in onCreate; used as the Context for views and dialogs and as the target of
     * setResult and finish.
     */
    private MyAppActivity curActivity;
    /**
     * Supplies USERGROUP and DEFWH for the warehouse choice in RefreshMethod, and VATINDICATOR for
     * the adapter.
     */
    private LOCAL_SESSION session;

    private TextInputEditText edtWords;
    private Button btnSelectAll , btnOk ;
    /**
     * Replaced on every load, so Select All and updateItem only ever act on the rows of the page
     * currently shown.
     */
    private RecyclerStockSelAdapter objAdapter;
    private RecyclerView listDoc;
    /**
     * Container for the page buttons; ShowPagination empties and refills it on each load.
     */
    private LinearLayout vwPager;

    /**
     * vwChecklist is the submit bar, visible only while the checked list is non-empty and
     * allow_checklist is true.
     */
    private View EmptyView, vwChecklist;
    private TextView MessageEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView txtFooter;

    /**
     * Taken from the PRICECODE extra, else from entry 6 of GENESIS.BR_Param, else "01"; see INI.
     */
    private String PRICECODE;
    /**
     * Taken from the WH extra, else from entry 1 of GENESIS.BR_Param, else "01". It is passed to
     * both queries next to main_wh.
     */
    private String WH = "";
    /**
     * Recomputed at the start of every RefreshMethod call: an empty string for the ADM user group,
     * otherwise the session's DEFWH.
     */
    String main_wh = "";
    /**
     * Remembers the page of the latest load so that a swipe refresh reloads the same page instead
     * of page 1.
     */
    private int last_page = 1;
    /**
     * Page size handed to both stockDB queries, so each load asks for at most 10 records of the
     * requested page.
     */
    private final int pagemax = 10;
    /**
     * Search text from the WORD extra, the Enter key or the full keyboard; RefreshMethod turns
     * null into "".
     */
    private String query;

    /**
     * When false, CheckList hides the submit bar and empties CHECKED_ITEMS, and long presses
     * cannot start a selection, so taps always return a single record.
     */
    private boolean allow_checklist  = true;
    /**
     * True selects stockDB.searchSTKMasters; false selects browserSTKMasters.
     */
    private boolean full_search = false;
    private boolean show_cost  = false;

    /**
     * Codes passed to both queries; the empty default keeps the for-each logging loop and the
     * query arguments non-null when no extra is given.
     */
    private String[] IGNORE_CODES = {};
    /**
     * A snapshot of sDB's checked items taken by CheckList. Whether it is empty decides if a tap
     * returns a record or toggles a check.
     */
    private List<CheckItem> CHECKED_ITEMS = new ArrayList<>();

    /**
     * Returns Status "0" with no stock extra, so the caller receives a result but no selection.
     * The power button and the back key both end up here.
     */
    void Out() {
        Intent intent = new Intent();
        intent.putExtra("Status","0");
        curActivity.setResult(Activity.RESULT_OK, intent);
        curActivity.finish();
    }

    /**
     * Extras override the defaults first. Only after that are empty WH and PRICECODE values filled
     * from branch parameters and then from "01". A key that is absent leaves the field's initial
     * value.
     */
    void INI() {
        try {
            /////////// INTENT HOOKS
            final Bundle b = getIntent().getExtras();
            if (b != null) {
                if (b.containsKey("ALLOW_CHECKLIST")) {
                    allow_checklist = b.getBoolean("ALLOW_CHECKLIST");
                }
                if (b.containsKey("FULL_SEARCH")) {
                    full_search = b.getBoolean("FULL_SEARCH");
                }
                if (b.containsKey("SHOW_COSTS")) {
                    show_cost = b.getBoolean("SHOW_COSTS");
                }
                if (b.containsKey("WORD")) {
                    query = b.getString("WORD");
                }
                if (b.containsKey("PRICECODE")) {
                    PRICECODE = b.getString("PRICECODE");
                }
                if (b.containsKey("WH")) {
                    WH = b.getString("WH");
                }
                if (b.containsKey("IGNORE_CODES")) {
                    IGNORE_CODES = b.getStringArray("IGNORE_CODES");
                }
            }

            // Re-initialising here, before the fallbacks below, makes them read BR_Param after any
            // restart has refreshed it.
            if ( GENESIS.NeedsRestart()) {
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            }

            if (WH == null || WH.isEmpty()) {
                WH = Utils.Number_Map_String(GENESIS.BR_Param, 1);
            }
            // Example: no PRICECODE extra and an empty entry 6 in BR_Param leave PRICECODE empty
            // here, so the next check sets it to "01".
            if (PRICECODE == null || PRICECODE.isEmpty()) {
                PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param, 6);
            }
            if (PRICECODE == null || PRICECODE.isEmpty()) {
                PRICECODE = "01";
            }
            if (WH == null || WH.isEmpty()) {
                WH = "01";
            }
            // Every query reads GENESIS.CurrentProfile.CO and BRANCH, so without a profile the
            // activity is asked to finish.
            if (GENESIS.CurrentProfile == null) {
                curActivity.finish();
            }

        }catch (Exception ex) {
            throw ex ;
        }
    }

    /**
     * These view ids come from the genesissystems library's R, not the app's R, so the header
     * layout must include that library's views.
     */
    void loadHeader_Controls() {

        final ImageView btnExit  = findViewById(za.co.melsania.genesissystems.R.id.btnPower);
        final TextView txtTitle  = findViewById(za.co.melsania.genesissystems.R.id.txtHeader);

        txtTitle.setText(Utils.fromHtml("Stock"));

        btnExit.setOnClickListener(view -> Out());

    }

    //*** Empty View Controls****************************************************//
    void loadEmpty_Controls(){
        EmptyView =  findViewById(R.id.EmptyForm);
        MessageEmpty =  findViewById(R.id.txtEmpty);
    }
    /**
     * Also resets the empty-view message each time. Exactly one of the list and the empty view is
     * visible afterwards.
     */
    private void ShowRecords(boolean has_records) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if ( has_records ) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Must run after loadEmpty_Controls, because the load started at its end reports back through
     * ShowRecords, which uses EmptyView and MessageEmpty.
     */
    void loadMain_Controls(){
        btnSelectAll  = findViewById(R.id.btnSelectAll);
        btnOk  = findViewById(R.id.btnOk);
        vwChecklist  = findViewById(R.id.vwChecklist);

        edtWords = findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);


        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);

        txtFooter = findViewById(R.id.txtFooter);
       btnSelectAll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               // The button's own label holds the mode: any label other than "Deselect All",
               // ignoring case, means the press selects every row on the page.
               String current_text = btnSelectAll.getText().toString() ;
               boolean selectall = !current_text.equalsIgnoreCase("Deselect All");

               // Only the rows of the page on screen are touched. Checked items from other pages
               // stay in sDB, and CheckList counts them all.
               for (int i = 0; i < objAdapter.getItemCount(); i++) {
                   final STKMaster posObj = objAdapter.getItem(i);
                   if (posObj != null) {
                       CheckItem checkItem = new CheckItem();
                       checkItem.STOCKCODE = posObj.STOCKCODE;
                       checkItem.LINKCODE = posObj.LINKCODE;
                       checkItem.SPLITCODE = String.valueOf(posObj.SplitCode);
                       checkItem.NAME = posObj.DESCRIPTION1;

                       // Each write is guarded by checkCheckedItem, so only unchecked rows are
                       // added and only checked rows are removed.
                       if (selectall) {
                           if(!sDB.checkCheckedItem(checkItem) ) {
                               posObj.CHECKED = true;
                               sDB.updateCheckedItem(checkItem);
                           }
                       } else {
                           if(sDB.checkCheckedItem(checkItem) ) {
                               posObj.CHECKED = false ;
                               sDB.deleteCheckedItems(checkItem);
                           }
                       }

                       // Called for every non-null row, changed or not, so each row redraws with
                       // its CHECKED flag.
                       objAdapter.updateItem(posObj);
                   }
               }

               // Flips the label to the opposite action, then CheckList refreshes the submit count
               // and bar visibility.
               btnSelectAll.setText(selectall ? "Deselect All" : "Select All");
               CheckList();

           }
       });
       // Returns only STKMASTERS = true with Status "0". The checked items themselves are not put
       // in the Intent.
       btnOk.setOnClickListener((View view) ->
       {
           try {
                  Intent intent = new Intent();
                  intent.putExtra("Status","0");
                  intent.putExtra("STKMASTERS" , true);
                  setResult(Activity.RESULT_OK, intent);
                  curActivity.finish();
           } catch (final Exception e) {
               dlg.ErrorDialog(e.getMessage());
           }
       });

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // The swipe spinner stops at once; the dlg status view started by RefreshMethod shows the
        // loading state instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod( last_page );
        });

        // Only key-down events count, so one press of Enter or Search searches once. Returning
        // true consumes the key; other keys return false and reach the field as normal.
        edtWords.setOnKeyListener((view, keyCode, event) -> {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // The trimmed text becomes the new query and the load restarts at page 1,
                    // since the old page number may not exist for the new results.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod( 1 );
                    return true;
                }
            }
            return false;
        });

         // Shows the WORD extra, if any, before the first load so the field matches the query
         // being run.
         edtWords.setText(query);
        // The full keyboard's result map holds the status at index 0, a message at index 1 and the
        // typed text at index 2. Only status "0" applies the text and reloads from page 1;
        // anything else shows the message as an error.
        edtWords.setOnClickListener((View view) ->
        {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords,true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> ActionMap) {
                        final String Status = Utils.Number_Map_String(ActionMap, 0);
                        final String Message = Utils.Number_Map_String(ActionMap, 1);
                        final String Text = Utils.Number_Map_String(ActionMap, 2);
                        if ( Status.equalsIgnoreCase("0") ) {
                            edtWords.setText(Text);
                            query = Text ;
                            RefreshMethod( 1 );
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (final Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // First load of page 1. CheckList then sets the submit bar from whatever sDB holds at this
        // point.
        RefreshMethod( 1 );
        edtWords.requestFocus();

        CheckList();
    }

    /**
     * Writes the footer and builds a window of page buttons around page: "<<", one page before,
     * the current page, one page after and ">>". Example: TOTAL_PAGES 5 and page 3 give "<<"(1),
     * 2, 3, 4, ">>"(5). Page 1 gives 1, 2, ">>". Page 5 gives "<<", 4, 5.
     */
    private void ShowPagination( int page, List<STKMaster> posMaster ) {

        int pg_start = 1 ;
        int pg_ad = 2 , pg_end = 0 ;

        // With a page count the footer reads PAGE_NUM/TOTAL_PAGES from stockDB; otherwise it shows
        // the number of rows returned.
        if ( STKDB.TOTAL_PAGES > 0)
        {
            txtFooter.setText(Utils.fromHtml("<b>" + STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES + "</b>"));
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + posMaster.size() + "</b>"));
        }

        // Cleared first so that buttons from the previous load do not pile up.
        vwPager.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(5, 5, 5, 5);

        // Buttons appear only for more than one page and an in-range page. A single page, or a
        // page past TOTAL_PAGES, gets only the footer.
        if ( STKDB.TOTAL_PAGES > 0 && STKDB.TOTAL_PAGES > 1  && page <= STKDB.TOTAL_PAGES  ) {

            boolean is_first = false ;

            // pg_end is used as an exclusive bound, so with pg_ad 2 at most one page after the
            // current one is shown.
            pg_end = page + pg_ad ;

            if ( page > 1) {

                Button btnFirst = new Button(curActivity);
                btnFirst.setLayoutParams(params);
                // Each page button keeps its target page as an Integer tag, and its listener casts
                // the tag back to load that page.
                btnFirst.setTag(1);
                btnFirst.setText("<<");
                btnFirst.setHint("First Page");
                btnFirst.setOnClickListener(v -> {
                    final Object paramPage = v.getTag();
                    RefreshMethod( (Integer) paramPage );
                });
                vwPager.addView(btnFirst);

                pg_start = page - 1 ;

                // pg_start is page - 1, so this loop runs once, and the i > 0 guard skips page 0.
                for (int i = pg_start; i < page; i++) {
                    if ( i > 0 ) {
                        Button btnTag = new Button(curActivity);
                        btnTag.setLayoutParams(params);
                        btnTag.setTag(i);
                        btnTag.setText(String.valueOf(i));
                        btnTag.setHint("Page " + i );
                        btnTag.setOnClickListener(v -> {
                            final Object paramPage = v.getTag();
                            RefreshMethod( (Integer) paramPage );
                        });
                        vwPager.addView(btnTag);
                    }
                }

                is_first = true ;

            }

            // The current page always gets an accent-styled button with no click listener, so
            // tapping it does nothing. All three branches build the same button.
            if ( is_first) {
                Button btnCurrent = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                btnCurrent.setLayoutParams(params);
                btnCurrent.setTag(page);
                btnCurrent.setText(String.valueOf(page));
                btnCurrent.setHint("Page " + page );
                vwPager.addView(btnCurrent);
            } else {
                if ( page == STKDB.TOTAL_PAGES) {
                    Button btnCurrent = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null,R.style.buttonAccent);
                    btnCurrent.setLayoutParams(params);
                    btnCurrent.setTag(page);
                    btnCurrent.setText(String.valueOf(page));
                    btnCurrent.setHint("Page " + page );
                    vwPager.addView(btnCurrent);
                } else {
                    Button btnCurrent = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null,R.style.buttonAccent);
                    btnCurrent.setLayoutParams(params);
                    btnCurrent.setTag(page);
                    btnCurrent.setText(String.valueOf(page));
                    btnCurrent.setHint("Page " + page );
                    vwPager.addView(btnCurrent);
                }
            }

            // Runs from page + 1 up to pg_end - 1 and skips numbers past TOTAL_PAGES, so the last
            // page gets no next button.
            for (int i = page + 1; i < pg_end; i++) {
                if ( i<= STKDB.TOTAL_PAGES ) {
                    Button btnTag = new Button(curActivity);
                    btnTag.setLayoutParams(params);
                    btnTag.setTag(i);
                    btnTag.setText(String.valueOf(i));
                    btnTag.setHint("Page " + i);
                    btnTag.setOnClickListener(v -> {
                        final Object paramPage = v.getTag();
                        RefreshMethod((Integer) paramPage);
                    });
                    vwPager.addView(btnTag);
                }
            }

            // ">>" is tagged with TOTAL_PAGES and appears only when a later page exists.
            if (page < STKDB.TOTAL_PAGES ) {

                Button btnLast = new Button(curActivity);
                btnLast.setLayoutParams(params);
                btnLast.setTag(STKDB.TOTAL_PAGES);
                btnLast.setText(">>");
                btnLast.setHint("Last Page");
                btnLast.setOnClickListener(v -> {
                    final Object paramPage = v.getTag();
                    RefreshMethod( (Integer) paramPage);
                });

                vwPager.addView(btnLast);
            }

        }

    }

    /**
     * The helpers must exist before INI and the control loaders run. sDB.clearCheckedItems is
     * called before the first load. Any exception from these steps, including one rethrown by INI,
     * ends in an error dialog instead of a crash.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_stock);
        try {
            curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            sDB = new SQLliteDB(curActivity);

            Binding();
            session = new LOCAL_SESSION(curActivity);
            sDB.clearCheckedItems();

            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        } catch ( final Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * The back key returns the same empty Status "0" result as the power button.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * Each close has its own try block, so a failure closing myDB does not stop sDB from being
     * closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            myDB.close();
        } catch ( Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            sDB.close();
        } catch ( Exception ex) {
            ex.fillInStackTrace();
        }
    }


    /**
     * Reloads CHECKED_ITEMS from sDB and sets the bar's visibility and the submit label. Example:
     * one item gives "Submit 1 Item", three give "Submit 3 Items". Exceptions are swallowed, so a
     * failed read leaves the previous state.
     */
    private void CheckList() {
       try {

           if ( !allow_checklist ) {
               vwChecklist.setVisibility(View.GONE);
               CHECKED_ITEMS.clear();
               return;
           }

           // Replaces the list reference, so code holding the previous list keeps the old
           // snapshot.
           CHECKED_ITEMS = sDB.getCheckedItems();

           if (CHECKED_ITEMS.isEmpty() ) {
               vwChecklist.setVisibility(View.GONE);

           } else {
              vwChecklist.setVisibility(View.VISIBLE);
           }

           // A count of 0 would read "Items", but the bar is hidden in that case.
           btnOk.setText(Utils.fromHtml("Submit <b>" + CHECKED_ITEMS.size() + "</b> " + ( CHECKED_ITEMS.size() > 1 ? "Items" : "Item" ) )  ) ;

       } catch ( Exception ex )
       {
           ex.fillInStackTrace();
       }

    }

    /**
     * last_page is updated before the query runs, so a swipe refresh during a load retries the
     * newest request. filter is passed to searchSTKMasters empty.
     */
    private void RefreshMethod( final int page) {
        if ( query == null )  query = "" ;
        last_page = page ;

        final HashMap<String, String> filter = new HashMap<>();

        dlg.StatusView(true, "Loading Records...");

        main_wh = "" ;
        // Any user group other than ADM (ignoring case) passes the session's DEFWH as main_wh; ADM
        // passes an empty string.
        if( !session.USERGROUP.equalsIgnoreCase("ADM") ) {
            main_wh = session.DEFWH ;
        }

        // Logs each ignored code at error level on every load.
        for (String ignorecode: IGNORE_CODES) {
             Log.e("IGNORE_CODE", ignorecode);
        }

        // fromCallable emits the single query result. The query runs on the io scheduler and the
        // UI work in onNext runs on the main thread.
        Observable.fromCallable(() -> {
          if ( full_search == true ) {
              return STKDB.searchSTKMasters(false, true, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE,main_wh , WH, filter, query, IGNORE_CODES , page ,  pagemax);
          } else {
              return STKDB.browserSTKMasters(true, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE, main_wh,  WH, query, IGNORE_CODES, page, pagemax);
          }
        } )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final List<STKMaster> posMaster) {
                        dlg.StatusView(false, "");
                        try {
                             //********************************** Pagination ******************************************//
                            ShowPagination( page ,posMaster);

                            // Each load builds a fresh adapter from the new list and hands it sDB,
                            // the session VAT indicator and show_cost.
                            objAdapter = new RecyclerStockSelAdapter(sDB, posMaster , session.VATINDICATOR  , show_cost);

                            listDoc.setAdapter(objAdapter);

                            objAdapter.setOnClickListener(new RecyclerStockSelAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {

                                    // position indexes this load's posMaster, which the listener
                                    // captured when it was created.
                                    final STKMaster posObj = posMaster.get(position);

                                    if (posObj != null) {
                                        try {

                                            // With nothing checked, a tap returns the chosen
                                            // STKMaster as the STKMASTER extra with Status "0" and
                                            // closes the screen.
                                            if (CHECKED_ITEMS.isEmpty()) {

                                                Intent intent = new Intent();
                                                intent.putExtra("Status", "0");
                                                intent.putExtra("STKMASTER", posObj);
                                                setResult(Activity.RESULT_OK, intent);
                                                curActivity.finish();
                                            } else {

                                                    // Once a selection exists, a tap toggles the row in
                                                    // sDB instead of returning it, then CheckList
                                                    // updates the count.
                                                    CheckItem checkItem = new CheckItem();
                                                    checkItem.STOCKCODE = posObj.STOCKCODE;
                                                    checkItem.LINKCODE = posObj.LINKCODE;
                                                    checkItem.SPLITCODE = String.valueOf(posObj.SplitCode);
                                                    checkItem.NAME = posObj.DESCRIPTION1;

                                                    if (sDB.checkCheckedItem(checkItem)) {
                                                        posObj.CHECKED = false;
                                                        sDB.deleteCheckedItems(checkItem);
                                                    } else {
                                                        posObj.CHECKED = true;
                                                        sDB.updateCheckedItem(checkItem);
                                                    }

                                                    objAdapter.updateItem(posObj);
                                                    CheckList();

                                            }

                                        } catch (final Exception e) {
                                            dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onItemLongClick(View v, STKMaster posObj) {
                                    try {

                                        // A long press starts multi-select only while the
                                        // checklist is allowed and nothing is checked yet. After
                                        // the first check, later toggles come from taps.
                                        if ( allow_checklist && CHECKED_ITEMS.isEmpty() ) {

                                               if (posObj != null) {
                                                   CheckItem checkItem = new CheckItem();
                                                   checkItem.STOCKCODE = posObj.STOCKCODE;
                                                   checkItem.LINKCODE = posObj.LINKCODE;
                                                   checkItem.SPLITCODE = String.valueOf(posObj.SplitCode);
                                                   checkItem.NAME = posObj.DESCRIPTION1;

                                                   if (sDB.checkCheckedItem(checkItem) == true) {
                                                       posObj.CHECKED = false;
                                                       sDB.deleteCheckedItems(checkItem);
                                                   } else {
                                                       posObj.CHECKED = true;
                                                       sDB.updateCheckedItem(checkItem);
                                                   }

                                                   objAdapter.updateItem(posObj);
                                                   CheckList();
                                               }
                                            }

                                    } catch (final Exception e) {
                                        // Errors from a long press are swallowed without a dialog.
                                        e.fillInStackTrace();
                                    }
                                }

                                @Override
                                public void onButtonClick(View v, int position) {

                                    // The row's button sends the record to StockInfo; errors show
                                    // a dialog.
                                    final STKMaster posObj = posMaster.get(position);

                                    if (posObj != null) {
                                        try {
                                           StockInfo(posObj);
                                        } catch (final Exception e) {
                                            dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }
                            });

                            // Runs after the adapter is set, so an empty result swaps the list for
                            // the empty view.
                            ShowRecords(!posMaster.isEmpty());

                            // A stockDB error is reported after the rows are shown, so partial
                            // results stay visible under the dialog.
                            if ( !STKDB.DBERROR.isEmpty() ) {
                                dlg.ErrorDialog(STKDB.DBERROR);
                            }

                            // The label reads "Deselect All" only if every row on this page is
                            // already checked. An empty page skips the loop and also gets
                            // "Deselect All".
                            runOnUiThread(() -> {
                                boolean all_checked = true;
                                for (final STKMaster posObj : posMaster) {
                                    CheckItem checkItem = new CheckItem();
                                    checkItem.STOCKCODE = posObj.STOCKCODE;
                                    checkItem.LINKCODE = posObj.LINKCODE;
                                    checkItem.SPLITCODE = String.valueOf(posObj.SplitCode);
                                    checkItem.NAME = posObj.DESCRIPTION1;

                                    if (!sDB.checkCheckedItem(checkItem)) {
                                        all_checked = false;
                                        break;
                                    }
                                }
                                btnSelectAll.setText(all_checked ? "Deselect All" : "Select All"  );
                            });

                        } catch (final Exception e) {
                            // On any failure while showing the results, the list is hidden, the
                            // status view closed and the message shown.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches image URLs on an io thread, but only when the network is connected. No connection,
     * or an exception, yields an empty list, which leads to "No Images Found!!".
     */
    private void ViewStockImages(final String stockcode, String linkcode) {
        dlg.StatusView(true, "Loading <b>Images</b>...");
        Observable.fromCallable(() -> {
            final List<String> ImageUrls = new ArrayList<String>();
            try {
                if ( Utils.isNetworkConnected(curActivity) ) {
                    return GENESIS.connection.GetStockImages_URL(stockcode, linkcode, 800);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return ImageUrls ;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final List<String> ImageUrls) {
                        dlg.StatusView(false, "");
                        try {

                            if ( !ImageUrls.isEmpty() ) {

                                final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                dialog.setContentView(R.layout.dialog_imageslider);
                                final TextView txtCode  = dialog.findViewById(R.id.title);
                                final ViewPager viewPager  = dialog.findViewById(R.id.viewPage);
                                final ImageButton btnClose = dialog.findViewById(R.id.btnClose);

                                btnClose.setOnClickListener(view -> dialog.dismiss());

                                viewPager.setAdapter(new ImageAdapter(curActivity, ImageUrls));

                                // The title prefers linkcode and falls back to stockcode when it
                                // is empty; linkcode must not be null, because isEmpty is called
                                // on it.
                                if ( !linkcode.isEmpty() ) {
                                    txtCode.setText(Utils.fromHtml("CODE: " + linkcode));
                                } else {
                                    txtCode.setText(Utils.fromHtml("CODE: " + stockcode));
                                }

                                dialog.show();
                            } else {
                                dlg.ErrorDialog("No Images Found!!");
                            }

                        } catch (Exception ex )
                        {
                            dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

     /**
      * Receives the row whose button was pressed in onButtonClick.
      */
     private void StockInfo(final STKMaster posObj){
     }


    /**
     * Registered as a field initializer, which runs before onCreate, as the Activity Result API
     * requires. The callback handles only RESULT_OK results that carry data; "MSG" overrides
     * "Message" when both are present.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        final Intent data = result.getData();
                        if ( data == null) {
                            return;
                        }

                        String Message = "", Status = "";
                        Bundle b = data.getExtras();

                        if (b != null) {
                            if (b.containsKey("Text")) {
                                b.getString("Text");
                            }

                            if ( b.containsKey("Status")) {
                                Status = b.getString("Status");
                            }

                            if (b.containsKey("Message")) {
                                Message = b.getString("Message");
                            }

                            if (b.containsKey("MSG")) {
                                Message = b.getString("MSG");
                            }
                        }

                        // A missing Status stays "" and matches no case, so nothing happens. An
                        // empty Message shows no dialog.
                        switch (Objects.requireNonNull(Status).trim()) {

                            case "0":
                                if (!Objects.requireNonNull(Message).isEmpty()) {
                                    dlg.SuccessDialog(Message);
                                }
                                break;
                            case "1":
                                if (!Objects.requireNonNull(Message).isEmpty()) {
                                    dlg.ErrorDialog(Message);
                                }
                                break;
                            // "XX" is passed on to this screen's caller with an empty Message, and
                            // this activity finishes as well.
                            case "XX": {
                                Intent intent = new Intent();
                                intent.putExtra("Status", "XX");
                                intent.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, intent);
                                curActivity.finish();
                            }
                        }
                    }
                }
            });

}
