/*
 * Plain Serializable data holder whose text fields start empty. The numeric fields and CHECKED
 * have no initialisers, so they fall back to Java's defaults of zero and false.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKQuickScan implements Serializable {
    public int RECID;
    public String CO = "";
    public String BRANCH = "";
    public String MENUCODE = "";
    public String STOCKCODE = "";
    public String LINKCODE = "";
    public String DESCRIPTION1 = "";
    public String ShortName = "";
    public String ITEMTYPE = "";


    public double QUANTITY ;
    public int BUTTONSEQ ;
    public int IMAGEINDEX ;
    public int SPLITCODE ;

    public boolean CHECKED;
}
