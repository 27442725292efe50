/*
 * Screen for creating a new stock take batch header or editing an existing one, passed in as the
 * "HEADER" extra. onCreate builds the controls, then SetupPage loads the warehouse list and local
 * parameters on an IO thread. Back on the main thread it binds the warehouse spinner and, if the
 * load succeeded, DataRefresh fills the form from the record. The OK button copies the form into
 * the record, and SaveRecord stores it in the background, remembers the batch number in shared
 * preferences and returns RESULT_OK with "OPENSTKCOUNT" set. A status label shows network state: a
 * one-shot check at start, plus live "network_status" broadcasts while resumed if system setting
 * 70 is "Y".
 */
package za.co.melsania.standalonetill.views.stk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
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
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;

public class NewStockTakeActivity extends MyAppActivity {

    /**
     * Set to this activity in onCreate; the receiver, the keyboard callback and the Rx observers
     * use it for context and dialogs.
     */
    private MyAppActivity curActivity = null;
    private hubDB myDB;
    private documentDB DOCDB;
    private stockDB STKDB;
    private LOCAL_SESSION session;
    TextView txtHeader, txtNotes;
    /**
     * Null means a new batch; otherwise it is the header from the launching intent. The OK button
     * creates it on demand and fills it before saving.
     */
    private STKSTakeHead RECORD;
    private TextInputEditText  edtDetails;
    private Spinner spWH, spRefreshOH, spExtractMethod, spCountMethod;
    /**
     * Replaced on the IO thread in SetupPage, then bound to spWH on the main thread; DataRefresh
     * looks up positions in it afterwards.
     */
    private List<SYSWH> wh_list = new ArrayList<>();
    final DocumentUtil documentUtil = new DocumentUtil();
    private boolean edit_window = false;
    private final boolean VALIDATE_LINES = true;
    private TextView vwNetworkStatus;
    /**
     * Turns the two boolean extras of a "network_status" broadcast into one of three label states:
     * no connection gives red "Offline", a connection with the server reachable gives green "*
     * Online *", and a connection without the server gives "Connected".
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean have_connection = intent.getBooleanExtra("connected", false);
                    boolean server_reachable = intent.getBooleanExtra("server_reachable", false);
                    if (vwNetworkStatus != null) {
                        // A missing "connected" extra reads as false, so a broadcast without
                        // extras shows "Offline".
                        if (!have_connection) {
                            vwNetworkStatus.setText("Offline");
                            vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                            vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                        } else {
                            if (server_reachable) {
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                                vwNetworkStatus.setText("* Online *");
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                            } else {
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                                vwNetworkStatus.setText("Connected");
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Handles results from screens started through this launcher. "Status" and a message are read
     * from the extras: "0" shows a success dialog, "1" shows an error dialog, and "XX" passes "XX"
     * back to this screen's caller and closes it.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if ( data != null ){
                        Bundle bundle = data.getExtras();
                        // Both start empty, so a result with no extras or no "Status" key falls to
                        // the switch's default case and does nothing.
                        String Status="", Message="";
                        if ( bundle != null )
                        {
                            if ( bundle.containsKey("Status") )
                            {
                                Status = bundle.getString( "Status" );
                            }
                            if ( bundle.containsKey("Message") )
                            {
                                Message = bundle.getString( "Message" );
                            }
                            // Read after "Message", so when both keys are present "MSG" wins.
                            if ( bundle.containsKey("MSG") )
                            {
                                Message = bundle.getString( "MSG" );
                            }
                        }
                        // Trimmed, so " 0 " is handled the same as "0".
                        switch(Objects.requireNonNull(Status).trim()) {
                            case "0":  if ( !Objects.requireNonNull(Message).isEmpty() ){ dlg.SuccessDialog(Message); }
                                break;
                            case "1":  if ( !Objects.requireNonNull(Message).isEmpty() ){ dlg.ErrorDialog(Message); }
                                break;
                            // Any message is dropped here; the caller gets "XX" with an empty
                            // "Message".
                            case "XX":
                                Intent resultIntent =  new Intent();
                                resultIntent.putExtra("Status", "XX");
                                resultIntent.putExtra("Message", "");
                                curActivity.setResult(RESULT_OK, resultIntent);
                                curActivity.finish();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

    public NewStockTakeActivity() {
        // Required empty public constructor
    }

    /**
     * Power button and back both route here, so leaving the screen never sets a result; the caller
     * sees a cancelled result.
     */
    @SuppressLint({"SetTextI18n", "CheckResult"})
    void Out()
    {
        curActivity.finish();
    }

