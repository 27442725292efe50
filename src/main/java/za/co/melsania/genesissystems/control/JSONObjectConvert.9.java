package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.STKSUBDEPT;
import za.co.melsania.genesissystems.model.vcAppMaster;
import za.co.melsania.genesissystems.model.vcAppUserAuth;
import za.co.melsania.genesissystems.model.vcAppUserDevices;
import za.co.melsania.genesissystems.model.vcAppUsers;

// Static converters that read a JsonObject and fill in the matching model object,
// returning null when the input is null.
public class JSONObjectConvert {


    /**
     * Builds an STKCprDet from a server row. Counts, page numbers, units and day ranges are read
     * as ints, and quantities, money amounts and percentages as doubles. Dates and times stay as
     * strings, with no parsing done here.
     */
    public static STKCprDet JSON2STKCPRDET(JsonObject o) {
        if (o != null) {
            STKCprDet item = new STKCprDet();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.Branch = Utils.JSON_String(o, "BRANCH");
            item.STOCKCODE = Utils.JSON_String(o, "STOCKCODE");
            item.LINKCODE = Utils.JSON_String(o, "LINKCODE");
            item.CPRTYPE = Utils.JSON_String(o, "CPRTYPE");
            item.DESCRIPTION1 = Utils.JSON_String(o, "DESCRIPTION1");
            item.PriceRule = Utils.JSON_String(o, "PRICERULE");
            item.CPRNO = Utils.JSON_String(o, "CPRNO");
            item.FROMQTY = Utils.JSON_Double(o, "FROMQTY");
            item.TOQTY = Utils.JSON_Double(o, "TOQTY");
            item.PRCODE = Utils.JSON_String(o, "PRCODE");
            item.DISCOUNTPERC = Utils.JSON_Double(o, "DISCOUNTPERC");
            item.PRICEEXCL = Utils.JSON_Double(o, "PRICEEXCL");
            item.PRICEINCL = Utils.JSON_Double(o, "PRICEINCL");
            item.MINBUY = Utils.JSON_Double(o, "MINBUY");
            item.MAXQTY = Utils.JSON_Double(o, "MAXQTY");
            item.FREESTOCKCODE = Utils.JSON_String(o, "FREESTOCKCODE");
            item.FREELINKCODE = Utils.JSON_String(o, "FREELINKCODE");
            item.FREEDESCRIPTION1 = Utils.JSON_String(o, "FREEDESCRIPTION1");
            item.FREEQTY = Utils.JSON_Double(o, "FREEQTY");
            item.FREEPER = Utils.JSON_Double(o, "FREEPER");
            item.LASTCOSTEXCL = Utils.JSON_Double(o, "LASTCOSTEXCL");
            item.LastCostIncl = Utils.JSON_Double(o, "LASTCOSTINCL");
            item.AVGCOSTEXCL = Utils.JSON_Double(o, "AVGCOSTEXCL");
            item.AvgCostIncl = Utils.JSON_Double(o, "AVGCOSTINCL");
            item.BUYCOSTEXCL = Utils.JSON_Double(o, "BUYCOSTEXCL");
            item.BuyCostIncl = Utils.JSON_Double(o, "BUYCOSTINCL");
            item.REBAMNT = Utils.JSON_Double(o, "REBAMNT");
            item.SALESQTY = Utils.JSON_Double(o, "SALESQTY");
            item.SALESEXCL = Utils.JSON_Double(o, "SALESEXCL");
            item.SalesIncl = Utils.JSON_Double(o, "SALESINCL");
            item.SalesCostExcl = Utils.JSON_Double(o, "SALESCOSTEXCL");
            item.SalesProfit = Utils.JSON_Double(o, "SALESPROFIT");
            item.SalesVAT = Utils.JSON_Double(o, "SALESVAT");
            item.SalesRebate = Utils.JSON_Double(o, "SALESREBATE");
            item.PAGENO = Utils.JSON_Int(o, "PAGENO");
            item.SPOTNO = Utils.JSON_String(o, "SPOTNO");
            item.SCALERANGE = Utils.JSON_String(o, "SCALERANGE");
            item.Units = Utils.JSON_Int(o, "UNITS");
            item.VATCode = Utils.JSON_String(o, "VATCODE");
            item.ProductionDate = Utils.JSON_String(o, "PRODUCTIONDATE");
            item.DealRangeDays = Utils.JSON_Int(o, "DEALRANGEDAYS");
            item.LoyaltyPnts = Utils.JSON_Int(o, "LOYALTYPNTS");
            item.PriceDiscount = Utils.JSON_Double(o, "PRICEDISCOUNT");
            item.VoucherDiscount = Utils.JSON_Double(o, "VOUCHERDISCOUNT");
            // These five keys are mixed case ("DTODate", "DTOTime", "DTOUser", "DTOMacID",
            // "SellBelowCost"), unlike the all-caps "DTODATE" family read by the other converters.
            // Gson's JsonObject lookups are case-sensitive, so this payload must spell them
            // exactly this way.
            item.DTODate = Utils.JSON_String(o, "DTODate");
            item.DTOTime = Utils.JSON_String(o, "DTOTime");
            item.DTOUser = Utils.JSON_String(o, "DTOUser");
            item.DTOMacID = Utils.JSON_String(o, "DTOMacID");
            item.SellBelowCost = Utils.JSON_String(o, "SellBelowCost");
            return item;
        }
        return null;
    }

