package za.co.melsania.standalonetill.views;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKEnquiryHistory;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.Samba2FileSystem;
import za.co.melsania.standalonetill.views.widgets.AltCodesAdapter;
import za.co.melsania.standalonetill.views.widgets.BarcodeAdapter;
import za.co.melsania.standalonetill.views.widgets.ImageAdapter;

/**
 * Screen for one stock item. It lists the item's alternative codes and barcodes, shows its images,
 * sets up the PFI network folder and sends enquiry history records. STOCK must be set before any
 * refresh or setup method runs, because they all read its CO, BRANCH, STOCKCODE and LINKCODE.
 */
public class StockViewActivity extends MyAppActivity  {

    /*TABLE CLASSES*/
    stockDB stockDB;
    hubDB myDB;
    accountDB ACCDB;


    /*
     *
     * VARIABLES
     * */
    private MyAppActivity curActivity = null;
    private LOCAL_SESSION session = null;
    GenesisDialog dialog_;
    private STKMaster STOCK;

    /**
     * Default cost parameter. SetupPage replaces it with company parameter 3.
     */
    private String cost_parameter = "A";

    /*table lists*/
    List<STKMstSize> stocksize = new ArrayList<>();
    List<STKAltBarcode> barcodes = new ArrayList<>();
    List<STKAltStockCode> altStockCodes = new ArrayList<>();
    List<STKBalance> balance = new ArrayList<>();

    /*DOUBLE*/
    double VATRATE = 0.00;

