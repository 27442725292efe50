/*
 * Holds one price record for a stock item as public fields that callers read and write directly.
 * Text fields start empty and amounts start at zero, so a new instance carries no null strings. It
 * is Serializable and has no behaviour of its own.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKPrice implements Serializable {
    public int RECID;
    public String CO = "";
    public String BRANCH = "";
    public String PRICECODE = "";
    public String STOCKCODE = "";
    public String LINKCODE = "";
    public String DESCRIPTION = "";
    public String FROMDATE = "";

    public String TODATE = "";
    public double EXCL = 0.0;
    public double INCL = 0.0;
    public double MUP = 0.0;
    public double GP = 0.0;
    public double DISCP = 0.0;
    public double DISCV = 0.0;
    public double MAXDISCP = 0.0;
    public double MAXDISCV = 0.0;
    public double MINGP = 0.0;
    public double DEFAULTMUP = 0.0;
    public double DEFAULTGP = 0.0;
    public String Rounding = "";
    public String PriceRule = "";

    /**
     * Not initialised here, so it starts false.
     */
    public boolean CHECKED;

}
