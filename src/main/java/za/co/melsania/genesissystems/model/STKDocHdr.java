package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * Header row of the stkcdoc table, compared by reference since there is no equals. The Create,
 * Auth and Scan groups each carry their own date, time, user and machine fields.
 */
public class STKDocHdr implements Serializable, Cloneable {

    //Block of fields that map to the stkcdoc table.  Make sure these match the fields in the
    //table definition.  Also aliased fields like RECNO() won't appear here.
    public String CO = "";                      //C 2
    public String BRANCH = "";                  //C 2
    public String TxTp = "";                    //C 10
    /**
     * long for the same reason as in the detail row: ten digits reach 9,999,999,999, past int's
     * 2,147,483,647.
     */
    public long DocNo = 0;                      //N 10
    public String TranDate = "";                //D
    public String Reference = "";               //C 10
    public String Details = "";                 //C 50
    public double TotalExcl = 0;                //N 16,2
    public double TotalIncl = 0;                //N 16,2
    public double DocVAT = 0;                   //N 16,2
    public String FromBranch = "";              //C 2
    public String ToBranch = "";                //C 2
    public String FromWH = "";                  //C 6
    public String ToWH = "";                    //C 6
    public String PrintPrice = "";              //C 1
    public String PriceCat = "";                //C 6
    public String Status = "";                  //C 13
    public String CreateUser = "";              //C 20
    public String CreateDate = "";              //D
    public String CreateTime = "";              //C 8
    public String CreateMacID = "";             //C 30
    public String AuthUser = "";                //C 20
    public String AuthDate = "";                //D
    public String Authtime = "";                //C 8
    public String AuthMacID = "";               //C 30
    public String SapDocNo = "";                //C 12
    public String StockTake = "";               //C 1
    public String BaseTxTp = "";                //C 10
    public String BaseDoc = "";                 //C 10
    public String BaseRef = "";                 //C 10
    public int AP = 0;                          //N 2,0
    public int DetailLines = 0;                 //N 6
    public double IBTRebate = 0;                //N 12,3
    public String Version = "";                 //C 5
    public String AdjReason = "";               //C 5
    /**
     * Notes is a memo (M) column, so unlike the C fields it has no fixed width.
     */
    public String Notes = "";                   //M
    public int GLTrace = 0;                     //N 10
    public String IBTType = "";                 //C 1
    public int SourceIBT = 0;                     //N 10
    public int IBTReqNo = 0;                      //N 10
    public String ScanDate = "";                //D
    public String ScanTime = "";                //C 8
    public String ScanUser = "";                //C 20
    public String ScanMacID = "";               //C 20

    //Helper fields
    public int RecID;
    /**
     * Helper fields outside the table, defaulting to 0 and false.
     */
    public boolean CHECKED = false;

    /**
     * Shallow copy suffices because there are only Strings and primitives.
     */
    @Override
    public STKDocHdr clone() {
        try {
            return (STKDocHdr) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
