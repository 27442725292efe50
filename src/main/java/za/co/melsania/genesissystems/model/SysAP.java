/*
 * Holds one period row for a company. Identity is the AP number alone, and the int itself is the
 * hash.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysAP implements Serializable {
    public int recID;
    public String CO  = "";
    public int AP;


    public int GLYear;
    public String FROMDATE  = "";
    public String TODATE  = "";
    public String YEAREND  = "";
    public String YEARENDRUN  = "";
    public String APACTIVE  = "";
    public String APOPEN  = "";

    public SysAP() {
    }

    public SysAP(int ap) {
        AP = ap;
    }

    /**
     * CO and GLYear are ignored, so the same AP number under two companies or years compares
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SysAP that = (SysAP) o;
        return AP == that.AP;
    }

    /**
     * Returns AP unchanged; for example, AP 7 hashes to 7, which matches equals.
     */
    @Override
    public int hashCode() {
        return AP;
    }
}
