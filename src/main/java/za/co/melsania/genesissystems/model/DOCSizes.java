/*
 * Holds one DOCSizes entry as public mutable fields: line keys and a SizeCode as strings, a Seq
 * number, and Quantity, cost and sell amounts as doubles. Equality and hashing use a fixed set of
 * keys, and clone gives a field-by-field copy.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class DOCSizes implements Serializable, Cloneable
{
    public int recID;
    public String CO = "";
    public String BRANCH = "";
    public String TXTP = "";
    public String DOCNO = "";
    public String Account = "";
    public String SourceBranch = "";
    public String TranDate = "";

    public int LineNo = 0;
    public String StockCode = "";
    public String SizeCode = "";
    public int Seq = 0;

    public double Quantity = 0;
    public double CostExcl = 0;
    public double CostIncl = 0;
    public double SellExcl = 0;
    public double SellIncl = 0;

    @Override
    public DOCSizes clone()
    {
        DOCSizes obj = null;
        try
        {
            obj = (DOCSizes) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            //Handle clone exception
            throw new AssertionError();
    }
        return obj;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        DOCSizes docSizes = (DOCSizes) o;
        // Compares LineNo, CO, BRANCH, TXTP, DOCNO, TranDate, StockCode and SizeCode. Seq,
        // Account, SourceBranch and every amount are left out, so two entries with the same keys
        // but a different Seq or Quantity are equal and hash alike.
        return LineNo == docSizes.LineNo && Objects.equals(CO, docSizes.CO) &&
                Objects.equals(BRANCH, docSizes.BRANCH) && Objects.equals(TXTP, docSizes.TXTP) &&
                Objects.equals(DOCNO, docSizes.DOCNO) && Objects.equals(TranDate, docSizes.TranDate) &&
                Objects.equals(StockCode, docSizes.StockCode) && Objects.equals(SizeCode, docSizes.SizeCode) ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, BRANCH, TXTP, DOCNO, TranDate, LineNo, StockCode, SizeCode);
    }
}
