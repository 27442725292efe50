/*
 * Shows a searchable, paged list of VIP progress levels read from the local account database, and
 * can import levels and sub levels from the remote server into that database. onCreateView wires
 * the header, empty view and list controls, and the list controls start the first load. Every
 * reload goes through RefreshMethod, which searches myDB on an IO thread and then, on the main
 * thread, rebuilds the pager buttons, the adapter and the list or empty view. The search text, the
 * last requested page and the two database helpers are shared fields, so curActivity.dlg and myDB
 * must exist before any load starts. The import runs in the background, saves each row locally and
 * then reloads page one.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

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
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerVIPProgressAdapter;

/**
 * Expects a MyAppActivity host; its dlg helper is replaced in onCreateView and then used for every
 * status view, success dialog and error dialog shown here.
 */
public class VIPProgressLevelFragment extends Fragment {

    /**
     * Set from getActivity in onCreateView; if it is null there, no controls are wired and nothing
     * is loaded.
     */
    private MyAppActivity curActivity;

    private RecyclerView listDoc;
    private View EmptyView;
    private LinearLayout vwPager;
    TextView txtFooter;
    private TextInputEditText edtWords;
    /**
     * Page most recently requested through RefreshMethod; pull-to-refresh reloads this page so the
     * user stays where they were, while a new search or an import goes back to page 1.
     */
    int last_page = 1;
    /**
     * Page size passed to the local search on every load.
     */
    final int page_max = 10;
    /**
     * Local database used for the paged search and for saving imported levels and sub levels; a
     * new helper is opened each time the view is created and closed when the view is destroyed.
     */
    accountDB myDB;
    hubDB mDB;
    /**
     * Current search text, kept trimmed; it is written back into the search box when the view is
     * rebuilt.
     */
    String query = "";

    /**
     * Leaves the screen by popping the top back stack entry of the parent fragment manager.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * onCreateView sets the activity title before calling this, so the header shows the VIP
     * progress level label after Utils.fromHtml has rendered it.
     */
    void loadHeader_Controls(@NonNull View view) {
        ImageView btnPower = view.findViewById(R.id.btnPower);

        TextView lblHeader = view.findViewById(R.id.txtHeader);
        lblHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(view1 -> Out());
    }

