/*
 * Holds ordered and picked quantity totals for one StockCode and LinkCode under a KitStockCode and
 * KitLinkCode on a document, with no slip number or record id; equality is by identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class ORDPickSlipKitItem_SUM implements Serializable {

    public String CO = "";
    public String BRANCH = "";
    public String Account = "";

    public String TxTp = "";
    public String DocNo = "";
    public String KitStockCode = "";
    public String KitLinkCode = "";
    public String StockCode = "";
    public String LinkCode = "";

    public double OrdQty = 0;
    public double PickQty = 0;


    public ORDPickSlipKitItem_SUM() {
    }

}
