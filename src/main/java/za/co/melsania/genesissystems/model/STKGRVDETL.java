/*
 * Holds one record as a flat set of public fields: paired received and invoiced quantities, prices
 * and totals, currency amounts, flags kept as Strings, and integer line and order references. Its
 * only logic is clone, so the code that fills it must keep totals, tax and quantities consistent;
 * nothing here recomputes or checks them.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKGRVDETL implements Serializable, Cloneable {

    public int recID;
    /**
     * Branch and CO have no initializer and start null, while every other String field starts
     * empty, so on a fresh record null checks matter for these two.
     */
    public String Branch;
    public String CO;
    public String TXTP = "";
    public String GRVNO = "";
    public String Account = "";
    public String SubAccount = "";
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";
    /**
     * The InvCCY and RecvCCY groups are plain doubles set apart from the INV and RECV fields
     * below; the class keeps no relation between them.
     */
    public double InvCCYPrice = 0;
    public double InvCCYDiscount = 0;
    public double InvCCYTotalExcl = 0;
    public double InvCCYTax = 0;
    public double InvCCYTotalIncl = 0;
    public double RecvCCYPrice = 0;
    public double RecvCCYDiscount = 0;
    public double RecvCCYTotalExcl = 0;
    public double RecvCCYTax = 0;
    public double RecvCCYTotalIncl = 0;
    public String STOCKCODE = "";
    public String LINKCODE = "";
    public String DESCRIPTION1 = "";
    public String DESCRIPTION2 = "";
    public String STOCKTYPE = "";
    public String WH = "";
    public String RECVTAXCODE = "";
    public String PACKSIZE = "";
    public String SUPPCODE = "";
    public String BARCODE = "";
    public String FOREIGNCCY = "";
    public String INPUTRTOTAL = "";
    public String INPUTITOTAL = "";
    public String BASETYPE = "";
    public String BASEREF = "";
    public String GRVDATE = "";
    public String TAXINDICATOR = "";
    /**
     * Flags such as ReturnLine, SerialTrack and Status are Strings that start empty, so an unset
     * flag reads as "" rather than null.
     */
    public String ReturnLine = "";
    public String SerialTrack = "";
    public String VirtualCard = "";
    public String ScaleItem = "";
    public String ScaleType = "";
    public String Status = "";
    public String ReturnReason = "";
    public String TileItem = "";
    public String TileBatchTrack = "";
    public String SizeItem = "";
    /**
     * Every double starts at 0, so a new record reports zero quantities and amounts until it is
     * filled.
     */
    public double RECVQTY = 0;
    public double RECVFREEQTY = 0;
    public double RECVPRICE = 0;
    public double RECVDISCOUNT = 0;
    public double RECVTOTAL = 0;
    public double RECVTAX = 0;
    public double RECVNETUNIT = 0;
    public double RECVNNET = 0;
    public double TAXRATE = 0;
    public double UNITS = 0;
    public double RECVTOTALINCL = 0;
    public double RECVDOCCHARGES = 0;
    public double RECVDOCDISC = 0;
    public double ORDERQTY = 0;
    public double ORDERFREEQTY = 0;
    public double ORDERPRICE = 0;
    public double INVQTY = 0;
    public double INVFREEQTY = 0;
    public double INVPRICE = 0;
    public double INVTOTAL = 0;
    public double INVDISCOUNT = 0;
    public double INVTAX = 0;
    public double SQMBOX = 0;
    public double CASES = 0;
    public double RATE = 0;
    public double REBATECOST = 0;
    public double REBATENCOST = 0;
    public double LINKQTY = 0;
    public double LINKCODENETCOST = 0;
    public double INVLinkQty = 0;
    public double RECVFreeLinkQty = 0;
    public double INVFreeLinkQty = 0;
    public double DocCharges = 0;
    public double DocDiscounts = 0;
    public double DocTallyExcl = 0;
    public double DocTallyIncl = 0;
    public double LineTallyExcl = 0;
    public double LineTallyIncl = 0;
    public double TonnageRebCosted = 0;
    public double TonnageRebNonCosted = 0;
    public double InvWeight = 0;
    public double RecvWeight = 0;
    /**
     * The counts and references from here on are ints starting at 0, so a 0 here cannot be told
     * apart from a value that was never set.
     */
    public int AP = 0;
    public int BASELINE = 0;
    public int LINENO = 0;
    public int InvCases = 0;
    public int RecvCases = 0;
    public int QtyDecimal = 0;
    public int CostDecimal = 0;
    public int ORDERNO = 0;
    public int OrderLineNo = 0;
    public int OrderLineRecID = 0;

    @Override
    public STKGRVDETL clone() {
        {
        try {
            return (STKGRVDETL) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }}
}
