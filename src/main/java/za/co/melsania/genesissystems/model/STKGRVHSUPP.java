/*
 * Holds one record of document totals, tax, claim and currency fields as public mutable fields,
 * with no methods and no Cloneable support.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKGRVHSUPP implements Serializable {

    public int recID;
    public String Branch;
    public String CO;
    public String TXTP = "";
    public String GRVNO = "";
    /**
     * Account, Branch and CO start null; every other String field here starts empty.
     */
    public String Account;
    public String NAME = "";
    public double DOCTOTALINCL = 0;
    public double DOCTOTALEXCL = 0;
    public String DOCNO = "";
    public String CLAIMREASON = "";
    public double DOCTAX = 0;
    public String SUPPLIER = "";
    public String Transporter = "";

    public String CCYCode = "";
    public String CCYRateDate = "";
    public double CLAIMTOTAL = 0;
    public double CCYRate = 0;
    public double CCYTotal = 0;
    public double CCYDocTax = 0;
    public String SERVER_UPDATE_DTO = "";
}
