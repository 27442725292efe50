package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCDeliveryTasks;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;

// Static helpers that convert JsonObject instances into the various model objects used by the application.
public class JSONObjectConvert {

    /**
     * Builds a DEBTxan by copying each field from the same-named (or listed) key of the JSON
     * object. A null argument returns null rather than an empty object, so callers must check the
     * result before use.
     */
    public static DEBTxan JSON2DEBTXAN(JsonObject json) {

        DEBTxan DEBTXAN = null;

        if (json!=null) {
            DEBTXAN = new DEBTxan();
            DEBTXAN.CO = Utils.JSON_String(json,"CO");
            // CO, BRANCH and ACCOUNT use upper-case keys while the rest of this method uses mixed
            // case. Each literal must match the source member name exactly, so changing the case
            // of any one changes which member is read.
            DEBTXAN.Branch = Utils.JSON_String(json, "BRANCH");
            DEBTXAN.Account = Utils.JSON_String(json,"ACCOUNT");
            DEBTXAN.DebtorType = Utils.JSON_String(json,"DEBTORTYPE");
            DEBTXAN.DTODate = Utils.JSON_String(json,"DTODate");
            DEBTXAN.DTOTime = Utils.JSON_String(json,"DTOTime");
            DEBTXAN.DTOUser = Utils.JSON_String(json,"DTOUser");
            DEBTXAN.DTOMacID = Utils.JSON_String(json, "DTOMacID");
            // AP and the counters below are read as int, while the ageing buckets and money fields
            // are read as double.
            DEBTXAN.AP = Utils.JSON_Int(json,"AP");
            DEBTXAN.DCurr = Utils.JSON_Double(json, "DCurr");
            DEBTXAN.DOver = Utils.JSON_Double(json, "DOver");
            DEBTXAN.D030 = Utils.JSON_Double(json,"D030");
            DEBTXAN.D060 = Utils.JSON_Double(json,"D060");
            DEBTXAN.D090 = Utils.JSON_Double(json,"D090");
            DEBTXAN.D120 = Utils.JSON_Double(json,"D120");
            DEBTXAN.D150 = Utils.JSON_Double(json,"D150");
            DEBTXAN.D180 = Utils.JSON_Double(json,"D180");
            DEBTXAN.SubAccount = Utils.JSON_String(json,"SubAccount");
            DEBTXAN.SourceBranch = Utils.JSON_String(json,"SourceBranch");
            DEBTXAN.TranDate = Utils.JSON_String(json,"TranDate");
            DEBTXAN.DocType = Utils.JSON_String(json,"DocType");
            DEBTXAN.DocNo = Utils.JSON_String(json,"DocNo");
            DEBTXAN.Reference = Utils.JSON_String(json,"Reference");
            DEBTXAN.TxTp = Utils.JSON_String(json,"TxTp");
            DEBTXAN.Details = Utils.JSON_String(json,"Details");
            DEBTXAN.DrCr = Utils.JSON_String(json,"DrCr");
            DEBTXAN.VATCode = Utils.JSON_String(json,"VATCode");
            DEBTXAN.BaseDocType = Utils.JSON_String(json,"BaseDocType");
            DEBTXAN.BaseDocNo = Utils.JSON_String(json,"BaseDocNo");
            DEBTXAN.BaseDocDate = Utils.JSON_String(json,"BaseDocDate");
            DEBTXAN.TermCode = Utils.JSON_String(json,"TermCode");
            DEBTXAN.PaymentDue = Utils.JSON_String(json,"PaymentDue");
            DEBTXAN.PaymentMethod = Utils.JSON_String(json,"PaymentMethod");
            DEBTXAN.PaymentRef = Utils.JSON_String(json,"PaymentRef");
            DEBTXAN.PaymentStatus = Utils.JSON_String(json,"PaymentStatus");
            DEBTXAN.Previouspost = Utils.JSON_String(json,"Previouspost");
            DEBTXAN.TargetdocType = Utils.JSON_String(json,"TargetdocType");
            DEBTXAN.TargetDocNo = Utils.JSON_String(json,"TargetDocNo");
            DEBTXAN.PaymentDate = Utils.JSON_String(json,"PaymentDate");
            DEBTXAN.Notepad = Utils.JSON_String(json,"Notepad");
            DEBTXAN.PaymentBank = Utils.JSON_String(json,"PaymentBank");
            DEBTXAN.PostingDate = Utils.JSON_String(json,"PostingDate");
            DEBTXAN.ProductionDate = Utils.JSON_String(json,"ProductionDate");
            DEBTXAN.ReasonCode = Utils.JSON_String(json,"ReasonCode");
            DEBTXAN.DealRangeDays = Utils.JSON_Int(json,"DealRangeDays");
            DEBTXAN.GLAccNo = Utils.JSON_Int(json,"GLAccNo");
            DEBTXAN.Gltrace = Utils.JSON_Int(json,"Gltrace");
            DEBTXAN.TxNo = Utils.JSON_Int(json,"TxNo");
            DEBTXAN.GLSubAccNo = Utils.JSON_Int(json,"GLSubAccNo");
            DEBTXAN.Amount = Utils.JSON_Double(json,"Amount");
            DEBTXAN.VATAmount = Utils.JSON_Double(json,"VATAmount");
            DEBTXAN.VATRate = Utils.JSON_Double(json,"VATRate");
            DEBTXAN.Balance = Utils.JSON_Double(json,"Balance");
            DEBTXAN.Discount = Utils.JSON_Double(json,"Discount");
            DEBTXAN.DiscVATRate = Utils.JSON_Double(json,"DiscVATRate");
            DEBTXAN.DiscVATAmount = Utils.JSON_Double(json,"DiscVATAmount");
            DEBTXAN.PaidAmount = Utils.JSON_Double(json,"PaidAmount");


        }

        return DEBTXAN;
    }


