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
import za.co.melsania.genesissystems.model.STKGRVHEAD;

public class documentDB {
    // Database fields
    private SQLiteDatabase database;

    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;
    
    
    
    public STKGRVHEAD getSTKGRVHEAD(String co, String branch, String txtp, String documentNo) {
        STKGRVHEAD object = null;
        try
        {
            // Reopens when there is no handle, the handle is closed, or the current thread holds
            // the database lock.
            if (database==null
                    || database.isOpen()==false
                    || database.isDbLockedByCurrentThread()==true)
            {
                open();
            }
            
            // Several rows can share these keys. Ordering by RECID ascending and reading only the
            // first row returns the lowest RECID. Returns null when nothing matches or on any
            // exception.
            Cursor cursor = database.query("STKGRVHEAD", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ", new String[]{co, branch, txtp, documentNo}, null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                object = cursorToSTKGRVHEAD(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch(Exception e) {
            e.fillInStackTrace();
        }
        return object;
    }


    public STKGRVHEAD getSTKGRVHEAD_DOC(String co, String branch, String txtp, String account, String documentNo) {
        STKGRVHEAD object = null;
        try
        {
            if (database==null
                    || database.isOpen()==false
                    || database.isDbLockedByCurrentThread()==true)
            {
                open();
            }

            // Same lookup as getSTKGRVHEAD, but keyed by Account and DocNo instead of GRVNO. Only
            // the lowest-RECID match is returned.
            Cursor cursor = database.query("STKGRVHEAD", null, "CO=? AND BRANCH=? AND TXTP=? AND Account=? AND DocNo=? ", new String[]{co, branch, txtp, account, documentNo}, null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                object = cursorToSTKGRVHEAD(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch(Exception e) {
            e.fillInStackTrace();
        }
        return object;
    }





    /**
     * Runs a filtered, optionally paged search over STKGRVHEAD and returns the rows in display
     * order. Besides the list, it sets TOTAL_RECORDS, TOTAL_PAGES, PAGE_NUM and PAGE_POS, which
     * callers read afterwards. A second call on the same instance overwrites them. Any exception,
     * including a null txtps, statuses or filters, is swallowed and yields an empty or partly
     * filled list.
     */
    public List<STKGRVHEAD> searchSTKGRVHEADs(String co, String branch, String[] txtps, String[] statuses, String searchText, HashMap<String, String> filters, int pageNum, int pageSize)
    {
        List<STKGRVHEAD> objects = new ArrayList<>();
        try
        {
            if (database==null
                    || database.isOpen()==false
                    || database.isDbLockedByCurrentThread()==true)
            {
                open();
            }
            //-----START RESET PARAM -------//
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            //-----END RESET PARAM -------//

            StringBuilder txtpsList = new StringBuilder();
            for(String txtp : txtps){
                // StringBuilder.isEmpty() is only available from API 35. Older devices test the
                // built string instead. Both branches put a comma before every value except the
                // first, giving a comma-separated list for the IN clause.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(txtpsList.isEmpty()==false){txtpsList.append(",");}
                }else{
                    if(txtpsList.toString().isEmpty()==false){txtpsList.append(",");}
                }

                txtpsList.append(Utils.QuotedStr(txtp));
            }

            StringBuilder statusList = new StringBuilder();
            for(String status : statuses){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(statusList.isEmpty()==false){statusList.append(",");}
                }else{
                    if(statusList.toString().isEmpty()==false){statusList.append(",");}
                }

                statusList.append(Utils.QuotedStr(status));
            }

            StringBuilder selectFROM= new StringBuilder();
            selectFROM.append(" FROM STKGRVHEAD T0  ");

            StringBuilder selectWHERE = new StringBuilder();
            selectWHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            selectWHERE.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");

            // An empty statuses or txtps array omits its IN clause. That means no restriction on
            // the column, not "match nothing".
            if(statusList.toString().isEmpty()==false) {selectWHERE.append(" AND T0.GRVSTATUS IN (").append(statusList).append(") "); }
            if(txtpsList.toString().isEmpty()==false) {selectWHERE.append(" AND T0.TXTP IN (").append(txtpsList).append(") "); }


            // A row matches when GRVNO equals the text exactly, or when Account, DocNo or
            // DOCREFERENCE contain it. Null or empty search text adds no condition.
            if (searchText != null && (searchText.isEmpty()==false)) {
                // Escape single quotes so the search text stays inside its SQL literals
                String searchValue = searchText.replace("'", "''");
                selectWHERE.append(" AND (T0.GRVNO='").append(searchValue).append("' ");
                selectWHERE.append(" OR T0.Account LIKE '%").append(searchValue).append("%'");
                selectWHERE.append(" OR T0.DocNo LIKE '%").append(searchValue).append("%'");
                selectWHERE.append(" OR T0.DOCREFERENCE LIKE '%").append(searchValue).append("%') ");
            }

            //Add Filters
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                String columnName = entry.getKey();
                String columnValue = entry.getValue();
                // Each filter adds "AND T0.<key>=<value>". The key is inserted as a column name as
                // given, so it must name a STKGRVHEAD column. The value is passed through
                // Utils.QuotedStr.
                selectWHERE.append(" AND T0.").append(columnName).append("=").append(Utils.QuotedStr(columnValue));
            }

            StringBuilder query = new StringBuilder();
            // Newest first, with GRVNO and DocNo as tie-breakers, so consecutive LIMIT pages
            // follow one fixed order.
            query.append(" SELECT T0.* ").append(selectFROM).append(selectWHERE).append(" ORDER BY T0.GRVDATE DESC ,T0.GRVNO DESC,T0.DocNo DESC ");

            // A pageSize of 0 or below disables paging. No count query runs, the totals stay 0,
            // and every matching row is returned. With paging, 45 matches and pageSize 20 give
            // TOTAL_PAGES = ceil(45 / 20.0) = 3.
            if (pageSize > 0) {
                Cursor cursor;

                //TOTAL RECORDS
                String pageQuery = " SELECT COUNT(T0.RECID) AS 'TOT' " + " " + selectFROM + selectWHERE;
                // The count reuses FROM and WHERE but drops ORDER BY and LIMIT. TOTAL_RECORDS is
                // therefore all matches, not just this page.
                cursor = database.rawQuery(pageQuery, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }
                cursor.close();

                //TOTAL PAGES
                TOTAL_PAGES = (int) Math.ceil((double) (TOTAL_RECORDS / (double) (pageSize)));
                //CURRENT PAGE POSITION
                PAGE_POS = (PAGE_NUM - 1) * pageSize;

                // A pageNum of 0 or below would give a negative offset. Resetting PAGE_NUM to 1
                // matters because the LIMIT below is rebuilt from PAGE_NUM, so its offset becomes
                // 0.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = (PAGE_NUM - 1) * pageSize;
                }
            }
            if (pageSize > 0) {
                // SQLite reads "LIMIT a,b" as offset a, count b. With pageNum 3 and pageSize 20
                // this appends LIMIT 40,20, which returns rows 41 to 60.
                query.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }

            Cursor cursor = database.rawQuery(query.toString(), null);
            cursor.moveToFirst();
            // loop until all rows processed
            while (!cursor.isAfterLast()) {
                objects.add(cursorToSTKGRVHEAD(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch(Exception e) {
            e.fillInStackTrace();
        }
        return objects;
    }

    /**
     * Same as the search above, plus an optional Account restriction. Search text is also matched
     * exactly against its stripped document number on GRVNO and DocNo.
     */
    public List<STKGRVHEAD> searchSTKGRVHEADs(String co, String branch, String customerAccount, String[] txtps, String[] statuses, String searchText, HashMap<String, String> filters, int pageNum, int pageSize)
    {
        List<STKGRVHEAD> objects = new ArrayList<STKGRVHEAD>();
        try
        {
            if (database == null
                    || database.isOpen() == false
                    || database.isDbLockedByCurrentThread() == true) {
                open();
            }
            //Document prefix and suffix lengths
            int DocPrefixLen = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
            int DocSuffixLen = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));
            String DocNoStripped = "";
            // If StripDocNo throws, DocNoStripped stays empty and the search simply lacks the
            // stripped-number alternatives.
            try {
                DocNoStripped = Utils.StripDocNo(searchText, DocPrefixLen, DocSuffixLen);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            //-----START RESET PARAM -------//
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            //-----END RESET PARAM -------//


            StringBuilder txtpsList = new StringBuilder();
            for(String txtp : txtps){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(txtpsList.isEmpty()==false){txtpsList.append(",");}
                }else{
                    if(txtpsList.toString().isEmpty()==false){txtpsList.append(",");}
                }

                txtpsList.append(Utils.QuotedStr(txtp));
            }

            StringBuilder statusList = new StringBuilder();
            for(String status : statuses){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(statusList.isEmpty()==false){statusList.append(",");}
                }else{
                    if(statusList.toString().isEmpty()==false){statusList.append(",");}
                }

                statusList.append(Utils.QuotedStr(status));
            }


            StringBuilder selectFROM= new StringBuilder();
            selectFROM.append(" FROM STKGRVHEAD T0  ");

            StringBuilder  selectWHERE = new StringBuilder();
            selectWHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            selectWHERE.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");
            // A null or empty customerAccount adds no Account restriction.
            if(customerAccount!=null
                    && (customerAccount.isEmpty()==false)) {
                selectWHERE.append(" AND  T0.Account=").append(Utils.QuotedStr(customerAccount)).append("  ");
            }

            if(statusList.toString().isEmpty()==false) {selectWHERE.append(" AND T0.GRVSTATUS IN (").append(statusList).append(") "); }
            if(txtpsList.toString().isEmpty()==false) {selectWHERE.append(" AND T0.TXTP IN (").append(txtpsList).append(") "); }


            if (searchText != null && (searchText.isEmpty()==false)) {
                // Escape single quotes so the search text stays inside its SQL literals
                String searchValue = searchText.replace("'", "''");
                selectWHERE.append(" AND (T0.GRVNO='").append(searchValue).append("' ");
                selectWHERE.append(" OR T0.Account LIKE '%").append(searchValue).append("%'");
                selectWHERE.append(" OR T0.DocNo LIKE '%").append(searchValue).append("%'");
                selectWHERE.append(" OR T0.DOCREFERENCE LIKE '%").append(searchValue).append("%' ");
                // These alternatives join the same OR group as the text matches. They widen the
                // search, they do not narrow it.
                if (DocNoStripped.isEmpty()==false) {
                    selectWHERE.append(" OR  T0.GRVNO=").append(Utils.QuotedStr(DocNoStripped));
                    selectWHERE.append(" OR T0.DocNo=").append(Utils.QuotedStr(DocNoStripped)).append("  ");
                }
                // Closes the parenthesis opened with GRVNO. It must come after every OR
                // alternative so the group stays one AND term beside CO, BRANCH and the filters.
                selectWHERE.append(" ) ");
            }

            //Add Filters
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                String columnName = entry.getKey();
                String columnValue = entry.getValue();
                selectWHERE.append(" AND T0.").append(columnName).append("=").append(Utils.QuotedStr(columnValue));
            }

            StringBuilder query = new StringBuilder();
            query.append(" SELECT T0.* ").append(selectFROM).append(selectWHERE).append(" ORDER BY T0.GRVDATE DESC ,T0.GRVNO DESC,T0.DocNo DESC ");

            if (pageSize > 0) {
                Cursor cursor;

                //TOTAL RECORDS
                String pageQuery = " SELECT COUNT(T0.RECID) AS 'TOT' " + " " + selectFROM + selectWHERE;
                cursor = database.rawQuery(pageQuery, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }
                cursor.close();

                //TOTAL PAGES
                TOTAL_PAGES = (int) Math.ceil((double) (TOTAL_RECORDS / (double) (pageSize)));

                //CURRENT PAGE POSITION
                PAGE_POS = (PAGE_NUM - 1) * pageSize;

                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = (PAGE_NUM - 1) * pageSize;
                }
            }

            if (pageSize > 0) {
                query.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }

            Cursor cursor = database.rawQuery(query.toString(), null);
            cursor.moveToFirst();
            // loop until all rows processed
            while (!cursor.isAfterLast()) {
                objects.add(cursorToSTKGRVHEAD(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return objects;
    }
    
    
    /**
     * Writes the matching rows as CSV into GENESIS.EXPORTS_DIR, using the same conditions as the
     * search. The database handle must already be open, because this method never calls open().
     * Result key 0 holds "0" on success, "" when a file failed and "EX" for any other exception.
     * Key 1 holds the message.
     */
    public SparseArray<String> exportSTKGRVHEADsToCSV(
            String co, String branch, String customerAccount, String[] txtps, String[] statuses, String searchText, HashMap<String, String> filters, int pageSize)
    {
        SparseArray<String> result = new SparseArray<String>();
        StringBuilder errors = new StringBuilder();
        try
        {
            //-----START RESET PARAM -------//
            TOTAL_PAGES = 0;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            //-----END RESET PARAM -------//
            
            //Current Date
            String CurrentDate = GENESIS.dateFormat.format(new Date());

            //Doc Prefix and Suffix
            int DocPrefixLen = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
            int DocSuffixLen = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));
            String DocNoStripped = "";
            try {
            // Unlike the search overload, the document number is stripped only when the search
            // text is numeric.
            if (searchText != null
                    && searchText.isEmpty() == false
                    && Utils.isNumber(searchText)) {

                    DocNoStripped = Utils.StripDocNo(searchText, DocPrefixLen, DocSuffixLen);
                    Log.i("BARCODE", searchText+" | " + DocNoStripped);
            }
            }catch(Exception e){
                e.fillInStackTrace();
            }

            StringBuilder txtpsList = new StringBuilder();
            for(String txtp : txtps){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(txtpsList.isEmpty()==false){txtpsList.append(",");}
                }else{
                    if(txtpsList.toString().isEmpty()==false){txtpsList.append(",");}
                }

                txtpsList.append(Utils.QuotedStr(txtp));
            }

            StringBuilder statusList = new StringBuilder();
            for(String status : statuses){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(statusList.isEmpty()==false){statusList.append(",");}
                }else{
                    if(statusList.toString().isEmpty()==false){statusList.append(",");}
                }

                statusList.append(Utils.QuotedStr(status));
            }

            StringBuilder selectFROM= new StringBuilder();
            selectFROM.append(" FROM STKGRVHEAD T0  ");

            StringBuilder selectWHERE = new StringBuilder();
            selectWHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            selectWHERE.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");
            if(customerAccount!=null
                    && (customerAccount.isEmpty()==false)) {
                selectWHERE.append(" AND  T0.Account=").append(Utils.QuotedStr(customerAccount)).append("  ");
            }

            if(statusList.toString().isEmpty()==false) {selectWHERE.append(" AND T0.GRVSTATUS IN (").append(statusList).append(") "); }
            if(txtpsList.toString().isEmpty()==false) {selectWHERE.append(" AND T0.TXTP IN (").append(txtpsList).append(") "); }


            if (searchText != null && (searchText.isEmpty()==false)) {
                // Escape single quotes so the search text stays inside its SQL literals
                String searchValue = searchText.replace("'", "''");
                selectWHERE.append(" AND (T0.GRVNO='").append(searchValue).append("' ");
                selectWHERE.append(" OR T0.Account LIKE '%").append(searchValue).append("%'");
                selectWHERE.append(" OR T0.DocNo LIKE '%").append(searchValue).append("%'");
                selectWHERE.append(" OR T0.DOCREFERENCE LIKE '%").append(searchValue).append("%' ");
                if (DocNoStripped.isEmpty()==false) {
                    selectWHERE.append(" OR  T0.GRVNO=").append(Utils.QuotedStr(DocNoStripped));
                    selectWHERE.append(" OR T0.DocNo=").append(Utils.QuotedStr(DocNoStripped)).append("  ");
                }
                selectWHERE.append(" ) ");
            }
            
            //Add Filters
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                String columnName = entry.getKey();
                String columnValue = entry.getValue();
                selectWHERE.append(" AND T0.").append(columnName).append("=").append(Utils.QuotedStr(columnValue));
            }
   
            
            //Prepare Export Query
            StringBuilder SQLExport=new StringBuilder();
            SQLExport.append(" SELECT T0.* ").append(selectFROM).append(selectWHERE).append(" ORDER BY T0.GRVDATE DESC ,T0.GRVNO DESC,T0.DocNo DESC ");
   
