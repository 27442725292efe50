/*
 * One pick-slip line tied to a kit, identified by the kit's stock and link codes as well as the
 * item's own, with ordered, picked and already-picked quantities. Equality covers company, branch,
 * account, slip number, document type and number, all four codes and OrdQty, while RECID,
 * Description1, Unit, PickQty and AlreadyPicked are ignored.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class ORDPickSlipKitItems implements Serializable {

    public int RECID = 0;
    public String CO = "";
    public String BRANCH = "";

    public String Account = "";
    public int PickSlipNo = 0;
    public String TxTp = "";
    public String DocNo = "";
    public String KitStockCode = "";
    public String KitLinkCode = "";
    public String StockCode = "";
    public String LinkCode = "";
    public String Description1 = "";
    public double OrdQty = 0;
    public double PickQty = 0;
    public double AlreadyPicked = 0;
    public int Unit = 0;

    public ORDPickSlipKitItems() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        ORDPickSlipKitItems ordPickSlipKitItems = (ORDPickSlipKitItems) o;
        // Unlike ORDPickSlipDet, Account is part of the key here, so the same item on the same
        // slip under two accounts counts as two separate lines.
        return PickSlipNo == ordPickSlipKitItems.PickSlipNo && Double.compare(OrdQty, ordPickSlipKitItems.OrdQty) == 0 && Objects.equals(CO, ordPickSlipKitItems.CO) && Objects.equals(BRANCH, ordPickSlipKitItems.BRANCH) && Objects.equals(Account, ordPickSlipKitItems.Account) && Objects.equals(TxTp, ordPickSlipKitItems.TxTp) && Objects.equals(DocNo, ordPickSlipKitItems.DocNo) && Objects.equals(KitStockCode, ordPickSlipKitItems.KitStockCode) && Objects.equals(KitLinkCode, ordPickSlipKitItems.KitLinkCode) && Objects.equals(StockCode, ordPickSlipKitItems.StockCode) && Objects.equals(LinkCode, ordPickSlipKitItems.LinkCode);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, in any order, which keeps equal objects in
        // the same hash bucket.
        return Objects.hash(CO, BRANCH, Account, PickSlipNo, TxTp, DocNo, KitStockCode, KitLinkCode, StockCode, LinkCode, OrdQty);
    }
}
