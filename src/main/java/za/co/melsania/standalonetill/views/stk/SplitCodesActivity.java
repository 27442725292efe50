/*
 * Shows the split codes of one stock item, passed in by the caller, as a searchable list with page
 * buttons. onCreate opens the hub and stock databases, INI reads the intent extras, and the load
 * methods bind the header, empty view and list, the last of them starting a search for page 1.
 * Each search goes through RefreshMethod, which queries stockDB off the main thread and then, on
 * the main thread, draws the page buttons from STKDB's page counters and fills the list. The query
 * text, last_page and searchDisposable are shared between the text watcher, the swipe refresh, the
 * page buttons and the search. Leaving by back or the power button returns Status "0" to the
 * caller.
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
import android.view.ViewGroup;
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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerStockSplitAdapter;

/**
 * Single-screen activity. The stock item, search text and current page live in fields so that
 * every trigger that reloads the list uses the same inputs.
 */
public class SplitCodesActivity extends MyAppActivity
{
    /**
     * Set to this in onCreate and used as the context for dialogs, buttons and results.
     */
    private MyAppActivity curActivity;

    /**
     * Both databases are opened in onCreate and closed in onPause and onDestroy through
     * CloseAllDB.
     */
    hubDB myDB;
    private stockDB STKDB;

    private View EmptyView;
    private TextView MessageEmpty;
    private RecyclerStockSplitAdapter objAdapter;
    private LOCAL_SESSION session;

    private TextInputEditText edtWords;

    /**
     * The stock item whose split codes are listed; its STOCKCODE and LINKCODE filter every search.
     */
    private STKMaster STOCK;
    private RecyclerView listDoc;
    /**
     * Search text sent to the database; it starts empty, may be preset from the WORD extra, and is
     * trimmed from the edit box on each change.
     */
    private String query = "";
    /**
     * Page of the latest search, so a swipe refresh reloads the same page rather than page 1.
     */
    private int last_page = 1;
    /**
     * Rows per page passed to the database search.
     */
    private final int pagemax = 10;

    private LinearLayout vwPager;

    private SwipeRefreshLayout swipeRefreshLayout;
    TextView txtFooter;

    /**
     * Handle of the search in flight, disposed before a new search starts and when the activity is
     * destroyed.
     */
    private Disposable searchDisposable;

