/*
 * Base activity that holds list, search and paging view fields, shows a welcome page on a second
 * display and on the line display, and returns a result when leaving. SetupSecondaryDisplay
 * creates the presentation on the first external display. Only if one is attached at that moment
 * does it register a listener, whose callbacks re-run updateDisplays. updateDisplays fills both
 * outputs from GENESIS.CurrentProfile, or shows a plain welcome when no profile is set.
 */
package za.co.melsania.genesissystems.widgets;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.views.ui.secondarydisplay.SubDisplayActivity;

public class SelectActivity extends MyAppActivity {

    public MyAppActivity curActivity;

    public View EmptyView;
    public TextView MessageEmpty;
    public TextInputEditText edtWords;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView txtFooter;
    public LinearLayout vwPager;
    public RecyclerView listDoc;

    public hubDB myDB;

    /**
     * Search text and paging state: the page counter starts at 1, and pagemax fixes the page size
     * at 10.
     */
    public String query = "";
    public int last_page = 1;
    public final int pagemax = 10;

    //region Dual Display
    // Dual Display
    public DisplayManager displayManager;
    public SubDisplayActivity presentation;
    public DisplayManager.DisplayListener displayListener;

    public final boolean activate_secondary_screen = true;
    /**
     * Not wrapped in a try, so exceptions from getDisplays or the presentation reach the caller;
     * it returns early when no DisplayManager is available.
     */
    public void SetupSecondaryDisplay() {
            DisplayManager mDisplayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        displayManager = mDisplayManager;
        if(mDisplayManager==null) return;
                // Check for external display
                Display[] displays = mDisplayManager.getDisplays();
                // The listener is registered only in this branch, when an external display is
                // already present.
                if (displays.length > 1) { // If >1, external display exists
                    // These callbacks only refresh content; they never create, move or dismiss the
                    // presentation.
                    displayListener = new DisplayManager.DisplayListener() {
                        @Override
                        public void onDisplayAdded(int displayId) {
                            updateDisplays();
                        }
                        @Override
                        public void onDisplayRemoved(int displayId) {
                            updateDisplays();
                        }
                        @Override
                        public void onDisplayChanged(int displayId) {
                            updateDisplays();
                        }
                    };
                    mDisplayManager.registerDisplayListener(displayListener, null);
                    Display externalDisplay = displays[1]; // Index 1 is the first external display
                    if (presentation == null) {
                        presentation = new SubDisplayActivity(this, externalDisplay);
                        presentation.show();
                    } else {
                        // Rebuilt only when index 1 now holds a different display id.
                        if (presentation.getDisplay().getDisplayId() != externalDisplay.getDisplayId()) {
                            presentation.dismiss();
                            presentation = new SubDisplayActivity(this, externalDisplay);
                            presentation.show();
                        }
                    }
                } else {
                    if (presentation != null) {
                        presentation.dismiss();
                        presentation = null;
                    }
                }
    }
    public void CloseSecondaryDisplay(){
        try {
            if (presentation != null) {
                presentation.dismiss();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try {
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * With a profile, the title is HTML "Welcome To <Name>" plus a bold shop code line, and the
     * line display gets two lines; without one, both show just "Welcome". Example: an S2SCODE of
     * "A12" gives the line display {"Welcome", "Shop: A12"}.
     */
    public void updateDisplays() {
        try {
            if(GENESIS.CurrentProfile!=null){
                if(presentation!=null){
                    try {
                        String message = "Welcome To " + GENESIS.CurrentProfile.Name;
                        message += "<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";
                        presentation.updateTitle(Utils.fromHtml(message));
                        // The image URL is pushed only when system setting 905 is "Y".
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,905).equalsIgnoreCase("Y")) {
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                        }
                        presentation.show();
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
                // A separate try, so a null curActivity or line display does not undo the
                // presentation update that has already happened.
                try {
                    curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE});
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }else {
                if(presentation!=null){
                    try {
                        presentation.updateTitle(Utils.fromHtml("Welcome"));
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,905).equalsIgnoreCase("Y")) {
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                        }
                        presentation.show();
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
                try {
                    curActivity.lcd.SetLCDTextLines(new String[]{"Welcome"});
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //endregion

    public void Out() {
        // Assumes curActivity is non-null; there is no guard or catch here, so a null value
        // throws.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, returnIntent);
        curActivity.finish();
    }

    public void loadEmpty_Controls() {
        // Must run after a layout containing EmptyForm and txtEmpty is set, or both fields stay
        // null.
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(R.id.txtEmpty);
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the database is closed here, and a failure is caught so destruction completes.
        try{
            if(myDB!=null){
                myDB.close();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
}
