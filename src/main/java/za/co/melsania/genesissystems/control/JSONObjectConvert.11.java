package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.STKGRVDAvgCosts;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.TempSerials;

/**
 * Static converters from Gson JsonObject rows into the model records. Each one returns null for
 * null input, so callers must check the result before using it. The key strings must match the
 * JSON keys exactly, case included, because JsonObject lookups are case-sensitive.
 */
public class JSONObjectConvert {

    /**
     * Builds a DOCSizes from one JSON row. Key casing is mixed: "RECID", "CO", "BRANCH" and "TXTP"
     * are upper case, the rest use camel-style names such as "DocNo" and "SizeCode".
     */
    public static DOCSizes JSON2DOCSIZE(JsonObject JSONObj) {
        if (JSONObj != null) {
            DOCSizes retVal = new DOCSizes();
            // The JSON key "RECID" goes into the field recID. Renaming either side breaks the
            // mapping without any compile error.
            retVal.recID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.BRANCH = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.DOCNO = Utils.JSON_String(JSONObj,"DocNo");
            retVal.Account = Utils.JSON_String(JSONObj,"Account");
            retVal.SourceBranch = Utils.JSON_String(JSONObj,"SourceBranch");
            // Dates are copied as strings and never parsed here, so any format checking has to
            // happen wherever they are used.
            retVal.TranDate = Utils.JSON_String(JSONObj,"TranDate");
            retVal.LineNo = Utils.JSON_Int(JSONObj,"LineNo");
            retVal.StockCode = Utils.JSON_String(JSONObj,"StockCode");
            retVal.SizeCode = Utils.JSON_String(JSONObj,"SizeCode");
            // LineNo and Seq are read as ints, while Quantity and the four price fields are read
            // as doubles. Changing a field's type means changing the matching Utils.JSON_* call
            // too.
            retVal.Seq = Utils.JSON_Int(JSONObj,"Seq");
            retVal.Quantity = Utils.JSON_Double(JSONObj,"Quantity");
            retVal.CostExcl = Utils.JSON_Double(JSONObj,"CostExcl");
            retVal.CostIncl = Utils.JSON_Double(JSONObj,"CostIncl");
            retVal.SellExcl = Utils.JSON_Double(JSONObj,"SellExcl");
            retVal.SellIncl = Utils.JSON_Double(JSONObj,"SellIncl");

            return retVal;
        }
        return null;
    }

    /**
     * Builds a TempSerials from one JSON row. It is the only converter here that reads "TillNo",
     * and the only one whose record ID field is named RecID rather than recID.
     */
    public static TempSerials JSON2DOCSERIALS(JsonObject JSONObj) {
        if (JSONObj != null) {
            TempSerials retVal = new TempSerials();
            retVal.RecID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.BRANCH = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            // The field names are upper case, but the keys are camel-style ("TillNo", "DocNo",
            // "Account"), so a field name cannot be used as its key.
            retVal.TILLNO = Utils.JSON_String(JSONObj,"TillNo");
            retVal.DOCNO = Utils.JSON_String(JSONObj,"DocNo");
            retVal.ACCOUNT = Utils.JSON_String(JSONObj,"Account");
            retVal.TRANDATE = Utils.JSON_String(JSONObj,"TranDate");
            retVal.LINENO = Utils.JSON_Int(JSONObj,"LineNo");
            retVal.STOCKCODE = Utils.JSON_String(JSONObj,"StockCode");
            retVal.LINKCODE = Utils.JSON_String(JSONObj,"LinkCode");
            // NoOfBox is the only numeric field besides RecID and LINENO, and it is read as an
            // int.
            retVal.NoOfBox = Utils.JSON_Int(JSONObj,"NoOfBox");
            retVal.LinkedSerialNo = Utils.JSON_String(JSONObj,"LinkedSerialNo");
            retVal.SerialNo = Utils.JSON_String(JSONObj,"SerialNo");
            return retVal;
        }
        return null;
    }

