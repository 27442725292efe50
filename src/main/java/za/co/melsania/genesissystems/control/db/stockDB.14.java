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
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKTxan;

public class stockDB {

    // Database fields
     private SQLiteDatabase database;

    private static final String ALT_SUPPLIER_KEY_WHERE = "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND ACCOUNT=? AND SUPPCODE=?";

    private static String[] altSupplierKeyArgs(STKAltSuppliers record) {
        return new String[]{String.valueOf(record.CO), String.valueOf(record.BRANCH), String.valueOf(record.STOCKCODE),
                String.valueOf(record.LINKCODE), String.valueOf(record.ACCOUNT), String.valueOf(record.SUPPCODE)};
    }

    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

public List<STKTxan> searchSTKTxan_DocSub(String CO,String BRANCH,String TXTP,String DOCNO, String Search, int pageNum, int pageSize) {
    List<STKTxan> records = new ArrayList<>();
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        TOTAL_PAGES = 0;
        PAGE_NUM = pageNum;
        PAGE_POS = 0;
        TOTAL_RECORDS = 0;

        String Select = " FROM STKTxan T0  ";

        String Where = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + "   AND  T0.TXTP LIKE '" + Utils.WrapText(TXTP,5)+ "%'   AND  T0.DOCNO=" + Utils.QuotedStr(DOCNO) + "  ";
        if (!Search.isEmpty()) {
            // escape quotes so the search text stays inside the LIKE literals
            String SearchEsc = Search.replace("'", "''");
            Where += " AND (T0.DETAILS LIKE '%" + SearchEsc + "%' OR T0.DOCNO LIKE '%" + SearchEsc + "%' OR T0.REFNO LIKE '%" + SearchEsc + "%') ";
        }

        String Sql = " SELECT T0.* " + Select + Where + " ORDER BY T0.TRANDATE DESC,T0.TRANTIME DESC,T0.RECID DESC  ";

        if (pageSize > 0) {
            String SqlCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + Select + Where;
            Cursor cursorTot = database.rawQuery(SqlCount, null);
            cursorTot.moveToFirst();
            if (!cursorTot.isAfterLast()) {
                TOTAL_RECORDS = Utils.getCursorINT(cursorTot,"TOT");
            }
            cursorTot.close();

            TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pageSize);

            PAGE_POS = ((PAGE_NUM - 1) * pageSize);
            if (PAGE_POS < 0) {
                PAGE_POS = 0;
                PAGE_NUM = 1;
            }
        }
        if (pageSize > 0) {
            Sql += " LIMIT " + ((PAGE_NUM - 1) * pageSize) + "," + pageSize;
        }

        Cursor cursor = database.rawQuery(Sql, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            STKTxan record = cursorToSTKTxan(cursor);
            records.add(record);
            cursor.moveToNext();
        }

