/*
 * Holds one DOCImports record as public mutable String fields plus recID, pairing a TXTP and DOCNO
 * with ImpTxTp, ImpDocNo and further Imp values. Equality, hashing and clone work on these fields.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class DOCImports implements Serializable, Cloneable
{
    public int recID;
    public String CO = "";
    public String BRANCH = "";
    public String TXTP = "";
    public String DOCNO = "";
    public String Account = "";
    public String SourceBranch = "";
    public String ImpTxTp = "";
    public String ImpDocNo = "";
    public String ImpAccount = "";
    public String ImpTillNo = "";
    public String ImpDocDate = "";
    public String ImpDocType = "";

    @Override
    public boolean equals(Object o)
    {
        // Equality uses CO, BRANCH, TXTP, DOCNO, ImpTxTp and ImpDocNo; Account, SourceBranch and
        // the other Imp fields are ignored. hashCode hashes the same six fields, so equal objects
        // share a hash.
        if (o == null || getClass() != o.getClass()) return false;
        DOCImports that = (DOCImports) o;
        return Objects.equals(CO, that.CO) && Objects.equals(BRANCH, that.BRANCH) &&
                Objects.equals(TXTP, that.TXTP) && Objects.equals(DOCNO, that.DOCNO) &&
                Objects.equals(ImpTxTp, that.ImpTxTp) && Objects.equals(ImpDocNo, that.ImpDocNo) ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, BRANCH, TXTP, DOCNO, ImpTxTp, ImpDocNo);
    }

    @Override
    public DOCImports clone()
    {
        DOCImports obj = null;
        try
        {
            obj = (DOCImports) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            //Handle clone exception
            throw new AssertionError();
    }
        return obj;
    }


}
