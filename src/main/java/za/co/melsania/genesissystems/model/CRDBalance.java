/*
 * Serializable, cloneable balance row for a company, branch, account and AP, holding two series of
 * amounts, D and B, each split into Curr, 030 to 180 and Over, plus PDC, a delivery balance and
 * DTO audit fields.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class CRDBalance implements Serializable, Cloneable {
    public int recID;
    public String CO;
    public String Branch;
    public String Account;
    public int AP;
    public double DCurr;
    public double D030;
    public double D060;
    public double D090;
    public double D120;
    public double D150;
    public double D180;
    public double DOver;
    public double BCurr;
    public double B030;
    public double B060;
    public double B090;
    public double B120;
    public double B150;
    public double B180;
    public double BOver;
    public double PDC;
    public double DELIVERYBALANCE;
    public String DTODate;
    public String DTOTime;
    public String DTOUser;
    public String DTOMacID;

    /**
     * super.clone copies every field one by one; the strings are shared but immutable, and every
     * other field is a primitive.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Identity is CO, Branch, Account and AP; these strings have no default, so equals and
     * hashCode throw NullPointerException until CO, Branch and Account are set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CRDBalance that = (CRDBalance) o;
        return AP == that.AP &&
                CO.equals(that.CO) &&
                Branch.equals(that.Branch) &&
                Account.equals(that.Account);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, in the order CO, Branch, Account, AP,
        // multiplying by 31 at each step.
        int result = CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + Account.hashCode();
        result = 31 * result + AP;
        return result;
    }
}