    /**
     * Builds a DOCImports from one JSON row. It reads only strings apart from "RECID", which is
     * read as an int.
     */
    public static DOCImports JSON2DOCIMPORTS(JsonObject JSONObj) {
        if (JSONObj != null) {
            DOCImports retVal = new DOCImports();
            retVal.recID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.BRANCH = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.DOCNO = Utils.JSON_String(JSONObj,"DocNo");
            retVal.Account = Utils.JSON_String(JSONObj,"Account");
            retVal.SourceBranch = Utils.JSON_String(JSONObj,"SourceBranch");
            // The "Imp" keys are separate JSON members from "TXTP", "DocNo" and "Account" above.
            // Both sets are kept side by side on the record.
            retVal.ImpTxTp = Utils.JSON_String(JSONObj,"ImpTxTp");
            retVal.ImpDocNo = Utils.JSON_String(JSONObj,"ImpDocNo");
            retVal.ImpAccount = Utils.JSON_String(JSONObj,"ImpAccount");
            retVal.ImpTillNo = Utils.JSON_String(JSONObj,"ImpTillNo");
            retVal.ImpDocDate = Utils.JSON_String(JSONObj,"ImpDocDate");
            retVal.ImpDocType = Utils.JSON_String(JSONObj,"ImpDocType");
            return retVal;
        }
        return null;
    }

    /**
     * Builds an STKGRVHEAD from one JSON row. Text fields come first, then doubles, then ints,
     * then three more strings. Any new field must use the Utils reader that matches its model
     * type.
     */
    public static STKGRVHEAD JSON2GRVHEAD(JsonObject JSONObj) {
        if (JSONObj != null) {
            STKGRVHEAD retVal = new STKGRVHEAD();
            retVal.recID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            // The key is "BRANCH" but the field is Branch. The header and detail converters use
            // this casing, unlike the DOCSizes, TempSerials and DOCImports records.
            retVal.Branch = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.DocNo = Utils.JSON_String(JSONObj,"DocNo");
            retVal.GRVNO = Utils.JSON_String(JSONObj,"GRVNO");
            retVal.Account = Utils.JSON_String(JSONObj,"Account");
            retVal.Name = Utils.JSON_String(JSONObj,"Name");
            retVal.GRVDATE = Utils.JSON_String(JSONObj,"GRVDATE");
            retVal.DOCDATE = Utils.JSON_String(JSONObj,"DOCDATE");
            retVal.DOCTYPE = Utils.JSON_String(JSONObj,"DOCTYPE");
            retVal.DOCREFERENCE = Utils.JSON_String(JSONObj,"DOCREFERENCE");
            retVal.AUTHUSER = Utils.JSON_String(JSONObj,"AUTHUSER");
            retVal.AUTHDATE = Utils.JSON_String(JSONObj,"AUTHDATE");
            retVal.AUTHTIME = Utils.JSON_String(JSONObj,"AUTHTIME");
            retVal.AUTHMACID = Utils.JSON_String(JSONObj,"AUTHMACID");
            retVal.POSTDATE = Utils.JSON_String(JSONObj,"POSTDATE");
            retVal.DUEDATE = Utils.JSON_String(JSONObj,"DUEDATE");
            retVal.INVDATE = Utils.JSON_String(JSONObj,"INVDATE");
            retVal.DRIVER = Utils.JSON_String(JSONObj,"DRIVER");
            retVal.TRUCKREGNO = Utils.JSON_String(JSONObj,"TRUCKREGNO");
            retVal.CURRENCY = Utils.JSON_String(JSONObj,"CURRENCY");
            retVal.TAXINDICATOR = Utils.JSON_String(JSONObj,"TAXINDICATOR");
            retVal.CREDITORPOST = Utils.JSON_String(JSONObj,"CREDITORPOST");
            // All totals, tax, rate and tonnage values are read as doubles.
            retVal.DOCTOTALINCL = Utils.JSON_Double(JSONObj,"DOCTOTALINCL");
            retVal.DOCTOTALEXCL = Utils.JSON_Double(JSONObj,"DOCTOTALEXCL");
            retVal.DOCTAX = Utils.JSON_Double(JSONObj,"DOCTAX");
            retVal.GRVTOTALEXCL = Utils.JSON_Double(JSONObj,"GRVTOTALEXCL");
            retVal.GRVTOTALINCL = Utils.JSON_Double(JSONObj,"GRVTOTALINCL");
            retVal.GRVTAX = Utils.JSON_Double(JSONObj,"GRVTAX");
            retVal.GRVDISCOUNT = Utils.JSON_Double(JSONObj,"GRVDISCOUNT");
            retVal.RATE = Utils.JSON_Double(JSONObj,"RATE");
            retVal.INVTOTAL = Utils.JSON_Double(JSONObj,"INVTOTAL");
            retVal.INVTAX = Utils.JSON_Double(JSONObj,"INVTAX");
            retVal.GRVTallyExcl = Utils.JSON_Double(JSONObj,"GRVTallyExcl");
            retVal.GRVTallyIncl = Utils.JSON_Double(JSONObj,"GRVTallyIncl");
            retVal.GRVReturnsExcl = Utils.JSON_Double(JSONObj,"GRVReturnsExcl");
            retVal.GRVReturnsVAT =Utils.JSON_Double(JSONObj,"GRVReturnsVAT");
            retVal.Tonnage =Utils.JSON_Double(JSONObj,"Tonnage");
            retVal.TonnageRebExcl = Utils.JSON_Double(JSONObj,"TonnageRebExcl");
            retVal.TonnageRebIncl = Utils.JSON_Double(JSONObj,"TonnageRebIncl");
            // AP, ORDERNO and DETAILLINES are read as ints, although DocNo and GRVNO are read as
            // strings.
            retVal.AP =Utils.JSON_Int(JSONObj,"AP");
            retVal.ORDERNO = Utils.JSON_Int(JSONObj,"ORDERNO");
            retVal.DETAILLINES =Utils.JSON_Int(JSONObj,"DETAILLINES");
            retVal.WH = Utils.JSON_String(JSONObj,"WH");
            // GRVSTATUS and FreeStockGRV are read as strings, even though they sit after the
            // numeric fields.
            retVal.GRVSTATUS =Utils.JSON_String(JSONObj,"GRVSTATUS");
            retVal.FreeStockGRV = Utils.JSON_String(JSONObj,"FreeStockGRV");
            return retVal;
        }
        return null;
    }