    /**
     * Builds a CRDMaster from the JSON object. A null argument returns null. Apart from the
     * integer MONTHEND, only TERMFROMVALUE, CRLIMIT, TERMDISCOUNT and Balance are read as numbers,
     * and every other field is kept as a string.
     */
    public static CRDMaster JSON2CRDMASTER(JsonObject json) {
        CRDMaster crdm = null;

        if (json!=null) {
            crdm = new CRDMaster();
            crdm.CO = Utils.JSON_String(json,"CO");
            crdm.Branch = Utils.JSON_String(json,"BRANCH");
            crdm.Account = Utils.JSON_String(json,"ACCOUNT");
            crdm.Telephone = Utils.JSON_String(json,"Telephone");
            crdm.Name = Utils.JSON_String(json,"Name");
            crdm.BusAddress1 = Utils.JSON_String(json,"BusAddress1");
            crdm.BusAddress2 = Utils.JSON_String(json,"BusAddress2");
            crdm.BusAddress3 = Utils.JSON_String(json,"BusAddress3");
            crdm.BusAddress4 = Utils.JSON_String(json,"BusAddress4");
            crdm.BusPostCode = Utils.JSON_String(json,"BusPostCode");
            crdm.CellPhone = Utils.JSON_String(json,"CellPhone");
            crdm.Email = Utils.JSON_String(json,"Email");
            crdm.Contact = Utils.JSON_String(json,"Contact");
            crdm.AccountType = Utils.JSON_String(json,"AccountType");
            crdm.VATIndicator = Utils.JSON_String(json,"VATIndicator");
            crdm.Status = Utils.JSON_String(json,"Status");
            crdm.CreateDate = Utils.JSON_String(json,"CreateDate");
            crdm.CreateTime = Utils.JSON_String(json,"CreateTime");
            crdm.CreateUser = Utils.JSON_String(json,"CreateUser");
            crdm.CreateMacID = Utils.JSON_String(json,"CreateMacID");
            crdm.DTODate = Utils.JSON_String(json,"DTODate");
            crdm.DTOTime = Utils.JSON_String(json,"DTOTime");
            crdm.DTOUser = Utils.JSON_String(json,"DTOUser");
            crdm.DTOMacID = Utils.JSON_String(json,"DTOMacID");
            crdm.VATNumber = Utils.JSON_String(json,"VATNumber");
            crdm.SUPPACC = Utils.JSON_String(json,"SUPPACC");
            crdm.CATEGORY = Utils.JSON_String(json,"CATEGORY");
            crdm.TRADE = Utils.JSON_String(json,"TRADE");
            crdm.PAYMTHD = Utils.JSON_String(json,"PAYMTHD");
            crdm.COMMSMTHD = Utils.JSON_String(json,"COMMSMTHD");
            // The field is CORegNo but the key is "COREGNO". The field name and key spelling
            // differ, so renaming one does not rename the other.
            crdm.CORegNo = Utils.JSON_String(json,"COREGNO");
            crdm.TERMCODE = Utils.JSON_String(json,"TERMCODE");
            crdm.TERMFROMVALUE = Utils.JSON_Double(json,"TERMFROMVALUE");
            crdm.TERMFROMTYPE = Utils.JSON_String(json,"TERMFROMTYPE");
            crdm.TERMFROM = Utils.JSON_String(json,"TERMFROM");
            crdm.CRLIMIT = Utils.JSON_Double(json,"CRLIMIT");
            crdm.MONTHEND = Utils.JSON_Int(json,"MONTHEND");
            crdm.TERMDISCOUNT = Utils.JSON_Double(json,"TERMDISCOUNT");
            crdm.BUYER = Utils.JSON_String(json,"BUYER");
            crdm.ALLOWRETURNS = Utils.JSON_String(json,"ALLOWRETURNS");
            crdm.CROSSORDER = Utils.JSON_String(json,"CROSSORDER");
            crdm.ORDERCALENDER = Utils.JSON_String(json,"ORDERCALENDER");
            crdm.DELIVERYCALENDER = Utils.JSON_String(json,"DELIVERYCALENDER");
            crdm.Currency = Utils.JSON_String(json,"Currency");
            crdm.Balance = Utils.JSON_Double(json,"Balance");
            crdm.Fax = Utils.JSON_String(json,"Fax");
            crdm.BANKNAME = Utils.JSON_String(json,"BANKNAME");
            crdm.BANKBRANCHNAME = Utils.JSON_String(json,"BANKBRANCHNAME");
            crdm.BANKBRANCHCODE = Utils.JSON_String(json,"BANKBRANCHCODE");
            crdm.BANKACCNO = Utils.JSON_String(json,"BANKACCNO");
            crdm.BANKACCNAME = Utils.JSON_String(json,"BANKACCNAME");
            crdm.GRVDocType = Utils.JSON_String(json,"GRVDocType");
            crdm.GRVCredPost = Utils.JSON_String(json,"GRVCredPost");
            crdm.GRVVATInd = Utils.JSON_String(json,"GRVVATInd");
            crdm.GRVVATCalc = Utils.JSON_String(json,"GRVVATCalc");
            crdm.GRVAutoGLog = Utils.JSON_String(json,"GRVAutoGLog");
            crdm.GRVProcess = Utils.JSON_String(json,"GRVProcess");
            crdm.Notepad = Utils.JSON_String(json,"Notepad");
            crdm.GENESIS_API_SHOPCODE = Utils.JSON_String(json,"GENESIS_API_SHOPCODE");
            crdm.GENESIS_API_CLIENT = Utils.JSON_String(json,"GENESIS_API_CLIENT");
            crdm.GENESIS_API_CO = Utils.JSON_String(json,"GENESIS_API_CO");
            crdm.GENESIS_API_BRANCH = Utils.JSON_String(json,"GENESIS_API_BRANCH");
        }
        return crdm;
    }

