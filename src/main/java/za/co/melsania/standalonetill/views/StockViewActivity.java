/*
 * Shows one stock item and lets the user maintain it: details, picture, sizes, warehouse balances,
 * costs, prices, promotions, alternative barcodes and alternative codes. onCreate opens the local
 * databases, DB_INI takes the STKMaster extra, the control loaders wire the buttons, and SetupPage
 * loads the VAT rate, balances, sizes and cost setting on an I/O thread before RefreshMethod
 * paints every panel. Edit actions share dialog_, save through stockDB, queue an app trigger
 * through hubDB and repaint. Other actions import the item's rows from the server, write PFI files
 * to a network share, or open child screens whose results launchActivity handles.
 */
package za.co.melsania.standalonetill.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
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
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.genesissystems.model.STKCategory2;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKEnquiryHistory;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKSUBDEPT;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spCRDMasterAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKBrandsAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKCategory0Adapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKCategory1Adapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKCategory2Adapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKDEPTAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKSUBDEPTAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spVATadapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.Samba2FileSystem;
import za.co.melsania.standalonetill.views.stk.SplitCodesActivity;
import za.co.melsania.standalonetill.views.ui.STKTransactionsActivity;
import za.co.melsania.standalonetill.views.widgets.AltCodesAdapter;
import za.co.melsania.standalonetill.views.widgets.BarcodeAdapter;
import za.co.melsania.standalonetill.views.widgets.ImageAdapter;
import za.co.melsania.standalonetill.views.widgets.STKPriceItemAdapter;
import za.co.melsania.standalonetill.views.widgets.StkPriceAdapter;
import za.co.melsania.standalonetill.views.widgets.spSysCodeMasterAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MyAppActivity supplies the dlg helper used throughout for the status view and for success and
 * error dialogs; callbacks reach it as curActivity.dlg or plain dlg, which are the same object
 * once onCreate has set curActivity. Two R classes are in play: the imported one from the
 * genesissystems package, and the standalonetill one, which is always written out in full, so
 * check which one a layout or id belongs to before moving it.
 */
public class StockViewActivity extends MyAppActivity{

    /**
     * Hub database: supplies system price codes, warehouses and tax codes, and receives audit
     * rows, app triggers, shared-folder parameters and enquiry history. It is created in onCreate
     * before DB_INI runs.
     */
    hubDB myDB;
    /**
     * Local stock tables for masters, prices, sizes, kits, barcodes, alternative codes,
     * transactions, balances and daily stats. The field has the same name as its type, so calls
     * such as stockDB.getSTKPrices in this class go through this instance.
     */
    stockDB stockDB;
    /**
     * Account database, read only for supplier records: the supplier spinner in the details dialog
     * and the supplier name shown in the info panel.
     */
    accountDB ACCDB;

    /**
     * Local session, giving the user code sent with host SQL, the user group and the default
     * warehouse used by the warehouse spinner.
     */
    private LOCAL_SESSION session;

    /**
     * One dialog instance is created lazily and reused by the price, barcode, alternative code,
     * cost, details and shared-folder actions. Each call to setContentView replaces whatever
     * layout it held, so only one of these dialogs can be open at a time, and whichever action
     * creates it first fixes its gravity and size.
     */
    GenesisDialog dialog_;

    /**
     * The item being shown, taken from the "STKMASTER" extra in DB_INI. The cost and details
     * dialogs change its fields in place before writing it back with updateSTKMaster, so the
     * screen always reflects this in-memory copy.
     */
    private STKMaster STOCK = null;
    /**
     * Which cost CalcPrice measures markup and GP against: "L" selects the last cost, "A" the
     * average cost, and any other value leaves the cost at 0. Starts as "A" and is replaced by
     * CO_Param entry 3 each time SetupPage runs.
     */
    private String cost_parameter = "A";

    /**
     * Panels that RefreshMethod first hides and then shows again only when their section has
     * something to display.
     */
    private View pnlAltCodes, pnlBarcodes, pnlBalances, pnlPrices, pnlSize;

    private ImageView picMain;

    private ImageView imgLogo;

    private TextView lblInfo, lblSize, lblBalances, lblPrices;

    TextView txtHeader;

    private ListView lstAltCodes, lstBarcodes, lstPrices;

    private FloatingActionMenu vwActions, vwTools;

    /**
     * Set to this in onCreate and used by callbacks and lambdas as the Context and as the owner of
     * dlg. It stays null until onCreate assigns it, so nothing that touches it may run earlier.
     */
    private MyAppActivity curActivity = null;

    /*table lists*/
    List<STKMstSize> stocksize = new ArrayList<>();
    /**
     * Local alternative barcodes for the item, reloaded by RefreshBarcodes; the row delete button
     * indexes into this list, so it must match the adapter's rows.
     */
    List<STKAltBarcode> barcodes = new ArrayList<>();
    /**
     * Local alternative stock codes, reloaded by RefreshAltCodes and indexed by that panel's
     * remove button.
     */
    List<STKAltStockCode> altStockCodes = new ArrayList<>();
    /**
     * Warehouse balances loaded on the I/O thread by SetupPage and drawn by RefreshMethod, one
     * block per warehouse.
     */
    List<STKBalance> balance = new ArrayList<>();
    /**
     * Price rows reloaded by RefreshPrices. The price list, its edit and delete buttons, and the
     * PFI price picker all index into this list, so it must be the same list the adapter was built
     * from.
     */
    List<STKPrice> prices = new ArrayList<>();
    /**
     * Promotion contract prices listed under Promotions in the price panel; reloaded together with
     * prices.
     */
    List<STKCprDet> promos_CPR = new ArrayList<>();

    /**
     * VAT rate as a percentage, so 15 means 15%. Loaded by SetupPage from the item's VAT code and
     * 0 until then; CalcPrice and the cost dialog divide or multiply by (VATRATE / 100) + 1.
     */
    double VATRATE = 0;

