/*
 * One reward detail line: a stock and link code under VIPRewardCode, a FromQty to ToQty quantity
 * band and its Points, with DTO stamps. It is also typed as PromotionHDR, and equality is by
 * identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class POSVIPRewardDet implements PromotionHDR, Serializable {

    public int RECID = 0;
    public String CO = "";
    public String BRANCH = "";

    public String VIPRewardCode = "";
    public String StockCode = "";
    public String Description1 = "";
    public String LinkCode = "";

    public double FromQty = 0;
    public double ToQty = 0;
    public int Points = 0;

    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";

    public POSVIPRewardDet() {
    }
}
