/*
 * Holds one record of price, promotion, deal and quantity values as public mutable fields.
 * toString exposes Description, and clone returns a copy of every field.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKLIVE implements Serializable, Cloneable {

    /**
     * Only SizeCode has an initializer, so every other String field starts null and every number
     * starts at 0; code that reads a fresh record must handle null Strings.
     */
    public int RecID;
    public String CO;
    public String Branch;
    public String StockCode;
    public String SizeCode = "";
    public int LINE;
    public String LinkCode;
    public String Description;
    public String PriceCode;
    public String BranchPrice;
    public double Excl;
    public double Incl;
    public double GP;
    public double MUP;
    public double MinGP;
    public double DefaultGP;
    public double DefaultMUP;
    public String PriceRule;
    public String PromoCode;
    public double FromQty;
    public double ToQty;
    public double MinimumBuy;
    public String FromDate;
    public String ToDate;
    public String FromTime;
    public String ToTime;
    public String DebDeal;
    public String DTODate;
    public String DTOTime;
    public String DTOUser;
    public String DTOMacID;
    public String Version;
    public String PromoNo;
    public String PromoType;
    public double EffectivePrice;
    public double SaleQty;
    public double FreeQty;
    public double FreePer;
    public double DiscP;
    public double DiscV;
    public double MaxDiscV;
    public double MaxDiscP;
    public String FreeStockCode;
    public String FreeLinkCode;
    public String FreeDescription;
    public String Rounding;	// 'Values' = "Up;Down;","Nearest;Down;Up;";'Cents' = "Round;Always Up;"
    public String DealUser;
    public String DealDate;
    public String DealTime;
    public double ONHAND;
    public String ScaleContract;
    public double MaxCust;

    public STKLIVE() {
        super();
    }

    @Override
    public String toString() {
        return Description;
    }

    @Override
    public STKLIVE clone() {
        {
        try {
            return (STKLIVE) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }}



}
