package za.co.melsania.standalonetill.views;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.stk.SplitCodesActivity;
import za.co.melsania.standalonetill.views.ui.STKTransactionsActivity;
import za.co.melsania.standalonetill.views.widgets.spSysCodeMasterAdapter;

/**
 * Stock item screen: edits the item's sell prices and opens its transactions and split codes,
 * always passing the loaded STOCK item along.
 */
public class StockViewActivity extends MyAppActivity {

    GenesisDialog dialog_;
    hubDB myDB;
    stockDB stockDB;

    private STKMaster STOCK;
    /**
     * Cost basis for CalcPrice: "L" uses the last cost and "A" the average cost, both excluding
     * VAT. Any other value gives a cost of 0, so markup and GP cannot be derived.
     */
    private String cost_parameter = "A";
    private MyAppActivity curActivity = null;
    /**
     * VAT as a percentage, e.g. 15 gives a factor of 1.15. At 0, INCL and EXCL come out equal.
     */
    double VATRATE = 0;

    /**
     * Opens the price dialog for an existing price, or for a new one when old_price is null. Both
     * the keypad handlers and OK write into old_price itself.
     */
    void actEditPrice(STKPrice old_price) {
        StringBuilder sbAuditText;
        // Stock access flag 72 must be "Y", in any case. The refusal message below quotes the same
        // number.
        if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 72).equalsIgnoreCase("Y")) {
            // the price object is edited in place, so keep its original value for the audit
            final double oldExcl = old_price == null ? 0 : old_price.EXCL;
            // The dialog is built once and reused, and its content view is reset on every call.
            if (dialog_ == null) {
                dialog_ = new GenesisDialog(curActivity, 17);
            }
            sbAuditText = new StringBuilder();
            dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_change_price);
            final TextView title = dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
            final TextInputEditText txtIncl = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtIncl);
            final TextInputEditText txtExcl = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtExcl);
            final TextInputEditText txtMUP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtMUP);
            final TextInputEditText txtGP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtGP);
            final TextInputEditText txtDEFMUP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtDEFMUP);
            final TextInputEditText txtDEFGP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtDEFGP);
            View vwMUP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwMUP);
            View vwGP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwGP);
            View vwDEFMUP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwDEFMUP);
            View vwDEFGP = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwDEFGP);
            View vwPriceRule = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwPriceRule);
            vwMUP.setVisibility(View.VISIBLE);
            vwGP.setVisibility(View.VISIBLE);
            vwDEFMUP.setVisibility(View.VISIBLE);
            vwDEFGP.setVisibility(View.VISIBLE);
            vwPriceRule.setVisibility(View.VISIBLE);
            final Spinner spPriceCode = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spPriceCode);
            final Spinner spPriceRule = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spPriceRule);

            TextView txtMessage = dialog_.findViewById(za.co.melsania.standalonetill.R.id.message);
            ImageButton btnClose = dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog_.dismiss());
            txtMessage.setText(Utils.fromHtml(""));
            Button btnOK = dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);

            List<SysCodeMaster> syscodes = myDB.getSysCodeMasters(GENESIS.CurrentProfile.CO, "SYSPRC");
            spSysCodeMasterAdapter adapter = new spSysCodeMasterAdapter(curActivity, za.co.melsania.standalonetill.R.layout.combo_item, za.co.melsania.standalonetill.R.id.txtTitle, syscodes);
            spPriceCode.setAdapter(adapter);
            if (old_price != null) {
                sbAuditText.append("GP <strong>").append(Utils.formatDecimal(old_price.GP)).append("%</strong><br/>");
                sbAuditText.append("Mark Up <strong>").append(Utils.formatDecimal(old_price.MUP)).append("%</strong>");
                txtIncl.setText(Utils.formatDecimal(old_price.INCL));
                txtExcl.setText(Utils.formatDecimal(old_price.EXCL));
                txtGP.setText(Utils.formatDecimal(old_price.GP));
                txtMUP.setText(Utils.formatDecimal(old_price.MUP));
                txtDEFGP.setText(Utils.formatDecimal(old_price.DEFAULTGP));
                txtDEFMUP.setText(Utils.formatDecimal(old_price.DEFAULTMUP));
                // The match depends on SysCodeMaster equality for the company, the "SYSPRC"
                // category and the code.
                spPriceCode.setSelection(syscodes.indexOf(new SysCodeMaster(GENESIS.CurrentProfile.CO, "SYSPRC", old_price.PRICECODE)));
                // These indexes must follow the order of the entries in spPriceRule. On save, the
                // rule is read back from the selected entry's text.
                switch (old_price.PriceRule.toUpperCase()) {
                    case "M":
                        spPriceRule.setSelection(2);
                        break;
                    case "E":
                        spPriceRule.setSelection(1);
                        break;
                    case "G":
                        spPriceRule.setSelection(3);
                        break;
                    default:
                        spPriceRule.setSelection(0);
                }
            } else {
                sbAuditText.append("New Price");
                spPriceRule.setSelection(0);
            }
            txtMessage.setText(Utils.fromHtml(sbAuditText.toString()));
            txtIncl.setOnClickListener(v -> {
                try {
                    // The keypad result holds a status at 0 ("0" means success), an error text at
                    // 1 and the value at 2. A null hint or text throws here and is reported by the
                    // catch below.
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtIncl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> object) {
                            String success = Utils.Number_Map_String(object, 0);
                            String errMessage = Utils.Number_Map_String(object, 1);
                            String value = Utils.Number_Map_String(object, 2);
                            if (success.equalsIgnoreCase("0")) {
                                STKPrice PRC = old_price;
                                if (old_price == null) {
                                    PRC = new STKPrice();
                                }
                                SysCodeMaster selected = (SysCodeMaster) spPriceCode.getSelectedItem();
                                if (selected != null) {
                                    PRC.PRICECODE = selected.CODE;
                                }
                                PRC.INCL = Utils.String2Float(value);
                                // Clearing EXCL makes CalcPrice derive it from the entered INCL.
                                PRC.EXCL = 0;
                                PRC = CalcPrice(PRC);
                                txtIncl.setText(Utils.formatDecimal(PRC.INCL));
                                txtExcl.setText(Utils.formatDecimal(PRC.EXCL));
                                txtGP.setText(Utils.formatDecimal(PRC.GP));
                                txtMUP.setText(Utils.formatDecimal(PRC.MUP));
                            } else {
                                curActivity.dlg.ErrorDialog(errMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            txtExcl.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtExcl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> object) {
                            String success = Utils.Number_Map_String(object, 0);
                            String errMessage = Utils.Number_Map_String(object, 1);
                            String value = Utils.Number_Map_String(object, 2);
                            if (success.equalsIgnoreCase("0")) {
                                STKPrice PRC = old_price;
                                if (old_price == null) {
                                    PRC = new STKPrice();
                                }
                                SysCodeMaster selected = (SysCodeMaster) spPriceCode.getSelectedItem();
                                if (selected != null) {
                                    PRC.PRICECODE = selected.CODE;
                                }
                                // Clearing INCL makes CalcPrice derive it from the entered EXCL.
                                // Setting INCL to 0 is what sends CalcPrice down the EXCL path.
                                PRC.INCL = 0;
                                PRC.EXCL = Utils.String2Float(value);
                                PRC = CalcPrice(PRC);
                                txtIncl.setText(Utils.formatDecimal(PRC.INCL));
                                txtExcl.setText(Utils.formatDecimal(PRC.EXCL));
                                txtGP.setText(Utils.formatDecimal(PRC.GP));
                                txtMUP.setText(Utils.formatDecimal(PRC.MUP));
                            } else {
                                curActivity.dlg.ErrorDialog(errMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            txtDEFMUP.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtDEFMUP.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtDEFMUP.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> object) {
                            String success = Utils.Number_Map_String(object, 0);
                            String errMessage = Utils.Number_Map_String(object, 1);
                            String value = Utils.Number_Map_String(object, 2);
                            if (success.equalsIgnoreCase("0")) {
                                // The default markup and GP only change the field text and do not
                                // trigger a recalculation.
                                txtDEFMUP.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(errMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            txtDEFGP.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtDEFGP.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtDEFGP.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> object) {
                            String success = Utils.Number_Map_String(object, 0);
                            String errMessage = Utils.Number_Map_String(object, 1);
                            String value = Utils.Number_Map_String(object, 2);
                            if (success.equalsIgnoreCase("0")) {
                                txtDEFGP.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(errMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            btnOK.setOnClickListener(v -> {
                try {
                    STKPrice NEW_PRC = old_price;
                    if (NEW_PRC == null) {
                        NEW_PRC = new STKPrice();
                    }
                    SysCodeMaster selected = (SysCodeMaster) spPriceCode.getSelectedItem();
                    if (selected != null) {
                        NEW_PRC.PRICECODE = selected.CODE;
                        NEW_PRC.DESCRIPTION = selected.DESCRIPTION;
                    }
                    // A new price takes its rule and rounding from stock parameters 193 and 194.
                    // Its MUP and GP are replaced just below by the field values.
                    if (old_price == null) {
                        NEW_PRC.PriceRule = Utils.Number_Map_String(GENESIS.STK_Param, 193);
                        NEW_PRC.Rounding = Utils.Number_Map_String(GENESIS.STK_Param, 194);
                        NEW_PRC.DEFAULTMUP = NEW_PRC.MUP = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param, 195));
                        NEW_PRC.DEFAULTGP = NEW_PRC.GP = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param, 196));
                    }
                    NEW_PRC.CO = STOCK.CO;
                    NEW_PRC.BRANCH = STOCK.BRANCH;
                    NEW_PRC.STOCKCODE = STOCK.STOCKCODE;
                    NEW_PRC.LINKCODE = STOCK.LINKCODE;

                    // Both fields are filled at this point, so CalcPrice treats INCL as the source
                    // and recomputes EXCL from it.
                    NEW_PRC.EXCL = Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                    NEW_PRC.INCL = Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                    NEW_PRC.GP = Utils.String2Float(Objects.requireNonNull(txtGP.getText()).toString());
                    NEW_PRC.MUP = Utils.String2Float(Objects.requireNonNull(txtMUP.getText()).toString());

                    NEW_PRC.DEFAULTGP = Utils.String2Float(Objects.requireNonNull(txtDEFGP.getText()).toString());
                    NEW_PRC.DEFAULTMUP = Utils.String2Float(Objects.requireNonNull(txtDEFMUP.getText()).toString());

                    if (spPriceRule.getSelectedItem() != null) {
                        NEW_PRC.PriceRule = Utils.StripCode(spPriceRule.getSelectedItem().toString());
                    }
                    // A price with no start date takes effect from today.
                    if (NEW_PRC.FROMDATE.isEmpty()) {
                        NEW_PRC.FROMDATE = GENESIS.dateFormat.format(new Date());
                    }
                    if (NEW_PRC.PriceRule.isEmpty()) {
                        NEW_PRC.PriceRule = Utils.Number_Map_String(GENESIS.STK_Param, 193);
                    }
                    if (NEW_PRC.Rounding.isEmpty()) {
                        NEW_PRC.Rounding = Utils.Number_Map_String(GENESIS.STK_Param, 194);
                    }
                    // The row is saved with the recalculated values, not the raw field text.
                    NEW_PRC = CalcPrice(NEW_PRC);
                    if (stockDB.updateSTKPrice(NEW_PRC)) {
                        SysAudit audit = new SysAudit();
                        audit.CO = NEW_PRC.CO;
                        audit.BRANCH = NEW_PRC.BRANCH;
                        audit.ModCode = "STK";
                        audit.FormCode = "STKPRC";
                        audit.Account = NEW_PRC.PRICECODE;
                        audit.FieldName = "SELLPRICE";
                        audit.FieldDesc = "Price Rule [" + NEW_PRC.PriceRule + "] AUTO Update Price - " + NEW_PRC.PRICECODE;
                        audit.StockCode = NEW_PRC.STOCKCODE;
                        audit.LinkCode = NEW_PRC.LINKCODE;
                        audit.Description1 = STOCK.DESCRIPTION1;
                        audit.OldText = "Price Changes";
                        audit.NewText = "Prices Shown: Inclusive";
                        // For a new price the old value is 0. Both audit values are excluding VAT.
                        audit.OldValue = oldExcl;
                        audit.NewValue = NEW_PRC.EXCL;
                        myDB.createSysAudit(audit);
                        // The dialog closes before the trigger, refresh and sync are queued.
                        dialog_.dismiss();
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKPRICE", "UPDATE", "", NEW_PRC.PRICECODE, NEW_PRC.STOCKCODE, NEW_PRC.LINKCODE, "", "", "");
                        RefreshPrices();
                        // Queues a single sync run under a name tied to the current app id.
                        Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);//run sync once.
                    } else {
                        dlg.ErrorDialog("Whoops, Failed to save price");
                    }
                } catch (Exception ex) {
                    // Any error while saving also closes the dialog, and the edits already made to
                    // old_price stay in that object.
                    dlg.ErrorDialog(ex.getMessage());
                    dialog_.dismiss();
                }

            });
            title.setText(Utils.fromHtml("Edit Price:"));
            dlg.StatusView(false, "");
            dialog_.show();
        } else {
            dlg.ErrorDialog("You Don't Have Permission To Update Prices." + "\n" + "Access No: " + 72 + "\n" + "Module: " + "STK");
        }
    }

    /**
     * Fills the missing parts of a price, and the first field that is set wins: INCL, then EXCL,
     * then markup on cost, then GP on cost. EXCL is always recomputed from the final rounded INCL.
     * Returns null if anything throws, so callers get nothing back to use.
     */
    STKPrice CalcPrice(STKPrice P) {
        try {
            double cost = 0;
            if (cost_parameter.equalsIgnoreCase("L")) {
                cost = STOCK.LastCostExcl;
            }
            if (cost_parameter.equalsIgnoreCase("A")) {
                cost = STOCK.AvgCostExcl;
            }
            // With VATRATE 15, an INCL of 115 gives an EXCL of 115 / 1.15 = 100.
            if (P.INCL > 0) {
                //get ex price from inc
                P.EXCL = Utils.sg_RoundTo(P.INCL / ((VATRATE / 100) + 1), STOCK.SELLDECIMAL);
            }
            if (P.EXCL > 0 && P.INCL == 0) {
                P.INCL = Utils.sg_RoundTo(P.EXCL * ((VATRATE / 100) + 1), STOCK.SELLDECIMAL);
            }
            // Markup example: cost 50 and MUP 40 give EXCL 50 * 1.4 = 70. With VAT at 15 that is
            // INCL 70 + 10.50 = 80.50.
            if (P.EXCL == 0 && P.INCL == 0 && P.MUP > 0) {
                P.EXCL = cost * ((P.MUP + 100) / 100);
                P.EXCL = Utils.sg_RoundTo(P.EXCL, 2);//round before vat
                P.INCL = (P.EXCL) + Utils.sg_RoundTo(P.EXCL * (VATRATE / 100), STOCK.SELLDECIMAL);
            }
            // GP example: cost 60 and GP 40 give EXCL 60 / 60 * 100 = 100. GP must stay below 100.
            // At exactly 100 the double division yields infinity or NaN instead of throwing.
            if (P.EXCL == 0 && P.INCL == 0 && P.MUP == 0 && P.GP > 0) {
                P.EXCL = (cost / (100 - P.GP)) * 100;
                P.EXCL = Utils.sg_RoundTo(P.EXCL, 2);//round before vat
                P.INCL = (P.EXCL) + Utils.sg_RoundTo(P.EXCL * (VATRATE / 100), STOCK.SELLDECIMAL);
            }

            // After this point INCL is final, so the markup and GP below are measured against the
            // rounded price, not the requested one.
            P.INCL = Utils.sg_RoundTo(P.INCL, 2);//round to 2 decimals before applying the rounding policy
            P.INCL = Utils.sld_Price_Rounding(P.INCL, P.Rounding);//round price depending on rounding policy
            P.EXCL = Utils.sg_RoundTo(P.INCL / ((VATRATE / 100) + 1), STOCK.SELLDECIMAL);
            double diff = (P.EXCL - cost);
            // Markup needs a positive cost. Example: cost 50 and EXCL 70 give 40%. When the price
            // equals the cost, MUP and GP keep their earlier values rather than going to 0.
            if (cost > 0) {
                if (diff != 0) {
                    P.MUP = Utils.sg_RoundTo((diff / cost) * 100, STOCK.SELLDECIMAL);
                }
            }
            // Example: cost 50 and EXCL 70 give GP 20 / 70 * 100 = 28.57%.
            if (diff != 0) {
                if (P.EXCL > 0) {
                    P.GP = Utils.sg_RoundTo((diff / P.EXCL) * 100, STOCK.SELLDECIMAL);
                }
            }
            return P;
        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * Closes any open actions first, then opens the transactions screen for this item through the
     * activity launcher.
     */
    void ViewSTKTxan() {
        CloseActions();
        Intent Act = new Intent(curActivity, STKTransactionsActivity.class);
        Act.putExtra("STKMASTER", STOCK);
        launchActivity.launch(Act);
    }

    /**
     * Same as ViewSTKTxan, but opens the split codes for this item.
     */
    void ViewSTKSplits() {
        CloseActions();
        Intent Act = new Intent(curActivity, SplitCodesActivity.class);
        Act.putExtra("STKMASTER", STOCK);
        launchActivity.launch(Act);

    }
}
