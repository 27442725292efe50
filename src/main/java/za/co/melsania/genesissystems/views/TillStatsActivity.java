/*
 * Shows cashup statistics for one till cashup: sales documents filtered by tender, payouts
 * filtered by payout code, or a report page, chosen by the TYPE extra. onCreate opens the local
 * databases and reads the till and stats type in INI, then builds the header, empty view and main
 * controls. loadMain_Controls fills a type spinner, and each selection calls RefreshMethod, which
 * queries the local document database on an IO thread and binds the rows to a RecyclerView on the
 * main thread. The menu's import action pulls the cashup's headers, details, serials, imports and
 * sizes from the server in pages of 2000 rows, then its payouts and pick ups in one request each,
 * stores them locally, adjusts till totals for newly seen payouts and refreshes the list. TILL and
 * STATS_TYPE are set once in INI and read by every later step, so INI has to run before the load
 * methods.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerINVTransAdapter;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerPOSPayoutAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSysCodeMasterAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * The fields and methods used here without a declaration (myDB, dlg, curActivity,
 * activate_secondary_screen, Binding, Out, SetupSecondaryDisplay) are inherited from CoreActivity.
 * The class keeps one till cashup and one stats type for its whole life and reloads the list
 * whenever the spinner selection or a swipe asks for it.
 */
public class TillStatsActivity extends CoreActivity {

    /**
     * Local document store for headers, details, serials, imports, sizes and payouts. onCreate
     * creates it only when it is still null. The import writes into it and both RefreshMethod
     * searches read from it.
     */
    documentDB DOCDB;
    /**
     * The till cashup whose statistics are shown, taken from the "POSTILLMASTER" extra. Its TILLNO
     * and CASHUPNO scope every server query in actImportRecord and every local search in
     * RefreshMethod, so the extra has to be supplied.
     */
    private POSTillMaster TILL;
    /**
     * Selects the mode: "SALES" and "PAYOUTS" fill the spinner and load lists, and any other value
     * shows the report page. It starts as "" rather than null because it is the subject of several
     * String switches, and a switch on a null String throws NullPointerException.
     */
    private String STATS_TYPE="";
    /**
     * The empty-state view and its message. ShowRecords toggles them against the list, so
     * loadEmpty_Controls must run before the first refresh finishes.
     */
    private View EmptyView;
    private TextView MessageEmpty;
    /**
     * Template store for the profile's template company and branch. When it is found, it supplies
     * the four configurable tender types. When it is null, those types come from branch parameters
     * instead.
     */
    TemplateStore mTEMPLATE;
    private RecyclerView listDoc;
    /**
     * Rebuilt on every sales refresh and never reused, so it always reflects the latest search
     * result.
     */
    private RecyclerINVTransAdapter objAdapterINV;
    /**
     * Rebuilt on every payouts refresh, in the same way as the sales adapter.
     */
    private RecyclerPOSPayoutAdapter objAdapterPAYOUT;
    /**
     * Exactly one of these is visible: pageReport when STATS_TYPE equals "REPORT" ignoring case,
     * pageTrans otherwise.
     */
    private View pageReport,pageTrans;
    /**
     * Its contents depend on STATS_TYPE, and its selection is the filter that RefreshMethod reads.
     */
    private Spinner spType;
    TextView txtFooter;
    /**
     * The four configurable tenders, looked up in loadMain_Controls. A null entry makes the sales
     * spinner fall back to a "TENDER #n" label for that slot.
     */
    SysTender tender1;
    SysTender tender2;
    SysTender tender3;
    SysTender tender4;

    /**
     * Reads the intent extras and checks global state. Each key is tested with containsKey first,
     * so a missing extra leaves TILL null and STATS_TYPE at "". getString with a "" default also
     * keeps STATS_TYPE non-null when the key maps to null. If GENESIS reports that it needs a
     * restart, it is re-initialised with the current app id and module. Without a current profile
     * the activity leaves through Out, because later lookups key on GENESIS.CurrentProfile.CO and
     * BRANCH.
     */
    void INI() {
        Bundle bundle = getIntent().getExtras();

        if(bundle!=null){
            if(bundle.containsKey("POSTILLMASTER")){
                // The untyped Bundle.get is cast directly, so the caller must have stored a
                // POSTillMaster under this key or a ClassCastException reaches onCreate's catch.
                TILL = (POSTillMaster) bundle.get("POSTILLMASTER");
            }
            if(bundle.containsKey("TYPE")){
                STATS_TYPE = bundle.getString("TYPE","");
            }
        }

        // Runs before the profile check so that a rebuilt GENESIS state can supply CurrentProfile.
        if(GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity,GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
        }
        if(GENESIS.CurrentProfile==null){
            Out(); return;
        }

    }//end of INI

