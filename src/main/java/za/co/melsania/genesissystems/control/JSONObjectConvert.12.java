package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.model.PURORDDET;
import za.co.melsania.genesissystems.model.PURORDHDR;
import za.co.melsania.genesissystems.model.STKGLOG;
import za.co.melsania.genesissystems.model.STKGRVDDISC;

// Methods that turn JSON objects into goods-received log, goods-received discount,
// and purchase order header and detail records.
public class JSONObjectConvert {
    /**
     * Builds a goods-received log record from one JSON object. A null object gives null rather
     * than an empty record, so callers must check the result. Each field is read by its exact key,
     * and key case matters: "SubAccount" here is not the "SUBACCOUNT" key read by the purchase
     * order converters.
     */
    public static STKGLOG JSON2GLOG(JsonObject webResponse){
        if(webResponse != null) {
            STKGLOG Obj = new STKGLOG();
            // The JSON key is "RECID" while the field is recID. The key spelling, not the field
            // name, is what has to match the JSON.
            Obj.recID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.Branch = Utils.JSON_String(webResponse, "BRANCH");
            Obj.TXTP = Utils.JSON_String(webResponse, "TXTP");
            Obj.GRVNO = Utils.JSON_String(webResponse, "GRVNO");
            Obj.ACCOUNT = Utils.JSON_String(webResponse, "ACCOUNT");
            Obj.SubAccount = Utils.JSON_String(webResponse, "SubAccount");
            // Dates and times are kept as the strings received. Nothing here parses or checks
            // their format, so that falls to whoever reads these fields.
            Obj.GRVDATE = Utils.JSON_String(webResponse, "GRVDATE");
            Obj.DOCTYPE = Utils.JSON_String(webResponse, "DOCTYPE");
            Obj.RECVDATE = Utils.JSON_String(webResponse, "RECVDATE");
            Obj.RECVTIME = Utils.JSON_String(webResponse, "RECVTIME");
            Obj.RECVUSER = Utils.JSON_String(webResponse, "RECVUSER");
            Obj.RECVMACID = Utils.JSON_String(webResponse, "RECVMACID");
            Obj.PRINTDATE = Utils.JSON_String(webResponse, "PRINTDATE");
            Obj.PRINTTIME = Utils.JSON_String(webResponse, "PRINTTIME");
            Obj.PRINTUSER = Utils.JSON_String(webResponse, "PRINTUSER");
            Obj.PRINTMACID = Utils.JSON_String(webResponse, "PRINTMACID");
            Obj.RECONDATE = Utils.JSON_String(webResponse, "RECONDATE");
            Obj.RECONTIME = Utils.JSON_String(webResponse, "RECONTIME");
            Obj.RECONUSER = Utils.JSON_String(webResponse, "RECONUSER");
            Obj.RECONMACID = Utils.JSON_String(webResponse, "RECONMACID");
            Obj.AUTHDATE = Utils.JSON_String(webResponse, "AUTHDATE");
            Obj.AUTHTIME = Utils.JSON_String(webResponse, "AUTHTIME");
            Obj.AUTHUSER = Utils.JSON_String(webResponse, "AUTHUSER");
            Obj.AUTHMACID = Utils.JSON_String(webResponse, "AUTHMACID");
            Obj.POSTDATE = Utils.JSON_String(webResponse, "POSTDATE");
            Obj.POSTTIME = Utils.JSON_String(webResponse, "POSTTIME");
            Obj.POSTUSER = Utils.JSON_String(webResponse, "POSTUSER");
            Obj.POSTMACID = Utils.JSON_String(webResponse, "POSTMACID");
            Obj.GRVTYPE = Utils.JSON_String(webResponse, "GRVTYPE");
            // The scan fields use mixed-case keys such as "ScanDate" and "ScanUser", unlike the
            // upper-case keys above. Keep each key exactly as written.
            Obj.ScanDate = Utils.JSON_String(webResponse, "ScanDate");
            Obj.ScanTime = Utils.JSON_String(webResponse, "ScanTime");
            Obj.ScanUser = Utils.JSON_String(webResponse, "ScanUser");
            Obj.ScanMacID = Utils.JSON_String(webResponse, "ScanMacID");
            Obj.Transporter = Utils.JSON_String(webResponse, "Transporter");

            return Obj;
        }
        return null;
    }

