/*
 * Screen that collects an app profile, typed in or filled from a scanned JSON QR code, and saves
 * it to the local database. onCreate sets the shared activity reference and database, then INI
 * reads any profile passed in and loadMain_Controls binds and prefills the fields. A scan arrives
 * through the CoreActivity scan listener or through the launchActivity result callback. Both parse
 * the JSON, check APPID, fill the fields and call Setup. Setup copies the fields into PROFILE,
 * saves it with updateAppProfile and, on success, finishes with RESULT_OK and Status "XX".
 */
package za.co.melsania.genesissystems.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.widgets.CoreActivity;

/**
 * Relies on fields inherited from CoreActivity (curActivity, myDB, dlg, BARCODE_FORMATS,
 * vwNetworkStatus, activate_secondary_screen), which onCreate sets up before the handlers here use
 * them.
 */
public class ManualProfileActivity extends CoreActivity {

    /**
     * Holds the profile passed in under the "PROFILE" extra, or one that Setup creates when none
     * was passed. Setup changes this object in place before saving, so any profile fields this
     * screen does not touch keep the values they came in with.
     */
    private AppProfile PROFILE;
    private Spinner spProtocol;
    /**
     * These stay null until loadMain_Controls binds them, so Setup and both scan handlers depend
     * on that method having run.
     */
    private TextInputEditText edtClient,
            edtBranch,
            edtCO,
            edtLocalServer,
            edtCompanyName,
            edtDebtorAccount,
            edtPrimary_DB_HOST,
            edtPrimary_DB_PORT,
            edtPrimary_DB_USER,
            edtPrimary_DB_PWD,
            edtPrimary_DB_NAME;

