/*
 * Serializable data holder with a subset of the fields STKMaster declares under the same names
 * (identifying values, descriptions, codes, DEFAULT_* values and decimal counts), plus a TOTAL.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKMasterSum implements Serializable {

    public int     RECID;
    public String  CO;
    public String  BRANCH;
    public String  STOCKTYPE;
    public String  STOCKCODE;
    public String  LINKCODE;
    public String  BARCODE;
    public String  DESCRIPTION1;
    public String  DESCRIPTION2;
    public String  VATCODE;
    public String  STATUS;
    public String  PRICECODE;
    public String  BRANDID;
    public double DEFAULT_EXCL;
    public double DEFAULT_INCL;
    public double DEFAULT_ONHAND;
    public double DEFAULT_ONSALES;

    public int QTYDECIMAL;
    public int COSTDECIMAL;
    public int SELLDECIMAL;
    public int UNITS;

    public boolean CHECKED=false;
    /**
     * TOTAL and the int fields get no initializer or constructor assignment, so they rely on
     * Java's default of 0.
     */
    public double TOTAL;

    /**
     * Every String is set to empty so readers do not see null.
     */
    public STKMasterSum() {
        CO = "";
        BRANCH = "";
        STOCKTYPE = "";
        STOCKCODE = "";
        LINKCODE = "";
        BARCODE = "";
        DESCRIPTION1 = "";
        DESCRIPTION2 = "";
        VATCODE = "";
        STATUS = "";
        PRICECODE = "";
        BRANDID = "";
        DEFAULT_EXCL = 0D;
        DEFAULT_INCL = 0D;
        DEFAULT_ONHAND = 0D;
        DEFAULT_ONSALES = 0D;

    }

    /**
     * The four identifying values are taken as given, null included; RECID, the decimal counts,
     * UNITS, CHECKED and TOTAL stay at their defaults.
     */
    public STKMasterSum(String CO_arg, String BRANCH_arg, String STOCKCODE_arg, String LINKCODE_arg) {
        STOCKTYPE = "";
        BARCODE = "";
        DESCRIPTION1 = "";
        DESCRIPTION2 = "";
        VATCODE = "";
        STATUS = "";
        PRICECODE = "";
        BRANDID = "";
        DEFAULT_EXCL = 0D;
        DEFAULT_INCL = 0D;
        DEFAULT_ONHAND = 0D;
        DEFAULT_ONSALES = 0D;
        CO = CO_arg;
        BRANCH = BRANCH_arg;
        STOCKCODE = STOCKCODE_arg;
        LINKCODE = LINKCODE_arg;
    }

}
