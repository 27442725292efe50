/*
 * Holds one summarised sale line for an item at a till and cashup: units, quantities and linked
 * quantities, minimum, maximum and on-hand stock levels, and sale and cost totals in exclusive and
 * inclusive forms. It defines no equality, so instances compare by identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SALE_SUMMARY implements Serializable {
    public int RECID;
    public String CO = "";
    public String BRANCH = "";
    public String TILLNO = "";
    public String CASHUPNO = "";
    public String STOCKCODE = "";
    public String LINKCODE = "";
    public String SPLITCODE = "";
    public String DESCRIPTION = "";
    public double UNITS = 0.0;
    public double MIN_LEVEL = 0.0;
    public double MAX_LEVEL = 0.0;
    public double CURRENT_ONHAND = 0.0;
    public double QUANTITY = 0.0;
    public double LINKQUANTITY = 0.0;
    public double TOTALEXCL = 0.0;
    public double TOTALINCL = 0.0;
    public double TOTALCOSTEXCL = 0.0;
    public double TOTALCOSTINCL = 0.0;
}
