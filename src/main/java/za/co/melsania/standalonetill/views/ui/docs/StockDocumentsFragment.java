/*
 * Lists stock documents for the current company and branch ten per page, filtered by free text, a
 * yyyy/MM/dd date and a type spinner (Adjustments, IBT, Warehouse Transfer), and lets the user
 * open a document's lines or output it as a slip, a PDF, a queued email or a WhatsApp message.
 * Search controls, pager buttons and swipes all funnel into RefreshMethod, which queries
 * documentDB on an RxJava io thread and redraws the list, footer and pager on the main thread.
 * Database handles open in onCreateView and close in onPause and onDestroy. Slip printing runs in
 * two steps: PrintingSale fills the shared mySlips map, then PrintLoop prints it.
 */
package za.co.melsania.standalonetill.views.ui.docs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKDOCAdapter;

/**
 * Depends on a MyAppActivity host: dialogs, status overlays and keyboards go through curActivity
 * and its dlg field, so the handlers below assume onCreateView found such an activity.
 */
public class StockDocumentsFragment extends Fragment {

    /**
     * Reads branch records with getSysBranch, saves mail triggers and is handed to
     * PrintUtil.PrintJobs.
     */
    hubDB mDB;
    /**
     * Searches document headers and lines, and exposes the TOTAL_PAGES, PAGE_NUM and DBERROR
     * values that ShowPagination and RefreshMethod read after each search.
     */
    documentDB myDB;
    /**
     * Opened in onCreateView and closed by CloseAllDB together with the other two handles.
     */
    stockDB STKDB;
    accountDB ACCDB;

    /**
     * Set from getActivity() in onCreateView; if that returns null no controls are bound and a
     * toast is shown instead.
     */
    private MyAppActivity curActivity;

    private View EmptyView;
    private TextView MessageEmpty;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * query holds the trimmed search text and is read by the background search when it runs;
     * RefreshMethod turns null into "" first. queryDate is copied from edtDate at each refresh and
     * sent as TranDate only when non-empty.
     */
    String query,queryDate;
    private TextInputEditText edtWords,edtDate;
    private Spinner spTypes;
    RecyclerSTKDOCAdapter objAdapter;
    private LinearLayout vwPager;
    TextView txtFooter;
    /**
     * Page most recently requested; RefreshMethod stores it before loading so swipe-to-refresh
     * reloads the same page rather than page 1.
     */
    int last_page = 1;
    /**
     * Page size handed to searchSTKDocHdrs; final and set to 10 by the constructor.
     */
    final int page_max;
    LOCAL_SESSION session;
    private MyPrinter myPrinter;
    /**
     * Filter map reused by every search; it is cleared, refilled and passed to the query inside
     * synchronized(params) on the io thread, so two overlapping searches cannot mix their filters.
     */
    private final HashMap<String,String> params = new HashMap<>();
    /**
     * Slip bodies waiting to print, keyed by TxTp followed by DocNo (TxTp "STKADJ" and DocNo 15
     * give "STKADJ15"). PrintingSale clears it on the main thread and fills it on the io thread;
     * PrintLoop reads it back on the main thread after that fill's onNext.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    /**
     * Read from SYSTEM_SETTINGS in onCreateView; when true, PrintLoop holds back the caller's
     * callback until a "Please Cut The Receipt" dialog is dismissed.
     */
    private boolean ASK_TO_CUT_SLIP;
    /**
     * Printer target passed to PrintUtil.PrintJobs; empty until onCreateView reads it from
     * SYSTEM_SETTINGS.
     */
    private String PRINTER_DEVICE = "";

    /**
     * The fragment framework recreates fragments through this no-argument constructor, so setup
     * that needs a Context waits for onCreateView.
     */
    public StockDocumentsFragment() {
        // Required empty public constructor
        page_max = 10;
    }

    /**
     * Code taken from the selected spinner label by Utils.StripCode; written by RefreshMethod,
     * which also keeps a local copy for its background search.
     */
    String queryType = "";
    /**
     * Leaves the screen by popping the parent fragment manager's back stack; bound to the power
     * icon.
     */
    void Out()
    {
        this.getParentFragmentManager().popBackStack();
    }
    /**
     * Shows the activity title in the header, which is why onCreateView sets that title before
     * calling this.
     */
    void loadHeader_Controls(View view)
    {
        ImageView btnPower = (ImageView) view.findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        assert btnPower != null;
        btnPower.setOnClickListener(view1 -> Out());
    }

