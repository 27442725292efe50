/*
 * Holds one DEBPreAuth record as public mutable fields, with text fields starting empty and
 * amounts at zero. The record can be serialized or copied through clone.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class DEBPreAuth implements Serializable,Cloneable {
    public int recID;
    public String CO = "";
    public String Branch = "";
    public String DebtorType = "";
    public String Account = "";
    public String TRANDATE = "";

    public String AUTHNO = "";
    public String NAME = "";
    public String HQAUTHNO = "";
    public String Status = "";

    public String TxTp = "";
    public String UnAlloc = "";
    public String RetnDocNo = "";
    public String OTP = "";

    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String DTOMACID = "";

    public double CRLIMIT = 0;
    public double BALANCE = 0;
    public double OPENTOBUY = 0;
    public double CHEQLIMIT = 0;
    public double CHEQUES = 0;
    public double PDC = 0;
    public double TOTALUSED = 0;

    @Override
    public DEBPreAuth clone(){
        DEBPreAuth obj = null;
        try{
            // Every field is an int, a double or an immutable String, so the shallow copy from
            // Object.clone stands on its own: reassigning a field on the copy leaves the original
            // unchanged.
            obj = (DEBPreAuth) super.clone();
        } catch (CloneNotSupportedException ex) {
            //Handle clone exception
            throw  new AssertionError();
        }
        return obj;
    }

}
