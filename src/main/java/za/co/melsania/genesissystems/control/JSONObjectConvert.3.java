package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;

import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.CommonSysParams;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.STKAdjReason;
import za.co.melsania.genesissystems.model.SYSCRDPAYMTHD;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysModule;
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.genChatShop;
import za.co.melsania.genesissystems.model.vcAPPDevice;

/**
 * Static converters that build model objects from JSON objects.
 */
public class JSONObjectConvert {
    /**
     * Builds a SysUserGroup from a server row keyed by upper-case names and returns null for a
     * null object, so callers must check. Several fields differ from their keys in case, e.g.
     * GroupType from "GROUPTYPE".
     */
    public static SysUserGroup JSON2USERGROUP(JsonObject object)
    {
        if( object != null )
        {
            SysUserGroup sysUserGroup = new SysUserGroup();
            sysUserGroup.CO = Utils.JSON_String(object, "CO");
            sysUserGroup.USERGROUP = Utils.JSON_String(object, "USERGROUP");
            sysUserGroup.GROUPDESC = Utils.JSON_String(object, "GROUPDESC");
            sysUserGroup.GroupType = Utils.JSON_String(object, "GROUPTYPE");
            sysUserGroup.AllowSaleGroup = Utils.JSON_String(object, "ALLOWSALEGROUP");
            sysUserGroup.BlockSaleGroup = Utils.JSON_String(object, "BLOCKSALEGROUP");
            sysUserGroup.AllowViewCost = Utils.JSON_String(object, "ALLOWVIEWCOST");
            sysUserGroup.AllowViewProfit = Utils.JSON_String(object, "ALLOWVIEWPROFIT");
            sysUserGroup.AllowCash = Utils.JSON_String(object, "ALLOWCASH");
            sysUserGroup.AllowCheques = Utils.JSON_String(object, "ALLOWCHEQUES");
            sysUserGroup.AllowCreditCards = Utils.JSON_String(object, "ALLOWCREDITCARDS");
            sysUserGroup.AllowVouchers = Utils.JSON_String(object, "ALLOWVOUCHERS");
            sysUserGroup.AllowTransfers = Utils.JSON_String(object, "ALLOWTRANSFERS");
            sysUserGroup.AllowTenderType1 = Utils.JSON_String(object, "ALLOWTENDERTYPE1");
            sysUserGroup.AllowTenderType2 = Utils.JSON_String(object, "ALLOWTENDERTYPE2");
            sysUserGroup.AllowTenderType3 = Utils.JSON_String(object, "ALLOWTENDERTYPE3");
            sysUserGroup.AllowTenderType4 = Utils.JSON_String(object, "ALLOWTENDERTYPE4");
            sysUserGroup.TenderType1 = Utils.JSON_String(object, "TENDERTYPE1");
            sysUserGroup.TenderType2 = Utils.JSON_String(object, "TENDERTYPE2");
            sysUserGroup.TenderType3 = Utils.JSON_String(object, "TENDERTYPE3");
            sysUserGroup.TenderType4 = Utils.JSON_String(object, "TENDERTYPE4");
            sysUserGroup.TenderForm1 = Utils.JSON_String(object, "TENDERFORM1");
            sysUserGroup.TenderForm2 = Utils.JSON_String(object, "TENDERFORM2");
            sysUserGroup.TenderForm3 = Utils.JSON_String(object, "TENDERFORM3");
            sysUserGroup.TenderForm4 = Utils.JSON_String(object, "TENDERFORM4");

            // DTO is stamped with the device's current time when this object is built. It is never
            // read from the JSON, so converting the same object twice can give different DTO
            // values.
            sysUserGroup.DTO = GENESIS.DTO.format(new Date() );
            sysUserGroup.ProfitCalcCost = Utils.JSON_String(object, "PROFITCALCCOST");
            // The LIMIT* keys here are the same ones JSON2USER reads. Renaming one on the server
            // means changing both converters.
            sysUserGroup.LimitCash  = Utils.JSON_Double(object, "LIMITCASH");
            sysUserGroup.LimitCheques = Utils.JSON_Double(object, "LIMITCHEQUES");
            sysUserGroup.LimitCreditCards = Utils.JSON_Double(object, "LIMITCREDITCARDS");
            sysUserGroup.LimitVouchers = Utils.JSON_Double(object, "LIMITVOUCHERS");
            sysUserGroup.LimitTransfers = Utils.JSON_Double(object, "LIMITTRANSFERS");
            sysUserGroup.LimitTenderType1 = Utils.JSON_Double(object, "LIMITTENDERTYPE1");
            sysUserGroup.LimitTenderType2 = Utils.JSON_Double(object, "LIMITTENDERTYPE2");
            sysUserGroup.LimitTenderType3 = Utils.JSON_Double(object, "LIMITTENDERTYPE3");
            sysUserGroup.LimitTenderType4 = Utils.JSON_Double(object, "LIMITTENDERTYPE4");

            return sysUserGroup;
        }
        else
        {
            return null;
        }
    }
    /**
     * Builds a SysUser and returns null for a null object. The permission, tender-type,
     * tender-form and limit keys mirror JSON2USERGROUP, so keep the two lists in step.
     */
    public static SysUser JSON2USER(JsonObject object)
    {
        if( object != null )
        {
            SysUser sysUser = new SysUser();
            // USERID is read as an int, while every other identifying field here is a string.
            sysUser.USERID = Utils.JSON_Int(object, "USERID");
            sysUser.USERCODE = Utils.JSON_String(object, "USERCODE");
            sysUser.USERPSWD = Utils.JSON_String(object, "USERPSWD");
            sysUser.USERGROUP = Utils.JSON_String(object, "USERGROUP");
            sysUser.USERNAME = Utils.JSON_String(object, "USERNAME");
            sysUser.STATUS = Utils.JSON_String(object, "STATUS");
            sysUser.DEFCO = Utils.JSON_String(object, "DEFCO");
            sysUser.DEFBRANCH = Utils.JSON_String(object, "DEFBRANCH");
            sysUser.DEFSALESREP = Utils.JSON_String(object, "DEFSALESREP");
            sysUser.DEFACCOUNT = Utils.JSON_String(object, "DEFACCOUNT");
            sysUser.DEFTILLNO = Utils.JSON_String(object, "DEFTILLNO");
            sysUser.USERNAME = Utils.JSON_String(object, "USERNAME");
            sysUser.SUPERVISOR = Utils.JSON_String(object, "SUPERVISOR");
            sysUser.SUPERCARDNO = Utils.JSON_String(object, "SUPERCARDNO");
            sysUser.DEFWH = Utils.JSON_String(object, "DEFWH");

            sysUser.AllowViewCost = Utils.JSON_String(object, "ALLOWVIEWCOST");
            sysUser.AllowViewProfit = Utils.JSON_String(object, "ALLOWVIEWPROFIT");
            sysUser.AllowCash = Utils.JSON_String(object, "ALLOWCASH");
            sysUser.AllowCheques = Utils.JSON_String(object, "ALLOWCHEQUES");
            sysUser.AllowCreditCards = Utils.JSON_String(object, "ALLOWCREDITCARDS");
            sysUser.AllowVouchers = Utils.JSON_String(object, "ALLOWVOUCHERS");
            sysUser.AllowTransfers = Utils.JSON_String(object, "ALLOWTRANSFERS");
            sysUser.AllowTenderType1 = Utils.JSON_String(object, "ALLOWTENDERTYPE1");
            sysUser.AllowTenderType2 = Utils.JSON_String(object, "ALLOWTENDERTYPE2");
            sysUser.AllowTenderType3 = Utils.JSON_String(object, "ALLOWTENDERTYPE3");
            sysUser.AllowTenderType4 = Utils.JSON_String(object, "ALLOWTENDERTYPE4");
            sysUser.TenderType1 = Utils.JSON_String(object, "TENDERTYPE1");
            sysUser.TenderType2 = Utils.JSON_String(object, "TENDERTYPE2");
            sysUser.TenderType3 = Utils.JSON_String(object, "TENDERTYPE3");
            sysUser.TenderType4 = Utils.JSON_String(object, "TENDERTYPE4");
            sysUser.TenderForm1 = Utils.JSON_String(object, "TENDERFORM1");
            sysUser.TenderForm2 = Utils.JSON_String(object, "TENDERFORM2");
            sysUser.TenderForm3 = Utils.JSON_String(object, "TENDERFORM3");
            sysUser.TenderForm4 = Utils.JSON_String(object, "TENDERFORM4");
            // As in JSON2USERGROUP, DTO records when the object was built here, and any DTO key in
            // the JSON is ignored.
            sysUser.DTO = GENESIS.DTO.format(new Date() );

            sysUser.EMAIL   = Utils.JSON_String(object, "EMAIL");
            // The JSON key is "CELLNO" but the field is PHONE. If either name changes, update this
            // pairing by hand.
            sysUser.PHONE   = Utils.JSON_String(object, "CELLNO");

            sysUser.ProfitCalcCost  = Utils.JSON_String(object, "PROFITCALCCOST");
            sysUser.LimitCash       = Utils.JSON_Double(object, "LIMITCASH");
            sysUser.LimitCheques    =  Utils.JSON_Double(object, "LIMITCHEQUES");
            sysUser.LimitCreditCards =  Utils.JSON_Double(object, "LIMITCREDITCARDS");
            sysUser.LimitVouchers   = Utils.JSON_Double(object, "LIMITVOUCHERS");
            sysUser.LimitTransfers  = Utils.JSON_Double(object, "LIMITTRANSFERS");
            sysUser.LimitTenderType1=Utils.JSON_Double(object, "LIMITTENDERTYPE1");
            sysUser.LimitTenderType2=Utils.JSON_Double(object, "LIMITTENDERTYPE2");
            sysUser.LimitTenderType3=Utils.JSON_Double(object, "LIMITTENDERTYPE3");
            sysUser.LimitTenderType4=Utils.JSON_Double(object, "LIMITTENDERTYPE4");

            // Last-login date and time stay as separate strings and are not parsed into a Date.
            sysUser.LastLogDate   = Utils.JSON_String(object, "LASTLOGDATE");
            sysUser.LastLogTime   = Utils.JSON_String(object, "LASTLOGTIME");
            sysUser.LastLogMacID   = Utils.JSON_String(object, "LASTLOGMACID");
            sysUser.LastLogEXE    = Utils.JSON_String(object, "LASTLOGEXE");

            return sysUser;
        }
        else
        {
            return null;
        }
    }
    /**
     * Builds a SYSWH from CO, BRANCH, WH and WHNAME, and returns null for a null object.
     */
    public static SYSWH JSON2WH(JsonObject object)
    {
        if( object != null )
        {
            SYSWH sysWh = new SYSWH();
            sysWh.CO        = Utils.JSON_String(object, "CO");
            sysWh.Branch    = Utils.JSON_String(object, "BRANCH");
            sysWh.WH        = Utils.JSON_String(object, "WH");
            sysWh.WHNAME    = Utils.JSON_String(object, "WHNAME");

            return sysWh;
        }
        else
        {
            return null;
        }
    }
    /**
     * Builds an AppNote, with LINENO read as an int. Returns null for a null object.
     */
    public static AppNote JSON2APPNOTE(JsonObject object)
    {
        if( object != null )
        {
            AppNote appNote = new  AppNote();
            appNote.APPID  = Utils.JSON_String(object, "APPID");
            appNote.VERSION = Utils.JSON_String(object, "VERSION");
            appNote.NOTES   = Utils.JSON_String(object, "NOTES");
            appNote.TYPE    = Utils.JSON_String(object, "TYPE");
            appNote.LINENO  = Utils.JSON_Int(object, "LINENO");
            // STATUS is always set to "0" whatever the JSON holds, so every converted note starts
            // in that state.
            appNote.STATUS = "0";
            return appNote;
        }
        else
        {
            return null;
        }
    }
    /**
     * Copies connection and endpoint settings into SysRabbitMQMaster, and returns null for a null
     * object. USERNAME, PASSWORD, the client secret and the API key are kept as plain strings on
     * the model. RECID and PORT are read as ints.
     */
    public static SysRabbitMQMaster JSON2SysRabbitMQMaster(JsonObject object)
    {
        if( object != null )
        {
            SysRabbitMQMaster sysRabbitMQMaster = new  SysRabbitMQMaster();
            sysRabbitMQMaster.RECID  = Utils.JSON_Int(object, "RECID");
            sysRabbitMQMaster.CODE = Utils.JSON_String(object, "CODE");
            sysRabbitMQMaster.NAME   = Utils.JSON_String(object, "NAME");
            sysRabbitMQMaster.HOST    = Utils.JSON_String(object, "HOST");
            sysRabbitMQMaster.USERNAME  = Utils.JSON_String(object, "USERNAME");
            sysRabbitMQMaster.PASSWORD  = Utils.JSON_String(object, "PASSWORD");
            sysRabbitMQMaster.CONSUMER_TAG  = Utils.JSON_String(object, "CONSUMER_TAG");
            sysRabbitMQMaster.VHOST  = Utils.JSON_String(object, "VHOST");
            sysRabbitMQMaster.PORT  = Utils.JSON_Int(object, "PORT");
            // Connect, disconnect and error details are copied as strings, with no time parsing.
            sysRabbitMQMaster.LAST_CONNECT_TIME  = Utils.JSON_String(object, "LAST_CONNECT_TIME");
            sysRabbitMQMaster.LAST_CONNECT_DEVICE  = Utils.JSON_String(object, "LAST_CONNECT_DEVICE");
            sysRabbitMQMaster.SERVICE_NAME  = Utils.JSON_String(object, "SERVICE_NAME");
            sysRabbitMQMaster.LAST_DISCONNECT_TIME  = Utils.JSON_String(object, "LAST_DISCONNECT_TIME");
            sysRabbitMQMaster.LAST_ERROR_MESSAGE  = Utils.JSON_String(object, "LAST_ERROR_MESSAGE");

            // The DEF_ keys are mixed case and must match the server's spelling exactly, because
            // JsonObject lookup is case-sensitive.
            sysRabbitMQMaster.DEF_Payment_URL          = Utils.JSON_String(object, "DEF_Payment_URL");
            sysRabbitMQMaster.DEF_Token_URL 	        = Utils.JSON_String(object, "DEF_Token_URL");
            sysRabbitMQMaster.DEF_Payment_Card_URL	        = Utils.JSON_String(object, "DEF_Payment_Card_URL");
            sysRabbitMQMaster.DEF_VAS_URL 	                = Utils.JSON_String(object, "DEF_VAS_URL");
            sysRabbitMQMaster.DEF_Token_Client_ID 	        = Utils.JSON_String(object, "DEF_Token_Client_ID");
            sysRabbitMQMaster.DEF_Token_Client_Secret 	    = Utils.JSON_String(object, "DEF_Token_Client_Secret");
            sysRabbitMQMaster.DEF_VAS_API_Key 	            = Utils.JSON_String(object, "DEF_VAS_API_Key");

            return sysRabbitMQMaster;
        }
        else
        {
            return null;
        }
    }
    /**
     * Builds a CommonSysParams and returns null for a null object. The local variable name does
     * not reflect the type it holds.
     */
    public static CommonSysParams JSON2SYSCOMMONPARAM(JsonObject object)
    {
        if( object != null )
        {
            CommonSysParams sysRabbitMQMaster = new  CommonSysParams();

            sysRabbitMQMaster.recID  = Utils.JSON_Int(object, "RECID");
            sysRabbitMQMaster.PARMTYPE  = Utils.JSON_String(object, "PARMTYPE");
            sysRabbitMQMaster.DISPSEQ  = Utils.JSON_String(object, "DISPSEQ");
            sysRabbitMQMaster.MODCODE  = Utils.JSON_String(object, "MODCODE");
            // The key is "PARMNO", without the A that the PARAMNO field has. Likewise "RECID"
            // fills the lower-case recID field.
            sysRabbitMQMaster.PARAMNO  = Utils.JSON_Int(object, "PARMNO");
            sysRabbitMQMaster.DEFAULTVALUE  = Utils.JSON_String(object, "DEFAULTVALUE");
            sysRabbitMQMaster.PARMNAME  = Utils.JSON_String(object, "PARMNAME");
            sysRabbitMQMaster.FIELDTYPE  = Utils.JSON_String(object, "FIELDTYPE");
            // RUNSQL and the SQL* fields are stored as text only. Nothing here validates or runs
            // them.
            sysRabbitMQMaster.RUNSQL  = Utils.JSON_String(object, "RUNSQL");
            sysRabbitMQMaster.SQLSTRING  = Utils.JSON_String(object, "SQLSTRING");
            sysRabbitMQMaster.SQLCLAUSE  = Utils.JSON_String(object, "SQLCLAUSE");
            sysRabbitMQMaster.SQLORDERBY  = Utils.JSON_String(object, "SQLORDERBY");
            sysRabbitMQMaster.SQLALTSTRING  = Utils.JSON_String(object, "SQLALTSTRING");

            return sysRabbitMQMaster;
        }
        else
        {
            return null;
        }
    }
    /**
     * Builds a genChatShop from CODE and NAME, and returns null for a null object.
     */
    public static genChatShop JSON2GENCHAT_SHOP(JsonObject object)
    {
        if( object != null )
        {
            genChatShop genshop = new genChatShop();
            genshop.Code        = Utils.JSON_String(object, "CODE");
            genshop.Name        = Utils.JSON_String(object, "NAME");

            return genshop;
        }
        else
        {
            return null;
        }
    }
    /**
     * Returns a vcAPPDevice, not a token type, and returns null for a null object. TOKEN is one of
     * many copied fields.
     */
    public static vcAPPDevice JSON2SHOP_TOKEN(JsonObject object)
    {
        if( object != null )
        {
            vcAPPDevice result= new vcAPPDevice();
            result.CO            = Utils.JSON_String(object, "CO");
            result.BRANCH           = Utils.JSON_String(object, "BRANCH");
            result.CUSTOMER_NUMBER  = Utils.JSON_String(object, "CUSTOMER_NUMBER");
            result.TOKEN            = Utils.JSON_String(object, "TOKEN");
            result.APPVERSION       = Utils.JSON_String(object, "APPVERSION");
            result.DEVICETYPE       = Utils.JSON_String(object, "DEVICETYPE");
            result.DEVICEID         = Utils.JSON_String(object, "DEVICEID");
            result.LAST_USERCODE    = Utils.JSON_String(object, "LAST_USERCODE");
            result.DEVICENAME       = Utils.JSON_String(object, "DEVICENAME");
            result.SHOPCODE         = Utils.JSON_String(object, "SHOPCODE");
            result.STATUS           = Utils.JSON_String(object, "STATUS");
            // Coordinates stay as strings and are not parsed into numbers.
            result.LONGITUDE        = Utils.JSON_String(object, "LONGITUDE");
            result.LATITUDE         = Utils.JSON_String(object, "LATITUDE");
            // BATTERY is read as an int.
            result.BATTERY           = Utils.JSON_Int(object, "BATTERY");

            return result;
        }
        else
        {
            return null;
        }
    }
    /**
     * Builds a SysTax from CODE, DESC or NAME, and RATE, and returns null for a null object. The
     * rate is a double.
     */
    public  static SysTax JSON2TAX(JsonObject object)
    {
        if( object != null )
        {
            SysTax taxIO = new SysTax();

            taxIO.taxCode = Utils.JSON_String(object, "CODE");
            taxIO.taxDesc  = Utils.JSON_String(object, "DESC");
            // Calling isEmpty needs Utils.JSON_String to return a non-null string when DESC is
            // absent, or this line throws. A non-empty DESC always wins. NAME is read only as a
            // fallback and may itself be empty.
            if( taxIO.taxDesc.isEmpty() )
            {
                taxIO.taxDesc  = Utils.JSON_String(object, "NAME");
            }
            taxIO.taxRate  = Utils.JSON_Double(object, "RATE");

            return taxIO;
        }
        else
        {
            return null;
        }
    }; //Convert To SysTax get from Server JSON