    /**
     * Checks connectivity once on an I/O thread and sets the header logo to one of three cloud
     * icons. It does nothing until loadHeader_Controls has bound imgLogo; later updates come from
     * networkStatusReceiver.
     */
    void NetStatus(){

        if(imgLogo != null){

            // 2 = server online, 1 = network only, 0 = no network, -1 = check failed
            Observable<Integer> InternetStatus = Observable.fromCallable(() -> {

                // Any exception while checking skips the returns below and yields -1, which onNext
                // shows with the same icon as no network.
                try {
                    if (Utils.isNetworkConnected(curActivity)) {
                        // Without a server connection object the device still counts as networked,
                        // so the result is 1 rather than 2.
                        if (GENESIS.connection != null ) {
                            if(GENESIS.connection.IsOnline()){
                                return 2;
                            }
                        }
                        return 1;
                    } else return 0;
                } catch (Exception ex){
                    ex.fillInStackTrace();
                }
                return -1;
            });

            // The check runs on an I/O thread because IsOnline may contact the server; the result
            // is delivered on the main thread so the ImageView can be changed.
            InternetStatus.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer integer) {

                            // Clears any status view left showing, since this runs both at
                            // start-up and after other work.
                            curActivity.dlg.StatusView(false,"");

                            try {

                                // The error icon is the default, so results 0 and -1 both end with
                                // it; only 1 and 2 replace it.
                                Drawable d = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);

                                switch (integer) {
                                    case 0:
                                        d = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);
                                        break;
                                    case 1:
                                        d = ContextCompat.getDrawable(curActivity, R.drawable.cloud_32);
                                        break;
                                    case 2:
                                        d = ContextCompat.getDrawable(curActivity, R.drawable.cloud_ok_32);
                                        break;
                                }

                                // Reached for every result, including -1, so the logo always
                                // changes after a check.
                                imgLogo.setImageDrawable(d);

                            } catch (Exception ex){
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Receives "network_status" broadcasts while registered between onResume and onPause.
     * Connected and server reachable gives the OK icon, connected only gives the plain cloud, and
     * anything else gives the error icon; missing extras count as false.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // Broadcasts with no action are ignored rather than treated as offline.
                if (intent != null && intent.getAction() != null){
                    if (intent.getAction().equalsIgnoreCase("network_status")) {

                        // Both flags default to false, so a broadcast that carries neither shows
                        // the error icon.
                        boolean server_reachable = intent.getBooleanExtra("server_reachable", false);
                        boolean connected = intent.getBooleanExtra("connected",false);

                        Drawable d = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);

                        if(connected){
                            if(server_reachable){
                                d = ContextCompat.getDrawable(context, R.drawable.cloud_ok_32);
                            } else {
                                d = ContextCompat.getDrawable(context, R.drawable.cloud_32);
                            }
                        }

                        // Exceptions here, such as imgLogo not yet bound, are caught below and the
                        // icon simply stays as it was.
                        imgLogo.setImageDrawable(d);
                    }
                }
            } catch (Exception ex){
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * Every exit path (power button, back button, a missing item) goes through here so the screen
     * always closes the same way.
     */
    void Out(){
        this.curActivity.finish();
    }

    /**
     * Reads the item from the launching Intent and makes sure the shared GENESIS state is loaded.
     * The "xx" result from a child screen calls this again to reload that state.
     */
    void DB_INI(){

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            // The key must be exactly "STKMASTER"; the child screens opened from here are given
            // the item under the same key.
            if(extras.containsKey("STKMASTER")){
                STOCK = (STKMaster) extras.get("STKMASTER");
            }

        }

        // Without an item nothing on the screen can be drawn, so the screen is closed.
        if (STOCK == null){
            Out();
        }

        // When GENESIS reports it needs a restart it is initialised again with the session's app
        // id and module and its local parameters reloaded; session must therefore already exist,
        // which onCreate ensures.
        if(GENESIS.NeedsRestart()){
            GENESIS.ini(this.curActivity, this.session.APP_ID, this.session.APP_MODULE);
            GENESIS.LoadLocalParameters(this.curActivity);
        }
    }

    /**
     * Binds the header: title text, power button and network logo. NetStatus is called only after
     * imgLogo is bound because it does nothing while imgLogo is null.
     */
    void loadHeader_Controls(){

        ImageButton btnPower = findViewById(za.co.melsania.standalonetill.R.id.btnPower);

        txtHeader = findViewById(za.co.melsania.standalonetill.R.id.txtHeader);
        // Until RefreshMethod runs, the header shows "Stock" and the app name; RefreshMethod then
        // replaces it with the item's description.
        txtHeader.setText(Utils.fromHtml("<b>Stock</b> - <b>" + getResources().getString(za.co.melsania.standalonetill.R.string.app_name) + "</b>"));

        btnPower.setOnClickListener(view -> {
            Out();
        });

        imgLogo = findViewById(za.co.melsania.standalonetill.R.id.imgLogo);
        NetStatus();
        // Tapping the logo opens the about screen rather than rechecking the network.
        imgLogo.setOnClickListener(view -> Utils.OpenAbout(this.curActivity, ""));
    }

    /**
     * Binds the main panels and the floating action buttons, attaches a handler to each, then
     * calls SetupPage to load data. The binding must come first because SetupPage ends in
     * RefreshMethod, which writes to these views.
     */
    void loadMain_Controls(){

        lblInfo = findViewById(za.co.melsania.standalonetill.R.id.lblInfo);
        picMain = findViewById(za.co.melsania.standalonetill.R.id.picMain);

        pnlAltCodes = findViewById(za.co.melsania.standalonetill.R.id.pnlAltCodes);

        lstAltCodes = findViewById(za.co.melsania.standalonetill.R.id.lstAltCodes);

        pnlBarcodes = findViewById(za.co.melsania.standalonetill.R.id.pnlBarcodes);

        lstBarcodes = findViewById(za.co.melsania.standalonetill.R.id.lstBarcodes);

        pnlBalances = findViewById(za.co.melsania.standalonetill.R.id.pnlBalances);
        lblBalances = findViewById(za.co.melsania.standalonetill.R.id.lblBalances);

        pnlPrices = findViewById(za.co.melsania.standalonetill.R.id.pnlPrices);
        lblPrices = findViewById(za.co.melsania.standalonetill.R.id.lblPrices);

        lstPrices = findViewById(za.co.melsania.standalonetill.R.id.lstPrices);
        Button btnEdit = findViewById(za.co.melsania.standalonetill.R.id.btnEdit);

        pnlSize = findViewById(za.co.melsania.standalonetill.R.id.pnlSize);
        lblSize = findViewById(za.co.melsania.standalonetill.R.id.lblSize);

        vwActions = findViewById(za.co.melsania.standalonetill.R.id.vwActions);

        FloatingActionButton btnHistory = findViewById(za.co.melsania.standalonetill.R.id.btnHistory);
        FloatingActionButton subChangePrice = findViewById(za.co.melsania.standalonetill.R.id.subChangePrice);
        FloatingActionButton subChangeCost = findViewById(za.co.melsania.standalonetill.R.id.subChangeCost);
        FloatingActionButton subPFIFile = findViewById(za.co.melsania.standalonetill.R.id.subPFIFile);

        FloatingActionButton subTransactions = findViewById(za.co.melsania.standalonetill.R.id.subTransactions);
        FloatingActionButton subSplitCodes = findViewById(za.co.melsania.standalonetill.R.id.subSplitCodes);
        FloatingActionButton subSync = findViewById(za.co.melsania.standalonetill.R.id.subSync);

        FloatingActionButton subAddAltBarcode = findViewById(za.co.melsania.standalonetill.R.id.subAddAltBarcode);
        FloatingActionButton subAddAltStockCode = findViewById(za.co.melsania.standalonetill.R.id.subAddAltStockCode);

        vwTools = findViewById(za.co.melsania.standalonetill.R.id.vwTools);
        FloatingActionButton subSharedPFIFolder = findViewById(za.co.melsania.standalonetill.R.id.subSharedPFIFolder);


        // Transactions and split codes open child screens through launchActivity, so their result
        // codes go through its callback.
        subTransactions.setOnClickListener(view -> {
            ViewSTKTxan();
        });

        subSplitCodes.setOnClickListener(view -> {
            ViewSTKSplits();
        });

        // The sync button imports this item's rows from the server into the local tables.
        subSync.setOnClickListener(view -> {
            actImportRecord();
        });

        subAddAltBarcode.setOnClickListener(view -> {
            actNewAltBarcode();
        });

        subAddAltStockCode.setOnClickListener(view -> {
            actNewAltStockCode();
        });

        subSharedPFIFolder.setOnClickListener(view -> {
            actSettingPFI();
        });

        // Passing null makes actEditPrice treat the dialog as a new price and apply the default
        // rule, rounding, markup and GP when it is saved.
        subChangePrice.setOnClickListener(view -> {
            actEditPrice(null);
        });

        subChangeCost.setOnClickListener(view -> {
            actChangeCost();
        });

        btnEdit.setOnClickListener(view -> {
            actEditDetails();
        });

        subPFIFile.setOnClickListener(view -> {
            actExtractPFIFile();
        });

        // The history button only closes the action menu; it starts nothing else.
        btnHistory.setOnClickListener(view -> {
            CloseActions();
        });

        // Loads data and paints the panels; it must stay after the bindings above.
        SetupPage();
    }

    /**
     * Closes the action menu with animation before each action opens its dialog or screen.
     */
    void CloseActions(){
        vwActions.close(true);
    }

    /**
     * Registered as a field initializer because the Activity Result API must be registered before
     * the activity starts. Reads "Status" and a message from the child's result and acts on the
     * status code, ignoring case.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    String status, msg;
                    session = new LOCAL_SESSION(curActivity);
                    Intent data = result.getData();
                    // Results other than RESULT_OK are dropped; session is rebuilt before this
                    // check, so it is refreshed even for a cancelled child.
                    if (result.getResultCode() != RESULT_OK) return;

                    session = new LOCAL_SESSION(curActivity);
                    msg = "";
                    status = "";

                    // requireNonNull makes an OK result without data throw instead of being
                    // ignored.
                    Bundle extras = Objects.requireNonNull(data).getExtras();
                    if (extras != null) {
                        if (extras.containsKey("Status")) {
                            status = extras.getString("Status");
                        }
                        if (extras.containsKey("Message")) {
                            msg = extras.getString("Message");
                        }
                        // "MSG" is read after "Message", so when a child sends both, "MSG" wins.
                        if (extras.containsKey("MSG")) {
                            msg = extras.getString("MSG");
                        }
                    }

                    // An unknown status, including the empty default, matches no case and does
                    // nothing.
                    switch (Objects.requireNonNull(status).toLowerCase()) {
                        // "x" closes this screen as well, without setting a result of its own.
                        case "x":
                            curActivity.finish();
                            return;
                        // "x-1" passes the child's message up to this screen's caller with status
                        // "0" and then closes, so a chain of screens can close together.
                        case "x-1":
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("Status", "0");
                            resultIntent.putExtra("MSG", msg);
                            setResult(RESULT_OK, resultIntent);
                            curActivity.finish();
                            return;
                        // "0" shows the message, if any, and repaints from the data already
                        // loaded; it does not reload balances or sizes the way SetupPage does.
                        case "0":
                            if (!Objects.requireNonNull(msg).isEmpty())
                                dlg.SuccessDialog(msg);
                            RefreshMethod();
                            break;
                        case "1":
                            if (!Objects.requireNonNull(msg).isEmpty())
                                dlg.ErrorDialog(msg);
                            break;
                        // "xx" re-runs DB_INI, which reads the launching extra again and reloads
                        // GENESIS if it needs a restart.
                        case "xx":
                            DB_INI();
                            break;
                    }
                }
            });

    /**
     * Opens the price dialog for an existing price, or for a new one when old_price is null. Only
     * users whose STK access entry 72 is "Y" get the dialog; others get an error naming access 72
     * and module STK.
     */
    void actEditPrice(STKPrice old_price) {
        StringBuilder sbAuditText;
        if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 72).equalsIgnoreCase("Y")) {
            // the price object is edited in place, so keep its original value for the audit
            final double oldExcl = old_price == null ? 0 : old_price.EXCL;
            // The shared dialog is reused; the layout set below replaces whatever it showed last.
            if (dialog_ == null) {
                dialog_ = new GenesisDialog(curActivity, Gravity.CENTER);
            }
            sbAuditText = new StringBuilder();
            // Every view looked up below belongs to this layout, so the lookups must stay after
            // setContentView.
            dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_change_price);
            final TextView title = dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
            final TextInputEditText txtIncl = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtIncl);
            final TextInputEditText txtExcl = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtExcl);
            final TextInputEditText txtMUP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtMUP);
            final TextInputEditText txtGP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtGP);
            final TextInputEditText txtDEFMUP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtDEFMUP);
            final TextInputEditText txtDEFGP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtDEFGP);
            View vwMUP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwMUP);
            View vwGP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwGP);
            View vwDEFMUP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwDEFMUP);
            View vwDEFGP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwDEFGP);
            View vwPriceRule = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwPriceRule);
            // The markup, GP, default and price rule rows are made visible here; actChangeCost
            // uses the same layout without doing this.
            vwMUP.setVisibility(View.VISIBLE);
            vwGP.setVisibility(View.VISIBLE);
            vwDEFMUP.setVisibility(View.VISIBLE);
            vwDEFGP.setVisibility(View.VISIBLE);
            vwPriceRule.setVisibility(View.VISIBLE);
            final Spinner spPriceCode = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spPriceCode);
            final Spinner spPriceRule = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spPriceRule);

            TextView txtMessage = dialog_.findViewById(za.co.melsania.standalonetill.R.id.message);
            ImageButton btnClose = dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog_.dismiss());
            txtMessage.setText(Utils.fromHtml(""));
            Button btnOK = dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);

            // The price code spinner lists the company's "SYSPRC" system codes, fetched again each
            // time the dialog opens.
            List<SysCodeMaster> syscodes = myDB.getSysCodeMasters(GENESIS.CurrentProfile.CO, "SYSPRC");
            spSysCodeMasterAdapter adapter = new spSysCodeMasterAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, syscodes);
            spPriceCode.setAdapter(adapter);
            // For an existing price the message shows its current GP and markup, and the boxes are
            // filled from the record so the user edits from there.
            if (old_price != null) {
                sbAuditText.append("GP <strong>").append(Utils.formatDecimal(old_price.GP)).append("%</strong><br/>");
                sbAuditText.append("Mark Up <strong>").append(Utils.formatDecimal(old_price.MUP)).append("%</strong>");
                txtIncl.setText(Utils.formatDecimal(old_price.INCL));
                txtExcl.setText(Utils.formatDecimal(old_price.EXCL));
                txtGP.setText(Utils.formatDecimal(old_price.GP));
                txtMUP.setText(Utils.formatDecimal(old_price.MUP));
                txtDEFGP.setText(Utils.formatDecimal(old_price.DEFAULTGP));
                txtDEFMUP.setText(Utils.formatDecimal(old_price.DEFAULTMUP));
                // The price code is selected by building a SysCodeMaster with the same company,
                // type and code, so the match depends on SysCodeMaster's equality rules.
                spPriceCode.setSelection(syscodes.indexOf(new SysCodeMaster(GENESIS.CurrentProfile.CO, "SYSPRC", old_price.PRICECODE)));
                // Rule codes map to spinner positions as E to 1, M to 2, G to 3 and anything else
                // to 0. The spinner's entries come from the layout, so keep this mapping in step
                // with them.
                switch (old_price.PriceRule.toUpperCase()) {
                    case "M":
                        spPriceRule.setSelection(2);
                        break;
                    case "E":
                        spPriceRule.setSelection(1);
                        break;
                    case "G":
                        spPriceRule.setSelection(3);
                        break;
                    default:
                        spPriceRule.setSelection(0);
                }
            } else {
                // A new price shows "New Price" and starts at spinner position 0; its defaults are
                // applied only when OK is pressed.
                sbAuditText.append("New Price");
                spPriceRule.setSelection(0);
            }
            txtMessage.setText(Utils.fromHtml(sbAuditText.toString()));
            // Each amount box opens the on-screen number keyboard with the box's hint and current
            // value. The callback array holds a result code at 0 ("0" means accepted), an error
            // message at 1 and the value at 2.
            txtIncl.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtIncl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> object) {
                            String success = Utils.Number_Map_String(object, 0);
                            String errMessage = Utils.Number_Map_String(object, 1);
                            String value = Utils.Number_Map_String(object, 2);
                            if (success.equalsIgnoreCase("0")) {
                                // For an existing price this is the same object as old_price, so
                                // the recalculation changes the record in place. For a new price a
                                // fresh object is made on every entry and discarded, so only the
                                // text boxes carry values to OK.
                                STKPrice PRC = old_price;
                                if (old_price == null) {
                                    PRC = new STKPrice();
                                }
                                SysCodeMaster selected = (SysCodeMaster) spPriceCode.getSelectedItem();
                                if (selected != null) {
                                    PRC.PRICECODE = selected.CODE;
                                }
                                // INCL is set and EXCL cleared so CalcPrice takes its first branch
                                // and derives EXCL from INCL. With VAT 15 and 115 typed, EXCL
                                // becomes 100 and, against an average cost of 80, markup 25 and GP
                                // 20.
                                PRC.INCL = Utils.String2Float(value);
                                PRC.EXCL = 0;
                                PRC = CalcPrice(PRC);
                                txtIncl.setText(Utils.formatDecimal(PRC.INCL));
                                txtExcl.setText(Utils.formatDecimal(PRC.EXCL));
                                txtGP.setText(Utils.formatDecimal(PRC.GP));
                                txtMUP.setText(Utils.formatDecimal(PRC.MUP));
                            } else {
                                curActivity.dlg.ErrorDialog(errMessage);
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
            // Same flow as the inclusive box, but starting from the exclusive amount.
            txtExcl.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtExcl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> object) {
                            String success = Utils.Number_Map_String(object, 0);
                            String errMessage = Utils.Number_Map_String(object, 1);
                            String value = Utils.Number_Map_String(object, 2);
                            if (success.equalsIgnoreCase("0")) {
                                STKPrice PRC = old_price;
                                if (old_price == null) {
                                    PRC = new STKPrice();
                                }
                                SysCodeMaster selected = (SysCodeMaster) spPriceCode.getSelectedItem();
                                if (selected != null) {
                                    PRC.PRICECODE = selected.CODE;
                                }
                                // INCL is cleared so CalcPrice builds INCL from EXCL, rounds it,
                                // then derives EXCL again from the rounded INCL. With VAT 15 and
                                // 100 typed, INCL is 115 and EXCL stays 100 if the rounding policy
                                // leaves 115 alone.
                                PRC.INCL = 0;
                                PRC.EXCL = Utils.String2Float(value);
                                PRC = CalcPrice(PRC);
                                txtIncl.setText(Utils.formatDecimal(PRC.INCL));
                                txtExcl.setText(Utils.formatDecimal(PRC.EXCL));
                                txtGP.setText(Utils.formatDecimal(PRC.GP));
                                txtMUP.setText(Utils.formatDecimal(PRC.MUP));
                            } else {
                                curActivity.dlg.ErrorDialog(errMessage);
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
            // The default markup is stored as typed; unlike the amount boxes it does not trigger a
            // recalculation.
            txtDEFMUP.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtDEFMUP.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtDEFMUP.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> object) {
                            String success = Utils.Number_Map_String(object, 0);
                            String errMessage = Utils.Number_Map_String(object, 1);
                            String value = Utils.Number_Map_String(object, 2);
                            if (success.equalsIgnoreCase("0")) {
                                txtDEFMUP.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(errMessage);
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
            // The default GP box works like the default markup box: no recalculation, only the
            // text changes.
            txtDEFGP.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtDEFGP.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtDEFGP.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> object) {
                            String success = Utils.Number_Map_String(object, 0);
                            String errMessage = Utils.Number_Map_String(object, 1);
                            String value = Utils.Number_Map_String(object, 2);
                            if (success.equalsIgnoreCase("0")) {
                                txtDEFGP.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(errMessage);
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
            // Builds the price from the dialog, recalculates it, saves it, writes an audit row and
            // queues a trigger; on failure shows an error and leaves the dialog open.
            btnOK.setOnClickListener(v -> {
                try {
                    STKPrice NEW_PRC = old_price;
                    if (NEW_PRC == null) {
                        NEW_PRC = new STKPrice();
                    }
                    SysCodeMaster selected = (SysCodeMaster) spPriceCode.getSelectedItem();
                    if (selected != null) {
                        NEW_PRC.PRICECODE = selected.CODE;
                        NEW_PRC.DESCRIPTION = selected.DESCRIPTION;
                    }
                    // A new price first takes rule, rounding, markup and GP from STK_Param entries
                    // 193 to 196; markup and GP are overwritten by the boxes a few lines below,
                    // while rule and rounding stay unless the spinner gives a rule.
                    if (old_price == null) {
                        NEW_PRC.PriceRule = Utils.Number_Map_String(GENESIS.STK_Param, 193);
                        NEW_PRC.Rounding = Utils.Number_Map_String(GENESIS.STK_Param, 194);
                        NEW_PRC.DEFAULTMUP = NEW_PRC.MUP = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param, 195));
                        NEW_PRC.DEFAULTGP = NEW_PRC.GP = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param, 196));
                    }
                    // Company, branch, stock code and link code always come from the item shown,
                    // even when editing an existing record.
                    NEW_PRC.CO = STOCK.CO;
                    NEW_PRC.BRANCH = STOCK.BRANCH;
                    NEW_PRC.STOCKCODE = STOCK.STOCKCODE;
                    NEW_PRC.LINKCODE = STOCK.LINKCODE;

                    // The boxes override the record. Because CalcPrice prefers a positive INCL,
                    // the exclusive box only matters when the inclusive box is 0.
                    NEW_PRC.EXCL = Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                    NEW_PRC.INCL = Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                    NEW_PRC.GP = Utils.String2Float(Objects.requireNonNull(txtGP.getText()).toString());
                    NEW_PRC.MUP = Utils.String2Float(Objects.requireNonNull(txtMUP.getText()).toString());

                    NEW_PRC.DEFAULTGP = Utils.String2Float(Objects.requireNonNull(txtDEFGP.getText()).toString());
                    NEW_PRC.DEFAULTMUP = Utils.String2Float(Objects.requireNonNull(txtDEFMUP.getText()).toString());

                    // StripCode turns the spinner text into the rule code stored on the price.
                    if (spPriceRule.getSelectedItem() != null) {
                        NEW_PRC.PriceRule = Utils.StripCode(spPriceRule.getSelectedItem().toString());
                    }
                    // A price without a start date starts today, formatted with
                    // GENESIS.dateFormat.
                    if (NEW_PRC.FROMDATE.isEmpty()) {
                        NEW_PRC.FROMDATE = GENESIS.dateFormat.format(new Date());
                    }
                    // An empty rule or rounding falls back to the same stock parameters as a new
                    // price, so the saved record never has them blank.
                    if (NEW_PRC.PriceRule.isEmpty()) {
                        NEW_PRC.PriceRule = Utils.Number_Map_String(GENESIS.STK_Param, 193);
                    }
                    if (NEW_PRC.Rounding.isEmpty()) {
                        NEW_PRC.Rounding = Utils.Number_Map_String(GENESIS.STK_Param, 194);
                    }
                    // CalcPrice applies VAT, rounding and the rounding policy, then recomputes
                    // markup and GP against the cost selected by cost_parameter.
                    NEW_PRC = CalcPrice(NEW_PRC);
                    if (stockDB.updateSTKPrice(NEW_PRC)) {
                        // The audit row records the exclusive price before and after; oldExcl was
                        // captured before any keyboard entry could change the record in place, and
                        // it is 0 for a new price.
                        SysAudit audit = new SysAudit();
                        audit.CO = NEW_PRC.CO;
                        audit.BRANCH = NEW_PRC.BRANCH;
                        audit.ModCode = "STK";
                        audit.FormCode = "STKPRC";
                        audit.Account = NEW_PRC.PRICECODE;
                        audit.FieldName = "SELLPRICE";
                        audit.FieldDesc = "Price Rule [" + NEW_PRC.PriceRule + "] AUTO Update Price - " + NEW_PRC.PRICECODE;
                        audit.StockCode = NEW_PRC.STOCKCODE;
                        audit.LinkCode = NEW_PRC.LINKCODE;
                        audit.Description1 = STOCK.DESCRIPTION1;
                        audit.OldText = "Price Changes";
                        audit.NewText = "Prices Shown: Inclusive";
                        audit.OldValue = oldExcl;
                        audit.NewValue = NEW_PRC.EXCL;
                        myDB.createSysAudit(audit);
                        dialog_.dismiss();
                        // Queues an "STKPRICE" "UPDATE" trigger keyed by price, stock and link
                        // code, after the dialog is dismissed.
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKPRICE", "UPDATE", "", NEW_PRC.PRICECODE, NEW_PRC.STOCKCODE, NEW_PRC.LINKCODE, "", "", "");
                        RefreshPrices();
                        // Schedules one-off server work under a name built from the current app
                        // id, so the change is sent without waiting for the next regular run.
                        Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);//run sync once.
                    } else {
                        dlg.ErrorDialog("Whoops, Failed to save price");
                    }
                } catch (Exception ex) {
                    // Any exception shows its message and closes the dialog, dropping unsaved
                    // entries.
                    dlg.ErrorDialog(ex.getMessage());
                    dialog_.dismiss();
                }

            });
            title.setText(Utils.fromHtml("Edit Price:"));
            dlg.StatusView(false, "");
            dialog_.show();
        } else {
            dlg.ErrorDialog("You Don't Have Permission To Update Prices." + "\n" + "Access No: " + 72 + "\n" + "Module: " + "STK");
        }
    }

    /**
     * Fills in whichever of EXCL and INCL is missing, applies two-decimal rounding and the price's
     * rounding policy, then derives markup and GP from the cost chosen by cost_parameter. Returns
     * the same object it was given, or null if anything throws.
     */
    STKPrice CalcPrice(STKPrice P) {
        try {
            double cost = 0;
            // Cost is 0 unless cost_parameter is "L" or "A"; with a zero cost, markup and GP are
            // left as they were, and a markup or GP-based price comes out as 0.
            if (cost_parameter.equalsIgnoreCase("L")) {
                cost = STOCK.LastCostExcl;
            }
            if (cost_parameter.equalsIgnoreCase("A")) {
                cost = STOCK.AvgCostExcl;
            }
            // A positive INCL always wins and EXCL is derived from it, whatever EXCL held before:
            // 115 at 15% VAT gives 115 / 1.15 = 100, rounded to SELLDECIMAL places.
            if (P.INCL > 0) {
                //get ex price from inc
                P.EXCL = Utils.sg_RoundTo(P.INCL / ((VATRATE / 100) + 1), STOCK.SELLDECIMAL);
            }
            // EXCL is grossed up only when no INCL was given: 100 at 15% gives 115.
            if (P.EXCL > 0 && P.INCL == 0) {
                P.INCL = Utils.sg_RoundTo(P.EXCL * ((VATRATE / 100) + 1), STOCK.SELLDECIMAL);
            }
            // With no amounts, the markup sets the price: cost 80 and markup 25 give EXCL 80 × 125
            // / 100 = 100, rounded to two places before VAT, then INCL 100 + 15 = 115.
            if (P.EXCL == 0 && P.INCL == 0 && P.MUP > 0) {
                P.EXCL = cost * ((P.MUP + 100) / 100);
                P.EXCL = Utils.sg_RoundTo(P.EXCL, 2);//round before vat
                P.INCL = (P.EXCL) + Utils.sg_RoundTo(P.EXCL * (VATRATE / 100), STOCK.SELLDECIMAL);
            }
            // GP is used only when markup is also 0: cost 80 and GP 20 give EXCL 80 / 80 × 100 =
            // 100.
            if (P.EXCL == 0 && P.INCL == 0 && P.MUP == 0 && P.GP > 0) {
                P.EXCL = (cost / (100 - P.GP)) * 100;
                P.EXCL = Utils.sg_RoundTo(P.EXCL, 2);//round before vat
                P.INCL = (P.EXCL) + Utils.sg_RoundTo(P.EXCL * (VATRATE / 100), STOCK.SELLDECIMAL);
            }

            // INCL is rounded to two places before the policy so the policy always starts from a
            // cent value.
            P.INCL = Utils.sg_RoundTo(P.INCL, 2);//round to 2 decimals before applying the rounding policy
            P.INCL = Utils.sld_Price_Rounding(P.INCL, P.Rounding);//round price depending on rounding policy
            // EXCL is rebuilt from the final INCL, so the exclusive price always matches the
            // rounded inclusive price.
            P.EXCL = Utils.sg_RoundTo(P.INCL / ((VATRATE / 100) + 1), STOCK.SELLDECIMAL);
            // Markup and GP are recomputed from the margin over cost: EXCL 100 and cost 80 give a
            // margin of 20, markup 20 / 80 = 25% and GP 20 / 100 = 20%.
            double diff = (P.EXCL - cost);
            // Markup needs a positive cost to divide by, and is kept unchanged when the price
            // equals the cost.
            if (cost > 0) {
                if (diff != 0) {
                    P.MUP = Utils.sg_RoundTo((diff / cost) * 100, STOCK.SELLDECIMAL);
                }
            }
            // GP divides by EXCL, so it is computed only for a positive price; a zero margin keeps
            // the earlier GP.
            if (diff != 0) {
                if (P.EXCL > 0) {
                    P.GP = Utils.sg_RoundTo((diff / P.EXCL) * 100, STOCK.SELLDECIMAL);
                }
            }
            return P;
        } catch (Exception ex) {

            // Null tells the caller the calculation failed; the callers in this class use the
            // result directly.
            return null;
        }
    }

    /**
     * Opens the transactions screen for this item through launchActivity, so its status code
     * reaches the result callback.
     */
    void ViewSTKTxan() {
        CloseActions();
        Intent intent = new Intent(curActivity, STKTransactionsActivity.class);
        intent.putExtra("STKMASTER", STOCK);
        launchActivity.launch(intent);
    }

    /**
     * Opens the split codes screen; its result is handled the same way as the transactions screen.
     */
    void ViewSTKSplits() {
        CloseActions();
        Intent intent = new Intent(curActivity, SplitCodesActivity.class);
        intent.putExtra("STKMASTER", STOCK);
        launchActivity.launch(intent);

    }

    ///IMPORT RECORD
    void actImportRecord() {
        // Imports this item's rows from the server into the local tables, one table after another:
        // master, prices, sizes, kits, barcodes, alternative codes, transactions and today's daily
        // stats. Each table is counted first and then fetched in pages of 1000. Runs on an I/O
        // thread and ends in a success or error dialog.
        this.CloseActions();
        try {
            // The status view stays up while the import runs; the page loops below update its
            // text.
            curActivity.dlg.StatusView(true,"Please wait...");
            // Everything inside runs on an I/O thread; errors are collected into errMsg and
            // reported once at the end instead of stopping the import.
            Observable<SparseArray<String>> observableRESP= Observable.fromCallable(() -> {
                SparseArray<String> SA=new SparseArray<>();
                try {
                    // An unregistered app has no profile, so there is no company or branch to
                    // import for.
                    if (GENESIS.CurrentProfile==null) {
                        SA.put(0,"E-0006"); SA.put(1,"Sorry, App is Not Registered!");
                        return SA;
                    }
                    // The license skip flag is forced to "Y" for the duration of the queries and
                    // restored from oldLic at the end.
                    String oldLic=GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP="Y";
                    String MCO=GENESIS.CurrentProfile.CO.toUpperCase();
                    String MBranch=GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    // Transactions older than this many days are summarised rather than copied.
                    // The setting is read as an integer and anything of 2 or less becomes 3, so 0
                    // gives a start date three days ago and 7 gives one seven days ago.
                    int Period=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,250));
                    if (Period<=2) Period=3;
                    Date StartDate = Utils.IncrementDay(new Date(),Period*-1);
                    StringBuilder errMsg=new StringBuilder();
                    StringBuilder response=new StringBuilder();
                    // No network returns at once with E-0006, before any table is touched.
                    if (!Utils.isNetworkConnected(curActivity)) {
                        SA.put(0,"E-0006"); SA.put(1,"Sorry, No Network Connection Found!");
                        return SA;
                    }
                    JsonObject responseJson=null;
                    JsonObject ResJson=null;
                    // Only active master rows ("A") for this stock code are copied.
                    String whereSQL=" WHERE ISNULL([STATUS],'')='A' AND [STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+" ";
                    ///Stock Master
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        // The company and branch filter is added only when both are known;
                        // otherwise rows from every company and branch with this code match.
                        whereSQL+=" AND [CO]="+Utils.QuotedStr(MCO)+" AND [BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    ArrayList<STKMaster> stockMasters;
                    // Counting first tells the loop how many pages to fetch.
                    String sqlCOUNT="SELECT COUNT([RecID]) AS 'TOT' "+
                            "  FROM [STKMaster] WITH(NOLOCK)"+whereSQL;
                    responseJson=  GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    // TOT is shared by all the counts below and is overwritten only when a count
                    // returns a row.
                    double TOT=0,PageSize=1000,PageCount=0;
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    // Pages are TOT / 1000 rounded up: 2500 rows give 2.5, so three pages at
                    // offsets 0, 1000 and 2000; 0 rows run no page.
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        // StatusView is called from this I/O thread to show page progress such as
                        // "Stocks[2/3]*1000".
                        dlg.StatusView(true,"Importing <strong>Stocks["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        // Each page orders by RECID with OFFSET and FETCH NEXT so consecutive
                        // pages do not overlap.
                        sqlCOUNT="SELECT [CO], [BRANCH], [STOCKTYPE], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [VATCODE], [DEPTCODE], [SUBDEPT], [CATEGORY1], [CATEGORY2], [CATEGORY3], [CATEGORY4], [SUPPLIER], [SUPPCODE], [BARCODE], [VARIANT], [UNITS], [SINGLES], [PACKCASE], [CASEPALL], [WEIGHT], [BINLOCATION], [ITEMLENGTH], [ITEMBREADTH], [ITEMHEIGHT], [SERIALTRACK], [LINKEDSERIAL], [KITFUNCTION], [NEGATIVEQTY], [PURCHASEITEM], [SALEITEM], [INVENTORYITEM], [PRINTLABEL], [MISCGP], [QTYDECIMAL], [COSTDECIMAL], [SELLDECIMAL], [SCTEMPLATE], [LENGTHCOLOR], [LENGTHSIZE], [DESCRIPTIONS], [FOOD], [KVI], [DIVERTCODE], [SCALETYPE], [STATUS], [WTCASESTART], [WTCASELENGTH], [WTCASEFACTOR], [LASTCOSTEXCL], [LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [COSTCODE], [TILEITEM], [TILEBATCHTRACK], [TILESIZE], [TILEGRADE], [SQMBOX], [PROPERTY01], [PROPERTY02], [PROPERTY03], [PROPERTY04], [PROPERTY05], [PROPERTY06], [PROPERTY07], [PROPERTY08], [PROPERTY09], [PROPERTY10], [PROMFDATE], [PROMTDATE], [PROMFTIME], [PROMTTIME], [PROMMAXQTY], [PROMQTYSOLD], [PROMMCUST], [PROMPERM], [SUGSELL], [MINQTY], [MAXQTY], [REORDERTYPE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CREATEDATE], [CREATETIME], [CREATEUSER], [CREATEMACID], [CUSTOMSGROUP], [CUSTOMSRATE], [DEFAULTWH], [FOREIGNBUYCOST], [FOREIGNCCY], [MANUFACTURER], [LASTCOUNTEDDATE], [LASTSALEDATE], [LEADTIMEDAYS], [GLSALESACC], [GLEXPENSEACC], [PACKSIZE], [PURCARDPRTY], [AVERAGESTK], [COSTPLUSEXCL], [COSTPLUSINCL], [DCITEM], [TDSS], [SEASONCODE], [CHANGESELLING], [PURCARDRULE], [KITPRINT], [KITBUILDPER], [ITEMID], [FREQUENCY], [STOCKTAKEDATE], [ORDCASE], [SCALEITEM], [EXPRESS], [EXPRESSITEM], [IGNOREPALLET], [SELLBELOWCOST], [EXCLGRVDISC], [TEMPLATE], [VERSION], [BCADJFACTOR], [BCADJFROM], [BCADJTO], [BCPRICEINCR], [BASECOSTEXCL], [BASECOSTINCL], [BCADJFACTORPERC], [BCADJFACTORVAL], [DESCRIPTION3], [OUTSESNORD], [DEFAULTGP], [ALLOWRETURNS], [VIRTUALCARD], [KITCOSTDESC1], [KITCOSTDESC2], [KITCOSTDESC3], [KITCOST1], [KITCOST2], [KITCOST3], [KITWASTEPERC], [BINLOCMAX], [BINLOCRATE], [REPORTINGITEM], [SALEGROUP], [LASTRECVSUPP], [AVGSALESQTY], [SCALEPRICE], [KITWEIGHTTOL], [GLPOSTGROUP], [ONLINERANGE], [FABRICITEM], [WEIGHTEDITEM], [BESTBEFORECODE], [PALLETITEM], [SPLITCODEITEM], [TAREWEIGHT], [LOYALTYPNTS], [KITCOSTFACTOR], [SELLBYDAYS], [UNIPIN], [DISPATCHITEM], [DISPATCHWH], [SHELFLIFEDAYS], [LISTCOSTEXCL], [LISTCOSTINCL], [CUSTOMVATRATE], [NOTES], [SIZEITEM], [OEMNUMBER], [WOOID], [ONLINEURL], [AUTOPURORDER], [BOMITEM], [BEVERAGEITEM], [ALCOHOLVOLUME], [BRANDID], [CASINGTEMPLATE], [CONTAINERID], [COUNTRYOFORIGIN], [DEFAULTLANGUAGE], [BRIEFDESCRIPTION], [ISENABLED], [ISHIDDEN], [ISALCOHOLIC], [ISNARCOTIC], [FRIENDLYNAME], [PACKAGEID], [PALLETQUANTITY], [SUBBRANDID], [VARIABLEWEIGHT], [ISVARIANT], [INTEGRATIONFLAGS], [MISCCOSTINPUT], [MISCRESERVED], [FABRICGRAMSSQM], [FABRICWIDTH], [FABRICGRAMSMETER], [FABRICCOREWEIGHT] "+
                                ", [BRANDID] "+
                                "  FROM [STKMaster] WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY [RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        // A null response or one without a JSON array is skipped quietly; only a
                        // non-"0" CODE adds its MESSAGE to errMsg.
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockMasters=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        // Rows with an empty stock code are skipped; rows without
                                        // a company take the profile's company and branch.
                                        STKMaster stockMaster=JSONObjectConvert.JSON2STOCK(row_value);
                                        if (!stockMaster.STOCKCODE.isEmpty()) {
                                            if (stockMaster.CO.isEmpty()) {
                                                stockMaster.CO=MCO;
                                                stockMaster.BRANCH=MBranch;
                                            }
                                            // updateSTKMaster writes each row into the local
                                            // table.
                                            stockDB.updateSTKMaster(stockMaster);
                                        }
                                    }
                                    // The reported count is the page size returned, including any
                                    // rows skipped above.
                                    response.append("Stocks <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Master Prices
                    ArrayList<STKPrice> stockPrices;
                    // Child tables are limited to rows whose parent master exists and whose status
                    // is not "X", so prices for deleted items are left out.
                    whereSQL =" WHERE  T0.[STOCKCODE]="+Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKPrice] T0 WITH(NOLOCK)"+whereSQL;
                    // TOT keeps the previous count when this query yields no row
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    // Paging repeats the master table's rule using the count just read.
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Prices["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[PRICECODE], T0.[DESCRIPTION], T0.[FROMDATE], T0.[TODATE], T0.[EXCL], T0.[INCL], T0.[MUP], T0.[GP], T0.[DISCP], T0.[DISCV], T0.[MAXDISCP], T0.[MAXDISCV], T0.[MINGP], T0.[PRICERULE], T0.[ROUNDING], T0.[DEFAULTMUP], T0.[DEFAULTGP], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[VERSION], T0.[CCYEXCL], T0.[CCYINCL], T0.[CCYCODE], T0.[CCYRATEDATE], T0.[CCYRATE]  "+
                                " FROM [STKPrice] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockPrices=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        // Prices without a price code are skipped; others are
                                        // written with updateSTKPrice like an edit from the price
                                        // dialog.
                                        STKPrice stockPrice=JSONObjectConvert.JSON2STOCKPRICE(row_value);
                                        if (!stockPrice.PRICECODE.isEmpty()) {
                                            if (stockPrice.CO.isEmpty()) {
                                                stockPrice.CO=MCO;
                                                stockPrice.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKPrice(stockPrice);
                                        }
                                    }
                                    response.append("Stock Prices <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Master Sizes
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Sizes use the same parent-master condition and company filter as prices.
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKMstSizes] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Sizes["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SIZECODE], T0.[SEQ], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[SELLEXCL], T0.[SELLINCL]  "+
                                " FROM [STKMstSizes] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        // Size rows need a size code; missing company and branch
                                        // come from the profile.
                                        STKMstSize stockMstSize=JSONObjectConvert.JSON2STOCKSIZE(row_value);
                                        if (!stockMstSize.SIZECODE.isEmpty()) {
                                            if (stockMstSize.CO.isEmpty()) {
                                                stockMstSize.CO=MCO;
                                                stockMstSize.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKMstSizes(stockMstSize);
                                        }
                                    }
                                    response.append("Stock Sizes <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Master Kits
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Kit component rows follow the same filter, keyed on the kit's own stock
                    // code.
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKKitMaster] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Kit Master["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[Branch], T0.[StockCode], T0.[KitStockCode], T0.[KitLinkCode], T0.[KitQty], T0.[KitLinkQty], T0.[KitUnits], T0.[DTODate], T0.[DTOTime], T0.[DTOUser], T0.[DTOMacID], T0.[KitFixedCost], T0.[KitWaste], T0.[KitProdItem], T0.[KitPrintPrice], T0.[KitPriceExcl], T0.[KitPriceIncl]  "+
                                " FROM [STKKitMaster] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        // Kit rows are kept when the kit's stock code is set;
                                        // updateSTKKitMaster writes them.
                                        STKKitMaster kitMaster=JSONObjectConvert.JSON2KITMST(row_value);
                                        if (!kitMaster.STOCKCODE.isEmpty()) {
                                            if (kitMaster.CO.isEmpty()) {
                                                kitMaster.CO=MCO;
                                                kitMaster.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKKitMaster(kitMaster);
                                        }
                                    }
                                    response.append("Stock Kits <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Alt Barcodes
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Alternative barcodes use the same parent-master condition.
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    ArrayList<STKAltBarcode> stockAltBarcodes;
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKAltBarcodes] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Alternative Barcodes["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1]  "+
                                " FROM [STKAltBarcodes] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockAltBarcodes=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        // Rows without a barcode are skipped.
                                        STKAltBarcode stockAltBarcode=JSONObjectConvert.JSON2ALTBARCDOE(row_value);
                                        if (!stockAltBarcode.BARCODE.isEmpty()) {
                                            if (stockAltBarcode.CO.isEmpty()) {
                                                stockAltBarcode.CO=MCO;
                                                stockAltBarcode.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKAltBarcodes(stockAltBarcode);
                                        }
                                    }
                                    response.append("Alternative Barcodes <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Alt Codes
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Alternative stock codes use the same parent-master condition.
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    ArrayList<STKAltStockCode> stockAltStockCodes;
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKAltStockCodes] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Alternative Stock Codes["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE],T0.[ALTSTOCKCODE], T0.[ALTLINKCODE],T0.[DESCRIPTION1]  "+
                                " FROM [STKAltStockCodes] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockAltStockCodes=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        // Rows without an alternative code are skipped.
                                        STKAltStockCode stockAltStockCode=JSONObjectConvert.JSON2ALTCDOE(row_value);
                                        if (!stockAltStockCode.ALTCODE.isEmpty()) {
                                            if (stockAltStockCode.CO.isEmpty()) {
                                                stockAltStockCode.CO=MCO;
                                                stockAltStockCode.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKAltStockCodes(stockAltStockCode);
                                        }
                                    }
                                    response.append("Alternative Stock Codes<strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Stocktxns: recent lines plus one aggregated credit and debit line per warehouse for older ones
                    String cte_table=" WITH STOCK_TXAN AS ( ";
                    // The transaction query is a CTE named STOCK_TXAN that joins three selects
                    // with UNION ALL: recent lines copied as they are (LINE blank), and for older
                    // lines one CREDIT and one DEBIT summary row per warehouse.
                    String prevTxan="( SELECT   '' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[KITQTY], T0.[VERSION], T0.[UNITS], T0.[REBATEAVGEXCL], T0.[LINENO], T0.[CASES] ";
                    prevTxan+=" FROM [STKTxan] T0 WITH(NOLOCK) ";
                    whereSQL =cte_table+prevTxan;
                    // Recent lines must have a non-zero linked quantity, a warehouse, and an
                    // active parent master.
                    whereSQL+=" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND T0.[LINKQTY]<>0  AND T0.[WH] <> '' AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                    // Recent lines are those on or after StartDate; the summaries below take the
                    // lines before it, so every line falls on one side only.
                    String startDateCondition=" AND T0.[TranDate]>="+Utils.QuotedStr(GENESIS.dateFormat.format(StartDate))+" ";
                    whereSQL+=startDateCondition;
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    whereSQL+=") ";
                    whereSQL+="UNION ALL";
                    // The CREDIT summary sums quantities, averages amounts, keeps the latest dates
                    // and fills the other columns with fixed values so its columns line up with
                    // the first select.
                    prevTxan="(SELECT  'CREDIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'CREDIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], 'CREDIT' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'C' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD CREDIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES] ";
                    prevTxan+=" FROM [STKTxan] T0 WITH(NOLOCK) ";
                    prevTxan+=" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                    // Only credit lines with a warehouse dated before StartDate go into this
                    // summary.
                    prevTxan+=" AND T0.[DRCR]='C'  AND T0.[WH] <> '' AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(StartDate))+" ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        prevTxan+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    // Grouping by warehouse gives at most one CREDIT row per warehouse, and the
                    // HAVING clause drops groups whose linked quantities sum to 0.
                    prevTxan+=" GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                    prevTxan+=" HAVING  SUM(T0.[LINKQTY])<>0 ";
                    prevTxan+=") ";
                    whereSQL+=prevTxan;
                    whereSQL+="UNION ALL";
                    // The DEBIT summary mirrors the CREDIT one for lines marked "D".
                    prevTxan="(SELECT  'DEBIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'DEBIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], 'DEBIT' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'D' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD DEBIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO],  MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES]  ";
                    prevTxan+=" FROM [STKTxan] T0 WITH(NOLOCK) ";
                    prevTxan+=" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                    prevTxan+=" AND T0.[DRCR]='D'  AND T0.[WH] <> ''  AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(StartDate))+" ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        prevTxan+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    prevTxan+=" GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                    prevTxan+=" HAVING  SUM(T0.[LINKQTY])<>0 ";
                    prevTxan+=") ";
                    whereSQL+=prevTxan;
                    //End-Part
                    String endCTE_table=")";
                    // Closes the CTE; the count and page queries append their own SELECT from
                    // STOCK_TXAN after it.
                    whereSQL+=endCTE_table;
                    ArrayList<STKTxan> stockTxans;
                    // These CTE queries are sent with GetSQLResultJsonBody rather than
                    // GetSQLResultJson.
                    sqlCOUNT=whereSQL+" SELECT COUNT(1) AS 'TOT' "+
                            "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK)";
                    // TOT is reset to -1 so a failed count can be told apart from a real count of
                    // 0.
                    TOT=-1;
                    responseJson= GENESIS.connection.GetSQLResultJsonBody(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    // When the count fails, the local transactions are kept and no pages are
                    // fetched. When it succeeds, even with 0 rows, this item's local transactions
                    // for the company and branch are deleted first, so the import replaces them
                    // rather than adding to them.
                    if (TOT<0) {
                        errMsg.append("Failed To Count Stock Transactions.<br/>");
                        TOT=0;
                    } else {
                        //Delete Existing..
                        stockDB.deleteSTKTxans(MCO,MBranch,STOCK.STOCKCODE);
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Transactions["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        // Pages are ordered newest first by transaction date, then DTO date and
                        // time.
                        sqlCOUNT=whereSQL
                                +"SELECT Z0.[LINE], Z0.[CO], Z0.[BRANCH], Z0.[STOCKCODE], Z0.[LINKCODE], Z0.[TXTP], Z0.[TRANDATE], Z0.[AP], Z0.[DOCNO], Z0.[REFNO], Z0.[QTY], Z0.[LINKQTY], Z0.[PRICE], Z0.[AMOUNT], Z0.[DRCR], Z0.[TAXAMOUNT], Z0.[TAXRATE], Z0.[TAXINDICATOR], Z0.[LASTCOSTEXCL], Z0.[LASTCOSTINCL], Z0.[AVGCOSTEXCL], Z0.[AVGCOSTINCL], Z0.[ADJUSTMENT], Z0.[DETAILS], Z0.[ONHAND], Z0.[WH], Z0.[REBATEAMNT], Z0.[SUPERVISOR], Z0.[BATCHNO], Z0.[DTODATE], Z0.[DTOTIME], Z0.[DTOUSER], Z0.[DTOMACID], Z0.[KITQTY], Z0.[VERSION], Z0.[UNITS], Z0.[REBATEAVGEXCL], Z0.[LINENO], Z0.[CASES] "+
                                        "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK)"+
                                        ""+
                                        " ORDER BY Z0.[TRANDATE] DESC,Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC "+
                                        " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        // The full page query is written to the error log for every page.
                        Log.e("SQL",sqlCOUNT);
                        responseJson= GENESIS.connection.GetSQLResultJsonBody(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockTxans=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        // LINE is blank for copied lines and "CREDIT" or "DEBIT"
                                        // for summaries; it decides OldTxan below.
                                        String LINE=Utils.JSON_String(row_value,"LINE");
                                        STKTxan stockTxan=JSONObjectConvert.JSON2STOCKTXAN(row_value);
                                        // Lines without a stock code or warehouse are skipped.
                                        if (!stockTxan.STOCKCODE.isEmpty() && !stockTxan.WH.isEmpty()) {
                                            Log.e("RES",r+"|"+stockTxan.OldTxan+"|"+stockTxan.TXTP+"|"+stockTxan.TRANDATE+"|"+stockTxan.WH+"|"+stockTxan.LINKQTY);
                                            if (stockTxan.CO.isEmpty()) {
                                                stockTxan.CO=MCO;
                                                stockTxan.BRANCH=MBranch;
                                            }
                                            // aggregated CREDIT/DEBIT lines stand for older transactions
                                            stockTxan.OldTxan=LINE.isEmpty()?"N":"Y";
                                            // When the server gives no debit or credit marker,
                                            // POSCSH, POSASL and STKRTD become credits and STKGRV,
                                            // POSCSR and POSART debits; other types stay blank.
                                            if (stockTxan.DRCR.isEmpty()) {
                                                if (stockTxan.TXTP.equalsIgnoreCase("POSCSH") || stockTxan.TXTP.equalsIgnoreCase("POSASL") || stockTxan.TXTP.equalsIgnoreCase("STKRTD")) {
                                                    stockTxan.DRCR="C";
                                                } else {
                                                    if (stockTxan.TXTP.equalsIgnoreCase("STKGRV") || stockTxan.TXTP.equalsIgnoreCase("POSCSR") || stockTxan.TXTP.equalsIgnoreCase("POSART")) {
                                                        stockTxan.DRCR="D";
                                                    }
                                                }
                                            }
                                            // Each line, including summaries, is written with
                                            // updateSTKTxan.
                                            stockDB.updateSTKTxan(stockTxan);
                                        }
                                    }
                                    response.append("Stock Transactions <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //import Daily stats
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Daily stats are limited to the current period and to day numbers from today
                    // on, as formatted by APFormat and dayNoFormat.
                    whereSQL+=" AND T0.[Period]="+Utils.QuotedStr(GENESIS.APFormat.format(new Date()))+" ";
                    whereSQL+=" AND T0.[DayNo]>="+Utils.QuotedStr(GENESIS.dayNoFormat.format(new Date()))+" ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    ArrayList<STKDailyStats> stkDailyStatsS;
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKDailyStats] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJsonBody(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Daily Stats["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[RecID], T0.[CO], T0.[Branch], T0.[StockCode], T0.[LinkCode], T0.[Period], T0.[DayNo], T0.[SaleQty], T0.[SaleCostex], T0.[SaleExcl], T0.[RebateExcl], T0.[LinkQty], T0.[Onhand], T0.[GrvQty], T0.[GrvLinkQty], T0.[GrvTotalExcl], T0.[GrvRebAmnt], T0.[ReturnQty], T0.[ReturnCostex], T0.[ReturnExcl], T0.[PromoQty], T0.[PromoLinkQty], T0.[PromoCost], T0.[PromoSale], T0.[InterQty], T0.[InterLinkQty], T0.[InterCost], T0.[InterSale], T0.[Units]  "+
                                " FROM [STKDailyStats] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJsonBody(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stkDailyStatsS=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        STKDailyStats stkDailyStats=JSONObjectConvert.JSON2DAILYSTATS(row_value);
                                        if (!stkDailyStats.StockCode.isEmpty()) {
                                            if (stkDailyStats.CO.isEmpty()) {
                                                stkDailyStats.CO=MCO;
                                                stkDailyStats.Branch=MBranch;
                                            }
                                            stockDB.updateSTKDailyStats(stkDailyStats,false);
                                        }
                                    }
                                    response.append("Stock Daily Stats <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    // The license skip flag is put back only after every table has been tried.
                    GENESIS.API_LICENSE_SKIP=oldLic;
                    // With no errors the result is "0" with the per-table counts, or a "nothing
                    // found" note when no table returned a page. Any collected error makes the
                    // code "X" with the messages, even if other tables imported.
                    if (errMsg.toString().isEmpty()) {
                        SA.put(0,"0");
                        if (response.toString().isEmpty()) {
                            SA.put(1,"Done, nothing Found To Imported");
                        } else {
                            SA.put(1,response.toString());
                        }
                    } else {
                        SA.put(0,"X");
                        SA.put(1,errMsg.toString());
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // An exception anywhere returns E-0006 with its message; tables already
                    // written stay written.
                    SA.put(0,"E-0006"); SA.put(1,ex.getMessage()); SA.put(2,"");
                }
                return SA;
            });
            // The result is handled on the main thread, where the status view is cleared first.
            observableRESP.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(SparseArray<String> SA) {
                    try {
                        curActivity.dlg.StatusView(false,"");
                        String RESP_CODE=Utils.Number_Map_String(SA,0);
                        String MSG=Utils.Number_Map_String(SA,1);
                        // An empty code is treated as an error.
                        if (RESP_CODE.isEmpty()) {curActivity.dlg.ErrorDialog(MSG); return;}
                        if (RESP_CODE.equalsIgnoreCase("0")) {
                            // After a successful import the page is reloaded through SetupPage
                            // once the success dialog closes, or if it reports an error.
                            curActivity.dlg.SuccessDialog(MSG, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    SetupPage();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    SetupPage();
                                }
                            });
                        } else curActivity.dlg.ErrorDialog(MSG);
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }
                @Override
                public void onError(Throwable ERROR) {
                    curActivity.dlg.ErrorDialog(ERROR.getMessage());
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
     * Asks for an alternative barcode and saves it for the item. The keyboard's accept both fills
     * the box and presses submit, so entering a code saves it at once.
     */
    void actNewAltBarcode() {
        CloseActions();
        if (dialog_ == null) dialog_ = new GenesisDialog(curActivity, Gravity.CENTER);
        StringBuilder sb = new StringBuilder();
        // The message line shows the item's description in bold.
        sb.append("<b>").append(STOCK.DESCRIPTION1).append("</b><br>");

        // The same barcode layout serves the alternative stock code dialog; only the title and
        // save target differ.
        dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_change_barcode);
        TextView title = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtCode = (TextInputEditText) dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtCode);
        TextView edLine1 = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.message);
        ImageButton btnClose = (ImageButton) dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        edLine1.setText(Utils.fromHtml(sb.toString()));
        Button btnSubmit = (Button) dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);
        edLine1.setText(Utils.fromHtml(sb.toString()));
        // Tapping the code box opens the full on-screen keyboard; a non-"0" result shows its
        // message and saves nothing.
        txtCode.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String RespCode = Utils.Number_Map_String(result, 0);
                        String RespMess = Utils.Number_Map_String(result, 1);
                        String TXCode = Utils.Number_Map_String(result, 2);
                        if (RespCode.equalsIgnoreCase("0")) {
                            txtCode.setText(TXCode);
                            btnSubmit.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(RespMess);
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
        // Builds the barcode row from the typed text and the item's company, branch, stock code,
        // link code and description.
        btnSubmit.setOnClickListener(view -> {
            try {
                STKAltBarcode altBarcode = new STKAltBarcode();
                altBarcode.CO = STOCK.CO;
                altBarcode.BRANCH = STOCK.BRANCH;
                altBarcode.BARCODE = Objects.requireNonNull(txtCode.getText()).toString();
                altBarcode.STOCKCODE = STOCK.STOCKCODE;
                altBarcode.LINKCODE = STOCK.LINKCODE;
                altBarcode.DESCRIPTION1 = STOCK.DESCRIPTION1;
                // On success the dialog closes, an "STKALTBAR" "UPDATE" trigger is queued and the
                // barcode list reloads; on failure the dialog stays open.
                boolean isSaved = stockDB.updateSTKAltBarcodes(altBarcode);
                if (isSaved) {
                    dialog_.dismiss();
                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKALTBAR", "UPDATE", "", altBarcode.BARCODE, altBarcode.STOCKCODE, altBarcode.LINKCODE, "", "", "");
                    RefreshBarcodes();
                } else {
                    dlg.ErrorDialog("Whoops, Failed to save barcode");
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }
        });
        title.setText(Utils.fromHtml("New Barcode:"));
        dlg.StatusView(false, "");
        dialog_.show();
    }

    /**
     * Same flow as actNewAltBarcode, but the code is saved as an alternative stock code with an
     * "STKALTCODE" trigger and the alternative code list reloads.
     */
    void actNewAltStockCode() {
        CloseActions();
        if (dialog_ == null) dialog_ = new GenesisDialog(curActivity, Gravity.CENTER);
        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append(STOCK.DESCRIPTION1).append("</b><br>");

        dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_change_barcode);
        TextView title = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtCode = (TextInputEditText) dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtCode);
        TextView edLine1 = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.message);
        ImageButton btnClose = (ImageButton) dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        edLine1.setText(Utils.fromHtml(sb.toString()));

        Button btnSubmit = (Button) dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);
        txtCode.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String RespCode = Utils.Number_Map_String(result, 0);
                        String RespMess = Utils.Number_Map_String(result, 1);
                        String TXCode = Utils.Number_Map_String(result, 2);
                        if (RespCode.equalsIgnoreCase("0")) {
                            txtCode.setText(TXCode);
                            btnSubmit.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(RespMess);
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
        edLine1.setText(Utils.fromHtml(sb.toString()));
        btnSubmit.setOnClickListener(view -> {
            try {
                STKAltStockCode altCode = new STKAltStockCode();
                altCode.CO = STOCK.CO;
                altCode.BRANCH = STOCK.BRANCH;
                // The typed text becomes ALTCODE; the item's own codes become STOCKCODE and
                // LINKCODE.
                altCode.ALTCODE = Objects.requireNonNull(txtCode.getText()).toString();
                altCode.STOCKCODE = STOCK.STOCKCODE;
                altCode.LINKCODE = STOCK.LINKCODE;
                altCode.DESCRIPTION1 = STOCK.DESCRIPTION1;
                boolean isSaved = stockDB.updateSTKAltStockCodes(altCode);
                if (isSaved) {
                    dialog_.dismiss();
                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKALTCODE", "UPDATE", "", altCode.ALTCODE, altCode.STOCKCODE, altCode.LINKCODE, "", "", "");
                    RefreshAltCodes();
                } else {
                    dlg.ErrorDialog("Whoops, Failed to save alternative code");
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }
        });
        title.setText(Utils.fromHtml("New Alternative Code:"));
        dlg.StatusView(false, "");
        dialog_.show();
    }

    /**
     * Lets the user overwrite the buy, last or supplier list cost, inclusive and exclusive, and
     * saves the whole item. Reuses the price layout with the price code label changed to "Cost
     * Type".
     */
    void actChangeCost() {
        CloseActions();
        if (dialog_ == null) dialog_ = new GenesisDialog(curActivity, Gravity.CENTER);
        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append(STOCK.DESCRIPTION1).append("</b><br>");

        dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_change_price);
        TextView title = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtIncl = (TextInputEditText) dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtIncl);
        TextInputEditText txtExcl = (TextInputEditText) dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtExcl);
        Spinner spPriceCode = (Spinner) dialog_.findViewById(za.co.melsania.standalonetill.R.id.spPriceCode);
        TextView edLine1 = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.message);
        TextView lblPriceCode = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.lblPriceCode);
        // The markup, GP and rule rows stay as the layout defines them, since this method does not
        // make them visible.
        lblPriceCode.setText("Cost Type");

        ImageButton btnClose = (ImageButton) dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        edLine1.setText(Utils.fromHtml(sb.toString()));

        Button button = (Button) dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);
        edLine1.setText(Utils.fromHtml(sb.toString()));

        // The first character of each label, taken by StripCode, is the code the switches below
        // compare: B, C or S.
        final String[] arrayCosts = {"B - BUY COST", "C - LAST COST", "S - SUPPLIER LIST COST"};
        ArrayAdapter<String> priceCodeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayCosts);
        priceCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPriceCode.setAdapter(priceCodeAdapter);
        // Choosing a cost type loads that type's current amounts from the item, so the boxes
        // always start from stored values.
        spPriceCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String label = arrayCosts[position];
                if (label != null) {
                    String SELCODE = Utils.StripCode(label);
                    switch (SELCODE) {
                        case "B":
                            txtIncl.setText(Utils.formatDecimal(STOCK.BuyCostIncl));
                            txtExcl.setText(Utils.formatDecimal(STOCK.BuyCostExcl));
                            break;
                        case "C":
                            txtIncl.setText(Utils.formatDecimal(STOCK.LastCostIncl));
                            txtExcl.setText(Utils.formatDecimal(STOCK.LastCostExcl));
                            break;
                        case "S":
                            txtIncl.setText(Utils.formatDecimal(STOCK.ListCostIncl));
                            txtExcl.setText(Utils.formatDecimal(STOCK.ListCostExcl));
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        txtIncl.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtIncl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String RespCode = Utils.Number_Map_String(result, 0);
                        String RespMess = Utils.Number_Map_String(result, 1);
                        String TXCode = Utils.Number_Map_String(result, 2);
                        if (RespCode.equalsIgnoreCase("0")) {
                            // When the VAT rate is 0 and the item's VAT code is not "Z", the entry
                            // is dropped and neither box changes; otherwise the other amount is
                            // derived with the VAT rate.
                            if (VATRATE == 0.0 && !STOCK.VATCODE.equalsIgnoreCase("Z")) return;
                            double Incl = Utils.String2Float(TXCode);
                            double Excl = Utils.CalculateExcl(Incl, VATRATE);
                            txtIncl.setText(Utils.formatDecimal(Incl));
                            txtExcl.setText(Utils.formatDecimal(Excl));
                        } else {
                            curActivity.dlg.ErrorDialog(RespMess);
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
        txtExcl.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtExcl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String RespCode = Utils.Number_Map_String(result, 0);
                        String RespMess = Utils.Number_Map_String(result, 1);
                        String TXCode = Utils.Number_Map_String(result, 2);
                        if (RespCode.equalsIgnoreCase("0")) {
                            if (VATRATE == 0.0 && !STOCK.VATCODE.equalsIgnoreCase("Z")) return;
                            double Excl = Utils.String2Float(TXCode);
                            double Incl = Utils.CalculateIncl(Excl, VATRATE);
                            txtExcl.setText(Utils.formatDecimal(Excl));
                            txtIncl.setText(Utils.formatDecimal(Incl));
                        } else {
                            curActivity.dlg.ErrorDialog(RespMess);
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
        button.setOnClickListener(view -> {
            try {
                // The selected label decides which pair of item fields receives the two box
                // values; both are written exactly as shown, with no recalculation.
                String selCode = (String) spPriceCode.getSelectedItem();
                if (selCode != null) {
                    double INCL1 = Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                    double EXCL1 = Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                    switch (Utils.StripCode(selCode)) {
                        case "B":
                            STOCK.BuyCostExcl = EXCL1;
                            STOCK.BuyCostIncl = INCL1;
                            break;
                        case "C":
                            STOCK.LastCostExcl = EXCL1;
                            STOCK.LastCostIncl = INCL1;
                            break;
                        case "S":
                            STOCK.ListCostExcl = EXCL1;
                            STOCK.ListCostIncl = INCL1;
                            break;
                    }
                    // The whole item is written back, so any other unsaved change to STOCK is
                    // saved too.
                    boolean isDone = stockDB.updateSTKMaster(STOCK);
                    if (isDone) {
                        // Queues an "STKMST" "UPDATE" trigger carrying the description, default
                        // inclusive price and last inclusive cost, then redraws the price panel.
                        myDB.createAppTrigger(STOCK.CO, STOCK.BRANCH, "STKMST", "UPDATE", "STKMST", "", STOCK.STOCKCODE, STOCK.LINKCODE, STOCK.DESCRIPTION1, String.valueOf(STOCK.DEFAULT_INCL), String.valueOf(STOCK.LastCostIncl));
                        dialog_.dismiss();
                        RefreshPrices();
                    } else {
                        dlg.ErrorDialog("Whoops, Failed to save cost");
                    }
                    dialog_.dismiss();
                } else dlg.ErrorDialog("Please Select Valid Cost Type");
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }
        });
        title.setText(Utils.fromHtml("Change Cost:"));
        dlg.StatusView(false, "");
        dialog_.show();
    }

    // Writes the PFI files for a chosen price to the Samba share, or asks for the share settings first.
    void actExtractPFIFile(){
        // Reads the shared-folder settings: host from entry 60, username 61, password 62, domain
        // 63 and share name 64 of the system settings, each defaulting to empty.
        CloseActions();
        String host = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 60),"");
        String username = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 61),"");
        String password = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 62),"");
        String domain = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 63),"");
        String shareName = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 64),"");

        // Without a host or share name the setup dialog opens instead; after a successful test
        // this method calls itself again and, with the settings reloaded, goes on to the price
        // picker.
        if(host.isEmpty() || shareName.isEmpty()) {
            if (dialog_ == null)
                dialog_ = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_.setContentView(R.layout.dialog_samba_setup);
            TextView textView1 = dialog_.findViewById(R.id.title);
            TextInputEditText txtHost = dialog_.findViewById(R.id.txtHost);
            TextInputEditText txtShareName = dialog_.findViewById(R.id.txtShareName);
            TextInputEditText txtUsername = dialog_.findViewById(R.id.txtUsername);
            TextInputEditText txtPassword = dialog_.findViewById(R.id.txtPassword);
            TextInputEditText txtDomain = dialog_.findViewById(R.id.txtDomain);
            TextView textView = dialog_.findViewById(R.id.message);
            ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog_.dismiss());
            textView.setText(Utils.fromHtml("Setup PFI Network Folder:"));
            Button btnAddItem = dialog_.findViewById(R.id.button);
            txtHost.setText(host);
            txtShareName.setText(shareName);
            txtUsername.setText(username);
            txtPassword.setText(password);
            txtDomain.setText(domain);
            // The typed values are read on the main thread before the background test starts.
            btnAddItem.setOnClickListener(v -> {
                try {

                    String txtHostValue = Objects.requireNonNull(txtHost.getText()).toString();
                    String txtUsernameValue = Objects.requireNonNull(txtUsername.getText()).toString();
                    String txtPasswordValue = Objects.requireNonNull(txtPassword.getText()).toString();
                    String txtDomainValue = Objects.requireNonNull(txtDomain.getText()).toString();
                    String txtShareNameValue = Objects.requireNonNull(txtShareName.getText()).toString();

                    dlg.StatusView(true, "Testing Connections..");
                    // The connection is opened and closed on an I/O thread as a test; the settings
                    // are saved only if that succeeds.
                    Observable.fromCallable(() -> {
                        SparseArray<String> results = new SparseArray<>();
                        try {
                            //Test the connection
                            Samba2FileSystem test = new Samba2FileSystem(txtHostValue,txtDomainValue,txtUsernameValue,txtPasswordValue,txtShareNameValue);
                            test.open();
                            test.close();
                            //Save
                            myDB.updateAppParam("SYS", "SYS",60, txtHostValue);
                            myDB.updateAppParam("SYS", "SYS",61, txtUsernameValue);
                            myDB.updateAppParam("SYS", "SYS",62, txtPasswordValue);
                            myDB.updateAppParam("SYS", "SYS",63, txtDomainValue);
                            myDB.updateAppParam("SYS", "SYS",64, txtShareNameValue);
                            //reload Settings into memory:
                            GENESIS.ini(curActivity,GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
                            //Done:
                            results.put(0, "0");
                            // GENESIS.ini has already reloaded the settings, so the recursive call
                            // below sees the new host and share.
                            results.put(1, "Ready For " + txtHostValue + "/" + txtShareNameValue);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            results.put(0, "E-0006");
                            results.put(1, e.getMessage());
                        }
                        return results;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }
                                @Override
                                public void onNext(SparseArray<String> result) {
                                    dlg.StatusView(false, "");
                                    try {
                                        String code= Utils.Number_Map_String(result, 0);
                                        String message= Utils.Number_Map_String(result, 1);
                                        if (code.equalsIgnoreCase("0")) {
                                            dialog_.dismiss();
                                            // The setup dialog closes before the recursive call,
                                            // which then shows the price list.
                                            actExtractPFIFile();
                                        }else
                                            dlg.ErrorDialog(message);
                                    } catch (Exception e) {
                                        dlg.ErrorDialog(e.getMessage());
                                    }
                                }
                                @Override
                                public void onError(Throwable e) {
                                    dlg.ErrorDialog(e.getMessage());
                                }
                                @Override
                                public void onComplete() {
                                }
                            });
                }catch (Exception ex)
                {
                    dlg.ErrorDialog(ex.getMessage());
                    dialog_.dismiss();
                }
            });
            textView1.setText(Utils.fromHtml("PFI Folder:"));
            dlg.StatusView(false, "");
            dialog_.show();
        }else {
            // Files are built in the app's private "genesis_logs" folder before being copied to
            // the share.
            String dest_path = curActivity.getDir("genesis_logs", Context.MODE_PRIVATE).getAbsolutePath();
            Utils.check_dir(dest_path, true);

            // A separate dialog is used here so the shared dialog_ is left free.
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_list);
            TextView textView1 = dialog.findViewById(R.id.title);
            ListView list = dialog.findViewById(R.id.lstResults);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());
            // The picker shows the prices last loaded by RefreshPrices; the button index selects
            // from that same list.
            StkPriceAdapter adapter = new StkPriceAdapter(curActivity, prices);
            list.setAdapter(adapter);
            // Choosing a price builds the I1 and M1 files on an I/O thread and copies them to the
            // share.
            adapter.setOnBtnClickListener((v, position) -> {
                try {
                    STKPrice selectedItem = prices.get(position);
                    if (selectedItem != null) {
                        Date d = new Date();
                        String mFileName;
                        String iFileName;
                        String rFileName;
                        // All three file names share one token derived from the current time, so
                        // the M1 file's I1 and R1 names match.
                        String time = Utils.FullSizeString(String.valueOf(Utils.getTimeInSeconds(GENESIS.timeFormat.format(d))), "0", 6);
                        mFileName = "PS" + time + ".M1";
                        iFileName = "PS" + time + ".I1";
                        rFileName = "PS" + time + ".R1";
                        // StatusView covers the screen until the background work reports back.
                        dlg.StatusView(true, "Please Wait...");
                        Observable.fromCallable(() -> {
                            SparseArray<String> results = new SparseArray<>();
                            try {
                                // publishStatus updates the status text from the I/O thread at
                                // each stage.
                                dlg.publishStatus("Getting Onhand...");
                                //Get Balance From Host
                                String m_SQL = "SELECT  SUM(Onhand) AS Onhand,  SUM(PurOrder) AS PurOrder,  SUM(SalesOrder) AS SalesOrder,  SUM(Dispatch) AS Dispatch, "+
                                        " SUM(Laybye) AS Laybye ";
                                m_SQL += " FROM STKBalance WITH (NOLOCK) ";
                                m_SQL += " WHERE CO = '" + sqlText(STOCK.CO) + "' ";
                                m_SQL += " AND Branch = '" + sqlText(STOCK.BRANCH) + "' ";
                                m_SQL += " AND StockCode = '" + sqlText(STOCK.STOCKCODE) + "'";
                                // On-hand quantity is read from the host, not the local balance
                                // table, summed over warehouses for the item's company, branch and
                                // stock code.
                                JSONObject result = GENESIS.connection.GetSQLResult(m_SQL, session.USERCODE);
                                double stkBal = 0;
                                if (result != null && result.getString("CODE").equalsIgnoreCase("0")) {
                                    if (result.get("RESULT") instanceof JSONArray) {
                                        JSONArray results2 = result.getJSONArray("RESULT");
                                        for (int i = 0; i < results2.length(); i++) {
                                            JSONObject row = results2.getJSONObject(i);
                                            if (row != null) {
                                                // The query sums over all rows, so it returns one
                                                // row, and the last row read is the value used.
                                                stkBal = Utils.JSON_Float(row, "Onhand");
                                            }
                                        }
                                    }
                                }
                                // A negative balance is written as 0.
                                if (stkBal < 0) {
                                    stkBal = 0; //reset as 0
                                }

                                dlg.publishStatus("Getting Paths...");

                                //Init
                                Utils.check_dir(dest_path, true);
                                // Default data and result folders are used unless branch
                                // parameters 125 and 126 give other paths; they are only written
                                // into the M1 file, never opened here.
                                String m_param = "C:\\Pricer\\PFIFiles\\DataFiles\\";
                                if (!Utils.Number_Map_String(GENESIS.BR_Param, 125).isEmpty())
                                    m_param = Utils.Number_Map_String(GENESIS.BR_Param, 125);
                                String rfile = "C:\\Pricer\\PFIFiles\\Resultfiles\\";
                                if (!Utils.Number_Map_String(GENESIS.BR_Param, 126).isEmpty())
                                    rfile = Utils.Number_Map_String(GENESIS.BR_Param, 126);
                                //Get PFI
                                dlg.publishStatus("Getting PFI Sign...");
                                // The sign number comes from the "STKPFI" counter; above 9999 the
                                // host counter is reset to 1 and 1 is used, so the number fits
                                // four characters.
                                int pFISign = Utils.String2Int(GENESIS.connection.GENERATE_NUMBER(myDB, STOCK.CO, STOCK.BRANCH, "STK", "STKPFI"));
                                if (pFISign > 9999) {
                                    //reset counter
                                    m_SQL = "UPDATE SysNumbers SET ";
                                    m_SQL += " [Number] = 1 ";
                                    m_SQL += " WHERE CO = '" + sqlText(STOCK.CO) + "' ";
                                    m_SQL += " AND Branch = '" + sqlText(STOCK.BRANCH) + "' ";
                                    m_SQL += " AND ModCode = 'STK'";
                                    m_SQL += " AND TxTp = 'STKPFI'";
                                    GENESIS.connection.ExecuteSQLResult(m_SQL, session.USERCODE);
                                    pFISign = 1;
                                }
                                String m_file = new File(dest_path, mFileName).getAbsolutePath();
                                String i_file = new File(dest_path, iFileName).getAbsolutePath();

                                //Get Pricer Contents
                                StringBuilder errorMessage = new StringBuilder();
                                dlg.publishStatus("Getting Pricer Contents...");
                                StringBuilder pricer_contents = new StringBuilder();

                                // Amounts are written as cents held in a double: EXCL 100 and INCL
                                // 115 give "10000.0", "11500.0" and a VAT value of "1500.0".
                                String sales_price = String.valueOf(Utils.sg_RoundTo(selectedItem.EXCL,2) * 100.0);
                                String sales_tax = String.valueOf(Utils.sg_RoundTo(selectedItem.INCL,2) * 100.0);
                                String tottal_vat = String.valueOf(Utils.sg_RoundTo(selectedItem.INCL-selectedItem.EXCL,2) * 100.0);
                                // The link code replaces the stock code whenever the item has one.
                                String code = STOCK.STOCKCODE;
                                if (!STOCK.LINKCODE.isEmpty())
                                    code = STOCK.LINKCODE;
                                // The I1 line is the sign number, the code, and a run of tagged
                                // fields each closed by "|", ending with " ,".
                                pricer_contents =
                                        pricer_contents.append(Utils.FullSizeString(String.valueOf(pFISign), "0", 4))
                                                .append(" ").append(code)
                                                .append(" ").append(" 7 0 |").append(STOCK.DESCRIPTION1.trim()).append("|")
                                                .append(" 4 0 |").append(STOCK.BARCODE.trim()).append("|")
                                                .append(" 6 0 |").append(STOCK.DEPTCODE.trim()).append("|")
                                                .append(" 12 0 |").append(STOCK.PACKSIZE.trim()).append("|")
                                                .append(" 44 0 |").append(Math.round(stkBal)).append("|")
                                                .append(" 23 0 |").append(sales_tax).append("|")
                                                .append(" 28 0 |").append(tottal_vat).append("|")
                                                .append(" 81 0 |").append(selectedItem.FROMDATE).append("|")
                                                .append(" 85 0 |").append(sales_price).append("|")
                                                .append(" 121 0 |NORMAL|")
                                                .append(" ,");
                                dlg.publishStatus("Writing I1 File...");

                                // An old file with the same name is deleted so the content is
                                // replaced, not appended.
                                File file = new File(i_file);
                                if (file.exists())
                                    file.delete();

                                FileOutputStream output = new FileOutputStream(file);
                                PrintWriter pw = new PrintWriter(output);
                                pw.write(pricer_contents.toString());
                                pw.flush();
                                pw.close();
                                output.close();

                                dlg.publishStatus("Writing M1 File...");

                                //M1 contents
                                file = new File(m_file);

                                if (file.exists())
                                    file.delete();

                                output = new FileOutputStream(file);
                                pw = new PrintWriter(output);
                                // The M1 line is "UPDATE", the sign number, an empty field, the I1
                                // path under the data folder and the R1 path under the result
                                // folder.
                                pw.write("UPDATE," + Utils.FullSizeString(String.valueOf(pFISign), "0", 4) + ",," + m_param + iFileName + "," + rfile + rFileName + ",");
                                pw.flush();
                                pw.close();
                                output.close();

                                //Copy both files to the share
                                Samba2FileSystem samba = new Samba2FileSystem(host, domain, username, password, shareName);
                                OutputStream sambaOut;
                                PrintWriter sambaPrintWriter;

                                // The share is opened once for both copies and closed in the
                                // finally block, even when a write throws.
                                samba.open();
                                try {

                                //I file
                                String WriteI = Utils.getFileContent(new File(i_file), "");
                                // Each local file is read back and written to the share under the
                                // same name, then checked for existence; a missing file adds an
                                // error but the other copy still runs.
                                sambaOut = samba.createFile(iFileName);
                                sambaPrintWriter = new PrintWriter(sambaOut);
                                sambaPrintWriter.write(WriteI);
                                sambaPrintWriter.flush();
                                sambaPrintWriter.close();
                                sambaOut.close();
                                if (!samba.exists(iFileName))
                                    errorMessage.append("Failed To Create File[").append(iFileName).append("].<br/>");

                                //M file
                                String WriteM = Utils.getFileContent(new File(m_file), "");
                                sambaOut = samba.createFile(mFileName);
                                sambaPrintWriter = new PrintWriter(sambaOut);
                                sambaPrintWriter.write(WriteM);
                                sambaPrintWriter.flush();
                                sambaPrintWriter.close();
                                sambaOut.close();
                                if (!samba.exists(mFileName))
                                    errorMessage.append("Failed To Create File[").append(mFileName).append("].<br/>");

                                } finally {
                                samba.close();
                                }

                                //Return
                                if (errorMessage.toString().isEmpty()) {
                                    results.put(0, "0");
                                    results.put(1, "PFI Files Extracted To " + host + "/" + shareName);
                                } else {
                                    results.put(0, "E-0006");
                                    results.put(1, errorMessage.toString());
                                }

                            } catch (Exception e) {
                                e.fillInStackTrace();
                                results.put(0, "E-0006");
                                results.put(1, e.getMessage());
                            }
                            return results;
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(SparseArray<String> result) {
                                        dlg.StatusView(false, "");
                                        try {
                                            String code = Utils.Number_Map_String(result, 0);
                                            String message = Utils.Number_Map_String(result, 1);
                                            if (code.equalsIgnoreCase("0")) {
                                                // On success the picker closes; on failure it stays
                                                // open so another price can be tried.
                                                dialog.dismiss();
                                                dlg.SuccessDialog(message);
                                            } else
                                                dlg.ErrorDialog(message);
                                        } catch (Exception e) {
                                            dlg.ErrorDialog(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dlg.ErrorDialog(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Exceptions while starting the work are swallowed with no dialog.
                    e.fillInStackTrace();
                }
            });
            textView1.setText(Utils.fromHtml("Prices:"));
            dlg.StatusView(false, "");
            dialog.show();
        }
    }

    // Renders a value for use inside a quoted SQL string literal.
    private static String sqlText(Object value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal: AB'C becomes
        // AB''C. A null becomes the text "null", as String.valueOf does.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Edits the item's master details: codes, description, pack size, units, weight, levels,
     * decimals, status, VAT, department, categories, brand, supplier, scale settings and default
     * warehouse. It fills each control from STOCK, builds the lists, and on save copies the
     * controls back into STOCK and writes it.
     */
    void actEditDetails()
    {
        this.CloseActions();
        if (dialog_ == null) {
            // If this action creates the shared dialog first, the other actions reuse this
            // instance with these settings.
            dialog_ = new GenesisDialog(curActivity, 48, -1, -1);
        }
        dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_stock);
        TextView title = dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtBarcode = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtBarcode);
        TextInputEditText txtDesc = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtDesc);
        TextInputEditText txtVariant = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtVariant);
        TextInputEditText txtPackSize = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtPackSize);
        TextInputEditText txtUnits = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtUnits);
        TextInputEditText txtWeight = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtWeight);
        TextInputEditText txtMinQty = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtMinQty);
        TextInputEditText txtMaxQty = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtMaxQty);
        TextInputEditText txtQuantityDecimal = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtQuantityDecimal);
        TextInputEditText txtCostDecimal = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtCostDecimal);
        TextInputEditText txtSellDecimal = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtSellDecimal);
        Spinner spStatus = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spStatus);
        Spinner spVAT = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spVAT);
        Spinner spDepartment = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spDepartment);
        Spinner spSubDepartment = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spSubDepartment);
        Spinner spCategory0 = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spCategory0);
        Spinner spCategory1 = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spCategory1);
        Spinner spCategory2 = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spCategory2);
        Spinner spBrand = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spBrand);
        Spinner spSupplier = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spSupplier);
        Spinner spScaleType = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spScaleType);
        Spinner spDefWH = dialog_.findViewById(R.id.spDefWH);
        View vwScaleType = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwScaleType);
        Switch swtScaleItem = dialog_.findViewById(za.co.melsania.standalonetill.R.id.swtScaleItem);
        Switch swtNegativeQty = dialog_.findViewById(za.co.melsania.standalonetill.R.id.swtNegativeQty);

        ImageButton btnClose = dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());

        // When system setting 948 is "Y", users outside the "ADM" group see only their default
        // warehouse; administrators, and everyone when the setting is off, see all warehouses with
        // an "All" entry of empty code at the top.
        List<SYSWH> spSysWH = new ArrayList<>();
        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
            if (!session.USERGROUP.equalsIgnoreCase("ADM"))
                spSysWH.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
            else {
                spSysWH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                spSysWH.add(0, new SYSWH("", "All"));
            }
        else {
            spSysWH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            spSysWH.add(0, new SYSWH("", "All"));
        }

        spDefWH.setAdapter(new SpSysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, spSysWH));
        // The item's current warehouse is added when missing so it can still be selected; contains
        // and indexOf rely on SYSWH equality.
        SYSWH sel = new SYSWH(STOCK.DEFAULTWH, STOCK.DEFAULTWH);
        if (!spSysWH.contains(sel)) {
            spSysWH.add(sel);
        }
        spDefWH.setSelection(spSysWH.indexOf(sel));

        // Text fields open the full keyboard; a non-"0" result shows the error and leaves the box
        // as it was.
        txtBarcode.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtBarcode,
                        true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtBarcode.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtDesc.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtDesc,
                        true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtDesc.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtVariant.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtVariant,
                        true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtVariant.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });


        txtPackSize.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtPackSize,
                        true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtPackSize.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Units opens the number keyboard with 10 where the other numeric boxes pass 18.
        txtUnits.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 10,
                        Objects.requireNonNull(txtUnits.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtUnits.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtUnits.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtWeight.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtWeight.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtWeight.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtWeight.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtMinQty.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtMinQty.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtMinQty.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtMinQty.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtMaxQty.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtMaxQty.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtMaxQty.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtMaxQty.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtQuantityDecimal.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtQuantityDecimal.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtQuantityDecimal.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtQuantityDecimal.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtCostDecimal.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtCostDecimal.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtCostDecimal.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtCostDecimal.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtSellDecimal.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtSellDecimal.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtSellDecimal.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtSellDecimal.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        Button button = dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);

        // Boxes are filled from STOCK after the listeners are attached; setting text does not open
        // a keyboard.
        txtBarcode.setText(STOCK.BARCODE);
        txtDesc.setText(STOCK.DESCRIPTION1);
        txtVariant.setText(STOCK.VARIANT);
        txtPackSize.setText(STOCK.PACKSIZE);
        txtUnits.setText(Utils.formatDecimal(STOCK.UNITS));
        txtWeight.setText(Utils.formatWeight(STOCK.WEIGHT));
        txtMinQty.setText(Utils.formatWeight(STOCK.MinQty));
        txtMaxQty.setText(Utils.formatWeight(STOCK.MaxQty));
        txtQuantityDecimal.setText(Utils.formatWeight(STOCK.QTYDECIMAL));
        txtCostDecimal.setText(Utils.formatWeight(STOCK.COSTDECIMAL));
        txtSellDecimal.setText(Utils.formatWeight(STOCK.SELLDECIMAL));


        // The listener is attached before the switch is set from STOCK, so the scale type row
        // starts visible or hidden to match.
        swtScaleItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                vwScaleType.setVisibility(View.VISIBLE);
            else
                vwScaleType.setVisibility(View.GONE);
        });

        swtNegativeQty.setChecked(STOCK.NegativeQty.equalsIgnoreCase("Y"));

        swtScaleItem.setChecked(STOCK.SCALEITEM.equalsIgnoreCase("Y"));
        // Scale codes map to spinner positions as P 1, Q 2, R 3, W 4, S 5, V 6, U 7, and N or
        // anything else 0; the entries come from the layout and must stay in this order.
        switch (STOCK.SCALETYPE) {
            case "Q":
                spScaleType.setSelection(2);
                break;
            case "R":
                spScaleType.setSelection(3);
                break;
            case "P":
                spScaleType.setSelection(1);
                break;
            case "S":
                spScaleType.setSelection(5);
                break;
            case "W":
                spScaleType.setSelection(4);
                break;
            case "V":
                spScaleType.setSelection(6);
                break;
            case "U":
                spScaleType.setSelection(7);
                break;
            case "N":
            default:
                spScaleType.setSelection(0);
                break;
        }

        // Status "X" selects position 1 and any other status position 0.
        if (STOCK.STATUS.equalsIgnoreCase("X")) spStatus.setSelection(1);
        else spStatus.setSelection(0);

        // VAT choices are tax codes Z, S and C, with an empty entry at the top so "no change" can
        // be picked.
        List<SysTax> allVat = myDB.getSysTAXes(new String[]{"Z", "S", "C"});

        allVat.add(0, new SysTax(""));

        spVATadapter adapter = new spVATadapter(curActivity, R.layout.combo_item, R.id.txtTitle, allVat);
        spVAT.setAdapter(adapter);
        // A VAT code not in the list gives index -1 from indexOf.
        spVAT.setSelection(allVat.indexOf(new SysTax(STOCK.VATCODE)));

        // Suppliers are searched for the profile's company and branch in the current period, then
        // an empty entry is put first.
        List<CRDMaster> allSuppliers = ACCDB.searchCRDMasters(false, GENESIS.CurrentProfile.CO,
                GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{},
                Utils.String2Int(GENESIS.APFormat.format(new Date())), "", 0, 0);


        allSuppliers.add(0, new CRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, ""));
        // A supplier code not found in the list is appended so the saved value stays selectable.
        int idx = allSuppliers.indexOf(new CRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, STOCK.SUPPLIER));
        if (idx < 0 && !STOCK.SUPPLIER.isEmpty()) {
            allSuppliers.add(new CRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, STOCK.SUPPLIER));
            idx = allSuppliers.indexOf(new CRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, STOCK.SUPPLIER));
        }
        spCRDMasterAdapter adapter2 = new spCRDMasterAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, allSuppliers);

        spSupplier.setAdapter(adapter2);
        spSupplier.setSelection(idx);


        // Departments follow the same pattern: empty entry first, the item's code appended when
        // missing.
        List<STKDEPT> allDEPTs = stockDB.searchSTKDEPT(GENESIS.CurrentProfile.CO, "", 0, 0);
        allDEPTs.add(0, new STKDEPT(GENESIS.CurrentProfile.CO, ""));
        idx = allDEPTs.indexOf(new STKDEPT(GENESIS.CurrentProfile.CO, STOCK.DEPTCODE));
        if (idx < 0 && !STOCK.DEPTCODE.isEmpty()) {
            allDEPTs.add(new STKDEPT(GENESIS.CurrentProfile.CO, STOCK.DEPTCODE));
            idx = allDEPTs.indexOf(new STKDEPT(GENESIS.CurrentProfile.CO, STOCK.DEPTCODE));
        }

        spSTKDEPTAdapter spDEPTAdapter = new spSTKDEPTAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, allDEPTs);

        spDepartment.setAdapter(spDEPTAdapter);
        // Choosing a department rebuilds the sub-department list for it and reselects the item's
        // sub-department, appending it when missing under that department.
        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                try {
                    STKDEPT selectedDEPT = (STKDEPT) spDepartment.getSelectedItem();
                    if (selectedDEPT != null) {
                        List<STKSUBDEPT> allSUBDEPTs = stockDB.searchSTKSUBDEPT(GENESIS.CurrentProfile.CO,
                                selectedDEPT.DEPTCODE, "", 0, 0);
                        allSUBDEPTs.add(0, new STKSUBDEPT(GENESIS.CurrentProfile.CO, selectedDEPT.DEPTCODE, ""));
                        int idx = allSUBDEPTs.indexOf(new STKSUBDEPT(GENESIS.CurrentProfile.CO, selectedDEPT.DEPTCODE, STOCK.SUBDEPT));
                        if (idx < 0 && !STOCK.SUBDEPT.isEmpty()) {
                            allSUBDEPTs.add(new STKSUBDEPT(GENESIS.CurrentProfile.CO, selectedDEPT.DEPTCODE, STOCK.SUBDEPT));
                            idx = allSUBDEPTs.indexOf(new STKSUBDEPT(GENESIS.CurrentProfile.CO, selectedDEPT.DEPTCODE, STOCK.SUBDEPT));
                        }

                        spSTKSUBDEPTAdapter spSUBDEPTAdapter = new spSTKSUBDEPTAdapter(curActivity, R.layout.combo_item,
                                R.id.txtTitle, allSUBDEPTs);
                        spSubDepartment.setAdapter(spSUBDEPTAdapter);
                        spSubDepartment.setSelection(idx);
                    }
                }
                catch (Exception ex)
                {
                    ex.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The department is selected only after the listener is attached so its sub-departments
        // load for the initial choice.
        spDepartment.setSelection(idx);

        List<STKCategory0> allC0s = stockDB.searchSTKCategory0(GENESIS.CurrentProfile.CO, "", 0, 0);
        allC0s.add(0, new STKCategory0(GENESIS.CurrentProfile.CO, ""));
        idx = allC0s.indexOf(new STKCategory0(GENESIS.CurrentProfile.CO, STOCK.CATEGORY0));
        if (idx < 0 && !STOCK.CATEGORY0.isEmpty()) {
            allC0s.add(new STKCategory0(GENESIS.CurrentProfile.CO, STOCK.CATEGORY0));
            idx = allC0s.indexOf(new STKCategory0(GENESIS.CurrentProfile.CO, STOCK.CATEGORY0));
        }
        spSTKCategory0Adapter adapter3 = new spSTKCategory0Adapter(curActivity, R.layout.combo_item, R.id.txtTitle, allC0s);

        spCategory0.setAdapter(adapter3);
        // Category 0 drives category 1, and category 1 drives category 2, in the same
        // rebuild-and-reselect way as departments.
        spCategory0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                try {
                    STKCategory0 selectedC0 = (STKCategory0) spCategory0.getSelectedItem();
                    if (selectedC0 != null) {
                        List<STKCategory1> allC1s = stockDB.searchSTKCategory1(GENESIS.CurrentProfile.CO,
                                selectedC0.Category0, "", 0, 0);
                        allC1s.add(0, new STKCategory1(GENESIS.CurrentProfile.CO, selectedC0.Category0, ""));
                        int idx = allC1s.indexOf(new STKCategory1(GENESIS.CurrentProfile.CO, selectedC0.Category0, STOCK.CATEGORY1));
                        if (idx < 0 && !STOCK.CATEGORY1.isEmpty()) {
                            allC1s.add(new STKCategory1(GENESIS.CurrentProfile.CO, selectedC0.Category0, STOCK.CATEGORY1));
                            idx = allC1s.indexOf(new STKCategory1(GENESIS.CurrentProfile.CO, selectedC0.Category0, STOCK.CATEGORY1));
                        }

                        spSTKCategory1Adapter adapter4 = new spSTKCategory1Adapter(curActivity, R.layout.combo_item,
                                R.id.txtTitle, allC1s);
                        spCategory1.setAdapter(adapter4);
                        spCategory1.setSelection(idx);
                    }
                }
                catch (Exception ex)
                {
                    ex.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spCategory1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                try {
                    STKCategory1 selectedC1 = (STKCategory1) spCategory1.getSelectedItem();
                    if (selectedC1 != null) {
                        List<STKCategory2> allC2s = stockDB.searchSTKCategory2(GENESIS.CurrentProfile.CO,
                                selectedC1.Category1, "", 0, 0);
                        allC2s.add(0, new STKCategory2(GENESIS.CurrentProfile.CO, selectedC1.Category1, ""));
                        int idx2 = allC2s.indexOf(new STKCategory2(GENESIS.CurrentProfile.CO, selectedC1.Category1, STOCK.CATEGORY2));
                        if (idx2 < 0 && !STOCK.CATEGORY2.isEmpty()) {
                            allC2s.add(new STKCategory2(GENESIS.CurrentProfile.CO, selectedC1.Category1, STOCK.CATEGORY2));
                            idx2 = allC2s.indexOf(new STKCategory2(GENESIS.CurrentProfile.CO, selectedC1.Category1, STOCK.CATEGORY2));
                        }
                        spSTKCategory2Adapter adapter5 = new spSTKCategory2Adapter(curActivity, R.layout.combo_item,
                                R.id.txtTitle, allC2s);
                        spCategory2.setAdapter(adapter5);
                        spCategory2.setSelection(idx2);
                    }
                }
                catch (Exception ex)
                {
                    ex.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selecting category 0 last starts the category cascade once both listeners are in place.
        spCategory0.setSelection(idx);

        // Brands are built like departments, with no dependent list.
        List<STKBrand> allBrands = stockDB.searchSTKBrands(GENESIS.CurrentProfile.CO, "", 0, 0);
        allBrands.add(0, new STKBrand(GENESIS.CurrentProfile.CO, ""));

        idx = allBrands.indexOf(new STKBrand(GENESIS.CurrentProfile.CO, STOCK.BRANDID));
        if (idx < 0 && !STOCK.BRANDID.isEmpty()) {
            allBrands.add(new STKBrand(GENESIS.CurrentProfile.CO, STOCK.BRANDID));
            idx = allBrands.indexOf(new STKBrand(GENESIS.CurrentProfile.CO, STOCK.BRANDID));
        }
        spSTKBrandsAdapter adapter6 = new spSTKBrandsAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, allBrands);

        spBrand.setAdapter(adapter6);
        spBrand.setSelection(idx);

        // Copies the dialog into STOCK, applies defaults and limits, saves, then reloads the page.
        button.setOnClickListener(v -> {
            try {

                String scaleType = Utils.StripCode(spScaleType.getSelectedItem().toString());
                boolean scaleItem = swtScaleItem.isChecked();
                // Turning the scale switch off forces the scale type to "N" whatever the spinner
                // shows.
                if (!scaleItem) scaleType = "N";

                STKDEPT selectedDEPT = (STKDEPT) spDepartment.getSelectedItem();

                // An empty selection keeps the item's previous value, so these fields cannot be
                // cleared from this dialog.
                if (selectedDEPT != null) {
                    if (!selectedDEPT.DEPTCODE.isEmpty())
                        STOCK.DEPTCODE = selectedDEPT.DEPTCODE;
                }

                STKSUBDEPT selectedSUBDEPT = (STKSUBDEPT) spSubDepartment.getSelectedItem();

                if (selectedSUBDEPT != null) {
                    if (!selectedSUBDEPT.SUBDEPT.isEmpty())
                        STOCK.SUBDEPT = selectedSUBDEPT.SUBDEPT;

                }

                STKCategory0 selectedC0 = (STKCategory0) spCategory0.getSelectedItem();

                if (selectedC0 != null) {
                    if (!selectedC0.Category0.isEmpty())
                        STOCK.CATEGORY0 = selectedC0.Category0;

                }

                STKCategory1 selectedC1 = (STKCategory1) spCategory1.getSelectedItem();

                if (selectedC1 != null) {
                    if (!selectedC1.Category1.isEmpty())
                        STOCK.CATEGORY1 = selectedC1.Category1;

                }

                STKCategory2 selectedC2 = (STKCategory2) spCategory2.getSelectedItem();

                if (selectedC2 != null) {
                    if (!selectedC2.Category2.isEmpty())
                        STOCK.CATEGORY2 = selectedC2.Category2;

                }

                STKBrand selectedBrand = (STKBrand) spBrand.getSelectedItem();

                if (selectedBrand != null) {
                    if (!selectedBrand.BrandID.isEmpty())
                        STOCK.BRANDID = selectedBrand.BrandID;

                }

                CRDMaster selectedSUPPLIER = (CRDMaster) spSupplier.getSelectedItem();

                if (selectedSUPPLIER != null) {
                    if (!selectedSUPPLIER.Account.isEmpty())
                        STOCK.SUPPLIER = selectedSUPPLIER.Account;

                }

                SysTax selectedVAT = (SysTax) spVAT.getSelectedItem();

                if (selectedVAT != null) {
                    if (!selectedVAT.taxCode.isEmpty())
                        STOCK.VATCODE = selectedVAT.taxCode;

                }
                // An empty status becomes "A".
                STOCK.STATUS = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                if (STOCK.STATUS.isEmpty()) STOCK.STATUS = "A";
                STOCK.BARCODE = Objects.requireNonNull(txtBarcode.getText()).toString();
                STOCK.DESCRIPTION1 = Objects.requireNonNull(txtDesc.getText()).toString();
                STOCK.VARIANT = Objects.requireNonNull(txtVariant.getText()).toString();
                STOCK.PACKSIZE = Objects.requireNonNull(txtPackSize.getText()).toString();
                STOCK.UNITS = Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());
                STOCK.WEIGHT = Utils.String2Float(Objects.requireNonNull(txtWeight.getText()).toString());
                STOCK.MinQty = Utils.String2Float((Objects.requireNonNull(txtMinQty.getText()).toString()));
                STOCK.MaxQty = Utils.String2Float((Objects.requireNonNull(txtMaxQty.getText()).toString()));
                STOCK.SELLDECIMAL = Utils.String2Int(Objects.requireNonNull(txtSellDecimal.getText()).toString());
                STOCK.COSTDECIMAL = Utils.String2Int(Objects.requireNonNull(txtCostDecimal.getText()).toString());
                STOCK.QTYDECIMAL = Utils.String2Int(Objects.requireNonNull(txtQuantityDecimal.getText()).toString());
                STOCK.SCALEITEM = swtScaleItem.isChecked() ? "Y" : "N";
                STOCK.NegativeQty = swtNegativeQty.isChecked() ? "Y" : "N";
                STOCK.SCALETYPE = scaleType;
                // Units below 1 become 1, and sell decimals of 2 or fewer become 2: 0 gives 2, 3
                // stays 3.
                if (STOCK.UNITS <= 0) STOCK.UNITS = 1;
                if (STOCK.SELLDECIMAL <= 2) STOCK.SELLDECIMAL = 2;

                // An empty pack size is stored as "EACH".
                if (STOCK.PACKSIZE.isEmpty()) STOCK.PACKSIZE = "EACH";

                // The check comes after the fields are copied, so STOCK in memory keeps the other
                // edits when the description is missing and nothing is saved.
                if (STOCK.DESCRIPTION1.isEmpty()) {
                    dlg.ErrorDialog("Whoops, Description Is Required!");
                    return;
                }

                // The default warehouse is taken from the spinner, and the "All" entry stores an
                // empty code.
                if(null!=spDefWH.getSelectedItem()) {
                    SYSWH selWH = (SYSWH) spDefWH.getSelectedItem();
                    if (selWH != null) {
                        STOCK.DEFAULTWH = selWH.WH;
                    }
                }

                // A failed save shows an error and keeps the dialog open.
                if (!stockDB.updateSTKMaster(STOCK)) {
                    dlg.ErrorDialog("Whoops, failed to save stock!");
                } else {
                    myDB.createAppTrigger(STOCK.CO, STOCK.BRANCH, "STKMST", "UPDATE", "STKMST", "", STOCK.STOCKCODE, STOCK.LINKCODE, STOCK.DESCRIPTION1, String.valueOf(STOCK.DEFAULT_INCL), String.valueOf(STOCK.LastCostIncl));
                    dialog_.dismiss();
                    // The quick menu entries for the item are updated and one-off server work is
                    // scheduled before the page reloads.
                    stockDB.updateQuickMenuStocks(STOCK);
                    Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                    SetupPage();
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });

        title.setText(Utils.fromHtml("Edit Details:"));
        dlg.StatusView(false, "");
        dialog_.show();
    }

    /**
     * Redraws every panel from STOCK and the lists SetupPage loaded; each panel is hidden first
     * and shown only when it has content. Barcodes, alternative codes and prices reload from the
     * database on each call.
     */
    void RefreshMethod() {
        pnlBarcodes.setVisibility(View.GONE);
        pnlPrices.setVisibility(View.GONE);
        pnlBalances.setVisibility(View.GONE);
        pnlSize.setVisibility(View.GONE);
        pnlAltCodes.setVisibility(View.GONE);
        if (STOCK != null) {
            txtHeader.setText(Utils.fromHtml("<b>" + STOCK.DESCRIPTION1 + "</b>"));
            // The picture URL asks the server for a 300-pixel-high image of this stock and link
            // code, passing system setting 960 upper-cased and the profile's client, company and
            // branch.
            String picurl = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/STK/" + STOCK.STOCKCODE + "/" + STOCK.LINKCODE + "?h=300&branch_image=" + Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 960).toUpperCase();
            picurl += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
            // Tapping the picture fetches every image of the item and opens them in a slider.
            picMain.setOnClickListener(view -> ViewStockImages(STOCK.STOCKCODE, STOCK.LINKCODE));

            Utils.DisplayImage(curActivity, picurl, picMain);

            StringBuilder html = new StringBuilder();
            // Each block is separated by a break only when something came before it; stock types
            // outside the list are shown by their raw code.
            if (!STOCK.STOCKTYPE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                switch (STOCK.STOCKTYPE) {
                    case "M":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>MISCELLANEOUS</b>");
                        break;
                    case "E":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>EMPTIES</b>");
                        break;
                    case "K":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>KIT</b>");
                        break;
                    case "P":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>PARENT</b>");
                        break;
                    case "C":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>CHILD</b>");
                        break;
                    case "X":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>SERVICE</b>");
                        break;
                    case "N":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>NORMAL</b>");
                        break;
                    default:
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>")
                                .append(STOCK.STOCKTYPE)
                                .append("</b>");
                        break;
                }
            }

            if (!STOCK.STOCKCODE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Stock Code:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.STOCKCODE)
                        .append("</b>");

            }

            if (!STOCK.LINKCODE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Link Code:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.LINKCODE)
                        .append("</b>");
            }


            if (!STOCK.BARCODE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Barcode:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.BARCODE)
                        .append("</b>");
            }

            if (!STOCK.DESCRIPTION1.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Description #01:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.DESCRIPTION1)
                        .append("</b>");
            }


            if (!STOCK.DESCRIPTION2.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Description #02:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.DESCRIPTION2)
                        .append("</b>");
            }

            if (!STOCK.SUPPLIER.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                // The supplier is looked up locally for the current period; if absent only its
                // code is shown.
                CRDMaster supplier = ACCDB.getCRDMaster(STOCK.CO, STOCK.BRANCH, STOCK.SUPPLIER, Utils.String2Int(GENESIS.APFormat.format(new Date())));

                if (supplier != null) {
                    html.append("Supplier:<br>")
                            .append("  \t\t<b>")
                            .append(supplier.Name)
                            .append(" [")
                            .append(supplier.Account)
                            .append("]</b>");
                } else {
                    html.append("Supplier:<br>")
                            .append("  \t\t<b>")
                            .append(STOCK.SUPPLIER)
                            .append("</b>");
                }
            }

            if (!STOCK.SUPPCODE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Supplier Code:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.SUPPCODE)
                        .append("</b>");
            }

            if (!STOCK.VARIANT.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Variant Code:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.VARIANT)
                        .append("</b>");
            }

            if (!STOCK.STOCKTAKEDATE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Last Stock Take Date:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.STOCKTAKEDATE)
                        .append("</b>");
            }

            if (!STOCK.PACKSIZE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Pack Size:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.PACKSIZE)
                        .append("</b>");
            }

            // Tile size adds an estimated tiles-per-box line, shown only when Utils.NumberOfTiles
            // gives more than 0.
            if (!STOCK.TILESIZE.isEmpty()) {
                html.append("<br>Tile Size: <br>")
                        .append("  \t\t<b>")
                        .append(STOCK.TILESIZE)
                        .append("</b>");

                int tiles = Utils.NumberOfTiles(STOCK.SQMBOX, STOCK.TILESIZE, "");
                if (tiles > 0) {
                    html.append("<br>Est. Tiles Per Box: <br>")
                            .append("  \t\t<b>")
                            .append(tiles)
                            .append("</b>");
                }
            }

            if (STOCK.SQMBOX > 0) {
                html.append("<br>Sqm. Box: <br>")
                        .append("  \t\t<b>")
                        .append(Utils.formatWeight(STOCK.SQMBOX))
                        .append("</b>");
            }

            if (STOCK.UNITS > 0) {
                html.append("<br>Units: <br>")
                        .append("  \t\t<b>")
                        .append(STOCK.UNITS)
                        .append("</b>");
            }

            if (STOCK.WEIGHT > 0) {
                html.append("<br>Weight: <br>")
                        .append("  \t\t<b>")
                        .append(Utils.formatWeight(STOCK.WEIGHT))
                        .append("</b>");
            }

            if (!STOCK.SCALEITEM.isEmpty()) {
                html.append("<br>Scale Item: <br>")
                        .append("  \t\t<b>")
                        .append(STOCK.SCALEITEM.equalsIgnoreCase("Y") ? "YES" : "NO")
                        .append("</b>");
            }

            if (!STOCK.SCALETYPE.isEmpty()) {
                String type = "";

                switch (STOCK.SCALETYPE) {
                    case "N":
                        type = "Non-Scale Item";
                        break;
                    case "S":
                        type = "Weight Embedded [Pre-Pack]";
                        break;
                    case "R":
                        type = "Price Embedded [Pre-Pack]";
                        break;
                    case "Q":
                        type = "Price Embedded [Fixed.Price]";
                        break;
                    case "P":
                        type = "Price Embedded [Calc.Price]";
                        break;
                    case "W":
                        type = "Weight Embedded [Calc.Price]";
                        break;
                    case "V":
                        type = "Fixed Weight by Cases";
                        break;
                    case "U":
                        type = "Variable Weight by Cases";
                        break;
                    default:
                        type = STOCK.SCALETYPE;
                        break;
                }

                html.append("<br>Scale Type: <br>")
                        .append("  \t\t<b>")
                        .append(type)
                        .append("</b>");
            }

            // Negative quantity, min and max levels and the three decimal settings are always
            // shown, even when zero.
            html.append("<br>Allow Negative Qty.: <br>")
                    .append("  \t\t<b>")
                    .append(STOCK.NegativeQty.equalsIgnoreCase("Y") ? "YES" : "NO")
                    .append("</b>");

            html.append("<br>Min Level: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.MinQty))
                    .append("</b>");

            html.append("<br>Max Level: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.MaxQty))
                    .append("</b>");

            html.append("<br>Qty Decimal: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.QTYDECIMAL))
                    .append("</b>");

            html.append("<br>Sell Decimal: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.SELLDECIMAL))
                    .append("</b>");

            html.append("<br>Cost Decimal: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.COSTDECIMAL))
                    .append("</b>");

            lblInfo.setText(Utils.fromHtml(html.toString()));

            // Each size lists quantity and sell and cost prices; a break is added before the
            // empty-code check, so a blank size code still leaves a break.
            if (!stocksize.isEmpty()) {
                StringBuilder html_size = new StringBuilder();
                for (STKMstSize r : stocksize) {
                    if (!html_size.toString().isEmpty())
                        html_size.append("<br/>");
                    if (r.SIZECODE.isEmpty())
                        continue;

                    html_size.append("<b>")
                            .append(r.SIZECODE)
                            .append("</b>")
                            .append("<br/>\t\t Quantity    \t:  \t\t<b>")
                            .append(Utils.formatWeight(r.Quantity))
                            .append("</b>")
                            .append("<br/>\t\t Sell Incl.  \t:  \t\t<b>")
                            .append(Utils.formatDecimal(r.SellIncl))
                            .append("</b>")
                            .append("<br/>\t\t Sell Excl.  \t:  \t\t<b>")
                            .append(Utils.formatDecimal(r.SellExcl))
                            .append("</b>")
                            .append("<br/>\t\t Cost Incl.  \t:  \t\t<b>")
                            .append(Utils.formatDecimal(r.CostIncl))
                            .append("</b>")
                            .append("<br/>\t\t Cost Excl.  \t:  \t\t<b>")
                            .append(Utils.formatDecimal(r.CostExcl))
                            .append("</b>");
                }

                lblSize.setText(Utils.fromHtml(html_size.toString()));
                pnlSize.setVisibility(View.VISIBLE);
            }

            // Barcodes and alternative codes reload from the database here, unlike balances and
            // sizes.
            RefreshBarcodes();
            RefreshAltCodes();

            // Balances are shown per warehouse in item units: on-hand 24 with 12 units per item
            // shows 2, rounded to QTYDECIMAL places.
            if (!balance.isEmpty()) {
                StringBuilder htmlBalance = new StringBuilder();
                for (STKBalance b : balance) {
                    if (!htmlBalance.toString().isEmpty())
                        htmlBalance.append("<br/>");

                    if (b.WH.isEmpty())
                        continue;

                    htmlBalance.append("<b>Warehouse - ")
                            .append(b.WH)
                            .append("</b>")
                            .append("<br/>\t OnHand        \t :  \t\t<b>")
                            .append(Utils.formatWeight(Utils.sg_RoundTo((b.Onhand / STOCK.UNITS), STOCK.QTYDECIMAL)))
                            .append("</b>")
                            .append("<br/>\t Sales Order:  \t\t<b>")
                            .append(Utils.formatWeight(Utils.sg_RoundTo((b.SalesOrder / STOCK.UNITS), STOCK.QTYDECIMAL)))
                            .append("</b>");

                    // Available starts as on-hand and drops by each committed quantity whose stock
                    // parameter is "Y": with on-hand 2 and a sales order of 12 at 12 units, it
                    // becomes 1.
                    double currentBalance = Utils.sg_RoundTo((b.Onhand / STOCK.UNITS), STOCK.QTYDECIMAL);

                    // Deduct committed quantities as configured in the stock parameters
                    if (Utils.Number_Map_String(GENESIS.STK_Param, 138).equalsIgnoreCase("Y"))
                        currentBalance = currentBalance - (b.SalesOrder / STOCK.UNITS);

                    // Entries 139, 140 and 142 deduct lay-bye, in-transit and dispatch quantities
                    // in the same way.
                    if (Utils.Number_Map_String(GENESIS.STK_Param, 139).equalsIgnoreCase("Y"))
                        currentBalance = currentBalance - (b.Laybye / STOCK.UNITS);

                    if (Utils.Number_Map_String(GENESIS.STK_Param, 140).equalsIgnoreCase("Y"))
                        currentBalance = currentBalance - (b.Intransit / STOCK.UNITS);

                    if (Utils.Number_Map_String(GENESIS.STK_Param, 142).equalsIgnoreCase("Y"))
                        currentBalance = currentBalance - (b.Dispatch / STOCK.UNITS);

                    // Zero or negative available quantities use one colour and positive ones
                    // another.
                    if (currentBalance <= 0) {
                        htmlBalance.append("<br/><h3><font color='#EB6E45'>Available\t\t:  \t\t<b>")
                                .append(Utils.formatWeight(Utils.sg_RoundTo(currentBalance, STOCK.QTYDECIMAL)))
                                .append("</b></font></h3>");
                    } else {
                        htmlBalance.append("<br/><h3><font color='#57B455'>Available\t\t:  \t\t<b>")
                                .append(Utils.formatWeight(Utils.sg_RoundTo(currentBalance, STOCK.QTYDECIMAL)))
                                .append("</b></font></h3>");
                    }
                }

                lblBalances.setText(Utils.fromHtml(htmlBalance.toString()));
                pnlBalances.setVisibility(View.VISIBLE);
            }

            // Prices go last; RefreshPrices also rebuilds the price list and its buttons.
            RefreshPrices();
        }

    }

    /**
     * Reloads prices and promotion prices, draws the cost and promotion text, and rebuilds the
     * price list with edit and delete actions.
     */
    void RefreshPrices() {
        prices = stockDB.getSTKPrices(STOCK.CO, STOCK.BRANCH, STOCK.STOCKCODE, STOCK.LINKCODE);
        promos_CPR = stockDB.getPROMO_CONTRACT_PRICE(STOCK.CO, STOCK.BRANCH, STOCK.STOCKCODE, STOCK.LINKCODE);

        StringBuilder html_prices = new StringBuilder();

        // Average and last costs are always listed, so the price panel always has text and is
        // always shown.
        html_prices.append("<h3><font color='#0A2645'>Costs:</font></h3>")
                .append("AVG. COST         \t:<br>")
                .append("  \t\t<b>")
                .append(Utils.formatDecimal(STOCK.AvgCostExcl))
                .append("</b>")
                .append(" excl. ")
                .append("<font color='#57B455'><b>")
                .append(Utils.formatDecimal(STOCK.AvgCostIncl))
                .append("</b> incl.</font>")
                .append("<br/> ")
                .append("LAST COST         \t:<br>")
                .append("  \t\t<b>")
                .append(Utils.formatDecimal(STOCK.LastCostExcl))
                .append("</b>")
                .append(" excl. ")
                .append("<font color='#57B455'><b>")
                .append(Utils.formatDecimal(STOCK.LastCostIncl))
                .append("</b> incl.</font>")
                .append("<br/> ");

        // Buy and list costs are listed only when their inclusive amount is positive.
        if (STOCK.BuyCostIncl > 0) {
            html_prices.append("BUY COST         \t:<br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatDecimal(STOCK.BuyCostExcl))
                    .append("</b>")
                    .append(" excl. ")
                    .append("<font color='#57B455'><b>")
                    .append(Utils.formatDecimal(STOCK.BuyCostIncl))
                    .append("</b> incl.</font>")
                    .append("<br/> ");
        }

        if (STOCK.ListCostIncl > 0) {
            html_prices.append("LIST COST         \t:<br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatDecimal(STOCK.ListCostExcl))
                    .append("</b>")
                    .append(" excl. ")
                    .append("<font color='#57B455'><b>")
                    .append(Utils.formatDecimal(STOCK.ListCostIncl))
                    .append("</b> incl.</font>")
                    .append("<br/> ");
        }

        if (!promos_CPR.isEmpty()) {
            html_prices.append("<h3><font color='#EB6E45'>Promotions:</font></h3>");

            for (STKCprDet cp : promos_CPR) {
                // A promotion is labelled by its name, or by its number when the name is empty.
                html_prices.append(cp.CPRNONAME.isEmpty() ? cp.CPRNO : cp.CPRNONAME)
                        .append(":<br> \t\t<b>")
                        .append(Utils.formatDecimal(cp.PRICEEXCL))
                        .append("</b> excl. ")
                        .append("<b>")
                        .append(Utils.formatDecimal(cp.PRICEINCL))
                        .append("</b> incl. ")
                        .append("<br/>");
            }
        }

        if (!prices.isEmpty()) {
            STKPriceItemAdapter adapter = new STKPriceItemAdapter(curActivity, prices);
            lstPrices.setAdapter(adapter);

            // The two callbacks are for delete (the row button) and edit (the row itself); both
            // index into the prices list.
            adapter.setOnBtnClickListener(new STKPriceItemAdapter.BtnClickListener() {
                @Override
                public void OnBtnClickListener(View v, int position) {
                    try {
                        // Delete is offered only for rows with a price code, and asks for
                        // confirmation first.
                        final STKPrice itemToRemove = prices.get(position);

                        if (itemToRemove != null && !itemToRemove.PRICECODE.isEmpty()) {
                            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                            dialog.setContentView(R.layout.dialog_query);

                            TextView dlg_title = dialog.findViewById(R.id.title);
                            TextView dlg_message = dialog.findViewById(R.id.message);
                            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(view -> dialog.dismiss());

                            final Button btnYes = dialog.findViewById(R.id.btnYes);
                            final Button btnNo = dialog.findViewById(R.id.btnNo);
                            btnNo.setOnClickListener(view -> dialog.dismiss());

                            btnYes.setOnClickListener(view -> {
                                try {
                                    dialog.dismiss();
                                    // The row is deleted by RECID, a "STKPRICE" "DELETE" trigger
                                    // is queued, and the list reloads.
                                    stockDB.deleteSTKPrice(itemToRemove.RECID);
                                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKPRICE", "DELETE",
                                            "", itemToRemove.PRICECODE, itemToRemove.STOCKCODE, itemToRemove.LINKCODE, "",
                                            "", "");

                                    RefreshPrices();
                                } catch (Exception e) {
                                    Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                            btnNo.setText(za.co.melsania.standalonetill.R.string.no);

                            btnYes.setText(za.co.melsania.standalonetill.R.string.yes);

                            dlg_title.setText(Utils.fromHtml("Delete"));
                            dlg_message.setText(Utils.fromHtml("Are you sure you want to delete Price <b>" + itemToRemove.PRICECODE + " - " + itemToRemove.DESCRIPTION + "</b>?"));
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        dlg.ErrorDialog("Whoops, failed to remove price!");
                    }
                }

                // Tapping a row opens the price dialog for that record.
                @Override
                public void OnItemClickListener(View v, int position) {
                    try {
                        final STKPrice editprice = prices.get(position);

                        if (editprice != null && !editprice.PRICECODE.isEmpty())
                            actEditPrice(editprice);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        dlg.ErrorDialog("Whoops, failed to remove price!");
                    }
                }
            });

            lstPrices.setVisibility(View.VISIBLE);
        } else {
            lstPrices.setVisibility(View.GONE);
        }

        // The price list is hidden when empty, but the panel stays visible because the cost text
        // is always present.
        if (!html_prices.toString().isEmpty()) {
            lblPrices.setText(Utils.fromHtml(html_prices.toString()));
            pnlPrices.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the layout, binds the activity's shared views, opens the databases and loads the item
     * before binding controls. The order matters: session and databases must exist before DB_INI
     * and before SetupPage runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_view);
        try{
            Binding();
            // Callbacks rely on curActivity, so it is set before anything that can post work.
            curActivity = this;
            session = new LOCAL_SESSION(this);
            myDB = new hubDB(this);
            stockDB = new stockDB(this);
            ACCDB = new accountDB(this);

            // DB_INI must run before the controls load so STOCK is set when SetupPage reads it.
            DB_INI();//initialize the databases and controls

            loadHeader_Controls();//LOAD HEADER CONTROLS
            loadMain_Controls();//LOAD MAIN CONTROLS
        }
        catch (Exception e){
            e.fillInStackTrace();
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Reloads the item's alternative stock codes and rebuilds their list; the panel is hidden when
     * there are none.
     */
    void RefreshAltCodes(){
        altStockCodes = stockDB.getSTKAltStockCodes(STOCK.CO,STOCK.BRANCH ,STOCK.STOCKCODE,STOCK.LINKCODE);
        if(!altStockCodes.isEmpty()){
            AltCodesAdapter adapter = new AltCodesAdapter(curActivity, altStockCodes);
            lstAltCodes.setAdapter(adapter);
            // The remove button deletes the code by RECID, queues an "STKALTCODE" "DELETE" trigger
            // and reloads the list.
            adapter.setOnBtnClickListener((pos,btnPos) -> {
                /*for remove click*/
                try{
                    STKAltStockCode altCode = altStockCodes.get(btnPos);
                    if(altCode != null && !altCode.ALTCODE.isEmpty()){
                        stockDB.deleteSTKAltStockCodes(altCode.RECID);//delete
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH ,"STKALTCODE","DELETE","",altCode.ALTCODE,altCode.STOCKCODE,altCode.LINKCODE,"","","");
                        RefreshAltCodes();
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                    dlg.ErrorDialog("Whoops, failed to remove alternative code!");
                }
            });

            pnlAltCodes.setVisibility(View.VISIBLE);
        }else{
            pnlAltCodes.setVisibility(View.GONE);
        }
    }

    /**
     * Same as RefreshAltCodes for alternative barcodes, with an "STKALTBAR" trigger.
     */
    void RefreshBarcodes(){
        barcodes = stockDB.getSTKAltBarcodes(STOCK.CO,STOCK.BRANCH ,STOCK.STOCKCODE,STOCK.LINKCODE);
        if(!barcodes.isEmpty()){
            BarcodeAdapter adapter = new BarcodeAdapter(curActivity, barcodes);
            lstBarcodes.setAdapter(adapter);
            adapter.setOnBtnClickListener((pos,btnPos) -> {
                /*for remove click*/
                try{
                    STKAltBarcode altBarcode = barcodes.get(btnPos);
                    if(altBarcode != null && !altBarcode.BARCODE.isEmpty()){
                        stockDB.deleteSTKAltBarcodes(altBarcode.RECID);//delete
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH ,"STKALTBAR","DELETE","",altBarcode.BARCODE,altBarcode.STOCKCODE,altBarcode.LINKCODE,"","","");
                        RefreshBarcodes();
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                    dlg.ErrorDialog("Whoops, failed to remove alternative barcode!");
                }
            });

            pnlBarcodes.setVisibility(View.VISIBLE);
        }else{
            pnlBarcodes.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the item's image URLs at size 800 on an I/O thread and shows them in a paged slider;
     * a failed fetch becomes an empty list and "No Images Found!!".
     */
    private void ViewStockImages(String _stockcode, String _linkcode) {
        dlg.StatusView(true, "Loading <b>Images</b>...");
        Observable.fromCallable(() -> {
            List<String> output = new ArrayList<>();
            try {
                output = GENESIS.connection.GetStockImages_URL(_stockcode,_linkcode, 800);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return output;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final List<String> _res) {
                dlg.StatusView(false, "");
                try{
                    /*SHOW DIALOG FOR INFORMATION*/
                    if (!_res.isEmpty()) {
                        // This local dialog named dlg shadows the activity's dlg inside this
                        // block; the else branch and the catch still use the activity's one.
                        GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlg.setContentView(R.layout.dialog_imageslider);

                        TextView lblTitle = dlg.findViewById(R.id.title);
                        ViewPager viewPager = dlg.findViewById(R.id.viewPage);


                        ImageButton raischoice = dlg.findViewById(R.id.btnClose);
                        raischoice.setOnClickListener(v -> dlg.dismiss());

                        ImageAdapter imageAdapter = new ImageAdapter(curActivity, _res);
                         viewPager.setAdapter(imageAdapter);

                        /*SHOW DIALOG*/
                        if(!_linkcode.isEmpty()){
                            // The title shows the link code when the item has one, otherwise the
                            // stock code.
                            lblTitle.setText(Utils.fromHtml("CODE: "+_linkcode));
                        }else{
                            lblTitle.setText(Utils.fromHtml("CODE: "+_stockcode));
                        }

                        dlg.show();
                    } else {
                        dlg.ErrorDialog("No Images Found!!");
                    }


                }catch (Exception e){
                    dlg.ErrorDialog(e.getMessage());
                }

            }

            @Override
            public void onError(Throwable e) {
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Closes the tools menu before its action opens a dialog.
     */
    void CloseTools(){
        vwTools.close(true);
    }

    /**
     * Opens the shared-folder settings with the current values, tests a new connection on an I/O
     * thread, and saves the values as app parameters 60 to 64 only when the test passes. Unlike
     * the setup path inside actExtractPFIFile, it stops after the success message.
     */
    void actSettingPFI(){
        CloseTools();
        String _host = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 60),"");
        String _username = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 61),"");
        String _password = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 62),"");
        String _domain = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 63),"");
        String _sharename = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 64),"");

        if(dialog_ == null){
            dialog_ = new GenesisDialog(curActivity, Gravity.CENTER);
        }
        /*SHOW DIALOG FOR INFORMATION*/
        dialog_.setContentView(R.layout.dialog_samba_setup);

        TextView title = dialog_.findViewById(R.id.title);

        //EDITABLES
        TextInputEditText txtHost = dialog_.findViewById(R.id.txtHost);
        TextInputEditText txtShare = dialog_.findViewById(R.id.txtShareName);
        TextInputEditText txtUsername = dialog_.findViewById(R.id.txtUsername);
        TextInputEditText txtPassword = dialog_.findViewById(R.id.txtPassword);
        TextInputEditText txtDomain = dialog_.findViewById(R.id.txtDomain);

        TextView message = dialog_.findViewById(R.id.message);

        ImageButton btnClose = dialog_.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(v -> dialog_.dismiss());

        message.setText(Utils.fromHtml("Setup PFI Network Folder:"));

        Button cmd = dialog_.findViewById(R.id.button);

        txtHost.setText(_host);
        txtShare.setText(_sharename);
        txtUsername.setText(_username);
        txtPassword.setText(_password);
        txtDomain.setText(_domain);


        cmd.setOnClickListener(v -> {
            try{
                String _host_ = Objects.requireNonNull(txtHost.getText()).toString();
                String _username_ = Objects.requireNonNull(txtUsername.getText()).toString();
                String _password_ =  Objects.requireNonNull(txtPassword.getText()).toString();
                String _domain_ =  Objects.requireNonNull(txtDomain.getText()).toString();
                String _sharename_ =  Objects.requireNonNull(txtShare.getText()).toString();

                dlg.StatusView(true, "Testing Connections..");
                Observable.fromCallable(() -> {
                    SparseArray<String> output = new SparseArray<>();
                    try {
                        // Opening and closing the share is the test; an exception skips the save
                        // and reports E-0006.
                        Samba2FileSystem s = new Samba2FileSystem(_host_,_domain_,_username_,_password_,_sharename_);
                        s.open();
                        s.close();

                        /*update core tables*/
                        myDB.updateAppParam("SYS","SYS",60,_host_);
                        myDB.updateAppParam("SYS","SYS",61,_username_);
                        myDB.updateAppParam("SYS","SYS",62,_password_);
                        myDB.updateAppParam("SYS","SYS",63,_domain_);
                        myDB.updateAppParam("SYS","SYS",64,_sharename_);

                        // GENESIS.ini reloads the settings so later extractions use the new
                        // values.
                        GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);

                        output.put(0, "0");
                        output.put(1, "Ready For "+_host_+"/"+_sharename_);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        output.put(0, "E-0006");
                        output.put(1, e.getMessage());
                    }
                    return output;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> _res_) {
                        dlg.StatusView(false, "");
                        try {
                            String flag = Utils.Number_Map_String(_res_, 0);
                            String message = Utils.Number_Map_String(_res_, 1);
                            if (flag.equalsIgnoreCase("0")) {
                               // On success the settings dialog closes; on failure it stays open
                               // so the values can be corrected.
                               dialog_.dismiss();
                               dlg.SuccessDialog(message);
                            } else {
                                dlg.ErrorDialog(message);
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });



            }catch (Exception e){
                dlg.ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }

        });

        title.setText(Utils.fromHtml("PFI Folder:"));
        dlg.StatusView(false, "");
        dialog_.show();
    }

    /**
     * Back closes the screen through Out, the same as the power button.
     */
    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * The network monitor is started on each resume and stopped on each pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RegisterNetworkCheck();

    }

    /*REGISTER NETWORK SCAN */
    void RegisterNetworkCheck(){
        // Registers the broadcast receiver and starts the network check service, only when system
        // setting 70 is "Y".
        try {
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")){
              /*LOAD NETWORK MONITOR*/
                IntentFilter filter = new IntentFilter("network_status");
                // Android 13 and later require an exported or not-exported flag when registering.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and above require an explicit export flag.
                    registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(networkStatusReceiver, filter);
                }

                // The service is started after the receiver is registered so its first broadcast
                // can be received.
                startService(new Intent(this, NetworkCheckService.class));
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // onPause reads the same setting, so the receiver and service are stopped under the
            // same condition that started them; exceptions are swallowed.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")){
              /*STOP NETWORK MONITOR*/
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Loads the VAT rate, balances, sizes and cost setting on an I/O thread, then redraws the page
     * with RefreshMethod on the main thread. Called when the controls are ready, after an import
     * and after a details save.
     */
    protected void SetupPage(){
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> output = new SparseArray<>();
            try {
                // The rate is found from the item's VAT code, so a changed VAT code takes effect
                // on the next SetupPage.
                VATRATE = Utils.sld_GetVATRate(myDB, STOCK.VATCODE);
                balance = stockDB.getSTKBalances(STOCK.CO, STOCK.BRANCH, STOCK.STOCKCODE);
                stocksize = stockDB.getSTKMstSizes(STOCK.CO, STOCK.BRANCH, STOCK.STOCKCODE, STOCK.LINKCODE);

                // The cost basis for CalcPrice is refreshed from company parameter 3 each time.
                cost_parameter = Utils.Number_Map_String(GENESIS.CO_Param, 3);

                output.put(0, "0");
                output.put(1, "Ready!!");
            } catch (Exception ex) {
                ex.fillInStackTrace();
                output.put(0, "E-0006");
                output.put(1, ex.getMessage());
            }

            return output;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> _res_) {
                dlg.StatusView(false, "");
                try {
                    String _flag = Utils.Number_Map_String(_res_, 0);
                    String _message = Utils.Number_Map_String(_res_, 1);
                    if (_flag.isEmpty()) {
                        dlg.ErrorDialog(_message);
                    } else {
                        if (_flag.equalsIgnoreCase("0")) {
                            // Only a "0" result redraws the page; any other result shows its
                            // message and leaves the panels as they were.
                            RefreshMethod();
                        } else {
                            dlg.ErrorDialog(_message);
                        }
                    }
                } catch (Exception e) {
                    dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends an enquiry history record to the server on an I/O thread and stores the outcome
     * locally. Success sets its status to "9" and failure to "0"; both are saved with
     * updateSTKEnquiryHistory.
     */
    protected void SaveRecord(final STKEnquiryHistory HEADER) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> Output = new SparseArray<>();
            try {
                // Exceptions become E-0006 with their message, so onNext always gets a result.
                Output = GENESIS.connection.SavePOSDeviceTxans(HEADER);
            } catch (Exception e) {
                e.fillInStackTrace();
                Output = new SparseArray<>();
                Output.put(0, "E-0006");
                Output.put(1, e.getMessage());
            }
            return Output;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> _response) {
                        dlg.StatusView(false, "");
                        try {
                            String _code = Utils.Number_Map_String(_response, 0);
                            if (_code.equalsIgnoreCase("0")) {
                                // HEADER is the object passed in, so the caller's record sees the
                                // new status too.
                                HEADER.STATUS = "9";
                                dlg.SuccessDialog(Utils.Number_Map_String(_response, 1));
                            } else {
                                HEADER.STATUS = "0";
                                dlg.ErrorDialog(Utils.Number_Map_String(_response, 1));
                            }
                            // The record is saved locally whatever the server result.
                            myDB.updateSTKEnquiryHistory(HEADER);
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
