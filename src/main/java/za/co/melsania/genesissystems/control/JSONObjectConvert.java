/*
 * Converts parsed JSON records into the application's model objects, with static methods that are
 * mostly one per model type, so that data arriving as JSON can be handled through typed fields.
 * Every method follows the same path. It checks the argument for null and returns null if so.
 * Otherwise it creates a new model object and copies values one key at a time into its public
 * fields through Utils.JSON_String, JSON_Int, JSON_Long, JSON_Float or JSON_Double. Most methods
 * take a Gson JsonObject, and a few take an org.json JSONObject. The methods share no state, so
 * they can be called in any order. Apart from Utils, the only outside inputs are the GENESIS
 * formatters and the current clock.
 */
package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.CommonSysParams;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCDeliveryTasks;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.GLGAccCategory;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccSubMaster;
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.genesissystems.model.GLGBankMaster;
import za.co.melsania.genesissystems.model.GLGTxTpLinks;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.POSVIPProgress;
import za.co.melsania.genesissystems.model.POSVIPProgressSub;
import za.co.melsania.genesissystems.model.POSVIPRewardDet;
import za.co.melsania.genesissystems.model.POSVIPRewardHdr;
import za.co.melsania.genesissystems.model.POSVoucher;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.PURORDDET;
import za.co.melsania.genesissystems.model.PURORDHDR;
import za.co.melsania.genesissystems.model.STKAdjReason;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCPRHDR;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.genesissystems.model.STKCategory2;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKGLOG;
import za.co.melsania.genesissystems.model.STKGRVDAvgCosts;
import za.co.melsania.genesissystems.model.STKGRVDDISC;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKKitSales;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.STKSUBDEPT;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.STKVARIANT;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SYSCRDPAYMTHD;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.ServerTrigger;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.SysModule;
import za.co.melsania.genesissystems.model.SysNumbers;
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.model.VIPCategory;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.VIPTxan;
import za.co.melsania.genesissystems.model.genChatShop;
import za.co.melsania.genesissystems.model.genchat_CHATS;
import za.co.melsania.genesissystems.model.vcAPPDevice;
import za.co.melsania.genesissystems.model.vcAppMaster;
import za.co.melsania.genesissystems.model.vcAppUserAuth;
import za.co.melsania.genesissystems.model.vcAppUserDevices;
import za.co.melsania.genesissystems.model.vcAppUsers;

import org.json.JSONObject;

import java.util.Date;

// Static helpers that turn a JsonObject into the matching GL, POS and stock model objects,
// returning null when the input is null.
public class JSONObjectConvert {

    /**
     * Builds a GLGTxTpLinks from one JSON record, or returns null when jobj is null. The keys are
     * spelled in mixed case exactly as written here (GLAccNo, DrCr, DTOMacID). JSON2GLBANK reads
     * the same kind of account number under the all-capital GLACCNO, so key lists cannot be copied
     * between these converters without checking the spelling of each key.
     */
    public static GLGTxTpLinks JSON2GLLINKS(JsonObject jobj){
        GLGTxTpLinks txTpLinks;
        if (jobj != null){
            txTpLinks = new GLGTxTpLinks();
            txTpLinks.CO = Utils.JSON_String(jobj,"CO");
            txTpLinks.ModCode = Utils.JSON_String(jobj,"ModCode");
            // The ledger account and sub-account numbers are the only integer reads in this
            // mapping. Every other value, including the debit or credit marker and the amount
            // type, is kept as text.
            txTpLinks.GLAccNo = Utils.JSON_Int(jobj,"GLAccNo");
            txTpLinks.GLSubAccNo = Utils.JSON_Int(jobj,"GLSubAccNo");
            txTpLinks.DrCr = Utils.JSON_String(jobj,"DrCr");
            txTpLinks.AmountType = Utils.JSON_String(jobj,"AmountType");
            txTpLinks.TxTp = Utils.JSON_String(jobj,"TxTp");
            txTpLinks.VATCode = Utils.JSON_String(jobj,"VATCode");
            // The four DTO fields (date, time, user, machine id) are copied as plain strings.
            // Nothing here parses them or checks that they are in a date or time format.
            txTpLinks.DTODate = Utils.JSON_String(jobj,"DTODate");
            txTpLinks.DTOTime = Utils.JSON_String(jobj,"DTOTime");
            txTpLinks.DTOUser = Utils.JSON_String(jobj,"DTOUser");
            txTpLinks.DTOMacID = Utils.JSON_String(jobj,"DTOMacID");
        }
        else{txTpLinks = null;}
        return txTpLinks;
    }
    /**
     * Maps one ledger category record. The first four keys are mixed case, while DISPLAYSEQ,
     * FROMACCOUNT and TOACCOUNT are upper case, so a record must carry each value under exactly
     * the spelling used on its line.
     */
    public static GLGAccCategory JSON2GLCAT(JsonObject jobj){
        GLGAccCategory accCategory;
        if (jobj != null){
            accCategory = new GLGAccCategory();
            accCategory.CO = Utils.JSON_String(jobj,"CO");
            accCategory.AccType = Utils.JSON_String(jobj,"AccType");
            accCategory.GLCategory = Utils.JSON_String(jobj,"GLCategory");
            accCategory.Description = Utils.JSON_String(jobj,"Description");
            // DisplaySeq is read as an int and stored without any default, so ordering by it is
            // left to whoever sorts the categories.
            accCategory.DisplaySeq = Utils.JSON_Int(jobj,"DISPLAYSEQ");
            // FromAccount and ToAccount are stored as read. Nothing checks that FromAccount is not
            // above ToAccount, so a record with FROMACCOUNT 5000 and TOACCOUNT 1000 is kept
            // exactly as given.
            accCategory.FromAccount = Utils.JSON_Int(jobj,"FROMACCOUNT");
            accCategory.ToAccount = Utils.JSON_Int(jobj,"TOACCOUNT");
        }
        else{accCategory = null;}
        return accCategory;
    }
    /**
     * Maps a bank master record. All keys here are upper case, including GLACCNO and GLSUBACCNO,
     * unlike the mixed-case GLAccNo used by the link, account and transaction converters. A null
     * jobj gives a null result.
     */
    public static GLGBankMaster JSON2GLBANK(JsonObject jobj){
        GLGBankMaster bankMaster;
        if (jobj != null){
            bankMaster = new GLGBankMaster();
            bankMaster.CO = Utils.JSON_String(jobj,"CO");
            bankMaster.BankCode = Utils.JSON_String(jobj,"BANKCODE");
            bankMaster.BankName = Utils.JSON_String(jobj,"BANKNAME");
            bankMaster.BankAccNo = Utils.JSON_String(jobj,"BANKACCNO");
            bankMaster.BranchCode = Utils.JSON_String(jobj,"BRANCHCODE");
            bankMaster.GLAccNo = Utils.JSON_Int(jobj,"GLACCNO");
            bankMaster.GLSubAccNo = Utils.JSON_Int(jobj,"GLSUBACCNO");
            // LastCheqNo is held as an int, so it cannot keep leading zeros, and its range is
            // limited to that of a Java int.
            bankMaster.LastCheqNo = Utils.JSON_Int(jobj,"LASTCHEQNO");
            bankMaster.PayFileFormat = Utils.JSON_String(jobj,"PAYFILEFORMAT");
            bankMaster.DTODate = Utils.JSON_String(jobj,"DTODATE");
            bankMaster.DTOTime = Utils.JSON_String(jobj,"DTOTIME");
            bankMaster.DTOUser = Utils.JSON_String(jobj,"DTOUSER");
            bankMaster.DTOMacID = Utils.JSON_String(jobj,"DTOMACID");
        }
        else{bankMaster = null;}
        return bankMaster;
    }
    /**
     * Maps a ledger account. GLAccNo is the one numeric field. AllowJnls, AllowVAT and ControlAcc
     * stay text flags, so callers compare strings rather than booleans when they test them.
     */
    public static GLGAccMaster JSON2GLACC(JsonObject jobj){
        GLGAccMaster accMaster;
        if (jobj != null){
            accMaster = new GLGAccMaster();
            accMaster.CO = Utils.JSON_String(jobj,"CO");
            accMaster.AccType = Utils.JSON_String(jobj,"AccType");
            accMaster.GLCategory = Utils.JSON_String(jobj,"GLCategory");
            accMaster.Description = Utils.JSON_String(jobj,"Description");
            accMaster.GLAccNo = Utils.JSON_Int(jobj,"GLAccNo");
            // The allow flags and the VAT code are copied unchanged. This method does not check
            // whether a VAT code is present when AllowVAT is set.
            accMaster.AllowJnls = Utils.JSON_String(jobj,"AllowJnls");
            accMaster.AllowVAT = Utils.JSON_String(jobj,"AllowVAT");
            accMaster.VATCode = Utils.JSON_String(jobj,"VATCode");
            accMaster.ControlAcc = Utils.JSON_String(jobj,"ControlAcc");
            accMaster.GroupDescription = Utils.JSON_String(jobj,"GroupDescription");
        }
        else{accMaster = null;}
        return accMaster;
    }
    /**
     * Maps a ledger sub-account: a company, a description and the pair of integer account and
     * sub-account numbers that identify it.
     */
    public static GLGAccSubMaster JSON2GLACCSUB(JsonObject jobj){
        GLGAccSubMaster accSubMaster;
        if (jobj != null){
            accSubMaster = new GLGAccSubMaster();
            accSubMaster.CO = Utils.JSON_String(jobj,"CO");
            accSubMaster.Description = Utils.JSON_String(jobj,"Description");
            accSubMaster.GLAccNo = Utils.JSON_Int(jobj,"GLAccNo");
            accSubMaster.GLSubAccNo = Utils.JSON_Int(jobj,"GLSubAccNo");
        }
        else{accSubMaster = null;}
        return accSubMaster;
    }
    /**
     * Maps one ledger transaction. The identifier comes from the upper-case RECID key, while the
     * other fields use mixed-case keys. Debit, Credit and Amount are read independently. Nothing
     * derives Amount from Debit and Credit or checks DrCr against them, so a record with Debit
     * 100, Credit 0 and Amount 0 keeps all three values as given.
     */
    public static GLGAccTxans JSON2GLTXAN(JsonObject jobj){
        GLGAccTxans accTxan;
        if (jobj != null){
            accTxan = new GLGAccTxans();
            // recID is the only field whose key is upper case in this method. A record that sends
            // RecID in mixed case would need to match that spelling, because the key is passed
            // exactly as written.
            accTxan.recID = Utils.JSON_Int(jobj,"RECID");
            accTxan.CO = Utils.JSON_String(jobj,"CO");
            accTxan.SourceBranch = Utils.JSON_String(jobj,"SourceBranch");
            accTxan.GLAccNo = Utils.JSON_Int(jobj,"GLAccNo");
            accTxan.GLSubAccNo = Utils.JSON_Int(jobj,"GLSubAccNo");
            accTxan.GLTrace = Utils.JSON_Int(jobj,"GLTrace");
            accTxan.AP = Utils.JSON_Int(jobj,"AP");
            accTxan.TranDate = Utils.JSON_String(jobj,"TranDate");
            accTxan.TxTp = Utils.JSON_String(jobj,"TxTp");
            accTxan.Details = Utils.JSON_String(jobj,"Details");
            // The money columns are doubles, including VATAmount further down. No rounding to
            // cents is applied at this point.
            accTxan.Debit = Utils.JSON_Double(jobj,"Debit");
            accTxan.Credit = Utils.JSON_Double(jobj,"Credit");
            accTxan.Amount = Utils.JSON_Double(jobj,"Amount");
            accTxan.DrCr = Utils.JSON_String(jobj,"DrCr");
            accTxan.Remarks = Utils.JSON_String(jobj,"Remarks");
            accTxan.Account = Utils.JSON_String(jobj,"Account");
            accTxan.DocNo = Utils.JSON_String(jobj,"DocNo");
            accTxan.Ref1 = Utils.JSON_String(jobj,"Ref1");
            accTxan.Ref2 = Utils.JSON_String(jobj,"Ref2");
            accTxan.Ref3 = Utils.JSON_String(jobj,"Ref3");
            accTxan.DocTxTp = Utils.JSON_String(jobj,"DocTxTp");
            accTxan.CostCenter = Utils.JSON_String(jobj,"CostCenter");
            accTxan.Reversal = Utils.JSON_String(jobj,"Reversal");
            accTxan.Recon = Utils.JSON_String(jobj,"Recon");
            accTxan.ReconDate = Utils.JSON_String(jobj,"ReconDate");
            accTxan.PostingDate = Utils.JSON_String(jobj,"PostingDate");
            accTxan.VATCode = Utils.JSON_String(jobj,"VATCode");
            accTxan.VATAmount = Utils.JSON_Double(jobj,"VATAmount");
            accTxan.DTODate = Utils.JSON_String(jobj,"DTODate");
            accTxan.DTOTime = Utils.JSON_String(jobj,"DTOTime");
            accTxan.DTOUser = Utils.JSON_String(jobj,"DTOUser");
            accTxan.DTOMacID = Utils.JSON_String(jobj,"DTOMacID");
        }
        else{accTxan = null;}
        return accTxan;
    }
    /**
     * Maps a till payout. TILLNO is read from the mixed-case key TillNo and DocNo from DocNo,
     * while the other identifiers use upper case. AMOUNT and VATAMOUNT are separate doubles, and
     * the VAT is not recomputed from the amount.
     */
    public static POSPayout JSON2POSPAYOUT(JsonObject jobj){
        POSPayout payout;
        if (jobj != null){
            payout = new POSPayout();
            payout.CO = Utils.JSON_String(jobj,"CO");
            payout.BRANCH = Utils.JSON_String(jobj,"BRANCH");
            payout.TXTP = Utils.JSON_String(jobj,"TXTP");
            payout.DocNo = Utils.JSON_String(jobj,"DocNo");
            // The field is upper case but the key is TillNo, so this key differs in case from the
            // field that receives it.
            payout.TILLNO = Utils.JSON_String(jobj,"TillNo");
            payout.PAYOUTCODE = Utils.JSON_String(jobj,"PAYOUTCODE");
            payout.PAYDATE = Utils.JSON_String(jobj,"PAYDATE");
            payout.PAYTIME = Utils.JSON_String(jobj,"PAYTIME");
            payout.PAYEE = Utils.JSON_String(jobj,"PAYEE");
            payout.DETAILS = Utils.JSON_String(jobj,"DETAILS");
            payout.REFERENCE = Utils.JSON_String(jobj,"REFERENCE");
            payout.SUPERVISOR = Utils.JSON_String(jobj,"SUPERVISOR");
            payout.AMOUNT = Utils.JSON_Double(jobj,"AMOUNT");
            payout.VATAMOUNT = Utils.JSON_Double(jobj,"VATAMOUNT");
            payout.GLACNO = Utils.JSON_String(jobj,"GLACNO");
            payout.SAPGLACNO = Utils.JSON_String(jobj,"SAPGLACNO");
            // GRVNo and CASHUPNO go through JSON_Long, giving 64-bit values. JSON2POSPICKUP and
            // JSON2TILL read their cash-up numbers with JSON_Int, so a value above 2147483647 fits
            // here but not in those converters.
            payout.GRVNo = Utils.JSON_Long(jobj,"GRVNo");
            payout.CASHUPNO = Utils.JSON_Long(jobj,"CASHUPNO");
            payout.DTODate = Utils.JSON_String(jobj,"DTODate");
            payout.DTOTime = Utils.JSON_String(jobj,"DTOTime");
            payout.DTOUser = Utils.JSON_String(jobj,"DTOUser");
            payout.DTOMacID = Utils.JSON_String(jobj,"DTOMacID");
        }
        else{payout = null;}
        return payout;
    }
    /**
     * Maps a cash pickup taken from a till. The tender amounts are copied one field at a time:
     * cash, cheques, cards, vouchers, transfers and four numbered tender slots. These slots line
     * up with the numbered tender fields that the user, user-group and till converters read.
     */
    public static POSTillPickup JSON2POSPICKUP(JsonObject jobj){
        POSTillPickup pickup;
        if (jobj != null){
            pickup = new POSTillPickup();
            pickup.RECID = Utils.JSON_Int(jobj,"RECID");
            pickup.CO = Utils.JSON_String(jobj,"CO");
            pickup.BRANCH = Utils.JSON_String(jobj,"BRANCH");
            pickup.PICKUPDATE = Utils.JSON_String(jobj,"PICKUPDATE");
            pickup.PICKUPTIME = Utils.JSON_String(jobj,"PICKUPTIME");
            pickup.TILLNO = Utils.JSON_String(jobj,"TILLNO");
            pickup.CASHUPNO = Utils.JSON_Int(jobj,"CASHUPNO");
            pickup.CASH = Utils.JSON_Double(jobj,"CASH");
            pickup.CHEQUES = Utils.JSON_Double(jobj,"CHEQUES");
            pickup.CREDITCARDS = Utils.JSON_Double(jobj,"CREDITCARDS");
            pickup.VOUCHERS = Utils.JSON_Double(jobj,"VOUCHERS");
            pickup.TRANSFERS = Utils.JSON_Double(jobj,"TRANSFERS");
            // The four TENDERAMOUNT slots are stored as read. This method gives them no meaning;
            // that comes from the tender codes held on the till and user records.
            pickup.TENDERAMOUNT1 = Utils.JSON_Double(jobj,"TENDERAMOUNT1");
            pickup.TENDERAMOUNT2 = Utils.JSON_Double(jobj,"TENDERAMOUNT2");
            pickup.TENDERAMOUNT3 = Utils.JSON_Double(jobj,"TENDERAMOUNT3");
            pickup.TENDERAMOUNT4 = Utils.JSON_Double(jobj,"TENDERAMOUNT4");
            pickup.CASHOFFICETILL = Utils.JSON_String(jobj,"CASHOFFICETILL");
            // The notes, coins and wallet amounts are read separately and are not added into CASH.
            // A pickup with PickUpNotes 200 and PickUpCoins 15 keeps CASH at whatever the record
            // carries.
            pickup.PickUpNotes = Utils.JSON_Double(jobj,"PickUpNotes");
            pickup.PickUpCoins = Utils.JSON_Double(jobj,"PickUpCoins");
            pickup.Wallets = Utils.JSON_Double(jobj,"Wallets");
            pickup.COFTILLNO = Utils.JSON_String(jobj,"COFTILLNO");
            pickup.DTODATE = Utils.JSON_String(jobj,"DTODATE");
            pickup.DTOTIME = Utils.JSON_String(jobj,"DTOTIME");
            pickup.DTOUSER = Utils.JSON_String(jobj,"DTOUSER");
            pickup.DTOMACID = Utils.JSON_String(jobj,"DTOMACID");
        }
        else{pickup = null;}
        return pickup;
    }
    /**
     * Maps one component line of a kit. KITSTOCKCODE names the kit, and STOCKCODE with KITLINKCODE
     * name the component. The flags KITFIXEDCOST, KITPRINTPRICE and KITWASTE stay as text.
     */
    public static STKKitMaster JSON2KITMST(JsonObject jobj){
        STKKitMaster kitMaster;
        if (jobj != null){
            kitMaster = new STKKitMaster();
            kitMaster.CO = Utils.JSON_String(jobj,"CO");
            kitMaster.BRANCH = Utils.JSON_String(jobj,"BRANCH");
            kitMaster.KITSTOCKCODE = Utils.JSON_String(jobj,"KITSTOCKCODE");
            kitMaster.STOCKCODE = Utils.JSON_String(jobj,"STOCKCODE");
            kitMaster.KITLINKCODE = Utils.JSON_String(jobj,"KITLINKCODE");
            // KITUNITS is read as an int, while KITLINKQTY and KITQTY are doubles, so component
            // quantities such as 0.25 survive the conversion.
            kitMaster.KITUNITS = Utils.JSON_Int(jobj,"KITUNITS");
            kitMaster.KITLINKQTY = Utils.JSON_Double(jobj,"KITLINKQTY");
            kitMaster.KITQTY = Utils.JSON_Double(jobj,"KITQTY");
            kitMaster.KITPRICEEXCL = Utils.JSON_Double(jobj,"KITPRICEEXCL");
            kitMaster.KITPRICEINCL = Utils.JSON_Double(jobj,"KITPRICEINCL");
            kitMaster.KITFIXEDCOST = Utils.JSON_String(jobj,"KITFIXEDCOST");
            kitMaster.KITPRINTPRICE = Utils.JSON_String(jobj,"KITPRINTPRICE");
            kitMaster.KITWASTE = Utils.JSON_String(jobj,"KITWASTE");
            kitMaster.DESCRIPTION1 = Utils.JSON_String(jobj,"DESCRIPTION1");
        }
        else{kitMaster = null;}
        return kitMaster;
    }
    /**
     * Maps a split-code entry for a stock item. SplitCode is an int read from SPLITCODE, and UNITS
     * is an int. The promotion limits and prices are doubles.
     */
    public static STKMstSplitCode JSON2STOCKSPLIT(JsonObject jobj){
        STKMstSplitCode splitCode;
        if (jobj != null){
            splitCode = new STKMstSplitCode();
            splitCode.CO = Utils.JSON_String(jobj,"CO");
            splitCode.BRANCH = Utils.JSON_String(jobj,"BRANCH");
            // SplitCode is numeric while StockCode and LinkCode are text. Comparisons against a
            // split code therefore use int equality, not string equality.
            splitCode.SplitCode = Utils.JSON_Int(jobj,"SPLITCODE");
            splitCode.StockCode = Utils.JSON_String(jobj,"STOCKCODE");
            splitCode.LinkCode = Utils.JSON_String(jobj,"LINKCODE");
            splitCode.Units = Utils.JSON_Int(jobj,"UNITS");
            splitCode.PromMaxQty = Utils.JSON_Double(jobj,"PROMMAXQTY");
            splitCode.PromQtySold = Utils.JSON_Double(jobj,"PROMQTYSOLD");
            splitCode.PriceExcl = Utils.JSON_Double(jobj,"PRICEEXCL");
            splitCode.PriceIncl = Utils.JSON_Double(jobj,"PRICEINCL");
            // The promotion window is kept as four separate strings: from date, to date, from time
            // and to time. Nothing here combines them, validates them or checks that the from date
            // comes before the to date.
            splitCode.PromFDate = Utils.JSON_String(jobj,"PROMFDATE");
            splitCode.PromTDate = Utils.JSON_String(jobj,"PROMTDATE");
            splitCode.PromFTime = Utils.JSON_String(jobj,"PROMFTIME");
            splitCode.PromTTime = Utils.JSON_String(jobj,"PROMTTIME");
            splitCode.PromMCust = Utils.JSON_Double(jobj,"PROMMCUST");
            splitCode.Description1 = Utils.JSON_String(jobj,"DESCRIPTION1");
            splitCode.DTODATE = Utils.JSON_String(jobj,"DTODATE");
        }
        else{splitCode = null;}
        return splitCode;
    }
    /**
     * Maps kit sales figures for one stock code in one period and day. Branch is read from the
     * upper-case key BRANCH, while the remaining keys are mixed case, for example StockCode and
     * SaleQty.
     */
    public static STKKitSales JSON2KITSALES(JsonObject jobj){
        STKKitSales kitSales;
        if (jobj != null){
            kitSales = new STKKitSales();
            kitSales.CO = Utils.JSON_String(jobj,"CO");
            kitSales.Branch = Utils.JSON_String(jobj,"BRANCH");
            kitSales.StockCode = Utils.JSON_String(jobj,"StockCode");
            // Period and DayNo are ints that place the row in time. The return quantities and
            // values that follow are copied as read and are not netted against the sales.
            kitSales.Period = Utils.JSON_Int(jobj,"Period");
            kitSales.DayNo = Utils.JSON_Int(jobj,"DayNo");
            kitSales.SaleQty = Utils.JSON_Double(jobj,"SaleQty");
            kitSales.SaleExcl = Utils.JSON_Double(jobj,"SaleExcl");
            kitSales.RebateExcl = Utils.JSON_Double(jobj,"RebateExcl");
            kitSales.ReturnQty = Utils.JSON_Double(jobj,"ReturnQty");
            kitSales.ReturnCostex = Utils.JSON_Double(jobj,"ReturnCostex");
            kitSales.ReturnExcl = Utils.JSON_Double(jobj,"ReturnExcl");
            kitSales.ReturnRebate = Utils.JSON_Double(jobj,"ReturnRebate");
        }
        else{kitSales = null;}
        return kitSales;
    }
    /**
     * Maps daily stock statistics for one item. The values fall into groups: sales, link quantity,
     * on hand, goods received, returns, promotion, and the Inter-prefixed figures. Each value is
     * stored as read, and no totals or differences are derived here.
     */
    public static STKDailyStats JSON2DAILYSTATS(JsonObject jobj){
        STKDailyStats dailyStats;
        if (jobj != null){
            dailyStats = new STKDailyStats();
            dailyStats.RecID = Utils.JSON_Int(jobj,"RECID");
            dailyStats.CO = Utils.JSON_String(jobj,"CO");
            dailyStats.Branch = Utils.JSON_String(jobj,"BRANCH");
            dailyStats.StockCode = Utils.JSON_String(jobj,"StockCode");
            dailyStats.LinkCode = Utils.JSON_String(jobj,"LinkCode");
            dailyStats.Period = Utils.JSON_Int(jobj,"Period");
            dailyStats.DayNo = Utils.JSON_Int(jobj,"DayNo");
            // SaleQty, SaleCostex and SaleExcl are read independently. No margin is calculated; a
            // profit figure would have to be worked out from these values by the caller.
            dailyStats.SaleQty = Utils.JSON_Double(jobj,"SaleQty");
            dailyStats.SaleCostex = Utils.JSON_Double(jobj,"SaleCostex");
            dailyStats.SaleExcl = Utils.JSON_Double(jobj,"SaleExcl");
            dailyStats.RebateExcl = Utils.JSON_Double(jobj,"RebateExcl");
            dailyStats.LinkQty = Utils.JSON_Double(jobj,"LinkQty");
            dailyStats.Onhand = Utils.JSON_Double(jobj,"Onhand");
            dailyStats.GrvQty = Utils.JSON_Double(jobj,"GrvQty");
            dailyStats.GrvLinkQty = Utils.JSON_Double(jobj,"GrvLinkQty");
            dailyStats.GrvTotalExcl = Utils.JSON_Double(jobj,"GrvTotalExcl");
            dailyStats.GrvRebAmnt = Utils.JSON_Double(jobj,"GrvRebAmnt");
            dailyStats.ReturnQty = Utils.JSON_Double(jobj,"ReturnQty");
            dailyStats.ReturnCostex = Utils.JSON_Double(jobj,"ReturnCostex");
            dailyStats.ReturnExcl = Utils.JSON_Double(jobj,"ReturnExcl");
            dailyStats.PromoQty = Utils.JSON_Double(jobj,"PromoQty");
            dailyStats.PromoLinkQty = Utils.JSON_Double(jobj,"PromoLinkQty");
            dailyStats.PromoCost = Utils.JSON_Double(jobj,"PromoCost");
            dailyStats.PromoSale = Utils.JSON_Double(jobj,"PromoSale");
            dailyStats.InterQty = Utils.JSON_Double(jobj,"InterQty");
            dailyStats.InterLinkQty = Utils.JSON_Double(jobj,"InterLinkQty");
            dailyStats.InterCost = Utils.JSON_Double(jobj,"InterCost");
            dailyStats.InterSale = Utils.JSON_Double(jobj,"InterSale");
            dailyStats.Units = Utils.JSON_Int(jobj,"Units");
        }
        else{dailyStats = null;}
        return dailyStats;
    }

