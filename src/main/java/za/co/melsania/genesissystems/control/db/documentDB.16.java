package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSVoucher;

public class documentDB {

    private SQLiteDatabase database;

    public boolean updatePOSVoucher_ID(POSVoucher pv)
    {
        boolean result = false;

        try {

            // The connection is reopened if it is missing, closed, or its lock is held by the
            // calling thread. Every public method here starts with this check.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            if (pv != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pv.CO);
                values.put("VOUCHERBRANCH", pv.VOUCHERBRANCH);
                values.put("VOUCHERNO", pv.VOUCHERNO);
                values.put("VOUCHERTYPE", pv.VOUCHERTYPE);
                values.put("VOUCHEREXPDATE", pv.VOUCHEREXPDATE);
                values.put("AMOUNT", pv.AMOUNT);
                values.put("STATUS", pv.STATUS);
                values.put("DOCNO", pv.DOCNO);
                values.put("TILLNO", pv.TILLNO);
                values.put("ACCOUNT", pv.ACCOUNT);
                values.put("NAME", pv.NAME);
                values.put("ADDRESS1", pv.ADDRESS1);
                values.put("ADDRESS2", pv.ADDRESS2);
                values.put("ADDRESS3", pv.ADDRESS3);
                values.put("ADDRESS4", pv.ADDRESS4);
                values.put("PHONE", pv.PHONE);
                values.put("IDNO", pv.IDNO);
                values.put("DESCRIPTION", pv.DESCRIPTION);
                values.put("DATECREATED", pv.DATECREATED);
                values.put("VOUCHERTXTP", pv.VOUCHERTXTP);
                values.put("DOCTXTP", pv.DOCTXTP);
                values.put("PAIDDATE", pv.PAIDDATE);
                values.put("PAIDTILLNO", pv.PAIDTILLNO);
                values.put("PAIDTXTP", pv.PAIDTXTP);
                values.put("VAT", pv.VAT);
                values.put("PAIDDOCNO", pv.PAIDDOCNO);
                values.put("CASHED", pv.CASHED);
                values.put("BASEBRANCH", pv.BASEBRANCH);
                values.put("BASEVOUCHERNO", pv.BASEVOUCHERNO);
                values.put("BASEVOUCHERAMNT", pv.BASEVOUCHERAMNT);
                values.put("TARGETBRANCH", pv.TARGETBRANCH);
                values.put("TARGETVOUCHERNO", pv.TARGETVOUCHERNO);
                values.put("TARGETVOUCHERAMNT", pv.TARGETVOUCHERAMNT);
                values.put("VOUCHERKEY", pv.VOUCHERKEY);
                values.put("PENSIONNO", pv.PENSIONNO);
                values.put("EXTERNALNO", pv.EXTERNALNO);

                values.put("HANDLINGFEE", pv.HANDLINGFEE);
                values.put("RetnCounterNo", pv.RetnCounterNo);
                values.put("OrigInvoiceNo", pv.OrigInvoiceNo);
                values.put("PickupDate", pv.PickupDate);
                values.put("PickupTime", pv.PickupTime);
                // CashUpNo and OrderNo are boxed to Long so ContentValues stores them as integers.
                values.put("CASHUPNO", Long.valueOf(pv.CashUpNo));
                values.put("PickupTill", pv.PickupTill);
                values.put("EmptiesVerified", pv.EmptiesVerified);
                values.put("ReferenceNo", pv.ReferenceNo);
                values.put("ORDERNO", Long.valueOf(pv.OrderNo));
                values.put("BufferPeriod", pv.BufferPeriod);
                // DTO is always set to the current time on update. No value carried by the voucher
                // is used for this column.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // The row is found by RECID only. RecID is not among the values, so it is never
                // changed. The method returns true only if at least one row was updated, so an
                // unknown RecID gives false.
                long records = database.update("POSVoucher", values, "RECID=" + Utils.QuotedStr(pv.RecID), null);

                if (records > 0)
                {
                    result = true;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a closed or failed open, comes back to the caller only as
            // false. The exception goes no further.
            result = false;
            e.fillInStackTrace();
        }

        return result;

    }


    /**
     * Fields are read in this order. If a read throws, the fields after it keep the POSVoucher
     * defaults and the partly filled object is still returned. The result is never null.
     */
    private POSVoucher cursorToPOSVoucher(Cursor cursor)
    {
        POSVoucher pv=  new POSVoucher();

        try {

            pv.RecID = Utils.getCursorINT(cursor,"RECID");
            pv.CO =  Utils.getCursorString(cursor,"CO");
            pv.VOUCHERBRANCH = Utils.getCursorString(cursor,"VOUCHERBRANCH");
            pv.VOUCHERNO = Utils.getCursorString(cursor,"VOUCHERNO");
            pv.VOUCHERTYPE = Utils.getCursorString(cursor,"VOUCHERTYPE");
            pv.VOUCHEREXPDATE = Utils.getCursorString(cursor,"VOUCHEREXPDATE");
            pv.AMOUNT = Utils.getCursorDouble(cursor,"AMOUNT");
            pv.STATUS = Utils.getCursorString(cursor,"STATUS");
            pv.DOCNO = Utils.getCursorString(cursor,"DOCNO");
            pv.TILLNO = Utils.getCursorString(cursor,"TILLNO");
            pv.ACCOUNT = Utils.getCursorString(cursor,"ACCOUNT");
            pv.NAME = Utils.getCursorString(cursor,"NAME");
            pv.ADDRESS1 =Utils.getCursorString(cursor,"ADDRESS1");
            pv.ADDRESS2 = Utils.getCursorString(cursor,"ADDRESS2");
            pv.ADDRESS3 = Utils.getCursorString(cursor,"ADDRESS3");
            pv.ADDRESS4 = Utils.getCursorString(cursor,"ADDRESS4");
            pv.PHONE = Utils.getCursorString(cursor,"PHONE");
            pv.IDNO = Utils.getCursorString(cursor,"IDNO");
            pv.DESCRIPTION = Utils.getCursorString(cursor,"DESCRIPTION");
            pv.DATECREATED = Utils.getCursorString(cursor,"DATECREATED");
            pv.VOUCHERTXTP =Utils.getCursorString(cursor,"VOUCHERTXTP");
            pv.DOCTXTP = Utils.getCursorString(cursor,"DOCTXTP");
            pv.PAIDDATE = Utils.getCursorString(cursor,"PAIDDATE");
            pv.PAIDTILLNO = Utils.getCursorString(cursor,"PAIDTILLNO");
            pv.PAIDTXTP = Utils.getCursorString(cursor,"PAIDTXTP");
            pv.VAT = Utils.getCursorDouble(cursor,"VAT");
            pv.PAIDDOCNO = Utils.getCursorString(cursor,"PAIDDOCNO");
            pv.CASHED = Utils.getCursorString(cursor,"CASHED");
            pv.BASEBRANCH = Utils.getCursorString(cursor,"BASEBRANCH");
            pv.BASEVOUCHERNO = Utils.getCursorString(cursor,"BASEVOUCHERNO");
            pv.BASEVOUCHERAMNT = Utils.getCursorDouble(cursor,"BASEVOUCHERAMNT");
            pv.TARGETBRANCH = Utils.getCursorString(cursor,"TARGETBRANCH");
            pv.TARGETVOUCHERNO = Utils.getCursorString(cursor,"TARGETVOUCHERNO");
            pv.TARGETVOUCHERAMNT = Utils.getCursorDouble(cursor,"TARGETVOUCHERAMNT");
            pv.VOUCHERKEY = Utils.getCursorString(cursor,"VOUCHERKEY");
            pv.PENSIONNO = Utils.getCursorString(cursor,"PENSIONNO");
            pv.EXTERNALNO = Utils.getCursorString(cursor,"EXTERNALNO");

            pv.HANDLINGFEE = Utils.getCursorDouble(cursor,"HANDLINGFEE");
            pv.RetnCounterNo =Utils.getCursorString(cursor,"RetnCounterNo");
            pv.OrigInvoiceNo =Utils.getCursorString(cursor,"OrigInvoiceNo");
            pv.PickupDate =  Utils.getCursorString(cursor,"PickupDate");
            pv.PickupTime =  Utils.getCursorString(cursor,"PickupTime");
            pv.CashUpNo = Utils.getCursorINT(cursor,"CASHUPNO");
            pv.PickupTill = Utils.getCursorString(cursor,"PickupTill");
            pv.EmptiesVerified = Utils.getCursorString(cursor,"EmptiesVerified");
            pv.ReferenceNo =Utils.getCursorString(cursor,"ReferenceNo");
            pv.OrderNo = Utils.getCursorINT(cursor,"ORDERNO");
            pv.BufferPeriod = Utils.getCursorINT(cursor,"BufferPeriod");


        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return pv;

    }
    /**
     * Returns the voucher with the lowest RECID that matches all four keys. Returns null when
     * nothing matches or the query throws.
     */
    public POSVoucher getPOSVoucher(String Co,String VoucherBranch,String VoucherTXTP,String VoucherNo)
    {

        POSVoucher pv=  null;
        Cursor cursor = null;

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }


            cursor = database.query("POSVoucher",
                    null,
                    "CO=?" +
                            " AND VOUCHERBRANCH=?" +
                            " AND VOUCHERTXTP=?" +
                            " AND VOUCHERNO=? " ,
                    new String[]{ Co, VoucherBranch, VoucherTXTP, VoucherNo },
                    null,
                    null,
                    "RECID ASC");

            // only the first matching voucher is used
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {

                pv = cursorToPOSVoucher(cursor);
                cursor.moveToNext();
            }

            cursor.close();


        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return pv;
    }

    /**
     * Same as the four-key version but ignores VOUCHERTXTP. Vouchers of any transaction type can
     * match, and the lowest RECID wins.
     */
    public POSVoucher getPOSVoucher(String Co,String VoucherBranch, String VoucherNo)
    {

        POSVoucher pv=  null;
        Cursor cursor = null;

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }


            cursor = database.query("POSVoucher",
                    null,
                    "CO=?" +
                            " AND VOUCHERBRANCH=?" +
                            " AND  VOUCHERNO=? " ,
                    new String[]{ Co, VoucherBranch, VoucherNo },
                    null,
                    null,
                    "RECID ASC");

            // only the first matching voucher is used
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {

                pv = cursorToPOSVoucher(cursor);
                cursor.moveToNext();
            }

            cursor.close();


        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return pv;
    }



