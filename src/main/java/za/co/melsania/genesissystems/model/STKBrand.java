/*
 * Holds one brand row as a serializable, cloneable value whose identity is the company code plus
 * the brand ID. Equals and hashCode use only those two fields, so records that differ only in
 * name, parent or RecID compare equal and land in the same hash bucket.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKBrand implements Serializable, Cloneable {

    public String CO = "";

    public String BrandID = "";                  //C  8

    public String BrandName = "N/A";               //C  50

    public String ParentID = "";   //C 8

    public int RecID;

    public STKBrand() {
    }

    /**
     * A non-null, non-empty ID also serves as the name, e.g. ("01","B01") gives BrandName "B01";
     * otherwise the "N/A" default stays.
     */
    public STKBrand(String co, String brandID) {
        CO = co;
        BrandID = brandID;
        if (brandID != null && !brandID.isEmpty()) {
            BrandName = BrandID;
        }
    }

    public STKBrand(String co, String brandID, String brandName) {
        CO = co;
        BrandID = brandID;
        BrandName = brandName;
    }

    public boolean CHECKED = false;

    @Override
    public STKBrand clone() {
        try {
            return (STKBrand) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        STKBrand stkBrand = (STKBrand) o;
        return Objects.equals(CO, stkBrand.CO) &&
                Objects.equals(BrandID, stkBrand.BrandID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, BrandID);
    }
}
