/*
 * Holds one adjustment reason: a code and description per company, with the GLAccNo and GLSubAccNo
 * account values attached.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKAdjReason implements Serializable {
    public int RECID;
    public String CO = "";
    public String Code = "";
    public String Description = "";
    public String GLAccNo = "";
    public String GLSubAccNo = "";
}
