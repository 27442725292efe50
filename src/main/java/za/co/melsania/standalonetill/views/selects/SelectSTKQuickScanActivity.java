/*
 * Lets the user pick a stock quick-scan menu entry from a grid and returns the choice to the
 * caller. onCreate opens stockDB, reads the "WORD" and "STKMASTER" extras, wires the header, the
 * empty view and the search box, then loads page 1. RefreshMethod runs getSTKQuickMenus on an IO
 * thread with the current profile's CO and BRANCH and the search text. It then builds the pager,
 * the grid adapter and the empty state on the main thread. Tapping an item returns "Status" "0"
 * with the chosen STKQuickScan and the incoming STKMaster, while back or the power button returns
 * "Status" alone. Query subscriptions sit in a CompositeDisposable that onDestroy disposes before
 * the database is closed.
 */
package za.co.melsania.standalonetill.views.selects;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.views.widgets.GridQuickMenuAdapter;

public class SelectSTKQuickScanActivity extends MyAppActivity {
    /**
     * Opened in onCreate and closed in onDestroy; after each query its TOTAL_PAGES, PAGE_NUM and
     * DBERROR fields drive the footer, the pager and the error dialog.
     */
    private stockDB STKDB;
    /**
     * Taken from the "STKMASTER" extra and returned with the selection; it stays null when the
     * caller sent none.
     */
    STKMaster STK;
    /**
     * Search text: it starts from the "WORD" extra and is replaced by the Enter/Search key or the
     * on-screen keyboard result; RefreshMethod turns null into "".
     */
    private String query = "";
    /**
     * Set to this in onCreate so that anonymous callbacks and lambdas can reach the activity and
     * its dlg helper.
     */
    private MyAppActivity curActivity;


    private View EmptyView;

    private TextView MessageEmpty;

