package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.model.GLGAccCategory;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccSubMaster;
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.genesissystems.model.GLGBankMaster;
import za.co.melsania.genesissystems.model.GLGTxTpLinks;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKKitSales;
import za.co.melsania.genesissystems.model.STKMstSplitCode;

// Static helpers that turn a JsonObject into the matching GL, POS and stock model objects,
// returning null when the input is null.
public class JSONObjectConvert {

    /**
     * Builds a new GLGTxTpLinks from mixed-case keys. A null object gives null rather than an
     * empty instance, so callers must check the result before use.
     */
    public static GLGTxTpLinks JSON2GLLINKS(JsonObject jobj){
        GLGTxTpLinks tmp1;
        if (jobj != null){
            tmp1 = new GLGTxTpLinks();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.ModCode = Utils.JSON_String(jobj,"ModCode");
            tmp1.GLAccNo = Utils.JSON_Int(jobj,"GLAccNo");
            tmp1.GLSubAccNo = Utils.JSON_Int(jobj,"GLSubAccNo");
            tmp1.DrCr = Utils.JSON_String(jobj,"DrCr");
            tmp1.AmountType = Utils.JSON_String(jobj,"AmountType");
            tmp1.TxTp = Utils.JSON_String(jobj,"TxTp");
            tmp1.VATCode = Utils.JSON_String(jobj,"VATCode");
            tmp1.DTODate = Utils.JSON_String(jobj,"DTODate");
            tmp1.DTOTime = Utils.JSON_String(jobj,"DTOTime");
            tmp1.DTOUser = Utils.JSON_String(jobj,"DTOUser");
            tmp1.DTOMacID = Utils.JSON_String(jobj,"DTOMacID");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds a GL account category, including its FromAccount..ToAccount range. The bounds are
     * copied as sent, with no check that From is not above To.
     */
    public static GLGAccCategory JSON2GLCAT(JsonObject jobj){
        GLGAccCategory tmp1;
        if (jobj != null){
            tmp1 = new GLGAccCategory();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.AccType = Utils.JSON_String(jobj,"AccType");
            tmp1.GLCategory = Utils.JSON_String(jobj,"GLCategory");
            tmp1.Description = Utils.JSON_String(jobj,"Description");
            // The keys switch to upper case from here ("DISPLAYSEQ", "FROMACCOUNT", "TOACCOUNT"),
            // while the earlier keys in this method are mixed case. The incoming object must use
            // exactly these spellings.
            tmp1.DisplaySeq = Utils.JSON_Int(jobj,"DISPLAYSEQ");
            tmp1.FromAccount = Utils.JSON_Int(jobj,"FROMACCOUNT");
            tmp1.ToAccount = Utils.JSON_Int(jobj,"TOACCOUNT");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Every key in this converter is upper case, including the audit fields. JSON2GLLINKS reads
     * "DTODate" instead, so the two payloads cannot share audit key spellings.
     */
    public static GLGBankMaster JSON2GLBANK(JsonObject jobj){
        GLGBankMaster tmp1;
        if (jobj != null){
            tmp1 = new GLGBankMaster();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.BankCode = Utils.JSON_String(jobj,"BANKCODE");
            tmp1.BankName = Utils.JSON_String(jobj,"BANKNAME");
            tmp1.BankAccNo = Utils.JSON_String(jobj,"BANKACCNO");
            tmp1.BranchCode = Utils.JSON_String(jobj,"BRANCHCODE");
            tmp1.GLAccNo = Utils.JSON_Int(jobj,"GLACCNO");
            tmp1.GLSubAccNo = Utils.JSON_Int(jobj,"GLSUBACCNO");
            tmp1.LastCheqNo = Utils.JSON_Int(jobj,"LASTCHEQNO");
            tmp1.PayFileFormat = Utils.JSON_String(jobj,"PAYFILEFORMAT");
            tmp1.DTODate = Utils.JSON_String(jobj,"DTODATE");
            tmp1.DTOTime = Utils.JSON_String(jobj,"DTOTIME");
            tmp1.DTOUser = Utils.JSON_String(jobj,"DTOUSER");
            tmp1.DTOMacID = Utils.JSON_String(jobj,"DTOMACID");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds a GL account master. AllowJnls, AllowVAT and ControlAcc are read as strings, not
     * booleans.
     */
    public static GLGAccMaster JSON2GLACC(JsonObject jobj){
        GLGAccMaster tmp1;
        if (jobj != null){
            tmp1 = new GLGAccMaster();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.AccType = Utils.JSON_String(jobj,"AccType");
            tmp1.GLCategory = Utils.JSON_String(jobj,"GLCategory");
            tmp1.Description = Utils.JSON_String(jobj,"Description");
            tmp1.GLAccNo = Utils.JSON_Int(jobj,"GLAccNo");
            tmp1.AllowJnls = Utils.JSON_String(jobj,"AllowJnls");
            tmp1.AllowVAT = Utils.JSON_String(jobj,"AllowVAT");
            tmp1.VATCode = Utils.JSON_String(jobj,"VATCode");
            tmp1.ControlAcc = Utils.JSON_String(jobj,"ControlAcc");
            tmp1.GroupDescription = Utils.JSON_String(jobj,"GroupDescription");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds a sub-account from only four keys. GLAccNo together with GLSubAccNo identify the
     * sub-account in the other GL converters too.
     */
    public static GLGAccSubMaster JSON2GLACCSUB(JsonObject jobj){
        GLGAccSubMaster tmp1;
        if (jobj != null){
            tmp1 = new GLGAccSubMaster();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.Description = Utils.JSON_String(jobj,"Description");
            tmp1.GLAccNo = Utils.JSON_Int(jobj,"GLAccNo");
            tmp1.GLSubAccNo = Utils.JSON_Int(jobj,"GLSubAccNo");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds a GL transaction. Money fields go through JSON_Double, counters such as GLTrace and
     * AP through JSON_Int, and dates stay as strings.
     */
    public static GLGAccTxans JSON2GLTXAN(JsonObject jobj){
        GLGAccTxans tmp1;
        if (jobj != null){
            tmp1 = new GLGAccTxans();
            // The record id key is upper case "RECID", although the rest of this object uses mixed
            // case.
            tmp1.recID = Utils.JSON_Int(jobj,"RECID");
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.SourceBranch = Utils.JSON_String(jobj,"SourceBranch");
            tmp1.GLAccNo = Utils.JSON_Int(jobj,"GLAccNo");
            tmp1.GLSubAccNo = Utils.JSON_Int(jobj,"GLSubAccNo");
            tmp1.GLTrace = Utils.JSON_Int(jobj,"GLTrace");
            tmp1.AP = Utils.JSON_Int(jobj,"AP");
            tmp1.TranDate = Utils.JSON_String(jobj,"TranDate");
            tmp1.TxTp = Utils.JSON_String(jobj,"TxTp");
            tmp1.Details = Utils.JSON_String(jobj,"Details");
            // Debit, Credit and Amount are read independently. Nothing here derives one from the
            // others or checks that they agree with DrCr.
            tmp1.Debit = Utils.JSON_Double(jobj,"Debit");
            tmp1.Credit = Utils.JSON_Double(jobj,"Credit");
            tmp1.Amount = Utils.JSON_Double(jobj,"Amount");
            tmp1.DrCr = Utils.JSON_String(jobj,"DrCr");
            tmp1.Remarks = Utils.JSON_String(jobj,"Remarks");
            tmp1.Account = Utils.JSON_String(jobj,"Account");
            tmp1.DocNo = Utils.JSON_String(jobj,"DocNo");
            tmp1.Ref1 = Utils.JSON_String(jobj,"Ref1");
            tmp1.Ref2 = Utils.JSON_String(jobj,"Ref2");
            tmp1.Ref3 = Utils.JSON_String(jobj,"Ref3");
            tmp1.DocTxTp = Utils.JSON_String(jobj,"DocTxTp");
            tmp1.CostCenter = Utils.JSON_String(jobj,"CostCenter");
            tmp1.Reversal = Utils.JSON_String(jobj,"Reversal");
            tmp1.Recon = Utils.JSON_String(jobj,"Recon");
            tmp1.ReconDate = Utils.JSON_String(jobj,"ReconDate");
            tmp1.PostingDate = Utils.JSON_String(jobj,"PostingDate");
            tmp1.VATCode = Utils.JSON_String(jobj,"VATCode");
            tmp1.VATAmount = Utils.JSON_Double(jobj,"VATAmount");
            tmp1.DTODate = Utils.JSON_String(jobj,"DTODate");
            tmp1.DTOTime = Utils.JSON_String(jobj,"DTOTime");
            tmp1.DTOUser = Utils.JSON_String(jobj,"DTOUser");
            tmp1.DTOMacID = Utils.JSON_String(jobj,"DTOMacID");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds a POS payout. Amount and VAT amount are separate doubles, and nothing here links
     * them.
     */
    public static POSPayout JSON2POSPAYOUT(JsonObject jobj){
        POSPayout tmp1;
        if (jobj != null){
            tmp1 = new POSPayout();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.BRANCH = Utils.JSON_String(jobj,"BRANCH");
            tmp1.TXTP = Utils.JSON_String(jobj,"TXTP");
            tmp1.DocNo = Utils.JSON_String(jobj,"DocNo");
            // The till number comes from key "TillNo", while the neighbouring keys here are all
            // upper case. Gson member names are case-sensitive, so a payload that sends "TILLNO"
            // will not match this key.
            tmp1.TILLNO = Utils.JSON_String(jobj,"TillNo");
            tmp1.PAYOUTCODE = Utils.JSON_String(jobj,"PAYOUTCODE");
            tmp1.PAYDATE = Utils.JSON_String(jobj,"PAYDATE");
            tmp1.PAYTIME = Utils.JSON_String(jobj,"PAYTIME");
            tmp1.PAYEE = Utils.JSON_String(jobj,"PAYEE");
            tmp1.DETAILS = Utils.JSON_String(jobj,"DETAILS");
            tmp1.REFERENCE = Utils.JSON_String(jobj,"REFERENCE");
            tmp1.SUPERVISOR = Utils.JSON_String(jobj,"SUPERVISOR");
            tmp1.AMOUNT = Utils.JSON_Double(jobj,"AMOUNT");
            tmp1.VATAMOUNT = Utils.JSON_Double(jobj,"VATAMOUNT");
            // The GL account number is read as a string for payouts, unlike the GL converters
            // above, which read GLAccNo through JSON_Int.
            tmp1.GLACNO = Utils.JSON_String(jobj,"GLACNO");
            tmp1.SAPGLACNO = Utils.JSON_String(jobj,"SAPGLACNO");
            // GRVNo and CASHUPNO are read as long here, whereas JSON2POSPICKUP reads CASHUPNO
            // through JSON_Int. The two model fields therefore do not share a type.
            tmp1.GRVNo = Utils.JSON_Long(jobj,"GRVNo");
            tmp1.CASHUPNO = Utils.JSON_Long(jobj,"CASHUPNO");
            tmp1.DTODate = Utils.JSON_String(jobj,"DTODate");
            tmp1.DTOTime = Utils.JSON_String(jobj,"DTOTime");
            tmp1.DTOUser = Utils.JSON_String(jobj,"DTOUser");
            tmp1.DTOMacID = Utils.JSON_String(jobj,"DTOMacID");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds a till pickup. The keys are upper case apart from PickUpNotes, PickUpCoins and
     * Wallets.
     */
    public static POSTillPickup JSON2POSPICKUP(JsonObject jobj){
        POSTillPickup tmp1;
        if (jobj != null){
            tmp1 = new POSTillPickup();
            tmp1.RECID = Utils.JSON_Int(jobj,"RECID");
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.BRANCH = Utils.JSON_String(jobj,"BRANCH");
            tmp1.PICKUPDATE = Utils.JSON_String(jobj,"PICKUPDATE");
            tmp1.PICKUPTIME = Utils.JSON_String(jobj,"PICKUPTIME");
            tmp1.TILLNO = Utils.JSON_String(jobj,"TILLNO");
            tmp1.CASHUPNO = Utils.JSON_Int(jobj,"CASHUPNO");
            tmp1.CASH = Utils.JSON_Double(jobj,"CASH");
            tmp1.CHEQUES = Utils.JSON_Double(jobj,"CHEQUES");
            tmp1.CREDITCARDS = Utils.JSON_Double(jobj,"CREDITCARDS");
            tmp1.VOUCHERS = Utils.JSON_Double(jobj,"VOUCHERS");
            tmp1.TRANSFERS = Utils.JSON_Double(jobj,"TRANSFERS");
            tmp1.TENDERAMOUNT1 = Utils.JSON_Double(jobj,"TENDERAMOUNT1");
            tmp1.TENDERAMOUNT2 = Utils.JSON_Double(jobj,"TENDERAMOUNT2");
            tmp1.TENDERAMOUNT3 = Utils.JSON_Double(jobj,"TENDERAMOUNT3");
            tmp1.TENDERAMOUNT4 = Utils.JSON_Double(jobj,"TENDERAMOUNT4");
            tmp1.CASHOFFICETILL = Utils.JSON_String(jobj,"CASHOFFICETILL");
            // These three keys are mixed case, unlike the rest of this converter.
            tmp1.PickUpNotes = Utils.JSON_Double(jobj,"PickUpNotes");
            tmp1.PickUpCoins = Utils.JSON_Double(jobj,"PickUpCoins");
            tmp1.Wallets = Utils.JSON_Double(jobj,"Wallets");
            tmp1.COFTILLNO = Utils.JSON_String(jobj,"COFTILLNO");
            tmp1.DTODATE = Utils.JSON_String(jobj,"DTODATE");
            tmp1.DTOTIME = Utils.JSON_String(jobj,"DTOTIME");
            tmp1.DTOUSER = Utils.JSON_String(jobj,"DTOUSER");
            tmp1.DTOMACID = Utils.JSON_String(jobj,"DTOMACID");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds a kit line. KITFIXEDCOST, KITPRINTPRICE and KITWASTE are read as strings, while the
     * quantities and prices are doubles and KITUNITS is an int.
     */
    public static STKKitMaster JSON2KITMST(JsonObject jobj){
        STKKitMaster tmp1;
        if (jobj != null){
            tmp1 = new STKKitMaster();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.BRANCH = Utils.JSON_String(jobj,"BRANCH");
            tmp1.KITSTOCKCODE = Utils.JSON_String(jobj,"KITSTOCKCODE");
            tmp1.STOCKCODE = Utils.JSON_String(jobj,"STOCKCODE");
            tmp1.KITLINKCODE = Utils.JSON_String(jobj,"KITLINKCODE");
            tmp1.KITUNITS = Utils.JSON_Int(jobj,"KITUNITS");
            tmp1.KITLINKQTY = Utils.JSON_Double(jobj,"KITLINKQTY");
            tmp1.KITQTY = Utils.JSON_Double(jobj,"KITQTY");
            tmp1.KITPRICEEXCL = Utils.JSON_Double(jobj,"KITPRICEEXCL");
            tmp1.KITPRICEINCL = Utils.JSON_Double(jobj,"KITPRICEINCL");
            tmp1.KITFIXEDCOST = Utils.JSON_String(jobj,"KITFIXEDCOST");
            tmp1.KITPRINTPRICE = Utils.JSON_String(jobj,"KITPRINTPRICE");
            tmp1.KITWASTE = Utils.JSON_String(jobj,"KITWASTE");
            tmp1.DESCRIPTION1 = Utils.JSON_String(jobj,"DESCRIPTION1");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds a split-code record from upper-case keys. Of the audit fields only DTODATE is set
     * here; DTOTIME, DTOUSER and DTOMACID are not assigned.
     */
    public static STKMstSplitCode JSON2STOCKSPLIT(JsonObject jobj){
        STKMstSplitCode tmp1;
        if (jobj != null){
            tmp1 = new STKMstSplitCode();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.BRANCH = Utils.JSON_String(jobj,"BRANCH");
            tmp1.SplitCode = Utils.JSON_Int(jobj,"SPLITCODE");
            tmp1.StockCode = Utils.JSON_String(jobj,"STOCKCODE");
            tmp1.LinkCode = Utils.JSON_String(jobj,"LINKCODE");
            tmp1.Units = Utils.JSON_Int(jobj,"UNITS");
            tmp1.PromMaxQty = Utils.JSON_Double(jobj,"PROMMAXQTY");
            tmp1.PromQtySold = Utils.JSON_Double(jobj,"PROMQTYSOLD");
            tmp1.PriceExcl = Utils.JSON_Double(jobj,"PRICEEXCL");
            tmp1.PriceIncl = Utils.JSON_Double(jobj,"PRICEINCL");
            // Promotion start and end dates and times stay as strings. No ordering between from
            // and to is checked.
            tmp1.PromFDate = Utils.JSON_String(jobj,"PROMFDATE");
            tmp1.PromTDate = Utils.JSON_String(jobj,"PROMTDATE");
            tmp1.PromFTime = Utils.JSON_String(jobj,"PROMFTIME");
            tmp1.PromTTime = Utils.JSON_String(jobj,"PROMTTIME");
            tmp1.PromMCust = Utils.JSON_Double(jobj,"PROMMCUST");
            tmp1.Description1 = Utils.JSON_String(jobj,"DESCRIPTION1");
            tmp1.DTODATE = Utils.JSON_String(jobj,"DTODATE");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds one kit sales row, identified by Period and DayNo as ints.
     */
    public static STKKitSales JSON2KITSALES(JsonObject jobj){
        STKKitSales tmp1;
        if (jobj != null){
            tmp1 = new STKKitSales();
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            // "BRANCH" is upper case while the other keys in this converter are mixed case.
            tmp1.Branch = Utils.JSON_String(jobj,"BRANCH");
            tmp1.StockCode = Utils.JSON_String(jobj,"StockCode");
            tmp1.Period = Utils.JSON_Int(jobj,"Period");
            tmp1.DayNo = Utils.JSON_Int(jobj,"DayNo");
            tmp1.SaleQty = Utils.JSON_Double(jobj,"SaleQty");
            tmp1.SaleExcl = Utils.JSON_Double(jobj,"SaleExcl");
            tmp1.RebateExcl = Utils.JSON_Double(jobj,"RebateExcl");
            tmp1.ReturnQty = Utils.JSON_Double(jobj,"ReturnQty");
            tmp1.ReturnCostex = Utils.JSON_Double(jobj,"ReturnCostex");
            tmp1.ReturnExcl = Utils.JSON_Double(jobj,"ReturnExcl");
            tmp1.ReturnRebate = Utils.JSON_Double(jobj,"ReturnRebate");
        }
        else{tmp1 = null;}
        return tmp1;
    }
    /**
     * Builds one daily stock statistics row. Like JSON2KITSALES it reads "BRANCH" in upper case
     * and the remaining keys in mixed case, apart from "RECID".
     */
    public static STKDailyStats JSON2DAILYSTATS(JsonObject jobj){
        STKDailyStats tmp1;
        if (jobj != null){
            tmp1 = new STKDailyStats();
            tmp1.RecID = Utils.JSON_Int(jobj,"RECID");
            tmp1.CO = Utils.JSON_String(jobj,"CO");
            tmp1.Branch = Utils.JSON_String(jobj,"BRANCH");
            tmp1.StockCode = Utils.JSON_String(jobj,"StockCode");
            tmp1.LinkCode = Utils.JSON_String(jobj,"LinkCode");
            tmp1.Period = Utils.JSON_Int(jobj,"Period");
            tmp1.DayNo = Utils.JSON_Int(jobj,"DayNo");
            tmp1.SaleQty = Utils.JSON_Double(jobj,"SaleQty");
            tmp1.SaleCostex = Utils.JSON_Double(jobj,"SaleCostex");
            tmp1.SaleExcl = Utils.JSON_Double(jobj,"SaleExcl");
            tmp1.RebateExcl = Utils.JSON_Double(jobj,"RebateExcl");
            tmp1.LinkQty = Utils.JSON_Double(jobj,"LinkQty");
            tmp1.Onhand = Utils.JSON_Double(jobj,"Onhand");
            tmp1.GrvQty = Utils.JSON_Double(jobj,"GrvQty");
            tmp1.GrvLinkQty = Utils.JSON_Double(jobj,"GrvLinkQty");
            tmp1.GrvTotalExcl = Utils.JSON_Double(jobj,"GrvTotalExcl");
            tmp1.GrvRebAmnt = Utils.JSON_Double(jobj,"GrvRebAmnt");
            tmp1.ReturnQty = Utils.JSON_Double(jobj,"ReturnQty");
            tmp1.ReturnCostex = Utils.JSON_Double(jobj,"ReturnCostex");
            tmp1.ReturnExcl = Utils.JSON_Double(jobj,"ReturnExcl");
            tmp1.PromoQty = Utils.JSON_Double(jobj,"PromoQty");
            tmp1.PromoLinkQty = Utils.JSON_Double(jobj,"PromoLinkQty");
            tmp1.PromoCost = Utils.JSON_Double(jobj,"PromoCost");
            tmp1.PromoSale = Utils.JSON_Double(jobj,"PromoSale");
            tmp1.InterQty = Utils.JSON_Double(jobj,"InterQty");
            tmp1.InterLinkQty = Utils.JSON_Double(jobj,"InterLinkQty");
            tmp1.InterCost = Utils.JSON_Double(jobj,"InterCost");
            tmp1.InterSale = Utils.JSON_Double(jobj,"InterSale");
            // Units is the only count read as an int. Every other quantity in this row is a
            // double, so fractional quantities survive.
            tmp1.Units = Utils.JSON_Int(jobj,"Units");
        }
        else{tmp1 = null;}
        return tmp1;
    }
}
