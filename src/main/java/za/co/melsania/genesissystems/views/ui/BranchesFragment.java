/*
 * Shows the branch ("store") records kept in the local hubDB as a searchable list, ten rows per
 * page, with numbered pager buttons under it. A menu can import company and branch rows from the
 * remote SQL connection into the local store, or export branches to CSV. Each row's edit action
 * opens MyStoreActivity through launchActivity, and its print action offers an Excel report or an
 * emailed report queued as a MailTrigger. onCreateView must run first: it sets curActivity, its
 * dlg and the database helpers, then loadMain_Controls starts the first RefreshMethod(1). Every
 * database or network task runs as an RxJava callable on the io scheduler and delivers its result
 * on the main thread, where curActivity.dlg shows progress, errors and successes.
 */
package za.co.melsania.genesissystems.views.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.views.MyStoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerBranchesAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Depends on the host being a MyAppActivity, because curActivity.dlg supplies every status
 * overlay, error dialog and success dialog used below.
 */
public class BranchesFragment extends Fragment {
    /**
     * Set by casting getActivity() in onCreateView; when it is null no controls are wired and only
     * a toast is shown.
     */
    private MyAppActivity curActivity;
    /**
     * Serves the paged search, the pagination counters read by ShowPagination, the import upserts,
     * the CSV export and the mail trigger save; created once and closed in onDestroy.
     */
    hubDB myDB;
    /**
     * STKDB, DOCDB and ACCDB are only handed to ReportUtils.GenerateDevice_Report_Excel for the
     * Excel and email reports.
     */
    private stockDB STKDB;
    private documentDB DOCDB;
    private accountDB ACCDB;
    /**
     * EmptyView and MessageEmpty are swapped with the list by ShowRecords when a search returns no
     * rows.
     */
    private View EmptyView;
    private LinearLayout vwPager;
    private TextView MessageEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listDoc;
    private TextInputEditText edtWords;
    /**
     * Replaced by a new adapter on every RefreshMethod result rather than updated in place.
     */
    RecyclerBranchesAdapter objAdapter;
    /**
     * Page most recently requested; a swipe refresh reloads this page instead of jumping back to
     * page 1.
     */
    int last_page = 1;
    /**
     * Rows per page passed to searchSysBranch on every load.
     */
    final int page_max = 10;
    /**
     * Current search text; it lives on the fragment, so it is put back into edtWords when the view
     * is recreated and every page change keeps filtering by it.
     */
    String query = "";
    /**
     * Read in onCreateView from the saved state or the host intent; while false and the profile
     * has both CO and BRANCH set, the import fetches only that one SYSBranch row, otherwise it
     * fetches the whole table.
     */
    boolean SELECT_BRANCH = false;
    /**
     * Shows either "page/total" or the row count, depending on whether myDB reports any pages.
     */
    TextView txtFooter;

    /**
     * Bound to the header power button; it pops the parent fragment manager's back stack rather
     * than finishing the activity.
     */
    void Out() {
        this.getParentFragmentManager().popBackStack();
    }

    /**
     * The header text comes from the activity title, which onCreateView sets to "Stores" just
     * before calling this, so that is what the header shows.
     */
    void loadHeader_Controls(View view) {
        ImageView btnPower = view.findViewById(R.id.btnPower);
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(view1 -> Out());
    }

