package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKTxan;

/**
 * Static mappers from Gson JsonObject rows into the model classes. Each method builds a new
 * object, copies one JSON key into each field, and returns null when given null. Nothing is
 * validated here except the few fallbacks in JSON2STOCK and JSON2STOCKTXAN. What an absent or
 * mistyped key yields is decided entirely by the Utils.JSON_* helpers.
 */
public class JSONObjectConvert {

    /**
     * Maps one JSON row to a CRDTxan, one key per field, with no defaults or cross-field checks.
     * Returns null for a null object, so callers must check before use.
     */
    public static CRDTxan JSON2CRDTXAN(JsonObject jsonObject) {

        if (jsonObject != null) {
            CRDTxan crdTxan = new CRDTxan();
            crdTxan.CO = Utils.JSON_String(jsonObject, "CO");
            // BRANCH and ACCOUNT are read in upper case, while most other CRDTxan keys are mixed
            // case. Because key matching is exact, each spelling here must follow what the sender
            // produces, not the field name.
            crdTxan.Branch = Utils.JSON_String(jsonObject, "BRANCH");
            crdTxan.Account = Utils.JSON_String(jsonObject, "ACCOUNT");
            crdTxan.RebateCode = Utils.JSON_String(jsonObject, "RebateCode");
            crdTxan.DTODate = Utils.JSON_String(jsonObject, "DTODate");
            crdTxan.DTOTime = Utils.JSON_String(jsonObject, "DTOTime");
            crdTxan.DTOUser = Utils.JSON_String(jsonObject, "DTOUser");
            crdTxan.DTOMacID = Utils.JSON_String(jsonObject, "DTOMacID");
            // AP and the integer counters below go through JSON_Int, while the amount fields go
            // through JSON_Double. Moving a key between the two changes how its value is
            // converted.
            crdTxan.AP = Utils.JSON_Int(jsonObject, "AP");
            crdTxan.DCurr = Utils.JSON_Double(jsonObject, "DCurr");
            crdTxan.DOver = Utils.JSON_Double(jsonObject, "DOver");
            crdTxan.D030 = Utils.JSON_Double(jsonObject, "D030");
            crdTxan.D060 = Utils.JSON_Double(jsonObject, "D060");
            crdTxan.D090 = Utils.JSON_Double(jsonObject, "D090");
            crdTxan.D120 = Utils.JSON_Double(jsonObject, "D120");
            crdTxan.D150 = Utils.JSON_Double(jsonObject, "D150");
            crdTxan.D180 = Utils.JSON_Double(jsonObject, "D180");
            crdTxan.SubAccount = Utils.JSON_String(jsonObject, "SubAccount");
            crdTxan.SourceBranch = Utils.JSON_String(jsonObject, "SourceBranch");
            crdTxan.TranDate = Utils.JSON_String(jsonObject, "TranDate");
            crdTxan.DocType = Utils.JSON_String(jsonObject, "DocType");
            crdTxan.DocNo = Utils.JSON_String(jsonObject, "DocNo");
            crdTxan.Reference = Utils.JSON_String(jsonObject, "Reference");
            crdTxan.TxTp = Utils.JSON_String(jsonObject, "TxTp");
            crdTxan.Details = Utils.JSON_String(jsonObject, "Details");
            crdTxan.DrCr = Utils.JSON_String(jsonObject, "DrCr");
            crdTxan.VATCode = Utils.JSON_String(jsonObject, "VATCode");
            crdTxan.BaseDocType = Utils.JSON_String(jsonObject, "BaseDocType");
            crdTxan.BaseDocNo = Utils.JSON_String(jsonObject, "BaseDocNo");
            crdTxan.BaseDocDate = Utils.JSON_String(jsonObject, "BaseDocDate");
            crdTxan.TermCode = Utils.JSON_String(jsonObject, "TermCode");
            crdTxan.PaymentDue = Utils.JSON_String(jsonObject, "PaymentDue");
            crdTxan.PaymentMethod = Utils.JSON_String(jsonObject, "PaymentMethod");
            crdTxan.PaymentRef = Utils.JSON_String(jsonObject, "PaymentRef");
            crdTxan.PaymentStatus = Utils.JSON_String(jsonObject, "PaymentStatus");
            crdTxan.Previouspost = Utils.JSON_String(jsonObject, "Previouspost");
            crdTxan.TargetdocType = Utils.JSON_String(jsonObject, "TargetdocType");
            crdTxan.TargetDocNo = Utils.JSON_String(jsonObject, "TargetDocNo");
            crdTxan.PaymentDate = Utils.JSON_String(jsonObject, "PaymentDate");
            crdTxan.Notepad = Utils.JSON_String(jsonObject, "Notepad");
            crdTxan.PaymentBank = Utils.JSON_String(jsonObject, "PaymentBank");
            crdTxan.PostingDate = Utils.JSON_String(jsonObject, "PostingDate");
            crdTxan.ProductionDate = Utils.JSON_String(jsonObject, "ProductionDate");
            crdTxan.ReasonCode = Utils.JSON_String(jsonObject, "ReasonCode");
            crdTxan.AllocNo = Utils.JSON_Int(jsonObject, "AllocNo");
            crdTxan.RebateNo = Utils.JSON_Int(jsonObject, "RebateNo");
            crdTxan.Gltrace = Utils.JSON_Int(jsonObject, "Gltrace");
            crdTxan.TxNo = Utils.JSON_Int(jsonObject, "TxNo");
            crdTxan.RebatePerc = Utils.JSON_Double(jsonObject, "RebatePerc");
            crdTxan.Amount = Utils.JSON_Double(jsonObject, "Amount");
            crdTxan.VATAmount = Utils.JSON_Double(jsonObject, "VATAmount");
            crdTxan.VATRate = Utils.JSON_Double(jsonObject, "VATRate");
            crdTxan.Balance = Utils.JSON_Double(jsonObject, "Balance");
            crdTxan.Discount = Utils.JSON_Double(jsonObject, "Discount");
            crdTxan.DiscVATRate = Utils.JSON_Double(jsonObject, "DiscVATRate");
            crdTxan.DiscVATAmount = Utils.JSON_Double(jsonObject, "DiscVATAmount");
            crdTxan.PAIDAMOUNT = Utils.JSON_Double(jsonObject, "PAIDAMOUNT");
            crdTxan.GRVDATE = Utils.JSON_String(jsonObject, "GRVDATE");
            crdTxan.GRVNO = Utils.JSON_Int(jsonObject, "GRVNO");
            return crdTxan;

        }
        return null;
    }

