/*
 * Holds one promotion header row that implements PromotionHDR, with every text field starting as
 * an empty string. Equality and hashing use only company, branch and CPRNO, so headers sharing
 * those three keys count as the same entry in maps and sets even when their dates, description or
 * status differ.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKCPRHDR implements PromotionHDR, Serializable, Cloneable {

    public String CO = "";

    public String Branch = "";

    public String CPRNO = "";

    public String FROMDATE = "";        //D

    public String TODATE = "";          //D

    public String DESCRIPTION = "";

    public String CPRTYPE = "";

    public String SCALE = "";

    public String DTODate = "";         //D

    public String DTOTime = "";         //C

    public String DTOUser = "";

    public String DTOMacID = "";

    public String BeesStatus = "";      //C

    public String OnlineRange = "";     //C

    public String Source = "";          //C

    public String PromoColour = "";     //C

    public String PriceRule = "";       //C

    public String Status = "";          //C

    public String VIPProgressLevel = "";//C

    public int RecID;

    /**
     * A null, or an object of any other runtime class including a subclass, is never equal,
     * because the check compares exact classes.
     */
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        STKCPRHDR stkcprhdr = (STKCPRHDR) o;
        return Objects.equals(CO, stkcprhdr.CO) &&
                Objects.equals(Branch, stkcprhdr.Branch)
                && Objects.equals(CPRNO, stkcprhdr.CPRNO);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, Branch, CPRNO);
    }

    /**
     * super.clone copies each field, and since all are Strings or an int the copy shares no
     * mutable state; it stays equal to its source until a key field changes.
     */
    @Override
    public STKCPRHDR clone() {
        try {
            return (STKCPRHDR) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

}
