/*
 * Shows saved print jobs from the local database, ten per page, filtered by the text in a search
 * field, and previews a tapped job as a bitmap. onCreate prepares the database helper and views,
 * then loadMain_Controls wires the search field, swipe-to-refresh, clear action and page buttons.
 * Each of these calls RefreshMethod, which runs the query on an I/O thread and, back on the main
 * thread, fills a new adapter and has ShowPagination rebuild the page buttons, which call
 * RefreshMethod again. The fields query, last_page and searchSeq are shared between these paths
 * and set what the next search asks for and which result is applied.
 */
package za.co.melsania.genesissystems.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import za.co.melsania.genesissystems.control.printers.EscPosToImageConverter;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerPrintJobsAdapter;

/**
 * Screen for browsing and clearing print jobs, built on CoreActivity, which supplies curActivity,
 * myDB and dlg.
 */
public class PrintJobsActivity extends CoreActivity {

    private FloatingActionMenu vwActions;
    TextView txtFooter;
    private RecyclerPrintJobsAdapter objAdapter;
    private RecyclerView listDoc;
    private LinearLayout vwPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Current filter text passed to every search; it starts empty and is reset from the search
     * field on each text change or keyboard result.
     */
    private String query = "";
    /**
     * Page of the latest search request, so a swipe-to-refresh reloads the page being viewed
     * rather than page one.
     */
    private int last_page = 1;
    /**
     * Incremented for each search so that only the latest one updates the list and pager.
     */
    private int searchSeq = 0;
    /**
     * Rows requested per page; ShowPagination shows the pager only when the database reports more
     * than one page at this size.
     */
    private final int pagemax = 10;
    private View EmptyView;
    private TextView MessageEmpty;
    private TextInputEditText edtWords;
    /**
     * Reads Status and Message from the result of a launched activity. MSG is checked after
     * Message, so it wins when both are present. Status XX passes RESULT_OK with Status XX up to
     * this activity's caller and closes it. Status 0 shows a success dialog and 1 an error dialog,
     * each only when the message is non-empty. Any other status, or a result that is not
     * RESULT_OK, does nothing.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new
                    ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String Status = "";
                        String Message = "";

                        Bundle mBundle = data.getExtras();
                        if (mBundle != null) {
                            if (mBundle.containsKey("Status")) {
                                Status = mBundle.getString("Status");
                            }

                            if (mBundle.containsKey("Message")) {
                                Message = mBundle.getString("Message");
                            }

                            if (mBundle.containsKey("MSG")) {
                                Message = mBundle.getString("MSG");
                            }

                        }
                        switch (Objects.requireNonNull(Status).trim()) {
                            case "XX": {
                                Intent intent = new Intent();
                                intent.putExtra("Status", "XX");
                                intent.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, intent);
                                curActivity.finish();
                                break;
                            }

                            case "0": {
                                if (!Objects.requireNonNull(Message).isEmpty())
                                    dlg.SuccessDialog(Message);
                                break;
                            }

                            case "1": {
                                if (!Objects.requireNonNull(Message).isEmpty())
                                    dlg.ErrorDialog(Message);
                                break;
                            }
                        }
                    }
                }
            });

    public PrintJobsActivity() {
    }

    /**
     * Reinitialises GENESIS with the current app id and module only when it reports that a restart
     * is needed.
     */
    void INI() {

        if (GENESIS.NeedsRestart())
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
    }


    @Override
    public void loadHeader_Controls() {
        ImageView btnback;
        btnback = findViewById(R.id.btnPower);
        TextView dDyn1;
        dDyn1 = findViewById(R.id.txtHeader);

        dDyn1.setText(Utils.fromHtml("Print Jobs"));

        // The power icon in the header acts as back and leaves through Out, the same handler
        // registered for system back on newer Android versions.
        btnback.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }

