/*
 * Holds one line of a combo promotion and shares the COMBONO, CO and BRANCH fields with
 * PROMO_COMBO_HDR. Each line carries a stock item and its variant, a quantity, unit and total cost
 * and sell figures in exclusive and inclusive forms, an optional cost override with its own
 * figures, and its percentage of the combo total. It defines no equals or hashCode, so two
 * instances are equal only when they are the same object.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class PROMO_COMBO_PRICE implements Serializable {
    public int RECID = 0;
    public String COMBONO = "";
    public String CO = "";
    public String STATUS = "";
    public String BRANCH = "";
    public String STOCKCODE = "";
    public double QUANTITY = 0.0;
    public String LINKCODE = "";
    public String VARIANTCODE = "";
    public String VARIANTNAME = "";
    public String DESCRIPTION = "";
    public String CostOverride = "";
    public double OverCostExcl = 0.0;
    public double OverCostIncl = 0.0;
    public double GRIDQTY = 0.0;
    public double SELLEXCL = 0.0;
    public double SELLINCL = 0.0;
    public double COSTEXCL = 0.0;
    public double COSTINCL = 0.0;
    public double TOTCOSTEXCL = 0.0;
    public double TOTCOSTINCL = 0.0;
    public double TOTALEXCL = 0.0;
    public double TOTALINCL = 0.0;
    public double DEFSELLEXCL = 0.0;
    public double DEFSELLINCL = 0.0;
    public double PERCOFTOTAL = 0.0;
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String DTOMACID = "";
    public boolean CHECKED;
}
