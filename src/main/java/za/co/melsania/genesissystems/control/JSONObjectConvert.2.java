package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import za.co.melsania.genesissystems.model.POSVoucher;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.ServerTrigger;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.SysNumbers;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.model.genchat_CHATS;

// Static converters that read JSON objects and build the matching model objects field by field.
public class JSONObjectConvert {

    /**
     * Like every converter in this class, returns null when given null, so callers must check the
     * result. The amount fields AMOUNT, VAT, BASEVOUCHERAMNT, TARGETVOUCHERAMNT and HANDLINGFEE
     * are read as doubles, CASHUPNO, ORDERNO and BUFFERPERIOD as ints, and every other key as a
     * string.
     */
    public static POSVoucher JSON2POSVOUCHER(JsonObject obj) {
        POSVoucher _voucher = null;
        if (obj != null) {
            _voucher = new POSVoucher();
            _voucher.CO = Utils.JSON_String(obj, "CO");
            _voucher.VOUCHERBRANCH = Utils.JSON_String(obj, "VOUCHERBRANCH");
            _voucher.VOUCHERNO = Utils.JSON_String(obj, "VOUCHERNO");
            _voucher.VOUCHERTYPE = Utils.JSON_String(obj, "VOUCHERTYPE");
            _voucher.DATECREATED = Utils.JSON_String(obj, "DATECREATED");
            _voucher.VOUCHEREXPDATE = Utils.JSON_String(obj, "VOUCHEREXPDATE");
            _voucher.AMOUNT = Utils.JSON_Double(obj, "AMOUNT");
            _voucher.VAT = Utils.JSON_Double(obj, "VAT");
            _voucher.VOUCHERTXTP = Utils.JSON_String(obj, "VOUCHERTXTP");
            _voucher.STATUS = Utils.JSON_String(obj, "STATUS");
            _voucher.DOCTXTP = Utils.JSON_String(obj, "DOCTXTP");
            _voucher.DOCNO = Utils.JSON_String(obj, "DOCNO");
            _voucher.TILLNO = Utils.JSON_String(obj, "TILLNO");
            _voucher.ACCOUNT = Utils.JSON_String(obj, "ACCOUNT");
            _voucher.NAME = Utils.JSON_String(obj, "NAME");
            _voucher.ADDRESS1 = Utils.JSON_String(obj, "ADDRESS1");
            _voucher.ADDRESS2 = Utils.JSON_String(obj, "ADDRESS2");
            _voucher.ADDRESS3 = Utils.JSON_String(obj, "ADDRESS3");
            _voucher.ADDRESS4 = Utils.JSON_String(obj, "ADDRESS4");
            _voucher.PHONE = Utils.JSON_String(obj, "PHONE");
            _voucher.IDNO = Utils.JSON_String(obj, "IDNO");
            _voucher.DESCRIPTION = Utils.JSON_String(obj, "DESCRIPTION");
            _voucher.PAIDDATE = Utils.JSON_String(obj, "PAIDDATE");
            _voucher.PAIDTILLNO = Utils.JSON_String(obj, "PAIDTILLNO");
            _voucher.PAIDTXTP = Utils.JSON_String(obj, "PAIDTXTP");
            _voucher.PAIDDOCNO = Utils.JSON_String(obj, "PAIDDOCNO");
            _voucher.CASHED = Utils.JSON_String(obj, "CASHED");
            _voucher.BASEBRANCH = Utils.JSON_String(obj, "BASEBRANCH");
            _voucher.BASEVOUCHERNO = Utils.JSON_String(obj, "BASEVOUCHERNO");
            _voucher.BASEVOUCHERAMNT = Utils.JSON_Double(obj, "BASEVOUCHERAMNT");
            _voucher.TARGETBRANCH = Utils.JSON_String(obj, "TARGETBRANCH");
            _voucher.TARGETVOUCHERNO = Utils.JSON_String(obj, "TARGETVOUCHERNO");
            _voucher.TARGETVOUCHERAMNT = Utils.JSON_Double(obj, "TARGETVOUCHERAMNT");
            _voucher.DTODATE = Utils.JSON_String(obj, "DTODATE");
            _voucher.DTOTIME = Utils.JSON_String(obj, "DTOTIME");
            _voucher.DTOUSER = Utils.JSON_String(obj, "DTOUSER");
            _voucher.DTOMACID = Utils.JSON_String(obj, "DTOMACID");
            _voucher.VOUCHERKEY = Utils.JSON_String(obj, "VOUCHERKEY");
            _voucher.PENSIONNO = Utils.JSON_String(obj, "PENSIONNO");
            _voucher.EXTERNALNO = Utils.JSON_String(obj, "EXTERNALNO");
            _voucher.HANDLINGFEE = Utils.JSON_Double(obj, "HANDLINGFEE");
            // From here on the field names are mixed case but the keys stay upper case, for
            // example RetnCounterNo is read from RETNCOUNTERNO.
            _voucher.RetnCounterNo = Utils.JSON_String(obj, "RETNCOUNTERNO");
            // The key is spelled ORGINVOICENO, which differs from the field name OrigInvoiceNo. It
            // must match the sender's key exactly, so renaming it to follow the field would stop
            // this value being read.
            _voucher.OrigInvoiceNo = Utils.JSON_String(obj, "ORGINVOICENO");
            _voucher.PickupDate = Utils.JSON_String(obj, "PICKUPDATE");
            _voucher.PickupTime = Utils.JSON_String(obj, "PICKUPTIME");
            _voucher.CashUpNo = Utils.JSON_Int(obj, "CASHUPNO");
            _voucher.PickupTill = Utils.JSON_String(obj, "PICKUPTILL");
            _voucher.EmptiesVerified = Utils.JSON_String(obj, "EMPTIESVERIFIED");
            _voucher.ReferenceNo = Utils.JSON_String(obj, "REFERENCENO");
            _voucher.OrderNo = Utils.JSON_Int(obj, "ORDERNO");
            _voucher.BufferPeriod = Utils.JSON_Int(obj, "BUFFERPERIOD");
        }
        return _voucher;
    }

