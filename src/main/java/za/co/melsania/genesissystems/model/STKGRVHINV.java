/*
 * Holds one record of a document number, date and totals as public mutable fields; Branch, CO and
 * Account start null and the other Strings start empty.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKGRVHINV implements Serializable {

    public int recID;
    public String Branch;
    public String CO;
    public String TXTP = "";
    public String GRVNO = "";
    public String DOCNO = "";
    public int DOCGRV = 0;
    public double DOCTOTAL = 0;
    public String DOCDATE = "";
    public double RETURNTOTAL = 0;
    public String Account;
    public String SERVER_UPDATE_DTO = "";
}