    /**
     * Builds a PROMO_VARIANT_PRICE. Quantity bounds and prices are read as doubles, and the promo
     * number is read as an int.
     */
    public static PROMO_VARIANT_PRICE JSON2PROMO_VARIANT_PRICE(JsonObject o) {
        if (o != null) {
            PROMO_VARIANT_PRICE item = new PROMO_VARIANT_PRICE();
            item.RECID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.BRANCH = Utils.JSON_String(o, "BRANCH");
            item.VARIANTCODE = Utils.JSON_String(o, "VARIANTCODE");
            item.VARIANTNAME = Utils.JSON_String(o, "VARIANTNAME");
            // Several JSON keys here differ from the field names: VARIANTPROMO comes from
            // "VARPROMNO", and the prices come from "EXCL" and "INCL". A rename on either side
            // must keep this mapping in step.
            item.VARIANTPROMO = Utils.JSON_Int(o, "VARPROMNO");
            item.FROMQTY = Utils.JSON_Double(o, "FROMQTY");
            item.TOQTY = Utils.JSON_Double(o, "TOQTY");
            item.PRICEEXCL = Utils.JSON_Double(o, "EXCL");
            item.PRICEINCL = Utils.JSON_Double(o, "INCL");
            item.PriceCode = Utils.JSON_String(o, "PRICECODE");
            item.VATCode = Utils.JSON_String(o, "VATCODE");
            item.OnlineRange = Utils.JSON_String(o, "ONLINERANGE");
            return item;
        }
        return null;
    }

    /**
     * Builds an STKDEPT. DEFGP is the only numeric field besides RecID. PRICEROUNDING and
     * GLSUBACCNO are kept as text.
     */
    public static STKDEPT JSON2STKDEPT(JsonObject o) {
        if (o != null) {
            STKDEPT item = new STKDEPT();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.DEPTCODE = Utils.JSON_String(o, "DEPTCODE");
            item.Description = Utils.JSON_String(o, "DESCRIPTION");
            item.PRICEROUNDING = Utils.JSON_String(o, "PRICEROUNDING");
            item.GLSubAccNo = Utils.JSON_String(o, "GLSUBACCNO");
            item.DEFGP = Utils.JSON_Double(o, "DEFGP");
            return item;
        }
        return null;
    }

    /**
     * Builds an STKSUBDEPT, which carries DEPTCODE alongside its own SUBDEPT code.
     */
    public static STKSUBDEPT JSON2STKSUBDEPT(JsonObject o) {
        if (o != null) {
            STKSUBDEPT item = new STKSUBDEPT();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.DEPTCODE = Utils.JSON_String(o, "DEPTCODE");
            item.Description = Utils.JSON_String(o, "DESCRIPTION");
            item.SUBDEPT = Utils.JSON_String(o, "SUBDEPT");
            return item;
        }
        return null;
    }

    /**
     * Builds an STKQuickScan entry. BUTTONSEQ and SPLITCODE are ints, and QUANTITY is a double.
     */
    public static STKQuickScan JSON2QUICKSCAN(JsonObject o) {
        if (o != null) {
            STKQuickScan item = new STKQuickScan();
            item.RECID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.BRANCH = Utils.JSON_String(o, "BRANCH");
            item.BUTTONSEQ = Utils.JSON_Int(o, "BUTTONSEQ");
            item.QUANTITY = Utils.JSON_Double(o, "QUANTITY");
            item.SPLITCODE = Utils.JSON_Int(o, "SPLITCODE");
            item.STOCKCODE = Utils.JSON_String(o, "STOCKCODE");
            item.LINKCODE = Utils.JSON_String(o, "LINKCODE");
            item.DESCRIPTION1 = Utils.JSON_String(o, "DESCRIPTION1");
            item.MENUCODE = Utils.JSON_String(o, "MENUCODE");
            item.ITEMTYPE = Utils.JSON_String(o, "ITEMTYPE");
            item.ShortName = Utils.JSON_String(o, "SHORTNAME");
            return item;
        }
        return null;
    }