    /**
     * Builds a CRDBalance with its D-prefixed and B-prefixed ageing buckets. A null argument
     * returns null.
     */
    public static CRDBalance JSON2CRDBAL(JsonObject json) {
        CRDBalance crdHdr = null;

        if (json!=null) {
            crdHdr = new CRDBalance();
            crdHdr.CO = Utils.JSON_String(json,"CO");
            crdHdr.Branch = Utils.JSON_String(json,"BRANCH");
            crdHdr.Account = Utils.JSON_String(json,"ACCOUNT");
            // Every key here goes through toUpperCase, so "DTODate" becomes "DTODATE" and "D030"
            // stays "D030". Gson member names are case-sensitive, so this method only matches
            // upper-case keys. JSON2DEBTXAN reads the same kind of fields under the mixed-case
            // keys "DTODate", "DCurr" and "DOver".
            crdHdr.DTODate = Utils.JSON_String(json,"DTODate".toUpperCase());
            crdHdr.DTOTime = Utils.JSON_String(json,"DTOTime".toUpperCase());
            crdHdr.DTOUser = Utils.JSON_String(json,"DTOUser".toUpperCase());
            crdHdr.DTOMacID = Utils.JSON_String(json,"DTOMacID".toUpperCase());
            crdHdr.AP = Utils.JSON_Int(json,"AP".toUpperCase());
            crdHdr.DELIVERYBALANCE = Utils.JSON_Double(json,"DELIVERYBALANCE".toUpperCase());
            crdHdr.DCurr = Utils.JSON_Double(json,"DCurr".toUpperCase());
            // "Dover" and "DOver" both upper-case to "DOVER", so this spelling does not change the
            // key read, and the same holds for "Bover" below. If the toUpperCase call is dropped
            // from a literal, that literal must then match the source key exactly.
            crdHdr.DOver = Utils.JSON_Double(json,"Dover".toUpperCase());
            crdHdr.PDC = Utils.JSON_Double(json,"PDC".toUpperCase());
            crdHdr.D030 = Utils.JSON_Double(json,"D030".toUpperCase());
            crdHdr.D060 = Utils.JSON_Double(json,"D060".toUpperCase());
            crdHdr.D090 = Utils.JSON_Double(json,"D090".toUpperCase());
            crdHdr.D120 = Utils.JSON_Double(json,"D120".toUpperCase());
            crdHdr.D150 = Utils.JSON_Double(json,"D150".toUpperCase());
            crdHdr.D180 = Utils.JSON_Double(json,"D180".toUpperCase());
            crdHdr.BCurr = Utils.JSON_Double(json,"BCurr".toUpperCase());
            crdHdr.BOver = Utils.JSON_Double(json,"Bover".toUpperCase());
            crdHdr.B030 = Utils.JSON_Double(json,"B030".toUpperCase());
            crdHdr.B060 = Utils.JSON_Double(json,"B060".toUpperCase());
            crdHdr.B090 = Utils.JSON_Double(json,"B090".toUpperCase());
            crdHdr.B120 = Utils.JSON_Double(json,"B120".toUpperCase());
            crdHdr.B150 = Utils.JSON_Double(json,"B150".toUpperCase());
            crdHdr.B180 = Utils.JSON_Double(json,"B180".toUpperCase());

        }
        return crdHdr;
    }

