/*
 * Shows a paged, searchable list of combo promotion headers from the local stock database, and
 * lets the user create, edit or delete a header or open its lines in PromotionLinesActivity. It
 * can also import current headers and lines from the server. The import runs paged SQL queries
 * through GENESIS.connection on an RxJava io thread and writes each row into STKDB. The methods
 * share the search text in query, the page in last_page and the paging counters that STKDB holds
 * after each browse. onCreateView must create the database helpers and the DialogUtils before
 * wiring the controls, because loadMain_Controls starts the first load straight away.
 */
package za.co.melsania.standalonetill.views.stk;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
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
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTenderTypeAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerPROMO_COMBO_HDRAdapter;

/**
 * Every method here reads curActivity, STKDB or myDB, so all of them assume onCreateView ran with
 * a MyAppActivity host. The database helpers are created in onCreateView and closed in onDestroy.
 */
public class ComboPromoFragment extends Fragment {
    /**
     * Stock database helper used to browse, save and delete combo headers and their price lines.
     * Its TOTAL_PAGES, PAGE_NUM and DBERROR fields are read right after a browse to draw the pager
     * and report errors.
     */
    stockDB STKDB;
    accountDB ACCDB;
    /**
     * Hub database helper that supplies the VAT rate, new combo numbers and the app triggers
     * written after each save or delete.
     */
    hubDB myDB;
    /**
     * Set from getActivity() in onCreateView. Its dlg field is replaced there by a fresh
     * DialogUtils, which every status, success and error dialog in this class goes through.
     */
    private MyAppActivity curActivity;
    /**
     * Rebuilt on every load in RefreshMethod. Its click listeners capture that load's result list,
     * so each position indexes the rows on screen.
     */
    RecyclerPROMO_COMBO_HDRAdapter objAdapter;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextInputEditText edtWords;
    private View EmptyView;
    private TextView MessageEmpty;
    private LinearLayout vwPager;
    TextView txtFooter;
    /**
     * Page most recently requested. Swipe-to-refresh, a save, a delete and the return from the
     * lines screen all reload this page, so the user stays where they were.
     */
    int last_page = 1;
    /**
     * Number of header rows asked for per page of the local list, handed to
     * browserPROMO_COMBO_HDRs as the page size.
     */
    final int page_max = 10;
    /**
     * Search text sent to the browse call. RefreshMethod reads it on the background thread when
     * each load runs, so it must be set before RefreshMethod is called.
     */
    String query = "";
    /**
     * The header text comes from the activity title that onCreateView sets just before this runs.
     * The power icon leaves the screen through Out.
     */
    void loadHeader_Controls(View rootView) {
        ImageView btnPower = rootView.findViewById(R.id.btnPower);
        TextView txtHeader = rootView.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(view -> Out());
    }
    /**
     * Pops the latest transaction of the parent fragment manager. The pop is asynchronous, so this
     * view goes away after the click handler returns.
     */
    void Out(){
        getParentFragmentManager().popBackStack();
    }
    /**
     * ShowRecords uses EmptyView and MessageEmpty, so these must be found before the first load's
     * result reaches onNext.
     */
    void loadEmpty_Controls(View rootView) {
        EmptyView = rootView.findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = rootView.findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }
    /**
     * Wires the list, drag support, pull-to-refresh and the search box, then loads page 1. If any
     * step throws, a long toast shows the message, and listeners set before the failure stay
     * attached.
     */
    void loadMain_Controls(View rootView) {
        try {
            ImageButton btnOptions = rootView.findViewById(R.id.btnMenu);
            btnOptions.setOnClickListener(v->PageOptions());
            edtWords = rootView.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc = rootView.findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
            swipeRefreshLayout = rootView.findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
            vwPager = rootView.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = rootView.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());
            // Rows can be dragged up or down by long press, and swiping is turned off by the zero
            // swipe flags.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public boolean isLongPressDragEnabled() {
                    return super.isLongPressDragEnabled();
                }

                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                    // Only a move between neighbouring positions is accepted, for example 2 to 3
                    // but not 2 to 4. Any other pair returns false and nothing is swapped.
                    final int fromPos = source.getAdapterPosition();
                    final int toPos = target.getAdapterPosition();
                    if (Math.abs(fromPos - toPos) == 1) {
                        // The swap goes through RecyclerTenderTypeAdapter.swapItems. When the
                        // list's adapter is of any other type, onMove returns false and the row
                        // stays put.
                        if (!(recyclerView.getAdapter() instanceof RecyclerTenderTypeAdapter))
                            return false;
                        RecyclerTenderTypeAdapter listD = (RecyclerTenderTypeAdapter) recyclerView.getAdapter();
                        Objects.requireNonNull(listD).swapItems(fromPos, toPos);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                }