    /**
     * Builds a vcAppUserAuth from the server row. Every field except the two ids is kept as a
     * string, including the OTP, request and timestamp fields.
     */
    public static vcAppUserAuth JSON2APPUSERAUTH(JsonObject o) {
        if (o != null) {
            vcAppUserAuth item = new vcAppUserAuth();
            item.RecID = Utils.JSON_Int(o, "RECID");
            // Both RecID and ServerRecID take the same "RECID" value. A freshly converted record
            // therefore starts with RecID equal to ServerRecID, and any later change to one of
            // them leaves the other untouched.
            item.ServerRecID = Utils.JSON_Int(o, "RECID");
            item.ACCOUNT = Utils.JSON_String(o, "ACCOUNT");
            item.LINK_TYPE = Utils.JSON_String(o, "LINK_TYPE");
            item.CO = Utils.JSON_String(o, "CO");
            item.BRANCH = Utils.JSON_String(o, "BRANCH");
            item.DTODate = Utils.JSON_String(o, "DTODATE");
            item.DTOTime = Utils.JSON_String(o, "DTOTIME");
            item.DTOUser = Utils.JSON_String(o, "DTOUSER");
            item.DTOMacID = Utils.JSON_String(o, "DTOMACID");
            item.JOINDATE = Utils.JSON_String(o, "JOINDATE");
            item.JOINTIME = Utils.JSON_String(o, "JOINTIME");
            item.USERNAME = Utils.JSON_String(o, "USERNAME");
            item.APPID = Utils.JSON_String(o, "APPID");
            item.APPDESCRIPTION = Utils.JSON_String(o, "APPDESCRIPTION");
            item.CUSTOMER_NO = Utils.JSON_String(o, "CUSTOMER_NO");
            item.USERCODE = Utils.JSON_String(o, "USERCODE");
            item.LAST_OTP = Utils.JSON_String(o, "LAST_OTP");
            item.LAST_OTP_TIME = Utils.JSON_String(o, "LAST_OTP_TIME");
            item.REQUEST_TYPE = Utils.JSON_String(o, "REQUEST_TYPE");
            item.REQUEST_BODY = Utils.JSON_String(o, "REQUEST_BODY");
            item.REQUEST_OPTIONS = Utils.JSON_String(o, "REQUEST_OPTIONS");
            item.REQUEST_TIME = Utils.JSON_String(o, "REQUEST_TIME");
            item.REQUEST_USER = Utils.JSON_String(o, "REQUEST_USER");
            item.REQUEST_DEVICE = Utils.JSON_String(o, "REQUEST_DEVICE");
            item.REQUEST_RESULT = Utils.JSON_String(o, "REQUEST_RESULT");
            item.REQUEST_RESULT_TIME = Utils.JSON_String(o, "REQUEST_RESULT_TIME");
            item.REQUEST_RESULT_DEVICE_TOKEN = Utils.JSON_String(o, "REQUEST_RESULT_DEVICE_TOKEN");
            return item;
        }
        return null;
    }

