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
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;

/**
 * Queries and exports the DOCHeader table. The public paging fields are overwritten by each search
 * or export and describe only the most recent call.
 */
public class documentDB {
    private SQLiteDatabase database;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int TOTAL_RECORDS = 0;
    public int PAGE_POS = 0;
    //SEARCH ALL DOCUMENTS ON PAGE
    public List<DOCHeader> searchDOCHeadersAll(String CO,String SearchPar, HashMap<String,String> _FILTERS,int PAGE, int SIZE) {
        List<DOCHeader> options = new ArrayList<>();
        try {
            // Reopens the database when it is missing, closed, or locked by the current thread.
            if (database == null || !database.isOpen() ||database.isDbLockedByCurrentThread()) open();
            //Barcode Search
            int BCPRE= Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,76));
            int BCPOST= Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,77));
            String BARCODE="";
            try {
                if (SearchPar != null && !SearchPar.isEmpty()) {
                    if (Utils.isNumber(SearchPar)){
                        // Numeric search text is also tried as a document number after stripping
                        // with BCPRE and BCPOST. If stripping throws, BARCODE stays empty and the
                        // text search goes on without it.
                        BARCODE=Utils.StripDocNo(SearchPar,BCPRE,BCPOST);
                        Log.i("BARCODE", SearchPar+" | "+BARCODE);
                    }
                }
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
            TOTAL_PAGES = 0;
            PAGE_NUM=PAGE;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder TABLES = new StringBuilder();
            TABLES.append(" FROM DOCHeader T0  ");
            StringBuilder WHERE = new StringBuilder();
            List<String> ARGS = new ArrayList<>();
            WHERE.append(" WHERE  T0.CO="+ Utils.QuotedStr(CO)+"  ");
            //Search Text
            if(SearchPar!=null) {
                if (!SearchPar.isEmpty()){
                    // Pass the search text as bound query arguments
                    String LIKE = "%" + SearchPar + "%";
                    // The placeholders must stay in the same order as ARGS: three exact matches on
                    // the raw text, then three LIKE matches on the %-wrapped text. The count query
                    // reuses this WHERE, so one argument array serves both queries.
                    WHERE.append(" AND (T0.DocNo=? OR T0.BaseRef=?  OR T0.Account =? OR T0.Name LIKE ?  OR T0.Details LIKE ?  OR T0.Reference LIKE ? ");
                    ARGS.add(SearchPar);
                    ARGS.add(SearchPar);
                    ARGS.add(SearchPar);
                    ARGS.add(LIKE);
                    ARGS.add(LIKE);
                    ARGS.add(LIKE);
                    if (!BARCODE.isEmpty())
                        WHERE.append(" OR  T0.DocNo="+ Utils.QuotedStr(BARCODE)+"  ");
                    WHERE.append(" ) ");
                }
            }
            // Keys are quoted as identifiers and values through QuotedStr. _FILTERS must not be
            // null, and an empty map adds no conditions.
            for (Map.Entry<String, String> entry : _FILTERS.entrySet()) {
                WHERE.append(" AND T0."+ quoteIdentifier(entry.getKey())+"="+Utils.QuotedStr(entry.getValue()));
            }
            //GET RECORDS
            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT T0.* ");
            sql.append(TABLES);
            sql.append(WHERE);
            // A fixed order keeps LIMIT windows consistent between pages. DocNo breaks ties
            // between documents that share the same date and time.
            sql.append(" ORDER BY T0.TranDate ASC ,T0.TranTime ASC,T0.DocNo ASC ");
            if(SIZE>0){
                StringBuilder count_sql = new StringBuilder();
                String SQL_COUNT = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
                count_sql.append(SQL_COUNT);
                count_sql.append(TABLES);
                count_sql.append(WHERE);
                Cursor cursor = database.rawQuery(count_sql.toString(), ARGS.toArray(new String[0]));
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                cursor.close();
                // This rounds up, so 25 records with SIZE 10 give 3 pages, and 0 records give 0
                // pages.
                TOTAL_PAGES=(int) Math.ceil((double)TOTAL_RECORDS / (double)SIZE);
                // PAGE is 1-based, so page 1 starts at offset 0. Page 0 or a negative page is
                // clamped to page 1.
                PAGE_POS = (PAGE_NUM - 1) * SIZE;
                if(PAGE_POS<0){
                    PAGE_NUM=1;
                    PAGE_POS = 0;
                }
            }
            // This is SQLite's offset,count form. For example, page 3 with SIZE 10 gives LIMIT
            // 20,10.
            if(SIZE>0) sql.append(" LIMIT ").append(((PAGE_NUM - 1) * SIZE)).append(",").append(SIZE);
            Cursor cursor = database.rawQuery(sql.toString(), ARGS.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCHeader Item = cursorToDOCHeader(cursor);
                options.add(Item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }catch (Exception ex){
            // On any failure, the list collected so far is returned, which may be empty.
            Log.e("SQL LITE ER", "[searchDOCHeadersAll]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return options;
    }
    //EXPORT MATCHING DOCUMENTS TO CSV
    public SparseArray<String> exportDOCHeadersToCSV(String CO,String APPVER,String SearchPar, HashMap<String,String> _FILTERS, int SIZE) {
        try {
            SparseArray<String> profiles = new SparseArray<>();
            TOTAL_PAGES = 0;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            GENESIS.dateFormat.format(new Date());
            //Barcode Search
            int BCPRE= Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,76));
            int BCPOST= Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,77));
            String BARCODE="";
            try {
                if (SearchPar != null && !SearchPar.isEmpty()) {
                    if (Utils.isNumber(SearchPar)){
                        BARCODE=Utils.StripDocNo(SearchPar,BCPRE,BCPOST);
                        Log.i("BARCODE", SearchPar+" | "+BARCODE);
                    }
                }
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
            StringBuilder TABLES = new StringBuilder();
            TABLES.append(" FROM DOCHeader T0  ");
            StringBuilder WHERE = new StringBuilder();
            List<String> ARGS = new ArrayList<>();
            WHERE.append(" WHERE  T0.CO="+ Utils.QuotedStr(CO)+"  ");
            //Search Text
            if(SearchPar!=null) {
                if (!SearchPar.isEmpty()){
                    // Pass the search text as bound query arguments
                    String LIKE = "%" + SearchPar + "%";
                    WHERE.append(" AND (T0.DocNo=? OR T0.BaseRef=?  OR T0.Account =? OR T0.Name LIKE ?  OR T0.Details LIKE ?  OR T0.Reference LIKE ? ");
                    ARGS.add(SearchPar);
                    ARGS.add(SearchPar);
                    ARGS.add(SearchPar);
                    ARGS.add(LIKE);
                    ARGS.add(LIKE);
                    ARGS.add(LIKE);
                    if (!BARCODE.isEmpty())
                        WHERE.append(" OR  T0.DocNo="+ Utils.QuotedStr(BARCODE)+"  ");
                    WHERE.append(" ) ");
                }
            }
            for (Map.Entry<String, String> entry : _FILTERS.entrySet()) {
                WHERE.append(" AND T0."+ quoteIdentifier(entry.getKey())+"="+Utils.QuotedStr(entry.getValue()));
            }
            //GET RECORDS
            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT T0.* ");
            sql.append(TABLES);
            sql.append(WHERE);
            sql.append(" ORDER BY T0.TranDate ASC ,T0.TranTime ASC,T0.DocNo ASC ");
            if(SIZE>0){
                StringBuilder count_sql = new StringBuilder();
                String SQL_COUNT = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
                count_sql.append(SQL_COUNT);
                count_sql.append(TABLES);
                count_sql.append(WHERE);
                Cursor cursor = database.rawQuery(count_sql.toString(), ARGS.toArray(new String[0]));
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                cursor.close();
                TOTAL_PAGES=(int) Math.ceil((double)TOTAL_RECORDS / (double)SIZE);
                PAGE_POS = (PAGE_NUM - 1) * SIZE;
                if(PAGE_POS<0){
                    PAGE_NUM=1;
                    PAGE_POS = 0;
                }
            }
            // START EXPORT
            StringBuilder EXPORT_ERROR = new StringBuilder();
            int FILE_EXPORT = 0;
            // TOTAL_PAGES stays 0 when SIZE <= 0 or nothing matches. In that case one unpaged file
            // without a page suffix is written.
            if(TOTAL_PAGES<=0) {//ONE PAGE
                File folder = GENESIS.EXPORTS_DIR;
                String FILENAME = "DOCHeader_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File file = new File(folder, FILENAME);
                try {
                    file.createNewFile();
                    // FileWriter truncates an existing file, so a rerun overwrites the previous
                    // export of the same name.
                    FileWriter fileWriter = new FileWriter(file);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                    // Execute the SQL query
                    String SQL_QUERY = sql.toString();
                    Cursor cursor = database.rawQuery(SQL_QUERY, ARGS.toArray(new String[0]));

                    // Write the column headers to the CSV file
                    String[] columnNames = cursor.getColumnNames();
                    bufferedWriter.write(TextUtils.join(",", columnNames));
                    bufferedWriter.newLine();

                    // Write the data rows to the CSV file
                    while (cursor.moveToNext()) {
                        List<String> rowData = new ArrayList<>();
                        for (int i = 0; i < columnNames.length; i++) {
                            String Data=cursor.getString(i);
                            String DATA;
                            // Commas inside values become spaces so that each value stays a single
                            // CSV field. Null columns are written as empty fields.
                            if (Data!=null) DATA=Data.replace(",", " ");
                            else DATA="";
                            rowData.add(DATA);
                        }
                        String rowDataString = TextUtils.join(",", rowData);
                        bufferedWriter.write(rowDataString);
                        bufferedWriter.newLine();
                    }

                    // Close the cursor and the CSV file writer
                    cursor.close();
                    bufferedWriter.flush();
                    bufferedWriter.close();

                    // Count the exported file
                    FILE_EXPORT=FILE_EXPORT+1;
                } catch (Exception ie) {
                    ie.fillInStackTrace();
                    EXPORT_ERROR.append("[PAGE] ").append(ie.getMessage());
                }
            }else{//MULTIPLE PAGES
                for (int PN=1;PN<=TOTAL_PAGES;PN++){
                    File folder = GENESIS.EXPORTS_DIR;
                    String FILENAME = "DOCHeader_"+GENESIS.CurrentProfile.S2SCODE+"_"+PN+".csv";
                    File file = new File(folder, FILENAME);
                    try {
                        file.createNewFile();
                        FileWriter fileWriter = new FileWriter(file);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                        // Execute the SQL query
                        StringBuilder SQL_QUERY = new StringBuilder();
                        SQL_QUERY.append(sql);
                        // Each file takes its own window. For example, with PN 2 and SIZE 500 the
                        // query gets LIMIT 500, 500.
                        SQL_QUERY.append("  LIMIT ").append((PN -1) * SIZE).append(", ").append(SIZE);
                        Cursor cursor = database.rawQuery(SQL_QUERY.toString(), ARGS.toArray(new String[0]));

                        // Write the column headers to the CSV file
                        String[] columnNames = cursor.getColumnNames();
                        bufferedWriter.write(TextUtils.join(",", columnNames));
                        bufferedWriter.newLine();

                        // Write the data rows to the CSV file
                        while (cursor.moveToNext()) {
                            List<String> rowData = new ArrayList<>();
                            for (int i = 0; i < columnNames.length; i++) {
                                String Data=cursor.getString(i);
                                String DATA;
                                if (Data!=null) DATA=Data.replace(",", " ");
                                else DATA="";
                                rowData.add(DATA);
                            }
                            String rowDataString = TextUtils.join(",", rowData);
                            bufferedWriter.write(rowDataString);
                            bufferedWriter.newLine();
                        }

                        // Close the cursor and the CSV file writer
                        cursor.close();
                        bufferedWriter.flush();
                        bufferedWriter.close();

                        // Count the exported file
                        FILE_EXPORT=FILE_EXPORT+1;
                    } catch (Exception ie) {
                        ie.fillInStackTrace();
                        // A failed page is recorded and the loop goes on to the next page.
                        // FILE_EXPORT counts only the pages that finished.
                        EXPORT_ERROR.append("[PAGE_").append(PN).append("] ").append(ie.getMessage());
                    }
                }
            }
            //FINISH
            if (EXPORT_ERROR.toString().isEmpty()) {
                profiles.put(0, "0");
                profiles.put(1, "Exported " + FILE_EXPORT + " File" + (FILE_EXPORT > 1 ? "s" : ""));
            } else {
                profiles.put(0, "");
                profiles.put(1, EXPORT_ERROR.toString());
            }
            return profiles;
        }catch (Exception ex){
            SparseArray<String> profiles = new SparseArray<>();
            profiles.put(0, "EX");
            profiles.put(1, ex.getMessage());
            return profiles;
        }
    }
    /**
     * Counts the headers for CO, optionally limited to the given statuses and TXTP types. Returns
     * 0 on failure.
     */
    public int Total_DOCHeaders(int TOP, String CO, String[] ACCOUNTYPES, String[] STATUS) {
        int Item = 0;
        try {
            if (database == null || !database.isOpen() ||database.isDbLockedByCurrentThread()) open();
            //BUILD QUERY
            StringBuilder ACCTY= new StringBuilder();
            for (String ACCTYPE : ACCOUNTYPES) {
                // StringBuilder.isEmpty() exists only from API 35. Older devices test toString()
                // instead, and both branches build the same list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ACCTY.append((ACCTY.isEmpty() ? "" : ",")).append(Utils.QuotedStr(ACCTYPE));
                else ACCTY.append((ACCTY.toString().isEmpty() ? "" : ",")).append(Utils.QuotedStr(ACCTYPE));
            }
            StringBuilder STAT= new StringBuilder();
            for (String CUSTAT : STATUS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) STAT.append((STAT.isEmpty() ? "" : ",")).append(Utils.QuotedStr(CUSTAT));
                else STAT.append((STAT.toString().isEmpty() ? "" : ",")).append(Utils.QuotedStr(CUSTAT));
            }
            StringBuilder sql = new StringBuilder();
            String SQL_COUNT = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
            sql.append(SQL_COUNT);
            sql.append(" FROM DOCHeader T0  ");
            // Document numbers that start with '-' are left out of every total.
            sql.append(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND  T0.DocNo NOT LIKE '-%'  ");
            // An empty STATUS or ACCOUNTYPES array adds no filter, so every status or type is
            // counted.
            if (!STAT.toString().isEmpty()) sql.append(" AND T0.Status IN (").append(STAT).append(") ");
            if (!ACCTY.toString().isEmpty()) sql.append(" AND T0.TXTP IN (").append(ACCTY).append(") ");
            //RUN QUERY
            if (TOP>0) sql.append(" LIMIT ").append(TOP);
            Cursor cursor = database.rawQuery(sql.toString(), null);
            cursor.moveToFirst();
            // Only the first row is read. With no row, the result stays 0.
            while (!cursor.isAfterLast()) {
                Item = Utils.getCursorINT(cursor,"TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();
            return Item;
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return Item;
    }
    //TOTAL ENTRIES FOR TODAY
    public int Total_DOCHeaders_Today(int TOP, String CO,String BRANCH, String[] ACCOUNTYPES, String[] STATUS) {
        int Item = 0;
        try {
            if (database == null || !database.isOpen() ||database.isDbLockedByCurrentThread()) open();
            //BUILD QUERY
            StringBuilder ACCTY= new StringBuilder();
            for (String ACCTYPE : ACCOUNTYPES) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ACCTY.append((ACCTY.isEmpty() ? "" : ",")).append(Utils.QuotedStr(ACCTYPE));
                else ACCTY.append((ACCTY.toString().isEmpty() ? "" : ",")).append(Utils.QuotedStr(ACCTYPE));
            }
            StringBuilder STAT= new StringBuilder();
            for (String CUSTAT : STATUS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) STAT.append((STAT.isEmpty() ? "" : ",")).append(Utils.QuotedStr(CUSTAT));
                else STAT.append((STAT.toString().isEmpty() ? "" : ",")).append(Utils.QuotedStr(CUSTAT));
            }
            StringBuilder sql = new StringBuilder();
            String SQL_COUNT = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
            sql.append(SQL_COUNT);
            sql.append(" FROM DOCHeader T0  ");
            sql.append(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND T0.DocNo NOT LIKE '-%'  ");
            // The match only works if TranDate is stored in the same format that
            // GENESIS.dateFormat produces.
            String CURRDATE = GENESIS.dateFormat.format(new Date());
            sql.append(" AND   T0.TranDate=").append(Utils.QuotedStr(CURRDATE)).append("  ");
            if (!STAT.toString().isEmpty()) sql.append(" AND T0.Status IN (").append(STAT).append(") ");
            if (!ACCTY.toString().isEmpty()) sql.append(" AND T0.TXTP IN (").append(ACCTY).append(") ");
            //RUN QUERY
            if (TOP>0) sql.append(" LIMIT ").append(TOP);
            Cursor cursor = database.rawQuery(sql.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Item = Utils.getCursorINT(cursor,"TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();
            return Item;
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return Item;
    }
    //VALUE FOR TODAY
    public double Total_DOCHeaders_Today_Value(String CO,String BRANCH, String[] ACCOUNTYPES, String[] STATUS) {
        double Item = 0;
        try {
            if (database == null || !database.isOpen() ||database.isDbLockedByCurrentThread()) open();

            //BUILD QUERY
            StringBuilder ACCTY= new StringBuilder();
            for (String ACCTYPE : ACCOUNTYPES) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ACCTY.append((ACCTY.isEmpty() ? "" : ",")).append(Utils.QuotedStr(ACCTYPE));
                else ACCTY.append((ACCTY.toString().isEmpty() ? "" : ",")).append(Utils.QuotedStr(ACCTYPE));
            }
            StringBuilder STAT= new StringBuilder();
            for (String CUSTAT : STATUS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) STAT.append((STAT.isEmpty() ? "" : ",")).append(Utils.QuotedStr(CUSTAT));
                else STAT.append((STAT.toString().isEmpty() ? "" : ",")).append(Utils.QuotedStr(CUSTAT));
            }
            StringBuilder sql = new StringBuilder();
            // The four listed TXTP codes add TotalIncl and every other type subtracts it. For
            // example, a POSCSH of 100 and another type of 30 give 70.
            String SQL_COUNT = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TotalIncl] ELSE T0.[TotalIncl]*-1 END) AS 'TOT'  ";
            sql.append(SQL_COUNT);
            sql.append(" FROM DOCHeader T0  ");
            sql.append(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND T0.DocNo NOT LIKE '-%'  ");
            String CURRDATE = GENESIS.dateFormat.format(new Date());
            sql.append(" AND  T0.TranDate=").append(Utils.QuotedStr(CURRDATE)).append("  ");
            if (!STAT.toString().isEmpty()) sql.append(" AND T0.Status IN (").append(STAT).append(") ");
            if (!ACCTY.toString().isEmpty()) sql.append(" AND T0.TXTP IN (").append(ACCTY).append(") ");
            //RUN QUERY
            Cursor cursor = database.rawQuery(sql.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Item = Utils.getCursorDouble(cursor,"TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();
            return Item;
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return Item;
    }
    /**
     * Wraps a column name in double quotes and doubles any embedded quote. For example, a"b
     * becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