    /**
     * Builds an STKGRVDETL from one JSON row. It reads strings first, then doubles, then ints.
     * Keys are mostly upper case, but some are mixed ("ReturnLine", "DocTallyExcl", "InvCases"),
     * and each must match exactly.
     */
    public static STKGRVDETL JSON2GRVDET(JsonObject JSONObj) {
        if (JSONObj != null) {
            STKGRVDETL retVal = new STKGRVDETL();
            retVal.recID =Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO =Utils.JSON_String(JSONObj,"CO");
            retVal.Branch =Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP =Utils.JSON_String(JSONObj,"TXTP");
            retVal.GRVNO =Utils.JSON_String(JSONObj,"GRVNO");
            retVal.Account =Utils.JSON_String(JSONObj,"Account");
            retVal.GRVDATE =Utils.JSON_String(JSONObj,"GRVDATE");
            retVal.STOCKCODE =Utils.JSON_String(JSONObj,"STOCKCODE");
            retVal.LINKCODE =Utils.JSON_String(JSONObj,"LINKCODE");
            retVal.DESCRIPTION1 =Utils.JSON_String(JSONObj,"DESCRIPTION1");
            retVal.DESCRIPTION2 =Utils.JSON_String(JSONObj,"DESCRIPTION2");
            retVal.STOCKTYPE =Utils.JSON_String(JSONObj,"STOCKTYPE");
            retVal.WH =Utils.JSON_String(JSONObj,"WH");
            retVal.RECVTAXCODE =Utils.JSON_String(JSONObj,"RECVTAXCODE");
            retVal.PACKSIZE =Utils.JSON_String(JSONObj,"PACKSIZE");
            retVal.SUPPCODE =Utils.JSON_String(JSONObj,"SUPPCODE");
            retVal.BARCODE =Utils.JSON_String(JSONObj,"BARCODE");
            retVal.FOREIGNCCY =Utils.JSON_String(JSONObj,"FOREIGNCCY");
            // INPUTRTOTAL and INPUTITOTAL are read as strings, not doubles. If the model type
            // changes, the reader call here must change with it.
            retVal.INPUTRTOTAL =Utils.JSON_String(JSONObj,"INPUTRTOTAL");
            retVal.INPUTITOTAL =Utils.JSON_String(JSONObj,"INPUTITOTAL");
            retVal.BASETYPE =Utils.JSON_String(JSONObj,"BASETYPE");
            retVal.BASEREF =Utils.JSON_String(JSONObj,"BASEREF");
            retVal.GRVDATE =Utils.JSON_String(JSONObj,"GRVDATE");
            retVal.TAXINDICATOR =Utils.JSON_String(JSONObj,"TAXINDICATOR");
            retVal.ReturnLine =Utils.JSON_String(JSONObj,"ReturnLine");
            retVal.SerialTrack =Utils.JSON_String(JSONObj,"SerialTrack");
            retVal.VirtualCard =Utils.JSON_String(JSONObj,"VirtualCard");
            retVal.ScaleItem =Utils.JSON_String(JSONObj,"ScaleItem");
            retVal.ScaleType =Utils.JSON_String(JSONObj,"ScaleType");
            retVal.Status =Utils.JSON_String(JSONObj,"Status");
            retVal.ReturnReason =Utils.JSON_String(JSONObj,"ReturnReason");
            retVal.TileItem =Utils.JSON_String(JSONObj,"TileItem");
            retVal.TileBatchTrack =Utils.JSON_String(JSONObj,"TileBatchTrack");
            retVal.SizeItem =Utils.JSON_String(JSONObj,"SizeItem");
            // Quantities, prices, costs, weights and rates are read as doubles. UNITS is read as a
            // double here but as an int in JSON2GRVDCOSTS.
            retVal.RECVQTY =Utils.JSON_Double(JSONObj,"RECVQTY");
            retVal.RECVFREEQTY =Utils.JSON_Double(JSONObj,"RECVFREEQTY");
            retVal.RECVPRICE =Utils.JSON_Double(JSONObj,"RECVPRICE");
            retVal.RECVDISCOUNT =Utils.JSON_Double(JSONObj,"RECVDISCOUNT");
            retVal.RECVTOTAL =Utils.JSON_Double(JSONObj,"RECVTOTAL");
            retVal.RECVTAX =Utils.JSON_Double(JSONObj,"RECVTAX");
            retVal.RECVNETUNIT =Utils.JSON_Double(JSONObj,"RECVNETUNIT");
            retVal.RECVNNET =Utils.JSON_Double(JSONObj,"RECVNNET");
            retVal.TAXRATE =Utils.JSON_Double(JSONObj,"TAXRATE");
            retVal.UNITS =Utils.JSON_Double(JSONObj,"UNITS");
            retVal.RECVTOTALINCL =Utils.JSON_Double(JSONObj,"RECVTOTALINCL");
            retVal.RECVDOCCHARGES =Utils.JSON_Double(JSONObj,"RECVDOCCHARGES");
            retVal.RECVDOCDISC =Utils.JSON_Double(JSONObj,"RECVDOCDISC");
            retVal.ORDERQTY =Utils.JSON_Double(JSONObj,"ORDERQTY");
            retVal.ORDERFREEQTY =Utils.JSON_Double(JSONObj,"ORDERFREEQTY");
            retVal.ORDERPRICE =Utils.JSON_Double(JSONObj,"ORDERPRICE");
            retVal.INVQTY =Utils.JSON_Double(JSONObj,"INVQTY");
            retVal.INVFREEQTY =Utils.JSON_Double(JSONObj,"INVFREEQTY");
            retVal.INVPRICE =Utils.JSON_Double(JSONObj,"INVPRICE");
            retVal.INVTOTAL =Utils.JSON_Double(JSONObj,"INVTOTAL");
            retVal.INVDISCOUNT =Utils.JSON_Double(JSONObj,"INVDISCOUNT");
            retVal.INVTAX =Utils.JSON_Double(JSONObj,"INVTAX");
            retVal.SQMBOX =Utils.JSON_Double(JSONObj,"SQMBOX");
            retVal.CASES =Utils.JSON_Double(JSONObj,"CASES");
            retVal.RATE =Utils.JSON_Double(JSONObj,"RATE");
            retVal.REBATECOST =Utils.JSON_Double(JSONObj,"REBATECOST");
            retVal.REBATENCOST =Utils.JSON_Double(JSONObj,"REBATENCOST");
            retVal.LINKQTY =Utils.JSON_Double(JSONObj,"LINKQTY");
            retVal.LINKCODENETCOST =Utils.JSON_Double(JSONObj,"LINKCODENETCOST");
            retVal.INVLinkQty =Utils.JSON_Double(JSONObj,"INVLinkQty");
            retVal.RECVFreeLinkQty =Utils.JSON_Double(JSONObj,"RECVFreeLinkQty");
            retVal.INVFreeLinkQty =Utils.JSON_Double(JSONObj,"INVFreeLinkQty");
            retVal.DocCharges =Utils.JSON_Double(JSONObj,"DocCharges");
            retVal.DocDiscounts =Utils.JSON_Double(JSONObj,"DocDiscounts");
            retVal.DocTallyExcl =Utils.JSON_Double(JSONObj,"DocTallyExcl");
            retVal.DocTallyIncl =Utils.JSON_Double(JSONObj,"DocTallyIncl");
            retVal.LineTallyExcl =Utils.JSON_Double(JSONObj,"LineTallyExcl");
            retVal.LineTallyIncl =Utils.JSON_Double(JSONObj,"LineTallyIncl");
            retVal.TonnageRebCosted =Utils.JSON_Double(JSONObj,"TonnageRebCosted");
            retVal.TonnageRebNonCosted =Utils.JSON_Double(JSONObj,"TonnageRebNonCosted");
            retVal.InvWeight =Utils.JSON_Double(JSONObj,"InvWeight");
            retVal.RecvWeight =Utils.JSON_Double(JSONObj,"RecvWeight");
            // Line and order links (BASELINE, LINENO, ORDERNO, OrderLineNo, OrderLineRecID) are
            // read as ints. So are the case counts and the QtyDecimal and CostDecimal values.
            retVal.AP =Utils.JSON_Int(JSONObj,"AP");
            retVal.BASELINE =Utils.JSON_Int(JSONObj,"BASELINE");
            retVal.LINENO =Utils.JSON_Int(JSONObj,"LINENO");
            retVal.InvCases =Utils.JSON_Int(JSONObj,"InvCases");
            retVal.RecvCases =Utils.JSON_Int(JSONObj,"RecvCases");
            retVal.QtyDecimal =Utils.JSON_Int(JSONObj,"QtyDecimal");
            retVal.CostDecimal =Utils.JSON_Int(JSONObj,"CostDecimal");
            retVal.ORDERNO =Utils.JSON_Int(JSONObj,"ORDERNO");
            retVal.OrderLineNo =Utils.JSON_Int(JSONObj,"OrderLineNo");
            retVal.OrderLineRecID =Utils.JSON_Int(JSONObj,"OrderLineRecID");
            return retVal;
        }
        return null;
    }

