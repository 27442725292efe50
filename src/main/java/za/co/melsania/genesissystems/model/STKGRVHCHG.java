/*
 * Holds one record as public mutable fields with no methods. It does not implement Cloneable,
 * unlike the detail records, so any copy must be made field by field.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKGRVHCHG implements Serializable {

    public int recID;
    public String Branch;
    public String CO;
    public String TXTP = "";
    public String GRVNO = "";
    public String CHGDESC = "";
    public double CHGVALUE = 0;
    public double CHGTOTAL = 0;
    public String COSTED = "";
    public String GLACNO = "";
    public double CHGINCL = 0;
    public String SUPPLIER = "";
    public int GLAccNo = 0;
    public int GLSubAccNo = 0;
    public String ChgCode = "";
    public String CCYCode = "";
    public String CCYRateDate = "";
    public double CCYRate = 0;
    public double CCYTotal = 0;
    public double CHGVAT = 0;
    /**
     * Account and SUBAccount, like Branch and CO, have no initializer and start null.
     */
    public String Account;
    public String SUBAccount;
    public String SERVER_UPDATE_DTO = "";
}
