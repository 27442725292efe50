/*
 * Holds one count line for a batch as public fields, with text starting empty and numbers at zero.
 * Its typed clone lets a caller take a copy to edit while the original keeps its own field values.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKSTakeCounts implements Serializable, Cloneable {
	public int RecID;
	public String CO = "";
	public String BRANCH = "";
	public int BatchNo = 0;
	public String StockCode = "";
	public String LinkCode = "";
	public String StockType = "";
	public int Units = 0;
	public double CountQty = 0.0;
	public double CountLinkQty = 0.0;

	public String PageNo = "";
	public int LineNo = 0;

    public String CountName = "";

    public String ScannerFile = "";
	public String ScannerDTO = "";
	public String Description1 = "";
	public String BarCode = "";
	public String PackSize = "";
	public double CostExcl = 0.0;
	public double CostIncl = 0.0;

	public double SecondCountQty = 0.0;
	public double SecondCountLinkQty = 0.0;
	public int CounterID = 0;
    public String SizeCode = "";

	public boolean  CHECKED;
    /**
     * super.clone copies every field value, and each field is a primitive or a String reference.
     * Assigning a field on the copy therefore never changes the original. The catch cannot run
     * while the class implements Cloneable; it turns the checked exception into an AssertionError
     * so callers need no throws clause.
     */
    @Override
    public STKSTakeCounts clone() {
        try {
			STKSTakeCounts result = (STKSTakeCounts) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
