/*
 * Names a document imported into a trolley by its transaction type and number, its source invoice
 * type and number, its account and its till. ReSavePark and CHECKED carry state only and take no
 * part in equality.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class TrolleyImports implements Serializable {

    public String TxTp = "", INVTxTp = "", INVDocno = "", DocNo = "", Account = "" , TillNo = "";
    public boolean ReSavePark = false ;

    public boolean CHECKED;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrolleyImports imports = (TrolleyImports) o;
        return Objects.equals(TxTp, imports.TxTp) && Objects.equals(INVDocno, imports.INVDocno) && Objects.equals(INVTxTp, imports.INVTxTp) && Objects.equals(DocNo, imports.DocNo) && Objects.equals(Account, imports.Account) && Objects.equals(TillNo, imports.TillNo);
    }

    /**
     * Hashes the same six Strings as equals, taking null as 0. With every field left at its
     * empty-string default, the result is 0.
     */
    @Override
    public int hashCode() {
        int result = TxTp != null ? TxTp.hashCode() : 0;
        result = 31 * result + (INVDocno != null ? INVDocno.hashCode() : 0);
        result = 31 * result + (INVTxTp != null ? INVTxTp.hashCode() : 0);
        result = 31 * result + (DocNo != null ? DocNo.hashCode() : 0);
        result = 31 * result + (Account != null ? Account.hashCode() : 0);
        result = 31 * result + (TillNo != null ? TillNo.hashCode() : 0);
        return result;
    }


}
