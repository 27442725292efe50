package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.model.POSVIPRewardDet;
import za.co.melsania.genesissystems.model.POSVIPRewardHdr;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCPRHDR;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.genesissystems.model.STKCategory2;
import za.co.melsania.genesissystems.model.STKVARIANT;

// Static methods that each turn a JsonObject into one model object, reading its fields
// through Utils helpers, and return null when the JSON object is absent.
public class JSONObjectConvert {

    /**
     * Each converter returns null for a null object and a new object otherwise. A key that is
     * absent from the JSON is never checked here, so what it turns into is up to the Utils
     * helpers.
     */
    public static STKAltBarcode JSON2ALTBARCDOE(JsonObject obj) {
        if (obj != null) {
            STKAltBarcode barcode = new STKAltBarcode();
            barcode.RECID = Utils.JSON_Int(obj, "RECID");
            barcode.CO = Utils.JSON_String(obj, "CO");
            barcode.BRANCH = Utils.JSON_String(obj, "BRANCH");
            barcode.BARCODE = Utils.JSON_String(obj, "BARCODE");
            barcode.STOCKCODE = Utils.JSON_String(obj, "STOCKCODE");
            barcode.LINKCODE = Utils.JSON_String(obj, "LINKCODE");
            barcode.DESCRIPTION1 = Utils.JSON_String(obj, "DESCRIPTION1");
            return barcode;

        }
        return null;
    }

    /**
     * UNITS is read as an int, and PACKCASE and CASEPALL as doubles, while PACKSIZE stays a
     * string. Changing a field's type means changing which helper reads it.
     */
    public static STKAltSuppliers JSON2ALTSUPPLIER(JsonObject obj) {
        if (obj != null) {
            STKAltSuppliers supplier = new STKAltSuppliers();

            supplier.RECID = Utils.JSON_Int(obj, "RECID");
            supplier.CO = Utils.JSON_String(obj, "CO");
            supplier.BRANCH = Utils.JSON_String(obj, "BRANCH");
            supplier.SUPPCODE = Utils.JSON_String(obj, "SUPPCODE");
            supplier.STOCKCODE = Utils.JSON_String(obj, "STOCKCODE");
            supplier.LINKCODE = Utils.JSON_String(obj, "LINKCODE");
            supplier.ACCOUNT = Utils.JSON_String(obj, "ACCOUNT");
            supplier.UNITS = Utils.JSON_Int(obj, "UNITS");
            supplier.NAME = Utils.JSON_String(obj, "NAME");
            supplier.PACKCASE = Utils.JSON_Double(obj, "PACKCASE");
            supplier.PACKSIZE = Utils.JSON_String(obj, "PACKSIZE");
            supplier.CASEPALL = Utils.JSON_Double(obj, "CASEPALL");
            supplier.REORDERTYPE = Utils.JSON_String(obj, "REORDERTYPE");
            supplier.PINRULECODE = Utils.JSON_String(obj, "PINRULECODE");

            return supplier;
        }
        return null;
    }

    /**
     * The field is named ALTCODE, but no JSON key of that name is read.
     */
    public static STKAltStockCode JSON2ALTCDOE(JsonObject obj) {
        if (obj != null) {
            STKAltStockCode stockcode = new STKAltStockCode();
            stockcode.RECID = Utils.JSON_Int(obj, "RECID");
            stockcode.CO = Utils.JSON_String(obj, "CO");
            stockcode.BRANCH = Utils.JSON_String(obj, "BRANCH");
            // ALTLINKCODE wins whenever it is non-empty. ALTSTOCKCODE is read only as a fallback,
            // so a record carrying both keys keeps the link code.
            stockcode.ALTCODE = Utils.JSON_String(obj, "ALTLINKCODE");
            // isEmpty() is called on the result directly, so this step relies on JSON_String never
            // returning null.
            if (stockcode.ALTCODE.isEmpty())
                stockcode.ALTCODE = Utils.JSON_String(obj, "ALTSTOCKCODE");
            stockcode.STOCKCODE = Utils.JSON_String(obj, "STOCKCODE");
            stockcode.LINKCODE = Utils.JSON_String(obj, "LINKCODE");
            stockcode.DESCRIPTION1 = Utils.JSON_String(obj, "DESCRIPTION1");
            return stockcode;
        }
        return null;
    }

