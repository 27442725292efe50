package za.co.melsania.standalonetill.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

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
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class StockViewActivity extends MyAppActivity{

    hubDB myDB;
    stockDB stockDB;
    accountDB ACCDB;

    private LOCAL_SESSION session;

    GenesisDialog dialog_;

    private STKMaster STOCK = null;
    private String cost_parameter = "A";

    private View pnlAltCodes, pnlBarcodes, pnlBalances, pnlPrices, pnlSize;

    private ImageView picMain;

    private ImageView imgLogo;

    private TextView lblInfo, lblSize, lblBalances, lblPrices;

    TextView txtHeader;

    private ListView lstAltCodes, lstBarcodes, lstPrices;

    private FloatingActionMenu vwActions, vwTools;

    private MyAppActivity curActivity = null;

    List<STKMstSize> stocksize = new ArrayList<>();
    List<STKAltBarcode> barcodes = new ArrayList<>();
    List<STKAltStockCode> altStockCodes = new ArrayList<>();
    List<STKBalance> balance = new ArrayList<>();
    List<STKPrice> prices = new ArrayList<>();
    List<STKCprDet> promos_CPR = new ArrayList<>();

    double VATRATE = 0;

    void NetStatus(){

        // Does nothing until loadHeader_Controls has looked up imgLogo.
        if(imgLogo != null){

            // 2 = server online, 1 = network only, 0 = no network, -1 = check failed
            Observable<Integer> InternetStatus = Observable.fromCallable(() -> {

                try {
                    if (Utils.isNetworkConnected(curActivity)) {
                        // No connection object counts as network-only (1), not as an error.
                        if (GENESIS.connection != null ) {
                            if(GENESIS.connection.IsOnline()){
                                return 2;
                            }
                        }
                        return 1;
                    } else return 0;
                } catch (Exception ex){
                    // Any failure in the check falls through to -1.
                    ex.fillInStackTrace();
                }
                return -1;
            });

            // The connectivity check may block, so it runs on the io scheduler. The icon is
            // updated on the main thread because it touches views.
            InternetStatus.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer integer) {

                            // Each result hides the status view before the icon is changed.
                            curActivity.dlg.StatusView(false,"");

                            try {

                                // Starts as the error icon so that -1, or any value not listed
                                // below, shows as offline.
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

    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if (intent != null && intent.getAction() != null){
                    // The action name is compared ignoring case.
                    if (intent.getAction().equalsIgnoreCase("network_status")) {

                        boolean server_reachable = intent.getBooleanExtra("server_reachable", false);
                        boolean connected = intent.getBooleanExtra("connected",false);

                        // When not connected the error icon is shown even if server_reachable is
                        // true. Both extras default to false when absent.
                        Drawable d = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);

                        if(connected){
                            if(server_reachable){
                                d = ContextCompat.getDrawable(context, R.drawable.cloud_ok_32);
                            } else {
                                d = ContextCompat.getDrawable(context, R.drawable.cloud_32);
                            }
                        }

                        // Relies on imgLogo already being looked up. Any exception, including a
                        // null imgLogo, is swallowed and the icon stays as it was.
                        imgLogo.setImageDrawable(d);
                    }
                }
            } catch (Exception ex){
                ex.fillInStackTrace();
            }
        }
    };

    void Out(){
        // Closes curActivity rather than this, so curActivity must be assigned before any button
        // can call this.
        this.curActivity.finish();
    }

    void DB_INI(){

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if(extras.containsKey("STKMASTER")){
                STOCK = (STKMaster) extras.get("STKMASTER");
            }

        }

        // Without a stock record the screen cannot be shown. finish() does not stop this method,
        // so the restart check below still runs.
        if (STOCK == null){
            Out();
        }

        // Needs session to be set already, since its APP_ID and APP_MODULE are read here.
        if(GENESIS.NeedsRestart()){
            GENESIS.ini(this.curActivity, this.session.APP_ID, this.session.APP_MODULE);
            GENESIS.LoadLocalParameters(this.curActivity);
        }
    }

    void loadHeader_Controls(){

        ImageButton btnPower = findViewById(za.co.melsania.standalonetill.R.id.btnPower);

        txtHeader = findViewById(za.co.melsania.standalonetill.R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("<b>Stock</b> - <b>" + getResources().getString(za.co.melsania.standalonetill.R.string.app_name) + "</b>"));

        btnPower.setOnClickListener(view -> {
            Out();
        });

        imgLogo = findViewById(za.co.melsania.standalonetill.R.id.imgLogo);
        // Called only after imgLogo is assigned, so the status check is not skipped.
        NetStatus();
        imgLogo.setOnClickListener(view -> Utils.OpenAbout(this.curActivity, ""));
    }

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


        subTransactions.setOnClickListener(view -> {
            ViewSTKTxan();
        });

        subSplitCodes.setOnClickListener(view -> {
            ViewSTKSplits();
        });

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

        // This button only closes the action menu.
        btnHistory.setOnClickListener(view -> {
            CloseActions();
        });

        // Runs after every control is looked up and every listener is attached.
        SetupPage();
    }

    void CloseActions(){
        vwActions.close(true);
    }

    /**
     * Registered as a field initialiser, so it exists before the activity is started, as AndroidX
     * requires.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    String status, msg;
                    session = new LOCAL_SESSION(curActivity);
                    Intent data = result.getData();
                    // Cancelled or failed child activities are ignored, whatever extras they
                    // carry.
                    if (result.getResultCode() != RESULT_OK) return;

                    session = new LOCAL_SESSION(curActivity);
                    msg = "";
                    status = "";

                    // Only successful results get here. A RESULT_OK with no data Intent throws
                    // here rather than being ignored.
                    Bundle bunBundle = Objects.requireNonNull(data).getExtras();
                    if (bunBundle != null) {
                        if (bunBundle.containsKey("Status")) {
                            status = bunBundle.getString("Status");
                        }
                        if (bunBundle.containsKey("Message")) {
                            msg = bunBundle.getString("Message");
                        }
                        // When both "Message" and "MSG" are present, "MSG" wins because it is read
                        // last.
                        if (bunBundle.containsKey("MSG")) {
                            msg = bunBundle.getString("MSG");
                        }
                    }

                    // Status is lower-cased first, so "X" and "x" match alike. With no "Status"
                    // extra it stays "", no case matches and nothing happens. A "Status" key
                    // holding null makes requireNonNull throw.
                    switch (Objects.requireNonNull(status).toLowerCase()) {
                        // Closes without setting a result, so the caller gets the default result
                        // code.
                        case "x":
                            curActivity.finish();
                            return;
                        // Passes the outcome up one level: this activity reports Status "0" with
                        // the same message to its own caller, then closes.
                        case "x-1":
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("Status", "0");
                            resultIntent.putExtra("MSG", msg);
                            setResult(RESULT_OK, resultIntent);
                            curActivity.finish();
                            return;
                        // Success: the message is shown only if non-empty, and the page is
                        // refreshed either way.
                        case "0":
                            if (!Objects.requireNonNull(msg).isEmpty())
                                dlg.SuccessDialog(msg);
                            RefreshMethod();
                            break;
                        // Failure: shows the message if any, and does not refresh.
                        case "1":
                            if (!Objects.requireNonNull(msg).isEmpty())
                                dlg.ErrorDialog(msg);
                            break;
                        // Re-runs startup: re-reads the stock record from this activity's launch
                        // Intent and re-initialises GENESIS if it needs a restart.
                        case "xx":
                            DB_INI();
                            break;
                    }
                }
            });
}
