/*
 * Holds the header of one batch as public fields, with strings empty and numbers zero until set. A
 * typed clone gives a separate copy whose fields can be reassigned without affecting the source
 * object.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKSTakeHead implements Serializable, Cloneable {
	public int RecID;
	public String CO = "";
	public String BRANCH = "";
	public int BatchNo = 0;
	public String BatchDate = "";
	public String Details = "";
	public String Status = "";
	public int AP = 0;
	public String WH = "";

	public String ExtractMthd = "";
	public int ItemCount = 0;
	public double StockValue = 0.0;
	public double CountValue = 0.0;
	public double AdjustValue = 0.0;
	public int AdjustNo = 0;

	public String DTODate = "";
	public String DTOTime = "";
	public String DTOUser = "";
	public String DTOMacID = "";

    public String CountMthd = "";
    public String RefreshOH = "";
    public String ExtractSelection = "";
    public String ApplyProgress = "";

    /**
     * Object.clone makes a field-by-field shallow copy. Every field here is a primitive or a
     * String, so reassigning any field on the result leaves this instance as it was. The catch is
     * unreachable while Cloneable is implemented.
     */
    @Override
    public STKSTakeHead clone() {
        try {
            STKSTakeHead result = (STKSTakeHead) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