            if (pageSize > 0){
                Cursor cursor;
                //TOTAL RECORDS
                String pageQuery = " SELECT COUNT(T0.RECID) AS 'TOT' " + " " + selectFROM + selectWHERE;
                cursor = database.rawQuery(pageQuery, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }
                cursor.close();
                      
                //TOTAL PAGES
                TOTAL_PAGES = (int) Math.ceil((double) (TOTAL_RECORDS / (double) (pageSize)));
                
                //CURRENT PAGE POSITION
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            
            //ACTUAL EXPORTS
            boolean singleFile;
            try {
                // TOTAL_PAGES is above 0 only when pageSize > 0 and at least one row matched. A
                // pageSize of 0 therefore gives one file with every row. A paged export with no
                // matches also takes the single-file path and writes a file holding only the
                // header.
                if (TOTAL_PAGES > 0){
                    //PAGES EXPORT
                    singleFile = false;
                } else {
                    //SINGLE FILE EXPORT
                    singleFile = true;
                }

                if (singleFile == false){
                    int exports = 0;
                    // One file per page, suffixed with the page number. With 45 matches and
                    // pageSize 20 this writes files _1, _2 and _3, with LIMIT 0,20, 20,20 and
                    // 40,20.
                    for (int pageNum = 1; pageNum <= TOTAL_PAGES; pageNum++) {
                        File file = new File(GENESIS.EXPORTS_DIR, "STKGRVHEAD_" +  GENESIS.CurrentProfile.S2SCODE+ "_" + pageNum + ".csv");
                        try {
                            // An existing file is not an error here. FileWriter truncates it, so a
                            // re-export replaces it. Higher-numbered files left from an earlier,
                            // larger export are not removed.
                            file.createNewFile();
                            FileWriter fileWriter = new FileWriter(file);
                            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                            
                            //Add pagination to query
                            String SQL = SQLExport.toString()+"  LIMIT "+((pageNum - 1) * pageSize)+", "+pageSize;
                       
                            try {
                                Cursor cursor = database.rawQuery(SQL.toString(), null);
                                String[] columnNames = cursor.getColumnNames();
               
                                // Write the column headers to the CSV file
                                String header = TextUtils.join(",", columnNames);
                                bufferedWriter.write(header);
                                bufferedWriter.newLine();
               
                                // Write the rows to the CSV file
                                while (cursor.moveToNext()) {
                                    List<String> rowData = new ArrayList<String>();
                                    for (int i = 0; i < columnNames.length; i++) {
                                        String value = cursor.getString(i);
                                        if(value!=null && value!=null){
                                            // Fields are joined with bare commas and never quoted.
                                            // A comma inside a value is therefore turned into a
                                            // space, so columns stay aligned with the header. Null
                                            // values are written as empty fields.
                                            value=value.replace(",", " ");
                                        }else{
                                            value = "";
                                        }
                                        rowData.add(value);
                                    }
                                    String row = TextUtils.join(",", rowData);
                                    bufferedWriter.write(row);
                                    bufferedWriter.newLine();
                                }
               
                                cursor.close();
                                
                                bufferedWriter.flush();
                                bufferedWriter.close();
                                
                                exports++;
                            } catch (Exception e){
                                e.fillInStackTrace();
                                errors.append("[").append("PAGE_").append(pageNum).append("]").append(" ").append(e.getMessage());
                            }
                        } catch (Exception e){
                            e.fillInStackTrace();
                            errors.append("[").append("PAGE_").append(pageNum).append("]").append(" ").append(e.getMessage());
                        }
                        
                    }
                        
                    //RESULT
                    if (errors.toString().isEmpty()==true){
                        result.put(0, "0");
                        // Three files give "Exported 3 Files". One gives "Exported 1 File".
                        result.put(1, "Exported "+exports+" File"+(exports > 1 ? "s" : ""));
                    } else {
                        result.put(0, "");
                        result.put(1, errors.toString());
                    }
                    
                } else {
                    int exports = 0;
                    // The single-file name has no page suffix, so it does not replace page files
                    // from a paged export.
                    String fileName = "STKGRVHEAD_" +  GENESIS.CurrentProfile.S2SCODE + ".csv";
                    File file = new File(GENESIS.EXPORTS_DIR, fileName);
                        try {
                            file.createNewFile();
                            FileWriter fileWriter = new FileWriter(file);
                            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                            String SQL = SQLExport.toString();
                            
                            Cursor cursor = database.rawQuery(SQL.toString(), null);
                            String[] columnNames = cursor.getColumnNames();
            
                            // Write the column headers to the CSV file
                            String header = TextUtils.join(",", columnNames);
                            bufferedWriter.write(header);
                            bufferedWriter.newLine();

                            // Write the rows to the CSV file
                            while (cursor.moveToNext()) {
                                List<String> rowData = new ArrayList<String>();
                                for (int i = 0; i < columnNames.length; i++) {
                                    String value = cursor.getString(i);
                                    if(value!=null && value!=null){
                                        value=value.replace(",", " ");
                                    }else{
                                        value = "";
                                    }
                                    rowData.add(value);
                                }
                                String row = TextUtils.join(",", rowData);
                                bufferedWriter.write(row);
                                bufferedWriter.newLine();
                            }

                            cursor.close();
                                
                            bufferedWriter.flush();
                            bufferedWriter.close();
                                
                            exports = 1;
                        } catch (Exception e){
                            e.fillInStackTrace();
                            errors.append("[").append("PAGE").append("]").append(" ").append(e.getMessage());
                        }
                            
                        //RESULT
                        if (errors.toString().isEmpty()==true){
                            result.put(0, "0");
                            result.put(1, "Exported "+exports+" File"+(exports > 1 ? "s" : ""));
                        } else {
                            result.put(0, "");
                            result.put(1, errors.toString());
                        }
                }
                
                
            } catch (Exception e){
                // "EX" marks an exception outside the per-file handling, with its message under
                // key 1.
                result.put(0, "EX");
                result.put(1, e.getMessage());
            }

        } catch(Exception e) {
            result.put(0, "EX");
            result.put(1, e.getMessage());
        }
        return result;
    }

    
}
