/*
 * Holds one stock transaction line as public fields. Strings start empty and numeric fields start
 * at zero, so a fresh instance can be filled in piece by piece without null checks on text. The
 * typed clone copies every field, letting callers derive a second transaction from an existing one
 * and change only what differs.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKTxan implements Serializable, Cloneable {

	/**
	 * Explicitly zero, the same value an int field would get anyway.
	 */
	public int  RecID = 0;
	public String CO = "";
	public String BRANCH = "";
	public String STOCKCODE = "";
	public String LINKCODE = "";
	public String DRCR = "";
	public String OldTxan = "";
	public String WH = "";

	public int AP = 0;
	public double Onhand = 0.0;
	public double QTY = 0.0;
	public double LINKQTY = 0.0;

	public double KITQTY = 0.0;
	public double PRICE = 0.0;
	public double AMOUNT = 0.0;
	public double TAXAMOUNT = 0.0;

	public double TAXRATE = 0.0;
	public double LastCostExcl = 0.0;
	public double LastCostIncl = 0.0;
	public double AVGCostExcl = 0.0;
	public double AVGCostIncl = 0.0;

	public String DETAILS = "";
	public String ADJUSTMENT = "";
	public String SUPERVISOR = "";
	public String TAXINDICATOR = "";

	public String BATCHNO = "";
	public String TXTP = "";
	public String DOCNO = "";
	public String TRANDATE = "";
	public String TRANTIME = "";
	public String REFNO = "";

	public int UNITS = 0;
	public int CASES = 0 ;
	public int LINENO = 0 ;
	public double REBATEAVGEXL = 0.0;

	public double REBATEAMNT = 0.0;
	public String VersionNo = "";

	public String DTODate = "";
	public String DTOTime = "";
	public String DTOUser = "";
	public String DTOMacID = "";

	/**
	 * Has no initialiser, so it starts false; clone carries its current value to the copy.
	 */
	public boolean CHECKED;
	public STKTxan() {
	}
	
    /**
     * Object.clone copies all fields as they stand, and the catch is unreachable while the class
     * implements Cloneable.
     */
    @Override
    public STKTxan clone() {
        try {
             STKTxan result = (STKTxan) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
