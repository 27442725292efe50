/*
 * Master record of one till: identity, open and close times, floats and cashup totals per tender
 * with matching counts, audit stamps and many per-till setting strings. Identity is company,
 * branch and till number only: equals and hashCode read CO, Branch and TILLNO, and the two keyed
 * constructors set just those, so a till edited in place still matches its stored copy. clone
 * gives a field-by-field copy that a caller can change without touching the original.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class POSTillMaster implements Serializable, Cloneable
{
    /**
     * RecID, BioID and every numeric field below have no initializer, so they start at 0 or 0.0,
     * while the String fields start empty.
     */
    public int
            RecID;
    public String
            CO = "",
            Branch = "",
            TILLNO = "",
            NAME = "",
            STATUS = "", // A = AVAILBLE O = IN USE C = CLOSED X = DO NOT USE
            DATEOPEN = "",
            TIMEOPEN = "",
            DATECLOSE = "",
            TIMECLOSE = "",
            CASHUPDATE = "";

    public long BioID;

    public String
            DOCPREFIX = "",
            TENDERCODE1 = "",
            TENDERCODE2 = "",
            TENDERCODE3 = "",
            TENDERCODE4 = "";

    /**
     * Amounts come in pairs with a matching count field, for example CASH with CASHCOUNT and
     * TENDERAMOUNT1 with TENDER1COUNT; the four numbered tender slots line up with TENDERCODE1 to
     * 4 and TENDERFORM1 to 4.
     */
    public double
            OPENFLOAT,
            DEFAULTFLOAT,
            CLOSEFLOAT,
            CASH,
            CASHCOUNT,
            CASHCOUNTGROSS,
            CHEQUES,
            CHEQUESCOUNT,
            CREDITCARDS,
            CREDITCARDSCOUNT,
            ROUNDINGUP,
            ROUNDINGDOWN,
            VOUCHERS,
            VOUCHERSCOUNT,
            TRANSFERS,
            TRANSFERSCOUNT,
            PAYOUTS,
            PICKUPS,
            TENDERAMOUNT1,
            TENDER1COUNT,
            TENDERAMOUNT2,
            TENDER2COUNT,
            TENDERAMOUNT3,
            TENDER3COUNT,
            TENDERAMOUNT4,
            TENDER4COUNT,
            MANDISCOUNT,
            MANTOTAL,
            Wallets,
            WalletsCount,
            UnderOver;
    public int
            ExpressCallTime,
            VOIDCOUNT;

    public long
            CASHUPNO;

    public String
            LASTCASHUPDATE = "",
            LASTCASHUPTIME = "",
            LASTTXTP = "",
            LASTDOCNO = "",
            //AUDIT
            DTODATE = "",
            DTOTIME = "",
            DTOUSER = "",
            DTOMACID = "";

    public String
            TILLMESSAGE = "",
            SEALNO = "",
            SEALSECURITY = "",
            UNLOCKKEY = "",
            RELIEFTILL = "",
            TENDERFORM1 = "",
            TENDERFORM2 = "",
            TENDERFORM3 = "",
            TENDERFORM4 = "",
            RETURNTILL = "",
            RETURNVOUCHERS = "",
            AdminTill = "",
            DefaultName = "",
            SysLock = "",
            ParkSalesOnly = "",
            ExpressTill = "",
            ExpressStatus = "",
            ExpressCallTill = "",
            TellerTill = "",
            WalletKey = "",
            EndPointURL = "",
            WalletPin = "",
            CASHDEVICE = "",
            OTLLICKEY = "",
            CASHIERID = "",
            OFFLINETILL = "",
            COFTILLNO = "";


    public POSTillMaster() {

    }

    /**
     * Sets only the three key fields and leaves everything else at its default, which is enough
     * for equals and hashCode lookups; the key arguments should not be null.
     */
    public POSTillMaster(String CO, String Branch, String TILLNO) {
        this.CO = CO;
        this.Branch = Branch;
        this.TILLNO = TILLNO;
    }

    public POSTillMaster(String CO, String Branch, String TILLNO, String NAME) {
        this.CO = CO;
        this.Branch = Branch;
        this.TILLNO = TILLNO;
        this.NAME = NAME;
    }

    @Override
    public boolean equals(Object o) {
        // CO, Branch and TILLNO on this object must be non-null because they are dereferenced
        // directly and a null throws NullPointerException, while a null key on the other object
        // just makes String.equals return false.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        POSTillMaster POSTillMaster = (POSTillMaster) o;
        return CO.equals(POSTillMaster.CO) &&
                Branch.equals(POSTillMaster.Branch) &&
                TILLNO.equals(POSTillMaster.TILLNO);
    }

    @Override
    public int hashCode() {
        // Folds the three key hashes with multiplier 31 in the order equals checks them: result =
        // (31 * hash(CO) + hash(Branch)) * 31 + hash(TILLNO).
        int result = CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + TILLNO.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Gives labels such as "3 - Front" for TILLNO "3" and NAME "Front"; a null NAME prints as
        // "null".
        return this.TILLNO+ " - " +NAME;
    }

    @Override
    public POSTillMaster clone() {
        // super.clone copies each field by value; every field is a primitive or an immutable
        // String, so the copy shares nothing mutable, and the catch cannot run because the class
        // is Cloneable.
        try {
            return (POSTillMaster) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
