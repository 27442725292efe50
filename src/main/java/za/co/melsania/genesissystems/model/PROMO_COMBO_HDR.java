/*
 * Holds one combo promotion header: its key, validity dates, selling and cost prices in exclusive
 * and inclusive forms, default prices, a per-customer limit and audit stamps. Its own public
 * fields, not the same-named PromotionHDR constants, carry the values, and without an equals
 * override instances compare by identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class PROMO_COMBO_HDR implements PromotionHDR, Serializable {
    public int RECID = 0;
    public String COMBONO = "";
    public String CO = "";
    public String BRANCH = "";
    public String DESCRIPTION = "";
    public String STATUS = "";
    public String FROMDATE = "";
    public String TODATE = "";
    public double SELLEXCL = 0.0;
    public double SELLINCL = 0.0;
    public double COSTEXCL = 0.0;
    public double COSTINCL = 0.0;
    public double DEFSELLEXCL = 0.0;
    public double DEFSELLINCL = 0.0;
    public int MAXCUST = 0;
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String DTOMACID = "";
    public String PROMOCOLOUR = "";
    public String BEESIND = "";
    public String CostOverride = "";
    public boolean CHECKED;
}
