/*
 * Describes a transaction type within a module, identified by module code and type code. equals
 * and hashCode use exactly those two fields, and every string starts empty, so neither method
 * meets a null unless one is assigned.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysTxTp implements Serializable {
    public int RecID;
    public String ModCode = "", TxTp = "", TxTpDesc = "", DrCr = "", ApplyTax = "", ALLOWDISCOUNT = "";
    public String AllowGL = "", TxTpType = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SysTxTp sysTxTp = (SysTxTp) o;
        return ModCode.equals(sysTxTp.ModCode) && TxTp.equals(sysTxTp.TxTp);
    }

    @Override
    public int hashCode() {
        int result = ModCode.hashCode();
        result = 31 * result + TxTp.hashCode();
        return result;
    }
}
