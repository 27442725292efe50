/*
 * Registers a till for a company and branch. It is identified by company, branch, till number and
 * machine ID, which equals and hashCode both use; port and scale settings do not count. toString
 * gives the till number, and clone returns a shallow copy whose string fields are shared with the
 * original.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysTillReg implements Serializable, Cloneable {
    public int RecID;
    public String CO, Branch, TillNo, TillMacID, PortNo, AttachScale;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SysTillReg sysTillReg = (SysTillReg) o;

        return CO.equals(sysTillReg.CO) && Branch.equals(sysTillReg.Branch) && TillNo.equals(sysTillReg.TillNo) && TillMacID.equals(sysTillReg.TillMacID);
    }

    @Override
    public int hashCode() {
        int result = CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + TillNo.hashCode();
        result = 31 * result + TillMacID.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return TillNo;
    }

    @Override
    public SysTillReg clone() {
        SysTillReg obj = null;
        try {
            obj = (SysTillReg) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable.
            throw new AssertionError();
        }
        return obj;
    }
}
