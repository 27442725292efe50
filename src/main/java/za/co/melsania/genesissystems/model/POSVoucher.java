/*
 * Carries one voucher record as public mutable fields covering issue, payment, the linked base and
 * target vouchers, and audit stamps. Equality and hashing use the same nine string fields, so
 * voucher identity ignores amounts, payment details and every other field. toString yields only
 * the description, and clone gives a field-by-field copy.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class POSVoucher implements Serializable, Cloneable {

    public String CO = "";
    public String VOUCHERBRANCH = "";
    public String VOUCHERNO = "";
    public String VOUCHERTYPE = "";
    public String DATECREATED = "";
    public String VOUCHEREXPDATE = "";
    public String VOUCHERTXTP = "";
    public String STATUS = "";
    public String DOCTXTP = "";
    public String DOCNO = "";
    public String TILLNO = "";
    public String ACCOUNT = "";
    public String NAME = "";
    public String ADDRESS1 = "";
    public String ADDRESS2 = "";
    public String ADDRESS3 = "";
    public String ADDRESS4 = "";
    public String PHONE = "";
    public String IDNO = "";
    public String DESCRIPTION = "";
    public double AMOUNT;
    public String PAIDDATE = "";
    public String PAIDTILLNO = "";
    public String PAIDTXTP = "";
    public String PAIDDOCNO = "";
    public String CASHED = "";
    public String BASEBRANCH = "";
    public String BASEVOUCHERNO = "";
    public double BASEVOUCHERAMNT;
    public double TARGETVOUCHERAMNT;
    public String TARGETBRANCH = "";
    public String TARGETVOUCHERNO = "";
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String DTOMACID = "";
    public String VOUCHERKEY = "";
    public String PENSIONNO = "";
    public String EXTERNALNO = "";
    public String RetnCounterNo = "";
    public String OrigInvoiceNo = "";
    public long OrderNo;
    public long CashUpNo;
    public String PickupDate = "";
    public String PickupTime = "";
    public String PickupTill = "";
    public String EmptiesVerified = "";
    public int RecID;
    public double VAT;
    public double HANDLINGFEE;
    public String ReferenceNo = "";
    public int BufferPeriod;

    public POSVoucher() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        POSVoucher that = (POSVoucher) o;
        // Calls equals directly on each key field, so all nine fields from CO through IDNO must be
        // non-null on this object; a null on the other object just gives false. Two vouchers that
        // differ only in AMOUNT or DOCNO still compare equal.
        return CO.equals(that.CO) &&
                VOUCHERBRANCH.equals(that.VOUCHERBRANCH) &&
                VOUCHERNO.equals(that.VOUCHERNO) &&
                VOUCHERTYPE.equals(that.VOUCHERTYPE) &&
                DATECREATED.equals(that.DATECREATED) &&
                VOUCHEREXPDATE.equals(that.VOUCHEREXPDATE) &&
                VOUCHERTXTP.equals(that.VOUCHERTXTP) &&
                STATUS.equals(that.STATUS) &&
                IDNO.equals(that.IDNO);
    }

    @Override
    public int hashCode() {
        // Folds the same nine fields with the 31 multiplier, in the same order as equals, so equal
        // vouchers always hash alike. Each field must be non-null here too, since hashCode is
        // called on it directly.
        int result = CO.hashCode();
        result = 31 * result + VOUCHERBRANCH.hashCode();
        result = 31 * result + VOUCHERNO.hashCode();
        result = 31 * result + VOUCHERTYPE.hashCode();
        result = 31 * result + DATECREATED.hashCode();
        result = 31 * result + VOUCHEREXPDATE.hashCode();
        result = 31 * result + VOUCHERTXTP.hashCode();
        result = 31 * result + STATUS.hashCode();
        result = 31 * result + IDNO.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Returns only DESCRIPTION; the voucher number and amount do not appear in the text.
        return DESCRIPTION;
    }

    @Override
    public POSVoucher clone() {
        // super.clone copies every field. All of them are strings or primitives, and strings are
        // immutable, so changing a field on the copy never affects the original. The catch cannot
        // be reached because the class implements Cloneable.
        try {
            return (POSVoucher) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
