/*
 * Shows the trolley scale screen and pads its root view by the system-bar insets so content stays
 * clear of the bars when drawn edge to edge. Pressing back closes the screen through Out, which
 * hands the caller a "Status" of "0". On resume it reloads local parameters when GENESIS reports
 * that a restart is needed, then shows the secondary-display presentation if one is held. On pause
 * it dismisses that presentation, and any failure while showing or dismissing it appears in an
 * error dialog.
 */
package za.co.melsania.standalonetill.views;

import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.Display;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.TerminalDisplayActivity;

public class TrolleyScaleActivity extends MyAppActivity {
    private final String buffer = "";
    protected static final String ACTION_USB_PERMISSION = "za.co.mrj.reliant.USB_PERMISSION";
    public static final String TAG = "USBController";
    private UsbDevice currentScale;

    private Display[] displays;
    private DisplayManager.DisplayListener displayListener;
    private TerminalDisplayActivity presentation;

    private UsbDeviceConnection connection;
    private UsbManager usbManager;
    private DisplayManager displayManager;

    /**
     * The result is set before finish() so the launching screen receives RESULT_OK with "Status"
     * "0"; back presses also end up here.
     */
    void Out(){
        Intent intent = new Intent();
        intent.putExtra("Status", "0");
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_trolley_scale);
        // EdgeToEdge lets the layout draw behind the system bars, so padding the root by their
        // insets keeps controls visible; the insets are returned unconsumed so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Parameters are reloaded before the presentation is shown, so it starts from the
            // current settings.
            if(GENESIS.NeedsRestart()){
                GENESIS.LoadLocalParameters(this);
            }
        }catch (Exception exception){
            exception.fillInStackTrace();
        }
        try{
            // Showing on resume and dismissing on pause tie the second-screen presentation to this
            // activity being in the foreground.
            if(presentation != null) presentation.show();
        }catch (Exception exception){
            exception.fillInStackTrace();
            dlg.ErrorDialog(exception.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            if(presentation != null) presentation.dismiss();
        }catch (Exception exception){
            exception.fillInStackTrace();
            dlg.ErrorDialog(exception.getMessage());
        }
    }

    void SetupSecondaryDisplay(){
    }

    private void updateDisplays() {
    }
}
