/*
 * Shows the stock transactions of one STKMaster passed in the launching intent, with a word
 * search, a warehouse filter, page buttons and an on-hand balance that is recalculated after every
 * load. RefreshMethod runs the paged search on an io thread and hands the rows to the main thread,
 * where a sequence counter drops any result that a newer request has replaced. Tapping a row
 * routes by transaction type to one of four option dialogs: sale or payment document, GRV, stock
 * document or stock-take batch. Each offers View, which opens DOCLinesActivity through
 * launchActivity, and Print, which offers slip, PDF, email and WhatsApp. Slips are built into
 * mySlips in the background and sent by PrintLoop; email saves a MailTrigger row and registers
 * mail work; WhatsApp checks a prepaid balance and sends a generated PDF. Every action reports
 * back through ActionListenerCallback as a SparseArray with the code at key 0 and the message at
 * key 1, where "0" means success.
 */
package za.co.melsania.standalonetill.views.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerStockTxanAdapter;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;

// Shows the stock transactions of one stock item, with paging, search, warehouse filter and balance.
public class STKTransactionsActivity extends MyAppActivity {
    //region ***** DECLARATIONS *****
    private MyAppActivity curActivity;
    /**
     * Shared helper for warehouses, branches, sales reps, tills and mail triggers. It is also
     * handed to the row adapter and to PrintUtil for slips and print jobs. CloseAllDB closes it on
     * pause and on destroy.
     */
    hubDB myDB;
    /**
     * Runs the paged transaction search and the on-hand calculation. ShowPagination and the result
     * handler read its TOTAL_PAGES, PAGE_NUM and DBERROR fields right after a search result
     * arrives, so they are only meaningful after searchSTKTxan has run.
     */
    private stockDB STKDB;
    /**
     * Supplies debtor masters for the email address, cell number and PDF of sale documents, and
     * creditor masters for GRV output.
     */
    accountDB ACCDB;
    /**
     * Looks up the record behind a tapped transaction (DOCHeader, STKGRVHEAD, STKSTakeHead or
     * STKDocHdr). It also loads the detail lines from which the slips and PDFs are built.
     */
    documentDB DOCDB;
    /**
     * The item whose transactions are listed, read from the STKMASTER extra. STOCKCODE keys every
     * search and balance call. UNITS and QTYDECIMAL scale and round the displayed balance.
     */
    private STKMaster STOCK;
    /**
     * Created in onCreate before INI and loadMain_Controls. Its USERGROUP and DEFWH decide which
     * warehouses the filter offers.
     */
    private LOCAL_SESSION session;
    private Spinner spWH;
    private TextView txtTotal;
    private TextInputEditText edtWords;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced with a new adapter on every successful load, so row clicks always index the list of
     * the page currently shown.
     */
    private RecyclerStockTxanAdapter objAdapter;
    private RecyclerView listDoc;
    /**
     * Search words passed unchanged to searchSTKTxan. The WORD extra seeds it, and it is then
     * overwritten by the text watcher and by the full-keyboard result.
     */
    private String query;
    /**
     * Holds the page buttons. ShowPagination clears and rebuilds it on each load.
     */
    private LinearLayout vwPager;
    /**
     * Shows "page/total" when the search reports pages, otherwise the number of rows returned.
     */
    TextView txtFooter;
    private View EmptyView;
    private TextView MessageEmpty;
    /**
     * Created on first use in PrintLoop and reused for later print runs in this activity.
     */
    private MyPrinter myPrinter;
    /**
     * Slip text keyed by job id. Each Printing* method clears it, fills it on the io thread, and
     * PrintLoop turns every entry into a print job, so a run prints only the slips built in that
     * run.
     */
    final HashMap<String, StringBuilder> mySlips=new HashMap<>();
    /**
     * Printer device setting read from system setting 30 in onCreate. It is passed to Sale_Slip
     * and to PrintUtil.PrintJobs.
     */
    private String PRINTER_DEVICE ="";
    /**
     * True when system setting 40 is "Y". PrintLoop then shows a cut-the-receipt dialog and
     * reports its result only after that dialog is dismissed.
     */
    private boolean ASK_TO_CUT_SLIP ;
    /**
     * Warehouse code for the filter. The empty string belongs to the "All" entry and is passed
     * as-is to both the search and the balance, so it is used for the unfiltered case.
     */
    private String query_WH="";

    /**
     * Receives results from DOCLinesActivity. Results other than RESULT_OK, or without data, are
     * ignored. A "0" status shows the message as success, "1" shows it as an error, and "XX" is
     * passed on to this activity's own caller before this activity finishes.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            String status;
                            String message;
                            if (extras != null) {
                                if (extras.containsKey("Text")) extras.getString("Text");
                                // A missing key becomes an empty string, so the switch below falls
                                // to default and nothing is shown.
                                status = extras.containsKey("Status") ? extras.getString("Status") : "";
                                message = extras.containsKey("Message") ? extras.getString("Message") : "";
                                // MSG is read after Message, so when both are present the MSG text
                                // wins.
                                if (extras.containsKey("MSG")) message = extras.getString("MSG");
                            } else {
                                // With no extras at all, both values stay empty and the result has
                                // no visible effect.
                                status = "";
                                message = "";
                            }
                            // The status is trimmed before matching, so padding such as " 0 "
                            // still selects the success case.
                            switch (Objects.requireNonNull(status).trim()) {
                                case "0":
                                    // A success status with an empty message is accepted silently.
                                    if (!Objects.requireNonNull(message).isEmpty()) dlg.SuccessDialog(message);
                                    break;
                                case "1":
                                    // An error status with an empty message breaks out of the
                                    // switch like the default case, without a dialog.
                                    if (!Objects.requireNonNull(message).isEmpty()) {
                                        dlg.ErrorDialog(message);
                                        return;
                                    }
                                    break;
                                case "XX": {
                                    // The XX status is rebuilt with an empty message and returned
                                    // as RESULT_OK. Any caller that handles XX the same way closes
                                    // in turn.
                                    Intent output = new Intent();
                                    output.putExtra("Status", "XX");
                                    output.putExtra("Message", "");
                                    curActivity.setResult(RESULT_OK, output);
                                    curActivity.finish();
                                    return;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * Single exit path used by the power button, the back key and INI when no stock item was
     * supplied. The caller always receives RESULT_OK with Status "0".
     */
    void Out(){
        Intent output = new Intent();
        output.putExtra("Status", "0");
        curActivity.setResult(RESULT_OK, output);
        curActivity.finish();
    }
    /**
     * Reads the launch extras. STOCK must be set before loadHeader_Controls and any search,
     * because both read its fields.
     */
    void INI(){
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The value reaches edtWords in loadMain_Controls, where setting the text fires
                // the watcher and starts the first search.
                if (extras.containsKey("WORD")) query = extras.getString("WORD");
                // The extra is cast directly to STKMaster, so the caller must put an STKMaster
                // object under this key.
                if (extras.containsKey("STKMASTER")) STOCK = (STKMaster) extras.get("STKMASTER");
            }

