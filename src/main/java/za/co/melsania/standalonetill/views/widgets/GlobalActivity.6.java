package za.co.melsania.standalonetill.views.widgets;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.TerminalActivity;

/**
 * Base activity that holds the till's shared state for screens built on it: the current activity,
 * user and user group, till, debtor, session, the three database handles and two reusable dialogs.
 * ViewOrder expects curActivity, curUser, session, myDB, ACCDB and DOCDB to be set before it is
 * called. A null met while building the dialog ends in the toast from its catch block. A null met
 * later, inside a click handler, is outside that catch.
 */
public class GlobalActivity extends MyAppActivity {

    public MyAppActivity curActivity;
    public SysUser curUser;
    public POSTillMaster curPOSTill;
    public DEBMaster curDebtor;
    public LOCAL_SESSION session;
    public SysUserGroup curUserGroup;
    public hubDB myDB;
    public accountDB ACCDB;
    public documentDB DOCDB;
    /**
     * dialog_browser is never created in this file; it is only dismissed, when non-null, once the
     * user picks an action. dialog_view_doc is created on first use and reused on later calls.
     */
    public GenesisDialog dialog_browser, dialog_view_doc;

    /**
     * Shows the document txtp/DocNo of the current profile's company and branch in a dialog with
     * Open/Import and Picking actions. Nothing at all happens when there is no current profile,
     * when the document is in status "X", or when its sales rep differs from the user's default
     * rep. Only a document that is not found gets a toast.
     */
    public void ViewOrder(String txtp, String DocNo) {
        try {
            if (GENESIS.CurrentProfile != null) {
                DOCHeader ORD = DOCDB.getORDHeader_DOCNO(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, txtp, DocNo);

                if (ORD == null) {
                    Toast.makeText(curActivity, "Order/Quotation " + txtp + "/" + DocNo + " Not Found", Toast.LENGTH_LONG).show();
                    return;
                }

                // Documents belonging to another sales rep are skipped without any message. The
                // comparison ignores case.
                if (ORD.SalesRep.equalsIgnoreCase(curUser.DEFSALESREP)) {
                    // The branch is used only to build the logo address for GENCHAT documents.
                    SysBranch branch = myDB.getSysBranch(ORD.CO, ORD.BRANCH);

                    // Documents in status "X" are never shown, also without a message. The branch
                    // lookup above has already run by this point.
                    if (ORD.Status.equalsIgnoreCase("X")) {
                        return;
                    }

                    // The dialog object is kept between calls, but setContentView below inflates a
                    // new layout each time. Every view is therefore looked up and every listener
                    // bound again, and nothing carries over from an earlier document.
                    if (dialog_view_doc == null) {
                        dialog_view_doc = new GenesisDialog(curActivity, Gravity.CENTER);
                    }

                    dialog_view_doc.setContentView(R.layout.dialog_document_view);

                    TextView title = (TextView) dialog_view_doc.findViewById(R.id.title);
                    TextView subtitle = (TextView) dialog_view_doc.findViewById(R.id.txtSub);
                    TextView description = (TextView) dialog_view_doc.findViewById(R.id.txtDesc);
                    ImageView imgThump = (ImageView) dialog_view_doc.findViewById(R.id.imgThump);
                    final Button btnOpen = (Button) dialog_view_doc.findViewById(R.id.button);
                    final Button btnPicking = (Button) dialog_view_doc.findViewById(R.id.button2);
                    ImageButton btnCloseDoc = (ImageButton) dialog_view_doc.findViewById(R.id.btnClose);
                    btnCloseDoc.setOnClickListener((v) -> dialog_view_doc.dismiss());
                    String descr_txt = "";
                    StringBuilder hdr = new StringBuilder();

                    // A non-empty Details text is used as the subtitle unchanged. Otherwise DEBSOR
                    // and DEBQOT get a generated title, and any other type gets an empty subtitle.
                    if (!ORD.Details.isEmpty()) {
                        descr_txt = ORD.Details;
                    } else {
                        if (ORD.TXTP.equalsIgnoreCase("DEBSOR")) {
                            descr_txt = "SALES ORDER #" + ORD.DocNo;
                        } else if (ORD.TXTP.equalsIgnoreCase("DEBQOT")) {
                            descr_txt = "SALES QUOTATION #" + ORD.DocNo;
                        }
                    }

                    // The header is HTML rendered through Utils.fromHtml. Each optional line is
                    // added only when its field is non-empty or, for amounts, greater than zero.
                    hdr.append("Number: <b>").append(ORD.DocNo).append("</b>");

                    if (!ORD.Name.isEmpty()) {
                        hdr.append("<br/>Name: <b>").append(ORD.Name).append("</b>");
                    }

                    if (!ORD.TranDate.isEmpty()) {
                        hdr.append("<br/>Date: <b>").append(ORD.TranDate).append(" ").append(ORD.TranTime).append("</b>");
                    }

                    if (!ORD.Reference.isEmpty()) {
                        // From the reference line onward, lines end with a break instead of
                        // starting with one. The totals and tenders further down go back to a
                        // leading <br>.
                        hdr.append("<br/>Ref.: <b>").append(ORD.Reference).append("</b>").append("<br>");
                    }

                    if (!ORD.DocOrigin.isEmpty()) {
                        if (!ORD.DocOriginRef.isEmpty()) {
                            hdr.append("Origin: <b>").append(ORD.DocOrigin).append(" [#").append(ORD.DocOriginRef).append("]</b>").append("<br>");
                        } else {
                            hdr.append("Origin: <b>").append(ORD.DocOrigin).append("</b>").append("<br>");
                        }
                    }

                    if (ORD.DetailLines > 0) {
                        hdr.append("Line(s): <b>").append(ORD.DetailLines).append("</b>").append("<br>");
                    }

                    if (!ORD.BaseRef.isEmpty()) {
                        hdr.append("Base Ref.: <b>").append(ORD.BaseRef).append("</b>").append("<br>");
                    }

                    if (!ORD.BaseType.isEmpty()) {
                        hdr.append("Base Type: <b>").append(ORD.BaseType).append("</b>").append("<br>");
                    }

                    // VAT indicator "E", compared without case, shows the exclusive total. Any
                    // other value, including an empty one, shows the inclusive total.
                    if (ORD.VATIndicator.equalsIgnoreCase("E")) {
                        hdr.append("<br>Total Excl.: <b>").append(Utils.format2Decimal(ORD.TotalExcl)).append("</b>");
                    } else {
                        hdr.append("<br>Total Incl.: <b>").append(Utils.format2Decimal(ORD.TotalIncl)).append("</b>");
                    }

                    if (ORD.Cash > 0) {
                        hdr.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(ORD.Cash)).append("</b>");
                    }

                    if (ORD.CreditCards > 0) {
                        hdr.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(ORD.CreditCards)).append("</b>");
                    }

                    if (ORD.Vouchers > 0) {
                        hdr.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(ORD.Vouchers)).append("</b>");
                    }

                    if (ORD.Cheques > 0) {
                        hdr.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(ORD.Cheques)).append("</b>");
                    }