    /**
     * This overload reads an org.json JSONObject. The overload below reads a Gson JsonObject and
     * maps the same six keys to the same fields, so a key change has to be made in both.
     */
    public static SysNumbers JSON2NUMBERS(JSONObject obj) {
        SysNumbers _number = null;
        if (obj != null) {
            _number = new SysNumbers();
            _number.CO = Utils.JSON_String(obj, "CO");
            _number.Branch = Utils.JSON_String(obj, "BRANCH");
            _number.TxTp = Utils.JSON_String(obj, "TXTP");
            _number.ModCode = Utils.JSON_String(obj, "MODCODE");
            _number.FieldCode = Utils.JSON_String(obj, "FIELDCODE");
            _number.Number = Utils.JSON_Int(obj, "NUMBER");
        }
        return _number;
    }

    /**
     * This is the Gson counterpart of the overload above. Keep its keys and field types identical
     * to that one so both sources give the same SysNumbers.
     */
    public static SysNumbers JSON2NUMBERS(JsonObject obj) {
        SysNumbers _number = null;
        if (obj != null) {
            _number = new SysNumbers();
            _number.CO = Utils.JSON_String(obj, "CO");
            _number.Branch = Utils.JSON_String(obj, "BRANCH");
            _number.TxTp = Utils.JSON_String(obj, "TXTP");
            _number.ModCode = Utils.JSON_String(obj, "MODCODE");
            _number.FieldCode = Utils.JSON_String(obj, "FIELDCODE");
            _number.Number = Utils.JSON_Int(obj, "NUMBER");
        }
        return _number;
    }