    /**
     * Maps the top category level. Its own code comes from CATEGORY0, along with the three GL
     * keys.
     */
    public static STKCategory0 JSON2STKCAT(JsonObject obj) {
        if (obj != null) {
            STKCategory0 category = new STKCategory0();
            category.RecID = Utils.JSON_Int(obj, "RECID");
            category.CO = Utils.JSON_String(obj, "CO");
            category.Category0 = Utils.JSON_String(obj, "CATEGORY0");
            category.Description = Utils.JSON_String(obj, "DESCRIPTION");
            category.GLAccNo= Utils.JSON_String(obj, "GLACCNO");
            category.GLSubAccNo = Utils.JSON_String(obj, "GLSUBACCNO");
            category.GLPostGroupCode = Utils.JSON_String(obj, "GLPOSTGROUPCODE");

            return category;
        }
        return null;
    }

    /**
     * Category0 here is filled from the FOODLINK key, not CATEGORY0. It ties a level-1 category to
     * its parent, in the same field name that JSON2STKCAT fills from CATEGORY0.
     */
    public static STKCategory1 JSON2STKCAT1(JsonObject obj) {
        if (obj != null) {
            STKCategory1 category = new STKCategory1();
            category.RecID = Utils.JSON_Int(obj, "RECID");
            category.CO = Utils.JSON_String(obj, "CO");
            category.Category0 = Utils.JSON_String(obj, "FOODLINK");
            category.DEPTCODE = Utils.JSON_String(obj, "DEPTCODE");
            category.Description= Utils.JSON_String(obj, "DESCRIPTION");
            category.Category1 = Utils.JSON_String(obj, "CATEGORY1");
            return category;
        }
        return null;
    }

    /**
     * Category1 is read from CATEGORY1, which links a level-2 category to its level-1 parent.
     */
    public static STKCategory2 JSON2STKCAT2(JsonObject obj) {
        if (obj != null) {
            STKCategory2 category = new STKCategory2();
            category.RecID = Utils.JSON_Int(obj, "RECID");
            category.CO = Utils.JSON_String(obj, "CO");
            category.Category2 = Utils.JSON_String(obj, "CATEGORY2");
            category.Description = Utils.JSON_String(obj, "DESCRIPTION");
            category.Category1= Utils.JSON_String(obj, "CATEGORY1");

            return category;
        }
        return null;
    }

    public static STKVARIANT JSON2STKVARIANT(JsonObject obj) {
        if (obj != null) {
            STKVARIANT variant = new STKVARIANT();

            variant.RecID = Utils.JSON_Int(obj, "RECID");
            variant.CO =  Utils.JSON_String(obj, "CO");
            variant.VARIANTCODE = Utils.JSON_String(obj,  "VARIANTCODE");
            variant.DESCRIPTION = Utils.JSON_String(obj,  "DESCRIPTION");

            return variant;
        }
        return null;
    }

    public static STKBrand JSON2STKBRAND(JsonObject obj) {
        if (obj != null) {
            STKBrand brand = new STKBrand();
            brand.RecID = Utils.JSON_Int(obj, "RECID");
            brand.CO = Utils.JSON_String(obj, "CO");
            brand.BrandID = Utils.JSON_String(obj, "BRANDID");
            brand.BrandName = Utils.JSON_String(obj, "BRANDNAME");
            brand.ParentID =Utils.JSON_String(obj, "PARENTID");
            return brand;
        }
        return null;
    }

    /**
     * The promo number is read from VARPROMNO into VARIANTPROMO as an int. The other promo
     * converters keep their numbers (COMBONO, CPRNO) as strings.
     */
    public static PROMO_VARIANT_HDR JSON2PROMO_VARIANT_HDR(JsonObject obj) {
        if (obj != null) {

            PROMO_VARIANT_HDR promo_variant_hdr = new PROMO_VARIANT_HDR();
            promo_variant_hdr.RECID = Utils.JSON_Int(obj, "RECID");
            promo_variant_hdr.CO = Utils.JSON_String(obj, "CO");
            promo_variant_hdr.BRANCH = Utils.JSON_String(obj, "BRANCH");
            // FROMDATE and TODATE are copied as strings. No date parsing or range check happens
            // here, so TODATE before FROMDATE passes through unchanged.
            promo_variant_hdr.FROMDATE = Utils.JSON_String(obj, "FROMDATE");
            promo_variant_hdr.TODATE = Utils.JSON_String(obj, "TODATE");
            promo_variant_hdr.VARPROMTYPE = Utils.JSON_String(obj, "VARPROMTYPE");
            promo_variant_hdr.STATUS = Utils.JSON_String(obj, "STATUS");
            promo_variant_hdr.VARIANTPROMO = Utils.JSON_Int(obj, "VARPROMNO");
            promo_variant_hdr.DESCRIPTION = Utils.JSON_String(obj, "DESCRIPTION");
            promo_variant_hdr.VIPProgressLevel = Utils.JSON_String(obj, "VIPPROGRESSLEVEL");
            promo_variant_hdr.PromoColour = Utils.JSON_String(obj, "PROMOCOLOUR");
            promo_variant_hdr.BeesStatus = Utils.JSON_String(obj, "BEESSTATUS");
            promo_variant_hdr.DTODATE =Utils.JSON_String(obj, "DTODATE");
            promo_variant_hdr.DTOTIME =Utils.JSON_String(obj, "DTOTIME");
            promo_variant_hdr.DTOUSER =Utils.JSON_String(obj, "DTOUSER");
            promo_variant_hdr.DTOMACID =Utils.JSON_String(obj, "DTOMACID");

            return promo_variant_hdr;
        }
        return null;
    }

