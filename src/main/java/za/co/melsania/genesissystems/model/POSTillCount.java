/*
 * Holds the counted value for one COIN_CODE in a till's cashup, identified by TILLNO, CASHUPNO and
 * CASHUPDATE. COIN_COUNT is a double, and CHECKED is a plain flag.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class POSTillCount implements Serializable {

    public int         RECID = 0;
    public String      CO = "";
    public String      BRANCH = "";

    public String      TILLNO = "";
    public long        CASHUPNO = 0;
    public String      CASHUPDATE = "";

    public String     COIN_CODE = "";
    public String     COIN_DESCRIPTION = "";
    public double     COIN_COUNT = 0.00;

    public boolean    CHECKED = false;

    public POSTillCount() {

    }
}
