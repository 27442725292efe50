package za.co.melsania.standalonetill.views.widgets;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import java.util.Arrays;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.CloseTillActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;

/**
 * Shared base for till screens. It decides at start-up whether the till must be opened or closed,
 * and it logs the user out when that prompt is left without a valid choice.
 */
public class GlobalActivity extends MyAppActivity {

    public LOCAL_SESSION session;
    public hubDB myDB;
    public documentDB DOCDB;
    public SysUser curUser;
    public SysUserGroup curUserGroup;
    public POSTillMaster curPOSTill;
    public MyAppActivity curActivity;

    public GenesisDialog dialog_main;   //for generic purposes
    public String TILL_USER = "";
    /**
     * Gate read by the prompt dialogs' dismiss listeners. When it is false on dismiss, Out() is
     * called.
     */
    public boolean VALID_TILL = false;


public void PromptTo_OpenTill() {
    try {
    Log.d("GLOBAL_ACTIVITY", "[PromptTo_OpenTill]");

    ReloadPage();

    // Prefer the logged-in user's default till, and fall back to the session's till when there is
    // no user.
    if(curUser != null){
        curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
    }else{
        curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
    }

    // Sessions flagged as no-cash-up and users listed in GENESIS.bad_user skip the prompt.
    // curPOSTill is still loaded for them first. A null NO_CASHUP_SESSION throws into the outer
    // catch.
    if(session.NO_CASHUP_SESSION.equalsIgnoreCase("Y") || Arrays.stream(GENESIS.bad_user).anyMatch(i -> i.equalsIgnoreCase(session.USERCODE))){
        return;
    }

    //AUTO-CLOSE / AUTO-OPEN
    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
        SparseArray<String> status = Utils.AutoCloseOpen(curPOSTill, myDB, DOCDB);
        if (Utils.Number_Map_String(status, 0).equalsIgnoreCase("0")) {
            VALID_TILL = true;
        } else {
            dlg.ErrorDialog(Utils.Number_Map_String(status, 1));
        }
        return;
    }

    dlg.StatusView(false, "");
    // Reset the flag so that a true value left by an earlier prompt cannot let a plain dismiss
    // skip Out().
    VALID_TILL = false;
    dialog_main = new GenesisDialog(curActivity, Gravity.CENTER);
    dialog_main.setContentView(GENESIS.IS_TABLET ? R.layout.dlg_till_open : R.layout.dlg_till_open_mobile);

    TextView title = dialog_main.findViewById(R.id.title);
    TextView message = dialog_main.findViewById(R.id.message);
    TextView messageInfo = dialog_main.findViewById(R.id.messageInfo);
    TextView lblTillNo = dialog_main.findViewById(R.id.lblTillNo);
    TextView lblDateLastOpened = dialog_main.findViewById(R.id.lblDateLastOpened);
    TextView lblTimeLastOpened = dialog_main.findViewById(R.id.lblTimeLastOpened);
    TextView lblCashUpNo = dialog_main.findViewById(R.id.lblCashUpNo);
    TextView lblCashier = dialog_main.findViewById(R.id.lblCashier);


    ImageButton btnClose = dialog_main.findViewById(R.id.btnClose);
    btnClose.setOnClickListener(v -> dialog_main.dismiss());

    //TILL-DETAILS
    lblTillNo.setText(Utils.fromHtml("<strong>" + curPOSTill.TILLNO + "</strong>"));
    lblCashUpNo.setText(Utils.fromHtml("<strong>" + curPOSTill.CASHUPNO + "</strong>"));


    // The "last opened" labels show the close date and time of the previous cash-up. If there is
    // none, the labels keep their layout text.
    POSTillMaster last_cashup = myDB.getPOSTillMasterLastCashup(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
    if(last_cashup != null) {
        lblDateLastOpened.setText(Utils.fromHtml("<strong>" + last_cashup.DATECLOSE + "</strong>"));
        lblTimeLastOpened.setText(Utils.fromHtml("<strong>" + last_cashup.TIMECLOSE + "</strong>"));
    }
    lblCashier.setText(Utils.fromHtml("<strong>" + curPOSTill.NAME + "</strong>"));
    messageInfo.setText(Utils.fromHtml( "Till Info"));

    Button btnAutoOpen = dialog_main.findViewById(R.id.btnAutoOpen);
    Button btnManualOpen = dialog_main.findViewById(R.id.btnManualOpen);
    Button btnContinue = dialog_main.findViewById(R.id.btnContinue);

    String details = "DEVICE ID: <b>" + GENESIS.DEVICE_ID + "</b><br/>" +
                     "DEVICE NAME: <b>"+  GENESIS.DEVICE_NAME + "</b>";

    // On failure only an error is shown. The open dialog stays up so the user can retry or open
    // manually.
    btnAutoOpen.setOnClickListener(v -> {
        SparseArray<String> status = Utils.AutoOpen(curPOSTill, myDB, DOCDB);
        if (Utils.Number_Map_String(status, 0).equalsIgnoreCase("0")) {
            PrintingTIllOpen(curPOSTill);
            VALID_TILL = true;
            dialog_main.dismiss();
        } else {
            dlg.ErrorDialog(Utils.Number_Map_String(status, 1));
        }
    });

    btnManualOpen.setOnClickListener(v -> {
        // Set the flag before dismiss() so the dismiss listener does not call Out(). The actual
        // opening happens in OpenTillActivity.
        VALID_TILL = true;
        dialog_main.dismiss();
        final Intent intent = new Intent(curActivity, OpenTillActivity.class);
        intent.putExtra("POSTILL", curPOSTill);
        intent.putExtra("USERGROUP", curUserGroup);
        intent.putExtra("TILLUSER", TILL_USER);
        launchActivity.launch(intent);
    });

    // Setting 104 = "Y" hides Continue, so the till has to be opened automatically or manually.
    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")){
        btnContinue.setVisibility(View.GONE);
        title.setText(Utils.fromHtml( "Open Till"));
    }else{
        title.setText(Utils.fromHtml( "Continue Trading"));
    }

    btnContinue.setOnClickListener(v -> {
        VALID_TILL = true;
        dialog_main.dismiss();
    });

    message.setText(Utils.fromHtml( details));

    // Dismissing this dialog while VALID_TILL is false calls Out(). Every button that lets the
    // user carry on must set VALID_TILL to true before it calls dismiss(). The close button sets
    // nothing, so closing the dialog that way leads to Out().
    dialog_main.setOnDismissListener(dialogInterface -> {
        if(!VALID_TILL){
            Out();
        }
    });

    dialog_main.show();
    } catch (Exception e) {
        e.fillInStackTrace();
    }
}

