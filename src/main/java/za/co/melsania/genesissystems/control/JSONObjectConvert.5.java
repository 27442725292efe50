package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.VIPTxan;

// Static converters that read JSON objects into model records for VIP transactions, debtor
// masters, debtor contacts, pre-authorisations, credit contacts and debtor balances.
public class JSONObjectConvert {

     /**
      * Builds a VIPTxan from a Gson object, with one new instance per call. A null argument yields
      * null rather than an empty record, so callers must check before use.
      */
     public static VIPTxan JSON2VIPTXAN(JsonObject JsonOb) {
          if (JsonOb != null) {
               VIPTxan VIPTxan = new VIPTxan();

               VIPTxan.CO = Utils.JSON_String(JsonOb, "CO");
               // VIPNo and Points are read as ints. Every other field in this record, including
               // the dates and times, stays as the raw string from the payload.
               VIPTxan.VIPNo = Utils.JSON_Int(JsonOb, "VIPNo");
               // Keys here are mixed case ("TranDate", "DTOMacID"). Gson matches keys
               // case-sensitively, so each string must match the payload's spelling exactly,
               // whatever the field is called.
               VIPTxan.TranDate = Utils.JSON_String(JsonOb, "TranDate");
               VIPTxan.TxTp = Utils.JSON_String(JsonOb, "TxTp");
               VIPTxan.Details = Utils.JSON_String(JsonOb, "Details");
               VIPTxan.DocNo = Utils.JSON_String(JsonOb, "DocNo");
               VIPTxan.Reference = Utils.JSON_String(JsonOb, "Reference");
               VIPTxan.DrCr = Utils.JSON_String(JsonOb, "DrCr");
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
      * Builds a DEBMaster from a Gson object; null input gives null. Almost every key read here is
      * written in capitals, so the payload for this record is expected to use upper-case names.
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
               // Only limits, balances and price adjustments (CreditLimit, Balance, CostPlus,
               // SellPlus, CgsLimit, PDCs and the like) go through JSON_Double. Flags, codes and
               // dates are kept as strings, so code reading them must parse them itself.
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
               DebMaster.GENESIS_API_SHOPCODE = Utils.JSON_String(JsonOb, "GENESIS_API_SHOPCODE");
               DebMaster.GENESIS_API_CLIENT = Utils.JSON_String(JsonOb, "GENESIS_API_CLIENT");
               DebMaster.GENESIS_API_CO = Utils.JSON_String(JsonOb, "GENESIS_API_CO");
               DebMaster.GENESIS_API_BRANCH = Utils.JSON_String(JsonOb, "GENESIS_API_BRANCH");
               DebMaster.ECommPswd = Utils.JSON_String(JsonOb, "ECOMMPSWD");
               DebMaster.StokvelPswd = Utils.JSON_String(JsonOb, "STOKVELPSWD");
               DebMaster.CRMAccNo = Utils.JSON_String(JsonOb, "CRMACCNO");
               DebMaster.BeesAccountID = Utils.JSON_String(JsonOb, "BESSACCOUNTID");
               // These run after the upper-case LONGITUDE and LATITUDE reads, so whatever the
               // mixed-case keys yield is what the record ends up holding. Reordering these lines
               // changes which key wins.
               DebMaster.Longitude = Utils.JSON_String(JsonOb, "Longitude");
               DebMaster.Latitude = Utils.JSON_String(JsonOb, "Latitude");

               return DebMaster;
          }
          return null;
     }

