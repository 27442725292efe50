/*
 * Holds one DOCHeader record as public mutable fields: party and address details, codes and dates
 * as strings; document totals, tender amounts, aging columns and discounts as doubles; and int and
 * long counters. Most strings start empty, but a few start with fixed values. Equality and hashing
 * rest on four key fields only, and clone gives a field-by-field copy.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class DOCHeader implements Serializable, Cloneable {
    public int recID;
    public String CO = "";
    public String BRANCH = "";
    public String TXTP = "";
    public String WH = "";
    public String Vipno = "";
    public String TillNo = "";
    public String DocNo = "";
    public String Account = "";
    public String TranDate = "";
    public String TranTime = "";
    public String Name = "";
    public String Address1 = "";
    public String Address2 = "";
    public String Address3 = "";
    public String Address4 = "";
    public String Contact = "";
    public String Telephone = "";
    public String Fax = "";
    public String VATNumber = "";
    public String SalesRep = "";
    public String Reference = "";

    public String BaseType = "";
    public String BaseRef = "";

    public String VATIndicator = "";

    public double DocDiscount = 0;
    public double TotalVAT = 0;
    public double TotalExcl = 0;
    public double TotalIncl = 0;
    public double TotalTaxable = 0;
    public double TotalExempt = 0;
    public double TotalCostExcl = 0;
    public double TotalCostIncl = 0;
    public double Profit = 0;
    public int AP = 0;
    public String PaymentDate = "";
    public String Details = "";
    public String Notes = "";
    public String DeliveryMethod = "";
    public String DeliveryDate = "";
    public String Dispatch = "";
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";
    public String CashUpdate = "";
    public String CashUptime = "";
    public String UField1 = "";
    public String UField2 = "";
    public String UField3 = "";
    public String UField4 = "";
    public String UnAllocated = "";
    public String ReturnInvoice = "";
    public String RefInv = "";
    public String OrderBy = "";
    public String PurchaseOrder = "";
    public String Status = "";
    public String SBO_TimeStamp = "";
    public String DeliveryAddress1 = "";
    public String DeliveryAddress2 = "";
    public String DeliveryAddress3 = "";
    public String DeliveryAddress4 = "";
    public String EODDate = "";
    public String Supervisor = "";
    public String SAPDocNo = "";
    public String ServerStatus = "";
    public String ServerDate = "";
    public String ServerTime = "";
    public String Version = "";
    public String ScanUser = "";
    public String ScanDate = "";
    public String ScanTime = "";
    public String SourceBranch = "";
    public String InUse = "";
    public String CellPhone = "";
    public String DispatchBranch = "";
    public String OnlineAccount = "";
    public String LicenseNo = "";
    public String LicenseExpDate = "";
    public String CashierID = "";
    public String ExportDoc = "";
    public String CCYSale = "";
    public String RegNo = "";
    public String InUsePick = "";
    public String DocOrigin = "";
    public String DocOriginRef = "";
    public String DrCr = "";
    public int PrintCount = 0;
    public int TermDays = 0;
    public double Cash = 0;
    public double Cheques = 0;
    public double CreditCards = 0;
    public double Vouchers = 0;
    public double Transfers = 0;
    public double TenderAmount1 = 0;
    public double TenderAmount2 = 0;
    public double TenderAmount3 = 0;
    public double TenderAmount4 = 0;
    public double Tendered = 0;
    public double TenderChange = 0;
    public double RoundingDown = 0;
    public double RoundingUp = 0;
    public double Deposit = 0;
    public double Paid = 0;
    public double Balance = 0;
    public double DCurr = 0;
    public double D030 = 0;
    public double D060 = 0;
    public double D090 = 0;
    public double D120 = 0;
    public double D150 = 0;
    public double D180 = 0;
    public double DOver = 0;
    public double TotalLineDisc = 0;
    public double TotalRebAmnt = 0;
    public double Weight = 0;
    public double Cases = 0;
    public double Pallets = 0;
    public double Dimensions = 0;
    public double TotalDiscount = 0;
    public double FinalTotal = 0;
    public double ManProfit = 0;
    public double ManDiscount = 0;
    public double ManVAT = 0;
    public double ManTotal = 0;
    public double DocDiscVAT = 0;
    public double DropSafe = 0;
    public double Wallets = 0;
    public double Transport = 0;
    public double SallyDiscExcl = 0;
    public double SallyDiscIncl = 0;
    public double SallyDiscVAT = 0;
    public int LoyaltyPnts = 0;
    public int DetailLines = 0;
    /**
     * CashUpnumber and PREAUTHRECID are long while recID is an int, so copying either of them into
     * an int needs a narrowing cast.
     */
    public long CashUpnumber = 0;
    /**
     * Unlike the other strings, these three start with fixed values, so a header created without
     * setting them carries DocTable "DOC" and both flags "N".
     */
    public String DocTable = "DOC";
    public String CheckDups = "N";
    public String END_CHATS = "N";
    public String DEBGROUPCODE = "";
    public long PREAUTHRECID = 0;
    public String EMPTY_TILL = "";
    public int points_tendered = 0;
    public int points_tendered_int = 0;
    public int points_acquired = 0;
    public String cardNo = "";
    public String vipLabel = "";
    public String ExportRef = "";
    public String ExportType = "";

    /**
     * Returns Object and declares the checked CloneNotSupportedException, so callers must cast the
     * result and handle the exception. All fields are primitives or Strings, so the shallow copy's
     * fields can be reassigned independently.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass keeps any subclass instance from ever equaling a plain DOCHeader.
        if (o == null || getClass() != o.getClass()) return false;
        DOCHeader docHeader = (DOCHeader) o;
        // Only CO, TXTP, SourceBranch and DocNo decide equality; BRANCH, TillNo, Account and every
        // amount are ignored. Two headers with the same four keys but a different TotalIncl are
        // equal, while headers that differ only in SourceBranch are not.
        if (!Objects.equals(CO, docHeader.CO)) return false;
        if (!Objects.equals(TXTP, docHeader.TXTP)) return false;
        if (!Objects.equals(SourceBranch, docHeader.SourceBranch)) return false;
        return Objects.equals(DocNo, docHeader.DocNo);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals uses, in the order TXTP, DocNo, CO,
        // SourceBranch. A null counts as 0, and each step multiplies the running value by 31. With
        // TXTP, DocNo and CO null and SourceBranch "A" (hash 65), the steps give 0, 0, 0, then
        // 31*0+65 = 65. Editing these fields while the header sits in a HashSet loses it there.
        int result = TXTP != null ? TXTP.hashCode() : 0;
        result = 31 * result + (DocNo != null ? DocNo.hashCode() : 0);
        result = 31 * result + (CO != null ? CO.hashCode() : 0);
        result = 31 * result + (SourceBranch != null ? SourceBranch.hashCode() : 0);
        return result;
    }
}
