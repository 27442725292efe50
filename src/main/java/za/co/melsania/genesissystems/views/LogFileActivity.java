/*
 * Shows the app's stored log entries as a searchable, paged list, with a footer and a row of page
 * buttons. onCreate prepares curActivity and the database object and builds the screen, and
 * loadMain_Controls wires the search box, swipe refresh and two floating actions. Each of these
 * controls ends by calling RefreshMethod. RefreshMethod runs myDB.searchAppLogs off the UI thread.
 * On the main thread it then rebuilds the pager from the database object's PAGE_NUM and
 * TOTAL_PAGES, attaches a fresh adapter and swaps between the list and the empty view. The search
 * box, pager buttons and swipe refresh share the query and last_page fields.
 */
package za.co.melsania.genesissystems.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppLogs;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerLogFileAdapter;

public class LogFileActivity extends CoreActivity {

    private View EmptyView;

    private TextView MessageEmpty;

    private FloatingActionMenu vwActions;

    private TextInputEditText edtWords;

    private RecyclerView listDoc;

    private RecyclerLogFileAdapter objAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Trimmed search text used by every search, starting empty; the search box and the full
     * keyboard both overwrite it.
     */
    private String query = "";

    /**
     * Page of the most recent RefreshMethod call, which swipe-to-refresh reloads instead of going
     * back to page 1.
     */
    private int last_page = 1;

    private LinearLayout vwPager;

    TextView txtFooter;

    /**
     * Rows per page, passed to the database search.
     */
    private final int pagemax = 10;

    /**
     * Subscription of the search in flight, disposed when a newer search starts so the older
     * result is not delivered.
     */
    private Disposable searchDisposable;

