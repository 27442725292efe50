/*
 * Runs the sign-in screen: it loads the stored app profiles and their branches into two spinners,
 * and checks a user code and password against the local user table on an io thread. It then hands
 * the signed-in user's details back to the calling activity through setResult and finish.
 * server_auth and RequestAuthLogin each build a numbered SparseArray (key 0 status, key 1 message,
 * later keys the user and till fields), which AuthCheck reads to sign in through LoginAct, retry,
 * or offer to close a till left open on another device. Every child screen (settings, server
 * import, PasswordActivity) is started through the single launchActivity launcher, whose callback
 * re-runs authentication or reloads the profiles. The screen also unlinks the device, resets a
 * password by one-time password, and prints, mails or sends a till cash-up report. CurrentProfile,
 * TILL_PROFILE and SYSTEM_SETTINGS are shared with the rest of the program and are read and
 * written both on the UI thread and inside RxJava callables.
 */
package za.co.melsania.genesissystems.views;

import static za.co.melsania.genesissystems.GENESIS.*;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.SERVER_RELATION;
import za.co.melsania.genesissystems.control.UpdateUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.adapter.SpAppProfiles;
import za.co.melsania.genesissystems.widgets.adapter.SpSysBranch;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Members used here without a declaration, such as dlg, myDB, connection, presentation, updateUtil
 * and RegisterNetworkCheck, come either from CoreActivity or from the static import of GENESIS.
 * Several of them, notably CurrentProfile and TILL_PROFILE, are assigned inside callables running
 * on io threads as well as on the UI thread. Any new use of them needs to account for both
 * threads.
 */
public class AuthActivity extends CoreActivity {
    /**
     * Document database handle. loadProfiles closes and recreates it, onPause and onDestroy close
     * it, and the till report paths use it for payout lists and cashback totals.
     */
    documentDB DOCDB;
    /**
     * Stock database handle. It is opened once in onCreate, passed only to the Excel till report
     * generator, and closed in onDestroy.
     */
    stockDB STKDB;
    /**
     * Holds the cut-receipt prompt built in PrintingTIllReport. Every other dialog_view in this
     * class is a local variable that shadows this field.
     */
    GenesisDialog dialog_view;
    /**
     * Single-element arrays, so the logo click lambda can update them. Together they count taps
     * that arrive within 1500 ms of each other.
     */
    final int[] clickCount = {0};
    final long[] lastClickTime = {0};
    /**
     * Starts as the app_name string. loadProfiles replaces it with the profile name when at most
     * one profile exists.
     */
    TextView txtHeader;
    /**
     * Both fields are filled through Utils keyboards opened on click rather than by typing
     * directly. SignIn reads them, and AuthCheck, UnlinkDevice and the error paths clear them.
     */
    private NoImeEditText edUser, edPassword;
    private Spinner spProfiles;
    private Spinner spBranch;
    private View vwProfiles;
    private View vwUser;
    /**
     * Recreated by loadProfiles after the old instance's closeAll. PrintingTIllReport uses it both
     * to build and to print the till slip.
     */
    private MyPrinter myPrinter;
    /**
     * Read from system setting 30 in loadProfiles and passed to myPrinter.Print as the target
     * device.
     */
    private String PRINTER_DEVICE = "";
    /**
     * True when system setting 40 is Y in any case. After a successful print it makes
     * PrintingTIllReport wait for a cut-receipt prompt before reporting back.
     */
    private boolean ASK_TO_CUT_SLIP = false;
    /**
     * Taken from the CUSTOMER_NO launch extra. A non-empty value narrows the profile list in
     * loadProfiles to that customer.
     */
    private String DEFAULT_CUSTOMER_NO = "";
    /**
     * Taken from the BY_PASS_LIC launch extra and stored in preferences under API_LICENSE_SKIP. An
     * empty value is turned into N.
     */
    private String BY_PASS_LIC = "N";

    /**
     * Set from the SELECT_BRANCH extra. When true, the branch row is shown, users are looked up
     * across all branches, and a found user's default company and branch are rewritten. Start-up
     * counts are also taken across all branches. DB_INI forces it back to false only after a
     * restart re-initialisation with a profile group other than GENESIS.
     */
    private boolean SELECT_BRANCH = false

            ;
    /**
     * Set from the INI_UPDATE extra. False skips the new-version prompt in loadMain_Controls and
     * shows GENESIS.WhatsNew instead.
     */
    private boolean INI_UPDATE = true;

