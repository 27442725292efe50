package za.co.melsania.standalonetill.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;

public class SQLliteDB {

    private SQLiteDatabase database;

    /**
     * Maps the cursor's current row onto a new TrolleyItem. Each name passed to the getters must
     * match a column in the queried projection exactly, including case and leading underscore;
     * some columns, such as IsQuickButton and the Pin and PROMO fields, have no underscore. The
     * cursor must already sit on a valid row. It is never moved here.
     */
    private TrolleyItem cursorToTrolleyItem(Cursor cursor) {

        TrolleyItem item = new TrolleyItem();

        // Columns are read by name, so their order here need not follow the table layout.
        item.LineNo = Utils.getCursorINT(cursor, "COLUMN_LINENO");
        item.IsQuickButton = Utils.getCursorString(cursor, "IsQuickButton");
        item.UUID = Utils.getCursorString(cursor, "COLUMN_UUID");
        item.BeverageItem = Utils.getCursorString(cursor, "BeverageItem");
        item.FreeItem = Utils.getCursorString(cursor, "COLUMN_FreeItem");
        item.TileItem = Utils.getCursorString(cursor, "_TileItem");
        item.PromoFromQty = Utils.getCursorDouble(cursor, "_PromoFromQTY");
        item.PromoToQty = Utils.getCursorDouble(cursor, "_PromoToQTY");
        item.Editable = Utils.getCursorString(cursor, "_EDITABLE");
        item.ScaleLine = Utils.getCursorString(cursor, "_ScaleLine");
        item.ScaleValue = Utils.getCursorDouble(cursor, "_ScaleValue");
        item.ScaleItem = Utils.getCursorString(cursor, "_scaleitem");
        item.ScaleType = Utils.getCursorString(cursor, "_ScaleType");
        item.onLaybye = Utils.getCursorDouble(cursor, "_ONLAYBYE");
        item.onDispatch = Utils.getCursorDouble(cursor, "_ONDISPATCH");
        item.onAvailable = Utils.getCursorDouble(cursor, "_AVAILABLE");
        item.Singles = Utils.getCursorINT(cursor, "_SINGLES");
        item.KitFunction = Utils.getCursorString(cursor, "_KIT_FUNCTION");
        item.OrdItemUnits = Utils.getCursorINT(cursor, "_OrdItemUnits");
        item.OldPrice = Utils.getCursorDouble(cursor, "_OLD_PRICE");
        item.OldExcl = Utils.getCursorDouble(cursor, "_OLD_EXCL");
        item.OldIncl = Utils.getCursorDouble(cursor, "_OLD_INCL");
        item.VarPromCount = Utils.getCursorDouble(cursor, "_VarPromCount");
        item.VarPromMulti = Utils.getCursorDouble(cursor, "_VarPromMulti");
        item.SplitRemQty = Utils.getCursorDouble(cursor, "_SplitRemQty");
        item.PriceChange = Utils.getCursorString(cursor, "_PriceChange");

        item.CO = Utils.getCursorString(cursor, "_co");
        item.Branch = Utils.getCursorString(cursor, "_branch");
        item.recID = Utils.getCursorINT(cursor, "_recid");
        item.StockCode = Utils.getCursorString(cursor, "_stockcode");
        item.Barcode = Utils.getCursorString(cursor, "_barcode");
        item.Description1 = Utils.getCursorString(cursor, "_desc1");
        item.Description2 = Utils.getCursorString(cursor, "_desc2");
        item.Units = Utils.getCursorINT(cursor, "_packunit");
        item.Quantity = Utils.getCursorDouble(cursor, "_qty");
        item.Incl = Utils.getCursorDouble(cursor, "_priceincl");
        item.Excl = Utils.getCursorDouble(cursor, "_priceexcl");
        item.PackSize = Utils.getCursorString(cursor, "_packsize");
        item.PriceCode = Utils.getCursorString(cursor, "_pricecode");
        item.StockType = Utils.getCursorString(cursor, "_stocktype");
        item.LinkCode = Utils.getCursorString(cursor, "_linkcode");
        item.FreeQuantity = Utils.getCursorDouble(cursor, "_freeqty");
        item.WH = Utils.getCursorString(cursor, "_wh");
        item.MUP = Utils.getCursorDouble(cursor, "_mup");
        item.GP = Utils.getCursorDouble(cursor, "_gp");
        item.DiscP = Utils.getCursorDouble(cursor, "_discp");
        item.DiscV = Utils.getCursorDouble(cursor, "_discv");
        item.MaxDiscP = Utils.getCursorDouble(cursor, "_maxdiscp");
        item.MaxDiscV = Utils.getCursorDouble(cursor, "_maxdiscv");
        item.MinGP = Utils.getCursorDouble(cursor, "_mingp");
        item.Rounding = Utils.getCursorString(cursor, "_rounding");


        item.CostExcl = Utils.getCursorDouble(cursor, "_costexcl");
        item.CostIncl = Utils.getCursorDouble(cursor, "_costincl");
        item.PromoExcl = Utils.getCursorDouble(cursor, "_promoexcl");
        item.PromoIncl = Utils.getCursorDouble(cursor, "_promoincl");
        item.DiscountValue = Utils.getCursorDouble(cursor, "_discvalue");
        item.DiscountType = Utils.getCursorString(cursor, "_discType");
        item.Promotion = Utils.getCursorString(cursor, "_promo");

        item.PromotionCode = Utils.getCursorString(cursor, "_promoCode");
        item.PromotionType = Utils.getCursorString(cursor, "_promoType");
        item.RebAmnt = Utils.getCursorDouble(cursor, "_RebAmnt");
        item.Status = Utils.getCursorString(cursor, "_status");
        item.MaxQuantity = Utils.getCursorDouble(cursor, "_max");

        item.Pin = Utils.getCursorString(cursor, "_pin");
        item.PinType = Utils.getCursorString(cursor, "_pintype");
        item.Serial = Utils.getCursorString(cursor, "_serial");
        item.Reference = Utils.getCursorString(cursor, "_reference");
        item.PinHeader = Utils.getCursorString(cursor, "_textheader");
        item.PinBody = Utils.getCursorString(cursor, "_textbody");
        item.PinFooter = Utils.getCursorString(cursor, "_textfooter");
        item.PinHelp = Utils.getCursorString(cursor, "_texthelp");
        item.SalesRep = Utils.getCursorString(cursor, "_SalesRep");

        item.LineVAT = Utils.getCursorDouble(cursor, "_LineVAT");
        item.LineTotalExcl = Utils.getCursorDouble(cursor, "_LineTotalExcl");
        item.LineTotalIncl = Utils.getCursorDouble(cursor, "_LineTotalIncl");
        item.LineTotalCostExcl = Utils.getCursorDouble(cursor, "_LineTotalCostExcl");
        item.LineTotalCostIncl = Utils.getCursorDouble(cursor, "_LineTotalCostIncl");
        item.Profit = Utils.getCursorDouble(cursor, "_Profit");
        item.AvgCostIncl = Utils.getCursorDouble(cursor, "_AvgCostIncl");
        item.AvgCostExcl = Utils.getCursorDouble(cursor, "_AvgCostExcl");
        item.BuyCostIncl = Utils.getCursorDouble(cursor, "_BuyCostIncl");
        item.BuyCostExcl = Utils.getCursorDouble(cursor, "_BuyCostExcl");
        item.ListCostIncl = Utils.getCursorDouble(cursor, "_ListCostIncl");
        item.ListCostExcl = Utils.getCursorDouble(cursor, "_ListCostExcl");
        item.LastCostIncl = Utils.getCursorDouble(cursor, "_LastCostIncl");
        item.LastCostExcl = Utils.getCursorDouble(cursor, "_LastCostExcl");
        item.LineTotal = Utils.getCursorDouble(cursor, "_LineTotal");
        item.QtyDecimal = Utils.getCursorINT(cursor, "_QtyDecimal");
        item.CostDecimal = Utils.getCursorINT(cursor, "_CostDecimal");
        item.SellDecimal = Utils.getCursorINT(cursor, "_SellDecimal");
        item.QTYInvoice = Utils.getCursorDouble(cursor, "_QTYInvoice");
        item.Price = Utils.getCursorDouble(cursor, "_PRICE");
        item.PromotionNo = Utils.getCursorString(cursor, "_PROMONO");

        item.DEBDeal = Utils.getCursorString(cursor, "_DEBDeal");
        item.SellBelow = Utils.getCursorString(cursor, "_SellBelow");
        item.TrueMiscItem = Utils.getCursorString(cursor, "_TrueMiscItem");
        item.Dept = Utils.getCursorString(cursor, "_Dept");
        item.SubDept = Utils.getCursorString(cursor, "_SubDept");
        item.MiscGP = Utils.getCursorDouble(cursor, "_MiscGP");
        item.Excl01 = Utils.getCursorDouble(cursor, "_Excl01");
        item.Incl01 = Utils.getCursorDouble(cursor, "_Incl01");
        item.Price01 = Utils.getCursorDouble(cursor, "_Price01");

        item.VATCode = Utils.getCursorString(cursor, "_vatcode");
        item.VATRate = Utils.getCursorDouble(cursor, "_vatrate");
        item.SaleGroup = Utils.getCursorString(cursor, "_SaleGroup");
        item.DIMENSIONS = Utils.getCursorDouble(cursor, "_DIMENSIONS");
        item.DRCR = Utils.getCursorString(cursor, "_DRCR");
        item.SQMBOX = Utils.getCursorDouble(cursor, "_SQMBOX");
        item.TILESIZE = Utils.getCursorString(cursor, "_TILESIZE");
        item.TILEGRADE = Utils.getCursorString(cursor, "_TILEGRADE");
        item.NOOFBOX = Utils.getCursorINT(cursor, "_NOOFBOX");
        item.CASES = Utils.getCursorDouble(cursor, "_CASES");
        item.PALETTES = Utils.getCursorDouble(cursor, "_PALETTES");
        item.WEIGHT = Utils.getCursorDouble(cursor, "_WEIGHT");
        item.LineWEIGHT = Utils.getCursorDouble(cursor, "_LINEWEIGHT");
        item.SplitCode = Utils.getCursorINT(cursor, "_SplitCode");
        item.LoyaltyPnts = Utils.getCursorINT(cursor, "_LoyaltyPnts");
        item.SplitQty = Utils.getCursorINT(cursor, "_SplitQty");
        item.SplitUnits = Utils.getCursorINT(cursor, "_SplitUnits");

        item.SplitPriceExcl = Utils.getCursorDouble(cursor, "_SplitPriceExcl");
        item.SplitPriceIncl = Utils.getCursorDouble(cursor, "_SplitPriceIncl");
        item.PickQty = Utils.getCursorDouble(cursor, "_PickQty");
        item.PickBox = Utils.getCursorINT(cursor, "_PickBox");

        item.SerialTrack = Utils.getCursorString(cursor, "_SerialTrack");
        item.Variant = Utils.getCursorString(cursor, "_Variant");
        item.SerialCount = Utils.getCursorINT(cursor, "_SerialCount");
        item.onHand = Utils.getCursorDouble(cursor, "_OnHand");
        item.NegativeQty = Utils.getCursorString(cursor, "_NegativeQty");

        //Free stock items
        item.FreeStockCode = Utils.getCursorString(cursor, "_FreeStockCode");
        item.FreeLinkCode = Utils.getCursorString(cursor, "_FreeLinkCode");
        item.FreeDescription01 = Utils.getCursorString(cursor, "_FreeDescription01");
        item.FreeStockQty = Utils.getCursorDouble(cursor, "_FreeStockQty");
        item.FreePerQty = Utils.getCursorDouble(cursor, "_FreePerQty");

        item.BinLocation = Utils.getCursorString(cursor, "_BINLOCATION");
        item.RebAvgAmnt = Utils.getCursorDouble(cursor, "_RebAvgAmnt");

        //Warehouse dispatch
        item.DispatchBox = Utils.getCursorINT(cursor, "_DispatchBox");
        item.DispatchBranch = Utils.getCursorString(cursor, "_DispatchBranch");
        item.QTYBalance = Utils.getCursorDouble(cursor, "_QTYBalance");
        item.QTYRETURNED = Utils.getCursorDouble(cursor, "_QTYRETURNED");

        item.SUPERVISOR = Utils.getCursorString(cursor, "_SUPERVISOR");
        item.Supervisor2 = Utils.getCursorString(cursor, "_Supervisor2");

        item.BASETYPE = Utils.getCursorString(cursor, "_BaseType");
        item.BASEREF = Utils.getCursorString(cursor, "_BaseRef");

        item.BasePriceCode = Utils.getCursorString(cursor, "_BasePriceCode");
        item.BasePrice = Utils.getCursorDouble(cursor, "_BasePrice");

        item.ChangeSelling = Utils.getCursorString(cursor, "_CHANGEPRICE");
        item.DebDealExcl = Utils.getCursorDouble(cursor, "_DebDealExcl");
        item.DebDealIncl = Utils.getCursorDouble(cursor, "_DebDealIncl");
        item.AuthoriseCode = Utils.getCursorString(cursor, "_AuthoriseCode");
        item.CustomVATRate = Utils.getCursorDouble(cursor, "_CUSTOM_VATRATE");
        item.PinExpiry = Utils.getCursorString(cursor, "PinExpiry");
        item.PinQR = Utils.getCursorString(cursor, "PinQR");

        item.PinCallCenter = Utils.getCursorString(cursor, "PinCallCenter");
        item.PinRequestID = Utils.getCursorString(cursor, "PinRequestID");

        item.PinAccount = Utils.getCursorString(cursor, "PinAccount");

        item.PromotionDescription = Utils.getCursorString(cursor, "PROMO_DESCRIPTION");
        item.PromotionFromDate = Utils.getCursorString(cursor, "PROMO_FROMDATE");
        item.PromotionToDate = Utils.getCursorString(cursor, "PROMO_TODATE");
        item.Sub_QTY = Utils.getCursorDouble(cursor, "SUB_QTY");
        item.Sub_TotalLines = Utils.getCursorINT(cursor, "SUB_TOTAL_LINES");

        return item;
    }

