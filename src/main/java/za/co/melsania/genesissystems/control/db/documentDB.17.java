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
 * Data access for the ParkDOCHeader table. Each public method checks the connection first and
 * calls open() when it is missing, closed, or locked by the calling thread.
 */
public class documentDB {
    private SQLiteDatabase database;

    /**
     * Inserts one parked header. Returns true only when a row was written. A null DOC or any
     * exception gives false, and failures are not rethrown.
     */
    public boolean createParkDOCHeader(DOCHeader DOC, boolean MATCH) {
        boolean bOK = false;

        try {

            // The connection is reopened when it is null, closed, or held by this thread's lock.
            // This check runs even when DOC is null.
            if ((database == null) || !database.isOpen()
                    || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (DOC != null) {
                // Column names must match the ParkDOCHeader schema. This list is repeated in
                // updateParkDOCHeader, so a column added or renamed here must change there too.
                ContentValues DOCValues = new ContentValues();
                DOCValues.put("CO", DOC.CO);
                DOCValues.put("BRANCH", DOC.BRANCH);
                DOCValues.put("TXTP", DOC.TXTP);
                DOCValues.put("TillNo", DOC.TillNo);
                DOCValues.put("DocNo", DOC.DocNo);
                DOCValues.put("Account", DOC.Account);
                DOCValues.put("TranDate", DOC.TranDate);
                DOCValues.put("TranTime", DOC.TranTime);
                DOCValues.put("Name", DOC.Name);
                DOCValues.put("Address1", DOC.Address1);
                DOCValues.put("Address2", DOC.Address2);
                DOCValues.put("Address3", DOC.Address3);
                DOCValues.put("Address4", DOC.Address4);
                DOCValues.put("Contact", DOC.Contact);
                DOCValues.put("Telephone", DOC.Telephone);
                DOCValues.put("Fax", DOC.Fax);
                DOCValues.put("VATNumber", DOC.VATNumber);
                DOCValues.put("SalesRep", DOC.SalesRep);
                DOCValues.put("Reference", DOC.Reference);
                DOCValues.put("BaseType", DOC.BaseType);
                DOCValues.put("BaseRef", DOC.BaseRef);
                DOCValues.put("VATIndicator", DOC.VATIndicator);
                DOCValues.put("DocDiscount", DOC.DocDiscount);
                DOCValues.put("TotalVAT", DOC.TotalVAT);
                DOCValues.put("TotalExcl", DOC.TotalExcl);
                DOCValues.put("TotalIncl", DOC.TotalIncl);
                DOCValues.put("TotalTaxable", DOC.TotalTaxable);
                DOCValues.put("TotalExempt", DOC.TotalExempt);
                DOCValues.put("TotalCostExcl", DOC.TotalCostExcl);
                DOCValues.put("TotalCostIncl", DOC.TotalCostIncl);
                DOCValues.put("Profit", DOC.Profit);
                DOCValues.put("AP", DOC.AP);
                DOCValues.put("WH", DOC.WH);
                DOCValues.put("PaymentDate", DOC.PaymentDate);
                DOCValues.put("Details", DOC.Details);
                DOCValues.put("Notes", DOC.Notes);
                DOCValues.put("DeliveryMethod", DOC.DeliveryMethod);
                DOCValues.put("DeliveryDate", DOC.DeliveryDate);
                DOCValues.put("Dispatch", DOC.Dispatch);
                DOCValues.put("DTODate", DOC.DTODate);
                DOCValues.put("DTOTime", DOC.DTOTime);
                DOCValues.put("DTOUser", DOC.DTOUser);
                DOCValues.put("DTOMacID", DOC.DTOMacID);
                DOCValues.put("CashUpdate", DOC.CashUpdate);
                DOCValues.put("CashUptime", DOC.CashUptime);
                DOCValues.put("UField1", DOC.UField1);
                DOCValues.put("UField2", DOC.UField2);
                DOCValues.put("UField3", DOC.UField3);
                DOCValues.put("UField4", DOC.UField4);
                DOCValues.put("UnAllocated", DOC.UnAllocated);
                DOCValues.put("ReturnInvoice", DOC.ReturnInvoice);
                DOCValues.put("RefInv", DOC.RefInv);
                DOCValues.put("OrderBy", DOC.OrderBy);
                DOCValues.put("PurchaseOrder", DOC.PurchaseOrder);
                DOCValues.put("Status", DOC.Status);
                DOCValues.put("SBO_TimeStamp", DOC.SBO_TimeStamp);
                DOCValues.put("DeliveryAddress1", DOC.DeliveryAddress1);
                DOCValues.put("DeliveryAddress2", DOC.DeliveryAddress2);
                DOCValues.put("DeliveryAddress3", DOC.DeliveryAddress3);
                DOCValues.put("DeliveryAddress4", DOC.DeliveryAddress4);
                DOCValues.put("EODDate", DOC.EODDate);
                DOCValues.put("Supervisor", DOC.Supervisor);
                DOCValues.put("SAPDocNo", DOC.SAPDocNo);
                DOCValues.put("ServerStatus", DOC.ServerStatus);
                DOCValues.put("ServerDate", DOC.ServerDate);
                DOCValues.put("ServerTime", DOC.ServerTime);
                DOCValues.put("Version", DOC.Version);
                DOCValues.put("ScanUser", DOC.ScanUser);
                DOCValues.put("ScanDate", DOC.ScanDate);
                DOCValues.put("ScanTime", DOC.ScanTime);
                DOCValues.put("SourceBranch", DOC.SourceBranch);
                DOCValues.put("InUse", DOC.InUse);
                DOCValues.put("CellPhone", DOC.CellPhone);
                DOCValues.put("DispatchBranch", DOC.DispatchBranch);
                DOCValues.put("OnlineAccount", DOC.OnlineAccount);
                DOCValues.put("LicenseNo", DOC.LicenseNo);
                DOCValues.put("LicenseExpDate", DOC.LicenseExpDate);
                DOCValues.put("CashierID", DOC.CashierID);
                DOCValues.put("ExportDoc", DOC.ExportDoc);
                DOCValues.put("CCYSale", DOC.CCYSale);
                DOCValues.put("RegNo", DOC.RegNo);
                DOCValues.put("InUsePick", DOC.InUsePick);
                DOCValues.put("DocOrigin", DOC.DocOrigin);
                DOCValues.put("DocOriginRef", DOC.DocOriginRef);
                DOCValues.put("DrCr", DOC.DrCr);
                DOCValues.put("PrintCount", DOC.PrintCount);
                DOCValues.put("TermDays", DOC.TermDays);
                DOCValues.put("Cash", DOC.Cash);
                DOCValues.put("Cheques", DOC.Cheques);
                DOCValues.put("CreditCards", DOC.CreditCards);
                DOCValues.put("Vouchers", DOC.Vouchers);
                DOCValues.put("Transfers", DOC.Transfers);
                DOCValues.put("TenderAmount1", DOC.TenderAmount1);
                DOCValues.put("TenderAmount2", DOC.TenderAmount2);
                DOCValues.put("TenderAmount3", DOC.TenderAmount3);
                DOCValues.put("TenderAmount4", DOC.TenderAmount4);
                DOCValues.put("Tendered", DOC.Tendered);
                DOCValues.put("TenderChange", DOC.TenderChange);
                DOCValues.put("RoundingDown", DOC.RoundingDown);
                DOCValues.put("RoundingUp", DOC.RoundingUp);
                DOCValues.put("Deposit", DOC.Deposit);
                DOCValues.put("Paid", DOC.Paid);
                DOCValues.put("Balance", DOC.Balance);
                DOCValues.put("DCurr", DOC.DCurr);
                DOCValues.put("D030", DOC.D030);
                DOCValues.put("D060", DOC.D060);
                DOCValues.put("D090", DOC.D090);
                DOCValues.put("D120", DOC.D120);
                DOCValues.put("D150", DOC.D150);
                DOCValues.put("D180", DOC.D180);
                DOCValues.put("DOver", DOC.DOver);
                DOCValues.put("TotalLineDisc", DOC.TotalLineDisc);
                DOCValues.put("TotalRebAmnt", DOC.TotalRebAmnt);
                DOCValues.put("Weight", DOC.Weight);
                DOCValues.put("Cases", DOC.Cases);
                DOCValues.put("Pallets", DOC.Pallets);
                DOCValues.put("Dimensions", DOC.Dimensions);
                DOCValues.put("TotalDiscount", DOC.TotalDiscount);
                DOCValues.put("FinalTotal", DOC.FinalTotal);
                DOCValues.put("ManProfit", DOC.ManProfit);
                DOCValues.put("ManDiscount", DOC.ManDiscount);
                DOCValues.put("ManVAT", DOC.ManVAT);
                DOCValues.put("ManTotal", DOC.ManTotal);
                DOCValues.put("DocDiscVAT", DOC.DocDiscVAT);
                DOCValues.put("DropSafe", DOC.DropSafe);
                DOCValues.put("Wallets", DOC.Wallets);
                DOCValues.put("Transport", DOC.Transport);
                DOCValues.put("SallyDiscExcl", DOC.SallyDiscExcl);
                DOCValues.put("SallyDiscIncl", DOC.SallyDiscIncl);
                DOCValues.put("SallyDiscVAT", DOC.SallyDiscVAT);
                DOCValues.put("LoyaltyPnts", DOC.LoyaltyPnts);
                DOCValues.put("DetailLines", DOC.DetailLines);
                DOCValues.put("CashUpnumber", DOC.CashUpnumber);
                DOCValues.put("ExportRef", DOC.ExportRef);
                DOCValues.put("ExportType", DOC.ExportType);
                // SERVER_UPDATE_DTO is only set when MATCH is true. Otherwise the column is left
                // out, so an insert gets the table default.
                if (MATCH) {
                    DOCValues.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                // DTO is always stamped with the current time. Each stamp calls new Date()
                // separately, so DTO and SERVER_UPDATE_DTO can differ if the clock ticks between
                // them.
                DOCValues.put("DTO", GENESIS.DTO.format(new Date()));
                // insert returns -1 on failure, so only a positive row id counts as success.
                if (database.insert("ParkDOCHeader", null, DOCValues) > 0) {
                    bOK = true;
                }
            }
        } catch (Exception e) {
            // Any failure, including one raised by open(), reaches the caller only as false.
            bOK = false;
            e.fillInStackTrace();
        }
        return bOK;
    }

    /**
     * Upsert. If checkParkDOCHeader reports no existing row, the header is inserted instead.
     * Returns true when at least one row was written.
     */
    public boolean updateParkDOCHeader(DOCHeader DOC, boolean MATCH) {
        boolean bOK = false;

        try {

            if ((database == null) || !database.isOpen()
                    || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (DOC != null) {
                // A null DOC skips both this check and the write, so the method returns false.
                boolean exists = checkParkDOCHeader(DOC);
                // MATCH is passed through, so an insert made from here stamps SERVER_UPDATE_DTO
                // the same way an update would.
                if (!exists) {
                    return createParkDOCHeader(DOC, MATCH);
                }
                // This must stay the same column list as in createParkDOCHeader. An update and an
                // insert of the same header should leave identical rows.
                ContentValues DOCValues = new ContentValues();
                DOCValues.put("CO", DOC.CO);
                DOCValues.put("BRANCH", DOC.BRANCH);
                DOCValues.put("TXTP", DOC.TXTP);
                DOCValues.put("TillNo", DOC.TillNo);
                DOCValues.put("DocNo", DOC.DocNo);
                DOCValues.put("Account", DOC.Account);
                DOCValues.put("TranDate", DOC.TranDate);
                DOCValues.put("TranTime", DOC.TranTime);
                DOCValues.put("Name", DOC.Name);
                DOCValues.put("Address1", DOC.Address1);
                DOCValues.put("Address2", DOC.Address2);
                DOCValues.put("Address3", DOC.Address3);
                DOCValues.put("Address4", DOC.Address4);
                DOCValues.put("Contact", DOC.Contact);
                DOCValues.put("Telephone", DOC.Telephone);
                DOCValues.put("Fax", DOC.Fax);
                DOCValues.put("VATNumber", DOC.VATNumber);
                DOCValues.put("SalesRep", DOC.SalesRep);
                DOCValues.put("Reference", DOC.Reference);
                DOCValues.put("BaseType", DOC.BaseType);
                DOCValues.put("BaseRef", DOC.BaseRef);
                DOCValues.put("VATIndicator", DOC.VATIndicator);
                DOCValues.put("DocDiscount", DOC.DocDiscount);
                DOCValues.put("TotalVAT", DOC.TotalVAT);
                DOCValues.put("TotalExcl", DOC.TotalExcl);
                DOCValues.put("TotalIncl", DOC.TotalIncl);
                DOCValues.put("TotalTaxable", DOC.TotalTaxable);
                DOCValues.put("TotalExempt", DOC.TotalExempt);
                DOCValues.put("TotalCostExcl", DOC.TotalCostExcl);
                DOCValues.put("TotalCostIncl", DOC.TotalCostIncl);
                DOCValues.put("Profit", DOC.Profit);
                DOCValues.put("AP", DOC.AP);
                DOCValues.put("WH", DOC.WH);
                DOCValues.put("PaymentDate", DOC.PaymentDate);
                DOCValues.put("Details", DOC.Details);
                DOCValues.put("Notes", DOC.Notes);
                DOCValues.put("DeliveryMethod", DOC.DeliveryMethod);
                DOCValues.put("DeliveryDate", DOC.DeliveryDate);
                DOCValues.put("Dispatch", DOC.Dispatch);
                DOCValues.put("DTODate", DOC.DTODate);
                DOCValues.put("DTOTime", DOC.DTOTime);
                DOCValues.put("DTOUser", DOC.DTOUser);
                DOCValues.put("DTOMacID", DOC.DTOMacID);
                DOCValues.put("CashUpdate", DOC.CashUpdate);
                DOCValues.put("CashUptime", DOC.CashUptime);
                DOCValues.put("UField1", DOC.UField1);
                DOCValues.put("UField2", DOC.UField2);
                DOCValues.put("UField3", DOC.UField3);
                DOCValues.put("UField4", DOC.UField4);
                DOCValues.put("UnAllocated", DOC.UnAllocated);
                DOCValues.put("ReturnInvoice", DOC.ReturnInvoice);
                DOCValues.put("RefInv", DOC.RefInv);
                DOCValues.put("OrderBy", DOC.OrderBy);
                DOCValues.put("PurchaseOrder", DOC.PurchaseOrder);
                DOCValues.put("Status", DOC.Status);
                DOCValues.put("SBO_TimeStamp", DOC.SBO_TimeStamp);
                DOCValues.put("DeliveryAddress1", DOC.DeliveryAddress1);
                DOCValues.put("DeliveryAddress2", DOC.DeliveryAddress2);
                DOCValues.put("DeliveryAddress3", DOC.DeliveryAddress3);
                DOCValues.put("DeliveryAddress4", DOC.DeliveryAddress4);
                DOCValues.put("EODDate", DOC.EODDate);
                DOCValues.put("Supervisor", DOC.Supervisor);
                DOCValues.put("SAPDocNo", DOC.SAPDocNo);
                DOCValues.put("ServerStatus", DOC.ServerStatus);
                DOCValues.put("ServerDate", DOC.ServerDate);
                DOCValues.put("ServerTime", DOC.ServerTime);
                DOCValues.put("Version", DOC.Version);
                DOCValues.put("ScanUser", DOC.ScanUser);
                DOCValues.put("ScanDate", DOC.ScanDate);
                DOCValues.put("ScanTime", DOC.ScanTime);
                DOCValues.put("SourceBranch", DOC.SourceBranch);
                DOCValues.put("InUse", DOC.InUse);
                DOCValues.put("CellPhone", DOC.CellPhone);
                DOCValues.put("DispatchBranch", DOC.DispatchBranch);
                DOCValues.put("OnlineAccount", DOC.OnlineAccount);
                DOCValues.put("LicenseNo", DOC.LicenseNo);
                DOCValues.put("LicenseExpDate", DOC.LicenseExpDate);
                DOCValues.put("CashierID", DOC.CashierID);
                DOCValues.put("ExportDoc", DOC.ExportDoc);
                DOCValues.put("CCYSale", DOC.CCYSale);
                DOCValues.put("RegNo", DOC.RegNo);
                DOCValues.put("InUsePick", DOC.InUsePick);
                DOCValues.put("DocOrigin", DOC.DocOrigin);
                DOCValues.put("DocOriginRef", DOC.DocOriginRef);
                DOCValues.put("DrCr", DOC.DrCr);
                DOCValues.put("PrintCount", DOC.PrintCount);
                DOCValues.put("TermDays", DOC.TermDays);
                DOCValues.put("Cash", DOC.Cash);
                DOCValues.put("Cheques", DOC.Cheques);
                DOCValues.put("CreditCards", DOC.CreditCards);
                DOCValues.put("Vouchers", DOC.Vouchers);
                DOCValues.put("Transfers", DOC.Transfers);
                DOCValues.put("TenderAmount1", DOC.TenderAmount1);
                DOCValues.put("TenderAmount2", DOC.TenderAmount2);
                DOCValues.put("TenderAmount3", DOC.TenderAmount3);
                DOCValues.put("TenderAmount4", DOC.TenderAmount4);
                DOCValues.put("Tendered", DOC.Tendered);
                DOCValues.put("TenderChange", DOC.TenderChange);
                DOCValues.put("RoundingDown", DOC.RoundingDown);
                DOCValues.put("RoundingUp", DOC.RoundingUp);
                DOCValues.put("Deposit", DOC.Deposit);
                DOCValues.put("Paid", DOC.Paid);
                DOCValues.put("Balance", DOC.Balance);
                DOCValues.put("DCurr", DOC.DCurr);
                DOCValues.put("D030", DOC.D030);
                DOCValues.put("D060", DOC.D060);
                DOCValues.put("D090", DOC.D090);
                DOCValues.put("D120", DOC.D120);
                DOCValues.put("D150", DOC.D150);
                DOCValues.put("D180", DOC.D180);
                DOCValues.put("DOver", DOC.DOver);
                DOCValues.put("TotalLineDisc", DOC.TotalLineDisc);
                DOCValues.put("TotalRebAmnt", DOC.TotalRebAmnt);
                DOCValues.put("Weight", DOC.Weight);
                DOCValues.put("Cases", DOC.Cases);
                DOCValues.put("Pallets", DOC.Pallets);
                DOCValues.put("Dimensions", DOC.Dimensions);
                DOCValues.put("TotalDiscount", DOC.TotalDiscount);
                DOCValues.put("FinalTotal", DOC.FinalTotal);
                DOCValues.put("ManProfit", DOC.ManProfit);
                DOCValues.put("ManDiscount", DOC.ManDiscount);
                DOCValues.put("ManVAT", DOC.ManVAT);
                DOCValues.put("ManTotal", DOC.ManTotal);
                DOCValues.put("DocDiscVAT", DOC.DocDiscVAT);
                DOCValues.put("DropSafe", DOC.DropSafe);
                DOCValues.put("Wallets", DOC.Wallets);
                DOCValues.put("Transport", DOC.Transport);
                DOCValues.put("SallyDiscExcl", DOC.SallyDiscExcl);
                DOCValues.put("SallyDiscIncl", DOC.SallyDiscIncl);
                DOCValues.put("SallyDiscVAT", DOC.SallyDiscVAT);
                DOCValues.put("LoyaltyPnts", DOC.LoyaltyPnts);
                DOCValues.put("DetailLines", DOC.DetailLines);
                DOCValues.put("CashUpnumber", DOC.CashUpnumber);
                DOCValues.put("ExportRef", DOC.ExportRef);
                DOCValues.put("ExportType", DOC.ExportType);
                // When MATCH is false, SERVER_UPDATE_DTO is left out of the values. The row keeps
                // whatever value it already had.
                if (MATCH) {
                    DOCValues.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                DOCValues.put("DTO", GENESIS.DTO.format(new Date()));
                // Rows are matched on CO, TXTP and DocNo only, not BRANCH. Every row sharing those
                // three values is overwritten. The values are inlined with Utils.QuotedStr, so
                // whereArgs is null. update returns the affected row count, so zero matches gives
                // false.
                if (database.update("ParkDOCHeader", DOCValues, "CO" + "=" + Utils.QuotedStr(DOC.CO)
                        + " AND " + "TXTP" + "=" + Utils.QuotedStr(DOC.TXTP)
                        + " AND " + "DocNo" + "=" + Utils.QuotedStr(DOC.DocNo)
                        + " ", null) > 0) {
                    bOK = true;
                }
            }
        } catch (Exception e) {
            bOK = false;
            e.fillInStackTrace();
        }

        return bOK;
    }

    /**
     * Returns every parked header in ascending RECID order. An empty table or any failure gives an
     * empty list, never null.
     */
    public List<DOCHeader> getParkDOCHeaders() {
        List<DOCHeader> result = new ArrayList<DOCHeader>();
        try {
            if ((database == null) || !database.isOpen()
                    || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("ParkDOCHeader", null, null, null, null,
                    null, (" RECID ASC"));

            // On an empty cursor isAfterLast() is already true after moveToFirst(), so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursorToDOCHeader(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Finds a parked header by company, branch, type and document number. Returns null when
     * nothing matches or the query fails.
     */
    public DOCHeader getParkDOCHeader_DOCNO(String CO, String BRANCH, String TXTP, String DocNo) {
        DOCHeader result = null;
        try {
            if ((database == null) || !database.isOpen()
                    || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The four keys are bound as arguments. String.valueOf turns a null key into the text
            // "null", which matches only that literal text and never SQL NULL.
            Cursor cursor = database.query("ParkDOCHeader", null,
                    ("CO=? AND BRANCH=? AND TXTP=? AND DocNo=? "),
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DocNo)}, null,
                    null, (" RECID ASC"));

            // Each row overwrites result. With RECID ascending, the matching row with the highest
            // RECID is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = cursorToDOCHeader(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Same lookup, but accepts any of several document types. A numeric DocNo is also tried in its
     * stripped barcode form.
     */
    public DOCHeader getParkDOCHeader_DOCNO(String CO, String BRANCH, String[] TXTP, String DocNo) {
        DOCHeader result = null;
        try {
            // The start and length passed to StripDocNo are read from the till parameters.
            int start = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
            int len = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));
            // A numeric DocNo may be a scanned barcode; also match the document number stripped from it
            String strippedDocNo = "";
            if (DocNo != null) {
                // A failure while stripping is swallowed here. strippedDocNo stays empty and the
                // lookup falls back to an exact DocNo match.
                try {
                    if (!DocNo.isEmpty() && Utils.isNumber(DocNo)) {
                        strippedDocNo = Utils.StripDocNo(DocNo, start, len);
                        Log.i("BARCODE", DocNo + " | " + strippedDocNo);
                    }
                } catch (Exception e1) {
                    e1.fillInStackTrace();
                }
            }
            StringBuilder SQL = new StringBuilder();
            // Builds a comma-separated list of quoted types. For two types it is QuotedStr(a) +
            // "," + QuotedStr(b). An empty array leaves the list empty, which drops the TXTP
            // filter entirely, so every type matches.
            for (String TXTP1 : TXTP) {
                // StringBuilder.isEmpty() is only available from API 35, so older devices test
                // toString() instead. Both branches add the comma before every entry except the
                // first.
                if (Build.VERSION.SDK_INT >= 35) {
                    if (!SQL.isEmpty()) {
                        SQL.append(",");
                    }
                } else {
                    if (!SQL.toString().isEmpty()) {
                        SQL.append(",");
                    }
                }
                SQL.append(Utils.QuotedStr(TXTP1));
            }
            if ((database == null) || !database.isOpen()
                    || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The fragment starts with AND because it is appended after the CO, BRANCH and
            // optional TXTP conditions.
            String findSQL = "AND  DocNo=" + Utils.QuotedStr(DocNo) + " ";
            if (!strippedDocNo.isEmpty()) {
                // When a stripped number exists, a row stored under either the stripped or the
                // full scanned value is accepted.
                findSQL = " AND ( DocNo=" + Utils.QuotedStr(strippedDocNo) + " OR DocNo=" + Utils.QuotedStr(DocNo) + ")  ";
            }

            // Only CO and BRANCH are bound as arguments. The TXTP list and the DocNo values are
            // already inlined in the selection text, so the argument array must stay at two
            // entries to match the two placeholders.
            Cursor cursor = database.query("ParkDOCHeader", null,
                    ("CO=? AND BRANCH=? " +
                            (!SQL.toString().isEmpty() ? " AND TXTP IN (" + SQL + ")" : "") + "  " +
                            findSQL), new String[]{String.valueOf(CO), String.valueOf(BRANCH)}, null,
                    null, (" RECID ASC"));

            // If rows match both the raw and the stripped DocNo, the one with the highest RECID is
            // returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = cursorToDOCHeader(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getDOCHeader_DOCNO]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return result;
    }

}
