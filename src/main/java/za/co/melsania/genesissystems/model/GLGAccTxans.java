/*
 * A serializable record for one general-ledger transaction row. It holds the company, account and
 * sub-account, trace number, dates, transaction type, amounts, references, cost center, VAT and an
 * audit stamp. GLGPosting builds one of these for each ledger row it writes.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class GLGAccTxans implements Serializable {

    public int recID;

    public String CO = "";
    public String OldTxan = "";
    public String Category = "";
    public String GLAccName = "";
    public int GLTrace = 0;
    public int GLAccNo = 0;
    public int GLSubAccNo = 0;
    public int AP = 0;
    public String TranDate = "";
    public String TxTp = "";
    public String Details = "";

    /**
     * Rows built by GLGPosting put the value in either Debit or Credit, set the other to zero,
     * copy the value into Amount and record the side in DrCr.
     */
    public double Debit = 0.00;
    public double Credit = 0.00;
    public double Amount = 0.00;

    public String DrCr = "";
    public String SourceBranch = "";
    public String Remarks = "";
    public String Account = "";

    public String DocNo = "";
    public String Ref1 = "";
    public String Ref2 = "";
    public String Ref3 = "";

    public String DocTxTp = "";

    public String CostCenter = "";
    public String Reversal = "";
    public String Recon = "";
    public String ReconDate = "";
    public String PostingDate = "";
    public String VATCode = "";
    public double VATAmount = 0.00;

    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";
    public String SERVER_UPDATE_DTO = "";

}
