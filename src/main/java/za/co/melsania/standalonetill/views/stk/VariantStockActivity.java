/*
 * Shows the stock records of one variant, named by intent extras, as a searchable list split into
 * pages. onCreate opens the two databases, reads the extras in INI, then wires the header, the
 * empty view and the list controls, and loadMain_Controls starts the first search. Each search in
 * RefreshMethod calls searchSTKMasters on a background scheduler and, back on the main thread,
 * rebuilds the page buttons from STKDB's PAGE_NUM and TOTAL_PAGES and replaces the list adapter. A
 * long press on a record opens StockViewActivity, and the Status it returns decides whether this
 * screen closes, shows an error or shows a success message.
 */
package za.co.melsania.standalonetill.views.stk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.StockViewActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerStockAdapter;

public class VariantStockActivity extends MyAppActivity {

    private TextInputEditText edtWords;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView MessageEmpty;
    private stockDB STKDB;
    /**
     * Passed with the page number on every search as the page size, so each page asks for up to 10
     * records.
     */
    private static final int pagemax = 10;
    /**
     * Page of the latest search; swipe-to-refresh reloads this page rather than page 1.
     */
    private int last_page = 1;
    /**
     * Raised by each search; a result whose captured number no longer matches is dropped, so only
     * the newest search updates the screen.
     */
    private int searchSeq = 0;
    private View EmptyView;
    private LinearLayout vwPager;
    private String query;
    private MyAppActivity curActivity;
    hubDB myDB;
    /**
     * VARIANTCODE must be present or the screen closes; VARIANTNAME falls back to "" and is used
     * only for the header title.
     */
    private String VARIANTCODE, VARIANTNAME = "";
    private LOCAL_SESSION session;
    TextView txtHeader;
    TextInputEditText txtFreeStockCode;
    GenesisDialog dialogEdit;
    TextView txtFooter;