    /**
     * Builds a POSVoucher. It starts from a null local and replaces it only when obj is non-null,
     * which gives the same null-in, null-out result as the other converters. The voucher refers to
     * other vouchers through BASE and TARGET triples of branch, number and amount, which are
     * copied as read.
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
            // BASEVOUCHERAMNT and TARGETVOUCHERAMNT are doubles stored alongside AMOUNT. Nothing
            // checks that the base and target amounts add up to the voucher amount.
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
            _voucher.RetnCounterNo = Utils.JSON_String(obj, "RETNCOUNTERNO");
            _voucher.OrigInvoiceNo = Utils.JSON_String(obj, "ORGINVOICENO");
            _voucher.PickupDate = Utils.JSON_String(obj, "PICKUPDATE");
            _voucher.PickupTime = Utils.JSON_String(obj, "PICKUPTIME");
            // CashUpNo, OrderNo and BufferPeriod are read as ints. JSON2POSPAYOUT reads its
            // cash-up number as a long.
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
     * Reads the same six keys into SysNumbers as the Gson overload that follows, but for an
     * org.json JSONObject. The two must be kept in step. Because the parameter types are
     * unrelated, a call with a bare null literal does not compile as ambiguous; Java picks the
     * overload from the declared type of the argument.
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
            // Number is read as an int and stored as it is. Incrementing or reserving the next
            // number is not done in this converter.
            _number.Number = Utils.JSON_Int(obj, "NUMBER");
        }
        return _number;
    }

    /**
     * Gson version of the SysNumbers mapping, with key for key the same reads as the org.json
     * overload above. A key changed in one overload needs the same change in the other.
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
     * Maps one chat message from an org.json JSONObject; no Gson overload for this type is defined
     * here. RECID, TIMESTAMP and MSG_MEDIA_FILESIZE are the only numeric reads. All other values,
     * including location coordinates and the sent, delivered and read markers, stay as text.
     */
    public static genchat_CHATS JSON2GENCHAT_CHAT(JSONObject doc) {
        genchat_CHATS chat = null;
        if (doc != null) {
            chat = new genchat_CHATS();
            chat.RECID = Utils.JSON_Int(doc, "RECID");
            // TIMESTAMP is held in a 32-bit int, so its range is that of a Java int, up to
            // 2147483647.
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

            // The message content is spread across several groups of text fields: plain text,
            // interactive reply, location, and media with its caption, link, id and file names.
            // The converter copies all of them and leaves empty whichever ones the record does not
            // fill.
            chat.MSG_TEXT = Utils.JSON_String(doc, "MSG_TEXT");
            chat.INTERACTIVE_TYPE = Utils.JSON_String(doc, "INTERACTIVE_TYPE");
            chat.INTERACTIVE_REPLY_ID = Utils.JSON_String(doc, "INTERACTIVE_REPLY_ID");
            chat.INTERACTIVE_REPLY_TITLE = Utils.JSON_String(doc, "INTERACTIVE_REPLY_TITLE");
            chat.INTERACTIVE_PARENT_CODE = Utils.JSON_String(doc, "INTERACTIVE_PARENT_CODE");
            chat.INTERACTIVE_ACTION_TYPE = Utils.JSON_String(doc, "INTERACTIVE_ACTION_TYPE");

            chat.LOCATION_NAME = Utils.JSON_String(doc, "LOCATION_NAME");
            chat.LOCATION_ADDRESS = Utils.JSON_String(doc, "LOCATION_ADDRESS");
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
     * Maps the sharing flags for one branch. There is one text flag per module suffix (STK, CRD,
     * DEB, GLG, PUR, VIP), copied as read with no interpretation.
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
     * Maps a branch. recID comes from RECID. The keys are upper case for the name, address,
     * contact and category fields, then switch to mixed case from BRWebSite onward, so both
     * spellings appear within one record layout.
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
            // The website, bank, registration and VAT fields use mixed-case keys such as
            // BRBankName, and Longitude and Latitude are kept as text rather than numbers.
            mBRANCH.BRWebSite = Utils.JSON_String(jBRANCH, "BRWebSite");
            mBRANCH.BRBankName = Utils.JSON_String(jBRANCH, "BRBankName");
            mBRANCH.BRBranchName = Utils.JSON_String(jBRANCH, "BRBranchName");
            mBRANCH.BRBranchCode = Utils.JSON_String(jBRANCH, "BRBranchCode");
            mBRANCH.BRAccNo = Utils.JSON_String(jBRANCH, "BRAccNo");
            mBRANCH.BRAccName = Utils.JSON_String(jBRANCH, "BRAccName");
            mBRANCH.BRRegNo = Utils.JSON_String(jBRANCH, "BRRegNo");
            mBRANCH.BRVATNo = Utils.JSON_String(jBRANCH, "BRVATNo");
            mBRANCH.Longitude = Utils.JSON_String(jBRANCH, "Longitude");
            mBRANCH.Latitude = Utils.JSON_String(jBRANCH, "Latitude");
            mBRANCH.GENCHATCO = Utils.JSON_String(jBRANCH, "GENCHATCO");
        }
        return mBRANCH;
    }

    /**
     * Maps a template store record. Code is filled from the BRANCH key and Name from DESCRIPTION,
     * so these fields do not share their keys' names. The allow flags and the tender types are
     * text, and the four Max limits are ints.
     */
    public static TemplateStore JSON2TEMPSTORE(JsonObject jTEMPSTORE) {
        TemplateStore mTEMPSTORE = null;
        if (jTEMPSTORE != null) {
            mTEMPSTORE = new TemplateStore();
            mTEMPSTORE.recID = Utils.JSON_Int(jTEMPSTORE, "RECID");
            mTEMPSTORE.CO = Utils.JSON_String(jTEMPSTORE, "CO");
            // Code takes the value under BRANCH, so a template store shares its identifier column
            // with the branch records.
            mTEMPSTORE.Code = Utils.JSON_String(jTEMPSTORE, "BRANCH");
            mTEMPSTORE.Name = Utils.JSON_String(jTEMPSTORE, "DESCRIPTION");
            mTEMPSTORE.LINENO = Utils.JSON_Int(jTEMPSTORE, "LINENO");
            mTEMPSTORE.FEE = Utils.JSON_Double(jTEMPSTORE, "FEE");
            // Key literals written in mixed case are upper-cased before lookup, so the record must
            // use the capital form. For example, "OwnerUsergroup".toUpperCase() gives
            // OWNERUSERGROUP, and "AllowTender1" gives ALLOWTENDER1.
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
            // These literals are already upper case, so toUpperCase returns them unchanged;
            // IMPORTSTOCK stays IMPORTSTOCK.
            mTEMPSTORE.ImportStock = Utils.JSON_String(jTEMPSTORE, "IMPORTSTOCK".toUpperCase());
            // The four limits are ints copied as read. Zero gets no special meaning here, and
            // whether zero means unlimited is left to the code that enforces the limits.
            mTEMPSTORE.MaxCreditors = Utils.JSON_Int(jTEMPSTORE, "MAXCREDITORS".toUpperCase());
            mTEMPSTORE.MaxDebtors = Utils.JSON_Int(jTEMPSTORE, "MAXDEBTORS".toUpperCase());
            mTEMPSTORE.MaxUsers = Utils.JSON_Int(jTEMPSTORE, "MAXUSERS".toUpperCase());
            mTEMPSTORE.MaxStock = Utils.JSON_Int(jTEMPSTORE, "MAXSTOCK".toUpperCase());

        }
        return mTEMPSTORE;
    }

    /**
     * Maps a server trigger: a requested action with request and response date, time and user, a
     * result message and five parameters. STATUS and ACTION_TYPE are text.
     */
    public static ServerTrigger JSON2ServerTrigger(JsonObject jTRIGGER) {
        ServerTrigger mTRIGGER = null;
        if (jTRIGGER != null) {
            mTRIGGER = new ServerTrigger();
            // TRIES is taken from the RES_TRIES key; there is no key named TRIES. The retry count
            // therefore belongs to the response side of the record.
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
            // PARAM_1 to PARAM_5 are filled from PARAM1 to PARAM5, which have no underscore.
            // Adding a parameter means matching this naming split.
            mTRIGGER.PARAM_1 = Utils.JSON_String(jTRIGGER, "PARAM1");
            mTRIGGER.PARAM_2 = Utils.JSON_String(jTRIGGER, "PARAM2");
            mTRIGGER.PARAM_3 = Utils.JSON_String(jTRIGGER, "PARAM3");
            mTRIGGER.PARAM_4 = Utils.JSON_String(jTRIGGER, "PARAM4");
            mTRIGGER.PARAM_5 = Utils.JSON_String(jTRIGGER, "PARAM5");

        }
        return mTRIGGER;
    }

    /**
     * Maps a company record: the company code and name, four address lines, contact details, VAT
     * and registration numbers, and the group code. recID is the only int.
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

    /**
     * Builds a SysUserGroup. Each branch returns directly instead of going through one local. The
     * tender permissions use the same four numbered slots as SysUser: allow flag, type, form and
     * limit for slots 1 to 4. Adding a slot means changing both converters in the same way.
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

            // DTO is not read from the record. It is stamped with the current time, formatted by
            // the shared GENESIS.DTO formatter at the moment of conversion, so converting the same
            // record twice can give two different DTO values.
            sysUserGroup.DTO = GENESIS.DTO.format(new Date() );
            sysUserGroup.ProfitCalcCost = Utils.JSON_String(object, "PROFITCALCCOST");
            // The cash, cheque, card, voucher, transfer and numbered-tender limits are doubles
            // copied as read. A zero stays zero, and no default limit is applied.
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
     * Builds a SysUser. It copies defaults such as company, branch, sales rep, account, till and
     * warehouse, then tender permissions and limits in the same four slots as the user group, then
     * last-login details. USERPSWD is copied as text exactly as it appears in the record.
     */
    public static SysUser JSON2USER(JsonObject object)
    {
        if( object != null )
        {
            SysUser sysUser = new SysUser();
            sysUser.USERID = Utils.JSON_Int(object, "USERID");
            sysUser.USERCODE = Utils.JSON_String(object, "USERCODE");
            // The password field gets no hashing, trimming or check in this converter; it moves
            // into the model as read.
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
            // As for user groups, DTO is the time of conversion formatted by GENESIS.DTO, not a
            // value from the record.
            sysUser.DTO = GENESIS.DTO.format(new Date() );

            sysUser.EMAIL   = Utils.JSON_String(object, "EMAIL");
            // PHONE is filled from the CELLNO key, not from a key named PHONE.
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

            // The four last-login fields (date, time, machine id and executable) are copied as
            // separate strings and are not combined into a timestamp.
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
     * Maps a warehouse: company, branch, warehouse code and name, all read as text.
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
     * Maps an application note with its app id, version, text, type and line number.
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
            // STATUS is set to the constant "0", so any status the JSON carries is ignored.
            appNote.STATUS = "0";
            return appNote;
        }
        else
        {
            return null;
        }
    }

    /**
     * Copies a message-broker connection record. It holds host, virtual host, port (an int), user
     * name, password and consumer tag, last connect and disconnect details, and several DEF_ URL
     * and credential fields. All values are copied as text without trimming or checks.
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
            sysRabbitMQMaster.LAST_CONNECT_TIME  = Utils.JSON_String(object, "LAST_CONNECT_TIME");
            sysRabbitMQMaster.LAST_CONNECT_DEVICE  = Utils.JSON_String(object, "LAST_CONNECT_DEVICE");
            sysRabbitMQMaster.SERVICE_NAME  = Utils.JSON_String(object, "SERVICE_NAME");
            sysRabbitMQMaster.LAST_DISCONNECT_TIME  = Utils.JSON_String(object, "LAST_DISCONNECT_TIME");
            sysRabbitMQMaster.LAST_ERROR_MESSAGE  = Utils.JSON_String(object, "LAST_ERROR_MESSAGE");

            // The DEF_ keys keep their mixed case exactly as written, for example DEF_Token_URL.
            // There is no toUpperCase here, so these keys must match that case.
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
     * Maps a system parameter definition. DISPSEQ is kept as text and PARAMNO as an int. The
     * SQL-related fields are copied as plain strings; nothing here runs them or checks them.
     */
    public static CommonSysParams JSON2SYSCOMMONPARAM(JsonObject object)
    {
        if( object != null )
        {
            CommonSysParams commonSysParams = new  CommonSysParams();

            commonSysParams.recID  = Utils.JSON_Int(object, "RECID");
            commonSysParams.PARMTYPE  = Utils.JSON_String(object, "PARMTYPE");
            commonSysParams.DISPSEQ  = Utils.JSON_String(object, "DISPSEQ");
            commonSysParams.MODCODE  = Utils.JSON_String(object, "MODCODE");
            // PARAMNO is read from the key PARMNO, matching PARMTYPE and PARMNAME rather than the
            // field's own spelling.
            commonSysParams.PARAMNO  = Utils.JSON_Int(object, "PARMNO");
            commonSysParams.DEFAULTVALUE  = Utils.JSON_String(object, "DEFAULTVALUE");
            commonSysParams.PARMNAME  = Utils.JSON_String(object, "PARMNAME");
            commonSysParams.FIELDTYPE  = Utils.JSON_String(object, "FIELDTYPE");
            commonSysParams.RUNSQL  = Utils.JSON_String(object, "RUNSQL");
            commonSysParams.SQLSTRING  = Utils.JSON_String(object, "SQLSTRING");
            commonSysParams.SQLCLAUSE  = Utils.JSON_String(object, "SQLCLAUSE");
            commonSysParams.SQLORDERBY  = Utils.JSON_String(object, "SQLORDERBY");
            commonSysParams.SQLALTSTRING  = Utils.JSON_String(object, "SQLALTSTRING");

            return commonSysParams;
        }
        else
        {
            return null;
        }
    }

    /**
     * Maps a chat shop to a code and name only, both read from upper-case keys.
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
     * Returns a vcAPPDevice filled from a device registration record. It holds the customer
     * number, token, app version, device type, id and name, the last user code, the shop code,
     * status and coordinates.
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
            result.LONGITUDE        = Utils.JSON_String(object, "LONGITUDE");
            result.LATITUDE         = Utils.JSON_String(object, "LATITUDE");
            // BATTERY is the one numeric field and is read as an int. Coordinates stay as text.
            result.BATTERY           = Utils.JSON_Int(object, "BATTERY");

            return result;
        }
        else
        {
            return null;
        }
    }

    /**
     * Builds a SysTax from a code, a description and a rate. The description is read from DESC
     * first, and if that comes back empty it is read again from NAME. A record with an empty DESC
     * and NAME "Standard" ends with taxDesc "Standard", while a record with both filled keeps
     * DESC.
     */
    public  static SysTax JSON2TAX(JsonObject object)
    {
        if( object != null )
        {
            SysTax taxIO = new SysTax();

            taxIO.taxCode = Utils.JSON_String(object, "CODE");
            taxIO.taxDesc  = Utils.JSON_String(object, "DESC");
            // isEmpty is called on the first result without a null check, so this step relies on
            // Utils.JSON_String returning a string rather than null.
            if( taxIO.taxDesc.isEmpty() )
            {
                taxIO.taxDesc  = Utils.JSON_String(object, "NAME");
            }
            // taxRate is a double copied with no scaling or rounding.
            taxIO.taxRate  = Utils.JSON_Double(object, "RATE");

            return taxIO;
        }
        else
        {
            return null;
        }
    }

