package za.co.melsania.standalonetill.views;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class StockViewActivity extends MyAppActivity {

    /**
     * This must be set before any act method runs. Its DESCRIPTION1 is read outside any try block,
     * so a null here throws out of the method.
     */
    private STKMaster STOCK;
    stockDB stockDB;
    hubDB myDB;
    private MyAppActivity curActivity = null;
    GenesisDialog dialog_ = null;
    /**
     * While this stays at 0.0, cost entry is ignored for any item whose VAT code is not "Z".
     */
    double VATRATE = 0.0;

    /**
     * Opens the shared dialog to add an alternative barcode for STOCK. On a successful save it
     * records an app trigger and refreshes the barcode list.
     */
    void actNewAltBarcode() {
        CloseActions();
        // One dialog is reused across all actions. setContentView replaces its layout each time,
        // so every view is looked up again and every listener is rebound on each call.
        if (dialog_ == null) dialog_ = new GenesisDialog(curActivity, 17);
        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append(STOCK.DESCRIPTION1).append("</b><br>");

        dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_change_barcode);
        TextView title = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtCode = (TextInputEditText) dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtCode);
        TextView edLine1 = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.message);
        ImageButton btnClose = (ImageButton) dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        edLine1.setText(Utils.fromHtml(sb.toString()));
        Button btnSubmit = (Button) dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);
        edLine1.setText(Utils.fromHtml(sb.toString()));
        txtCode.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String RespCode = Utils.Number_Map_String(result, 0);
                        String RespMess = Utils.Number_Map_String(result, 1);
                        String TXCode = Utils.Number_Map_String(result, 2);
                        // Result slot 0 holds the response code, where "0" means the entry was
                        // accepted. Slot 1 holds the message and slot 2 holds the entered text.
                        if (RespCode.equalsIgnoreCase("0")) {
                            txtCode.setText(TXCode);
                            // A successful keyboard entry submits straight away, so the code is
                            // saved without a second tap on the button.
                            btnSubmit.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(RespMess);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        btnSubmit.setOnClickListener(view -> {
            try {
                STKAltBarcode X = new STKAltBarcode();
                X.CO = STOCK.CO;
                X.BRANCH = STOCK.BRANCH;
                // An empty entry is not rejected here and is passed on to the save as an empty
                // barcode.
                X.BARCODE = Objects.requireNonNull(txtCode.getText()).toString();
                X.STOCKCODE = STOCK.STOCKCODE;
                X.LINKCODE = STOCK.LINKCODE;
                X.DESCRIPTION1 = STOCK.DESCRIPTION1;
                boolean isSaved = stockDB.updateSTKAltBarcodes(X);
                if (isSaved) {
                    dialog_.dismiss();
                    // The trigger uses the current profile's CO and BRANCH, while the saved row
                    // takes them from STOCK. It is only written after a successful save.
                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKALTBAR", "UPDATE", "", X.BARCODE, X.STOCKCODE, X.LINKCODE, "", "", "");
                    RefreshBarcodes();
                } else {
                    dlg.ErrorDialog("Whoops, Failed to save barcode");
                }
            } catch (Exception e) {
                // Any exception during the save shows its message and also closes the dialog,
                // discarding the entry.
                dlg.ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }
        });
        title.setText(Utils.fromHtml("New Barcode:"));
        dlg.StatusView(false, "");
        dialog_.show();
    }

    /**
     * Opens the shared dialog, using the barcode layout, to add an alternative stock code for
     * STOCK. On success it records a trigger and refreshes the code list.
     */
    void actNewAltStockCode() {
        CloseActions();
        if (dialog_ == null) dialog_ = new GenesisDialog(curActivity, 17);
        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append(STOCK.DESCRIPTION1).append("</b><br>");

        dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_change_barcode);
        TextView title = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtCode = (TextInputEditText) dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtCode);
        TextView edLine1 = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.message);
        ImageButton btnClose = (ImageButton) dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        edLine1.setText(Utils.fromHtml(sb.toString()));

        Button btnSubmit = (Button) dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);
        txtCode.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String RespCode = Utils.Number_Map_String(result, 0);
                        String RespMess = Utils.Number_Map_String(result, 1);
                        String TXCode = Utils.Number_Map_String(result, 2);
                        if (RespCode.equalsIgnoreCase("0")) {
                            txtCode.setText(TXCode);
                            // As with barcodes, a successful keyboard entry submits immediately.
                            btnSubmit.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(RespMess);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        edLine1.setText(Utils.fromHtml(sb.toString()));
        btnSubmit.setOnClickListener(view -> {
            try {
                STKAltStockCode X = new STKAltStockCode();
                X.CO = STOCK.CO;
                X.BRANCH = STOCK.BRANCH;
                // An empty entry is not rejected here either.
                X.ALTCODE = Objects.requireNonNull(txtCode.getText()).toString();
                X.STOCKCODE = STOCK.STOCKCODE;
                X.LINKCODE = STOCK.LINKCODE;
                X.DESCRIPTION1 = STOCK.DESCRIPTION1;
                boolean isSaved = stockDB.updateSTKAltStockCodes(X);
                if (isSaved) {
                    dialog_.dismiss();
                    // Like the barcode trigger, this uses the profile's CO and BRANCH and runs
                    // only after the save succeeds.
                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKALTCODE", "UPDATE", "", X.ALTCODE, X.STOCKCODE, X.LINKCODE, "", "", "");
                    RefreshAltCodes();
                } else {
                    dlg.ErrorDialog("Whoops, Failed to save alternative code");
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }
        });
        title.setText(Utils.fromHtml("New Alternative Code:"));
        dlg.StatusView(false, "");
        dialog_.show();
    }

    /**
     * Opens the price layout to edit one of three cost pairs: buy, last or supplier list. Editing
     * either the incl or the excl field recomputes the other from VATRATE. The chosen pair is
     * written back to STOCK and saved as a whole record.
     */
    void actChangeCost() {
        CloseActions();
        if (dialog_ == null) dialog_ = new GenesisDialog(curActivity, 17);
        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append(STOCK.DESCRIPTION1).append("</b><br>");

        dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_change_price);
        TextView title = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtIncl = (TextInputEditText) dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtIncl);
        TextInputEditText txtExcl = (TextInputEditText) dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtExcl);
        Spinner spPriceCode = (Spinner) dialog_.findViewById(za.co.melsania.standalonetill.R.id.spPriceCode);
        TextView edLine1 = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.message);
        TextView lblPriceCode = (TextView) dialog_.findViewById(za.co.melsania.standalonetill.R.id.lblPriceCode);
        lblPriceCode.setText("Cost Type");

        ImageButton btnClose = (ImageButton) dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        edLine1.setText(Utils.fromHtml(sb.toString()));

        Button button = (Button) dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);
        edLine1.setText(Utils.fromHtml(sb.toString()));

        // The switches in the spinner listener and the save button match on the letter before " -
        // ". Changing a label means updating both switches.
        final String[] arrayCosts = {"B - BUY COST", "C - LAST COST", "S - SUPPLIER LIST COST"};
        ArrayAdapter<String> priceCodeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayCosts);
        priceCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPriceCode.setAdapter(priceCodeAdapter);
        // Android normally fires this for the spinner's initial selection too, which fills the
        // fields with the buy costs before the user picks anything.
        spPriceCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String label = arrayCosts[position];
                if (label != null) {
                    String SELCODE = Utils.StripCode(label);
                    switch (SELCODE) {
                        case "B":
                            txtIncl.setText(Utils.formatDecimal(STOCK.BuyCostIncl));
                            txtExcl.setText(Utils.formatDecimal(STOCK.BuyCostExcl));
                            break;
                        case "C":
                            txtIncl.setText(Utils.formatDecimal(STOCK.LastCostIncl));
                            txtExcl.setText(Utils.formatDecimal(STOCK.LastCostExcl));
                            break;
                        case "S":
                            txtIncl.setText(Utils.formatDecimal(STOCK.ListCostIncl));
                            txtExcl.setText(Utils.formatDecimal(STOCK.ListCostExcl));
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        txtIncl.setOnClickListener(view -> {
            try {
                // The current field text is parsed as the keyboard's starting value. A null hint
                // or text throws inside the try and shows as an error dialog.
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtIncl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String RespCode = Utils.Number_Map_String(result, 0);
                        String RespMess = Utils.Number_Map_String(result, 1);
                        String TXCode = Utils.Number_Map_String(result, 2);
                        if (RespCode.equalsIgnoreCase("0")) {
                            // When the VAT rate is still zero and the item's VAT code is not "Z",
                            // the entered amount is dropped without any message and both fields
                            // keep their old values. Only "Z" items go on to convert with a zero
                            // rate. The same check guards the excl field below.
                            if (VATRATE == 0.0 && !STOCK.VATCODE.equalsIgnoreCase("Z")) return;
                            double Incl = Utils.String2Float(TXCode);
                            double Excl = Utils.CalculateExcl(Incl, VATRATE);
                            txtIncl.setText(Utils.formatDecimal(Incl));
                            txtExcl.setText(Utils.formatDecimal(Excl));
                        } else {
                            curActivity.dlg.ErrorDialog(RespMess);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtExcl.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtExcl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String RespCode = Utils.Number_Map_String(result, 0);
                        String RespMess = Utils.Number_Map_String(result, 1);
                        String TXCode = Utils.Number_Map_String(result, 2);
                        if (RespCode.equalsIgnoreCase("0")) {
                            // This is the same guard as on the incl field. Here the excl amount is
                            // the input and incl is derived from it.
                            if (VATRATE == 0.0 && !STOCK.VATCODE.equalsIgnoreCase("Z")) return;
                            double Excl = Utils.String2Float(TXCode);
                            double Incl = Utils.CalculateIncl(Excl, VATRATE);
                            txtExcl.setText(Utils.formatDecimal(Excl));
                            txtIncl.setText(Utils.formatDecimal(Incl));
                        } else {
                            curActivity.dlg.ErrorDialog(RespMess);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        button.setOnClickListener(view -> {
            try {
                // This holds the full label, such as "B - BUY COST", not just the letter.
                String selCode = (String) spPriceCode.getSelectedItem();
                if (selCode != null) {
                    double INCL1 = Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                    double EXCL1 = Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                    // An unrecognised code leaves every cost unchanged, but the record is still
                    // saved and triggered.
                    switch (Utils.StripCode(selCode)) {
                        case "B":
                            STOCK.BuyCostExcl = EXCL1;
                            STOCK.BuyCostIncl = INCL1;
                            break;
                        case "C":
                            STOCK.LastCostExcl = EXCL1;
                            STOCK.LastCostIncl = INCL1;
                            break;
                        case "S":
                            STOCK.ListCostExcl = EXCL1;
                            STOCK.ListCostIncl = INCL1;
                            break;
                    }
                    // STOCK is changed in place before saving. If the save fails or throws, the
                    // new costs stay on the in-memory record.
                    boolean isDone = stockDB.updateSTKMaster(STOCK);
                    if (isDone) {
                        // The trigger always carries DEFAULT_INCL and LastCostIncl, whichever cost
                        // type was edited. It is only created after a successful save.
                        myDB.createAppTrigger(STOCK.CO, STOCK.BRANCH, "STKMST", "UPDATE", "STKMST", "", STOCK.STOCKCODE, STOCK.LINKCODE, STOCK.DESCRIPTION1, String.valueOf(STOCK.DEFAULT_INCL), String.valueOf(STOCK.LastCostIncl));
                        dialog_.dismiss();
                        RefreshPrices();
                    } else {
                        dlg.ErrorDialog("Whoops, Failed to save cost");
                    }
                    // The dialog closes whether or not the save succeeded, so a failure leaves
                    // only the error dialog on screen.
                    dialog_.dismiss();
                } else dlg.ErrorDialog("Please Select Valid Cost Type");
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }
        });
        title.setText(Utils.fromHtml("Change Cost:"));
        dlg.StatusView(false, "");
        dialog_.show();
    }

}
