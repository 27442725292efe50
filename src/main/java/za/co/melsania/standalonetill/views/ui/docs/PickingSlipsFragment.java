/*
 * Lists picking-slip headers for the session's company and branch in a paged, filterable list, and
 * lets the user view, delete, print, render to PDF, email or chat-send each slip. The word box,
 * date box and type spinner all feed RefreshMethod. It runs the search on the io scheduler and
 * then, on the main thread, rebuilds the pager buttons and a fresh adapter whose row callbacks
 * open the option dialogs. Those dialogs lead into PrintingSale and PrintLoop, Email_Document,
 * WhatsApp_Document or an inline PDF render. Each reports through an ActionListenerCallback whose
 * SparseArray holds a status code at key 0 and a message at key 1. The database helpers and
 * printer settings are set up in onCreateView, which must run before any handler fires, and the
 * helpers are closed again in onPause and onDestroy.
 */
package za.co.melsania.standalonetill.views.ui.docs;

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
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerPickSlipsAdapter;

public class PickingSlipsFragment extends Fragment {
    /**
     * Document helper behind the slip search, deletes, order-header and detail lookups; after a
     * search, RefreshMethod and ShowPagination read its PAGE_NUM, TOTAL_PAGES and DBERROR fields.
     */
    documentDB myDB;
    /* Connection */
    hubDB mDB;
    /* Procedures */
    stockDB STKDB;
    /**
     * Account helper that loads the DEBMaster record used as the PDF customer and as the source of
     * the default email address and cell number.
     */
    accountDB ACCDB;
    /**
     * Host activity, cast in onCreateView; its dlg field shows every status, error and success
     * message in this fragment, so it must be set before any handler runs.
     */
    private MyAppActivity curActivity;
    private TextInputEditText edtWords, edtDate;
    private Spinner spTypes;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    TextView txtFooter;
    LOCAL_SESSION session;
    /**
     * Page passed to the latest RefreshMethod call; swipe-to-refresh and the post-delete reload
     * use it to stay on the same page instead of jumping back to page 1.
     */
    int last_page = 1;
    /**
     * Rows per page handed to searchORDPickSlipHdrs together with the requested page number.
     */
    final int page_max = 10;
    /**
     * query holds the trimmed word filter and stays null until first set; queryDate is copied from
     * edtDate at the start of every refresh so the background search never touches the view.
     */
    String query, queryDate;
    private RecyclerView listDoc;
    RecyclerPickSlipsAdapter objAdapter;
    /*Empty View */
    private View EmptyView;
    private TextView MessageEmpty;
    /*Print Jobs*/
    private final int print_line = 0;
    private final ServerPOSConnection serverPOSConnection = new ServerPOSConnection();
    /**
     * Created on first use in PrintLoop and reused for later prints; onDestroy closes it.
     */
    private MyPrinter myPrinter;
    /**
     * Filter map rebuilt for each background search; RefreshMethod clears and fills it inside a
     * block synchronized on this map, so two overlapping refreshes cannot mix their entries.
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Print bodies keyed by job id; PrintingSale clears it on the main thread and fills it on the
     * io thread, then PrintLoop turns each entry into one MyPrintJob.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    /**
     * Printer selection read from SYSTEM_SETTINGS entry 30 in onCreateView and passed unchanged to
     * PrintUtil.PrintJobs.
     */
    private String PRINTER_DEVICE = "";
    /**
     * True when SYSTEM_SETTINGS entry 40 is "Y"; PrintLoop then holds back its result until the
     * user closes a cut-the-slip dialog.
     */
    private boolean ASK_TO_CUT_SLIP;
    /**
     * Leading code taken from the selected spinner label; RefreshMethod maps "1" to DEBSOR and "2"
     * to DEBQOT, and any other value adds no type filter.
     */
    String queryType = "";

    /**
     * Pops the parent manager's back stack, so the screen shown before this fragment returns.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Shows the activity title, rendered as HTML, in the header; onCreateView sets that title to
     * "Picking Slips" before calling this, so the order of those two steps matters.
     */
    void loadHeader_Controls(View view) {
        /*First Load the window controls*/
        ImageView btnPower;
        TextView txtHeader;
        btnPower = view.findViewById(R.id.btnPower);
        txtHeader = view.findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        /* btnPower pops this fragment off the back stack. */
        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Binds the empty-state views that ShowRecords toggles; they must be bound before the first
     * search result arrives.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }/*End Window Controls*/

    /**
     * Clears the word, date and type filters and reloads page 1; query is reset directly because
     * RefreshMethod reads the field, not the word box.
     */
    protected void ResetSearch() {
        try {
            edtWords.setText("");
            query = "";
            edtDate.setText("");
            spTypes.setSelection(0);
            /*Refresh*/
            RefreshMethod(1);
        } catch (Exception e) {
            // fillInStackTrace only refreshes the trace, so any failure here is dropped without a
            // message.
            e.fillInStackTrace();
        }
    }

    /*Start Window Controls*/
    void loadMain_Controls(View view) {
        // Binds the search controls and wires every filter change to RefreshMethod(1). Layout ids
        // come from two R classes: the list and swipe layout use the genesissystems R, the rest
        // use the standalonetill R.
        try {
            /*First Load the window controls*/
            Button btnReset;
            /*Load Controls*/
            btnReset = view.findViewById(za.co.melsania.standalonetill.R.id.btnReset);
            edtWords = view.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            edtDate = view.findViewById(za.co.melsania.standalonetill.R.id.edtDate);
            spTypes = view.findViewById(za.co.melsania.standalonetill.R.id.spTypes);
            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = view.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

            // Reset goes through ResetSearch so that all three filters and the page number return
            // to their start values together.
            btnReset.setOnClickListener(v -> ResetSearch());

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The spinner is stopped at once because RefreshMethod shows its own status view while
            // loading; the swipe reloads last_page rather than page 1.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                /*Load the last page again*/
                RefreshMethod(last_page);
            });

