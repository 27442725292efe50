/*
 * Holds one priced quantity band of a variant promotion: the FROMQTY to TOQTY range with PERQTY,
 * the original and promotional prices in exclusive and inclusive forms, and copies of the parent
 * promotion's number, name and dates. It has no equals override, so it compares by identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class PROMO_VARIANT_PRICE implements Serializable {

    public int RECID = 0;
    public String STATUS = "";
    public String CO = "";
    public String BRANCH = "";
    public String VARIANTPROMONAME = "";
    public String VARIANTFROMDATE = "";
    public String VARIANTTODATE = "";
    public int VARIANTPROMO = 0;
    public String VARIANTCODE = "";
    public String VARIANTNAME = "";
    public String PriceCode = "";
    public String VATCode = "";
    public String OnlineRange = "";
    public double FROMQTY = 0.0;
    public double TOQTY = 0.0;
    public double PERQTY = 0.0;
    public double ORIGSELLEXCL = 0.0;
    public double ORIGSELLINCL = 0.0;
    public double PRICEEXCL = 0.0;
    public double PRICEINCL = 0.0;
    public double TOTAL_BUY_QTY = 0.0;
    public boolean CHECKED;
}
