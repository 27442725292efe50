package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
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
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.stk.PickTerminalActivity;

/**
 * Base activity that holds the database helpers, the session, and the current till and user group.
 * curActivity serves as the context for every dialog and toast here, so it must be set before
 * ViewPickSlip is called.
 */
public class GlobalActivity extends MyAppActivity {

    //Variables
    public MyAppActivity curActivity;
    public documentDB DOCDB = new documentDB();
    public GenesisDialog dialog_view_doc;
    public GenesisDialog dialog_browser;
    public hubDB myDB = new hubDB();
    public LOCAL_SESSION session = new LOCAL_SESSION();
    public POSTillMaster curPOSTill;
    public SysUserGroup curUserGroup;

    /**
     * Shows the picking slip document view; a slip with status "0" can be opened in the
     * pick terminal, subject to access rights or supervisor sign-in.
     */
    public void ViewPickSlip(String SlipNo) {

        try {

            if (GENESIS.CurrentProfile != null) {

                // The slip number is converted with Utils.String2Int, and the lookup is scoped to
                // the current profile's CO and BRANCH. If no profile is set, the method does
                // nothing at all.
                ORDPickSlipHdr ORD = DOCDB.getORDPickSlipHdr(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, Utils.String2Int(SlipNo));
                if (ORD == null) {
                    Toast.makeText(curActivity, "Picking Slip " + SlipNo + " Not Found", Toast.LENGTH_LONG).show();
                    return;
                }
                // A slip with status "X" returns silently, with no toast and no dialog.
                if ((ORD.Status.equalsIgnoreCase("X"))) return;

                // The dialog object is reused across calls. setContentView replaces its layout
                // each time, so views and listeners are bound fresh.
                if (dialog_view_doc == null)
                    dialog_view_doc = new GenesisDialog(curActivity, Gravity.CENTER);

                dialog_view_doc.setContentView(R.layout.dialog_document_view);
                TextView title = dialog_view_doc.findViewById(R.id.title);
                TextView txtSub = dialog_view_doc.findViewById(R.id.txtSub);
                TextView txtDesc = dialog_view_doc.findViewById(R.id.txtDesc);
                ImageView imgThump = dialog_view_doc.findViewById(R.id.imgThump);
                Button button = dialog_view_doc.findViewById(R.id.button);

                ImageButton btnClose = dialog_view_doc.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(view -> dialog_view_doc.dismiss());

                String desc = "SALES ORDER #" + ORD.DocNo;

                String status = "Order: <b>" + ORD.DocNo + "</b>";
                // Status codes "0", "5" and "9" get readable labels. Any other code is shown as it
                // is.
                switch (ORD.Status) {
                    case "0":
                        status += "<br>Status: <b>OPEN</b>";
                        break;
                    case "5":
                        status += "<br>Status: <b>CLOSED</b>";
                        break;
                    case "9":
                        status += "<br>Status: <b>INVOICED</b>";
                        break;
                    default:
                        status += "<br>Status: <b>" + ORD.Status + "</b>";
                        break;
                }

                // The date line, with the time appended, only appears when CreateDate is
                // non-empty.
                if (!ORD.CreateDate.isEmpty()) {
                    status += "<br/>Date: <b>" + ORD.CreateDate + " " + ORD.CreateTime + "</b>";
                }

                txtSub.setText(Utils.fromHtml(desc));
                txtDesc.setText(Utils.fromHtml(status));
                imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.shopping_cart_pick_64));

                // Only status "0" offers the Open button. For every other status the button is
                // hidden.
                if (ORD.Status.equalsIgnoreCase("0")) {

                    button.setText("Open");
                    button.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.folder_open_32), null, null);

