package za.co.melsania.genesissystems.control.db;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;

// Data access for the documents database: opening and closing it, paging state,
// CSV export, cash-up totals and document header deletion.
public class documentDB {



    private static final int    DATABASE_VERSION = 41;
    private static final String DATABASE_NAME                 = "documents.db";

    /**
     * Paging state that is public so callers can read it after exportToCSV. RestPagination sets it
     * all back to zero.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;
    public String DBERROR = "";


    private DBSETUP dbHelper;
    private SQLiteDatabase database;




    Context context;
    public documentDB(Context context ) {
        try {
            dbHelper = new DBSETUP(context, DATABASE_NAME, DATABASE_VERSION,
                    "db/documentsdb.xml");
            this.context = context;


        }catch (Exception ex){ ex.fillInStackTrace();}
    }

    public void open() {
        try {


            // A transaction still held by this thread is ended before the helper is closed, so the
            // fresh writable connection does not start inside it.
            if(database!=null && database.isOpen() && database.isDbLockedByCurrentThread()) database.endTransaction();

            if(dbHelper!=null)dbHelper.close();


        }catch (Exception ex){ex.fillInStackTrace();}

        // Cleared before reopening, so if getWritableDatabase throws, the field is null rather
        // than pointing at the closed connection.
        database = null;

        try {

            if(dbHelper!=null){

                database =  Objects.requireNonNull(dbHelper).getWritableDatabase();



                // Makes LIKE ignore case for ASCII letters on this connection. It has to run again
                // after every reopen.
                database.rawQuery("PRAGMA case_sensitive_like=OFF",null);

            }



        }catch (Exception ex){

            ex.fillInStackTrace();
        }
    }

    public void close() {

        try{
            // Closes only the helper, and any error is ignored. The database field is left set,
            // but the isOpen() checks elsewhere make the next call reopen.
            dbHelper.close();
        }catch (Exception ex){

        }




    }



        public void RestPagination(){

        TOTAL_RECORDS =0;
        TOTAL_PAGES=0;
        PAGE_NUM=0;
        PAGE_POS=0;

    }


    private void execSQL(String query){



            try {

                if(query!=null){
                    // Reopens when there is no connection, when it is closed, or when this thread
                    // holds its lock. In the last case open() ends the pending transaction first.
                    if (null == database || !database.isOpen() || database.isDbLockedByCurrentThread())
                    {
                        open();
                    }

                    database.execSQL(query);
                }


            }catch (Exception ex){ex.fillInStackTrace();}


    }

    public SparseArray<String> exportToCSV(String tableName, int PAGE_SZ)
    {
        SparseArray<String> results = new SparseArray<>();

        int filesCreated = 0;
        StringBuilder LOG                = new StringBuilder();

        try {
            // The paging counters are reset for this export, but PAGE_NUM is kept and only
            // corrected below if it is out of range.
            TOTAL_PAGES=0;
            PAGE_POS=0;
            TOTAL_RECORDS=0;

            StringBuilder  FROM  = new StringBuilder(" FROM "); FROM.append(tableName).append(" T0  ");

            StringBuilder QUERY  = new StringBuilder();
            // Ordering by RECID keeps the rows in a fixed order, so the LIMIT pages neither
            // overlap nor skip rows.
            QUERY.append(" SELECT T0.* ").append(FROM).append(" ORDER BY T0.RECID ASC");


            if(PAGE_SZ > 0)
            {

                // TOTAL_RECORDS
                Cursor countCR = database.rawQuery(" SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM, null);
                countCR.moveToFirst();
                if(!countCR.isAfterLast()) {TOTAL_RECORDS = Utils.getCursorINT(countCR,"TOT");}
                countCR.close();

                // Rounds the page count up so a partial last page still gets its own file. For
                // example, 120 records with PAGE_SZ 50 gives 2.4, so 3 pages.
                Double dTotalPg = Double.valueOf(TOTAL_RECORDS)/ PAGE_SZ;
                TOTAL_PAGES = (int) Math.ceil(dTotalPg);
                // PAGE_NUM of 0, which RestPagination leaves behind, gives a negative offset, so
                // it is pulled back to page 1 at position 0. For example, PAGE_NUM 0 with PAGE_SZ
                // 50 gives -50 and is reset.
                PAGE_POS = ((PAGE_NUM - 1) * PAGE_SZ);
                if ((PAGE_POS) < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }

            // TOTAL_PAGES stays 0 when PAGE_SZ is 0 or negative, or when the table is empty.
            // Either way one unpaged file is written, holding only the header line if there are no
            // rows.
            if(TOTAL_PAGES <=0) {


                File file = new File(GENESIS.EXPORTS_DIR, "" + tableName + "_" + GENESIS.CurrentProfile.S2SCODE + ".csv");

                // a failed file is logged and reported instead of aborting the export
                try {
                    file.createNewFile();

                    FileWriter fw = new FileWriter(file);
                    BufferedWriter bw = new BufferedWriter(fw);

                    String sql = QUERY.toString();
                    Cursor curCSV = database.rawQuery(sql, null);
                    String arrStr[] = curCSV.getColumnNames();
                    bw.write(TextUtils.join(",", arrStr));
                    bw.newLine();

                    while (curCSV.moveToNext()) {
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < arrStr.length; i++) {
                            String SSS = curCSV.getString(i);
                            if(SSS!=null) {
                                // Commas inside a value become spaces so each value stays one CSV
                                // field, since fields are not quoted. Null columns are written as
                                // empty fields.
                                list.add(SSS.replace(",", " "));
                            }else{
                                list.add("");
                            }


                        }

                        bw.write(TextUtils.join(",", list));
                        bw.newLine();
                    }



                    curCSV.close();
                    bw.flush();
                    bw.close();




                    filesCreated = 1;

                }catch (Exception ex){
                    ex.fillInStackTrace();
                    // A failure here is recorded in LOG, which makes key 0 come back as "" instead
                    // of "0".
                    LOG.append("[PAGE").append("] ").append(ex.getMessage());
                }


            }else{

                // export pages



                for(int p=1;p<=TOTAL_PAGES;p++){


                    // Each page file gets its 1-based page number after the profile code, for
                    // example tableName_CODE_2.csv.
                    File file = new File(GENESIS.EXPORTS_DIR, "" + tableName + "_"+ GENESIS.CurrentProfile.S2SCODE +"_" + p + ".csv");

                    try {
                        file.createNewFile();

                        FileWriter fw = new FileWriter(file);
                        BufferedWriter bw = new BufferedWriter(fw);

                        // SQLite's "LIMIT offset, count" form. For example, page 3 with PAGE_SZ 50
                        // reads LIMIT 100, 50, meaning rows 101 to 150 in RECID order.
                        int SQL_OFFSET = ((p-1) * PAGE_SZ);

                        String sql = QUERY.toString() + "  LIMIT "+SQL_OFFSET+", "+PAGE_SZ;
                        Cursor curCSV = database.rawQuery(sql, null);
                        String arrStr[] = curCSV.getColumnNames();
                        bw.write(TextUtils.join(",", arrStr));
                        bw.newLine();

                        while (curCSV.moveToNext()) {
                            List<String> list = new ArrayList<String>();
                            for (int i = 0; i < arrStr.length; i++) {
                                String SSS = curCSV.getString(i);
                                if(SSS!=null) {
                                    list.add(SSS.replace(",", " "));
                                }else{
                                    list.add("");
                                }


                            }

                            bw.write(TextUtils.join(",", list));
                            bw.newLine();
                        }



                        curCSV.close();
                        bw.flush();
                        bw.close();




                        filesCreated+=1;

                    }catch (Exception ex){
                        ex.fillInStackTrace();
                        // One page failing is logged and the loop moves on to the next page, so
                        // filesCreated counts only the pages that were written.
                        LOG.append("[PAGE_").append(p).append("] ").append(ex.getMessage());
                    }


                }








            }



            // Key 0 is "0" when every file was written, "" when at least one file failed, and "EX"
            // when the export as a whole threw. Key 1 holds the message or the collected per-file
            // errors. Only a count above 1 adds the plural "s".
            if(LOG.toString().isEmpty()){

                results.put(0, "0");
                results.put(1,"Exported "+ filesCreated +" File"+ (filesCreated >1 ? "s" : "") );

            }else{

                results.put(0, "");
                results.put(1,LOG.toString());
            }




        }catch (Exception ex){


            results.put(0, "EX");
            results.put(1, ex.getMessage() );

        }


        return results;
    }

    /**
     * Returns signed tender totals for one company, branch, till and cash-up number, plus the most
     * recent document on it. The map is empty if the query throws.
     */
    public HashMap<String,String> getCashupValues(String CO, String BRANCH, String TERMINALCODE, String CASHUPNO ){


        HashMap<String,String> cashupvalues = new HashMap<String, String>();
        try {

            if (null == database || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }



            String qQuery = " SELECT " +

                    "''" + " AS [LINE] "+

                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.Cash  ELSE (S0.Cash* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_CASH]  " +

                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.Cheques  ELSE (S0.Cheques* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_Cheques] " +

                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.CreditCards  ELSE (S0.CreditCards* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_CreditCards]  " +

                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.Vouchers  ELSE (S0.Vouchers* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_Vouchers]  " +


                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.Transfers  ELSE (S0.Transfers* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_Transfers] " +


                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.Wallets  ELSE (S0.Wallets* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_Wallets] " +



                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.TenderAmount1  ELSE (S0.TenderAmount1* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_TenderAmount1] " +


                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.TenderAmount2  ELSE (S0.TenderAmount2* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_TenderAmount2] " +



                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.TenderAmount3  ELSE (S0.TenderAmount3* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_TenderAmount3] " +



                    ", (SELECT "+  "  SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.TenderAmount4  ELSE (S0.TenderAmount4* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_TenderAmount4] " +

                    ", (SELECT "+  " SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.RoundingDown  ELSE (S0.RoundingDown* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_RoundingDown] " +


                    ", (SELECT "+  " SUM(CASE WHEN S0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN S0.RoundingUp  ELSE (S0.RoundingUp* -1) END)" + " AS TOT "+
                    "FROM [DOCHeader] S0 WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_RoundingUp] " +


                    ", (SELECT SUM( S0.AMOUNT)" + " AS TOT "+
                    "FROM [POSPayouts]" + " S0  " +
                    "WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    "  AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CASHUPNO]="+Utils.QuotedStr(CASHUPNO)+" )"+
                    " AS [DOC_POSPAYOUTS] " +


