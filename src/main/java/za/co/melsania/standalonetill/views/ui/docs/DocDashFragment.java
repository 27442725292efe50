/*
 * Builds the documents dashboard, where each card opens a document list through the navigation
 * controller and a badge on it shows a count read from the local documentDB store. The floating
 * Import action runs a long background job through RxJava. The job pages rows from a set of server
 * tables through GENESIS.connection, turns each row into a model with JSONObjectConvert, and
 * upserts it through the same documentDB instance the badges count from. When the job ends, the
 * main thread shows one dialog that either lists the error messages or lists the pages imported.
 * Closing a success dialog calls RefreshMethod again, so the badges pick up the new rows. The
 * databases are closed in both onPause and onDestroy.
 */
package za.co.melsania.standalonetill.views.ui.docs;

import static za.co.melsania.genesissystems.control.JSONObjectConvert.JSON2GLOG;
import static za.co.melsania.genesissystems.control.JSONObjectConvert.JSON2GRVDCOSTS;
import static za.co.melsania.genesissystems.control.JSONObjectConvert.JSON2GRVDET;
import static za.co.melsania.genesissystems.control.JSONObjectConvert.JSON2GRVDISC;
import static za.co.melsania.genesissystems.control.JSONObjectConvert.JSON2GRVHEAD;
import static za.co.melsania.genesissystems.control.Utils.JSON_Int;
import static za.co.melsania.genesissystems.control.Utils.JSON_String;
import static za.co.melsania.genesissystems.control.Utils.QuotedStr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.STKGLOG;
import za.co.melsania.genesissystems.model.STKGRVDAvgCosts;
import za.co.melsania.genesissystems.model.STKGRVDDISC;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Needs a host activity of type MyAppActivity, because the code reads and replaces its dlg helper
 * and calls setTitle, setResult and finish on it. All work happens inside onCreateView and the
 * click handlers it wires. The import job writes to the DOCDB field from a background thread, and
 * RefreshMethod reads it on the main thread.
 */
public class DocDashFragment extends Fragment {
    /**
     * The host activity, cast once in onCreateView. Out, the import job and the result launcher
     * all use it to show dialogs or to finish the activity, so each assumes onCreateView found a
     * non-null host.
     */
    private MyAppActivity curActivity;

    /**
     * The floating action menu that holds the Import button. CloseActions collapses it before an
     * import starts, so it must be bound in loadMain_Controls before any import can run.
     */
    private FloatingActionMenu vwActions;

    /**
     * Built only when still null, in onCreateView. The only other place this file touches it is
     * CloseAllDB.
     */
    hubDB myDB;
    /**
     * The local document store. The badge counts in RefreshMethod read from it, and every update
     * call in actImportRecord writes to it, so imported rows show up in the next refresh. It is
     * created lazily in onCreateView and closed in CloseAllDB.
     */
    documentDB DOCDB;
    /**
     * Assigned in onCreateView and assigned again with a fresh object each time RefreshMethod
     * runs.
     */
    LOCAL_SESSION session;
    /**
     * Found from this fragment's NavHost in onCreateView. Every card click handler navigates
     * through it, so the cards only work after a host activity was found.
     */
    NavController navController;  

    /**
     * One count badge per dashboard card. RefreshMethod fills them after loadMain_Controls has
     * bound them, and it hides a badge when its count is zero.
     */
    TextView badgeGRV,badgePark_invoice,badgeInvoices,badgeOrders,badgePayouts,badgeStockTaking,badgeStockDocuments,badgePickSlip;