    /**
     * Must run before any load completes, because ShowRecords writes to MessageEmpty and toggles
     * EmptyView.
     */
    void loadEmpty_Controls(@NonNull View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    /**
     * Finds the list, search, refresh and pager views, attaches their listeners and starts the
     * first load; a failure while wiring is shown as a long toast instead of leaving onCreateView
     * as an exception.
     */
    @SuppressLint("ClickableViewAccessibility")
    void loadMain_Controls(@NonNull View view) {
        try {

            ImageButton btnMenu = view.findViewById(R.id.btnMenu);

            btnMenu.setOnClickListener(view1 -> PageOptions());

            edtWords = view.findViewById(R.id.edtWords);
            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // ON Refresh the list
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The spinner is stopped at once because RefreshMethod shows its own status view;
                // reloading last_page keeps both the current page and the current search.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // Only the key-down of search or enter runs a search, and that event is consumed;
            // every other key returns false, so typing reaches the field as usual.
            edtWords.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_SEARCH:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            // A new search starts again at page 1, since the old page number may
                            // lie past the end of the new results.
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            });

            // Fields outlive the view while the fragment instance is kept, so a rebuilt view shows
            // the previous search instead of an empty box.
            edtWords.setText(query);
            edtWords.setOnClickListener(view1 -> {

                try {
                    // Opens Utils.OpenFullKeyboard for the field; its callback array holds a code
                    // at index 0, a message at index 1 and, at index 2, the value that is written
                    // into the field.
                    Utils.OpenFullKeyboard(curActivity, edtWords,
                            true, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> objects) {

                                    String errNo = Utils.Number_Map_String(objects, 0);
                                    String errMsg = Utils.Number_Map_String(objects, 1);
                                    String serial = Utils.Number_Map_String(objects, 2);

                                    // Code "0" accepts the entry: it becomes the new query, the
                                    // list restarts at page 1 and focus returns to the box. Any
                                    // other code shows the index 1 message as an error.
                                    if (errNo.equalsIgnoreCase("0")) {
                                        edtWords.setText(serial);
                                        query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                        RefreshMethod(1);
                                        edtWords.requestFocus();
                                    } else {
                                        curActivity.dlg.ErrorDialog(errMsg);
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
            // First load, always page 1, using whatever query the field was restored to.
            RefreshMethod(1);
            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the menu dialog from the shared tasks layout. Only btn2, the import action, is
     * visible; btn1 is labelled and wired to EditItem but hidden, and btn3 and btn4 are hidden
     * with no listener.
     */
    protected void PageOptions() {

        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView dlgTitle = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());

            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);

            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn1.setText(Utils.fromHtml("New " + getString(za.co.melsania.standalonetill.R.string.vip_progress_level)));
            btn2.setText(Utils.fromHtml("Import " + getString(za.co.melsania.standalonetill.R.string.vip_progress_level)));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            btn1.setOnClickListener(view -> {
                // Each action dismisses the menu first, so the next dialog or status view does not
                // open on top of it.
                dlg.dismiss();
                EditItem(null);
            });

            btn2.setOnClickListener(view -> {
                dlg.dismiss();
                actImportRecord();
            });
            dlgTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Copies every VIP progress level and sub level for the branch's shared VIP company from the
     * server into the local database, 1000 rows per request, on an IO thread. The result comes
     * back as a SparseArray with a code at index 0 and an HTML message at index 1: "0" on success,
     * "X" when a count, fetch or local save reported an error, and "E-0006" for a missing profile,
     * no network or an exception.
     */
    void actImportRecord() {

        try {

            // The wait status stays up until onNext hides it after the background work returns.
            curActivity.dlg.StatusView(true, "Please wait...");

            Observable<SparseArray<String>> SparseArrayObservable = Observable.fromCallable(() -> {

                SparseArray<String> output = new SparseArray<>();

                try {

                    // With no current profile the app is treated as unregistered and nothing is
                    // fetched.
                    if (GENESIS.CurrentProfile != null) {
                        int rowCount = 0;
                        //skip license check
                        String SKIP = GENESIS.API_LICENSE_SKIP;
                        // Forced to "Y" while the remote queries run; the previous value kept in
                        // SKIP is written back once both tables have been read.
                        GENESIS.API_LICENSE_SKIP = "Y";

                        // Upper-cased company of the current profile, used only to fill CO on rows
                        // the server returns without a company.
                        String USER = GENESIS.CurrentProfile.CO.toUpperCase();
                        // Errors and per-row success notes are collected as HTML fragments ending
                        // in <br/>; any error text makes the whole import report failure, and the
                        // success notes are then dropped.
                        StringBuilder err_data = new StringBuilder(),
                                msg_data = new StringBuilder();

                        String sql, tableName = "[POSVIPProgress]";
                        String strCriteria_Get = "";

                        // Checked before any query, so an offline till reports the problem at once
                        // instead of failing on each request.
                        if (!Utils.isNetworkConnected(curActivity)) {
                            output.put(0, "E-0006");
                            output.put(1, "Sorry, No Network Connection Found!");
                            return output;
                        }

                        // The count query and every page query share this filter, which keeps only
                        // rows for the shared VIP company as quoted by Utils.QuotedStr.
                        strCriteria_Get = " WHERE 1=1 ";

                        strCriteria_Get += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHVIPCO) + " ";

                        // T-SQL count with a NOLOCK hint; the TOT column of its result row sets
                        // how many 1000-row pages are fetched.
                        sql = "SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                "  FROM " + tableName + " T0 WITH(NOLOCK)" + strCriteria_Get;

                        // A reply counts only when CODE is "0" and RESULT is an array. If the
                        // count fails, rowCount stays 0, no page is fetched and the import reports
                        // the error.
                        JsonObject jCount = GENESIS.connection.GetSQLResultJson(sql, "T");

                        if (jCount != null) {
                            if (Utils.JSON_String(jCount, "CODE").equalsIgnoreCase("0")) {

                                if (jCount.get("RESULT") instanceof JsonArray) {

                                    JsonArray array = jCount.getAsJsonArray("RESULT");

                                    for (int i = 0; i < array.size(); i++) {

                                        JsonObject jObj = array.get(i).getAsJsonObject();

                                        if (jObj != null) {
                                            rowCount = Utils.JSON_Int(jObj, "TOT");
                                        }
                                    }

                                }
                            } else {
                                err_data.append(Utils.JSON_String(jCount, "MESSAGE"));
                            }
                        } else {
                            err_data.append("Failed to count VIP Progress Levels!<br/>");
                        }

                        // x is a double, so the division keeps its fraction before rounding up.
                        // For example, 2500 rows gives 2.5 and therefore 3 pages, while 0 rows
                        // gives 0 pages and the page loop is skipped.
                        double x = rowCount;

                        x = x / 1000;
                        int totPage = (int) Math.ceil(x);
                        int page = 1;

                        POSVIPProgress obj = null;
                        while (page <= totPage) {
                            // OFFSET and FETCH in SQL Server need an ORDER BY, and sorting on
                            // RECID keeps the pages from overlapping. The server works out the
                            // offset, so page 3 skips (3-1)*1000 = 2000 rows and returns rows 2001
                            // to 3000.
                            sql = "SELECT " +
                                    "   T0.[RECID], T0.[CO], T0.[SEQNO]," +
                                    "T0.[CODE],T0.[LEVEL],T0.[MAXLEVEL], T0.[DESCRIPTION], " +
                                    "T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID]" +
                                    "   FROM " + tableName + " T0 WITH(NOLOCK)" + strCriteria_Get +
                                    " ORDER BY T0.[RECID] " +
                                    " OFFSET (" + page + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;";

                            JsonObject jLoad = GENESIS.connection.GetSQLResultJson(sql, "T");

                            // A missing reply or a non-zero CODE adds an error, but the loop still
                            // moves to the next page, so one bad page does not stop the remaining
                            // pages.
                            if (jLoad != null) {

                                if (Utils.JSON_String(jLoad, "CODE").equalsIgnoreCase("0")) {

                                    if (jLoad.get("RESULT") instanceof JsonArray) {

                                        JsonArray array = jLoad.getAsJsonArray("RESULT");

                                        for (int i = 0; i < array.size(); i++) {

                                            JsonObject jObj = array.get(i).getAsJsonObject();

                                            if (jObj != null) {

                                                obj = JSONObjectConvert.JSON2VIPPROGRESSLEVEL(jObj);

                                                // Rows whose converted Code is empty are skipped
                                                // without any message.
                                                if (!obj.Code.isEmpty()) {

                                                    // A row with no company is saved under the current
                                                    // profile's company.
                                                    if (obj.CO.isEmpty()) {
                                                        obj.CO = USER;
                                                    }

                                                    // A false return from the local save is reported
                                                    // with the row's description and code; a true return
                                                    // adds an updated note.
                                                    if (!myDB.updatePOSVIPProgress(obj)) {
                                                        err_data.append("Failed Local Save <strong>").append(obj.Description).append("(").append(obj.Code).append(")").append("</strong>!<br/>");
                                                    } else {
                                                        msg_data.append("VIP Progress Level <b>").append(obj.Code).append("</b> updated.<br/>");
                                                    }
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    err_data.append(Utils.JSON_String(jLoad, "MESSAGE"));
                                }

                            } else {
                                err_data.append("Failed to fetch VIP Progress Levels page ").append(page).append("!<br/>");
                            }

                            page++;
                        }

                        //Sub Levels
                        //Get Record Size
                        strCriteria_Get = " WHERE 1=1 ";
                        strCriteria_Get += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHVIPCO) + " ";

                        // The filter is rebuilt unchanged and reused for the sub level table,
                        // whose count and pages follow the same steps as the levels.
                        tableName = "[POSVIPProgressSub]";

                        sql = "SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                "  FROM " + tableName + " T0 WITH(NOLOCK)" + strCriteria_Get;

                        jCount = GENESIS.connection.GetSQLResultJson(sql, "T");

                        if (jCount != null) {
                            if (Utils.JSON_String(jCount, "CODE").equalsIgnoreCase("0")) {

                                if (jCount.get("RESULT") instanceof JsonArray) {

                                    JsonArray array = jCount.getAsJsonArray("RESULT");

                                    for (int i = 0; i < array.size(); i++) {

                                        JsonObject jObj = array.get(i).getAsJsonObject();

                                        if (jObj != null) {
                                            rowCount = Utils.JSON_Int(jObj, "TOT");
                                        }
                                    }

                                }
                            } else {
                                err_data.append(Utils.JSON_String(jCount, "MESSAGE"));
                            }
                        } else {
                            err_data.append("Failed to count VIP Progress Sub Levels!<br/>");
                        }

                        // Same rounding as for levels, with the cast making the division
                        // fractional: 1001 sub levels gives 1.001 and therefore 2 pages.
                        totPage = (int) Math.ceil((double) rowCount / 1000);
                        page = 1;

                        POSVIPProgressSub subLevel;

                        while (page <= totPage) {
                            //Load all sub level records
                            sql = "SELECT " +
                                    "   T0.[RECID], T0.[CO], T0.[CODE], T0.[DESCRIPTION], " +
                                    "T0.[SUBCODE], T0.[LEVEL], " +
                                    "T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID]" +
                                    "   FROM " + tableName + " T0 WITH(NOLOCK)" + strCriteria_Get +
                                    " ORDER BY T0.[RECID] " +
                                    " OFFSET (" + page + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;";

                            JsonObject jLoad = GENESIS.connection.GetSQLResultJson(sql, "T");

                            if (jLoad != null) {

                                if (Utils.JSON_String(jLoad, "CODE").equalsIgnoreCase("0")) {

                                    if (jLoad.get("RESULT") instanceof JsonArray) {

                                        JsonArray array = jLoad.getAsJsonArray("RESULT");

                                        for (int i = 0; i < array.size(); i++) {

                                            JsonObject jObj = array.get(i).getAsJsonObject();

                                            if (jObj != null) {

                                                subLevel = JSONObjectConvert.JSON2VIPPROGRESSSUB(jObj);

                                                // Sub levels go through their own converter and save
                                                // call, with the same empty-Code skip and the same
                                                // empty-company fill as levels.
                                                if (!subLevel.Code.isEmpty()) {

                                                    if (subLevel.CO.isEmpty()) {
                                                        subLevel.CO = USER;
                                                    }

                                                    if (!myDB.updatePOSVIPProgressSub(subLevel)) {
                                                        err_data.append("Failed Local Save <strong>").append(subLevel.Description).append("(").append(subLevel.Code).append(")").append("</strong>!<br/>");
                                                    } else {
                                                        msg_data.append("VIP Progress Sub Level <b>").append(subLevel.Code).append("</b> updated.<br/>");
                                                    }
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    err_data.append(Utils.JSON_String(jLoad, "MESSAGE"));
                                }

                            } else {
                                err_data.append("Failed to fetch VIP Progress Sub Levels page ").append(page).append("!<br/>");
                            }

                            page++;
                        }

                        GENESIS.API_LICENSE_SKIP = SKIP;

                        // Success requires no error text at all; "Done" is used when nothing was
                        // saved, for example when both tables returned no rows.
                        if (err_data.toString().isEmpty()) {
                            output.put(0, "0");
                            if (msg_data.toString().isEmpty()) {
                                output.put(1, "Done");
                            } else {
                                output.put(1, msg_data.toString());
                            }
                        } else {
                            output.put(0, "X"); //CODE
                            output.put(1, err_data.toString()); //MESSAGE
                        }
                    } else { //APK NOT REGISTERED
                        output.put(0, "E-0006");
                        output.put(1, "Sorry, App is Not Registered!");
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // An exception in the background work becomes an E-0006 result instead of
                    // reaching onError, so the user sees its message in the error dialog.
                    output.put(0, "E-0006");
                    output.put(1, ex.getMessage());
                    output.put(2, "");
                }
                return output;
            });

            // The network and database work run on an IO thread, and the dialogs are shown on the
            // main thread.
            SparseArrayObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> objects) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                String errCode = Utils.Number_Map_String(objects, 0)
                                        , errMsg = Utils.Number_Map_String(objects, 1);

                                // An empty code is treated as a failure, and whatever message came
                                // with it is shown as an error.
                                if (errCode.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(errMsg);
                                    return;
                                }

                                if (errCode.equalsIgnoreCase("0")) {
                                    // After a successful import the list reloads from page 1
                                    // whether the dialog closes normally or with an error, so the
                                    // newly saved levels appear.
                                    curActivity.dlg.SuccessDialog(errMsg, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            RefreshMethod(1);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            RefreshMethod(1);
                                        }
                                    });
                                } else {
                                    curActivity.dlg.ErrorDialog(errMsg);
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

    /**
     * Resets the empty-state text on every call. true shows the list and hides the empty view, and
     * false does the reverse.
     */
    private void ShowRecords(boolean Visible) {
        MessageEmpty.setText(Utils.fromHtml("No " + getString(za.co.melsania.standalonetill.R.string.vip_progress_level) + " Found!!"));
        if (Visible) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds the pager row for the page just loaded from the paging totals on myDB: a first-page
     * button, the page before, the current page highlighted, the page after and a last-page
     * button. Each clickable button keeps its target page in its tag and reloads through
     * RefreshMethod. For page 4 of 6 the row reads << 3 4 5 >>, where << goes to page 1 and >>
     * goes to page 6.
     */
    private void ShowPagination(int pageNum, List<POSVIPProgress> locList) {

        // With a positive page total the footer shows text such as "2/5"; with none it shows the
        // number of rows in this list and the pager is left empty.
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + locList.size() + "</b>"));

            vwPager.removeAllViews();
            return;
        }

        vwPager.removeAllViews();
        int end = pageNum + 2;
        boolean firstPage = false;

        LinearLayout.LayoutParams spaceparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        spaceparams.setMargins(5, 5, 5, 5);

        // A single page, or a page past the end, gets only the footer text and no pager buttons.
        if (myDB.TOTAL_PAGES <= 0 || myDB.TOTAL_PAGES == 1 || pageNum > myDB.TOTAL_PAGES) {
            return;
        }

        // The << button and the previous-page button appear only after page 1; on page 1 the
        // current page is marked as the first page instead.
        if (pageNum > 1) {
            Button b = new Button(curActivity);
            b.setLayoutParams(spaceparams);
            b.setTag(1);
            b.setText("<<");
            b.setHint("First Page");
            b.setOnClickListener(view -> {
                int page = (int) view.getTag();
                RefreshMethod(page);
            });
            vwPager.addView(b);

            // Runs once, for pageNum - 1, so only the previous page gets its own button; the i > 0
            // test keeps page 0 out.
            for (int i = pageNum - 1; i < pageNum; i++) {
                if (i > 0) {
                    Button b2 = new Button(curActivity);
                    b2.setLayoutParams(spaceparams);
                    b2.setTag(i);
                    b2.setText(String.valueOf(i));
                    b2.setHint("Page " + i);
                    b2.setOnClickListener(view -> {
                        int page = (int) view.getTag();
                        RefreshMethod(page);
                    });
                    vwPager.addView(b2);
                }
            }
        } else {
            firstPage = true;
        }

        int buttonAccent = za.co.melsania.standalonetill.R.style.buttonAccent;
        // All three branches add the current page as an accent-styled button with no click
        // listener, so the page being viewed is highlighted and tapping it does nothing.
        if (firstPage) {
            Button b = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
            b.setLayoutParams(spaceparams);
            b.setTag(pageNum);
            b.setText(String.valueOf(pageNum));
            b.setHint("Page " + pageNum);

            //do not create listener
            vwPager.addView(b);
        } else if (pageNum == mDB.TOTAL_PAGES) {
            Button b = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
            b.setLayoutParams(spaceparams);
            b.setTag(pageNum);
            b.setText(String.valueOf(pageNum));
            b.setHint("Page " + pageNum);

            //do not create listener
            vwPager.addView(b);
        } else {
            Button b = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
            b.setLayoutParams(spaceparams);
            b.setTag(pageNum);
            b.setText(String.valueOf(pageNum));
            b.setHint("Page " + pageNum);

            //do not create listener
            vwPager.addView(b);
        }

        // end is pageNum + 2, so this loop adds only pageNum + 1, and only when that page exists;
        // on page 6 of 6 it adds nothing.
        for (int i = pageNum + 1; i < end; i++) {
            if (i <= myDB.TOTAL_PAGES) {
                Button b1 = new Button(curActivity);
                b1.setLayoutParams(spaceparams);
                b1.setTag(i);
                b1.setText(String.valueOf(i));
                b1.setHint("Page " + i);
                b1.setOnClickListener(view -> {
                    int page = (int) view.getTag();
                    RefreshMethod(page);
                });
                vwPager.addView(b1);
            }
        }


        // The >> button carries TOTAL_PAGES in its tag and is left out when the last page is
        // already shown.
        if (pageNum < myDB.TOTAL_PAGES) {
            Button b3 = new Button(curActivity);
            b3.setLayoutParams(spaceparams);
            b3.setTag(myDB.TOTAL_PAGES);
            b3.setText(">>");
            b3.setHint("Last Page");
            b3.setOnClickListener(view -> {
                int page = (int) view.getTag();
                RefreshMethod(page);
            });
            vwPager.addView(b3);
        }
    }


    /**
     * Created as a field initializer, so it is registered before the fragment is created, as
     * registerForActivityResult requires. It handles results from screens launched from the list
     * and acts only on RESULT_OK with data.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(@NonNull ActivityResult result) {

                    String status = "", message = "", text = "";

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {

                            Bundle extras = data.getExtras();

                            if (extras != null) {
                                if (extras.containsKey("Text")) {
                                    text = extras.getString("Text");
                                }
                                if (extras.containsKey("Status")) {
                                    status = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    message = extras.getString("Message");
                                }
                                // MSG is read after Message, so when both extras are present MSG
                                // is the one used.
                                if (extras.containsKey("MSG")) {
                                    message = extras.getString("MSG");
                                }
                            }

                            // Status "0" shows a success dialog and "1" an error dialog, each only
                            // when there is message text; an empty or unknown status does nothing.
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
                                // XX is passed up: the host activity finishes with RESULT_OK and
                                // Status XX, so its own caller receives the same status.
                                case "XX":
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "XX");
                                    intent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, intent);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * Replaced on every load with a new adapter over that page's list.
     */
    RecyclerVIPProgressAdapter objAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView MessageEmpty;

    /**
     * Loads one page of levels that match query for the current profile's company on an IO thread,
     * then updates the pager, list and empty view on the main thread. An exception in the search
     * is caught and an empty list is returned, so the empty view is shown; a non-empty
     * myDB.DBERROR is shown as an error after the list is drawn.
     */
    private void RefreshMethod(int page) {
        // Stored before the load starts, so a swipe refresh repeats this page even if the load
        // fails.
        last_page = page;
        // Guards against a null query, so the search always receives a string.
        if (query == null) query = "";
        curActivity.dlg.StatusView(true, "Loading Records...");

        Observable<List<POSVIPProgress>> LOG01 = Observable.fromCallable(() -> {

            final List<POSVIPProgress> qryList = new ArrayList<>();

            try {
                return myDB.searchPOSVIPProgress(GENESIS.CurrentProfile.CO, query, page, page_max);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            return qryList;
        });


        LOG01.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<POSVIPProgress>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<POSVIPProgress> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {

                            // Runs only after the search has returned, because the footer and
                            // buttons read the page totals from myDB.
                            ShowPagination(page, result);

                            // The click listeners capture result, so a position always indexes
                            // into the page currently shown.
                            objAdapter = new RecyclerVIPProgressAdapter(false, result);
                            listDoc.setAdapter(objAdapter);

                            objAdapter.setOnClickListener(new RecyclerVIPProgressAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, int pos) {

                                }

                                @Override
                                public void onItemLongClick(View v, int pos) {

                                }

                                @Override
                                public void onEditClick(View v, int pos) {
                                    POSVIPProgress obj = result.get(pos);
                                    if (obj != null) {
                                        try {
                                            EditItem(obj);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }

                                }

                                @Override
                                public void onDeleteClick(View v, int pos) {

                                }

                                @Override
                                public void onClick01(View v, POSVIPProgress gkar) {
                                    if (gkar != null) {
                                        try {
                                            // GL transactions carry no VIP level, so the ledger
                                            // opens unfiltered; its result comes back through
                                            // launchActivity.
                                            Intent intent = new Intent(curActivity, GLTxansActivity.class);
                                            launchActivity.launch(intent);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onClick02(View v, POSVIPProgress gkar) {

                                }

                                @Override
                                public void onClick03(View v, POSVIPProgress gkar) {

                                }
                            });

                            ShowRecords(!result.isEmpty());

                            // Checked after the list is drawn, so any rows that did come back stay
                            // visible alongside the message.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception e) {
                            ShowRecords(false);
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
    }

    /**
     * Each close has its own try, so a failure closing one helper does not stop the other from
     * closing; the null checks cover a view created without a host activity.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (mDB != null) mDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The helpers close together with the view, since onCreateView opens new ones each time
        // the view is rebuilt.
        CloseAllDB();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_v_i_p_progress_level, container, false);

        // getActivity can return null here; the cast assumes the host is a MyAppActivity.
        curActivity = (MyAppActivity) getActivity();

        if (curActivity != null) {

            // Set before the header is loaded, because the header copies the activity title.
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.vip_progress_level));

            // A fresh dialog helper is installed on the host, and every status view and dialog in
            // this fragment uses it.
            curActivity.dlg = new DialogUtils(curActivity);

            // Both helpers must exist before loadMain_Controls, which starts the first load.
            myDB = new accountDB(curActivity);
            mDB = new hubDB(curActivity);
            loadHeader_Controls(root);
            // The empty-view controls are found before the main controls because the first load's
            // result writes to them.
            loadEmpty_Controls(root);
            loadMain_Controls(root);
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return root;
    }

    void EditItem(POSVIPProgress objMod) {

    }
}
