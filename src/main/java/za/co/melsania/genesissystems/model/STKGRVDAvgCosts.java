package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * Holds the stkgrvda columns: current costs, received quantities and costs, and the New results
 * side by side. There is no equals, so instances compare by reference.
 */
public class STKGRVDAvgCosts implements Serializable, Cloneable {

    //Block of fields that map to the stkgrvda table.  Make sure these match the fields in the
    //table definition.  Also aliased fields like RECNO() won't appear here.
    public String CO;                                       //Not Included in csv requirements List
    /**
     * CO and Branch have no initializer, so they start null while every other String starts empty.
     * Check for null before calling String methods on them.
     */
    public String Branch;                                   //Not Included in csv requirements List
    public String GRVNO = "";               //C   30        [12]
    public String TXTP = "";                //C   30        [8]
    public String ACCOUNT = "";             //C   30        [1]
    public String SubAccount = "";          //C   30        [2]
    public String StockCode = "";           //C   30        [0]
    public String LinkCode = "";            //C   30        [5]
    public String Description1 = "";        //C   50        [3]
    /**
     * Units and CostDecimal are whole numbers, up to 99 and 999. All other figures are N 16,3
     * doubles and are not rounded here.
     */
    public int Units = 0;                  //N    2,0       [4]
    public int CostDecimal = 0;            //N    3,0       [6]
    public double Onhand = 0;               //N   16,3       [10]
    public double LastCostExcl = 0;         //N   16,3       [13]
    public double LastCostIncl = 0;         //N   16,3       [15]
    public double AvgCostExcl = 0;          //N   16,3       [20]
    public double AvgCostIncl = 0;          //N   16,3       [22]
    public double BuyCostExcl = 0;          //N   16,3       [29]
    public double BuyCostIncl = 0;          //N   16,3       [31]
    public double RebateAvgExcl = 0;        //N   16,3       [20]
    public double RebateLastExcl = 0;       //N   16,3       [20]
    public double RecvQty = 0;              //N   16,3       [10]
    public double RecvFreeQty = 0;          //N   16,3       [11]
    public double RecvUnitQty = 0;          //N   16,3       [10]
    public double RecvUnitFreeQty = 0;      //N   16,3       [10]
    public double RecvCostExcl = 0;         //N   16,3       [13]
    public double RecvRebAmnt = 0;          //N   16,3       [20]
    public double RecvUnitCostEx = 0;       //N   16,3       [13]
    public double RecvUnitRebAmnt = 0;      //N   16,3       [20]
    public double RecvTotalExcl = 0;        //N   16,3       [17]
    public double CurrStkValue = 0;         //N   16,3       [13]
    public double CurrRebValue = 0;         //N   16,3       [20]
    public double NewOnhand = 0;            //N   16,3       [10]
    public double NewValue = 0;             //N   16,3       [23]
    public double NewRebValue = 0;          //N   16,3       [15]
    public double NewUnitAvgCost = 0;       //N   16,3       [11]
    public double NewUnitRebAmnt = 0;       //N   16,3       [12]
    public double CostedRebate = 0;         //N   16,3       [12]
    public double AvgCostAdjValue = 0;      //N   16,3       [18]

    //Other fields that needed to be caught
    public int recID = 0;

    /**
     * Shallow copy of Strings and primitives only; a null CO or Branch stays null in the copy.
     */
    @Override
    public STKGRVDAvgCosts clone() {
        try {
            return (STKGRVDAvgCosts) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
