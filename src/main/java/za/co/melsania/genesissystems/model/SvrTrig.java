/*
 * Plain Serializable record of one queued item with creation and processing stamps, return
 * messages, API request and response text, and a retry count. Every string starts empty and the
 * two ints start at zero. Nothing in the class moves it between states.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SvrTrig implements Serializable {
    public int RecID = 0;
    public String CO = "";
    public String BRANCH = "";
    public String Status = "";
    public String TxTp = "";
    public String StockCode = "";
    public String LinkCode = "";
    public String Description1 = "";
    public String PriceCode = "";
    public String Account = "";
    public String SubAccount = "";
    public String DocNo = "";
    public String Text1 = "";
    public String Text2 = "";
    public String Text3 = "";
    public String CreateDate = "";
    public String CreateTime = "";
    public String CreateUser = "";
    public String CreateMacID = "";
    public String ProcessDate = "";
    public String ProcessTime = "";
    public String ProcessUser = "";
    public String ProcessMacID = "";
    public String ReturnMsg = "";
    public String SAPRetnCode = "";
    public String SAPRetnMsg = "";
    public String SAPKey = "";
    public String TillNo = "";
    /**
     * Starts at zero and is changed only by callers, since the class has no methods.
     */
    public int RetryCnt = 0;
    public String APIRequest = "";
    public String APIResponse = "";

}