    /**
     * Builds a goods-received discount line from one JSON object, or returns null when the object
     * is null. Amounts, rates and values are read as doubles, while LINENO, SEQNO and the two GL
     * numbers are read as ints.
     */
    public static STKGRVDDISC JSON2GRVDISC(JsonObject webResponse){
        if(webResponse != null) {
            STKGRVDDISC Obj = new STKGRVDDISC();
            Obj.recID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.Branch = Utils.JSON_String(webResponse, "BRANCH");
            Obj.TXTP = Utils.JSON_String(webResponse, "TXTP");
            Obj.GRVNO = Utils.JSON_String(webResponse, "GRVNO");

            Obj.recID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.Branch = Utils.JSON_String(webResponse, "BRANCH");
            Obj.TXTP = Utils.JSON_String(webResponse, "TXTP");
            Obj.GRVNO = Utils.JSON_String(webResponse, "GRVNO");
            // The field Account is filled from the upper-case "ACCOUNT" key.
            Obj.Account = Utils.JSON_String(webResponse, "ACCOUNT");
            Obj.STOCKCODE = Utils.JSON_String(webResponse, "STOCKCODE");
            Obj.LINKCODE = Utils.JSON_String(webResponse, "LINKCODE");
            Obj.LINENO = Utils.JSON_Int(webResponse, "LINENO");
            Obj.SEQNO = Utils.JSON_Int(webResponse, "SEQNO");
            Obj.DESCRIPTION = Utils.JSON_String(webResponse, "DESCRIPTION");
            Obj.DISCMETHOD = Utils.JSON_String(webResponse, "DISCMETHOD");
            Obj.DISCTYPE = Utils.JSON_String(webResponse, "DISCTYPE");
            Obj.DISCVALUE = Utils.JSON_Double(webResponse, "DISCVALUE");
            Obj.DISCOUNT = Utils.JSON_Double(webResponse, "DISCOUNT");
            Obj.RECVPRICE = Utils.JSON_Double(webResponse, "RECVPRICE");
            Obj.COSTED = Utils.JSON_String(webResponse, "COSTED");
            // Gson matches keys case-sensitively, so "GLACNO" and "GLAccNo" are two different
            // keys. The first is read as a string and the second as an int, and each comes through
            // unchanged, so the two can disagree.
            Obj.GLACNO = Utils.JSON_String(webResponse, "GLACNO");
            Obj.Code = Utils.JSON_String(webResponse, "Code");
            // The discount comes in three amounts: DiscountVAT, DiscountIncl and DiscountExcl.
            // They are stored as received, and nothing here checks that the exclusive amount plus
            // VAT equals the inclusive amount.
            Obj.DiscountVAT = Utils.JSON_Double(webResponse, "DiscountVAT");
            Obj.DiscountIncl = Utils.JSON_Double(webResponse, "DiscountIncl");
            Obj.GLAccNo = Utils.JSON_Int(webResponse, "GLAccNo");
            Obj.GLSubAccNo = Utils.JSON_Int(webResponse, "GLSubAccNo");
            Obj.DiscountExcl = Utils.JSON_Double(webResponse, "DiscountExcl");
            // The currency code, rate date, rate and total sit next to the other amounts. No
            // conversion between them happens here.
            Obj.CCYCode = Utils.JSON_String(webResponse, "CCYCode");
            Obj.CCYRateDate = Utils.JSON_String(webResponse, "CCYRateDate");
            Obj.CCYRate = Utils.JSON_Double(webResponse, "CCYRate");
            Obj.CCYTotal = Utils.JSON_Double(webResponse, "CCYTotal");

            return Obj;
        }
        return null;
    }

