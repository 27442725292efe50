package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;

import java.util.Date;

import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSVIPProgress;
import za.co.melsania.genesissystems.model.POSVIPProgressSub;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.VIPCategory;
import za.co.melsania.genesissystems.model.VIPMember;

/**
 * Static helpers that convert JSON objects into model instances.
 */
public class JSONObjectConvert
{
    /**
     * This returns null for a null object. Otherwise every field is filled from its upper-case
     * key, and DISPLAYSEQ is read as an int.
     */
    public static SysTender JSON2SYSTENDER (JsonObject Tender)
    {
        SysTender PosTender = null;
        if (Tender != null) {
            PosTender = new SysTender ();
            PosTender.CO = Utils.JSON_String (Tender, "CO");
            PosTender.TENDERTYPE = Utils.JSON_String(Tender,"TENDERTYPE");
            PosTender.GLACNO = Utils.JSON_String(Tender,"GLACNO");
            PosTender.TENDERDESC = Utils.JSON_String(Tender,"TENDERDESC");
            PosTender.ALLOWSUBTYPES = Utils.JSON_String(Tender,"ALLOWSUBTYPES");
            PosTender.CodeType = Utils.JSON_String(Tender,"CODETYPE");
            PosTender.DisplaySeq = Utils.JSON_Int(Tender,"DISPLAYSEQ");
            PosTender.TenderForm = Utils.JSON_String(Tender,"TENDERFORM");
        }
        return PosTender;
    }

    /**
     * This maps a terminal description whose keys are lower camel case. STATUS is forced to Y
     * regardless of the payload.
     */
    public static SysCardDevice JSON2CARDDEVICE_S2S (JsonObject Device)
    {
        SysCardDevice cardDevice = null;
        if (Device != null) {
            // These three values are read first because BANKNAME is assembled from them below. The
            // isEmpty calls assume JSON_String returns empty strings rather than null.
            String Description = Utils.JSON_String(Device,"description");
            String Manufacturer = Utils.JSON_String(Device,"manufacturer");
            String Model = Utils.JSON_String(Device,"model");

            cardDevice = new SysCardDevice();
            cardDevice.DEVICEID = Utils.JSON_String(Device,"terminalId"); // Terminal unique ID
            cardDevice.BANKNAME = Description;
            // BANKNAME is built as description, then a space and the manufacturer, then a dash and
            // the model, each part added only when non-empty. For example, "Desc", "Maker" and
            // "M1" give "Desc Maker-M1", and with no manufacturer they give "Desc-M1".
            if (!Manufacturer.isEmpty()) {
                cardDevice.BANKNAME += " " + Manufacturer;
            }
            if (!Model.isEmpty()) {
                cardDevice.BANKNAME += "-" + Model;
            }
            // The terminal id fills DEVICEID, UNIQUEID and SERIALNO alike, so all three
            // identifiers of this device always carry the same value.
            cardDevice.UNIQUEID = Utils.JSON_String(Device,"terminalId");
            cardDevice.SERIALNO = Utils.JSON_String(Device,"terminalId");
            // The issuer is fixed here rather than read from the payload, which marks where the
            // device came from.
            cardDevice.ISSUER = "SHOP2SHOP";
            cardDevice.STATUS = "Y";  // Make default Yes
        }

        return cardDevice;
    }

    /**
     * This is the Gson variant of the terminal_sn mapping. It sets no BANKNAME, CO or BRANCH, so
     * those stay at the SysCardDevice defaults.
     */
    public static SysCardDevice JSON2CARDDEVICE_PAYCLOUD (JsonObject Device)
    {
        SysCardDevice cardDevice = null;
        if (Device != null) {
            cardDevice = new SysCardDevice();
            cardDevice.DEVICEID = Utils.JSON_String(Device,"terminal_sn"); // Terminal unique ID
            cardDevice.UNIQUEID = Utils.JSON_String(Device,"terminal_sn");
            cardDevice.SERIALNO = Utils.JSON_String(Device,"terminal_sn");
            cardDevice.ISSUER = "ADDPAY";
            cardDevice.STATUS = "Y";  // Make default Yes
        }
        return cardDevice;
    }