    /**
     * Maps a creditor payment method to its code and bank code, both as text.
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
    }

    /**
     * Maps a transaction type definition. RecID is the only int. Flags such as ApplyTax,
     * ALLOWDISCOUNT and AllowGL are text, along with DrCr and TxTpType.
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
    }

    /**
     * Maps a stock adjustment reason with its ledger accounts.
     */
    public static STKAdjReason JSON2STKADJR(JsonObject object)
    {
        if( object != null )
        {
            STKAdjReason stkAdjReason = new STKAdjReason();
            stkAdjReason.CO = Utils.JSON_String(object, "CO");
            stkAdjReason.Code = Utils.JSON_String(object, "CODE");
            stkAdjReason.Description = Utils.JSON_String(object, "DESCRIPTION");
            // GLAccNo and GLSubAccNo are read as text here, whereas the ledger converters read the
            // same kind of number as ints. Code that compares the two must convert one side first.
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
     * Maps a module definition. RECID, ACCESSNO and ParamNo are ints, and the rest is text.
     */
    public  static SysModule JSON2MOD(JsonObject object)
    {
        if( object != null )
        {
            SysModule sysModule = new SysModule();
            sysModule.RECID  = Utils.JSON_Int(object, "RECID");
            // The keys use two styles. RECID, MODCODE, MODNAME, ACCESSNO and MONTHEND are upper
            // case, but Display, ParamNo, Swop and ExeName are mixed case. Each must appear in the
            // record exactly as spelled.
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
    }

    /**
     * Maps a sales rep: company, branch, rep code and name, all as text.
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
    }

    /**
     * Maps a debtor area with its suburb, telephone, postal codes and delivery charges.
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
            // The two delivery charges go through JSON_Float, the only float reads in this class,
            // so they carry single precision while most money fields elsewhere are doubles. For
            // example, 12.3 stored as a float reads back as 12.300000190734863 when widened to a
            // double.
            result.DelChargeExcl    =Utils.JSON_Float(object, "DELCHARGEEXCL");
            result.DelChargeIncl    =Utils.JSON_Float(object, "DELCHARGEINCL");

            return result;
        }
        else
        {
            return  null;
        }
    }

    /**
     * Maps a coded value from the code master: a type and code, a description, four user fields, a
     * VAT flag, a transaction type and ledger numbers.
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
            // The ledger numbers are text here, as in the stock adjustment reason converter, not
            // ints as in the ledger converters.
            result.GLSUBACCNO       =Utils.JSON_String(object, "GLSUBACCNO");
            result.GLAccNo          =Utils.JSON_String(object, "GLACCNO");

            return result;
        }
        else
        {
            return  null;
        }
    }

    /**
     * Maps a tender definition. DisplaySeq is the only int, and CodeType reads the CODETYPE key.
     * TenderForm is the form value that the numbered tender slots of users and tills refer to by
     * slot.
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
     * Builds a SysCardDevice from a terminal description in a different shape. Its keys are lower
     * case or camel case (description, manufacturer, model, terminalId) rather than the
     * column-style keys that JSON2CARDDEVICE reads. ISSUER and STATUS are set to constants instead
     * of being read from the record.
     */
    public static SysCardDevice JSON2CARDDEVICE_S2S (JsonObject Device)
    {
        SysCardDevice cardDevice = null;
        if (Device != null) {
            // The three descriptive values are read into locals because they are only used to
            // build BANKNAME below.
            String Description = Utils.JSON_String(Device,"description");
            String Manufacturer = Utils.JSON_String(Device,"manufacturer");
            String Model = Utils.JSON_String(Device,"model");

            cardDevice = new SysCardDevice();
            // The single terminalId value fills DEVICEID, UNIQUEID and SERIALNO alike, so all
            // three identifiers are equal after conversion.
            cardDevice.DEVICEID = Utils.JSON_String(Device,"terminalId"); // Terminal unique ID
            cardDevice.BANKNAME = Description;
            // BANKNAME is built by appending the manufacturer after a space, then the model after
            // a hyphen, each only when non-empty. With description "Counter", manufacturer "Acme"
            // and model "X1" the result is "Counter Acme-X1"; with an empty manufacturer it is
            // "Counter-X1". isEmpty is called directly, so string results are assumed.
            if (!Manufacturer.isEmpty()) {
                cardDevice.BANKNAME += " " + Manufacturer;
            }
            if (!Model.isEmpty()) {
                cardDevice.BANKNAME += "-" + Model;
            }
            cardDevice.UNIQUEID = Utils.JSON_String(Device,"terminalId");
            cardDevice.SERIALNO = Utils.JSON_String(Device,"terminalId");
            // ISSUER is a fixed tag marking where these records come from, not a value taken from
            // the JSON.
            cardDevice.ISSUER = "SHOP2SHOP";
            cardDevice.STATUS = "Y";  // Make default Yes
        }

        return cardDevice;
    }

    /**
     * Builds a SysCardDevice from a record whose only key used is terminal_sn. That key fills
     * DEVICEID, UNIQUEID and SERIALNO, and ISSUER and STATUS are constants. CO, BRANCH, BANKNAME
     * and the remaining fields are not set here and keep whatever SysCardDevice gives them when
     * constructed.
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
     * Same mapping as the overload above, but for org.json JSONObject input; the two should be
     * kept in step. As with the other paired overloads, a bare null literal argument is ambiguous
     * at compile time.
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
     * Full mapping of a stored card-device record. Every field, including ISSUER and STATUS, is
     * read from the record here, where the two terminal converters above set those two to
     * constants.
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

    /**
     * Maps a cashier with employee number, status, biometric id, identity number and default user
     * group, all as text.
     */
    public static POSCashier JSON2CASHIER (JsonObject Cashier)
    {
        POSCashier PosCashier = null;
        if (Cashier != null) {
            PosCashier = new POSCashier ();
            PosCashier.CO = Utils.JSON_String (Cashier, "CO");
            PosCashier.BRANCH = Utils.JSON_String (Cashier, "BRANCH");
            PosCashier.EMPLNO = Utils.JSON_String(Cashier,"EMPLNO");
            // EMPLNAME is read from the NAME key, not from EMPLNAME.
            PosCashier.EMPLNAME = Utils.JSON_String(Cashier,"NAME");
            PosCashier.STATUS = Utils.JSON_String(Cashier,"STATUS");
            PosCashier.BIOID = Utils.JSON_String(Cashier,"BIOID");
            PosCashier.IDNUMBER = Utils.JSON_String(Cashier,"IDNUMBER");
            PosCashier.DEFUSERGROUP = Utils.JSON_String(Cashier,"DEFUSERGROUP");
        }
        return PosCashier;
    }

    /**
     * Maps a diary entry. PRIVATE is a text flag. The entry, due, completion and creation dates
     * and times stay strings with no parsing or ordering check.
     */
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
     * Maps a till registration linking a till number to a machine id, a port and a scale flag, all
     * as text.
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
     * Builds a POSTillMaster. Besides copying fields, it applies two fallbacks and one override.
     * DATECLOSE falls back to CASHUPDATE when empty, UnderOver falls back to OVERUNDER when it
     * reads as zero, and a parseable timestamp in ENDPOINTURL replaces DATEOPEN and TIMEOPEN.
     * Unlike the other converters, it can end by throwing an exception.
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
            // When DATECLOSE is empty, the value under CASHUPDATE is used instead; if both are
            // empty, the field stays empty. The isEmpty call assumes Utils.JSON_String returned a
            // string, not null.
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

            // CASHUPNO is read as an int here, while the payout converter reads its cash-up number
            // as a long and the document header reads CashUpnumber as a long.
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

            // The floats, tender totals and their count counterparts are all doubles copied as
            // read. Nothing here checks counted amounts against totals or computes a difference
            // from them.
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
            // The exact comparison with 0.00d decides the fallback. UNDEROVER 0 with OVERUNDER
            // -5.50 gives -5.50, and UNDEROVER 2.00 keeps 2.00. A genuine zero under UNDEROVER is
            // replaced by whatever OVERUNDER holds.
            if (PosMTill.UnderOver == 0.00d) {
                PosMTill.UnderOver = Utils.JSON_Double(MobileTill,"OVERUNDER");
            }
            PosMTill.Wallets = Utils.JSON_Double(MobileTill,"WALLETS");
            PosMTill.WalletsCount = Utils.JSON_Double(MobileTill,"WALLETSCOUNT");
            // BioID reads the mixed-case key BioID, unlike the upper-case keys around it, and is
            // an int.
            PosMTill.BioID = Utils.JSON_Int(MobileTill,"BioID");

            PosMTill.CASHDEVICE = Utils.JSON_String(MobileTill,"CASHDEVICE");
            PosMTill.CASHIERID = Utils.JSON_String(MobileTill,"CASHIERID");
            PosMTill.EndPointURL = Utils.JSON_String(MobileTill,"ENDPOINTURL");
            PosMTill.OFFLINETILL = Utils.JSON_String(MobileTill,"OFFLINETILL");
            PosMTill.COFTILLNO = Utils.JSON_String(MobileTill,"COFTILLNO");
            PosMTill.OTLLICKEY = Utils.JSON_String(MobileTill,"OTLLICKEY");

            // The endpoint field may carry an open timestamp that overrides DATEOPEN/TIMEOPEN
            try {
                // Only a non-empty EndPointURL is parsed, using the pattern yyyy/MM/dd HH:mm:ss: a
                // four-digit year, month and day separated by slashes, then a space and a 24-hour
                // time with seconds.
                if (!PosMTill.EndPointURL.isEmpty()) {
                    Date Endpoint = Utils.String2Date("yyyy/MM/dd HH:mm:ss", PosMTill.EndPointURL);
                    // A null parse result leaves DATEOPEN and TIMEOPEN as read from the record. A
                    // non-null result is turned back into date and time text through the shared
                    // GENESIS.dateFormat and GENESIS.timeFormat, so the stored format follows
                    // those formatters rather than the parse pattern.
                    if (Endpoint != null) {
                        PosMTill.DATEOPEN = GENESIS.dateFormat.format(Endpoint);
                        PosMTill.TIMEOPEN = GENESIS.timeFormat.format(Endpoint);
                    }
                }
            } catch (Exception e) {
                // Wrapping the exception in a RuntimeException lets a checked exception escape a
                // method that declares none. The till built so far is dropped, so callers must
                // handle this exception as well as a null result.
                throw new RuntimeException(e);
            }
        }

        return PosMTill;
    }

    /**
     * Maps a VIP category with its code, description and DTO fields. VIPCatCode and the DTO keys
     * are mixed case, while CO and DESCRIPTION are upper case.
     */
    public static VIPCategory JSON2VIPCAT (JsonObject CatObj)
    {
        VIPCategory VIPCat = null;
        if (CatObj != null) {
            VIPCat = new VIPCategory ();
            VIPCat.CO = Utils.JSON_String (CatObj, "CO");
            VIPCat.Description = Utils.JSON_String (CatObj, "DESCRIPTION");
            VIPCat.VIPCatCode = Utils.JSON_String(CatObj,"VIPCatCode");
            VIPCat.DTODate = Utils.JSON_String(CatObj,"DTODate");
            VIPCat.DTOTime = Utils.JSON_String(CatObj,"DTOTime");
            VIPCat.DTOUser = Utils.JSON_String(CatObj,"DTOUser");
            VIPCat.DTOMacID = Utils.JSON_String(CatObj,"DTOMacID");
        }
        return VIPCat;
    }

    /**
     * Maps a VIP progress level. SeqNo, Level and MaxLevel are ints; nothing here checks that
     * Level does not exceed MaxLevel.
     */
    static public POSVIPProgress JSON2VIPPROGRESSLEVEL (JsonObject ProgressObject)
    {
        POSVIPProgress VIPProgress = null;
        if (ProgressObject != null) {
            VIPProgress = new POSVIPProgress ();
            VIPProgress.CO = Utils.JSON_String (ProgressObject, "CO");
            VIPProgress.Description = Utils.JSON_String (ProgressObject, "DESCRIPTION");
            VIPProgress.Code = Utils.JSON_String(ProgressObject,"CODE");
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

    /**
     * Maps a VIP progress sub-level with its code, sub-code and int Level. It uses the same
     * mixed-case DTO keys as the progress level converter.
     */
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
     * Maps a VIP member. VIPNo is the only int. All other fields, including dates, identity number
     * and MemberPswd, are text copied without change. Most keys are mixed case, such as VIPCardNo
     * and DEBAccount, while CO is upper case.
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
            // MemberPswd moves into the model exactly as read, with no hashing or check applied
            // here.
            member.MemberPswd = Utils.JSON_String(memberObj,"MemberPswd");
        }

        return member;
    }

    /**
     * Maps one VIP points transaction. The null check wraps the whole build, and a null record
     * falls through to the return null at the end.
     */
    public static VIPTxan JSON2VIPTXAN(JsonObject JsonOb) {
         if (JsonOb != null) {
              VIPTxan VIPTxan = new VIPTxan();

              VIPTxan.CO = Utils.JSON_String(JsonOb, "CO");
              VIPTxan.VIPNo = Utils.JSON_Int(JsonOb, "VIPNo");
              VIPTxan.TranDate = Utils.JSON_String(JsonOb, "TranDate");
              VIPTxan.TxTp = Utils.JSON_String(JsonOb, "TxTp");
              VIPTxan.Details = Utils.JSON_String(JsonOb, "Details");
              VIPTxan.DocNo = Utils.JSON_String(JsonOb, "DocNo");
              VIPTxan.Reference = Utils.JSON_String(JsonOb, "Reference");
              VIPTxan.DrCr = Utils.JSON_String(JsonOb, "DrCr");
              // Points is an int and DrCr a separate text marker. Nothing applies the sign of DrCr
              // to Points, so a credit of 50 points is stored as Points 50 with its DrCr text
              // alongside.
              VIPTxan.Points = Utils.JSON_Int(JsonOb, "Points");
              VIPTxan.DTODate = Utils.JSON_String(JsonOb, "DTODate");
              VIPTxan.DTOTime = Utils.JSON_String(JsonOb, "DTOTime");
              VIPTxan.DTOUser = Utils.JSON_String(JsonOb, "DTOUser");
              VIPTxan.DTOMacID = Utils.JSON_String(JsonOb, "DTOMacID");
              VIPTxan.SourceBranch = Utils.JSON_String(JsonOb, "SourceBranch");

              return VIPTxan;
         }

         return null;
    }

    /**
     * Maps the main customer account record, with close to a hundred fields under mostly
     * upper-case keys. CREDITLIMIT, BALANCE, COSTPLUS, COSTPLUSF, SELLPLUS, SELLMINUS, CGSLIMIT,
     * BANKCHEQLIMIT, PDCS, RENTALINCL and TEMPCRLIMIT are doubles. Every other field, including
     * the flags and the password fields, is text. Nothing here derives one field from another.
     */
    public static DEBMaster JSON2DEBMASTER(JsonObject JsonOb) {
         if (JsonOb != null) {
              DEBMaster DebMaster = new DEBMaster();

              DebMaster.CO = Utils.JSON_String(JsonOb, "CO");
              DebMaster.Branch = Utils.JSON_String(JsonOb, "BRANCH");
              DebMaster.Account = Utils.JSON_String(JsonOb, "ACCOUNT");
              DebMaster.DebtorType = Utils.JSON_String(JsonOb, "DEBTORTYPE");
              DebMaster.Name = Utils.JSON_String(JsonOb, "NAME");
              DebMaster.TradeName = Utils.JSON_String(JsonOb, "TRADENAME");
              DebMaster.BusAddress1 = Utils.JSON_String(JsonOb, "BUSADDRESS1");
              DebMaster.BusAddress2 = Utils.JSON_String(JsonOb, "BUSADDRESS2");
              DebMaster.BusAddress3 = Utils.JSON_String(JsonOb, "BUSADDRESS3");
              DebMaster.BusAddress4 = Utils.JSON_String(JsonOb, "BUSADDRESS4");
              DebMaster.BusPostCode = Utils.JSON_String(JsonOb, "BUSPOSTCODE");
              DebMaster.PostAddress1 = Utils.JSON_String(JsonOb, "POSTADDRESS1");
              DebMaster.PostAddress2 = Utils.JSON_String(JsonOb, "POSTADDRESS2");
              DebMaster.PostAddress3 = Utils.JSON_String(JsonOb, "POSTADDRESS3");
              DebMaster.PostAddress4 = Utils.JSON_String(JsonOb, "POSTADDRESS4");
              DebMaster.PostCode = Utils.JSON_String(JsonOb, "POSTCODE");
              DebMaster.Telephone2 = Utils.JSON_String(JsonOb, "TELEPHONE2");
              DebMaster.Fax = Utils.JSON_String(JsonOb, "FAX");
              DebMaster.Email = Utils.JSON_String(JsonOb, "EMAIL");
              DebMaster.CellPhone = Utils.JSON_String(JsonOb, "CELLPHONE");
              DebMaster.IdNo = Utils.JSON_String(JsonOb, "IDNO");
              DebMaster.Contact = Utils.JSON_String(JsonOb, "CONTACT");
              DebMaster.AccountType = Utils.JSON_String(JsonOb, "ACCOUNTTYPE");
              DebMaster.SaleType = Utils.JSON_String(JsonOb, "SALETYPE");
              DebMaster.VATIndicator = Utils.JSON_String(JsonOb, "VATINDICATOR");
              DebMaster.Interest = Utils.JSON_String(JsonOb, "INTEREST");
              DebMaster.Status = Utils.JSON_String(JsonOb, "STATUS");
              DebMaster.MainAccount = Utils.JSON_String(JsonOb, "MAINACCOUNT");
              DebMaster.Reason = Utils.JSON_String(JsonOb, "REASON");
              // CreditLimit and Balance are copied independently. No open-to-buy or
              // available-credit figure is computed in this converter.
              DebMaster.CreditLimit = Utils.JSON_Double(JsonOb, "CREDITLIMIT");
              DebMaster.LimitChk = Utils.JSON_String(JsonOb, "LIMITCHK");
              DebMaster.TermCode = Utils.JSON_String(JsonOb, "TERMCODE");
              DebMaster.Area = Utils.JSON_String(JsonOb, "AREA");
              DebMaster.Region = Utils.JSON_String(JsonOb, "REGION");
              DebMaster.Route = Utils.JSON_String(JsonOb, "ROUTE");
              DebMaster.Salesrep = Utils.JSON_String(JsonOb, "SALESREP");
              DebMaster.Category2 = Utils.JSON_String(JsonOb, "CATEGORY2");
              DebMaster.Balance = Utils.JSON_Double(JsonOb, "BALANCE");
              DebMaster.PriceCat = Utils.JSON_String(JsonOb, "PRICECAT");
              DebMaster.CostPlus = Utils.JSON_Double(JsonOb, "COSTPLUS");
              DebMaster.CostPlusF = Utils.JSON_Double(JsonOb, "COSTPLUSF");
              DebMaster.AllowPromo = Utils.JSON_String(JsonOb, "ALLOWPROMO");
              DebMaster.SellPlus = Utils.JSON_Double(JsonOb, "SELLPLUS");
              DebMaster.SellPlusPromo = Utils.JSON_String(JsonOb, "SELLPLUSPROMO");
              DebMaster.SellMinus = Utils.JSON_Double(JsonOb, "SELLMINUS");
              DebMaster.SellMinusPromo = Utils.JSON_String(JsonOb, "SELLMINUSPROMO");
              DebMaster.DeptPrice = Utils.JSON_String(JsonOb, "DEPTPRICE");
              DebMaster.LastPrice = Utils.JSON_String(JsonOb, "LASTPRICE");
              DebMaster.AltCode = Utils.JSON_String(JsonOb, "ALTCODE");
              DebMaster.CgsLimit = Utils.JSON_Double(JsonOb, "CGSLIMIT");
              DebMaster.CgsExpDT = Utils.JSON_String(JsonOb, "CGSEXPDT");
              DebMaster.CGSFile = Utils.JSON_String(JsonOb, "CGSFILE");
              DebMaster.Telephone = Utils.JSON_String(JsonOb, "TELEPHONE");
              DebMaster.VATNumber = Utils.JSON_String(JsonOb, "VATNUMBER");
              DebMaster.GroupType = Utils.JSON_String(JsonOb, "GROUPTYPE");
              DebMaster.PayMthd = Utils.JSON_String(JsonOb, "PAYMTHD");
              DebMaster.Currency = Utils.JSON_String(JsonOb, "CURRENCY");
              DebMaster.Category = Utils.JSON_String(JsonOb, "CATEGORY");
              DebMaster.GroupCode = Utils.JSON_String(JsonOb, "GROUPCODE");
              DebMaster.PartialOrders = Utils.JSON_String(JsonOb, "PARTIALORDERS");
              DebMaster.BankName = Utils.JSON_String(JsonOb, "BANKNAME");
              DebMaster.BankBranchName = Utils.JSON_String(JsonOb, "BANKBRANCHNAME");
              DebMaster.BankBranchCode = Utils.JSON_String(JsonOb, "BANKBRANCHCODE");
              DebMaster.BankAccNo = Utils.JSON_String(JsonOb, "BANKACCNO");
              DebMaster.BankAccName = Utils.JSON_String(JsonOb, "BANKACCNAME");
              DebMaster.CommsMthd = Utils.JSON_String(JsonOb, "COMMSMTHD");
              DebMaster.BankCheqLimit = Utils.JSON_Double(JsonOb, "BANKCHEQLIMIT");
              DebMaster.Inhouse = Utils.JSON_String(JsonOb, "INHOUSE");
              DebMaster.VIP = Utils.JSON_String(JsonOb, "VIP");
              DebMaster.TermFromValue = Utils.JSON_String(JsonOb, "TERMFROMVALUE");
              DebMaster.TermFromType = Utils.JSON_String(JsonOb, "TERMFROMTYPE");
              DebMaster.TermFrom = Utils.JSON_String(JsonOb, "TERMFORM");
              DebMaster.TermDiscount = Utils.JSON_String(JsonOb, "TERMDISCOUNT");
              DebMaster.MonthEnd = Utils.JSON_String(JsonOb, "MONTHEND");
              DebMaster.DefBranch = Utils.JSON_String(JsonOb, "DEFBRANCH");
              DebMaster.PDCs = Utils.JSON_Double(JsonOb, "PDCS");
              DebMaster.RentalIncl = Utils.JSON_Double(JsonOb, "RENTALINCL");
              DebMaster.Website = Utils.JSON_String(JsonOb, "WEBSITE");
              DebMaster.DestCO = Utils.JSON_String(JsonOb, "DESTCO");
              DebMaster.DestBranch = Utils.JSON_String(JsonOb, "DESTBRANCH");
              DebMaster.CORegNo = Utils.JSON_String(JsonOb, "COREGNO");
              DebMaster.DebDeal = Utils.JSON_String(JsonOb, "DEBDEAL");
              DebMaster.Longitude = Utils.JSON_String(JsonOb, "LONGITUDE");
              DebMaster.Latitude = Utils.JSON_String(JsonOb, "LATITUDE");
              DebMaster.Grading = Utils.JSON_String(JsonOb, "GRADING");
              DebMaster.TempCRLimit = Utils.JSON_Double(JsonOb, "TEMPCRLIMIT");
              DebMaster.LicenseExpAction = Utils.JSON_String(JsonOb, "LICENSEEXPACTION");
              DebMaster.CostPlusCode = Utils.JSON_String(JsonOb, "COSTPLUSCODE");
              DebMaster.PreAuthInd = Utils.JSON_String(JsonOb, "PREAUTHIND");
              DebMaster.BlockReturns = Utils.JSON_String(JsonOb, "BLOCKRETURNS");
              // The four GENESIS_API fields are plain text copied under keys identical to the
              // field names.
              DebMaster.GENESIS_API_SHOPCODE = Utils.JSON_String(JsonOb, "GENESIS_API_SHOPCODE");
              DebMaster.GENESIS_API_CLIENT = Utils.JSON_String(JsonOb, "GENESIS_API_CLIENT");
              DebMaster.GENESIS_API_CO = Utils.JSON_String(JsonOb, "GENESIS_API_CO");
              DebMaster.GENESIS_API_BRANCH = Utils.JSON_String(JsonOb, "GENESIS_API_BRANCH");
              // ECommPswd and StokvelPswd are copied as text exactly as read.
              DebMaster.ECommPswd = Utils.JSON_String(JsonOb, "ECOMMPSWD");
              DebMaster.StokvelPswd = Utils.JSON_String(JsonOb, "STOKVELPSWD");
              DebMaster.CRMAccNo = Utils.JSON_String(JsonOb, "CRMACCNO");
              DebMaster.BeesAccountID = Utils.JSON_String(JsonOb, "BESSACCOUNTID");
              DebMaster.Longitude = Utils.JSON_String(JsonOb, "Longitude");
              DebMaster.Latitude = Utils.JSON_String(JsonOb, "Latitude");

              return DebMaster;
         }
         return null;
    }

    /**
     * Maps one contact person on a customer account. The communication preferences for mail, SMS
     * and WhatsApp, split by statement, transaction, OTP and marketing, are separate text flags.
     * PrtySeq is the one int.
     */
    public static DEBContact JSON2DEBCONTACT(JsonObject JsonOb) {
         if (JsonOb != null) {
              DEBContact DebContact = new DEBContact();

              DebContact.CO = Utils.JSON_String(JsonOb, "CO");
              DebContact.Branch = Utils.JSON_String(JsonOb, "BRANCH");
              DebContact.Account = Utils.JSON_String(JsonOb, "ACCOUNT");
              DebContact.DEBTORTYPE = Utils.JSON_String(JsonOb, "DEBTORTYPE");
              DebContact.TITLE = Utils.JSON_String(JsonOb, "TITLE");
              DebContact.Name = Utils.JSON_String(JsonOb, "Name");
              DebContact.SURNAME = Utils.JSON_String(JsonOb, "SURNAME");
              DebContact.BIRTHDAY = Utils.JSON_String(JsonOb, "BIRTHDAY");
              DebContact.DESIGNATION = Utils.JSON_String(JsonOb, "DESIGNATION");
              DebContact.RESTELCODE1 = Utils.JSON_String(JsonOb, "RESTELCODE1");
              DebContact.RESTELPHONE1 = Utils.JSON_String(JsonOb, "RESTELPHONE1");
              DebContact.RESTELCODE2 = Utils.JSON_String(JsonOb, "RESTELCODE2");
              DebContact.RESTELPHONE2 = Utils.JSON_String(JsonOb, "RESTELPHONE2");
              DebContact.BIZTELCODE1 = Utils.JSON_String(JsonOb, "BIZTELCODE1");
              DebContact.BIZTELPHONE1 = Utils.JSON_String(JsonOb, "BIZTELPHONE1");
              DebContact.CELLPHONE = Utils.JSON_String(JsonOb, "CELLPHONE");
              DebContact.BIZFAXCODE1 = Utils.JSON_String(JsonOb, "BIZFAXCODE1");
              DebContact.BIZFAX = Utils.JSON_String(JsonOb, "BIZFAX");
              DebContact.DEPARTMENT = Utils.JSON_String(JsonOb, "DEPARTMENT");
              DebContact.EMAIL = Utils.JSON_String(JsonOb, "EMAIL");
              DebContact.WEBSITE = Utils.JSON_String(JsonOb, "WEBSITE");
              DebContact.TELPHONE = Utils.JSON_String(JsonOb, "TELPHONE");
              DebContact.FAX = Utils.JSON_String(JsonOb, "FAX");
              DebContact.MailStmt = Utils.JSON_String(JsonOb, "MailStmt");
              DebContact.MailInv = Utils.JSON_String(JsonOb, "MailInv");
              DebContact.MailOTP = Utils.JSON_String(JsonOb, "MailOTP");
              DebContact.SMSOTP = Utils.JSON_String(JsonOb, "SMSOTP");
              DebContact.Status = Utils.JSON_String(JsonOb, "Status");
              // PrtySeq is read as an int. Ordering contacts by it is left to the code that lists
              // them.
              DebContact.PrtySeq = Utils.JSON_Int(JsonOb, "PrtySeq");
              DebContact.SMSTxans = Utils.JSON_String(JsonOb, "SMSTxans");
              DebContact.SMSMarketing = Utils.JSON_String(JsonOb, "SMSMarketing");
              DebContact.WhatsAppStmt = Utils.JSON_String(JsonOb, "WhatsAppStmt");
              DebContact.WhatsAppTxans = Utils.JSON_String(JsonOb, "WhatsAppTxans");
              DebContact.WhatsAppOTP = Utils.JSON_String(JsonOb, "WhatsAppOTP");
              DebContact.WhatsAppMarketing = Utils.JSON_String(JsonOb, "WhatsAppMarketing");
              // The DTO fields here read mixed-case keys such as DTODate but store them into
              // upper-case fields such as DTODATE, so field names do not reveal the key spelling.
              DebContact.DTODATE = Utils.JSON_String(JsonOb, "DTODate");
              DebContact.DTOTIME = Utils.JSON_String(JsonOb, "DTOTime");
              DebContact.DTOUSER = Utils.JSON_String(JsonOb, "DTOUser");
              DebContact.DTOMACID = Utils.JSON_String(JsonOb, "DTOMacID");

              return DebContact;
         }
         return null;
    }

    /**
     * Maps a customer pre-authorisation from Gson input. CRLIMIT, BALANCE, OPENTOBUY, CHEQLIMIT,
     * CHEQUES, PDC and TOTALUSED are read as separate doubles. OPENTOBUY comes from the record
     * rather than being computed from the limit and balance.
     */
    public static DEBPreAuth JSON2DEBPREAUTH(JsonObject JsonOb) {
         if (JsonOb != null) {
              DEBPreAuth DEBPreAuth = new DEBPreAuth();

              DEBPreAuth.CO = Utils.JSON_String(JsonOb, "CO");
              DEBPreAuth.Branch = Utils.JSON_String(JsonOb, "BRANCH");
              DEBPreAuth.Account = Utils.JSON_String(JsonOb, "ACCOUNT");
              DEBPreAuth.CO = Utils.JSON_String(JsonOb, "CO");
              DEBPreAuth.Branch = Utils.JSON_String(JsonOb, "BRANCH");
              DEBPreAuth.Account = Utils.JSON_String(JsonOb, "Account");
              DEBPreAuth.TRANDATE = Utils.JSON_String(JsonOb, "TRANDATE");
              DEBPreAuth.AUTHNO = Utils.JSON_String(JsonOb, "AUTHNO");
              DEBPreAuth.NAME = Utils.JSON_String(JsonOb, "NAME");
              DEBPreAuth.HQAUTHNO = Utils.JSON_String(JsonOb, "HQAUTHNO");
              DEBPreAuth.Status = Utils.JSON_String(JsonOb, "Status");
              DEBPreAuth.TxTp = Utils.JSON_String(JsonOb, "TxTp");
              DEBPreAuth.UnAlloc = Utils.JSON_String(JsonOb, "UnAlloc");
              DEBPreAuth.RetnDocNo = Utils.JSON_String(JsonOb, "RetnDocNo");
              DEBPreAuth.OTP = Utils.JSON_String(JsonOb, "OTP");
              DEBPreAuth.DTODATE = Utils.JSON_String(JsonOb, "DTODATE");
              DEBPreAuth.DTOTIME = Utils.JSON_String(JsonOb, "DTOTIME");
              DEBPreAuth.DTOUSER = Utils.JSON_String(JsonOb, "DTOUSER");
              DEBPreAuth.DTOMACID = Utils.JSON_String(JsonOb, "DTOMACID");
              // The seven amounts are stored as read. With CRLIMIT 1000 and BALANCE 400, OPENTOBUY
              // keeps whatever value the record supplies, not 600.
              DEBPreAuth.CRLIMIT = Utils.JSON_Double(JsonOb, "CRLIMIT");
              DEBPreAuth.BALANCE = Utils.JSON_Double(JsonOb, "BALANCE");
              DEBPreAuth.OPENTOBUY = Utils.JSON_Double(JsonOb, "OPENTOBUY");
              DEBPreAuth.CHEQLIMIT = Utils.JSON_Double(JsonOb, "CHEQLIMIT");
              DEBPreAuth.CHEQUES = Utils.JSON_Double(JsonOb, "CHEQUES");
              DEBPreAuth.PDC = Utils.JSON_Double(JsonOb, "PDC");
              DEBPreAuth.TOTALUSED = Utils.JSON_Double(JsonOb, "TOTALUSED");

              return DEBPreAuth;
         }
         return null;
    }

    /**
     * Mirror of the Gson overload above for org.json input, line for line. A change to either
     * should be made in both.
     */
    public static DEBPreAuth JSON2DEBPREAUTH(JSONObject JsonOb) {
         if (JsonOb != null) {
              DEBPreAuth DEBPreAuth = new DEBPreAuth();

              DEBPreAuth.CO = Utils.JSON_String(JsonOb, "CO");
              DEBPreAuth.Branch = Utils.JSON_String(JsonOb, "BRANCH");
              DEBPreAuth.Account = Utils.JSON_String(JsonOb, "ACCOUNT");
              DEBPreAuth.CO = Utils.JSON_String(JsonOb, "CO");
              DEBPreAuth.Branch = Utils.JSON_String(JsonOb, "BRANCH");
              DEBPreAuth.Account = Utils.JSON_String(JsonOb, "Account");
              DEBPreAuth.TRANDATE = Utils.JSON_String(JsonOb, "TRANDATE");
              DEBPreAuth.AUTHNO = Utils.JSON_String(JsonOb, "AUTHNO");
              DEBPreAuth.NAME = Utils.JSON_String(JsonOb, "NAME");
              DEBPreAuth.HQAUTHNO = Utils.JSON_String(JsonOb, "HQAUTHNO");
              DEBPreAuth.Status = Utils.JSON_String(JsonOb, "Status");
              DEBPreAuth.TxTp = Utils.JSON_String(JsonOb, "TxTp");
              DEBPreAuth.UnAlloc = Utils.JSON_String(JsonOb, "UnAlloc");
              DEBPreAuth.RetnDocNo = Utils.JSON_String(JsonOb, "RetnDocNo");
              DEBPreAuth.OTP = Utils.JSON_String(JsonOb, "OTP");
              DEBPreAuth.DTODATE = Utils.JSON_String(JsonOb, "DTODATE");
              DEBPreAuth.DTOTIME = Utils.JSON_String(JsonOb, "DTOTIME");
              DEBPreAuth.DTOUSER = Utils.JSON_String(JsonOb, "DTOUSER");
              DEBPreAuth.DTOMACID = Utils.JSON_String(JsonOb, "DTOMACID");
              DEBPreAuth.CRLIMIT = Utils.JSON_Double(JsonOb, "CRLIMIT");
              DEBPreAuth.BALANCE = Utils.JSON_Double(JsonOb, "BALANCE");
              DEBPreAuth.OPENTOBUY = Utils.JSON_Double(JsonOb, "OPENTOBUY");
              DEBPreAuth.CHEQLIMIT = Utils.JSON_Double(JsonOb, "CHEQLIMIT");
              DEBPreAuth.CHEQUES = Utils.JSON_Double(JsonOb, "CHEQUES");
              DEBPreAuth.PDC = Utils.JSON_Double(JsonOb, "PDC");
              DEBPreAuth.TOTALUSED = Utils.JSON_Double(JsonOb, "TOTALUSED");

              return DEBPreAuth;
         }
         return null;
    }

    /**
     * Maps a supplier contact with name, designation, phone, email and fax. Its mixed-case DTO
     * keys go into upper-case fields, as in the customer contact converter.
     */
    public static CRDContact JSON2CRDCONTACT(JsonObject JsonOb) {
         if (JsonOb != null) {
              CRDContact Contact = new CRDContact();

              Contact.CO = Utils.JSON_String(JsonOb, "CO");
              Contact.Branch = Utils.JSON_String(JsonOb, "BRANCH");
              Contact.Account = Utils.JSON_String(JsonOb, "ACCOUNT");
              Contact.CONTACTNAME = Utils.JSON_String(JsonOb, "CONTACTNAME");
              Contact.DESIGNATION = Utils.JSON_String(JsonOb, "DESIGNATION");
              Contact.CELLPHONE = Utils.JSON_String(JsonOb, "CELLPHONE");
              Contact.EMAIL = Utils.JSON_String(JsonOb, "EMAIL");
              Contact.TELPHONE = Utils.JSON_String(JsonOb, "TELPHONE");
              Contact.FAX = Utils.JSON_String(JsonOb, "FAX");
              Contact.DTODATE = Utils.JSON_String(JsonOb, "DTODate");
              Contact.DTOTIME = Utils.JSON_String(JsonOb, "DTOTime");
              Contact.DTOUSER = Utils.JSON_String(JsonOb, "DTOUser");
              Contact.DTOMACID = Utils.JSON_String(JsonOb, "DTOMacID");

              return Contact;
         }
         return null;
    }

    /**
     * Maps a customer ageing balance. Key literals are upper-cased before lookup, so DTOMacID
     * becomes DTOMACID, DCurr becomes DCURR and D030 stays D030. Two families of buckets are read:
     * D-prefixed and B-prefixed, each with current, over and 30 to 180 steps. Nothing here sums
     * them.
     */
    public static DEBBalance JSON2DEBBAL(JsonObject JsonOb) {
         if (JsonOb != null) {
              DEBBalance DebBal = new DEBBalance();

              DebBal.CO = Utils.JSON_String(JsonOb, "CO");
              DebBal.Branch = Utils.JSON_String(JsonOb, "BRANCH");
              DebBal.Account = Utils.JSON_String(JsonOb, "ACCOUNT");
              DebBal.DebtorType = Utils.JSON_String(JsonOb, "DEBTORTYPE");
              // Because of toUpperCase, this converter expects DTODATE-style keys, while
              // JSON2DEBTXAN passes DTODate as written.
              DebBal.DTODate = Utils.JSON_String(JsonOb, "DTODate".toUpperCase());
              DebBal.DTOTime = Utils.JSON_String(JsonOb, "DTOTime".toUpperCase());
              DebBal.DTOUser = Utils.JSON_String(JsonOb, "DTOUser".toUpperCase());
              DebBal.DTOMacID = Utils.JSON_String(JsonOb, "DTOMacID".toUpperCase());
              DebBal.AP = Utils.JSON_Int(JsonOb, "AP".toUpperCase());
              DebBal.DCurr = Utils.JSON_Double(JsonOb, "DCurr".toUpperCase());
              // "Dover" upper-cases to DOVER, the same key that DOver would give, so the different
              // case in the source text has no effect. The same holds for "Bover" further down.
              DebBal.DOver = Utils.JSON_Double(JsonOb, "Dover".toUpperCase());
              DebBal.PDC = Utils.JSON_Double(JsonOb, "PDC".toUpperCase());
              DebBal.D030 = Utils.JSON_Double(JsonOb, "D030".toUpperCase());
              DebBal.D060 = Utils.JSON_Double(JsonOb, "D060".toUpperCase());
              DebBal.D090 = Utils.JSON_Double(JsonOb, "D090".toUpperCase());
              DebBal.D120 = Utils.JSON_Double(JsonOb, "D120".toUpperCase());
              DebBal.D150 = Utils.JSON_Double(JsonOb, "D150".toUpperCase());
              DebBal.D180 = Utils.JSON_Double(JsonOb, "D180".toUpperCase());
              DebBal.BCurr = Utils.JSON_Double(JsonOb, "BCurr".toUpperCase());
              DebBal.BOver = Utils.JSON_Double(JsonOb, "Bover".toUpperCase());
              DebBal.B030 = Utils.JSON_Double(JsonOb, "B030".toUpperCase());
              DebBal.B060 = Utils.JSON_Double(JsonOb, "B060".toUpperCase());
              DebBal.B090 = Utils.JSON_Double(JsonOb, "B090".toUpperCase());
              DebBal.B120 = Utils.JSON_Double(JsonOb, "B120".toUpperCase());
              DebBal.B150 = Utils.JSON_Double(JsonOb, "B150".toUpperCase());
              DebBal.B180 = Utils.JSON_Double(JsonOb, "B180".toUpperCase());

              return DebBal;
         }
         return null;
    }

    /**
     * Maps one customer ledger transaction. The ageing and DTO keys are passed as written, with no
     * toUpperCase, so this converter expects DCurr and D030-style keys where JSON2DEBBAL expects
     * DCURR. Amounts, VAT, discount and paid amount are doubles. The GL numbers, trace, TxNo and
     * DealRangeDays are ints.
     */
    public static DEBTxan JSON2DEBTXAN(JsonObject json) {

        DEBTxan DEBTXAN = null;

        if (json!=null) {
            DEBTXAN = new DEBTxan();
            DEBTXAN.CO = Utils.JSON_String(json,"CO");
            DEBTXAN.Branch = Utils.JSON_String(json, "BRANCH");
            DEBTXAN.Account = Utils.JSON_String(json,"ACCOUNT");
            DEBTXAN.DebtorType = Utils.JSON_String(json,"DEBTORTYPE");
            // The mixed-case DTO keys here differ from the upper-cased keys in the balance
            // converter, so one record layout cannot feed both unchanged.
            DEBTXAN.DTODate = Utils.JSON_String(json,"DTODate");
            DEBTXAN.DTOTime = Utils.JSON_String(json,"DTOTime");
            DEBTXAN.DTOUser = Utils.JSON_String(json,"DTOUser");
            DEBTXAN.DTOMacID = Utils.JSON_String(json, "DTOMacID");
            DEBTXAN.AP = Utils.JSON_Int(json,"AP");
            // The ageing buckets sit on the transaction next to Amount and Balance. They are
            // copied as read and not recomputed from dates.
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
     * Maps a supplier account. Upper-case keys such as CO, BRANCH and ACCOUNT sit alongside
     * mixed-case ones such as Telephone and BusAddress1, and CORegNo reads COREGNO. The
     * GRV-prefixed settings and the GENESIS_API fields are text.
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
            crdm.CORegNo = Utils.JSON_String(json,"COREGNO");
            crdm.TERMCODE = Utils.JSON_String(json,"TERMCODE");
            // TERMFROMVALUE, CRLIMIT and TERMDISCOUNT are doubles and MONTHEND is an int, whereas
            // the customer master keeps its term-from value, term discount and month-end as text.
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
     * Maps a supplier balance with the same toUpperCase key handling as JSON2DEBBAL. For example,
     * "DTOTime".toUpperCase() yields DTOTIME. It adds a DELIVERYBALANCE field and has no debtor
     * type.
     */
    public static CRDBalance JSON2CRDBAL(JsonObject json) {
        CRDBalance crdHdr = null;

        if (json!=null) {
            crdHdr = new CRDBalance();
            crdHdr.CO = Utils.JSON_String(json,"CO");
            crdHdr.Branch = Utils.JSON_String(json,"BRANCH");
            crdHdr.Account = Utils.JSON_String(json,"ACCOUNT");
            crdHdr.DTODate = Utils.JSON_String(json,"DTODate".toUpperCase());
            crdHdr.DTOTime = Utils.JSON_String(json,"DTOTime".toUpperCase());
            crdHdr.DTOUser = Utils.JSON_String(json,"DTOUser".toUpperCase());
            crdHdr.DTOMacID = Utils.JSON_String(json,"DTOMacID".toUpperCase());
            crdHdr.AP = Utils.JSON_Int(json,"AP".toUpperCase());
            // DELIVERYBALANCE is a separate double read alongside the ageing buckets and is not
            // part of any total computed here.
            crdHdr.DELIVERYBALANCE = Utils.JSON_Double(json,"DELIVERYBALANCE".toUpperCase());
            crdHdr.DCurr = Utils.JSON_Double(json,"DCurr".toUpperCase());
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
     * Maps a delivery task attached to a document. It holds identifiers, five free parameters, a
     * tracking link, waybill, due date and time, pick-up and delivery coordinates and addresses,
     * and a review. DOCNO reads the mixed-case DocNo key.
     */
    public static DOCDeliveryTasks JSON2DOCTASKID(JsonObject json) {
        DOCDeliveryTasks docTaskID = null;

        if (json!=null) {
            docTaskID = new DOCDeliveryTasks();
            docTaskID.CO = Utils.JSON_String(json, "CO");
            docTaskID.Branch = Utils.JSON_String(json,"BRANCH");
            docTaskID.TXTP = Utils.JSON_String(json,"TXTP");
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
            docTaskID.PICK_LONGITUDE = Utils.JSON_String(json,"PICK_LONGITUDE");
            docTaskID.PICK_LATITUDE = Utils.JSON_String(json,"PICK_LATITUDE");
            docTaskID.PICK_ADDRESS = Utils.JSON_String(json,"PICK_ADDRESS");
            docTaskID.DELIVERY_LONGITUDE = Utils.JSON_String(json,"DELIVERY_LONGITUDE");
            docTaskID.DELIVERY_LATITUDE = Utils.JSON_String(json,"DELIVERY_LATITUDE");
            docTaskID.DELIVERY_ADDRESS = Utils.JSON_String(json,"DELIVERY_ADDRESS");
            // REVIEW_RATE is the only int; the coordinates stay as text.
            docTaskID.REVIEW_RATE = Utils.JSON_Int(json,"REVIEW_RATE");
            docTaskID.REVIEW_COMMENTS = Utils.JSON_String(json,"REVIEW_COMMENTS");
            docTaskID.CREATEDATE = Utils.JSON_String(json,"CREATEDATE");
            docTaskID.CREATETIME = Utils.JSON_String(json,"CREATETIME");
            docTaskID.CREATEUSER =  Utils.JSON_String(json,"CREATEUSER");
        }
        return docTaskID;
    }

    /**
     * Maps a pick slip header. PickSlipNo is an int, which the line converter below also reads, so
     * the header and its lines share that number.
     */
    public static ORDPickSlipHdr JSON2ORDPICKSLIP(JsonObject json) {
        ORDPickSlipHdr docTaskID = null;

        if (json!=null) {
            docTaskID = new ORDPickSlipHdr();
            docTaskID.CO = Utils.JSON_String(json, "CO");
            docTaskID.BRANCH = Utils.JSON_String(json,"BRANCH");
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
     * Maps one pick slip line with stock code, link code, descriptions, bin location, quantities,
     * serial-tracking flag, stock type and int Unit.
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
            // OrdQty, AlreadyPicked and PickQty are separate doubles. Nothing checks that
            // AlreadyPicked plus PickQty stays within OrdQty, so an ordered 10 with 6 already
            // picked and 5 to pick is accepted as read.
            docTaskID.OrdQty = Utils.JSON_Double(json,"OrdQty");
            docTaskID.AlreadyPicked = Utils.JSON_Double(json,"AlreadyPicked");
            docTaskID.PickQty = Utils.JSON_Double(json,"PickQty");
            docTaskID.SerialTrack = Utils.JSON_String(json,"SerialTrack");
            docTaskID.StockType = Utils.JSON_String(json,"StockType");
            docTaskID.Unit = Utils.JSON_Int(json,"Unit");
        }
        return docTaskID;
    }

    /**
     * Maps one supplier ledger transaction. It has the same ageing and document fields as
     * JSON2DEBTXAN plus rebate, allocation and GRV details.
     */
    public static CRDTxan JSON2CRDTXAN(JsonObject jsonObject) {

        if (jsonObject != null) {
            CRDTxan crdTxan = new CRDTxan();
            crdTxan.CO = Utils.JSON_String(jsonObject, "CO");
            crdTxan.Branch = Utils.JSON_String(jsonObject, "BRANCH");
            crdTxan.Account = Utils.JSON_String(jsonObject, "ACCOUNT");
            crdTxan.RebateCode = Utils.JSON_String(jsonObject, "RebateCode");
            crdTxan.DTODate = Utils.JSON_String(jsonObject, "DTODate");
            crdTxan.DTOTime = Utils.JSON_String(jsonObject, "DTOTime");
            crdTxan.DTOUser = Utils.JSON_String(jsonObject, "DTOUser");
            crdTxan.DTOMacID = Utils.JSON_String(jsonObject, "DTOMacID");
            crdTxan.AP = Utils.JSON_Int(jsonObject, "AP");
            crdTxan.DCurr = Utils.JSON_Double(jsonObject, "DCurr");
            crdTxan.DOver = Utils.JSON_Double(jsonObject, "DOver");
            crdTxan.D030 = Utils.JSON_Double(jsonObject, "D030");
            crdTxan.D060 = Utils.JSON_Double(jsonObject, "D060");
            crdTxan.D090 = Utils.JSON_Double(jsonObject, "D090");
            crdTxan.D120 = Utils.JSON_Double(jsonObject, "D120");
            crdTxan.D150 = Utils.JSON_Double(jsonObject, "D150");
            crdTxan.D180 = Utils.JSON_Double(jsonObject, "D180");
            crdTxan.SubAccount = Utils.JSON_String(jsonObject, "SubAccount");
            crdTxan.SourceBranch = Utils.JSON_String(jsonObject, "SourceBranch");
            crdTxan.TranDate = Utils.JSON_String(jsonObject, "TranDate");
            crdTxan.DocType = Utils.JSON_String(jsonObject, "DocType");
            crdTxan.DocNo = Utils.JSON_String(jsonObject, "DocNo");
            crdTxan.Reference = Utils.JSON_String(jsonObject, "Reference");
            crdTxan.TxTp = Utils.JSON_String(jsonObject, "TxTp");
            crdTxan.Details = Utils.JSON_String(jsonObject, "Details");
            crdTxan.DrCr = Utils.JSON_String(jsonObject, "DrCr");
            crdTxan.VATCode = Utils.JSON_String(jsonObject, "VATCode");
            crdTxan.BaseDocType = Utils.JSON_String(jsonObject, "BaseDocType");
            crdTxan.BaseDocNo = Utils.JSON_String(jsonObject, "BaseDocNo");
            crdTxan.BaseDocDate = Utils.JSON_String(jsonObject, "BaseDocDate");
            crdTxan.TermCode = Utils.JSON_String(jsonObject, "TermCode");
            crdTxan.PaymentDue = Utils.JSON_String(jsonObject, "PaymentDue");
            crdTxan.PaymentMethod = Utils.JSON_String(jsonObject, "PaymentMethod");
            crdTxan.PaymentRef = Utils.JSON_String(jsonObject, "PaymentRef");
            crdTxan.PaymentStatus = Utils.JSON_String(jsonObject, "PaymentStatus");
            crdTxan.Previouspost = Utils.JSON_String(jsonObject, "Previouspost");
            crdTxan.TargetdocType = Utils.JSON_String(jsonObject, "TargetdocType");
            crdTxan.TargetDocNo = Utils.JSON_String(jsonObject, "TargetDocNo");
            crdTxan.PaymentDate = Utils.JSON_String(jsonObject, "PaymentDate");
            crdTxan.Notepad = Utils.JSON_String(jsonObject, "Notepad");
            crdTxan.PaymentBank = Utils.JSON_String(jsonObject, "PaymentBank");
            crdTxan.PostingDate = Utils.JSON_String(jsonObject, "PostingDate");
            crdTxan.ProductionDate = Utils.JSON_String(jsonObject, "ProductionDate");
            crdTxan.ReasonCode = Utils.JSON_String(jsonObject, "ReasonCode");
            // AllocNo, RebateNo, Gltrace, TxNo and GRVNO are ints. RebatePerc is a double copied
            // without scaling.
            crdTxan.AllocNo = Utils.JSON_Int(jsonObject, "AllocNo");
            crdTxan.RebateNo = Utils.JSON_Int(jsonObject, "RebateNo");
            crdTxan.Gltrace = Utils.JSON_Int(jsonObject, "Gltrace");
            crdTxan.TxNo = Utils.JSON_Int(jsonObject, "TxNo");
            crdTxan.RebatePerc = Utils.JSON_Double(jsonObject, "RebatePerc");
            crdTxan.Amount = Utils.JSON_Double(jsonObject, "Amount");
            crdTxan.VATAmount = Utils.JSON_Double(jsonObject, "VATAmount");
            crdTxan.VATRate = Utils.JSON_Double(jsonObject, "VATRate");
            crdTxan.Balance = Utils.JSON_Double(jsonObject, "Balance");
            crdTxan.Discount = Utils.JSON_Double(jsonObject, "Discount");
            crdTxan.DiscVATRate = Utils.JSON_Double(jsonObject, "DiscVATRate");
            crdTxan.DiscVATAmount = Utils.JSON_Double(jsonObject, "DiscVATAmount");
            // The paid amount goes into PAIDAMOUNT from an upper-case key, where the customer
            // transaction reads PaidAmount.
            crdTxan.PAIDAMOUNT = Utils.JSON_Double(jsonObject, "PAIDAMOUNT");
            crdTxan.GRVDATE = Utils.JSON_String(jsonObject, "GRVDATE");
            crdTxan.GRVNO = Utils.JSON_Int(jsonObject, "GRVNO");
            return crdTxan;

        }
        return null;
    }

    /**
     * Maps a stock master record, the item definition that the stock converters below refer to by
     * STOCKCODE and LINKCODE. Item-type flags such as SCALEITEM, SIZEITEM and BOMITEM are text.
     * Units and decimal-place counts are ints, and dimensions, costs and quantities are doubles.
     */
    public static STKMaster JSON2STOCK(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKMaster stkMaster = new STKMaster();

            stkMaster.RECID = Utils.JSON_Int(jsonObject, "RECID");
            stkMaster.CO = Utils.JSON_String(jsonObject, "CO");
            stkMaster.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkMaster.STOCKTYPE = Utils.JSON_String(jsonObject, "STOCKTYPE");
            stkMaster.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkMaster.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkMaster.BARCODE = Utils.JSON_String(jsonObject, "BARCODE");
            stkMaster.DESCRIPTION1 = Utils.JSON_String(jsonObject, "DESCRIPTION1");
            stkMaster.DESCRIPTION2 = Utils.JSON_String(jsonObject, "DESCRIPTION2");
            // DESCRIPTION2 is read before this fallback, so only DESCRIPTION1 is affected. A
            // record with an empty DESCRIPTION1 and DESCRIPTION "Tea 100g" ends with DESCRIPTION1
            // "Tea 100g". isEmpty is called directly, so a string result is assumed.
            if (stkMaster.DESCRIPTION1.isEmpty()) {
                stkMaster.DESCRIPTION1 = Utils.JSON_String(jsonObject, "DESCRIPTION");
            }

            stkMaster.VATCODE = Utils.JSON_String(jsonObject, "VATCODE");
            stkMaster.STATUS = Utils.JSON_String(jsonObject, "STATUS");
            stkMaster.DEPTCODE = Utils.JSON_String(jsonObject, "DEPTCODE");
            stkMaster.SUBDEPT = Utils.JSON_String(jsonObject, "SUBDEPT");
            stkMaster.CATEGORY0 = Utils.JSON_String(jsonObject, "CATEGORY0");
            if (stkMaster.CATEGORY0.isEmpty()) {
                // An empty CATEGORY0 is read again under the key FOOD. JSON2STKCAT1 fills its
                // Category0 from FOODLINK, so the two converters use related key names for the
                // same level.
                stkMaster.CATEGORY0 = Utils.JSON_String(jsonObject, "FOOD");
            }
            stkMaster.CATEGORY1 = Utils.JSON_String(jsonObject, "CATEGORY1");
            stkMaster.CATEGORY2 = Utils.JSON_String(jsonObject, "CATEGORY2");
            stkMaster.CATEGORY3 = Utils.JSON_String(jsonObject, "CATEGORY3");
            stkMaster.CATEGORY4 = Utils.JSON_String(jsonObject, "CATEGORY4");
            stkMaster.SUPPLIER = Utils.JSON_String(jsonObject, "SUPPLIER");
            stkMaster.MANUFACTURER = Utils.JSON_String(jsonObject, "MANUFACTURER");
            stkMaster.SUPPCODE = Utils.JSON_String(jsonObject, "SUPPCODE");
            stkMaster.VARIANT = Utils.JSON_String(jsonObject, "VARIANT");
            stkMaster.BINLOCATION = Utils.JSON_String(jsonObject, "BINLOCATION");
            stkMaster.TILESIZE = Utils.JSON_String(jsonObject, "TILESIZE");
            stkMaster.TILEGRADE = Utils.JSON_String(jsonObject, "TILEGRADE");
            stkMaster.OEMNUMBER = Utils.JSON_String(jsonObject, "OEMNUMBER");

            stkMaster.COSTCODE = Utils.JSON_String(jsonObject, "COSTCODE");
            stkMaster.CUSTOMSGROUP = Utils.JSON_String(jsonObject, "CUSTOMSGROUP");
            stkMaster.DEFAULTWH = Utils.JSON_String(jsonObject, "DEFAULTWH");
            stkMaster.PACKSIZE = Utils.JSON_String(jsonObject, "PACKSIZE");
            stkMaster.SEASONCODE = Utils.JSON_String(jsonObject, "SEASONCODE");
            stkMaster.STOCKTAKEDATE = Utils.JSON_String(jsonObject, "STOCKTAKEDATE");
            stkMaster.LastCountedDate = Utils.JSON_String(jsonObject, "LASTCOUNTEDDATE");
            stkMaster.DISPATCHWH = Utils.JSON_String(jsonObject, "DISPATCHWH");
            stkMaster.NOTES = Utils.JSON_String(jsonObject, "NOTES");
            stkMaster.ONLINEURL = Utils.JSON_String(jsonObject, "ONLINEURL");
            stkMaster.SERIALTRACK = Utils.JSON_String(jsonObject, "SERIALTRACK");
            stkMaster.PURCHASEITEM = Utils.JSON_String(jsonObject, "PURCHASEITEM");
            stkMaster.SALEITEM = Utils.JSON_String(jsonObject, "SALEITEM");
            stkMaster.INVENTORYITEM = Utils.JSON_String(jsonObject, "INVENTORYITEM");
            stkMaster.SCALETYPE = Utils.JSON_String(jsonObject, "SCALETYPE");
            stkMaster.SCALEITEM = Utils.JSON_String(jsonObject, "SCALEITEM");
            stkMaster.ALLOWRETURNS = Utils.JSON_String(jsonObject, "ALLOWRETURNS");
            stkMaster.FABRICITEM = Utils.JSON_String(jsonObject, "FABRICITEM");
            stkMaster.TILEITEM = Utils.JSON_String(jsonObject, "TILEITEM");
            stkMaster.WEIGHTEDITEM = Utils.JSON_String(jsonObject, "WEIGHTEDITEM");
            stkMaster.PALLETITEM = Utils.JSON_String(jsonObject, "PALLETITEM");
            stkMaster.SIZEITEM = Utils.JSON_String(jsonObject, "SIZEITEM");
            stkMaster.DISPATCHITEM = Utils.JSON_String(jsonObject, "DISPATCHITEM");
            stkMaster.BOMITEM = Utils.JSON_String(jsonObject, "BOMITEM");
            stkMaster.BEVERAGEITEM = Utils.JSON_String(jsonObject, "BEVERAGEITEM");
            stkMaster.UNITS = Utils.JSON_Int(jsonObject, "UNITS");
            // COSTDECIMAL, QTYDECIMAL and SELLDECIMAL are ints copied as read. No rounding based
            // on them is applied in this conversion.
            stkMaster.COSTDECIMAL = Utils.JSON_Int(jsonObject, "COSTDECIMAL");
            stkMaster.QTYDECIMAL = Utils.JSON_Int(jsonObject, "QTYDECIMAL");
            stkMaster.SELLDECIMAL = Utils.JSON_Int(jsonObject, "SELLDECIMAL");
            stkMaster.WEIGHT = Utils.JSON_Double(jsonObject, "WEIGHT");
            stkMaster.ITEMLENGTH = Utils.JSON_Double(jsonObject, "ITEMLENGTH");
            stkMaster.ITEMBREADTH = Utils.JSON_Double(jsonObject, "ITEMBREADTH");
            stkMaster.ITEMHEIGHT = Utils.JSON_Double(jsonObject, "ITEMHEIGHT");
            stkMaster.SQMBOX = Utils.JSON_Double(jsonObject, "SQMBOX");
            stkMaster.LastCostExcl = Utils.JSON_Double(jsonObject, "LastCostExcl");
            stkMaster.LastCostIncl = Utils.JSON_Double(jsonObject, "LastCostIncl");
            stkMaster.AvgCostExcl = Utils.JSON_Double(jsonObject, "AvgCostExcl");
            stkMaster.AvgCostIncl = Utils.JSON_Double(jsonObject, "AvgCostIncl");
            stkMaster.BuyCostExcl = Utils.JSON_Double(jsonObject, "BuyCostExcl");
            stkMaster.BuyCostIncl = Utils.JSON_Double(jsonObject, "BuyCostIncl");
            stkMaster.RebateAvgExcl = Utils.JSON_Double(jsonObject, "RebateAvgExcl");
            stkMaster.RebateLastExcl = Utils.JSON_Double(jsonObject, "RebateLastExcl");
            stkMaster.SugSell = Utils.JSON_Double(jsonObject, "SugSell");
            stkMaster.MinQty = Utils.JSON_Double(jsonObject, "MinQty");
            stkMaster.MaxQty = Utils.JSON_Double(jsonObject, "MaxQty");
            stkMaster.CustomsRate = Utils.JSON_Double(jsonObject, "CustomsRate");
            stkMaster.CostPlusExcl = Utils.JSON_Double(jsonObject, "CostPlusExcl");
            stkMaster.CostPlusIncl = Utils.JSON_Double(jsonObject, "CostPlusIncl");
            stkMaster.BaseCostExcl = Utils.JSON_Double(jsonObject, "BaseCostExcl");
            stkMaster.BaseCostIncl = Utils.JSON_Double(jsonObject, "BaseCostIncl");
            stkMaster.DefaultGP = Utils.JSON_Double(jsonObject, "DefaultGP");
            stkMaster.TareWeight = Utils.JSON_Double(jsonObject, "TareWeight");
            stkMaster.ListCostExcl = Utils.JSON_Double(jsonObject, "ListCostExcl");
            stkMaster.ListCostIncl = Utils.JSON_Double(jsonObject, "ListCostIncl");
            stkMaster.CustomVATRate = Utils.JSON_Double(jsonObject, "CustomVATRate");
            stkMaster.AlcoholVolume = Utils.JSON_Double(jsonObject, "AlcoholVolume");
            stkMaster.BRANDID = Utils.JSON_String(jsonObject, "BRANDID");
            stkMaster.IntegrationFlags = Utils.JSON_String(jsonObject, "IntegrationFlags");
            // DEFAULT_INCL and DEFAULT_EXCL come from the short keys INCL and EXCL, the same keys
            // that the price and variant-price converters use for their prices.
            stkMaster.DEFAULT_INCL = Utils.JSON_Double(jsonObject, "INCL");
            stkMaster.DEFAULT_EXCL = Utils.JSON_Double(jsonObject, "EXCL");
            stkMaster.PRICECODE = Utils.JSON_String(jsonObject, "PRICECODE");
            stkMaster.NegativeQty = Utils.JSON_String(jsonObject, "NEGATIVEQTY");
            stkMaster.KitFunction = Utils.JSON_String(jsonObject, "KITFUNCTION");
            stkMaster.MISCGP = Utils.JSON_Double(jsonObject, "MISCGP");

            return stkMaster;
        }
        return null;
    }

    /**
     * Maps a stock balance for one item in one warehouse and period (AP). Cases and SplitQty are
     * ints, and the other quantities are doubles.
     */
    public static STKBalance JSON2STOCKBAL(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKBalance stkBalance = new STKBalance();
            stkBalance.CO = Utils.JSON_String(jsonObject, "CO");
            stkBalance.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkBalance.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkBalance.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkBalance.WH = Utils.JSON_String(jsonObject, "WH");
            stkBalance.AP = Utils.JSON_Int(jsonObject, "AP");
            // Onhand and the committed or held quantities (sales order, purchase order, lay-bye,
            // dispatch, consignment, unpacked, in transit, damaged) are separate doubles. Nothing
            // here nets them into an available figure.
            stkBalance.Onhand = Utils.JSON_Double(jsonObject, "Onhand");
            stkBalance.LastSupplier = Utils.JSON_String(jsonObject, "LastSupplier");
            stkBalance.LastInvoiceNo = Utils.JSON_String(jsonObject, "LastInvoiceNo");
            stkBalance.LastGRVNo = Utils.JSON_String(jsonObject, "LastGRVNo");
            stkBalance.SalesOrder = Utils.JSON_Double(jsonObject, "SalesOrder");
            stkBalance.PurOrder = Utils.JSON_Double(jsonObject, "PurOrder");
            stkBalance.Laybye = Utils.JSON_Double(jsonObject, "Laybye");
            stkBalance.Dispatch = Utils.JSON_Double(jsonObject, "Dispatch");
            stkBalance.Consignment = Utils.JSON_Double(jsonObject, "Consignment");
            stkBalance.Unpacked = Utils.JSON_Double(jsonObject, "Unpacked");
            stkBalance.Intransit = Utils.JSON_Double(jsonObject, "Intransit");
            stkBalance.Cases = Utils.JSON_Int(jsonObject, "Cases");
            stkBalance.Damaged = Utils.JSON_Double(jsonObject, "Damaged");
            stkBalance.SplitQty = Utils.JSON_Int(jsonObject, "SplitQty");
            stkBalance.Weight = Utils.JSON_Double(jsonObject, "Weight");
            stkBalance.LastQuantity = Utils.JSON_Double(jsonObject, "LastQuantity");
            stkBalance.LastCostExcl = Utils.JSON_Double(jsonObject, "LastCostExcl");
            return stkBalance;
        }
        return null;
    }

    /**
     * Maps a stock movement. This is one of the few converters that adjusts what it reads: UNITS
     * is forced to at least 1, and LINKQTY is raised to QTY times UNITS when it is below QTY.
     * UNITS must be settled before the LINKQTY check, because the product uses it.
     */
    public static STKTxan JSON2STOCKTXAN(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKTxan stkTxan = new STKTxan();
            stkTxan.CO = Utils.JSON_String(jsonObject, "CO");
            stkTxan.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkTxan.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkTxan.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkTxan.WH = Utils.JSON_String(jsonObject, "WH");
            stkTxan.DRCR = Utils.JSON_String(jsonObject, "DRCR");
            stkTxan.AP = Utils.JSON_Int(jsonObject, "AP");
            stkTxan.Onhand = Utils.JSON_Double(jsonObject, "Onhand");

            stkTxan.UNITS = Utils.JSON_Int(jsonObject, "UNITS");
            // A zero or negative UNITS becomes 1, so the later product never multiplies by zero or
            // flips sign. A record with UNITS 0, QTY 4 and LINKQTY 0 ends with UNITS 1 and LINKQTY
            // 4.
            if (stkTxan.UNITS <= 0) {
                stkTxan.UNITS = 1;
            }

            stkTxan.QTY = Utils.JSON_Double(jsonObject, "QTY");
            stkTxan.LINKQTY = Utils.JSON_Double(jsonObject, "LINKQTY");
            // The test compares LINKQTY with QTY, not with QTY * UNITS. With QTY 3 and UNITS 12,
            // LINKQTY 0 becomes 36, but LINKQTY 5 stays 5 because 5 is not below 3. For a negative
            // QTY such as -2 with LINKQTY 0, the test fails and LINKQTY stays 0.
            if (stkTxan.LINKQTY < stkTxan.QTY) { // Make sure link qty is adjusted accordingly to reflect QTY x UNITS
                stkTxan.LINKQTY = stkTxan.QTY * stkTxan.UNITS;
            }

            // KITQTY is read after the adjustment and is not scaled by UNITS.
            stkTxan.KITQTY = Utils.JSON_Double(jsonObject, "KITQTY");

            stkTxan.PRICE = Utils.JSON_Double(jsonObject, "PRICE");
            stkTxan.AMOUNT = Utils.JSON_Double(jsonObject, "AMOUNT");
            stkTxan.TAXAMOUNT = Utils.JSON_Double(jsonObject, "TAXAMOUNT");
            stkTxan.TAXRATE = Utils.JSON_Double(jsonObject, "TAXRATE");
            stkTxan.LastCostExcl = Utils.JSON_Double(jsonObject, "LastCostExcl");
            stkTxan.LastCostIncl = Utils.JSON_Double(jsonObject, "LastCostIncl");
            stkTxan.AVGCostExcl = Utils.JSON_Double(jsonObject, "AVGCostExcl");
            stkTxan.AVGCostIncl = Utils.JSON_Double(jsonObject, "AVGCostIncl");
            stkTxan.DETAILS = Utils.JSON_String(jsonObject, "DETAILS");
            stkTxan.ADJUSTMENT = Utils.JSON_String(jsonObject, "ADJUSTMENT");
            stkTxan.SUPERVISOR = Utils.JSON_String(jsonObject, "SUPERVISOR");
            stkTxan.TAXINDICATOR = Utils.JSON_String(jsonObject, "TAXINDICATOR");
            stkTxan.BATCHNO = Utils.JSON_String(jsonObject, "BATCHNO");
            stkTxan.TXTP = Utils.JSON_String(jsonObject, "TXTP");
            stkTxan.DOCNO = Utils.JSON_String(jsonObject, "DOCNO");
            stkTxan.TRANDATE = Utils.JSON_String(jsonObject, "TRANDATE");
            stkTxan.TRANTIME = Utils.JSON_String(jsonObject, "TRANTIME");
            stkTxan.REFNO = Utils.JSON_String(jsonObject, "REFNO");
            stkTxan.CASES = Utils.JSON_Int(jsonObject, "CASES");
            stkTxan.LINENO = Utils.JSON_Int(jsonObject, "LINENO");
            stkTxan.REBATEAVGEXL = Utils.JSON_Double(jsonObject, "REBATEAVGEXL");
            stkTxan.REBATEAMNT = Utils.JSON_Double(jsonObject, "REBATEAMNT");
            stkTxan.VersionNo = Utils.JSON_String(jsonObject, "VersionNo");
            return stkTxan;
        }
        return null;
    }

    /**
     * Maps a price line for one item under one price code, with a FROMDATE to TODATE window. EXCL,
     * INCL, markup, GP and discount values are copied as read. Nothing recomputes INCL from EXCL
     * and a VAT rate, and the dates are not compared.
     */
    public static STKPrice JSON2STOCKPRICE(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKPrice stkPrice = new STKPrice();
            stkPrice.RECID = Utils.JSON_Int(jsonObject, "RECID");
            stkPrice.CO = Utils.JSON_String(jsonObject, "CO");
            stkPrice.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkPrice.PRICECODE = Utils.JSON_String(jsonObject, "PRICECODE");
            stkPrice.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkPrice.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkPrice.DESCRIPTION = Utils.JSON_String(jsonObject, "DESCRIPTION");
            stkPrice.FROMDATE = Utils.JSON_String(jsonObject, "FROMDATE");
            stkPrice.TODATE = Utils.JSON_String(jsonObject, "TODATE");
            stkPrice.Rounding = Utils.JSON_String(jsonObject, "Rounding");
            // PriceRule reads PRICERULE while Rounding reads the mixed-case Rounding, so the two
            // rule-like fields use different key cases.
            stkPrice.PriceRule = Utils.JSON_String(jsonObject, "PRICERULE");
            stkPrice.EXCL = Utils.JSON_Double(jsonObject, "EXCL");
            stkPrice.INCL = Utils.JSON_Double(jsonObject, "INCL");
            stkPrice.MUP = Utils.JSON_Double(jsonObject, "MUP");
            stkPrice.GP = Utils.JSON_Double(jsonObject, "GP");
            stkPrice.DISCP = Utils.JSON_Double(jsonObject, "DISCP");
            stkPrice.DISCV = Utils.JSON_Double(jsonObject, "DISCV");
            stkPrice.MAXDISCP = Utils.JSON_Double(jsonObject, "MAXDISCP");
            stkPrice.MAXDISCV = Utils.JSON_Double(jsonObject, "MAXDISCV");
            stkPrice.MINGP = Utils.JSON_Double(jsonObject, "MINGP");
            stkPrice.DEFAULTMUP = Utils.JSON_Double(jsonObject, "DEFAULTMUP");
            stkPrice.DEFAULTGP = Utils.JSON_Double(jsonObject, "DEFAULTGP");
            return stkPrice;
        }
        return null;
    }

    /**
     * Maps a size entry for an item. SEQ is an int ordering the sizes. Quantity, cost and sell
     * values are doubles.
     */
    public static STKMstSize JSON2STOCKSIZE(JsonObject jsonObject) {

        if (jsonObject != null) {
            STKMstSize stkSize = new STKMstSize();
            stkSize.RECID = Utils.JSON_Int(jsonObject, "RECID");
            stkSize.CO = Utils.JSON_String(jsonObject, "CO");
            stkSize.BRANCH = Utils.JSON_String(jsonObject, "BRANCH");
            stkSize.SIZECODE = Utils.JSON_String(jsonObject, "SIZECODE");
            stkSize.STOCKCODE = Utils.JSON_String(jsonObject, "STOCKCODE");
            stkSize.LINKCODE = Utils.JSON_String(jsonObject, "LINKCODE");
            stkSize.SEQ = Utils.JSON_Int(jsonObject, "SEQ");
            stkSize.Quantity = Utils.JSON_Double(jsonObject, "Quantity");
            stkSize.CostExcl = Utils.JSON_Double(jsonObject, "CostExcl");
            stkSize.CostIncl = Utils.JSON_Double(jsonObject, "CostIncl");
            stkSize.SellExcl = Utils.JSON_Double(jsonObject, "SellExcl");
            stkSize.SellIncl = Utils.JSON_Double(jsonObject, "SellIncl");
            return stkSize;
        }
        return null;
    }

    /**
     * Maps an alternative barcode that points to a STOCKCODE and LINKCODE with its description.
     */
    public static STKAltBarcode JSON2ALTBARCDOE(JsonObject obj) {
        if (obj != null) {
            STKAltBarcode barcode = new STKAltBarcode();
            barcode.RECID = Utils.JSON_Int(obj, "RECID");
            barcode.CO = Utils.JSON_String(obj, "CO");
            barcode.BRANCH = Utils.JSON_String(obj, "BRANCH");
            barcode.BARCODE = Utils.JSON_String(obj, "BARCODE");
            barcode.STOCKCODE = Utils.JSON_String(obj, "STOCKCODE");
            barcode.LINKCODE = Utils.JSON_String(obj, "LINKCODE");
            barcode.DESCRIPTION1 = Utils.JSON_String(obj, "DESCRIPTION1");
            return barcode;

        }
        return null;
    }

    /**
     * Maps an alternative supplier for an item. UNITS is an int, PACKCASE and CASEPALL are
     * doubles, and PACKSIZE, REORDERTYPE and PINRULECODE are text.
     */
    public static STKAltSuppliers JSON2ALTSUPPLIER(JsonObject obj) {
        if (obj != null) {
            STKAltSuppliers supplier = new STKAltSuppliers();

            supplier.RECID = Utils.JSON_Int(obj, "RECID");
            supplier.CO = Utils.JSON_String(obj, "CO");
            supplier.BRANCH = Utils.JSON_String(obj, "BRANCH");
            supplier.SUPPCODE = Utils.JSON_String(obj, "SUPPCODE");
            supplier.STOCKCODE = Utils.JSON_String(obj, "STOCKCODE");
            supplier.LINKCODE = Utils.JSON_String(obj, "LINKCODE");
            supplier.ACCOUNT = Utils.JSON_String(obj, "ACCOUNT");
            supplier.UNITS = Utils.JSON_Int(obj, "UNITS");
            supplier.NAME = Utils.JSON_String(obj, "NAME");
            supplier.PACKCASE = Utils.JSON_Double(obj, "PACKCASE");
            supplier.PACKSIZE = Utils.JSON_String(obj, "PACKSIZE");
            supplier.CASEPALL = Utils.JSON_Double(obj, "CASEPALL");
            supplier.REORDERTYPE = Utils.JSON_String(obj, "REORDERTYPE");
            supplier.PINRULECODE = Utils.JSON_String(obj, "PINRULECODE");

            return supplier;
        }
        return null;
    }

    /**
     * Maps an alternative stock code. ALTCODE is read from ALTLINKCODE first, so a record carrying
     * both keys keeps ALTLINKCODE.
     */
    public static STKAltStockCode JSON2ALTCDOE(JsonObject obj) {
        if (obj != null) {
            STKAltStockCode stockcode = new STKAltStockCode();
            stockcode.RECID = Utils.JSON_Int(obj, "RECID");
            stockcode.CO = Utils.JSON_String(obj, "CO");
            stockcode.BRANCH = Utils.JSON_String(obj, "BRANCH");
            stockcode.ALTCODE = Utils.JSON_String(obj, "ALTLINKCODE");
            // The if has no braces and covers only the next statement. An empty ALTLINKCODE result
            // is replaced by the value under ALTSTOCKCODE, and isEmpty assumes a string result.
            if (stockcode.ALTCODE.isEmpty())
                stockcode.ALTCODE = Utils.JSON_String(obj, "ALTSTOCKCODE");
            stockcode.STOCKCODE = Utils.JSON_String(obj, "STOCKCODE");
            stockcode.LINKCODE = Utils.JSON_String(obj, "LINKCODE");
            stockcode.DESCRIPTION1 = Utils.JSON_String(obj, "DESCRIPTION1");
            return stockcode;
        }
        return null;
    }

    /**
     * Maps a top-level stock category with its ledger account, sub-account and posting group, all
     * as text.
     */
    public static STKCategory0 JSON2STKCAT(JsonObject obj) {
        if (obj != null) {
            STKCategory0 category = new STKCategory0();
            category.RecID = Utils.JSON_Int(obj, "RECID");
            category.CO = Utils.JSON_String(obj, "CO");
            category.Category0 = Utils.JSON_String(obj, "CATEGORY0");
            category.Description = Utils.JSON_String(obj, "DESCRIPTION");
            category.GLAccNo= Utils.JSON_String(obj, "GLACCNO");
            category.GLSubAccNo = Utils.JSON_String(obj, "GLSUBACCNO");
            category.GLPostGroupCode = Utils.JSON_String(obj, "GLPOSTGROUPCODE");

            return category;
        }
        return null;
    }

    /**
     * Maps a level-1 category tied to a department by DEPTCODE.
     */
    public static STKCategory1 JSON2STKCAT1(JsonObject obj) {
        if (obj != null) {
            STKCategory1 category = new STKCategory1();
            category.RecID = Utils.JSON_Int(obj, "RECID");
            category.CO = Utils.JSON_String(obj, "CO");
            // Category0 is filled from FOODLINK, not from CATEGORY0. JSON2STOCK uses FOOD as its
            // CATEGORY0 fallback key.
            category.Category0 = Utils.JSON_String(obj, "FOODLINK");
            category.DEPTCODE = Utils.JSON_String(obj, "DEPTCODE");
            category.Description= Utils.JSON_String(obj, "DESCRIPTION");
            category.Category1 = Utils.JSON_String(obj, "CATEGORY1");
            return category;
        }
        return null;
    }

    /**
     * Maps a level-2 category. Category1 is read alongside Category2, which records the level
     * above it.
     */
    public static STKCategory2 JSON2STKCAT2(JsonObject obj) {
        if (obj != null) {
            STKCategory2 category = new STKCategory2();
            category.RecID = Utils.JSON_Int(obj, "RECID");
            category.CO = Utils.JSON_String(obj, "CO");
            category.Category2 = Utils.JSON_String(obj, "CATEGORY2");
            category.Description = Utils.JSON_String(obj, "DESCRIPTION");
            category.Category1= Utils.JSON_String(obj, "CATEGORY1");

            return category;
        }
        return null;
    }

    /**
     * Maps a variant to its code and description, with RecID from RECID.
     */
    public static STKVARIANT JSON2STKVARIANT(JsonObject obj) {
        if (obj != null) {
            STKVARIANT variant = new STKVARIANT();

            variant.RecID = Utils.JSON_Int(obj, "RECID");
            variant.CO =  Utils.JSON_String(obj, "CO");
            variant.VARIANTCODE = Utils.JSON_String(obj,  "VARIANTCODE");
            variant.DESCRIPTION = Utils.JSON_String(obj,  "DESCRIPTION");

            return variant;
        }
        return null;
    }

    /**
     * Maps a brand with its id, name and ParentID, all as text.
     */
    public static STKBrand JSON2STKBRAND(JsonObject obj) {
        if (obj != null) {
            STKBrand brand = new STKBrand();
            brand.RecID = Utils.JSON_Int(obj, "RECID");
            brand.CO = Utils.JSON_String(obj, "CO");
            brand.BrandID = Utils.JSON_String(obj, "BRANDID");
            brand.BrandName = Utils.JSON_String(obj, "BRANDNAME");
            brand.ParentID =Utils.JSON_String(obj, "PARENTID");
            return brand;
        }
        return null;
    }

    /**
     * Maps a variant promotion header with its date window, type, status, level, colour and DTO
     * fields.
     */
    public static PROMO_VARIANT_HDR JSON2PROMO_VARIANT_HDR(JsonObject obj) {
        if (obj != null) {

            PROMO_VARIANT_HDR promo_variant_hdr = new PROMO_VARIANT_HDR();
            promo_variant_hdr.RECID = Utils.JSON_Int(obj, "RECID");
            promo_variant_hdr.CO = Utils.JSON_String(obj, "CO");
            promo_variant_hdr.BRANCH = Utils.JSON_String(obj, "BRANCH");
            promo_variant_hdr.FROMDATE = Utils.JSON_String(obj, "FROMDATE");
            promo_variant_hdr.TODATE = Utils.JSON_String(obj, "TODATE");
            promo_variant_hdr.VARPROMTYPE = Utils.JSON_String(obj, "VARPROMTYPE");
            promo_variant_hdr.STATUS = Utils.JSON_String(obj, "STATUS");
            // VARIANTPROMO is read as an int from VARPROMNO, the same key that
            // JSON2PROMO_VARIANT_PRICE reads into its own VARIANTPROMO field.
            promo_variant_hdr.VARIANTPROMO = Utils.JSON_Int(obj, "VARPROMNO");
            promo_variant_hdr.DESCRIPTION = Utils.JSON_String(obj, "DESCRIPTION");
            promo_variant_hdr.VIPProgressLevel = Utils.JSON_String(obj, "VIPPROGRESSLEVEL");
            promo_variant_hdr.PromoColour = Utils.JSON_String(obj, "PROMOCOLOUR");
            promo_variant_hdr.BeesStatus = Utils.JSON_String(obj, "BEESSTATUS");
            promo_variant_hdr.DTODATE =Utils.JSON_String(obj, "DTODATE");
            promo_variant_hdr.DTOTIME =Utils.JSON_String(obj, "DTOTIME");
            promo_variant_hdr.DTOUSER =Utils.JSON_String(obj, "DTOUSER");
            promo_variant_hdr.DTOMACID =Utils.JSON_String(obj, "DTOMACID");

            return promo_variant_hdr;
        }
        return null;
    }

    /**
     * Maps a combo promotion header. COMBONO is text here and in JSON2PROMO_COMBO_PRICE, which
     * ties a combo to its price lines. MAXCUST is an int, and the sell, cost and default sell
     * prices are doubles in excl and incl pairs.
     */
    public static PROMO_COMBO_HDR JSON2PROMO_COMBO_HDR(JsonObject obj) {
        if (obj != null) {

            PROMO_COMBO_HDR promo_combo_hdr = new PROMO_COMBO_HDR();
            promo_combo_hdr.RECID = Utils.JSON_Int(obj, "RECID");
            promo_combo_hdr.CO = Utils.JSON_String(obj, "CO");
            promo_combo_hdr.BRANCH = Utils.JSON_String(obj, "BRANCH");
            promo_combo_hdr.FROMDATE = Utils.JSON_String(obj, "FROMDATE");
            promo_combo_hdr.TODATE = Utils.JSON_String(obj, "TODATE");
            promo_combo_hdr.COMBONO = Utils.JSON_String(obj, "COMBONO");
            promo_combo_hdr.STATUS = Utils.JSON_String(obj, "STATUS");
            promo_combo_hdr.BEESIND = Utils.JSON_String(obj, "BEESIND");
            promo_combo_hdr.CostOverride = Utils.JSON_String(obj, "COSTOVERRIDE");
            promo_combo_hdr.DESCRIPTION =Utils.JSON_String(obj, "DESCRIPTION");
            promo_combo_hdr.PROMOCOLOUR = Utils.JSON_String(obj, "PROMOCOLOUR");
            promo_combo_hdr.MAXCUST = Utils.JSON_Int(obj, "MAXCUST");
            promo_combo_hdr.SELLEXCL =Utils.JSON_Double(obj, "SELLEXCL");
            promo_combo_hdr.SELLINCL =Utils.JSON_Double(obj, "SELLINCL");
            promo_combo_hdr.COSTEXCL = Utils.JSON_Double(obj, "COSTEXCL");
            promo_combo_hdr.COSTINCL = Utils.JSON_Double(obj, "COSTINCL");
            promo_combo_hdr.DEFSELLEXCL = Utils.JSON_Double(obj, "DEFSELLEXCL");
            promo_combo_hdr.DEFSELLINCL = Utils.JSON_Double(obj, "DEFSELLINCL");

            promo_combo_hdr.DTODATE =Utils.JSON_String(obj, "DTODATE");
            promo_combo_hdr.DTOTIME =Utils.JSON_String(obj, "DTOTIME");
            promo_combo_hdr.DTOUSER =Utils.JSON_String(obj, "DTOUSER");
            promo_combo_hdr.DTOMACID =Utils.JSON_String(obj, "DTOMACID");

            return promo_combo_hdr;
        }
        return null;
    }

    /**
     * Maps one item line of a combo promotion, linked to its header by COMBONO.
     */
    public static PROMO_COMBO_PRICE JSON2PROMO_COMBO_PRICE(JsonObject obj) {
        if (obj != null) {

            PROMO_COMBO_PRICE promo_combo_price = new PROMO_COMBO_PRICE();
            promo_combo_price.RECID = Utils.JSON_Int(obj, "RECID");
            promo_combo_price.VARIANTCODE = Utils.JSON_String(obj, "VARIANTCODE");
            promo_combo_price.VARIANTNAME = Utils.JSON_String(obj, "VARIANTNAME");
            promo_combo_price.COMBONO = Utils.JSON_String(obj, "COMBONO");
            promo_combo_price.CO = Utils.JSON_String(obj, "CO");
            promo_combo_price.STATUS = Utils.JSON_String(obj, "STATUS");
            promo_combo_price.BRANCH = Utils.JSON_String(obj, "BRANCH");
            promo_combo_price.STOCKCODE =Utils.JSON_String(obj, "STOCKCODE");
            promo_combo_price.LINKCODE =Utils.JSON_String(obj, "LINKCODE");
            promo_combo_price.DESCRIPTION = Utils.JSON_String(obj, "DESCRIPTION");
            promo_combo_price.QUANTITY = Utils.JSON_Double(obj, "QUANTITY");
            promo_combo_price.GRIDQTY = Utils.JSON_Double(obj, "GRIDQTY");
            promo_combo_price.SELLEXCL =Utils.JSON_Double(obj, "SELLEXCL");
            promo_combo_price.SELLINCL =Utils.JSON_Double(obj, "SELLINCL");
            promo_combo_price.COSTEXCL = Utils.JSON_Double(obj, "COSTEXCL");
            promo_combo_price.COSTINCL = Utils.JSON_Double(obj, "COSTINCL");

            // The totals are read, not derived. Nothing recomputes TOTALEXCL from QUANTITY and
            // SELLEXCL, or PERCOFTOTAL from the totals, so a line with QUANTITY 2, SELLEXCL 10 and
            // TOTALEXCL 25 keeps 25.
            promo_combo_price.TOTCOSTEXCL = Utils.JSON_Double(obj, "TOTCOSTEXCL");
            promo_combo_price.TOTCOSTINCL = Utils.JSON_Double(obj, "TOTCOSTINCL");
            promo_combo_price.TOTALEXCL = Utils.JSON_Double(obj, "TOTALEXCL");
            promo_combo_price.TOTALINCL = Utils.JSON_Double(obj, "TOTALINCL");
            promo_combo_price.DEFSELLEXCL = Utils.JSON_Double(obj, "DEFSELLEXCL");
            promo_combo_price.DEFSELLINCL = Utils.JSON_Double(obj, "DEFSELLINCL");
            promo_combo_price.PERCOFTOTAL = Utils.JSON_Double(obj, "PERCOFTOTAL");


            promo_combo_price.OverCostExcl = Utils.JSON_Double(obj, "OVERCOSTEXCL");
            promo_combo_price.OverCostIncl = Utils.JSON_Double(obj, "OVERCOSTINCL");
            promo_combo_price.CostOverride =Utils.JSON_String(obj, "COSTOVERRIDE");

            promo_combo_price.DTODATE =Utils.JSON_String(obj, "DTODATE");
            promo_combo_price.DTOTIME =Utils.JSON_String(obj, "DTOTIME");
            promo_combo_price.DTOUSER =Utils.JSON_String(obj, "DTOUSER");
            promo_combo_price.DTOMACID =Utils.JSON_String(obj, "DTOMACID");

            return promo_combo_price;
        }
        return null;
    }

    /**
     * Maps a VIP reward header. VIPREWARDCODE is the key that JSON2POSVIPRewardDet also reads, so
     * a header and its detail lines share it.
     */
    public static POSVIPRewardHdr JSON2POSVIPRewardHdr(JsonObject obj) {
        if (obj != null) {
            POSVIPRewardHdr vipRewardHdr = new POSVIPRewardHdr();

            vipRewardHdr.RECID = Utils.JSON_Int(obj, "RECID");
            vipRewardHdr.CO = Utils.JSON_String(obj, "CO");
            vipRewardHdr.BRANCH = Utils.JSON_String(obj, "BRANCH");
            vipRewardHdr.FROMDATE = Utils.JSON_String(obj, "FROMDATE");
            vipRewardHdr.TODATE = Utils.JSON_String(obj, "TODATE");
            vipRewardHdr.VRType = Utils.JSON_String(obj, "VRTYPE");
            vipRewardHdr.Source = Utils.JSON_String(obj, "SOURCE");
            vipRewardHdr.VIPRewardCode = Utils.JSON_String(obj, "VIPREWARDCODE");
            vipRewardHdr.Description = Utils.JSON_String(obj, "DESCRIPTION");

            // INTEGRATION
            vipRewardHdr.DTODate = Utils.JSON_String(obj, "DTODATE");
            vipRewardHdr.DTOTime = Utils.JSON_String(obj, "DTOTIME");
            vipRewardHdr.DTOUser = Utils.JSON_String(obj, "DTOUSER");
            vipRewardHdr.DTOMacID = Utils.JSON_String(obj, "DTOMACID");


            return vipRewardHdr;
        }
        return null;
    }

    /**
     * Maps a VIP reward detail line for one stock item.
     */
    public static POSVIPRewardDet JSON2POSVIPRewardDet(JsonObject obj) {
        if (obj != null) {

            POSVIPRewardDet vipRewardDet = new POSVIPRewardDet();
            vipRewardDet.RECID = Utils.JSON_Int(obj,  "RECID");
            // Points is an int. FromQty and ToQty are doubles stored as read, with no check on
            // their order.
            vipRewardDet.Points = Utils.JSON_Int(obj, "POINTS");
            vipRewardDet.CO = Utils.JSON_String(obj,  "CO");
            vipRewardDet.BRANCH = Utils.JSON_String(obj,  "BRANCH");
            vipRewardDet.FromQty = Utils.JSON_Double(obj, "FROMQTY");
            vipRewardDet.ToQty = Utils.JSON_Double(obj, "TOQTY");
            vipRewardDet.StockCode = Utils.JSON_String(obj,  "STOCKCODE");
            vipRewardDet.LinkCode = Utils.JSON_String(obj,  "LINKCODE");

            vipRewardDet.VIPRewardCode = Utils.JSON_String(obj,  "VIPREWARDCODE");
            vipRewardDet.Description1 = Utils.JSON_String(obj,  "DESCRIPTION1");
            // INTEGRATION
            vipRewardDet.DTODate = Utils.JSON_String(obj,  "DTODATE");
            vipRewardDet.DTOTime = Utils.JSON_String(obj,  "DTOTIME");
            vipRewardDet.DTOUser = Utils.JSON_String(obj,  "DTOUSER");
            vipRewardDet.DTOMacID = Utils.JSON_String(obj,  "DTOMACID");

            return vipRewardDet;
        }
        return null;
    }

    /**
     * Maps a CPR header keyed by CPRNO and CPRTYPE. The keys are upper case up to STATUS, then
     * mixed case for DTODate, BeesStatus, OnlineRange, Source and PromoColour.
     */
    public static STKCPRHDR JSON2STKCPRHDR (JsonObject obj) {
        if (obj != null) {
            STKCPRHDR pcrhdr = new STKCPRHDR();
            pcrhdr.RecID = Utils.JSON_Int(obj, "RECID");
            pcrhdr.CO = Utils.JSON_String(obj, "CO");
            pcrhdr.Branch = Utils.JSON_String(obj, "BRANCH");
            pcrhdr.FROMDATE = Utils.JSON_String(obj, "FROMDATE");
            pcrhdr.TODATE = Utils.JSON_String(obj, "TODATE");
            pcrhdr.CPRTYPE = Utils.JSON_String(obj, "CPRTYPE");
            pcrhdr.SCALE = Utils.JSON_String(obj, "SCALE");
            pcrhdr.PriceRule = Utils.JSON_String(obj, "PRICERULE");
            pcrhdr.CPRNO = Utils.JSON_String(obj, "CPRNO");
            pcrhdr.DESCRIPTION = Utils.JSON_String(obj, "DESCRIPTION");
            pcrhdr.VIPProgressLevel = Utils.JSON_String(obj, "VIPPROGRESSLEVEL");
            pcrhdr.Status = Utils.JSON_String(obj, "STATUS");
            pcrhdr.DTODate = Utils.JSON_String(obj, "DTODate");
            pcrhdr.DTOTime = Utils.JSON_String(obj, "DTOTime");
            pcrhdr.DTOUser = Utils.JSON_String(obj, "DTOUser");
            pcrhdr.DTOMacID = Utils.JSON_String(obj, "DTOMacID");
            pcrhdr.BeesStatus = Utils.JSON_String(obj, "BeesStatus");
            pcrhdr.OnlineRange = Utils.JSON_String(obj, "OnlineRange");
            pcrhdr.Source = Utils.JSON_String(obj, "Source");
            pcrhdr.PromoColour = Utils.JSON_String(obj, "PromoColour");

            return pcrhdr;
        }
        return null;
    }

    /**
     * Maps a CPR line that shares CPRNO and CPRTYPE with its header. Quantity bands, discount
     * percentage, prices, free-stock details, costs, sales figures and counters are copied as
     * read.
     */
    public static STKCprDet JSON2STKCPRDET(JsonObject o) {
        if (o != null) {
            STKCprDet item = new STKCprDet();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.Branch = Utils.JSON_String(o, "BRANCH");
            item.STOCKCODE = Utils.JSON_String(o, "STOCKCODE");
            item.LINKCODE = Utils.JSON_String(o, "LINKCODE");
            item.CPRTYPE = Utils.JSON_String(o, "CPRTYPE");
            item.DESCRIPTION1 = Utils.JSON_String(o, "DESCRIPTION1");
            item.PriceRule = Utils.JSON_String(o, "PRICERULE");
            item.CPRNO = Utils.JSON_String(o, "CPRNO");
            item.FROMQTY = Utils.JSON_Double(o, "FROMQTY");
            item.TOQTY = Utils.JSON_Double(o, "TOQTY");
            item.PRCODE = Utils.JSON_String(o, "PRCODE");
            item.DISCOUNTPERC = Utils.JSON_Double(o, "DISCOUNTPERC");
            item.PRICEEXCL = Utils.JSON_Double(o, "PRICEEXCL");
            item.PRICEINCL = Utils.JSON_Double(o, "PRICEINCL");
            item.MINBUY = Utils.JSON_Double(o, "MINBUY");
            item.MAXQTY = Utils.JSON_Double(o, "MAXQTY");
            item.FREESTOCKCODE = Utils.JSON_String(o, "FREESTOCKCODE");
            item.FREELINKCODE = Utils.JSON_String(o, "FREELINKCODE");
            item.FREEDESCRIPTION1 = Utils.JSON_String(o, "FREEDESCRIPTION1");
            item.FREEQTY = Utils.JSON_Double(o, "FREEQTY");
            item.FREEPER = Utils.JSON_Double(o, "FREEPER");
            // The keys in this block are all upper case while the field names mix case, for
            // example LASTCOSTEXCL and LastCostIncl, so field and key spelling cannot be assumed
            // to match.
            item.LASTCOSTEXCL = Utils.JSON_Double(o, "LASTCOSTEXCL");
            item.LastCostIncl = Utils.JSON_Double(o, "LASTCOSTINCL");
            item.AVGCOSTEXCL = Utils.JSON_Double(o, "AVGCOSTEXCL");
            item.AvgCostIncl = Utils.JSON_Double(o, "AVGCOSTINCL");
            item.BUYCOSTEXCL = Utils.JSON_Double(o, "BUYCOSTEXCL");
            item.BuyCostIncl = Utils.JSON_Double(o, "BUYCOSTINCL");
            item.REBAMNT = Utils.JSON_Double(o, "REBAMNT");
            item.SALESQTY = Utils.JSON_Double(o, "SALESQTY");
            item.SALESEXCL = Utils.JSON_Double(o, "SALESEXCL");
            item.SalesIncl = Utils.JSON_Double(o, "SALESINCL");
            item.SalesCostExcl = Utils.JSON_Double(o, "SALESCOSTEXCL");
            item.SalesProfit = Utils.JSON_Double(o, "SALESPROFIT");
            item.SalesVAT = Utils.JSON_Double(o, "SALESVAT");
            item.SalesRebate = Utils.JSON_Double(o, "SALESREBATE");
            item.PAGENO = Utils.JSON_Int(o, "PAGENO");
            item.SPOTNO = Utils.JSON_String(o, "SPOTNO");
            item.SCALERANGE = Utils.JSON_String(o, "SCALERANGE");
            item.Units = Utils.JSON_Int(o, "UNITS");
            item.VATCode = Utils.JSON_String(o, "VATCODE");
            item.ProductionDate = Utils.JSON_String(o, "PRODUCTIONDATE");
            item.DealRangeDays = Utils.JSON_Int(o, "DEALRANGEDAYS");
            item.LoyaltyPnts = Utils.JSON_Int(o, "LOYALTYPNTS");
            item.PriceDiscount = Utils.JSON_Double(o, "PRICEDISCOUNT");
            item.VoucherDiscount = Utils.JSON_Double(o, "VOUCHERDISCOUNT");
            item.DTODate = Utils.JSON_String(o, "DTODate");
            item.DTOTime = Utils.JSON_String(o, "DTOTime");
            item.DTOUser = Utils.JSON_String(o, "DTOUser");
            item.DTOMacID = Utils.JSON_String(o, "DTOMacID");
            item.SellBelowCost = Utils.JSON_String(o, "SellBelowCost");
            return item;
        }
        return null;
    }

    /**
     * Maps a variant promotion price band, linked to its header through VARPROMNO.
     */
    public static PROMO_VARIANT_PRICE JSON2PROMO_VARIANT_PRICE(JsonObject o) {
        if (o != null) {
            PROMO_VARIANT_PRICE item = new PROMO_VARIANT_PRICE();
            item.RECID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.BRANCH = Utils.JSON_String(o, "BRANCH");
            item.VARIANTCODE = Utils.JSON_String(o, "VARIANTCODE");
            item.VARIANTNAME = Utils.JSON_String(o, "VARIANTNAME");
            item.VARIANTPROMO = Utils.JSON_Int(o, "VARPROMNO");
            item.FROMQTY = Utils.JSON_Double(o, "FROMQTY");
            item.TOQTY = Utils.JSON_Double(o, "TOQTY");
            // PRICEEXCL and PRICEINCL are filled from EXCL and INCL, not from keys named after the
            // fields.
            item.PRICEEXCL = Utils.JSON_Double(o, "EXCL");
            item.PRICEINCL = Utils.JSON_Double(o, "INCL");
            item.PriceCode = Utils.JSON_String(o, "PRICECODE");
            item.VATCode = Utils.JSON_String(o, "VATCODE");
            item.OnlineRange = Utils.JSON_String(o, "ONLINERANGE");
            return item;
        }
        return null;
    }

    /**
     * Maps a department. DEFGP is a double, while PRICEROUNDING and GLSubAccNo are text.
     */
    public static STKDEPT JSON2STKDEPT(JsonObject o) {
        if (o != null) {
            STKDEPT item = new STKDEPT();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.DEPTCODE = Utils.JSON_String(o, "DEPTCODE");
            item.Description = Utils.JSON_String(o, "DESCRIPTION");
            item.PRICEROUNDING = Utils.JSON_String(o, "PRICEROUNDING");
            item.GLSubAccNo = Utils.JSON_String(o, "GLSUBACCNO");
            item.DEFGP = Utils.JSON_Double(o, "DEFGP");
            return item;
        }
        return null;
    }

    /**
     * Maps a sub-department with its parent DEPTCODE.
     */
    public static STKSUBDEPT JSON2STKSUBDEPT(JsonObject o) {
        if (o != null) {
            STKSUBDEPT item = new STKSUBDEPT();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.DEPTCODE = Utils.JSON_String(o, "DEPTCODE");
            item.Description = Utils.JSON_String(o, "DESCRIPTION");
            item.SUBDEPT = Utils.JSON_String(o, "SUBDEPT");
            return item;
        }
        return null;
    }

    /**
     * Maps a quick-scan button. BUTTONSEQ and SPLITCODE are ints, and QUANTITY is a double.
     */
    public static STKQuickScan JSON2QUICKSCAN(JsonObject o) {
        if (o != null) {
            STKQuickScan item = new STKQuickScan();
            item.RECID = Utils.JSON_Int(o, "RECID");
            item.CO = Utils.JSON_String(o, "CO");
            item.BRANCH = Utils.JSON_String(o, "BRANCH");
            item.BUTTONSEQ = Utils.JSON_Int(o, "BUTTONSEQ");
            item.QUANTITY = Utils.JSON_Double(o, "QUANTITY");
            item.SPLITCODE = Utils.JSON_Int(o, "SPLITCODE");
            item.STOCKCODE = Utils.JSON_String(o, "STOCKCODE");
            item.LINKCODE = Utils.JSON_String(o, "LINKCODE");
            item.DESCRIPTION1 = Utils.JSON_String(o, "DESCRIPTION1");
            item.MENUCODE = Utils.JSON_String(o, "MENUCODE");
            item.ITEMTYPE = Utils.JSON_String(o, "ITEMTYPE");
            item.ShortName = Utils.JSON_String(o, "SHORTNAME");
            return item;
        }
        return null;
    }

    /**
     * Maps an app user authorisation record with link type, join time, app id, customer number,
     * last OTP and a group of request fields, all as text except the ids.
     */
    public static vcAppUserAuth JSON2APPUSERAUTH(JsonObject o) {
        if (o != null) {
            vcAppUserAuth item = new vcAppUserAuth();
            item.RecID = Utils.JSON_Int(o, "RECID");
            // RecID and ServerRecID are both filled from RECID, so they are equal when the object
            // is returned.
            item.ServerRecID = Utils.JSON_Int(o, "RECID");
            item.ACCOUNT = Utils.JSON_String(o, "ACCOUNT");
            item.LINK_TYPE = Utils.JSON_String(o, "LINK_TYPE");
            item.CO = Utils.JSON_String(o, "CO");
            item.BRANCH = Utils.JSON_String(o, "BRANCH");
            item.DTODate = Utils.JSON_String(o, "DTODATE");
            item.DTOTime = Utils.JSON_String(o, "DTOTIME");
            item.DTOUser = Utils.JSON_String(o, "DTOUSER");
            item.DTOMacID = Utils.JSON_String(o, "DTOMACID");
            item.JOINDATE = Utils.JSON_String(o, "JOINDATE");
            item.JOINTIME = Utils.JSON_String(o, "JOINTIME");
            item.USERNAME = Utils.JSON_String(o, "USERNAME");
            item.APPID = Utils.JSON_String(o, "APPID");
            item.APPDESCRIPTION = Utils.JSON_String(o, "APPDESCRIPTION");
            item.CUSTOMER_NO = Utils.JSON_String(o, "CUSTOMER_NO");
            item.USERCODE = Utils.JSON_String(o, "USERCODE");
            item.LAST_OTP = Utils.JSON_String(o, "LAST_OTP");
            item.LAST_OTP_TIME = Utils.JSON_String(o, "LAST_OTP_TIME");
            item.REQUEST_TYPE = Utils.JSON_String(o, "REQUEST_TYPE");
            item.REQUEST_BODY = Utils.JSON_String(o, "REQUEST_BODY");
            item.REQUEST_OPTIONS = Utils.JSON_String(o, "REQUEST_OPTIONS");
            item.REQUEST_TIME = Utils.JSON_String(o, "REQUEST_TIME");
            item.REQUEST_USER = Utils.JSON_String(o, "REQUEST_USER");
            item.REQUEST_DEVICE = Utils.JSON_String(o, "REQUEST_DEVICE");
            item.REQUEST_RESULT = Utils.JSON_String(o, "REQUEST_RESULT");
            item.REQUEST_RESULT_TIME = Utils.JSON_String(o, "REQUEST_RESULT_TIME");
            item.REQUEST_RESULT_DEVICE_TOKEN = Utils.JSON_String(o, "REQUEST_RESULT_DEVICE_TOKEN");
            return item;
        }
        return null;
    }

    /**
     * Maps an app master record. Mixed-case key literals are upper-cased before lookup: "IOsLink"
     * becomes IOSLINK, "IsWhiteLabel" becomes ISWHITELABEL and "ParentAppID" becomes PARENTAPPID.
     */
    public static vcAppMaster JSON2APPMaster(JsonObject o) {
        if (o != null) {
            vcAppMaster item = new vcAppMaster();
            item.RecID = Utils.JSON_Int(o, "RECID");
            // FCM_PROJECT_ID and the DTO keys are already upper case and are passed without
            // toUpperCase.
            item.AppID = Utils.JSON_String(o, "AppID".toUpperCase());
            item.AppLink = Utils.JSON_String(o, "AppLink".toUpperCase());
            item.AppDescription = Utils.JSON_String(o, "AppDescription".toUpperCase());
            item.IOsLink = Utils.JSON_String(o, "IOsLink".toUpperCase());
            item.IsAndroid = Utils.JSON_String(o, "IsAndroid".toUpperCase());
            item.IsIOs = Utils.JSON_String(o, "IsIOs".toUpperCase());
            item.Version = Utils.JSON_String(o, "Version".toUpperCase());
            item.DefCustomerNumber = Utils.JSON_String(o, "DefCustomerNumber".toUpperCase());
            item.ViewOnStore = Utils.JSON_String(o, "ViewOnStore".toUpperCase());
            item.DTODATE = Utils.JSON_String(o, "DTODATE");
            item.DTOTIME = Utils.JSON_String(o, "DTOTIME");
            item.DTOUSER = Utils.JSON_String(o, "DTOUSER");
            item.DTOMACID = Utils.JSON_String(o, "DTOMACID");
            item.Whitelist = Utils.JSON_String(o, "Whitelist".toUpperCase());
            item.IsWhiteLabel = Utils.JSON_String(o, "IsWhiteLabel".toUpperCase());
            item.ParentAppID = Utils.JSON_String(o, "ParentAppID".toUpperCase());
            item.FCM_PROJECT_ID = Utils.JSON_String(o, "FCM_PROJECT_ID");
            return item;
        }
        return null;
    }

    /**
     * Maps an app user with join time, name, phone, email, status and credential fields.
     */
    public static vcAppUsers JSON2APPUSER(JsonObject o) {
        if (o != null) {
            vcAppUsers item = new vcAppUsers();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.DTODate = Utils.JSON_String(o, "DTODATE");
            item.DTOTime = Utils.JSON_String(o, "DTOTIME");
            item.DTOMacID = Utils.JSON_String(o, "DTOMACID");
            item.JOINDATE = Utils.JSON_String(o, "JOINDATE");
            item.JOINTIME = Utils.JSON_String(o, "JOINTIME");
            item.USERNAME = Utils.JSON_String(o, "USERNAME");
            item.FULLNAME = Utils.JSON_String(o, "FULLNAME");
            item.USERPHONE = Utils.JSON_String(o, "USERPHONE");
            item.USEREMAIL = Utils.JSON_String(o, "USEREMAIL");
            // USERPWD and TEMP_OTP are copied as text exactly as read.
            item.USERPWD = Utils.JSON_String(o, "USERPWD");
            item.TEMP_OTP = Utils.JSON_String(o, "TEMP_OTP");
            item.TEMP_OTP_DTO = Utils.JSON_String(o, "TEMP_OTP_DTO");
            item.STATUS = Utils.JSON_String(o, "STATUS");
            return item;
        }
        return null;
    }

    /**
     * Maps a device registered to an app user. BATTERY is an int, and coordinates and activity
     * time stay as text.
     */
    public static vcAppUserDevices JSON2APPUSERDEVICE(JsonObject o) {
        if (o != null) {
            vcAppUserDevices item = new vcAppUserDevices();
            item.RecID = Utils.JSON_Int(o, "RECID");
            item.DTODate = Utils.JSON_String(o, "DTODATE");
            item.DTOTime = Utils.JSON_String(o, "DTOTIME");
            item.DTOMacID = Utils.JSON_String(o, "DTOMACID");
            item.JOINDATE = Utils.JSON_String(o, "JOINDATE");
            item.JOINTIME = Utils.JSON_String(o, "JOINTIME");
            item.USERNAME = Utils.JSON_String(o, "USERNAME");
            item.STATUS = Utils.JSON_String(o, "STATUS");
            item.DEVICE_TOKEN = Utils.JSON_String(o, "DEVICE_TOKEN");
            item.DEVICENAME = Utils.JSON_String(o, "DEVICENAME");
            item.DEVICETYPE = Utils.JSON_String(o, "DEVICETYPE");
            item.DEVICEID = Utils.JSON_String(o, "DEVICEID");
            item.BATTERY = Utils.JSON_Int(o, "BATTERY");
            item.LONGITUDE = Utils.JSON_String(o, "LONGITUDE");
            item.LATITUDE = Utils.JSON_String(o, "LATITUDE");
            item.ACTIVE_DATE = Utils.JSON_String(o, "ACTIVE_DATE");
            item.ACTIVE_TIME = Utils.JSON_String(o, "ACTIVE_TIME");
            return item;
        }
        return null;
    }

    /**
     * Maps a document header. Every line carries a trailing comment naming its field. Keys are
     * mixed case except CO, RECID, BRANCH and TXTP. The converter copies totals, tenders,
     * rounding, ageing buckets, manual overrides and document metadata one field at a time.
     */
    public static DOCHeader JSON2DOCHEAD(JsonObject jo){
        if (jo != null){
            DOCHeader dh    = new DOCHeader();
            dh.CO           = Utils.JSON_String(jo, "CO");//CO
            dh.recID        = Utils.JSON_Int(jo, "RECID");//recID
            dh.BRANCH       = Utils.JSON_String(jo, "BRANCH");//BRANCH
            dh.TXTP         = Utils.JSON_String(jo, "TXTP");//TXTP
            dh.TillNo       = Utils.JSON_String(jo, "TillNo");//TillNo
            dh.DocNo        = Utils.JSON_String(jo, "DocNo");//DocNo
            dh.Account      = Utils.JSON_String(jo, "Account");//Account
            dh.TranDate     = Utils.JSON_String(jo, "TranDate");//TranDate
            dh.TranTime     = Utils.JSON_String(jo, "TranTime");//TranTime
            dh.Name         = Utils.JSON_String(jo, "Name");//Name
            dh.Address1     = Utils.JSON_String(jo, "Address1");//Address1
            dh.Address2     = Utils.JSON_String(jo, "Address2");//Address2
            dh.Address3     = Utils.JSON_String(jo, "Address3");//Address3
            dh.Address4     = Utils.JSON_String(jo, "Address4");//Address4
            dh.Contact      = Utils.JSON_String(jo, "Contact");//Contact
            dh.Telephone    = Utils.JSON_String(jo, "Telephone");//Telephone
            dh.Fax          = Utils.JSON_String(jo, "Fax");//Fax
            dh.VATNumber    = Utils.JSON_String(jo, "VATNumber");//VATNumber
            dh.SalesRep     = Utils.JSON_String(jo, "SalesRep");//SalesRep
            dh.Reference    = Utils.JSON_String(jo, "Reference");//Reference
            dh.BaseType     = Utils.JSON_String(jo, "BaseType");//BaseType
            dh.BaseRef      = Utils.JSON_String(jo, "BaseRef");//BaseRef
            dh.VATIndicator = Utils.JSON_String(jo, "VATIndicator");//VATIndicator
            // Totals are read separately. Nothing checks that TotalIncl equals TotalExcl plus
            // TotalVAT, so values of 100, 15 and 120 are kept as given.
            dh.DocDiscount  = Utils.JSON_Double(jo,"DocDiscount");//DocDiscount
            dh.TotalVAT     = Utils.JSON_Double(jo,"TotalVAT");//TotalVAT
            dh.TotalExcl    = Utils.JSON_Double(jo,"TotalExcl");//TotalExcl
            dh.TotalIncl    = Utils.JSON_Double(jo,"TotalIncl");//TotalIncl
            dh.TotalTaxable = Utils.JSON_Double(jo,"TotalTaxable");//TotalTaxable
            dh.TotalExempt  = Utils.JSON_Double(jo,"TotalExempt");//TotalExempt
            dh.TotalCostExcl= Utils.JSON_Double(jo,"TotalCostExcl");//TotalCostExcl
            dh.TotalCostIncl= Utils.JSON_Double(jo,"TotalCostIncl");//TotalCostIncl
            dh.Profit       = Utils.JSON_Double(jo,"Profit");//Profit
            dh.AP           = Utils.JSON_Int(jo, "AP");//AP
            dh.WH           = Utils.JSON_String(jo, "WH");//WH
            dh.PaymentDate  = Utils.JSON_String(jo, "PaymentDate");//PaymentDate
            dh.Details      = Utils.JSON_String(jo, "Details");//Details
            dh.Notes        = Utils.JSON_String(jo, "Notes");//Notes
            dh.DeliveryMethod= Utils.JSON_String(jo, "DeliveryMethod");//DeliveryMethod
            dh.DeliveryDate = Utils.JSON_String(jo, "DeliveryDate");//DeliveryDate
            dh.Dispatch     = Utils.JSON_String(jo, "Dispatch");//Dispatch
            dh.DTODate      = Utils.JSON_String(jo, "DTODate");//DTODate
            dh.DTOTime      = Utils.JSON_String(jo, "DTOTime");//DTOTime
            dh.DTOUser      = Utils.JSON_String(jo, "DTOUser");//DTOUser
            dh.DTOMacID     = Utils.JSON_String(jo, "DTOMacID");//DTOMacID
            dh.CashUpdate   = Utils.JSON_String(jo, "CashUpdate");//CashUpdate
            dh.CashUptime   = Utils.JSON_String(jo, "CashUptime");//CashUptime
            dh.UField1      = Utils.JSON_String(jo, "UField1");//UField1
            dh.UField2      = Utils.JSON_String(jo, "UField2");//UField2
            dh.UField3      = Utils.JSON_String(jo, "UField3");//UField3
            dh.UField4      = Utils.JSON_String(jo, "UField4");//UField4
            dh.UnAllocated  = Utils.JSON_String(jo, "UnAllocated");//UnAllocated
            dh.ReturnInvoice= Utils.JSON_String(jo, "ReturnInvoice");//ReturnInvoice
            dh.RefInv       = Utils.JSON_String(jo, "RefInv");//RefInv
            dh.OrderBy      = Utils.JSON_String(jo, "OrderBy");//OrderBy
            dh.PurchaseOrder= Utils.JSON_String(jo, "PurchaseOrder");//PurchaseOrder
            dh.Status       = Utils.JSON_String(jo, "Status");//Status
            dh.SBO_TimeStamp= Utils.JSON_String(jo, "SBO_TimeStamp");//SBO_TimeStamp
            dh.DeliveryAddress1= Utils.JSON_String(jo, "DeliveryAddress1");//DeliveryAddress1
            dh.DeliveryAddress2= Utils.JSON_String(jo, "DeliveryAddress2");//DeliveryAddress2
            dh.DeliveryAddress3= Utils.JSON_String(jo, "DeliveryAddress3");//DeliveryAddress3
            dh.DeliveryAddress4= Utils.JSON_String(jo, "DeliveryAddress4");//DeliveryAddress4
            dh.EODDate      = Utils.JSON_String(jo, "EODDate");//EODDate
            dh.Supervisor   = Utils.JSON_String(jo, "Supervisor");//Supervisor
            dh.SAPDocNo     = Utils.JSON_String(jo, "SAPDocNo");//SAPDocNo
            dh.ServerStatus = Utils.JSON_String(jo, "ServerStatus");//ServerStatus
            dh.ServerDate   = Utils.JSON_String(jo, "ServerDate");//ServerDate
            dh.ServerTime   = Utils.JSON_String(jo, "ServerTime");//ServerTime
            dh.Version      = Utils.JSON_String(jo, "Version");//Version
            dh.ScanUser     = Utils.JSON_String(jo, "ScanUser");//ScanUser
            dh.ScanDate     = Utils.JSON_String(jo, "ScanDate");//ScanDate
            dh.ScanTime     = Utils.JSON_String(jo, "ScanTime");//ScanTime
            dh.SourceBranch = Utils.JSON_String(jo, "SourceBranch");//SourceBranch
            dh.InUse        = Utils.JSON_String(jo, "InUse");//InUse
            dh.CellPhone    = Utils.JSON_String(jo, "CellPhone");//CellPhone
            dh.DispatchBranch= Utils.JSON_String(jo, "DispatchBranch");//DispatchBranch
            dh.OnlineAccount= Utils.JSON_String(jo, "OnlineAccount");//OnlineAccount
            dh.LicenseNo    = Utils.JSON_String(jo, "LicenseNo");//LicenseNo
            dh.LicenseExpDate= Utils.JSON_String(jo, "LicenseExpDate");//LicenseExpDate
            dh.CashierID    = Utils.JSON_String(jo, "CashierID");//CashierID
            dh.ExportDoc    = Utils.JSON_String(jo, "ExportDoc");//ExportDoc
            dh.CCYSale      = Utils.JSON_String(jo, "CCYSale");//CCYSale
            dh.RegNo        = Utils.JSON_String(jo, "RegNo");//RegNo
            dh.InUsePick    = Utils.JSON_String(jo, "InUsePick");//InUsePick
            dh.DocOrigin    = Utils.JSON_String(jo, "DocOrigin");//DocOrigin
            dh.DocOriginRef = Utils.JSON_String(jo, "DocOriginRef");//DocOriginRef
            dh.DrCr         = Utils.JSON_String(jo, "DrCr");//DrCr
            dh.PrintCount   = Utils.JSON_Int(jo, "PrintCount");//PrintCount
            dh.TermDays     = Utils.JSON_Int(jo, "TermDays");//TermDays
            // The tender amounts and Tendered are independent doubles. TenderChange is read, not
            // computed from them.
            dh.Cash         = Utils.JSON_Double(jo,"Cash");//Cash
            dh.Cheques      = Utils.JSON_Double(jo,"Cheques");//Cheques
            dh.CreditCards  = Utils.JSON_Double(jo,"CreditCards");//CreditCards
            dh.Vouchers     = Utils.JSON_Double(jo,"Vouchers");//Vouchers
            dh.Transfers    = Utils.JSON_Double(jo,"Transfers");//Transfers
            dh.TenderAmount1= Utils.JSON_Double(jo,"TenderAmount1");//TenderAmount1
            dh.TenderAmount2= Utils.JSON_Double(jo,"TenderAmount2");//TenderAmount2
            dh.TenderAmount3= Utils.JSON_Double(jo,"TenderAmount3");//TenderAmount3
            dh.TenderAmount4= Utils.JSON_Double(jo,"TenderAmount4");//TenderAmount4
            dh.Tendered     = Utils.JSON_Double(jo,"Tendered");//Tendered
            dh.TenderChange = Utils.JSON_Double(jo,"TenderChange");//TenderChange
            dh.RoundingDown = Utils.JSON_Double(jo,"RoundingDown");//RoundingDown
            dh.RoundingUp   = Utils.JSON_Double(jo,"RoundingUp");//RoundingUp
            dh.Deposit      = Utils.JSON_Double(jo,"Deposit");//Deposit
            dh.Paid         = Utils.JSON_Double(jo,"Paid");//Paid
            dh.Balance      = Utils.JSON_Double(jo,"Balance");//Balance
            dh.DCurr        = Utils.JSON_Double(jo,"DCurr");//DCurr
            dh.D030         = Utils.JSON_Double(jo,"D030");//D030
            dh.D060         = Utils.JSON_Double(jo,"D060"); //D060
            dh.D090         = Utils.JSON_Double(jo,"D090"); //D090
            dh.D120         = Utils.JSON_Double(jo,"D120");//D120
            dh.D150         = Utils.JSON_Double(jo,"D150");//D150
            dh.D180         = Utils.JSON_Double(jo,"D180"); //D180
            dh.DOver        = Utils.JSON_Double(jo,"DOver"); //DOver
            dh.TotalLineDisc= Utils.JSON_Double(jo,"TotalLineDisc");//TotalLineDisc
            dh.TotalRebAmnt = Utils.JSON_Double(jo,"TotalRebAmnt");//TotalRebAmnt
            dh.Weight       = Utils.JSON_Double(jo,"Weight");//Weight
            dh.Cases        = Utils.JSON_Double(jo,"Cases");//Cases
            dh.Pallets      = Utils.JSON_Double(jo,"Pallets");//Pallets
            dh.Dimensions   = Utils.JSON_Double(jo,"Dimensions");//Dimensions
            dh.TotalDiscount= Utils.JSON_Double(jo,"TotalDiscount");//TotalDiscount
            dh.FinalTotal   = Utils.JSON_Double(jo,"FinalTotal");//FinalTotal
            dh.ManProfit    = Utils.JSON_Double(jo,"ManProfit");//ManProfit
            dh.ManDiscount  = Utils.JSON_Double(jo,"ManDiscount");//ManDiscount
            dh.ManVAT       = Utils.JSON_Double(jo,"ManVAT");//ManVAT
            dh.ManTotal     = Utils.JSON_Double(jo,"ManTotal");//ManTotal
            dh.DocDiscVAT   = Utils.JSON_Double(jo,"DocDiscVAT");//DocDiscVAT
            dh.DropSafe     = Utils.JSON_Double(jo,"DropSafe");//DropSafe
            dh.Wallets      = Utils.JSON_Double(jo,"Wallets");//Wallets
            dh.Transport    = Utils.JSON_Double(jo,"Transport");//Transport
            dh.SallyDiscExcl= Utils.JSON_Double(jo,"SallyDiscExcl");//SallyDiscExcl
            dh.SallyDiscIncl= Utils.JSON_Double(jo,"SallyDiscIncl");//SallyDiscIncl
            dh.SallyDiscVAT = Utils.JSON_Double(jo,"SallyDiscVAT");//SallyDiscVAT
            dh.LoyaltyPnts  = Utils.JSON_Int(jo, "LoyaltyPnts"); //LoyaltyPnts
            dh.DetailLines  = Utils.JSON_Int(jo, "DetailLines"); //DetailLines
            // CashUpnumber is read as a long, while the till master reads its cash-up number as an
            // int.
            dh.CashUpnumber  = Utils.JSON_Long(jo, "CashUpnumber");//CashUpnumber
            dh.ExportRef     = Utils.JSON_String(jo, "ExportRef");//ExportRef
            dh.ExportType    = Utils.JSON_String(jo, "ExportType");//ExportType
            return dh;
        }
        return null;
    }

    /**
     * Maps one document line. Price, discount, VAT, total, cost, profit and currency figures are
     * doubles copied as read. LineNo, Units, AP and the split, box, dispatch and import counters
     * are ints.
     */
    public static DOCDetails JSON2DOCDET(JsonObject jo){
        if (jo != null){
            DOCDetails detail = new DOCDetails();
            detail.CO             = Utils.JSON_String(jo, "CO");//CO
            detail.recID          = Utils.JSON_Int(jo,"RECID");//recID
            detail.recID          = Utils.JSON_Int(jo,"RECID");//recID
            detail.CO             = Utils.JSON_String(jo, "CO");//CO
            detail.BRANCH         = Utils.JSON_String(jo, "BRANCH");//BRANCH
            detail.TXTP           = Utils.JSON_String(jo, "TXTP");//TXTP
            detail.TillNo         = Utils.JSON_String(jo, "TillNo");//TillNo
            detail.DocNo          = Utils.JSON_String(jo, "DocNo");//DocNo
            detail.Account        = Utils.JSON_String(jo, "Account");//Account
            detail.TranDate       = Utils.JSON_String(jo, "TranDate");//TranDate
            detail.StockCode      = Utils.JSON_String(jo, "StockCode");//StockCode
            detail.LinkCode       = Utils.JSON_String(jo, "LinkCode");//LinkCode
            detail.Description1   = Utils.JSON_String(jo, "Description1");//Description1
            detail.Description2   = Utils.JSON_String(jo, "Description2");//Description2
            detail.DiscountType   = Utils.JSON_String(jo, "DiscountType");//DiscountType
            detail.VATCode        = Utils.JSON_String(jo, "VATCode");//VATCode
            detail.VATIndicator   = Utils.JSON_String(jo, "VATIndicator");//VATIndicator
            // Wh uses the mixed-case key Wh, where the header and stock converters use WH.
            detail.Wh             = Utils.JSON_String(jo, "Wh");//Wh
            detail.SalesRep       = Utils.JSON_String(jo, "SalesRep");//SalesRep
            detail.Dept           = Utils.JSON_String(jo, "Dept");//Dept
            detail.SubDept        = Utils.JSON_String(jo, "SubDept");//SubDept
            detail.StockType      = Utils.JSON_String(jo, "StockType");//StockType
            detail.Text1          = Utils.JSON_String(jo, "Text1");//Text1
            detail.Text2          = Utils.JSON_String(jo, "Text2");//Text2
            detail.PriceCode      = Utils.JSON_String(jo, "PriceCode");//PriceCode
            detail.Promotion      = Utils.JSON_String(jo, "Promotion");//Promotion
            detail.PromotionType  = Utils.JSON_String(jo, "PromotionType");//PromotionType
            detail.PromotionCode  = Utils.JSON_String(jo, "PromotionCode");//PromotionCode
            detail.AuthoriseCode  = Utils.JSON_String(jo, "AuthoriseCode");//AuthoriseCode
            detail.PackSize       = Utils.JSON_String(jo, "PackSize");//PackSize
            detail.SerialTrack    = Utils.JSON_String(jo, "SerialTrack");//SerialTrack
            detail.TileSize       = Utils.JSON_String(jo, "TileSize");//TileSize
            detail.TileGrade      = Utils.JSON_String(jo, "TileGrade");//TileGrade
            detail.FreeLineInd    = Utils.JSON_String(jo, "FreeLineInd");//FreeLineInd
            detail.CreditNoteReason= Utils.JSON_String(jo, "CreditNoteReason");//CreditNoteReason
            detail.BarCode        = Utils.JSON_String(jo, "BarCode");//BarCode
            detail.EODDate        = Utils.JSON_String(jo, "EODDate");//EODDate
            detail.Supervisor     = Utils.JSON_String(jo, "Supervisor");//Supervisor
            detail.SapDocNo       = Utils.JSON_String(jo, "SapDocNo");//SapDocNo
            detail.Supervisor2    = Utils.JSON_String(jo, "Supervisor2");//Supervisor2
            detail.Variant        = Utils.JSON_String(jo, "Variant");//Variant
            detail.SourceBranch   = Utils.JSON_String(jo, "SourceBranch");//SourceBranch
            detail.BasePriceCode  = Utils.JSON_String(jo, "BasePriceCode");//BasePriceCode
            detail.PriceChange    = Utils.JSON_String(jo, "PriceChange");//PriceChange
            detail.SaleGroup      = Utils.JSON_String(jo, "SaleGroup");//SaleGroup
            detail.DispatchBranch = Utils.JSON_String(jo, "DispatchBranch");//DispatchBranch
            detail.SizeItem       = Utils.JSON_String(jo, "SizeItem");//SizeItem
            detail.SizeCode       = Utils.JSON_String(jo, "SizeCode");//SizeCode
            detail.FabricItem     = Utils.JSON_String(jo, "FabricItem");//FabricItem
            detail.DelMthd        = Utils.JSON_String(jo, "DelMthd");//DelMthd
            detail.CCYCode        = Utils.JSON_String(jo, "CCYCode");//CCYCode
            detail.CCYRateDate    = Utils.JSON_String(jo, "CCYRateDate");//CCYRateDate
            detail.Text3          = Utils.JSON_String(jo, "Text3");//Text3
            detail.Text4          = Utils.JSON_String(jo, "Text4");//Text4
            detail.ImportTxTp     = Utils.JSON_String(jo, "ImportTxTp");//ImportTxTp
            detail.ImportDocNo    = Utils.JSON_String(jo, "ImportDocNo");//ImportDocNo
            detail.LineNotes      = Utils.JSON_String(jo, "LineNotes");//LineNotes
            detail.DispatchItem   = Utils.JSON_String(jo, "DispatchItem");//DispatchItem
            detail.PORequest      = Utils.JSON_String(jo, "PORequest");//PORequest
            detail.POReqQty       = Utils.JSON_Double(jo, "POReqQty"); //POReqQty
            // Nothing derives LineTotal from Quantity and Price, so a line with Quantity 2, Price
            // 5 and LineTotal 12 keeps 12.
            detail.Quantity       = Utils.JSON_Double(jo, "Quantity"); //Quantity
            detail.Price          = Utils.JSON_Double(jo, "Price"); //Price
            detail.PriceExcl      = Utils.JSON_Double(jo, "PriceExcl"); //PriceExcl
            detail.PriceIncl      = Utils.JSON_Double(jo, "PriceIncl"); //PriceIncl
            detail.DiscountValue  = Utils.JSON_Double(jo, "DiscountValue"); //DiscountValue
            detail.LineDiscount   = Utils.JSON_Double(jo, "LineDiscount"); //LineDiscount
            detail.LineVAT        = Utils.JSON_Double(jo, "LineVAT"); //LineVAT
            detail.LineTotal      = Utils.JSON_Double(jo, "LineTotal"); //LineTotal
            detail.LineTotalExcl  = Utils.JSON_Double(jo, "LineTotalExcl"); //LineTotalExcl
            detail.LineTotalIncl  = Utils.JSON_Double(jo, "LineTotalIncl"); //LineTotalIncl
            detail.LinkQty        = Utils.JSON_Double(jo, "LinkQty"); //LinkQty
            detail.VATRate        = Utils.JSON_Double(jo, "VATRate"); //VATRate
            detail.CostExcl       = Utils.JSON_Double(jo, "CostExcl"); //CostExcl
            detail.CostIncl       = Utils.JSON_Double(jo, "CostIncl"); //CostIncl
            detail.TotalCostExcl  = Utils.JSON_Double(jo, "TotalCostExcl"); //TotalCostExcl
            detail.TotalCostIncl  = Utils.JSON_Double(jo, "TotalCostIncl"); //TotalCostIncl
            detail.Profit         = Utils.JSON_Double(jo, "Profit"); //Profit
            detail.Weight         = Utils.JSON_Double(jo, "Weight"); //Weight
            detail.OldPrice       = Utils.JSON_Double(jo, "OldPrice"); //OldPrice
            detail.SqmBox         = Utils.JSON_Double(jo, "SqmBox"); //SqmBox
            detail.Cases          = Utils.JSON_Double(jo, "Cases"); //Cases
            detail.Palettes       = Utils.JSON_Double(jo, "Palettes"); //Palettes
            detail.DispatchQty    = Utils.JSON_Double(jo, "DispatchQty"); //DispatchQty
            detail.DispatchReturns= Utils.JSON_Double(jo, "DispatchReturns"); //DispatchReturns
            detail.DispatchBalance= Utils.JSON_Double(jo, "DispatchBalance"); //DispatchBalance
            detail.RebAmnt        = Utils.JSON_Double(jo, "RebAmnt"); //RebAmnt
            detail.QtyInvoice     = Utils.JSON_Double(jo, "QtyInvoice"); //QtyInvoice
            detail.QtyReturned    = Utils.JSON_Double(jo, "QtyReturned"); //QtyReturned
            detail.QtyBalance     = Utils.JSON_Double(jo, "QtyBalance"); //QtyBalance
            detail.BaseDocAmnt    = Utils.JSON_Double(jo, "BaseDocAmnt"); //BaseDocAmnt
            detail.BaseDocBal     = Utils.JSON_Double(jo, "BaseDocBal"); //BaseDocBal
            detail.BasePayamnt    = Utils.JSON_Double(jo, "BasePayamnt"); //BasePayamnt
            detail.BasePayDisc    = Utils.JSON_Double(jo, "BasePayDisc"); //BasePayDisc
            detail.Dimensions     = Utils.JSON_Double(jo, "Dimensions"); //Dimensions
            detail.TotalDiscount  = Utils.JSON_Double(jo, "TotalDiscount"); //TotalDiscount
            detail.FinalTotal     = Utils.JSON_Double(jo, "FinalTotal"); //FinalTotal
            detail.ManProfit      = Utils.JSON_Double(jo, "ManProfit"); //ManProfit
            detail.ManDiscount    = Utils.JSON_Double(jo, "ManDiscount"); //ManDiscount
            detail.ManVAT         = Utils.JSON_Double(jo, "ManVAT"); //ManVAT
            detail.ManTotal       = Utils.JSON_Double(jo, "ManTotal"); //ManTotal
            detail.Onhand         = Utils.JSON_Double(jo, "Onhand"); //Onhand
            detail.AvgWeekSale    = Utils.JSON_Double(jo, "AvgWeekSale"); //AvgWeekSale
            detail.AvgCostExcl    = Utils.JSON_Double(jo, "AvgCostExcl"); //AvgCostExcl
            detail.AvgCostIncl    = Utils.JSON_Double(jo, "AvgCostIncl"); //AvgCostIncl
            detail.RebAvgAmnt     = Utils.JSON_Double(jo, "RebAvgAmnt"); //RebAvgAmnt
            detail.BasePrice      = Utils.JSON_Double(jo, "BasePrice"); //BasePrice
            detail.ManQty         = Utils.JSON_Double(jo, "ManQty"); //ManQty
            detail.ManPrice       = Utils.JSON_Double(jo, "ManPrice"); //ManPrice
            detail.PickQty        = Utils.JSON_Double(jo, "PickQty"); //PickQty
            detail.CCYRate        = Utils.JSON_Double(jo, "CCYRate"); //CCYRate
            detail.CCYPriceExcl   = Utils.JSON_Double(jo, "CCYPriceExcl"); //CCYPriceExcl
            detail.CCYPriceIncl   = Utils.JSON_Double(jo, "CCYPriceIncl"); //CCYPriceIncl
            detail.CCYTotalExcl   = Utils.JSON_Double(jo, "CCYTotalExcl"); //CCYTotalExcl
            detail.CCYTotalIncl   = Utils.JSON_Double(jo, "CCYTotalIncl"); //CCYTotalIncl
            detail.CCYTax         = Utils.JSON_Double(jo, "CCYTax"); //CCYTax
            detail.SallyDiscExcl  = Utils.JSON_Double(jo, "SallyDiscExcl"); //SallyDiscExcl
            detail.SallyDiscIncl  = Utils.JSON_Double(jo, "SallyDiscIncl"); //SallyDiscIncl
            // LineNo and Units are ints. Units is not forced to 1 here, unlike in the stock
            // transaction converter.
            detail.LineNo         = Utils.JSON_Int(jo, "LineNo"); //LineNo
            detail.Units          = Utils.JSON_Int(jo, "Units"); //Units
            detail.AP             = Utils.JSON_Int(jo, "AP"); //AP
            detail.SerialCount    = Utils.JSON_Int(jo, "SerialCount"); //SerialCount
            detail.NoOfBox        = Utils.JSON_Int(jo, "NoOfBox"); //NoOfBox
            detail.BaseLine       = Utils.JSON_Int(jo, "BaseLine"); //BaseLine
            detail.DispatchBox    = Utils.JSON_Int(jo, "DispatchBox"); //DispatchBox
            detail.SplitCode      = Utils.JSON_Int(jo, "SplitCode"); //SplitCode
            detail.SplitQty       = Utils.JSON_Int(jo, "SplitQty"); //SplitQty
            detail.SplitUnits     = Utils.JSON_Int(jo, "SplitUnits"); //SplitUnits
            detail.LoyaltyPnts    = Utils.JSON_Int(jo, "LoyaltyPnts"); //LoyaltyPnts
            detail.PickBox        = Utils.JSON_Int(jo, "PickBox"); //PickBox
            detail.ImportRecID    = Utils.JSON_Int(jo, "ImportRecID"); //ImportRecID
            detail.DispatchID     = Utils.JSON_Int(jo, "DispatchID"); //DispatchID
            detail.POReqNo        = Utils.JSON_Int(jo, "POReqNo"); //POReqNo
            return detail;
        }
        return null;
    }

    /**
     * Maps the size breakdown of a document line, keyed by LineNo and Seq, with quantity, cost and
     * sell values as doubles.
     */
    public static DOCSizes JSON2DOCSIZE(JsonObject JSONObj) {
        if (JSONObj != null) {
            DOCSizes retVal = new DOCSizes();
            retVal.recID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.BRANCH = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.DOCNO = Utils.JSON_String(JSONObj,"DocNo");
            retVal.Account = Utils.JSON_String(JSONObj,"Account");
            retVal.SourceBranch = Utils.JSON_String(JSONObj,"SourceBranch");
            retVal.TranDate = Utils.JSON_String(JSONObj,"TranDate");
            retVal.LineNo = Utils.JSON_Int(JSONObj,"LineNo");
            retVal.StockCode = Utils.JSON_String(JSONObj,"StockCode");
            retVal.SizeCode = Utils.JSON_String(JSONObj,"SizeCode");
            retVal.Seq = Utils.JSON_Int(JSONObj,"Seq");
            retVal.Quantity = Utils.JSON_Double(JSONObj,"Quantity");
            retVal.CostExcl = Utils.JSON_Double(JSONObj,"CostExcl");
            retVal.CostIncl = Utils.JSON_Double(JSONObj,"CostIncl");
            retVal.SellExcl = Utils.JSON_Double(JSONObj,"SellExcl");
            retVal.SellIncl = Utils.JSON_Double(JSONObj,"SellIncl");

            return retVal;
        }
        return null;
    }

    /**
     * Maps a serial number on a document line into a TempSerials row. It is keyed by LineNo with
     * StockCode and LinkCode, and NoOfBox is an int.
     */
    public static TempSerials JSON2DOCSERIALS(JsonObject JSONObj) {
        if (JSONObj != null) {
            TempSerials retVal = new TempSerials();
            retVal.RecID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.BRANCH = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.TILLNO = Utils.JSON_String(JSONObj,"TillNo");
            retVal.DOCNO = Utils.JSON_String(JSONObj,"DocNo");
            retVal.ACCOUNT = Utils.JSON_String(JSONObj,"Account");
            retVal.TRANDATE = Utils.JSON_String(JSONObj,"TranDate");
            retVal.LINENO = Utils.JSON_Int(JSONObj,"LineNo");
            retVal.STOCKCODE = Utils.JSON_String(JSONObj,"StockCode");
            retVal.LINKCODE = Utils.JSON_String(JSONObj,"LinkCode");
            retVal.NoOfBox = Utils.JSON_Int(JSONObj,"NoOfBox");
            retVal.LinkedSerialNo = Utils.JSON_String(JSONObj,"LinkedSerialNo");
            retVal.SerialNo = Utils.JSON_String(JSONObj,"SerialNo");
            return retVal;
        }
        return null;
    }

    /**
     * Maps a link from a document to an imported document, with each Imp-prefixed field describing
     * the imported side.
     */
    public static DOCImports JSON2DOCIMPORTS(JsonObject JSONObj) {
        if (JSONObj != null) {
            DOCImports retVal = new DOCImports();
            retVal.recID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.BRANCH = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.DOCNO = Utils.JSON_String(JSONObj,"DocNo");
            retVal.Account = Utils.JSON_String(JSONObj,"Account");
            retVal.SourceBranch = Utils.JSON_String(JSONObj,"SourceBranch");
            retVal.ImpTxTp = Utils.JSON_String(JSONObj,"ImpTxTp");
            retVal.ImpDocNo = Utils.JSON_String(JSONObj,"ImpDocNo");
            retVal.ImpAccount = Utils.JSON_String(JSONObj,"ImpAccount");
            retVal.ImpTillNo = Utils.JSON_String(JSONObj,"ImpTillNo");
            retVal.ImpDocDate = Utils.JSON_String(JSONObj,"ImpDocDate");
            retVal.ImpDocType = Utils.JSON_String(JSONObj,"ImpDocType");
            return retVal;
        }
        return null;
    }

    /**
     * Maps a goods-received header with its document, authorisation, dates, transport, currency
     * and totals.
     */
    public static STKGRVHEAD JSON2GRVHEAD(JsonObject JSONObj) {
        if (JSONObj != null) {
            STKGRVHEAD retVal = new STKGRVHEAD();
            retVal.recID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.Branch = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.DocNo = Utils.JSON_String(JSONObj,"DocNo");
            // GRVNO is text here, while the purchase order header and the supplier transaction
            // read their GRVNO as ints.
            retVal.GRVNO = Utils.JSON_String(JSONObj,"GRVNO");
            retVal.Account = Utils.JSON_String(JSONObj,"Account");
            retVal.Name = Utils.JSON_String(JSONObj,"Name");
            retVal.GRVDATE = Utils.JSON_String(JSONObj,"GRVDATE");
            retVal.DOCDATE = Utils.JSON_String(JSONObj,"DOCDATE");
            retVal.DOCTYPE = Utils.JSON_String(JSONObj,"DOCTYPE");
            retVal.DOCREFERENCE = Utils.JSON_String(JSONObj,"DOCREFERENCE");
            retVal.AUTHUSER = Utils.JSON_String(JSONObj,"AUTHUSER");
            retVal.AUTHDATE = Utils.JSON_String(JSONObj,"AUTHDATE");
            retVal.AUTHTIME = Utils.JSON_String(JSONObj,"AUTHTIME");
            retVal.AUTHMACID = Utils.JSON_String(JSONObj,"AUTHMACID");
            retVal.POSTDATE = Utils.JSON_String(JSONObj,"POSTDATE");
            retVal.DUEDATE = Utils.JSON_String(JSONObj,"DUEDATE");
            retVal.INVDATE = Utils.JSON_String(JSONObj,"INVDATE");
            retVal.DRIVER = Utils.JSON_String(JSONObj,"DRIVER");
            retVal.TRUCKREGNO = Utils.JSON_String(JSONObj,"TRUCKREGNO");
            retVal.CURRENCY = Utils.JSON_String(JSONObj,"CURRENCY");
            retVal.TAXINDICATOR = Utils.JSON_String(JSONObj,"TAXINDICATOR");
            retVal.CREDITORPOST = Utils.JSON_String(JSONObj,"CREDITORPOST");
            retVal.DOCTOTALINCL = Utils.JSON_Double(JSONObj,"DOCTOTALINCL");
            retVal.DOCTOTALEXCL = Utils.JSON_Double(JSONObj,"DOCTOTALEXCL");
            retVal.DOCTAX = Utils.JSON_Double(JSONObj,"DOCTAX");
            retVal.GRVTOTALEXCL = Utils.JSON_Double(JSONObj,"GRVTOTALEXCL");
            retVal.GRVTOTALINCL = Utils.JSON_Double(JSONObj,"GRVTOTALINCL");
            retVal.GRVTAX = Utils.JSON_Double(JSONObj,"GRVTAX");
            retVal.GRVDISCOUNT = Utils.JSON_Double(JSONObj,"GRVDISCOUNT");
            retVal.RATE = Utils.JSON_Double(JSONObj,"RATE");
            retVal.INVTOTAL = Utils.JSON_Double(JSONObj,"INVTOTAL");
            retVal.INVTAX = Utils.JSON_Double(JSONObj,"INVTAX");
            retVal.GRVTallyExcl = Utils.JSON_Double(JSONObj,"GRVTallyExcl");
            retVal.GRVTallyIncl = Utils.JSON_Double(JSONObj,"GRVTallyIncl");
            retVal.GRVReturnsExcl = Utils.JSON_Double(JSONObj,"GRVReturnsExcl");
            retVal.GRVReturnsVAT =Utils.JSON_Double(JSONObj,"GRVReturnsVAT");
            retVal.Tonnage =Utils.JSON_Double(JSONObj,"Tonnage");
            retVal.TonnageRebExcl = Utils.JSON_Double(JSONObj,"TonnageRebExcl");
            retVal.TonnageRebIncl = Utils.JSON_Double(JSONObj,"TonnageRebIncl");
            retVal.AP =Utils.JSON_Int(JSONObj,"AP");
            retVal.ORDERNO = Utils.JSON_Int(JSONObj,"ORDERNO");
            retVal.DETAILLINES =Utils.JSON_Int(JSONObj,"DETAILLINES");
            retVal.WH = Utils.JSON_String(JSONObj,"WH");
            retVal.GRVSTATUS =Utils.JSON_String(JSONObj,"GRVSTATUS");
            retVal.FreeStockGRV = Utils.JSON_String(JSONObj,"FreeStockGRV");
            return retVal;
        }
        return null;
    }

    /**
     * Maps one goods-received line with order, invoice and received quantities and prices side by
     * side. Nothing here computes the difference between received and invoiced quantities.
     */
    public static STKGRVDETL JSON2GRVDET(JsonObject JSONObj) {
        if (JSONObj != null) {
            STKGRVDETL retVal = new STKGRVDETL();
            retVal.recID =Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO =Utils.JSON_String(JSONObj,"CO");
            retVal.Branch =Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP =Utils.JSON_String(JSONObj,"TXTP");
            retVal.GRVNO =Utils.JSON_String(JSONObj,"GRVNO");
            retVal.Account =Utils.JSON_String(JSONObj,"Account");
            retVal.GRVDATE =Utils.JSON_String(JSONObj,"GRVDATE");
            retVal.STOCKCODE =Utils.JSON_String(JSONObj,"STOCKCODE");
            retVal.LINKCODE =Utils.JSON_String(JSONObj,"LINKCODE");
            retVal.DESCRIPTION1 =Utils.JSON_String(JSONObj,"DESCRIPTION1");
            retVal.DESCRIPTION2 =Utils.JSON_String(JSONObj,"DESCRIPTION2");
            retVal.STOCKTYPE =Utils.JSON_String(JSONObj,"STOCKTYPE");
            retVal.WH =Utils.JSON_String(JSONObj,"WH");
            retVal.RECVTAXCODE =Utils.JSON_String(JSONObj,"RECVTAXCODE");
            retVal.PACKSIZE =Utils.JSON_String(JSONObj,"PACKSIZE");
            retVal.SUPPCODE =Utils.JSON_String(JSONObj,"SUPPCODE");
            retVal.BARCODE =Utils.JSON_String(JSONObj,"BARCODE");
            retVal.FOREIGNCCY =Utils.JSON_String(JSONObj,"FOREIGNCCY");
            retVal.INPUTRTOTAL =Utils.JSON_String(JSONObj,"INPUTRTOTAL");
            retVal.INPUTITOTAL =Utils.JSON_String(JSONObj,"INPUTITOTAL");
            retVal.BASETYPE =Utils.JSON_String(JSONObj,"BASETYPE");
            retVal.BASEREF =Utils.JSON_String(JSONObj,"BASEREF");
            retVal.GRVDATE =Utils.JSON_String(JSONObj,"GRVDATE");
            retVal.TAXINDICATOR =Utils.JSON_String(JSONObj,"TAXINDICATOR");
            retVal.ReturnLine =Utils.JSON_String(JSONObj,"ReturnLine");
            retVal.SerialTrack =Utils.JSON_String(JSONObj,"SerialTrack");
            retVal.VirtualCard =Utils.JSON_String(JSONObj,"VirtualCard");
            retVal.ScaleItem =Utils.JSON_String(JSONObj,"ScaleItem");
            retVal.ScaleType =Utils.JSON_String(JSONObj,"ScaleType");
            retVal.Status =Utils.JSON_String(JSONObj,"Status");
            retVal.ReturnReason =Utils.JSON_String(JSONObj,"ReturnReason");
            retVal.TileItem =Utils.JSON_String(JSONObj,"TileItem");
            retVal.TileBatchTrack =Utils.JSON_String(JSONObj,"TileBatchTrack");
            retVal.SizeItem =Utils.JSON_String(JSONObj,"SizeItem");
            retVal.RECVQTY =Utils.JSON_Double(JSONObj,"RECVQTY");
            retVal.RECVFREEQTY =Utils.JSON_Double(JSONObj,"RECVFREEQTY");
            retVal.RECVPRICE =Utils.JSON_Double(JSONObj,"RECVPRICE");
            retVal.RECVDISCOUNT =Utils.JSON_Double(JSONObj,"RECVDISCOUNT");
            retVal.RECVTOTAL =Utils.JSON_Double(JSONObj,"RECVTOTAL");
            retVal.RECVTAX =Utils.JSON_Double(JSONObj,"RECVTAX");
            retVal.RECVNETUNIT =Utils.JSON_Double(JSONObj,"RECVNETUNIT");
            retVal.RECVNNET =Utils.JSON_Double(JSONObj,"RECVNNET");
            retVal.TAXRATE =Utils.JSON_Double(JSONObj,"TAXRATE");
            // UNITS is a double here, unlike the int UNITS in the stock master and stock
            // transaction converters.
            retVal.UNITS =Utils.JSON_Double(JSONObj,"UNITS");
            retVal.RECVTOTALINCL =Utils.JSON_Double(JSONObj,"RECVTOTALINCL");
            retVal.RECVDOCCHARGES =Utils.JSON_Double(JSONObj,"RECVDOCCHARGES");
            retVal.RECVDOCDISC =Utils.JSON_Double(JSONObj,"RECVDOCDISC");
            retVal.ORDERQTY =Utils.JSON_Double(JSONObj,"ORDERQTY");
            retVal.ORDERFREEQTY =Utils.JSON_Double(JSONObj,"ORDERFREEQTY");
            retVal.ORDERPRICE =Utils.JSON_Double(JSONObj,"ORDERPRICE");
            retVal.INVQTY =Utils.JSON_Double(JSONObj,"INVQTY");
            retVal.INVFREEQTY =Utils.JSON_Double(JSONObj,"INVFREEQTY");
            retVal.INVPRICE =Utils.JSON_Double(JSONObj,"INVPRICE");
            retVal.INVTOTAL =Utils.JSON_Double(JSONObj,"INVTOTAL");
            retVal.INVDISCOUNT =Utils.JSON_Double(JSONObj,"INVDISCOUNT");
            retVal.INVTAX =Utils.JSON_Double(JSONObj,"INVTAX");
            retVal.SQMBOX =Utils.JSON_Double(JSONObj,"SQMBOX");
            retVal.CASES =Utils.JSON_Double(JSONObj,"CASES");
            retVal.RATE =Utils.JSON_Double(JSONObj,"RATE");
            retVal.REBATECOST =Utils.JSON_Double(JSONObj,"REBATECOST");
            retVal.REBATENCOST =Utils.JSON_Double(JSONObj,"REBATENCOST");
            retVal.LINKQTY =Utils.JSON_Double(JSONObj,"LINKQTY");
            retVal.LINKCODENETCOST =Utils.JSON_Double(JSONObj,"LINKCODENETCOST");
            retVal.INVLinkQty =Utils.JSON_Double(JSONObj,"INVLinkQty");
            retVal.RECVFreeLinkQty =Utils.JSON_Double(JSONObj,"RECVFreeLinkQty");
            retVal.INVFreeLinkQty =Utils.JSON_Double(JSONObj,"INVFreeLinkQty");
            retVal.DocCharges =Utils.JSON_Double(JSONObj,"DocCharges");
            retVal.DocDiscounts =Utils.JSON_Double(JSONObj,"DocDiscounts");
            retVal.DocTallyExcl =Utils.JSON_Double(JSONObj,"DocTallyExcl");
            retVal.DocTallyIncl =Utils.JSON_Double(JSONObj,"DocTallyIncl");
            retVal.LineTallyExcl =Utils.JSON_Double(JSONObj,"LineTallyExcl");
            retVal.LineTallyIncl =Utils.JSON_Double(JSONObj,"LineTallyIncl");
            retVal.TonnageRebCosted =Utils.JSON_Double(JSONObj,"TonnageRebCosted");
            retVal.TonnageRebNonCosted =Utils.JSON_Double(JSONObj,"TonnageRebNonCosted");
            retVal.InvWeight =Utils.JSON_Double(JSONObj,"InvWeight");
            retVal.RecvWeight =Utils.JSON_Double(JSONObj,"RecvWeight");
            retVal.AP =Utils.JSON_Int(JSONObj,"AP");
            retVal.BASELINE =Utils.JSON_Int(JSONObj,"BASELINE");
            retVal.LINENO =Utils.JSON_Int(JSONObj,"LINENO");
            retVal.InvCases =Utils.JSON_Int(JSONObj,"InvCases");
            retVal.RecvCases =Utils.JSON_Int(JSONObj,"RecvCases");
            retVal.QtyDecimal =Utils.JSON_Int(JSONObj,"QtyDecimal");
            retVal.CostDecimal =Utils.JSON_Int(JSONObj,"CostDecimal");
            retVal.ORDERNO =Utils.JSON_Int(JSONObj,"ORDERNO");
            retVal.OrderLineNo =Utils.JSON_Int(JSONObj,"OrderLineNo");
            retVal.OrderLineRecID =Utils.JSON_Int(JSONObj,"OrderLineRecID");
            return retVal;
        }
        return null;
    }

    /**
     * Maps an average-cost calculation for a goods-received line. It holds the current on-hand and
     * value, the received quantities and costs, and the new on-hand, value and unit average cost
     * that result.
     */
    public static STKGRVDAvgCosts JSON2GRVDCOSTS(JsonObject JSONObj) {
        if (JSONObj != null) {
            STKGRVDAvgCosts retVal = new STKGRVDAvgCosts();
            retVal.recID = Utils.JSON_Int(JSONObj,"RECID");
            retVal.CO = Utils.JSON_String(JSONObj,"CO");
            retVal.Branch = Utils.JSON_String(JSONObj,"BRANCH");
            retVal.TXTP = Utils.JSON_String(JSONObj,"TXTP");
            retVal.GRVNO = Utils.JSON_String(JSONObj,"GRVNO");
            retVal.ACCOUNT = Utils.JSON_String(JSONObj,"ACCOUNT");
            retVal.SubAccount = Utils.JSON_String(JSONObj,"SubAccount");
            retVal.StockCode = Utils.JSON_String(JSONObj,"StockCode");
            retVal.LinkCode = Utils.JSON_String(JSONObj,"LinkCode");
            retVal.Description1 = Utils.JSON_String(JSONObj,"Description1");
            retVal.Units = Utils.JSON_Int(JSONObj,"Units");
            retVal.CostDecimal = Utils.JSON_Int(JSONObj,"CostDecimal");
            retVal.Onhand = Utils.JSON_Double(JSONObj,"Onhand");
            retVal.LastCostExcl = Utils.JSON_Double(JSONObj,"LastCostExcl");
            retVal.LastCostIncl = Utils.JSON_Double(JSONObj,"LastCostIncl");
            retVal.AvgCostExcl = Utils.JSON_Double(JSONObj,"AvgCostExcl");
            retVal.AvgCostIncl = Utils.JSON_Double(JSONObj,"AvgCostIncl");
            retVal.BuyCostExcl = Utils.JSON_Double(JSONObj,"BuyCostExcl");
            retVal.BuyCostIncl = Utils.JSON_Double(JSONObj,"BuyCostIncl");
            retVal.RebateAvgExcl = Utils.JSON_Double(JSONObj,"RebateAvgExcl");
            retVal.RebateLastExcl = Utils.JSON_Double(JSONObj,"RebateLastExcl");
            retVal.RecvQty = Utils.JSON_Double(JSONObj,"RecvQty");
            retVal.RecvFreeQty = Utils.JSON_Double(JSONObj,"RecvFreeQty");
            retVal.RecvUnitQty = Utils.JSON_Double(JSONObj,"RecvUnitQty");
            retVal.RecvUnitFreeQty = Utils.JSON_Double(JSONObj,"RecvUnitFreeQty");
            retVal.RecvCostExcl = Utils.JSON_Double(JSONObj,"RecvCostExcl");
            retVal.RecvRebAmnt = Utils.JSON_Double(JSONObj,"RecvRebAmnt");
            retVal.RecvUnitCostEx = Utils.JSON_Double(JSONObj,"RecvUnitCostEx");
            retVal.RecvUnitRebAmnt = Utils.JSON_Double(JSONObj,"RecvUnitRebAmnt");
            retVal.RecvTotalExcl = Utils.JSON_Double(JSONObj,"RecvTotalExcl");
            retVal.CurrStkValue = Utils.JSON_Double(JSONObj,"CurrStkValue");
            retVal.CurrRebValue = Utils.JSON_Double(JSONObj,"CurrRebValue");
            // The new figures are read as stored, not recomputed. NewUnitAvgCost keeps the
            // record's value even if NewValue divided by NewOnhand gives another number, so 1000
            // over 40 would not replace a stored 24.
            retVal.NewOnhand = Utils.JSON_Double(JSONObj,"NewOnhand");
            retVal.NewValue = Utils.JSON_Double(JSONObj,"NewValue");
            retVal.NewRebValue = Utils.JSON_Double(JSONObj,"NewRebValue");
            retVal.NewUnitAvgCost = Utils.JSON_Double(JSONObj,"NewUnitAvgCost");
            retVal.NewUnitRebAmnt = Utils.JSON_Double(JSONObj,"NewUnitRebAmnt");
            retVal.CostedRebate = Utils.JSON_Double(JSONObj,"CostedRebate");
            retVal.AvgCostAdjValue = Utils.JSON_Double(JSONObj,"AvgCostAdjValue");
            return retVal;
        }
        return null;
    }

    /**
     * Maps a goods-received log with date, time, user and machine id groups for the receive,
     * print, reconcile, authorise, post and scan steps, all as text.
     */
    public static STKGLOG JSON2GLOG(JsonObject webResponse){
        if(webResponse != null) {
            STKGLOG Obj = new STKGLOG();
            Obj.recID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.Branch = Utils.JSON_String(webResponse, "BRANCH");
            Obj.TXTP = Utils.JSON_String(webResponse, "TXTP");
            Obj.GRVNO = Utils.JSON_String(webResponse, "GRVNO");
            Obj.ACCOUNT = Utils.JSON_String(webResponse, "ACCOUNT");
            Obj.SubAccount = Utils.JSON_String(webResponse, "SubAccount");
            Obj.GRVDATE = Utils.JSON_String(webResponse, "GRVDATE");
            Obj.DOCTYPE = Utils.JSON_String(webResponse, "DOCTYPE");
            Obj.RECVDATE = Utils.JSON_String(webResponse, "RECVDATE");
            Obj.RECVTIME = Utils.JSON_String(webResponse, "RECVTIME");
            Obj.RECVUSER = Utils.JSON_String(webResponse, "RECVUSER");
            Obj.RECVMACID = Utils.JSON_String(webResponse, "RECVMACID");
            Obj.PRINTDATE = Utils.JSON_String(webResponse, "PRINTDATE");
            Obj.PRINTTIME = Utils.JSON_String(webResponse, "PRINTTIME");
            Obj.PRINTUSER = Utils.JSON_String(webResponse, "PRINTUSER");
            Obj.PRINTMACID = Utils.JSON_String(webResponse, "PRINTMACID");
            Obj.RECONDATE = Utils.JSON_String(webResponse, "RECONDATE");
            Obj.RECONTIME = Utils.JSON_String(webResponse, "RECONTIME");
            Obj.RECONUSER = Utils.JSON_String(webResponse, "RECONUSER");
            Obj.RECONMACID = Utils.JSON_String(webResponse, "RECONMACID");
            Obj.AUTHDATE = Utils.JSON_String(webResponse, "AUTHDATE");
            Obj.AUTHTIME = Utils.JSON_String(webResponse, "AUTHTIME");
            Obj.AUTHUSER = Utils.JSON_String(webResponse, "AUTHUSER");
            Obj.AUTHMACID = Utils.JSON_String(webResponse, "AUTHMACID");
            Obj.POSTDATE = Utils.JSON_String(webResponse, "POSTDATE");
            Obj.POSTTIME = Utils.JSON_String(webResponse, "POSTTIME");
            Obj.POSTUSER = Utils.JSON_String(webResponse, "POSTUSER");
            Obj.POSTMACID = Utils.JSON_String(webResponse, "POSTMACID");
            Obj.GRVTYPE = Utils.JSON_String(webResponse, "GRVTYPE");
            Obj.ScanDate = Utils.JSON_String(webResponse, "ScanDate");
            Obj.ScanTime = Utils.JSON_String(webResponse, "ScanTime");
            Obj.ScanUser = Utils.JSON_String(webResponse, "ScanUser");
            Obj.ScanMacID = Utils.JSON_String(webResponse, "ScanMacID");
            Obj.Transporter = Utils.JSON_String(webResponse, "Transporter");

            return Obj;
        }
        return null;
    }

    /**
     * Maps one discount entry on a goods-received line, keyed by LINENO and SEQNO, with method,
     * type, value, VAT split, ledger accounts and currency figures.
     */
    public static STKGRVDDISC JSON2GRVDISC(JsonObject webResponse){
        if(webResponse != null) {
            STKGRVDDISC Obj = new STKGRVDDISC();
            Obj.recID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.Branch = Utils.JSON_String(webResponse, "BRANCH");
            Obj.TXTP = Utils.JSON_String(webResponse, "TXTP");
            Obj.GRVNO = Utils.JSON_String(webResponse, "GRVNO");

            Obj.recID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.Branch = Utils.JSON_String(webResponse, "BRANCH");
            Obj.TXTP = Utils.JSON_String(webResponse, "TXTP");
            Obj.GRVNO = Utils.JSON_String(webResponse, "GRVNO");
            Obj.Account = Utils.JSON_String(webResponse, "ACCOUNT");
            Obj.STOCKCODE = Utils.JSON_String(webResponse, "STOCKCODE");
            Obj.LINKCODE = Utils.JSON_String(webResponse, "LINKCODE");
            Obj.LINENO = Utils.JSON_Int(webResponse, "LINENO");
            Obj.SEQNO = Utils.JSON_Int(webResponse, "SEQNO");
            Obj.DESCRIPTION = Utils.JSON_String(webResponse, "DESCRIPTION");
            Obj.DISCMETHOD = Utils.JSON_String(webResponse, "DISCMETHOD");
            Obj.DISCTYPE = Utils.JSON_String(webResponse, "DISCTYPE");
            Obj.DISCVALUE = Utils.JSON_Double(webResponse, "DISCVALUE");
            Obj.DISCOUNT = Utils.JSON_Double(webResponse, "DISCOUNT");
            Obj.RECVPRICE = Utils.JSON_Double(webResponse, "RECVPRICE");
            Obj.COSTED = Utils.JSON_String(webResponse, "COSTED");
            Obj.GLACNO = Utils.JSON_String(webResponse, "GLACNO");
            Obj.Code = Utils.JSON_String(webResponse, "Code");
            Obj.DiscountVAT = Utils.JSON_Double(webResponse, "DiscountVAT");
            Obj.DiscountIncl = Utils.JSON_Double(webResponse, "DiscountIncl");
            // GLACNO is text while GLAccNo and GLSubAccNo are ints read from mixed-case keys, so
            // one record can carry the account in two forms.
            Obj.GLAccNo = Utils.JSON_Int(webResponse, "GLAccNo");
            Obj.GLSubAccNo = Utils.JSON_Int(webResponse, "GLSubAccNo");
            Obj.DiscountExcl = Utils.JSON_Double(webResponse, "DiscountExcl");
            Obj.CCYCode = Utils.JSON_String(webResponse, "CCYCode");
            Obj.CCYRateDate = Utils.JSON_String(webResponse, "CCYRateDate");
            Obj.CCYRate = Utils.JSON_Double(webResponse, "CCYRate");
            Obj.CCYTotal = Utils.JSON_Double(webResponse, "CCYTotal");

            return Obj;
        }
        return null;
    }

    /**
     * Maps a purchase order header with supplier, delivery, terms, approval, destination and
     * currency details.
     */
    public static PURORDHDR JSON2PURORDHDR(JsonObject webResponse){
        if(webResponse != null) {
            PURORDHDR Obj = new PURORDHDR();
            Obj.RECID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.BRANCH = Utils.JSON_String(webResponse, "BRANCH");
            Obj.REFERENCE = Utils.JSON_String(webResponse, "REFERENCE");
            Obj.ORDERNO = Utils.JSON_Int(webResponse, "ORDERNO");
            Obj.ORDERDATE = Utils.JSON_String(webResponse, "ORDERDATE");
            Obj.ACCOUNT = Utils.JSON_String(webResponse, "ACCOUNT");
            Obj.SUBACCOUNT = Utils.JSON_String(webResponse, "SUBACCOUNT");
            Obj.DELIVERYDATE = Utils.JSON_String(webResponse, "DELIVERYDATE");
            Obj.DELIVERYTIME = Utils.JSON_String(webResponse, "DELIVERYTIME");
            Obj.NAME = Utils.JSON_String(webResponse, "NAME");
            Obj.ADDRESS1 = Utils.JSON_String(webResponse, "ADDRESS1");
            Obj.ADDRESS2 = Utils.JSON_String(webResponse, "ADDRESS2");
            Obj.ADDRESS3 = Utils.JSON_String(webResponse, "ADDRESS3");
            Obj.ADDRESS4 = Utils.JSON_String(webResponse, "ADDRESS4");
            Obj.POSTALCODE = Utils.JSON_String(webResponse, "POSTALCODE");
            Obj.TELEPHONE = Utils.JSON_String(webResponse, "TELEPHONE");
            Obj.FAX = Utils.JSON_String(webResponse, "FAX");
            Obj.EMAIL = Utils.JSON_String(webResponse, "EMAIL");
            Obj.CONTACT = Utils.JSON_String(webResponse, "CONTACT");
            Obj.BUYER = Utils.JSON_String(webResponse, "BUYER");
            Obj.TERMCODE = Utils.JSON_String(webResponse, "TERMCODE");
            Obj.VATINDICATOR = Utils.JSON_String(webResponse, "VATINDICATOR");
            Obj.STATUS = Utils.JSON_String(webResponse, "STATUS");
            Obj.NOTES = Utils.JSON_String(webResponse, "NOTES");
            Obj.COMMMETHOD = Utils.JSON_String(webResponse, "COMMMETHOD");
            Obj.APPROVED = Utils.JSON_String(webResponse, "APPROVED");
            Obj.APPROVEDATE = Utils.JSON_String(webResponse, "APPROVEDATE");
            Obj.PAYMENTDATE = Utils.JSON_String(webResponse, "PAYMENTDATE");
            Obj.DUEOVERRIDE = Utils.JSON_String(webResponse, "DUEOVERRIDE");
            Obj.EXTENDEDTERMS = Utils.JSON_String(webResponse, "EXTENDEDTERMS");
            Obj.EXTENDEDDATE = Utils.JSON_String(webResponse, "EXTENDEDDATE");
            Obj.DESTCO = Utils.JSON_String(webResponse, "DESTCO");
            Obj.DEBACCOUNT = Utils.JSON_String(webResponse, "DEBACCOUNT");
            Obj.DESTBRANCH = Utils.JSON_String(webResponse, "DESTBRANCH");
            Obj.INDICATORS = Utils.JSON_String(webResponse, "INDICATORS");
            Obj.BASETYPE = Utils.JSON_String(webResponse, "BASETYPE");
            Obj.BASEREF = Utils.JSON_String(webResponse, "BASEREF");
            Obj.SUPPACC = Utils.JSON_String(webResponse, "SUPPACC");
            Obj.VERSION = Utils.JSON_String(webResponse, "VERSION");
            Obj.ApprovedUser = Utils.JSON_String(webResponse, "ApprovedUser");
            Obj.DEBRefAccount = Utils.JSON_String(webResponse, "DEBRefAccount");
            Obj.PurCardRule = Utils.JSON_String(webResponse, "PurCardRule");
            Obj.CCYCode = Utils.JSON_String(webResponse, "CCYCode");
            Obj.CCYRateDate = Utils.JSON_String(webResponse, "CCYRateDate");
            Obj.TOTALCASES = Utils.JSON_Double(webResponse, "TOTALCASES");
            Obj.TOTALPALLETTES = Utils.JSON_Double(webResponse, "TOTALPALLETTES");
            Obj.TOTALWEIGHT = Utils.JSON_Double(webResponse, "TOTALWEIGHT");
            Obj.TOTALDISCOUNT = Utils.JSON_Double(webResponse, "TOTALDISCOUNT");
            Obj.TOTALDIMENSION = Utils.JSON_Double(webResponse, "TOTALDIMENSION");
            Obj.TOTALVAT = Utils.JSON_Double(webResponse, "TOTALVAT");
            Obj.TOTALEXCL = Utils.JSON_Double(webResponse, "TOTALEXCL");
            Obj.TOTALINCL = Utils.JSON_Double(webResponse, "TOTALINCL");
            Obj.SUGGORDEXCL = Utils.JSON_Double(webResponse, "SUGGORDEXCL");
            Obj.SUGGORDINCL = Utils.JSON_Double(webResponse, "SUGGORDINCL");
            Obj.DocTallyExcl = Utils.JSON_Double(webResponse, "DocTallyExcl");
            Obj.DocTallyIncl = Utils.JSON_Double(webResponse, "DocTallyIncl");
            Obj.CCYRate = Utils.JSON_Double(webResponse, "CCYRate");
            Obj.CCYTotalIncl = Utils.JSON_Double(webResponse, "CCYTotalIncl");
            Obj.CCYTotalVAT = Utils.JSON_Double(webResponse, "CCYTotalVAT");
            Obj.CCYTotalExcl = Utils.JSON_Double(webResponse, "CCYTotalExcl");
            Obj.AP = Utils.JSON_Int(webResponse, "AP");
            Obj.EXTENDEDDAYS = Utils.JSON_Int(webResponse, "EXTENDEDDAYS");
            Obj.DETAILLINES = Utils.JSON_Int(webResponse, "DETAILLINES");
            Obj.WH = Utils.JSON_String(webResponse, "WH");
            // ORDERNO, GRVNO and ORDCARDNO are ints, as are AP, EXTENDEDDAYS and DETAILLINES.
            // Totals and currency amounts are doubles.
            Obj.GRVNO = Utils.JSON_Int(webResponse, "GRVNO");
            Obj.ORDCARDNO = Utils.JSON_Int(webResponse, "ORDCARDNO");

            return Obj;
        }
        return null;
    }

    /**
     * Maps one purchase order line with quantities, prices, costs, link quantities, claims, stock
     * levels and currency totals.
     */
    public static PURORDDET JSON2PURORDDET(JsonObject webResponse){
        if(webResponse != null) {
            PURORDDET Obj = new PURORDDET();
            Obj.RECID = Utils.JSON_Int(webResponse, "RECID");
            Obj.CO = Utils.JSON_String(webResponse, "CO");
            Obj.BRANCH = Utils.JSON_String(webResponse, "BRANCH");
            Obj.SUBACCOUNT = Utils.JSON_String(webResponse, "SUBACCOUNT");
            Obj.ORDERNO = Utils.JSON_Int(webResponse, "ORDERNO");
            Obj.ACCOUNT = Utils.JSON_String(webResponse, "ACCOUNT");
            Obj.STOCKCODE = Utils.JSON_String(webResponse, "STOCKCODE");
            Obj.LINKCODE = Utils.JSON_String(webResponse, "LINKCODE");
            Obj.DESCRIPTION1 = Utils.JSON_String(webResponse, "DESCRIPTION1");
            Obj.DESCRIPTION2 = Utils.JSON_String(webResponse, "DESCRIPTION2");
            Obj.SERIALTRACK = Utils.JSON_String(webResponse, "SERIALTRACK");
            Obj.WH = Utils.JSON_String(webResponse, "WH");
            Obj.VATCODE = Utils.JSON_String(webResponse, "VATCODE");
            Obj.PACKSIZE = Utils.JSON_String(webResponse, "PACKSIZE");
            Obj.SUPPCODE = Utils.JSON_String(webResponse, "SUPPCODE");
            Obj.BARCODE = Utils.JSON_String(webResponse, "BARCODE");
            Obj.Supplier = Utils.JSON_String(webResponse, "Supplier");
            Obj.PeriodAvgCalcInd = Utils.JSON_String(webResponse, "PeriodAvgCalcInd");
            Obj.PurCardRule = Utils.JSON_String(webResponse, "PurCardRule");
            Obj.VATINDICATOR = Utils.JSON_String(webResponse, "VATINDICATOR");
            Obj.FREESTOCKIND = Utils.JSON_String(webResponse, "FREESTOCKIND");
            Obj.TileItem = Utils.JSON_String(webResponse, "TileItem");
            Obj.SizeItem = Utils.JSON_String(webResponse, "SizeItem");
            Obj.QUANTITY = Utils.JSON_Double(webResponse, "QUANTITY");
            Obj.FREEQTY = Utils.JSON_Double(webResponse, "FREEQTY");
            Obj.RECVQTY = Utils.JSON_Double(webResponse, "RECVQTY");
            // Balances are read, not derived. A line with QUANTITY 10 and RECVQTY 4 keeps whatever
            // BALQTY and BALANCEQTY it carries instead of 6.
            Obj.BALQTY = Utils.JSON_Double(webResponse, "BALQTY");
            Obj.PRICEINCL = Utils.JSON_Double(webResponse, "PRICEINCL");
            Obj.DISCOUNT = Utils.JSON_Double(webResponse, "DISCOUNT");
            Obj.VAT = Utils.JSON_Double(webResponse, "VAT");
            Obj.TOTALEXCL = Utils.JSON_Double(webResponse, "TOTALEXCL");
            Obj.TOTALINCL = Utils.JSON_Double(webResponse, "TOTALINCL");
            Obj.UNITS = Utils.JSON_Int(webResponse, "UNITS");
            Obj.SELLEXCL = Utils.JSON_Double(webResponse, "SELLEXCL");
            Obj.SELLINCL = Utils.JSON_Double(webResponse, "SELLINCL");
            Obj.AVGCOSTEXCL = Utils.JSON_Double(webResponse, "AVGCOSTEXCL");
            Obj.AVGCOSTINCL = Utils.JSON_Double(webResponse, "AVGCOSTINCL");
            Obj.GRVQUANTITY = Utils.JSON_Double(webResponse, "GRVQUANTITY");
            Obj.GRVCOSTEXCL = Utils.JSON_Double(webResponse, "GRVCOSTEXCL");
            Obj.GRVCOSTINCL = Utils.JSON_Double(webResponse, "GRVCOSTINCL");
            Obj.TOTALUNITS = Utils.JSON_Double(webResponse, "TOTALUNITS");
            Obj.TOTALCASES = Utils.JSON_Double(webResponse, "TOTALCASES");
            Obj.TOTALPALETTES = Utils.JSON_Double(webResponse, "TOTALPALETTES");
            Obj.TOTALWEIGHT = Utils.JSON_Double(webResponse, "TOTALWEIGHT");
            Obj.DIMENSION = Utils.JSON_Double(webResponse, "DIMENSION");
            Obj.VATRATE = Utils.JSON_Double(webResponse, "VATRATE");
            Obj.SUGGEXCL = Utils.JSON_Double(webResponse, "SUGGEXCL");
            Obj.SUGGINCL = Utils.JSON_Double(webResponse, "SUGGINCL");
            Obj.BALANCEQTY = Utils.JSON_Double(webResponse, "BALANCEQTY");
            Obj.RECFREEQTY = Utils.JSON_Double(webResponse, "RECFREEQTY");
            Obj.BALFREEQTY = Utils.JSON_Double(webResponse, "BALFREEQTY");
            Obj.PRICE = Utils.JSON_Double(webResponse, "PRICE");
            Obj.PRICEEXCL = Utils.JSON_Double(webResponse, "PRICEEXCL");
            Obj.LinkQty = Utils.JSON_Double(webResponse, "LinkQty");
            Obj.LinkFreeQty = Utils.JSON_Double(webResponse, "LinkFreeQty");
            Obj.LinkRecvQty = Utils.JSON_Double(webResponse, "LinkRecvQty");
            Obj.LinkBalQty = Utils.JSON_Double(webResponse, "LinkBalQty");
            Obj.LinkRecvFreeQty = Utils.JSON_Double(webResponse, "LinkRecvFreeQty");
            Obj.LinkBalFreeQty = Utils.JSON_Double(webResponse, "LinkBalFreeQty");
            Obj.DocClaimExcl = Utils.JSON_Double(webResponse, "DocClaimExcl");
            Obj.DocClaimIncl = Utils.JSON_Double(webResponse, "DocClaimIncl");
            Obj.LineClaimExcl = Utils.JSON_Double(webResponse, "LineClaimExcl");
            Obj.LineClaimIncl = Utils.JSON_Double(webResponse, "LineClaimIncl");
            Obj.ScanQty = Utils.JSON_Double(webResponse, "ScanQty");
            Obj.ScanLinkQty = Utils.JSON_Double(webResponse, "ScanLinkQty");
            Obj.Onhand = Utils.JSON_Double(webResponse, "Onhand");
            Obj.MinQty = Utils.JSON_Double(webResponse, "MinQty");
            Obj.MaxQty = Utils.JSON_Double(webResponse, "MaxQty");
            Obj.BackOrders = Utils.JSON_Double(webResponse, "BackOrders");
            Obj.BuyCostExcl = Utils.JSON_Double(webResponse, "BuyCostExcl");
            Obj.BuyCostIncl = Utils.JSON_Double(webResponse, "BuyCostIncl");
            Obj.ListCostExcl = Utils.JSON_Double(webResponse, "ListCostExcl");
            Obj.ListCostIncl = Utils.JSON_Double(webResponse, "ListCostIncl");
            Obj.SqmBox = Utils.JSON_Double(webResponse, "SqmBox");
            Obj.CCYRate = Utils.JSON_Double(webResponse, "CCYRate");
            Obj.CCYTotalExcl = Utils.JSON_Double(webResponse, "CCYTotalExcl");
            Obj.CCYTotalIncl = Utils.JSON_Double(webResponse, "CCYTotalIncl");
            Obj.CCYTotalVAT = Utils.JSON_Double(webResponse, "CCYTotalVAT");
            Obj.Periods = Utils.JSON_Int(webResponse, "Periods");
            Obj.NoOfBox = Utils.JSON_Int(webResponse, "NoOfBox");
            Obj.LINENO = Utils.JSON_Int(webResponse, "LINENO");
            Obj.PeriodOrder = Utils.JSON_Int(webResponse, "PeriodOrder");

            return Obj;
        }
        return null;
    }
}
