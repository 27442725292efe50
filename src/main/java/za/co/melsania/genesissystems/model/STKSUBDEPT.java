/*
 * Describes one sub-department under a company and department code. Equality and hashing use only
 * CO, DEPTCODE and SUBDEPT, never RecID or Description. The constructor fills Description from the
 * sub-department code when one is given.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

//Sub Dept
public class STKSUBDEPT implements Serializable, Cloneable {

    public int RecID;
    public String CO = "";
    public String DEPTCODE = "";
    public String SUBDEPT = "";

    /**
     * Stays "N/A" after the no-arg constructor and whenever the three-argument constructor gets a
     * null or empty subDept.
     */
    public String Description = "N/A";

    public STKSUBDEPT(){

    }
    /**
     * For example, ("01","D1","S1") gives Description "S1", while ("01","D1","") keeps "N/A".
     */
    public STKSUBDEPT(String co, String deptCode, String subDept) {
        this.CO = co;
        this.DEPTCODE = deptCode;
        this.SUBDEPT = subDept;
        if (subDept != null && !subDept.isEmpty()){
            this.Description = subDept;
        }
    }

    @Override
    public STKSUBDEPT clone() {
        try {
            STKSUBDEPT result = (STKSUBDEPT) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

    /**
     * Objects.equals lets any of the three key fields be null without throwing.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        STKSUBDEPT that = (STKSUBDEPT) o;
        return  Objects.equals(CO, that.CO) &&
                Objects.equals(DEPTCODE, that.DEPTCODE) &&
                Objects.equals(SUBDEPT, that.SUBDEPT);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, DEPTCODE, SUBDEPT);
    }
}
