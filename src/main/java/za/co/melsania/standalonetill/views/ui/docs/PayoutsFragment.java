/*
 * Lists payout records for the current company and branch in a paged, filterable list, and lets
 * the user print, open as PDF, email or WhatsApp any one of them. onCreateView creates the
 * database helpers and wires the controls. Every filter or pager action then calls RefreshMethod,
 * which searches on an IO thread and, back on the main thread, rebuilds the pager and a new list
 * adapter. A print tap opens PrintOptions, which hands off to PrintingExpense and PrintLoop, an
 * inline PDF job, Email_Document_Expense or WhatsApp_Document_Expense, each reporting through an
 * ActionListenerCallback. The query fields, the mySlips buffer and the printer are shared fragment
 * state, and the databases are closed on pause and on destroy.
 */
package za.co.melsania.standalonetill.views.ui.docs;

import static za.co.melsania.genesissystems.GENESIS.CURRENT_USERCODE;
import static za.co.melsania.genesissystems.GENESIS.CurrentProfile;
import static za.co.melsania.genesissystems.GENESIS.PDF_DIR;
import static za.co.melsania.genesissystems.GENESIS.SYSTEM_SETTINGS;
import static za.co.melsania.genesissystems.GENESIS.dateFormat;
import static za.co.melsania.genesissystems.GENESIS.timeFormat;
import static za.co.melsania.genesissystems.control.Utils.Number_Map_String;
import static za.co.melsania.genesissystems.control.Utils.OpenPDF;
import static za.co.melsania.genesissystems.control.Utils.fromHtml;
import static za.co.melsania.genesissystems.control.Utils.getBitmapFromURL;
import static za.co.melsania.genesissystems.control.Utils.getDrawable;

import android.content.DialogInterface;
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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerPOSPayoutAdapter;
import za.co.melsania.standalonetill.views.widgets.spSysCodeMasterAdapter;

/**
 * Needs a MyAppActivity host: onCreateView casts the activity, and every progress, success and
 * error dialog goes through that host's dlg helper, which this fragment replaces with its own
 * DialogUtils.
 */