    /**
     * Builds a SYSCRDPAYMTHD from PAYMTHD and BANKCODE only, and returns null for a null object.
     */
    public  static SYSCRDPAYMTHD JSON2SYSPAY(JsonObject object)
    {
        if( object != null )
        {
            SYSCRDPAYMTHD sysPay = new SYSCRDPAYMTHD();

            sysPay.PAYMTHD = Utils.JSON_String(object, "PAYMTHD");
            sysPay.BANKCODE  = Utils.JSON_String(object, "BANKCODE");

            return sysPay;
        }
        else
        {
            return null;
        }
    };

    /**
     * Builds a SysTxTp and returns null for a null object. RECID is an int and all other fields
     * are strings, including DRCR and APPLYTAX.
     */
    public static SysTxTp JSON2TXTP(JsonObject object)
    {
        if( object != null )
        {
            SysTxTp txtp = new SysTxTp();
            txtp.RecID  = Utils.JSON_Int(object, "RECID");
            txtp.ModCode     = Utils.JSON_String(object, "MODCODE");
            txtp.TxTp       = Utils.JSON_String(object, "TXTP");
            txtp.TxTpDesc   = Utils.JSON_String(object, "TXTPDESC");
            txtp.DrCr       = Utils.JSON_String(object, "DRCR");
            txtp.ApplyTax   = Utils.JSON_String(object, "APPLYTAX");
            txtp.ALLOWDISCOUNT   = Utils.JSON_String(object, "ALLOWDISCOUNT");
            txtp.AllowGL     = Utils.JSON_String(object, "ALLOWGL");
            txtp.TxTpType   = Utils.JSON_String(object, "TXTPTYPE");
            return txtp;
        }
        else
        {
            return null;
        }
    };