public void PromptTo_CloseTill() {
    try {
    Log.d("GLOBAL_ACTIVITY", "[PromptTo_CloseTill]");

    ReloadPage();

    if(curUser != null){
        curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
    }else{
        curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
    }

    if(session.NO_CASHUP_SESSION.equalsIgnoreCase("Y") || Arrays.stream(GENESIS.bad_user).anyMatch(i -> i.equalsIgnoreCase(session.USERCODE))){
        return;
    }

    //AUTO-CLOSE / AUTO-OPEN
    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
        // Read the cash-up number before AutoCloseOpen runs. The history lookup below must target
        // the cash-up that was current when the close started, not the number on the reloaded
        // master.
        long cashup_no = curPOSTill.CASHUPNO;
        SparseArray<String> status = Utils.AutoCloseOpen(curPOSTill, myDB, DOCDB);
        if (Utils.Number_Map_String(status, 0).equalsIgnoreCase("0")) {
            // Reload the master after the auto close/open so that PrintingTIllOpen prints the
            // till's new state instead of the stale object.
            curPOSTill = myDB.getPOSTillMaster(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
            POSTillMaster tillHistory = myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, cashup_no);

            Print_TILL_Options(tillHistory, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> responseArray) {
                    // The opening slip prints before the print-options result is checked, so it
                    // prints on every completed outcome.
                    PrintingTIllOpen(curPOSTill);
                    String code = Utils.Number_Map_String(responseArray, 0);
                    String message = Utils.Number_Map_String(responseArray, 1);
                    if(!code.isEmpty()){
                        if(code.equalsIgnoreCase("0")){
                            // Every outcome of this path, including errors, marks the till valid.
                            // No dialog is shown here, so nothing calls Out().
                            VALID_TILL = true;
                        }else{
                            curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    VALID_TILL = true;
                                }
                                @Override
                                public void onError(Throwable e) {
                                    VALID_TILL = true;
                                }
                            });
                        }
                    }else{
                        curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                VALID_TILL = true;
                            }
                            @Override
                            public void onError(Throwable e) {
                                VALID_TILL = true;
                            }
                        });
                    }
                }

                @Override
                public void onActionError(Throwable throwable) {
                    // The throwable may be null. The till is marked valid either way.
                    if(throwable != null) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                    VALID_TILL = true;
                }
            });
        } else {
            dlg.ErrorDialog(Utils.Number_Map_String(status, 1));
        }
        return;
    }

    dlg.StatusView(false, "");
    VALID_TILL = false;
    dialog_main = new GenesisDialog(curActivity, Gravity.CENTER);
    dialog_main.setContentView(GENESIS.IS_TABLET ? R.layout.dlg_till_trading : R.layout.dlg_till_trading_mobile);

    TextView title = dialog_main.findViewById(R.id.title);
    TextView message = dialog_main.findViewById(R.id.message);
    TextView messageInfo = dialog_main.findViewById(R.id.messageInfo);
    TextView lblTillNo = dialog_main.findViewById(R.id.lblTillNo);
    TextView lblDateLastOpened = dialog_main.findViewById(R.id.lblDateLastOpened);
    TextView lblTimeLastOpened = dialog_main.findViewById(R.id.lblTimeLastOpened);
    TextView lblCashUpNo = dialog_main.findViewById(R.id.lblCashUpNo);
    TextView lblCashier = dialog_main.findViewById(R.id.lblCashier);


    ImageButton btnClose = dialog_main.findViewById(R.id.btnClose);
    btnClose.setOnClickListener(v -> dialog_main.dismiss());

    //TILL-DETAILS
    lblTillNo.setText(Utils.fromHtml("<strong>" + curPOSTill.TILLNO + "</strong>"));
    // Unlike the open prompt, these labels show when the current, unclosed till was opened.
    lblDateLastOpened.setText(Utils.fromHtml("<strong>" + curPOSTill.DATEOPEN + "</strong>"));
    lblCashUpNo.setText(Utils.fromHtml("<strong>" + curPOSTill.CASHUPNO + "</strong>"));
    lblTimeLastOpened.setText(Utils.fromHtml("<strong>" + curPOSTill.TIMEOPEN + "</strong>"));
    lblCashier.setText(Utils.fromHtml("<strong>" + curPOSTill.NAME + "</strong>"));


    messageInfo.setText(Utils.fromHtml("Previous Trading"));

    Button btnContinue = dialog_main.findViewById(R.id.btnContinue);

    Button btnAutoClose = dialog_main.findViewById(R.id.btnAutoClose);
    Button btnManualClose = dialog_main.findViewById(R.id.btnManualClose);

    StringBuilder details = new StringBuilder();
    details.append("DEVICE ID: <b>").append(GENESIS.DEVICE_ID).append("</b><br/>");
    details.append("DEVICE NAME: <b>").append(GENESIS.DEVICE_NAME).append("</b><br/><br/>");
    details.append("This Till was not <strong>closed</strong> for the previous trading day.");

    // Setting 104 = "Y" removes the option to keep trading on the same cash-up. The message text
    // must match the buttons left visible.
    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")){
        btnContinue.setVisibility(View.GONE);
        details.append("<br/><br/>You may manually cash-up or auto cash-up and re-open the till for a new trading day.");
    }else{
        details.append("<br/><br/>You may continue trading on the same cash-up number or auto cash-up and re-open the till for a new trading day.");
    }

    btnAutoClose.setOnClickListener(v -> {
        // Read the cash-up number before AutoClose so the history record for the cash-up being
        // closed can be fetched afterwards.
        long cashup_no = curPOSTill.CASHUPNO;
        // AutoClose only closes the till. On success this dialog is dismissed with the session
        // kept.
        SparseArray<String> status = Utils.AutoClose(curPOSTill, myDB, DOCDB);
        if (Utils.Number_Map_String(status, 0).equalsIgnoreCase("0")) {
            POSTillMaster tillHistory = myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, cashup_no);

            Print_TILL_Options(tillHistory, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> responseArray) {
                    String code = Utils.Number_Map_String(responseArray, 0);
                    String message = Utils.Number_Map_String(responseArray, 1);
                    if(!code.isEmpty()){
                        if(code.equalsIgnoreCase("0")){
                            VALID_TILL = true;
                            dialog_main.dismiss();
                        }else{
                            curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    // When printing after an auto-close does not report "0", the
                                    // hosting activity finishes with RESULT_OK and Status "707"
                                    // instead of dismissing this dialog.
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "707");
                                    curActivity.setResult(Activity.RESULT_OK, intent);
                                    curActivity.finish();
                                }
                                @Override
                                public void onError(Throwable e) {
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "707");
                                    curActivity.setResult(Activity.RESULT_OK, intent);
                                    curActivity.finish();
                                }
                            });
                        }
                    }else{
                        curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                Intent intent = new Intent();
                                intent.putExtra("Status", "707");
                                curActivity.setResult(Activity.RESULT_OK, intent);
                                curActivity.finish();
                            }
                            @Override
                            public void onError(Throwable e) {
                                Intent intent = new Intent();
                                intent.putExtra("Status", "707");
                                curActivity.setResult(Activity.RESULT_OK, intent);
                                curActivity.finish();
                            }
                        });

                    }
                }

                @Override
                public void onActionError(Throwable throwable) {
                    if(throwable != null) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Status", "707");
                    curActivity.setResult(Activity.RESULT_OK, intent);
                    curActivity.finish();
                }
            });

        } else {
            dlg.ErrorDialog(Utils.Number_Map_String(status, 1));
        }
    });

    btnManualClose.setOnClickListener(v -> {
        VALID_TILL = true;
        dialog_main.dismiss();
        final Intent intent = new Intent(curActivity, CloseTillActivity.class);
        intent.putExtra("POSTILL", curPOSTill);
        intent.putExtra("USERGROUP", curUserGroup);
        intent.putExtra("TILLUSER", TILL_USER);
        // Setting 950 = "Y" starts the manual cash-up in blind mode.
        intent.putExtra("BLIND_CASHUP", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 950).equalsIgnoreCase("Y"));
        launchActivity.launch(intent);
    });

    btnContinue.setOnClickListener(v -> {
        VALID_TILL = true;
        dialog_main.dismiss();
    });

    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")){
        title.setText(Utils.fromHtml( "Close Till"));
    }else{
        title.setText(Utils.fromHtml( "Continue Trading"));
    }

    message.setText(Utils.fromHtml( details.toString()));

    // Same gate as the open prompt. Only Continue, Manual Close or a successful auto-close print
    // keeps the session; any other dismiss calls Out().
    dialog_main.setOnDismissListener(dialogInterface -> {
        if(!VALID_TILL){
            Out();
        }
    });

    dialog_main.show();
    } catch (Exception e) {
        e.fillInStackTrace();
    }
}

public void RegisterNetworkCheck() {
    try {
    //*** NETWORK MONITOR START
    //setup a network monitor...
    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
        IntentFilter filter = new IntentFilter("network_status");
        // The export-flag overload exists from API 33. RECEIVER_NOT_EXPORTED stops other apps from
        // delivering "network_status" to this receiver. Apps targeting Android 14 must pass a
        // flag, or the registration throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkStatusReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkStatusReceiver, filter);
        }

        Intent serviceIntent = new Intent(this, NetworkCheckService.class);
        startService(serviceIntent);
    }
    //*** NETWORK MONITOR END
    } catch (Exception e) {
        e.fillInStackTrace();
    }
}

}