                    ", (SELECT "+  "S0.[DOCNO] " +
                    "FROM [DOCHeader]" + " S0  " +
                    "WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    "  AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+
                                " ORDER BY S0.[TRANDATE] DESC,S0.[TRANTIME] DESC,S0.[DOCNO] DESC LIMIT 1)"+
                    " AS [LAST_DOCNO] " +


                    ", (SELECT "+  "S0.[TXTP] " +
                    "FROM [DOCHeader]" + " S0  " +
                    "WHERE "+
                    "S0.[CO]="+ Utils.QuotedStr(CO) +
                    " AND S0.[BRANCH]="+ Utils.QuotedStr(BRANCH) +
                    " AND S0.[TillNo]="+ Utils.QuotedStr(TERMINALCODE) +
                    " AND S0.[CashUpnumber]="+Utils.QuotedStr(CASHUPNO)+
                    " ORDER BY S0.[TRANDATE] DESC,S0.[TRANTIME] DESC,S0.[DOCNO] DESC LIMIT 1)"+
                    " AS [LAST_TXTP]   "

                    ;


            Cursor R0 = database.rawQuery(qQuery,null);
            // The query has no FROM, so it yields exactly one row and the loop body runs once.
            R0.moveToFirst();

            while (!R0.isAfterLast())

