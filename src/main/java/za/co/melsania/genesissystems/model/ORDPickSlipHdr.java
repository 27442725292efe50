/*
 * Header record of a pick slip: warehouse, account, slip and document numbers, status and picker,
 * and the users, dates and times for creating, closing and importing it. Dates and times are held
 * as strings, and the class keeps identity equality.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class ORDPickSlipHdr implements Serializable {

    public int RECID = 0;
    public String CO = "";
    public String BRANCH = "";

    public String WH = "";
    public String Account = "";
    public int PickSlipNo = 0;
    public String TxTp = "";
    public String DocNo = "";

    public String Status = "";
    public String Picker = "";
    public String CreateDate = "";
    public String CreateTime = "";
    public String CreateUser = "";
    public String CloseUser = "";

    public String CloseDate = "";
    public String CloseTime = "";

    public String ImportTxTp = "";
    public String ImportDocNo = "";
    public String ImportDate = "";
    public String ImportTime = "";
    public String ImportUser = "";

    public ORDPickSlipHdr() {
    }
}