    /**
     * Unlike most converters here, this one takes an org.json JSONObject, so a Gson JsonObject has
     * to be converted before it is passed in. RECID, TIMESTAMP and MSG_MEDIA_FILESIZE are the only
     * keys read as ints; every other key is read as a string.
     */
    public static genchat_CHATS JSON2GENCHAT_CHAT(JSONObject doc) {
        genchat_CHATS chat = null;
        if (doc != null) {
            chat = new genchat_CHATS();
            chat.RECID = Utils.JSON_Int(doc, "RECID");
            chat.TIMESTAMP = Utils.JSON_Int(doc, "TIMESTAMP");
            chat.MSG_MEDIA_FILESIZE = Utils.JSON_Int(doc, "MSG_MEDIA_FILESIZE");

            chat.CO = Utils.JSON_String(doc, "CO");
            chat.TICKET = Utils.JSON_String(doc, "TICKET");
            chat.CODE = Utils.JSON_String(doc, "CODE");
            chat.FROM = Utils.JSON_String(doc, "FROM");
            chat.TO = Utils.JSON_String(doc, "TO");
            chat.TYPE = Utils.JSON_String(doc, "TYPE");
            chat.MESSENGER = Utils.JSON_String(doc, "MESSENGER");
            chat.USER = Utils.JSON_String(doc, "USER");
            chat.TRANSDATE = Utils.JSON_String(doc, "TRANSDATE");
            chat.TRANSTIME = Utils.JSON_String(doc, "TRANSTIME");
            chat.DTODATE = Utils.JSON_String(doc, "DTODATE");
            chat.DTOTIME = Utils.JSON_String(doc, "DTOTIME");
            chat.DTOUSER = Utils.JSON_String(doc, "DTOUSER");
            chat.FORWARDED = Utils.JSON_String(doc, "FORWARDED");
            chat.FREQUENTLY_FORWARDED = Utils.JSON_String(doc, "FREQUENTLY_FORWARDED");
            chat.CONTEXT_FROMCODE = Utils.JSON_String(doc, "CONTEXT_FROMCODE");
            chat.CONTEXT_IDCODE = Utils.JSON_String(doc, "CONTEXT_IDCODE");
            chat.IS_LIVE_CHAT = Utils.JSON_String(doc, "IS_LIVE_CHAT");
            chat.STATUS = Utils.JSON_String(doc, "STATUS");
            chat.STATUSDATE = Utils.JSON_String(doc, "STATUSDATE");
            chat.STATUSTIME = Utils.JSON_String(doc, "STATUSTIME");
            chat.STATUSUSER = Utils.JSON_String(doc, "STATUSUSER");
            chat.FROM_NAME = Utils.JSON_String(doc, "FROM_NAME");
            chat.USER_NAME = Utils.JSON_String(doc, "USER_NAME");

            chat.MSG_TEXT = Utils.JSON_String(doc, "MSG_TEXT");
            chat.INTERACTIVE_TYPE = Utils.JSON_String(doc, "INTERACTIVE_TYPE");
            chat.INTERACTIVE_REPLY_ID = Utils.JSON_String(doc, "INTERACTIVE_REPLY_ID");
            chat.INTERACTIVE_REPLY_TITLE = Utils.JSON_String(doc, "INTERACTIVE_REPLY_TITLE");
            chat.INTERACTIVE_PARENT_CODE = Utils.JSON_String(doc, "INTERACTIVE_PARENT_CODE");
            chat.INTERACTIVE_ACTION_TYPE = Utils.JSON_String(doc, "INTERACTIVE_ACTION_TYPE");

            chat.LOCATION_NAME = Utils.JSON_String(doc, "LOCATION_NAME");
            chat.LOCATION_ADDRESS = Utils.JSON_String(doc, "LOCATION_ADDRESS");
            // The coordinates are kept as the strings received and are not parsed, so any numeric
            // check has to happen where they are used.
            chat.LOCATION_LONGITUDE = Utils.JSON_String(doc, "LOCATION_LONGITUDE");
            chat.LOCATION_LATITUDE = Utils.JSON_String(doc, "LOCATION_LATITUDE");

            chat.MSG_EMOJI = Utils.JSON_String(doc, "MSG_EMOJI");
            chat.MSG_MAIN_MSG = Utils.JSON_String(doc, "MSG_MAIN_MSG");
            chat.MSG_MEDIA_CAPTION = Utils.JSON_String(doc, "MSG_MEDIA_CAPTION");
            chat.MSG_MEDIA_LINK = Utils.JSON_String(doc, "MSG_MEDIA_LINK");
            chat.MSG_MEDIA_ID = Utils.JSON_String(doc, "MSG_MEDIA_ID");
            chat.MSG_MEDIA_FILENAME = Utils.JSON_String(doc, "MSG_MEDIA_FILENAME");
            chat.MSG_MEDIA_FILENAME2 = Utils.JSON_String(doc, "MSG_MEDIA_FILENAME2");
            chat.MSG_ERRORS = Utils.JSON_String(doc, "MSG_ERRORS");
            chat.MSG_SENT = Utils.JSON_String(doc, "MSG_SENT");
            chat.MSG_DELIVERED = Utils.JSON_String(doc, "MSG_DELIVERED");
            chat.MSG_READ = Utils.JSON_String(doc, "MSG_READ");
        }
        return chat;
    }

