/*
 * Edits the header of a GRV record passed in through the intent, then saves it together with its
 * existing detail lines and hands a success result back to the caller. onCreate creates the
 * database helpers and reads the intent. It then wires the input fields so that each pop-up
 * keyboard or date picker leads into the next field. SetupPage loads warehouses, the tax rate and
 * the transaction type on a background thread, and only then does DataRefresh copy the record into
 * the views. CalcPrice keeps the inclusive, exclusive and tax amounts consistent using the loaded
 * rate and the selected tax indicator, while pressing OK copies the views back into the same
 * record object and SaveRecord stamps and stores it off the main thread. When system setting 70 is
 * "Y", a broadcast receiver plus an initial background check drive a network-status label.
 */
package za.co.melsania.standalonetill.views.stk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;

/**
 * State lives in fields shared by the setup, refresh, calculation and save steps; RECORD is the
 * single object that DataRefresh reads and the OK button writes before saving.
 */
public class NewGRVActivity extends MyAppActivity {

    /**
     * Self reference set in onCreate so the anonymous callbacks and lambdas can reach the activity
     * and its dlg dialog helper.
     */
    private MyAppActivity curActivity = null;
    private hubDB myDB;
    /**
     * Warehouses offered in spWH; the list is replaced on the IO thread in SetupPage and read on
     * the main thread only after that work completes, when the adapter is built and selections are
     * made by indexOf.
     */
    private List<SYSWH> wh_list = new ArrayList<>();
    final DocumentUtil documentUtil = new DocumentUtil();
    private LOCAL_SESSION session;
    /**
     * Becomes true only once DataRefresh has a record to show; until then the focus-loss and
     * keyboard-action listeners on the amount fields skip CalcPrice.
     */
    private boolean edit_window = false;
    /**
     * Written to shared preferences under the key VALIDATE_LINES after a successful save.
     */
    private final boolean VALIDATE_LINES = true;
    private documentDB DOCDB;
    private stockDB STKDB;
    private accountDB ACCDB;
    /**
     * Tax row loaded in SetupPage from company parameter 9; while it is null CalcPrice uses a rate
     * of zero, so the inclusive and exclusive totals come out equal.
     */
    private SysTax tax;
    TextView  txtHeader, txtNotes;
    private TextInputEditText edtDocDate, edtDocNo, edtDocRef, edtDocIncl, edtDocExcl, edtDocTax, edtDocDriver, edtDocTruck;
    private Spinner spWH, spDocFree, spTAXType;
    /**
     * Transaction type from the TXTP extra, or looked up as STK/STKGRV in SetupPage when none was
     * passed; SaveRecord copies its TxTp onto a record whose GRVDATE is still empty.
     */
    private SysTxTp TXTP;
    private TextView vwNetworkStatus;
    /**
     * GRV header from the HEADER extra; without it DataRefresh closes the screen, and with it the
     * OK button overwrites its fields in place before saving.
     */
    private STKGRVHEAD RECORD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the database helpers and session must exist before INI and the control
        // setup, and loadMain_Controls ends by starting IniStatus and SetupPage, which use the
        // views it has just looked up. Any exception during setup is shown in an error dialog
        // instead of crashing the screen.
        super.onCreate(savedInstanceState);setContentView(za.co.melsania.standalonetill.R.layout.activity_new_grvactivity);
        try{
            curActivity = this;
            myDB = new hubDB(curActivity);
            DOCDB = new documentDB(curActivity);
            STKDB = new stockDB(curActivity);
            ACCDB = new accountDB(curActivity);
            Binding();
            session = new LOCAL_SESSION(this);
            INI();
            loadHeader_Controls();
            loadMain_Controls();
        }catch (Exception ex){
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves without calling setResult, so the caller receives RESULT_CANCELED and
        // nothing is saved.
        Out();
    }