        cursor.close();

    } catch (Exception ex) {
        Log.e("SQL LITE ER", "[searchSTKTxan_Doc]::" + Objects.requireNonNull(ex.getMessage()));
        ex.fillInStackTrace();
    }
    return records;
}

    public void sumSTKTxan(String CO,String BRANCH,int OldTxanDays) {
        List<STKTxan> ListTxan = new ArrayList<>();
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Date SumDate = Utils.IncrementDay(new Date(),OldTxanDays *(-1));

            String Select= "   SELECT   '' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE],T0.[TRANTIME], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LastCostExcl], T0.[LastCostIncl], T0.[AVGCostExcl], T0.[AVGCostIncl], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE] AS [DTODATE], T0.[DTOTIME] AS [DTOTIME], T0.[DTOUSER] AS [DTOUSER], T0.[DTOMACID] AS [DTOMACID], T0.[KITQTY], T0.[VersionNo], T0.[UNITS], T0.[REBATEAVGEXL], T0.[LINENO], T0.[CASES]  FROM [STKTxan] T0  ";
            Select += " WHERE T0.[TranDate]>="+Utils.QuotedStr(GENESIS.dateFormat.format(SumDate))+" ";
            Select += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(BRANCH)+" ";
            Select+= " ";
            Select+= " UNION ALL ";

            Select += "SELECT  'CREDIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD CREDIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[TRANTIME]) AS [TRANTIME], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'C' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LastCostExcl],  0 AS [LastCostIncl],  0 AS [AVGCostExcl],  0 AS [AVGCostIncl],' ' AS [ADJUSTMENT], 'OLD CREDIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VersionNo], 0 AS [UNITS],  0 AS [REBATEAVGEXL],  0 AS [LINENO],  0 AS [CASES] ";

            Select += " FROM [STKTxan] T0  ";
            Select += " WHERE T0.[DRCR]='C' AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(SumDate))+" ";
            Select += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(BRANCH)+" ";
            Select+= " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";

            Select+= " ";
            Select+= " UNION ALL ";

            Select += "SELECT  'DEBIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD DEBIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[TRANTIME]) AS [TRANTIME], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'D' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LastCostExcl],  0 AS [LastCostIncl],  0 AS [AVGCostExcl],  0 AS [AVGCostIncl],' ' AS [ADJUSTMENT], 'OLD DEBIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO],  MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VersionNo], 0 AS [UNITS],  0 AS [REBATEAVGEXL],  0 AS [LINENO],  0 AS [CASES]  FROM [STKTxan] T0  ";
            Select += " WHERE T0.[DRCR]='D' AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(SumDate))+" ";
            Select += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(BRANCH)+" ";
            Select+= " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";

            String Sql = Select + " ";

            Cursor cursor = database.rawQuery(Sql, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                String LINE = Utils.getCursorString(cursor,"LINE");

                STKTxan recTxan = new STKTxan();

                recTxan.CO = Utils.getCursorString(cursor,"CO");
                recTxan.BRANCH = Utils.getCursorString(cursor,"BRANCH");
                recTxan.STOCKCODE = Utils.getCursorString(cursor,"STOCKCODE");
                recTxan.LINKCODE = Utils.getCursorString(cursor,"LINKCODE");
                recTxan.WH = Utils.getCursorString(cursor,"WH");
                recTxan.DRCR = Utils.getCursorString(cursor,"DRCR");
                recTxan.AP = Utils.getCursorINT(cursor,"AP");

                recTxan.Onhand = Utils.getCursorDouble(cursor,"Onhand");
                recTxan.QTY = Utils.getCursorDouble(cursor,"QTY");
                recTxan.LINKQTY = Utils.getCursorDouble(cursor,"LINKQTY");
                recTxan.KITQTY = Utils.getCursorDouble(cursor,"KITQTY");

                recTxan.PRICE = Utils.getCursorDouble(cursor,"PRICE");
                recTxan.AMOUNT = Utils.getCursorDouble(cursor,"AMOUNT");
                recTxan.TAXAMOUNT = Utils.getCursorDouble(cursor,"TAXAMOUNT");
                recTxan.TAXRATE = Utils.getCursorDouble(cursor,"TAXRATE");
                recTxan.LastCostExcl = Utils.getCursorDouble(cursor,"LastCostExcl");
                recTxan.LastCostIncl = Utils.getCursorDouble(cursor,"LastCostIncl");
                recTxan.AVGCostExcl = Utils.getCursorDouble(cursor,"AVGCostExcl");
                recTxan.AVGCostIncl = Utils.getCursorDouble(cursor,"AVGCostIncl");

                recTxan.DETAILS = Utils.getCursorString(cursor,"DETAILS");
                recTxan.ADJUSTMENT = Utils.getCursorString(cursor,"ADJUSTMENT");
                recTxan.SUPERVISOR = Utils.getCursorString(cursor,"SUPERVISOR");
                recTxan.TAXINDICATOR = Utils.getCursorString(cursor,"TAXINDICATOR");
                recTxan.BATCHNO = Utils.getCursorString(cursor,"BATCHNO");

                recTxan.TXTP = Utils.getCursorString(cursor,"TXTP");
                recTxan.DOCNO = Utils.getCursorString(cursor,"DOCNO");
                recTxan.TRANDATE = Utils.getCursorString(cursor,"TRANDATE");
                recTxan.TRANTIME =  Utils.getCursorString(cursor,"TRANTIME");
                recTxan.REFNO = Utils.getCursorString(cursor,"REFNO");

                recTxan.UNITS = Utils.getCursorINT(cursor,"UNITS");
                recTxan.CASES = Utils.getCursorINT(cursor,"CASES");
                recTxan.LINENO = Utils.getCursorINT(cursor,"LINENO");
                recTxan.REBATEAVGEXL = Utils.getCursorDouble(cursor,"REBATEAVGEXL");
                recTxan.REBATEAMNT = Utils.getCursorDouble(cursor,"REBATEAMNT");

                recTxan.VersionNo = Utils.getCursorString(cursor,"VersionNo");
                recTxan.DTODate = Utils.getCursorString(cursor,"DTODATE");
                recTxan.DTOTime = Utils.getCursorString(cursor,"DTOTIME");
                recTxan.DTOUser = Utils.getCursorString(cursor,"DTOUSER");
                recTxan.DTOMacID = Utils.getCursorString(cursor,"DTOMACID");

                recTxan.OldTxan = (LINE.isEmpty() ? "N": "Y");

                ListTxan.add(recTxan);
                cursor.moveToNext();
            }

            // make sure to close the cursor
            cursor.close();

            if (!ListTxan.isEmpty()) {
                deleteSTKTxan(CO, BRANCH);
                createSTKTxan(ListTxan);
            }

        } catch (Throwable ex) {
            Log.e("SQL LITE ER", "[sumSTKTxan]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
    }

    public int Total_STKTxan(String CO,String BRANCH,String STOCKCODE,String LINKCODE) {
        int Total = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

                String Where = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + "   AND  T0.STOCKCODE=" + Utils.QuotedStr(STOCKCODE) + " AND T0.LINKCODE=" + Utils.QuotedStr(LINKCODE)+ "  ";

                String Sql = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM STKTxan T0  " + Where;

                Cursor cursorTot = database.rawQuery(Sql, null);
                cursorTot.moveToFirst();

                if (!cursorTot.isAfterLast()) {
                    Total = Utils.getCursorINT(cursorTot,"TOT");
                }
                cursorTot.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_STKTxan]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return Total;
    }

    public void deleteSTKAltSuppliers() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKAltSuppliers", null,null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteSTKAltSuppliers(int recID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKAltSuppliers", "RECID" + "='" + recID + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteSTKAltSuppliers(String CO,String BRANCH) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKAltSuppliers", "CO=? AND BRANCH=" + Utils.QuotedStr(BRANCH), new String[]{String.valueOf(CO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public boolean checkSTKAltSuppliers(STKAltSuppliers record) {
        boolean recordExist = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (record != null) {
                Cursor data = database.query("STKAltSuppliers", new String[]{"RECID"},
                        ALT_SUPPLIER_KEY_WHERE, altSupplierKeyArgs(record),
                        null, null, null);

                if (data.getCount() > 0) {
                    recordExist = true;
                }
                data.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return recordExist;
    }

    public boolean createSTKAltSuppliers(STKAltSuppliers record) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (record != null) {
                ContentValues values = new ContentValues();
                values.put("CO", record.CO);
                values.put("BRANCH", record.BRANCH);
                values.put("STOCKCODE", record.STOCKCODE);
                values.put("LINKCODE", record.LINKCODE);
                values.put("SUPPCODE", record.SUPPCODE);
                values.put("ACCOUNT", record.ACCOUNT);
                values.put("NAME", record.NAME);
                values.put("UNITS", record.UNITS);
                values.put("PACKSIZE", record.PACKSIZE);
                values.put("PACKCASE", record.PACKCASE);
                values.put("CASEPALL", record.CASEPALL);
                values.put("REORDERTYPE", record.REORDERTYPE);
                values.put("PINRULECODE", record.PINRULECODE);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long num = database.insert("STKAltSuppliers", null, values);
                if (num > 0) {
                    return true;
                }
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    public void createSTKAltSuppliers(List<STKAltSuppliers> records) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        database.beginTransaction();
        for (STKAltSuppliers record : records) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", record.CO);
                values.put("BRANCH", record.BRANCH);
                values.put("STOCKCODE", record.STOCKCODE);
                values.put("LINKCODE", record.LINKCODE);
                values.put("SUPPCODE", record.SUPPCODE);
                values.put("ACCOUNT", record.ACCOUNT);
                values.put("NAME", record.NAME);
                values.put("UNITS", record.UNITS);
                values.put("PACKSIZE", record.PACKSIZE);
                values.put("PACKCASE", record.PACKCASE);
                values.put("CASEPALL", record.CASEPALL);
                values.put("REORDERTYPE", record.REORDERTYPE);
                values.put("PINRULECODE", record.PINRULECODE);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("STKAltSuppliers", null, values);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateSTKAltSuppliers(STKAltSuppliers record) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (record != null) { //update if exist.

                if (!checkSTKAltSuppliers(record)) {
                    return createSTKAltSuppliers(record);
                } else {

                    ContentValues values = new ContentValues();
                    values.put("CO", record.CO);
                    values.put("BRANCH", record.BRANCH);
                    values.put("STOCKCODE", record.STOCKCODE);
                    values.put("LINKCODE", record.LINKCODE);
                    values.put("SUPPCODE", record.SUPPCODE);
                    values.put("ACCOUNT", record.ACCOUNT);
                    values.put("NAME", record.NAME);
                    values.put("UNITS", record.UNITS);
                    values.put("PACKSIZE", record.PACKSIZE);
                    values.put("PACKCASE", record.PACKCASE);
                    values.put("CASEPALL", record.CASEPALL);
                    values.put("REORDERTYPE", record.REORDERTYPE);
                    values.put("PINRULECODE", record.PINRULECODE);
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    long num = database.update("STKAltSuppliers", values, ALT_SUPPLIER_KEY_WHERE, altSupplierKeyArgs(record));
                    if (num > 0) {
                        return true;
                    }
                }
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

}
