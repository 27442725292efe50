package za.co.melsania.standalonetill;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.views.selects.SelectCreditorActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

public class MainActivity extends GlobalActivity {
    private SysUserGroup curUserGroup;
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Access comes from position 2 of the STK access map. "Y" for user or supervisor proceeds, a
     * user "S" needs a supervisor sign-in first, and anything else shows an access error. Passing
     * true skips the open-GRV query; the dialog's own buttons do this when they call back in, so
     * the query is not shown twice.
     */
    void StartGRV(boolean ignore_open_dialog) {
        try {
            curActivity.dlg.StatusView(true, "GRV...");
            if (!CheckUserProfile()) return;
            if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")
                    || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 2).equalsIgnoreCase("Y")) {

                SysTxTp txtp = myDB.getSysTxtp("STK", "STKGRV");
                // An open transaction's stored type wins over the default, so a continued GRV
                // keeps the type it was started with. A null result from either lookup ends in the
                // not-found error below.
                if (!session.GRV_TXTP.isEmpty()) {
                    txtp = myDB.getSysTxtp("STK", session.GRV_TXTP);
                }
                if (txtp != null) {

                    //check open GRV
                    if (session.GRV_NO.isEmpty()) {
                        //Reset Open GRV
                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();              //PrefFile
                        // With no open number in the session, the stored keys are cleared too, so
                        // the preferences never keep a type without a number.
                        editor.putString("GRV_NO", "");
                        editor.putString("GRV_TXTP", "");
                        editor.apply();
                    } else {
                        if (!ignore_open_dialog) {
                            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                            dlg.setContentView(R.layout.dialog_query);
                            // set the custom dialog components - text, image and button
                            TextView title = dlg.findViewById(R.id.title);
                            TextView message = dlg.findViewById(R.id.message);
                            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> dlg.dismiss());
                            Button btnYes = dlg.findViewById(R.id.btnYes);
                            Button btnNo = dlg.findViewById(R.id.btnNo);
                            btnNo.setOnClickListener(v -> {
                                dlg.dismiss();

                                SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();              //PrefFile
                                editor.putString("GRV_NO", "");
                                editor.putString("GRV_TXTP", "");
                                editor.apply();

                                // The session is rebuilt after the stored keys are cleared. The
                                // call below passes true, so a [New] choice can never reopen this
                                // query.
                                session = new LOCAL_SESSION(curActivity);
                                StartGRV(true);
                            });
                            btnYes.setOnClickListener(v -> {
                                dlg.dismiss();
                                // [Continue] keeps the current session, so the re-entry goes
                                // straight to the terminal with the open number.
                                StartGRV(true);
                            });
                            btnNo.setText("[New]");
                            btnYes.setText("[Continue]");
                            title.setText(Utils.fromHtml("Open GRV"));
                            String msg = "You have open GRV(<strong>" + session.GRV_TXTP + "</strong>) with number <strong>#" + session.GRV_NO + "</strong>.";
                            STKGRVHEAD head = DOCDB.getSTKGRVHEAD(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.GRV_TXTP, session.GRV_NO);
                            if (head != null) {
                                // The creditor name is looked up with the shared-branch creditor
                                // company and branch and today's date in APFormat as a number. If
                                // the head or the creditor is missing, the message simply leaves
                                // out the account lines.
                                CRDMaster crd = ACCDB.getCRDMaster(GENESIS.SHARE_BRANCH.SHCRDCO, GENESIS.SHARE_BRANCH.SHCRD, head.Account,
                                        Utils.String2Int(GENESIS.APFormat.format(new Date())));
                                msg += "<br>Account: <b>" + head.Account + "</b>";
                                if (crd != null) {
                                    msg += "<br>Account Name: <b>" + crd.Name + "</b>";
                                }
                            }
                            msg += "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                            message.setText(Utils.fromHtml(msg));
                            dlg.show();
                            // The local dlg shadows the activity's dialog field, so this.dlg is
                            // needed to hide the status view. The method returns here because the
                            // next step now runs from the Yes or No button.
                            this.dlg.StatusView(false, "");
                            return;
                        }
                    }
                    Intent i;
                    // Without an open number, a creditor must be chosen first. With one, the
                    // terminal resumes that document directly.
                    if (session.GRV_NO.isEmpty()) {
                        i = new Intent(curActivity, SelectCreditorActivity.class);
                    } else {
                        i = new Intent(curActivity, GRVTerminalActivity.class);
                    }
                    // Both the user group and the resolved transaction type travel with the
                    // Intent, whichever screen is started.
                    i.putExtra("USERGROUP", curUserGroup);
                    i.putExtra("TXTP", txtp);
                    launchActivity.launch(i);

                    dlg.StatusView(false, "");
                } else {
                    dlg.ErrorDialog("Transaction Type[STKGRV] Not Found!");
                }
            } else if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("S")) {
                // Supervisor sign-in for module STK, number 2, the same position checked above.
                GENESIS.SupervisorSignIn(this, myDB, "",
                        "STK", 2,
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                // A result "0" at index 0 means the sign-in succeeded. Index 1
                                // holds the message shown on failure.
                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                    // The method runs again only when the supervisor flag is "Y";
                                    // otherwise the callback does nothing. Re-entering with "Y"
                                    // takes the first branch, so sign-in is not asked for again.
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 2).equalsIgnoreCase("Y")) {
                                        // The caller's ignore_open_dialog is passed on unchanged,
                                        // so the open-GRV query still follows the original
                                        // request.
                                        StartGRV(ignore_open_dialog);
                                    }
                                } else {
                                    MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                            }
                        });
            } else {
                // The module and number shown match the access map and position that were checked.
                String msg = "You Don't Have Access Rights For  Stock Receipts (GRVs)";
                msg += "<br/><h2>Access Error</h2>";
                msg += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                msg += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                msg += "Module: <strong>" + "STK" + "</strong><br/>";
                msg += "Number: <strong>" + "2" + "</strong><br/>";
                dlg.ErrorDialog(msg);
            }
        } catch (Exception e) {
            // Any failure in the flow, including a null view from the dialog layout, ends here as
            // an error dialog showing the exception message.
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Same flow as StartGRV, but the default type is STKRTD. Both methods share the GRV_NO and
     * GRV_TXTP preference keys, so an open document stored by either one is offered here and
     * continued under its stored type.
     */
    void StartGRVReturn(boolean ignore_open_dialog) {
        try {
            curActivity.dlg.StatusView(true, "Stock Return...");
            if (!CheckUserProfile()) return;
            if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")
                    || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 2).equalsIgnoreCase("Y")) {
                SysTxTp txtp = myDB.getSysTxtp("STK", "STKRTD");
                if (!session.GRV_TXTP.isEmpty()) {
                    txtp = myDB.getSysTxtp("STK", session.GRV_TXTP);
                }
                if (txtp != null) {

                    //check open GRV
                    if (session.GRV_NO.isEmpty()) {
                        //Reset Open GRV
                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();              //PrefFile
                        editor.putString("GRV_NO", "");
                        editor.putString("GRV_TXTP", "");
                        editor.apply();
                    } else {
                        if (!ignore_open_dialog) {
                            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                            dlg.setContentView(R.layout.dialog_query);
                            // set the custom dialog components - text, image and button
                            TextView title = dlg.findViewById(R.id.title);
                            TextView message = dlg.findViewById(R.id.message);
                            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> dlg.dismiss());
                            Button btnYes = dlg.findViewById(R.id.btnYes);
                            Button btnNo = dlg.findViewById(R.id.btnNo);
                            btnNo.setOnClickListener(v -> {
                                dlg.dismiss();

                                SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();              //PrefFile
                                editor.putString("GRV_NO", "");
                                editor.putString("GRV_TXTP", "");
                                editor.apply();

                                session = new LOCAL_SESSION(curActivity);
                                StartGRVReturn(true);
                            });
                            btnYes.setOnClickListener(v -> {
                                dlg.dismiss();
                                StartGRVReturn(true);
                            });
                            btnNo.setText("[New]");
                            btnYes.setText("[Continue]");
                            title.setText(Utils.fromHtml("Open GRV"));
                            String msg = "You have open GRV(<strong>" + session.GRV_TXTP + "</strong>) with number <strong>#" + session.GRV_NO + "</strong>.";
                            STKGRVHEAD head = DOCDB.getSTKGRVHEAD(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.GRV_TXTP, session.GRV_NO);
                            if (head != null) {
                                // Here the creditor is read with the current profile's company and
                                // branch.
                                CRDMaster crd = ACCDB.getCRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, head.Account,
                                        Utils.String2Int(GENESIS.APFormat.format(new Date())));
                                msg += "<br>Account: <b>" + head.Account + "</b>";
                                if (crd != null) {
                                    msg += "<br>Account Name: <b>" + crd.Name + "</b>";
                                }
                            }
                            msg += "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                            message.setText(Utils.fromHtml(msg));
                            dlg.show();
                            this.dlg.StatusView(false, "");
                            return;
                        }
                    }
                    Intent i;
                    if (session.GRV_NO.isEmpty()) {
                        i = new Intent(curActivity, SelectCreditorActivity.class);
                    } else {
                        i = new Intent(curActivity, GRVTerminalActivity.class);
                    }
                    i.putExtra("USERGROUP", curUserGroup);
                    i.putExtra("TXTP", txtp);
                    launchActivity.launch(i);
                    dlg.StatusView(false, "");
                } else {
                    dlg.ErrorDialog("Transaction Type[STKRTD] Not Found!");
                }
            } else if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("S")) {
                GENESIS.SupervisorSignIn(this, myDB, "",
                        "STK", 2,
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 2).equalsIgnoreCase("Y")) {
                                        StartGRVReturn(ignore_open_dialog);
                                    }
                                } else {
                                    MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                            }
                        });
            } else {
                String msg = "You Don't Have Access Rights For  Stock Receipts (GRVs)";
                msg += "<br/><h2>Access Error</h2>";
                msg += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                msg += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                msg += "Module: <strong>" + "STK" + "</strong><br/>";
                msg += "Number: <strong>" + "2" + "</strong><br/>";
                dlg.ErrorDialog(msg);
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }


}
