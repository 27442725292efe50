/*
 * Lists order and quotation headers from the local document database ten per page and lets the
 * user act on one: view its lines, delete it, set it for invoicing, print a slip or its payments,
 * open a PDF, or queue it for email or WhatsApp. RefreshMethod reads the word, date and type
 * filters, queries documentDB on an RxJava IO thread and rebuilds the list and page buttons on the
 * main thread. Row actions open DocOptions or PrintOptions, whose outcomes return through
 * ActionListenerCallback with a SparseArray holding a code at index 0, where "0" is success, and a
 * message at index 1. Slip printing fills the shared mySlips map in a background step and then
 * hands it to PrintLoop. onCreateView must create the database helpers and the dialog helper
 * before any of this runs, and onPause and onDestroy close the databases.
 */
package za.co.melsania.standalonetill.views.ui.docs;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static za.co.melsania.genesissystems.GENESIS.PDF_DIR;
import static za.co.melsania.genesissystems.control.Utils.Number_Map_String;
import static za.co.melsania.genesissystems.control.Utils.OpenDatePicker;
import static za.co.melsania.genesissystems.control.Utils.OpenFullKeyboard;
import static za.co.melsania.genesissystems.control.Utils.RegisterMailWork;
import static za.co.melsania.genesissystems.control.Utils.String2Date;
import static za.co.melsania.genesissystems.control.Utils.fromHtml;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerPOSConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerDOCHeadersAdapter;

/**
 * Expects to be hosted by a MyAppActivity, because every dialog and status message goes through
 * that activity's dlg field. Without such a host, onCreateView shows a toast and leaves the
 * controls unwired.
 */
public class OrdersFragment extends Fragment {
    String queryDate;
    /**
     * last_page is the page most recently requested from RefreshMethod, so that swipe-refresh,
     * delete and set-for-invoicing reload the same page. page_max is the page size passed to the
     * search, ten headers per page.
     */
    int last_page=1, page_max = 10, print_line = 0;
    private final ServerPOSConnection serverPOSConnection = new ServerPOSConnection();
    /**
     * Holds the slips to print, keyed by job id. PrintingSale and PrintingPayments clear and
     * refill it on a background thread, then PrintLoop reads it on the main thread. One print run
     * therefore overwrites the slips of the run before it.
     */
    final HashMap<String,StringBuilder> mySlips = new HashMap<>();
    private MyPrinter myPrinter;
    /**
     * Printer device text read from entry 30 of GENESIS.SYSTEM_SETTINGS in onCreateView. It is
     * passed unchanged to slip building and to PrintUtil.PrintJobs.
     */
    private String PRINTER_DEVICE = "";
    /**
     * Helpers created in onCreateView and closed by CloseAllDB. mDB handles branches, tills, sales
     * reps and triggers; STKDB is only passed into slip building; ACCDB loads the debtor record
     * for PDFs and messages.
     */
    hubDB mDB;
    stockDB STKDB;
    accountDB ACCDB;
    /**
     * True when entry 40 of GENESIS.SYSTEM_SETTINGS is "Y". PrintLoop then shows a "Please Cut The
     * Receipt" dialog after a successful print and reports back only once that dialog closes.
     */
    private boolean ASK_TO_CUT_SLIP;

    //Variables
    private View EmptyView;
    private TextView MessageEmpty;
    private RecyclerView listDoc;
    RecyclerDOCHeadersAdapter objAdapter;
    private TextInputEditText edtWords,edtDate;
    private Spinner spTypes;
    private LinearLayout vwPager;
    TextView txtFooter;
    /**
     * The host activity, cast in onCreateView. Its dlg field is replaced there with a new
     * DialogUtils, and every status view, error dialog and success dialog in this fragment uses
     * that instance.
     */
    private MyAppActivity curActivity;
    documentDB myDB;
    LOCAL_SESSION session;
    /**
     * query is the search text last committed by the Enter key, the keyboard dialog, a date pick
     * or a spinner change. It stays null until the first commit; RefreshMethod turns null into "".
     * queryType and queryDate are re-read from the controls on every refresh.
     */
    String query, queryType = "";
    private SwipeRefreshLayout swipeRefreshLayout;

    public OrdersFragment() {
        // Required empty public constructor
    }

