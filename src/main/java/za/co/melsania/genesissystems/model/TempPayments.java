/*
 * Carries one payment line of a transaction as public fields: amounts, cheque, card, voucher,
 * card-terminal and cash-up details. Equality and hashing use a fixed set of sixteen fields. These
 * identify the line by its place, document, line number and tender references rather than by
 * amounts, terminal data or the CHECKED flag.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class TempPayments implements Serializable {
    public int RecID;

    /**
     * String fields start as empty strings because equals and hashCode call methods on them
     * without null checks, so assigning null to any compared field makes both throw
     * NullPointerException.
     */
    public String CO = "",  BRANCH = "", PAYCODE = "", TILLNO = "", TXTP = "" ;
    public int LINENO;
    public double AMOUNT, CCYAmount, CCYChange, VOUCHAMOUNT;
    public int CCTxanID;
    public String DOCNO = "";
    public String CHEQNO = "", CHEQDATE = "", CHEQACCNO = "", CHEQNAME = "", CHEQBANK = "";
    public String CARDNO = "", CARDNAME = "", CARDTYPE = "", CARDEXPDATE = "", CARDCVC = "", PHONE = "";
    public String IDNO = "";
    public String AUTHCODE = "", BATCHNO = "", SUPERVISOR = "", STATUS = "";
    public String VOUCHERNO = "", VOUCHERBRANCH = "", VOUCHEREXPDATE = "", VOUCHDATE = "", VOUCHNAME = "", VOUCHERTYPE = "";
    public String CASHUPNUMBER = "", SOURCEBRANCH = "", CASHUPDATE = "", CASHUPTIME = "";
    public String TRANDATE = "", ACCOUNT = "" ;

    public String CCTerminalID = "", CCSessionID = "", CCAcceptorID = "", CCAuthID = "", CCRRN = "", CCMerchantID = "", CCMerchantRef = "", CCUUID = "", CCPOSEntry = "", CCPinStatement = "";

    public String CCEMVAppLabel = "", CCEMVAID = "", CCEMVTVR = "", CCEMVTSI = "", CCEMVTC = "";

    public String ReconNo = "";

    public int CARDBUDGET;

    public String CCYCode = "", CCYRateDate = "", Response = "", Signature = "";

    public boolean CHECKED;

    public String BPNumber = "";

    /**
     * Compares LINENO and fifteen Strings. Two lines that differ only in AMOUNT, CCY figures,
     * card-terminal fields or CHECKED are equal, so contains, indexOf and remove on a list match
     * on these identity fields alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TempPayments that = (TempPayments) o;
        return LINENO == that.LINENO && CO.equals(that.CO) && BRANCH.equals(that.BRANCH) && PAYCODE.equals(that.PAYCODE) && TILLNO.equals(that.TILLNO) && TXTP.equals(that.TXTP) && DOCNO.equals(that.DOCNO) && CHEQNO.equals(that.CHEQNO) && CHEQACCNO.equals(that.CHEQACCNO) && CARDNO.equals(that.CARDNO) && PHONE.equals(that.PHONE) && IDNO.equals(that.IDNO) && AUTHCODE.equals(that.AUTHCODE) && BATCHNO.equals(that.BATCHNO) && STATUS.equals(that.STATUS) && VOUCHERNO.equals(that.VOUCHERNO);
    }

    /**
     * Folds the same sixteen fields as equals with the 31 multiplier, so equal objects hash alike,
     * and any field added to equals must be added here too. With all Strings empty and LINENO 0,
     * every step yields 0, because the empty string hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = CO.hashCode();
        result = 31 * result + BRANCH.hashCode();
        result = 31 * result + PAYCODE.hashCode();
        result = 31 * result + TILLNO.hashCode();
        result = 31 * result + TXTP.hashCode();
        result = 31 * result + LINENO;
        result = 31 * result + DOCNO.hashCode();
        result = 31 * result + CHEQNO.hashCode();
        result = 31 * result + CHEQACCNO.hashCode();
        result = 31 * result + CARDNO.hashCode();
        result = 31 * result + PHONE.hashCode();
        result = 31 * result + IDNO.hashCode();
        result = 31 * result + AUTHCODE.hashCode();
        result = 31 * result + BATCHNO.hashCode();
        result = 31 * result + STATUS.hashCode();
        result = 31 * result + VOUCHERNO.hashCode();
        return result;
    }
}