    /**
     * This overload takes an org.json JSONObject and maps the same keys as the Gson version above.
     * Keep both in step when a field changes.
     */
    public static SysCardDevice JSON2CARDDEVICE_PAYCLOUD (JSONObject Device)
    {
        SysCardDevice cardDevice = null;
        if (Device != null) {
            cardDevice = new SysCardDevice();
            cardDevice.DEVICEID = Utils.JSON_String(Device,"terminal_sn"); // Terminal unique ID
            cardDevice.UNIQUEID = Utils.JSON_String(Device,"terminal_sn");
            cardDevice.SERIALNO = Utils.JSON_String(Device,"terminal_sn");
            cardDevice.ISSUER = "ADDPAY";
            cardDevice.STATUS = "Y";  // Make default Yes
        }
        return cardDevice;
    }

    /**
     * This maps a device record whose keys match the field names in upper case. Unlike the
     * terminal-specific converters, it takes ISSUER and STATUS from the payload instead of fixing
     * them.
     */
    public static SysCardDevice JSON2CARDDEVICE (JsonObject Device)
    {
        SysCardDevice cardDevice = null;
        if (Device != null) {
            cardDevice = new SysCardDevice();
            cardDevice.CO = Utils.JSON_String(Device,"CO");
            cardDevice.BRANCH = Utils.JSON_String(Device,"BRANCH");
            cardDevice.DEVICEID = Utils.JSON_String(Device,"DEVICEID"); // Terminal unique ID
            cardDevice.BANKNAME = Utils.JSON_String(Device,"BANKNAME");
            cardDevice.DEVICETYPE =  Utils.JSON_String(Device,"DEVICETYPE");
            cardDevice.REFERENCEID =  Utils.JSON_String(Device,"REFERENCEID");
            cardDevice.DEFAULTMACID = Utils.JSON_String(Device,"DEFAULTMACID");
            cardDevice.DEFAULTTILL = Utils.JSON_String(Device,"DEFAULTTILL");
            cardDevice.HOSTADDRESS = Utils.JSON_String(Device,"HOSTADDRESS");
            cardDevice.UNIQUEID = Utils.JSON_String(Device,"UNIQUEID");
            cardDevice.SERIALNO = Utils.JSON_String(Device,"SERIALNO");
            cardDevice.ISSUER = Utils.JSON_String(Device,"ISSUER");
            cardDevice.STATUS = Utils.JSON_String(Device,"STATUS");
        }
        return cardDevice;
    }

    public static POSCashier JSON2CASHIER (JsonObject Cashier)
    {
        POSCashier PosCashier = null;
        if (Cashier != null) {
            PosCashier = new POSCashier ();
            PosCashier.CO = Utils.JSON_String (Cashier, "CO");
            PosCashier.BRANCH = Utils.JSON_String (Cashier, "BRANCH");
            PosCashier.EMPLNO = Utils.JSON_String(Cashier,"EMPLNO");
            // The cashier name comes from the NAME key, not EMPLNAME, so a payload carrying only
            // EMPLNAME leaves the name empty.
            PosCashier.EMPLNAME = Utils.JSON_String(Cashier,"NAME");
            PosCashier.STATUS = Utils.JSON_String(Cashier,"STATUS");
            PosCashier.BIOID = Utils.JSON_String(Cashier,"BIOID");
            PosCashier.IDNUMBER = Utils.JSON_String(Cashier,"IDNUMBER");
            PosCashier.DEFUSERGROUP = Utils.JSON_String(Cashier,"DEFUSERGROUP");
        }
        return PosCashier;
    }

