package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;

/**
 * Reads and writes rows of the DOCHeader table through one SQLiteDatabase handle. Each public
 * method first calls open() when the handle is null, closed, or locked by the calling thread.
 * Exceptions are swallowed, so callers only ever see false, an empty list or null.
 */
public class documentDB
{
    private SQLiteDatabase database;

    // ######################################################################################################################################################################################################
    // DOCHeader
    // ######################################################################################################################################################################################################

    public boolean updateDOCHeader(DOCHeader dh, boolean updateServer)
    {
        // Updates the stored header that matches dh, or inserts it when checkDOCHeader reports no
        // existing row. Returns false for DEBSOR and DEBQOT documents and whenever anything
        // throws. That includes a null dh or a null TXTP, which throw before any database work.
        try
        {
            // Documents of type DEBSOR or DEBQOT, in any letter case, are never written by this
            // method; the call simply returns false.
            if(!dh.TXTP.equalsIgnoreCase( "DEBSOR" ) && !dh.TXTP.equalsIgnoreCase( "DEBQOT" ))
            {
                // The handle is reopened not only when it is missing or closed but also when this
                // thread holds its lock.
                if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread())
                {
                    open();
                }
                // When a row already exists it is updated; otherwise control falls through to
                // createDOCHeader with the same updateServer flag.
                if(checkDOCHeader(dh))
                {
                    // Every column is put, so any field left at its default on dh overwrites the
                    // stored value. RECID is never put, so an update keeps the row's id. Numeric
                    // fields are boxed explicitly to pick the typed ContentValues overloads.
                    ContentValues values = new ContentValues();
                    values.put("CO", dh.CO);
                    values.put("BRANCH", dh.BRANCH);
                    values.put("TXTP", dh.TXTP);
                    values.put("TillNo", dh.TillNo);
                    values.put("DocNo", dh.DocNo);
                    values.put("VIPNo", dh.Vipno);
                    values.put("Account", dh.Account);
                    values.put("TranDate", dh.TranDate);
                    values.put("TranTime", dh.TranTime);
                    values.put("Name", dh.Name);
                    values.put("Address1", dh.Address1);
                    values.put("Address2", dh.Address2);
                    values.put("Address3", dh.Address3);
                    values.put("Address4", dh.Address4);
                    values.put("Contact", dh.Contact);
                    values.put("Telephone", dh.Telephone);
                    values.put("Fax", dh.Fax);
                    values.put("VATNumber", dh.VATNumber);
                    values.put("SalesRep", dh.SalesRep);
                    values.put("Reference", dh.Reference);
                    values.put("BaseType", dh.BaseType);
                    values.put("BaseRef", dh.BaseRef);
                    values.put("VATIndicator", dh.VATIndicator);
                    values.put("DocDiscount", Double.valueOf(dh.DocDiscount));
                    values.put("TotalVAT", Double.valueOf(dh.TotalVAT));
                    values.put("TotalExcl", Double.valueOf(dh.TotalExcl));
                    values.put("TotalIncl", Double.valueOf(dh.TotalIncl));
                    values.put("TotalTaxable", Double.valueOf(dh.TotalTaxable));
                    values.put("TotalExempt", Double.valueOf(dh.TotalExempt));
                    values.put("TotalCostExcl", Double.valueOf(dh.TotalCostExcl));
                    values.put("TotalCostIncl", Double.valueOf(dh.TotalCostIncl));
                    values.put("Profit", Double.valueOf(dh.Profit));
                    values.put("AP", Integer.valueOf(dh.AP));
                    values.put("WH", dh.WH);
                    values.put("PaymentDate", dh.PaymentDate);
                    values.put("Details", dh.Details);
                    values.put("Notes", dh.Notes);
                    values.put("DeliveryMethod", dh.DeliveryMethod);
                    values.put("DeliveryDate", dh.DeliveryDate);
                    values.put("Dispatch", dh.Dispatch);
                    values.put("DTODate", dh.DTODate);
                    values.put("DTOTime", dh.DTOTime);
                    values.put("DTOUser", dh.DTOUser);
                    values.put("DTOMacID", dh.DTOMacID);
                    values.put("CashUpdate", dh.CashUpdate);
                    values.put("CashUptime", dh.CashUptime);
                    values.put("UField1", dh.UField1);
                    values.put("UField2", dh.UField2);
                    values.put("UField3", dh.UField3);
                    values.put("UField4", dh.UField4);
                    values.put("UnAllocated", dh.UnAllocated);
                    values.put("ReturnInvoice", dh.ReturnInvoice);
                    values.put("RefInv", dh.RefInv);
                    values.put("OrderBy", dh.OrderBy);
                    values.put("PurchaseOrder", dh.PurchaseOrder);
                    values.put("Status", dh.Status);
                    values.put("SBO_TimeStamp", dh.SBO_TimeStamp);
                    values.put("DeliveryAddress1", dh.DeliveryAddress1);
                    values.put("DeliveryAddress2", dh.DeliveryAddress2);
                    values.put("DeliveryAddress3", dh.DeliveryAddress3);
                    values.put("DeliveryAddress4", dh.DeliveryAddress4);
                    values.put("EODDate", dh.EODDate);
                    values.put("Supervisor", dh.Supervisor);
                    values.put("SAPDocNo", dh.SAPDocNo);
                    values.put("ServerStatus", dh.ServerStatus);
                    values.put("ServerDate", dh.ServerDate);
                    values.put("ServerTime", dh.ServerTime);
                    values.put("Version", dh.Version);
                    values.put("ScanUser", dh.ScanUser);
                    values.put("ScanDate", dh.ScanDate);
                    values.put("ScanTime", dh.ScanTime);
                    values.put("SourceBranch", dh.SourceBranch);
                    values.put("InUse", dh.InUse);
                    values.put("CellPhone", dh.CellPhone);
                    values.put("DispatchBranch", dh.DispatchBranch);
                    values.put("OnlineAccount", dh.OnlineAccount);
                    values.put("LicenseNo", dh.LicenseNo);
                    values.put("LicenseExpDate", dh.LicenseExpDate);
                    values.put("CashierID", dh.CashierID);
                    values.put("ExportDoc", dh.ExportDoc);
                    values.put("CCYSale", dh.CCYSale);
                    values.put("RegNo", dh.RegNo);
                    values.put("InUsePick", dh.InUsePick);
                    values.put("DocOrigin", dh.DocOrigin);
                    values.put("DocOriginRef", dh.DocOriginRef);
                    values.put("DrCr", dh.DrCr);
                    values.put("PrintCount", Integer.valueOf(dh.PrintCount));
                    values.put("TermDays", Integer.valueOf(dh.TermDays));
                    values.put("Cash", Double.valueOf(dh.Cash));
                    values.put("Cheques", Double.valueOf(dh.Cheques));
                    values.put("CreditCards", Double.valueOf(dh.CreditCards));
                    values.put("Vouchers", Double.valueOf(dh.Vouchers));
                    values.put("Transfers", Double.valueOf(dh.Transfers));
                    values.put("TenderAmount1", Double.valueOf(dh.TenderAmount1));
                    values.put("TenderAmount2", Double.valueOf(dh.TenderAmount2));
                    values.put("TenderAmount3", Double.valueOf(dh.TenderAmount3));
                    values.put("TenderAmount4", Double.valueOf(dh.TenderAmount4));
                    values.put("Tendered", Double.valueOf(dh.Tendered));
                    values.put("TenderChange", Double.valueOf(dh.TenderChange));
                    values.put("RoundingDown", Double.valueOf(dh.RoundingDown));
                    values.put("RoundingUp", Double.valueOf(dh.RoundingUp));
                    values.put("Deposit", Double.valueOf(dh.Deposit));
                    values.put("Paid", Double.valueOf(dh.Paid));
                    values.put("Balance", Double.valueOf(dh.Balance));
                    values.put("DCurr", Double.valueOf(dh.DCurr));
                    values.put("D030", Double.valueOf(dh.D030));
                    values.put("D060", Double.valueOf(dh.D060));
                    values.put("D090", Double.valueOf(dh.D090));
                    values.put("D120", Double.valueOf(dh.D120));
                    values.put("D150", Double.valueOf(dh.D150));
                    values.put("D180", Double.valueOf(dh.D180));
                    values.put("DOver", Double.valueOf(dh.DOver));
                    values.put("TotalLineDisc", Double.valueOf(dh.TotalLineDisc));
                    values.put("TotalRebAmnt", Double.valueOf(dh.TotalRebAmnt));
                    values.put("Weight", Double.valueOf(dh.Weight));
                    values.put("Cases", Double.valueOf(dh.Cases));
                    values.put("Pallets", Double.valueOf(dh.Pallets));
                    values.put("Dimensions", Double.valueOf(dh.Dimensions));
                    values.put("TotalDiscount", Double.valueOf(dh.TotalDiscount));
                    values.put("FinalTotal", Double.valueOf(dh.FinalTotal));
                    values.put("ManProfit", Double.valueOf(dh.ManProfit));
                    values.put("ManDiscount", Double.valueOf(dh.ManDiscount));
                    values.put("ManVAT", Double.valueOf(dh.ManVAT));
                    values.put("ManTotal", Double.valueOf(dh.ManTotal));
                    values.put("DocDiscVAT", Double.valueOf(dh.DocDiscVAT));
                    values.put("DropSafe", Double.valueOf(dh.DropSafe));
                    values.put("Wallets", Double.valueOf(dh.Wallets));
                    values.put("Transport", Double.valueOf(dh.Transport));
                    values.put("SallyDiscExcl", Double.valueOf(dh.SallyDiscExcl));
                    values.put("SallyDiscIncl", Double.valueOf(dh.SallyDiscIncl));
                    values.put("SallyDiscVAT", Double.valueOf(dh.SallyDiscVAT));
                    values.put("LoyaltyPnts", Integer.valueOf(dh.LoyaltyPnts));
                    values.put("DetailLines", Integer.valueOf(dh.DetailLines));
                    values.put("CashUpnumber", Long.valueOf(dh.CashUpnumber));
                    values.put("ExportRef", dh.ExportRef);
                    values.put("ExportType", dh.ExportType);
                    // SERVER_UPDATE_DTO is stamped only when updateServer is true. Otherwise the
                    // column is left out of the values and an update keeps its earlier content.
                    if(updateServer)
                    {
                        values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                    }
                    // DTO is stamped on every write. It comes from a second new Date(), so it can
                    // differ slightly from SERVER_UPDATE_DTO written just above.
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    // The match uses CO, TXTP and DocNo but not BRANCH, so every row sharing those
                    // three values is rewritten with dh's values, BRANCH included. The values go
                    // into the SQL text through Utils.QuotedStr rather than as bound arguments.
                    // The result is true only when at least one row changed.
                    return this.database.update("DOCHeader", values, "CO=" + Utils.QuotedStr(dh.CO) + " AND TXTP=" + Utils.QuotedStr(dh.TXTP) + " AND DocNo=" + Utils.QuotedStr(dh.DocNo) + " ", null) > 0;
                }
                // The boolean result of the insert is returned as is.
                return createDOCHeader(dh, updateServer);
            }
            return false;
        }
        catch(Exception sex)
        {
            // fillInStackTrace only refreshes the trace on the exception. Nothing is logged, and
            // the method falls through to return false.
            sex.fillInStackTrace();
        }
        return false;
    }

    /**
     * Maps the cursor's current row into a new DOCHeader without moving the cursor. If a read
     * throws, the fields already set are kept and the partly filled header is still returned.
     */
    private DOCHeader cursorToDOCHeader(Cursor cursor)
    {
        // Fields the row does not supply keep whatever defaults DOCHeader gives them.
        DOCHeader dh = new DOCHeader();
        try
        {
            // RECID is read back here even though updateDOCHeader never writes it.
            dh.recID = Utils.getCursorINT(cursor, "RECID");
            dh.CO = Utils.getCursorString(cursor, "CO");
            dh.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            dh.TXTP = Utils.getCursorString(cursor, "TXTP");
            dh.TillNo = Utils.getCursorString(cursor, "TillNo");
            dh.DocNo = Utils.getCursorString(cursor, "DocNo");
            dh.Account = Utils.getCursorString(cursor, "Account");
            dh.TranDate = Utils.getCursorString(cursor, "TranDate");
            dh.TranTime = Utils.getCursorString(cursor, "TranTime");
            dh.Name = Utils.getCursorString(cursor, "Name");
            dh.Address1 = Utils.getCursorString(cursor, "Address1");
            dh.Address2 = Utils.getCursorString(cursor, "Address2");
            dh.Address3 = Utils.getCursorString(cursor, "Address3");
            dh.Address4 = Utils.getCursorString(cursor, "Address4");
            dh.Contact = Utils.getCursorString(cursor, "Contact");
            dh.Telephone = Utils.getCursorString(cursor, "Telephone");
            dh.Fax = Utils.getCursorString(cursor, "Fax");
            dh.VATNumber = Utils.getCursorString(cursor, "VATNumber");
            dh.SalesRep = Utils.getCursorString(cursor, "SalesRep");
            dh.Reference = Utils.getCursorString(cursor, "Reference");
            dh.BaseType = Utils.getCursorString(cursor, "BaseType");
            dh.BaseRef = Utils.getCursorString(cursor, "BaseRef");
            dh.VATIndicator = Utils.getCursorString(cursor, "VATIndicator");
            dh.DocDiscount = Utils.getCursorDouble(cursor, "DocDiscount");
            dh.TotalVAT = Utils.getCursorDouble(cursor, "TotalVAT");
            dh.TotalExcl = Utils.getCursorDouble(cursor, "TotalExcl");
            dh.TotalIncl = Utils.getCursorDouble(cursor, "TotalIncl");
            dh.TotalTaxable = Utils.getCursorDouble(cursor, "TotalTaxable");
            dh.TotalExempt = Utils.getCursorDouble(cursor, "TotalExempt");
            dh.TotalCostExcl = Utils.getCursorDouble(cursor, "TotalCostExcl");
            dh.TotalCostIncl = Utils.getCursorDouble(cursor, "TotalCostIncl");
            dh.Profit = Utils.getCursorDouble(cursor, "Profit");
            dh.AP = Utils.getCursorINT(cursor, "AP");
            dh.WH = Utils.getCursorString(cursor, "WH");
            dh.PaymentDate = Utils.getCursorString(cursor, "PaymentDate");
            dh.Details = Utils.getCursorString(cursor, "Details");
            dh.Notes = Utils.getCursorString(cursor, "Notes");
            dh.DeliveryMethod = Utils.getCursorString(cursor, "DeliveryMethod");
            dh.DeliveryDate = Utils.getCursorString(cursor, "DeliveryDate");
            dh.Dispatch = Utils.getCursorString(cursor, "Dispatch");
            dh.DTODate = Utils.getCursorString(cursor, "DTODate");
            dh.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            dh.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            dh.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
            dh.CashUpdate = Utils.getCursorString(cursor, "CashUpdate");
            dh.CashUptime = Utils.getCursorString(cursor, "CashUptime");
            dh.UField1 = Utils.getCursorString(cursor, "UField1");
            dh.UField2 = Utils.getCursorString(cursor, "UField2");
            dh.UField3 = Utils.getCursorString(cursor, "UField3");
            dh.UField4 = Utils.getCursorString(cursor, "UField4");
            dh.UnAllocated = Utils.getCursorString(cursor, "UnAllocated");
            dh.ReturnInvoice = Utils.getCursorString(cursor, "ReturnInvoice");
            dh.RefInv = Utils.getCursorString(cursor, "RefInv");
            dh.OrderBy = Utils.getCursorString(cursor, "OrderBy");
            dh.PurchaseOrder = Utils.getCursorString(cursor, "PurchaseOrder");
            dh.Status = Utils.getCursorString(cursor, "Status");
            dh.SBO_TimeStamp = Utils.getCursorString(cursor, "SBO_TimeStamp");
            dh.DeliveryAddress1 = Utils.getCursorString(cursor, "DeliveryAddress1");
            dh.DeliveryAddress2 = Utils.getCursorString(cursor, "DeliveryAddress2");
            dh.DeliveryAddress3 = Utils.getCursorString(cursor, "DeliveryAddress3");
            dh.DeliveryAddress4 = Utils.getCursorString(cursor, "DeliveryAddress4");
            dh.EODDate = Utils.getCursorString(cursor, "EODDate");
            dh.Supervisor = Utils.getCursorString(cursor, "Supervisor");
            dh.SAPDocNo = Utils.getCursorString(cursor, "SAPDocNo");
            dh.ServerStatus = Utils.getCursorString(cursor, "ServerStatus");
            dh.ServerDate = Utils.getCursorString(cursor, "ServerDate");
            dh.ServerTime = Utils.getCursorString(cursor, "ServerTime");
            dh.Version = Utils.getCursorString(cursor, "Version");
            dh.ScanUser = Utils.getCursorString(cursor, "ScanUser");
            dh.ScanDate = Utils.getCursorString(cursor, "ScanDate");
            dh.ScanTime = Utils.getCursorString(cursor, "ScanTime");
            dh.SourceBranch = Utils.getCursorString(cursor, "SourceBranch");
            dh.InUse = Utils.getCursorString(cursor, "InUse");
            dh.CellPhone = Utils.getCursorString(cursor, "CellPhone");
            dh.DispatchBranch = Utils.getCursorString(cursor, "DispatchBranch");
            dh.OnlineAccount = Utils.getCursorString(cursor, "OnlineAccount");
            dh.LicenseNo = Utils.getCursorString(cursor, "LicenseNo");
            dh.LicenseExpDate = Utils.getCursorString(cursor, "LicenseExpDate");
            dh.CashierID = Utils.getCursorString(cursor, "CashierID");
            dh.ExportDoc = Utils.getCursorString(cursor, "ExportDoc");
            dh.CCYSale = Utils.getCursorString(cursor, "CCYSale");
            dh.RegNo = Utils.getCursorString(cursor, "RegNo");
            dh.InUsePick = Utils.getCursorString(cursor, "InUsePick");
            dh.DocOrigin = Utils.getCursorString(cursor, "DocOrigin");
            dh.DocOriginRef = Utils.getCursorString(cursor, "DocOriginRef");
            dh.DrCr = Utils.getCursorString(cursor, "DrCr");
            dh.PrintCount = Utils.getCursorINT(cursor, "PrintCount");
            dh.TermDays = Utils.getCursorINT(cursor, "TermDays");
            dh.Cash = Utils.getCursorDouble(cursor, "Cash");
            dh.Cheques = Utils.getCursorDouble(cursor, "Cheques");
            dh.CreditCards = Utils.getCursorDouble(cursor, "CreditCards");
            dh.Vouchers = Utils.getCursorDouble(cursor, "Vouchers");
            dh.Transfers = Utils.getCursorDouble(cursor, "Transfers");
            dh.TenderAmount1 = Utils.getCursorDouble(cursor, "TenderAmount1");
            dh.TenderAmount2 = Utils.getCursorDouble(cursor, "TenderAmount2");
            dh.TenderAmount3 = Utils.getCursorDouble(cursor, "TenderAmount3");
            dh.TenderAmount4 = Utils.getCursorDouble(cursor, "TenderAmount4");
            dh.Tendered = Utils.getCursorDouble(cursor, "Tendered");
            dh.TenderChange = Utils.getCursorDouble(cursor, "TenderChange");
            dh.RoundingDown = Utils.getCursorDouble(cursor, "RoundingDown");
            dh.RoundingUp = Utils.getCursorDouble(cursor, "RoundingUp");
            dh.Deposit = Utils.getCursorDouble(cursor, "Deposit");
            dh.Paid = Utils.getCursorDouble(cursor, "Paid");
            dh.Balance = Utils.getCursorDouble(cursor, "Balance");
            dh.DCurr = Utils.getCursorDouble(cursor, "DCurr");
            dh.D030 = Utils.getCursorDouble(cursor, "D030");
            dh.D060 = Utils.getCursorDouble(cursor, "D060");
            dh.D090 = Utils.getCursorDouble(cursor, "D090");
            dh.D120 = Utils.getCursorDouble(cursor, "D120");
            dh.D150 = Utils.getCursorDouble(cursor, "D150");
            dh.D180 = Utils.getCursorDouble(cursor, "D180");
            dh.DOver = Utils.getCursorDouble(cursor, "DOver");
            dh.TotalLineDisc = Utils.getCursorDouble(cursor, "TotalLineDisc");
            dh.TotalRebAmnt = Utils.getCursorDouble(cursor, "TotalRebAmnt");
            dh.Weight = Utils.getCursorDouble(cursor, "Weight");
            dh.Cases = Utils.getCursorDouble(cursor, "Cases");
            dh.Pallets = Utils.getCursorDouble(cursor, "Pallets");
            dh.Dimensions = Utils.getCursorDouble(cursor, "Dimensions");
            dh.TotalDiscount = Utils.getCursorDouble(cursor, "TotalDiscount");
            dh.FinalTotal = Utils.getCursorDouble(cursor, "FinalTotal");
            dh.ManProfit = Utils.getCursorDouble(cursor, "ManProfit");
            dh.ManDiscount = Utils.getCursorDouble(cursor, "ManDiscount");
            dh.ManVAT = Utils.getCursorDouble(cursor, "ManVAT");
            dh.ManTotal = Utils.getCursorDouble(cursor, "ManTotal");
            dh.DocDiscVAT = Utils.getCursorDouble(cursor, "DocDiscVAT");
            dh.DropSafe = Utils.getCursorDouble(cursor, "DropSafe");
            dh.Wallets = Utils.getCursorDouble(cursor, "Wallets");
            dh.Transport = Utils.getCursorDouble(cursor, "Transport");
            dh.SallyDiscExcl = Utils.getCursorDouble(cursor, "SallyDiscExcl");
            dh.SallyDiscIncl = Utils.getCursorDouble(cursor, "SallyDiscIncl");
            dh.SallyDiscVAT = Utils.getCursorDouble(cursor, "SallyDiscVAT");
            dh.LoyaltyPnts = Utils.getCursorINT(cursor, "LoyaltyPnts");
            dh.DetailLines = Utils.getCursorINT(cursor, "DetailLines");
            dh.CashUpnumber = Utils.getCursorLONG(cursor, "CashUpnumber");
            dh.ExportRef = Utils.getCursorString(cursor, "ExportRef");
            dh.ExportType = Utils.getCursorString(cursor, "ExportType");
        }
        catch(Exception sex)
        {
            sex.fillInStackTrace();
        }
        return dh;
    }

    /**
     * Returns every header ordered by RECID. The list is empty when the table has no rows or when
     * an error occurs before the first row is added.
     */
    public List<DOCHeader> getDOCHeaders()
    {
        List<DOCHeader> dhList = new ArrayList<>();
        try
        {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
            // A null column list selects all columns, which cursorToDOCHeader then reads by name.
            Cursor cursor = database.query("DOCHeader", null, null, null, null, null, " RECID ASC");
            // On an empty result isAfterLast is already true, so the loop body never runs.
            cursor.moveToFirst();
            while(! cursor.isAfterLast())
            {
                // Each row becomes its own DOCHeader object; none are shared between entries.
                DOCHeader dh = cursorToDOCHeader(cursor);
                dhList.add(dh);
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch(Exception ex)
        {
            ex.fillInStackTrace();
        }
        return dhList;
    }

    /**
     * Looks up one header by CO, BRANCH, TXTP and DocNo, unlike updateDOCHeader, which ignores
     * BRANCH. Returns null when no row matches or when an error occurs.
     */
    public DOCHeader getDOCHeader_DOCNO(String CO, String BRANCH, String TXTP, String DocNo)
    {
        DOCHeader dh = null;
        try
        {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
            // The key parts are bound as selection arguments in the order CO, BRANCH, TXTP, DocNo,
            // matching the placeholders in the clause.
            Cursor cursor = database.query("DOCHeader", null, "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{CO, BRANCH, TXTP, DocNo}, null, null, " RECID ASC");
            cursor.moveToFirst();
            // Each matching row overwrites dh, so when several rows match, the one with the
            // highest RECID is returned.
            while(! cursor.isAfterLast())
            {
                dh = cursorToDOCHeader(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch(Exception ex)
        {
            // Unlike the other methods, this one logs the message under the tag "SQL LITE ER"
            // before returning null.
            Log.e( "SQL LITE ER" , "[getDOCHeader_DOCNO]::" + Objects.requireNonNull(ex.getMessage()) );
            ex.fillInStackTrace();
        }
        return dh;
    }
}
