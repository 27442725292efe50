/*
 * Holds one account's pricing terms under the record identified by CPRNO: cost-plus and sell-plus
 * or sell-minus adjustments, a discount, promotion and tender flags, a forced price option and
 * audit stamps. Flags other than CHECKED are strings, not booleans, and with no equals override,
 * comparison is by identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class PROMO_CONTRACT_SUPPLIER implements Serializable {
    public int RECID = 0;
    public String CPRNO = "";
    public String CO = "";
    public String BRANCH = "";
    public String ACCOUNT = "";
    public String PRICECODE = "";
    public double COSTPLUS = 0.0;
    public double COSTPLUSF = 0.0;
    public double SELLPLUS = 0.0;
    public double SELLMINUS = 0.0;
    public String ALLOWPROMO = "";
    public String EXCLUDEACC = "";
    public String EXCLUDETENDER = "";
    public String SELLMINUSPROMO = "";
    public String SELLPLUSPROMO = "";
    public double DISCOUNT = 0.0;
    public String FORCEPRICE = "";
    public String PriceRule = "";
    public String CPRTYPE = "";
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String DTOMACID = "";
    public boolean CHECKED;
}