    public static SYSDIARY JSON2SYSDIARY (JsonObject Diary)
    {
        SYSDIARY sysDiary = null;
        if (Diary != null) {
            sysDiary = new SYSDIARY ();
            sysDiary.CO = Utils.JSON_String (Diary, "CO");
            sysDiary.BRANCH = Utils.JSON_String(Diary,"BRANCH");
            sysDiary.MODCODE = Utils.JSON_String (Diary,"MODCODE");
            sysDiary.USERCODE = Utils.JSON_String(Diary, "USERCODE");
            sysDiary.ACCOUNT = Utils.JSON_String(Diary, "ACCOUNT");
            sysDiary.TITLE = Utils.JSON_String(Diary, "TITLE");
            sysDiary.ENTRYDATE = Utils.JSON_String(Diary, "ENTRYDATE");
            sysDiary.DUEDATE = Utils.JSON_String(Diary, "DUEDATE");
            sysDiary.COMPLETEDATE = Utils.JSON_String(Diary, "COMPLETEDATE");
            sysDiary.PRIVATE = Utils.JSON_String(Diary, "PRIVATE");
            sysDiary.NOTEPAD = Utils.JSON_String(Diary, "NOTEPAD");
            sysDiary.CREATEUSER = Utils.JSON_String(Diary, "CREATEUSER");
            sysDiary.CREATETIME = Utils.JSON_String(Diary, "CREATETIME");
            sysDiary.CREATEDATE = Utils.JSON_String(Diary, "CREATEDATE");
            sysDiary.CREATEMACID = Utils.JSON_String(Diary, "CREATEMACID");
        }
        return sysDiary;
    }

    /**
     * The till registration keys are upper case while the model uses mixed-case field names. The
     * mapping is by explicit key, not by name matching.
     */
    public static SysTillReg JSON2TILLREG (JsonObject TillReg)
    {
        SysTillReg sysTillReg = null;
        if (TillReg != null) {
            sysTillReg = new SysTillReg ();
            sysTillReg.CO = Utils.JSON_String (TillReg, "CO");
            sysTillReg.Branch = Utils.JSON_String(TillReg,"BRANCH");
            sysTillReg.TillNo = Utils.JSON_String (TillReg,"TILLNO");
            sysTillReg.TillMacID = Utils.JSON_String(TillReg,"TILLMACID");
            sysTillReg.PortNo = Utils.JSON_String(TillReg,"PORTNO");
            sysTillReg.AttachScale = Utils.JSON_String(TillReg,"ATTACHSCALE");
        }
        return sysTillReg;
    }


