/*
 * One pickup of takings from a till during a cashup: the amount lifted per tender, separate notes,
 * coins and wallet figures, a CASHOFFICETILL and COFTILLNO, and DTO audit stamps. Amounts start at
 * 0.00 and strings empty; CHECKED is a plain flag, and the class keeps identity equality.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class POSTillPickup implements Serializable {

    public int         RECID = 0;
    public String      CO = "";
    public String      BRANCH = "";

    public String      TILLNO = "";
    public String      REF = "";
    public long        CASHUPNO = 0;

    public String      PICKUPDATE = "";
    public String      PICKUPTIME = "";

    public double      CASH = 0.00;
    public double      CHEQUES = 0.00;
    public double      CREDITCARDS = 0.00;
    public double      VOUCHERS = 0.00;
    public double      TRANSFERS = 0.00;
    public double      TENDERAMOUNT1 = 0.00;
    public double      TENDERAMOUNT2 = 0.00;
    public double      TENDERAMOUNT3 = 0.00;
    public double      TENDERAMOUNT4 = 0.00;

    public String      CASHOFFICETILL = "";

    /**
     * PickUpNotes, PickUpCoins and Wallets are stored separately from CASH, and nothing in this
     * class ties them to it or to each other.
     */
    public double      PickUpNotes = 0;
    public double      PickUpCoins = 0;
    public double      Wallets = 0;

    public String      COFTILLNO = "";

    public String      DTODATE = "";
    public String      DTOTIME = "";
    public String      DTOUSER = "";
    public String      DTOMACID = "";

    public boolean     CHECKED = false;

    public POSTillPickup() {

    }

}
