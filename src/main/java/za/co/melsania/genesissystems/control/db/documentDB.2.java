package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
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
 * Data access for DOCHeader rows and their child tables. Each method opens the connection on
 * demand before use.
 */
public class documentDB {

    private SQLiteDatabase database;

    /**Delete server-updated document headers older than the given number of days, with their child rows*/
    public void deleteDOCHeader_Days(String CO,String BRANCH, int days){
        try{

            // Reopens when there is no connection, when it is closed, or when the current thread
            // already holds its lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The day count is negated to step backwards from now; days=30 passes -30, giving a
            // cutoff thirty days ago.
            Date DTO = Utils.IncrementDay(new Date(),(days * -1));
            // A null cutoff skips the whole purge, and the database is left open.
            if(DTO != null) {

                StringBuilder delQRY = new StringBuilder();
                List<String> queries = new ArrayList<>();
                List<Object[]> queryArgs = new ArrayList<>();

                // The < compares text, so old rows are only found if the cutoff uses the same
                // GENESIS.DTO pattern that createDOCHeader writes into SERVER_UPDATE_DTO. Headers
                // whose SERVER_UPDATE_DTO is null or empty are never selected, so nothing not yet
                // stamped by the server is purged.
                String where = "CO=? AND BRANCH=? AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<?";
                String[] whereArgs = new String[]{CO, BRANCH, GENESIS.DTO.format(DTO)};
                // Headers are chosen by CO and BRANCH, and each one's TXTP and DocNo then keys the
                // deletes in every child table.
                Cursor cursor = database.query("DOCHeader", new String[]{"TXTP","DocNo"}, where, whereArgs, null, null, " RECID ASC");

                // On an empty result moveToFirst fails and isAfterLast is true, so the loop body
                // never runs and no deletes are queued.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String TXTP = Utils.getCursorString(cursor, "TXTP");
                    String DocNo = Utils.getCursorString(cursor, "DocNo");

                    // DOCDetails -----------------------------------------------------------------------------------------
                    delQRY.append("DELETE FROM DOCDetails WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    // The queries and queryArgs lists are read by index, so every statement added
                    // must be paired with exactly one argument array.
                    queries.add(delQRY.toString());
                    queryArgs.add(new Object[]{CO, BRANCH, TXTP, DocNo});
                    // Resetting the builder keeps the next append from being joined onto this
                    // statement.
                    delQRY.setLength(0);
                    // DOCDetails -----------------------------------------------------------------------------------------

                    // DOCPayments -----------------------------------------------------------------------------------------
                    delQRY.append("DELETE FROM DOCPayments WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    queries.add(delQRY.toString());
                    queryArgs.add(new Object[]{CO, BRANCH, TXTP, DocNo});
                    delQRY.setLength(0);
                    // DOCPayments -----------------------------------------------------------------------------------------

                    // DOCHeader -----------------------------------------------------------------------------------------
                    delQRY.append("DELETE FROM DOCHeader WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    queries.add(delQRY.toString());
                    queryArgs.add(new Object[]{CO, BRANCH, TXTP, DocNo});
                    delQRY.setLength(0);
                    // DOCHeader -----------------------------------------------------------------------------------------

                    // DOCImports -----------------------------------------------------------------------------------------
                    delQRY.append("DELETE FROM DOCImports WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    queries.add(delQRY.toString());
                    queryArgs.add(new Object[]{CO, BRANCH, TXTP, DocNo});
                    delQRY.setLength(0);
                    // DOCImports -----------------------------------------------------------------------------------------

                    // DOCSizes -----------------------------------------------------------------------------------------
                    delQRY.append("DELETE FROM DOCSizes WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    queries.add(delQRY.toString());
                    queryArgs.add(new Object[]{CO, BRANCH, TXTP, DocNo});
                    delQRY.setLength(0);
                    // DOCSizes -----------------------------------------------------------------------------------------

                    // DOCSerials -----------------------------------------------------------------------------------------
                    delQRY.append("DELETE FROM DOCSerials WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    queries.add(delQRY.toString());
                    queryArgs.add(new Object[]{CO, BRANCH, TXTP, DocNo});
                    delQRY.setLength(0);
                    // DOCSerials -----------------------------------------------------------------------------------------

                    cursor.moveToNext();
                }
                // The cursor is closed before the transaction starts, so reading and deleting
                // never overlap.
                cursor.close();

                // SET QRY AS COMPLETE
                if (!delQRY.toString().isEmpty()) {
                    queries.add(delQRY.toString());
                    queryArgs.add(new Object[0]);
                    delQRY.setLength(0);
                }

                // RUN QUERIES
                database.beginTransaction();
                for (int i = 0; i < queries.size(); i++) {
                    try {
                        database.execSQL(queries.get(i), queryArgs.get(i));
                    } catch (SQLException err) {
                        Log.e("SQL LITE ER", "[deleteDOCHeader_Days]::" + Objects.requireNonNull(err.getMessage()));
                        err.fillInStackTrace();
                    }
                }
                database.setTransactionSuccessful();
                if (database != null) {
                    database.endTransaction();
                    // The connection is closed after each purge. The next call in this class
                    // reopens it through the check at its start.
                    database.close();
                }
            }
        }catch (Exception err){
            Log.e("SQL LITE ER", "[deleteDOCHeader_Days]::" + Objects.requireNonNull(err.getMessage()));
            err.fillInStackTrace();
        }
    }
    /**Check if the code exist*/
    public boolean checkDOCHeader(DOCHeader header){
        boolean exist = false;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null header returns false without querying.
            if(header != null) {
                // Unlike checkDOCHeader_CodeExist, BRANCH is not part of the match, so a header
                // with the same CO, TXTP and DocNo in any branch counts as existing.
                String where = "CO=? AND TXTP=? AND DocNo=? ";
                String[] whereArgs = new String[]{header.CO, header.TXTP, header.DocNo};
                Cursor cursor = database.query("DOCHeader", new String[]{"RECID"}, where, whereArgs, null, null, null);
                // Only the row count matters; RECID is selected just to keep each returned row
                // small.
                if (cursor.getCount() > 0)
                    exist = true;
                cursor.close();
            }
        }catch (Exception err){
            // Any exception yields false, which callers cannot tell apart from "not found".
            err.fillInStackTrace();
        }

        return exist;
    }

    /**Check if the code exist*/
    public boolean checkDOCHeader_CodeExist(String CO,String BRANCH,String TXTP, String DocNo){
        boolean exist = false;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // All four keys must match; a null argument here makes the query throw, which returns
            // false.
            String where = "CO=? AND BRANCH=? AND TXTP=?  AND DocNo=? ";
            String[] whereArgs = new String[]{CO, BRANCH, TXTP, DocNo};
            Cursor cursor = database.query("DOCHeader",new String [] {"RECID"}, where, whereArgs, null, null, null);
            if(cursor.getCount() > 0)
                exist = true;
            cursor.close();
        }catch (Exception err){
            // Any exception yields false, which callers cannot tell apart from "not found".
            err.fillInStackTrace();
        }

        return exist;
    }

    /**Insert a document header*/
    public boolean createDOCHeader(DOCHeader item,boolean setUpdate){
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(item != null) {
                ContentValues values = new ContentValues();
                values.put("CO",item.CO);
                values.put("BRANCH",item.BRANCH);
                values.put("TXTP",item.TXTP);
                values.put("TillNo",item.TillNo);
                values.put("DocNo",item.DocNo);
                values.put("Account",item.Account);
                values.put("TranDate",item.TranDate);
                values.put("TranTime",item.TranTime);
                values.put("Name",item.Name);
                values.put("Address1",item.Address1);
                values.put("Address2",item.Address2);
                values.put("Address3",item.Address3);
                values.put("Address4",item.Address4);
                values.put("Contact",item.Contact);
                values.put("Telephone",item.Telephone);
                values.put("Fax",item.Fax);
                values.put("VATNumber",item.VATNumber);
                values.put("SalesRep",item.SalesRep);
                values.put("Reference",item.Reference);
                values.put("BaseType",item.BaseType);
                values.put("BaseRef",item.BaseRef);
                values.put("VATIndicator",item.VATIndicator);
                values.put("DocDiscount",item.DocDiscount);
                values.put("TotalVAT",item.TotalVAT);
                values.put("TotalExcl",item.TotalExcl);
                values.put("TotalIncl",item.TotalIncl);
                values.put("TotalTaxable",item.TotalTaxable);
                values.put("TotalExempt",item.TotalExempt);
                values.put("TotalCostExcl",item.TotalCostExcl);
                values.put("TotalCostIncl",item.TotalCostIncl);
                values.put("Profit",item.Profit);
                values.put("AP",item.AP);
                values.put("WH",item.WH);
                values.put("PaymentDate",item.PaymentDate);
                values.put("Details",item.Details);
                values.put("Notes",item.Notes);
                values.put("DeliveryMethod",item.DeliveryMethod);
                values.put("DeliveryDate",item.DeliveryDate);
                values.put("Dispatch",item.Dispatch);
                values.put("DTODate",item.DTODate);
                values.put("DTOTime",item.DTOTime);
                values.put("DTOUser",item.DTOUser);
                values.put("DTOMacID",item.DTOMacID);
                values.put("CashUpdate",item.CashUpdate);
                values.put("CashUptime",item.CashUptime);
                values.put("UField1",item.UField1);
                values.put("UField2",item.UField2);
                values.put("UField3",item.UField3);
                values.put("UField4",item.UField4);
                values.put("UnAllocated",item.UnAllocated);
                values.put("ReturnInvoice",item.ReturnInvoice);
                values.put("RefInv",item.RefInv);
                values.put("OrderBy",item.OrderBy);
                values.put("PurchaseOrder",item.PurchaseOrder);
                values.put("Status",item.Status);
                values.put("SBO_TimeStamp",item.SBO_TimeStamp);
                values.put("DeliveryAddress1",item.DeliveryAddress1);
                values.put("DeliveryAddress2",item.DeliveryAddress2);
                values.put("DeliveryAddress3",item.DeliveryAddress3);
                values.put("DeliveryAddress4",item.DeliveryAddress4);
                values.put("EODDate",item.EODDate);
                values.put("Supervisor",item.Supervisor);
                values.put("SAPDocNo",item.SAPDocNo);
                values.put("ServerStatus",item.ServerStatus);
                values.put("ServerDate",item.ServerDate);
                values.put("ServerTime",item.ServerTime);
                values.put("Version",item.Version);
                values.put("ScanUser",item.ScanUser);
                values.put("ScanDate",item.ScanDate);
                values.put("ScanTime",item.ScanTime);
                values.put("SourceBranch",item.SourceBranch);
                values.put("InUse",item.InUse);
                values.put("CellPhone",item.CellPhone);
                values.put("DispatchBranch",item.DispatchBranch);
                values.put("OnlineAccount",item.OnlineAccount);
                values.put("LicenseNo",item.LicenseNo);
                values.put("LicenseExpDate",item.LicenseExpDate);
                values.put("CashierID",item.CashierID);
                values.put("ExportDoc",item.ExportDoc);
                values.put("CCYSale",item.CCYSale);
                values.put("RegNo",item.RegNo);
                values.put("InUsePick",item.InUsePick);
                values.put("DocOrigin",item.DocOrigin);
                values.put("DocOriginRef",item.DocOriginRef);
                values.put("DrCr",item.DrCr);
                values.put("PrintCount",item.PrintCount);
                values.put("TermDays",item.TermDays);
                values.put("Cash",item.Cash);
                values.put("Cheques",item.Cheques);
                values.put("CreditCards",item.CreditCards);
                values.put("Vouchers",item.Vouchers);
                values.put("Transfers",item.Transfers);
                values.put("TenderAmount1",item.TenderAmount1);
                values.put("TenderAmount2",item.TenderAmount2);
                values.put("TenderAmount3",item.TenderAmount3);
                values.put("TenderAmount4",item.TenderAmount4);
                values.put("Tendered",item.Tendered);
                values.put("TenderChange",item.TenderChange);
                values.put("RoundingDown",item.RoundingDown);
                values.put("RoundingUp",item.RoundingUp);
                values.put("Deposit",item.Deposit);
                values.put("Paid",item.Paid);
                values.put("Balance",item.Balance);
                values.put("DCurr",item.DCurr);
                values.put("D030",item.D030);
                values.put("D060",item.D060);
                values.put("D090",item.D090);
                values.put("D120",item.D120);
                values.put("D150",item.D150);
                values.put("D180",item.D180);
                values.put("DOver",item.DOver);
                values.put("TotalLineDisc",item.TotalLineDisc);
                values.put("TotalRebAmnt",item.TotalRebAmnt);
                values.put("Weight",item.Weight);
                values.put("Cases",item.Cases);
                values.put("Pallets",item.Pallets);
                values.put("Dimensions",item.Dimensions);
                values.put("TotalDiscount",item.TotalDiscount);
                values.put("FinalTotal",item.FinalTotal);
                values.put("ManProfit",item.ManProfit);
                values.put("ManDiscount",item.ManDiscount);
                values.put("ManVAT",item.ManVAT);
                values.put("ManTotal",item.ManTotal);
                values.put("DocDiscVAT",item.DocDiscVAT);
                values.put("DropSafe",item.DropSafe);
                values.put("Wallets",item.Wallets);
                values.put("Transport",item.Transport);
                values.put("SallyDiscExcl",item.SallyDiscExcl);
                values.put("SallyDiscIncl",item.SallyDiscIncl);
                values.put("SallyDiscVAT",item.SallyDiscVAT);
                values.put("LoyaltyPnts",item.LoyaltyPnts);
                values.put("DetailLines",item.DetailLines);
                values.put("CashUpnumber",item.CashUpnumber);
                values.put("ExportRef",item.ExportRef);
                values.put("ExportType",item.ExportType);
                if(setUpdate)
                    values.put("SERVER_UPDATE_DTO",GENESIS.DTO.format(new Date()));
                // DTO is always stamped with the insert time, whatever setUpdate is.
                values.put("DTO",GENESIS.DTO.format(new Date()));
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row ID counts as
                // success.
                if(database.insert("DOCHeader", null,values) > 0)
                    return true;
            }
        }catch (Exception err){
            err.fillInStackTrace();
        }
        // Reached for a null item, a failed insert, or any exception.
        return false;
    }
}
