package za.co.melsania.standalonetill.views.stk;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.widgets.adapter.spVATadapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;

/**
 * Terminal screen for goods received. It can enrol stock that is not yet on file, either from a
 * received line or from a bare barcode.
 */
public class GRVTerminalActivity extends GlobalTerminal {


    /**
     * Header of the goods-received document. Only its TAXINDICATOR is read here, to decide which
     * VAT entry to preselect.
     */
    private STKGRVHEAD curHEADER;

    /**
     * Tax rates backing the VAT spinner in both enrolment dialogs. The zero-rate preselection
     * looks up an entry in this list with indexOf, so it relies on SysTax equality.
     */
    List<SysTax> TAXES;


    //
    //Manual enrollment for scanned barcodes that don't exist in the system yet
    //
    void ManualEnrollment(final STKGRVDETL entry)
    {
        // Any failure while building the dialog is shown as an error and the dialog is never
        // shown. Failures after it opens are caught by each listener on its own.
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
            dialog.setContentView(R.layout.dialog_new_stock_local);

            final TextView title = (TextView) dialog.findViewById(R.id.title);
            final TextInputEditText txtPrice = (TextInputEditText) dialog.findViewById(R.id.txtPrice);
            final TextInputEditText txtCost = (TextInputEditText) dialog.findViewById(R.id.txtCost);
            final TextInputEditText txtDescription = (TextInputEditText) dialog.findViewById(R.id.txtDescription);
            final TextInputEditText txtUnits = (TextInputEditText) dialog.findViewById(R.id.txtUnits);
            final TextInputEditText txtCode = (TextInputEditText) dialog.findViewById(R.id.txtCode);
            final Spinner spVAT = (Spinner) dialog.findViewById(R.id.spVAT);

            // The fields start from the received line, so the user only confirms or edits them.
            txtCode.setText(entry.STOCKCODE);
            txtUnits.setText(String.valueOf(entry.UNITS));
            txtDescription.setText(entry.DESCRIPTION1);
            double SellingPrice = entry.INVPRICE;
            double TaxRate = entry.TAXRATE;
            // When the line has no invoice price, the received price becomes the starting point.
            if (SellingPrice == 0){SellingPrice = entry.RECVPRICE;}
            if (SellingPrice == 0){SellingPrice = entry.RECVPRICE;}

            // Keeps the starting price before tax is stripped. It is shown as the cost, and
            // SellingPrice is marked up from the ex-tax figure.
            double ReceivedPrice = SellingPrice;
            // An "I" line holds a tax-inclusive price, so tax is removed first. For example,
            // 115.00 at 15% gives 115 / 1.15 = 100.00. A null TAXINDICATOR throws and ends in the
            // outer error dialog.
            if (entry.TAXINDICATOR.equalsIgnoreCase("I")){
                SellingPrice = Utils.sg_RoundTo(ReceivedPrice / ((TaxRate / 100) +1),2);
            }


            // The pricing settings come from the stock parameter map as strings. String2Double
            // turns the markup and gross-profit values into numbers.
            String PriceMethod = Utils.Number_Map_String(GENESIS.STK_Param, 193);
            double MarkUp = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param, 195));
            double GrossProf = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param, 196));
            String PriceRounding = Utils.Number_Map_String(GENESIS.STK_Param, 199);

            // Only one method can match. Any other method, or a zero or negative percentage,
            // leaves SellingPrice as computed above.
            if (PriceMethod.equalsIgnoreCase("M")){
                //Based on MarkUP
                if (MarkUp > 0){
                    // Markup is applied to the ex-tax price and tax is added afterwards. For
                    // example, 100.00 with a 25% markup gives 125.00, plus 15% tax of 18.75, for
                    // 143.75.
                    SellingPrice = Utils.sg_RoundTo(SellingPrice * ((MarkUp + 100) / 100),2);
                    SellingPrice += Utils.sg_RoundTo(SellingPrice * TaxRate / 100, 2);
                }
            }
            if (PriceMethod.equalsIgnoreCase("G")){
                //Based on Gross Profit
                if (GrossProf > 0){
                    // Gross profit is taken as a share of the selling price. For example, 100.00
                    // at 20% gives 100 / 80 * 100 = 125.00 before tax. The formula needs GrossProf
                    // below 100, because at 100 the divisor is zero.
                    SellingPrice = Utils.sg_RoundTo((SellingPrice / (100 - GrossProf)) * 100, 2);
                    SellingPrice += Utils.sg_RoundTo(SellingPrice * TaxRate / 100,3);
                }
            }


            //#CMNT# If the company settings are rounded, then round to the nearest rounding value
            if (!PriceRounding.equalsIgnoreCase("0")){
                // The price is rounded to cents before the company rounding rule is applied, so
                // that rule always starts from a two-decimal value. A rounding setting of "0"
                // skips this block.
                SellingPrice = Utils.sg_RoundTo(SellingPrice, 2);
                SellingPrice = Utils.sld_Price_Rounding( SellingPrice, PriceRounding);
                Utils.sg_RoundTo(SellingPrice / ((TaxRate / 100) + 1), 2);
            }



            // The cost field shows the unstripped starting price, while the price field shows the
            // derived selling price.
            txtCost.setText(Utils.formatDecimal(ReceivedPrice));
            txtPrice.setText(Utils.formatDecimal(SellingPrice));

            spVAT.setAdapter(new spVATadapter(curActivity, za.co.melsania.genesissystems.R.layout.combo_item, za.co.melsania.genesissystems.R.id.txtTitle, TAXES));
            // A failure here only loses the VAT preselection. The spinner keeps its default item
            // and the dialog still opens.
            try {
                // Zero-rate tax is preselected only when the header is neither inclusive ("I") nor
                // exclusive ("E").
                if (!curHEADER.TAXINDICATOR.equalsIgnoreCase("I") && !curHEADER.TAXINDICATOR.equalsIgnoreCase("E")) {
                    spVAT.setSelection(TAXES.indexOf(myDB.getSysTax(0.0)));
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            final ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener((view) -> dialog.dismiss());

            final Button button = (Button) dialog.findViewById(R.id.button);
            // Saving validates the stock code, creates the stock record and relinks the received
            // line. The dialog closes only if every step succeeds. Any exception leaves it open
            // with an error message.
            button.setOnClickListener((view) -> {
                try {
                    SysTax selectedVAT = (SysTax) spVAT.getSelectedItem();
                    // requireNonNull turns a missing text value into an exception, which the catch
                    // below reports.
                    String txtCode_Value = Objects.requireNonNull(txtCode.getText()).toString();
                    String txtDescription_Value = Objects.requireNonNull(txtDescription.getText()).toString();
                    // Units are stored as a whole number, even though the units keyboard is opened
                    // with a double.
                    int txtUnits_Value = Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());
                    double txtPrice_Value = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                    double txtCost_Value = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());

                    STKMaster stk = new STKMaster();
                    stk.CO = GENESIS.CurrentProfile.CO;
                    stk.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    stk.STOCKTYPE = "N";
                    // With no VAT item selected, the code falls back to "Z".
                    stk.VATCODE = (selectedVAT != null ? selectedVAT.taxCode : "Z");
                    stk.BARCODE = entry.BARCODE;
                    stk.SUPPCODE = entry.SUPPCODE;

                    stk.STOCKCODE = txtCode_Value;
                    // A blank code means the user wants one generated. Numbers are drawn until one
                    // is not yet in use for this company and branch.
                    if (stk.STOCKCODE.isEmpty()) {
                        do {
                            stk.STOCKCODE = myDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 30000);
                        } while (STKDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE));
                    }

                    //#CMNT# Check that the supplied stock code does not match a key that is already in use
                    txtCode.setError(null);
                    // A generated code has already passed this check, so in practice this rejects
                    // a typed code that is already taken. The dialog stays open so the code can be
                    // changed.
                    if (STKDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE)){
                        txtCode.setError("Stock Code Already Exists!");
                        curActivity.dlg.ErrorDialog("Stock Code Already Exists!");
                        return;
                    }

                    stk.DESCRIPTION1 = txtDescription_Value;
                    stk.UNITS = txtUnits_Value;
                    stk.DEFAULT_INCL = txtPrice_Value;
                    stk.LastCostIncl = txtCost_Value;

                    //#CMNT# Assign the new stock code, link code, barcode and description to the entry
                    entry.STOCKCODE = stk.STOCKCODE;
                    entry.LINKCODE = stk.LINKCODE;
                    entry.BARCODE = stk.BARCODE;
                    entry.DESCRIPTION1 = stk.DESCRIPTION1;

                    // The detail row is written before the stock record. An exception from
                    // UpdateStock therefore leaves this update in place and keeps the dialog open.
                    DOCDB.updateSTKGRVDETL_ID(entry);
                    UpdateStock(false, stk, "STKMST", false);

                    dialog.dismiss();
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            title.setText(Utils.fromHtml("New Local Stock"));



            // The keyboard fields form a chain: code, then description, units, price and cost.
            // Each accepted value opens the next keyboard. A status of "0" means accepted, the
            // value is read from key 2, and any other status shows the message from key 1.
            txtCode.setOnClickListener((v) -> {
                try {
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")){
                            txtCode.setText(value);

                            txtDescription.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }

                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtDescription.setOnClickListener((v) -> {
                try {
                Utils.OpenFullKeyboard(curActivity, txtDescription, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")){
                            txtDescription.setText(value);

                            txtUnits.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }
                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtPrice.setOnClickListener((v) -> {
                try {
                // The keyboard opens with the field's hint as its caption and the current value as
                // its start. An empty hint throws, and the catch below reports it.
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")) {
                            txtPrice.setText(value);

                            txtCost.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }
                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}

            });
            // Cost is the last field in the chain, so accepting a value here opens nothing
            // further.
            txtCost.setOnClickListener((v) -> {
                try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")){
                            txtCost.setText(value);
                        }else{
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }
                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            // Units feeds into price, which continues the chain towards cost.
            txtUnits.setOnClickListener((v) -> {
                try {
                Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtUnits.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtUnits.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")){
                            txtUnits.setText(value);

                            txtPrice.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }
                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });


            // The dialog is shown only after every listener is attached, so no field can be used
            // unwired.
            dialog.show();
        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Enrolment for a scanned barcode with no received line behind it. The dialog is the same, but
     * it starts empty, has no supplier and updates no detail row.
     */
    void ManualEnrollment_Code(final String barcode)
    {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, 17);
            dialog.setContentView(R.layout.dialog_new_stock_local);

            final TextView title = (TextView) dialog.findViewById(R.id.title);
            final TextInputEditText txtPrice = (TextInputEditText) dialog.findViewById(R.id.txtPrice);
            final TextInputEditText txtCost = (TextInputEditText) dialog.findViewById(R.id.txtCost);
            final TextInputEditText txtDescription = (TextInputEditText) dialog.findViewById(R.id.txtDescription);
            final TextInputEditText txtUnits = (TextInputEditText) dialog.findViewById(R.id.txtUnits);
            final TextInputEditText txtCode = (TextInputEditText) dialog.findViewById(R.id.txtCode);
            final Spinner spVAT = (Spinner) dialog.findViewById(R.id.spVAT);

            // The VAT list and preselection follow the same rule as the line-based enrolment
            // above.
            spVAT.setAdapter(new spVATadapter(curActivity, za.co.melsania.genesissystems.R.layout.combo_item, za.co.melsania.genesissystems.R.id.txtTitle, TAXES));
            try {
                if (!curHEADER.TAXINDICATOR.equalsIgnoreCase("I") && !curHEADER.TAXINDICATOR.equalsIgnoreCase("E")) {
                    spVAT.setSelection(TAXES.indexOf(myDB.getSysTax(0.0)));
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            final ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener((view) -> dialog.dismiss());

            final Button button = (Button) dialog.findViewById(R.id.button);
            button.setOnClickListener((view) -> {
                try {
                    SysTax selectedVAT = (SysTax) spVAT.getSelectedItem();
                    String txtCode_Value = Objects.requireNonNull(txtCode.getText()).toString();
                    String txtDescription_Value = Objects.requireNonNull(txtDescription.getText()).toString();
                    int txtUnits_Value = Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());
                    double txtPrice_Value = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                    double txtCost_Value = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());

                    STKMaster stk = new STKMaster();
                    stk.CO = GENESIS.CurrentProfile.CO;
                    stk.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    stk.STOCKTYPE = "N";
                    stk.VATCODE = (selectedVAT != null ? selectedVAT.taxCode : "Z");
                    // The only link to the scan is the barcode; the supplier is left blank.
                    stk.BARCODE = barcode;
                    stk.SUPPCODE = "";

                    stk.STOCKCODE = txtCode_Value;
                    // A blank code is generated until it is unused, as in the line-based
                    // enrolment.
                    if (stk.STOCKCODE.isEmpty()) {
                        do {
                            stk.STOCKCODE = myDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 30000);
                        } while (STKDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE));
                    }

                    //#CMNT# Check that the supplied stock code does not match a key that is already in use
                    txtCode.setError(null);
                    // This rejects a typed code that is already in use, and the dialog stays open
                    // so it can be corrected.
                    if (STKDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE)){
                        txtCode.setError("Stock Code Already Exists!");
                        curActivity.dlg.ErrorDialog("Stock Code Already Exists!");
                        return;
                    }

                    stk.DESCRIPTION1 = txtDescription_Value;
                    stk.UNITS = txtUnits_Value;
                    stk.DEFAULT_INCL = txtPrice_Value;
                    stk.LastCostIncl = txtCost_Value;

                    // There is no received line to relink, so only the stock record is saved.
                    UpdateStock(true, stk, "STKMST", false);

                    dialog.dismiss();
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            // The title shows the scanned barcode in bold, so the user can see which code is being
            // enrolled.
            title.setText(Utils.fromHtml("New Stock <b>(" + barcode + ")</b>"));




            // This uses the same keyboard chain as the line-based dialog: code, description,
            // units, price, then cost.
            txtCode.setOnClickListener((v) -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")){
                                txtCode.setText(value);
                                txtDescription.performClick();
                            }else{
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtDescription.setOnClickListener((v) -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDescription, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")){
                                txtDescription.setText(value);
                                txtUnits.performClick();
                            }else{
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtPrice.setOnClickListener((v) -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")) {
                                txtPrice.setText(value);
                                txtCost.performClick();
                            } else {
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}

            });
            txtCost.setOnClickListener((v) -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")){
                                txtCost.setText(value);
                            }else{
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtUnits.setOnClickListener((v) -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtUnits.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtUnits.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")){
                                txtUnits.setText(value);
                                txtPrice.performClick();
                            }else{
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });


            dialog.show();
        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }

}