    /**
     * MAXCUST is the only integer in this header. The price and cost fields are doubles.
     */
    public static PROMO_COMBO_HDR JSON2PROMO_COMBO_HDR(JsonObject obj) {
        if (obj != null) {

            PROMO_COMBO_HDR promo_combo_hdr = new PROMO_COMBO_HDR();
            promo_combo_hdr.RECID = Utils.JSON_Int(obj, "RECID");
            promo_combo_hdr.CO = Utils.JSON_String(obj, "CO");
            promo_combo_hdr.BRANCH = Utils.JSON_String(obj, "BRANCH");
            promo_combo_hdr.FROMDATE = Utils.JSON_String(obj, "FROMDATE");
            promo_combo_hdr.TODATE = Utils.JSON_String(obj, "TODATE");
            promo_combo_hdr.COMBONO = Utils.JSON_String(obj, "COMBONO");
            promo_combo_hdr.STATUS = Utils.JSON_String(obj, "STATUS");
            promo_combo_hdr.BEESIND = Utils.JSON_String(obj, "BEESIND");
            promo_combo_hdr.CostOverride = Utils.JSON_String(obj, "COSTOVERRIDE");
            promo_combo_hdr.DESCRIPTION =Utils.JSON_String(obj, "DESCRIPTION");
            promo_combo_hdr.PROMOCOLOUR = Utils.JSON_String(obj, "PROMOCOLOUR");
            promo_combo_hdr.MAXCUST = Utils.JSON_Int(obj, "MAXCUST");
            // Exclusive and inclusive amounts are each read as sent. Neither is derived from the
            // other, so a payload whose pair disagrees keeps both values.
            promo_combo_hdr.SELLEXCL =Utils.JSON_Double(obj, "SELLEXCL");
            promo_combo_hdr.SELLINCL =Utils.JSON_Double(obj, "SELLINCL");
            promo_combo_hdr.COSTEXCL = Utils.JSON_Double(obj, "COSTEXCL");
            promo_combo_hdr.COSTINCL = Utils.JSON_Double(obj, "COSTINCL");
            promo_combo_hdr.DEFSELLEXCL = Utils.JSON_Double(obj, "DEFSELLEXCL");
            promo_combo_hdr.DEFSELLINCL = Utils.JSON_Double(obj, "DEFSELLINCL");

            promo_combo_hdr.DTODATE =Utils.JSON_String(obj, "DTODATE");
            promo_combo_hdr.DTOTIME =Utils.JSON_String(obj, "DTOTIME");
            promo_combo_hdr.DTOUSER =Utils.JSON_String(obj, "DTOUSER");
            promo_combo_hdr.DTOMACID =Utils.JSON_String(obj, "DTOMACID");

            return promo_combo_hdr;
        }
        return null;
    }