    /**
     * Hands Status "0" with RESULT_OK back to the caller and closes; used by the power button, the
     * back key and a missing variant code.
     */
    void Out() {
        Intent result = new Intent();
        result.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, result);
        curActivity.finish();
    }

    /**
     * Reads the optional WORD, VARIANTCODE and VARIANTNAME extras; a missing WORD leaves the
     * search text as "".
     */
    void INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD")) {
                this.query = extras.getString("WORD");
            }
            if (extras.containsKey("VARIANTCODE")) {
                this.VARIANTCODE = extras.getString("VARIANTCODE");
            }
            if (extras.containsKey("VARIANTNAME")) {
                this.VARIANTNAME = extras.getString("VARIANTNAME");
            }
        }
        if (this.query == null) {
            this.query = "";
        }
        if (this.VARIANTCODE == null || this.VARIANTCODE.isEmpty()) Out();
        else {
            if (this.VARIANTNAME == null) {
                this.VARIANTNAME = "";
            }
            // GENESIS is reinitialised before CurrentProfile is checked, because each search reads
            // CurrentProfile.CO and BRANCH.
            if (GENESIS.NeedsRestart()) GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            // With no profile the screen closes with the same Status "0" that Out returns.
            if (GENESIS.CurrentProfile == null) {
                Intent result = new Intent();
                result.putExtra("Status", "0");
                curActivity.setResult(Activity.RESULT_OK, result);
                curActivity.finish();
            }
        }
    }

    void loadHeader_Controls() {
        ImageView btnPower = (ImageView) findViewById(R.id.btnPower);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        // An empty name falls back to the code, while a name gets a trailing space: code "V01"
        // alone gives "V01's Stocks", name "Red" gives "Red 's Stocks".
        String Title = (this.VARIANTNAME.isEmpty() ? this.VARIANTCODE : this.VARIANTNAME + " ");
        txtHeader.setText(Utils.fromHtml(Title + "'s Stocks"));
        btnPower.setOnClickListener(view -> {
            Out();
        });
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }

    /**
     * true shows the list and hides the empty form; false does the reverse. The empty message is
     * set each time either way.
     */
    private void ShowRecords(boolean action) {
        MessageEmpty.setText(Utils.fromHtml("No stock found!!"));
        if (action) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    void loadMain_Controls() {
        edtWords = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc = (RecyclerView) findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        vwPager = findViewById(za.co.melsania.standalonetill.R.id.pagePager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        txtFooter = findViewById(za.co.melsania.standalonetill.R.id.txtFooter);
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // The swipe spinner is cleared at once because loading is shown through dlg.StatusView
        // instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(this.last_page);
        });
        edtWords.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the trimmed text and restarts at page 1; searches still
                // running are overridden through searchSeq.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }
            @Override public void beforeTextChanged(CharSequence sequence, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable arg0) { }
        });
        // The watcher is attached before this call, so setting the preloaded WORD fires
        // onTextChanged and starts a search, which the RefreshMethod(1) below then supersedes.
        edtWords.setText(query);
        edtWords.setOnClickListener(view -> {
            try {
                // The keyboard callback returns code, message and input at keys 0, 1 and 2; only
                // code "0" applies the input, any other code shows the message.
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String OutCode = Utils.Number_Map_String(result, 0);
                        String OutMessage = Utils.Number_Map_String(result, 1);
                        String InputValue = Utils.Number_Map_String(result, 2);
                        if (OutCode.equalsIgnoreCase("0")) {
                            // setText already fires the watcher's search with trimmed text; the
                            // next lines store the untrimmed input and search again, and that
                            // later search wins.
                            edtWords.setText(InputValue);
                            query = InputValue;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(OutMessage);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
                });
            } catch (Exception exception) {
                curActivity.dlg.ErrorDialog(exception.getMessage());
            }
        });
        RefreshMethod(1);
        edtWords.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_variant_stock);
        try {
            this.curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            Binding();
            session = new LOCAL_SESSION(curActivity);
            INI();

            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        } catch (Exception exception) {
            dlg.ErrorDialog(exception.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the same way as the power button, returning Status "0".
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
     * Each database is closed in its own try, so a failure closing the first does not stop the
     * second from closing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            myDB.close();
        } catch (Exception ignored) {
        }
        try {
            STKDB.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * The footer shows PAGE_NUM/TOTAL_PAGES when STKDB reports pages, otherwise the count of
     * records in this result. The bar then holds "<<" to page 1 and the previous page when past
     * page 1, the current page as an accent button, the next page if one exists, and ">>" to the
     * last page. Example: page 3 of 5 gives "<< 2 [3] 4 >>", page 1 of 5 gives "[1] 2 >>", page 5
     * of 5 gives "<< 4 [5]".
     */
    private void ShowPagination(int pagenum, List<STKMaster> txnItemHeaders) {

        if (this.STKDB.TOTAL_PAGES > 0) {
            this.txtFooter.setText(Utils.fromHtml("<b>" + this.STKDB.PAGE_NUM + "/" + this.STKDB.TOTAL_PAGES +
                    "</b>"));
        } else {
            this.txtFooter.setText(Utils.fromHtml("Records <b>" + txnItemHeaders.size() + "</b>"));
        }
        // Old buttons are removed first, so a result with one page or none leaves the bar empty.
        vwPager.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 5, 5, 5);

        // Buttons are built only for more than one page and a requested page within range.
        if (this.STKDB.TOTAL_PAGES > 0 && this.STKDB.TOTAL_PAGES != 1 && pagenum <= this.STKDB.TOTAL_PAGES) {
            // The exclusive upper bound for the forward buttons, so only pagenum + 1 is added.
            int max = pagenum + 2;
            boolean full = false;

            if (pagenum > 1) {
                Button btnFirst = new Button(curActivity);
                btnFirst.setLayoutParams(lp);
                btnFirst.setTag(1);
                btnFirst.setText("<<");
                btnFirst.setHint("First Page");
                btnFirst.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                vwPager.addView(btnFirst);
                full = false;
                // The loop runs once, with i equal to pagenum - 1, which is at least 1 here
                // because pagenum is above 1.
                int last = pagenum - 1;
                for (int i = last; i < pagenum; i++) {
                    if (i > 0) {
                        Button btn = new Button(curActivity);
                        btn.setLayoutParams(lp);
                        btn.setTag(i);
                        btn.setText(String.valueOf(i));
                        btn.setHint("Page " + i);
                        btn.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                        vwPager.addView(btn);

                    }
                }
            } else {
                full = true;
            }

            // All three branches build the same accent button with no click listener, so tapping
            // the current page does not reload it.
            if (full) {
                Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                btn.setLayoutParams(lp);
                btn.setTag(pagenum);
                btn.setText(String.valueOf(pagenum));
                btn.setHint("Page " + pagenum);
                vwPager.addView(btn);
            } else if (pagenum == this.STKDB.TOTAL_PAGES) {
                Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                btn.setLayoutParams(lp);
                btn.setTag(pagenum);
                btn.setText(String.valueOf(pagenum));
                btn.setHint("Page " + pagenum);
                vwPager.addView(btn);
            } else {
                Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                btn.setLayoutParams(lp);
                btn.setTag(pagenum);
                btn.setText(String.valueOf(pagenum));
                btn.setHint("Page " + pagenum);
                vwPager.addView(btn);
            }

            // With max at pagenum + 2 this adds only the next page, and the bound check skips it
            // on the last page.
            for (int i = (pagenum + 1); i < max; i++) {
                if (i <= this.STKDB.TOTAL_PAGES) {
                    Button btn = new Button(curActivity);
                    btn.setLayoutParams(lp);
                    btn.setTag(i);
                    btn.setText(String.valueOf(i));
                    btn.setHint("Page " + i);
                    btn.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                    vwPager.addView(btn);
                }
            }

            // The ">>" button is tagged with TOTAL_PAGES, so it jumps straight to the last page.
            if (pagenum < this.STKDB.TOTAL_PAGES) {
                Button btnLast = new Button(curActivity);
                btnLast.setLayoutParams(lp);
                btnLast.setTag(this.STKDB.TOTAL_PAGES);
                btnLast.setText(">>");
                btnLast.setHint("Last Page");
                btnLast.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                vwPager.addView(btnLast);
            }

        }
    }


    /**
     * Stores the page for swipe-to-refresh, claims a new sequence number, shows the loading
     * status, then searches with a filter that holds only the variant code.
     */
    private void RefreshMethod(int Pagenumber) {
        if (this.query == null) {
            this.query = "";
        }
        this.last_page = Pagenumber;
        // Captured as a final copy so onNext can compare it with searchSeq after newer searches
        // have raised the counter.
        final int seq = ++searchSeq;
        HashMap<String, String> VariantFilter = new HashMap<>();
        dlg.StatusView(true, "Loading Records...");
        VariantFilter.put("VARIANT", this.VARIANTCODE);

        // The searches run one at a time on the single scheduler, so one search's paging values
        // on STKDB are not overwritten by another's, and results come back on the main thread.
        // DEFWH is passed for both warehouse arguments.
        Observable.fromCallable(() -> STKDB.searchSTKMasters(false, true,
                        GENESIS.CurrentProfile.CO,
                        GENESIS.CurrentProfile.BRANCH,
                        session.PRICECODE, session.DEFWH,
                        session.DEFWH,
                        VariantFilter,
                        query, new String[]{}, Pagenumber, pagemax))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>()
                {
                    @Override public void onSubscribe(@NonNull Disposable d) { }
                    @Override public void onComplete() { }
                    public void onNext(@NonNull List<STKMaster> STKMASTERS) {
                        // A stale result returns without hiding the status view; the newer search
                        // still running hides it when it arrives.
                        if (seq != searchSeq) return;
                        dlg.StatusView(false, "");
                        try {
                            ShowPagination(Pagenumber, STKMASTERS);
                            // A new adapter is built for each result, with the session's VAT
                            // indicator, replacing the previous list outright.
                            RecyclerStockAdapter mAdapter = new RecyclerStockAdapter(STKMASTERS, session.VATINDICATOR, false);
                            listDoc.setAdapter(mAdapter);
                            mAdapter.setOnClickListener(new RecyclerStockAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                }

                                @Override
                                public void onItemLongClick(View v, STKMaster stkMaster) {
                                    if (stkMaster != null) {
                                        try {
                                            Intent mainIntent = new Intent(curActivity, StockViewActivity.class);
                                            mainIntent.putExtra("STKMASTER", stkMaster);
                                            launchActivity.launch(mainIntent);
                                        } catch (Exception exception) { dlg.ErrorDialog(exception.getMessage()); }
                                    }
                                }

                                @Override
                                public void onButtonClick(View v, int position) {
                                }
                            });

                            // An empty result switches to the empty form with the "No stock
                            // found!!" message.
                            ShowRecords((STKMASTERS.size() > 0));
                            // STKDB.DBERROR is checked after the list is shown, so a database
                            // error is reported even when some records came back.
                            if (!STKDB.DBERROR.isEmpty()) {
                                dlg.ErrorDialog(STKDB.DBERROR);
                            }
                        } catch (Exception e) {
                            // A failure while building the page shows the empty form, clears the
                            // loading status and reports the message.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    // Errors thrown by searchSTKMasters on the background thread arrive here on
                    // the main thread and are shown as a dialog.
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Only RESULT_OK with data is read; Status, Message and MSG
     * come from the extras, and MSG overrides Message when both are present.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String Status = "";
                            String Message = "";
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                if (bundle.containsKey("Status")) Status = bundle.getString("Status");
                                if (bundle.containsKey("Message")) Message = bundle.getString("Message");
                                if (bundle.containsKey("MSG")) Message = bundle.getString("MSG");
                            }
                            // getString can return null for a key stored with a null value, which
                            // requireNonNull turns into an exception.
                            Status = Objects.requireNonNull(Status).trim();
                            switch (Status) {
                                // "XX" passes the close request up, returning "XX" to this
                                // screen's caller and finishing, so a chain of screens that checks
                                // for "XX" closes together.
                                case "XX": {
                                    Intent closeResult = new Intent();
                                    closeResult.putExtra("Status", "XX");
                                    closeResult.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, closeResult);
                                    curActivity.finish();
                                }
                                break;
                                // "1" shows the message as an error and "0" as a success; an empty
                                // message shows nothing, and any other status is ignored.
                                case "1": {
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        dlg.ErrorDialog(Message);
                                    }
                                }
                                break;
                                case "0": {
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        dlg.SuccessDialog(Message);
                                    }
                                }
                            }
                        }
                    }
                }
            });
}
