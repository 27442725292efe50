/*
 * A serializable, cloneable price-grid entry for a stock item: maximum quantity, a number field,
 * and original and current prices with and without tax.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class MaxCustGrid implements Serializable, Cloneable{

    public String 			StockCode			="";
    public String 			LinkCode			="";
    public double 			MaxQty				=0.00;
    public double 			Num					=0.00;
    public double			Original_PriceExcl	= 0.00;
    public double 			Original_PriceIncl	= 0.00;
    public double 			PriceExcl			= 0.00;
    public double 			PriceIncl			= 0.00;
/**
 * Object.clone copies each field; all fields are primitives or Strings, so the copy shares nothing
 * that can change with the original.
 */
@Override
public MaxCustGrid clone() {
    //shallow copy
    try {
        return (MaxCustGrid) super.clone();
    } catch (CloneNotSupportedException e) {
        // Can never happen..
        throw new AssertionError();
    }
}
}