    /**
     * A combo price line is joined to its header through COMBONO and CO/BRANCH as read here. This
     * converter does no lookup of the header.
     */
    public static PROMO_COMBO_PRICE JSON2PROMO_COMBO_PRICE(JsonObject obj) {
        if (obj != null) {

            PROMO_COMBO_PRICE promo_combo_price = new PROMO_COMBO_PRICE();
            promo_combo_price.RECID = Utils.JSON_Int(obj, "RECID");
            promo_combo_price.VARIANTCODE = Utils.JSON_String(obj, "VARIANTCODE");
            promo_combo_price.VARIANTNAME = Utils.JSON_String(obj, "VARIANTNAME");
            promo_combo_price.COMBONO = Utils.JSON_String(obj, "COMBONO");
            promo_combo_price.CO = Utils.JSON_String(obj, "CO");
            promo_combo_price.STATUS = Utils.JSON_String(obj, "STATUS");
            promo_combo_price.BRANCH = Utils.JSON_String(obj, "BRANCH");
            promo_combo_price.STOCKCODE =Utils.JSON_String(obj, "STOCKCODE");
            promo_combo_price.LINKCODE =Utils.JSON_String(obj, "LINKCODE");
            promo_combo_price.DESCRIPTION = Utils.JSON_String(obj, "DESCRIPTION");
            // QUANTITY and GRIDQTY are doubles, so fractional quantities such as 0.5 are kept.
            promo_combo_price.QUANTITY = Utils.JSON_Double(obj, "QUANTITY");
            promo_combo_price.GRIDQTY = Utils.JSON_Double(obj, "GRIDQTY");
            promo_combo_price.SELLEXCL =Utils.JSON_Double(obj, "SELLEXCL");
            promo_combo_price.SELLINCL =Utils.JSON_Double(obj, "SELLINCL");
            promo_combo_price.COSTEXCL = Utils.JSON_Double(obj, "COSTEXCL");
            promo_combo_price.COSTINCL = Utils.JSON_Double(obj, "COSTINCL");

            // The totals and PERCOFTOTAL are taken from the payload, not recomputed. For example,
            // QUANTITY 2 with SELLINCL 10.00 is not checked against TOTALINCL.
            promo_combo_price.TOTCOSTEXCL = Utils.JSON_Double(obj, "TOTCOSTEXCL");
            promo_combo_price.TOTCOSTINCL = Utils.JSON_Double(obj, "TOTCOSTINCL");
            promo_combo_price.TOTALEXCL = Utils.JSON_Double(obj, "TOTALEXCL");
            promo_combo_price.TOTALINCL = Utils.JSON_Double(obj, "TOTALINCL");
            promo_combo_price.DEFSELLEXCL = Utils.JSON_Double(obj, "DEFSELLEXCL");
            promo_combo_price.DEFSELLINCL = Utils.JSON_Double(obj, "DEFSELLINCL");
            promo_combo_price.PERCOFTOTAL = Utils.JSON_Double(obj, "PERCOFTOTAL");


            // The override costs are read whether or not COSTOVERRIDE is set. COSTOVERRIDE stays a
            // string and is not interpreted here.
            promo_combo_price.OverCostExcl = Utils.JSON_Double(obj, "OVERCOSTEXCL");
            promo_combo_price.OverCostIncl = Utils.JSON_Double(obj, "OVERCOSTINCL");
            promo_combo_price.CostOverride =Utils.JSON_String(obj, "COSTOVERRIDE");

            promo_combo_price.DTODATE =Utils.JSON_String(obj, "DTODATE");
            promo_combo_price.DTOTIME =Utils.JSON_String(obj, "DTOTIME");
            promo_combo_price.DTOUSER =Utils.JSON_String(obj, "DTOUSER");
            promo_combo_price.DTOMACID =Utils.JSON_String(obj, "DTOMACID");

            return promo_combo_price;
        }
        return null;
    }

    /**
     * Header of a reward. Detail rows from JSON2POSVIPRewardDet share its VIPREWARDCODE.
     */
    public static POSVIPRewardHdr JSON2POSVIPRewardHdr(JsonObject obj) {
        if (obj != null) {
            POSVIPRewardHdr vipRewardHdr = new POSVIPRewardHdr();

            vipRewardHdr.RECID = Utils.JSON_Int(obj, "RECID");
            vipRewardHdr.CO = Utils.JSON_String(obj, "CO");
            vipRewardHdr.BRANCH = Utils.JSON_String(obj, "BRANCH");
            vipRewardHdr.FROMDATE = Utils.JSON_String(obj, "FROMDATE");
            vipRewardHdr.TODATE = Utils.JSON_String(obj, "TODATE");
            vipRewardHdr.VRType = Utils.JSON_String(obj, "VRTYPE");
            vipRewardHdr.Source = Utils.JSON_String(obj, "SOURCE");
            vipRewardHdr.VIPRewardCode = Utils.JSON_String(obj, "VIPREWARDCODE");
            vipRewardHdr.Description = Utils.JSON_String(obj, "DESCRIPTION");

            // INTEGRATION
            vipRewardHdr.DTODate = Utils.JSON_String(obj, "DTODATE");
            vipRewardHdr.DTOTime = Utils.JSON_String(obj, "DTOTIME");
            vipRewardHdr.DTOUser = Utils.JSON_String(obj, "DTOUSER");
            vipRewardHdr.DTOMacID = Utils.JSON_String(obj, "DTOMACID");


            return vipRewardHdr;
        }
        return null;
    }

