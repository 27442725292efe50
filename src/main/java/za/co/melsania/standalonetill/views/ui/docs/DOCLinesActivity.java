/*
 * Shows the line items of one document chosen by whichever header object arrives in the Intent
 * extras: a sales document, a GRV, a picking slip, a stock document or a stock-take batch.
 * onCreate runs setup in a fixed order. DB_INI reads the extras, the empty-view and header
 * controls are bound, and loadMain_Controls then calls RefreshMethod, which loads lines from
 * documentDB into a type-specific RecyclerView adapter. A cloud icon reports connectivity, first
 * from a one-shot NetStatus check and then from "network_status" broadcasts. The receiver is
 * registered in onResume and removed in onPause, and the database is closed in both onPause and
 * onDestroy.
 */
package za.co.melsania.standalonetill.views.ui.docs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerDOCDetailsAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKDOCDETLAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKGRVDETLAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKTAKESUMLAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSlipLinesAdapter;

public class DOCLinesActivity extends MyAppActivity {
    private LOCAL_SESSION session;
    private RecyclerView listDoc;
    private ImageView imgLogo;
    private TextView txtSubTotal,txtTotal,MessageEmpty;
    /**
     * Only one of these five headers is expected per launch; loadHeader_Controls and RefreshMethod
     * each act on the first non-null one in their own if/else chain.
     */
    private DOCHeader myHeader;
    private ORDPickSlipHdr myPICKSLIP;
    private STKGRVHEAD myGRV;
    private STKDocHdr mySTKDOC;
    private STKSTakeHead mySTKTAKE;
    private View EmptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to this in onCreate and used as the Context for drawables, GENESIS.ini and finish(); it
     * is null until that assignment.
     */
    private MyAppActivity curActivity = null;
    /**
     * Filled from the "PARKED" extra and consulted only in the DOCHeader branch of RefreshMethod.
     */
    private boolean is_parked = false;
    documentDB DOCDB;