    /**
     * Returns every voucher attached to a document, in RECID order. The list is never null: it is
     * empty when nothing matches or the query fails early, and partial if a failure happens part
     * way through.
     */
    public List<POSVoucher> getDocPOSVoucher(String Co, String TillNo, String DocTextP, String DocNo)
    {

        List<POSVoucher> pvList = new ArrayList<>();
        Cursor cursor =  null;

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            // The TillNo argument is matched against the VOUCHERBRANCH column.
            cursor= database.query("POSVoucher",
                    null,

                    "CO=?" +
                            " AND VOUCHERBRANCH=?" +
                            " AND DOCTXTP=?" +
                            " AND DOCNO=? ",

                    new String[]{ Co, TillNo, DocTextP, DocNo },
                    null,
                    null,
                    "RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                POSVoucher pv = cursorToPOSVoucher(cursor);
                pvList.add(pv);
                cursor.moveToNext();
            }

            cursor.close();


        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return  pvList;
    }


    /**
     * Deletes every ParkDOCHeader row for all companies and branches. The ParkDOC detail tables
     * are left as they are.
     */
    public void clearParkDOCHeaders()
    {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }


            database.delete("ParkDOCHeader", null, null);


        }
        catch (Exception ex)
        {
          ex.fillInStackTrace();
        }



    }

    public boolean deleteParkDOCHeader(int recID)
    {

        boolean result=false;

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }


            // Returns true whenever delete does not throw, even if no row had this RECID.
            database.delete("ParkDOCHeader", "RECID='" + recID + "'", null);
            result=true;

        }
        catch (Exception ex)
        {
            result=false;
            ex.fillInStackTrace();
        }

        return result;

    }

    public void deleteParkDOCHeader_Days(String Co,String Branch,int Days)
    {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }


            // The cut-off is now minus Days days. For example, Days = 7 gives a cut-off a week
            // ago. Days = 0 uses the current moment, and a negative Days moves the cut-off into
            // the future. If IncrementDay returns null, nothing is deleted.
            Date delDate = Utils.IncrementDay(new Date(),(Days *-1));
            if(delDate != null) {


                StringBuilder sb= new StringBuilder();
                List<String> queryStringList = new ArrayList<>();
                List<String[]> queryArgsList = new ArrayList<>();

                // parked documents already sent to the server before the cut-off date
                Cursor cursor = database.query("ParkDOCHeader",
                        new String[]{ "TXTP","DocNo"},
                        "CO=?" +
                                " AND BRANCH=?" +
                                " AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '')"+
                                 " AND SERVER_UPDATE_DTO<?" ,

                        new String[]{ Co, Branch, GENESIS.DTO.format(delDate) },
                        null,
                        null,
                        "RECID ASC");


                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String TXTP = Utils.getCursorString(cursor,"TXTP");
                    String DocNo = Utils.getCursorString(cursor,"DocNo");

                    // One argument array is shared by all five deletes for this document. It is
                    // never changed after it is built.
                    String[] docArgs = new String[]{ Co, Branch, TXTP, DocNo };

                    // Each chosen document gets five deletes: details, header, imports, sizes,
                    // serials. They run in the order they are added here.
                    sb.append("DELETE FROM ParkDOCDetails WHERE ")
                            .append("CO=?")
                            .append(" AND BRANCH=?")
                            .append(" AND TXTP=?")
                            .append(" AND DocNo=?");
                    queryStringList.add(sb.toString());
                    queryArgsList.add(docArgs);
                    sb.setLength(0);

                    sb.append("DELETE FROM ParkDOCHeader WHERE ")
                            .append("CO=?")
                            .append(" AND BRANCH=?")
                            .append(" AND TXTP=?")
                            .append(" AND DocNo=?");
                    queryStringList.add(sb.toString());
                    queryArgsList.add(docArgs);
                    sb.setLength(0);

                    sb.append("DELETE FROM ParkDOCImports WHERE ")
                            .append("CO=?")
                            .append(" AND BRANCH=?")
                            .append(" AND TXTP=?")
                            .append(" AND DocNo=?");
                    queryStringList.add(sb.toString());
                    queryArgsList.add(docArgs);
                    sb.setLength(0);


                    sb.append("DELETE FROM ParkDOCSizes WHERE ")
                            .append("CO=?")
                            .append(" AND BRANCH=?")
                            .append(" AND TXTP=?")
                            .append(" AND DocNo=?");
                    queryStringList.add(sb.toString());
                    queryArgsList.add(docArgs);
                    sb.setLength(0);


                    sb.append("DELETE FROM ParkDOCSerials WHERE ")
                            .append("CO=?")
                            .append(" AND BRANCH=?")
                            .append(" AND TXTP=?")
                            .append(" AND DocNo=?");
                    queryStringList.add(sb.toString());
                    queryArgsList.add(docArgs);
                    sb.setLength(0);




                    cursor.moveToNext();
                }

                cursor.close();

                // All statements are gathered and the cursor is closed before the transaction
                // starts. The deletes are then committed together as one unit.
                database.beginTransaction();



                // A statement that throws SQLException is skipped and the loop goes on. The
                // transaction is still marked successful below, so every statement that did run is
                // committed, even if another table's delete failed.
                for (int i = 0; i < queryStringList.size(); i++) {
                    try {

                        database.execSQL(queryStringList.get(i), queryArgsList.get(i));

                    } catch (SQLException se) {
                        se.fillInStackTrace();


                    }
                }

                database.setTransactionSuccessful();

                if (database != null) {
                    database.endTransaction();
                    // The connection is closed at the end of this method, so the next call on this
                    // object reopens it through the isOpen check at its start.
                    database.close();
                }

            }

        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }



    }




    public boolean clearParkDOCHeader(String Co, String Branch, String TXTP, String DocNo)
    {

        boolean result=false;

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }


            // Removes only the header row. Its ParkDOCDetails, Imports, Sizes and Serials rows
            // stay. Returns true even when no row matched.
            database.delete("ParkDOCHeader",
                    "CO=?" +
                            " AND BRANCH=?" +
                            " AND TXTP=?" +
                            " AND DocNo=? ", new String[]{ Co, Branch, TXTP, DocNo });

            result=true;

        }
        catch (Exception ex)
        {
            Log.e("SQL LITE ER", "[clearParkDOCHeader]::" + String.valueOf(ex.getMessage()));
            result=false;
            ex.fillInStackTrace();
        }
        return result;

    }





    /**
     * Matches on CO, TXTP and DocNo but not BRANCH, so a document parked under another branch also
     * counts. A null DH or any exception gives false.
     */
    public boolean checkParkDOCHeader(DOCHeader DH)
    {
        boolean result=false;


        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }


            if(DH != null) {

                // Values are put into the SQL text through QuotedStr here, not passed as bound
                // arguments as in the other queries.
                Cursor cursor =   database.query("ParkDOCHeader",
                        new String[]{  "RECID"},
                        "CO=" + Utils.QuotedStr(DH.CO) +
                                " AND TXTP=" + Utils.QuotedStr(DH.TXTP) +
                                " AND DocNo=" + Utils.QuotedStr(DH.DocNo) + " ",

                        null,
                        null,
                        null,
                        null);


                if (cursor.getCount() > 0)
                {
                    result = true;
                }

                cursor.close();
            }

        }
        catch (Exception ex)
        {
            result=false;
            ex.fillInStackTrace();
        }

        return result;


    }


    public boolean checkParkDOCHeader_CodeExist(String Co,String Branch,String TXTP,String DocNo)
    {
        boolean result=false;


        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }


            // Unlike checkParkDOCHeader, this also requires BRANCH to match. It returns true if
            // one or more rows exist.
            Cursor cursor =   database.query("ParkDOCHeader",
                    new String[]{  "RECID"},
                    "CO=?"+
                                " AND BRANCH=?"+
                                " AND TXTP=? " +
                                " AND DocNo=? ",

                    new String[]{ Co, Branch, TXTP, DocNo },
                    null,
                    null,
                    null);


            if (cursor.getCount() > 0)
            {
                result = true;
            }

            cursor.close();


        }
        catch (Exception ex)
        {
            result=false;
            ex.fillInStackTrace();
        }

        return result;


    }

}
