/*
 * Holds one summary row per stock code within a batch. Identity comes from CO, BRANCH, BatchNo,
 * StockCode and StockType, so rows can be merged or looked up in hash-based collections by that
 * key whatever their totals. The typed clone gives an independent copy for editing.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKSTakeSummary implements Serializable, Cloneable {
    public String CO = "";
    public String BRANCH = "";
    public int BatchNo = 0;
    public String StockCode = "";
    public String StockType = "";
    public double TotalCount = 0.0;
    public double AdjustQty = 0.0;
    public String CountUpdated = "";

    public String Description1 = "";
    public double CostExcl = 0.0;
    public double CostIncl = 0.0;
    public double Onhand = 0.0;
    public double VarTotalExcl = 0.0;
    public double VarTotalIncl = 0.0;
    public double Dispatch = 0.0;
    /**
     * Has no initialiser, so it starts at zero.
     */
    public int RecID ;

    public STKSTakeSummary() {
    }

    /**
     * Sets four of the five identity fields. StockType stays empty, so an instance built here
     * equals a stored row only when that row's StockType is also empty.
     */
    public STKSTakeSummary(String co, String branch, int batchNo, String stockCode){
        this.CO = co;
        this.BRANCH = branch;
        this.BatchNo = batchNo;
        this.StockCode = stockCode;
    }

    @Override
    public STKSTakeSummary clone() {
        try {
             STKSTakeSummary result = (STKSTakeSummary) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }

    /**
     * No identity shortcut is taken. Objects.equals tolerates null keys, and all the totals, cost,
     * description and RecID are ignored. Two rows with the same key but different TotalCount
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        STKSTakeSummary that = (STKSTakeSummary) o;
        return  BatchNo == that.BatchNo &&
                Objects.equals(CO, that.CO) &&
                Objects.equals(BRANCH, that.BRANCH) &&
                Objects.equals(StockCode, that.StockCode) &&
                Objects.equals(StockType, that.StockType);
    }

    /**
     * Hashes exactly the five fields that equals compares, so equal rows always land in the same
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(CO, BRANCH, BatchNo, StockCode, StockType);
    }
}
