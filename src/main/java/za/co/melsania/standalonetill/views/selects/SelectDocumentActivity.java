/*
 * Shows a searchable, paged list of documents and returns the one the user taps to the calling
 * activity through the result Intent. onCreate reads the launch extras and settings, then builds
 * the title, empty view, notes and the warehouse and sales-rep spinners. The spinners, the search
 * box and the swipe gesture all lead to RefreshMethod, which runs a documentDB search on an RxJava
 * io thread and shows the page on the main thread. DOC_TYPE GRV loads STKGRVHEAD rows; every other
 * type loads DOCHeader rows. Paging state comes back through DOCDB's TOTAL_PAGES, PAGE_NUM and
 * DBERROR fields, which are read after each search.
 */
package za.co.melsania.standalonetill.views.selects;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpSaleRepsAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerDOCHeadersAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKGRVAdapter;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;

public class SelectDocumentActivity extends MyAppActivity {
    /**
     * Set to this in onCreate before anything else. It serves as the Context for database helpers,
     * adapters and buttons, and as the target of setResult and finish.
     */
    private MyAppActivity curActivity;
    private Spinner spWH;
    private Spinner spSalesRep;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    /**
     * Shows either "page/total" or a plain record count, depending on whether the last search
     * reported any pages.
     */
    TextView txtFooter;
    private TextInputEditText edtWords;
    private RecyclerDOCHeadersAdapter objAdapter;
    private RecyclerSTKGRVAdapter objAdapter_GRV;

    TextView txtHeader;
    /**
     * Taken from the launch extras. It picks the title, the notes text, whether the filter row is
     * shown, and which documentDB search RefreshMethod runs.
     */
    private String DOC_TYPE;
    /**
     * Replaced in loadMain_Controls by whether the branch parameter entry equals "Y". It only
     * changes the status list built for ORDER_PICK.
     */
    private boolean MULTIPLE_PICK = true;
    /**
     * Branch parameter value that, when non-empty, is added to the ORDER_PICK status filter and
     * enables the DEBSOR/DEBQOT type filter.
     */
    String ORDER_STATUS_OPEN = "";

    private String ACCOUNT;
    /**
     * When non-empty, the sales-rep spinner offers only this code, so every non-GRV search filters
     * by it. It is filled in onCreate from the user's default rep or the session.
     */
    String SALE_REP = "";
    /**
     * Search text handed to every search. It starts from the WORD extra and is replaced by the
     * search box on Enter/Search or after the full keyboard returns.
     */
    private String query = "";
    /**
     * Cleared and rebuilt on each RefreshMethod call, so a filter never outlives the spinner
     * selection that set it.
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Page passed to the most recent RefreshMethod call. Swipe-to-refresh reloads this page
     * instead of going back to page 1.
     */
    private int last_page = 1;
    /**
     * Rows requested per page from every search call.
     */
    private final int pagemax = 10;
    private View EmptyView;
    private TextView MessageEmpty;

    hubDB myDB;
    private accountDB ACCDB;
    /**
     * Its TOTAL_PAGES, PAGE_NUM and DBERROR fields are read on the main thread after each search
     * and drive the footer, the pager and the error dialog.
     */
    private documentDB DOCDB;
    private LOCAL_SESSION session;


