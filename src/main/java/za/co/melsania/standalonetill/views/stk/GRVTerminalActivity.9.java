package za.co.melsania.standalonetill.views.stk;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.StockViewActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;

/**
 * Goods-received terminal screen. It saves stock masters with their default price, and edits the
 * received quantity, cost and discount of a trolley line.
 */
public class GRVTerminalActivity extends GlobalTerminal {

    /**
     * Opens StockViewActivity from the View button in the edit dialog.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Saves the stock master, then its default price, then an app trigger, stopping at the first
     * failure. A failed later step leaves the earlier writes in place. The success dialog, cart
     * add and refresh run only when all three succeed. An empty STOCKCODE means a new item, and a
     * code is generated for it.
     */
    void UpdateStock(final boolean add2cart, final STKMaster STK, final String saveMode, final boolean negativeAllowed) {
        STK.CO = session.CO;
        STK.BRANCH = session.BRANCH;
        if (STK.UNITS <= 0) STK.UNITS = 1;
        if (STK.PACKSIZE.isEmpty()) STK.PACKSIZE = "EACH";
        // Checked before any code is generated, so a rejected item uses up no document number.
        if (STK.DESCRIPTION1.isEmpty()) {
            curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
            return;
        }

        // This one VAT rate drives every excl conversion below and the price calculation, so
        // VATCODE must already be final here.
        double Perc = Utils.sld_GetVATRate(myDB, STK.VATCODE);
        // New items get all their Y flags and decimal settings here. IntegrationFlags is kept if
        // the caller already set it.
        if (STK.STOCKCODE.isEmpty()) {
            STK.SALEITEM = "Y";
            STK.NegativeQty = "Y";
            STK.PURCHASEITEM = "Y";
            STK.INVENTORYITEM = "Y";
            STK.ChangeSelling = "Y";
            if (STK.IntegrationFlags.isEmpty()) STK.IntegrationFlags = "NNNNNNNNNNNNNNY";
            STK.COSTDECIMAL = 5;
            STK.SELLDECIMAL = 2;
            STK.QTYDECIMAL = 0;
            // Keeps drawing numbers until one is not already used by a stock master in this
            // company and branch.
            do {
                STK.STOCKCODE = myDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 30000);
            } while (STKDB.checkSTKMasterCode(STK.CO, STK.BRANCH, STK.STOCKCODE));
        }
        // A zero average cost falls back to the last cost. This has to come before the excl
        // conversion on the next line, or AvgCostExcl would stay zero.
        if (STK.AvgCostIncl == 0.0) STK.AvgCostIncl = STK.LastCostIncl;
        STK.AvgCostExcl = Utils.CalculateExcl(STK.AvgCostIncl, Perc);
        STK.LastCostExcl = Utils.CalculateExcl(STK.LastCostIncl, Perc);
        STK.BuyCostExcl = Utils.CalculateExcl(STK.BuyCostIncl, Perc);
        STK.ListCostExcl = Utils.CalculateExcl(STK.ListCostIncl, Perc);
        // Selling prices are never rounded to fewer than 2 decimals. Higher settings are kept.
        if (STK.SELLDECIMAL <= 2) STK.SELLDECIMAL = 2;

