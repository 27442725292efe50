package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKKitMaster implements Serializable, Cloneable{

    //STANDARD COLUMNS
    public int RecID = 0;
    public String CO = "";
    public String BRANCH = "";

    public String STOCKCODE = "";	//Stock Code of Kit POS Product
    public String DESCRIPTION1 = "";	//Description of Kit POS Product

    public String KITSTOCKCODE = "";	//Stock Code of Kit Stock Item
    public String KITLINKCODE = "";	//Link Code of Kit Stock Item

    public int KITUNITS = 0;
    public double KITLINKQTY = 0;	//Qty of Link Code required
    public double KITQTY = 0;	//Qty of Kit Stock Item needed to fill KIT Quantity

	//	Pricing
    public double KITPRICEEXCL = 0;
    public double KITPRICEINCL = 0;

    public String KITFIXEDCOST = "";
    public String KITPRINTPRICE = "";
    public String KITWASTE = "";

    @Override
    public STKKitMaster clone() {
        {
        try {
            return (STKKitMaster) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }}

    /**
     * Identity is CO, BRANCH, STOCKCODE, KITSTOCKCODE and KITLINKCODE only. RecID, quantities and
     * prices are ignored, so two rows differing only in KITQTY are equal. Two null keys compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // STKKitMaster.
        if (o == null || getClass() != o.getClass()) return false;
        STKKitMaster that = (STKKitMaster) o;
        return Objects.equals(CO, that.CO) &&
                Objects.equals(BRANCH, that.BRANCH) &&
                Objects.equals(STOCKCODE, that.STOCKCODE) &&
                Objects.equals(KITSTOCKCODE, that.KITSTOCKCODE) &&
                Objects.equals(KITLINKCODE, that.KITLINKCODE);
    }

    @Override
    public int hashCode() {
        // Must hash exactly the fields equals compares. Changing any of them while the object is a
        // HashSet entry or HashMap key makes it unfindable.
        return Objects.hash(CO, BRANCH, STOCKCODE, KITSTOCKCODE, KITLINKCODE);
    }
};
