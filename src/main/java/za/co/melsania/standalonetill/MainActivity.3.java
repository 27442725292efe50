package za.co.melsania.standalonetill;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.ComboItem;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;
import za.co.melsania.standalonetill.views.stk.PickTerminalActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Activity that opens event items: parked sales, stock receipts, diary entries, quotations and
 * orders, and picking slips. It checks access rights first and settles any transaction still open
 * before switching.
 */
public class MainActivity extends GlobalActivity {

    /**
     * Current user, branch, debtor, till and user group, passed on to the terminals opened below.
     */
    private SysUser curUser;
    private SysBranch curBranch;
    private DEBMaster curDebtor;
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;

    /**
     * Every terminal screen opened from this activity is started through this launcher, so their
     * results return to its registered callback.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Routes itm by subtext1, compared without case: PARK, GRV, DIARY, ORD and ORDPICK. Any other
     * value does nothing, and so does a null GENESIS.CurrentProfile. subtext2 and subtext3 are the
     * document keys used by the lookups below. Any exception ends the whole method in the catch at
     * the end, after whatever steps had already run.
     */
    void OpenEventItem(ComboItem itm) {
        try {
            if (GENESIS.CurrentProfile != null) {
                if (itm.subtext1.equalsIgnoreCase("PARK")) {
                    // PARK checks only the user's own TIL right 48. There is no supervisor path,
                    // so any value other than "Y", including "S", is refused here.
                    if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("Y")) {
                        String errMsg = "You don't have <b>Access Rights</b> for <b>Cash Sale</b><br/>" +
                                "<h2>Access Error</h2>"
                                + "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                + "Number: <strong>" + 48 + "</strong>" + "<br/>";
                        dlg.ErrorDialog(errMsg);
                        return;
                    }
                    // A non-empty CURRENT_DOCNO means a transaction is still open, so the import
                    // waits for confirmation. With nothing open, the else branch imports at once.
                    if (!session.CURRENT_DOCNO.isEmpty()) {
                        final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                        dialog.setContentView(R.layout.dialog_query);
                        TextView title = dialog.findViewById(R.id.title);
                        TextView body = dialog.findViewById(R.id.message);
                        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                        // The close icon dismisses only this dialog. dialog_browser stays open,
                        // unlike with either button.
                        btnClose.setOnClickListener(v -> dialog.dismiss());

                        Button btnYes = dialog.findViewById(R.id.btnYes);
                        Button btnNo = dialog.findViewById(R.id.btnNo);

                        // btnNo, labelled [CLOSE], dismisses this dialog and the browser and
                        // leaves the open transaction untouched.
                        btnNo.setOnClickListener((v) -> {
                            try {
                                dialog.dismiss();
                                if (dialog_browser != null) {
                                    dialog_browser.dismiss();
                                }
                            } catch (Exception e) {
                                // Failures while dismissing are swallowed, so the handler always
                                // reaches the steps after the try.
                                e.fillInStackTrace();
                            }
                        });

                        btnYes.setOnClickListener((v) -> {
                            try {
                                dialog.dismiss();
                                if (dialog_browser != null) {
                                    dialog_browser.dismiss();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // Checked again because the click arrives later than the check at the
                            // top of the method.
                            if (GENESIS.CurrentProfile != null) {
                                // An open POSCSH or POSASL sale is voided on the till before the
                                // document is reset. Other transaction types are dropped without
                                // this step. The test has to run before the session is rebuilt
                                // below, because it reads the transaction being abandoned.
                                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                    GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                }
                                ResetCurrentDoc();
                                // Rebuilt only after the void and the reset, so later reads go
                                // through a fresh session rather than the one describing the
                                // abandoned transaction.
                                session = new LOCAL_SESSION(curActivity);
                                // Keyed by the current profile's CO and BRANCH plus the item's
                                // subtext2 and subtext3. If the lookup finds nothing, nothing is
                                // imported and no message is shown.
                                DOCHeader parkedDoc = DOCDB.getParkDOCHeader_DOCNO(GENESIS.CurrentProfile.CO,
                                        GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);
                                if (parkedDoc != null) {
                                    // requireNonNull cannot throw here, because the test above
                                    // excludes null. Parked documents are always imported as
                                    // POSPRK.
                                    ImportDocument(parkedDoc, Objects.requireNonNull(parkedDoc).DocNo, "POSPRK", "D");
                                }
                            }
                        });

                        btnNo.setText("[CLOSE]");
                        btnYes.setText("[IMPORT]");


                        title.setText(Utils.fromHtml("Import Document"));
                        body.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                + "with document number <strong>#" + session.CURRENT_DOCNO + "</strong>."
                                + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                        dialog.show();
                    } else {
                        // Same steps as the [IMPORT] button, run without asking because no
                        // document is open.
                        if (GENESIS.CurrentProfile != null) {
                            try {
                                if (dialog_browser != null) {
                                    dialog_browser.dismiss();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                            }
                            ResetCurrentDoc();
                            session = new LOCAL_SESSION(curActivity);
                            DOCHeader parkedDoc = DOCDB.getParkDOCHeader_DOCNO(GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);
                            if (parkedDoc != null) {
                                ImportDocument(parkedDoc, Objects.requireNonNull(parkedDoc).DocNo, "POSPRK", "D");
                            }
                        }
                    }
                } else if (itm.subtext1.equalsIgnoreCase("GRV")) {
                    // Needs STK right 2 in the user's own map. There is no supervisor fallback.
                    if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")) {
                        String errMsg = "You don't have <b>Access Rights</b> for <b>Stock Receipts (GRVs)</b><br/>" +
                                "<h2>Access Error</h2>" +
                                "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                + "Module: <strong>" + "STK" + "</strong>" + "<br/>"
                                + "Number: <strong>" + 2 + "</strong>" + "<br/>";
                        dlg.ErrorDialog(errMsg);
                        return;
                    }
                    // The STKGRV type must exist before either GRV path opens, even though
                    // [Continue] looks its type up again from subtext2.
                    SysTxTp sysTxTp = myDB.getSysTxtp("STK", "STKGRV");
                    if (sysTxTp != null) {
                        // Asks only when a different GRV is already open. An empty GRV_NO, or
                        // reopening the GRV already stored, goes straight to the terminal through
                        // the else branch.
                        if (!session.GRV_NO.isEmpty() && !session.GRV_NO.equalsIgnoreCase(itm.subtext3)) {
                            final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                            dialog.setContentView(R.layout.dialog_query);
                            TextView title = dialog.findViewById(R.id.title);
                            TextView body = dialog.findViewById(R.id.message);
                            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> dialog.dismiss());

                            Button btnYes = dialog.findViewById(R.id.btnYes);
                            Button btnNo = dialog.findViewById(R.id.btnNo);

                            // btnNo, labelled [New], replaces the stored GRV with the chosen one
                            // (number from subtext3, type from subtext2). It then opens the
                            // terminal as STKGRV.
                            btnNo.setOnClickListener((v) -> {
                                try {
                                    dialog.dismiss();
                                    if (dialog_browser != null) {
                                        dialog_browser.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                // Written to the private preferences file named after app_name.
                                // apply() updates the in-memory values at once and writes them to
                                // disk in the background. Readers of this file immediately
                                // afterwards therefore see the new GRV_NO and GRV_TXTP.
                                SharedPreferences.Editor editor7 =
                                        getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                MODE_PRIVATE).edit();
                                editor7.putString("GRV_NO", itm.subtext3);
                                editor7.putString("GRV_TXTP", itm.subtext2);
                                editor7.apply();
                                session = new LOCAL_SESSION(curActivity);

                                Intent NewGRV = new Intent(curActivity, GRVTerminalActivity.class);
                                // The GRV terminal receives only the user group and the type. The
                                // GRV number travels through the preferences above.
                                NewGRV.putExtra("USERGROUP", curUserGroup);
                                NewGRV.putExtra("TXTP", sysTxTp);
                                launchActivity.launch(NewGRV);

                                dlg.StatusView(false, "");
                            });

                            // btnYes, labelled [Continue], leaves GRV_NO and GRV_TXTP as they are
                            // stored. It opens the terminal with whatever the lookup for subtext2
                            // returns, null included.
                            btnYes.setOnClickListener((v) -> {
                                try {
                                    dialog.dismiss();
                                    if (dialog_browser != null) {
                                        dialog_browser.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                SysTxTp sysTxTp2 = myDB.getSysTxtp("STK", itm.subtext2);

                                Intent NewGRV = new Intent(curActivity, GRVTerminalActivity.class);
                                NewGRV.putExtra("USERGROUP", curUserGroup);
                                NewGRV.putExtra("TXTP", sysTxTp2);
                                launchActivity.launch(NewGRV);

                                dlg.StatusView(false, "");

                            });

                            btnNo.setText("[New]");
                            btnYes.setText("[Continue]");

                            title.setText(Utils.fromHtml("Open GRV"));
                            body.setText(Utils.fromHtml("You have open grv(<strong>" + session.GRV_TXTP + "</strong>) "
                                    + "with number <strong>#" + session.GRV_NO + "</strong>."
                                    + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                            dialog.show();
                            // Clears the status view while the dialog is up. Each button handler
                            // clears it again after launching.
                            dlg.StatusView(false, "");
                        } else {
                            try {
                                if (dialog_browser != null) {
                                    dialog_browser.dismiss();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // Same as [New], done without asking: the chosen GRV becomes the
                            // stored one.
                            SharedPreferences.Editor editor7 =
                                    getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                            MODE_PRIVATE).edit();
                            editor7.putString("GRV_NO", itm.subtext3);
                            editor7.putString("GRV_TXTP", itm.subtext2);
                            editor7.apply();
                            session = new LOCAL_SESSION(curActivity);

                            Intent NewGRV = new Intent(curActivity, GRVTerminalActivity.class);
                            NewGRV.putExtra("USERGROUP", curUserGroup);
                            NewGRV.putExtra("TXTP", sysTxTp);
                            launchActivity.launch(NewGRV);

                            dlg.StatusView(false, "");
                        }
                    } else {
                        // Without the STKGRV type nothing opens, whichever GRV was chosen.
                        dlg.ErrorDialog("Transaction Type[STKGRV] Not Found!");
                    }
                } else if (itm.subtext1.equalsIgnoreCase("DIARY")) {
                    // Keys come from the item in this order: subtext3, subtext2, title, subtext4
                    // and subtext5. There is no access check, and the result goes to OpenDiary
                    // even when it is null.
                    final SYSDIARY diary = myDB.getSYSDIARY(
                            GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                            itm.subtext3, itm.subtext2, itm.title, itm.subtext4, itm.subtext5);

                    // Both callbacks are empty, so closing the diary or a failure inside it does
                    // nothing further here.
                    dlg.OpenDiary(diary, ACCDB, new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onError(Throwable t) {
                        }
                    });

                } else if (itm.subtext1.equalsIgnoreCase("ORD")) {
                    // Items whose subtext4 is "3" or "5" are imported under TIL right 48 whatever
                    // their subtext2. All other ORD items are routed by subtext2 to quotation
                    // (right 23) or sales order (right 22).
                    if (itm.subtext4.equalsIgnoreCase("3") || itm.subtext4.equalsIgnoreCase("5")) {
                        // Access pattern shared by the ORD and ORDPICK branches. "Y" for the right
                        // in either the user map or the supervisor map lets the action through.
                        // "S" in the user map asks for a supervisor sign-in. Any other user value
                        // is refused with the error below.
                        if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 48).equalsIgnoreCase("Y")) {
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 48, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        // Response key 0 holds the result code, with "0" meaning
                                        // success, and key 1 holds the message shown on failure.
                                        // On success the whole method runs again and now passes
                                        // the check above through the supervisor map. A supervisor
                                        // who signs in without right 48 gets no message at all.
                                        if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 48).equalsIgnoreCase("Y")) {
                                                OpenEventItem(itm);
                                            }
                                        } else {
                                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                                        }
                                    }

                                    // Errors from the sign-in itself are ignored, and the user
                                    // sees nothing.
                                    @Override
                                    public void onActionError(Throwable e) {

                                    }
                                });
                            } else {
                                String errMsg = "You Don't Have Access Rights For Import Order<br/>" +
                                        "<h2>Access Error</h2>" +
                                        "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                        + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                        + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                        + "Number: <strong>" + 48 + "</strong>" + "<br/>";
                                dlg.ErrorDialog(errMsg);
                            }
                        } else {
                            // Runs only after the access test has passed, so the test above has
                            // already read any supervisor rights from the sign-in.
                            GENESIS.ResetSupervisor();
                            if (!session.CURRENT_DOCNO.isEmpty()) {
                                final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                                dialog.setContentView(R.layout.dialog_query);
                                TextView title = dialog.findViewById(R.id.title);
                                TextView body = dialog.findViewById(R.id.message);
                                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(v -> dialog.dismiss());

                                Button btnYes = dialog.findViewById(R.id.btnYes);
                                Button btnNo = dialog.findViewById(R.id.btnNo);

                                btnNo.setOnClickListener((v) -> {
                                    try {
                                        dialog.dismiss();
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                });

                                // [IMPORT] voids an open POSCSH or POSASL sale, resets the open
                                // document and imports the order. Unlike PARK, a missing order is
                                // reported.
                                btnYes.setOnClickListener(v -> {
                                    // The dismiss sits inside this profile check, so with no
                                    // profile the click leaves the dialog open.
                                    if (GENESIS.CurrentProfile != null) {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }
                                        ResetCurrentDoc();
                                        session = new LOCAL_SESSION(curActivity);

                                        DOCHeader gendoc = DOCDB.getORDHeader_DOCNO(GENESIS.CurrentProfile.CO,
                                                GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);
                                        if (gendoc != null) {
                                            // The import type is the document's own TXTP, not a
                                            // fixed one as for parked documents.
                                            ImportDocument(gendoc,
                                                    gendoc.DocNo, gendoc.TXTP, "D");
                                        } else {
                                            dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                        }
                                    }
                                });

                                btnNo.setText("[CLOSE]");
                                btnYes.setText("[IMPORT]");
                                title.setText(Utils.fromHtml("Import Document"));
                                body.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                        + "with document number <strong>#" + session.CURRENT_DOCNO + "</strong>."
                                        + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                dialog.show();

                            } else {
                                if (GENESIS.CurrentProfile != null) {
                                    try {
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    // Here the reset comes before the void check, the reverse of
                                    // the PARK path. The check reads session, which is replaced
                                    // only afterwards.
                                    ResetCurrentDoc();
                                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                    }
                                    session = new LOCAL_SESSION(curActivity);

                                    DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                            GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                    if (docHeader != null) {
                                        ImportDocument(docHeader, docHeader.DocNo, docHeader.TXTP, "D");
                                    } else {
                                        dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                    }
                                }
                            }
                        }
                    } else {
                        // Quotations need TIL right 23 and follow the same sign-in pattern as
                        // right 48 above.
                        if (itm.subtext2.equalsIgnoreCase("DEBQOT")) {
                            if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("S")) {
                                    GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 23, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                                    OpenEventItem(itm);
                                                }
                                            } else {
                                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {

                                        }
                                    });
                                } else {
                                    String errMsg = "You Don't Have Access Rights For Sales Quotation<br/>" +
                                            "<h2>Access Error</h2>" +
                                            "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                            + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                            + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                            + "Number: <strong>" + 23 + "</strong>" + "<br/>";
                                    dlg.ErrorDialog(errMsg);
                                }
                            } else {
                                GENESIS.ResetSupervisor();
                                // Fetched once and shared by both paths below. It is passed to the
                                // terminal as TXTP even when null.
                                SysTxTp sysTxTp = myDB.getSysTxtp("DEB", "DEBQOT");
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                                    dialog.setContentView(R.layout.dialog_query);
                                    TextView title = dialog.findViewById(R.id.title);
                                    TextView body = dialog.findViewById(R.id.message);
                                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(v -> dialog.dismiss());

                                    Button btnYes = dialog.findViewById(R.id.btnYes);
                                    Button btnNo = dialog.findViewById(R.id.btnNo);

                                    btnNo.setOnClickListener((v) -> {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    });

                                    // [OPEN] drops the open transaction as the ORD import does. It
                                    // then opens the quotation in TerminalActivity instead of
                                    // importing it.
                                    btnYes.setOnClickListener((v) -> {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        ResetCurrentDoc();
                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }
                                        session = new LOCAL_SESSION(curActivity);

                                        DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                                GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                        if (docHeader != null) {
                                            try {
                                                // Only documents whose DocOrigin is GENCHAT get a
                                                // status post. A null sysTxTp or DocOrigin throws
                                                // inside this try, which skips the post. The debtor
                                                // lookup and the terminal launch below still run.
                                                if (sysTxTp.TxTp.equalsIgnoreCase("DEBQOT") || sysTxTp.TxTp.equalsIgnoreCase("DEBSOR")) {
                                                    if (docHeader.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                                        // The status post runs on the io scheduler and is
                                                        // not awaited, so the terminal below launches at
                                                        // once. The callable returns PostOrderStatus's
                                                        // result. If that call throws, it returns a map with
                                                        // "E-0006" at key 0 and the exception message at key
                                                        // 1. A null result becomes an RxJava error, and
                                                        // onError is empty, so no outcome of the post
                                                        // reaches the user.
                                                        Observable.fromCallable(() -> {
                                                            SparseArray<String> vals = new SparseArray<>();
                                                            try {
                                                                // curUser and curBranch are read on the io thread
                                                                // when the post actually runs, not when it is
                                                                // queued. A null curUser throws here and ends up as
                                                                // the E-0006 map.
                                                                String msg = "[" + curUser.USERNAME + "] is preparing your order.";
                                                                return GenChatUtil.PostOrderStatus(curBranch, docHeader.DocOriginRef, "I", msg, "", "", "");
                                                            } catch (Exception e) {
                                                                vals.put(0, "E-0006");
                                                                vals.put(1, e.getMessage());
                                                            }
                                                            return vals;
                                                        }).subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Observer<SparseArray<String>>() {
                                                                    @Override
                                                                    public void onSubscribe(Disposable d) {

                                                                    }

                                                                    // The response is ignored, so E-0006 maps are
                                                                    // dropped here as well.
                                                                    @Override
                                                                    public void onNext(SparseArray<String> response) {
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {

                                                                    }

                                                                    @Override
                                                                    public void onComplete() {

                                                                    }
                                                                });
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                            }
                                            // Looked up with SHDEBCO and SHDEB from
                                            // GENESIS.SHARE_BRANCH, the document's Account and AP,
                                            // and SALE_REP. curDebtor is overwritten each time a
                                            // quotation or order is opened.
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, docHeader.Account, docHeader.AP, SALE_REP);
                                            // Marks the opened document as current in preferences:
                                            // its number, type, account and VIP number, module DEB
                                            // and an empty PROCESS_TYPE. apply() makes the values
                                            // visible at once, before the launch below.
                                            SharedPreferences.Editor editor7 =
                                                    getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                            MODE_PRIVATE).edit();
                                            editor7.putString("CURRENT_VIPNO", docHeader.Vipno);
                                            editor7.putString("CURRENT_DOCNO", docHeader.DocNo);
                                            editor7.putString("CURRENT_TXTP", docHeader.TXTP);
                                            editor7.putString("CURRENT_MOD", "DEB");
                                            editor7.putString("ACCOUNT", docHeader.Account);
                                            editor7.putString("PROCESS_TYPE", "");
                                            editor7.apply();

                                            // The terminal receives the document both as the
                                            // DOCHEADER extra and through the preferences above.
                                            // UPDATEORDER and IMPORTCSV are always false when
                                            // launched from here.
                                            Intent NewSOR = new Intent(curActivity, TerminalActivity.class);
                                            NewSOR.putExtra("POSTILL", curPOSTill);
                                            NewSOR.putExtra("USERGROUP", curUserGroup);
                                            NewSOR.putExtra("DOCHEADER", docHeader);
                                            NewSOR.putExtra("ACCOUNT", curDebtor);
                                            NewSOR.putExtra("TXTP", sysTxTp);
                                            NewSOR.putExtra("UPDATEORDER", false);
                                            NewSOR.putExtra("IMPORTCSV", false);

                                            launchActivity.launch(NewSOR);
                                        } else {
                                            dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                        }
                                    });

                                    btnNo.setText("[CLOSE]");
                                    btnYes.setText("[OPEN]");


                                    title.setText(Utils.fromHtml("Open Document"));
                                    body.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                            + "with document number <strong>#" + session.CURRENT_DOCNO + "</strong>."
                                            + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                    dialog.show();
                                } else {
                                    // Nothing is open, so this runs the same steps as [OPEN]
                                    // without asking.
                                    try {
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    ResetCurrentDoc();
                                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                    }
                                    session = new LOCAL_SESSION(curActivity);

                                    DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                            GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                    if (docHeader != null) {
                                        try {
                                            if (sysTxTp.TxTp.equalsIgnoreCase("DEBQOT") || sysTxTp.TxTp.equalsIgnoreCase("DEBSOR")) {
                                                if (docHeader.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                                    Observable.fromCallable(() -> {
                                                        SparseArray<String> vals = new SparseArray<>();
                                                        try {
                                                            String msg = "[" + curUser.USERNAME + "] is preparing your order.";
                                                            return GenChatUtil.PostOrderStatus(curBranch, docHeader.DocOriginRef, "I", msg, "", "", "");
                                                        } catch (Exception e) {
                                                            vals.put(0, "E-0006");
                                                            vals.put(1, e.getMessage());
                                                        }
                                                        return vals;
                                                    }).subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Observer<SparseArray<String>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(SparseArray<String> response) {
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {

                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, docHeader.Account, docHeader.AP, SALE_REP);
                                        SharedPreferences.Editor editor7 =
                                                getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                        MODE_PRIVATE).edit();
                                        editor7.putString("CURRENT_VIPNO", docHeader.Vipno);
                                        editor7.putString("CURRENT_DOCNO", docHeader.DocNo);
                                        editor7.putString("CURRENT_TXTP", docHeader.TXTP);
                                        editor7.putString("CURRENT_MOD", "DEB");
                                        editor7.putString("ACCOUNT", docHeader.Account);
                                        editor7.putString("PROCESS_TYPE", "");
                                        editor7.apply();

                                        Intent NewSOR = new Intent(curActivity, TerminalActivity.class);
                                        NewSOR.putExtra("POSTILL", curPOSTill);
                                        NewSOR.putExtra("USERGROUP", curUserGroup);
                                        NewSOR.putExtra("DOCHEADER", docHeader);
                                        NewSOR.putExtra("ACCOUNT", curDebtor);
                                        NewSOR.putExtra("TXTP", sysTxTp);
                                        NewSOR.putExtra("UPDATEORDER", false);
                                        NewSOR.putExtra("IMPORTCSV", false);

                                        launchActivity.launch(NewSOR);
                                    } else {
                                        dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                    }
                                }
                            }
                        } else if (itm.subtext2.equalsIgnoreCase("DEBSOR")) {
                            if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 22).equalsIgnoreCase("Y")) {
                                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("S")) {
                                    GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 22, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 22).equalsIgnoreCase("Y")) {
                                                    OpenEventItem(itm);
                                                }
                                            } else {
                                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {

                                        }
                                    });
                                } else {
                                    String errMsg = "You Don't Have Access Rights For Sales Orders<br/>" +
                                            "<h2>Access Error</h2>" +
                                            "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                            + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                            + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                            + "Number: <strong>" + 22 + "</strong>" + "<br/>";
                                    dlg.ErrorDialog(errMsg);
                                }
                            } else {
                                GENESIS.ResetSupervisor();
                                SysTxTp sysTxTp = myDB.getSysTxtp("DEB", "DEBSOR");
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                                    dialog.setContentView(R.layout.dialog_query);
                                    TextView title = dialog.findViewById(R.id.title);
                                    TextView body = dialog.findViewById(R.id.message);
                                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(v -> dialog.dismiss());

                                    Button btnYes = dialog.findViewById(R.id.btnYes);
                                    Button btnNo = dialog.findViewById(R.id.btnNo);

                                    btnNo.setOnClickListener((v) -> {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    });

                                    btnYes.setOnClickListener((v) -> {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        ResetCurrentDoc();
                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }
                                        session = new LOCAL_SESSION(curActivity);

                                        DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                                GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                        if (docHeader != null) {
                                            try {
                                                if (sysTxTp.TxTp.equalsIgnoreCase("DEBQOT") || sysTxTp.TxTp.equalsIgnoreCase("DEBSOR")) {
                                                    if (docHeader.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                                        Observable.fromCallable(() -> {
                                                            SparseArray<String> vals = new SparseArray<>();
                                                            try {
                                                                String msg = "[" + curUser.USERNAME + "] is preparing your order.";
                                                                return GenChatUtil.PostOrderStatus(curBranch, docHeader.DocOriginRef, "I", msg, "", "", "");
                                                            } catch (Exception e) {
                                                                vals.put(0, "E-0006");
                                                                vals.put(1, e.getMessage());
                                                            }
                                                            return vals;
                                                        }).subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Observer<SparseArray<String>>() {
                                                                    @Override
                                                                    public void onSubscribe(Disposable d) {

                                                                    }

                                                                    @Override
                                                                    public void onNext(SparseArray<String> response) {
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {

                                                                    }

                                                                    @Override
                                                                    public void onComplete() {

                                                                    }
                                                                });
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                            }
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, docHeader.Account, docHeader.AP, SALE_REP);
                                            SharedPreferences.Editor editor7 =
                                                    getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                            MODE_PRIVATE).edit();
                                            editor7.putString("CURRENT_VIPNO", docHeader.Vipno);
                                            editor7.putString("CURRENT_DOCNO", docHeader.DocNo);
                                            editor7.putString("CURRENT_TXTP", docHeader.TXTP);
                                            editor7.putString("CURRENT_MOD", "DEB");
                                            editor7.putString("ACCOUNT", docHeader.Account);
                                            editor7.putString("PROCESS_TYPE", "");
                                            editor7.apply();

                                            Intent NewSOR = new Intent(curActivity, TerminalActivity.class);
                                            NewSOR.putExtra("POSTILL", curPOSTill);
                                            NewSOR.putExtra("USERGROUP", curUserGroup);
                                            NewSOR.putExtra("DOCHEADER", docHeader);
                                            NewSOR.putExtra("ACCOUNT", curDebtor);
                                            NewSOR.putExtra("TXTP", sysTxTp);
                                            NewSOR.putExtra("UPDATEORDER", false);
                                            NewSOR.putExtra("IMPORTCSV", false);

                                            launchActivity.launch(NewSOR);
                                        } else {
                                            dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                        }
                                    });

                                    btnNo.setText("[CLOSE]");
                                    btnYes.setText("[OPEN]");

                                    title.setText(Utils.fromHtml("Open Document"));
                                    body.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                            + "with document number <strong>#" + session.CURRENT_DOCNO + "</strong>."
                                            + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                    dialog.show();
                                } else {
                                    try {
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    ResetCurrentDoc();
                                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                    }
                                    session = new LOCAL_SESSION(curActivity);

                                    DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                            GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                    if (docHeader != null) {
                                        try {
                                            if (sysTxTp.TxTp.equalsIgnoreCase("DEBQOT") || sysTxTp.TxTp.equalsIgnoreCase("DEBSOR")) {
                                                if (docHeader.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                                    Observable.fromCallable(() -> {
                                                        SparseArray<String> vals = new SparseArray<>();
                                                        try {
                                                            String msg = "[" + curUser.USERNAME + "] is preparing your order.";
                                                            return GenChatUtil.PostOrderStatus(curBranch, docHeader.DocOriginRef, "I", msg, "", "", "");
                                                        } catch (Exception e) {
                                                            vals.put(0, "E-0006");
                                                            vals.put(1, e.getMessage());
                                                        }
                                                        return vals;
                                                    }).subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Observer<SparseArray<String>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(SparseArray<String> response) {
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {

                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, docHeader.Account, docHeader.AP, SALE_REP);
                                        SharedPreferences.Editor editor7 =
                                                getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                        MODE_PRIVATE).edit();
                                        editor7.putString("CURRENT_VIPNO", docHeader.Vipno);
                                        editor7.putString("CURRENT_DOCNO", docHeader.DocNo);
                                        editor7.putString("CURRENT_TXTP", docHeader.TXTP);
                                        editor7.putString("CURRENT_MOD", "DEB");
                                        editor7.putString("ACCOUNT", docHeader.Account);
                                        editor7.putString("PROCESS_TYPE", "");
                                        editor7.apply();

                                        Intent NewSOR = new Intent(curActivity, TerminalActivity.class);
                                        NewSOR.putExtra("POSTILL", curPOSTill);
                                        NewSOR.putExtra("USERGROUP", curUserGroup);
                                        NewSOR.putExtra("DOCHEADER", docHeader);
                                        NewSOR.putExtra("ACCOUNT", curDebtor);
                                        NewSOR.putExtra("TXTP", sysTxTp);
                                        NewSOR.putExtra("UPDATEORDER", false);
                                        NewSOR.putExtra("IMPORTCSV", false);

                                        launchActivity.launch(NewSOR);
                                    } else {
                                        dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                    }
                                }
                            }
                        } else {
                            // Any other subtext2 under ORD is refused. Items with subtext4 "3" or
                            // "5" never reach this point.
                            dlg.ErrorDialog("Invalid document type(" + itm.subtext2 + ")");
                        }
                    }
                } else if (itm.subtext1.equalsIgnoreCase("ORDPICK")) {
                    // subtext2 is parsed as the picking slip number. If no slip is found, nothing
                    // happens and no message is shown.
                    final ORDPickSlipHdr ORD = DOCDB.getORDPickSlipHdr(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, Utils.String2Int(itm.subtext2));
                    if (ORD != null) {
                        // Needs TIL right 139. Unlike the ORD branches, a successful sign-in
                        // continues inline instead of calling this method again, and
                        // ResetSupervisor is never called on this path.
                        if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 139, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                            // A supervisor who signs in without right 139 gets no
                                            // message.
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {
                                                // With a slip already recorded, the user confirms
                                                // before it is replaced. An open document in
                                                // CURRENT_DOCNO plays no part here.
                                                if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                                                    final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                                                    dialog.setContentView(R.layout.dialog_query);
                                                    TextView title = dialog.findViewById(R.id.title);
                                                    TextView body = dialog.findViewById(R.id.message);
                                                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                                    btnClose.setOnClickListener(v -> dialog.dismiss());

                                                    Button btnYes = dialog.findViewById(R.id.btnYes);
                                                    Button btnNo = dialog.findViewById(R.id.btnNo);

                                                    btnNo.setOnClickListener((v) -> {
                                                        try {
                                                            dialog.dismiss();
                                                            if (dialog_browser != null) {
                                                                dialog_browser.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                            e.fillInStackTrace();
                                                        }
                                                    });

                                                    // [OPEN] overwrites CURRENT_PICKING_SLIP with the
                                                    // chosen slip. The slip stored before is not closed
                                                    // or reset here.
                                                    btnYes.setOnClickListener((v) -> {
                                                        try {
                                                            dialog.dismiss();
                                                            if (dialog_browser != null) {
                                                                dialog_browser.dismiss();
                                                            }

                                                        } catch (Exception e) {
                                                            e.fillInStackTrace();
                                                        }
                                                        SharedPreferences.Editor editor7 =
                                                                getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                                        MODE_PRIVATE).edit();
                                                        // Stored as text, so slip 1042 becomes "1042". The
                                                        // intent below does not carry the slip number, only
                                                        // the till and the user group.
                                                        editor7.putString("CURRENT_PICKING_SLIP", "" + ORD.PickSlipNo);
                                                        editor7.apply();

                                                        Intent pick = new Intent(curActivity, PickTerminalActivity.class);
                                                        pick.putExtra("POSTILL", curPOSTill);
                                                        pick.putExtra("USERGROUP", curUserGroup);
                                                        launchActivity.launch(pick);
                                                    });

                                                    btnNo.setText("[CLOSE]");
                                                    btnYes.setText("[OPEN]");


                                                    title.setText(Utils.fromHtml("Open Picking Slip"));
                                                    body.setText(Utils.fromHtml("You have open picking slip(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                                            + "with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>."
                                                            + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                                    dialog.show();
                                                } else {
                                                    SharedPreferences.Editor editor7 =
                                                            getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                                    MODE_PRIVATE).edit();
                                                    editor7.putString("CURRENT_PICKING_SLIP", "" + ORD.PickSlipNo);
                                                    editor7.apply();

                                                    Intent pick = new Intent(curActivity, PickTerminalActivity.class);
                                                    pick.putExtra("POSTILL", curPOSTill);
                                                    pick.putExtra("USERGROUP", curUserGroup);
                                                    launchActivity.launch(pick);
                                                }
                                            }
                                        } else {
                                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                                        }
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {

                                    }
                                });
                            } else {
                                String errMsg = "You Don't Have Access Rights For Task<br/>" +
                                        "<h2>Access Error</h2>" +
                                        "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                        + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                        + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                        + "Number: <strong>" + 139 + "</strong>" + "<br/>";
                                dlg.ErrorDialog(errMsg);
                            }
                        } else {
                            // Same confirm-or-open flow as the supervisor path above, for a user
                            // who holds right 139 directly.
                            if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                                final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
                                dialog.setContentView(R.layout.dialog_query);
                                TextView title = dialog.findViewById(R.id.title);
                                TextView body = dialog.findViewById(R.id.message);
                                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(v -> dialog.dismiss());

                                Button btnYes = dialog.findViewById(R.id.btnYes);
                                Button btnNo = dialog.findViewById(R.id.btnNo);

                                btnNo.setOnClickListener((v) -> {
                                    try {
                                        dialog.dismiss();
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                });

                                btnYes.setOnClickListener((v) -> {
                                    try {
                                        dialog.dismiss();
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }

                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    SharedPreferences.Editor editor7 =
                                            getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                    MODE_PRIVATE).edit();
                                    editor7.putString("CURRENT_PICKING_SLIP", "" + ORD.PickSlipNo);
                                    editor7.apply();

                                    Intent pick = new Intent(curActivity, PickTerminalActivity.class);
                                    pick.putExtra("POSTILL", curPOSTill);
                                    pick.putExtra("USERGROUP", curUserGroup);
                                    launchActivity.launch(pick);
                                });

                                btnNo.setText("[CLOSE]");
                                btnYes.setText("[OPEN]");


                                title.setText(Utils.fromHtml("Open Picking Slip"));
                                body.setText(Utils.fromHtml("You have open picking slip(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                        + "with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>."
                                        + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                dialog.show();
                            } else {
                                SharedPreferences.Editor editor7 =
                                        getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                MODE_PRIVATE).edit();
                                editor7.putString("CURRENT_PICKING_SLIP", "" + ORD.PickSlipNo);
                                editor7.apply();

                                Intent pick = new Intent(curActivity, PickTerminalActivity.class);
                                pick.putExtra("POSTILL", curPOSTill);
                                pick.putExtra("USERGROUP", curUserGroup);
                                launchActivity.launch(pick);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // fillInStackTrace only records the current stack in e. Nothing is logged, rethrown or
            // shown, so a failure anywhere above stops the method with no message to the user.
            e.fillInStackTrace();
        }
    }

}