    /**
     * Copies the CO and BRANCH keys plus six SH* keys, all read as strings.
     */
    public static SYSBRSHARE JSON2SYSBRSHARE(JsonObject jSYSBRSHARE) {
        SYSBRSHARE mSYSBRSHARE = null;
        if (jSYSBRSHARE != null) {
            mSYSBRSHARE = new SYSBRSHARE();
            mSYSBRSHARE.CO = Utils.JSON_String(jSYSBRSHARE, "CO");
            mSYSBRSHARE.BRANCH = Utils.JSON_String(jSYSBRSHARE, "BRANCH");
            mSYSBRSHARE.SHSTK = Utils.JSON_String(jSYSBRSHARE, "SHSTK");
            mSYSBRSHARE.SHCRD = Utils.JSON_String(jSYSBRSHARE, "SHCRD");
            mSYSBRSHARE.SHDEB = Utils.JSON_String(jSYSBRSHARE, "SHDEB");
            mSYSBRSHARE.SHGLG = Utils.JSON_String(jSYSBRSHARE, "SHGLG");
            mSYSBRSHARE.SHPUR = Utils.JSON_String(jSYSBRSHARE, "SHPUR");
            mSYSBRSHARE.SHVIP = Utils.JSON_String(jSYSBRSHARE, "SHVIP");
        }
        return mSYSBRSHARE;
    }

    /**
     * RECID is the only key read as an int; every other branch column is read as a string.
     */
    public static SysBranch JSON2BRANCH(JsonObject jBRANCH) {
        SysBranch mBRANCH = null;
        if (jBRANCH != null) {
            mBRANCH = new SysBranch();
            mBRANCH.recID = Utils.JSON_Int(jBRANCH, "RECID");
            mBRANCH.Branch = Utils.JSON_String(jBRANCH, "BRANCH");
            mBRANCH.CO = Utils.JSON_String(jBRANCH, "CO");
            mBRANCH.BRName = Utils.JSON_String(jBRANCH, "BRNAME");
            mBRANCH.ShortName = Utils.JSON_String(jBRANCH, "SHORTNAME");
            mBRANCH.BRBusAddress1 = Utils.JSON_String(jBRANCH, "BRBUSADDRESS1");
            mBRANCH.BRBusAddress2 = Utils.JSON_String(jBRANCH, "BRBUSADDRESS2");
            mBRANCH.BRBusAddress3 = Utils.JSON_String(jBRANCH, "BRBUSADDRESS3");
            mBRANCH.BRBusAddress4 = Utils.JSON_String(jBRANCH, "BRBUSADDRESS4");
            mBRANCH.BRTel = Utils.JSON_String(jBRANCH, "BRTEL");
            mBRANCH.BRFax = Utils.JSON_String(jBRANCH, "BRFAX");
            mBRANCH.BREmail = Utils.JSON_String(jBRANCH, "BREMAIL");
            mBRANCH.BranchCategory = Utils.JSON_String(jBRANCH, "BRANCHCATEGORY");
            mBRANCH.BranchType = Utils.JSON_String(jBRANCH, "BRANCHTYPE");
            mBRANCH.Loyalty = Utils.JSON_String(jBRANCH, "LOYALTY");
            // From here down the keys are looked up in mixed case exactly as written, such as
            // "BRWebSite" and "Longitude". Gson key lookup is case-sensitive, so a payload sending
            // "BRWEBSITE" or "LONGITUDE" would not match these.
            mBRANCH.BRWebSite = Utils.JSON_String(jBRANCH, "BRWebSite");
            mBRANCH.BRBankName = Utils.JSON_String(jBRANCH, "BRBankName");
            mBRANCH.BRBranchName = Utils.JSON_String(jBRANCH, "BRBranchName");
            mBRANCH.BRBranchCode = Utils.JSON_String(jBRANCH, "BRBranchCode");
            mBRANCH.BRAccNo = Utils.JSON_String(jBRANCH, "BRAccNo");
            mBRANCH.BRAccName = Utils.JSON_String(jBRANCH, "BRAccName");
            mBRANCH.BRRegNo = Utils.JSON_String(jBRANCH, "BRRegNo");
            mBRANCH.BRVATNo = Utils.JSON_String(jBRANCH, "BRVATNo");
            // Like the chat location fields, the coordinates stay as strings.
            mBRANCH.Longitude = Utils.JSON_String(jBRANCH, "Longitude");
            mBRANCH.Latitude = Utils.JSON_String(jBRANCH, "Latitude");
            mBRANCH.GENCHATCO = Utils.JSON_String(jBRANCH, "GENCHATCO");
        }
        return mBRANCH;
    }

