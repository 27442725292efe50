/*
 * Logs one till event for a cashup: the TILLNO and CASHUPNO it belongs to, a FUNCTIONCODE with
 * free-text DETAILS, an UNLOCKKEY, and DTO date, time, user and MAC id stamps, all starting empty
 * or zero.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class POSTillAudit implements Serializable {

    public int            RECID = 0;
    public String         CO = "";
    public String         BRANCH = "";

    public String         TILLNO = "";
    public long           CASHUPNO = 0;
    public String         FUNCTIONCODE = "";
    public String         DETAILS = "";

    public String         UNLOCKKEY = "";

    public String         DTODATE = "";
    public String         DTOTIME = "";
    public String         DTOUSER = "";
    public String         DTOMACID = "";

    public POSTillAudit() {

    }

}