    /**
     * Builds an STKAdjReason and returns null for a null object. The GL account and sub-account
     * stay strings, so leading zeros in the JSON text are kept.
     */
    public static STKAdjReason JSON2STKADJR(JsonObject object)
    {
        if( object != null )
        {
            STKAdjReason stkAdjReason = new STKAdjReason();
            stkAdjReason.CO = Utils.JSON_String(object, "CO");
            stkAdjReason.Code = Utils.JSON_String(object, "CODE");
            stkAdjReason.Description = Utils.JSON_String(object, "DESCRIPTION");
            stkAdjReason.GLAccNo = Utils.JSON_String(object, "GLACCNO");
            stkAdjReason.GLSubAccNo = Utils.JSON_String(object, "GLSUBACCNO");
            return stkAdjReason;
        }
        else
        {
            return  null;
        }
    }

    /**
     * Builds a SysModule and returns null for a null object. RECID, ACCESSNO and ParamNo are read
     * as ints, the rest as strings.
     */
    public  static SysModule JSON2MOD(JsonObject object)
    {
        if( object != null )
        {
            SysModule sysModule = new SysModule();
            sysModule.RECID  = Utils.JSON_Int(object, "RECID");
            // These keys are mixed case ("Display", "ParamNo", "Swop", "ExeName") while the others
            // are upper case. Gson key lookup is case-sensitive, so "DISPLAY" or "PARAMNO" would
            // not match.
            sysModule.DISPLAY     = Utils.JSON_String(object, "Display");
            sysModule.MODCODE       = Utils.JSON_String(object, "MODCODE");
            sysModule.MODNAME   = Utils.JSON_String(object, "MODNAME");
            sysModule.ACCESSNO       = Utils.JSON_Int(object, "ACCESSNO");
            sysModule.PARAMNO   = Utils.JSON_Int(object, "ParamNo");
            sysModule.MONTHEND   = Utils.JSON_String(object, "MONTHEND");
            sysModule.SWOP   = Utils.JSON_String(object, "Swop");
            sysModule.EXENAME     = Utils.JSON_String(object, "ExeName");

            return sysModule;
        }
        else
        {
            return  null;
        }
    }; //Convert To Module get from Server JSON

