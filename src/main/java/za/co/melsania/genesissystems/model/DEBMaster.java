/*
 * Holds one account master record as public mutable fields: addresses, contacts, banking, pricing,
 * credit and terms settings, and audit fields. Every text field starts as an empty string, every
 * double at 0.0, and CHECKED at false. Unlike CRDMaster, it has no equals or hashCode, so two
 * instances with the same CO, Branch and Account stay distinct in lists and sets. toString returns
 * Name, which defaults to empty rather than "N/A".
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class DEBMaster implements Serializable {

    public int recID;
    public String CO = "";
    public String Branch = "";
    public String Account = "";
    public String DebtorType = "";
    /**
     * Starts empty, so an unnamed record shows as a blank entry wherever toString supplies the
     * label.
     */
    public String Name = "";
    public String GENESIS_API_SHOPCODE = "";
    public String GENESIS_API_CLIENT = "";
    public String GENESIS_API_CO = "";
    public String GENESIS_API_BRANCH = "";
    public String BeesAccountID = "";
    public String PreAuthInd = "";
    public String BPNumber = "";
    public String LegalName = "";
    public String BEESInd = "";
    public String TradeName = "";
    public String BusAddress1 = "";
    public String BusAddress2 = "";
    public String BusAddress3 = "";
    public String BusAddress4 = "";
    public String BusPostCode = "";
    public String PostAddress1 = "";
    public String PostAddress2 = "";
    public String PostAddress3 = "";
    public String PostAddress4 = "";
    public String PostCode = "";
    public String Telephone2 = "";
    public String Fax = "";
    public String Email = "";
    public String CellPhone = "";
    public String IdNo = "";
    public String Contact = "";
    public String AccountType = "";
    public String SaleType = "";
    public String VATIndicator = "";
    public String Interest = "";
    public String Status = "";
    public String MainAccount = "";
    public String Reason = "";
    public String LimitChk = "";
    public String TermCode = "";
    public String Area = "";
    public String Region = "";
    public String Route = "";
    public String Salesrep = "";
    public String Category2 = "";
    public String PriceCat = "";
    public String AllowPromo = "";
    public String SellPlusPromo = "";
    public String SellMinusPromo = "";
    public String DeptPrice = "";
    public String LastPrice = "";
    public String AltCode = "";
    public String CgsExpDT = "";
    public String CGSFile = "";
    public String CreateDate = "";
    public String CreateTime = "";
    public String CreateUser = "";
    public String CreateMacID = "";
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";
    public String Notepad = "";
    public String Telephone = "";
    public String VATNumber = "";
    public String GroupType = "";
    public String PayMthd = "";
    public String Currency = "";
    public String Category = "";
    public String GroupCode = "";
    public String PartialOrders = "";
    public String BankName = "";
    public String BankBranchName = "";
    public String BankBranchCode = "";
    public String BankAccNo = "";
    public String BankAccName = "";
    public String CommsMthd = "";
    public String Inhouse = "";
    public String VIP = "";
    /**
     * TermFromValue, TermFromType, TermFrom, TermDiscount and MonthEnd are strings here, while
     * CRDMaster holds the value, discount and month-end as double or int. Converting between the
     * two needs parsing, and an empty string does not parse as a number.
     */
    public String TermFromValue = "";
    public String TermFromType = "";
    public String TermFrom = "";
    public String TermDiscount = "";
    public String MonthEnd = "";
    public String DefBranch = "";
    public String Website = "";
    public String DestCO = "";
    public String DestBranch = "";
    public String CRDAccount = "";
    public String InterComp = "";
    public String Version = "";
    public String Consolidate = "";
    public String ItemPrice = "";
    public String CrmCode = "";
    public String MailInd = "";
    public String VendorNo = "";
    public String CGSLimGranted = "";
    public String CORegNo = "";
    public String DebDeal = "";
    public String SMSInd = "";
    public String BlockReturns = "";
    public String ECommInd = "";
    public String StokvelInd = "";
    public String StokvelPswd = "";
    public String Distribution = "";
    public String Longitude = "";
    public String Latitude = "";
    public String Grading = "";
    /**
     * This date is kept as text next to the numeric TempCRLimit further down, and nothing in this
     * class links the two.
     */
    public String TempCRLimitDate = "";
    public String CRMAccNo = "";
    public String LicenseNo = "";
    public String LicenseExpDate = "";
    public String ECommPswd = "";
    public String LicenseExpAction = "";
    public String CostPlusCode = "";
    /**
     * The numeric fields from here on have no initializer and start at 0.0. Balance and
     * DEFAULT_BALANCE are separate values, and this class never keeps them in step.
     */
    public double Balance;
    public double TempCRLimit;
    public double CreditLimit;
    public double CgsLimit;
    public double DEFAULT_BALANCE;
    public double BankCheqLimit;
    public double SellPlus;
    public double SellMinus;
    public double CostPlus;
    public double CostPlusF;
    public double RentalIncl;
    public double TravelDistance;
    public double PDCs;

    /**
     * Starts false, and nothing in this class reads it.
     */
    public boolean CHECKED;

    @Override
    public String toString() {
        // Returns the field as it is, so it gives null if a caller has set Name to null.
        return Name;
    }

}