    /**
     * Builds a DOCDeliveryTasks from the JSON object. A null argument returns null.
     */
    public static DOCDeliveryTasks JSON2DOCTASKID(JsonObject json) {
        DOCDeliveryTasks docTaskID = null;

        if (json!=null) {
            docTaskID = new DOCDeliveryTasks();
            docTaskID.CO = Utils.JSON_String(json, "CO");
            docTaskID.Branch = Utils.JSON_String(json,"BRANCH");
            docTaskID.TXTP = Utils.JSON_String(json,"TXTP");
            // Every other key in this method is upper case, but this one reads "DocNo" exactly as
            // written. Gson does not fold case, so a member named "DOCNO" is not the one looked up
            // here.
            docTaskID.DOCNO = Utils.JSON_String(json,"DocNo");
            docTaskID.APITYPE = Utils.JSON_String(json,"APITYPE");
            docTaskID.TASKTYPE = Utils.JSON_String(json,"TASKTYPE");
            docTaskID.TASKID = Utils.JSON_String(json,"TASKID");
            docTaskID.STATUS = Utils.JSON_String(json,"STATUS");
            docTaskID.STATUS_MSG = Utils.JSON_String(json,"STATUS_MSG");
            docTaskID.PARAM1 = Utils.JSON_String(json,"PARAM1");
            docTaskID.PARAM2 = Utils.JSON_String(json,"PARAM2");
            docTaskID.PARAM3 = Utils.JSON_String(json,"PARAM3");
            docTaskID.PARAM4 = Utils.JSON_String(json,"PARAM4");
            docTaskID.PARAM5 = Utils.JSON_String(json,"PARAM5");
            docTaskID.SHEETNO = Utils.JSON_String(json,"SHEETNO");
            docTaskID.TRACKING_LINK = Utils.JSON_String(json,"TRACKING_LINK");
            docTaskID.WAYBILLNUMBER = Utils.JSON_String(json,"WAYBILLNUMBER");
            docTaskID.DUEDATE = Utils.JSON_String(json,"DUEDATE");
            docTaskID.DUETIME = Utils.JSON_String(json,"DUETIME");
            // Pick-up and delivery coordinates are read as strings, not numbers, and no parsing or
            // range check happens in this method.
            docTaskID.PICK_LONGITUDE = Utils.JSON_String(json,"PICK_LONGITUDE");
            docTaskID.PICK_LATITUDE = Utils.JSON_String(json,"PICK_LATITUDE");
            docTaskID.PICK_ADDRESS = Utils.JSON_String(json,"PICK_ADDRESS");
            docTaskID.DELIVERY_LONGITUDE = Utils.JSON_String(json,"DELIVERY_LONGITUDE");
            docTaskID.DELIVERY_LATITUDE = Utils.JSON_String(json,"DELIVERY_LATITUDE");
            docTaskID.DELIVERY_ADDRESS = Utils.JSON_String(json,"DELIVERY_ADDRESS");
            // REVIEW_RATE is the only field in this method read as an int.
            docTaskID.REVIEW_RATE = Utils.JSON_Int(json,"REVIEW_RATE");
            docTaskID.REVIEW_COMMENTS = Utils.JSON_String(json,"REVIEW_COMMENTS");
            docTaskID.CREATEDATE = Utils.JSON_String(json,"CREATEDATE");
            docTaskID.CREATETIME = Utils.JSON_String(json,"CREATETIME");
            docTaskID.CREATEUSER =  Utils.JSON_String(json,"CREATEUSER");
        }
        return docTaskID;
    }