    /**
     * Ends the screen with RESULT_OK and Status "0"; used by the power button, the back button and
     * INI when no stock item was passed.
     */
    void Out()
    {
        Intent iReturn = new Intent();
        iReturn.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, iReturn);
        curActivity.finish();
    }

    /**
     * Reads the WORD and STKMASTER extras into query and STOCK. finish does not return from this
     * method, so the steps after Out still run when STOCK is null.
     */
    void INI()
    {
        Bundle objBundle = getIntent().getExtras();
        if (objBundle != null)
        {
            if (objBundle.containsKey("WORD"))
                query = objBundle.getString("WORD");
            if (objBundle.containsKey("STKMASTER"))
                STOCK = (STKMaster)objBundle.get("STKMASTER");
        }

        if (STOCK == null)
            Out();

        // Reinitialises the shared GENESIS state when it reports that it needs a restart, before
        // CurrentProfile is read.
        if (GENESIS.NeedsRestart())
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);

        // The search reads company and branch from CurrentProfile, so the screen closes when no
        // profile is set.
        if (GENESIS.CurrentProfile == null)
            curActivity.finish();
    }

    void loadHeader_Controls()
    {
        final ImageView btnPower = findViewById(R.id.btnPower);
        final TextView txtHeader = findViewById(R.id.txtHeader);

        // The description is wrapped in bold markup and rendered through fromHtml; with no stock
        // item the header keeps its layout text.
        if (STOCK != null)
            txtHeader.setText(Utils.fromHtml("<b>" + STOCK.DESCRIPTION1 + "</b> Split Codes"));

        btnPower.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls()
    {
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }

    /**
     * Switches between the list and the empty view; the empty message is reset on each call,
     * whatever the result.
     */
    private void ShowRecords(boolean bShow)
    {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));

        if (bShow)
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
     * Binds the search box, list, pager and footer and starts the first search. It must run after
     * loadEmpty_Controls, because each search result ends in ShowRecords, which uses the empty
     * view fields.
     */
    void loadMain_Controls()
    {
        edtWords = findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc = findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        vwPager = findViewById(za.co.melsania.standalonetill.R.id.pagePager);

        swipeRefreshLayout = findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        txtFooter = findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

        // Layout Managers:
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The swipe spinner is stopped at once because RefreshMethod shows its own loading status;
        // the reload keeps the current page.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        edtWords.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every keystroke reruns the search from page 1; RefreshMethod disposes the
                // previous search, so only the latest text is shown.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        edtWords.setText(query);
        edtWords.setOnClickListener(v -> {
            try {
                // Opens the full on-screen keyboard. The response holds status at index 0, message
                // at 1 and entered text at 2; status "0" accepts the text and any other status
                // shows the message.
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String status = Utils.Number_Map_String(response, 0);
                        String message = Utils.Number_Map_String(response, 1);
                        String result = Utils.Number_Map_String(response, 2);

                        if (status.equalsIgnoreCase("0")) {
                            // setText also fires the watcher, so this path starts the search
                            // twice; the second RefreshMethod call disposes the first.
                            edtWords.setText(result);
                            query = result;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else curActivity.dlg.ErrorDialog(message);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        edtWords.requestFocus();
        RefreshMethod(1);
    }

    /**
     * Each database is closed in its own try block, so a failure closing the stock database does
     * not skip the hub database. Exceptions are not rethrown.
     */
    void CloseAllDB()
    {
        try
        {
            if (STKDB != null)
                STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try
        {
            if (myDB != null)
                myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in the load methods.
        setContentView(za.co.melsania.standalonetill.R.layout.activity_split_codes);

        try
        {
            curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            Binding();
            session = new LOCAL_SESSION(curActivity);

            // INI must run before loadHeader_Controls, which reads STOCK for the header text. Any
            // exception thrown during setup is shown in an error dialog instead of crashing the
            // screen.
            INI();

            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        } catch (Exception e)
        {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does not simply finish; it returns Status "0" through Out like the power button.
        Out();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Disposing the pending search stops its result from reaching views of a destroyed
        // activity.
        super.onDestroy();
        if (searchDisposable != null)
            searchDisposable.dispose();
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }


    /**
     * Handles results from screens started through this launcher. Only RESULT_OK with data is
     * acted on.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Handle the Intent
                        String message = "";
                        String status = "";
                        Intent data = result.getData();

                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                String _TEXT_ = "";
                                if (extras.containsKey("Text"))
                                    _TEXT_ = extras.getString("Text");

                                if (extras.containsKey("Status"))
                                    status = extras.getString("Status");

                                // When both Message and MSG are present, MSG wins because it is
                                // read last.
                                if (extras.containsKey("Message"))
                                    message = extras.getString("Message");
                                if (extras.containsKey("MSG"))
                                    message = extras.getString("MSG");
                            }

                            // status stays "" when the result has no Status extra, which matches
                            // no case and does nothing. Status "0" shows a success dialog, "XX"
                            // passes "XX" on to this screen's caller and closes it, and "1" shows
                            // an error; for "0" and "1" an empty message shows no dialog.
                            switch (Objects.requireNonNull(status).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(message).isEmpty()) {
                                        dlg.SuccessDialog(message);
                                    }

                                    break;
                                case "XX":
                                    Intent iReturn = new Intent();
                                    iReturn.putExtra("Status", "XX");
                                    iReturn.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, iReturn);
                                    curActivity.finish();
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(message).isEmpty()) {
                                        dlg.ErrorDialog(message);
                                    }
                            }
                        }
                    }
                }
            });

    /**
     * Rebuilds the footer and page buttons after each search from STKDB.PAGE_NUM and TOTAL_PAGES.
     * Example with TOTAL_PAGES 5 and current 3: it adds "<<" tagged 1, then 2, then an accent 3,
     * then 4 and ">>" tagged 5. With current 1 it adds an accent 1, then 2 and ">>". With one page
     * only the "1/1" footer shows. Each button's tag holds the page that RefreshMethod loads when
     * it is clicked.
     */
    private void ShowPagination(int current, List<STKMstSplitCode> splitCodes)
    {
        if (STKDB.TOTAL_PAGES > 0)
        {
            txtFooter.setText(Utils.fromHtml("<b>" + STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(5, 5, 5, 5);

            // Buttons appear only when there is more than one page and the current page lies
            // within the total.
            if (STKDB.TOTAL_PAGES > 0 && (STKDB.TOTAL_PAGES != 1 && current <= STKDB.TOTAL_PAGES))
            {
                int max = current + 2;
                boolean bDone = false;
                Button btnDyn;

                if (current > 1)
                {
                    btnDyn = new Button(curActivity);
                    btnDyn.setLayoutParams(param);
                    btnDyn.setTag(1);
                    btnDyn.setText("<<");
                    btnDyn.setHint("First Page");
                    btnDyn.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(btnDyn);

                    // Runs once, for the page just before current; the guard skips page 0.
                    for (int page = current - 1; page < current; page++)
                    {
                        if (page <= 0)
                            continue;

                        btnDyn = new Button(curActivity);
                        btnDyn.setLayoutParams(param);
                        btnDyn.setTag(page);
                        btnDyn.setText(String.valueOf(page));
                        btnDyn.setHint("Page " + page);
                        btnDyn.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                        vwPager.addView(btnDyn);
                    }

                    bDone = true;
                }

                // Both branches below build the same accent button for the current page, with no
                // click listener, since that page is already shown.
                int res_IDMsg = za.co.melsania.standalonetill.R.style.buttonAccent;
                // Current page button, styled as accent
                if (!bDone)
                {
                    btnDyn = new Button(new ContextThemeWrapper(curActivity, res_IDMsg), null, res_IDMsg);
                    btnDyn.setLayoutParams(param);
                    btnDyn.setTag(current);
                    btnDyn.setText(String.valueOf(current));
                    btnDyn.setHint("Page " + current);
                    vwPager.addView(btnDyn);
                }
                else
                {
                    if(current == STKDB.TOTAL_PAGES)
                    {
                        btnDyn = new Button(new ContextThemeWrapper(curActivity, res_IDMsg), null, res_IDMsg);
                        btnDyn.setLayoutParams(param);
                        btnDyn.setTag(current);
                        btnDyn.setText(String.valueOf(current));
                        btnDyn.setHint("Page " + current);
                        vwPager.addView(btnDyn);
                    }
                    else
                    {
                        btnDyn = new Button(new ContextThemeWrapper(curActivity, res_IDMsg), null, res_IDMsg);
                        btnDyn.setLayoutParams(param);
                        btnDyn.setTag(current);
                        btnDyn.setText(String.valueOf(current));
                        btnDyn.setHint("Page " + current);
                        vwPager.addView(btnDyn);
                    }
                }

                // max is current plus 2, so at most one following page is added, and none past the
                // last page.
                for (int page = current + 1; page < max; page++)
                {
                    if (page <= STKDB.TOTAL_PAGES)
                    {
                        btnDyn = new Button(curActivity);
                        btnDyn.setLayoutParams(param);
                        btnDyn.setTag(page);
                        btnDyn.setText(String.valueOf(page));
                        btnDyn.setHint("Page " + page);

                        btnDyn.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                        vwPager.addView(btnDyn);
                    }
                }

                // The ">>" button is tagged with TOTAL_PAGES, so it jumps straight to the last
                // page.
                if (current < STKDB.TOTAL_PAGES)
                {
                    btnDyn = new Button(curActivity);
                    btnDyn.setLayoutParams(param);
                    btnDyn.setTag(STKDB.TOTAL_PAGES);
                    btnDyn.setText(">>");
                    btnDyn.setHint("Last Page");
                    btnDyn.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(btnDyn);
                }
            }
        }
        else
        {
            // When the database reports no pages, the footer shows the count of returned rows
            // instead, and the pager is cleared.
            txtFooter.setText(Utils.fromHtml("Records <b>" + (splitCodes.size()) + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * The search runs on the single scheduler and results are handled on the main thread. query is
     * read when the callable runs, while page is fixed per call.
     */
    private void RefreshMethod(int page)
    {
        // Stored before the search starts, so a swipe refresh during loading asks for this same
        // page.
        last_page = page;
        // Disposing the older search stops its result from overwriting the list after a newer
        // query.
        if (searchDisposable != null)
            searchDisposable.dispose();
        // The loading status is hidden again in onNext, both on success and when rendering fails.
        dlg.StatusView(true, "Loading Records...");

        // Filters by the current profile's company and branch and by the item's stock and link
        // codes, fetching pagemax rows of the requested page.
        Observable<List<STKMstSplitCode>> mainOB = Observable
                .fromCallable(() -> STKDB.searchSTKMstSplitCodes(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, STOCK.STOCKCODE, STOCK.LINKCODE, query, page, pagemax));

        mainOB
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMstSplitCode>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Kept so the next RefreshMethod call or onDestroy can cancel this search.
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<STKMstSplitCode> result)
                    {
                        dlg.StatusView(false, "");

                        try
                        {
                            // page is the page this call asked for, which ShowPagination uses to
                            // place the accent button and neighbours.
                            ShowPagination(page, result);

                            // Each result gets a new adapter rather than updating the existing
                            // one.
                            objAdapter = new RecyclerStockSplitAdapter(result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerStockSplitAdapter.ClickListener()
                            {
                                @Override
                                public void onItemClick(View v, int position)
                                {
                                    STKMstSplitCode item = result.get(position);
                                }

                                @Override
                                public void onItemLongClick(View v, STKMstSplitCode item)
                                {
                                }

                                @Override
                                public void onButtonClick(View v, int position) {
                                }
                            });

                            // An empty page hides the list and shows the empty view.
                            ShowRecords(!result.isEmpty());

                            // Database errors arrive through STKDB.DBERROR rather than an
                            // exception, so the field is checked after the rows are drawn.
                            if(!STKDB.DBERROR.isEmpty())
                                dlg.ErrorDialog(STKDB.DBERROR);
                        } catch (Exception e) {
                            // If drawing fails, the list is hidden and the error message is shown.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Exceptions thrown by the database search in the callable arrive here and
                        // are shown in a dialog.
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {
                    }
                });
    }
}
