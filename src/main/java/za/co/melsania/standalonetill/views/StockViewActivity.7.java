package za.co.melsania.standalonetill.views;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.STKPriceItemAdapter;

/**
 * Detail screen for one stock item. It shows master fields, sizes, warehouse balances, costs,
 * contract promotions and editable selling prices.
 */
public class StockViewActivity extends MyAppActivity {

    private MyAppActivity curActivity = null;
    TextView txtHeader;
    hubDB myDB;
    accountDB ACCDB;
    stockDB stockDB;
    private STKMaster STOCK;
    List<STKMstSize> stocksize = new ArrayList<>();
    List<STKBalance> balance = new ArrayList<>();
    List<STKPrice> prices = new ArrayList<>();
    List<STKCprDet> promos_CPR = new ArrayList<>();
    private ImageView picMain;
    private View pnlAltCodes;
    private View pnlSize;
    private View pnlBalances;
    private View pnlBarcodes;
    private View pnlPrices;
    private TextView lblSize;
    private TextView lblBalances;

    private ListView lstPrices;

    private TextView lblInfo;
    private TextView lblPrices;

    /**
     * Rebuilds the whole screen from STOCK and the loaded size and balance lists. Every panel is
     * hidden first, and each section below shows its own panel only when it has data, so a panel
     * left from a previous refresh never lingers. When STOCK is null everything stays hidden and
     * the header is not touched.
     */
    void RefreshMethod() {
        pnlBarcodes.setVisibility(View.GONE);
        pnlPrices.setVisibility(View.GONE);
        pnlBalances.setVisibility(View.GONE);
        pnlSize.setVisibility(View.GONE);
        pnlAltCodes.setVisibility(View.GONE);
        if (STOCK != null) {
            txtHeader.setText(Utils.fromHtml("<b>" + STOCK.DESCRIPTION1 + "</b>"));
            // The image request is made per stock and link code at height 300. It carries the
            // branch image setting and the current profile's client, company and branch.
            String picurl = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/STK/" + STOCK.STOCKCODE + "/" + STOCK.LINKCODE + "?h=300&branch_image=" + Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 960).toUpperCase();
            picurl += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
            // Tapping the main picture opens all images for this stock and link code.
            picMain.setOnClickListener(view -> ViewStockImages(STOCK.STOCKCODE, STOCK.LINKCODE));

            Utils.DisplayImage(curActivity, picurl, picMain);

            StringBuilder html = new StringBuilder();
            if (!STOCK.STOCKTYPE.isEmpty()) {
                // html is still empty at this point, so no separator is added before the stock
                // type. The check keeps the block correct if the sections are reordered.
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                // Known type codes are spelled out. Any other code is shown as stored.
                switch (STOCK.STOCKTYPE) {
                    case "M":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>MISCELLANEOUS</b>");
                        break;
                    case "E":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>EMPTIES</b>");
                        break;
                    case "K":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>KIT</b>");
                        break;
                    case "P":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>PARENT</b>");
                        break;
                    case "C":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>CHILD</b>");
                        break;
                    case "X":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>SERVICE</b>");
                        break;
                    case "N":
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>NORMAL</b>");
                        break;
                    default:
                        html.append("Stock Type:<br>")
                                .append("  \t\t<b>")
                                .append(STOCK.STOCKTYPE)
                                .append("</b>");
                        break;
                }
            }

            if (!STOCK.STOCKCODE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Stock Code:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.STOCKCODE)
                        .append("</b>");

            }

            if (!STOCK.LINKCODE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Link Code:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.LINKCODE)
                        .append("</b>");
            }


