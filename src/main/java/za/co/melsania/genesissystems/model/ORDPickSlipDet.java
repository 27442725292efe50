/*
 * One detail line of a pick slip: the stock item, its ordered, already-picked and to-pick
 * quantities, and its bin location. Equality and hashing use company, branch, slip number,
 * document type and number, stock and link codes and OrdQty, while RECID, descriptions, Unit,
 * PickBinLoc and the picked quantities are left out, so updating PickQty does not change which
 * line an object matches.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class ORDPickSlipDet implements Serializable {

    public int RECID = 0;
    public String CO = "";
    public String BRANCH = "";

    public String Account = "";
    public int PickSlipNo = 0;
    public String TxTp = "";
    public String DocNo = "";
    public String StockType = "";
    public String SerialTrack = "";

    public String StockCode = "";
    public String LinkCode = "";
    public String Description1 = "";
    public String Description2 = "";
    public double OrdQty = 0;
    public double AlreadyPicked = 0;
    public double PickQty = 0;
    public int Unit = 0;
    public String PickBinLoc = "";

    public ORDPickSlipDet() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        ORDPickSlipDet ORDPickSlipDet = (ORDPickSlipDet) o;
        // Double.compare treats 0.0 and -0.0 as different and NaN as equal to NaN, the same rules
        // as the Double hash that Objects.hash uses, so equal lines always hash alike.
        return PickSlipNo == ORDPickSlipDet.PickSlipNo && Double.compare(OrdQty, ORDPickSlipDet.OrdQty) == 0 && Objects.equals(CO, ORDPickSlipDet.CO) && Objects.equals(BRANCH, ORDPickSlipDet.BRANCH) && Objects.equals(TxTp, ORDPickSlipDet.TxTp) && Objects.equals(DocNo, ORDPickSlipDet.DocNo) && Objects.equals(StockCode, ORDPickSlipDet.StockCode) && Objects.equals(LinkCode, ORDPickSlipDet.LinkCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, BRANCH, PickSlipNo, TxTp, DocNo, StockCode, LinkCode, OrdQty);
    }


}