    /**
     * Refreshes the customer-facing outputs. When activate_secondary_screen is set and a
     * presentation exists, it shows a welcome title, adds the profile Name and S2SCODE when a
     * profile is loaded, and adds the Full_IMAGE_URL_360 image when system setting 905 is Y. The
     * LCD always receives one or two lines. The presentation work has its own try, so a failure
     * there still lets the LCD update.
     */
    @Override
    public void updateDisplays() {
        try {
            if (GENESIS.CurrentProfile != null) {
                if (activate_secondary_screen) {
                    // Update the secondary display
                    try {
                        if (presentation != null) {
                            // The title is HTML, so the shop code appears in bold after a line
                            // break once Utils.fromHtml converts it.
                            String title = "Welcome To " + GENESIS.CurrentProfile.Name;
                            title += "<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";
                            presentation.updateTitle(Utils.fromHtml(title));
                            if (Utils.Number_Map_String(SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                                presentation.updateImageUrl(Full_IMAGE_URL_360);
                            }
                            presentation.show();
                        }
                    } catch (Exception e) {
                        // fillInStackTrace only refreshes the trace held by the exception object;
                        // nothing is logged or rethrown, so the failure passes silently. The same
                        // pattern recurs throughout this class.
                        e.fillInStackTrace();
                    }
                }
                // With a loaded profile the LCD gets two lines, "Welcome" and "Shop: " followed by
                // S2SCODE. Without a profile it gets the single line "Welcome".
                String[] fullText = new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE};
                curActivity.lcd.SetLCDTextLines(fullText);
            } else {
                if (activate_secondary_screen) {
                    // Update the secondary display
                    try {
                        if (presentation != null) {
                            String title = "Welcome";
                            presentation.updateTitle(Utils.fromHtml(title));
                            if (Utils.Number_Map_String(SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                                presentation.updateImageUrl(Full_IMAGE_URL_360);
                            }
                            presentation.show();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                String[] fullText = new String[]{"Welcome"};
                curActivity.lcd.SetLCDTextLines(fullText);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Reads the launch extras into the option fields, then sets the auth context. When
     * GENESIS.NeedsRestart reports true, it also re-initialises GENESIS and reloads the local
     * parameters. onCreate calls it after the databases are opened and before loadMain_Controls,
     * which depends on SELECT_BRANCH, INI_UPDATE and DEFAULT_CUSTOMER_NO.
     */
    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The bypass value is written at once with apply, an asynchronous write, into the
            // preferences file named by the app_name string. It is stored only when the extra is
            // present.
            if (extras.containsKey("BY_PASS_LIC")) {
                BY_PASS_LIC = extras.getString("BY_PASS_LIC");
                SharedPreferences.Editor editor = getSharedPreferences(
                        curActivity.getResources().getString(R.string.app_name),
                        MODE_PRIVATE).edit();
                editor.putString("API_LICENSE_SKIP", BY_PASS_LIC);
                editor.apply();
            }
            if (extras.containsKey("SELECT_BRANCH")) {
                SELECT_BRANCH = extras.getBoolean("SELECT_BRANCH");
            }
            if (extras.containsKey("CUSTOMER_NO")) {
                DEFAULT_CUSTOMER_NO = extras.getString("CUSTOMER_NO");
            }
            // An absent extra keeps the field initialisers: SELECT_BRANCH false, an empty customer
            // number, and INI_UPDATE true.
            if (extras.containsKey("INI_UPDATE")) {
                INI_UPDATE = extras.getBoolean("INI_UPDATE");
            }
        }
        if (BY_PASS_LIC.isEmpty()) {
            BY_PASS_LIC = "N";
        }

        // The auth context is set from the current statics before the restart check. A restart
        // therefore re-initialises with the same app, module and user values.
        GENESIS.SetAuth(curActivity, CURRENT_APPID, CURRENT_MODULE, CURRENT_USERCODE, CURRENT_USERID);
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, CURRENT_APPID, CURRENT_MODULE);
            if (CurrentProfile != null) {
                // Only inside the restart branch does a non-GENESIS profile group cancel branch
                // selection. Without a restart, a true extra is kept whatever the group.
                if (!CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")) {
                    SELECT_BRANCH = false;
                }
                GENESIS.LoadLocalParameters(curActivity);
            }
        }
    }

    /**
     * Single launcher for every child screen started here. It is a field initialiser, so
     * registerForActivityResult runs before the activity starts, as AndroidX requires. Its
     * callback re-registers the background job on every return and dispatches on the Status extra
     * the child sends back.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        // Runs first on every return, including cancelled ones.
                        RegisterOnceService();
                        // A cancelled result or a result without data just reloads the profile
                        // spinners, since the child may have changed stored profiles.
                        if (result.getResultCode() != RESULT_OK) {
                            loadProfiles();
                            return;
                        }
                        Intent data = result.getData();
                        if (data == null) {
                            loadProfiles();
                            return;
                        }
                        Bundle extras = data.getExtras();
                        String Status = "";
                        String Message = "";
                        if (extras != null) {
                            if (extras.containsKey("Status")) {
                                Status = extras.getString("Status");
                            }
                            if (extras.containsKey("Message")) {
                                // MSG is read after Message, so when both are present MSG wins.
                                Message = extras.getString("Message");
                            }
                            if (extras.containsKey("MSG")) {
                                Message = extras.getString("MSG");
                            }
                            // Every returned extra is logged at debug level. USERPWD is replaced
                            // by *** before logging.
                            for (String key : extras.keySet()) {
                                // Never write the returned password to the log
                                Object value = "USERPWD".equals(key) ? "***" : extras.get(key);
                                Log.d("RESULT_ACTIVITY", "Key: " + key + ", Value: " + value);
                            }
                        }
                        // Status is trimmed and upper-cased, so " 0 " selects case 0. A missing
                        // Status stays empty and falls to default. requireNonNull throws only if
                        // getString returned null, and the outer catch absorbs that.
                        switch (Objects.requireNonNull(Status).trim().toUpperCase()) {
                            case "0":
                                POSTillMaster posTillMaster_activation;

                                // GENESIS is re-initialised before anything else in this case.
                                // Later reads then see what the child screen stored.
                                GENESIS.ini(curActivity, CURRENT_APPID, CURRENT_MODULE);
                                if (!Objects.requireNonNull(Message).isEmpty()) {
                                    dlg.SuccessDialog(Message);
                                }

                                // A CHANGE_PWD extra ends the handling here whatever its value.
                                // Only Y relays the returned fields to this activity's caller and
                                // finishes; any other value returns without reloading profiles.
                                if (extras.containsKey("CHANGE_PWD")) {
                                    if (Objects.requireNonNull(extras.getString("CHANGE_PWD")).equalsIgnoreCase("Y")) {
                                        // In the OCO module the customer-facing fields (account,
                                        // name, VAT indicator, type, debtor group, account type)
                                        // are relayed as well. Each one missing from the extras is
                                        // sent as an empty string.
                                        if ("OCO".equals(CURRENT_MODULE)) {
                                            String customercode = "";
                                            String name = "";
                                            String vatindicator = "";
                                            String type = "";
                                            String co = "";
                                            String branch = "";
                                            String usercode = "";
                                            String username = "";
                                            String usergroup = "";
                                            String issuper = "";
                                            String tillno = "";
                                            String tillmac = "";
                                            String tillportno = "";
                                            String tillattachscale = "";
                                            String defTermsAcc = "";
                                            String pricecode = "";
                                            String defsalesrep = "";
                                            String debgroupcode = "";
                                            String accounttype = "";
                                            String defwh = "";
                                            if (extras.containsKey("DEFWH")) {
                                                defwh = extras.getString("DEFWH");
                                            }
                                            if (extras.containsKey("ACCOUNTTYPE")) {
                                                accounttype = extras.getString("ACCOUNTTYPE");
                                            }
                                            if (extras.containsKey("DEBGROUPCODE")) {
                                                debgroupcode = extras.getString("DEBGROUPCODE");
                                            }
                                            if (extras.containsKey("ACCOUNT")) {
                                                customercode = extras.getString("ACCOUNT");
                                            }
                                            if (extras.containsKey("NAME")) {
                                                name = extras.getString("NAME");
                                            }
                                            if (extras.containsKey("VATINDICATOR")) {
                                                vatindicator = extras.getString("VATINDICATOR");
                                            }
                                            if (extras.containsKey("TYPE")) {
                                                type = extras.getString("TYPE");
                                            }
                                            if (extras.containsKey("CO")) {
                                                co = extras.getString("CO");
                                            }
                                            if (extras.containsKey("BRANCH")) {
                                                branch = extras.getString("BRANCH");
                                            }
                                            if (extras.containsKey("USERCODE")) {
                                                usercode = extras.getString("USERCODE");
                                            }
                                            if (extras.containsKey("USERNAME")) {
                                                username = extras.getString("USERNAME");
                                            }
                                            if (extras.containsKey("USERGROUP")) {
                                                usergroup = extras.getString("USERGROUP");
                                            }
                                            if (extras.containsKey("USERSUPER")) {
                                                issuper = extras.getString("USERSUPER");
                                            }
                                            if (extras.containsKey("TILLNO")) {
                                                tillno = extras.getString("TILLNO");
                                            }
                                            if (extras.containsKey("TILLMAC")) {
                                                tillmac = extras.getString("TILLMAC");
                                            }
                                            if (extras.containsKey("TILLPORTNO")) {
                                                tillportno = extras.getString("TILLPORTNO");
                                            }
                                            if (extras.containsKey("TILLATTACHSCALE")) {
                                                tillattachscale = extras.getString("TILLATTACHSCALE");
                                            }
                                            if (extras.containsKey("DEFACCOUNT")) {
                                                defTermsAcc = extras.getString("DEFACCOUNT");
                                            }
                                            if (extras.containsKey("PRICECODE")) {
                                                pricecode = extras.getString("PRICECODE");
                                            }
                                            if (extras.containsKey("DEFSALESREP")) {
                                                defsalesrep = extras.getString("DEFSALESREP");
                                            }

                                            Intent intent = new Intent();
                                            intent.putExtra("Status", "0");
                                            intent.putExtra("ACCOUNT", customercode);
                                            intent.putExtra("NAME", name);
                                            intent.putExtra("VATINDICATOR", vatindicator);
                                            intent.putExtra("TYPE", type);
                                            intent.putExtra("CO", co);
                                            intent.putExtra("BRANCH", branch);
                                            intent.putExtra("USERCODE", usercode);
                                            intent.putExtra("USERNAME", username);
                                            intent.putExtra("USERGROUP", usergroup);
                                            intent.putExtra("USERSUPER", issuper);
                                            intent.putExtra("TILLNO", tillno);
                                            intent.putExtra("DEFACCOUNT", defTermsAcc);
                                            intent.putExtra("PRICECODE", pricecode);
                                            intent.putExtra("DEFSALESREP", defsalesrep);
                                            intent.putExtra("DEBGROUPCODE", debgroupcode);
                                            intent.putExtra("ACCOUNTTYPE", accounttype);
                                            intent.putExtra("DEFWH", defwh);
                                            intent.putExtra("TILLMAC", tillmac);
                                            intent.putExtra("TILLPORTNO", tillportno);
                                            intent.putExtra("TILLATTACHSCALE", tillattachscale);
                                            // setResult has to be called before finish for the
                                            // caller to receive these fields.
                                            curActivity.setResult(RESULT_OK, intent);
                                            curActivity.finish();
                                        } else {
                                            String usercode = "";
                                            String username = "";
                                            String usergroup = "";
                                            String issuper = "";
                                            String tillno = "";
                                            String tillmac = "";
                                            String tillportno = "";
                                            String tillattachscale = "";
                                            String defTermsAcc = "";
                                            String pricecode = "";
                                            String co = "";
                                            String branch = "";
                                            String defsalesrep = "";
                                            String defwh = "";
                                            if (extras.containsKey("DEFWH")) {
                                                defwh = extras.getString("DEFWH");
                                            }
                                            if (extras.containsKey("USERCODE")) {
                                                usercode = extras.getString("USERCODE");
                                            }
                                            if (extras.containsKey("USERNAME")) {
                                                username = extras.getString("USERNAME");
                                            }
                                            if (extras.containsKey("USERGROUP")) {
                                                usergroup = extras.getString("USERGROUP");
                                            }
                                            if (extras.containsKey("USERSUPER")) {
                                                issuper = extras.getString("USERSUPER");
                                            }
                                            if (extras.containsKey("CO")) {
                                                co = extras.getString("CO");
                                            }
                                            if (extras.containsKey("BRANCH")) {
                                                branch = extras.getString("BRANCH");
                                            }
                                            if (extras.containsKey("TILLNO")) {
                                                tillno = extras.getString("TILLNO");
                                            }
                                            if (extras.containsKey("TILLMAC")) {
                                                tillmac = extras.getString("TILLMAC");
                                            }
                                            if (extras.containsKey("TILLPORTNO")) {
                                                tillportno = extras.getString("TILLPORTNO");
                                            }
                                            if (extras.containsKey("TILLATTACHSCALE")) {
                                                tillattachscale = extras.getString("TILLATTACHSCALE");
                                            }
                                            if (extras.containsKey("DEFACCOUNT")) {
                                                defTermsAcc = extras.getString("DEFACCOUNT");
                                            }
                                            if (extras.containsKey("PRICECODE")) {
                                                pricecode = extras.getString("PRICECODE");
                                            }
                                            if (extras.containsKey("DEFSALESREP")) {
                                                defsalesrep = extras.getString("DEFSALESREP");
                                            }

                                            // Non-OCO modules relay only the user, till, company,
                                            // branch, sales rep, warehouse, default account and
                                            // price code fields, with status 0.
                                            Intent intent = new Intent();
                                            intent.putExtra("Status", "0");
                                            intent.putExtra("USERCODE", usercode);
                                            intent.putExtra("USERNAME", username);
                                            intent.putExtra("USERGROUP", usergroup);
                                            intent.putExtra("USERSUPER", issuper);
                                            intent.putExtra("TILLNO", tillno);
                                            intent.putExtra("TILLMAC", tillmac);
                                            intent.putExtra("TILLPORTNO", tillportno);
                                            intent.putExtra("TILLATTACHSCALE", tillattachscale);
                                            intent.putExtra("DEFACCOUNT", defTermsAcc);
                                            intent.putExtra("PRICECODE", pricecode);
                                            intent.putExtra("CO", co);
                                            intent.putExtra("BRANCH", branch);
                                            intent.putExtra("DEFSALESREP", defsalesrep);
                                            intent.putExtra("DEFWH", defwh);
                                            curActivity.setResult(RESULT_OK, intent);
                                            curActivity.finish();
                                        }
                                    }
                                    return;
                                }

                                // A POSTILLMASTER extra means the child returned a till to sign
                                // into. Authentication is rerun with that till's TILLNO and a null
                                // branch, so server_auth leaves the profile's CO and BRANCH
                                // unchanged. A missing APP_PROFILE or an empty USERCODE skips the
                                // rerun without a message.
                                if (extras.containsKey("POSTILLMASTER")) {
                                    // The extra is cast directly. An object of another type throws
                                    // ClassCastException, which the outer catch absorbs.
                                    if ((posTillMaster_activation = (POSTillMaster) extras.get("POSTILLMASTER")) != null) {
                                        // The password defaults to an empty string here, so a
                                        // missing USERPWD still runs server_auth, which then
                                        // rejects the empty password.
                                        String userpwd = extras.getString("USERPWD", "");
                                        String username = extras.getString("USERCODE", "");
                                        AppProfile profile = (AppProfile) extras.get("APP_PROFILE");
                                        if (profile != null) {
                                            if (username != null) {
                                                if (!username.isEmpty()) {
                                                    dlg.StatusView(true, "<b>Please wait...</b>");
                                                    server_auth(profile, null, username, userpwd, posTillMaster_activation.TILLNO, false);
                                                }
                                            }
                                        }

                                    }
                                } else if (extras.containsKey("APP_PROFILE")) {
                                    // Without a till, the returned profile and credentials are
                                    // authenticated with an empty till number, so server_auth
                                    // falls back to the user's DEFTILLNO. On this path a missing
                                    // USERPWD skips the rerun.
                                    AppProfile profile = (AppProfile) extras.get("APP_PROFILE");
                                    if (profile != null) {
                                        String userpwd = extras.getString("USERPWD");
                                        String username = extras.getString("USERCODE");
                                        if (userpwd != null) {
                                            if (username != null) {
                                                if (!username.isEmpty()) {
                                                    dlg.StatusView(true, "<b>Please wait...</b>");
                                                    server_auth(profile, null, username, userpwd, "", false);
                                                }
                                            }
                                        }
                                    }
                                }
                                // server_auth only starts background work, so the profiles reload
                                // before its result arrives. AuthCheck handles that result later.
                                loadProfiles();
                                break;
                            // XX is the status UnlinkDevice returns from its own
                            // PasswordActivity-free flow. It is relayed unchanged with an empty
                            // message. finish only schedules teardown, so loadProfiles still runs
                            // afterwards.
                            case "XX":
                                Intent intent = new Intent();
                                intent.putExtra("Status", "XX");
                                intent.putExtra("Message", "");
                                curActivity.setResult(RESULT_OK, intent);
                                curActivity.finish();
                                loadProfiles();
                                break;
                            // There is no break. After the error dialog, control falls into
                            // default and the profiles reload, as they do for any unrecognised or
                            // empty status.
                            case "1":
                                if (!Objects.requireNonNull(Message).isEmpty()) {
                                    dlg.ErrorDialog(Message);
                                }
                            default:
                                loadProfiles();
                                break;
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });

    /**
     * Validates the form in order: profile, branch, user code, password. It stops at the first gap
     * with an error or focus on the form, then starts server_auth with an empty till number, so
     * the user's default till is used. The user-code check is skipped for the GENONLINEORDERS app,
     * where loadProfiles hides that field and fills it from the profile's Account. safemode is
     * true only from the admin-login button, or from the Admin choice after password entry.
     */
    void SignIn(boolean safemode) {
        try {
            String myUser = Objects.requireNonNull(edUser.getText()).toString();
            String myPwd = Objects.requireNonNull(edPassword.getText()).toString();
            AppProfile mProfile = (AppProfile) spProfiles.getSelectedItem();
            SysBranch mBranch = (SysBranch) spBranch.getSelectedItem();
            if (mProfile == null) {
                dlg.ErrorDialog("Please select profile!!");
                spProfiles.requestFocus();
                return;
            }
            if (mBranch == null) {
                dlg.ErrorDialog("Please select branch!!");
                spProfiles.requestFocus();
                return;
            }
            if (!CURRENT_APPID.equalsIgnoreCase("GENONLINEORDERS") && myUser.isEmpty()) {
                edUser.setError("Please enter user-code!!");
                edUser.requestFocus();
                return;
            }
            if (myPwd.isEmpty()) {
                edPassword.setError("Please enter password!!");
                edPassword.requestFocus();
                return;
            }
            // The status view is shown here and hidden by AuthCheck or by server_auth's error
            // paths once the background work ends.
            dlg.StatusView(true, "<b>Please wait...</b>");
            server_auth(mProfile, mBranch, myUser, myPwd, "", safemode);
        } catch (Exception e) {
            // Unexpected exceptions are reported in a long toast carrying the exception message.
            Toast.makeText(this, "Oops: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for confirmation before leaving. Yes hands the caller status X with an empty message
     * and finishes; Cancel and the close icon only dismiss. The back callback registered in
     * onCreate also routes here, so back on API 33 and later shows this dialog.
     */
    @Override
    public void Out() {
        GenesisDialog dialog_view = new GenesisDialog(this, Gravity.CENTER);
        dialog_view.setContentView(R.layout.dialog_query);
        TextView title_view = dialog_view.findViewById(R.id.title);
        TextView message_view = dialog_view.findViewById(R.id.message);
        ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
        Button btnOk = dialog_view.findViewById(R.id.btnYes);
        Button btnCancel = dialog_view.findViewById(R.id.btnNo);
        btnClose.setOnClickListener(view -> dialog_view.dismiss());
        btnCancel.setOnClickListener(view -> dialog_view.dismiss());
        btnOk.setOnClickListener(view -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Status", "X");
            returnIntent.putExtra("Message", "");
            // setResult must come before finish for the caller to see status X. The dialog is
            // dismissed last, after finish has been requested.
            setResult(RESULT_OK, returnIntent);
            finish();
            dialog_view.dismiss();
        });
        title_view.setText(Utils.fromHtml("Closing"));
        message_view.setText(Utils.fromHtml("Are you sure you want to close this application?"));
        dialog_view.show();
    }


    /**
     * Binds the header. The power icon calls Out, and the settings icon opens SettingsActivity
     * through launchActivity with SHOW_RESET set to true.
     */
    @Override
    public void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);
        ImageView btnSettings = findViewById(R.id.btnSettings);
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
        btnPower.setOnClickListener(v -> Out());
        btnSettings.setOnClickListener(v -> {
            // The current and temporary user codes are blanked before settings opens, leaving no
            // signed-in user while it is shown. Its result comes back through the launchActivity
            // callback, which reloads the profiles.
            CURRENT_USERCODE = "";
            CURRENT_USERID = "";
            TEMP_USER_USERCODE = "";
            Intent intent = new Intent(curActivity, SettingsActivity.class);
            intent.putExtra("SHOW_RESET", true);
            launchActivity.launch(intent);
        });
    }

    /*
     * Load the app profiles and their branches into the spinners
     */
    void loadProfiles() {
        // loadMain_Controls and every child-screen return reach this method, and onPause closes
        // DOCDB. The document database is therefore closed if open and reopened here, so exactly
        // one handle is live. The printer gets the same treatment: closeAll, then a new MyPrinter.
        if (DOCDB != null) {
            DOCDB.close();
        }
        DOCDB = new documentDB(curActivity);
        if (myPrinter != null) {
            myPrinter.closeAll();
        }
        myPrinter = new MyPrinter(curActivity);
        // Setting 30 becomes the printer device name used by PrintingTIllReport. Setting 40 equal
        // to Y in any case turns on the cut-receipt prompt there.
        PRINTER_DEVICE = Utils.Number_Map_String(SYSTEM_SETTINGS, 30);
        ASK_TO_CUT_SLIP = (Utils.Number_Map_String(SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y"));

        List<AppProfile> listItems;
        // A non-empty CUSTOMER_NO extra limits the profiles to that customer. Otherwise every
        // profile stored for CURRENT_APPID is offered.
        if (DEFAULT_CUSTOMER_NO.isEmpty()) {
            listItems = myDB.getAppProfiles(CURRENT_APPID);
        } else {
            listItems = myDB.getAppProfiles(CURRENT_APPID, DEFAULT_CUSTOMER_NO);
        }
        SpAppProfiles adapter = new SpAppProfiles(curActivity,
                R.layout.combo_item,
                R.id.txtTitle, listItems);

        spProfiles.setAdapter(adapter);
        // Each selection rebuilds the branch spinner from the selected profile's CO, so the branch
        // choices always belong to the shown profile. For GENONLINEORDERS the hidden user field is
        // also refilled with that profile's Account.
        spProfiles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppProfile profile = (AppProfile) spProfiles.getSelectedItem();
                if (profile != null) {
                    List<SysBranch> sysBranchList = myDB.getSysBranches(profile.CO);
                    SpSysBranch branch = new SpSysBranch(curActivity,
                            R.layout.combo_item,
                            R.id.txtTitle, sysBranchList);
                    spBranch.setAdapter(branch);

                    if (CURRENT_APPID.equalsIgnoreCase("GENONLINEORDERS")) {
                        edUser.setText(profile.Account);
                    }
                    try {
                        // The stored branch is preselected by searching for a probe SysBranch that
                        // holds only CO and Branch. List.indexOf compares with SysBranch.equals,
                        // so a match depends on that method. A null BRANCH throws, or no match
                        // yields -1; the catch keeps either case inside this handler.
                        if (!profile.BRANCH.isEmpty()) {
                            SysBranch search = new SysBranch();
                            search.CO = profile.CO;
                            search.Branch = profile.BRANCH;
                            spBranch.setSelection(sysBranchList.indexOf(search));
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // With two or more profiles, the picker row is shown and the listener handles branches.
        // With one profile, the picker is hidden and the first item is handled inline: header
        // text, branch list, preselection and the GENONLINEORDERS account. With an empty list,
        // getSelectedItem returns null, so only the picker is hidden.
        if (listItems.size() > 1) {
            vwProfiles.setVisibility(View.VISIBLE);
        } else {
            spProfiles.setSelection(0);
            AppProfile profile = (AppProfile) spProfiles.getSelectedItem();
            if (profile != null) {
                txtHeader.setText(Utils.fromHtml(profile.Name));
                if (CURRENT_APPID.equalsIgnoreCase("GENONLINEORDERS")) {
                    edUser.setText(profile.Account);
                }
                List<SysBranch> sysBranchList = myDB.getSysBranches(profile.CO);
                SpSysBranch branch = new SpSysBranch(curActivity,
                        R.layout.combo_item,
                        R.id.txtTitle, sysBranchList);
                spBranch.setAdapter(branch);
                if (CURRENT_APPID.equalsIgnoreCase("GENONLINEORDERS")) {
                    edUser.setText(profile.Account);
                }
                try {
                    if (!profile.BRANCH.isEmpty()) {
                        SysBranch search = new SysBranch();
                        search.CO = profile.CO;
                        search.Branch = profile.BRANCH;
                        spBranch.setSelection(sysBranchList.indexOf(search));
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            vwProfiles.setVisibility(View.GONE);
        }


        // GENONLINEORDERS hides the user-code row. SignIn also skips the user-code check for that
        // app, so only the password is entered.
        if ("GENONLINEORDERS".equalsIgnoreCase(CURRENT_APPID)) {
            vwUser.setVisibility(View.GONE);
        } else {
            vwUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the sign-in screen, then runs the start-up checks. The view fields must be assigned
     * before loadProfiles, which fills them. With a loaded profile it either asks how to relate to
     * the server, when SERVER_RELATIONSHIP is None, or opens the server import when users, tills
     * or branches are missing locally. It may then show the new-version prompt or the what's-new
     * notes. Finally it shows or hides the branch row and calls IniStatus.
     */
    void loadMain_Controls() {
        Button btnLogin = findViewById(R.id.btnOk);
        Button btnUnlink = findViewById(R.id.btnUnlink);
        Button btnResetPassword = findViewById(R.id.btnResetPassword);
        Button btnSafeModeLogin = findViewById(R.id.btnSafeModeLogin);
        FloatingActionButton imageButton = findViewById(R.id.btnGenAuth);

        // A tap on the authenticator button starts a sign-in approved from another device; a long
        // press starts the same flow in admin mode. Returning true consumes the long press, so no
        // tap follows it.
        imageButton.setOnClickListener(v -> RequestAuthLogin(false));

        imageButton.setOnLongClickListener(v -> {
            RequestAuthLogin(true);
            return true;
        });

        ImageView logo = findViewById(R.id.imgLogo);
        // Seven quick taps on the logo open the server import. A tap more than 1500 ms after the
        // previous one restarts the count at 1: taps at 0, 900 and 2600 ms give counts 1, 2 and 1.
        // On the seventh tap the count returns to 0 before the toast check, so toasts appear for
        // counts 2 to 6 only.
        logo.setOnClickListener(view -> {
            try {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime[0] > 1500) {
                    clickCount[0] = 0;
                }
                lastClickTime[0] = currentTime;
                clickCount[0]++;

                if (clickCount[0] == 7) {
                    clickCount[0] = 0;
                    Utils.OpenServerImport(curActivity, true, SELECT_BRANCH, launchActivity);
                }

                if (clickCount[0] > 1) {
                    Toast.makeText(curActivity, "Clicked " + clickCount[0] + " times", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });


        edUser = findViewById(R.id.edtUser);
        edPassword = findViewById(R.id.edtPassword);
        spProfiles = findViewById(R.id.spProfiles);
        vwProfiles = findViewById(R.id.vwProfiles);
        vwUser = findViewById(R.id.vwUsername);
        vwNetworkStatus = findViewById(R.id.vwNetworkStatus);
        spBranch = findViewById(R.id.spBranch);
        View vwBranch = findViewById(R.id.vwBranch);
        // The network status view doubles as a version label. Tapping it runs GENESIS.CheckUpdates
        // with false as its first argument.
        vwNetworkStatus.setText("Version: " + APP_VERSION);
        vwNetworkStatus.setOnClickListener(v -> GENESIS.CheckUpdates(false, curActivity, myDB, CURRENT_APPID));
        // Runs after edUser, spProfiles, spBranch, vwProfiles and vwUser are assigned, because
        // loadProfiles writes to all of them.
        loadProfiles();
        btnResetPassword.setOnClickListener(view -> ForgotPassword());
        btnUnlink.setOnClickListener(view -> UnlinkDevice());
        btnLogin.setOnClickListener(view -> SignIn(false));
        btnSafeModeLogin.setOnClickListener(view -> SignIn(true));
        edPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Tapping the user field opens Utils.OpenFullKeyboard. A response with status 0 puts key 2
        // into the field, then taps the password field, so entry flows straight on to the
        // password. Any other status shows key 1 in an error dialog.
        edUser.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edUser, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String RecType = Utils.Number_Map_String(response, 2);
                        if (Status.equalsIgnoreCase("0")) {
                            edUser.setText(RecType);
                            edPassword.performClick();
                        } else {
                            // Display Error Message.
                            dlg.ErrorDialog(Message);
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
        edPassword.setOnClickListener(view -> {
            try {
                // The password keyboard takes the field's hint as its title. A missing hint makes
                // requireNonNull throw, and the catch turns that into an error dialog.
                Utils.OpenPasswordKeyboard(curActivity, 5 * 4, Objects.requireNonNull(edPassword.getHint()).toString(), true, "", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String RecType = Utils.Number_Map_String(response, 2);
                        if (Status.equalsIgnoreCase("0")) {
                            // The input type becomes text with the password variation, and a
                            // PasswordTransformationMethod is applied, so the returned text shows
                            // as dots.
                            edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edPassword.setText(RecType);
                            edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            // Ask whether to sign in normally or as admin
                            GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                            dialog_view.setContentView(R.layout.dialog_query);
                            TextView title_view = dialog_view.findViewById(R.id.title);
                            TextView message_view = dialog_view.findViewById(R.id.message);
                            ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                            Button btnSuper = dialog_view.findViewById(R.id.btnYesSuper);
                            Button btnOk = dialog_view.findViewById(R.id.btnYes);
                            Button btnCancel = dialog_view.findViewById(R.id.btnNo);
                            btnSuper.setVisibility(View.VISIBLE);
                            btnClose.setOnClickListener(view -> dialog_view.dismiss());
                            btnCancel.setOnClickListener(view -> dialog_view.dismiss());
                            btnOk.setOnClickListener(view -> {
                                try {
                                    dialog_view.dismiss();
                                    btnLogin.performClick();
                                } catch (Exception e) {
                                    Toast.makeText(curActivity, "[ERROR] " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                            btnSuper.setOnClickListener(view -> {
                                try {
                                    dialog_view.dismiss();
                                    btnSafeModeLogin.performClick();
                                } catch (Exception e) {
                                    Toast.makeText(curActivity, "[ERROR] " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                            btnCancel.setText(R.string.no);
                            btnOk.setText(Utils.fromHtml("Sign in"));
                            btnSuper.setText(Utils.fromHtml("Admin"));
                            title_view.setText(Utils.fromHtml("Sign in mode"));
                            message_view.setText(Utils.fromHtml("Do you want to sign in as <b>Normal</b> or <b>Admin</b>?"));
                            dialog_view.show();
                        } else {
                            // Display Error Message.
                            dlg.ErrorDialog(Message);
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

        // The start-up checks run only when GENESIS already has a current profile. Without one the
        // screen just offers sign-in against whatever loadProfiles found.
        if (CurrentProfile != null) {
            // While no server relationship is set, a dialog asks for one of three methods. The
            // chosen entry passes through Utils.StripCode and is saved as SYS/SYS parameter 13.
            // Results 0 and 1 also open the server import, and GENESIS.ini reloads the settings
            // before the dialog closes. A failed save keeps the dialog open and shows an error.
            if (SERVER_RELATIONSHIP == SERVER_RELATION.None) {
                GenesisDialog dialog_view = new GenesisDialog(this, Gravity.CENTER);
                dialog_view.setContentView(R.layout.dialog_change_status);
                TextView title_view = dialog_view.findViewById(R.id.title);
                TextView message_view = dialog_view.findViewById(R.id.message);
                TextView vwStatus = dialog_view.findViewById(R.id.lblStatus);
                Spinner spDialStatus = dialog_view.findViewById(R.id.spStatus);
                ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(view -> dialog_view.dismiss());

                vwStatus.setText("Method:");
                String[] statusArray = new String[]{
                        "0-Offline(Manual Sync)",
                        "1-Offline(Auto Sync)",
                        "2-Online(Local DB Is Backup)"
                };
                ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(
                        curActivity,
                        android.R.layout.simple_spinner_item, statusArray);
                statusAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
                spDialStatus.setAdapter(statusAdapter);

                Button btnSubmit = dialog_view.findViewById(R.id.button);
                btnSubmit.setOnClickListener(view -> {
                    String status = Utils.StripCode((spDialStatus.getSelectedItem() != null) ? spDialStatus.getSelectedItem().toString() : "");
                    if (myDB.updateAppParam("SYS", "SYS", 13, status)) {
                        if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("1")) {
                            Utils.OpenServerImport(curActivity, true, SELECT_BRANCH, launchActivity);
                        }
                        GENESIS.ini(curActivity, CURRENT_APPID, CURRENT_MODULE);
                        dialog_view.dismiss();
                    } else {
                        // Display Error Message.
                        dlg.ErrorDialog("Failed To Update Server Relationship!");
                    }
                });
                title_view.setText(Utils.fromHtml("Genesis Server's Relationship"));
                message_view.setText(Utils.fromHtml("How do you want interact with Genesis Server?"));
                dialog_view.show();
                // Dismissal by any route, including after a successful submit, finishes the
                // activity if SERVER_RELATIONSHIP is still None. The sign-in form is therefore
                // never left usable without a relationship.
                dialog_view.setOnDismissListener(dialogInterface -> {
                    // Close when no relationship was chosen
                    if (SERVER_RELATIONSHIP == SERVER_RELATION.None) {
                        curActivity.finish();
                    }
                });
            } else {
                // Without branch selection, users and tills are counted for the profile's CO and
                // BRANCH, and branches for its CO. The first zero opens the server import once.
                // Total_POSTillMasters receives 2 as its first argument.
                if (!SELECT_BRANCH) {
                    int sysUserCount = myDB.Total_SysUsers(CurrentProfile.CO, CurrentProfile.BRANCH);
                    int sysUserTillCount = myDB.Total_POSTillMasters(2, CurrentProfile.CO, CurrentProfile.BRANCH);
                    int sysBranchCount = myDB.Total_SysBranches(CurrentProfile.CO);
                    if (sysUserCount <= 0) {
                        Utils.OpenServerImport(curActivity, true, SELECT_BRANCH, launchActivity);
                    } else if (sysUserTillCount <= 0) {
                        Utils.OpenServerImport(curActivity, true, SELECT_BRANCH, launchActivity);
                    } else if (sysBranchCount <= 0) {
                        Utils.OpenServerImport(curActivity, true, SELECT_BRANCH, launchActivity);
                    }
                } else {
                    // With branch selection, users and branches are counted across every company,
                    // matching server_auth's use of getSysUser_All. Tills are not counted on this
                    // path.
                    int sysUserCount = myDB.Total_SysUsersAll();
                    int sysBranchCount = myDB.Total_SysBranches();
                    if (sysUserCount <= 0) {
                        Utils.OpenServerImport(curActivity, true, SELECT_BRANCH, launchActivity);
                    } else if (sysBranchCount <= 0) {
                        Utils.OpenServerImport(curActivity, true, SELECT_BRANCH, launchActivity);
                    }
                }
            }
        }
        // The version prompt needs all of these: setting 100 not Y, INI_UPDATE true, setting 102
        // Y, setting 891 not Y, and setting 101 newer than APP_VERSION according to
        // GENESIS.NewerVersion. If setting 102 is not Y, or INI_UPDATE is false, GENESIS.WhatsNew
        // runs instead. If setting 100 or setting 891 is Y, nothing is shown.
        if (CurrentProfile != null) {
            if (!Utils.Number_Map_String(SYSTEM_SETTINGS, 100).equalsIgnoreCase("Y")) {
                if (INI_UPDATE) {
                    if (Utils.Number_Map_String(SYSTEM_SETTINGS, 102).equalsIgnoreCase("Y")) {
                        if (!Utils.Number_Map_String(SYSTEM_SETTINGS, 891).equalsIgnoreCase("Y")) {
                            // Check for a newer version
                            String appVersion = Utils.Number_Map_String(SYSTEM_SETTINGS, 101);
                            // The notes are fetched for the version in setting 101 before the
                            // comparison, so they are ready if the dialog opens.
                            List<AppNote> notes = myDB.getAppNotes_Force(CURRENT_APPID, appVersion, "0");
                            if (GENESIS.NewerVersion(appVersion, APP_VERSION)) {
                                // The store link is built from this app's own package name, so it
                                // follows the installed application id.
                                String googlePlayUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                String msg = "New Version Is Available <b>" + appVersion + "</b>.";
                                msg += "<br/><br/><br/><b>NOTE: Google Is Recommended!</b>";
                                // The dialog receives myDB and update_apk along with the notes and
                                // link. onClose does nothing, so closing the prompt leaves the
                                // sign-in screen in use.
                                dlg.NewVersionDialog(this, myDB, msg, notes, googlePlayUrl, CURRENT_APPID, update_apk, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onError(Throwable e) {
                                        dlg.ErrorDialog(e.getMessage());
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });
                            }
                        }
                    } else {
                        GENESIS.WhatsNew(this, myDB, CURRENT_APPID, CURRENT_APPID);
                    }
                } else {
                    GENESIS.WhatsNew(this, myDB, CURRENT_APPID, CURRENT_APPID);
                }
            }
        }
        // The branch row is shown only when branch selection was requested. Otherwise the spinner
        // stays hidden but is still read by SignIn, holding the profile's preselected branch or
        // the first one.
        if (SELECT_BRANCH) {
            vwBranch.setVisibility(View.VISIBLE);
        } else {
            vwBranch.setVisibility(View.GONE);
        }
        IniStatus();
    }

    /**
     * Signs in through remote approval instead of a typed password. A name entered in a dialog is
     * matched to a local user of CurrentProfile's CO and BRANCH, and GenerateUser_Request sends
     * the approval request; CheckUser_Request then waits, and key 2 equal to A counts as approval.
     * The same till rules as server_auth apply afterwards. The result map goes to AuthCheck with
     * the user's stored password, so a retry through server_auth passes the password check.
     */
    void RequestAuthLogin(boolean safemode) {
        // The profile is captured when the dialog opens. A profile change made before OK is
        // pressed does not reach this flow.
        final AppProfile mProfile = CurrentProfile;
        final GenesisDialog dialog_sub = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_sub.setContentView(R.layout.dialog_input);
        final TextView title_view = dialog_sub.findViewById(R.id.title);
        final TextView message_view = dialog_sub.findViewById(R.id.message);
        final ImageButton btnClose = dialog_sub.findViewById(R.id.btnClose);
        final Button buttonOkSub = dialog_sub.findViewById(R.id.button);
        final TextInputEditText txtInputSub = dialog_sub.findViewById(R.id.txtInput);
        final TextInputLayout vwInputSub = dialog_sub.findViewById(R.id.vwInput);
        btnClose.setOnClickListener(view -> dialog_sub.dismiss());
        message_view.setVisibility(View.VISIBLE);
        message_view.setText(Utils.fromHtml("Sign In Using <b>Genesis Authenticator</b>"));
        txtInputSub.setText("");
        vwInputSub.setHint("Username");
        txtInputSub.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtInputSub, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String RecType = Utils.Number_Map_String(response, 2);
                        if (Status.equalsIgnoreCase("0")) {
                            txtInputSub.setText(RecType);
                            buttonOkSub.performClick();
                        } else {
                            // Display Error Message.
                            dlg.ErrorDialog(Message);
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

        // Tapping OK with an empty name only marks the field. An absent CurrentProfile shows
        // Invalid App Profile without starting any background work.
        buttonOkSub.setOnClickListener(view -> {
            try {
                final String myUser = txtInputSub.getText().toString();
                if (myUser.isEmpty()) {
                    txtInputSub.setError("Username Missing...");
                    return;
                }
                if (mProfile == null) {
                    dlg.ErrorDialog("Invalid App Profile");
                    return;
                }
                // Branch and user are read on the UI thread, before the io work starts. The user
                // lookup uses the profile's CO and BRANCH even when branch selection is on.
                final SysBranch mBranch = myDB.getSysBranch(mProfile.CO, mProfile.BRANCH);
                SysUser usr = myDB.getSysUser(mProfile.CO, mProfile.BRANCH, myUser);
                dlg.StatusView(true,"Please wait...");
                Observable.fromCallable(() -> {
                    SparseArray<String> map = new SparseArray<>();
                    try {
                        // Without a network the request stops with E-0006. For an unknown user,
                        // onNext still shows Unknown User Profile in place of this message.
                        if (!Utils.isNetworkConnected(curActivity)) {
                            map.put(0, "E-0006");
                            map.put(1, "Sorry, No Network Connection Found!");
                            return map;
                        }
                        if (usr != null) {
                            final String TillNo = usr.DEFTILLNO;
                            final String CO = usr.DEFCO;
                            final String BRANCH = usr.DEFBRANCH;
                            // The approval message names the user and this device by DEVICE_ID and
                            // DEVICE_NAME. The trailing option string offers R for reject and A
                            // for approve.
                            String Message = "<b>" + usr.USERNAME + "</b> wants to sign in on <b>device: " + DEVICE_ID + "[" + DEVICE_NAME + "]</b>";
                            dlg.StatusView(true,"Requesting Authorization...");
                            map = connection.GenerateUser_Request(
                                    mProfile,
                                    "USER", usr.USERCODE, "",
                                    0, "C",
                                    Message, "R=REJECT;A=APPROVE");
                            // A non-zero status from GenerateUser_Request or CheckUser_Request
                            // skips everything below. That map is returned unchanged, and
                            // AuthCheck's default branch shows its message.
                            if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                dlg.StatusView(true,"Waiting For Authorization...");
                                // The wait call receives 2 * 60, that is 120, as its limit
                                // argument.
                                map = connection.CheckUser_Request(mProfile, "USER", usr.USERCODE, "",
                                        2 * 60);
                                if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                    // Any answer other than A, including an empty key 2, is
                                    // treated as a rejection.
                                    if (!Utils.Number_Map_String(map, 2).equalsIgnoreCase("A")) {
                                        map.put(0, "E-0006");
                                        map.put(1, "Sorry, request is rejected!");
                                        return map;
                                    }
                                    // Till checks are skipped in admin mode and for user codes
                                    // listed in bad_user. They apply only to the TIL and POS
                                    // modules.
                                    if (!safemode) {
                                        if ((!Arrays.stream(bad_user).anyMatch(s -> s.equalsIgnoreCase(usr.USERCODE)))) {
                                            if ((CURRENT_MODULE.equalsIgnoreCase("TIL"))
                                                    || (CURRENT_MODULE.equalsIgnoreCase("POS"))) {
                                                boolean NEW_TILL = Utils.Number_Map_String(SYSTEM_SETTINGS, 14
                                                ).equalsIgnoreCase("Y");
                                                // && binds tighter than ||, so this reads (group
                                                // known and not GENESIS) or NEW_TILL. Setting 14
                                                // equal to Y therefore enables the checks even when
                                                // PROFILE_GROUP is null.
                                                if ((CurrentProfile.PROFILE_GROUP != null) && !CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")
                                                        || NEW_TILL) {
                                                    // TILL_PROFILE is reloaded from getSysTillReg_Me,
                                                    // and tills is the registration found for the user's
                                                    // default till. Three cases follow. If this device
                                                    // has no till number and the target till has no
                                                    // registration, a fresh registration is made and
                                                    // becomes the user's default. If this device has no
                                                    // till number but the target till is registered, it
                                                    // is claimed after a conflict check. If this device
                                                    // already has a till, it is moved to the target.
                                                    TILL_PROFILE = myDB.getSysTillReg_Me(mProfile.CO, mProfile.BRANCH);
                                                    SysTillReg tills = myDB.getSysTillReg_Till(mProfile.CO, mProfile.BRANCH, TillNo);
                                                    if ((TILL_PROFILE == null) || (TILL_PROFILE.TillNo == null) || TILL_PROFILE.TillNo.isEmpty()) {
                                                        if (tills == null) {
                                                            TILL_PROFILE = new SysTillReg();
                                                            TILL_PROFILE.CO = mProfile.CO;
                                                            TILL_PROFILE.Branch = mProfile.BRANCH;
                                                            TILL_PROFILE.TillNo = TillNo;
                                                            TILL_PROFILE.AttachScale = "";
                                                            TILL_PROFILE.PortNo = "";
                                                            TILL_PROFILE.TillMacID = DEVICE_ID;
                                                            myDB.updateSysTillReg(TILL_PROFILE);
                                                            // Each registration change is saved, then recorded
                                                            // as a TILLREG UPDATE app trigger carrying the till
                                                            // number and DEVICE_ID.
                                                            myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "TILLREG", "UPDATE"
                                                                    , "", TillNo, "", "", "", DEVICE_ID, "");
                                                            //Update User default
                                                            usr.DEFTILLNO = TillNo;
                                                            myDB.updateSysUser(usr);
                                                        } else {
                                                            // The target till is registered but this device
                                                            // holds none, so its master is checked for another
                                                            // device before the claim.
                                                            POSTillMaster tillMaster = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, TillNo);
                                                            if ((tillMaster != null)) {
                                                                // A conflict needs all three conditions: an
                                                                // OTLLICKEY on the till master, that key differing
                                                                // from DEVICE_ID, and a non-zero CASHUPNO. Example:
                                                                // OTLLICKEY B, this device A and CASHUPNO 12 give
                                                                // X-TILL, while the same till with CASHUPNO 0 is
                                                                // taken over. Key 6 carries the till number for
                                                                // AuthCheck.
                                                                if ((tillMaster.OTLLICKEY != null)
                                                                        && !tillMaster.OTLLICKEY.equalsIgnoreCase(DEVICE_ID)
                                                                        && (tillMaster.CASHUPNO != 0)) {
                                                                    map.put(0, "X-TILL");
                                                                    map.put(1, "TILL Is Used By Other Device(<b>" + tillMaster.OTLLICKEY + "</b>)!!");
                                                                    map.put(6, TillNo);
                                                                    return map;
                                                                }
                                                            }
                                                            // TILL_PROFILE may be null (no registration at all)
                                                            // or an object with an empty TillNo. Only the null
                                                            // case builds a new record; an existing one keeps
                                                            // its other fields and just receives the till
                                                            // number.
                                                            if (TILL_PROFILE == null) {
                                                                TILL_PROFILE = new SysTillReg();
                                                                TILL_PROFILE.CO = mProfile.CO;
                                                                TILL_PROFILE.Branch = mProfile.BRANCH;
                                                                TILL_PROFILE.AttachScale = "";
                                                                TILL_PROFILE.PortNo = "";
                                                                TILL_PROFILE.TillMacID = DEVICE_ID;
                                                            }
                                                            TILL_PROFILE.TillNo = TillNo;
                                                            myDB.updateSysTillReg(TILL_PROFILE);
                                                            myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "TILLREG", "UPDATE"
                                                                    , "", TillNo, "", "", "", DEVICE_ID, "");
                                                        }
                                                    } else {
                                                        // When this device already has a till, the conflict
                                                        // check runs only if the target till has a
                                                        // registration. The device's record is then moved to
                                                        // the target till and saved whatever that check
                                                        // found.
                                                        if (tills != null) {
                                                            POSTillMaster tillMaster = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, TillNo);
                                                            if ((tillMaster != null)) {
                                                                if ((tillMaster.OTLLICKEY != null)
                                                                        && !tillMaster.OTLLICKEY.equalsIgnoreCase(DEVICE_ID)
                                                                        && (tillMaster.CASHUPNO != 0)) {
                                                                    map.put(0, "X-TILL");
                                                                    map.put(1, "TILL Is Used By Other Device(<b>" +
                                                                            tillMaster.OTLLICKEY + "</b>)!!");
                                                                    map.put(6, TillNo);
                                                                    return map;
                                                                }
                                                            }
                                                        }
                                                        TILL_PROFILE.TillNo = TillNo;
                                                        myDB.updateSysTillReg(TILL_PROFILE);
                                                        myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "TILLREG", "UPDATE"
                                                                , "", TillNo, "", "", "", DEVICE_ID, "");
                                                    }
                                                    // A till assigned to a different user blocks sign-in
                                                    // only while its master's CASHUPNO is non-zero. The
                                                    // same user signing in again on their own till is
                                                    // never blocked here.
                                                    SysUser user_for_Till = myDB.getSysUser_ByTill(TillNo);
                                                    if ((user_for_Till != null)) {
                                                        if (!user_for_Till.USERCODE.equalsIgnoreCase(usr.USERCODE)) {
                                                            POSTillMaster tillMaster = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, TillNo);
                                                            if ((tillMaster != null)) {
                                                                if ((tillMaster.CASHUPNO != 0)) {
                                                                    map.put(0, "X-TILL");
                                                                    map.put(1, "TILL Is Used By Other User(<b>" +
                                                                            user_for_Till.USERCODE + "</b>)!!");
                                                                    map.put(6, TillNo);
                                                                    return map;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Whatever the registration outcome, the till master
                                                    // must exist locally. Otherwise X-TILL with a Not
                                                    // Found message is returned; AuthCheck then looks up
                                                    // the same till, finds no master either, and shows
                                                    // this message.
                                                    POSTillMaster tillMaster = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, TillNo);
                                                    if (tillMaster == null) {
                                                        map.put(0, "X-TILL");
                                                        map.put(1, "TILL(<b>" + TillNo + "</b>) Not Found!!");
                                                        map.put(6, TillNo);
                                                        return map;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Only an approved request reaches this point. The last-login
                                    // date, time, device and app are stamped on the user, saved,
                                    // and recorded as a USER UPDATE trigger keyed by recID.
                                    usr.LastLogDate = dateFormat.format(new Date());
                                    usr.LastLogTime = timeFormat.format(new Date());
                                    usr.LastLogMacID = DEVICE_ID;
                                    usr.LastLogEXE = CURRENT_APPID;
                                    myDB.updateSysUser(usr);
                                    myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "USER", "UPDATE"
                                            , "", usr.USERCODE, "", "", "", String.valueOf(usr.recID),
                                            "");
                                    // Layout read by AuthCheck for non-OCO modules: 0 status, 1
                                    // message, 2 code, 3 name, 4 group, 5 SUPERVISOR, 6 till, 10
                                    // default account, 11 price code (left empty), 12 and 13 the
                                    // user's DEFCO and DEFBRANCH, 14 sales rep, 15 warehouse, 16
                                    // USERID.
                                    map.put(0, "0");
                                    map.put(1, "Welcome");
                                    map.put(2, usr.USERCODE);
                                    map.put(3, usr.USERNAME);
                                    map.put(4, usr.USERGROUP);
                                    map.put(5, usr.SUPERVISOR);
                                    map.put(6, TillNo);
                                    map.put(10, usr.DEFACCOUNT);
                                    map.put(11, "");
                                    map.put(12, CO);
                                    map.put(13, BRANCH);
                                    map.put(14, usr.DEFSALESREP);
                                    map.put(15, usr.DEFWH);
                                    map.put(16, String.valueOf(usr.USERID));
                                    // Key 101 is Y when the stored password equals ABC123 ignoring
                                    // case. That is the value ResetPassword assigns, and it sends
                                    // LoginAct on to PasswordActivity.
                                    map.put(101, ((usr.USERPSWD.equalsIgnoreCase("ABC123")) ? "Y" : "N"));
                                }
                            }
                        } else {
                            map.put(0, "X");
                            map.put(1, "Unknown User Profile");
                        }
                        return map;
                    } catch (Exception e) {
                        // Exceptions inside the callable become status X-NULL with the exception
                        // message, so onNext still runs and AuthCheck shows the message.
                        map.put(0, "X-NULL");
                        map.put(1, e.getMessage());
                        return map;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> value) {
                                // The name dialog closes whatever the result. A null usr shows
                                // Unknown User Profile whatever the map holds.
                                dialog_sub.dismiss();
                                if (usr != null) {
                                    // usr.USERPSWD and usr.DEFTILLNO are passed on as the password
                                    // and till for any retry AuthCheck makes through server_auth.
                                    // DEFTILLNO may already have been changed by the registration
                                    // step in the background.
                                    AuthCheck(mProfile,
                                            mBranch,
                                            usr.USERCODE,
                                            usr.USERPSWD,
                                            usr.DEFTILLNO,
                                            safemode,
                                            value);
                                } else {
                                    dlg.ErrorDialog("Unknown User Profile");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Reached only when something escapes the callable's own catch.
                                // The status view is hidden, the dialog closed and the error
                                // shown.
                                dlg.StatusView(false,"");
                                dialog_sub.dismiss();
                                dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });
        // In admin mode the title carries an ADMIN MODE marker. The flow itself differs only in
        // skipping the till rules and in the mode passed to AuthCheck.
        if (safemode) {
            title_view.setText(Utils.fromHtml("**Sign In[ADMIN MODE]"));
        } else {
            title_view.setText(Utils.fromHtml("Sign In"));
        }
        dialog_sub.show();
        // The simulated tap opens the keyboard at once, and a completed entry presses OK, so one
        // keyboard entry is enough to send the request.
        txtInputSub.performClick();
    }

    /**
     * Builds the screen in a fixed order: content view, database handles, Binding, DB_INI (launch
     * extras and re-initialisation), the secondary-display flag from setting 904, the display
     * itself, the header, then the main controls. Setting 904 is read only after DB_INI, which may
     * reload the settings. Setup exceptions show an error dialog; the background registrations and
     * back handling below still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        try {
            // Barcode scanning is set to QR formats while this screen is active.
            BARCODE_FORMATS = "QR";
            // curActivity is assigned before anything else, because the database constructors and
            // every later helper receive it as their context.
            curActivity = this;
            // myDB is shared and is created only when it is absent. STKDB and DOCDB are fields of
            // this activity that start as null, so on a fresh instance they are always created
            // here.
            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }
            if (STKDB == null) {
                STKDB = new stockDB(curActivity);
            }
            if (DOCDB == null) {
                DOCDB = new documentDB(curActivity);
            }

            Binding();
            DB_INI();
            activate_secondary_screen = Utils.Number_Map_String(SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
        // These registrations sit outside the setup try, so they run even when setup failed and
        // only an error dialog was shown.
        RegisterRabbitMQ();
        RegisterOnceService();
        try {
            // The back-invoked dispatcher exists only from API 33 (TIRAMISU), so the registration
            // is skipped on older versions. Once registered, back calls Out instead of leaving
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out
                );
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Starts a plain thread that registers a one-off background job named ONCE_GENESIS-SYSTEMS-
     * followed by CURRENT_APPID; an app id X1 gives ONCE_GENESIS-SYSTEMS-X1. Activity results,
     * failed sign-ins, till auto-close and unlinking all call it, and each call starts a new
     * thread. Errors on either thread are swallowed.
     */
    void RegisterOnceService() {
        try {
            new Thread(() -> {
                try {
                    Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + CURRENT_APPID);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Each resume restarts network monitoring and refreshes the external displays, then queries
     * the in-app update state on a worker thread. Two separate getAppUpdateInfo requests are made.
     * The first resumes a developer-triggered update that is already in progress; the second
     * offers to complete an update that has finished downloading.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RegisterNetworkCheck();
        updateDisplays();
        try {
            new Thread(() -> {
                try {
                    if (updateUtil.mAppUpdateManager != null) {
                        updateUtil.mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                try {
                                    // Resuming passes updateUtil.inAppUpdateType and
                                    // UpdateUtil.UPDATE_REQUEST_CODE, with this activity as the
                                    // host of the update flow.
                                    updateUtil.mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateUtil.inAppUpdateType, this, UpdateUtil.UPDATE_REQUEST_CODE);
                                } catch (IntentSender.SendIntentException e) {
                                    e.fillInStackTrace();
                                }
                            }
                        });
                        updateUtil.mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                updateUtil.popupSnackBarForCompleteUpdate();
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.fillInStackTrace();
                }
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Closes the hub and document databases whenever the screen leaves the foreground. STKDB stays
     * open until onDestroy, and DOCDB is reopened by the next loadProfiles call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (DOCDB != null) {
                DOCDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Each resource is released in its own try, so a failure closing one does not skip the rest:
     * the hub, document and stock databases, the install-state listener, then the printer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (DOCDB != null) {
                DOCDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (STKDB != null) {
                STKDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (updateUtil.mAppUpdateManager != null) {
                updateUtil.mAppUpdateManager.unregisterListener(updateUtil.installStateUpdatedListener);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (myPrinter != null) {
                myPrinter.closeAll();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Checks a user code and password against the local user table on an io thread, then hands the
     * outcome to AuthCheck on the UI thread. Checks run in this order: profile present, module not
     * OCO, user found with a non-empty code, STATUS A, non-empty stored password, case-insensitive
     * password match, then the till rules for TIL and POS. Each failure returns X-NULL or X-TILL
     * with a message. A non-empty TillNo overrides the user's default till, and safemode skips the
     * till rules.
     */
    private void server_auth(AppProfile mProfile,
                             SysBranch mBranch,
                             String myUser,
                             String myPwd,
                             String TillNo,
                             boolean safemode) {
        // An empty user code is rejected before any background work starts. The status view, shown
        // by the callers, is hidden here.
        if (!myUser.isEmpty()) {
            dlg.StatusView(true,"Authenticating...");
            Observable
                    .fromCallable(() -> {
                                SparseArray<String> map = new SparseArray<>();
                                SysUser user = null;
                                try {
                                    if (mProfile != null) {
                                        if (mBranch != null) {
                                            // A chosen branch overwrites the profile's CO and
                                            // BRANCH both in the object and in storage through
                                            // updateAppProfile_ID. The object came from the
                                            // spinner or an activity result, so their later reads
                                            // see the change. A null branch leaves the profile
                                            // untouched.
                                            mProfile.CO = mBranch.CO;
                                            mProfile.BRANCH = mBranch.Branch;
                                            myDB.updateAppProfile_ID(mProfile);
                                        }
                                        // The OCO module is refused at this point, after any
                                        // profile update above has already been saved.
                                        if ("OCO".equals(CURRENT_MODULE)) {
                                            map.put(0, "X-NULL");
                                            map.put(1, "Sorry, Invalid Module!!");
                                            return map;
                                        }
                                        // Ordinary codes are looked up in the profile's company
                                        // and branch, or across all of them when SELECT_BRANCH is
                                        // set. In the SELECT_BRANCH case the found user's DEFCO
                                        // and DEFBRANCH are rewritten to the profile's values and
                                        // saved before the password is checked.
                                        if ((!Arrays.stream(bad_user).anyMatch(s -> s.equalsIgnoreCase(myUser)))) {
                                            if (SELECT_BRANCH) {
                                                user = myDB.getSysUser_All(myUser);
                                                if (user != null) {
                                                    user.DEFCO = mProfile.CO;
                                                    user.DEFBRANCH = mProfile.BRANCH;
                                                    myDB.updateSysUser(user);
                                                }
                                            } else {
                                                user = myDB.getSysUser(mProfile.CO, mProfile.BRANCH, myUser);
                                            }
                                        } else {
                                            // Codes listed in bad_user are logged at debug level
                                            // and may have no stored record. When none is found,
                                            // or the one found has an empty code, a record is
                                            // built from the upper-cased code, saved and used.
                                            Log.d("GENESIS-SYSTEMS", "ROOT USER:" + myUser);
                                            user = myDB.getSysUser(mProfile.CO, mProfile.BRANCH, myUser);
                                            // The built record has group ADM, SUPERVISOR Y, every
                                            // Allow flag Y and STATUS A. Its warehouse is key 1 of
                                            // BR_Param, or 01 when that is empty, its sales rep is
                                            // GEN and its default till is 9.
                                            if ((user == null) || user.USERCODE.isEmpty()) {
                                                user = new SysUser();
                                                user.DEFCO = mProfile.CO;
                                                user.DEFBRANCH = mProfile.BRANCH;
                                                user.USERNAME = myUser.toUpperCase() + " *SUPER*";
                                                user.USERCODE = myUser.toUpperCase();
                                                user.USERGROUP = "ADM";
                                                user.PHONE = "";
                                                user.EMAIL = "";
                                                user.AllowCash = "Y";
                                                user.AllowCreditCards = "Y";
                                                user.AllowCheques = "Y";
                                                user.AllowTenderType1 = "Y";
                                                user.AllowTenderType2 = "Y";
                                                user.AllowTenderType3 = "Y";
                                                user.AllowTenderType4 = "Y";
                                                user.AllowViewCost = "Y";
                                                user.AllowViewProfit = "Y";
                                                user.AllowVouchers = "Y";
                                                user.AllowTransfers = "Y";
                                                user.SUPERCARDNO = "*SUPER*";
                                                user.USERPSWD = "*SUPER*";
                                                user.SUPERVISOR = "Y";
                                                user.ProfitCalcCost = "D";
                                                user.TenderForm1 = "";
                                                user.TenderForm2 = "";
                                                user.TenderForm3 = "";
                                                user.TenderForm4 = "";
                                                user.STATUS = "A";
                                                user.DEFWH = Utils.Number_Map_String(BR_Param, 1);
                                                if (user.DEFWH.isEmpty()) {
                                                    user.DEFWH = "01";
                                                }
                                                user.DEFSALESREP = "GEN";
                                                user.DEFTILLNO = "9";
                                                myDB.updateSysUser(user);
                                            }
                                            // An admin till master is created for the user's
                                            // default till when none exists, marked AdminTill Y
                                            // and OFFLINETILL Y. The TILL UPDATE trigger is
                                            // recorded only when the save reports success.
                                            POSTillMaster master = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, user.DEFTILLNO);
                                            if (master == null) {
                                                master = new POSTillMaster();
                                                master.CO = mProfile.CO;
                                                master.Branch = mProfile.BRANCH;
                                                master.NAME = "ADMIN TILL *SUPER*";
                                                master.DefaultName = "ADMIN TILL *SUPER*";
                                                master.TILLNO = user.DEFTILLNO;
                                                master.STATUS = "C";
                                                master.ExpressTill = "N";
                                                master.SysLock = "N";
                                                master.AdminTill = "Y";
                                                master.RETURNTILL = "N";
                                                master.RETURNVOUCHERS = "N";
                                                master.ParkSalesOnly = "N";
                                                master.TellerTill = "N";
                                                master.RELIEFTILL = "N";
                                                master.CASHDEVICE = "N";
                                                master.OFFLINETILL = "Y";
                                                if (myDB.updatePOSTillMaster(master)) {
                                                    myDB.createAppTrigger(master.CO, master.Branch, "TILL", "UPDATE"
                                                            , "", master.TILLNO, "", "", "", String.valueOf(master.RecID), "");
                                                }
                                            }
                                        }
                                        // A missing user, an empty USERCODE, a STATUS other than
                                        // A, an empty stored password or a wrong password each
                                        // produce X-NULL with a message. Only a full pass reaches
                                        // the till rules and the success keys.
                                        if (user != null) {
                                            if ((user.USERCODE != null) && !user.USERCODE.isEmpty()) {
                                                String userpwd = user.USERPSWD;
                                                // For codes in bad_user, the expected value is not
                                                // the stored password. It is built from the user
                                                // code, an @ and the current time formatted by
                                                // PinFormat.
                                                if (Arrays.stream(bad_user).anyMatch(s -> s.equalsIgnoreCase(myUser))) {
                                                    userpwd = user.USERCODE + "@" + PinFormat.format(new Date());
                                                }
                                                if ((user.STATUS != null) && user.STATUS.equals("A")) {
                                                    String CO = mProfile.CO;
                                                    String BRANCH = mProfile.BRANCH;
                                                    // A non-empty TillNo comes from a till chosen in a
                                                    // child screen; otherwise the user's DEFTILLNO is
                                                    // used. This value drives the till rules and fills
                                                    // key 6.
                                                    String CurTillNo = TillNo;
                                                    if (TillNo.isEmpty()) {
                                                        CurTillNo = user.DEFTILLNO;
                                                    }
                                                    // An empty stored password fails like a wrong one.
                                                    // The comparison ignores case, so abc123 entered
                                                    // matches ABC123 stored.
                                                    if (!userpwd.isEmpty()) {
                                                        if (userpwd.equalsIgnoreCase(myPwd)) {
                                                            if (!safemode) {
                                                                // These are the same till rules as in
                                                                // RequestAuthLogin: skipped for bad_user codes and
                                                                // in admin mode, applied only to TIL and POS, and
                                                                // enabled by a non-GENESIS profile group or by
                                                                // setting 14.
                                                                if ((Arrays.stream(bad_user).noneMatch(s -> s.equalsIgnoreCase(myUser)))) {
                                                                    if ((CURRENT_MODULE.equalsIgnoreCase("TIL"))
                                                                            || (CURRENT_MODULE.equalsIgnoreCase("POS"))) {
                                                                        boolean NEW_TILL = Utils.Number_Map_String(SYSTEM_SETTINGS, 14
                                                                        ).equalsIgnoreCase("Y");
                                                                        // The group test reads CurrentProfile rather than
                                                                        // mProfile. When an activity result supplies a
                                                                        // different profile, the current profile's group
                                                                        // decides.
                                                                        if ((CurrentProfile.PROFILE_GROUP != null) && !CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")
                                                                                || NEW_TILL) {
                                                                            TILL_PROFILE = myDB.getSysTillReg_Me(mProfile.CO, mProfile.BRANCH);
                                                                            SysTillReg tills = myDB.getSysTillReg_Till(mProfile.CO, mProfile.BRANCH, CurTillNo);
                                                                            if ((TILL_PROFILE == null) || (TILL_PROFILE.TillNo == null) || TILL_PROFILE.TillNo.isEmpty()) {
                                                                                if (tills == null) {
                                                                                    TILL_PROFILE = new SysTillReg();
                                                                                    TILL_PROFILE.CO = mProfile.CO;
                                                                                    TILL_PROFILE.Branch = mProfile.BRANCH;
                                                                                    TILL_PROFILE.TillNo = CurTillNo;
                                                                                    TILL_PROFILE.AttachScale = "";
                                                                                    TILL_PROFILE.PortNo = "";
                                                                                    TILL_PROFILE.TillMacID = DEVICE_ID;
                                                                                    myDB.updateSysTillReg(TILL_PROFILE);
                                                                                    myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "TILLREG", "UPDATE"
                                                                                            , "", CurTillNo, "", "", "", DEVICE_ID, "");
                                                                                    //Update User default
                                                                                    user.DEFTILLNO = CurTillNo;
                                                                                    myDB.updateSysUser(user);
                                                                                } else {
                                                                                    // This is the same device-conflict rule as in
                                                                                    // RequestAuthLogin. Another device's OTLLICKEY with
                                                                                    // a non-zero CASHUPNO returns X-TILL with the till
                                                                                    // in key 6, and AuthCheck turns that into the
                                                                                    // close-till dialog.
                                                                                    POSTillMaster tillMaster = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, CurTillNo);
                                                                                    if ((tillMaster != null)) {
                                                                                        if ((tillMaster.OTLLICKEY != null)
                                                                                                && !tillMaster.OTLLICKEY.equalsIgnoreCase(DEVICE_ID)
                                                                                                && (tillMaster.CASHUPNO != 0)) {
                                                                                            map.put(0, "X-TILL");
                                                                                            map.put(1, "TILL Is Used By Other Device(<b>" + tillMaster.OTLLICKEY + "</b>)!!");
                                                                                            map.put(6, CurTillNo);
                                                                                            return map;
                                                                                        }
                                                                                    }
                                                                                    // Only a null registration builds a new record. An
                                                                                    // existing record with an empty TillNo keeps its CO,
                                                                                    // Branch, scale and port fields.
                                                                                    if (TILL_PROFILE == null) {
                                                                                        TILL_PROFILE = new SysTillReg();
                                                                                        TILL_PROFILE.CO = mProfile.CO;
                                                                                        TILL_PROFILE.Branch = mProfile.BRANCH;
                                                                                        TILL_PROFILE.AttachScale = "";
                                                                                        TILL_PROFILE.PortNo = "";
                                                                                        TILL_PROFILE.TillMacID = DEVICE_ID;
                                                                                    }
                                                                                    TILL_PROFILE.TillNo = CurTillNo;
                                                                                    myDB.updateSysTillReg(TILL_PROFILE);
                                                                                    myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "TILLREG", "UPDATE"
                                                                                            , "", CurTillNo, "", "", "", DEVICE_ID, "");
                                                                                }
                                                                            } else {
                                                                                // With a till already registered here, the conflict
                                                                                // check is made only when the target till has a
                                                                                // registration of its own. The device's record is
                                                                                // then moved to CurTillNo either way.
                                                                                if (tills != null) {
                                                                                    POSTillMaster tillMaster = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, CurTillNo);
                                                                                    if ((tillMaster != null)) {
                                                                                        if ((tillMaster.OTLLICKEY != null)
                                                                                                && !tillMaster.OTLLICKEY.equalsIgnoreCase(DEVICE_ID)
                                                                                                && (tillMaster.CASHUPNO != 0)) {
                                                                                            map.put(0, "X-TILL");
                                                                                            map.put(1, "TILL Is Used By Other Device(<b>" +
                                                                                                    tillMaster.OTLLICKEY + "</b>)!!");
                                                                                            map.put(6, CurTillNo);
                                                                                            return map;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                TILL_PROFILE.TillNo = CurTillNo;
                                                                                myDB.updateSysTillReg(TILL_PROFILE);
                                                                                myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "TILLREG", "UPDATE"
                                                                                        , "", CurTillNo, "", "", "", DEVICE_ID, "");
                                                                            }
                                                                            // A till assigned to a different user blocks sign-in
                                                                            // only while its master's CASHUPNO is non-zero.
                                                                            SysUser user_for_Till = myDB.getSysUser_ByTill(CurTillNo);
                                                                            if ((user_for_Till != null)) {
                                                                                if (!user_for_Till.USERCODE.equalsIgnoreCase(user.USERCODE)) {
                                                                                    POSTillMaster tillMaster = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, CurTillNo);
                                                                                    if ((tillMaster != null)) {
                                                                                        if ((tillMaster.CASHUPNO != 0)) {
                                                                                            map.put(0, "X-TILL");
                                                                                            map.put(1, "TILL Is Used By Other User(<b>" +
                                                                                                    user_for_Till.USERCODE + "</b>)!!");
                                                                                            map.put(6, CurTillNo);
                                                                                            return map;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                            // The till master must exist locally. Otherwise
                                                                            // X-TILL with Not Found is returned, and AuthCheck
                                                                            // shows the message, since its own lookup of the
                                                                            // master also fails.
                                                                            POSTillMaster tillMaster = myDB.getPOSTillMaster(mProfile.CO, mProfile.BRANCH, CurTillNo);
                                                                            if (tillMaster == null) {
                                                                                map.put(0, "X-TILL");
                                                                                map.put(1, "TILL(<b>" + CurTillNo + "</b>) Not Found!!");
                                                                                map.put(6, CurTillNo);
                                                                                return map;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // The last login is stamped and saved, and a USER
                                                            // UPDATE trigger keyed by recID is recorded, for
                                                            // admin mode and bad_user codes too.
                                                            user.LastLogDate = dateFormat.format(new Date());
                                                            user.LastLogTime = timeFormat.format(new Date());
                                                            user.LastLogMacID = DEVICE_ID;
                                                            user.LastLogEXE = CURRENT_APPID;
                                                            myDB.updateSysUser(user);
                                                            myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "USER", "UPDATE"
                                                                    , "", user.USERCODE, "", "", "", String.valueOf(user.recID),
                                                                    "");
                                                            // These success keys match RequestAuthLogin's,
                                                            // except that 12 and 13 are the profile's CO and
                                                            // BRANCH rather than the user's defaults, and key 6
                                                            // is CurTillNo.
                                                            map.put(0, "0");
                                                            map.put(1, "Welcome");
                                                            map.put(2, user.USERCODE);
                                                            map.put(3, user.USERNAME);
                                                            map.put(4, user.USERGROUP);
                                                            map.put(5, user.SUPERVISOR);
                                                            map.put(6, CurTillNo);
                                                            map.put(10, user.DEFACCOUNT);
                                                            map.put(11, "");
                                                            map.put(12, CO);
                                                            map.put(13, BRANCH);
                                                            map.put(14, user.DEFSALESREP);
                                                            map.put(15, user.DEFWH);
                                                            map.put(16, String.valueOf(user.USERID));
                                                            // Key 101 becomes Y for the ABC123 password that
                                                            // ResetPassword sets, which makes LoginAct require a
                                                            // password change.
                                                            map.put(101, ((user.USERPSWD.equalsIgnoreCase("ABC123")) ? "Y" : "N"));
                                                        } else {
                                                            map.put(0, "X-NULL");
                                                            map.put(1, "Sorry, Invalid User/Password...Please Enter Valid Credentials!!");
                                                        }
                                                    } else {
                                                        map.put(0, "X-NULL");
                                                        map.put(1, "Sorry, Invalid User/Password...Please Enter Valid Credentials!!");
                                                    }
                                                } else {
                                                    map.put(0, "X-NULL");
                                                    map.put(1, "Sorry, User Not <b>Active</b>...Please Contact Administrator To Help With Your Profile!!");
                                                }
                                            } else {
                                                map.put(0, "X-NULL");
                                                map.put(1, "Sorry, User Not Found...Please Enter Valid Credentials!!");
                                            }
                                        } else {
                                            map.put(0, "X-NULL");
                                            map.put(1, "Sorry, User Not Found...Please Enter Valid Credentials!!");
                                        }
                                    } else {
                                        map.put(0, "X-NULL");
                                        map.put(1, "Sorry, App Not Registered");
                                    }
                                } catch (Exception e) {
                                    // Exceptions, including null fields met during the checks,
                                    // become X-NULL with a Failed To Authenticate message.
                                    map.put(0, "X-NULL");
                                    map.put(1, "Sorry, Failed To Authenticate: " + e.getMessage());
                                }
                                return map;
                            }
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(SparseArray<String> value) {
                            // The original inputs travel with the result, so AuthCheck can call
                            // server_auth again for X-RELOAD or after auto-closing a till.
                            AuthCheck(mProfile, mBranch, myUser, myPwd, TillNo, safemode, value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only errors escaping the callable reach this point. The form is
                            // cleared and the background job re-registered.
                            dlg.StatusView(false,"");
                            dlg.ErrorDialog("Failed to find user");
                            edUser.setText("");
                            edPassword.setText("");
                            RegisterOnceService();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            dlg.StatusView(false,"");
            dlg.ErrorDialog("Please enter user-code!!");
        }
    }

    /**
     * Acts on a result map from server_auth or RequestAuthLogin on the UI thread. For modules
     * other than OCO, status 0 signs in through LoginAct and X-RELOAD reruns server_auth with the
     * same inputs. X-TILL either signs in anyway (admin mode or a bad_user code) or offers to
     * close the blocking till; any other status shows key 1. For OCO the keys follow a customer
     * layout, and status 0 stores the session here directly.
     */
    void AuthCheck(AppProfile mProfile,
                   SysBranch mBranch,
                   String myUser,
                   String myPwd,
                   String TillNo,
                   boolean safemode,
                   SparseArray<String> map) {

        try {
            // The app cache is cleared first. A failure there is ignored, so it never blocks
            // sign-in.
            Utils.deleteCache(curActivity);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            final String Status = Utils.Number_Map_String(map, 0);
            final String Message = Utils.Number_Map_String(map, 1);
            if (!"OCO".equals(CURRENT_MODULE)) {
                // Keys 7, 8, 9, 198 and 199 are read along with the ones server_auth fills.
                // Whatever they hold is passed through to LoginAct.
                final String UserCode = Utils.Number_Map_String(map, 2);
                final String UserName = Utils.Number_Map_String(map, 3);
                final String UserGroup = Utils.Number_Map_String(map, 4);
                final String UserSuper = Utils.Number_Map_String(map, 5);
                final String UserTillNo = Utils.Number_Map_String(map, 6);
                final String TillMac = Utils.Number_Map_String(map, 7);
                final String TillPortNo = Utils.Number_Map_String(map, 8);
                final String TillAttachScale = Utils.Number_Map_String(map, 9);
                final String DefAcc = Utils.Number_Map_String(map, 10);
                final String PriceCode = Utils.Number_Map_String(map, 11);
                final String CO = Utils.Number_Map_String(map, 12);
                final String Branch = Utils.Number_Map_String(map, 13);
                final String DefSalesRep = Utils.Number_Map_String(map, 14);
                final String DefWH = Utils.Number_Map_String(map, 15);
                final String UserID = Utils.Number_Map_String(map, 16);
                final String ChangePwd = Utils.Number_Map_String(map, 101);
                final String Supervisor = Utils.Number_Map_String(map, 198);
                final String SuperCardNo = Utils.Number_Map_String(map, 199);
                // Status is matched exactly, so a lower-case or padded status falls to default.
                switch (Status) {
                    case "0":
                        // A success without a user code is refused. The form stays filled and the
                        // status view stays up, since this return skips the cleanup below.
                        if (UserCode.isEmpty()) {
                            dlg.ErrorDialog("Usercode cannot be empty!!");
                            return;
                        }
                        LoginAct(mProfile, UserCode, UserName, UserGroup, ChangePwd, UserID, CO, Branch,
                                DefSalesRep, PriceCode, DefAcc, TillAttachScale, TillPortNo, TillMac, UserTillNo,
                                UserSuper, SuperCardNo, Supervisor, DefWH, safemode);
                        break;
                    case "X-RELOAD":
                        // X-RELOAD re-registers the background job, then reruns server_auth with
                        // the same profile, branch, credentials, till and mode.
                        dlg.StatusView(true,"<b>Please wait...</b>");
                        RegisterOnceService();
                        server_auth(mProfile, mBranch, myUser, myPwd, TillNo, safemode);
                        break;
                    case "X-TILL":
                        if (!safemode) {
                            // In normal mode a bad_user code signs in despite a till conflict,
                            // with admin mode off.
                            if (Arrays.stream(bad_user).anyMatch(s -> s.equalsIgnoreCase(myUser))) {
                                if (UserCode.isEmpty()) {
                                    dlg.ErrorDialog("[X-TILL] Usercode cannot be empty!!");
                                    return;
                                }
                                LoginAct(mProfile, UserCode, UserName, UserGroup, ChangePwd, UserID, CO, Branch,
                                        DefSalesRep, PriceCode, DefAcc, TillAttachScale, TillPortNo, TillMac, UserTillNo,
                                        UserSuper, SuperCardNo, Supervisor, DefWH, false);
                                break;
                            }
                            // The blocking till is looked up with CurrentProfile's CO and BRANCH
                            // and the till number from key 6. The dialog shows its number, open
                            // date and time, cash-up number and NAME, with the result message
                            // below.
                            POSTillMaster master = myDB.getPOSTillMaster(CurrentProfile.CO, CurrentProfile.BRANCH, UserTillNo);
                            if (master != null) {
                                GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                // IS_TABLET selects between the tablet and phone layouts of the
                                // same till dialog.
                                if (IS_TABLET) {
                                    dialog_view.setContentView(R.layout.dlg_till_system);
                                } else {
                                    dialog_view.setContentView(R.layout.dlg_till_system_mobile);
                                }
                                TextView title_view = dialog_view.findViewById(R.id.title);
                                TextView message_view = dialog_view.findViewById(R.id.message);
                                TextView lblTillNo = dialog_view.findViewById(R.id.lblTillNo);
                                TextView lblDateLastOpened = dialog_view.findViewById(R.id.lblDateLastOpened);
                                TextView lblTimeLastOpened = dialog_view.findViewById(R.id.lblTimeLastOpened);
                                TextView lblCashUpNo = dialog_view.findViewById(R.id.lblCashUpNo);
                                TextView lblCashier = dialog_view.findViewById(R.id.lblCashier);
                                ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(view -> dialog_view.dismiss());
                                lblTillNo.setText(Utils.fromHtml("<strong>" + master.TILLNO + "</strong>"));
                                lblDateLastOpened.setText(Utils.fromHtml("<strong>" + master.DATEOPEN + "</strong>"));
                                lblCashUpNo.setText(Utils.fromHtml("<strong>" + master.CASHUPNO + "</strong>"));
                                lblTimeLastOpened.setText(Utils.fromHtml("<strong>" + master.TIMEOPEN + "</strong>"));
                                lblCashier.setText(Utils.fromHtml("<strong>" + master.NAME + "</strong>"));
                                Button btnAutoClose = dialog_view.findViewById(R.id.btnAutoClose);
                                // Auto-close first shows the report options. However that dialog
                                // ends, whether completed, closed or errored, Utils.AutoClose is
                                // applied to the till. Status 0 from AutoClose dismisses this
                                // dialog and reruns server_auth in normal mode, so the till rules
                                // are evaluated again; any other status shows its key 1.
                                btnAutoClose.setOnClickListener(view -> {

                                    Print_TILL_Options(master, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> result) {
                                            SparseArray<String> master_res = Utils.AutoClose(master, myDB, DOCDB);
                                            if (Utils.Number_Map_String(master_res, 0).equalsIgnoreCase("0")) {
                                                dialog_view.dismiss();
                                                RegisterOnceService();
                                                server_auth(mProfile, mBranch, myUser, myPwd, TillNo, false);
                                            } else {
                                                dlg.ErrorDialog(Utils.Number_Map_String(master_res, 1));
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            SparseArray<String> master_res = Utils.AutoClose(master, myDB, DOCDB);
                                            if (Utils.Number_Map_String(master_res, 0).equalsIgnoreCase("0")) {
                                                dialog_view.dismiss();
                                                RegisterOnceService();
                                                server_auth(mProfile, mBranch, myUser, myPwd, TillNo, false);
                                            } else {
                                                dlg.ErrorDialog(Utils.Number_Map_String(master_res, 1));
                                            }
                                        }
                                    });

                                });
                                // Setting 104 Y only changes the title to Close Till. The button's
                                // action is the same either way.
                                if (Utils.Number_Map_String(SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")) {
                                    title_view.setText(Utils.fromHtml("Close Till"));
                                } else {
                                    title_view.setText(Utils.fromHtml("Continue Trading"));
                                }

                                String messageAutoClose = "DEVICE ID: <b>" + DEVICE_ID + "</b>"
                                        + "<br/>DEVICE NAME: <b>" + DEVICE_NAME + "</b>";
                                messageAutoClose += "<br/><br/>This Till was not <strong>closed</strong> for the previous trading.<br/><br/>"
                                        + Message;

                                message_view.setText(Utils.fromHtml(messageAutoClose));
                                // Closing the dialog without auto-close does nothing further and
                                // leaves the user on the sign-in form.
                                dialog_view.setOnDismissListener(dialogInterface -> {
                                });
                                dialog_view.show();
                                break;
                            }
                            // With no local master for the till, the X-TILL message is shown as an
                            // error and the background job re-registered.
                            dlg.ErrorDialog(Message);
                            RegisterOnceService();
                        } else {
                            // In admin mode a till conflict does not block sign-in. LoginAct runs
                            // with safemode true, so it applies the administrator check and marks
                            // the session as having no cash-up.
                            if (UserCode.isEmpty()) {
                                dlg.ErrorDialog("[XS-TILL] Usercode cannot be empty!!");
                                return;
                            }
                            LoginAct(mProfile, UserCode, UserName, UserGroup, ChangePwd, UserID, CO, Branch,
                                    DefSalesRep, PriceCode, DefAcc, TillAttachScale, TillPortNo, TillMac, UserTillNo,
                                    UserSuper, SuperCardNo, Supervisor, DefWH, true);
                        }
                        break;
                    default:
                        dlg.ErrorDialog(Message);
                        RegisterOnceService();
                        break;
                }
            } else {
                // OCO results use their own layout: 2 customer code, 3 name, 4 VAT indicator, 5
                // type, 6 and 7 company and branch, 8 to 11 user code, name, group and super flag,
                // 12 till, 13 default account, 14 price code, 15 sales rep, 16 debtor group, 17
                // account type, 18 warehouse, 19 user id.
                final String customercode = Utils.Number_Map_String(map, 2);
                final String name = Utils.Number_Map_String(map, 3);
                final String vatindicator = Utils.Number_Map_String(map, 4);
                final String type = Utils.Number_Map_String(map, 5);
                final String co = Utils.Number_Map_String(map, 6);
                final String branch = Utils.Number_Map_String(map, 7);
                final String usercode = Utils.Number_Map_String(map, 8);
                final String username = Utils.Number_Map_String(map, 9);
                final String usergroup = Utils.Number_Map_String(map, 10);
                final String issuper = Utils.Number_Map_String(map, 11);
                final String tillno = Utils.Number_Map_String(map, 12);
                final String defaccount = Utils.Number_Map_String(map, 13);
                final String pricecode = Utils.Number_Map_String(map, 14);
                final String defsalesrep = Utils.Number_Map_String(map, 15);
                String accounttype = Utils.Number_Map_String(map, 17);
                String debgroupcode = Utils.Number_Map_String(map, 16);
                String defwh = Utils.Number_Map_String(map, 18);
                final String userID = Utils.Number_Map_String(map, 19);
                // Key 101 equal to Y, in any case, sends the user to PasswordActivity before the
                // session is stored.
                boolean userpwd = Utils.Number_Map_String(map, 101).equalsIgnoreCase("Y");
                String LocalSuperCard = Utils.Number_Map_String(map, 198);
                String LocalSuperCardPWD = Utils.Number_Map_String(map, 199);
                switch (Status) {
                    case "0":
                        // The sign time is updated, and the profile's ServerCode, CO and BRANCH
                        // are saved as SYS/SYS parameters 2, 4 and 5. The first failed write stops
                        // here with its error, and no result is returned to the caller.
                        GENESIS.UpdateSignTime(curActivity, usercode);
                        if (!myDB.updateAppParam("SYS", "SYS", 2, mProfile.ServerCode)) {
                            dlg.ErrorDialog("Failed To Update Server Number!");
                            return;
                        }
                        if (!myDB.updateAppParam("SYS", "SYS", 4, mProfile.CO)) {
                            dlg.ErrorDialog("Failed To Update Server Company!");
                            return;
                        }
                        if (!myDB.updateAppParam("SYS", "SYS", 5, mProfile.BRANCH)) {
                            dlg.ErrorDialog("Failed To Update Server Branch!");
                            return;
                        }
                        // PasswordActivity is started with USER_TYPE DEBTOR and every OCO field.
                        // Its result returns to the launchActivity callback, which relays the
                        // fields when CHANGE_PWD is Y.
                        if (userpwd) {
                            Intent iPin = new Intent(curActivity, PasswordActivity.class);
                            iPin.putExtra("SIGN_TIME", DTO.format(new Date()));
                            iPin.putExtra("PROFILE", mProfile);
                            iPin.putExtra("USER_TYPE", "DEBTOR");
                            iPin.putExtra("IS_NEW", "Y");
                            iPin.putExtra("SUPERVISOR", LocalSuperCard);
                            iPin.putExtra("SUPERCARDNO", LocalSuperCardPWD);
                            iPin.putExtra("ACCOUNT", customercode);
                            iPin.putExtra("NAME", name);
                            iPin.putExtra("VATINDICATOR", vatindicator);
                            iPin.putExtra("TYPE", type);
                            iPin.putExtra("CO", co);
                            iPin.putExtra("BRANCH", branch);
                            iPin.putExtra("USERID", userID);
                            iPin.putExtra("USERCODE", usercode);
                            iPin.putExtra("USERNAME", username);
                            iPin.putExtra("USERGROUP", usergroup);
                            iPin.putExtra("USERSUPER", issuper);
                            iPin.putExtra("TILLNO", tillno);
                            iPin.putExtra("DEFACCOUNT", defaccount);
                            iPin.putExtra("PRICECODE", pricecode);
                            iPin.putExtra("DEFSALESREP", defsalesrep);
                            iPin.putExtra("DEBGROUPCODE", debgroupcode);
                            iPin.putExtra("ACCOUNTTYPE", accounttype);
                            iPin.putExtra("DEFWH", defwh);
                            launchActivity.launch(iPin);
                        } else {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Status", "0");
                            // The session is stored only when user code, name and group are all
                            // non-empty. Status 0 is returned to the caller and the activity
                            // finished either way.
                            if (!Objects.requireNonNull(usercode).isEmpty() && !Objects.requireNonNull(username).isEmpty()
                                    && !Objects.requireNonNull(usergroup).isEmpty()) {
                                SharedPreferences.Editor editor = getSharedPreferences(
                                        curActivity.getResources().getString(R.string.app_name),
                                        MODE_PRIVATE).edit();
                                // Preferences are written with apply, asynchronously, into the
                                // file named by the app_name string. APP_ID and APP_MODULE are
                                // written only when CURRENT_APPID is non-empty.
                                editor.putString("SIGN_TIME", DTO.format(new Date()));
                                editor.putString("ACCOUNT", customercode);
                                if (!CURRENT_APPID.isEmpty()) {
                                    editor.putString("APP_ID", CURRENT_APPID);
                                    editor.putString("APP_MODULE", CURRENT_MODULE);
                                }
                                editor.putString("SUPERVISOR", LocalSuperCard);
                                editor.putString("SUPERCARDNO", LocalSuperCardPWD);
                                editor.putString("NAME", name);
                                editor.putString("USERID", userID);
                                editor.putString("USERCODE", usercode);
                                editor.putString("USERNAME", username);
                                editor.putString("USERGROUP", usergroup);
                                editor.putString("USERSUPER", issuper);
                                editor.putString("TILLNO", tillno);
                                editor.putString("TYPE", type);
                                editor.putString("ACCOUNTTYPE", accounttype);
                                editor.putString("DEFWH", defwh);
                                editor.putString("DEFACCOUNT", defaccount);
                                editor.putString("PRICECODE", pricecode);
                                editor.putString("CO", co);
                                editor.putString("BRANCH", branch);
                                editor.putString("DEFSALESREP", defsalesrep);
                                editor.putString("DEBGROUPCODE", debgroupcode);
                                editor.putString("VATINDICATOR", vatindicator);
                                editor.apply();
                                // The auth context is switched to the signed-in user before the
                                // activity finishes.
                                GENESIS.SetAuth(curActivity, CURRENT_APPID, CURRENT_MODULE, usercode, userID);
                            }
                            curActivity.setResult(RESULT_OK, returnIntent);
                            curActivity.finish();
                        }
                        break;
                    default:
                        dlg.ErrorDialog(Message);
                        break;
                }
            }
            // The form is cleared after every handled status, including when PasswordActivity was
            // launched. Early returns above skip this.
            edUser.setText("");
            edPassword.setText("");
        } catch (Exception e) {
            // On any exception the form is cleared and the background job re-registered. The
            // status view is hidden next.
            e.fillInStackTrace();
            edUser.setText("");
            edPassword.setText("");
            RegisterOnceService();
        }
        // Runs after the try completes or after the catch. A return inside the try leaves the
        // status view as it was.
        dlg.StatusView(false,"");
    }

    /**
     * Completes a non-OCO sign-in. It records the sign time, saves the profile's ServerCode, CO
     * and BRANCH as SYS/SYS parameters 2, 4 and 5, and allows admin mode only for bad_user codes
     * or group ADM. It then opens PasswordActivity when ChangePwd is Y, or stores the session in
     * preferences and finishes with status 0. All parameters are positional strings, so their
     * order must match every call site in AuthCheck.
     */
    void LoginAct(AppProfile mProfile,
                  String UserCode,
                  String UserName,
                  String UserGroup,
                  String ChangePwd,
                  String UserID,
                  String CO,
                  String Branch,
                  String DefSalesRep,
                  String PriceCode,
                  String DefAcc,
                  String TillAttachScale,
                  String TillPortNo,
                  String TillMac,
                  String TillNo,
                  String UserSuper,
                  String SuperCardNo,
                  String Supervisor,
                  String DefWH,
                  boolean safemode) {
        GENESIS.UpdateSignTime(curActivity, UserCode);
        // The first failed parameter write returns with its error. Parameters written before it
        // stay saved, and no result is sent to the caller.
        if (!myDB.updateAppParam("SYS", "SYS", 2, mProfile.ServerCode)) {
            // Display Error Message.
            dlg.ErrorDialog("Failed To Update Server Number!");
            return;
        }
        if (!myDB.updateAppParam("SYS", "SYS", 4, mProfile.CO)) {
            // Display Error Message.
            dlg.ErrorDialog("Failed To Update Server Company!");
            return;
        }
        if (!myDB.updateAppParam("SYS", "SYS", 5, mProfile.BRANCH)) {
            // Display Error Message.
            dlg.ErrorDialog("Failed To Update Server Branch!");
            return;
        }
        // Example: code U01 in group CSH asking for admin mode is refused, and the error shows its
        // code and group. The same code in group adm passes, because the group test ignores case.
        if (safemode) {
            if ((Arrays.stream(bad_user).noneMatch(s -> s.equalsIgnoreCase(UserCode)))
                    && !UserGroup.equalsIgnoreCase("ADM")) {
                dlg.ErrorDialog("Only Administrator Can Use Admin Mode!" +
                        "<br/>Usercode: <b>" + UserCode + "</b>" +
                        "<br/>Usergroup: <b>" + UserGroup + "</b>");
                return;
            }
        }
        // A forced password change hands every field to PasswordActivity, including
        // NO_CASHUP_SESSION Y in admin mode. The activity's result comes back through
        // launchActivity.
        if (ChangePwd.equalsIgnoreCase("Y")) {
            final Intent iPin = new Intent(curActivity, PasswordActivity.class);
            iPin.putExtra("PROFILE", mProfile);
            iPin.putExtra("SIGN_TIME", DTO.format(new Date()));
            iPin.putExtra("USER_TYPE", "USER");
            iPin.putExtra("IS_NEW", "Y");
            iPin.putExtra("NO_CASHUP_SESSION", ((safemode) ? "Y" : "N"));
            iPin.putExtra("SUPERVISOR", Supervisor);
            iPin.putExtra("SUPERCARDNO", SuperCardNo);
            iPin.putExtra("USERID", UserID);
            iPin.putExtra("USERCODE", UserCode);
            iPin.putExtra("USERNAME", UserName);
            iPin.putExtra("USERGROUP", UserGroup);
            iPin.putExtra("USERSUPER", UserSuper);
            iPin.putExtra("TILLNO", TillNo);
            iPin.putExtra("TILLMAC", TillMac);
            iPin.putExtra("TILLPORTNO", TillPortNo);
            iPin.putExtra("TILLATTACHSCALE", TillAttachScale);
            iPin.putExtra("DEFACCOUNT", DefAcc);
            iPin.putExtra("PRICECODE", PriceCode);
            iPin.putExtra("CO", CO);
            iPin.putExtra("BRANCH", Branch);
            iPin.putExtra("DEFSALESREP", DefSalesRep);
            iPin.putExtra("DEFWH", DefWH);
            launchActivity.launch(iPin);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Status", "0");
            // Session values are stored only when code, name and group are all non-empty. Status 0
            // is returned and the activity finished either way.
            if (!Objects.requireNonNull(UserCode).isEmpty() && !Objects.requireNonNull(UserName).isEmpty()
                    && !Objects.requireNonNull(UserGroup).isEmpty()) {
                SharedPreferences.Editor editor = getSharedPreferences(
                        curActivity.getResources().getString(R.string.app_name),
                        MODE_PRIVATE).edit();
                // NO_CASHUP_SESSION is Y exactly when the sign-in used admin mode, so the stored
                // session records that choice.
                editor.putString("NO_CASHUP_SESSION", ((safemode) ? "Y" : "N"));
                editor.putString("USERCODE", UserCode);
                if (!CURRENT_APPID.isEmpty()) {
                    editor.putString("APP_ID", CURRENT_APPID);
                    editor.putString("APP_MODULE", CURRENT_MODULE);
                }
                editor.putString("SIGN_TIME", DTO.format(new Date()));
                editor.putString("SUPERVISOR", Supervisor);
                editor.putString("SUPERCARDNO", SuperCardNo);
                editor.putString("USERID", UserID);
                editor.putString("USERNAME", UserName);
                editor.putString("USERGROUP", UserGroup);
                editor.putString("USERSUPER", UserSuper);
                editor.putString("TILLNO", TillNo);
                editor.putString("TILLMAC", TillMac);
                editor.putString("TILLPORTNO", TillPortNo);
                editor.putString("TILLATTACHSCALE", TillAttachScale);
                editor.putString("DEFACCOUNT", DefAcc);
                editor.putString("PRICECODE", PriceCode);
                editor.putString("CO", CO);
                editor.putString("BRANCH", Branch);
                editor.putString("DEFSALESREP", DefSalesRep);
                editor.apply();
                // The auth context switches to the signed-in user's code and id before the
                // activity finishes.
                GENESIS.SetAuth(curActivity, CURRENT_APPID, CURRENT_MODULE, UserCode, UserID);
            }
            curActivity.setResult(RESULT_OK, returnIntent);
            curActivity.finish();
        }
    }

    /**
     * Shows delivery choices for a till's cash-up report: slip, PDF, mail, chat and Excel. Results
     * go back through listener. Mail is offered only when key 58 of CO_Param is non-empty, and
     * chat only when key 197 of SYS_Param is Y. The close icon reports status X with Cancelled,
     * and an exception while building the dialog goes to onActionError.
     */
    protected void Print_TILL_Options(POSTillMaster master, ActionListenerCallback listener) {
        try {
            GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_view.setContentView(R.layout.dlg_profile_tasks);
            TextView title_view = dialog_view.findViewById(R.id.title);
            ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                /* Result passed back to the caller */
                final SparseArray<String> map = new SparseArray<>();
                map.put(0, "X");
                map.put(1, "Cancelled");
                listener.onActionComplete(map);
                dialog_view.dismiss();
            });
            final Button btnOptionT = dialog_view.findViewById(R.id.btn1);
            final Button btnOptionE = dialog_view.findViewById(R.id.btn2);
            final Button btnOptionS = dialog_view.findViewById(R.id.btn3);
            final Button btnOptionW = dialog_view.findViewById(R.id.btn4);
            final Button btnOptionExcel = dialog_view.findViewById(R.id.btn5);
            btnOptionT.setVisibility(View.VISIBLE);
            btnOptionE.setVisibility(View.VISIBLE);
            btnOptionS.setVisibility(((Utils.Number_Map_String(CO_Param, 58).isEmpty()) ? View.GONE : View.VISIBLE));
            btnOptionW.setVisibility(((Utils.Number_Map_String(SYS_Param, 197).equalsIgnoreCase("Y")) ? View.VISIBLE : View.GONE));
            btnOptionExcel.setVisibility(View.VISIBLE);
            btnOptionT.setText(Utils.fromHtml("Slip"));
            btnOptionE.setText(Utils.fromHtml("PDF"));
            btnOptionS.setText(Utils.fromHtml("eMail"));
            btnOptionW.setText(Utils.fromHtml("Whatsapp"));
            btnOptionExcel.setText(Utils.fromHtml("Excel"));
            btnOptionT.setCompoundDrawablesWithIntrinsicBounds(
                    null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btnOptionE.setCompoundDrawablesWithIntrinsicBounds(
                    null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btnOptionS.setCompoundDrawablesWithIntrinsicBounds(
                    null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btnOptionW.setCompoundDrawablesWithIntrinsicBounds(
                    null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            btnOptionExcel.setCompoundDrawablesWithIntrinsicBounds(
                    null, Utils.getDrawable(curActivity, R.drawable.excel_50), null, null);

            // The slip is printed in the background and reports its own result to listener. The
            // options dialog is dismissed right after printing starts.
            btnOptionT.setOnClickListener(view -> {
                PrintingTIllReport(master, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listener.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        listener.onActionError(e);
                    }
                });
                dialog_view.dismiss();
            });
            // PDF generation runs on an io thread from the till's branch, cashback total and
            // payouts, then opens the file with Utils.OpenPDF. A null file means generation failed
            // inside the callable, and nothing opens. The options dialog stays shown.
            btnOptionE.setOnClickListener(v -> {
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch myBranch = myDB.getSysBranch(master.CO, master.Branch);
                        double taxExemptedAmount = 0.0d;
                        taxExemptedAmount = DOCDB.Total_DOCHeaders_Till_Cashback(master.CO, master.Branch, master.TILLNO, master.CASHUPNO, new String[]{}, new String[]{});
                        List<POSPayout> listItems = DOCDB.searchPOSPayouts(master.CO, master.Branch, master.TILLNO, master.CASHUPNO, new HashMap<>(), "", 0, 0);
                        return ReportUtils.GenerateTill_Report(curActivity, myDB, "", myBranch, master, listItems, taxExemptedAmount);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(File pdfFile) {
                                curActivity.dlg.StatusView(false,"");
                                if (pdfFile != null) {
                                    try {
                                        Utils.OpenPDF(curActivity, pdfFile);
                                    } catch (Exception e) {
                                        dlg.ErrorDialog(e.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dlg.ErrorDialog("Failed to generate file");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });
            // Mail and chat both close the options dialog first, then forward their sub-dialog's
            // result or error to listener unchanged.
            btnOptionS.setOnClickListener(v -> {
                dialog_view.dismiss();
                Email_Document_Till(master, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listener.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        listener.onActionError(e);
                    }
                });
            });
            btnOptionW.setOnClickListener(v -> {
                dialog_view.dismiss();
                WhatsApp_Document_Till(master, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listener.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        listener.onActionError(e);
                    }
                });
            });
            // Excel reports status 0 Done when Utils.OpenFile returns an empty message, and X with
            // that message otherwise. When generation returned null, it reports X with Failed to
            // generate file.
            btnOptionExcel.setOnClickListener(v -> {
                dialog_view.dismiss();
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        return ReportUtils.GenerateTill_Report_Excel(curActivity, myDB, DOCDB, STKDB, "", master);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(File excelFile) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    if (excelFile != null) {
                                        String failedMsg = Utils.OpenFile(curActivity, excelFile);
                                        SparseArray<String> map = new SparseArray<>();
                                        if (!failedMsg.isEmpty()) {
                                            map.put(0, "X");
                                            map.put(1, failedMsg);
                                        } else {
                                            map.put(0, "0");
                                            map.put(1, "Done");
                                        }
                                        listener.onActionComplete(map);
                                    } else {
                                        SparseArray<String> map = new SparseArray<>();
                                        map.put(0, "X");
                                        map.put(1, "Failed to generate file..");
                                        listener.onActionComplete(map);
                                    }
                                    dialog_view.dismiss();
                                } catch (Exception e) {
                                    listener.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });

            title_view.setText(Utils.fromHtml("Print <b>#" + master.NAME + "</b>"));
            dialog_view.show();
        } catch (Exception e) {
            listener.onActionError(e);
        }
    }

    /**
     * Prepares a cash-up report mail for later sending. The form shows a summary, with To
     * prefilled from the branch's BREmail and a subject and body filled in. On send, a PDF and an
     * Excel report are generated on an io thread, their paths stored in a MailTrigger, the trigger
     * saved, and the mail background job registered. The result map goes to listener.
     */
    private void Email_Document_Till(POSTillMaster myTillDoc, ActionListenerCallback listener) {
        try {
            SysBranch myBranch = myDB.getSysBranch(myTillDoc.CO, myTillDoc.Branch);
            GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_view.setContentView(R.layout.dialog_send_message);
            TextView title_view = dialog_view.findViewById(R.id.title);
            TextView message_view = dialog_view.findViewById(R.id.message);
            ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                /* Result passed back to the caller */
                final SparseArray<String> map = new SparseArray<>();
                map.put(0, "X");
                map.put(1, "Cancelled");
                listener.onActionComplete(map);
                dialog_view.dismiss();
            });

            final NoImeEditText txtTo = dialog_view.findViewById(R.id.txtTo);
            // Each text field is edited through Utils.OpenFullKeyboard with false as its third
            // argument. Keyboard errors are ignored, and a non-zero status shows key 1 as an
            // error.
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String RecType = Utils.Number_Map_String(response, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtTo.setText(RecType);
                            } else {
                                // Display Error Message.
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            final NoImeEditText txtSubject = dialog_view.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dialog_view.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String RecType = Utils.Number_Map_String(response, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtSubject.setText(RecType);
                            } else {
                                // Display Error Message.
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage = dialog_view.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String RecType = Utils.Number_Map_String(response, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtMessage.setText(RecType);
                            } else {
                                // Display Error Message.
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            Button button_view = dialog_view.findViewById(R.id.button);
            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder myInfo = new StringBuilder();
            myInfo.append("<b>").append(myTillDoc.NAME).append("</b>").append("<br>Till Number: <b>").append(myTillDoc.TILLNO).append("</b><br>");
            // Summary lines appear only for positive amounts; a cash-up number of 0 omits its line
            // as well.
            if (myTillDoc.CASHUPNO > 0) {
                myInfo.append("Cashup Number: <b>").append(myTillDoc.CASHUPNO).append("</b>");
            }
            if (myTillDoc.CASH > 0) {
                myInfo.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(myTillDoc.CASH)).append("</b>");
            }
            if (myTillDoc.CREDITCARDS > 0) {
                myInfo.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(myTillDoc.CREDITCARDS)).append("</b>");
            }
            if (myTillDoc.VOUCHERS > 0) {
                myInfo.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(myTillDoc.VOUCHERS)).append("</b>");
            }
            if (myTillDoc.CHEQUES > 0) {
                myInfo.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(myTillDoc.CHEQUES)).append("</b>");
            }
            if (myTillDoc.TRANSFERS > 0) {
                myInfo.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(myTillDoc.TRANSFERS)).append("</b>");
            }
            // Tendered Other sums the four tender amounts: 10.0, 0, 5.5 and 0 give 15.5, which is
            // formatted by format2Decimal. A total of 0 or less is left out.
            double tAmount = myTillDoc.TENDERAMOUNT1 + myTillDoc.TENDERAMOUNT2 + myTillDoc.TENDERAMOUNT3 + myTillDoc.TENDERAMOUNT4;
            if (tAmount > 0) {
                myInfo.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(tAmount)).append("</b>");
            }
            message_view.setText(Utils.fromHtml(myInfo.toString()));
            message_view.setVisibility(View.VISIBLE);
            txtTo.setText(myBranch.BREmail);
            // A cash-up number of 12 on till 3 gives the subject Cashup Report #12[3].
            txtSubject.setText("Cashup Report #" + myTillDoc.CASHUPNO + "[" + myTillDoc.TILLNO + "]");
            txtMessage.setText("Please find attached document.");
            button_view.setOnClickListener(view -> {
                String myTo = Objects.requireNonNull(txtTo.getText()).toString();
                String myBody = Objects.requireNonNull(txtMessage.getText()).toString();
                String myHeader = Objects.requireNonNull(txtSubject.getText()).toString();
                // Recipient, subject and body are checked in that order. The first empty one gets
                // an error and nothing is sent.
                if (myTo.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (myHeader.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (myBody.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }
                curActivity.dlg.StatusView(true,"Generating file(s)...");
                Observable.fromCallable(() -> {
                    /* Result passed back to the caller */
                    final SparseArray<String> map = new SparseArray<>();
                    try {
                        // The trigger describes a CASHUP_REPORT task with status 0, zero tries and
                        // CURRENT_USERCODE as requester. The cash-up number goes in as DOCNO and
                        // the till number as ACCOUNT.
                        MailTrigger file = new MailTrigger();
                        file.CO = myTillDoc.CO;
                        file.BRANCH = myTillDoc.Branch;
                        file.TASK_ACTION = "";
                        file.TRIES = 0;
                        file.TASK = "CASHUP_REPORT";
                        file.MAIL_TO = myTo;
                        file.MAIL_BODY = myBody;
                        file.MAIL_SUBJECT = myHeader;
                        file.DOCNO = String.valueOf(myTillDoc.CASHUPNO);
                        file.REQ_DATE = dateFormat.format(new Date());
                        file.REQ_TIME = timeFormat.format(new Date());
                        file.REQ_USER = CURRENT_USERCODE;
                        file.STATUS = "0";
                        file.STOCKCODE = "";
                        file.LINKCODE = "";
                        file.ACCOUNT = myTillDoc.TILLNO;
                        SysBranch myBranchItem = myDB.getSysBranch(myTillDoc.CO, myTillDoc.Branch);
                        List<POSPayout> listItems = DOCDB.searchPOSPayouts(myTillDoc.CO, myTillDoc.Branch, myTillDoc.TILLNO, myTillDoc.CASHUPNO, new HashMap<>(), "", 0, 0);
                        String pdfName = "CASHUP_" + myTillDoc.CASHUPNO + ".pdf";
                        // Any older file named CASHUP_ plus the cash-up number with a .pdf
                        // extension is deleted first, so the attachment is regenerated. A failed
                        // delete is ignored.
                        final File pdfFile = new File(PDF_DIR, pdfName);
                        try {
                            if (pdfFile.exists()) {
                                pdfFile.delete();
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        double taxExemptedAmount = 0.0d;
                        taxExemptedAmount = DOCDB.Total_DOCHeaders_Till_Cashback(myTillDoc.CO, myTillDoc.Branch, myTillDoc.TILLNO, myTillDoc.CASHUPNO, new String[]{}, new String[]{});
                        File myFile = ReportUtils.GenerateTill_Report(curActivity, myDB, pdfFile.getPath(), myBranchItem, myTillDoc, listItems, taxExemptedAmount);
                        // PARAM_1 holds the PDF path and PARAM_2 the Excel path. Either stays
                        // unset when its generator returns null, and the trigger is still saved.
                        if (myFile != null) {
                            file.PARAM_1 = myFile.getAbsolutePath();
                        }
                        String xlsName = "CASHUP_" + myTillDoc.CASHUPNO + "_SHEETS.xlsx";
                        final File xlsFile = new File(EXCEL_DIR, xlsName);
                        try {
                            if (xlsFile.exists()) {
                                xlsFile.delete();
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        myFile = ReportUtils.GenerateTill_Report_Excel(curActivity, myDB, DOCDB, STKDB, xlsFile.getPath(), myTillDoc);
                        if (myFile != null) {
                            file.PARAM_2 = myFile.getAbsolutePath();
                        }
                        // The map reports whether updateMailTrigger saved the record. An exception
                        // anywhere above reports X with its message.
                        if (myDB.updateMailTrigger(file)) {
                            map.put(0, "0");
                            map.put(1, "Mail Trigger Saved");
                        } else {
                            map.put(0, "X");
                            map.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        map.put(0, "X");
                        map.put(1, ex.getMessage());
                    }
                    return map;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> map) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    // The mail job, named MAIL_SERVER_GENESIS-SYSTEMS- plus
                                    // CURRENT_APPID, is registered whatever the save status, then
                                    // the map is handed to listener.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + CURRENT_APPID);
                                    listener.onActionComplete(map);
                                } catch (Exception e) {
                                    listener.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // The form is dismissed right after subscribing, before the background work
                // finishes. The status view stays up until the result arrives.
                dialog_view.dismiss();
            });
            title_view.setText(Utils.fromHtml("eMail <b>#" + myTillDoc.CASHUPNO + "</b>"));
            dialog_view.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            listener.onActionError(e);
        }
    }

    /**
     * Sends the cash-up PDF through GenChatUtil's prepaid account. The form is prefilled with the
     * branch's BRTel and a default body. On send, the balance is checked, the PDF regenerated and
     * SendPrepaidPDF called on an io thread. Its map goes to listener.
     */
    private void WhatsApp_Document_Till(POSTillMaster myTillDoc, ActionListenerCallback listener) {
        try {
            SysBranch myBranch = myDB.getSysBranch(myTillDoc.CO, myTillDoc.Branch);
            GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_view.setContentView(R.layout.dialog_send_message);
            TextView title_view = dialog_view.findViewById(R.id.title);
            TextView message_view = dialog_view.findViewById(R.id.message);
            ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                /* Result passed back to the caller */
                final SparseArray<String> map = new SparseArray<>();
                map.put(0, "X");
                map.put(1, "Cancelled");
                listener.onActionComplete(map);
                dialog_view.dismiss();
            });

            final NoImeEditText txtTo = dialog_view.findViewById(R.id.txtTo);
            // These keyboards are opened with true as the third argument, unlike the mail form's
            // false.
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String RecType = Utils.Number_Map_String(response, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtTo.setText(RecType);
                            } else {
                                // Display Error Message.
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage = dialog_view.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String RecType = Utils.Number_Map_String(response, 2);
                            if (Status.equalsIgnoreCase("0")) {
                                txtMessage.setText(RecType);
                            } else {
                                // Display Error Message.
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            Button button_view = dialog_view.findViewById(R.id.button);
            StringBuilder myInfo = new StringBuilder();
            myInfo.append("<b>").append(myTillDoc.NAME).append("</b>").append("<br>Till Number: <b>").append(myTillDoc.TILLNO).append("</b><br>");
            if (myTillDoc.CASHUPNO > 0) {
                myInfo.append("Cashup Number: <b>").append(myTillDoc.CASHUPNO).append("</b>");
            }
            if (myTillDoc.CASH > 0) {
                myInfo.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(myTillDoc.CASH)).append("</b>");
            }
            if (myTillDoc.CREDITCARDS > 0) {
                myInfo.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(myTillDoc.CREDITCARDS)).append("</b>");
            }
            if (myTillDoc.VOUCHERS > 0) {
                myInfo.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(myTillDoc.VOUCHERS)).append("</b>");
            }
            if (myTillDoc.CHEQUES > 0) {
                myInfo.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(myTillDoc.CHEQUES)).append("</b>");
            }
            if (myTillDoc.TRANSFERS > 0) {
                myInfo.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(myTillDoc.TRANSFERS)).append("</b>");
            }
            double tAmount = myTillDoc.TENDERAMOUNT1 + myTillDoc.TENDERAMOUNT2 + myTillDoc.TENDERAMOUNT3 + myTillDoc.TENDERAMOUNT4;
            if (tAmount > 0) {
                myInfo.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(tAmount)).append("</b>");
            }
            message_view.setText(Utils.fromHtml(myInfo.toString()));
            message_view.setVisibility(View.VISIBLE);
            txtTo.setText(myBranch.BRTel);
            txtMessage.setText("Please find attached document.");
            button_view.setOnClickListener(view -> {
                String myTo = Objects.requireNonNull(txtTo.getText()).toString();
                String myBody = Objects.requireNonNull(txtMessage.getText()).toString();
                curActivity.dlg.StatusView(true,"Sending...");
                Observable.fromCallable(() -> {
                    /* Result passed back to the caller */
                    SparseArray<String> map = new SparseArray<>();
                    try {
                        if (CurrentProfile != null) {
                            genChatPrepaid chatPrepaid = GenChatUtil.getAccount();
                            if ((chatPrepaid != null) && !chatPrepaid.ACCOUNT.isEmpty()) {
                                // The balance must cover at least two chat rates. With BALANCE
                                // 1.00 and CHAT_RATE 0.40, 0.60 is not below 0.40, so sending goes
                                // ahead. BALANCE 0.70 leaves 0.30, which is below 0.40, so sending
                                // is refused with E-0006.
                                if ((chatPrepaid.BALANCE - chatPrepaid.CHAT_RATE) < chatPrepaid.CHAT_RATE) {
                                    map.put(0, "E-0006");
                                    map.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                    return map;
                                }
                                // The chat header is Cashup Report # plus the cash-up number,
                                // without the till number the mail subject adds.
                                String Header = "Cashup Report #" + myTillDoc.CASHUPNO;
                                List<POSPayout> listItems = DOCDB.searchPOSPayouts(myTillDoc.CO, myTillDoc.Branch, myTillDoc.TILLNO, myTillDoc.CASHUPNO, new HashMap<>(), "", 0, 0);
                                String pdfName = "CASHUP_" + myTillDoc.CASHUPNO + ".pdf";
                                final File pdfFile = new File(PDF_DIR, pdfName);
                                try {
                                    if (pdfFile.exists()) {
                                        pdfFile.delete();
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                double taxExemptedAmount = 0.0d;
                                taxExemptedAmount = DOCDB.Total_DOCHeaders_Till_Cashback(myTillDoc.CO, myTillDoc.Branch, myTillDoc.TILLNO, myTillDoc.CASHUPNO, new String[]{}, new String[]{});
                                File myFile = ReportUtils.GenerateTill_Report(curActivity, myDB, pdfFile.getPath(), myBranch, myTillDoc, listItems, taxExemptedAmount);
                                // The map returned by SendPrepaidPDF replaces the local one, so
                                // its status and message are what listener receives.
                                map = GenChatUtil.SendPrepaidPDF(myTo, Header, myBody, myFile);
                            } else {
                                map.put(0, "E-0006");
                                // The missing-account message names CurrentProfile's S2SCODE, the
                                // value shown as the shop code on the displays.
                                map.put(1, "Sorry, genChat Account[" + CurrentProfile.S2SCODE + "]  not found!");
                            }
                        } else {
                            map.put(0, "E-0006");
                            map.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        map.put(0, "E-0006");
                        map.put(1, ex.getMessage());
                        map.put(2, "");
                    }
                    return map;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> map) {
                                try {
                                    curActivity.dlg.StatusView(false,"");
                                    listener.onActionComplete(map);
                                } catch (Exception e) {
                                    listener.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // The form closes as soon as sending starts. The status view is hidden when the
                // result arrives.
                dialog_view.dismiss();
            });
            title_view.setText(Utils.fromHtml("WhatsApp <b>#" + myTillDoc.CASHUPNO + "</b>"));
            dialog_view.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            listener.onActionError(e);
        }
    }

    /**
     * Builds a till report slip on an io thread and prints it on the UI thread. With setting 956 Y
     * a small logo is fetched first, and a failed fetch leaves it null. Branch, cashback total,
     * payouts and pickups are collected and passed to myPrinter.MyTillReport.
     */
    private void PrintingTIllReport(POSTillMaster myDOC, ActionListenerCallback listener) {
        curActivity.dlg.StatusView(true,"Printing Till Report...");
        Observable.fromCallable(() -> {
            StringBuilder slip = new StringBuilder();
            if (myDOC != null) {
                Bitmap bitmap = null;
                try {
                    if (Utils.Number_Map_String(SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                        // The logo endpoint is built from connection.ServerURL and CURRENT_APPID,
                        // with a height parameter and the profile's ServerCode, CO and BRANCH as
                        // query values.
                        String endpoint = connection.ServerURL + "V2/LOCAL-IMAGE/" + CURRENT_APPID + "/IMAGESMALL?h=100";
                        endpoint += "&client=" + CurrentProfile.ServerCode + "&co=" + CurrentProfile.CO + "&branch=" + CurrentProfile.BRANCH;
                        bitmap = Utils.getBitmapFromURL(endpoint);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                try {
                    // Any failure while gathering data leaves slip as the empty builder. The UI
                    // side then reports it as nothing to print.
                    SysBranch myBranch = myDB.getSysBranch(myDOC.CO, myDOC.Branch);
                    double taxExemptedAmount = 0.0d;
                    taxExemptedAmount = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new String[]{}, new String[]{});
                    List<POSPayout> listItems = DOCDB.searchPOSPayouts(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new HashMap<>(), "", 0, 0);
                    List<POSTillPickup> pickup = myDB.getPOSTillPickups(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO);
                    slip = myPrinter.MyTillReport(myDB, bitmap, myDOC, myBranch, listItems, pickup, taxExemptedAmount);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            return slip;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                .subscribe(new Observer<StringBuilder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(StringBuilder slip) {
                        curActivity.dlg.StatusView(false,"");
                        try {
                            // An empty slip still reports status 0, so callers such as the till
                            // auto-close continue as if printing succeeded.
                            if ((slip == null) || slip.toString().isEmpty()) {
                                SparseArray<String> map = new SparseArray<>();
                                map.put(0, "0");
                                map.put(1, "Nothing to print");
                                listener.onActionComplete(map);
                                return;
                            }
                            // The slip is printed on PRINTER_DEVICE, with the till number as the
                            // third argument. The returned map, with key 0 as its status, is what
                            // listener finally receives.
                            SparseArray<String> map = myPrinter.Print(curActivity, PRINTER_DEVICE, myDOC.TILLNO, slip);
                            if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                // After a successful print with ASK_TO_CUT_SLIP set, listener is
                                // called only when the cut prompt is dismissed, by OK or the close
                                // icon. The till auto-close waiting on listener therefore resumes
                                // only then.
                                if (ASK_TO_CUT_SLIP) {
                                    dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog_view.setContentView(R.layout.dialog_icon_button1);
                                    TextView message_view = dialog_view.findViewById(R.id.message);
                                    TextView title_view = dialog_view.findViewById(R.id.title);
                                    ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                                    Button btnYes = dialog_view.findViewById(R.id.btnYes);
                                    btnYes.setText("[OK]");
                                    btnClose.setOnClickListener(view -> dialog_view.dismiss());
                                    btnYes.setOnClickListener(view -> dialog_view.dismiss());
                                    title_view.setText(Utils.fromHtml("Receipt!!"));
                                    message_view.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                                    /* Pass the print result back once the prompt is closed */
                                    dialog_view.setOnDismissListener(dialogInterface -> listener.onActionComplete(map));
                                    dialog_view.show();
                                } else {
                                    listener.onActionComplete(map);
                                }
                            } else {
                                // A failed print's map still goes to listener, and the auto-close
                                // handler in AuthCheck runs whatever status it carries.
                                listener.onActionComplete(map);
                            }
                        } catch (Exception e) {
                            listener.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * After confirmation, removes this device's local setup on an io thread. It clears the app
     * parameters for CurrentProfile's CO, the users, logs, notifications and triggers, blanks the
     * till registration, records a TILLREG trigger, re-registers the background job and deletes
     * every profile. CurrentProfile is then set to null. Status 0 returns XX to the caller and
     * finishes; any other status shows the message and clears the form.
     */
    void UnlinkDevice() {
        GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_view.setContentView(R.layout.dialog_query);
        TextView title_view = dialog_view.findViewById(R.id.title);
        TextView message_view = dialog_view.findViewById(R.id.message);
        ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
        Button btnOk = dialog_view.findViewById(R.id.btnYes);
        Button btnCancel = dialog_view.findViewById(R.id.btnNo);
        btnClose.setOnClickListener(view -> dialog_view.dismiss());
        btnCancel.setOnClickListener(view -> dialog_view.dismiss());
        btnOk.setOnClickListener(view -> {
            try {
                dialog_view.dismiss();
                dlg.StatusView(true,"Unlinking...");
                Observable.fromCallable(() -> {
                    /* Result passed back to the caller */
                    final SparseArray<String> map = new SparseArray<>();
                    try {
                        if (CurrentProfile != null) {
                            //here delete the app data
                            //lets clear the configuration(app_param) of the
                            //selected profile
                            myDB.clearAppParams(CurrentProfile.CO);
                            myDB.clearSysUser();
                            myDB.clearAppLogs();
                            myDB.clearAppNotifications();
                            myDB.clearAppTriggers();
                            // A registration with an empty TillNo is replaced by a new object.
                            // Either way the saved record keeps CO, Branch and DEVICE_ID, and its
                            // till fields are blank.
                            if ((TILL_PROFILE == null) || TILL_PROFILE.TillNo.isEmpty()) {
                                TILL_PROFILE = new SysTillReg();
                            }
                            TILL_PROFILE.CO = CurrentProfile.CO;
                            TILL_PROFILE.Branch = CurrentProfile.BRANCH;
                            TILL_PROFILE.TillNo = "";
                            TILL_PROFILE.AttachScale = "";
                            TILL_PROFILE.PortNo = "";
                            TILL_PROFILE.TillMacID = DEVICE_ID;
                            myDB.updateSysTillReg(TILL_PROFILE);
                            // This trigger is created after clearAppTriggers, so it survives the
                            // clearing.
                            myDB.createAppTrigger(CurrentProfile.CO, CurrentProfile.BRANCH, "TILLREG", "UPDATE"
                                    , "", "", "", "", "", DEVICE_ID, "");
                            // Re-registration starts its own thread before the profiles are
                            // deleted.
                            RegisterOnceService();
                            // Remove the stored profiles
                            myDB.clearAppProfiles();
                        }
                        // CurrentProfile is nulled even when it was already null, and the status
                        // is still 0, so unlinking with no profile also finishes with XX.
                        CurrentProfile = null;
                        map.put(0, "0");
                        map.put(1, "Done");
                    } catch (Exception ex) {
                        map.put(0, "X-NULL");
                        map.put(1, ex.getMessage());
                    }
                    return map;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> map) {
                                try {
                                    String Status = Utils.Number_Map_String(map, 0);
                                    String Message = Utils.Number_Map_String(map, 1);
                                    if (!Status.isEmpty()) {
                                        if (Status.equalsIgnoreCase("0")) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("Status", "XX");
                                            curActivity.setResult(RESULT_OK, returnIntent);
                                            curActivity.finish();
                                        } else {
                                            dlg.ErrorDialog(Message);
                                        }
                                    } else {
                                        dlg.ErrorDialog(Message);
                                    }
                                    edUser.setText("");
                                    edPassword.setText("");
                                    dlg.StatusView(false,"");
                                } catch (Exception ex) {
                                    dlg.StatusView(false,"");
                                    edUser.setText("");
                                    edPassword.setText("");
                                    // Display Error Message.
                                    dlg.ErrorDialog(ex.getMessage());
                                    dlg.StatusView(false,"");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dlg.StatusView(false,"");
                                edUser.setText("");
                                edPassword.setText("");
                                // Display Error Message.
                                dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } catch (Exception e) {
                Toast.makeText(curActivity, "[ERROR] " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        btnCancel.setText(R.string.no);
        btnOk.setText(R.string.yes);
        title_view.setText(Utils.fromHtml("Unlink Device"));
        message_view.setText(Utils.fromHtml("Are you sure you want to unlink <b>Device</b>?"));
        dialog_view.show();
    }

    /**
     * Starts a password reset by one-time password. A dialog takes the user name; on OK an io task
     * needs CurrentProfile, a network connection and a local user, then requests an OTP. With
     * setting 72 equal to GENESIS, the server request is tried first and SMS is the fallback;
     * otherwise SMS goes first. Key 999 names the method whose map is kept, and ResetPassword
     * receives that name.
     */
    void ForgotPassword() {
        final GenesisDialog dialog_sub = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_sub.setContentView(R.layout.dialog_input);
        final TextView title_view = dialog_sub.findViewById(R.id.title);
        final TextView message_view = dialog_sub.findViewById(R.id.message);
        final ImageButton btnClose = dialog_sub.findViewById(R.id.btnClose);
        final Button buttonOkSub = dialog_sub.findViewById(R.id.button);
        final TextInputEditText txtInputSub = dialog_sub.findViewById(R.id.txtInput);
        final TextInputLayout vwInputSub = dialog_sub.findViewById(R.id.vwInput);
        btnClose.setOnClickListener(view -> dialog_sub.dismiss());
        message_view.setVisibility(View.VISIBLE);
        message_view.setText(Utils.fromHtml(getString(R.string.forgot_password_message)));
        txtInputSub.setText("");
        vwInputSub.setHint("Username");

        txtInputSub.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtInputSub, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String RecType = Utils.Number_Map_String(response, 2);
                        if (Status.equalsIgnoreCase("0")) {
                            txtInputSub.setText(RecType);
                            buttonOkSub.performClick();
                        } else {
                            // Display Error Message.
                            dlg.ErrorDialog(Message);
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
        buttonOkSub.setOnClickListener(view -> {
            try {
                final String myUser = txtInputSub.getText().toString();
                if (myUser.isEmpty()) {
                    txtInputSub.setError("Username Missing...");
                    return;
                }
                dlg.StatusView(true,"Generating OTP...");
                Observable.fromCallable(() -> {
                    /* Result passed back to the caller */
                    SparseArray<String> map = new SparseArray<>();
                    try {
                        if (CurrentProfile != null) {
                            if (!Utils.isNetworkConnected(curActivity)) {
                                map.put(0, "E-0006");
                                map.put(1, "Sorry, No Network Connection Found!");
                                return map;
                            }
                            SysUser user = myDB.getSysUser(CurrentProfile.CO, CurrentProfile.BRANCH, myUser);
                            if (user != null) {
                                if (Utils.Number_Map_String(SYSTEM_SETTINGS, 72).equalsIgnoreCase("GENESIS")) {
                                    map = connection.GenerateUser_OTP(
                                            CurrentProfile,
                                            "USER",
                                            user.USERCODE,
                                            "",
                                            "*", "");
                                    // When the first method's status is not 0, the fallback's map
                                    // replaces it and is tagged in turn. The tag therefore always
                                    // names the method whose status and message are shown.
                                    map.append(999, "GENESIS");
                                    if (!Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                        map = connection.GenerateUserOTP(myDB, user);
                                        map.append(999, "SMS");
                                    }
                                } else {
                                    map = connection.GenerateUserOTP(myDB, user);
                                    map.append(999, "SMS");
                                    if (!Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                        map = connection.GenerateUser_OTP(
                                                CurrentProfile,
                                                "USER",
                                                user.USERCODE,
                                                "",
                                                "*", "");
                                        map.append(999, "GENESIS");
                                    }
                                }
                            } else {
                                map.put(0, "X");
                                map.put(1, "Unknown User Profile");
                            }
                        } else {
                            map.put(0, "X");
                            map.put(1, "Unknown Device Profile");
                        }
                    } catch (Exception ex) {
                        map.put(0, "X-NULL");
                        map.put(1, ex.getMessage());
                    }
                    return map;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> map) {
                                try {
                                    String Status = Utils.Number_Map_String(map, 0);
                                    String Message = Utils.Number_Map_String(map, 1);
                                    String method = Utils.Number_Map_String(map, 999);
                                    String mesWithMethod = Message + "<br/><br/>Method USED: <b>" + method + "</b>";
                                    // Each message is shown with the method appended. Status 0
                                    // closes the dialog and opens ResetPassword.
                                    if (Status.isEmpty()) {
                                        // Display Error Message.
                                        dlg.ErrorDialog(mesWithMethod);
                                    } else if (Status.equalsIgnoreCase("0")) {
                                        dialog_sub.dismiss();
                                        ResetPassword(myUser, method);
                                    } else if (Status.equalsIgnoreCase("101")) {
                                        // Status 101 shows an error first. Closing that error
                                        // continues to ResetPassword only when the method was SMS;
                                        // for the server method the user stays in the name dialog.
                                        dlg.ErrorDialog(mesWithMethod, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable e) {
                                                if (method.equalsIgnoreCase("SMS")) {
                                                    dialog_sub.dismiss();
                                                    ResetPassword(myUser, method);
                                                }
                                            }

                                            @Override
                                            public void onClose() {
                                                if (method.equalsIgnoreCase("SMS")) {
                                                    dialog_sub.dismiss();
                                                    ResetPassword(myUser, method);
                                                }
                                            }
                                        });
                                    } else {
                                        // Display Error Message.
                                        dlg.ErrorDialog(mesWithMethod);
                                    }
                                    dlg.StatusView(false,"");
                                } catch (Exception ex) {
                                    dlg.StatusView(false,"");
                                    // An exception while handling the result clears the sign-in
                                    // form fields, not this dialog, and shows the message.
                                    edUser.setText("");
                                    edPassword.setText("");
                                    // Display Error Message.
                                    dlg.ErrorDialog(ex.getMessage());
                                    dlg.StatusView(false,"");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dlg.StatusView(false,"");
                                dialog_sub.dismiss();
                                // Display Error Message.
                                dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });
        title_view.setText(Utils.fromHtml(getString(R.string.forgot_password)));
        dialog_sub.show();
        // The simulated tap opens the keyboard at once, and a completed entry presses OK.
        txtInputSub.performClick();
    }

    /**
     * Completes the reset started in ForgotPassword. The OTP is entered on the number keyboard and
     * checked on an io thread. For method GENESIS, connection.ValidateUser_OTP checks it;
     * otherwise it must match the user's UserSessionID, ignoring case. A valid OTP sets USERPSWD
     * to ABC123 with today's PSWDDATE, saves the user, records a USER trigger and a SysAudit row,
     * and shows the new password. The next sign-in reports key 101 Y, which leads to
     * PasswordActivity.
     */
    void ResetPassword(String myUser, String method) {
        final GenesisDialog dialog_sub = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_sub.setContentView(R.layout.dialog_input);
        final TextView title_view = dialog_sub.findViewById(R.id.title);
        final TextView message_view = dialog_sub.findViewById(R.id.message);
        final ImageButton btnClose = dialog_sub.findViewById(R.id.btnClose);
        final Button buttonOkSub = dialog_sub.findViewById(R.id.button);
        final TextInputEditText txtInputSub = dialog_sub.findViewById(R.id.txtInput);
        final TextInputLayout vwInputSub = dialog_sub.findViewById(R.id.vwInput);
        btnClose.setOnClickListener(view -> dialog_sub.dismiss());
        message_view.setVisibility(View.VISIBLE);
        message_view.setText(Utils.fromHtml(getString(R.string.reset_password_message)));
        txtInputSub.setText("");
        vwInputSub.setHint("OTP");

        txtInputSub.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 9, txtInputSub.getHint().toString(), false, 0.0, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String RecType = Utils.Number_Map_String(response, 2);
                        if (Status.equalsIgnoreCase("0")) {
                            txtInputSub.setText(RecType);
                            buttonOkSub.performClick();
                        } else {
                            // Display Error Message.
                            dlg.ErrorDialog(Message);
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
        buttonOkSub.setOnClickListener(view -> {
            try {
                final String userOTP = txtInputSub.getText().toString();
                if (userOTP.isEmpty()) {
                    txtInputSub.setError("OTP Missing...");
                    return;
                }
                dlg.StatusView(true,"Resetting...");
                Observable.fromCallable(() -> {
                    /* Result passed back to the caller */
                    final SparseArray<String> map = new SparseArray<>();
                    try {
                        if (!Utils.isNetworkConnected(curActivity)) {
                            map.put(0, "E-0006");
                            map.put(1, "Sorry, No Network Connection Found!");
                            return map;
                        }
                        // CurrentProfile is used here without a null check. If it is null, the
                        // exception becomes X-NULL with its message.
                        SysUser user = myDB.getSysUser(CurrentProfile.CO, CurrentProfile.BRANCH, myUser);
                        if (user != null) {
                            if (method.equalsIgnoreCase("GENESIS")) {
                                //VALIDATE
                                SparseArray<String> validation = connection.ValidateUser_OTP(
                                        CurrentProfile,
                                        "USER",
                                        user.USERCODE,
                                        "",
                                        userOTP);
                                if (Utils.Number_Map_String(validation, 0).equalsIgnoreCase("0")) {
                                    user.PSWDDATE = dateFormat.format(new Date());
                                    user.USERPSWD = "ABC123";
                                    if (myDB.updateSysUser(user)) {
                                        // The trigger uses the user's DEFCO and an empty branch,
                                        // while the audit row uses CurrentProfile's CO and BRANCH.
                                        myDB.createAppTrigger(user.DEFCO, "", "USER", "UPDATE"
                                                , "", user.USERCODE, "", "", "", String.valueOf(user.recID), "");
                                        //Record this attempt
                                        final SysAudit sysAudit = new SysAudit();
                                        // The audit records only the event: FieldName USERPSWD,
                                        // module UTL, and empty old and new texts and values.
                                        sysAudit.FieldDesc = "UPDATE PASSWORD: " + user.USERCODE;
                                        sysAudit.CO = CurrentProfile.CO;
                                        sysAudit.BRANCH = CurrentProfile.BRANCH;
                                        sysAudit.ModCode = "UTL";
                                        sysAudit.FormCode = "";
                                        sysAudit.Account = user.USERCODE;
                                        sysAudit.FieldName = "USERPSWD";
                                        sysAudit.StockCode = "";
                                        sysAudit.LinkCode = "";
                                        sysAudit.Description1 = "UPDATE PASSWORD: " + user.USERCODE;
                                        sysAudit.OldText = "";
                                        sysAudit.NewText = "";
                                        sysAudit.OldValue = 0;
                                        sysAudit.NewValue = 0;
                                        myDB.createSysAudit(sysAudit);
                                        // append on a fresh map places keys 0, 1 and 2 in order.
                                        // Key 2 carries the HTML shown in the success dialog.
                                        map.append(0, "0");
                                        map.append(1, "Done");
                                        map.append(2, "Password is <strong>" + user.USERPSWD + "</strong>");
                                    } else {
                                        // Update Error Message.
                                        map.append(0, "EX");
                                        map.append(1, "Failed To Update User!");
                                    }
                                } else {
                                    map.put(0, "X");
                                    map.put(1, "Invalid OTP");
                                }
                            } else {
                                // For the SMS method, the entered OTP is compared with the
                                // UserSessionID stored on the local user record, ignoring case.
                                if (userOTP.equalsIgnoreCase(user.UserSessionID)) {
                                    //Sorted out password now
                                    user.PSWDDATE = dateFormat.format(new Date());
                                    user.USERPSWD = "ABC123";
                                    if (myDB.updateSysUser(user)) {
                                        myDB.createAppTrigger(user.DEFCO, "", "USER", "UPDATE"
                                                , "", user.USERCODE, "", "", "", String.valueOf(user.recID), "");
                                        //Record this attempt
                                        final SysAudit sysAudit = new SysAudit();
                                        sysAudit.FieldDesc = "UPDATE PASSWORD: " + user.USERCODE;
                                        sysAudit.CO = CurrentProfile.CO;
                                        sysAudit.BRANCH = CurrentProfile.BRANCH;
                                        sysAudit.ModCode = "UTL";
                                        sysAudit.FormCode = "";
                                        sysAudit.Account = user.USERCODE;
                                        sysAudit.FieldName = "USERPSWD";
                                        sysAudit.StockCode = "";
                                        sysAudit.LinkCode = "";
                                        sysAudit.Description1 = "UPDATE PASSWORD: " + user.USERCODE;
                                        sysAudit.OldText = "";
                                        sysAudit.NewText = "";
                                        sysAudit.OldValue = 0;
                                        sysAudit.NewValue = 0;
                                        myDB.createSysAudit(sysAudit);
                                        map.append(0, "0");
                                        map.append(1, "Done");
                                        map.append(2, "Password is <strong>" + user.USERPSWD + "</strong>");
                                    } else {
                                        // Update Error Message.
                                        map.append(0, "EX");
                                        map.append(1, "Failed To Update User!");
                                    }
                                } else {
                                    map.put(0, "X");
                                    map.put(1, "Invalid OTP");
                                }
                            }
                        } else {
                            map.put(0, "X");
                            map.put(1, "Unknown User Profile");
                        }
                    } catch (Exception ex) {
                        map.put(0, "X-NULL");
                        map.put(1, ex.getMessage());
                    }
                    return map;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//showing on Ui thread
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> map) {
                                try {
                                    String Status = Utils.Number_Map_String(map, 0);
                                    String Message = Utils.Number_Map_String(map, 1);
                                    String RecType = Utils.Number_Map_String(map, 2);
                                    if (!Status.isEmpty()) {
                                        if (Status.equalsIgnoreCase("0")) {
                                            // Success shows key 2 when it is present, registers
                                            // the background job directly, and closes the dialog.
                                            if (!RecType.isEmpty()) {
                                                curActivity.dlg.SuccessDialog(RecType);
                                            }
                                            try {
                                                // The job is registered directly on the UI thread
                                                // here, not through RegisterOnceService.
                                                Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }
                                            // The dialog is dismissed only on success, so a wrong
                                            // OTP can be entered again in the same dialog.
                                            dialog_sub.dismiss();
                                        } else {
                                            curActivity.dlg.ErrorDialog(Message);
                                        }
                                    } else {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                    dlg.StatusView(false,"");
                                } catch (Exception ex) {
                                    dlg.StatusView(false,"");
                                    edUser.setText("");
                                    edPassword.setText("");
                                    // Display Error Message.
                                    dlg.ErrorDialog(ex.getMessage());
                                    dlg.StatusView(false,"");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dlg.StatusView(false,"");
                                // Errors escaping the callable close the OTP dialog. The reset has
                                // to be started again from ForgotPassword.
                                dialog_sub.dismiss();
                                // Display Error Message.
                                dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });
        title_view.setText(Utils.fromHtml(getString(R.string.forgot_password)));
        dialog_sub.show();
        // The simulated tap opens the number keyboard at once, and a completed entry presses OK,
        // so the OTP is checked as soon as it is typed.
        txtInputSub.performClick();
    }
}
