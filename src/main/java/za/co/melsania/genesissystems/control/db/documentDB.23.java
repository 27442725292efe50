package za.co.melsania.genesissystems.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;

public class documentDB {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Paging state written by the search and export calls. It is shared, so it reflects only the
     * most recent call.
     */
    public int TOTAL_RECORDS = 0, TOTAL_PAGES = 0, PAGE_NUM = 0, PAGE_POS = 0;

    /**
     * Wraps a name in double quotes and doubles any embedded ones, e.g. a"b becomes "a""b". A null
     * name becomes the identifier "null".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }



    /**
     * Returns one page of headers for CO and BRANCH. page_num counts from 1. With page_limit 0 or
     * less, every row is returned and the totals stay 0. Any failure returns whatever was read so
     * far, often an empty list.
     */
    public List<DOCHeader> searchORDHeaders( String CO,String BRANCH, String[] TXTP, String[] STATUS, String searchword,HashMap<String, String> filters, int page_num, int page_limit) {
        List<DOCHeader> myList = new ArrayList<>();
        try {
            // Reopens when the handle is missing, closed, or held by this thread.
            if  (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }
            String strDoc="";
            int doc_header_len= Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,76));
            int barcode_len=Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,77));

            // Kept in its own try so that a failed barcode strip leaves strDoc empty and the
            // search still runs on the raw word.
            try{
                if (searchword!=null && !searchword.isEmpty() && Utils.isNumber(searchword)){
                    //check if document is a scanned barcode
                    strDoc=Utils.StripDocNo(searchword,doc_header_len,barcode_len);
                    Log.i("BARCODE",searchword+ " | "+strDoc);
                }
            }
            catch (Exception ex){
                ex.fillInStackTrace();
            }

            TOTAL_PAGES =0;
            PAGE_NUM=page_num;
            PAGE_POS=0;
            TOTAL_RECORDS=0;
            String status_str,txt_type;
            StringBuilder txttypes = new StringBuilder();
            for (String it: TXTP){
                // StringBuilder.isEmpty() is only available to apps from API level 35, so older
                // devices test the built string instead. Both branches put a comma before every
                // item except the first, e.g. {"A","B"} becomes the two quoted values joined by
                // one comma.
                if  (Build.VERSION.SDK_INT>=35) {
                    if  (!txttypes.isEmpty())txttypes.append(",");
                }
                else{
                    if  (!txttypes.toString().isEmpty())txttypes.append(",");
                }
                txttypes.append(Utils.QuotedStr(it));
            }
            txt_type= txttypes.toString();

            txttypes = new StringBuilder();
            for (String it: STATUS){
                if  (Build.VERSION.SDK_INT>=35) {
                    if  (!txttypes.isEmpty())txttypes.append(",");
                }
                else{
                    if  (!txttypes.toString().isEmpty())txttypes.append(",");
                }
                txttypes.append(Utils.QuotedStr(it));
            }

            status_str= txttypes.toString();


            StringBuilder sql = new StringBuilder();
            StringBuilder sql_from = new StringBuilder();
            StringBuilder sql_where = new StringBuilder();
            sql_from.append(" FROM ORDHeader T0  ");
            sql_where.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("   ");



            // An empty STATUS or TXTP array adds no condition, so all values of that column match.
            if (!status_str.isEmpty()) {
                sql_where.append(" AND T0.Status IN (").append(status_str).append(") ");
            }

            if (!txt_type.isEmpty()) {
                sql_where.append(" AND T0.TXTP IN (").append(txt_type).append(") ");
            }

            // DocNo, BaseRef and Account must match exactly. Name, Details and Reference match as
            // substrings, so % or _ in the search word act as LIKE wildcards.
            if (searchword!=null && !searchword.isEmpty()) {
                // escape quotes so the search text stays inside its SQL literals
                String safeword = searchword.replace("'", "''");
                sql_where.append(" AND (T0.DocNo='").append(safeword).append("' OR T0.BaseRef='").append(safeword).append("'  OR T0.Account ='").append(safeword).append("' OR T0.Name LIKE '%").append(safeword).append("%'  OR T0.Details LIKE '%").append(safeword).append("%'  OR T0.Reference LIKE '%").append(safeword).append("%' ");
                if (!strDoc.isEmpty()){
                    sql_where.append(" OR  T0.DocNo=").append(Utils.QuotedStr(strDoc)).append("  ");
                }
                sql_where.append(" ) ");
            }
            // Every filter entry adds an AND condition. The key goes in as a quoted column name
            // and the value as a quoted literal.
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sql_where.append(" AND T0.").append(quoteIdentifier(key)).append("=").append(Utils.QuotedStr(value)).append("").append("") ;

            }



            // Newest first. DocNo breaks ties on the same date and time so that page boundaries
            // stay stable.
            sql.append(" SELECT T0.* ").append(sql_from).append(sql_where).append(" ORDER BY T0.TranDate DESC ,T0.TranTime DESC,T0.DocNo DESC ");

            if (page_limit>0){
                // Uses the same FROM and WHERE as the row query, without ORDER BY, so the page
                // totals match the rows that can be returned.
                String sqlcount = " SELECT COUNT(T0.RECID) AS 'TOT'  "+sql_from+sql_where;
                Cursor countcursor = database.rawQuery(sqlcount, null);
                countcursor.moveToFirst();
                if (!countcursor.isAfterLast()) {
                    TOTAL_RECORDS=Utils.getCursorINT(countcursor,"TOT");
                }
                countcursor.close();
                // Example: 45 records with page_limit 20 gives 3 pages. Page 2 gives PAGE_POS 20.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / page_limit);
                PAGE_POS=(PAGE_NUM-1)*page_limit;
                // A page_num of 0 or less is treated as the first page. A page past the last one
                // is not clamped and yields an empty list.
                if (PAGE_POS<0){
                    PAGE_NUM=1;
                    PAGE_POS=0;
                }
            }


            if (page_limit>0){
                // SQLite "LIMIT offset,count" form. PAGE_NUM is read after the clamp above, so a
                // page_num of 0 still starts at row 0.
                sql.append(" LIMIT ").append((PAGE_NUM - 1) * page_limit).append(",").append(page_limit);
            }




            Cursor cursor = database.rawQuery(sql.toString(), null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCHeader item = cursorToDOCHeader(cursor);
                myList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return myList;
    }

    /**
     * Writes matching headers to CSV files in ascending date order. Rows are filtered on CO only,
     * not BRANCH, status or TXTP. Key 0 of the result is "0" on success, "" if any file failed,
     * and "EX" on an outer failure. Key 1 holds the message.
     */
    public SparseArray<String> exportORDHeadersToCSV( String CO,String BRANCH,String searchword,HashMap<String, String> filters, int page_limit) {
        SparseArray<String> myList = new SparseArray<>();
        try {

            TOTAL_PAGES =0;
            PAGE_POS=0;
            TOTAL_RECORDS=0;
            String file_name="";
            GENESIS.dateFormat.format(new Date());
            String strDoc="";
            int doc_header_len= Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,76));
            int barcode_len=Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,77));

            try{
                if (searchword!=null && !searchword.isEmpty() && Utils.isNumber(searchword)){
                    //check if document is a scanned barcode
                    strDoc=Utils.StripDocNo(searchword,doc_header_len,barcode_len);
                    Log.i("BARCODE",searchword+ " | "+strDoc);
                }
            }
            catch (Exception ex){
                ex.fillInStackTrace();
            }




            StringBuilder sql_from = new StringBuilder();
            StringBuilder sql_where = new StringBuilder();
            StringBuilder sql = new StringBuilder();
            sql_from.append(" FROM ORDHeader T0  ");
            sql_where.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");




            if (searchword!=null && !searchword.isEmpty()) {
                // escape quotes so the search text stays inside its SQL literals
                String safeword = searchword.replace("'", "''");
                sql_where.append(" AND (T0.DocNo='").append(safeword).append("' OR T0.BaseRef='").append(safeword).append("'  OR T0.Account ='").append(safeword).append("' OR T0.Name LIKE '%").append(safeword).append("%'  OR T0.Details LIKE '%").append(safeword).append("%'  OR T0.Reference LIKE '%").append(safeword).append("%' ");
                if (!strDoc.isEmpty()){
                    sql_where.append(" OR  T0.DocNo=").append(Utils.QuotedStr(strDoc)).append("  ");
                }
                sql_where.append(" ) ");
            }
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sql_where.append(" AND T0.").append(quoteIdentifier(key)).append("=").append(Utils.QuotedStr(value)).append("").append("") ;

            }

            sql.append(" SELECT T0.* ").append(sql_from).append(sql_where).append(" ORDER BY T0.TranDate ASC ,T0.TranTime ASC,T0.DocNo ASC ");

            if (page_limit>0){
                String sqlcount = " SELECT COUNT(T0.RECID) AS 'TOT'  "+sql_from+sql_where;
                Cursor countcursor = database.rawQuery(sqlcount, null);
                countcursor.moveToFirst();
                if (!countcursor.isAfterLast()) {
                    TOTAL_RECORDS=Utils.getCursorINT(countcursor,"TOT");
                }
                countcursor.close();
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / page_limit);
                PAGE_POS=(PAGE_NUM-1)*page_limit;
                if (PAGE_POS<0){
                    PAGE_NUM=1;
                    PAGE_POS=0;
                }
            }

            StringBuilder errs=new StringBuilder();
            int n=0;
            File exportDir;
            // TOTAL_PAGES is 0 when page_limit is 0 or less, or when no rows match. In that case a
            // single file is written, holding only the header line if nothing matched.
            if (TOTAL_PAGES<=0) {
                //no paging: save everything as a single file

                file_name = "ORDHeader_" + GENESIS.CurrentProfile.S2SCODE + "" + ".csv";

                exportDir = new File(GENESIS.EXPORTS_DIR, file_name);

                try {
                    exportDir.createNewFile();
                    FileWriter fileWrite = new FileWriter(exportDir);
                    BufferedWriter out = new BufferedWriter(fileWrite);

                    Cursor curCSV = null;
                    curCSV = database.rawQuery(sql.toString(), null);
                    String[] columnNames = curCSV.getColumnNames(); // Get the column names.
                    out.write(TextUtils.join(",", columnNames));
                    out.newLine(); // Move to the next line.

                    // Write data rows.
                    while (curCSV.moveToNext()) {
                        List<String> rowValues = new ArrayList<>();
                        for (int i = 0; i < columnNames.length; i++) {
                            String value = curCSV.getString(i);
                            // Replace commas within values with spaces.
                            rowValues.add(value != null ? value.replace(",", " ") : "");
                        }
                        out.write(TextUtils.join(",", rowValues));
                        out.newLine(); // Move to the next line.
                    }

                    curCSV.close();
                    out.flush();
                    out.close();
                    n++;
                }
                catch (Exception ex2){
                    ex2.fillInStackTrace();
                    // The error is recorded and the remaining pages are still attempted. n counts
                    // only the files that were completed.
                    errs.append("[PAGE] ").append(ex2.getMessage());
                }
            }

            else{
                //paged: save one file per page
                for (int i=1;i<=TOTAL_PAGES;i++){
                    file_name = "ORDHeader_"+GENESIS.CurrentProfile.S2SCODE+"_"+i+".csv";
                    exportDir = new File(GENESIS.EXPORTS_DIR, file_name);
                    try {
                        exportDir.createNewFile();
                        FileWriter fileWrite = new FileWriter(exportDir);
                        BufferedWriter out = new BufferedWriter(fileWrite);
                        String Q=sql.toString();
                        // Example: page 3 with page_limit 100 reads rows from offset 200, 100
                        // rows.
                        int offset=(i-1)*page_limit;
                        Q=Q+"  LIMIT "+offset+", "+page_limit;
                        Cursor curCSV = database.rawQuery(Q,null);
                        String[] columnNames = curCSV.getColumnNames(); // Get the column names.
                        out.write(TextUtils.join(",", columnNames));
                        out.newLine(); // Move to the next line.

                        // Write data rows.
                        while (curCSV.moveToNext()) {
                            List<String> rowValues = new ArrayList<>();
                            for (int l = 0; l < columnNames.length; l++) {
                                String value = curCSV.getString(l);
                                // Replace commas within values with spaces.
                                rowValues.add(value != null ? value.replace(",", " ") : "");
                            }
                            out.write(TextUtils.join(",", rowValues));
                            out.newLine(); // Move to the next line.
                        }

                        curCSV.close();
                        out.flush();
                        out.close();
                        n++;
                    }
                    catch (Exception ex2){
                        ex2.fillInStackTrace();
                        errs.append("[PAGE_").append(i).append("] ").append(ex2.getMessage());
                    }

                }

            }

            if (errs.toString().isEmpty()) {
                myList.put(0,"0");
                // n is 1 for an unpaged export and the page count otherwise, which gives "Exported
                // 1 File" or "Exported 3 Files".
                myList.put(1,"Exported "+n+" File"+((n>1)?"s":""));
            }
            else{
                myList.put(0,"");
                myList.put(1,errs.toString());
            }

        }
        catch (Exception ex){
            myList.put(0,"EX");
            myList.put(1,ex.getMessage());
        }
        return myList;
    }





    /**
     * Counts headers for one CO and BRANCH, skipping DocNo values that start with '-'. The LIMIT
     * applies to the single row COUNT returns, so Rec_Limit never caps the total. Any failure
     * returns 0.
     */
    public int Total_ORDHeaders(int Rec_Limit,String CO,String BRANCH, String[] txtp,String[] statuses){
        int results=0;
        try{
            if  (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }

            StringBuilder status = new StringBuilder();
            for (String it: txtp){
                if  (Build.VERSION.SDK_INT>=35) {
                    if  (!status.isEmpty())status.append(",");
                }
                else{
                    if  (!status.toString().isEmpty())status.append(",");
                }
                status.append(Utils.QuotedStr(it));
            }
            String txtp_str= status.toString();

            status = new StringBuilder();
            for (String it: statuses){
                if  (Build.VERSION.SDK_INT>=35) {
                    if  (!status.isEmpty())status.append(",");
                }
                else{
                    if  (!status.toString().isEmpty())status.append(",");
                }
                status.append(Utils.QuotedStr(it));
            }
            String status_str= status.toString();

            StringBuilder sql = new StringBuilder();
            sql.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" AND T0.DocNo NOT LIKE '-%'  " );


            if (!status_str.isEmpty()) {
                sql.append(" AND T0.Status IN (").append(status_str).append(") ");
            }

            if (!txtp_str.isEmpty()) {
                sql.append(" AND T0.TXTP IN (").append(txtp_str).append(") ");
            }

            String S=" SELECT COUNT(T0.RECID) AS 'TOT'   FROM ORDHeader T0  "+sql.toString();

            if (Rec_Limit>0){
                S=S+" LIMIT "+Rec_Limit;
            }
            Cursor cursor = database.rawQuery(S, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                results = Utils.getCursorINT(cursor,"TOT");
            }
            // make sure to close the cursor
            cursor.close();



        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return results;
    }

    /**
     * Deletes every detail line of one document. String.valueOf turns a null argument into the
     * text "null", which never matches an SQL NULL.
     */
    public void clearORDDetails( String CO,String BRANCH,String TXTP,String DOCNO) {
        try {
            if  (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }


            String whereClause="CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ";
            String[] whereArgs = new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO)};
            database.delete("ORDDetails",  whereClause, whereArgs);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }


    /**
     * Deletes a single detail line by its RECID.
     */
    public void deleteORDDetails(int ID) {
        try {
            if  (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }
            database.delete("ORDDetails", "RECID='"+ID+"'", null);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * True only if a detail line matches on CO, TXTP, DocNo, StockCode, LinkCode and LineNo.
     * BRANCH is not compared. A null item or any failure gives false.
     */
    public boolean checkORDDetails(DOCDetails item) {
        boolean res=false;
        try {
            if  (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }
            if (item!=null){
                String[] colList = new String[]{"RECID"};
                Cursor cursor = database.query("ORDDetails", colList, "CO="+Utils.QuotedStr(item.CO)+" AND TXTP="+Utils.QuotedStr(item.TXTP)+" AND DocNo="+Utils.QuotedStr(item.DocNo)+" AND StockCode="+ Utils.QuotedStr(item.StockCode)+" AND LinkCode="+Utils.QuotedStr(item.LinkCode)+" AND LineNo="+Utils.QuotedStr(item.LineNo)+" ", null, null, null, null);
                if (cursor.getCount()>0){
                    res=true;
                }
                cursor.close();
            }

        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return res;
    }







}