    /**
     * Maps a stock master row. DESCRIPTION1 and CATEGORY0 fall back to other keys when empty, and
     * every other field is a direct copy. Returns null for null input.
     */
    public static STKMaster JSON2STOCK(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKMaster stkMaster = new STKMaster();

            stkMaster.RECID = Utils.JSON_Int(jsonObject, "RECID");
            stkMaster.CO = Utils.JSON_String(jsonObject, "CO");
            stkMaster.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkMaster.STOCKTYPE = Utils.JSON_String(jsonObject, "STOCKTYPE");
            stkMaster.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkMaster.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkMaster.BARCODE = Utils.JSON_String(jsonObject, "BARCODE");
            stkMaster.DESCRIPTION1 = Utils.JSON_String(jsonObject, "DESCRIPTION1");
            stkMaster.DESCRIPTION2 = Utils.JSON_String(jsonObject, "DESCRIPTION2");
            // isEmpty() is called straight on the result. This relies on Utils.JSON_String
            // returning a non-null string when "DESCRIPTION1" is absent. When it is empty, the
            // value under the plain "DESCRIPTION" key is used instead. Whatever that second lookup
            // returns is kept without a further check.
            if (stkMaster.DESCRIPTION1.isEmpty()) {
                stkMaster.DESCRIPTION1 = Utils.JSON_String(jsonObject, "DESCRIPTION");
            }

            stkMaster.VATCODE = Utils.JSON_String(jsonObject, "VATCODE");
            stkMaster.STATUS = Utils.JSON_String(jsonObject, "STATUS");
            stkMaster.DEPTCODE = Utils.JSON_String(jsonObject, "DEPTCODE");
            stkMaster.SUBDEPT = Utils.JSON_String(jsonObject, "SUBDEPT");
            stkMaster.CATEGORY0 = Utils.JSON_String(jsonObject, "CATEGORY0");
            // This has the same non-null reliance as DESCRIPTION1. An empty CATEGORY0 is filled
            // from the "FOOD" key, and that result is kept as it is.
            if (stkMaster.CATEGORY0.isEmpty()) {
                stkMaster.CATEGORY0 = Utils.JSON_String(jsonObject, "FOOD");
            }
            stkMaster.CATEGORY1 = Utils.JSON_String(jsonObject, "CATEGORY1");
            stkMaster.CATEGORY2 = Utils.JSON_String(jsonObject, "CATEGORY2");
            stkMaster.CATEGORY3 = Utils.JSON_String(jsonObject, "CATEGORY3");
            stkMaster.CATEGORY4 = Utils.JSON_String(jsonObject, "CATEGORY4");
            stkMaster.SUPPLIER = Utils.JSON_String(jsonObject, "SUPPLIER");
            stkMaster.MANUFACTURER = Utils.JSON_String(jsonObject, "MANUFACTURER");
            stkMaster.SUPPCODE = Utils.JSON_String(jsonObject, "SUPPCODE");
            stkMaster.VARIANT = Utils.JSON_String(jsonObject, "VARIANT");
            stkMaster.BINLOCATION = Utils.JSON_String(jsonObject, "BINLOCATION");
            stkMaster.TILESIZE = Utils.JSON_String(jsonObject, "TILESIZE");
            stkMaster.TILEGRADE = Utils.JSON_String(jsonObject, "TILEGRADE");
            stkMaster.OEMNUMBER = Utils.JSON_String(jsonObject, "OEMNUMBER");

            stkMaster.COSTCODE = Utils.JSON_String(jsonObject, "COSTCODE");
            stkMaster.CUSTOMSGROUP = Utils.JSON_String(jsonObject, "CUSTOMSGROUP");
            stkMaster.DEFAULTWH = Utils.JSON_String(jsonObject, "DEFAULTWH");
            stkMaster.PACKSIZE = Utils.JSON_String(jsonObject, "PACKSIZE");
            stkMaster.SEASONCODE = Utils.JSON_String(jsonObject, "SEASONCODE");
            stkMaster.STOCKTAKEDATE = Utils.JSON_String(jsonObject, "STOCKTAKEDATE");
            // Gson matches keys exactly, case included. This field must stay mapped to upper-case
            // "LASTCOUNTEDDATE" even though the field name is mixed case. NegativeQty and
            // KitFunction below follow the same pattern.
            stkMaster.LastCountedDate = Utils.JSON_String(jsonObject, "LASTCOUNTEDDATE");
            stkMaster.DISPATCHWH = Utils.JSON_String(jsonObject, "DISPATCHWH");
            stkMaster.NOTES = Utils.JSON_String(jsonObject, "NOTES");
            stkMaster.ONLINEURL = Utils.JSON_String(jsonObject, "ONLINEURL");
            stkMaster.SERIALTRACK = Utils.JSON_String(jsonObject, "SERIALTRACK");
            stkMaster.PURCHASEITEM = Utils.JSON_String(jsonObject, "PURCHASEITEM");
            stkMaster.SALEITEM = Utils.JSON_String(jsonObject, "SALEITEM");
            stkMaster.INVENTORYITEM = Utils.JSON_String(jsonObject, "INVENTORYITEM");
            stkMaster.SCALETYPE = Utils.JSON_String(jsonObject, "SCALETYPE");
            stkMaster.SCALEITEM = Utils.JSON_String(jsonObject, "SCALEITEM");
            stkMaster.ALLOWRETURNS = Utils.JSON_String(jsonObject, "ALLOWRETURNS");
            stkMaster.FABRICITEM = Utils.JSON_String(jsonObject, "FABRICITEM");
            stkMaster.TILEITEM = Utils.JSON_String(jsonObject, "TILEITEM");
            stkMaster.WEIGHTEDITEM = Utils.JSON_String(jsonObject, "WEIGHTEDITEM");
            stkMaster.PALLETITEM = Utils.JSON_String(jsonObject, "PALLETITEM");
            stkMaster.SIZEITEM = Utils.JSON_String(jsonObject, "SIZEITEM");
            stkMaster.DISPATCHITEM = Utils.JSON_String(jsonObject, "DISPATCHITEM");
            stkMaster.BOMITEM = Utils.JSON_String(jsonObject, "BOMITEM");
            stkMaster.BEVERAGEITEM = Utils.JSON_String(jsonObject, "BEVERAGEITEM");
            // UNITS is copied as sent here. Unlike in JSON2STOCKTXAN, a zero or negative value is
            // not replaced.
            stkMaster.UNITS = Utils.JSON_Int(jsonObject, "UNITS");
            stkMaster.COSTDECIMAL = Utils.JSON_Int(jsonObject, "COSTDECIMAL");
            stkMaster.QTYDECIMAL = Utils.JSON_Int(jsonObject, "QTYDECIMAL");
            stkMaster.SELLDECIMAL = Utils.JSON_Int(jsonObject, "SELLDECIMAL");
            stkMaster.WEIGHT = Utils.JSON_Double(jsonObject, "WEIGHT");
            stkMaster.ITEMLENGTH = Utils.JSON_Double(jsonObject, "ITEMLENGTH");
            stkMaster.ITEMBREADTH = Utils.JSON_Double(jsonObject, "ITEMBREADTH");
            stkMaster.ITEMHEIGHT = Utils.JSON_Double(jsonObject, "ITEMHEIGHT");
            stkMaster.SQMBOX = Utils.JSON_Double(jsonObject, "SQMBOX");
            stkMaster.LastCostExcl = Utils.JSON_Double(jsonObject, "LastCostExcl");
            stkMaster.LastCostIncl = Utils.JSON_Double(jsonObject, "LastCostIncl");
            stkMaster.AvgCostExcl = Utils.JSON_Double(jsonObject, "AvgCostExcl");
            stkMaster.AvgCostIncl = Utils.JSON_Double(jsonObject, "AvgCostIncl");
            stkMaster.BuyCostExcl = Utils.JSON_Double(jsonObject, "BuyCostExcl");
            stkMaster.BuyCostIncl = Utils.JSON_Double(jsonObject, "BuyCostIncl");
            stkMaster.RebateAvgExcl = Utils.JSON_Double(jsonObject, "RebateAvgExcl");
            stkMaster.RebateLastExcl = Utils.JSON_Double(jsonObject, "RebateLastExcl");
            stkMaster.SugSell = Utils.JSON_Double(jsonObject, "SugSell");
            stkMaster.MinQty = Utils.JSON_Double(jsonObject, "MinQty");
            stkMaster.MaxQty = Utils.JSON_Double(jsonObject, "MaxQty");
            stkMaster.CustomsRate = Utils.JSON_Double(jsonObject, "CustomsRate");
            stkMaster.CostPlusExcl = Utils.JSON_Double(jsonObject, "CostPlusExcl");
            stkMaster.CostPlusIncl = Utils.JSON_Double(jsonObject, "CostPlusIncl");
            stkMaster.BaseCostExcl = Utils.JSON_Double(jsonObject, "BaseCostExcl");
            stkMaster.BaseCostIncl = Utils.JSON_Double(jsonObject, "BaseCostIncl");
            stkMaster.DefaultGP = Utils.JSON_Double(jsonObject, "DefaultGP");
            stkMaster.TareWeight = Utils.JSON_Double(jsonObject, "TareWeight");
            stkMaster.ListCostExcl = Utils.JSON_Double(jsonObject, "ListCostExcl");
            stkMaster.ListCostIncl = Utils.JSON_Double(jsonObject, "ListCostIncl");
            stkMaster.CustomVATRate = Utils.JSON_Double(jsonObject, "CustomVATRate");
            stkMaster.AlcoholVolume = Utils.JSON_Double(jsonObject, "AlcoholVolume");
            stkMaster.BRANDID = Utils.JSON_String(jsonObject, "BRANDID");
            stkMaster.IntegrationFlags = Utils.JSON_String(jsonObject, "IntegrationFlags");
            // The default prices are read from the bare "INCL" and "EXCL" keys, not from keys
            // named after these fields. Renaming the fields must not change the keys.
            stkMaster.DEFAULT_INCL = Utils.JSON_Double(jsonObject, "INCL");
            stkMaster.DEFAULT_EXCL = Utils.JSON_Double(jsonObject, "EXCL");
            stkMaster.PRICECODE = Utils.JSON_String(jsonObject, "PRICECODE");
            stkMaster.NegativeQty = Utils.JSON_String(jsonObject, "NEGATIVEQTY");
            stkMaster.KitFunction = Utils.JSON_String(jsonObject, "KITFUNCTION");
            stkMaster.MISCGP = Utils.JSON_Double(jsonObject, "MISCGP");

            return stkMaster;
        }
        return null;
    }

    /**
     * Maps a balance row into STKBalance as a straight field copy. Returns null for null input.
     */
    public static STKBalance JSON2STOCKBAL(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKBalance stkPrice = new STKBalance();
            stkPrice.CO = Utils.JSON_String(jsonObject, "CO");
            stkPrice.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkPrice.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkPrice.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkPrice.WH = Utils.JSON_String(jsonObject, "WH");
            stkPrice.AP = Utils.JSON_Int(jsonObject, "AP");
            stkPrice.Onhand = Utils.JSON_Double(jsonObject, "Onhand");
            stkPrice.LastSupplier = Utils.JSON_String(jsonObject, "LastSupplier");
            stkPrice.LastInvoiceNo = Utils.JSON_String(jsonObject, "LastInvoiceNo");
            stkPrice.LastGRVNo = Utils.JSON_String(jsonObject, "LastGRVNo");
            stkPrice.SalesOrder = Utils.JSON_Double(jsonObject, "SalesOrder");
            stkPrice.PurOrder = Utils.JSON_Double(jsonObject, "PurOrder");
            stkPrice.Laybye = Utils.JSON_Double(jsonObject, "Laybye");
            stkPrice.Dispatch = Utils.JSON_Double(jsonObject, "Dispatch");
            stkPrice.Consignment = Utils.JSON_Double(jsonObject, "Consignment");
            stkPrice.Unpacked = Utils.JSON_Double(jsonObject, "Unpacked");
            stkPrice.Intransit = Utils.JSON_Double(jsonObject, "Intransit");
            stkPrice.Cases = Utils.JSON_Int(jsonObject, "Cases");
            stkPrice.Damaged = Utils.JSON_Double(jsonObject, "Intransit");
            stkPrice.SplitQty = Utils.JSON_Int(jsonObject, "SplitQty");
            stkPrice.Weight = Utils.JSON_Double(jsonObject, "Weight");
            stkPrice.LastQuantity = Utils.JSON_Double(jsonObject, "LastQuantity");
            stkPrice.LastCostExcl = Utils.JSON_Double(jsonObject, "LastCostExcl");
            return stkPrice;
        }
        return null;
    }

    /**
     * Maps a stock transaction row. UNITS is normalised first, and LINKQTY is then derived from
     * QTY and UNITS when needed. All remaining fields are direct copies. Returns null for null
     * input.
     */
    public static STKTxan JSON2STOCKTXAN(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKTxan stkTxan = new STKTxan();
            stkTxan.CO = Utils.JSON_String(jsonObject, "CO");
            stkTxan.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkTxan.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkTxan.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkTxan.WH = Utils.JSON_String(jsonObject, "WH");
            stkTxan.DRCR = Utils.JSON_String(jsonObject, "DRCR");
            stkTxan.AP = Utils.JSON_Int(jsonObject, "AP");
            stkTxan.Onhand = Utils.JSON_Double(jsonObject, "Onhand");

            stkTxan.UNITS = Utils.JSON_Int(jsonObject, "UNITS");
            // A unit count of zero or less is treated as one. Otherwise the LINKQTY fallback below
            // could multiply by zero or flip the sign. This check has to run before the LINKQTY
            // comparison.
            if (stkTxan.UNITS <= 0) {
                stkTxan.UNITS = 1;
            }

            // QTY must be read before LINKQTY because the comparison below needs both values.
            stkTxan.QTY = Utils.JSON_Double(jsonObject, "QTY");
            stkTxan.LINKQTY = Utils.JSON_Double(jsonObject, "LINKQTY");
            // For example, QTY 3 and UNITS 12 with a sent LINKQTY of 0 gives 36. A sent LINKQTY of
            // 40 is kept as 40, because the product is used only when the sent value is below QTY.
            // A value at or above QTY is never checked against QTY times UNITS.
            if (stkTxan.LINKQTY < stkTxan.QTY) { // Make sure link qty is adjusted accordingly to reflect QTY x UNITS
                stkTxan.LINKQTY = stkTxan.QTY * stkTxan.UNITS;
            }

            stkTxan.KITQTY = Utils.JSON_Double(jsonObject, "KITQTY");

            stkTxan.PRICE = Utils.JSON_Double(jsonObject, "PRICE");
            stkTxan.AMOUNT = Utils.JSON_Double(jsonObject, "AMOUNT");
            stkTxan.TAXAMOUNT = Utils.JSON_Double(jsonObject, "TAXAMOUNT");
            stkTxan.TAXRATE = Utils.JSON_Double(jsonObject, "TAXRATE");
            stkTxan.LastCostExcl = Utils.JSON_Double(jsonObject, "LastCostExcl");
            stkTxan.LastCostIncl = Utils.JSON_Double(jsonObject, "LastCostIncl");
            stkTxan.AVGCostExcl = Utils.JSON_Double(jsonObject, "AVGCostExcl");
            stkTxan.AVGCostIncl = Utils.JSON_Double(jsonObject, "AVGCostIncl");
            stkTxan.DETAILS = Utils.JSON_String(jsonObject, "DETAILS");
            stkTxan.ADJUSTMENT = Utils.JSON_String(jsonObject, "ADJUSTMENT");
            stkTxan.SUPERVISOR = Utils.JSON_String(jsonObject, "SUPERVISOR");
            stkTxan.TAXINDICATOR = Utils.JSON_String(jsonObject, "TAXINDICATOR");
            stkTxan.BATCHNO = Utils.JSON_String(jsonObject, "BATCHNO");
            stkTxan.TXTP = Utils.JSON_String(jsonObject, "TXTP");
            stkTxan.DOCNO = Utils.JSON_String(jsonObject, "DOCNO");
            stkTxan.TRANDATE = Utils.JSON_String(jsonObject, "TRANDATE");
            stkTxan.TRANTIME = Utils.JSON_String(jsonObject, "TRANTIME");
            stkTxan.REFNO = Utils.JSON_String(jsonObject, "REFNO");
            stkTxan.CASES = Utils.JSON_Int(jsonObject, "CASES");
            stkTxan.LINENO = Utils.JSON_Int(jsonObject, "LINENO");
            stkTxan.REBATEAVGEXL = Utils.JSON_Double(jsonObject, "REBATEAVGEXL");
            stkTxan.REBATEAMNT = Utils.JSON_Double(jsonObject, "REBATEAMNT");
            stkTxan.VersionNo = Utils.JSON_String(jsonObject, "VersionNo");
            return stkTxan;
        }
        return null;
    }

    /**
     * Maps a price row into STKPrice. PriceRule comes from the upper-case "PRICERULE" key, not a
     * mixed-case one. Returns null for null input.
     */
    public static STKPrice JSON2STOCKPRICE(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKPrice stkPrice = new STKPrice();
            stkPrice.RECID = Utils.JSON_Int(jsonObject, "RECID");
            stkPrice.CO = Utils.JSON_String(jsonObject, "CO");
            stkPrice.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkPrice.PRICECODE = Utils.JSON_String(jsonObject, "PRICECODE");
            stkPrice.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkPrice.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkPrice.DESCRIPTION = Utils.JSON_String(jsonObject, "DESCRIPTION");
            stkPrice.FROMDATE = Utils.JSON_String(jsonObject, "FROMDATE");
            stkPrice.TODATE = Utils.JSON_String(jsonObject, "TODATE");
            stkPrice.Rounding = Utils.JSON_String(jsonObject, "Rounding");
            stkPrice.PriceRule = Utils.JSON_String(jsonObject, "PRICERULE");
            stkPrice.EXCL = Utils.JSON_Double(jsonObject, "EXCL");
            stkPrice.INCL = Utils.JSON_Double(jsonObject, "INCL");
            stkPrice.MUP = Utils.JSON_Double(jsonObject, "MUP");
            stkPrice.GP = Utils.JSON_Double(jsonObject, "GP");
            stkPrice.DISCP = Utils.JSON_Double(jsonObject, "DISCP");
            stkPrice.DISCV = Utils.JSON_Double(jsonObject, "DISCV");
            stkPrice.MAXDISCP = Utils.JSON_Double(jsonObject, "MAXDISCP");
            stkPrice.MAXDISCV = Utils.JSON_Double(jsonObject, "MAXDISCV");
            stkPrice.MINGP = Utils.JSON_Double(jsonObject, "MINGP");
            stkPrice.DEFAULTMUP = Utils.JSON_Double(jsonObject, "DEFAULTMUP");
            stkPrice.DEFAULTGP = Utils.JSON_Double(jsonObject, "DEFAULTGP");
            return stkPrice;
        }
        return null;
    }

    /**
     * Maps a size row into STKMstSize as a straight field copy. Returns null for null input.
     */
    public static STKMstSize JSON2STOCKSIZE(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKMstSize stkPrice = new STKMstSize();
            stkPrice.RECID = Utils.JSON_Int(jsonObject, "RECID");
            stkPrice.CO = Utils.JSON_String(jsonObject, "CO");
            stkPrice.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkPrice.SIZECODE = Utils.JSON_String(jsonObject, "SIZECODE");
            stkPrice.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkPrice.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkPrice.SEQ = Utils.JSON_Int(jsonObject, "SEQ");
            stkPrice.Quantity = Utils.JSON_Double(jsonObject, "Quantity");
            stkPrice.CostExcl = Utils.JSON_Double(jsonObject, "CostExcl");
            stkPrice.CostIncl = Utils.JSON_Double(jsonObject, "CostIncl");
            stkPrice.SellExcl = Utils.JSON_Double(jsonObject, "SellExcl");
            stkPrice.SellIncl = Utils.JSON_Double(jsonObject, "SellIncl");
            return stkPrice;
        }
        return null;
    }
}
