/*
 * Holds one access entry with no field initialisers, so the strings start null. Equality and
 * hashing combine AccessNO with CO, Branch, MODCODE, USERCODE and USERGROUP, leaving recID,
 * AccessValue and AccessName out.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysAccess implements Serializable{

    /**
     * Every String field below defaults to null.
     */
    public int recID;
    public String CO;
    public String Branch;
    public int AccessNO;
    public String AccessValue;
    public String MODCODE;
    public String USERCODE;
    public String USERGROUP;
    public String AccessName;


    /**
     * Calls equals directly on each string key, so those five fields must be set before
     * comparison, or it throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SysAccess that = (SysAccess) o;
        return AccessNO == that.AccessNO &&
                CO.equals(that.CO) &&
                Branch.equals(that.Branch) &&
                MODCODE.equals(that.MODCODE) &&
                USERCODE.equals(that.USERCODE) &&
                USERGROUP.equals(that.USERGROUP);
    }

    /**
     * Folds the same six key fields as equals with the multiplier 31, starting from AccessNO. Each
     * string must be non-null.
     */
    @Override
    public int hashCode() {
        int result = AccessNO;
        result = 31 * result + CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + MODCODE.hashCode();
        result = 31 * result + USERCODE.hashCode();
        result = 31 * result + USERGROUP.hashCode();
        return result;
    }
}
