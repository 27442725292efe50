/*
 * Holds one user group's settings as public fields: tender permissions, per-tender limits,
 * sale-group rules and cost and profit visibility flags. Identity rests on CO and USERGROUP alone,
 * so two objects can be equal while every other field differs.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysUserGroup implements Serializable {
    public int recID;
    public String CO = "",  USERGROUP = "", GROUPDESC = "", GroupType = "";

    public String AllowCash = "", AllowCheques = "", AllowCreditCards = "", AllowVouchers = "", AllowTransfers = "", AllowTenderType1 = "", AllowTenderType2 = "", AllowTenderType3 = "", AllowTenderType4 = "";
    public String TenderType1 = "", TenderType2 = "", TenderType3 = "", TenderType4 = "";

    public String TenderForm1 = "", TenderForm2 = "", TenderForm3 = "", TenderForm4 = "";

    public double LimitCash, LimitCheques, LimitCreditCards, LimitVouchers, LimitTransfers, LimitTenderType1, LimitTenderType2, LimitTenderType3, LimitTenderType4;

    public String AllowSaleGroup = "" , BlockSaleGroup = "" ;
    public String AllowViewCost = "", AllowViewProfit = "";

    public String DTO = "" , ProfitCalcCost = "";

    public SysUserGroup() {
    }

    /**
     * The two- and three-argument constructors store their arguments as given, so passing null for
     * CO or USERGROUP makes equals and hashCode throw NullPointerException, because those methods
     * call the fields directly.
     */
    public SysUserGroup(String CO, String USERGROUP) {
        this.CO = CO;
        this.USERGROUP = USERGROUP;
    }

    public SysUserGroup(String CO, String USERGROUP, String GROUPDESC) {
        this.CO = CO;
        this.USERGROUP = USERGROUP;
        this.GROUPDESC = GROUPDESC;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SysUserGroup that = (SysUserGroup) o;
        return CO.equals(that.CO) && USERGROUP.equals(that.USERGROUP);
    }

    @Override
    public int hashCode() {
        int result = CO.hashCode();
        result = 31 * result + USERGROUP.hashCode();
        return result;
    }

    /**
     * String conversion yields only GROUPDESC, which stays empty after the no-argument or
     * two-argument constructor.
     */
    @Override
    public String toString() {
        return GROUPDESC;
    }
}
