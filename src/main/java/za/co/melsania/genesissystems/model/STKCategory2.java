/*
 * Holds one third-level category row that is linked to its parent only by Category1. Identity is
 * company, Category1 and Category2; no Category0 is held, so nothing higher in the hierarchy takes
 * part in equality.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKCategory2 implements Serializable, Cloneable {

    public String CO = "";                      //C  2

    public String Category1 = "";               //C  20

    public String Category2 = "";               //C  20

    public String Description = "N/A";          //C  100

    public int RecID;

    public STKCategory2() {
    }

    /**
     * A non-null, non-empty Category2 becomes the description, e.g. ("01","DAIRY","MILK") gives
     * "MILK"; otherwise "N/A" remains. No constructor takes a description, so callers must set it
     * afterwards.
     */
    public STKCategory2(String co, String category1, String category2) {
        CO = co;
        Category1 = category1;
        Category2 = category2;
        if (category2 != null && !category2.isEmpty()) {
            Description = Category2;
        }
    }

    public boolean CHECKED = false;

    @Override
    public STKCategory2 clone() {
        try {
            return (STKCategory2) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        STKCategory2 stkCategory2 = (STKCategory2) o;
        return Objects.equals(CO, stkCategory2.CO) &&
                Objects.equals(Category1, stkCategory2.Category1) &&
                Objects.equals(Category2, stkCategory2.Category2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, Category1, Category2);
    }
}
