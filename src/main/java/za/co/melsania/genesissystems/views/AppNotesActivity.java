/*
 * Shows a searchable, paged list of app notes for the current app, read from the local database
 * helper and filtered by free text and by a version chosen in a spinner. onCreate binds the views,
 * reads an optional starting search word from the launching intent, prepares the customer-facing
 * displays and then wires the controls. Any change to the text or version calls RefreshMethod,
 * which runs one page of the search on a background thread. On the main thread it rebuilds the
 * footer, the row of page buttons and the list adapter. The query fields and last_page are shared
 * state: every trigger writes them first, then asks for a page.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerAppNoteAdapter;

public class AppNotesActivity extends CoreActivity {

    /**
     * Label inside the empty-state view; ShowRecords resets its text on every call.
     */
    private TextView MessageEmpty;
    private View EmptyView;
    TextView txtFooter;
    private RecyclerView listDoc;
    private RecyclerAppNoteAdapter objAdapter;
    private TextInputEditText edtWords;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Free-text filter, kept non-null so it can be passed straight to the search.
     */
    private String query = "";
    /**
     * Version filter taken from the spinner; RefreshMethod turns the "All" entry into an empty
     * string before searching.
     */
    private String query_version = "";
    private Spinner spVersion;

    /**
     * Empty note-type filter, passed unchanged to every search.
     */
    private final String[] note_type = {};
    /**
     * Page most recently asked for; swipe-to-refresh reloads this page instead of going back to
     * page 1.
     */
    private int last_page = 1;
    /**
     * Page size given to the search, ten notes per page.
     */
    private final int pagemax = 10;
    private LinearLayout vwPager;
    /**
     * Handle of the search in flight, kept so a newer search or onDestroy can cancel it before its
     * result reaches the views.
     */
    private Disposable searchDisposable;

    /**
     * Handles results from activities started through this launcher, using the "Status" and
     * "Message" or "MSG" extras. Status "0" shows a success dialog and "1" shows an error dialog,
     * each only when the message is non-empty. "XX" passes the same status back to this activity's
     * own caller and closes this screen.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();

                            String _status = "";
                            String _message = "";

                            if (extras != null) {
                                // Start from empty strings so a missing extra falls through the
                                // switch without a match and no dialog appears.
                                if (extras.containsKey("Status")) {
                                    _status = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    _message = extras.getString("Message");
                                }
                                // "MSG" is read after "Message", so when both are present "MSG"
                                // wins.
                                if (extras.containsKey("MSG")) {
                                    _message = extras.getString("MSG");
                                }
                            }

                            switch (Objects.requireNonNull(_status).trim()) {
                                case "0":
                                   if (!Objects.requireNonNull(_message).isEmpty()) {
                                        dlg.SuccessDialog(_message);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(_message).isEmpty()) {
                                        dlg.ErrorDialog(_message);
                                    }
                                    break;
                                case "XX":
                                    // Passes the "XX" status up one level so the caller can react
                                    // the same way, with an empty message.
                                    Intent i = new Intent();
                                    i.putExtra("Status", "XX");
                                    i.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, i);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * Reads the optional "WORD" extra as the starting search text and makes sure both filters are
     * non-null. It must run before loadMain_Controls, which copies query into the search box.
     */
    void INI() {
        Bundle uiBundle = getIntent().getExtras();
        if (uiBundle != null) {
            if (uiBundle.containsKey("WORD")) {
                query = uiBundle.getString("WORD");
            }
        }

        if (query == null) {
            query = "";
        }

        if (query_version == null) {
            query_version = "";
        }

        // Sets up the shared app state again for the current app id and module when GENESIS
        // reports that a restart is needed.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    @Override
    public void updateDisplays() {
        try {
            if (GENESIS.CurrentProfile == null) {
                if (activate_secondary_screen) {
                    try {
                        if (presentation != null) {
                            presentation.updateTitle(Utils.fromHtml("Welcome"));
                            String _image = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905);
                            // The image is shown only when system setting 905 is "Y".
                            if (_image.equalsIgnoreCase("Y")) {
                                presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                            }
                            presentation.show();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome"});

            } else {
                if (activate_secondary_screen) {
                    try {
                        if (presentation != null) {
                            String _lbl = "Welcome To " + GENESIS.CurrentProfile.Name;
                            _lbl = _lbl + "<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";

                            presentation.updateTitle(Utils.fromHtml(_lbl));
                            String _image = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905);
                            if (_image.equalsIgnoreCase("Y")) {
                                presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                            }
                            presentation.show();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE});
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void loadHeader_Controls() {
        ImageView btnBack = findViewById(R.id.btnPower);
        TextView txtTitle = findViewById(R.id.txtHeader);
        txtTitle.setText(Utils.fromHtml("What's New?"));
        btnBack.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }

    /**
     * Switches between the list and the empty-state view; callers pass whether the last search
     * returned any rows.
     */
    private void ShowRecords(boolean record_show) {
        MessageEmpty.setText(Utils.fromHtml("No Notes Found!!"));

        if (record_show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the filter controls and list, then fills the version spinner. The search box is given
     * the starting query before the text watcher is attached, so this first setText does not start
     * a search.
     */
    void loadMain_Controls() {
        spVersion = findViewById(R.id.spVersion);
        edtWords = findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        edtWords.setText(query);

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // The swipe spinner is hidden at once because RefreshMethod shows its own "Loading
        // Records..." status view. The refresh stays on last_page.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        if (spVersion != null) {
            spVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a version re-reads the current text too, so both filters stay in
                    // step, and restarts at page 1.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    query_version = Objects.requireNonNull(spVersion.getSelectedItem()).toString();
                    RefreshMethod(1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        edtWords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Each call cancels the previous search in RefreshMethod,
                // so only the latest text produces a result.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                query_version = Objects.requireNonNull(spVersion.getSelectedItem()).toString();
                RefreshMethod(1);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the box opens a full on-screen keyboard. Its callback returns a status at key 0,
        // an error message at key 1 and the typed text at key 2. Status "0" means the text was
        // captured.
        edtWords.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {

                    @Override
                    public void onActionComplete(SparseArray<String> objResult) {
                        String _queryStatus = Utils.Number_Map_String(objResult, 0);
                        String _queryErrorMessage = Utils.Number_Map_String(objResult, 1);
                        String _capture = Utils.Number_Map_String(objResult, 2);

                        if (_queryStatus.equalsIgnoreCase("0")) {
                            // setText also fires the text watcher. The explicit refresh below
                            // cancels that search and starts page 1 again with the same filters.
                            edtWords.setText(_capture);
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            query_version = Objects.requireNonNull(spVersion.getSelectedItem()).toString();
                            RefreshMethod(1);
                        } else {
                            dlg.ErrorDialog(_queryErrorMessage);
                        }
                    }

                    @Override
                    public void onActionError(Throwable _queryError) {
                        dlg.ErrorDialog(_queryError.getMessage());
                    }
                });
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });

        if (query == null) {
            query = "";
        }

        if (query_version == null) {
            query_version = "";
        }

        // Versions come from the database for the current app; a null result is treated as an
        // empty list so "All" can still be inserted.
        List<String> listVersion = myDB.getAppNotes_Version(GENESIS.CURRENT_APPID);
        if (listVersion == null) {
            listVersion = new ArrayList<>();
        }

        listVersion.add(0, "All"); // Add "All" at the beginning

        String[] _Version = listVersion.toArray(new String[0]);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, _Version);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (spVersion != null) {
            spVersion.setAdapter(spinnerAdapter);
            // When there is a spinner, its selection listener starts the first search once the
            // spinner reports the "All" selection. Without a spinner, page 1 is asked for
            // directly.
            spVersion.setSelection(0); // Set "All" as the default selected option
        } else {
            RefreshMethod(1);
        }

        edtWords.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_notes);

        try {
            // curActivity has to be set before creating the database helper and before any loader
            // that uses it for dialogs, adapters or the keyboard.
            curActivity = this;

            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }

            Binding();
            INI();

            // Setting 904 decides whether a secondary screen is used; it must be read before
            // SetupSecondaryDisplay.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }

        // Runs outside the try block, so the message subscription is registered even if control
        // setup failed.
        RegisterRabbitMQ();

        try {
            // The predictive back dispatcher exists only on Android 13 and later; older versions
            // do not use this callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending search so its callbacks do not touch views after the activity is gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Loads one page of notes and rebuilds the list and pager around it. The "All" version and
     * null filters are normalised first, any older search is cancelled, and the query runs on
     * RxJava's single background thread. The result is delivered on the main thread.
     */
    private void RefreshMethod(int mypage) {
        // Recorded first so swipe-to-refresh repeats whatever page was last asked for, even if
        // this load fails.
        last_page = mypage;

        if (query_version == null) {
            query_version = "";
        } else {
            if (query_version.equalsIgnoreCase("All")) {
                query_version = "";
            }
        }

        if (query == null) {
            query = "";
        }

        dlg.StatusView(true, "Loading Records...");

        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        // Query the notes page in the background and deliver the result on the main thread
        Observable<List<AppNote>> observable = Observable.fromCallable(() -> myDB.searchAppNotes(GENESIS.CURRENT_APPID, query_version, note_type, query, mypage, pagemax));

        observable
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AppNote>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Stored here so the next RefreshMethod call or onDestroy can cancel this
                        // search.
                        searchDisposable = disposable;
                    }

                    @Override
                    public void onNext(@NonNull List<AppNote> result) {
                        dlg.StatusView(false, "");
                        try {
                            // After the search, the helper's PAGE_NUM and TOTAL_PAGES are read.
                            // When there are pages the footer shows them, for example "2/5".
                            // Otherwise it shows the row count of this result.
                            if (myDB.TOTAL_PAGES > 0) {
                                txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
                            } else {
                                txtFooter.setText(Utils.fromHtml("Records <b>" + result.size() + "</b>"));
                            }

                            // The pager is rebuilt from scratch for each result, so old page
                            // buttons never pile up.
                            vwPager.removeAllViews();

                            LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            btnParam.setMargins(5, 5, 5, 5);

                            if (myDB.TOTAL_PAGES > 0) {
                                // Page buttons appear only when there is more than one page and
                                // the requested page is within range.
                                if ((myDB.TOTAL_PAGES != 1) && (mypage <= myDB.TOTAL_PAGES)) {
                                    // End of the forward loop, which is exclusive, so one page
                                    // after the current one is shown. For mypage 3 the loop runs
                                    // only for pk 4.
                                    int last_16_pages = mypage + 2;
                                    int pk;

                                    // Past page 1 the row starts with "<<", which is tagged with
                                    // page 1, followed by the page before the current one. For
                                    // mypage 3 of 5 the row becomes <<, 2, 3, 4, >>. The current
                                    // page button has no click listener.
                                    if (mypage > 1) {
                                        Button btnF0 = new Button(curActivity);
                                        btnF0.setLayoutParams(btnParam);
                                        btnF0.setTag(1);
                                        btnF0.setText("<<");
                                        btnF0.setHint("First Page");

                                        btnF0.setOnClickListener(v -> {
                                            int pos = (int) v.getTag();
                                            RefreshMethod(pos);
                                        });

                                        vwPager.addView(btnF0);

                                        if ((mypage > 1)) {
                                            // This loop covers only mypage - 1, and the pk > 0
                                            // check stops it from making a page 0 button.
                                            for (pk = (mypage - 1); pk < mypage; pk++) {

                                                if (pk > 0) {
                                                    Button btF1 = new Button(curActivity);
                                                    btF1.setLayoutParams(btnParam);
                                                    btF1.setTag(pk);
                                                    btF1.setText(String.valueOf(pk));
                                                    btF1.setHint("Page " + pk);

                                                    btF1.setOnClickListener(v -> {
                                                        int pos = (int) v.getTag();
                                                        RefreshMethod(pos);
                                                    });

                                                    vwPager.addView(btF1);
                                                }
                                            }
                                        }

                                        if (mypage == myDB.TOTAL_PAGES) {
                                            Button btSelf = new Button(curActivity);
                                            btSelf.setLayoutParams(btnParam);
                                            btSelf.setTag(mypage);
                                            btSelf.setText(String.valueOf(mypage));
                                            btSelf.setHint("Page " + mypage);

                                            vwPager.addView(btSelf);
                                        } else {
                                            Button btf2 = new Button(curActivity);
                                            btf2.setLayoutParams(btnParam);
                                            btf2.setTag(mypage);
                                            btf2.setText(String.valueOf(mypage));
                                            btf2.setHint("Page " + mypage);

                                            vwPager.addView(btf2);
                                        }
                                    } else {
                                        // On page 1 there is no "<<" button. The current page gets
                                        // the button_normal background, so for 1 of 5 the row is
                                        // 1, 2, >>.
                                        Button btSelf = new Button(curActivity);
                                        btSelf.setLayoutParams(btnParam);
                                        btSelf.setBackground(getDrawable(R.drawable.button_normal));
                                        btSelf.setTag(mypage);
                                        btSelf.setText(String.valueOf(mypage));
                                        btSelf.setHint("Page " + mypage);
                                        vwPager.addView(btSelf);
                                    }

                                    for (pk = (mypage + 1); pk < last_16_pages; pk++) {

                                        if (pk <= myDB.TOTAL_PAGES) {
                                            Button btF3 = new Button(curActivity);
                                            btF3.setLayoutParams(btnParam);
                                            btF3.setTag(pk);
                                            btF3.setText(String.valueOf(pk));
                                            btF3.setHint("Page " + pk);

                                            btF3.setOnClickListener(v -> {
                                                int pos = (int) v.getTag();
                                                RefreshMethod(pos);
                                            });

                                            vwPager.addView(btF3);
                                        }
                                    }

                                    // ">>" is tagged with the last page number and appears only
                                    // when later pages exist. For mypage 5 of 5 the row ends at 5.
                                    if (mypage < myDB.TOTAL_PAGES) {
                                        Button btnF1 = new Button(curActivity);
                                        btnF1.setLayoutParams(btnParam);
                                        btnF1.setTag(myDB.TOTAL_PAGES);
                                        btnF1.setText(">>");
                                        btnF1.setHint("Last Page");

                                        btnF1.setOnClickListener(v -> {
                                            int pos = (int) v.getTag();
                                            RefreshMethod(pos);
                                        });

                                        vwPager.addView(btnF1);
                                    }
                                }
                            } else {
                                vwPager.removeAllViews();
                            }

                            // A new adapter is built for every page. The click handler below uses
                            // this same result list, so each position matches the row that was
                            // shown.
                            objAdapter = new RecyclerAppNoteAdapter(result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerAppNoteAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    AppNote _obj = result.get(position);
                                    if (_obj != null) {
                                        try {
                                            // Tapping a row shows that note's NOTES text in an
                                            // info dialog; closing it needs no further action.
                                            curActivity.dlg.InfoDialog("What's New", _obj.NOTES, new DialogUtils.DialogListenerCallback() {
                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }
                                            });
                                        } catch (Exception e) {
                                            dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {

                                }

                                @Override
                                public void onDeleteClick(View view, int position) {

                                }

                                @Override
                                public void onEditClick(View view, int position) {

                                }
                            });
                            // With an empty page the list is hidden and "No Notes Found!!" is
                            // shown instead.
                            ShowRecords(!result.isEmpty());
                        } catch (Exception e) {
                            // A failure while building the views hides the list, clears the
                            // loading status and shows the error.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
