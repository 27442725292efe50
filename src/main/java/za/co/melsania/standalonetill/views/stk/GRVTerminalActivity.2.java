package za.co.melsania.standalonetill.views.stk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.views.selects.SelectCreditorActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.GridQuickMenuAdapter;
import za.co.melsania.standalonetill.views.widgets.SysWHAdapter;

public class GRVTerminalActivity extends GlobalTerminal {
    protected final ActivityResultLauncher<Intent> launchActivity;

    private GridView lstMenu;
    private STKGRVHEAD curHEADER;
    private CRDMaster curSUPPLIER;

    /**
     * Builds and shows the document menu for the open GRV: warehouse choice, the edit, creditor
     * and delete actions (offered only for statuses X, 0 and O), auto-enrollment, and a summary
     * with the VAT mode.
     */
    protected void DocMenu() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_grvterminal_menu);
            TextView title = dialog.findViewById(R.id.title);
            final TextView msg = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());

            Button btnCustomer = dialog.findViewById(R.id.btnAccount);
            Button btnVoid = dialog.findViewById(R.id.btnVoid);
            Button btnHeader = dialog.findViewById(R.id.btnHeader);
            Button btnAutoEnroll = dialog.findViewById(R.id.btnAutoEnroll);

            final Spinner spWH = dialog.findViewById(R.id.spWH);
            TextView lblWH = dialog.findViewById(R.id.lblWH);
            View vwWH = dialog.findViewById(R.id.vwWH);

            lblWH.setText("Warehouse");
            vwWH.setVisibility(View.VISIBLE);
            try {

                List<SYSWH> terminalWHs = new ArrayList<>();
                // When setting 948 is not Y, every warehouse of the branch is offered. When it is
                // Y, only ADM users get the full list and everyone else is limited to their
                // session default warehouse.
                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) {
                    terminalWHs = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                } else {
                    if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                        terminalWHs.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
                    } else
                        terminalWHs = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                }
                // Falls back to a single "Default" entry so the spinner is never empty. The code
                // is taken from the session default, then branch parameter 2, then "01".
                if (terminalWHs.isEmpty()) {
                    SYSWH defSWH = new SYSWH();
                    defSWH.WHNAME = "Default";
                    defSWH.WH = session.DEFWH;
                    if (defSWH.WH.isEmpty()) {
                        defSWH.WH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    }
                    if (defSWH.WH.isEmpty()) {
                        defSWH.WH = "01";
                    }
                    terminalWHs.add(defSWH);

                }


                spWH.setAdapter(new SysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, terminalWHs));

                // The listener is attached before the selection is set below, so the initial
                // selection also writes WH into the header and saves it.
                spWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            SYSWH selectedWH = (SYSWH) spWH.getSelectedItem();
                            if (selectedWH != null) {
                                curHEADER.WH = selectedWH.WH;
                            }
                            // The header is saved even when no item is selected, keeping its
                            // current WH.
                            DOCDB.updateSTKGRVHEAD(curHEADER, false);
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // If curHEADER.WH matches no entry, indexOf returns -1.
                spWH.setSelection(terminalWHs.indexOf(new SYSWH(curHEADER.WH, "")));
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }


            // Statuses X, 0 and O (zero or letter O) are the only ones that allow void, header
            // edit and creditor change.
            if (curHEADER != null && (curHEADER.GRVSTATUS.equalsIgnoreCase("X") ||
                    curHEADER.GRVSTATUS.equalsIgnoreCase("0") || curHEADER.GRVSTATUS.equalsIgnoreCase("O"))) {
                btnVoid.setVisibility(View.VISIBLE);
                btnHeader.setVisibility(View.VISIBLE);
                btnCustomer.setVisibility(View.VISIBLE);
            } else {
                btnVoid.setVisibility(View.GONE);
                btnHeader.setVisibility(View.GONE);
                btnCustomer.setVisibility(View.GONE);
            }
            btnHeader.setText("Edit\nInvoice");
            String detail = "";
            // Fills a blank header name from the supplier. A missing supplier or name is caught
            // here so the menu still opens.
            try {
                if (curHEADER.Name.isEmpty())
                    curHEADER.Name = curSUPPLIER.Name;
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            // Returns (STKRTD) have no invoice header, creditor change or auto-enrollment, and
            // show no document number.
            if (curHEADER.TXTP.equalsIgnoreCase("STKRTD")) {
                btnHeader.setVisibility(View.GONE);
                btnCustomer.setVisibility(View.GONE);
                btnAutoEnroll.setVisibility(View.GONE);
                btnVoid.setText("Delete\nDocument");
                detail = "Return No: <b>" + curHEADER.GRVNO + "</b><br>" + "Account: <b>" + curHEADER.Account + " [" + curHEADER.Name + "]</b><br>";
            } else {
                btnVoid.setText("Delete\nDocument");
                detail = "Receiving No: <b>" + curHEADER.GRVNO + "</b><br>" + "Document No: <b>" + curHEADER.DocNo + "</b><br>" + "Account: <b>" + curHEADER.Account + " [" + curHEADER.Name + "]</b><br>";
            }
            btnCustomer.setOnClickListener(view -> {
                try {
                    dialog.dismiss();

                    Intent intent = new Intent(curActivity, SelectCreditorActivity.class);
                    // The same launcher serves creditor selection and header editing, so results
                    // from both come back through one callback.
                    intent.putExtra("RECORD", curSUPPLIER);
                    launchActivity.launch(intent);
                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            btnHeader.setOnClickListener(view -> {
                try {
                    dialog.dismiss();

                    Intent intent = new Intent(curActivity, NewGRVActivity.class);
                    intent.putExtra("HEADER", curHEADER);
                    intent.putExtra("TXTP", curTxTp);
                    launchActivity.launch(intent);
                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            btnVoid.setOnClickListener(view -> {
                try {
                    dialog.dismiss();

                    // The status is checked again at click time, not only when the menu was built.
                    if (curHEADER != null && (curHEADER.GRVSTATUS.equalsIgnoreCase("X") ||
                            curHEADER.GRVSTATUS.equalsIgnoreCase("0") || curHEADER.GRVSTATUS.equalsIgnoreCase("O"))) {

                        // If the delete fails, the method returns before any trigger is queued or
                        // state is cleared.
                        if (!DOCDB.deleteSTKGRVHEAD(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO)) {
                            dlg.ErrorDialog("Failed to delete GRV");
                            return;
                        }


                        //Integrate the delete
                        AppTrigger appData = new AppTrigger();
                        // Queues a DELETE trigger with STATUS "0" for the GRV number, so the
                        // removal is passed on after the local delete.
                        appData.CO = curHEADER.CO;
                        appData.BRANCH = curHEADER.Branch;
                        appData.TASK_ACTION = "DELETE";
                        appData.TASK = "STKGRV";
                        appData.TXTP = curHEADER.TXTP;
                        appData.DOCNO = curHEADER.GRVNO;
                        appData.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        appData.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        appData.REQ_USER = GENESIS.CURRENT_USERCODE;
                        appData.STATUS = "0";
                        myDB.createAppTrigger(appData);


                        // Clears the stored GRV number and type so nothing later reads the deleted
                        // document from preferences.
                        final SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edtPrefs = prefs.edit();
                        edtPrefs.putString("GRV_NO", "");
                        edtPrefs.putString("GRV_TXTP", "");
                        edtPrefs.apply();

                        // Rebuilds the session after the preferences change.
                        session = new LOCAL_SESSION(curActivity);


                        Intent data = new Intent();
                        data.putExtra("Status", "0");
                        data.putExtra("MSG", "");
                        // The caller gets RESULT_OK with Status "0" and an empty MSG after a
                        // successful delete.
                        setResult(RESULT_OK, data);
                        curActivity.finish();
                    } else {
                        dlg.ErrorDialog("Invalid GRV");
                    }

                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            btnAutoEnroll.setOnClickListener(view -> {
                try {
                    dialog.dismiss();
                    AutoEnrollmentAll(true);
                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            switch (curHEADER.TAXINDICATOR) {
                case "E":
                    detail += "<b>Prices to should not have VAT</b>.<br/>";
                    break;
                case "I":
                    detail += "<b>Prices to should be with VAT</b>.<br/>";
                    break;
                default:
                    detail += "<b>VAT is not used or calculated</b><br/>";
            }
            msg.setText(Utils.fromHtml(detail));
            msg.setVisibility(View.VISIBLE);
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Fills the quick-scan grid, on tablets only, from entries for the session default warehouse.
     * A tap adds one unit of that item to the GRV.
     */
    void RefreshMenuGrid() {
        try {
            if (Utils.isTablet(curActivity)) {
                List<STKQuickScan> menuItems = STKDB.searchSTKQuickScan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, "", 0, 0);
                GridQuickMenuAdapter menuGridAdapter = new GridQuickMenuAdapter(curActivity, menuItems);
                lstMenu.setAdapter(menuGridAdapter);

                // Create the click listener
                lstMenu.setOnItemClickListener((parent, v, position, id) -> {
                    // Get the tapped element
                    try {
                        STKQuickScan quickMenuItem = menuGridAdapter.getItem(position);
                        if (quickMenuItem != null) {
                            // A menu entry with no stock code opens its submenu instead of adding
                            // stock.
                            if (quickMenuItem.ITEMTYPE.equalsIgnoreCase("M") && quickMenuItem.STOCKCODE.isEmpty()) {
                                openQuickMenu(quickMenuItem.MENUCODE);
                                return;
                            }
                            dlg.StatusView(true, "Please Wait...");
                            Observable<STKMaster> observable = Observable
                                    .fromCallable(() -> {
                                        // fromCallable may not return null in RxJava 3, so "not
                                        // found" is sent as an empty STKMaster. onNext ignores it
                                        // by its blank STOCKCODE.
                                        STKMaster stk = new STKMaster();
                                        try {
                                            dlg.publishStatus("Searching '" + quickMenuItem.STOCKCODE + "'...");
                                            stk = STKDB.getSTKMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE, session.DEFWH, curHEADER.WH, quickMenuItem.STOCKCODE, quickMenuItem.LINKCODE);
                                            if (stk == null) {
                                                if (Utils.isNetworkConnected(curActivity)) {
                                                    // The server is queried only when the local lookup
                                                    // misses and a network is available.
                                                    stk = serverSTKConnection.SearchStkMaster(STKDB, quickMenuItem.STOCKCODE, quickMenuItem.LINKCODE);
                                                }
                                                if (stk == null) {
                                                    return new STKMaster();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }
                                        return stk;
                                    });
                            // Lookups run on the io scheduler and the dialog and item work run on
                            // the main thread.
                            observable.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<STKMaster>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {

                                        }

                                        @Override
                                        public void onNext(@NonNull STKMaster stk) {
                                            dlg.StatusView(false, "");
                                            if (stk != null) {
                                                try {
                                                    if (!stk.STOCKCODE.isEmpty()) {
                                                        boolean addITEM = true;
                                                        // Hold (H) and archived (X) items are rejected. Both
                                                        // checks run, so each failing check shows its own
                                                        // dialog.
                                                        if (stk.STATUS.equalsIgnoreCase("H")) {
                                                            edtStockcode.setText("");
                                                            dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                                            addITEM = false;
                                                        }
                                                        if (stk.STATUS.equalsIgnoreCase("X")) {
                                                            edtStockcode.setText("");
                                                            dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                                            addITEM = false;
                                                        }

                                                        // When branch parameter 101 is Y, the stock code
                                                        // held in branch parameter 107 is refused.
                                                        if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")) {
                                                            if (Utils.Number_Map_String(GENESIS.BR_Param, 107).equalsIgnoreCase(stk.STOCKCODE)) {
                                                                edtStockcode.setText("");
                                                                dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                                                addITEM = false;
                                                            }
                                                        }
                                                        if (addITEM) {
                                                            STKGRVDETL rec = null;
                                                            double curQTY = 0;
                                                            // Scale items never reuse an existing line, so each
                                                            // scan starts a new record. Other items continue the
                                                            // line already on this GRV.
                                                            if (!stk.SCALEITEM.equalsIgnoreCase("Y")) {
                                                                rec = DOCDB.getSTKGRVDETL(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO, stk.STOCKCODE, stk.LINKCODE);
                                                                if (rec != null && rec.recID > 0) {
                                                                    curQTY = rec.RECVQTY;
                                                                }
                                                            }
                                                            // curQTY is only set when an existing line was
                                                            // found, so it is always 0 when a new trolley item
                                                            // is built here.
                                                            if (rec == null) {
                                                                rec = TILL_UTIL.GetTrolleyItem(myDB, stk, Utils.Number_Map_String(GENESIS.CO_Param, 3), curHEADER.TAXINDICATOR, curQTY);
                                                            }
                                                            // Each tap adds one unit. For example, an existing
                                                            // line with RECVQTY 3 goes to EditItem as 4, and a
                                                            // new item as 1.
                                                            rec.RECVQTY += 1;
                                                            if (dialog_browser != null) {
                                                                if (dialog_browser.isShowing())
                                                                    dialog_browser.dismiss();
                                                            }
                                                            EditItem(rec, false);
                                                        }


                                                    }
                                                } catch (Exception ex) {
                                                    dlg.ErrorDialog(ex.getMessage());
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            dlg.ErrorDialog(e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });

                        } else {
                            curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });

                // The grid is shown only when there is at least one quick-scan entry.
                ShowGridRecords(!menuItems.isEmpty());
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
