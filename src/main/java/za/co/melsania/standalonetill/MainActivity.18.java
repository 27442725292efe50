package za.co.melsania.standalonetill;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.views.TillHistoryActivity;
import za.co.melsania.genesissystems.views.TillPickUpsActivity;
import za.co.melsania.genesissystems.views.selects.SelectTillActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.CloseTillActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

public class MainActivity extends GlobalActivity {
    protected final ActivityResultLauncher<Intent> launchActivity;
    /**
     * This is the till of the signed-in user. It is used by every "Yes" path and by auto-close.
     */
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;

    /**
     * Opens the Cash Office till manager when COF access slot 1 is "Y" for either the user or the
     * supervisor. A user value of "S" asks for a supervisor sign-in first. Any other value shows
     * an access error. Exceptions thrown while building the dialog end in the error dialog at the
     * bottom.
     */
    void StartCashUpManager() {
        try {
            // Both flags are read on every call. That is why calling this method again after a
            // supervisor sign-in gets through on the supervisor flag, even while the user flag is
            // still "S".
            if (Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("Y") ||
                    Utils.Number_Map_String(GENESIS.SUPERVISOR_COF_Access, 1).equalsIgnoreCase("Y")) {
                final GenesisDialog till_manager = new GenesisDialog(curActivity, Gravity.CENTER);
                till_manager.setContentView(R.layout.dialog_till_manager);
                TextView title = till_manager.findViewById(R.id.title);
                TextView message = till_manager.findViewById(R.id.message);
                ImageButton btnClose = till_manager.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(clickedView -> till_manager.dismiss());
                Button btnOpenTilL = till_manager.findViewById(R.id.btnOpenTilL);
                Button btnCloseTilL = till_manager.findViewById(R.id.btnCloseTilL);
                Button btnPickUp = till_manager.findViewById(R.id.btnPickUp);
                Button btnCloseTilLBlind = till_manager.findViewById(R.id.btnCloseTilLBlind);
                Button btnAutoClose = till_manager.findViewById(R.id.btnAutoClose);
                Button btnTillHistory = till_manager.findViewById(R.id.btnTillHistory);
                Button btnPrintOpenSlip = till_manager.findViewById(R.id.btnPrintOpenSlip);

                /*
                 * ENABLE BLIND/NORMAL CASH-UP
                 */
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 950).equalsIgnoreCase("Y")) {
                    // Setting 950 decides which close button shows, and exactly one of the two is
                    // visible. The blind button always passes BLIND_CASHUP true.
                    btnCloseTilLBlind.setVisibility(View.VISIBLE);
                    btnCloseTilL.setVisibility(View.GONE);
                } else {
                    btnCloseTilLBlind.setVisibility(View.GONE);
                    btnCloseTilL.setVisibility(View.VISIBLE);
                }
                // Setting 926 decides whether the pick-up option is offered at all.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 926).equalsIgnoreCase("Y"))
                    btnPickUp.setVisibility(View.VISIBLE);
                else
                    btnPickUp.setVisibility(View.GONE);
                /*
                 * THE AUTO-CLOSE BUTTON
                 */
                if (btnAutoClose != null) {
                    // The auto-close button is looked up null-safely, and setting 106 controls
                    // whether it is visible. Its click handler is only attached when the button
                    // exists.
                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y"))
                        btnAutoClose.setVisibility(View.VISIBLE);
                    else
                        btnAutoClose.setVisibility(View.GONE);
                    btnAutoClose.setOnClickListener(clickedView -> {
                        try {
                            // Dismissing the manager fires its dismiss listener, so RefreshWindow
                            // runs before the auto-close work starts.
                            till_manager.dismiss();
                            try {
                                // The cash-up number is read before AutoClose runs, so the history
                                // printed later belongs to the cash-up that was open at that
                                // moment, whatever AutoClose changes on curPOSTill. If curPOSTill
                                // is null, this read throws and the catch below shows a toast.
                                long cashupno = curPOSTill.CASHUPNO;
                                SparseArray<String> map = Utils.AutoClose(curPOSTill, myDB, DOCDB);
                                // AutoClose reports "0" in slot 0 on success. On any other value,
                                // slot 1 carries the message shown in the error dialog below.
                                if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                    RegisterOnceService();
                                    // A cash-up number of zero or less means there is no history
                                    // record to print, so the flow goes straight to sign-out.
                                    if (cashupno > 0L) {
                                        // Whether printing succeeds or fails, both callbacks sign
                                        // out. Whether sign-out succeeds or fails, both callbacks
                                        // restart LoaderActivity. A successful auto-close
                                        // therefore always ends with this activity finished.
                                        Print_TILL_Options(myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, cashupno), new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> map1) {
                                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                    @Override
                                                    public void onActionComplete(SparseArray<String> map_out) {
                                                        // This restart block appears in all six sign-out
                                                        // callbacks. A change to the extras passed to
                                                        // LoaderActivity must be made in every copy.
                                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(intent);
                                                        curActivity.finish();
                                                    }

                                                    @Override
                                                    public void onActionError(Throwable e) {
                                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(intent);
                                                        curActivity.finish();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onActionError(Throwable e3) {
                                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                    @Override
                                                    public void onActionComplete(SparseArray<String> map_out) {
                                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(intent);
                                                        curActivity.finish();
                                                    }

                                                    @Override
                                                    public void onActionError(Throwable e) {
                                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(intent);
                                                        curActivity.finish();
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> map_out) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable e) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                } else {
                                    dlg.ErrorDialog(Utils.Number_Map_String(map, 1));
                                }
                            } catch (Exception e1) {
                                Toast.makeText(curActivity, "Button Close: " + e1.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e123) {
                            e123.fillInStackTrace();
                        }
                    });
                }
                /*
                 * THE OPEN TILL BUTTON
                 */
                btnOpenTilL.setOnClickListener(clickedView -> {
                    try {
                        Intent intent = new Intent(curActivity, OpenTillActivity.class);
                        // Every sub-screen is started through launchActivity, so its result comes
                        // back to the one callback registered for this activity.
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("TILLUSER", TILL_USER);
                        launchActivity.launch(intent);
                        // The manager is dismissed only after launch returns. If launch throws,
                        // the manager stays open and the error is swallowed.
                        till_manager.dismiss();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE PICK-UP BUTTON
                 */
                btnPickUp.setOnClickListener(clickedView -> {
                    try {
                        final GenesisDialog pickup = new GenesisDialog(curActivity, Gravity.CENTER);
                        pickup.setContentView(R.layout.dialog_query);
                        TextView title_ = pickup.findViewById(R.id.title);
                        TextView message_ = pickup.findViewById(R.id.message);
                        ImageButton btnClose_ = pickup.findViewById(R.id.btnClose);
                        btnClose_.setOnClickListener(view -> pickup.dismiss());
                        Button btnYes = pickup.findViewById(R.id.btnYes);
                        Button btnNo = pickup.findViewById(R.id.btnNo);
                        // "No" is relabelled "[SELECT TILL]" below. Instead of cancelling, it
                        // sends the user to the till picker for another till, and TASK tells the
                        // picker which action to perform on the chosen till.
                        btnNo.setOnClickListener(view -> {
                            Intent intent = new Intent(curActivity, SelectTillActivity.class);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            intent.putExtra("STATUS_GROUP", "OPEN");
                            intent.putExtra("TASK", "PICKUP");
                            launchActivity.launch(intent);
                            pickup.dismiss();
                            till_manager.dismiss();
                        });
                        // "Yes" acts on curPOSTill, the user's own till. Both dialogs are
                        // dismissed before launching, so they close even if the launch throws.
                        btnYes.setOnClickListener(view -> {
                            try {
                                till_manager.dismiss();
                                pickup.dismiss();
                                Intent intent = new Intent(curActivity, TillPickUpsActivity.class);
                                intent.putExtra("POSTILLMASTER", curPOSTill);
                                launchActivity.launch(intent);
                            } catch (Exception e3) {
                                Toast.makeText(curActivity, "Button Close: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        btnNo.setText("[SELECT TILL]");
                        btnYes.setText(getString(R.string.yes));
                        title_.setText(Utils.fromHtml("Pick-up Till"));
                        message_.setText(Utils.fromHtml("Do you want to pick-up on your own TILL?"));
                        pickup.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE CLOSE TILL BUTTON
                 */
                btnCloseTilL.setOnClickListener(clickedView -> {
                    try {
                        final GenesisDialog dlg1 = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlg1.setContentView(R.layout.dialog_query);
                        TextView title_ = dlg1.findViewById(R.id.title);
                        TextView message_ = dlg1.findViewById(R.id.message);
                        ImageButton btnClose_ = dlg1.findViewById(R.id.btnClose);
                        btnClose_.setOnClickListener(view -> dlg1.dismiss());
                        Button btnYes = dlg1.findViewById(R.id.btnYes);
                        Button btnNo = dlg1.findViewById(R.id.btnNo);
                        btnNo.setOnClickListener(view -> {
                            Intent intent = new Intent(curActivity, SelectTillActivity.class);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            intent.putExtra("STATUS_GROUP", "OPEN");
                            intent.putExtra("TASK", "CLOSE");
                            launchActivity.launch(intent);
                            dlg1.dismiss();
                            till_manager.dismiss();
                        });
                        // BLIND_CASHUP is re-read from setting 950 at click time. This button is
                        // only visible when 950 is not "Y", so the value is false unless the
                        // setting changed after the manager was shown.
                        btnYes.setOnClickListener(view -> {
                            try {
                                Intent intent = new Intent(curActivity, CloseTillActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TILLUSER", TILL_USER);
                                intent.putExtra("BLIND_CASHUP", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 950).equalsIgnoreCase("Y"));
                                launchActivity.launch(intent);
                            } catch (Exception e3) {
                                Toast.makeText(curActivity, "Button Close: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // These dismissals sit after the try block, so both dialogs close
                            // whether or not the launch succeeded.
                            dlg1.dismiss();
                            till_manager.dismiss();
                        });
                        btnNo.setText("[SELECT TILL]");
                        btnYes.setText(getString(R.string.yes));
                        title_.setText(Utils.fromHtml("Close Till"));
                        message_.setText(Utils.fromHtml("Do you want to close your own TILL?"));
                        dlg1.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE BLIND CLOSE TILL BUTTON
                 */
                btnCloseTilLBlind.setOnClickListener(clickedView -> {
                    try {
                        final GenesisDialog dlg2 = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlg2.setContentView(R.layout.dialog_query);
                        TextView title_ = dlg2.findViewById(R.id.title);
                        TextView message_ = dlg2.findViewById(R.id.message);
                        ImageButton btnClose_ = dlg2.findViewById(R.id.btnClose);
                        btnClose_.setOnClickListener(view -> dlg2.dismiss());
                        Button btnYes = dlg2.findViewById(R.id.btnYes);
                        Button btnNo = dlg2.findViewById(R.id.btnNo);
                        // The blind flow hands the picker TASK "CLOSE_BLIND" rather than "CLOSE",
                        // which keeps the blind mode when another till is chosen.
                        btnNo.setOnClickListener(view -> {
                            Intent intent = new Intent(curActivity, SelectTillActivity.class);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            intent.putExtra("STATUS_GROUP", "OPEN");
                            intent.putExtra("TASK", "CLOSE_BLIND");
                            launchActivity.launch(intent);
                            dlg2.dismiss();
                            till_manager.dismiss();
                        });
                        btnYes.setOnClickListener(view -> {
                            try {
                                Intent intent = new Intent(curActivity, CloseTillActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TILLUSER", TILL_USER);
                                intent.putExtra("BLIND_CASHUP", true);
                                launchActivity.launch(intent);
                            } catch (Exception e3) {
                                Toast.makeText(curActivity, "Button Close: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // As with the normal close, both dialogs close even when the launch
                            // fails.
                            dlg2.dismiss();
                            till_manager.dismiss();
                        });
                        btnNo.setText("[SELECT TILL]");
                        btnYes.setText(getString(R.string.yes));
                        title_.setText(Utils.fromHtml("Close Till"));
                        message_.setText(Utils.fromHtml("Do you want to close your own TILL?"));
                        dlg2.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE TILL HISTORY BUTTON
                 */
                btnTillHistory.setOnClickListener(clickedView -> {
                    try {
                        // Till history has its own gate, COF slot 26, and only the user's flag is
                        // checked. A supervisor flag does not open it here.
                        if (Utils.Number_Map_String(GENESIS.USER_COF_Access, 26).equalsIgnoreCase("Y")) {
                            final GenesisDialog dlg3 = new GenesisDialog(curActivity, Gravity.CENTER);
                            dlg3.setContentView(R.layout.dialog_query);
                            TextView title_ = dlg3.findViewById(R.id.title);
                            TextView message_ = dlg3.findViewById(R.id.message);
                            ImageButton btnClose_ = dlg3.findViewById(R.id.btnClose);
                            btnClose_.setOnClickListener(view -> dlg3.dismiss());
                            Button btnYes = dlg3.findViewById(R.id.btnYes);
                            Button btnNo = dlg3.findViewById(R.id.btnNo);
                            btnNo.setOnClickListener(view -> {
                                Intent intent = new Intent(curActivity, SelectTillActivity.class);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TILLUSER", TILL_USER);
                                // Unlike the other picker launches, no STATUS_GROUP is passed for
                                // history.
                                intent.putExtra("TASK", "TILL_HISTORY");
                                launchActivity.launch(intent);
                                dlg3.dismiss();
                                till_manager.dismiss();
                            });
                            btnYes.setOnClickListener(view -> {
                                try {
                                    Intent intent = new Intent(curActivity, TillHistoryActivity.class);
                                    intent.putExtra("POSTILLMASTER", curPOSTill);
                                    launchActivity.launch(intent);
                                    till_manager.dismiss();
                                } catch (Exception e3) {
                                    e3.fillInStackTrace();
                                }
                                dlg3.dismiss();
                                till_manager.dismiss();
                            });
                            btnNo.setText("[SELECT TILL]");
                            btnYes.setText(getString(R.string.yes));
                            title_.setText(Utils.fromHtml("Close Till"));
                            message_.setText(Utils.fromHtml("Do you want to close your own TILL?"));
                            dlg3.show();
                        } else {
                            // The denial text names module COF and number 26, which match the slot
                            // checked above.
                            String html = "You Don't Have Access Rights For Management Till History<br/>" +
                                    "<h2>Access Error</h2>" +
                                    "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                                    "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                                    "Module: <strong>COF</strong><br/>" +
                                    "Number: <strong>26</strong><br/>";
                            dlg.ErrorDialog(html);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE BUTTON TO PRINT THE OPEN SLIP
                 */
                btnPrintOpenSlip.setOnClickListener(clickedView -> {
                    try {
                        final GenesisDialog dlg4 = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlg4.setContentView(R.layout.dialog_query);
                        TextView title_ = dlg4.findViewById(R.id.title);
                        TextView message_ = dlg4.findViewById(R.id.message);
                        ImageButton btnClose_ = dlg4.findViewById(R.id.btnClose);
                        btnClose_.setOnClickListener(view -> dlg4.dismiss());
                        Button btnYes = dlg4.findViewById(R.id.btnYes);
                        Button btnNo = dlg4.findViewById(R.id.btnNo);
                        btnNo.setOnClickListener(view -> {
                            Intent intent = new Intent(curActivity, SelectTillActivity.class);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            intent.putExtra("STATUS_GROUP", "OPEN");
                            // TASK "PRINT_OPEN" lets the picker print the open slip for another
                            // open till.
                            intent.putExtra("TASK", "PRINT_OPEN");
                            launchActivity.launch(intent);
                            dlg4.dismiss();
                            till_manager.dismiss();
                        });
                        btnYes.setOnClickListener(view -> {
                            try {
                                // Prints the open slip for the user's own till. A failure is
                                // reported as a toast, and both dialogs still close afterwards.
                                PrintingTIllOpen(curPOSTill);
                            } catch (Exception e3) {
                                Toast.makeText(curActivity, "Button Close: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            dlg4.dismiss();
                            till_manager.dismiss();
                        });
                        btnNo.setText("[SELECT TILL]");
                        btnYes.setText(getString(R.string.yes));
                        title_.setText(Utils.fromHtml("Print Open Slip"));
                        message_.setText(Utils.fromHtml("Do you want to print Open Slip For?"));
                        dlg4.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                // The listener is set before show(), so every way the manager closes runs
                // RefreshWindow. This includes the dismiss() calls inside the button handlers.
                till_manager.setOnDismissListener(dialogInterface -> RefreshWindow());
                title.setText(Utils.fromHtml("Cash Office"));
                message.setText(Utils.fromHtml("Please select Method:"));
                till_manager.show();
            } else if (Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("S")) {
                // Supervisor sign-in may grant access; on success the manager is reopened
                GENESIS.SupervisorSignIn(this, myDB, "", "COF", 1, new ActionListenerCallback() {
                    // After a successful supervisor sign-in, the manager reopens only if the
                    // supervisor's COF slot 1 is now "Y". With any other value nothing further
                    // happens.
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_COF_Access, 1).equalsIgnoreCase("Y")) {
                                // This re-entry passes the first check through the supervisor
                                // flag. It does not loop, because that branch shows the dialog
                                // without calling back here.
                                StartCashUpManager();
                            }
                        } else {
                            // The "[Supervisor]::" prefix marks the failure as coming from the
                            // supervisor sign-in rather than the user's own rights.
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(map, 1));
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {

                    }
                });
            } else {
                // The denial lists the session user group and user code together with module COF
                // and number 1, which is the slot checked above.
                String html = "You Don't Have Access Rights For <b>Cash Office</b><br/>" +
                        "<h2>Access Error</h2>" +
                        "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                        "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                        "Module: <strong>COF</strong><br/>" +
                        "Number: <strong>1</strong><br/>";
                dlg.ErrorDialog(html);
            }
        } catch (Exception e) {
            // Any exception while building or wiring the manager is shown as an error dialog
            // containing only its message.
            dlg.ErrorDialog(e.getMessage());
        }
    }
}
