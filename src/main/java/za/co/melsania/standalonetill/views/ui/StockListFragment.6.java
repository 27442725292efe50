package za.co.melsania.standalonetill.views.ui;

import androidx.fragment.app.Fragment;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class StockListFragment extends Fragment {

    private MyAppActivity curActivity;

    LOCAL_SESSION session;
    hubDB mDB;
    stockDB myDB;

    int last_page = 1;

    String PRICECODE;

    GenesisDialog dialog_new;

    /**
     * Saves a stock master record and its default price, creates the update trigger
     * and reports the result to the user.
     */
    void UpdateStock( STKMaster stk, String TRIGGER, boolean save_flag) {

        // Company and branch always come from the session, whatever the record held.
        stk.CO = session.CO;
        stk.BRANCH = session.BRANCH;
        if (stk.UNITS <= 0) {
            stk.UNITS = 1;
        }
        if (stk.PACKSIZE.isEmpty()) {
            stk.PACKSIZE = "EACH";
        }

        // Description is required and checked before any code is generated or anything is written.
        if (stk.DESCRIPTION1.isEmpty()) {
            curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
            return;
        }
        double VATPCT = Utils.sld_GetVATRate(mDB, stk.VATCODE);

        int _SELLDEC,_COSTDEC,_QTYDEC;

        // A new stock item gets default flags, decimals and a generated unique stock code
        if (stk.STOCKCODE.isEmpty()) {
            stk.SALEITEM = "Y";
            stk.NegativeQty = "Y";
            stk.PURCHASEITEM = "Y";
            stk.INVENTORYITEM = "Y";
            stk.ChangeSelling = "Y";
            if (stk.IntegrationFlags.isEmpty()) {
                stk.IntegrationFlags = "NNNNNNNNNNNNNNY";
            }

            // Company parameters 41, 40 and 39 give sell, cost and quantity decimals; zero or less
            // falls back to 2, 5 and 5.
            _SELLDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 41));
            if (_SELLDEC <= 0) {
                _SELLDEC = 2;
            }

            _COSTDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 40));
            if (_COSTDEC <= 0) {
                _COSTDEC = 5;
            }

            _QTYDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 39));
            if (_QTYDEC <= 0) {
                _QTYDEC = 5;
            }

            stk.SELLDECIMAL = _SELLDEC;
            stk.COSTDECIMAL = _COSTDEC;
            stk.QTYDECIMAL = _QTYDEC;

            // Generates codes until the check reports one not yet used for this company and
            // branch.
            do {
                stk.STOCKCODE = mDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 1000);
            } while (myDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE));
        }

        // A zero average cost starts from the last cost, so the excluding values below have a
        // base.
        if (stk.AvgCostIncl == 0) {
            stk.AvgCostIncl = stk.LastCostIncl;
        }
        // Excluding costs are always derived from the including costs at the item's VAT rate.
        stk.AvgCostExcl = Utils.CalculateExcl(stk.AvgCostIncl, VATPCT);
        stk.LastCostExcl = Utils.CalculateExcl(stk.LastCostIncl, VATPCT);
        stk.BuyCostExcl = Utils.CalculateExcl(stk.BuyCostIncl, VATPCT);
        stk.ListCostExcl = Utils.CalculateExcl(stk.ListCostIncl, VATPCT);


        _SELLDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 41));
        if (_SELLDEC <= 0) {
            _SELLDEC = 2;
        }
        _COSTDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 40));
        if (_COSTDEC <= 0) {
            _COSTDEC = 5;
        }
        _QTYDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 39));
        if (_QTYDEC <= 0) {
            _QTYDEC = 5;
        }

        stk.SELLDECIMAL = _SELLDEC;
        stk.COSTDECIMAL = _COSTDEC;
        stk.QTYDECIMAL = _QTYDEC;

        // Selling decimals below 2 are raised to 2.
        if (stk.SELLDECIMAL <= 2) {
            stk.SELLDECIMAL = 2;
        }

        if (!stk.STOCKCODE.isEmpty()) {
            // Only the first price found for PRICECODE is updated; if none exists, a new price
            // record is built with defaults.
            List<STKPrice> mPrice = myDB.getSTKPrices(stk.CO, stk.BRANCH, stk.STOCKCODE, stk.LINKCODE, PRICECODE);
            STKPrice prc = null;
            if (!mPrice.isEmpty()) {
                prc = mPrice.get(0);
            }
            if (prc == null) {
                prc = new STKPrice();
            }
            if (prc.FROMDATE.isEmpty()) {
                prc.FROMDATE = GENESIS.dateFormat.format(new Date());
            }
            if (prc.PriceRule.isEmpty()) {
                prc.PriceRule = "I";
            }
            if (prc.Rounding.isEmpty()) {
                prc.Rounding = "0";
            }
            prc.CO = stk.CO;
            prc.BRANCH = stk.BRANCH;
            prc.STOCKCODE = stk.STOCKCODE;
            prc.LINKCODE = stk.LINKCODE;
            prc.PRICECODE = PRICECODE;
            // Prices are rounded to the item's selling decimals, which are at least 2.
            prc.INCL = Utils.sg_RoundTo(stk.DEFAULT_INCL, stk.SELLDECIMAL);
            prc.EXCL = Utils.sg_RoundTo(stk.DEFAULT_EXCL, stk.SELLDECIMAL);
            if (prc.DESCRIPTION.isEmpty()) {
                prc.DESCRIPTION = "DEFAULT PRICE";
            }
            if (stk.UNITS <= 0) {
                stk.UNITS = 1;
            }
            Utils.CalculateSTKPrice(prc, VATPCT, stk.LastCostIncl);

            // Saves run in order: master, then price, then trigger. A failure shows an error and
            // returns, so later steps, dialog dismissal and refresh are skipped, and earlier
            // writes are not undone here.
            if (!myDB.updateSTKMaster(stk)) {
                curActivity.dlg.ErrorDialog("Failed To Save Stock File!");
                return;
            }
            if (!myDB.updateSTKPrice(prc)) {
                curActivity.dlg.ErrorDialog("Failed To Save Stock Price!");
                return;
            }
            // The trigger flag is "Y" or "N" from save_flag.
            if (!mDB.createAppTrigger(stk.CO, stk.BRANCH, TRIGGER, "UPDATE", "STKMST", "", stk.STOCKCODE, stk.LINKCODE, stk.DESCRIPTION1, save_flag ? "Y" : "N", "")) {
                curActivity.dlg.ErrorDialog("Failed To Save Trigger!");
                return;
            }

            // The NEWSTKMST trigger gets the "New Stock" wording.
            if (TRIGGER.equalsIgnoreCase("NEWSTKMST")) {
                StringBuilder msg = new StringBuilder("New Stock Save As Follows:<br><br>Stock code: <b>" + stk.STOCKCODE + "</b>");
                if (!stk.DESCRIPTION1.isEmpty()) {
                    msg.append("<br>Description: <b>").append(stk.DESCRIPTION1).append("</b>");
                }
                curActivity.dlg.SuccessDialog(msg.toString());
            } else {
                StringBuilder msg = new StringBuilder("Stock Saved As Follows:<br><br>Stock code: <b>" + stk.STOCKCODE + "</b>");
                if (!stk.DESCRIPTION1.isEmpty()) {
                    msg.append("<br>Description: <b>").append(stk.DESCRIPTION1).append("</b>");
                }
                curActivity.dlg.SuccessDialog(msg.toString());
            }

            if (dialog_new != null) {
                dialog_new.dismiss();
            }

            // Reloads the page the list was last showing.
            RefreshMethod(last_page, true);

            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

        } else {
            curActivity.dlg.ErrorDialog("Stock Code Missing!");
            return;
        }

    }

}
