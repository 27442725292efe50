/*
 * Shows a paged, searchable list of VIP members read from the local accountDB, lets the user add
 * or edit a member in a dialog, and can import members, their point transactions, categories and
 * progress levels from the remote server into that local store. onCreateView binds the host
 * MyAppActivity, creates the dialog helper and both DB helpers, then wires the header, the empty
 * view and the main controls; the main setup loads the categories and calls RefreshMethod(1).
 * RefreshMethod queries on an RxJava io thread and rebuilds the adapter and pager buttons on the
 * main thread, and both the import and the member save end by calling it again. The fields query,
 * last_page, vipCategories and DEF_CASH_ACCOUNT are shared between these paths, and both DB
 * helpers are closed in onPause and again in onDestroy.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

import static za.co.melsania.genesissystems.control.Utils.Number_Map_String;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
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
import za.co.melsania.genesissystems.model.POSVIPProgress;
import za.co.melsania.genesissystems.model.POSVIPProgressSub;
import za.co.melsania.genesissystems.model.VIPCategory;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.VIPTxan;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerVIPMemberAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spVIPCatAdapter;

/**
 * Fragment for the VIP member screen; it needs a MyAppActivity host, because onCreateView casts
 * getActivity() to that type and every dialog goes through the host's dlg field.
 */
public class VipMembersFragment extends Fragment {

    /**
     * Host activity, assigned in onCreateView. The methods below call curActivity.dlg without null
     * checks, so they assume the view was created under a MyAppActivity.
     */
    private MyAppActivity curActivity;
    /**
     * Local store for members, transactions, categories and progress levels. After a member search
     * the pager reads its TOTAL_PAGES and PAGE_NUM fields, and RefreshMethod reads DBERROR.
     */
    accountDB myDB;
    /**
     * Second helper, used when saving a member to generate a new member number and to record an
     * app trigger.
     */
    hubDB mDB;

    private TextInputEditText edtWords;
    private RecyclerView listDoc;

    RecyclerVIPMemberAdapter objAdapter;
    private LinearLayout vwPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View EmptyView;
    private TextView MessageEmpty;
    TextView txtFooter;
    /**
     * Page most recently requested through RefreshMethod. Pull-to-refresh and the post-save
     * refresh reload this page rather than page 1, so the user keeps their place.
     */
    int last_page = 1;
    /**
     * Rows per page passed to searchVIPMembers; with 25 matches the search is split across pages 1
     * to 3.
     */
    final int page_max = 10;
    /**
     * Categories for the edit dialog's spinner. loadMain_Controls fills this list and inserts an
     * "N/A" entry with an empty code at index 0.
     */
    List<VIPCategory> vipCategories = new ArrayList<>();
    /**
     * query is the search text RefreshMethod applies. DEF_CASH_ACCOUNT is read from company
     * parameter 76 and passed to searchVIPMembers as the only element of its first string array.
     */
    String query = "", DEF_CASH_ACCOUNT="";

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires. onClick01 uses it to open AccountTxansActivity, and
     * this callback turns that activity's reply into a dialog or closes the host.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),

