package za.co.melsania.standalonetill;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.standalonetill.views.OpenTillActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

public class MainActivity extends GlobalActivity {
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;

    //Intent Listeners
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Opens the till screen only when the user's or the supervisor's TIL entry 26 reads "Y";
     * otherwise an "S" goes through supervisor sign-in and anything else is refused.
     */
    void StartCashUp() {
        try {
            if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 26).equalsIgnoreCase("Y") &&
                    !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 26).equalsIgnoreCase("Y")
            ) {
                // An "S" on the user's own entry asks for a supervisor sign-in instead of refusing
                // outright.
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 26).equalsIgnoreCase("S")) {
                    GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 26, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> params) {
                            // A "0" in slot 0 marks a successful sign-in; any other value shows
                            // slot 1 as the error text.
                            if (Utils.Number_Map_String(params, 0).equalsIgnoreCase("0")) {
                                // Re-enter only once the supervisor flag reads "Y"; recursing
                                // unconditionally would reopen the sign-in prompt endlessly while
                                // the user entry stays "S".
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 26).equalsIgnoreCase("Y")) {
                                    StartCashUp();
                                }
                            } else {
                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(params, 1));
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {

                        }
                    });
                } else {
                    // Module and number here must match the values checked above so the dialog
                    // names the entry that refused.
                    String message = "You Don't Have Access Rights For <b>Cash-up Menu</b>" +
                            "<br/><h2>Access Error</h2>" +
                            "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                            "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                            "Module: <strong>" + "TIL" + "</strong><br/>" +
                            "Number: <strong>" + 26 + "</strong><br/>";
                    dlg.ErrorDialog(message);
                }
            } else {
                // The result of the till screen returns through launchActivity.
                Intent epos = new Intent(curActivity, OpenTillActivity.class);
                epos.putExtra("POSTILL", curPOSTill);
                epos.putExtra("USERGROUP", curUserGroup);
                epos.putExtra("TILLUSER", TILL_USER);
                launchActivity.launch(epos);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    void actSettingPrinter() {
        try {
            // Completion needs no action; only errors are reported, as a toast.
            Utils.QuickSettings(curActivity, myDB, "PRINTERS", new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> params) {
                }

                @Override
                public void onActionError(Throwable throwable) {
                    try {
                        Toast.makeText(curActivity, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    void LoadEvents() {

    }
}
