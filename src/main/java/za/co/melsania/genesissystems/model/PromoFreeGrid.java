/*
 * Holds one free-item promotion tier for a stock item: the quantity band and minimum buy, the
 * original and resulting prices, and the free item codes with FreeQty and FreePer. Its clone
 * copies every field, all of them strings or doubles, so the copy changes independently of the
 * original.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class PromoFreeGrid implements Serializable, Cloneable {

    public String StockCode = "";
    public String LinkCode = "";
    public double FromQty = 0.0;
    public double ToQty = 0.0;
    public double MinBuy = 0.0;
    public double Original_PriceExcl = 0.0;
    public double Original_PriceIncl = 0.0;
    public double Num = 0.0;
    public String FreeStockCode = "";
    public String FreeLinkCode = "";
    public double FreeQty = 0.0;
    public double FreePer = 0.0;
    public double PriceExcl = 0.0;
    public double PriceIncl = 0.0;
    public double Count = 0.0;

    public PromoFreeGrid() {
    }

    @Override
    public PromoFreeGrid clone() {
        try {
            return (PromoFreeGrid) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
