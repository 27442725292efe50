/*
 * Holds one warehouse as public string fields. Equality and hashing rest on WH alone, and toString
 * returns WHNAME, so anything that renders the object as text shows the name.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SYSWH implements Serializable, Cloneable {

    public int RecID ;

    public String CO = "";

    public String Branch = "";

    public String WH = "";

    public String WHNAME = "";

    public String ADDRESS1 = "";

    public String ADDRESS2 = "";

    public String ADDRESS3 = "";

    public String ADDRESS4 = "";

    public String POSTCODE = "";

    public String TELEPHONE = "";

    public String FAX = "";


    public SYSWH() {
    }

    /**
     * WHNAME is set to "", so toString on an object built here returns an empty string.
     */
    public  SYSWH(String wh){
        this.WH = wh;
        this.WHNAME = "";
    }

    public  SYSWH(String wh, String whname){
        this.WH = wh;
        this.WHNAME = whname;
    }

    /**
     * Only WH is compared, so two objects with the same WH but different CO or Branch are equal.
     * WH must be non-null here and in hashCode, since both call methods on it directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SYSWH that = (SYSWH) o;
        return WH.equals(that.WH);
    }

    @Override
    public int hashCode() {
        return WH.hashCode();
    }

    /**
     * Returns WHNAME rather than the code, so an object built with only a code prints as an empty
     * string.
     */
    @Override
    public String toString() {
        return WHNAME;
    }

    @Override
    public SYSWH clone() {
        try {
            SYSWH result = (SYSWH) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

}
