package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * One payout taken from a till within a cashup: payee, details, reference, supervisor, AMOUNT and
 * VATAMOUNT, the GLACNO and SAPGLACNO account codes and a GRVNo, plus DTO date, time, user and MAC
 * id stamps. Money is held as double and dates and times as strings; CHECKED is a plain flag
 * outside any comparison.
 */
public class POSPayout implements Serializable {

    public int         RECID = 0;
    public String      CO = "";
    public String      BRANCH = "";

    public String      TILLNO = "";
    public long        CASHUPNO = 0;
    public String      TXTP = "";
    public String      DocNo = "";

    public String      PAYOUTCODE = "";
    public String      PAYDATE = "";
    public String      PAYTIME = "";

    public String      PAYEE = "";
    public String      DETAILS = "";
    public String      REFERENCE = "";
    public String      SUPERVISOR = "";

    public double      AMOUNT = 0.00;
    public double      VATAMOUNT = 0.00;

    public String      GLACNO = "";
    public String      SAPGLACNO = "";
    public long        GRVNo = 0;

    public String      DTODate = "";
    public String      DTOTime = "";
    public String      DTOUser = "";
    public String      DTOMacID = "";


    public boolean CHECKED = false;

    public POSPayout() {

    }
}
