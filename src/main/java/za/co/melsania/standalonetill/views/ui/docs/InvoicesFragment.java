/*
 * Shows the company's stored POS documents as a searchable, paged list and runs actions on a
 * chosen document: opening its lines, printing sale, picking or payment slips, uploading it to the
 * server, building a PDF, queueing an email and sending a WhatsApp message. onCreateView opens the
 * four database helpers and binds the controls. Every search goes through RefreshMethod, which
 * queries documentDB on an io thread and rebuilds the adapter and pager on the main thread.
 * Tapping a row opens DocOptions and the print icon opens PrintOptions; both send slip printing
 * through the shared mySlips map into PrintLoop. Results travel as SparseArray values with a
 * status code at key 0 and a message at key 1.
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
import androidx.annotation.Nullable;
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
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerDOCHeadersAdapter;

/**
 * Must be hosted by a MyAppActivity: onCreateView replaces that activity's dlg helper, and every
 * status view and dialog here goes through it. The database helpers, the search fields and the
 * slip map are instance state shared by the main-thread handlers and the io-thread callables
 * started from this class.
 */
public class InvoicesFragment extends Fragment {

    /**
     * Set in onCreateView by casting the host activity. When the host is not a MyAppActivity it
     * stays null, no helpers are opened and no controls are bound, so every handler below assumes
     * it is set.
     */
    private MyAppActivity curActivity;
    /**
     * Opened in onCreateView and closed by CloseAllDB on pause and on destroy. mDB supplies
     * branches, tills, sales reps and mail triggers, myDB document headers, lines, sizes, serials,
     * imports and payments, STKDB stock transactions, and ACCDB debtor masters, balances and
     * transactions.
     */
    hubDB mDB;
    documentDB myDB;
    stockDB STKDB;
    accountDB ACCDB;
    private LinearLayout vwPager;
    private TextInputEditText edtDate;
    private TextInputEditText edtWords;
    private Spinner spTypes;
    TextView txtFooter;
    private View EmptyView;
    private TextView MessageEmpty;
    /**
     * queryType and queryDate are refreshed from the spinner and the date field at the start of
     * every RefreshMethod call. query holds the typed words and is set by the key, keyboard, date
     * and spinner handlers before they refresh; RefreshMethod turns a null query into an empty
     * string.
     */
    String queryType;
    String queryDate;
    String query;
    LOCAL_SESSION session;
    /**
     * Page most recently requested through RefreshMethod. A swipe refresh reloads this page
     * instead of going back to page 1. page_max is passed to searchDOCHeaders as the page size,
     * ten rows per page.
     */
    int last_page = 1;
    final int page_max = 10;
    private int print_line = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listDoc;
    RecyclerDOCHeadersAdapter objAdapter;
    /**
     * Created once with the fragment and reused by every Export upload from DocOptions.
     */
    private final ServerPOSConnection serverPOSConnection = new ServerPOSConnection();
    /**
     * Created by the first PrintLoop call and reused by every later print run; closeAll is called
     * on it only in onDestroy.
     */
    private MyPrinter myPrinter;
    /**
     * Slips waiting to be printed, keyed by job id. Each printing method clears it on the main
     * thread, fills it on an io thread and hands it to PrintLoop on the main thread, so one print
     * run must finish filling it before another is started.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    /**
     * Read from system setting 30 in onCreateView and passed both to the sale slip builder and to
     * PrintJobs. It stays empty when onCreateView finds no MyAppActivity host.
     */
    private String PRINTER_DEVICE = "";
    /**
     * True only when system setting 40 equals "Y", ignoring case. PrintLoop then shows a cut
     * prompt after a successful print and reports completion only when that prompt is dismissed.
     */
    private boolean ASK_TO_CUT_SLIP = false;

    /**
     * queryType starts empty; query and queryDate stay null until the first refresh, which
     * replaces a null query with an empty string and reads the date from the field.
     */
    public InvoicesFragment() {
        queryType = "";
    }