    /**
     * RECID, LINENO and the four MAX* limits are read as ints, FEE as a double and the rest as
     * strings.
     */
    public static TemplateStore JSON2TEMPSTORE(JsonObject jTEMPSTORE) {
        TemplateStore mTEMPSTORE = null;
        if (jTEMPSTORE != null) {
            mTEMPSTORE = new TemplateStore();
            mTEMPSTORE.recID = Utils.JSON_Int(jTEMPSTORE, "RECID");
            mTEMPSTORE.CO = Utils.JSON_String(jTEMPSTORE, "CO");
            // Code is taken from the BRANCH key, not from a CODE key. On the next line, Name is
            // taken from DESCRIPTION.
            mTEMPSTORE.Code = Utils.JSON_String(jTEMPSTORE, "BRANCH");
            mTEMPSTORE.Name = Utils.JSON_String(jTEMPSTORE, "DESCRIPTION");
            mTEMPSTORE.LINENO = Utils.JSON_Int(jTEMPSTORE, "LINENO");
            mTEMPSTORE.FEE = Utils.JSON_Double(jTEMPSTORE, "FEE");
            // Each key here is built by upper-casing the field-style name, so "OwnerUsergroup"
            // becomes "OWNERUSERGROUP". The JSON must therefore carry these keys in upper case.
            mTEMPSTORE.OwnerUsergroup = Utils.JSON_String(jTEMPSTORE, "OwnerUsergroup".toUpperCase());
            mTEMPSTORE.EditTenderTypes = Utils.JSON_String(jTEMPSTORE, "EditTenderTypes".toUpperCase());
            mTEMPSTORE.AllowCash = Utils.JSON_String(jTEMPSTORE, "AllowCash".toUpperCase());
            mTEMPSTORE.AllowCreditCard = Utils.JSON_String(jTEMPSTORE, "AllowCreditCard".toUpperCase());
            mTEMPSTORE.AllowVoucher = Utils.JSON_String(jTEMPSTORE, "AllowVoucher".toUpperCase());
            mTEMPSTORE.AllowTender1 = Utils.JSON_String(jTEMPSTORE, "AllowTender1".toUpperCase());
            mTEMPSTORE.AllowTender2 = Utils.JSON_String(jTEMPSTORE, "AllowTender2".toUpperCase());
            mTEMPSTORE.AllowTender3 = Utils.JSON_String(jTEMPSTORE, "AllowTender3".toUpperCase());
            mTEMPSTORE.AllowTender4 = Utils.JSON_String(jTEMPSTORE, "AllowTender4".toUpperCase());
            mTEMPSTORE.Tender1Type = Utils.JSON_String(jTEMPSTORE, "Tender1Type".toUpperCase());
            mTEMPSTORE.Tender2Type = Utils.JSON_String(jTEMPSTORE, "Tender2Type".toUpperCase());
            mTEMPSTORE.Tender3Type = Utils.JSON_String(jTEMPSTORE, "Tender3Type".toUpperCase());
            mTEMPSTORE.Tender4Type = Utils.JSON_String(jTEMPSTORE, "Tender4Type".toUpperCase());
            // These keys are already upper case, so toUpperCase returns them unchanged.
            mTEMPSTORE.ImportStock = Utils.JSON_String(jTEMPSTORE, "IMPORTSTOCK".toUpperCase());
            mTEMPSTORE.MaxCreditors = Utils.JSON_Int(jTEMPSTORE, "MAXCREDITORS".toUpperCase());
            mTEMPSTORE.MaxDebtors = Utils.JSON_Int(jTEMPSTORE, "MAXDEBTORS".toUpperCase());
            mTEMPSTORE.MaxUsers = Utils.JSON_Int(jTEMPSTORE, "MAXUSERS".toUpperCase());
            mTEMPSTORE.MaxStock = Utils.JSON_Int(jTEMPSTORE, "MAXSTOCK".toUpperCase());

        }
        return mTEMPSTORE;
    }