    /**
     * Shared by the back key and the power icon; it closes the screen without setting a result.
     */
    void Out(){
        curActivity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered again each time the screen returns to the foreground; onPause
        // undoes this under the same setting check.
        RegisterNetworkCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Uses the same setting-70 test as RegisterNetworkCheck, so unregistering and stopping
            // the service follow the same condition as starting them; any exception raised here is
            // swallowed.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }

        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        try{
            // Closes the hub database helper when the activity is torn down; a failure is
            // swallowed.
            myDB.close();
        }catch (Exception ex){
            ex.fillInStackTrace();
        }

    }

    void RegisterNetworkCheck(){
        try{

            // Network monitoring is optional: the receiver for the network_status action is
            // registered and NetworkCheckService started only when system setting 70 is "Y".
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                IntentFilter statusFilter = new IntentFilter("network_status");
                // From TIRAMISU on, the overload that takes an export flag is used, and
                // RECEIVER_EXPORTED lets broadcasts from outside the app reach the receiver; older
                // versions use the two-argument overload.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    registerReceiver(networkStatusReceiver, statusFilter, Context.RECEIVER_EXPORTED);
                else
                    registerReceiver(networkStatusReceiver, statusFilter);
                startService(new Intent(this, NetworkCheckService.class));
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }


    /**
     * Maps each network_status broadcast onto three label states. Not connected gives a red
     * "Offline". Connected with server_reachable gives a green "* Online *". Connected but
     * unreachable gives an accent-coloured "Connected". Missing extras default to false, so a
     * broadcast carrying only the action shows "Offline".
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                if (intent == null || intent.getAction() == null) return;
                if (!intent.getAction().equalsIgnoreCase("network_status")) return;
                boolean isConnected = intent.getBooleanExtra("connected", false);
                boolean serverReachable = intent.getBooleanExtra("server_reachable", false);
                // Broadcasts that arrive before loadMain_Controls has looked up the label are
                // ignored.
                if(vwNetworkStatus==null) return;
                if(!isConnected){
                    vwNetworkStatus.setText("Offline");
                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                }else{
                    if(serverReachable){
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                        vwNetworkStatus.setText("* Online *");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                    }else{
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                        vwNetworkStatus.setText("Connected");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                    }

                }

            }catch (Exception ex){
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * Sets the label once at start-up instead of waiting for the first broadcast. The check runs
     * on an IO thread and yields 0 for no network, 1 for network while GENESIS.connection is not
     * online, 2 for online, and -1 if the check throws. The result is applied on the main thread,
     * where 0 and -1 both fall into the Offline branch.
     */
    void IniStatus(){
        if(vwNetworkStatus==null) return;
        Observable.fromCallable(() -> {
            try{
                if(!Utils.isNetworkConnected(curActivity)){
                    return 0;
                }else{
                    // A null connection counts as not online, giving state 1 rather than an
                    // exception.
                    if(GENESIS.connection!=null && GENESIS.connection.IsOnline()){
                        return 2;
                    }else{
                        return 1;
                    }
                }
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
            return -1;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(Integer status) {
                try{
                    if(status==1){
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                        vwNetworkStatus.setText("Connected");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                    }else if(status==2){
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                        vwNetworkStatus.setText("* Online *");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                    }else{
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                        vwNetworkStatus.setText("Offline");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                    }

                }catch (Exception ex){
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
     * Reads the optional TXTP and HEADER extras; both are fetched with the untyped Bundle.get and
     * cast, so the caller must put objects of exactly these types or a ClassCastException reaches
     * onCreate's error dialog.
     */
    void INI(){
        Bundle extras = getIntent().getExtras();
        if(extras!=null){

            if(extras.containsKey("TXTP")) TXTP = (SysTxTp) extras.get("TXTP");
            if(extras.containsKey("HEADER")) RECORD = (STKGRVHEAD)extras.get("HEADER");
        }

        // Re-initialises the GENESIS globals with the current app id and module when they report
        // that they need it, so the profile and parameters used later are populated.
        if(GENESIS.NeedsRestart())  GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);

        // finish() only schedules closing; onCreate still carries on through the control setup
        // after this.
        if(GENESIS.CurrentProfile ==null){
            curActivity.finish();
        }

    }

    /**
     * Header bar setup: shows the app name as HTML and makes the power icon leave the screen.
     */
    void loadHeader_Controls() {
        ImageView btnPower = (ImageView) findViewById(R.id.btnPower);
        txtHeader = (TextView)findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Runs after SetupPage succeeds, once the warehouse adapter is in place. Without a RECORD
     * there is nothing to edit: it tries to preselect a warehouse from the session default, then
     * branch parameter 2, then stock parameter 104, and then closes the screen anyway.
     */
    void DataRefresh(){
        try{
            if(RECORD==null){
                String wh = session.DEFWH;
                if(wh.isEmpty()) wh = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                if(wh.isEmpty()) wh = Utils.Number_Map_String(GENESIS.STK_Param, 104);
                if(!wh.isEmpty()){
                    // The selection depends on how SYSWH equality compares this probe, built from
                    // the code and the label "Current", against the list entries; indexOf gives -1
                    // when no entry matches.
                    SYSWH myWH = new SYSWH(wh,  "Current");
                    spWH.setSelection(wh_list.indexOf(myWH));
                }

                curActivity.finish();
                return;
            }
            // From here on the amount fields recalculate on focus loss and on keyboard actions.
            edit_window = true;
            // An empty GRVNO is shown as NEW GRV; otherwise the number is shown in bold, so GRVNO
            // 1001 gives "GRV #1001".
            if(RECORD.GRVNO.isEmpty())
                txtHeader.setText(Utils.fromHtml("NEW GRV"));
            else
                txtHeader.setText(Utils.fromHtml("GRV <b>#" + RECORD.GRVNO + "</b>"));
            edtDocNo.setText(RECORD.DocNo);
            edtDocDriver.setText(RECORD.DRIVER);
            edtDocTruck.setText(RECORD.TRUCKREGNO);
            edtDocIncl.setText(Utils.formatDecimal(RECORD.DOCTOTALINCL));
            edtDocExcl.setText(Utils.formatDecimal(RECORD.DOCTOTALEXCL));
            edtDocRef.setText(RECORD.DOCREFERENCE);
            edtDocTax.setText(Utils.formatDecimal(RECORD.DOCTAX));
            if(RECORD.TAXINDICATOR.equalsIgnoreCase("E"))
                spTAXType.setSelection(1);
            else if(RECORD.TAXINDICATOR.equalsIgnoreCase("I"))
                spTAXType.setSelection(0);
            else
                spTAXType.setSelection(2);
            // A null FreeStockGRV leaves the spinner at its default; "Y" selects position 1 and
            // any other value selects position 0.
            if(RECORD.FreeStockGRV != null){
                if(RECORD.FreeStockGRV.equalsIgnoreCase("Y"))
                    spDocFree.setSelection(1);
                else
                    spDocFree.setSelection(0);
            }
            SYSWH myWH = new SYSWH(RECORD.WH,  "Current");
            spWH.setSelection(wh_list.indexOf(myWH));

        }catch (Exception ex){
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    void DispNotes(){
        String taxInd = Utils.StripCode(spTAXType.getSelectedItem().toString());
        StringBuilder sb = new StringBuilder();
        sb.append("<b>NOTES:</b><br/>");
        switch (taxInd){
            case "I":
                sb.append("Prices to should be with VAT.<br/>");
                break;
            case "E":
                sb.append("Prices to should not have VAT.<br/>");
                break;
            default:
                sb.append("VAT is not used or calculated<br/>");
                break;

        }
        txtNotes.setText(Utils.fromHtml(sb.toString()));
    }

    /**
     * Looks up the views, then chains data entry. The document number leads to the date picker,
     * and the date leads to the reference. The reference opens the exclusive amount when the tax
     * type is E, or the inclusive amount otherwise. Each keyboard callback returns a SparseArray
     * whose key 0 is the status ("0" for success), key 1 a message and key 2 the entered value.
     */
    void loadMain_Controls(){
        Button btnOk = (Button) findViewById(za.co.melsania.standalonetill.R.id.btnOk);

        edtDocDate = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtDocDate);
        edtDocNo = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtDocNo);
        edtDocDriver = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtDocDriver);
        edtDocTruck = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtDocTruck);
        edtDocIncl = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtDocIncl);
        edtDocExcl = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtDocExcl);
        edtDocRef = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtDocRef);
        edtDocTax = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtDocTax);

        spWH = (Spinner) findViewById(za.co.melsania.standalonetill.R.id.spWH);
        spDocFree = (Spinner) findViewById(za.co.melsania.standalonetill.R.id.spDocFree);
        spTAXType = (Spinner) findViewById(za.co.melsania.standalonetill.R.id.spTAXType);

        txtNotes = (TextView)findViewById(za.co.melsania.standalonetill.R.id.txtNotes);
        vwNetworkStatus = (TextView) findViewById(R.id.vwNetworkStatus);

        edtDocNo.setOnClickListener(v -> {
            try{
                Utils.OpenFullKeyboard(curActivity, edtDocNo, true, new ActionListenerCallback(){
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        String status = Utils.Number_Map_String(args, 0);
                        String msg = Utils.Number_Map_String(args, 1);
                        String value = Utils.Number_Map_String(args, 2);
                        // Any status other than "0" shows the message instead of storing the
                        // value, so the chain stops at this field.
                        if(status.equalsIgnoreCase("0")){
                            edtDocNo.setText(value);
                            edtDocDate.performClick();
                        }else
                            curActivity.dlg.ErrorDialog(msg);
                    }
                    @Override
                    public void onActionError(Throwable msg) {
                        curActivity.dlg.ErrorDialog(msg.getMessage());
                    }
                });


            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        edtDocRef.setOnClickListener(v -> {
            try{
                Utils.OpenFullKeyboard(curActivity, edtDocRef, true, new ActionListenerCallback(){
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        String status = Utils.Number_Map_String(args, 0);
                        String msg = Utils.Number_Map_String(args, 1);
                        String value = Utils.Number_Map_String(args, 2);
                        if(status.equalsIgnoreCase("0")){
                            edtDocRef.setText(value);
                            String taxInd = Utils.StripCode(spTAXType.getSelectedItem().toString());
                            if(taxInd.equals("E"))
                                edtDocExcl.performClick();
                            else
                                edtDocIncl.performClick();
                        }else
                            curActivity.dlg.ErrorDialog(msg);
                    }
                    @Override
                    public void onActionError(Throwable msg) {
                        curActivity.dlg.ErrorDialog(msg.getMessage());
                    }
                });


            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        edtDocExcl.setOnClickListener(v -> {
            try{
                // Passes the field hint and the current text parsed as a float to the number
                // keyboard; requireNonNull turns a missing hint or text into an exception that
                // ends in the error dialog.
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtDocExcl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(edtDocExcl.getText()).toString()), new ActionListenerCallback(){
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        String status = Utils.Number_Map_String(args, 0);
                        String msg = Utils.Number_Map_String(args, 1);
                        String value = Utils.Number_Map_String(args, 2);
                        if(status.equalsIgnoreCase("0")){
                            edtDocExcl.setText(value);
                            // Entering the exclusive total derives the inclusive total and the tax
                            // from it.
                            CalcPrice("E");
                        }else
                            curActivity.dlg.ErrorDialog(msg);
                    }
                    @Override
                    public void onActionError(Throwable msg) {
                        curActivity.dlg.ErrorDialog(msg.getMessage());
                    }
                });


            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        edtDocIncl.setOnClickListener(v -> {
            try{
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtDocIncl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(edtDocIncl.getText()).toString()), new ActionListenerCallback(){
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        String status = Utils.Number_Map_String(args, 0);
                        String msg = Utils.Number_Map_String(args, 1);
                        String value = Utils.Number_Map_String(args, 2);
                        if(status.equalsIgnoreCase("0")){
                            edtDocIncl.setText(value);
                            // Entering the inclusive total derives the exclusive total and the tax
                            // from it.
                            CalcPrice("I");
                        }else
                            curActivity.dlg.ErrorDialog(msg);
                    }
                    @Override
                    public void onActionError(Throwable msg) {
                        curActivity.dlg.ErrorDialog(msg.getMessage());
                    }
                });


            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        edtDocTax.setOnClickListener(v -> {
            try{
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtDocTax.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(edtDocTax.getText()).toString()), new ActionListenerCallback(){
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        String status = Utils.Number_Map_String(args, 0);
                        String msg = Utils.Number_Map_String(args, 1);
                        String value = Utils.Number_Map_String(args, 2);
                        // A typed tax amount is stored as entered and does not change the totals;
                        // the next CalcPrice call replaces it with inclusive minus exclusive.
                        if(status.equalsIgnoreCase("0")){
                            edtDocTax.setText(value);
                        }else
                            curActivity.dlg.ErrorDialog(msg);
                    }
                    @Override
                    public void onActionError(Throwable msg) {
                        curActivity.dlg.ErrorDialog(msg.getMessage());
                    }
                });


            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        edtDocDate.setOnClickListener(v -> {
            try{
                String inpVal = Objects.requireNonNull(edtDocDate.getText()).toString();
                Date curDate;
                // An empty field opens the picker with no preset date; otherwise the text is
                // parsed with the yyyy/MM/dd pattern.
                if(inpVal.isEmpty()) curDate = null;
                else curDate = Utils.String2Date("yyyy/MM/dd",  inpVal);
                Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDocDate.getHint()).toString(), "",  curDate, new ActionListenerCallback(){
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        String status = Utils.Number_Map_String(args, 0);
                        String msg = Utils.Number_Map_String(args, 1);
                        String value = Utils.Number_Map_String(args, 2);
                        if(status.equalsIgnoreCase("0")){
                            edtDocDate.setText(value);
                            edtDocRef.performClick();
                        }else
                            curActivity.dlg.ErrorDialog(msg);
                    }
                    @Override
                    public void onActionError(Throwable msg) {
                        curActivity.dlg.ErrorDialog(msg.getMessage());
                    }
                });
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        // Typed edits made without the pop-up keyboards also recalculate, on losing focus or on
        // Go, Next or Done, but only once a record is loaded. Returning false lets the default
        // editor action, such as moving focus, still happen.
        edtDocExcl.setOnFocusChangeListener((view, hasFocus) -> {
            if(!hasFocus && edit_window)  CalcPrice("E");
        });
        edtDocExcl.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                if(edit_window) CalcPrice("E");
            }
            return false;
        });

        edtDocIncl.setOnFocusChangeListener((view, hasFocus) -> {
            if(!hasFocus && edit_window)  CalcPrice("I");
        });
        edtDocIncl.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                if(edit_window) CalcPrice("I");
            }
            return false;
        });

