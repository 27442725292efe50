/*
 * Lets the user pick one sale invoice from a supplier's remote server, filtered by search text and
 * shown one page at a time. onCreate reads the launch extras, builds the header, empty-state and
 * list views, and then fetches page 1 through RefreshMethod. RefreshMethod runs the server call on
 * an I/O thread and, back on the main thread, rebuilds the pager buttons, the list adapter and the
 * footer; paging totals come from GENESIS.connection after each fetch. The search box, swipe
 * refresh and pager buttons all write the shared query and last_page fields and call RefreshMethod
 * again. Tapping a row finishes with Status "0" plus the chosen document, the supplier and
 * DOC_TYPE, while back and the power button finish with Status "0" alone.
 */
package za.co.melsania.standalonetill.views.selects;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerPOSConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerDOCHeadersAdapter;

public class SelectSupplierInvoiceActivity extends MyAppActivity {
    private MyAppActivity curActivity;
    private View EmptyView;
    private TextView MessageEmpty;
    hubDB myDB;
    private TextInputEditText edtWords;
    TextView txtHeader, txtFooter;
    final ServerPOSConnection SRV_POS=new ServerPOSConnection();
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    /**
     * query holds the search text sent with every fetch; it comes from the WORD extra or the
     * search box, and RefreshMethod turns null into "".
     */
    private String DOC_TYPE, query="";
    private CRDMaster SUPPLIER;
    private RecyclerDOCHeadersAdapter objAdapter;
    /**
     * last_page is the page last requested, so a swipe refresh reloads the same page with the
     * current query.
     */
    private int last_page=1;
    /**
     * Page size passed to the server, so each page holds at most 10 documents.
     */
    private final int pagemax=10;
    private LOCAL_SESSION session;
    /**
     * Holds the subscription of the most recent fetch so onDestroy can dispose it; each new fetch
     * overwrites it.
     */
    private Disposable fetchDisposable;


    /**
     * Handles results from screens started through this launcher: Status "0" shows the message as
     * a success dialog, "1" as an error dialog, and "XX" closes this screen too, passing "XX" on
     * to its own caller.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    String Status="",MSG="", TEXT="";
                    Intent intent;

                    if ((result.getResultCode() == RESULT_OK)) {
                        intent = result.getData();

                        if (intent != null) {
                            Bundle extras = intent.getExtras();

                            if (extras!=null) {
                                if (extras.containsKey("Text"))
                                    TEXT=extras.getString("Text");

                                if (extras.containsKey("Status"))
                                    Status=extras.getString("Status");

                                if (extras.containsKey("Message"))
                                    MSG=extras.getString("Message");

                                // Read after "Message", so when a result carries both keys the
                                // "MSG" value wins.
                                if (extras.containsKey("MSG"))
                                    MSG=extras.getString("MSG");
                            }

                            // Status stays "" when the key is absent, which matches no case, so
                            // nothing is shown.
                            switch (Status.trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(MSG).isEmpty()) {
                                        dlg.SuccessDialog(MSG);
                                    }
                                    break;

                                case "1":
                                    if (!Objects.requireNonNull(MSG).isEmpty())
                                        dlg.ErrorDialog(MSG);
                                    break;

                                // Forwards the close request upward with an empty message, so the
                                // caller can close in turn.
                                case "XX":
                                    intent = new Intent();
                                    intent.putExtra("Status", "XX");
                                    intent.putExtra("Message", "");

                                    curActivity.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                    break;

                            }
                        }
                    }
                }
            });


        /**
         * Finishes with Status "0" but no DOCHEADER extra, which tells the caller that nothing was
         * picked; used by both the power button and back.
         */
        void Out() {

        Intent intent = new Intent();
        intent.putExtra("Status", "0");

        curActivity.setResult(RESULT_OK, intent);
        curActivity.finish();
    }


    /**
     * Absent extras leave the defaults in place (query "", DOC_TYPE and SUPPLIER null);
     * loadMain_Controls and RefreshMethod read SUPPLIER's fields without a null check, so a
     * SUPPLIER extra is needed for the screen to load.
     */
    void INI() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD"))
                query= extras.getString("WORD");

            if (extras.containsKey("DOC_TYPE"))
                DOC_TYPE = extras.getString("DOC_TYPE");