    /**
     * Builds a vcAppMaster. Flag fields such as IsAndroid, IsIOs, ViewOnStore and IsWhiteLabel are
     * read as strings, not booleans, so callers compare their text.
     */
    public static vcAppMaster JSON2APPMaster(JsonObject o) {
        if (o != null) {
            vcAppMaster item = new vcAppMaster();
            item.RecID = Utils.JSON_Int(o, "RECID");
            // Keys are written in the field's own casing but looked up upper-cased. For example,
            // "IsWhiteLabel".toUpperCase() gives "ISWHITELABEL", so the payload must use all-caps
            // keys even though the source text is mixed case.
            item.AppID = Utils.JSON_String(o, "AppID".toUpperCase());
            item.AppLink = Utils.JSON_String(o, "AppLink".toUpperCase());
            item.AppDescription = Utils.JSON_String(o, "AppDescription".toUpperCase());
            item.IOsLink = Utils.JSON_String(o, "IOsLink".toUpperCase());
            item.IsAndroid = Utils.JSON_String(o, "IsAndroid".toUpperCase());
            item.IsIOs = Utils.JSON_String(o, "IsIOs".toUpperCase());
            item.Version = Utils.JSON_String(o, "Version".toUpperCase());
            item.DefCustomerNumber = Utils.JSON_String(o, "DefCustomerNumber".toUpperCase());
            item.ViewOnStore = Utils.JSON_String(o, "ViewOnStore".toUpperCase());
            // These keys are already upper case, so they are passed as literals rather than
            // through toUpperCase().
            item.DTODATE = Utils.JSON_String(o, "DTODATE");
            item.DTOTIME = Utils.JSON_String(o, "DTOTIME");
            item.DTOUSER = Utils.JSON_String(o, "DTOUSER");
            item.DTOMACID = Utils.JSON_String(o, "DTOMACID");
            item.Whitelist = Utils.JSON_String(o, "Whitelist".toUpperCase());
            item.IsWhiteLabel = Utils.JSON_String(o, "IsWhiteLabel".toUpperCase());
            item.ParentAppID = Utils.JSON_String(o, "ParentAppID".toUpperCase());
            // FCM_PROJECT_ID is already all caps and is looked up as written.
            item.FCM_PROJECT_ID = Utils.JSON_String(o, "FCM_PROJECT_ID");
            return item;
        }
        return null;
    }

    /**
     * Builds a vcAppUsers. Only RecID is numeric; credentials, OTP values and STATUS are kept as
     * strings.
     */
    public static vcAppUsers JSON2APPUSER(JsonObject o) {
        if (o != null) {
            vcAppUsers item = new vcAppUsers();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.DTODate = Utils.JSON_String(o, "DTODATE");
            item.DTOTime = Utils.JSON_String(o, "DTOTIME");
            item.DTOMacID = Utils.JSON_String(o, "DTOMACID");
            item.JOINDATE = Utils.JSON_String(o, "JOINDATE");
            item.JOINTIME = Utils.JSON_String(o, "JOINTIME");
            item.USERNAME = Utils.JSON_String(o, "USERNAME");
            item.FULLNAME = Utils.JSON_String(o, "FULLNAME");
            item.USERPHONE = Utils.JSON_String(o, "USERPHONE");
            item.USEREMAIL = Utils.JSON_String(o, "USEREMAIL");
            item.USERPWD = Utils.JSON_String(o, "USERPWD");
            item.TEMP_OTP = Utils.JSON_String(o, "TEMP_OTP");
            item.TEMP_OTP_DTO = Utils.JSON_String(o, "TEMP_OTP_DTO");
            item.STATUS = Utils.JSON_String(o, "STATUS");
            return item;
        }
        return null;
    }

    /**
     * Builds a vcAppUserDevices. BATTERY is read as an int, and DEVICE_TOKEN is stored as given.
     */
    public static vcAppUserDevices JSON2APPUSERDEVICE(JsonObject o) {
        if (o != null) {
            vcAppUserDevices item = new vcAppUserDevices();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.DTODate = Utils.JSON_String(o, "DTODATE");
            item.DTOTime = Utils.JSON_String(o, "DTOTIME");
            item.DTOMacID = Utils.JSON_String(o, "DTOMACID");
            item.JOINDATE = Utils.JSON_String(o, "JOINDATE");
            item.JOINTIME = Utils.JSON_String(o, "JOINTIME");
            item.USERNAME = Utils.JSON_String(o, "USERNAME");
            item.STATUS = Utils.JSON_String(o, "STATUS");
            item.DEVICE_TOKEN = Utils.JSON_String(o, "DEVICE_TOKEN");
            item.DEVICENAME = Utils.JSON_String(o, "DEVICENAME");
            item.DEVICETYPE = Utils.JSON_String(o, "DEVICETYPE");
            item.DEVICEID = Utils.JSON_String(o, "DEVICEID");
            // LONGITUDE and LATITUDE below are read as strings, so no numeric range is applied to
            // coordinates here.
            item.BATTERY = Utils.JSON_Int(o, "BATTERY");
            item.LONGITUDE = Utils.JSON_String(o, "LONGITUDE");
            item.LATITUDE = Utils.JSON_String(o, "LATITUDE");
            item.ACTIVE_DATE = Utils.JSON_String(o, "ACTIVE_DATE");
            item.ACTIVE_TIME = Utils.JSON_String(o, "ACTIVE_TIME");
            return item;
        }
        return null;
    }

}
