/*
 * Acts as the launch screen that decides where the user goes next. onCreate saves the app id, the
 * module and a license-skip flag to shared preferences, initialises GENESIS, asks for network
 * permissions and calls Refresh. Refresh sends an unregistered device to SetupActivity and a
 * registered one to CheckUser. CheckUser opens MainActivity when the session is signed in for the
 * module, and otherwise launches AuthActivity. Each child screen reports back through
 * launchActivity, whose Status extra picks the next step, so control loops between setup, sign-in
 * and this screen until MainActivity starts or the activity finishes.
 */
package za.co.melsania.standalonetill;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.views.AuthActivity;
import za.co.melsania.genesissystems.views.SetupActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

public class LoaderActivity extends MyAppActivity {

    /**
     * Module code passed with APPID to GENESIS.ini, GENESIS.SetAuth and Utils.isSigned, and saved
     * as APP_MODULE.
     */
    private final String MODULE="TIL";
    /**
     * Empty until onCreate reads R.string.app_id, so DBini and the registration checks must run
     * after that.
     */
    private String APPID="";
    private LOCAL_SESSION session;
    /**
     * Null until onCreate assigns this; DBini, the result callback and the dialog handlers all
     * dereference it, so none of them may run earlier.
     */
    private MyAppActivity curActivity = null;

    /**
     * Re-initialises GENESIS for this app and module; it runs before each registration check so
     * that Utils.is_registered sees current state.
     */
    void DBini(){
        GENESIS.ini(curActivity, APPID, MODULE);
    }

