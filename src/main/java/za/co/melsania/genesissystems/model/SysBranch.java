/*
 * Holds one branch record as public fields, with every string starting empty so the identity
 * methods can call methods on them without null checks. Two branches are equal only when they are
 * the exact same class and both company code and branch code match; hashCode mixes the same two
 * fields. toString returns the branch name, so anything that renders the object through toString
 * shows that name.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysBranch implements Serializable {
    public int recID;
    public String CO = "";
    public String GENCHATCO = "";
    public String Branch = "", BRName = "", ShortName = "";
    public String BRBusAddress1 = "", BRBusAddress2 = "", BRBusAddress3 = "", BRBusAddress4 = "";
    public String BRPostAddress1 = "", BRPostAddress2 = "", BRPostAddress3 = "", BRPostAddress4 = "";
    public String BRTel = "", BRFax = "", BREmail = "", TradingBranch = "", BranchCategory = "", BranchType = "";
    public String Online = "", Licence = "";
    public String BRWebSite = "", BRBankName = "", BRBranchName = "", BRBranchCode = "", BRAccNo = "", BRAccName = "", BRRegNo = "", BRVATNo = "";
    public String Longitude = "", Latitude = "", Loyalty = "";

    public SysBranch(){
    }

    /**
     * Leaves CO empty, so branches built this way compare equal whenever their branch codes match,
     * until CO is set.
     */
    public SysBranch(String branch, String brName){
        this.Branch = branch;
        this.BRName = brName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SysBranch brnch = (SysBranch) o;

        return CO.equals(brnch.CO) && Branch.equals(brnch.Branch);
    }

    @Override
    public int hashCode() {
        int result = CO.hashCode();
        result = 31 * result + Branch.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return BRName;
    }
}
