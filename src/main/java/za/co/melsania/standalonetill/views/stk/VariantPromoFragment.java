/*
 * Shows a paged, searchable list of variant promotion headers from the local stock database and
 * lets the user create, edit, delete and import them. onCreateView opens the three database
 * helpers and wires the controls, and loadMain_Controls starts the first load. RefreshMethod reads
 * one page on an I/O thread, then on the main thread rebuilds the pager buttons, the adapter and
 * the empty view. Edit, delete and import all finish by calling RefreshMethod, so last_page and
 * query are the shared state that decides what is shown again. Edit and delete first check the
 * user's access flag, and a successful edit or delete also records an app trigger through hubDB.
 * Tapping a header opens PromotionLinesActivity, and launchActivity handles what it returns.
 */
package za.co.melsania.standalonetill.views.stk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSVIPProgress;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTenderTypeAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerPROMO_VARIANT_HDRAdapter;
import za.co.melsania.standalonetill.views.widgets.spPOSVIPProgressAdapter;

/**
 * Fragment hosted by a MyAppActivity. Every dialog and status message here goes through the
 * activity's dlg field, which onCreateView replaces with a new DialogUtils.
 */
public class VariantPromoFragment extends Fragment {

    //--------------------------------VARIABLES AND OBJECTS--------------------------------
    private MyAppActivity curActivity;

    /**
     * A new adapter is built on every successful load. Its item clicks index into the list
     * returned by that load.
     */
    RecyclerPROMO_VARIANT_HDRAdapter objAdapter;
    /**
     * Issues new promotion numbers and writes app triggers after an edit or delete.
     */
    hubDB myDB;
    /**
     * Used for paging, saving, deleting and import upserts. Its PAGE_NUM, TOTAL_PAGES and DBERROR
     * fields are read after each browse call.
     */
    stockDB STKDB;
    /**
     * Used only to load the VIP progress levels for the edit dialog.
     */
    accountDB ACCDB;
    /**
     * Supplies the user group and user code shown in access-denied messages. It is rebuilt when a
     * launched activity returns RESULT_OK.
     */
    private LOCAL_SESSION session;

    /**
     * Shown in place of the list when a load returns no rows; ShowRecords switches between the
     * two.
     */
    private View EmptyView;
    private TextView MessageEmpty;
    private TextInputEditText edtWords;
    private RecyclerView listDoc;
    /**
     * Its refresh gesture reloads the current page rather than page 1.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the page buttons, which ShowPagination clears and rebuilds after every load.
     */
    private LinearLayout vwPager;
    /**
     * Shows "page/total" when the database reports pages, otherwise the row count.
     */
    TextView txtFooter;

    /**
     * Page most recently requested from RefreshMethod. Swipe-to-refresh, edit and delete reload
     * this page, so the user stays where they were.
     */
    int last_page = 1;
    /**
     * Rows per page passed to the browse query.
     */
    final int page_max = 10;
    /**
     * Current search text. It is kept across reloads and written back into edtWords when the
     * controls are built, so rebuilding the view keeps the filter.
     */
    String query = "";

    //region Out()
    void Out() {
        // Leaves this screen by popping the parent fragment manager's back stack. The header's
        // power button calls it.
        getParentFragmentManager().popBackStack();
    }
    //endregion

    //region loadHeader_Controls()
    void loadHeader_Controls(View view) {
        ImageView btnOut = view.findViewById(R.id.btnPower);
        TextView txtTitle = view.findViewById(R.id.txtHeader);
        // Reads the activity title, which onCreateView sets just before this method runs, so that
        // order must be kept.
        txtTitle.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnOut.setOnClickListener(v -> Out());

    }
    //endregion

    //region loadEmpty_Controls(View view)
    void loadEmpty_Controls(View view) {
        // ShowRecords uses both views, so they must be found before the first load result arrives.
        EmptyView = view.findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = view.findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }
    //endregion

    //region loadMain_Controls(View view)
    @SuppressLint("DefaultLocale")
    void loadMain_Controls(View view) {
        // A failure while wiring the controls is shown as a toast instead of crashing view
        // creation. Any wiring after the failing step is skipped.
        try {
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(v -> PageOptions());
            edtWords = view.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc = view.findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
            vwPager = view.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = view.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

            // Vertical list with default add/remove animations.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // Drag support: rows can be dragged up or down, but nothing can be swiped.
            ItemTouchHelper toucher = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // The swipe flags are 0, so swiping is disabled and onSwiped is never reached.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    // A move is accepted only between neighbouring positions (a delta of plus or
                    // minus one) and only when the list's adapter is a RecyclerTenderTypeAdapter.
                    // Any other move returns false and the row stays where it was.
                    int startPos = viewHolder.getAdapterPosition();
                    int endPos = target.getAdapterPosition();
                    int delta = endPos - startPos;
                    if (Math.abs(delta) == 1 && recyclerView.getAdapter() instanceof RecyclerTenderTypeAdapter) {
                        ((RecyclerTenderTypeAdapter) Objects.requireNonNull(recyclerView.getAdapter())).swapItems(startPos, endPos);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public boolean isLongPressDragEnabled() {

                    // Keeps the default long-press-to-drag behaviour.
                    return super.isLongPressDragEnabled();
                }


                @Override
                public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // Puts the dragged row back to full opacity once the drag ends.
                    viewHolder.itemView.setAlpha(1.0f);
                }
            });
            toucher.attachToRecyclerView(listDoc);

            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The pull spinner is stopped at once because the activity's status view shows
                // progress instead. The reload keeps the current page and filter.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            edtWords.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down of Enter, numpad Enter or Search runs a search. Returning true
                // consumes the event so the key is not handled a second time.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                    // The trimmed text becomes the filter, and the list restarts at page 1 because
                    // the old page number may not exist in the new result.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });

