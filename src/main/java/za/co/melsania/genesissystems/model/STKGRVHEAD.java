/*
 * Holds one record of document-level totals, dates kept as Strings, and user and status fields, as
 * public mutable fields. Clone is its only method and returns a field-by-field copy.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKGRVHEAD implements Serializable, Cloneable {

    public int recID;
    public String Branch;
    public String CO;

    /**
     * Dates and times such as GRVDATE and AUTHTIME are plain Strings, so their format is whatever
     * the caller stores; the class neither parses nor validates them.
     */
    public String TXTP = "";
    public String GRVNO = "";
    public String DocNo = "";
    public String Account = "";
    public String Name = "";
    public String GRVDATE = "";
    public String DOCDATE = "";
    public String DOCTYPE = "";
    public String DOCREFERENCE = "";
    public String AUTHUSER = "";
    public String AUTHDATE = "";
    public String AUTHTIME = "";
    public String AUTHMACID = "";
    public String POSTDATE = "";
    public String DUEDATE = "";
    public String INVDATE = "";
    public String DRIVER = "";
    public String TRUCKREGNO = "";
    public String CURRENCY = "";
    public String TAXINDICATOR = "";
    public String CREDITORPOST = "";
    /**
     * Totals are independent doubles that start at 0. The class does not derive inclusive totals
     * from exclusive amounts plus tax, so callers must keep them consistent.
     */
    public double DOCTOTALINCL = 0;
    public double DOCTOTALEXCL = 0;
    public double DOCTAX = 0;
    public double GRVTOTALEXCL = 0;
    public double GRVTOTALINCL = 0;
    public double GRVTAX = 0;
    public double GRVDISCOUNT = 0;
    public double RATE = 0;
    public double INVTOTAL = 0;
    public double INVTAX = 0;
    public double GRVTallyExcl = 0;
    public double GRVTallyIncl = 0;
    public double GRVReturnsExcl = 0;
    public double GRVReturnsVAT = 0;
    public double Tonnage = 0;
    public double TonnageRebExcl = 0;
    public double TonnageRebIncl = 0;
    public int AP = 0;
    public int ORDERNO = 0;
    public int DETAILLINES = 0;
    public String WH = "";
    public String GRVSTATUS = "";
    public String FreeStockGRV = "";
    public String CREATEDATE = "";
    public String CREATETIME = "";
    public String CREATEUSER = "";
    public String CREATEMACID = "";

    /**
     * VERSION, InterCO, SUBAccount and SAPDOCNO have no initializer and start null, as Branch and
     * CO do, unlike the String fields above, which start empty.
     */
    public String VERSION;
    public String InterCO;

    public String SUBAccount;

    public String SAPDOCNO;

    @Override
    public STKGRVHEAD clone() {
        {
        try {
            return (STKGRVHEAD) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }}
}
