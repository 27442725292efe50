package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.POSVoucher;

/**
 * Data access for the DOCSizes and POSVoucher tables. Every public method calls open() first if
 * the handle is null, closed, or locked by the current thread. Errors are caught and dropped, so
 * callers see only the default result: an empty list, false, or nothing.
 */
public class documentDB {

    private SQLiteDatabase database;

    /**
     * Maps the current cursor row to a DOCSizes. If a read throws, the remaining fields keep their
     * defaults, and the partly filled entry is still returned.
     */
    private DOCSizes cursorToDOCSizes(Cursor cursor) {
        DOCSizes tableEntry = new DOCSizes();
        try {
            tableEntry.recID = Utils.getCursorINT(cursor,"RECID");
            tableEntry.CO = Utils.getCursorString(cursor,"CO");
            tableEntry.BRANCH = Utils.getCursorString(cursor,"BRANCH");
            tableEntry.TXTP = Utils.getCursorString(cursor,"TXTP");
            tableEntry.DOCNO = Utils.getCursorString(cursor,"DocNo");
            tableEntry.Account = Utils.getCursorString(cursor,"Account");
            tableEntry.SourceBranch = Utils.getCursorString(cursor,"SourceBranch");
            tableEntry.TranDate = Utils.getCursorString(cursor,"TranDate");
            tableEntry.LineNo = Utils.getCursorINT(cursor,"LineNo");
            tableEntry.StockCode = Utils.getCursorString(cursor,"StockCode");
            tableEntry.SizeCode = Utils.getCursorString(cursor,"SizeCode");
            tableEntry.Seq =Utils.getCursorINT(cursor,"Seq");
            tableEntry.Quantity = Utils.getCursorDouble(cursor,"Quantity");
            tableEntry.CostExcl = Utils.getCursorDouble(cursor,"CostExcl");
            tableEntry.CostIncl = Utils.getCursorDouble(cursor,"CostIncl");
            tableEntry.SellExcl = Utils.getCursorDouble(cursor,"SellExcl");
            tableEntry.SellIncl = Utils.getCursorDouble(cursor,"SellIncl");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return tableEntry;
    }

    public List<DOCSizes> getDOCSizes(String co, String branch, String txtp, String docNo) {
        List<DOCSizes> tranempentries = new ArrayList<DOCSizes>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // String.valueOf turns a null argument into the text "null", so it is matched
            // literally rather than as SQL NULL. Rows come back in RECID order.
            Cursor cursor = database.query("DOCSizes", null, "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[] {String.valueOf(co), String.valueOf(branch), String.valueOf(txtp), String.valueOf(docNo)}, null, null, " RECID ASC");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCSizes entry = cursorToDOCSizes(cursor);
                tranempentries.add(entry);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return tranempentries;
    }

    /**
     * Despite the name, this deletes POSPayouts rows, not POSVoucher rows, for this company's
     * vouchers whose SERVER_UPDATE_DTO is older than the retention cutoff. It also closes the
     * database at the end, so the next call reopens it.
     */
    public void deletePOSVoucher_Days(String CO, int retention) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // With a retention of 30, the cutoff is 30 days before now. A retention of 0 makes the
            // cutoff the current moment, and a negative value puts it in the future.
            Date dte_RetainedDate = Utils.IncrementDay(new Date(), retention * (-1));
            if(dte_RetainedDate!=null){
                StringBuilder stringBuilder = new StringBuilder();
                List<String> StringList = new ArrayList<String>();
                // Vouchers with a null or empty SERVER_UPDATE_DTO are skipped. The cutoff is
                // compared as text produced by GENESIS.DTO, so stored values must use that same
                // format for the comparison to hold.
                Cursor cursor = database.query("POSVoucher", new String[] {"VOUCHERNO"}, "CO=? AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<?", new String[] {String.valueOf(CO), GENESIS.DTO.format(dte_RetainedDate)}, null, null, " RECID ASC");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String VOUCHERNO = Utils.getCursorString(cursor,"VOUCHERNO");
                    // execSQL here takes no bind arguments, so CO and VOUCHERNO are quoted with
                    // sqlEscapeString before being joined into the statement text.
                    stringBuilder.append("DELETE FROM POSPayouts WHERE CO=").append(DatabaseUtils.sqlEscapeString(String.valueOf(CO))).append("  AND  VOUCHERNO=").append(DatabaseUtils.sqlEscapeString(String.valueOf(VOUCHERNO))).append("; ");
                    StringList.add(stringBuilder.toString());
                    stringBuilder.setLength(0);
                    cursor.moveToNext();
                }
                cursor.close();
                if(!stringBuilder.toString().isEmpty()){
                    StringList.add(stringBuilder.toString());
                    stringBuilder.setLength(0);
                }

                // Each DELETE runs on its own inside one transaction. A statement that throws
                // SQLException is skipped, and the others still commit.
                database.beginTransaction();
                for (String ex_string : StringList) {
                    try {
                        database.execSQL(ex_string);
                    } catch (SQLException e) {
                        e.fillInStackTrace();
                    }
                }
                database.setTransactionSuccessful();

                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void clearPOSVoucher(String co, String VOUCHERBRANCH, String DOCTXTP, String DOCNO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Removes every voucher attached to the given document, not just one row.
            database.delete("POSVoucher","CO=? AND VOUCHERBRANCH=? AND DOCTXTP=? AND DOCNO=? ",new String[] {String.valueOf(co), String.valueOf(VOUCHERBRANCH), String.valueOf(DOCTXTP), String.valueOf(DOCNO)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deletePOSVoucher(int RECID){
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Deletes the single row with this RECID. A missing RECID deletes nothing and raises
            // no error.
            database.delete("POSVoucher","RECID="+"'"+RECID+"'",null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public boolean checkPOSVoucher_CodeExist(String cocode,String VOUCHERNO){
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("POSVoucher", new String[] {"RECID"}, "CO=? AND VOUCHERNO=? ", new String[] {String.valueOf(cocode), String.valueOf(VOUCHERNO)}, null, null, null);
            // Only the row count matters. Any matching RECID means the code already exists for the
            // company.
            result = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * A voucher is identified by CO, DOCTXTP, DOCNO and VOUCHERNO. updatePOSVoucher uses the same
     * four columns in its WHERE clause, so both must change together. Returns false for a null
     * voucher.
     */
    public boolean checkPOSVoucher(POSVoucher posVoucher){
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(posVoucher!=null){

                Cursor cursor = database.query("POSVoucher",
                        new String[] {"RECID"},
                        "CO=? AND DOCTXTP=? AND DOCNO=? AND VOUCHERNO=?", new String[] {String.valueOf(posVoucher.CO), String.valueOf(posVoucher.DOCTXTP), String.valueOf(posVoucher.DOCNO), String.valueOf(posVoucher.VOUCHERNO)}, null, null,null);

                result = cursor.getCount() > 0;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }//End checkPOSVoucher()

    //CREATE *********************************************
    public boolean createPOSVoucher(POSVoucher posVoucher, boolean server){
        // Inserts one voucher, stamping DTO with the current time. Returns true only when the
        // insert yields a row id, and false for a null voucher.
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(posVoucher!=null){
                ContentValues values = new ContentValues();
                values.put("CO", posVoucher.CO);
                values.put("VOUCHERBRANCH", posVoucher.VOUCHERBRANCH);
                values.put("VOUCHERNO", posVoucher.VOUCHERNO);
                values.put("VOUCHERTYPE", posVoucher.VOUCHERTYPE);
                values.put("VOUCHEREXPDATE", posVoucher.VOUCHEREXPDATE);
                values.put("AMOUNT", posVoucher.AMOUNT);
                values.put("STATUS", posVoucher.STATUS);
                values.put("DOCNO", posVoucher.DOCNO);
                values.put("TILLNO", posVoucher.TILLNO);
                values.put("ACCOUNT", posVoucher.ACCOUNT);
                values.put("NAME", posVoucher.NAME);
                values.put("ADDRESS1", posVoucher.ADDRESS1);
                values.put("ADDRESS2", posVoucher.ADDRESS2);
                values.put("ADDRESS3", posVoucher.ADDRESS3);
                values.put("ADDRESS4", posVoucher.ADDRESS4);
                values.put("PHONE", posVoucher.PHONE);
                values.put("IDNO", posVoucher.IDNO);
                values.put("DESCRIPTION", posVoucher.DESCRIPTION);
                values.put("DATECREATED", posVoucher.DATECREATED);
                values.put("VOUCHERTXTP", posVoucher.VOUCHERTXTP);
                values.put("DOCTXTP", posVoucher.DOCTXTP);
                values.put("PAIDDATE", posVoucher.PAIDDATE);
                values.put("PAIDTILLNO", posVoucher.PAIDTILLNO);
                values.put("PAIDTXTP", posVoucher.PAIDTXTP);
                values.put("VAT", posVoucher.VAT);
                values.put("PAIDDOCNO", posVoucher.PAIDDOCNO);
                values.put("CASHED", posVoucher.CASHED);
                values.put("BASEBRANCH", posVoucher.BASEBRANCH);
                values.put("BASEVOUCHERNO", posVoucher.BASEVOUCHERNO);
                values.put("BASEVOUCHERAMNT", posVoucher.BASEVOUCHERAMNT);
                values.put("TARGETBRANCH", posVoucher.TARGETBRANCH);
                values.put("TARGETVOUCHERNO", posVoucher.TARGETVOUCHERNO);
                values.put("TARGETVOUCHERAMNT", posVoucher.TARGETVOUCHERAMNT);
                values.put("VOUCHERKEY", posVoucher.VOUCHERKEY);
                values.put("PENSIONNO", posVoucher.PENSIONNO);
                values.put("EXTERNALNO", posVoucher.EXTERNALNO);
                values.put("HANDLINGFEE", posVoucher.HANDLINGFEE);
                values.put("RetnCounterNo", posVoucher.RetnCounterNo);
                values.put("OrigInvoiceNo", posVoucher.OrigInvoiceNo);
                values.put("PickupDate", posVoucher.PickupDate);
                values.put("PickupTime", posVoucher.PickupTime);
                values.put("CASHUPNO", posVoucher.CashUpNo);
                values.put("PickupTill", posVoucher.PickupTill);
                values.put("EmptiesVerified", posVoucher.EmptiesVerified);
                values.put("ReferenceNo", posVoucher.ReferenceNo);
                values.put("ORDERNO", posVoucher.OrderNo);
                values.put("BufferPeriod", posVoucher.BufferPeriod);

                // Only server-sourced writes set SERVER_UPDATE_DTO. Locally created vouchers leave
                // it unset, so deletePOSVoucher_Days never selects them.
                if(server){
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }


                values.put("DTO", GENESIS.DTO.format(new Date()));
                long insertId = database.insert("POSVoucher", null,values);
                // insert returns -1 on failure, so only a positive row id means the row was
                // written.
                if(insertId>0){
                    result=true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }//End createPOSVoucher()

    /**
     * Batch insert inside one transaction. Unlike the single-voucher form, this never sets
     * SERVER_UPDATE_DTO and returns no result. The list must not be null. Failures from open or
     * beginTransaction are not caught here and reach the caller.
     */
    public void createPOSVoucher(List<POSVoucher> posVouchers){
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        database.beginTransaction();
        for(POSVoucher posVoucher :posVouchers){
            // A voucher that fails to insert is skipped, and the rest of the batch still commits.
            try{
                ContentValues values = new ContentValues();
                values.put("CO", posVoucher.CO);
                values.put("VOUCHERBRANCH", posVoucher.VOUCHERBRANCH);
                values.put("VOUCHERNO", posVoucher.VOUCHERNO);
                values.put("VOUCHERTYPE", posVoucher.VOUCHERTYPE);
                values.put("VOUCHEREXPDATE", posVoucher.VOUCHEREXPDATE);
                values.put("AMOUNT", posVoucher.AMOUNT);
                values.put("STATUS", posVoucher.STATUS);
                values.put("DOCNO", posVoucher.DOCNO);
                values.put("TILLNO", posVoucher.TILLNO);
                values.put("ACCOUNT", posVoucher.ACCOUNT);
                values.put("NAME", posVoucher.NAME);
                values.put("ADDRESS1", posVoucher.ADDRESS1);
                values.put("ADDRESS2", posVoucher.ADDRESS2);
                values.put("ADDRESS3", posVoucher.ADDRESS3);
                values.put("ADDRESS4", posVoucher.ADDRESS4);
                values.put("PHONE", posVoucher.PHONE);
                values.put("IDNO", posVoucher.IDNO);
                values.put("DESCRIPTION", posVoucher.DESCRIPTION);
                values.put("DATECREATED", posVoucher.DATECREATED);
                values.put("VOUCHERTXTP", posVoucher.VOUCHERTXTP);
                values.put("DOCTXTP", posVoucher.DOCTXTP);
                values.put("PAIDDATE", posVoucher.PAIDDATE);
                values.put("PAIDTILLNO", posVoucher.PAIDTILLNO);
                values.put("PAIDTXTP", posVoucher.PAIDTXTP);
                values.put("VAT", posVoucher.VAT);
                values.put("PAIDDOCNO", posVoucher.PAIDDOCNO);
                values.put("CASHED", posVoucher.CASHED);
                values.put("BASEBRANCH", posVoucher.BASEBRANCH);
                values.put("BASEVOUCHERNO", posVoucher.BASEVOUCHERNO);
                values.put("BASEVOUCHERAMNT", posVoucher.BASEVOUCHERAMNT);
                values.put("TARGETBRANCH", posVoucher.TARGETBRANCH);
                values.put("TARGETVOUCHERNO", posVoucher.TARGETVOUCHERNO);
                values.put("TARGETVOUCHERAMNT", posVoucher.TARGETVOUCHERAMNT);
                values.put("VOUCHERKEY", posVoucher.VOUCHERKEY);
                values.put("PENSIONNO", posVoucher.PENSIONNO);
                values.put("EXTERNALNO", posVoucher.EXTERNALNO);
                values.put("HANDLINGFEE", posVoucher.HANDLINGFEE);
                values.put("RetnCounterNo", posVoucher.RetnCounterNo);
                values.put("OrigInvoiceNo", posVoucher.OrigInvoiceNo);
                values.put("PickupDate", posVoucher.PickupDate);
                values.put("PickupTime", posVoucher.PickupTime);
                values.put("CASHUPNO", posVoucher.CashUpNo);
                values.put("PickupTill", posVoucher.PickupTill);
                values.put("EmptiesVerified", posVoucher.EmptiesVerified);
                values.put("ReferenceNo", posVoucher.ReferenceNo);
                values.put("ORDERNO", posVoucher.OrderNo);
                values.put("BufferPeriod", posVoucher.BufferPeriod);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("POSVoucher", null,values);
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    //UPDATE *********************************************/
    public boolean updatePOSVoucher(POSVoucher posVoucher, boolean server){
        // Upsert: inserts through createPOSVoucher when no row has this voucher's key, otherwise
        // updates every row with that key.
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(posVoucher!=null){

                if(!checkPOSVoucher(posVoucher)){
                    return createPOSVoucher(posVoucher,server);
                }else{
                    ContentValues values = new ContentValues();
                    values.put("CO", posVoucher.CO);
                    values.put("VOUCHERBRANCH", posVoucher.VOUCHERBRANCH);
                    values.put("VOUCHERNO", posVoucher.VOUCHERNO);
                    values.put("VOUCHERTYPE", posVoucher.VOUCHERTYPE);
                    values.put("VOUCHEREXPDATE", posVoucher.VOUCHEREXPDATE);
                    values.put("AMOUNT", posVoucher.AMOUNT);
                    values.put("STATUS", posVoucher.STATUS);
                    values.put("DOCNO", posVoucher.DOCNO);
                    values.put("TILLNO", posVoucher.TILLNO);
                    values.put("ACCOUNT", posVoucher.ACCOUNT);
                    values.put("NAME", posVoucher.NAME);
                    values.put("ADDRESS1", posVoucher.ADDRESS1);
                    values.put("ADDRESS2", posVoucher.ADDRESS2);
                    values.put("ADDRESS3", posVoucher.ADDRESS3);
                    values.put("ADDRESS4", posVoucher.ADDRESS4);
                    values.put("PHONE", posVoucher.PHONE);
                    values.put("IDNO", posVoucher.IDNO);
                    values.put("DESCRIPTION", posVoucher.DESCRIPTION);
                    values.put("DATECREATED", posVoucher.DATECREATED);
                    values.put("VOUCHERTXTP", posVoucher.VOUCHERTXTP);
                    values.put("DOCTXTP", posVoucher.DOCTXTP);
                    values.put("PAIDDATE", posVoucher.PAIDDATE);
                    values.put("PAIDTILLNO", posVoucher.PAIDTILLNO);
                    values.put("PAIDTXTP", posVoucher.PAIDTXTP);
                    values.put("VAT", posVoucher.VAT);
                    values.put("PAIDDOCNO", posVoucher.PAIDDOCNO);
                    values.put("CASHED", posVoucher.CASHED);
                    values.put("BASEBRANCH", posVoucher.BASEBRANCH);
                    values.put("BASEVOUCHERNO", posVoucher.BASEVOUCHERNO);
                    values.put("BASEVOUCHERAMNT", posVoucher.BASEVOUCHERAMNT);
                    values.put("TARGETBRANCH", posVoucher.TARGETBRANCH);
                    values.put("TARGETVOUCHERNO", posVoucher.TARGETVOUCHERNO);
                    values.put("TARGETVOUCHERAMNT", posVoucher.TARGETVOUCHERAMNT);
                    values.put("VOUCHERKEY", posVoucher.VOUCHERKEY);
                    values.put("PENSIONNO", posVoucher.PENSIONNO);
                    values.put("EXTERNALNO", posVoucher.EXTERNALNO);
                    values.put("HANDLINGFEE", posVoucher.HANDLINGFEE);
                    values.put("RetnCounterNo", posVoucher.RetnCounterNo);
                    values.put("OrigInvoiceNo", posVoucher.OrigInvoiceNo);
                    values.put("PickupDate", posVoucher.PickupDate);
                    values.put("PickupTime", posVoucher.PickupTime);
                    values.put("CASHUPNO", posVoucher.CashUpNo);
                    values.put("PickupTill", posVoucher.PickupTill);
                    values.put("EmptiesVerified", posVoucher.EmptiesVerified);
                    values.put("ReferenceNo", posVoucher.ReferenceNo);
                    values.put("ORDERNO", posVoucher.OrderNo);
                    values.put("BufferPeriod", posVoucher.BufferPeriod);

                    // When server is false, the existing SERVER_UPDATE_DTO is left unchanged
                    // because the column is not in the update values.
                    if(server){
                        values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                    }

                    // DTO is refreshed on every update, whether or not the write came from the
                    // server.
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    // update returns the number of rows changed, not a row id. Any count of one or
                    // more counts as success.
                    long id = database.update("POSVoucher",values,"CO=? AND DOCTXTP=? AND DOCNO=? AND VOUCHERNO=?",new String[] {String.valueOf(posVoucher.CO), String.valueOf(posVoucher.DOCTXTP), String.valueOf(posVoucher.DOCNO), String.valueOf(posVoucher.VOUCHERNO)});
                    if(id>0){
                        result=true;
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }//End updatePOSVoucher()

}