    /**
     * One-shot network check for the label before any broadcast arrives. It runs on an IO thread
     * and returns 0 for no network, 1 when connected but GENESIS.connection is missing or not
     * online, 2 when online, and -1 if the check throws.
     */
    void IniStatus()
    {
        if ( vwNetworkStatus != null )
        {
            Observable.fromCallable(() -> {
                        try {
                            if (Utils.isNetworkConnected(curActivity)) {
                                if (GENESIS.connection != null && GENESIS.connection.IsOnline()) {
                                    return 2;
                                } else return 1;
                            } else {
                                return 0;
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            return -1;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Integer integer) {
                            try {
                                // Codes map to the same three looks as the broadcast receiver: 1
                                // is "Connected", 2 is "* Online *", and 0 or -1 is "Offline".
                                if (integer == 1) {
                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                                    vwNetworkStatus.setText("Connected");
                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                                }
                                else if (integer == 2) {
                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                                    vwNetworkStatus.setText("* Online *");
                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                                }
                                else {
                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                                    vwNetworkStatus.setText("Offline");
                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                                }
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog( e.getMessage() );
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.ErrorDialog( e.getMessage() );
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Reads the optional "HEADER" extra into RECORD, re-initialises GENESIS for the current app
     * and module if it asks for a restart, and ends the screen if no profile is loaded.
     */
    void INI()
    {
        Bundle bundle = this.getIntent().getExtras();
        if ( bundle != null ) {
            if ( bundle.containsKey("HEADER") ) {
                // Only the key is checked; the value is cast to STKSTakeHead as it stands.
                RECORD = (STKSTakeHead) bundle.get("HEADER");
            }
        }
        if ( GENESIS.NeedsRestart() )
        {
            GENESIS.ini( curActivity, GENESIS.CURRENT_APPID,  GENESIS.CURRENT_MODULE );
        }
        // Later steps read CurrentProfile.CO and BRANCH, both when loading warehouses and when
        // saving, so the screen cannot work without a profile.
        if ( GENESIS.CurrentProfile == null )
        {
            curActivity.finish();
        }
    }

    // Load Page Header Controls
    void loadHeader_Controls()
    {
        // Load Controls
        ImageView btnPower = findViewById(R.id.btnPower);
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name) ) );
        // Listeners
        btnPower.setOnClickListener((v) -> {
            // Power button leaves without saving, the same as back.
            Out();
        });
    }

    // Refresh Data
    void DataRefresh()
    {
        // Fills the form once the warehouse adapter is bound; SetupPage calls it only after spWH
        // has its adapter and only when parameter loading returned "0".
        try
        {
            // New batch: title only, default warehouse, and the keyboard opens straight away for
            // the details.
            if ( RECORD == null )
            {
                txtHeader.setText( Utils.fromHtml( "New Stock Take Batch" ) );
                String DefaultWhse = session.DEFWH;
                // Falls back to entry 2 of the branch parameters when the session has no default
                // warehouse; if both are empty no warehouse is preselected.
                if ( DefaultWhse.isEmpty() ){ DefaultWhse=Utils.Number_Map_String( GENESIS.BR_Param,2 ); }

                // Default Warehouse
                if ( !DefaultWhse.isEmpty() )
                {
                    // A probe item for indexOf; its name is "Current", so the match depends on how
                    // SYSWH defines equality.
                    SYSWH defaultCurrency = new SYSWH(DefaultWhse, "Current");
                    spWH.setSelection(wh_list.indexOf(defaultCurrency));
                }
                // Simulates a tap so the details keyboard opens at once.
                edtDetails.performClick();
            }
            else
            {
                edit_window = true;
                // A passed header with BatchNo 0 is treated as not yet saved: "New" title and the
                // keyboard opens, but its fields still fill the form.
                if (RECORD.BatchNo == 0) {
                    txtHeader.setText(Utils.fromHtml("New Stock Take Batch"));
                    edtDetails.performClick();
                } else {
                    txtHeader.setText( Utils.fromHtml( "Batch <b>#" + RECORD.BatchNo + "</b>" ) );
                }
                // Batch Details
                edtDetails.setText(RECORD.Details);
                // Extract Method
                if ( RECORD.ExtractMthd != null )
                {
                    // Maps stored codes back to spinner positions: ExtractMthd "1" selects
                    // position 1 and anything else 0. The save path takes the codes back out of
                    // the item text through StripCode.
                    boolean value = RECORD.ExtractMthd.equalsIgnoreCase( "1" );
                    if ( value ){ spExtractMethod.setSelection( 1 ); } else { spExtractMethod.setSelection( 0 ); }
                }
                // CountMthd Method
                if ( RECORD.CountMthd != null )
                {
                    // CountMthd "B" (any case) selects position 1; any other value selects 0. A
                    // null field leaves the spinner where it was.
                    boolean value = RECORD.CountMthd.equalsIgnoreCase( "B" );
                    if ( value ){ spCountMethod.setSelection( 1 ); } else { spCountMethod.setSelection( 0 ); }
                }
                // Refresh OH
                if ( RECORD.RefreshOH != null )
                {
                    // RefreshOH "N" (any case) selects position 1; any other value selects 0.
                    boolean value = RECORD.RefreshOH.equalsIgnoreCase( "N" );
                    if ( value ){ spRefreshOH.setSelection( 1 ); } else { spRefreshOH.setSelection( 0 ); }
                }

                // Same lookup as for a new batch, but with the record's own warehouse code.
                SYSWH selected_item = new SYSWH(RECORD.WH, "Current");
                spWH.setSelection(wh_list.indexOf(selected_item));
            }
        }
        catch (Exception e)
        {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Finds the form controls and wires the details keyboard and the OK button. It then starts the
     * network check and the page load; these need the controls already found, so this order is
     * required.
     */
    @SuppressLint("CheckResult")
    void loadMain_Controls()
    {
        Button btnOk = findViewById(za.co.melsania.standalonetill.R.id.btnOk);
        edtDetails = findViewById(za.co.melsania.standalonetill.R.id.edtDetails);
        spWH = findViewById(za.co.melsania.standalonetill.R.id.spWH);
        spExtractMethod = findViewById(za.co.melsania.standalonetill.R.id.spExtractMethod);
        spCountMethod = findViewById(za.co.melsania.standalonetill.R.id.spCountMethod);
        spRefreshOH = findViewById(za.co.melsania.standalonetill.R.id.spRefreshOH);
        vwNetworkStatus = findViewById(R.id.vwNetworkStatus);

        // The details field is edited only through the app's full keyboard. Result slot 0 is the
        // status, 1 the message and 2 the entered text, and only status "0" writes the text back.
        edtDetails.setOnClickListener((View view) -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtDetails, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String StatusCode = Utils.Number_Map_String(result, 0);
                        String Message = Utils.Number_Map_String(result, 1);
                        String Data = Utils.Number_Map_String(result, 2);
                        if (StatusCode.equalsIgnoreCase("0")) {
                            edtDetails.setText(Data);
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable err) {
                        curActivity.dlg.ErrorDialog(err.getMessage());
                    }
                });
            }catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        btnOk.setOnClickListener((View view) -> {
            try {
                // On OK, the form is copied into RECORD, created here for a new batch, so an
                // existing record's other fields such as BatchNo, BatchDate and CO carry through
                // to the save.
                if ( RECORD == null )
                {
                    RECORD = new STKSTakeHead();
                }
                // With no selected warehouse the code is saved as an empty string instead of
                // failing.
                RECORD.WH = ( (spWH.getSelectedItem() == null)? "" : ((SYSWH) spWH.getSelectedItem()).WH );
                // Each method is stored as the code StripCode takes from the spinner item's text,
                // which DataRefresh later maps back to a position.
                RECORD.RefreshOH = Utils.StripCode( spRefreshOH.getSelectedItem().toString() );
                RECORD.CountMthd = Utils.StripCode( spCountMethod.getSelectedItem().toString() );
                RECORD.ExtractMthd = Utils.StripCode( spExtractMethod.getSelectedItem().toString() );
                RECORD.Details = Objects.requireNonNull( edtDetails.getText() ).toString();

                // Details are the only required field; an empty value stops the save with a
                // dialog, but the other values stay copied into RECORD.
                if ( RECORD.Details.isEmpty() ){ dlg.ErrorDialog("Please Enter Details");return; }

                SaveRecord(RECORD);
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });
        IniStatus();
        SetupPage();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById in the loaders below; any exception in
        // setup is shown as a dialog instead of crashing.
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_new_stock_take);
        try {
            // Set first because every later step and callback uses it as the context.
            curActivity = this;
            myDB = new hubDB( curActivity );
            DOCDB = new documentDB( curActivity );
            STKDB = new stockDB( curActivity );
            Binding();
            session = new LOCAL_SESSION( this );
            // INI runs before the controls load so RECORD and the GENESIS profile are ready when
            // SetupPage and DataRefresh need them.
            INI();
            // Controls
            loadHeader_Controls();
            loadMain_Controls();
        }
        catch (Exception ex) { dlg.ErrorDialog(ex.getMessage()); }
    }

    @Override
    public void onBackPressed() {
        // Back ends the screen without a result, the same as the power button.
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and undone in onPause, so live status updates only run while
        // the screen is in front.
        RegisterNetworkCheck();
    }

    /**
     * Only when system setting 70 is "Y": listens for "network_status" broadcasts and starts
     * NetworkCheckService, which onPause stops again.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    void RegisterNetworkCheck()
    {
        try {
            if ( Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 70 ).equalsIgnoreCase("Y") )
            {
                IntentFilter filter = new IntentFilter("network_status");
                // Android 13 and later take an explicit export flag on receiver registration; this
                // receiver is registered as exported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(networkStatusReceiver, filter, RECEIVER_EXPORTED);
                } else {
                    registerReceiver(networkStatusReceiver, filter);
                }
                Intent serviceIntent = new Intent(this, NetworkCheckService.class);
                startService(serviceIntent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The same setting check as in RegisterNetworkCheck, so the receiver is unregistered
            // and the service stopped only in the case where they were started.
            if ( Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 70 ).equalsIgnoreCase("Y") )
            {
                unregisterReceiver(networkStatusReceiver);
                Intent serviceIntent = new Intent(this, NetworkCheckService.class);
                stopService(serviceIntent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes the hub database; failures here are swallowed because the screen is already
            // going away.
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows "Loading...", then on an IO thread builds the warehouse list and loads local
     * parameters; their status array decides on the main thread whether DataRefresh runs.
     */
    @SuppressLint("CheckResult")
    private void SetupPage()
    {
        this.dlg.StatusView(true, "Loading...");
        Observable.fromCallable(() -> {
                    SparseArray<String> Result  =  new SparseArray<>();
                    try {
                            // Starts a fresh list so a reload never keeps old entries.
                            wh_list = new ArrayList<>();
                            // With setting 948 not "Y", the list is every warehouse for the
                            // profile's company and branch. With it "Y", only "ADM" users get that
                            // list, and others get just their session default, if set.
                            if ( !Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 948 ).equalsIgnoreCase("Y") )
                            {
                                wh_list = myDB.getSysWHs( GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH );
                            }
                            else
                            {
                                // Example: setting 948 "Y", user group "CLERK", DEFWH "03" gives
                                // one entry, "My Warehouse(03)". The same user with an empty DEFWH
                                // gets an empty list, which onNext then fills.
                                if ( !session.USERGROUP.equalsIgnoreCase("ADM") )
                                {
                                    if ( !session.DEFWH.isEmpty() ) { wh_list.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")")); }
                                }
                                else {
                                    wh_list = myDB.getSysWHs( GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH );
                                }
                            }
                            // The status array from the parameter load becomes the result, so its
                            // slot 0 decides whether DataRefresh runs.
                            return GENESIS.LoadLocalParameters(curActivity);
                    } catch ( Exception e ) {
                        e.fillInStackTrace();
                        // A failure while loading warehouses or parameters is reported as status
                        // "E-0006" with the exception message, which onNext shows as an error.
                        Result.put(0, "E-0006" );
                        Result.put(1, e.getMessage() );
                        return Result;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> stringSparseArray) {
                        dlg.StatusView(false, "");
                        try {
                                // An empty list is never bound; one "Default" entry is added
                                // instead so the spinner always has an item.
                                if ( wh_list.isEmpty() )
                                {
                                    SYSWH defaultWH = new SYSWH();
                                    defaultWH.WHNAME = "Default";
                                    defaultWH.WH = session.DEFWH;
                                    // Fallback chain for the default code: session DEFWH, then
                                    // branch parameter 2, then the literal "01".
                                    if ( defaultWH.WH.isEmpty() ){ defaultWH.WH=Utils.Number_Map_String(GENESIS.BR_Param,2); }
                                    if ( defaultWH.WH.isEmpty() ){ defaultWH.WH="01"; }
                                    wh_list.add(defaultWH);
                                }
                                // The adapter is bound before DataRefresh, because DataRefresh
                                // selects a warehouse by its position in this list.
                                SpSysWHAdapter whsAdapter = new SpSysWHAdapter( curActivity, za.co.melsania.standalonetill.R.layout.combo_item,za.co.melsania.standalonetill.R.id.txtTitle,wh_list );
                                spWH.setAdapter(whsAdapter);
                                // Load Data Into Page
                                String StatusCode = stringSparseArray.get(0);
                                String Message = stringSparseArray.get(1);
                                // Both an empty status and any status other than "0" show the
                                // message, and the form is then left unfilled.
                                if ( !StatusCode.isEmpty() )
                                {
                                    if ( StatusCode.equalsIgnoreCase("0") )
                                    {
                                        DataRefresh();
                                    } else { dlg.ErrorDialog( Message ); }
                                } else { dlg.ErrorDialog( Message ); }
                        } catch (Exception e) {
                            dlg.ErrorDialog( e.getMessage() );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog( e.getMessage() );
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Save Record
    @SuppressLint("CheckResult")
    private void SaveRecord( STKSTakeHead Record )
    {
        // Shows "Saving...", then on an IO thread stamps and saves the header along with the
        // batch's existing count lines. On success it remembers the batch in shared preferences
        // and returns status "0", and the main thread then closes the screen with a result.
        this.dlg.StatusView(true, "Saving...");
        // Count lines are looked up by the record's CO, BRANCH and BatchNo as they stand before
        // the profile values are assigned below, and are passed to SaveStockTake with the header.
        Observable.fromCallable(() -> {
                    // Existing count lines of the batch
                    List<STKSTakeCounts> LINES = DOCDB.getSTKSTakeCountss( Record.CO, Record.BRANCH, Record.BatchNo );

                    // New Record
                    if ( Record.BatchDate.isEmpty() )
                    {
                        // An empty BatchDate marks a record that was never saved: it gets today's
                        // date, an accounting period from APFormat parsed to an int, and status
                        // "O".
                        Record.BatchDate = GENESIS.dateFormat.format(new Date());
                        Record.AP = Utils.String2Int(GENESIS.APFormat.format( new Date() ));
                        Record.Status = "O";
                    }
                    // Company and branch always come from the current profile, even for an edited
                    // record.
                    Record.CO = GENESIS.CurrentProfile.CO;
                    Record.BRANCH = GENESIS.CurrentProfile.BRANCH;

                    // Save
                    SparseArray<String> Result = documentUtil.SaveStockTake(myDB, DOCDB, STKDB, Record, LINES, session.USERCODE, GENESIS.DEVICE_ID );
                    // Only a "0" result from SaveStockTake triggers the preference write; any
                    // other result is passed on as it is.
                    if ( Utils.Number_Map_String(Result, 0).equalsIgnoreCase("0") )
                    {
                        // Mode 0 is a private preferences file named after the app name string.
                        SharedPreferences pref =  curActivity.getSharedPreferences( curActivity.getString(za.co.melsania.standalonetill.R.string.app_name), 0 );
                        SharedPreferences.Editor editor = pref.edit();

                        // BatchNo is read after SaveStockTake returns, so the stored value is
                        // whatever the record holds then. It sits next to the "STOCKTAKE" process
                        // type.
                        editor.putString("CURRENT_BATCHNO", String.valueOf(Record.BatchNo));
                        editor.putString("PROCESS_TYPE", "STOCKTAKE");
                        editor.apply();

                        // On success the message is replaced with "Done"; the status stays "0".
                        Result.put(0, "0" );
                        Result.put(1, "Done" );
                    }
                    return Result;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> stringSparseArray) {
                        dlg.StatusView(false, "");
                        try {
                            String StatusCode = stringSparseArray.get(0);
                            String Message = stringSparseArray.get(1);

                            if ( !StatusCode.isEmpty() )
                            {
                                if ( StatusCode.equalsIgnoreCase("0") )
                                {
                                    // Success returns Status "0" and OPENSTKCOUNT true to the
                                    // caller and closes this screen.
                                    Intent intent =  new Intent();
                                    intent.putExtra("Status", "0");
                                    intent.putExtra("OPENSTKCOUNT", true);
                                    setResult(Activity.RESULT_OK, intent);
                                    curActivity.finish();
                                    return;
                                }
                                // Any non-"0" status, including an empty one, shows the message
                                // and keeps the screen open so the user can retry.
                                dlg.ErrorDialog( Message );
                            }
                            else dlg.ErrorDialog( Message );
                        } catch (Exception e) {
                            dlg.ErrorDialog( e.getMessage() );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog( e.getMessage() );
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
