/*
 * Holds one discount record as public mutable fields with no logic beyond copying. Callers read
 * and write the fields directly, and clone gives an independent copy because every field is a
 * primitive or an immutable String.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKGRVDDISC implements Serializable, Cloneable {

    public int recID;
    /**
     * Branch and CO have no initializer, so they start null, unlike the other String fields, which
     * start empty.
     */
    public String Branch;
    public String CO;
    public String TXTP = "";
    public String GRVNO = "";
    public String Account = "";
    public String STOCKCODE = "";
    public String LINKCODE = "";
    public int LINENO = 0;
    public int SEQNO = 0;
    public String DESCRIPTION = "";
    public String DISCMETHOD = "";
    public String DISCTYPE = "";
    public double DISCVALUE = 0;
    public double DISCOUNT = 0;
    public double RECVPRICE = 0;
    public String COSTED = "";
    public String GLACNO = "";
    public String Code = "";
    public double DiscountVAT = 0;
    public double DiscountIncl = 0;
    public int GLAccNo = 0;
    public int GLSubAccNo = 0;
    public double DiscountExcl = 0;	// Discount incl header and line discounts ** (excl VAT)
    public String CCYCode = "";
    public String CCYRateDate = "";
    public double CCYRate = 0;
    public double CCYTotal = 0;

    @Override
    public STKGRVDDISC clone() {
        {
        try {
            return (STKGRVDDISC) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }}
}