    /**
     * Builds an STKGRVDAvgCosts from one JSON row. It holds on-hand, received and new-value
     * figures per stock code, all read as doubles apart from the fields read as ints.
     */
    public static STKGRVDAvgCosts JSON2GRVDCOSTS(JsonObject JSONObj) {
        if (JSONObj != null) {
            STKGRVDAvgCosts retVal = new STKGRVDAvgCosts();
            retVal.recID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.Branch = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.GRVNO = Utils.JSON_String(JSONObj,"GRVNO");
            // This record reads the key "ACCOUNT" in upper case, while the other converters read
            // "Account". A JSON row built for one record type will not fill this field if reused
            // for another.
            retVal.ACCOUNT = Utils.JSON_String(JSONObj,"ACCOUNT");
            retVal.SubAccount = Utils.JSON_String(JSONObj,"SubAccount");
            retVal.StockCode = Utils.JSON_String(JSONObj,"StockCode");
            retVal.LinkCode = Utils.JSON_String(JSONObj,"LinkCode");
            retVal.Description1 = Utils.JSON_String(JSONObj,"Description1");
            // Units and CostDecimal are read as ints here. The detail record reads UNITS as a
            // double.
            retVal.Units = Utils.JSON_Int(JSONObj,"Units");
            retVal.CostDecimal = Utils.JSON_Int(JSONObj,"CostDecimal");
            // Every on-hand, cost, rebate and value figure from here on is read as a double.
            retVal.Onhand = Utils.JSON_Double(JSONObj,"Onhand");
            retVal.LastCostExcl = Utils.JSON_Double(JSONObj,"LastCostExcl");
            retVal.LastCostIncl = Utils.JSON_Double(JSONObj,"LastCostIncl");
            retVal.AvgCostExcl = Utils.JSON_Double(JSONObj,"AvgCostExcl");
            retVal.AvgCostIncl = Utils.JSON_Double(JSONObj,"AvgCostIncl");
            retVal.BuyCostExcl = Utils.JSON_Double(JSONObj,"BuyCostExcl");
            retVal.BuyCostIncl = Utils.JSON_Double(JSONObj,"BuyCostIncl");
            retVal.RebateAvgExcl = Utils.JSON_Double(JSONObj,"RebateAvgExcl");
            retVal.RebateLastExcl = Utils.JSON_Double(JSONObj,"RebateLastExcl");
            retVal.RecvQty = Utils.JSON_Double(JSONObj,"RecvQty");
            retVal.RecvFreeQty = Utils.JSON_Double(JSONObj,"RecvFreeQty");
            retVal.RecvUnitQty = Utils.JSON_Double(JSONObj,"RecvUnitQty");
            retVal.RecvUnitFreeQty = Utils.JSON_Double(JSONObj,"RecvUnitFreeQty");
            retVal.RecvCostExcl = Utils.JSON_Double(JSONObj,"RecvCostExcl");
            retVal.RecvRebAmnt = Utils.JSON_Double(JSONObj,"RecvRebAmnt");
            retVal.RecvUnitCostEx = Utils.JSON_Double(JSONObj,"RecvUnitCostEx");
            retVal.RecvUnitRebAmnt = Utils.JSON_Double(JSONObj,"RecvUnitRebAmnt");
            retVal.RecvTotalExcl = Utils.JSON_Double(JSONObj,"RecvTotalExcl");
            retVal.CurrStkValue = Utils.JSON_Double(JSONObj,"CurrStkValue");
            retVal.CurrRebValue = Utils.JSON_Double(JSONObj,"CurrRebValue");
            retVal.NewOnhand = Utils.JSON_Double(JSONObj,"NewOnhand");
            retVal.NewValue = Utils.JSON_Double(JSONObj,"NewValue");
            retVal.NewRebValue = Utils.JSON_Double(JSONObj,"NewRebValue");
            retVal.NewUnitAvgCost = Utils.JSON_Double(JSONObj,"NewUnitAvgCost");
            retVal.NewUnitRebAmnt = Utils.JSON_Double(JSONObj,"NewUnitRebAmnt");
            retVal.CostedRebate = Utils.JSON_Double(JSONObj,"CostedRebate");
            retVal.AvgCostAdjValue = Utils.JSON_Double(JSONObj,"AvgCostAdjValue");
            return retVal;
        }
        return null;
    }

}
