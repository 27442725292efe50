/*
 * Holds one second-level category row that names its parent through Category0. Identity is the
 * triple of company, Category0 and Category1, so the same Category1 code under two different
 * parents gives two distinct records.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKCategory1 implements Serializable, Cloneable {

    public String CO = "";                      //C  2

    public String Category0 = "";               //C  20

    public String Category1 = "";               //C  20

    public String Description = "N/A";          //C  100

    public String DEPTCODE = "";                //C   6

    public int RecID;

    public STKCategory1() {
    }

    /**
     * Parameters run company, parent, child, and only the child code can replace the "N/A"
     * description, e.g. ("01","FOOD","DAIRY") gives Description "DAIRY".
     */
    public STKCategory1(String co, String category0, String category1) {
        CO = co;
        Category1 = category1;
        Category0 = category0;
        if (category1 != null && !category1.isEmpty()) {
            Description = Category1;
        }
    }

    public boolean CHECKED = false;

    @Override
    public STKCategory1 clone() {
        try {
            return (STKCategory1) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        STKCategory1 stkCategory1 = (STKCategory1) o;
        return Objects.equals(CO, stkCategory1.CO) &&
                Objects.equals(Category1, stkCategory1.Category1) &&
                Objects.equals(Category0, stkCategory1.Category0);
    }

    /**
     * Hashes the same three fields that equals compares, which keeps equal records in the same
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(CO, Category1, Category0);
    }
}