    private TextInputEditText edtWords;
    private GridView listDoc;
    TextView txtFooter;
    private LinearLayout vwPager;
    /**
     * The page most recently requested; swipe-to-refresh reloads this page rather than page 1.
     */
    private int last_page = 1;
    private final int pagemax = 10;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridQuickMenuAdapter objAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Sets RESULT_OK with "Status" "0" and closes, so the caller sees a plain exit with no
     * selection; both back and the power button use it.
     */
    void Out() {
        Intent intent = new Intent();
        intent.putExtra("Status", "0");
        curActivity.setResult(RESULT_OK, intent);
        curActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_select_stkquick_scan);
        // Order matters: STKDB must exist and INI must have set query before loadMain_Controls,
        // which puts query in the search box and calls RefreshMethod(1). Any setup failure is
        // shown in an error dialog rather than crashing.
        try {
            curActivity = this;
            STKDB = new stockDB(curActivity);
            Binding();
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Reads the launch extras, makes sure GENESIS is initialised, and closes the screen when there
     * is no current profile.
     */
    void INI() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("WORD"))
                query = bundle.getString("WORD");
            if (bundle.containsKey("STKMASTER"))
                STK = (STKMaster) bundle.get("STKMASTER");

        }
        // GENESIS is re-initialised before CurrentProfile is checked, because RefreshMethod reads
        // CurrentProfile.CO and BRANCH for every query.
        if (GENESIS.NeedsRestart())
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        // finish() only schedules the close; it returns, and the rest of onCreate's setup still
        // runs.
        if (GENESIS.CurrentProfile == null)
            curActivity.finish();

    }

    void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Stock Menu"));
        // The power icon exits the same way as the back button.
        btnPower.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls() {
        EmptyView = this.findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = this.findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }

    /**
     * Switches between the grid and the empty panel: true shows the grid, false shows the "No
     * Record Found!!" panel, whose text is set on every call.
     */
    private void ShowRecords(boolean isEnabled) {

        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (isEnabled) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    void loadMain_Controls() {
        edtWords = findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc = findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        vwPager = findViewById(za.co.melsania.standalonetill.R.id.pagePager);
        swipeRefreshLayout = findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        txtFooter = findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

        // The swipe spinner is cleared at once because RefreshMethod shows its own loading status;
        // the reload reuses last_page.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        edtWords.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so a single Enter press triggers one search and not a
            // second one on key-up; returning true consumes the key.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                // A new search always restarts at page 1, because the old page number may not
                // exist for the new results.
                RefreshMethod(1);
                return true;
            }
            return false;
        });

        edtWords.setText(query);
        edtWords.setOnClickListener(v -> {
            try {
                // Tapping the field opens the full on-screen keyboard. The callback's sparse array
                // holds the status at index 0, a message at 1 and the typed text at 2. Status "0"
                // means accepted: the text becomes the query and page 1 is loaded; any other
                // status shows the message as an error.
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> sparseArray) {
                        String status = Utils.Number_Map_String(sparseArray, 0);
                        String message = Utils.Number_Map_String(sparseArray, 1);
                        String result = Utils.Number_Map_String(sparseArray, 2);
                        if (status.equalsIgnoreCase("0")) {
                            edtWords.setText(result);
                            query = result;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

        });

        // The first load uses the query from the "WORD" extra, or "" when none was sent.
        RefreshMethod(1);
        edtWords.requestFocus();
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops a pending query from delivering results to views
        // that are being torn down; any failure while closing the database is swallowed.
        disposables.dispose();
        super.onDestroy();
        try {
            STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the footer and the pager row from STKDB's page counters. With TOTAL_PAGES 5 and page
     * 3 the footer reads "3/5" and the row is << 2 [3] >> with 4 before >>, giving << 2 3 4 >>.
     * With page 1 it is [1] 2 >>. With TOTAL_PAGES 1 only the footer is set. With 0 the footer
     * shows the record count instead.
     */
    private void ShowPagination(int page, List<STKQuickScan> objects) {
        if (STKDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.setMargins(5, 5, 5, 5);

            if ((STKDB.TOTAL_PAGES > 0) && (STKDB.TOTAL_PAGES != 1)) {
                if (page <= STKDB.TOTAL_PAGES) {
                    int ep = page + 2;
                    boolean first = true;
                    if (page > 1) {

                        // "<<" carries tag 1, so the shared click handler jumps to the first page.
                        Button button = new Button(curActivity);
                        button.setLayoutParams(mParams);
                        button.setTag(1);
                        button.setText("<<");
                        button.setHint("First Page");
                        // Every navigation button stores its target page as an Integer tag, which
                        // the shared listener casts back and passes to RefreshMethod.
                        button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                        vwPager.addView(button);

                        // This loop runs once, for page - 1, so only the immediately previous page
                        // gets a button; the sp > 0 guard drops page 0.
                        for (int sp = page - 1; sp < page; sp++) {
                            if (sp > 0) {
                                button = new Button(curActivity);
                                button.setLayoutParams(mParams);
                                button.setTag(sp);
                                button.setText(String.valueOf(sp));
                                button.setHint("Page " + sp);
                                button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                                vwPager.addView(button);
                            }
                        }
                        first = false;
                    }

                    // The current page is shown highlighted and is not clickable
                    if (first) {
                        // The current page is built with the buttonAccent style both as the
                        // context theme and as the default style, and it has no click listener.
                        Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        button.setLayoutParams(mParams);
                        button.setTag(page);
                        button.setText(String.valueOf(page));
                        button.setHint("Page " + page);
                        vwPager.addView(button);
                    } else {
                        if (page == STKDB.TOTAL_PAGES) {
                            Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            button.setLayoutParams(mParams);
                            button.setTag(page);
                            button.setText(String.valueOf(page));
                            button.setHint("Page " + page);
                            vwPager.addView(button);
                        } else {
                            Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            button.setLayoutParams(mParams);
                            button.setTag(page);
                            button.setText(String.valueOf(page));
                            button.setHint("Page " + page);
                            vwPager.addView(button);
                        }
                    }

                    // ep = page + 2 is exclusive, so at most one following page is offered, and
                    // none past TOTAL_PAGES.
                    for (int sp = page + 1; sp < ep; sp++) {
                        if (sp <= STKDB.TOTAL_PAGES) {
                            Button button2 = new Button(curActivity);
                            button2.setLayoutParams(mParams);
                            button2.setTag(sp);
                            button2.setText(String.valueOf(sp));
                            button2.setHint("Page " + sp);
                            button2.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                            vwPager.addView(button2);
                        }
                    }
                    // ">>" is added only when a later page exists, and it carries TOTAL_PAGES as
                    // its tag.
                    if (page < STKDB.TOTAL_PAGES) {
                        Button button2 = new Button(curActivity);
                        button2.setLayoutParams(mParams);
                        button2.setTag(STKDB.TOTAL_PAGES);
                        button2.setText(">>");
                        button2.setHint("Last Page");
                        button2.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                        vwPager.addView(button2);
                    }
                }
            }
        } else {
            // Without a page count the footer shows how many rows this load returned, and any
            // pager buttons left from an earlier load are cleared.
            txtFooter.setText(Utils.fromHtml("Records <b>" + objects.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Handles the result of a child activity started through this launcher; anything other than
     * RESULT_OK is ignored. Extras "Status", "Message" and "MSG" are read, and "MSG" overrides
     * "Message" when both are present.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {

                            if (result.getResultCode() == RESULT_OK) {
                                Intent data = result.getData();
                                String Status = "";
                                String Text = "", MessageX = "";
                                if (data != null) {
                                    Bundle extras = data.getExtras();
                                    if ((extras != null) && (!extras.isEmpty())) {
                                        if (extras.containsKey("Text")) {
                                            Text = extras.getString("Text");
                                        }
                                        if (extras.containsKey("Status")) {
                                            Status = extras.getString("Status");
                                        }
                                        if (extras.containsKey("Message")) {
                                            MessageX = extras.getString("Message");
                                        }
                                        if (extras.containsKey("MSG")) {
                                            MessageX = extras.getString("MSG");
                                        }
                                    }
                                }

                                // Status defaults to "", which falls through to default; it is
                                // trimmed and upper-cased, so " xx " still matches "XX". For "0"
                                // the message appears as success, for "1" as an error, and in both
                                // cases an empty message shows nothing.
                                switch (Objects.requireNonNull(Status).trim().toUpperCase()) {
                                    case "0":
                                        if (!Objects.requireNonNull(MessageX).isEmpty()) {
                                            dlg.SuccessDialog(MessageX);
                                        }
                                        break;
                                    case "1":
                                        if (!Objects.requireNonNull(MessageX).isEmpty()) {
                                            dlg.ErrorDialog(MessageX);
                                        }
                                        break;
                                    case "XX":
                                        // "XX" is passed upward: this screen also returns "Status"
                                        // "XX" with an empty message and closes, so the request
                                        // ripples back through its own caller.
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "XX");
                                        intent.putExtra("Message", "");
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }
                    });

    /**
     * Records the page, shows a loading status and runs the quick-menu query off the main thread.
     * The query call takes no page argument; page feeds last_page and the pager buttons only.
     */
    private void RefreshMethod(int page) {
        if (query == null) query = "";
        last_page = page;
        dlg.StatusView(true, "Loading Records...");
        // fromCallable runs the database call on the IO scheduler, and the results come back on
        // the main thread because onNext updates views.
        Observable.fromCallable(() -> STKDB.getSTKQuickMenus(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, query)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<STKQuickScan>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is kept so that onDestroy can cancel it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<STKQuickScan> objects) {

                        // The loading status is hidden first, so the catch block below can report
                        // errors without the status still showing.
                        dlg.StatusView(false, "");

                        try {
                            ShowPagination(page, objects);

                            // A new adapter is built on each load; the item listener reads the
                            // objAdapter field, so a tap resolves against the newest list.
                            objAdapter = new GridQuickMenuAdapter(curActivity, objects);

                            listDoc.setAdapter(objAdapter);
                            listDoc.setOnItemClickListener((parent, view, position, id) -> {
                                try {
                                    STKQuickScan objx = objAdapter.getItem(position);
                                    if (objx != null) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "0");
                                        intent.putExtra("STKQUICKSCAN", objx);
                                        // The STKMaster received at launch is echoed back with the
                                        // selection, so the caller can pair the two.
                                        intent.putExtra("STKMASTER", STK);
                                        setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                    } else {
                                        curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            });


                            // An empty list switches to the empty panel, and any error text left
                            // in DBERROR is then shown even though a list was returned.
                            ShowRecords(!objects.isEmpty());
                            if (!STKDB.DBERROR.isEmpty())
                                dlg.ErrorDialog(STKDB.DBERROR);
                        } catch (Exception e) {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown by the query itself arrive here and are shown as an
                        // error dialog.
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
