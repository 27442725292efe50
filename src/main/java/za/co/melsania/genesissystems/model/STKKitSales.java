package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * Every field has a default, so no field is null on a new instance. A clone shares no mutable
 * state.
 */
public class STKKitSales implements Serializable, Cloneable {

    //STANDARD FIELDS
    public int RECID = 0;
    public String CO = "";
    public String Branch = "";
    public String StockCode = "";   //Link in to STKKitMaster Table
    /**
     * Period / 100 gives the year and Period % 100 gives the month.
     */
    public int Period = 0;   //YYYYMM, e.g. 201701 = January 2017
    /**
     * 0 is the default and lies outside 1-31, so it marks an unset day.
     */
    public int DayNo = 0;   //1-31 Days into Period
    public double SaleQty = 0;     //ADDITIVE !!
    public double SaleCostex = 0;  //ADDITIVE !!
    public double SaleExcl = 0;  //ADDITIVE !!
    public double RebateExcl = 0;  //ADDITIVE !!
    public double ReturnQty = 0;        //ADDITIVE !! - do not match/use TXTP like STKLIVE Sales
    public double ReturnCostex = 0;     //ADDITIVE !!
    public double ReturnExcl = 0;        //ADDITIVE !!
    public double ReturnRebate = 0;     //ADDITIVE !!
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";

    @Override
    public STKKitSales clone() {
        {
        try {
            return (STKKitSales) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }};
};