    /**
     * Leaves this screen by popping the parent fragment manager's back stack; it is wired to the
     * power icon in the header.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    @SuppressLint("SetTextI18n")
    void loadHeader_Controls(View view){
        ImageView btnPower = (ImageView) view.findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Caches the empty-state container and its message text. ShowRecords uses both, so this must
     * run before the first search result arrives.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) view.findViewById(R.id.txtEmpty);
    }

    /**
     * Clears the words field, the stored query and the date, moves the type spinner back to "0 -
     * ALL" and reloads page 1. When the spinner was on another item, moving it back also fires its
     * selection listener, which starts a further page 1 refresh.
     */
    protected void ResetSearch(){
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
     * Binds the search bar, list, swipe layout and pager and installs their listeners. It calls no
     * refresh directly: the first listing comes from the spinner's selection callback, which
     * reports the initial selection once the adapter set at the end of this method is laid out.
     */
    void loadMain_Controls(View view) {
        try {
            // Ids for the search bar, reset button and pager come from the standalonetill R class,
            // while the list and swipe layout ids come from the genesissystems R class; mixing
            // them up finds no view.
            Button btnReset = (Button)view.findViewById(za.co.melsania.standalonetill.R.id.btnReset);
            edtWords = (TextInputEditText) view.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            edtDate = (TextInputEditText) view.findViewById(za.co.melsania.standalonetill.R.id.edtDate);
            spTypes = (Spinner) view.findViewById(za.co.melsania.standalonetill.R.id.spTypes);
            listDoc = (RecyclerView) view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
            vwPager = (LinearLayout) view.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = (TextView) view.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());
            // The swipe indicator is cleared at once; progress during the reload is shown by the
            // status view that RefreshMethod opens. The reload uses last_page, so the user stays
            // on the page being viewed.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });
            btnReset.setOnClickListener(v-> ResetSearch());
            // Only the key-down of Enter, numpad Enter or Search runs a search and consumes the
            // event. Key-up events and every other key return false, so they reach the field as
            // usual.
            edtWords.setOnKeyListener((v, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            // The trimmed text becomes the query and the results restart at page
                            // 1, since the previous page number can lie beyond the page count of
                            // the new result set.
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                    }
                }
                return false;
            });
            // Puts the stored query back into the field when the view is created again after the
            // fragment's earlier view was destroyed.
            edtWords.setText(query);
            // Tapping the field opens the app's full keyboard. Its callback gives a status at key
            // 0, a message at key 1 and the typed value at key 2; status "0" stores the value as
            // the query, reloads page 1 and refocuses the field, and any other status shows the
            // message.
            edtWords.setOnClickListener(v-> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String STATUS = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String VALUE = Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                edtWords.setText(VALUE);
                                query = VALUE;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    // A failure opening the keyboard is shown as an error dialog; the search is
                    // not changed.
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // Opens a date picker seeded with the field's current text parsed with the pattern
            // yyyy/MM/dd; the field's hint text is passed to the picker along with an empty
            // string.
            edtDate.setOnClickListener(v-> {
                try {
                    final Date startDate = Utils.String2Date("yyyy/MM/dd",
                            Objects.requireNonNull(edtDate.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDate.getHint()).toString(), "",
                            startDate, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String STATUS = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String VALUE = Utils.Number_Map_String(result, 2);
                            // On status "0" the picked value goes into the date field, and
                            // RefreshMethod reads it back from there as queryDate. The query is
                            // re-read from the words field, so text typed but not yet submitted is
                            // applied along with the date.
                            if (STATUS.equalsIgnoreCase("0")) {
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                edtDate.setText(VALUE);
                                RefreshMethod(1);
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // Any selection change re-reads the words field and reloads page 1. RefreshMethod
            // reads the new type from the spinner itself, so nothing else is passed.
            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Each item starts with a type code. RefreshMethod strips it with Utils.StripCode and
            // maps "1", "2" and "3" to transaction type filters. ResetSearch selects position 0,
            // which is "0 - ALL", so that item must stay first.
            String[] items_cat = new String[]{"0 - ALL","1 - SALES", "2 - RETURNS", "3 - PAYMENTS"};
            ArrayAdapter<String> adapter_cat = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, items_cat);
            adapter_cat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTypes.setAdapter(adapter_cat);
            spTypes.setSelection(0);
            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void ShowRecords(boolean HAS_RECORDS){
        int BCode = Utils.String2Int( Utils.Number_Map_String(GENESIS.USER_TIL_Param,76));
        int BPos = Utils.String2Int( Utils.Number_Map_String(GENESIS.USER_TIL_Param,77));
        String myInfo = "No invoice Found";
        myInfo += "<br/>* Document Number Length Should Be <b>" + BCode +"</b> On Barcode";
        myInfo += "<br/>* Document Number's Start Position <b>" + BPos +"</b> On Barcode";
        MessageEmpty.setText(Utils.fromHtml(myInfo));
        if(HAS_RECORDS){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the pager for page CPAGE from the paging fields myDB holds once the search has run.
     * It shows "<<", the page before, the current page in accent style, the page after and ">>",
     * skipping any outside 1..TOTAL_PAGES. With TOTAL_PAGES 6: CPAGE 3 gives << 2 3 4 >>, CPAGE 1
     * gives 1 2 >>, CPAGE 6 gives << 5 6.
     */
    private void ShowPagination(final int CPAGE, List<DOCHeader> lst){
        // With a positive TOTAL_PAGES the footer shows PAGE_NUM/TOTAL_PAGES in bold, for example
        // 2/5. Otherwise the footer shows the size of lst, such as Records 7, and the pager row is
        // emptied.
        if(myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            // Old buttons are removed first so that each refresh starts from an empty row and
            // buttons never accumulate.
            vwPager.removeAllViews();
            LinearLayout.LayoutParams btnPrmtrs = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            btnPrmtrs.setMargins(5, 5, 5, 5);
            if(myDB.TOTAL_PAGES > 0) {
                // With exactly one page no buttons are added, only the footer text; a CPAGE above
                // TOTAL_PAGES also leaves the row empty.
                if (myDB.TOTAL_PAGES != 1) {
                    if(CPAGE <= myDB.TOTAL_PAGES) {
                        // GPAGE is one past the last following page shown, so the loop further
                        // down adds at most one button after the current page: for CPAGE 3, GPAGE
                        // is 5 and only page 4 is added.
                        int GPAGE = CPAGE + 2;
                        if (CPAGE > 1) {
                            Button btnFirst = new Button(curActivity);
                            btnFirst.setLayoutParams(btnPrmtrs);
                            // Each navigation button stores its target page as an Integer tag, and
                            // its listener reloads that page through RefreshMethod, which also
                            // updates last_page.
                            btnFirst.setTag(1);
                            btnFirst.setText("<<");
                            btnFirst.setHint("First Page");
                            btnFirst.setOnClickListener(v -> {
                                RefreshMethod((Integer)v.getTag());
                            });
                            vwPager.addView(btnFirst);
                            // This loop runs once, for page CPAGE - 1, which is at least 1 here
                            // because this block only runs when CPAGE is above 1.
                            for (int i = CPAGE - 1; i < CPAGE; i++) {
                                if (i > 0) {
                                    Button btnPager = new Button(curActivity);
                                    btnPager.setLayoutParams(btnPrmtrs);
                                    btnPager.setTag(i);
                                    btnPager.setText(String.valueOf(i));
                                    btnPager.setHint("Page " + i);
                                    btnPager.setOnClickListener(v -> {
                                        RefreshMethod((Integer)v.getTag());
                                    });
                                    vwPager.addView(btnPager);
                                }
                            }
                        }
                        boolean isFirst = CPAGE <= 1;
                        // The current page is always shown with the accent style
                        int bStyle = za.co.melsania.standalonetill.R.style.buttonAccent;
                        // All three branches build the same accent-styled button for CPAGE. The
                        // current-page button gets no click listener, so tapping it does nothing.
                        if (isFirst) {
                            Button btnPager = new Button(new ContextThemeWrapper(curActivity, bStyle),
                                    null, bStyle);
                            btnPager.setLayoutParams(btnPrmtrs);
                            btnPager.setTag(CPAGE);
                            btnPager.setText(String.valueOf(CPAGE));
                            btnPager.setHint("Page " + CPAGE);
                            vwPager.addView(btnPager);
                        } else {
                            if (CPAGE == myDB.TOTAL_PAGES) {
                                Button btnPager = new Button(new ContextThemeWrapper(curActivity, bStyle),
                                        null, bStyle);
                                btnPager.setLayoutParams(btnPrmtrs);
                                btnPager.setTag(CPAGE);
                                btnPager.setText(String.valueOf(CPAGE));
                                btnPager.setHint("Page " + CPAGE);
                                vwPager.addView(btnPager);
                            } else {
                                Button btnPager = new Button(new ContextThemeWrapper(curActivity, bStyle),
                                        null, bStyle);
                                btnPager.setLayoutParams(btnPrmtrs);
                                btnPager.setTag(CPAGE);
                                btnPager.setText(String.valueOf(CPAGE));
                                btnPager.setHint("Page " + CPAGE);
                                vwPager.addView(btnPager);
                            }
                        }
                        // Adds the following page only while it is within TOTAL_PAGES; on the last
                        // page the loop adds nothing.
                        for (int i = CPAGE + 1; i < GPAGE; i++) {
                            if (i <= myDB.TOTAL_PAGES) {
                                Button btnPager = new Button(curActivity);
                                btnPager.setLayoutParams(btnPrmtrs);
                                btnPager.setTag(i);
                                btnPager.setText(String.valueOf(i));
                                btnPager.setHint("Page " + i);
                                btnPager.setOnClickListener(v -> {
                                    RefreshMethod((Integer)v.getTag());
                                });
                                vwPager.addView(btnPager);
                            }
                        }
                        // ">>" jumps to TOTAL_PAGES and is shown only when a later page exists.
                        if (CPAGE < myDB.TOTAL_PAGES) {
                            Button btnLast = new Button(curActivity);
                            btnLast.setLayoutParams(btnPrmtrs);
                            btnLast.setTag(myDB.TOTAL_PAGES);
                            btnLast.setText(">>");
                            btnLast.setHint("Last Page");
                            btnLast.setOnClickListener(v -> {
                                RefreshMethod((Integer)v.getTag());
                            });
                            vwPager.addView(btnLast);
                        }
                    }
                }
            }
        }else{
            // Unpaged results show the row count of this load, and any pager buttons from an
            // earlier paged result are removed.
            txtFooter.setText(Utils.fromHtml("Records <b>" + lst.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Loads one page of document headers for the current filters. The filters are copied into
     * fields on the main thread, the query runs on an io thread, and the result rebuilds the
     * pager, adapter and empty view on the main thread. last_page is set before the query, so a
     * swipe refresh repeats this page even when the load fails.
     */
    private void RefreshMethod(final int page) {
        last_page = page;
        // The date text is used exactly as shown in the field; an empty field adds no TranDate
        // entry to the search parameters below.
        queryDate = Objects.requireNonNull(edtDate.getText()).toString();
        // A spinner item such as "2 - RETURNS" is reduced with Utils.StripCode, and the result is
        // compared below with "1", "2" and "3".
        queryType = Utils.StripCode((String)spTypes.getSelectedItem());
        if(query == null){
            query = "";
        }
        // The loading status view stays up until onNext closes it.
        curActivity.dlg.StatusView(true,"Loading Records...");
        // The callable reads query, queryDate and queryType when it runs on the io thread, so it
        // uses whatever values those fields hold at that moment rather than a copy taken on this
        // line.
        Observable.fromCallable(()->{
            List<DOCHeader> events = new ArrayList<DOCHeader>();
            try {
                // params is a fresh map for each run, so a date filter from an earlier search does
                // not carry over and overlapping refreshes do not share it.
                HashMap<String, String> params = new HashMap<>();
                if (queryDate != null && !queryDate.isEmpty()){
                    params.put("TranDate", queryDate);
                }
                // EACCOUNT is passed as an empty array on every search. TXFILTER stays an empty
                // array for "0" or any code other than "1", "2" and "3"; for example type "1"
                // gives {"POSCSH","POSASL"} and type "3" gives {"DEBPMX","DEBPMT"}.
                String[] TXFILTER = new String[0];
                String[] EACCOUNT = new String[0];
                if (queryType != null && !queryType.isEmpty()){
                    if (queryType.equalsIgnoreCase("1")) {
                        TXFILTER = new String[]{"POSCSH","POSASL"};
                    }else if (queryType.equalsIgnoreCase("2")) {
                        TXFILTER = new String[]{"POSCSR","POSART"};
                    }
                    if (queryType.equalsIgnoreCase("3")) {
                        TXFILTER = new String[]{"DEBPMX","DEBPMT"};
                    }
                }
                // searchDOCHeaders gets the session company, the type filter, the empty account
                // filter, the words, the optional TranDate, the page number and the page size of
                // 10.
                events = myDB.searchDOCHeaders(session.CO,
                        TXFILTER,
                        EACCOUNT,
                        query,
                        params,
                        page,
                        page_max);
            } catch (Exception e) {
                // A search exception is swallowed and the empty list is returned, so the screen
                // shows the empty view; onNext then shows myDB's DBERROR text when it is set.
                e.fillInStackTrace();
            }
            return events;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<DOCHeader>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<DOCHeader> lstAll) {
                // A new adapter is built for every load rather than updating the old one. Its
                // click handlers index into lstAll, the list from this same load, so a position
                // maps to the row the user sees.
                curActivity.dlg.StatusView(false,"");
                try {
                    ShowPagination(page, lstAll);
                    objAdapter = new RecyclerDOCHeadersAdapter(lstAll, session.VATINDICATOR,
                            false, true, false);
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListner(new RecyclerDOCHeadersAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // A null entry is skipped; otherwise the actions dialog opens, and an
                            // exception while building it is shown as an error.
                            DOCHeader objDoc = lstAll.get(position);
                            if (objDoc != null) {
                                try {
                                    DocOptions(objDoc);
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onEditClick(View v, int position) {
                            // Edit, update and delete clicks take no action on this screen.
                            DOCHeader objDoc = lstAll.get(position);
                        }


                        @Override
                        public void onUpdateClick(View v, int position, DOCHeader _Doc) {

                        }

                        @Override
                        public void onDeleteClick(View v, int position) {
                        }


                        @Override
                        public void onPrintClick(View v, int position) {
                            // The print icon opens PrintOptions. Its callback shows the message
                            // unless the status is "0", and an empty status also counts as a
                            // failure; for example, closing the email form returns "X" with
                            // "Cancelled", which is shown as an error.
                            DOCHeader objDoc = lstAll.get(position);
                            if (objDoc != null) {
                                try {
                                    PrintOptions(objDoc, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> result) {
                                            String STATUS = Utils.Number_Map_String(result, 0);
                                            String MSG = Utils.Number_Map_String(result, 1);
                                            if(!STATUS.isEmpty()){
                                                if(!STATUS.equalsIgnoreCase("0")) {
                                                    curActivity.dlg.ErrorDialog(MSG);
                                                }
                                            }else{
                                                curActivity.dlg.ErrorDialog(MSG);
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
                            }
                        }
                    });
                    // Runs after the adapter is set: zero rows hide the list and show the empty
                    // view with its barcode hints.
                    ShowRecords(lstAll.size() > 0);
                    // DBERROR is checked after every load, so a database message from the helper
                    // is shown even when rows came back.
                    if (!myDB.DBERROR.isEmpty()) {
                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                    }
                } catch (Exception err) {
                    // When building the page fails, the list is hidden and the empty view shown
                    // instead of leaving the earlier rows visible.
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(err.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors reaching this observer are shown as a dialog with their message.
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds the row actions dialog for one document from the standalonetill dlg_profile_tasks
     * layout, with View, Print, Export, Payment, WhatsApp and PDF buttons. Payments are read on
     * the main thread to decide whether Payment is shown, and that same list is printed when it is
     * tapped. Each button starts its action and then dismisses the dialog; results arrive later as
     * dialogs.
     */
    protected void DocOptions(DOCHeader objDoc){
        try {
            GenesisDialog mDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            mDialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView title = (TextView) mDialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = (ImageButton) mDialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            Button btnNegative = (Button) mDialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btnNeutral = (Button) mDialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btnPositive = (Button) mDialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btnPayment = (Button) mDialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btnWhatsApp = (Button) mDialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btnPDF = (Button) mDialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);
            // Documents whose type starts with DEBPM, such as DEBPMT, get no View button; every
            // other type can be opened in DOCLinesActivity.
            if(objDoc.TXTP.startsWith("DEBPM")){
                btnNegative.setVisibility(View.GONE);
            }else{
                btnNegative.setVisibility(View.VISIBLE);
            }
            btnNeutral.setVisibility(View.VISIBLE);
            btnPositive.setVisibility(View.VISIBLE);
            List<TempPayments> lstPayments = myDB.getDOCPayments(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                    objDoc.DocNo);
            // Payment appears only when the document has at least one stored payment line.
            if(lstPayments.isEmpty()){
                btnPayment.setVisibility(View.GONE);
            }else {
                btnPayment.setVisibility(View.VISIBLE);
            }
            // WhatsApp is offered only when system parameter 197 is "Y", ignoring case; PDF, Print
            // and Export are shown for every document.
            String WPEnabled = Utils.Number_Map_String(GENESIS.SYS_Param, 197);
            if(WPEnabled.equalsIgnoreCase("Y")){
                btnWhatsApp.setVisibility(View.VISIBLE);
            }else {
                btnWhatsApp.setVisibility(View.GONE);
            }
            btnPDF.setVisibility(View.VISIBLE);
            btnNegative.setText(Utils.fromHtml("View"));
            btnNeutral.setText(Utils.fromHtml("Print"));
            btnPositive.setText(Utils.fromHtml("Export"));
            btnPayment.setText(Utils.fromHtml("Payment"));
            btnWhatsApp.setText(Utils.fromHtml("WhatsApp"));
            btnPDF.setText(Utils.fromHtml("PDF"));
            btnNegative.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btnNeutral.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            btnPositive.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.export_db_50), null, null);
            btnPayment.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            btnWhatsApp.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.whatsapp), null, null);
            btnPDF.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.pdf_50), null, null);
            btnClose.setOnClickListener(v->mDialog.dismiss());
            // DOCLinesActivity receives the header as the DOCHEADER extra. Its result is handled
            // by launchActivity, which can finish this whole activity when the returned status is
            // "XX".
            btnNegative.setOnClickListener(v -> {
                Intent myIntent = new Intent(curActivity, DOCLinesActivity.class);
                myIntent.putExtra("DOCHEADER", objDoc);
                launchActivity.launch(myIntent);
                mDialog.dismiss();
            });
            // Print builds and prints the sale slip. A status other than "0", or an empty status,
            // is shown as an error; success shows nothing more.
            btnNeutral.setOnClickListener(v->{
                PrintingSale(objDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String STATUS = Utils.Number_Map_String(result, 0);
                        String MSG = Utils.Number_Map_String(result, 1);
                        if(!STATUS.isEmpty()){
                            if(!STATUS.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(MSG);
                            }
                        }else{
                            curActivity.dlg.ErrorDialog(MSG);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
                mDialog.dismiss();
            });
            // Export gathers every part of the document on an io thread and sends it with
            // UpdateSales: the debtor balance, sizes, lines, payments, serials, imports, stock
            // transactions and debtor transactions of this document number.
            btnPositive.setOnClickListener(v->{
                curActivity.dlg.StatusView(true,"Export To Server...");
                Observable.fromCallable(()->{
                    // Starts empty, so an exception before UpdateSales returns reaches onNext with
                    // no status and is shown as an error. An exception from updateDOCHeader after
                    // a successful upload keeps the server's reply, which is then reported as
                    // success.
                    SparseArray<String> myInfo = new SparseArray<String>();
                    try {
                        DEBBalance objDeb = ACCDB.GenerateDEBBalance(objDoc.CO, objDoc.BRANCH,objDoc.Account,objDoc.AP);
                        List<DOCSizes> lstSizes = myDB.getDOCSizes(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                                objDoc.DocNo);
                        List<DOCDetails> lstDetails = myDB.getDOCDetails(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                                objDoc.DocNo);
                        List<TempPayments> docPayments = myDB.getDOCPayments(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                                objDoc.DocNo);
                        List<TempSerials> lstSerials = myDB.getDOCSerials(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                                objDoc.DocNo);
                        List<DOCImports> lstImport = myDB.getDOCImports(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                                objDoc.DocNo);
                        // The debtor transaction search is limited to this account, the document
                        // type and this document number, with zeros for the remaining numeric
                        // arguments.
                        List<DEBTxan> lstAL = ACCDB.searchDEBTxans_DOC(objDoc.CO,
                                objDoc.Account, new String[]{objDoc.TXTP},
                                objDoc.DocNo, "", 0, 0, 0, 0);
                        // For POSCSH the first result is replaced by a search over both POSCSH and
                        // POSPMC for the same document number.
                        if (objDoc.TXTP.equalsIgnoreCase("POSCSH")){
                            lstAL = ACCDB.searchDEBTxans_DOC(objDoc.CO,
                                    objDoc.Account, new String[]{objDoc.TXTP,"POSPMC"},
                                    objDoc.DocNo, "", 0, 0, 0, 0);
                        }
                        List<STKTxan> lstST = STKDB.searchSTKTxan_Doc(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,objDoc.DocNo,
                                "",0,0);
                        // The header is stamped as sent, with the current date and time, before
                        // the upload. The stamped header is saved locally only when UpdateSales
                        // returns status "0". A failure status or an exception skips the save.
                        objDoc.ServerStatus = "Y";
                        objDoc.ServerDate = GENESIS.dateFormat.format(new Date());
                        objDoc.ServerTime = GENESIS.timeFormat.format(new Date());
                        // The stamp is set on the DOCHeader object that the list row holds, so
                        // that row keeps it in memory whatever UpdateSales replies.
                        myInfo = serverPOSConnection.UpdateSales(objDoc,lstDetails, docPayments, lstSizes, lstSerials,
                                lstImport, lstST, lstAL, objDeb);
                        if (Utils.Number_Map_String(myInfo, 0).equalsIgnoreCase("0")) {
                            myDB.updateDOCHeader(objDoc, false);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                    return myInfo;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> result) {
                                // Status "0" shows the server's message as a success; any other or
                                // missing status shows it as an error.
                                curActivity.dlg.StatusView(false,"");
                                try{
                                    String STATUS_CODE = Utils.Number_Map_String(result, 0);
                                    String STATUS_MSG = Utils.Number_Map_String(result, 1);
                                    if(!STATUS_CODE.isEmpty()){
                                        if(STATUS_CODE.equalsIgnoreCase("0")){
                                            curActivity.dlg.SuccessDialog(STATUS_MSG);
                                        }else{
                                            curActivity.dlg.ErrorDialog(STATUS_MSG);
                                        }
                                    }else{
                                        curActivity.dlg.ErrorDialog(STATUS_MSG);
                                    }
                                }catch (Exception e){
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
                // The dialog closes as soon as the upload is started; the outcome arrives later in
                // onNext.
                mDialog.dismiss();
            });
            // Prints one slip per payment from the list read when this dialog was built.
            btnPayment.setOnClickListener(v->{
                PrintingPayments(objDoc,lstPayments);
                mDialog.dismiss();
            });
            // Opens the WhatsApp form; only a non-"0" or empty status from it is reported, as an
            // error.
            btnWhatsApp.setOnClickListener(v->{
                WhatsApp_Document(objDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String STATUS = Utils.Number_Map_String(result, 0);
                        String MSG = Utils.Number_Map_String(result, 1);
                        if(!STATUS.isEmpty()){
                            if(!STATUS.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(MSG);
                            }
                        }else{
                            curActivity.dlg.ErrorDialog(MSG);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
                mDialog.dismiss();
            });
            // PDF builds the file on an io thread from the sales rep, source branch, till, debtor
            // master and lines, passing an empty path, and opens it with Utils.OpenPDF. An
            // exception is rethrown so that RxJava delivers it to onError, which shows its
            // message.
            btnPDF.setOnClickListener(v->{
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysSalesRep objSale = mDB.getSalesRep(objDoc.CO, objDoc.BRANCH,objDoc.SalesRep);
                        // Branch details come from the document's SourceBranch, while the till,
                        // sales rep and debtor master are read with BRANCH.
                        SysBranch objBranch = mDB.getSysBranch(objDoc.CO, objDoc.SourceBranch);
                        POSTillMaster objTill = mDB.getPOSTillMaster(objDoc.CO, objDoc.BRANCH,
                                objDoc.TillNo);
                        DEBMaster objDeb = ACCDB.getDEBMaster(objDoc.CO, objDoc.BRANCH,
                                objDoc.Account,objDoc.AP,"");
                        List<DOCDetails> lstDetails = myDB.getDOCDetails(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                                objDoc.DocNo);
                        return PrintUtil.GenerateDocheader_PDF(curActivity, objBranch,
                                "", objTill, objDeb, objSale, objDoc, lstDetails);
                    }catch (Exception e) {
                        throw e;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull File pdfFile) {
                                curActivity.dlg.StatusView(false, "");
                                try{
                                    if(pdfFile != null){
                                        Utils.OpenPDF(curActivity, pdfFile);
                                    }else{
                                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                                    }
                                }catch (Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                if(e != null){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                mDialog.dismiss();
            });
            // The title shows the document number in bold, for example #1001.
            title.setText(Utils.fromHtml("<b>#"+ objDoc.DocNo +"</b>"));
            mDialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Builds the print choices dialog from the genesissystems dlg_profile_tasks layout and
     * forwards every outcome to callback. Go by the labels set below rather than the variable
     * names: btn1 prints the slip, btn2 makes a PDF, btn3 is eMail, btn4 is WhatsApp, btn5 prints
     * payments and btn6 prints the picking slip.
     */
    protected void PrintOptions(DOCHeader objDoc, ActionListenerCallback callback){
        try {
            GenesisDialog mDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            mDialog.setContentView(R.layout.dlg_profile_tasks);
            TextView title = (TextView) mDialog.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton) mDialog.findViewById(R.id.btnClose);
            Button btnNegative = (Button) mDialog.findViewById(R.id.btn1);
            Button btnNeutral = (Button) mDialog.findViewById(R.id.btn2);
            Button btnPositive = (Button) mDialog.findViewById(R.id.btn5);
            Button btnPayment = (Button) mDialog.findViewById(R.id.btn3);
            Button btnWhatsApp = (Button) mDialog.findViewById(R.id.btn6);
            Button btnPDF = (Button) mDialog.findViewById(R.id.btn4);
            btnClose.setOnClickListener(v -> mDialog.dismiss());
            // Payments are read on the main thread; the Payment button, btnPositive, is hidden
            // when there are none.
            List<TempPayments> lstPayments = myDB.getDOCPayments(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                    objDoc.DocNo);
            btnNegative.setVisibility(View.VISIBLE);
            btnNeutral.setVisibility(View.VISIBLE);
            if(lstPayments.isEmpty()){
                btnPositive.setVisibility(View.GONE);
            }else {
                btnPositive.setVisibility(View.VISIBLE);
            }
            // The eMail button, btnPayment, is shown only when company parameter 58 is non-empty.
            String SVR_URL = Utils.Number_Map_String( GENESIS.CO_Param, 58);
            if(SVR_URL.isEmpty()){
                btnPayment.setVisibility(View.GONE);
            }else{
                btnPayment.setVisibility(View.VISIBLE);
            }
            // The WhatsApp button, btnPDF, uses the same system parameter 197 switch as
            // DocOptions.
            String WPEnabled = Utils.Number_Map_String(GENESIS.SYS_Param, 197);
            if(WPEnabled.equalsIgnoreCase("Y")){
                btnPDF.setVisibility(View.VISIBLE);
            }else {
                btnPDF.setVisibility(View.GONE);
            }
            // The Picking Slip button, btnWhatsApp, is shown only when user till parameter 61 is
            // "Y", ignoring case.
            String PDF_Enabled = Utils.Number_Map_String(GENESIS.USER_TIL_Param, 61);
            if(PDF_Enabled.equalsIgnoreCase("Y")){
                btnWhatsApp.setVisibility(View.VISIBLE);
            }else {
                btnWhatsApp.setVisibility(View.GONE);
            }
            btnNegative.setText(Utils.fromHtml("Slip"));
            btnNeutral.setText(Utils.fromHtml("PDF"));
            btnPayment.setText(Utils.fromHtml("eMail"));
            btnPDF.setText(Utils.fromHtml("Whatsapp"));
            btnPositive.setText(Utils.fromHtml("Payment"));
            btnWhatsApp.setText(Utils.fromHtml("Picking Slip"));
            btnWhatsApp.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btnNegative.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btnNeutral.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btnPayment.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btnPDF.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            // Picking slip results and errors go straight back to callback.
            btnWhatsApp.setOnClickListener(v->{
                PrintingPickingSlip(objDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                mDialog.dismiss();
            });
            // Slip printing reports straight back to callback through PrintingSale.
            btnNegative.setOnClickListener(v->{
                PrintingSale(objDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                mDialog.dismiss();
            });
            // PDF closes this dialog first and builds the file as DocOptions does, but reports
            // through callback: status "0" with "Done" after opening it, or "X" with "Failed to
            // generate file..".
            btnNeutral.setOnClickListener(v -> {
                mDialog.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysSalesRep objSale = mDB.getSalesRep(objDoc.CO, objDoc.BRANCH,objDoc.SalesRep);
                        SysBranch objBranch = mDB.getSysBranch(objDoc.CO, objDoc.SourceBranch);
                        POSTillMaster objTill = mDB.getPOSTillMaster(objDoc.CO, objDoc.BRANCH,
                                objDoc.TillNo);
                        DEBMaster objDeb = ACCDB.getDEBMaster(objDoc.CO, objDoc.BRANCH,
                                objDoc.Account,objDoc.AP,"");
                        List<DOCDetails> lstDetails = myDB.getDOCDetails(objDoc.CO, objDoc.BRANCH, objDoc.TXTP,
                                objDoc.DocNo);
                        return PrintUtil.GenerateDocheader_PDF(curActivity, objBranch,
                                "", objTill, objDeb, objSale, objDoc, lstDetails);
                    }catch (Exception e) {
                        // An exception is swallowed and null is returned. RxJava 3's fromCallable
                        // signals a null result as an error, so this case reaches onError, which
                        // sends the same "X" result as a missing file.
                        e.fillInStackTrace();
                    }
                    return null;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull File pdfFile) {
                                curActivity.dlg.StatusView(false, "");
                                try{
                                    if(pdfFile != null){
                                        Utils.OpenPDF(curActivity, pdfFile);
                                        SparseArray<String> myInfo = new SparseArray<>();
                                        myInfo.put(0,"0");
                                        myInfo.put(1,"Done");
                                        callback.onActionComplete(myInfo);
                                    }else{
                                        SparseArray<String> myInfo = new SparseArray<>();
                                        myInfo.put(0,"X");
                                        myInfo.put(1,"Failed to generate file..");
                                        callback.onActionComplete(myInfo);
                                    }
                                }catch (Exception e){
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // Errors are turned into an ordinary "X" result rather than
                                // onActionError, so the caller shows the fixed failure message.
                                SparseArray<String> myInfo = new SparseArray<>();
                                myInfo.put(0,"X");
                                myInfo.put(1,"Failed to generate file..");
                                callback.onActionComplete(myInfo);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });
            // eMail closes this dialog and opens the email form; its result, including a cancel,
            // is forwarded to callback.
            btnPayment.setOnClickListener(v -> {
                mDialog.dismiss();
                Email_Document(objDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            btnPDF.setOnClickListener(v -> {
                mDialog.dismiss();
                WhatsApp_Document(objDoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            // Payment prints every slip in lstPayments; PrintingPayments takes no callback and
            // shows its own errors, so callback hears nothing from this button.
            btnPositive.setOnClickListener(v->{
                PrintingPayments(objDoc,lstPayments);
                mDialog.dismiss();
            });
            title.setText(Utils.fromHtml("Print <b>#" + objDoc.TXTP +"/"+  objDoc.DocNo + "</b>"));
            mDialog.show();
        } catch (Exception e) {
            // A failure while building the dialog is passed to callback.onActionError.
            callback.onActionError(e);
        }
    }

    /**
     * Collects address, subject and body for the document, then on Proceed saves a mail trigger
     * carrying the PDF path and registers mail work under a tag built from the app id. The debtor
     * master is read on the main thread before the form opens and gives the default address; the
     * subject defaults to the document's Details and the body to a fixed sentence. Close reports
     * "X" with "Cancelled".
     */
    private void Email_Document(DOCHeader objDoc, ActionListenerCallback callback){
        try {
            DEBMaster objME = ACCDB.getDEBMaster(objDoc.CO, objDoc.BRANCH,
                objDoc.Account, objDoc.AP,"");
            GenesisDialog myDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            myDialog.setContentView(R.layout.dialog_send_message);
            TextView title = (TextView) myDialog.findViewById(R.id.title);
            TextView message = (TextView) myDialog.findViewById(R.id.message);
            ImageButton btnClose = (ImageButton) myDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v-> {
                SparseArray<String> myInfo = new SparseArray<String>();
                myInfo.put(0,"X");
                myInfo.put(1,"Cancelled");
                callback.onActionComplete(myInfo);
                myDialog.dismiss();
            });
            final NoImeEditText txtTo = (NoImeEditText) myDialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v->{
                try {
                    // Field taps open the full keyboard; a status other than "0" shows its
                    // message, and keyboard errors are ignored.
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String STATUS = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String VALUE = Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtTo.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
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
            final NoImeEditText txtSubject = (NoImeEditText) myDialog.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject = (TextInputLayout)myDialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v->{
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String STATUS = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String VALUE = Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtSubject.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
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
            final NoImeEditText txtMessage = (NoImeEditText) myDialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v->{
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String STATUS = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String VALUE = Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtMessage.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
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
            final Button btnProceed = (Button) myDialog.findViewById(R.id.button);
            // Summary shown above the fields: account, then date and reference only when
            // non-empty, then the line count. For example, with an empty TranDate it reads
            // Account, Ref. and Line(s) on three lines.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Account: <b>")
                    .append(objDoc.Account)
                    .append("</b><br>");
            if(!objDoc.TranDate.isEmpty()){
                stringBuilder.append("Date: <b>")
                        .append(objDoc.TranDate)
                        .append("</b><br>");
            }
            if(!objDoc.Reference.isEmpty()){
                stringBuilder.append("Ref.: <b>")
                        .append(objDoc.Reference)
                        .append("</b><br>");
            }
            stringBuilder.append("Line(s): <b>")
                    .append(objDoc.DetailLines)
                    .append("</b>");
            // The subject field is made visible here; the WhatsApp form from the same layout never
            // shows it.
            vwSubject.setVisibility(View.VISIBLE);
            message.setText(Utils.fromHtml(stringBuilder.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(objME.Email);
            txtSubject.setText(objDoc.Details);
            txtMessage.setText("Please find attached document.");
            btnProceed.setOnClickListener(v->{
                String ToEmail = Objects.requireNonNull(txtTo.getText()).toString();
                String MailBody = Objects.requireNonNull(txtMessage.getText()).toString();
                String MailSubject = Objects.requireNonNull(txtSubject.getText()).toString();
                // Checks run in the order To, Subject, Body. The first empty field gets an error,
                // the method returns and the form stays open.
                if(ToEmail.isEmpty()){
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if(MailSubject.isEmpty()){
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if(MailBody.isEmpty()){
                    txtMessage.setError("Please enter message body");
                    return;
                }
                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable.fromCallable(() -> {
                    SparseArray<String> SendInfo = new SparseArray<String>();
                    try {
                        // The trigger starts with STATUS "0", TRIES 0 and TASK "INVOICE", stamped
                        // with the current date, time and user code; TASK_ACTION, STOCKCODE and
                        // LINKCODE are empty.
                        MailTrigger newTrigger = new MailTrigger();
                        newTrigger.CO = objDoc.CO;
                        newTrigger.BRANCH = objDoc.BRANCH;
                        newTrigger.TASK_ACTION = "";
                        newTrigger.TRIES = 0;
                        newTrigger.TASK = "INVOICE";
                        newTrigger.MAIL_TO = ToEmail;
                        newTrigger.MAIL_BODY = MailBody;
                        newTrigger.MAIL_SUBJECT = MailSubject;
                        newTrigger.TXTP = String.valueOf(objDoc.TXTP);
                        newTrigger.DOCNO = String.valueOf(objDoc.DocNo);
                        newTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        newTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        newTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        newTrigger.STATUS = "0";
                        newTrigger.STOCKCODE = "";
                        newTrigger.LINKCODE = "";
                        newTrigger.ACCOUNT = objDoc.Account;
                        SysSalesRep objSale = mDB.getSalesRep(objDoc.CO, objDoc.BRANCH,objDoc.SalesRep);
                        SysBranch objBranch = mDB.getSysBranch(objDoc.CO, objDoc.SourceBranch);
                        POSTillMaster objTill = mDB.getPOSTillMaster(objDoc.CO, objDoc.BRANCH,
                                objDoc.TillNo);
                        List<DOCDetails> lstDetails = myDB.getDOCDetails(objDoc.CO, objDoc.BRANCH,
                                objDoc.TXTP,objDoc.DocNo);
                        // The file is named from type and number, for example POSCSH_1001.pdf
                        // inside GENESIS.PDF_DIR. An existing file of that name is deleted first
                        // so the PDF is written fresh; a failed delete is ignored.
                        String pdfName = objDoc.TXTP +"_"+ objDoc.DocNo + ".pdf";
                        File myFile = new File(GENESIS.PDF_DIR, pdfName);
                        try {
                            if (myFile.exists())
                                myFile.delete();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        File attachedFile = PrintUtil.GenerateDocheader_PDF(curActivity,
                                objBranch, myFile.getPath(), objTill, objME, objSale, objDoc,
                                lstDetails);
                        // When no file comes back the trigger is still saved, without PARAM_1.
                        if(attachedFile != null){
                            newTrigger.PARAM_1 = attachedFile.getAbsolutePath();
                        }
                        // The save result decides the status: "0" with "Mail Trigger Saved", or
                        // "X" with "Failed to create Mail trigger". An exception gives "X" with
                        // its message.
                        boolean SAVED = mDB.updateMailTrigger(newTrigger);
                        if(SAVED){
                            SendInfo.put(0, "0");
                            SendInfo.put(1, "Mail Trigger Saved");
                        }else{
                            SendInfo.put(0,"X");
                            SendInfo.put(1,"Failed to create Mail trigger");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        SendInfo.put(0, "X");
                        SendInfo.put(1, e.getMessage());
                    }
                    return SendInfo;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> info) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // Mail work is registered under MAIL_SERVER_GENESIS-SYSTEMS-
                                    // followed by the app id whether or not the trigger was saved;
                                    // the result then goes to callback.
                                    String TAG = "MAIL_SERVER_GENESIS-SYSTEMS-"+ GENESIS.CURRENT_APPID;
                                    Utils.RegisterMailWork(curActivity, TAG);
                                    callback.onActionComplete(info);
                                } catch (Exception exc) {
                                    callback.onActionError(exc);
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
                // The form closes once the job is started; the validation returns above keep it
                // open.
                myDialog.dismiss();
            });
            title.setText(Utils.fromHtml("eMail <b>#" + objDoc.TXTP +"/"+ objDoc.DocNo + "</b>"));
            myDialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Same form as Email_Document without a subject field. The number defaults to the debtor's
     * CellPhone and is sent as entered, with no empty check. On Send the io thread checks
     * registration and the genChat prepaid account, picks a subject from the document type,
     * regenerates the PDF and returns GenChatUtil.SendPrepaidPDF's result. Local failures use code
     * E-0006.
     */
    private void WhatsApp_Document(DOCHeader objDoc, ActionListenerCallback callback){
        try {
            DEBMaster objME = ACCDB.getDEBMaster(objDoc.CO, objDoc.BRANCH,
                    objDoc.Account, objDoc.AP,"");
            GenesisDialog myDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            myDialog.setContentView(R.layout.dialog_send_message);
            TextView title = (TextView) myDialog.findViewById(R.id.title);
            TextView message = (TextView) myDialog.findViewById(R.id.message);
            ImageButton btnClose = (ImageButton) myDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v-> {
                SparseArray<String> myInfo = new SparseArray<String>();
                myInfo.put(0,"X");
                myInfo.put(1,"Cancelled");
                callback.onActionComplete(myInfo);
                myDialog.dismiss();
            });
            final NoImeEditText txtTo = (NoImeEditText) myDialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v->{
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String STATUS = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String VALUE = Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtTo.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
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
            final NoImeEditText txtMessage = (NoImeEditText) myDialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v->{
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String STATUS = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String VALUE = Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtMessage.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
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
            final Button btnProceed = (Button) myDialog.findViewById(R.id.button);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Account: <b>")
                    .append(objDoc.Account)
                    .append("</b><br>");
            if(!objDoc.TranDate.isEmpty()){
                stringBuilder.append("Date: <b>")
                        .append(objDoc.TranDate)
                        .append("</b><br>");
            }
            if(!objDoc.Reference.isEmpty()){
                stringBuilder.append("Ref.: <b>")
                        .append(objDoc.Reference)
                        .append("</b><br>");
            }
            stringBuilder.append("Line(s): <b>")
                    .append(objDoc.DetailLines)
                    .append("</b>");
            message.setText(Utils.fromHtml(stringBuilder.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(objME.CellPhone);
            txtMessage.setText("Please find attached document.");
            btnProceed.setOnClickListener(v->{
                String ToPhone = Objects.requireNonNull(txtTo.getText()).toString();
                String MailBody = Objects.requireNonNull(txtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> SendInfo = new SparseArray<String>();
                    try {
                        // No CurrentProfile gives "Sorry, App is Not Registered!"; a missing
                        // account, or one with an empty ACCOUNT, gives "Sorry, genChat Account not
                        // found!".
                        if(GENESIS.CurrentProfile != null){
                            genChatPrepaid genChatUser = GenChatUtil.getAccount();
                            if(genChatUser != null && !genChatUser.ACCOUNT.isEmpty()){
                                // Keep at least one message rate in reserve after sending
                                double CALC_BAL = genChatUser.BALANCE - genChatUser.CHAT_RATE;
                                // Worked numbers: BALANCE 10 and CHAT_RATE 3 give CALC_BAL 7, not
                                // below 3, so it sends; BALANCE 5 gives 2 and is refused. Sending
                                // therefore needs a BALANCE of at least twice CHAT_RATE.
                                if(CALC_BAL < genChatUser.CHAT_RATE){
                                    SendInfo.put(0,"E-0006");
                                    SendInfo.put(1,"Sorry, insufficient funds to send WhatsApp!");
                                    return SendInfo;
                                }
                                String GUID = objDoc.DocNo;
                                String MailSubject = "Attached Doc #" + objDoc.DocNo;
                                SysBranch objBranch = mDB.getSysBranch(objDoc.CO, objDoc.SourceBranch);
                                // Sales and payment types become invoices: "TAX Invoice  #" when
                                // the source branch has a non-empty VAT number, "Invoice  #" when
                                // it is empty, both with two spaces, and "Invoice #" when the
                                // branch or its VAT number is null. DEBSOR becomes "Order #",
                                // DEBQOT "Quotation #", and every other type, returns included,
                                // "Receipt #".
                                if(objDoc.TXTP.equalsIgnoreCase("POSCSH") || objDoc.TXTP.equalsIgnoreCase("POSASL") ||
                                        objDoc.TXTP.equalsIgnoreCase("DEBPMX") || objDoc.TXTP.equalsIgnoreCase("DEBPMT")){
                                    if(objBranch != null && objBranch.BRVATNo != null){
                                        MailSubject = (objBranch.BRVATNo.isEmpty()?"Invoice  #":"TAX Invoice  #") +objDoc.DocNo;
                                    }else {
                                        MailSubject =  "Invoice #" + objDoc.DocNo;
                                    }
                                }else{
                                    if(objDoc.TXTP.equalsIgnoreCase("DEBSOR")){
                                        MailSubject =  "Order #" + objDoc.DocNo;
                                    }else{
                                        if(objDoc.TXTP.equalsIgnoreCase("DEBQOT")){
                                            MailSubject =  "Quotation #" + objDoc.DocNo;
                                        }else{
                                            MailSubject =  "Receipt #" + objDoc.DocNo;
                                        }
                                    }
                                }
                                SysSalesRep objSale = mDB.getSalesRep(objDoc.CO, objDoc.BRANCH,objDoc.SalesRep);
                                POSTillMaster objTill = mDB.getPOSTillMaster(objDoc.CO, objDoc.BRANCH,
                                        objDoc.TillNo);
                                List<DOCDetails> lstDetails = myDB.getDOCDetails(objDoc.CO, objDoc.BRANCH,
                                        objDoc.TXTP,objDoc.DocNo);
                                // Same file naming and delete-before-regenerate as Email_Document,
                                // so both can overwrite the same file for one document.
                                String pdfName = objDoc.TXTP +"_"+ objDoc.DocNo + ".pdf";
                                File myFile = new File(GENESIS.PDF_DIR, pdfName);
                                try {
                                    if (myFile.exists())
                                        myFile.delete();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                File attachedFile = PrintUtil.GenerateDocheader_PDF(curActivity,
                                        objBranch, myFile.getPath(), objTill, objME, objSale, objDoc,
                                        lstDetails);
                                // The send result is returned as it is, so its status codes come
                                // from GenChatUtil and not from this method.
                                return GenChatUtil.SendPrepaidPDF(ToPhone,MailSubject,MailBody,attachedFile);
                            }else {
                                SendInfo.put(0,"E-0006");
                                SendInfo.put(1,"Sorry, genChat Account not found!");
                            }
                        }else {
                            SendInfo.put(0,"E-0006");
                            SendInfo.put(1,"Sorry, App is Not Registered!");
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // An exception gives E-0006 with its message and an empty value at key 2.
                        SendInfo.put(0, "E-0006");
                        SendInfo.put(1, e.getMessage());
                        SendInfo.put(2, "");
                    }
                    return SendInfo;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> info) {
                                try {
                                    // The status view is closed inside the try, so an exception
                                    // thrown by the callback is passed on as onActionError.
                                    curActivity.dlg.StatusView(false, "");
                                    callback.onActionComplete(info);
                                } catch (Exception exc) {
                                    callback.onActionError(exc);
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
                myDialog.dismiss();
            });
            title.setText(Utils.fromHtml("WhatsApp <b>#" + objDoc.TXTP +"/"+ objDoc.DocNo + "</b>"));
            myDialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Registered while the fragment is being constructed, since registerForActivityResult must be
     * called before the fragment is created. DocOptions launches DOCLinesActivity through it.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK with data is handled; a cancelled result or one without data
                    // does nothing.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            String STATUS_CODE = "";
                            String STATUS_MSG = "";
                            String TEXT = "";
                            if (extras != null) {
                                if(extras.containsKey("Text")){
                                    TEXT = extras.getString("Text");
                                }
                                if(extras.containsKey("Status")){
                                    STATUS_CODE = extras.getString("Status");
                                }
                                if(extras.containsKey("Message")){
                                    STATUS_MSG = extras.getString("Message");
                                }
                                // When both Message and MSG extras are present, MSG wins because
                                // it is read last.
                                if(extras.containsKey("MSG")){
                                    STATUS_MSG = extras.getString("MSG");
                                }
                            }
                            // Status "0" shows the message as a success and "1" as an error, and
                            // an empty message shows nothing in either case. "XX" passes RESULT_OK
                            // with Status "XX" up to the host and finishes it, closing this screen
                            // with its activity. Any other code, including an empty one, is
                            // ignored.
                            switch (Objects.requireNonNull(STATUS_CODE).trim()) {
                                case "0":
                                    if(!Objects.requireNonNull(STATUS_MSG).isEmpty()){
                                        curActivity.dlg.SuccessDialog(STATUS_MSG);
                                    }
                                    break;
                                case "1":
                                    if(!Objects.requireNonNull(STATUS_MSG).isEmpty()){
                                        curActivity.dlg.ErrorDialog(STATUS_MSG);
                                    }
                                    break;
                                case "XX":
                                    Intent myIntent = new Intent();
                                    myIntent.putExtra("Status","XX");
                                    myIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, myIntent);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            }
    );

    /**
     * Closes each helper in its own try, so one failing close does not stop the others; null
     * helpers, as when onCreateView found no MyAppActivity host, are skipped. It runs on every
     * pause and again on destroy.
     */
    void CloseAllDB(){
        try{
            if(mDB != null)
                mDB.close();
        }catch(Exception e){
            e.fillInStackTrace();
        }
        try{
            if(myDB != null)
                myDB.close();
        }catch(Exception e){
            e.fillInStackTrace();
        }
        try{
            if(STKDB != null)
                STKDB.close();
        }catch(Exception e){
            e.fillInStackTrace();
        }
        try{
            if(ACCDB != null)
                ACCDB.close();
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the sale slip on an io thread and prints it on the main thread through PrintLoop.
     * mySlips is cleared first, so only this slip is printed. The logo is optional: it is fetched
     * only when system setting 956 is "Y", and any failure leaves it null so the slip is built
     * without it.
     */
    private void PrintingSale(DOCHeader objDoc, ActionListenerCallback actionReceipt) {
        curActivity.dlg.StatusView(true,"Printing The Slip...");
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> slipInfo = new SparseArray<String>();
            Bitmap myLogo = null;
            try {
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                    // The logo URL adds the app id, the current profile's server code, company and
                    // branch, and a height of 100 to the connection's server URL.
                    String LogoLINK = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID +
                            "/IMAGESMALL?h=100";
                    LogoLINK += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" +
                            GENESIS.CurrentProfile.BRANCH;
                    myLogo = Utils.getBitmapFromURL(LogoLINK);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                // A null header adds no slip but still reports "0" with "Ready", so PrintLoop then
                // runs with an empty map.
                if (objDoc != null) {
                    SysBranch objBranch = mDB.getSysBranch(objDoc.CO, objDoc.SourceBranch);
                    POSTillMaster objMaster = mDB.getPOSTillMaster(objDoc.CO, objDoc.BRANCH,
                            objDoc.TillNo);
                    List<DOCDetails> lstDetails = myDB.getDOCDetails(objDoc.CO, objDoc.BRANCH, objDoc.TXTP, objDoc.DocNo);
                    StringBuilder printInfo = PrintUtil.Sale_Slip(mDB,ACCDB,STKDB,myLogo,"Y",
                            objDoc, lstDetails, objMaster, objBranch,null,null,PRINTER_DEVICE);
                    // The key is type, number and "_0", for example POSCSH1001_0, and becomes the
                    // print job id.
                    mySlips.put(objDoc.TXTP + objDoc.DocNo + "_0", printInfo);
                }
                slipInfo.put(0,"0");
                slipInfo.put(1,"Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                slipInfo.put(0,"E-PRINT");
                slipInfo.put(1,"Exception: " + e.getMessage());
            }
            return slipInfo;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> slipInfo) {
                curActivity.dlg.StatusView(false,"");
                try {
                    // Only status "0" goes on to print; an "E-PRINT" build failure is passed to
                    // the caller unchanged, with the exception text as its message.
                    if(Utils.Number_Map_String(slipInfo,0).equalsIgnoreCase("0")){
                        PrintLoop(new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                actionReceipt.onActionComplete(result);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                actionReceipt.onActionError(e);
                            }
                        });
                    }else{
                        actionReceipt.onActionComplete(slipInfo);
                    }
                } catch (Exception e) {
                    actionReceipt.onActionError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                actionReceipt.onActionError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same flow as PrintingSale, but builds a picking slip from the logo, branch, header and lines
     * only, stored under type, number and "_PICK", for example POSCSH1001_PICK.
     */
    private void PrintingPickingSlip(DOCHeader objDoc, ActionListenerCallback actionReceipt) {
        curActivity.dlg.StatusView(true,"Printing Picking Slip...");
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> slipInfo = new SparseArray<String>();
            Bitmap myLogo = null;
            try {
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                    String LogoLINK = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID +
                            "/IMAGESMALL?h=100";
                    LogoLINK += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" +
                            GENESIS.CurrentProfile.BRANCH;
                    myLogo = Utils.getBitmapFromURL(LogoLINK);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                if (objDoc != null) {
                    SysBranch objBranch = mDB.getSysBranch(objDoc.CO, objDoc.SourceBranch);
                    List<DOCDetails> lstDetails = myDB.getDOCDetails(objDoc.CO, objDoc.BRANCH, objDoc.TXTP, objDoc.DocNo);
                    StringBuilder printInfo = PrintUtil.Sale_PICKING_Slip(myLogo, objBranch, objDoc, lstDetails);
                    mySlips.put(objDoc.TXTP + objDoc.DocNo + "_PICK", printInfo);
                }
                slipInfo.put(0,"0");
                slipInfo.put(1,"Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                slipInfo.put(0,"E-PRINT");
                slipInfo.put(1,"Exception: " + e.getMessage());
            }
            return slipInfo;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> slipInfo) {
                curActivity.dlg.StatusView(false,"");
                try {
                    if(Utils.Number_Map_String(slipInfo,0).equalsIgnoreCase("0")){
                        PrintLoop(new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                actionReceipt.onActionComplete(result);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                actionReceipt.onActionError(e);
                            }
                        });
                    }else{
                        actionReceipt.onActionComplete(slipInfo);
                    }
                } catch (Exception e) {
                    actionReceipt.onActionError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                actionReceipt.onActionError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds one payment slip per entry of lstPayments, each marked "SUCCESS", and prints them in
     * one run. Unlike the other printing methods it takes no callback: failures are shown here as
     * error dialogs and success is silent. An empty list still reports "Ready" and prints nothing.
     */
    private void PrintingPayments(DOCHeader objDoc,List<TempPayments> lstPayments) {
        curActivity.dlg.StatusView(true,"Printing Payments...");
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> slipInfo = new SparseArray<String>();
            Bitmap myLogo = null;
            try {
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                    String LogoLINK = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID +
                            "/IMAGESMALL?h=100";
                    LogoLINK += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" +
                            GENESIS.CurrentProfile.BRANCH;
                    myLogo = Utils.getBitmapFromURL(LogoLINK);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                if (objDoc != null) {
                    // Each payment slip needs its own key so none is overwritten
                    int slipNo = 0;
                    // Example: two payments on POSCSH 1001 give the keys POSCSH1001_0 and
                    // POSCSH1001_1.
                    for(TempPayments item : lstPayments){
                        StringBuilder printInfo = PrintUtil.Payment_Slip(mDB, myLogo,
                                objDoc, item, "SUCCESS", "");
                        mySlips.put(objDoc.TXTP + objDoc.DocNo + "_" + slipNo, printInfo);
                        slipNo++;
                    }
                }
                slipInfo.put(0,"0");
                slipInfo.put(1,"Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                slipInfo.put(0,"E-PRINT");
                slipInfo.put(1,"Exception: " + e.getMessage());
            }
            return slipInfo;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> slipInfo) {
                curActivity.dlg.StatusView(false,"");
                try {
                    if(Utils.Number_Map_String(slipInfo,0).equalsIgnoreCase("0")){
                        // print_line is set back to 0 before each payment print run.
                        print_line = 0;
                        PrintLoop(new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {}

                            @Override
                            public void onActionError(Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        });
                    }else{
                        String printStatus = Utils.Number_Map_String(slipInfo,1);
                        // The build failure message is shown with a listener that takes no further
                        // action on close or error.
                        curActivity.dlg.ErrorDialog(printStatus, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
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
    }

    /**
     * Turns each entry of mySlips into a MyPrintJob, with the key as JOB_ID and the slip text as
     * PRINT_BODY, and sends them all in one PrintJobs call using the shared printer and
     * PRINTER_DEVICE. It runs on the main thread, from the printing methods' onNext. HashMap
     * iteration has no fixed order, so several slips are queued in map order rather than the order
     * they were added.
     */
    private void PrintLoop(ActionListenerCallback callback) {
        try {
            List<MyPrintJob> myJobs = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob myJob = new MyPrintJob();
                myJob.JOB_ID = entry.getKey();
                myJob.PRINT_BODY = entry.getValue().toString();
                myJobs.add(myJob);
            }
            // The printer is created from the host activity on first use and kept for later runs.
            if (myPrinter == null) {
                myPrinter = new MyPrinter(curActivity);
            }
            SparseArray<String> myInfo = PrintUtil.PrintJobs(curActivity, mDB, myPrinter,
                    PRINTER_DEVICE, myJobs);
            String MSG_CODE = Utils.Number_Map_String(myInfo,0);
            // On success with ASK_TO_CUT_SLIP set, the callback waits for the cut prompt to be
            // dismissed; in every other case it fires at once with the PrintJobs result.
            if(MSG_CODE.equalsIgnoreCase("0")){
                if(ASK_TO_CUT_SLIP){
                    GenesisDialog mDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    mDialog.setContentView(R.layout.dialog_icon_button1);
                    TextView message = (TextView) mDialog.findViewById(R.id.message);
                    TextView dialogTitle = (TextView) mDialog.findViewById(R.id.title);
                    ImageButton btnClose = (ImageButton) mDialog.findViewById(R.id.btnClose);
                    Button btnOk = (Button) mDialog.findViewById(R.id.btnYes);
                    btnOk.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                    btnClose.setOnClickListener(v -> mDialog.dismiss());
                    btnOk.setOnClickListener(v -> mDialog.dismiss());
                    dialogTitle.setText(Utils.fromHtml("Receipt!!"));
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                    // The callback is tied to the dismissal rather than to the buttons, so it
                    // fires once however the prompt is closed, by OK, by the close icon or by any
                    // other dismissal.
                    mDialog.setOnDismissListener(dialog -> callback.onActionComplete(myInfo));
                    mDialog.show();
                } else {
                    callback.onActionComplete(myInfo);
                }
            }else {
                callback.onActionComplete(myInfo);
            }
        } catch (Exception e) {
            // An exception while building or sending the jobs goes to onActionError.
            callback.onActionError(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the invoices layout and, only when the host is a MyAppActivity, sets the title,
        // replaces the activity's dialog helper, opens the database helpers and session and binds
        // the controls. The title must be set before loadHeader_Controls reads it, and the helpers
        // and session must exist before the spinner's first selection starts a search.
        View fragmentView = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_invoices, container, false);
        curActivity = (MyAppActivity) getActivity();
        if(curActivity != null) {
            curActivity.setTitle("Invoices");
            curActivity.dlg = new DialogUtils(curActivity);
            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            ACCDB = new accountDB(curActivity);
            session = new LOCAL_SESSION(getContext());
            loadHeader_Controls(fragmentView);
            loadEmpty_Controls(fragmentView);
            loadMain_Controls(fragmentView);
            // Printer settings are read after the controls are bound, from system settings 30 and
            // 40; only an exact "Y", ignoring case, turns on the cut prompt.
            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
            String MSG = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40);
            ASK_TO_CUT_SLIP = MSG.equalsIgnoreCase("Y");
        }else{
            Toast.makeText(getContext(),"Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Closes the database helpers again and releases the printer if one was created; an
        // exception from the printer is swallowed.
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
        CloseAllDB();
    }
}