    /**
     * Calls GENESIS.ini with the current app id and module only when GENESIS.NeedsRestart reports
     * true.
     */
    void INI() {
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    /**
     * Result handler for activities started through this launcher; only RESULT_OK results that
     * carry an intent are examined.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {

            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String retval = "";
                    String retvalx = "";
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        //FOR STATUS
                        if (extras.containsKey("Status")) {
                            retval = extras.getString("Status");
                        }
                        //ERROR MESSAGE
                        if (extras.containsKey("Message")) {
                            // When both Message and MSG are present, MSG wins because it is read
                            // last.
                            retvalx = extras.getString("Message");
                        }
                        //RETURN ERROR MESSAGE
                        if (extras.containsKey("MSG")) {
                            retvalx = extras.getString("MSG");
                        }
                    }

                    // Status defaults to an empty string, which matches no case, so a result
                    // without Status shows nothing. Status "0" with a non-empty message shows a
                    // success dialog, and "1" shows an error dialog.
                    switch (Objects.requireNonNull(retval).trim()) {
                        case "0":
                            if (!Objects.requireNonNull(retvalx).isEmpty()) {
                                dlg.SuccessDialog(retvalx);
                            }
                            break;

                        case "1":
                            if (!Objects.requireNonNull(retvalx).isEmpty()) {
                                dlg.ErrorDialog(retvalx);
                            }
                            break;

                        case "XX":
                            // Hands the XX status, with an empty message, on to this screen's own
                            // caller and closes, so the caller receives the same XX.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("Status", "XX");
                            resultIntent.putExtra("Message", "");
                            curActivity.setResult(RESULT_OK, resultIntent);
                            curActivity.finish();
                            break;
                    }
                }
            }

        }
    });

    @Override
    public void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);
        TextView tvHeader = findViewById(R.id.txtHeader);
        tvHeader.setText(Utils.fromHtml("Log File"));

        // The power button and, from Android 13, the back gesture registered in onCreate both call
        // Out.
        btnPower.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(R.id.txtEmpty);
    }

    // Toggles between the log list and the empty-state view
    private void ShowRecords(boolean hasRecords) {
        MessageEmpty.setText(Utils.fromHtml("No Log Found!!"));
        if (hasRecords) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every main control before the first RefreshMethod call near the end, because the
     * search results are bound into listDoc, vwPager and txtFooter.
     */
    void loadMain_Controls() {
        vwActions = (FloatingActionMenu) findViewById(R.id.vwActions);
        FloatingActionButton zAction1 = (FloatingActionButton) findViewById(R.id.subDeleteOld);
        FloatingActionButton zAction2 = (FloatingActionButton) findViewById(R.id.subClear);
        edtWords = (TextInputEditText) findViewById(R.id.edtWords);
        // RecyclerView
        listDoc = (RecyclerView) findViewById(R.id.lstEvents);
        vwPager = (LinearLayout) findViewById(R.id.pagePager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        txtFooter = (TextView) findViewById(R.id.txtFooter);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listDoc.setLayoutManager(mLayoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The pull spinner is hidden at once, since RefreshMethod shows its own loading
            // status; the reload keeps last_page rather than resetting to page 1.
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        edtWords.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each text change stores the trimmed text and restarts at page 1; RefreshMethod
                // disposes the search still running, so only the latest text's result is shown.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }
        });

        edtWords.setText(query);
        // First load of page 1 with the current query, which is empty when the screen opens.
        RefreshMethod(1);

        edtWords.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(final SparseArray<String> keyCodesArray) {
                        // Keyboard results arrive as slot 0 for the result code, slot 1 for the
                        // message and slot 2 for the entered text.
                        String RCODE = Utils.Number_Map_String(keyCodesArray, 0);
                        String RMSG = Utils.Number_Map_String(keyCodesArray, 1);
                        String DATA = Utils.Number_Map_String(keyCodesArray, 2);

                        if (RCODE.equalsIgnoreCase("0")) {
                            // setText also fires the text watcher, whose search is disposed by the
                            // explicit RefreshMethod(1) that follows.
                            edtWords.setText(DATA);
                            query = DATA;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(RMSG);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });


            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        edtWords.requestFocus();

        zAction2.setOnClickListener(vx -> {
            // Both floating actions collapse the menu first, run their database call, then reload
            // page 1 so the pager reflects the new page count.
            CloseActions();
            myDB.clearAppLogs();
            RefreshMethod(1);
        });

        zAction1.setOnClickListener(vx -> {
            CloseActions();
            // Calls deleteAppLogs_InDays with 10.
            myDB.deleteAppLogs_InDays(10);
            RefreshMethod(1);
        });

    }

    void CloseActions() {
        vwActions.close(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_file);

        try {
            // curActivity must be set and myDB created before the control loaders run, because the
            // listeners and RefreshMethod use both.
            curActivity = this;

            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }

            //Bind Variables
            Binding();

            INI();

            // Setting 904 equal to Y, ignoring case, switches the secondary screen on; anything
            // else switches it off before SetupSecondaryDisplay runs.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");//SHOW ONLY IF ENABLED
            SetupSecondaryDisplay();

            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception ex) {
            // A failure anywhere in screen setup is shown as a dialog instead of closing the
            // screen, and the later steps below still run.
            dlg.ErrorDialog(ex.getMessage());
        }

        //CALL LAST
        RegisterRabbitMQ();

        try {
            // The back-callback API exists only from Android 13 (TIRAMISU); on older versions no
            // callback is registered here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    /**
     * Stores the requested page so that swipe-to-refresh reloads the same page. Searches run one at
     * a time on the single scheduler and the results are applied on the main thread.
     */
    private void RefreshMethod(int page) {
        last_page = page;
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // The loading status is turned off in onNext or onError; a disposed search reaches
        // neither, but the newer call has already switched the status on again.
        dlg.StatusView(true, "Loading...");
        // fromCallable runs the lambda only on subscription, so the query happens on the
        // single-scheduler thread and reads the query field at that moment, while page is the
        // value captured here.
        Observable<List<AppLogs>> observable = Observable.fromCallable(() -> myDB.searchAppLogs(query, page, pagemax));

        observable.subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AppLogs>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next RefreshMethod call can cancel this search.
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<AppLogs> eventsList) {
                        dlg.StatusView(false, "");
                        try {

                            // The pager and footer are rebuilt before the list, and each page gets
                            // a new adapter rather than updating the old one.
                            ShowPagination(page, eventsList);

                            objAdapter = new RecyclerLogFileAdapter(eventsList);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerLogFileAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                }

                                @Override
                                public void onEditClick(View view, int position) {

                                }

                                @Override
                                public void onDeleteClick(View view, int position) {

                                }
                            });

                            ShowRecords(!eventsList.isEmpty());

                        } catch (Exception e) {
                            // A failure while binding the page hides the list, clears the loading
                            // status and shows the error.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * Builds a windowed pager. When past page 1 it shows "<<" and the previous page, then the
     * current page without a click handler, then at most one following page, then ">>" when not on
     * the last page. For example, page 3 of 5 gives <<, 2, 3, 4, >>; page 1 of 5 gives 1, 2, >>;
     * page 5 of 5 gives <<, 4, 5.
     */
    private void ShowPagination(int page, List<AppLogs> eventsList) {

        // A positive TOTAL_PAGES means the search was paged, and the footer shows
        // PAGE_NUM/TOTAL_PAGES in bold.
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));

