/*
 * Holds one trolley line as public fields that callers set and read: stock identity, quantities,
 * prices, costs, discounts, promotions, kit and split data, pins, scale readings and purchase or
 * receiving figures. Equality and hashing look only at the line's stock identity: stock, link,
 * size, parent and kit codes, split code and UUID. Quantities and prices never take part, so a
 * line can still be found after its amounts change. Every field is a primitive or a String, which
 * lets clone produce a fully separate copy.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class TrolleyItem implements  Serializable, Cloneable {
    public int recID;

    public boolean CHECKED;

    public String Editable = "Y";

    public String BeverageItem = "" , UUID = "" ;

    public String StockCode = "", LinkCode = "", Parent_StockCode = "", Group = "", Supplier = "" , FreeItem = "N" , SizeItem = "" , SizeCode = "";
    public String LineNotes = "" ;
    public String DispatchItem = "" ;
    public String DelMethod = "";
    public String IsQuickButton = "";
    public int SplitUnits, Units, Singles, SplitQty;
    public String CO = "", Branch = "";
    /**
     * SplitCode takes part in equality and hashing while LineNo does not, so renumbering lines
     * leaves identity unchanged.
     */
    public int SplitCode = 0, LineNo = 0;

    public String FreeStockCode = "", FreeLinkCode = "", FreeDescription01 = "", PriceCode = "";
    public double FreeQuantity, FreePerQty, FreeStockQty;

    public String StockType = "", KitStockCode = "", KitLinkCode = "", KitFunction = "";
    public String Description1 = "", Description2 = "", PackSize = "", Barcode = "", WH = "";
    public String Promotion = "", PromotionType = "", PromotionCode = "", PromotionNo = "", PromotionDescription = "", PromotionFromDate = "", PromotionToDate = "";

    public double Sub_QTY = 0;
    public int Sub_TotalLines = 0;

    public double Quantity, DiscountValue, Excl, Incl, Excl01, Incl01, Price, Price01, VATRate, MUP, GP, LineTotal, LineTotalExcl, LineTotalIncl, onHand, onAvailable, onLaybye, onDispatch;
    public double CustomVATRate;
    public String DiscountType = "";

    public String Dept = "", SubDept = "";
    public String Status = "A", VATCode = "", TileItem = "", SaleGroup = "" ;
    public String DRCR = "";
    public String TILESIZE = "", TILEGRADE = "";
    public double MaxQuantity = 9999999;

    public double PromoMaxQuantity = 9999999;
    public double Profit, AvgCostExcl, ListCostExcl, AvgCostIncl, ListCostIncl, CostExcl, CostIncl, BuyCostExcl, BuyCostIncl, DebDealExcl, DebDealIncl, PromoExcl, PromoIncl, SplitPriceExcl, SplitPriceIncl;
    public double LastCostExcl, LastCostIncl;
    public double LineTotalCostExcl, LineTotalCostIncl;
    public double DiscP, DiscV, MaxDiscP, MaxDiscV, MinGP;
    public double PromoFromQty, PromoToQty;
    public String AuthoriseCode = "" ;

    public double OldPrice, OldExcl, OldIncl, LinkQty, LineDiscount;
    public int OrdItemUnits;

    public String Rounding = "";

    public String Pin = "", PinExpiry = "", PinQR = "", PinAccount = "", PinType = "", Reference = "" , Serial = "", SerialTrack = "N" , Variant = "";
    public int SerialCount = 0;
    public String PinHeader = "", PinBody = "", PinHelp = "", PinFooter = "";
    public String PinCallCenter = "", PinRequestID = "";

    public String SalesRep = "", DEBDeal = "";

    public String SellBelow = "", TrueMiscItem = "";

    public int QtyDecimal = 3, CostDecimal = 3, SellDecimal = 3;
    public double QTYInvoice = 9999999;
    public String NegativeQty = "N";
    public double MiscGP;

    public String BinLocation = "", DispatchBranch = "";

    public String SUPERVISOR = "", Supervisor2 = "";
    public double Tonnagerebcosted = 0;
    public double Tonnagerebnoncosted = 0;

    public String ChangeSelling = "N";
    public String BasePriceCode = "";
    public double BasePrice = 0;
    public double SplitRemQty = 0 ;

    public String PriceChange = "";
    public double VarPromCount = 0, VarPromMulti = 0;

    public String ScaleItem = "", ScaleType = "";
    public double ScaleValue= 0;
    public String ScaleLine = "" ;

    public double LineWEIGHT, LineVAT, WEIGHT, CASES, PALETTES, QTYRETURNED, QTYBalance, SQMBOX, DIMENSIONS;

    public int NOOFBOX, FreeNOOFBOX, PickBox, LastPickBox, DispatchBox, DispatchID;
    public double PickQty, LastPickQty;
    public int LoyaltyPnts;

    public String GLPostGroup = "" ;
    public String SuppCode = "";
    public double ORDERQTY = 0 , ORDERFREEQTY = 0, ORDERPRICE = 0, INVQTY = 0, INVFREEQTY = 0, INVPRICE= 0, INVDISCOUNT= 0, INVTAX= 0, Invweight = 0, Invcases = 0  ;
    public String FOREIGNCCY = "";
    public double RATE= 0, REBATECOST= 0 , REBATENCOST= 0  ;
    public String INPUTRTOTAL = "", INPUTITOTAL = "";
    public String BASETYPE = "", BASEREF = "";
    public String BASELINE = "";
    public double LINKCODENETCOST= 0   ;
    public String Virtualcard = "";

    public double Doccharges = 0 ;
    public double Docdiscounts = 0 ;
    public double RECVNETUNIT = 0 ;
    public double RECVNNET = 0 ;
    public double Doctallyexcl = 0, Doctallyincl = 0, Linetallyexcl= 0, Linetallyincl= 0;
    public double RebAmnt, RebAvgAmnt;

    public String Returnline = "", Returnreason = "";

    /**
     * Object.clone copies every field as it stands. Because this class implements Cloneable, the
     * declared exception is not raised. All fields are primitives or immutable Strings, so the
     * copy shares nothing mutable with its source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * String conversion yields only Description1, so unequal lines with the same description print
     * alike.
     */
    @Override
    public String toString() {
        return  Description1 ;
    }

    /**
     * Compares SplitCode and seven Strings with Objects.equals. recID, LineNo, Quantity and all
     * prices are ignored, so two lines for the same stock and split are equal even at different
     * quantities. This decides what contains, indexOf and remove match on a list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrolleyItem trolleyItem = (TrolleyItem) o;
        return SplitCode == trolleyItem.SplitCode && Objects.equals(Parent_StockCode, trolleyItem.Parent_StockCode) && Objects.equals(UUID, trolleyItem.UUID) && Objects.equals(StockCode, trolleyItem.StockCode) && Objects.equals(KitStockCode, trolleyItem.KitStockCode) && Objects.equals(KitLinkCode, trolleyItem.KitLinkCode) && Objects.equals(SizeCode, trolleyItem.SizeCode) && Objects.equals(LinkCode, trolleyItem.LinkCode);
    }

    /**
     * Mixes the same eight fields as equals, in a different order and with null as 0; the order
     * changes the value but keeps it consistent with equals. A new item with empty String defaults
     * and SplitCode 0 hashes to 0. Changing any of these eight fields while the item sits in a
     * hash-based set, or serves as a map key, moves it to another bucket so lookups stop finding
     * it.
     */
    @Override
    public int hashCode() {
        int result = StockCode != null ? StockCode.hashCode() : 0;
        result = 31 * result + SplitCode;
        result = 31 * result + (UUID != null ? UUID.hashCode() : 0);
        result = 31 * result + (LinkCode != null ? LinkCode.hashCode() : 0);
        result = 31 * result + (SizeCode != null ? SizeCode.hashCode() : 0);
        result = 31 * result + (Parent_StockCode != null ? Parent_StockCode.hashCode() : 0);
        result = 31 * result + (KitStockCode != null ? KitStockCode.hashCode() : 0);
        result = 31 * result + (KitLinkCode != null ? KitLinkCode.hashCode() : 0);
        return result;
    }

}
