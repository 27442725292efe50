/*
 * Summarizes one document for VIPNo: cost and document totals in Excl and Incl form, Profit and
 * GP, a second set of House figures, and a Points count. It is typed as PromotionHDR as well as
 * Serializable, so it can go wherever that type is expected; equality is by identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class POSVIPDocs implements PromotionHDR, Serializable {

    public int           RECID = 0;
    public String CO = "";
    public String SourceBranch = "";
    public int          VIPNo = 0;
    public String TxTp = "";
    public String DocNo = "";
    public String TranDate = "";

    public double TotCostExcl = 0;
    public double TotCostIncl = 0;
    public double DocTotalExcl = 0;
    public double DocTotalIncl = 0;
    public double Profit = 0;
    public double GP = 0;
    public double HouseExcl = 0;
    public double HouseIncl = 0;
    public double HouseCostExcl = 0;
    public double HouseCostIncl = 0;
    public double HouseProfit = 0;
    public double HouseGP = 0;

    public int Points = 0;

    public POSVIPDocs() {

    }
}
