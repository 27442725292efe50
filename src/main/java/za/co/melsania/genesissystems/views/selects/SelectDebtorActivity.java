/*
 * Lets the user pick a debtor account from a searchable list shown ten rows per page, and returns
 * the confirmed choice to the calling screen. onCreate runs INI to read the intent filters,
 * optionally pins a sales rep (from the stored user record or the session) when system setting 959
 * is "Y", and then builds the header, empty view and list controls. RefreshMethod is the single
 * entry point for loading: it queries accountDB on an IO thread, rebuilds the pager and adapter on
 * the main thread, and adds the cash account first for DEBQOT or DEBSOR documents. Search text in
 * query, the page in last_page and the DEF_* filters are shared by the search box, swipe refresh,
 * pager buttons and RefreshMethod.
 */
package za.co.melsania.genesissystems.views.selects;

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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.SelectActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerDebtorSelAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class SelectDebtorActivity extends SelectActivity
{
    /**
     * In this multi-declaration only DEF_ROUTE gets the "" initializer; the other four start as
     * null, which is why loadHeader_Controls and RefreshMethod check them for null before use.
     */
    String DEF_SALE_REP,DEF_AREA,DEF_CASH_ACCOUNT,DEF_REGION,DEF_ROUTE = "";
    DEBArea AREA_OBJ;
    String ACTION_TYPE = "";
    private accountDB ACCDB;
    private RecyclerDebtorSelAdapter objAdapter;
    /**
     * Transaction type passed in by the caller; it decides whether the cash account is added to
     * the list and is returned unchanged in the result Intent.
     */
    SysTxTp curTXTP;
    /**
     * When non-empty, this rep replaces DEF_SALE_REP inside each search, so the list is limited to
     * that rep's customers whatever filter the caller passed.
     */
    String SALE_REP = "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_debtor);
        try{
            curActivity = this;
            // Both database helpers must exist before INI and the header code call myDB; INI runs
            // before any view is loaded so the intent filters are set when RefreshMethod first
            // runs.
            myDB = new hubDB(curActivity); ACCDB = new accountDB(curActivity); Binding(); INI();
            // INI has already called Out() when no profile could be loaded; returning here skips
            // the rep lookup and control loading, which dereference CurrentProfile.
            if (GENESIS.CurrentProfile == null) {return;}

            //If SysUser Configured
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 959).equalsIgnoreCase("Y")) {
                // Get Session Object
                LOCAL_SESSION session = new LOCAL_SESSION(curActivity);
                // USE DEFAULT REP ON USER
                SysUser Obj = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
                // CHECK IF NOT NULL
                if ((Obj != null) && Obj.DEFSALESREP != null && Obj.USERGROUP != null && !Obj.USERGROUP.equalsIgnoreCase("ADM"))
                {
                    // USE DEFAULT ASSIGNED SALE REP
                    SALE_REP = Obj.DEFSALESREP;
                }
                // Fallback: if the user record gave no rep, non-ADM sessions use the session's own
                // rep. An ADM user keeps SALE_REP as "", so for example an admin with DEF_SALE_REP
                // "" sees every rep's customers.
                if ((SALE_REP == null || SALE_REP.isEmpty()) && !session.USERGROUP.equalsIgnoreCase("ADM"))
                {
                    // USE CURRENT USER'S SALE REP
                    SALE_REP = session.SALESREP;
                }
            }

            // Header first because it may load AREA_OBJ; loadMain_Controls comes last because it
            // binds the list views and fires the first RefreshMethod(1).
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }catch (Exception ignored){
            // Any setup failure, including a database error, is shown as a dialog and the screen
            // stays open in whatever state it reached.
            dlg.ErrorDialog(ignored.getMessage());
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        try{
            // Closes the accountDB opened in onCreate; a failure here is swallowed so destruction
            // always completes.
            ACCDB.close();
        }catch (Exception ignored){
            ignored.fillInStackTrace();
        }
    }

    /**
     * Reads the optional caller extras (TXTP, SALE_REP, AREA, REGION, ROUTE, ACTION_TYPE), ensures
     * the global GENESIS state is initialised, and loads the cash account code from company
     * parameter 76.
     */
    void INI()
    {
        // CHECK INCOMING INTENT | PARAMETERS
        Bundle extras = getIntent().getExtras(); if (extras != null){
            if (extras.containsKey("TXTP")){
                curTXTP = (SysTxTp) extras.get("TXTP");
            }
            if (extras.containsKey("SALE_REP")) {DEF_SALE_REP = extras.getString("SALE_REP", "");}
            if (extras.containsKey("AREA")) {DEF_AREA = extras.getString("AREA", "");}
            if (extras.containsKey("REGION")) {DEF_REGION = extras.getString("REGION", "");}
            if (extras.containsKey("ROUTE")) {DEF_ROUTE = extras.getString("ROUTE", "");}
            if (extras.containsKey("ACTION_TYPE")) {ACTION_TYPE = extras.getString("ACTION_TYPE");}
        }

        // The search box text and the searchDEBMasters call both read query, so it is kept
        // non-null from the start.
        if (query == null){query = "";}
        // Re-initialises the global app state with the current app id and module when GENESIS
        // reports it needs it; otherwise CurrentProfile could be missing below.
        if(GENESIS.NeedsRestart())
        {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
        if (GENESIS.CurrentProfile == null) {Out(); return;}
        // Company parameter 76 holds the cash account code used both as a search argument and as
        // the key for the row added for quotes and sales orders.
        DEF_CASH_ACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);
    }

    void loadHeader_Controls()
    {
        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        if (DEF_AREA != null && !DEF_AREA.isEmpty())
        {
            AREA_OBJ = myDB.getDEBArea(GENESIS.CurrentProfile.CO, DEF_AREA);
            // Example: area "A1" with description "North" gives "North's Customers" with Customers
            // in bold; if the area is not found or its description is empty, it shows "Area A1's
            // Customers".
            if (AREA_OBJ != null && !AREA_OBJ.DESCRIPTION.isEmpty()) {txtHeader.setText(Utils.fromHtml(AREA_OBJ.DESCRIPTION + "'s <strong>Customers</strong>"));}else{txtHeader.setText(Utils.fromHtml("Area " + DEF_AREA + "'s <strong>Customers</strong>")); }
        }else{txtHeader.setText(Utils.fromHtml("Customers"));}

        btnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Out();
            }
        });
    }

    /**
     * Toggles between the list and the empty view; the empty message is reset on every call so it
     * is set before the empty view can be shown.
     */
    private void ShowRecords(boolean show)
    {
        MessageEmpty.setText(Utils.fromHtml("No Customer Found!!"));
        if (show)
        {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else
           {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
           }
    }

    /**
     * Binds the list, pager, footer and search views (fields kept on the base activity), wires the
     * refresh, enter-key and tap-to-keyboard handlers, then loads page 1 and focuses the search
     * box.
     */
    void loadMain_Controls()
    {
        edtWords = findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);
        vwPager = (LinearLayout) findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh()
            {
                // The spinner is stopped at once because RefreshMethod shows its own status view;
                // reloading last_page keeps the current page and filters.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            }
        });
        edtWords.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of Enter or Search triggers, so one key press runs one search
                // instead of two (down and up).
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)))
                {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    // A new search text changes the page count, so it always restarts at page 1.
                    RefreshMethod(1);
                    return true;
                }
                return false;
            }
        });
        edtWords.setText(query);
        // Tapping opens the full keyboard; its callback returns index 0 as the status, 1 as the
        // message and 2 as the value, and status "0" means a value was entered.
        edtWords.setOnClickListener(view -> {
            try{
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback()
                {
                    @Override public void onActionComplete(SparseArray<String> data)
                    {
                        String status = Utils.Number_Map_String(data, 0);
                        String message = Utils.Number_Map_String(data, 1);
                        String val = Utils.Number_Map_String(data, 2);
                        // Process Returned Data
                        if (status.equalsIgnoreCase("0")){
                            edtWords.setText(val);
                            query = val;
                            // Focus is requested again after the reload so the hardware Enter key
                            // keeps working on the search box.
                            RefreshMethod(1); edtWords.requestFocus();
                        }else{
                            curActivity.dlg.ErrorDialog(message);
                        }
                    }
                    @Override public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });
        // Load Area Info if any
        if (DEF_AREA != null && !DEF_AREA.isEmpty())
        {
            AREA_OBJ = myDB.getDEBArea(GENESIS.CurrentProfile.CO, DEF_AREA);
        }

        // LOAD DATA
        RefreshMethod(1);
        edtWords.requestFocus();
    }


    /**
     * Draws the footer and pager from ACCDB.PAGE_NUM and TOTAL_PAGES, which the last
     * searchDEBMasters call sets, so it must run after that search. For page 5 of 10 the pager is
     * "<< 4 [5] 6 7 >>"; for page 1 of 3 it is "[1] 2 3 >>"; for page 3 of 3 it is "<< 2 [3]". A
     * single page shows "1/1" with no buttons, and zero pages shows the record count instead.
     */
    private void ShowPagination(int page, List<DEBMaster> objects)
    {
        if (ACCDB.TOTAL_PAGES > 0)
        {
            txtFooter.setText((Utils.fromHtml("<b>" + ACCDB.PAGE_NUM + "/" + ACCDB.TOTAL_PAGES + "</b>")));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            if ((ACCDB.TOTAL_PAGES > 0) && ACCDB.TOTAL_PAGES != 1 && page <= ACCDB.TOTAL_PAGES)
            {
                // r_page_count is an exclusive bound, so at most two pages after the current one
                // get buttons.
                int r_page_count = page + 2; boolean cur_started = false;
                // Only pages after the first get the "<<" button (tag 1) and a button for the one
                // previous page.
                if (page > 1) {
                    Button button = new Button(curActivity);
                    button.setLayoutParams(params); button.setTag(1);
                    button.setText("<<");
                    button.setHint("First Page");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RefreshMethod((Integer) v.getTag());
                        }
                    });
                    vwPager.addView(button);
                    // This loop runs only for X = page - 1, which gives exactly one previous-page
                    // button.
                    for (int X = page - 1; X < page; X++) {
                        if (X <= 0) {continue;}
                        Button _button = new Button(curActivity);
                        _button.setLayoutParams(params);
                        _button.setTag(X); _button.setText(String.valueOf(X)); _button.setHint("Page " + X);
                        _button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RefreshMethod((Integer) v.getTag());
                            }
                        });
                        vwPager.addView(_button);
                    }
                }else{cur_started=true;}

                // All three branches add the same accent-styled button for the current page; it
                // has no click listener, so tapping it does not reload.
                if (cur_started)
                {
                    Button button = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    button.setLayoutParams(params);
                    button.setTag(page);
                    button.setText(String.valueOf(page));
                    button.setHint("Page " + page);
                    vwPager.addView(button);
                } else if (page == ACCDB.TOTAL_PAGES) {
                    Button button = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    button.setLayoutParams(params);
                    button.setTag(page);
                    button.setText(String.valueOf(page));
                    button.setHint("Page " + page);
                    vwPager.addView(button);
                }
                else{
                    Button button = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    button.setLayoutParams(params);
                    button.setTag(page);
                    button.setText(String.valueOf(page));
                    button.setHint("Page " + page);
                    vwPager.addView(button);
                }

                for (int X = page + 1; X < r_page_count; X++) {
                    // Pages past the total are skipped; for example page 9 of 10 gets only a
                    // button for 10.
                    if (X > ACCDB.TOTAL_PAGES) { continue; }
                    Button _button = new Button(curActivity);
                    _button.setLayoutParams(params);
                    _button.setTag(X);
                    _button.setText(String.valueOf(X));
                    _button.setHint("Page " + X);
                    _button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RefreshMethod((Integer) v.getTag());
                        }
                    });
                    vwPager.addView(_button);
                }

                // The ">>" button is tagged with TOTAL_PAGES, so its click loads the last page
                // through the same tag-reading handler as the numbered buttons.
                if (page < ACCDB.TOTAL_PAGES) {
                    Button button = new Button(curActivity);
                    button.setLayoutParams(params);
                    button.setTag(ACCDB.TOTAL_PAGES);
                    button.setText(">>");
                    button.setHint("Last Page");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RefreshMethod((Integer) v.getTag());
                        }
                    });
                    vwPager.addView(button);
                }
            }
        }
        else
        {
            // With no page count the footer shows the list size, which includes the cash account
            // row when one was added.
            txtFooter.setText((Utils.fromHtml("Records " + "<b>" + objects.size() + "</b>")));
            vwPager.removeAllViews();
        }
    }

    /**
     * Runs one page search off the main thread and then, on the main thread, adds the cash account
     * row when needed and rebuilds the pager, adapter, click handling and empty state. Every page
     * change, search and refresh goes through here.
     */
    private void RefreshMethod(int page)
    {
        // Today's date is formatted with the app's date pattern and turned into an int, and that
        // int is passed to the search as the active date.
        int ACTIVEDATE = Utils.String2Int(GENESIS.APFormat.format(new Date()));
        // Stored so swipe-to-refresh reloads the same page.
        last_page = page;
        if (query == null) {query = "";}
        // Every filter is normalised to "" so the search never receives null filter values.
        if (DEF_SALE_REP == null) {DEF_SALE_REP = "";}
        if (DEF_AREA == null) {DEF_AREA = "";}
        if (DEF_REGION == null) {DEF_REGION = "";}
        if (DEF_ROUTE == null) {DEF_ROUTE = "";}

        // The status view opened here is closed in onNext, or in its catch block.
        dlg.StatusView(true, "Loading Records...");
        Observable<List<DEBMaster>> oLoadData = Observable.fromCallable(new Callable<List<DEBMaster>>()
        {
            @Override
            public List<DEBMaster> call()
            {
                // The cash account code is passed as a one-element array alongside an empty second
                // array.
                String[] cashAccounts = {DEF_CASH_ACCOUNT};
                // This runs on the IO thread and overwrites the DEF_SALE_REP field, so the pinned
                // rep also applies to every later refresh.
                if (!SALE_REP.isEmpty()) { DEF_SALE_REP = SALE_REP; }
                // Page size is fixed at 10; the call also updates ACCDB.PAGE_NUM, TOTAL_PAGES and
                // DBERROR, which ShowPagination and onNext read afterwards.
                return ACCDB.searchDEBMasters(
                        false,
                        GENESIS.CurrentProfile.CO,
                        GENESIS.CurrentProfile.BRANCH,
                        DEF_SALE_REP,
                        DEF_AREA,
                        DEF_REGION,
                        DEF_ROUTE,
                        cashAccounts,
                        new String[0],
                        ACTIVEDATE,
                        query,
                        page,
                        10);
            }
        });
        // fromCallable emits its single list once, so onNext runs once per refresh and a thrown
        // database exception goes to onError.
        oLoadData.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<DEBMaster>>() {
            @Override public void onSubscribe(@NonNull Disposable d) {}
            @Override
            public void onNext(@NonNull List<DEBMaster> objects)
            {
                dlg.StatusView(false, "");
                try {
                    // Check if document type allows cash accounts
                    if (curTXTP!=null && curTXTP.TxTp != null && (curTXTP.TxTp.equalsIgnoreCase("DEBQOT") || curTXTP.TxTp.equalsIgnoreCase("DEBSOR")))
                    {
                        // Add Cash Account
                        DEBMaster CashAccount = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, DEF_CASH_ACCOUNT, 0,"");
                        // The cash account is inserted at position 0 on every page for DEBQOT and
                        // DEBSOR, so a page can hold 11 rows; if the lookup returns null, the null
                        // row is ignored by the click handler below.
                        objects.add(0, CashAccount);
                    }

                    // The pager is drawn before the adapter so it uses the page counters from this
                    // search.
                    ShowPagination(page, objects);
                    // A fresh adapter is made per refresh; click positions index straight into
                    // this same objects list, so position 0 is the cash account when it was added.
                    objAdapter = new RecyclerDebtorSelAdapter(ACCDB, objects);
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListner(new RecyclerDebtorSelAdapter.ClickListener() {
                        @Override public void onItemClick(View view, final int position) {
                            // obj is captured final so the confirm dialog's YES handler returns
                            // exactly the row that was tapped.
                            final DEBMaster obj = objects.get(position);

                            if (obj != null)
                            {
                                try{
                                    // INFLATE DIALOG TO CONFIRM CUSTOMER
                                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                    // Include dialog_query layout
                                    dialog.setContentView(R.layout.dialog_query);

                                    //Objects
                                    TextView title = (TextView) dialog.findViewById(R.id.title);
                                    // Every view is looked up from the dialog_query layout; clicks
                                    // on close or NO only dismiss the dialog, leaving the list
                                    // unchanged.
                                    TextView message = (TextView) dialog.findViewById(R.id.message);
                                    ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {dialog.dismiss();}
                                    });
                                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                                    btnNo.setOnClickListener(v -> {dialog.dismiss(); });

                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            try {
                                                dialog.dismiss();
                                                //Send back to calling activity
                                                Intent output = new Intent();
                                                // Result contract for the caller: Status "0", the
                                                // chosen DEBMaster, the original TXTP and
                                                // ACTION_TYPE, returned with RESULT_OK before
                                                // finishing.
                                                output.putExtra("Status", "0");
                                                output.putExtra("DEBMASTER", obj);
                                                output.putExtra("TXTP", curTXTP);
                                                output.putExtra("ACTION_TYPE", ACTION_TYPE);
                                                setResult(RESULT_OK, output);
                                                curActivity.finish();
                                            }catch (Exception err){
                                                Toast.makeText(curActivity, "Button Close: " + err.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                    //APPLY TITLES | MESSAGE
                                    btnNo.setText("[NO]"); btnYes.setText("[YES]");
                                    title.setText(Utils.fromHtml("Customer!"));
                                    // The account name is inserted into HTML, so the name is shown
                                    // in bold inside the confirmation text.
                                    message.setText(Utils.fromHtml("You selected account: <b>" + obj.Name + "</b>?"));
                                    dialog.show();
                                }catch (Exception ignored){
                                    dlg.ErrorDialog(ignored.getMessage());
                                }
                            }
                        }
                    });
                    // Decided after the cash account was added, so a search with no matches still
                    // shows the list for quotes and sales orders.
                    ShowRecords(!objects.isEmpty());
                    // A database error message left in accountDB is shown even when some rows
                    // loaded.
                    if (!ACCDB.DBERROR.isEmpty())
                    {
                        dlg.ErrorDialog(ACCDB.DBERROR);
                    }
                }catch (Exception ignored){
                    // On any failure while building the list, the empty view is shown and the
                    // loading status is closed before the error dialog.
                    ShowRecords(false); dlg.StatusView(false, ""); dlg.ErrorDialog(ignored.getMessage());
                }
            }
            @Override
            public void onError(@NonNull Throwable e) {
                // Exceptions from the background search arrive here and are shown as an error
                // dialog.
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Handles results from activities started through this launcher, using the same Status keys
     * this screen returns. "XX" passes an "XX" status up to this screen's caller and finishes, "1"
     * shows Message as an error and "0" shows it as a success; any other status is ignored.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    if (result.getResultCode() == RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null)
                        {
                            String Entity = "", Status = "", Message = "";
                            Bundle extras = data.getExtras();
                            if (extras != null)
                            {
                                if (extras.containsKey("Text")) {Entity = extras.getString("Text");}
                                if (extras.containsKey("Status")) {Status = extras.getString("Status");}
                                if (extras.containsKey("Message")) {Message = extras.getString("Message");}
                                // When both keys are present, "MSG" overrides "Message".
                                if (extras.containsKey("MSG")) {Message =extras.getString("MSG");}
                            }

                            // The status is trimmed before matching, so " 0 " is treated as "0";
                            // an empty status matches no case.
                            switch (Objects.requireNonNull(Status).trim())
                            {
                                case "XX":
                                    //Send back to calling activity
                                    Intent output = new Intent();
                                    output.putExtra("Status","XX");
                                    output.putExtra("Message","");
                                    curActivity.setResult(RESULT_OK, output);
                                    curActivity.finish();
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty()){dlg.ErrorDialog(Message);};
                                    break;
                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty()){
                                        dlg.SuccessDialog(Message);
                                    }
                                    break;
                            }
                        }
                    }
                }
            });
}
