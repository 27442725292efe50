/*
 * Shows the transaction history of one account passed in by the launching intent (a DEBMaster,
 * CRDMaster or VIPMember), with a balance or points figure, a keyword filter and a numbered pager.
 * Each page is fetched off the main thread with RxJava, and the list adapter and pager buttons are
 * rebuilt when it arrives. Tapping a DEB or CRD row looks up the DOCHeader or STKGRVHEAD record
 * behind it and opens a menu. From there the record can be viewed, printed as a slip, opened as a
 * PDF, queued as a mail trigger or sent through the prepaid WhatsApp account. These paths share
 * the four database helpers opened in onCreate, the global GENESIS settings and the mySlips map,
 * and they report through ActionListenerCallback results whose entry 0 is a code ("0" for success)
 * and entry 1 a message. Leaving the screen returns Status "0" to the caller, and a child screen
 * that returns Status "XX" closes this one as well.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.VIPTxan;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerCRDTxanAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerDEBTxanAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerVIPTxanAdapter;

/**
 * The dlg helper used throughout comes from MyAppActivity. In onCreate curActivity is set to this
 * same instance, so the unqualified dlg and curActivity.dlg reach the same helper, and curActivity
 * serves as the Context for every view, dialog and PDF built here.
 */
public class AccountTxansActivity extends MyAppActivity {
    /**
     * Opened together in onCreate. Besides running the searches and master lookups, ACCDB is where
     * the pager reads PAGE_NUM and TOTAL_PAGES and where each result handler reads the DBERROR
     * text after a search.
     */
    private accountDB ACCDB;
    documentDB DOCDB;
    stockDB STKDB;
    hubDB myDB;
    /**
     * The account shown comes from the intent. Every branch in this class tests DEB first, then
     * CRD, then VIP, so if more than one is supplied the first in that order decides the header,
     * the balance and the search.
     */
    private VIPMember VIP;
    private DEBMaster DEB;
    private CRDMaster CRD;

    private MyAppActivity curActivity;
    /**
     * Set in onCreate from entry 30 of SYSTEM_SETTINGS. It is passed both to Sale_Slip when a slip
     * is built and to PrintJobs when it is printed.
     */
    private String PRINTER_DEVICE="";
    /**
     * True when entry 40 of SYSTEM_SETTINGS equals "Y", ignoring case. When it is true, PrintLoop
     * reports a successful print only after the user closes a "Please Cut The Receipt" dialog.
     */
    private boolean ASK_TO_CUT_SLIP;
    /**
     * Created on the first print in PrintLoop and kept for later prints on this screen.
     */
    private MyPrinter myPrinter;
    /**
     * Holds slip text keyed by job id, such as "POSCSH1234_0". Each print run clears it on the
     * main thread, fills it in its io callable, and PrintLoop turns every entry into a print job.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();

    /**
     * The keyword given to every search. It starts from the intent's "WORD" extra, the search box
     * replaces it with its trimmed text, and RefreshMethod turns null into an empty string before
     * searching.
     */
    private String query;   //Search By KeyWord
    /**
     * Set in each search's onSubscribe and disposed at the start of the next RefreshMethod, so
     * only the latest search can fill the list.
     */
    private Disposable searchDisposable;

    private TextView txtTotal, MessageEmpty;
    private TextInputEditText edtWords;

    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    TextView txtFooter;
    private View EmptyView;

    private final String query_WH ="";

    /**
     * The last_page declaration has no initializer, so this 1 is its value until RefreshMethod
     * stores the page actually requested.
     */
    public AccountTxansActivity(){
        last_page =1;
    }
    private int last_page; //current page
    /**
     * Passed with the page number to every search call as its pagemax argument.
     */
    private final int pagemax =10;


