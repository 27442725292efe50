package za.co.melsania.standalonetill;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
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
import za.co.melsania.genesissystems.views.selects.SelectDebtorActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.selects.SelectDocumentActivity;
import za.co.melsania.standalonetill.views.stk.PickTerminalActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Entry screen for the till. It routes to quotations, sales orders, order picking and quick sales,
 * and each route checks the cash-up session, access rights and any open document held in session.
 */
public class MainActivity extends GlobalActivity {

    private DEBMaster curDebtor;
    private DEBMaster curDebtorDefault;
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Opens TerminalActivity for a quotation (DEB/DEBQOT) against acc. It requires a cash-up
     * session and TIL access right 23 for the user or the supervisor, and "S" on the user map asks
     * for a supervisor sign-in first.
     */
    void StartQuotation(DEBMaster acc) {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            curActivity.dlg.StatusView(true, "Sales Orders...");
            if (CheckUserProfile()) {
                boolean ACCESS_OK = true;

                // Right 23 is granted by "Y" on either the user or the supervisor map. Otherwise
                // "S" leads to a supervisor sign-in and any other value is refused.
                if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("Y") &&
                        !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("S")) {
                        //Supervisor Sign in required
                        GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 23, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> map) {
                                // Key 0 equal to "0" means the supervisor sign-in succeeded, and
                                // key 1 holds the message shown when it failed. A success
                                // re-enters StartQuotation only if the supervisor map now grants
                                // right 23 with "Y", so every check runs again from the top.
                                if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                        StartQuotation(acc);
                                    }
                                } else {
                                    dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(map, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                            }
                        });
                        // The sign-in finishes later in its callback, so this pass stops here and
                        // the callback makes the retry.
                        ACCESS_OK = false;
                    } else {
                        String errorMsg = "You Don't Have Access Rights For Sales Quotations"
                                + "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>23</strong><br/>";
                        dlg.ErrorDialog(errorMsg);
                        ACCESS_OK = false;
                    }
                }

                if (ACCESS_OK) {
                    DEBMaster acc_final = acc;
                    SysTxTp txTp = myDB.getSysTxtp("DEB", "DEBQOT");

                    // Returns here because the code below reads acc_final.Status.
                    if (acc_final == null) {
                        dlg.ErrorDialog("Invalid Debtor");
                        return;
                    } else {
                        //Check if the account has been stopped?
                        if (acc_final.Status.equalsIgnoreCase("T")) {
                            dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                            // A stopped account blocks the launch, but the cash-up check below
                            // still runs and may open the cash-up screen.
                            ACCESS_OK = false;
                        }
                    }

                    //Validation
                    if (curPOSTill.CASHUPNO == 0) {
                        // AutoOpen may set a cash-up number on curPOSTill, so CASHUPNO is read
                        // again afterwards. Only when it is still 0 is the user sent to
                        // StartCashUp once the error dialog closes.
                        AutoOpen();

                        if (curPOSTill.CASHUPNO == 0) {
                            String ErrorMessage = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"
                                    + curPOSTill.TILLNO + "</b>] to generate new <b>Cash-Up Number</b>.";
                            dlg.ErrorDialog(ErrorMessage, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    StartCashUp();
                                }

                                @Override
                                public void onError(Throwable error) {

                                }
                            });
                            ACCESS_OK = false;
                        }
                    }

                    if (ACCESS_OK) {
                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);

                        // A non-empty CURRENT_DOCNO means an unfinished document is held in
                        // session. The terminal then resumes it with the session's module, type
                        // and account, and the acc passed in is not sent. The debtor is looked up
                        // for the period given by formatting today's date with APFormat.
                        if (!session.CURRENT_DOCNO.isEmpty()) {
                            SysTxTp txTpResume = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                            curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);

                            intent.putExtra("ACCOUNT", curDebtor);
                            intent.putExtra("TXTP", txTpResume);
                        } else {
                            intent.putExtra("ACCOUNT", acc_final);
                            intent.putExtra("TXTP", txTp);
                        }

                        intent.putExtra("UPDATEORDER", false);
                        intent.putExtra("IMPORTCSV", false);

                        launchActivity.launch(intent);
                        dlg.StatusView(false, "");
                    }
                }
            }

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Starts a sales order flow under TIL right 21. ignore_ResumeCheck true skips the
     * open-document question, and the dialog callbacks pass true so the question is not asked
     * twice.
     */
    void StartOrder(boolean ignore_ResumeCheck) {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            boolean ACCESS_OK = true;
            if (!CheckUserProfile()) {
                ACCESS_OK = false;
            } else {
                if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y") &&
                        !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 21).equalsIgnoreCase("Y")) {
                    // Cleared before the sign-in starts, so this pass never launches anything;
                    // only the callback can continue.
                    ACCESS_OK = false;

                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("S")) {
                        //Supervisor Sign in required
                        GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 21, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> map) {
                                // Same rule as for quotations, but for right 21: success re-enters
                                // with the same ignore_ResumeCheck value, and failure shows the
                                // supervisor message.
                                if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 21).equalsIgnoreCase("Y")) {
                                        StartOrder(ignore_ResumeCheck);
                                    }
                                } else {
                                    dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(map, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                            }
                        });
                    } else {
                        String errorMsg = "You Don't Have Access Rights For Sales Orders"
                                + "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>21</strong><br/>";
                        dlg.ErrorDialog(errorMsg);
                    }
                }
            }

            if (ACCESS_OK) {
                // With no open document, the leftover document is reset, the till is voided for
                // POS cash or account-sale types, and the trolley tables are emptied before the
                // choice of order or quotation is offered.
                if (session.CURRENT_DOCNO.isEmpty()) {
                    ResetCurrentDoc();

                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                    }

                    sDB.clearTrolley();
                    sDB.clearTrolleySub();
                    sDB.clearTrolleyImports();
                } else if (!ignore_ResumeCheck) {
                    // An open document with no skip asks the user first. This pass returns and the
                    // chosen button re-enters.
                    final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                    dialog.setContentView(R.layout.dialog_query);

                    TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                    TextView tvMessage = (TextView) dialog.findViewById(R.id.message);

                    ImageButton ib_close = (ImageButton) dialog.findViewById(R.id.btnClose);
                    ib_close.setOnClickListener(v -> dialog.dismiss());

                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                    // [New] resets the open document, voids the till for POS cash or account-sale
                    // types, and rebuilds session before the retry. It passes true so the retry
                    // does not ask again.
                    btnNo.setOnClickListener(v -> {
                        dialog.dismiss();
                        ResetCurrentDoc();

                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                        }

                        session = new LOCAL_SESSION(curActivity);
                        StartOrder(true);
                    });

                    // [Continue] keeps the open document. Passing true skips this question, so the
                    // retry goes straight on to the terminal launch.
                    btnYes.setOnClickListener(v -> {
                        dialog.dismiss();
                        StartOrder(true);
                    });

                    btnNo.setText("[New]");
                    btnYes.setText("[Continue]");

                    tvTitle.setText(Utils.fromHtml("Open Document"));
                    tvMessage.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));

                    dialog.show();
                    return;
                }

                // Still no open document, so the user picks Sales Order (DEBSOR) or Quotation
                // (DEBQOT). Both go through SelectDebtorActivity with the chosen type, and only
                // two of the four buttons are shown.
                if (session.CURRENT_DOCNO.isEmpty()) {
                    // This local dlg hides the field of the same name inside this block.
                    final GenesisDialog dlg = new GenesisDialog(curActivity, 17);
                    dlg.setContentView(R.layout.dlg_profile_tasks);
                    TextView tvTitle = (TextView) dlg.findViewById(R.id.title);
                    ImageButton btnClose = (ImageButton) dlg.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(v -> dlg.dismiss());
                    Button btn1 = (Button) dlg.findViewById(R.id.btn1);
                    Button btn2 = (Button) dlg.findViewById(R.id.btn2);
                    Button btn3 = (Button) dlg.findViewById(R.id.btn3);
                    Button btn4 = (Button) dlg.findViewById(R.id.btn4);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn1.setText(Utils.fromHtml("Sales Order"));
                    btn2.setText(Utils.fromHtml("Quotation"));
                    btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.shopping_cart_64), null, null);
                    btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.shopping_cart_64), null, null);
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SysTxTp Order_txtp = myDB.getSysTxtp("DEB", "DEBSOR");
                            Intent intent = new Intent(curActivity, SelectDebtorActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TXTP", Order_txtp);
                            launchActivity.launch(intent);
                            dlg.dismiss();
                        }
                    });
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SysTxTp txTp = myDB.getSysTxtp("DEB", "DEBQOT");
                            Intent intent = new Intent(curActivity, SelectDebtorActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TXTP", txTp);
                            launchActivity.launch(intent);
                            dlg.dismiss();
                        }
                    });
                    tvTitle.setText(Utils.fromHtml(getString(R.string.orders_quote)));
                    dlg.show();

                } else {
                    // Continuing an open document launches the terminal with only till and user
                    // group. No ACCOUNT or TXTP extras are sent here, unlike the quotation and
                    // quick-sale resumes.
                    Intent intent = new Intent(curActivity, TerminalActivity.class);
                    intent.putExtra("POSTILL", curPOSTill);
                    intent.putExtra("USERGROUP", curUserGroup);
                    launchActivity.launch(intent);
                }
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Starts order picking from the picking slip held in session. It has no cash-up or
     * access-right check.
     */
    void StartOrderPick(boolean ignore_ResumeCheck) {
        if (!ignore_ResumeCheck && !session.CURRENT_PICKING_SLIP.isEmpty()) {
            final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
            dialog.setContentView(R.layout.dialog_query);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.message);

            ImageButton ib_close = (ImageButton) dialog.findViewById(R.id.btnClose);
            ib_close.setOnClickListener(v -> dialog.dismiss());

            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

            btnNo.setOnClickListener(v -> {
                dialog.dismiss();

                // [New] clears the stored slip number in the preferences named after the app, then
                // rebuilds session and retries without asking again.
                SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE);
                SharedPreferences.Editor prefsEdit = prefs.edit();
                prefsEdit.putString("CURRENT_PICKING_SLIP", "");
                // apply writes to disk in the background but updates the in-memory preferences at
                // once. The LOCAL_SESSION built next therefore runs after the slip number is
                // cleared.
                prefsEdit.apply();

                session = new LOCAL_SESSION(curActivity);
                StartOrderPick(true);
            });

            btnYes.setOnClickListener(v -> {
                dialog.dismiss();
                StartOrderPick(true);
            });

            btnNo.setText("[New]");
            btnYes.setText("[Continue]");

            tvTitle.setText(Utils.fromHtml("Open Picking Slip"));
            tvMessage.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> picking slip?"));

            dialog.show();
        } else {
            // With no open slip, a document is chosen first. With an open slip, the pick terminal
            // resumes it directly.
            if (session.CURRENT_PICKING_SLIP.isEmpty()) {
                Intent intent = new Intent(curActivity, SelectDocumentActivity.class);
                intent.putExtra("USERCODE", session.USERCODE);
                intent.putExtra("SHOW_RESET", true);
                // curDebtor must be set before this point, since its Account is read without a
                // null check and this method has no try/catch.
                intent.putExtra("ACCOUNT", curDebtor.Account);
                intent.putExtra("DOC_TYPE", "ORDER_PICK");
                launchActivity.launch(intent);
            } else {
                Intent intent = new Intent(curActivity, PickTerminalActivity.class);
                intent.putExtra("POSTILL", curPOSTill);
                intent.putExtra("USERGROUP", curUserGroup);
                launchActivity.launch(intent);
            }
        }
    }

    /**
     * Starts a quick cash sale (POS/POSCSH) on the default cash debtor. It checks CheckUserProfile
     * but no numbered access right.
     */
    void StartQuickSale(boolean ignore_ResumeCheck) {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            curActivity.dlg.StatusView(true, "Quick Sale...");
            if (CheckUserProfile()) {
                boolean ACCESS_OK = true;
                SysTxTp txTp = myDB.getSysTxtp("POS", "POSCSH");

                // A missing POSCSH type stops the sale. The status view set above stays on in that
                // case.
                if (txTp == null) {
                    dlg.ErrorDialog("Transaction Type[POSCSH] Not Found!");
                    ACCESS_OK = false;
                } else {
                    if (session.CURRENT_DOCNO.isEmpty()) {
                        ResetCurrentDoc();

                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                        }

                        sDB.clearTrolley();
                        sDB.clearTrolleySub();
                        sDB.clearTrolleyImports();
                    } else if (!ignore_ResumeCheck) {
                        final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                        dialog.setContentView(R.layout.dialog_query);

                        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);

                        ImageButton ib_close = (ImageButton) dialog.findViewById(R.id.btnClose);
                        ib_close.setOnClickListener(v -> dialog.dismiss());

                        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                        btnNo.setOnClickListener(v -> {
                            dialog.dismiss();
                            ResetCurrentDoc();

                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                            }

                            session = new LOCAL_SESSION(curActivity);
                            StartQuickSale(true);
                        });

                        btnYes.setOnClickListener(v -> {
                            dialog.dismiss();
                            StartQuickSale(true);
                        });

                        btnNo.setText("[New]");
                        btnYes.setText("[Continue]");

                        tvTitle.setText(Utils.fromHtml("Open Document"));

                        String msg = "You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.";
                        // The debtor is fetched only to add its name to the message. The name is
                        // left out when the lookup returns null.
                        DEBMaster myDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);

                        msg = msg + "<br>Account; <b>" + session.ACCOUNT + "</b>";
                        if (myDebtor != null) {
                            msg = msg + "<br>Account Name; <b>" + myDebtor.Name + "</b>";
                        }

                        msg = msg + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                        tvMessage.setText(Utils.fromHtml(msg));

                        // The method returns while this dialog is up, so the status view is turned
                        // off when it shows.
                        dialog.setOnShowListener(dialog1 -> dlg.StatusView(false, ""));

                        dialog.show();
                        return;
                    }

                    // The default debtor is loaded once and kept in the field. It is curDebtor
                    // when set, otherwise session.DEFACCOUNT for CURRENT_AP, and later calls reuse
                    // it without a new lookup.
                    if (curDebtorDefault == null) {
                        if (curDebtor == null)
                            curDebtorDefault = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFACCOUNT, CURRENT_AP, SALE_REP);
                        else curDebtorDefault = curDebtor;
                    }

                    if (curDebtorDefault == null) {
                        dlg.ErrorDialog("Failed To Get CASH Debtor!");
                        ACCESS_OK = false;
                    } else {
                        //Check if the account has been stopped?
                        if (curDebtorDefault.Status.equalsIgnoreCase("T")) {
                            dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                            ACCESS_OK = false;
                        }
                        // A SaleType of "A" means account sales only and blocks a quick sale. Any
                        // other value passes this check.
                        if (!curDebtorDefault.SaleType.equalsIgnoreCase("B") &&
                                curDebtorDefault.SaleType.equalsIgnoreCase("A")) {
                            dlg.ErrorDialog("This Debtor is only allowed to use ACCOUNT SALES/RETURNS");
                            ACCESS_OK = false;
                        }

                        // Same cash-up rule as for quotations: try AutoOpen, and if the number is
                        // still 0, send the user to StartCashUp.
                        if (curPOSTill.CASHUPNO == 0) {
                            AutoOpen();

                            if (curPOSTill.CASHUPNO == 0) {
                                String ErrorMessage = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"
                                        + curPOSTill.TILLNO + "</b>] to generate new <b>Cash-Up Number</b>.";
                                dlg.ErrorDialog(ErrorMessage, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        StartCashUp();
                                    }

                                    @Override
                                    public void onError(Throwable error) {

                                    }
                                });
                                ACCESS_OK = false;
                            }
                        }

                        if (ACCESS_OK) {
                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);

                            // A resumed document uses the session's type and account. A new one
                            // uses the default debtor and is marked PROCESS_TYPE "QUICK".
                            if (!session.CURRENT_DOCNO.isEmpty()) {
                                SysTxTp txTpResume = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                                curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);

                                intent.putExtra("ACCOUNT", curDebtor);
                                intent.putExtra("TXTP", txTpResume);
                            } else {
                                intent.putExtra("ACCOUNT", curDebtorDefault);
                                intent.putExtra("TXTP", txTp);
                                intent.putExtra("PROCESS_TYPE", "QUICK");
                            }

                            intent.putExtra("UPDATEORDER", false);
                            intent.putExtra("IMPORTCSV", false);
                            launchActivity.launch(intent);

                            dlg.StatusView(false, "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }
}

//end of MainActivity