    /*TABS*/
    private View pnlBarcodes, pnlAltCodes;
    private ListView lstAltCodes;
    private ListView lstBarcodes;
    private FloatingActionMenu vwTools;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_view);
        try{
            Binding();
            curActivity = this;
            session = new LOCAL_SESSION(this);
            myDB = new hubDB(this);
            stockDB = new stockDB(this);
            ACCDB = new accountDB(this);

            DB_INI();//initialize the databases and controls

            loadHeader_Controls();//LOAD HEADER CONTROLS
            loadMain_Controls();//LOAD MAIN CONTROLS
        }
        catch (Exception p){
            p.fillInStackTrace();
            dlg.ErrorDialog(p.getMessage());
        }
    }

    /**
     * Reloads the alternative codes for the current STOCK and shows the panel only when there is
     * at least one. After the last code is removed, the old adapter stays attached but the panel
     * is hidden.
     */
    void RefreshAltCodes(){
        altStockCodes = stockDB.getSTKAltStockCodes(STOCK.CO,STOCK.BRANCH ,STOCK.STOCKCODE,STOCK.LINKCODE);
        if(!altStockCodes.isEmpty()){
            AltCodesAdapter adapter = new AltCodesAdapter(curActivity, altStockCodes);
            lstAltCodes.setAdapter(adapter);
            adapter.setOnBtnClickListener((pos,btnPos) -> {
                /*for remove click*/
                try{
                    // Indexes by btnPos, not pos. The list field is replaced on every refresh, so
                    // the handler always reads the latest list.
                    STKAltStockCode _local = altStockCodes.get(btnPos);
                    // Entries with an empty ALTCODE are never deleted.
                    if(_local != null && !_local.ALTCODE.isEmpty()){
                        stockDB.deleteSTKAltStockCodes(_local.RECID);//delete
                        // The trigger uses the current profile's CO and BRANCH, not the stock's.
                        // It is written only after the local delete succeeds.
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH ,"STKALTCODE","DELETE","",_local.ALTCODE,_local.STOCKCODE,_local.LINKCODE,"","","");
                        // Re-queries and rebuilds the adapter so the removed row disappears.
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
     * Same pattern as RefreshAltCodes, applied to alternative barcodes.
     */
    void RefreshBarcodes(){
        barcodes = stockDB.getSTKAltBarcodes(STOCK.CO,STOCK.BRANCH ,STOCK.STOCKCODE,STOCK.LINKCODE);
        if(!barcodes.isEmpty()){
            BarcodeAdapter adapter = new BarcodeAdapter(curActivity, barcodes);
            lstBarcodes.setAdapter(adapter);
            adapter.setOnBtnClickListener((pos,btnPos) -> {
                /*for remove click*/
                try{
                    STKAltBarcode _local = barcodes.get(btnPos);
                    if(_local != null && !_local.BARCODE.isEmpty()){
                        stockDB.deleteSTKAltBarcodes(_local.RECID);//delete
                        // The trigger is written only after the local delete succeeds.
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH ,"STKALTBAR","DELETE","",_local.BARCODE,_local.STOCKCODE,_local.LINKCODE,"","","");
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
     * Fetches image URLs on the io thread. A failed fetch is swallowed and yields an empty list,
     * so the user sees "No Images Found!!" instead of the error.
     */
    private void ViewStockImages(String _stockcode, String _linkcode) {
        dlg.StatusView(true, "Loading <b>Images</b>...");
        Observable.fromCallable(() -> {
            List<String> output = new ArrayList<>();
            try {
                output = GENESIS.connection.GetStockImages_URL(_stockcode,_linkcode, 800);
            } catch (Exception y) {
                y.fillInStackTrace();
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
                        // This local dialog shadows the activity's dlg field inside this block.
                        // The close button below dismisses this dialog, while the else branch
                        // still uses the field.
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
                            lblTitle.setText(Utils.fromHtml("CODE: "+_linkcode));
                        }else{
                            lblTitle.setText(Utils.fromHtml("CODE: "+_stockcode));
                        }

                        dlg.show();
                    } else {
                        dlg.ErrorDialog("No Images Found!!");
                    }


                }catch (Exception y){
                    dlg.ErrorDialog(y.getMessage());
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

    void CloseTools(){
        vwTools.close(true);
    }

    /**
     * System settings 60 to 64 hold host, username, password, domain and share name. The same
     * numbers are written back below, so both sides must change together.
     */
    void actSettingPFI(){
        CloseTools();
        String _host = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 60),"");
        String _username = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 61),"");
        String _password = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 62),"");
        String _domain = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 63),"");
        String _sharename = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 64),"");

        // The dialog is created once and reused. setContentView re-inflates it on every call, so
        // the fields always start from the stored settings.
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
                // A null text value throws here. The outer catch then shows the error and
                // dismisses the dialog.
                String _host_ = Objects.requireNonNull(txtHost.getText()).toString();
                String _username_ = Objects.requireNonNull(txtUsername.getText()).toString();
                String _password_ =  Objects.requireNonNull(txtPassword.getText()).toString();
                String _domain_ =  Objects.requireNonNull(txtDomain.getText()).toString();
                String _sharename_ =  Objects.requireNonNull(txtShare.getText()).toString();

                dlg.StatusView(true, "Testing Connections..");
                Observable.fromCallable(() -> {
                    SparseArray<String> output = new SparseArray<>();
                    try {
                        Samba2FileSystem s = new Samba2FileSystem(_host_,_domain_,_username_,_password_,_sharename_);
                        // Opening and closing the share is a connection test. Any exception skips
                        // the parameter updates, so the stored settings stay unchanged.
                        s.open();
                        s.close();

                        /*update core tables*/
                        myDB.updateAppParam("SYS","SYS",60,_host_);
                        myDB.updateAppParam("SYS","SYS",61,_username_);
                        myDB.updateAppParam("SYS","SYS",62,_password_);
                        myDB.updateAppParam("SYS","SYS",63,_domain_);
                        myDB.updateAppParam("SYS","SYS",64,_sharename_);

                        // Runs only after all five parameters have been written.
                        GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);

                        // Index 0 holds the flag, "0" for success or "E-0006" for failure. Index 1
                        // holds the message.
                        output.put(0, "0");
                        output.put(1, "Ready For "+_host+"/"+_sharename);
                    } catch (Exception r) {
                        r.fillInStackTrace();
                        output.put(0, "E-0006");
                        output.put(1, r.getMessage());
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
                            // The setup dialog is dismissed only on success, so the user can
                            // correct the fields after a failure.
                            if (flag.equalsIgnoreCase("0")) {
                               dialog_.dismiss();
                               dlg.SuccessDialog(message);
                            } else {
                                dlg.ErrorDialog(message);
                            }
                        } catch (Exception r) {
                            dlg.ErrorDialog(r.getMessage());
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
     * Back goes through Out() instead of the default behaviour.
     */
    @Override
    public void onBackPressed() {
        Out();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers here and unregisters in onPause. Both sides are gated on setting 70 being "Y",
        // so a receiver registered on resume is removed on the next pause.
        RegisterNetworkCheck();

    }

    /*REGISTER NETWORK SCAN */
    void RegisterNetworkCheck(){
        try {
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")){
              /*LOAD NETWORK MONITOR*/
                IntentFilter filter = new IntentFilter("network_status");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and above require an explicit export flag.
                    registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(networkStatusReceiver, filter);
                }

                startService(new Intent(this, NetworkCheckService.class));
            }
        }catch (Exception r){
            r.fillInStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // If setting 70 changed since onResume, unregistering may throw. The catch absorbs it.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")){
              /*STOP NETWORK MONITOR*/
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        }catch (Exception r){
            r.fillInStackTrace();
        }
    }

    /**
     * Loads the VAT rate, balances, sizes and cost parameter on the io thread. RefreshMethod runs
     * on the main thread only when the flag is "0".
     */
    protected void SetupPage(){
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> output = new SparseArray<>();
            try {
                // Any exception in these loads stops the rest, and the flag becomes "E-0006".
                VATRATE = Utils.sld_GetVATRate(myDB, STOCK.VATCODE);
                balance = stockDB.getSTKBalances(STOCK.CO, STOCK.BRANCH, STOCK.STOCKCODE);
                stocksize = stockDB.getSTKMstSizes(STOCK.CO, STOCK.BRANCH, STOCK.STOCKCODE, STOCK.LINKCODE);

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
                    // An empty flag is treated as a failure as well.
                    if (_flag.isEmpty()) {
                        dlg.ErrorDialog(_message);
                    } else {
                        if (_flag.equalsIgnoreCase("0")) {
                            RefreshMethod();
                        } else {
                            dlg.ErrorDialog(_message);
                        }
                    }
                } catch (Exception r) {
                    dlg.ErrorDialog(r.getMessage());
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
     * Sends the header and then records the outcome locally. A response code of "0" sets STATUS to
     * "9", and anything else sets it to "0".
     */
    protected void SaveRecord(final STKEnquiryHistory HEADER) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> Output = new SparseArray<>();
            try {
                // An exception from the send becomes "E-0006", so the record is still stored with
                // STATUS "0".
                Output = GENESIS.connection.SavePOSDeviceTxans(HEADER);
            } catch (Exception y) {
                y.fillInStackTrace();
                Output = new SparseArray<>();
                Output.put(0, "E-0006");
                Output.put(1, y.getMessage());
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
                                HEADER.STATUS = "9";
                                dlg.SuccessDialog(Utils.Number_Map_String(_response, 1));
                            } else {
                                HEADER.STATUS = "0";
                                dlg.ErrorDialog(Utils.Number_Map_String(_response, 1));
                            }
                            // The local record is updated on both outcomes, after the result
                            // dialog is shown.
                            myDB.updateSTKEnquiryHistory(HEADER);
                        } catch (Exception y) {
                            dlg.ErrorDialog(y.getMessage());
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