    /**
     * Only caches the empty-state views; ShowRecords later sets their text and visibility.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    /**
     * Wires the menu button, search box, swipe refresh and list, then starts the first load; any
     * failure during this setup is shown both as an error dialog and as a toast.
     */
    void loadMain_Controls(View view) {
        try {
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(view1 -> PageOptions());

            edtWords = view.findViewById(R.id.edtWords);
            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);

            // The list needs a layout manager before RefreshMethod attaches an adapter, or nothing
            // would be laid out.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());
            // The swipe spinner is stopped at once because RefreshMethod shows its own status
            // overlay; it reloads last_page so the user stays on the page they were viewing.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // Acts only on ACTION_DOWN so a single key press, which also sends an ACTION_UP, runs
            // one search; returning true consumes the key so no newline is typed.
            edtWords.setOnKeyListener((view1, i, keyEvent) -> {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            // A new query always goes back to page 1, since the filtered result
                            // may have fewer pages than the page being shown.
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            });
            // Restores the search text kept in the query field when the view is rebuilt.
            edtWords.setText(query);
            // Tapping the box opens the app's full keyboard; its callback returns a SparseArray
            // with the code at key 0, a message at key 1 and the typed text at key 2, where code
            // "0" means the text was accepted.
            edtWords.setOnClickListener(view1 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String RESULT_CODE = Utils.Number_Map_String(result, 0);
                            String RESULT_MESSAGE = Utils.Number_Map_String(result, 1);
                            String TEXT_DATA = Utils.Number_Map_String(result, 2);

                            // On success the text becomes the new query and page 1 is reloaded;
                            // any other code shows the returned message instead.
                            if (RESULT_CODE.equalsIgnoreCase("0")) {
                                edtWords.setText(TEXT_DATA);
                                query = TEXT_DATA;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            // The first load of every new view always starts at page 1, with the restored query
            // applied.
            edtWords.requestFocus();
            RefreshMethod(1);
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the generic four-button task dialog; only btn2 (Import Branches) and btn3 (Export To
     * CSV) are made visible, while btn1 and btn4 stay hidden.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dlg.findViewById(R.id.title);

            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());

            Button btnTask1 = dlg.findViewById(R.id.btn1);
            Button btnTask2 = dlg.findViewById(R.id.btn2);
            Button btnTask3 = dlg.findViewById(R.id.btn3);
            Button btnTask4 = dlg.findViewById(R.id.btn4);

            btnTask1.setVisibility(View.GONE);
            btnTask2.setVisibility(View.VISIBLE);
            btnTask3.setVisibility(View.VISIBLE);
            btnTask4.setVisibility(View.GONE);

            btnTask1.setText(Utils.fromHtml("New Branch"));
            btnTask2.setText(Utils.fromHtml("Import Branches"));
            btnTask3.setText(Utils.fromHtml("Export To CSV"));

            Drawable ico1 = Utils.getDrawable(curActivity, R.drawable.open_link_50);
            Drawable ico2 = Utils.getDrawable(curActivity, R.drawable.open_link_50);
            Drawable ico3 = Utils.getDrawable(curActivity, R.drawable.open_link_50);

            btnTask1.setCompoundDrawablesWithIntrinsicBounds(null, ico1, null, null);
            btnTask2.setCompoundDrawablesWithIntrinsicBounds(null, ico2, null, null);
            btnTask3.setCompoundDrawablesWithIntrinsicBounds(null, ico3, null, null);

            // Each handler dismisses the menu before starting its action, so the status overlay
            // and result dialogs are not opened behind it.
            btnTask1.setOnClickListener(view -> {
                dlg.dismiss();
                EditItem(null);
            });

            btnTask2.setOnClickListener(view -> {
                dlg.dismiss();
                actImportRecord();
            });
            btnTask3.setOnClickListener(view -> {
                dlg.dismiss();
                actExportCSVRecord();
            });
            // Title text is HTML, rendered through Utils.fromHtml like the button labels.
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Runs two remote queries in sequence on an io thread, the SYSCompany row for the profile's CO
     * and then SYSBranch, writing each returned row into myDB; the callable returns a SparseArray
     * with the result code at key 0 and the message at key 1, which onNext turns into a success or
     * error dialog.
     */
    void actImportRecord() {
        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable<SparseArray<String>> staticObservable = Observable.fromCallable(() -> {
                SparseArray<String> SAResults = new SparseArray<>();
                try {
                    // Without a current profile nothing is queried, and the callable returns code
                    // "E-0006" with a not-registered message.
                    if (GENESIS.CurrentProfile == null) {
                        SAResults.put(0, "E-0006");
                        SAResults.put(1, "Sorry, App is Not Registered!");
                        return SAResults;
                    }
                    // The previous API_LICENSE_SKIP value is saved and "Y" is set for both
                    // queries; it is restored after the branch query, before the result codes are
                    // built.
                    String disableLicenseSKIP = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    // CO and BRANCH are upper-cased before they are quoted into the SQL text.
                    String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    String Branch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    String TXT = "";
                    ArrayList<String> CodesToSend = new ArrayList<>();
                    StringBuilder errorMSG = new StringBuilder();
                    StringBuilder infoMSG = new StringBuilder();
                    JsonObject bodyResponse;
                    String SQL = "";

                    curActivity.dlg.StatusView(true, "Importing <strong>Company</strong>...");

                    // Utils.QuotedStr wraps CO for the WHERE clause, which is built by string
                    // concatenation.
                    TXT = Utils.QuotedStr(CO);
                    SQL = "SELECT [RECID], [CO], [CONAME], [COBUSADDRESS1], [COBUSADDRESS2], [COBUSADDRESS3], [COBUSADDRESS4], "
                            + "[COPOSTADDRESS1], [COPOSTADDRESS2], [COPOSTADDRESS3], [COPOSTADDRESS4], [COPHONE], [COFAX], [COEMAIL], "
                            + "[COREGNO], [COVATNO], [SERIALNO], [BRANCHES], [SHORTNAME], [COGROUP], [COWEBSITE], [COBANKNAME], "
                            + "[COBRANCHNAME], [COBRANCHCODE], [COACCNO], [COACCNAME]  FROM [SYSCompany] WITH(NOLOCK) WHERE [CO]=" + TXT;
                    // The JSON body is handled as follows: CODE "0" means success and RESULT holds
                    // the row array, any other CODE puts MESSAGE into errorMSG, and a null body
                    // adds nothing to either builder.
                    bodyResponse = GENESIS.connection.GetSQLResultJsonBody(SQL, "T");
                    if (bodyResponse != null) {
                        String respCode = Utils.JSON_String(bodyResponse, "CODE");
                        if (respCode.equalsIgnoreCase("0")) {
                            if (bodyResponse.get("RESULT") instanceof JsonArray) {
                                JsonArray jsonArray = bodyResponse.getAsJsonArray("RESULT");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject CURITEM = jsonArray.get(i).getAsJsonObject();
                                    if (CURITEM != null) {
                                        SysCompany REC = JSONObjectConvert.JSON2COMPANY(CURITEM);
                                        // Rows whose converted CO is empty are skipped; every kept
                                        // row adds one HTML line to infoMSG and is written with
                                        // updateSysCompany.
                                        if (!REC.CO.isEmpty()) {
                                            infoMSG.append("Company <strong>").append(REC.CONAME).append("(").append(REC.CO).append(")").append("</strong> Imported!<br/>");
                                            myDB.updateSysCompany(REC);
                                        }
                                    }
                                }
                            }
                        } else {
                            errorMSG.append(Utils.JSON_String(bodyResponse, "MESSAGE"));
                        }
                    }

                    // The branch step runs even when the company step failed, so both error
                    // messages can end up in errorMSG.
                    curActivity.dlg.StatusView(true, "Importing <strong>Branch</strong>...");
                    SQL = "SELECT [RECID], [CO], [BRANCH], [BRNAME], [SHORTNAME], [BRBUSADDRESS1], [BRBUSADDRESS2], [BRBUSADDRESS3], "
                            + "[BRBUSADDRESS4], [BRPOSTADDRESS1], [BRPOSTADDRESS2], [BRPOSTADDRESS3], [BRPOSTADDRESS4], "
                            + "[BRTEL], [BRFAX], [BREMAIL], [TRADINGBRANCH], [BRANCHCATEGORY], [BRANCHTYPE], [ONLINE], [LICENCE], "
                            + "[BRWEBSITE], [LOYALTY], [BRBANKNAME], [BRBRANCHNAME], [BRBRANCHCODE], [BRACCNO], [BRACCNAME], "
                            + "[BRREGNO], [BRVATNO], [DISPLAYSEQ], [DCBRANCH] ";
                    // Longitude, Latitude and GENCHATCO are added to the column list before the
                    // FROM clause.
                    SQL += " ,[Longitude],[Latitude],[GENCHATCO] ";
                    SQL += " FROM [SYSBranch] WITH(NOLOCK) ";
                    // Example: with SELECT_BRANCH false, CO "A1" and BRANCH "B2", only the row
                    // where CO='A1' and BRANCH='B2' is requested; if SELECT_BRANCH is true or
                    // either value is empty, there is no WHERE clause and every branch of every CO
                    // is fetched.
                    if ((SELECT_BRANCH == false) && !CO.isEmpty() && !Branch.isEmpty()) {
                        SQL += " WHERE [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(Branch);
                    }
                    bodyResponse = GENESIS.connection.GetSQLResultJsonBody(SQL, "T");
                    if (bodyResponse != null) {
                        String respCode = Utils.JSON_String(bodyResponse, "CODE");
                        if (respCode.equalsIgnoreCase("0")) {
                            if (bodyResponse.get("RESULT") instanceof JsonArray) {
                                JsonArray jsonArray = bodyResponse.getAsJsonArray("RESULT");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject CURITEM = jsonArray.get(i).getAsJsonObject();
                                    if (CURITEM != null) {
                                        SysBranch REC = JSONObjectConvert.JSON2BRANCH(CURITEM);
                                        // Same filter as the company step: rows with an empty CO
                                        // are not written or reported, and the rest go through
                                        // updateSysBranch.
                                        if (!REC.CO.isEmpty()) {
                                            infoMSG.append("Branch <strong>").append(REC.BRName).append("(").append(REC.CO).append("/").append(REC.Branch).append(")").append("</strong> Imported!<br/>");
                                            myDB.updateSysBranch(REC);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Branch errors end with a line break so that they read as a separate
                            // line after any company error.
                            errorMSG.append(Utils.JSON_String(bodyResponse, "MESSAGE")).append("<br/>");
                        }
                    }
                    GENESIS.API_LICENSE_SKIP = disableLicenseSKIP;

                    // Any error gives code "X" with only the error text, and the info lines are
                    // dropped even though those rows were already written. Example: company
                    // imported, branch query fails, so the user sees "X" and the branch message.
                    // With no errors the code is "0", with the info lines or, if nothing was
                    // imported, a fixed notice.
                    if (errorMSG.toString().isEmpty()) {
                        SAResults.put(0, "0");
                        if (infoMSG.toString().isEmpty()) {
                            SAResults.put(1, "Done, nothing Found To Imported");
                        } else {
                            SAResults.put(1, infoMSG.toString());
                        }
                    } else {
                        SAResults.put(0, "X");
                        SAResults.put(1, errorMSG.toString());
                    }
                } catch (Exception ex) {
                    // An exception anywhere in the callable is turned into code "E-0006" with the
                    // exception message, so onNext shows it as an error rather than onError.
                    ex.fillInStackTrace();
                    SAResults.put(0, "E-0006");
                    SAResults.put(1, ex.getMessage());
                    SAResults.put(2, "");
                }
                return SAResults;
            });

            // The callable runs on the io scheduler and onNext on the main thread, where the
            // dialogs can be shown.
            staticObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SparseArray<String> DataResult) {
                    try {
                        curActivity.dlg.StatusView(false, "");
                        String RESULT_CODE = (Utils.Number_Map_String(DataResult, 0));
                        String RESULT_MESSAGE = (Utils.Number_Map_String(DataResult, 1));
                        // A missing code at key 0 is treated as an error, showing whatever message
                        // key 1 holds.
                        if (RESULT_CODE.isEmpty()) {
                            curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                            return;
                        }
                        // Whether the success dialog is closed or reports an error, page 1 is
                        // reloaded so the imported branches appear.
                        if (RESULT_CODE.equalsIgnoreCase("0")) {
                            curActivity.dlg.SuccessDialog(RESULT_MESSAGE, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    RefreshMethod(1);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    RefreshMethod(1);
                                }
                            });
                        } else {
                            curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                        }
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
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
     * Checks only WRITE_EXTERNAL_STORAGE, even though both write and read are requested below.
     */
    private boolean hasFilePermission() {
        return ContextCompat.checkSelfPermission(curActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes myDB's branch CSV on an io thread and, after the success dialog, opens
     * GENESIS.EXPORTS_DIR in a folder viewer.
     */
    void actExportCSVRecord() {
        try {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // When the permission is missing, the request is made with request code 1 and this
            // call returns without exporting; the export runs only on a later call once the check
            // passes.
            if (!hasFilePermission()) {
                Toast.makeText(curActivity, "[FILE] Permission Required", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(curActivity, permissions, 1);
                return;
            }
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable<SparseArray<String>> staticObservable = Observable.fromCallable(() -> {
                SparseArray<String> SAResults = new SparseArray<>();
                try {
                    // The SparseArray built by exportSysBranchToCSV, called with the profile CO,
                    // an empty string and 1000, is returned as is, so it must use the same key 0
                    // code and key 1 message layout that onNext reads.
                    return myDB.exportSysBranchToCSV(GENESIS.CurrentProfile.CO, "", 1000);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    SAResults.put(0, "E-0006");
                    SAResults.put(1, ex.getMessage());
                    SAResults.put(2, "");
                }
                return SAResults;
            });

            staticObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SparseArray<String> DataResult) {
                    try {
                        curActivity.dlg.StatusView(false, "");
                        String RESULT_CODE = (Utils.Number_Map_String(DataResult, 0));
                        String RESULT_MESSAGE = (Utils.Number_Map_String(DataResult, 1));
                        if (RESULT_CODE.isEmpty()) {
                            curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                            return;
                        }
                        if (RESULT_CODE.equalsIgnoreCase("0")) {
                            curActivity.dlg.SuccessDialog(RESULT_MESSAGE, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    // Both the close and error paths of the success dialog open
                                    // the exports folder, so the user reaches the file either way.
                                    Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                }

                                @Override
                                public void onError(Throwable error) {
                                    Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                }
                            });
                        } else {
                            curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                        }
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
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
     * The empty message is set on every call, so it always reads "No store found!!" whenever the
     * empty view is shown.
     */
    private void ShowRecords(boolean isShow) {
        MessageEmpty.setText(Utils.fromHtml("No store found!!"));
        if (isShow) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the footer and pager buttons from myDB.TOTAL_PAGES and PAGE_NUM, read right after
     * each search returns. Example with 5 pages on page 3: "<<" (page 1), "2", an accent-styled
     * "3", "4", ">>" (page 5). On page 1 the row is [1] 2 >>, and on page 5 it is << 4 [5].
     */
    private void ShowPagination(int cur_pageNo, List<SysBranch> data) {
        // When myDB reports no pages, the else branch shows the number of rows returned instead
        // and clears the pager.
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            // Old buttons are removed before new ones are added, so the row never holds buttons
            // from an earlier page.
            vwPager.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            // For a single page, or a requested page beyond the total, the footer keeps its
            // "page/total" text but the pager is left empty.
            if (myDB.TOTAL_PAGES < 1 || myDB.TOTAL_PAGES == 1 || cur_pageNo > myDB.TOTAL_PAGES) {
                return;
            }
            // The previous-page loop runs from cur_pageNo - 1 up to, but not including,
            // cur_pageNo, so at most one previous page gets a button; the i > 0 check drops page
            // 0.
            int startIndex = (cur_pageNo - 1); // previous page
            // endIndex is exclusive in the next-page loop, so cur_pageNo + 2 gives only the single
            // next page.
            int endIndex = (cur_pageNo + 2); // up to the next page
            boolean isCustomPagination = false;
            if (cur_pageNo > 1) {
                isCustomPagination = true;
                Button btnPageOne = new Button(curActivity);
                btnPageOne.setLayoutParams(lp);
                // Each pager button stores its target page in its tag, and the shared listener
                // reloads that page by reading the tag back.
                btnPageOne.setTag(1);
                btnPageOne.setText("<<");
                btnPageOne.setHint("First Page");
                btnPageOne.setOnClickListener((View view) -> {
                    RefreshMethod((int) view.getTag());
                });
                vwPager.addView(btnPageOne);

                for (int i = startIndex; i < cur_pageNo; i++) {
                    if (i > 0) {
                        Button btnPage = new Button(curActivity);
                        btnPage.setLayoutParams(lp);
                        btnPage.setTag(i);
                        btnPage.setText(String.valueOf(i));
                        btnPage.setHint("Page " + i);
                        btnPage.setOnClickListener((View view) -> {
                            RefreshMethod((int) view.getTag());
                        });
                        vwPager.addView(btnPage);
                    }
                }
            }

            // All three branches create the same accent-styled button for the current page; it
            // gets no click listener, so tapping the current page does nothing.
            int styleId = R.style.buttonAccent;
            if (isCustomPagination) {
                Button btnPage = new Button(new ContextThemeWrapper(curActivity, styleId), null, styleId);
                btnPage.setLayoutParams(lp);
                btnPage.setTag(cur_pageNo);
                btnPage.setText(String.valueOf(cur_pageNo));
                btnPage.setHint("Page " + cur_pageNo);
                vwPager.addView(btnPage);
            } else if (cur_pageNo == myDB.TOTAL_PAGES) {
                Button btnPage = new Button(new ContextThemeWrapper(curActivity, styleId), null, styleId);
                btnPage.setLayoutParams(lp);
                btnPage.setTag(cur_pageNo);
                btnPage.setText(String.valueOf(cur_pageNo));
                btnPage.setHint("Page " + cur_pageNo);
                vwPager.addView(btnPage);
            } else {
                Button btnPage = new Button(new ContextThemeWrapper(curActivity, styleId), null, styleId);
                btnPage.setLayoutParams(lp);
                btnPage.setTag(cur_pageNo);
                btnPage.setText(String.valueOf(cur_pageNo));
                btnPage.setHint("Page " + cur_pageNo);
                vwPager.addView(btnPage);
            }

            // The bound check stops the next-page button past the last page, for example on page 5
            // of 5 the loop adds nothing.
            for (int i = (cur_pageNo + 1); i < endIndex; i++) {
                if (i <= myDB.TOTAL_PAGES) {
                    Button btnPage = new Button(curActivity);
                    btnPage.setLayoutParams(lp);
                    btnPage.setTag(i);
                    btnPage.setText(String.valueOf(i));
                    btnPage.setHint("Page " + i);
                    btnPage.setOnClickListener((View view) -> {
                        RefreshMethod((int) view.getTag());
                    });
                    vwPager.addView(btnPage);
                }
            }
            // ">>" appears only when a later page exists and jumps straight to TOTAL_PAGES.
            if (cur_pageNo < myDB.TOTAL_PAGES) {
                Button btnPage = new Button(curActivity);
                btnPage.setLayoutParams(lp);
                btnPage.setTag(myDB.TOTAL_PAGES);
                btnPage.setText(">>");
                btnPage.setHint("Last Page");
                btnPage.setOnClickListener((View view) -> {
                    RefreshMethod((int) view.getTag());
                });
                vwPager.addView(btnPage);
            }
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + data.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Records the page in last_page, shows the loading overlay, runs searchSysBranch for the
     * profile CO, query and page on an io thread, then draws pagination and a new adapter on the
     * main thread.
     */
    private void RefreshMethod(int cur_page) {
        last_page = cur_page;
        curActivity.dlg.StatusView(true, "Loading Records...");
        final int pgNum = cur_page;
        Observable<List<SysBranch>> staticObservable = Observable.fromCallable(() -> {
            try {
                // A missing profile or a database failure is rethrown, so RxJava routes it to
                // onError, which shows the message.
                return myDB.searchSysBranch(GENESIS.CurrentProfile.CO, query, pgNum, page_max);
            } catch (Exception ex) {
                ex.fillInStackTrace();
                throw ex;
            }
        });
        staticObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SysBranch>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(@NonNull List<SysBranch> result) {
                curActivity.dlg.StatusView(false, "");
                try {
                    // Pagination is drawn before the adapter is replaced, using pgNum so the pager
                    // matches the page that was actually loaded.
                    ShowPagination(pgNum, result);
                    objAdapter = new RecyclerBranchesAdapter(true, result);
                    listDoc.setAdapter(objAdapter);

                    // Only edit and print are handled; item click, long click, reset and delete do
                    // nothing here.
                    objAdapter.setOnClickListener(new RecyclerBranchesAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }

                        @Override
                        public void onItemLongClick(View v, int position) {

                        }

                        @Override
                        public void onEditClick(View v, int position) {
                            // The row is looked up in the result list captured for this page, so
                            // position refers to the rows currently displayed.
                            final SysBranch HDR = result.get(position);
                            if (HDR == null) return;
                            try {
                                EditItem(HDR);
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onPrintClick(View v, int position) {
                            final SysBranch HDR = result.get(position);
                            if (HDR == null) return;
                            try {
                                PrintOptions(HDR);
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onResetClick(View v, int position) {

                        }

                        @Override
                        public void onDeleteClick(View v, int position) {

                        }
                    });
                    // An empty page shows the empty view instead of the list.
                    ShowRecords(!result.isEmpty());
                } catch (Exception ex) {
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onError(@NonNull Throwable ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Returns at once for a null record; otherwise it opens MyStoreActivity with the branch under
     * the "BRANCH" extra, and launchActivity's callback handles whatever it returns.
     */
    void EditItem(SysBranch RECORD) {
        if (RECORD == null) return;
        try {
            Intent myIntent = new Intent(curActivity, MyStoreActivity.class);
            // SysBranch travels as an Intent extra, so it must be Serializable or Parcelable.
            myIntent.putExtra("BRANCH", RECORD);
            launchActivity.launch(myIntent);
        } catch (Exception ex) {
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    //EOD DOCUMENTS
    protected void PrintOptions(SysBranch RECORD) {
        // Reuses the task dialog for report actions on one branch: Slip, PDF and Whatsapp are
        // hidden and have no handlers, leaving eMail and Excel.
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dlg.findViewById(R.id.title);

            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());

            Button btnTask1 = dlg.findViewById(R.id.btn1);
            Button btnTask2 = dlg.findViewById(R.id.btn2);
            Button btnTask3 = dlg.findViewById(R.id.btn3);
            Button btnTask4 = dlg.findViewById(R.id.btn4);
            Button btnTask5 = dlg.findViewById(R.id.btn5);

            btnTask1.setVisibility(View.GONE);
            btnTask2.setVisibility(View.GONE);
            // The eMail button is shown only when entry 58 of GENESIS.CO_Param is non-empty; Excel
            // is always shown.
            btnTask3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            btnTask4.setVisibility(View.GONE);
            btnTask5.setVisibility(View.VISIBLE);

            btnTask1.setText(Utils.fromHtml("Slip"));
            btnTask2.setText(Utils.fromHtml("PDF"));
            btnTask3.setText(Utils.fromHtml("eMail"));
            btnTask4.setText(Utils.fromHtml("Whatsapp"));
            btnTask5.setText(Utils.fromHtml("Excel"));

            Drawable ico1 = Utils.getDrawable(curActivity, R.drawable.print_50);
            Drawable ico2 = Utils.getDrawable(curActivity, R.drawable.pdf_50);
            Drawable ico3 = Utils.getDrawable(curActivity, R.drawable.mail_50);
            Drawable ico4 = Utils.getDrawable(curActivity, R.drawable.whatsapp_50);
            Drawable ico5 = Utils.getDrawable(curActivity, R.drawable.excel_50);

            btnTask1.setCompoundDrawablesWithIntrinsicBounds(null, ico1, null, null);
            btnTask2.setCompoundDrawablesWithIntrinsicBounds(null, ico2, null, null);
            btnTask3.setCompoundDrawablesWithIntrinsicBounds(null, ico3, null, null);
            btnTask4.setCompoundDrawablesWithIntrinsicBounds(null, ico4, null, null);
            btnTask5.setCompoundDrawablesWithIntrinsicBounds(null, ico5, null, null);

            // eMail closes this menu and opens the send dialog for the same record.
            btnTask3.setOnClickListener(view -> {
                dlg.dismiss();
                Email_Document(RECORD);
            });


            // Excel generates the report on an io thread with an empty path and today's date; any
            // exception is swallowed and the callable returns null.
            btnTask5.setOnClickListener(view -> {
                dlg.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable<File> staticObservable = Observable.fromCallable(() -> {
                    try {
                        Date today = new Date();
                        return ReportUtils.GenerateDevice_Report_Excel(DOCDB, STKDB, ACCDB, "", RECORD, today);
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    // fromCallable does not accept null as an item, so a null report goes to
                    // onError rather than onNext; both paths end in the same "Failed to generate
                    // file.." dialog.
                    return null;
                });

                staticObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File FileGenerated) {
                        curActivity.dlg.StatusView(false, "");

                        try {
                            if (FileGenerated != null) {
                                // Utils.OpenFile returns an empty string on success and error text
                                // otherwise; launchActivity is passed so any result from the
                                // viewer returns to this fragment's callback.
                                String result = Utils.OpenFile(curActivity, FileGenerated, launchActivity);
                                if (!result.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(result);
                                }
                                dlg.dismiss();
                                return;
                            }
                            curActivity.dlg.ErrorDialog("Failed to generate file..");
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            });

            // The title shows the branch name, so a null RECORD fails here and the catch shows the
            // error.
            title.setText(Utils.fromHtml("Print <b>#" + RECORD.BRName + "</b>"));
            dlg.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Shows a prefilled send dialog for the branch report. Send checks the fields, then on an io
     * thread generates the Excel file, stores its path in a MailTrigger and saves it through myDB.
     * After that it registers the mail work with Utils.RegisterMailWork and reports the outcome.
     */
    private void Email_Document(SysBranch RECORD) {
        try {
            // Today is captured once when the dialog opens and used for the header, subject and
            // report date, while the trigger's request date, time and file name use the time of
            // sending.
            Date Today = new Date();
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_send_message);
            TextView title = dlg.findViewById(R.id.title);
            TextView txtAlert = dlg.findViewById(R.id.message);

            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());

            // The three message fields are NoImeEditTexts that take input only through the app's
            // full keyboard; keyboard errors are ignored and a non-"0" code shows the returned
            // message.
            NoImeEditText txtTo = dlg.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String RESULT_CODE = Utils.Number_Map_String(result, 0);
                            String RESULT_MESSAGE = Utils.Number_Map_String(result, 1);
                            String TEXT_DATA = Utils.Number_Map_String(result, 2);

                            if (RESULT_CODE.equalsIgnoreCase("0")) {
                                txtTo.setText(TEXT_DATA);
                            } else {
                                curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dlg.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dlg.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String RESULT_CODE = Utils.Number_Map_String(result, 0);
                            String RESULT_MESSAGE = Utils.Number_Map_String(result, 1);
                            String TEXT_DATA = Utils.Number_Map_String(result, 2);

                            if (RESULT_CODE.equalsIgnoreCase("0")) {
                                txtSubject.setText(TEXT_DATA);
                            } else {
                                curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dlg.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String RESULT_CODE = Utils.Number_Map_String(result, 0);
                            String RESULT_MESSAGE = Utils.Number_Map_String(result, 1);
                            String TEXT_DATA = Utils.Number_Map_String(result, 2);

                            if (RESULT_CODE.equalsIgnoreCase("0")) {
                                txtMessage.setText(TEXT_DATA);
                            } else {
                                curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            Button btnSend = dlg.findViewById(R.id.button);

            // The subject field is made visible explicitly because this layout is shared by other
            // message dialogs.
            vwSubject.setVisibility(View.VISIBLE);
            txtAlert.setText(Utils.fromHtml("<b>" + RECORD.BRName + "</b>"
                    + "<br>Today: <b>" + GENESIS.dateFormat.format(Today) + "</b>"
                    + "<br>"));
            txtAlert.setVisibility(View.VISIBLE);
            // The recipient defaults to the branch's BREmail and can be changed before sending.
            txtTo.setText(RECORD.BREmail);
            // Example subject: for a branch named "Main" it reads "EOD Report: Main (" + today
            // formatted with GENESIS.dateFormat + ")".
            txtSubject.setText("EOD Report: " + RECORD.BRName + " (" + GENESIS.dateFormat.format(Today) + ")");
            txtMessage.setText("Please find attached document.");
            btnSend.setOnClickListener(view -> {
                String To_Email = Objects.requireNonNull(txtTo.getText()).toString();
                String Body_Email = Objects.requireNonNull(txtMessage.getText()).toString();
                String Title_Email = Objects.requireNonNull(txtSubject.getText()).toString();
                // Fields are checked in the order To, Subject, Message; the first empty one gets
                // an inline error and nothing is sent.
                if (To_Email.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (Title_Email.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if (Body_Email.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }
                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable<SparseArray<String>> staticObservable = Observable.fromCallable(() -> {
                    SparseArray<String> SAResults = new SparseArray<>();
                    try {
                        // New trigger for this branch with TASK "REPORT", TRIES 0 and STATUS "0",
                        // stamped with the current user and the request date and time.
                        MailTrigger HDR = new MailTrigger();
                        HDR.CO = RECORD.CO;
                        HDR.BRANCH = RECORD.Branch;
                        HDR.TASK_ACTION = "";
                        HDR.TRIES = 0;
                        HDR.TASK = "REPORT";

                        HDR.MAIL_TO = To_Email;
                        HDR.MAIL_BODY = Body_Email;
                        HDR.MAIL_SUBJECT = Title_Email;
                        HDR.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        HDR.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        HDR.REQ_USER = GENESIS.CURRENT_USERCODE;
                        HDR.STATUS = "0";
                        HDR.STOCKCODE = "";
                        HDR.LINKCODE = "";
                        // The report is written to a name built from the branch and GENESIS.dateFileFormat
                        // inside GENESIS.EXCEL_DIR. Any existing file with that name is deleted
                        // first, so the report is generated fresh.
                        String FileName = "EOD_" + RECORD.CO + "_" + RECORD.Branch + "_" + GENESIS.dateFileFormat.format(new Date()) + "_SHEETS.xlsx";
                        File temp_file = new File(GENESIS.EXCEL_DIR, FileName);

                        try {
                            //Delete TEMP File!
                            if (temp_file.exists()) {
                                // The result of delete is not checked; generation still goes ahead
                                // with the same path.
                                temp_file.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                        File FileGenerated = ReportUtils.GenerateDevice_Report_Excel(DOCDB, STKDB, ACCDB, temp_file.getPath(), RECORD, Today);
                        // If generation returns null, PARAM_2 is left unset and the trigger is
                        // still saved, just without the file path.
                        if (FileGenerated != null) {
                            HDR.PARAM_2 = FileGenerated.getAbsolutePath();
                        }
                        // The save result alone decides the code: "0" when updateMailTrigger
                        // returns true, "X" otherwise, and "X" with the exception message on any
                        // exception.
                        if (myDB.updateMailTrigger(HDR)) {
                            SAResults.put(0, "0");
                            SAResults.put(1, "Mail Trigger Saved");
                        } else {
                            SAResults.put(0, "X");
                            SAResults.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        SAResults.put(0, "X");
                        SAResults.put(1, ex.getMessage());
                    }
                    return SAResults;
                });

                staticObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> DataResult) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Mail work is registered before the result code is read, so it is
                            // registered even when saving the trigger failed.
                            Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                            String RESULT_CODE = (Utils.Number_Map_String(DataResult, 0));
                            String RESULT_MESSAGE = (Utils.Number_Map_String(DataResult, 1));
                            if (RESULT_CODE.isEmpty()) {
                                curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                                return;
                            }
                            if (RESULT_CODE.equalsIgnoreCase("0")) {
                                curActivity.dlg.SuccessDialog(RESULT_MESSAGE);
                            } else {
                                curActivity.dlg.ErrorDialog(RESULT_MESSAGE);
                            }
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                // The send dialog closes as soon as the task is subscribed, without waiting for
                // the result; the outcome appears later through curActivity.dlg.
                dlg.dismiss();
            });

            title.setText(Utils.fromHtml("eMail <b>#" + RECORD.BRName + "</b>"));
            dlg.show();
        } catch (Exception ex) {
            // Any failure while building the dialog is swallowed, so no dialog appears and no
            // message is shown.
            ex.fillInStackTrace();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_branches, container, false);
        // The cast throws ClassCastException if the host is not a MyAppActivity; a null host falls
        // to the toast at the end.
        curActivity = (MyAppActivity) this.getActivity();
        if (curActivity != null) {
            //Pull Intent data
            Bundle extras = null;
            // After recreation SELECT_BRANCH is taken only from the saved state; on first creation
            // it comes from the host activity's intent extras, and it stays false when neither has
            // the key.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("SELECT_BRANCH")) {
                    SELECT_BRANCH = savedInstanceState.getBoolean("SELECT_BRANCH");
                }
            } else {
                extras = getActivity().getIntent().getExtras();
                if (extras != null) {
                    if (extras.containsKey("SELECT_BRANCH")) {
                        SELECT_BRANCH = extras.getBoolean("SELECT_BRANCH");
                    }
                }
            }

            // The title is set before loadHeader_Controls reads it for the header.
            curActivity.setTitle("Stores");
            // A new DialogUtils replaces the activity's dlg on each view creation, and every later
            // dialog in this fragment goes through it.
            curActivity.dlg = new DialogUtils(curActivity);
            // All four helpers are created only once and
            // kept across view recreations.
            if (myDB == null) myDB = new hubDB(curActivity);
            if (STKDB == null) STKDB = new stockDB(curActivity);
            if (DOCDB == null) DOCDB = new documentDB(curActivity);
            if (ACCDB == null) ACCDB = new accountDB(curActivity);
            // Local parameters are reloaded, when GENESIS.NeedsParamRestart reports it, before the
            // controls are loaded and the first search runs.
            if (GENESIS.NeedsParamRestart()) {
                GENESIS.LoadLocalParameters(curActivity);
            }

            // loadMain_Controls goes last because it starts the first load, whose result uses the
            // header and empty-state views looked up before it.
            loadHeader_Controls(root);
            loadEmpty_Controls(root);
            loadMain_Controls(root);
        } else Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        return root;
    }

    @Override
    public void onDestroy() {
        // If onCreateView never created the helpers, the first close throws NullPointerException,
        // which the catch absorbs, and the closes after it are skipped.
        super.onDestroy();
        try {
            // All four database helpers are closed here.
            myDB.close();
            STKDB.close();
            DOCDB.close();
            ACCDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Registered as a field initializer because the Fragment API requires
     * registerForActivityResult to be called before the fragment is created; EditItem and
     * Utils.OpenFile both launch through it.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult ActivityResult) {
                    // Only RESULT_OK with a data Intent is handled; cancelled or other results are
                    // ignored.
                    if (ActivityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent data = ActivityResult.getData();
                        if (data == null) return;
                        Bundle extras = data.getExtras();
                        String RESPONSE_MESSAGE = "";
                        String RESPONSE_TEXT = "";
                        String RESPONSE_STATUS = "";

                        if (extras != null) {
                            if (extras.containsKey("Text")) {
                                RESPONSE_TEXT = extras.getString("Text");
                            }

                            if (extras.containsKey("Status")) {
                                RESPONSE_STATUS = extras.getString("Status");
                            }

                            if (extras.containsKey("Message")) {
                                RESPONSE_MESSAGE = extras.getString("Message");
                            }

                            // When both "Message" and "MSG" are present, "MSG" wins because it is
                            // read last.
                            if (extras.containsKey("MSG")) {
                                RESPONSE_MESSAGE = extras.getString("MSG");
                            }
                        }

                        // Status "XX" ends the host activity with RESULT_OK, passing "XX" on to
                        // its own caller; "1" shows the message as an error and "0" as a success,
                        // each only if the message is non-empty; any other status, including the
                        // empty default, does nothing.
                        switch (Objects.requireNonNull(RESPONSE_STATUS).trim()) {
                            case "XX":
                                Intent myIntent = new Intent();
                                myIntent.putExtra("Status", "XX");
                                myIntent.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, myIntent);
                                curActivity.finish();
                                return;
                            case "1":
                                if (!Objects.requireNonNull(RESPONSE_MESSAGE).isEmpty())
                                    curActivity.dlg.ErrorDialog(RESPONSE_MESSAGE);
                                return;
                            case "0":
                                if (!Objects.requireNonNull(RESPONSE_MESSAGE).isEmpty())
                                    curActivity.dlg.SuccessDialog(RESPONSE_MESSAGE);
                                return;
                        }
                    }
                }
            });
}
