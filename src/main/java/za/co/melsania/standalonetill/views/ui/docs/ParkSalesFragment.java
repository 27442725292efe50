/*
 * Lists parked sales from the local document database in a paged, filterable list, and lets the
 * user view, print, export, email, message or delete each one. Every filter change funnels into
 * RefreshMethod, which queries myDB on a background scheduler and then, on the main thread,
 * rebuilds the pager through ShowPagination, sets a fresh adapter and toggles the empty view
 * through ShowRecords. A row tap opens DocOptions; both its Print choice and the row's print icon
 * go through PrintOptions, which branches to PrintingPark and PrintLoop, a PDF build,
 * Email_Document or WhatsApp_Document. Results come back through an ActionListenerCallback whose
 * slot 0 holds a return code, where "0" means success. onCreateView must run first, because it
 * sets curActivity, opens the three databases and reads the printer settings that everything else
 * uses.
 */
package za.co.melsania.standalonetill.views.ui.docs;

import android.annotation.SuppressLint;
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
import androidx.annotation.NonNull;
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
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerDOCHeadersAdapter;

/**
 * SetTextI18n is suppressed for the whole class because many texts are built by joining literals
 * with document fields such as DocNo and TXTP.
 */
@SuppressLint("SetTextI18n")
public class ParkSalesFragment extends Fragment {
    private RecyclerView listDoc;
    /**
     * Rebuilt on every load in RefreshMethod, so the row listeners always belong to the page
     * currently shown.
     */
    RecyclerDOCHeadersAdapter objAdapter;
    /**
     * Shows either current/total pages or, when the search reports no pages, the number of records
     * returned.
     */
    TextView txtFooter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the page buttons that ShowPagination creates; it is emptied before each rebuild so old
     * buttons never linger.
     */
    private LinearLayout vwPager;
    private TextInputEditText edtWords;
    private TextInputEditText edtDate;
    private Spinner spTypes;
    /**
     * EmptyView and MessageEmpty are bound in loadEmpty_Controls and shown in place of listDoc by
     * ShowRecords when a load returns nothing.
     */
    private View EmptyView;
    private TextView MessageEmpty;

    /**
     * Host activity, cast in onCreateView; its dlg field is replaced there and then used for every
     * status, error and success dialog in this fragment.
     */
    private MyAppActivity curActivity;

    /**
     * query holds the free-text search and is kept in step with edtWords by the key, keyboard,
     * date and spinner handlers. queryDate is copied from edtDate at the start of each load, so
     * the background callable never reads a view.
     */
    String query, queryDate;

    /**
     * Page of the most recent load; swipe refresh and deletes reload this page instead of going
     * back to page 1.
     */
    int last_page = 1;
    /**
     * Records per page, passed with the page number to searchParkDOCHeaders.
     */
    final int page_max = 10;
    private final int print_line = 0;

    /**
     * myDB holds the parked headers, details, serials and sizes; mDB holds reference data and the
     * trigger queues; ACCDB supplies the debtor record. All three are opened in onCreateView and
     * closed by CloseAllDB.
     */
    documentDB myDB;
    hubDB mDB;
    accountDB ACCDB;

    /**
     * Supplies the company code for searches and the VAT indicator handed to the list adapter.
     */
    LOCAL_SESSION session;
    private final ServerPOSConnection serverPOSConnection = new ServerPOSConnection();
    /**
     * Extra search conditions, reused between loads and cleared inside the background callable
     * just before each search; only TranDate is ever put here.
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Slip text keyed by TXTP followed by DocNo; PrintingPark clears and fills it, and PrintLoop
     * turns each entry into one print job.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();

    /**
     * Created on the first print in PrintLoop, reused by later prints and closed in onDestroy.
     */
    private MyPrinter myPrinter;
    /**
     * Printer device read from system setting 30 in onCreateView and passed to every PrintJobs
     * call.
     */
    private String PRINTER_DEVICE = "";

    /**
     * When true, PrintLoop shows a prompt after a successful print and holds back the callback
     * until that prompt is dismissed; set from system setting 40 equalling Y.
     */
    private boolean ASK_TO_CUT_SLIP;

    /**
     * Code of the selected type entry, compared with "1" and "2" when the load builds its status
     * filter.
     */
    String queryType = "";

