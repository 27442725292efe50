/*
 * Its fields are static constants and never read an implementer's same-named instance fields.
 */
package za.co.melsania.genesissystems.model;

public interface PromotionHDR {
    int RECID = 0;
    String CO = "";
    String BRANCH = "";
    String FROMDATE = "";
    String TODATE = "";
    String DESCRIPTION = "";
    String STATUS = "";
}
