/*
 * Holds five quantity doubles plus four identifying Strings.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKLEVEL_SUM implements Serializable {

    public String CO = "";
    public String BRANCH = "";
    public String STOCKCODE = "";
    public String DESCRIPTION1 = "";
    public String WH = "";

    public double ONHAND = 0;
    public double SALESORDER = 0;
    public double PURORDER = 0;
    public double MINQTY = 0;
    public double MAXQTY = 0;

    public STKLEVEL_SUM(){}
    /**
     * Sets only the four identifying fields, with SKU going into STOCKCODE; DESCRIPTION1 stays
     * empty and the quantities stay 0 until assigned.
     */
    public STKLEVEL_SUM(String CO,String BRANCH,String SKU, String WH){
        this.CO = CO;
        this.BRANCH = BRANCH;
        this.STOCKCODE = SKU;
        this.WH = WH;
    }

}