            // Puts the saved filter back and loads page 1. This first load uses STKDB, so
            // onCreateView must create the databases before calling here.
            edtWords.setText(query);
            RefreshMethod(1);

            edtWords.setOnClickListener(v -> {
                try {
                    // Tapping the field opens the full-screen keyboard. Result holds the status at
                    // key 0, a message at key 1 and the typed text at key 2.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Result) {
                            String status = Utils.Number_Map_String(Result, 0);
                            String msg = Utils.Number_Map_String(Result, 1);
                            String output = Utils.Number_Map_String(Result, 2);
                            // Status "0" means text was entered. Unlike the Enter-key path, this
                            // text is not trimmed before it becomes the filter, and the search
                            // restarts at page 1.
                            if (status.equalsIgnoreCase("0")) {
                                edtWords.setText(output);
                                query = output;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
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

        } catch (Exception e) {
            // Fills in the stack trace before the message is shown to the user as a toast.
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region PageOptions()
    protected void PageOptions() {
        // Builds a small menu from a four-button task layout and shows only the first two buttons.
        try {

            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView txtTitle;

            txtTitle = dlg.findViewById(R.id.title);

            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v17 -> dlg.dismiss());

            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New " + getString(za.co.melsania.standalonetill.R.string.variant_promotion)));
            btn2.setText(Utils.fromHtml("Import Promotions"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            // Each button closes the menu before acting so the next dialog is not stacked on top
            // of it. EditHDR(null) opens the edit dialog in create mode.
            btn1.setOnClickListener(v12 -> {
                dlg.dismiss();
                EditHDR(null);
            });

            btn2.setOnClickListener(v13 -> {
                dlg.dismiss();
                actImportRecord();
            });

            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));

            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    //endregion

    void actImportRecord() {
        // Pulls variant promotion headers and then their detail price lines from the server in
        // batches on an I/O thread. Each usable row is stored in the local stock database, and one
        // summary is returned to the main thread.
        try {
            // The status view stays visible until onNext hides it.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> ResultMap = new SparseArray<>();
                try {
                    // recordTotal is the batch size. recordCount is filled in by the server count
                    // queries.
                    int recordCount = 0, recordTotal = 1000;

                    // Without a registered profile there is no company or branch to import for, so
                    // the import stops with an error status.
                    if (GENESIS.CurrentProfile == null) {
                        ResultMap.put(0, "E-0006");
                        ResultMap.put(1, "Sorry, App is Not Registered!");
                        return ResultMap;
                    }
                    // The global license-skip flag is set to "Y" for the server calls below and
                    // set back after both import loops.
                    String old_api_skip = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    String co = GENESIS.CurrentProfile.CO.toUpperCase();
                    String branch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    String whClause = " WHERE [STATUS] IN ('A','O')  ";

                    StringBuilder FailMsg = new StringBuilder();
                    StringBuilder SuccessMsg = new StringBuilder();


                    // Network check comes before any server query, so an offline device gets a
                    // clear message instead of a query failure.
                    if (!Utils.isNetworkConnected(curActivity)) {
                        ResultMap.put(0, "E-0006");
                        ResultMap.put(1, "Sorry, No Network Connection Found!");
                        return ResultMap;
                    }


                    // The company and branch filter is added only when both values are non-empty.
                    // Otherwise every header with status A or O is counted and fetched.
                    if (!(co.isEmpty() || branch.isEmpty())) {
                        whClause = " WHERE [STATUS] IN ('A','O')  " + " AND [CO]=" + Utils.QuotedStr(co) + " AND [BRANCH]=" + Utils.QuotedStr(branch) + "  ";
                    }

                    String sCountSQL = "SELECT COUNT([RecID]) AS 'TOT'  " +
                            " FROM [STKVarPromHdr] WITH(NOLOCK)" + whClause;

                    // A reply is used only when CODE is "0" and RESULT is a JSON array. If several
                    // rows come back, the last TOT is kept. A failed count leaves recordCount at
                    // 0, so no header batch is fetched.
                    JsonObject resultObject = GENESIS.connection.GetSQLResultJson(sCountSQL, "T");
                    if (resultObject != null) {
                        if (Utils.JSON_String(resultObject, "CODE").equalsIgnoreCase("0")) {
                            if (resultObject.get("RESULT") instanceof JsonArray) {
                                JsonArray jsonArray = resultObject.getAsJsonArray("RESULT");
                                for (int n = 0; n < jsonArray.size(); n++) {
                                    JsonObject obj = jsonArray.get(n).getAsJsonObject();
                                    if (obj == null) continue;
                                    recordCount = Utils.JSON_Int(obj, "TOT");
                                }
                            }

                        }
                    }


                    //---------------------------------IMPORT VARIANT PROMOTION HEADER ----------------------------------------------------

                    double totFetchExact = (double) recordCount / recordTotal;
                    // Number of batches is the count divided by the batch size, rounded up. For
                    // example, 2500 rows give 2.5, so 3 batches. 0 rows give 0 batches, and the
                    // loop is skipped.
                    int totFetch = (int) Math.ceil(totFetchExact);
                    for (int fetch = 1; fetch <= totFetch; fetch++) {

                        // Progress text such as "[2/3]*1000" shows the batch number, the number of
                        // batches and the batch size.
                        curActivity.dlg.StatusView(true, "Importing <strong>Variant Promotion Headers" + "[" + fetch + "/" + totFetch + "]*" + recordTotal + "</strong>...");

                        // ORDER BY RECID with OFFSET (fetch-1)*1000 pages through the rows in a
                        // fixed order. Batch 1 starts at row 0 and batch 3 at row 2000, each
                        // taking at most 1000 rows.
                        sCountSQL = "SELECT  [RECID], [CO], [BRANCH], [VARPROMNO], [DESCRIPTION], [FROMDATE], [TODATE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [VARPROMTYPE], [STATUS], [VIPPROGRESSLEVEL], [PROMOCOLOUR], [BEESSTATUS]   FROM [STKVarPromHdr] WITH(NOLOCK)" + whClause + " ORDER BY [RECID]  OFFSET (" + fetch + "-1)*" + recordTotal + " ROWS FETCH NEXT " + recordTotal + " ROWS ONLY;";
                        resultObject = GENESIS.connection.GetSQLResultJson(sCountSQL, "T");
                        if (resultObject != null) {
                            if (Utils.JSON_String(resultObject, "CODE").equalsIgnoreCase("0")) {

                                if (resultObject.get("RESULT") instanceof JsonArray) {

                                    JsonArray jsonArray = resultObject.getAsJsonArray("RESULT");
                                    ArrayList<PROMO_VARIANT_HDR> promoList = new ArrayList<>();
                                    for (int n = 0; n < jsonArray.size(); n++) {
                                        JsonObject obj = jsonArray.get(n).getAsJsonObject();
                                        if (obj == null) continue;
                                        PROMO_VARIANT_HDR promotion = JSONObjectConvert.JSON2PROMO_VARIANT_HDR(obj);
                                        // Rows whose promotion number converts to 0 or less are
                                        // skipped. A row with an empty company gets the profile's
                                        // company and branch together, so it is filed under the
                                        // current profile.
                                        if (promotion.VARIANTPROMO > 0) {
                                            if (promotion.CO.isEmpty()) {
                                                promotion.CO = co;
                                                promotion.BRANCH = branch;
                                            }

                                            // Uses the same save call as the edit dialog, so
                                            // imported headers and edited headers are stored the
                                            // same way.
                                            STKDB.updatePROMO_VARIANT_HDR(promotion);


                                        }
                                    }

                                    // Adds one line per batch. The number shown is the count of
                                    // rows received in that batch, including rows skipped above.
                                    SuccessMsg.append("Variant Promotion Headers<strong>").append(jsonArray.size());
                                    SuccessMsg.append("</strong> Imported!<br/>");

                                }
                            } else {
                                // A server error message is collected instead. Any text in FailMsg
                                // makes the whole import end with status "X".
                                FailMsg.append(Utils.JSON_String(resultObject, "MESSAGE"));
                            }
                        }
                    }

                    //---------------------------------IMPORT VARIANT PROMOTION DETAILS ----------------------------------------------------
                    whClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKVarPromHdr] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[VarPromNo]=T0.[VarPromNo] ) ";
                    // The variant table is joined only to bring back the variant description as
                    // VARIANTNAME. The EXISTS test keeps only detail rows whose header (same
                    // company, branch and promotion number) exists on the server.
                    String sqlFrom = "  FROM [STKVarPromDet] T0 WITH(NOLOCK)" + "  LEFT JOIN [STKVARIANT] T1 WITH(NOLOCK) ON T0.[CO]=T1.[CO] AND T0.[VARIANTCODE]=T1.[VARIANTCODE] ";

                    // Same rule as for headers: the company and branch filter is added only when
                    // both are non-empty, and it applies to the detail table.
                    if (!(co.isEmpty() || branch.isEmpty())) {
                        whClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKVarPromHdr] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[VarPromNo]=T0.[VarPromNo] ) " + " AND T0.[CO]=" + Utils.QuotedStr(co) + " AND T0.[BRANCH]=" + Utils.QuotedStr(branch) + "  ";

                    }


                    // Counts over the same FROM and WHERE as the batch query below, so the number
                    // of batches matches the rows those queries return.
                    sCountSQL = "SELECT COUNT(T0.[RecID]) AS 'TOT' " + sqlFrom + whClause;
                    resultObject = GENESIS.connection.GetSQLResultJson(sCountSQL, "T");
                    if (resultObject != null) {
                        if (Utils.JSON_String(resultObject, "CODE").equalsIgnoreCase("0")) {
                            if (resultObject.get("RESULT") instanceof JsonArray) {
                                JsonArray jsonArray = resultObject.getAsJsonArray("RESULT");
                                for (int n = 0; n < jsonArray.size(); n++) {
                                    JsonObject obj = jsonArray.get(n).getAsJsonObject();
                                    if (obj == null) continue;
                                    recordCount = Utils.JSON_Int(obj, "TOT");
                                }
                            }
                        }
                    }


                    // Same rounding as for headers. For example, 1001 detail rows give 1.001,
                    // which rounds up to 2 batches of 1000.
                    totFetchExact = (double) recordCount / recordTotal;
                    totFetch = (int) Math.ceil(totFetchExact);
                    for (int fetch = 1; fetch <= totFetch; fetch++) {

                        curActivity.dlg.StatusView(true, "Importing <strong>Variant Promotion Details" + "[" + fetch + "/" + totFetch + "]*" + recordTotal + "</strong>...");

                        // Each batch returns the detail columns plus the joined variant name,
                        // paged by detail RECID in the same way as the header batches.
                        sCountSQL = "SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[VARPROMNO], T0.[VARIANTCODE], T0.[FROMQTY], T0.[TOQTY], T0.[PRICECODE], T0.[EXCL], T0.[INCL], T0.[VATCODE], T0.[ONLINERANGE] ,T1.[DESCRIPTION] AS [VARIANTNAME] " + sqlFrom + whClause + " ORDER BY T0.[RECID]  OFFSET (" + fetch + "-1)*" + recordTotal + " ROWS FETCH NEXT " + recordTotal + " ROWS ONLY;";
                        resultObject = GENESIS.connection.GetSQLResultJson(sCountSQL, "T");
                        if (resultObject != null) {
                            if (Utils.JSON_String(resultObject, "CODE").equalsIgnoreCase("0")) {

                                if (resultObject.get("RESULT") instanceof JsonArray) {

                                    JsonArray jsonArray = resultObject.getAsJsonArray("RESULT");
                                    ArrayList<PROMO_VARIANT_PRICE> promoList = new ArrayList<>();
                                    for (int n = 0; n < jsonArray.size(); n++) {
                                        JsonObject obj = jsonArray.get(n).getAsJsonObject();
                                        if (obj == null) continue;
                                        PROMO_VARIANT_PRICE promotion = JSONObjectConvert.JSON2PROMO_VARIANT_PRICE(obj);
                                        // Same skip and fill-in rules as for headers: numbers of 0
                                        // or less are dropped, and an empty company takes the
                                        // profile's company and branch.
                                        if (promotion.VARIANTPROMO > 0) {
                                            if (promotion.CO.isEmpty()) {
                                                promotion.CO = co;
                                                promotion.BRANCH = branch;
                                            }
                                            // Stores the price line through the stock database's
                                            // update call.
                                            STKDB.updatePROMO_VARIANT_PRICE(promotion);
                                        }
                                    }

                                    SuccessMsg.append("Variant Promotion Details<strong>").append(jsonArray.size());
                                    SuccessMsg.append("</strong> Imported!<br/>");

                                }
                            } else {
                                FailMsg.append(Utils.JSON_String(resultObject, "MESSAGE"));
                            }
                        }
                    }

                    // Put back only after both loops, so the detail queries also run with the flag
                    // set.
                    GENESIS.API_LICENSE_SKIP = old_api_skip;

                    // Result status is "0" with the success lines, or "0" with "Done, nothing
                    // Found To Imported" when neither loop added a line (for example, when both
                    // counts were 0). Any collected server error gives status "X" with that text.
                    if (FailMsg.toString().isEmpty()) {
                        ResultMap.put(0, "0");
                        if (SuccessMsg.toString().isEmpty()) {
                            ResultMap.put(1, "Done, nothing Found To Imported");
                        } else {
                            ResultMap.put(1, SuccessMsg.toString());
                        }
                    } else {
                        ResultMap.put(0, "X");
                        ResultMap.put(1, FailMsg.toString());
                    }


                } catch (Exception e) {
                    // Any exception becomes a non-"0" status with the exception message, and key 2
                    // is set to empty text.
                    e.fillInStackTrace();
                    ResultMap.put(0, "E-0006");
                    ResultMap.put(1, e.getMessage());
                    ResultMap.put(2, "");
                }
                return ResultMap;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull SparseArray<String> result) {
                    try {
                        // Hides the progress shown during the import before any result dialog
                        // appears.
                        curActivity.dlg.StatusView(false, "");

                        String status = Utils.Number_Map_String(result, 0);
                        String msg = Utils.Number_Map_String(result, 1);

                        // An empty status means key 0 was never filled, and the outcome is shown
                        // as an error.
                        if (status.isEmpty()) {
                            curActivity.dlg.ErrorDialog(msg);
                            return;
                        }

                        if (status.equalsIgnoreCase("0")) {
                            // Whether the success dialog closes normally or reports an error, the
                            // list reloads from page 1 so newly imported headers appear.
                            curActivity.dlg.SuccessDialog(msg, new DialogUtils.DialogListenerCallback() {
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
                            curActivity.dlg.ErrorDialog(msg);
                        }

                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Errors that reach the stream are shown with their message only.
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
     * Switches between the list and the empty panel. The empty message is set again on every call.
     */
    private void ShowRecords(boolean hasRows) {
        MessageEmpty.setText(Utils.fromHtml("No <b>" + getString(za.co.melsania.standalonetill.R.string.variant_promotion) + "</b> found!!"));
        if (hasRows) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the footer text and page buttons from the PAGE_NUM and TOTAL_PAGES values left on
     * STKDB by the browse call that just ran, so it must be called after that call. The current
     * page is an accent-styled button with no click listener. Every other button stores its target
     * page in its tag and reloads that page when clicked.
     */
    @SuppressLint("DefaultLocale")
    private void ShowPagination(int page, List<PROMO_VARIANT_HDR> data) {
        // A TOTAL_PAGES of 0 or less shows only the row count, for example "Records 7", and clears
        // the pager.
        if (STKDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins(5, 5, 5, 5);
            // With exactly one page, the footer shows "1/1" and no buttons are built.
            if ((STKDB.TOTAL_PAGES > 0) && (STKDB.TOTAL_PAGES != 1)) {
                if (page <= STKDB.TOTAL_PAGES) {
                    // pgCnt limits the forward buttons to the next page only. For page 3, pstart
                    // runs from 4 while it is below 5.
                    int pgCnt = page + 2;
                    boolean isDot = true;
                    // Worked example with 5 pages: page 3 gives << 2 [3] 4 >>, page 1 gives [1] 2
                    // >>, and page 5 gives << 4 [5].
                    if (page > 1) {
                        Button btnFirst = new Button(curActivity);
                        btnFirst.setLayoutParams(btnParams);
                        btnFirst.setTag(1);
                        btnFirst.setText("<<");
                        btnFirst.setHint("First Page");
                        btnFirst.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnFirst);

                        // Back buttons: the loop covers only the page just before the current one,
                        // and the pstart > 0 test keeps page 0 out.
                        for (int pstart = page - 1; pstart < page; pstart++) {
                            if (pstart > 0) {
                                Button btnPage = new Button(curActivity);
                                btnPage.setLayoutParams(btnParams);
                                btnPage.setTag(pstart);
                                btnPage.setText(String.valueOf(pstart));
                                btnPage.setHint("Page " + pstart);
                                btnPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                                vwPager.addView(btnPage);
                            }
                        }
                        // isDot stays true only on page 1. Whichever branch runs, exactly one
                        // accent button for the current page is added next.
                        isDot = false;
                    }
                    if (isDot) {
                        Context wrapper = new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent);

                        // Styled through both a ContextThemeWrapper and the style argument so the
                        // current page stands out. Because it has no click handler, tapping it
                        // does nothing.
                        Button btnSelect = new Button(wrapper, null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btnSelect.setLayoutParams(btnParams);
                        btnSelect.setTag(page);
                        btnSelect.setText(String.valueOf(page));
                        btnSelect.setHint("Page " + page);
                        vwPager.addView(btnSelect);
                    } else {
                        if (page == STKDB.TOTAL_PAGES) {
                            Context wrapper = new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent);

                            Button btnSelect = new Button(wrapper, null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btnSelect.setLayoutParams(btnParams);
                            btnSelect.setTag(page);
                            btnSelect.setText(String.valueOf(page));
                            btnSelect.setHint("Page " + page);

                            vwPager.addView(btnSelect);
                        } else {
                            Context wrapper = new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent);

                            Button btnSelect = new Button(wrapper, null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btnSelect.setLayoutParams(btnParams);
                            btnSelect.setTag(page);
                            btnSelect.setText(String.valueOf(page));
                            btnSelect.setHint("Page " + page);

                            vwPager.addView(btnSelect);
                        }
                    }

                    for (int pstart = page + 1; pstart < pgCnt; pstart++) {
                        // Forward pages beyond the last page are left out, so page 5 of 5 gets no
                        // forward button.
                        if (pstart <= STKDB.TOTAL_PAGES) {
                            Button btnPage = new Button(curActivity);
                            btnPage.setLayoutParams(btnParams);
                            btnPage.setTag(pstart);
                            btnPage.setText(String.valueOf(pstart));
                            btnPage.setHint("Page " + pstart);
                            btnPage.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btnPage);
                        }
                    }

                    // The ">>" button jumps to the last page and appears only when the current
                    // page is before it.
                    if (page < STKDB.TOTAL_PAGES) {
                        Button btnLast = new Button(curActivity);
                        btnLast.setLayoutParams(btnParams);
                        btnLast.setTag(STKDB.TOTAL_PAGES);
                        btnLast.setText(">>");
                        btnLast.setHint("Last Page");
                        btnLast.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnLast);
                    }

                }
            }
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + data.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    //region RefreshMethod()
    private void RefreshMethod(int page) {
        // The page is recorded before loading, so later swipe refreshes, edits and deletes reload
        // this page even if this load fails.
        last_page = page;
        // The status view is hidden again in onNext.
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            List<PROMO_VARIANT_HDR> listObj = new ArrayList<>();
            try {
                // The only filters supplied are the profile's company and branch, the search text,
                // the page number and page_max. The params map is left empty.
                HashMap<String, String> params = new HashMap<>();
                // Any exception is passed on to onError, which reports it. Otherwise any message
                // is read from STKDB.DBERROR below.
                listObj = STKDB.browserPROMO_VARIANT_HDRs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, params, query, page, page_max);

            } catch (Exception e) {
                throw e;
            }
            return listObj;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<PROMO_VARIANT_HDR>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<PROMO_VARIANT_HDR> result) {

                // Hides the loading status before the list is rebuilt.
                curActivity.dlg.StatusView(false, "");

                try {
                    // Pagination is drawn first from the STKDB page values this load has just set.
                    ShowPagination(page, result);

                    // A new adapter is built for each page rather than updating the old one. The
                    // handlers below read from this load's result list, so a position always
                    // refers to a row on the page just loaded.
                    objAdapter = new RecyclerPROMO_VARIANT_HDRAdapter(result);
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListner(new RecyclerPROMO_VARIANT_HDRAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {

                            // Opens the lines screen with the tapped header passed as an extra.
                            // Its result comes back through launchActivity.
                            PROMO_VARIANT_HDR obj = result.get(position);
                            if (obj == null) return;
                            try {
                                Intent i = new Intent(curActivity, PromotionLinesActivity.class);
                                i.putExtra("PROMO_VARIANT_HDR", obj);
                                launchActivity.launch(i);
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                        }

                        @Override
                        public void onPrintClick(View v, int position) {

                        }

                        @Override
                        public void onUpdateClick(View v, int position, DOCHeader updateHeader) {

                        }

                        @Override
                        public void onDeleteClick(View v, int position) {

                            // The confirmation and the access check are handled inside DeleteHDR.
                            PROMO_VARIANT_HDR obj = result.get(position);
                            if (obj == null) return;
                            try {
                                DeleteHDR(obj);
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }


                        }

                        @Override
                        public void onEditClick(View v, int position) {
                            // Opens the edit dialog on this row's object, which the dialog changes
                            // in place when saved.
                            PROMO_VARIANT_HDR obj = result.get(position);
                            if (obj == null) return;
                            try {
                                EditHDR(obj);
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }
                    });

                    // The empty panel is shown when the page has no rows.
                    ShowRecords(!result.isEmpty());

                    // The browse call reports database errors through STKDB.DBERROR rather than by
                    // throwing, so it is checked after the list is shown. An error message can
                    // therefore appear next to an empty list.
                    if (!STKDB.DBERROR.isEmpty()) {
                        curActivity.dlg.ErrorDialog(STKDB.DBERROR);
                    }
                } catch (Exception e) {
                    // If building the list fails, the empty panel is shown and the error is
                    // reported.
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Exceptions thrown by the browse call arrive here.
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }
    //endregion

    //region EditHDR(PROMO_VARIANT_HDR obj)
    final int MODULE_NUMBER = 61;

    /**
     * With a null obj the dialog creates a new header; otherwise it edits obj. Access is granted
     * only when USER_STK_Access holds "Y" (in any case) at key MODULE_NUMBER.
     */
    void EditHDR(PROMO_VARIANT_HDR obj) {
        try {
            String Self_Access = Utils.Number_Map_String(GENESIS.USER_STK_Access, MODULE_NUMBER);
            if (!Self_Access.equalsIgnoreCase("Y")) {
                // The denial message shows the user group, user code, module and MODULE_NUMBER so
                // the missing right can be identified.
                String message = "You Don't Have Access Rights For <b>Variant Promotions - Add/Update/Delete</b><br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>" + MODULE_NUMBER + "</strong><br/>";
                curActivity.dlg.ErrorDialog(message);
                return;
            }

            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_promotion_hdr);
            TextView txtTitle = dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            Button btnOk = dlg.findViewById(za.co.melsania.standalonetill.R.id.button);
            TextInputEditText edtName = dlg.findViewById(za.co.melsania.standalonetill.R.id.txtDesc);
            TextInputEditText edtDateTo = dlg.findViewById(za.co.melsania.standalonetill.R.id.txtDateTo);
            TextInputEditText edtDateFrom = dlg.findViewById(za.co.melsania.standalonetill.R.id.txtDateFrom);

            Spinner spType = dlg.findViewById(za.co.melsania.standalonetill.R.id.spType);
            Spinner spVIPProgressLevel = dlg.findViewById(za.co.melsania.standalonetill.R.id.spVIPProgressLevel);
            Spinner spStatus = dlg.findViewById(za.co.melsania.standalonetill.R.id.spStatus);

            SwitchCompat swtBEESStatus = dlg.findViewById(za.co.melsania.standalonetill.R.id.swtBeesStatus);

            // The VIP progress list gets a "None" entry with an empty code at index 0. Saving with
            // "None" selected stores an empty level.
            List<POSVIPProgress> VIPProgress = ACCDB.searchPOSVIPProgress(GENESIS.CurrentProfile.CO, "", 0, 0);
            VIPProgress.add(0, new POSVIPProgress(GENESIS.CurrentProfile.CO, "", "None"));

            spVIPProgressLevel.setAdapter(new spPOSVIPProgressAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, VIPProgress));

            // The order of this list must match the switch below: index 0 is A, index 1 is E and
            // index 2 is D.
            final String[] StatusTypes = new String[]{"A - Active", "E - EXPIRED", "D - DELETED"};
            ArrayAdapter<String> adapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, StatusTypes);
            spStatus.setAdapter(adapter);

            btnClose.setOnClickListener(v -> dlg.dismiss());

            // Fields are filled in only in edit mode; a new header starts with an empty form.
            if (obj != null) {
                edtName.setText(obj.DESCRIPTION);

                // Stored dates are read as yyyy/MM/dd and shown in GENESIS.dateFormat. On save,
                // the field text is stored exactly as it reads.
                Date Dtmp_FROMDATE = Utils.String2Date("yyyy/MM/dd", obj.FROMDATE);
                Date Dtmp_TODATE = Utils.String2Date("yyyy/MM/dd", obj.TODATE);
                edtDateFrom.setText(GENESIS.dateFormat.format(Dtmp_FROMDATE));
                edtDateTo.setText(GENESIS.dateFormat.format(Dtmp_TODATE));
                // Type codes map to spinner positions: D to 1, S to 2 and C to 3. Any other code,
                // including an empty one, selects position 0, so these positions must follow the
                // order of spType's entries.
                switch (obj.VARPROMTYPE.toUpperCase()) {
                    case "D":
                        spType.setSelection(1);
                        break;
                    case "S":
                        spType.setSelection(2);
                        break;
                    case "C":
                        spType.setSelection(3);
                        break;
                    default:
                        spType.setSelection(0);
                        break;
                }
                // E selects 1 and D selects 2. Any other status shows as Active.
                switch (obj.STATUS.toUpperCase()) {
                    case "E":
                        spStatus.setSelection(1);
                        break;
                    case "D":
                        spStatus.setSelection(2);
                        break;
                    default:
                        spStatus.setSelection(0);
                        break;
                }

                // The level is found by building a POSVIPProgress with the same company and code
                // and looking it up with indexOf, so the match depends on that class's equality.
                spVIPProgressLevel.setSelection(VIPProgress.indexOf(new POSVIPProgress(GENESIS.CurrentProfile.CO, obj.VIPProgressLevel, "")));

                // "Y" in any case turns the switch on; any other value leaves it off.
                swtBEESStatus.setChecked(obj.BeesStatus.equalsIgnoreCase("Y"));

            }

            //region btnOk
            btnOk.setOnClickListener(v -> {
                // In edit mode, data is the same object the list holds, so its fields change in
                // place before the save call.
                PROMO_VARIANT_HDR data = obj;
                try {
                    try {

                        if (data == null) data = new PROMO_VARIANT_HDR();
                        data.CO = GENESIS.CurrentProfile.CO;
                        data.BRANCH = GENESIS.CurrentProfile.BRANCH;
                        data.VARPROMTYPE = Utils.StripCode(spType.getSelectedItem().toString());
                        data.DESCRIPTION = Objects.requireNonNull(edtName.getText()).toString();

                        data.FROMDATE = Objects.requireNonNull(edtDateFrom.getText()).toString();
                        data.TODATE = Objects.requireNonNull(edtDateTo.getText()).toString();
                        // A number of 0 marks a new header. Numbers are drawn from GenerateDocNo,
                        // and a new one is drawn while STKDB already has that code for the company
                        // and branch. A 0 from the generator stops the save and leaves the dialog
                        // open.
                        if (data.VARIANTPROMO == 0) {
                            do {
                                data.VARIANTPROMO = Utils.String2Int(myDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKVPR", "STK", 30000));
                                if (data.VARIANTPROMO == 0) {
                                    curActivity.dlg.ErrorDialog("Failed to generate promotion number");
                                    return;
                                }
                            } while (STKDB.checkPROMO_VARIANT_HDR_CodeExist(data.CO, data.BRANCH, String.valueOf(data.VARIANTPROMO)));

                        }

                        POSVIPProgress selectedLevel = (POSVIPProgress) spVIPProgressLevel.getSelectedItem();
                        // The selected level's code is stored; "None" gives an empty code.
                        if (selectedLevel != null) data.VIPProgressLevel = selectedLevel.Code;

                        // The stored status is what Utils.StripCode returns for the selected entry
                        // text, such as "A - Active".
                        data.STATUS = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                        data.BeesStatus = swtBEESStatus.isChecked() ? "Y" : "N";

                        // Stamps the current date, time, user code and device ID on every save,
                        // for new and existing headers alike.
                        data.DTODATE = GENESIS.dateFormat.format(new Date());
                        data.DTOTIME = GENESIS.timeFormat.format(new Date());
                        data.DTOUSER = GENESIS.CURRENT_USERCODE;
                        data.DTOMACID = GENESIS.DEVICE_ID;

                        // On a successful save, an UPDATE trigger is written for this promotion
                        // number and the last page is reloaded; a failed save only shows an error.
                        // The dialog closes in both cases, but an exception skips the close so the
                        // entries remain for another try.
                        if (STKDB.updatePROMO_VARIANT_HDR(data)) {
                            myDB.createAppTrigger(data.CO, data.BRANCH, "VARHDR", "UPDATE", "", String.valueOf(data.VARIANTPROMO), "", "", "", "", "");
                            RefreshMethod(last_page);
                        } else {
                            curActivity.dlg.ErrorDialog("Failed to update promotion");
                        }

                        dlg.dismiss();
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            //endregion

            //region Description
            edtName.setOnClickListener(v -> {
                try {
                    // Tapping the description opens the full-screen keyboard. Status "0" writes
                    // the typed text back into the field.
                    Utils.OpenFullKeyboard(curActivity, edtName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Result) {
                            String status = Utils.Number_Map_String(Result, 0);
                            String msg = Utils.Number_Map_String(Result, 1);
                            String output = Utils.Number_Map_String(Result, 2);
                            if (status.equalsIgnoreCase("0")) {
                                edtName.setText(output);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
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
            //endregion

            // region Date To
            edtDateTo.setOnClickListener(v -> {
                try {
                    // The picker starts from the field's current text, read as yyyy/MM/dd, and is
                    // given the field's hint. Status "0" writes the chosen value back into the
                    // field.
                    Date date = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(edtDateTo.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDateTo.getHint()).toString(), "", date, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Result) {
                            String status = Utils.Number_Map_String(Result, 0);
                            String msg = Utils.Number_Map_String(Result, 1);
                            String output = Utils.Number_Map_String(Result, 2);
                            if (status.equalsIgnoreCase("0")) {
                                edtDateTo.setText(output);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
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
            //endregion

            // region Date FROM
            edtDateFrom.setOnClickListener(v -> {
                try {
                    // Same picker flow as for the end date, applied to the start date.
                    Date date = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(edtDateFrom.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDateFrom.getHint()).toString(), "", date, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Result) {
                            String status = Utils.Number_Map_String(Result, 0);
                            String msg = Utils.Number_Map_String(Result, 1);
                            String output = Utils.Number_Map_String(Result, 2);
                            if (status.equalsIgnoreCase("0")) {
                                edtDateFrom.setText(output);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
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
            //endregion

            if (obj != null) {
                // The title shows the promotion number when editing an existing header.
                txtTitle.setText(Utils.fromHtml("Edit Promotion: #" + obj.VARIANTPROMO));
            } else {
                txtTitle.setText(Utils.fromHtml("New Promotion"));
            }

            dlg.show();
        } catch (Exception e) {
            // Also clears any status view left showing before the error is reported.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    //endregion

    //region DeleteHDR(PROMO_VARIANT_HDR obj)
    void DeleteHDR(PROMO_VARIANT_HDR obj) {
        // Same access rule as EditHDR: USER_STK_Access must hold "Y" at key MODULE_NUMBER.
        try {
            String Self_Access = Utils.Number_Map_String(GENESIS.USER_STK_Access, MODULE_NUMBER);
            if (!Self_Access.equalsIgnoreCase("Y")) {
                String message = "You Don't Have Access Rights For <b>Variant Promotions - Add/Update/Delete</b><br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>" + MODULE_NUMBER + "</strong><br/>";
                curActivity.dlg.ErrorDialog(message);
                return;
            }


            // A null obj does nothing and shows no message.
            if (obj != null) {

                GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                dlg.setContentView(za.co.melsania.standalonetill.R.layout.dialog_query);
                TextView txtTitle, txtMsg;

                txtTitle = dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
                txtMsg = dlg.findViewById(za.co.melsania.standalonetill.R.id.message);

                ImageButton btnClose = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                btnClose.setOnClickListener(v17 -> dlg.dismiss());

                Button btnOk = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnYes);
                Button btnCancel = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnNo);

                btnCancel.setOnClickListener(v1 -> dlg.dismiss());
                btnOk.setOnClickListener(v18 -> {
                    // The dialog closes before the delete runs, so an error dialog is not hidden
                    // behind it.
                    dlg.dismiss();

                    // Price lines and the trigger are handled only after the header row is deleted
                    // by RECID. The lines are removed by company, branch and promotion number, and
                    // the last page is reloaded.
                    if (STKDB.deletePROMO_VARIANT_HDR(obj.RECID)) {
                        STKDB.deletePROMO_VARIANT_PRICE(obj.CO, obj.BRANCH, obj.VARIANTPROMO);
                        myDB.createAppTrigger(obj.CO, obj.BRANCH, "VARHDR", "DELETE", "", String.valueOf(obj.VARIANTPROMO), "", "", "", "", "");
                        RefreshMethod(last_page);
                    } else {
                        curActivity.dlg.ErrorDialog("Whoops,failed to delete promotion!");
                    }

                });

                // The query layout's buttons are relabelled for this yes/no question.
                btnCancel.setText("[No]");
                btnOk.setText("[Yes]");
                txtTitle.setText(Utils.fromHtml("Remove Promotion"));

                // The promotion's description is included so the user can see which row will be
                // removed.
                txtMsg.setText(Utils.fromHtml("Are you sure you want to delete promotion <strong>" + obj.DESCRIPTION + "</strong>?"));

                dlg.show();


            }

        } catch (Exception e) {
            // Clears any status view before the error is shown.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    //endregion

    //region LAUNCHER
    final protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Registered in a field initializer, which meets AndroidX's rule that
        // registerForActivityResult be called before the fragment is created. Only RESULT_OK
        // results that carry data are handled.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Rebuilt so the user details shown later reflect the session as it stands after the
            // launched screen.
            session = new LOCAL_SESSION(curActivity);
            Intent data = result.getData();
            if (data != null) {
                String status = "", message = "";
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // "MSG" is read after "Message", so when both keys are present, "MSG" wins.
                    if (extras.containsKey("Status")) status = extras.getString("Status");
                    if (extras.containsKey("Message")) message = extras.getString("Message");
                    if (extras.containsKey("MSG")) message = extras.getString("MSG");
                }
                // Status "0" shows a success message and "1" an error message, each only when the
                // message is not empty.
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
                    // "XX" is passed up the chain: the hosting activity returns RESULT_OK with
                    // Status "XX" and finishes, closing this screen with it. Any other status is
                    // ignored.
                    case "XX": {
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
    //endregion

    //region onCreateView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater Inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment framework requires.
        View view = Inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_promotions_header, container, false);
        // The host must be a MyAppActivity; every dialog and title call here depends on it.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {

            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.variant_promotion));
            // A new DialogUtils replaces the activity's dlg, and every dialog in this fragment
            // goes through it.
            curActivity.dlg = new DialogUtils(curActivity);

            session = new LOCAL_SESSION(curActivity);

            // The databases must exist before loadMain_Controls runs, because that method starts
            // the first load through STKDB.
            STKDB = new stockDB(curActivity);
            myDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);

            // Local parameters are reloaded only when GENESIS reports that they need a restart.
            if (GENESIS.NeedsParamRestart()) {
                GENESIS.LoadLocalParameters(curActivity);
            }


            // Header first, because it reads the title set above. Empty controls come before main
            // controls, because the first load's result uses EmptyView and MessageEmpty.
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
        } else {
            // Without a suitable host, none of the controls are wired and the bare layout is
            // returned.
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return view;
    }
    //endregion

    //region onDestroy()
    @Override
    public void onDestroy() {
        // myDB, STKDB and ACCDB are closed here.
        super.onDestroy();
        // Each close has its own try, so one failure does not stop the others. If onCreateView
        // skipped setup, these fields are null, and the resulting exception is caught here.
        try {
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            ACCDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    //endregion
}
