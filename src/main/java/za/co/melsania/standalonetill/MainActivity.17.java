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
import za.co.melsania.genesissystems.views.MyStoreActivity;
import za.co.melsania.genesissystems.views.NotificationListActivity;
import za.co.melsania.genesissystems.views.PrintJobsActivity;
import za.co.melsania.genesissystems.views.SettingsActivity;
import za.co.melsania.genesissystems.views.selects.WeighProductActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.LockActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

public class MainActivity extends GlobalActivity {
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Builds the main menu dialog on the UI thread, wires every option and hides options the
     * current user's access rights do not allow.
     */
    void StartMainMenu() {
        try {
            // This status message stays on screen until the dialog's show listener clears it, so
            // any path that never reaches show() leaves it visible.
            curActivity.dlg.StatusView(true, "Main Menu...");
            runOnUiThread(() -> {
                GenesisDialog DialogSalesHint = new GenesisDialog(curActivity, Gravity.CENTER);
                DialogSalesHint.setContentView(R.layout.dialog_main_menu);
                TextView title = DialogSalesHint.findViewById(R.id.title);
                TextView message = DialogSalesHint.findViewById(R.id.message);
                ImageButton btnClose = (ImageButton) DialogSalesHint.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(view -> DialogSalesHint.dismiss());
                Button btnNotifications = (Button) DialogSalesHint.findViewById(R.id.btnNotifications);
                Button btnPrintJobs = (Button) DialogSalesHint.findViewById(R.id.btnPrintLog);
                Button btnSupportMessage = (Button) DialogSalesHint.findViewById(R.id.btnBroadcastMessage);
                Button btnManual = (Button) DialogSalesHint.findViewById(R.id.btnManual);
                Button btnLogout = (Button) DialogSalesHint.findViewById(R.id.btnLogout);
                Button btnLock = (Button) DialogSalesHint.findViewById(R.id.btnLockTill);
                Button btnPower = (Button) DialogSalesHint.findViewById(R.id.btnPower);
                Button btnSettings = (Button) DialogSalesHint.findViewById(R.id.btnFullSettings);
                Button btnMyStore = (Button) DialogSalesHint.findViewById(R.id.btnMyStore);
                Button btnPrinterSetting = (Button) DialogSalesHint.findViewById(R.id.btnPrinterSettings);

                Button btnWeighItem = (Button) DialogSalesHint.findViewById(R.id.btnWeighItem);
                btnWeighItem.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    Intent i = new Intent(curActivity, WeighProductActivity.class);

                    launchActivity.launch(i);

                });

                btnPower.setOnClickListener(view -> {
                    try {
                        // System setting 963 decides whether the user is signed out before closing
                        String Signout = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 963);
                        // Only "Y", in any case, signs out first. Both sign-out outcomes still
                        // finish the activity. The menu is never dismissed on this path.
                        if (Signout.equalsIgnoreCase("Y")) {
                            GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    curActivity.finish();
                                }

                                @Override
                                public void onActionError(Throwable throwable) {
                                    curActivity.finish();
                                }
                            });
                        } else {
                            curActivity.finish();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                btnManual.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    // The menu is closed before the manual opens, so RefreshWindow runs first.
                    Utils.OpenManualPDF(curActivity, launchActivity);
                });
                btnLock.setOnClickListener(view -> {
                    try {
                        SparseArray<String> SysInfo = lockTill();
                        String Locked = Utils.Number_Map_String(SysInfo, 0);
                        // The lock screen opens only when entry 0 of lockTill's result is "1". In
                        // every other case the menu just closes.
                        if (Locked.equalsIgnoreCase("1")) {
                            Intent i = new Intent(curActivity, LockActivity.class);
                            i.putExtra("POSTILL", curPOSTill);
                            i.putExtra("USERGROUP", curUserGroup);
                            i.putExtra("TILLUSER", TILL_USER);
                            launchActivity.launch(i);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Runs after the try/catch, so the menu closes even when locking failed and
                    // the toast was shown.
                    DialogSalesHint.dismiss();
                });
                btnLogout.setOnClickListener(view -> {
                    try {
                        // Both outcomes restart LoaderActivity with the current module and app id
                        // and finish this activity, so a failed sign-out still leaves this screen.
                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                Intent newintent = new Intent(curActivity, LoaderActivity.class);
                                newintent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                newintent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(newintent);
                                curActivity.finish();
                            }

                            @Override
                            public void onActionError(Throwable throwable) {
                                Intent newintent = new Intent(curActivity, LoaderActivity.class);
                                newintent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                newintent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(newintent);
                                curActivity.finish();
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // This dismiss does not wait for the sign-out callbacks. It also runs when
                    // SignOut threw.
                    DialogSalesHint.dismiss();
                });
                btnMyStore.setOnClickListener((view) -> {
                    DialogSalesHint.dismiss();
                    Intent newintent = new Intent(curActivity, MyStoreActivity.class);
                    launchActivity.launch(newintent);
                });
                btnSettings.setOnClickListener((view) -> {
                    DialogSalesHint.dismiss();
                    Intent newintent = new Intent(curActivity, SettingsActivity.class);
                    newintent.putExtra("SHOW_RESET", true);
                    newintent.putExtra("FULL_SETTINGS", true);
                    launchActivity.launch(newintent);
                });
                // This button does not dismiss the menu, so the menu stays open under the
                // broadcast message and RefreshWindow is not triggered.
                btnSupportMessage.setOnClickListener(view -> dlg.BroadcastMessage(myDB, curActivity));
                btnNotifications.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    Intent newintent = new Intent(curActivity, NotificationListActivity.class);
                    launchActivity.launch(newintent);
                });
                btnPrintJobs.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    Intent newintent = new Intent(curActivity, PrintJobsActivity.class);
                    launchActivity.launch(newintent);
                });

                btnPrinterSetting.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    actSettingPrinter();
                });

                // Show each option only when the user's access rights allow it
                SparseArray<String> AccessRights = GENESIS.USER_UTL_Access;
                // Rights 4, 5, 12 and 84 map to settings, notifications, my store and printer
                // settings. Any value other than "Y" hides the button. The other buttons are
                // always shown.
                if (Utils.Number_Map_String(AccessRights, 4).equalsIgnoreCase("Y")) {
                    btnSettings.setVisibility(View.VISIBLE);
                } else {
                    btnSettings.setVisibility(View.GONE);
                }
                if (Utils.Number_Map_String(AccessRights, 5).equalsIgnoreCase("Y")) {
                    btnNotifications.setVisibility(View.VISIBLE);
                } else {
                    btnNotifications.setVisibility(View.GONE);
                }
                if (Utils.Number_Map_String(AccessRights, 12).equalsIgnoreCase("Y")) {
                    btnMyStore.setVisibility(View.VISIBLE);
                } else {
                    btnMyStore.setVisibility(View.GONE);
                }
                if (Utils.Number_Map_String(AccessRights, 84).equalsIgnoreCase("Y")) {
                    btnPrinterSetting.setVisibility(View.VISIBLE);
                } else {
                    btnPrinterSetting.setVisibility(View.GONE);
                }
                // Every way of closing the menu, whether a button's dismiss or the close button,
                // triggers RefreshWindow. That is why each navigation button dismisses before
                // launching its screen.
                DialogSalesHint.setOnDismissListener(dialog -> RefreshWindow());
                title.setText(Utils.fromHtml(curActivity.getResources()
                        .getString(za.co.melsania.genesissystems.R.string.app_name)));
                title.setOnLongClickListener(view -> {
                    // The long press on the title is a second way into full settings, so it checks
                    // the same access right (4) as the settings button. Returning false leaves the
                    // long press unconsumed.
                    if (!Utils.Number_Map_String(AccessRights, 4).equalsIgnoreCase("Y")) {
                        return false;
                    }
                    Intent newintent = new Intent(curActivity, SettingsActivity.class);
                    newintent.putExtra("SHOW_RESET", true);
                    newintent.putExtra("FULL_SETTINGS", true);
                    launchActivity.launch(newintent);
                    return true;
                });
                message.setText(Utils.fromHtml("Please select Method:"));
                // Clears the status message set before the block was posted, once the dialog is
                // actually visible.
                DialogSalesHint.setOnShowListener(dialog -> dlg.StatusView(false, ""));
                DialogSalesHint.show();
            });
        } catch (Exception ex) {
            // runOnUiThread runs the block at once when called on the UI thread, and only then are
            // its errors caught here. Called from another thread, the block runs later and its
            // errors are not caught here.
            dlg.ErrorDialog(ex.getMessage());
        }
    }

}