    /**
     * This converts a till record, returning null for null input like every converter here.
     * Strings, ints and doubles are read with separate helpers, so a key must be read with the
     * helper matching its field type.
     */
    public static POSTillMaster JSON2TILL (JsonObject MobileTill)
    {
        POSTillMaster PosMTill = null;
        if (MobileTill != null) {
            PosMTill = new POSTillMaster ();
            PosMTill.CO = Utils.JSON_String (MobileTill, "CO");
            PosMTill.Branch = Utils.JSON_String(MobileTill,"BRANCH");
            PosMTill.TILLNO = Utils.JSON_String (MobileTill,"TILLNO");
            PosMTill.UNLOCKKEY = Utils.JSON_String(MobileTill, "UNLOCKKEY");
            PosMTill.DATEOPEN = Utils.JSON_String(MobileTill,"DATEOPEN");
            PosMTill.DATECLOSE = Utils.JSON_String(MobileTill,"DATECLOSE");
            // When DATECLOSE is empty, CASHUPDATE stands in as the close date. This must run after
            // DATECLOSE is read and assumes JSON_String never returns null.
            if (PosMTill.DATECLOSE.isEmpty()) {
                PosMTill.DATECLOSE = Utils.JSON_String(MobileTill,"CASHUPDATE");
            }
            PosMTill.TIMEOPEN = Utils.JSON_String(MobileTill,"TIMEOPEN");
            PosMTill.TIMECLOSE = Utils.JSON_String(MobileTill,"TIMECLOSE");
            PosMTill.DTODATE = Utils.JSON_String(MobileTill,"DTODATE");
            PosMTill.DTOTIME = Utils.JSON_String(MobileTill,"DTOTIME");
            PosMTill.DTOUSER = Utils.JSON_String(MobileTill,"DTOUSER");
            PosMTill.DTOMACID = Utils.JSON_String(MobileTill,"DTOMACID");
            PosMTill.NAME  = Utils.JSON_String(MobileTill,"NAME");
            PosMTill.STATUS  = Utils.JSON_String(MobileTill,"STATUS");
            PosMTill.DOCPREFIX = Utils.JSON_String(MobileTill,"DOCPREFIX");

            // These counters are read as ints, while the count fields further down are read as
            // doubles. Changing a field type means changing the helper used here too.
            PosMTill.CASHUPNO = Utils.JSON_Int(MobileTill, "CASHUPNO");
            PosMTill.VOIDCOUNT = Utils.JSON_Int(MobileTill, "VOIDCOUNT");
            PosMTill.ExpressCallTime = Utils.JSON_Int(MobileTill,"EXPRESSCALLTIME");

            PosMTill.TENDERCODE1 = Utils.JSON_String(MobileTill,"TENDERCODE1");
            PosMTill.TENDERCODE2 = Utils.JSON_String(MobileTill,"TENDERCODE2");
            PosMTill.TENDERCODE3 = Utils.JSON_String(MobileTill,"TENDERCODE3");
            PosMTill.TENDERCODE4 = Utils.JSON_String(MobileTill,"TENDERCODE4");
            PosMTill.TENDERFORM1 = Utils.JSON_String(MobileTill,"TENDERFORM1");
            PosMTill.TENDERFORM2 = Utils.JSON_String(MobileTill,"TENDERFORM2");
            PosMTill.TENDERFORM3 = Utils.JSON_String(MobileTill,"TENDERFORM3");
            PosMTill.TENDERFORM4 = Utils.JSON_String(MobileTill,"TENDERFORM4");
            PosMTill.LASTCASHUPDATE = Utils.JSON_String(MobileTill,"LASTCASHUPDATE");
            PosMTill.LASTCASHUPTIME = Utils.JSON_String(MobileTill,"LASTCASHUPTIME");
            PosMTill.LASTTXTP = Utils.JSON_String(MobileTill,"LASTTXTP");
            PosMTill.LASTDOCNO = Utils.JSON_String(MobileTill,"LASTDOCNO");
            PosMTill.TILLMESSAGE = Utils.JSON_String(MobileTill,"TILLMESSAGE");
            PosMTill.SEALNO = Utils.JSON_String(MobileTill,"SEALNO");
            PosMTill.SEALSECURITY = Utils.JSON_String(MobileTill,"SEALSECURITY");
            PosMTill.RELIEFTILL = Utils.JSON_String(MobileTill,"RELIEFTILL");
            PosMTill.RETURNVOUCHERS = Utils.JSON_String(MobileTill,"RETURNVOUCHERS");
            PosMTill.AdminTill = Utils.JSON_String(MobileTill,"ADMINTILL");
            PosMTill.DefaultName = Utils.JSON_String(MobileTill,"DEFAULTNAME");
            PosMTill.SysLock = Utils.JSON_String(MobileTill,"SYSLOCK");
            PosMTill.ParkSalesOnly = Utils.JSON_String(MobileTill,"PARKSALESONLY");
            PosMTill.ExpressTill = Utils.JSON_String(MobileTill,"EXPRESSTILL");
            PosMTill.ExpressStatus = Utils.JSON_String(MobileTill,"EXPRESSSTATUS");
            PosMTill.ExpressCallTill = Utils.JSON_String(MobileTill,"EXPRESSCALLTILL");
            PosMTill.TellerTill = Utils.JSON_String(MobileTill,"TELLERTILL");
            PosMTill.WalletKey = Utils.JSON_String(MobileTill,"WALLETKEY");

            PosMTill.OPENFLOAT = Utils.JSON_Double(MobileTill,"OPENFLOAT");
            PosMTill.CLOSEFLOAT = Utils.JSON_Double(MobileTill,"CLOSEFLOAT");
            PosMTill.CASH = Utils.JSON_Double(MobileTill,"CASH");
            PosMTill.CHEQUES = Utils.JSON_Double(MobileTill,"CHEQUES");
            PosMTill.CREDITCARDS = Utils.JSON_Double(MobileTill,"CREDITCARDS");
            PosMTill.VOUCHERS = Utils.JSON_Double(MobileTill,"VOUCHERS");
            PosMTill.TRANSFERS = Utils.JSON_Double(MobileTill,"TRANSFERS");
            PosMTill.TENDERAMOUNT1 = Utils.JSON_Double(MobileTill,"TENDERAMOUNT1");
            PosMTill.TENDERAMOUNT2 = Utils.JSON_Double(MobileTill,"TENDERAMOUNT2");
            PosMTill.TENDERAMOUNT3 = Utils.JSON_Double(MobileTill,"TENDERAMOUNT3");
            PosMTill.TENDERAMOUNT4 = Utils.JSON_Double(MobileTill,"TENDERAMOUNT4");
            PosMTill.CASHCOUNT = Utils.JSON_Double(MobileTill,"CASHCOUNT");
            PosMTill.CHEQUESCOUNT = Utils.JSON_Double(MobileTill,"CHEQUESCOUNT");
            PosMTill.CREDITCARDSCOUNT = Utils.JSON_Double(MobileTill,"CREDITCARDSCOUNT");
            PosMTill.VOUCHERSCOUNT = Utils.JSON_Double(MobileTill,"VOUCHERSCOUNT");
            PosMTill.TRANSFERSCOUNT = Utils.JSON_Double(MobileTill,"TRANSFERSCOUNT");
            PosMTill.TENDER1COUNT = Utils.JSON_Double(MobileTill,"TENDER1COUNT");
            PosMTill.TENDER2COUNT = Utils.JSON_Double(MobileTill,"TENDER2COUNT");
            PosMTill.TENDER3COUNT = Utils.JSON_Double(MobileTill,"TENDER3COUNT");
            PosMTill.TENDER4COUNT = Utils.JSON_Double(MobileTill,"TENDER4COUNT");
            PosMTill.PICKUPS = Utils.JSON_Double(MobileTill,"PICKUPS");
            PosMTill.PAYOUTS = Utils.JSON_Double(MobileTill,"PAYOUTS");
            PosMTill.DEFAULTFLOAT = Utils.JSON_Double(MobileTill,"DEFAULTFLOAT");
            PosMTill.ROUNDINGUP = Utils.JSON_Double(MobileTill,"ROUNDINGUP");
            PosMTill.ROUNDINGDOWN  = Utils.JSON_Double(MobileTill,"ROUNDINGDOWN");
            PosMTill.CASHCOUNTGROSS  = Utils.JSON_Double(MobileTill,"CASHCOUNTGROSS");
            PosMTill.MANDISCOUNT  = Utils.JSON_Double(MobileTill,"MANDISCOUNT");
            PosMTill.MANTOTAL  = Utils.JSON_Double(MobileTill,"MANTOTAL");

            PosMTill.UnderOver = Utils.JSON_Double(MobileTill,"UNDEROVER");
            // OVERUNDER is only a fallback for UNDEROVER. A genuine zero in UNDEROVER cannot be
            // told apart from a missing one, so it is also replaced by OVERUNDER when that key
            // holds a non-zero value.
            if (PosMTill.UnderOver == 0.00d) {
                PosMTill.UnderOver = Utils.JSON_Double(MobileTill,"OVERUNDER");
            }
            PosMTill.Wallets = Utils.JSON_Double(MobileTill,"WALLETS");
            PosMTill.WalletsCount = Utils.JSON_Double(MobileTill,"WALLETSCOUNT");
            // This key is mixed case, unlike the upper-case till keys around it. Gson key lookup
            // is case sensitive, so the spelling must match the payload exactly.
            PosMTill.BioID = Utils.JSON_Int(MobileTill,"BioID");

            PosMTill.CASHDEVICE = Utils.JSON_String(MobileTill,"CASHDEVICE");
            PosMTill.CASHIERID = Utils.JSON_String(MobileTill,"CASHIERID");
            PosMTill.EndPointURL = Utils.JSON_String(MobileTill,"ENDPOINTURL");
            PosMTill.OFFLINETILL = Utils.JSON_String(MobileTill,"OFFLINETILL");
            PosMTill.COFTILLNO = Utils.JSON_String(MobileTill,"COFTILLNO");
            PosMTill.OTLLICKEY = Utils.JSON_String(MobileTill,"OTLLICKEY");

            // The endpoint field may carry an open timestamp that overrides DATEOPEN/TIMEOPEN
            try {
                // An empty endpoint skips parsing entirely. This relies on JSON_String returning a
                // non-null string, as the isEmpty call assumes.
                if (!PosMTill.EndPointURL.isEmpty()) {
                    // The endpoint field is parsed only with the pattern yyyy/MM/dd HH:mm:ss. A
                    // value that is not a timestamp in that shape is expected to yield null, which
                    // leaves DATEOPEN and TIMEOPEN as read from the JSON.
                    Date Endpoint = Utils.String2Date("yyyy/MM/dd HH:mm:ss", PosMTill.EndPointURL);
                    if (Endpoint != null) {
                        // DATEOPEN and TIMEOPEN are written from the same parsed instant, so the
                        // open date and time always agree when the override applies.
                        PosMTill.DATEOPEN = GENESIS.dateFormat.format(Endpoint);
                        PosMTill.TIMEOPEN = GENESIS.timeFormat.format(Endpoint);
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or formatting the endpoint timestamp is rethrown
                // unchecked, so the whole till conversion aborts and the caller gets an exception
                // instead of a partly filled till.
                throw new RuntimeException(e);
            }
        }

        return PosMTill;
    }

    public static VIPCategory JSON2VIPCAT (JsonObject CatObj)
    {
        VIPCategory VIPCat = null;
        if (CatObj != null) {
            VIPCat = new VIPCategory ();
            VIPCat.CO = Utils.JSON_String (CatObj, "CO");
            VIPCat.Description = Utils.JSON_String (CatObj, "DESCRIPTION");
            // The category keys mix upper case (CO, DESCRIPTION) with camel case (VIPCatCode,
            // DTODate). Lookups are case sensitive, so each spelling must match the payload as
            // written.
            VIPCat.VIPCatCode = Utils.JSON_String(CatObj,"VIPCatCode");
            VIPCat.DTODate = Utils.JSON_String(CatObj,"DTODate");
            VIPCat.DTOTime = Utils.JSON_String(CatObj,"DTOTime");
            VIPCat.DTOUser = Utils.JSON_String(CatObj,"DTOUser");
            VIPCat.DTOMacID = Utils.JSON_String(CatObj,"DTOMacID");
        }
        return VIPCat;
    }


    /**
     * This reads SEQNO, LEVEL and MAXLEVEL as ints. The sub-level converter below reads only LEVEL
     * plus a SUBCODE.
     */
    static public POSVIPProgress JSON2VIPPROGRESSLEVEL (JsonObject ProgressObject)
    {
        POSVIPProgress VIPProgress = null;
        if (ProgressObject != null) {
            VIPProgress = new POSVIPProgress ();
            VIPProgress.CO = Utils.JSON_String (ProgressObject, "CO");
            VIPProgress.Description = Utils.JSON_String (ProgressObject, "DESCRIPTION");
            VIPProgress.Code = Utils.JSON_String(ProgressObject,"CODE");
            // The audit keys use camel case even though the other keys in this object are upper
            // case.
            VIPProgress.DTODate = Utils.JSON_String(ProgressObject,"DTODate");
            VIPProgress.DTOTime = Utils.JSON_String(ProgressObject,"DTOTime");
            VIPProgress.DTOUser = Utils.JSON_String(ProgressObject,"DTOUser");
            VIPProgress.DTOMacID = Utils.JSON_String(ProgressObject,"DTOMacID");
            VIPProgress.SeqNo = Utils.JSON_Int(ProgressObject,"SEQNO");
            VIPProgress.Level = Utils.JSON_Int(ProgressObject,"LEVEL");
            VIPProgress.MaxLevel = Utils.JSON_Int(ProgressObject,"MAXLEVEL");
        }
        return VIPProgress;
    }

    static public POSVIPProgressSub JSON2VIPPROGRESSSUB (JsonObject ProgressObject)
    {
        POSVIPProgressSub VIPProgressSub = null;
        if (ProgressObject != null) {
            VIPProgressSub = new POSVIPProgressSub ();
            VIPProgressSub.CO = Utils.JSON_String (ProgressObject, "CO");
            VIPProgressSub.Description = Utils.JSON_String (ProgressObject, "DESCRIPTION");
            VIPProgressSub.Code = Utils.JSON_String(ProgressObject,"CODE");
            VIPProgressSub.DTODate = Utils.JSON_String(ProgressObject,"DTODate");
            VIPProgressSub.DTOTime = Utils.JSON_String(ProgressObject,"DTOTime");
            VIPProgressSub.DTOUser = Utils.JSON_String(ProgressObject,"DTOUser");
            VIPProgressSub.DTOMacID = Utils.JSON_String(ProgressObject,"DTOMacID");
            VIPProgressSub.SubCode = Utils.JSON_String(ProgressObject,"SUBCODE");
            VIPProgressSub.Level = Utils.JSON_Int(ProgressObject,"LEVEL");
        }
        return VIPProgressSub;
    }

    /**
     * Member keys are camel case throughout, apart from CO. VIPNo is read as an int while
     * VIPCardNo stays a string.
     */
    public static VIPMember JSON2VIPMEMBER (JsonObject memberObj){

        VIPMember member = null;
        if (memberObj != null) {
            member = new VIPMember ();
            member.CO = Utils.JSON_String (memberObj, "CO");
            member.VIPNo = Utils.JSON_Int(memberObj,"VIPNo");
            member.SourceBranch = Utils.JSON_String (memberObj,"SourceBranch");
            member.VIPCardNo = Utils.JSON_String(memberObj, "VIPCardNo");
            member.Name = Utils.JSON_String(memberObj,"Name");
            member.Title = Utils.JSON_String(memberObj,"Title");
            member.Address1 = Utils.JSON_String(memberObj,"Address1");
            member.Address2 = Utils.JSON_String(memberObj,"Address2");
            member.Address3 = Utils.JSON_String(memberObj,"Address3");
            member.Address4 = Utils.JSON_String(memberObj,"Address4");
            member.PostCode = Utils.JSON_String(memberObj,"PostCode");
            member.CellNo = Utils.JSON_String(memberObj,"CellNo");
            member.Telephone = Utils.JSON_String(memberObj,"Telephone");
            member.EMail = Utils.JSON_String(memberObj,"EMail");
            member.DateJoined = Utils.JSON_String(memberObj,"DateJoined");
            member.BirthDate = Utils.JSON_String(memberObj,"BirthDate");
            member.IDNo = Utils.JSON_String(memberObj,"IDNo");
            member.Gender = Utils.JSON_String(memberObj,"Gender");
            member.Status = Utils.JSON_String(memberObj,"Status");
            member.VIPCatCode = Utils.JSON_String(memberObj,"VIPCatCode");
            member.VIPPackCode = Utils.JSON_String(memberObj,"VIPPackCode");
            member.VIPGradeCode = Utils.JSON_String(memberObj,"VIPGradeCode");
            member.DEBAccount = Utils.JSON_String(memberObj,"DEBAccount");
            member.DTODate = Utils.JSON_String(memberObj,"DTODate");
            member.DTOTime =  Utils.JSON_String(memberObj,"DTOTime");
            member.DTOUser =  Utils.JSON_String(memberObj,"DTOUser");
            member.DTOMacID = Utils.JSON_String(memberObj,"DTOMacID");
            member.VendorCardNo = Utils.JSON_String(memberObj,"VendorCardNo");
            member.Area = Utils.JSON_String(memberObj,"Area");
            member.Suburb = Utils.JSON_String(memberObj,"Suburb");
            member.MemberPswd = Utils.JSON_String(memberObj,"MemberPswd");
        }

        return member;
    }

}
