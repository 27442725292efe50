package za.co.melsania.standalonetill;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import java.util.Arrays;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSTillAudit;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.CloseTillActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

public class MainActivity extends GlobalActivity {

    protected final ActivityResultLauncher<Intent> launchActivity;
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;

    //<editor-fold desc="POS-OOP: Lock POS Till" defaultstate="collapsed">
    SparseArray<String> lockTill() {
        // Result contract: key 0 holds the status code, "0" or "1", and key 1 holds the message.
        SparseArray<String> obj = new SparseArray<>();
        // Admin tills report "0" and are never locked.
        if (curPOSTill.AdminTill.equalsIgnoreCase("Y")) {
            obj.put(0, "0");
            obj.put(1, "Done!!");
            return obj;
        }
        // "X" marks a locked till, and a repeated lock request writes no further audit row.
        if (curPOSTill.STATUS.equalsIgnoreCase("X")) {
            obj.put(0, "1");
            obj.put(1, "Till Locked!!");
            return obj;
        }
        // Only the two offline relationships lock the till. Any other value falls through and
        // returns an empty array with neither key set.
        switch (GENESIS.SERVER_RELATIONSHIP) {
            case Offline_Manual: {
                // The status change is made on curPOSTill itself, and the only write through myDB
                // here is the audit row. Both offline cases do the same work.
                curPOSTill.STATUS = "X";
                POSTillAudit auditObj = new POSTillAudit();
                auditObj.CO = GENESIS.CurrentProfile.CO;
                auditObj.BRANCH = GENESIS.CurrentProfile.BRANCH;
                auditObj.TILLNO = curPOSTill.TILLNO;
                auditObj.FUNCTIONCODE = "X";
                auditObj.DETAILS = "Lock the Till";
                auditObj.UNLOCKKEY = curPOSTill.UNLOCKKEY;
                auditObj.DTODATE = GENESIS.dateFormat.format(new Date());
                auditObj.DTOTIME = GENESIS.timeFormat.format(new Date());
                auditObj.DTOUSER = TILL_USER;
                auditObj.DTOMACID = GENESIS.DEVICE_ID;
                myDB.createPOSTillAudit(auditObj);

                obj.put(0, "1");
                obj.put(1, "Till Locked!!");
                break;
            }
            case Offline_Auto: {
                curPOSTill.STATUS = "X";
                POSTillAudit auditObj = new POSTillAudit();
                auditObj.CO = GENESIS.CurrentProfile.CO;
                auditObj.BRANCH = GENESIS.CurrentProfile.BRANCH;
                auditObj.TILLNO = curPOSTill.TILLNO;
                auditObj.FUNCTIONCODE = "X";
                auditObj.DETAILS = "Lock the Till";
                auditObj.UNLOCKKEY = curPOSTill.UNLOCKKEY;
                auditObj.DTODATE = GENESIS.dateFormat.format(new Date());
                auditObj.DTOTIME = GENESIS.timeFormat.format(new Date());
                auditObj.DTOUSER = TILL_USER;
                auditObj.DTOMACID = GENESIS.DEVICE_ID;
                myDB.createPOSTillAudit(auditObj);

                obj.put(0, "1");
                obj.put(1, "Till Locked!!");
                break;
            }

        }
        return obj;
    }

    //</editor-fold>

    //<editor-fold desc="POS-OOP: Prompt Auto/Manual Cash-Up" defaultstate="collapsed">
    void PromptAutoCashup() {
        // Asks for confirmation before the close flow. Yes runs PromptTo_CloseTill, which applies
        // its own session, user and setting checks.
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);

            TextView tView = dialog.findViewById(R.id.title);
            TextView mView = dialog.findViewById(R.id.message);
            ImageButton mCloseButton = dialog.findViewById(R.id.btnClose);
            mCloseButton.setOnClickListener(v -> dialog.dismiss());

            Button yesBtn = dialog.findViewById(R.id.btnYes);
            Button noBtn = dialog.findViewById(R.id.btnNo);
            noBtn.setOnClickListener(v -> dialog.dismiss());
            yesBtn.setOnClickListener(v -> {
                PromptTo_CloseTill();
                dialog.dismiss();
            });

            noBtn.setText(getString(R.string.no));
            yesBtn.setText(getString(R.string.yes));

