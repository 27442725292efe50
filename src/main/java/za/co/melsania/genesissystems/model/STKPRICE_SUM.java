/*
 * Serializable row holding last, average and buy costs in Excl and Incl form, with PRICEEXCL,
 * PRICEINCL and UNITS, for a CO, BRANCH, STOCKCODE and PRICECODE.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKPRICE_SUM implements Serializable {

    public String  CO="";
    public String  BRANCH="";
    public String  STOCKCODE="";
    public String  DESCRIPTION="";
    public String  PRICECODE="";
    public double LastCostExcl=0D;
    public double LastCostIncl=0D;
    public double AvgCostExcl=0D;
    public double AvgCostIncl=0D;
    public double BuyCostExcl=0D;
    public double BuyCostIncl=0D;
    public double PRICEEXCL=0D;
    public double PRICEINCL=0D;
    /**
     * UNITS is a double here, unlike the int UNITS in STKMaster and STKMasterSum, so fractional
     * values are kept.
     */
    public double UNITS=0D;

    public STKPRICE_SUM() {
        CO = "";
        BRANCH = "";
        STOCKCODE = "";
        DESCRIPTION = "";
        PRICECODE = "";
        LastCostExcl = 0D;
        LastCostIncl = 0D;
        AvgCostExcl = 0D;
        AvgCostIncl = 0D;
        BuyCostExcl = 0D;
        BuyCostIncl = 0D;
        PRICEEXCL = 0D;
        PRICEINCL = 0D;
        UNITS = 0D;

    }

    /**
     * The fourth argument fills PRICECODE rather than a LINKCODE, and every cost and price field
     * is reset to 0.0.
     */
    public STKPRICE_SUM(String CO_arg, String BRANCH_arg, String STOCKCODE_arg, String PriceCode_arg) {
        DESCRIPTION = "";
        LastCostExcl = 0D;
        LastCostIncl = 0D;
        AvgCostExcl = 0D;
        AvgCostIncl = 0D;
        BuyCostExcl = 0D;
        BuyCostIncl = 0D;
        PRICEEXCL = 0D;
        PRICEINCL = 0D;
        UNITS = 0D;
        CO = CO_arg;
        BRANCH = BRANCH_arg;
        STOCKCODE = STOCKCODE_arg;
        PRICECODE = PriceCode_arg;
    }

}
