package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;

/**
 * Data access for the ORDHeader table, which stores DOCHeader rows. Each method calls open() first
 * if the handle is missing, closed or locked by the current thread, so callers need not open it.
 */
public class documentDB {
    // Database fields

    private SQLiteDatabase database;



    /**
     * Inserts one ORDHeader row built from every DOCHeader field, using columns of the same names.
     * Returns true only when SQLite reports a new row id. A null header or any exception gives
     * false. The column list must stay in step with updateORDHeader, or inserted and updated rows
     * will carry different columns.
     */
    public boolean createORDHeader(DOCHeader hdr, boolean NODTO) {
        try {
            // Reopen when there is no handle, it is closed, or this thread holds its lock. Every
            // method below repeats this guard before touching the database.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (hdr != null) {
                ContentValues docHdr = new ContentValues();
                docHdr.put("CO", hdr.CO);
                docHdr.put("BRANCH", hdr.BRANCH);
                docHdr.put("TXTP", hdr.TXTP);
                docHdr.put("TillNo", hdr.TillNo);
                docHdr.put("DocNo", hdr.DocNo);
                docHdr.put("Account", hdr.Account);
                docHdr.put("TranDate", hdr.TranDate);
                docHdr.put("TranTime", hdr.TranTime);
                docHdr.put("Name", hdr.Name);
                docHdr.put("Address1", hdr.Address1);
                docHdr.put("Address2", hdr.Address2);
                docHdr.put("Address3", hdr.Address3);
                docHdr.put("Address4", hdr.Address4);
                docHdr.put("Contact", hdr.Contact);
                docHdr.put("Telephone", hdr.Telephone);
                docHdr.put("Fax", hdr.Fax);
                docHdr.put("VATNumber", hdr.VATNumber);
                docHdr.put("SalesRep", hdr.SalesRep);
                docHdr.put("Reference", hdr.Reference);
                docHdr.put("BaseType", hdr.BaseType);
                docHdr.put("BaseRef", hdr.BaseRef);
                docHdr.put("VATIndicator", hdr.VATIndicator);
                docHdr.put("DocDiscount", hdr.DocDiscount);
                docHdr.put("TotalVAT", hdr.TotalVAT);
                docHdr.put("TotalExcl", hdr.TotalExcl);
                docHdr.put("TotalIncl", hdr.TotalIncl);
                docHdr.put("TotalTaxable", hdr.TotalTaxable);
                docHdr.put("TotalExempt", hdr.TotalExempt);
                docHdr.put("TotalCostExcl", hdr.TotalCostExcl);
                docHdr.put("TotalCostIncl", hdr.TotalCostIncl);
                docHdr.put("Profit", hdr.Profit);
                docHdr.put("AP", hdr.AP);
                docHdr.put("WH", hdr.WH);
                docHdr.put("PaymentDate", hdr.PaymentDate);
                docHdr.put("Details", hdr.Details);
                docHdr.put("Notes", hdr.Notes);
                docHdr.put("DeliveryMethod", hdr.DeliveryMethod);
                docHdr.put("DeliveryDate", hdr.DeliveryDate);
                docHdr.put("Dispatch", hdr.Dispatch);
                docHdr.put("DTODate", hdr.DTODate);
                docHdr.put("DTOTime", hdr.DTOTime);
                docHdr.put("DTOUser", hdr.DTOUser);
                docHdr.put("DTOMacID", hdr.DTOMacID);
                docHdr.put("CashUpdate", hdr.CashUpdate);
                docHdr.put("CashUptime", hdr.CashUptime);
                docHdr.put("UField1", hdr.UField1);
                docHdr.put("UField2", hdr.UField2);
                docHdr.put("UField3", hdr.UField3);
                docHdr.put("UField4", hdr.UField4);
                docHdr.put("UnAllocated", hdr.UnAllocated);
                docHdr.put("ReturnInvoice", hdr.ReturnInvoice);
                docHdr.put("RefInv", hdr.RefInv);
                docHdr.put("OrderBy", hdr.OrderBy);
                docHdr.put("PurchaseOrder", hdr.PurchaseOrder);
                docHdr.put("Status", hdr.Status);
                docHdr.put("SBO_TimeStamp", hdr.SBO_TimeStamp);
                docHdr.put("DeliveryAddress1", hdr.DeliveryAddress1);
                docHdr.put("DeliveryAddress2", hdr.DeliveryAddress2);
                docHdr.put("DeliveryAddress3", hdr.DeliveryAddress3);
                docHdr.put("DeliveryAddress4", hdr.DeliveryAddress4);

                docHdr.put("EODDate", hdr.EODDate);
                docHdr.put("Supervisor", hdr.Supervisor);
                docHdr.put("SAPDocNo", hdr.SAPDocNo);
                docHdr.put("ServerStatus", hdr.ServerStatus);
                docHdr.put("ServerDate", hdr.ServerDate);
                docHdr.put("ServerTime", hdr.ServerTime);
                docHdr.put("Version", hdr.Version);
                docHdr.put("ScanUser", hdr.ScanUser);
                docHdr.put("ScanDate", hdr.ScanDate);
                docHdr.put("ScanTime", hdr.ScanTime);
                docHdr.put("SourceBranch", hdr.SourceBranch);
                docHdr.put("InUse", hdr.InUse);
                docHdr.put("CellPhone", hdr.CellPhone);
                docHdr.put("DispatchBranch", hdr.DispatchBranch);
                docHdr.put("OnlineAccount", hdr.OnlineAccount);
                docHdr.put("LicenseNo", hdr.LicenseNo);
                docHdr.put("LicenseExpDate", hdr.LicenseExpDate);
                docHdr.put("CashierID", hdr.CashierID);
                docHdr.put("ExportDoc", hdr.ExportDoc);
                docHdr.put("CCYSale", hdr.CCYSale);
                docHdr.put("RegNo", hdr.RegNo);
                docHdr.put("InUsePick", hdr.InUsePick);
                docHdr.put("DocOrigin", hdr.DocOrigin);
                docHdr.put("DocOriginRef", hdr.DocOriginRef);
                docHdr.put("DrCr", hdr.DrCr);
                docHdr.put("PrintCount", hdr.PrintCount);
                docHdr.put("TermDays", hdr.TermDays);
                docHdr.put("Cash", hdr.Cash);
                docHdr.put("Cheques", hdr.Cheques);
                docHdr.put("CreditCards", hdr.CreditCards);
                docHdr.put("Vouchers", hdr.Vouchers);
                docHdr.put("Transfers", hdr.Transfers);
                docHdr.put("TenderAmount1", hdr.TenderAmount1);
                docHdr.put("TenderAmount2", hdr.TenderAmount2);
                docHdr.put("TenderAmount3", hdr.TenderAmount3);
                docHdr.put("TenderAmount4", hdr.TenderAmount4);
                docHdr.put("Tendered", hdr.Tendered);

                docHdr.put("TenderChange", hdr.TenderChange);
                docHdr.put("RoundingDown", hdr.RoundingDown);
                docHdr.put("RoundingUp", hdr.RoundingUp);
                docHdr.put("Deposit", hdr.Deposit);
                docHdr.put("Paid", hdr.Paid);
                docHdr.put("Balance", hdr.Balance);
                docHdr.put("DCurr", hdr.DCurr);
                docHdr.put("D030", hdr.D030);
                docHdr.put("D060", hdr.D060);
                docHdr.put("D090", hdr.D090);
                docHdr.put("D120", hdr.D120);
                docHdr.put("D150", hdr.D150);
                docHdr.put("D180", hdr.D180);
                docHdr.put("DOver", hdr.DOver);
                docHdr.put("TotalLineDisc", hdr.TotalLineDisc);
                docHdr.put("TotalRebAmnt", hdr.TotalRebAmnt);
                docHdr.put("Weight", hdr.Weight);
                docHdr.put("Cases", hdr.Cases);
                docHdr.put("Pallets", hdr.Pallets);
                docHdr.put("Dimensions", hdr.Dimensions);
                docHdr.put("TotalDiscount", hdr.TotalDiscount);
                docHdr.put("FinalTotal", hdr.FinalTotal);
                docHdr.put("ManProfit", hdr.ManProfit);
                docHdr.put("ManDiscount", hdr.ManDiscount);
                docHdr.put("ManVAT", hdr.ManVAT);
                docHdr.put("ManTotal", hdr.ManTotal);
                docHdr.put("DocDiscVAT", hdr.DocDiscVAT);
                docHdr.put("DropSafe", hdr.DropSafe);
                docHdr.put("Wallets", hdr.Wallets);
                docHdr.put("Transport", hdr.Transport);
                docHdr.put("SallyDiscExcl", hdr.SallyDiscExcl);
                docHdr.put("SallyDiscIncl", hdr.SallyDiscIncl);
                docHdr.put("SallyDiscVAT", hdr.SallyDiscVAT);
                docHdr.put("LoyaltyPnts", hdr.LoyaltyPnts);
                docHdr.put("DetailLines", hdr.DetailLines);
                docHdr.put("CashUpnumber", hdr.CashUpnumber);
                docHdr.put("ExportRef", hdr.ExportRef);
                docHdr.put("ExportType", hdr.ExportType);
                // SERVER_UPDATE_DTO is written only when NODTO is true. Otherwise the insert
                // leaves it at the column default.
                if (NODTO) {
                    docHdr.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                // DTO is always stamped with the current time, so the header cannot supply its own
                // value.
                docHdr.put("DTO", GENESIS.DTO.format(new Date()));

                // Inserting Row
                long docID = database.insert("ORDHeader", null, docHdr);
                // insert returns -1 on failure and a positive row id on success, so any value
                // above zero means the row was written.
                if (docID > 0) {

                    return true;
                } else {
                    return false;
                }

            }

        } catch (Exception e) {
            // Failures are swallowed here and reported to the caller only as false.
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Upsert. If checkORDHeader says the header is absent, this delegates to createORDHeader with
     * the same NODTO flag. Otherwise it overwrites the existing row's columns. A null header or
     * any exception returns false.
     */
    public boolean updateORDHeader(DOCHeader hdr, boolean NODTO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (hdr != null) {
                if (!checkORDHeader(hdr)) {
                    return createORDHeader(hdr, NODTO);
                } else {
                    ContentValues docHdr = new ContentValues();
                    docHdr.put("CO", hdr.CO);
                    docHdr.put("BRANCH", hdr.BRANCH);
                    docHdr.put("TXTP", hdr.TXTP);
                    docHdr.put("TillNo", hdr.TillNo);
                    docHdr.put("DocNo", hdr.DocNo);
                    docHdr.put("Account", hdr.Account);
                    docHdr.put("TranDate", hdr.TranDate);
                    docHdr.put("TranTime", hdr.TranTime);
                    docHdr.put("Name", hdr.Name);
                    docHdr.put("Address1", hdr.Address1);
                    docHdr.put("Address2", hdr.Address2);
                    docHdr.put("Address3", hdr.Address3);
                    docHdr.put("Address4", hdr.Address4);
                    docHdr.put("Contact", hdr.Contact);
                    docHdr.put("Telephone", hdr.Telephone);
                    docHdr.put("Fax", hdr.Fax);
                    docHdr.put("VATNumber", hdr.VATNumber);
                    docHdr.put("SalesRep", hdr.SalesRep);
                    docHdr.put("Reference", hdr.Reference);
                    docHdr.put("BaseType", hdr.BaseType);
                    docHdr.put("BaseRef", hdr.BaseRef);
                    docHdr.put("VATIndicator", hdr.VATIndicator);
                    docHdr.put("DocDiscount", hdr.DocDiscount);
                    docHdr.put("TotalVAT", hdr.TotalVAT);
                    docHdr.put("TotalExcl", hdr.TotalExcl);
                    docHdr.put("TotalIncl", hdr.TotalIncl);
                    docHdr.put("TotalTaxable", hdr.TotalTaxable);
                    docHdr.put("TotalExempt", hdr.TotalExempt);
                    docHdr.put("TotalCostExcl", hdr.TotalCostExcl);
                    docHdr.put("TotalCostIncl", hdr.TotalCostIncl);
                    docHdr.put("Profit", hdr.Profit);
                    docHdr.put("AP", hdr.AP);
                    docHdr.put("WH", hdr.WH);
                    docHdr.put("PaymentDate", hdr.PaymentDate);
                    docHdr.put("Details", hdr.Details);
                    docHdr.put("Notes", hdr.Notes);
                    docHdr.put("DeliveryMethod", hdr.DeliveryMethod);
                    docHdr.put("DeliveryDate", hdr.DeliveryDate);
                    docHdr.put("Dispatch", hdr.Dispatch);
                    docHdr.put("DTODate", hdr.DTODate);
                    docHdr.put("DTOTime", hdr.DTOTime);
                    docHdr.put("DTOUser", hdr.DTOUser);
                    docHdr.put("DTOMacID", hdr.DTOMacID);
                    docHdr.put("CashUpdate", hdr.CashUpdate);
                    docHdr.put("CashUptime", hdr.CashUptime);
                    docHdr.put("UField1", hdr.UField1);
                    docHdr.put("UField2", hdr.UField2);
                    docHdr.put("UField3", hdr.UField3);
                    docHdr.put("UField4", hdr.UField4);
                    docHdr.put("UnAllocated", hdr.UnAllocated);
                    docHdr.put("ReturnInvoice", hdr.ReturnInvoice);
                    docHdr.put("RefInv", hdr.RefInv);
                    docHdr.put("OrderBy", hdr.OrderBy);
                    docHdr.put("PurchaseOrder", hdr.PurchaseOrder);
                    docHdr.put("Status", hdr.Status);
                    docHdr.put("SBO_TimeStamp", hdr.SBO_TimeStamp);
                    docHdr.put("DeliveryAddress1", hdr.DeliveryAddress1);
                    docHdr.put("DeliveryAddress2", hdr.DeliveryAddress2);
                    docHdr.put("DeliveryAddress3", hdr.DeliveryAddress3);
                    docHdr.put("DeliveryAddress4", hdr.DeliveryAddress4);

                    docHdr.put("EODDate", hdr.EODDate);
                    docHdr.put("Supervisor", hdr.Supervisor);
                    docHdr.put("SAPDocNo", hdr.SAPDocNo);
                    docHdr.put("ServerStatus", hdr.ServerStatus);
                    docHdr.put("ServerDate", hdr.ServerDate);
                    docHdr.put("ServerTime", hdr.ServerTime);
                    docHdr.put("Version", hdr.Version);
                    docHdr.put("ScanUser", hdr.ScanUser);
                    docHdr.put("ScanDate", hdr.ScanDate);
                    docHdr.put("ScanTime", hdr.ScanTime);
                    docHdr.put("SourceBranch", hdr.SourceBranch);
                    docHdr.put("InUse", hdr.InUse);
                    docHdr.put("CellPhone", hdr.CellPhone);
                    docHdr.put("DispatchBranch", hdr.DispatchBranch);
                    docHdr.put("OnlineAccount", hdr.OnlineAccount);
                    docHdr.put("LicenseNo", hdr.LicenseNo);
                    docHdr.put("LicenseExpDate", hdr.LicenseExpDate);
                    docHdr.put("CashierID", hdr.CashierID);
                    docHdr.put("ExportDoc", hdr.ExportDoc);
                    docHdr.put("CCYSale", hdr.CCYSale);
                    docHdr.put("RegNo", hdr.RegNo);
                    docHdr.put("InUsePick", hdr.InUsePick);
                    docHdr.put("DocOrigin", hdr.DocOrigin);
                    docHdr.put("DocOriginRef", hdr.DocOriginRef);
                    docHdr.put("DrCr", hdr.DrCr);
                    docHdr.put("PrintCount", hdr.PrintCount);
                    docHdr.put("TermDays", hdr.TermDays);
                    docHdr.put("Cash", hdr.Cash);
                    docHdr.put("Cheques", hdr.Cheques);
                    docHdr.put("CreditCards", hdr.CreditCards);
                    docHdr.put("Vouchers", hdr.Vouchers);
                    docHdr.put("Transfers", hdr.Transfers);
                    docHdr.put("TenderAmount1", hdr.TenderAmount1);
                    docHdr.put("TenderAmount2", hdr.TenderAmount2);
                    docHdr.put("TenderAmount3", hdr.TenderAmount3);
                    docHdr.put("TenderAmount4", hdr.TenderAmount4);
                    docHdr.put("Tendered", hdr.Tendered);
                    docHdr.put("TenderChange", hdr.TenderChange);
                    docHdr.put("RoundingDown", hdr.RoundingDown);
                    docHdr.put("RoundingUp", hdr.RoundingUp);
                    docHdr.put("Deposit", hdr.Deposit);
                    docHdr.put("Paid", hdr.Paid);
                    docHdr.put("Balance", hdr.Balance);
                    docHdr.put("DCurr", hdr.DCurr);
                    docHdr.put("D030", hdr.D030);
                    docHdr.put("D060", hdr.D060);
                    docHdr.put("D090", hdr.D090);
                    docHdr.put("D120", hdr.D120);
                    docHdr.put("D150", hdr.D150);
                    docHdr.put("D180", hdr.D180);
                    docHdr.put("DOver", hdr.DOver);
                    docHdr.put("TotalLineDisc", hdr.TotalLineDisc);
                    docHdr.put("TotalRebAmnt", hdr.TotalRebAmnt);
                    docHdr.put("Weight", hdr.Weight);
                    docHdr.put("Cases", hdr.Cases);
                    docHdr.put("Pallets", hdr.Pallets);
                    docHdr.put("Dimensions", hdr.Dimensions);
                    docHdr.put("TotalDiscount", hdr.TotalDiscount);
                    docHdr.put("FinalTotal", hdr.FinalTotal);
                    docHdr.put("ManProfit", hdr.ManProfit);
                    docHdr.put("ManDiscount", hdr.ManDiscount);
                    docHdr.put("ManVAT", hdr.ManVAT);
                    docHdr.put("ManTotal", hdr.ManTotal);
                    docHdr.put("DocDiscVAT", hdr.DocDiscVAT);
                    docHdr.put("DropSafe", hdr.DropSafe);
                    docHdr.put("Wallets", hdr.Wallets);
                    docHdr.put("Transport", hdr.Transport);
                    docHdr.put("SallyDiscExcl", hdr.SallyDiscExcl);
                    docHdr.put("SallyDiscIncl", hdr.SallyDiscIncl);
                    docHdr.put("SallyDiscVAT", hdr.SallyDiscVAT);
                    docHdr.put("LoyaltyPnts", hdr.LoyaltyPnts);
                    docHdr.put("DetailLines", hdr.DetailLines);
                    docHdr.put("CashUpnumber", hdr.CashUpnumber);
                    docHdr.put("ExportRef", hdr.ExportRef);
                    docHdr.put("ExportType", hdr.ExportType);
                    // When NODTO is false, SERVER_UPDATE_DTO is left out of the values, so the
                    // stored value is kept unchanged.
                    if (NODTO) {
                        docHdr.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                    }
                    docHdr.put("DTO", GENESIS.DTO.format(new Date()));


                    // The row is matched on CO, TXTP and DocNo only. BRANCH is not part of the
                    // key, so every row sharing those three values is overwritten, whatever its
                    // branch.
                    long Ret = database.update("ORDHeader", docHdr,
                            "CO=? AND TXTP=? AND DocNo=? ",
                            new String[]{String.valueOf(hdr.CO), String.valueOf(hdr.TXTP), String.valueOf(hdr.DocNo)});
                    // Ret is the number of rows changed. True needs at least one match.
                    if (Ret > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }

            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Returns every ORDHeader row in RECID order. An empty table, or an exception before any row
     * is read, gives an empty list, never null.
     */
    public List<DOCHeader> getORDHeaders() {
        List<DOCHeader> result = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDHeader", null, null, null, null, null,
                           " RECID ASC");
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCHeader hdr = cursorToDOCHeader(cursor);
                result.add(hdr);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Looks up a header by company, branch, single type and document number. Returns null when
     * nothing matches or on error.
     */
    public DOCHeader getORDHeader_DOCNO(String CO,String BRANCH, String TXTP,  String DOCNO) {
        DOCHeader hdr = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDHeader", null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO)},
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            // Each row replaces the previous one, so with duplicates the row with the highest
            // RECID is returned.
            while (!cursor.isAfterLast()) {
                hdr = cursorToDOCHeader(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return hdr;
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return hdr;
    }

    /**
     * Like the single-type lookup, but TXTP may hold several types. A numeric DOCNO may also match
     * its stripped form. An empty TXTP array drops the type filter entirely. A null array throws
     * inside the try, and the method returns null.
     */
    public DOCHeader getORDHeader_DOCNO(String CO,String BRANCH, String[] TXTP, String DOCNO) {
        DOCHeader hdr = null;
        try {
            StringBuilder TXTPStr = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(String.valueOf(CO));
            selectionArgs.add(String.valueOf(BRANCH));

            // The position and length handed to StripDocNo come from entries 76 and 77 of the till
            // parameters. Changing those entries changes which part of a scanned number is kept.
            int startPOS = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
            int startLEN = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));
             String SOURCE = "";
            // A numeric document number may be a scanned barcode; strip it down to the document number as well
            if (DOCNO !=null){
                if (!DOCNO.isEmpty() ){
                    if (Utils.isNumber(DOCNO)){
                        try {
                            SOURCE = Utils.StripDocNo(DOCNO, startPOS, startLEN );
                            Log.i("BARCODE",DOCNO+" | "+SOURCE);

                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }

            }


            // Builds one "?" per type and adds its argument in the same order. For example, types
            // {"X","Y"} give "?,?" and the arguments [CO, BRANCH, "X", "Y", ...].
            for (String TXTP_FILTER : TXTP) {
                // StringBuilder.isEmpty() is only available from this API level. Older devices
                // test toString().isEmpty(), which gives the same result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPStr.isEmpty()) {
                        TXTPStr.append(",");
                    }
                } else {
                    if (!TXTPStr.toString().isEmpty()) {
                        TXTPStr.append(",");
                    }
                }
                TXTPStr.append("?");
                // The argument order must follow the placeholder order in the query below: CO,
                // BRANCH, each type, then the document number argument or arguments.
                selectionArgs.add(String.valueOf(TXTP_FILTER));

            }

            // Opening is deferred until here, because nothing above touches the database.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String SOURCE_FILTER =  "AND  DocNo= ? ";
            // Without a stripped value, only DocNo = DOCNO is tested. A null DOCNO is passed as
            // the text "null".
            if (SOURCE.isEmpty()) {
                selectionArgs.add(String.valueOf(DOCNO));
            } else {
                // With a stripped value, either form matches. SOURCE is added first to fill the
                // first DocNo placeholder. For two types that gives [CO, BRANCH, "X", "Y", SOURCE,
                // DOCNO].
                SOURCE_FILTER = "AND (DocNo= ? OR DocNo= ?)  ";
                selectionArgs.add(SOURCE);
                selectionArgs.add(String.valueOf(DOCNO));
            }

            Cursor cursor = database.query("ORDHeader", null,
                    "CO=? " +
                            " AND BRANCH=? " +
                            (TXTPStr.toString().isEmpty() ? "" : " AND TXTP IN ("+ TXTPStr +")")+" " +
                            SOURCE_FILTER,
                    selectionArgs.toArray(new String[0]),
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            // If both the stripped and the raw number match rows, the one with the highest RECID
            // is returned, because later rows overwrite hdr.
            while (!cursor.isAfterLast()) {
                hdr = cursorToDOCHeader(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return hdr;
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getDOCHeader_DOCNO]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return hdr;
    }

}