    /**
     * Builds a purchase order header from one JSON object, or returns null when the object is
     * null. ORDERNO and GRVNO are read as ints here, but the goods-received log reads GRVNO as a
     * string, so the same key is taken as a different JSON type depending on which converter reads
     * it.
     */
    public static PURORDHDR JSON2PURORDHDR(JsonObject webResponse){
        if(webResponse != null) {
            PURORDHDR Obj = new PURORDHDR();
            Obj.RECID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.BRANCH = Utils.JSON_String(webResponse, "BRANCH");
            Obj.REFERENCE = Utils.JSON_String(webResponse, "REFERENCE");
            Obj.ORDERNO = Utils.JSON_Int(webResponse, "ORDERNO");
            Obj.ORDERDATE = Utils.JSON_String(webResponse, "ORDERDATE");
            Obj.ACCOUNT = Utils.JSON_String(webResponse, "ACCOUNT");
            Obj.SUBACCOUNT = Utils.JSON_String(webResponse, "SUBACCOUNT");
            Obj.DELIVERYDATE = Utils.JSON_String(webResponse, "DELIVERYDATE");
            Obj.DELIVERYTIME = Utils.JSON_String(webResponse, "DELIVERYTIME");
            Obj.NAME = Utils.JSON_String(webResponse, "NAME");
            Obj.ADDRESS1 = Utils.JSON_String(webResponse, "ADDRESS1");
            Obj.ADDRESS2 = Utils.JSON_String(webResponse, "ADDRESS2");
            Obj.ADDRESS3 = Utils.JSON_String(webResponse, "ADDRESS3");
            Obj.ADDRESS4 = Utils.JSON_String(webResponse, "ADDRESS4");
            Obj.POSTALCODE = Utils.JSON_String(webResponse, "POSTALCODE");
            Obj.TELEPHONE = Utils.JSON_String(webResponse, "TELEPHONE");
            Obj.FAX = Utils.JSON_String(webResponse, "FAX");
            Obj.EMAIL = Utils.JSON_String(webResponse, "EMAIL");
            Obj.CONTACT = Utils.JSON_String(webResponse, "CONTACT");
            Obj.BUYER = Utils.JSON_String(webResponse, "BUYER");
            Obj.TERMCODE = Utils.JSON_String(webResponse, "TERMCODE");
            Obj.VATINDICATOR = Utils.JSON_String(webResponse, "VATINDICATOR");
            Obj.STATUS = Utils.JSON_String(webResponse, "STATUS");
            Obj.NOTES = Utils.JSON_String(webResponse, "NOTES");
            Obj.COMMMETHOD = Utils.JSON_String(webResponse, "COMMMETHOD");
            Obj.APPROVED = Utils.JSON_String(webResponse, "APPROVED");
            Obj.APPROVEDATE = Utils.JSON_String(webResponse, "APPROVEDATE");
            Obj.PAYMENTDATE = Utils.JSON_String(webResponse, "PAYMENTDATE");
            Obj.DUEOVERRIDE = Utils.JSON_String(webResponse, "DUEOVERRIDE");
            Obj.EXTENDEDTERMS = Utils.JSON_String(webResponse, "EXTENDEDTERMS");
            Obj.EXTENDEDDATE = Utils.JSON_String(webResponse, "EXTENDEDDATE");
            Obj.DESTCO = Utils.JSON_String(webResponse, "DESTCO");
            Obj.DEBACCOUNT = Utils.JSON_String(webResponse, "DEBACCOUNT");
            Obj.DESTBRANCH = Utils.JSON_String(webResponse, "DESTBRANCH");
            Obj.INDICATORS = Utils.JSON_String(webResponse, "INDICATORS");
            Obj.BASETYPE = Utils.JSON_String(webResponse, "BASETYPE");
            Obj.BASEREF = Utils.JSON_String(webResponse, "BASEREF");
            Obj.SUPPACC = Utils.JSON_String(webResponse, "SUPPACC");
            Obj.VERSION = Utils.JSON_String(webResponse, "VERSION");
            Obj.ApprovedUser = Utils.JSON_String(webResponse, "ApprovedUser");
            Obj.DEBRefAccount = Utils.JSON_String(webResponse, "DEBRefAccount");
            Obj.PurCardRule = Utils.JSON_String(webResponse, "PurCardRule");
            Obj.CCYCode = Utils.JSON_String(webResponse, "CCYCode");
            Obj.CCYRateDate = Utils.JSON_String(webResponse, "CCYRateDate");
            // Totals are copied as received. DETAILLINES is not compared against any count of
            // detail records in this method.
            Obj.TOTALCASES = Utils.JSON_Double(webResponse, "TOTALCASES");
            // The header reads "TOTALPALLETTES" with a double L, while the detail converter reads
            // "TOTALPALETTES". Each key has to keep its own spelling to match the JSON it reads.
            Obj.TOTALPALLETTES = Utils.JSON_Double(webResponse, "TOTALPALLETTES");
            Obj.TOTALWEIGHT = Utils.JSON_Double(webResponse, "TOTALWEIGHT");
            Obj.TOTALDISCOUNT = Utils.JSON_Double(webResponse, "TOTALDISCOUNT");
            Obj.TOTALDIMENSION = Utils.JSON_Double(webResponse, "TOTALDIMENSION");
            Obj.TOTALVAT = Utils.JSON_Double(webResponse, "TOTALVAT");
            Obj.TOTALEXCL = Utils.JSON_Double(webResponse, "TOTALEXCL");
            Obj.TOTALINCL = Utils.JSON_Double(webResponse, "TOTALINCL");
            Obj.SUGGORDEXCL = Utils.JSON_Double(webResponse, "SUGGORDEXCL");
            Obj.SUGGORDINCL = Utils.JSON_Double(webResponse, "SUGGORDINCL");
            Obj.DocTallyExcl = Utils.JSON_Double(webResponse, "DocTallyExcl");
            Obj.DocTallyIncl = Utils.JSON_Double(webResponse, "DocTallyIncl");
            Obj.CCYRate = Utils.JSON_Double(webResponse, "CCYRate");
            Obj.CCYTotalIncl = Utils.JSON_Double(webResponse, "CCYTotalIncl");
            Obj.CCYTotalVAT = Utils.JSON_Double(webResponse, "CCYTotalVAT");
            Obj.CCYTotalExcl = Utils.JSON_Double(webResponse, "CCYTotalExcl");
            Obj.AP = Utils.JSON_Int(webResponse, "AP");
            Obj.EXTENDEDDAYS = Utils.JSON_Int(webResponse, "EXTENDEDDAYS");
            Obj.DETAILLINES = Utils.JSON_Int(webResponse, "DETAILLINES");
            Obj.WH = Utils.JSON_String(webResponse, "WH");
            Obj.GRVNO = Utils.JSON_Int(webResponse, "GRVNO");
            Obj.ORDCARDNO = Utils.JSON_Int(webResponse, "ORDCARDNO");

            return Obj;
        }
        return null;
    }

