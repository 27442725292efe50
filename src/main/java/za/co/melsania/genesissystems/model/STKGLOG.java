package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * Row of the stktglog table. The RECV, PRINT, RECON, AUTH, POST and Scan groups each hold their
 * own date, time, user and machine fields as Strings, with no ordering enforced here. The helper
 * is spelled recID, lower-case, unlike RecID elsewhere, and defaults to 0.
 */
public class STKGLOG implements Serializable, Cloneable {

    //Block of fields that map to the stktglog table.  Make sure these match the fields in the
    //table definition.  Also aliased fields like RECNO() won't appear here.
    public String CO = "";                      //C 2
    public String Branch = "";                  //C 2
    public String GRVNO = "";                   //C 12
    public String TXTP = "";                    //C 10
    public String ACCOUNT = "";                 //C 30
    public String SubAccount = "";              //C 30
    /**
     * D columns are held as Strings; no date format is parsed or enforced.
     */
    public String GRVDATE = "";                 //D
    public String DOCTYPE = "";                 //C 1
    public String RECVDATE = "";                //D
    public String RECVTIME = "";                //C 8
    public String RECVUSER = "";                //C 20
    public String RECVMACID = "";               //C 20
    public String PRINTDATE = "";               //D
    public String PRINTTIME = "";               //C 8
    public String PRINTUSER = "";               //C 30
    public String PRINTMACID = "";              //C 30
    public String RECONDATE = "";               //D
    public String RECONTIME = "";               //C 8
    public String RECONUSER = "";               //C 50
    public String RECONMACID = "";              //C 30
    public String AUTHDATE = "";                //D
    public String AUTHTIME = "";                //C 8
    public String AUTHUSER = "";                //C 50
    public String AUTHMACID = "";               //C 30
    public String POSTDATE = "";                //D
    public String POSTTIME = "";                //C 8
    public String POSTUSER = "";                //C 50
    public String POSTMACID = "";               //C 30
    public String GRVTYPE = "";                 //C 1
    public String ScanDate = "";                //D
    public String ScanTime = "";                //C 8
    public String ScanUser = "";                //C 20
    public String ScanMacID = "";               //C 20
    public String Transporter = "";             //C 13

    //Helper fields
    public int recID;

    /**
     * Shallow copy is enough, since all fields are Strings or an int.
     */
    @Override
    public STKGLOG clone() {
        try {
            return (STKGLOG) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