            new ActivityResultCallback<ActivityResult>() {

                @Override

                public void onActivityResult(ActivityResult result) {

                    // Only a RESULT_OK reply that carries an Intent is handled; a cancelled reply
                    // or one with no data is ignored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String TXAN="";
                            Bundle extras = data.getExtras();
                            String Code = "", Message = "";
                            // Code and Message start as empty strings, so a reply without extras
                            // reaches the switch with an empty code and matches no case.
                            if (extras != null) {
                                if (extras.containsKey("Text"))
                                    TXAN = extras.getString("Text");
                                if (extras.containsKey("Status"))
                                    Code = extras.getString("Status");
                                if (extras.containsKey("Message"))
                                    Message = extras.getString("Message");
                                // "MSG" is checked after "Message", so when both extras are
                                // present the MSG value is the one shown.
                                if (extras.containsKey("MSG"))
                                    Message = extras.getString("MSG");
                            }
                            // requireNonNull only throws when the Status extra exists but maps to
                            // null, because Code starts empty. trim lets a value such as " 0 "
                            // still match "0".
                            Code = Objects.requireNonNull(Code).trim();
                            switch (Code) {
                                // "XX" is passed outward: the fragment puts the same Status on its
                                // host activity's result and finishes the host, which closes this
                                // screen as well.
                                case "XX": {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("Status", "XX");
                                    resultIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, resultIntent);
                                    curActivity.finish();
                                }
                                break;
                                // "1" shows the message as an error and "0" as a success. An empty
                                // message shows no dialog, and any other code is ignored.
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty())
                                        curActivity.dlg.ErrorDialog(Message);
                                    break;
                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty())
                                        curActivity.dlg.SuccessDialog(Message);
                                    break;
                            }
                        }
                    }
                }
            });

    public VipMembersFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves the screen by popping the parent fragment manager's back stack; the header's power
     * button is wired to it.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * The header text is the activity title, which onCreateView sets to the vip_members string
     * before this runs, rendered as HTML.
     */
    void loadHeader_Controls(View mLayout) {

        final ImageView btnPower = mLayout.findViewById(R.id.btnPower);
        final TextView txtHeades = mLayout.findViewById(R.id.txtHeader);
        txtHeades.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v -> Out());
    }
    /**
     * Caches the empty-state view and its text view; ShowRecords sets that text and switches
     * between this view and the list.
     */
    void loadEmpty_Controls(View mLayout) {
        EmptyView = mLayout.findViewById(R.id.EmptyForm);
        MessageEmpty = mLayout.findViewById(R.id.txtEmpty);
    }

    /**
     * Must run after myDB is created, because it reads categories and starts the first load. Any
     * exception during setup is shown as a long toast, not through dlg.
     */
    void loadMain_Controls(View mLayout) {
        try {
            final ImageButton btnMenu = mLayout.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(v -> PageOptions());

            edtWords = mLayout.findViewById(R.id.edtWords);
            listDoc = mLayout.findViewById(R.id.lstEvents);
            swipeRefreshLayout = mLayout.findViewById(R.id.swiperefresh);

            vwPager = mLayout.findViewById(R.id.pagePager);
            txtFooter = mLayout.findViewById(R.id.txtFooter);

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The swipe spinner is cleared at once because RefreshMethod shows its own status
            // view. The reload uses last_page, so the user stays on the current page.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // On key-down of Enter, numpad Enter or Search, the trimmed text becomes the query and
            // the list restarts at page 1. Returning true consumes that key; any other key returns
            // false and is handled normally.
            edtWords.setOnKeyListener((v, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Puts back the last query when the view is recreated, since query belongs to the
            // fragment rather than the view.
            edtWords.setText(query);
            // Tapping the box opens the app's full on-screen keyboard. Its callback array holds
            // the code at index 0, a message at 1 and the entered text at 2, and code "0" means
            // the text was accepted.
            edtWords.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String Code = Utils.Number_Map_String(result, 0),
                                    Message = Utils.Number_Map_String(result, 1),
                                    Text = Utils.Number_Map_String(result, 2);
                            // Accepted text becomes the query as returned, without the trim the
                            // Enter path applies, and the list reloads from page 1.
                            if (Code.equalsIgnoreCase("0")) {
                                edtWords.setText(Text);
                                query = Text;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable E) {
                            curActivity.dlg.ErrorDialog(E.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            // Read once per view creation, before the first search uses it.
            DEF_CASH_ACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);
            // Loads the current company's categories; the extra arguments are passed as an empty
            // string and two zeros.
            vipCategories = myDB.searchVIPCategory(GENESIS.CurrentProfile.CO,"",0,0);
            // The placeholder entry has an empty code, so choosing it in the edit dialog saves an
            // empty VIPCatCode.
            vipCategories.add(0,new VIPCategory(GENESIS.CurrentProfile.CO,"","N/A"));
            // First load of page 1; focus then goes to the search box so typing or scanning can
            // start at once.
            RefreshMethod(1);
            edtWords.requestFocus();

        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the generic four-button task dialog with only the first two buttons visible: "New
     * Member" opens EditItem with null and "Import Members" runs actImportRecord. Each button
     * dismisses the menu before starting its action, so the dialogs don't stack.
     */
    protected void PageOptions() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            final TextView txtTitle = dialog.findViewById(R.id.title);
            final ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            final Button btnTaskOne, btnTaskTwo, btnTaskThree, btnTaskFour;

            btnTaskOne = dialog.findViewById(R.id.btn1);
            btnTaskTwo = dialog.findViewById(R.id.btn2);
            btnTaskThree = dialog.findViewById(R.id.btn3);
            btnTaskFour = dialog.findViewById(R.id.btn4);

            btnTaskOne.setVisibility(View.VISIBLE);
            btnTaskTwo.setVisibility(View.VISIBLE);
            // Buttons three and four exist in the shared layout but have no task on this screen,
            // so they are hidden.
            btnTaskThree.setVisibility(View.GONE);
            btnTaskFour.setVisibility(View.GONE);

            btnTaskOne.setText(Utils.fromHtml("New Member"));
            btnTaskTwo.setText(Utils.fromHtml("Import Members"));

            btnTaskOne.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btnTaskTwo.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);


            btnTaskOne.setOnClickListener(v -> {
                dialog.dismiss();
                EditItem(null);
            });
            btnTaskTwo.setOnClickListener(v -> {
                dialog.dismiss();
                actImportRecord();
            });

            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Runs a five-stage download on the io thread: members, transactions (recent rows plus summed
     * older totals), categories, progress levels and progress sub-levels. Each stage counts rows
     * on the server, fetches them in pages of 1000 with OFFSET/FETCH, and writes each accepted row
     * into accountDB. Failures add HTML lines to stringBuilder instead of stopping, so later
     * stages still run. The result array carries a code at index 0 and a message at 1 to onNext.
     */
    @SuppressLint("SetTextI18n")
    void actImportRecord() {
        try {
            // The status view is shown before the background work and hidden first thing in
            // onNext.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> _result = new SparseArray<>();
                try {
                    // Without a profile there is no CO or BRANCH to filter by or fill in, so the
                    // import stops with E-0006 before any network call.
                    if (GENESIS.CurrentProfile == null) {
                        _result.put(0, "E-0006");
                        _result.put(1, "Sorry, App is Not Registered!");
                        return _result;
                    }
                    // The current API_LICENSE_SKIP value is kept here, the global is set to "Y"
                    // for the server calls, and the kept value is written back after the last
                    // stage.
                    final String API_LICENSE_SKIP = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    // Upper-cased CO and BRANCH both filter the server rows and fill in blank CO
                    // and SourceBranch values on imported rows.
                    final String CO = GENESIS.CurrentProfile.CO.toUpperCase(), BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    // Number of days of transactions to copy row by row, taken from system setting
                    // 250.
                    int dayRange = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 250));
                    // Values of 2 or less are raised to 3: a setting of 1 gives 3 days, while a
                    // setting of 10 stays 10.
                    dayRange = (dayRange<=2) ?3:dayRange;
                    // Cut-off date dayRange days before now; with dayRange 3, a run on the 10th
                    // gives the 7th. Transactions from the cut-off on are copied one by one, and
                    // older ones are summed per member.
                    Date mDateReset = Utils.IncrementDay(new Date(), (dayRange * -1));

                    // Checked before any query; with no connection the import ends with E-0006.
                    if (!Utils.isNetworkConnected(curActivity)) {
                        _result.put(0, "E-0006");
                        _result.put(1, "Sorry, No Network Connection Found!");
                        return _result;
                    }

                    // Collects HTML error lines from every stage; if it is non-empty at the end,
                    // the result code becomes "X" and its text becomes the message.
                    StringBuilder stringBuilder = new StringBuilder();
                    String FILTER;

                    //Get Data
                    int TotalRecordCount = 0, TotalPages;
                    // With a blank CO or BRANCH the member query is unfiltered; otherwise it is
                    // limited to this company and source branch. "1=1" lets the extra conditions
                    // start with AND.
                    if (CO.isEmpty() || BRANCH.isEmpty())
                        FILTER = " WHERE 1=1 ";
                    else
                        FILTER = " WHERE 1=1  AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[SourceBranch]=" + Utils.QuotedStr(BRANCH) + " ";
                    // Count query that sizes the paging loop below.
                    JsonObject jsonResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                            "  FROM [POSVIPMembers] T0 WITH(NOLOCK)" + FILTER, "T");
                    if (jsonResult != null) {
                        // A response is a JSON object with CODE, MESSAGE and RESULT. CODE "0"
                        // means success, and RESULT is then an array of row objects.
                        if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                final int JTopSize = jTop_Array.size();
                                // COUNT returns one row, so TOT from that row becomes
                                // TotalRecordCount; if several rows arrived, the last one's TOT
                                // would be kept.
                                for (int J = 0; J < JTopSize; J++) {
                                    final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                    if (jItem != null) {
                                        TotalRecordCount = Utils.JSON_Int(jItem, "TOT");
                                    }
                                }
                            }
                        } else
                            stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else
                        stringBuilder.append("Failed to count VIP Members!<br/>");
                    // Pages are the count divided by 1000, rounded up: 2350 members give 3 pages
                    // and 0 members give 0 pages, so the loop does not run. A failed count leaves
                    // TotalRecordCount at its initial 0 here.
                    TotalPages = (int) Math.ceil(TotalRecordCount / ((double) 1000));
                    for (int mPage = 1; mPage <= TotalPages; mPage++) {
                        // ORDER BY RECID keeps page boundaries consistent between requests. The
                        // offset is computed by SQL as (mPage-1)*1000, so page 3 skips 2000 rows
                        // and returns the next 1000.
                        jsonResult = GENESIS.connection.GetSQLResultJson("SELECT " +
                                "   T0.[RECID], " +
                                "T0.[CO], " +
                                "T0.[VIPNO], " +
                                "T0.[SOURCEBRANCH], " +
                                "T0.[VIPCARDNO], " +
                                "T0.[NAME], " +
                                "T0.[TITLE], " +
                                "T0.[ADDRESS1], " +
                                "T0.[ADDRESS2], " +
                                "T0.[ADDRESS3], " +
                                "T0.[ADDRESS4], " +
                                "T0.[POSTCODE], " +
                                "T0.[CELLNO], " +
                                "T0.[TELEPHONE], " +
                                "T0.[EMAIL], " +
                                "T0.[DATEJOINED], " +
                                "T0.[BIRTHDATE], " +
                                "T0.[IDNO], " +
                                "T0.[GENDER], " +
                                "T0.[STATUS], " +
                                "T0.[VIPPACKCODE], " +
                                "T0.[VIPGRADECODE], " +
                                "T0.[VENDORCARDNO], " +
                                "T0.[DEBACCOUNT], " +
                                "T0.[DTODATE], " +
                                "T0.[DTOTIME], " +
                                "T0.[DTOUSER], " +
                                "T0.[DTOMACID], " +
                                "T0.[AREA], " +
                                "T0.[SUBURB], " +
                                "T0.[MEMBERPSWD]   FROM [POSVIPMembers] T0 WITH(NOLOCK)" + FILTER + " ORDER BY T0.[RECID] " +
                                " OFFSET (" + mPage + "-1)*" + 1000 + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;", "T");
                        // A null page response adds no message; a response whose CODE is not "0"
                        // adds the server's MESSAGE.
                        if (jsonResult != null) {
                            if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                if (jsonResult.get("RESULT") instanceof JsonArray) {
                                    final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                    final int JTopSize = jTop_Array.size();
                                    for (int J = 0; J < JTopSize; J++) {
                                        final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                        if (jItem != null) {
                                            final VIPMember OBJ = JSONObjectConvert.JSON2VIPMEMBER(jItem);
                                            // Rows whose VIPNo is 0 or less are not saved.
                                            if(OBJ.VIPNo>0){
                                                // A row with a blank CO takes this device's CO and
                                                // BRANCH before it is saved.
                                                if (OBJ.CO.isEmpty()) {
                                                    OBJ.CO = CO;
                                                    OBJ.SourceBranch =BRANCH;
                                                }
                                                // A false return from updateVIPMember adds the
                                                // member's name and number, in bold, to the error
                                                // list.
                                                if (!myDB.updateVIPMember(OBJ))
                                                    stringBuilder.append("Failed Local Save <strong>").append(OBJ.Name).append("(").append(OBJ.VIPNo).append(")").append("</strong>!<br/>");
                                            }
                                        }
                                    }
                                }
                            } else
                                stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                        }
                    }

                    //Get Data
                    myDB.deleteVIPTxan_OldTXAN(CO,BRANCH, mDateReset);
                    // Keeps server transactions dated on or after the cut-off. The date is
                    // formatted with GENESIS.dateFormat, so it must match the format the server
                    // compares TranDate against.
                    String WHERE_CLAUSE = " AND T0.[TranDate]>=" + Utils.QuotedStr(GENESIS.dateFormat.format(mDateReset))+" ";
                    // Builds a common table expression ACC_TXAN from three UNION ALL parts. Recent
                    // transactions get LINE ''; one 'CREDIT' row and one 'DEBIT' row per company,
                    // branch and member carry the points summed from before the cut-off. Each part
                    // keeps only transactions whose member row exists with a status other than
                    // 'X', and ISNULL makes a NULL status count as not 'X'.
                    FILTER = " WITH ACC_TXAN AS ( (" +
                            " SELECT '' AS [LINE],T0.[CO], T0.[VIPNO], T0.[TRANDATE], T0.[TXTP], T0.[DETAILS], T0.[DOCNO], T0.[REFERENCE], T0.[DRCR], T0.[POINTS], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[SOURCEBRANCH]" +
                            " FROM [POSVIPTxan] T0 WITH(NOLOCK) " +
                            " WHERE EXISTS (SELECT 1 FROM [POSVIPMembers] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[VIPNO]=T0.[VIPNO] AND ISNULL(S0.[STATUS],'')<> 'X') "+ WHERE_CLAUSE;
                    // The company and branch filter is added only when both values are non-empty,
                    // the same rule the member stage uses.
                    if (!CO.isEmpty() && !BRANCH.isEmpty())
                        FILTER += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[SourceBranch]=" + Utils.QuotedStr(BRANCH) + " ";
                    FILTER += ") ";

                    FILTER += "UNION ALL";

                    // Older credits collapse into one row per member: credits of 50 and 30 before
                    // the cut-off give one row with POINTS 80, DRCR 'C', DOCNO 'OLD', DETAILS 'OLD
                    // CREDIT' and the latest TRANDATE among them.
                    FILTER += "(" +
                            "SELECT 'CREDIT' AS [LINE],T0.[CO], T0.[VIPNO], MAX(T0.[TRANDATE]) AS [TRANDATE], '' AS [TXTP], 'OLD CREDIT' AS [DETAILS], " +
                            "'OLD' AS [DOCNO], '' AS [REFERENCE], 'C' AS [DRCR], " +
                            "SUM(T0.[POINTS]) AS [POINTS], " +
                            "MAX(T0.[DTODATE]) AS [DTODATE], " +
                            "MAX(T0.[DTOTIME]) AS [DTOTIME] , '' AS [DTOUSER]," +
                            " '' AS [DTOMACID], T0.[SOURCEBRANCH] " +
                            " FROM [POSVIPTxan] T0 WITH(NOLOCK) " +
                            " WHERE EXISTS (SELECT 1 FROM [POSVIPMembers] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[VIPNO]=T0.[VIPNO] AND ISNULL(S0.[STATUS],'')<> 'X') " +
                            " AND T0.[DRCR]='C' AND " +
                            " T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(mDateReset))+" ";
                    // Same company and branch filter for the credit aggregate.
                    if (!CO.isEmpty() && !BRANCH.isEmpty())
                        FILTER += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[SourceBranch]=" + Utils.QuotedStr(BRANCH) + " ";
                    FILTER += " GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[VIPNO] " +
                            ") ";

                    FILTER += "UNION ALL";

                    // Older debits collapse the same way into a 'DEBIT' row with DRCR 'D' and
                    // DETAILS 'OLD DEBIT'.
                    FILTER += "(" +
                            "SELECT 'DEBIT' AS [LINE],T0.[CO], T0.[VIPNO], MAX(T0.[TRANDATE]) AS [TRANDATE], '' AS [TXTP], 'OLD DEBIT' AS [DETAILS], " +
                            "'OLD' AS [DOCNO], '' AS [REFERENCE], 'D' AS [DRCR], " +
                            "SUM(T0.[POINTS]) AS [POINTS], " +
                            "MAX(T0.[DTODATE]) AS [DTODATE], " +
                            "MAX(T0.[DTOTIME]) AS [DTOTIME] , '' AS [DTOUSER]," +
                            " '' AS [DTOMACID], T0.[SOURCEBRANCH]  " +
                            " FROM [POSVIPTxan] T0 WITH(NOLOCK) " +
                            " WHERE EXISTS (SELECT 1 FROM [POSVIPMembers] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[VIPNO]=T0.[VIPNO] AND ISNULL(S0.[STATUS],'')<> 'X') " +
                            " AND T0.[DRCR]='D' AND " +
                            " T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(mDateReset))+" ";
                    // Same company and branch filter for the debit aggregate.
                    if (!CO.isEmpty() && !BRANCH.isEmpty())
                        FILTER += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[SourceBranch]=" + Utils.QuotedStr(BRANCH) + " ";
                    FILTER += "" +
                            " GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[VIPNO] " +
                            ") ";
                    // Closes the bracket opened after "ACC_TXAN AS". A table expression lasts for
                    // one statement only, so this whole prefix is sent ahead of both the count and
                    // every page query.
                    FILTER += ")" ;
                    // Counts the combined rows of all three parts, so the paging covers the
                    // aggregate rows as well as the recent ones.
                    jsonResult = GENESIS.connection.GetSQLResultJsonBody(FILTER + " SELECT COUNT(1) AS 'TOT' " +
                            "  FROM [ACC_TXAN] Z0 WITH(NOLOCK)", "T");
                    if (jsonResult != null) {
                        if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                final int JTopSize = jTop_Array.size();
                                for (int J = 0; J < JTopSize; J++) {
                                    final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                    if (jItem != null) {
                                        TotalRecordCount = Utils.JSON_Int(jItem, "TOT");
                                    }
                                }
                            }
                        } else
                            stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else
                        stringBuilder.append("Failed to count VIP Transactions!<br/>");
                    // Same rounding up as the member stage: 1001 combined rows give 2 pages.
                    TotalPages = (int) Math.ceil(TotalRecordCount / ((double) 1000));
                    for (int mPage = 1; mPage <= TotalPages; mPage++) {
                        // Progress text per page, e.g. "[2/5]" while the second of five pages is
                        // fetched.
                        curActivity.dlg.StatusView(true, "Importing <strong>VIP Transactions [" + mPage + "/" + TotalPages + "]</strong>...");
                        // Rows come newest first by TRANDATE, then DTODATE and DTOTIME, and each
                        // call returns the next block of up to 1000.
                        jsonResult = GENESIS.connection.GetSQLResultJsonBody(FILTER + " SELECT " +
                                "   Z0.[LINE],Z0.[CO], Z0.[VIPNO], Z0.[TRANDATE], Z0.[TXTP], Z0.[DETAILS], Z0.[DOCNO]" +
                                ", Z0.[REFERENCE], Z0.[DRCR], Z0.[POINTS], Z0.[DTODATE], Z0.[DTOTIME], Z0.[DTOUSER]" +
                                ", Z0.[DTOMACID], Z0.[SOURCEBRANCH]   " +
                                "FROM [ACC_TXAN] Z0 WITH(NOLOCK)" + " " +
                                "ORDER BY Z0.[TRANDATE] DESC,Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC " +
                                " OFFSET (" + mPage + "-1)*" + "1000" + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;", "T");
                        if (jsonResult != null) {
                            if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                if (jsonResult.get("RESULT") instanceof JsonArray) {
                                    final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                    final int JTopSize = jTop_Array.size();
                                    for (int J = 0; J < JTopSize; J++) {
                                        final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                        if (jItem != null) {
                                            // LINE tells the row types apart: empty for a recent
                                            // transaction, 'CREDIT' or 'DEBIT' for a summed older
                                            // total.
                                            String LINE =  Utils.JSON_String(jItem, "LINE");
                                            final VIPTxan OBJ = JSONObjectConvert.JSON2VIPTXAN(jItem);
                                            if(OBJ.VIPNo>0){
                                                if (OBJ.CO.isEmpty()) {
                                                    OBJ.CO = CO;
                                                    OBJ.SourceBranch = BRANCH;
                                                }
                                                // OldTxan is "N" for a transaction copied as is and
                                                // "Y" for a summed older row.
                                                OBJ.OldTxan = LINE.isEmpty()?"N":"Y";
                                                // Failures are reported by the row's RecID and
                                                // member number.
                                                if (!myDB.updateVIPTxan(OBJ))
                                                    stringBuilder.append("Failed Local Save <strong>").append(OBJ.RecID).append("(").append(OBJ.VIPNo).append(")").append("</strong>!<br/>");
                                            }
                                        }
                                    }
                                }
                            } else
                                stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                        }
                    }

                    //Get Data
                    FILTER = " WHERE 1=1  AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHVIPCO) + " ";
                    // Categories, progress levels and sub-levels use a filter on
                    // GENESIS.SHARE_BRANCH.SHVIPCO, set just above, instead of the profile's CO,
                    // with no branch condition.
                    jsonResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                            "  FROM [POSVIPCategory] T0 WITH(NOLOCK)" + FILTER, "T");
                    if (jsonResult != null) {
                        if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                final int JTopSize = jTop_Array.size();
                                for (int J = 0; J < JTopSize; J++) {
                                    final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                    if (jItem != null) {
                                        TotalRecordCount = Utils.JSON_Int(jItem, "TOT");
                                    }
                                }
                            }
                        } else
                            stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else
                        stringBuilder.append("Failed to count VIP Categories!<br/>");
                    // Same page sizing as before, applied to the category count.
                    TotalPages = (int) Math.ceil(TotalRecordCount / ((double) 1000));
                    for (int mPage = 1; mPage <= TotalPages; mPage++) {
                        jsonResult = GENESIS.connection.GetSQLResultJson("SELECT " +
                                "   T0.[RECID], " +
                                "T0.[CO], " +
                                "T0.[VIPCATCODE], " +
                                "T0.[DESCRIPTION], " +
                                "T0.[DTODATE], " +
                                "T0.[DTOTIME], " +
                                "T0.[DTOUSER], " +
                                "T0.[DTOMACID]   FROM [POSVIPCategory] T0 WITH(NOLOCK)" + FILTER + " ORDER BY T0.[RECID] " +
                                " OFFSET (" + mPage + "-1)*" + 1000 + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;", "T");
                        if (jsonResult != null) {
                            if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                if (jsonResult.get("RESULT") instanceof JsonArray) {
                                    final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                    final int JTopSize = jTop_Array.size();
                                    for (int J = 0; J < JTopSize; J++) {
                                        final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                        if (jItem != null) {
                                            final VIPCategory OBJ = JSONObjectConvert.JSON2VIPCAT(jItem);
                                            // Rows with an empty VIPCatCode are not saved; a blank
                                            // CO is filled with the profile CO, since categories
                                            // carry no branch.
                                            if(!OBJ.VIPCatCode.isEmpty()){
                                                if (OBJ.CO.isEmpty()) {
                                                    OBJ.CO = CO;
                                                }
                                                if (!myDB.updateVIPCategory(OBJ))
                                                    stringBuilder.append("Failed Local Save <strong>").append(OBJ.Description).append("(").append(OBJ.VIPCatCode).append(")").append("</strong>!<br/>");
                                            }
                                        }
                                    }
                                }
                            } else
                                stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                        }
                    }


                    //Get Data
                    FILTER = " WHERE 1=1  AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHVIPCO) + " ";
                    // Progress levels use the same SHVIPCO filter as categories.
                    jsonResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                            "  FROM [POSVIPProgress] T0 WITH(NOLOCK)" + FILTER, "T");
                    if (jsonResult != null) {
                        if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                final int JTopSize = jTop_Array.size();
                                for (int J = 0; J < JTopSize; J++) {
                                    final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                    if (jItem != null) {
                                        TotalRecordCount = Utils.JSON_Int(jItem, "TOT");
                                    }
                                }
                            }
                        } else
                            stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else
                        stringBuilder.append("Failed to count VIP Progress Levels!<br/>");
                    // Pages for progress levels, rounded up from the count.
                    TotalPages = (int) Math.ceil(TotalRecordCount / ((double) 1000));
                    for (int mPage = 1; mPage <= TotalPages; mPage++) {
                        jsonResult = GENESIS.connection.GetSQLResultJson("SELECT " +
                                "   T0.[RECID], " +
                                "T0.[CO], " +
                                "T0.[SEQNO]," +
                                "T0.[CODE]," +
                                "T0.[LEVEL]," +
                                "T0.[MAXLEVEL], " +
                                "T0.[DESCRIPTION], " +
                                "T0.[DTODATE], " +
                                "T0.[DTOTIME], " +
                                "T0.[DTOUSER], " +
                                "T0.[DTOMACID]   FROM [POSVIPProgress] T0 WITH(NOLOCK)" + FILTER + " ORDER BY T0.[RECID] " +
                                " OFFSET (" + mPage + "-1)*" + 1000 + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;", "T");
                        if (jsonResult != null) {
                            if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                if (jsonResult.get("RESULT") instanceof JsonArray) {
                                    final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                    final int JTopSize = jTop_Array.size();
                                    for (int J = 0; J < JTopSize; J++) {
                                        final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                        if (jItem != null) {
                                            final POSVIPProgress OBJ = JSONObjectConvert.JSON2VIPPROGRESSLEVEL(jItem);
                                            // Rows with an empty Code are not saved, and a blank
                                            // CO takes the profile CO.
                                            if(!OBJ.Code.isEmpty()){
                                                if (OBJ.CO.isEmpty()) {
                                                    OBJ.CO = CO;
                                                }
                                                if (!myDB.updatePOSVIPProgress(OBJ))
                                                    stringBuilder.append("Failed Local Save <strong>").append(OBJ.Description).append("(").append(OBJ.Code).append(")").append("</strong>!<br/>");
                                            }
                                        }
                                    }
                                }
                            } else
                                stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                        }
                    }

                    //Get Data
                    FILTER = " WHERE 1=1  AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHVIPCO) + " ";
                    // Progress sub-levels use the same SHVIPCO filter.
                    jsonResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                            "  FROM [POSVIPProgressSub] T0 WITH(NOLOCK)" + FILTER, "T");
                    if (jsonResult != null) {
                        if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                final int JTopSize = jTop_Array.size();
                                for (int J = 0; J < JTopSize; J++) {
                                    final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                    if (jItem != null) {
                                        TotalRecordCount = Utils.JSON_Int(jItem, "TOT");
                                    }
                                }
                            }
                        } else
                            stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else
                        stringBuilder.append("Failed to count VIP Progress Sub Levels!<br/>");
                    // Pages for sub-levels, rounded up from the count.
                    TotalPages = (int) Math.ceil(TotalRecordCount / ((double) 1000));
                    for (int mPage = 1; mPage <= TotalPages; mPage++) {
                        jsonResult = GENESIS.connection.GetSQLResultJson("SELECT " +
                                "   T0.[RECID], " +
                                "T0.[CO], " +
                                "T0.[CODE], " +
                                "T0.[DESCRIPTION], " +
                                "T0.[SUBCODE], " +
                                "T0.[LEVEL], " +
                                "T0.[DTODATE], " +
                                "T0.[DTOTIME], " +
                                "T0.[DTOUSER], " +
                                "T0.[DTOMACID] " +
                                "  FROM [POSVIPProgressSub] T0 WITH(NOLOCK)" + FILTER + " ORDER BY T0.[RECID] " +
                                " OFFSET (" + mPage + "-1)*" + 1000 + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;", "T");
                        if (jsonResult != null) {
                            if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                if (jsonResult.get("RESULT") instanceof JsonArray) {
                                    final JsonArray jTop_Array = jsonResult.getAsJsonArray("RESULT");
                                    final int JTopSize = jTop_Array.size();
                                    for (int J = 0; J < JTopSize; J++) {
                                        final JsonObject jItem =  jTop_Array.get(J).getAsJsonObject();
                                        if (jItem != null) {
                                            final POSVIPProgressSub OBJ = JSONObjectConvert.JSON2VIPPROGRESSSUB(jItem);
                                            // Same rule as the levels: an empty Code is not saved,
                                            // and a blank CO takes the profile CO.
                                            if(!OBJ.Code.isEmpty()){
                                                if (OBJ.CO.isEmpty()) {
                                                    OBJ.CO = CO;
                                                }
                                                if (!myDB.updatePOSVIPProgressSub(OBJ))
                                                    stringBuilder.append("Failed Local Save <strong>").append(OBJ.Description).append("(").append(OBJ.Code).append(")").append("</strong>!<br/>");
                                            }
                                        }
                                    }
                                }
                            } else
                                stringBuilder.append(Utils.JSON_String(jsonResult, "MESSAGE"));
                        }
                    }

                    // Writes back the API_LICENSE_SKIP value saved at the start of the import.
                    GENESIS.API_LICENSE_SKIP = API_LICENSE_SKIP;


                    // Any collected message turns the result into code "X" with the whole HTML
                    // list as its message; otherwise the result is "0" and "Done".
                    if (!stringBuilder.toString().isEmpty()) {
                        _result.put(0, "X");//CODE
                        _result.put(1, stringBuilder.toString());//Message
                    } else {
                        _result.put(0, "0");//CODE
                        _result.put(1, "Done");//Message
                    }
                } catch (Exception ex) {
                    // An exception in any stage ends the import with E-0006 and its message, and
                    // index 2 is set to an empty string.
                    ex.fillInStackTrace();
                    _result.put(0, "E-0006");//CODE
                    _result.put(1, ex.getMessage());//Message
                    _result.put(2, "");//TRC
                }
                return _result;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SparseArray<String> stringStringSparseArray) {
                    try {
                        // Clears the status view shown when the import started.
                        curActivity.dlg.StatusView(false, "");
                        String Code = Utils.Number_Map_String(stringStringSparseArray, 0);
                        String Message = Utils.Number_Map_String(stringStringSparseArray, 1);
                        // An empty code shows an error. "0" shows a success dialog, and the list
                        // reloads from page 1 when it closes. "X" or "E-0006" shows the message as
                        // an error without reloading.
                        if (Code.isEmpty())
                            curActivity.dlg.ErrorDialog(Message);
                        else if (Code.equalsIgnoreCase("0")) {
                            curActivity.dlg.SuccessDialog(Message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    // Reloading page 1 after the success dialog closes makes the
                                    // list show the members just imported.
                                    RefreshMethod(1);
                                }

                                @Override
                                public void onError(Throwable E) {
                                    // A failure while closing the success dialog still reloads
                                    // page 1.
                                    RefreshMethod(1);
                                }
                            });
                        } else
                            curActivity.dlg.ErrorDialog(Message);
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The callable turns its own exceptions into a result array, so this handles
                    // failures of the stream itself.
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
     * Sets the empty-state text from the vip_member string as "No <vip_member> Found!!" on each
     * call, then shows either the list or the empty view.
     */
    private void ShowRecords(boolean visible) {
        String emptyMessage = "No "+ getString(za.co.melsania.standalonetill.R.string.vip_member) +" Found!!";
        MessageEmpty.setText(Utils.fromHtml(emptyMessage));
        if(visible) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer shows "PAGE_NUM/TOTAL_PAGES" from myDB, or "Records n" when TOTAL_PAGES is 0. The
     * pager shows "<<" and the previous page when past page 1, the current page in accent style
     * with no click handler, the next page if there is one, and ">>" when not on the last page.
     * With 5 pages: page 3 gives <<, 2, 3, 4, >>; page 1 gives 1, 2, >>; page 5 gives <<, 4, 5.
     */
    private void ShowPagination(final int currentPage, List<VIPMember> dataList) {
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>"+ myDB.PAGE_NUM +"/"+ myDB.TOTAL_PAGES +"</b>"));
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>"+dataList.size()+"</b>"));
        }
        // Old buttons are removed before any early return, so a single-page result shows an empty
        // pager.
        vwPager.removeAllViews();
        Button button;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);

        // A TOTAL_PAGES of 0 leaves the pager empty and only the record count in the footer.
        if (myDB.TOTAL_PAGES > 0) {
            // One page, or a current page past the last, draws no buttons.
            if (myDB.TOTAL_PAGES == 1 || (currentPage > myDB.TOTAL_PAGES)) {
                return;
            }
            // pageLessOne is an exclusive upper bound two past the current page, so the forward
            // loop adds at most one page.
            final int viewWidth = 2;
            boolean hasCurrent = false;
            int pageLessOne = currentPage + viewWidth;

            // Past page 1 a "<<" button to page 1 is added, so on page 2 both "<<" and "1" lead to
            // page 1.
            if (currentPage > 1) {
                button = new Button(curActivity);
                button.setLayoutParams(params);
                button.setTag(1);
                button.setText("<<");
                button.setHint("First Page");
                // The tag stores the target page, and the listener reads it back as an Integer to
                // call RefreshMethod.
                button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                vwPager.addView(button);
                // This loop runs once, for currentPage - 1.
                for (int page = currentPage - 1; page < currentPage; page++) {
                    // Guards against page numbers of zero or less.
                    if (page <= 0) continue;
                    button = new Button(curActivity);
                    button.setLayoutParams(params);
                    button.setTag(page);
                    button.setText(String.valueOf(page));
                    button.setHint("Page "+page);
                    button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(button);

                }
            }else {
                // hasCurrent is set only on page 1, where no earlier buttons exist.
                hasCurrent = true;
            }

            // The current page button is built through a ContextThemeWrapper and the buttonAccent
            // style so it stands out. It has no click listener, so tapping it does nothing. Every
            // branch below creates this same accented button.
            if(hasCurrent){
                button=new Button(new ContextThemeWrapper(curActivity,
                        za.co.melsania.standalonetill.R.style.buttonAccent), null,
                        za.co.melsania.standalonetill.R.style.buttonAccent);
                button.setLayoutParams(params);
                button.setTag(currentPage);
                button.setText(String.valueOf(currentPage));
                button.setHint("Page "+currentPage);
                vwPager.addView(button);
            }else {
                if(currentPage==myDB.TOTAL_PAGES){
                    button=new Button(new ContextThemeWrapper(curActivity,
                            za.co.melsania.standalonetill.R.style.buttonAccent), null,
                            za.co.melsania.standalonetill.R.style.buttonAccent);
                    button.setLayoutParams(params);
                    button.setTag(currentPage);
                    button.setText(String.valueOf(currentPage));
                    button.setHint("Page "+currentPage);
                    vwPager.addView(button);
                }else {
                    button=new Button(new ContextThemeWrapper(curActivity,
                            za.co.melsania.standalonetill.R.style.buttonAccent), null,
                            za.co.melsania.standalonetill.R.style.buttonAccent);
                    button.setLayoutParams(params);
                    button.setTag(currentPage);
                    button.setText(String.valueOf(currentPage));
                    button.setHint("Page "+currentPage);
                    vwPager.addView(button);
                }
            }

            // At most one following page is added, and a page past TOTAL_PAGES is skipped.
            for (int page = currentPage+1; page < pageLessOne; page++) {
                if (page > myDB.TOTAL_PAGES) continue;
                button = new Button(curActivity);
                button.setLayoutParams(params);
                button.setTag(page);
                button.setText(String.valueOf(page));
                button.setHint("Page "+page);
                button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                vwPager.addView(button);
            }

            // ">>" jumps to TOTAL_PAGES and appears only when the current page is before the last.
            if(currentPage<myDB.TOTAL_PAGES) {
                button = new Button(curActivity);
                button.setLayoutParams(params);
                button.setTag(myDB.TOTAL_PAGES);
                button.setText(">>");
                button.setHint("Last Page");
                button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                vwPager.addView(button);
            }
        }
    }

    /**
     * Closes the accountDB and hubDB helpers. It is called from onPause and onDestroy, and a
     * failure to close is swallowed so teardown carries on.
     */
    void CloseAllDB(){
        try {
            // myDB is null when onCreateView ran without a MyAppActivity host.
            if(myDB!=null) myDB.close();
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        try {
            // Closed in its own try block, so a failure closing myDB does not stop mDB from
            // closing.
            if(mDB!=null) mDB.close();
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Loads one page of members matching query on the io thread, then on the main thread draws the
     * pager, builds a new adapter bound to that page's list and shows either the list or the empty
     * view.
     */
    private void RefreshMethod(final int page) {
        // Stored before the search starts, so pull-to-refresh and the post-save refresh go back to
        // this page even if the search fails.
        last_page = page;
        // A null query becomes empty before it is passed to the search.
        if (query==null) {
            query = "";
        }
        // The status view stays until onNext clears it.
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            final List<VIPMember> dataList = new ArrayList<>();
            try {
                // The search uses the profile's CO and BRANCH, DEF_CASH_ACCOUNT in the first
                // array, an empty second array, the query, the page and page_max. An exception
                // here returns an empty list, so the empty view appears.
                return myDB.searchVIPMembers(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,new String[]{DEF_CASH_ACCOUNT},new String[]{}, query, page, page_max);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return dataList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<VIPMember>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<VIPMember> dataList) {
                // Hidden before the UI update, so a later error dialog is not covered by the
                // status view.
                curActivity.dlg.StatusView(false, "");
                try {
                    // The pager reads myDB.TOTAL_PAGES and PAGE_NUM as they stand after the
                    // search, so it is drawn from the same call as dataList.
                    ShowPagination(page, dataList);
                    // A new adapter per load; the position passed to the click handlers indexes
                    // this load's dataList.
                    objAdapter = new RecyclerVIPMemberAdapter(myDB, true, dataList);
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListener(new RecyclerVIPMemberAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {

                        }

                        @Override
                        public void onItemLongClick(View v, int position) {

                        }

                        @Override
                        public void onDeleteClick(View v, int position) {

                        }

                        @Override
                        public void onEditClick(View v, int position) {
                            // The row is looked up in the list of this load, the same list the
                            // adapter shows.
                            final VIPMember parcel = dataList.get(position);
                            if (parcel != null) {
                                try {
                                    EditItem(parcel);
                                } catch (Exception ex) {
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onClick01(View v, VIPMember item) {
                            if (item != null) {
                                try {
                                    // Opens the member's transactions screen with the member as
                                    // the "VIPMEMBER" extra. The reply goes to the launchActivity
                                    // callback, which can close the host when the Status is "XX".
                                    Intent mLaunch = new Intent(curActivity, AccountTxansActivity.class);
                                    // putExtra accepts the member directly, so VIPMember is a
                                    // Parcelable or Serializable type.
                                    mLaunch.putExtra("VIPMEMBER", item);
                                    launchActivity.launch(mLaunch);
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onClick02(View v, VIPMember item) {

                        }

                        @Override
                        public void onClick03(View v, VIPMember item) {

                        }
                    });
                    // An empty page shows the empty-state view instead of the list.
                    ShowRecords(!dataList.isEmpty());
                    // DBERROR is checked after the list is drawn, so a database message appears
                    // even when some rows were returned.
                    if (!myDB.DBERROR.isEmpty())
                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                } catch (Exception e) {
                    // If drawing the page throws, the list is hidden and the exception message is
                    // shown.
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors of the stream itself leave the status view shown, since only onNext
                // clears it.
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Opens a full-width dialog to create a member (OBJ null) or edit one. Text fields open the
     * app keyboard or a date picker on tap and take the result when the code is "0". Save
     * validates, assigns a member number when needed, then on the io thread checks the cell number
     * and writes the member. On success it refreshes the list and closes the dialog.
     */
    @SuppressLint("SetTextI18n")
    void EditItem(final VIPMember OBJ) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_vipmember);

            final TextView txtTitle = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            final ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            final Button btnSave = dialog.findViewById(za.co.melsania.standalonetill.R.id.button);

            // The member number is typed only for a new member; edit mode locks it.
            final TextInputEditText txtVIPNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtVIPNo);
            txtVIPNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtVIPNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            // Index 2 holds the entered text, written back to the field when the
                            // code is "0".
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtVIPNo.setText(mTransType);
                                txtVIPNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtCellNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtCellNo);
            final TextInputEditText txtName = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtName);
            txtName.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtName.setText(mTransType);
                                txtName.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            txtCellNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCellNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtCellNo.setText(mTransType);
                                txtCellNo.requestFocus();
                                // For a new member, accepting the cell number opens the name
                                // keyboard next. Together with the cell keyboard that opens when
                                // the dialog is shown, this moves the user through the two
                                // required fields in order.
                                if(OBJ==null) {
                                    txtName.performClick();
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtDOB = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtDOB);
            txtDOB.setOnClickListener(v -> {
                try {
                    // The current text is parsed as yyyy/MM/dd; when String2Date gives null, the
                    // picker starts at today.
                    Date dob = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(txtDOB.getText()).toString());
                    if (dob == null)
                        dob = new Date();
                    // The field's hint text and the start date are passed to the app's date
                    // picker.
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(txtDOB.getHint()).toString(), "", dob, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                // The date text is stored exactly as the picker returns it.
                                txtDOB.setText(mTransType);
                                txtDOB.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtDateJoined = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtDateJoined);
            txtDateJoined.setOnClickListener(v -> {
                try {
                    // Same parsing as the birth date: unreadable or empty text starts the picker
                    // at today.
                    Date mDate = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(txtDateJoined.getText()).toString());
                    if (mDate == null)
                        mDate = new Date();
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(txtDateJoined.getHint()).toString(), "", mDate, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtDateJoined.setText(mTransType);
                                txtDateJoined.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtVIPCardNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtVIPCardNo);
            txtVIPCardNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtVIPCardNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtVIPCardNo.setText(mTransType);
                                txtVIPCardNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtVendorCardNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtVendorCardNo);
            txtVendorCardNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtVendorCardNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtVendorCardNo.setText(mTransType);
                                txtVendorCardNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtTelephone = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtTelephone);
            txtTelephone.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTelephone, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtTelephone.setText(mTransType);
                                txtTelephone.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtEmail = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtEmail);
            txtEmail.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtEmail, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtEmail.setText(mTransType);
                                txtEmail.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtIDno = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtIDno);
            txtIDno.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtIDno, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtIDno.setText(mTransType);
                                txtIDno.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtAddress1 = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress1);
            txtAddress1.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtAddress1.setText(mTransType);
                                txtAddress1.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtAddress2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress2);
            txtAddress2.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress2, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtAddress2.setText(mTransType);
                                txtAddress2.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtAddress3 = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress3);
            txtAddress3.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress3, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtAddress3.setText(mTransType);
                                txtAddress3.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtAddress4 = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress4);
            txtAddress4.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress4, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtAddress4.setText(mTransType);
                                txtAddress4.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final TextInputEditText txtPostCode = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtPostCode);
            txtPostCode.setOnClickListener(v -> {
                try {
                    // Post code uses the app's number keyboard, given 5, the field hint, and the
                    // current text parsed as an int as its starting value.
                    Utils.OpenNumberKeyboard(curActivity, 5, Objects.requireNonNull(txtPostCode.getHint()).toString(), true, Utils.String2Int(Objects.requireNonNull(txtPostCode.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            String Code = Number_Map_String(array, 0),
                                    Message = Number_Map_String(array, 1),
                                    mTransType = Number_Map_String(array, 2);
                            if (Code.equalsIgnoreCase("0")) {
                                txtPostCode.setText(mTransType);
                                txtPostCode.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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
            });
            final Spinner spStatus = dialog.findViewById(za.co.melsania.standalonetill.R.id.spStatus);
            final Spinner spGender = dialog.findViewById(za.co.melsania.standalonetill.R.id.spGender);
            final Spinner spTitle = dialog.findViewById(za.co.melsania.standalonetill.R.id.spTitle);
            final Spinner spCategory = dialog.findViewById(za.co.melsania.standalonetill.R.id.spCategory);

            // Spinner over vipCategories, whose index 0 is the "N/A" entry with an empty code.
            spCategory.setAdapter(new spVIPCatAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, vipCategories));

            // The first title is blank. Edit mode restores a title by its index in this array, so
            // the order here matters.
            final String[] titles = {"","Mr.","Mrs.","Ms.","Dr.","Rev.","Prof."};
            ArrayAdapter<String> adapter;
            adapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, titles);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTitle.setAdapter(adapter);
            // Choosing "Mr." selects gender index 1, and "Mrs." or "Ms." selects index 0; other
            // titles leave gender as it is. These indexes match the F to 0 and M to 1 mapping used
            // in edit mode.
            spTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int position, long l) {
                    try {
                            switch (Objects.requireNonNull(spTitle.getSelectedItem()).toString().toLowerCase()) {
                                case "mr.": {
                                    spGender.setSelection(1);
                                }
                                break;
                                case "mrs.":
                                case "ms.": {
                                    spGender.setSelection(0);
                                }
                                break;
                            }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Closing discards the entries; nothing is saved unless the save button is pressed.
            btnClose.setOnClickListener(v -> dialog.dismiss());

            // Join date defaults to today in GENESIS.dateFormat; edit mode overwrites it with the
            // stored date.
            txtDateJoined.setText(GENESIS.dateFormat.format(new Date()));

            //Edit Mode
            if (OBJ ==null)
                txtVIPNo.setEnabled(true);
            else {
                // The number stays fixed while editing, so the save keeps this member's identity
                // and the cell-number check excludes this member.
                txtVIPNo.setEnabled(false);
                txtVIPNo.setText(String.valueOf(OBJ.VIPNo));
                txtName.setText(OBJ.Name);
                txtDOB.setText(OBJ.BirthDate);
                txtDateJoined.setText(OBJ.DateJoined);
                txtVIPCardNo.setText(OBJ.VIPCardNo);
                txtCellNo.setText(OBJ.CellNo);
                txtEmail.setText(OBJ.EMail);
                txtIDno.setText(OBJ.IDNo);
                txtAddress1.setText(OBJ.Address1);
                txtAddress2.setText(OBJ.Address2);
                txtAddress3.setText(OBJ.Address3);
                txtAddress4.setText(OBJ.Address4);
                txtPostCode.setText(OBJ.PostCode);
                txtVendorCardNo.setText(OBJ.VendorCardNo);
                txtTelephone.setText(OBJ.Telephone);

                // Status A, H and X map to spinner indexes 0, 1 and 3.
                if (OBJ.Status.equalsIgnoreCase("A"))
                    spStatus.setSelection(0);
                else if (OBJ.Status.equalsIgnoreCase("H"))
                    spStatus.setSelection(1);
                else if (OBJ.Status.equalsIgnoreCase("X"))
                    spStatus.setSelection(3);
                else
                    spStatus.setSelection(-1);

                // Gender F maps to index 0 and M to index 1, the same order the title listener
                // uses.
                if (OBJ.Gender.equalsIgnoreCase("F"))
                    spGender.setSelection(0);
                else if (OBJ.Gender.equalsIgnoreCase("M"))
                    spGender.setSelection(1);
                else
                    spGender.setSelection(-1);

                try {
                    // indexOf gives -1 for a title not in the array.
                    spTitle.setSelection(Arrays.stream(titles).toList().indexOf(OBJ.Title));
                } catch (Exception ex){
                    ex.fillInStackTrace();
                }

                try {
                    // The lookup builds a VIPCategory from the member's CO and code with a blank
                    // description, so the match depends on VIPCategory.equals.
                    spCategory.setSelection(vipCategories.indexOf(new VIPCategory(OBJ.CO,OBJ.VIPCatCode,"")));
                } catch (Exception ex){
                    ex.fillInStackTrace();
                }
            }

            // Save handler. When editing it changes OBJ in place, so member fields that the dialog
            // doesn't show keep their values.
            final View.OnClickListener confirmAct = v -> {
                VIPMember member = OBJ;
                if (member == null) {
                    member = new VIPMember();
                }
                // A blank status marks a new record: it gets "A" and the profile branch as
                // SourceBranch. Status is later replaced from the spinner, so SourceBranch is what
                // lasts from this step, and an edited member keeps its original branch.
                if(member.Status.isEmpty()){
                    member.Status = "A";
                    member.SourceBranch = GENESIS.CurrentProfile.BRANCH;
                }
                // CO is taken from the current profile whether creating or editing.
                member.CO = GENESIS.CurrentProfile.CO;
                // A blank or non-numeric number gives the result of String2Int, and a value of 0
                // or less leads to a generated number further down.
                member.VIPNo = Utils.String2Int(Objects.requireNonNull(txtVIPNo.getText()).toString());
                member.Name = Objects.requireNonNull(txtName.getText()).toString();
                member.BirthDate = Objects.requireNonNull(txtDOB.getText()).toString();
                member.VIPCardNo = Objects.requireNonNull(txtVIPCardNo.getText()).toString();
                member.CellNo = Objects.requireNonNull(txtCellNo.getText()).toString();
                member.EMail = Objects.requireNonNull(txtEmail.getText()).toString();
                member.IDNo = Objects.requireNonNull(txtIDno.getText()).toString();
                member.VendorCardNo = Objects.requireNonNull(txtVendorCardNo.getText()).toString();
                member.Telephone = Objects.requireNonNull(txtTelephone.getText()).toString();
                member.Address1 = Objects.requireNonNull(txtAddress1.getText()).toString();
                member.Address2 = Objects.requireNonNull(txtAddress2.getText()).toString();
                member.Address3 = Objects.requireNonNull(txtAddress3.getText()).toString();
                member.Address4 = Objects.requireNonNull(txtAddress4.getText()).toString();
                member.PostCode = Objects.requireNonNull(txtPostCode.getText()).toString();

                // Status and gender store the spinner text after Utils.StripCode; title stores the
                // text as shown, which is what edit mode looks up later.
                member.Status = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                member.Gender = Utils.StripCode(Objects.requireNonNull(spGender.getSelectedItem()).toString());
                member.Title = Objects.requireNonNull(spTitle.getSelectedItem()).toString();

                member.DateJoined = Objects.requireNonNull(txtDateJoined.getText()).toString();
                // A blank join date falls back to today.
                if (member.DateJoined.isEmpty()) member.DateJoined =GENESIS.dateFormat.format(new Date());

                // Cleared first, so the "N/A" entry or no selection saves an empty code.
                member.VIPCatCode = "";
                if (spCategory.getSelectedItem()!=null) {
                    VIPCategory category = (VIPCategory) spCategory.getSelectedItem();
                    if (category != null) {
                        member.VIPCatCode = category.VIPCatCode;
                    }
                }

                // Name is checked before cell number. The first missing one shows an error and the
                // dialog stays open with the entries kept.
                if (member.Name.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Name is required");
                } else if (member.CellNo.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Cellphone is required");
                } else {

                    // Generates numbers from mDB.GenerateDocNo with the arguments shown until
                    // checkVIPMemberNo reports the number is not taken for this company.
                    if (member.VIPNo <= 0) {
                        do {
                            member.VIPNo = Utils.String2Int(mDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "POSVPM", "POS", 2100000));
                        } while (myDB.checkVIPMemberNo(member.CO,member.VIPNo));
                    }

                    // Reached when the generated number still parses to 0 or less.
                    if (member.VIPNo <= 0) {
                        curActivity.dlg.ErrorDialog(getString(za.co.melsania.standalonetill.R.string.vip_number) + " is required");
                    } else {
                        // A blank card number takes the cell number, so cell "123" also becomes
                        // card "123".
                        if (member.VIPCardNo.isEmpty()) {
                            member.VIPCardNo = member.CellNo;
                        }
                        curActivity.dlg.StatusView(true, "Please Wait...");

                        // Final copy for use inside the background lambda.
                        final VIPMember finalMember = member;
                        Observable.fromCallable(() -> {
                            SparseArray<String> mResp = new SparseArray<>();
                            try {
                                // Runs on the io thread. A cell number already held by a member
                                // other than finalMember.VIPNo in this company rejects the save
                                // with "EX".
                                if(myDB.checkVIPMemberCellNo(finalMember.CO,finalMember.CellNo,finalMember.VIPNo)){
                                    mResp.append(0, "EX");
                                    mResp.append(1, "Cellphone already exists");
                                    return  mResp;
                                } else {
                                    // After a successful write, an app trigger is recorded with
                                    // "VIP", "UPDATE", the member's company, branch and number.
                                    if (myDB.updateVIPMember(finalMember)) {
                                        mDB.createAppTrigger(finalMember.CO, finalMember.SourceBranch, "VIP", "UPDATE", "", String.valueOf(finalMember.VIPNo), "", "", "", "", "");
                                        mResp.append(0, "0");
                                        mResp.append(1, "Done");
                                    } else {
                                        mResp.append(0, "EX");
                                        mResp.append(1, "Failed To Update Debtor!");
                                    }
                                }
                            } catch (Exception exception) {
                                mResp.append(0, "EX");
                                mResp.append(1, (exception.getMessage()));
                            }
                            return mResp;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> mResp) {
                                // Clears the "Please Wait..." status before any dialog appears.
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    String Code = Utils.Number_Map_String(mResp, 0);
                                    String Message = Utils.Number_Map_String(mResp, 1);
                                    // Empty or "EX" codes show the message and leave the dialog
                                    // open so the entry can be corrected.
                                    if (Code.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(Message);
                                    } else if (Code.equalsIgnoreCase("0")) {

                                        try {
                                            // Reloads the page the user was on and registers
                                            // one-time server work named with the current app id.
                                            // A failure here still lets the dialog close.
                                            RefreshMethod(last_page);
                                            Utils.RegisterOnceServerWork(curActivity,"ONCE_GENESIS-SYSTEMS-"+GENESIS.CURRENT_APPID);
                                        } catch (Exception ex){
                                            ex.fillInStackTrace();
                                        }
                                        try {
                                            // The dialog is closed only after a successful save.
                                            dialog.dismiss();
                                        } catch (Exception ex){
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    } else {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                } catch (Exception ex) {
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The status view stays shown on this path, since only onNext
                                // clears it.
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
            };

            btnSave.setOnClickListener(confirmAct);
            // Edit mode shows the member's name in the title. New mode opens the cell number
            // keyboard as soon as the dialog shows, which then leads to the name keyboard.
            if (OBJ != null) {
                txtTitle.setText(Utils.fromHtml("Edit " + getString(za.co.melsania.standalonetill.R.string.vip_member) + ": " + OBJ.Name));
                dialog.show();
            } else {
                txtTitle.setText(Utils.fromHtml("New " + getString(za.co.melsania.standalonetill.R.string.vip_member)));
                dialog.show();
                txtCellNo.performClick();
            }
        } catch (Exception ex) {
            // Hides the status view in case the failure came after it was shown.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout whether or not the host is valid, so a view is returned in both
        // cases.
        View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_vip_members, container, false);
        // A host that is not a MyAppActivity throws here; a null activity only shows a toast and
        // leaves the controls unwired.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.vip_members));
            // Gives the host a new DialogUtils each time the view is created, and all dialogs on
            // this screen use it.
            curActivity.dlg = new DialogUtils(curActivity);
            // Both helpers are created before the load methods, which read categories and members
            // through myDB.
            myDB = new accountDB(curActivity);
            mDB = new hubDB(curActivity);

            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
        } else
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes both helpers when the fragment is destroyed, after the pause that already closed
        // them.
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes both helpers on each pause, even when the fragment is only going to the back
        // stack or to AccountTxansActivity.
        CloseAllDB();
    }

}