                @Override
                public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // Sets the row's alpha back to 1 when the interaction ends, so a row dimmed
                    // during the drag is drawn fully opaque again.
                    viewHolder.itemView.setAlpha(1.0f);
                }
            });
            itemTouchHelper.attachToRecyclerView(listDoc);
            swipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        // The pull spinner is stopped at once because RefreshMethod shows its own
                        // status view. The reload keeps last_page and the current query.
                        swipeRefreshLayout.setRefreshing(false);
                        RefreshMethod(last_page);
                    }
            );
            // Reacts only to ACTION_DOWN, so one press of Enter, numpad Enter or Search runs a
            // single search rather than one for the key-down and one for the key-up.
            edtWords.setOnKeyListener((v, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER)
                                || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                                || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                    // The trimmed text becomes the new query, and the search restarts at page 1
                    // because the old page number may be past the end of the filtered results.
                    // Returning true consumes the key.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Puts the current query back into the box before the first load, so a recreated view
            // shows the same filter that the load uses.
            edtWords.setText(query);
            RefreshMethod(1);
            // Tapping the box opens the app's full keyboard. Its result arrives as a SparseArray:
            // key 0 is a code, key 1 a message and key 2 the typed text, and only code "0" is
            // treated as accepted.
            edtWords.setOnClickListener(view->{
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> CurrentFilters) {
                            String CODE = Utils.Number_Map_String(CurrentFilters, 0);
                            String MESSAGE = Utils.Number_Map_String(CurrentFilters, 1);
                            String RESULT = Utils.Number_Map_String(CurrentFilters, 2);
                            // An accepted entry replaces the query and reloads from page 1. Any
                            // other code shows the message and leaves the search unchanged.
                            if (CODE.equalsIgnoreCase("0")) {
                                edtWords.setText(RESULT);
                                query = RESULT;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else curActivity.dlg.ErrorDialog(MESSAGE);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            // fillInStackTrace only refreshes the trace on the caught exception. The user sees the
            // message in a long toast, and the fragment stays open with whatever was wired so far.
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reuses the four-button task dialog, showing two buttons: a new header and an import. Each
     * button dismisses the menu before it starts its action, so the edit dialog or status view is
     * not stacked over the menu.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dlg.dismiss());
            Button btn1 = dlg.findViewById(R.id.btn1);//NEW Combo Promotion HEADER
            Button btn2 = dlg.findViewById(R.id.btn2);//IMPORT
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn1.setText(Utils.fromHtml("New "+getString(za.co.melsania.standalonetill.R.string.combo_promotion)));
            btn2.setText(Utils.fromHtml("Import Promotions"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn1.setOnClickListener(v -> {
                dlg.dismiss();
                EditHDR(null);
            });
            btn2.setOnClickListener(v -> {
                dlg.dismiss();
                actImportRecord();
            });
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Imports headers and then lines from the server. The whole import runs inside an RxJava
     * callable on Schedulers.io, and the main thread shows its outcome. The callable reports
     * through a SparseArray, with key 0 holding the code and key 1 the message.
     */
    void actImportRecord() {
        try {
            // The status view stays up for the whole import. onNext hides it before showing the
            // result.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();
                try {
                    String PREVIOUSSKIP = "";
                    JsonObject resp;
                    // Rows fetched per server request, used both to count pages and in each
                    // query's OFFSET/FETCH clause.
                    int PAGE_ITEMS = 1000;
                    // Without a current profile nothing is queried and the result carries the
                    // not-registered message.
                    if (GENESIS.CurrentProfile != null) {
                        // The previous API_LICENSE_SKIP value is kept so it can be put back after
                        // both tables are processed. The flag is set to "Y" for the duration of
                        // the queries.
                        PREVIOUSSKIP = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";
                        String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        StringBuilder errorMessage = new StringBuilder();
                        StringBuilder outData = new StringBuilder();
                        String SQL;
                        String WHERE;
                        String FROM;
                        // Today's date in GENESIS.dateFormat. The queries keep only promotions
                        // whose TODATE is today or later, or blank.
                        String today_date = GENESIS.dateFormat.format(new Date());
                        if (Utils.isNetworkConnected(curActivity)) {
                            //HEADER TABLE
                            WHERE = " WHERE [STATUS] IN ('A','O') " +
                                    " AND (( [TODATE] >=" + Utils.QuotedStr(today_date) + " ) OR NULLIF ( [TODATE], ' ' ) IS NULL )";
                            // The company and branch filter is added only when both are non-empty.
                            // If either is blank, headers of every company and branch match.
                            if (!CO.isEmpty() && !BRANCH.isEmpty())
                                WHERE += " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + "  ";
                            // The matching rows are counted first so the number of pages is known
                            // before any data is fetched.
                            SQL = "SELECT COUNT([RecID]) AS 'TOT'   FROM [StkComboHdr] WITH(NOLOCK)" + WHERE;
                            int TOTAL_RECORDS = 0;
                            // The count is used only when the response CODE is "0" and RESULT is a
                            // JSON array. Otherwise TOTAL_RECORDS stays 0 and no header page is
                            // requested.
                            resp = GENESIS.connection.GetSQLResultJson(SQL, "T");
                            if (resp != null) {
                                if (Utils.JSON_String(resp, "CODE").equalsIgnoreCase("0") && (resp.get("RESULT") instanceof JsonArray)) {
                                    JsonArray jArray = resp.getAsJsonArray("RESULT");
                                    // A COUNT query returns a single row. If several rows came
                                    // back, the last one's TOT would win.
                                    for (int i = 0; i < jArray.size(); i++) {
                                        JsonObject jObject = jArray.get(i).getAsJsonObject();
                                        if (jObject != null) {
                                            TOTAL_RECORDS = Utils.JSON_Int(jObject, "TOT");
                                        }
                                    }
                                }
                            }
                            // For example, 2500 records at 1000 per page gives 2.5, rounded up to
                            // 3 pages. 0 records gives 0 pages, and the loop below never runs.
                            int TOTAL_PAGES = (int) Math.ceil((TOTAL_RECORDS / (double) PAGE_ITEMS));

                            int PAGE_NUM = 1;
                            while (PAGE_NUM <= TOTAL_PAGES) {
                                // Progress text such as "[2/3]*1000" tells the user which page of
                                // how many is being fetched.
                                curActivity.dlg.StatusView(true, "Importing <strong>Combo Promotion Headers[" + PAGE_NUM + "/" + TOTAL_PAGES + "]*" + PAGE_ITEMS + "</strong>...");
                                // The server works out the offset from (PAGE_NUM-1)*1000, so page
                                // 2 skips 1000 rows and returns rows 1001 to 2000. ORDER BY RECID
                                // keeps page boundaries stable between requests.
                                SQL = "SELECT  [RECID],[CO], [BRANCH], [COMBONO], [DESCRIPTION], [FROMDATE], [TODATE], [SELLEXCL], [SELLINCL], [COSTEXCL], [COSTINCL], [DEFSELLEXCL], [DEFSELLINCL], [MAXCUST], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [STATUS], [COSTOVERRIDE], [PROMOCOLOUR], [BEESIND]   FROM [StkComboHdr] WITH(NOLOCK)" + WHERE + " ORDER BY [RECID]  OFFSET (" + PAGE_NUM + "-1)*" + PAGE_ITEMS + " ROWS FETCH NEXT " + PAGE_ITEMS + " ROWS ONLY;";
                                resp = GENESIS.connection.GetSQLResultJson(SQL, "T");
                                if (resp != null) {
                                    if (Utils.JSON_String(resp, "CODE").equalsIgnoreCase("0")) {
                                        if (resp.get("RESULT") instanceof JsonArray) {
                                            JsonArray jArray = resp.getAsJsonArray("RESULT");
                                            List<PROMO_COMBO_HDR> _Data;
                                            _Data = new ArrayList<>();
                                            for (int i = 0; i < jArray.size(); i++) {
                                                JsonObject jObject = jArray.get(i).getAsJsonObject();
                                                if (jObject != null) {
                                                    // Rows without a COMBONO are skipped. A row with an
                                                    // empty CO takes the profile's CO and also its
                                                    // BRANCH, whatever BRANCH the row carried.
                                                    PROMO_COMBO_HDR obj = JSONObjectConvert.JSON2PROMO_COMBO_HDR(jObject);
                                                    if (!obj.COMBONO.isEmpty()) {
                                                        if(obj.CO.isEmpty()) {
                                                            obj.CO = CO;
                                                            obj.BRANCH = BRANCH;
                                                        }
                                                        // Each header is written to the local stock database
                                                        // one row at a time as it is read.
                                                        STKDB.updatePROMO_COMBO_HDR(obj);
                                                    }
                                                }
                                            }
                                            // Each page that succeeds adds its row count to the
                                            // summary. A page whose CODE is not "0" adds the
                                            // server MESSAGE to errorMessage instead.
                                            outData.append("Combo Promotion Headers<strong>").append(jArray.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        // Errors pile up across all pages of both tables. A single
                                        // failed page makes the whole import report code "X", even
                                        // though the other pages were written.
                                        errorMessage.append(Utils.JSON_String(resp, "MESSAGE"));
                                    }
                                }
                                PAGE_NUM++;
                            }
                            //DETAIL TABLE
                            FROM = "  FROM [STKComboDet] T0 WITH(NOLOCK)" +
                                    "  LEFT JOIN [STKVARIANT] T1 WITH(NOLOCK) ON T0.[CO]=T1.[CO] AND T0.[VARIANTCODE]=T1.[VARIANTCODE] ";
                            // Lines are imported only when a header with the same CO, BRANCH and
                            // ComboNo exists on the server whose TODATE is today or later, or
                            // blank. The header STATUS is not tested here. The LEFT JOIN keeps
                            // lines with no matching variant, whose VARIANTNAME is then null.
                            WHERE = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKComboHdr] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[ComboNo]=T0.[ComboNo]" +
                                    "  AND (" +
                                    "( S0.[TODATE] >=" + Utils.QuotedStr(today_date) + " ) OR NULLIF ( S0.[TODATE], ' ' ) IS NULL )" +
                                    ") ";
                            // As for headers, the company and branch filter applies only when both
                            // values are non-empty.
                            if (!CO.isEmpty())
                                if (!BRANCH.isEmpty())
                                    WHERE += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + "  ";
                            SQL = "SELECT COUNT(T0.[RecID]) AS 'TOT' " + FROM + WHERE;

                            // The line count reuses TOTAL_RECORDS. It is overwritten only when
                            // this response has CODE "0" and a RESULT array.
                            resp = GENESIS.connection.GetSQLResultJson(SQL, "T");
                            if (resp != null) {
                                if (Utils.JSON_String(resp, "CODE").equalsIgnoreCase("0") && (resp.get("RESULT") instanceof JsonArray)) {
                                    JsonArray jArray = resp.getAsJsonArray("RESULT");
                                    for (int i = 0; i < jArray.size(); i++) {
                                        JsonObject jObject = jArray.get(i).getAsJsonObject();
                                        if (jObject != null) {
                                            TOTAL_RECORDS = Utils.JSON_Int(jObject, "TOT");
                                        }
                                    }
                                }
                            }
                            // The line page count is worked out the same way, for example 1001
                            // lines giving 2 pages at 1000 each.
                            TOTAL_PAGES = (int) Math.ceil((TOTAL_RECORDS / (double) PAGE_ITEMS));

                            PAGE_NUM = 1;
                            while (PAGE_NUM <= TOTAL_PAGES) {
                                curActivity.dlg.StatusView(true, "Importing <strong>Combo Promotion Details[" + PAGE_NUM + "/" + TOTAL_PAGES + "]*" + PAGE_ITEMS + "</strong>...");
                                // Same OFFSET/FETCH paging as the headers, ordered by T0.RECID,
                                // with the variant description added as VARIANTNAME.
                                SQL = "SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[COMBONO], T0.[STOCKCODE], T0.[LINKCODE], T0.[VARIANTCODE], T0.[DESCRIPTION], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[TOTCOSTEXCL], T0.[TOTCOSTINCL], T0.[PERCOFTOTAL], T0.[SELLEXCL], T0.[SELLINCL], T0.[TOTALEXCL], T0.[TOTALINCL], T0.[DEFSELLEXCL], T0.[DEFSELLINCL], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[COSTOVERRIDE], T0.[OVERCOSTEXCL], T0.[OVERCOSTINCL] ,T1.[DESCRIPTION] AS [VARIANTNAME] " +
                                        FROM + WHERE + " ORDER BY T0.[RECID]  OFFSET (" + PAGE_NUM + "-1)*" + PAGE_ITEMS + " ROWS FETCH NEXT " + PAGE_ITEMS + " ROWS ONLY;";
                                resp = GENESIS.connection.GetSQLResultJson(SQL, "T");
                                if (resp != null) {
                                    if (Utils.JSON_String(resp, "CODE").equalsIgnoreCase("0")) {
                                        if (resp.get("RESULT") instanceof JsonArray) {
                                            JsonArray jArray = resp.getAsJsonArray("RESULT");
                                            List<PROMO_COMBO_PRICE> _Data;
                                            _Data = new ArrayList<>();
                                            for (int i = 0; i < jArray.size(); i++) {
                                                JsonObject jObject = jArray.get(i).getAsJsonObject();
                                                if (jObject != null) {
                                                    // Lines follow the same rules as headers: an empty
                                                    // COMBONO is skipped, and an empty CO takes the
                                                    // profile's CO and BRANCH before the line is saved.
                                                    PROMO_COMBO_PRICE obj = JSONObjectConvert.JSON2PROMO_COMBO_PRICE(jObject);
                                                    if (!obj.COMBONO.isEmpty()) {
                                                        if(obj.CO.isEmpty()) {
                                                            obj.CO = CO;
                                                            obj.BRANCH = BRANCH;
                                                        }
                                                        STKDB.updatePROMO_COMBO_PRICE(obj);
                                                    }
                                                }
                                            }
                                            outData.append("Combo Promotion Details<strong>").append(jArray.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        errorMessage.append(Utils.JSON_String(resp, "MESSAGE"));
                                    }
                                }
                                PAGE_NUM++;
                            }
                        }else{
                            // With no network connection the callable returns at once with the
                            // no-connection message, and neither table is touched.
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, No Network Connection Found!");
                            return result;
                        }
                        // The license flag goes back to the value it had before the import.
                        GENESIS.API_LICENSE_SKIP = PREVIOUSSKIP;
                        // If any error was collected the code is "X". Otherwise it is "0" with the
                        // summary, or with the nothing-found message when no page returned rows.
                        if (!errorMessage.toString().isEmpty()) {
                            result.put(0, "X");
                            result.put(1, errorMessage.toString());
                        } else {
                            result.put(0, "0");
                            if(outData.toString().isEmpty())
                                result.put(1, "Done, nothing Found To Imported");
                            else
                                result.put(1, outData.toString());
                        }
                    } else {
                        result.put(0, "E-0006");
                        result.put(1, "Sorry, App is Not Registered!");
                    }
                } catch (Exception e) {
                    // Any exception thrown inside the import becomes an error result carrying the
                    // exception's message, and key 2 is set to an empty string.
                    e.fillInStackTrace();
                    result.put(0, "E-0006");
                    result.put(1, e.getMessage());
                    result.put(2, "");
                }
                return result;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        }

                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> CurrentRecord) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                String CODE = Utils.Number_Map_String(CurrentRecord, 0);
                                String MESSAGE = Utils.Number_Map_String(CurrentRecord, 1);
                                if (CODE.isEmpty())
                                    curActivity.dlg.ErrorDialog(MESSAGE);
                                else if (CODE.equalsIgnoreCase("0"))
                                    curActivity.dlg.SuccessDialog(MESSAGE, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            // The list reloads from page 1 once the success dialog
                                            // closes, so newly imported headers appear from the
                                            // start of the list.
                                            RefreshMethod(1);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // The same reload runs when the success dialog reports
                                            // an error, so the list still reflects the import.
                                            RefreshMethod(1);
                                        }
                                    });
                                else
                                    curActivity.dlg.ErrorDialog(MESSAGE);
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            // Errors that reach the stream itself are shown as an error dialog
                            // with the throwable's message.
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
     * Shows the list when there are records and the empty view otherwise. The empty message is
     * rebuilt from the combo_promotion string on every call.
     */
    private void ShowRecords(boolean records) {
        MessageEmpty.setText(Utils.fromHtml("No <b>"+getString(za.co.melsania.standalonetill.R.string.combo_promotion)+"</b> found!!"));
        if (records) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Draws a pager of at most "<<", the previous page, the current page, the next page and ">>".
     * With 5 pages and page 3 the buttons are << 2 [3] 4 >>. On page 1 of 5 they are [1] 2 >>. On
     * page 5 of 5 they are << 4 [5].
     */
    private void ShowPagination(int page_number, List<PROMO_COMBO_HDR> list_stock) {
        // The page counters are read from STKDB after the browse call in RefreshMethod has run.
        // When there are no pages, the footer just shows how many rows came back.
        int _MaxRows = STKDB.TOTAL_PAGES;
        if (_MaxRows > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.setMargins(5, 5, 5, 5);
            // With a single page, or a requested page past the last one, only the footer text is
            // set and the pager stays empty.
            if (STKDB.TOTAL_PAGES <= 0 || STKDB.TOTAL_PAGES == 1 || page_number > STKDB.TOTAL_PAGES)
                return;
            int pageCounter = page_number;
            int curPage = 1;
            // dispRecords of 2 lets the next-page loop below run once, starting from curPage 1, so
            // only one page after the current one is offered.
            int dispRecords = 2;
            // Past page 1, a "<<" button to page 1 and a button for the previous page are added.
            // The loop runs once, for _P equal to page_number minus 1.
            if (pageCounter > 1) {
                Button btnFirst = new Button(curActivity);
                btnFirst.setLayoutParams(layoutParam);
                btnFirst.setTag(1);
                btnFirst.setText("<<");
                btnFirst.setHint("First Page");
                btnFirst.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                vwPager.addView(btnFirst);
                int _P = pageCounter - 1;
                while (_P < pageCounter) {
                    if (_P > 0) {
                        Button btnPage = new Button(curActivity);
                        btnPage.setLayoutParams(layoutParam);
                        btnPage.setTag(_P);
                        btnPage.setText(String.valueOf(_P));
                        btnPage.setHint("Page " + _P);
                        btnPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnPage);
                    }
                    _P++;
                }
                // curPage set to 0 records that the previous-page buttons were added.
                curPage = 0;
            }
            // The current page gets an accent-styled button with no click listener, because it is
            // the page already shown. Both paths build the same button.
            if (curPage!=0) {
                Button btnPage = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                btnPage.setLayoutParams(layoutParam);
                btnPage.setTag(pageCounter);
                btnPage.setText(String.valueOf(pageCounter));
                btnPage.setHint("Page " + pageCounter);
                vwPager.addView(btnPage);
            }else{
                if(pageCounter==STKDB.TOTAL_PAGES) {
                    Button btnPage = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnPage.setLayoutParams(layoutParam);
                    btnPage.setTag(pageCounter);
                    btnPage.setText(String.valueOf(pageCounter));
                    btnPage.setHint("Page " + pageCounter);
                    vwPager.addView(btnPage);
                }else{
                    Button btnPage = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnPage.setLayoutParams(layoutParam);
                    btnPage.setTag(pageCounter);
                    btnPage.setText(String.valueOf(pageCounter));
                    btnPage.setHint("Page " + pageCounter);
                    vwPager.addView(btnPage);
                }
            }
            // Adds the next page when it exists, then ">>" to the last page unless the current
            // page is the last one. The page number is kept in each button's tag and read back on
            // click.
            if(STKDB.TOTAL_PAGES>1) {
                curPage = 1;
                int _P = pageCounter + 1;
                while (curPage < dispRecords) {
                    if (_P <= STKDB.TOTAL_PAGES) {
                        Button btnPage = new Button(curActivity);
                        btnPage.setLayoutParams(layoutParam);
                        btnPage.setTag(_P);
                        btnPage.setText(String.valueOf(_P));
                        btnPage.setHint("Page " + _P);
                        btnPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnPage);
                    }
                    curPage++;
                    _P++;
                }
                if (pageCounter < STKDB.TOTAL_PAGES) {
                    Button btnLast = new Button(curActivity);
                    btnLast.setLayoutParams(layoutParam);
                    btnLast.setTag(STKDB.TOTAL_PAGES);
                    btnLast.setText(">>");
                    btnLast.setHint("Last Page");
                    btnLast.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnLast);
                }
            }
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + list_stock.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Loads one page of headers on Schedulers.io and rebuilds the list on the main thread. page
     * and PAGE_SIZE are copied into local variables so the callable captures the values at call
     * time.
     */
    private void RefreshMethod(int PageNumber) {
        // last_page is set before the load runs, so later refreshes return to this page even if
        // the load fails.
        last_page = PageNumber;
        curActivity.dlg.StatusView(true, "Loading Records...");
        int PAGE_SIZE = page_max;
        int page = PageNumber;
        Observable.fromCallable(() -> {
            List<PROMO_COMBO_HDR> result = new ArrayList<>();
            try {
                HashMap<String, String> filters = new HashMap<>();
                // A missing CurrentProfile or a database failure throws here. The exception is
                // swallowed and the empty list is returned, so the screen shows the empty view.
                result = STKDB.browserPROMO_COMBO_HDRs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, filters, query, page, PAGE_SIZE);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<PROMO_COMBO_HDR>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull List<PROMO_COMBO_HDR> result) {
                        // The status view is hidden before the list is rebuilt, so an exception
                        // below does not leave it on screen.
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // The pager is drawn before the adapter is set, using the STKDB
                            // counters left by this browse.
                            ShowPagination(PageNumber, result);
                            objAdapter = new RecyclerPROMO_COMBO_HDRAdapter(result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListner(new RecyclerPROMO_COMBO_HDRAdapter.ClickListener() {
                                @Override
                                public void onUpdateClick(View v, int position, DOCHeader item) {
                                }

                                @Override
                                public void onItemClick(View v, int position) {
                                    // Opens the lines screen for the tapped header through
                                    // launchActivity. The header goes in as an extra, so
                                    // PROMO_COMBO_HDR must be Parcelable or Serializable.
                                    PROMO_COMBO_HDR obj = result.get(position);
                                    if(obj!=null){
                                        try{
                                            Intent intent = new Intent(curActivity, PromotionLinesActivity.class);
                                            intent.putExtra("PROMO_COMBO_HDR", obj);
                                            launchActivity.launch(intent);
                                        }catch (Exception e){
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onPrintClick(View v, int position) {

                                }

                                @Override
                                public void onDeleteClick(View v, int position) {
                                    // Deleting asks for confirmation in DeleteHDR before anything
                                    // is removed.
                                    PROMO_COMBO_HDR obj = result.get(position);
                                    if(obj!=null){
                                        try{
                                            DeleteHDR(obj);
                                        }catch (Exception e){
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onEditClick(View v, int position) {
                                    // Editing opens the same dialog used for new headers, filled
                                    // from this row's object.
                                    PROMO_COMBO_HDR obj = result.get(position);
                                    if(obj!=null){
                                        try{
                                            EditHDR(obj);
                                        }catch (Exception e){
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }
                            });
                            // The empty view is shown when the page has no rows.
                            ShowRecords(!result.isEmpty());
                            // A database error message left by the browse is shown after the list
                            // is drawn, whether or not rows came back.
                            if (!STKDB.DBERROR.isEmpty())
                                curActivity.dlg.ErrorDialog(STKDB.DBERROR);
                        } catch (Exception e) {
                            // If building the list throws, the list is hidden behind the empty
                            // view and the message is shown.
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Shows the header edit dialog. A null obj means a new header. Otherwise the given object is
     * changed in place, so the list row's object holds the edited values even if the save fails.
     */
    void EditHDR(PROMO_COMBO_HDR obj){
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_combo_promotion_hdr);
            TextView title = dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            Button btnSave = dlg.findViewById(za.co.melsania.standalonetill.R.id.button);
            TextInputEditText txtDesc = dlg.findViewById(za.co.melsania.standalonetill.R.id.txtDesc);
            TextInputEditText txtDateTo = dlg.findViewById(za.co.melsania.standalonetill.R.id.txtDateTo);
            TextInputEditText txtDateFrom = dlg.findViewById(za.co.melsania.standalonetill.R.id.txtDateFrom);
            TextInputEditText txtIncl = dlg.findViewById(za.co.melsania.standalonetill.R.id.txtIncl);
            Spinner spStatus = dlg.findViewById(za.co.melsania.standalonetill.R.id.spStatus);
            SwitchCompat swtBeesStatus = dlg.findViewById(za.co.melsania.standalonetill.R.id.swtBeesStatus);
            // The label order sets the spinner indices used below: 0 for A, 1 for E and 2 for D.
            List<String> StatusList = new ArrayList<>();
            StatusList.add("A - Active");
            StatusList.add("E - EXPIRED");
            StatusList.add("D - DELETED");
            spStatus.setAdapter(new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, StatusList));
            // Tapping the price opens the number keyboard, starting from the field's current value
            // parsed as a float. Only result code "0" writes the entered value back.
            txtIncl.setOnClickListener(v->{
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18,
                            Objects.requireNonNull(txtIncl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> Filters) {
                                    String CODE = Utils.Number_Map_String(Filters, 0);
                                    String MESSAGE = Utils.Number_Map_String(Filters, 1);
                                    String RESULT = Utils.Number_Map_String(Filters, 2);
                                    if (CODE.equalsIgnoreCase("0"))
                                        txtIncl.setText(RESULT);
                                    else
                                        curActivity.dlg.ErrorDialog(MESSAGE);
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // The maximum-quantity field uses the same number keyboard, and its result is written
            // back under the same code "0" rule.
            TextInputEditText txtMAXQty = dlg.findViewById(za.co.melsania.standalonetill.R.id.txtMAXQty);
            txtMAXQty.setOnClickListener(v->{
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18,
                            Objects.requireNonNull(txtMAXQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtMAXQty.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> Filters) {
                                    String CODE = Utils.Number_Map_String(Filters, 0);
                                    String MESSAGE = Utils.Number_Map_String(Filters, 1);
                                    String RESULT = Utils.Number_Map_String(Filters, 2);
                                    if (CODE.equalsIgnoreCase("0"))
                                        txtMAXQty.setText(RESULT);
                                    else
                                        curActivity.dlg.ErrorDialog(MESSAGE);
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            btnClose.setOnClickListener(view -> dlg.dismiss());
            if (obj != null) {
                txtDesc.setText(obj.DESCRIPTION);
                Date sd,ed;
                // Stored dates are parsed as yyyy/MM/dd and shown in GENESIS.dateFormat. SELLINCL
                // is formatted as a decimal and MAXCUST as a weight.
                sd = Utils.String2Date("yyyy/MM/dd", obj.FROMDATE);
                ed = Utils.String2Date("yyyy/MM/dd", obj.TODATE);
                txtDateFrom.setText(GENESIS.dateFormat.format(sd));
                txtDateTo.setText(GENESIS.dateFormat.format(ed));
                txtIncl.setText(Utils.formatDecimal(obj.SELLINCL));
                txtMAXQty.setText(Utils.formatWeight(obj.MAXCUST));
                // D selects index 2 and E index 1. Any other status, including A, selects index 0.
                switch (obj.STATUS.toUpperCase()){
                    default:
                        spStatus.setSelection(0);
                        break;
                    case "D":
                        spStatus.setSelection(2);
                        break;
                    case "E":
                        spStatus.setSelection(1);
                        break;
                }
                // The switch is on when BEESIND is "Y" in either case. Any other value leaves it
                // off.
                swtBeesStatus.setChecked(obj.BEESIND.equalsIgnoreCase("Y"));
            }
            btnSave.setOnClickListener(view -> {
                try {
                    PROMO_COMBO_HDR hdr;
                    // The VAT rate is looked up from the company parameter at key 9. It is used to
                    // derive the header's exclusive price and every line's inclusive price.
                    String VATCode = Utils.Number_Map_String(GENESIS.CO_Param, 9);
                    double VATRate = Utils.sld_GetVATRate(myDB, VATCode);
                    if(obj == null)
                        hdr = new PROMO_COMBO_HDR();
                    else
                        hdr = obj;
                    hdr.CO = GENESIS.CurrentProfile.CO;
                    hdr.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    hdr.DESCRIPTION = Objects.requireNonNull(txtDesc.getText()).toString();
                    hdr.FROMDATE = Objects.requireNonNull(txtDateFrom.getText()).toString();
                    hdr.TODATE = Objects.requireNonNull(txtDateTo.getText()).toString();
                    hdr.SELLINCL = Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                    // The exclusive price is derived from the entered inclusive price and the VAT
                    // rate by Utils.CalculateExcl.
                    hdr.SELLEXCL = Utils.CalculateExcl(hdr.SELLINCL,VATRate);
                    hdr.MAXCUST = Utils.String2Int(Objects.requireNonNull(txtMAXQty.getText()).toString());
                    // A header without a number gets a new one from GenerateDocNo. The loop
                    // repeats until STKDB has no header with that CO, BRANCH and number. An empty
                    // number aborts the save and leaves the dialog open.
                    if(hdr.COMBONO.isEmpty()){
                        do {
                            hdr.COMBONO = myDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,"STKCMP","STK", 30000);
                            if(hdr.COMBONO.isEmpty()){
                                curActivity.dlg.ErrorDialog("Failed to generate promotion number");
                                return;
                            }
                        }while (STKDB.checkPROMO_COMBO_HDR_CodeExist(hdr.CO, hdr.BRANCH, hdr.COMBONO));
                    }
                    // The status code comes from the selected spinner label through
                    // Utils.StripCode.
                    hdr.STATUS = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                    hdr.BEESIND = swtBeesStatus.isChecked()?"Y":"N";
                    hdr.DTODATE = GENESIS.dateFormat.format(new Date());
                    hdr.DTOTIME = GENESIS.timeFormat.format(new Date());
                    hdr.DTOUSER = GENESIS.CURRENT_USERCODE;
                    hdr.DTOMACID = GENESIS.DEVICE_ID;
                    // The header is saved first so it exists before its lines are repriced. It is
                    // saved again below once the totals are known.
                    boolean ISOK = STKDB.updatePROMO_COMBO_HDR(hdr);
                    if(ISOK) {
                        //UPDATE PROMO LINES
                        try {
                            HashMap<String, String> filters = new HashMap<>();
                            // Reads this header's price lines with empty filters and search text,
                            // passing 0 for both page and size.
                            List<PROMO_COMBO_PRICE> lines = STKDB.browserPROMO_COMBO_PRICE(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, String.valueOf(hdr.COMBONO)
                                    ,filters,"", 0, 0);
                            // The totals are reset and then summed from the lines. Two lines of 60
                            // and 40 exclusive give a DEFSELLEXCL of 100, and the line costs are
                            // summed the same way into COSTEXCL and COSTINCL.
                            hdr.DEFSELLEXCL = 0;
                            hdr.DEFSELLINCL = 0;
                            hdr.COSTEXCL = 0;
                            hdr.COSTINCL = 0;
                            for (PROMO_COMBO_PRICE item : lines) {
                                hdr.DEFSELLEXCL += item.TOTALEXCL;
                                hdr.DEFSELLINCL += item.TOTALINCL;
                                hdr.COSTEXCL += item.TOTCOSTEXCL;
                                hdr.COSTINCL += item.TOTCOSTINCL;
                            }
                            //Distribute Promo Price
                            for (PROMO_COMBO_PRICE item : lines) {
                                // Each line's share of the default total, rounded to 2 places,
                                // sets its part of the promo price. With a promo SELLEXCL of 80,
                                // shares of 60 and 40 percent give 48 and 32. Three equal lines
                                // give 33.33 percent each, and the line prices can then miss the
                                // header total by a cent.
                                item.PERCOFTOTAL = Utils.sg_RoundTo((item.TOTALEXCL / hdr.DEFSELLEXCL) *100, 2);
                                item.SELLEXCL = Utils.sg_RoundTo(hdr.SELLEXCL * (item.PERCOFTOTAL / 100), 2);
                                item.SELLINCL = Utils.CalculateIncl(item.SELLEXCL, VATRate);
                                STKDB.updatePROMO_COMBO_PRICE(item);
                            }
                            // The header is saved again with the recomputed cost and default sell
                            // totals.
                            STKDB.updatePROMO_COMBO_HDR(hdr);
                        }catch (Exception e){
                            // A failure while repricing lines is reported, but the trigger and the
                            // refresh below still run.
                            e.fillInStackTrace();
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                        //GENERATE TRIGGER
                        myDB.createAppTrigger(hdr.CO, hdr.BRANCH, "COMBOHDR", "UPDATE", "", hdr.COMBONO, "", "", "", "", "");
                        // After the trigger the list reloads on the current page to show the saved
                        // header.
                        RefreshMethod(last_page);
                    }else{
                        curActivity.dlg.ErrorDialog("Failed to update promotion");
                    }
                    // The dialog closes after any save attempt that got this far, whether it
                    // succeeded or failed.
                    dlg.dismiss();
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // Tapping the description opens the full keyboard, and only result code "0" replaces
            // the text.
            txtDesc.setOnClickListener(v->{
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDesc, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> CurrentFilters) {
                            String CODE = Utils.Number_Map_String(CurrentFilters, 0);
                            String MESSAGE = Utils.Number_Map_String(CurrentFilters, 1);
                            String RESULT = Utils.Number_Map_String(CurrentFilters, 2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtDesc.setText(RESULT);
                            } else curActivity.dlg.ErrorDialog(MESSAGE);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });

                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            txtDateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The picker opens on the field's current date, parsed as yyyy/MM/dd. The
                        // chosen date is written back as the picker's result text.
                        Date SelectDate = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(txtDateTo.getText()).toString());
                        Utils.OpenDatePicker(curActivity, Objects.requireNonNull(txtDateTo.getHint()).toString(), "", SelectDate, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> CurrentFilters) {
                                String CODE = Utils.Number_Map_String(CurrentFilters, 0);
                                String MESSAGE = Utils.Number_Map_String(CurrentFilters, 1);
                                String RESULT = Utils.Number_Map_String(CurrentFilters, 2);
                                if (CODE.equalsIgnoreCase("0")) {
                                    txtDateTo.setText(RESULT);
                                } else curActivity.dlg.ErrorDialog(MESSAGE);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        });
                    }catch (Exception e){
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }
            });
            txtDateFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The start-date picker works the same way as the end-date picker: it
                        // opens on the current value and writes back only under code "0".
                        Date SelectDate = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(txtDateFrom.getText()).toString());
                        Utils.OpenDatePicker(curActivity, Objects.requireNonNull(txtDateFrom.getHint()).toString(), "", SelectDate, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> CurrentFilters) {
                                String CODE = Utils.Number_Map_String(CurrentFilters, 0);
                                String MESSAGE = Utils.Number_Map_String(CurrentFilters, 1);
                                String RESULT = Utils.Number_Map_String(CurrentFilters, 2);
                                if (CODE.equalsIgnoreCase("0")) {
                                    txtDateFrom.setText(RESULT);
                                } else curActivity.dlg.ErrorDialog(MESSAGE);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        });
                    }catch (Exception e){
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }
            });
            // The title shows the combo number when editing, or "New Promotion" for a new header.
            if(obj!=null)
                title.setText(Utils.fromHtml("Edit Promotion: #" + obj.COMBONO));
            else
                title.setText(Utils.fromHtml("New Promotion"));
            dlg.show();
        } catch (Exception e) {
            // Any failure while building the dialog hides the status view and shows the error
            // instead.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * A null header is ignored. Otherwise the user must confirm before the header and its lines
     * are removed.
     */
    void DeleteHDR(PROMO_COMBO_HDR obj){
        if(obj!=null) {
            try {
                GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                dlg.setContentView(za.co.melsania.standalonetill.R.layout.dialog_query);
                TextView title = dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
                TextView message = dlg.findViewById(za.co.melsania.standalonetill.R.id.message);
                ImageButton btnClose = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                btnClose.setOnClickListener(view -> dlg.dismiss());
                Button btnYes = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnYes);
                Button btnNo = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnNo);
                btnNo.setOnClickListener(view -> dlg.dismiss());
                btnYes.setOnClickListener(view -> {
                    // The question dialog is dismissed before the delete runs, so an error dialog
                    // is not hidden behind it.
                    dlg.dismiss();
                    // The header is deleted by RECID. Its lines are deleted by CO, BRANCH and
                    // COMBONO only when the header delete succeeds.
                    boolean ISOK = STKDB.deletePROMO_COMBO_HDR(obj.RECID);
                    if(ISOK){
                        STKDB.deletePROMO_COMBO_PRICE(obj.CO, obj.BRANCH, obj.COMBONO);
                        // A DELETE trigger for the combo number is written after the local rows
                        // are removed.
                        myDB.createAppTrigger(obj.CO, obj.BRANCH, "COMBOHDR", "DELETE", "", String.valueOf(obj.COMBONO), "", "", "", "", "");
                        RefreshMethod(last_page);
                    }else curActivity.dlg.ErrorDialog("Whoops,failed to delete promotion!");
                });
                btnNo.setText("[No]");
                btnYes.setText("[Yes]");
                title.setText(Utils.fromHtml("Remove Promotion"));
                // The header's description is placed in the HTML confirmation text.
                message.setText(Utils.fromHtml("Are you sure you want to delete promotion <strong>" + obj.DESCRIPTION + "</strong>?"));
                dlg.show();
            } catch (Exception e) {
                curActivity.dlg.StatusView(false, "");
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        }
    }
    /**
     * Registered as a field initializer, so it runs before the fragment is created, as AndroidX
     * requires for registerForActivityResult. It receives the result of PromotionLinesActivity
     * opened from a list row.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Extras are read only for RESULT_OK. Any other result just falls through to
                    // the refresh below.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent result_data = result.getData();
                        if (result_data != null) {
                            String CODE = "", MESSAGE = "";
                            Bundle bundle = result_data.getExtras();
                            if (bundle != null) {
                                // When "MSG" is present it overrides "Message", because it is read
                                // last.
                                if (bundle.containsKey("Status"))
                                    CODE = bundle.getString("Status");
                                if (bundle.containsKey("Message"))
                                    MESSAGE = bundle.getString("Message");
                                if (bundle.containsKey("MSG"))
                                    MESSAGE = bundle.getString("MSG");
                            }
                            // Code "1" shows an error and "0" a success message, each only when
                            // the message is not empty. Any other code, including the default
                            // empty one, shows nothing.
                            switch (Objects.requireNonNull(CODE).trim()) {
                                case "1":
                                    if (!Objects.requireNonNull(MESSAGE).isEmpty())
                                        curActivity.dlg.ErrorDialog(MESSAGE);
                                    break;
                                case "0":
                                    if (!Objects.requireNonNull(MESSAGE).isEmpty())
                                        curActivity.dlg.SuccessDialog(MESSAGE);
                                    break;

                                // Code "XX" passes an "XX" status up to the host activity and
                                // finishes it, closing this screen along with the lines screen.
                                case "XX":
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "XX");
                                    intent.putExtra("Message", "");
                                    curActivity.setResult(AppCompatActivity.RESULT_OK, intent);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                    // The current page is reloaded after every result, including a cancel, so
                    // changes made on the lines screen show up.
                    RefreshMethod(last_page);
                }
            });
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it, because the fragment manager adds the returned
        // view to the container.
        View rootView = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_promotions_header, container, false);
        // If the host is not a MyAppActivity this cast throws. If there is no host, curActivity is
        // null and only a toast is shown.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.combo_promotion));
            // A fresh DialogUtils on the host replaces any earlier one, and every dialog here goes
            // through it.
            curActivity.dlg = new DialogUtils(curActivity);
            STKDB = new stockDB(curActivity);
            myDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);
            // Local parameters are reloaded when GENESIS says they are needed. Saving reads
            // GENESIS.CO_Param for the VAT code.
            if (GENESIS.NeedsParamRestart())
                GENESIS.LoadLocalParameters(curActivity);
            // Header and empty-view controls are wired before loadMain_Controls, because that
            // method starts the first load, whose result uses the empty view.
            loadHeader_Controls(rootView);
            loadEmpty_Controls(rootView);
            loadMain_Controls(rootView);
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        // The view is returned even when there is no host activity, but then no controls are
        // wired.
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The database helpers are closed when the fragment is destroyed. Close errors are
        // ignored so one failure does not stop the other closes.
        super.onDestroy();
        try {
            if (myDB != null) myDB.close();
        } catch (Exception ignored) {
        }
        try {
            if (STKDB != null) STKDB.close();
        } catch (Exception ignored) {
        }
        try {
            if (ACCDB != null) ACCDB.close();
        } catch (Exception ignored) {
        }
    }
}
