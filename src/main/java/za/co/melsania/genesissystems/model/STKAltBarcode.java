/*
 * Maps an extra barcode to a stock code and link code within a company and branch, keeping the
 * item description alongside and a CHECKED flag.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKAltBarcode implements Serializable {
    public int RECID;
    public String CO = "";
    public String BRANCH = "";
    public String BARCODE = "";
    public String STOCKCODE = "";
    public String LINKCODE = "";
    public String DESCRIPTION1 = "";
    public boolean CHECKED;
}
