/*
 * Records one VIP points transaction for a member, with DrCr and Points giving its direction and
 * size and OldTxan defaulting to N. Identity is the member number plus company, type, document,
 * reference, direction and source branch. TranDate, Points and Details are not compared, so two
 * entries differing only in those count as one in a set.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class VIPTxan implements Serializable, Cloneable{

    public int RecID;

    public String CO="";

    public int VIPNo=0;

    public String TranDate="";

    public String TxTp="";

    public String Details="";

    public String DocNo="";

    public String Reference="";

    public String DrCr="";

    public int Points=0;

    public String DTODate="";

    public String DTOTime="";

    public String DTOUser="";

    public String DTOMacID="";


    public String SourceBranch="";

    public String OldTxan="N";

    @Override
    public boolean equals(Object o) {
        if(o==null)
            return false;

        if(getClass() != o.getClass())
            return false;

        VIPTxan obj=(VIPTxan) o;

        if(VIPNo==obj.VIPNo
                && Objects.equals(CO,obj.CO)
                && Objects.equals(TxTp,obj.TxTp)
                && Objects.equals(DocNo,obj.DocNo)
                && Objects.equals(Reference,obj.Reference)
                && Objects.equals(DrCr,obj.DrCr)
                && Objects.equals(SourceBranch,obj.SourceBranch))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields equals compares, keeping equal transactions in the same
        // bucket.
        return Objects.hash(CO,VIPNo,TxTp,DocNo,Reference,DrCr,SourceBranch);
    }

    @Override
    public VIPTxan clone() {
        try {
            return (VIPTxan) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
