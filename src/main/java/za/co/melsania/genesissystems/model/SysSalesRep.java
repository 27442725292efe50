/*
 * Holds one sales representative identified by company, branch and rep code. equals and hashCode
 * use exactly those three fields, while name, commission flag, category and SAPREPCODE play no
 * part. toString returns the rep name for display.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysSalesRep implements Serializable{
    public int RecID;
    public String CO = "", Branch = "", RepCode = "", RepName = "";
    public String EarnComm = "", SalesCategory = "";
    public int SAPREPCODE = 0;

    public SysSalesRep() {
    }

    /**
     * Builds a key-only instance that equals any loaded rep with the same company, branch and
     * code, so it can be used to find such a rep in a collection.
     */
    public SysSalesRep(String CO, String Branch, String RepCode) {
        this.CO = CO;
        this.Branch = Branch;
        this.RepCode = RepCode;
    }

    public SysSalesRep(String CO, String Branch, String RepCode, String RepName) {
        this.CO = CO;
        this.Branch = Branch;
        this.RepCode = RepCode;
        this.RepName = RepName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SysSalesRep rep = (SysSalesRep) o;

        return CO.equals(rep.CO) && Branch.equals(rep.Branch) && RepCode.equals(rep.RepCode);
    }

    @Override
    public int hashCode() {
        int result = CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + RepCode.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return RepName;
    }
}
