/*
 * Holds one company record. Equality requires the company code, registration number, VAT number
 * and serial number all to match, and hashCode folds the same four fields with the usual
 * multiplier of 31, keeping the two consistent. toString yields the company name.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysCompany implements Serializable{
    public int recID, BRANCHES;
    /**
     * These fields start null, so CO, COREGNO, COVATNO and SERIALNO must be set before equals or
     * hashCode is called, since both dereference them.
     */
    public String CO, CONAME, ShortName, SERIALNO, COREGNO, COVATNO, COWebSite, COGroup;
    public String COBUSADDRESS1, COBUSADDRESS2, COBUSADDRESS3, COBUSADDRESS4;
    public String COPOSTADDRESS1, COPOSTADDRESS2, COPOSTADDRESS3, COPOSTADDRESS4;
    public String COPHONE, COFAX, COEMAIL;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SysCompany that = (SysCompany) o;

        return CO.equals(that.CO) && COREGNO.equals(that.COREGNO) && COVATNO.equals(that.COVATNO) && SERIALNO.equals(that.SERIALNO);
    }

    @Override
    public int hashCode() {
        int result = CO.hashCode();
        result = 31 * result + COREGNO.hashCode();
        result = 31 * result + COVATNO.hashCode();
        result = 31 * result + SERIALNO.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return CONAME;
    }
}