    /**
     * Must run before loadMain_Controls, because the prefill there reads PROFILE. If the extra
     * holds a value of another type, the cast throws, and onCreate catches it and shows the
     * message.
     */
    void INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("PROFILE")) {
                PROFILE = (AppProfile) extras.get("PROFILE");
            }
        }
        // If the system settings are still empty, they are initialised here for the current app ID
        // and module. The setting 904 lookup in onCreate comes after this call.
        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    /**
     * The header shows the app name passed through Utils.fromHtml, and the power button calls Out.
     */
    @Override
    public void loadHeader_Controls() {
        ImageView btnPower = (ImageView) findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
        btnPower.setOnClickListener(view -> Out());
    }

    /**
     * Binds the form, prefills it from PROFILE and wires saving and scanning. IniStatus is called
     * last, after vwNetworkStatus has been bound.
     */
    void loadMain_Controls() {
        FloatingActionButton btnSetup = findViewById(R.id.btnOk);
        FloatingActionButton btnScan = findViewById(R.id.btnScanQR);

        edtClient = (TextInputEditText) findViewById(R.id.edtClient);
        edtBranch = (TextInputEditText) findViewById(R.id.edtBranch);
        edtCO = (TextInputEditText) findViewById(R.id.edtCO);
        edtDebtorAccount = (TextInputEditText) findViewById(R.id.edtDebtorAccount);
        edtLocalServer = (TextInputEditText) findViewById(R.id.edtLocalServer);
        edtCompanyName = (TextInputEditText) findViewById(R.id.edtCompanyName);
        edtPrimary_DB_HOST = (TextInputEditText) findViewById(R.id.edtPrimary_DB_HOST);
        edtPrimary_DB_PORT = (TextInputEditText) findViewById(R.id.edtPrimary_DB_PORT);
        edtPrimary_DB_USER = (TextInputEditText) findViewById(R.id.edtPrimary_DB_USER);
        edtPrimary_DB_PWD = (TextInputEditText) findViewById(R.id.edtPrimary_DB_PWD);
        edtPrimary_DB_NAME = (TextInputEditText) findViewById(R.id.edtPrimary_DB_NAME);
        spProtocol = (Spinner) findViewById(R.id.spProtocol);
        vwNetworkStatus = (TextView) findViewById(R.id.vwNetworkStatus);

        // Without a passed-in profile, the fields keep whatever the layout gives them.
        if (PROFILE != null) {
            edtCO.setText(PROFILE.CO);
            edtBranch.setText(PROFILE.BRANCH);
            edtClient.setText(PROFILE.ServerCode);
            edtDebtorAccount.setText(PROFILE.Account);
            edtLocalServer.setText(PROFILE.ServerHost);
            edtCompanyName.setText(PROFILE.Name);
            edtPrimary_DB_HOST.setText(PROFILE.Primary_DB_HOST);
            edtPrimary_DB_PORT.setText(PROFILE.Primary_DB_PORT);
            edtPrimary_DB_USER.setText(PROFILE.Primary_DB_USER);
            edtPrimary_DB_PWD.setText(PROFILE.Primary_DB_PWD);
            edtPrimary_DB_NAME.setText(PROFILE.Primary_DB_NAME);
            if ("https://".equalsIgnoreCase(PROFILE.ServerProtocol)) {
                spProtocol.setSelection(1);
            } else {
                spProtocol.setSelection(0);
            }
        }

        btnSetup.setOnClickListener(v -> Setup());

        // Starts a scan in CoreActivity. The code read is delivered to the listener registered
        // below as a string plus its type.
        btnScan.setOnClickListener(v -> curActivity.ScanBarcode());

        curActivity.setOnScanListener((barcode, barcodeType) -> {
            // An empty code is ignored without any message.
            if (!barcode.isEmpty()) {
                // Only JSON payloads are accepted. Any other text shows "Not Supported".
                if (Utils.isJSONValid(barcode)) {
                    try {
                        JSONObject jsonObject = new JSONObject(barcode);
                        String ServerCode = Utils.JSON_String(jsonObject, "SERVER_CODE");
                        String Account = Utils.JSON_String(jsonObject, "ACCOUNT");
                        String AppID = Utils.JSON_String(jsonObject, "APPID");
                        String Protocol = Utils.JSON_String(jsonObject, "LOCALPROTOCOL");
                        String LocalServer = Utils.JSON_String(jsonObject, "LOCALSERVER");
                        String CompanyName = Utils.JSON_String(jsonObject, "COMPANYNAME");
                        String Primary_DB_HOST = Utils.JSON_String(jsonObject, "PRIMARY_DB_HOST");
                        String Primary_DB_PORT = Utils.JSON_String(jsonObject, "PRIMARY_DB_PORT");
                        String Primary_DB_USER = Utils.JSON_String(jsonObject, "PRIMARY_DB_USER");
                        String Primary_DB_PWD = Utils.JSON_String(jsonObject, "PRIMARY_DB_PWD");
                        String Primary_DB_NAME = Utils.JSON_String(jsonObject, "PRIMARY_DB_NAME");
                        String CO = Utils.JSON_String(jsonObject, "CO");
                        String BRANCH = Utils.JSON_String(jsonObject, "BRANCH");

                        // A code is accepted when its APPID matches the current app ID, ignoring
                        // case, or when it has no APPID. For example, APPID "" is accepted, while
                        // a different app's ID shows the mismatch error and leaves the fields
                        // unchanged.
                        if (AppID.equalsIgnoreCase(GENESIS.CURRENT_APPID) || AppID.isEmpty()) {
                            edtCO.setText(CO);
                            edtBranch.setText(BRANCH);
                            edtClient.setText(ServerCode);
                            edtDebtorAccount.setText(Account);
                            edtLocalServer.setText(LocalServer);
                            edtCompanyName.setText(CompanyName);
                            edtPrimary_DB_HOST.setText(Primary_DB_HOST);
                            edtPrimary_DB_PORT.setText(Primary_DB_PORT);
                            edtPrimary_DB_USER.setText(Primary_DB_USER);
                            edtPrimary_DB_PWD.setText(Primary_DB_PWD);
                            edtPrimary_DB_NAME.setText(Primary_DB_NAME);
                            if ("https://".equalsIgnoreCase(Protocol)) {
                                spProtocol.setSelection(1);
                            } else {
                                spProtocol.setSelection(0);
                            }
                            // Saves straight away, so a valid scan needs no tap on OK. If the
                            // scanned SERVER_CODE is empty, Setup flags the field and the screen
                            // stays open.
                            Setup();
                        } else {
                            dlg.ErrorDialog("Sorry, Code Is Not For The App.");
                        }
                    } catch (Exception e) {
                        // Errors from parsing or from reading the fields are shown as an error
                        // dialog rather than closing the screen.
                        dlg.ErrorDialog(e.getMessage());
                    }
                } else {
                    dlg.ErrorDialog("Not Supported");
                }
            }
        });
        IniStatus();
    }

    /**
     * Reads and trims every field, checks that the server code is present, fills PROFILE and saves
     * it. A null getText makes requireNonNull throw a NullPointerException. The catch below shows
     * its message, and nothing is saved in that case.
     */
    void Setup() {
        try {
            String CO = Objects.requireNonNull(edtCO.getText()).toString().trim();
            String BRANCH = Objects.requireNonNull(edtBranch.getText()).toString().trim();
            String ServerCode = Objects.requireNonNull(edtClient.getText()).toString().trim();
            String Account = Objects.requireNonNull(edtDebtorAccount.getText()).toString().trim();
            String LocalServer = Objects.requireNonNull(edtLocalServer.getText()).toString().trim();
            String CompanyName = Objects.requireNonNull(edtCompanyName.getText()).toString().trim();
            String Primary_DB_HOST = Objects.requireNonNull(edtPrimary_DB_HOST.getText()).toString().trim();
            String Primary_DB_PORT = Objects.requireNonNull(edtPrimary_DB_PORT.getText()).toString().trim();
            String Primary_DB_USER = Objects.requireNonNull(edtPrimary_DB_USER.getText()).toString().trim();
            String Primary_DB_PWD = Objects.requireNonNull(edtPrimary_DB_PWD.getText()).toString().trim();
            String Primary_DB_NAME = Objects.requireNonNull(edtPrimary_DB_NAME.getText()).toString().trim();
            // A null selected item would throw here, and the catch at the end of this method would
            // report it.
            String Protocol = Utils.StripCode(spProtocol.getSelectedItem().toString());

            // Server code is the only required field. Every other value may be saved as an empty
            // string. When it is missing, the method returns before PROFILE is created or changed.
            if (ServerCode.isEmpty()) {
                edtClient.setError("Please enter Server Code!!");
                edtClient.requestFocus();
                return;
            }
            if (PROFILE == null) {
                PROFILE = new AppProfile();
            }
            // AppID is always overwritten with the current app ID, even for a profile that was
            // passed in. DTOUSER is always set to "SYS".
            PROFILE.AppID = GENESIS.CURRENT_APPID;
            PROFILE.CO = CO;
            PROFILE.BRANCH = BRANCH;
            PROFILE.ServerCode = ServerCode;
            PROFILE.Account = Account;
            PROFILE.Name = CompanyName;
            PROFILE.ServerHost = LocalServer;
            PROFILE.ServerProtocol = Protocol;
            PROFILE.Primary_DB_HOST = Primary_DB_HOST;
            PROFILE.Primary_DB_PORT = Primary_DB_PORT;
            PROFILE.Primary_DB_USER = Primary_DB_USER;
            PROFILE.Primary_DB_PWD = Primary_DB_PWD;
            PROFILE.Primary_DB_NAME = Primary_DB_NAME;
            PROFILE.DTOUSER = "SYS";

            // When the save fails, the dialog is shown and the activity stays open so the user can
            // correct the data and retry. On success, the cache is cleared and the caller receives
            // RESULT_OK with Status "XX".
            if (!myDB.updateAppProfile(PROFILE)) {
                dlg.ErrorDialog("Failed To Save App Profile!!");
            } else {
                Utils.deleteCache(curActivity);
                Intent intent = new Intent();
                intent.putExtra("Status", "XX");
                curActivity.setResult(RESULT_OK, intent);
                curActivity.finish();
            }

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * The order matters. curActivity is set before Binding and INI, because INI passes it to
     * GENESIS.ini. myDB is created before Setup can be reached. Any exception during setup only
     * shows a dialog, so RegisterRabbitMQ and the back registration still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_profile);
        try {
            // Restricts scanning to QR codes. This inherited field is set before the scan button
            // can be pressed.
            BARCODE_FORMATS = "QR";
            // The screen stays on while this activity is visible when setting 918 equals "Y",
            // ignoring case.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 918).equalsIgnoreCase("Y")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            curActivity = this;
            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }
            Binding();
            INI();
            // Has to be set before SetupSecondaryDisplay, which is called next.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
        RegisterRabbitMQ();
        //Register Back press
        try {
            // From API 33 (TIRAMISU) on, the system back callback is routed to Out. Below that, no
            // callback is registered here. A failure in this block is swallowed, so it does not
            // stop the activity from starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::Out);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Registered in a field initializer so that registration happens before the activity reaches
     * STARTED, as the Activity Result API requires. It handles a launched activity's result, which
     * carries a scanned code in "Text" or a status in "Status" with a message.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == RESULT_OK) {
                                Intent data = result.getData();
                                if (data != null) {
                                    Bundle bundle = data.getExtras();
                                    // Each value defaults to an empty string and is overwritten
                                    // only when its key is present in the extras.
                                    String Barcode = "";
                                    String Status = "";
                                    String Message = "";
                                    if (bundle != null) {
                                        if (bundle.containsKey("Text")) {
                                            Barcode = bundle.getString("Text");
                                        }
                                        if (bundle.containsKey("Status")) {
                                            Status = bundle.getString("Status");
                                        }
                                        if (bundle.containsKey("Message")) {
                                            Message = bundle.getString("Message");
                                        }
                                        // Checked after "Message", so "MSG" wins when both keys
                                        // are present.
                                        if (bundle.containsKey("MSG")) {
                                            Message = bundle.getString("MSG");
                                        }
                                    }

                                    // A non-empty Text goes through the same JSON, APPID and save
                                    // flow as the scan listener in loadMain_Controls.
                                    if (!Objects.requireNonNull(Barcode).isEmpty()) {
                                        if (Utils.isJSONValid(Barcode)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(Barcode);
                                                String ServerCode = Utils.JSON_String(jsonObject, "SERVER_CODE");
                                                String Account = Utils.JSON_String(jsonObject, "ACCOUNT");
                                                String AppID = Utils.JSON_String(jsonObject, "APPID");
                                                String LocalServer = Utils.JSON_String(jsonObject, "LOCALSERVER");
                                                String Protocol = Utils.JSON_String(jsonObject, "LOCALPROTOCOL");
                                                String CompanyName = Utils.JSON_String(jsonObject, "COMPANYNAME");
                                                String Primary_DB_HOST = Utils.JSON_String(jsonObject, "PRIMARY_DB_HOST");
                                                String Primary_DB_PORT = Utils.JSON_String(jsonObject, "PRIMARY_DB_PORT");
                                                String Primary_DB_USER = Utils.JSON_String(jsonObject, "PRIMARY_DB_USER");
                                                String Primary_DB_PWD = Utils.JSON_String(jsonObject, "PRIMARY_DB_PWD");
                                                String Primary_DB_NAME = Utils.JSON_String(jsonObject, "PRIMARY_DB_NAME");
                                                String CO = Utils.JSON_String(jsonObject, "CO");
                                                String BRANCH = Utils.JSON_String(jsonObject, "BRANCH");

                                                // This uses the same acceptance rule as the scan
                                                // listener: a matching APPID, ignoring case, or an
                                                // empty one.
                                                if (AppID.equalsIgnoreCase(GENESIS.CURRENT_APPID) || AppID.isEmpty()) {
                                                    edtClient.setText(ServerCode);
                                                    edtCO.setText(CO);
                                                    edtBranch.setText(BRANCH);
                                                    edtDebtorAccount.setText(Account);
                                                    edtLocalServer.setText(LocalServer);
                                                    edtCompanyName.setText(CompanyName);
                                                    edtPrimary_DB_HOST.setText(Primary_DB_HOST);
                                                    edtPrimary_DB_PORT.setText(Primary_DB_PORT);
                                                    edtPrimary_DB_USER.setText(Primary_DB_USER);
                                                    edtPrimary_DB_PWD.setText(Primary_DB_PWD);
                                                    edtPrimary_DB_NAME.setText(Primary_DB_NAME);
                                                    if ("https://".equalsIgnoreCase(Protocol)) {
                                                        spProtocol.setSelection(1);
                                                    } else {
                                                        spProtocol.setSelection(0);
                                                    }
                                                    Setup();
                                                } else {
                                                    dlg.ErrorDialog("Sorry, Code Is Not For The App.");
                                                }
                                            } catch (Exception e) {
                                                dlg.ErrorDialog(e.getMessage());
                                            }
                                        } else {
                                            dlg.ErrorDialog("Not Supported");
                                        }
                                    } else {
                                        // Without a code, the trimmed Status decides what happens,
                                        // so " 1 " behaves like "1". "0" shows a success dialog
                                        // and "1" shows an error dialog, each only when there is a
                                        // message. Any other status is ignored.
                                        switch (Objects.requireNonNull(Status).trim()) {
                                            case "0" -> {
                                                if (!Objects.requireNonNull(Message).isEmpty()) {
                                                    dlg.SuccessDialog(Message);
                                                }
                                            }
                                            case "1" -> {
                                                if (!Objects.requireNonNull(Message).isEmpty()) {
                                                    dlg.ErrorDialog(Message);
                                                }
                                            }
                                            // Passes Status "XX" on to this activity's own caller
                                            // with an empty Message and closes, the same result
                                            // Setup returns after a successful save.
                                            case "XX" -> {
                                                Intent intent = new Intent();
                                                intent.putExtra("Status", "XX");
                                                intent.putExtra("Message", "");
                                                curActivity.setResult(RESULT_OK, intent);
                                                curActivity.finish();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
}