        // Changing the tax type refreshes the notes and recomputes from the inclusive total, so
        // the inclusive figure is kept and the exclusive and tax amounts follow it.
        spTAXType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                DispNotes();
                CalcPrice("I");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Copies every view back into RECORD before validating, so a rejected save still leaves
        // the edited values in the object. Spinner text is reduced to its code with StripCode, and
        // an unselected warehouse or free-stock choice becomes an empty string.
        btnOk.setOnClickListener(v -> {
            try{
                RECORD.FreeStockGRV = spDocFree.getSelectedItem()==null? "": Utils.StripCode(spDocFree.getSelectedItem().toString());
                RECORD.WH = spWH.getSelectedItem() != null?((SYSWH)spWH.getSelectedItem()).WH:"";
                RECORD.TAXINDICATOR = Utils.StripCode(spTAXType.getSelectedItem().toString());
                RECORD.DOCDATE = Objects.requireNonNull(edtDocDate.getText()).toString();
                RECORD.DOCREFERENCE = Objects.requireNonNull(edtDocRef.getText()).toString();
                RECORD.DocNo = Objects.requireNonNull(edtDocNo.getText()).toString();
                RECORD.DRIVER = Objects.requireNonNull(edtDocDriver.getText()).toString();
                RECORD.TRUCKREGNO = Objects.requireNonNull(edtDocTruck.getText()).toString();

                RECORD.DOCTAX = Utils.String2Float(Objects.requireNonNull(edtDocTax.getText()).toString());
                RECORD.DOCTOTALEXCL = Utils.String2Float(Objects.requireNonNull(edtDocExcl.getText()).toString());
                RECORD.DOCTOTALINCL = Utils.String2Float(Objects.requireNonNull(edtDocIncl.getText()).toString());

                // The document number is the only required field checked before saving.
                if(RECORD.DocNo.isEmpty()){
                    dlg.ErrorDialog("Please Enter Invoice Number");
                    return;
                }
                SaveRecord(RECORD);
            }catch (Exception ex){
                dlg.ErrorDialog(ex.getMessage());
            }

        });
        // Starts the network label check first, then the background load that ends in DataRefresh.
        IniStatus();
        SetupPage();
    }

    /**
     * Keeps the three amount fields consistent. With indicator N, the inclusive amount is used (or
     * the exclusive one when inclusive is not above zero) and copied to exclusive, so tax is zero.
     * With I, exclusive is inclusive divided by 1 plus rate/100, rounded to 2 places; with E,
     * inclusive is exclusive times that factor. At 15%, inclusive 115 gives exclusive 100.00 and
     * tax 15.00.
     */
    void CalcPrice(String priceValue){
        String taxInd = Utils.StripCode(spTAXType.getSelectedItem().toString());
        double taxRate = 0;
        if(tax != null) taxRate = tax.taxRate;
        double docTotalIncl, docTotalExcl;
        if(taxInd.equalsIgnoreCase("N")) {
            docTotalIncl = Utils.String2Double(Objects.requireNonNull(edtDocIncl.getText()).toString());
            if(!(docTotalIncl > 0)) docTotalIncl = Utils.String2Double(Objects.requireNonNull(edtDocExcl.getText()).toString());
            docTotalExcl = docTotalIncl;
        }else if(priceValue.equals("I")){
            docTotalIncl = Utils.String2Double(Objects.requireNonNull(edtDocIncl.getText()).toString());
            if(taxRate > 0)
                docTotalExcl =  Utils.sg_RoundTo(docTotalIncl / ((taxRate / 100) + 1), 2);
            else
                docTotalExcl = docTotalIncl;
        }else if(priceValue.equals("E")){
            docTotalExcl = Utils.String2Double(Objects.requireNonNull(edtDocExcl.getText()).toString());
            if(taxRate > 0)
                docTotalIncl =  Utils.sg_RoundTo(docTotalExcl * ((taxRate / 100) + 1), 2);
            else
                docTotalIncl = docTotalExcl;
        }else{
            docTotalIncl = Utils.String2Double(Objects.requireNonNull(edtDocIncl.getText()).toString());
            if(!(docTotalIncl > 0)) docTotalIncl = Utils.String2Double(Objects.requireNonNull(edtDocExcl.getText()).toString());
            docTotalExcl = docTotalIncl;
        }
        // All three fields are rewritten, so a manually typed tax is replaced by inclusive minus
        // exclusive; for example, exclusive 200 at 15% gives inclusive 230.00 and tax 30.00.
        edtDocExcl.setText(Utils.formatDecimal(docTotalExcl ));
        edtDocIncl.setText(Utils.formatDecimal(docTotalIncl));
        edtDocTax.setText(Utils.formatDecimal(docTotalIncl - docTotalExcl));
    }

    /**
     * Loads reference data off the main thread behind a Loading status view. It then builds the
     * warehouse adapter and, when the parameter load reports status "0", fills the form through
     * DataRefresh.
     */
    private void SetupPage(){
        dlg.StatusView(true, "Loading...");
        Observable.fromCallable(() -> {
            SparseArray<String> sparseArray = new SparseArray<>();
            try{

                wh_list = new ArrayList<>();
                // When system setting 948 is not Y, every warehouse of the current company and
                // branch is offered. When it is Y, only ADM users get the full list; others get
                // just their session default warehouse, or none if they have no default.
                if(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")){
                    wh_list = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                }else{
                    if(!session.USERGROUP.equalsIgnoreCase("ADM")){
                        if(!session.DEFWH.isEmpty()) wh_list.add(0, new SYSWH(session.DEFWH,  "My Warehouse(" + session.DEFWH + ")"));
                    }else{
                        wh_list = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    }
                }
                // The tax row is chosen by company parameter 9; TXTP is looked up only when the
                // intent did not supply one.
                tax = myDB.getSysTax(Utils.Number_Map_String(GENESIS.CO_Param, 9));
                if(TXTP==null) TXTP = myDB.getSysTxtp("STK", "STKGRV");
                // The value returned by LoadLocalParameters becomes this step's result, so its key
                // 0 decides whether DataRefresh runs.
                return GENESIS.LoadLocalParameters(curActivity);
            }catch (Exception e){
                e.fillInStackTrace();
                // On failure the result carries E-0006 as the status and the exception message,
                // which onNext shows as an error.
                sparseArray.put(0, "E-0006");
                sparseArray.put(1, e.getMessage());
            }
            return sparseArray;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(SparseArray<String> args) {
                dlg.StatusView(false,"");
                try{
                    // An empty list would leave nothing to pick, so one Default entry is added.
                    // Its code comes from the session default, then stock parameter 104, then
                    // branch parameter 2, and finally "01".
                    if (wh_list.isEmpty()) {
                        SYSWH item = new SYSWH();
                        item.WHNAME = "Default";

                        item.WH = session.DEFWH;
                        if(item.WH.isEmpty()) item.WH = Utils.Number_Map_String(GENESIS.STK_Param, 104);
                        if(item.WH.isEmpty()) item.WH = Utils.Number_Map_String(GENESIS.BR_Param,2);
                        if(item.WH.isEmpty()) item.WH = "01";
                        wh_list.add(item);
                    }

                    SpSysWHAdapter WHAdapter = new SpSysWHAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, wh_list);
                    spWH.setAdapter(WHAdapter);

                    // An empty or non-zero status is shown as an error and the form is not filled,
                    // but the notes are still drawn.
                    String status = args.get(0);
                    String msg = args.get(1);
                    if(status.isEmpty()) {
                        curActivity.dlg.ErrorDialog(msg);
                    }else{
                        if(status.equalsIgnoreCase("0")){
                            DataRefresh();
                        }else
                            curActivity.dlg.ErrorDialog(msg);
                    }

                    DispNotes();
                }catch (Exception ex){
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
     * Runs the whole save on an IO thread behind a Saving status view. The existing detail lines
     * are read first, using the CO, Branch, TXTP and GRVNO the record already holds, before CO,
     * Branch and possibly TXTP are overwritten below. DocumentUtil.SaveGRV then saves those lines
     * together with the header.
     */
    private void SaveRecord(STKGRVHEAD newData){
        dlg.StatusView(true, "Saving...");
        Observable.fromCallable(() -> {
            List<STKGRVDETL> curDetails = DOCDB.getSTKGRVDETLs(newData.CO, newData.Branch, newData.TXTP, newData.GRVNO);

            // Creation stamps are written only while CREATEDATE is empty, so re-saving an existing
            // record keeps its original creator, device and time.
            if(newData.CREATEDATE.isEmpty()){
                newData.CREATEDATE = GENESIS.dateFormat.format(new Date());
                newData.CREATETIME = GENESIS.timeFormat.format(new Date());
                newData.CREATEUSER = session.USERCODE;
                newData.CREATEMACID = GENESIS.DEVICE_ID;
            }

            // The due and invoice dates always follow the document date entered on screen.
            newData.DUEDATE = newData.INVDATE = newData.DOCDATE;
            // An empty GRVDATE marks a first save: the record gets today's date, open status O and
            // the transaction type from TXTP.
            if(newData.GRVDATE.isEmpty()){
                newData.GRVDATE = GENESIS.dateFormat.format(new Date());
                newData.GRVSTATUS = "O";
                newData.TXTP = TXTP.TxTp;
            }
            // Company and branch always come from the active profile, whatever the record held.
            newData.CO = GENESIS.CurrentProfile.CO;
            newData.Branch = GENESIS.CurrentProfile.BRANCH;

            // The creditor master for the record's Account is passed to SaveGRV together with the
            // till number and the user code.
            CRDMaster crdMaster =  ACCDB.getCRDMaster(newData.CO, newData.Branch, newData.Account, 0);
            SparseArray<String> results = documentUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB, crdMaster, GENESIS.TILL_PROFILE.TillNo, newData, curDetails, session.USERCODE);

            // On success, the GRV number, its transaction type, the line-validation flag and
            // process type GRV are written to preferences named after the app; apply() writes them
            // asynchronously. The status and message are then set to "0" and "Done".
            if(Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")){
                SharedPreferences prefs = curActivity.getSharedPreferences(curActivity.getString(za.co.melsania.standalonetill.R.string.app_name), MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("GRV_NO", newData.GRVNO);
                editor.putString("GRV_TXTP", newData.TXTP);
                editor.putBoolean("VALIDATE_LINES", VALIDATE_LINES);
                editor.putString("PROCESS_TYPE", "GRV");
                editor.apply();
                results.put(0, "0");
                results.put(1, "Done");
            }
            return results;

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {}
            @Override
            public void onNext(SparseArray<String> value) {
                dlg.StatusView(false, "");
                try{
                    String status = value.get(0);
                    String msg = value.get(1);
                    // Success returns Status "0" and OPENGRV true to the caller with RESULT_OK and
                    // closes the screen; any other status, or an empty one, leaves the screen open
                    // and shows the message.
                    if(!status.isEmpty()){
                        if(status.equalsIgnoreCase("0")){
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Status", "0");
                            returnIntent.putExtra("OPENGRV", true);
                            setResult(RESULT_OK, returnIntent);
                            curActivity.finish();
                        }else{
                            dlg.ErrorDialog(msg);
                        }
                    }else{
                        dlg.ErrorDialog(msg);
                    }
                }catch (Exception ex){
                    dlg.ErrorDialog(ex.getMessage());
                }
            }
            // Exceptions thrown inside the save callable, for example from the detail lookup or
            // SaveGRV, arrive here.
            @Override
            public void onError(Throwable ex) {dlg.ErrorDialog(ex.getMessage());}
            @Override
            public void onComplete() {}
        });
    }

    /**
     * Handles results from screens started through this launcher. Status comes from the Status
     * extra, and the message from Message, overridden by MSG when both are present. Status 0 shows
     * a success dialog and 1 an error dialog, each only for a non-empty message. XX is passed up
     * to this screen's caller with RESULT_OK and the screen closes; other statuses and non-OK
     * results are ignored.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent returnIntent = result.getData();
                    if(returnIntent!=null) {
                        Bundle parameters = returnIntent.getExtras();
                        String theStatus = "";
                        String theMessage = "";
                        if (parameters != null) {
                            if (parameters.containsKey("Status")) theStatus = parameters.getString("Status");
                            if (parameters.containsKey("Message")) theMessage = parameters.getString("Message");
                            if (parameters.containsKey("MSG")) theMessage = parameters.getString("MSG");
                        }
                        // trim() lets a status with surrounding spaces still match its case.
                        switch (Objects.requireNonNull(theStatus).trim()) {
                            case "0":
                                if (!Objects.requireNonNull(theMessage).isEmpty()) dlg.SuccessDialog(theMessage);
                                break;
                            case "1":
                                if (!Objects.requireNonNull(theMessage).isEmpty()) dlg.ErrorDialog(theMessage);
                                break;
                            case "XX":
                                Intent intent = new Intent();
                                intent.putExtra("Status", "XX");
                                intent.putExtra("Message", "");
                                curActivity.setResult(RESULT_OK, intent);
                                curActivity.finish();
                                break;
                        }
                    }
                }
            });

}
