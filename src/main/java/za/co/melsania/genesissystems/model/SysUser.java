/*
 * Holds one user's profile: defaults, per-tender permission flags and limits, and last-login
 * details. Identity rests on USERCODE alone, so equals and hashCode ignore every other field. Two
 * loads of the same user therefore compare equal even when their other fields differ. toString
 * shows USERNAME.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysUser implements Serializable {
    /**
     * recID and USERID are separate ints, and neither takes part in equality.
     */
    public int recID, USERID;
    public double LimitTenderType1, LimitTenderType2, LimitTenderType3, LimitTenderType4, LimitTransfers, LimitCash, LimitCheques, LimitCreditCards, LimitVouchers;
    /**
     * Strings start empty, so USERCODE stays non-null unless null is assigned, and equals and
     * hashCode rely on that.
     */
    public String USERCODE = "", USERPSWD = "", USERNAME = "", STATUS = "", DEFCO = "";
    public String PSWDDATE = "", DEFBRANCH = "", DEFSALESREP = "", DEFACCOUNT = "";
    public String DEFTILLNO = "", INUSE = "", USERGROUP = "", SUPERVISOR = "";
    public String SUPERCARDNO = "", DEFWH = "", LICENSE = "", AllowViewCost = "", AllowViewProfit = "";
    public String DefaultPrinter = "", AllowCash = "", AllowCheques = "", AllowCreditCards = "", AllowVouchers = "", AllowTransfers = "";
    public String AllowTenderType1 = "", AllowTenderType2 = "", AllowTenderType3 = "", AllowTenderType4 = "";
    public String TenderType1 = "", TenderType2 = "", TenderType3 = "", TenderType4 = "";
    public String TenderForm1 = "", TenderForm2 = "", TenderForm3 = "", TenderForm4 = "";
    public String DTO = "", LastLogDate = "", LastLogTime = "", LastLogMacID = "", LastLogEXE = "";
    public String EMAIL = "", PHONE = "";
    public String ProfitCalcCost = "", UserSessionID = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SysUser sysUser = (SysUser) o;

        return USERCODE.equals(sysUser.USERCODE);
    }

    @Override
    public int hashCode() {
        return USERCODE.hashCode();
    }

    @Override
    public String toString() {
        return USERNAME;
    }
}
