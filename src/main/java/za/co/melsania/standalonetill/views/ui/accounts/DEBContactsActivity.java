/*
 * Shows the contacts of one debtor account, passed in the launching intent, as a searchable list
 * split into pages, and lets the user add, edit, dial and import them. onCreate creates two
 * database helpers, reads the intent, builds the header, empty view and list controls, then loads
 * page 1. Every load goes through RefreshMethod, which queries ACCDB off the main thread and
 * passes the rows to ShowPagination and a fresh adapter. The fields query and last_page carry the
 * search text and page between loads. The pager buttons, swipe refresh, search key, save callback
 * and import all feed back into RefreshMethod.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerDEBContactAdapter;

/**
 * Finishes with RESULT_OK and a Status extra of "0" when left through back or the power button. It
 * finishes with Status "XX" when a launched activity hands back Status "XX".
 */
public class DEBContactsActivity extends MyAppActivity {

    /**
     * Created in onCreate and closed in onPause and onDestroy. Besides closing, it is used here
     * only to record an app trigger after a contact is saved.
     */
    hubDB myDB;
    /**
     * Runs every contact search, save and delete here. Its PAGE_NUM, TOTAL_PAGES and DBERROR
     * fields are read right after searchDEBContacts returns, so they describe the most recent
     * search.
     */
    private accountDB ACCDB;
    /**
     * Set to this in onCreate. Callbacks and background code use it to reach dlg, setResult and
     * finish.
     */
    private MyAppActivity curActivity;

    /**
     * Search box. Its trimmed text becomes query when the user presses Enter or Search, or when
     * the full keyboard returns.
     */
    private TextInputEditText edtWords;
    private RecyclerView listDoc;
    /**
     * Container the pager buttons are rebuilt into on every load.
     */
    private LinearLayout vwPager;
    TextView txtFooter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View EmptyView;
    private TextView MessageEmpty;
    /**
     * Page requested by the latest RefreshMethod call. Swipe refresh and a successful save reload
     * this page, while a new search or an import goes back to page 1.
     */
    private int last_page = 1;
    /**
     * Rows asked for per page from searchDEBContacts.
     */
    private final int pagemax = 10;
    private TextView txtTotal;

    /**
     * Search text, seeded from the WORD extra. RefreshMethod turns null into an empty string
     * before each search.
     */
    private String query;
    /**
     * Debtor whose contacts are listed. Its CO, Branch and Account scope every search and the
     * import delete, and its Account and DebtorType are copied onto saved contacts.
     */
    private DEBMaster DEB;

    //========================================================================== Ini
    void Out() {
        // Every normal exit returns RESULT_OK with Status "0", so the caller can tell it apart
        // from the "XX" exit sent from launchActivity.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, returnIntent);
        curActivity.finish();
    }

    /**
     * Must run before the load methods, because they read DEB. When the DEBMASTER extra is
     * missing, Out is called and onCreate stops right after this method returns.
     */
    void INI() {
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            if (bundle1.containsKey("WORD")) {
                query = bundle1.getString("WORD");
            }
            if (bundle1.containsKey("DEBMASTER")) {
                // The extra is cast directly, so a value of another type throws
                // ClassCastException, which the catch in onCreate shows as an error.
                this.DEB = (DEBMaster) bundle1.get("DEBMASTER");
            }
        }

        // Out only asks the activity to finish, and execution goes on. That is why the restart
        // check below still runs and why onCreate tests DEB again.
        if (DEB == null) {
            Out();
        }

        // When GENESIS reports that it needs a restart, it is initialised again with the current
        // app id and module before any control loads or queries.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    /**
     * Shows the debtor name in bold in the header, and makes the power button leave through Out.
     */
    void loadHeader_Controls() {
        ImageView btnPower = (ImageView) findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);

        if (DEB != null) {
            txtHeader.setText(Utils.fromHtml("<b>" + DEB.Name + "</b> Contacts"));
        }