    /**
     * Pops this fragment off the parent manager's back stack, returning to the screen that pushed
     * it.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Binds the shared header bar. The title is read from the host activity, which onCreateView
     * has already set to Park Sales, so this must run after curActivity.setTitle and after
     * curActivity is assigned.
     */
    void loadHeader_Controls(View v) {

        ImageView btnOut = (ImageView) v.findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) v.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnOut.setOnClickListener(v1 -> Out());
    }

    /**
     * Binds the empty-state view and its message text; ShowRecords relies on both being set before
     * the first load completes.
     */
    void loadEmpty_Controls(View v) {
        EmptyView = v.findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) v.findViewById(R.id.txtEmpty);
    }

    /**
     * Clears the text, date and type filters and reloads page 1. The explicit reload is needed
     * because setSelection(0) fires no spinner callback when position 0 is already selected; when
     * another type was selected, the spinner listener may start a second load as well.
     */
    protected void ResetSearch() {
        try {
            edtWords.setText("");
            query = "";
            edtDate.setText("");
            spTypes.setSelection(0);
            RefreshMethod(1);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Binds the search controls and the list, and wires each filter so that any change reloads
     * from page 1. The type spinner's listener is attached before its adapter, so the selection
     * the spinner reports after layout starts the first load; onCreateView makes no load call of
     * its own.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    void loadMain_Controls(View v) {

        try {

            // Reset clears every filter at once through ResetSearch.
            Button btnReset = (Button) v.findViewById(za.co.melsania.standalonetill.R.id.btnReset);
            btnReset.setOnClickListener(view -> ResetSearch());

            edtWords = (TextInputEditText) v.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc = (RecyclerView) v.findViewById(R.id.lstEvents);
            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
            vwPager = (LinearLayout) v.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = (TextView) v.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);
            edtDate = (TextInputEditText) v.findViewById(za.co.melsania.standalonetill.R.id.edtDate);
            spTypes = (Spinner) v.findViewById(za.co.melsania.standalonetill.R.id.spTypes);

            // A vertical linear layout is set once; each load replaces the adapter, not the layout
            // manager.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The pull indicator is cleared at once because progress is shown by the status view
            // instead; the pull reloads the current page with the current filters.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            edtWords.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is acted on, so one press starts one load. Returning true
                    // consumes Enter and Search so they are not passed on to the field.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                            // The text is trimmed, so leading or trailing spaces never reach the
                            // search.
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Restores the last search text when the view is recreated, because query is a field
            // and outlives the view.
            edtWords.setText(query);
            // A tap opens the app's own full keyboard. Its response carries a return code in slot
            // 0, a message in slot 1 and the typed value in slot 2, with "0" meaning the value was
            // accepted.
            edtWords.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {

                            String strRETURN = Utils.Number_Map_String(response, 0);
                            String strMESSAGE = Utils.Number_Map_String(response, 1);
                            String strVALUES = Utils.Number_Map_String(response, 2);

                            // Only on code "0" is the value applied and a page 1 load started; any
                            // other code shows the message and leaves the current filter and list
                            // untouched.
                            if (strRETURN.equalsIgnoreCase("0")) {
                                edtWords.setText(strVALUES);
                                query = strVALUES;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(strMESSAGE);
                            }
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

            edtDate.setOnClickListener(view -> {
                try {
                    // The picker opens on the date already in the field, parsed with the
                    // yyyy/MM/dd pattern, and the field's hint is reused as the picker title.
                    Date initDate = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(edtDate.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDate.getHint()).toString(), "", initDate, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {

                            String strRETURN = Utils.Number_Map_String(response, 0);
                            String strMESSAGE = Utils.Number_Map_String(response, 1);
                            String strVALUES = Utils.Number_Map_String(response, 2);

                            if (strRETURN.equalsIgnoreCase("0")) {

                                // The free-text box is re-read so text typed but not yet submitted
                                // with Enter is applied to this search too.
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                                // The picked value is written straight into edtDate; RefreshMethod
                                // copies it from there into queryDate and sends it as TranDate.
                                edtDate.setText(strVALUES);
                                RefreshMethod(1);

                            } else {
                                curActivity.dlg.ErrorDialog(strMESSAGE);
                            }

                        }

                        // Picker errors are ignored, leaving the date filter as it was.
                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Any type choice reloads page 1 with the current text; the type itself is
                    // read inside RefreshMethod from getSelectedItem.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Each entry starts with the code the load compares: 1 filters on status I, 2 filters
            // on status A, and 0 applies no status filter.
            String[] categories = {"0 - ALL", "1 - Imported", "2 - Active"};
            // Built on curActivity, so this needs onCreateView to have set it before
            // loadMain_Controls runs.
            ArrayAdapter<String> dataTypeAdapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, categories);
            dataTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spTypes.setAdapter(dataTypeAdapter);
            // Starts on ALL, so the first load shows every parked sale for the company.
            spTypes.setSelection(0);

            edtWords.requestFocus();

        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    private void ShowRecords(boolean yes) {

        // The empty message is reset on every call, so it reads the same whatever filter is
        // active.
        String strMessage = "No park sale found!!";
        MessageEmpty.setText(Utils.fromHtml(strMessage));

        // yes shows the list and hides the empty view; false does the reverse, so exactly one of
        // the two is visible.
        if (yes) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the footer and a window of page buttons: first-page and previous-page buttons when
     * past page 1, the current page in accent style with no click action, up to two following
     * pages, and a last-page button when not on the last page. For example, page 5 of 10 gives <<
     * 4 5 6 7 >>, page 1 of 3 gives 1 2 3 >>, and page 3 of 3 gives << 2 3. When the search
     * reports no pages, the footer shows the record count and no buttons.
     */
    private void ShowPagination(int page, List<DOCHeader> result) {

        // TOTAL_PAGES and PAGE_NUM are read from myDB after the search that produced result, so
        // this must be called after searchParkDOCHeaders has returned.
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams vwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every button shares these wrap-content parameters with a 5 pixel margin on each
            // side.
            vwParams.setMargins(5, 5, 5, 5);
            // A single page gets the footer text but no buttons, since the container was already
            // emptied above.
            if (myDB.TOTAL_PAGES <= 0 || myDB.TOTAL_PAGES == 1) {
                return;
            }
            // A page beyond the total draws nothing but the footer, which can happen when a reload
            // of last_page follows deletions that shrank the total.
            if (page > myDB.TOTAL_PAGES) {
                return;
            }
            // Exclusive bound for the following-page loop, so at most two pages after the current
            // one are offered.
            int nNextPage = page + 3;

            boolean firstPage = true;

            // The first-page button appears only when not on page 1, and firstPage is cleared so the
            // current page is drawn by one of the later branches.
            if (page > 1) {

                Button btnPager = new Button(curActivity);
                btnPager.setLayoutParams(vwParams);
                // The tag carries the target page, boxed as an Integer, and the click lambda reads
                // it back from the view. One lambda shape therefore serves every button, including
                // those made in loops whose variable could not be captured.
                btnPager.setTag(1);
                btnPager.setText("<<");
                btnPager.setHint("First Page");
                btnPager.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                vwPager.addView(btnPager);
                firstPage = false;

                // Runs exactly once, for page - 1, which is at least 1 because page > 1 here; so a
                // previous-page button always follows <<, even when it is page 1 itself, as in <<
                // 1 2.
                for (int i = page - 1; i < page; i++) {
                    if (i > 0) {
                        btnPager = new Button(curActivity);
                        btnPager.setLayoutParams(vwParams);
                        btnPager.setTag(i);
                        btnPager.setText(String.valueOf(i));
                        btnPager.setHint("Page " + i);
                        btnPager.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                        vwPager.addView(btnPager);
                    }
                }
            }

            // All three branches draw the current page the same way, with the accent style and no
            // listener, so tapping the current page does not reload it.
            if (firstPage) {
                // The accent style is applied both through a themed context and as the default
                // style resource, which is what sets it apart from the plain page buttons.
                Button btnPager = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                btnPager.setLayoutParams(vwParams);
                btnPager.setTag(page);
                btnPager.setText(String.valueOf(page));
                btnPager.setHint("Page " + page);
                vwPager.addView(btnPager);
            } else if (page == myDB.TOTAL_PAGES) {
                Button btnPager = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                btnPager.setLayoutParams(vwParams);
                btnPager.setTag(page);
                btnPager.setText(String.valueOf(page));
                btnPager.setHint("Page " + page);
                vwPager.addView(btnPager);
            } else {
                Button btnPager = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                btnPager.setLayoutParams(vwParams);
                btnPager.setTag(page);
                btnPager.setText(String.valueOf(page));
                btnPager.setHint("Page " + page);
                vwPager.addView(btnPager);
            }

            // Adds page + 1 and page + 2 while they do not pass TOTAL_PAGES; on page 9 of 10 only
            // page 10 is added.
            for (int i = page + 1; i < nNextPage; i++) {

                if (i <= myDB.TOTAL_PAGES) {
                    Button btnPager = new Button(curActivity);
                    btnPager.setLayoutParams(vwParams);
                    btnPager.setTag(i);
                    btnPager.setText(String.valueOf(i));
                    btnPager.setHint("Page " + i);
                    btnPager.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(btnPager);
                }
            }
            // The >> button jumps to TOTAL_PAGES and is left out when already on the last page.
            if (page < myDB.TOTAL_PAGES) {
                Button btnPager = new Button(curActivity);
                btnPager.setLayoutParams(vwParams);
                btnPager.setTag(myDB.TOTAL_PAGES);
                btnPager.setText(">>");
                btnPager.setHint("Last Page");
                btnPager.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                vwPager.addView(btnPager);
            }
        } else {
            // With no page count the footer shows how many records came back, and the pager is
            // emptied.
            txtFooter.setText(Utils.fromHtml("Records <b>" + result.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Loads one page of parked headers with the current filters and redraws the list. View values
     * are read here, on the main thread, before the callable runs on a background scheduler where
     * views must not be touched. A loading status view is shown here and hidden in onNext.
     */
    private void RefreshMethod(final int page) {

        // Recorded before the load starts, so swipe refresh and deletes return to this page even
        // if the load fails.
        last_page = page;
        queryDate = Objects.requireNonNull(edtDate.getText()).toString();
        // The code of the selected type entry; see the spinner entries in loadMain_Controls.
        queryType = Utils.StripCode((String) spTypes.getSelectedItem());

        // query stays null until a handler first sets it, so it is normalised before being passed
        // to the search.
        if (query == null) {
            query = "";
        }

        curActivity.dlg.StatusView(true, "Loading Records...");

        // The callable captures page and reads the fields queryDate, queryType and query, which
        // were just set on the main thread.
        Observable<List<DOCHeader>> observable = Observable.fromCallable(() -> {
            List<DOCHeader> subList = new ArrayList<>();
            try {
                // params is a shared field, so it is cleared here on the background thread just
                // before use; only a non-empty date adds TranDate.
                params.clear();
                if (queryDate != null && !queryDate.isEmpty()) {
                    params.put("TranDate", queryDate);
                }
                String[] PART_TYPES = new String[0];
                if (queryType != null && !queryType.isEmpty()) {
                    if (queryType.equalsIgnoreCase("1")) {
                        PART_TYPES = new String[]{"I"};
                    } else if (queryType.equalsIgnoreCase("2")) {
                        PART_TYPES = new String[]{"A"};
                    }
                }
                // session.CO limits the search to the current company; page and page_max pick the
                // slice, so page 3 with page_max 10 asks for the third block of ten.
                subList = myDB.searchParkDOCHeaders(session.CO, PART_TYPES, query, params, page, page_max);
            } catch (Exception e) {
                // A failed search still returns the empty list, so the UI shows the empty view;
                // any database message is shown afterwards if myDB.DBERROR holds text.
                e.fillInStackTrace();
            }
            return subList;
        });

        // Loads run one at a time and in the order they were started, so the latest load is
        // always drawn last.
        observable
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DOCHeader>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<DOCHeader> result) {

                        // The status view is hidden before drawing, so a failure while drawing
                        // does not leave it on screen.
                        curActivity.dlg.StatusView(false, "");

                        try {

                            // Pagination is drawn first; it reads myDB's page counters and uses
                            // result only for the record count.
                            ShowPagination(page, result);

                            // A new adapter per load; the click callbacks below read from this
                            // load's result list by position.
                            objAdapter = new RecyclerDOCHeadersAdapter(result, session.VATINDICATOR, false, false, true);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListner(new RecyclerDOCHeadersAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {

                                    // position indexes the same result list given to the adapter,
                                    // so it matches the row shown while this adapter is attached.
                                    final DOCHeader tDocHeader = result.get(position);
                                    if (tDocHeader != null) {
                                        try {
                                            DocOptions(tDocHeader);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onDeleteClick(View v, final int position) {
                                    try {
                                        final DOCHeader tDocHeader = result.get(position);
                                        if (tDocHeader != null) {

                                            // The confirmation uses the shared query layout, where
                                            // Yes runs the delete and both No and the close button
                                            // only dismiss.
                                            final GenesisDialog dlg1 = new GenesisDialog(curActivity, Gravity.CENTER);
                                            dlg1.setContentView(R.layout.dialog_query);

                                            TextView txtDialogTitle = (TextView) dlg1.findViewById(R.id.title);
                                            TextView txtDialogMessage = (TextView) dlg1.findViewById(R.id.message);

                                            ImageButton mDialogClose = (ImageButton) dlg1.findViewById(R.id.btnClose);
                                            mDialogClose.setOnClickListener(v12 -> dlg1.dismiss());

                                            Button mDialogBtn1 = (Button) dlg1.findViewById(R.id.btnYes);
                                            Button mDialogBtn2 = (Button) dlg1.findViewById(R.id.btnNo);

                                            mDialogBtn2.setOnClickListener(v13 -> dlg1.dismiss());
                                            mDialogBtn1.setOnClickListener(v14 -> {

                                                try {
                                                    if (tDocHeader.Status.equalsIgnoreCase("I")) {
                                                        return;
                                                    }

                                                    // The header is cleared first and its result gates
                                                    // the rest: details, serials and sizes are cleared
                                                    // only when the header removal succeeds.
                                                    final boolean bRet = myDB.clearParkDOCHeader(tDocHeader.CO, tDocHeader.BRANCH, tDocHeader.TXTP, tDocHeader.DocNo);
                                                    if (bRet) {

                                                        myDB.clearParkDOCDetails(tDocHeader.CO, tDocHeader.BRANCH, tDocHeader.TXTP, tDocHeader.DocNo);
                                                        myDB.clearParkDOCSerials(tDocHeader.CO, tDocHeader.BRANCH, tDocHeader.TXTP, tDocHeader.DocNo);
                                                        myDB.clearParkDOCSizes(tDocHeader.CO, tDocHeader.BRANCH, tDocHeader.TXTP, tDocHeader.DocNo);

                                                        // A REMOVE trigger for PARKSALES with status "0" is
                                                        // queued in the hub database, carrying the company,
                                                        // branch, TXTP and DocNo of the removed document.
                                                        AppTrigger nTask = new AppTrigger();
                                                        nTask.CO = tDocHeader.CO;
                                                        nTask.BRANCH = tDocHeader.BRANCH;
                                                        nTask.TASK_ACTION = "REMOVE";
                                                        nTask.TASK = "PARKSALES";

                                                        nTask.TXTP = tDocHeader.TXTP;
                                                        nTask.DOCNO = tDocHeader.DocNo;
                                                        // Date and time come from the shared GENESIS
                                                        // formatters at the moment of deletion, and the
                                                        // requesting user is the one stored on the header.
                                                        nTask.REQ_DATE = GENESIS.dateFormat.format(new Date());
                                                        nTask.REQ_TIME = GENESIS.timeFormat.format(new Date());
                                                        nTask.REQ_USER = tDocHeader.DTOUser;
                                                        nTask.STATUS = "0";

                                                        mDB.createAppTrigger(nTask);

                                                        // Reloads the page the user was on before the
                                                        // confirmation closes; ShowPagination draws no
                                                        // buttons if that page no longer exists.
                                                        RefreshMethod(last_page);
                                                        dlg1.dismiss();

                                                    } else {
                                                        curActivity.dlg.ErrorDialog("Whoops, Failed to delete Park Sale!");
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            });

                                            mDialogBtn2.setText(getString(za.co.melsania.standalonetill.R.string.no));
                                            mDialogBtn1.setText(getString(za.co.melsania.standalonetill.R.string.yes));

                                            String strDialogMSg = "Delete";
                                            txtDialogTitle.setText(Utils.fromHtml(strDialogMSg));

                                            strDialogMSg = "Are you sure you want to delete Park Sale <b>" + tDocHeader.DocNo + "</b>?";
                                            txtDialogMessage.setText(Utils.fromHtml(strDialogMSg));
                                            dlg1.show();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                }

                                @Override
                                public void onEditClick(View v, final int position) {

                                    final DOCHeader tDocHeader = result.get(position);
                                }

                                @Override
                                public void onPrintClick(View v, final int position) {

                                    final DOCHeader tDocHeader = result.get(position);
                                    if (tDocHeader != null) {
                                        try {
                                            PrintOptions(tDocHeader, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> response) {

                                                    String strRETURN = Utils.Number_Map_String(response, 0);
                                                    String strMSG = Utils.Number_Map_String(response, 1);

                                                    // An empty return code is treated as a failure, just
                                                    // like a non-zero one.
                                                    if (!strRETURN.isEmpty()) {
                                                        if (!strRETURN.equalsIgnoreCase("0")) {
                                                            curActivity.dlg.ErrorDialog(strMSG);
                                                        }
                                                    } else {
                                                        curActivity.dlg.ErrorDialog(strMSG);
                                                    }

                                                }

                                                @Override
                                                public void onActionError(Throwable e) {
                                                    // A null throwable is ignored, so no empty error
                                                    // dialog appears.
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
                                public void onUpdateClick(View v, final int position, DOCHeader tDocHeader) {

                                }
                            });

                            // The empty view is chosen from the result alone, after the adapter
                            // has been set.
                            ShowRecords(!result.isEmpty());

                            // A non-empty DBERROR is shown even when rows came back, so partial
                            // database problems are still reported.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception e) {
                            // A drawing failure falls back to the empty view together with the
                            // error message.
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows the per-document menu: View opens the lines screen, Print opens PrintOptions, Delete
     * removes the parked sale after confirmation, and Export sends it to the server. Delete is
     * hidden for status I. Every choice except Delete dismisses the menu at once; Delete leaves it
     * open until the confirmed delete succeeds.
     */
    protected void DocOptions(final DOCHeader tDOCs) {
        try {

            // This menu uses the standalonetill layout and ids, while PrintOptions builds its menu
            // from the shared library's resources.
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView txtTitle = (TextView) dlg.findViewById(za.co.melsania.standalonetill.R.id.title);

            ImageButton mDialogClose = (ImageButton) dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            mDialogClose.setOnClickListener(v -> dlg.dismiss());

            Button mBtn1 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button mBtn2 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button mBtn3 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button mBtn4 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            // btn3 is left out here because its visibility depends on the document status below.
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn4.setVisibility(View.VISIBLE);

            mBtn1.setText(Utils.fromHtml("View"));
            mBtn2.setText(Utils.fromHtml("Print"));
            mBtn3.setText(Utils.fromHtml("Delete"));
            mBtn4.setText(Utils.fromHtml("Export"));

            mBtn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            mBtn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            mBtn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.delete_50), null, null);
            mBtn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.export_db_50), null, null);

            if (tDOCs.Status.equalsIgnoreCase("I")) {
                mBtn3.setVisibility(View.GONE);
            } else {
                mBtn3.setVisibility(View.VISIBLE);
            }

            mBtn1.setOnClickListener(view -> {

                //Open The Park Sales
                Intent iCustInfo = new Intent(curActivity, DOCLinesActivity.class);
                iCustInfo.putExtra("DOCHEADER", tDOCs);
                iCustInfo.putExtra("PARKED", true);
                launchActivity.launch(iCustInfo);
                dlg.dismiss();
            });

            mBtn2.setOnClickListener(view -> {
                // Same result handling as the row print icon; the menu is dismissed as soon as the
                // output menu opens, not after printing.
                PrintOptions(tDOCs, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {

                        String strRETURN = Utils.Number_Map_String(response, 0);
                        String strMSG = Utils.Number_Map_String(response, 1);

                        if (!strRETURN.isEmpty()) {
                            if (!strRETURN.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(strMSG);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(strMSG);
                        }

                    }

                    @Override
                    public void onActionError(Throwable e) {
                        if (e != null) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }
                });

                dlg.dismiss();
            });

            // Opens a confirmation on top of this menu rather than replacing it.
            mBtn3.setOnClickListener(view -> {

                final GenesisDialog dlg1 = new GenesisDialog(curActivity, Gravity.CENTER);
                dlg1.setContentView(R.layout.dialog_query);

                TextView txtDialogTitle = (TextView) dlg1.findViewById(R.id.title);
                TextView txtDialogMessage = (TextView) dlg1.findViewById(R.id.message);

                ImageButton mDialogClose1 = (ImageButton) dlg1.findViewById(R.id.btnClose);
                mDialogClose1.setOnClickListener(v -> dlg1.dismiss());

                Button mDialogBtn1 = (Button) dlg1.findViewById(R.id.btnYes);
                Button mDialogBtn2 = (Button) dlg1.findViewById(R.id.btnNo);

                mDialogBtn2.setOnClickListener(v -> dlg1.dismiss());
                mDialogBtn1.setOnClickListener(v -> {

                    try {
                        // Re-checked here even though the button is hidden for status I.
                        if (tDOCs.Status.equalsIgnoreCase("I")) {
                            return;
                        }

                        // As with the row delete, details, serials and sizes are removed only
                        // after the header removal reports success.
                        final boolean bRet = myDB.clearParkDOCHeader(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);
                        if (bRet) {

                            myDB.clearParkDOCDetails(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);
                            myDB.clearParkDOCSerials(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);
                            myDB.clearParkDOCSizes(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);

                            AppTrigger nTask = new AppTrigger();
                            nTask.CO = tDOCs.CO;
                            nTask.BRANCH = tDOCs.BRANCH;
                            nTask.TASK_ACTION = "REMOVE";
                            nTask.TASK = "PARKSALES";

                            nTask.TXTP = tDOCs.TXTP;
                            nTask.DOCNO = tDOCs.DocNo;
                            nTask.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            nTask.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            nTask.REQ_USER = tDOCs.DTOUser;
                            nTask.STATUS = "0";

                            mDB.createAppTrigger(nTask);

                            RefreshMethod(last_page);
                            dlg1.dismiss();
                            // Both the confirmation and the document menu close only after a
                            // successful delete; on failure both stay open under the error dialog.
                            dlg.dismiss();

                        } else {
                            curActivity.dlg.ErrorDialog("Whoops, Failed to delete Park Sale!");
                        }
                    } catch (Exception e) {
                        Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                mDialogBtn2.setText(getString(za.co.melsania.standalonetill.R.string.no));
                mDialogBtn1.setText(getString(za.co.melsania.standalonetill.R.string.yes));

                String strDialogMSg = "Delete";
                txtDialogTitle.setText(Utils.fromHtml(strDialogMSg));

                strDialogMSg = "Are you sure you want to delete Park Sale <b>" + tDOCs.DocNo + "</b>?";
                txtDialogMessage.setText(Utils.fromHtml(strDialogMSg));
                dlg1.show();

            });

            mBtn4.setOnClickListener(view -> {
                // Export runs on the IO scheduler: it loads the parked lines and serials, stamps
                // the header as sent and posts everything with UpdateParkSales.
                curActivity.dlg.StatusView(true, "Export To Server...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> response = new SparseArray<>();
                    try {
                        final List<DOCDetails> tDOCLines = myDB.getParkDOCDetails(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);
                        final List<TempSerials> tDOCSerials = myDB.getParkDOCSerials(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);

                        // The stamps are set before the call, so the header sent to the server
                        // already carries status Y with the send date and time.
                        tDOCs.ServerStatus = "Y";
                        tDOCs.ServerDate = GENESIS.dateFormat.format(new Date());
                        tDOCs.ServerTime = GENESIS.timeFormat.format(new Date());

                        response = serverPOSConnection.UpdateParkSales(tDOCs, tDOCLines, tDOCSerials);
                        // Code 0 saves the header with its stamps and passes true to
                        // updateParkDOCHeader; code 13.3 keeps the Y stamps but passes false; any
                        // other code resets the header to N with blank date and time before saving
                        // it with false.
                        if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                            myDB.updateParkDOCHeader(tDOCs, true);
                        } else if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("13.3")) {
                            myDB.updateParkDOCHeader(tDOCs, false);
                        } else {
                            tDOCs.ServerStatus = "N";
                            tDOCs.ServerDate = "";
                            tDOCs.ServerTime = "";
                            myDB.updateParkDOCHeader(tDOCs, false);
                        }
                    } catch (Exception e) {
                        // An exception clears the server stamps and reports code X with the
                        // exception message.
                        e.fillInStackTrace();
                        // Only the in-memory header is reset on this path; updateParkDOCHeader is
                        // not called, so the stored header keeps what it had.
                        tDOCs.ServerStatus = "N";
                        tDOCs.ServerDate = "";
                        tDOCs.ServerTime = "";
                        response.put(0, "X");
                        response.put(1, e.getMessage());
                    }
                    return response;
                });

                // The tDOCs object changed by the export is the same one held in the list's
                // result, so the row's data in memory reflects the export outcome.
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> response) {

                                curActivity.dlg.StatusView(false, "");

                                try {
                                    final String strRETURN = Utils.Number_Map_String(response, 0);
                                    final String strMSG = Utils.Number_Map_String(response, 1);

                                    // Code 0 shows the server's message as a success; an empty or
                                    // non-zero code shows it as an error.
                                    if (!strRETURN.isEmpty()) {
                                        if (strRETURN.equalsIgnoreCase("0")) {
                                            curActivity.dlg.SuccessDialog(strMSG);
                                        } else {
                                            curActivity.dlg.ErrorDialog(strMSG);
                                        }
                                    } else {
                                        curActivity.dlg.ErrorDialog(strMSG);
                                    }
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                // The menu closes as soon as the export starts; the result arrives later on the
                // main thread.
                dlg.dismiss();
            });

            // The menu title shows the document number in bold after a hash sign.
            String strTitle = "<b>#" + tDOCs.DocNo + "</b>";
            txtTitle.setText(Utils.fromHtml(strTitle));
            dlg.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Shows the output menu for one document and passes the chosen output's result on to callback.
     * Slip and PDF are always offered; eMail appears only when company parameter 58 is non-empty,
     * and WhatsApp only when system parameter 197 is Y. Closing this menu with its close button
     * calls neither callback method, and a failure while building it goes to onActionError.
     */
    protected void PrintOptions(final DOCHeader tDOCs, final ActionListenerCallback callback) {

        try {

            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView txtTitle = (TextView) dlg.findViewById(R.id.title);

            ImageButton mDialogClose = (ImageButton) dlg.findViewById(R.id.btnClose);
            mDialogClose.setOnClickListener(v -> dlg.dismiss());

            Button mBtn1 = (Button) dlg.findViewById(R.id.btn1);
            Button mBtn2 = (Button) dlg.findViewById(R.id.btn2);
            Button mBtn3 = (Button) dlg.findViewById(R.id.btn3);
            Button mBtn4 = (Button) dlg.findViewById(R.id.btn4);

            // Buttons one and two are shown unconditionally; the other two depend on the parameter
            // slots read next.
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            mBtn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);

            mBtn1.setText(Utils.fromHtml("Slip"));
            mBtn2.setText(Utils.fromHtml("PDF"));
            mBtn3.setText(Utils.fromHtml("eMail"));
            mBtn4.setText(Utils.fromHtml("Whatsapp"));

            mBtn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            mBtn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            mBtn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            mBtn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            // Slip printing forwards PrintingPark's result unchanged, and the menu is dismissed
            // right after printing starts.
            mBtn1.setOnClickListener(view -> {

                PrintingPark(tDOCs, new ActionListenerCallback() {

                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        callback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable e) {

                        callback.onActionError(e);
                    }
                });
                dlg.dismiss();
            });

            mBtn2.setOnClickListener(view -> {

                // The menu closes before the PDF work starts, so the loading status is the only
                // feedback while the file is built.
                dlg.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable<File> observable = Observable.fromCallable(() -> {

                    File myPDFFile = null;
                    try {

                        // Sales rep, source branch, till, debtor and parked lines are all fetched
                        // on the IO thread to fill the PDF.
                        SysSalesRep sysSalesRep = mDB.getSalesRep(tDOCs.CO, tDOCs.BRANCH, tDOCs.SalesRep);
                        SysBranch tBranch = mDB.getSysBranch(tDOCs.CO, tDOCs.SourceBranch);
                        POSTillMaster tillMaster = mDB.getPOSTillMaster(tDOCs.CO, tDOCs.BRANCH, tDOCs.TillNo);
                        DEBMaster debMaster = ACCDB.getDEBMaster(tDOCs.CO, tDOCs.BRANCH, tDOCs.Account, tDOCs.AP, "");
                        final List<DOCDetails> myDOCLines = myDB.getParkDOCDetails(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);

                        // An empty path is passed here, while the email and WhatsApp paths pass a
                        // named file in PDF_DIR.
                        myPDFFile = PrintUtil.GenerateParkSales_PDF(curActivity, tBranch, "", tillMaster, debMaster, sysSalesRep, tDOCs, myDOCLines);

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // Null when generation returns nothing or throws; onNext turns a null into
                    // code X.
                    return myPDFFile;
                });

                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(File myPDFFile) {

                                curActivity.dlg.StatusView(false, "");
                                try {
                                    if (myPDFFile != null) {
                                        // The PDF is opened for viewing first, and only then
                                        // reported as code 0 with Done.
                                        Utils.OpenPDF(curActivity, myPDFFile);

                                        SparseArray<String> response = new SparseArray<>();
                                        response.put(0, "0");
                                        response.put(1, "Done");
                                        callback.onActionComplete(response);
                                    } else {
                                        SparseArray<String> response = new SparseArray<>();
                                        response.put(0, "X");
                                        response.put(1, "Failed to generate file..");
                                        callback.onActionComplete(response);
                                    }
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Stream errors are reported as a normal X result through
                                // onActionComplete rather than through onActionError.
                                SparseArray<String> response = new SparseArray<>();
                                response.put(0, "X");
                                response.put(1, "Failed to generate file..");
                                callback.onActionComplete(response);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            });

            // The menu closes before the email dialog opens, and the dialog's outcome is forwarded
            // unchanged.
            mBtn3.setOnClickListener(view -> {
                dlg.dismiss();
                Email_Document(tDOCs, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        callback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            // The menu closes before the WhatsApp dialog opens, and its outcome is forwarded
            // unchanged.
            mBtn4.setOnClickListener(view -> {
                dlg.dismiss();
                WhatsApp_Document(tDOCs, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        callback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            // The title shows TXTP and DocNo, such as PS/1024, in bold.
            String strTitle = "Print <b>#" + tDOCs.TXTP + "/" + tDOCs.DocNo + "</b>";
            txtTitle.setText(Utils.fromHtml(strTitle));
            dlg.show();

        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * Collects recipient, subject and body for one document and queues a mail trigger with the
     * generated PDF attached. The debtor is read first, on the calling thread, to prefill the
     * address; a failure there or while building the dialog goes to callback.onActionError. The
     * close button reports X Cancelled, and Send reports the trigger result after registering the
     * mail work.
     */
    private void Email_Document(final DOCHeader tDOCs, final ActionListenerCallback callback) {
        try {
            DEBMaster debMaster = ACCDB.getDEBMaster(tDOCs.CO, tDOCs.BRANCH, tDOCs.Account, tDOCs.AP, "");

            final GenesisDialog dlg1 = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg1.setContentView(R.layout.dialog_send_message);

            TextView txtDialogTitle = (TextView) dlg1.findViewById(R.id.title);
            TextView txtDialogInfo = (TextView) dlg1.findViewById(R.id.message);

            ImageButton mDialogClose = (ImageButton) dlg1.findViewById(R.id.btnClose);
            // Cancelling is reported as a result with code X, so callers show the Cancelled
            // message like any other failure.
            mDialogClose.setOnClickListener(v -> {

                SparseArray<String> response = new SparseArray<>();
                response.put(0, "X");
                response.put(1, "Cancelled");
                callback.onActionComplete(response);

                dlg1.dismiss();
            });

            final NoImeEditText txtTo = (NoImeEditText) dlg1.findViewById(R.id.txtTo);
            // Each field opens the app's full keyboard and only accepts the returned value on code
            // 0; these email fields pass false where the search box and the WhatsApp fields pass
            // true.
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            final String strRETURN = Utils.Number_Map_String(response, 0);
                            final String strMSG = Utils.Number_Map_String(response, 1);
                            final String strVALUES = Utils.Number_Map_String(response, 2);

                            if (strRETURN.equalsIgnoreCase("0")) {
                                txtTo.setText(strVALUES);
                            } else {
                                curActivity.dlg.ErrorDialog(strMSG);
                            }

                        }

                        // Keyboard errors are ignored, and the field keeps its text.
                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtSubject = (NoImeEditText) dlg1.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = (TextInputLayout) dlg1.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            final String strRETURN = Utils.Number_Map_String(response, 0);
                            final String strMSG = Utils.Number_Map_String(response, 1);
                            final String strVALUES = Utils.Number_Map_String(response, 2);

                            if (strRETURN.equalsIgnoreCase("0")) {
                                txtSubject.setText(strVALUES);
                            } else {
                                curActivity.dlg.ErrorDialog(strMSG);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage = (NoImeEditText) dlg1.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            final String strRETURN = Utils.Number_Map_String(response, 0);
                            final String strMSG = Utils.Number_Map_String(response, 1);
                            final String strVALUES = Utils.Number_Map_String(response, 2);

                            if (strRETURN.equalsIgnoreCase("0")) {
                                txtMessage.setText(strVALUES);
                            } else {
                                curActivity.dlg.ErrorDialog(strMSG);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button mDialogBtn = (Button) dlg1.findViewById(R.id.button);

            // This method makes the subject row visible; WhatsApp_Document uses the same layout
            // but never touches that row.
            vwSubject.setVisibility(View.VISIBLE);

            // The info block lists the account, then the date and reference only when set, then
            // the line count; an empty Reference simply drops the Ref. line.
            String strMessage = "Account: " + "<b>" + tDOCs.Account + "</b><br>";
            if (!tDOCs.TranDate.isEmpty()) {
                strMessage += "Date: " + "<b>" + tDOCs.TranDate + "</b><br>";
            }
            if (!tDOCs.Reference.isEmpty()) {
                strMessage += "Ref.: " + "<b>" + tDOCs.Reference + "</b><br>";
            }
            strMessage += "Line(s): " + "<b>" + tDOCs.DetailLines + "</b>";
            txtDialogInfo.setText(Utils.fromHtml(strMessage));
            txtDialogInfo.setVisibility(View.VISIBLE);

            // Prefilled from the debtor record; the user can overwrite any of the three fields
            // before sending.
            txtTo.setText(debMaster.Email);
            txtSubject.setText("Park Sale #" + tDOCs.DocNo);
            txtMessage.setText("Please find attached document.");

            mDialogBtn.setOnClickListener(view -> {

                final String mEmailTo = Objects.requireNonNull(txtTo.getText()).toString();
                final String mMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                final String mSubject = Objects.requireNonNull(txtSubject.getText()).toString();

                // The checks run in the order to, subject, message and stop at the first empty
                // one, marking that field and leaving the dialog open.
                if (mEmailTo.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (mSubject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (mMessage.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }

                // Only after all three fields pass does the status view show and the background
                // work start.
                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> response = new SparseArray<>();
                    try {

                        // The trigger names the document by TXTP and DocNo, the debtor account and
                        // the current user, and starts with STATUS "0" and TRIES 0.
                        MailTrigger cTask = new MailTrigger();

                        cTask.CO = tDOCs.CO;
                        cTask.BRANCH = tDOCs.BRANCH;
                        cTask.TASK_ACTION = "";
                        cTask.TRIES = 0;
                        cTask.TASK = "PARKSALE";
                        cTask.MAIL_TO = mEmailTo;
                        cTask.MAIL_BODY = mMessage;
                        cTask.MAIL_SUBJECT = mSubject;
                        cTask.TXTP = String.valueOf(tDOCs.TXTP);
                        cTask.DOCNO = String.valueOf(tDOCs.DocNo);
                        cTask.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        cTask.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        cTask.REQ_USER = GENESIS.CURRENT_USERCODE;
                        cTask.STATUS = "0";
                        cTask.STOCKCODE = "";
                        cTask.LINKCODE = "";
                        cTask.ACCOUNT = tDOCs.Account;

                        // The same records as the PDF menu choice are fetched, and the debtor read
                        // before the dialog opened is reused.
                        SysSalesRep sysSalesRep = mDB.getSalesRep(tDOCs.CO, tDOCs.BRANCH, tDOCs.SalesRep);
                        SysBranch tBranch = mDB.getSysBranch(tDOCs.CO, tDOCs.SourceBranch);
                        POSTillMaster tillMaster = mDB.getPOSTillMaster(tDOCs.CO, tDOCs.BRANCH, tDOCs.TillNo);
                        final List<DOCDetails> myDOCLines = myDB.getParkDOCDetails(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);

                        // The file is named PARK_<TXTP>_<DocNo>.pdf, so TXTP PS with DocNo 1024
                        // gives PARK_PS_1024.pdf. Any older file of that name is deleted first, so
                        // the attachment is rebuilt from the current lines.
                        String strFileName = "PARK_" + tDOCs.TXTP + "_" + tDOCs.DocNo + ".pdf";
                        final File myPdfFile = new File(GENESIS.PDF_DIR, strFileName);

                        try {
                            if (myPdfFile.exists()) {
                                myPdfFile.delete();
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        final File mFileName = PrintUtil.GenerateParkSales_PDF(curActivity, tBranch, myPdfFile.getPath(), tillMaster, debMaster, sysSalesRep, tDOCs, myDOCLines);
                        // PARAM_1 carries the attachment's absolute path; if generation returns
                        // null the trigger is still saved, just without it.
                        if (mFileName != null) {
                            cTask.PARAM_1 = mFileName.getAbsolutePath();
                        }

                        // updateMailTrigger's boolean becomes code 0 with Mail Trigger Saved, or
                        // X.
                        if (mDB.updateMailTrigger(cTask)) {
                            response.put(0, "0");
                            response.put(1, "Mail Trigger Saved");
                        } else {
                            response.put(0, "X");
                            response.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        response.put(0, "X");
                        response.put(1, e.getMessage());
                    }
                    return response;
                });

                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> response) {

                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // The mail work is registered under a name built from the
                                    // current app id whatever the returned code, and the response
                                    // is then passed on unchanged.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(response);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                // The dialog closes as soon as sending starts; the result arrives through callback
                // later.
                dlg1.dismiss();
            });

            String strTitle = "eMail <b>#" + tDOCs.TXTP + "/" + tDOCs.DocNo + "</b>";
            txtDialogTitle.setText(Utils.fromHtml(strTitle));

            dlg1.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Sends the document PDF through GenChatUtil to a phone number that is prefilled from the
     * debtor's CellPhone. The send needs a registered profile and a prepaid account with a
     * non-empty ACCOUNT and enough balance; each refusal reports code E-0006 with its own message.
     * There is no subject field: the subject is built from DocNo.
     */
    private void WhatsApp_Document(final DOCHeader tDOCs, final ActionListenerCallback callback) {
        try {
            DEBMaster debMaster = ACCDB.getDEBMaster(tDOCs.CO, tDOCs.BRANCH, tDOCs.Account, tDOCs.AP, "");

            final GenesisDialog dlg1 = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg1.setContentView(R.layout.dialog_send_message);

            TextView txtDialogTitle = (TextView) dlg1.findViewById(R.id.title);
            TextView txtDialogInfo = (TextView) dlg1.findViewById(R.id.message);

            ImageButton mDialogClose = (ImageButton) dlg1.findViewById(R.id.btnClose);
            // As in the email dialog, the close button reports X Cancelled before dismissing.
            mDialogClose.setOnClickListener(v -> {

                SparseArray<String> response = new SparseArray<>();
                response.put(0, "X");
                response.put(1, "Cancelled");
                callback.onActionComplete(response);

                dlg1.dismiss();
            });

            final NoImeEditText txtTo = (NoImeEditText) dlg1.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    // These keyboard calls pass true, unlike the email fields, and apply the value
                    // only on code 0.
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            final String strRETURN = Utils.Number_Map_String(response, 0);
                            final String strMSG = Utils.Number_Map_String(response, 1);
                            final String strVALUES = Utils.Number_Map_String(response, 2);

                            if (strRETURN.equalsIgnoreCase("0")) {
                                txtTo.setText(strVALUES);
                            } else {
                                curActivity.dlg.ErrorDialog(strMSG);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage = (NoImeEditText) dlg1.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            final String strRETURN = Utils.Number_Map_String(response, 0);
                            final String strMSG = Utils.Number_Map_String(response, 1);
                            final String strVALUES = Utils.Number_Map_String(response, 2);

                            if (strRETURN.equalsIgnoreCase("0")) {
                                txtMessage.setText(strVALUES);
                            } else {
                                curActivity.dlg.ErrorDialog(strMSG);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button mDialogBtn = (Button) dlg1.findViewById(R.id.button);

            // The same info block as the email dialog: account, optional date and reference, and
            // the line count.
            String strMessage = "Account: " + "<b>" + tDOCs.Account + "</b><br>";
            if (!tDOCs.TranDate.isEmpty()) {
                strMessage += "Date: " + "<b>" + tDOCs.TranDate + "</b><br>";
            }
            if (!tDOCs.Reference.isEmpty()) {
                strMessage += "Ref.: " + "<b>" + tDOCs.Reference + "</b><br>";
            }
            strMessage += "Line(s): " + "<b>" + tDOCs.DetailLines + "</b>";
            txtDialogInfo.setText(Utils.fromHtml(strMessage));
            txtDialogInfo.setVisibility(View.VISIBLE);

            // Only the number and message are prefilled; the number is taken from the debtor
            // record read before the dialog opened.
            txtTo.setText(debMaster.CellPhone);
            txtMessage.setText("Please find attached document.");

            mDialogBtn.setOnClickListener(view -> {

                String wNumber = Objects.requireNonNull(txtTo.getText()).toString();
                final String mMessage = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> response = new SparseArray<>();
                    try {

                        // Each gate returns its own E-0006 message: no profile gives App is Not
                        // Registered, and no account or an empty ACCOUNT gives genChat Account not
                        // found.
                        if (GENESIS.CurrentProfile != null) {
                            final genChatPrepaid prepaidAccount = GenChatUtil.getAccount();
                            if (prepaidAccount != null && !prepaidAccount.ACCOUNT.isEmpty()) {
                                // The balance must cover two sends: after subtracting one
                                // CHAT_RATE, what is left must still be at least CHAT_RATE. With
                                // CHAT_RATE 0.40, a BALANCE of 1.00 leaves 0.60 and passes, while
                                // 0.70 leaves 0.30 and is refused.
                                double nZero = prepaidAccount.BALANCE - prepaidAccount.CHAT_RATE;
                                if (nZero < prepaidAccount.CHAT_RATE) {
                                    response.put(0, "E-0006");
                                    response.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                    return response;
                                }

                                String strSubject = "Park Sale #" + tDOCs.DocNo;

                                SysSalesRep sysSalesRep = mDB.getSalesRep(tDOCs.CO, tDOCs.BRANCH, tDOCs.SalesRep);
                                SysBranch tBranch = mDB.getSysBranch(tDOCs.CO, tDOCs.SourceBranch);
                                POSTillMaster tillMaster = mDB.getPOSTillMaster(tDOCs.CO, tDOCs.BRANCH, tDOCs.TillNo);
                                final List<DOCDetails> myDOCLines = myDB.getParkDOCDetails(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);

                                // Same file naming as the email path, and the same removal of any
                                // older file before it is regenerated.
                                String strFileName = "PARK_" + tDOCs.TXTP + "_" + tDOCs.DocNo + ".pdf";
                                final File myPdfFile = new File(GENESIS.PDF_DIR, strFileName);

                                try {
                                    if (myPdfFile.exists()) {
                                        myPdfFile.delete();
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }

                                // The PDF is generated inline and handed straight to
                                // SendPrepaidPDF, whose response becomes this method's result.
                                response = GenChatUtil.SendPrepaidPDF(wNumber, strSubject, mMessage, PrintUtil.GenerateParkSales_PDF(curActivity, tBranch, myPdfFile.getPath(), tillMaster, debMaster, sysSalesRep, tDOCs, myDOCLines));

                            } else {
                                response.put(0, "E-0006");
                                response.put(1, "Sorry, genChat Account not found!");
                            }
                        } else {
                            response.put(0, "E-0006");
                            response.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // An exception reports E-0006 with its message and sets slot 2 to an empty
                        // string.
                        response.put(0, "E-0006");
                        response.put(1, e.getMessage());
                        response.put(2, "");
                    }
                    return response;
                });

                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> response) {

                                try {
                                    // The status view is hidden inside the try, and the response
                                    // is passed on whatever its code, leaving the caller to decide
                                    // what counts as an error.
                                    curActivity.dlg.StatusView(false, "");
                                    callback.onActionComplete(response);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                // The dialog closes as soon as sending starts.
                dlg1.dismiss();
            });

            String strTitle = "WhatsApp <b>#" + tDOCs.TXTP + "/" + tDOCs.DocNo + "</b>";
            txtDialogTitle.setText(Utils.fromHtml(strTitle));

            dlg1.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Builds the slip text for one document on the IO scheduler, then prints it on the main thread
     * through PrintLoop. mySlips is cleared here, before the background work, so only this
     * document's slip is printed. A code other than 0 from the build step is passed straight to
     * callback without printing.
     */
    private void PrintingPark(final DOCHeader tDOCs, final ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();

        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {

            SparseArray<String> response = new SparseArray<>();

            // A failed logo download still prints the slip without a logo
            Bitmap mLOGO = null;
            try {
                // The logo is fetched only when system setting 956 is Y; the URL requests the
                // app's small image with h=100 and adds the profile's server code, company and
                // branch as query parameters.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                    final String mURL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                    mLOGO = Utils.getBitmapFromURL(mURL + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // The slip is built from the same rep, branch, till and parked lines that the PDF
            // paths use.
            try {
                if (tDOCs != null) {

                    SysSalesRep sysSalesRep = mDB.getSalesRep(tDOCs.CO, tDOCs.BRANCH, tDOCs.SalesRep);
                    SysBranch mBranch = mDB.getSysBranch(tDOCs.CO, tDOCs.SourceBranch);
                    POSTillMaster mTill = mDB.getPOSTillMaster(tDOCs.CO, tDOCs.BRANCH, tDOCs.TillNo);
                    final List<DOCDetails> myDOCLines = myDB.getParkDOCDetails(tDOCs.CO, tDOCs.BRANCH, tDOCs.TXTP, tDOCs.DocNo);
                    // Park_Slip lays out the slip text from the logo, branch, till, rep, header
                    // and lines, and the last argument is passed as given.
                    StringBuilder mySlip = PrintUtil.Park_Slip(mLOGO, mBranch, mTill, sysSalesRep, tDOCs, myDOCLines, "3");
                    // The key is TXTP and DocNo run together, so PS and 1024 give PS1024, which
                    // becomes the print job id.
                    mySlips.put((tDOCs.TXTP + tDOCs.DocNo), mySlip);
                }
                // Ready is reported even when tDOCs is null; mySlips then stays empty and
                // PrintLoop hands an empty job list to PrintJobs.
                response.put(0, "0");
                response.put(1, "Ready");

            } catch (Exception e) {
                e.fillInStackTrace();
                // Build failures use code E-PRINT with the exception text prefixed by Exception.
                response.put(0, "E-PRINT");
                response.put(1, "Exception: " + e.getMessage());
            }
            return response;
        });

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> response) {

                        curActivity.dlg.StatusView(false, "");
                        try {
                            final String strR = Utils.Number_Map_String(response, 0);
                            if (strR.equalsIgnoreCase("0")) {
                                // PrintLoop runs here on the main thread, after the status view is
                                // hidden.
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        callback.onActionComplete(response);

                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        callback.onActionError(e);
                                    }
                                });
                            } else {
                                callback.onActionComplete(response);
                            }

                        } catch (Exception e) {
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
     * Closes the hub, document and account databases, each in its own try so a failure on one
     * still lets the others close.
     */
    void CloseAllDB() {

        try {
            if (mDB != null) {
                mDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (ACCDB != null) {
                ACCDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Turns every mySlips entry into a MyPrintJob and hands the whole list to PrintUtil.PrintJobs
     * with the configured printer device, running synchronously on the caller's thread. On code 0
     * with ASK_TO_CUT_SLIP set, a prompt asks the user to cut the receipt and the callback fires
     * from its dismiss listener, so the result arrives only after OK or close. Otherwise the
     * result goes back at once.
     */
    private void PrintLoop(final ActionListenerCallback callback) {
        try {
            List<MyPrintJob> myJobs = new ArrayList<>();

            // Each job id is the mySlips key and its body is the slip text.
            for (Map.Entry<String, StringBuilder> item : mySlips.entrySet()) {
                MyPrintJob myJob = new MyPrintJob();
                myJob.JOB_ID = item.getKey();
                myJob.PRINT_BODY = item.getValue().toString();
                myJobs.add(myJob);
            }

            // The printer object is created once and kept for later prints until onDestroy closes
            // it.
            if (myPrinter == null) {
                myPrinter = new MyPrinter(curActivity);
            }

            // mDB is passed along with the printer and device, so PrintJobs works with the hub
            // database that this fragment has open.
            SparseArray<String> mResult = PrintUtil.PrintJobs(curActivity, mDB, myPrinter, PRINTER_DEVICE, myJobs);
            if (Utils.Number_Map_String(mResult, 0).equalsIgnoreCase("0")) {
                if (ASK_TO_CUT_SLIP) {
                    final GenesisDialog dlg1 = new GenesisDialog(curActivity, Gravity.CENTER);
                    dlg1.setContentView(R.layout.dialog_icon_button1);

                    TextView txtDialogInfo = (TextView) dlg1.findViewById(R.id.message);
                    TextView txtDialogTitle = (TextView) dlg1.findViewById(R.id.title);

                    ImageButton mDialogClose = (ImageButton) dlg1.findViewById(R.id.btnClose);
                    Button btnYes = (Button) dlg1.findViewById(R.id.btnYes);
                    btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));

                    mDialogClose.setOnClickListener(v -> dlg1.dismiss());
                    btnYes.setOnClickListener(v -> dlg1.dismiss());

                    txtDialogTitle.setText(Utils.fromHtml("Receipt!!"));
                    txtDialogInfo.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                    // Both buttons dismiss the prompt, so either one delivers the print result
                    // exactly once through this listener.
                    dlg1.setOnDismissListener(dialogInterface -> callback.onActionComplete(mResult));
                    dlg1.show();
                } else {
                    callback.onActionComplete(mResult);
                }
            } else {
                // A failed print skips the cut prompt and reports the printer's result directly.
                callback.onActionComplete(mResult);
            }
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * registerForActivityResult requires. It handles the result of DOCLinesActivity opened from
     * DocOptions: Status 0 shows the message as a success, 1 as an error, and XX closes the host
     * activity with Status XX and an empty Message. Any other status, a cancelled result or
     * missing extras do nothing.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent returnIntent = result.getData();
                        if (returnIntent != null) {
                            String strResultMSG = "";
                            String strMessage = "";
                            String strText = "";
                            Bundle bdl = returnIntent.getExtras();
                            if (bdl != null) {
                                // Text is read but plays no part in the handling below.
                                if (bdl.containsKey("Text")) {
                                    strText = bdl.getString("Text");
                                }
                                if (bdl.containsKey("Status")) {
                                    strResultMSG = bdl.getString("Status");
                                }
                                if (bdl.containsKey("Message")) {
                                    strMessage = bdl.getString("Message");
                                }
                                // MSG is read after Message, so when both are present MSG wins.
                                if (bdl.containsKey("MSG")) {
                                    strMessage = bdl.getString("MSG");
                                }
                                // A missing Status leaves the empty string, which matches no case.
                                switch (Objects.requireNonNull(strResultMSG).trim()) {
                                    case "0":
                                        // For codes 0 and 1 an empty message skips the dialog
                                        // altogether.
                                        if (!Objects.requireNonNull(strMessage).isEmpty()) {
                                            curActivity.dlg.SuccessDialog(strMessage);
                                        }
                                        break;
                                    case "1":
                                        if (!Objects.requireNonNull(strMessage).isEmpty()) {
                                            curActivity.dlg.ErrorDialog(strMessage);
                                        }
                                        break;
                                    // XX is passed up the chain: the host finishes with RESULT_OK
                                    // and Status XX, closing the whole screen, not just this
                                    // fragment.
                                    case "XX":
                                        Intent returnIntent2 = new Intent();
                                        returnIntent2.putExtra("Status", "XX");
                                        returnIntent2.putExtra("Message", "");
                                        curActivity.setResult(Activity.RESULT_OK, returnIntent2);
                                        curActivity.finish();
                                        break;
                                }
                            }

                        }
                    }

                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_park_sales, container, false);

        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Park Sales");
            // A new DialogUtils replaces the host's helper, so every dialog in this fragment goes
            // through an instance built for this view.
            curActivity.dlg = new DialogUtils(curActivity);
            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);
            // The session supplies CO for every search and VATINDICATOR for the adapter.
            session = new LOCAL_SESSION(getContext());
            loadHeader_Controls(v);
            loadEmpty_Controls(v);
            loadMain_Controls(v);

            // The printer device and the cut-slip prompt come from system settings 30 and 40, read
            // once each time the view is created.
            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
            ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // Closes the databases and then the printer, if a print has created one.
        super.onDestroy();
        CloseAllDB();
        try {
            if (myPrinter != null) {
                myPrinter.closeAll();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes all three databases every time the fragment pauses.
        CloseAllDB();
    }

}
