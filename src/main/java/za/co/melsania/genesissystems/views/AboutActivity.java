/*
 * Shows an About screen that lists app, profile, device and network details as HTML in a text
 * view, with a button that opens the live chat screen. onCreate binds the views, fills the GENESIS
 * settings if they are empty and reads setting 904 to decide whether to drive a secondary
 * presentation display. It then builds the header and main controls, and onResume refreshes the
 * secondary display and LCD text. State is shared through GENESIS static fields and inherited
 * fields such as curActivity, presentation, lcd and txtInfo, so curActivity must be set before
 * DB_INI and InfoDisplay run.
 */
package za.co.melsania.genesissystems.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.widgets.CoreActivity;

public class AboutActivity extends CoreActivity {

    /**
     * Registered as a field initialiser because an activity must register result launchers before
     * it is started. The callback ignores the result, so returning from the chat screen triggers
     * nothing here beyond the normal onResume refresh.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
            });

    void DB_INI() {

        // Runs GENESIS.ini only when no settings are loaded, so recreating this screen does not
        // initialise again. It passes curActivity, which onCreate assigns just before calling
        // this.
        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }

    }

    @Override
    public void updateDisplays() {

        // Both branches push a title to the presentation and text to the LCD. With a profile the
        // title carries the profile name and shop code and the LCD gets two lines. Without one,
        // both show only "Welcome". The outer catch also covers the LCD call, which sits outside
        // the inner try.
        try {
            if (GENESIS.CurrentProfile != null) {
                if (activate_secondary_screen) {
                    try {
                        if (presentation != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("Welcome To " + GENESIS.CurrentProfile.Name);
                            builder.append("<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>");
                            presentation.updateTitle(Utils.fromHtml(builder.toString()));
                            // equalsIgnoreCase means a stored "y" also turns on the 360 image.
                            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                                presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                            }
                            presentation.show();
                        }
                    } catch (Exception e) {
                        // fillInStackTrace only records the trace on the exception and logs
                        // nothing, so presentation failures are silent.
                        e.fillInStackTrace();
                    }
                }

                // Written whether or not the secondary screen is active.
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE});

            } else {

                if (activate_secondary_screen) {
                    try {
                        if (presentation != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("Welcome");
                            presentation.updateTitle(Utils.fromHtml(builder.toString()));
                            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                                presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                            }
                            presentation.show();

                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                // Single line, because there is no shop code to show.
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome"});

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    public void loadHeader_Controls() {
        ImageButton btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("About Us"));
        // The power button and, on API 33 and later, the back gesture both end up in Out.
        btnPower.setOnClickListener(view -> Out());
        imgLogo = findViewById(R.id.imgLogo);
        NetStatus();

    }

    void loadMain_Controls() {
        FloatingActionButton btnChats = findViewById(R.id.btnLiveChats);
        txtInfo = findViewById(R.id.txtInfo);

        InfoDisplay();

        btnChats.setOnClickListener(view -> {
            Intent ActivitySelector_Intent = new Intent(curActivity, LiveChatActivity.class);
            launchActivity.launch(ActivitySelector_Intent);
        });

    }

    /**
     * Does nothing when txtInfo was not found. Otherwise it rebuilds the whole HTML text on each
     * call.
     */
    void InfoDisplay() {

        if (txtInfo != null) {
            StringBuilder sb = new StringBuilder();
            int indexSB = 0;
            sb.append("<h3>App Info</h3>");
            sb.append("App Name: <strong>").append(curActivity.getResources().getString(R.string.app_name)).append("</strong><br/>");
            sb.append("App ID: <strong>").append(GENESIS.CURRENT_APPID).append("</strong><br/>");
            sb.append("App Version: <strong>").append(GENESIS.APP_VERSION).append("</strong><br/>");
            sb.append("App Module: <strong>").append(GENESIS.CURRENT_MODULE).append("</strong><br/>");
            sb.append("Cloud Host: <strong>api.cloud-service.example").append("</strong><br/>");
            // The profile section appears only when a profile is selected.
            if (GENESIS.CurrentProfile != null) {
                sb.append("<hr/><h3>Profile Info</h3>");
                sb.append("CURRENT PROFILE SERVER CODE: <strong>").append(GENESIS.CurrentProfile.ServerCode).append("</strong><br/>");
                sb.append("CURRENT PROFILE DATABASE: <strong>").append(GENESIS.CurrentProfile.Primary_DB_NAME).append("</strong><br/>");
                sb.append("CURRENT PROFILE URL: <strong>").append(GENESIS.CurrentProfile.ServerProtocol).append(GENESIS.CurrentProfile.ServerHost).append("</strong><br/>");
            }
            // Settings 17 and 9 are shown with or without a profile.
            sb.append("Last Server Check: <strong>").append(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 17)).append("</strong><br/>");
            sb.append("Last Sync Time: <strong>").append(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 9)).append("</strong><br/>");
            sb.append("<hr/><h3>Device Info</h3>");
            sb.append("DEVICE ID: <strong>").append(GENESIS.DEVICE_ID).append("</strong><br/>");
            sb.append("DEVICE NAME: <strong>").append(GENESIS.DEVICE_NAME).append("</strong><br/>");
            sb.append("MANUFACTURER: <strong>").append(Build.MANUFACTURER).append("</strong><br/>");
            sb.append("MODEL: <strong>").append(Build.MODEL).append("</strong><br/>");
            sb.append("SDK VERSION: <strong>").append(Build.VERSION.SDK_INT).append("</strong><br/>");
            sb.append("SDK VERSION RELEASE: <strong>").append(Build.VERSION.RELEASE).append("</strong><br/>");
            sb.append("<hr/><h3>Network Info</h3>");
            // If enumeration fails partway, addresses already appended stay and an ERR line
            // follows them. If getNetworkInterfaces returns null, the loop throws and only ERR is
            // shown.
            try {
                // list every site-local address of every network interface
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress.isSiteLocalAddress()) {
                            indexSB++;
                            sb.append("IP ADDRESS #" + indexSB + ": <strong>" + inetAddress.getHostAddress()).append("</strong><br/>");
                        }
                    }
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
                sb.append("IP ADDRESS: <strong>").append("ERR").append("</strong><br/>");
            }


            // fromHtml turns the h3, strong, br and hr tags into styled text.
            txtInfo.setText(Utils.fromHtml(sb.toString()));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Any exception stops the remaining setup steps and shows its message in a toast.
        // RegisterRabbitMQ below still runs either way.
        try {
            Binding();
            // Assigned before DB_INI because that method and the loaders read curActivity.
            curActivity = this;
            DB_INI();
            // Read only after DB_INI so the settings map is filled. Setting 904 equal to "Y", in
            // any case, enables the secondary display.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            // Called after the flag is set so it can use it.
            SetupSecondaryDisplay();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        RegisterRabbitMQ();

        // Kept in its own try so a failure here cannot undo the setup above.
        try {

            // OnBackInvokedDispatcher exists only from API 33. On these versions back calls Out,
            // the same as the power button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the chat screen closes, so the
        // displays follow the current profile.
        updateDisplays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