     /**
      * Builds a DEBContact from a Gson object; null input gives null. Upper-case and mixed-case
      * keys are both used in this record, so the key string on each line, not the field name,
      * decides what is read.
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
               // PrtySeq is the only integer in the contact record; the channel flags below stay
               // as strings.
               DebContact.PrtySeq = Utils.JSON_Int(JsonOb, "PrtySeq");
               DebContact.SMSTxans = Utils.JSON_String(JsonOb, "SMSTxans");
               DebContact.SMSMarketing = Utils.JSON_String(JsonOb, "SMSMarketing");
               DebContact.WhatsAppStmt = Utils.JSON_String(JsonOb, "WhatsAppStmt");
               DebContact.WhatsAppTxans = Utils.JSON_String(JsonOb, "WhatsAppTxans");
               DebContact.WhatsAppOTP = Utils.JSON_String(JsonOb, "WhatsAppOTP");
               DebContact.WhatsAppMarketing = Utils.JSON_String(JsonOb, "WhatsAppMarketing");
               // The fields are named DTODATE and so on, but the keys are mixed case ("DTODate").
               // The pre-auth readers below use "DTODATE" instead, so these DTO keys are not
               // interchangeable between records.
               DebContact.DTODATE = Utils.JSON_String(JsonOb, "DTODate");
               DebContact.DTOTIME = Utils.JSON_String(JsonOb, "DTOTime");
               DebContact.DTOUSER = Utils.JSON_String(JsonOb, "DTOUser");
               DebContact.DTOMACID = Utils.JSON_String(JsonOb, "DTOMacID");

               return DebContact;
          }
          return null;
     }

     /**
      * Builds a DEBPreAuth from a Gson JsonObject; null input gives null. The org.json overload
      * below reads the same keys into the same fields.
      */
     public static DEBPreAuth JSON2DEBPREAUTH(JsonObject JsonOb) {
          if (JsonOb != null) {
               DEBPreAuth DEBPreAuth = new DEBPreAuth();

               // Assignments run top to bottom and a later read of a field replaces an earlier
               // one. The value left in each field is the one from the last line that sets it.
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
               // The credit figures (CRLIMIT through TOTALUSED) are the only doubles in this
               // record. TxTp, Status and the DTO fields stay as strings.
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
      * Same mapping as the Gson overload above, but for org.json's JSONObject, so Utils must offer
      * JSON_String and JSON_Double taking that type. The two methods must be edited together, or a
      * pre-auth would read differently depending on which parser produced it.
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
      * Builds a CRDContact from a Gson object; null input gives null. The DTO keys are mixed case
      * here, the same as in DEBContact.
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
      * Builds a DEBBalance from a Gson object; null input gives null.
      */
     public static DEBBalance JSON2DEBBAL(JsonObject JsonOb) {
          if (JsonOb != null) {
               DEBBalance DebBal = new DEBBalance();

               DebBal.CO = Utils.JSON_String(JsonOb, "CO");
               DebBal.Branch = Utils.JSON_String(JsonOb, "BRANCH");
               DebBal.Account = Utils.JSON_String(JsonOb, "ACCOUNT");
               DebBal.DebtorType = Utils.JSON_String(JsonOb, "DEBTORTYPE");
               // Every key from here on passes through toUpperCase, so lookups use capitals only.
               // For example, "DTOMacID" is looked up as "DTOMACID" and "Dover" as "DOVER". The
               // balance payload must therefore send these names in upper case, unlike the contact
               // records.
               DebBal.DTODate = Utils.JSON_String(JsonOb, "DTODate".toUpperCase());
               DebBal.DTOTime = Utils.JSON_String(JsonOb, "DTOTime".toUpperCase());
               DebBal.DTOUser = Utils.JSON_String(JsonOb, "DTOUser".toUpperCase());
               DebBal.DTOMacID = Utils.JSON_String(JsonOb, "DTOMacID".toUpperCase());
               // AP is read as an int. All the aging amounts that follow are doubles, the
               // D-prefixed set first and then the B-prefixed set, each with current, over, and 30
               // to 180 buckets.
               DebBal.AP = Utils.JSON_Int(JsonOb, "AP".toUpperCase());
               DebBal.DCurr = Utils.JSON_Double(JsonOb, "DCurr".toUpperCase());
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
}
