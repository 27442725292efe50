/*
 * Holds one price tier for an item: a quantity range, prices in exclusive and inclusive forms,
 * discount limits, free-item settings, validity dates and times, and the deal details that set it.
 * Instances sort by inclusive price and can be copied with clone.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class PriceGrid implements Serializable, Cloneable, Comparable<PriceGrid> {


    public String Prty = "";
    public String Description = "";
    public double PriceExcl = 0.0;
    public double PriceIncl = 0.0;
    public double FromQty = 0.0;
    public double ToQty = 0.0;
    public boolean CHECKED;
    public double MinBuy = 0.0;
    public String DebDeal = "";
    public String PromoCode = "";
    public String PromoName = "";
    public String PriceCode = "";
    public String ValidFrom = "";
    public String ValidTo = "";
    public double DiscP = 0.0;
    public double DiscV = 0.0;
    public double MaxDiscP = 0.0;
    public double MaxDiscV = 0.0;
    public String FreeStCode = "";
    public String FreeLCode = "";
    public String FreeDescr = "";
    public double FreeQty = 0.0;
    public double FreePer = 0.0;
    public String PromoNo = "";
    public String BranchPrice = "";
    public double Max_Cust = 0.0;
    public double SaleQty = 0.0;
    public String FromTime = "";
    public String ToTime = "";
    public String Code = "";
    public String DealDate = "";
    public String DealTime = "";
    public String DealUser = "";
    public double Effective_Price_Excl = 0.0;
    public String Scale_Contract = "";

    public PriceGrid() {
    }

    public int compareTo(PriceGrid grid) {
        // Orders ascending by PriceIncl using Double.compare: 10.0 against 12.5 gives a negative
        // result, so a sorted list puts the 10.0 tier first. Equal prices compare as 0, while
        // equals, inherited from Object, still treats the two as different objects.
        return Double.compare(this.PriceIncl, grid.PriceIncl);
    }

    @Override
    public PriceGrid clone() {
        try {
            return (PriceGrid) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