    /**
     * The banner image. It is loaded only when system setting 905 is "Y"; otherwise it keeps
     * whatever the layout gives it.
     */
    private ImageView picMain;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Inflates the dashboard layout from the standalonetill resources and wires it up only when a
     * host activity exists. The order is fixed: dialogs, databases and the session must exist
     * before loadMain_Controls, because loadMain_Controls ends by calling RefreshMethod, which
     * queries DOCDB.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_doc_dash, container, false);

        // getActivity returns null when the fragment is not attached. In that case the else branch
        // leaves every field unbound and only shows a toast.
        curActivity=(MyAppActivity) getActivity();
        if (curActivity!=null){
            // Must be resolved before the card listeners fire, because every listener calls
            // navController.navigate with a destination id and a FROM=DASH bundle.
            navController = NavHostFragment.findNavController(this);
            curActivity.setTitle("Documents");
            // Replaces the host activity's dialog helper each time the view is created. The import
            // job and the activity-result callback show their status and result dialogs through
            // this shared helper.
            curActivity.dlg = new DialogUtils(curActivity);
            // The databases are created only when the fields are still null. Calling onCreateView
            // again on the same fragment instance reuses the existing objects.
            if(myDB==null){
                myDB=new hubDB(curActivity);
            }
            if(DOCDB==null){
                DOCDB=new documentDB(curActivity);
            }
            // The session is built from the fragment context here. RefreshMethod builds another
            // one from the activity.
            session=new LOCAL_SESSION(getContext());
            loadHeader_Controls(view);
            loadMain_Controls(view);
        }
        else{
            // Shown instead of wiring the view. The returned view has no listeners and no badge
            // values in this case.
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();
        }
        return view;
    }
    /**
     * Closes both local databases when the fragment is destroyed. CloseAllDB guards each close on
     * its own, so calling it after onPause has already closed them only repeats the close calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();
    }
    /**
     * Closes both databases every time the fragment leaves the foreground, for example when a card
     * navigates to a list screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }
    /**
     * Returns the Power button result to whatever started the host activity: RESULT_OK with Status
     * "0", then finish. The launcher's "XX" case uses the same Status extra key but with a
     * different value.
     */
    void Out(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, returnIntent);
        curActivity.finish();
    }

    /**
     * Binds the shared header. It sets the title text and makes the power icon end the host
     * activity through Out. These ids come from the genesissystems R class, not from the
     * standalonetill one that the layout itself uses.
     */
    void loadHeader_Controls(View vwParent){
        ImageView btnPower=(ImageView) vwParent.findViewById(R.id.btnPower);
        TextView txtHeader=(TextView) vwParent.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Documents"));
        btnPower.setOnClickListener(btn -> Out());
    }
    /**
     * Binds the Import action, the eight badges and the eight cards, then fills the badges.
     * Everything runs inside one try, so an exception part-way leaves the controls bound up to
     * that point and reports the rest as a "Window Error" toast.
     */
    void loadMain_Controls(View vwParent){
        try{
            vwActions = (FloatingActionMenu) vwParent.findViewById(R.id.vwActions);

            // subImport lives inside the vwActions menu. Its click goes through actImportRecord,
            // which first collapses the menu.
            FloatingActionButton btnActionImport = (FloatingActionButton) vwParent.findViewById(R.id.subImport);
            btnActionImport.setOnClickListener(v -> actImportRecord());
            // Badge ids come from the standalonetill R class. Each badge must be bound before
            // RefreshMethod runs, otherwise setText on a null field throws and ends up in the
            // catch below.
            badgeGRV =(TextView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.badgeGRV);
            badgePark_invoice =(TextView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.badgePark_invoice);
            badgeInvoices =(TextView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.badgeInvoices);
            badgeOrders =(TextView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.badgeOrders);
            badgePayouts =(TextView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.badgePayouts);
            badgeStockDocuments =(TextView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.badgeStockDocuments);
            badgeStockTaking =(TextView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.badgeStockTaking);
            badgePickSlip =(TextView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.badgePickSlip);

            // Each card is wired to its own navigation destination. The card variables are local,
            // because nothing outside these listeners needs them.
            CardView btnPickSlip =(CardView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.btnPickSlip);
            CardView btnParkSales =(CardView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.btnParkSales);
            CardView btnInvoices =(CardView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.btnInvoices);
            CardView btnGRVs =(CardView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.btnGRVs);
            CardView btnPayouts =(CardView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.btnPayouts);
            CardView btnOrders =(CardView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.btnOrders);
            CardView btnStockDocuments =(CardView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.btnStockDocuments);
            CardView btnStockTaking =(CardView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.btnStockTaking);
            picMain =(ImageView) vwParent.findViewById(za.co.melsania.standalonetill.R.id.picMain);
            // Every card sends the same bundle, with the key FROM set to "DASH", so the target
            // list screen can tell it was opened from this dashboard. Only the destination id
            // differs between the eight listeners.
            btnPickSlip.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("FROM","DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_picking_slips,bundle);
            });
            btnParkSales.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("FROM","DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_park_sales,bundle);
            });
            btnInvoices.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("FROM","DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_invoices,bundle);
            });
            btnOrders.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("FROM","DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_orders,bundle);
            });
            btnGRVs.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("FROM","DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_grvs,bundle);
            });
            btnPayouts.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("FROM","DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_payouts,bundle);
            });
            btnStockDocuments.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("FROM","DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_stock_doc,bundle);
            });
            btnStockTaking.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("FROM","DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_stock_take,bundle);
            });
            // Called last, because it writes to all eight badges and to picMain. Calling it before
            // they are bound would throw a NullPointerException inside this try.
            RefreshMethod();
        }catch (Exception windowError){
            // The stack trace is refreshed but not logged. The user only sees the exception
            // message in a long toast.
            windowError.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: "+windowError.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the banner image and badge counts from settings and the local store. It runs at
     * the end of loadMain_Controls and again after a successful import dialog closes, so it must
     * only touch views that are already bound.
     */
    private void RefreshMethod(){
        // A fresh session object replaces the one set in onCreateView each time the dashboard
        // refreshes.
        session=new LOCAL_SESSION(curActivity);

        //MAIN PIC
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
            // Loads the image from GENESIS.Full_IMAGE_URL_360 into picMain only when setting 905
            // is "Y", compared without regard to case.
            Utils.DisplayImage(curActivity, GENESIS.Full_IMAGE_URL_360, picMain);
        }

        //LOAD BADGES
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 958).equalsIgnoreCase("Y")) {
            // The counts run only when setting 958 is "Y"; otherwise the badges keep their
            // previous text and visibility. Each count is a synchronous query on DOCDB on the main
            // thread. Company and, for most tables, branch come from GENESIS.CurrentProfile, so a
            // missing profile would throw here.
            int TmpTotalInvoices = DOCDB.Total_DOCHeaders(10, GENESIS.CurrentProfile.CO, new String[]{}, new String[]{});
            int TmpTotalParked = DOCDB.Total_ParkDOCHeaders(10, GENESIS.CurrentProfile.CO, new String[]{}, new String[]{"A"});
            int TmpTotalGRVs = DOCDB.Total_STKGRVHEADs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"9","7","5","C","X","O"});
            int TmpTotalOrders = DOCDB.Total_ORDHeaders(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"0","3","5","1","2"});
            int TmpTotalPayouts = DOCDB.Total_POSPayouts(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", 0L);
            int TmpTotalStockDocs = DOCDB.Total_STKDocHdrs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{});
            int TmpTotalStockTaking = DOCDB.Total_STKSTakeHeads(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{});
            int TmpTotalPickSlips = DOCDB.Total_ORDPickSlipHdrs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{});

            // Caps the text at "9+". A count of 12 shows "9+", 9 shows "9" and 3 shows "3". The
            // ternary mixes a String with an int, so String.valueOf receives an Object, which is
            // either the literal or a boxed number.
            badgeGRV.setText(Utils.fromHtml(String.valueOf(TmpTotalGRVs > 9 ? "9+" : TmpTotalGRVs)));
            badgePark_invoice.setText(Utils.fromHtml(String.valueOf(TmpTotalParked > 9 ? "9+" : TmpTotalParked)));
            badgeInvoices.setText(Utils.fromHtml(String.valueOf(TmpTotalInvoices > 9 ? "9+" : TmpTotalInvoices)));
            badgeOrders.setText(Utils.fromHtml(String.valueOf(TmpTotalOrders > 9 ? "9+" : TmpTotalOrders)));
            badgePayouts.setText(Utils.fromHtml(String.valueOf(TmpTotalPayouts > 9 ? "9+" : TmpTotalPayouts)));
            badgeStockDocuments.setText(Utils.fromHtml(String.valueOf(TmpTotalStockDocs > 9 ? "9+" : TmpTotalStockDocs)));
            badgeStockTaking.setText(Utils.fromHtml(String.valueOf(TmpTotalStockTaking > 9 ? "9+" : TmpTotalStockTaking)));
            badgePickSlip.setText(Utils.fromHtml(String.valueOf(TmpTotalPickSlips > 9 ? "9+" : TmpTotalPickSlips)));

            // Visibility is set separately from the text. A count of 0 still writes "0" to the
            // badge but then hides it, so only non-zero counts are visible.
            badgeGRV.setVisibility(TmpTotalGRVs > 0 ? View.VISIBLE : View.GONE);
            badgePark_invoice.setVisibility(TmpTotalParked > 0 ? View.VISIBLE : View.GONE);
            badgeInvoices.setVisibility(TmpTotalInvoices > 0 ? View.VISIBLE : View.GONE);
            badgeOrders.setVisibility(TmpTotalOrders > 0 ? View.VISIBLE : View.GONE);
            badgePayouts.setVisibility(TmpTotalPayouts > 0 ? View.VISIBLE : View.GONE);
            badgeStockDocuments.setVisibility(TmpTotalStockDocs > 0 ? View.VISIBLE : View.GONE);
            badgeStockTaking.setVisibility(TmpTotalStockTaking > 0 ? View.VISIBLE : View.GONE);
            badgePickSlip.setVisibility(TmpTotalPickSlips > 0 ? View.VISIBLE : View.GONE);
        }
    }
    /** Adds "what Count Failed!" and the server's message to the errors when a count query gets no reply or a CODE other than "0". */
    private static void CountFailed(StringBuilder errors, JsonObject jsonResult, String what) {
        if (jsonResult == null || !JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
            // A null reply adds an empty message after "Count Failed! ". The trailing <br/> keeps
            // each failure on its own line once the collected errors are shown as HTML in the
            // dialog.
            errors.append(what).append(" Count Failed! ").append(jsonResult == null ? "" : JSON_String(jsonResult, "MESSAGE")).append("<br/>");
        }
    }

    /**
     * Closes both local databases without letting a failure escape, so it is harmless when called
     * from both onPause and onDestroy.
     */
    void CloseAllDB(){
        try{
            if(myDB!=null) {
                myDB.close();
            }
        }catch (Exception er){
            er.fillInStackTrace();
        }
        // Runs in its own try, so an exception while closing myDB cannot stop DOCDB from being
        // closed.
        try{
            if(DOCDB!=null) {
                DOCDB.close();
            }
        }catch (Exception er){
            er.fillInStackTrace();
        }
    }
    /**
     * Collapses the floating menu; the true argument asks the menu to animate. vwActions must
     * already be bound by loadMain_Controls.
     */
    void CloseActions(){
        vwActions.close(true);
    }
    /**
     * Collapses the menu, shows a wait status, then runs the whole download on the RxJava io
     * scheduler and delivers one SparseArray to the main thread. Key 0 holds the code: "0" for
     * success, "X" when any error text was collected, "E-0006" for no profile or an exception. Key
     * 1 holds the HTML message. The groups run in a fixed order: GRVs when setting 924 is "Y",
     * order headers when 935 is "Y", order child tables (downloaded only with 935), and park sales
     * always.
     */
    void actImportRecord() {
        CloseActions();
        try {
            // Shows the status view before the background work starts. The job updates its text
            // per group, and onNext hides it with StatusView(false, "").
            curActivity.dlg.StatusView(true,"Please wait...");
            // The callable catches every Exception itself and turns it into an "E-0006" result.
            // The result therefore arrives through onNext, and onError receives only throwables
            // that are not Exceptions, or errors raised outside the callable.
            Observable.fromCallable(() -> {
                        SparseArray<String> objResults = new SparseArray<>();
                        try {
                            // Without a registered profile, the job returns right away with
                            // "E-0006". It returns before API_LICENSE_SKIP is changed, so there is
                            // nothing to restore on this path.
                            if (GENESIS.CurrentProfile == null) {
                                objResults.put(0, "E-0006");
                                objResults.put(1, "Sorry, App is Not Registered!");
                                return objResults;
                            }

                            //TEMP DISABLE API LICENSE
                            String temp_API_LICENSE_SKIP=GENESIS.API_LICENSE_SKIP;
                            // The previous value is kept in temp_API_LICENSE_SKIP, and the flag is
                            // held at "Y" for every server query below. It is written back after
                            // the park-sales group, just before the result codes are decided.
                            GENESIS.API_LICENSE_SKIP="Y";

                            // Upper-cased once here. Both values feed every CO and BRANCH filter
                            // below, and they also fill in a blank CO on downloaded rows.
                            String tempCO= GENESIS.CurrentProfile.CO.toUpperCase();
                            String tempBranch= GENESIS.CurrentProfile.BRANCH.toUpperCase();

                            String tempQry = "";

                            // Every message goes into these two builders as HTML fragments ending
                            // in <br/>. Whether tempErrorMsg is empty is the only thing that
                            // decides between the "0" and "X" results at the end.
                            StringBuilder tempErrorMsg=new StringBuilder();
                            StringBuilder tempInfoMsg=new StringBuilder();

                            JsonObject jsonResult;
                            JsonArray result_LOGS;
                            String tmpDBQry;

                            // Reset before every table's count, so when a count fails the value
                            // stays 0, the page count becomes ceil(0/1000) = 0, and that table's
                            // download loop is skipped.
                            int totRec = 0;

                            // The whole GRV group, which covers the header, lines, average costs,
                            // discounts and log, runs only when setting 924 is "Y". Its pageSize
                            // and TmpLastPart are declared inside this block and go out of scope
                            // at its end.
                            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,924).equalsIgnoreCase("Y")) {
                                curActivity.dlg.StatusView(true,"Importing <strong>Open GRVs</strong>...");
                                //**************************************************************************VALIDATE DOWNLOAD DATA******************************************************************//
                                tempQry = " WHERE [GRVStatus] IN ('O','X','5','0') ";

                                // The CO and BRANCH filter is appended only when both profile
                                // values are non-empty. If either is empty, the query matches rows
                                // of the listed GRVStatus values for every company and branch.
                                if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                    tempQry = " WHERE [GRVStatus] IN ('O','X','5','0')  AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                                }
                                //TOTAL RECORDS
                                tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                        "  FROM [STKGRVHead] WITH(NOLOCK)" + tempQry;
                                totRec = 0;
                                // Each server call returns a JSON object. The code reads CODE ("0"
                                // means success), MESSAGE and a RESULT array of row objects from
                                // it, and both the count and the page queries are checked the same
                                // way.
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                // A failed count is reported but does not stop the job. The GRV
                                // header pages are simply not fetched, and the later GRV child
                                // sections still run their own counts.
                                CountFailed(tempErrorMsg, jsonResult, "GRV(s)");
                                // COUNT returns a single row, so the loop runs once. If more rows
                                // came back, the last row's TOT would win.
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < result_LOGS.size(); i++) {
                                                JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                                if (jObject != null) {
                                                    totRec = JSON_Int(jObject, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                // A double, so that totRec / pageSize divides as floating point
                                // before Math.ceil. The same 1000 is written literally into the
                                // OFFSET and FETCH text of every page query, so changing only one
                                // of them would skip rows or fetch them twice.
                                double pageSize = 1000;
                                // Rounds up to whole pages. For example, 2500 rows give ceil(2.5)
                                // = 3 pages, exactly 1000 rows give 1 page, and 0 rows give 0
                                // pages, so no page query is sent.
                                int TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                                // i is 1-based. The server computes OFFSET (i-1)*1000, so page 3
                                // of 2500 rows skips 2000 rows and fetches the remaining 500.
                                for (int i = 1; i <= TmpLastPart; i++) {
                                    //**************************************************************************DOWNLOAD DATA******************************************************************//
                                    tmpDBQry = "SELECT " +
                                            "   [RECID], [CO], [BRANCH], [ACCOUNT], [SUBACCOUNT], [TXTP], [GRVNO], [GRVDATE], [DOCNO], [DOCDATE], [DOCTYPE], [DOCREFERENCE], [DOCTOTALINCL], [DOCTOTALEXCL], " +
                                            "[DOCTAX], [GRVTOTALEXCL], [GRVTOTALINCL], [GRVTAX], [GRVDISCOUNT], [CREDITORPOST], [TAXINDICATOR], " +
                                            "[CURRENCY], [RATE], [ORDERNO], [WH], [DRIVER], [TRUCKREGNO], [GRVSTATUS], [CREATEDATE], " +
                                            "[CREATETIME], [CREATEUSER], [CREATEMACID], [AUTHUSER], [AUTHDATE], [AUTHTIME], " +
                                            "[AUTHMACID], [INVTOTAL], [INVTAX], [SAPDOCNO], [POSTDATE], [DUEDATE], [INVDATE], " +
                                            "[AP], [DETAILLINES], [VERSION], [INUSE], [FREESTOCKGRV], [GRVTALLYEXCL], [GRVTALLYINCL], " +
                                            "[GRVRETURNSEXCL], [GRVRETURNSVAT], [TONNAGE], [TONNAGEREBEXCL], [TONNAGEREBINCL], " +
                                            "[INTERCO], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYDOCTOTAL], [CCYDOCTAX] " +
                                            "  FROM [STKGRVHead] WITH(NOLOCK)" + tempQry +
                                            " ORDER BY [RECID] " +
                                            " OFFSET (" + i + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;";
                                    // Pages are ordered by RECID so that successive OFFSET windows
                                    // do not overlap while the data stays unchanged. A null reply
                                    // drops the page silently; a non-"0" CODE adds the server
                                    // message to the errors.
                                    jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                    if (jsonResult != null) {
                                        if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                                result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                                for (int s = 0; s < result_LOGS.size(); s++) {
                                                    JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                    if (jObject != null) {
                                                        STKGRVHEAD tempSync = JSON2GRVHEAD(jObject);
                                                        // Rows without a GRVNO are skipped and no error is
                                                        // added. They still count toward the number reported
                                                        // for the page.
                                                        if (!tempSync.GRVNO.isEmpty()) {
                                                            //VALIDATE CO INFO
                                                            if (tempSync.CO.isEmpty()) {
                                                                // A row that arrives with a blank CO gets both CO
                                                                // and Branch from the profile. Branch is replaced
                                                                // even if the row had one, but only when CO was
                                                                // blank.
                                                                tempSync.CO = tempCO;
                                                                tempSync.Branch = tempBranch;
                                                            }
                                                            //FINALLY UPDATE
                                                            if (!DOCDB.updateSTKGRVHEAD(tempSync, true)) {
                                                                // A failed local save is recorded as GRVNO(TXTP) in
                                                                // bold, and the loop goes on with the next row, so
                                                                // one bad row does not abort the page.
                                                                tempErrorMsg.append("Failed Local Save GRV <strong>").append(tempSync.GRVNO).append("(").append(tempSync.TXTP).append(")").append("</strong>!<br/>");
                                                            }
                                                        }
                                                    }
                                                }
                                                // Reports result_LOGS.size(), which is the number of
                                                // rows the server returned and not the number saved.
                                                // A 1000-row page with two failed saves still says
                                                // 1000 imported, and the two failures show up as
                                                // errors.
                                                tempInfoMsg.append("GRV(s) Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            // Only the GRV header section puts " Part #i: " before
                                            // a page error. The other sections append the bare
                                            // server message with no separator or line break.
                                            tempErrorMsg.append(" Part #").append(i).append(": ").append(JSON_String(jsonResult, "MESSAGE"));
                                        }
                                    }
                                }

                                //**************************************************************************VALIDATE STKGRVDETL DOWNLOAD DATA******************************************************************//
                                tempQry = " WHERE  ";
                                // Line rows are limited to those whose matching STKGRVHead row has
                                // one of the same GRVStatus values as the header import. The match
                                // uses CO, Branch, TxTp and GRVNo, so lines are only fetched for
                                // headers this job selects.
                                tempQry += " EXISTS (SELECT 1 FROM [STKGRVHead] S0 WITH (NOLOCK) WHERE S0.[CO]=[STKGRVDETL].[CO] AND S0.[Branch]=[STKGRVDETL].[Branch] AND S0.[TxTp]=[STKGRVDETL].[TxTp] AND S0.[GRVNo]=[STKGRVDETL].[GRVNo] AND S0.[GRVStatus] IN ('O','X','5','0')) ";

                                // Here the company filter is appended with AND, because the WHERE
                                // already holds the EXISTS clause. In the header section it had to
                                // repeat the whole WHERE.
                                if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                    tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                                }
                                //TOTAL RECORDS
                                tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                        "  FROM [STKGRVDETL] " + " WITH(NOLOCK)" + tempQry;
                                totRec = 0;
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                CountFailed(tempErrorMsg, jsonResult, "GRV Line(s)");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < result_LOGS.size(); i++) {
                                                JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                                if (jObject != null) {
                                                    totRec = JSON_Int(jObject, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }

                                // Reuses the pageSize and TmpLastPart declared earlier in this
                                // block. If totRec is 0 because the line count failed, no line
                                // pages are requested.
                                TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                                for (int i = 1; i <= TmpLastPart; i++) {
                                    //**************************************************************************DOWNLOAD DATA******************************************************************//
                                    tmpDBQry = "SELECT  " +
                                            " [RECID], [CO], [BRANCH], [ACCOUNT], [SUBACCOUNT], [TXTP], [GRVNO], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [STOCKTYPE], [WH], [RECVQTY], [RECVFREEQTY], [RECVPRICE], [RECVDISCOUNT], [RECVTOTAL], [RECVTAX], [RECVNETUNIT], [RECVNNET], [TAXRATE], [UNITS], [RECVTAXCODE], [RECVTOTALINCL], [RECVDOCCHARGES], [RECVDOCDISC], [PACKSIZE], [SUPPCODE], [BARCODE], [ORDERQTY], [ORDERFREEQTY], [ORDERPRICE], [INVQTY], [INVFREEQTY], [INVPRICE], [INVTOTAL], [INVDISCOUNT], " +
                                            "[INVTAX], [SQMBOX], [CASES], [FOREIGNCCY], [RATE], [REBATECOST], [REBATENCOST], [INPUTRTOTAL], [INPUTITOTAL], [LINKQTY], [LINKCODENETCOST], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], " +
                                            "[BASETYPE], [BASEREF], [BASELINE], [AP], [GRVDATE], [TAXINDICATOR], [RETURNLINE], [INVLINKQTY], [RECVFREELINKQTY], [INVFREELINKQTY], [DOCCHARGES], [DOCDISCOUNTS], [SERIALTRACK], [VIRTUALCARD], [DOCTALLYEXCL], [DOCTALLYINCL], " +
                                            "[LINETALLYEXCL], [LINETALLYINCL], [TONNAGEREBCOSTED], [TONNAGEREBNONCOSTED], [INVWEIGHT], [RECVWEIGHT], [SCALEITEM], [SCALETYPE], [INVCASES], [RECVCASES], [STATUS], [RETURNREASON], [QTYDECIMAL], [COSTDECIMAL], [TILEITEM], " +
                                            "[TILEBATCHTRACK], [SIZEITEM], [INVCCYPRICE], [INVCCYDISCOUNT], [INVCCYTOTALEXCL], [INVCCYTAX], [INVCCYTOTALINCL], [RECVCCYPRICE], [RECVCCYDISCOUNT], [RECVCCYTOTALEXCL], [RECVCCYTAX], [RECVCCYTOTALINCL], [ORDERNO], [ORDERLINENO], [ORDERLINERECID]  " +
                                            " FROM [STKGRVDETL] " + " WITH(NOLOCK)" + tempQry +
                                            " ORDER BY [RECID] " +
                                            " OFFSET (" + i + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;";
                                    jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                    if (jsonResult != null) {
                                        if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                                result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                                for (int s = 0; s < result_LOGS.size(); s++) {
                                                    JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                    if (jObject != null) {
                                                        // Each line is converted with JSON2GRVDET and saved
                                                        // one row at a time through updateSTKGRVDETL. Lines
                                                        // with an empty GRVNO are skipped, as in the header
                                                        // section.
                                                        STKGRVDETL tempSync = JSON2GRVDET(jObject);
                                                        if (!tempSync.GRVNO.isEmpty()) {
                                                            //VALIDATE CO INFO
                                                            if (tempSync.CO.isEmpty()) {
                                                                tempSync.CO = tempCO;
                                                                tempSync.Branch = tempBranch;
                                                            }
                                                            //FINALLY UPDATE
                                                            if (!DOCDB.updateSTKGRVDETL(tempSync)) {
                                                                tempErrorMsg.append("Failed Local Save GRV Line <strong>").append(tempSync.GRVNO).append("(").append(tempSync.TXTP).append(")").append("</strong>!<br/>");
                                                            }
                                                        }
                                                    }
                                                }
                                                tempInfoMsg.append("GRV Line(s) Part #").append(i).append("  <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            // The server message is appended as-is, so two failed
                                            // pages in a row produce their messages joined without
                                            // a line break.
                                            tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                        }
                                    }
                                }

                                //**************************************************************************VALIDATE STKGRVDAvgCosts DOWNLOAD DATA******************************************************************//
                                tempQry = " WHERE  ";
                                // Average-cost rows use the same EXISTS link on CO, Branch, TxTp
                                // and GRVNo against headers in the same statuses, so they cover
                                // the same set of GRVs as the lines.
                                tempQry += " EXISTS (SELECT 1 FROM [STKGRVHead] S0 WITH (NOLOCK) WHERE S0.[CO]=[STKGRVDAvgCosts].[CO] AND S0.[Branch]=[STKGRVDAvgCosts].[Branch] AND S0.[TxTp]=[STKGRVDAvgCosts].[TxTp] AND S0.[GRVNo]=[STKGRVDAvgCosts].[GRVNo] AND S0.[GRVStatus] IN ('O','X','5','0')) ";

                                if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                    tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                                }
                                //TOTAL RECORDS
                                tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                        "  FROM [STKGRVDAvgCosts] " + " WITH(NOLOCK)" + tempQry;
                                totRec = 0;
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                // The label passed here becomes "GRV Avg Costs(s) Count Failed! "
                                // followed by the server message, when the count has no reply or
                                // CODE is not "0".
                                CountFailed(tempErrorMsg, jsonResult, "GRV Avg Costs(s)");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < result_LOGS.size(); i++) {
                                                JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                                if (jObject != null) {
                                                    totRec = JSON_Int(jObject, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                // Same page count rule: 1001 cost rows give ceil(1.001) = 2 pages,
                                // and the second page holds one row.
                                TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                                for (int i = 1; i <= TmpLastPart; i++) {
                                    //**************************************************************************DOWNLOAD DATA******************************************************************//
                                    tmpDBQry = "SELECT " +
                                            "  [RECID], [CO], [BRANCH], [ACCOUNT], [SUBACCOUNT], [TXTP], [GRVNO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [UNITS], [COSTDECIMAL], [ONHAND], [LASTCOSTEXCL], " +
                                            "[LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [RECVQTY], [RECVFREEQTY], [RECVUNITQTY], [RECVUNITFREEQTY], [RECVCOSTEXCL], [RECVREBAMNT], " +
                                            "[RECVUNITCOSTEX], [RECVUNITREBAMNT], [RECVTOTALEXCL], [CURRSTKVALUE], [CURRREBVALUE], [NEWONHAND], [NEWVALUE], [NEWREBVALUE], [NEWUNITAVGCOST], [NEWUNITREBAMNT], [COSTEDREBATE], [AVGCOSTADJVALUE] " +
                                            "  FROM [STKGRVDAvgCosts] " + " WITH(NOLOCK)" + tempQry +
                                            " ORDER BY [RECID] " +
                                            " OFFSET (" + i + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;";
                                    jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                    if (jsonResult != null) {
                                        if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                                result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                                for (int s = 0; s < result_LOGS.size(); s++) {
                                                    JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                    if (jObject != null) {
                                                        // JSON2GRVDCOSTS builds the model and
                                                        // updateSTKGRVDAvgCosts stores it. A failed save is
                                                        // reported with the label "GRV Costs".
                                                        STKGRVDAvgCosts tempSync = JSON2GRVDCOSTS(jObject);
                                                        if (!tempSync.GRVNO.isEmpty()) {
                                                            //VALIDATE CO INFO
                                                            if (tempSync.CO.isEmpty()) {
                                                                tempSync.CO = tempCO;
                                                                tempSync.Branch = tempBranch;
                                                            }
                                                            //FINALLY UPDATE
                                                            if (!DOCDB.updateSTKGRVDAvgCosts(tempSync)) {
                                                                tempErrorMsg.append("Failed Local Save GRV Costs <strong>").append(tempSync.GRVNO).append("(").append(tempSync.TXTP).append(")").append("</strong>!<br/>");
                                                            }
                                                        }
                                                    }
                                                }
                                                tempInfoMsg.append("GRV Avg Costs(s) Part #").append(i).append("  <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                        }
                                    }
                                }


                                //**************************************************************************VALIDATE STKGRVDDisc DOWNLOAD DATA******************************************************************//
                                tempQry = " WHERE  ";
                                // Discount rows are tied to headers through STKGRVDDisc's own CO,
                                // Branch, TxTp and GRVNo columns, with the same status list as
                                // before.
                                tempQry += " EXISTS (SELECT 1 FROM [STKGRVHead] S0 WITH (NOLOCK) WHERE S0.[CO]=[STKGRVDDisc].[CO] AND S0.[Branch]=[STKGRVDDisc].[Branch] AND S0.[TxTp]=[STKGRVDDisc].[TxTp] AND S0.[GRVNo]=[STKGRVDDisc].[GRVNo] AND S0.[GRVStatus] IN ('O','X','5','0')) ";

                                if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                    tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                                }
                                //TOTAL RECORDS
                                tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                        "  FROM [STKGRVDDisc] " + " WITH(NOLOCK)" + tempQry;
                                totRec = 0;
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                // A failed discount count only adds an error. The GRV log section
                                // that follows still runs.
                                CountFailed(tempErrorMsg, jsonResult, "GRV Disc");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < result_LOGS.size(); i++) {
                                                JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                                if (jObject != null) {
                                                    totRec = JSON_Int(jObject, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }

                                // The discount page count uses the same 1000-row page size. Its
                                // OFFSET and FETCH text hard-codes the same value.
                                TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                                for (int i = 1; i <= TmpLastPart; i++) {
                                    //**************************************************************************DOWNLOAD DATA******************************************************************//
                                    tmpDBQry = "SELECT " +
                                            "  [RECID], [CO], [BRANCH], [ACCOUNT], [TXTP], [GRVNO], [LINENO], [STOCKCODE], [LINKCODE], [SEQNO], [DESCRIPTION], [DISCMETHOD], [DISCTYPE], [DISCVALUE], [DISCOUNT], [RECVPRICE], [COSTED], [GLACNO], [CODE], [DISCOUNTVAT], [DISCOUNTINCL], [GLACCNO], [GLSUBACCNO], [DISCOUNTEXCL], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYTOTAL] " +
                                            " FROM [STKGRVDDisc] " + " WITH(NOLOCK)" + tempQry +
                                            " ORDER BY [RECID] " +
                                            " OFFSET (" + i + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;";
                                    jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                    if (jsonResult != null) {
                                        if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                                result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                                for (int s = 0; s < result_LOGS.size(); s++) {
                                                    JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                    if (jObject != null) {
                                                        // Discount rows are kept or skipped by GRVNO alone,
                                                        // the same way the header, line and cost rows are.
                                                        STKGRVDDISC tempSync = JSON2GRVDISC(jObject);
                                                        if (!tempSync.GRVNO.isEmpty()) {
                                                            //VALIDATE CO INFO
                                                            if (tempSync.CO.isEmpty()) {
                                                                tempSync.CO = tempCO;
                                                                tempSync.Branch = tempBranch;
                                                            }
                                                            //FINALLY UPDATE
                                                            if (!DOCDB.updateSTKGRVDDISC(tempSync)) {
                                                                tempErrorMsg.append("Failed Local Save GRV Disc <strong>").append(tempSync.GRVNO).append("(").append(tempSync.TXTP).append(")").append("</strong>!<br/>");
                                                            }
                                                        }
                                                    }
                                                }
                                                tempInfoMsg.append("GRV Disc Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                        }
                                    }
                                }

                                //**************************************************************************VALIDATE STKGLOG DOWNLOAD DATA******************************************************************//
                                tempQry = " WHERE  ";
                                // Log rows reuse the same header link and status list. This is the
                                // last GRV table downloaded.
                                tempQry += " EXISTS (SELECT 1 FROM [STKGRVHead] S0 WITH (NOLOCK) WHERE S0.[CO]=[STKGLog].[CO] AND S0.[Branch]=[STKGLog].[Branch] AND S0.[TxTp]=[STKGLog].[TxTp] AND S0.[GRVNo]=[STKGLog].[GRVNo] AND S0.[GRVStatus] IN ('O','X','5','0')) ";

                                if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                    tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                                }
                                //TOTAL RECORDS
                                tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                        "  FROM [STKGLog] " + " WITH(NOLOCK)" + tempQry;
                                totRec = 0;
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                CountFailed(tempErrorMsg, jsonResult, "GRV Log");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < result_LOGS.size(); i++) {
                                                JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                                if (jObject != null) {
                                                    totRec = JSON_Int(jObject, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                // Last use of the GRV-block page variables before they go out of
                                // scope at the closing brace of the setting 924 block.
                                TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                                for (int i = 1; i <= TmpLastPart; i++) {
                                    //**************************************************************************DOWNLOAD DATA******************************************************************//
                                    tmpDBQry = "SELECT " +
                                            "  [RECID], [CO], [BRANCH], [ACCOUNT], [SUBACCOUNT], [TXTP], [GRVTYPE], [GRVNO], [GRVDATE], [DOCTYPE], [RECVDATE], [RECVTIME], [RECVUSER], [RECVMACID], [PRINTDATE], " +
                                            "[PRINTTIME], [PRINTUSER], [PRINTMACID], [RECONDATE], [RECONTIME], [RECONUSER], [RECONMACID], [AUTHDATE], [AUTHTIME], [AUTHUSER], [AUTHMACID], [POSTDATE], [POSTTIME], " +
                                            "[POSTUSER], [POSTMACID], [SCANDATE], [SCANTIME], [SCANUSER], [SCANMACID], [TRANSPORTER] " +
                                            "  FROM [STKGLog] " + " WITH(NOLOCK)" + tempQry +
                                            " ORDER BY [RECID] " +
                                            " OFFSET (" + i + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;";
                                    jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                    if (jsonResult != null) {
                                        if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                                result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                                for (int s = 0; s < result_LOGS.size(); s++) {
                                                    JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                    if (jObject != null) {
                                                        // JSON2GLOG builds the model and updateSTKGLOG saves
                                                        // it. A blank CO is filled from the profile exactly
                                                        // as for the other GRV tables.
                                                        STKGLOG tempSync = JSON2GLOG(jObject);
                                                        if (!tempSync.GRVNO.isEmpty()) {
                                                            //VALIDATE CO INFO
                                                            if (tempSync.CO.isEmpty()) {
                                                                tempSync.CO = tempCO;
                                                                tempSync.Branch = tempBranch;
                                                            }
                                                            //FINALLY UPDATE
                                                            if (!DOCDB.updateSTKGLOG(tempSync)) {
                                                                tempErrorMsg.append("Failed Local Save GRV Log <strong>").append(tempSync.GRVNO).append("(").append(tempSync.TXTP).append(")").append("</strong>!<br/>");
                                                            }
                                                        }
                                                    }
                                                }
                                                tempInfoMsg.append("GRV Log Part #").append(i).append("  <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                        }
                                    }
                                }
                            }
                            // Only the order and quotation headers are inside this gate. The order
                            // lines, serials, imports and sizes sections after its closing brace
                            // download their pages only when setting 935 is "Y".
                            boolean tmpOrderImport = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,935).equalsIgnoreCase("Y");
                            // Shows the orders status text and imports ORDHeader rows with Status
                            // '3' or '5'. Only this header section is inside the gate.
                            if(tmpOrderImport) {
                                curActivity.dlg.StatusView(true,"Importing <strong>Open Orders and Quotations</strong>...");
                                //**************************************************************************VALIDATE ORDHeader DOWNLOAD DATA******************************************************************//

                                tempQry = " WHERE  ";
                                // The status list '3','5' must stay the same as the one in the
                                // EXISTS clauses of the four order child sections; otherwise child
                                // rows would be fetched for a different set of headers.
                                tempQry += " [Status] IN ('3','5')  ";

                                if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                    tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                                }
                                //TOTAL RECORDS
                                tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                        "  FROM [ORDHeader] " + " WITH(NOLOCK)" + tempQry;
                                totRec = 0;
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                CountFailed(tempErrorMsg, jsonResult, "Order/Quotation(s)");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < result_LOGS.size(); i++) {
                                                JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                                if (jObject != null) {
                                                    totRec = JSON_Int(jObject, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                // Declared again because the GRV-block variables are out of scope
                                // here. These two are themselves scoped to this block, which is
                                // why the order child sections declare their own.
                                double pageSize = 1000;
                                // Example: 3 open orders give ceil(0.003) = 1 page; 2000 give
                                // exactly 2 pages.
                                int TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                                for (int i = 1; i <= TmpLastPart; i++) {
                                    //**************************************************************************DOWNLOAD DATA******************************************************************//
                                    tmpDBQry = "SELECT " +
                                            "   [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [TRANTIME], [NAME], [ADDRESS1], [ADDRESS2], [ADDRESS3], [ADDRESS4], [CONTACT], " +
                                            "[TELEPHONE], [FAX], [VATNUMBER], [SALESREP], [REFERENCE], [BASETYPE], [BASEREF], [VATINDICATOR], [DOCDISCOUNT], [TOTALVAT], [TOTALEXCL], [TOTALINCL], " +
                                            "[TOTALTAXABLE], [TOTALEXEMPT], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [AP], [WH], [PAYMENTDATE], [DETAILS], [NOTES], [DELIVERYMETHOD], [DELIVERYDATE], " +
                                            "[DISPATCH], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [TENDERED], " +
                                            "[TENDERCHANGE], [ROUNDINGDOWN], [ROUNDINGUP], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CASHUPNUMBER], [CASHUPDATE], [CASHUPTIME], [UFIELD1], [UFIELD2], " +
                                            "[UFIELD3], [UFIELD4], [UNALLOCATED], [RETURNINVOICE], [DEPOSIT], [PAID], [BALANCE], [REFINV], [ORDERBY], [PURCHASEORDER], [TERMDAYS], [STATUS], " +
                                            "[PRINTCOUNT], [SBO_TIMESTAMP], [DELIVERYADDRESS1], [DELIVERYADDRESS2], [DELIVERYADDRESS3], [DELIVERYADDRESS4], [EODDATE], [SUPERVISOR], [SAPDOCNO], " +
                                            "[SERVERSTATUS], [SERVERDATE], [SERVERTIME], [DCURR], [D030], [D060], [D090], [D120], [D150], [D180], [DOVER], [TOTALLINEDISC], [TOTALREBAMNT], [WEIGHT], " +
                                            "[CASES], [PALLETS], [DIMENSIONS], [DRCR], [DETAILLINES], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [VERSION], " +
                                            "[SCANUSER], [SCANDATE], [SCANTIME], [SOURCEBRANCH], [INUSE], [CELLPHONE], [DOCDISCVAT], [DROPSAFE], [DISPATCHBRANCH], [ONLINEACCOUNT], [WALLETS], " +
                                            "[LOYALTYPNTS], [LICENSENO], [LICENSEEXPDATE], [CASHIERID], [EXPORTDOC], [TRANSPORT], [CCYSALE], [REGNO], [SALLYDISCEXCL], [SALLYDISCINCL], [SALLYDISCVAT], " +
                                            "[INUSEPICK], [DOCORIGIN], [DOCORIGINREF] " +
                                            "  FROM [ORDHeader] " + " WITH(NOLOCK)" + tempQry +
                                            " ORDER BY [RECID] " +
                                            " OFFSET (" + i + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;";
                                    jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                    if (jsonResult != null) {
                                        if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                            if (jsonResult.get("RESULT") instanceof JsonArray) {
                                                result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                                for (int s = 0; s < result_LOGS.size(); s++) {
                                                    JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                    if (jObject != null) {
                                                        // Unlike the GRV and park sections, order headers
                                                        // are saved without checking for an empty DocNo.
                                                        // DOCHeader names the branch field BRANCH, while the
                                                        // GRV models use Branch.
                                                        DOCHeader tempSync = JSONObjectConvert.JSON2DOCHEAD(jObject);
                                                        //VALIDATE CO INFO
                                                        if (tempSync.CO.isEmpty()) {
                                                            tempSync.CO = tempCO;
                                                            tempSync.BRANCH = tempBranch;
                                                        }
                                                        //FINALLY UPDATE
                                                        if (!DOCDB.updateORDHeader(tempSync, true)) {
                                                            // A failed header save is reported by DocNo alone,
                                                            // without TXTP.
                                                            tempErrorMsg.append("Failed Local Save Order/Quotation <strong>").append(tempSync.DocNo).append("</strong>!<br/>");
                                                        }
                                                    }
                                                }
                                                tempInfoMsg.append("Order/Quotation(s) Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                        }
                                    }
                                }

                            }
                            //**************************************************************************VALIDATE ORDDetails DOWNLOAD DATA******************************************************************//
                            tempQry = " WHERE  ";
                            // Order lines are linked to ORDHeader rows in Status '3' or '5'
                            // through CO, Branch, TxTp and DocNo.
                            tempQry += " EXISTS (SELECT 1 FROM [ORDHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[ORDDetails].[CO] AND S0.[Branch]=[ORDDetails].[Branch] AND S0.[TxTp]=[ORDDetails].[TxTp] AND S0.[DocNo]=[ORDDetails].[DocNo] AND S0.[Status] IN ('3','5') ) ";

                            if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                            }
                            //TOTAL RECORDS
                            tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                    "  FROM [ORDDetails] " + " WITH(NOLOCK)" + tempQry;
                            totRec = 0;
                            // The count query is sent even when setting 935 is off. Only the error
                            // report and the page loop below depend on tmpOrderImport.
                            jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                            // With the setting off, a failed count adds no error, so skipping the
                            // order import cannot by itself turn the result into "X".
                            if (tmpOrderImport) CountFailed(tempErrorMsg, jsonResult, "Order Line(s)");
                            if (jsonResult != null) {
                                if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                    if (jsonResult.get("RESULT") instanceof JsonArray) {
                                        result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result_LOGS.size(); i++) {
                                            JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                            if (jObject != null) {
                                                totRec = JSON_Int(jObject, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Declared at the scope of the callable this time. The order serials,
                            // imports and sizes sections and all three park-sale sections reuse
                            // these two variables.
                            double pageSize = 1000;
                            // Forced to 0 pages when setting 935 is off. With the setting on, 1500
                            // lines give ceil(1.5) = 2 pages.
                            int TmpLastPart = tmpOrderImport ? (int) Math.ceil((double) totRec / pageSize) : 0;
                            for (int i = 1; i <= TmpLastPart; i++) {
                                //**************************************************************************DOWNLOAD DATA******************************************************************//
                                tmpDBQry = "SELECT " +
                                        "  [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [QUANTITY], [PRICE], " +
                                        "[PRICEEXCL], [PRICEINCL], [DISCOUNTTYPE], [DISCOUNTVALUE], [LINEDISCOUNT], [LINEVAT], [LINETOTAL], [LINETOTALEXCL], [LINETOTALINCL], [LINKQTY], [VATCODE], [VATRATE], [VATINDICATOR], " +
                                        "[COSTEXCL], [COSTINCL], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [WH], [SALESREP], [DEPT], [SUBDEPT], [UNITS], [WEIGHT], [STOCKTYPE], [AP], [TEXT1], [TEXT2], " +
                                        "[PRICECODE], [PROMOTION], [PROMOTIONTYPE], [PROMOTIONCODE], [AUTHORISECODE], [PACKSIZE], [SERIALTRACK], [SERIALCOUNT], [OLDPRICE], [SQMBOX], [TILESIZE], [TILEGRADE], " +
                                        "[NOOFBOX], [CASES], [PALETTES], [DISPATCHQTY], [DISPATCHRETURNS], [DISPATCHBALANCE], [STATUS], [BASETYPE], [BASEREF], [BASELINE], [REBAMNT], [FREELINEIND], " +
                                        "[CREDITNOTEREASON], [BARCODE], [EODDATE], [SUPERVISOR], [SAPDOCNO], [QTYINVOICE], [QTYRETURNED], [QTYBALANCE], [BASEDOCAMNT], [BASEDOCBAL], [BASEPAYAMNT], [BASEPAYDISC], " +
                                        "[DIMENSIONS], [DRCR], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [ONHAND], [AVGWEEKSALE], [AVGCOSTEXCL], [AVGCOSTINCL], [SUPERVISOR2], " +
                                        "[REBAVGAMNT], [VARIANT], [SOURCEBRANCH], [BASEPRICE], [BASEPRICECODE], [PRICECHANGE], [SALEGROUP], [MANQTY], [MANPRICE], [DISPATCHBRANCH], [DISPATCHBOX], [SPLITCODE], " +
                                        "[SPLITQTY], [SPLITUNITS], [SPLITPRICEEXCL], [SPLITPRICEINCL], [LOYALTYPNTS], [PICKQTY], [PICKBOX], [SIZEITEM], [SIZECODE], [FABRICITEM], [DELMTHD], [CCYCODE], [CCYRATEDATE], " +
                                        "[CCYRATE], [CCYPRICEEXCL], [CCYPRICEINCL], [CCYTOTALEXCL], [CCYTOTALINCL], [CCYTAX], [TEXT3], [TEXT4], [IMPORTTXTP], [IMPORTDOCNO], [IMPORTRECID], [DISPATCHID], " +
                                        "[SALLYDISCEXCL], [SALLYDISCINCL], [LINENOTES], [DISPATCHITEM], [POREQUEST], [POREQNO], [POREQQTY] " +
                                        " FROM [ORDDetails] " + " WITH(NOLOCK)" + tempQry +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + i + "-1)*1000 ROWS " +
                                        "FETCH NEXT 1000 ROWS ONLY;";
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int s = 0; s < result_LOGS.size(); s++) {
                                                JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                if (jObject != null) {
                                                    // JSON2DOCDET converts each line, and
                                                    // updateORDDetails saves it. No empty-DocNo check is
                                                    // made here, unlike in the park-sale lines section.
                                                    DOCDetails tempSync = JSONObjectConvert.JSON2DOCDET(jObject);
                                                    //VALIDATE CO INFO
                                                    if (tempSync.CO.isEmpty()) {
                                                        tempSync.CO = tempCO;
                                                        tempSync.BRANCH = tempBranch;
                                                    }
                                                    //FINALLY UPDATE
                                                    if (!DOCDB.updateORDDetails(tempSync)) {
                                                        tempErrorMsg.append("Failed Local Save  Line <strong>").append(tempSync.DocNo).append("</strong>!<br/>");
                                                    }
                                                }
                                            }
                                            tempInfoMsg.append("Order Line(s) Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                    }
                                }
                            }

                            //**************************************************************************VALIDATE ORDSerials DOWNLOAD DATA******************************************************************//
                            tempQry = " WHERE  ";
                            // Order serials use the same EXISTS link and status list as the order
                            // lines.
                            tempQry += " EXISTS (SELECT 1 FROM [ORDHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[ORDSerials].[CO] AND S0.[Branch]=[ORDSerials].[Branch] AND S0.[TxTp]=[ORDSerials].[TxTp] AND S0.[DocNo]=[ORDSerials].[DocNo] AND S0.[Status] IN ('3','5') ) ";

                            if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                            }
                            //TOTAL RECORDS
                            tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                    "  FROM [ORDSerials] " + " WITH(NOLOCK)" + tempQry;
                            totRec = 0;
                            jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                            // The error is reported only when setting 935 is on. The count itself
                            // always runs.
                            if (tmpOrderImport) CountFailed(tempErrorMsg, jsonResult, "Order Serials(s)");
                            if (jsonResult != null) {
                                if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                    if (jsonResult.get("RESULT") instanceof JsonArray) {
                                        result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result_LOGS.size(); i++) {
                                            JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                            if (jObject != null) {
                                                totRec = JSON_Int(jObject, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Order serial pages are requested only when setting 935 is on and the
                            // count succeeded.
                            TmpLastPart = tmpOrderImport ? (int) Math.ceil((double) totRec / pageSize) : 0;
                            for (int i = 1; i <= TmpLastPart; i++) {
                                //**************************************************************************DOWNLOAD DATA******************************************************************//
                                tmpDBQry = "SELECT " +
                                        "  [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [SERIALNO], [LINKEDSERIALNO], [NOOFBOX], [DISPATCHNO] " +
                                        " FROM [ORDSerials] " + " WITH(NOLOCK)" + tempQry +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + i + "-1)*1000 ROWS " +
                                        "FETCH NEXT 1000 ROWS ONLY;";
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int s = 0; s < result_LOGS.size(); s++) {
                                                JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                if (jObject != null) {
                                                    // JSON2DOCSERIALS builds a TempSerials, the same
                                                    // model the park-sale serials use, and
                                                    // updateORDSerials saves it.
                                                    TempSerials tempSync = JSONObjectConvert.JSON2DOCSERIALS(jObject);
                                                    //VALIDATE CO INFO
                                                    if (tempSync.CO.isEmpty()) {
                                                        tempSync.CO = tempCO;
                                                        tempSync.BRANCH = tempBranch;
                                                    }
                                                    //FINALLY UPDATE
                                                    if (!DOCDB.updateORDSerials(tempSync)) {
                                                        tempErrorMsg.append("Failed Local Save Line <strong>").append(tempSync.DOCNO).append("</strong>!<br/>");
                                                    }
                                                }
                                            }
                                            tempInfoMsg.append("Order Serials(s) Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                    }
                                }
                            }

                            //**************************************************************************VALIDATE ORDDOCImports DOWNLOAD DATA******************************************************************//
                            tempQry = " WHERE  ";
                            // Import links come from ORDDOCImports rows whose order header is in
                            // Status '3' or '5'.
                            tempQry += " EXISTS (SELECT 1 FROM [ORDHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[ORDDOCImports].[CO] AND S0.[Branch]=[ORDDOCImports].[Branch] AND S0.[TxTp]=[ORDDOCImports].[TxTp] AND S0.[DocNo]=[ORDDOCImports].[DocNo] AND S0.[Status] IN ('3','5') ) ";

                            if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                            }
                            //TOTAL RECORDS
                            tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                    "  FROM [ORDDOCImports] " + " WITH(NOLOCK)" + tempQry;
                            totRec = 0;
                            jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                            if (tmpOrderImport) CountFailed(tempErrorMsg, jsonResult, "Order Import(s)");
                            if (jsonResult != null) {
                                if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                    if (jsonResult.get("RESULT") instanceof JsonArray) {
                                        result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result_LOGS.size(); i++) {
                                            JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                            if (jObject != null) {
                                                totRec = JSON_Int(jObject, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Same gate as the other order child tables: when tmpOrderImport is
                            // false there are 0 pages and nothing is written locally.
                            TmpLastPart = tmpOrderImport ? (int) Math.ceil((double) totRec / pageSize) : 0;
                            for (int i = 1; i <= TmpLastPart; i++) {
                                //**************************************************************************DOWNLOAD DATA******************************************************************//
                                tmpDBQry = "SELECT " +
                                        "  [RECID], [CO], [BRANCH], [TXTP], [DOCNO], [ACCOUNT], [SOURCEBRANCH], [IMPTXTP], [IMPDOCNO], [IMPACCOUNT], [IMPTILLNO], [IMPDOCDATE], [IMPDOCTYPE]  " +
                                        " FROM [ORDDOCImports] " + " WITH(NOLOCK)" + tempQry +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + i + "-1)*1000 ROWS " +
                                        "FETCH NEXT 1000 ROWS ONLY;";
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int s = 0; s < result_LOGS.size(); s++) {
                                                JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                if (jObject != null) {
                                                    // JSON2DOCIMPORTS builds the model, and
                                                    // updateORDImports saves it. A blank CO takes both
                                                    // CO and BRANCH from the profile.
                                                    DOCImports tempSync = JSONObjectConvert.JSON2DOCIMPORTS(jObject);
                                                    //VALIDATE CO INFO
                                                    if (tempSync.CO.isEmpty()) {
                                                        tempSync.CO = tempCO;
                                                        tempSync.BRANCH = tempBranch;
                                                    }
                                                    //FINALLY UPDATE
                                                    if (!DOCDB.updateORDImports(tempSync)) {
                                                        tempErrorMsg.append("Failed Local Save Line <strong>").append(tempSync.DOCNO).append("</strong>!<br/>");
                                                    }
                                                }
                                            }
                                            tempInfoMsg.append("Order Import(s) Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                    }
                                }
                            }


                            //**************************************************************************VALIDATE ORDSizes DOWNLOAD DATA******************************************************************//
                            tempQry = " WHERE  ";
                            // Size rows are the last order child table. They are linked to open
                            // headers by CO, Branch, TxTp and DocNo.
                            tempQry += " EXISTS (SELECT 1 FROM [ORDHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[ORDSizes].[CO] AND S0.[Branch]=[ORDSizes].[Branch] AND S0.[TxTp]=[ORDSizes].[TxTp] AND S0.[DocNo]=[ORDSizes].[DocNo] AND S0.[Status] IN ('3','5') ) ";

                            if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                            }
                            //TOTAL RECORDS
                            tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                    "  FROM [ORDSizes] " + " WITH(NOLOCK)" + tempQry;
                            totRec = 0;
                            jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                            if (tmpOrderImport) CountFailed(tempErrorMsg, jsonResult, "Order Size(s)");
                            if (jsonResult != null) {
                                if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                    if (jsonResult.get("RESULT") instanceof JsonArray) {
                                        result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result_LOGS.size(); i++) {
                                            JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                            if (jObject != null) {
                                                totRec = JSON_Int(jObject, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Example: 2001 size rows give ceil(2.001) = 3 pages when setting 935
                            // is on, and 0 pages otherwise.
                            TmpLastPart = tmpOrderImport ? (int) Math.ceil((double) totRec / pageSize) : 0;
                            for (int i = 1; i <= TmpLastPart; i++) {
                                //**************************************************************************DOWNLOAD DATA******************************************************************//
                                tmpDBQry = "SELECT " +
                                        "  [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [SIZECODE], [QUANTITY], [COSTEXCL], [COSTINCL], [SELLEXCL], [SELLINCL], [SEQ]  " +
                                        " FROM [ORDSizes] " + " WITH(NOLOCK)" + tempQry +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + i + "-1)*1000 ROWS " +
                                        "FETCH NEXT 1000 ROWS ONLY;";
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int s = 0; s < result_LOGS.size(); s++) {
                                                JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                if (jObject != null) {
                                                    // JSON2DOCSIZE builds each model and updateORDSizes
                                                    // stores it. A failed save reports only the DOCNO.
                                                    DOCSizes tempSync = JSONObjectConvert.JSON2DOCSIZE(jObject);
                                                    //VALIDATE CO INFO
                                                    if (tempSync.CO.isEmpty()) {
                                                        tempSync.CO = tempCO;
                                                        tempSync.BRANCH = tempBranch;
                                                    }
                                                    //FINALLY UPDATE
                                                    if (!DOCDB.updateORDSizes(tempSync)) {
                                                        tempErrorMsg.append("Failed Local Save Line <strong>").append(tempSync.DOCNO).append("</strong>!<br/>");
                                                    }
                                                }
                                            }
                                            tempInfoMsg.append("Order Size(s) Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                    }
                                }
                            }



                            // The park-sale group has no settings gate. It runs on every import
                            // that gets past the profile check.
                            curActivity.dlg.StatusView(true,"Importing <strong>Active Park Sales</strong>...");

                            //**************************************************************************VALIDATE POSParkHeader DOWNLOAD DATA******************************************************************//

                            tempQry = " WHERE ";
                            // Only park headers with Status 'A' are imported. The serials and
                            // lines sections below use the same 'A' in their EXISTS clauses.
                            tempQry += "  [Status]='A' ";

                            if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                            }
                            //TOTAL RECORDS
                            tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                    "  FROM [POSParkHeader] " + " WITH(NOLOCK)" + tempQry;
                            totRec = 0;
                            jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                            // Reported unconditionally. A failed park count always adds an error
                            // and so forces an "X" result.
                            CountFailed(tempErrorMsg, jsonResult, "Park Sale(s)");
                            if (jsonResult != null) {
                                if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                    if (jsonResult.get("RESULT") instanceof JsonArray) {
                                        result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result_LOGS.size(); i++) {
                                            JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                            if (jObject != null) {
                                                totRec = JSON_Int(jObject, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Not gated, unlike the order child sections. 450 park headers give 1
                            // page.
                            TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                            for (int i = 1; i <= TmpLastPart; i++) {
                                //**************************************************************************DOWNLOAD DATA******************************************************************//
                                tmpDBQry = "SELECT " +
                                        "   [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [TRANTIME], [NAME], [ADDRESS1], [ADDRESS2], [ADDRESS3], [ADDRESS4], [CONTACT], " +
                                        "[TELEPHONE], [FAX], [VATNUMBER], [SALESREP], [REFERENCE], [BASETYPE], [BASEREF], [VATINDICATOR], [DOCDISCOUNT], [TOTALVAT], [TOTALEXCL], [TOTALINCL], " +
                                        "[TOTALTAXABLE], [TOTALEXEMPT], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [AP], [WH], [PAYMENTDATE], [DETAILS], [NOTES], [DELIVERYMETHOD], [DELIVERYDATE], " +
                                        "[DISPATCH], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [TENDERED], " +
                                        "[TENDERCHANGE], [ROUNDINGDOWN], [ROUNDINGUP], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CASHUPNUMBER], [CASHUPDATE], [CASHUPTIME], [UFIELD1], [UFIELD2], " +
                                        "[UFIELD3], [UFIELD4], [UNALLOCATED], [RETURNINVOICE], [DEPOSIT], [PAID], [BALANCE], [REFINV], [ORDERBY], [PURCHASEORDER], [TERMDAYS], [STATUS], " +
                                        "[PRINTCOUNT], [SBO_TIMESTAMP], [DELIVERYADDRESS1], [DELIVERYADDRESS2], [DELIVERYADDRESS3], [DELIVERYADDRESS4], [EODDATE], [SUPERVISOR], [SAPDOCNO], " +
                                        "[SERVERSTATUS], [SERVERDATE], [SERVERTIME], [DCURR], [D030], [D060], [D090], [D120], [D150], [D180], [DOVER], [TOTALLINEDISC], [TOTALREBAMNT], [WEIGHT], " +
                                        "[CASES], [PALLETS], [DIMENSIONS], [DRCR], [DETAILLINES], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [VERSION], " +
                                        "[SCANUSER], [SCANDATE], [SCANTIME], [SOURCEBRANCH], [INUSE], [CELLPHONE], [DOCDISCVAT], [DROPSAFE], [DISPATCHBRANCH], [ONLINEACCOUNT], [WALLETS], " +
                                        "[LOYALTYPNTS], [LICENSENO], [LICENSEEXPDATE], [CASHIERID], [EXPORTDOC], [TRANSPORT], [CCYSALE], [REGNO], [SALLYDISCEXCL], [SALLYDISCINCL], [SALLYDISCVAT], " +
                                        "[INUSEPICK], [DOCORIGIN], [DOCORIGINREF]  " +
                                        " FROM [POSParkHeader] " + " WITH(NOLOCK)" + tempQry +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + i + "-1)*1000 ROWS " +
                                        "FETCH NEXT 1000 ROWS ONLY;";
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int s = 0; s < result_LOGS.size(); s++) {
                                                JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                if (jObject != null) {
                                                    DOCHeader tempSync = JSONObjectConvert.JSON2DOCHEAD(jObject);
                                                    // Park headers with an empty DocNo are skipped.
                                                    // Saved ones go through updateParkDOCHeader, not
                                                    // updateORDHeader, even though both header kinds use
                                                    // the same DOCHeader model.
                                                    if (!tempSync.DocNo.isEmpty()) {
                                                        //VALIDATE CO INFO
                                                        if (tempSync.CO.isEmpty()) {
                                                            tempSync.CO = tempCO;
                                                            tempSync.BRANCH = tempBranch;
                                                        }
                                                        //FINALLY UPDATE
                                                        if (!DOCDB.updateParkDOCHeader(tempSync, true)) {
                                                            tempErrorMsg.append("Failed Local Save Park Sale <strong>").append(tempSync.DocNo).append("(").append(tempSync.TXTP).append(")").append("</strong>!<br/>");
                                                        }
                                                    }
                                                }
                                            }
                                            tempInfoMsg.append("Park Sale(s) Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                    }
                                }
                            }

                            //**************************************************************************VALIDATE POSParkSerials DOWNLOAD DATA******************************************************************//
                            tempQry = " WHERE  ";
                            // Park serials are filtered against the server's POSParkHeader rows,
                            // not the local ones. This section's queries therefore do not depend
                            // on the header section above having saved anything.
                            tempQry += " EXISTS (SELECT 1 FROM [POSParkHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[POSParkSerials].[CO] AND S0.[Branch]=[POSParkSerials].[Branch] AND S0.[TxTp]=[POSParkSerials].[TxTp] AND S0.[DocNo]=[POSParkSerials].[DocNo] AND S0.[Status]='A') ";

                            if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                            }
                            //TOTAL RECORDS
                            tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                    "  FROM [POSParkSerials]" + " WITH(NOLOCK)" + tempQry;
                            totRec = 0;
                            jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                            CountFailed(tempErrorMsg, jsonResult, "Park Sale Serials");
                            if (jsonResult != null) {
                                if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                    if (jsonResult.get("RESULT") instanceof JsonArray) {
                                        result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result_LOGS.size(); i++) {
                                            JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                            if (jObject != null) {
                                                totRec = JSON_Int(jObject, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Same 1000-row page rule: 999 serial rows give 1 page, and 1000 rows
                            // also give 1 page.
                            TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                            for (int i = 1; i <= TmpLastPart; i++) {
                                //**************************************************************************DOWNLOAD DATA******************************************************************//
                                tmpDBQry = "SELECT " +
                                        "  [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [SERIALNO], [LINKEDSERIALNO], [NOOFBOX], [DISPATCHNO]  " +
                                        " FROM [POSParkSerials]" + " WITH(NOLOCK)" + tempQry +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + i + "-1)*1000 ROWS " +
                                        "FETCH NEXT 1000 ROWS ONLY;";
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int s = 0; s < result_LOGS.size(); s++) {
                                                JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                if (jObject != null) {
                                                    // Serials with an empty DOCNO are skipped. A failed
                                                    // save is reported as LINENO(SerialNo) rather than
                                                    // by document number.
                                                    TempSerials tempSync = JSONObjectConvert.JSON2DOCSERIALS(jObject);
                                                    if (!tempSync.DOCNO.isEmpty()) {
                                                        //VALIDATE CO INFO
                                                        if (tempSync.CO.isEmpty()) {
                                                            tempSync.CO = tempCO;
                                                            tempSync.BRANCH = tempBranch;
                                                        }
                                                        //FINALLY UPDATE
                                                        if (!DOCDB.updateParkDOCSerials(tempSync)) {
                                                            tempErrorMsg.append("Failed Local Save <strong>").append(tempSync.LINENO).append("(").append(tempSync.SerialNo).append(")").append("</strong>!<br/>");
                                                        }
                                                    }
                                                }
                                            }
                                            tempInfoMsg.append("Park Sale Serials Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                    }
                                }
                            }
                            //**************************************************************************VALIDATE POSParkDetails DOWNLOAD DATA******************************************************************//
                            tempQry = " WHERE  ";
                            // Park lines use the same 'A'-status header link on CO, Branch, TxTp
                            // and DocNo.
                            tempQry += " EXISTS (SELECT 1 FROM [POSParkHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[POSParkDetails].[CO] AND S0.[Branch]=[POSParkDetails].[Branch] AND S0.[TxTp]=[POSParkDetails].[TxTp] AND S0.[DocNo]=[POSParkDetails].[DocNo] AND S0.[Status]='A') ";

                            if (!tempCO.isEmpty() && !tempBranch.isEmpty()) {
                                tempQry += " AND [CO]=" + QuotedStr(tempCO) + " AND [BRANCH]=" + QuotedStr(tempBranch) + " ";
                            }
                            //TOTAL RECORDS
                            tmpDBQry = "SELECT COUNT([RecID]) AS 'TOT' " +
                                    "  FROM [POSParkDetails] " + " WITH(NOLOCK)" + tempQry;
                            totRec = 0;
                            jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                            CountFailed(tempErrorMsg, jsonResult, "Park Sale Lines");
                            if (jsonResult != null) {
                                if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                    if (jsonResult.get("RESULT") instanceof JsonArray) {
                                        result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result_LOGS.size(); i++) {
                                            JsonObject jObject = result_LOGS.get(i).getAsJsonObject();
                                            if (jObject != null) {
                                                totRec = JSON_Int(jObject, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Last page computation in the job. It reuses the method-scope
                            // pageSize, still 1000.
                            TmpLastPart = (int) Math.ceil((double) totRec / pageSize);
                            for (int i = 1; i <= TmpLastPart; i++) {
                                //**************************************************************************DOWNLOAD DATA******************************************************************//
                                tmpDBQry = "SELECT " +
                                        "   [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [QUANTITY], [PRICE], " +
                                        "[PRICEEXCL], [PRICEINCL], [DISCOUNTTYPE], [DISCOUNTVALUE], [LINEDISCOUNT], [LINEVAT], [LINETOTAL], [LINETOTALEXCL], [LINETOTALINCL], [LINKQTY], [VATCODE], [VATRATE], [VATINDICATOR], " +
                                        "[COSTEXCL], [COSTINCL], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [WH], [SALESREP], [DEPT], [SUBDEPT], [UNITS], [WEIGHT], [STOCKTYPE], [AP], [TEXT1], [TEXT2], " +
                                        "[PRICECODE], [PROMOTION], [PROMOTIONTYPE], [PROMOTIONCODE], [AUTHORISECODE], [PACKSIZE], [SERIALTRACK], [SERIALCOUNT], [OLDPRICE], [SQMBOX], [TILESIZE], [TILEGRADE], " +
                                        "[NOOFBOX], [CASES], [PALETTES], [DISPATCHQTY], [DISPATCHRETURNS], [DISPATCHBALANCE], [STATUS], [BASETYPE], [BASEREF], [BASELINE], [REBAMNT], [FREELINEIND], " +
                                        "[CREDITNOTEREASON], [BARCODE], [EODDATE], [SUPERVISOR], [SAPDOCNO], [QTYINVOICE], [QTYRETURNED], [QTYBALANCE], [BASEDOCAMNT], [BASEDOCBAL], [BASEPAYAMNT], [BASEPAYDISC], " +
                                        "[DIMENSIONS], [DRCR], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [ONHAND], [AVGWEEKSALE], [AVGCOSTEXCL], [AVGCOSTINCL], [SUPERVISOR2], " +
                                        "[REBAVGAMNT], [VARIANT], [SOURCEBRANCH], [BASEPRICE], [BASEPRICECODE], [PRICECHANGE], [SALEGROUP], [MANQTY], [MANPRICE], [DISPATCHBRANCH], [DISPATCHBOX], [SPLITCODE], " +
                                        "[SPLITQTY], [SPLITUNITS], [SPLITPRICEEXCL], [SPLITPRICEINCL], [LOYALTYPNTS], [PICKQTY], [PICKBOX], [FABRICITEM], [SIZEITEM], [SIZECODE], [DELMTHD], [CCYCODE], [CCYRATEDATE], " +
                                        "[CCYRATE], [CCYPRICEEXCL], [CCYPRICEINCL], [CCYTOTALEXCL], [CCYTOTALINCL], [CCYTAX], [TEXT3], [TEXT4], [IMPORTTXTP], [IMPORTDOCNO], [IMPORTRECID], [DISPATCHID], " +
                                        "[SALLYDISCEXCL], [SALLYDISCINCL], [LINENOTES], [DISPATCHITEM], [POREQUEST], [POREQNO], [POREQQTY]  " +
                                        " FROM [POSParkDetails] " + " WITH(NOLOCK)" + tempQry +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + i + "-1)*1000 ROWS " +
                                        "FETCH NEXT 1000 ROWS ONLY;";
                                jsonResult = GENESIS.connection.GetSQLResultJson(tmpDBQry, "T");
                                if (jsonResult != null) {
                                    if (JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")) {
                                        if (jsonResult.get("RESULT") instanceof JsonArray) {
                                            result_LOGS = jsonResult.getAsJsonArray("RESULT");
                                            for (int s = 0; s < result_LOGS.size(); s++) {
                                                JsonObject jObject = result_LOGS.get(s).getAsJsonObject();
                                                if (jObject != null) {
                                                    // Park lines reuse DOCDetails and JSON2DOCDET from
                                                    // the order lines but are saved through
                                                    // updateParkDOCDetails. Rows with an empty DocNo are
                                                    // skipped.
                                                    DOCDetails tempSync = JSONObjectConvert.JSON2DOCDET(jObject);
                                                    if (!tempSync.DocNo.isEmpty()) {
                                                        //VALIDATE CO INFO
                                                        if (tempSync.CO.isEmpty()) {
                                                            tempSync.CO = tempCO;
                                                            tempSync.BRANCH = tempBranch;
                                                        }
                                                        //FINALLY UPDATE
                                                        if (!DOCDB.updateParkDOCDetails(tempSync)) {
                                                            // A failed line save is reported as
                                                            // LineNo(StockCode).
                                                            tempErrorMsg.append("Failed Local Save <strong>").append(tempSync.LineNo).append("(").append(tempSync.StockCode).append(")").append("</strong>!<br/>");
                                                        }
                                                    }
                                                }
                                            }
                                            tempInfoMsg.append("Park Sale Lines Part #").append(i).append(" <strong>").append(result_LOGS.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        tempErrorMsg.append(JSON_String(jsonResult, "MESSAGE"));
                                    }
                                }
                            }


                            //RELEASE API LICENSE
                            GENESIS.API_LICENSE_SKIP=temp_API_LICENSE_SKIP;

                            // Any error text at all makes the whole import "X", and the info log
                            // is then dropped. With no errors, the code is "0" and the message is
                            // the info log, or "Done" when no page returned rows.
                            if(tempErrorMsg.toString().isEmpty()) {
                                objResults.put(0, "0");
                                if(tempInfoMsg.toString().isEmpty()){
                                    objResults.put(1, "Done");
                                }
                                else{
                                    objResults.put(1, tempInfoMsg.toString());
                                }
                            }
                            else{
                                // Code "X" carries the error log. onNext shows it in an error
                                // dialog and does not refresh the badges.
                                objResults.put(0, "X");
                                objResults.put(1, tempErrorMsg.toString());
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();

                            // An exception anywhere after the profile check ends the job with code
                            // "E-0006" and the exception message. Key 2 is set to an empty string
                            // only on this path.
                            objResults.put(0, "E-0006");
                            objResults.put(1, e.getMessage());
                            objResults.put(2, "");
                        }
                        return objResults;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        // Keeps no reference to the Disposable, so nothing in this fragment
                        // cancels the job once it has started.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        // Runs on the main thread because of observeOn. It first hides the status
                        // view, then chooses a dialog from the code at key 0.
                        @Override
                        public void onNext(@NonNull SparseArray<String> result) {
                            try {
                                curActivity.dlg.StatusView(false,"");
                                // Reads the code and message back from keys 0 and 1 of the
                                // SparseArray that the callable filled.
                                String TmpCode= Utils.Number_Map_String(result,0);
                                String TmpMsg=Utils.Number_Map_String(result,1);
                                // An empty code is treated as a failure. Codes "X" and "E-0006" go
                                // through the else branch below, which also shows an error.
                                if(TmpCode.isEmpty()){
                                    curActivity.dlg.ErrorDialog(TmpMsg);
                                }
                                else {
                                    if (TmpCode.equalsIgnoreCase("0")) {
                                        // Only a "0" result refreshes the dashboard. Both the
                                        // close and the error callbacks of the success dialog call
                                        // RefreshMethod, so the badges are recounted from the
                                        // newly saved rows either way.
                                        curActivity.dlg.SuccessDialog(TmpMsg, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                RefreshMethod();
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                RefreshMethod();
                                            }
                                        });
                                    } else {
                                        curActivity.dlg.ErrorDialog(TmpMsg);
                                    }
                                }
                            }catch (Exception er){
                                // Any exception while showing the dialogs is itself shown as an
                                // error dialog with its message.
                                curActivity.dlg.ErrorDialog(er.getMessage());
                            }
                        }

                        // Shows the throwable's message. The status view is hidden only by onNext,
                        // so on this path StatusView(false, "") is not called.
                        @Override
                        public void onError(@NonNull Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });


        } catch (Exception er) {
            // Catches failures while starting the job, such as in CloseActions or StatusView
            // before the subscription. Work done on the io scheduler reports through onNext or
            // onError instead.
            curActivity.dlg.ErrorDialog(er.getMessage());
        }
    }
    ///MESSAGING HANDLERS********************************************///
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                // Registered in a field initializer, because AndroidX requires
                // registerForActivityResult to be called before the fragment is created. The
                // callback reads Status and a message from the returned extras.
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Results other than RESULT_OK are ignored, as are OK results with no data
                    // Intent.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null) {
                            Bundle bundle = intent.getExtras();
                            String status = "";
                            String message = "";
                            // Check if there are any values in the intent
                            if (bundle != null) {
                                // The Text extra is read but its value is not kept. Only Status
                                // and the message keys affect what happens next.
                                if (bundle.containsKey("Text")) {
                                    bundle.getString("Text");
                                }

                                if (bundle.containsKey("Status")) {
                                    status = bundle.getString("Status");
                                }
                                if (bundle.containsKey("Message")) {
                                    message = bundle.getString("Message");
                                }
                                // Checked after Message, so when both keys are present the MSG
                                // value is the one shown.
                                if (bundle.containsKey("MSG")) {
                                    message = bundle.getString("MSG");
                                }
                            }

                            // Use a switch statement to handle the different status values
                            switch (Objects.requireNonNull(status).trim()) {
                                // Status "0" shows a success dialog and "1" an error dialog, each
                                // only when the message is non-empty. Surrounding spaces in the
                                // status are trimmed first.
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
                                // Passes status "XX" up with an empty Message and finishes the
                                // host activity, using the same Status extra key that Out sets to
                                // "0".
                                case "XX":
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("Status", "XX");
                                    returnIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                    curActivity.finish();
                                    break;
                                // Any other status, including an empty one when the extra was
                                // absent, does nothing.
                                default:
                                    break;
                            }
                        }
                    }
                }
            });

}