            // With no stock item the activity returns to its caller through Out.
            if(STOCK == null) Out();
        // Re-initialises the GENESIS globals with the current app id and module whenever
        // NeedsRestart reports it is required. Later code reads CurrentProfile and SYSTEM_SETTINGS
        // from there.
        if(GENESIS.NeedsRestart())GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
    }
    void loadHeader_Controls(){

        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);


        // The header stays unchanged when no stock item was given. Otherwise it shows DESCRIPTION1
        // in bold through the HTML helper.
        if(STOCK != null){
            String detail = "<b>"+STOCK.DESCRIPTION1+"</b>";
            txtHeader.setText(Utils.fromHtml(detail));
        }

        // The power button leaves the screen the same way the back key does.
        btnPower.setOnClickListener(view ->Out());
    }
    /**
     * Must run before the first search result arrives, because ShowRecords shows and hides these
     * two views.
     */
    void loadEmpty_Controls(){
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }
    /**
     * Shows either the list or the empty view, never both. The result handler passes true when the
     * page has at least one row.
     */
    private void ShowRecords(boolean yes){
        // The empty-state text is reset on every call, so any other text set on that view is
        // overwritten.
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));

        if(yes){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);

        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);

        }
    }
     /**
      * Wires the list, refresh, search box and warehouse filter. Setting the saved query fires the
      * text watcher, and the spinner's first selection fires its listener. Both start a page-1
      * search, and RefreshMethod's sequence counter keeps only the latest result on screen.
      */
     void loadMain_Controls(){
        spWH = findViewById(za.co.melsania.standalonetill.R.id.spWH);
        txtTotal = findViewById(za.co.melsania.standalonetill.R.id.txtTotal);
        edtWords = findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc = findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        vwPager = findViewById(za.co.melsania.standalonetill.R.id.pagePager);
        swipeRefreshLayout =  findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        txtFooter = findViewById(za.co.melsania.standalonetill.R.id.txtFooter);
        View vwWH = findViewById(za.co.melsania.standalonetill.R.id.vwWH);

        // Create a vertical layout manager to position items in a vertical list
        listDoc.setLayoutManager(new LinearLayoutManager(this));

        // Specify the item animator
        listDoc.setItemAnimator(new DefaultItemAnimator());
        //SET REFRESH
        swipeRefreshLayout.setOnRefreshListener(() -> {
                    // The swipe spinner is cleared at once because RefreshMethod shows its own
                    // loading status. Reloading last_page keeps the user on the same page instead
                    // of jumping back to page 1.
                    swipeRefreshLayout.setRefreshing(false);
                    RefreshMethod(last_page);
                }
        );
        //BIND EDIT WORD
        edtWords.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change, including one made by setText, reads the box text, trims it and
                // restarts from page 1. Typing "abc" therefore starts three searches, and only the
                // last one is displayed.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }
            public void afterTextChanged(Editable s) {
            }
        });
        edtWords.setText(query);
        edtWords.setOnClickListener(view -> {
            try {
                // Opens the app's full on-screen keyboard for the search box. The callback returns
                // a code at key 0, an error text at key 1 and the typed words at key 2.
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                            public void onActionComplete(SparseArray<String> result) {
                                String errNo = Utils.Number_Map_String(result, 0);
                                String errDesc = Utils.Number_Map_String(result, 1);
                                String WORDS = Utils.Number_Map_String(result, 2);
                                if (errNo.equalsIgnoreCase("0")) {
                                    // setText also fires the text watcher, so two page-1 searches
                                    // start here. The sequence counter in RefreshMethod means only
                                    // the later one is displayed.
                                    edtWords.setText(WORDS);
                                    query = WORDS;
                                    RefreshMethod(1);
                                    edtWords.requestFocus();
                                }else{
                                    // A non-zero code from the keyboard leaves the query unchanged
                                    // and shows its error text.
                                    dlg.ErrorDialog(errDesc);
                                }
                            }
                            public void onActionError(Throwable error) {
                                dlg.ErrorDialog(error.getMessage());
                            }
                        });


            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });

        // Builds the warehouse choices. When system setting 948 is not "Y", everyone gets the
        // branch's warehouses with an "All" entry (empty code) first. When it is "Y", only ADM
        // users get that full list.
        List<SYSWH> items = new ArrayList<>();
        if(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
            items = myDB.getSysWHs(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH);
            items.add(0, new SYSWH("","All"));
        }else{
            if(!session.USERGROUP.equalsIgnoreCase("ADM")){
                // Example: a user in group "CLK" with DEFWH "02" gets the single entry "My
                // Warehouse(02)". The filter then becomes "02" and cannot be changed.
                items.add(0, new SYSWH(session.DEFWH,"My Warehouse("+session.DEFWH+")"));
            }else{
                items = myDB.getSysWHs(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH);
                items.add(0, new SYSWH("","All"));
            }
        }


        // The adapter uses the till module's combo row layout and shows each SYSWH through its
        // txtTitle view.
        SpSysWHAdapter adapter
                = new SpSysWHAdapter(
                curActivity,
                za.co.melsania.standalonetill.R.layout.combo_item,
                za.co.melsania.standalonetill.R.id.txtTitle, items);
        spWH.setAdapter(adapter);

        spWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A null selection maps to the empty code, the same value as "All".
                query_WH = spWH.getSelectedItem() ==null ?  "" : ((SYSWH) spWH.getSelectedItem()).WH;
                // Changing warehouse restarts at page 1, because page counts differ per warehouse.
                RefreshMethod(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Picks the first entry, either "All" or the user's own warehouse, so query_WH is set
        // before any results are shown.
        spWH.setSelection(0);
        edtWords.requestFocus();

        // When setting 948 is "Y", the filter is hidden and disabled for every user. An ADM user
        // therefore stays on the "All" entry selected above.
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
            spWH.setEnabled(false);
            vwWH.setVisibility(View.GONE);
        } else{
            spWH.setEnabled(true);
            vwWH.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows the on-hand quantity of STOCK for the selected warehouse, divided by STOCK.UNITS and
     * rounded to STOCK.QTYDECIMAL places.
     */
    void GenerateBalance(){
        try{
            // Zero is shown first, so if the calculation throws, the swallowed exception leaves 0
            // on screen instead of the previous warehouse's figure.
            txtTotal.setText(Utils.fromHtml(Utils.formatWeight(0.0F)));

            // Keyed by the stock item's own CO and BRANCH, whereas the transaction search uses the
            // current profile's CO and BRANCH.
            STKBalance onhand = STKDB.CalcSTKBalance(STOCK.CO,STOCK.BRANCH,STOCK.STOCKCODE,query_WH);
            Log.e("GENESIS-SYSTEMS","LEVELS: "+ onhand.Onhand);
            // Example: Onhand 25, UNITS 10 and QTYDECIMAL 2 give 25 / 10 = 2.5, rounded to 2
            // places, then formatted with formatWeight and shown as HTML.
            txtTotal.setText(Utils.fromHtml(Utils.formatWeight(Utils.sg_RoundTo(( onhand.Onhand /STOCK.UNITS), STOCK.QTYDECIMAL))));

        }catch(Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Closes the stock helper and the shared helper, each in its own try, so a failure closing one
     * still lets the other close. The fields keep their objects after closing.
     */
    void CloseAllDB(){
        try {
            if (STKDB != null) STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }
    /**
     * Sets up the content and fullscreen window first, then the helpers, then the session and
     * printer settings. INI must run before the header, because the header reads STOCK. The empty
     * view must exist before loadMain_Controls triggers searches. Any setup exception is shown in
     * an error dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_stktransactions);
        // Fullscreen hides the status bar while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try{
            curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);
            Binding();

            session = new LOCAL_SESSION(curActivity);
            // Both printer settings are read once here. Changes to SYSTEM_SETTINGS made while this
            // activity is open are not picked up.
            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
            ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,40).equalsIgnoreCase("Y");

            // INI may call Out, but Out only asks the activity to finish, so the load methods
            // below still run in this call.
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }catch(Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Back returns RESULT_OK with Status "0" through Out instead of the default cancel result.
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
    public void onDestroy() {
        // The helpers are closed after the framework's own teardown.
        super.onDestroy();
        CloseAllDB();
    }
    @Override
    public void onPause() {
        // Closes the helpers whenever the activity leaves the foreground. onResume reopens nothing
        // itself.
        super.onPause();
        CloseAllDB();
    }
    /**
     * Rows per page requested from searchSTKTxan.
     */
    private final int pagemax = 10;
    /**
     * Page of the most recent request. Swipe-to-refresh reloads this page.
     */
    private int last_page =1;
    /**
     * Incremented for every search. Each result compares the value it captured against this field
     * and is dropped if a newer search has started since.
     */
    private int searchSeq = 0;
    /**
     * Fills the footer and rebuilds the page buttons from the search's TOTAL_PAGES and PAGE_NUM.
     * Page 3 of 7 gives "<< 2 [3] 4 >>"; page 1 of 7 gives "[1] 2 >>"; page 7 of 7 gives "<< 6
     * [7]". Each button stores its target page as its tag and calls RefreshMethod with that page.
     */
    private void ShowPagination(int page, List<STKTxan> txans){
        // With no page count the footer shows how many rows came back, for example "Records 4".
        if(STKDB.TOTAL_PAGES >0) {
            txtFooter.setText(Utils.fromHtml("<b>"+STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES+"</b>"));
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>"+txans.size()+"</b>"));
        }
        // Old buttons are removed first, so a single page or an empty result leaves the pager
        // blank.
        vwPager.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // One LayoutParams instance is shared by every button added below.
        params.setMargins(5, 5, 5, 5);

        // No buttons are drawn for zero or one page, or for a page number beyond the total.
        if (STKDB.TOTAL_PAGES <= 0 || STKDB.TOTAL_PAGES == 1 || page > STKDB.TOTAL_PAGES) {
            return;
        }

        //HOW MANY PAGES AHEAD
        int MAX_PAGES = 2;
        // The loop below stops before MAX_LEFT, so with MAX_PAGES 2 only page+1 gets a forward
        // button. For page 3 the bound is 5, and only page 4 is added.
        int MAX_LEFT = page + MAX_PAGES;

        boolean selected = false;

        // Previous Button
        if ((page > 1)) {

            // Jumps to page 1. The tag is an Integer, unboxed by the click cast.
            Button button = new Button(curActivity);
            button.setLayoutParams(params);
            button.setTag(1);
            button.setText("<<");
            button.setHint("First Page");
            button.setOnClickListener(view -> RefreshMethod((int)view.getTag()));
            vwPager.addView(button);

            // Runs once, for page-1. Because this block needs page > 1, i is at least 1 and the i
            // > 0 test always holds here.
            for (int i = page - 1; i < page; i++) {
                if (i > 0) {
                    Button buttona = new Button(curActivity);
                    buttona.setLayoutParams(params);
                    buttona.setTag(i);
                    buttona.setText(String.valueOf(i));
                    buttona.setHint("Page " + i);
                    buttona.setOnClickListener(view -> RefreshMethod((int)view.getTag()));
                    vwPager.addView(buttona);
                }
            }


        } else {
            // Set only when on page 1. Every branch below adds the same accent-styled current-page
            // button.
            selected = true;
        }


        // The current-page button has no click listener, so tapping it does not reload.
        if (selected) {
            Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
            button.setLayoutParams(params);
            button.setTag(page);
            button.setText(String.valueOf(page)); //setting current page number
            button.setHint("Page " + page);
            vwPager.addView(button);
        } else {
            // Both branches add an identical accent button for the current page, so reaching the
            // last page changes nothing here.
            if(page == STKDB.TOTAL_PAGES) {
                Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                button.setLayoutParams(params);
                button.setTag(page);
                button.setText(String.valueOf(page)); //setting current page number
                button.setHint("Page " + page);
                vwPager.addView(button);
            }else{
                Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                button.setLayoutParams(params);
                button.setTag(page);
                button.setText(String.valueOf(page)); //setting current page number
                button.setHint("Page " + page);
                vwPager.addView(button);
            }
        }


        selected = false;

        // Adds page+1 when it exists. The break stops at the last page, so on page 7 of 7 nothing
        // is added.
        for (int i = page+1; i < MAX_LEFT; i++) {
            if (i > STKDB.TOTAL_PAGES) {
                break;
            }

            if(!selected) {
                Button button = new Button(curActivity);
                button.setLayoutParams(params);
                button.setTag(i);
                button.setText(String.valueOf(i));
                button.setHint("Page " + i);
                button.setOnClickListener(view -> RefreshMethod((int)view.getTag()));
                vwPager.addView(button);
            }else{
                Button button = new Button(curActivity);
                button.setLayoutParams(params);
                button.setTag(i);
                button.setText(String.valueOf(i));
                button.setHint("Page " + i);
                button.setOnClickListener(view -> RefreshMethod((int)view.getTag()));
                vwPager.addView(button);
            }

        }


        // The jump-to-last button is tagged with TOTAL_PAGES and appears only while pages remain
        // ahead.
        if (page < STKDB.TOTAL_PAGES) {

            Button button = new Button(curActivity);
            button.setLayoutParams(params);
            button.setTag(STKDB.TOTAL_PAGES);
            button.setText(">>");
            button.setHint("Last Page");
            button.setOnClickListener(view -> RefreshMethod((int)view.getTag()));
            vwPager.addView(button);

        }
    }
    /**
     * Loads one page of transactions for STOCK with the current words and warehouse, then fills
     * the list, the pager, the empty view and the balance. The page is captured for this call, so
     * the page buttons and the result all refer to the requested page.
     */
    private void RefreshMethod(final int page) {
        last_page  = page;
        // Example: typing "ab" starts seq 1 then seq 2. If seq 1's rows arrive after seq 2 was
        // issued, they are dropped unseen.
        final int seq = ++searchSeq;

        // The loading status stays up until the current request's result hides it.
        dlg.StatusView(true,"Loading Records...");
        // Company and branch come from the current profile, the item from STOCK. The fifth
        // argument is fixed at the empty string, followed by the warehouse, the words, the page
        // and the page size of 10.
        Observable.fromCallable(() ->STKDB.searchSTKTxan(true,
                        GENESIS.CurrentProfile.CO,
                        GENESIS.CurrentProfile.BRANCH,
                        STOCK.STOCKCODE,
                        "",
                        query_WH,
                        query, page, pagemax))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKTxan>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<STKTxan> result) {
                        // Stale results return before touching any view, so they do not hide the
                        // newer request's status view either.
                        if (seq != searchSeq) return;

                        dlg.StatusView(false,"");

                        try {
                            // Reads the counters that this search left on STKDB, so it has to
                            // follow the search and come before any other STKDB query.
                            ShowPagination(page, result);
                            // The adapter also gets the shared helper for its own lookups while
                            // binding rows.
                            objAdapter = new RecyclerStockTxanAdapter(myDB, result);
                            listDoc.setAdapter(objAdapter);

                            // row click listener
                            objAdapter.setOnClickListener(new RecyclerStockTxanAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                    // Indexes the list captured for this page, so row positions
                                    // map into the rows actually displayed.
                                    STKTxan obj = result.get(position);
                                    if(obj != null) {
                                        try {
                                            TXAN_Options(obj);

                                        }catch (Exception e){
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public boolean onItemLongClick(View view, int position) {
                                    // A long press opens the same options as a tap. It returns
                                    // true to consume the press only when the options opened
                                    // without an exception.
                                    STKTxan obj = result.get(position);
                                    if (obj != null) {
                                        try {
                                            TXAN_Options(obj);
                                            return true;
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                            return false;
                                        }
                                    }else{
                                        return false;
                                    }
                                }

                                @Override
                                public void onOptionsClick(View view, int position) {

                                }

                                @Override
                                public void onEditClick(View view, int position) {

                                }

                                @Override
                                public void onDeleteClick(View view, int position) {

                                }
                            });
                            // An empty page shows the "No Record Found!!" view instead of an empty
                            // list.
                            ShowRecords(!result.isEmpty());

                            // A database error reported by the search is shown even when some rows
                            // were returned.
                            if(!STKDB.DBERROR.isEmpty())dlg.ErrorDialog(STKDB.DBERROR);

                            // The balance is recalculated on every load, so it follows the
                            // warehouse filter. It runs on the main thread.
                            GenerateBalance();

                        }catch (Exception e){
                            // Any exception while binding the page switches to the empty view and
                            // hides the loading status before showing the error.
                            ShowRecords(false);
                            dlg.StatusView(false,"");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Errors from a superseded search are dropped, like stale results.
                        if (seq != searchSeq) return;
                        dlg.ErrorDialog(error.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }




    /**
     * Finds the record behind a transaction and opens its options. TXTP is matched
     * case-insensitively against two fixed lists; otherwise a TXTP starting with "STKAD"
     * (case-sensitive) is tried as a stock-take batch first, then as an STKADJ stock document.
     * Other types, and lookups that return null, do nothing. All lookups run on the main thread.
     */
    protected void TXAN_Options(STKTxan txan) {
        if (txan != null && txan.TXTP != null) {
            // Logs the transaction key at error level for tracing.
            Log.e("TXAN", txan.CO + "|" + txan.BRANCH + "|" + txan.TXTP + "|" + txan.DOCNO);
            if (Arrays.stream(new String[]{"POSCSH", "POSCSR", "POSASL", "POSART", "DEBPMT", "DEBPMX"}).anyMatch(s -> s.equalsIgnoreCase(txan.TXTP))) {
                // Looked up by the transaction's own CO, BRANCH, TXTP and DOCNO, not the current
                // profile.
                DOCHeader header = DOCDB.getDOCHeader_DOCNO(txan.CO, txan.BRANCH, txan.TXTP, txan.DOCNO);
                if (header != null) {
                    Log.e("DOC", header.TXTP + "|" + header.DocNo);
                    DocOptions_Document(header);
                }
            } else if (Arrays.stream(new String[]{"STKGRV", "STKIBI", "STKRTD", "CRDINV", "CRDDBN"}).anyMatch(s -> s.equalsIgnoreCase(txan.TXTP))) {
                // These types share the STKGRVHEAD lookup and therefore the GRV options.
                STKGRVHEAD head = DOCDB.getSTKGRVHEAD(txan.CO, txan.BRANCH, txan.TXTP, txan.DOCNO);
                if (head != null) {
                    DocOptions_GRV(head);
                }
            } else if (txan.TXTP.startsWith("STKAD")) {
                // DOCNO is parsed as an int to look up a stock-take batch. For example, "105"
                // looks up batch 105.
                STKSTakeHead batHead = DOCDB.getSTKSTakeHead(txan.CO, txan.BRANCH, Utils.String2Int(txan.DOCNO));
                if (batHead != null) {
                    DocOptions_BATCH(batHead);
                } else {
                    // When no batch matches, the same DOCNO is parsed as a long, and the TXTP is
                    // forced to "STKADJ" whatever suffix the transaction had.
                    STKDocHdr docHdr = DOCDB.getSTKDocHdr(txan.CO, txan.BRANCH, "STKADJ", Utils.String2Long(txan.DOCNO));
                    if (docHdr != null) {
                        DocOptions_STKDOC(docHdr);
                    }

                }
            }
        }
    }

    /**
     * Shows View and Print for a sale or payment DOCHeader. The local dlg shadows the activity's
     * dlg field, so inside these lambdas dlg is this dialog, and error popups go through
     * curActivity.dlg.
     */
    protected void DocOptions_Document(DOCHeader header) {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView vFoot = dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(view1 -> dlg.dismiss());

            Button btn1 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn1);// View
            Button btn2 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn2);// Print
            Button btn3 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn5);// WhatsApp
            Button btn6 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn6);// PDF

            // Document types starting with "DEBPM" offer Print only; every other type also offers
            // View.
            if (header.TXTP.startsWith("DEBPM")) {
                btn1.setVisibility(View.GONE);
            } else {
                btn1.setVisibility(View.VISIBLE);
            }

            // Buttons 3 to 6 are hidden, so setting the WhatsApp and PDF labels below has no
            // visible effect.
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));
            btn5.setText(Utils.fromHtml("WhatsApp"));
            btn6.setText(Utils.fromHtml("PDF"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);// View Document
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);// Print Document

            // Launched through launchActivity so DOCLinesActivity's Status, including "XX", comes
            // back to the handler above.
            btn1.setOnClickListener(view1 -> {
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("DOCHEADER", header);
                launchActivity.launch(intent);
                dlg.dismiss();
            });


            // Opens the print choices and closes this dialog. The callback rule: code "0" is
            // silent, any other non-empty code shows its message, and an empty code also shows the
            // message. A cancelled email therefore shows "Cancelled".
            btn2.setOnClickListener(view2 -> {
                PrintOptions_Document(header, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String Code = Utils.Number_Map_String(results, 0);
                        String Message = Utils.Number_Map_String(results, 1);
                        if (!Code.isEmpty()) {
                            if (!Code.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }

                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
                dlg.dismiss();
            });

            // The title shows only the document number, for example "#1234".
            vFoot.setText(Utils.fromHtml("<b>#" + header.DocNo + "</b>"));
            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Offers Slip and PDF always, eMail when company parameter 58 is non-empty, and WhatsApp when
     * system parameter 197 is "Y". Every choice reports through callback with the code at key 0
     * and the message at key 1.
     */
    protected void PrintOptions_Document(DOCHeader header, ActionListenerCallback callback) {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView vFoot = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view1 -> dlg.dismiss());

            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);
            Button btn5 = dlg.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn5.setVisibility(View.GONE);
            // Only emptiness of company parameter 58 is tested here; its value is not used.
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);//Enable eMailing
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);//Enable WhatsApp

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);// Print
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);// PDF
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);// eMail
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);// Whatsapp

            // PrintingSale's result is forwarded unchanged, so a slip error code reaches
            // DocOptions_Document's error dialog.
            btn1.setOnClickListener(view1 -> {

                PrintingSale(header, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });

                dlg.dismiss();
            });
            // This dialog is dismissed before the work starts, so the status view is the only
            // feedback while the PDF is built.
            btn2.setOnClickListener(view1 -> {
                dlg.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");

                // Loads the sales rep, the source branch (SourceBranch, not BRANCH), the till, the
                // debtor and the lines on the io thread, then builds the PDF with an empty path
                // argument.
                Observable.fromCallable(() -> {
                    try {
                        SysSalesRep salesRep = myDB.getSalesRep(header.CO, header.BRANCH, header.SalesRep);
                        SysBranch branch = myDB.getSysBranch(header.CO, header.SourceBranch);
                        POSTillMaster posTillMaster = myDB.getPOSTillMaster(header.CO, header.BRANCH, header.TillNo);
                        DEBMaster debMaster = ACCDB.getDEBMaster(header.CO, header.BRANCH, header.Account, header.AP, "");
                        List<DOCDetails> details = DOCDB.getDOCDetails(header.CO, header.BRANCH, header.TXTP, header.DocNo);

                        // Exceptions from the lookups or the PDF builder are rethrown unchanged
                        // and arrive in onError below.
                        return PrintUtil.GenerateDocheader_PDF(curActivity, branch, "", posTillMaster, debMaster, salesRep, header, details);
                    } catch (Exception e1) {
                        throw e1;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(File file) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // An opened file is reported as code "0" with "Done"; no file
                                    // is reported as "X", which DocOptions_Document shows as an
                                    // error.
                                    if (file != null) {
                                        Utils.OpenPDF(curActivity, file);

                                        SparseArray<String> data = new SparseArray<>();
                                        data.put(0, "0");
                                        data.put(1, "Done");
                                        callback.onActionComplete(data);

                                    } else {
                                        SparseArray<String> data = new SparseArray<>();
                                        data.put(0, "X");
                                        data.put(1, "Failed to generate file..");
                                        callback.onActionComplete(data);
                                    }
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            });
            // The email dialog reports its own outcome; this only forwards it.
            btn3.setOnClickListener(view1 -> {
                dlg.dismiss();
                Email_Document(header, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            btn4.setOnClickListener(view1 -> {
                dlg.dismiss();
                WhatsApp_Document(header, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            vFoot.setText(Utils.fromHtml("Print <b>#" + header.TXTP + "/" + header.DocNo + "</b>"));
            dlg.show();
        } catch (Exception e) {
            // Any exception while building this dialog goes to the caller, so no print dialog
            // appears.
            callback.onActionError(e);
        }
    }

    /**
     * Lets the user queue the document for email. The send button saves a MailTrigger that points
     * at a freshly generated PDF and then registers the mail work; the mail itself is not sent
     * here. Closing the dialog reports "X"/"Cancelled".
     */
    private void Email_Document(DOCHeader header, ActionListenerCallback callback) {
        try {

            // Loaded before the dialog is built, because the To field is prefilled with this
            // debtor's Email.
            DEBMaster master = ACCDB.getDEBMaster(header.CO, header.BRANCH, header.Account, header.AP, "");

            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_send_message);
            TextView vtitle = dlg.findViewById(R.id.title);
            TextView vmessage = dlg.findViewById(R.id.message);
            ImageButton btn_close = dlg.findViewById(R.id.btnClose);
            // Cancelling goes through onActionComplete, not onActionError, and carries code "X".
            btn_close.setOnClickListener(view1 -> {
                SparseArray<String> results = new SparseArray<>();
                results.put(0, "X");
                results.put(1, "Cancelled");
                callback.onActionComplete(results);
                dlg.dismiss();
            });

            NoImeEditText txtTo = dlg.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view22 -> {
                try {
                    // Each field opens the full keyboard with false as its third argument, unlike
                    // the WhatsApp fields, which pass true. A "0" code at key 0 copies key 2 into
                    // the field.
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results2) {
                            String code = Utils.Number_Map_String(results2, 0);
                            String msg = Utils.Number_Map_String(results2, 1);
                            String data = Utils.Number_Map_String(results2, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtTo.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dlg.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dlg.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(view22 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results2) {
                            String code = Utils.Number_Map_String(results2, 0);
                            String msg = Utils.Number_Map_String(results2, 1);
                            String data = Utils.Number_Map_String(results2, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtSubject.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dlg.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view22 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results2) {
                            String code = Utils.Number_Map_String(results2, 0);
                            String msg = Utils.Number_Map_String(results2, 1);
                            String data = Utils.Number_Map_String(results2, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtMessage.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button button = dlg.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);

            // The summary lists the account, the date and reference only when non-empty, and the
            // line count, rendered as HTML.
            StringBuilder message = new StringBuilder();
            message.append("Account: <b>").append(header.Account).append("</b><br>");

            if (!header.TranDate.isEmpty()) {
                message.append("Date: <b>").append(header.TranDate).append("</b><br>");
            }

            if (!header.Reference.isEmpty()) {
                message.append("Ref.: <b>").append(header.Reference).append("</b><br>");
            }
            message.append("Line(s): <b>").append(header.DetailLines).append("</b>");

            vmessage.setText(Utils.fromHtml(message.toString()));
            vmessage.setVisibility(View.VISIBLE);

            // Prefills the debtor's email address and the document's Details as subject, with a
            // fixed body.
            txtTo.setText(master.Email);
            txtSubject.setText(header.Details);
            txtMessage.setText("Please find attached document.");

            // Checks To, Subject and Body in that order. The first empty one gets a field error
            // and the dialog stays open. Only when all three are filled does background work
            // start.
            button.setOnClickListener(view32 -> {
                String mailto = Objects.requireNonNull(txtTo.getText()).toString();
                String mailmessage = Objects.requireNonNull(txtMessage.getText()).toString();
                String mailsubject = Objects.requireNonNull(txtSubject.getText()).toString();

                if (mailto.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (mailsubject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (mailmessage.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");

                // Builds and saves the trigger on the io thread. Every failure is turned into an
                // "X" result instead of an error, so onNext is the normal path.
                Observable.fromCallable(() -> {
                    SparseArray<String> results = new SparseArray<>();
                    try {
                        MailTrigger trigger = new MailTrigger();
                        trigger.CO = header.CO;
                        trigger.BRANCH = header.BRANCH;
                        trigger.TASK_ACTION = "";
                        trigger.TRIES = 0;
                        // Task "INVOICE" and status "0" with no tries mark a new mail request. The
                        // date and time come from the GENESIS formats at the moment of sending.
                        trigger.TASK = "INVOICE";
                        trigger.MAIL_TO = mailto;
                        trigger.MAIL_BODY = mailmessage;
                        trigger.MAIL_SUBJECT = mailsubject;
                        trigger.TXTP = String.valueOf(header.TXTP);
                        trigger.DOCNO = String.valueOf(header.DocNo);
                        trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        trigger.STATUS = "0";
                        trigger.STOCKCODE = "";
                        trigger.LINKCODE = "";
                        trigger.ACCOUNT = header.Account;

                        SysSalesRep salesRep = myDB.getSalesRep(header.CO, header.BRANCH, header.SalesRep);
                        SysBranch branch = myDB.getSysBranch(header.CO, header.SourceBranch);
                        POSTillMaster posTillMaster = myDB.getPOSTillMaster(header.CO, header.BRANCH, header.TillNo);
                        List<DOCDetails> details = DOCDB.getDOCDetails(header.CO, header.BRANCH, header.TXTP, header.DocNo);

                        // Example: TXTP "POSCSH" and DocNo 1234 give POSCSH_1234.pdf in PDF_DIR.
                        // Any older file of that name is deleted first so the new PDF replaces it.
                        String fileNAME = header.TXTP + "_" + header.DocNo + ".pdf";
                        File file_DIR = new File(GENESIS.PDF_DIR, fileNAME);
                        try {
                            if (file_DIR.exists()) {
                                file_DIR.delete();
                            }
                        } catch (Exception e2) {
                            e2.fillInStackTrace();
                        }

                        File file = PrintUtil.GenerateDocheader_PDF(curActivity, branch, file_DIR.getPath(), posTillMaster, master, salesRep, header, details);
                        // If no file is produced, the trigger is still saved, without PARAM_1.
                        if (file != null) {
                            trigger.PARAM_1 = file.getAbsolutePath();
                        }

                        // updateMailTrigger's boolean decides between "Mail Trigger Saved" (code
                        // "0") and the "X" failure message.
                        if (myDB.updateMailTrigger(trigger)) {
                            results.put(0, "0");
                            results.put(1, "Mail Trigger Saved");
                        } else {
                            results.put(0, "X");
                            results.put(1, "Failed to create Mail trigger");
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // The exception message becomes the result text, for example a lookup
                        // failure shown as the error dialog's text.
                        results.put(0, "X");
                        results.put(1, e.getMessage());
                    }
                    return results;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> data) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // Registers the mail work under a name built from the app id
                                    // each time, even when saving the trigger failed, and then
                                    // passes the result on.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(data);
                                } catch (Exception e2) {
                                    callback.onActionError(e2);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                // The dialog closes as soon as the work starts; its outcome arrives later through
                // the callback.
                dlg.dismiss();
            });

            vtitle.setText(Utils.fromHtml("eMail <b>#" + header.TXTP + "/" + header.DocNo + "</b>"));
            dlg.show();

        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Sends the document's PDF by WhatsApp through GenChatUtil. To is prefilled with the debtor's
     * CellPhone, and the title and filename depend on TXTP. The send button does not check the
     * fields, and every outcome, including cancel, comes back through onActionComplete.
     */
    private void WhatsApp_Document(DOCHeader mHEAD, ActionListenerCallback callback) {
        try {
            DEBMaster debMaster = ACCDB.getDEBMaster(mHEAD.CO, mHEAD.BRANCH, mHEAD.Account, mHEAD.AP, "");

            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            TextView titleText = dialog.findViewById(R.id.title);

            TextView messageText = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);

            // Cancelling reports "X" and "Cancelled" before closing.
            btnClose.setOnClickListener(view -> {
                SparseArray<String> mErr = new SparseArray<>();
                mErr.put(0, "X");
                mErr.put(1, "Cancelled");
                callback.onActionComplete(mErr);
                dialog.dismiss();
            });

            NoImeEditText edtTo = dialog.findViewById(R.id.txtTo);
            edtTo.setOnClickListener(view -> {
                try {
                    // These fields open the full keyboard with true as its third argument. The
                    // email dialogs pass false.
                    Utils.OpenFullKeyboard(curActivity, edtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> mErr) {
                            String Err_No = Utils.Number_Map_String(mErr, 0);
                            String Err_Msg = Utils.Number_Map_String(mErr, 1);
                            String Err_Tag = Utils.Number_Map_String(mErr, 2);
                            if (Err_No.equalsIgnoreCase("0"))
                                edtTo.setText(Err_Tag);
                            else
                                curActivity.dlg.ErrorDialog(Err_Msg);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText edtMessage = dialog.findViewById(R.id.txtMessage);
            edtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> mErr) {
                            String Err_No = Utils.Number_Map_String(mErr, 0);
                            String Err_Msg = Utils.Number_Map_String(mErr, 1);
                            String Err_Tag = Utils.Number_Map_String(mErr, 2);
                            if (Err_No.equalsIgnoreCase("0"))
                                edtMessage.setText(Err_Tag);
                            else
                                curActivity.dlg.ErrorDialog(Err_Msg);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btnSend = dialog.findViewById(R.id.button);

            StringBuilder sb = new StringBuilder();
            sb.append("Account: <b>").append(mHEAD.Account).append("</b><br>");
            if (!mHEAD.TranDate.isEmpty())
                sb.append("Date: <b>").append(mHEAD.TranDate).append("</b><br>");

            if (!mHEAD.Reference.isEmpty())
                sb.append("Ref.: <b>").append(mHEAD.Reference).append("</b><br>");
            sb.append("Line(s): <b>").append(mHEAD.DetailLines).append("</b>");
            messageText.setText(Utils.fromHtml(sb.toString()));
            messageText.setVisibility(View.VISIBLE);

            // The debtor is loaded before the dialog, so a missing debtor stops the dialog and
            // reports the exception.
            edtTo.setText(debMaster.CellPhone);
            edtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(view -> {
                String To = Objects.requireNonNull(edtTo.getText()).toString();
                String Message = Objects.requireNonNull(edtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                // Runs the checks and the send on the io thread and returns one SparseArray. Code
                // "E-0006" marks a missing profile, a missing account, low funds or an exception.
                Observable.fromCallable(() -> {
                    SparseArray<String> mErr = new SparseArray<>();
                    try {
                        // Without a current profile nothing is sent and "Not Registered" is
                        // reported.
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid mPrepaidBAL = GenChatUtil.getAccount();
                            // A null account or one with an empty ACCOUNT stops here.
                            if (mPrepaidBAL == null || mPrepaidBAL.ACCOUNT.isEmpty()) {
                                mErr.put(0, "E-0006");
                                mErr.put(1, "Sorry, genChat Account not found!");
                            } else if ((mPrepaidBAL.BALANCE - mPrepaidBAL.CHAT_RATE) < mPrepaidBAL.CHAT_RATE) {
                                // Refuses when BALANCE minus CHAT_RATE is below CHAT_RATE, meaning
                                // the balance must be at least twice the rate. Example: rate 0.50
                                // and balance 0.90 give 0.40 < 0.50, refused; balance 1.00 gives
                                // 0.50, allowed.
                                mErr.put(0, "E-0006");
                                mErr.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                return mErr;
                            } else {
                                String FileName_Header = mHEAD.DocNo;

                                SysBranch mBranch = myDB.getSysBranch(mHEAD.CO, mHEAD.SourceBranch);

                                // POSCSH, POSASL, DEBPMX and DEBPMT get an invoice title: "TAX
                                // Invoice  #" when the branch VAT number is non-empty, "Invoice
                                // #" when it is empty, and "Invoice #" when the branch or VAT
                                // number is null. DEBSOR gives Order, DEBQOT gives Quotation, and
                                // everything else, including POSCSR and POSART, gives "Receipt #".
                                FileName_Header = mHEAD.TXTP.equalsIgnoreCase("POSCSH") ||
                                        mHEAD.TXTP.equalsIgnoreCase("POSASL") ||
                                        mHEAD.TXTP.equalsIgnoreCase("DEBPMX") ||
                                        mHEAD.TXTP.equalsIgnoreCase("DEBPMT") ? (mBranch != null && mBranch.BRVATNo != null ? (mBranch.BRVATNo.isEmpty() ? "Invoice  #" : "TAX Invoice  #") + mHEAD.DocNo : "Invoice #" + mHEAD.DocNo) :
                                        mHEAD.TXTP.equalsIgnoreCase("DEBSOR") ? "Order #" + mHEAD.DocNo :
                                                mHEAD.TXTP.equalsIgnoreCase("DEBQOT") ? "Quotation #" + mHEAD.DocNo :
                                                        "Receipt #" + mHEAD.DocNo;

                                SysSalesRep rep = myDB.getSalesRep(mHEAD.CO, mHEAD.BRANCH, mHEAD.SalesRep);
                                POSTillMaster posTillMaster = myDB.getPOSTillMaster(mHEAD.CO, mHEAD.BRANCH, mHEAD.TillNo);
                                List<DOCDetails> mDETL = DOCDB.getDOCDetails(mHEAD.CO, mHEAD.BRANCH, mHEAD.TXTP, mHEAD.DocNo);

                                // Same TXTP_DocNo.pdf name as the email path, so the two overwrite
                                // each other's file.
                                String FileName = mHEAD.TXTP + "_" + mHEAD.DocNo + ".pdf";
                                File PDF = new File(GENESIS.PDF_DIR, FileName);
                                try {
                                    if (PDF.exists())
                                        //noinspection ResultOfMethodCallIgnored
                                        PDF.delete();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }

                                // The sender's SparseArray replaces mErr whole, so its codes reach
                                // the callback unchanged.
                                mErr = GenChatUtil.SendPrepaidPDF(To, FileName_Header, Message,
                                        PrintUtil.GenerateDocheader_PDF(curActivity, mBranch, PDF.getPath(),
                                                posTillMaster, debMaster, rep, mHEAD, mDETL));
                            }
                        } else {
                            mErr.put(0, "E-0006");
                            mErr.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // Any exception becomes E-0006 with its message and an empty key 2.
                        mErr.put(0, "E-0006");
                        mErr.put(1, e.getMessage());
                        mErr.put(2, "");
                    }
                    return mErr;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> mErr) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            // The status view is hidden here only. An error delivered to onError
                            // leaves it to the caller.
                            callback.onActionComplete(mErr);
                        } catch (Exception e) {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                dialog.dismiss();
            });
            titleText.setText(Utils.fromHtml("WhatsApp <b>#" + mHEAD.TXTP + "/" + mHEAD.DocNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Prints one sale slip. It clears mySlips, builds the slip text on the io thread with an
     * optional logo, stores it under TXTP+DocNo+"_0", and hands over to PrintLoop only when the
     * build reported "0".
     */
    private void PrintingSale(DOCHeader mHEAD, ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Clearing first means a slip left by an earlier run is not printed again.
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> mErr = new SparseArray<>();
            Bitmap mBitmap = null;
            try {
                // The logo is fetched only when system setting 956 is "Y". A failed download
                // leaves it null and the slip still prints without it.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                    String Method = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                    String Link = Method + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                    // The URL adds the current profile's ServerCode, CO and BRANCH as query
                    // parameters.
                    mBitmap = Utils.getBitmapFromURL(Link);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                // With a null header no slip is added but the result is still "0", so PrintLoop
                // runs with no jobs.
                if (mHEAD != null) {
                    SysBranch mBRANCH = myDB.getSysBranch(mHEAD.CO, mHEAD.SourceBranch);
                    POSTillMaster mTILL = myDB.getPOSTillMaster(mHEAD.CO, mHEAD.BRANCH, mHEAD.TillNo);
                    List<DOCDetails> mDETL = DOCDB.getDOCDetails(mHEAD.CO, mHEAD.BRANCH, mHEAD.TXTP, mHEAD.DocNo);
                    // "Y" is passed as the second text flag and the two null arguments stay unset;
                    // the printer device is the one read in onCreate.
                    StringBuilder mSLIP = PrintUtil.Sale_Slip(myDB, ACCDB, STKDB, mBitmap, "Y", mHEAD, mDETL, mTILL, mBRANCH, null, null, PRINTER_DEVICE);
                    // Example key: POSCSH and 1234 give "POSCSH1234_0", which PrintLoop uses as
                    // the JOB_ID.
                    mySlips.put(mHEAD.TXTP + mHEAD.DocNo + "_0", mSLIP);
                }
                mErr.put(0, "0");
                mErr.put(1, "Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                // A failure while building reports "E-PRINT" with the message prefixed by
                // "Exception: ", and printing is skipped.
                mErr.put(0, "E-PRINT");
                mErr.put(1, "Exception: " + e.getMessage());
            }
            return mErr;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull SparseArray<String> mErr) {
                curActivity.dlg.StatusView(false, "");
                try {
                    String Info_Code = Utils.Number_Map_String(mErr, 0);
                    // Only code "0" goes on to print. Any other code is returned so the caller's
                    // error dialog shows it.
                    if (Info_Code.equalsIgnoreCase("0")) {
                        PrintLoop(new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> mErr) {
                                callback.onActionComplete(mErr);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                callback.onActionError(e);
                            }
                        });
                    } else {
                        callback.onActionComplete(mErr);
                    }
                } catch (Exception e) {
                    callback.onActionError(e);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onActionError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * View and Print for a GRV-style header. View opens DOCLinesActivity with the STKGRVHEAD extra
     * through launchActivity, and Print opens PrintOptions_GRV with the same code-0-is-silent
     * rule.
     */
    protected void DocOptions_GRV(STKGRVHEAD mHEAD) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView titleText = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());
            Button button1 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button button2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button button3 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button button4 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.GONE);
            button4.setVisibility(View.GONE);
            button1.setText(Utils.fromHtml("View"));
            button2.setText(Utils.fromHtml("Print"));
            button1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            button2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            button1.setOnClickListener(view -> {
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("STKGRVHEAD", mHEAD);
                launchActivity.launch(intent);
                dialog.dismiss();
            });
            button2.setOnClickListener(view -> {
                PrintOptions_GRV(mHEAD, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> mErr) {
                        String ERR_NO = Utils.Number_Map_String(mErr, 0);
                        String ERR_MSG = Utils.Number_Map_String(mErr, 1);
                        // Any non-"0" code, including an empty one, shows ERR_MSG. A cancelled
                        // email or WhatsApp therefore shows "Cancelled".
                        if (!ERR_NO.isEmpty()) {
                            if (!ERR_NO.equalsIgnoreCase("0"))
                                curActivity.dlg.ErrorDialog(ERR_MSG);
                        } else
                            curActivity.dlg.ErrorDialog(ERR_MSG);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        // A null throwable is ignored instead of shown.
                        if (e != null)
                            curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
                dialog.dismiss();
            });
            titleText.setText(Utils.fromHtml("<b>#" + mHEAD.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Same choices and gating as PrintOptions_Document, but the PDF is a GRV PDF built from the
     * creditor master and the GRV detail lines.
     */
    protected void PrintOptions_GRV(STKGRVHEAD mHEAD, ActionListenerCallback callback) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView titleText = dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());
            Button button1 = dialog.findViewById(R.id.btn1);
            Button button2 = dialog.findViewById(R.id.btn2);
            Button button3 = dialog.findViewById(R.id.btn3);
            Button button4 = dialog.findViewById(R.id.btn4);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            // The eMail and WhatsApp buttons follow the same two parameters as the sale document
            // print choices.
            button3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            button4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            button1.setText(Utils.fromHtml("Slip"));
            button2.setText(Utils.fromHtml("PDF"));
            button3.setText(Utils.fromHtml("eMail"));
            button4.setText(Utils.fromHtml("Whatsapp"));
            button1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            button2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            button3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            button4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            button1.setOnClickListener(view -> {
                PrintingGRV(mHEAD, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> mErr) {
                        callback.onActionComplete(mErr);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                dialog.dismiss();
            });
            button2.setOnClickListener(view -> {
                dialog.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        // GRVs use the header's Branch for the branch lookup, not a source branch.
                        SysBranch mBRANCH = myDB.getSysBranch(mHEAD.CO, mHEAD.Branch);
                        // Creditor lookup keyed by company, branch, account and AP from the
                        // header.
                        CRDMaster mCRD = ACCDB.getCRDMaster(mHEAD.CO, mHEAD.Branch, mHEAD.Account, mHEAD.AP);
                        // Lines are fetched by TXTP and GRVNO, not by the supplier's DocNo.
                        List<STKGRVDETL> mDETL = DOCDB.getSTKGRVDETLs(mHEAD.CO, mHEAD.Branch, mHEAD.TXTP, mHEAD.GRVNO);
                        return PrintUtil.GenerateGRV_PDF(curActivity, mBRANCH, "", mCRD, mHEAD, mDETL);
                    } catch (Exception e) {
                        throw e;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull File pdf) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            if (pdf != null) {
                                Utils.OpenPDF(curActivity, pdf);
                                SparseArray<String> mErr = new SparseArray<>();
                                mErr.put(0, "0");
                                mErr.put(1, "Done");
                                callback.onActionComplete(mErr);
                            } else {
                                SparseArray<String> mErr = new SparseArray<>();
                                mErr.put(0, "X");
                                mErr.put(1, "Failed to generate file..");
                                callback.onActionComplete(mErr);
                            }
                        } catch (Exception e) {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            });
            // Email_GRV reports its own outcome, including cancel, which this only forwards.
            button3.setOnClickListener(view -> {
                dialog.dismiss();
                Email_GRV(mHEAD, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> mErr) {
                        callback.onActionComplete(mErr);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            button4.setOnClickListener(view -> {
                dialog.dismiss();
                WhatsApp_GRV(mHEAD, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> mErr) {
                        callback.onActionComplete(mErr);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            titleText.setText(Utils.fromHtml("Print <b>#" + mHEAD.TXTP + "/" + mHEAD.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * Email dialog for a GRV-style header, with a colored HTML summary. Send validates To, Subject
     * and Body, then saves a "GRV" MailTrigger pointing at a regenerated GRV PDF and registers
     * mail work. The To field is prefilled with the creditor's Email.
     */
    private void Email_GRV(final STKGRVHEAD grvhead, final ActionListenerCallback listener) {
        try {
            // A missing creditor throws here and reaches listener.onActionError before any dialog
            // appears.
            CRDMaster crdMaster = ACCDB.getCRDMaster(grvhead.CO, grvhead.Branch, grvhead.Account, grvhead.AP);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            final TextView txtTitle = dialog.findViewById(R.id.title);
            final TextView txtDetail = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {

                SparseArray<String> resultArray = new SparseArray<>();
                resultArray.put(0, "X");
                resultArray.put(1, "Cancelled");
                listener.onActionComplete(resultArray);
                dialog.dismiss();
            });
            Button button = dialog.findViewById(R.id.button);

            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> resultArray) {
                            String sValue, sError, sText;
                            sValue = Utils.Number_Map_String(resultArray, 0);
                            sError = Utils.Number_Map_String(resultArray, 1);
                            sText = Utils.Number_Map_String(resultArray, 2);

                            if (sValue.equalsIgnoreCase("0")) {
                                txtTo.setText(sText);
                            } else {
                                curActivity.dlg.ErrorDialog(sError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            TextInputLayout vwSubject = dialog.findViewById(R.id.vwSubject);
            final NoImeEditText txtSubject = dialog.findViewById(R.id.txtSubject);
            txtSubject.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> resultArray) {
                            String sValue, sError, sText;
                            sValue = Utils.Number_Map_String(resultArray, 0);
                            sError = Utils.Number_Map_String(resultArray, 1);
                            sText = Utils.Number_Map_String(resultArray, 2);

                            if (sValue.equalsIgnoreCase("0")) {
                                txtSubject.setText(sText);
                            } else {
                                curActivity.dlg.ErrorDialog(sError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> resultArray) {
                            String sValue, sError, sText;
                            sValue = Utils.Number_Map_String(resultArray, 0);
                            sError = Utils.Number_Map_String(resultArray, 1);
                            sText = Utils.Number_Map_String(resultArray, 2);

                            if (sValue.equalsIgnoreCase("0")) {
                                txtMessage.setText(sText);
                            } else {
                                curActivity.dlg.ErrorDialog(sError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder sbHead = new StringBuilder();
            // Only STKGRV (green "Receiving") and STKRTD (red "Return") get a Type line. Other
            // GRV-style types start with Account.
            if (grvhead.TXTP.equalsIgnoreCase("STKGRV")) {
                String sCol = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
                sbHead.append("Type: ").append("<font color='").append(sCol).append("'><b>").append("Receiving").append("</b></font>").append("<br>");
            } else if (grvhead.TXTP.equalsIgnoreCase("STKRTD")) {
                String sCol = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
                sbHead.append("Type: ").append("<font color='").append(sCol).append("'><b>").append("Return").append("</b></font>").append("<br>");
            }
            sbHead.append("Account: <b>").append(grvhead.Account).append("</b><br>");
            // The supplier document number, if any, is shown in the accent color as Invoice No.
            if (!grvhead.DocNo.isEmpty()) {
                String sCol = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                sbHead.append("Invoice No.: ").append("<font color='").append(sCol).append("'><b>").append(grvhead.DocNo).append("</b></font><br>");
            }
            if (!grvhead.DOCDATE.isEmpty()) {
                sbHead.append("Invoice Date: <b>").append(grvhead.DOCDATE).append("</b><br>");
            }
            if (!grvhead.DOCREFERENCE.isEmpty()) {
                sbHead.append("Invoice Ref.: <b>").append(grvhead.DOCREFERENCE).append("</b><br>");
            }
            sbHead.append("Line(s): <b>").append(grvhead.DETAILLINES).append("</b>");
            // TAXINDICATOR "E" shows the exclusive total; any other value shows the inclusive one.
            // The sign is "+" only for STKGRV. For example, an STKRTD with an inclusive total of
            // 150 shows "-" followed by the formatted 150.
            if (grvhead.TAXINDICATOR.equalsIgnoreCase("E")) {
                sbHead.append("<br>Total Excl.: <b>").append(grvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(grvhead.GRVTOTALEXCL)).append("</b>");
            } else {
                sbHead.append("<br>Total Incl.: <b>").append(grvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(grvhead.GRVTOTALINCL)).append("</b>");
            }
            // default is listed first but still runs only when no case matches. An unknown status
            // such as "Q" is shown as it stands.
            switch (grvhead.GRVSTATUS.toUpperCase()) {
                default:
                    sbHead.append("<br>Status: <b>").append(grvhead.GRVSTATUS).append("</b>");
                    break;
                case "O":
                    sbHead.append("<br>Status: <b>OPEN</b>");
                    break;
                case "C":
                    sbHead.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                case "X":
                    //Parked
                    sbHead.append("<br>Status: <b>PARKED</b>");
                    break;
                case "T":
                    sbHead.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "S":
                    sbHead.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "R":
                    //Ready To Auth
                    sbHead.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "W":
                    //Waiting Pins
                    sbHead.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "P":
                    //Pin Imported
                    sbHead.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "V":
                    //Pin Verified
                    sbHead.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
            }
            // The auth line appears only when AUTHDATE is non-empty and joins date, time and user.
            if (!grvhead.AUTHDATE.isEmpty()) {
                sbHead.append("<br>Auth Time: <b>").append(grvhead.AUTHDATE).append(" ").append(grvhead.AUTHTIME).append(" BY: ").append(grvhead.AUTHUSER).append("</b><br>");
            }

            txtDetail.setText(Utils.fromHtml(sbHead.toString()));
            txtDetail.setVisibility(View.VISIBLE);

            txtTo.setText(crdMaster.Email);
            // The subject defaults to "GRV #n" and becomes "Receiving #n" for STKGRV or "Stock
            // Return #n" for STKRTD.
            String sSubject = "GRV #" + grvhead.GRVNO;
            if (grvhead.TXTP.equalsIgnoreCase("STKGRV")) {
                sSubject = "Receiving #" + grvhead.GRVNO;
            } else if (grvhead.TXTP.equalsIgnoreCase("STKRTD")) {
                sSubject = "Stock Return #" + grvhead.GRVNO;
            }
            txtSubject.setText(sSubject);
            txtMessage.setText("Please find attached document.");

            button.setOnClickListener(view -> {

                String to = Objects.requireNonNull(txtTo.getText()).toString();
                String body = Objects.requireNonNull(txtMessage.getText()).toString();
                String sub = Objects.requireNonNull(txtSubject.getText()).toString();

                // The else-if chain flags only the first empty field and stops, the same order as
                // the other email dialogs.
                if (to.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                } else if (sub.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                } else if (body.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                } else {
                    curActivity.dlg.StatusView(true, "Generating file(s)...");
                    Observable.fromCallable(() -> {
                        SparseArray<String> resultArray = new SparseArray<>();
                        try {
                            MailTrigger mailTrigger = new MailTrigger();
                            mailTrigger.CO = grvhead.CO;
                            mailTrigger.BRANCH = grvhead.Branch;
                            mailTrigger.TASK_ACTION = "";
                            mailTrigger.TRIES = 0;
                            // Task "GRV" with DOCNO set to GRVNO, so the mail side finds the GRV
                            // by its own number.
                            mailTrigger.TASK = "GRV";
                            mailTrigger.MAIL_TO = to;
                            mailTrigger.MAIL_BODY = body;
                            mailTrigger.MAIL_SUBJECT = sub;
                            mailTrigger.TXTP = String.valueOf(grvhead.TXTP);
                            mailTrigger.DOCNO = String.valueOf(grvhead.GRVNO);
                            mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                            mailTrigger.STATUS = "0";
                            mailTrigger.STOCKCODE = "";
                            mailTrigger.LINKCODE = "";
                            mailTrigger.ACCOUNT = grvhead.Account;

                            SysBranch branch = myDB.getSysBranch(grvhead.CO, grvhead.Branch);

                            List<STKGRVDETL> grvDetailList = DOCDB.getSTKGRVDETLs(grvhead.CO, grvhead.Branch, grvhead.TXTP, grvhead.GRVNO);
                            // Example: STKGRV with GRVNO 88 gives STKGRV_88.pdf, and an older copy
                            // is deleted first.
                            String pdfname = grvhead.TXTP + "_" + grvhead.GRVNO + ".pdf";
                            File pdfFile = new File(GENESIS.PDF_DIR, pdfname);
                            try {
                                if (pdfFile.exists()) {
                                    pdfFile.delete();
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }

                            File filepdf = PrintUtil.GenerateGRV_PDF(curActivity, branch, pdfFile.getPath(), crdMaster, grvhead, grvDetailList);
                            if (filepdf != null) {
                                mailTrigger.PARAM_1 = filepdf.getAbsolutePath();
                            }
                            // The trigger is saved even when no PDF was produced; PARAM_1 is then
                            // left unset.
                            if (myDB.updateMailTrigger(mailTrigger)) {
                                resultArray.put(0, "0");
                                resultArray.put(1, "Mail Trigger Saved");
                            } else {
                                resultArray.put(0, "X");
                                resultArray.put(1, "Failed to create Mail trigger");
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            resultArray.put(0, "X");
                            resultArray.put(1, ex.getMessage());
                        }
                        return resultArray;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> resultArray) {
                            curActivity.dlg.StatusView(false, "");
                            try {
                                // Mail work is registered on every result, then the listener gets
                                // the result, whether it is "0" or "X".
                                Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                listener.onActionComplete(resultArray);
                            } catch (Exception ex) {
                                listener.onActionError(ex);
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            listener.onActionError(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    // The dialog closes only on the path that started the work. A validation error
                    // keeps it open.
                    dialog.dismiss();
                }
            });
            txtTitle.setText(Utils.fromHtml("eMail <b>#" + grvhead.TXTP + "/" + grvhead.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            listener.onActionError(ex);
        }
    }

    /**
     * WhatsApp for a GRV-style header. To is the creditor's CellPhone, and the title follows the
     * GRV subject rules. The prepaid checks and the sender run on the io thread.
     */
    private void WhatsApp_GRV(STKGRVHEAD STKGRVHEAD, ActionListenerCallback actionListener) {
        try {
            CRDMaster crdMaster;
            // Loaded before the dialog, so a missing creditor reports through
            // actionListener.onActionError.
            crdMaster = this.ACCDB.getCRDMaster(STKGRVHEAD.CO, STKGRVHEAD.Branch, STKGRVHEAD.Account, STKGRVHEAD.AP);

            GenesisDialog dialog = new GenesisDialog(this.curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton close = dialog.findViewById(R.id.btnClose);
            close.setOnClickListener(btnClose -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                actionListener.onActionComplete(result);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            Button btnSend = dialog.findViewById(R.id.button);

            txtTo.setOnClickListener(textCustomerName -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String value = Utils.Number_Map_String(result, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtTo.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception E) {
                    E.fillInStackTrace();
                }
            });

            txtMessage.setOnClickListener(textCustomerName -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String value = Utils.Number_Map_String(result, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtMessage.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception E) {
                    E.fillInStackTrace();
                }
            });

            StringBuilder sb = new StringBuilder();

            if (STKGRVHEAD.TXTP.equalsIgnoreCase("STKGRV")) {
                String colorCode = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
                sb.append("Type: ").append("<font color='").append(colorCode).append("'><b>").append("Receiving").append("</b></font>").append("<br>");
            } else if (STKGRVHEAD.TXTP.equalsIgnoreCase("STKRTD")) {
                String colorCode = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
                sb.append("Type: ").append("<font color='").append(colorCode).append("'><b>").append("Return").append("</b></font>").append("<br>");
            }

            sb.append("Account: ").append("<b>").append(STKGRVHEAD.Account).append("</b>").append("<br>");
            if (!STKGRVHEAD.DocNo.isEmpty()) {
                String colorCode = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                sb.append("Invoice No.: ").append("<font color='").append(colorCode).append("'><b>").append(STKGRVHEAD.DocNo).append("</b></font>").append("<br>");
            }
            if (!STKGRVHEAD.DOCDATE.isEmpty()) {
                sb.append("Invoice Date: ").append("<b>").append(STKGRVHEAD.DOCDATE).append("</b>").append("<br>");
            }

            if (!STKGRVHEAD.DOCREFERENCE.isEmpty()) {
                sb.append("Invoice Ref.: ").append("<b>").append(STKGRVHEAD.DOCREFERENCE).append("</b>").append("<br>");
            }

            sb.append("Line(s): ").append("<b>").append(STKGRVHEAD.DETAILLINES).append("</b>");

            if (STKGRVHEAD.TAXINDICATOR.equalsIgnoreCase("E")) {
                sb.append("<br>");
                sb.append("Total Excl.: ").append("<b>").append(STKGRVHEAD.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(STKGRVHEAD.GRVTOTALEXCL)).append("</b>");
            } else {
                sb.append("<br>");
                sb.append("Total Incl.: ").append("<b>").append(STKGRVHEAD.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(STKGRVHEAD.GRVTOTALINCL)).append("</b>");
            }

            switch (STKGRVHEAD.GRVSTATUS.toUpperCase()) {
                case "C":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("AUTHORIZED").append("</b>");
                    break;
                case "O":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("OPEN").append("</b>");
                    break;
                case "X":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("PARKED").append("</b>");
                    break;
                case "S":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("SCANNING").append("</b>");
                    break;
                case "T":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("SCAN DONE/OPEN").append("</b>");
                    break;
                case "R":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("READY.Auth").append("</b>");
                    break;
                case "W":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("WAITING PINS").append("</b>");
                    break;
                case "P":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("PIN IMPORTED").append("</b>");
                    break;
                case "V":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("PIN VERIFIED").append("</b>");
                    break;
                default:
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append(STKGRVHEAD.GRVSTATUS).append("</b>");
                    break;
            }

            if (!STKGRVHEAD.AUTHDATE.isEmpty()) {
                sb.append("<br>");
                sb.append("Auth Time: ").append("<b>").append(STKGRVHEAD.AUTHDATE).append(" ").append(STKGRVHEAD.AUTHTIME).append(" BY: ").append(STKGRVHEAD.AUTHUSER).append("</b>").append("<br>");
            }

            message.setText(Utils.fromHtml(sb.toString()));
            message.setVisibility(View.VISIBLE);

            // Prefills the creditor's cell number and a fixed message. Neither is checked before
            // sending.
            txtTo.setText(crdMaster.CellPhone);
            txtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(btnSEND -> {
                String strTo = Objects.requireNonNull(txtTo.getText()).toString();
                String strMessage = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");

                CRDMaster finalCrdMaster = crdMaster;
                Observable<SparseArray<String>> myOB = Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid pref = GenChatUtil.getAccount();
                            if (pref != null && !pref.ACCOUNT.isEmpty()) {
                                // Same funds rule as the sale document: the balance must be at
                                // least twice CHAT_RATE.
                                if ((pref.BALANCE - pref.CHAT_RATE) < pref.CHAT_RATE) {
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                } else {
                                    // The title is "GRV #n" by default, "Receiving #n" for STKGRV
                                    // and "Stock Return #n" for STKRTD.
                                    String docTitle = "GRV #" + STKGRVHEAD.GRVNO;
                                    if (STKGRVHEAD.TXTP.equalsIgnoreCase("STKGRV")) {
                                        docTitle = "Receiving #" + STKGRVHEAD.GRVNO;
                                    } else if (STKGRVHEAD.TXTP.equalsIgnoreCase("STKRTD")) {
                                        docTitle = "Stock Return #" + STKGRVHEAD.GRVNO;
                                    }


                                    SysBranch sb1 = myDB.getSysBranch(STKGRVHEAD.CO, STKGRVHEAD.Branch);
                                    List<STKGRVDETL> lstCartItem = DOCDB.getSTKGRVDETLs(STKGRVHEAD.CO, STKGRVHEAD.Branch, STKGRVHEAD.TXTP, STKGRVHEAD.GRVNO);

                                    // Same file name as Email_GRV, so the most recent WhatsApp or
                                    // email rebuild wins.
                                    String PDF_FILENAME = STKGRVHEAD.TXTP + "_" + STKGRVHEAD.GRVNO + ".pdf";
                                    File myFILE = new File(GENESIS.PDF_DIR, PDF_FILENAME);
                                    try {
                                        if (myFILE.exists()) {
                                            myFILE.delete();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    // The send result replaces this result whole, so whatever codes
                                    // GenChatUtil returns go to the listener unchanged.
                                    result = GenChatUtil.SendPrepaidPDF(strTo,
                                            docTitle,
                                            strMessage,
                                            PrintUtil.GenerateGRV_PDF(curActivity, sb1,
                                                    myFILE.getPath(),
                                                    finalCrdMaster,
                                                    STKGRVHEAD,
                                                    lstCartItem));
                                }
                            } else {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, genChat Account not found!");
                            }
                        } else {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        result.put(2, "");
                    }
                    return result;
                });

                // Subscribing starts the callable on the io thread. The result comes back on the
                // main thread.
                myOB.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {

                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> result) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    actionListener.onActionComplete(result);
                                } catch (Exception E) {
                                    actionListener.onActionError(E);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                actionListener.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

                // The dialog closes right after the send starts.
                dialog.dismiss();
            });

            String t = "WhatsApp ";
            t += "<b>#" + STKGRVHEAD.TXTP + "/" + STKGRVHEAD.GRVNO + "</b>";
            title.setText(Utils.fromHtml(t));

            dialog.show();

        } catch (Exception E) {
            E.fillInStackTrace();
            actionListener.onActionError(E);
        }
    }

    /**
     * Prints a GRV slip. It clears mySlips, builds the slip on the io thread with an optional
     * logo, stores it under TXTP+GRVNO+"_0", and passes control to PrintLoop when the build
     * reports "0".
     */
    private void PrintingGRV(STKGRVHEAD STKGRVHEAD, ActionListenerCallback actionListener) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Clearing first means only this GRV's slip is printed.
        mySlips.clear();

        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                // A null header skips the slip but still reports "0", so PrintLoop runs with no
                // jobs.
                if (STKGRVHEAD != null) {
                    /*Logo is optional; a failed download still prints the slip*/
                    Bitmap logo = null;
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            String LOGO_DIR = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            LOGO_DIR += "&client=" + GENESIS.CurrentProfile.ServerCode;
                            LOGO_DIR += "&co=" + GENESIS.CurrentProfile.CO;
                            LOGO_DIR += "&branch=" + GENESIS.CurrentProfile.BRANCH;
                            logo = Utils.getBitmapFromURL(LOGO_DIR);
                        }
                    } catch (Exception E) {
                        E.fillInStackTrace();
                    }

                    try {
                        /*GRV Slip*/
                        SysBranch sb = myDB.getSysBranch(STKGRVHEAD.CO, STKGRVHEAD.Branch);
                        // Lines are keyed by TXTP and GRVNO.
                        List<STKGRVDETL> lstCartItem = DOCDB.getSTKGRVDETLs(STKGRVHEAD.CO, STKGRVHEAD.Branch, STKGRVHEAD.TXTP, STKGRVHEAD.GRVNO);
                        // "Y" and "3" are passed as fixed text arguments to the GRV slip builder.
                        StringBuilder MySlip = PrintUtil.GRV_Slip(logo,
                                "Y",
                                sb,
                                STKGRVHEAD,
                                lstCartItem,
                                "3");

                        // Example key: STKGRV with GRVNO 88 gives "STKGRV88_0".
                        mySlips.put(STKGRVHEAD.TXTP + STKGRVHEAD.GRVNO + "_0", MySlip);

                    } catch (Exception E) {
                        // Rethrown with only the message, so the outer catch reports it as
                        // "E-PRINT" prefixed with "Exception: ".
                        throw new Exception(E.getMessage());
                    }
                }
                // Reached when no exception escaped, with or without a slip.
                result.put(0, "0");
                result.put(1, "Ready");
            } catch (Exception E) {
                E.fillInStackTrace();
                result.put(0, "E-PRINT");
                result.put(1, "Exception: " + E.getMessage());
            }
            return result;
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            String Code = Utils.Number_Map_String(result, 0);
                            if (Code.equalsIgnoreCase("0")) {
                                /*All Good*/
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {
                                        actionListener.onActionComplete(result);
                                    }

                                    @Override
                                    public void onActionError(Throwable error) {
                                        actionListener.onActionError(error);
                                    }
                                });
                            } else {
                                /*Error*/
                                actionListener.onActionComplete(result);
                            }
                        } catch (Exception E) {
                            actionListener.onActionError(E);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        actionListener.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * View and Print for a stock document. View passes the STKDOCHDR extra through launchActivity.
     * Print uses the same silent-on-"0" rule.
     */
    protected void DocOptions_STKDOC(STKDocHdr STKDOC) {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView title = dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton close = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            close.setOnClickListener(btnClose -> dlg.dismiss());

            Button btn1 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btn6 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn6);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);

            btn1.setOnClickListener(button -> {
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("STKDOCHDR", STKDOC);
                launchActivity.launch(intent);
                dlg.dismiss();
            });

            btn2.setOnClickListener(button -> {
                PrintOptions_STKDOC(STKDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        // Any non-"0" code, including an empty one, shows the message in an error
                        // dialog.
                        String MyCODE = Utils.Number_Map_String(result, 0);
                        String MyMESSAGE = Utils.Number_Map_String(result, 1);
                        if (!MyCODE.isEmpty()) {
                            if (!MyCODE.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(MyMESSAGE);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(MyMESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        curActivity.dlg.ErrorDialog(error.getMessage());
                    }
                });
                dlg.dismiss();
            });

            String t = "<b>#" + STKDOC.DocNo + "</b>";
            title.setText(Utils.fromHtml(t));

            dlg.show();
        } catch (Exception E) {
            curActivity.dlg.ErrorDialog(E.getMessage());
        }
    }

//endregion


    //region ***** OPTIONS DIALOG *****
    protected void PrintOptions_STKDOC(final STKDocHdr rowHdr, final ActionListenerCallback callback) {
        // Slip, PDF, eMail and WhatsApp choices for a stock document, with the same parameter
        // gating as the other print choices. The PDF choice differs: it opens the file but does
        // not report success to the callback.
        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            final TextView tvTitle = dlg.findViewById(R.id.title);
            // Force Close Dialog
            ImageButton dlg_btnClose = dlg.findViewById(R.id.btnClose);
            dlg_btnClose.setOnClickListener(v->dlg.dismiss());

            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            // Written with a negation but the rule matches the other dialogs: WhatsApp appears
            // only when system parameter 197 is "Y".
            btn4.setVisibility(!Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.GONE : View.VISIBLE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            btn1.setOnClickListener(v -> {
                // Printing_STKDOC's result is forwarded unchanged.
                Printing_STKDOC(rowHdr, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        callback.onActionComplete(args);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                dlg.dismiss();
            });
            // The dialog is dismissed before the PDF is built, so only the status view shows
            // progress.
            btn2.setOnClickListener(v -> {
                dlg.dismiss();

                curActivity.dlg.StatusView(true, "Generating file...");
                // Branch by BRANCH and lines by TxTp and DocNo, then a PDF with an empty path
                // argument.
                Observable.fromCallable(() -> {
                    try {
                        SysBranch branch = myDB.getSysBranch(rowHdr.CO, rowHdr.BRANCH);
                        List<STKDocDet> listLines = DOCDB.getSTKDocDets(rowHdr.CO, rowHdr.BRANCH, rowHdr.TxTp, rowHdr.DocNo);
                        return PrintUtil.GenerateSTKDOC_PDF(curActivity, branch, "", rowHdr, listLines);

                    } catch (Exception ex) {
                        throw ex;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull File file) {
                        curActivity.dlg.StatusView(false, "");
                        // Only a non-null file is opened. No "Done" result reaches the callback
                        // from here.
                        if (file != null) {
                            try {
                                Utils.OpenPDF(curActivity, file);
                            } catch (Exception ex) {
                                callback.onActionError(ex);
                            }
                        }
                    }

                    // Errors hide the status view before reporting, which the other PDF paths here
                    // do not do.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        curActivity.dlg.StatusView(false, "");
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            });
            btn3.setOnClickListener(v -> {
                dlg.dismiss();
                Email_STKDOC(rowHdr, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        callback.onActionComplete(args);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            btn4.setOnClickListener(v -> {
                dlg.dismiss();
                WhatsApp_STKDOC(rowHdr, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        callback.onActionComplete(args);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            tvTitle.setText(Utils.fromHtml("Print <b>#" + rowHdr.TxTp + "/" + rowHdr.DocNo + "</b>"));
            dlg.show();

        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    //endregion

    //region ***** MAIL DIALOG *****
    private void Email_STKDOC(final STKDocHdr rowHdr, final ActionListenerCallback actionListenerCallback) {
        try {
            // The branch is loaded first. It supplies the To address now and the PDF branch
            // details later.
            SysBranch sysBranch = myDB.getSysBranch(rowHdr.CO, rowHdr.BRANCH);

            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_send_message);

            final TextView tvTitle = dlg.findViewById(R.id.title);
            final TextView tvMessage = dlg.findViewById(R.id.message);
            ImageButton dlg_btnClose = dlg.findViewById(R.id.btnClose);
            dlg_btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                actionListenerCallback.onActionComplete(result);
                dlg.dismiss();
            });

            final NoImeEditText txtTo = dlg.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> args) {
                            String result = Utils.Number_Map_String(args, 0);
                            String err = Utils.Number_Map_String(args, 1);
                            String res = Utils.Number_Map_String(args, 2);

                            if (result.equalsIgnoreCase("0")) {
                                txtTo.setText(res);
                            } else {
                                curActivity.dlg.ErrorDialog(err);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtSubject = dlg.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject = dlg.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> args) {
                            String result = Utils.Number_Map_String(args, 0);
                            String err = Utils.Number_Map_String(args, 1);
                            String res = Utils.Number_Map_String(args, 2);

                            if (result.equalsIgnoreCase("0")) {
                                txtSubject.setText(res);
                            } else {
                                curActivity.dlg.ErrorDialog(err);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage = dlg.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> args) {
                            String result = Utils.Number_Map_String(args, 0);
                            String err = Utils.Number_Map_String(args, 1);
                            String res = Utils.Number_Map_String(args, 2);

                            if (result.equalsIgnoreCase("0")) {
                                txtMessage.setText(res);
                            } else {
                                curActivity.dlg.ErrorDialog(err);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button button = dlg.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);

            StringBuilder message = new StringBuilder();
            if (!rowHdr.AdjReason.isEmpty()) {
                message.append("Adj. Reason: <b>").append(rowHdr.AdjReason).append("</b><br>");
            }
            if (!rowHdr.Reference.isEmpty()) {
                message.append("Reference : <b>").append(rowHdr.Reference).append("</b><br>");
            }
            message.append("Line(s): <b>").append(rowHdr.DetailLines).append("</b>");
            // "W", "C", "R", "P", "V", "S", "T" and "X" map to fixed labels. Both "0" and "O" show
            // OPEN, and any other value is shown as it stands.
            switch (rowHdr.Status.toUpperCase()) {
                case ("W"): // WAITING PINS
                    message.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case ("C"): // AUTHORIZED
                    message.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                case ("R"): // READY FOR AUTHORIZATION
                    message.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case ("P"): // PIN IMPORTED
                    message.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case ("V"): // PIN'S VERIFIED
                    message.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case ("S"): // SCANNING
                    message.append("<br>Status: <b>SCANNING</b>");
                    break;
                case ("T"): // DONE SCANNING
                    message.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                // A zero and the letter O both mean OPEN here.
                case ("0"): // OPEN
                case ("O"): // OPEN
                    message.append("<br>Status: <b>OPEN</b>");
                    break;
                case ("X"): // PARKING
                    message.append("<br>Status: <b>PARKED</b>");
                    break;
                default:
                    message.append("<br>Status: <b>").append(rowHdr.Status).append("</b>");
                    break;
            }

            if (!rowHdr.AuthDate.isEmpty()) {
                message.append("<br>Auth Time: <b>").append(rowHdr.AuthDate).append(" ").append(rowHdr.Authtime).append(" BY: ").append(rowHdr.AuthUser).append("</b><br>");
            }

            tvMessage.setText(Utils.fromHtml(message.toString()));
            tvMessage.setVisibility(View.VISIBLE);

            // Prefills the branch email, the document's Details as subject and a fixed body.
            txtTo.setText(sysBranch.BREmail);
            txtSubject.setText(rowHdr.Details);
            txtMessage.setText("Please find attached document.");

            // The same three checks in the same order as the other email dialogs. The first empty
            // field gets the error.
            button.setOnClickListener(v -> {
                String toEmail = Objects.requireNonNull(txtTo.getText()).toString();
                String mailMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                String subject = Objects.requireNonNull(txtSubject.getText()).toString();

                if (toEmail.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if (subject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if (mailMessage.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        MailTrigger trigger = new MailTrigger();
                        trigger.CO = rowHdr.CO;
                        trigger.BRANCH = rowHdr.BRANCH;
                        trigger.TASK_ACTION = "";
                        trigger.TRIES = 0;
                        // Task "STKDOC" with an empty ACCOUNT, unlike the sale and GRV triggers.
                        trigger.TASK = "STKDOC";
                        trigger.MAIL_TO = toEmail;
                        trigger.MAIL_BODY = mailMessage;
                        trigger.MAIL_SUBJECT = subject;
                        trigger.TXTP = String.valueOf(rowHdr.TxTp);
                        trigger.DOCNO = String.valueOf(rowHdr.DocNo);
                        trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        trigger.STATUS = "0";
                        trigger.STOCKCODE = "";
                        trigger.LINKCODE = "";
                        trigger.ACCOUNT = "";
                        List<STKDocDet> LinesList = DOCDB.getSTKDocDets(rowHdr.CO, rowHdr.BRANCH, rowHdr.TxTp, rowHdr.DocNo);
                        String fileName = rowHdr.TxTp + "_" + rowHdr.DocNo + ".pdf";
                        File fl = new File(GENESIS.PDF_DIR, fileName);
                        try {
                            if (fl.exists()) {
                                fl.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                        // fl is reassigned to the builder's result, so PARAM_1 is the returned
                        // file's path when one comes back.
                        fl = PrintUtil.GenerateSTKDOC_PDF(curActivity, sysBranch, fl.getPath(), rowHdr, LinesList);
                        if (fl != null) {
                            trigger.PARAM_1 = fl.getAbsolutePath();
                        }
                        if (myDB.updateMailTrigger(trigger)) {
                            result.put(0, "0");
                            result.put(1, "Mail Trigger Saved");
                        } else {
                            result.put(0, "X");
                            result.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        result.put(0, "X");
                        result.put(1, ex.getMessage());
                    }
                    return result;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> result) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    Utils.RegisterMailWork(curActivity,
                                            "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    actionListenerCallback.onActionComplete(result);
                                } catch (Exception ex) {
                                    actionListenerCallback.onActionError(ex);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                actionListenerCallback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                dlg.dismiss();
            });

            tvTitle.setText(Utils.fromHtml("eMail <b>#" + rowHdr.TxTp + "/" + rowHdr.DocNo + "</b>"));
            dlg.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            actionListenerCallback.onActionError(ex);
        }

    }

    /**
     * WhatsApp for a stock document. To is the branch telephone BRTel, and the send title is the
     * document's Details text. Prepaid checks and the send run on the io thread.
     */
    private void WhatsApp_STKDOC(STKDocHdr myDoc, final ActionListenerCallback callback){
        try {
            // A missing branch makes the prefills below throw, which is reported through
            // callback.onActionError.
            SysBranch myBranch = myDB.getSysBranch(myDoc.CO, myDoc.BRANCH);
            final GenesisDialog constructDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            constructDialog.setContentView(R.layout.dialog_send_message);

            TextView mTitle = constructDialog.findViewById(R.id.title);
            TextView mDescription = constructDialog.findViewById(R.id.message);
            ImageButton mClose = constructDialog.findViewById(R.id.btnClose);


            mClose.setOnClickListener(view ->{
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                callback.onActionComplete(result);
                constructDialog.dismiss();
            });


            NoImeEditText txtTo = constructDialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {

                // Recipient number
                try {
                    Utils.OpenFullKeyboard(
                            curActivity,
                            txtTo,
                            true,
                            new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String Status = Utils.Number_Map_String(result, 0);
                                    String Message = Utils.Number_Map_String(result, 1);
                                    String Data = Utils.Number_Map_String(result, 2);


                                    if (Status.equalsIgnoreCase("0")) {
                                        txtTo.setText(Data);
                                    }else {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                }
                            });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = constructDialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {

                // Message text
                try {
                    Utils.OpenFullKeyboard(
                            curActivity,
                            txtMessage,
                            true,
                            new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String Status = Utils.Number_Map_String(result, 0);
                                    String Message = Utils.Number_Map_String(result, 1);
                                    String Data = Utils.Number_Map_String(result, 2);


                                    if (Status.equalsIgnoreCase("0")) {
                                        txtMessage.setText(Data);
                                    }else {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                }
                            });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btn = constructDialog.findViewById(R.id.button);

            StringBuilder Description = new StringBuilder();
            if(!myDoc.AdjReason.isEmpty()) {
                Description.append("Adj. Reason: <b>").append(myDoc.AdjReason).append("</b><br>");
            }
            if(!myDoc.Reference.isEmpty()) {
                Description.append("Reference : <b>").append(myDoc.Reference).append("</b><br>");
            }
            Description.append("Line(s): <b>").append(myDoc.DetailLines).append("</b>");

            // The same status labels as Email_STKDOC, with "O" and "0" both OPEN.
            switch (myDoc.Status.toUpperCase()) {
                case "C":{
                    Description.append("<br>Status: <b>AUTHORIZED").append("</b>");
                    break;
                }case "V":{
                    Description.append("<br>Status: <b>PIN VERIFIED").append("</b>");
                    break;
                }case "X":{
                    Description.append("<br>Status: <b>PARKED").append("</b>");
                    break;
                }case "W":{
                    Description.append("<br>Status: <b>WAITING PINS").append("</b>");
                    break;
                }case "P":{
                    Description.append("<br>Status: <b>PIN IMPORTED").append("</b>");
                    break;
                }case "O":
                case "0":{
                    Description.append("<br>Status: <b>OPEN").append("</b>");
                    break;
                }case "T":{
                    Description.append("<br>Status: <b>SCAN DONE/OPEN").append("</b>");
                    break;
                }case "S":{
                    Description.append("<br>Status: <b>SCANNING").append("</b>");
                    break;
                }case "R":{
                    Description.append("<br>Status: <b>READY.Auth").append("</b>");
                    break;
                }
                default:{
                    Description.append("<br>Status: <b>").append(myDoc.Status).append("</b>");
                    break;
                }
            }

            if(!myDoc.AuthDate.isEmpty()){
                Description.append("<br>Auth Time: <b>").append(myDoc.AuthDate).append(" ").append(myDoc.Authtime).append(" BY: ").append(myDoc.AuthUser).append("</b><br>");
            }

            mDescription.setText(Utils.fromHtml(Description.toString()));
            mDescription.setVisibility(View.VISIBLE);

            // Prefills the branch telephone and a fixed message.
            txtTo.setText(myBranch.BRTel);
            txtMessage.setText("Please find attached document.");

            // No field checks before sending. Empty values go to the sender as they are.
            btn.setOnClickListener(view -> {
                String RecipientNumber =  Objects.requireNonNull(txtTo.getText()).toString();
                String Message = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");

                Observable.fromCallable(() -> {
                    SparseArray<String> xServerResponse = new SparseArray<>();

                    try {

                        if (GENESIS.CurrentProfile != null) {

                            genChatPrepaid myAccount = GenChatUtil.getAccount();
                            if(myAccount!=null && !myAccount.ACCOUNT.isEmpty()){
                                // Same funds rule as the other WhatsApp paths: the balance must be
                                // at least twice CHAT_RATE.
                                if((myAccount.BALANCE - myAccount.CHAT_RATE) < myAccount.CHAT_RATE){
                                    xServerResponse.put(0, "E-0006");
                                    xServerResponse.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                    return xServerResponse;
                                }


                                // The document's Details is used as the title passed to the
                                // sender.
                                String FileName = myDoc.Details;
                                List<STKDocDet> dets = DOCDB.getSTKDocDets(myDoc.CO, myDoc.BRANCH, myDoc.TxTp, myDoc.DocNo);
                                String xFileName = myDoc.TxTp + "_" + myDoc.DocNo + ".pdf";


                                final File pdfFile = new File(GENESIS.PDF_DIR, xFileName);
                                try {
                                    if (pdfFile.exists()) {
                                        pdfFile.delete();
                                    }
                                }catch (Exception e){
                                    e.fillInStackTrace();
                                }

                                // The sender's SparseArray replaces the local response, so its
                                // codes reach the callback unchanged.
                                xServerResponse = GenChatUtil.SendPrepaidPDF(
                                        RecipientNumber,
                                        FileName,
                                        Message,
                                        PrintUtil.GenerateSTKDOC_PDF(curActivity, myBranch, pdfFile.getPath(), myDoc, dets));

                            }else {
                                xServerResponse.put(0, "E-0006");
                                xServerResponse.put(1, "Sorry, genChat Account not found!");
                            }
                        }else {
                            xServerResponse.put(0, "E-0006");
                            xServerResponse.put(1, "Sorry, App is Not Registered!");
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();

                        xServerResponse.put(0, "E-0006");
                        xServerResponse.put(1, e.getMessage());
                        xServerResponse.put(2, "");
                    }
                    return xServerResponse;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(SparseArray<String> result) {
                                // verification response on main thread
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    callback.onActionComplete(result);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // handle error on main thread
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                constructDialog.dismiss();
            });

            mTitle.setText(Utils.fromHtml("WhatsApp <b>#" + myDoc.TxTp + "/" + myDoc.DocNo + "</b>"));

            constructDialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Prints a stock document slip. It clears mySlips, builds the slip on the io thread with an
     * optional logo, and runs PrintLoop on a "0" result.
     */
    private void Printing_STKDOC(STKDocHdr myDoc, final ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();
        // build the slip in the background, then print it
        Observable.fromCallable(() -> {
            SparseArray<String> xServerResponse = new SparseArray<>();

            try {
                // A null document skips the slip but still reports "Ready".
                if(myDoc != null){

                    // check if to print a branded logo
                    Bitmap bitmapFromURL = null;
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            String LogoPath = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";

                            bitmapFromURL = Utils.getBitmapFromURL(LogoPath + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // Branch and lines are looked up inline as arguments, and "3" is passed as the
                    // last fixed argument.
                    StringBuilder str =  PrintUtil.STKDOC_Slip(bitmapFromURL, myDB.getSysBranch(myDoc.CO, myDoc.BRANCH), myDoc, DOCDB.getSTKDocDets(myDoc.CO, myDoc.BRANCH, myDoc.TxTp, myDoc.DocNo), "3");
                    // Unlike the sale and GRV slips, the key has no "_0" suffix, for example
                    // "STKADJ42".
                    mySlips.put(myDoc.TxTp + myDoc.DocNo, str);
                }

                // Reached when no exception escaped, with or without a slip.
                xServerResponse.put(0, "0");
                xServerResponse.put(1, "Ready");

            } catch (Exception e) {
                e.fillInStackTrace();

                xServerResponse.put(0, "E-PRINT");
                xServerResponse.put(1, "Exception: " + e.getMessage());
            }
            return xServerResponse;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");


                        // look at the result here
                        try {
                            if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {
                                        callback.onActionComplete(result);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        callback.onActionError(e);
                                    }
                                });
                            }else{
                                // pass the failure on to the caller
                                callback.onActionComplete(result);
                            }
                        } catch (Exception e) {
                            callback.onActionError(e);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // handle error on main thread
                       callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * View and Print for a stock-take batch. View passes the STKTAKE extra through launchActivity,
     * and Print applies the same silent-on-"0" rule. The title shows "Batch #n".
     */
    protected void DocOptions_BATCH(STKSTakeHead sTakeHead){
        try {
            final GenesisDialog constlookupDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            constlookupDialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView mTitle = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton mClose = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);

            Button btn1 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btn6 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);

            // only View and Print are offered
            //e.g btn1 = item: view
            btn1.setVisibility(View.VISIBLE);
            //e.g btn2 = item: Print
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));


            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);

            //View
            btn1.setOnClickListener(view -> {
                Intent replyIntent = new Intent(curActivity, DOCLinesActivity.class);
                replyIntent.putExtra("STKTAKE", sTakeHead);
                launchActivity.launch(replyIntent);
                constlookupDialog.dismiss();
            });

            //Print
            btn2.setOnClickListener(v -> {
                PrintOptions_BATCH(sTakeHead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String Status = Utils.Number_Map_String(result, 0);
                        String Message = Utils.Number_Map_String(result, 1);

                        // Any non-"0" code, including an empty one, shows the message.
                        if (!Status.isEmpty()) {
                            if (!Status.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
                constlookupDialog.dismiss();
            });

            mClose.setOnClickListener(view -> constlookupDialog.dismiss());

            //Dialog setup ops
            mTitle.setText(Utils.fromHtml("Batch <b>#" + sTakeHead.BatchNo + "</b>"));

            constlookupDialog.show();
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Slip, PDF, eMail and WhatsApp for a stock-take batch, gated by the same two parameters. The
     * PDF is built from the batch's warehouse and its summary lines.
     */
    protected void PrintOptions_BATCH(STKSTakeHead stkSTakeHead, ActionListenerCallback callback){
        try {
            GenesisDialog dlgFilter = new GenesisDialog(curActivity, Gravity.CENTER);
            dlgFilter.setContentView(R.layout.dlg_profile_tasks);

            TextView title = dlgFilter.findViewById(R.id.title);

            ImageButton btnClose = dlgFilter.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlgFilter.dismiss());

            Button btn1 = dlgFilter.findViewById(R.id.btn1);
            Button btn2 = dlgFilter.findViewById(R.id.btn2);
            Button btn3 = dlgFilter.findViewById(R.id.btn3);
            Button btn4 = dlgFilter.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);

            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty() ? View.GONE : View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            btn1.setOnClickListener(v ->{
                PrintingBATCH(stkSTakeHead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                dlgFilter.dismiss();
            });

            btn2.setOnClickListener(v -> {
                dlgFilter.dismiss();
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch branch = myDB.getSysBranch(stkSTakeHead.CO, stkSTakeHead.BRANCH);
                        // The batch's own WH is resolved so the PDF can show warehouse details.
                        SYSWH wh = myDB.getSysWH(stkSTakeHead.CO, stkSTakeHead.BRANCH, stkSTakeHead.WH);
                        List<STKSTakeSummary> summary = DOCDB.getSTKSTakeSummary(stkSTakeHead.CO, stkSTakeHead.BRANCH, stkSTakeHead.BatchNo);
                        // An empty path argument is passed, as with the other print-choice PDFs.
                        return PrintUtil.GenerateSTKTAKE_PDF(curActivity,branch, "", stkSTakeHead,wh,summary);
                    } catch (Exception ex) {
                        throw ex;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(File pdf_file) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    // An opened file reports "0" with "Done"; no file reports "X"
                                    // with the failure text.
                                    if (pdf_file != null) {
                                        Utils.OpenPDF(curActivity,pdf_file);
                                        SparseArray<String> resp = new SparseArray<>();
                                        resp.put(0, "0");
                                        resp.put(1, "Done");
                                        callback.onActionComplete(resp);
                                    } else {
                                        SparseArray<String> resp = new SparseArray<>();
                                        resp.put(0, "X");
                                        resp.put(1, "Failed to generate file..");
                                        callback.onActionComplete(resp);
                                    }
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() { }
                        });
            });

            btn3.setOnClickListener(v -> {
                dlgFilter.dismiss();
                Email_BATCH(stkSTakeHead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            btn4.setOnClickListener(v -> {
                dlgFilter.dismiss();
                WhatsApp_BATCH(stkSTakeHead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            title.setText(Utils.fromHtml("Print <b>#" + stkSTakeHead.BatchNo + "</b>"));
            dlgFilter.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * Email dialog for a stock-take batch. To is the branch's BREmail and the subject is the batch
     * Details. Send validates the fields, then saves an "STKTAKE" MailTrigger with a COUNT_ PDF
     * and registers mail work.
     */
    private void Email_BATCH(STKSTakeHead stkSTakeHead, ActionListenerCallback callback){
        try {
            SysBranch branch = myDB.getSysBranch(stkSTakeHead.CO, stkSTakeHead.BRANCH);

            GenesisDialog dlgFilter = new GenesisDialog(curActivity,Gravity.CENTER);
            dlgFilter.setContentView(R.layout.dialog_send_message);

            TextView lblTitle = dlgFilter.findViewById(R.id.title);
            TextView lblInfo = dlgFilter.findViewById(R.id.message);
            ImageButton btnClose = dlgFilter.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(v -> {
                SparseArray<String> resp = new SparseArray<>();
                resp.put(0, "X");
                resp.put(1, "Cancelled");
                callback.onActionComplete(resp);
                dlgFilter.dismiss();
            });

            NoImeEditText txtTo = dlgFilter.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String error_no = Utils.Number_Map_String(result, 0);
                            String error_msg = Utils.Number_Map_String(result, 1);
                            String data = Utils.Number_Map_String(result, 2);
                            if (error_no.equalsIgnoreCase("0")) {
                                txtTo.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(error_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dlgFilter.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dlgFilter.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String error_no = Utils.Number_Map_String(result, 0);
                            String error_msg = Utils.Number_Map_String(result, 1);
                            String data = Utils.Number_Map_String(result, 2);
                            if (error_no.equalsIgnoreCase("0")) {
                                txtSubject.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(error_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dlgFilter.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String error_no = Utils.Number_Map_String(result, 0);
                            String error_msg = Utils.Number_Map_String(result, 1);
                            String data = Utils.Number_Map_String(result, 2);
                            if (error_no.equalsIgnoreCase("0")) {
                                txtMessage.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(error_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            Button btnAdd = dlgFilter.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // "O", "C", "A" and "P" map to fixed labels. Any other status is shown as it stands.
            switch (stkSTakeHead.Status.toUpperCase()){
                case "O": builder.append("Status: <b>OPEN</b><br>"); break;
                case "C": builder.append("Status: <b>Counting</b><br>"); break;
                case "A": builder.append("Status: <b>Adjusted (Closed)</b><br>"); break;
                case "P": builder.append("Status: <b>Pending Adjustment</b><br>"); break;
                default: builder.append("Status: <b>").append(stkSTakeHead.Status).append("</b><br>"); break;
            }

            // Count, stock and adjust values are formatted by format2Decimal, followed by the
            // batch date.
            builder.append("<br>Count Value: <b>").append(Utils.format2Decimal(stkSTakeHead.CountValue)).append("</b><br>");
            builder.append("Stock Value: <b>").append(Utils.format2Decimal(stkSTakeHead.StockValue)).append("</b><br>");
            builder.append("Adjust Value: <b>").append(Utils.format2Decimal(stkSTakeHead.AdjustValue)).append("</b><br>");
            builder.append("Batch Date: <b>").append(stkSTakeHead.BatchDate).append("</b>");


            lblInfo.setText(Utils.fromHtml(builder.toString()));
            lblInfo.setVisibility(View.VISIBLE);

            // A missing branch makes this line throw, and the exception reaches
            // callback.onActionError.
            txtTo.setText(branch.BREmail);
            txtSubject.setText(stkSTakeHead.Details);
            txtMessage.setText("Please find attached document.");


            // Same check order as the other email dialogs: To, then Subject, then Body. The dialog
            // closes only once work starts.
            btnAdd.setOnClickListener(v -> {
                final String toAddresses = Objects.requireNonNull(txtTo.getText()).toString();
                final String msgBody = Objects.requireNonNull(txtMessage.getText()).toString();
                final String subject = Objects.requireNonNull(txtSubject.getText()).toString();

                if (toAddresses.isEmpty()){
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (subject.isEmpty()){
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (msgBody.isEmpty()){
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true,"Generating file(s)...");

                Observable.fromCallable(() -> {
                    SparseArray<String> resp = new SparseArray<>();
                    try {
                        MailTrigger mailTrigger = new MailTrigger();
                        mailTrigger.CO = stkSTakeHead.CO;
                        mailTrigger.BRANCH = stkSTakeHead.BRANCH;
                        mailTrigger.TASK_ACTION = "";
                        mailTrigger.TRIES = 0;
                        // Both TASK and TXTP are "STKTAKE", and DOCNO is the batch number.
                        mailTrigger.TASK = "STKTAKE";
                        mailTrigger.MAIL_TO = toAddresses;
                        mailTrigger.MAIL_BODY = msgBody;
                        mailTrigger.MAIL_SUBJECT =  subject;
                        mailTrigger.TXTP = "STKTAKE";
                        mailTrigger.DOCNO = String.valueOf(stkSTakeHead.BatchNo);
                        mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        mailTrigger.STATUS = "0";
                        mailTrigger.STOCKCODE = "";
                        mailTrigger.LINKCODE = "";
                        mailTrigger.ACCOUNT = "";

                        SYSWH wh = myDB.getSysWH(stkSTakeHead.CO, stkSTakeHead.BRANCH, stkSTakeHead.WH);
                        List<STKSTakeSummary> summary = DOCDB.getSTKSTakeSummary(stkSTakeHead.CO, stkSTakeHead.BRANCH, stkSTakeHead.BatchNo);

                        StringBuilder pdfName = new StringBuilder();
                        // Example: batch 12 gives COUNT_12.pdf in PDF_DIR, deleted first if it
                        // exists.
                        pdfName.append("COUNT_").append(stkSTakeHead.BatchNo);
                        pdfName.append(".pdf");

                        final File pdf_file = new File(GENESIS.PDF_DIR, pdfName.toString());

                        try {
                            if (pdf_file.exists())
                                pdf_file.delete();
                        } catch (Exception e){
                            e.fillInStackTrace();
                        }

                        File new_pdf = PrintUtil.GenerateSTKTAKE_PDF(curActivity,branch, pdf_file.getPath(), stkSTakeHead,wh,summary);
                        if (new_pdf != null){
                            mailTrigger.PARAM_1 = new_pdf.getAbsolutePath();
                        }

                        // The save result chooses between "0"/"Mail Trigger Saved" and "X"/"Failed
                        // to create Mail trigger".
                        boolean saved = myDB.updateMailTrigger(mailTrigger);
                        if (saved){
                            resp.put(0, "0");
                            resp.put(1, "Mail Trigger Saved");
                        } else {
                            resp.put(0, "X");
                            resp.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception e){
                        e.fillInStackTrace();
                        resp.put(0, "X");
                        resp.put(1, e.getMessage());
                    }
                    return resp;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(SparseArray<String> resp) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    // Mail work is registered for every result before the callback
                                    // runs.
                                    Utils.RegisterMailWork(curActivity,"MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(resp);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() { }
                        });
                // Closing here leaves the result to arrive later through the callback.
                dlgFilter.dismiss();
            });


            lblTitle.setText(Utils.fromHtml("eMail <b>#" + stkSTakeHead.BatchNo + "</b>"));

            dlgFilter.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    //endregion


    private void WhatsApp_BATCH(final STKSTakeHead curBATCH, final ActionListenerCallback callback) {
        // WhatsApp for a stock-take batch. To is the branch telephone, the title is "Stock Taking
        // #n", and the PDF is the same COUNT_ file the email path builds.
        try{
            // The branch is loaded before the dialog. Its BRTel prefills To and it feeds the PDF.
            SysBranch curBranch = myDB.getSysBranch(curBATCH.CO,curBATCH.BRANCH);

            //region "Initialise Dialog"
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            final TextView title = dialog.findViewById(R.id.title);
            final TextView message = dialog.findViewById(R.id.message);
            final ImageButton button = dialog.findViewById(R.id.btnClose);
            button.setOnClickListener(view -> {
                SparseArray<String> callbackMap = new SparseArray<>();
                callbackMap.put(0,"X");
                callbackMap.put(1,"Cancelled");
                callback.onActionComplete(callbackMap);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String STATUS = Utils.Number_Map_String(result, 0);
                            final String STATUS_DESCRIPTION = Utils.Number_Map_String(result, 1);
                            String ReturnValue=Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtTo.setText(ReturnValue);
                            }else {
                                curActivity.dlg.ErrorDialog(STATUS_DESCRIPTION);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            });

            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            final String STATUS = Utils.Number_Map_String(result, 0);
                            final String STATUS_DESCRIPTION = Utils.Number_Map_String(result, 1);
                            String ReturnValue=Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtMessage.setText(ReturnValue);

                            }else {
                                curActivity.dlg.ErrorDialog(STATUS_DESCRIPTION);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            });

            final Button btnSend = dialog.findViewById(R.id.button);

            StringBuilder BODY = new StringBuilder();


            // Same status labels as Email_BATCH.
            switch (curBATCH.Status.toUpperCase()){
                case "O":
                    BODY.append("Status: <b>OPEN</b><br>");
                    break;
                case "C":
                    BODY.append("Status: <b>Counting</b><br>");
                    break;
                case "P":
                    BODY.append("Status: <b>Pending Adjustment</b><br>");
                    break;
                case "A":
                    BODY.append("Status: <b>Adjusted (Closed)</b><br>");
                    break;
                default:
                    BODY.append("Status: <b>");
                    BODY.append(curBATCH.Status);
                    BODY.append("</b><br>");
                    break;
            }

            BODY.append("<br>Count Value: <b>");
            BODY.append(Utils.format2Decimal(curBATCH.CountValue));
            BODY.append("</b><br>Stock Value: <b>");
            BODY.append(Utils.format2Decimal(curBATCH.StockValue));
            BODY.append("</b><br>Adjust Value: <b>");
            BODY.append(Utils.format2Decimal(curBATCH.AdjustValue));
            BODY.append("</b><br>Batch Date: <b>");
            BODY.append(curBATCH.BatchDate);
            BODY.append("</b>");

            message.setText(Utils.fromHtml(BODY.toString()));
            message.setVisibility(View.VISIBLE);
            // Prefills the branch telephone and a fixed message. Neither is checked before
            // sending.
            txtTo.setText(curBranch.BRTel);
            txtMessage.setText("Please find attached document.");


            // The send starts at once with whatever the two fields hold.
            btnSend.setOnClickListener(view -> {

                String ToNumber=Objects.requireNonNull(txtTo.getText()).toString();
                String Msg=Objects.requireNonNull(txtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result=new SparseArray<>();

                    try {

                        // Without a current profile the result is "Not Registered" and nothing is
                        // sent.
                        if (GENESIS.CurrentProfile != null) {

                            genChatPrepaid gcp= GenChatUtil.getAccount();
                            if (gcp==null||gcp.ACCOUNT.isEmpty()) {
                                result.put(0,"E-0006");
                                result.put(1,"Sorry, genChat Account not found!");
                                return result;
                            }

                            // Example: BALANCE 1.20 and CHAT_RATE 0.50 leave 0.70, which is not
                            // below 0.50, so sending goes ahead.
                            double chatBalance = gcp.BALANCE - gcp.CHAT_RATE;
                            if (chatBalance<gcp.CHAT_RATE) {
                                result.put(0,"E-0006");
                                result.put(1,"Sorry, insufficient funds to send WhatsApp!");
                                return result;
                            }


                            // The title passed to the sender.
                            String subject="Stock Taking #"+curBATCH.BatchNo;

                            SYSWH curWH=myDB.getSysWH(curBATCH.CO, curBATCH.BRANCH, curBATCH.WH);
                            List<STKSTakeSummary> stkTakeBatchLines= DOCDB.getSTKSTakeSummary(curBATCH.CO, curBATCH.BRANCH, curBATCH.BatchNo);


                            // Same name as the email path, so whichever ran last leaves its file.
                            String FileName ="COUNT_"+ curBATCH.BatchNo+".pdf";
                            File newFile = new File(GENESIS.PDF_DIR, FileName);

                            try {
                                if (newFile.exists()) {
                                    newFile.delete();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            // The send result replaces this result, so the callback sees the sender's own
                            // status codes.
                            result=GenChatUtil.SendPrepaidPDF(ToNumber,subject, Msg,
                                    PrintUtil.GenerateSTKTAKE_PDF(curActivity, curBranch, newFile.getPath(),
                                    curBATCH, curWH, stkTakeBatchLines));

                        }else {
                            result.put(0,"E-0006");
                            result.put(1,"Sorry, App is Not Registered!");

                        }

                    }catch (Exception e){

                        e.fillInStackTrace();

                        result.put(0,"E-0006");
                        result.put(1,e.getMessage());
                        result.put(2,"");
                    }

                    return result;


                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            callback.onActionComplete(result);

                        }catch (Exception E){
                            callback.onActionError(E);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // The dialog closes right after the send starts; the result arrives through the
                // callback.
                dialog.dismiss();

            });

            title.setText(Utils.fromHtml("WhatsApp <b>#"+curBATCH.BatchNo+"</b>"));
            dialog.show();
            //endregion


        }catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }

    }

    /**
     * Prints a stock-take slip. It clears mySlips, builds the slip from the branch, the batch's
     * warehouse and its summary with an optional logo, and runs PrintLoop on a "0" result.
     */
    private void PrintingBATCH(final STKSTakeHead curBATCH, final ActionListenerCallback callback) {

        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();

        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                // A null batch skips the slip but still returns "Ready".
                if (curBATCH != null) {
                    Bitmap LOGO=null;

                    try {

                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y")){
                            String URL2 = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/"+ GENESIS.CURRENT_APPID +"/IMAGESMALL?h=100";
                            URL2=URL2+"&client="+GENESIS.CurrentProfile.ServerCode+"&co="+GENESIS.CurrentProfile.CO+"&branch="+GENESIS.CurrentProfile.BRANCH;
                            LOGO = Utils.getBitmapFromURL(URL2);
                        }

                    }catch (Exception e){
                        e.fillInStackTrace();
                    }


                    // All lookups happen inline as arguments on the io thread, and "3" is passed
                    // as the last fixed argument.
                    StringBuilder reOrderSlip = PrintUtil.STKTAKE_Slip(LOGO, myDB.getSysBranch(curBATCH.CO,curBATCH.BRANCH), curBATCH
                            , myDB.getSysWH(curBATCH.CO, curBATCH.BRANCH, curBATCH.WH),DOCDB.getSTKSTakeSummary(curBATCH.CO, curBATCH.BRANCH,curBATCH.BatchNo), "3");

                    // Keyed as "BATCH_" plus the batch number, for example "BATCH_12".
                    mySlips.put("BATCH_" + curBATCH.BatchNo, reOrderSlip);



                }


                // Success returns inside the try, so the catch below only runs on an exception.
                result.put(0,"0");
                result.put(1,"Ready");
                return result;
            } catch (Exception e) {
                e.fillInStackTrace();
                // Build failures report "E-PRINT" and skip printing.
                result.put(0,"E-PRINT");
                result.put(1,"Exception: "+e.getMessage());
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> result) {
                curActivity.dlg.StatusView(false, "");
                try {
                    final String STATUS = Utils.Number_Map_String(result, 0);
                    if (STATUS.equalsIgnoreCase("0"))
                        PrintLoop(new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                callback.onActionComplete(result);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                callback.onActionError(e);
                            }
                        });
                    else
                        callback.onActionComplete(result);

                } catch (Exception e) {
                    callback.onActionError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onActionError(e);
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Turns every mySlips entry into a MyPrintJob and sends the jobs through PrintUtil.PrintJobs
     * on the calling thread. A "0" result is reported at once or after the cut dialog; any other
     * result is passed on as returned.
     */
    private void PrintLoop(final ActionListenerCallback callback) {
        try {
            List<MyPrintJob> Jobs = new ArrayList<>();
            // HashMap order is not defined, so with several slips the job order is not fixed. Each
            // Printing* method here stores one slip per run.
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                Jobs.add(job);
            }

            // The printer object is created on the first print and reused afterwards.
            if (myPrinter == null) {
                myPrinter = new MyPrinter(curActivity);
            }
            // The result SparseArray from PrintJobs is what the callback finally receives, in
            // every path.
            SparseArray<String> res= PrintUtil.PrintJobs(curActivity, myDB, myPrinter,PRINTER_DEVICE, Jobs);
            final String STATUS = Utils.Number_Map_String(res, 0);
            if (STATUS.equalsIgnoreCase("0")) {


                // When cutting is requested, the success result is held until the dialog closes.
                if (ASK_TO_CUT_SLIP) {

                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_icon_button1);
                    // The variable named title is bound to the message view and message to the
                    // title view. The title area therefore reads "Receipt!!" and the body asks to
                    // cut the receipt.
                    final TextView title = dialog.findViewById(R.id.message);
                    final TextView message = dialog.findViewById(R.id.title);
                    final ImageButton button = dialog.findViewById(R.id.btnClose);
                    final Button button2 = dialog.findViewById(R.id.btnYes);
                    button2.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                    button.setOnClickListener(view -> dialog.dismiss());
                    button2.setOnClickListener(view -> dialog.dismiss());

                    message.setText(Utils.fromHtml("Receipt!!"));
                    title.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                    //noinspection DuplicatedCode
                    dialog.setOnDismissListener(dialog1 -> {
                        // Both buttons only dismiss, so the callback fires exactly once from this
                        // dismiss listener, whichever way the dialog is closed.
                        callback.onActionComplete(res);
                    });
                    dialog.show();
                } else {

                    // Without the cut prompt the success result is reported straight away.
                    callback.onActionComplete(res);
                }


            }else
                callback.onActionComplete(res);


        } catch (Exception e) {
            // Exceptions from building jobs, creating the printer or printing go to onActionError
            // instead of a result code.
            callback.onActionError(e);
        }


    }
}