    /**
     * Returns RESULT_OK with Status "0" to whoever launched this screen and closes it. The power
     * icon, the back key and an intent without any account all end here.
     */
    void Out(){
        Intent intent = new Intent();
        intent.putExtra("Status","0");
        curActivity.setResult(RESULT_OK, intent);
        curActivity.finish();
    }
    /**
     * Reads the starting keyword and the account objects from the intent extras, taking each one
     * only when its key is present, so an absent key leaves the field null.
     */
    void INI() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("WORD")) query =bundle.getString("WORD");

            if (bundle.containsKey("DEBMASTER")) DEB =(DEBMaster) bundle.get("DEBMASTER");

            if (bundle.containsKey("CRDMASTER")) CRD =(CRDMaster) bundle.get("CRDMASTER");

            if (bundle.containsKey("VIPMEMBER")) VIP =(VIPMember) bundle.get("VIPMEMBER");
        }

        // finish() inside Out only schedules the close, so onCreate still builds the controls.
        // With all three accounts null, the header stays blank, GenerateBalance leaves its zero
        // reset in place, and RefreshMethod starts no search.
        if(DEB ==null && CRD ==null && VIP ==null) Out();

        // When GENESIS says it needs a restart, its globals are set up again for the current app
        // id and module. Fields that onCreate has already read from SYSTEM_SETTINGS keep the
        // values they were given.
        if (GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity,GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
        }
    }
    /**
     * Puts the account name in bold in the header, choosing DEB, then CRD, then VIP, and wires the
     * power icon to Out.
     */
    void loadHeader_Controls(){
        final ImageView btnPower =findViewById(R.id.btnPower);
        final TextView txtHeader =findViewById(R.id.txtHeader);
        if(DEB !=null){
            txtHeader.setText(Utils.fromHtml("<b>"+ DEB.Name +"</b>"));
        }else if(CRD!=null){
            txtHeader.setText(Utils.fromHtml("<b>"+ CRD.Name +"</b>"));
        }else if(VIP!=null){
            txtHeader.setText(Utils.fromHtml("<b>"+ VIP.Name +"</b>"));
        }

        btnPower.setOnClickListener(v -> Out());
    }
    void loadEmpty_Controls(){
        // These two views must be found before any search result arrives, because ShowRecords
        // switches them on every load.
        EmptyView =findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty =findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }
    /**
     * true shows the list and hides the empty view, false does the reverse. The "No Record
     * Found!!" text is set on every call, whichever branch runs.
     */
    private void ShowRecords(boolean success){
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if(success){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Finds the list, pager, footer and search views, gives the list a vertical layout, then
     * attaches the refresh and keyword handlers. It ends by showing the balance and loading page
     * 1. It runs after the header and empty-view setup because the search results it triggers use
     * those views.
     */
    void loadMain_Controls(){
        txtTotal =findViewById(za.co.melsania.standalonetill.R.id.txtTotal);
        edtWords =findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc =findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        vwPager =findViewById(za.co.melsania.standalonetill.R.id.pagePager);
        swipeRefreshLayout =findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        txtFooter =findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The pull spinner is stopped at once because RefreshMethod shows its own status view. The
        // reload keeps the page last requested rather than going back to page 1, and the balance
        // is worked out again alongside it.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);

            RefreshMethod(last_page);
            GenerateBalance();
        });

        // Only onTextChanged acts. Each edit restarts the search from page 1 with the trimmed
        // text, so typing "abc" starts three searches, and each new one disposes the one before
        // it.
        edtWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // requireNonNull makes a null Editable throw here instead of searching with a
                // stale keyword.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is already attached, so putting the intent's keyword into the box can itself
        // start a page-1 search. The RefreshMethod(1) call at the end of this method then takes
        // its place.
        edtWords.setText(query);
        // Tapping the box opens the full on-screen keyboard. A result code of "0" puts entry 2
        // into the box, which fires the watcher, and then page 1 is searched again directly and
        // the box takes focus.
        edtWords.setOnClickListener(v -> {
            try{
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        String Response_Code = Utils.Number_Map_String(actionResult, 0);
                        String Response_String = Utils.Number_Map_String(actionResult, 1);
                        String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                        if (Response_Code.equalsIgnoreCase("0")) {
                            edtWords.setText(Response_Extra);
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            // Any other code shows entry 1 as an error and leaves the box text
                            // unchanged.
                            curActivity.dlg.ErrorDialog(Response_String);
                        }
                    }

                    @Override
                    public void onActionError(Throwable err) {
                        curActivity.dlg.ErrorDialog(err.getMessage());
                    }
                });
            }catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        GenerateBalance();

        edtWords.requestFocus();

        RefreshMethod(1);
    }
    /**
     * Works out the txtTo figure synchronously on the calling thread, which is the main thread
     * from both callers. DEB and CRD accounts show the sum of the DCurr through DOver fields of a
     * freshly generated balance. VIP accounts show points and their value.
     */
    void GenerateBalance(){
        try{
            // The field is reset to zero first, so a null balance leaves zero on screen rather
            // than the previous account's figure.
            txtTotal.setText(Utils.fromHtml(Utils.formatWeight(0.0F)));

            if(DEB !=null){
                // The period argument is today's date formatted with GENESIS.APFormat and parsed
                // to an int. A null balance leaves the zero set above.
                DEBBalance balance =ACCDB.GenerateDEBBalance(DEB.CO,DEB.Branch,DEB.Account,Utils.String2Int(GENESIS.APFormat.format(new Date())));
                if(balance !=null){
                    // All eight fields are added. A balance with DCurr 100.00, D030 50.00 and the
                    // rest 0 shows 150.00.
                    double total = balance.DCurr + balance.D030 + balance.D060 + balance.D090 + balance.D120 + balance.D150 + balance.D180+ balance.DOver;
                    txtTotal.setText(Utils.fromHtml(Utils.format2Decimal(total)));
                }
            }else if(CRD !=null){
                CRDBalance balance =ACCDB.GenerateCRDBalance(CRD.CO,CRD.Branch,CRD.Account,Utils.String2Int(GENESIS.APFormat.format(new Date())));
                if(balance !=null){
                    double total = balance.DCurr + balance.D030 + balance.D060 + balance.D090 + balance.D120 + balance.D150 + balance.D180+ balance.DOver;
                    // The CRD figure is shown with its sign flipped, so a sum of -150.00 appears
                    // as 150.00. Zero is skipped because -1 * 0.0 in Java gives negative zero.
                    if(total !=0)total = -1 * total;
                    txtTotal.setText(Utils.fromHtml(Utils.format2Decimal(total)));
                }
            }else if(VIP !=null){
                // Points come from the database. Entry 2 of VIP_Param is parsed as an int and
                // divided by 100 to give the rate. With 250 points and "5" there, the rate is 0.05
                // and the box shows "250  (12.5)".
                long points =ACCDB.getVIPMemberPoints(VIP.CO,VIP.VIPNo);
                String Discount =Utils.Number_Map_String(GENESIS.VIP_Param,2);
                double rate = Utils.String2Int(Discount) /100.0D;
                double value = points * rate;
                txtTotal.setText(Utils.fromHtml(points +"  (" +value +")"));
            }
        }catch (Exception e){
            // Any failure is reported, and the total is cleared so no figure is taken as real.
            e.fillInStackTrace();
            txtTotal.setText("");
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Closes the hub and account helpers, each in its own try, so a failure on the first still
     * lets the second close. onPause and onDestroy both call it, and the null checks cover an
     * onCreate that failed before a helper was made.
     */
    void CloseAllDB(){
        try{
            if(myDB !=null) myDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try{
            if (ACCDB !=null) ACCDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }

    }
    /**
     * The database helpers are opened before Binding and INI because the balance and the first
     * search, both started from loadMain_Controls, use them. An exception anywhere in setup skips
     * the remaining steps and is shown in an error dialog, and the screen stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_account_txans);
        try{
            curActivity =this;

            myDB =new hubDB(curActivity);
            STKDB =new stockDB(curActivity);
            DOCDB =new documentDB(curActivity);
            ACCDB =new accountDB(curActivity);

            Binding();

            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);

            // equalsIgnoreCase means "y" counts the same as "Y"; any other value, including an
            // empty one, turns the cut prompt off.
            ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y")?true:false;

            INI();

            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Back is routed to Out, so leaving this way also returns Status "0" to the caller.
     */
    @Override
    public void onBackPressed() {
        Out();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Closes every helper. CloseAllDB covers the hub and account helpers, and the document and
     * stock helpers are closed here, each in its own try so one failure does not stop the other.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();
        try{
            if(DOCDB !=null) DOCDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try{
            if(STKDB !=null) STKDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Closes the hub and account helpers each time the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }

    /**
     * Rebuilds the footer and pager for a page of DEB rows. When TOTAL_PAGES is 0, the footer
     * shows the number of rows and the pager is emptied. Otherwise the footer reads
     * PAGE_NUM/TOTAL_PAGES, and with more than one page these buttons are added: "<<" and the
     * previous page once past page 1, the current page, the next page if it exists, and ">>". Page
     * 3 of 5 gives << 2 3 4 >>, page 1 of 5 gives 1 2 >>, and page 5 of 5 gives << 4 5.
     */
    private void ShowPaginationDEB(int page,List<DEBTxan> data){
        if (ACCDB.TOTAL_PAGES > 0){
            txtFooter.setText(Utils.fromHtml("<b>" + ACCDB.PAGE_NUM + "/" + ACCDB.TOTAL_PAGES + "</b>"));

            // The old buttons are removed first, so repeated loads replace the pager row instead
            // of adding to it.
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);

            if (ACCDB.TOTAL_PAGES > 0) {

                // A single page gets only the footer text. A page number above TOTAL_PAGES also
                // gets the footer and no buttons.
                if (ACCDB.TOTAL_PAGES != 1 && page <= ACCDB.TOTAL_PAGES) {
                    // With pager_max at 2, the two neighbour loops add exactly one page before and
                    // one page after the current one.
                    int pager_max = 2;
                    int i;
                    boolean firstPage = true;

                    if (page > 1) {
                        Button btnG = new Button(curActivity);
                        btnG.setLayoutParams(params);
                        // Each button keeps its target page in its tag, and every click handler
                        // reads that tag back and loads the page. Tag 1 here makes "<<" jump to
                        // the first page.
                        btnG.setTag(1);
                        btnG.setText("<<");
                        btnG.setHint("First Page");
                        btnG.setOnClickListener(v -> {
                            RefreshMethod((Integer) v.getTag());
                        });
                        vwPager.addView(btnG);

                        for (i = page - 1; i < page; i++) {
                            if (i > 0) {
                                Button btn = new Button(curActivity);
                                btn.setLayoutParams(params);
                                btn.setTag(i);
                                btn.setText(String.valueOf(i));
                                btn.setHint("Page " + i);

                                btn.setOnClickListener(v -> {
                                    RefreshMethod((Integer) v.getTag());
                                });

                                vwPager.addView(btn);
                            }
                        }
                        firstPage = false;
                    }
                    if (firstPage) {
                        // The current page uses the buttonAccent style and gets no click listener,
                        // so tapping it does nothing. The three accent branches below build the
                        // same button.
                        Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btn.setLayoutParams(params);
                        btn.setTag(page);
                        btn.setText(String.valueOf(page));
                        btn.setHint("Page " + page);

                        vwPager.addView(btn);
                    } else {
                        if (page == ACCDB.TOTAL_PAGES) {
                            Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btn.setLayoutParams(params);
                            btn.setTag(page);
                            btn.setText(String.valueOf(page));
                            btn.setHint("Page " + page);

                            vwPager.addView(btn);
                        } else {
                            Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btn.setLayoutParams(params);
                            btn.setTag(page);
                            btn.setText(String.valueOf(page));
                            btn.setHint("Page " + page);

                            vwPager.addView(btn);
                        }
                    }

                    // Adds the following page only while it is within TOTAL_PAGES, so the last
                    // page gets no next-page button.
                    for (i = page + 1; i < page + pager_max; i++) {
                        if (i <= ACCDB.TOTAL_PAGES) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(params);
                            btn.setTag(i);
                            btn.setText(String.valueOf(i));
                            btn.setHint("Page " + i);

                            btn.setOnClickListener(v -> {
                                RefreshMethod((Integer) v.getTag());
                            });

                            vwPager.addView(btn);
                        }
                    }

                    if (page < ACCDB.TOTAL_PAGES){
                        Button btnG = new Button(curActivity);
                        btnG.setLayoutParams(params);
                        // The tag is TOTAL_PAGES, so ">>" loads the last page; it is added only
                        // when the current page is before the last.
                        btnG.setTag(ACCDB.TOTAL_PAGES);
                        btnG.setText(">>");
                        btnG.setHint("Last Page");
                        btnG.setOnClickListener(v -> {
                            RefreshMethod((Integer) v.getTag());
                        });
                        vwPager.addView(btnG);
                    }
                }

            }
        }else{
            // With no paging figures the footer counts the rows returned, for example "Records 7",
            // and no buttons are shown.
            txtFooter.setText(Utils.fromHtml("Records <b>" + data.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Builds the pager for CRD rows in the same way as for DEB rows, reading the same ACCDB
     * figures. The list is used only for the row count when TOTAL_PAGES is 0.
     */
    private void ShowPaginationCRD(int page,List<CRDTxan> data){
        if (ACCDB.TOTAL_PAGES > 0){
            txtFooter.setText(Utils.fromHtml("<b>" + ACCDB.PAGE_NUM + "/" + ACCDB.TOTAL_PAGES + "</b>"));

            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);

            if (ACCDB.TOTAL_PAGES > 0) {

                // With TOTAL_PAGES 4 and page 2, this block adds "<<", 1, the accent 2, 3 and ">>"
                // with tag 4.
                if (ACCDB.TOTAL_PAGES != 1 && page <= ACCDB.TOTAL_PAGES) {
                    int pager_max = 2;
                    int i;
                    boolean firstPage = true;

                    if (page > 1) {
                        Button btnG = new Button(curActivity);
                        btnG.setLayoutParams(params);
                        btnG.setTag(1);
                        btnG.setText("<<");
                        btnG.setHint("First Page");
                        btnG.setOnClickListener(v -> {
                            RefreshMethod((Integer) v.getTag());
                        });
                        vwPager.addView(btnG);

                        for (i = page - 1; i < page; i++) {
                            if (i > 0) {
                                Button btn = new Button(curActivity);
                                btn.setLayoutParams(params);
                                btn.setTag(i);
                                btn.setText(String.valueOf(i));
                                btn.setHint("Page " + i);

                                btn.setOnClickListener(v -> {
                                    RefreshMethod((Integer) v.getTag());
                                });

                                vwPager.addView(btn);
                            }
                        }
                        firstPage = false;
                    }
                    if (firstPage) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btn.setLayoutParams(params);
                        btn.setTag(page);
                        btn.setText(String.valueOf(page));
                        btn.setHint("Page " + page);

                        vwPager.addView(btn);
                    } else {
                        if (page == ACCDB.TOTAL_PAGES) {
                            Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btn.setLayoutParams(params);
                            btn.setTag(page);
                            btn.setText(String.valueOf(page));
                            btn.setHint("Page " + page);

                            vwPager.addView(btn);
                        } else {
                            Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btn.setLayoutParams(params);
                            btn.setTag(page);
                            btn.setText(String.valueOf(page));
                            btn.setHint("Page " + page);

                            vwPager.addView(btn);
                        }
                    }

                    for (i = page + 1; i < page + pager_max; i++) {
                        if (i <= ACCDB.TOTAL_PAGES) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(params);
                            btn.setTag(i);
                            btn.setText(String.valueOf(i));
                            btn.setHint("Page " + i);

                            btn.setOnClickListener(v -> {
                                RefreshMethod((Integer) v.getTag());
                            });

                            vwPager.addView(btn);
                        }
                    }

                    if (page < ACCDB.TOTAL_PAGES){
                        Button btnG = new Button(curActivity);
                        btnG.setLayoutParams(params);
                        btnG.setTag(ACCDB.TOTAL_PAGES);
                        btnG.setText(">>");
                        btnG.setHint("Last Page");
                        btnG.setOnClickListener(v -> {
                            RefreshMethod((Integer) v.getTag());
                        });
                        vwPager.addView(btnG);
                    }
                }

            }
        }else{
            // Row-count footer for CRD searches that return no paging figures.
            txtFooter.setText(Utils.fromHtml("Records <b>" + data.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Builds the pager for VIP rows with the same rules, so page 2 of 2 shows << 1 2 and no ">>".
     */
    private void ShowPaginationVIP(int page,List<VIPTxan> data){
        if (ACCDB.TOTAL_PAGES > 0){
            txtFooter.setText(Utils.fromHtml("<b>" + ACCDB.PAGE_NUM + "/" + ACCDB.TOTAL_PAGES + "</b>"));

            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);

            if (ACCDB.TOTAL_PAGES > 0) {

                if (ACCDB.TOTAL_PAGES != 1 && page <= ACCDB.TOTAL_PAGES) {
                    int pager_max = 2;
                    int i;
                    boolean firstPage = true;

                    if (page > 1) {
                        Button btnG = new Button(curActivity);
                        btnG.setLayoutParams(params);
                        btnG.setTag(1);
                        btnG.setText("<<");
                        btnG.setHint("First Page");
                        btnG.setOnClickListener(v -> {
                            RefreshMethod((Integer) v.getTag());
                        });
                        vwPager.addView(btnG);

                        for (i = page - 1; i < page; i++) {
                            if (i > 0) {
                                Button btn = new Button(curActivity);
                                btn.setLayoutParams(params);
                                btn.setTag(i);
                                btn.setText(String.valueOf(i));
                                btn.setHint("Page " + i);

                                btn.setOnClickListener(v -> {
                                    RefreshMethod((Integer) v.getTag());
                                });

                                vwPager.addView(btn);
                            }
                        }
                        firstPage = false;
                    }
                    if (firstPage) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btn.setLayoutParams(params);
                        btn.setTag(page);
                        btn.setText(String.valueOf(page));
                        btn.setHint("Page " + page);

                        vwPager.addView(btn);
                    } else {
                        if (page == ACCDB.TOTAL_PAGES) {
                            Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btn.setLayoutParams(params);
                            btn.setTag(page);
                            btn.setText(String.valueOf(page));
                            btn.setHint("Page " + page);

                            vwPager.addView(btn);
                        } else {
                            Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btn.setLayoutParams(params);
                            btn.setTag(page);
                            btn.setText(String.valueOf(page));
                            btn.setHint("Page " + page);

                            vwPager.addView(btn);
                        }
                    }

                    for (i = page + 1; i < page + pager_max; i++) {
                        if (i <= ACCDB.TOTAL_PAGES) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(params);
                            btn.setTag(i);
                            btn.setText(String.valueOf(i));
                            btn.setHint("Page " + i);

                            btn.setOnClickListener(v -> {
                                RefreshMethod((Integer) v.getTag());
                            });

                            vwPager.addView(btn);
                        }
                    }

                    if (page < ACCDB.TOTAL_PAGES){
                        Button btnG = new Button(curActivity);
                        btnG.setLayoutParams(params);
                        // ">>" carries the last page number, taken from ACCDB when the pager is
                        // built.
                        btnG.setTag(ACCDB.TOTAL_PAGES);
                        btnG.setText(">>");
                        btnG.setHint("Last Page");
                        btnG.setOnClickListener(v -> {
                            RefreshMethod((Integer) v.getTag());
                        });
                        vwPager.addView(btnG);
                    }
                }

            }
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>" + data.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }


    /**
     * Loads one page of transactions for the current account. Searches run one at a time on a
     * single background thread, and a newer request cancels the delivery of an older one. The
     * list, pager and dialogs are updated on the main thread.
     */
    private void RefreshMethod(int page) {
        // Saved so that a pull-to-refresh reloads this same page.
        last_page = page;

        // A null keyword, as from an intent without "WORD", becomes empty before the search lambda
        // reads the field.
        if(query ==null)query ="";
        if(searchDisposable !=null) searchDisposable.dispose();
        if(DEB !=null){
            // The loading status is hidden again in onNext. The DEB branch hides it after the list
            // is built, and the CRD and VIP branches hide it first.
            dlg.StatusView(true,"Loading Records...");
            // The company comes from GENESIS.CurrentProfile and the account number from DEB. They
            // are passed with an empty String array, the keyword, two zeros, the page and pagemax.
            Observable.fromCallable(()->ACCDB.searchDEBTxans(true,GENESIS.CurrentProfile.CO,DEB.Account, new String[0],query,0,0,page,pagemax))
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<DEBTxan>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            searchDisposable = d;
                        }
                        @Override
                        public void onNext(@NonNull final List<DEBTxan> data) {
                            try {
                                // page here is the number captured when this search was requested,
                                // so the pager always matches the rows being drawn.
                                ShowPaginationDEB(page,data);

                                // A new adapter is set on every load. Its listener captures this
                                // load's list, so a tapped position always points into the rows on
                                // screen.
                                RecyclerDEBTxanAdapter adapter = new RecyclerDEBTxanAdapter(myDB,data);
                                listDoc.setAdapter(adapter);
                                adapter.setOnClickListener(new RecyclerDEBTxanAdapter.ClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        // A tapped row leads to its source record through
                                        // TXAN_Options. An exception there becomes an error dialog
                                        // instead of escaping the click handler.
                                        DEBTxan selected = data.get(position);
                                        if(selected !=null){
                                            try{
                                                TXAN_Options(selected);
                                            }catch (Exception e){
                                                curActivity.dlg.ErrorDialog(e.getMessage());
                                            }
                                        }
                                    }

                                    // Edit, options and delete taps do nothing for these rows, and
                                    // a long press returns false.
                                    @Override
                                    public void onEditClick(View v, int position) {

                                    }

                                    @Override
                                    public void onOptionsClick(View v, int position) {

                                    }

                                    @Override
                                    public void onDeleteClick(View v, int position) {

                                    }

                                    @Override
                                    public boolean onItemLongClick(View v, int position) {
                                        return false;
                                    }
                                });
                                // An empty page swaps the list for the empty view.
                                ShowRecords(!data.isEmpty());

                                // A DBERROR text left on ACCDB is shown even when rows came back.
                                if (!ACCDB.DBERROR.isEmpty()) dlg.ErrorDialog( ACCDB.DBERROR);
                            }catch (Exception e){
                                // If drawing the results throws, the list is hidden, the status
                                // view is cleared and the message is shown.
                                ShowRecords(false);
                                dlg.StatusView(false,"");
                                dlg.ErrorDialog(e.getMessage());
                            }
                            dlg.StatusView(false,"");
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {
                            // An exception thrown by the search call itself arrives here and is
                            // shown in an error dialog.
                            dlg.ErrorDialog(e.getMessage());
                        }
                        @Override
                        public void onComplete() {
                        }
                    });
        }else if(CRD!=null){
            dlg.StatusView(true,"Loading Records...");
            // Same call shape as the DEB search, using the CRD account number.
            Observable.fromCallable(()->ACCDB.searchCRDTxans(true,GENESIS.CurrentProfile.CO,CRD.Account, new String[0],query,0,0,page,pagemax))
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<CRDTxan>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            searchDisposable = d;
                        }
                        @Override
                        public void onNext(@NonNull final List<CRDTxan> data) {
                            dlg.StatusView(false,"");
                            try {
                                ShowPaginationCRD(page,data);

                                RecyclerCRDTxanAdapter adapter = new RecyclerCRDTxanAdapter(myDB,data);
                                listDoc.setAdapter(adapter);
                                adapter.setOnClickListener(new RecyclerCRDTxanAdapter.ClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        // Uses the CRDTxan overload of TXAN_Options, which finds
                                        // stock records by GRVNO.
                                        CRDTxan selected = data.get(position);
                                        if(selected !=null){
                                            try{
                                                TXAN_Options(selected);
                                            }catch (Exception e){
                                                curActivity.dlg.ErrorDialog(e.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onEditClick(View v, int position) {

                                    }

                                    @Override
                                    public void onOptionsClick(View v, int position) {

                                    }

                                    @Override
                                    public void onDeleteClick(View v, int position) {

                                    }

                                    @Override
                                    public boolean onItemLongClick(View v, int position) {
                                        return false;
                                    }
                                });
                                ShowRecords(!data.isEmpty());

                                if (!ACCDB.DBERROR.isEmpty()) dlg.ErrorDialog( ACCDB.DBERROR);
                            }catch (Exception e){
                                ShowRecords(false);
                                dlg.StatusView(false,"");
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                        @Override
                        public void onComplete() {
                        }
                    });
        }else if(VIP!=null){
            dlg.StatusView(true,"Loading Records...");
            // The VIP number is passed as a string. This search takes no pair of zero arguments,
            // only the keyword, page and pagemax after the empty array.
            Observable.fromCallable(()->ACCDB.searchVIPTxans(true,GENESIS.CurrentProfile.CO,String.valueOf(VIP.VIPNo), new String[0],query,page,pagemax))
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<VIPTxan>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            searchDisposable = d;
                        }
                        @Override
                        public void onNext(@NonNull final List<VIPTxan> data) {
                            dlg.StatusView(false,"");
                            try {
                                ShowPaginationVIP(page,data);

                                // The VIP adapter is built without the hub helper, and none of its
                                // click handlers do anything, so VIP rows open no menu.
                                RecyclerVIPTxanAdapter adapter = new RecyclerVIPTxanAdapter(data);
                                listDoc.setAdapter(adapter);
                                adapter.setOnClickListener(new RecyclerVIPTxanAdapter.ClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {

                                    }

                                    @Override
                                    public void onEditClick(View v, int position) {

                                    }

                                    @Override
                                    public void onOptionsClick(View v, int position) {

                                    }

                                    @Override
                                    public void onDeleteClick(View v, int position) {

                                    }

                                    @Override
                                    public boolean onItemLongClick(View v, int position) {
                                        return false;
                                    }
                                });
                                ShowRecords(!data.isEmpty());

                                if (!ACCDB.DBERROR.isEmpty()) dlg.ErrorDialog( ACCDB.DBERROR);
                            }catch (Exception e){
                                ShowRecords(false);
                                dlg.StatusView(false,"");
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }
    /**
     * Opens the action menu for the record behind a DEB row, chosen by its TxTp compared without
     * regard to case. The six sale and payment types look up a DOCHeader by DocNo, and the five
     * stock and CRD types look up a STKGRVHEAD. A row of any other type, or one whose record is
     * not found, does nothing.
     */
    protected void TXAN_Options(DEBTxan selected){
        if (selected == null) return;
        if (selected.TxTp == null) return;

        // Logs company, branch, type and number at error level on each call.
        Log.e("TXAN",selected.CO+"|"+selected.Branch+"|"+selected.TxTp+"|"+selected.DocNo);

        if (Arrays.stream(new String[]{"POSCSH","POSCSR","POSASL","POSART","DEBPMT","DEBPMX"}).anyMatch(selected.TxTp::equalsIgnoreCase)) {
            //DOCHEAD
            DOCHeader DOC =DOCDB.getDOCHeader_DOCNO(selected.CO,selected.Branch,selected.TxTp,selected.DocNo);
            if(DOC !=null){
                Log.e("DOC",DOC.TXTP +"|"+DOC.DocNo);
                DocOptions_Document(DOC);
            }
        }else if (Arrays.stream(new String[]{"STKGRV","STKIBI","STKRTD","CRDINV","CRDDBN"}).anyMatch(selected.TxTp::equalsIgnoreCase)) {
            String txTp =selected.TxTp;
            // CRDINV rows are read as STKGRV records and CRDDBN rows as STKRTD. A CRDINV row with
            // DocNo "55" therefore fetches the STKGRV record "55". STKGRV, STKIBI and STKRTD are
            // looked up under their own type.
            if(txTp.equalsIgnoreCase("CRDINV")) txTp ="STKGRV";
            if(txTp.equalsIgnoreCase("CRDDBN")) txTp ="STKRTD";

            STKGRVHEAD GRV =DOCDB.getSTKGRVHEAD(selected.CO,selected.Branch,txTp,selected.DocNo);
            if(GRV !=null){
                DocOptions_GRV(GRV);
            }
        }
    }
    /**
     * Same routing as the DEB overload. The difference is that the stock record is looked up by
     * the row's GRVNO turned into a string, while the document lookup still uses DocNo.
     */
    protected void TXAN_Options(CRDTxan selected){
        if (selected == null) return;
        if (selected.TxTp == null) return;

        Log.e("TXAN",selected.CO+"|"+selected.Branch+"|"+selected.TxTp+"|"+selected.DocNo);

        if (Arrays.stream(new String[]{"POSCSH","POSCSR","POSASL","POSART","DEBPMT","DEBPMX"}).anyMatch(selected.TxTp::equalsIgnoreCase)) {
            //DOCHEAD
            DOCHeader DOC =DOCDB.getDOCHeader_DOCNO(selected.CO,selected.Branch,selected.TxTp,selected.DocNo);
            if(DOC !=null){
                Log.e("DOC",DOC.TXTP +"|"+DOC.DocNo);
                DocOptions_Document(DOC);
            }
        }else if (Arrays.stream(new String[]{"STKGRV","STKIBI","STKRTD","CRDINV","CRDDBN"}).anyMatch(selected.TxTp::equalsIgnoreCase)) {
            String txTp =selected.TxTp;
            if(txTp.equalsIgnoreCase("CRDINV")) txTp ="STKGRV";
            if(txTp.equalsIgnoreCase("CRDDBN")) txTp ="STKRTD";

            STKGRVHEAD GRV =DOCDB.getSTKGRVHEAD(selected.CO,selected.Branch,txTp,String.valueOf(selected.GRVNO));
            if(GRV !=null){
                DocOptions_GRV(GRV);
            }
        }
    }
    /**
     * Shows a small menu for a document. View opens DOCLinesActivity through launchActivity, so
     * its result comes back to the handler at the end of this class. Print opens the print menu.
     * Only the first two of the six layout buttons are shown; the labels set on btn5 and btn6 stay
     * on hidden buttons.
     */
    protected void DocOptions_Document(DOCHeader DOC){
        try{
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            final TextView title =dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose =dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            final Button btn1 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            final Button btn2 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            final Button btn3 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            final Button btn4 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            final Button btn5 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            final Button btn6 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);

            // Types starting with "DEBPM", such as DEBPMT and DEBPMX, get no View button, only
            // Print.
            if(DOC.TXTP.startsWith("DEBPM")){
                btn1.setVisibility(View.GONE);
            }else{
                btn1.setVisibility(View.VISIBLE);
            }
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));
            btn5.setText(Utils.fromHtml("WhatsApp"));
            btn6.setText(Utils.fromHtml("PDF"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);

            btn1.setOnClickListener(v ->{
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("DOCHEADER",DOC);
                launchActivity.launch(intent);
                dialog.dismiss();
            });
            // Print reports problems only. An empty code, or any code other than "0", shows entry
            // 1 as an error, and success shows nothing. The menu is dismissed right after the
            // print menu opens.
            btn2.setOnClickListener(v ->{
                PrintOptions_Document(DOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        String Response_Code = Utils.Number_Map_String(actionResult, 0);
                        String Response_String = Utils.Number_Map_String(actionResult, 1);

                        if(Response_Code.isEmpty()){
                            curActivity.dlg.ErrorDialog(Response_String);
                        }else{
                            if(!Response_Code.equalsIgnoreCase("0")){
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }
                    }

                    @Override
                    public void onActionError(Throwable err) {
                        curActivity.dlg.ErrorDialog(err.getMessage());
                    }
                });
                dialog.dismiss();
            });

            // The title is the document number in bold with a leading "#".
            title.setText(Utils.fromHtml("<b>#"+DOC.DocNo+"</b>"));

            dialog.show();
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Offers four outputs for a document and passes each outcome unchanged to actionListener: Slip
     * prints a receipt, PDF builds and opens a file, eMail saves a mail trigger, and WhatsApp
     * sends the PDF. Its layout, ids and drawables come from the imported genesissystems R, not
     * the standalonetill R used by the menu that opens it.
     */
    protected void PrintOptions_Document(DOCHeader DOC, ActionListenerCallback actionListener) {
        try{
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            final TextView title =dialog.findViewById(R.id.title);
            ImageButton btnClose =dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            final Button btn1 =dialog.findViewById(R.id.btn1);
            final Button btn2 =dialog.findViewById(R.id.btn2);
            final Button btn3 =dialog.findViewById(R.id.btn3);
            final Button btn4 =dialog.findViewById(R.id.btn4);
            final Button btn5 =dialog.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            // eMail is shown only when entry 58 of CO_Param is non-empty. WhatsApp is shown only
            // when entry 197 of SYS_Param is "Y", ignoring case. btn5 stays hidden.
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty()?View.GONE:View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y")?View.VISIBLE:View.GONE);
            btn5.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            // The slip print starts before this menu closes, and PrintingSale shows its own status
            // view while it works.
            btn1.setOnClickListener(v ->{
                PrintingSale(DOC,new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        actionListener.onActionComplete(actionResult);
                    }
                    @Override
                    public void onActionError(Throwable err) {
                        actionListener.onActionError(err);
                    }
                });
                dialog.dismiss();
            });
            btn2.setOnClickListener(v ->{
                // The menu closes first. The file is then built on an io thread from the
                // document's sales rep, source branch, till, customer (looked up by account and
                // AP) and detail lines.
                dialog.dismiss();

                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try{
                        SysSalesRep SalesRep =myDB.getSalesRep(DOC.CO,DOC.BRANCH,DOC.SalesRep);
                        SysBranch sourceBranch =myDB.getSysBranch(DOC.CO,DOC.SourceBranch);

                        POSTillMaster TillMaster =myDB.getPOSTillMaster(DOC.CO,DOC.BRANCH,DOC.TillNo);
                        DEBMaster myCustomer =ACCDB.getDEBMaster(DOC.CO,DOC.BRANCH,DOC.Account,DOC.AP,"");

                        List<DOCDetails> DOC_Lines = DOCDB.getDOCDetails(DOC.CO, DOC.BRANCH, DOC.TXTP, DOC.DocNo);

                        // An empty output path is passed here. The mail and WhatsApp paths instead
                        // name the file TXTP_DocNo.pdf in PDF_DIR.
                        return PrintUtil.GenerateDocheader_PDF(curActivity,sourceBranch,"",TillMaster,myCustomer, SalesRep,DOC,DOC_Lines);

                    }catch (Exception e){
                        // The catch only rethrows, so any failure during generation reaches
                        // onError and then actionListener.onActionError.
                        throw e;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) { }
                            @Override
                            public void onNext(@NonNull final File file) {
                                curActivity.dlg.StatusView(false, "");
                                try{
                                    // A null file is reported as code "X" rather than an error, so
                                    // the menu's handler shows "Failed to generate file..".
                                    if(file !=null){

                                        Utils.OpenPDF(curActivity,file);

                                        SparseArray<String> res= new SparseArray<>();
                                        res.put(0,"0");
                                        res.put(1,"Done");

                                        actionListener.onActionComplete(res);
                                    }else{
                                        SparseArray<String> res= new SparseArray<>();
                                        res.put(0,"X");
                                        res.put(1,"Failed to generate file..");

                                        actionListener.onActionComplete(res);
                                    }
                                }catch (Exception e){
                                    actionListener.onActionError(e);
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
            });
            btn3.setOnClickListener(v ->{
                dialog.dismiss();
                Email_Document(DOC,new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        actionListener.onActionComplete(actionResult);
                    }
                    @Override
                    public void onActionError(Throwable err) {
                        actionListener.onActionError(err);
                    }
                });
            });
            btn4.setOnClickListener(v ->{
                dialog.dismiss();
                WhatsApp_Document(DOC,new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        actionListener.onActionComplete(actionResult);
                    }
                    @Override
                    public void onActionError(Throwable err) {
                        actionListener.onActionError(err);
                    }
                });
            });

            title.setText(Utils.fromHtml("Print <b>#"+DOC.TXTP +"/"+DOC.DocNo+"</b>"));

            dialog.show();
        }catch (Exception e){
            actionListener.onActionError(e);
        }
    }
    /**
     * Opens a mail form prefilled from the document's customer. Send builds the PDF, saves a
     * MailTrigger that points at it, and registers the mail work, all without sending mail from
     * this screen.
     */
    private void Email_Document(DOCHeader DOC,ActionListenerCallback callback){
        try{
            // This local DEB is the customer on the document, found by its account and AP. It
            // hides the DEB field for the rest of the method.
            final DEBMaster DEB =ACCDB.getDEBMaster(DOC.CO,DOC.BRANCH,DOC.Account,DOC.AP,"");

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            final TextView title =dialog.findViewById(R.id.title);
            final TextView message =dialog.findViewById(R.id.message);

            ImageButton btnClose =dialog.findViewById(R.id.btnClose);
            // Closing reports code "X" with "Cancelled" to callback before dismissing.
            btnClose.setOnClickListener(v -> {
                SparseArray<String> res= new SparseArray<>();
                res.put(0,"X");
                res.put(1,"Cancelled");

                callback.onActionComplete(res);
                dialog.dismiss();
            });

            final NoImeEditText txtTo =dialog.findViewById(R.id.txtTo);
            // Each field of the form opens the full keyboard when tapped. A "0" result replaces
            // the field text with entry 2, any other code shows entry 1, and keyboard errors are
            // dropped.
            txtTo.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtTo.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtSubject =dialog.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject =dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtSubject.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage =dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtMessage.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            final Button btnSend =dialog.findViewById(R.id.button);

            // The subject row is made visible here; the WhatsApp form, which uses the same layout,
            // never shows it.
            vwSubject.setVisibility(View.VISIBLE);

            // The summary always shows the account and line count. The date and reference lines
            // are added only when they are non-empty.
            StringBuilder MyText =new StringBuilder();
            MyText.append("Account: <b>").append(DOC.Account).append("</b><br>");
            if(!DOC.TranDate.isEmpty()) MyText.append("Date: <b>").append(DOC.TranDate).append("</b><br>");
            if(!DOC.Reference.isEmpty()) MyText.append("Ref.: <b>").append(DOC.Reference).append("</b><br>");
            MyText.append("Line(s): <b>").append(DOC.DetailLines).append("</b>");

            message.setText(Utils.fromHtml(MyText.toString()));
            message.setVisibility(View.VISIBLE);

            // To starts as the customer's e-mail, the subject as the document's Details, and the
            // body as a fixed sentence. All three can be edited before sending.
            txtTo.setText(DEB.Email);
            txtSubject.setText(DOC.Details);
            txtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(v -> {
                String to =Objects.requireNonNull(txtTo.getText()).toString();
                String body =Objects.requireNonNull(txtMessage.getText()).toString();
                String subject =Objects.requireNonNull(txtSubject.getText()).toString();

                // The fields are checked in the order to, subject, body. The first empty one gets
                // an error mark and the form stays open.
                if(to.isEmpty()){
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if(subject.isEmpty()){
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if(body.isEmpty()){
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true,"Generating file(s)...");
                Observable.fromCallable(() -> {
                    SparseArray<String> res= new SparseArray<>();
                    try{
                        // The trigger records the document's company, branch, type and number, the
                        // account, the requesting user and the current date and time, with TASK
                        // "INVOICE", STATUS "0" and TRIES 0.
                        MailTrigger mailTrigger =new MailTrigger();
                        mailTrigger.CO=DOC.CO;
                        mailTrigger.BRANCH=DOC.BRANCH;
                        mailTrigger.TASK_ACTION ="";
                        mailTrigger.TRIES =0;
                        mailTrigger.TASK = "INVOICE";
                        mailTrigger.MAIL_TO =to;
                        mailTrigger.MAIL_BODY =body;
                        mailTrigger.MAIL_SUBJECT =subject;
                        mailTrigger.TXTP =String.valueOf(DOC.TXTP);
                        mailTrigger.DOCNO =String.valueOf(DOC.DocNo);
                        mailTrigger.REQ_DATE =GENESIS.dateFormat.format(new Date());
                        mailTrigger.REQ_TIME =GENESIS.timeFormat.format(new Date());
                        mailTrigger.REQ_USER =GENESIS.CURRENT_USERCODE;
                        mailTrigger.STATUS ="0";         //Default Status
                        mailTrigger.STOCKCODE ="";
                        mailTrigger.LINKCODE ="";
                        mailTrigger.ACCOUNT =DOC.Account;

                        SysSalesRep SalesRep =myDB.getSalesRep(DOC.CO,DOC.BRANCH,DOC.SalesRep);
                        SysBranch sourceBranch =myDB.getSysBranch(DOC.CO,DOC.SourceBranch);

                        POSTillMaster TillMaster =myDB.getPOSTillMaster(DOC.CO,DOC.BRANCH,DOC.TillNo);
                        List<DOCDetails> DOC_Lines = DOCDB.getDOCDetails(DOC.CO, DOC.BRANCH, DOC.TXTP, DOC.DocNo);

                        // The PDF is named from the type and number, so POSCSH with DocNo "1234"
                        // gives POSCSH_1234.pdf in PDF_DIR. An existing file of that name is
                        // deleted first, and a failed delete is ignored.
                        String filename =DOC.TXTP+"_"+ DOC.DocNo +".pdf";
                        File output = new File(GENESIS.PDF_DIR, filename);
                        try{
                            if (output.exists()) output.delete();
                        }catch (Exception ignored){}
                        File pdfFile = PrintUtil.GenerateDocheader_PDF(curActivity,sourceBranch,output.getPath(),TillMaster,DEB, SalesRep,DOC,DOC_Lines);
                        // If no file comes back, the trigger is still saved, only without PARAM_1.
                        if (pdfFile != null) mailTrigger.PARAM_1 = pdfFile.getAbsolutePath();

                        // Code "0" means the trigger was saved. "X" means the save returned false
                        // or an exception was thrown, and in that case the exception message
                        // becomes entry 1.
                        if (myDB.updateMailTrigger(mailTrigger)) {
                            res.put(0, "0");
                            res.put(1, "Mail Trigger Saved");
                        } else {
                            res.put(0,"X");
                            res.put(1,"Failed to create Mail trigger");
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                        res.put(0,"X");
                        res.put(1,e.getMessage());
                    }
                    return res;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) { }
                            @Override
                            public void onNext(@NonNull final SparseArray<String> res) {
                                curActivity.dlg.StatusView(false,"");
                                try{
                                    // The mail work is registered after every attempt, whatever
                                    // code the trigger save produced. The result is then passed to
                                    // callback.
                                    Utils.RegisterMailWork(curActivity,"MAIL_SERVER_GENESIS-SYSTEMS-"+GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(res);
                                }catch (Exception e){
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
                // The dialog closes as soon as the work starts; the outcome arrives later through
                // callback.
                dialog.dismiss();
            });

            title.setText(Utils.fromHtml("eMail <b>#"+DOC.TXTP +"/"+DOC.DocNo+"</b>"));

            dialog.show();
        }catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
    /**
     * Opens a message form prefilled with the customer's cell phone. Send builds the document PDF
     * and sends it, with a caption chosen from its type, through the prepaid account that
     * GenChatUtil returns.
     */
    private void WhatsApp_Document(DOCHeader DOC, ActionListenerCallback callback){
        try{
            final DEBMaster DEB =ACCDB.getDEBMaster(DOC.CO,DOC.BRANCH,DOC.Account,DOC.AP,"");

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            final TextView title =dialog.findViewById(R.id.title);
            final TextView message =dialog.findViewById(R.id.message);

            // Closing the form reports code "X" with "Cancelled", the same as the mail form.
            ImageButton btnClose =dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> res= new SparseArray<>();
                res.put(0,"X");
                res.put(1,"Cancelled");

                callback.onActionComplete(res);
                dialog.dismiss();
            });

            final NoImeEditText txtTo =dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtTo.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage =dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtMessage.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            final Button btnSend =dialog.findViewById(R.id.button);

            StringBuilder MyText =new StringBuilder();
            MyText.append("Account: <b>").append(DOC.Account).append("</b><br>");
            if(!DOC.TranDate.isEmpty()) MyText.append("Date: <b>").append(DOC.TranDate).append("</b><br>");
            if(!DOC.Reference.isEmpty()) MyText.append("Ref.: <b>").append(DOC.Reference).append("</b><br>");
            MyText.append("Line(s): <b>").append(DOC.DetailLines).append("</b>");

            message.setText(Utils.fromHtml(MyText.toString()));
            message.setVisibility(View.VISIBLE);

            // To starts as the customer's CellPhone and the body as a fixed sentence. There is no
            // subject field in this form.
            txtTo.setText(DEB.CellPhone);
            txtMessage.setText("Please find attached document.");

            // No field is checked before sending here. The number and body are sent as typed, even
            // when empty.
            btnSend.setOnClickListener(v -> {
                String to =Objects.requireNonNull(txtTo.getText()).toString();
                String body =Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true,"Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> res= new SparseArray<>();
                    try{
                        // Every refusal uses code "E-0006" with its own message: no current
                        // profile, no prepaid account or an empty ACCOUNT, or too little balance.
                        if (GENESIS.CurrentProfile !=null){
                            genChatPrepaid mPrepaid = GenChatUtil.getAccount();
                            if (mPrepaid != null && !mPrepaid.ACCOUNT.isEmpty()) {
                                // Sending needs a balance of at least twice the chat rate. BALANCE
                                // 1.50 with CHAT_RATE 1.00 leaves 0.50, which is below 1.00, so it
                                // is refused; BALANCE 2.00 passes.
                                if ((mPrepaid.BALANCE - mPrepaid.CHAT_RATE) < mPrepaid.CHAT_RATE) {
                                    res.put(0,"E-0006");
                                    res.put(1,"Sorry, insufficient funds to send WhatsApp!");
                                    return res;
                                }

                                String caption =DOC.DocNo;
                                SysBranch sourceBranch =myDB.getSysBranch(DOC.CO,DOC.SourceBranch);
                                // For POSCSH, POSASL, DEBPMX and DEBPMT, the caption is "TAX
                                // Invoice  #1234" when the source branch has a non-empty BRVATNo
                                // and "Invoice  #1234" when it is empty. It is "Invoice #1234"
                                // with one space when the branch or its BRVATNo is null.
                                if(DOC.TXTP.equalsIgnoreCase("POSCSH") || DOC.TXTP.equalsIgnoreCase("POSASL") || DOC.TXTP.equalsIgnoreCase("DEBPMX") || DOC.TXTP.equalsIgnoreCase("DEBPMT")){
                                    if(sourceBranch!=null && sourceBranch.BRVATNo !=null) {
                                        caption = (sourceBranch.BRVATNo.isEmpty() ? "Invoice  #" : "TAX Invoice  #") + DOC.DocNo;
                                    }else{
                                        caption = "Invoice #" + DOC.DocNo;
                                    }
                                }else if(DOC.TXTP.equalsIgnoreCase("DEBSOR")){
                                    caption = ("Order #" + DOC.DocNo);
                                }else if(DOC.TXTP.equalsIgnoreCase("DEBQOT")){
                                    caption = ("Quotation #" + DOC.DocNo);
                                }else{
                                    caption = ("Receipt #" + DOC.DocNo);
                                }

                                SysSalesRep SalesRep =myDB.getSalesRep(DOC.CO,DOC.BRANCH,DOC.SalesRep);

                                POSTillMaster TillMaster =myDB.getPOSTillMaster(DOC.CO,DOC.BRANCH,DOC.TillNo);
                                List<DOCDetails> DOC_Lines = DOCDB.getDOCDetails(DOC.CO, DOC.BRANCH, DOC.TXTP, DOC.DocNo);

                                String filename =DOC.TXTP+"_"+ DOC.DocNo +".pdf";
                                File output = new File(GENESIS.PDF_DIR, filename);
                                try{
                                    if (output.exists()) output.delete();
                                }catch (Exception ignored){}
                                File pdfFile = PrintUtil.GenerateDocheader_PDF(curActivity,sourceBranch,output.getPath(),TillMaster,DEB, SalesRep,DOC,DOC_Lines);

                                // The send result replaces res entirely, so its codes and messages
                                // reach callback as returned.
                                res =GenChatUtil.SendPrepaidPDF(to,caption,body,pdfFile);
                            }else{
                                res.put(0,"E-0006");
                                res.put(1,"Sorry, genChat Account not found!");
                            }
                        }else{
                            res.put(0,"E-0006");
                            res.put(1,"Sorry, App is Not Registered!");
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                        res.put(0,"E-0006");
                        res.put(1,e.getMessage());
                        // On an exception, entry 2 is also set, to an empty string, next to the
                        // code and message.
                        res.put(2,"");
                    }
                    return res;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) { }
                            @Override
                            public void onNext(@NonNull final SparseArray<String> res) {
                                try{
                                    curActivity.dlg.StatusView(false,"");
                                    callback.onActionComplete(res);
                                }catch (Exception e){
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

            title.setText(Utils.fromHtml("WhatsApp <b>#"+DOC.TXTP +"/"+DOC.DocNo+"</b>"));

            dialog.show();
        }catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
    /**
     * Builds a sale slip for one document on an io thread and stores it in mySlips, then prints it
     * through PrintLoop back on the main thread. The slip comes from PrintUtil.Sale_Slip using the
     * document, its detail lines, its till and its source branch, with an optional logo.
     */
    private void PrintingSale(DOCHeader DOC,ActionListenerCallback callback){
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Cleared before building, so only this document's slip is printed.
        mySlips.clear();

        Observable.fromCallable(() -> {
            SparseArray<String> res= new SparseArray<>();
            try{
                Bitmap logo =null;
                try{
                    // The logo is fetched only when entry 956 of SYSTEM_SETTINGS is "Y". Its
                    // address is built from the server URL, the app id and the current profile's
                    // server code, company and branch. Any failure leaves the slip without a logo.
                    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y")){
                        String sURL =GENESIS.connection.ServerURL +"V2/LOCAL-IMAGE/"+ GENESIS.CURRENT_APPID+"/IMAGESMALL?h=100";
                        sURL += "&client=" + GENESIS.CurrentProfile.ServerCode+"&co=" +GENESIS.CurrentProfile.CO +"&branch=" +GENESIS.CurrentProfile.BRANCH ;
                        logo = Utils.getBitmapFromURL(sURL);
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }

                // With a null DOC nothing is stored, but the result is still "Ready", so PrintLoop
                // runs with no jobs.
                if(DOC!=null){
                    SysBranch sourceBranch =myDB.getSysBranch(DOC.CO,DOC.SourceBranch);
                    POSTillMaster TillMaster =myDB.getPOSTillMaster(DOC.CO,DOC.BRANCH,DOC.TillNo);
                    List<DOCDetails> DOC_Lines = DOCDB.getDOCDetails(DOC.CO, DOC.BRANCH, DOC.TXTP, DOC.DocNo);

                    StringBuilder sBuilder =PrintUtil.Sale_Slip(myDB,ACCDB,STKDB,logo,"Y",DOC,DOC_Lines,TillMaster,sourceBranch,null,null, PRINTER_DEVICE);
                    // The job id joins type, number and "_0", for example "POSCSH1234_0".
                    mySlips.put(DOC.TXTP +DOC.DocNo +"_0",sBuilder);
                }

                res.put(0,"0");
                res.put(1,"Ready");
            }catch (Exception e){
                e.fillInStackTrace();
                // A build failure returns "E-PRINT", which skips printing; callback gets this result
                // directly.
                res.put(0,"E-PRINT");
                res.put(1,"Exception: " + e.getMessage());
            }
            return res;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onNext(@NonNull final SparseArray<String> res) {
                        curActivity.dlg.StatusView(false, "");
                        try{
                            String Success = Utils.Number_Map_String(res,0);
                            // Only code "0" goes on to printing. In that case callback finally
                            // gets PrintLoop's result, not this "Ready" one.
                            if(Success.equalsIgnoreCase("0")){
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> actionResult) {
                                        callback.onActionComplete(actionResult);
                                    }
                                    @Override
                                    public void onActionError(Throwable err) {
                                        callback.onActionError(err);
                                    }
                                });
                            }else{
                                callback.onActionComplete(res);
                            }
                        }catch (Exception e){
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
     * Menu for a STKGRVHEAD record. View opens DOCLinesActivity with the record under
     * "STKGRVHEAD", and Print opens PrintOptions_GRV. Print outcomes are reported the same way as
     * in the document menu. Only two of the four buttons are shown.
     */
    protected void DocOptions_GRV(STKGRVHEAD GRV){
        try{
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            final TextView title =dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose =dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            final Button btn1 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            final Button btn2 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            final Button btn3 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            final Button btn4 =dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);

            btn1.setOnClickListener(v ->{
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("STKGRVHEAD",GRV);
                launchActivity.launch(intent);
                dialog.dismiss();
            });
            btn2.setOnClickListener(v ->{
                PrintOptions_GRV(GRV, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        String Response_Code = Utils.Number_Map_String(actionResult, 0);
                        String Response_String = Utils.Number_Map_String(actionResult, 1);

                        if(Response_Code.isEmpty()){
                            curActivity.dlg.ErrorDialog(Response_String);
                        }else{
                            if(!Response_Code.equalsIgnoreCase("0")){
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }
                    }

                    @Override
                    public void onActionError(Throwable err) {
                        // Unlike the document menu, a null error is allowed here and shows
                        // nothing.
                        if(err!=null) curActivity.dlg.ErrorDialog(err.getMessage());
                    }
                });
                dialog.dismiss();
            });

            // The title uses the GRV number, not the record's DocNo.
            title.setText(Utils.fromHtml("<b>#"+GRV.GRVNO+"</b>"));

            dialog.show();
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * GRV counterpart of PrintOptions_Document, with the same rules for showing each button. Its
     * PDF is built from the record's branch, the CRDMaster for its account and AP, and its detail
     * lines.
     */
    protected void PrintOptions_GRV(STKGRVHEAD GRV, ActionListenerCallback actionListener) {
        try{
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            final TextView title =dialog.findViewById(R.id.title);
            ImageButton btnClose =dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            final Button btn1 =dialog.findViewById(R.id.btn1);
            final Button btn2 =dialog.findViewById(R.id.btn2);
            final Button btn3 =dialog.findViewById(R.id.btn3);
            final Button btn4 =dialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty()?View.GONE:View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y")?View.VISIBLE:View.GONE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            btn1.setOnClickListener(v ->{
                PrintingGRV(GRV,new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        actionListener.onActionComplete(actionResult);
                    }
                    @Override
                    public void onActionError(Throwable err) {
                        actionListener.onActionError(err);
                    }
                });
                dialog.dismiss();
            });
            btn2.setOnClickListener(v ->{
                dialog.dismiss();

                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try{
                        SysBranch SysBranch =myDB.getSysBranch(GRV.CO,GRV.Branch);
                        CRDMaster CRDMaster =ACCDB.getCRDMaster(GRV.CO,GRV.Branch,GRV.Account,GRV.AP);

                        List<STKGRVDETL> GRV_Lines = DOCDB.getSTKGRVDETLs(GRV.CO, GRV.Branch, GRV.TXTP, GRV.GRVNO);

                        // An empty output path is passed here, as in the document PDF action.
                        return PrintUtil.GenerateGRV_PDF(curActivity,SysBranch,"",CRDMaster,GRV,GRV_Lines);

                    }catch (Exception e){
                        throw e;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) { }
                            @Override
                            public void onNext(@NonNull final File file) {
                                curActivity.dlg.StatusView(false, "");
                                try{
                                    if(file !=null){

                                        Utils.OpenPDF(curActivity,file);

                                        SparseArray<String> res= new SparseArray<>();
                                        res.put(0,"0");
                                        res.put(1,"Done");

                                        actionListener.onActionComplete(res);
                                    }else{
                                        SparseArray<String> res= new SparseArray<>();
                                        res.put(0,"X");
                                        res.put(1,"Failed to generate file..");

                                        actionListener.onActionComplete(res);
                                    }
                                }catch (Exception e){
                                    actionListener.onActionError(e);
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
            });
            btn3.setOnClickListener(v ->{
                dialog.dismiss();
                Email_GRV(GRV,new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        actionListener.onActionComplete(actionResult);
                    }
                    @Override
                    public void onActionError(Throwable err) {
                        actionListener.onActionError(err);
                    }
                });
            });
            btn4.setOnClickListener(v ->{
                dialog.dismiss();
                WhatsApp_GRV(GRV,new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        actionListener.onActionComplete(actionResult);
                    }
                    @Override
                    public void onActionError(Throwable err) {
                        actionListener.onActionError(err);
                    }
                });
            });

            title.setText(Utils.fromHtml("Print <b>#"+GRV.TXTP +"/"+GRV.GRVNO+"</b>"));

            dialog.show();
        }catch (Exception e){
            actionListener.onActionError(e);
        }
    }
    /**
     * Mail form for a STKGRVHEAD record, prefilled with the CRDMaster e-mail and a subject chosen
     * from the record type. Send saves a MailTrigger with TASK "GRV" and the PDF path, then
     * registers the mail work, the same as for documents.
     */
    private void Email_GRV(STKGRVHEAD GRV,ActionListenerCallback callback){
        try{
            // Looked up once when the form opens. Both the prefilled address and the PDF built on
            // Send use it.
            final CRDMaster CRDMaster =ACCDB.getCRDMaster(GRV.CO,GRV.Branch,GRV.Account,GRV.AP);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            final TextView title =dialog.findViewById(R.id.title);
            final TextView message =dialog.findViewById(R.id.message);

            ImageButton btnClose =dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> res= new SparseArray<>();
                res.put(0,"X");
                res.put(1,"Cancelled");

                callback.onActionComplete(res);
                dialog.dismiss();
            });

            final NoImeEditText txtTo =dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtTo.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtSubject =dialog.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject =dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtSubject.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage =dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtMessage.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            final Button btnSend =dialog.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);

            StringBuilder MyText =new StringBuilder();
            // The summary starts with a coloured type line: green "Receiving" for STKGRV and red
            // "Return" for STKRTD. Other types, such as STKIBI, get no type line.
            if(GRV.TXTP.equalsIgnoreCase("STKGRV")){
                String colorPrimary =Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
                MyText.append("Type: <font color='" + colorPrimary + "'><b>Receiving</b></font><br>");
            }else if(GRV.TXTP.equalsIgnoreCase("STKRTD")){
                String colorPrimary =Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
                MyText.append("Type: <font color='" + colorPrimary + "'><b>Return</b></font><br>");
            }
            MyText.append("Account: <b>").append(GRV.Account).append("</b><br>");
            // The record's DocNo is shown in the accent colour as "Invoice No." only when it is
            // non-empty.
            if(!GRV.DocNo.isEmpty()){
                String colorPrimary =Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                MyText.append("Invoice No.: <font color='" + colorPrimary + "'><b>").append(GRV.DocNo).append("</b></font><br>");
            }
            if(!GRV.DOCDATE.isEmpty()) MyText.append("Invoice Date: <b>").append(GRV.DOCDATE).append("</b><br>");
            if(!GRV.DOCREFERENCE.isEmpty()) MyText.append("Invoice Ref.: <b>").append(GRV.DOCREFERENCE).append("</b><br>");
            MyText.append("Line(s): <b>").append(GRV.DETAILLINES).append("</b>");

            // TAXINDICATOR "E" shows GRVTOTALEXCL, and anything else shows GRVTOTALINCL. STKGRV
            // totals get "+" and every other type gets "-", so an STKRTD of 80.00 shows "-80.00".
            if(GRV.TAXINDICATOR.equalsIgnoreCase("E")){
                MyText.append("<br>Total Excl.: <b>").append(GRV.TXTP.equalsIgnoreCase("STKGRV")?"+":"-").append(Utils.format2Decimal(GRV.GRVTOTALEXCL)).append("</b>");
            }else{
                MyText.append("<br>Total Incl.: <b>").append(GRV.TXTP.equalsIgnoreCase("STKGRV")?"+":"-").append(Utils.format2Decimal(GRV.GRVTOTALINCL)).append("</b>");
            }
            // The status is upper-cased before matching, so "c" shows AUTHORIZED. An unknown code
            // is shown as stored.
            switch (GRV.GRVSTATUS.toUpperCase()){
                case "P":         //IMPORTED
                    MyText.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "O":
                    MyText.append("<br>Status: <b>OPEN</b>");
                    break;
                case "X":
                    MyText.append("<br>Status: <b>PARKED</b>");
                    break;
                case "S":
                    MyText.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "T":         //SCAN-DONE
                    MyText.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "V":          //PIN VERIFIED
                    MyText.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "W":          //WAITING PINS
                    MyText.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "R":          //READY.Auth
                    MyText.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "C":          //AUTHORIZED
                    MyText.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                default:
                    MyText.append("<br>Status: <b>").append(GRV.GRVSTATUS).append("</b>");
                    break;
            }
            // The authorisation line is added only when AUTHDATE is non-empty. It joins the date,
            // the time and the user.
            if(!GRV.AUTHDATE.isEmpty()) MyText.append("<br>Auth Time: <b>").append(GRV.AUTHDATE).append(" ").append(GRV.AUTHTIME).append(" BY: ").append(GRV.AUTHUSER).append("</b><br>");

            message.setText(Utils.fromHtml(MyText.toString()));
            message.setVisibility(View.VISIBLE);

            txtTo.setText(CRDMaster.Email);
            // The subject defaults to "GRV #" plus the number and is changed for STKGRV and
            // STKRTD. STKIBI record 12 therefore keeps "GRV #12".
            String MySubject ="GRV #" + GRV.GRVNO;
            if(GRV.TXTP.equalsIgnoreCase("STKGRV")){
                MySubject =("Receiving #" + GRV.GRVNO);
            }else if(GRV.TXTP.equalsIgnoreCase("STKRTD")){
                MySubject =("Stock Return #" + GRV.GRVNO);
            }
            txtSubject.setText(MySubject);
            txtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(v -> {
                String to =Objects.requireNonNull(txtTo.getText()).toString();
                String body =Objects.requireNonNull(txtMessage.getText()).toString();
                String subject =Objects.requireNonNull(txtSubject.getText()).toString();

                if(to.isEmpty()){
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if(subject.isEmpty()){
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if(body.isEmpty()){
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true,"Generating file(s)...");
                Observable.fromCallable(() -> {
                    SparseArray<String> res= new SparseArray<>();
                    try{
                        MailTrigger mailTrigger =new MailTrigger();
                        mailTrigger.CO=GRV.CO;
                        mailTrigger.BRANCH=GRV.Branch;
                        mailTrigger.TASK_ACTION ="";
                        mailTrigger.TRIES =0;
                        mailTrigger.TASK = "GRV";
                        mailTrigger.MAIL_TO =to;
                        mailTrigger.MAIL_BODY =body;
                        mailTrigger.MAIL_SUBJECT =subject;
                        mailTrigger.TXTP =String.valueOf(GRV.TXTP);
                        mailTrigger.DOCNO =String.valueOf(GRV.GRVNO);
                        mailTrigger.REQ_DATE =GENESIS.dateFormat.format(new Date());
                        mailTrigger.REQ_TIME =GENESIS.timeFormat.format(new Date());
                        mailTrigger.REQ_USER =GENESIS.CURRENT_USERCODE;
                        mailTrigger.STATUS ="0";         //Default Status
                        mailTrigger.STOCKCODE ="";
                        mailTrigger.LINKCODE ="";
                        mailTrigger.ACCOUNT =GRV.Account;

                        SysBranch SysBranch =myDB.getSysBranch(GRV.CO,GRV.Branch);

                        List<STKGRVDETL> GRV_Lines = DOCDB.getSTKGRVDETLs(GRV.CO, GRV.Branch, GRV.TXTP, GRV.GRVNO);

                        // Named from type and GRV number, for example STKGRV_77.pdf in PDF_DIR,
                        // and any earlier file of that name is deleted first.
                        String filename =GRV.TXTP+"_"+ GRV.GRVNO +".pdf";
                        File output = new File(GENESIS.PDF_DIR, filename);
                        try{
                            if (output.exists()) output.delete();
                        }catch (Exception ignored){}
                        File pdfFile = PrintUtil.GenerateGRV_PDF(curActivity,SysBranch,output.getPath(),CRDMaster,GRV,GRV_Lines);
                        if (pdfFile != null) mailTrigger.PARAM_1 = pdfFile.getAbsolutePath();

                        if (myDB.updateMailTrigger(mailTrigger)) {
                            res.put(0, "0");
                            res.put(1, "Mail Trigger Saved");
                        } else {
                            res.put(0,"X");
                            res.put(1,"Failed to create Mail trigger");
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                        res.put(0,"X");
                        res.put(1,e.getMessage());
                    }
                    return res;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) { }
                            @Override
                            public void onNext(@NonNull final SparseArray<String> res) {
                                curActivity.dlg.StatusView(false,"");
                                try{
                                    Utils.RegisterMailWork(curActivity,"MAIL_SERVER_GENESIS-SYSTEMS-"+GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(res);
                                }catch (Exception e){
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

            title.setText(Utils.fromHtml("eMail <b>#"+GRV.TXTP +"/"+GRV.GRVNO+"</b>"));

            dialog.show();
        }catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
    /**
     * WhatsApp form for a STKGRVHEAD record, prefilled with the CRDMaster cell phone. Send builds
     * the GRV PDF and sends it through the prepaid account, applying the same funds check and
     * "E-0006" codes as for documents.
     */
    private void WhatsApp_GRV(STKGRVHEAD GRV,ActionListenerCallback callback){
        try{
            final CRDMaster CRDMaster =ACCDB.getCRDMaster(GRV.CO,GRV.Branch,GRV.Account,GRV.AP);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            final TextView title =dialog.findViewById(R.id.title);
            final TextView message =dialog.findViewById(R.id.message);

            ImageButton btnClose =dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> res= new SparseArray<>();
                res.put(0,"X");
                res.put(1,"Cancelled");

                callback.onActionComplete(res);
                dialog.dismiss();
            });

            final NoImeEditText txtTo =dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtTo.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage =dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> actionResult) {
                            String Response_Code = Utils.Number_Map_String(actionResult, 0);
                            String Response_String = Utils.Number_Map_String(actionResult, 1);
                            String Response_Extra = Utils.Number_Map_String(actionResult, 2);

                            if (Response_Code.equalsIgnoreCase("0")) {
                                txtMessage.setText(Response_Extra);
                            } else {
                                curActivity.dlg.ErrorDialog(Response_String);
                            }
                        }

                        @Override
                        public void onActionError(Throwable err) {}
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            final Button btnSend =dialog.findViewById(R.id.button);

            StringBuilder MyText =new StringBuilder();
            if(GRV.TXTP.equalsIgnoreCase("STKGRV")){
                String colorPrimary =Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
                MyText.append("Type: <font color='" + colorPrimary + "'><b>Receiving</b></font><br>");
            }else if(GRV.TXTP.equalsIgnoreCase("STKRTD")){
                String colorPrimary =Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
                MyText.append("Type: <font color='" + colorPrimary + "'><b>Return</b></font><br>");
            }
            MyText.append("Account: <b>").append(GRV.Account).append("</b><br>");
            if(!GRV.DocNo.isEmpty()){
                String colorPrimary =Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                MyText.append("Invoice No.: <font color='" + colorPrimary + "'><b>").append(GRV.DocNo).append("</b></font><br>");
            }
            if(!GRV.DOCDATE.isEmpty()) MyText.append("Invoice Date: <b>").append(GRV.DOCDATE).append("</b><br>");
            if(!GRV.DOCREFERENCE.isEmpty()) MyText.append("Invoice Ref.: <b>").append(GRV.DOCREFERENCE).append("</b><br>");
            MyText.append("Line(s): <b>").append(GRV.DETAILLINES).append("</b>");

            if(GRV.TAXINDICATOR.equalsIgnoreCase("E")){
                MyText.append("<br>Total Excl.: <b>").append(GRV.TXTP.equalsIgnoreCase("STKGRV")?"+":"-").append(Utils.format2Decimal(GRV.GRVTOTALEXCL)).append("</b>");
            }else{
                MyText.append("<br>Total Incl.: <b>").append(GRV.TXTP.equalsIgnoreCase("STKGRV")?"+":"-").append(Utils.format2Decimal(GRV.GRVTOTALINCL)).append("</b>");
            }
            switch (GRV.GRVSTATUS.toUpperCase()){
                case "P":         //IMPORTED
                    MyText.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "O":
                    MyText.append("<br>Status: <b>OPEN</b>");
                    break;
                case "X":
                    MyText.append("<br>Status: <b>PARKED</b>");
                    break;
                case "S":
                    MyText.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "T":         //SCAN-DONE
                    MyText.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "V":          //PIN VERIFIED
                    MyText.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "W":          //WAITING PINS
                    MyText.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "R":          //READY.Auth
                    MyText.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "C":          //AUTHORIZED
                    MyText.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                default:
                    MyText.append("<br>Status: <b>").append(GRV.GRVSTATUS).append("</b>");
                    break;
            }
            if(!GRV.AUTHDATE.isEmpty()) MyText.append("<br>Auth Time: <b>").append(GRV.AUTHDATE).append(" ").append(GRV.AUTHTIME).append(" BY: ").append(GRV.AUTHUSER).append("</b><br>");

            message.setText(Utils.fromHtml(MyText.toString()));
            message.setVisibility(View.VISIBLE);

            // The number comes from the CRDMaster found when the form opened.
            txtTo.setText(CRDMaster.CellPhone);
            txtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(v -> {
                String to =Objects.requireNonNull(txtTo.getText()).toString();
                String body =Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true,"Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> res= new SparseArray<>();
                    try{
                        if (GENESIS.CurrentProfile !=null){
                            genChatPrepaid mPrepaid = GenChatUtil.getAccount();
                            if (mPrepaid != null && !mPrepaid.ACCOUNT.isEmpty()) {
                                // Same funds rule as for documents: the balance after one message
                                // must still cover another.
                                if ((mPrepaid.BALANCE - mPrepaid.CHAT_RATE) < mPrepaid.CHAT_RATE) {
                                    res.put(0,"E-0006");
                                    res.put(1,"Sorry, insufficient funds to send WhatsApp!");
                                    return res;
                                }

                                // The caption follows the same rule as the mail subject:
                                // "Receiving", "Stock Return", or "GRV #" for any other type.
                                String caption ="GRV #" + GRV.GRVNO;
                                if(GRV.TXTP.equalsIgnoreCase("STKGRV")){
                                    caption =("Receiving #" + GRV.GRVNO);
                                }else if(GRV.TXTP.equalsIgnoreCase("STKRTD")){
                                    caption =("Stock Return #" + GRV.GRVNO);
                                }

                                SysBranch SysBranch =myDB.getSysBranch(GRV.CO,GRV.Branch);

                                List<STKGRVDETL> GRV_Lines = DOCDB.getSTKGRVDETLs(GRV.CO, GRV.Branch, GRV.TXTP, GRV.GRVNO);

                                String filename =GRV.TXTP+"_"+ GRV.GRVNO +".pdf";
                                File output = new File(GENESIS.PDF_DIR, filename);
                                try{
                                    if (output.exists()) output.delete();
                                }catch (Exception ignored){}
                                File pdfFile = PrintUtil.GenerateGRV_PDF(curActivity,SysBranch,output.getPath(),CRDMaster,GRV,GRV_Lines);

                                // The send result replaces res, so its codes and messages reach
                                // callback unchanged.
                                res =GenChatUtil.SendPrepaidPDF(to,caption,body,pdfFile);
                            }else{
                                res.put(0,"E-0006");
                                res.put(1,"Sorry, genChat Account not found!");
                            }
                        }else{
                            res.put(0,"E-0006");
                            res.put(1,"Sorry, App is Not Registered!");
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                        res.put(0,"E-0006");
                        res.put(1,e.getMessage());
                        res.put(2,"");
                    }
                    return res;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) { }
                            @Override
                            public void onNext(@NonNull final SparseArray<String> res) {
                                try{
                                    curActivity.dlg.StatusView(false,"");
                                    callback.onActionComplete(res);
                                }catch (Exception e){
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

            title.setText(Utils.fromHtml("WhatsApp <b>#"+GRV.TXTP +"/"+GRV.GRVNO+"</b>"));

            dialog.show();
        }catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
    /**
     * Like PrintingSale but for a STKGRVHEAD record. The logo is fetched only inside the non-null
     * check, the slip comes from PrintUtil.GRV_Slip, and the job id joins type, GRV number and
     * "_0", for example "STKGRV77_0".
     */
    private void PrintingGRV(STKGRVHEAD GRV,ActionListenerCallback callback){
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();

        Observable.fromCallable(() -> {
            SparseArray<String> res= new SparseArray<>();
            try{
                // A null record stores nothing yet still returns "Ready", so PrintLoop runs with
                // no jobs.
                if(GRV!=null){
                    Bitmap logo =null;

                    try{
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y")){
                            String sURL =GENESIS.connection.ServerURL +"V2/LOCAL-IMAGE/"+ GENESIS.CURRENT_APPID+"/IMAGESMALL?h=100";
                            sURL += "&client=" + GENESIS.CurrentProfile.ServerCode+"&co=" +GENESIS.CurrentProfile.CO +"&branch=" +GENESIS.CurrentProfile.BRANCH ;
                            logo = Utils.getBitmapFromURL(sURL);
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }

                    SysBranch SysBranch =myDB.getSysBranch(GRV.CO,GRV.Branch);
                    List<STKGRVDETL> GRV_Lines = DOCDB.getSTKGRVDETLs(GRV.CO, GRV.Branch, GRV.TXTP, GRV.GRVNO);

                    StringBuilder sBuilder = PrintUtil.GRV_Slip(logo,"Y",SysBranch,GRV,GRV_Lines,"3");

                    mySlips.put(GRV.TXTP + GRV.GRVNO +"_0",sBuilder);
                }

                res.put(0,"0");
                res.put(1,"Ready");
            }catch (Exception e){
                e.fillInStackTrace();
                // A build failure returns "E-PRINT", which skips printing and goes straight to
                // callback.
                res.put(0,"E-PRINT");
                res.put(1,"Exception: " + e.getMessage());
            }
            return res;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onNext(@NonNull final SparseArray<String> res) {
                        curActivity.dlg.StatusView(false, "");
                        try{
                            String Success = Utils.Number_Map_String(res,0);
                            if(Success.equalsIgnoreCase("0")){
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> actionResult) {
                                        callback.onActionComplete(actionResult);
                                    }
                                    @Override
                                    public void onActionError(Throwable err) {
                                        callback.onActionError(err);
                                    }
                                });
                            }else{
                                callback.onActionComplete(res);
                            }
                        }catch (Exception e){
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
     * Sends every slip in mySlips to the printer and reports the PrintJobs result to callback. This
     * is called from onNext, so PrintJobs runs on the main thread.
     */
    private void PrintLoop(ActionListenerCallback callback){
        try{
            //Building Slips
            List<MyPrintJob> queLines =new ArrayList<>();
            // Each map entry becomes one job, with the key as its id and the slip text as its
            // body. HashMap iteration order is unspecified, so several slips would be queued in no
            // fixed order.
            for (Map.Entry<String, StringBuilder> Job : mySlips.entrySet()) {
                MyPrintJob myLine =new MyPrintJob();
                myLine.JOB_ID =Job.getKey();
                myLine.PRINT_BODY=Job.getValue().toString();
                queLines.add(myLine);
            }
            // Created on first use and then reused by every later print on this screen.
            if(myPrinter ==null) myPrinter =new MyPrinter(curActivity);
            SparseArray<String> res =PrintUtil.PrintJobs(curActivity,myDB,myPrinter,PRINTER_DEVICE,queLines);
            // Only a successful print with ASK_TO_CUT_SLIP set waits for the cut dialog. Every
            // other outcome goes to callback straight away.
            if(Utils.Number_Map_String(res,0).equalsIgnoreCase("0")){
                if(ASK_TO_CUT_SLIP){
                    // This local dlg is a new dialog that hides the activity's dlg helper inside
                    // this block.
                    final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                    dlg.setContentView(R.layout.dialog_icon_button1);

                    final TextView message = dlg.findViewById(R.id.message);
                    final TextView title = dlg.findViewById(R.id.title);

                    ImageButton btnClose = dlg.findViewById(R.id.btnClose);
                    final Button btnYes = dlg.findViewById(R.id.btnYes);

                    btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));

                    btnClose.setOnClickListener(v -> dlg.dismiss());
                    btnYes.setOnClickListener(v -> dlg.dismiss());

                    title.setText(Utils.fromHtml("Receipt!!"));
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                    // callback is tied to dismissal rather than to the buttons, so the print
                    // result is delivered when the dialog closes by OK, by the close icon or any
                    // other way.
                    dlg.setOnDismissListener(dialog -> callback.onActionComplete(res));
                    dlg.show();
                }else{
                    callback.onActionComplete(res);
                }
            }else{
                callback.onActionComplete(res);
            }
        }catch (Exception e){
            callback.onActionError(e);
        }
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as AndroidX
     * requires for registerForActivityResult. It handles what DOCLinesActivity returns after the
     * View buttons open it.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A result other than RESULT_OK, or one without data, is ignored.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null) {
                            Bundle returnBundle = intent.getExtras();
                            String STATUS, MESSAGE;
                            if (returnBundle != null) {
                                if (returnBundle.containsKey("Text")) {
                                    String sResultText = returnBundle.getString("Text");
                                }
                                if (returnBundle.containsKey("Status")) {
                                    //status 0 = ok,1=error
                                    STATUS = returnBundle.getString("Status");
                                }else{
                                    STATUS ="";
                                }
                                if (returnBundle.containsKey("Message")) {
                                    MESSAGE = returnBundle.getString("Message");
                                }else{
                                    MESSAGE ="";
                                }
                                // A "MSG" extra overrides "Message" when both are present.
                                if (returnBundle.containsKey("MSG")) {
                                    MESSAGE = returnBundle.getString("MSG");
                                }
                            }else {
                                STATUS ="";
                                MESSAGE ="";
                            }
                            // Status "0" shows a success dialog and "1" shows an error dialog,
                            // each only when the message is non-empty. "XX" passes "XX" on to this
                            // screen's own caller and closes this screen. Any other status,
                            // including an empty one, does nothing.
                            switch (Objects.requireNonNull(STATUS).trim()) {
                                case "0":
                                    if(!Objects.requireNonNull(MESSAGE).isEmpty())dlg.SuccessDialog(MESSAGE);

                                    break;
                                case "1":
                                    if(!Objects.requireNonNull(MESSAGE).isEmpty())dlg.ErrorDialog(MESSAGE);
                                    break;
                                case "XX":
                                    Intent retIntent =new Intent();
                                    retIntent.putExtra("Status","XX");
                                    retIntent.putExtra("Message","");
                                    curActivity.setResult(RESULT_OK, retIntent);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });

}
