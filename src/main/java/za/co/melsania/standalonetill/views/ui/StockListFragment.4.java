package za.co.melsania.standalonetill.views.ui;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.material.textfield.TextInputEditText;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.spVATadapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Fragment that hosts the local new-stock dialog. curActivity, mDB, myDB and session are
 * dereferenced by EditStock, so they must be set before it is called.
 */
public class StockListFragment extends Fragment {

    private MyAppActivity curActivity;
    hubDB mDB;
    stockDB myDB;
    LOCAL_SESSION session;
    final DocumentUtil documentUtil = new DocumentUtil();
    GenesisDialog dialog_new;

    /**
     * Builds and shows the new-stock dialog for StockType ("N", "E", "M" or "X"). The save handler
     * writes the master record and, when an opening quantity above zero is given, a one-line
     * STKADJ document for it.
     */
    void EditStock(String StockType) {
        dialog_new = new GenesisDialog(curActivity, 17);
        dialog_new.setContentView(za.co.melsania.standalonetill.R.layout.dialog_new_stock_local);

        // Build ref objects
        TextView dlgTitle = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtPrice = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtPrice);
        TextInputEditText txtCost = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtCost);
        TextInputEditText txtDescription = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtDescription);
        TextInputEditText txtUnits = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtUnits);
        TextInputEditText txtCode = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtCode);
        Spinner spVAT = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.spVAT);
        Spinner spScaleType = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.spScaleType);
        View vwScaleType = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwScaleType);
        TextInputEditText txtOnHand = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtOnHand);
        View vwOnHand = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwOnHand);
        dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwCost);
        dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwPrice);
        View vwUnits = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwUnits);
        Switch swtScaleItem = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.swtScaleItem);

        // Only the Z, S and C tax codes are offered. A null selection falls back to "Z" when the
        // item is built.
        List<SysTax> sysTaxes = mDB.getSysTAXes(new String[]{"Z", "S", "C"});
        spVAT.setAdapter(new spVATadapter(curActivity, R.layout.combo_item, R.id.txtTitle, sysTaxes));

        // Setup actions
        ((ImageButton) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.btnClose)).setOnClickListener(v -> dialog_new.dismiss());
        Button btnSave = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.button);
        // The scale type row is only shown while the switch is on. The save handler also forces
        // SCALETYPE to "N" when it is off.
        swtScaleItem.setOnCheckedChangeListener((buttonView, isChecked) -> vwScaleType.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        btnSave.setOnClickListener(v -> {
            try {
                // Parsed as a whole number and widened to double, because the adjustment line
                // quantities below are doubles.
                double nOnHand = Utils.String2Int(Objects.requireNonNull(txtOnHand.getText()).toString());
                SysTax sysTax = ((SysTax) spVAT.getSelectedItem());
                String CRD1 = Objects.requireNonNull(txtCode.getText()).toString();
                String DESC1 = Objects.requireNonNull(txtDescription.getText()).toString();
                int nUnits = Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());
                double dPrice = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                double dCost = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());
                // Read unconditionally, so the spinner needs a selection even for non-scale items;
                // the value is replaced just below when the switch is off.
                String scaleType = Utils.StripCode(spScaleType.getSelectedItem().toString());

                if (!swtScaleItem.isChecked()) {
                    scaleType = "N";
                }

                // A blank code means "generate one". Numbers are drawn until one is not already in
                // the stock master for this company and branch, so a counter that lags behind
                // existing codes is skipped past.
                if (CRD1.isEmpty()) {// If no code was added
                    String cur_code;
                    do {
                        cur_code = mDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKMST", "STK", 1000);
                    } while (myDB.checkSTKMasterCode(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, cur_code));
                    CRD1 = cur_code;
                }

                // Covers a generator that returns an empty string, which would otherwise become
                // the stock code.
                if (CRD1.isEmpty()) {
                    txtCode.setError("Failed to generate Code");
                    curActivity.dlg.ErrorDialog("Failed to generate Code!");
                    return;
                }

                if (DESC1.isEmpty()) {
                    txtDescription.setError("Missing Description");
                    curActivity.dlg.ErrorDialog("Missing Description!");
                    return;
                }

                STKMaster theItem = new STKMaster();
                theItem.CO = GENESIS.CurrentProfile.CO;
                theItem.BRANCH = GENESIS.CurrentProfile.BRANCH;
                theItem.STOCKTYPE = StockType;
                // An empty type is saved as normal stock; the dialog layout below also treats any
                // unmatched type as normal.
                if (theItem.STOCKTYPE.isEmpty()) {
                    theItem.STOCKTYPE = "N";
                }

                // Z is the fallback when the spinner has no selection.
                theItem.VATCODE = (sysTax != null) ? sysTax.taxCode : "Z";

                theItem.STOCKCODE = CRD1;
                theItem.SCALEITEM = swtScaleItem.isChecked() ? "Y" : "N";
                theItem.SCALETYPE = scaleType;
                theItem.DEFAULTWH = session.DEFWH;

                txtCode.setError(null);
                // Repeats the uniqueness check for codes typed by the user. Generated codes
                // already passed it in the loop above.
                if (myDB.checkSTKMasterCode(theItem.CO, theItem.BRANCH, theItem.STOCKCODE)) {
                    txtCode.setError("Stock Code Already Exists!");
                    curActivity.dlg.ErrorDialog("Stock Code Already Exists!");
                    return;
                }

                theItem.DESCRIPTION1 = DESC1;
                theItem.UNITS = nUnits;
                // Units below one are stored as 1, so a blank or zero entry still gives a valid
                // pack size.
                if (theItem.UNITS <= 0) theItem.UNITS = 1;

                // Miscellaneous and service stock are not inventory items
                if (theItem.STOCKTYPE.equalsIgnoreCase("M") || theItem.STOCKTYPE.equalsIgnoreCase("X")) {
                    theItem.INVENTORYITEM = "N";
                } else {
                    theItem.INVENTORYITEM = "Y";
                }

                theItem.DEFAULT_INCL = dPrice;
                theItem.LastCostIncl = dCost;

                // The master is written before the opening adjustment, which refers to this stock
                // code. If the adjustment save throws, the master record is already written.
                UpdateStock(theItem, "STKMST", false);

                // Zero or negative quantities skip the adjustment entirely. Misc and service items
                // hide the on-hand field, so they normally land here with nothing to post.
                if (nOnHand > 0) {
                    // Create a stock adjustment for the opening quantity
                    STKDocHdr WriteHdr = new STKDocHdr();
                    WriteHdr.CO = GENESIS.CurrentProfile.CO;
                    WriteHdr.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    // From and to are the same branch and warehouse because this is an in-place
                    // adjustment, not a transfer.
                    WriteHdr.FromBranch = WriteHdr.BRANCH;
                    WriteHdr.ToBranch = WriteHdr.BRANCH;
                    WriteHdr.FromWH = session.DEFWH;
                    // When the session has no default warehouse, the third branch parameter is
                    // used instead.
                    if (WriteHdr.FromWH.isEmpty()) WriteHdr.FromWH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    WriteHdr.ToWH = WriteHdr.FromWH;
                    WriteHdr.TxTp = "STKADJ";
                    WriteHdr.Details = "Stock Adjustment";
                    WriteHdr.Status = "C";
                    WriteHdr.StockTake = "N";
                    WriteHdr.AdjReason = "STOCKITEM";
                    WriteHdr.TranDate = GENESIS.dateFormat.format(new Date());
                    WriteHdr.AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                    WriteHdr.CreateDate = GENESIS.dateFormat.format(new Date());
                    WriteHdr.CreateTime = GENESIS.timeFormat.format(new Date());
                    WriteHdr.CreateUser = session.USERCODE;
                    WriteHdr.CreateMacID = GENESIS.DEVICE_ID;

                    List<STKDocDet> mDetails = new ArrayList<>();
                    STKDocDet detLine = new STKDocDet();
                    detLine.CO = WriteHdr.CO;
                    detLine.BRANCH = WriteHdr.BRANCH;
                    detLine.StockCode = theItem.STOCKCODE;
                    detLine.LinkCode = theItem.LINKCODE;
                    detLine.AdjustType = "A";
                    detLine.CaptureType = "A";
                    detLine.TxTp = "STKADD";
                    detLine.Status = "9";

                    detLine.VATCode = theItem.VATCODE;
                    detLine.VATRate = Utils.sld_GetVATRate(mDB, detLine.VATCode);
                    detLine.Description1 = theItem.DESCRIPTION1;
                    detLine.Description2 = theItem.DESCRIPTION2;
                    detLine.BarCode = theItem.BARCODE;
                    // The opening stock is valued at the cost price entered, not the selling
                    // price.
                    detLine.Price = theItem.LastCostIncl;

                    detLine.CaptureQty = nOnHand;
                    detLine.Quantity = nOnHand;
                    detLine.Units = theItem.UNITS;
                    detLine.LineNo = 1;
                    if (detLine.Units <= 0) detLine.Units = 1;
                    // LinkQty counts base units, e.g. 5 packs of 12 units gives 60.
                    detLine.LinkQty = detLine.Quantity * detLine.Units;
                    detLine.Onhand = 0;
                    detLine.Onhand2 = 0;
                    detLine.LastCostExcl = theItem.LastCostExcl;
                    detLine.LastCostIncl = theItem.LastCostIncl;
                    // Worked example: cost incl 11.50 and quantity 4 give TotalIncl 46.00.
                    detLine.TotalIncl = detLine.LastCostIncl * detLine.Quantity;
                    detLine.TotalExcl = Utils.CalculateExcl(detLine.TotalIncl, detLine.VATRate);
                    // VAT is taken as the difference, so TotalExcl + TotalVAT always equals
                    // TotalIncl exactly, with no separate rounding.
                    detLine.TotalVAT = (detLine.TotalIncl - detLine.TotalExcl);
                    detLine.AvgCostExcl = theItem.AvgCostExcl;
                    detLine.AvgCostIncl = theItem.AvgCostIncl;
                    detLine.SuppCode = theItem.SUPPCODE;
                    detLine.StockType = theItem.STOCKTYPE;
                    detLine.Sqmbox = theItem.SQMBOX;
                    detLine.RebAmnt = theItem.LastRebateExcl;
                    detLine.LineibtRebate = theItem.LastRebateExcl;
                    detLine.Rebavgamnt = theItem.AvgRebateExcl;
                    detLine.Virtualcard = theItem.VirtualCard;
                    detLine.IBTType = "N";
                    detLine.SizeItem = theItem.SIZEITEM;
                    detLine.SerialTrack = theItem.SERIALTRACK;
                    detLine.TileItem = theItem.TILEITEM;
                    detLine.TileBatchTrack = theItem.TileBatchTrack;

                    mDetails.add(detLine);

                    // Always 1 here, since only one line is added.
                    WriteHdr.DetailLines = mDetails.size();
                    // The header totals copy the single line, so they match it by construction.
                    WriteHdr.TotalIncl = detLine.TotalIncl;
                    WriteHdr.TotalExcl = detLine.TotalExcl;
                    WriteHdr.DocVAT = detLine.TotalVAT;
                    WriteHdr.Reference = "NEW ITEM";

                    documentUtil.SaveSTKDoc(mDB, new documentDB(curActivity), myDB, WriteHdr, mDetails, session.USERCODE);
                }

                // Reached only after a successful save. Every validation return above leaves the
                // dialog open with the entered values.
                dialog_new.dismiss();
            } catch (Exception e) {
                // Any failure, including one from the adjustment save, is shown to the user, and
                // the dialog stays open.
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // M= Misc, E= Empty, X = Service, N = Normal
        if (StockType.equalsIgnoreCase("E")) {
            // Empty stock keeps the on-hand and units fields but cannot be a scale item.
            dlgTitle.setText(Utils.fromHtml("New Empty Stock"));
            swtScaleItem.setVisibility(View.GONE);
            swtScaleItem.setChecked(false);
        } else if (StockType.equalsIgnoreCase("M")) {
            dlgTitle.setText(Utils.fromHtml("New Miscellaneous Stock"));
            // Misc stock has no quantity or pack size. The field chain below skips these hidden
            // fields for "M" and "X".
            vwOnHand.setVisibility(View.GONE);//Hide quantity pad
            vwUnits.setVisibility(View.GONE);//Hide Units pad
            swtScaleItem.setVisibility(View.GONE);
            swtScaleItem.setChecked(false);
        } else if (StockType.equalsIgnoreCase("X")) {
            dlgTitle.setText(Utils.fromHtml("New Service Stock"));
            vwOnHand.setVisibility(View.GONE);//Hide qty pad
            vwUnits.setVisibility(View.GONE);//Hide Units pad
            swtScaleItem.setVisibility(View.GONE);
            swtScaleItem.setChecked(false);
        } else {
            swtScaleItem.setVisibility(View.VISIBLE);
            dlgTitle.setText(Utils.fromHtml("New Normal Stock"));
        }

        // Code
        txtCode.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        // Keyboard results hold a status at 0 ("0" means accepted), a message at 1
                        // and the entered value at 2.
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String code = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtCode.setText(code);
                            // Entry then continues through description, units, price, cost and
                            // on-hand, each field opening the next when accepted.
                            txtDescription.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Description
        txtDescription.setOnClickListener(view -> {
            try {

                Utils.OpenFullKeyboard(curActivity, txtDescription, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String desc = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtDescription.setText(desc);
                            // The units field is hidden for these types, so entry moves straight
                            // to price.
                            if (StockType.equalsIgnoreCase("M") || StockType.equalsIgnoreCase("X")) {
                                // Units are hidden for miscellaneous and service stock
                                txtPrice.performClick();
                            } else {
                                txtUnits.performClick();
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // User Price
        txtPrice.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String returned = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtPrice.setText(returned);
                            txtCost.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Cost Price
        txtCost.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String returned = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtCost.setText(returned);
                            // The on-hand field is hidden for misc and service stock, so the chain
                            // ends at cost for those.
                            if (!StockType.equalsIgnoreCase("M") && !StockType.equalsIgnoreCase("X")) {
                                txtOnHand.performClick();
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtUnits.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtUnits.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtUnits.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String returned = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtUnits.setText(returned);
                            txtPrice.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtOnHand.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtOnHand.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String returned = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            // Last field in the chain, so no further field is opened.
                            txtOnHand.setText(returned);
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Show the dialog
        dialog_new.show();

        // open the first dialog item
        txtDescription.performClick();

    }

}