    /**
     * Closes the screen with RESULT_OK and only Status "0", with no document extra. The back
     * button and the power button both end up here.
     */
    void Out() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "0");
        curActivity.setResult(RESULT_OK, returnIntent);
        curActivity.finish();
    }

    /**
     * Copies the WORD, DOC_TYPE and ACCOUNT extras into fields. A key missing from the bundle
     * leaves that field at its current value. It then re-initialises GENESIS when it asks for a
     * restart, and finishes the activity if there is still no current profile.
     */
    void INI() {
        Bundle bundleID = getIntent().getExtras();
        if (bundleID != null) {
            if (bundleID.containsKey("WORD")) {
                this.query = bundleID.getString("WORD");
            }
            if (bundleID.containsKey("DOC_TYPE")) {
                this.DOC_TYPE = bundleID.getString("DOC_TYPE");
            }
            if (bundleID.containsKey("ACCOUNT")) {
                this.ACCOUNT = bundleID.getString("ACCOUNT");
            }
        }
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }

        if (GENESIS.CurrentProfile == null) {
            curActivity.finish();
        }
    }

    /**
     * Every switch branch replaces the title set just above. When ACCOUNT is non-empty it is
     * appended in brackets, so DOC_TYPE "GRV" with ACCOUNT "S001" gives "GRV [S001]". ORDER_PICK
     * never shows the account, and types without a case, such as FOR_RETURN, fall back to
     * "Document".
     */
    void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Documents" + (ACCOUNT.isEmpty() ? "" : " [" + ACCOUNT + "]")));

        // The power icon leaves through Out, the same way as the back button.
        btnPower.setOnClickListener(v -> Out());

        switch (DOC_TYPE) {
            case "INVOICE":
                txtHeader.setText(Utils.fromHtml("Sale / Return" + (ACCOUNT.isEmpty() ? "" : " [" + ACCOUNT + "]")));
                break;
            case "PARK":
                txtHeader.setText(Utils.fromHtml("Park Sale" + (ACCOUNT.isEmpty() ? "" : " [" + ACCOUNT + "]")));
                break;
            case "GRV":
                txtHeader.setText(Utils.fromHtml("GRV" + (ACCOUNT.isEmpty() ? "" : " [" + ACCOUNT + "]")));
                break;
            case "RECUR":
                txtHeader.setText(Utils.fromHtml("Recurring Invoice" + (ACCOUNT.isEmpty() ? "" : " [" + ACCOUNT + "]")));
                break;
            case "ORDER_QUOT":
                txtHeader.setText(Utils.fromHtml("Order / Quotation" + (ACCOUNT.isEmpty() ? "" : " [" + ACCOUNT + "]")));
                break;
            case "ORDER_PICK":
                txtHeader.setText(Utils.fromHtml("Order / Quotation"));
                break;
            default:
                txtHeader.setText(Utils.fromHtml("Document" + (ACCOUNT.isEmpty() ? "" : " [" + ACCOUNT + "]")));
                break;
        }
    }

    /**
     * Must run before any load finishes, because ShowRecords writes to MessageEmpty and toggles
     * EmptyView.
     */
    void loadEmpty_Controls() {
        //Empty Main Form View
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }

    /**
     * The empty-state text is rebuilt on every call from till parameter entries 76 and 77,
     * converted to numbers and shown in bold. After that, either the list or the empty form is
     * made visible, never both.
     */
    private void ShowRecords(boolean doShow) {
        int LenNumberDocType = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
        int PosNumberDocType = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));
        String CONTENT = "No Record Found";
        CONTENT += "<br/>* Document Number Length Should Be <b>" + LenNumberDocType + "</b> On Barcode";
        CONTENT += "<br/>* Document Number's Start Position <b>" + PosNumberDocType + "</b> On Barcode";
        MessageEmpty.setText(Utils.fromHtml(CONTENT));
        if (doShow) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires every control that can start a load, builds the notes, then fills the spinners. The
     * listeners are attached before the adapters are set, so the selection events the spinners
     * raise once populated go straight to RefreshMethod(1).
     */
    void loadMain_Controls() {
        TextView lblNotes = findViewById(za.co.melsania.standalonetill.R.id.lblNotes);
        this.edtWords = findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        this.listDoc = findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        this.vwPager = findViewById(za.co.melsania.standalonetill.R.id.pagePager);
        this.spSalesRep = findViewById(za.co.melsania.standalonetill.R.id.spSalesRep);
        this.spWH = findViewById(za.co.melsania.standalonetill.R.id.spWH);

        this.swipeRefreshLayout = findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        this.txtFooter = findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

        View tblFilter = findViewById(za.co.melsania.standalonetill.R.id.tblFilter);

        // A vertical LinearLayoutManager is needed before any adapter set in RefreshMethod can lay
        // out rows.
        this.listDoc.setLayoutManager(new LinearLayoutManager(this));
        this.listDoc.setItemAnimator(new DefaultItemAnimator());

        // Spinner element
        this.spWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any change of warehouse restarts at page 1, since the page count can differ
                // under the new filter.
                RefreshMethod(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Spinner element
        this.spSalesRep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RefreshMethod(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The spinner is cleared at once because the load shows its own status view.
        // RefreshMethod(last_page) then re-runs the current page with the current filters.
        this.swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    swipeRefreshLayout.setRefreshing(false);
                    RefreshMethod(last_page);
                }
        );

        // Only the key-down half of Enter or Search triggers a load, so one press gives one
        // search. Returning true consumes the key; any other key returns false and types normally.
        this.edtWords.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_SEARCH:
                        // Trimming keeps surrounding spaces out of the query, so "  INV1 " is
                        // searched as "INV1".
                        query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                        RefreshMethod(1);
                        return true;
                }
            }
            return false;
        });

        this.edtWords.setText(query);
        // Tapping the box opens the app's full keyboard. Its callback sends back status, message
        // and word at indices 0, 1 and 2. Status "0" puts the word in the box and reloads page 1;
        // any other status shows the message in an error dialog.
        this.edtWords.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {

                    @Override
                    public void onActionComplete(SparseArray<String> callData) {
                        String errorStatus = Utils.Number_Map_String(callData, 0);
                        String errorMessage = Utils.Number_Map_String(callData, 1);
                        String word = Utils.Number_Map_String(callData, 2);
                        if (errorStatus.equalsIgnoreCase("0")) {
                            edtWords.setText(word);
                            query = word;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(errorMessage);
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

        // The notes spell out what each DOC_TYPE requires of a document. PARK, GRV and the default
        // case name the ACCOUNT from the extras, while the two order types do not.
        StringBuilder NOTES = new StringBuilder();
        switch (DOC_TYPE) {
            case "PARK":
                NOTES.append("* Document has to exist.<br/>");
                NOTES.append("* Document status has to be <b>active</b>");
                NOTES.append("<br/> * Document has to exist for Customer ");
                NOTES.append("<b>").append(ACCOUNT).append("</b>.");
                break;
            case "GRV":
                NOTES.append("* Document has to exist.<br/>");
                NOTES.append("* Document status has to be <b>Closed</b>");
                NOTES.append("<br/> * Document has to exist for Supplier ");
                NOTES.append("<b>").append(ACCOUNT).append("</b>.");
                break;
            case "ORDER_QUOT":
                NOTES.append("* Document has to exist.<br/>");
                NOTES.append("* Document status has to be <b>Ready for invoicing</b>/<b>Partial Invoiced</b>");
                break;
            case "ORDER_PICK":
                NOTES.append("* Document has to exist.<br/>");
                NOTES.append("* Document status has to be <b>Ready for picking</b>/<b>Partial Invoiced</b>");
                break;
            default:
                NOTES.append("* Document has to exist.<br/>");
                NOTES.append("* Document has to be Sale Invoice");
                NOTES.append("<br/> * Document has to exist for Customer ");
                NOTES.append("<b>").append(ACCOUNT).append("</b>.");
                break;
        }
        lblNotes.setText(Utils.fromHtml(NOTES.toString()));

        // Both values are read here and only used later by the ORDER_PICK branch of RefreshMethod.
        MULTIPLE_PICK = Utils.Number_Map_String(GENESIS.BR_Param, 185).equalsIgnoreCase("Y");
        ORDER_STATUS_OPEN = Utils.Number_Map_String(GENESIS.BR_Param, 181);

        // The GRV search returns before reading either spinner, so the warehouse and rep filters
        // are hidden for it.
        if(DOC_TYPE.equalsIgnoreCase("GRV")) tblFilter.setVisibility(View.GONE);
        else tblFilter.setVisibility(View.VISIBLE);

        // When system setting 948 is not "Y", every branch warehouse is listed after an "All"
        // entry with a blank code. When it is "Y", only an ADM user gets that full list; any other
        // user gets just the session's default warehouse.
        List<SYSWH> LIST_WH = new ArrayList<>();
        if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) {
            LIST_WH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            // The blank code of "All" is what makes RefreshMethod leave out the WH filter.
            LIST_WH.add(0, new SYSWH("", "All"));
        } else {
            //Check if user is ADM
            if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                //Load Default WH only
                LIST_WH.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
            } else {
                //Load Default All WH's
                LIST_WH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                LIST_WH.add(0, new SYSWH("", "All"));
            }
        }

        // With no default rep, the list is every branch rep after a blank-coded "All". Otherwise
        // it holds only the default rep, so the filter cannot be widened.
        List<SysSalesRep> LIST_REPS = new ArrayList<>();
        if (SALE_REP.isEmpty()) {
            LIST_REPS = myDB.getSalesReps(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            LIST_REPS.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "All"));
        } else {
            LIST_REPS.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, SALE_REP, "Default"));
        }

        SpSysWHAdapter objAdapterWH = new SpSysWHAdapter(curActivity,
                R.layout.combo_item,
                R.id.txtTitle,
                LIST_WH);
        this.spWH.setAdapter(objAdapterWH);
        // The spinner is locked whenever setting 948 is "Y". In that case index 0 stays selected:
        // the default warehouse for most users, and "All" for ADM.
        this.spWH.setEnabled(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"));

        SpSaleRepsAdapter objAdapterREPS = new SpSaleRepsAdapter(curActivity,
                R.layout.combo_item,
                R.id.txtTitle,
                LIST_REPS);
        this.spSalesRep.setAdapter(objAdapterREPS);
        this.spWH.setSelection(0);

        this.edtWords.requestFocus();
    }

    /**
     * Handles results from activities started through this launcher. The Status extra chooses the
     * reaction: "0" shows a success dialog and "1" shows an error dialog, each only when the
     * message is non-empty. "XX" passes Status "XX" back to this screen's caller and finishes. Any
     * other status, or a missing one, does nothing.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            String Message = "";
                            String Text = "";
                            String Status = "";
                            Bundle dataReceived = data.getExtras();
                            if (dataReceived != null) {
                                if (dataReceived.containsKey("Text")) {
                                    Text = dataReceived.getString("Text");
                                }
                                if (dataReceived.containsKey("Status")) {
                                    Status = dataReceived.getString("Status");
                                }
                                if (dataReceived.containsKey("Message")) {
                                    Message = dataReceived.getString("Message");
                                }
                                // MSG is checked after Message, so when both are present MSG wins.
                                if (dataReceived.containsKey("MSG")) {
                                    Message = dataReceived.getString("MSG");
                                }

                            }

                            switch (Objects.requireNonNull(Status).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        dlg.SuccessDialog(Message);
                                    }
                                    break;

                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        dlg.ErrorDialog(Message);
                                    }
                                    break;

                                case "XX": {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("Status", "XX");
                                    returnIntent.putExtra("Message", "");
                                    curActivity.setResult(RESULT_OK, returnIntent);
                                    curActivity.finish();
                                    break;
                                }
                            }
                        }
                    }
                }
            });

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById in the load methods.
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_select_document);
        try {
            // Current Activity
            curActivity = this;

            // These helpers are built before INI and before the control loaders, which query myDB
            // for warehouses, reps and the user.
            myDB = new hubDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);

            Binding();
            session = new LOCAL_SESSION(curActivity);
            //Default Sale Rep
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 959).equalsIgnoreCase("Y")) {
                LOCAL_SESSION session = new LOCAL_SESSION(curActivity);
                SysUser mUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
                if (mUser != null) {
                    if (mUser.DEFSALESREP != null) SALE_REP = mUser.DEFSALESREP;
                }

                if (SALE_REP == null || SALE_REP.isEmpty()) SALE_REP = session.SALESREP;
            }

            // INI must come before loadHeader_Controls and loadMain_Controls, which both read
            // DOC_TYPE and ACCOUNT from the extras. loadEmpty_Controls must come before
            // loadMain_Controls, whose spinners can trigger a load that calls ShowRecords.
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception ex) {
            // Any exception thrown during setup is shown as an error dialog instead of closing the
            // activity.
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with Status "0" rather than a cancelled result, so the caller
        // gets the same reply as from the power button.
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Failures while closing are swallowed so that teardown always finishes.
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the pager from DOCDB's state after a DOCHeader search. With no pages it shows
     * "Records N" and no buttons; with one page, or a page past the end, it shows the footer only.
     * Otherwise the row is "<<", the previous page, the current page in the accent style, the next
     * page and ">>". So page 3 of 5 gives << 2 [3] 4 >>, page 1 of 4 gives [1] 2 >>, and page 5 of
     * 5 gives << 4 [5].
     */
    private void ShowPagination(int MYPAGE, List<DOCHeader> LIST) {
        if (DOCDB.TOTAL_PAGES > 0) {
            // The footer shows DOCDB.PAGE_NUM as the search reported it, not the page that was
            // asked for.
            txtFooter.setText(Utils.fromHtml("<b>" + DOCDB.PAGE_NUM + "/" + DOCDB.TOTAL_PAGES + "</b>"));
            // Buttons are rebuilt from scratch on each load, so buttons from the previous page
            // never pile up.
            vwPager.removeAllViews();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);

            if (DOCDB.TOTAL_PAGES == 0 || DOCDB.TOTAL_PAGES == 1) {
                return;
            }

            if (MYPAGE > DOCDB.TOTAL_PAGES) {
                return;
            }

            // The bound is exclusive, so the forward loop below adds at most one page after
            // MYPAGE.
            int page_loop = MYPAGE + 2;

            boolean isFirst = false;
            if (MYPAGE == 1) {
                isFirst = true;
            } else if (MYPAGE > 1) {
                Button btnFirst = new Button(curActivity);
                btnFirst.setLayoutParams(lp);
                btnFirst.setTag(1);
                btnFirst.setText("<<");
                btnFirst.setHint("First Page");
                // Each page button stores its target page in its tag, and the shared listener
                // reloads whatever page that tag holds.
                btnFirst.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                vwPager.addView(btnFirst);

                // Runs exactly once, for MYPAGE - 1, which is at least 1 because MYPAGE > 1 here.
                for (int page = MYPAGE - 1; page < MYPAGE; page++) {
                    if (page > 0) {
                        Button newButton = new Button(curActivity);
                        newButton.setLayoutParams(lp);
                        newButton.setTag(page);
                        newButton.setText(String.valueOf(page));
                        newButton.setHint("Page " + page);
                        newButton.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(newButton);
                    }
                }
            }

            // The current page is drawn with the accent style and gets no click listener, so
            // pressing it does not reload.
            @StyleRes int st_Style = za.co.melsania.standalonetill.R.style.buttonAccent;
            if (isFirst) {
                Button s_btnFirst = new Button(new ContextThemeWrapper(curActivity, st_Style), null, st_Style);
                s_btnFirst.setLayoutParams(lp);
                s_btnFirst.setTag(MYPAGE);
                s_btnFirst.setText(String.valueOf(MYPAGE));
                s_btnFirst.setHint("Page " + MYPAGE);
                vwPager.addView(s_btnFirst);

            } else if (MYPAGE == DOCDB.TOTAL_PAGES) {
                Button s_btnFirst = new Button(new ContextThemeWrapper(curActivity, st_Style), null, st_Style);
                s_btnFirst.setLayoutParams(lp);
                s_btnFirst.setTag(MYPAGE);
                s_btnFirst.setText(String.valueOf(MYPAGE));
                s_btnFirst.setHint("Page " + MYPAGE);
                vwPager.addView(s_btnFirst);
            } else {
                Button s_btnFirst = new Button(new ContextThemeWrapper(curActivity, st_Style), null, st_Style);
                s_btnFirst.setLayoutParams(lp);
                s_btnFirst.setTag(MYPAGE);
                s_btnFirst.setText(String.valueOf(MYPAGE));
                s_btnFirst.setHint("Page " + MYPAGE);
                vwPager.addView(s_btnFirst);
            }

            for (int page = (MYPAGE + 1); page < page_loop; page++) {
                if (page <= DOCDB.TOTAL_PAGES) {
                    Button newButton = new Button(curActivity);
                    newButton.setLayoutParams(lp);
                    newButton.setTag(page);
                    newButton.setText(String.valueOf(page));
                    newButton.setHint("Page " + page);
                    newButton.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(newButton);
                }
            }

            // ">>" is added only when there are pages after this one. Its tag is TOTAL_PAGES.
            if (MYPAGE < DOCDB.TOTAL_PAGES) {
                Button btnLast = new Button(curActivity);
                btnLast.setLayoutParams(lp);
                btnLast.setTag(DOCDB.TOTAL_PAGES);
                btnLast.setText(">>");
                btnLast.setHint("Last Page");
                btnLast.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                vwPager.addView(btnLast);
            }
        } else {
            // With no page count from the search, the footer shows how many rows came back, for
            // example "Records 7".
            txtFooter.setText(Utils.fromHtml("Records <b>" + LIST.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Same pager layout and rules as ShowPagination, driven by the same DOCDB fields, but for the
     * STKGRVHEAD list loaded when DOC_TYPE is GRV.
     */
    private void ShowPagination_GRV(int MYPAGE, List<STKGRVHEAD> LIST) {
        if (DOCDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + DOCDB.PAGE_NUM + "/" + DOCDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);

            if (DOCDB.TOTAL_PAGES == 0 || DOCDB.TOTAL_PAGES == 1) {
                return;
            }

            if (MYPAGE > DOCDB.TOTAL_PAGES) {
                return;
            }

            int page_loop = MYPAGE + 2;

            boolean isFirst = false;
            if (MYPAGE == 1) {
                isFirst = true;
            } else if (MYPAGE > 1) {
                Button btnFirst = new Button(curActivity);
                btnFirst.setLayoutParams(lp);
                btnFirst.setTag(1);
                btnFirst.setText("<<");
                btnFirst.setHint("First Page");
                btnFirst.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                vwPager.addView(btnFirst);

                for (int page = MYPAGE - 1; page < MYPAGE; page++) {
                    if (page > 0) {
                        Button newButton = new Button(curActivity);
                        newButton.setLayoutParams(lp);
                        newButton.setTag(page);
                        newButton.setText(String.valueOf(page));
                        newButton.setHint("Page " + page);
                        newButton.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(newButton);
                    }
                }
            }

            @StyleRes int st_Style = za.co.melsania.standalonetill.R.style.buttonAccent;
            if (isFirst) {
                Button s_btnFirst = new Button(new ContextThemeWrapper(curActivity, st_Style), null, st_Style);
                s_btnFirst.setLayoutParams(lp);
                s_btnFirst.setTag(MYPAGE);
                s_btnFirst.setText(String.valueOf(MYPAGE));
                s_btnFirst.setHint("Page " + MYPAGE);
                vwPager.addView(s_btnFirst);

            } else if (MYPAGE == DOCDB.TOTAL_PAGES) {
                Button s_btnFirst = new Button(new ContextThemeWrapper(curActivity, st_Style), null, st_Style);
                s_btnFirst.setLayoutParams(lp);
                s_btnFirst.setTag(MYPAGE);
                s_btnFirst.setText(String.valueOf(MYPAGE));
                s_btnFirst.setHint("Page " + MYPAGE);
                vwPager.addView(s_btnFirst);
            } else {
                Button s_btnFirst = new Button(new ContextThemeWrapper(curActivity, st_Style), null, st_Style);
                s_btnFirst.setLayoutParams(lp);
                s_btnFirst.setTag(MYPAGE);
                s_btnFirst.setText(String.valueOf(MYPAGE));
                s_btnFirst.setHint("Page " + MYPAGE);
                vwPager.addView(s_btnFirst);
            }

            for (int page = (MYPAGE + 1); page < page_loop; page++) {
                if (page <= DOCDB.TOTAL_PAGES) {
                    Button newButton = new Button(curActivity);
                    newButton.setLayoutParams(lp);
                    newButton.setTag(page);
                    newButton.setText(String.valueOf(page));
                    newButton.setHint("Page " + page);
                    newButton.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(newButton);
                }
            }

            if (MYPAGE < DOCDB.TOTAL_PAGES) {
                Button btnLast = new Button(curActivity);
                btnLast.setLayoutParams(lp);
                btnLast.setTag(DOCDB.TOTAL_PAGES);
                btnLast.setText(">>");
                btnLast.setHint("Last Page");
                btnLast.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                vwPager.addView(btnLast);
            }
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + LIST.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Starts a load of the given page. The page is stored for swipe refresh, the filter map is
     * rebuilt, and the search runs on an io thread. The result is handled on the main thread,
     * where the pager, adapter, click handling and empty view are set up.
     */
    private void RefreshMethod(final int page) {
        this.last_page = page;
        // The WORD extra or the keyboard can leave query null, and every search expects text, so
        // null becomes "".
        if (query == null) query = "";
        params.clear();
        if (this.DOC_TYPE.equalsIgnoreCase("GRV")) {
            dlg.StatusView(true, "Loading Records...");
            params.put("Account", this.ACCOUNT);
            // The background callable gets a copy, so a later RefreshMethod clearing params cannot
            // change a search that is still running.
            final HashMap<String, String> loadParams = new HashMap<>(params);
            // A GRV search asks for type STKGRV with status "C" for the account from the extras.
            // It returns before the spinner filters are read.
            Observable<List<STKGRVHEAD>> stkgrvheadObservable = Observable.fromCallable(
                    () -> DOCDB.searchSTKGRVHEADs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                            new String[]{"STKGRV"}, new String[]{"C"}, query, loadParams, page, pagemax)
            );
            stkgrvheadObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<STKGRVHEAD>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull List<STKGRVHEAD> result) {
                            dlg.StatusView(false, "");
                            try {
                                ShowPagination_GRV(page, result);
                                objAdapter_GRV = new RecyclerSTKGRVAdapter(ACCDB, result, true);
                                listDoc.setAdapter(objAdapter_GRV);
                                objAdapter_GRV
                                        .setOnClickListner(new RecyclerSTKGRVAdapter.ClickListener() {
                                            @Override
                                            public void onItemClick(View v, int position) {
                                                // The captured result list is indexed directly, so
                                                // the position maps to the row on the page that
                                                // built this adapter.
                                                STKGRVHEAD mSTKGRVHEAD = result.get(position);
                                                if (mSTKGRVHEAD != null) {
                                                    try {
                                                        // The caller gets Status "0", the tapped GRV header
                                                        // under STKGRVHEAD and the DOC_TYPE, and this screen
                                                        // closes.
                                                        Intent outDoc = new Intent();
                                                        outDoc.putExtra("Status", "0");
                                                        outDoc.putExtra("STKGRVHEAD", mSTKGRVHEAD);
                                                        outDoc.putExtra("DOC_TYPE", DOC_TYPE);
                                                        setResult(RESULT_OK, outDoc);
                                                        curActivity.finish();

                                                    } catch (Exception ex) {
                                                        dlg.ErrorDialog(ex.getMessage());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onEditClick(View v, int position) {

                                            }

                                            @Override
                                            public void onUpdateClick(View v, int position, STKGRVHEAD data) {

                                            }

                                            @Override
                                            public void onDeleteClick(View v, int position) {

                                            }

                                            @Override
                                            public void onPrintClick(View v, int position) {

                                            }
                                        });

                                // Read after the result is shown: an empty page switches to the
                                // empty form, and a non-empty DBERROR left by the search is also
                                // shown as an error.
                                ShowRecords(!result.isEmpty());
                                if (!DOCDB.DBERROR.isEmpty()) {
                                    dlg.ErrorDialog(DOCDB.DBERROR);
                                }
                            } catch (Exception ex) {
                                ShowRecords(false);
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog(ex.getMessage());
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
            return;
        }

        // The warehouse and rep filters are added only for a non-empty code, so choosing "All"
        // (blank code) sends no filter at all.
        if (spWH.getSelectedItem() != null) {
            SYSWH mWH = (SYSWH) spWH.getSelectedItem();
            if (mWH != null && mWH.WH != null && !mWH.WH.isEmpty()) {
                params.put("WH", mWH.WH);
            }
        }
        if (spSalesRep.getSelectedItem() != null) {
            SysSalesRep mRep = (SysSalesRep) spSalesRep.getSelectedItem();
            if (mRep != null && mRep.RepCode != null && !mRep.RepCode.isEmpty()) {
                params.put("SalesRep", mRep.RepCode);
            }
        }

        dlg.StatusView(true, "Loading Records...");
        final HashMap<String, String> loadParams = new HashMap<>(params);
        Observable<List<DOCHeader>> objObservable = Observable.fromCallable(
                () -> {
                    List<DOCHeader> mList;
                    // The search depends on DOC_TYPE. PARK looks up parked headers with statuses A
                    // or O, FOR_RETURN is limited to ACCOUNT and types POSCSH/POSASL, ORDER_QUOT
                    // uses statuses 3 and 5 for the branch, and the default case uses types
                    // POSCSH/POSASL with no status filter.
                    switch (DOC_TYPE) {
                        case "PARK":
                            mList = DOCDB.searchParkDOCHeaders(GENESIS.CurrentProfile.CO,
                                    new String[]{"A", "O"},
                                    query,
                                    loadParams,
                                    page,
                                    pagemax);
                            break;

                        case "FOR_RETURN":
                            mList = DOCDB.searchDOCHeaders(GENESIS.CurrentProfile.CO,
                                    ACCOUNT,
                                    new String[]{"POSCSH", "POSASL"},
                                    new String[]{"O", "0"},
                                    query,
                                    loadParams,
                                    page,
                                    pagemax);
                            break;

                        case "ORDER_QUOT": {
                            mList = DOCDB.searchORDHeaders(GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH,
                                    new String[]{},
                                    new String[]{"3", "5"},
                                    query,
                                    loadParams,
                                    page,
                                    pagemax);
                        }
                        break;

                        // The status list starts with ORDER_STATUS_OPEN. With MULTIPLE_PICK on,
                        // "2", "3" and "5" are added without repeating it: "3" gives {3,2,5} and
                        // "4" gives {4,2,3,5}. With it off, "4" gives {2,4}. An empty
                        // ORDER_STATUS_OPEN leaves both the type and status arrays empty.
                        case "ORDER_PICK": {
                            String[] ActiveDocTypes = new String[]{};
                            String[] ActiveDocStatus = new String[]{};
                            if (!ORDER_STATUS_OPEN.isEmpty()) {
                                if (MULTIPLE_PICK) {
                                    if (ORDER_STATUS_OPEN.equalsIgnoreCase("2")) {
                                        ActiveDocStatus = new String[]{ORDER_STATUS_OPEN, "3", "5"};
                                    } else if (ORDER_STATUS_OPEN.equalsIgnoreCase("3")) {
                                        ActiveDocStatus = new String[]{ORDER_STATUS_OPEN, "2", "5"};
                                    } else if (ORDER_STATUS_OPEN.equalsIgnoreCase("5")) {
                                        ActiveDocStatus = new String[]{ORDER_STATUS_OPEN, "2", "3"};
                                    } else {
                                        ActiveDocStatus = new String[]{ORDER_STATUS_OPEN, "2", "3", "5"};
                                    }
                                } else {
                                    ActiveDocStatus = new String[]{"2", ORDER_STATUS_OPEN};
                                }
                                ActiveDocTypes = new String[]{"DEBSOR", "DEBQOT"};
                            }

                            // An empty map is passed here, so the warehouse and rep spinners do
                            // not filter ORDER_PICK results.
                            mList = DOCDB.searchORDHeaders(GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH,
                                    ActiveDocTypes,
                                    ActiveDocStatus,
                                    query,
                                    new HashMap<>(),
                                    page,
                                    pagemax);
                        }
                        break;

                        default: {
                            mList = DOCDB.searchDOCHeaders(GENESIS.CurrentProfile.CO,
                                    new String[]{"POSCSH", "POSASL"},
                                    new String[]{},
                                    query,
                                    loadParams,
                                    page,
                                    pagemax);
                        }
                        break;
                    }

                    return mList;
                }
        );

        objObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DOCHeader>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<DOCHeader> result) {
                        dlg.StatusView(false, "");
                        try {
                            ShowPagination(page, result);
                            // A new adapter is built for every page, and the session's VAT
                            // indicator is passed for display.
                            objAdapter = new RecyclerDOCHeadersAdapter(result, session.VATINDICATOR, true,false, false);
                            listDoc.setAdapter(objAdapter);
                            objAdapter
                                    .setOnClickListner(new RecyclerDOCHeadersAdapter.ClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {
                                            DOCHeader mDOCHeader = result.get(position);
                                            if (mDOCHeader != null) {
                                                try {
                                                    // The caller gets Status "0", the tapped DOCHeader
                                                    // under DOCHEADER and the DOC_TYPE, and this screen
                                                    // closes.
                                                    Intent outDoc = new Intent();
                                                    outDoc.putExtra("Status", "0");
                                                    outDoc.putExtra("DOCHEADER", mDOCHeader);
                                                    outDoc.putExtra("DOC_TYPE", DOC_TYPE);
                                                    setResult(RESULT_OK, outDoc);
                                                    curActivity.finish();

                                                } catch (Exception ex) {
                                                    dlg.ErrorDialog(ex.getMessage());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onEditClick(View v, int position) {

                                        }

                                        @Override
                                        public void onUpdateClick(View v, int position, DOCHeader data) {

                                        }

                                        @Override
                                        public void onDeleteClick(View v, int position) {

                                        }

                                        @Override
                                        public void onPrintClick(View v, int position) {

                                        }
                                    });

                            // An empty page switches to the empty form. Any DBERROR left by the
                            // search is shown after the rows, so partial results stay visible
                            // behind the dialog.
                            ShowRecords(!result.isEmpty());
                            if (!DOCDB.DBERROR.isEmpty()) {
                                dlg.ErrorDialog(DOCDB.DBERROR);
                            }
                        } catch (Exception ex) {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed search only clears the loading view and reports the message.
                        // The previous list and pager stay as they were.
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
