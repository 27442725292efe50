/*
 * Plain serializable record of a card device's settings for a company and branch, with every
 * string field starting empty and no behaviour of its own.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysCardDevice implements Serializable {
    public int RECID;
    public String CO = "", BRANCH = "", DEVICEID = "", BANKNAME = "", DEVICETYPE = "", REFERENCEID = "", DEFAULTMACID = "";
    public String DEFAULTTILL = "", HOSTADDRESS = "", UNIQUEID = "", SERIALNO = "", ISSUER = "", STATUS = "", DEFAULTPRINTER = "";
}
