/*
 * Holds one alternative-supplier row for a stock item as a plain serializable record. Every text
 * field starts as an empty string and every number starts at zero, so no field is ever null on
 * creation.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKAltSuppliers implements Serializable {

    public String CO = "";                //C   2
    public String BRANCH = "";            //C   2
    public String STOCKCODE = "";         //C  30
    public String LINKCODE = "";          //C  30
    public String SUPPCODE = "";          //C  30
    public String ACCOUNT = "";           //C  30
    public String NAME = "";              //C  50
    public int UNITS = 0;                 //N   3
    public String PACKSIZE = "";          //C   9
    public double PACKCASE = 0;           //N  10,0
    public double CASEPALL = 0;           //N  10,0
    public String REORDERTYPE = "";       //C   1
    public String PINRULECODE = "";       //C   5

    //Helper fields
    public int RECID = 0;
    /**
     * CHECKED starts false, and nothing in this class reads or sets it, so any selection meaning
     * comes from callers.
     */
    public boolean CHECKED = false;
}