    /**
     * Returns null for null input. The JSON key names do not always match the field names, as the
     * next line and the PARAM keys show.
     */
    public static ServerTrigger JSON2ServerTrigger(JsonObject jTRIGGER) {
        ServerTrigger mTRIGGER = null;
        if (jTRIGGER != null) {
            mTRIGGER = new ServerTrigger();
            // The TRIES field is filled from the RES_TRIES key. There is no TRIES key.
            mTRIGGER.TRIES = Utils.JSON_Int(jTRIGGER, "RES_TRIES");
            mTRIGGER.RecID = Utils.JSON_Int(jTRIGGER, "RECID");
            mTRIGGER.CO = Utils.JSON_String(jTRIGGER, "CO");
            mTRIGGER.BRANCH = Utils.JSON_String(jTRIGGER, "BRANCH");
            mTRIGGER.ACTION = Utils.JSON_String(jTRIGGER, "ACTION");
            mTRIGGER.ACTION_TYPE = Utils.JSON_String(jTRIGGER, "ACTION_TYPE");
            mTRIGGER.TITLE = Utils.JSON_String(jTRIGGER, "TITLE");
            mTRIGGER.DESCRIPTION = Utils.JSON_String(jTRIGGER, "DESCRIPTION");
            mTRIGGER.DEVICEID = Utils.JSON_String(jTRIGGER, "DEVICEID");
            mTRIGGER.STATUS = Utils.JSON_String(jTRIGGER, "STATUS");
            mTRIGGER.REQ_DATE = Utils.JSON_String(jTRIGGER, "REQ_DATE");
            mTRIGGER.REQ_TIME = Utils.JSON_String(jTRIGGER, "REQ_TIME");
            mTRIGGER.REQ_USER = Utils.JSON_String(jTRIGGER, "REQ_USER");
            mTRIGGER.RES_DATE = Utils.JSON_String(jTRIGGER, "RES_DATE");
            mTRIGGER.RES_TIME = Utils.JSON_String(jTRIGGER, "RES_TIME");
            mTRIGGER.RES_USER = Utils.JSON_String(jTRIGGER, "RES_USER");
            mTRIGGER.RES_MSG = Utils.JSON_String(jTRIGGER, "RES_MSG");
            // The keys have no underscore (PARAM1 to PARAM5), while the fields do (PARAM_1 to
            // PARAM_5).
            mTRIGGER.PARAM_1 = Utils.JSON_String(jTRIGGER, "PARAM1");
            mTRIGGER.PARAM_2 = Utils.JSON_String(jTRIGGER, "PARAM2");
            mTRIGGER.PARAM_3 = Utils.JSON_String(jTRIGGER, "PARAM3");
            mTRIGGER.PARAM_4 = Utils.JSON_String(jTRIGGER, "PARAM4");
            mTRIGGER.PARAM_5 = Utils.JSON_String(jTRIGGER, "PARAM5");

        }
        return mTRIGGER;
    }

    /**
     * RECID is the only key read as an int; the other company keys are read as strings. COGROUP is
     * read into the mixed-case field COGroup.
     */
    public static SysCompany JSON2COMPANY(JsonObject jCOM) {
        SysCompany mCOM = null;
        if (jCOM != null) {
            mCOM = new SysCompany();
            mCOM.recID = Utils.JSON_Int(jCOM, "RECID");
            mCOM.CO = Utils.JSON_String(jCOM, "CO");
            mCOM.CONAME = Utils.JSON_String(jCOM, "CONAME");
            mCOM.ShortName = Utils.JSON_String(jCOM, "SHORTNAME");
            mCOM.COBUSADDRESS1 = Utils.JSON_String(jCOM, "COBUSADDRESS1");
            mCOM.COBUSADDRESS2 = Utils.JSON_String(jCOM, "COBUSADDRESS2");
            mCOM.COBUSADDRESS3 = Utils.JSON_String(jCOM, "COBUSADDRESS3");
            mCOM.COBUSADDRESS4 = Utils.JSON_String(jCOM, "COBUSADDRESS4");
            mCOM.COPHONE = Utils.JSON_String(jCOM, "COPHONE");
            mCOM.COFAX = Utils.JSON_String(jCOM, "COFAX");
            mCOM.COEMAIL = Utils.JSON_String(jCOM, "COEMAIL");
            mCOM.COVATNO = Utils.JSON_String(jCOM, "COVATNO");
            mCOM.COREGNO = Utils.JSON_String(jCOM, "COREGNO");
            mCOM.COGroup = Utils.JSON_String(jCOM, "COGROUP");
        }
        return mCOM;
    }


}