            if (!STOCK.BARCODE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Barcode:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.BARCODE)
                        .append("</b>");
            }

            if (!STOCK.DESCRIPTION1.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Description #01:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.DESCRIPTION1)
                        .append("</b>");
            }


            if (!STOCK.DESCRIPTION2.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Description #02:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.DESCRIPTION2)
                        .append("</b>");
            }

            if (!STOCK.SUPPLIER.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                // The supplier record is looked up as of today's date, formatted by APFormat and
                // read as an integer. If no record is found, the raw supplier code is shown
                // instead of name and account.
                CRDMaster supplier = ACCDB.getCRDMaster(STOCK.CO, STOCK.BRANCH, STOCK.SUPPLIER, Utils.String2Int(GENESIS.APFormat.format(new Date())));

                if (supplier != null) {
                    html.append("Supplier:<br>")
                            .append("  \t\t<b>")
                            .append(supplier.Name)
                            .append(" [")
                            .append(supplier.Account)
                            .append("]</b>");
                } else {
                    html.append("Supplier:<br>")
                            .append("  \t\t<b>")
                            .append(STOCK.SUPPLIER)
                            .append("</b>");
                }
            }

            if (!STOCK.SUPPCODE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Supplier Code:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.SUPPCODE)
                        .append("</b>");
            }

            if (!STOCK.VARIANT.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Variant Code:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.VARIANT)
                        .append("</b>");
            }

            if (!STOCK.STOCKTAKEDATE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Last Stock Take Date:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.STOCKTAKEDATE)
                        .append("</b>");
            }

            if (!STOCK.PACKSIZE.isEmpty()) {
                if (!html.toString().isEmpty())
                    html.append("<br/>");

                html.append("Pack Size:<br>")
                        .append("  \t\t<b>")
                        .append(STOCK.PACKSIZE)
                        .append("</b>");
            }

            // From here on, each section starts with its own break instead of checking whether
            // html is empty.
            if (!STOCK.TILESIZE.isEmpty()) {
                html.append("<br>Tile Size: <br>")
                        .append("  \t\t<b>")
                        .append(STOCK.TILESIZE)
                        .append("</b>");

                // The estimated tile count comes from the box area and the tile size. It is shown
                // only when the calculation gives a positive number.
                int tiles = Utils.NumberOfTiles(STOCK.SQMBOX, STOCK.TILESIZE, "");
                if (tiles > 0) {
                    html.append("<br>Est. Tiles Per Box: <br>")
                            .append("  \t\t<b>")
                            .append(tiles)
                            .append("</b>");
                }
            }

            // A box area, unit count or weight of zero or less is left out of the details.
            if (STOCK.SQMBOX > 0) {
                html.append("<br>Sqm. Box: <br>")
                        .append("  \t\t<b>")
                        .append(Utils.formatWeight(STOCK.SQMBOX))
                        .append("</b>");
            }

            if (STOCK.UNITS > 0) {
                html.append("<br>Units: <br>")
                        .append("  \t\t<b>")
                        .append(STOCK.UNITS)
                        .append("</b>");
            }

            if (STOCK.WEIGHT > 0) {
                html.append("<br>Weight: <br>")
                        .append("  \t\t<b>")
                        .append(Utils.formatWeight(STOCK.WEIGHT))
                        .append("</b>");
            }

            // Any value other than "Y" (case-insensitive) is shown as NO.
            if (!STOCK.SCALEITEM.isEmpty()) {
                html.append("<br>Scale Item: <br>")
                        .append("  \t\t<b>")
                        .append(STOCK.SCALEITEM.equalsIgnoreCase("Y") ? "YES" : "NO")
                        .append("</b>");
            }

            if (!STOCK.SCALETYPE.isEmpty()) {
                String type = "";

                // Scale type codes without a description are shown as stored.
                switch (STOCK.SCALETYPE) {
                    case "N":
                        type = "Non-Scale Item";
                        break;
                    case "S":
                        type = "Weight Embedded [Pre-Pack]";
                        break;
                    case "R":
                        type = "Price Embedded [Pre-Pack]";
                        break;
                    case "Q":
                        type = "Price Embedded [Fixed.Price]";
                        break;
                    case "P":
                        type = "Price Embedded [Calc.Price]";
                        break;
                    case "W":
                        type = "Weight Embedded [Calc.Price]";
                        break;
                    case "V":
                        type = "Fixed Weight by Cases";
                        break;
                    case "U":
                        type = "Variable Weight by Cases";
                        break;
                    default:
                        type = STOCK.SCALETYPE;
                        break;
                }

                html.append("<br>Scale Type: <br>")
                        .append("  \t\t<b>")
                        .append(type)
                        .append("</b>");
            }

            // Negative-quantity permission, min/max levels and decimal settings are always listed,
            // whatever their values. NegativeQty must not be null.
            html.append("<br>Allow Negative Qty.: <br>")
                    .append("  \t\t<b>")
                    .append(STOCK.NegativeQty.equalsIgnoreCase("Y") ? "YES" : "NO")
                    .append("</b>");

            html.append("<br>Min Level: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.MinQty))
                    .append("</b>");

            html.append("<br>Max Level: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.MaxQty))
                    .append("</b>");

            html.append("<br>Qty Decimal: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.QTYDECIMAL))
                    .append("</b>");

            html.append("<br>Sell Decimal: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.SELLDECIMAL))
                    .append("</b>");

            html.append("<br>Cost Decimal: <br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatWeight(STOCK.COSTDECIMAL))
                    .append("</b>");

            lblInfo.setText(Utils.fromHtml(html.toString()));

            // Sizes with a blank SIZECODE are skipped. The size panel is shown whenever the list
            // is non-empty.
            if (!stocksize.isEmpty()) {
                StringBuilder html_size = new StringBuilder();
                for (STKMstSize r : stocksize) {
                    if (!html_size.toString().isEmpty())
                        html_size.append("<br/>");
                    if (r.SIZECODE.isEmpty())
                        continue;

                    // Quantities use weight formatting and money values use decimal formatting,
                    // the same as the balances and prices sections.
                    html_size.append("<b>")
                            .append(r.SIZECODE)
                            .append("</b>")
                            .append("<br/>\t\t Quantity    \t:  \t\t<b>")
                            .append(Utils.formatWeight(r.Quantity))
                            .append("</b>")
                            .append("<br/>\t\t Sell Incl.  \t:  \t\t<b>")
                            .append(Utils.formatDecimal(r.SellIncl))
                            .append("</b>")
                            .append("<br/>\t\t Sell Excl.  \t:  \t\t<b>")
                            .append(Utils.formatDecimal(r.SellExcl))
                            .append("</b>")
                            .append("<br/>\t\t Cost Incl.  \t:  \t\t<b>")
                            .append(Utils.formatDecimal(r.CostIncl))
                            .append("</b>")
                            .append("<br/>\t\t Cost Excl.  \t:  \t\t<b>")
                            .append(Utils.formatDecimal(r.CostExcl))
                            .append("</b>");
                }

                lblSize.setText(Utils.fromHtml(html_size.toString()));
                pnlSize.setVisibility(View.VISIBLE);
            }

            RefreshBarcodes();
            RefreshAltCodes();

            if (!balance.isEmpty()) {
                StringBuilder htmlBalance = new StringBuilder();
                for (STKBalance b : balance) {
                    if (!htmlBalance.toString().isEmpty())
                        htmlBalance.append("<br/>");

                    // Balance rows with no warehouse code are skipped.
                    if (b.WH.isEmpty())
                        continue;

                    // Every quantity in a balance row is divided by STOCK.UNITS, so figures are
                    // shown per unit of that size rather than as stored. For example, Onhand 24
                    // with UNITS 12 shows 2.
                    htmlBalance.append("<b>Warehouse - ")
                            .append(b.WH)
                            .append("</b>")
                            .append("<br/>\t OnHand        \t :  \t\t<b>")
                            .append(Utils.formatWeight(Utils.sg_RoundTo((b.Onhand / STOCK.UNITS), STOCK.QTYDECIMAL)))
                            .append("</b>")
                            .append("<br/>\t Sales Order:  \t\t<b>")
                            .append(Utils.formatWeight(Utils.sg_RoundTo((b.SalesOrder / STOCK.UNITS), STOCK.QTYDECIMAL)))
                            .append("</b>");

                    // Available starts from on-hand converted to units of STOCK.UNITS and rounded
                    // to QTYDECIMAL places. Each deduction below is applied unrounded, and the
                    // total is rounded again for display. With Onhand 24, SalesOrder 6, Laybye 6,
                    // UNITS 12, QTYDECIMAL 0 and flags 138 and 139 set: 2 - 0.5 - 0.5 = 1, shown
                    // in green.
                    double currentBalance = Utils.sg_RoundTo((b.Onhand / STOCK.UNITS), STOCK.QTYDECIMAL);

                    // Deduct committed quantities as configured in the stock parameters
                    if (Utils.Number_Map_String(GENESIS.STK_Param, 138).equalsIgnoreCase("Y"))
                        currentBalance = currentBalance - (b.SalesOrder / STOCK.UNITS);

                    // Each stock parameter flag switches one deduction: 138 sales orders, 139
                    // laybyes, 140 in-transit, 142 dispatch. Any value other than "Y"
                    // (case-insensitive) leaves that quantity in the balance.
                    if (Utils.Number_Map_String(GENESIS.STK_Param, 139).equalsIgnoreCase("Y"))
                        currentBalance = currentBalance - (b.Laybye / STOCK.UNITS);

                    if (Utils.Number_Map_String(GENESIS.STK_Param, 140).equalsIgnoreCase("Y"))
                        currentBalance = currentBalance - (b.Intransit / STOCK.UNITS);

                    if (Utils.Number_Map_String(GENESIS.STK_Param, 142).equalsIgnoreCase("Y"))
                        currentBalance = currentBalance - (b.Dispatch / STOCK.UNITS);

                    // Zero counts as unavailable and is shown in the warning colour. Only a
                    // strictly positive balance is shown in green.
                    if (currentBalance <= 0) {
                        htmlBalance.append("<br/><h3><font color='#EB6E45'>Available\t\t:  \t\t<b>")
                                .append(Utils.formatWeight(Utils.sg_RoundTo(currentBalance, STOCK.QTYDECIMAL)))
                                .append("</b></font></h3>");
                    } else {
                        htmlBalance.append("<br/><h3><font color='#57B455'>Available\t\t:  \t\t<b>")
                                .append(Utils.formatWeight(Utils.sg_RoundTo(currentBalance, STOCK.QTYDECIMAL)))
                                .append("</b></font></h3>");
                    }
                }

                lblBalances.setText(Utils.fromHtml(htmlBalance.toString()));
                pnlBalances.setVisibility(View.VISIBLE);
            }

            RefreshPrices();
        }

    }

    /**
     * Reloads prices and contract promotions from the database on every call, so it also serves as
     * the refresh after a delete. It needs STOCK to be non-null.
     */
    void RefreshPrices() {
        prices = stockDB.getSTKPrices(STOCK.CO, STOCK.BRANCH, STOCK.STOCKCODE, STOCK.LINKCODE);
        promos_CPR = stockDB.getPROMO_CONTRACT_PRICE(STOCK.CO, STOCK.BRANCH, STOCK.STOCKCODE, STOCK.LINKCODE);

        StringBuilder html_prices = new StringBuilder();

        // Average and last cost are always listed, even when zero. Buy and list cost below appear
        // only when their inclusive value is positive.
        html_prices.append("<h3><font color='#0A2645'>Costs:</font></h3>")
                .append("AVG. COST         \t:<br>")
                .append("  \t\t<b>")
                .append(Utils.formatDecimal(STOCK.AvgCostExcl))
                .append("</b>")
                .append(" excl. ")
                .append("<font color='#57B455'><b>")
                .append(Utils.formatDecimal(STOCK.AvgCostIncl))
                .append("</b> incl.</font>")
                .append("<br/> ")
                .append("LAST COST         \t:<br>")
                .append("  \t\t<b>")
                .append(Utils.formatDecimal(STOCK.LastCostExcl))
                .append("</b>")
                .append(" excl. ")
                .append("<font color='#57B455'><b>")
                .append(Utils.formatDecimal(STOCK.LastCostIncl))
                .append("</b> incl.</font>")
                .append("<br/> ");

        if (STOCK.BuyCostIncl > 0) {
            html_prices.append("BUY COST         \t:<br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatDecimal(STOCK.BuyCostExcl))
                    .append("</b>")
                    .append(" excl. ")
                    .append("<font color='#57B455'><b>")
                    .append(Utils.formatDecimal(STOCK.BuyCostIncl))
                    .append("</b> incl.</font>")
                    .append("<br/> ");
        }

        if (STOCK.ListCostIncl > 0) {
            html_prices.append("LIST COST         \t:<br>")
                    .append("  \t\t<b>")
                    .append(Utils.formatDecimal(STOCK.ListCostExcl))
                    .append("</b>")
                    .append(" excl. ")
                    .append("<font color='#57B455'><b>")
                    .append(Utils.formatDecimal(STOCK.ListCostIncl))
                    .append("</b> incl.</font>")
                    .append("<br/> ");
        }

        if (!promos_CPR.isEmpty()) {
            html_prices.append("<h3><font color='#EB6E45'>Promotions:</font></h3>");

            for (STKCprDet cp : promos_CPR) {
                // A promotion is labelled by its name, or by its number when the name is blank.
                html_prices.append(cp.CPRNONAME.isEmpty() ? cp.CPRNO : cp.CPRNONAME)
                        .append(":<br> \t\t<b>")
                        .append(Utils.formatDecimal(cp.PRICEEXCL))
                        .append("</b> excl. ")
                        .append("<b>")
                        .append(Utils.formatDecimal(cp.PRICEINCL))
                        .append("</b> incl. ")
                        .append("<br/>");
            }
        }

        // An empty price list hides the list view. The adapter set by an earlier call stays
        // attached but is not visible.
        if (!prices.isEmpty()) {
            STKPriceItemAdapter adapter = new STKPriceItemAdapter(curActivity, prices);
            lstPrices.setAdapter(adapter);

            // The handlers look up the row in the prices field by position. RefreshPrices replaces
            // that list and the adapter together, so positions keep matching the rows on screen.
            adapter.setOnBtnClickListener(new STKPriceItemAdapter.BtnClickListener() {
                @Override
                public void OnBtnClickListener(View v, int position) {
                    try {
                        final STKPrice itemToRemove = prices.get(position);

                        // Rows with a blank PRICECODE cannot be deleted. The dialog is only built
                        // for a row that has a code.
                        if (itemToRemove != null && !itemToRemove.PRICECODE.isEmpty()) {
                            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                            dialog.setContentView(R.layout.dialog_query);

                            TextView dlg_title = dialog.findViewById(R.id.title);
                            TextView dlg_message = dialog.findViewById(R.id.message);
                            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(view -> dialog.dismiss());

                            final Button btnYes = dialog.findViewById(R.id.btnYes);
                            final Button btnNo = dialog.findViewById(R.id.btnNo);
                            btnNo.setOnClickListener(view -> dialog.dismiss());

                            // The order matters here. The row is deleted by RECID, then a DELETE
                            // trigger for STKPRICE is recorded, keyed by price, stock and link
                            // code. The list is reloaded last, so it shows the database after the
                            // delete.
                            btnYes.setOnClickListener(view -> {
                                try {
                                    dialog.dismiss();
                                    stockDB.deleteSTKPrice(itemToRemove.RECID);
                                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKPRICE", "DELETE",
                                            "", itemToRemove.PRICECODE, itemToRemove.STOCKCODE, itemToRemove.LINKCODE, "",
                                            "", "");

                                    RefreshPrices();
                                } catch (Exception e) {
                                    Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                            btnNo.setText(za.co.melsania.standalonetill.R.string.no);

                            btnYes.setText(za.co.melsania.standalonetill.R.string.yes);

                            dlg_title.setText(Utils.fromHtml("Delete"));
                            dlg_message.setText(Utils.fromHtml("Are you sure you want to delete Price <b>" + itemToRemove.PRICECODE + " - " + itemToRemove.DESCRIPTION + "</b>?"));
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        dlg.ErrorDialog("Whoops, failed to remove price!");
                    }
                }

                @Override
                public void OnItemClickListener(View v, int position) {
                    try {
                        final STKPrice editprice = prices.get(position);

                        // As with delete, rows with a blank PRICECODE open no editor.
                        if (editprice != null && !editprice.PRICECODE.isEmpty())
                            actEditPrice(editprice);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        dlg.ErrorDialog("Whoops, failed to remove price!");
                    }
                }
            });

            lstPrices.setVisibility(View.VISIBLE);
        } else {
            lstPrices.setVisibility(View.GONE);
        }

        // The cost lines are always appended above, so this text is never empty here and the
        // prices panel is always shown.
        if (!html_prices.toString().isEmpty()) {
            lblPrices.setText(Utils.fromHtml(html_prices.toString()));
            pnlPrices.setVisibility(View.VISIBLE);
        }
    }

}