        // Also catches the case where code generation still left the code empty.
        if (!STK.STOCKCODE.isEmpty()) {
            // Only the first price row for this PRICECODE is updated. With no row, a fresh
            // STKPrice is built, and the defaults below fill only its empty fields.
            var prices = STKDB.getSTKPrices(STK.CO, STK.BRANCH, STK.STOCKCODE, STK.LINKCODE, PRICECODE);
           var   dbprice = !prices.isEmpty() ? prices.get(0) : null;
            if (dbprice == null) dbprice = new STKPrice();
            // An existing price keeps its FROMDATE. Only an undated price starts today.
            if (dbprice.FROMDATE.isEmpty()) dbprice.FROMDATE = GENESIS.dateFormat.format(new Date());
            if (dbprice.PriceRule.isEmpty()) dbprice.PriceRule = "I";
            if (dbprice.Rounding.isEmpty()) dbprice.Rounding = "0";
            dbprice.CO = STK.CO;
            dbprice.BRANCH = STK.BRANCH;
            dbprice.STOCKCODE = STK.STOCKCODE;
            dbprice.LINKCODE = STK.LINKCODE;
            dbprice.PRICECODE = PRICECODE;
            // INCL and EXCL come from the master's default prices and are always overwritten,
            // unlike the fields above.
            dbprice.INCL = Utils.sg_RoundTo(STK.DEFAULT_INCL, STK.SELLDECIMAL);
            dbprice.EXCL = Utils.sg_RoundTo(STK.DEFAULT_EXCL, STK.SELLDECIMAL);
            if (dbprice.DESCRIPTION.isEmpty()) dbprice.DESCRIPTION = "DEFAULT PRICE";

            if (STK.UNITS <= 0) STK.UNITS = 1;
            // Runs after INCL and EXCL are set, so the calculation sees the new selling prices
            // together with the current last cost.
            Utils.CalculateSTKPrice(dbprice, Perc, STK.LastCostIncl);

            // The master is written first. If the price or trigger save then fails, the master
            // change stays saved.
            if (!STKDB.updateSTKMaster(STK)) {
                curActivity.dlg.ErrorDialog("Failed To Save Stock File!");
                return;
            }
            if (!STKDB.updateSTKPrice(dbprice)) {
                curActivity.dlg.ErrorDialog("Failed To Save Stock Price!");
                return;
            }
            // The trigger carries the save mode and the negative-allowed choice as Y or N.
            if (!myDB.createAppTrigger(STK.CO, STK.BRANCH, saveMode, "UPDATE", "STKMST", "", STK.STOCKCODE, STK.LINKCODE, STK.DESCRIPTION1, negativeAllowed ? "Y" : "N", "")) {
                curActivity.dlg.ErrorDialog("Failed To Save Trigger!");
                return;
            }

            // The entry dialog closes only after all saves succeed, so on any failure it stays
            // open with its data.
            if (dialog_new != null) dialog_new.dismiss();

            StringBuilder msg = new StringBuilder();
            if (saveMode.equalsIgnoreCase("NEWSTKMST"))
                msg.append("New Stock Save As Follows:<br><br>");
            else
                msg.append("Stock Saved As Follows:<br><br>");
            msg.append("Stock code: <b>").append(STK.STOCKCODE).append("</b>");
            if (!STK.DESCRIPTION1.isEmpty())
                msg.append("<br>Description: <b>").append(STK.DESCRIPTION1).append("</b>");
            // Both callbacks do the same thing, so the cart add and refresh happen even if the
            // success dialog reports an error.
            curActivity.dlg.SuccessDialog(msg.toString(), new DialogUtils.DialogListenerCallback() {
                @Override
                public void onClose() {
                    if (add2cart)
                        Add2Cart(STK);
                    RefreshMethod();
                }

                @Override
                public void onError(Throwable error) {
                    if (add2cart)
                        Add2Cart(STK);
                    RefreshMethod();
                }
            });
            // Queued right after the dialog is shown, without waiting for it to close. The work
            // name is built from the current app id.
            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
        } else curActivity.dlg.ErrorDialog("Stock Code Missing!");
    }

    /**
     * Opens the edit dialog for one received line. The work is posted to the main looper, so the
     * views are built on the UI thread whatever thread calls this.
     */
    @SuppressLint("SetTextI18n")
    protected void EditItem(final STKGRVDETL STK, final boolean save) {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            try {
                if (STK == null) {
                    dlg.ErrorDialog("Invalid Stock Selected");
                    dlg.StatusView(false, "");
                } else {
                    var STKCODE = STK.STOCKCODE;
                    // The title shows the link code when one is set, otherwise the stock code.
                    String CODE = STK.LINKCODE != null && !STK.LINKCODE.isEmpty() ? STK.LINKCODE : STKCODE;
                    STKMaster stkm;
                    StringBuilder newtext = new StringBuilder();
                    newtext.append("<b>").append(STK.DESCRIPTION1).append("</b><br>");
                    // Opening the dialog also recalculates the stock balance for this warehouse
                    // and writes it back, before OnHand is shown.
                    if ((stkm = STKDB.getSTKMaster(STK.CO, STK.Branch, PRICECODE, STK.WH, STK.WH, STK.STOCKCODE, STK.LINKCODE)) != null) {
                        var stkbalance = STKDB.CalcSTKBalance(stkm.CO, stkm.BRANCH, stkm.STOCKCODE, STK.WH);
                        STKDB.updateSTKBalance(stkbalance);
                        stkm.DEFAULT_ONHAND = stkbalance.Onhand;
                        double cost = stkm.LastCostExcl;
                        // Company parameter position 3 set to A selects average cost for the
                        // margin figures. Anything else uses last cost.
                        if (Utils.Number_Map_String(GENESIS.CO_Param, 3).equalsIgnoreCase("A"))
                            cost = stkm.AvgCostExcl;
                        double pl = stkm.DEFAULT_EXCL - cost;
                        // Markup is profit over cost, and GP is profit over selling price.
                        // Example: selling excl 150 and cost 100 give profit 50, markup 50.00% and
                        // GP about 33.3%. Zero cost, zero selling price or zero profit give 0
                        // instead of dividing.
                        double markup = (cost <= 0 || pl == 0) ? 0 : Utils.sg_RoundTo(pl / cost * 100.0, 2);
                        double gp = (stkm.DEFAULT_EXCL <= 0 || pl == 0) ? 0 : Utils.sg_RoundTo(pl / stkm.DEFAULT_EXCL * 100.0, -2);
                        newtext.append("Selling Price: <b>").append(Utils.format2Decimal(stkm.DEFAULT_INCL)).append("</b>");
                        newtext.append("<br>Markup : <b>").append(Utils.format2Decimal(markup)).append("%</b>");
                        newtext.append("<br>GP : <b>").append(Utils.format2Decimal(gp)).append("%</b>");
                        newtext.append("<br>OnHand: <b>").append(Utils.format2Decimal(stkm.DEFAULT_ONHAND)).append("</b><br>");
                    }

                    var dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_qty_box);
                    TextView tvtitle, tvMessage, lblDisc;
                    TextInputEditText edtNotes, edtDesc, edtDiscount;
                    Button dobtn;
                    View vwNotes, vwDisc, vwDesc, vwBox, vwDiscType;
                    EditText edtQty, edtBox;
                    ImageButton btnBoxAdd, btnBoxMinus, btnQtyAdd, btnQtyMinus;
                    tvtitle = dialog.findViewById(R.id.title);
                    tvMessage = dialog.findViewById(R.id.message);
                    Spinner spDisc;
                    edtQty = dialog.findViewById(R.id.txtQty);
                    edtBox = dialog.findViewById(R.id.txtBox);
                    btnBoxAdd = dialog.findViewById(R.id.btnBoxAdd);
                    btnBoxMinus = dialog.findViewById(R.id.btnBoxMinus);
                    btnQtyAdd = dialog.findViewById(R.id.btnQtyAdd);
                    btnQtyMinus = dialog.findViewById(R.id.btnQtyMinus);
                    vwBox = dialog.findViewById(R.id.vwBox);
                    edtNotes = dialog.findViewById(R.id.edtNotes);
                    edtDesc = dialog.findViewById(R.id.edtDesc);
                    TextInputLayout edtPrice = dialog.findViewById(R.id.vwPrice);
                    TextInputEditText edtAmount = dialog.findViewById(R.id.edtPrice);
                    edtDiscount = dialog.findViewById(R.id.edtDiscountValue);
                    spDisc = dialog.findViewById(R.id.spDiscountType);
                    vwNotes = dialog.findViewById(R.id.vwNotes);
                    vwDesc = dialog.findViewById(R.id.vwDesc);
                    vwDisc = dialog.findViewById(R.id.vwDiscount);
                    vwDiscType = dialog.findViewById(R.id.vwDiscType);
                    lblDisc = dialog.findViewById(R.id.lblDisc);
                    // The shared quantity dialog is relabelled so that its price field holds the
                    // cost price.
                    edtPrice.setHint("Cost Price");
                    // The discount type is fixed at the second entry, and its row is hidden so it
                    // cannot be changed.
                    spDisc.setSelection(1);
                    vwDiscType.setVisibility(View.GONE);
                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener((v) ->
                    {
                        dialog.dismiss();
                    });

                    tvMessage.setText(Utils.fromHtml(newtext.toString()));
                    dobtn = dialog.findViewById(R.id.button);
                    Button btnInfo = dialog.findViewById(R.id.btnInfo);
                    if (btnInfo != null) {
                        // The View button shows only when user stock access position 1 is Y or S.
                        if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("S"))
                            btnInfo.setVisibility(View.GONE);
                        else {
                            btnInfo.setVisibility(View.VISIBLE);
                            btnInfo.setText(Utils.fromHtml("View"));
                            btnInfo.setOnClickListener((v) ->
                            {
                                STKMaster stkmaster;
                                if ((stkmaster = STKDB.getSTKMaster(STK.CO, STK.Branch, STK.STOCKCODE, STK.LINKCODE)) != null) {
                                    Intent intent = new Intent(curActivity, StockViewActivity.class);
                                    intent.putExtra("STKMASTER", stkmaster);
                                    launchActivity.launch(intent);
                                }
                            });
                        }
                    }
                    edtDiscount.setText(Utils.formatDecimal(STK.RECVDISCOUNT));
                    edtDesc.setText(STK.DESCRIPTION1);
                    edtDesc.setOnClickListener((v) ->
                    {
                        try {
                            Utils.OpenFullKeyboard(curActivity, edtDesc, false, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtNotes.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    // Only quantity, cost price and discount are shown. Notes, box and description
                    // stay hidden.
                    vwNotes.setVisibility(View.GONE);
                    vwDisc.setVisibility(View.VISIBLE);
                    vwBox.setVisibility(View.GONE);
                    vwDesc.setVisibility(View.GONE);
                    lblDisc.setText("Price Discount");
                    edtDiscount.setOnClickListener((v)->
                    {
                        try {
                            // The keypad starts from the discount already in the field.
                            Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtDiscount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtDiscount.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtDiscount.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    edtAmount.setText(Utils.formatDecimal(STK.RECVPRICE));
                    edtAmount.setOnClickListener((v)->
                    {
                        try {
                            Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtAmount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtAmount.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtAmount.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    // A line with zero or negative received quantity opens with 1.
                    edtQty.setText(Utils.formatWeight(STK.RECVQTY <= 0 ? 1.0 : STK.RECVQTY));
                    edtQty.setSelectAllOnFocus(true);
                    edtQty.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) edtQty.selectAll();
                    });
                    edtQty.setOnClickListener(v-> {
                        try {
                            // Unlike the price and discount keypads, the quantity keypad starts at
                            // 0 instead of the current value.
                            Utils.OpenNumberKeyboard(curActivity, 18, "Enter Quantity", false, 0.0, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtQty.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    btnQtyAdd.setOnClickListener(v-> {
                        try {
                            double qty = Utils.String2Float(Objects.requireNonNull(edtQty.getText()).toString());
                            // The text is rewritten with String.valueOf, so 1 becomes "2.0".
                            edtQty.setText(String.valueOf(++qty));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });
                    btnQtyMinus.setOnClickListener(v-> {
                        try {
                            double qty = Utils.String2Float(Objects.requireNonNull(edtQty.getText()).toString());
                            qty--;
                            // The quantity never goes below zero. At 0.5, pressing minus leaves it
                            // at 0.5 because the result would be -0.5.
                            if (qty >= 0)
                                edtQty.setText(String.valueOf(qty));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });
                    edtBox.setOnClickListener((v)->
                    {
                        try {
                            Utils.OpenNumberKeyboard(curActivity, 10, "Enter Box", false, Utils.String2Float(edtBox.getText().toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtBox.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    btnBoxAdd.setOnClickListener(v-> {
                        try {
                            double box = Utils.String2Float(Objects.requireNonNull(edtBox.getText()).toString());
                            edtBox.setText(String.valueOf(++box));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });
                    btnBoxMinus.setOnClickListener(v-> {
                        try {
                            double box = Utils.String2Float(Objects.requireNonNull(edtBox.getText()).toString());
                            box--;
                            // Same floor as the quantity: a box count that would turn negative is
                            // left as it was.
                            if (box >= 0)
                                edtBox.setText(String.valueOf(box));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });

                    tvMessage.setText(Utils.fromHtml(newtext.toString()));
                    // Copies the discount, cost and quantity onto the line. A quantity of zero or
                    // less marks the field and keeps the dialog open. Any parse error shows the
                    // message and closes the dialog.
                    dobtn.setOnClickListener((v) -> {
                        try {
                            double Discount = Utils.String2Float(Objects.requireNonNull(edtDiscount.getText()).toString());
                            Utils.StripCode(spDisc.getSelectedItem().toString());

                            STK.RECVDISCOUNT = Discount;
                            STK.RECVPRICE = Utils.String2Float(Objects.requireNonNull(edtAmount.getText()).toString());
                            STK.RECVQTY = Utils.String2Float( edtQty.getText().toString());
                            if (STK.RECVQTY>0)
                            {
                                // The status view stays up while the trolley is revalued, and the
                                // line is validated before the dialog closes.
                                dlg.StatusView(true, "Re-Valuate Trolley");
                                ValidateTrolleyStock(STK);
                                dialog.dismiss();
                            }else
                            {
                                edtQty.setError("Please Enter Quantity!");
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                            dialog.dismiss();
                        }
                    });
                    tvtitle.setText(Utils.fromHtml("CODE: " + CODE));
                    dlg.StatusView(false, "");
                    // Closing the dialog in any way returns focus to the stock code entry for the
                    // next scan.
                    dialog.setOnDismissListener(dialogInterface -> edtStockcode.requestFocus());
                    dialog.show();
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dlg.StatusView(false, "");
            }
        });
        // This runs before the posted block, which is only queued, so the status is cleared at
        // once. The block clears it again when it finishes.
        dlg.StatusView(false, "");
    }
}