            {
                cashupvalues.put("DOC_CASH", Utils.getCursorString(R0,"DOC_CASH"));
                cashupvalues.put("DOC_Cheques", Utils.getCursorString(R0,"DOC_Cheques"));
                cashupvalues.put("DOC_CreditCards", Utils.getCursorString(R0,"DOC_CreditCards"));
                cashupvalues.put("DOC_Vouchers", Utils.getCursorString(R0,"DOC_Vouchers"));

                cashupvalues.put("DOC_Transfers", Utils.getCursorString(R0,"DOC_Transfers"));
                cashupvalues.put("DOC_Wallets", Utils.getCursorString(R0,"DOC_Wallets"));


                cashupvalues.put("DOC_TenderAmount1", Utils.getCursorString(R0,"DOC_TenderAmount1"));
                cashupvalues.put("DOC_TenderAmount2", Utils.getCursorString(R0,"DOC_TenderAmount2"));
                cashupvalues.put("DOC_TenderAmount3", Utils.getCursorString(R0,"DOC_TenderAmount3"));
                cashupvalues.put("DOC_TenderAmount4", Utils.getCursorString(R0,"DOC_TenderAmount4"));

                cashupvalues.put("DOC_RoundingDown", Utils.getCursorString(R0,"DOC_RoundingDown"));
                cashupvalues.put("DOC_RoundingUp", Utils.getCursorString(R0,"DOC_RoundingUp"));

                cashupvalues.put("DOC_POSPAYOUTS", Utils.getCursorString(R0,"DOC_POSPAYOUTS"));

                cashupvalues.put("LAST_DOCNO", Utils.getCursorString(R0,"LAST_DOCNO"));
                cashupvalues.put("LAST_TXTP", Utils.getCursorString(R0,"LAST_TXTP"));




                R0.moveToNext();


            }


        }catch (Exception ex){

            ex.fillInStackTrace();

        }






        return cashupvalues;
    }


    public void clearDOCHeaders( ) {
        try {
            if(null == database || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // A null where clause deletes every row in DOCHeader.
            database.delete("DOCHeader", null, null);




        }catch (Exception ex){ex.fillInStackTrace();}

    }

    public void deleteDOCHeader(int RECID ) {
        try {
            if(null == database || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            // The id is written into the where clause as a quoted literal.
            database.delete("DOCHeader", "RECID='"+RECID+"'", null);



        }catch (Exception ex){ex.fillInStackTrace();}

    }


    }
