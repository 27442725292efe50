/*
 * Holds one DOCDetails line as public mutable fields: identifying, stock and pricing codes as
 * strings, quantities, prices, costs, totals and currency values as doubles, and counters such as
 * LineNo as ints. Equality and hashing use only a fixed set of key fields, so two objects with the
 * same keys but different amounts count as the same line in sets and maps. Strings start empty and
 * numbers start at zero.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class DOCDetails implements Serializable, Cloneable {
    public int recID;
    public String CO = "";
    public String BRANCH = "";
    public String Status = "";
    public String TXTP = "";
    public String TillNo = "";
    public String DocNo = "";
    public String Account = "";
    public String TranDate = "";

    public String StockCode = "";
    public String LinkCode = "";
    public String Description1 = "";
    public String Description2 = "";

    public String DiscountType = "";
    public String VATCode = "";
    public String VATIndicator = "";
    public String Wh = "";
    public String SalesRep = "";
    public String Dept = "";
    public String SubDept = "";
    public String StockType = "";
    public String Text1 = "";
    public String Text2 = "";
    public String PriceCode = "";
    public String Promotion = "";
    public String PromotionType = "";
    public String PromotionCode = "";
    public String AuthoriseCode = "";
    public String PackSize = "";
    public String SerialTrack = "";
    public String TileSize = "";
    public String TileGrade = "";
    public String FreeLineInd = "";
    public String CreditNoteReason = "";
    public String BarCode = "";
    public String EODDate = "";
    public String Supervisor = "";
    public String SapDocNo = "";
    public String Supervisor2 = "";
    public String Variant = "";
    public String SourceBranch = "";
    public String BasePriceCode = "";
    public String PriceChange = "";
    public String SaleGroup = "";
    public String DispatchBranch = "";
    public String SizeItem = "";
    public String SizeCode = "";
    public String FabricItem = "";
    public String DelMthd = "";
    public String CCYCode = "";
    public String CCYRateDate = "";
    public String Text3 = "";
    public String Text4 = "";
    public String ImportTxTp = "";
    public String ImportDocNo = "";
    public String LineNotes = "";
    public String DispatchItem = "";
    public String PORequest = "";

    public double POReqQty = 0;
    public double Quantity = 0;
    public double Price = 0;
    public double PriceExcl = 0;
    public double PriceIncl = 0;
    public double DiscountValue = 0;
    public double LineDiscount = 0;
    public double LineVAT = 0;
    public double LineTotal = 0;
    public double LineTotalExcl = 0;
    public double LineTotalIncl = 0;
    public double LinkQty = 0;
    public double VATRate = 0;
    public double CostExcl = 0;
    public double CostIncl = 0;
    public double TotalCostExcl = 0;
    public double TotalCostIncl = 0;
    public double Profit = 0;
    public double Weight = 0;
    public double OldPrice = 0;
    public double SqmBox = 0;
    public double Cases = 0;
    public double Palettes = 0;
    public double DispatchQty = 0;
    public double DispatchReturns = 0;
    public double DispatchBalance = 0;
    public double RebAmnt = 0;
    public double QtyInvoice = 0;
    public double QtyReturned = 0;
    public double QtyBalance = 0;
    public double BaseDocAmnt = 0;
    public double BaseDocBal = 0;
    public double BasePayamnt = 0;
    public double BasePayDisc = 0;
    public double Dimensions = 0;
    public double TotalDiscount = 0;
    public double FinalTotal = 0;
    public double ManProfit = 0;
    public double ManDiscount = 0;
    public double ManVAT = 0;
    public double ManTotal = 0;
    public double Onhand = 0;
    public double AvgWeekSale = 0;
    public double AvgCostExcl = 0;
    public double AvgCostIncl = 0;
    public double RebAvgAmnt = 0;
    public double BasePrice = 0;
    public double ManQty = 0;
    public double ManPrice = 0;
    public double PickQty = 0;
    public double CCYRate = 0;
    public double CCYPriceExcl = 0;
    public double CCYPriceIncl = 0;
    public double CCYTotalExcl = 0;
    public double CCYTotalIncl = 0;
    public double CCYTax = 0;
    public double SallyDiscExcl = 0;
    public double SallyDiscIncl = 0;

    public int LineNo = 0;
    public int Units = 0;
    public int AP = 0;
    public int SerialCount = 0;
    public int NoOfBox = 0;
    public int BaseLine = 0;
    public int DispatchBox = 0;
    public int SplitCode = 0;
    public int SplitQty = 0;
    public int SplitUnits = 0;
    public int LoyaltyPnts = 0;
    public int PickBox = 0;
    public int ImportRecID = 0;
    public int DispatchID = 0;
    public int POReqNo = 0;
    public String BASETYPE = "";
    public String BASEREF = "";
    public String DRCR = "";
    public double SplitPriceExcl = 0;
    public double SplitPriceIncl = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass is never equal to
        // a plain DOCDetails, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        DOCDetails that = (DOCDetails) o;
        // Compares LineNo plus ten string keys with Objects.equals, so two nulls match and a null
        // never matches a non-null value. For example, two lines with the same CO, BRANCH, TXTP,
        // TillNo, DocNo, Account, TranDate, StockCode, LinkCode and StockType and LineNo 3 are
        // equal even if one has Quantity 2 and the other Quantity 5.
        return LineNo == that.LineNo && Objects.equals(CO, that.CO) && Objects.equals(BRANCH, that.BRANCH) &&
                Objects.equals(TXTP, that.TXTP) && Objects.equals(TillNo, that.TillNo) &&
                Objects.equals(DocNo, that.DocNo) && Objects.equals(Account, that.Account) &&
                Objects.equals(TranDate, that.TranDate) && Objects.equals(StockCode, that.StockCode) &&
                Objects.equals(LinkCode, that.LinkCode) && Objects.equals(StockType, that.StockType) ;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the eleven fields that equals compares, so equal lines always get equal
        // hash codes. Changing any of these fields while the object is a HashMap key or a HashSet
        // member moves it to another bucket, so remove it before the edit and add it back after.
        return Objects.hash(CO, BRANCH, TXTP, TillNo, DocNo, Account, TranDate, LineNo, StockCode, LinkCode, StockType);
    }

    /**
     * Returns Object and keeps the checked CloneNotSupportedException, so callers must cast the
     * result and catch or declare the exception. The copy is shallow, but every field is a
     * primitive or a String, so the copy's fields can be reassigned without touching the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