    /**
     * Builds a SysSalesRep from CO, BRANCH, REPCODE and REPNAME, and returns null for a null
     * object.
     */
    public static SysSalesRep JSON2REPS(JsonObject object)
    {
        if( object != null )
        {
            SysSalesRep result      = new SysSalesRep();
            result.CO=Utils.JSON_String(object, "CO");
            result.Branch=Utils.JSON_String(object, "BRANCH");
            result.RepCode=Utils.JSON_String(object, "REPCODE");
            result.RepName=Utils.JSON_String(object, "REPNAME");
            return result;
        }
        else
        {
            return  null;
        }
    };
    /**
     * Builds a DEBArea and returns null for a null object. Postal codes and telephone stay
     * strings, so leading zeros in the JSON text are kept.
     */
    public static DEBArea JSON2DEBAREA(JsonObject object)
    {
        if( object != null )
        {
            DEBArea result = new DEBArea();
            result.CO               =Utils.JSON_String(object, "CO");
            result.AREA             =Utils.JSON_String(object, "AREA");
            result.DESCRIPTION      =Utils.JSON_String(object, "DESCRIPTION");
            result.Suburb           =Utils.JSON_String(object, "SUBURB");
            result.Telephone        =Utils.JSON_String(object, "TELEPHONE");
            result.PostCodeBox      =Utils.JSON_String(object, "POSTCODEBOX");
            result.PostCodeStr      =Utils.JSON_String(object, "POSTCODESTR") ;
            // Delivery charges are read as float, unlike the double limits in the user and group
            // converters, so they keep only float precision.
            result.DelChargeExcl    =Utils.JSON_Float(object, "DELCHARGEEXCL");
            result.DelChargeIncl    =Utils.JSON_Float(object, "DELCHARGEINCL");

            return result;
        }
        else
        {
            return  null;
        }
    };
    /**
     * Builds a SysCodeMaster and returns null for a null object. The key "GLACCNO" goes to
     * GLAccNo, whose case differs from the neighbouring GLSUBACCNO field.
     */
    public static SysCodeMaster JSON2CODEMASTER(JsonObject object)
    {
        if( object != null )
        {
            SysCodeMaster result = new SysCodeMaster();
            result.CO               =Utils.JSON_String(object, "CO");
            result.CODETYPE         =Utils.JSON_String(object, "CODETYPE");
            result.CODE             =Utils.JSON_String(object, "CODE");
            result.DESCRIPTION      =Utils.JSON_String(object, "DESCRIPTION");
            result.USERFLD1         =Utils.JSON_String(object, "USERFLD1");
            result.USERFLD2         =Utils.JSON_String(object, "USERFLD2");
            result.USERFLD3         =Utils.JSON_String(object, "USERFLD3");
            result.USERFLD4         =Utils.JSON_String(object, "USERFLD4") ;
            result.ALLOWVAT         =Utils.JSON_String(object, "ALLOWVAT");
            result.TXTP             =Utils.JSON_String(object, "TXTP");
            result.SYSTEMFIELD      =Utils.JSON_String(object, "SYSTEMFIELD");
            result.GLSUBACCNO       =Utils.JSON_String(object, "GLSUBACCNO");
            result.GLAccNo          =Utils.JSON_String(object, "GLACCNO");

            return result;
        }
        else
        {
            return  null;
        }
    }

}
