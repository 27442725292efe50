/*
 * Lets the user bind this device to a server profile, either by typing a shop code or a customer
 * number, by scanning a QR code, or through the manual profile screen. INI reads the launch extras
 * into PROFILE, use_shopcode, DEF_PROFILE_GROUP and askforDebtor, and loadMain_Controls then uses
 * them to lay out the form, so INI must run first. Setup checks the form and calls
 * server_register, which validates against the server and imports company, branch, parameter and
 * card device data on an io thread. The result is then checked on the main thread, which may
 * enroll a new branch through CreateNewBranch and then saves the AppProfile. A saved profile is
 * returned to the caller as Status "XX", and the volume keys are captured to show a PIN dialog.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.APNManager;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.adapter.spTemplateStoreAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Fields and helpers used here but not declared in this class, such as curActivity, dlg, myDB,
 * vwNetworkStatus, BARCODE_FORMATS, ScanBarcode, setOnScanListener, Binding, IniStatus and
 * RegisterRabbitMQ, come from CoreActivity or its ancestors. Much of the flow depends on them
 * being set up in the order onCreate uses.
 */
public class SetupActivity extends CoreActivity{
    /**
     * Starts empty and is replaced only by the "PROFILE_GROUP" launch extra. server_register
     * passes it to ValidateClientShopCode. onNext also uses it as the profile group when the
     * server reply carries no scheme at index 13.
     */
    String DEF_PROFILE_GROUP = "";
    /**
     * Held in a field rather than a local because the Enroll button's handler, declared inside the
     * dialog's own setup, has to dismiss it after a template is picked.
     */
    GenesisDialog dialogSetup;
    /**
     * These are the inputs Setup reads. Each one is trimmed and upper-cased before validation, so
     * leading or trailing spaces and letter case typed here have no effect on what is sent.
     */
    private TextInputEditText edtS2SCode, edtClient, edtCO, edtBranch, edtDebtorAccount;
    Button btnOk;
    private Spinner spProtocol;
    MyPrinter myPrinter;
    /**
     * Comes from the "PROFILE" extra and prefills the form when present. Both QR paths create one
     * if it is still null and overwrite its fields. Its RecID picks the save call:
     * updateAppProfile when RecID is zero or below, and updateAppProfile_ID otherwise.
     */
    private AppProfile PROFILE;
    /**
     * Set only by DebtorCheck. When true, the debtor account row is shown and Setup refuses to
     * continue with an empty debtor account.
     */
    private boolean askforDebtor = false;
    /**
     * Defaults to shop code mode when the caller passes no "USE_SHOPCODE" extra. It selects which
     * input is shown, which field Setup requires, and whether server_register calls
     * ValidateClientShopCode or ValidateClient.
     */
    private boolean use_shopcode = true;
    /**
     * Leaves without saving anything. The result is still RESULT_OK, but the Status extra is "x",
     * which the caller can tell apart from the "XX" sent after a successful save. Both the header
     * back icon and the Android 13+ back callback end up here.
     */
    @Override
    public void Out(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status","x");
        curActivity.setResult(Activity.RESULT_OK, returnIntent);
        curActivity.finish();
    }
    /**
     * Compares case-insensitively, so a current app id of "genonlineorders" also turns the debtor
     * prompt on. Any other id, including an empty one, turns it off.
     */
    void DebtorCheck(){
        askforDebtor = "GENONLINEORDERS".equalsIgnoreCase(GENESIS.CURRENT_APPID);
    }
    /**
     * Copies the launch extras into fields, reinitializes GENESIS globals when they need it, and
     * only then computes askforDebtor, so the debtor check reads the app id after any
     * reinitialization. Each extra is optional, and a missing bundle leaves every default in
     * place.
     */
    void INI(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("PROFILE")){
                // bundle.get returns Object, so an extra of another type fails at this cast with
                // ClassCastException. onCreate's try block catches that and shows it in an error
                // dialog, and the form then stays unbuilt.
                PROFILE = (AppProfile) bundle.get("PROFILE");
            }
            if(bundle.containsKey("USE_SHOPCODE")){
                use_shopcode = bundle.getBoolean("USE_SHOPCODE");
            }
            if(bundle.containsKey("PROFILE_GROUP")){
                DEF_PROFILE_GROUP = bundle.getString("PROFILE_GROUP");
            }
        }
        // IS FIRST LOAD
        if(GENESIS.NeedsRestart()){
            // Reinitializes the global state with the app id and module it already holds whenever
            // NeedsRestart reports it is required. This has to happen before the parameter and app
            // id reads made later during startup.
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
        // DEBTOR CHECK
        DebtorCheck();
    }
    /**
     * Puts the app name, rendered through Utils.fromHtml, into the header and wires the power icon
     * to Out. The icon sends the caller the non-saving "x" result.
     */
    @Override
    public void loadHeader_Controls(){
        ImageView btnBack = (ImageView) findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
        // EVENT LISTENERS

        btnBack.setOnClickListener(view -> Out());
    }
    /**
     * Binds every form control, chooses which rows are visible from use_shopcode, askforDebtor and
     * PROFILE, prefills from PROFILE, and attaches the keyboard, scan, key and button handlers. It
     * reads fields that INI sets, so it must run after INI.
     */
    void loadMain_Controls() {
        btnOk = findViewById(R.id.btnOk);
        FloatingActionButton btnScanQR = findViewById(R.id.btnScanQR);
        FloatingActionButton btnManual = findViewById(R.id.btnManual);
        FloatingActionButton btnAPN = findViewById(R.id.btnAPN);
        vwNetworkStatus = findViewById(R.id.vwNetworkStatus);
        edtClient = findViewById(R.id.edtClient);
        // Each text field opens the app's full-screen keyboard instead of typing in place. The
        // callback's SparseArray holds a status code at key 0, a message at 1 and the entered text
        // at 2. Only code "0" writes the text back, so a reply of {0:"0", 2:"ABC"} puts ABC in the
        // field, while any other code shows key 1 as an error.
        edtClient.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtClient, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String CODE = Utils.Number_Map_String(response, 0);
                        String MESSAGE = Utils.Number_Map_String(response, 1);
                        String RESULT = Utils.Number_Map_String(response, 2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtClient.setText(RESULT);
                        } else {
                            //FAILED MESSAGE
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });
        // Company and branch fields use the same keyboard pattern, but both of their rows are
        // hidden in both layout modes below, so they stay empty unless PROFILE prefills them.
        edtCO = findViewById(R.id.edtCO);
        edtCO.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtCO, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String CODE = Utils.Number_Map_String(response, 0);
                        String MESSAGE = Utils.Number_Map_String(response, 1);
                        String RESULT = Utils.Number_Map_String(response, 2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtCO.setText(RESULT);
                        } else {
                            //FAILED MESSAGE
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });
        edtBranch = findViewById(R.id.edtBranch);
        edtBranch.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtBranch, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String CODE = Utils.Number_Map_String(response, 0);
                        String MESSAGE = Utils.Number_Map_String(response, 1);
                        String RESULT = Utils.Number_Map_String(response, 2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtBranch.setText(RESULT);
                        } else {
                            //FAILED MESSAGE
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });
        TextInputEditText edtName = findViewById(R.id.edtName);
        // Tapping the network status view starts a non-silent update check for the current app id,
        // passing the shared database handle.
        vwNetworkStatus.setOnClickListener(view -> GENESIS.CheckUpdates(false, curActivity, myDB, GENESIS.CURRENT_APPID));
        // EVENT LISTENERS
        edtName.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtName, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String CODE = Utils.Number_Map_String(response, 0);
                        String MESSAGE = Utils.Number_Map_String(response, 1);
                        String RESULT = Utils.Number_Map_String(response, 2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtName.setText(RESULT);
                        } else {
                            //FAILED MESSAGE
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });
        // The shop code field's own click handler is attached further down, after the profile
        // prefill, because its completion also starts Setup.
        edtS2SCode = findViewById(R.id.edtS2SCode);
        // controls
        View vwDebtorAccount = findViewById(R.id.vwDebtorAccount);
        View vwName = findViewById(R.id.vwName);
        View vwS2SCode = findViewById(R.id.vwS2SCode);
        View vwCO = findViewById(R.id.vwCO);
        View vwBranch = findViewById(R.id.vwBranch);
        View vwProtocol = findViewById(R.id.vwProtocol);
        View vwClient = findViewById(R.id.vwClient);
        edtDebtorAccount = findViewById(R.id.edtDebtorAccount);
        spProtocol = findViewById(R.id.spProtocol);
        spProtocol.setSelection(1);
        // The debtor row is shown only for the online orders app, matching Setup's rule that
        // askforDebtor requires a non-empty debtor account.
        if(askforDebtor){
            vwDebtorAccount.setVisibility(View.VISIBLE);
        }else{
            vwDebtorAccount.setVisibility(View.GONE);
        }
        // Shop code mode shows only the shop code input. Customer mode shows the customer number
        // and protocol instead. Company and branch stay hidden in both modes, so Setup usually
        // receives them empty unless a profile or QR code filled them.
        if(use_shopcode){
            vwS2SCode.setVisibility(View.VISIBLE);
            vwClient.setVisibility(View.GONE);
            vwProtocol.setVisibility(View.GONE);
            vwBranch.setVisibility(View.GONE);
            vwCO.setVisibility(View.GONE);
            edtS2SCode.requestFocus();
        }else{
            vwS2SCode.setVisibility(View.GONE);
            vwClient.setVisibility(View.VISIBLE);
            vwProtocol.setVisibility(View.VISIBLE);
            vwBranch.setVisibility(View.GONE);
            vwCO.setVisibility(View.GONE);
            edtClient.requestFocus();
        }
        // Prefills every field from the stored profile, including hidden ones, so that
        // resubmitting sends the same company, branch and debtor values. The name row appears only
        // in this case.
        if(PROFILE != null){
            edtClient.setText(PROFILE.ServerCode);
            edtS2SCode.setText(PROFILE.S2SCODE);
            edtCO.setText(PROFILE.CO);
            edtBranch.setText(PROFILE.BRANCH);
            edtDebtorAccount.setText(PROFILE.Account);
            String ProtocolSetting = PROFILE.ServerProtocol;
            boolean isHttps = "https://".equalsIgnoreCase(ProtocolSetting);
            if (isHttps){
                spProtocol.setSelection(1);
            } else {
                spProtocol.setSelection(0);
            }
            // Set the name
            edtName.setText(PROFILE.Name);
            vwName.setVisibility(View.VISIBLE);
        } else {
            // Hide the name view if no profile is available
            vwName.setVisibility(View.GONE);
        }

        // Unlike the other fields, a successful entry here starts Setup at once. Finishing the
        // shop code therefore submits the whole form without a tap on OK.
        edtS2SCode.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtS2SCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String CODE = Utils.Number_Map_String(response, 0);
                        String MESSAGE = Utils.Number_Map_String(response, 1);
                        String RESULT = Utils.Number_Map_String(response, 2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtS2SCode.setText(RESULT);
                            Setup();
                        } else {
                            //FAILED MESSAGE
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });
        // The same Setup entry point is shared by the OK button, the Enter key on the customer
        // field, the shop code keyboard and the scan handlers, which reach it through
        // performClick.
        btnOk.setOnClickListener(v -> Setup());
        // EVENT LISTENERS - ONKEY
        edtClient.setOnKeyListener((view, i, keyEvent) -> {
            if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                Setup();
                return true;
            }
            return false;
        });
        // Create a manual profile
        btnManual.setOnClickListener(v -> {
            // The manual screen is started through launchActivity, so its "Text", "Status" and
            // "Message"/"MSG" extras come back to the callback registered below. The current
            // PROFILE, possibly null, is passed so that screen can edit it.
            Intent intent = new Intent(curActivity, ManualProfileActivity.class);
            intent.putExtra("PROFILE", PROFILE);
            launchActivity.launch(intent);
        });

        btnAPN.setOnClickListener(view -> Utils.openAPNSettings(curActivity));
        // ScanBarcode only starts a scan. The decoded text arrives later in the listener set just
        // below, which uses the "QR" format set in onCreate.
        btnScanQR.setOnClickListener(view -> curActivity.ScanBarcode());
        // Empty scans are ignored. Valid JSON is treated as a profile code and anything else as a
        // shop code, possibly inside a URL. The JSON handling matches the manual screen's result
        // handling in launchActivity.
        curActivity.setOnScanListener((scanData, type) -> {
            if (!scanData.isEmpty()) {
                if (Utils.isJSONValid(scanData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(scanData);
                        String shopCode = Utils.JSON_String(jsonObject, "SHOP_CODE").toUpperCase();
                        String CO = Utils.JSON_String(jsonObject, "CO");
                        String BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
                        String PROFILE_GROUP = Utils.JSON_String(jsonObject, "PROFILE_GROUP");
                        String CODE = Utils.JSON_String(jsonObject, "SERVER_CODE");
                        String ACCOUNT = Utils.JSON_String(jsonObject, "ACCOUNT");
                        String APPID = Utils.JSON_String(jsonObject, "APPID");
                        String PROTOCOL = Utils.JSON_String(jsonObject, "LOCALPROTOCOL");
                        String NAME = Utils.JSON_String(jsonObject, "NAME");
                        String LOCALSERVER = Utils.JSON_String(jsonObject, "LOCALSERVER");
                        String HOST = Utils.JSON_String(jsonObject, "PRIMARY_DB_HOST");
                        String PORT = Utils.JSON_String(jsonObject, "PRIMARY_DB_PORT");
                        String USER = Utils.JSON_String(jsonObject, "PRIMARY_DB_USER");
                        String PWD = Utils.JSON_String(jsonObject, "PRIMARY_DB_PWD");
                        String DATABASE = Utils.JSON_String(jsonObject, "PRIMARY_DB_NAME");
                        // An empty APPID is accepted for any app. A non-empty APPID must equal the
                        // current app id, ignoring case, so a code marked "X2" is refused while
                        // the app runs as "X1".
                        if (!APPID.equalsIgnoreCase(GENESIS.CURRENT_APPID) && !APPID.isEmpty()) {
                            dlg.ErrorDialog("Sorry, Code Is Not For The App.");
                        } else {
                            // Without both a database host and a database name, the code cannot be
                            // saved as a full profile. The customer number, debtor account and
                            // protocol it carries are copied into the form, and server
                            // registration through Setup finishes the job.
                            if (HOST.isEmpty() || DATABASE.isEmpty()) {
                                edtClient.setText(CODE);
                                edtDebtorAccount.setText(ACCOUNT);
                                String ProtocolSetting = PROTOCOL;
                                boolean isHttps = "https://".equalsIgnoreCase(ProtocolSetting);
                                if (isHttps) {
                                    spProtocol.setSelection(1);
                                } else {
                                    spProtocol.setSelection(0);
                                }
                                Setup();
                            } else {
                                // A code with host and database details is saved straight to the
                                // profile table without contacting the server. Every profile field
                                // is overwritten from the JSON, so values the code lacks come out
                                // as whatever Utils.JSON_String returns for a missing key.
                                if (PROFILE == null) {
                                    PROFILE = new AppProfile();
                                }
                                PROFILE.AppID = GENESIS.CURRENT_APPID;
                                PROFILE.CO = CO;
                                PROFILE.BRANCH = BRANCH;
                                PROFILE.S2SCODE = shopCode != null ? shopCode.toUpperCase() : "";
                                PROFILE.PROFILE_GROUP = PROFILE_GROUP;
                                PROFILE.ServerCode = CODE;
                                PROFILE.Account = ACCOUNT;
                                PROFILE.Name = NAME;
                                PROFILE.ServerHost = LOCALSERVER;
                                PROFILE.ServerProtocol = PROTOCOL;
                                PROFILE.Primary_DB_HOST = HOST;
                                PROFILE.Primary_DB_PORT = PORT;
                                PROFILE.Primary_DB_USER = USER;
                                PROFILE.Primary_DB_PWD = PWD;
                                PROFILE.Primary_DB_NAME = DATABASE;
                                // Both QR paths and server_register tag the saved profile with the
                                // "SYS" user.
                                PROFILE.DTOUSER = "SYS";
                                // A profile that is new or has no stored record is saved with
                                // updateAppProfile, and one with a positive RecID is saved by id.
                                // On success the cache is cleared and the caller receives Status
                                // "XX" before the activity finishes.
                                if (PROFILE.RecID <= 0) {
                                    if (myDB.updateAppProfile(PROFILE)) {
                                        // Clear cache
                                        Utils.deleteCache(curActivity);
                                        // Result Back
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("Status", "XX");
                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                        curActivity.finish();
                                    } else {
                                        // On a failed save the screen stays open. The code's
                                        // customer number, account and protocol are copied into
                                        // the form so the user can fall back to online
                                        // registration with OK.
                                        edtClient.setText(CODE);
                                        edtDebtorAccount.setText(ACCOUNT);
                                        String ProtocolSetting = PROTOCOL;
                                        boolean isHttps = "https://".equalsIgnoreCase(ProtocolSetting);
                                        if (isHttps) {
                                            spProtocol.setSelection(1);
                                        } else {
                                            spProtocol.setSelection(0);
                                        }
                                        // Failed to store
                                        dlg.ErrorDialog("Failed To Save App Profile!!");
                                    }
                                } else {
                                    if (myDB.updateAppProfile_ID(PROFILE)) {
                                        // Clear cache
                                        Utils.deleteCache(curActivity);
                                        // Result Back
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("Status", "XX");
                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                        curActivity.finish();
                                    } else {
                                        edtClient.setText(CODE);
                                        edtDebtorAccount.setText(ACCOUNT);
                                        String ProtocolSetting = PROTOCOL;
                                        boolean isHttps = "https://".equalsIgnoreCase(ProtocolSetting);
                                        if (isHttps) {
                                            spProtocol.setSelection(1);
                                        } else {
                                            spProtocol.setSelection(0);
                                        }
                                        // Failed to store
                                        dlg.ErrorDialog("Failed To Save App Profile!!");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                    // Returning here stops a JSON code from also being read by the plain shop code
                    // path below, even when parsing threw and an error is already showing.
                    return;
                }
                // A plain scan is reduced by Utils.StripCodeUrl and upper-cased. A blank result is
                // ignored. Otherwise the text goes into the shop code field and the OK click runs
                // Setup with it.
                String shopCode = Utils.StripCodeUrl(scanData).toUpperCase();
                if (!shopCode.isEmpty()) {
                    edtS2SCode.setText(shopCode);
                    btnOk.performClick();
                }
            }
        });
        // INI
        IniStatus();
        // DEFAULT
        if (use_shopcode) {
            // Focus is set again after IniStatus so the active input ends up focused once all
            // controls are wired.
            edtS2SCode.requestFocus();
        } else {
            edtClient.requestFocus();
        }
    }
    /**
     * Reads the current form, checks only the fields the active mode requires, and hands
     * everything to server_register with silent mode off. Only the first failing check is reported
     * and focused, and nothing is sent until all of them pass.
     */
    void Setup() {
        try {
            // requireNonNull turns a null Editable into a NullPointerException, which the catch at
            // the end shows in an error dialog instead of sending the request.
            String S2SShopCode = Objects.requireNonNull(edtS2SCode.getText()).toString().trim().toUpperCase();
            String clientcode = Objects.requireNonNull(edtClient.getText()).toString().trim().toUpperCase();
            String CO = Objects.requireNonNull(edtCO.getText()).toString().trim().toUpperCase();
            String BRANCH = Objects.requireNonNull(edtBranch.getText()).toString().trim().toUpperCase();
            String DEBTOR = Objects.requireNonNull(edtDebtorAccount.getText()).toString().trim().toUpperCase();
            // The protocol comes from the spinner's label after Utils.StripCode, not from its
            // position, so the spinner entries must carry text that StripCode can reduce to a
            // protocol.
            String protocol = Utils.StripCode(spProtocol.getSelectedItem().toString());
            // Validate inputs
            if (use_shopcode && S2SShopCode.isEmpty()) {
                // The checks run in order: shop code in shop code mode, then customer number in
                // customer mode, then debtor account when askforDebtor is set. Company and branch
                // are never required here.
                edtS2SCode.setError("Please enter Shop Code!!");
                edtS2SCode.requestFocus();
            } else if (!use_shopcode && clientcode.isEmpty()) {
                edtClient.setError("Please enter Customer Number!!");
                edtClient.requestFocus();
            } else if (askforDebtor && DEBTOR.isEmpty()) {
                edtDebtorAccount.setError("Please enter Debtor Account!!");
                edtDebtorAccount.requestFocus();
            } else {
                // Proceed to register
                dlg.StatusView(true, "<b>Connecting...</b>");
                // The "Connecting..." status is replaced right away by "Authenticating..." inside
                // server_register, and it is hidden again in that method's onNext or onError.
                server_register(false, protocol, S2SShopCode, clientcode, CO, BRANCH, DEBTOR);
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }
    //ActivityResultLauncher
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        // The launcher is registered as a field initializer, which runs while the activity is
        // being constructed. AndroidX requires registerForActivityResult to be called before the
        // activity reaches STARTED. Results without RESULT_OK, or without data, are ignored.
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String BARCDATA = "";
                    String STATUS = "";
                    String MSG = "";
                    // Each extra is optional. "MSG" is read after "Message", so when both are
                    // present the "MSG" value is the one shown.
                    if (bundle != null) {
                        if (bundle.containsKey("Text")) {
                            BARCDATA = bundle.getString("Text");
                        }
                        if (bundle.containsKey("Status")) {
                            STATUS = bundle.getString("Status");
                        }
                        if (bundle.containsKey("Message")) {
                            MSG = bundle.getString("Message");
                        }
                        if (bundle.containsKey("MSG")) {
                            MSG = bundle.getString("MSG");
                        }
                    }
                    // A non-empty "Text" extra is treated like a scan, with JSON parsed as a
                    // profile code and any other text used as a shop code. Status and message are
                    // then ignored. Only an empty Text falls through to the status switch.
                    if (!Objects.requireNonNull(BARCDATA).isEmpty()) {
                        if (Utils.isJSONValid(BARCDATA)) {
                            try {
                                JSONObject jsonObject = new JSONObject(BARCDATA);
                                String shopCode = Utils.JSON_String(jsonObject, "SHOP_CODE").toUpperCase();
                                String PROFILE_GROUP = Utils.JSON_String(jsonObject, "PROFILE_GROUP");
                                String CODE = Utils.JSON_String(jsonObject, "SERVER_CODE");
                                String ACCOUNT = Utils.JSON_String(jsonObject, "ACCOUNT");
                                String PROTOCOL = Utils.JSON_String(jsonObject, "LOCALPROTOCOL");
                                String APPID = Utils.JSON_String(jsonObject, "APPID");
                                String NAME = Utils.JSON_String(jsonObject, "NAME");
                                String LOCALSERVER = Utils.JSON_String(jsonObject, "LOCALSERVER");
                                String HOST = Utils.JSON_String(jsonObject, "PRIMARY_DB_HOST");
                                String PORT = Utils.JSON_String(jsonObject, "PRIMARY_DB_PORT");
                                String USER = Utils.JSON_String(jsonObject, "PRIMARY_DB_USER");
                                String PWD = Utils.JSON_String(jsonObject, "PRIMARY_DB_PWD");
                                String DATABASE = Utils.JSON_String(jsonObject, "PRIMARY_DB_NAME");
                                // Company and Branch
                                String CO = Utils.JSON_String(jsonObject, "CO");
                                String BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
                                // check if APP RECOGNISES ID
                                if (!APPID.equalsIgnoreCase(GENESIS.CURRENT_APPID) && !APPID.isEmpty()) {
                                    dlg.ErrorDialog("Sorry, Code Is Not For The App.");
                                } else {
                                    // With no database host or name, only the customer number,
                                    // account and protocol are copied into the form, and Setup
                                    // then performs the online registration.
                                    if (HOST.isEmpty() || DATABASE.isEmpty()) {
                                        edtClient.setText(CODE);
                                        edtDebtorAccount.setText(ACCOUNT);
                                        String ProtocolSetting = PROTOCOL;
                                        boolean isHttps = "https://".equalsIgnoreCase(ProtocolSetting);
                                        if (isHttps) {
                                            spProtocol.setSelection(1);
                                        } else {
                                            spProtocol.setSelection(0);
                                        }
                                        // Proceed to register
                                        Setup();
                                    } else {
                                        if (PROFILE == null) {
                                            PROFILE = new AppProfile();
                                        }
                                        PROFILE.AppID = GENESIS.CURRENT_APPID;
                                        PROFILE.CO = CO;
                                        PROFILE.BRANCH = BRANCH;
                                        // shopCode was already upper-cased when it was read, so it
                                        // is stored as-is here, and the profile gets the same
                                        // upper-case code as in the scan path.
                                        PROFILE.S2SCODE = shopCode;
                                        PROFILE.PROFILE_GROUP = PROFILE_GROUP;
                                        PROFILE.ServerCode = CODE;
                                        PROFILE.Account = ACCOUNT;
                                        PROFILE.Name = NAME;
                                        PROFILE.ServerHost = LOCALSERVER;
                                        PROFILE.ServerProtocol =  PROTOCOL;
                                        PROFILE.Primary_DB_HOST = HOST;
                                        PROFILE.Primary_DB_PORT = PORT;
                                        PROFILE.Primary_DB_USER = USER;
                                        PROFILE.Primary_DB_PWD = PWD;
                                        PROFILE.Primary_DB_NAME = DATABASE;
                                        PROFILE.DTOUSER = "SYS";
                                        // The save uses the same RecID rule as the scan path: zero
                                        // or less inserts through updateAppProfile, positive
                                        // values update by id. Success clears the cache and
                                        // returns "XX".
                                        if (PROFILE.RecID <= 0) {
                                            if (myDB.updateAppProfile(PROFILE)) {
                                                // Clear cache
                                                Utils.deleteCache(curActivity);
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("Status", "XX");
                                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                curActivity.finish();
                                            } else {
                                                // Failed Message
                                                edtClient.setText(CODE);
                                                edtDebtorAccount.setText(ACCOUNT);
                                                String ProtocolSetting = PROTOCOL;
                                                boolean isHttps = "https://".equalsIgnoreCase(ProtocolSetting);
                                                if (isHttps) {
                                                    spProtocol.setSelection(1);
                                                } else {
                                                    spProtocol.setSelection(0);
                                                }
                                                // failed
                                                dlg.ErrorDialog("Failed To Save App Profile!!");
                                            }
                                        } else {
                                            if (myDB.updateAppProfile_ID(PROFILE)) {
                                                // Clear cache
                                                Utils.deleteCache(curActivity);
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("Status", "XX");
                                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                curActivity.finish();
                                            } else {
                                                // Failed Message
                                                edtClient.setText(CODE);
                                                edtDebtorAccount.setText(ACCOUNT);
                                                String ProtocolSetting = PROTOCOL;
                                                boolean isHttps = "https://".equalsIgnoreCase(ProtocolSetting);
                                                if (isHttps) {
                                                    spProtocol.setSelection(1);
                                                } else {
                                                    spProtocol.setSelection(0);
                                                }
                                                // Failed
                                                dlg.ErrorDialog("Failed To Save App Profile!!");
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                dlg.ErrorDialog(e.getMessage());
                            }
                        } else {
                            // Non-JSON text from the manual screen is handled like a plain scan:
                            // stripped, upper-cased, and submitted through the OK button when it
                            // is not blank.
                            String shopCode = Utils.StripCodeUrl(BARCDATA).toUpperCase();
                            if (!shopCode.isEmpty()) {
                                edtS2SCode.setText(shopCode);
                                btnOk.performClick();
                            }
                        }
                    } else {
                        // The status is trimmed and lower-cased before the switch, so " XX "
                        // matches "xx". A null status throws from requireNonNull, and unknown
                        // values do nothing.
                        switch (Objects.requireNonNull(STATUS).trim().toLowerCase()) {
                            case "0":
                                if (!Objects.requireNonNull(MSG).isEmpty()) {
                                    dlg.SuccessDialog(MSG);
                                }
                                break;
                            case "1":
                                if (!Objects.requireNonNull(MSG).isEmpty()) {
                                    dlg.ErrorDialog(MSG);
                                }
                                break;
                            // A completed setup reported by the manual screen is passed on to this
                            // activity's caller as "XX" with an empty message, and this screen
                            // closes too.
                            case "xx": {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("Status", "XX");
                                returnIntent.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                curActivity.finish();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
    });
    /**
     * Builds the screen, then initializes state and controls inside one try block, so any failure
     * during binding, INI or control setup ends in an error dialog on a partly built form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Binding and the findViewById calls in the loaders, or
        // those lookups would find no views.
        setContentView(R.layout.activity_setup);
        try{
            // Limits scanning started from this screen to QR codes.
            BARCODE_FORMATS = "QR";
            curActivity = this;
            // Reuses a database handle that is already set and opens a new hubDB only when none
            // exists.
            if(myDB==null){
                myDB = new hubDB(curActivity);
            }
            myPrinter = new MyPrinter(curActivity);
            // Bind Controls
            Binding();
            // INI
            INI();
            // SECONDARY DISPLAY
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            // The secondary display is enabled only when system setting 904 equals "Y", ignoring
            // case. Any other value, including a missing one, leaves it off.
            SetupSecondaryDisplay();
            // Load Page Controls
            loadHeader_Controls();
            // Runs after loadHeader_Controls and after INI, because it reads PROFILE, use_shopcode
            // and askforDebtor, which INI set.
            loadMain_Controls();
        }catch (Exception e){
            // The dialog goes through curActivity, which was set at the top of this block, so it
            // is available for any failure after that assignment.
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
        // Runs outside the try block, so it still happens when building the form failed.
        RegisterRabbitMQ();
        // HANDLE BACK NAVIGATION
        try {
            // The back callback API exists only from Android 13 (TIRAMISU) on. There, back
            // gestures go to Out and return the "x" result. Older versions keep the default back
            // handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::Out
                );
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Swallows both volume keys so they never change the volume on this screen, and asks for a PIN
     * on each key release. All other keys get the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean block = false;
        // Only the two volume key codes set block. Every other key returns from the default branch
        // before the PIN code below.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                block = true;
                break;
            }

            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                block = true;
                break;
            }

            default: {
                return super.dispatchKeyEvent(event);
            }
        }

        if(block){
            // A single press sends ACTION_DOWN and ACTION_UP. Both are consumed, but only the
            // release builds and shows a dialog, so each press opens one new dialog.
            if (action == KeyEvent.ACTION_UP) {
                int DEFAULT_LAYOUT = R.layout.dialog_input;
                // PIN Diag
                GenesisDialog genesisDialog = new GenesisDialog(this, Gravity.CENTER);
                genesisDialog.setContentView(DEFAULT_LAYOUT);
                // controls
                TextView txtTitle = (TextView) genesisDialog.findViewById(R.id.title);
                TextView txtMessage = (TextView) genesisDialog.findViewById(R.id.message);
                ImageButton btnClose = (ImageButton) genesisDialog.findViewById(R.id.btnClose);
                TextInputEditText txtFail = (TextInputEditText) genesisDialog.findViewById(R.id.txtInput);
                Button btnSubmit = (Button) genesisDialog.findViewById(R.id.button);
                // set listeners
                btnClose.setOnClickListener(view -> genesisDialog.dismiss());
                // The PIN is masked as a password, both through the input type and through the
                // transformation method.
                txtFail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                txtFail.setTransformationMethod(PasswordTransformationMethod.getInstance());
                txtFail.requestFocus();
                // SUBMIT COMMAND BUTTON - CLICK
                btnSubmit.setOnClickListener(view -> {
                    // Clears any earlier error first. An empty entry gets "Please Enter PIN!" and
                    // a wrong one gets "Invalid PIN!". In both cases the input is cleared and
                    // refocused.
                    try {
                        txtFail.setError(null); // clear previous error
                        String pinText = Objects.requireNonNull(txtFail.getText()).toString();
                        if (!pinText.isEmpty()) {
                            // The expected PIN is the current date and time formatted with
                            // GENESIS.PinFormat, compared ignoring case. A match only clears the
                            // input and closes the dialog. No other state changes.
                            if (GENESIS.PinFormat.format(new Date()).equalsIgnoreCase(pinText)) {
                                txtFail.setText("");
                                genesisDialog.dismiss();
                            } else {
                                txtFail.setText("");
                                txtFail.setError("Invalid PIN!");
                                txtFail.requestFocus();
                            }
                        } else {
                            txtFail.setText("");
                            txtFail.setError("Please Enter PIN!");
                            txtFail.requestFocus();
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                });

                // SUBMIT COMMAND BUTTON here - ONKEY
                txtFail.setOnKeyListener((view, i, keyEvent) -> {
                    // Enter on the PIN field runs the same check as the submit button and consumes
                    // only ACTION_DOWN, so one key press is checked once.
                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                            && (i == KeyEvent.KEYCODE_ENTER)) {
                        try {
                            txtFail.setError(null); // clear previous error
                            String pinText = Objects.requireNonNull(txtFail.getText()).toString();
                            if (!pinText.isEmpty()) {
                                if (GENESIS.PinFormat.format(new Date()).equalsIgnoreCase(pinText)) {
                                    genesisDialog.dismiss();
                                    txtFail.setText("");
                                } else {
                                    txtFail.setText("");
                                    txtFail.setError("Invalid PIN!");
                                    txtFail.requestFocus();
                                }
                            } else {
                                txtFail.setText("");
                                txtFail.setError("Please Enter PIN!");
                                txtFail.requestFocus();
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        return true;
                    }
                    return false;
                });
                // assign value
                txtMessage.setText(Utils.fromHtml("Please Enter <b>PIN</b>"));
                txtTitle.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
                // display
                genesisDialog.show();
            }
        }
        // Reached only for the two volume keys, because every other key returned from the default
        // case. Returning true stops the system from acting on them.
        return true;
    }
    /**
     * Runs validation and data import off the main thread through fromCallable on the io
     * scheduler, then handles the reply on the main thread. Keys 0 and 1 of the returned
     * SparseArray hold the status code and message. The other keys carry profile and shop details,
     * read by index in onNext. The siluent flag only affects how onNext saves.
     */
    private void server_register(boolean siluent, String protocol, String s2scode, String clientcode, String company, String client_branch, String debtor){
        curActivity.dlg.StatusView(true, "Authenticating...");
        // START THREAD
        Observable.fromCallable(() -> {
            // Starts empty, but each validation call replaces it with the server's reply, so the
            // indices read later are the ones that call filled.
            SparseArray<String> data = new SparseArray<>();
            // Stored tokens are cleared before any validation, so every request below starts
            // without tokens from an earlier profile.
            try{
                // clear tokens
                GENESIS.ClearTokens(myDB);
                String COLORSCHEME;
                String shop_server_host = "";
                String shop_server_protocol = "";
                // GET STATUS
                if(use_shopcode){
                    // Validate Shop Code
                    data = GENESIS.connection.ValidateClientShopCode(myDB, protocol, s2scode.toUpperCase(), DEF_PROFILE_GROUP, debtor);
                    // Gather Data
                    String CODE = Utils.Number_Map_String(data,0);
                    // In the shop code reply, key 0 is the status, 10 and 11 the company and
                    // branch, 13 the scheme, and 15 and 16 the shop server host and protocol. The
                    // 98 and 99 values read here are not used again in this block.
                    String CO = Utils.Number_Map_String(data,10);
                    String BRANCH = Utils.Number_Map_String(data,11);
                    COLORSCHEME = Utils.Number_Map_String(data,13).toUpperCase();
                    shop_server_host = Utils.Number_Map_String(data,15);
                    shop_server_protocol = Utils.Number_Map_String(data,16).toUpperCase();
                    String PRODUCT_ID = Utils.Number_Map_String(data,98);
                    String CO_IMG = Utils.Number_Map_String(data,99);
                    // Status
                    if(CODE.equalsIgnoreCase("0")){
                        // Local company, branch and GenChat data are imported only when the shop
                        // code is accepted. Every failure inside is swallowed, so the reply still
                        // reaches onNext unchanged.
                        try{
                            // The local branch table is cleared before importing. onNext's
                            // getSysBranch therefore sees only what this run imported, which
                            // decides whether the enrollment dialog appears.
                            myDB.clearSysBranch();
                            // header
                            String SYS_NAME = Utils.Number_Map_String(data,3);
                            String PRIMARY_DB_HOST = Utils.Number_Map_String(data,4);
                            String PRIMARY_DB_PORT = Utils.Number_Map_String(data,5);
                            String PRIMARY_DB_NAME = Utils.Number_Map_String(data,6);
                            String PRIMARY_DB_USER = Utils.Number_Map_String(data,7);
                            String PRIMARY_DB_PWD = Utils.Number_Map_String(data,8);
                            String S2SPROTOCOL = Utils.Number_Map_String(data,9);
                            String CODE_MSG = Utils.Number_Map_String(data,2);
                            String S2SCODE = Utils.Number_Map_String(data,12);

                            // Falls back to the typed code when the reply has no key 14. For
                            // example, typing "ab12" with key 14 empty gives "AB12". This
                            // temporary profile only drives the two queries below.
                            String DCSHOPCODE = Utils.Number_Map_String(data,14).toUpperCase();
                            if(DCSHOPCODE.isEmpty()){
                                DCSHOPCODE = s2scode.toUpperCase();
                            }
                            // Init profile - load up details
                            AppProfile AUTHPROFILE = new AppProfile();
                            // AUTHPROFILE is a throwaway object that carries connection details
                            // for GetSQLResultJsonBody. It is not saved here. onNext builds and
                            // saves its own profile.
                            AUTHPROFILE.CO = CO;
                            AUTHPROFILE.BRANCH = BRANCH;
                            AUTHPROFILE.AppID = GENESIS.CURRENT_APPID;
                            AUTHPROFILE.S2SCODE = DCSHOPCODE;
                            AUTHPROFILE.PROFILE_GROUP = COLORSCHEME;
                            AUTHPROFILE.ServerCode = S2SCODE;
                            AUTHPROFILE.Account = "";
                            AUTHPROFILE.Name = CODE_MSG;
                            AUTHPROFILE.ServerHost = SYS_NAME;
                            AUTHPROFILE.ServerProtocol = S2SPROTOCOL;
                            AUTHPROFILE.Primary_DB_HOST = PRIMARY_DB_HOST;
                            AUTHPROFILE.Primary_DB_PORT = PRIMARY_DB_PORT;
                            AUTHPROFILE.Primary_DB_USER = PRIMARY_DB_USER;
                            AUTHPROFILE.Primary_DB_PWD = PRIMARY_DB_PWD;
                            AUTHPROFILE.Primary_DB_NAME = PRIMARY_DB_NAME;
                            AUTHPROFILE.DTOUSER = "SYS";
                            // UPDATE COMPANY TABLE - WITH COMPANY DETAILS
                            curActivity.dlg.StatusView(true, "Importing <strong>Company</strong>...");
                            // Get Company Table
                            String queryUC = "SELECT [RECID], [CO], [CONAME], [COBUSADDRESS1], [COBUSADDRESS2], [COBUSADDRESS3], [COBUSADDRESS4], [COPOSTADDRESS1], [COPOSTADDRESS2], [COPOSTADDRESS3], [COPOSTADDRESS4], [COPHONE], [COFAX], [COEMAIL], [COREGNO], [COVATNO], [SERIALNO], [BRANCHES], [SHORTNAME], [COGROUP], [COWEBSITE], [COBANKNAME], [COBRANCHNAME], [COBRANCHCODE], [COACCNO], [COACCNAME]  FROM [SYSCompany] WITH(NOLOCK) WHERE [CO]="+Utils.QuotedStr(CO);
                            // The company code is inserted through Utils.QuotedStr. The reply
                            // counts only when its CODE is "0" and its RESULT is a JSON array.
                            JsonObject jsonObject = GENESIS.connection.GetSQLResultJsonBody(AUTHPROFILE, queryUC, AUTHPROFILE.DTOUSER);
                            if(jsonObject!=null) {
                                if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                                    // Each row is converted with JSON2COMPANY and stored through
                                    // updateSysCompany only when its CO is non-empty. A null
                                    // reply, a non-zero CODE or a non-array RESULT stores nothing.
                                    if(jsonObject.get("RESULT") instanceof JsonArray){
                                        JsonArray response = jsonObject.getAsJsonArray("RESULT");
                                        for (int i = 0; i < response.size(); i++) {
                                            JsonObject ItemObj = response.get(i).getAsJsonObject();
                                            if (ItemObj != null) {
                                                SysCompany companyItm = JSONObjectConvert.JSON2COMPANY(ItemObj);
                                                if(!companyItm.CO.isEmpty()){
                                                    myDB.updateSysCompany(companyItm);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // UPDATE BRANCH TABLE - WITH BRANCH DETAILS
                            curActivity.dlg.StatusView(true, "Importing <strong>Branch</strong>...");
                            // Narrows to a single company and branch pair. If this query returns
                            // no usable row, the branch table stays empty and onNext offers
                            // enrollment.
                            String queryUB = "SELECT [RECID], [CO], [BRANCH], [BRNAME], [SHORTNAME], [BRBUSADDRESS1], [BRBUSADDRESS2], [BRBUSADDRESS3], [BRBUSADDRESS4], [BRPOSTADDRESS1], [BRPOSTADDRESS2], [BRPOSTADDRESS3], [BRPOSTADDRESS4], [BRTEL], [BRFAX], [BREMAIL], [TRADINGBRANCH], [BRANCHCATEGORY], [BRANCHTYPE], [ONLINE], [LICENCE], [BRWEBSITE], [LOYALTY], [BRBANKNAME], [BRBRANCHNAME], [BRBRANCHCODE], [BRACCNO], [BRACCNAME], [BRREGNO], [BRVATNO], [DISPLAYSEQ], [DCBRANCH]  ,[Longitude],[Latitude],[GENCHATCO]  FROM [SYSBranch] WITH(NOLOCK)  WHERE [CO]="+Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(BRANCH);
                            jsonObject = GENESIS.connection.GetSQLResultJsonBody(AUTHPROFILE, queryUB, AUTHPROFILE.DTOUSER);
                            if(jsonObject!=null) {
                                if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                                    if(jsonObject.get("RESULT") instanceof JsonArray){
                                        JsonArray response = jsonObject.getAsJsonArray("RESULT");
                                        for (int i = 0; i < response.size(); i++) {
                                            JsonObject ItemObj = response.get(i).getAsJsonObject();
                                            if (ItemObj != null) {
                                                SysBranch branchItm = JSONObjectConvert.JSON2BRANCH(ItemObj);
                                                if(!branchItm.CO.isEmpty()){
                                                    myDB.updateSysBranch(branchItm);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // UPDATE GENCHAT - GET SHOP DATA WITH SHOP CODE
                            if(!s2scode.isEmpty()){
                                // GenChat shop data is refreshed only for a non-empty shop code.
                                GENESIS.connection.CheckGenChatShops(myDB, s2scode);
                            }
                        }catch (Exception e){
                            // Import failures are swallowed, so a partly imported company or
                            // branch still leads to the normal onNext checks.
                            e.fillInStackTrace();
                        }
                    }
                }else{
                    // Customer mode sends company, branch, customer number and debtor account
                    // instead of a shop code. The same reply keys 13, 15 and 16 are read as in
                    // shop code mode.
                    data = GENESIS.connection.ValidateClient(myDB, protocol, company, client_branch, clientcode, debtor);
                    // Gather Data
                    COLORSCHEME = Utils.Number_Map_String(data,13).toUpperCase();
                    shop_server_host = Utils.Number_Map_String(data,15);
                    shop_server_protocol = Utils.Number_Map_String(data,16).toUpperCase();
                    String PRODUCT_ID = Utils.Number_Map_String(data,98);
                    String CO_IMG = Utils.Number_Map_String(data,99);
                    // The "GENESIS" default is written only into the reply, so onNext sees it. The
                    // local COLORSCHEME keeps the empty value, so that reply skips the terminal
                    // lookup below.
                    if(COLORSCHEME.isEmpty()){
                        data.put(13,"GENESIS");
                    }
                }
                // Store server parameters
                String CO = Utils.Number_Map_String(data,10);
                // These values decide which scope the shop server parameters are stored under, so
                // they are read from the reply of whichever validation ran.
                String BRANCH = Utils.Number_Map_String(data,11);
                if(!shop_server_host.isEmpty()){
                    // Parameter 209 is written only when the reply has a shop server host. An
                    // empty host leaves the old value in place.
                    myDB.updateSysParameter(CO, BRANCH, "SYS", 209, shop_server_host);
                }
                if(!shop_server_protocol.isEmpty()){
                    // A non-empty shop protocol writes parameter 896 and also sets parameter 895
                    // to "Y". Neither changes when the protocol is empty.
                    myDB.updateSysParameter(CO, BRANCH, "SYS", 896, shop_server_protocol);
                    myDB.updateSysParameter(CO, BRANCH, "SYS", 895, "Y");
                }
                // Refresh parameters
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                // Global state and local parameters are reloaded after the writes above, so the
                // terminal lookup below reads parameter 224 from fresh values.
                GENESIS.LoadLocalParameters(curActivity);

                // The comparison ignores case and uses the local scheme read from the reply. Only
                // S2S, BIGTIME and GENESIS reach the terminal lookup, and any failure in it is
                // swallowed.
                if(COLORSCHEME.equalsIgnoreCase("S2S") || COLORSCHEME.equalsIgnoreCase("BIGTIME") || COLORSCHEME.equalsIgnoreCase("GENESIS")){
                    // CHECK FOR S2S
                    try{
                        // CHECK AND LOAD PARAMETERS
                        if(GENESIS.NeedsParamRestart()){
                            // Parameters are reloaded a second time when NeedsParamRestart reports
                            // that the previous reload left them stale.
                            GENESIS.LoadLocalParameters(curActivity);
                        }
                        // TEST LINK
                        String stringUrl = Utils.Number_Map_String(GENESIS.SYS_Param, 224);
                        if(!stringUrl.isEmpty()){
                            // add extension
                            stringUrl = stringUrl+"api/pos/shopcode/"+s2scode.toUpperCase()+"/terminals";
                            // get identification
                            SparseArray<String> AuthCard = Utils.AuthS2S(myDB, true);
                            // The bearer token is taken from key 2 of Utils.AuthS2S. The request
                            // is skipped when the token or the shop code is empty.
                            String AUTH = Utils.Number_Map_String(AuthCard, 2);
                            if(!AUTH.isEmpty()){
                                if (!s2scode.isEmpty()) {
                                    // The client from Utils.getUnsafeOkHttpClient is rebuilt by
                                    // withDefaultTls, so this call uses the platform trust store
                                    // and hostname verifier while keeping its timeout settings.
                                    OkHttpClient okHttpClient = withDefaultTls(Utils.getUnsafeOkHttpClient(GENESIS.NET_TIMEOUT));
                                    Request request = new Request.Builder()
                                            .url(stringUrl)
                                            .addHeader("Authorization", "Bearer "+AUTH)
                                            .build();
                                    // try-with-resources closes the response after its body has
                                    // been read. Any status other than 200 leaves the reply and
                                    // the device table unchanged.
                                    try (Response response = okHttpClient.newCall(request).execute()) {
                                    if (response.code() == 200) {
                                        // A 200 status sets the scheme to S2S before the body is
                                        // parsed, so onNext uses S2S even when the body is not a
                                        // JSON array.
                                        data.put(13, "S2S");// SWITCH TO S2S COLOR SCHEME
                                        JsonElement deviceList = JsonParser.parseString(Objects.requireNonNull(response.body()).string());
                                        if (deviceList instanceof JsonArray) {
                                            JsonArray JsonItems = deviceList.getAsJsonArray();
                                            // Loop
                                            for (int i = 0; i < JsonItems.size(); i++) {
                                                JsonObject ItemObj = JsonItems.get(i).getAsJsonObject();
                                                if (ItemObj != null) {
                                                    SysCardDevice deviceItm = JSONObjectConvert.JSON2CARDDEVICE_S2S(ItemObj);
                                                    // Devices with an empty DEVICEID are skipped. The
                                                    // others are tied to this company and branch and to
                                                    // this device's id before they are stored.
                                                    if (!deviceItm.DEVICEID.isEmpty()) {
                                                        deviceItm.CO = CO;
                                                        deviceItm.BRANCH = BRANCH;
                                                        deviceItm.DEFAULTMACID = GENESIS.DEVICE_ID;
                                                        myDB.updateSysCardDevice(deviceItm);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
                // Reinitialize the printer
                Log.v("GENESIS-SYSTEMS", "NEW PRINTER: "+myPrinter.getAutoPrinter(myDB, true));
            }catch (Exception e){
                // Any uncaught failure in this block replaces keys 0, 1 and 2 with "E-0006", the
                // exception message and an empty string. The other keys keep whatever the reply
                // held, and onNext shows the message.
                e.fillInStackTrace();
                data.put(0, "E-0006");
                data.put(1, e.getMessage());
                data.put(2, "");
            }
            // fromCallable emits this single array, so onNext runs once per registration.
            return data;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> data) {
                        // The status view is hidden first, so every later path, whether an error
                        // dialog or a save, starts from a clear screen.
                        curActivity.dlg.StatusView(false,"");
                        try{
                            // Gather Data
                            String CODE = Utils.Number_Map_String(data,0);
                            String MESSAGE = Utils.Number_Map_String(data,1);
                            String SYS_NAME = Utils.Number_Map_String(data,3);
                            String PRIMARY_DB_HOST = Utils.Number_Map_String(data,4);
                            String PRIMARY_DB_PORT = Utils.Number_Map_String(data,5);
                            String PRIMARY_DB_NAME = Utils.Number_Map_String(data,6);
                            String PRIMARY_DB_USER = Utils.Number_Map_String(data,7);
                            String PRIMARY_DB_PWD = Utils.Number_Map_String(data,8);
                            String S2SPROTOCOL = Utils.Number_Map_String(data,9);
                            // Shop Details
                            String SHOP_PHONE = Utils.Number_Map_String(data,94);
                            String SHOP_EMAIL = Utils.Number_Map_String(data,95);
                            String SHOP_ADDRESS = Utils.Number_Map_String(data,96);
                            String SHOP_OWNER = Utils.Number_Map_String(data,97);
                            // The sign-in flag and the welcome text come from keys 98 and 99. The
                            // background step above also read those two keys.
                            String SHOULD_SIGNIN = Utils.Number_Map_String(data,98);
                            String SHOP_WELCOME_TEXT = Utils.Number_Map_String(data,99);
                            String CO = Utils.Number_Map_String(data,10);
                            String BRANCH = Utils.Number_Map_String(data,11);
                            String SHOP_NAME = Utils.Number_Map_String(data,2);
                            String S2SCODE = Utils.Number_Map_String(data,12);
                            String COLORSCHEME = Utils.Number_Map_String(data,13);
                            String DCSHOPCODE = Utils.Number_Map_String(data,14).toUpperCase();
                            // An empty scheme falls back to the group passed in by the caller, so
                            // a shop with no scheme keeps the launcher's default group.
                            if(COLORSCHEME.isEmpty()){
                                COLORSCHEME = DEF_PROFILE_GROUP;
                            }
                            // APN settings
                            String APN_NAME = Utils.Number_Map_String(data,20);
                            String APN = Utils.Number_Map_String(data,21);
                            String APN_TYPE = Utils.Number_Map_String(data,22);
                            String APN_MCC = Utils.Number_Map_String(data,23);
                            String APN_MNC = Utils.Number_Map_String(data,24);
                            // Template
                            String TEMPLATE_CO = Utils.Number_Map_String(data,88);
                            String TEMPLATE_BRANCH = Utils.Number_Map_String(data,89);
                            int MAX_CREDITORS = Utils.String2Int(Utils.Number_Map_String(data,90));
                            int MAX_DEBTORS = Utils.String2Int(Utils.Number_Map_String(data,91));
                            int MAX_USERS = Utils.String2Int(Utils.Number_Map_String(data,92));
                            int MAX_STOCK = Utils.String2Int(Utils.Number_Map_String(data,93));
                            // Status
                            if(!CODE.isEmpty()){
                                // An empty code and any non-"0" code both show the server message.
                                // Only "0" goes on to the checks and the save.
                                if(CODE.equalsIgnoreCase("0")){
                                    // The required fields are checked in a fixed order: database
                                    // host, database name, customer number (key 12), company,
                                    // branch. Only the first missing one is reported.
                                    if(PRIMARY_DB_HOST.isEmpty()){
                                        curActivity.dlg.ErrorDialog("No Database Host Found");
                                    }else if(PRIMARY_DB_NAME.isEmpty()){
                                        curActivity.dlg.ErrorDialog("No Database Name Found");
                                    }else if(S2SCODE.isEmpty()){
                                        curActivity.dlg.ErrorDialog("No Customer Number Found");
                                    }else if(CO.isEmpty()){
                                        curActivity.dlg.ErrorDialog("No Company Code Found");
                                    }else if(BRANCH.isEmpty()){
                                        curActivity.dlg.ErrorDialog("No Branch Code Found");
                                    }else{
                                        // Init profile - load up details
                                        AppProfile AUTHPROFILE = new AppProfile();
                                        // The saved shop code is the typed s2scode parameter, not
                                        // DCSHOPCODE. The account is the debtor entered in the
                                        // form, and the template company and branch come from keys
                                        // 88 and 89.
                                        AUTHPROFILE.CO = CO;
                                        AUTHPROFILE.BRANCH = BRANCH;
                                        AUTHPROFILE.AppID = GENESIS.CURRENT_APPID;
                                        AUTHPROFILE.S2SCODE = s2scode;
                                        AUTHPROFILE.PROFILE_GROUP = COLORSCHEME;
                                        AUTHPROFILE.ServerCode = S2SCODE;
                                        AUTHPROFILE.TEMPLATE_CO = TEMPLATE_CO;
                                        AUTHPROFILE.TEMPLATE_BRANCH = TEMPLATE_BRANCH;
                                        AUTHPROFILE.Account = debtor;
                                        AUTHPROFILE.Name = SHOP_NAME;
                                        AUTHPROFILE.ServerHost = SYS_NAME;
                                        AUTHPROFILE.ServerProtocol = S2SPROTOCOL;
                                        AUTHPROFILE.Primary_DB_HOST = PRIMARY_DB_HOST;
                                        AUTHPROFILE.Primary_DB_PORT = PRIMARY_DB_PORT;
                                        AUTHPROFILE.Primary_DB_USER = PRIMARY_DB_USER;
                                        AUTHPROFILE.Primary_DB_PWD = PRIMARY_DB_PWD;
                                        AUTHPROFILE.Primary_DB_NAME = PRIMARY_DB_NAME;
                                        AUTHPROFILE.DTOUSER = "SYS";
                                        // Check if the branch already exists
                                        try{
                                            // Only shop code mode checks for an existing branch.
                                            // In customer mode this check is skipped and the
                                            // profile is saved directly.
                                            if(use_shopcode) {
                                                SysBranch activeBranch = myDB.getSysBranch(CO, BRANCH);
                                                // A missing branch means the import in the
                                                // background step found no row. The enrollment
                                                // dialog is shown and the method returns before
                                                // saving, so no profile exists until enrollment runs
                                                // registration again.
                                                if(activeBranch== null || activeBranch.Branch == null) {
                                                    // Display enrollment dialog
                                                    dialogSetup = new GenesisDialog(curActivity, Gravity.CENTER);
                                                    // Uses the spinner dialog layout. Title, message,
                                                    // close, enroll, more, label, spinner and spinner
                                                    // row are all found by id below.
                                                    dialogSetup.setContentView(R.layout.dialog_spinner);
                                                    // controls
                                                    TextView title = (TextView) dialogSetup.findViewById(R.id.title);
                                                    TextView message = (TextView) dialogSetup.findViewById(R.id.message);
                                                    ImageButton btnClose = (ImageButton) dialogSetup.findViewById(R.id.btnClose);
                                                    Button btnOk = (Button) dialogSetup.findViewById(R.id.button);
                                                    Button btnMore = (Button) dialogSetup.findViewById(R.id.buttonMore);
                                                    TextView lblValue = (TextView) dialogSetup.findViewById(R.id.lblValue);
                                                    Spinner spValue = (Spinner) dialogSetup.findViewById(R.id.spValue);
                                                    View vwValue = dialogSetup.findViewById(R.id.vwValue);


                                                    // format text
                                                    message.setGravity(Gravity.CENTER);
                                                    // set listeners
                                                    btnClose.setOnClickListener(view -> dialogSetup.dismiss());


                                                    // SHOW USER INFORMATION
                                                    String SHOP_WELCOME_TEXT_NEW = SHOP_WELCOME_TEXT;
                                                    // A built-in welcome is used when the server sends
                                                    // none. The code, name and group lines are added
                                                    // either way, while phone, email, address and owner
                                                    // lines appear only when non-empty.
                                                    if (SHOP_WELCOME_TEXT.isEmpty()) {
                                                        SHOP_WELCOME_TEXT_NEW = "<h3>Welcome aboard!</h3> System is here to help you simplify daily operations and keep your business running efficiently.";
                                                    }

                                                    // append
                                                    SHOP_WELCOME_TEXT_NEW += "<br><br>Shop Code: <b>" + s2scode.toUpperCase() + "</b><br/>Shop Name: <b>" + SHOP_NAME + "</b><br/>Shop Group: <b>" + COLORSCHEME + "</b><br/>";
                                                    if (!SHOP_PHONE.isEmpty()) {
                                                        SHOP_WELCOME_TEXT_NEW += "Shop Phone: <b>" + SHOP_PHONE + "</b><br>";
                                                    }
                                                    if (!SHOP_EMAIL.isEmpty()) {
                                                        SHOP_WELCOME_TEXT_NEW += "Shop Email: <b>" + SHOP_EMAIL + "</b><br>";
                                                    }
                                                    if (!SHOP_ADDRESS.isEmpty()) {
                                                        SHOP_WELCOME_TEXT_NEW += "Shop Address: <b>" + SHOP_ADDRESS + "</b><br>";
                                                    }
                                                    if (!SHOP_OWNER.isEmpty()) {
                                                        SHOP_WELCOME_TEXT_NEW += "Owner Name: <b>" + SHOP_OWNER + "</b><br>";
                                                    }
                                                    // append
                                                    message.setText(Utils.fromHtml(SHOP_WELCOME_TEXT_NEW));
                                                    message.setVisibility(View.VISIBLE);

                                                    // Spinners
                                                    List<TemplateStore> typesList = myDB.getTemplateStores();
                                                    // empty
                                                    if (typesList.isEmpty()) {
                                                        // With no template stores stored locally, a single
                                                        // Default entry is added. S2S maps to GENBASIC,
                                                        // BIGTIME to GENBIGTIME, and other schemes to an
                                                        // empty code. The scheme is matched in upper case.
                                                        switch (COLORSCHEME.toUpperCase()) {
                                                            case "S2S": {
                                                                typesList.add(0, new TemplateStore("", "GENBASIC", "Default"));
                                                                break;
                                                            }
                                                            case "BIGTIME": {
                                                                typesList.add(0, new TemplateStore("", "GENBIGTIME", "Default"));
                                                                break;
                                                            }
                                                            default:
                                                                typesList.add(0, new TemplateStore("", "", "Default"));
                                                                break;
                                                        }
                                                    }
                                                    // Position 0 is selected right after binding, so
                                                    // Enroll has a selection even while the spinner row
                                                    // stays hidden.
                                                    spTemplateStoreAdapter customAdapter = new spTemplateStoreAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, typesList);
                                                    spValue.setAdapter(customAdapter);
                                                    // select default item
                                                    spValue.setSelection(0);
                                                    // Default
                                                    vwValue.setVisibility(View.GONE);
                                                    // Should_SIGNIN
                                                    if (SHOULD_SIGNIN.equalsIgnoreCase("Y")) {
                                                        // Without sign-in the template row stays hidden, so
                                                        // the first store in the list is used. The Types
                                                        // button offers a sign-in only when key 98 is "Y".
                                                        btnMore.setVisibility(View.VISIBLE);
                                                    } else {
                                                        btnMore.setVisibility(View.GONE);
                                                    }

                                                    // Update Menu item
                                                    lblValue.setText(Utils.fromHtml("Select Store Type"));
                                                    btnMore.setText(Utils.fromHtml("Types"));
                                                    btnOk.setText(Utils.fromHtml("Enroll"));
                                                    // A null selection shows an error and keeps the
                                                    // dialog open. A free template calls CreateNewBranch
                                                    // at once, while a paid one first asks for
                                                    // confirmation. In both cases the enrollment dialog
                                                    // is then dismissed.
                                                    btnOk.setOnClickListener(view -> {
                                                        if (spValue.getSelectedItem() == null) {
                                                            curActivity.dlg.ErrorDialog("Invalid Template Store");
                                                            return;
                                                        }
                                                        // The spinner's adapter holds TemplateStore items,
                                                        // so the cast matches what the adapter was given.
                                                        TemplateStore tmpItm = (TemplateStore) spValue.getSelectedItem();
                                                        // pick item
                                                        if (tmpItm.FEE == 0) {
                                                            // PROCEED TO CREATE BRANCH
                                                            CreateNewBranch(tmpItm, AUTHPROFILE, protocol, s2scode, clientcode, CO, BRANCH, debtor, SHOP_NAME, SHOP_PHONE, SHOP_EMAIL, SHOP_ADDRESS, SHOP_OWNER);
                                                        } else {
                                                            // The fee confirmation is a separate dialog that
                                                            // outlives the enrollment dialog. Only Yes runs
                                                            // CreateNewBranch, while No and close just dismiss
                                                            // it without saving anything.
                                                            GenesisDialog mDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                                            mDialog.setContentView(R.layout.dialog_query);
                                                            // controls
                                                            TextView title1 = (TextView) mDialog.findViewById(R.id.title);
                                                            TextView message1 = (TextView) mDialog.findViewById(R.id.message);
                                                            ImageButton btnClose1 = (ImageButton) mDialog.findViewById(R.id.btnClose);
                                                            // BUTTONS
                                                            Button btnYesSuper = (Button) mDialog.findViewById(R.id.btnYesSuper);
                                                            Button btnYes = (Button) mDialog.findViewById(R.id.btnYes);
                                                            Button btnNo = (Button) mDialog.findViewById(R.id.btnNo);
                                                            // modify visibility
                                                            btnYesSuper.setVisibility(View.GONE);

                                                            // set listeners
                                                            btnClose1.setOnClickListener(view1 -> mDialog.dismiss());
                                                            // close dialog
                                                            btnNo.setOnClickListener(view1 -> mDialog.dismiss());
                                                            // Go Ahead and create shop
                                                            btnYes.setOnClickListener(view1 -> {
                                                                try {
                                                                    mDialog.dismiss();
                                                                    // PROCEED TO CREATE BRANCH
                                                                    CreateNewBranch(tmpItm, AUTHPROFILE, protocol, s2scode, clientcode, CO, BRANCH, debtor, SHOP_NAME, SHOP_PHONE, SHOP_EMAIL, SHOP_ADDRESS, SHOP_OWNER);
                                                                } catch (Exception e) {
                                                                    Toast.makeText(curActivity, "[ERROR] " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                                }
                                                            });
                                                            // update
                                                            btnNo.setText(R.string.no);
                                                            btnYes.setText(R.string.yes);
                                                            title1.setText(Utils.fromHtml("Template Store"));
                                                            message1.setText(Utils.fromHtml("Template you picked has <b>monthly fee</b> of <b>" + Utils.format2Decimal(tmpItm.FEE) + "</b> and it has to be verified before the store is activated.<br/><br/>Do you still want to use the template?"));
                                                            mDialog.show();
                                                        }
                                                        // Dismiss current
                                                        dialogSetup.dismiss();
                                                    });

                                                    // Sign in to show store types
                                                    btnMore.setOnClickListener(view -> GENESIS.SystemSignIn(curActivity, "", new ActionListenerCallback() {
                                                        @Override
                                                        public void onActionComplete(SparseArray<String> data) {
                                                            Log.w("SYS-USER", GENESIS.CURRENT_SYSUSER);
                                                            // Only a sign-in returning code "0" shows the
                                                            // template spinner. An error or any other code keeps
                                                            // it hidden, so the first entry stays the selection.
                                                            if (Utils.Number_Map_String(data, 0).equalsIgnoreCase("0")) {
                                                                vwValue.setVisibility(View.VISIBLE);
                                                            } else {
                                                                vwValue.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onActionError(Throwable e) {
                                                            Log.w("SYS-USER", GENESIS.CURRENT_SYSUSER);
                                                            vwValue.setVisibility(View.GONE);
                                                        }
                                                    }));
                                                    title.setText(Utils.fromHtml("Enrollment"));
                                                    // Show
                                                    dialogSetup.show();
                                                    // Returns before the APN setup and the profile save.
                                                    // The profile is stored only after CreateNewBranch
                                                    // succeeds and runs server_register again.
                                                    return;
                                                }
                                            }
                                        }catch (Exception e){
                                            // A failure in the branch lookup or the dialog setup
                                            // is swallowed, so the flow continues to the APN setup
                                            // and the save, as if the branch existed.
                                            e.fillInStackTrace();
                                        }
                                        try{
                                            // setup APN
                                            if (!APN_NAME.isEmpty()) {
                                                // The APN is added only when the reply names one,
                                                // with all five values taken from keys 20 to 24.
                                                // Errors from APNManager are swallowed, so the
                                                // profile is still saved.
                                                APNManager.APNConfig config = new APNManager.APNConfig();
                                                config.setName(APN_NAME);
                                                config.setApn(APN);
                                                config.setMcc(APN_MCC);
                                                config.setMnc(APN_MNC);
                                                config.setType(APN_TYPE);
                                                // Add APN
                                                APNManager.addAPN(curActivity, config);
                                            }
                                        }catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        // Save Profile
                                        boolean isSaved = false;
                                        // Silent mode saves immediately with updateAppProfile,
                                        // whatever RecID is, and goes on to the printer wizard
                                        // below. Otherwise the save happens here, followed by an
                                        // early return.
                                        if(siluent){
                                            isSaved = myDB.updateAppProfile(AUTHPROFILE);
                                        }else{
                                            // setup APN
                                            if (!APN_NAME.isEmpty() && !Utils.isAPNAvailable(curActivity, APN_NAME)) {
                                                // The APN prompt appears only when the reply names
                                                // an APN that Utils.isAPNAvailable does not report
                                                // as present. Both answers save the profile. Yes
                                                // also opens the system APN settings first.
                                                int DEFAULT_LAYOUT = R.layout.dialog_query;
                                                GenesisDialog genesisDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                                genesisDialog.setContentView(DEFAULT_LAYOUT);
                                                // controls
                                                TextView title = (TextView) genesisDialog.findViewById(R.id.title);
                                                TextView message = (TextView) genesisDialog.findViewById(R.id.message);
                                                ImageButton btnClose = (ImageButton) genesisDialog.findViewById(R.id.btnClose);
                                                // set listeners
                                                btnClose.setOnClickListener(view -> genesisDialog.dismiss());
                                                // BUTTONS
                                                Button YES_COMMAND = (Button) genesisDialog.findViewById(R.id.btnYes);
                                                Button NO_COMMAND = (Button) genesisDialog.findViewById(R.id.btnNo);
                                                // on No selected
                                                NO_COMMAND.setOnClickListener(view -> {
                                                    // No closes the prompt and saves with the RecID
                                                    // rule. On success it clears the cache, returns "XX"
                                                    // and finishes. On failure the screen stays open
                                                    // with an error.
                                                    genesisDialog.dismiss();
                                                    // Proceed
                                                    if (AUTHPROFILE.RecID <= 0) {
                                                        if (myDB.updateAppProfile(AUTHPROFILE)) {
                                                            // Clear cache
                                                            Utils.deleteCache(curActivity);
                                                            // Result Back
                                                            Intent returnIntent = new Intent();
                                                            returnIntent.putExtra("Status", "XX");
                                                            curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                            curActivity.finish();
                                                        } else {
                                                            // Failed To Save Changes
                                                            curActivity.dlg.ErrorDialog("Failed to save app profile!!");
                                                        }
                                                    } else {
                                                        if (myDB.updateAppProfile_ID(AUTHPROFILE)) {
                                                            // Clear cache
                                                            Utils.deleteCache(curActivity);
                                                            // Result Back
                                                            Intent returnIntent = new Intent();
                                                            returnIntent.putExtra("Status", "XX");
                                                            curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                            curActivity.finish();
                                                        } else {
                                                            // Failed To Save Changes
                                                            curActivity.dlg.ErrorDialog("Failed to update App profile!!");
                                                        }
                                                    }
                                                });
                                                // The APN settings screen is opened before the save
                                                // and finish. A failure in either step shows a toast
                                                // instead of an error dialog, and the prompt is
                                                // dismissed in both cases.
                                                YES_COMMAND.setOnClickListener(view -> {
                                                    try {
                                                        // Setup APN Settings
                                                        Utils.openAPNSettings(curActivity);
                                                        if (AUTHPROFILE.RecID <= 0) {
                                                            if (myDB.updateAppProfile(AUTHPROFILE)) {
                                                                // Clear cache
                                                                Utils.deleteCache(curActivity);
                                                                // Result Back
                                                                Intent returnIntent = new Intent();
                                                                returnIntent.putExtra("Status", "XX");
                                                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                                curActivity.finish();
                                                            } else {
                                                                // Failed To Save Changes
                                                                curActivity.dlg.ErrorDialog("Failed to save app profile!!");
                                                            }
                                                        } else {
                                                            if (myDB.updateAppProfile_ID(AUTHPROFILE)) {
                                                                // Clear cache
                                                                Utils.deleteCache(curActivity);
                                                                // Result Back
                                                                Intent returnIntent = new Intent();
                                                                returnIntent.putExtra("Status", "XX");
                                                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                                curActivity.finish();
                                                            } else {
                                                                // Failed To Save Changes
                                                                curActivity.dlg.ErrorDialog("Failed to update App profile!!");
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                    genesisDialog.dismiss();
                                                });
                                                // update
                                                NO_COMMAND.setText("[No]");
                                                YES_COMMAND.setText("[Yes]");
                                                title.setText(Utils.fromHtml("APN"));
                                                message.setText(Utils.fromHtml("Do you want to setup our APN?"));
                                                genesisDialog.show();
                                            } else {
                                                // Without an APN to offer, the profile is saved at
                                                // once with the same RecID choice and the same "XX"
                                                // result on success.
                                                if (AUTHPROFILE.RecID <= 0) {
                                                    if (myDB.updateAppProfile(AUTHPROFILE)) {
                                                        // Clear cache
                                                        Utils.deleteCache(curActivity);
                                                        // Result Back
                                                        Intent returnIntent = new Intent();
                                                        returnIntent.putExtra("Status", "XX");
                                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                        curActivity.finish();
                                                    } else {
                                                        // Failed To Save Changes
                                                        curActivity.dlg.ErrorDialog("Failed to save app profile!!");
                                                    }
                                                } else {
                                                    if (myDB.updateAppProfile_ID(AUTHPROFILE)) {
                                                        // Clear cache
                                                        Utils.deleteCache(curActivity);
                                                        // Result Back
                                                        Intent returnIntent = new Intent();
                                                        returnIntent.putExtra("Status", "XX");
                                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                        curActivity.finish();
                                                    } else {
                                                        // Failed To Save Changes
                                                        curActivity.dlg.ErrorDialog("Failed to update App profile!!");
                                                    }
                                                }
                                            }
                                            // Ends the non-silent path. Its saves happen in the
                                            // branches above or in the prompt's buttons, so the
                                            // finishing block below is never reached from here.
                                            return;
                                        }
                                        // Finish Operation
                                        if(isSaved){
                                            // After a silent save, globals are reinitialized and
                                            // the printer wizard runs. Its completion callback
                                            // repeats the APN prompt and saves the profile again
                                            // with the RecID rule.
                                            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                            // Load Quick Settings
                                            Utils.QuickSettingsWizzard(curActivity, myDB, "PRINTERS", new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> response) {
                                                    // setup APN
                                                    if (!APN_NAME.isEmpty() && !Utils.isAPNAvailable(curActivity, APN_NAME)) {
                                                        int DEFAULT_LAYOUT = R.layout.dialog_query;
                                                        GenesisDialog genesisDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                                        genesisDialog.setContentView(DEFAULT_LAYOUT);
                                                        // controls
                                                        TextView title = (TextView) genesisDialog.findViewById(R.id.title);
                                                        TextView message = (TextView) genesisDialog.findViewById(R.id.message);
                                                        ImageButton btnClose = (ImageButton) genesisDialog.findViewById(R.id.btnClose);
                                                        // set listeners
                                                        btnClose.setOnClickListener(view -> genesisDialog.dismiss());
                                                        // BUTTONS
                                                        Button YES_COMMAND = (Button) genesisDialog.findViewById(R.id.btnYes);
                                                        Button NO_COMMAND = (Button) genesisDialog.findViewById(R.id.btnNo);
                                                        // on No selected
                                                        NO_COMMAND.setOnClickListener(view -> {
                                                            genesisDialog.dismiss();
                                                            // Proceed
                                                            if (AUTHPROFILE.RecID <= 0) {
                                                                if (myDB.updateAppProfile(AUTHPROFILE)) {
                                                                    // Clear cache
                                                                    Utils.deleteCache(curActivity);
                                                                    // Result Back
                                                                    Intent returnIntent = new Intent();
                                                                    returnIntent.putExtra("Status", "XX");
                                                                    curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                                    curActivity.finish();
                                                                } else {
                                                                    // Failed To Save Changes
                                                                    curActivity.dlg.ErrorDialog("Failed to save app profile!!");
                                                                }
                                                            } else {
                                                                if (myDB.updateAppProfile_ID(AUTHPROFILE)) {
                                                                    // Clear cache
                                                                    Utils.deleteCache(curActivity);
                                                                    // Result Back
                                                                    Intent returnIntent = new Intent();
                                                                    returnIntent.putExtra("Status", "XX");
                                                                    curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                                    curActivity.finish();
                                                                } else {
                                                                    // Failed To Save Changes
                                                                    curActivity.dlg.ErrorDialog("Failed to update App profile!!");
                                                                }
                                                            }
                                                        });
                                                        YES_COMMAND.setOnClickListener(view -> {
                                                            try {
                                                                // Setup APN Settings
                                                                Utils.openAPNSettings(curActivity);
                                                                if (AUTHPROFILE.RecID <= 0) {
                                                                    if (myDB.updateAppProfile(AUTHPROFILE)) {
                                                                        // Clear cache
                                                                        Utils.deleteCache(curActivity);
                                                                        // Result Back
                                                                        Intent returnIntent = new Intent();
                                                                        returnIntent.putExtra("Status", "XX");
                                                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                                        curActivity.finish();
                                                                    } else {
                                                                        // Failed To Save Changes
                                                                        curActivity.dlg.ErrorDialog("Failed to save app profile!!");
                                                                    }
                                                                } else {
                                                                    if (myDB.updateAppProfile_ID(AUTHPROFILE)) {
                                                                        // Clear cache
                                                                        Utils.deleteCache(curActivity);
                                                                        // Result Back
                                                                        Intent returnIntent = new Intent();
                                                                        returnIntent.putExtra("Status", "XX");
                                                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                                        curActivity.finish();
                                                                    } else {
                                                                        // Failed To Save Changes
                                                                        curActivity.dlg.ErrorDialog("Failed to update App profile!!");
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                            }
                                                            genesisDialog.dismiss();
                                                        });
                                                        // update
                                                        NO_COMMAND.setText("[No]");
                                                        YES_COMMAND.setText("[Yes]");
                                                        title.setText(Utils.fromHtml("APN"));
                                                        message.setText(Utils.fromHtml("Do you want to setup our APN?"));
                                                        genesisDialog.show();
                                                    } else {
                                                        if (AUTHPROFILE.RecID <= 0) {
                                                            if (myDB.updateAppProfile(AUTHPROFILE)) {
                                                                // Clear cache
                                                                Utils.deleteCache(curActivity);
                                                                // Result Back
                                                                Intent returnIntent = new Intent();
                                                                returnIntent.putExtra("Status", "XX");
                                                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                                curActivity.finish();
                                                            } else {
                                                                // Failed To Save Changes
                                                                curActivity.dlg.ErrorDialog("Failed to save app profile!!");
                                                            }
                                                        } else {
                                                            if (myDB.updateAppProfile_ID(AUTHPROFILE)) {
                                                                // Clear cache
                                                                Utils.deleteCache(curActivity);
                                                                // Result Back
                                                                Intent returnIntent = new Intent();
                                                                returnIntent.putExtra("Status", "XX");
                                                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                                curActivity.finish();
                                                            } else {
                                                                // Failed To Save Changes
                                                                curActivity.dlg.ErrorDialog("Failed to update App profile!!");
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onActionError(Throwable e) {
                                                    // A wizard failure shows the error but leaves the
                                                    // silent save already stored.
                                                    dlg.ErrorDialog(e.getMessage());
                                                }
                                            });
                                        }else{
                                            // Failed To Save Changes
                                            curActivity.dlg.ErrorDialog("Failed to save app profile!!");
                                        }
                                    }
                                }else{
                                    // A server reply with a non-"0" code shows the server's
                                    // message and keeps the form for another attempt.
                                    curActivity.dlg.ErrorDialog(MESSAGE);
                                }
                            }else{
                                // An empty status code, including a reply with no key 0, also
                                // shows whatever message key 1 holds.
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }catch (Exception e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // fromCallable catches its own exceptions and returns codes, so this
                        // handler sees only failures outside that try block. It still shows the
                        // message.
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Replaces the given client's TLS settings with the platform defaults. It uses the system
     * trust store for certificates and the default HttpsURLConnection verifier for hostnames.
     */
    private static OkHttpClient withDefaultTls(OkHttpClient client) throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory load the platform's default trusted
        // certificates.
        tmf.init((KeyStore) null);
        X509TrustManager trustManager = null;
        // The first X509TrustManager found is used. If the platform supplies none, the method
        // throws, and the caller's catch skips the terminal lookup.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }
        if (trustManager == null) {
            throw new GeneralSecurityException("No X509TrustManager available");
        }
        // The context is built with the chosen trust manager, no key managers and the default
        // random source, so no client certificate is offered.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        // newBuilder copies the client's other settings, such as timeouts, and the returned client
        // uses the new socket factory and verifier.
        return client.newBuilder()
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .build();
    }
    /**
     * Creates the shop's branch on the server from the chosen template off the main thread. On
     * success it calls server_register again, which can then find the new branch and save the
     * profile. Errors are shown and the screen stays open.
     */
    private void CreateNewBranch(TemplateStore tmpItm, AppProfile AUTHPROFILE, String protocol, String s2scode, String clientcode, String CO, String BRANCH, String debtor, String shopName, String shopPhone, String shopEmail, String shopAddress, String shopOwner){
        curActivity.dlg.StatusView(true, "Please Wait...");
        // START THREAD
        Observable.fromCallable(() -> {
            SparseArray<String> data = new SparseArray<>();
            try{
                String cloneCompany = tmpItm.CO;
                String cloneBranch = tmpItm.Code;
                // IF DEFAULT - CLEAR ANY HANGING DATA
                if(cloneBranch.equalsIgnoreCase("DEFAULT")){
                    // A template whose code is "DEFAULT" in any case clears both clone values, so
                    // NewBranch gets empty company and branch for it.
                    cloneCompany = "";
                    cloneBranch = "";
                }
                // Create Store Here
                data = GENESIS.connection.NewBranch(AUTHPROFILE, s2scode.toUpperCase(), shopName, cloneCompany, cloneBranch, shopPhone, shopEmail, shopAddress, shopOwner, tmpItm.OwnerUsergroup, tmpItm.ImportStock, tmpItm.MaxUsers, "N");
                // Status
                String CODE = Utils.Number_Map_String(data, 0);
                // The shop master is updated with the clone source and the template fee only when
                // NewBranch returns "0". A failure there is swallowed, so the branch counts as
                // created.
                if(CODE.equalsIgnoreCase("0")){
                    try{
                        // UPDATE MASTER SHOP INFORMATION
                        GENESIS.connection.UpdateShopMaster(s2scode.toUpperCase(), cloneCompany, cloneBranch, tmpItm.FEE);
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            }catch (Exception e){
                // append replaces an existing key 0, so an exception after NewBranch still ends
                // with code "EX" and its message.
                data.append(0, "EX");
                data.append(1, e.getMessage());
            }
            return data;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> data) {
                        // The status view is hidden before the result is read, and shown again
                        // only if registration restarts.
                        curActivity.dlg.StatusView(false,"");
                        try{
                            // Gather Data
                            String CODE = Utils.Number_Map_String(data,0);
                            String MESSAGE = Utils.Number_Map_String(data,1);
                            if(!CODE.isEmpty()) {
                                if(CODE.equalsIgnoreCase("0")){
                                    // continue to authenticate
                                    try {
                                        dlg.StatusView(true, "<b>Connecting...</b>");
                                        // Registration runs again with the original inputs.
                                        // Because the branch now exists on the server, the branch
                                        // import can find it and the enrollment dialog is skipped.
                                        server_register(false, protocol, s2scode, clientcode, CO, BRANCH, debtor);
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                }else{
                                    // Any non-"0" code from NewBranch shows its message, and no
                                    // profile is saved.
                                    curActivity.dlg.ErrorDialog(MESSAGE);
                                }
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }catch (Exception e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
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
}