    /**
     * Builds an ORDPickSlipHdr from the JSON object. A null argument returns null. Unlike the
     * other methods, this one reads the account from "Account" rather than "ACCOUNT", while BRANCH
     * stays upper case.
     */
    public static ORDPickSlipHdr JSON2ORDPICKSLIP(JsonObject json) {
        ORDPickSlipHdr docTaskID = null;

        if (json!=null) {
            docTaskID = new ORDPickSlipHdr();
            docTaskID.CO = Utils.JSON_String(json, "CO");
            docTaskID.BRANCH = Utils.JSON_String(json,"BRANCH");
            // PickSlipNo is read as an int here and in JSON2ORDPICKSLIP_ITEM, so both header and
            // line carry the same numeric type.
            docTaskID.PickSlipNo = Utils.JSON_Int(json,"PickSlipNo");
            docTaskID.Account = Utils.JSON_String(json,"Account");
            docTaskID.TxTp = Utils.JSON_String(json,"TxTp");
            docTaskID.DocNo = Utils.JSON_String(json,"DocNo");
            docTaskID.Status = Utils.JSON_String(json,"Status");
            docTaskID.Picker = Utils.JSON_String(json,"Picker");
            docTaskID.CreateDate = Utils.JSON_String(json,"CreateDate");
            docTaskID.CreateTime = Utils.JSON_String(json,"CreateTime");
            docTaskID.CreateUser = Utils.JSON_String(json,"CreateUser");
            docTaskID.CloseUser = Utils.JSON_String(json,"CloseUser");
            docTaskID.CloseDate = Utils.JSON_String(json,"CloseDate");
            docTaskID.CloseTime = Utils.JSON_String(json,"CloseTime");
            docTaskID.ImportTxTp = Utils.JSON_String(json,"ImportTxTp");
            docTaskID.ImportDocNo = Utils.JSON_String(json,"ImportDocNo");
            docTaskID.ImportDate = Utils.JSON_String(json,"ImportDate");
            docTaskID.ImportTime = Utils.JSON_String(json,"ImportTime");
            docTaskID.ImportUser = Utils.JSON_String(json,"ImportUser");
            docTaskID.WH = Utils.JSON_String(json,"WH");
        }
        return docTaskID;
    }

    /**
     * Builds an ORDPickSlipDet, one pick-slip line, from the JSON object. A null argument returns
     * null.
     */
    public static ORDPickSlipDet JSON2ORDPICKSLIP_ITEM(JsonObject json) {
        ORDPickSlipDet docTaskID = null;

        if (json!=null) {
            docTaskID = new ORDPickSlipDet();
            docTaskID.CO = Utils.JSON_String(json, "CO");
            docTaskID.BRANCH = Utils.JSON_String(json,"BRANCH");
            docTaskID.PickSlipNo = Utils.JSON_Int(json,"PickSlipNo");
            docTaskID.Account = Utils.JSON_String(json,"Account");
            docTaskID.TxTp = Utils.JSON_String(json,"TxTp");
            docTaskID.DocNo = Utils.JSON_String(json,"DocNo");
            docTaskID.StockCode = Utils.JSON_String(json,"StockCode");
            docTaskID.LinkCode = Utils.JSON_String(json,"LinkCode");
            docTaskID.Account = Utils.JSON_String(json,"Account");
            docTaskID.Description1 = Utils.JSON_String(json,"Description1");
            docTaskID.Description2 = Utils.JSON_String(json,"Description2");
            docTaskID.PickBinLoc = Utils.JSON_String(json,"PickBinLoc");
            // OrdQty, AlreadyPicked and PickQty are doubles, so fractional quantities pass through
            // unchanged. Unit, below, is read as an int.
            docTaskID.OrdQty = Utils.JSON_Double(json,"OrdQty");
            docTaskID.AlreadyPicked = Utils.JSON_Double(json,"AlreadyPicked");
            docTaskID.PickQty = Utils.JSON_Double(json,"PickQty");
            docTaskID.SerialTrack = Utils.JSON_String(json,"SerialTrack");
            docTaskID.StockType = Utils.JSON_String(json,"StockType");
            docTaskID.Unit = Utils.JSON_Int(json,"Unit");
        }
        return docTaskID;
    }


}