            vwPager.removeAllViews();

            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins(5, 5, 5, 5);

            //IF DOESNT CONTAIN ENOUGH PAGES FOR PAGINATION
            if (myDB.TOTAL_PAGES == 0 || myDB.TOTAL_PAGES == 1) return;

            // A requested page past the last leaves the pager empty.
            if (page > myDB.TOTAL_PAGES) return;

            // Exclusive end of the following-page loop, so at most one page after the current one
            // gets a button; for page 3 the loop covers only page 4.
            int pageTotal = page + 2;

            if (page > 1) {
                Button btn0 = new Button(curActivity);
                btn0.setLayoutParams(btnParams);
                btn0.setTag(1);
                btn0.setText("<<");
                btn0.setHint("First Page");
                btn0.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                vwPager.addView(btn0);

                // The loop covers only page - 1; because page is above 1 here, the id > 0 check
                // always passes.
                for (int id = page - 1; id < page; id++) {
                    if (id > 0) {
                        Button subBtn01 = new Button(curActivity);
                        subBtn01.setLayoutParams(btnParams);
                        subBtn01.setTag(id);
                        subBtn01.setText(String.valueOf(id));
                        subBtn01.setHint("Page " + id);
                        subBtn01.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                        vwPager.addView(subBtn01);
                    }
                }

                // The current page uses the theme button style and gets no click listener, so
                // tapping it does not reload.
                if (page == myDB.TOTAL_PAGES) {
                    Button btn = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
                    btn.setLayoutParams(btnParams);
                    btn.setTag(page);
                    btn.setText(String.valueOf(page));
                    btn.setHint("Page " + page);
                    vwPager.addView(btn);
                } else {
                    Button btn = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
                    btn.setLayoutParams(btnParams);
                    btn.setTag(page);
                    btn.setText(String.valueOf(page));
                    btn.setHint("Page " + page);
                    vwPager.addView(btn);
                }
            } else {
                Button btn = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
                btn.setLayoutParams(btnParams);
                btn.setTag(page);
                btn.setText(String.valueOf(page));
                btn.setHint("Page " + page);
                vwPager.addView(btn);
            }

            for (int id = page + 1; id < pageTotal; id++) {
                // No following button is added when the current page is already the last.
                if (id <= myDB.TOTAL_PAGES) {
                    Button button = new Button(curActivity);
                    button.setLayoutParams(btnParams);
                    button.setTag(id);
                    button.setText(String.valueOf(id));
                    button.setHint("Page " + id);
                    button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(button);
                }
            }

            if (page < myDB.TOTAL_PAGES) {
                Button btnN = new Button(curActivity);
                btnN.setLayoutParams(btnParams);
                // The ">>" tag is TOTAL_PAGES, so its click loads the last page.
                btnN.setTag(myDB.TOTAL_PAGES);
                btnN.setText(">>");
                btnN.setHint("Last Page");
                btnN.setOnClickListener(vx -> RefreshMethod((Integer) vx.getTag()));
                vwPager.addView(btnN);
            }
        } else {
            // Without a page count, the footer shows how many rows this search returned and the
            // pager is cleared.
            txtFooter.setText(Utils.fromHtml("Records <b>" + eventsList.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

}