                    if (ORD.Transfers > 0) {
                        hdr.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(ORD.Transfers)).append("</b>");
                    }

                    // The four numbered tender amounts are summed into a single line. For example,
                    // 20 + 0 + 7.5 + 0 gives 27.5. A sum of zero or less leaves the line out.
                    double oth_tendered = ORD.TenderAmount1 + ORD.TenderAmount2 + ORD.TenderAmount3 + ORD.TenderAmount4;

                    if (oth_tendered > 0) {
                        hdr.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(oth_tendered)).append("</b>");
                    }

                    boolean isSaleOrder = ORD.TXTP.equalsIgnoreCase("DEBSOR");

                    // Types other than orders and quotations use this status table; orders and
                    // quotations use the one in the else branch. The same code means different
                    // things in the two tables: "1" is PICKING here but READY TO PICK for orders,
                    // and "2" is INVOICING here but PICKING there.
                    if (!isSaleOrder && !ORD.TXTP.equalsIgnoreCase("DEBQOT")) {
                        switch (ORD.Status) {
                            case "I":
                                hdr.append("<br>Status: <b>IMPORTED</b>");
                                break;
                            case "0":
                                hdr.append("<br>Status: <b>OPEN</b>");
                                break;
                            case "1":
                                hdr.append("<br>Status: <b>PICKING</b>");
                                break;
                            case "2":
                                hdr.append("<br>Status: <b>INVOICING</b>");
                                break;
                            case "5":
                                hdr.append("<br>Status: <b>PARTIAL INVOICE</b>");
                                break;
                            case "9":
                                hdr.append("<br>Status: <b>CLOSED</b>");
                                break;
                            case "A":
                                hdr.append("<br>Status: <b>ACTIVE</b>");
                                break;
                            default:
                                hdr.append("<br>Status: <b>").append(ORD.Status).append("</b>");
                        }
                    } else {

                        // Order and quotation labels end with a break. An unknown code falls to
                        // the default and is shown raw, without one.
                        switch (ORD.Status) {
                            case "0":
                                hdr.append("<br>Status: <b>OPEN</b><br>");
                                break;
                            case "1":
                                hdr.append("<br>Status: <b>READY TO PICK</b><br>");
                                break;
                            case "2":
                                hdr.append("<br>Status: <b>PICKING</b><br>");
                                break;
                            case "3":
                                hdr.append("<br>Status: <b>INVOICING</b><br>");
                                break;
                            case "5":
                                hdr.append("<br>Status: <b>PARTIAL INV.</b><br>");
                                break;
                            case "9":
                                hdr.append("<br>Status: <b>CLOSED</b><br>");
                                break;
                            default:
                                hdr.append("<br>Status: <b>").append(ORD.Status).append("</b>");
                        }
                    }

                    subtitle.setText(Utils.fromHtml(descr_txt));
                    description.setText(Utils.fromHtml(hdr.toString()));

                    // The thumbnail follows DocOrigin. An empty or unknown origin gets the
                    // shopping cart image.
                    switch (ORD.DocOrigin) {
                        case "GENESIS":
                            imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.power_logo_64));
                            break;
                        case "ONLINE":
                            imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.buying));
                            break;
                        case "GENCHAT":
                            // "SYS" is the fallback when the branch lookup found nothing.
                            String branchName = "SYS";

                            if (branch != null) {
                                branchName = branch.GENCHATCO;
                            }

                            // The logo address is built from the branch's GENCHATCO and the
                            // profile's S2SCODE and loaded through Utils.DisplayImage. The profile
                            // cannot be null here because of the test at the top of the method.
                            String imageFile = "https://sys.store.example/FILE/COMPANY_STORE/" + branchName + "/" + GENESIS.CurrentProfile.S2SCODE + "/LOGO?h=64";
                            Utils.DisplayImage(curActivity, imageFile, imgThump);
                            break;
                        default:
                            imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.shopping_cart_64));
                    }

                    // Status 3 or 5 turns the first button into Import. The click handler below
                    // treats the same two statuses as the import path.
                    if (ORD.Status.equalsIgnoreCase("3") || ORD.Status.equalsIgnoreCase("5")) {
                        btnOpen.setText("Import");
                        btnOpen.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.import_32), null, null);
                    } else {
                        btnOpen.setText("Open");
                        btnOpen.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.folder_open_32), null, null);
                    }

                    btnOpen.setVisibility(View.VISIBLE);

                    // The Picking button is set up only when three tests all pass: status 1, 2, 3
                    // or 5; right 139 in USER_TIL_Access set to "Y" or "S"; and system setting 955
                    // set to "Y". If any test fails, the button keeps whatever visibility the
                    // newly inflated layout gives it. Its click listener below is attached either
                    // way.
                    if ((ORD.Status.equalsIgnoreCase("1") || ORD.Status.equalsIgnoreCase("2") || ORD.Status.equalsIgnoreCase("3") || ORD.Status.equalsIgnoreCase("5")) &&
                            (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) &&
                            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 955).equalsIgnoreCase("Y")) {
                        btnPicking.setText("Picking");
                        btnPicking.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.shopping_cart_pick_32), null, null);
                        // Inside the outer test, only statuses 1, 3 and 5 leave the button
                        // visible. Status 2 passes the outer test but drops to the default here
                        // and is hidden.
                        switch (ORD.Status) {

                            case "1":
                            case "0":
                            case "5":
                            case "3":
                                btnPicking.setVisibility(View.VISIBLE);
                                break;
                            default:
                                btnPicking.setVisibility(View.GONE);
                        }
                    }

                    // The listener is attached whatever the button's visibility. It checks right
                    // 139 again on click rather than relying on the test that showed the button.
                    btnPicking.setOnClickListener(v -> {
                        // The view dialog is dismissed before any right is checked, so a refused
                        // click leaves only the error dialog on screen.
                        dialog_view_doc.dismiss();

                        // Right 139 counts as granted when either the user's map or the
                        // supervisor's map holds "Y". A supervisor grant from an earlier sign-in
                        // is therefore accepted without asking again. Only "S" on the user's own
                        // map starts a new supervisor sign-in. Any other value shows the access
                        // error.
                        if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(GlobalActivity.this, myDB, "", "TIL", 139, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {
                                        // The sign-in result carries a status at index 0 and a
                                        // message at index 1. "0" means success; any other status
                                        // shows that message. After a successful sign-in the
                                        // supervisor map is checked again. If it still lacks "Y"
                                        // for 139, the click ends with nothing shown.
                                        if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {
                                                // If the session already has a picking slip, the
                                                // user is asked first. [CLOSE] only dismisses the
                                                // dialogs; [OPEN] dismisses them and then imports
                                                // this order for picking. The slip number held in
                                                // the session is not changed here.
                                                if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                                                    GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                                    dialog_return.setContentView(R.layout.dialog_query);
                                                    TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                                    TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                                    ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                                    btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                                    final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                                    final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                                    btnNo.setOnClickListener((bv) -> {
                                                        try {

                                                            dialog_return.dismiss();
                                                            if (dialog_browser != null) {
                                                                dialog_browser.dismiss();
                                                            }

                                                        } catch (Exception ex) {
                                                            ex.fillInStackTrace();
                                                        }
                                                    });

                                                    btnYes.setOnClickListener((bv) -> {
                                                        try {

                                                            dialog_return.dismiss();
                                                            if (dialog_browser != null) {
                                                                dialog_browser.dismiss();
                                                            }

                                                        } catch (Exception ex) {
                                                            ex.fillInStackTrace();
                                                        }
                                                        // ImportOrderPicking sits outside the try block, so
                                                        // it still runs if dismissing either dialog throws.
                                                        ImportOrderPicking(ORD);
                                                    });

                                                    btnNo.setText("[CLOSE]");
                                                    btnYes.setText("[OPEN]");
                                                    dialog_title.setText(Utils.fromHtml("Open Picking Slip"));
                                                    dialog_message.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                                    dialog_return.show();
                                                } else {
                                                    ImportOrderPicking(ORD);
                                                }
                                            }
                                        } else {
                                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                        }
                                    }

                                    @Override
                                    public void onActionError(Throwable error) {
                                    }
                                });
                            } else {
                                String error = "You Don't Have Access Rights For Task" +
                                        "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>" +
                                        "<br/>Usercode: <strong>" + session.USERCODE + "</strong>" +
                                        "<br/>Module: <strong>TIL</strong>" +
                                        "<br/>Number: <strong>" + 139 + "</strong><br/>";

                                dlg.ErrorDialog(error);
                            }
                        } else {
                            // Same prompt as in the supervisor branch above, reached here when
                            // right 139 is already granted.
                            if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                                GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                dialog_return.setContentView(R.layout.dialog_query);
                                TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                btnNo.setOnClickListener((bv) -> {
                                    try {

                                        dialog_return.dismiss();

                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }

                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                });

                                btnYes.setOnClickListener((bv) -> {
                                    try {

                                        dialog_return.dismiss();

                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }

                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                    ImportOrderPicking(ORD);
                                });

                                btnNo.setText("[CLOSE]");
                                btnYes.setText("[OPEN]");
                                dialog_title.setText(Utils.fromHtml("Open Picking Slip"));
                                dialog_message.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                dialog_return.show();
                            } else {
                                ImportOrderPicking(ORD);
                            }
                        }
                    });

                    btnOpen.setOnClickListener(v -> {
                        dialog_view_doc.dismiss();

                        // Statuses 3 and 5 take the import path, which matches the "Import" label
                        // set earlier; keep the two status tests in step. This path needs right
                        // 48, which the denial message names as Cash Sales, on the user's own map.
                        // Unlike the other rights checked here, it has no supervisor fallback.
                        if (ORD.Status.equalsIgnoreCase("3") || ORD.Status.equalsIgnoreCase("5")) {
                            if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("Y")) {
                                String error = "You Don't Have Access Rights For Cash Sales" +
                                        "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>" +
                                        "<br/>Usercode: <strong>" + session.USERCODE + "</strong>" +
                                        "<br/>Module: <strong>TIL</strong>" +
                                        "<br/>Number: <strong>" + 48 + "</strong><br/>";

                                dlg.ErrorDialog(error);
                            } else {
                                // A non-empty CURRENT_DOCNO means a transaction is already open in
                                // the session. The user must confirm before it is discarded for
                                // this import.
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog_return.setContentView(R.layout.dialog_query);
                                    TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                    TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                    ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                    final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                    final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                    // [CLOSE] dismisses the dialogs and leaves the open
                                    // transaction and session as they were.
                                    btnNo.setOnClickListener((bv) -> {
                                        try {
                                            dialog_return.dismiss();

                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }
                                    });
                                    btnYes.setOnClickListener((bv) -> {
                                        // With no current profile, the click returns before
                                        // anything is dismissed, so the query dialog stays on
                                        // screen.
                                        if (GENESIS.CurrentProfile == null) {
                                            return;
                                        }
                                        try {
                                            dialog_return.dismiss();

                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }

                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }

                                        // The void check reads the session's current transaction
                                        // type, so it must run before session is replaced below.
                                        // Only POSCSH and POSASL transactions are voided on the
                                        // till.
                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }

                                        ResetCurrentDoc();

                                        // session is replaced with a new LOCAL_SESSION before the
                                        // import, so nothing later in this handler works on the
                                        // object that held the discarded transaction.
                                        session = new LOCAL_SESSION(curActivity);
                                        ImportDocument(ORD, ORD.DocNo, ORD.TXTP, "D");
                                    });
                                    btnNo.setText("[CLOSE]");
                                    btnYes.setText("[IMPORT]");
                                    dialog_title.setText(Utils.fromHtml("Import Document"));
                                    dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                    dialog_return.show();
                                } else {
                                    // The same profile test as in the confirmed path. Here it also
                                    // runs before the browser dialog is dismissed.
                                    if (GENESIS.CurrentProfile == null) {
                                        return;
                                    }

                                    try {
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                    // In this direct path the reset comes before the void check.
                                    // Both still act on the same session object, because session
                                    // is replaced only on the following step.
                                    ResetCurrentDoc();

                                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                    }

                                    session = new LOCAL_SESSION(curActivity);
                                    ImportDocument(ORD, ORD.DocNo, ORD.TXTP, "D");
                                }
                            }
                        } else {
                            // A document whose type is neither DEBQOT nor DEBSOR, and whose status
                            // is not 3 or 5, gets no action after the view dialog is dismissed.
                            if (ORD.TXTP.equalsIgnoreCase("DEBQOT")) {
                                // Quotations need right 23 and orders need right 22. As with
                                // picking, "Y" on the user's or the supervisor's map grants the
                                // right, and "S" on the user's map asks for a supervisor sign-in.
                                if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("S")) {
                                        GENESIS.SupervisorSignIn(GlobalActivity.this, myDB, "", "TIL", 23, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> result) {
                                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                                        // The DEBQOT transaction type is loaded once, before
                                                        // the prompt. It is sent to TerminalActivity as the
                                                        // TXTP extra instead of the ORD.TXTP string.
                                                        SysTxTp supervisorTxtp = myDB.getSysTxtp("DEB", "DEBQOT");
                                                        if (!session.CURRENT_DOCNO.isEmpty()) {
                                                            GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                                            dialog_return.setContentView(R.layout.dialog_query);
                                                            TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                                            TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                                            ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                                            btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                                            final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                                            final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                                            btnNo.setOnClickListener((bv) -> {
                                                                try {
                                                                    dialog_return.dismiss();
                                                                    if (dialog_browser != null) {
                                                                        dialog_browser.dismiss();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.fillInStackTrace();
                                                                }
                                                            });
                                                            btnYes.setOnClickListener((bv) -> {
                                                                try {
                                                                    dialog_return.dismiss();

                                                                    if (dialog_browser != null) {
                                                                        dialog_browser.dismiss();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.fillInStackTrace();
                                                                }

                                                                ResetCurrentDoc();

                                                                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                                    GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                                                }
                                                                session = new LOCAL_SESSION(curActivity);
                                                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 959).equalsIgnoreCase("Y")
                                                                        && (curUser != null && curUser.DEFSALESREP != null ? curUser.DEFSALESREP : "").isEmpty()) {
                                                                    String salesRep = session.SALESREP;
                                                                }
                                                                // The debtor is looked up with the shared branch's
                                                                // SHDEBCO and SHDEB values, not the order's CO and
                                                                // BRANCH, together with the order's Account and AP.
                                                                // The result replaces curDebtor and is sent as the
                                                                // ACCOUNT extra.
                                                                curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                                                // The preferences file is named after the app_name
                                                                // string resource. apply() updates the in-memory
                                                                // copy at once and writes to disk in the background,
                                                                // so the CURRENT_* keys can be read before
                                                                // TerminalActivity starts. PROCESS_TYPE is set to an
                                                                // empty string rather than removed.
                                                                String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                                                SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                                                SharedPreferences.Editor prefsEditor = shared.edit();
                                                                prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                                                prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                                                prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                                                prefsEditor.putString("CURRENT_MOD", "DEB");
                                                                prefsEditor.putString("ACCOUNT", ORD.Account);
                                                                prefsEditor.putString("PROCESS_TYPE", "");
                                                                prefsEditor.apply();

                                                                // Quotations and orders opened this way always pass
                                                                // UPDATEORDER and IMPORTCSV as false. The other
                                                                // extras carry the current till, the user group,
                                                                // this document and the debtor just looked up.
                                                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                                                intent.putExtra("POSTILL", curPOSTill);
                                                                intent.putExtra("USERGROUP", curUserGroup);
                                                                intent.putExtra("DOCHEADER", ORD);
                                                                intent.putExtra("ACCOUNT", curDebtor);
                                                                intent.putExtra("TXTP", supervisorTxtp);
                                                                intent.putExtra("UPDATEORDER", false);
                                                                intent.putExtra("IMPORTCSV", false);
                                                                launchActivity.launch(intent);
                                                            });

                                                            // [OPEN] discards the open transaction and opens
                                                            // this quotation; [CLOSE] leaves everything as it
                                                            // was.
                                                            btnNo.setText("[CLOSE]");
                                                            btnYes.setText("[OPEN]");
                                                            dialog_title.setText(Utils.fromHtml("Open Document"));
                                                            dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                                            dialog_return.show();
                                                        } else {
                                                            // With no open transaction, the browser dialog is
                                                            // closed and the quotation opens at once. The reset,
                                                            // void check, session replacement and launch are the
                                                            // same as above.
                                                            try {
                                                                if (dialog_browser != null) {
                                                                    dialog_browser.dismiss();
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.fillInStackTrace();
                                                            }

                                                            ResetCurrentDoc();

                                                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                                            }
                                                            session = new LOCAL_SESSION(curActivity);
                                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                                            String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                                            SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                                            SharedPreferences.Editor prefsEditor = shared.edit();
                                                            prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                                            prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                                            prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                                            prefsEditor.putString("CURRENT_MOD", "DEB");
                                                            prefsEditor.putString("ACCOUNT", ORD.Account);
                                                            prefsEditor.putString("PROCESS_TYPE", "");
                                                            prefsEditor.apply();

                                                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                                                            intent.putExtra("POSTILL", curPOSTill);
                                                            intent.putExtra("USERGROUP", curUserGroup);
                                                            intent.putExtra("DOCHEADER", ORD);
                                                            intent.putExtra("ACCOUNT", curDebtor);
                                                            intent.putExtra("TXTP", supervisorTxtp);
                                                            intent.putExtra("UPDATEORDER", false);
                                                            intent.putExtra("IMPORTCSV", false);
                                                            launchActivity.launch(intent);
                                                        }
                                                    }
                                                } else {
                                                    dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                                }
                                            }

                                            @Override
                                            public void onActionError(Throwable error) {
                                            }
                                        });
                                    } else {
                                        String error = "You Don't Have Access Rights For Sales Quotation" +
                                                "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>" +
                                                "<br/>Usercode: <strong>" + session.USERCODE + "</strong>" +
                                                "<br/>Module: <strong>TIL</strong>" +
                                                "<br/>Number: <strong>" + 23 + "</strong><br/>";

                                        dlg.ErrorDialog(error);
                                    }
                                } else {
                                    // The user or a supervisor already holds right 23, so no
                                    // sign-in is requested. From here on the flow matches the
                                    // signed-in branch.
                                    SysTxTp supervisorTxtp = myDB.getSysTxtp("DEB", "DEBQOT");
                                    if (!session.CURRENT_DOCNO.isEmpty()) {
                                        GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_return.setContentView(R.layout.dialog_query);
                                        TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                        TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                        ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                        btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                        final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                        final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                        btnNo.setOnClickListener((bv) -> {
                                            try {
                                                dialog_return.dismiss();
                                                if (dialog_browser != null) {
                                                    dialog_browser.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }
                                        });
                                        btnYes.setOnClickListener((bv) -> {
                                            try {
                                                dialog_return.dismiss();

                                                if (dialog_browser != null) {
                                                    dialog_browser.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }

                                            ResetCurrentDoc();

                                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                            }
                                            session = new LOCAL_SESSION(curActivity);
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                            String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                            SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                            SharedPreferences.Editor prefsEditor = shared.edit();
                                            prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                            prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                            prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                            prefsEditor.putString("CURRENT_MOD", "DEB");
                                            prefsEditor.putString("ACCOUNT", ORD.Account);
                                            prefsEditor.putString("PROCESS_TYPE", "");
                                            prefsEditor.apply();

                                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                                            intent.putExtra("POSTILL", curPOSTill);
                                            intent.putExtra("USERGROUP", curUserGroup);
                                            intent.putExtra("DOCHEADER", ORD);
                                            intent.putExtra("ACCOUNT", curDebtor);
                                            intent.putExtra("TXTP", supervisorTxtp);
                                            intent.putExtra("UPDATEORDER", false);
                                            intent.putExtra("IMPORTCSV", false);
                                            launchActivity.launch(intent);
                                        });

                                        btnNo.setText("[CLOSE]");
                                        btnYes.setText("[OPEN]");
                                        dialog_title.setText(Utils.fromHtml("Open Document"));
                                        dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                        dialog_return.show();
                                    } else {
                                        try {
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }

                                        ResetCurrentDoc();

                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }

                                        session = new LOCAL_SESSION(curActivity);
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                        String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                        SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                        SharedPreferences.Editor prefsEditor = shared.edit();
                                        prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                        prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                        prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                        prefsEditor.putString("CURRENT_MOD", "DEB");
                                        prefsEditor.putString("ACCOUNT", ORD.Account);
                                        prefsEditor.putString("PROCESS_TYPE", "");
                                        prefsEditor.apply();

                                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                                        intent.putExtra("POSTILL", curPOSTill);
                                        intent.putExtra("USERGROUP", curUserGroup);
                                        intent.putExtra("DOCHEADER", ORD);
                                        intent.putExtra("ACCOUNT", curDebtor);
                                        intent.putExtra("TXTP", supervisorTxtp);
                                        intent.putExtra("UPDATEORDER", false);
                                        intent.putExtra("IMPORTCSV", false);
                                        launchActivity.launch(intent);
                                    }
                                }
                            } else if (ORD.TXTP.equalsIgnoreCase("DEBSOR")) {
                                // Same flow as the quotation branch above, using right 22 and the
                                // DEBSOR transaction type.
                                if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 22).equalsIgnoreCase("Y")) {
                                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("S")) {
                                        GENESIS.SupervisorSignIn(GlobalActivity.this, myDB, "", "TIL", 22, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> result) {
                                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 22).equalsIgnoreCase("Y")) {
                                                        // The DEBSOR transaction type is loaded once, before
                                                        // the prompt, and sent as the TXTP extra.
                                                        SysTxTp supervisorTxtp = myDB.getSysTxtp("DEB", "DEBSOR");
                                                        if (!session.CURRENT_DOCNO.isEmpty()) {
                                                            GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                                            dialog_return.setContentView(R.layout.dialog_query);
                                                            TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                                            TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                                            ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                                            btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                                            final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                                            final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                                            btnNo.setOnClickListener((bv) -> {
                                                                try {
                                                                    dialog_return.dismiss();
                                                                    if (dialog_browser != null) {
                                                                        dialog_browser.dismiss();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.fillInStackTrace();
                                                                }
                                                            });
                                                            btnYes.setOnClickListener((bv) -> {
                                                                try {
                                                                    dialog_return.dismiss();

                                                                    if (dialog_browser != null) {
                                                                        dialog_browser.dismiss();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.fillInStackTrace();
                                                                }

                                                                ResetCurrentDoc();

                                                                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                                    GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                                                }
                                                                session = new LOCAL_SESSION(curActivity);
                                                                curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                                                String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                                                SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                                                SharedPreferences.Editor prefsEditor = shared.edit();
                                                                prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                                                prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                                                prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                                                prefsEditor.putString("CURRENT_MOD", "DEB");
                                                                prefsEditor.putString("ACCOUNT", ORD.Account);
                                                                prefsEditor.putString("PROCESS_TYPE", "");
                                                                prefsEditor.apply();

                                                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                                                intent.putExtra("POSTILL", curPOSTill);
                                                                intent.putExtra("USERGROUP", curUserGroup);
                                                                intent.putExtra("DOCHEADER", ORD);
                                                                intent.putExtra("ACCOUNT", curDebtor);
                                                                intent.putExtra("TXTP", supervisorTxtp);
                                                                intent.putExtra("UPDATEORDER", false);
                                                                intent.putExtra("IMPORTCSV", false);
                                                                launchActivity.launch(intent);
                                                            });

                                                            btnNo.setText("[CLOSE]");
                                                            btnYes.setText("[OPEN]");
                                                            dialog_title.setText(Utils.fromHtml("Open Document"));
                                                            dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                                            dialog_return.show();
                                                        } else {
                                                            try {
                                                                if (dialog_browser != null) {
                                                                    dialog_browser.dismiss();
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.fillInStackTrace();
                                                            }

                                                            ResetCurrentDoc();

                                                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                                            }
                                                            session = new LOCAL_SESSION(curActivity);
                                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                                            String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                                            SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                                            SharedPreferences.Editor prefsEditor = shared.edit();
                                                            prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                                            prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                                            prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                                            prefsEditor.putString("CURRENT_MOD", "DEB");
                                                            prefsEditor.putString("ACCOUNT", ORD.Account);
                                                            prefsEditor.putString("PROCESS_TYPE", "");
                                                            prefsEditor.apply();

                                                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                                                            intent.putExtra("POSTILL", curPOSTill);
                                                            intent.putExtra("USERGROUP", curUserGroup);
                                                            intent.putExtra("DOCHEADER", ORD);
                                                            intent.putExtra("ACCOUNT", curDebtor);
                                                            intent.putExtra("TXTP", supervisorTxtp);
                                                            intent.putExtra("UPDATEORDER", false);
                                                            intent.putExtra("IMPORTCSV", false);
                                                            launchActivity.launch(intent);
                                                        }
                                                    }
                                                } else {
                                                    dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                                }
                                            }

                                            @Override
                                            public void onActionError(Throwable error) {
                                            }
                                        });
                                    } else {
                                        String error = "You Don't Have Access Rights For Sales Orders" +
                                                "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>" +
                                                "<br/>Usercode: <strong>" + session.USERCODE + "</strong>" +
                                                "<br/>Module: <strong>TIL</strong>" +
                                                "<br/>Number: <strong>" + 22 + "</strong><br/>";

                                        dlg.ErrorDialog(error);
                                    }
                                } else {
                                    // Right 22 is already held, so no sign-in is requested. The
                                    // DEBSOR type is loaded once for the launch below.
                                    SysTxTp supervisorTxtp = myDB.getSysTxtp("DEB", "DEBSOR");
                                    if (!session.CURRENT_DOCNO.isEmpty()) {
                                        GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_return.setContentView(R.layout.dialog_query);
                                        TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                        TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                        ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                        btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                        final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                        final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                        btnNo.setOnClickListener((bv) -> {
                                            try {
                                                dialog_return.dismiss();

                                                if (dialog_browser != null) {
                                                    dialog_browser.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }
                                        });

                                        btnYes.setOnClickListener((bv) -> {
                                            try {
                                                dialog_return.dismiss();

                                                if (dialog_browser != null) {
                                                    dialog_browser.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }

                                            ResetCurrentDoc();

                                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                            }
                                            session = new LOCAL_SESSION(curActivity);
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                            String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                            SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                            SharedPreferences.Editor prefsEditor = shared.edit();
                                            prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                            prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                            prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                            prefsEditor.putString("CURRENT_MOD", "DEB");
                                            prefsEditor.putString("ACCOUNT", ORD.Account);
                                            prefsEditor.putString("PROCESS_TYPE", "");
                                            prefsEditor.apply();

                                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                                            intent.putExtra("POSTILL", curPOSTill);
                                            intent.putExtra("USERGROUP", curUserGroup);
                                            intent.putExtra("DOCHEADER", ORD);
                                            intent.putExtra("ACCOUNT", curDebtor);
                                            intent.putExtra("TXTP", supervisorTxtp);
                                            intent.putExtra("UPDATEORDER", false);
                                            intent.putExtra("IMPORTCSV", false);
                                            launchActivity.launch(intent);
                                        });

                                        btnNo.setText("[CLOSE]");
                                        btnYes.setText("[OPEN]");
                                        dialog_title.setText(Utils.fromHtml("Open Document"));
                                        dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                        dialog_return.show();
                                    } else {
                                        try {
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }

                                        ResetCurrentDoc();

                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }
                                        session = new LOCAL_SESSION(curActivity);
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                        String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                        SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                        SharedPreferences.Editor prefsEditor = shared.edit();
                                        prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                        prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                        prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                        prefsEditor.putString("CURRENT_MOD", "DEB");
                                        prefsEditor.putString("ACCOUNT", ORD.Account);
                                        prefsEditor.putString("PROCESS_TYPE", "");
                                        prefsEditor.apply();

                                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                                        intent.putExtra("POSTILL", curPOSTill);
                                        intent.putExtra("USERGROUP", curUserGroup);
                                        intent.putExtra("DOCHEADER", ORD);
                                        intent.putExtra("ACCOUNT", curDebtor);
                                        intent.putExtra("TXTP", supervisorTxtp);
                                        intent.putExtra("UPDATEORDER", false);
                                        intent.putExtra("IMPORTCSV", false);
                                        launchActivity.launch(intent);
                                    }
                                }
                            }
                        }
                    });

                    // The title follows the txtp argument, not ORD.TXTP. Anything other than
                    // DEBQOT is titled as an order.
                    if (txtp.equalsIgnoreCase("DEBQOT")) {
                        title.setText(Utils.fromHtml("Quotation: <b>#" + DocNo + "</b>"));
                    } else {
                        title.setText(Utils.fromHtml("Order: <b>#" + DocNo + "</b>"));
                    }

                    dlg.StatusView(false, "");
                    dialog_view_doc.show();
                }
            }
        } catch (Exception ex) {
            // Only exceptions thrown while looking up the document and building the dialog end up
            // here. The click handlers run after this method has returned, so their exceptions are
            // not caught by this block.
            Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
