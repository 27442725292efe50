package za.co.melsania.standalonetill.views.widgets;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;

public class GlobalActivity extends MyAppActivity {
    public MyAppActivity curActivity;
    public GenesisDialog dialog_view_doc;
    public GenesisDialog dialog_browser;

    public SysUserGroup curUserGroup;
    public hubDB myDB;
    public LOCAL_SESSION session;
    public documentDB DOCDB;
    public accountDB ACCDB;

    /**
     * Shows the header of one GRV in a reusable dialog, with an Open button that hands the GRV to
     * GRVTerminalActivity. It returns silently when no profile is loaded, shows a toast when the
     * GRV is not found, and turns any exception into a toast.
     */
    public void ViewGRV(String TXTP, String GRVNO){
            try {
                if (GENESIS.CurrentProfile == null) {
                    return;
                }
                String title = "GRV";
                String SubTitle = "";
                String Description = "";
                // The lookup is scoped to the shared branch's SHCRDCO/SHCRD. The same TXTP and
                // number under another branch will not be found.
                final STKGRVHEAD grvHead = DOCDB.getSTKGRVHEAD(GENESIS.SHARE_BRANCH.SHCRDCO, GENESIS.SHARE_BRANCH.SHCRD, TXTP, GRVNO);
                if (grvHead == null) {
                    Toast.makeText(curActivity, "GRV " + TXTP + "/#"+GRVNO + " Not Found", Toast.LENGTH_LONG).show();
                    return;
                }
                // The account is looked up as of today, with the date formatted through APFormat
                // and read as an int. A null result is allowed; the texts below then fall back to
                // the raw account code.
                CRDMaster MyGRVAccount = ACCDB.getCRDMaster(grvHead.CO, grvHead.Branch,
                        grvHead.Account, Utils.String2Int(GENESIS.APFormat.format(new Date())));
                // The dialog is created once and reused. setContentView below inflates fresh views
                // on every call, so the listeners are always bound to the current GRV.
                if (dialog_view_doc == null) {
                    dialog_view_doc = new GenesisDialog(curActivity, Gravity.CENTER);
                }
                dialog_view_doc.setContentView(R.layout.dialog_document_view);
                TextView txtTitle = (TextView) dialog_view_doc.findViewById(R.id.title);
                TextView txtSub = (TextView) dialog_view_doc.findViewById(R.id.txtSub);
                TextView txtDesc = (TextView) dialog_view_doc.findViewById(R.id.txtDesc);
                ImageView imgThump = (ImageView) dialog_view_doc.findViewById(R.id.imgThump);
                Button btnView = (Button) dialog_view_doc.findViewById(R.id.button);
                ImageButton btnClose = (ImageButton) dialog_view_doc.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(v -> {
                    dialog_view_doc.dismiss();
                });
                // GRVSTATUS must be non-null, or this throws into the outer catch and only a toast
                // appears. Unknown letters get the subtitle with no status label.
                switch (grvHead.GRVSTATUS.toUpperCase()) {
                    case "O":
                        SubTitle = "<b>OPEN</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "C":
                        SubTitle = "<b>AUTHORIZED</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "X":
                        SubTitle = "<b>PARKED</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "P":
                        SubTitle = "<b>PIN IMPORTED</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "V":
                        SubTitle = "<b>PIN VERIFIED</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "W":
                        SubTitle = "<b>WAITING PINS</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "S":
                        SubTitle = "<b>SCANNING</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "R":
                        SubTitle = "<b>READY.Auth</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "T":
                        SubTitle = "<b>SCAN DONE/OPEN</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    default:
                        SubTitle = "GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                }
                Description = "Number: <b>" + grvHead.GRVNO + "</b>";
                if (MyGRVAccount != null) {
                    // Account, Name and the header text fields below are only checked for
                    // emptiness, so each must be non-null.
                    if (!MyGRVAccount.Account.isEmpty())
                        Description = Description + "<br/>Account: <b>" + MyGRVAccount.Account + "</b>";
                    if (!MyGRVAccount.Name.isEmpty())
                        Description = Description + "<br/>Account Name: <b>" + MyGRVAccount.Name + "</b>";
                }
                if (!grvHead.DocNo.isEmpty())
                    Description = Description + "<br/>Invoice No.: <b>" + grvHead.DocNo + "</b>";
                if (!grvHead.DOCREFERENCE.isEmpty())
                    Description = Description + "<br/>Invoice Ref.: <b>" + grvHead.DOCREFERENCE + "</b>";
                if (!grvHead.DOCDATE.isEmpty())
                    Description = Description + "<br/>Invoice Date: <b>" + grvHead.DOCDATE + "</b>";
                Description = Description + "<br/>Invoice Total Incl.: <b>" + Utils.format2Decimal(grvHead.DOCTOTALINCL) + "</b>";
                Description = Description + "<br/>Invoice Total Excl.: <b>" + Utils.format2Decimal(grvHead.DOCTOTALEXCL) + "</b>";
                Description = Description + "<br/>Invoice Total Tax: <b>" + Utils.format2Decimal(grvHead.DOCTAX) + "</b>";
                Description = Description + "<br/>Line(s): <b>" + Utils.format2Decimal(grvHead.DETAILLINES) + "</b>";
                if (!grvHead.GRVDATE.isEmpty())
                    Description = Description + "<br/>Date: <b>" + grvHead.GRVDATE + "</b>";

                // These values are captured for the click handlers and come from the loaded
                // header, not from the method arguments.
                final String grvNo = grvHead.GRVNO;
                final String txtp = grvHead.TXTP;
                txtSub.setText(Utils.fromHtml(SubTitle));
                txtDesc.setText(Utils.fromHtml(Description));
                imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.delivery_bosvgrepo_com));
                btnView.setText("Open");
                btnView.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.folder_open_32),null, null);
                btnView.setVisibility(View.VISIBLE);
                btnView.setOnClickListener(view -> {
                    String Description2 = "";
                    dialog_view_doc.dismiss();
                    // Stock access is a per-position flag string. Position 2 must be "Y"; the
                    // error text reports the same number 2.
                    if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")) {
                        Description2 = "You don't have <b>Access Rights</b> for <b>Stock Receipts (GRVs)</b><br/>";
                        Description2 = Description2 + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>";
                        Description2 = Description2 + "<br/>Usercode: <strong>" + session.USERCODE + "</strong>";
                        Description2 = Description2 + "<br/>Module: <strong>STK</strong>";
                        Description2 = Description2 + "<br/>Number: <strong>2</strong>";
                        Description2 = Description2 + "<br/>";
                        dlg.ErrorDialog(Description2);
                        return;
                    }
                    // This type is the one used to start or reopen this GRV in the terminal.
                    // Without it, nothing is launched.
                    final SysTxTp TheTXTP = myDB.getSysTxtp("STK", "STKGRV");
                    if (TheTXTP != null) {
                        // Another GRV is still open: ask whether to continue it or start a new one
                        if (!session.GRV_NO.isEmpty() && !session.GRV_NO.equalsIgnoreCase(grvNo)) {
                            GenesisDialog myDlg = new GenesisDialog(curActivity, Gravity.CENTER);
                            myDlg.setContentView(R.layout.dialog_query);
                            TextView txtQueryTitle = (TextView) myDlg.findViewById(R.id.title);
                            TextView msgSub = (TextView) myDlg.findViewById(R.id.message);
                            ImageButton btnQueryClose = (ImageButton) myDlg.findViewById(R.id.btnClose);
                            btnQueryClose.setOnClickListener(v -> {
                                myDlg.dismiss();
                            });
                            Button btnYes = (Button) myDlg.findViewById(R.id.btnYes);
                            Button btnNo = (Button) myDlg.findViewById(R.id.btnNo);
                            // "[New]" overwrites the stored GRV_NO/GRV_TXTP with the viewed GRV
                            // and launches with the STKGRV type.
                            btnNo.setOnClickListener(v -> {
                                try {
                                    myDlg.dismiss();
                                    if (dialog_browser != null)
                                        dialog_browser.dismiss();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                // apply() updates the in-memory preferences at once, so a
                                // LOCAL_SESSION built afterwards sees the new GRV even before the
                                // disk write ends. Keep this order.
                                SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                                editor.putString("GRV_NO", grvNo);
                                editor.putString("GRV_TXTP", txtp);
                                editor.apply();
                                session = new LOCAL_SESSION(curActivity);
                                Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TXTP", TheTXTP);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                            });
                            // "[Continue]" leaves the stored GRV untouched. It launches with the
                            // type looked up from the viewed GRV's own TXTP rather than STKGRV.
                            btnYes.setOnClickListener(v -> {
                                try {
                                    myDlg.dismiss();
                                    if (dialog_browser != null)
                                        dialog_browser.dismiss();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                final SysTxTp TheTXTP2 = myDB.getSysTxtp("STK", txtp);
                                Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TXTP", TheTXTP2);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                            });
                            btnNo.setText("[New]");
                            btnYes.setText("[Continue]");
                            txtQueryTitle.setText(Utils.fromHtml("Open GRV"));
                            // The message names the GRV already held in the session, not the one
                            // being viewed.
                            msgSub.setText(Utils.fromHtml("You have open grv(<strong>" + session.GRV_TXTP + "</strong>) with number <strong>#" + session.GRV_NO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                            myDlg.show();
                            dlg.StatusView(false, "");
                            // Nothing is launched until the user picks a button.
                            return;
                        }
                        // This is reached when no GRV is open in the session or when the open one
                        // is this same number. It goes straight to the terminal.
                        try {
                            if (dialog_browser != null)
                                dialog_browser.dismiss();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                        editor.putString("GRV_NO", grvNo);
                        editor.putString("GRV_TXTP", txtp);
                        editor.apply();
                        session = new LOCAL_SESSION(curActivity);
                        Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("TXTP", TheTXTP);
                        launchActivity.launch(intent);
                        dlg.StatusView(false, "");
                    } else {
                        dlg.ErrorDialog("Transaction Type[STKGRV] Not Found!");
                    }
                });
                // The title uses the GRVNO argument as passed, not the loaded header's GRVNO.
                title = "GRV: <b>#" + GRVNO + "</b>";
                txtTitle.setText(Utils.fromHtml(title));
                dlg.StatusView(false, "");
                dialog_view_doc.show();
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
 }