    /**
     * Registered as a field initialiser so it exists before the activity starts, as the Activity
     * Result API requires; SetupActivity and AuthActivity both return here.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Rebuilds the session on every result so the checks below read fresh values
                    // rather than the copy built in onCreate.
                    session = new LOCAL_SESSION(curActivity);
                    int resultCode = result.getResultCode();
                    Intent data=result.getData();
                    // Any other result code, such as a cancelled child screen, is ignored and the
                    // loader stays on screen.
                    if (resultCode == Activity.RESULT_OK) {
                        // Each value stays empty when its extra is absent, so a result without
                        // Status falls to the default branch.
                        String Reload="",ButtonResult="",Message="";
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if(extras != null){
                                if(extras.containsKey("RELOAD"))
                                    Reload=extras.getString("RELOAD");

                                if(extras.containsKey("Status"))
                                    ButtonResult=extras.getString("Status");

                                if(extras.containsKey("Message"))
                                    Message=extras.getString("Message");

                                // MSG is read after Message, so when both are present MSG wins.
                                if(extras.containsKey("MSG"))
                                    Message=extras.getString("MSG");

                            }
                        }
                        // Status is trimmed and upper-cased first, so a value such as " xx"
                        // matches case XX; requireNonNull turns a Status key stored with a null
                        // value into an exception instead of a match.
                        switch (Objects.requireNonNull(ButtonResult).trim().toUpperCase()) {
                            // 77 leaves the loader as it is, with no further navigation.
                            case "77":
                                return;
                            // XX repeats the routing: a sign-in check when the device is
                            // registered, otherwise SetupActivity again.
                            case "XX":
                                DBini();
                                if (Utils.is_registered(curActivity, APPID)) {
                                    CheckUser();
                                } else {
                                    try {
                                        Intent intent = new Intent(curActivity, SetupActivity.class);
                                        intent.putExtra("PROFILE_GROUP", getString(R.string.app_group));
                                        // USE_SHOPCODE is true unless use_shopcode is N in any
                                        // case, so a blank or any other value enables it.
                                        intent.putExtra("USE_SHOPCODE", !getString(R.string.use_shopcode).equalsIgnoreCase("N"));
                                        launchActivity.launch(intent);
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                        Toast.makeText(curActivity, "Button OK: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                break;
                            case "X":
                                curActivity.finish();
                                break;
                            case "Z":
                                Intent intent = new Intent(curActivity, AuthActivity.class);
                                // License bypass is Y only when use_license is N, ignoring case;
                                // any other value yields N.
                                intent.putExtra("BY_PASS_LIC", getString(R.string.use_license).equalsIgnoreCase("N")?"Y":"N");
                                intent.putExtra("SELECT_BRANCH", getString(R.string.select_branch).equalsIgnoreCase("Y"));
                                launchActivity.launch(intent);
                                break;
                            // 1 shows the returned message before closing; the activity finishes
                            // whether the dialog closes or fails, and finishes at once when there
                            // is no message.
                            case "1":
                                if (!Objects.requireNonNull(Message).isEmpty()) {
                                    dlg.ErrorDialog(Message, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onError(Throwable e) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                                } else {
                                    curActivity.finish();
                                }
                                break;
                            // 0 re-runs the full routing when RELOAD carries any non-empty value,
                            // and otherwise goes straight to the sign-in check.
                            case "0":
                                if (!Objects.requireNonNull(Reload).isEmpty())
                                    Refresh();
                                else
                                    CheckUser();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loader);
        try {
            APPID = getString(R.string.app_id);
            Binding();

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Keeps the screen awake only when system setting 918 reads Y, ignoring case.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 918).equalsIgnoreCase("Y"))
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            curActivity = this;
            session = new LOCAL_SESSION(curActivity);
            // The preferences file is named after app_name; apply writes asynchronously, so the
            // values are visible in memory at once but may not yet be on disk.
            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name),Context.MODE_PRIVATE).edit();
            editor.putString("APP_ID", APPID);
            editor.putString("APP_MODULE", MODULE);
            editor.putString("API_LICENSE_SKIP", getString(R.string.use_license).equalsIgnoreCase("N") ? "Y" : "N");
            editor.apply();
            // Passes the stored session's user code and id to GENESIS before initialisation.
            GENESIS.SetAuth(curActivity, APPID, MODULE, session.USERCODE, session.USERID);

            DBini();

            String[] PERMISSIONS = {
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE
            };

            // Request code 1 is matched in onRequestPermissionsResult; the request is
            // asynchronous, so Refresh below runs without waiting for the answer.
            if (!Utils.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            }
            Refresh();
            updateUtil.RunInApp_Update();
        } catch (Throwable e) {
            e.fillInStackTrace();
            Toast.makeText(this, "Splash: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate as well as on each return to the foreground, rebuilding the session
        // and re-initialising GENESIS each time.
        super.onResume();
        try{
            curActivity = this;
            session = new LOCAL_SESSION(curActivity);
            DBini();
        }catch(Exception e){
            e.fillInStackTrace();
            Toast.makeText(this, "[onResume]: "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Routes by registration: a registered device goes to CheckUser, otherwise SetupActivity is
     * launched and its result arrives in launchActivity.
     */
    private void Refresh() {
        DBini();
        if(Utils.is_registered(curActivity, APPID))
            CheckUser();
        else try{
            Intent intent = new Intent(this, SetupActivity.class);
            intent.putExtra("PROFILE_GROUP", getString(R.string.app_group));
            // SELECT_BRANCH is true only when select_branch is Y, ignoring case.
            intent.putExtra("SELECT_BRANCH", getString(R.string.select_branch).equalsIgnoreCase("Y"));
            intent.putExtra("USE_SHOPCODE",!getString(R.string.use_shopcode).equalsIgnoreCase("N"));
            launchActivity.launch(intent);
        }catch(Exception e){
            e.fillInStackTrace();
            Toast.makeText(curActivity, "[Refresh]"+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A signed-in session goes to MainActivity and the loader finishes, so Back does not return to
     * it; otherwise AuthActivity is launched for a result. Exceptions are swallowed without any
     * message.
     */
    void CheckUser(){
        try {
            session = new LOCAL_SESSION(curActivity);
            if(Utils.isSigned(session, MODULE)){
                // Registers the signed-in user with GENESIS before MainActivity starts.
                GENESIS.SetAuth(curActivity, APPID, MODULE, session.USERCODE, session.USERID);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(this, AuthActivity.class);
                intent.putExtra("BY_PASS_LIC", getString(R.string.use_license).equalsIgnoreCase("N") ? "Y" : "N");
                intent.putExtra("SELECT_BRANCH", getString(R.string.select_branch).equalsIgnoreCase("Y"));
                launchActivity.launch(intent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to request code 1 is handled.
        if (requestCode == 1){
            try {
                boolean granted = true;
                StringBuilder neededPermissions = new StringBuilder();
                int indx=0;
                // Builds an HTML list of denied permissions numbered from 1; with INTERNET and
                // ACCESS_WIFI_STATE denied, the text is "1 -
                // <b>android.permission.INTERNET</b><br>2 -
                // <b>android.permission.ACCESS_WIFI_STATE</b><br>". An empty grantResults, as when
                // the request is interrupted, leaves granted true.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        neededPermissions.append(++indx).append(" - ").append("<b>").append(permissions[i]).append("</b><br>");
                    }
                }
                if (granted) {
                    // Routes again now that every requested permission is granted; onCreate has
                    // already routed once.
                    Refresh();
                } else {
                    dlg.ErrorDialog("<h2><font color='#ff0000'>Permission Required!</font></h2><br/>" + neededPermissions, new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onClose() {
                            // Closing the dialog opens this app's system settings page so the
                            // permissions can be granted there, then finishes the loader; onError
                            // does nothing and leaves it open.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            curActivity.finish();
                        }

                    });
                }
            } catch (Exception e) {
                // Any failure while reading the result is shown as a plain error dialog.
                dlg.ErrorDialog(e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