            tView.setText(Utils.fromHtml("Close Till"));
            mView.setText(Utils.fromHtml("Are you sure you want to auto close till?"));

            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is caught here, and no dialog appears.
            e.fillInStackTrace();
        }
    }

    /**
     * Silent counterpart of the open prompt. It runs only when setting 106 is "Y" and outside a
     * no-cash-up session. A failed AutoOpen shows nothing and leaves VALID_TILL unchanged.
     */
    void AutoOpen() {
        if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
            return;
        }
        if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
            return;
        }
        SparseArray<String> result = Utils.AutoOpen(curPOSTill, myDB, DOCDB);
        if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
            SetupPage(0);
            RegisterOnceService();
            VALID_TILL = true;
        }
    }

    @Override
    public void PromptTo_OpenTill() {
        try {

            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                return;
            }
            // Users on GENESIS.bad_user, matched case-insensitively, get no till prompt at all.
            if (Arrays.stream(GENESIS.bad_user).anyMatch(s -> s.equalsIgnoreCase(session.USERCODE))) {
                return;
            }

            // With setting 106 set to "Y" no dialog is built. The till is closed and reopened
            // without user input, and a failure only shows its message.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                SparseArray<String> result = Utils.AutoCloseOpen(curPOSTill, myDB, DOCDB);
                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                    SetupPage(0);
                    RegisterOnceService();
                    VALID_TILL = true;
                } else {
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                }
                return;
            }

            // Cleared before the dialog is shown. Only a button that keeps the user trading sets
            // it back to true.
            dlg.StatusView(false, "");
            VALID_TILL = false;

            dialog_main = new GenesisDialog(curActivity, Gravity.CENTER);
            if (GENESIS.IS_TABLET) {
                dialog_main.setContentView(R.layout.dlg_till_open);
            } else {
                dialog_main.setContentView(R.layout.dlg_till_open_mobile);
            }

            TextView tView = dialog_main.findViewById(R.id.title);
            TextView mView = dialog_main.findViewById(R.id.message);
            TextView infoView = dialog_main.findViewById(R.id.messageInfo);

            TextView tillNoView = dialog_main.findViewById(R.id.lblTillNo);
            TextView dateLastView = dialog_main.findViewById(R.id.lblDateLastOpened);
            TextView timeLastView = dialog_main.findViewById(R.id.lblTimeLastOpened);
            TextView cashUpView = dialog_main.findViewById(R.id.lblCashUpNo);
            TextView cashierView = dialog_main.findViewById(R.id.lblCashier);

            ImageButton mCloseButton = dialog_main.findViewById(R.id.btnClose);
            mCloseButton.setOnClickListener(v -> dialog_main.dismiss());


            tillNoView.setText(Utils.fromHtml("<strong>" + curPOSTill.TILLNO + "</strong>"));
            cashUpView.setText(Utils.fromHtml("<strong>" + curPOSTill.CASHUPNO + "</strong>"));

            POSTillMaster tillMaster = myDB.getPOSTillMasterLastCashup(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
            // With no earlier cash-up on record, the last-opened labels keep the text from the
            // layout.
            if (tillMaster != null) {
                dateLastView.setText(Utils.fromHtml("<strong>" + tillMaster.DATECLOSE + "</strong>"));
                timeLastView.setText(Utils.fromHtml("<strong>" + tillMaster.TIMECLOSE + "</strong>"));
            }

            cashierView.setText(Utils.fromHtml("<strong>" + curPOSTill.NAME + "</strong>"));
            infoView.setText(Utils.fromHtml("Till Info"));

            Button contBtn = dialog_main.findViewById(R.id.btnContinue);
            Button autoOpenBtn = dialog_main.findViewById(R.id.btnAutoOpen);
            Button mOpenBtn = dialog_main.findViewById(R.id.btnManualOpen);

            StringBuilder sb = new StringBuilder();
            sb.append("DEVICE ID: <b>").append(GENESIS.DEVICE_ID).append("</b><br/>");
            sb.append("DEVICE NAME: <b>").append(GENESIS.DEVICE_NAME).append("</b>");

            autoOpenBtn.setOnClickListener(v -> {
                SparseArray<String> result = Utils.AutoOpen(curPOSTill, myDB, DOCDB);
                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                    PrintingTIllOpen(curPOSTill);

                    SetupPage(0);
                    RegisterOnceService();
                    VALID_TILL = true;

                    dialog_main.dismiss();
                } else {
                    // On failure the dialog stays open and VALID_TILL stays false, so closing it
                    // afterwards still calls Out().
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                }
            });

            mOpenBtn.setOnClickListener(view -> {
                // VALID_TILL must be set before dismiss(), because dismiss() runs the listener
                // that calls Out() while the till is still invalid.
                VALID_TILL = true;
                dialog_main.dismiss();

                Intent intent = new Intent(curActivity, OpenTillActivity.class);
                // These extra keys must match the keys the launched activity reads the till, user
                // group and till user from.
                intent.putExtra("POSTILL", curPOSTill);
                intent.putExtra("USERGROUP", curUserGroup);
                intent.putExtra("TILLUSER", TILL_USER);
                launchActivity.launch(intent);
            });

            // Setting 104 set to "Y" removes the option to carry on without opening. The user must
            // then open the till automatically or manually, or be sent out.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")) {
                contBtn.setVisibility(View.GONE);
                tView.setText(Utils.fromHtml("Open Till"));
            } else {
                tView.setText(Utils.fromHtml("Continue Trading"));
            }

            contBtn.setOnClickListener(view -> {
                VALID_TILL = true;
                dialog_main.dismiss();
            });

            mView.setText(Utils.fromHtml(sb.toString()));
            // The dismiss listener is the exit gate. VALID_TILL was cleared before the dialog was
            // built, so any dismissal that no button marked valid first calls Out(). That includes
            // the close icon.
            dialog_main.setOnDismissListener(dialogInterface -> {
                if (!VALID_TILL) {
                    Out();
                }
            });
            dialog_main.show();
        } catch (Exception w) {
            w.fillInStackTrace();
        }
    }

    @Override
    public void PromptTo_CloseTill() {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                return;
            }
            if (Arrays.stream(GENESIS.bad_user).anyMatch(s -> s.equalsIgnoreCase(session.USERCODE))) {
                return;
            }

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                // Captured before AutoCloseOpen so the history lookup below prints the cash-up
                // that was just closed, not the number on the till reloaded afterwards.
                long previousCashUpNo = curPOSTill.CASHUPNO;
                SparseArray<String> result = Utils.AutoCloseOpen(curPOSTill, myDB, DOCDB);
                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                    RegisterOnceService();
                    // The in-memory till is replaced with the stored one before printing, so
                    // PrintingTIllOpen shows the till as it stands after the close and reopen.
                    curPOSTill = myDB.getPOSTillMaster(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
                    Print_TILL_Options(myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, previousCashUpNo), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            // The opening slip is printed on every completion, whatever the close
                            // print reported.
                            PrintingTIllOpen(curPOSTill);

                            // Every outcome below ends with the page rebuilt and the till marked
                            // valid: success, a coded error or an empty code. Errors only add a
                            // dialog the user must close first.
                            String errCode = Utils.Number_Map_String(result, 0);
                            String errDesc = Utils.Number_Map_String(result, 1);

                            if (!errCode.isEmpty()) {
                                if (errCode.equalsIgnoreCase("0")) {
                                    SetupPage(0);
                                    VALID_TILL = true;
                                    return;
                                }

                                curActivity.dlg.ErrorDialog(errDesc, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        SetupPage(0);
                                        VALID_TILL = true;
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        SetupPage(0);
                                        VALID_TILL = true;
                                    }
                                });
                                return;
                            }

                            curActivity.dlg.ErrorDialog(errDesc, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    SetupPage(0);
                                    VALID_TILL = true;
                                }

                                @Override
                                public void onError(Throwable error) {
                                    SetupPage(0);
                                    VALID_TILL = true;
                                }
                            });
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            // The message is shown only when a Throwable is passed. The page is
                            // rebuilt and the till marked valid either way.
                            if (error != null) {
                                curActivity.dlg.ErrorDialog(error.getMessage());
                            }
                            SetupPage(0);
                            VALID_TILL = true;
                        }
                    });
                } else {
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                }
                return;
            }

            dlg.StatusView(false, "");
            VALID_TILL = false;

            dialog_main = new GenesisDialog(curActivity, Gravity.CENTER);
            if (GENESIS.IS_TABLET) {
                dialog_main.setContentView(R.layout.dlg_till_trading);
            } else {
                dialog_main.setContentView(R.layout.dlg_till_trading_mobile);
            }

            TextView tView = dialog_main.findViewById(R.id.title);
            TextView mView = dialog_main.findViewById(R.id.message);
            TextView infoView = dialog_main.findViewById(R.id.messageInfo);

            TextView tillNoView = dialog_main.findViewById(R.id.lblTillNo);
            TextView dateLastView = dialog_main.findViewById(R.id.lblDateLastOpened);
            TextView timeLastView = dialog_main.findViewById(R.id.lblTimeLastOpened);
            TextView cashUpView = dialog_main.findViewById(R.id.lblCashUpNo);
            TextView cashierView = dialog_main.findViewById(R.id.lblCashier);

            ImageButton mCloseButton = dialog_main.findViewById(R.id.btnClose);
            mCloseButton.setOnClickListener(v -> dialog_main.dismiss());

            tillNoView.setText(Utils.fromHtml("<strong>" + curPOSTill.TILLNO + "</strong>"));
            // In this dialog the last-opened labels show when the current, still unclosed cash-up
            // was opened.
            dateLastView.setText(Utils.fromHtml("<strong>" + curPOSTill.DATEOPEN + "</strong>"));

            cashUpView.setText(Utils.fromHtml("<strong>" + curPOSTill.CASHUPNO + "</strong>"));
            timeLastView.setText(Utils.fromHtml("<strong>" + curPOSTill.TIMEOPEN + "</strong>"));

            cashierView.setText(Utils.fromHtml("<strong>" + curPOSTill.NAME + "</strong>"));
            infoView.setText(Utils.fromHtml("Previous Trading"));

            Button continueButton = dialog_main.findViewById(R.id.btnContinue);
            Button autoCloseButton = dialog_main.findViewById(R.id.btnAutoClose);
            Button cashUpButton = dialog_main.findViewById(R.id.btnManualClose);

            StringBuilder sb = new StringBuilder();
            sb.append("DEVICE ID: <b>").append(GENESIS.DEVICE_ID).append("</b><br/>");
            sb.append("DEVICE NAME: <b>").append(GENESIS.DEVICE_NAME).append("</b><br/><br/>");
            sb.append("This Till was not <strong>closed</strong> for the previous trading day.");

            // Setting 104 again decides whether trading may continue on the open cash-up. When it
            // is "Y" the user must cash up.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")) {
                continueButton.setVisibility(View.GONE);
                sb.append("<br/><br/>You may manually cash-up or auto cash-up and re-open the till for a new trading day.");
            } else {
                sb.append("<br/><br/>You may continue trading on the same cash-up number or auto cash-up and re-open the till for a new trading day.");
            }


            autoCloseButton.setOnClickListener(v -> {
                // Taken before AutoClose so the history fetch targets the cash-up being closed.
                // Unlike the setting 106 path, curPOSTill is not reloaded here.
                long afterCashupNo = curPOSTill.CASHUPNO;
                SparseArray<String> result = Utils.AutoClose(curPOSTill, myDB, DOCDB);
                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                    RegisterOnceService();
                    Print_TILL_Options(myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, afterCashupNo), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String errCode = Utils.Number_Map_String(result, 0);
                            String errDesc = Utils.Number_Map_String(result, 1);

                            if (!errCode.isEmpty()) {
                                // Only a printed close with code "0" returns to trading.
                                // VALID_TILL is set before the dismiss so Out() is not triggered.
                                if (errCode.equalsIgnoreCase("0")) {
                                    SetupPage(0);
                                    VALID_TILL = true;
                                    dialog_main.dismiss();
                                    return;
                                }

                                // Any other print outcome ends this activity with RESULT_OK and
                                // Status "707". This happens once the error dialog is closed or
                                // fails.
                                curActivity.dlg.ErrorDialog(errDesc, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "707");
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "707");
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                    }
                                });
                                return;
                            }

                            curActivity.dlg.ErrorDialog(errDesc, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "707");
                                    curActivity.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "707");
                                    curActivity.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                }
                            });
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            if (error != null) {
                                curActivity.dlg.ErrorDialog(error.getMessage());
                            }
                            // A print error also ends the activity with Status "707". The message
                            // is shown only when the Throwable is non-null.
                            Intent intent = new Intent();
                            intent.putExtra("Status", "707");
                            curActivity.setResult(RESULT_OK, intent);
                            curActivity.finish();
                        }
                    });
                } else {
                    // On a failed auto close the dialog stays open so the user can pick another
                    // option.
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                }
            });

            cashUpButton.setOnClickListener(view -> {
                VALID_TILL = true;
                dialog_main.dismiss();

                Intent intent = new Intent(curActivity, CloseTillActivity.class);
                intent.putExtra("POSTILL", curPOSTill);
                intent.putExtra("USERGROUP", curUserGroup);
                intent.putExtra("TILLUSER", TILL_USER);
                // Setting 950 set to "Y" passes a true BLIND_CASHUP flag to the cash-up screen.
                intent.putExtra("BLIND_CASHUP", (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 950).equalsIgnoreCase("Y")));
                launchActivity.launch(intent);
            });

            continueButton.setOnClickListener(view -> {
                VALID_TILL = true;
                dialog_main.dismiss();
            });

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")) {
                tView.setText(Utils.fromHtml("Close Till"));
            } else {
                tView.setText(Utils.fromHtml("Continue Trading"));
            }

            mView.setText(Utils.fromHtml(sb.toString()));
            // Same exit gate as the open dialog. Only continue, manual cash-up and a successful
            // auto close set VALID_TILL before dismissing. The close icon leaves it false and
            // leads to Out().
            dialog_main.setOnDismissListener(dialogInterface -> {
                if (!VALID_TILL) {
                    Out();
                }
            });
            dialog_main.show();
        } catch (Exception w) {
            w.fillInStackTrace();
        }
    }
    //</editor-fold>

}