    /**
     * Pops this fragment off the parent fragment manager's back stack. It is used by the power
     * button in the header.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View v) {
        ImageView btnPower = v.findViewById(R.id.btnPower);
        TextView txtHeader = v.findViewById(R.id.txtHeader);
        // The activity title is set in onCreateView with an HTML entity ("Orders &amp;
        // Quotations"). fromHtml turns it into a plain ampersand, so the title must be set before
        // this method runs.
        txtHeader.setText(fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v1 -> {
            Out();
        });
    }

    void loadEmpty_Controls(View v) {
        EmptyView = v.findViewById(R.id.EmptyForm);
        MessageEmpty = v.findViewById(R.id.txtEmpty);
    }

    /**
     * Clears the word and date filters and the stored query, moves the type spinner back to its
     * first entry and reloads page 1. Any exception is swallowed, so a reset that fails part way
     * leaves the controls partly cleared without a message.
     */
    protected void ResetSearch() {
        try {
            edtWords.setText("");
            query = "";
            edtDate.setText("");
            // Moving the spinner from another entry fires its listener, which already runs a
            // search. The explicit RefreshMethod(1) below covers the case where the spinner was
            // already on entry 0 and so does not fire.
            spTypes.setSelection(0);
            RefreshMethod(1);
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Finds the search controls, list, pager and footer in the inflated layout and wires their
     * listeners. Each listener funnels into RefreshMethod. The listeners call RefreshMethod, which
     * uses myDB and curActivity.dlg, so onCreateView creates both before calling this method.
     */
    void loadMain_Controls(View v) {
        try {
            Button btnReset = v.findViewById(za.co.melsania.standalonetill.R.id.btnReset);
            btnReset.setOnClickListener(view -> {
                ResetSearch();
            });
            edtWords = v.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc = v.findViewById(R.id.lstEvents);
            swipeRefreshLayout  = v.findViewById(R.id.swiperefresh);
            vwPager = v.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = v.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);
            edtDate = v.findViewById(za.co.melsania.standalonetill.R.id.edtDate);
            spTypes = v.findViewById(za.co.melsania.standalonetill.R.id.spTypes);
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());
            // A swipe reloads the page currently shown, not page 1. The spinner is turned off at
            // once because RefreshMethod shows its own "Loading Records..." status view.
            swipeRefreshLayout.setOnRefreshListener(() ->
            {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // Only the key-down half of Enter, numpad Enter or Search runs a search, so one key
            // press gives one query. Returning true consumes the key so the field does not also
            // act on it; every other key passes through.
            edtWords.setOnKeyListener((v1, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)|| (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                    // A new search always starts again on page 1, because the old page number may
                    // be beyond the last page of the new result.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;

            });

            // query is still null on first creation, so the field starts empty. On a later view
            // creation it shows the last committed search.
            edtWords.setText(query);
            edtWords.setOnClickListener(view -> {
                try {
                    // Opens the app's full-screen keyboard. Its result array carries an error code
                    // at index 0, an error text at index 1 and the typed text at index 2. Only
                    // code "0" is taken as success.
                    OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String errCode = Number_Map_String(results, 0);
                            String errText = Number_Map_String(results, 1);
                            String strResults = Number_Map_String(results, 2);
                            // On success the typed text becomes both the field content and the
                            // committed query before page 1 is loaded. On any other code the field
                            // is left unchanged and the error text is shown.
                            if (errCode.equalsIgnoreCase("0")) {
                                edtWords.setText(strResults);
                                query = strResults;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(errText);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });

                }
                catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtDate.setOnClickListener(view -> {
                try {
                    // The current box text is parsed with the "yyyy/MM/dd" pattern to seed the
                    // picker. That is the same text RefreshMethod later sends as the TranDate
                    // filter, so the picker result must keep that form.
                    Date last = String2Date("yyyy/MM/dd", Objects.requireNonNull(edtDate.getText()).toString());
                    OpenDatePicker(curActivity,Objects.requireNonNull(edtDate.getHint()).toString(),"", last, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String errCode = Number_Map_String(results, 0);
                            String errText = Number_Map_String(results, 1);
                            String strResults = Number_Map_String(results, 2);
                            if (errCode.equalsIgnoreCase("0")) {
                                // A date pick also commits whatever is in the word field, so text
                                // typed but never submitted with Enter becomes part of this
                                // search.
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                edtDate.setText(strResults);
                                RefreshMethod(1);
                            } else  {
                                curActivity.dlg.ErrorDialog(errText);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });

                }
                catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

            });

            // Any change of document type re-reads the word field and reloads page 1. The spinner
            // may also call this for its first layout, which is one reason the databases are
            // opened before this method runs.
            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // The entry label is passed through Utils.StripCode in RefreshMethod. Only the results
            // "1" and "2" narrow the search, to DEBSOR and DEBQOT documents respectively; the "0 -
            // ALL" entry leaves the type filter empty.
            String[] options = new String[]{"0 - ALL","1 - Orders","2 - Quotations"};
            ArrayAdapter listAdapter = new ArrayAdapter(curActivity, android.R.layout.simple_spinner_item, options);
            // Specify the layout to use when the list of choices appears
            listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spTypes.setAdapter(listAdapter);
            spTypes.setSelection(0);
            edtWords.requestFocus();
        }
        catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles between the list and the empty view. The empty message is set on every call, so it
     * is correct whichever way the view switches later.
     */
    private void ShowRecords(boolean show){
        MessageEmpty.setText(fromHtml("No orders found!!"));
        if (show) {
            listDoc.setVisibility(VISIBLE);
            EmptyView.setVisibility(GONE);
        }
        else {
            listDoc.setVisibility(GONE);
            EmptyView.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the footer and the page buttons from myDB.PAGE_NUM and myDB.TOTAL_PAGES, which the
     * last searchORDHeaders call left on the helper. It must therefore run after the search
     * returns, as it does in RefreshMethod's onNext.
     */
    private void ShowPagination(int page, List<DOCHeader> myDocs){
        // With no page count, the footer shows only the record count, "Records 7" for seven
        // results, and any old page buttons are removed.
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams myButtonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            myButtonParam.setMargins(5, 5, 5, 5);
            int below_curpage, colored_button = 0;
            if (myDB.TOTAL_PAGES > 0) {
                // With a single page, or a requested page beyond TOTAL_PAGES, the footer still
                // shows "1/1" or similar, but no page buttons are added.
                if ((myDB.TOTAL_PAGES != 1) && (page <= myDB.TOTAL_PAGES)) {
                    // Worked example for page 3 of 5: "<<" (tag 1), "2", an accent "3", "4" and
                    // ">>" (tag 5). For page 1 of 5 the row is an accent "1", then "2" and ">>".
                    // Each clickable button carries its target page in its tag.
                    if (page > 1) {
                        Button button = new Button(curActivity);
                        button.setLayoutParams(myButtonParam);
                        button.setTag(1);
                        button.setText("<<");
                        button.setHint("First Page");
                        button.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                        vwPager.addView(button);
                        // The loop runs exactly once, with i = page - 1, so only the single page
                        // before the current one is offered. The i > 0 test keeps page 0 out of
                        // the row.
                        for (int i = page-1; i < page; i++) {
                            if (i > 0) {
                                button = new Button(curActivity);
                                button.setLayoutParams(myButtonParam);
                                button.setTag(i);
                                button.setText(String.valueOf(i));
                                button.setHint("Page " + i);
                                button.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                                vwPager.addView(button);
                            }
                        }
                        colored_button = 0;
                    }
                    else {
                        // On page 1 there is no "<<" and no previous page. Every branch below
                        // still adds the same accent button for the current page, with no click
                        // listener, so tapping the page already shown does nothing.
                        colored_button = 1;
                    }
                    if (colored_button == 0) {
                        Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        button.setLayoutParams(myButtonParam);
                        button.setTag(page);
                        button.setText(String.valueOf(page));
                        button.setHint("Page " + page);
                        vwPager.addView(button);
                    }
                    else if (page == myDB.TOTAL_PAGES) {
                        Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        button.setLayoutParams(myButtonParam);
                        button.setTag(page);
                        button.setText(String.valueOf(page));
                        button.setHint("Page " + page);
                        vwPager.addView(button);
                    }
                    else {
                        Button button = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        button.setLayoutParams(myButtonParam);
                        button.setTag(page);
                        button.setText(String.valueOf(page));
                        button.setHint("Page " + page);
                        vwPager.addView(button);
                    }
                    // As with the previous-page loop, this loop runs once, for page + 1. The bound
                    // check against TOTAL_PAGES drops it on the last page.
                    below_curpage = page + 1;
                    for (int i = below_curpage; i < page +2; i++) {
                        if (i <= myDB.TOTAL_PAGES) {
                            Button button = new Button(curActivity);
                            button.setLayoutParams(myButtonParam);
                            button.setTag(i);
                            button.setText(String.valueOf(i));
                            button.setHint("Page " + i);
                            button.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                            vwPager.addView(button);
                        }
                    }
                    // ">>" jumps straight to TOTAL_PAGES and is left out when the last page is
                    // already shown.
                    if (page < myDB.TOTAL_PAGES) {
                        Button button = new Button(curActivity);
                        button.setLayoutParams(myButtonParam);
                        button.setTag(myDB.TOTAL_PAGES);
                        button.setText(">>");
                        button.setHint("Last Page");
                        button.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                        vwPager.addView(button);
                    }
                }

            }
        }
        else {
            // The record count is the size of the page just returned, not a grand total, because
            // only one page is fetched.
            txtFooter.setText(fromHtml("Records <b>" + myDocs.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Runs a header search for the given page and redraws the list. The filters are copied into
     * fields on the main thread, the query runs on an RxJava IO thread, and the adapter, click
     * handlers and pager are built on the main thread. last_page is set before the query, so a
     * later reload asks for this page even when this search fails.
     */
    private void RefreshMethod(int page) {
        last_page = page;
        queryDate = Objects.requireNonNull(edtDate.getText()).toString();
        // The spinner label is reduced through Utils.StripCode, and the background step compares
        // the result with "1" and "2". Any other value, including an empty string, means no
        // document-type filter.
        queryType = Utils.StripCode((String)spTypes.getSelectedItem());
        // query starts out null until a search has been committed, and the database call below
        // receives it as the free-text filter, so null becomes "".
        if (query == null) {
            query = "";
        }
        // The status view is hidden in onNext. An error routed to onError shows an error dialog
        // but leaves the status view in place.
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            List<DOCHeader> list= new ArrayList<>();
            try {
                // params is a fresh map on every call so that a date filter from an earlier
                // search does not stick once the date box is emptied.
                HashMap<String,String> params = new HashMap<>();
                if (queryDate!=null && !queryDate.isEmpty()) {
                    params.put("TranDate",queryDate);
                }
                // Empty arrays mean no restriction. txtypes is never filled here, and doctypes
                // gets a single entry only for type "1" (DEBSOR) or "2" (DEBQOT).
                String[] doctypes = new String[0];
                String[] txtypes = new String[0];
                if (queryType != null && !queryType.isEmpty()) {
                    if (queryType.equalsIgnoreCase("1")) {
                        doctypes = new String[]{"DEBSOR"};
                    }
                    else if (queryType.equalsIgnoreCase("2")) {
                        doctypes = new String[]{"DEBQOT"};
                    }
                }
                // The search is scoped to the company and branch of GENESIS.CurrentProfile. Any
                // exception here is swallowed and turns into an empty list, so the user sees "No
                // orders found!!"; database-side errors surface through myDB.DBERROR in onNext.
                return myDB.searchORDHeaders(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                        doctypes, txtypes, query, params, page, page_max);
            }
            catch (Exception e) {
                e.fillInStackTrace();
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<List<DOCHeader>>() {
                    public void onSubscribe(Disposable d) {
                    }

                    // Runs on the main thread with the page just fetched. The adapter is rebuilt
                    // for each page, and the click handlers below capture this result list, so a
                    // row position always refers to the list the adapter was built from.
                    public void onNext(List<DOCHeader> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            ShowPagination(page,result);
                            // The adapter receives the session's VAT indicator along with three
                            // fixed display flags. A new adapter on each refresh replaces all rows
                            // at once.
                            objAdapter = new RecyclerDOCHeadersAdapter(result, session.VATINDICATOR,false, true, false);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListner(new RecyclerDOCHeadersAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    // Tapping a row opens the DocOptions dialog for that header.
                                    // Any exception is shown as an error dialog.
                                    DOCHeader myHeader = result.get(pos);
                                    if (myHeader != null) {
                                        try {
                                            DocOptions(myHeader);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onDeleteClick(View view, int pos) {
                                    // Asks for confirmation before deleting. The delete and the
                                    // REMOVE trigger happen only after Yes is pressed.
                                    try {
                                        DOCHeader myHeader = result.get(pos);
                                        if (myHeader != null) {
                                            final GenesisDialog myDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                            myDialog.setContentView(R.layout.dialog_query);
                                            TextView title = (TextView) myDialog.findViewById(R.id.title);
                                            TextView message = (TextView) myDialog.findViewById(R.id.message);
                                            ImageButton btnClose = (ImageButton) myDialog.findViewById(R.id.btnClose);
                                            btnClose.setOnClickListener(v -> myDialog.dismiss());
                                            Button btnOk = (Button) myDialog.findViewById(R.id.btnYes);
                                            Button btnNope = (Button) myDialog.findViewById(R.id.btnNo);
                                            btnNope.setOnClickListener(v -> {
                                                myDialog.dismiss();
                                            });
                                            btnOk.setOnClickListener(v -> {
                                                try {
                                                    // For statuses "1", "2", "9" or "5", Yes returns at
                                                    // once. Nothing is deleted, no message is shown and
                                                    // the dialog stays open.
                                                    if ((myHeader.Status.equalsIgnoreCase("1"))
                                                            || (myHeader.Status.equalsIgnoreCase("2"))
                                                            || (myHeader.Status.equalsIgnoreCase("9"))
                                                            || (myHeader.Status.equalsIgnoreCase("5"))) {
                                                        return;
                                                    }
                                                    // The header is deleted by company, branch,
                                                    // transaction type and document number. A trigger is
                                                    // written only when the delete succeeds.
                                                    if (myDB.deleteORDHeader(myHeader.CO, myHeader.BRANCH, myHeader.TXTP,myHeader.DocNo)) {
                                                        // Records the removal in hubDB as an ORDERS trigger
                                                        // with action REMOVE, the document key, the current
                                                        // date and time and STATUS "0". REQ_USER comes from
                                                        // the header's DTOUser, not from the logged-in user.
                                                        AppTrigger myTrigger = new AppTrigger();
                                                        myTrigger.CO = myHeader.CO;
                                                        myTrigger.BRANCH = myHeader.BRANCH;
                                                        myTrigger.TASK_ACTION = "REMOVE";
                                                        myTrigger.TASK = "ORDERS";
                                                        myTrigger.TXTP = myHeader.TXTP;
                                                        myTrigger.DOCNO = myHeader.DocNo;
                                                        myTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                                                        myTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                                                        myTrigger.REQ_USER = myHeader.DTOUser;
                                                        myTrigger.STATUS = "0";
                                                        mDB.createAppTrigger(myTrigger);
                                                        // Reloads the page that was shown. If the delete
                                                        // emptied the last page, that page number is kept
                                                        // and the pager gets no buttons, because the page is
                                                        // now beyond TOTAL_PAGES.
                                                        RefreshMethod(last_page);
                                                        myDialog.dismiss();
                                                    } else {
                                                        curActivity.dlg.ErrorDialog("Whoops, Failed to delete document!");
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            btnNope.setText(za.co.melsania.standalonetill.R.string.no);
                                            btnOk.setText(za.co.melsania.standalonetill.R.string.yes);
                                            title.setText(fromHtml("Delete"));
                                            message.setText(fromHtml("Are you sure you want to delete <b>" + myHeader.TXTP + "/" + myHeader.DocNo + "</b>?"));
                                            myDialog.show();
                                        }
                                    }
                                    catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                }

                                @Override
                                public void onEditClick(View view, int pos) {
                                    DOCHeader myHeader = result.get(pos);
                                }

                                @Override
                                public void onPrintClick(View view, int pos) {
                                    DOCHeader myHeader = result.get(pos);
                                    if (myHeader != null) {
                                        try {
                                            // The print menu reports back here. A missing code or
                                            // any code other than "0" shows the message, so a
                                            // cancelled email or WhatsApp dialog, which reports
                                            // "X"/"Cancelled", ends in an error dialog reading
                                            // "Cancelled".
                                            PrintOptions(myHeader, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> results) {
                                                    String errCode = Utils.Number_Map_String(results, 0);
                                                    String errText = Utils.Number_Map_String(results, 1);
                                                    if (errCode.isEmpty()) {
                                                        curActivity.dlg.ErrorDialog(errText);
                                                        return;
                                                    }
                                                    if (!errCode.equalsIgnoreCase("0")) {
                                                        curActivity.dlg.ErrorDialog(errText);
                                                    }
                                                }

                                                @Override
                                                public void onActionError(Throwable e) {
                                                    if (e != null) {
                                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onUpdateClick(View view, int pos, DOCHeader doc) {

                                }
                            });

                            // The empty view appears only when the page came back with no rows.
                            // The DBERROR check below may still show an error over a non-empty
                            // list.
                            ShowRecords(!result.isEmpty());

                            // DBERROR is read from the shared helper after the search, so it
                            // reflects the last database call made through myDB.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception e) {
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    // Shows the stream error but leaves the "Loading Records..." status view on
                    // screen, since only onNext hides it.
                    public void onError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    public void onComplete() {

                    }
                }
        );
    }

    /**
     * Builds the per-document action dialog with six buttons. They are, in order: View lines,
     * Print slip, Set For Invoicing, Payment slips, WhatsApp and PDF. Which buttons appear depends
     * on the document type, on whether stored payments exist and on a system parameter. Each
     * action dismisses the dialog right after starting its work, so the background steps finish
     * after the dialog is gone.
     */
    protected void DocOptions(DOCHeader myDoc) {
        try {
            final GenesisDialog myDialog = new GenesisDialog(curActivity,Gravity.CENTER);
            myDialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView title = myDialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = myDialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> myDialog.dismiss());
            Button btn1 = myDialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = myDialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = myDialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = myDialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = myDialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btn6 = myDialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);

            // Documents whose type starts with "DEBPM" get no View button; every other type can
            // open the lines screen.
            if (myDoc.TXTP.startsWith("DEBPM")) {
                btn1.setVisibility(GONE);
            }
            else {
                btn1.setVisibility(VISIBLE);
            }
            btn2.setVisibility(VISIBLE);
            btn3.setVisibility(VISIBLE);
            // Payments are loaded on the main thread when the dialog opens, and the same list is
            // handed to PrintingPayments. Payments added after the dialog opens are not printed
            // from it.
            List<TempPayments> myPayments  = myDB.getDOCPayments(myDoc.CO,myDoc.BRANCH,myDoc.TXTP,myDoc.DocNo);
            btn4.setVisibility((!myPayments.isEmpty())? VISIBLE : GONE);
            // WhatsApp is offered only when entry 197 of GENESIS.SYS_Param is "Y". The same test
            // controls the WhatsApp button in PrintOptions.
            btn5.setVisibility((Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y"))? VISIBLE : GONE);
            btn6.setVisibility(VISIBLE);

            btn1.setText(fromHtml("View"));
            btn2.setText(fromHtml("Print"));
            btn3.setText(fromHtml("Set For Invoicing"));
            btn4.setText(fromHtml("Payment"));
            btn5.setText(fromHtml("WhatsApp"));
            btn6.setText(fromHtml("PDF"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.invoice_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.whatsapp), null, null);
            btn6.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.pdf_50), null, null);

            btn1.setOnClickListener(v -> {
                // The header travels to DOCLinesActivity as an Intent extra. The outcome comes
                // back through launchActivity, which can finish the host activity when the
                // returned status is "XX".
                Intent myIntent1 = new Intent(curActivity, DOCLinesActivity.class);
                myIntent1.putExtra("DOCHEADER",myDoc);
                launchActivity.launch(myIntent1);
                myDialog.dismiss();
            });

            btn2.setOnClickListener(v -> {
                // An empty code or any code other than "0" from the slip print is shown as an
                // error; success is silent.
                PrintingSale(myDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String errCode = Number_Map_String(results,0);
                        String errMess = Number_Map_String(results,1);
                        if (errCode.isEmpty()) {
                            curActivity.dlg.ErrorDialog(errMess);
                            return;
                        }
                        if (!errCode.equalsIgnoreCase("0")) {
                            curActivity.dlg.ErrorDialog(errMess);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        if (e != null) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }
                });

                myDialog.dismiss();
            });

            // SetForInvoicing opens its own confirmation dialog, so this menu closes as soon as
            // that dialog is shown.
            btn3.setOnClickListener(v -> {
                SetForInvoicing(myDoc);
                myDialog.dismiss();
            });

            btn4.setOnClickListener(v -> {
                PrintingPayments(myDoc,myPayments);
                myDialog.dismiss();
            });

            btn5.setOnClickListener(v -> {
                WhatsApp_Document(myDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String errCode = Number_Map_String(results,0);
                        String errMess = Number_Map_String(results,1);
                        if (errCode.isEmpty()) {
                            curActivity.dlg.ErrorDialog(errMess);
                            return;
                        }
                        if (!errCode.equalsIgnoreCase("0")) {
                            curActivity.dlg.ErrorDialog(errMess);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });

                myDialog.dismiss();
            });

            // Builds a PDF from the header, its branch, till, sales rep, debtor and detail lines
            // on an IO thread and opens it. The empty path argument leaves the file location to
            // PrintUtil, unlike the email and WhatsApp paths, which fix PDF_DIR/TXTP_DocNo.pdf.
            btn6.setOnClickListener(v -> {
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    File f = null;
                    try {
                        SysSalesRep mySalesRep = mDB.getSalesRep(myDoc.CO, myDoc.BRANCH, myDoc.SalesRep);
                        SysBranch myBranch = mDB.getSysBranch(myDoc.CO, myDoc.SourceBranch);
                        POSTillMaster myTill = mDB.getPOSTillMaster(myDoc.CO, myDoc.BRANCH, myDoc.TillNo);
                        DEBMaster myDebtor = ACCDB.getDEBMaster(myDoc.CO, myDoc.BRANCH, myDoc.Account, myDoc.AP, "");
                        List<DOCDetails> myLines = myDB.getORDDetails(myDoc.CO, myDoc.BRANCH, myDoc.TXTP, myDoc.DocNo);
                        // Any exception returns null. Under RxJava 3 a null from fromCallable is
                        // signalled to onError as a NullPointerException rather than passed to
                        // onNext.
                        return PrintUtil.GenerateDocheader_PDF(curActivity, myBranch, "", myTill, myDebtor, mySalesRep, myDoc, myLines);
                    }
                    catch (Exception e) {
                        e.fillInStackTrace();
                        return f;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Observer<File>() {
                            public void onSubscribe(Disposable d) {
                            }
                            // This handler receives the null-file case described above, as well as
                            // any other stream error. It shows the error message but does not hide
                            // the "Generating file..." status view.
                            public void onError(Throwable e) {
                                if (e != null) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                            public void onComplete() {

                            }
                            public void onNext(File file) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // Utils.OpenPDF hands the generated file to a viewer. If it
                                    // throws, the message is shown as an error dialog.
                                    if (file != null) {
                                        Utils.OpenPDF(curActivity,file);
                                    }
                                    else {
                                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                                    }
                                }
                                catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        });
                myDialog.dismiss();
            });

            title.setText(fromHtml("<b>#" + myDoc.DocNo + "</b>"));
            myDialog.show();
        }
        catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }


    }

    /**
     * Asks for confirmation, then sets the header's status to "3", saves it and writes an
     * ORDERS/UPDATE trigger before reloading the current page. Headers with status "X" or "9" are
     * left untouched, and for them Yes does nothing and the dialog stays open.
     */
    protected void SetForInvoicing(DOCHeader myDoc) {
        final GenesisDialog myDialog = new GenesisDialog(curActivity,Gravity.CENTER);
        myDialog.setContentView(R.layout.dialog_query);
        TextView title = (TextView) myDialog.findViewById(R.id.title);
        TextView message = (TextView) myDialog.findViewById(R.id.message);
        ImageButton btnClose = (ImageButton) myDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> myDialog.dismiss());
        Button btnOk = (Button) myDialog.findViewById(R.id.btnYes);
        Button btnNope = (Button) myDialog.findViewById(R.id.btnNo);
        btnNope.setOnClickListener(v -> {
            myDialog.dismiss();
        });
        btnOk.setOnClickListener(v -> {
            try {
                if ((myDoc.Status.equalsIgnoreCase("X"))
                        || (myDoc.Status.equalsIgnoreCase("9"))) {
                    return;
                }
                // The status is changed on the header object held by the result list before the
                // save. If updateORDHeader returns false, that object still carries "3" in memory,
                // no message is shown and the dialog stays open.
                myDoc.Status = "3";
                // The second argument to updateORDHeader is fixed at false for this action. The
                // trigger is only written when the save reports success.
                if (myDB.updateORDHeader(myDoc,false)) {
                    AppTrigger myTrigger = new AppTrigger();
                    myTrigger.CO = myDoc.CO;
                    myTrigger.BRANCH = myDoc.BRANCH;
                    myTrigger.TASK_ACTION = "UPDATE";
                    myTrigger.TASK = "ORDERS";
                    myTrigger.TXTP = myDoc.TXTP;
                    myTrigger.DOCNO = myDoc.DocNo;
                    myTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                    myTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                    myTrigger.REQ_USER = myDoc.DTOUser;
                    myTrigger.STATUS = "0";
                    mDB.createAppTrigger(myTrigger);
                    // The reload redraws the list from the database, so the new status shows as
                    // saved rather than from the in-memory change.
                    RefreshMethod(last_page);
                    myDialog.dismiss();
                }
            } catch (Exception e) {
                Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        btnNope.setText(za.co.melsania.standalonetill.R.string.no);
        btnOk.setText(za.co.melsania.standalonetill.R.string.yes);
        title.setText(fromHtml("Invoicing"));
        message.setText(fromHtml("Are you sure you want to set order(<b>" + myDoc.TXTP + "/" + myDoc.DocNo + "</b>) for invoicing ?"));
        myDialog.show();
    }

    /**
     * Builds the print menu shown by a row's print icon with up to five buttons: Slip, PDF, eMail,
     * Whatsapp and Payment. Slip, PDF, eMail and Whatsapp report through listenerCallback; Payment
     * prints without reporting. If building the dialog throws, the exception goes to
     * listenerCallback.onActionError.
     */
    protected void PrintOptions(DOCHeader myDoc,ActionListenerCallback listenerCallback) {
        try {
            final GenesisDialog myDialog = new GenesisDialog(curActivity,Gravity.CENTER);
            myDialog.setContentView(R.layout.dlg_profile_tasks);
            TextView title = myDialog.findViewById(R.id.title);
            ImageButton btnClose = myDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> myDialog.dismiss());
            Button btn1 = myDialog.findViewById(R.id.btn1);
            Button btn2 = myDialog.findViewById(R.id.btn2);
            Button btn3 = myDialog.findViewById(R.id.btn3);
            Button btn4 = myDialog.findViewById(R.id.btn4);
            Button btn5 = myDialog.findViewById(R.id.btn5);

            // Payments are loaded once when the menu opens. The Payment button is shown only when
            // at least one payment exists.
            List<TempPayments> myPayments  = myDB.getDOCPayments(myDoc.CO,myDoc.BRANCH,myDoc.TXTP,myDoc.DocNo);

            btn1.setVisibility(VISIBLE);
            btn2.setVisibility(VISIBLE);
            btn5.setVisibility((!myPayments.isEmpty())? VISIBLE : GONE);
            // eMail is shown only when entry 58 of GENESIS.CO_Param is non-empty. WhatsApp follows
            // entry 197 of GENESIS.SYS_Param being "Y", as in DocOptions.
            btn3.setVisibility((!Number_Map_String(GENESIS.CO_Param,58).isEmpty())? VISIBLE : GONE);
            btn4.setVisibility((Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y"))? VISIBLE : GONE);

            btn1.setText(fromHtml("Slip"));
            btn2.setText(fromHtml("PDF"));
            btn3.setText(fromHtml("eMail"));
            btn4.setText(fromHtml("Whatsapp"));
            btn5.setText(fromHtml("Payment"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.whatsapp_50), null, null);

            btn1.setOnClickListener(v -> {
                PrintingSale(myDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        listenerCallback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        listenerCallback.onActionError(e);
                    }
                });
                myDialog.dismiss();
            });

            // Same PDF generation as DocOptions, but the outcome goes to listenerCallback:
            // "0"/"Done" after opening the file, "X"/"Failed to generate file.." when no file is
            // produced.
            btn2.setOnClickListener(v -> {
                myDialog.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    File f = null;
                    try {
                        SysSalesRep mySalesRep = mDB.getSalesRep(myDoc.CO, myDoc.BRANCH, myDoc.SalesRep);
                        SysBranch myBranch = mDB.getSysBranch(myDoc.CO, myDoc.SourceBranch);
                        POSTillMaster myTill = mDB.getPOSTillMaster(myDoc.CO, myDoc.BRANCH, myDoc.TillNo);
                        DEBMaster myDebtor = ACCDB.getDEBMaster(myDoc.CO, myDoc.BRANCH, myDoc.Account, myDoc.AP, "");
                        List<DOCDetails> myLines = myDB.getORDDetails(myDoc.CO, myDoc.BRANCH, myDoc.TXTP, myDoc.DocNo);
                        return PrintUtil.GenerateDocheader_PDF(curActivity, myBranch, "", myTill, myDebtor, mySalesRep, myDoc, myLines);
                    }
                    catch (Exception e) {
                        e.fillInStackTrace();
                        return f;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Observer<File>() {
                            public void onSubscribe(Disposable d) {
                            }
                            // Receives the null-file case, since RxJava 3 rejects a null emission
                            // with a NullPointerException. It is reported to the caller as an "X"
                            // result, not as an error, and the status view stays shown.
                            public void onError(Throwable e) {
                                SparseArray<String> results = new SparseArray<>();
                                results.put(0,"X");
                                results.put(1,"Failed to generate file..");
                                listenerCallback.onActionComplete(results);
                            }
                            public void onComplete() {
                            }
                            // Reached only when a file was produced. The null branch below covers
                            // a null arriving in onNext, and an exception from OpenPDF is passed
                            // on as an error.
                            public void onNext(File file) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    if (file != null) {
                                        Utils.OpenPDF(curActivity,file);
                                        SparseArray<String> results = new SparseArray<>();
                                        results.put(0,"0");
                                        results.put(1,"Done");
                                        listenerCallback.onActionComplete(results);
                                    }
                                    else {
                                        SparseArray<String> results = new SparseArray<>();
                                        results.put(0,"X");
                                        results.put(1,"Failed to generate file..");
                                        listenerCallback.onActionComplete(results);
                                    }
                                }
                                catch (Exception e) {
                                    listenerCallback.onActionError(e);
                                }
                            }
                        });
            });

            // The menu closes before the email dialog opens. Email_Document then reports every
            // outcome, including cancellation, to the same listenerCallback.
            btn3.setOnClickListener(v -> {
                myDialog.dismiss();
                Email_Document(myDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        listenerCallback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        listenerCallback.onActionError(e);
                    }
                });
            });

            btn4.setOnClickListener(v -> {
                myDialog.dismiss();
                WhatsApp_Document(myDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        listenerCallback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        listenerCallback.onActionError(e);
                    }
                });
            });

            btn5.setOnClickListener(v -> {
                PrintingPayments(myDoc,myPayments);
                myDialog.dismiss();
            });

            title.setText(fromHtml("Print <b>#" + myDoc.TXTP + "/" + myDoc.DocNo + "</b>"));
            myDialog.show();
        }
        catch (Exception e) {
            // Any failure while building the menu goes to the caller's error path instead of a
            // dialog here.
            listenerCallback.onActionError(e);
        }
    }

    /**
     * Shows an email form pre-filled from the debtor and header. On Send it saves a MailTrigger
     * with the generated PDF path in the background and then registers the mail worker. Closing
     * the form reports "X"/"Cancelled". Sending reports "0"/"Mail Trigger Saved", "X" with a
     * reason, or a stream error.
     */
    private void Email_Document(DOCHeader myDoc, ActionListenerCallback listenerCallback) {
        try {
            // The debtor is read on the main thread before the dialog is built. Its Email field
            // pre-fills the To box, and the same record is reused for the PDF.
            DEBMaster myDebtor =  ACCDB.getDEBMaster(myDoc.CO, myDoc.BRANCH,myDoc.Account,myDoc.AP,"");
            final GenesisDialog myDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            myDialog.setContentView(R.layout.dialog_send_message);
            TextView title = myDialog.findViewById(R.id.title);
            TextView message = myDialog.findViewById(R.id.message);
            ImageButton btnClose = myDialog.findViewById(R.id.btnClose);
            // Closing reports a result before dismissing, so the caller always hears back, here
            // with code "X" and text "Cancelled".
            btnClose.setOnClickListener(v -> {
                SparseArray<String> results = new SparseArray<>();
                results.put(0,"X");
                results.put(1,"Cancelled");
                listenerCallback.onActionComplete(results);
                myDialog.dismiss();
            });
            NoImeEditText txtTo = myDialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    // The third argument is false for all three email fields, where the search box
                    // and the WhatsApp fields pass true. Only code "0" copies the typed text into
                    // the field.
                    OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String errCode = Number_Map_String(results, 0);
                            String errText = Number_Map_String(results, 1);
                            String strResults = Number_Map_String(results, 2);
                            if (errCode.equalsIgnoreCase("0")) {
                                txtTo.setText(strResults);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(errText);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                }
                catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            NoImeEditText txtSubject = myDialog.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = myDialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String errCode = Number_Map_String(results, 0);
                            String errText = Number_Map_String(results, 1);
                            String strResults = Number_Map_String(results, 2);
                            if (errCode.equalsIgnoreCase("0")) {
                                txtSubject.setText(strResults);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(errText);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                }
                catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            NoImeEditText txtMessage = myDialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String errCode = Number_Map_String(results, 0);
                            String errText = Number_Map_String(results, 1);
                            String strResults = Number_Map_String(results, 2);
                            if (errCode.equalsIgnoreCase("0")) {
                                txtMessage.setText(strResults);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(errText);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                }
                catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button button = myDialog.findViewById(R.id.button);
            vwSubject.setVisibility(VISIBLE);
            // The summary shows Account and Line(s) every time. Date and Ref. are added only when
            // non-empty; an empty reference drops the "Ref.:" line.
            StringBuilder msge = new StringBuilder();
            msge.append("Account: <b>").append(myDoc.Account).append("</b><br>");
            if (!myDoc.TranDate.isEmpty()) {
                msge.append("Date: <b>").append(myDoc.TranDate).append("</b><br>");
            }
            if (!myDoc.Reference.isEmpty()) {
                msge.append("Ref.: <b>").append(myDoc.Reference).append("</b><br>");
            }
            msge.append("Line(s): <b>").append(myDoc.DetailLines).append("</b>");
            message.setText(fromHtml(msge.toString()));
            message.setVisibility(VISIBLE);

            // To and Subject are pre-filled from the debtor's Email and the header's Details, and
            // the body has a fixed default text, so Send works without typing anything when both
            // are present.
            txtTo.setText(myDebtor.Email);
            txtSubject.setText(myDoc.Details);
            txtMessage.setText("Please find attached document.");

            // The three checks run in order and stop at the first empty field, marking only that
            // field. Nothing is queued until all three have text.
            button.setOnClickListener(v -> {
                String strTo = Objects.requireNonNull(txtTo.getText()).toString();
                String strMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                String strSubject = Objects.requireNonNull(txtSubject.getText()).toString();
                if (strTo.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if (strSubject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if (strMessage.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");
                // Builds and saves the MailTrigger off the main thread. TASK is "ORDER", TRIES
                // starts at 0, STATUS "0" and REQ_USER is the logged-in user code. Every outcome,
                // including an exception, ends in the results array rather than in onError.
                Observable.fromCallable(() -> {
                    SparseArray<String> results = new SparseArray<>();
                    try {
                        MailTrigger myTrigger = new MailTrigger();
                        myTrigger.CO = myDoc.CO;
                        myTrigger.BRANCH = myDoc.BRANCH;
                        myTrigger.TASK_ACTION = "";
                        myTrigger.TRIES = 0;
                        myTrigger.TASK = "ORDER";
                        myTrigger.MAIL_TO = strTo;
                        myTrigger.MAIL_BODY = strMessage;
                        myTrigger.MAIL_SUBJECT = strSubject;
                        myTrigger.TXTP = String.valueOf(myDoc.TXTP);
                        myTrigger.DOCNO = String.valueOf(myDoc.DocNo);
                        myTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        myTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        myTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        myTrigger.STATUS = "0";
                        myTrigger.STOCKCODE = "";
                        myTrigger.LINKCODE = "";
                        myTrigger.ACCOUNT = myDoc.Account;

                        SysSalesRep mySalesRep = mDB.getSalesRep(myDoc.CO, myDoc.BRANCH, myDoc.SalesRep);
                        SysBranch myBranch = mDB.getSysBranch(myDoc.CO, myDoc.SourceBranch);
                        POSTillMaster myTill = mDB.getPOSTillMaster(myDoc.CO, myDoc.BRANCH, myDoc.TillNo);
                        List<DOCDetails> myLines = myDB.getORDDetails(myDoc.CO, myDoc.BRANCH, myDoc.TXTP, myDoc.DocNo);

                        // The attachment has a fixed name per document, for example DEBSOR and
                        // 1001 give PDF_DIR/DEBSOR_1001.pdf. Any existing copy is deleted first so
                        // the new PDF replaces it.
                        String fileName =  myDoc.TXTP + "_" + myDoc.DocNo  + ".pdf";
                        File f = new File(PDF_DIR, fileName);
                        try {
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        // The fixed path is passed in, and the returned File replaces f. When
                        // generation returns null, PARAM_1 stays unset and the trigger is still
                        // saved, without an attachment path.
                        f = PrintUtil.GenerateDocheader_PDF(curActivity, myBranch, f.getPath(), myTill, myDebtor, mySalesRep, myDoc, myLines);
                        if (f != null) {
                            myTrigger.PARAM_1 = f.getAbsolutePath();
                        }
                        // Success of the whole email action depends only on this save, whatever
                        // the PDF step produced.
                        if (mDB.updateMailTrigger(myTrigger)) {
                            results.put(0, "0");
                            results.put(1, "Mail Trigger Saved");
                        }
                        else {
                            results.put(0,"X");
                            results.put(1,"Failed to create Mail trigger");
                        }
                    }
                    catch (Exception e) {
                        e.fillInStackTrace();
                        results.put(0,"X");
                        results.put(1,e.getMessage());
                    }
                    return results;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Observer<SparseArray<String>>() {
                            public void onSubscribe(Disposable d) {
                            }
                            public void onError(Throwable e) {
                                listenerCallback.onActionError(e);
                            }
                            public void onComplete() {

                            }
                            public void onNext(SparseArray<String> results) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // The mail worker is registered under a name built from the
                                    // app id, after the trigger has been saved and only when the
                                    // stream delivers a result. It is registered whether the save
                                    // succeeded or not.
                                    RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    listenerCallback.onActionComplete(results);
                                }
                                catch (Exception e) {
                                    listenerCallback.onActionError(e);
                                }
                            }
                        });
                // The form is dismissed while the background work is still running; the status
                // view and the callback carry the outcome.
                myDialog.dismiss();
            });
            title.setText(fromHtml("eMail <b>#" + myDoc.TXTP + "/" + myDoc.DocNo + "</b>"));
            myDialog.show();
        }
        catch (Exception e) {
            e.fillInStackTrace();
            listenerCallback.onActionError(e);
        }
    }

    /**
     * Shows a WhatsApp form pre-filled with the debtor's cell phone. On Send it checks the genChat
     * prepaid account, builds the PDF and sends it with a caption chosen from the document type.
     * Failures return code "E-0006" with a message. Closing the form reports "X"/"Cancelled".
     */
    private void WhatsApp_Document(DOCHeader myDoc, ActionListenerCallback listenerCallback) {
        try {
            // The debtor is loaded on the main thread. Its CellPhone becomes the default
            // recipient, and the same record feeds the PDF.
            DEBMaster myDebtor =  ACCDB.getDEBMaster(myDoc.CO, myDoc.BRANCH,myDoc.Account,myDoc.AP,"");
            final GenesisDialog myDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            myDialog.setContentView(R.layout.dialog_send_message);
            TextView title = myDialog.findViewById(R.id.title);
            TextView message = myDialog.findViewById(R.id.message);
            ImageButton btnClose = myDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> results = new SparseArray<>();
                results.put(0,"X");
                results.put(1,"Cancelled");
                listenerCallback.onActionComplete(results);
                myDialog.dismiss();
            });
            NoImeEditText txtTo = myDialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    // Unlike the email form, these fields pass true as the keyboard's third
                    // argument. Only result code "0" updates the field.
                    OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String errCode = Number_Map_String(results, 0);
                            String errText = Number_Map_String(results, 1);
                            String strResults = Number_Map_String(results, 2);
                            if (errCode.equalsIgnoreCase("0")) {
                                txtTo.setText(strResults);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(errText);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                }
                catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = myDialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String errCode = Number_Map_String(results, 0);
                            String errText = Number_Map_String(results, 1);
                            String strResults = Number_Map_String(results, 2);
                            if (errCode.equalsIgnoreCase("0")) {
                                txtMessage.setText(strResults);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(errText);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                }
                catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            Button button = myDialog.findViewById(R.id.button);
            StringBuilder msge = new StringBuilder();
            msge.append("Account: <b>").append(myDoc.Account).append("</b><br>");
            if (!myDoc.TranDate.isEmpty()) {
                msge.append("Date: <b>").append(myDoc.TranDate).append("</b><br>");
            }
            if (!myDoc.Reference.isEmpty()) {
                msge.append("Ref.: <b>").append(myDoc.Reference).append("</b><br>");
            }
            msge.append("Line(s): <b>").append(myDoc.DetailLines).append("</b>");
            message.setText(fromHtml(msge.toString()));
            message.setVisibility(VISIBLE);

            // Only To and Message exist here; no subject is shown or sent.
            txtTo.setText(myDebtor.CellPhone);
            txtMessage.setText("Please find attached document.");

            // Send does not check the fields. An empty recipient or message goes straight to the
            // background step and to GenChatUtil.
            button.setOnClickListener(v -> {
                String strTo = Objects.requireNonNull(txtTo.getText()).toString();
                String strMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> results = new SparseArray<>();
                    try {
                        // Without a current profile the send is refused with "App is Not
                        // Registered". A null account, or one with an empty ACCOUNT, is refused
                        // with "genChat Account not found".
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid myAccount = GenChatUtil.getAccount();
                            if ((myAccount != null)
                                    && (!myAccount.ACCOUNT.isEmpty())) {
                                // The balance must still cover one more message after this one.
                                // For example, with CHAT_RATE 4, a BALANCE of 8 passes (8 - 4 = 4)
                                // and a BALANCE of 7 is refused (3 < 4), so at least twice the
                                // rate is needed.
                                if ((myAccount.BALANCE - myAccount.CHAT_RATE)  < myAccount.CHAT_RATE) {
                                    results.put(0,"E-0006");
                                    results.put(1,"Sorry, insufficient funds to send WhatsApp!");
                                    return results;
                                }

                                File f = null;
                                String mssg = "";
                                String docInfo = myDoc.DocNo;
                                SysBranch myBranch = mDB.getSysBranch(myDoc.CO, myDoc.SourceBranch);
                                // POSCSH, POSASL, DEBPMX and DEBPMT get an invoice caption, DEBSOR
                                // "Order #", DEBQOT "Quotation #", and any other type "Receipt #",
                                // each followed by DocNo. For example a DEBSOR document numbered
                                // 1001 is captioned "Order #1001".
                                if ((myDoc.TXTP.equalsIgnoreCase("POSCSH"))
                                        || (myDoc.TXTP.equalsIgnoreCase("POSASL"))
                                        || (myDoc.TXTP.equalsIgnoreCase("DEBPMX"))
                                        || (myDoc.TXTP.equalsIgnoreCase("DEBPMT"))) {
                                    // With a branch record that has a VAT number, the caption is
                                    // "TAX Invoice  #"; with an empty VAT number it is "Invoice
                                    // #". When the branch or its VAT field is null it is "Invoice
                                    // #", which has a single space.
                                    if ((myBranch!=null)
                                            &&(myBranch.BRVATNo!=null)) {
                                        mssg = ((myBranch.BRVATNo).isEmpty()) ? "Invoice  #" : "TAX Invoice  #";
                                    }
                                    else {
                                        mssg = "Invoice #";
                                    }
                                    mssg += myDoc.DocNo;
                                }
                                else if (myDoc.TXTP.equalsIgnoreCase("DEBSOR")) {
                                    mssg = "Order #" + myDoc.DocNo;
                                }
                                else if (myDoc.TXTP.equalsIgnoreCase("DEBQOT")) {
                                    mssg = "Quotation #" + myDoc.DocNo;
                                }
                                else {
                                    mssg = "Receipt #" + myDoc.DocNo;
                                }

                                SysSalesRep mySalesRep = mDB.getSalesRep(myDoc.CO, myDoc.BRANCH, myDoc.SalesRep);
                                POSTillMaster myTill = mDB.getPOSTillMaster(myDoc.CO, myDoc.BRANCH, myDoc.TillNo);
                                List<DOCDetails> myLines = myDB.getORDDetails(myDoc.CO, myDoc.BRANCH, myDoc.TXTP, myDoc.DocNo);
                                // Same fixed file name as the email path, PDF_DIR/TXTP_DocNo.pdf,
                                // with any old copy deleted before it is regenerated.
                                String fileName =   myDoc.TXTP + "_" + myDoc.DocNo  + ".pdf";
                                f = new File(PDF_DIR, fileName);
                                try {
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                                catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                f = PrintUtil.GenerateDocheader_PDF(curActivity, myBranch, f.getPath(), myTill, myDebtor, mySalesRep, myDoc, myLines);
                                // The result of SendPrepaidPDF replaces the array built so far and
                                // is passed to the caller as it is.
                                results = GenChatUtil.SendPrepaidPDF(strTo,mssg,strMessage,f);
                            } else {
                                results.put(0, "E-0006");
                                results.put(1, "Sorry, genChat Account not found!");
                            }
                        } else {
                            results.put(0, "E-0006");
                            results.put(1, "Sorry, App is Not Registered!");
                        }
                    }
                    catch(Exception e) {
                        // Exceptions become an "E-0006" result carrying the exception message and
                        // an empty index 2, so the caller receives a normal result rather than
                        // onActionError.
                        e.fillInStackTrace();
                        results.put(0,"E-0006");
                        results.put(1,e.getMessage());
                        results.put(2,"");
                    }
                    return results;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Observer<SparseArray<String>>() {
                            public void onSubscribe(Disposable d) {
                            }
                            public void onError(Throwable e) {
                                listenerCallback.onActionError(e);
                            }
                            public void onComplete() {

                            }
                            public void onNext(SparseArray<String> results) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    listenerCallback.onActionComplete(results);

                                }
                                catch (Exception e) {
                                    listenerCallback.onActionError(e);
                                }
                            }
                        });
                myDialog.dismiss();
            });
            title.setText(fromHtml("WhatsApp <b>#" + myDoc.TXTP + "/" + myDoc.DocNo + "</b>"));
            myDialog.show();
        }
        catch (Exception e) {
            e.fillInStackTrace();
            listenerCallback.onActionError(e);
        }
    }

    /**
     * Closes each helper in its own try block, so a failure closing one still lets the others
     * close. It runs from both onPause and onDestroy, so the same helpers can be closed twice.
     */
    void CloseAllDB() {
        try {
            if (mDB!=null) {
                mDB.close();
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (myDB!=null) {
                myDB.close();
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (STKDB!=null) {
                STKDB.close();
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (ACCDB!=null) {
                ACCDB.close();
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Prints one sale slip for the header. mySlips is cleared on the main thread, the slip is
     * built on an IO thread, and on a "0" result PrintLoop prints it. A failed build result goes
     * straight to listenerCallback.
     */
    private void PrintingSale(DOCHeader myDoc, ActionListenerCallback listenerCallback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Clearing here makes PrintLoop print only this document's slip, not slips left over from
        // an earlier run.
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> results = new SparseArray<>();
            Bitmap myImage  = null;
            try {
                // When entry 956 of GENESIS.SYSTEM_SETTINGS is "Y", a small logo is downloaded
                // from the configured server for the current app, client, company and branch. Any
                // failure leaves the image null and printing goes on without it.
                if (Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                    String pathImage = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                    pathImage = pathImage + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                    myImage= Utils.getBitmapFromURL(pathImage);
                }
            }
            catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                if (myDoc!=null) {
                    SysBranch myBranch = mDB.getSysBranch(myDoc.CO, myDoc.SourceBranch);
                    POSTillMaster myTill = mDB.getPOSTillMaster(myDoc.CO, myDoc.BRANCH, myDoc.TillNo);
                    List<DOCDetails> myLines = myDB.getORDDetails(myDoc.CO, myDoc.BRANCH, myDoc.TXTP, myDoc.DocNo);
                    // The slip text is built from the three database helpers, the optional logo,
                    // the detail lines, till and branch, and the printer device setting. The fixed
                    // "Y" argument and the two nulls are passed unchanged to Sale_Slip.
                    StringBuilder mySlip = PrintUtil.Sale_Slip(mDB, ACCDB, STKDB, myImage, "Y", myDoc, myLines, myTill, myBranch, null, null, PRINTER_DEVICE);
                    // A sale always uses suffix _0, for example DEBSOR1001_0, so one run produces
                    // exactly one job.
                    String JobID = myDoc.TXTP + myDoc.DocNo + "_0";
                    mySlips.put(JobID, mySlip);
                }
                // "0"/"Ready" is set even when myDoc is null. In that case mySlips stays empty and
                // PrintLoop is handed no jobs.
                results.put(0,"0");
                results.put(1,"Ready");
            }
            catch (Exception e) {
                e.fillInStackTrace();
                results.put(0,"E-PRINT");
                results.put(1,"Exception: " + e.getMessage());
            }
            return results;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<SparseArray<String>>() {
                    public void onSubscribe(Disposable d) {
                    }
                    public void onError(Throwable e) {
                        listenerCallback.onActionError(e);
                    }
                    public void onComplete() {

                    }
                    public void onNext(SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Only a "0" build result goes on to print. An "E-PRINT" result is
                            // passed to the caller, whose handler shows its message.
                            if (Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> results) {
                                        listenerCallback.onActionComplete(results);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        listenerCallback.onActionError(e);
                                    }
                                });
                            } else {
                                listenerCallback.onActionComplete(result);
                            }
                        }
                        catch (Exception e) {
                            listenerCallback.onActionError(e);
                        }
                    }
                });
    }

    /**
     * Prints one slip per stored payment of the document, built on an IO thread. Unlike
     * PrintingSale it reports to no caller: errors are shown in dialogs here, and a finished print
     * run shows nothing.
     */
    private void PrintingPayments(DOCHeader myDoc, List<TempPayments> myPayments) {
        curActivity.dlg.StatusView(true, "Printing Payments...");
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> results = new SparseArray<>();
            Bitmap myImage  = null;
            try {
                if (Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                    String pathImage = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                    pathImage = pathImage + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                    myImage= Utils.getBitmapFromURL(pathImage);
                }
            }
            catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                if (myDoc!=null) {
                    // An empty payment list adds no slips and still reports "0"/"Ready".
                    // DocOptions and PrintOptions only show the Payment button when at least one
                    // payment exists.
                    for (TempPayments  myPayment : myPayments) {
                        StringBuilder mySlip = PrintUtil.Payment_Slip(mDB, myImage, myDoc, myPayment, "SUCCESS", "");
                        // The suffix is the map size before the put, so the payments get _0, _1,
                        // _2 and so on, for example DEBSOR1001_0 and DEBSOR1001_1. Each key is
                        // therefore unique within the run.
                        String JobID = myDoc.TXTP + myDoc.DocNo + "_" + mySlips.size();
                        mySlips.put(JobID, mySlip);
                    }

                }
                results.put(0,"0");
                results.put(1,"Ready");
            }
            catch (Exception e) {
                e.fillInStackTrace();
                results.put(0,"E-PRINT");
                results.put(1,"Exception: " + e.getMessage());
            }
            return results;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<SparseArray<String>>() {
                    public void onSubscribe(Disposable d) {
                    }
                    public void onError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                    public void onComplete() {

                    }
                    public void onNext(SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            if (Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                // print_line is reset before each payment run. Nothing shown in
                                // this class reads it.
                                print_line = 0;
                                // The success callback is empty, so a PrintJobs result with a
                                // non-zero code is not shown here. Only a thrown exception reaches
                                // the error dialog.
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> results) {

                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                        });
                                    }
                                });
                            } else {
                                curActivity.dlg.ErrorDialog(Number_Map_String(result, 1), new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            }
                        }
                        catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Turns the slips in mySlips into MyPrintJob entries and prints them through one MyPrinter. It
     * then reports PrintJobs' result to listenerCallback, after an optional cut-receipt prompt. It
     * is called from onNext on the main thread, so PrintJobs runs on that thread.
     */
    private void PrintLoop(ActionListenerCallback listenerCallback) {
        try {
            List<MyPrintJob> myJobs = new ArrayList<>();
            // mySlips is a HashMap, so the jobs follow the map's iteration order, not key order.
            // Several payment slips may print in any order.
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob myPrintJob = new MyPrintJob();
                myPrintJob.JOB_ID = entry.getKey();
                myPrintJob.PRINT_BODY = entry.getValue().toString();
                myJobs.add(myPrintJob);
            }
            // The printer is created on first use and kept for later runs. onDestroy closes it
            // through closeAll.
            if (myPrinter==null) {
                myPrinter = new MyPrinter(curActivity);
            }
            SparseArray<String> results = PrintUtil.PrintJobs(curActivity, mDB, myPrinter, PRINTER_DEVICE, myJobs);
            if (Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                if (ASK_TO_CUT_SLIP) {
                    final GenesisDialog myDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    myDialog.setContentView(R.layout.dialog_icon_button1);
                    TextView message = myDialog.findViewById(R.id.message);
                    TextView title = myDialog.findViewById(R.id.title);
                    ImageButton btnClose = myDialog.findViewById(R.id.btnClose);
                    Button btn1 = myDialog.findViewById(R.id.btnYes);
                    btn1.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                    btnClose.setOnClickListener(v -> myDialog.dismiss());
                    btn1.setOnClickListener(v -> myDialog.dismiss());
                    title.setText(fromHtml("Receipt!!"));
                    message.setText(fromHtml("Please Cut The Receipt!!"));
                    // The result is reported from the dismiss listener, so it goes out exactly
                    // once whether the user taps OK or close, and only after the prompt is gone.
                    myDialog.setOnDismissListener(dialog -> listenerCallback.onActionComplete(results));
                    myDialog.show();
                }
                else {
                    listenerCallback.onActionComplete(results);
                }
            }
            else {
                listenerCallback.onActionComplete(results);
            }
        }
        catch (Exception e) {
            listenerCallback.onActionError(e);
        }
    }

    /**
     * Registered as a field initialiser so that registration happens while the fragment is being
     * created, as the Activity Result API requires. It is used by DocOptions to open the document
     * lines screen, and the returned Status decides what happens next.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null) {
                            Bundle extras = intent.getExtras();
                            String strStatus ="", strMsg="";
                            if (extras != null) {
                                if (extras.containsKey("Text")) {
                                    String strText = extras.getString("Text");
                                }
                                if (extras.containsKey("Status")) {
                                    strStatus = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    strMsg = extras.getString("Message");
                                }
                                // "MSG" is checked after "Message", so when both are present "MSG"
                                // wins.
                                if (extras.containsKey("MSG")) {
                                    strMsg = extras.getString("MSG");
                                }

                            }
                            // A missing Status leaves it as "", which matches no case, so the
                            // result is ignored.
                            switch (Objects.requireNonNull(strStatus).trim()) {
                                // "XX" is passed upward: the host activity returns RESULT_OK with
                                // Status "XX" and finishes, closing this fragment too. "0" shows
                                // the message as success and "1" as an error, each only when the
                                // message is non-empty.
                                case "XX":
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("Status", "XX");
                                    resultIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, resultIntent);
                                    curActivity.finish();
                                    break;
                                case "0":
                                    if (!Objects.requireNonNull(strMsg).isEmpty()){
                                        curActivity.dlg.SuccessDialog(strMsg);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(strMsg).isEmpty()){
                                        curActivity.dlg.ErrorDialog(strMsg);
                                    }
                                    break;
                            }
                        }
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and sets up the fragment in a fixed order. The title is set first,
     * because loadHeader_Controls reads it. The dialog helper and database helpers come next,
     * because loadMain_Controls wires listeners that call RefreshMethod. The printer settings are
     * read last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_orders, container, false);
        // A host that is not a MyAppActivity would fail this cast with a ClassCastException. A
        // null activity skips all setup and shows "Invalid Parent Activity".
        curActivity = (MyAppActivity) getActivity();
        if (curActivity!=null) {
            curActivity.setTitle("Orders &amp; Quotations");
            // A new DialogUtils is put on the host activity. Every status view and dialog this
            // fragment shows goes through that shared field.
            curActivity.dlg = new DialogUtils(curActivity);
            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            ACCDB = new accountDB(curActivity);
            session = new LOCAL_SESSION(getContext());
            loadHeader_Controls(v);
            loadEmpty_Controls(v);
            // Wiring the controls also sets the type spinner to its first entry, which may trigger
            // the first search through its listener.
            loadMain_Controls(v);
            // PRINTER_DEVICE comes from entry 30 and ASK_TO_CUT_SLIP from entry 40 of
            // GENESIS.SYSTEM_SETTINGS, read once per view creation.
            PRINTER_DEVICE = Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
            ASK_TO_CUT_SLIP  = Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
        }
        else {
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // The databases are closed before the printer. Each close step catches its own exception,
        // so a failing close does not stop the rest.
        super.onDestroy();
        CloseAllDB();
        try {
            if (myPrinter !=null) {
                myPrinter.closeAll();
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Closes all four database helpers every time the fragment pauses. onDestroy closes them
        // again along with the printer.
        super.onPause();
        CloseAllDB();
    }
}