    /**
     * Sums _qty across every trolley line that shares this item's variant.
     * VariantTrolleyItemUpdate runs first, so the sum reads the table after that call. If either
     * step throws, the sum is skipped and 0 is returned.
     */
    public double svp_Sum_Variant_Quantity(TrolleyItem ti, String SP) {

        double Qty = 0;

        try {

            VariantTrolleyItemUpdate(ti, SP);

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                // Any of three states triggers open(): no database object, a closed database, or
                // one locked by the current thread. The same check opens every method.
                open();
            }

            String[] colums = new String[]{
                    "SUM(_qty) AS _qty"
            };

            Cursor cursor = database.query(
                    "my_trolley",
                    colums,
                    "_Variant=? ",
                    new String[]{String.valueOf(ti.Variant)},
                    null,
                    null,
                    null);

            // An aggregate query with no GROUP BY returns exactly one row, so this loop runs once.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Qty += Utils.getCursorDouble(cursor, "_qty");
                cursor.moveToNext();
            }

            cursor.close();

            close();

        } catch (Exception e) {
            // fillInStackTrace only resets the trace; nothing is logged or rethrown, so callers
            // cannot tell a failure from a real zero. The cursor and connection are left as they
            // were when the exception hit.
            e.fillInStackTrace();
        }

        return Qty;
    }

    /**
     * Sums _qty over lines with the same stock and link code whose _promo is 'Y', together with
     * the _recid condition written into the query.
     */
    public double svp_Sum_Item_Quantity(TrolleyItem ti) {

        double Qty = 0;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            String[] colums = new String[]{
                    "SUM(_qty) AS _qty"
            };

            Cursor cursor = database.query(
                    "my_trolley",
                    colums,
                    "_stockcode=? AND _linkcode=? AND (_promo ='Y' ) " +
                            "AND _recid<>_recid",
                    new String[]{String.valueOf(ti.StockCode), String.valueOf(ti.LinkCode)},
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // Like the variant sum, this aggregate yields a single row, so the loop body runs
                // once.
                Qty += Utils.getCursorDouble(cursor, "_qty");
                cursor.moveToNext();
            }

            cursor.close();
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return Qty;
    }

    /**
     * Builds a map from each distinct _Variant to the total _qty of its lines. GROUP BY _Variant
     * makes each variant one row, so every key is put once.
     */
    public HashMap<String, Double> getVariantTrolleyItems() {

        HashMap<String, Double> VariantTrolleyItems = new HashMap<>();

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            String[] colums = new String[]{
                    "DISTINCT(_Variant) AS _Variant",
                    "SUM(_qty) AS _qty"
            };

            // Grouping by _Variant produces one row per distinct variant, with _qty summed inside
            // each group.
            Cursor cursor = database.query(
                    "my_trolley",
                    colums,
                    null,
                    null,
                    "_Variant",
                    null,
                    null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                String vnt = Utils.getCursorString(cursor, "_Variant");
                double qty = Utils.getCursorDouble(cursor, "_qty");

                VariantTrolleyItems.put(vnt, qty);

                cursor.moveToNext();
            }

            cursor.close();
            close();

        } catch (Exception e) {
            // On failure the map holds whatever variants were read before the exception.
            e.fillInStackTrace();
        }

        return VariantTrolleyItems;
    }

    /**
     * Returns the first line matching stock code, link code, split code and barcode whose
     * _EDITABLE is 'Y' or empty, or null if none matches. With several matches, the query sets no
     * order, so which row comes back is not fixed.
     */
    public TrolleyItem getTrolleyItemEditable(String stockCode, String linkCode, String Barcode, int SplitCode, String PromoCode) {

        TrolleyItem item = null;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // A null PromoCode throws here; the catch swallows it, close() is skipped and null is
            // returned.
            if (PromoCode.isEmpty()) {

                // An empty promo code adds no promo filter at all. SplitCode is an int written
                // into the SQL, while the string values are bound as arguments.
                Cursor cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode +
                                " AND _barcode=? AND (_EDITABLE='Y' OR _EDITABLE='')",
                        new String[]{String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(Barcode)},
                        null,
                        null,
                        null);

                cursor.moveToFirst();

                // Only the first matching row is read. The moveToNext after it has no effect on
                // the result.
                if (!cursor.isAfterLast()) {

                    item = cursorToTrolleyItem(cursor);

                    cursor.moveToNext();
                }

                cursor.close();

            } else {

                // A non-empty promo code matches lines carrying that code or carrying no code. A
                // line with a different code is never returned.
                Cursor cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode +
                                " AND _barcode=? AND" +
                                "(_EDITABLE='Y' OR _EDITABLE='') AND " +
                                "(_promoCode =? OR _promoCode='') ",
                        new String[]{String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(Barcode), PromoCode},
                        null,
                        null,
                        null);

                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {

                    item = cursorToTrolleyItem(cursor);

                    cursor.moveToNext();
                }

                cursor.close();
            }

            // close() is reached only when no exception occurred, whichever promo branch ran.
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return item;
    }

    /**
     * Looks up a single line by record id. The id is written into the SQL as a quoted literal
     * rather than a bound argument. Returns null when no row matches or the query fails.
     */
    public TrolleyItem getTrolleyItem_ID(int recID) {

        TrolleyItem item = null;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query(
                    "my_trolley",
                    allTrolley,
                    "_recid='" + recID + "' ",
                    null,
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                item = cursorToTrolleyItem(cursor);

                cursor.moveToNext();
            }

            cursor.close();
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return item;
    }

    /**
     * Returns the first line with this split code, or null. When several lines share the code, the
     * one returned depends on the table's natural order.
     */
    public TrolleyItem getTrolleyItem_SplitCode(int SplitCode) {

        TrolleyItem item = null;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query(
                    "my_trolley",
                    allTrolley,
                    "_SplitCode='" + SplitCode + "' ",
                    null,
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                item = cursorToTrolleyItem(cursor);

                cursor.moveToNext();
            }

            cursor.close();
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return item;
    }

    /**
     * Same match as getTrolleyItemEditable but without the _EDITABLE condition, so locked lines
     * are returned too.
     */
    public TrolleyItem getTrolleyItem(String stockCode, String linkCode, String Barcode, int SplitCode, String PromotionCode) {

        TrolleyItem item = null;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // A null PromotionCode throws here and ends with a null result, as in
            // getTrolleyItemEditable.
            if (PromotionCode.isEmpty()) {

                Cursor cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode +
                                " AND _barcode=? ",
                        new String[]{String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(Barcode)},
                        null,
                        null,
                        null);

                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {

                    item = cursorToTrolleyItem(cursor);

                    cursor.moveToNext();
                }

                cursor.close();

            } else {

                Cursor cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode +
                                " AND _barcode=? " +
                                "AND (_promoCode=? OR _promoCode='') ",
                        new String[]{String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(Barcode), PromotionCode},
                        null,
                        null,
                        null);

                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {

                    item = cursorToTrolleyItem(cursor);

                    cursor.moveToNext();
                }

                cursor.close();

            }


            // Reached only on success, so a failed lookup leaves the database open.
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return item;
    }

    /**
     * Returns trolley lines as a list. Order is pasted after "_recid", so it must be "ASC", "DESC"
     * or empty; "DESC" gives "_recid DESC". Unlike the single-row lookups, close() is not called,
     * so the database stays open afterwards.
     */
    public List<TrolleyItem> getTrolleyItems(String Order, boolean TotalLines) {

        List<TrolleyItem> TrolleyItems = new ArrayList<>();

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor;

            // TotalLines keeps only lines with a positive _LineTotal, in record order. Otherwise
            // every line is returned, largest quantity first, and record order only breaks ties.
            if (TotalLines) {

                cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_LineTotal>0 ",
                        null,
                        null,
                        null,
                        "_recid " + Order);

            } else {

                cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        null,
                        null,
                        null,
                        null,
                        "_qty DESC, _recid " + Order);
            }


            // moveToFirst on an empty result leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();

            // An exception partway through leaves the lines read so far in the list, and that
            // partial list is returned.
            while (!cursor.isAfterLast()) {

                TrolleyItem item = cursorToTrolleyItem(cursor);
                TrolleyItems.add(item);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return TrolleyItems;
    }

    /**
     * Returns lines carrying a pin, oldest record first. A NULL _pin fails the <>'' test the same
     * way as an empty one, so both are left out. The database is not closed here either.
     */
    public List<TrolleyItem> getTrolleyItems_VAS() {

        List<TrolleyItem> TrolleyItems = new ArrayList<>();

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The pin filter is written as literal SQL, so no selection arguments are bound.
            Cursor cursor = database.query(
                    "my_trolley",
                    allTrolley,
                    "_pin<>'' ",
                    null,
                    null,
                    null,
                    "_recid");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                TrolleyItem item = cursorToTrolleyItem(cursor);
                TrolleyItems.add(item);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return TrolleyItems;
    }
}