                    // This final reference is what the click handlers capture when saving the slip
                    // number.
                    final ORDPickSlipHdr ORD_TEMP = ORD;

                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(view -> {
                        dialog_view_doc.dismiss();

                        // Direct access to the pick terminal needs a "Y" for entry 139 in either
                        // the user's or the supervisor's TIL access map. Without one, a user value
                        // of "S" starts a supervisor sign-in, and any other value shows an access
                        // error.
                        if ((!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y")) && (!Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y"))) {

                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) {

                                // The sign-in completes asynchronously. The slip is only stored
                                // and the terminal only launched from inside the callback.
                                GENESIS.SupervisorSignIn(GlobalActivity.this, myDB, "", "TIL", 139, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {

                                        // Index 0 of the result holds "0" on success. Any other
                                        // value is a failure, and index 1 carries the message
                                        // shown.
                                        if (!Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                            return;
                                        }

                                        // Access is checked again after sign-in. If the supervisor
                                        // still lacks a "Y" for 139, the callback does nothing and
                                        // shows no message.
                                        if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {

                                            if (!session.CURRENT_PICKING_SLIP.isEmpty()) {

                                                final GenesisDialog dialog_query = new GenesisDialog(curActivity, Gravity.CENTER);
                                                dialog_query.setContentView(R.layout.dialog_query);
                                                TextView title = dialog_query.findViewById(R.id.title);
                                                TextView message = dialog_query.findViewById(R.id.message);

                                                ImageButton btnClose = dialog_query.findViewById(R.id.btnClose);
                                                btnClose.setOnClickListener(view -> dialog_query.dismiss());
                                                Button btn_yes = dialog_query.findViewById(R.id.btnYes);
                                                Button btn_no = dialog_query.findViewById(R.id.btnNo);
                                                btn_no.setOnClickListener(view -> {
                                                    try {
                                                        dialog_query.dismiss();

                                                        if (dialog_browser != null)
                                                            dialog_browser.dismiss();


                                                    } catch (Exception ex) {
                                                        ex.fillInStackTrace();
                                                    }
                                                });
                                                btn_yes.setOnClickListener(view -> {

                                                    try {

                                                        dialog_query.dismiss();

                                                        if (dialog_browser != null)
                                                            dialog_browser.dismiss();

                                                    } catch (Exception ex) {
                                                        ex.fillInStackTrace();
                                                    }

                                                    {
                                                        SharedPreferences aSharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
                                                        aSharedPreferencesEdit.putString("CURRENT_PICKING_SLIP", "" + ORD_TEMP.PickSlipNo);
                                                        aSharedPreferencesEdit.apply();
                                                    }

                                                    final Intent mIntent = new Intent(curActivity, PickTerminalActivity.class);
                                                    mIntent.putExtra("POSTILL", curPOSTill);
                                                    mIntent.putExtra("USERGROUP", curUserGroup);
                                                    launchActivity.launch(mIntent);
                                                });

                                                btn_no.setText("[CLOSE]");
                                                btn_yes.setText("[OPEN]");

                                                title.setText(Utils.fromHtml("Open Picking Slip"));

                                                message.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));

                                                dialog_query.show();

                                            } else {

                                                {
                                                    SharedPreferences aSharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
                                                    aSharedPreferencesEdit.putString("CURRENT_PICKING_SLIP", "" + ORD_TEMP.PickSlipNo);
                                                    aSharedPreferencesEdit.apply();
                                                }

                                                final Intent mIntent = new Intent(curActivity, PickTerminalActivity.class);
                                                mIntent.putExtra("POSTILL", curPOSTill);
                                                mIntent.putExtra("USERGROUP", curUserGroup);
                                                launchActivity.launch(mIntent);
                                            }
                                        }
                                    }

                                    // Sign-in errors are ignored. No dialog or toast appears.
                                    @Override
                                    public void onActionError(Throwable cause) {

                                    }
                                });

                            } else {
                                // The message names the user group, user code, module TIL and
                                // entry 139, so the missing right can be granted.
                                String emsg = "You Don't Have Access Rights For Task<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>139</strong><br/>";
                                dlg.ErrorDialog(emsg);
                            }

                            // Ends the handler here, whether sign-in was started or an error was
                            // shown. Without it, the launch code below would run without the
                            // required access.
                            return;
                        }

                        // A non-empty CURRENT_PICKING_SLIP in the session means a slip is already
                        // in progress, so the user is asked before it is replaced.
                        if (!session.CURRENT_PICKING_SLIP.isEmpty()) {

                            final GenesisDialog dialog_query = new GenesisDialog(curActivity, Gravity.CENTER);
                            dialog_query.setContentView(R.layout.dialog_query);
                            TextView title1 = dialog_query.findViewById(R.id.title);
                            TextView message1 = dialog_query.findViewById(R.id.message);

                            ImageButton btnClose1 = dialog_query.findViewById(R.id.btnClose);
                            btnClose1.setOnClickListener(view1 -> dialog_query.dismiss());
                            Button btn_yes1 = dialog_query.findViewById(R.id.btnYes);
                            Button btn_no1 = dialog_query.findViewById(R.id.btnNo);
                            // [CLOSE] only dismisses the dialogs. The stored slip number is left
                            // unchanged and nothing is launched.
                            btn_no1.setOnClickListener(view1 -> {
                                try {
                                    dialog_query.dismiss();

                                    if (dialog_browser != null)
                                        dialog_browser.dismiss();


                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                            });

                            // [OPEN] overwrites the stored slip number with this slip and launches
                            // the terminal. The try covers only the dismissals, so saving and
                            // launching still happen if a dismiss throws.
                            btn_yes1.setOnClickListener(view12 -> {

                                try {

                                    dialog_query.dismiss();

                                    if (dialog_browser != null)
                                        dialog_browser.dismiss();

                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }

                                {
                                    SharedPreferences aSharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
                                    aSharedPreferencesEdit.putString("CURRENT_PICKING_SLIP", "" + ORD_TEMP.PickSlipNo);
                                    aSharedPreferencesEdit.apply();
                                }

                                final Intent mIntent = new Intent(curActivity, PickTerminalActivity.class);
                                mIntent.putExtra("POSTILL", curPOSTill);
                                mIntent.putExtra("USERGROUP", curUserGroup);
                                launchActivity.launch(mIntent);
                            });

                            btn_no1.setText("[CLOSE]");
                            btn_yes1.setText("[OPEN]");

                            title1.setText(Utils.fromHtml("Open Picking Slip"));

                            message1.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));

                            dialog_query.show();

                        } else {

                            {
                                // The slip number is written as a string under
                                // CURRENT_PICKING_SLIP, in a private preferences file named after
                                // app_name. apply() updates the in-memory value at once and writes
                                // to disk later.
                                SharedPreferences aSharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
                                aSharedPreferencesEdit.putString("CURRENT_PICKING_SLIP", "" + ORD_TEMP.PickSlipNo);
                                aSharedPreferencesEdit.apply();
                            }

                            // The current till and user group travel to the terminal as extras
                            // under "POSTILL" and "USERGROUP".
                            final Intent mIntent = new Intent(curActivity, PickTerminalActivity.class);
                            mIntent.putExtra("POSTILL", curPOSTill);
                            mIntent.putExtra("USERGROUP", curUserGroup);
                            launchActivity.launch(mIntent);
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                }

                title.setText(Utils.fromHtml("Picking Slip: <b>#" + SlipNo + "</b>"));

                // Clears the status view before the document dialog is shown.
                dlg.StatusView(false, "");
                dialog_view_doc.show();
            }
        } catch (Exception ex) {
            // Any failure while building the dialog is reported only as a toast of the exception
            // message.
            Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
