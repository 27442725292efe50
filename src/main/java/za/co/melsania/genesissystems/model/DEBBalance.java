/*
 * Holds one balance row keyed by CO, Branch, DebtorType, Account and AP. It carries two sets of
 * aging buckets (B and D prefixes), a PDC amount and audit fields. No field has an initializer, so
 * the strings start as null.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class DEBBalance implements Serializable, Cloneable {

    public int recID;
    public String CO;
    public String Branch;
    public String DebtorType;
    public String Account;
    public double B030;            //Current
    public double B060;            //30 days overdue
    public double B090;            //60 days overdue
    public double B120;
    public double B150;
    public double B180;
    public double BOver;
    public double BCurr;            //Current - should be blank

    public double D030;            //Current
    public double D060;            //30 days overdue
    public double D090;            //60 days overdue
    public double D120;
    public double D150;
    public double D180;
    public double DOver;
    public double DCurr;        //Current - should be blank

    public int AP;
    public String DTODate;
    public String DTOTime;
    public String DTOUser;
    public String DTOMacID;
    public double PDC;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DEBBalance that = (DEBBalance) o;
        // The four key strings of this object are dereferenced directly, so they must be set
        // before equals is called. For example, calling equals on a new DEBBalance() whose CO is
        // unset throws NullPointerException.
        return AP == that.AP &&
                CO.equals(that.CO) &&
                Branch.equals(that.Branch) &&
                DebtorType.equals(that.DebtorType) &&
                Account.equals(that.Account);
    }

    @Override
    public int hashCode() {
        // Has the same precondition as equals: all four key strings must be non-null. AP is folded
        // in last.
        int result = CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + DebtorType.hashCode();
        result = 31 * result + Account.hashCode();
        result = 31 * result + AP;
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