    /**
     * Sets the header title from STATS_TYPE and wires the power button to Out. This switch is
     * case-sensitive, while loadMain_Controls compares "REPORT" ignoring case. For example, a TYPE
     * of "sales" shows the "Cashup Report" title but still shows the transaction page, and
     * RefreshMethod then loads nothing, because its switch is case-sensitive too.
     */
    @Override
    public void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);

        switch (STATS_TYPE){
            case "SALES":
                txtHeader.setText(Utils.fromHtml("Cashup Sales Stats"));
                break;
            case "PAYOUTS":
                txtHeader.setText(Utils.fromHtml("Cashup Payouts Stats"));
                break;
            default:
                txtHeader.setText(Utils.fromHtml("Cashup Report"));
                break;
        }

        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Looks up the empty-state widgets used by ShowRecords. onCreate calls it before
     * loadMain_Controls, and the spinner refresh it triggers ends in ShowRecords.
     */
    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }


    /**
     * Shows either the list or the empty view, never both. The empty message is reset on every
     * call, so its text is always "No Stats Found!!" whenever the empty view is visible.
     */
    private void ShowRecords(boolean show){
        MessageEmpty.setText(Utils.fromHtml("No Stats Found!!"));
        if(show){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-to-refresh container. Its listener clears the spinner at once because RefreshMethod
     * shows its own status view while loading.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Binds the main widgets, picks the visible page, resolves the four tenders, sets up the list
     * and refresh handling, then fills the spinner for SALES or PAYOUTS. The spinner listener is
     * attached before the adapter is set, so the selection that follows setting the adapter
     * reaches RefreshMethod and produces the first load.
     */
    void loadMain_Controls() {
        ImageButton btnOption = findViewById(R.id.btnMenu);
        btnOption.setOnClickListener(v -> PageOptions());

        spType = findViewById(R.id.spType);
        listDoc = findViewById(R.id.lstEvents);

        pageReport = findViewById(R.id.pageReport);
        pageTrans = findViewById(R.id.pageTrans);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);

        // Only the page visibility uses a case-insensitive test. The two switches on STATS_TYPE
        // match exact strings.
        if(STATS_TYPE.equalsIgnoreCase("REPORT")){
            pageReport.setVisibility(View.VISIBLE);
            pageTrans.setVisibility(View.GONE);
        }else{
            pageReport.setVisibility(View.GONE);
            pageTrans.setVisibility(View.VISIBLE);
        }

        // The template is looked up with the profile's TEMPLATE_CO and TEMPLATE_BRANCH, but the
        // tenders are looked up with the profile's CO. A template found for one pair can therefore
        // name tender types that are then resolved in the operating company.
        mTEMPLATE = myDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO,GENESIS.CurrentProfile.TEMPLATE_BRANCH);
        if(mTEMPLATE!=null){
            tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender1Type);
            tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender2Type);
            tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender3Type);
            tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender4Type);
        }else{
            // Without a template, the tender types are the entries stored under 10 to 13 in
            // GENESIS.BR_Param, read through Utils.Number_Map_String, in tender order 1 to 4.
            tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,10));
            tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,11));
            tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,12));
            tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,13));
        }

        // A vertical linear list with default add and remove animations. The adapter itself is set
        // later by RefreshMethod.
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // setRefreshing(false) runs before the reload, so the pull indicator disappears
        // immediately and the status view from RefreshMethod takes over.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        //Spinner TYPE
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                RefreshMethod();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Only PAYOUTS and SALES give the spinner an adapter. For any other type the spinner stays
        // empty and getSelectedItem would return null.
        switch (STATS_TYPE){
            case "PAYOUTS":
                // Payout codes come from the code master group "POSCPC" for the profile's company.
                // RefreshMethod casts the selected spinner item to SysCodeMaster, so this list has
                // to hold SysCodeMaster items.
                List<SysCodeMaster> mList = myDB.getSysCodeMasters(GENESIS.CurrentProfile.CO,"POSCPC"); //Payout Codes
                // The "ALL" entry is inserted at position 0, so it is what setSelection(0) picks.
                // RefreshMethod adds no PAYOUTCODE filter when an entry's CODE is null or empty.
                SysCodeMaster mALL = new SysCodeMaster(GENESIS.CurrentProfile.CO, "POSCPC","");
                mALL.DESCRIPTION = "ALL";
                mList.add(0,mALL);
                spSysCodeMasterAdapter spPAYCD = new spSysCodeMasterAdapter(curActivity, R.layout.combo_item,
                        R.id.txtTitle, mList);
                spType.setAdapter(spPAYCD);
                break;
            case "SALES":
                // Each entry after "ALL" is written as code, " - ", then description.
                // RefreshMethod passes the selected text through Utils.StripCode and gives the
                // result to the sales search, so the text and order here decide which filter each
                // position sends.
                List<String> mLists = new ArrayList<>();
                mLists.add("ALL");
                mLists.add("CASH - Cash");
                mLists.add("CARD - Cards");
                mLists.add("VOUCHER - Voucher");
                mLists.add("CHEQUES - Cheques");
                mLists.add("TRANSFERS - Transfers");
                mLists.add("WALLETS - Wallets");
                // Tender slots 1 to 4 show the looked-up tender description when one was found.
                // For example, a null tender2 gives the entry "TENDER2 - TENDER #2".
                mLists.add("TENDER1 - "+(tender1!=null ? tender1.TENDERDESC: "TENDER #1"));
                mLists.add("TENDER2 - "+(tender2!=null ? tender2.TENDERDESC: "TENDER #2"));
                mLists.add("TENDER3 - "+(tender3!=null ? tender3.TENDERDESC: "TENDER #3"));
                mLists.add("TENDER4 - "+(tender4!=null ? tender4.TENDERDESC: "TENDER #4"));

                // A plain String adapter using the platform's spinner item and drop-down layouts.
                // RefreshMethod reads the selection with toString, so it works with these Strings
                // directly.
                ArrayAdapter<String> spAdapterTender = new ArrayAdapter<String>(curActivity,
                        android.R.layout.simple_spinner_item, mLists);
                // Apply the adapter to the spinner
                spAdapterTender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spType.setAdapter(spAdapterTender);
                break;
        }//end of STATS TYPE

        // Selects the first entry, "ALL" in both modes. With no adapter this changes nothing.
        spType.setSelection(0);
    }


    /**
     * Builds the page menu from the shared five-button dialog layout, showing only the first
     * button as "Import Stats". The click dismisses the dialog before starting the import, so the
     * import status view is not shown behind an open menu. Any exception while building the dialog
     * is shown as an error dialog instead of being thrown.
     */
    protected void PageOptions(){
        try{
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btn1 = dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);
            Button btn5 = dialog.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);btn2.setVisibility(View.GONE);btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);btn5.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("Import Stats"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null,
                    Utils.getDrawable(curActivity, R.drawable.open_link_50),null,null);

            btn1.setOnClickListener(v -> {
                dialog.dismiss();
                actImportRecord();
            });

            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        }catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }


    /**
     * Downloads the current till cashup's data from the server into the local databases, then
     * reports the result. The callable runs on an IO thread and returns a SparseArray: key 0 holds
     * the code ("0" done, "X" finished with errors, "E-0006" no profile or an exception), key 1
     * holds the message, and key 2 is set to "" only on an exception. onNext on the main thread
     * shows the outcome and refreshes the list only when the code is "0".
     */
    void actImportRecord(){
        try{
            // The status view opens before the background work starts and is closed only in
            // onNext.
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> array = new SparseArray<>();
                try{
                    // Checked again on the IO thread because the profile can be missing at the
                    // moment the import runs. It returns at once with the "E-0006" code before any
                    // request is made.
                    if(GENESIS.CurrentProfile==null){
                        array.put(0,"E-0006"); array.put(1,"Sorry, App is Not Registered!");
                        return array;
                    }

                    // API_LICENSE_SKIP is a shared global. It is set to "Y" for the duration of
                    // the requests, and the previous value is written back once all requests have
                    // been made.
                    String mPrevSkip = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";

                    // Upper-cased company and branch from the profile. They filter the five
                    // document queries and fill in CO and BRANCH on any downloaded record whose CO
                    // is empty.
                    String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    // Collects one HTML line per failure. Every append is paired with hasError =
                    // true, so a non-empty errMsg always comes with hasError set.
                    StringBuilder errMsg = new StringBuilder();

                    boolean hasError = false;
                    curActivity.dlg.StatusView(true,"Importing <strong>Sales</strong>...");
                    // A shared filter on till number, cashup number, company and branch. It is
                    // used first by the count query and then by every page query, so both see the
                    // same set of rows.
                    String WHERE = " WHERE  [TILLNO]=" + Utils.QuotedStr(TILL.TILLNO) + " " +
                            "AND  [CashUpnumber]="+Utils.QuotedStr(TILL.CASHUPNO)+" ";
                    WHERE = WHERE + " AND [CO]=" + Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(BRANCH)+" ";
                    // Counting first gives the number of pages to fetch. COUNT returns a single
                    // row, so the loop below ends with TOT set from that row.
                    String SQL = "SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCHeader]  WITH(NOLOCK)" + WHERE;
                    JsonObject oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");

                    // TOT stays 0 when the count request fails or returns a non-"0" code. That
                    // makes PAGES 0, so no page is requested.
                    int TOT = 0;
                    if (oResult != null) {
                        if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                            if (oResult.get("RESULT") instanceof JsonArray) {
                                JsonArray vData = oResult.getAsJsonArray("RESULT");
                                for (int i=0; i <vData.size(); i++){
                                    JsonObject obj = vData.get(i).getAsJsonObject();
                                    if(obj!=null){
                                        TOT = Utils.JSON_Int(obj,"TOT");
                                    }
                                }
                            }
                        }
                    }else{
                        errMsg.append("No response from server!<br/>");
                        hasError = true;
                    }

                    // Pages are 2000 rows. For example, TOT = 4500 gives ceil(2.25) = 3 pages,
                    // fetched at offsets 0, 2000 and 4000, and the last page holds 500 rows. TOT =
                    // 0 gives 0 pages.
                    int PAGE = 2000;
                    int PAGES = (int) Math.ceil((double) TOT / PAGE);
                    for (int i = 1; i <= PAGES; i++) {
                        // The server evaluates the offset expression, so page i skips (i-1)*2000
                        // rows. ORDER BY [RECID] is needed because SQL Server accepts OFFSET/FETCH
                        // only after an ORDER BY, and a fixed order keeps the pages from
                        // overlapping or skipping rows.
                        SQL = "SELECT    [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [TRANTIME], [NAME], [ADDRESS1], [ADDRESS2], [ADDRESS3], [ADDRESS4], [CONTACT], [TELEPHONE], [FAX], [VATNUMBER], [SALESREP], [REFERENCE], [BASETYPE], [BASEREF], [VATINDICATOR], [DOCDISCOUNT], [TOTALVAT], [TOTALEXCL], [TOTALINCL], [TOTALTAXABLE], [TOTALEXEMPT], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [AP], [WH], [PAYMENTDATE], [DETAILS], [NOTES], [DELIVERYMETHOD], [DELIVERYDATE], [DISPATCH], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [TENDERED], [TENDERCHANGE], [ROUNDINGDOWN], [ROUNDINGUP], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CASHUPNUMBER], [CASHUPDATE], [CASHUPTIME], [UFIELD1], [UFIELD2], [UFIELD3], [UFIELD4], [UNALLOCATED], [RETURNINVOICE], [DEPOSIT], [PAID], [BALANCE], [REFINV], [ORDERBY], [PURCHASEORDER], [TERMDAYS], [STATUS], [PRINTCOUNT], [SBO_TIMESTAMP], [DELIVERYADDRESS1], [DELIVERYADDRESS2], [DELIVERYADDRESS3], [DELIVERYADDRESS4], [EODDATE], [SUPERVISOR], [SAPDOCNO], [SERVERSTATUS], [SERVERDATE], [SERVERTIME], [DCURR], [D030], [D060], [D090], [D120], [D150], [D180], [DOVER], [TOTALLINEDISC], [TOTALREBAMNT], [WEIGHT], [CASES], [PALLETS], [DIMENSIONS], [DRCR], [DETAILLINES], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [VERSION], [SCANUSER], [SCANDATE], [SCANTIME], [SOURCEBRANCH], [INUSE], [CELLPHONE], [DOCDISCVAT], [DROPSAFE], [DISPATCHBRANCH], [ONLINEACCOUNT], [WALLETS], [LOYALTYPNTS], [LICENSENO], [LICENSEEXPDATE], [CASHIERID], [EXPORTDOC], [TRANSPORT], [CCYSALE], [REGNO], [SALLYDISCEXCL], [SALLYDISCINCL], [SALLYDISCVAT], [INUSEPICK], [DOCORIGIN], [DOCORIGINREF]   FROM [DOCHeader]  WITH(NOLOCK)" + WHERE + " ORDER BY [RECID] " +
                                " OFFSET (" + i + "-1)*" + PAGE + " ROWS FETCH NEXT " + PAGE + " ROWS ONLY;";
                        oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");
                        if (oResult != null) {
                            if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                                if (oResult.get("RESULT") instanceof JsonArray) {
                                    JsonArray vData = oResult.getAsJsonArray("RESULT");
                                    for (int x=0; x <vData.size(); x++){
                                        JsonObject obj = vData.get(x).getAsJsonObject();
                                        if(obj!=null){
                                            // Each row is converted and saved one by one. A record
                                            // that arrives with an empty CO is stored under the
                                            // profile's upper-cased company and branch, so local
                                            // searches keyed on them can find it.
                                            DOCHeader vS = JSONObjectConvert.JSON2DOCHEAD(obj);
                                            if(vS.CO.isEmpty()){
                                                vS.CO = CO; vS.BRANCH = BRANCH;
                                            }
                                            // A failed local save records the document number and
                                            // carries on with the remaining rows and tables. It
                                            // does not stop the import.
                                            if (!DOCDB.updateDOCHeader(vS,true)) {
                                                errMsg.append("Failed Local Save Sale <strong>").append(vS.DocNo).append("</strong>!<br/>");
                                                hasError = true;
                                            }
                                        }
                                    }
                                    int vCount = vData.size();
                                }
                            }else{
                                // A non-"0" CODE appends the server's MESSAGE as it is, without a
                                // line break of its own.
                                errMsg.append(Utils.JSON_String(oResult, "MESSAGE"));
                                hasError = true;
                            }
                        }else{
                            errMsg.append("No response from server!<br/>");
                            hasError = true;
                        }
                    }//end of PAGE


                    // Detail lines are matched to their header by company, branch, transaction
                    // type and document number, where the header belongs to this till and cashup.
                    // This selects exactly the lines of the documents fetched above.
                    WHERE = " WHERE  ";
                    WHERE += " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCDetails].[CO] AND S0.[Branch]=[DOCDetails].[Branch] " +
                            "AND S0.[TxTp]=[DOCDetails].[TxTp] AND S0.[DocNo]=[DOCDetails].[DocNo] AND  S0.[TILLNO]="+Utils.QuotedStr(TILL.TILLNO)+" " +
                            "AND  S0.[CashUpnumber]="+Utils.QuotedStr(TILL.CASHUPNO)+" ) ";
                    WHERE = WHERE + " AND [CO]=" + Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(BRANCH)+" ";

                    //get DOCDetails
                    SQL = "SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCDetails]  WITH(NOLOCK)" + WHERE;
                    oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");

                    // Unlike the header count, a missing response here adds no message, and the
                    // detail page requests below add none either.
                    if (oResult != null) {
                        if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                            if (oResult.get("RESULT") instanceof JsonArray) {
                                JsonArray vData = oResult.getAsJsonArray("RESULT");
                                for (int i=0; i <vData.size(); i++){
                                    JsonObject obj = vData.get(i).getAsJsonObject();
                                    if(obj!=null){
                                        TOT = Utils.JSON_Int(obj,"TOT");
                                    }
                                }
                            }
                        }
                    }

                    PAGE = 2000;
                    PAGES = (int) Math.ceil((double) TOT / PAGE);
                    for (int i = 1; i <= PAGES; i++) {
                        SQL = "SELECT   [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [QUANTITY], [PRICE], [PRICEEXCL], [PRICEINCL], [DISCOUNTTYPE], [DISCOUNTVALUE], [LINEDISCOUNT], [LINEVAT], [LINETOTAL], [LINETOTALEXCL], [LINETOTALINCL], [LINKQTY], [VATCODE], [VATRATE], [VATINDICATOR], [COSTEXCL], [COSTINCL], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [WH], [SALESREP], [DEPT], [SUBDEPT], [UNITS], [WEIGHT], [STOCKTYPE], [AP], [TEXT1], [TEXT2], [PRICECODE], [PROMOTION], [PROMOTIONTYPE], [PROMOTIONCODE], [AUTHORISECODE], [PACKSIZE], [SERIALTRACK], [SERIALCOUNT], [OLDPRICE], [SQMBOX], [TILESIZE], [TILEGRADE], [NOOFBOX], [CASES], [PALETTES], [DISPATCHQTY], [DISPATCHRETURNS], [DISPATCHBALANCE], [STATUS], [BASETYPE], [BASEREF], [BASELINE], [REBAMNT], [FREELINEIND], [CREDITNOTEREASON], [BARCODE], [EODDATE], [SUPERVISOR], [SAPDOCNO], [QTYINVOICE], [QTYRETURNED], [QTYBALANCE], [BASEDOCAMNT], [BASEDOCBAL], [BASEPAYAMNT], [BASEPAYDISC], [DIMENSIONS], [DRCR], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [ONHAND], [AVGWEEKSALE], [AVGCOSTEXCL], [AVGCOSTINCL], [SUPERVISOR2], [REBAVGAMNT], [VARIANT], [SOURCEBRANCH], [BASEPRICE], [BASEPRICECODE], [PRICECHANGE], [SALEGROUP], [MANQTY], [MANPRICE], [DISPATCHBRANCH], [DISPATCHBOX], [SPLITCODE], [SPLITQTY], [SPLITUNITS], [SPLITPRICEEXCL], [SPLITPRICEINCL], [LOYALTYPNTS], [PICKQTY], [PICKBOX], [SIZEITEM], [SIZECODE], [FABRICITEM], [DELMTHD], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYPRICEEXCL], [CCYPRICEINCL], [CCYTOTALEXCL], [CCYTOTALINCL], [CCYTAX], [TEXT3], [TEXT4], [IMPORTTXTP], [IMPORTDOCNO], [IMPORTRECID], [DISPATCHID], [SALLYDISCEXCL], [SALLYDISCINCL], [LINENOTES], [DISPATCHITEM], [POREQUEST], [POREQNO], [POREQQTY]  FROM [DOCDetails]  WITH(NOLOCK)" + WHERE + " ORDER BY [RECID] " +
                                " OFFSET (" + i + "-1)*" + PAGE + " ROWS FETCH NEXT " + PAGE + " ROWS ONLY;";
                        oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");
                        if (oResult != null) {
                            if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                                if (oResult.get("RESULT") instanceof JsonArray) {
                                    JsonArray vData = oResult.getAsJsonArray("RESULT");
                                    for (int x=0; x <vData.size(); x++){
                                        JsonObject obj = vData.get(x).getAsJsonObject();
                                        if(obj!=null){
                                            // Lines are saved with updateDOCDetails. A failure is
                                            // reported under the line's document number.
                                            DOCDetails vS = JSONObjectConvert.JSON2DOCDET(obj);
                                            if(vS.CO.isEmpty()){
                                                vS.CO = CO; vS.BRANCH = BRANCH;
                                            }
                                            if (!DOCDB.updateDOCDetails(vS)) {
                                                errMsg.append("Failed Local Save  Line <strong>").append(vS.DocNo).append("</strong>!<br/>");
                                                hasError = true;
                                            }
                                        }
                                    }
                                    int vCount = vData.size();
                                }
                            }else{
                                errMsg.append(Utils.JSON_String(oResult, "MESSAGE"));
                                hasError = true;
                            }
                        }
                    }//end of PAGE


                    // Serial numbers are matched to their header the same way as detail lines,
                    // through an EXISTS against the cashup's headers.
                    WHERE = " WHERE  ";
                    WHERE += " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSerials].[CO] AND S0.[Branch]=[DOCSerials].[Branch] " +
                            "AND S0.[TxTp]=[DOCSerials].[TxTp] AND S0.[DocNo]=[DOCSerials].[DocNo] AND S0.[TILLNO]="+Utils.QuotedStr(TILL.TILLNO)+" " +
                            "AND  S0.[CashUpnumber]="+Utils.QuotedStr(TILL.CASHUPNO)+" ) ";
                    WHERE = WHERE + " AND [CO]=" + Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(BRANCH)+" ";

                    //get DOCSerials
                    SQL = "SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCSerials]  WITH(NOLOCK)" + WHERE;
                    oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");

                    if (oResult != null) {
                        if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                            if (oResult.get("RESULT") instanceof JsonArray) {
                                JsonArray vData = oResult.getAsJsonArray("RESULT");
                                for (int i=0; i <vData.size(); i++){
                                    JsonObject obj = vData.get(i).getAsJsonObject();
                                    if(obj!=null){
                                        TOT = Utils.JSON_Int(obj,"TOT");
                                    }
                                }
                            }
                        }
                    }

                    PAGE = 2000;
                    PAGES = (int) Math.ceil((double) TOT / PAGE);
                    for (int i = 1; i <= PAGES; i++) {
                        SQL = "SELECT   [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [SERIALNO], [LINKEDSERIALNO], [NOOFBOX], [DISPATCHNO]  FROM [DOCSerials]  WITH(NOLOCK)" + WHERE + " ORDER BY [RECID] " +
                                " OFFSET (" + i + "-1)*" + PAGE + " ROWS FETCH NEXT " + PAGE + " ROWS ONLY;";
                        oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");
                        if (oResult != null) {
                            if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                                if (oResult.get("RESULT") instanceof JsonArray) {
                                    JsonArray vData = oResult.getAsJsonArray("RESULT");
                                    for (int x=0; x <vData.size(); x++){
                                        JsonObject obj = vData.get(x).getAsJsonObject();
                                        if(obj!=null){
                                            // Serial rows are converted to TempSerials records and
                                            // saved through updateDOCSerials.
                                            TempSerials vS = JSONObjectConvert.JSON2DOCSERIALS(obj);
                                            if(vS.CO.isEmpty()){
                                                vS.CO = CO; vS.BRANCH = BRANCH;
                                            }
                                            if (!DOCDB.updateDOCSerials(vS)) {
                                                errMsg.append("Failed Local Save Line <strong>").append(vS.DOCNO).append("</strong>!<br/>");
                                                hasError = true;
                                            }
                                        }
                                    }
                                    int vCount = vData.size();
                                }
                            }else{
                                errMsg.append(Utils.JSON_String(oResult, "MESSAGE"));
                                hasError = true;
                            }
                        }
                    }//end of PAGE

                    // Document import links use the same header-matching filter, applied to
                    // DOCImports.
                    WHERE = " WHERE  ";
                    WHERE += " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCImports].[CO] AND S0.[Branch]=[DOCImports].[Branch] " +
                            "AND S0.[TxTp]=[DOCImports].[TxTp] AND S0.[DocNo]=[DOCImports].[DocNo] AND  S0.[TILLNO]="+Utils.QuotedStr(TILL.TILLNO)+" " +
                            "AND  S0.[CashUpnumber]="+Utils.QuotedStr(TILL.CASHUPNO)+" ) ";
                    WHERE = WHERE + " AND [CO]=" + Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(BRANCH)+" ";

                    //get DOCImports
                    SQL = "SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCImports]  WITH(NOLOCK)" + WHERE;
                    oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");

                    if (oResult != null) {
                        if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                            if (oResult.get("RESULT") instanceof JsonArray) {
                                JsonArray vData = oResult.getAsJsonArray("RESULT");
                                for (int i=0; i <vData.size(); i++){
                                    JsonObject obj = vData.get(i).getAsJsonObject();
                                    if(obj!=null){
                                        TOT = Utils.JSON_Int(obj,"TOT");
                                    }
                                }
                            }
                        }
                    }

                    PAGE = 2000;
                    PAGES = (int) Math.ceil((double) TOT / PAGE);
                    for (int i = 1; i <= PAGES; i++) {
                        SQL = "SELECT   [RECID], [CO], [BRANCH], [TXTP], [DOCNO], [ACCOUNT], [SOURCEBRANCH], [IMPTXTP], [IMPDOCNO], [IMPACCOUNT], [IMPTILLNO], [IMPDOCDATE], [IMPDOCTYPE]   FROM [DOCImports]  WITH(NOLOCK)" + WHERE + " ORDER BY [RECID] " +
                                " OFFSET (" + i + "-1)*" + PAGE + " ROWS FETCH NEXT " + PAGE + " ROWS ONLY;";
                        oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");
                        if (oResult != null) {
                            if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                                if (oResult.get("RESULT") instanceof JsonArray) {
                                    JsonArray vData = oResult.getAsJsonArray("RESULT");
                                    for (int x=0; x <vData.size(); x++){
                                        JsonObject obj = vData.get(x).getAsJsonObject();
                                        if(obj!=null){
                                            // Import-link rows are converted to DOCImports records
                                            // and saved through updateDOCImports.
                                            DOCImports vS = JSONObjectConvert.JSON2DOCIMPORTS(obj);
                                            if(vS.CO.isEmpty()){
                                                vS.CO = CO; vS.BRANCH = BRANCH;
                                            }
                                            if (!DOCDB.updateDOCImports(vS)) {
                                                errMsg.append("Failed Local Save Line <strong>").append(vS.DOCNO).append("</strong>!<br/>");
                                                hasError = true;
                                            }
                                        }
                                    }
                                    int vCount = vData.size();
                                }
                            }else{
                                errMsg.append(Utils.JSON_String(oResult, "MESSAGE"));
                                hasError = true;
                            }
                        }
                    }//end of PAGE

                    // Size lines use the same header-matching filter, applied to DOCSizes and
                    // built in a single assignment.
                    WHERE = " WHERE   EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSizes].[CO] AND S0.[Branch]=[DOCSizes].[Branch] " +
                            "AND S0.[TxTp]=[DOCSizes].[TxTp] AND S0.[DocNo]=[DOCSizes].[DocNo] AND  S0.[TILLNO]="+
                            Utils.QuotedStr(TILL.TILLNO)+" " +
                            "AND  S0.[CashUpnumber]="+Utils.QuotedStr(TILL.CASHUPNO)+" ) ";
                    WHERE += " AND [CO]=" + Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(BRANCH)+" ";

                    //get DOCSizes
                    SQL = "SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCSizes]  WITH(NOLOCK)" + WHERE;
                    oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");

                    if (oResult != null) {
                        if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                            if (oResult.get("RESULT") instanceof JsonArray) {
                                JsonArray vData = oResult.getAsJsonArray("RESULT");
                                for (int i=0; i <vData.size(); i++){
                                    JsonObject obj = vData.get(i).getAsJsonObject();
                                    if(obj!=null){
                                        TOT = Utils.JSON_Int(obj,"TOT");
                                    }
                                }
                            }
                        }
                    }

                    PAGE = 2000;
                    PAGES = (int) Math.ceil((double) TOT / PAGE);
                    for (int i = 1; i <= PAGES; i++) {
                        SQL = "SELECT   [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [SIZECODE], [QUANTITY], [COSTEXCL], [COSTINCL], [SELLEXCL], [SELLINCL], [SEQ]   FROM [DOCSizes]  WITH(NOLOCK)" + WHERE + " ORDER BY [RECID] " +
                                " OFFSET (" + i + "-1)*" + PAGE + " ROWS FETCH NEXT " + PAGE + " ROWS ONLY;";
                        oResult = GENESIS.connection.GetSQLResultJson(SQL,"T");
                        if (oResult != null) {
                            if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                                if (oResult.get("RESULT") instanceof JsonArray) {
                                    JsonArray vData = oResult.getAsJsonArray("RESULT");
                                    for (int x=0; x <vData.size(); x++){
                                        JsonObject obj = vData.get(x).getAsJsonObject();
                                        if(obj!=null){
                                            // Size rows are converted to DOCSizes records and
                                            // saved through updateDOCSizes.
                                            DOCSizes vS = JSONObjectConvert.JSON2DOCSIZE(obj);
                                            if(vS.CO.isEmpty()){
                                                vS.CO = CO; vS.BRANCH = BRANCH;
                                            }
                                            if (!DOCDB.updateDOCSizes(vS)) {
                                                errMsg.append("Failed Local Save Line <strong>").append(vS.DOCNO).append("</strong>!<br/>");
                                                hasError = true;
                                            }
                                        }
                                    }
                                    int vCount = vData.size();
                                }
                            }else{
                                errMsg.append(Utils.JSON_String(oResult, "MESSAGE"));
                                hasError = true;
                            }
                        }
                    }//end of PAGE

                    // Payouts and pick ups are fetched in one request each, without paging. They
                    // are filtered by the till's own CO and Branch rather than the profile's.
                    curActivity.dlg.StatusView(true,"Importing <strong>Payouts</strong>...");
                    //Get Payouts
                    SQL = "SELECT T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[DOCNO], T0.[TXTP], T0.[PAYOUTCODE], T0.[PAYDATE], T0.[PAYTIME], T0.[PAYEE], T0.[DETAILS], T0.[REFERENCE], T0.[SUPERVISOR], T0.[AMOUNT], T0.[VATAMOUNT], T0.[GLACNO], T0.[SAPGLACNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[CashupNo], T0.[GRVNo]  FROM [POSPAYOUTS] T0  WITH(NOLOCK)  " +
                            "WHERE T0.[CO]="+Utils.QuotedStr(TILL.CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(TILL.Branch)+" ";
                    SQL += "AND T0.[TILLNO]="+Utils.QuotedStr(TILL.TILLNO)+" ";
                    SQL += "AND T0.[CashupNo]="+Utils.QuotedStr(TILL.CASHUPNO)+" ";

                    // These two requests pass the current user code as the second argument, where
                    // the document requests pass "T".
                    oResult = GENESIS.connection.GetSQLResultJson(SQL,GENESIS.CURRENT_USERCODE);
                    if (oResult != null) {
                        if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                            if (oResult.get("RESULT") instanceof JsonArray) {
                                JsonArray vData = oResult.getAsJsonArray("RESULT");
                                for (int x=0; x <vData.size(); x++){
                                    JsonObject obj = vData.get(x).getAsJsonObject();
                                    if(obj!=null){
                                        // The converter's result is checked for null, and a null
                                        // row is skipped silently.
                                        POSPayout vS = JSONObjectConvert.JSON2POSPAYOUT(obj);
                                        if(vS!=null){
                                            // A payout already saved here is already in the till totals
                                            if(!DOCDB.checkPOSPayouts(vS)){
                                                // The lookup uses the payout's own company, branch,
                                                // till and cashup number, not TILL, so each payout
                                                // adjusts the cashup it belongs to.
                                                POSTillMaster tML = myDB.getPOSTillMaster(vS.CO,vS.BRANCH,vS.TILLNO,vS.CASHUPNO);
                                                if(tML!=null){
                                                    tML.PAYOUTS = tML.PAYOUTS+vS.AMOUNT;
                                                    tML.CASH = tML.CASH-vS.AMOUNT;
                                                    myDB.updatePOSTillMaster(tML);
                                                }else{
                                                    POSTillMaster tH = myDB.getPOSTillHistory(vS.CO,vS.BRANCH,vS.TILLNO,vS.CASHUPNO);
                                                    if(tH!=null){
                                                        tH.PAYOUTS = tH.PAYOUTS+vS.AMOUNT;
                                                        tH.CASH = tH.CASH-vS.AMOUNT;
                                                        myDB.updatePOSTillHistory(tH);
                                                    }
                                                }
                                            }
                                            // The payout is saved whether or not totals changed.
                                            // Because it is saved after the adjustment, the check
                                            // on the next import finds it and does not subtract
                                            // the amount again.
                                            DOCDB.updatePOSPayouts(vS,true);
                                        }
                                    }
                                }
                            }
                        }else{
                            errMsg.append(Utils.JSON_String(oResult, "MESSAGE"));
                            hasError = true;
                        }
                    }


                    curActivity.dlg.StatusView(true,"Importing <strong>Pick Ups</strong>...");
                    //Get Pick Up
                    SQL = "SELECT T0.[RECID], T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[CASHUPNO], T0.[PICKUPDATE], T0.[PICKUPTIME], T0.[CASH], T0.[CHEQUES], T0.[CREDITCARDS], T0.[VOUCHERS], T0.[TRANSFERS], T0.[TENDERAMOUNT1], T0.[TENDERAMOUNT2], T0.[TENDERAMOUNT3], T0.[TENDERAMOUNT4], T0.[CASHOFFICETILL], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[COFTILLNO], T0.[PICKUPNOTES], T0.[PICKUPCOINS], T0.[WALLETS]  FROM [POSTILLPICKUPS] T0  WITH(NOLOCK)  " +
                            "WHERE T0.[CO]="+Utils.QuotedStr(TILL.CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(TILL.Branch)+" ";
                    SQL += " AND T0.[TILLNO]="+Utils.QuotedStr(TILL.TILLNO)+" ";
                    SQL += " AND T0.[CASHUPNO]="+Utils.QuotedStr(TILL.CASHUPNO)+" ";

                    oResult = GENESIS.connection.GetSQLResultJson(SQL,GENESIS.CURRENT_USERCODE);
                    if (oResult != null) {
                        if(Utils.JSON_String(oResult, "CODE").equalsIgnoreCase("0")){
                            if (oResult.get("RESULT") instanceof JsonArray) {
                                JsonArray vData = oResult.getAsJsonArray("RESULT");
                                // Replace the local pick ups only when the server returned some
                                if(!vData.isEmpty()){
                                    myDB.deletePOSTillPickup(TILL.CO, TILL.Branch,TILL.TILLNO, TILL.CASHUPNO);
                                }
                                for (int x=0; x <vData.size(); x++){
                                    JsonObject obj = vData.get(x).getAsJsonObject();
                                    if(obj!=null){
                                        POSTillPickup vS = JSONObjectConvert.JSON2POSPICKUP(obj);
                                        if(vS!=null){
                                            // Each returned pick up is saved through
                                            // updatePOSTillPickup after the delete, and null
                                            // conversions are skipped.
                                            myDB.updatePOSTillPickup(vS);
                                        }
                                    }
                                }
                            }
                        }else{
                            errMsg.append(Utils.JSON_String(oResult, "MESSAGE"));
                            hasError = true;
                        }
                    }

                    // The license-skip flag is put back here, after the last request.
                    GENESIS.API_LICENSE_SKIP = mPrevSkip;
                    // An empty error text returns code "0" and "Done". Otherwise the collected
                    // messages go back with code "X", which onNext shows as an error without
                    // refreshing the list.
                    String vError = errMsg.toString();
                    if(vError.isEmpty()){
                        array.put(0,"0");
                        array.put(1,"Done");
                        return array;
                    }else{
                        if(hasError){
                            array.put(0,"X");
                            array.put(1,errMsg.toString());
                            return array;
                        }
                    }
                }catch (Exception ex){
                    // Any exception from the requests or local saves ends the import where it
                    // happened, and its message returns with code "E-0006".
                    ex.fillInStackTrace();
                    array.put(0,"E-0006");
                    array.put(1,ex.getMessage());
                    array.put(2,"");
                }
                return array;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        // Runs on the main thread. It closes the status view, then reads the code
                        // and message by key through Utils.Number_Map_String.
                        @Override
                        public void onNext(@NonNull SparseArray<String> array) {
                            try{
                                curActivity.dlg.StatusView(false,"");
                                String mCODE = Utils.Number_Map_String(array,0);
                                String mMSG = Utils.Number_Map_String(array,1);

                                // An empty code means key 0 was never set, so the message is shown
                                // as an error.
                                if(mCODE.isEmpty()){
                                    curActivity.dlg.ErrorDialog(mMSG);
                                    return;
                                }

                                // On success, the list reloads when the dialog closes or reports
                                // an error. Reloading picks up the newly stored records with the
                                // current spinner filter.
                                if (mCODE.equalsIgnoreCase("0")) {
                                    curActivity.dlg.SuccessDialog(mMSG, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose(){
                                            RefreshMethod();
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable ex) {
                                            RefreshMethod();
                                        }
                                    });
                                }else{
                                    curActivity.dlg.ErrorDialog(mMSG);
                                }
                            }catch (Exception ex){
                                curActivity.dlg.ErrorDialog(ex.getMessage());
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

        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed. registerForActivityResult must be called before the activity reaches STARTED.
     * The handler only acts on RESULT_OK with data, and reads "Status" and a message from the
     * returned extras.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data != null) {
                        String vStatus = "";
                        String vMessage="";
                        Bundle bundle = data.getExtras();
                        if(bundle!=null){
                            if(bundle.containsKey("Status")){
                                vStatus = bundle.getString("Status");
                            }
                            if(bundle.containsKey("Message")){
                                vMessage = bundle.getString("Message");
                            }
                            // "MSG" is read after "Message", so when both extras are present "MSG"
                            // wins.
                            if(bundle.containsKey("MSG")){
                                vMessage = bundle.getString("MSG");
                            }
                        }
                        // vStatus can be null only when "Status" was put as null, and then
                        // requireNonNull throws. A missing key keeps the "" default, which falls
                        // to the default case.
                        switch (Objects.requireNonNull(vStatus).trim()){
                            case "0":
                                // Status "0" shows a success dialog, and only when there is a
                                // message.
                                if(!Objects.requireNonNull(vMessage).isEmpty()) {
                                    dlg.SuccessDialog(vMessage);
                                }
                                break;
                            case "1":
                                // Status "1" shows an error dialog, and only when there is a
                                // message.
                                if(!Objects.requireNonNull(vMessage).isEmpty()) {
                                    dlg.ErrorDialog(vMessage);
                                }
                                break;
                            case "XX":
                                // Status "XX" passes "XX" with an empty message back to this
                                // activity's caller and closes it, so a chain of screens can
                                // unwind together.
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("Status", "XX");
                                returnIntent.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                curActivity.finish();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

    /**
     * Reloads the list for the current mode and spinner filter. PAYOUTS and SALES each show the
     * status view, search the local document database on an IO thread, and bind a fresh adapter on
     * the main thread. Any other STATS_TYPE does nothing.
     */
    private void RefreshMethod() {
        String mSEL = "";
        switch (STATS_TYPE){
            case "PAYOUTS":
                // The selection is read on the main thread before the background work and is
                // captured by the lambda. The cast holds because the PAYOUTS spinner is filled
                // with SysCodeMaster items.
                final SysCodeMaster payoutCode = (SysCodeMaster)spType.getSelectedItem();
                //Load POS Payouts
                curActivity.dlg.StatusView(true,"Loading Records...");
                Observable.fromCallable(() -> {
                    List<POSPayout> mList = new ArrayList<>();
                    try{
                        HashMap<String, String> params = new HashMap<>();
                        // A null selection, or an entry with a null or empty CODE, adds no
                        // PAYOUTCODE filter, so every payout of the cashup is returned.
                        if(payoutCode!=null){
                            if(payoutCode.CODE!=null && !payoutCode.CODE.isEmpty())
                                params.put("PAYOUTCODE",payoutCode.CODE);
                        }
                        // This search uses the profile's company and branch, while the sales
                        // search uses the till's. Both filter on TILL's till and cashup numbers.
                        mList = DOCDB.searchPOSPayouts(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                TILL.TILLNO,TILL.CASHUPNO,params,"",0, 0);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                        // The exception is rethrown so that the observer's onError shows it.
                        throw ex;
                    }
                    return mList;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<POSPayout>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull List<POSPayout> result) {
                                // The status view closes before binding, so an exception while
                                // building the adapter still leaves the screen usable.
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    objAdapterPAYOUT = new RecyclerPOSPayoutAdapter(result, true);
                                    listDoc.setAdapter(objAdapterPAYOUT);

                                    objAdapterPAYOUT.setOnClickListner(new RecyclerPOSPayoutAdapter.ClickListener() {
                                        @Override
                                        public void onEditClick(View v, int Position) {
                                        }

                                        @Override
                                        public void onDeleteClick(View v, int Position) {
                                        }

                                        @Override
                                        public void onItemClick(View v, int Position) {
                                        }

                                        @Override
                                        public void onUpdateClick(View v, int Position, STKGRVHEAD vItem) {
                                        }

                                        @Override
                                        public void onPrintClick(View v, int Position) {
                                        }
                                    });

                                    // An empty result shows the empty view rather than an empty
                                    // list.
                                    if(!result.isEmpty()){
                                        ShowRecords(true);
                                    }else{
                                        ShowRecords(false);
                                    }

                                    // Any message left in myDB.DBERROR is shown after the list has
                                    // been bound.
                                    if(!myDB.DBERROR.isEmpty()){
                                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                                    }
                                }catch (Exception ex){
                                    // If building or binding the adapter fails, the list is hidden
                                    // and the empty view is shown along with the error.
                                    ShowRecords(false);
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }
                            @Override
                            public void onError(@NonNull Throwable e) {
                                // The error dialog opens here without closing the status view,
                                // which stays visible.
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                break;
            case "SALES":
                // The selected text is passed through Utils.StripCode and copied into finalMSEL.
                // mSEL is assigned more than once, and a Java lambda may only capture a variable
                // that is effectively final.
                mSEL = spType.getSelectedItem().toString();
                mSEL = Utils.StripCode(mSEL);
                String finalMSEL = mSEL;
                //Load POS Sales
                curActivity.dlg.StatusView(true,"Loading Records...");
                Observable.fromCallable(() -> {
                    List<DOCHeader> mList = new ArrayList<>();
                    try{
                        HashMap<String, String> params = new HashMap<>();
                        // The search arrays and params are empty, so no text search applies. Only
                        // the till, cashup and tender selection filter the headers.
                        String[] arrSearch = new String[]{};
                        String[] arrSearchFields = new String[]{};
                        // The sales search is keyed on the till's own CO and Branch.
                        mList = DOCDB.searchDOCHeaders_Till(TILL.CO, TILL.Branch,TILL.TILLNO,TILL.CASHUPNO,
                                finalMSEL,arrSearch,arrSearchFields,"",params,0, 0);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                        throw ex;
                    }
                    return mList;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<DOCHeader>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull List<DOCHeader> result) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    // A new sales adapter is bound on each refresh, replacing any
                                    // payout or earlier sales adapter.
                                    objAdapterINV = new RecyclerINVTransAdapter(result, "I",
                                            true, true, false);
                                    listDoc.setAdapter(objAdapterINV);

                                    objAdapterINV.setOnClickListner(new RecyclerINVTransAdapter.ClickListener() {
                                        @Override
                                        public void onEditClick(View v, int Position) {
                                            DOCHeader HEAD = result.get(Position);
                                        }

                                        @Override
                                        public void onDeleteClick(View v, int Position) {
                                        }

                                        @Override
                                        public void onItemClick(View v, int Position) {
                                        }

                                        @Override
                                        public void onUpdateClick(View v, int Position, DOCHeader vItem) {
                                        }

                                        @Override
                                        public void onPrintClick(View v, int Position) {
                                        }
                                    });

                                    // An empty result shows the empty view rather than an empty
                                    // list.
                                    if(!result.isEmpty()){
                                        ShowRecords(true);
                                    }else{
                                        ShowRecords(false);
                                    }

                                    // Any message left in myDB.DBERROR is shown after the list has
                                    // been bound.
                                    if(!myDB.DBERROR.isEmpty()){
                                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                                    }
                                }catch (Exception ex){
                                    ShowRecords(false);
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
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
                break;
        }
    }


    /**
     * Sets up the screen in a fixed order. curActivity is set first, then the databases are
     * created if absent, then Binding and INI run, then the secondary-display setting is applied,
     * then the header, empty and main controls are built. An exception at any step skips the
     * remaining steps and shows an error dialog. The registration call after the try and the back
     * callback still run in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_till_stats);
        try{
            // Assigned first because the database constructors, dialogs and every later method use
            // curActivity.
            this.curActivity = this;
            if(myDB==null){
                myDB = new hubDB(curActivity);
            }
            if(DOCDB==null){
                DOCDB = new documentDB(curActivity);
            }

            Binding();
            INI();

            // Secondary display is enabled when entry 904 of GENESIS.SYSTEM_SETTINGS equals "Y"
            // ignoring case. This flag is set before SetupSecondaryDisplay runs, which reads it.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,904)
                    .equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            // The header, then the empty view, then the main controls. The main controls trigger
            // the first refresh, which uses the empty view.
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }

        RegisterRabbitMQ();

        try {
            // OnBackInvokedDispatcher exists only from Android 13 (API 33, TIRAMISU), so back
            // navigation is routed to Out only on those versions. Any exception during
            // registration is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::Out);
            }
        }catch(Exception ex) {
            ex.fillInStackTrace();
        }

    }
}