        btnPower.setOnClickListener(v -> {
            Out();
        });
    }

    /**
     * Uses the standalone till's R class, not the shared one used for the header, so these ids
     * must exist in that module's layout.
     */
    void loadEmpty_Controls() {
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }

    /**
     * Switches between the list and the empty view. The empty message is reset on every call,
     * whichever branch runs.
     */
    private void ShowRecords(boolean show) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the menu, search box, swipe refresh and list, then starts the first load. ShowRecords
     * uses EmptyView and MessageEmpty when a result arrives, so loadEmpty_Controls must have run
     * before this.
     */
    void loadMain_Controls() {
        ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);

        btnMenu.setOnClickListener(v -> PageOptions());

        edtWords = (TextInputEditText) findViewById(R.id.edtWords);
        listDoc = (RecyclerView) findViewById(R.id.lstEvents);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        vwPager = (LinearLayout) findViewById(R.id.pagePager);
        txtFooter = (TextView) findViewById(R.id.txtFooter);

        // A vertical LinearLayoutManager is set once here. Each load only swaps the adapter.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listDoc.setLayoutManager(mLayoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The swipe spinner is cleared at once because RefreshMethod shows its own status view.
        // The swipe reloads the current page, not page 1.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        // Enter, numpad Enter or Search on key down starts a new search from page 1 and consumes
        // the event. Key up and other keys return false, so the field still handles them itself.
        edtWords.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    // getText on the field may be null. requireNonNull turns that into a
                    // NullPointerException rather than an empty search.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
            }
            return false;
        });

        // Shows the WORD extra, or nothing, before the first load. Setting text this way does not
        // fire the key listener.
        edtWords.setText(query);

        // A tap opens the app's full keyboard. Its SparseArray result holds a code at key 0, a
        // message at key 1 and the typed text at key 2. Code "0" makes the text the new query and
        // reloads from page 1, and any other code shows the message as an error.
        edtWords.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Code = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String NewWord = Utils.Number_Map_String(data, 2);
                        if (Code.equalsIgnoreCase("0")) {
                            edtWords.setText(NewWord);
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable errMessage) {
                        // Errors from the keyboard itself, or from opening it, are shown as
                        // dialogs and leave query unchanged.
                        curActivity.dlg.ErrorDialog(errMessage.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        // First load. query is then the WORD extra or null, and RefreshMethod turns null into an
        // empty search.
        RefreshMethod(1);
        edtWords.requestFocus();
    }

    /**
     * Each helper is closed in its own try, so a failure closing one does not stop the other from
     * closing. Exceptions are dropped.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }

        try {
            if (ACCDB != null) {
                ACCDB.close();
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_debcontacts);

        try {
            curActivity = this;

            myDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);

            Binding();
            INI();
            if (DEB == null) return;
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception ex) {
            // Any exception during setup is shown as an error dialog through the inherited dlg, so
            // it does not crash the activity.
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    //========================================================================== Out
    @Override
    public void onBackPressed() {
        // Back always goes through Out, so the caller gets RESULT_OK with Status "0" rather than
        // the canceled result a plain back would give.
        Out();
    }

    //========================================================================== General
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
        // Both helpers are closed whenever the activity pauses, including when the dial or view
        // intents bring another app to the front.
        super.onPause();
        CloseAllDB();
    }

    /**
     * Builds the footer and the pager from ACCDB.PAGE_NUM and ACCDB.TOTAL_PAGES as the last search
     * left them, so it must be called straight after the search that produced listRecords. With
     * zero pages the footer shows how many rows came back, and the pager is cleared.
     */
    private void ShowPagination(int PageNum, List<DEBContact> listRecords) {
        if (ACCDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + ACCDB.PAGE_NUM + "/" + ACCDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            // One set of wrap-content params with 5-pixel margins is shared by every button added
            // below.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);

            // A single page gets the footer but no buttons. A PageNum past TOTAL_PAGES also leaves
            // the pager empty after it was cleared.
            if ((ACCDB.TOTAL_PAGES > 0) && (ACCDB.TOTAL_PAGES != 1)) {
                if (PageNum <= ACCDB.TOTAL_PAGES) {
                    // upper_limit is exclusive, so at most one page after the current one gets a
                    // numbered button. On page 3 of 10 the row reads <<, 2, 3, 4, >>.
                    int upper_limit = PageNum + 2;
                    boolean CenterButtonAdded = false;

                    // On page 1 there is no first-page button and no previous button, and the flag
                    // only picks the branch that adds the current-page button. Page 1 of 2 reads
                    // 1, 2, >>.
                    if (PageNum > 1) {
                        //- Start Nav
                        Button firstPage = new Button(curActivity);
                        firstPage.setLayoutParams(lp);
                        // Each button carries its target page in its tag. The click handler reads
                        // the tag back as an Integer and loads that page.
                        firstPage.setTag(1);
                        firstPage.setText("<<");
                        firstPage.setHint("First Page");
                        firstPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(firstPage);

                        //- PageNum-1
                        for (int i = PageNum - 1; i < PageNum; i++) {
                            if (i > 0) {
                                Button subPage = new Button(curActivity);
                                subPage.setLayoutParams(lp);
                                subPage.setTag(i);
                                subPage.setText(String.valueOf(i));
                                subPage.setHint("Page " + i);
                                subPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                                vwPager.addView(subPage);
                            }
                        }
                    } else {
                        CenterButtonAdded = true;
                    }

                    //- Current page
                    if (!CenterButtonAdded) {
                        if (PageNum == ACCDB.TOTAL_PAGES) {
                            Button b = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            b.setLayoutParams(lp);
                            b.setTag(PageNum);
                            b.setText(String.valueOf(PageNum));
                            b.setHint("Page " + PageNum);
                            vwPager.addView(b);
                        } else {
                            Button b = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            b.setLayoutParams(lp);
                            b.setTag(PageNum);
                            b.setText(String.valueOf(PageNum));
                            b.setHint("Page " + PageNum);
                            vwPager.addView(b);
                        }
                    } else {
                        Button b = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        b.setLayoutParams(lp);
                        b.setTag(PageNum);
                        b.setText(String.valueOf(PageNum));
                        b.setHint("Page " + PageNum);
                        vwPager.addView(b);
                    }

                    // Pages beyond TOTAL_PAGES are skipped, so on the last page no next button
                    // appears.
                    for (int i = PageNum + 1; i < upper_limit; i++) {
                        if (i <= ACCDB.TOTAL_PAGES) {
                            Button subPage = new Button(curActivity);
                            subPage.setLayoutParams(lp);
                            subPage.setTag(i);
                            subPage.setText(String.valueOf(i));
                            subPage.setHint("Page " + i);
                            subPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(subPage);
                        }
                    }

                    // The last-page button is tagged with TOTAL_PAGES when it is built, and it is
                    // left out on the last page. Page 10 of 10 reads <<, 9, 10.
                    if (PageNum < ACCDB.TOTAL_PAGES) {
                        //- End Nav
                        Button firstPage = new Button(curActivity);
                        firstPage.setLayoutParams(lp);
                        firstPage.setTag(ACCDB.TOTAL_PAGES);
                        firstPage.setText(">>");
                        firstPage.setHint("Last Page");
                        firstPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(firstPage);
                    }
                }
            }
        } else {
            // With zero pages the footer counts only the rows this search returned.
            txtFooter.setText(Utils.fromHtml("Records <b>" + listRecords.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Stores the requested page, runs searchDEBContacts on the io scheduler and handles the rows
     * on the main thread. Each call builds a new pager, adapter and click listener over that
     * call's list, so nothing from an earlier page is reused.
     */
    private void RefreshMethod(int pageNum) {
        last_page = pageNum;
        // Keeps a null query, for example when no WORD extra was given, out of the search call.
        if (query == null) {
            query = "";
        }

        // The status view is hidden at the end of onNext, whether or not the row handling threw.
        dlg.StatusView(true, "Loading Records...");

        // page is copied into a final local, so the background search and the pager both use the
        // page asked for by this call even if last_page changes before the result arrives.
        final int page = last_page;
        // DEB's CO, Branch and Account limit the search to this debtor. query filters the rows,
        // and page with pagemax picks the slice.
        Observable.fromCallable(() -> ACCDB.searchDEBContacts(DEB.CO, DEB.Branch, DEB.Account, query, page, pagemax))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DEBContact>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<DEBContact> listRecords) {
                        try {
                            // The pager is built first, while ACCDB's page counters still belong
                            // to this search.
                            ShowPagination(page, listRecords);

                            RecyclerDEBContactAdapter vAdapter = new RecyclerDEBContactAdapter(ACCDB, true, listRecords);
                            listDoc.setAdapter(vAdapter);
                            vAdapter.setOnClickListener(new RecyclerDEBContactAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // position indexes into listRecords as captured from this
                                    // result, the same list the adapter was given.
                                    DEBContact OBJ = listRecords.get(position);
                                    if (OBJ != null) {
                                        try {
                                            Record_Options(OBJ);
                                        } catch (Exception ex) {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {
                                }

                                @Override
                                public void onEditClick(View view, int position) {
                                    // The edit action opens the edit dialog filled from this
                                    // contact. Saving there writes onto this same object.
                                    DEBContact OBJ = listRecords.get(position);
                                    if (OBJ != null) {
                                        try {
                                            EditItem(OBJ);
                                        } catch (Exception ex) {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onDeleteClick(View view, int position) {

                                }

                                // Opens the dialer with the contact's cellphone filled in.
                                // ACTION_DIAL does not place the call. The intent goes through
                                // launchActivity, so any result comes back to that callback.
                                @Override
                                public void onClick01(View view, DEBContact OBJ) {
                                    if (OBJ != null) {
                                        try {
                                            Uri number = Uri.parse("tel:" + OBJ.CELLPHONE);
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                                            launchActivity.launch(callIntent);
                                        } catch (Exception ex) {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }

                                // Builds a web URI from the cellphone after
                                // Utils.normalizePhoneNumber and opens it with ACTION_VIEW, also
                                // through launchActivity. A failure to build or launch it is shown
                                // as an error.
                                @Override
                                public void onClick02(View view, DEBContact OBJ) {
                                    if (OBJ != null) {
                                        try {
                                            String uri = "https://wa.me/" + Utils.normalizePhoneNumber(OBJ.CELLPHONE, "27");
                                            Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                            launchActivity.launch(callIntent);
                                        } catch (Exception ex) {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onClick03(View view, DEBContact OBJ) {

                                }

                                @Override
                                public void onClick04(View view, DEBContact OBJ) {

                                }

                                @Override
                                public void onClick05(View view, DEBContact OBJ) {

                                }
                            });

                            // The empty view replaces the list when this page returned no rows. A
                            // non-empty DBERROR left by the search is shown on top of whatever was
                            // drawn.
                            ShowRecords(!listRecords.isEmpty());
                            if (!ACCDB.DBERROR.isEmpty()) {
                                dlg.ErrorDialog(ACCDB.DBERROR);
                            }
                        } catch (Exception ex) {
                            // A failure while drawing hides the list and shows the message.
                            // StatusView is hidden again after the catch either way.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(ex.getMessage());
                        }
                        dlg.StatusView(false, "");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed search shows only the error dialog and leaves the previous list
                        // and pager in place.
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens a dialog at the top of the screen to edit OBJ, or to create a contact when OBJ is
     * null. Each text field opens the full keyboard on tap and takes the returned text when the
     * code is "0". Saving copies the fields onto OBJ or onto a new DEBContact, calls
     * ACCDB.updateDEBContact off the main thread, records an app trigger, and on success reloads
     * the current page.
     */
    void EditItem(DEBContact OBJ) {
        try {
            final GenesisDialog dlgEditItem = new GenesisDialog(curActivity, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dlgEditItem.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_debcontact);
            final TextView title = (TextView) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.title);
            final ImageButton btnClose = (ImageButton) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            final Button button = (Button) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.button);

            // Every text field below follows the same keyboard pattern. Code "0" at key 0 takes
            // the text at key 2, and any other code shows the message at key 1.
            final TextInputEditText txtDebTitle = (TextInputEditText) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.txtDebTitle);
            txtDebTitle.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDebTitle, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String Code = Utils.Number_Map_String(data, 0);
                            String Message = Utils.Number_Map_String(data, 1);
                            String NewWord = Utils.Number_Map_String(data, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtDebTitle.setText(NewWord);
                                txtDebTitle.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable errMessage) {
                            curActivity.dlg.ErrorDialog(errMessage.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            final TextInputEditText txtName = (TextInputEditText) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.txtName);
            final TextInputEditText txtSurname = (TextInputEditText) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.txtSurname);
            txtSurname.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSurname, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String Code = Utils.Number_Map_String(data, 0);
                            String Message = Utils.Number_Map_String(data, 1);
                            String NewWord = Utils.Number_Map_String(data, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtSurname.setText(NewWord);
                                txtSurname.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable errMessage) {
                            curActivity.dlg.ErrorDialog(errMessage.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            final TextInputEditText txtDesignation = (TextInputEditText) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.txtDesignation);
            txtDesignation.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDesignation, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String Code = Utils.Number_Map_String(data, 0);
                            String Message = Utils.Number_Map_String(data, 1);
                            String NewWord = Utils.Number_Map_String(data, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtDesignation.setText(NewWord);
                                txtDesignation.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable errMessage) {
                            curActivity.dlg.ErrorDialog(errMessage.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            final TextInputEditText txtCellNo = (TextInputEditText) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.txtCellNo);
            txtCellNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCellNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String Code = Utils.Number_Map_String(data, 0);
                            String Message = Utils.Number_Map_String(data, 1);
                            String NewWord = Utils.Number_Map_String(data, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtCellNo.setText(NewWord);
                                txtCellNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable errMessage) {
                            curActivity.dlg.ErrorDialog(errMessage.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            final TextInputEditText txtEmail = (TextInputEditText) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.txtEmail);
            txtEmail.setOnClickListener(v -> {
                try {
                    // Unlike the other fields, the email field passes false as the keyboard's
                    // third argument.
                    Utils.OpenFullKeyboard(curActivity, txtEmail, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String Code = Utils.Number_Map_String(data, 0);
                            String Message = Utils.Number_Map_String(data, 1);
                            String NewWord = Utils.Number_Map_String(data, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtEmail.setText(NewWord);
                                txtEmail.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable errMessage) {
                            curActivity.dlg.ErrorDialog(errMessage.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            final Switch swtAllowMailOTP = (Switch) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.swtAllowMailOTP);
            final Switch swtAllowMailInv = (Switch) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.swtAllowMailInv);
            final Switch swtAllowMailStmt = (Switch) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.swtAllowMailStmt);

            final Switch swtAllowSMSOTP = (Switch) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.swtAllowSMSOTP);
            final Switch swtAllowSMSMarketing = (Switch) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.swtAllowSMSMarketing);

            final Switch swtWhatsAppStmt = (Switch) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.swtWhatsAppStmt);
            final Switch swtWhatsAppMarketing = (Switch) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.swtWhatsAppMarketing);
            final Switch swtWhatsAppOTP = (Switch) dlgEditItem.findViewById(za.co.melsania.standalonetill.R.id.swtWhatsAppOTP);

            // For a new contact, accepting a name opens the cellphone keyboard next, so a new
            // entry goes name, then cellphone.
            txtName.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String Code = Utils.Number_Map_String(data, 0);
                            String Message = Utils.Number_Map_String(data, 1);
                            String NewWord = Utils.Number_Map_String(data, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtName.setText(NewWord);
                                txtName.requestFocus();
                                if (OBJ == null) {
                                    txtCellNo.performClick();
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable errMessage) {
                            curActivity.dlg.ErrorDialog(errMessage.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            btnClose.setOnClickListener(v -> dlgEditItem.dismiss());

            // Existing contacts fill every field. Each flag is compared with equalsIgnoreCase, so
            // each flag must be non-null, and only "Y" in any case turns a switch on.
            if (OBJ != null) {
                txtDebTitle.setText(OBJ.TITLE);
                txtName.setText(OBJ.Name);
                txtSurname.setText(OBJ.SURNAME);
                txtDesignation.setText(OBJ.DESIGNATION);
                txtCellNo.setText(OBJ.CELLPHONE);
                txtEmail.setText(OBJ.EMAIL);

                swtAllowMailOTP.setChecked(OBJ.MailOTP.equalsIgnoreCase("Y"));
                swtAllowMailInv.setChecked(OBJ.MailInv.equalsIgnoreCase("Y"));
                swtAllowMailStmt.setChecked(OBJ.MailStmt.equalsIgnoreCase("Y"));

                swtAllowSMSOTP.setChecked(OBJ.SMSOTP.equalsIgnoreCase("Y"));
                swtAllowSMSMarketing.setChecked(OBJ.SMSMarketing.equalsIgnoreCase("Y"));

                swtWhatsAppStmt.setChecked(OBJ.WhatsAppStmt.equalsIgnoreCase("Y"));
                swtWhatsAppMarketing.setChecked(OBJ.WhatsAppMarketing.equalsIgnoreCase("Y"));
                swtWhatsAppOTP.setChecked(OBJ.WhatsAppOTP.equalsIgnoreCase("Y"));
            }

            button.setOnClickListener(v -> {
                // Edits are written straight onto the OBJ passed in, the same object held in the
                // current page's list. A new contact starts from a fresh DEBContact.
                DEBContact O = OBJ;
                if (O == null) {
                    O = new DEBContact();
                }
                // A blank status becomes "A", and a non-empty status is kept. Status must not be
                // null here.
                if (O.Status.isEmpty()) {
                    O.Status = "A";
                }

                // CO and Branch come from GENESIS.CurrentProfile and SHARE_BRANCH.SHDEB, while
                // Account and DebtorType come from DEB further down.
                O.CO = GENESIS.CurrentProfile.CO;
                O.Branch = GENESIS.SHARE_BRANCH.SHDEB;

                O.TITLE = Objects.requireNonNull(txtDebTitle.getText()).toString();
                O.Name = Objects.requireNonNull(txtName.getText()).toString();
                O.SURNAME = Objects.requireNonNull(txtSurname.getText()).toString();
                O.DESIGNATION = Objects.requireNonNull(txtDesignation.getText()).toString();
                O.CELLPHONE = Objects.requireNonNull(txtCellNo.getText()).toString();
                O.EMAIL = Objects.requireNonNull(txtEmail.getText()).toString();

                // Each switch is saved back as "Y" or "N", the form the prefill code above reads.
                O.MailStmt = swtAllowMailStmt.isChecked() ? "Y" : "N";
                O.MailInv = swtAllowMailInv.isChecked() ? "Y" : "N";
                O.MailOTP = swtAllowMailOTP.isChecked() ? "Y" : "N";

                O.SMSOTP = swtAllowSMSOTP.isChecked() ? "Y" : "N";
                O.SMSMarketing = swtAllowSMSMarketing.isChecked() ? "Y" : "N";

                O.WhatsAppMarketing = swtWhatsAppMarketing.isChecked() ? "Y" : "N";
                O.WhatsAppStmt = swtWhatsAppStmt.isChecked() ? "Y" : "N";
                O.WhatsAppOTP = swtWhatsAppOTP.isChecked() ? "Y" : "N";

                O.Account = DEB.Account;
                O.DEBTORTYPE = DEB.DebtorType;

                // The account, taken from DEB, is checked before the name. On a failed check the
                // dialog stays open so the user can fix the entry.
                if (O.Account.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Number is required");
                } else if (O.Name.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Name is required");
                } else {
                    curActivity.dlg.StatusView(true, "Please Wait...");

                    // A separate variable is needed because the lambda below captures it, and the
                    // previous one was reassigned when a new contact was created.
                    DEBContact O1 = O;
                    // The callable never throws. Success puts "0" and "Done" at keys 0 and 1,
                    // while a false return or an exception puts "EX" and a message, so onNext
                    // always gets one result.
                    Observable.fromCallable(() -> {
                        SparseArray<String> Result = new SparseArray<>();
                        try {
                            // The app trigger is recorded only after updateDEBContact returns
                            // true. The contact's recID is passed as text.
                            if (ACCDB.updateDEBContact(O1)) {
                                //- Record app trigger
                                myDB.createAppTrigger(O1.CO, O1.Branch, "DEBCONTACT", "UPDATE", "", O1.Account, "", "", "", String.valueOf(O1.recID), "");

                                Result.append(0, "0");
                                Result.append(1, "Done");
                            } else {
                                Result.append(0, "EX");
                                Result.append(1, "Failed To Update Debtor!");
                            }
                        } catch (Exception e) {
                            Result.append(0, "EX");
                            Result.append(1, e.getMessage());
                        }
                        return Result;
                    })
                            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> result) {
                                    // The status is hidden first on every result. An empty code or
                                    // a code other than "0" shows the message. Code "0" reloads
                                    // the page last shown before server work is registered under
                                    // the current app id.
                                    curActivity.dlg.StatusView(false, "");
                                    try {
                                        String Code = Utils.Number_Map_String(result, 0);
                                        String Message = Utils.Number_Map_String(result, 1);
                                        if (Code.isEmpty()) {
                                            curActivity.dlg.ErrorDialog(Message);
                                        } else {
                                            if (Code.equalsIgnoreCase("0")) {
                                                try {
                                                    RefreshMethod(last_page);

                                                    //- Register one-time server work
                                                    Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                                } catch (Exception ex) {
                                                    ex.fillInStackTrace();
                                                }
                                            } else {
                                                curActivity.dlg.ErrorDialog(Message);
                                            }
                                        }

                                    } catch (Exception ex) {
                                        curActivity.dlg.ErrorDialog(ex.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                    // The dialog closes as soon as the save starts, before its result arrives. Any
                    // later error appears as a separate dialog.
                    dlgEditItem.dismiss();
                }
            });

            if (OBJ != null) {
                // The title shows the contact's name when editing and a fixed heading for a new
                // contact.
                title.setText(Utils.fromHtml("Edit Contact: " + OBJ.Name));
            } else {
                title.setText(Utils.fromHtml("New Contact"));
            }

            dlgEditItem.show();
            // A new contact starts by opening the name keyboard once the dialog is shown.
            if (OBJ == null) {
                txtName.performClick();
            }
        } catch (Exception ex) {
            // Setup errors hide any status view that was open and show the message.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    protected void Record_Options(DEBContact OBJ) {

    }

    /**
     * Reuses the generic four-button task dialog. It hides the last two buttons, ties the first to
     * a new contact and the second to an import, and each button closes the menu before acting.
     */
    protected void PageOptions() {
        try {
            final GenesisDialog dlgView = new GenesisDialog(curActivity, Gravity.CENTER);
            dlgView.setContentView(R.layout.dlg_profile_tasks);
            final TextView title = (TextView) dlgView.findViewById(R.id.title);
            final ImageButton btnClose = (ImageButton) dlgView.findViewById(R.id.btnClose);
            final Button btn1 = (Button) dlgView.findViewById(R.id.btn1);
            final Button btn2 = (Button) dlgView.findViewById(R.id.btn2);
            final Button btn3 = (Button) dlgView.findViewById(R.id.btn3);
            final Button btn4 = (Button) dlgView.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New Contact"));
            btn2.setText(Utils.fromHtml("Import Contacts"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            btn1.setOnClickListener(v -> {
                dlgView.dismiss();
                EditItem(null);
            });

            btn2.setOnClickListener(v -> {
                dlgView.dismiss();
                actImportRecord();
            });
            btnClose.setOnClickListener(v -> dlgView.dismiss());

            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dlgView.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Replaces this debtor's local contacts with the server's. A callable on the io scheduler
     * checks registration and network, counts the matching server rows, deletes the local rows
     * when the count worked, then fetches and saves each page. The main thread shows the summary
     * and reloads page 1 when it is dismissed. Failures come back as code "E-0006", or "X" for
     * server messages, each with a message.
     */
    void actImportRecord() {
        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                        SparseArray<String> Result = new SparseArray<>();
                        try {
                            // An unregistered app, meaning no current profile, stops before any
                            // server or database call.
                            if (GENESIS.CurrentProfile == null) {
                                Result.put(0, "E-0006");
                                Result.put(1, "Sorry, App is Not Registered!");
                            } else {
                                // The previous value is kept so it can be put back once the page
                                // loop ends.
                                String API_LICENSE_SKIP = GENESIS.API_LICENSE_SKIP;
                                GENESIS.API_LICENSE_SKIP = "Y";

                                // The profile's CO and BRANCH are upper-cased. They narrow the
                                // server query only when both are non-empty, and they fill in rows
                                // that come back without a CO.
                                String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                                String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                                StringBuilder MessageBuilder = new StringBuilder();
                                StringBuilder ErrorBuilder = new StringBuilder();

                                try {
                                    Date CurrentDate = new Date();
                                    JsonArray selectResults;
                                    JsonObject responseJSON;
                                    int TotalRecords = 0;
                                    int TotalPages = 0;
                                    boolean CountDone = false;

                                    Utils.IncrementDay(CurrentDate, -7);

                                    // Without a network connection nothing is counted or deleted,
                                    // and the result carries "E-0006" with a no-network message.
                                    if (Utils.isNetworkConnected(curActivity)) {
                                        try {
                                            String SQL_STRING;
                                            // The server query is always limited to DEB's account.
                                            // The CO and BRANCH filter is added only when both
                                            // profile values are set.
                                            String condition = " WHERE [ACCOUNT]=" + Utils.QuotedStr(DEB.Account);
                                            if ((!CO.isEmpty()) && (!BRANCH.isEmpty())) {
                                                condition = condition + " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";
                                            }

                                            //- Get Total Records At Server
                                            SQL_STRING = "SELECT COUNT([RecID]) AS 'TOT'  " +
                                                    " FROM [DEBCONTACTS] WITH(NOLOCK)" + condition;
                                            // Only a response whose CODE is "0" and whose RESULT
                                            // is an array counts as a successful count. TOT is
                                            // read from the last row returned.
                                            responseJSON = GENESIS.connection.GetSQLResultJson(SQL_STRING, "T");
                                            if (responseJSON != null) {
                                                if (Utils.JSON_String(responseJSON, "CODE").equalsIgnoreCase("0")) {
                                                    if (responseJSON.get("RESULT") instanceof JsonArray) {
                                                        CountDone = true;
                                                        selectResults = responseJSON.getAsJsonArray("RESULT");
                                                        for (int n = 0; n < selectResults.size(); n++) {
                                                            JsonObject curJSons = selectResults.get(n).getAsJsonObject();
                                                            if (curJSons != null) {
                                                                TotalRecords = Utils.JSON_Int(curJSons, "TOT");
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // The server count is split into pages of 1000 rows,
                                            // rounding up: 2,350 contacts give ceil(2.35) = 3
                                            // pages of 1000, 1000 and 350 rows. A count of 0 gives
                                            // 0 pages, so the loop below does not run and the
                                            // result reads as nothing found. A count query that
                                            // fails deletes nothing and is reported as an error.
                                            final int page_size = 1000;
                                            TotalPages = (int) Math.ceil((double) TotalRecords / (double) page_size);

                                            // When the count worked, the local delete runs before
                                            // any page is fetched and uses DEB's own CO and
                                            // Branch, not the upper-cased profile values sent to
                                            // the server. A failed count falls back to a fixed
                                            // message when the server gave none.
                                            if (!CountDone) {
                                                String countError = (responseJSON == null) ? "" : Utils.JSON_String(responseJSON, "MESSAGE");
                                                ErrorBuilder.append(countError.isEmpty() ? "Failed To Count Debtor Contacts At Server!" : countError);
                                                TotalPages = 0;
                                            } else {
                                                //- Delete Local
                                                ACCDB.deleteDEBContact(DEB.CO, DEB.Branch, DEB.Account);
                                            }

                                            //- Import Records
                                            for (int i = 1; i <= TotalPages; i++) {
                                                // The progress text shows the page being fetched out
                                                // of TotalPages, with the page size.
                                                curActivity.dlg.StatusView(true, "Importing <strong>Debtor Contacts[" + i + "/" + TotalPages + "]*" + page_size + "</strong>...");

                                                // Pages are ordered by RECID and read with OFFSET
                                                // (i-1)*1000 and FETCH NEXT 1000, so page 2 covers
                                                // rows 1001 to 2000 in that order.
                                                SQL_STRING = "SELECT [CO], [BRANCH], [DEBTORTYPE], [ACCOUNT], [TITLE], [NAME], [SURNAME], [BIRTHDAY], [DESIGNATION], [RESTELCODE1], [RESTELPHONE1], [RESTELCODE2], [RESTELPHONE2], [BIZTELCODE1], [BIZTELPHONE1], [CELLPHONE], [BIZFAXCODE1], [BIZFAX], [DEPARTMENT], [EMAIL], [WEBSITE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [TELPHONE], [FAX], [MAILSTMT], [MAILINV], [MAILOTP], [SMSOTP], [STATUS], [PRTYSEQ], [SMSTXANS], [SMSMARKETING], [WHATSAPPSTMT], [WHATSAPPTXANS], [WHATSAPPOTP], [WHATSAPPMARKETING]  " +
                                                        " FROM [DEBCONTACTS] WITH(NOLOCK)" + condition + " ORDER BY [RECID] " +
                                                        " OFFSET (" + i + "-1)*" + page_size + " ROWS FETCH NEXT " + page_size + " ROWS ONLY;";

                                                responseJSON = GENESIS.connection.GetSQLResultJson(SQL_STRING, "T");
                                                if (responseJSON != null) {
                                                    if (Utils.JSON_String(responseJSON, "CODE").equalsIgnoreCase("0")) {
                                                        if (responseJSON.get("RESULT") instanceof JsonArray) {
                                                            selectResults = responseJSON.getAsJsonArray("RESULT");
                                                            for (int n = 0; n < selectResults.size(); n++) {
                                                                JsonObject curJSons = selectResults.get(n).getAsJsonObject();
                                                                if (curJSons != null) {
                                                                    DEBContact impOBJ = JSONObjectConvert.JSON2DEBCONTACT(curJSons);
                                                                    // Rows with an empty Account are skipped. Rows with
                                                                    // an empty CO take the profile's CO and BRANCH
                                                                    // before being saved through updateDEBContact.
                                                                    if (!impOBJ.Account.isEmpty()) {
                                                                        if (impOBJ.CO.isEmpty()) {
                                                                            impOBJ.CO = CO;
                                                                            impOBJ.Branch = BRANCH;
                                                                        }

                                                                        ACCDB.updateDEBContact(impOBJ);
                                                                    }
                                                                }
                                                            }
                                                            // One summary line is added per fetched page. It
                                                            // counts every row returned, including any skipped
                                                            // for a blank account.
                                                            MessageBuilder.append("Debtor Contacts <strong>").append(selectResults.size()).append("</strong> Imported!").append("<br/>");
                                                        }
                                                    } else {
                                                        // A page whose CODE is not "0" adds the server
                                                        // MESSAGE to the errors, while a null response adds
                                                        // nothing.
                                                        ErrorBuilder.append(Utils.JSON_String(responseJSON, "MESSAGE"));
                                                    }
                                                }
                                            }

                                            GENESIS.API_LICENSE_SKIP = API_LICENSE_SKIP;

                                            // Any collected error turns the whole result into code
                                            // "X", even when some pages were imported. With no
                                            // errors and no page lines, the result reads as
                                            // nothing found.
                                            if (ErrorBuilder.toString().isEmpty()) {
                                                Result.put(0, "0");
                                                if (MessageBuilder.toString().isEmpty()) {
                                                    Result.put(1, "Done, nothing Found To Imported");
                                                } else {
                                                    Result.put(1, MessageBuilder.toString());
                                                }
                                            } else {
                                                Result.put(0, "X");
                                                Result.put(1, ErrorBuilder.toString());
                                            }
                                        } catch (Exception ex) {
                                            // Exceptions at each level become "E-0006" with the
                                            // exception message. An empty string is also put at
                                            // key 2.
                                            ex.fillInStackTrace();
                                            Result.put(0, "E-0006");
                                            Result.put(1, ex.getMessage());
                                            Result.put(2, "");
                                        }
                                    } else {
                                        Result.put(0, "E-0006");
                                        Result.put(1, "Sorry, No Network Connection Found!");
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                    Result.put(0, "E-0006");
                                    Result.put(1, e.getMessage());
                                    Result.put(2, "");
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            Result.put(0, "E-0006");
                            Result.put(1, e.getMessage());
                            Result.put(2, "");
                        }
                        return Result;
                    }
            )
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> result) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                String Code = Utils.Number_Map_String(result, 0);
                                String Message = Utils.Number_Map_String(result, 1);
                                if (Code.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(Message);
                                } else {
                                    if (Code.equalsIgnoreCase("0")) {
                                        curActivity.dlg.SuccessDialog(Message, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                RefreshMethod(1);
                                            }

                                            @Override
                                            public void onError(Throwable err) {
                                                RefreshMethod(1);
                                            }
                                        });
                                    } else {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                }
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // A failure outside the callable's own catches shows only the error
                            // dialog.
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Receives results from activities started here, including the dialer and view intents. It is
     * registered in a field initializer, which meets the AndroidX rule that launchers are
     * registered before the activity starts.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK with a non-null data intent is read. A canceled result, or
                    // one without data, is ignored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            // Missing extras leave empty strings. When both are present, MSG is
                            // read after Message and replaces it.
                            String Text = "", Status = "", Message = "";
                            if (bundle != null) {
                                if (bundle.containsKey("Text")) {
                                    Text = bundle.getString("Text");
                                }
                                if (bundle.containsKey("Status")) {
                                    Status = bundle.getString("Status");
                                }
                                if (bundle.containsKey("Message")) {
                                    Message = bundle.getString("Message");
                                }
                                if (bundle.containsKey("MSG")) {
                                    Message = bundle.getString("MSG");
                                }
                            }

                            // Status "0" or "1" shows a non-empty Message as success or error.
                            // "XX" finishes this activity and passes "XX" on to its own caller.
                            // Any other status does nothing.
                            switch (Objects.requireNonNull(Status).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        dlg.SuccessDialog(Message);
                                    }
                                    break;
                                case "XX":
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("Status", "XX");
                                    returnIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                    curActivity.finish();
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        dlg.ErrorDialog(Message);
                                    }
                                    break;
                            }
                        }
                    }
                }
            });

}
