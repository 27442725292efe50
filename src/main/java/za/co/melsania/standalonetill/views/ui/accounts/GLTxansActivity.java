/*
 * Shows the general-ledger transactions kept in the local document database, filtered by ledger
 * account, account category, a range of accounting periods and free search text, with debit,
 * credit and balance totals above a sortable table. It can also replace that local data with rows
 * fetched from the remote SQL connection. onCreate opens the two databases and then runs INI, the
 * header and empty-view setup, and loadMain_Controls in that order, because each step reads fields
 * the one before it filled. Spinner, search-box and swipe changes all go through RefreshMethod,
 * which queries on an io thread and builds the table on the main thread. The load_done flag makes
 * those changes do nothing until the first forced load has finished.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.GLGAccCategory;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.componets.tableview.SortableTableView;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SimpleTableDataAdapter;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SimpleTableHeaderAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerGLTxanAdapter;
import za.co.melsania.standalonetill.views.widgets.SysGLGAccCategoryAdapter;
import za.co.melsania.standalonetill.views.widgets.SysGLGAccMasterAdapter;

public class GLTxansActivity extends MyAppActivity {
    /**
     * Account passed in the "GLGACCMASTER" extra; when set, the screen is locked to this one
     * account and RefreshMethod overrides any spinner value with its number.
     */
    private GLGAccMaster GLGACC;
    /**
     * Category passed in the "GLGACCCATEGORY" extra; when set (and no account is given), the
     * category spinner is locked and RefreshMethod forces its code as the filter.
     */
    private GLGAccCategory GLGCAT;
    private final int last_page = 1;

    //Controls
    private View pageActions;

    TextView lblBalance, lblDebit, lblCredit;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView MessageEmpty;
    private View EmptyView;

    /**
     * Filter spinners: spGLAccount holds GLGAccMaster items, spGLCategory holds GLGAccCategory
     * items, and spFromAP/spToAP share one list of period strings built in loadMain_Controls.
     */
    private Spinner
            spGLAccount,
            spGLCategory,
            spFromAP, spToAP;
    private RecyclerView listDoc;
    private SortableTableView<String[]> tblTxans;

    //Var
    private String query;
    /**
     * Filter values written on the main thread at the start of RefreshMethod and read by its
     * background callable; 0 and "" are what the "All" spinner entries carry.
     */
    int GLGAccNO = 0;
    /**
     * Sub-account filter; it is final and 0, so every search passes 0 for it.
     */
    final int GLGSUBAccNO = 0;
    String GLGCatCode = "";
    int FromAP = 0, ToAP = 0;
    /**
     * Stays false until the first search result or error arrives; until then RefreshMethod(false)
     * returns at once, so spinner and text events fired during setup do not start extra searches.
     */
    boolean load_done = false;
    private final int pagemax = 10;

    private documentDB DOCDB;
    hubDB myDB;
    private TextInputEditText edtWords;
    private MyAppActivity curActivity;

    /**
     * Receives results from screens started through this launcher and acts on their "Status"
     * extra: "0" shows the message as a success, "1" shows it as an error, and "XX" closes this
     * screen as well.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Anything other than RESULT_OK, or a result with no Intent, is ignored.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            final Bundle extras = data.getExtras();
                            String Status = "", MSG = "";
                            if (extras != null) {
                                if (extras.containsKey("Text")) {
                                    String Text = extras.getString("Text");
                                }
                                if (extras.containsKey("Status")) {
                                    Status = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    MSG = extras.getString("Message");
                                }
                                // "MSG" is checked after "Message", so when both extras are
                                // present the "MSG" value is the one shown.
                                if (extras.containsKey("MSG")) {
                                    MSG = extras.getString("MSG");
                                }
                            }

                            switch (Objects.requireNonNull(Status).trim()) {
                                case "0":
                                    // An empty message means no dialog is shown, even for a known
                                    // status.
                                    if (!Objects.requireNonNull(MSG).isEmpty()) {
                                        dlg.SuccessDialog(MSG);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(MSG).isEmpty()) {
                                        dlg.ErrorDialog(MSG);
                                    }
                                    break;
                                // Passes the "XX" status up to this screen's own caller with an
                                // empty message and closes, so a chain of screens can unwind
                                // together.
                                case "XX":
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("Status", "XX");
                                    returnIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                    curActivity.finish();
                                    break;

                            }
                        }

                    }
                }
            }
    );


    /**
     * Closes the screen and reports RESULT_OK with Status "0" to the caller; the power button and
     * the back key both end here.
     */
    void Out() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, returnIntent);
        curActivity.finish();
    }


    @SuppressLint("SetTextI18n")
    void INI() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD")) {
                query = extras.getString("WORD");
            }
            if (extras.containsKey("GLGACCMASTER")) {
                GLGACC = (GLGAccMaster) extras.get("GLGACCMASTER");
            }
            if (extras.containsKey("GLGACCCATEGORY")) {
                GLGCAT = (GLGAccCategory) extras.get("GLGACCCATEGORY");
            }
        }
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }

    }

    void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);

        TextView Label = findViewById(R.id.txtHeader);

        // With a category passed in, the header names that category; otherwise it shows a generic
        // title.
        if (GLGCAT != null) {
            Label.setText(Utils.fromHtml("<b>" + GLGCAT.Description + "'s Transaction</b>"));
        } else {
            Label.setText(Utils.fromHtml("<b>GL Transaction</b>"));
        }
        btnPower.setOnClickListener(v -> Out());

    }

    /**
     * Looks up the empty-state panel and its message label that ShowRecords switches against the
     * table.
     */
    void loadEmpty_Controls() {
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);

    }

    /**
     * Shows either the table or the empty panel, never both; the "No Record Found!!" text is set
     * on every call, so it is in place whenever the panel becomes visible.
     */
    private void ShowRecords(boolean Show) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));

        if (Show) {
            tblTxans.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            tblTxans.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the filter controls and wires every listener to RefreshMethod(false), fills the period
     * spinners, and then chooses one of three set-ups: a fixed account, a fixed category, or all
     * categories with the account list following the chosen category. Each branch ends with
     * RefreshMethod(true), the forced first load that sets load_done.
     */
    void loadMain_Controls() {
        ImageButton btnMenu = findViewById(R.id.btnMenu);

        spGLCategory = findViewById(za.co.melsania.standalonetill.R.id.spGLCategory);
        edtWords = findViewById(za.co.melsania.standalonetill.R.id.edtWords);

        listDoc = findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        pageActions = findViewById(za.co.melsania.standalonetill.R.id.pageActions);
        lblBalance = findViewById(za.co.melsania.standalonetill.R.id.lblBalance);
        lblDebit = findViewById(za.co.melsania.standalonetill.R.id.lblDebit);
        lblCredit = findViewById(za.co.melsania.standalonetill.R.id.lblCredit);

        spGLAccount = findViewById(za.co.melsania.standalonetill.R.id.spGLAccount);

        swipeRefreshLayout = findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);

        tblTxans = findViewById(za.co.melsania.standalonetill.R.id.tblTxans);
        spToAP = findViewById(za.co.melsania.standalonetill.R.id.spToAP);
        spFromAP = findViewById(za.co.melsania.standalonetill.R.id.spFromAP);

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        btnMenu.setOnClickListener(view -> PageOptions());


        // The pull-to-refresh spinner is turned off at once; the dialog status view set by
        // RefreshMethod shows the loading instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(false);
        });

        edtWords.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke stores the trimmed text and starts a new search, once the first
                // load is done.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(false);
            }
        });
        // Setting the text fires the watcher above; load_done is still false here, so this only
        // copies the trimmed text back into query (a null WORD extra becomes "").
        edtWords.setText(query);

        // Tapping the search box opens the full on-screen keyboard. A result code of "0" puts the
        // typed text into the box and searches again; any other code shows the returned message as
        // an error.
        edtWords.setOnClickListener(view -> {
            try {

                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(@NonNull SparseArray<String> array) {
                        String CODE = Utils.Number_Map_String(array, 0);
                        String MSG = Utils.Number_Map_String(array, 1);
                        String TEXT = Utils.Number_Map_String(array, 2);

                        if (CODE.equalsIgnoreCase("0")) {
                            edtWords.setText(TEXT);
                            RefreshMethod(false);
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
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        edtWords.requestFocus();
        // Builds the last 12 accounting periods, newest first: i = 0 gives the current month and i
        // = 11 the month eleven months back. Each entry is the integer period code, then " - ",
        // then its display label; RefreshMethod turns the code part back into an int with
        // Utils.StripCode.
        List<String> ListPeriod = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Date InvDate = Utils.IncrementMonth(new Date(), (i * -1));
            String Item = Utils.String2Int(GENESIS.APFormat.format(InvDate)) + " - " + GENESIS.APStringFormat.format(InvDate);
            ListPeriod.add(Item);
        }

        ArrayAdapter<String> monthsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ListPeriod);
        monthsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Both period spinners share one adapter, so each starts at position 0, the current
        // period.
        spFromAP.setAdapter(monthsAdapter);
        spToAP.setAdapter(monthsAdapter);
        spToAP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                RefreshMethod(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spFromAP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                RefreshMethod(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //fill in controls with values
        if (GLGACC != null) {
            // set item to the fixed
            List<GLGAccCategory> GLList = new ArrayList<>();
            // The account's category code is used as both the code and the description of the
            // single category entry.
            GLList.add(0, new GLGAccCategory(GENESIS.CurrentProfile.CO, GLGACC.GLCategory, GLGACC.GLCategory));
            List<GLGAccMaster> GLGAccMaster = new ArrayList<>();
            GLGAccMaster.add(0, new GLGAccMaster(GENESIS.CurrentProfile.CO, GLGACC.GLAccNo, GLGACC.Description));
            SysGLGAccCategoryAdapter AccCategory = new SysGLGAccCategoryAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, GLList);
            spGLCategory.setAdapter(AccCategory);

            SysGLGAccMasterAdapter AccNames = new SysGLGAccMasterAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, GLGAccMaster);
            spGLAccount.setAdapter(AccNames);
            RefreshMethod(true);
            spGLCategory.setEnabled(false);
            spGLAccount.setEnabled(false);
        } else if (GLGCAT != null) {
            // set item to the fixed
            List<GLGAccCategory> GLList = new ArrayList<>();
            GLList.add(0, new GLGAccCategory(GENESIS.CurrentProfile.CO, GLGCAT.GLCategory, GLGCAT.Description));
            SysGLGAccCategoryAdapter AccCategory = new SysGLGAccCategoryAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, GLList);
            spGLCategory.setAdapter(AccCategory);
            // load the GL accounts
            List<GLGAccMaster> GLGAccMaster = DOCDB.searchGLGAccMasters(true, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "", GLGCAT.GLCategory, "", 0, 0);
            // Index 0 is an "All" entry with account number 0; RefreshMethod passes that 0 as the
            // account filter.
            GLGAccMaster.add(0, new GLGAccMaster(GENESIS.CurrentProfile.CO, 0, "All"));
            SysGLGAccMasterAdapter AccNames = new SysGLGAccMasterAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, GLGAccMaster);
            spGLAccount.setAdapter(AccNames);
            spGLAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    RefreshMethod(false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The forced load runs first; the selection and enabled changes that follow do not
            // change what is shown, because spinner events are ignored until load_done is set.
            RefreshMethod(true);
            spGLAccount.setSelection(0);
            spGLCategory.setEnabled(false);
            spGLAccount.setEnabled(true);

        } else {
            // all categories
            List<GLGAccCategory> GLList = DOCDB.getGLGAccCategories(GENESIS.CurrentProfile.CO);
            GLList.add(0, new GLGAccCategory(GENESIS.CurrentProfile.CO, "", "All"));
            SysGLGAccCategoryAdapter AccCategory = new SysGLGAccCategoryAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, GLList);
            spGLCategory.setAdapter(AccCategory);
            spGLCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The selected item is read from the spinner itself, not from the position
                    // argument; a null selection leaves the account list as it is.
                    GLGAccCategory Selected = (GLGAccCategory) spGLCategory.getSelectedItem();
                    if (Selected == null) {
                        return;
                    }
                    // The "All" entry carries "" rather than null, so it also passes this check
                    // and searches accounts with an empty category code.
                    if (Selected.GLCategory != null) {
                        // load the GL accounts of the selected category
                        List<GLGAccMaster> GLGAccMaster = DOCDB.searchGLGAccMasters(true, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "", Selected.GLCategory, "", 0, 0);
                        GLGAccMaster.add(0, new GLGAccMaster(GENESIS.CurrentProfile.CO, 0, "All"));
                        SysGLGAccMasterAdapter AccNames = new SysGLGAccMasterAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, GLGAccMaster);
                        spGLAccount.setAdapter(AccNames);
                        spGLAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                                RefreshMethod(false);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // After each rebuild the account list is reset to its "All" entry at index
                        // 0.
                        spGLAccount.setSelection(0);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Selecting index 0 first means getSelectedItem in the following forced load returns
            // the "All" category.
            spGLCategory.setSelection(0);
            RefreshMethod(true);
            spGLCategory.setEnabled(true);
            spGLAccount.setEnabled(true);


        }

    }


    /**
     * Closes both databases, each in its own try block so that a failure closing one still lets
     * the other close; called from both onPause and onDestroy.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (DOCDB != null) {
                DOCDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    protected void PageOptions() {

        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView lblTitle = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dlg.dismiss());

            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);
            Button btn5 = dlg.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("Import Transactions"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn1.setOnClickListener(view -> {
                dlg.dismiss();
                actImportRecord();
            });


            lblTitle.setText(Utils.fromHtml("<b>Menu</b>"));

            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Rebuilds the local GL transaction table from the remote server for the current company and
     * branch. On an io thread it empties the local table, counts the remote rows, then fetches and
     * saves them in pages of 1000, collecting save failures and per-page summaries. The result
     * comes back as a SparseArray: key 0 is the code ("0" success, "X" save or server errors,
     * "E-0006" with the exception message), and key 1 is the message shown on the main thread.
     */
    void actImportRecord() {

        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                SparseArray<String> dataList = new SparseArray<>();
                Exception exception = null;
                try {

                    // Without a current profile there is no company or branch to import for, so
                    // the import stops before touching any data.
                    if (GENESIS.CurrentProfile == null) {
                        dataList.put(0, "E-0006");
                        dataList.put(1, "Sorry, App is Not Registered!");

                        return dataList;
                    }

                    // The licence-skip setting is saved and forced to "Y" for the remote calls,
                    // then put back after the page loop.
                    String API_LICENSE = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    String targetCO = GENESIS.CurrentProfile.CO.toUpperCase();
                    String targetBranch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    StringBuilder Errors = new StringBuilder();
                    StringBuilder infoSummary = new StringBuilder();
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 250));

                    // Cut-off period three months before today. Rows from this period on are
                    // imported one by one; older rows are reduced to per-account totals.
                    int StartPeriod = Utils.String2Int(GENESIS.APFormat.format(Utils.IncrementMonth(new Date(), -3)));
                    int pagesize = 1000;
                    int totTxans = 0;

                    // The local rows for this company and branch are removed before anything is
                    // fetched, so the import replaces the local data instead of merging with it.
                    DOCDB.clearGLGAccTxans(targetCO, targetBranch);
                    // Builds a common table expression, ACC_TXAN, as a UNION ALL of three selects
                    // that share one column list. LINE is '' for each recent detailed row, and
                    // 'CREDIT' or 'DEBIT' for the rows that sum each account's older credits or
                    // older debits. The same text is then prefixed to the count query and to every
                    // page query.
                    StringBuilder query = new StringBuilder();
                    query.append(" WITH ACC_TXAN AS ( ");
                    query.append("( ");
                    query.append("SELECT '' AS [LINE],T0.[CO],T0.[GLACCNO],T0.[GLSUBACCNO],T0.[GLTRACE],T0.[AP],T0.[TRANDATE],T0.[TXTP],T0.[DETAILS],T0.[DEBIT],T0.[CREDIT],T0.[AMOUNT],T0.[DRCR],T0.[SOURCEBRANCH],T0.[REMARKS],T0.[ACCOUNT],T0.[DOCNO],T0.[REF1],T0.[REF2],T0.[REF3],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[DOCTXTP],T0.[COSTCENTER],T0.[REVERSAL],T0.[RECON],T0.[RECONDATE],T0.[POSTINGDATE],T0.[VATCODE],T0.[VATAMOUNT],T0.[RECONNO] ");
                    query.append(" FROM [GLGAccTxans] T0 WITH(NOLOCK) ");
                    // Only transactions whose account exists in GLGAccMaster for the same company
                    // are included; the same rule is repeated in each summary select.
                    query.append(" WHERE EXISTS (SELECT 1 FROM [GLGAccMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[GLACCNO]=T0.[GLACCNO])");
                    query.append("   AND T0.[AP]>=").append(Utils.QuotedStr(StartPeriod)).append(" ");
                    query.append(" AND T0.[CO]=").append(Utils.QuotedStr(targetCO)).append(" AND T0.[SOURCEBRANCH]=").append(Utils.QuotedStr(targetBranch)).append(" ");
                    query.append(") ");
                    query.append("UNION ALL");

                    // totals of the older credit and debit transactions
                    query.append("(");
                    // One row per company, branch, account and sub-account, summing all
                    // credit-side transactions before the cut-off; its dates and period are the
                    // latest of the rows it sums.
                    query.append("SELECT 'CREDIT' AS [LINE],T0.[CO],T0.[GLACCNO],T0.[GLSUBACCNO],'0' AS [GLTRACE],MAX(T0.[AP]) AS [AP],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],CONCAT ('OLD CREDIT FOR #',T0.[GLACCNO]) AS [DETAILS],SUM(T0.[DEBIT]) AS [DEBIT],SUM(T0.[CREDIT]) AS [CREDIT],SUM(T0.[AMOUNT]) AS [AMOUNT],'C' AS [DRCR],T0.[SOURCEBRANCH],'' AS [REMARKS],'' AS [ACCOUNT],'' AS [DOCNO],'' AS [REF1],'' AS [REF2],'' AS [REF3],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [DOCTXTP],'' AS [COSTCENTER],'' AS [REVERSAL],'' AS [RECON],'' AS [RECONDATE],MAX(T0.[POSTINGDATE]) AS [POSTINGDATE],'' AS [VATCODE],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [RECONNO] ");
                    query.append(" FROM [GLGAccTxans] T0 WITH(NOLOCK) ");
                    query.append(" WHERE EXISTS (SELECT 1 FROM [GLGAccMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[GLACCNO]=T0.[GLACCNO]) ");
                    query.append(" AND T0.[DRCR]='C' ");
                    query.append(" AND T0.[AP]<").append(Utils.QuotedStr(StartPeriod)).append(" ");
                    query.append(" AND T0.[CO]=").append(Utils.QuotedStr(targetCO)).append(" AND T0.[SOURCEBRANCH]=").append(Utils.QuotedStr(targetBranch)).append(" ");
                    query.append("  GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[GLACCNO] , T0.[GLSUBACCNO]");
                    query.append(") ");
                    query.append("UNION ALL");
                    query.append("(");
                    query.append("SELECT 'DEBIT' AS [LINE],T0.[CO],T0.[GLACCNO],T0.[GLSUBACCNO],'0' AS [GLTRACE],MAX(T0.[AP]) AS [AP],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],CONCAT ('OLD DEBIT FOR #',T0.[GLACCNO]) AS [DETAILS],SUM(T0.[DEBIT]) AS [DEBIT],SUM(T0.[CREDIT]) AS [CREDIT],SUM(T0.[AMOUNT]) AS [AMOUNT],'D' AS [DRCR],T0.[SOURCEBRANCH],'' AS [REMARKS],'' AS [ACCOUNT],'' AS [DOCNO],'' AS [REF1],'' AS [REF2],'' AS [REF3],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [DOCTXTP],'' AS [COSTCENTER],'' AS [REVERSAL],'' AS [RECON],'' AS [RECONDATE],MAX(T0.[POSTINGDATE]) AS [POSTINGDATE],'' AS [VATCODE],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [RECONNO] ");
                    query.append(" FROM [GLGAccTxans] T0 WITH(NOLOCK) ");
                    query.append(" WHERE EXISTS (SELECT 1 FROM [GLGAccMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[GLACCNO]=T0.[GLACCNO]) ");
                    query.append(" AND T0.[DRCR]='D'");
                    query.append(" AND  T0.[AP]<").append(Utils.QuotedStr(StartPeriod)).append(" ");
                    query.append(" AND T0.[CO]=").append(Utils.QuotedStr(targetCO)).append(" AND T0.[SOURCEBRANCH]=").append(Utils.QuotedStr(targetBranch)).append(" ");
                    query.append("  GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[GLACCNO] , T0.[GLSUBACCNO] ");
                    query.append(") ");
                    query.append(")");


                    // get total records
                    JsonObject response = GENESIS.connection.GetSQLResultJsonBody(query.toString() + " SELECT COUNT(1) AS 'TOT' " + "  FROM [ACC_TXAN] Z0 WITH(NOLOCK)", "T");
                    if (response != null) {
                        if (Utils.JSON_String(response, "CODE").equalsIgnoreCase("0")) {
                            if (response.get("RESULT") instanceof JsonArray) {
                                JsonArray jsonList = response.getAsJsonArray("RESULT");
                                for (int a = 0; a < jsonList.size(); a++) {
                                    JsonObject json = jsonList.get(a).getAsJsonObject();
                                    if (json != null) {
                                        totTxans = Utils.JSON_Int(json, "TOT");
                                    }
                                }

                            }
                        }
                    }
                    // Number of pages to fetch, rounded up: 2500 rows at 1000 per page gives
                    // ceil(2.5) = 3 pages, and 0 rows gives 0 pages.
                    int calc_nopage = (int) Math.ceil((double) totTxans / pagesize);
                    for (int i = 1; i <= calc_nopage; i++) {

                        int offset = i;
                        // Updates the progress text on the dialog with the current page and the
                        // page count.
                        dlg.StatusView(true, "Importing <strong>Creditor Transactions [" + (offset) + "/" + (calc_nopage) + "]</strong>...");
                        StringBuilder querypage = new StringBuilder().append(query);
                        querypage.append(" SELECT  ");
                        querypage.append("   Z0.[LINE],Z0.[CO],Z0.[GLACCNO],Z0.[GLSUBACCNO],Z0.[GLTRACE],Z0.[AP],Z0.[TRANDATE],Z0.[TXTP],Z0.[DETAILS],Z0.[DEBIT],Z0.[CREDIT],Z0.[AMOUNT],Z0.[DRCR],Z0.[SOURCEBRANCH],Z0.[REMARKS],Z0.[ACCOUNT],Z0.[DOCNO],Z0.[REF1],Z0.[REF2],Z0.[REF3],Z0.[DTODATE],Z0.[DTOTIME],Z0.[DTOUSER],Z0.[DTOMACID],Z0.[DOCTXTP],Z0.[COSTCENTER],Z0.[REVERSAL],Z0.[RECON],Z0.[RECONDATE],Z0.[POSTINGDATE],Z0.[VATCODE],Z0.[VATAMOUNT],Z0.[RECONNO]");
                        querypage.append("  FROM [ACC_TXAN] Z0 WITH(NOLOCK)");
                        querypage.append("");
                        // A fixed newest-first order keeps the OFFSET pages stable, so consecutive
                        // pages do not overlap or skip rows.
                        querypage.append(" ORDER BY Z0.[TRANDATE] DESC,Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC ");
                        // The server works out the skip count: page i skips (i-1)*1000 rows, so
                        // page 3 skips 2000 rows and reads rows 2001 to 3000.
                        querypage.append(" OFFSET (").append(offset).append("-1)*").append(pagesize).append(" ROWS FETCH NEXT ").append(pagesize).append(" ROWS ONLY;");

                        response = GENESIS.connection.GetSQLResultJsonBody(querypage.toString(), "T");
                        if (response != null) {
                            if (Utils.JSON_String(response, "CODE").equalsIgnoreCase("0")) {
                                if (response.get("RESULT") instanceof JsonArray) {
                                    JsonArray jsonList = response.getAsJsonArray("RESULT");
                                    for (int a = 0; a < jsonList.size(); a++) {
                                        JsonObject jsonObject = jsonList.get(a).getAsJsonObject();
                                        if (jsonObject != null) {
                                            String LINE = Utils.JSON_String(jsonObject, "LINE");
                                            GLGAccTxans record = JSONObjectConvert.JSON2GLTXAN(jsonObject);
                                            // Rows that come back with no company are given the
                                            // target company and branch so they match the local
                                            // filters.
                                            if (record.CO.isEmpty()) {
                                                record.CO = targetCO;
                                                record.SourceBranch = targetBranch;
                                            }
                                            // Summary rows are flagged "Y" and detailed rows "N",
                                            // taken from whether LINE is empty.
                                            record.OldTxan = LINE.isEmpty() ? "N" : "Y";

                                            // Each failed local save adds the record id and
                                            // account to Errors, which turns the final code into
                                            // "X"; the other rows are still saved.
                                            boolean SaveLocal = DOCDB.updateGLGAccTxans(record, true);
                                            if (!SaveLocal) {
                                                Errors.append("Failed Local Save <strong>");
                                                Errors.append(record.recID);
                                                Errors.append("(");
                                                Errors.append(record.Account);
                                                Errors.append(")");
                                                Errors.append("</strong>!<br/>");
                                            }


                                        }

                                    }
                                    // One summary line is added for each page that returned a
                                    // RESULT array, including an empty one; a server error on a
                                    // page adds the server's MESSAGE to Errors instead.
                                    infoSummary.append("GL Transactions <strong>");
                                    infoSummary.append(jsonList.size());
                                    infoSummary.append("</strong> Imported!<br/>");
                                }
                            } else {
                                Errors.append(Utils.JSON_String(response, "MESSAGE"));
                            }
                        }
                    } // end page

                    GENESIS.API_LICENSE_SKIP = API_LICENSE;

                    // Any collected error makes the whole import report "X" with the error text,
                    // even if most rows were saved.
                    if (!Errors.toString().isEmpty()) {
                        dataList.put(0, "X");
                        dataList.put(1, Errors.toString());


                    } else {
                        dataList.put(0, "0");
                        // A successful run with no page summaries, for example when the count was
                        // 0, reports success with a "nothing found" message.
                        if (infoSummary.toString().isEmpty()) {
                            dataList.put(1, "Done, nothing Found To Imported");
                            return dataList;
                        } else {
                            dataList.put(1, infoSummary.toString());
                            return dataList;
                        }

                    }

                } catch (Exception e) {
                    exception = e;
                }
                // Any exception inside the import is turned into an error result rather than being
                // passed to the subscriber's onError.
                if (exception != null) {
                    exception.fillInStackTrace();
                    dataList.put(0, "E-0006");
                    dataList.put(1, exception.getMessage());
                    dataList.put(2, "");
                }


                return dataList;

            });

            // The import runs on an io thread and its result is handled on the main thread, where
            // the wait view is hidden first.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> myData) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                String CODE, MSG;

                                CODE = Utils.Number_Map_String(myData, 0);
                                MSG = Utils.Number_Map_String(myData, 1);
                                // A result with no code is shown as an error.
                                if (CODE.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(MSG);
                                    return;
                                }
                                if (CODE.equalsIgnoreCase("0")) {
                                    // After a successful import the screen reloads with a forced
                                    // load once the success dialog closes or fails.
                                    curActivity.dlg.SuccessDialog(MSG, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {

                                            RefreshMethod(true);

                                        }

                                        @Override
                                        public void onError(@NonNull Throwable error) {
                                            RefreshMethod(true);
                                        }
                                    });

                                } else {
                                    curActivity.dlg.ErrorDialog(MSG);
                                }
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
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
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_gltxans);
        try {
            // curActivity must be set before INI and the control setup, which pass it to dialogs,
            // adapters and the keyboard.
            curActivity = this;
            myDB = new hubDB(curActivity);
            DOCDB = new documentDB(curActivity);
            Binding();
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());

        }


    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Both lifecycle exits close the databases.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();
    }



    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void RefreshMethod(boolean InitialLoad) {

        if (query == null) {
            query = "";
        }

        if (!load_done && !InitialLoad) {
            return;
        }

        // The period code is read from the start of the selected "code - label" entry.
        if (spFromAP.getSelectedItem() != null) {
            FromAP = Utils.String2Int(Utils.StripCode(spFromAP.getSelectedItem().toString()));

        } else {
            ToAP = Utils.String2Int(GENESIS.APFormat.format(new Date()));

        }
        // With no selection, the upper bound falls back to today's period.
        if (spToAP.getSelectedItem() != null) {
            ToAP = Utils.String2Int(Utils.StripCode(spToAP.getSelectedItem().toString()));

        } else {
            ToAP = Utils.String2Int(GENESIS.APFormat.format(new Date()));

        }

        // The account and category picked in the spinners filter the list ("All" is 0 and "").
        if (spGLAccount.getSelectedItem() != null) GLGAccNO = ((GLGAccMaster) spGLAccount.getSelectedItem()).GLAccNo;
        if (spGLCategory.getSelectedItem() != null) GLGCatCode = ((GLGAccCategory) spGLCategory.getSelectedItem()).GLCategory;

        dlg.StatusView(true, "Loading Records...");

        Observable<List<GLGAccTxans>> observable = Observable.fromCallable(() -> {

            // A passed account or category always wins over the spinner values, and a passed
            // account searches with an empty category code.
            if (GLGACC != null) {
                GLGAccNO = GLGACC.GLAccNo;
                GLGCatCode = "";

            } else if (GLGCAT != null) {
                GLGCatCode = GLGCAT.GLCategory;

            }
            // A category item may carry a null code; it is treated as "" so the search gets a
            // plain value.
            if (GLGCatCode == null) {
                GLGCatCode = "";
            }
            // filters
            Log.e("GENESIS-SYSTEMS", "FROM AP:" + FromAP);
            Log.e("GENESIS-SYSTEMS", "TO AP:" + ToAP);
            Log.e("GENESIS-SYSTEMS", "GLG Acc. NO:" + GLGAccNO);
            Log.e("GENESIS-SYSTEMS", "GLG SUB. Acc. NO:" + GLGSUBAccNO);

            return DOCDB.searchGLGAccTxans(GENESIS.CurrentProfile.CO,
                    GENESIS.CurrentProfile.BRANCH, GLGAccNO,
                    GLGSUBAccNO, GLGCatCode, FromAP,
                    ToAP, query, 0, 0);
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GLGAccTxans>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<GLGAccTxans> response) {
                        try {
                            load_done = true;
                            String[]
                                    HEADERS = {"Category", "Trace", "GL Acc", "AP", "Tran Date", "TxTp", "Details", "Remarks", "Debit", "Credit"};
                            // phones show fewer columns
                            if (!GENESIS.IS_TABLET) {
                                HEADERS = new String[]{"Details", "Debit", "Credit"};

                            }

                            // One row per transaction, with as many columns as the chosen header
                            // set: 10 on tablets, 3 on phones.
                            String[][] DATA_TO_SHOW = new String[response.size()][HEADERS.length];
                            double TOT_DEBIT = 0.0, TOT_CREDIT = 0.0;

                            int ROW = 0;
                            for (GLGAccTxans item : response) {
                                // Totals are summed over every returned row, so with debits of
                                // 100.00 and 50.00 and a credit of 400.00 the labels show Debit
                                // 150.00, Credit 400.00 and Balance 250.00.
                                TOT_DEBIT += item.Debit;
                                TOT_CREDIT += item.Credit;

                                if (!GENESIS.IS_TABLET) {
                                    // On phones all descriptive fields are packed into one HTML
                                    // cell, with the account name shown only when it is non-empty,
                                    // and the debit and credit go in their own coloured cells.
                                    StringBuilder output = new StringBuilder();
                                    output.append("Category: <b>").append(item.Category).append("</b><br/>");
                                    output.append("Trace: <b>").append(item.GLTrace).append("</b><br/>");
                                    if (item.GLAccName != null && !item.GLAccName.isEmpty()) {
                                        output.append("GL Acc: <b>").append(item.GLAccName).append(" [").append(item.GLAccNo).append("]</b><br/>");
                                    } else {
                                        output.append("GL Acc: <b>").append(item.GLAccNo).append("</b><br/>");

                                    }

                                    output.append("AP: <b>").append(item.AP).append("</b><br/>");
                                    output.append("Tran. Date: <b>").append(item.TranDate).append("</b><br/>");
                                    output.append("TxTp: <b>").append(item.TxTp).append("</b><br/>");
                                    output.append("Details: <b>").append(item.Details).append("</b><br/>");
                                    output.append("Remarks: <b>").append(item.Remarks).append("</b>");

                                    DATA_TO_SHOW[ROW][0] = output.toString();
                                    DATA_TO_SHOW[ROW][1] = ("<font color='" + Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed) + "'><b>" + Utils.format2Decimal(item.Debit) + "</b></font>");
                                    DATA_TO_SHOW[ROW][2] = ("<font color='" + Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen) + "'><b>" + Utils.format2Decimal(item.Credit) + "</b></font>");


                                } else {
                                    // On tablets each field gets its own column in header order,
                                    // with debit in red and credit in green HTML.
                                    DATA_TO_SHOW[ROW][0] = item.Category;
                                    DATA_TO_SHOW[ROW][1] = item.GLTrace+"";
                                    if (item.GLAccName != null && !item.GLAccName.isEmpty()) {
                                        DATA_TO_SHOW[ROW][2] = item.GLAccName+" [" + item.GLAccNo + "]";
                                    } else {
                                        DATA_TO_SHOW[ROW][2] = item.GLAccNo+"";

                                    }
                                    DATA_TO_SHOW[ROW][3] = item.AP+"";
                                    DATA_TO_SHOW[ROW][4] = item.TranDate;
                                    DATA_TO_SHOW[ROW][5] = item.TxTp;
                                    DATA_TO_SHOW[ROW][6] = item.Details;
                                    DATA_TO_SHOW[ROW][7] = item.Remarks;
                                    DATA_TO_SHOW[ROW][8] = "<font color='" + Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed) + "'><b>" + Utils.format2Decimal(item.Debit) + "</b></font>";
                                    DATA_TO_SHOW[ROW][9] = "<font color='" + Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen) + "'><b>" + Utils.format2Decimal(item.Credit) + "</b></font>";

                                }


                                ROW++;
                            }
                            // The column count is set before the header and data adapters so the
                            // table matches the chosen header set.
                            tblTxans.setColumnCount(HEADERS.length);
                            SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(curActivity, HEADERS);
                            SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(curActivity, DATA_TO_SHOW);
                            tblTxans.setHeaderAdapter(simpleTableHeaderAdapter);
                            tblTxans.setDataAdapter(simpleTableDataAdapter);

                            // Balance is credit minus debit, so a debit-heavy result shows a
                            // negative balance.
                            lblBalance.setText(Utils.fromHtml("Balance<br><h2>" + Utils.format2Decimal(TOT_CREDIT - TOT_DEBIT) + "</h2>"));
                            lblDebit.setText(Utils.fromHtml("Debit<br><h2><font color='" + Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed) + "'>" + Utils.format2Decimal(TOT_DEBIT) + "</font></h2>"));
                            lblCredit.setText(Utils.fromHtml("Credit<br><h2><font color='" + Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen) + "'>" + Utils.format2Decimal(TOT_CREDIT) + "</font></h2>"));
                            // add on the recyclerView
                            RecyclerGLTxanAdapter mAdapter = new RecyclerGLTxanAdapter(response);
                            // The recycler list is given the same result list as the table.
                            listDoc.setAdapter(mAdapter);
                            // assign the listener
                            mAdapter.setOnClickListener(new RecyclerGLTxanAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {

                                }

                                @Override
                                public boolean onItemLongClick(View v, int position) {
                                    return false;
                                }

                                @Override
                                public void onOptionsClick(View v, int position) {


                                }

                                @Override
                                public void onDeleteClick(View v, int position) {



                                }

                                @Override
                                public void onEditClick(View v, int position) {


                                }
                            });

                            // An empty result switches to the empty panel.
                            ShowRecords(!response.isEmpty());
                            // An error text left on the document database by the search is shown
                            // even when rows came back.
                            if (!DOCDB.DBERROR.isEmpty()) {
                                dlg.ErrorDialog(DOCDB.DBERROR);
                            }
                        } catch (Exception e) {
                            // If building the display fails, the table is hidden, the wait view is
                            // closed and the exception message is shown.
                            ShowRecords(false);

                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                        dlg.StatusView(false, "");

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed search still sets load_done, so later filter changes can retry
                        // without a forced load.
                        load_done = true;
                        dlg.ErrorDialog(e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }




}
