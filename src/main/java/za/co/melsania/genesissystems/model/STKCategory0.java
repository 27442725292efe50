/*
 * Holds one top-level category row keyed by company and Category0. Equals and hashCode read only
 * those two fields, so the description and general-ledger fields never affect identity.
 * Description defaults to "N/A" unless a constructor sets it.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKCategory0 implements Serializable, Cloneable {

    public String CO = "";                      //C  2

    public String Category0 = "";               //C  20

    public String Description = "N/A";          //C  100

    public String GLAccNo = "";                 //C  12

    public String GLSubAccNo = "";              //C  6

    public String GLPostGroupCode = "";         //C  10

    public int RecID;

    public STKCategory0() {
    }

    /**
     * A non-null, non-empty code is copied into Description, e.g. ("01","FOOD") gives Description
     * "FOOD"; a null or empty code keeps "N/A".
     */
    public STKCategory0(String co, String category0) {
        CO = co;
        Category0 = category0;
        if (category0 != null && !category0.isEmpty()) {
            Description = Category0;
        }
    }

    /**
     * Takes the description exactly as given, even null, with no "N/A" fallback.
     */
    public STKCategory0(String co, String category0, String description) {
        CO = co;
        Category0 = category0;
        Description = description;
    }

    public boolean CHECKED = false;

    /**
     * The copy is fully independent because every field is a String or a primitive.
     */
    @Override
    public STKCategory0 clone() {
        try {
            return (STKCategory0) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        STKCategory0 stkCategory0 = (STKCategory0) o;
        return Objects.equals(CO, stkCategory0.CO) &&
                Objects.equals(Category0, stkCategory0.Category0);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, Category0);
    }
}