    /**
     * Builds one purchase order detail line from one JSON object, or returns null when the object
     * is null. Quantities, prices and costs are read as doubles, while UNITS, Periods, NoOfBox,
     * LINENO and PeriodOrder are read as ints.
     */
    public static PURORDDET JSON2PURORDDET(JsonObject webResponse){
        if(webResponse != null) {
            PURORDDET Obj = new PURORDDET();
            Obj.RECID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.BRANCH = Utils.JSON_String(webResponse, "BRANCH");
            Obj.SUBACCOUNT = Utils.JSON_String(webResponse, "SUBACCOUNT");
            Obj.ORDERNO = Utils.JSON_Int(webResponse, "ORDERNO");
            Obj.ACCOUNT = Utils.JSON_String(webResponse, "ACCOUNT");
            Obj.STOCKCODE = Utils.JSON_String(webResponse, "STOCKCODE");
            Obj.LINKCODE = Utils.JSON_String(webResponse, "LINKCODE");
            Obj.DESCRIPTION1 = Utils.JSON_String(webResponse, "DESCRIPTION1");
            Obj.DESCRIPTION2 = Utils.JSON_String(webResponse, "DESCRIPTION2");
            Obj.SERIALTRACK = Utils.JSON_String(webResponse, "SERIALTRACK");
            Obj.WH = Utils.JSON_String(webResponse, "WH");
            Obj.VATCODE = Utils.JSON_String(webResponse, "VATCODE");
            Obj.PACKSIZE = Utils.JSON_String(webResponse, "PACKSIZE");
            Obj.SUPPCODE = Utils.JSON_String(webResponse, "SUPPCODE");
            Obj.BARCODE = Utils.JSON_String(webResponse, "BARCODE");
            Obj.Supplier = Utils.JSON_String(webResponse, "Supplier");
            Obj.PeriodAvgCalcInd = Utils.JSON_String(webResponse, "PeriodAvgCalcInd");
            Obj.PurCardRule = Utils.JSON_String(webResponse, "PurCardRule");
            Obj.VATINDICATOR = Utils.JSON_String(webResponse, "VATINDICATOR");
            Obj.FREESTOCKIND = Utils.JSON_String(webResponse, "FREESTOCKIND");
            Obj.TileItem = Utils.JSON_String(webResponse, "TileItem");
            Obj.SizeItem = Utils.JSON_String(webResponse, "SizeItem");
            Obj.QUANTITY = Utils.JSON_Double(webResponse, "QUANTITY");
            Obj.FREEQTY = Utils.JSON_Double(webResponse, "FREEQTY");
            Obj.RECVQTY = Utils.JSON_Double(webResponse, "RECVQTY");
            Obj.BALQTY = Utils.JSON_Double(webResponse, "BALQTY");
            Obj.PRICEINCL = Utils.JSON_Double(webResponse, "PRICEINCL");
            Obj.DISCOUNT = Utils.JSON_Double(webResponse, "DISCOUNT");
            Obj.VAT = Utils.JSON_Double(webResponse, "VAT");
            Obj.TOTALEXCL = Utils.JSON_Double(webResponse, "TOTALEXCL");
            Obj.TOTALINCL = Utils.JSON_Double(webResponse, "TOTALINCL");
            // UNITS is read as an int, but TOTALUNITS below is read as a double.
            Obj.UNITS = Utils.JSON_Int(webResponse, "UNITS");
            Obj.SELLEXCL = Utils.JSON_Double(webResponse, "SELLEXCL");
            Obj.SELLINCL = Utils.JSON_Double(webResponse, "SELLINCL");
            Obj.AVGCOSTEXCL = Utils.JSON_Double(webResponse, "AVGCOSTEXCL");
            Obj.AVGCOSTINCL = Utils.JSON_Double(webResponse, "AVGCOSTINCL");
            Obj.GRVQUANTITY = Utils.JSON_Double(webResponse, "GRVQUANTITY");
            Obj.GRVCOSTEXCL = Utils.JSON_Double(webResponse, "GRVCOSTEXCL");
            Obj.GRVCOSTINCL = Utils.JSON_Double(webResponse, "GRVCOSTINCL");
            Obj.TOTALUNITS = Utils.JSON_Double(webResponse, "TOTALUNITS");
            Obj.TOTALCASES = Utils.JSON_Double(webResponse, "TOTALCASES");
            Obj.TOTALPALETTES = Utils.JSON_Double(webResponse, "TOTALPALETTES");
            Obj.TOTALWEIGHT = Utils.JSON_Double(webResponse, "TOTALWEIGHT");
            Obj.DIMENSION = Utils.JSON_Double(webResponse, "DIMENSION");
            Obj.VATRATE = Utils.JSON_Double(webResponse, "VATRATE");
            Obj.SUGGEXCL = Utils.JSON_Double(webResponse, "SUGGEXCL");
            Obj.SUGGINCL = Utils.JSON_Double(webResponse, "SUGGINCL");
            // BALANCEQTY and BALQTY are separate keys feeding separate fields. Neither is worked
            // out here from QUANTITY and RECVQTY; both are copied as received.
            Obj.BALANCEQTY = Utils.JSON_Double(webResponse, "BALANCEQTY");
            Obj.RECFREEQTY = Utils.JSON_Double(webResponse, "RECFREEQTY");
            Obj.BALFREEQTY = Utils.JSON_Double(webResponse, "BALFREEQTY");
            Obj.PRICE = Utils.JSON_Double(webResponse, "PRICE");
            Obj.PRICEEXCL = Utils.JSON_Double(webResponse, "PRICEEXCL");
            // Each Link quantity comes from its own key. No link quantity is derived from, or
            // checked against, QUANTITY, FREEQTY, RECVQTY or BALQTY here.
            Obj.LinkQty = Utils.JSON_Double(webResponse, "LinkQty");
            Obj.LinkFreeQty = Utils.JSON_Double(webResponse, "LinkFreeQty");
            Obj.LinkRecvQty = Utils.JSON_Double(webResponse, "LinkRecvQty");
            Obj.LinkBalQty = Utils.JSON_Double(webResponse, "LinkBalQty");
            Obj.LinkRecvFreeQty = Utils.JSON_Double(webResponse, "LinkRecvFreeQty");
            Obj.LinkBalFreeQty = Utils.JSON_Double(webResponse, "LinkBalFreeQty");
            // Document-level and line-level claim amounts, both exclusive and inclusive, are four
            // independent keys. No total is summed here.
            Obj.DocClaimExcl = Utils.JSON_Double(webResponse, "DocClaimExcl");
            Obj.DocClaimIncl = Utils.JSON_Double(webResponse, "DocClaimIncl");
            Obj.LineClaimExcl = Utils.JSON_Double(webResponse, "LineClaimExcl");
            Obj.LineClaimIncl = Utils.JSON_Double(webResponse, "LineClaimIncl");
            Obj.ScanQty = Utils.JSON_Double(webResponse, "ScanQty");
            Obj.ScanLinkQty = Utils.JSON_Double(webResponse, "ScanLinkQty");
            Obj.Onhand = Utils.JSON_Double(webResponse, "Onhand");
            Obj.MinQty = Utils.JSON_Double(webResponse, "MinQty");
            Obj.MaxQty = Utils.JSON_Double(webResponse, "MaxQty");
            Obj.BackOrders = Utils.JSON_Double(webResponse, "BackOrders");
            Obj.BuyCostExcl = Utils.JSON_Double(webResponse, "BuyCostExcl");
            Obj.BuyCostIncl = Utils.JSON_Double(webResponse, "BuyCostIncl");
            Obj.ListCostExcl = Utils.JSON_Double(webResponse, "ListCostExcl");
            Obj.ListCostIncl = Utils.JSON_Double(webResponse, "ListCostIncl");
            Obj.SqmBox = Utils.JSON_Double(webResponse, "SqmBox");
            Obj.CCYRate = Utils.JSON_Double(webResponse, "CCYRate");
            Obj.CCYTotalExcl = Utils.JSON_Double(webResponse, "CCYTotalExcl");
            Obj.CCYTotalIncl = Utils.JSON_Double(webResponse, "CCYTotalIncl");
            Obj.CCYTotalVAT = Utils.JSON_Double(webResponse, "CCYTotalVAT");
            Obj.Periods = Utils.JSON_Int(webResponse, "Periods");
            Obj.NoOfBox = Utils.JSON_Int(webResponse, "NoOfBox");
            Obj.LINENO = Utils.JSON_Int(webResponse, "LINENO");
            Obj.PeriodOrder = Utils.JSON_Int(webResponse, "PeriodOrder");

            return Obj;
        }
        return null;
    }
}
