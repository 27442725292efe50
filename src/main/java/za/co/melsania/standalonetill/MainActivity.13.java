package za.co.melsania.standalonetill;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.DebtorPaymentActivity;
import za.co.melsania.standalonetill.views.SupplierPaymentActivity;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

public class MainActivity extends GlobalActivity {

    /**
     * Holds the debtor reloaded for an already open document. Each resume path overwrites it.
     */
    private DEBMaster curDebtor;
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;

    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Starts an account return for acc. The checks run in a fixed order: cash-up session, user
     * profile, TIL right 5, the POSART transaction type, the debtor, its stop status and the
     * cash-up number. Only then is TerminalActivity launched through launchActivity.
     */
    void StartAccountReturns(DEBMaster acc) {
        try {

            // Returns are refused outright while there is no cash-up session. This check comes
            // before the status view and before any access check.
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            // Every launch path below closes this status view.
            curActivity.dlg.StatusView(true, "Account Returns...");
            if (!CheckUserProfile()) {
                return;
            }

            String Access_Code = "N";
            // Access is "Y" when either the user or the supervisor map holds "Y" at index 5. It is
            // "S" only when the user holds "S" and neither holds "Y". Any other value leaves it
            // "N" and leads to the access error below.
            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("Y") ||
                    Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 5).equalsIgnoreCase("Y")) {
                Access_Code = "Y";
            } else if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("S")) {
                Access_Code = "S";
            }

            if (Access_Code.equalsIgnoreCase("Y")) {
                SysTxTp Pos_Tran_Type = myDB.getSysTxtp("POS", "POSART");
                if (Pos_Tran_Type == null) {
                    dlg.ErrorDialog("Transaction Type[POSART] Not Found!");
                    return;
                }

                if (acc == null) {
                    dlg.ErrorDialog("Invalid Debtor");
                    return;
                }

                if (acc.Status.equalsIgnoreCase("T")) {
                    dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                    // A temporarily stopped account shows the error and blocks the launch below.
                    // Because this runs inside the "Y" branch, no supervisor prompt follows from
                    // here.
                    Access_Code = "N";
                }

                // CASHUPNO 0 means no cash-up number exists. AutoOpen is tried first and the value
                // is read again. The return is blocked only if it is still 0, and closing the
                // message then starts the cash-up flow.
                if (curPOSTill.CASHUPNO == 0) {
                    AutoOpen();
                    if (curPOSTill.CASHUPNO == 0) {
                        Access_Code = "N";
                        String msg = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>" + curPOSTill.TILLNO + "</b>] to generate new <b>Cash-Up Number</b>.";
                        dlg.ErrorDialog(msg, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                StartCashUp();
                            }
                            @Override
                            public void onError(Throwable th) {}
                        });
                    }
                }

                if (Access_Code.equalsIgnoreCase("Y")) {
                    // With a document already open, the terminal resumes it. The debtor is
                    // reloaded from session.ACCOUNT for today's date, and the previous transaction
                    // type takes the place of POSART, so acc is not used on this path.
                    if (!session.CURRENT_DOCNO.isEmpty()) {
                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        if (!session.CURRENT_DOCNO.isEmpty()) {
                            SysTxTp Prev_Trn_Type = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                    GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                            intent.putExtra("ACCOUNT", curDebtor);
                            intent.putExtra("TXTP", Prev_Trn_Type);
                        } else {
                            intent.putExtra("ACCOUNT", acc);
                            intent.putExtra("TXTP", Pos_Tran_Type);
                        }
                        intent.putExtra("UPDATEORDER", false);
                        intent.putExtra("IMPORTCSV", false);
                        launchActivity.launch(intent);
                        dlg.StatusView(false, "");

                    } else {

                        /* Unallocated or Allocated Selection */
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 938).equalsIgnoreCase("Y")) {
                            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                            dialog.setContentView(R.layout.dlg_profile_tasks);
                            TextView tvTitle = dialog.findViewById(R.id.title);

                            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> dialog.dismiss());

                            Button btn1 = dialog.findViewById(R.id.btn1);
                            Button btn2 = dialog.findViewById(R.id.btn2);
                            Button btn3 = dialog.findViewById(R.id.btn3);
                            Button btn4 = dialog.findViewById(R.id.btn4);

                            btn2.setVisibility(View.VISIBLE);
                            //Unalloc access
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 52).equalsIgnoreCase("Y")) {
                                btn1.setVisibility(View.VISIBLE);
                            } else {
                                btn1.setVisibility(View.GONE);
                            }

                            btn3.setVisibility(View.GONE);
                            btn4.setVisibility(View.GONE);

                            btn1.setText(Utils.fromHtml("Unallocated"));//unallocated
                            btn2.setText(Utils.fromHtml("Allocated"));//allocated

                            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.returns_64), null, null);
                            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.returns_64), null, null);

                            //unallocated selected
                            btn1.setOnClickListener(v -> {
                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    SysTxTp Prev_Trn_Type = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);

                                    curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                            GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                    intent.putExtra("ACCOUNT", curDebtor);
                                    intent.putExtra("TXTP", Prev_Trn_Type);
                                } else {
                                    intent.putExtra("ACCOUNT", acc);
                                    intent.putExtra("TXTP", Pos_Tran_Type);
                                }
                                intent.putExtra("UPDATEORDER", false);
                                intent.putExtra("IMPORTCSV", false);
                                // UNALLOCATE is the only extra that differs between the two
                                // choices: true here, false for Allocated.
                                intent.putExtra("UNALLOCATE", true);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                                dialog.dismiss();
                            });

                            //allocated selected
                            btn2.setOnClickListener(v -> {
                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    SysTxTp Prev_Trn_Type = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);

                                    curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                            GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                    intent.putExtra("ACCOUNT", curDebtor);
                                    intent.putExtra("TXTP", Prev_Trn_Type);
                                } else {
                                    intent.putExtra("ACCOUNT", acc);
                                    intent.putExtra("TXTP", Pos_Tran_Type);
                                }
                                intent.putExtra("UPDATEORDER", false);
                                intent.putExtra("IMPORTCSV", false);
                                intent.putExtra("UNALLOCATE", false);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                                dialog.dismiss();
                            });
                            tvTitle.setText(Utils.fromHtml("<b>" + getString(R.string.account_return) + "</b>"));

                            dialog.show();
                        } else {
                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            if (!session.CURRENT_DOCNO.isEmpty()) {
                                SysTxTp Prev_Trn_Type = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);

                                curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                        GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                intent.putExtra("ACCOUNT", curDebtor);
                                intent.putExtra("TXTP", Prev_Trn_Type);
                            } else {
                                intent.putExtra("ACCOUNT", acc);
                                intent.putExtra("TXTP", Pos_Tran_Type);
                            }
                            intent.putExtra("UPDATEORDER", false);
                            intent.putExtra("IMPORTCSV", false);
                            intent.putExtra("UNALLOCATE", true);

                            launchActivity.launch(intent);
                            dlg.StatusView(false, "");
                        }

                    }
                }
            } else {
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("S")) {
                    GENESIS.SupervisorSignIn(MainActivity.this, myDB,"", "TIL", 5, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            // Result entry 0 equal to "0" means the sign-in succeeded. Any other
                            // value shows entry 1 as the message.
                            if ( Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 5).equalsIgnoreCase("Y")) {
                                    // After a successful sign-in the method runs again from the
                                    // top. It gets further only if the supervisor's own TIL right
                                    // 5 is "Y", which makes Access_Code "Y" on the second pass. If
                                    // the supervisor lacks that right, nothing more is shown.
                                    StartAccountReturns(acc);
                                }
                            } else {
                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                            }
                        }
                        @Override
                        public void onActionError(Throwable th) {}
                    });
                }else{
                    String msg = "You Don't Have Access Rights For Account Returns<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                        "Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>5</strong><br/>";
                    dlg.ErrorDialog(msg);
            }
            }
        } catch (Exception e) {
            // Any exception raised by the checks or the launch is shown as an error dialog with
            // its message.
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Starts a debtor payment using TIL right 6. If a document is already open, a dialog first
     * asks whether to continue it or start a new one.
     */
    void StartAccountPayment() {
        if(session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")){
            dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
            return;
        }

        curActivity.dlg.StatusView(true, "Account Payment...");
        if (!CheckUserProfile()) {
            return;
        }

        String Access_Code = "N";
        // Same rule as for returns, but using index 6: "Y" from either map, "S" only from the user
        // map.
        if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("Y") ||
                Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 6).equalsIgnoreCase("Y")) {
            Access_Code = "Y";
        } else if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("S")) {
            Access_Code = "S";
        }

        if (Access_Code.equalsIgnoreCase("Y")) {

            if (!session.CURRENT_DOCNO.isEmpty()) {
                GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                dialog.setContentView(R.layout.dialog_query);
                TextView tvTitle = dialog.findViewById(R.id.title);
                TextView tvMessage = dialog.findViewById(R.id.message);

                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(view -> dialog.dismiss());

                Button btnYes = dialog.findViewById(R.id.btnYes);
                Button btnNo = dialog.findViewById(R.id.btnNo);
                // New discards the open document and voids the till entry for cash-sale types. It
                // then rebuilds the session from the activity and runs the method again.
                btnNo.setOnClickListener(view -> {
                    dialog.dismiss();
                    ResetCurrentDoc();
                    // Only POSCSH and POSASL documents need the till void. Other types are reset
                    // without it.
                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                    }
                    session = new LOCAL_SESSION(curActivity);
                    StartAccountPayment();
                });
                btnYes.setOnClickListener(view -> {
                    dialog.dismiss();
                    StartAccountPayment();
                });

                btnNo.setText("[New]");
                btnYes.setText("[Continue]");

                tvTitle.setText(Utils.fromHtml("Open Document"));
                String msg = "You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with " +
                        "document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>" +
                        "Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                tvMessage.setText(Utils.fromHtml(msg));

                dialog.show();
                dialog.setOnShowListener(di -> dlg.StatusView(false, ""));
            } else {
                // With no open document, the current document is reset and the trolley, its
                // sub-items and its imports are cleared, so the payment screen starts empty.
                ResetCurrentDoc();
                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                    GENESIS.UpdateTillVoid(myDB, curPOSTill);
                }
                sDB.clearTrolley();sDB.clearTrolleySub();sDB.clearTrolleyImports();
                dlg.StatusView(false, "");

                // The payment screen launches only if the document number is still empty after the
                // reset.
                if (session.CURRENT_DOCNO.isEmpty()) {
                    Intent intent = new Intent(curActivity, DebtorPaymentActivity.class);
                    intent.putExtra("POSTILL", curPOSTill);
                    intent.putExtra("USERGROUP", curUserGroup);
                    launchActivity.launch(intent);
                    dlg.StatusView(false, "");
                }
            }
        } else {
            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("S")) {
                // The sign-in is requested for module TIL number 6, the same right that is checked
                // again when the method reruns.
                GENESIS.SupervisorSignIn(MainActivity.this, myDB,"", "TIL", 6, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        if ( Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 6).equalsIgnoreCase("Y")) {
                                StartAccountPayment();
                            }
                        } else {
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                        }
                    }
                    @Override
                    public void onActionError(Throwable th) {}
                });
            }else{
                String msg = "You Don't Have Access Rights For Payments : Account Payments<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                        "Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>6</strong><br/>";
                dlg.ErrorDialog(msg);
            }
        }
    }

    /**
     * Starts a supplier payment. Unlike the debtor flows, it does not check for a cash-up session
     * and reads the CRD access maps at index 3 instead of the TIL ones.
     */
    void StartSupplierPayment() {
        curActivity.dlg.StatusView(true, "Supplier Payment...");
        if (!CheckUserProfile()) {
            return;
        }

        String Access_Code = "N";
        // "Y" from either the user or the supervisor CRD map grants access. "S" from the user map
        // alone leads to a supervisor sign-in.
        if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("Y") ||
                Utils.Number_Map_String(GENESIS.SUPERVISOR_CRD_Access, 3).equalsIgnoreCase("Y")) {
            Access_Code = "Y";
        } else if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("S")) {
            Access_Code = "S";
        }

        if (Access_Code.equalsIgnoreCase("Y")) {

            Intent intent = new Intent(curActivity, SupplierPaymentActivity.class);
            launchActivity.launch(intent);
            dlg.StatusView(false, "");

        } else {
            if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("S")) {
                // The sign-in is requested for module CRD number 3, matching the right read when
                // the method reruns after success.
                GENESIS.SupervisorSignIn(MainActivity.this, myDB,"", "CRD", 3, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        if ( Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_CRD_Access, 3).equalsIgnoreCase("Y")) {
                                // This rerun reaches the launch only when the supervisor's CRD
                                // right 3 is "Y". Otherwise the flow ends silently.
                                StartSupplierPayment();
                            }
                        } else {
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                        }
                    }
                    @Override
                    public void onActionError(Throwable th) {}
                });
            }else{
                // Lists the user group, user code, module and right number so the missing right
                // can be identified from the dialog.
                String msg = "You Don't Have Access Rights For Transactions : Payments & Reversals - Payments<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                        "Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>CRD</strong><br/>Number: <strong>3</strong><br/>";
                dlg.ErrorDialog(msg);
            }
            }
        }
}
