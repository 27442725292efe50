/*
 * Holds one department row keyed by company and DEPTCODE. Equals and hashCode are built on those
 * two fields alone, so DEFGP, price rounding and GL fields can change without changing membership
 * in a set or map.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKDEPT implements Serializable, Cloneable {

    public String CO = "";                      //C  2

    public String DEPTCODE = "";                //C  20

    public String Description = "N/A";          //C 30

    public double DEFGP = 0.0;                  //N 8,2

    public String GLSubAccNo = "";              //C 6

    public String PRICEROUNDING = "";           //C 3

    public int RecID;

    public STKDEPT() {
    }

    /**
     * Uses the department code as the description when it is non-null and non-empty, e.g.
     * ("01","D10") gives Description "D10"; otherwise the "N/A" default is kept.
     */
    public STKDEPT(String co, String deptCode) {
        CO = co;
        DEPTCODE = deptCode;
        if (deptCode != null && !deptCode.isEmpty()) {
            Description = DEPTCODE;
        }
    }

    /**
     * Stores the description exactly as passed, so passing null replaces "N/A" with null.
     */
    public STKDEPT(String co, String deptCode, String description) {
        CO = co;
        DEPTCODE = deptCode;
        Description = description;
    }

    public boolean CHECKED = false;

    @Override
    public STKDEPT clone() {
        try {
            return (STKDEPT) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        STKDEPT stkDEPT = (STKDEPT) o;
        return Objects.equals(CO, stkDEPT.CO) &&
                Objects.equals(DEPTCODE, stkDEPT.DEPTCODE);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, DEPTCODE);
    }
}