    /**
     * Works out a three-state connection level on an io thread and applies the matching icon on
     * the main thread, since the ImageView may only be touched there; it returns at once if
     * imgLogo has not been bound yet.
     */
    void NetStatus()
    {
        if (imgLogo == null)
        {
            return;
        }
        Observable.fromCallable(() -> {
            try
            {
                int flag = 0;

                // Flag meanings: 0 means the device has no network, 1 means a network but
                // GENESIS.connection is null or not online, and 2 means connected and online.
                if(Utils.isNetworkConnected(curActivity))
                {
                    if (GENESIS.connection != null && GENESIS.connection.IsOnline())
                    {
                        flag = 2;
                    }
                    else
                    {
                        flag = 1;
                    }
                }
                else
                {
                    flag = 0;
                }


                return flag;
            }
            catch (Exception ex)
            {
                ex.fillInStackTrace();
                // Any exception yields -1, which no case in onNext matches, so the error icon set
                // before the switch is shown.
                return -1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>()
        {

            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(Integer value)
            {
                // The status view is hidden on every result, even the -1 error case, before the
                // icon is changed.
                curActivity.dlg.StatusView(false,"");
                try
                {
                    // Preset to the error icon so a value outside 0 to 2 still leaves a valid
                    // drawable for setImageDrawable.
                    Drawable drawable = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);

                    switch (value)
                    {
                        case 0:
                        {
                            drawable = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);
                            break;
                        }
                        case 1:
                        {
                            drawable = ContextCompat.getDrawable(curActivity, R.drawable.cloud_32);
                            break;
                        }
                        case 2:
                        {
                            drawable = ContextCompat.getDrawable(curActivity, R.drawable.cloud_ok_32);
                            break;
                        }
                    }



                    imgLogo.setImageDrawable(drawable);
                }
                catch (Exception e)
                {
                    // Failures while choosing or setting the icon are surfaced through the
                    // activity's error dialog rather than the empty onError.
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Called from the power button, the back key and RefreshMethod when no header extra was
     * supplied; all three just finish the activity.
     */
    void Out()
    {
        this.curActivity.finish();
    }

    /**
     * Each extra key is optional and is cast to its model type. An extra of the wrong type throws
     * ClassCastException, which reaches the catch in onCreate and shows the "Window Error" toast.
     */
    void DB_INI()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("DOCHEADER"))
            {
                this.myHeader = (DOCHeader)extras.get("DOCHEADER");
            }
            if(extras.containsKey("STKGRVHEAD"))
            {
                this.myGRV = (STKGRVHEAD)extras.get("STKGRVHEAD");
            }
            if(extras.containsKey("ORDPICKSLIPHDR"))
            {
                this.myPICKSLIP = (ORDPickSlipHdr)extras.get("ORDPICKSLIPHDR");
            }
            if(extras.containsKey("STKDOCHDR"))
            {
                this.mySTKDOC = (STKDocHdr)extras.get("STKDOCHDR");
            }
            if(extras.containsKey("STKTAKE"))
            {
                this.mySTKTAKE = (STKSTakeHead)extras.get("STKTAKE");
            }
            if(extras.containsKey("PARKED"))
            {
                // getBoolean returns false when the value is missing, so a document is treated as
                // not parked unless the flag is explicitly true.
                this.is_parked = extras.getBoolean("PARKED");
            }
        }

        // Uses session, so it must run after session is created in onCreate.
        if  (GENESIS.NeedsRestart())
        {
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
        }
    }
    void loadHeader_Controls()
    {
        // If no header object is set, no branch runs and the header keeps whatever text the layout
        // gives it.
        TextView txtHeader = (TextView)findViewById(za.co.melsania.standalonetill.R.id.txtHeader);
        if(this.myHeader != null)
        {
            // Maps the transaction type code to a label. POSCSH and POSASL both show as Invoice,
            // and any unlisted code falls back to "Document".
            switch (this.myHeader.TXTP)
            {
                case "DEBQOT":
                {
                    txtHeader.setText(Utils.fromHtml("Quotation <b>"+this.myHeader.DocNo+"</b> Details"));
                    break;
                }
                case "POSCSH":
                case "POSASL":
                {
                    txtHeader.setText(Utils.fromHtml("Invoice <b>"+this.myHeader.DocNo+"</b> Details"));
                    break;
                }
                case "DEBSOR":
                {
                    txtHeader.setText(Utils.fromHtml("Order <b>"+this.myHeader.DocNo+"</b> Details"));
                    break;
                }
                default:
                {
                    txtHeader.setText(Utils.fromHtml("Document <b>"+this.myHeader.DocNo+"</b> Details"));
                    break;
                }
            }
        }
        else if(this.myGRV != null)
        {
            txtHeader.setText(Utils.fromHtml("GRV <b>"+this.myGRV.GRVNO+"</b> Details"));
        }
        else if(this.myPICKSLIP != null)
        {
            txtHeader.setText(Utils.fromHtml("Picking <b>#"+this.myPICKSLIP.PickSlipNo+"</b> Details"));
        }
        else if(this.mySTKDOC != null)
        {
            // For stock documents and stock takes, the label prefix comes from the record's own
            // Details field instead of a fixed word.
            txtHeader.setText(Utils.fromHtml(this.mySTKDOC.Details+" <b>"+this.mySTKDOC.DocNo+"</b> Details"));
        }
        else if(this.mySTKTAKE != null)
        {
            txtHeader.setText(Utils.fromHtml(this.mySTKTAKE.Details+" <b>"+this.mySTKTAKE.BatchNo+"</b> Details"));
        }


        ImageButton btnPower = (ImageButton)findViewById(za.co.melsania.standalonetill.R.id.btnPower);
        btnPower.setOnClickListener(v -> Out());


        this.imgLogo = (ImageView) findViewById(za.co.melsania.standalonetill.R.id.imgLogo);
        // imgLogo is bound just before this call because NetStatus does nothing while it is null.
        NetStatus();

    }

    /**
     * Must run before RefreshMethod, since ShowRecords writes to MessageEmpty and toggles
     * EmptyView.
     */
    void loadEmpty_Controls()
    {
        this.EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        this.MessageEmpty = (TextView) findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }
    /**
     * Shows either the list or the empty placeholder, never both; the placeholder message is reset
     * on every call.
     */
    private void ShowRecords(boolean has_rows)
    {
        MessageEmpty.setText(Utils.fromHtml("No Document Details Found!!"));

        if(has_rows)
        {
            this.listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else
        {
            this.listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the list from the database on each call, replacing the previous adapter. The order
     * of checks is DOCHeader, GRV, stock document, stock take, then picking slip, and when none is
     * set the activity closes. Each branch sets the total text, the adapter and a "LINES: n"
     * count.
     */
    void RefreshMethod()
    {

        if(this.myHeader != null)
        {
            List lst;
            // The total shown is the header's stored TotalIncl, not a sum over the loaded lines.
            this.txtTotal.setText(Utils.fromHtml(Utils.format2Decimal(this.myHeader.TotalIncl)));

            // Parked documents are read through getParkDOCDetails whatever their TXTP, so the
            // order and quotation routing below is skipped for them.
            if(this.is_parked)
            {
                lst = DOCDB.getParkDOCDetails(this.myHeader.CO,
                        this.myHeader.BRANCH,
                        this.myHeader.TXTP,
                        this.myHeader.DocNo);
            }
            else
            {
                switch (this.myHeader.TXTP)
                {
                    // Sales orders and quotations use getORDDetails; every other type goes to
                    // getDOCDetails.
                    case "DEBSOR":
                    case "DEBQOT":
                    {
                        lst = DOCDB.getORDDetails(this.myHeader.CO,
                                this.myHeader.BRANCH,
                                this.myHeader.TXTP,
                                this.myHeader.DocNo);
                        break;
                    }
                    default:
                    {

                        lst = DOCDB.getDOCDetails(this.myHeader.CO,
                                this.myHeader.BRANCH,
                                this.myHeader.TXTP,
                                this.myHeader.DocNo);

                        break;
                    }
                }
            }

           RecyclerDOCDetailsAdapter adapter = new RecyclerDOCDetailsAdapter(lst);
           listDoc.setAdapter(adapter);

            adapter.setOnClickListner((view, position) -> {

            });
            // An empty result switches to the placeholder, but the adapter is still attached and
            // the count reads "LINES: 0".
            ShowRecords((!lst.isEmpty()));
            //sub total
            this.txtSubTotal.setText(Utils.fromHtml("LINES: " + lst.size()));
        }
        else if(this.myGRV != null)
        {
            // GRV totals come from GRVTOTALEXCL and are labelled as excluding tax with the "
            // excl." suffix.
            this.txtTotal.setText(Utils.fromHtml(Utils.format2Decimal(this.myGRV.GRVTOTALEXCL)+" excl."));

            List lst = DOCDB.getSTKGRVDETLs(this.myGRV.CO,
                    this.myGRV.Branch,
                    this.myGRV.TXTP,
                    this.myGRV.GRVNO);

            RecyclerSTKGRVDETLAdapter adapter = new RecyclerSTKGRVDETLAdapter(lst);
            listDoc.setAdapter(adapter);

            adapter.setOnClickListner((view, position) -> {

            });
            ShowRecords((!lst.isEmpty()));
            //sub total
            this.txtSubTotal.setText(Utils.fromHtml("LINES: " + lst.size()));

        }
        else if(this.mySTKDOC != null)
        {
            // Stock documents show TotalExcl in the same two-decimal format with an " Excl."
            // suffix.
            this.txtTotal.setText(Utils.fromHtml(Utils.format2Decimal(this.mySTKDOC.TotalExcl)+" Excl."));

            List lst = DOCDB.getSTKDocDets(this.mySTKDOC.CO,
                    this.mySTKDOC.BRANCH,
                    this.mySTKDOC.TxTp,
                    this.mySTKDOC.DocNo);

            RecyclerSTKDOCDETLAdapter adapter = new RecyclerSTKDOCDETLAdapter(lst);
            listDoc.setAdapter(adapter);

            adapter.setOnClickListner((view, position) -> {

            });
            ShowRecords((!lst.isEmpty()));
            //sub total
            this.txtSubTotal.setText(Utils.fromHtml("LINES: " + lst.size()));

        }
        else if(this.mySTKTAKE != null)
        {
            // Stock takes show the batch's CountValue, and lines come from a summary query keyed
            // by company, branch and batch only.
            this.txtTotal.setText(Utils.fromHtml(Utils.format2Decimal(this.mySTKTAKE.CountValue)+" Excl."));

            List lst = DOCDB.getSTKSTakeSummary(this.mySTKTAKE.CO,
                    this.mySTKTAKE.BRANCH,
                    this.mySTKTAKE.BatchNo);

            RecyclerSTKTAKESUMLAdapter adapter = new RecyclerSTKTAKESUMLAdapter(lst);
            listDoc.setAdapter(adapter);

            adapter.setOnClickListner((view, position) -> {

            });
            ShowRecords((!lst.isEmpty()));
            //sub total
            this.txtSubTotal.setText(Utils.fromHtml("LINES: " + lst.size()));

        }
        else if(this.myPICKSLIP != null)
        {
            // Picking slips are looked up by company, branch and slip number, with no transaction
            // type.
            List<ORDPickSlipDet> lst = DOCDB.getORDPickSlipDets(this.myPICKSLIP.CO,
                    this.myPICKSLIP.BRANCH,
                    this.myPICKSLIP.PickSlipNo);


            // The picking total is a quantity, not money. For example, lines with PickQty 2.5 and
            // 1.0 sum to 3.5, which is passed through formatWeight.
            double total = 0;
            for (ORDPickSlipDet det: lst)
            {
                total +=det.PickQty;
            }

            this.txtTotal.setText(Utils.formatWeight(total));

            RecyclerSlipLinesAdapter adapter = new RecyclerSlipLinesAdapter(curActivity, lst, false, DOCDB);
            listDoc.setAdapter(adapter);

            adapter.setOnEditClickListner(new RecyclerSlipLinesAdapter.EditClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onUpdateClick(View view, int position, float qty) {

                }
            });

            adapter.setOnDeleteClickListner((view, position) -> {

            });



            ShowRecords((!lst.isEmpty()));
            //sub total
            this.txtSubTotal.setText(Utils.fromHtml("LINES: " + lst.size()));

        }

        else
        {
            //exit
            this.Out();
        }
    }
    /**
     * Binds the totals and the list, gives the RecyclerView a vertical LinearLayoutManager and
     * animator before any adapter is set, wires pull-to-refresh, and then does the first load.
     */
    void loadMain_Controls()
    {
        this.txtTotal = (TextView)findViewById(za.co.melsania.standalonetill.R.id.txtTotal);
        this.txtSubTotal = (TextView)findViewById(za.co.melsania.standalonetill.R.id.txtSubTotal);
        this.listDoc = (RecyclerView)findViewById(za.co.melsania.standalonetill.R.id.lstEvents);

        this.swipeRefreshLayout = (SwipeRefreshLayout)findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        this.listDoc.setLayoutManager(new LinearLayoutManager(this));
        this.listDoc.setItemAnimator(new DefaultItemAnimator());

        this.swipeRefreshLayout.setOnRefreshListener(
                () ->{
                    // The spinner is cleared before reloading because RefreshMethod runs
                    // synchronously on the main thread; the list is rebuilt in the same call.
                    swipeRefreshLayout.setRefreshing(false);
                    RefreshMethod();
                }
        );

        // Initial load. It depends on DB_INI having set a header, otherwise RefreshMethod finishes
        // the activity.
        RefreshMethod();
    }
    /**
     * Closes the document database and swallows any error. It runs from both onPause and
     * onDestroy, so close may be called twice on the same instance.
     */
    void CloseAllDB()
    {
        try
        {
            if(DOCDB != null)
            {
                DOCDB.close();
            }
        }
        catch(Exception e)
        {
            e.fillInStackTrace();
        }
    }
    /**
     * Setup order matters: the layout is set before any findViewById, DOCDB exists before DB_INI
     * and RefreshMethod, and the header controls bind imgLogo before NetStatus runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_doclines);

        try {
            Binding();
            // Assigned after Binding, so Binding must not rely on curActivity.
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DOCDB = new documentDB(this);

            DB_INI();
            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();

        } catch (Exception err) {
            err.fillInStackTrace();
            android.widget.Toast.makeText(this, "Window Error: " + err.getMessage(), android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back closes the activity through the same Out path as the power button.
     */
    @Override
    public void onBackPressed() {
        this.Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RegisterNetworkCheck();
    }

    /**
     * Called on every resume. It registers the receiver and starts NetworkCheckService only when
     * setting 70 is "Y", and setup errors are swallowed so the screen still opens.
     */
    void RegisterNetworkCheck()
    {
        try
        {
            // system setting 70 enables the network status indicator
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y"))
            {
                IntentFilter filter = new IntentFilter("network_status");

                int sdk = android.os.Build.VERSION.SDK_INT;
                try {
                    // From API 33 the registration call takes an export flag; RECEIVER_EXPORTED
                    // lets broadcasts from outside this app reach the receiver as well.
                    if (sdk >= Build.VERSION_CODES.TIRAMISU)
                    {
                        registerReceiver(
                                this.networkStatusReceiver,
                                filter,
                                Context.RECEIVER_EXPORTED
                        );
                    } else {
                        registerReceiver(this.networkStatusReceiver, filter);
                    }

                    // The service is started only after the receiver is registered.
                    startService(new Intent(this, NetworkCheckService.class));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        CloseAllDB();
    }
    /**
     * Mirrors RegisterNetworkCheck using the same setting-70 test. If the receiver was never
     * registered, unregisterReceiver throws and the message is shown as an "[onPause]" toast. The
     * database is then closed either way.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        try
        {
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y"))
            {
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onPause]: "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }


        CloseAllDB();
    }

    /**
     * Maps each "network_status" broadcast to the same three icons as NetStatus. Not connected
     * gives the error cloud, connected but server unreachable gives the plain cloud, and both true
     * gives the ok cloud.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts without an action are ignored, and the action is compared
                // case-insensitively.
                if (intent == null || intent.getAction() == null) return;

                if (intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isServerReachable =
                            intent.getBooleanExtra("server_reachable", false);
                    boolean isConnected =
                            intent.getBooleanExtra("connected", false);

                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);

                    if(isConnected)
                    {
                        if (isServerReachable)
                        {
                            drawable = ContextCompat.getDrawable(context, R.drawable.cloud_ok_32);
                        }
                        else
                        {
                            drawable = ContextCompat.getDrawable(context, R.drawable.cloud_32);
                        }
                    }


                    // imgLogo is bound in loadHeader_Controls during onCreate, before onResume
                    // registers this receiver.
                    imgLogo.setImageDrawable(drawable);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };
}