            if (extras.containsKey("SUPPLIER"))
                SUPPLIER = (CRDMaster) extras.get("SUPPLIER");
        }

        //reinitialise the application state when it needs a restart
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }

        //no current profile, so close this screen
        if (GENESIS.CurrentProfile == null)
            curActivity.finish();
    }

    /**
     * Title becomes "Invoices [name]" when a supplier with a non-empty name was passed, otherwise
     * just "Invoices".
     */
    void loadHeader_Controls() {
        ImageView btnPower;
        btnPower = findViewById(R.id.btnPower);
        txtHeader = findViewById(R.id.txtHeader);
        if (SUPPLIER!=null)
            txtHeader.setText(Utils.fromHtml("Invoices" + (SUPPLIER.Name.isEmpty() ? "" : " [" +SUPPLIER.Name+"]")));
        else
            txtHeader.setText(Utils.fromHtml( "Invoices"));

        btnPower.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls(){
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty =findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }

    /**
     * Switches between the list and the empty placeholder; the placeholder text is set on every
     * call, whichever way it goes.
     */
    private void ShowRecords(boolean show) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must run after INI because it reads SUPPLIER and query; it wires the refresh, search and
     * keyboard listeners, fills in the notes, and starts the first fetch.
     */
    void loadMain_Controls() {
        TextView lblNotes;

        lblNotes=findViewById(za.co.melsania.standalonetill.R.id.lblNotes);
        edtWords = findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc = findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        vwPager = findViewById(za.co.melsania.standalonetill.R.id.pagePager);
        swipeRefreshLayout = findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        txtFooter = findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // The swipe spinner is cleared at once because RefreshMethod shows its own
                    // loading status through dlg.StatusView.
                    swipeRefreshLayout.setRefreshing(false);
                    RefreshMethod(last_page);
                }
        );

        // On key-down of Enter or Search, the trimmed text becomes the query and paging restarts
        // at page 1; returning true consumes the key, and any other key returns false so normal
        // typing still reaches the field.
        edtWords.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && ((keyCode == KeyEvent.KEYCODE_ENTER)||(keyCode == KeyEvent.KEYCODE_SEARCH))) {
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);

                return true;
            }
            return false;
        });
        // Pre-fills the box with the WORD extra so the first fetch and the visible text agree.
        edtWords.setText(query);
        // A tap opens the full on-screen keyboard; its callback returns a sparse array with status
        // at index 0, message at 1 and entered text at 2.
        edtWords.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true,
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                // These starting values are overwritten at once by the three
                                // lookups below.
                                String STATUS="0",MSG="Nothing Selected!!",TEXT="";

                                STATUS=Utils.Number_Map_String(result,0);
                                MSG=Utils.Number_Map_String(result,1);
                                TEXT=Utils.Number_Map_String(result,2);

                                // Status "0" applies the typed text as the new query and reloads
                                // from page 1; any other status shows the returned message as an
                                // error.
                                if (STATUS.equalsIgnoreCase("0")) {
                                    edtWords.setText(TEXT);
                                    query= TEXT;
                                    RefreshMethod(1);
                                    edtWords.requestFocus();
                                }
                                else {
                                    curActivity.dlg.ErrorDialog(MSG);
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                curActivity.dlg.ErrorDialog(error.getMessage());
                            }
                        });
            }
            catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // The notes are HTML and name the supplier and its SUPPACC account, the same account whose
        // invoices the fetch requests.
        String NOTES;
        NOTES = "NOTE:<br/> * Document has to exist." ;
        NOTES +="<br/>* Document has to be Sale Invoice on " + SUPPLIER.Name + "'s Server" ;
        NOTES +="<br/> * Document has to exist for Customer <b>" + SUPPLIER.SUPPACC + "</b>." ;
        lblNotes .setText(Utils.fromHtml(NOTES));

        // Initial load always starts at page 1.
        RefreshMethod(1);

        edtWords.requestFocus();
    }


    /**
     * Setup order matters: the layout must be set before the find calls, and INI must fill the
     * extras before the header and main controls use them. An exception in any step shows an error
     * dialog and leaves the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_select_supplier_invoice);

        try {
            curActivity = this;

            myDB = new hubDB(curActivity);

            Binding();

            session = new LOCAL_SESSION(curActivity);

            INI();

            loadHeader_Controls();

            loadEmpty_Controls();

            loadMain_Controls();

        }
        catch (Exception e) {
            dlg.ErrorDialog( e.getMessage());
        }
    }




    /**
     * Back returns the same "nothing picked" result as the power button.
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
     * Disposing the pending fetch keeps its callbacks from touching views after the activity is
     * gone; a failure while closing the database is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (fetchDisposable != null)
            fetchDisposable.dispose();

        try  {

            myDB.close();
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }

    }


    /**
     * When TOTAL_PAGES is above zero, the footer shows "PAGE_NUM/TOTAL_PAGES" and the pager is
     * rebuilt as "<<", the previous page, the current page (accent style), the next page and ">>".
     * Only the buttons that make sense are added. Example with 5 pages: page 3 gives
     * <<,2,[3],4,>>; page 1 gives [1],2,>>; page 5 gives <<,4,[5]. A single page, or a PageNumber
     * above the total, leaves the pager empty. With no page count, the footer shows the record
     * count of this result instead.
     */
    private void ShowPagination(int PageNumber, List<DOCHeader> result){
        LinearLayout.LayoutParams lp;
        Button myButton;
        int x;

        if (GENESIS.connection.TOTAL_PAGES>0) {
            txtFooter.setText(Utils.fromHtml("<b>"+GENESIS.connection.PAGE_NUM+"/"+GENESIS.connection.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();

            lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5,5,5,5);

            if (GENESIS.connection.TOTAL_PAGES >0) {
                if ((GENESIS.connection.TOTAL_PAGES != 1) && (PageNumber<=GENESIS.connection.TOTAL_PAGES)) {
                    boolean flgNew = false;
                    if (PageNumber > 1) {
                        // The "<<" button is tagged with page 1; every pager button stores its
                        // target page in its tag, and the click handler reads that tag back as an
                        // int.
                        x = 1;

                        myButton = new Button(curActivity);
                        myButton.setLayoutParams(lp);
                        myButton.setTag(x);
                        myButton.setText("<<");
                        myButton.setHint("First Page");
                        myButton.setOnClickListener(v -> {
                            int pageNumber = (int) v.getTag();
                            RefreshMethod(pageNumber);
                        });
                        vwPager.addView(myButton);

                        // Runs exactly once with x = PageNumber-1, adding the single previous-page
                        // button.
                        for (x = PageNumber-1; x < PageNumber; x++) {
                            if (x>0) {
                                myButton = new Button(curActivity);
                                myButton.setLayoutParams(lp);
                                myButton.setTag(x);
                                myButton.setText(String.valueOf(x));
                                myButton.setHint("Page " + x);
                                myButton.setOnClickListener(v -> {
                                    int pageNumber = (int) v.getTag();
                                    RefreshMethod(pageNumber);

                                });
                                vwPager.addView(myButton);
                            }
                        }

                    } else {
                        flgNew = true;
                    }

                    // The current-page button gets the buttonAccent style and no click listener,
                    // so tapping it does not reload. All three branches build the same button.
                    if (flgNew) {
                        myButton = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        myButton.setLayoutParams(lp);
                        myButton.setTag(PageNumber);
                        myButton.setText(String.valueOf(PageNumber));
                        myButton.setHint("Page " + PageNumber);
                        vwPager.addView(myButton);
                    } else {
                        if (PageNumber == GENESIS.connection.TOTAL_PAGES){
                            myButton = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            myButton.setLayoutParams(lp);
                            myButton.setTag(PageNumber);
                            myButton.setText(String.valueOf(PageNumber));
                            myButton.setHint("Page " + PageNumber);
                            vwPager.addView(myButton);
                        }
                        else {
                            myButton = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            myButton.setLayoutParams(lp);
                            myButton.setTag(PageNumber);
                            myButton.setText(String.valueOf(PageNumber));
                            myButton.setHint("Page " + PageNumber);
                            vwPager.addView(myButton);
                        }
                    }

                    // Runs once for PageNumber+1 and adds the next-page button only if that page
                    // is within TOTAL_PAGES.
                    x = PageNumber +1;
                    for (; x < PageNumber+ 2; x++) {
                        if (x<=GENESIS.connection.TOTAL_PAGES) {
                            myButton = new Button(curActivity);
                            myButton.setLayoutParams(lp);
                            myButton.setTag(x);
                            myButton.setText(String.valueOf(x));
                            myButton.setHint("Page " + x);
                            myButton.setOnClickListener(v -> {
                                int pageNumber = (int) v.getTag();
                                RefreshMethod(pageNumber);
                            });
                            vwPager.addView(myButton);
                        }
                    }

                    // ">>" appears only when there is a later page, and it is tagged with
                    // TOTAL_PAGES so it jumps straight to the last page.
                    if (PageNumber<GENESIS.connection.TOTAL_PAGES) {
                        x = GENESIS.connection.TOTAL_PAGES;

                        myButton = new Button(curActivity);
                        myButton.setLayoutParams(lp);
                        myButton.setTag(x);
                        myButton.setText(">>");
                        myButton.setHint("Last Page");
                        myButton.setOnClickListener(v -> {
                            int pageNumber = (int) v.getTag();
                            RefreshMethod(pageNumber);
                        });
                        vwPager.addView(myButton);
                    }
                }
            }

        }
        else {
            txtFooter.setText(Utils.fromHtml("Records <b>"+result.size()+"</b>"));
            vwPager.removeAllViews();
        }

    }

    /**
     * Fetches one page of invoices of types POSASL and POSCSH for the supplier's SUPPACC account.
     * It uses the supplier's API client, company and branch values, together with the current
     * query, page_num and pagemax. The call runs on Schedulers.io() and its result is delivered on
     * the main thread. When SUPPACC is empty, no fetch starts and the screen keeps what it shows.
     */
    private void RefreshMethod(final int page_num){
        if (query==null) query="";

        // Set before the fetch, so a later swipe refresh retries this page even if the fetch
        // fails.
        last_page= page_num;

        if (!SUPPLIER.SUPPACC.isEmpty()) {

            dlg.StatusView(true, "Loading Records...");

            // fromCallable emits the single returned list and then completes, so all display work
            // happens in onNext.
            Observable<List<DOCHeader>> observable = Observable.fromCallable(() ->
                    SRV_POS.GetExternalInvoices("GENONLINEORDERS", SUPPLIER.GENESIS_API_CLIENT,
                            SUPPLIER.GENESIS_API_CO, SUPPLIER.GENESIS_API_BRANCH, SUPPLIER.SUPPACC, "", "",
                            new String[]{"POSASL", "POSCSH"}, new String[]{}, query, page_num, pagemax, true));

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<DOCHeader>>() {

                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                            // Kept so onDestroy can cancel delivery if the screen closes
                            // mid-fetch.
                            fetchDisposable = d;
                        }

                        @Override
                        public void onNext(List<DOCHeader> result) {
                            // Hides the loading status before any view work, so it is cleared even
                            // if rendering throws.
                            dlg.StatusView(false, "");
                            try {
                                ShowPagination(page_num, result);

                                // A new adapter is built for every page, replacing the previous
                                // list; its click listener captures this page's result, so
                                // position indexes into exactly the rows on screen.
                                objAdapter = new RecyclerDOCHeadersAdapter(result, session.VATINDICATOR, true, false, false);
                                listDoc.setAdapter(objAdapter);

                                objAdapter.setOnClickListner(new RecyclerDOCHeadersAdapter.ClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        DOCHeader mNOTE_doc = result.get(position);
                                        if (mNOTE_doc != null) {
                                            try {

                                                // The picked document, the supplier it came from and
                                                // the DOC_TYPE received at launch go back to the
                                                // caller under Status "0".
                                                Intent intent = new Intent();
                                                intent.putExtra("Status", "0");
                                                intent.putExtra("DOCHEADER", mNOTE_doc);
                                                intent.putExtra("CRDMASTER", SUPPLIER);
                                                intent.putExtra("DOC_TYPE", DOC_TYPE);

                                                setResult(RESULT_OK, intent);
                                                curActivity.finish();
                                            } catch (Exception e) {
                                                dlg.ErrorDialog(e.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onEditClick(View v, int position) {

                                    }

                                    @Override
                                    public void onDeleteClick(View v, int position) {
                                    }

                                    @Override
                                    public void onPrintClick(View v, int position) {
                                    }

                                    @Override
                                    public void onUpdateClick(View v, int position, DOCHeader mDOCHeader) {
                                    }
                                });

                                // An empty page switches to the "No Record Found!!" placeholder.
                                ShowRecords(!result.isEmpty());

                                // Checked after the rows are shown, so a non-empty error text on
                                // the shared connection is reported even when some rows arrived.
                                if (!GENESIS.connection.ErrorMessage.toString().isEmpty())
                                    dlg.ErrorDialog(GENESIS.connection.ErrorMessage.toString());
                            } catch (Exception e) {
                                // A failure while rendering hides the list and repeats the status
                                // hide before showing the error.
                                ShowRecords(false);

                                dlg.StatusView(false, "");
                                dlg.ErrorDialog(e.getMessage());
                            }

                        }

                        // Exceptions thrown by the server call arrive here; only their message is
                        // shown, and the list keeps its previous contents.
                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            //do nothing
                        }
                    });

        }

    }

}