    /**
     * Caches the empty-state panel and its text view for ShowRecords.
     */
    void loadEmpty_Controls(View view)
    {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) view.findViewById(R.id.txtEmpty);
    }

    /**
     * Clears the words, stored query and date, selects "0 - ALL" and reloads page 1; exceptions
     * are dropped. If the spinner was on another type, the selection change also fires its
     * listener, which calls RefreshMethod(1) again with the same cleared filters.
     */
    protected void ResetSearch() {
        try
        {
            edtWords.setText("");
            query = "";
            edtDate.setText("");

            spTypes.setSelection(0);

            RefreshMethod(1);
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    /**
     * Binds the search bar, list, swipe layout and pager, then attaches the listeners that drive
     * RefreshMethod; a failure part way leaves the later controls unbound and is shown as a
     * "Window Error" toast.
     */
    void loadMain_Controls(View view)
    {
        try
        {
            Button btnReset = (Button) view.findViewById(za.co.melsania.standalonetill.R.id.btnReset);

            assert btnReset != null;
            btnReset.setOnClickListener(v -> ResetSearch());

            edtWords = (TextInputEditText) view.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            edtDate = (TextInputEditText) view.findViewById(za.co.melsania.standalonetill.R.id.edtDate);
            spTypes = (Spinner) view.findViewById(za.co.melsania.standalonetill.R.id.spTypes);
            listDoc = (RecyclerView) view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
            vwPager = (LinearLayout) view.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = (TextView) view.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The swipe spinner is stopped at once because RefreshMethod shows its own status
            // overlay; the reload uses last_page so the user stays on the current page.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            edtWords.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down of Enter, numpad Enter or Search starts a search; returning
                // true consumes it so the matching key-up is not handled again, while other keys
                // return false and type normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER)
                                || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                                || (keyCode == KeyEvent.KEYCODE_SEARCH)))
                {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    // A new search returns to page 1, since the number of pages can change with
                    // the filter.
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });

            // query is null on first inflation, and a TextView shows null as empty text; a query
            // kept in the fragment from an earlier view is restored here.
            edtWords.setText(query);
            // Tapping opens Utils.OpenFullKeyboard; its callback returns a code at index 0, a
            // message at 1 and the entered text at 2. Code "0" copies the text into the field and
            // query and searches page 1; any other code shows the message.
            edtWords.setOnClickListener(v0 -> {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Data) {
                            String RC = Utils.Number_Map_String(Data,0);
                            String RM = Utils.Number_Map_String(Data,1);
                            String NV = Utils.Number_Map_String(Data,2);

                            if(RC.equalsIgnoreCase("0"))
                            {
                                edtWords.setText(NV);
                                query = NV;

                                RefreshMethod(1);
                                edtWords.requestFocus();
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }
                catch (Exception e0)
                {
                    curActivity.dlg.ErrorDialog(e0.getMessage());
                }

            });

            // The current field text, parsed as yyyy/MM/dd, seeds the picker and the field hint
            // becomes its title. The picked value is written back unchanged and later sent as the
            // TranDate filter; picker errors show nothing.
            edtDate.setOnClickListener(v0 -> {
                try
                {
                    Date defDate = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(edtDate.getText()).toString());

                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDate.getHint()).toString(), "", defDate, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Data) {
                            String RC = Utils.Number_Map_String(Data,0);
                            String RM = Utils.Number_Map_String(Data,1);
                            String NV = Utils.Number_Map_String(Data,2);

                            if(RC.equalsIgnoreCase("0"))
                            {
                                // Picks up words typed without pressing Enter, so the date search
                                // also applies them.
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                                edtDate.setText(NV);
                                RefreshMethod(1);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                }
                catch (Exception e0)
                {
                    curActivity.dlg.ErrorDialog(e0.getMessage());
                }

            });

            // Android calls onItemSelected once the spinner lays out its first selection, and
            // onCreateView never calls RefreshMethod itself, so this listener also performs the
            // first load of the list. Later type changes reuse the typed words and return to page
            // 1.
            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                    RefreshMethod(1);
                }

                public void onNothingSelected(AdapterView<?> parent) { }
            });

            // The leading number in each label is what RefreshMethod maps to transaction types: 1
            // to STKADJ, 2 to STKIBI and STKIBO, 3 to STKWHT; a code of 0 matches no branch, so
            // the type list stays empty.
            String[] DocTypes = {
                    "0 - ALL",
                    "1 - Adjustments",
                    "2 - IBT",
                    "3 - Warehouse Transfer"
            };
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, DocTypes);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spTypes.setAdapter(dataAdapter);
            spTypes.setSelection(0);

            // Focus starts in the word field so typed keys go to the search box.
            edtWords.requestFocus();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Swaps the list and the empty panel; the empty text is reset on every call, whether or not it
     * will be visible.
     */
    private void ShowRecords(boolean SHOW)
    {
        MessageEmpty.setText(Utils.fromHtml("No documents found!!"));

        if (SHOW) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the footer and pager from myDB.TOTAL_PAGES and PAGE_NUM, which the preceding
     * searchSTKDocHdrs call sets, so it must run after the search, as onNext does. At most five
     * buttons appear: first, previous, current, next and last. With 5 pages on page 3 they are
     * "<<"(1), "2", a highlighted "3", "4", ">>"(5); on page 1 they are "1", "2", ">>"; on page 5
     * they are "<<", "4", "5".
     */
    private void ShowPagination(int CURRENT_PAGE, List<STKDocHdr> result)
    {
        int myPages = myDB.TOTAL_PAGES;

        if(myPages > 0)
        {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));

            // Old buttons are removed first so repeated loads do not pile up pager buttons.
            vwPager.removeAllViews();
            // Setting the margins for the button
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 5 on each side of each pager button.
            buttonLayoutParams.setMargins(5, 5, 5, 5);

            // Dynamically Allocating the Buttons on the basis of Number of Pages
            if(myDB.TOTAL_PAGES <= 0 || myDB.TOTAL_PAGES == 1 || CURRENT_PAGE > myDB.TOTAL_PAGES )
            {
                // Reached with a single page or a page past the end: the footer keeps its
                // "n/total" text but no buttons are built.
                return;
            }

            //region BUILD PREVIOUS PAGES
            boolean SHOW_SPACER = false;
            Button btnPer;
            // Pages after the first get "<<" (tag 1) and a button for the page just before; the
            // tag holds the page number each listener passes to RefreshMethod.
            if(CURRENT_PAGE > 1)
            {
                btnPer = new Button(curActivity);
                int iTag = 1;
                btnPer.setLayoutParams(buttonLayoutParams);
                btnPer.setTag(iTag);
                btnPer.setText("<<");
                btnPer.setHint("First Page");
                btnPer.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));

                vwPager.addView(btnPer);

                // Runs once, for CURRENT_PAGE - 1, which is at least 1 inside this branch.
                for(int p = (CURRENT_PAGE - 1); p < CURRENT_PAGE; p++)
                {
                    if(p > 0) {
                        btnPer = new Button(curActivity);
                        int iTagp = p;
                        btnPer.setLayoutParams(buttonLayoutParams);
                        btnPer.setTag(iTagp);
                        btnPer.setText(String.valueOf(p));
                        btnPer.setHint("Page " + p);
                        btnPer.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));

                        vwPager.addView(btnPer);
                    }
                }
            }
            else
            {
                SHOW_SPACER = true;
            }

            //endregion

            //region THIS PAGE
            if(SHOW_SPACER)
            {
                // The current page gets an accent-styled button with no click listener, so tapping
                // it does nothing; the two branches below build the same button.
                ContextThemeWrapper wr = new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent);
                btnPer = new Button(wr, null, za.co.melsania.standalonetill.R.style.buttonAccent);
                int iTagc = CURRENT_PAGE;
                btnPer.setLayoutParams(buttonLayoutParams);
                btnPer.setTag(iTagc);
                btnPer.setText(String.valueOf(CURRENT_PAGE));
                btnPer.setHint("Page " + CURRENT_PAGE);

                vwPager.addView(btnPer);
            }
            else
            {
                if(CURRENT_PAGE == myDB.TOTAL_PAGES)
                {
                    ContextThemeWrapper wr = new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnPer = new Button(wr, null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    int iTagc = CURRENT_PAGE;
                    btnPer.setLayoutParams(buttonLayoutParams);
                    btnPer.setTag(iTagc);
                    btnPer.setText(String.valueOf(CURRENT_PAGE));
                    btnPer.setHint("Page " + CURRENT_PAGE);

                    vwPager.addView(btnPer);
                }
                else
                {
                    ContextThemeWrapper wr = new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnPer = new Button(wr, null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    int iTagc2 = CURRENT_PAGE;
                    btnPer.setLayoutParams(buttonLayoutParams);
                    btnPer.setTag(iTagc2);
                    btnPer.setText(String.valueOf(CURRENT_PAGE));
                    btnPer.setHint("Page " + CURRENT_PAGE);

                    vwPager.addView(btnPer);
                }
            }

            //endregion

            //region NEXT PAGES
            for(int i = (CURRENT_PAGE + 1); i < (CURRENT_PAGE + 2); i++)
            {
                // The surrounding loop runs once, for CURRENT_PAGE + 1; the button is added only
                // when that page exists.
                if(i <= myDB.TOTAL_PAGES) {
                    btnPer = new Button(curActivity);
                    int iTag2 = i;
                    btnPer.setLayoutParams(buttonLayoutParams);
                    btnPer.setTag(iTag2);
                    btnPer.setText(String.valueOf(i));
                    btnPer.setHint("Page " + i);
                    btnPer.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));

                    vwPager.addView(btnPer);
                }
            }

            // ">>" carries TOTAL_PAGES as its tag, so it jumps straight to the last page.
            if (CURRENT_PAGE < myDB.TOTAL_PAGES) {
                btnPer = new Button(curActivity);
                int iTag3 = myDB.TOTAL_PAGES;
                btnPer.setLayoutParams(buttonLayoutParams);
                btnPer.setTag(iTag3);
                btnPer.setText(">>");
                btnPer.setHint("Last Page");
                btnPer.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));

                vwPager.addView(btnPer);
            }
            //endregion

        }
        else
        {
            // With no page count from the database, the footer shows the row count, e.g. "Records
            // 7" for seven rows, and the pager is emptied.
            txtFooter.setText(Utils.fromHtml("Records <b>" + result.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }


    /**
     * The single loader behind searches, resets, pager buttons and swipes. It runs in three
     * stages: on the main thread it records the page and reads the date and type; on an io thread
     * it builds the filters and calls searchSTKDocHdrs; back on the main thread it rebuilds pager,
     * adapter and empty view. The status overlay shown here is cleared in onNext.
     */
    private void RefreshMethod(final int Page)
    {
        int PAG;
        PAG = Page;

        // Stored before the search starts so a swipe during or after loading repeats this page.
        last_page = PAG;
        this.queryDate = Objects.requireNonNull(edtDate.getText()).toString();

        // A local copy is taken and captured by the background callable, so a spinner change
        // during loading does not alter this search; query and queryDate are read from the fields
        // when the callable runs.
        String queryType = Utils.StripCode((String) spTypes.getSelectedItem());
        this.queryType = queryType;

        // Keeps the search text non-null for searchSTKDocHdrs.
        if(query == null)
        {
            query = "";
        }

        curActivity.dlg.StatusView(true, "Loading Records...");

        // Any exception in the search is caught here and the initial empty list is returned, so
        // onNext still runs and shows "No documents found"; errors the database layer records
        // arrive through myDB.DBERROR instead.
        Observable<List<STKDocHdr>> observable = Observable.fromCallable(() -> {
            List<STKDocHdr> response = new ArrayList<>();

            try
            {
                synchronized (params)
                {
                params.clear();
                // The date is added only when one is set; an empty field sends no date filter.
                if(queryDate != null && !queryDate.isEmpty())
                {
                    params.put("TranDate",queryDate);
                }

                // No document-number filter is used from this screen, so DocNos stays empty.
                String[] TxTps = new String[]{};
                String[] DocNos = new String[]{};

                if(queryType != null && !queryType.isEmpty())
                {
                    if(queryType.equalsIgnoreCase("1"))
                    {
                        TxTps = new String[]{"STKADJ"};
                    }
                    else if(queryType.equalsIgnoreCase("2"))
                    {
                        TxTps = new String[]{"STKIBI","STKIBO",};
                    }
                    if(queryType.equalsIgnoreCase("3"))
                    {
                        TxTps = new String[]{"STKWHT"};
                    }
                }
                // Company and branch come from GENESIS.CurrentProfile; PAG and page_max are passed
                // as the page number and page size.
                response = myDB.searchSTKDocHdrs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,TxTps, DocNos, query, params, PAG, page_max);
                }
            }
            catch (Exception e)
            {
                e.fillInStackTrace();
            }

            return response;
        });

        // The callable runs on Schedulers.io() and the result is delivered on the Android main
        // thread, where views may be touched.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKDocHdr>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}
                    @Override
                    public void onNext(@NonNull final List<STKDocHdr> result) {
                        curActivity.dlg.StatusView(false, "");

                        try
                        {
                            // Pagination is drawn first, from the same search that produced
                            // result.
                            ShowPagination(PAG, result);

                            // A new adapter is created per load, and the click handlers below
                            // close over this result list, so a position indexes the rows this
                            // adapter shows.
                            objAdapter = new RecyclerSTKDOCAdapter(result, false);
                            listDoc.setAdapter(objAdapter);
                            // Row taps open the View/Print choice dialog; the row's print action
                            // skips it and goes straight to PrintOptions.
                            objAdapter.setOnClickListner(new RecyclerSTKDOCAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    STKDocHdr mySTKDOC = result.get(position);
                                    if (mySTKDOC != null) {
                                        try {
                                            DocOptions(mySTKDOC);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onDeleteClick(View v, int position) {

                                }

                                @Override
                                public void onEditClick(View v, int position) {

                                }

                                @Override
                                public void onUpdateClick(View v, int position, STKGRVHEAD bean) {

                                }

                                @Override
                                public void onPrintClick(View v, int position) {
                                    STKDocHdr mySTKDOC = result.get(position);
                                    if (mySTKDOC != null) {
                                        try {
                                            PrintOptions(mySTKDOC, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> Data) {
                                                    String RC = Utils.Number_Map_String(Data, 0);
                                                    String RM = Utils.Number_Map_String(Data, 1);

                                                    // Code "0" means success and shows nothing; an empty
                                                    // or other code shows the message. A closed email or
                                                    // WhatsApp dialog reports "X" with "Cancelled", so
                                                    // it appears here as an error dialog.
                                                    if (!RC.isEmpty()) {
                                                        if (!RC.equalsIgnoreCase("0")) {
                                                            curActivity.dlg.ErrorDialog(RM);
                                                        }
                                                    } else {
                                                        curActivity.dlg.ErrorDialog(RM);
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

                            ShowRecords(!result.isEmpty());

                            // Checked after the list is drawn, so a database error is reported on
                            // top of whatever list, possibly empty, was shown.
                            if(!myDB.DBERROR.isEmpty())
                            {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        }
                        catch (Exception e)
                        {
                            // A rendering failure hides the list and shows the exception message.
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Shows a choice dialog for one document using the shared six-button task layout, of which
     * only View and Print are made visible; the header is passed on unchanged to either action.
     */
    protected void DocOptions(STKDocHdr MyDOC)
    {
        try
        {
            Context context = curActivity;
            final GenesisDialog dialog = new GenesisDialog(context, Gravity.CENTER);

            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView title = (TextView) dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = (ImageButton) dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            assert btnClose != null;
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btn1 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btn6 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);

            assert btn1 != null;
            btn1.setVisibility(View.VISIBLE);
            assert btn2 != null;
            btn2.setVisibility(View.VISIBLE);
            assert btn3 != null;
            btn3.setVisibility(View.GONE);
            assert btn4 != null;
            btn4.setVisibility(View.GONE);
            assert btn5 != null;
            btn5.setVisibility(View.GONE);
            assert btn6 != null;
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));

            Drawable top = Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50);
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

            Drawable top2 = Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);

            btn1.setOnClickListener(v -> {

                // The header travels as the "STKDOCHDR" extra, which putExtra accepts only for
                // Serializable or Parcelable types; the result comes back through launchActivity.
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("STKDOCHDR", MyDOC);
                launchActivity.launch(intent);

                dialog.dismiss();
            });

            btn2.setOnClickListener(v -> {

                // PrintOptions shows its own dialog before this one is dismissed, so the print
                // choices replace the action choices on screen.
                PrintOptions(MyDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Data) {
                        String RC = Utils.Number_Map_String(Data, 0);
                        String RM = Utils.Number_Map_String(Data, 1);

                        if (!RC.isEmpty()) {
                            if (!RC.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(RM);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });

                dialog.dismiss();
            });

            title.setText(Utils.fromHtml("<b>#" + MyDOC.DocNo + "</b>"));

            dialog.show();
        }
        catch (Exception e)
        {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Shows the output choices for a document and forwards their outcomes to callback: Slip goes
     * through PrintingSale, PDF is built and opened here, eMail and Whatsapp open their send
     * dialogs. The eMail button appears only when CO_Param entry 58 is non-empty and Whatsapp only
     * when SYS_Param entry 197 is "Y". A failure while building the dialog goes to
     * callback.onActionError.
     */
    protected void PrintOptions(STKDocHdr MyDOC, ActionListenerCallback callback)
    {
        try
        {
            Context context = curActivity;
            final GenesisDialog dialog = new GenesisDialog(context, Gravity.CENTER);

            dialog.setContentView(R.layout.dlg_profile_tasks);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            assert btnClose != null;
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btn1 = (Button) dialog.findViewById(R.id.btn1);
            Button btn2 = (Button) dialog.findViewById(R.id.btn2);
            Button btn3 = (Button) dialog.findViewById(R.id.btn3);
            Button btn4 = (Button) dialog.findViewById(R.id.btn4);

            assert btn1 != null;
            btn1.setVisibility(View.VISIBLE);
            assert btn2 != null;
            btn2.setVisibility(View.VISIBLE);
            assert btn3 != null;
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            assert btn4 != null;
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            Drawable top = Utils.getDrawable(curActivity, R.drawable.print_50);
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

            Drawable top2 = Utils.getDrawable(curActivity, R.drawable.pdf_50);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);

            Drawable top3 = Utils.getDrawable(curActivity, R.drawable.mail_50);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, top3, null, null);

            Drawable top4 = Utils.getDrawable(curActivity, R.drawable.whatsapp_50);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, top4, null, null);

            btn1.setOnClickListener(v -> {

                // The slip result is forwarded unchanged; this dialog closes as soon as printing
                // starts, before it finishes.
                PrintingSale(MyDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Data) {
                        callback.onActionComplete(Data);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });

                dialog.dismiss();
            });

            btn2.setOnClickListener(v -> {

                // The dialog closes before the PDF is generated on an io thread; an empty path is
                // passed to PrintUtil.GenerateSTKDOC_PDF, whereas the email and WhatsApp flows
                // name the file themselves.
                dialog.dismiss();

                curActivity.dlg.StatusView(true, "Generating file...");
                Observable<File> observable = Observable.fromCallable(() -> {

                    File pdfFile = null;

                    try
                    {
                        SysBranch MyBR = mDB.getSysBranch(MyDOC.CO, MyDOC.BRANCH);
                        List<STKDocDet> DOCLines = myDB.getSTKDocDets(MyDOC.CO, MyDOC.BRANCH, MyDOC.TxTp, MyDOC.DocNo);

                        pdfFile = PrintUtil.GenerateSTKDOC_PDF(curActivity, MyBR, "", MyDOC, DOCLines);

                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    // A failure above reaches onError with its own cause, which goes to
                    // callback.onActionError. RxJava 3 does not emit null items, so a null
                    // pdfFile from PrintUtil arrives there as a NullPointerException.
                    return pdfFile;
                });

                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {}
                            @Override
                            public void onNext(@NonNull File rPDF) {
                                curActivity.dlg.StatusView(false, "");

                                // A generated file is opened with Utils.OpenPDF; on success this
                                // path does not call callback.
                                if(rPDF != null)
                                {
                                    try
                                    {
                                        Utils.OpenPDF(curActivity, rPDF);
                                    }
                                    catch (Exception e)
                                    {
                                        callback.onActionError(e);
                                    }
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {}
                        });
            });

            // eMail and Whatsapp close this dialog first and forward their results unchanged to
            // callback.
            btn3.setOnClickListener(v -> {

                dialog.dismiss();

                Email_Document(MyDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Data) {
                        callback.onActionComplete(Data);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            btn4.setOnClickListener(v -> {

                dialog.dismiss();

                WhatsApp_Document(MyDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Data) {
                        callback.onActionComplete(Data);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            title.setText(Utils.fromHtml("Print <b>#" + MyDOC.TxTp + "/" + MyDOC.DocNo + "</b>"));

            dialog.show();
        }
        catch (Exception e)
        {
            callback.onActionError(e);
        }
    }

    /**
     * Opens a send dialog prefilled with the branch BREmail, the document Details as subject and a
     * default body, above an HTML summary of the document. Send checks the fields, then on an io
     * thread regenerates the PDF and saves a MailTrigger pointing at it; back on the main thread
     * it registers mail work and reports the result. The code here only saves the trigger record
     * and registers that work.
     */
    private void Email_Document(final STKDocHdr MyDoc, ActionListenerCallback callback)
    {
        try
        {
            // Read on the calling main thread; the same branch record is reused later by the
            // background PDF step.
            SysBranch MyBR = mDB.getSysBranch(MyDoc.CO, MyDoc.BRANCH);

            // CUSTOM DIALOG
            Context myContext = curActivity;
            final GenesisDialog dialog = new GenesisDialog(myContext, Gravity.CENTER);

            dialog.setContentView(R.layout.dialog_send_message);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView message = (TextView) dialog.findViewById(R.id.message);

            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            assert btnClose != null;
            // Closing reports code "X" with "Cancelled" to the caller before dismissing.
            btnClose.setOnClickListener(v0 -> {

                SparseArray<String> Data = new SparseArray<>();
                Data.put(0,"X");
                Data.put(1,"Cancelled");

                callback.onActionComplete(Data);
                dialog.dismiss();
            });

            // Each field opens Utils.OpenFullKeyboard on tap; a "0" code replaces the field text,
            // other codes show the message, and keyboard errors are ignored.
            final NoImeEditText txtTo = (NoImeEditText) dialog.findViewById(R.id.txtTo);
            assert txtTo != null;
            txtTo.setOnClickListener(v0 -> {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Data) {
                            String RC = Utils.Number_Map_String(Data,0);
                            String RM = Utils.Number_Map_String(Data,1);
                            String NV = Utils.Number_Map_String(Data,2);

                            if(RC.equalsIgnoreCase("0"))
                            {
                                txtTo.setText(NV);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtSubject = (NoImeEditText) dialog.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = (TextInputLayout) dialog.findViewById(R.id.vwSubject);

            txtSubject.setOnClickListener(v0 -> {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Data) {
                            String RC = Utils.Number_Map_String(Data,0);
                            String RM = Utils.Number_Map_String(Data,1);
                            String NV = Utils.Number_Map_String(Data,2);

                            if(RC.equalsIgnoreCase("0"))
                            {
                                txtSubject.setText(NV);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage = (NoImeEditText) dialog.findViewById(R.id.txtMessage);
            assert txtMessage != null;
            txtMessage.setOnClickListener(v0 -> {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Data) {
                            String RC = Utils.Number_Map_String(Data,0);
                            String RM = Utils.Number_Map_String(Data,1);
                            String NV = Utils.Number_Map_String(Data,2);

                            if(RC.equalsIgnoreCase("0"))
                            {
                                txtMessage.setText(NV);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            Button btnSend = (Button) dialog.findViewById(R.id.button);

            assert vwSubject != null;
            vwSubject.setVisibility(View.VISIBLE);

            // Summary shown above the fields: optional adjustment reason and reference, the line
            // count, a status label and, when present, the authorisation stamp.
            StringBuilder sb = new StringBuilder();

            if(!MyDoc.AdjReason.isEmpty())
            {
                sb.append("Adj. Reason: <b>").append(MyDoc.AdjReason).append("</b><br>");
            }

            if(!MyDoc.Reference.isEmpty())
            {
                sb.append("Reference : <b>").append(MyDoc.Reference).append("</b><br>");
            }

            sb.append("Line(s): <b>").append(MyDoc.DetailLines).append("</b>");

            // Status is upper-cased so "c" matches "C" (AUTHORIZED); "O" and digit "0" both read
            // OPEN, and unknown codes are shown as stored. WhatsApp_Document repeats the same
            // mapping.
            switch (MyDoc.Status.toUpperCase())
            {
                case "S":
                    sb.append("<br>Status: <b>").append("SCANNING").append("</b>");
                    break;
                case "T":
                    sb.append("<br>Status: <b>").append("SCAN DONE/OPEN").append("</b>");
                    break;
                case "O":
                case "0":
                    sb.append("<br>Status: <b>").append("OPEN").append("</b>");
                    break;
                case "C":
                    sb.append("<br>Status: <b>").append("AUTHORIZED").append("</b>");
                    break;
                case "X":
                    sb.append("<br>Status: <b>").append("PARKED").append("</b>");
                    break;
                case "W":
                    sb.append("<br>Status: <b>").append("WAITING PINS").append("</b>");
                    break;
                case "V":
                    sb.append("<br>Status: <b>").append("PIN VERIFIED").append("</b>");
                    break;
                case "P":
                    sb.append("<br>Status: <b>").append("PIN IMPORTED").append("</b>");
                    break;
                case "R":
                    sb.append("<br>Status: <b>").append("READY.Auth").append("</b>");
                    break;
                default:
                    sb.append("<br>Status: <b>").append(MyDoc.Status).append("</b>");
                    break;
            }

            // The authorisation line is added only when AuthDate is non-empty, joining date, time
            // and user.
            if(!MyDoc.AuthDate.isEmpty())
            {
                sb.append("<br>Auth Time: <b>").append(MyDoc.AuthDate).append(" ").append(MyDoc.Authtime).append(" BY: ").append(MyDoc.AuthUser).append("</b><br>");
            }

            assert message != null;
            message.setText(Utils.fromHtml(sb.toString()));
            message.setVisibility(View.VISIBLE);

            // Defaults are set after the listeners are attached, and the keyboard can overwrite
            // any of them before Send.
            txtTo.setText(MyBR.BREmail);
            txtSubject.setText(MyDoc.Details);
            txtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(v -> {

                // Fields are checked in the order To, Subject, Body; the first empty one gets an
                // inline error and the dialog stays open for correction.
                String MailTo = Objects.requireNonNull(txtTo.getText()).toString();
                String MessageBody = Objects.requireNonNull(txtMessage.getText()).toString();
                String MessageSubject = Objects.requireNonNull(txtSubject.getText()).toString();

                if(MailTo.isEmpty())
                {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if(MessageSubject.isEmpty())
                {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if(MessageBody.isEmpty())
                {
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");

                // Everything from here runs on an io thread; failures inside are caught and
                // returned as code "X" with the exception message, so onNext rather than onError
                // receives them.
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {

                    SparseArray<String> Data = new SparseArray<>();

                    try
                    {
                        // The trigger records task "STKDOC", zero tries, status "0", the
                        // requesting user and the current date and time in GENESIS's formats, plus
                        // TXTP and DOCNO identifying the document.
                        MailTrigger mail = new MailTrigger();
                        mail.CO = MyDoc.CO;
                        mail.BRANCH = MyDoc.BRANCH;
                        mail.TASK_ACTION = "";
                        mail.TRIES = 0;
                        mail.TASK = "STKDOC";
                        mail.MAIL_TO = MailTo;
                        mail.MAIL_BODY = MessageBody;
                        mail.MAIL_SUBJECT = MessageSubject;

                        mail.TXTP = String.valueOf(MyDoc.TxTp);
                        mail.DOCNO = String.valueOf(MyDoc.DocNo);

                        mail.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        mail.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        mail.REQ_USER = GENESIS.CURRENT_USERCODE;

                        mail.STATUS = "0";
                        mail.STOCKCODE = "";
                        mail.LINKCODE = "";
                        mail.ACCOUNT = "";

                        List<STKDocDet> DOCLines = myDB.getSTKDocDets(MyDoc.CO, MyDoc.BRANCH, MyDoc.TxTp, MyDoc.DocNo);

                        // The attachment is PDF_DIR/<TxTp>_<DocNo>.pdf, e.g. STKIBO_42.pdf for
                        // TxTp "STKIBO" and DocNo 42; an earlier file of that name is deleted
                        // first so the new PDF is written fresh, and a failed delete is ignored.
                        String LocFileName = MyDoc.TxTp + "_" + MyDoc.DocNo + ".pdf";

                        File pdfFile = new File(GENESIS.PDF_DIR, LocFileName);

                        try
                        {
                            if (pdfFile.exists())
                            {
                                //noinspection ResultOfMethodCallIgnored
                                pdfFile.delete();
                            }
                        }
                        catch (Exception e)
                        {
                            e.fillInStackTrace();
                        }

                        // PARAM_1 gets the absolute path of the generated file; if generation
                        // returns null the trigger is still saved without it.
                        File rPDF = PrintUtil.GenerateSTKDOC_PDF(curActivity, MyBR, pdfFile.getPath(), MyDoc, DOCLines);
                        if(rPDF != null)
                        {
                            mail.PARAM_1 = rPDF.getAbsolutePath();
                        }

                        // updateMailTrigger's boolean maps to "0" with "Mail Trigger Saved" or "X"
                        // with "Failed to create Mail trigger".
                        boolean mySave = mDB.updateMailTrigger(mail);

                        if(mySave)
                        {
                            Data.put(0,"0");
                            Data.put(1,"Mail Trigger Saved");
                        }
                        else
                        {
                            Data.put(0,"X");
                            Data.put(1,"Failed to create Mail trigger");
                        }
                    }
                    catch (Exception e)
                    {
                        e.fillInStackTrace();

                        Data.put(0,"X");
                        Data.put(1,e.getMessage());
                    }

                    return Data;
                });

                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {}
                            @Override
                            public void onNext(@NonNull SparseArray<String> SEND_DATA) {
                                curActivity.dlg.StatusView(false, "");

                                try
                                {
                                    // Mail work is registered under a name built from
                                    // GENESIS.CURRENT_APPID whatever code SEND_DATA holds; the
                                    // caller's callback then decides whether to show an error.
                                    Utils.RegisterMailWork(curActivity,"MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(SEND_DATA);
                                }
                                catch (Exception e)
                                {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {}
                        });

                // The dialog closes right after the background work is subscribed, not when it
                // finishes; the work keeps the field values it already read.
                dialog.dismiss();
            });

            title.setText(Utils.fromHtml("eMail <b>#" + MyDoc.TxTp + "/" + MyDoc.DocNo + "</b>"));

            dialog.show();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Uses the same dialog and summary as Email_Document, without setting up the subject field.
     * Send, on an io thread, checks registration and the prepaid account, regenerates the PDF and
     * hands it to GenChatUtil.SendPrepaidPDF, whose result map goes to callback.
     */
    private void WhatsApp_Document(final STKDocHdr MyDoc, ActionListenerCallback callback)
    {
        try
        {
            SysBranch MyBR = mDB.getSysBranch(MyDoc.CO, MyDoc.BRANCH);

            // CUSTOM DIALOG
            Context myContext = curActivity;
            final GenesisDialog dialog = new GenesisDialog(myContext, Gravity.CENTER);

            dialog.setContentView(R.layout.dialog_send_message);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView message = (TextView) dialog.findViewById(R.id.message);

            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            assert btnClose != null;
            btnClose.setOnClickListener(v0 -> {

                SparseArray<String> Data = new SparseArray<>();
                Data.put(0,"X");
                Data.put(1,"Cancelled");

                callback.onActionComplete(Data);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = (NoImeEditText) dialog.findViewById(R.id.txtTo);
            assert txtTo != null;
            txtTo.setOnClickListener(v0 -> {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Data) {
                            String RC = Utils.Number_Map_String(Data,0);
                            String RM = Utils.Number_Map_String(Data,1);
                            String NV = Utils.Number_Map_String(Data,2);

                            if(RC.equalsIgnoreCase("0"))
                            {
                                txtTo.setText(NV);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage = (NoImeEditText) dialog.findViewById(R.id.txtMessage);
            assert txtMessage != null;
            txtMessage.setOnClickListener(v0 -> {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Data) {
                            String RC = Utils.Number_Map_String(Data,0);
                            String RM = Utils.Number_Map_String(Data,1);
                            String NV = Utils.Number_Map_String(Data,2);

                            if(RC.equalsIgnoreCase("0"))
                            {
                                txtMessage.setText(NV);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            Button btnSend = (Button) dialog.findViewById(R.id.button);

            StringBuilder sb = new StringBuilder();

            if(!MyDoc.AdjReason.isEmpty())
            {
                sb.append("Adj. Reason: <b>").append(MyDoc.AdjReason).append("</b><br>");
            }

            if(!MyDoc.Reference.isEmpty())
            {
                sb.append("Reference : <b>").append(MyDoc.Reference).append("</b><br>");
            }

            sb.append("Line(s): <b>").append(MyDoc.DetailLines).append("</b>");

            switch (MyDoc.Status.toUpperCase())
            {
                case "S":
                    sb.append("<br>Status: <b>").append("SCANNING").append("</b>");
                    break;
                case "T":
                    sb.append("<br>Status: <b>").append("SCAN DONE/OPEN").append("</b>");
                    break;
                case "O":
                case "0":
                    sb.append("<br>Status: <b>").append("OPEN").append("</b>");
                    break;
                case "C":
                    sb.append("<br>Status: <b>").append("AUTHORIZED").append("</b>");
                    break;
                case "X":
                    sb.append("<br>Status: <b>").append("PARKED").append("</b>");
                    break;
                case "W":
                    sb.append("<br>Status: <b>").append("WAITING PINS").append("</b>");
                    break;
                case "V":
                    sb.append("<br>Status: <b>").append("PIN VERIFIED").append("</b>");
                    break;
                case "P":
                    sb.append("<br>Status: <b>").append("PIN IMPORTED").append("</b>");
                    break;
                case "R":
                    sb.append("<br>Status: <b>").append("READY.Auth").append("</b>");
                    break;
                default:
                    sb.append("<br>Status: <b>").append(MyDoc.Status).append("</b>");
                    break;
            }

            if(!MyDoc.AuthDate.isEmpty())
            {
                sb.append("<br>Auth Time: <b>").append(MyDoc.AuthDate).append(" ").append(MyDoc.Authtime).append(" BY: ").append(MyDoc.AuthUser).append("</b><br>");
            }

            assert message != null;
            message.setText(Utils.fromHtml(sb.toString()));
            message.setVisibility(View.VISIBLE);

            // The recipient defaults to the branch telephone number BRTel and can be changed with
            // the keyboard before Send.
            txtTo.setText(MyBR.BRTel);
            txtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(v -> {

                String MailTo = Objects.requireNonNull(txtTo.getText()).toString();
                // Fields are read as they stand and passed to SendPrepaidPDF; this flow has no
                // empty-field check like the email one.
                String MessageBody = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {

                    SparseArray<String> Data = new SparseArray<>();

                    try
                    {
                        // Three refusals share code "E-0006": no current profile, no account or an
                        // account with an empty ACCOUNT, and too little balance.
                        if(GENESIS.CurrentProfile != null)
                        {
                            genChatPrepaid myAcc = GenChatUtil.getAccount();
                            if(myAcc != null && !myAcc.ACCOUNT.isEmpty())
                            {
                                // The balance left after this message must still cover one more
                                // message: balance 10 with rate 4 leaves 6, enough to send;
                                // balance 7 leaves 3, less than 4, so it is refused. In effect the
                                // balance must be at least twice the rate.
                                double BALANCE = myAcc.BALANCE - myAcc.CHAT_RATE;
                                if(BALANCE < myAcc.CHAT_RATE)
                                {
                                    Data.put(0, "E-0006");
                                    Data.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                }
                                else
                                {
                                    // The document's Details are passed to SendPrepaidPDF as the
                                    // subject.
                                    String MessageSubject = MyDoc.Details;
                                    File rPDF;

                                    List<STKDocDet> DOCLines = myDB.getSTKDocDets(MyDoc.CO, MyDoc.BRANCH, MyDoc.TxTp, MyDoc.DocNo);

                                    // Same file naming and pre-delete as the email flow; the
                                    // generated file, whatever GenerateSTKDOC_PDF returns, is
                                    // handed to SendPrepaidPDF.
                                    String LocFileName = MyDoc.TxTp + "_" + MyDoc.DocNo + ".pdf";

                                    File pdfFile = new File(GENESIS.PDF_DIR, LocFileName);

                                    try
                                    {
                                        if (pdfFile.exists())
                                        {
                                            //noinspection ResultOfMethodCallIgnored
                                            pdfFile.delete();
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.fillInStackTrace();
                                    }

                                    rPDF = PrintUtil.GenerateSTKDOC_PDF(curActivity, MyBR, pdfFile.getPath(), MyDoc, DOCLines);

                                    SparseArray<String> mxData = GenChatUtil.SendPrepaidPDF(MailTo, MessageSubject, MessageBody, rPDF);

                                    // The map from GenChatUtil replaces Data entirely, so its
                                    // codes and messages reach the caller unchanged.
                                    Data = mxData;
                                }
                            }
                            else
                            {
                                Data.put(0, "E-0006");
                                Data.put(1, "Sorry, genChat Account not found!");
                            }
                        }
                        else
                        {
                            Data.put(0, "E-0006");
                            Data.put(1, "Sorry, App is Not Registered!");
                        }
                    }
                    catch (Exception e)
                    {
                        // Failures become "E-0006" with the exception message and an empty third
                        // entry, delivered through onNext.
                        e.fillInStackTrace();
                        Data.put(0, "E-0006");
                        Data.put(1, e.getMessage());
                        Data.put(2, "");
                    }

                    return Data;
                });

                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {}
                            @Override
                            public void onNext(@NonNull SparseArray<String> SEND_DATA) {
                                try
                                {
                                    // Unlike the email path, no mail work is registered; the
                                    // status overlay is cleared and the result forwarded.
                                    curActivity.dlg.StatusView(false, "");
                                    callback.onActionComplete(SEND_DATA);
                                }
                                catch (Exception e)
                                {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {}
                        });

                dialog.dismiss();
            });

            title.setText(Utils.fromHtml("WhatsApp <b>#" + MyDoc.TxTp + "/" + MyDoc.DocNo + "</b>"));

            dialog.show();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Closes the four database handles, each in its own try so one failure does not stop the rest;
     * the null checks cover the case where onCreateView opened none. Called from both onPause and
     * onDestroy.
     */
    void CloseAllDB()
    {
        try
        {
            if(mDB != null)
            {
                mDB.close();
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        try
        {
            if(myDB != null)
            {
                myDB.close();
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        try
        {
            if(STKDB != null)
            {
                STKDB.close();
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        try
        {
            if(ACCDB != null)
            {
                ACCDB.close();
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    /**
     * First half of slip printing. It clears mySlips, then on an io thread builds a slip for the
     * document and stores it under TxTp+DocNo; on the main thread a "0" code hands over to
     * PrintLoop, and any other code, such as "E-PRINT" with the exception text, goes straight to
     * callback.
     */
    private void PrintingSale(STKDocHdr hdr, ActionListenerCallback callback)
    {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();

        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {

            SparseArray<String> Data = new SparseArray<>();

            try
            {
                // A null header still reports "0" and "Ready", leaving mySlips empty so PrintLoop
                // submits no jobs.
                if (hdr != null) {

                    Bitmap myLogo = null;

                    try
                    {
                        // A logo is fetched only when SYSTEM_SETTINGS entry 956 is "Y"; any
                        // failure leaves myLogo null and the slip is built without it.
                        String USE_LOCAL = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956);
                        if (USE_LOCAL.equalsIgnoreCase("Y"))
                        {
                            // The URL is ServerURL + "V2/LOCAL-IMAGE/<app id>/IMAGESMALL?h=100"
                            // followed by "&client=", "&co=" and "&branch=" values from the
                            // current profile; PARAMS starts with "&" because "?h=100" already
                            // opened the query string.
                            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            String PARAMS = "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                            URL += PARAMS;

                            myLogo = Utils.getBitmapFromURL(URL);
                        }
                    }
                    catch (Exception e)
                    {
                        e.fillInStackTrace();
                    }

                    SysBranch mBR = mDB.getSysBranch(hdr.CO, hdr.BRANCH);
                    List<STKDocDet> DOCLINES = myDB.getSTKDocDets(hdr.CO, hdr.BRANCH, hdr.TxTp, hdr.DocNo);

                    //region GENERATE PRINT BODY
                    StringBuilder mySlip = PrintUtil.STKDOC_Slip(myLogo, mBR, hdr, DOCLINES, "3");

                    // Since mySlips was cleared first and gets this one key, a print sends this
                    // document's slip and no earlier one.
                    String JOB_ID = hdr.TxTp + hdr.DocNo;
                    this.mySlips.put(JOB_ID, mySlip);
                }

                Data.put(0,"0");
                Data.put(1,"Ready");
            }
            catch (Exception e)
            {
                e.fillInStackTrace();

                Data.put(0,"E-PRINT");
                Data.put(1,"Exception: " + e.getMessage());
            }

            return Data;
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}
                    @Override
                    public void onNext(@NonNull SparseArray<String> records) {
                        curActivity.dlg.StatusView(false, "");

                        try
                        {
                            String RC = Utils.Number_Map_String(records, 0);
                            if(RC.equalsIgnoreCase("0"))
                            {
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> Data) {
                                        callback.onActionComplete(Data);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        callback.onActionError(e);
                                    }
                                });
                            }
                            else
                            {
                                callback.onActionComplete(records);
                            }
                        }
                        catch (Exception e)
                        {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Second half of slip printing, run on the main thread. It turns each mySlips entry into a
     * MyPrintJob, creates MyPrinter on first use and reuses it until onDestroy closes it, then
     * passes the jobs to PrintUtil.PrintJobs with mDB and PRINTER_DEVICE. The response map goes to
     * callback, after the cut prompt when that prompt is enabled and printing returned "0".
     */
    private void PrintLoop(ActionListenerCallback callback)
    {
        try
        {
            List<MyPrintJob> Jobs = new ArrayList<>();
            for (final Map.Entry<String, StringBuilder> entry : mySlips.entrySet())
            {
                MyPrintJob jy = new MyPrintJob();
                jy.JOB_ID = entry.getKey();
                jy.PRINT_BODY = entry.getValue().toString();

                Jobs.add(jy);
            }

            if(myPrinter == null)
            {
                myPrinter = new MyPrinter(curActivity);
            }

            // PrintJobs is called on the main thread here, because PrintLoop runs from onNext; the
            // code at index 0 of its response decides whether the cut prompt appears.
            SparseArray<String> response = PrintUtil.PrintJobs(curActivity, mDB, myPrinter, PRINTER_DEVICE, Jobs);
            String RC = Utils.Number_Map_String(response, 0);
            if(RC.equalsIgnoreCase("0"))
            {
                if(ASK_TO_CUT_SLIP)
                {
                    Context context = curActivity;
                    final GenesisDialog dialog = new GenesisDialog(context, Gravity.CENTER);

                    dialog.setContentView(R.layout.dialog_icon_button1);

                    TextView message = (TextView) dialog.findViewById(R.id.message);
                    TextView title = (TextView) dialog.findViewById(R.id.title);

                    ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

                    assert btnYes != null;
                    btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                    assert btnClose != null;
                    btnClose.setOnClickListener(v -> dialog.dismiss());

                    btnYes.setOnClickListener(v -> {
                        dialog.dismiss();
                    });

                    title.setText(Utils.fromHtml("Receipt!!"));
                    assert message != null;
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                    // The callback fires from the dismiss listener, so OK, the close button and
                    // any other dismissal all report the print result once the prompt goes away.
                    dialog.setOnDismissListener(dialog1 -> {
                        callback.onActionComplete(response);
                    });

                    dialog.show();
                }
                else
                {
                    callback.onActionComplete(response);
                }
            }
            else
            {
                callback.onActionComplete(response);
            }
        }
        catch (Exception e)
        {
            callback.onActionError(e);
        }
    }

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. On RESULT_OK with extras from DOCLinesActivity,
     * Status "0" shows the message as success, "1" shows it as an error, and "XX" is passed up as
     * the host activity's own result before the host finishes. If both "Message" and "MSG" are
     * present, "MSG" wins.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
    {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK)
            {
                Intent Data = result.getData();
                if (Data != null)
                {
                    Bundle extras = Data.getExtras();

                    String RC = "";
                    String RM = "";
                    String RT = "";
                    if (extras != null) {
                        if (extras.containsKey("Text")) {
                            RT = extras.getString("Text");
                        }
                        if (extras.containsKey("Status")) {
                            RC = extras.getString("Status");
                        }
                        if (extras.containsKey("Message")) {
                            RM = extras.getString("Message");
                        }
                        if (extras.containsKey("MSG")) {
                            RM = extras.getString("MSG");
                        }
                    }

                    // Status is trimmed; any other value, including the empty default when no
                    // Status extra was sent, does nothing.
                    switch (Objects.requireNonNull(RC).trim())
                    {
                        case "0":
                            if(!Objects.requireNonNull(RM).isEmpty())
                            {
                                curActivity.dlg.SuccessDialog(RM);
                            }
                            break;
                        case "1":
                            if(!Objects.requireNonNull(RM).isEmpty())
                            {
                                curActivity.dlg.ErrorDialog(RM);
                            }
                            break;
                        case "XX":
                            // Relays the close request: the host returns RESULT_OK with Status
                            // "XX" and an empty Message to whatever started it, then finishes.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Status","XX");
                            returnIntent.putExtra("Message","");
                            curActivity.setResult(Activity.RESULT_OK,returnIntent);
                            curActivity.finish();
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
     * Setup order matters: the title is set before loadHeader_Controls reads it, dlg and the
     * database handles exist before any listener can call RefreshMethod, and the printer settings
     * are read last. The first list load comes from the spinner's initial selection callback, not
     * from this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_stock_documents, container, false);

        // The cast requires a MyAppActivity host; a null activity leaves the view unbound and
        // shows a toast.
        curActivity = (MyAppActivity) getActivity();

        if(curActivity != null)
        {
            curActivity.setTitle("Stock Documents");
            // Replaces the activity's dialog helper with a new DialogUtils, which the dialog and
            // status calls in this fragment then use.
            curActivity.dlg = new DialogUtils(curActivity);
            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            ACCDB = new accountDB(curActivity);
            session = new LOCAL_SESSION(getContext());

            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);

            // SYSTEM_SETTINGS entry 30 supplies the printer target, and entry 40 equal to "Y"
            // turns on the cut-slip prompt.
            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
            String CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40);
            ASK_TO_CUT_SLIP = CUT_SLIP.equalsIgnoreCase("Y");
        }
        else
        {
            Toast.makeText(getContext(),"Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Closes the database handles and, if a slip was printed, the printer created by PrintLoop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        CloseAllDB();

        try
        {
            if(myPrinter != null)
            {
                myPrinter.closeAll();
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }
    /**
     * Database handles are closed on every pause, not only when the fragment is destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }
}