    /**
     * bRefresh true shows the list and hides the empty placeholder; false does the reverse. The
     * caller passes true only for a non-empty result, so an empty page shows the No Print Job
     * Found message.
     */
    private void ShowRecords(boolean bRefresh) {

        MessageEmpty.setText(Utils.fromHtml("No Print Job Found!!"));
        if (bRefresh) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }

    }

    void loadMain_Controls() {
        vwActions = findViewById(R.id.vwActions);
        com.github.clans.fab.FloatingActionButton subClear = findViewById(R.id.subClear);
        edtWords = findViewById(R.id.edtWords);

        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);


        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The spinner is dismissed at once because RefreshMethod shows its own loading status; the
        // reload uses last_page so the user stays on the same page.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        edtWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke updates the filter and restarts at page one, so several searches
                // can be in flight at once; searchSeq ensures only the newest one is shown.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtWords.setText(query);
        edtWords.setOnClickListener(v -> {
            try {

                // Opens the on-screen keyboard for the search field. The callback's SparseArray
                // carries a result code at key 0, a message at key 1 and the entered text at key
                // 2.
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String rst = Utils.Number_Map_String(data, 0);
                        String msg = Utils.Number_Map_String(data, 1);
                        String action = Utils.Number_Map_String(data, 2);

                        // A code of 0 means text was entered. setText also fires the text watcher
                        // and starts a search, and this path starts another; the later sequence
                        // number wins, so the list shows the query from the keyboard.
                        if (rst.equalsIgnoreCase("0")) {

                            edtWords.setText(action);
                            query = action;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(msg);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });


            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        // Loads the first page as soon as the controls are wired, so the list is filled before the
        // user types anything.
        RefreshMethod(1);

        edtWords.requestFocus();

        // Clears every stored print job, closes the action menu and reloads page one, which then
        // shows the empty placeholder.
        subClear.setOnClickListener(v -> {
            CloseActions();
            myDB.clearPrintJobs();
            RefreshMethod(1);
        });

    }

    void CloseActions() {
        vwActions.close(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_jobs);
        try {

            // curActivity and myDB are set before Binding and the control loaders run; myDB is
            // created only when no instance exists yet.
            curActivity = this;

            if (myDB == null)
                myDB = new hubDB(curActivity);
            Binding();


            INI();

            // The secondary display is enabled only when settings entry 904 equals Y, ignoring
            // case, and the flag is set before SetupSecondaryDisplay runs.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();


        } catch (Exception e) {
            // Any failure during setup is shown in a dialog rather than closing the screen;
            // RegisterRabbitMQ below sits outside this try, so it still runs.
            dlg.ErrorDialog(e.getMessage());
        }

        RegisterRabbitMQ();

        try {
            // OnBackInvokedDispatcher exists only from Android 13 (TIRAMISU), so the back callback
            // to Out is registered only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }


    /**
     * Runs one paged search. The page is saved in last_page, a fresh sequence number is taken, and
     * searchPrintJobs is called with an empty first argument, the current query, the page and
     * pagemax on an I/O thread. Results come back on the main thread. For example, typing two
     * letters quickly starts searches 1 and 2; if search 1 finishes last, its seq no longer equals
     * searchSeq and its result is dropped.
     */
    private void RefreshMethod(int page) {
        last_page = page;
        final int seq = ++searchSeq;
        dlg.StatusView(true, "Loading...");

        Observable.fromCallable(() -> myDB.searchPrintJobs("", query, page, pagemax))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MyPrintJob>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(final List<MyPrintJob> result) {
                        // Stale results are ignored before anything changes, including the loading
                        // status, which is left for the newest search to clear.
                        if (seq != searchSeq)
                            return;
                        dlg.StatusView(false, "");

                        try {
                            // The pager is rebuilt before the new adapter is attached;
                            // ShowPagination reads page counts from fields on myDB rather than
                            // from result.
                            ShowPagination(page, result);

                            // A new adapter is made for each result, so the click listener below
                            // always indexes into the same list the adapter shows.
                            objAdapter = new RecyclerPrintJobsAdapter(result);
                            listDoc.setAdapter(objAdapter);


                            objAdapter.setOnClickListener(new RecyclerPrintJobsAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                    try {

                                        //region Preview
                                        MyPrintJob day = result.get(position);

                                        if (day != null) {

                                            curActivity.dlg.StatusView(true, "Please wait...");
                                            // PRINT_BODY is encoded as Cp1252 bytes and rendered
                                            // to a bitmap off the main thread. If encoding or
                                            // conversion throws, the callable returns null; RxJava
                                            // 3 treats a null from fromCallable as an error, so
                                            // onError shows Failed to generate image.
                                            Observable.fromCallable(() -> {
                                                        try {
                                                            return EscPosToImageConverter.convertToImage(day.PRINT_BODY.getBytes("Cp1252"));
                                                        } catch (Exception e) {
                                                            e.fillInStackTrace();
                                                        }
                                                        return null;
                                                    })
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<Bitmap>() {
                                                        @Override
                                                        public void onSubscribe(@NonNull Disposable d) {
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                        }

                                                        @Override
                                                        public void onError(@NonNull Throwable e) {
                                                            curActivity.dlg.ErrorDialog("Failed to generate image");
                                                        }

                                                        @Override
                                                        public void onNext(@NonNull Bitmap bitmap) {
                                                            try {

                                                                curActivity.dlg.StatusView(false, "");

                                                                dlg.ImageDialog("Preview", bitmap);

                                                            } catch (Exception e) {
                                                                curActivity.dlg.ErrorDialog(e.getMessage());
                                                            }
                                                        }
                                                    });


                                        }
                                        //endregion

                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }

                                }

                                @Override
                                public void onDeleteClick(View view, int position) {

                                }

                                @Override
                                public void onEditClick(View view, int position) {

                                }

                            });


                            // After each non-stale page is loaded, myDB is asked to mark all app
                            // notifications as seen.
                            myDB.updateAppNotificationsAllSeen();

                            // Any exception while filling the list shows the empty placeholder,
                            // clears the loading status and reports the message.
                            ShowRecords(!result.isEmpty());
                        } catch (Exception e) {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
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

    /**
     * Rebuilds the page buttons around the current page. The footer shows PAGE_NUM/TOTAL_PAGES
     * when the database reports pages, otherwise a record count. Buttons are added only when there
     * is more than one page and page does not exceed TOTAL_PAGES; a larger page leaves the pager
     * empty.
     */
    @SuppressLint("SetTextI18n")
    private void ShowPagination(int page, final List<MyPrintJob> result) {

        if (myDB.TOTAL_PAGES > 0) {

            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);

            // With a single page only the footer is set; no buttons are added.
            if (myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1) {

                if (page <= myDB.TOTAL_PAGES) {
                    int maxpage = page + 2;
                    // Past page one, the pager starts with a << button tagged 1 and a button for
                    // the previous page; the loop runs once, for page - 1.
                    if (page > 1) {

                        Button btnPage = new Button(curActivity);
                        btnPage.setLayoutParams(params);
                        btnPage.setTag(1);
                        btnPage.setText("<<");
                        btnPage.setHint("First Page");
                        btnPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnPage);

                        for (int i = page - 1; i < page; i++) {

                            if (i > 0) {

                                Button btnPg = new Button(curActivity);
                                btnPg.setLayoutParams(params);
                                btnPg.setTag(i);
                                btnPg.setText(String.valueOf(i));
                                btnPg.setHint("Page " + i);
                                btnPg.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                                vwPager.addView(btnPg);

                            }

                        }

                        // The current page's button gets the app-compat style and no click
                        // listener, so it marks the position instead of reloading it.
                        if (page == myDB.TOTAL_PAGES) {
                            Button btnPage1 = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
                            btnPage1.setLayoutParams(params);
                            btnPage1.setTag(page);
                            btnPage1.setText(String.valueOf(page));
                            btnPage1.setHint("Page " + page);
                            vwPager.addView(btnPage1);
                        } else {

                            Button btnPage1 = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
                            btnPage1.setLayoutParams(params);
                            btnPage1.setTag(page);
                            btnPage1.setText(String.valueOf(page));
                            btnPage1.setHint("Page " + page);
                            vwPager.addView(btnPage1);
                        }

                    } else {
                        Button btnPage1 = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
                        btnPage1.setLayoutParams(params);
                        btnPage1.setTag(page);
                        btnPage1.setText(String.valueOf(page));
                        btnPage1.setHint("Page " + page);
                        vwPager.addView(btnPage1);
                    }

                    // maxpage is page + 2, so at most one following page gets a button. For page 3
                    // of 5 the pager reads <<, 2, 3, 4, >>, with << tagged 1 and >> tagged 5.
                    for (int i = page + 1; i < maxpage; i++) {
                        if (i <= myDB.TOTAL_PAGES) {

                            Button btnPg = new Button(curActivity);
                            btnPg.setLayoutParams(params);
                            btnPg.setTag(i);
                            btnPg.setText(String.valueOf(i));
                            btnPg.setHint("Page " + i);
                            btnPg.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btnPg);

                        }
                    }

                    // The >> button is tagged with TOTAL_PAGES and jumps to the last page; it is
                    // left out on the last page itself.
                    if (page < myDB.TOTAL_PAGES) {

                        Button btnNext = new Button(curActivity);
                        btnNext.setLayoutParams(params);
                        btnNext.setTag(myDB.TOTAL_PAGES);
                        btnNext.setText(">>");
                        btnNext.setHint("Last Page");
                        btnNext.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnNext);

                    }

                }

            }

        } else {
            // When no page count is available, the footer shows how many rows came back and the
            // pager is cleared.
            txtFooter.setText(Utils.fromHtml("Records <b>" + result.size() + "</b>"));
            vwPager.removeAllViews();
        }

    }

}
