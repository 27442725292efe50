/*
 * Lists promotion headers from the local stock database ten per page, with a search box,
 * swipe-to-refresh and a row of page buttons, and lets the user add, edit, delete, import or open
 * them. onCreateView creates the database helpers and the dialog utility, then binds the header,
 * empty-state and main controls; loadMain_Controls starts the first RefreshMethod. RefreshMethod
 * loads a page on an IO thread and then, on the main thread, rebuilds the adapter, the pager and
 * the empty view. Edits and deletes first check flag 57 of GENESIS.USER_STK_Access, write through
 * STKDB, record an app trigger through myDB and reload last_page. actImportRecord downloads
 * headers and then their detail lines from the server in pages of 1000 and writes them locally.
 * Tapping a row launches PromotionLinesActivity, and launchActivity turns its result into a dialog
 * or passes it up to the host activity.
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
import za.co.melsania.genesissystems.model.STKCPRHDR;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTenderTypeAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKCPRHDRAdapter;
import za.co.melsania.standalonetill.views.widgets.spPOSVIPProgressAdapter;

/**
 * Needs a MyAppActivity host. The fields below hold the views, database helpers and paging state
 * that the loader, the pager and the dialogs share.
 */
public class CPRHeaderFragment extends Fragment {
    private TextView MessageEmpty;
    private View EmptyView;
    private LinearLayout vwPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listDoc;
    private TextInputEditText edtWords;
    /**
     * The hubDB, stockDB and accountDB helpers are created in onCreateView only when null and are
     * closed in onDestroy. STKDB also exposes PAGE_NUM, TOTAL_PAGES and DBERROR, which are read
     * after each browse call.
     */
    hubDB myDB;
    accountDB ACCDB;
    stockDB STKDB;
    RecyclerSTKCPRHDRAdapter objAdapter;
    TextView txtFooter;
    /**
     * Page most recently requested through RefreshMethod. Swipe refresh, save and delete reload it
     * so the user stays on the same page.
     */
    int last_page=1;
    /**
     * Number of rows per page that is passed to browserSTKCPRHDRs.
     */
    final int page_max=10;
    /**
     * Current search text, where empty means no filter. It lives on the fragment, so it survives a
     * rebuild of the view and is written back into edtWords by loadMain_Controls.
     */
    String query="";
    /**
     * Host activity, cast in onCreateView. Every dialog and status view in this class goes through
     * its dlg field.
     */
    private MyAppActivity curActivity;
    private LOCAL_SESSION session;
    //Pager Controls
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The launcher is registered in a field initializer, so it exists before the
                    // fragment is created, as registerForActivityResult requires. Only RESULT_OK
                    // results are handled, and any other result code is ignored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The session is re-created from the activity before the result is
                        // handled. EditHDR and DeleteHDR read USERGROUP and USERCODE from it for
                        // their access messages.
                        session = new LOCAL_SESSION(curActivity);
                        Intent data = result.getData();
                        if (data != null){
                            Bundle bundle = data.getExtras();
                            String MSSG = "", CODE = "";
                            if(bundle != null) {
                                if (bundle.containsKey("Status")) {
                                    CODE = bundle.getString("Status");
                                }
                                if (bundle.containsKey("Message")) {
                                    MSSG = bundle.getString("Message");
                                }
                                // MSG is read after Message, so when both keys are present the MSG
                                // text wins.
                                if (bundle.containsKey("MSG")) {
                                    MSSG = bundle.getString("MSG");
                                }
                            }
                            // CODE starts as an empty string, so with no bundle or no Status key
                            // no case matches and nothing is shown. Status "0" shows a success
                            // dialog and "1" an error dialog, each only when a message came back;
                            // any other status is ignored.
                            switch (Objects.requireNonNull(CODE).trim()) {
                                case "0":
                                    if(!Objects.requireNonNull(MSSG).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(MSSG);
                                    }
                                    break;
                                case "1":
                                    if(!Objects.requireNonNull(MSSG).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(MSSG);
                                    }
                                    break;
                                // XX is passed on to the host activity's caller with an empty
                                // message, and the host is finished, so this status travels up one
                                // more level.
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
     * Leaves the screen by popping the parent fragment manager's back stack. The power button in
     * the header calls it.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View view) {
        ImageView btnClose = view.findViewById(R.id.btnPower);
        // The header shows the activity title through fromHtml. onCreateView sets that title to
        // the standard promotion string before this method runs.
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        //Heading
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnClose.setOnClickListener(v -> Out());
    }

    /**
     * Binds the empty-state view and its text. ShowRecords toggles this view against the list, so
     * it must be bound before the first load delivers its result.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = view.findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }
    /**
     * Binds the search box, list, swipe layout, pager row and footer, wires their events, and
     * starts the first load of page 1. Any exception while wiring is shown as a long toast rather
     * than through dlg.
     */
    @SuppressLint("ClickableViewAccessibility")
    void loadMain_Controls(View view) {
        try {
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);
            edtWords = view.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc = view.findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
            //Pin Swipe
            swipeRefreshLayout =  view.findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
            vwPager = view.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = view.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);
            //EVENT
            btnMenu.setOnClickListener(v -> PageOptions());

            //Doc List
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            // Vertical linear layout with the default change animations.
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());
            //Implement drag to reorder
            new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Only up and down drags are allowed. The swipe flags are zero, so swiping is
                    // disabled and onSwiped stays empty.
                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    return makeMovementFlags(dragFlags, 0);
                }
                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                }
                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    //Swap neighbouring items
                    int firstPosition = viewHolder.getAdapterPosition();
                    int secondPosition = target.getAdapterPosition();
                    // A move is accepted only between adjacent rows and only when the attached
                    // adapter is a RecyclerTenderTypeAdapter, which then swaps the two items. Any
                    // other move returns false and the row keeps its place.
                    if (Math.abs(firstPosition - secondPosition) == 1 && recyclerView.getAdapter() instanceof RecyclerTenderTypeAdapter) {
                        ((RecyclerTenderTypeAdapter) Objects.requireNonNull(recyclerView.getAdapter())).swapItems(firstPosition, secondPosition);
                        return true;
                    } else {
                        return false;
                    }
                }
                @Override
                public boolean isLongPressDragEnabled() {
                    // Keeps the default behaviour of ItemTouchHelper.Callback, which enables
                    // long-press dragging.
                    return super.isLongPressDragEnabled();
                }
                @Override
                public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Resets the row's alpha to 1 once the drag interaction ends, so the row is
                    // not left partly transparent.
                    super.clearView(recyclerView, viewHolder);
                    //return views to theirs default states
                    viewHolder.itemView.setAlpha(1.0f);
                }
            }).attachToRecyclerView(listDoc);
            //Doc List

            //Pin Swipe
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The layout's own spinner is stopped at once, because RefreshMethod shows its own
                // status view while it reloads last_page.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });
            //Pin Swipe
            edtWords.setOnKeyListener((view1, keyCode, event) -> {
                // Acts only on key-down, so one press of Enter runs one search instead of two.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            // The trimmed text becomes the new filter and the list restarts at
                            // page 1, because the old page number can exceed the page count of the
                            // filtered result.
                            query=Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            // Returning true consumes the key, so the edit text does not process
                            // it as well.
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            });
            // Puts the last search text back when the view is rebuilt, since query is stored on
            // the fragment and not in the view.
            edtWords.setText(query);
            // The first load of a new view always starts at page 1, not at last_page.
            RefreshMethod(1);
            edtWords.setOnClickListener(v -> {
                try{
                    // Tapping the box opens the on-screen full keyboard. Its result array holds a
                    // status at index 0, a message at index 1 and the typed text at index 2, and
                    // status "0" means the text was accepted.
                    Utils.OpenFullKeyboard(curActivity, edtWords,true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> rst) {
                            String CODE = Utils.Number_Map_String(rst,0);
                            String MESSAGE = Utils.Number_Map_String(rst,1);
                            String CALLREF = Utils.Number_Map_String(rst,2);
                            if(CODE.equalsIgnoreCase("0")){
                                //Keyboard type return
                                edtWords.setText(CALLREF);
                                // The typed text is applied as the filter and page 1 is loaded
                                // straight away, so a keyboard entry searches without a separate
                                // Enter press.
                                query=CALLREF;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }
                        @Override
                        public void onActionError(Throwable message) {
                            curActivity.dlg.ErrorDialog(message.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            edtWords.requestFocus();

        } catch (Exception ex) {
            // fillInStackTrace only refreshes the exception's trace. The user sees the message in
            // a long toast.
            ex.fillInStackTrace();
            Toast toast = Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    //	<editor-fold defaultstate="collapsed" desc="MENU">
    protected void PageOptions(){
        // Menu dialog opened by the menu button, with two actions: a new promotion, which calls
        // EditHDR with no record, and an import from the server. btn3 and btn4 of the shared
        // layout are hidden because only two actions are offered.
        try{
            final GenesisDialog dlgCustom = new GenesisDialog(curActivity, Gravity.CENTER);
            dlgCustom.setContentView(R.layout.dlg_profile_tasks);

            TextView txtHeader = dlgCustom.findViewById(R.id.title);
            ImageButton btnClose = dlgCustom.findViewById(R.id.btnClose);
            Button btn1 = dlgCustom.findViewById(R.id.btn1);
            Button btn2 = dlgCustom.findViewById(R.id.btn2);
            Button btn3 = dlgCustom.findViewById(R.id.btn3);
            Button btn4= dlgCustom.findViewById(R.id.btn4);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn1.setText(Utils.fromHtml("New "+getString(za.co.melsania.standalonetill.R.string.standard_promotion)));
            btn2.setText(Utils.fromHtml("Import Promotions"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);

            //Click
            btnClose.setOnClickListener(v -> dlgCustom.dismiss());

            btn1.setOnClickListener(v -> {
                // Each action dismisses the menu first, so the next dialog or status view does not
                // open on top of it.
                dlgCustom.dismiss();
                EditHDR(null);
            });
            btn2.setOnClickListener(v -> {
                dlgCustom.dismiss();
                actImportRecord();
            });
            //Defaults
            txtHeader.setText(Utils.fromHtml("<b>Menu</b>"));
            dlgCustom.show();
        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }
    
    /**
     * Downloads promotion headers and then their detail lines on an IO thread and writes them into
     * STKDB. The callable returns a SparseArray with a status at index 0 and a message at index 1.
     * The status is "0" with a summary of the imported counts, "X" with the collected server error
     * messages, or "E-0006" when there is no profile, no network, or an exception occurs.
     */
    void actImportRecord() {
        try {
            // The status view stays up until onNext hides it. Its text is replaced during each
            // page of the download.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> rtnOBJ = new SparseArray<>();
                try {
                    // Without a current profile there is no company or branch to import for, so
                    // the import stops before the license flag is touched.
                    if (GENESIS.CurrentProfile == null) {
                        rtnOBJ.put(0, "E-0006");
                        rtnOBJ.put(1, "Sorry, App is Not Registered!");
                        return rtnOBJ;
                    }
                    // The license-skip flag is set to Y for the duration of the import, and the
                    // normal return paths put it back from tmpAPI_LICENSE_SKIP.
                    String tmpAPI_LICENSE_SKIP = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    StringBuilder recError = new StringBuilder();
                    StringBuilder recCreated = new StringBuilder();
                    JsonObject jsonObjo;
                    JsonArray jsonArr;
                    int TotalCount = 0;
                    // Rows per server page, shared by the header download and the detail download.
                    int LimitPerPage = 1000;
                    // The network check comes after the flag change, so the flag is restored here
                    // before returning.
                    if (!Utils.isNetworkConnected(curActivity)) {
                        GENESIS.API_LICENSE_SKIP = tmpAPI_LICENSE_SKIP;
                        rtnOBJ.put(0, "E-0006");
                        rtnOBJ.put(1, "Sorry, No Network Connection Found!");
                        return rtnOBJ;
                    }
                    // STKCPRHDR
                    String selClause = " WHERE [STATUS] IN ('A','O') ";
                    // The company and branch filter is added only when both are non-empty.
                    // Otherwise every header on the server whose STATUS is A or O is counted and
                    // fetched.
                    if (!CO.isEmpty() && !BRANCH.isEmpty()) {
                        selClause = " WHERE [STATUS] IN ('A','O') " + " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + "  ";
                    }
                    // The count query runs first, and the TOT value of its row gives the total. If
                    // the call fails or returns no rows, TotalCount stays 0 and no pages are
                    // fetched.
                    jsonObjo = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [STKCPRHDR] WITH(NOLOCK)" + selClause, "T");
                    if (jsonObjo != null) {
                        if ((Utils.JSON_String(jsonObjo, "CODE").equalsIgnoreCase("0"))) {
                            if (jsonObjo.get("RESULT") instanceof JsonArray) {
                                jsonArr = jsonObjo.getAsJsonArray("RESULT");
                                for (int i = 0; i < jsonArr.size(); i++) {
                                    jsonObjo = jsonArr.get(i).getAsJsonObject();
                                    if (jsonObjo != null) {
                                        TotalCount = Utils.JSON_Int(jsonObjo, "TOT");
                                    }
                                }
                            }
                        }
                    }
                    // The page count rounds up. For example, 2500 headers at 1000 per page gives
                    // ceil(2.5) = 3 pages, fetched at offsets 0, 1000 and 2000. A total of 0 gives
                    // 0 pages, and the loop is skipped.
                    int NumberOfPages = (int) Math.ceil((double) TotalCount / LimitPerPage);

                    for (int j = 1; j <= NumberOfPages; j++) {
                        curActivity.dlg.StatusView(true,"Importing <strong>" +getString(za.co.melsania.standalonetill.R.string.standard_promotion)+" Headers[" + j + "/" + NumberOfPages + "]*" + LimitPerPage+"</strong>...");
                        // SQL Server computes the OFFSET as (j-1)*1000, and ORDER BY RECID keeps
                        // page boundaries stable between requests. WITH(NOLOCK) reads without
                        // waiting on locks.
                        jsonObjo = GENESIS.connection.GetSQLResultJson("SELECT  [RECID], [CO], [BRANCH], [CPRNO], [DESCRIPTION], [FROMDATE], [TODATE], [CPRTYPE], [SCALE], [PRICERULE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [SOURCE], [ONLINERANGE], [STATUS], [VIPPROGRESSLEVEL], [PROMOIMAGE], [PROMOCOLOUR], [BEESSTATUS]   FROM [STKCPRHDR] WITH(NOLOCK)" + selClause + " ORDER BY [RECID]  OFFSET (" + j + "-1)*" + LimitPerPage + " ROWS FETCH NEXT " + LimitPerPage + " ROWS ONLY;", "T");
                        if (jsonObjo != null) {
                            if ((Utils.JSON_String(jsonObjo, "CODE").equalsIgnoreCase("0"))) {
                                if (jsonObjo.get("RESULT") instanceof JsonArray) {
                                    jsonArr = jsonObjo.getAsJsonArray("RESULT");
                                    for (int i = 0; i < jsonArr.size(); i++) {
                                        jsonObjo = jsonArr.get(i).getAsJsonObject();
                                        if (jsonObjo != null) {
                                            STKCPRHDR reccpr = JSONObjectConvert.JSON2STKCPRHDR(jsonObjo);
                                            // Rows without a CPRNO are skipped. A row with an
                                            // empty CO is given the profile's company and branch,
                                            // the same values that browserSTKCPRHDRs is later
                                            // called with.
                                            if(!reccpr.CPRNO.isEmpty()) {
                                                if(reccpr.CO.isEmpty()) {
                                                    reccpr.CO=CO;
                                                    reccpr.Branch=BRANCH;
                                                }
                                                // Written with the same update call that the edit
                                                // dialog uses for a saved header.
                                                STKDB.updateSTKCPRHDR(reccpr);
                                            }
                                        }
                                    }
                                    // One summary line is added per fetched page, carrying that
                                    // page's row count. For example, 1500 headers give two lines,
                                    // one with 1000 and one with 500.
                                    recCreated.append(getString(za.co.melsania.standalonetill.R.string.standard_promotion) + " Headers").append("<strong>").append(jsonArr.size()).append("</strong> Imported!").append("<br/>");
                                }
                            } else {
                                // A failed page adds the server's MESSAGE and the loop moves on to
                                // the next page. A null response adds nothing to either builder.
                                recError.append(Utils.JSON_String(jsonObjo, "MESSAGE"));
                            }
                        }
                    }

                    // STKCprDet
                    String detClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKCPRHDR] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[CprNo]=T0.[CprNo]) ";
                    // A detail row is taken only when a header with the same CO, BRANCH and CprNo
                    // exists on the server; it is further limited to the profile's company and
                    // branch when both are set. This EXISTS test does not repeat the header STATUS
                    // filter.
                    if (!CO.isEmpty() && !BRANCH.isEmpty()) {
                        detClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKCPRHDR] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[CprNo]=T0.[CprNo]) " + " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + "  ";
                    }
                    // Reset so that a failed detail count does not reuse the header total.
                    TotalCount = 0;
                    jsonObjo = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKCprDet] T0 WITH(NOLOCK)" + detClause, "T");
                    if (jsonObjo != null) {
                        if ((Utils.JSON_String(jsonObjo, "CODE").equalsIgnoreCase("0"))) {
                            if (jsonObjo.get("RESULT") instanceof JsonArray) {
                                jsonArr = jsonObjo.getAsJsonArray("RESULT");
                                for (int i = 0; i < jsonArr.size(); i++) {
                                    jsonObjo = jsonArr.get(i).getAsJsonObject();
                                    if (jsonObjo != null) {
                                        TotalCount = Utils.JSON_Int(jsonObjo, "TOT");
                                    }
                                }
                            }
                        }
                    }
                    // Rounded up the same way as the headers, for example 1001 detail rows give 2
                    // pages.
                    NumberOfPages = (int) Math.ceil((double) TotalCount / LimitPerPage);

                    for (int j = 1; j <= NumberOfPages; j++) {
                        curActivity.dlg.StatusView(true,"Importing <strong>" +getString(za.co.melsania.standalonetill.R.string.standard_promotion)+" Details[" + j + "/" + NumberOfPages + "]*" + LimitPerPage+"</strong>...");
                        jsonObjo = GENESIS.connection.GetSQLResultJson("SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[CPRNO], T0.[STOCKCODE], T0.[LINKCODE], T0.[DESCRIPTION1], T0.[FROMQTY], T0.[TOQTY], T0.[PRCODE], T0.[DISCOUNTPERC], T0.[PRICEEXCL], T0.[PRICEINCL], T0.[MINBUY], T0.[MAXQTY], T0.[FREESTOCKCODE], T0.[FREELINKCODE], T0.[FREEDESCRIPTION1], T0.[FREEQTY], T0.[FREEPER], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[BUYCOSTEXCL], T0.[BUYCOSTINCL], T0.[REBAMNT], T0.[SALESQTY], T0.[SALESEXCL], T0.[SALESINCL], T0.[SALESCOSTEXCL], T0.[SALESPROFIT], T0.[SALESVAT], T0.[SALESREBATE], T0.[PAGENO], T0.[SPOTNO], T0.[SCALERANGE], T0.[UNITS], T0.[VATCODE], T0.[PRODUCTIONDATE], T0.[DEALRANGEDAYS], T0.[LOYALTYPNTS], T0.[PRICEDISCOUNT], T0.[VOUCHERDISCOUNT], T0.[SELLBELOWCOST], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[OVERCOSTEXCL], T0.[OVERCOSTINCL], T0.[ONLINERANGE], T0.[SPIFPROMO], T0.[SPIFAMOUNT]  FROM [STKCprDet] T0 WITH(NOLOCK)" + detClause + " ORDER BY T0.[RECID]  OFFSET (" + j + "-1)*" + LimitPerPage + " ROWS FETCH NEXT " + LimitPerPage + " ROWS ONLY;", "T");
                        if (jsonObjo != null) {
                            if ((Utils.JSON_String(jsonObjo, "CODE").equalsIgnoreCase("0"))) {
                                if (jsonObjo.get("RESULT") instanceof JsonArray) {
                                    jsonArr = jsonObjo.getAsJsonArray("RESULT");
                                    for (int i = 0; i < jsonArr.size(); i++) {
                                        jsonObjo = jsonArr.get(i).getAsJsonObject();
                                        if (jsonObjo != null) {
                                            STKCprDet recdet = JSONObjectConvert.JSON2STKCPRDET(jsonObjo);
                                            // The same rules as for headers apply: a row without a
                                            // CPRNO is skipped and an empty CO is filled from the
                                            // profile. The rows are written with
                                            // updatePROMO_CONTRACT_PRICE.
                                            if(!recdet.CPRNO.isEmpty()) {
                                                if(recdet.CO.isEmpty()) {
                                                    recdet.CO=CO;
                                                    recdet.Branch=BRANCH;
                                                }
                                                STKDB.updatePROMO_CONTRACT_PRICE(recdet);
                                            }
                                        }
                                    }
                                    recCreated.append(getString(za.co.melsania.standalonetill.R.string.standard_promotion) + " Details").append("<strong>").append(jsonArr.size()).append("</strong> Imported!").append("<br/>");
                                }
                            } else {
                                recError.append(Utils.JSON_String(jsonObjo, "MESSAGE"));
                            }
                        }
                    }
                    // Puts the caller's license-skip value back before the result is built.
                    GENESIS.API_LICENSE_SKIP = tmpAPI_LICENSE_SKIP;
                    // Any server error makes the whole result X, even when some pages were
                    // imported. In that case the imported summary is not shown.
                    if (!recError.toString().isEmpty()) {
                        rtnOBJ.put(0, "X");
                        rtnOBJ.put(1, recError.toString());
                    } else {
                        rtnOBJ.put(0, "0");
                        if (recCreated.toString().isEmpty()) {
                            rtnOBJ.put(1, "Done, nothing Found To Imported");
                        } else {
                            rtnOBJ.put(1, recCreated.toString());
                        }
                    }
                    return rtnOBJ;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // An exception inside the import returns E-0006 with the exception's message,
                    // and index 2 is set to an empty string.
                    rtnOBJ.put(0, "E-0006");
                    rtnOBJ.put(1, ex.getMessage());
                    rtnOBJ.put(2, "");
                }
                return rtnOBJ;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(SparseArray<String> wsRST) {
                    try {
                        // Hides the progress view before any result dialog is shown.
                        curActivity.dlg.StatusView(false, "");
                        String CODE = Utils.Number_Map_String(wsRST, 0);
                        String MESSAGE = Utils.Number_Map_String(wsRST, 1);
                        // An empty status means nothing was stored at index 0, and it is reported
                        // as an error.
                        if (CODE.isEmpty()) {
                            curActivity.dlg.ErrorDialog(MESSAGE);
                        } else {
                            if(CODE.equalsIgnoreCase("0")) {
                                // After a successful import the list reloads from page 1 once the
                                // success dialog closes or reports an error.
                                curActivity.dlg.SuccessDialog(MESSAGE, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        RefreshMethod(1);
                                    }
                                    @Override
                                    public void onError(Throwable message) {
                                        RefreshMethod(1);
                                    }
                                });
                            }else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // Reached only for errors raised outside the callable's own try block.
                    // Exceptions inside that block are caught there and arrive through onNext as
                    // E-0006.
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
    //	</editor-fold>

    private void ShowRecords(boolean records){
        // Switches between the list and the empty view. The empty message is set on every call, so
        // it always names the standard promotion string.
        MessageEmpty.setText(Utils.fromHtml("No <b>"+getString(za.co.melsania.standalonetill.R.string.standard_promotion)+"</b> found!!"));
        if(records){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the footer and the page-button row from STKDB.PAGE_NUM and STKDB.TOTAL_PAGES as the
     * last browse call left them. With more than one page it shows a << button to page 1, the
     * previous page, the current page in accent style, the next page, and a >> button to the last
     * page, each only where it applies. Current 3 of 5 gives << 2 [3] 4 >>, current 1 of 5 gives
     * [1] 2 >>, and current 5 of 5 gives << 4 [5].
     */
    private void ShowPagination(int pagenum,List<STKCPRHDR> rtnDocHDRS){
        // TotalRecords takes the page total. Zero or less goes to the else branch, which shows a
        // row count instead.
        int TotalRecords=STKDB.TOTAL_PAGES;
        if(TotalRecords>0){
            txtFooter.setText(Utils.fromHtml("<b>"+STKDB.PAGE_NUM+"/"+STKDB.TOTAL_PAGES+"</b>"));
            // Old buttons are removed first, so each load rebuilds the row from scratch.
            vwPager.removeAllViews();
            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParam.setMargins(5,5,5,5);
            //	Layout
            int current = pagenum;
            boolean onFirstPage = true;
            // With exactly one page, or with a current page above the total, no buttons are added
            // and only the footer is updated.
            if(STKDB.TOTAL_PAGES>0 && STKDB.TOTAL_PAGES!=1 && current<=STKDB.TOTAL_PAGES){
                int startPosition = current;
                // endPosition is exclusive, so the next-page loop adds at most one page after
                // current.
                int endPosition = current+2;
                // The << button and the previous-page button appear only after page 1.
                // startPosition moves back by one, so the loop below adds exactly page current-1.
                if(current>1) {
                    Button paginator = new Button(curActivity);
                    paginator.setLayoutParams(lParam);
                    paginator.setTag(1);
                    paginator.setText("<<");
                    paginator.setHint("First Page");
                    // Each button carries its target page in its tag, and a click reloads that
                    // page through RefreshMethod.
                    paginator.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(paginator);
                    startPosition = current - 1;
                    onFirstPage = false;
                }
                for (int i = startPosition; i < current; i++) {
                    // Keeps page numbers below 1 out of the row.
                    if(i>0) {
                        Button paginator = new Button(curActivity);
                        paginator.setLayoutParams(lParam);
                        paginator.setTag(i);
                        paginator.setText(String.valueOf(i));
                        paginator.setHint("Page " + i);
                        paginator.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(paginator);
                    }
                }
                //Current
                if(onFirstPage) {
                    // The current page uses the accent style and gets no click listener, so
                    // tapping it does nothing.
                    Button paginator = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    paginator.setLayoutParams(lParam);
                    paginator.setTag(current);
                    paginator.setText(String.valueOf(current));
                    paginator.setHint("Page "+current);
                    vwPager.addView(paginator);
                }else {
                    if (current == STKDB.TOTAL_PAGES) {
                        Button paginator = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        paginator.setLayoutParams(lParam);
                        paginator.setTag(current);
                        paginator.setText(String.valueOf(current));
                        paginator.setHint("Page " + current);
                        vwPager.addView(paginator);
                    } else {
                        Button paginator = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        paginator.setLayoutParams(lParam);
                        paginator.setTag(current);
                        paginator.setText(String.valueOf(current));
                        paginator.setHint("Page " + current);
                        vwPager.addView(paginator);
                    }
                }

                //NEXT
                for (int i = current+1; i< endPosition; i++) {
                    // Pages above the total are skipped, so the last page shows no next-page
                    // button.
                    if (i <= STKDB.TOTAL_PAGES) {
                        Button paginator = new Button(curActivity);
                        paginator.setLayoutParams(lParam);
                        paginator.setTag(i);
                        paginator.setText(String.valueOf(i));
                        paginator.setHint("Page " + i);
                        paginator.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(paginator);
                    }
                }
                // The >> button jumps to the last page and is left out when the user is already
                // there.
                if (current < STKDB.TOTAL_PAGES) {
                    Button paginator = new Button(curActivity);
                    paginator.setLayoutParams(lParam);
                    paginator.setTag(STKDB.TOTAL_PAGES);
                    paginator.setText(">>");
                    paginator.setHint("Last Page");
                    paginator.setOnClickListener(v -> RefreshMethod((int)v.getTag()));
                    vwPager.addView(paginator);
                }

            }
        }else{
            // Without a page total the footer shows how many rows came back, and the pager row is
            // cleared.
            txtFooter.setText(Utils.fromHtml("Records <b>"+rtnDocHDRS.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Loads one page of headers for the profile's company and branch that match query. It then
     * rebuilds the pager, the adapter, the row handlers and the empty view on the main thread.
     * last_page is set before the load so that later reloads reuse it.
     */
    private void RefreshMethod(int page){
        last_page=page;
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            List<STKCPRHDR> rtnDocHDRS = new ArrayList<>();
            try {
                HashMap<String, String> Where = new HashMap<>();
                // An empty Where map adds no column filters, and page_max limits the page size. An
                // exception here is swallowed and an empty list is returned, which shows the empty
                // view.
                rtnDocHDRS= STKDB.browserSTKCPRHDRs(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,Where, query, page,page_max);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return rtnDocHDRS;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<STKCPRHDR>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(List<STKCPRHDR> rtnDocHDRS) {
                curActivity.dlg.StatusView(false, "");
                try {
                    ShowPagination(page,rtnDocHDRS);
                    //Doc List
                    objAdapter = new RecyclerSTKCPRHDRAdapter(rtnDocHDRS);
                    // A new adapter is created for every load, so the handlers below look up rows
                    // by position in this load's list.
                    listDoc.setAdapter(objAdapter);
                    //Events
                    objAdapter.setOnClickListner(new RecyclerSTKCPRHDRAdapter.ClickListener() {
                        @Override
                        public void onEditClick(View view, int position) {
                            // The position is the row's index in rtnDocHDRS from this load.
                            STKCPRHDR recexc = rtnDocHDRS.get(position);
                            if(recexc!=null) {
                                try {
                                    EditHDR(recexc);
                                }catch (Exception ex) {
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onDeleteClick(View view, int position) {
                            STKCPRHDR recexc = rtnDocHDRS.get(position);
                            if(recexc!=null) {
                                try {
                                    DeleteHDR(recexc);
                                }catch (Exception ex) {
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onPrintClick(View view, int position) {
                        }

                        @Override
                        public void onItemClick(View view, int position) {
                            // Tapping a row opens PromotionLinesActivity with the header as an
                            // extra. Its result comes back through launchActivity.
                            STKCPRHDR recexc = rtnDocHDRS.get(position);
                            if(recexc!=null) {
                                try {
                                    Intent intent = new Intent(curActivity, PromotionLinesActivity.class);
                                    intent.putExtra("STKCPRHDR", recexc);
                                    launchActivity.launch(intent);
                                }catch (Exception ex) {
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onUpdateClick(View view, int position, DOCHeader hdr) {

                        }
                    });
                    //No Records
                    ShowRecords(!rtnDocHDRS.isEmpty());
                    // A database error recorded by STKDB is shown even when rows were returned.
                    if(!STKDB.DBERROR.isEmpty()) {
                        curActivity.dlg.ErrorDialog(STKDB.DBERROR);
                    }
                } catch (Exception ex) {
                    // If rendering fails, the empty view is shown together with the error.
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            }
            @Override
            public void onError(Throwable e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Opens the add or edit dialog, where a null rec means a new promotion. Entry 57 of
     * USER_STK_Access must equal Y; otherwise an access error naming the session's user group and
     * user code is shown and the method returns.
     */
    void EditHDR(STKCPRHDR rec){
        try{
            if(!Utils.Number_Map_String(GENESIS.USER_STK_Access,57).equalsIgnoreCase("Y")){
                String errmessage="You Don't Have Access Rights For <b>Standard Promotions"+"  - Add/Update/Delete</b>"+"<br/>"
                        +"<h2>Access Error</h2>"
                        +"Usergroup: <strong>"+session.USERGROUP+"</strong><br/>"
                        +"Usercode: <strong>"+session.USERCODE+"</strong><br/>"
                        +"Module: <strong>"+"STK"+"</strong><br/>"
                        +"Number: <strong>"+57+"</strong><br/>";
                curActivity.dlg.ErrorDialog(errmessage);
                return;
            }
            final GenesisDialog dlgCustom = new GenesisDialog(curActivity, Gravity.CENTER);
            dlgCustom.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_promotion_hdr);
            TextView txtHeader = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            Button btnSave = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.button);
            TextInputEditText txtDesc = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.txtDesc);
            TextInputEditText txtDateTo = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.txtDateTo);
            TextInputEditText txtDateFrom = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.txtDateFrom);
            //Spinners
            Spinner spType = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.spType);
            Spinner spVIPProgressLevel = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.spVIPProgressLevel);
            Spinner spStatus = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.spStatus);
            //Switch
            SwitchCompat swtBeesStatus = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.swtBeesStatus);

            // The VIP progress list gets a None entry with an empty code at position 0, so a
            // promotion with no level can be chosen.
            List<POSVIPProgress> allSC = ACCDB.searchPOSVIPProgress(GENESIS.CurrentProfile.CO,"",0,0);
            allSC.add(0,new POSVIPProgress(GENESIS.CurrentProfile.CO,"","None"));
            spVIPProgressLevel.setAdapter(new spPOSVIPProgressAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, allSC));
            // Status positions 0, 1 and 2 line up with the default case, the E case and the D case
            // of the switch below.
            String[] series = { "A - Active","E - EXPIRED","D - DELETED"};
            ArrayAdapter<String> COMBADAPTER = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, series);
            spStatus.setAdapter(COMBADAPTER);
            //Close
            btnClose.setOnClickListener(v -> dlgCustom.dismiss());
            //Defaults
            if (rec != null) {
                txtDesc.setText(rec.DESCRIPTION);
                // Stored dates are parsed as yyyy/MM/dd and shown with GENESIS.dateFormat. The
                // date pickers read the fields back as yyyy/MM/dd.
                Date dt1 = Utils.String2Date("yyyy/MM/dd",rec.FROMDATE);
                Date dt2 = Utils.String2Date("yyyy/MM/dd",rec.TODATE);
                txtDateFrom.setText(GENESIS.dateFormat.format(dt1));
                txtDateTo.setText(GENESIS.dateFormat.format(dt2));
                // Type codes map to spinner positions: D to 1, S to 2 and C to 3. Any other code
                // selects position 0.
                switch(rec.CPRTYPE.toUpperCase()){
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
                // Status E selects position 1 and D selects position 2. Any other status,
                // including A, selects position 0.
                switch(rec.Status.toUpperCase()){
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
                // The level is found with indexOf on a new POSVIPProgress built from the record's
                // level, so the match depends on how POSVIPProgress defines equality.
                spVIPProgressLevel.setSelection(allSC.indexOf(new POSVIPProgress(GENESIS.CurrentProfile.CO,rec.VIPProgressLevel,"")));
                // A BeesStatus of Y, in any case, turns the switch on. Any other value leaves it
                // off.
                swtBeesStatus.setChecked(rec.BeesStatus.equalsIgnoreCase("Y"));
            }
            //Click
            btnSave.setOnClickListener(v -> {
                // When editing, record is the same object as rec, so the list item is changed in
                // place before the save result is known.
                STKCPRHDR record=rec;
                try{
                    if(record==null){
                        record=new STKCPRHDR();
                    }
                    // Company and branch always come from the current profile and replace whatever
                    // the record held.
                    record.CO=GENESIS.CurrentProfile.CO;
                    record.Branch=GENESIS.CurrentProfile.BRANCH;
                    record.CPRTYPE=Utils.StripCode(spType.getSelectedItem().toString());
                    record.DESCRIPTION=Objects.requireNonNull(txtDesc.getText()).toString();
                    record.FROMDATE=Objects.requireNonNull(txtDateFrom.getText()).toString();
                    record.TODATE=Objects.requireNonNull(txtDateTo.getText()).toString();
                    // A number is generated only when CPRNO is empty, and it is generated again
                    // while that number already exists for the company and branch. An empty number
                    // shows an error and returns from the click handler with the dialog still
                    // open.
                    if(record.CPRNO.isEmpty()){
                        do {
                            record.CPRNO = myDB.GenerateDocNo(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH, "STKCPR", "STK", 30000);
                            if (record.CPRNO.isEmpty()) {
                                curActivity.dlg.ErrorDialog("Failed to generate promotion number");
                                return;
                            }
                        }while (STKDB.checkSTKCPRHDR_CodeExist(record.CO,record.Branch,record.CPRNO));
                    }
                    // Choosing the None entry stores an empty level code.
                    POSVIPProgress selVIPG = (POSVIPProgress) spVIPProgressLevel.getSelectedItem();
                    if (selVIPG!=null) {
                        record.VIPProgressLevel=selVIPG.Code;
                    }
                    record.Status=Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                    record.BeesStatus=swtBeesStatus.isChecked()?"Y":"N";
                    // Every save stamps the current date, time, user code and device ID into the
                    // DTO fields.
                    record.DTODate = GENESIS.dateFormat.format(new Date());
                    record.DTOTime = GENESIS.timeFormat.format(new Date());
                    record.DTOUser = GENESIS.CURRENT_USERCODE;
                    record.DTOMacID = GENESIS.DEVICE_ID;
                    final boolean status = STKDB.updateSTKCPRHDR(record);
                    // On success an UPDATE trigger for this CPRNO is recorded through myDB and the
                    // current page reloads. The dialog then closes whether or not the save
                    // succeeded, but it stays open if an exception is thrown.
                    if (status) {
                        myDB.createAppTrigger(record.CO,record.Branch,"CPRHDR","UPDATE","STKCPR",record.CPRNO,"","","","","");
                        RefreshMethod(last_page);
                    } else {
                        curActivity.dlg.ErrorDialog("Failed to update promotion");
                    }
                    dlgCustom.dismiss();
                }catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            // Tapping the description opens the full keyboard. On status "0" the text at index 2
            // replaces the field; otherwise the message at index 1 is shown as an error.
            txtDesc.setOnClickListener(v -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtDesc,true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> rst) {
                            String CODE = Utils.Number_Map_String(rst,0);
                            String MESSAGE = Utils.Number_Map_String(rst,1);
                            String CALLREF = Utils.Number_Map_String(rst,2);
                            if(CODE.equalsIgnoreCase("0")){
                                //Keyboard type return
                                txtDesc.setText(CALLREF);
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }
                        @Override
                        public void onActionError(Throwable message) {
                            curActivity.dlg.ErrorDialog(message.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            // Opens a date picker seeded from the field's text parsed as yyyy/MM/dd and titled
            // with the field's hint. On status "0" the value at index 2 replaces the text.
            txtDateTo.setOnClickListener(v -> {
                try{
                    Date dateVal=Utils.String2Date("yyyy/MM/dd",Objects.requireNonNull(txtDateTo.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(txtDateTo.getHint()).toString(),"",dateVal, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> rst) {
                            String CODE = Utils.Number_Map_String(rst,0);
                            String MESSAGE = Utils.Number_Map_String(rst,1);
                            String CALLREF = Utils.Number_Map_String(rst,2);
                            if(CODE.equalsIgnoreCase("0")){
                                //Date picker return
                                txtDateTo.setText(CALLREF);
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }
                        @Override
                        public void onActionError(Throwable message) {
                            curActivity.dlg.ErrorDialog(message.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            // Works the same way as the end-date picker, but for the start date.
            txtDateFrom.setOnClickListener(v -> {
                try{
                    Date dateVal=Utils.String2Date("yyyy/MM/dd",Objects.requireNonNull(txtDateFrom.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(txtDateFrom.getHint()).toString(),"",dateVal, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> rst) {
                            String CODE = Utils.Number_Map_String(rst,0);
                            String MESSAGE = Utils.Number_Map_String(rst,1);
                            String CALLREF = Utils.Number_Map_String(rst,2);
                            if(CODE.equalsIgnoreCase("0")){
                                //Date picker return
                                txtDateFrom.setText(CALLREF);
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }
                        @Override
                        public void onActionError(Throwable message) {
                            curActivity.dlg.ErrorDialog(message.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            //Defaults
            if (rec != null){
                // When editing, the title shows the promotion number.
                txtHeader.setText(Utils.fromHtml("Edit Promotion: #"+rec.CPRNO));
            }else{
                txtHeader.setText(Utils.fromHtml("New Promotion"));
            }
            dlgCustom.show();

        }catch (Exception ex){
            // Hides any status view that is still showing before the error is displayed.
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Asks for confirmation and then deletes a header, using the same access check on entry 57 as
     * EditHDR. A null record does nothing once the check passes.
     */
    void DeleteHDR(STKCPRHDR rec){
        try{
            if(!Utils.Number_Map_String(GENESIS.USER_STK_Access,57).equalsIgnoreCase("Y")){
                String errmessage="You Don't Have Access Rights For <b>Standard Promotions"+"  - Add/Update/Delete</b>"+"<br/>"
                        +"<h2>Access Error</h2>"
                        +"Usergroup: <strong>"+session.USERGROUP+"</strong><br/>"
                        +"Usercode: <strong>"+session.USERCODE+"</strong><br/>"
                        +"Module: <strong>"+"STK"+"</strong><br/>"
                        +"Number: <strong>"+57+"</strong><br/>";
                curActivity.dlg.ErrorDialog(errmessage);
                return;
            }
            // The confirmation dialog is built only for a real record; its Yes button does the
            // deletion.
            if(rec!=null){
                final GenesisDialog dlgCustom = new GenesisDialog(curActivity, Gravity.CENTER);
                dlgCustom.setContentView(za.co.melsania.standalonetill.R.layout.dialog_query);

                TextView txtHeader = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.title);
                TextView msgText = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.message);
                ImageButton btnClose = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                btnClose.setOnClickListener(v -> dlgCustom.dismiss());
                Button btnYes = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.btnYes);
                Button btnNo = dlgCustom.findViewById(za.co.melsania.standalonetill.R.id.btnNo);
                btnNo.setOnClickListener(v -> dlgCustom.dismiss());
                btnYes.setOnClickListener(v -> {
                    dlgCustom.dismiss();
                    // The header is removed by RecID. Only if that succeeds are its detail lines
                    // removed by company, branch and CPRNO, a DELETE trigger recorded, and the
                    // current page reloaded.
                    final boolean status = STKDB.deleteSTKCPRHDR(rec.RecID);
                    if (status) {
                        STKDB.deletePROMO_CONTRACT_PRICE_BYCPRNO(rec.CO,rec.Branch,rec.CPRNO);
                        myDB.createAppTrigger(rec.CO,rec.Branch,"CPRHDR","DELETE","STKCPR",rec.CPRNO,"","","","","");
                        RefreshMethod(last_page);
                    } else {
                        curActivity.dlg.ErrorDialog("Whoops,failed to delete promotion!");
                    }
                });
                //TEXTS
                btnNo.setText("[No]");
                btnYes.setText("[Yes]");
                txtHeader.setText(Utils.fromHtml("Remove Promotion"));
                // The prompt names the promotion by its description rather than its number.
                msgText.setText(Utils.fromHtml("Are you sure you want to delete promotion <strong>"+rec.DESCRIPTION+"</strong>?"));
                dlgCustom.show();
            }
        }catch (Exception ex){
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each helper is closed in its own try block, so a failure closing one still lets the others
     * close.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            STKDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            ACCDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * The host must be a MyAppActivity. Otherwise only a toast is shown and the inflated view is
     * returned with no controls wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_promotions_header, container, false);
        curActivity = (MyAppActivity) getActivity();
        if(curActivity!=null) {
            //Title
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.standard_promotion));
            //Dialogs
            curActivity.dlg = new DialogUtils(curActivity);
            //OBJECTS
            session = new LOCAL_SESSION(curActivity);
            // Helpers are created only when null, so a rebuilt view reuses the ones from the first
            // creation until onDestroy closes them.
            if (STKDB == null) STKDB = new stockDB(curActivity);
            if (myDB == null) myDB = new hubDB(curActivity);
            if (ACCDB == null) ACCDB = new accountDB(curActivity);
            //Load Controls
            if (GENESIS.NeedsParamRestart()) {
                // Local parameters are reloaded when GENESIS reports that they need it, before the
                // controls are built.
                GENESIS.LoadLocalParameters(curActivity);
            }
            // Header, empty and main controls are loaded in this order. loadMain_Controls starts
            // the first load, and that load's result needs the empty view bound by
            // loadEmpty_Controls.
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
        }else{
            Toast toast = Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG);
            toast.show();
        }
        return view;
    }
}
