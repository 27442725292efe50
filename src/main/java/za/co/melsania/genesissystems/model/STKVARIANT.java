/*
 * Holds one variant code per company. Equality and hashing use only CO and VARIANTCODE, so RecID,
 * DESCRIPTION and CHECKED never affect set or map lookups.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKVARIANT implements Serializable, Cloneable {

    public int RecID;

    public String CO = "";

    public String VARIANTCODE = "";

    public String DESCRIPTION = "";

    public boolean CHECKED;

    /**
     * Null CO or VARIANTCODE values compare through Objects.equals without throwing.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        STKVARIANT that = (STKVARIANT) o;
        return  Objects.equals(CO, that.CO) &&
                Objects.equals(VARIANTCODE, that.VARIANTCODE);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, VARIANTCODE);
    }

    /**
     * Shallow copy; all fields are primitives or Strings, so the copy's fields can be reassigned
     * independently.
     */
    @Override
    public STKVARIANT clone() {
        try {
            STKVARIANT result = (STKVARIANT) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}//STKVARIANT
