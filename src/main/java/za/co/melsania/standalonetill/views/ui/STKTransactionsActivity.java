package za.co.melsania.standalonetill.views.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerStockTxanAdapter;
import za.co.melsania.standalonetill.views.widgets.SysWHAdapter;

// Shows the stock transactions of one stock item, with paging, search, warehouse filter and balance.
public class STKTransactionsActivity extends MyAppActivity {
    private MyAppActivity curActivity;
    hubDB myDB;
    private stockDB STKDB;
    accountDB ACCDB;
    documentDB DOCDB;
    private STKMaster STOCK;
    private LOCAL_SESSION session;
    private Spinner spWH;
    private TextView txtTotal;
    private TextInputEditText edtWords;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerStockTxanAdapter objAdapter;
    private RecyclerView listDoc;
    private String query;
    private LinearLayout vwPager;
    TextView txtFooter;
    private View EmptyView;
    private TextView MessageEmpty;
    private MyPrinter myPrinter;
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    private String PRINTER_DEVICE ="";
    private boolean ASK_TO_CUT_SLIP ;
    private String query_WH="";

    /**
     * A result of RESULT_OK with Status "0" shows Message as success and "1" shows it as an error.
     * "XX" passes "XX" back to this screen's own caller and closes it. Missing extras count as an
     * empty status, which does nothing.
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
                                status = extras.containsKey("Status") ? extras.getString("Status") : "";
                                message = extras.containsKey("Message") ? extras.getString("Message") : "";
                                // When both keys are present, MSG replaces Message.
                                if (extras.containsKey("MSG")) message = extras.getString("MSG");
                            } else {
                                status = "";
                                message = "";
                            }
                            // The status is trimmed, so " 0 " still matches "0".
                            switch (Objects.requireNonNull(status).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(message).isEmpty()) dlg.SuccessDialog(message);
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(message).isEmpty()) {
                                        dlg.ErrorDialog(message);
                                        return;
                                    }
                                    break;
                                case "XX": {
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
     * Returns Status "0" to the caller; the power button and Back both leave through here.
     */
    void Out(){
        Intent output = new Intent();
        output.putExtra("Status", "0");
        curActivity.setResult(RESULT_OK, output);
        curActivity.finish();
    }
    void INI(){
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("WORD")) query = extras.getString("WORD");
                if (extras.containsKey("STKMASTER")) STOCK = (STKMaster) extras.get("STKMASTER");
            }

            // finish() does not stop onCreate, so the later setup steps still run with a null
            // STOCK; that is why loadHeader_Controls checks it.
            if(STOCK == null) Out();
        if(GENESIS.NeedsRestart())GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
    }
    void loadHeader_Controls(){

        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);


        if(STOCK != null){
            String detail = "<b>"+STOCK.DESCRIPTION1+"</b>";
            txtHeader.setText(Utils.fromHtml(detail));
        }

        btnPower.setOnClickListener(view ->Out());
    }
    void loadEmpty_Controls(){
        // These layout ids come from the standalonetill package, not the imported genesissystems
        // R, so they are written out in full.
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }
    private void ShowRecords(boolean yes){
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));

        if(yes){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);

        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);

        }
    }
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
                    // The spinner is cleared at once; the reload keeps the page last shown, not
                    // page 1.
                    swipeRefreshLayout.setRefreshing(false);
                    RefreshMethod(last_page);
                }
        );
        //BIND EDIT WORD
        edtWords.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Every keystroke restarts the search at page 1 with the trimmed text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }
            public void afterTextChanged(Editable s) {
            }
        });
        // Putting the WORD extra into the box goes through the watcher above. The watcher
        // overwrites query with the trimmed box text.
        edtWords.setText(query);
        edtWords.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                            public void onActionComplete(SparseArray<String> result) {
                                // Result slot 0 holds the error number, 1 its description and 2
                                // the typed words; "0" means the keyboard returned text.
                                String errNo = Utils.Number_Map_String(result, 0);
                                String errDesc = Utils.Number_Map_String(result, 1);
                                String WORDS = Utils.Number_Map_String(result, 2);
                                if (errNo.equalsIgnoreCase("0")) {
                                    edtWords.setText(WORDS);
                                    query = WORDS;
                                    RefreshMethod(1);
                                    edtWords.requestFocus();
                                }else{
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

        List<SYSWH> items = new ArrayList<>();
        // When setting 948 is not "Y", every warehouse of the current company and branch is
        // listed. An "All" entry with an empty code is placed at index 0.
        if(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
            items = myDB.getSysWHs(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH);
            items.add(0, new SYSWH("","All"));
        }else{
            // When setting 948 is "Y", non-ADM users get only their default warehouse, while ADM
            // users still get the full list headed by "All".
            if(!session.USERGROUP.equalsIgnoreCase("ADM")){
                items.add(0, new SYSWH(session.DEFWH,"My Warehouse("+session.DEFWH+")"));
            }else{
                items = myDB.getSysWHs(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH);
                items.add(0, new SYSWH("","All"));
            }
        }


        SysWHAdapter adapter
                = new SysWHAdapter(
                curActivity,
                za.co.melsania.standalonetill.R.layout.combo_item,
                za.co.melsania.standalonetill.R.id.txtTitle, items);
        spWH.setAdapter(adapter);

        // A Spinner reports its initial selection once laid out, so this listener also runs the
        // first load with the index-0 warehouse. Every later change reloads from page 1.
        spWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                query_WH = spWH.getSelectedItem() ==null ?  "" : ((SYSWH) spWH.getSelectedItem()).WH;
                RefreshMethod(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spWH.setSelection(0);
        edtWords.requestFocus();

        // With setting 948 "Y" the spinner is hidden and locked at index 0. Non-ADM users are then
        // filtered to DEFWH, and ADM users see "All".
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
            spWH.setEnabled(false);
            vwWH.setVisibility(View.GONE);
        } else{
            spWH.setEnabled(true);
            vwWH.setVisibility(View.VISIBLE);
        }
    }
    void GenerateBalance(){
        try{
            // Zero is shown first, so a failed calculation leaves 0 rather than the previous
            // warehouse's figure.
            txtTotal.setText(Utils.fromHtml(Utils.formatWeight(0.0F)));

            STKBalance onhand = STKDB.CalcSTKBalance(STOCK.CO,STOCK.BRANCH,STOCK.STOCKCODE,query_WH);
            Log.e("GENESIS-SYSTEMS","LEVELS: "+ onhand.Onhand);
            // On-hand is divided by UNITS and rounded to QTYDECIMAL places. For example, 24 on
            // hand with UNITS 12 and QTYDECIMAL 2 gives 2.00.
            txtTotal.setText(Utils.fromHtml(Utils.formatWeight(Utils.sg_RoundTo(( onhand.Onhand /STOCK.UNITS), STOCK.QTYDECIMAL))));

        }catch(Exception e){
            // Errors here are swallowed; the display keeps the zero set above.
            e.fillInStackTrace();
        }
    }
    /**
     * Each close has its own try, so a failure closing stockDB still lets hubDB close.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_stktransactions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try{
            curActivity = this;
            // The databases must exist before loadMain_Controls, which reads warehouses from myDB.
            // Its spinner listener also starts searches on STKDB.
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);
            Binding();

            session = new LOCAL_SESSION(curActivity);
            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
            ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,40).equalsIgnoreCase("Y");

            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }catch(Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }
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
        super.onDestroy();
        CloseAllDB();
    }
    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }
    /**
     * Rows fetched per page.
     */
    private final int pagemax = 10;
    private int last_page =1;
    /**
     * Rebuilds the footer and pager after each load. The footer shows "page/total" when the
     * database reports pages, otherwise the row count.
     */
    private void ShowPagination(int page, List<STKTxan> txans){
        if(STKDB.TOTAL_PAGES >0) {
            txtFooter.setText(Utils.fromHtml("<b>"+STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES+"</b>"));
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>"+txans.size()+"</b>"));
        }
        vwPager.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(5, 5, 5, 5);

        // No pager buttons are drawn for zero or one page, or for a page beyond the last.
        if (STKDB.TOTAL_PAGES <= 0 || STKDB.TOTAL_PAGES == 1 || page > STKDB.TOTAL_PAGES) {
            return;
        }

        //HOW MANY PAGES AHEAD
        int MAX_PAGES = 2;
        // The loop below stops before MAX_LEFT, so with MAX_PAGES 2 only one following page gets a
        // button. For example, page 4 of 9 shows << 3 [4] 5 >>, page 1 of 9 shows [1] 2 >>, and
        // page 9 of 9 shows << 8 [9].
        int MAX_LEFT = page + MAX_PAGES;

        boolean selected = false;

        // Previous Button
        if ((page > 1)) {

            Button button = new Button(curActivity);
            button.setLayoutParams(params);
            button.setTag(1);
            button.setText("<<");
            button.setHint("First Page");
            // The tag holds the target page as an Integer; the listener reads it back to load that
            // page.
            button.setOnClickListener(view -> RefreshMethod((int)view.getTag()));
            vwPager.addView(button);

            // This loop runs once and adds only the page before the current one.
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
            selected = true;
        }


        if (selected) {
            // The current page is drawn in the accent style and has no click listener. All three
            // branches build the same button.
            Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
            button.setLayoutParams(params);
            button.setTag(page);
            button.setText(String.valueOf(page)); //setting current page number
            button.setHint("Page " + page);
            vwPager.addView(button);
        } else {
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


        if (page < STKDB.TOTAL_PAGES) {

            Button button = new Button(curActivity);
            button.setLayoutParams(params);
            // Tagged with the total, so ">>" jumps to the last page.
            button.setTag(STKDB.TOTAL_PAGES);
            button.setText(">>");
            button.setHint("Last Page");
            button.setOnClickListener(view -> RefreshMethod((int)view.getTag()));
            vwPager.addView(button);

        }
    }
    /**
     * last_page is stored so swipe-to-refresh reloads the same page.
     */
    private void RefreshMethod(final int page) {
        last_page  = page;

        dlg.StatusView(true,"Loading Records...");
        // The search runs on the io scheduler and results come back on the main thread. STOCK is
        // read inside the callable, so a null STOCK arrives in onError as a dialog.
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

                        // The loading status is closed before the list is rebuilt; the catch below
                        // closes it again in case building fails.
                        dlg.StatusView(false,"");

                        try {
                            ShowPagination(page, result);
                            objAdapter = new RecyclerStockTxanAdapter(myDB, result);
                            listDoc.setAdapter(objAdapter);

                            // row click listener
                            objAdapter.setOnClickListener(new RecyclerStockTxanAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                    // Positions index into the list of this load, captured by the
                                    // listener.
                                    STKTxan obj = result.get(position);
                                    if(obj != null) {
                                        try {
                                            // A tap and a long press open the same options.
                                            TXAN_Options(obj);

                                        }catch (Exception e){
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public boolean onItemLongClick(View view, int position) {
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
                            // Shows the empty view when the page has no rows.
                            ShowRecords(!result.isEmpty());

                            // A non-empty DBERROR from the search is shown after the list is
                            // drawn.
                            if(!STKDB.DBERROR.isEmpty())dlg.ErrorDialog(STKDB.DBERROR);

                            // The balance follows the selected warehouse only, not the search
                            // text, and is recalculated on every load.
                            GenerateBalance();

                        }catch (Exception e){
                            // Any failure while showing results hides the list and shows the empty
                            // view.
                            ShowRecords(false);
                            dlg.StatusView(false,"");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        dlg.ErrorDialog(error.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }



}