    /**
     * Points is an int, and FromQty/ToQty are doubles. No check here keeps FromQty at or below
     * ToQty.
     */
    public static POSVIPRewardDet JSON2POSVIPRewardDet(JsonObject obj) {
        if (obj != null) {

            POSVIPRewardDet vipRewardDet = new POSVIPRewardDet();
            vipRewardDet.RECID = Utils.JSON_Int(obj,  "RECID");
            vipRewardDet.Points = Utils.JSON_Int(obj, "POINTS");
            vipRewardDet.CO = Utils.JSON_String(obj,  "CO");
            vipRewardDet.BRANCH = Utils.JSON_String(obj,  "BRANCH");
            vipRewardDet.FromQty = Utils.JSON_Double(obj, "FROMQTY");
            vipRewardDet.ToQty = Utils.JSON_Double(obj, "TOQTY");
            vipRewardDet.StockCode = Utils.JSON_String(obj,  "STOCKCODE");
            vipRewardDet.LinkCode = Utils.JSON_String(obj,  "LINKCODE");

            // VIPREWARDCODE is the key that ties this detail row to its POSVIPRewardHdr.
            vipRewardDet.VIPRewardCode = Utils.JSON_String(obj,  "VIPREWARDCODE");
            vipRewardDet.Description1 = Utils.JSON_String(obj,  "DESCRIPTION1");
            // INTEGRATION
            vipRewardDet.DTODate = Utils.JSON_String(obj,  "DTODATE");
            vipRewardDet.DTOTime = Utils.JSON_String(obj,  "DTOTIME");
            vipRewardDet.DTOUser = Utils.JSON_String(obj,  "DTOUSER");
            vipRewardDet.DTOMacID = Utils.JSON_String(obj,  "DTOMACID");

            return vipRewardDet;
        }
        return null;
    }

    /**
     * The record fields up to STATUS use upper-case keys, as in the rest of the file.
     */
    public static STKCPRHDR JSON2STKCPRHDR (JsonObject obj) {
        if (obj != null) {
            STKCPRHDR pcrhdr = new STKCPRHDR();
            pcrhdr.RecID = Utils.JSON_Int(obj, "RECID");
            pcrhdr.CO = Utils.JSON_String(obj, "CO");
            pcrhdr.Branch = Utils.JSON_String(obj, "BRANCH");
            pcrhdr.FROMDATE = Utils.JSON_String(obj, "FROMDATE");
            pcrhdr.TODATE = Utils.JSON_String(obj, "TODATE");
            pcrhdr.CPRTYPE = Utils.JSON_String(obj, "CPRTYPE");
            pcrhdr.SCALE = Utils.JSON_String(obj, "SCALE");
            pcrhdr.PriceRule = Utils.JSON_String(obj, "PRICERULE");
            pcrhdr.CPRNO = Utils.JSON_String(obj, "CPRNO");
            pcrhdr.DESCRIPTION = Utils.JSON_String(obj, "DESCRIPTION");
            pcrhdr.VIPProgressLevel = Utils.JSON_String(obj, "VIPPROGRESSLEVEL");
            pcrhdr.Status = Utils.JSON_String(obj, "STATUS");
            // From DTODate on, the keys are written in mixed case, unlike the DTODATE-style keys
            // used above. Keep them in step with the payload's exact spelling when changing either
            // side.
            pcrhdr.DTODate = Utils.JSON_String(obj, "DTODate");
            pcrhdr.DTOTime = Utils.JSON_String(obj, "DTOTime");
            pcrhdr.DTOUser = Utils.JSON_String(obj, "DTOUser");
            pcrhdr.DTOMacID = Utils.JSON_String(obj, "DTOMacID");
            pcrhdr.BeesStatus = Utils.JSON_String(obj, "BeesStatus");
            pcrhdr.OnlineRange = Utils.JSON_String(obj, "OnlineRange");
            pcrhdr.Source = Utils.JSON_String(obj, "Source");
            pcrhdr.PromoColour = Utils.JSON_String(obj, "PromoColour");

            return pcrhdr;
        }
        return null;
    }
}
