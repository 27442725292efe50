/*
 * Carries ordered and picked quantity totals for one stock and link code on a document, keyed by
 * company and branch; instances compare by identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class ORDPickSlipDet_SUM implements Serializable {

    public int RECID = 0;
    public String CO = "";
    public String BRANCH = "";

    public String TxTp = "";
    public String DocNo = "";
    public String StockCode = "";
    public String LinkCode = "";
    public double OrdQty = 0;
    public double PickQty = 0;


    public ORDPickSlipDet_SUM() {
    }

}