            edtWords.setOnKeyListener((arg0, arg1, event) -> {
                // Only ACTION_DOWN of Enter, numpad Enter or Search starts a search, so the
                // matching key-up does not run a second one; returning true consumes those keys.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((arg1 == KeyEvent.KEYCODE_ENTER) || (arg1 == KeyEvent.KEYCODE_NUMPAD_ENTER) || (arg1 == KeyEvent.KEYCODE_SEARCH))) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });

            // query is still null on first setup; TextView treats null text as empty, so the box
            // starts blank.
            edtWords.setText(query);

            edtWords.setOnClickListener(v -> {
                try {
                    // The full on-screen keyboard reports status at key 0, a message at key 1 and
                    // the typed text at key 2; status "0" applies the text as the new query and
                    // reloads page 1, any other status shows the message.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> obj) {
                            String Status = Utils.Number_Map_String(obj, 0);
                            String Message = Utils.Number_Map_String(obj, 1);
                            String Text = Utils.Number_Map_String(obj, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                edtWords.setText(Text);
                                query = Text;
                                /*Refresh*/
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable T) {
                            curActivity.dlg.ErrorDialog(T.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtDate.setOnClickListener(v -> {
                try {
                    // The current date text is parsed with the pattern yyyy/MM/dd to seed the
                    // picker, and the box's hint is reused as the picker title.
                    String curDate = "yyyy/MM/dd";
                    Date SelDate = Utils.String2Date(curDate, Objects.requireNonNull(edtDate.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDate.getHint()).toString(), "", SelDate, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> obj) {
                            String Status = Utils.Number_Map_String(obj, 0);
                            String Message = Utils.Number_Map_String(obj, 1);
                            String Text = Utils.Number_Map_String(obj, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                // The word filter is re-read here because the user may have typed
                                // in the word box without pressing Enter; the chosen date text
                                // reaches the search through queryDate in RefreshMethod.
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                edtDate.setText(Text);
                                /*Refresh*/
                                RefreshMethod(1);
                            } else curActivity.dlg.ErrorDialog(Message);
                        }

                        @Override
                        public void onActionError(Throwable T) {
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // A new type selection re-reads the word box and reloads page 1; the selected label
            // itself is read later in RefreshMethod.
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

            /*Set Items*/
            String[] types = new String[]{"0 - ALL", "1 - ORDERS", "2 - QUOTATIONS"};
            // Labels start with a code because RefreshMethod passes the selected label through
            // Utils.StripCode and compares the result with "1" and "2"; keep the codes in step
            // with that check when editing this list.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(curActivity, android.R.layout.simple_spinner_item, types);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTypes.setAdapter(arrayAdapter);

            // Selects "0 - ALL" as the starting type, which adds no type filter to the search.
            spTypes.setSelection(0);
            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            // A failure while wiring the controls is shown as a long toast, since the error dialog
            // may not be usable yet.
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches between the list and the empty-state view; the empty text is set on every call,
     * whichever view ends up shown.
     */
    private void ShowRecords(boolean Show) {
        MessageEmpty.setText(Utils.fromHtml("No invoice found!!"));
        if (Show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the footer and pager from myDB's paging fields. When TOTAL_PAGES is above zero it
     * shows "<<", page-1, the current page in accent style, page+1 and ">>". For example, page 4
     * of 7 gives << 3 [4] 5 >>, page 1 of 7 gives [1] 2 >>, and page 7 of 7 gives << 6 [7]. A
     * single page shows no buttons, and zero pages shows the row count instead.
     */
    private void ShowPagination(int page, List<ORDPickSlipHdr> result) {
        if (myDB.TOTAL_PAGES > 0) {
            String solFooter;
            solFooter = "<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>";
            txtFooter.setText(Utils.fromHtml(solFooter));
            vwPager.removeAllViews();
            // This local params hides the params field; it only holds the margins shared by every
            // pager button.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            if (myDB.TOTAL_PAGES > 0) {
                // A single page, or a requested page beyond TOTAL_PAGES, leaves the pager empty
                // while still showing the page footer.
                if ((myDB.TOTAL_PAGES != 1) && (page <= myDB.TOTAL_PAGES)) {
                    // first = page-1 and last = page+2, so the loops below add one neighbour on
                    // each side: for page 4, x runs over 3 before and over 5 after.
                    int last = page + 2, first = page - 1;
                    boolean firstPage = true;
                    if (page > 1) {
                        Button button2;
                        button2 = new Button(curActivity);
                        button2.setLayoutParams(params);
                        // Each button's tag holds its target page as a boxed Integer, which the
                        // shared click lambda casts back to int; "<<" always targets page 1.
                        button2.setTag(1);
                        button2.setText("<<");
                        button2.setHint("First Page");
                        button2.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(button2);
                        for (int x = first; x < page; x++) {
                            // Guards page 0, although with first = page-1 and page > 1 this loop
                            // only ever reaches pages 1 and up.
                            if (x > 0) {
                                button2 = new Button(curActivity);
                                button2.setLayoutParams(params);
                                button2.setTag(x);
                                button2.setText(String.valueOf(x));
                                button2.setHint("Page " + x);
                                button2.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                                vwPager.addView(button2);
                            }
                        }
                        firstPage = false;
                    }
                    // The current page is built with the accent style through both a
                    // ContextThemeWrapper and the style argument, and gets no click listener, so
                    // tapping it does nothing; the three branches below build the same button.
                    int buttonAccent = za.co.melsania.standalonetill.R.style.buttonAccent;
                    if (firstPage) {
                        Button button2;
                        button2 = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                        button2.setLayoutParams(params);
                        button2.setTag(page);
                        button2.setText(String.valueOf(page));
                        button2.setHint("Page " + page);
                        vwPager.addView(button2);
                    } else {
                        if (page == myDB.TOTAL_PAGES) {
                            Button button2;
                            button2 = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                            button2.setLayoutParams(params);
                            button2.setTag(page);
                            button2.setText(String.valueOf(page));
                            button2.setHint("Page " + page);
                            vwPager.addView(button2);
                        } else {
                            Button button2;
                            button2 = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                            button2.setLayoutParams(params);
                            button2.setTag(page);
                            button2.setText(String.valueOf(page));
                            button2.setHint("Page " + page);
                            vwPager.addView(button2);
                        }
                    }
                    for (int x = page + 1; x < last; x++) {
                        Button button2;
                        // Stops at TOTAL_PAGES, so the last page shows no forward neighbour.
                        if (x <= myDB.TOTAL_PAGES) {
                            button2 = new Button(curActivity);
                            button2.setLayoutParams(params);
                            button2.setTag(x);
                            button2.setText(String.valueOf(x));
                            button2.setHint("Page " + x);
                            button2.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(button2);
                        }
                    }
                    // ">>" appears only before the last page and jumps straight to TOTAL_PAGES.
                    if (page < myDB.TOTAL_PAGES) {
                        Button button2;
                        button2 = new Button(curActivity);
                        button2.setLayoutParams(params);
                        button2.setTag(myDB.TOTAL_PAGES);
                        button2.setText(">>");
                        button2.setHint("Last Page");
                        button2.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(button2);
                    }
                }
            }
        } else {
            String solFooter;
            // With no page count from the search, the footer shows how many rows came back
            // instead.
            solFooter = "Records <b>" + result.size() + "</b>";
            txtFooter.setText(Utils.fromHtml(solFooter));
            vwPager.removeAllViews();
        }
    }

    /**
     * Loads one page of slip headers for the current filters and rebuilds the list. Views are read
     * here on the main thread and copied into fields, the query runs on the io scheduler, and
     * ShowPagination, a new adapter and its row callbacks are set up in onNext on the main thread.
     */
    private void RefreshMethod(final int page) {
        // Stored first so that swipe-to-refresh and the post-delete reload return to this same
        // page.
        last_page = page;
        /*Get the DOC Types*/
        queryDate = Objects.requireNonNull(edtDate.getText()).toString();
        // StripCode turns the selected spinner label into the code compared below, such as "1"
        // from "1 - ORDERS".
        queryType = Utils.StripCode((String) spTypes.getSelectedItem());
        if (query == null) query = "";
        // The status view stays up until onNext hides it.
        curActivity.dlg.StatusView(true, "Loading Records...");
        /*Call the reader class*/
        io.reactivex.rxjava3.core.Observable<List<ORDPickSlipHdr>> reader = io.reactivex.rxjava3.core.Observable
                .fromCallable(() -> {
                    List<ORDPickSlipHdr> data = new ArrayList<>();
                    try {
                        // Clearing, filling and searching all happen under the params lock, so a
                        // second refresh cannot clear the map while the first search is still
                        // reading it.
                        synchronized (params) {
                            params.clear();
                            // The date filter is added under the CreateDate key only when the date
                            // box has text, so an empty box adds no date filter.
                            if ((queryDate != null) && !queryDate.isEmpty())
                                params.put("CreateDate", queryDate);
                            // exemTypes is always empty here; iTypes stays empty for type "0" or
                            // any code other than "1" and "2".
                            String[] iTypes = new String[]{}, exemTypes = new String[]{};
                            if (queryType != null && !queryType.isEmpty()) {
                                if (queryType.equalsIgnoreCase("1"))
                                    iTypes = new String[]{"DEBSOR"};
                                else if (queryType.equalsIgnoreCase("2"))
                                    iTypes = new String[]{"DEBQOT"};
                            }
                            // Searches by the session's CO and BRANCH, the type lists, the word
                            // filter, the params map and page paging of page_max rows.
                            return myDB.searchORDPickSlipHdrs(session.CO, session.BRANCH, iTypes, exemTypes, query, params, page, page_max);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // Reached only after an exception, so the UI gets an empty list and shows the
                    // empty view instead of failing.
                    return data;
                });
        reader
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ORDPickSlipHdr>>() {
                    @Override
                    public void onNext(List<ORDPickSlipHdr> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            ShowPagination(page, result);
                            /*Load the Adapter*/
                            objAdapter = new RecyclerPickSlipsAdapter(result, false);
                            listDoc.setAdapter(objAdapter);

                            /*Set the Click Listener*/
                            objAdapter.setOnClickListner(new RecyclerPickSlipsAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, final int position) {
                                    // Row taps open DocOptions for that slip; failures while
                                    // building the dialog are shown as errors.
                                    ORDPickSlipHdr obj = result.get(position);
                                    if (obj != null) {
                                        try {
                                            DocOptions(obj);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onDeleteClick(View v, int position) {
                                    try {
                                        ORDPickSlipHdr obj = result.get(position);
                                        // Deleting is offered only for slips whose Status is "0";
                                        // taps on other slips do nothing.
                                        if ((obj != null) && obj.Status.equalsIgnoreCase("0")) {
                                            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                            dialog.setContentView(R.layout.dialog_query);
                                            TextView title = dialog.findViewById(R.id.title);
                                            TextView message = dialog.findViewById(R.id.message);
                                            ImageButton btn = dialog.findViewById(R.id.btnClose);
                                            Button Yes = dialog.findViewById(R.id.btnYes);
                                            Button No = dialog.findViewById(R.id.btnNo);
                                            /*Adjust the Cancel Button*/
                                            No.setOnClickListener(v1 -> dialog.dismiss());
                                            btn.setOnClickListener(v12 -> dialog.dismiss());
                                            // The status is checked again when Yes is pressed. The
                                            // header is deleted first, and only if that succeeds
                                            // are the details, serials and kit items deleted, a
                                            // REMOVE trigger queued and last_page reloaded. If the
                                            // header delete fails, an error is shown and the
                                            // dialog stays open.
                                            Yes.setOnClickListener(v1 -> {
                                                try {
                                                    if (obj.Status.equalsIgnoreCase("0")) {
                                                        /*Delete the Transaction*/
                                                        if (myDB.deleteORDPickSlipHdr(obj.CO, obj.BRANCH, obj.PickSlipNo)) {
                                                            /*Then Delete Details*/
                                                            myDB.deleteORDPickSlipDet(obj.CO, obj.BRANCH, obj.PickSlipNo);
                                                            myDB.deleteORDPickSlipSerials(obj.CO, obj.BRANCH, obj.PickSlipNo);
                                                            myDB.deleteORDPickSlipKitItems(obj.CO, obj.BRANCH, obj.PickSlipNo);

                                                            /*Add App Trigger*/
                                                            AppTrigger TRG = new AppTrigger();
                                                            TRG.CO = obj.CO;
                                                            TRG.BRANCH = obj.BRANCH;
                                                            TRG.TASK_ACTION = "REMOVE";
                                                            TRG.TASK = "ORDPICK";
                                                            TRG.TXTP = "DEBPIK";
                                                            TRG.DOCNO = String.valueOf(obj.PickSlipNo);
                                                            TRG.REQ_DATE = GENESIS.dateFormat.format(new Date());
                                                            TRG.REQ_TIME = GENESIS.timeFormat.format(new Date());
                                                            TRG.REQ_USER = GENESIS.CURRENT_USERCODE;
                                                            TRG.STATUS = "0";
                                                            mDB.createAppTrigger(TRG);
                                                            /*Refresh*/
                                                            RefreshMethod(last_page);
                                                            dialog.dismiss();
                                                        } else
                                                            curActivity.dlg.ErrorDialog("Whoops, Failed to delete Picking Slip!");
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            No.setText(za.co.melsania.standalonetill.R.string.no);
                                            Yes.setText(za.co.melsania.standalonetill.R.string.yes);
                                            title.setText(Utils.fromHtml("Delete"));
                                            message.setText(Utils.fromHtml("Are you sure you want to delete Picking Slip <b>" + obj.PickSlipNo + "</b>?"));
                                            dialog.show();
                                        }
                                    } catch (Exception e1) {
                                        e1.fillInStackTrace();
                                    }
                                }

                                @Override
                                public void onEditClick(View v, final int position) {
                                    ORDPickSlipHdr obj = result.get(position);
                                }

                                @Override
                                public void onPrintClick(View v, int position) {
                                    // Print taps go through PrintOptions; the callback stays
                                    // silent for status "0" and shows the message for any other
                                    // status, including an empty one.
                                    ORDPickSlipHdr obj = result.get(position);
                                    if (obj != null) {
                                        try {
                                            PrintOptions(obj, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> obj) {
                                                    String Status = Utils.Number_Map_String(obj, 0);
                                                    String Message = Utils.Number_Map_String(obj, 1);
                                                    // Closing the print dialog reports "0" and shows
                                                    // nothing, while a cancelled email or chat reports
                                                    // "X" with "Cancelled", which this callback shows as
                                                    // an error.
                                                    if (!Status.isEmpty()) {
                                                        if (!Status.equalsIgnoreCase("0"))
                                                            curActivity.dlg.ErrorDialog(Message);
                                                    } else
                                                        curActivity.dlg.ErrorDialog(Message);
                                                }

                                                @Override
                                                public void onActionError(Throwable T) {
                                                    curActivity.dlg.ErrorDialog(T.getMessage());
                                                }
                                            });
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onUpdateClick(View v, int position, ORDPickSlipHdr obj) {

                                }
                            });

                            // The list is shown only when rows came back; a database error text
                            // left in myDB.DBERROR is shown after that.
                            ShowRecords(!result.isEmpty());
                            if (!myDB.DBERROR.isEmpty()) curActivity.dlg.ErrorDialog(myDB.DBERROR);
                        } catch (Exception e) {
                            // Any failure while binding falls back to the empty view and shows the
                            // message.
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

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Shows the row actions for one slip in the standalonetill dlg_profile_tasks layout, reusing
     * its buttons. btn1 is labelled View, btn2 Print, btn5 the chat send and btn6 PDF, while btn3
     * and btn4 are hidden. btn5 appears only when SYS_Param entry 197 is "Y".
     */
    protected void DocOptions(ORDPickSlipHdr obj) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView title = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btn = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            Button No = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button Whatsapp = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button Mail = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btnPrint = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btnPDF = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);
            Button btnEmail = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            btn.setOnClickListener(v -> dialog.dismiss());
            No.setVisibility(View.VISIBLE);
            Whatsapp.setVisibility(View.VISIBLE);
            Mail.setVisibility(View.GONE);
            btnPrint.setVisibility(View.GONE);
            btnEmail.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y")? View.VISIBLE:View.GONE);
            btnPDF.setVisibility(View.VISIBLE);
            No.setText(Utils.fromHtml("View"));
            Whatsapp.setText(Utils.fromHtml("Print"));
            btnEmail.setText(Utils.fromHtml("WhatsApp"));
            btnPDF.setText(Utils.fromHtml("PDF"));
            No.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            Whatsapp.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            Mail.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.export_db_50), null, null);
            btnPrint.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            btnEmail.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.whatsapp), null, null);
            btnPDF.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.pdf_50), null, null);

            No.setOnClickListener(v -> {
                // Opens DOCLinesActivity with the header under the extra ORDPICKSLIPHDR; what that
                // activity returns is handled in the launchActivity callback.
                Intent i = new Intent(curActivity, DOCLinesActivity.class);
                i.putExtra("ORDPICKSLIPHDR", obj);
                launchActivity.launch(i);
                dialog.dismiss();
            });

            Whatsapp.setOnClickListener(v -> {
                // The button held in Whatsapp is labelled Print and runs PrintingSale; the dialog
                // closes at once while printing carries on in the background.
                PrintingSale(obj, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> obj) {
                        String Status = Utils.Number_Map_String(obj, 0);
                        String Message = Utils.Number_Map_String(obj, 1);
                        if (!Status.isEmpty()) {
                            if (!Status.equalsIgnoreCase("0")) curActivity.dlg.ErrorDialog(Message);
                        } else curActivity.dlg.ErrorDialog(Message);
                    }

                    @Override
                    public void onActionError(Throwable T) {
                        curActivity.dlg.ErrorDialog(T.getMessage());
                    }
                });
                dialog.dismiss();
            });

            btnEmail.setOnClickListener(v -> {
                // btnEmail is labelled as the chat send and opens WhatsApp_Document; a status
                // other than "0", or an empty one, is shown as an error.
                WhatsApp_Document(obj, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        String Status = Utils.Number_Map_String(map, 0);
                        String Message = Utils.Number_Map_String(map, 1);
                        if (!Status.isEmpty()) {
                            if (!Status.equalsIgnoreCase("0")) curActivity.dlg.ErrorDialog(Message);
                        } else curActivity.dlg.ErrorDialog(Message);
                    }

                    @Override
                    public void onActionError(Throwable T) {
                        curActivity.dlg.ErrorDialog(T.getMessage());
                    }
                });
                dialog.dismiss();
            });

            btnPDF.setOnClickListener(v -> {
                /*Render and Open*/
                curActivity.dlg.StatusView(true, "Generating file...");
                // Lookups and PDF rendering run on the io scheduler. Any exception, including a
                // missing order header, is passed on to onError with its own message.
                Observable<File> reader = Observable.fromCallable(() -> {
                    try { /*Get the Branch, Account and Details*/
                        // Collects the branch, the order header for the slip's TxTp and DocNo, the
                        // account selected with that header's AP value, and the slip lines, then
                        // renders them as a PDF.
                        SysBranch CURRENT_BRANCH = mDB.getSysBranch(obj.CO, obj.BRANCH);
                        DOCHeader ordHDR = myDB.getORDHeader_DOCNO(obj.CO, obj.BRANCH, obj.TxTp, obj.DocNo);
                        DEBMaster CURRENT_ACCOUNT = ACCDB.getDEBMaster(obj.CO, obj.BRANCH, obj.Account, ordHDR.AP, "");
                        List<ORDPickSlipDet> details = myDB.getORDPickSlipDets(obj.CO, obj.BRANCH, obj.PickSlipNo);
                        /*Generate the Picking Slip PDF*/
                        return PrintUtil.GeneratePICKSLIP_PDF(curActivity, CURRENT_BRANCH, "", CURRENT_ACCOUNT, obj, details);
                    } catch (Exception e) {
                        // Rethrowing inside fromCallable sends the exception to onError, which
                        // shows its message.
                        throw e;
                    }
                });

                reader
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onNext(File f) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // The rendered file is opened through Utils.OpenPDF; a null
                                    // file shows a failure dialog instead.
                                    if (f != null) Utils.OpenPDF(curActivity, f);
                                    else curActivity.dlg.ErrorDialog("Failed to generate file..");
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null) curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });

                dialog.dismiss();
            });

            // The title shows the order's DocNo, while the print dialog title shows the
            // PickSlipNo.
            title.setText(Utils.fromHtml("<b>#" + obj.DocNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * created, before it starts. Results come back as extras: Status "0" shows Message as success,
     * "1" shows it as an error, and "XX" passes XX on to the host activity and finishes it.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data != null) {
                        String Command = "", Status = "", Message = "";
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // Missing keys keep their empty defaults; when both Message and MSG
                            // are present, MSG wins because it is read last.
                            if (extras.containsKey("Text")) Command = extras.getString("Text");
                            if (extras.containsKey("Status")) Status = extras.getString("Status");
                            if (extras.containsKey("Message")) Message = extras.getString("Message");
                            if (extras.containsKey("MSG")) Message = extras.getString("MSG");
                        }
                        /*Status of the transaction*/
                        switch (Objects.requireNonNull(Status).trim()) {
                            case "0":
                                if (!(Objects.requireNonNull(Message).isEmpty()))
                                    curActivity.dlg.SuccessDialog(Message);
                                break;
                            case "1":
                                if (!(Objects.requireNonNull(Message).isEmpty()))
                                    curActivity.dlg.ErrorDialog(Message);
                                break;
                            case "XX":
                                // Hands the XX status on to the host's caller with an empty
                                // message, then closes the host activity.
                                Intent i = new Intent();
                                i.putExtra("Status", "XX");
                                i.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, i);
                                curActivity.finish();
                                break;
                        }
                    }
                }
            });

    /**
     * Closes each helper in its own try block, so a failure closing one does not stop the rest
     * from closing.
     */
    void CloseAllDB() {
        try {
            if (mDB != null) mDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (STKDB != null) STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (ACCDB != null) ACCDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows the print choices for one slip in the genesissystems dlg_profile_tasks layout. btn1 is
     * labelled Slip, btn2 PDF, btn3 eMail and btn4 the chat send. eMail appears only when CO_Param
     * entry 58 is non-empty, and the chat button only when SYS_Param entry 197 is "Y". Results
     * from the chosen path go back through callbackListener.
     */
    protected void PrintOptions(ORDPickSlipHdr objDOC, ActionListenerCallback callbackListener) {
        try {
            /*Show Options Dialog*/
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dialog.findViewById(R.id.title);
            ImageButton btn = dialog.findViewById(R.id.btnClose);
            Button No = dialog.findViewById(R.id.btn1);
            Button Whatsapp = dialog.findViewById(R.id.btn2);
            Button Mail = dialog.findViewById(R.id.btn3);
            Button btnPrint = dialog.findViewById(R.id.btn4);
            // Closing reports status "0" with no message, so the caller treats it as a quiet
            // success.
            btn.setOnClickListener(v -> {
                dialog.dismiss();
                SparseArray<String> obj = new SparseArray<>();
                obj.put(0, "0");
                callbackListener.onActionComplete(obj);
            });
            No.setVisibility(View.VISIBLE);
            Whatsapp.setVisibility(View.VISIBLE);
            if (Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty())
                Mail.setVisibility(View.GONE);
            else Mail.setVisibility(View.VISIBLE);
            btnPrint.setVisibility((!Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y")) ? View.GONE : View.VISIBLE);
            No.setText(Utils.fromHtml("Slip"));
            Whatsapp.setText(Utils.fromHtml("PDF"));
            Mail.setText(Utils.fromHtml("eMail"));
            btnPrint.setText(Utils.fromHtml("Whatsapp"));
            No.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            Whatsapp.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            Mail.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btnPrint.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            No.setOnClickListener(v -> {
                // Slip printing forwards PrintingSale's result unchanged to the caller.
                PrintingSale(objDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> obj) {
                        callbackListener.onActionComplete(obj);
                    }

                    @Override
                    public void onActionError(Throwable T) {
                        callbackListener.onActionError(T);
                    }
                });
                dialog.dismiss();
            });

            Whatsapp.setOnClickListener(v -> {
                /*Render and Open*/
                curActivity.dlg.StatusView(true, "Generating file...");
                // The lookups and render run on the io scheduler; exceptions are caught inside and
                // null is returned. RxJava 3 does not accept a null item from fromCallable and
                // reports it to onError, so a failed render ends at the generic message below.
                Observable<File> reader = Observable.fromCallable(() -> {
                    try {
                        /*Get the Branch, Account and Details*/
                        SysBranch CURRENT_BRANCH = mDB.getSysBranch(objDOC.CO, objDOC.BRANCH);
                        /*Get the DOC information*/
                        DOCHeader ordHDR = myDB.getORDHeader_DOCNO(objDOC.CO, objDOC.BRANCH, objDOC.TxTp, objDOC.DocNo);
                        DEBMaster CURRENT_ACCOUNT = ACCDB.getDEBMaster(objDOC.CO, objDOC.BRANCH, objDOC.Account, ordHDR.AP, "");
                        List<ORDPickSlipDet> details = myDB.getORDPickSlipDets(objDOC.CO, objDOC.BRANCH, objDOC.PickSlipNo);
                        /*Generate the Picking Slip PDF*/
                        return PrintUtil.GeneratePICKSLIP_PDF(curActivity, CURRENT_BRANCH, "", CURRENT_ACCOUNT, objDOC, details);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    return null;
                });

                reader
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onNext(File f) {
                                curActivity.dlg.StatusView(false, "");
                                // A file that was produced is opened with Utils.OpenPDF, and any
                                // error while opening it is shown.
                                if (f != null) {
                                    try {
                                        Utils.OpenPDF(curActivity, f);
                                    } catch (Exception e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every failure on this path shows the same fixed text rather than
                                // the exception's message.
                                curActivity.dlg.ErrorDialog("Failed to generate file");
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });
            });

            Mail.setOnClickListener(v -> {
                // The choice dialog is closed before the email form opens, and the form's result
                // is forwarded unchanged.
                dialog.dismiss();
                /*Open Email Options*/
                Email_Document(objDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> obj) {
                        callbackListener.onActionComplete(obj);
                    }

                    @Override
                    public void onActionError(Throwable T) {
                        callbackListener.onActionError(T);
                    }
                });
            });

            btnPrint.setOnClickListener(v -> {
                // btnPrint carries the chat-send label here and opens WhatsApp_Document with the
                // caller's callback.
                dialog.dismiss();
                WhatsApp_Document(objDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> obj) {
                        callbackListener.onActionComplete(obj);
                    }

                    @Override
                    public void onActionError(Throwable T) {
                        callbackListener.onActionError(T);
                    }
                });
            });

            // The title shows the slip number rather than the order's DocNo.
            title.setText(Utils.fromHtml("Print <b>#" + objDOC.PickSlipNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog goes to the caller's error path instead of
            // being dropped.
            callbackListener.onActionError(e);
        }
    }

    /**
     * Opens a send-message form prefilled with the account email, the subject "Picking #n" and a
     * fixed body. The order header and account are loaded on the main thread before the form
     * appears, and a missing header makes ordHDR.AP throw into the catch, which reports to the
     * caller. Closing the form reports "X" with "Cancelled".
     */
    private void Email_Document(final ORDPickSlipHdr objDOC, ActionListenerCallback callbackListener) {
        try {
            final DOCHeader ordHDR = myDB.getORDHeader_DOCNO(objDOC.CO, objDOC.BRANCH, objDOC.TxTp, objDOC.DocNo);
            final DEBMaster CURRENT_ACCOUNT = ACCDB.getDEBMaster(objDOC.CO, objDOC.BRANCH, objDOC.Account, ordHDR.AP, "");
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btn = dialog.findViewById(R.id.btnClose);
            btn.setOnClickListener(v -> {
                SparseArray<String> obj = new SparseArray<>();
                obj.put(0, "X");
                obj.put(1, "Cancelled");
                callbackListener.onActionComplete(obj);
                dialog.dismiss();
            });

            // Each text field opens the full on-screen keyboard instead of the system IME, and
            // status "0" copies the typed text from key 2 into the field.
            NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> obj) {
                            String Status = Utils.Number_Map_String(obj, 0);
                            String Message = Utils.Number_Map_String(obj, 1);
                            String Text = Utils.Number_Map_String(obj, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtTo.setText(Text);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable T) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dialog.findViewById(R.id.txtSubject);
            TextInputLayout vSubject = dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> obj) {
                            String Status = Utils.Number_Map_String(obj, 0);
                            String Message = Utils.Number_Map_String(obj, 1);
                            String Text = Utils.Number_Map_String(obj, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtSubject.setText(Text);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable T) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> obj) {
                            String Status = Utils.Number_Map_String(obj, 0);
                            String Message = Utils.Number_Map_String(obj, 1);
                            String Text = Utils.Number_Map_String(obj, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtMessage.setText(Text);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable T) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button button = dialog.findViewById(R.id.button);
            vSubject.setVisibility(View.VISIBLE);
            StringBuilder messages = new StringBuilder();
            messages.append("Account: <b>").append(objDOC.Account).append("</b><br>");
            if (!objDOC.DocNo.isEmpty()) {
                String color = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                // The order's DocNo is shown as an accent-coloured line only when it is non-empty.
                messages.append("Invoice No.: <font color='").append(color).append("'><b>").append(objDOC.DocNo).append("</b></font><br>");
            }

            message.setText(Utils.fromHtml(messages.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(CURRENT_ACCOUNT.Email);
            txtSubject.setText("Picking #" + objDOC.PickSlipNo);

            txtMessage.setText("Please find attached document.");
            // Requires a recipient, subject and body; the first empty field gets an error and the
            // form stays open without sending anything.
            button.setOnClickListener(v -> {
                String to = Objects.requireNonNull(txtTo.getText()).toString();
                String msg = Objects.requireNonNull(txtMessage.getText()).toString();
                String sub = Objects.requireNonNull(txtSubject.getText()).toString();
                if (to.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if (sub.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (msg.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");
                io.reactivex.rxjava3.core.Observable<SparseArray<String>> reader = io.reactivex.rxjava3.core.Observable.fromCallable(() -> {
                    SparseArray<String> obj = new SparseArray<>();
                    try {
                        /*Create Trigger*/
                        MailTrigger TRG = new MailTrigger();
                        TRG.CO = objDOC.CO;
                        TRG.BRANCH = objDOC.BRANCH;
                        TRG.TASK_ACTION = "";
                        TRG.TRIES = 0;
                        TRG.TASK = "ORDER";
                        TRG.MAIL_TO = to;
                        TRG.MAIL_BODY = msg;
                        TRG.MAIL_SUBJECT = sub;
                        TRG.TXTP = "";
                        TRG.DOCNO = String.valueOf(objDOC.PickSlipNo);
                        TRG.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        TRG.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        TRG.REQ_USER = GENESIS.CURRENT_USERCODE;
                        TRG.STATUS = "0";
                        TRG.STOCKCODE = "";
                        TRG.LINKCODE = "";
                        TRG.ACCOUNT = objDOC.Account;
                        SysBranch CURRENT_BRANCH = mDB.getSysBranch(objDOC.CO, objDOC.BRANCH);
                        /*Get the Picking Slip Details*/
                        List<ORDPickSlipDet> details = myDB.getORDPickSlipDets(objDOC.CO, objDOC.BRANCH, objDOC.PickSlipNo);
                        /*Generate the Picking Slip PDF*/
                        String FILE_NAME = "PICK_" + objDOC.PickSlipNo + ".pdf";
                        File curFile = new File(GENESIS.PDF_DIR, FILE_NAME);
                        try {
                            if (curFile.exists()) curFile.delete();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        curFile = PrintUtil.GeneratePICKSLIP_PDF(curActivity, CURRENT_BRANCH, curFile.getPath(), CURRENT_ACCOUNT, objDOC, details);
                        /*Attach the file and save the trigger*/
                        if (curFile != null) TRG.PARAM_1 = curFile.getAbsolutePath();
                        if (mDB.updateMailTrigger(TRG)) {
                            // Status "0" means only that the trigger was stored; the mail itself
                            // is left to the registered mail work.
                            obj.put(0, "0");
                            obj.put(1, "Mail Trigger Saved");
                        } else {
                            obj.put(0, "X");
                            obj.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // Any exception becomes status "X" with its message, so onNext still runs
                        // and reports it.
                        obj.put(0, "X");
                        obj.put(1, e.getMessage());
                    }
                    return obj;
                });

                reader
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onNext(SparseArray<String> obj) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    /*Start Mail work*/
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    /*Return the result*/
                                    callbackListener.onActionComplete(obj);
                                } catch (Exception e) {
                                    callbackListener.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callbackListener.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });
                // The form closes as soon as the background job starts, without waiting for its
                // result.
                dialog.dismiss();
            });
            title.setText(Utils.fromHtml("eMail <b>#" + objDOC.PickSlipNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callbackListener.onActionError(e);
        }
    }

    /**
     * Opens a send-message form with the recipient prefilled from the account's CellPhone and a
     * fixed body; unlike the email form, the fields are not checked before sending. Lookup
     * failures and the close button report to the caller in the same way as Email_Document.
     */
    private void WhatsApp_Document(final ORDPickSlipHdr objDOC, ActionListenerCallback callbackListener) {
        try {
            final DOCHeader ordHDR = myDB.getORDHeader_DOCNO(objDOC.CO, objDOC.BRANCH, objDOC.TxTp, objDOC.DocNo);
            final DEBMaster CURRENT_ACCOUNT = ACCDB.getDEBMaster(objDOC.CO, objDOC.BRANCH, objDOC.Account, ordHDR.AP, "");
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btn = dialog.findViewById(R.id.btnClose);
            btn.setOnClickListener(v -> {
                SparseArray<String> obj = new SparseArray<>();
                obj.put(0, "X");
                obj.put(1, "Cancelled");
                callbackListener.onActionComplete(obj);
                dialog.dismiss();
            });

            NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    // These fields call the keyboard with true, where the email form passes false;
                    // status "0" copies the text from key 2.
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> obj) {
                            String Status = Utils.Number_Map_String(obj, 0);
                            String Message = Utils.Number_Map_String(obj, 1);
                            String Text = Utils.Number_Map_String(obj, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtTo.setText(Text);
                            } else curActivity.dlg.ErrorDialog(Message);
                        }

                        @Override
                        public void onActionError(Throwable T) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> obj) {
                            String Status = Utils.Number_Map_String(obj, 0);
                            String Message = Utils.Number_Map_String(obj, 1);
                            String Text = Utils.Number_Map_String(obj, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtMessage.setText(Text);
                            } else curActivity.dlg.ErrorDialog(Message);
                        }

                        @Override
                        public void onActionError(Throwable T) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button button = dialog.findViewById(R.id.button);
            StringBuilder messages = new StringBuilder();
            messages.append("Account: <b>").append(objDOC.Account).append("</b><br>");
            if (!objDOC.DocNo.isEmpty()) {
                String color = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                messages.append("Invoice No.: <font color='").append(color).append("'><b>").append(objDOC.DocNo).append("</b></font><br>");
            }

            message.setText(Utils.fromHtml(messages.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(CURRENT_ACCOUNT.CellPhone);
            txtMessage.setText("Please find attached document.");
            button.setOnClickListener(v -> {
                String to = Objects.requireNonNull(txtTo.getText()).toString();
                String msg = Objects.requireNonNull(txtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                io.reactivex.rxjava3.core.Observable<SparseArray<String>> reader = io.reactivex.rxjava3.core.Observable.fromCallable(() -> {
                    SparseArray<String> obj = new SparseArray<>();
                    try {
                        /*Only a registered app can send*/
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid chatPrepaid = GenChatUtil.getAccount();
                            if (chatPrepaid != null && !chatPrepaid.ACCOUNT.isEmpty()) {
                                // The balance must still cover one rate after one rate is taken
                                // off: BALANCE 10 and CHAT_RATE 2 give 8, which is at least 2, so
                                // it sends; BALANCE 3 gives 1, which is refused. In effect at
                                // least two rates are needed.
                                double bal = chatPrepaid.BALANCE - chatPrepaid.CHAT_RATE;
                                if (bal >= chatPrepaid.CHAT_RATE) {
                                    String sub = "Picking #" + objDOC.PickSlipNo;
                                    SysBranch CURRENT_BRANCH = mDB.getSysBranch(objDOC.CO, objDOC.BRANCH);
                                    /*Get the Picking Slip Details*/
                                    List<ORDPickSlipDet> details = myDB.getORDPickSlipDets(objDOC.CO, objDOC.BRANCH, objDOC.PickSlipNo);
                                    String FILE_NAME = "PICK_" + objDOC.PickSlipNo + ".pdf";
                                    File curFile = new File(GENESIS.PDF_DIR, FILE_NAME);
                                    try {
                                        if (curFile.exists()) curFile.delete();
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    /*Generate the File and Send*/
                                    curFile = PrintUtil.GeneratePICKSLIP_PDF(curActivity, CURRENT_BRANCH, curFile.getPath(), CURRENT_ACCOUNT, objDOC, details);
                                    // The result SparseArray is replaced by whatever
                                    // SendPrepaidPDF returns, so its status and message go
                                    // straight to the caller.
                                    obj = GenChatUtil.SendPrepaidPDF(to, sub, msg, curFile);
                                } else {
                                    obj.put(0, "E-0006");
                                    obj.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                }
                            } else {
                                obj.put(0, "E-0006");
                                obj.put(1, "Sorry, genChat Account not found!");
                            }
                        } else {
                            obj.put(0, "E-0006");
                            obj.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // Exceptions return E-0006 with the exception message and an empty key 2.
                        obj.put(0, "E-0006");
                        obj.put(1, e.getMessage());
                        obj.put(2, "");
                    }
                    return obj;
                });

                reader
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onNext(SparseArray<String> obj) {
                                try {
                                    // The status view is hidden before the result is handed to the
                                    // caller.
                                    curActivity.dlg.StatusView(false, "");
                                    /*Return the result*/
                                    callbackListener.onActionComplete(obj);
                                } catch (Exception e) {
                                    callbackListener.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callbackListener.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });

                dialog.dismiss();
            });
            title.setText(Utils.fromHtml("WhatsApp <b>#" + objDOC.PickSlipNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callbackListener.onActionError(e);
        }
    }

    /**
     * Builds the slip print body on the io scheduler, then prints it on the main thread through
     * PrintLoop. mySlips is cleared first on the main thread, so a PrintLoop run later in the same
     * call prints only this slip.
     */
    private void PrintingSale(final ORDPickSlipHdr objDOC, final ActionListenerCallback callbackListener) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();
        io.reactivex.rxjava3.core.Observable<SparseArray<String>> reader = io.reactivex.rxjava3.core.Observable.fromCallable(() -> {
            SparseArray<String> obj = new SparseArray<>();
            try {
                if (objDOC != null) {
                    Bitmap curBitmap = null;
                    try {
                        // A logo is fetched only when SYSTEM_SETTINGS entry 956 is "Y". The URL is
                        // the server URL plus the app id and the current profile's server code,
                        // company and branch, asking for height 100.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            String URLToLoad = GENESIS.connection.ServerURL;
                            URLToLoad += "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            URLToLoad += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                            /*Download the Image*/
                            curBitmap = Utils.getBitmapFromURL(URLToLoad);
                        }
                    } catch (Exception e) {
                        // A failed download, including a missing current profile, is caught here,
                        // and the slip is built without a logo.
                        e.fillInStackTrace();
                    }

                    SysBranch br = mDB.getSysBranch(objDOC.CO, objDOC.BRANCH);
                    List<ORDPickSlipDet> details = myDB.getORDPickSlipDets(objDOC.CO, objDOC.BRANCH, objDOC.PickSlipNo);
                    // PrintUtil.PICKING_Slip returns the printable body for the branch, header and
                    // lines, with the optional logo.
                    StringBuilder marginLeft = PrintUtil.PICKING_Slip(curBitmap, "N", br, objDOC, details);
                    // Stored under a key such as PICK_125_0, using print_line, which is fixed at
                    // 0.
                    mySlips.put("PICK_" + objDOC.PickSlipNo + "_" + print_line, marginLeft);
                }
                // "0" is also returned when objDOC is null; PrintLoop then runs with an empty
                // mySlips.
                obj.put(0, "0");
                obj.put(1, "Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                obj.put(0, "E-PRINT");
                obj.put(1, "Exception: " + e.getMessage());
            }
            return obj;
        });

        reader
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onNext(SparseArray<String> obj) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Status "0" continues to PrintLoop and forwards its result; any other
                            // status goes straight back to the caller.
                            if (Utils.Number_Map_String(obj, 0).equalsIgnoreCase("0"))
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> obj) {
                                        callbackListener.onActionComplete(obj);
                                    }

                                    @Override
                                    public void onActionError(Throwable T) {
                                        callbackListener.onActionError(T);
                                    }
                                });
                            else callbackListener.onActionComplete(obj);
                        } catch (Exception e) {
                            callbackListener.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callbackListener.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Turns each entry of mySlips into a MyPrintJob and sends the jobs to PrintUtil.PrintJobs with
     * the hub helper, the shared printer and PRINTER_DEVICE. It runs on the main thread from
     * PrintingSale's onNext. Its result reaches the caller directly, or only after the cut dialog
     * closes when ASK_TO_CUT_SLIP is set and printing returned "0".
     */
    private void PrintLoop(ActionListenerCallback callbackListener) {
        try {
            final List<MyPrintJob> PrintJobs = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                // Job id and body come straight from the map; HashMap order is unspecified, which
                // does not matter for the single entry PrintingSale adds.
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                PrintJobs.add(job);
            }

            // The printer is created once and reused until onDestroy closes it.
            if (myPrinter == null) myPrinter = new MyPrinter(curActivity);
            SparseArray<String> obj = PrintUtil.PrintJobs(curActivity, mDB, myPrinter, PRINTER_DEVICE, PrintJobs);
            if (Utils.Number_Map_String(obj, 0).equalsIgnoreCase("0")) {
                if (ASK_TO_CUT_SLIP) {
                    /*Dialog*/
                    GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_icon_button1);
                    TextView message = dialog.findViewById(R.id.message);
                    TextView title = dialog.findViewById(R.id.title);
                    ImageButton btn = dialog.findViewById(R.id.btnClose);
                    Button btnPrint = dialog.findViewById(R.id.btnYes);
                    btnPrint.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                    /*Adjust the Cancel Button*/
                    btn.setOnClickListener(v -> dialog.dismiss());
                    btnPrint.setOnClickListener(v -> dialog.dismiss());
                    /*Assign Title and Message*/
                    title.setText(Utils.fromHtml("Receipt!!"));
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                    // The print result is passed on when the dialog is dismissed, whether through
                    // the close button or OK, so the caller hears back only after the user closes
                    // it.
                    dialog.setOnDismissListener(dialog1 -> callbackListener.onActionComplete(obj));
                    dialog.show();
                } else callbackListener.onActionComplete(obj);
            } else callbackListener.onActionComplete(obj);
        } catch (Exception e) {
            callbackListener.onActionError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_picking_slips, container, false);
        // The cast requires a MyAppActivity host, because every handler uses its dlg field.
        curActivity = ((MyAppActivity) getActivity());
        if (curActivity != null) {
            curActivity.setTitle("Picking Slips");
            curActivity.dlg = new DialogUtils(curActivity);
            /* Create database instances. */
            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            ACCDB = new accountDB(curActivity);
            // Supplies the CO and BRANCH that scope every slip search.
            session = new LOCAL_SESSION(getContext());
            /*Window Controls*/
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
            /*Assign Printer*/
            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
            ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
        } else
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();
        try {
            if (myPrinter != null) myPrinter.closeAll();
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
