package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * Database table class: TRNDaily.dbf
 *
 */
public class STKDailyStats implements Serializable, Cloneable {

    //Block of fields that map to the STKDailyStats table.
    public String CO = "";                           //C   2
    public String Branch = "";                       //C   2
    public String StockCode = "";                    //C  30
    public String LinkCode = "";                     //C  30
    public int Period = 0;                           //N   8
    public int DayNo = 0;                            //N   3,0

    /**
     * SaleCostex carries three decimals and SaleExcl two. The doubles here hold whatever is
     * assigned, with no rounding to either scale.
     */
    public double SaleQty = 0;                       //N  16,2
    public double SaleCostex = 0;                    //N  16,3
    public double SaleExcl = 0;                      //N  16,2
    public double RebateExcl = 0;                    //N  12,2
    public double LinkQty = 0;                       //N  12,2
    public double Onhand = 0;                        //N  16,3
    public double GrvQty = 0;                        //N  12,2
    public double GrvLinkQty = 0;                    //N  12,2
    public double GrvTotalExcl = 0;                  //N 16,2
    public double GrvRebAmnt = 0;                    //N  12,2
    public double ReturnQty = 0;                     //N  12,2
    public double ReturnCostex = 0;                  //N  16,3
    public double ReturnExcl = 0;                    //N  16,2
    public double PromoQty = 0;                      //N  12,2
    public double PromoLinkQty = 0;                  //N  12,2
    public double PromoCost = 0;                     //N  16,3
    public double PromoSale = 0;                     //N  16,2
    public double InterQty = 0;                      //N  16,3
    public double InterLinkQty = 0;                  //N  16,3
    public double InterCost = 0;                     //N  16,3
    public double InterSale = 0;                     //N  16,2
    /**
     * Units is N 2,0, whole numbers up to 99.
     */
    public int Units = 0;                            //N   2,0
    /**
     * RecID is listed with the table fields here, not as a helper, and defaults to 0.
     */
    public int RecID = 0;                            //N


    /**
     * Shallow copy: all fields are Strings or primitives. With no equals, a copy compares unequal
     * to its original.
     */
    @Override
    public STKDailyStats clone() {
        try {
            return (STKDailyStats) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