public class PayoutsFragment extends Fragment {
    private MyAppActivity curActivity;
    private View EmptyView;
    private TextView MessageEmpty;
    private LinearLayout vwPager;
    private RecyclerView listDoc;
    /**
     * Set in onCreateView when system setting 40 equals Y, ignoring case. When true, PrintLoop
     * holds back its callback until the user dismisses a prompt to cut the receipt.
     */
    private boolean ASK_TO_CUT_SLIP;
    private TextInputEditText edtWords;
    private TextInputEditText edtDate;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Serves the payout type list, branch and till lookups, mail triggers and the print call. It
     * is opened in onCreateView and closed by CloseAllDB.
     */
    hubDB mDB;
    /**
     * Runs the payout search. After each search, onNext in RefreshMethod reads its PAGE_NUM,
     * TOTAL_PAGES and DBERROR fields.
     */
    documentDB myDB;
    LOCAL_SESSION session;
    /**
     * Page most recently requested, so swipe-to-refresh reloads the same page instead of jumping
     * back to page 1.
     */
    int last_page = 1;
    /**
     * Number of rows per page passed to searchPOSPayouts.
     */
    final int page_max = 10;
    TextView txtFooter;
    /**
     * Free-text filter. The key, keyboard, date and type handlers copy it from edtWords before
     * they reload, and RefreshMethod turns null into an empty string.
     */
    String query;
    /**
     * Copied from edtDate on every refresh and sent as the PAYDATE filter only when it is not
     * empty.
     */
    String queryDate;
    /**
     * Suffix of every slip key in mySlips. It is a constant 0, so a key looks like TXTP + DocNo +
     * "_0".
     */
    private final int print_line = 0;
    /**
     * Slips waiting to print, keyed by job id. PrintingExpense clears it and adds at most one
     * entry, then PrintLoop turns each entry into a MyPrintJob.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    /**
     * Created on the first print, reused for later prints and released in onDestroy.
     */
    private MyPrinter myPrinter;
    /**
     * Read from system setting 30 in onCreateView and handed to PrintUtil.PrintJobs for every
     * print.
     */
    private String PRINTER_DEVICE = "";
    private Spinner spTypes;
    /**
     * CODE of the selected payout type. It keeps its previous value when the spinner returns no
     * selection, and it is sent as PAYOUTCODE only when not empty.
     */
    String queryType = "";
    RecyclerPOSPayoutAdapter objAdapter;
    /**
     * The framework recreates fragments through a public no-argument constructor, so all setup
     * happens in onCreateView rather than here.
     */
    public PayoutsFragment() {
    }
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The callback acts only on RESULT_OK with a non-null Intent.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == getActivity().RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extra = data.getExtras();
                            // Each value defaults to an empty string, so a missing extra shows no
                            // dialog. MSG is checked after Message, so MSG wins when both are
                            // present.
                            String status = "";
                            String message = "";
                            String dt = "";
                            if (extra != null) {
                                if (extra.containsKey("Text")) {
                                    dt = extra.getString("Text");
                                }
                                if (extra.containsKey("Status")) {
                                    status = extra.getString("Status");
                                }
                                if (extra.containsKey("Message")) {
                                    message = extra.getString("Message");
                                }
                                if (extra.containsKey("MSG")) {
                                    message = extra.getString("MSG");
                                }
                            }
                            // Status 0 shows the message as a success and 1 shows it as an error,
                            // in both cases only when it is not empty. XX closes the host
                            // activity. Any other status, including empty, does nothing.
                            switch (Objects.requireNonNull(status).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(message).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(message);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(message).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(message);
                                    }
                                    break;
                                case "XX":
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "XX");
                                    intent.putExtra("Message", "");
                                    // Hands Status XX with an empty Message to whatever started
                                    // the host activity, so the close propagates one level further
                                    // up.
                                    curActivity.setResult(getActivity().RESULT_OK, intent);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * Pops this fragment off the parent's back stack. The header power button calls it.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View mView) {
        ImageView btnPower = mView.findViewById(R.id.btnPower);
        TextView txtHeader = mView.findViewById(R.id.txtHeader);
        // The title is rendered as HTML. onCreateView sets it to Payouts before this method runs,
        // so that is the text shown.
        txtHeader.setText(fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls(View mView) {
        // Cached here for ShowRecords, which swaps between this empty view and the list after each
        // search.
        EmptyView = mView.findViewById(R.id.EmptyForm);
        MessageEmpty = mView.findViewById(R.id.txtEmpty);

    }

    /**
     * Clears the text and date filters, selects position 0 (the ALL entry) and loads page 1. If
     * another type was selected, the spinner's listener also reloads page 1 when the selection
     * changes.
     */
    protected void ResetSearch() {
        try {
            edtWords.setText("");
            query = "";
            edtDate.setText("");
            spTypes.setSelection(0);
            RefreshMethod(1);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Must run after the databases exist: it reads payout types from mDB, and the first search
     * uses myDB. Any failure while wiring is shown as a Toast, not through the dialog helper.
     */
    void loadMain_Controls(View v) {
        try {

            Button btnReset = v.findViewById(za.co.melsania.standalonetill.R.id.btnReset);
            btnReset.setOnClickListener(_v -> ResetSearch());

            edtWords = v.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc = v.findViewById(R.id.lstEvents);
            swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
            vwPager = v.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = v.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);
            edtDate = v.findViewById(za.co.melsania.standalonetill.R.id.edtDate);
            spTypes = v.findViewById(za.co.melsania.standalonetill.R.id.spTypes);

            // Vertical list. Every refresh installs a new adapter rather than updating this one in
            // place.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            swipeRefreshLayout.setOnRefreshListener(() -> {

                // The swipe spinner is stopped at once, because RefreshMethod shows its own
                // loading status. last_page keeps the user on the page they were viewing.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);

            });

            edtWords.setOnKeyListener((v_, keyCode, event) -> {
                // Enter, numpad Enter or Search on key-down commits the typed text and restarts at
                // page 1. Returning true consumes those keys; any other key returns false and is
                // handled normally by the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Puts the current query back into the field. The query lives as long as this fragment
            // instance, so a recreated view shows the last search again.
            edtWords.setText(query);

            edtWords.setOnClickListener(v1 -> {
                try {
                    // Taps open the app's on-screen keyboard. A result code of 0 carries the
                    // entered text at key 2, which becomes the query and reloads page 1. Any other
                    // code shows the message at key 1 as an error.
                    Utils.OpenFullKeyboard(
                            curActivity,
                            edtWords,
                            true,
                            new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> keyCallback) {
                                    String code = Utils.Number_Map_String(keyCallback, 0);
                                    String msg = Utils.Number_Map_String(keyCallback, 1);
                                    String dt = Utils.Number_Map_String(keyCallback, 2);
                                    if(code.equalsIgnoreCase("0")) {
                                        edtWords.setText(dt);
                                        query = dt;
                                        RefreshMethod(1);
                                        edtWords.requestFocus();
                                    } else {
                                        curActivity.dlg.ErrorDialog(msg);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) {
                                    curActivity.dlg.ErrorDialog(err.getMessage());
                                }
                            });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            edtDate.setOnClickListener(v1 -> {
                try {

                    // The field's current text is parsed as yyyy/MM/dd to seed the picker, and the
                    // field's hint is passed to OpenDatePicker along with that date.
                    Date dlgBDate = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(edtDate.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDate.getHint()).toString(), "", dlgBDate, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> pResult) {
                            String code = Utils.Number_Map_String(pResult, 0);
                            String msg = Utils.Number_Map_String(pResult, 1);
                            String dt = Utils.Number_Map_String(pResult, 2);
                            if(code.equalsIgnoreCase("0")) {
                                // On code 0 the query is re-read from edtWords first, so typed but
                                // uncommitted text is applied too. The chosen date string then
                                // goes into edtDate, which RefreshMethod reads as PAYDATE.
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                edtDate.setText(dt);
                                RefreshMethod(1);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Every selection reloads page 1 with the current text, and RefreshMethod reads
                // the new type through getSelectedItem.
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });


            // Payout types come from the POSCPC code group for the current company. An extra entry
            // described as ALL is inserted at position 0 so the first choice covers every type.
            List<SysCodeMaster> ob = mDB.getSysCodeMasters(CurrentProfile.CO, "POSCPC");
            SysCodeMaster obAll = new SysCodeMaster(CurrentProfile.CO, "POSCPC", "");
            obAll.DESCRIPTION = "ALL";
            ob.add(0, obAll);
            spSysCodeMasterAdapter spAdapter = new spSysCodeMasterAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, ob);
            spTypes.setAdapter(spAdapter);
            // The ALL entry was just inserted, so the list is never empty here. This branch
            // selects position 0 and leaves the first load to the spinner's selection listener.
            if (!ob.isEmpty()) {
                spTypes.setSelection(0);
            } else {
                RefreshMethod(1);
            }

            edtWords.requestFocus();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void ShowRecords(boolean state) {
        // The empty-state text is reset on every call, so it reads the same whichever filters
        // produced no rows.
        MessageEmpty.setText(Utils.fromHtml("No Payout found!!"));
        if (state) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the footer and pager from the counters myDB holds after the latest search. With
     * TOTAL_PAGES 0 the footer shows the row count instead, for example Records 7, and the pager
     * is cleared.
     */
    private void ShowPagination(int page, List<POSPayout> result) {
        if (myDB.TOTAL_PAGES > 0) {
            // The footer shows PAGE_NUM/TOTAL_PAGES in bold, for example 3/5. It uses myDB's page
            // number, not the page that was requested.
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            // Buttons appear only when there is more than one page and the requested page is in
            // range. With TOTAL_PAGES 1 only the footer 1/1 shows.
            if (myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1 && page <= myDB.TOTAL_PAGES) {
                // The window spans one page back and one page forward. With 5 pages, page 3 shows
                // << 2 [3] 4 >>, page 1 shows [1] 2 >>, and page 5 shows << 4 [5].
                int end_range = page + 2;
                boolean is_current_page = true;
                if (page > 1) {
                    Button btnStart = new Button(curActivity);
                    btnStart.setLayoutParams(params);
                    // The << button is tagged 1 and leads back to the first page. The loop below
                    // runs once with i = page - 1, adding only the previous page.
                    btnStart.setTag(1);
                    btnStart.setText("<<");
                    btnStart.setHint("First Page");
                    // Each clickable button keeps its target page in its tag, and the lambda
                    // reloads that page. The cast expects the tag to be the Integer set just
                    // above.
                    btnStart.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnStart);
                    //if less then this will start with minus value
                    for (int i = page - 1; i < page; i++) {
                        if (i > 0) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(params);
                            btn.setTag(i);
                            btn.setText(String.valueOf(i));
                            btn.setHint("Page " + String.valueOf(i));
                            btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btn);
                        }
                    }
                    is_current_page = false;
                }
                // Whichever branch runs, the current page is drawn in the accent style with no
                // click listener, so tapping it does nothing.
                if (is_current_page) {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btn.setLayoutParams(params);
                    btn.setTag(page);
                    btn.setText(String.valueOf(page));
                    btn.setHint("Page " + String.valueOf(page));
                    vwPager.addView(btn);
                } else if (page == myDB.TOTAL_PAGES) {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btn.setLayoutParams(params);
                    btn.setTag(page);
                    btn.setText(String.valueOf(page));
                    btn.setHint("Page " + String.valueOf(page));
                    vwPager.addView(btn);
                } else {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btn.setLayoutParams(params);
                    btn.setTag(page);
                    btn.setText(String.valueOf(page));
                    btn.setHint("Page " + String.valueOf(page));
                    vwPager.addView(btn);
                }
                // Adds only page + 1, because end_range is page + 2. The number is skipped when it
                // would exceed TOTAL_PAGES.
                for (int i = page + 1; i < end_range; i++) {
                    if (i <= myDB.TOTAL_PAGES) {
                        Button btn = new Button(curActivity);
                        btn.setLayoutParams(params);
                        btn.setTag(i);
                        btn.setText(String.valueOf(i));
                        btn.setHint("Page " + String.valueOf(i));
                        btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btn);
                    }
                }
                //add last button
                if (page < myDB.TOTAL_PAGES) {
                    // Tagged with TOTAL_PAGES, so it jumps straight to the final page. It appears
                    // only when the user is not already there.
                    Button btnEnd = new Button(curActivity);
                    btnEnd.setLayoutParams(params);
                    btnEnd.setTag(myDB.TOTAL_PAGES);
                    btnEnd.setText(">>");
                    btnEnd.setHint("Last Page");
                    btnEnd.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnEnd);
                }
            }
        } else {
            txtFooter.setText(fromHtml("Records <b>" + result.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    private void RefreshMethod(final int page) {

        // Stored before anything else so swipe-to-refresh repeats this page even if the search
        // fails.
        last_page = page;
        SysCodeMaster Type = (SysCodeMaster) spTypes.getSelectedItem();
        queryDate = Objects.requireNonNull(edtDate.getText()).toString();
        // A null selection leaves queryType at its previous value rather than clearing it.
        if (Type != null)
            queryType = Type.CODE;
        if (query == null)
            query = "";

        // The loading status stays up until onNext hides it.
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            final List<POSPayout> result = new ArrayList<>();
            try {
                // params is a fresh map for each refresh, so overlapping refreshes do not share it.
                // An empty date or type adds no key.
                HashMap<String, String> params = new HashMap<>();
                if (queryDate != null && !queryDate.isEmpty()) {
                    params.put("PAYDATE", queryDate);
                }
                if (queryType != null && !queryType.isEmpty()) {
                    params.put("PAYOUTCODE", queryType);
                }
                // Searches the current company and branch, passing an empty string and 0, the
                // optional filter map, the free text, the requested page and page_max rows. An
                // exception is swallowed, and the empty list below is returned, which shows the
                // empty state.
                return myDB.searchPOSPayouts(CurrentProfile.CO, CurrentProfile.BRANCH, "", 0, params, query, page, page_max);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.Observer<List<POSPayout>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull List<POSPayout> result) {
                curActivity.dlg.StatusView(false, "");
                try {
                    // The pager is drawn first, from the counters the search just left on myDB.
                    ShowPagination(page, result);

                    // A new adapter is built for each page. The click listener captures this
                    // result list, so a position indexes the rows currently shown.
                    objAdapter = new RecyclerPOSPayoutAdapter(result, false);
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListner(
                            new RecyclerPOSPayoutAdapter.ClickListener() {
                                @Override
                                public void onPrintClick(View v, int position) {
                                    POSPayout gH = result.get(position);
                                    if (gH != null) {
                                        try {
                                            // Opens the output choices for the tapped payout. The
                                            // callback stays silent on code 0 and shows key 1 as
                                            // an error for any other or empty code. A closed email
                                            // or WhatsApp dialog reports X and Cancelled, so it
                                            // also appears as an error dialog.
                                            PrintOptions(gH,
                                                    new ActionListenerCallback() {
                                                        @Override
                                                        public void onActionComplete(SparseArray<String> pResult) {
                                                            String code = Utils.Number_Map_String(pResult, 0);
                                                            String msg = Utils.Number_Map_String(pResult, 1);
                                                            if (!code.isEmpty()) {
                                                                if(!code.equalsIgnoreCase("0"))
                                                                    curActivity.dlg.ErrorDialog(msg);
                                                            } else {
                                                                curActivity.dlg.ErrorDialog(msg);
                                                            }
                                                        }

                                                        @Override
                                                        public void onActionError(Throwable error) {
                                                            curActivity.dlg.ErrorDialog(error.getMessage());
                                                        }
                                                    });
                                        } catch (Exception ex) {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }
                                @Override
                                public void onUpdateClick(View v, int position, STKGRVHEAD gH) {

                                }

                                @Override
                                public void onEditClick(View v, int position) {

                                }

                                @Override
                                public void onDeleteClick(View v, int position) {

                                }

                                @Override
                                public void onItemClick(View v, int position) {

                                }
                            }
                    );

                    // The list shows only when rows came back. A non-empty DBERROR from the search
                    // is shown even when rows were returned.
                    ShowRecords(!result.isEmpty());
                    if (!myDB.DBERROR.isEmpty()) {
                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                    }
                } catch (Exception ex) {
                    // A failure while rendering hides the list and reports the exception message.
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            }
            @Override
            public void onError(@NonNull Throwable e) {
                // Search exceptions are caught inside the callable, so this handler receives only
                // other errors from the stream.
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds one payout's slip off the main thread, then prints it through PrintLoop on the main
     * thread. The callback receives PrintLoop's outcome, or E-PRINT with the exception text when
     * building the slip fails.
     */
    private void PrintingExpense( POSPayout gH,
                                  ActionListenerCallback callback
    ) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Cleared first so only this payout's slip is printed, even if an earlier print left
        // entries behind.
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> response = new SparseArray<>();
            try {
                Bitmap bitmap = null;
                try {
                    // When system setting 956 equals Y, an image is downloaded from a URL built on
                    // the server address, app id, client, company and branch. Any download failure
                    // leaves bitmap null, and the slip is still built.
                    if(Number_Map_String(SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                        String wsURL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                        bitmap = getBitmapFromURL(wsURL + "&client=" + CurrentProfile.ServerCode + "&co=" + CurrentProfile.CO + "&branch=" + CurrentProfile.BRANCH);
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                if(gH != null) {
                    SysBranch ob = mDB.getSysBranch(gH.CO, gH.BRANCH);
                    // The till is looked up in order: the till master for this cash-up, then the
                    // till history for that cash-up, then the till master by till number alone.
                    // PosT can still be null after all three.
                    POSTillMaster PosT = mDB.getPOSTillMaster(gH.CO, gH.BRANCH, gH.TILLNO, gH.CASHUPNO);
                    if (PosT == null) {
                        PosT = mDB.getPOSTillHistory(gH.CO, gH.BRANCH, gH.TILLNO, gH.CASHUPNO);
                    }
                    if (PosT == null) {
                        PosT = mDB.getPOSTillMaster(gH.CO, gH.BRANCH, gH.TILLNO);
                    }

                    StringBuilder vHeader = PrintUtil.Expense_Slip(bitmap, "Y", ob, PosT, gH);

                    // Example key: TXTP PO and DocNo 15 give PO15_0.
                    mySlips.put(gH.TXTP + gH.DocNo + "_" + print_line, vHeader);
                }
                // A null payout adds no slip but still reports code 0, so PrintLoop then runs with
                // an empty job list.
                response.put(0, "0");
                response.put(1, "Ready");

            } catch (Exception ex) {
                ex.fillInStackTrace();
                response.put(0, "E-PRINT");
                response.put(1, "Exception: " + ex.getMessage());
            }
            return response;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull SparseArray<String> result) {
                curActivity.dlg.StatusView(false, "");
                try {
                    if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                        // PrintLoop can open a dialog, so it runs here on the main thread after
                        // observeOn. Its result reaches the caller unchanged.
                        PrintLoop(
                                new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> pResult) {
                                        callback.onActionComplete(pResult);
                                    }

                                    @Override
                                    public void onActionError(Throwable error) {
                                        callback.onActionError(error);
                                    }
                                }
                        );
                    } else {
                        // A failed build passes its own E-PRINT array on through onActionComplete
                        // rather than onActionError.
                        callback.onActionComplete(result);
                    }
                } catch (Exception ex) {
                    callback.onActionError(ex);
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
     * Collects recipient, subject and body in a dialog, then queues the email as a MailTrigger
     * record with a freshly generated PDF instead of sending it here. The callback receives X and
     * Cancelled on close, the save result after Send, or the exception if the dialog cannot be
     * built.
     */
    private void Email_Document_Expense(POSPayout gH,
                                   ActionListenerCallback _Callback
    ) {
        try {
            // The branch supplies the default recipient, BREmail, and is passed to the PDF
            // generator.
            SysBranch Branch = mDB.getSysBranch(gH.CO, gH.BRANCH);

            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_send_message);
            TextView title = dlg.findViewById(R.id.title);
            TextView message = dlg.findViewById(R.id.message);
            ImageButton btnCancel = dlg.findViewById(R.id.btnClose);
            btnCancel.setOnClickListener(
                    (v) -> {
                        SparseArray<String> response = new SparseArray<>();
                        response.put(0, "X");
                        response.put(1, "Cancelled");
                        _Callback.onActionComplete(response);
                        dlg.dismiss();
                    }
            );
            NoImeEditText txtTo = dlg.findViewById(R.id.txtTo);
            // Each of the three text fields opens the on-screen keyboard when tapped and takes the
            // text at key 2 when the code is 0. Keyboard errors are ignored.
            txtTo.setOnClickListener(
                    (v) -> {
                        try {
                            Utils.OpenFullKeyboard(
                                    curActivity,
                                    txtTo,
                                    false,
                                    new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> keyCallback) {
                                            String code = Utils.Number_Map_String(keyCallback, 0);
                                            String msg = Utils.Number_Map_String(keyCallback, 1);
                                            String dt = Utils.Number_Map_String(keyCallback, 2);
                                            if(code.equalsIgnoreCase("0")) {
                                                txtTo.setText(dt);
                                            } else {
                                                curActivity.dlg.ErrorDialog(msg);
                                            }
                                        }
                                        @Override
                                        public void onActionError(Throwable err) {
                                            // ignore
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
            );
            NoImeEditText txtSubject = dlg.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dlg.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(
                    (v) -> {
                        try {
                            Utils.OpenFullKeyboard(
                                    curActivity,
                                    txtSubject,
                                    false,
                                    new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> keyCallback) {
                                            String code = Utils.Number_Map_String(keyCallback, 0);
                                            String msg = Utils.Number_Map_String(keyCallback, 1);
                                            String dt = Utils.Number_Map_String(keyCallback, 2);
                                            if(code.equalsIgnoreCase("0")) {
                                                txtSubject.setText(dt);
                                            } else {
                                                curActivity.dlg.ErrorDialog(msg);
                                            }
                                        }
                                        @Override
                                        public void onActionError(Throwable err) {
                                            // ignore
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
            );
            NoImeEditText txtDoc = dlg.findViewById(R.id.txtMessage);
            txtDoc.setOnClickListener(
                    (v) -> {
                        try {
                            Utils.OpenFullKeyboard(
                                    curActivity,
                                    txtDoc,
                                    false,
                                    new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> keyCallback) {
                                            String code = Utils.Number_Map_String(keyCallback, 0);
                                            String msg = Utils.Number_Map_String(keyCallback, 1);
                                            String dt = Utils.Number_Map_String(keyCallback, 2);
                                            if(code.equalsIgnoreCase("0")) {
                                                txtDoc.setText(dt);
                                            } else {
                                                curActivity.dlg.ErrorDialog(msg);
                                            }
                                        }
                                        @Override
                                        public void onActionError(Throwable err) {
                                            // ignore
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
            );
            Button btnSend = dlg.findViewById(R.id.button);
            // Makes the shared dialog layout's subject row visible for email.
            // WhatsApp_Document_Expense does not change it.
            vwSubject.setVisibility(View.VISIBLE);
            // Optional lines appear only when their values are present. With DETAILS and REFERENCE
            // empty and CASHUPNO 0, only the payout code and the amount show, and the amount is
            // formatted to two decimals.
            StringBuilder subMsg = new StringBuilder();
            subMsg.append("Payout Code: <b>").append(gH.PAYOUTCODE).append("</b><br>");
            if(!gH.DETAILS.isEmpty()) { subMsg.append("Details: <b>").append(gH.DETAILS).append("</b><br>"); }
            if(!gH.REFERENCE.isEmpty()) { subMsg.append("Reference: <b>").append(gH.REFERENCE).append("</b><br>"); }
            if(gH.CASHUPNO>0) { subMsg.append("Cash-Up No.: <b>").append(gH.CASHUPNO).append("</b><br>"); }
            subMsg.append("<br>Amount: <b>").append(Utils.format2Decimal(gH.AMOUNT)).append("</b>");
            message.setText(fromHtml(subMsg.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(Branch.BREmail);
            txtSubject.setText("Expense #" + gH.DocNo);
            txtDoc.setText("Please find attached document.");
            btnSend.setOnClickListener(
                    (btn) -> {
                        String _subject = "";
                        final String to = Objects.requireNonNull(txtTo.getText()).toString();
                        final String body = Objects.requireNonNull(txtDoc.getText()).toString();
                        final String subject = Objects.requireNonNull(txtSubject.getText()).toString();
                        // Validation stops at the first empty field (recipient, then subject, then
                        // body), marks it with an error and keeps the dialog open.
                        if (to.isEmpty()) {
                            txtTo.setError("Please enter to address(s)");
                            return;
                        }
                        if (subject.isEmpty()) {
                            txtSubject.setError("Please enter subject");
                            return;
                        }
                        if (body.isEmpty()) {
                            txtDoc.setError("Please enter message body");
                            return;
                        }

                        curActivity.dlg.StatusView(true, "Generating file(s)...");
                        Observable.fromCallable(() -> {
                            SparseArray<String> response = new SparseArray<>();
                            try {
                                // The trigger is stored with STATUS 0, TRIES 0 and TASK PAYOUT,
                                // stamped with the current date, time and user code. DOCNO holds
                                // the cash-up number and ACCOUNT the till number.
                                MailTrigger task = new MailTrigger();
                                task.CO = gH.CO;
                                task.BRANCH = gH.BRANCH;
                                task.TASK_ACTION = _subject;
                                task.TRIES = 0;
                                task.TASK = "PAYOUT";
                                task.MAIL_TO = to;
                                task.MAIL_BODY = body;
                                task.MAIL_SUBJECT = subject;
                                task.DOCNO = String.valueOf(gH.CASHUPNO);
                                task.REQ_DATE = dateFormat.format(new Date());
                                task.REQ_TIME = timeFormat.format(new Date());
                                task.REQ_USER = CURRENT_USERCODE;
                                task.STATUS = "0";
                                task.STOCKCODE = "";
                                task.LINKCODE = "";
                                task.ACCOUNT = gH.TILLNO;
                                POSTillMaster PosT = mDB.getPOSTillMaster(gH.CO, gH.BRANCH, gH.TILLNO, gH.CASHUPNO);
                                // Example: TXTP PO and DocNo 15 give EXPENSE_PO_15.pdf in PDF_DIR.
                                // An existing file with that name is deleted first so the new PDF
                                // replaces it, and a failed delete is ignored.
                                String fName = "EXPENSE_"+gH.TXTP+"_" + gH.DocNo + ".pdf";
                                File mFile = new File(PDF_DIR, fName);
                                try {
                                    if (mFile.exists()) {
                                        mFile.delete();
                                    }
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                                File ff = PrintUtil.GenerateExpense_PDF(curActivity, Branch, mFile.getPath(), PosT, gH);
                                if (ff != null) {
                                    // PARAM_1 gets the PDF path only when generation returns a
                                    // file. Otherwise the trigger is saved without an attachment
                                    // path.
                                    task.PARAM_1 = ff.getAbsolutePath();
                                }
                                // The response code is 0 when updateMailTrigger returns true and X
                                // otherwise.
                                if (mDB.updateMailTrigger(task)) {
                                    response.put(0, "0");
                                    response.put(1, "Mail Trigger Saved");
                                } else {
                                    response.put(0, "X");
                                    response.put(1, "Failed to create Mail trigger");
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                                response.put(0, "X");
                                response.put(1, ex.getMessage());
                            }
                            return response;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> result) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // Called with a work name built from CURRENT_APPID whether or
                                    // not the trigger was saved, before the result is handed on.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    _Callback.onActionComplete(result);

                                } catch (Exception ex) {
                                    _Callback.onActionError(ex);
                                }
                            }
                            @Override
                            public void onError(@NonNull Throwable e) {
                                _Callback.onActionError(e);
                            }
                            @Override
                            public void onComplete() {
                            }
                        });
                        // The dialog closes right after the job starts, without waiting for it.
                        // Progress shows through the status view.
                        dlg.dismiss();
                    }
            );
            subMsg = new StringBuilder();
            // The title shows the cash-up number, for example eMail #42.
            subMsg.append("eMail ").append("<b>").append("#").append(gH.CASHUPNO).append("</b>");
            title.setText(fromHtml(subMsg.toString()));
            dlg.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            _Callback.onActionError(ex);
        }
    }

    /**
     * Collects a phone number and message, generates the payout PDF and sends it through the
     * prepaid GenChat account. Each failed check here reports code E-0006 with its own message
     * through onActionComplete. A send that is attempted returns whatever SendPrepaidPDF produces.
     */
    private void WhatsApp_Document_Expense(POSPayout gH,
                                   ActionListenerCallback _Callback
    ) {
        try {
            SysBranch Branch = mDB.getSysBranch(gH.CO, gH.BRANCH);

            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_send_message);
            TextView title = dlg.findViewById(R.id.title);
            TextView message = dlg.findViewById(R.id.message);
            ImageButton btnCancel = dlg.findViewById(R.id.btnClose);
            btnCancel.setOnClickListener(
                    (v) -> {
                        SparseArray<String> response = new SparseArray<>();
                        response.put(0, "X");
                        response.put(1, "Cancelled");
                        _Callback.onActionComplete(response);
                        dlg.dismiss();
                    }
            );
            NoImeEditText txtTo = dlg.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(
                    (v) -> {
                        try {
                            Utils.OpenFullKeyboard(
                                    curActivity,
                                    txtTo,
                                    true,
                                    new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> keyCallback) {
                                            String code = Utils.Number_Map_String(keyCallback, 0);
                                            String msg = Utils.Number_Map_String(keyCallback, 1);
                                            String dt = Utils.Number_Map_String(keyCallback, 2);
                                            if(code.equalsIgnoreCase("0")) {
                                                txtTo.setText(dt);
                                            } else {
                                                curActivity.dlg.ErrorDialog(msg);
                                            }
                                        }
                                        @Override
                                        public void onActionError(Throwable err) {
                                            // ignore
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
            );

            NoImeEditText txtDoc = dlg.findViewById(R.id.txtMessage);
            txtDoc.setOnClickListener(
                    (v) -> {
                        try {
                            Utils.OpenFullKeyboard(
                                    curActivity,
                                    txtDoc,
                                    true,
                                    new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> keyCallback) {
                                            String code = Utils.Number_Map_String(keyCallback, 0);
                                            String msg = Utils.Number_Map_String(keyCallback, 1);
                                            String dt = Utils.Number_Map_String(keyCallback, 2);
                                            if(code.equalsIgnoreCase("0")) {
                                                txtDoc.setText(dt);
                                            } else {
                                                curActivity.dlg.ErrorDialog(msg);
                                            }
                                        }
                                        @Override
                                        public void onActionError(Throwable err) {
                                            // ignore
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
            );

            Button btnSend = dlg.findViewById(R.id.button);
            StringBuilder subMsg = new StringBuilder();
            subMsg.append("Payout Code: <b>").append(gH.PAYOUTCODE).append("</b><br>");
            if(!gH.DETAILS.isEmpty()) { subMsg.append("Details: <b>").append(gH.DETAILS).append("</b><br>"); }
            if(!gH.REFERENCE.isEmpty()) { subMsg.append("Reference: <b>").append(gH.REFERENCE).append("</b><br>"); }
            if(gH.CASHUPNO>0) { subMsg.append("Cash-Up No.: <b>").append(gH.CASHUPNO).append("</b><br>"); }
            subMsg.append("<br>Amount: <b>").append(Utils.format2Decimal(gH.AMOUNT)).append("</b>");
            message.setText(fromHtml(subMsg.toString()));
            message.setVisibility(View.VISIBLE);
            // The recipient defaults to the branch phone number, BRTel. The subject is fixed as
            // Expense #DocNo and cannot be edited here.
            txtTo.setText(Branch.BRTel);
            txtDoc.setText("Please find attached document.");
            btnSend.setOnClickListener(
                    (btn) -> {
                        final String to = Objects.requireNonNull(txtTo.getText()).toString();
                        final String body = Objects.requireNonNull(txtDoc.getText()).toString();
                        curActivity.dlg.StatusView(true, "Sending...");
                        Observable.fromCallable(() -> {
                            SparseArray<String> response = new SparseArray<>();
                            try {
                                // Checks run in order: a current profile, then a prepaid account
                                // with a non-empty ACCOUNT, then enough balance.
                                if(CurrentProfile!= null) {
                                    genChatPrepaid ACC = GenChatUtil.getAccount();
                                    if (ACC != null && !ACC.ACCOUNT.isEmpty()) {
                                        // The balance must cover two chat rates. With CHAT_RATE
                                        // 0.50, a BALANCE of 1.00 leaves 0.50 and passes, while
                                        // 0.90 leaves 0.40 and fails.
                                        double bal = ACC.BALANCE - ACC.CHAT_RATE;
                                        if (bal >= ACC.CHAT_RATE) {
                                            // The till is looked up by till and cash-up number
                                            // only. The file is named and replaced the same way as
                                            // on the email path.
                                            POSTillMaster PosT = mDB.getPOSTillMaster(gH.CO, gH.BRANCH, gH.TILLNO, gH.CASHUPNO);
                                            String subject = "Expense #" + gH.DocNo;
                                            String fName = "EXPENSE_"+gH.TXTP+"_" + gH.DocNo + ".pdf";
                                            File mFile = new File(PDF_DIR, fName);
                                            try {
                                                if (mFile.exists()) {
                                                    mFile.delete();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }
                                            File ff = PrintUtil.GenerateExpense_PDF(curActivity, Branch, mFile.getPath(), PosT, gH);
                                            // Replaces the local response with the array returned
                                            // by the send call.
                                            response = GenChatUtil.SendPrepaidPDF(to, subject, body, ff);
                                        } else {
                                            response.put(0, "E-0006");
                                            response.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                        }
                                    } else {
                                        response.put(0, "E-0006");
                                        response.put(1, "Sorry, genChat Account not found!");
                                    }
                                } else {
                                    response.put(0, "E-0006");
                                    response.put(1, "Sorry, App is Not Registered!");
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                                response.put(0, "E-0006");
                                response.put(1, ex.getMessage());
                                // On an exception, key 2 is also filled, with an empty string.
                                response.put(2, "");
                            }
                            return response;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> result) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    // Success or E-0006, the array goes to onActionComplete, and
                                    // callers decide from key 0.
                                    _Callback.onActionComplete(result);
                                } catch (Exception ex) {
                                    _Callback.onActionError(ex);
                                }
                            }
                            @Override
                            public void onError(@NonNull Throwable e) {
                                _Callback.onActionError(e);
                            }
                            @Override
                            public void onComplete() {
                            }
                        });
                        // As with email, the dialog closes as soon as the send starts.
                        dlg.dismiss();
                    }
            );
            subMsg = new StringBuilder();
            // The title shows type and number, for example WhatsApp #PO/15.
            subMsg.append("WhatsApp ").append("<b>").append("#").append(gH.TXTP).append("/").append(gH.DocNo).append("</b>");
            title.setText(fromHtml(subMsg.toString()));
            dlg.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            _Callback.onActionError(ex);
        }
    }

    /**
     * Offers Slip, PDF, eMail and Whatsapp for one payout and forwards the chosen action's outcome
     * to _Callback. Closing with the close button reports nothing.
     */
    protected void PrintOptions(POSPayout gH,
                                ActionListenerCallback _Callback
    ) {
        try {
            GenesisDialog pDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            pDialog.setContentView(R.layout.dlg_profile_tasks);
            TextView title = pDialog.findViewById(R.id.title);
            ImageButton btnClose = pDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(
                    (v) -> pDialog.dismiss()
            );
            Button btnSlip = pDialog.findViewById(R.id.btn1);
            Button btnPdf = pDialog.findViewById(R.id.btn2);
            Button btnEmail = pDialog.findViewById(R.id.btn3);
            Button btnWhatsapp = pDialog.findViewById(R.id.btn4);
            btnSlip.setVisibility(View.VISIBLE);
            btnPdf.setVisibility(View.VISIBLE);
            // eMail shows only when company parameter 58 is not empty, and Whatsapp only when
            // system parameter 197 equals Y. Slip and PDF always show.
            btnEmail.setVisibility(Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            btnWhatsapp.setVisibility(Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            btnSlip.setText(fromHtml("Slip"));
            btnPdf.setText(fromHtml("PDF"));
            btnEmail.setText(fromHtml("eMail"));
            btnWhatsapp.setText(fromHtml("Whatsapp"));
            btnSlip.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(curActivity, R.drawable.print_50), null, null);
            btnPdf.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btnEmail.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(curActivity, R.drawable.mail_50), null, null);
            btnWhatsapp.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            btnSlip.setOnClickListener(
                    (v) -> {
                        // The print starts before the dialog is dismissed. PrintingExpense runs
                        // asynchronously, so the dismissal does not wait for it.
                        PrintingExpense(gH, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> pResult) {
                                _Callback.onActionComplete(pResult);
                            }
                            @Override
                            public void onActionError(Throwable error) {
                                _Callback.onActionError(error);
                            }
                        });
                        pDialog.dismiss();
                    }
            );
            btnPdf.setOnClickListener(
                    (v) -> {
                        // The dialog is dismissed first. The file is then generated off the main
                        // thread, with an empty path and the till looked up by number alone.
                        pDialog.dismiss();
                        curActivity.dlg.StatusView(true, "Generating file...");
                        Observable.fromCallable(() -> {
                            try {
                                SysBranch Branch = mDB.getSysBranch(gH.CO, gH.BRANCH);
                                POSTillMaster PosT = mDB.getPOSTillMaster(gH.CO, gH.BRANCH, gH.TILLNO);
                                return PrintUtil.GenerateExpense_PDF(curActivity, Branch, "", PosT, gH);
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                            // Returns null on failure. RxJava's fromCallable treats a null result
                            // as an error, so that case lands in onError below.
                            return null;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull File result) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    if (result != null) {
                                        // A generated file is opened right away and reported as 0
                                        // with Done.
                                        OpenPDF(curActivity, result);
                                        SparseArray<String> response = new SparseArray<>();
                                        response.put(0, "0");
                                        response.put(1, "Done");
                                        _Callback.onActionComplete(response);
                                    } else {
                                        SparseArray<String> response = new SparseArray<>();
                                        response.put(0, "X");
                                        response.put(1, "Failed to generate file..");
                                        _Callback.onActionComplete(response);
                                    }
                                } catch (Exception ex) {
                                    _Callback.onActionError(ex);
                                }
                            }
                            @Override
                            public void onError(@NonNull Throwable e) {
                                // Failures, including a null file, are reported through
                                // onActionComplete with X, not through onActionError.
                                SparseArray<String> response = new SparseArray<>();
                                response.put(0, "X");
                                response.put(1, "Failed to generate file..");
                                _Callback.onActionComplete(response);
                            }
                            @Override
                            public void onComplete() {
                            }
                        });
                    }
            );
            btnEmail.setOnClickListener(
                    (v) -> {
                        // The option dialog is dismissed before the email dialog opens, so only
                        // one dialog is on screen at a time.
                        pDialog.dismiss();
                        Email_Document_Expense(gH, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> pResult) {
                                _Callback.onActionComplete(pResult);
                            }
                            @Override
                            public void onActionError(Throwable error) {
                                _Callback.onActionError(error);
                            }
                        });
                    }
            );
            btnWhatsapp.setOnClickListener(
                    (v) -> {
                        pDialog.dismiss();
                        WhatsApp_Document_Expense(gH, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> pResult) {
                                _Callback.onActionComplete(pResult);
                            }
                            @Override
                            public void onActionError(Throwable error) {
                                _Callback.onActionError(error);
                            }
                        });
                    }
            );
            StringBuilder subMsg = new StringBuilder();
            // The title shows type and number, for example Print #PO/15.
            subMsg.append("Print ").append("<b>").append("#").append(gH.TXTP).append("/").append(gH.DocNo).append("</b>");
            title.setText(fromHtml(subMsg.toString()));
            pDialog.show();
        } catch (Exception ex) {
            // Only failures while building the dialog reach onActionError here.
            _Callback.onActionError(ex);
        }
    }

    /**
     * Each helper is closed in its own try, so a failure closing mDB still lets myDB close. Called
     * from onPause and onDestroy.
     */
    void CloseAllDB() {
        try {
            if (mDB != null) {
                mDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    /**
     * Turns every buffered slip into a MyPrintJob, using its mySlips key as JOB_ID, and sends them
     * all in one PrintUtil.PrintJobs call to PRINTER_DEVICE. It runs on the calling thread, which
     * is the main thread when reached from PrintingExpense.
     */
    private void PrintLoop( final ActionListenerCallback Callback ) {
        try {
            // send for print...
            List<MyPrintJob> printJobs = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> map : mySlips.entrySet()) {
                MyPrintJob myjob = new MyPrintJob();
                myjob.JOB_ID = map.getKey();
                myjob.PRINT_BODY = map.getValue().toString();
                printJobs.add(myjob);
            }
            if(myPrinter == null) {
                // Created once and kept in the field, so later prints reuse the same printer
                // object until onDestroy closes it.
                myPrinter = new MyPrinter(curActivity);
            }
            SparseArray<String> result  = PrintUtil.PrintJobs(curActivity, mDB, myPrinter, PRINTER_DEVICE,  printJobs);
            // A result code of 0 means printing succeeded. Any other code is passed straight back
            // to the caller.
            if (Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                // printing succeeded
                if (ASK_TO_CUT_SLIP) {
                    final GenesisDialog pDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    pDialog.setContentView(R.layout.dialog_icon_button1);
                    TextView txt1 = pDialog.findViewById(R.id.message);
                    TextView txtTitle = pDialog.findViewById(R.id.title);
                    ImageButton btnClose = pDialog.findViewById(R.id.btnClose);
                    android.widget.Button btnYes = pDialog.findViewById(R.id.btnYes);
                    btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                    btnClose.setOnClickListener(
                            (v) -> pDialog.dismiss()
                    );
                    btnYes.setOnClickListener(
                            (v) -> pDialog.dismiss()
                    );
                    txtTitle.setText(fromHtml("Receipt!!"));
                    txt1.setText(fromHtml("Please Cut The Receipt!!"));
                    // The result is delivered from the dismiss listener, so completion waits until
                    // the cut prompt is closed by OK or the close button.
                    pDialog.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    Callback.onActionComplete(result);
                                }
                            });
                    pDialog.show();
                } else {
                    Callback.onActionComplete(result);
                }
            } else {
                Callback.onActionComplete(result);
            }
        } catch (Exception ex) {
            Callback.onActionError(ex);
        }
    }


    // Fragment lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View mView = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_payouts, container, false);
        // The host must be a MyAppActivity, or the cast throws ClassCastException. With no
        // activity, only a Toast is shown and the bare view is returned.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Payouts");
            // Installs a fresh DialogUtils on the host. Every dialog and status view in this
            // fragment goes through it.
            curActivity.dlg = new DialogUtils(curActivity);
            // The databases are created before loadMain_Controls, which reads payout types from
            // mDB and starts the first search on myDB.
            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);
            session = new LOCAL_SESSION(getContext());
            loadHeader_Controls(mView);
            loadEmpty_Controls(mView);
            loadMain_Controls(mView);
            // The printer settings are read after the controls are wired. They are used only when
            // a slip prints.
            PRINTER_DEVICE = Number_Map_String(SYSTEM_SETTINGS, 30);
            ASK_TO_CUT_SLIP = Number_Map_String(SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return mView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The databases are closed first, then the printer created by PrintLoop is released. A
        // failure closing the printer is ignored.
        CloseAllDB();
        try {
            if (myPrinter != null) { myPrinter.closeAll();  }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases both database helpers whenever the fragment pauses.
        CloseAllDB();
    }

}
