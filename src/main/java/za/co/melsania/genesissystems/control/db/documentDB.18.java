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

/**
 * Reads parked documents from the ParkDOCHeader and ParkDOCDetails tables using SQL built as text.
 * The public paging fields hold the counts from the most recent search or export call, so read
 * them straight after that call.
 */
public class documentDB {

    // Database fields
    private SQLiteDatabase database;


    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    /**
     * Returns the headers newest first. Any exception is swallowed, so the caller gets the rows
     * collected so far, which may be none. A null txtp array or params map fails here and gives an
     * empty list.
     */
    public List<DOCHeader> searchParkDOCHeaders(String cocode, String[] txtp, String search, HashMap<String, String> params, int pageNo, int pageSize) {

        List<DOCHeader> DOCHeaders = new ArrayList<>();
        try {

            // Reopens when there is no connection, when it is closed, or when the current thread
            // holds the lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // barcode strip settings from till parameters 76 and 77
            int barC1 = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
            int barC2 = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));

            String docno = "";
            // If stripping the barcode fails, docno stays empty and the search still runs on the
            // raw text.
            try {

                if (search != null) {
                    if (!search.isEmpty() && Utils.isNumber(search)) {
                        docno = Utils.StripDocNo(search, barC1, barC2);
                        Log.i("BARCODE", search + " | " + docno);
                    }
                }

            } catch (Exception ignored) {
                ignored.fillInStackTrace();
            }

            // Reset before counting, so if the count fails every field reads zero except PAGE_NUM.
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            // In this method the txtp values filter the Status column. An empty array adds no
            // Status filter.
            StringBuilder stokas = new StringBuilder();
            for (String st : txtp) {
                // StringBuilder.isEmpty exists only from API 35. Older devices test the built
                // string instead, with the same result.
                if(Build.VERSION.SDK_INT >= 35){
                    if (!stokas.isEmpty()) {
                        stokas.append(",");
                    }
                }else {
                    if (!stokas.toString().isEmpty()) {
                        stokas.append(",");
                    }
                }
                stokas.append(Utils.QuotedStr(st));
            }

            StringBuilder FROM = new StringBuilder(), WHERE = new StringBuilder();
            FROM.append(" FROM ParkDOCHeader T0  ");

            WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(cocode)).append("  ");

            if (!stokas.toString().isEmpty()) {
                WHERE.append(" AND T0.Status IN (").append(stokas).append(") ");
            }

            if (search != null) {
                if (!search.isEmpty()) {
                    // Doubling single quotes keeps the search text inside the SQL literals below.
                    String searchSql = search.replace("'", "''");
                    WHERE.append(" AND (T0.DocNo='").append(searchSql).append("' OR T0.BaseRef='").append(searchSql).append("'  OR T0.Account ='").append(searchSql).append("' OR T0.Name LIKE '%").append(searchSql).append("%'  OR T0.Details LIKE '%").append(searchSql).append("%'  OR T0.Reference LIKE '%").append(searchSql).append("%' ");
                    // A numeric search that strips to a document number also matches that number
                    // exactly.
                    if(!docno.isEmpty()){
                        WHERE.append(" OR  T0.DocNo=").append(Utils.QuotedStr(docno)).append("  ");
                    }
                    WHERE.append(" ) ");
                }
            }

            // Each entry adds an equality test. The key is used as a column name as given and the
            // value is quoted. An empty map adds nothing.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                WHERE.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
            }

            StringBuilder query = new StringBuilder();
            query.append(" SELECT T0.* ").append(FROM).append(WHERE).append(" ORDER BY T0.TranDate DESC ,T0.TranTime DESC,T0.DocNo DESC ");

            String countQuery;
            Cursor dataCursor;

            // The count runs only when paging. With pageSize 0 or less, all rows are returned and
            // the totals stay 0.
            if (pageSize > 0) {
                countQuery = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;
                dataCursor = database.rawQuery(countQuery, null);
                dataCursor.moveToFirst();
                if (!dataCursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(dataCursor, "TOT");
                }
                dataCursor.close();

                // Example: 45 records with pageSize 20 gives 3 pages, and page 2 starts at
                // PAGE_POS 20.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / pageSize);
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                // A pageNo of 0 or less gives a negative offset, so it falls back to page 1.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (pageSize > 0) {
                // Uses PAGE_NUM after the fallback. A page beyond TOTAL_PAGES returns an empty
                // list.
                query.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }

            dataCursor = database.rawQuery(query.toString(), null);
            dataCursor.moveToFirst();
            while (!dataCursor.isAfterLast()) {
                DOCHeaders.add(cursorToDOCHeader(dataCursor));
                dataCursor.moveToNext();
            }

            dataCursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return DOCHeaders;
    }

    /**
     * Writes matching headers oldest first to CSV files in EXPORTS_DIR. Key 0 of the result is "0"
     * on success, "" when some files failed, and "EX" when the whole export failed. Key 1 holds
     * the message.
     */
    public SparseArray<String> exportParkDOCHeadersToCSV(String cocode, String search, String sc, HashMap<String, String> params, int pageSize) {

        int filesCreated = 0;
        StringBuilder exportErrors = new StringBuilder();
        SparseArray<String> r = new SparseArray<>();

        try {

            // PAGE_NUM is not reset here, so PAGE_POS is worked out from the page left by the last
            // search.
            TOTAL_PAGES = 0;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            GENESIS.dateFormat.format(new Date());

            // barcode strip settings from till parameters 76 and 77
            int barC1 = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
            int barC2 = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));

            String docno = "";
            try {

                if (sc != null) {
                    if (!sc.isEmpty() && Utils.isNumber(sc)) {
                        docno = Utils.StripDocNo(sc, barC1, barC2);
                        Log.i("BARCODE", sc + " | " + docno);
                    }
                }

            } catch (Exception ignored) {ignored.fillInStackTrace();}

            StringBuilder FROM = new StringBuilder(), WHERE = new StringBuilder();
            FROM.append(" FROM ParkDOCHeader T0  ");

            WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(cocode)).append("  ");

            if (sc != null) {
                if (!sc.isEmpty()) {
                    String scSql = sc.replace("'", "''");
                    WHERE.append(" AND (T0.DocNo='").append(scSql).append("' OR T0.BaseRef='").append(scSql).append("'  OR T0.Account ='").append(scSql).append("' OR T0.Name LIKE '%").append(scSql).append("%'  OR T0.Details LIKE '%").append(scSql).append("%'  OR T0.Reference LIKE '%").append(scSql).append("%' ");
                    if(!docno.isEmpty()){
                        WHERE.append(" OR  T0.DocNo=").append(Utils.QuotedStr(docno)).append("  ");
                    }
                    WHERE.append(" ) ");
                }
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                WHERE.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
            }

            StringBuilder query = new StringBuilder();
            query.append(" SELECT T0.* ").append(FROM).append(WHERE).append(" ORDER BY T0.TranDate ASC ,T0.TranTime ASC,T0.DocNo ASC ");

            // With pageSize 0 or less nothing is counted and TOTAL_PAGES stays 0, so a single file
            // is written.
            if (pageSize > 0) {
                String countQuery = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;
                Cursor dataCursor = database.rawQuery(countQuery, null);
                dataCursor.moveToFirst();
                if (!dataCursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(dataCursor, "TOT");
                }
                dataCursor.close();
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / pageSize);
                PAGE_POS = (PAGE_NUM - 1) * pageSize;

                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // TOTAL_PAGES is also 0 when no rows match. The single file has no page suffix and may
            // hold only the header row.
            if (TOTAL_PAGES <= 0) {

                String filename = "ParkDOCHeader_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File data = new File(GENESIS.EXPORTS_DIR, filename);

                try {

                    // FileWriter truncates any existing file of the same name, so a new export
                    // replaces the old one.
                    data.createNewFile();
                    FileWriter fileWriter = new FileWriter(data);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                    String allQuery = query.toString();
                    Cursor c = database.rawQuery(allQuery, null);
                    String[] columnNames = c.getColumnNames();
                    bufferedWriter.write(TextUtils.join(",", columnNames));
                    bufferedWriter.newLine();

                    while (c.moveToNext()) {
                        List<String> columnValues = new ArrayList<>();
                        for (int j = 0; j < columnNames.length; j++) {
                            // Values are not quoted, so commas become spaces to keep the columns
                            // aligned. A null is written as an empty field.
                            String columnValue = c.getString(j);
                            if (columnValue != null) {
                                columnValue = columnValue.replace(",", " ");
                            } else {
                                columnValue = "";
                            }
                            columnValues.add(columnValue);
                        }
                        String row = TextUtils.join(",", columnValues);
                        bufferedWriter.write(row);
                        bufferedWriter.newLine();
                    }
                    c.close();

                    bufferedWriter.flush();
                    bufferedWriter.close();
                    filesCreated++;

                } catch (Exception e) {
                    e.fillInStackTrace();
                    // A failed file is recorded and the export moves on to the next one.
                    exportErrors.append("[PAGE] ").append(e.getMessage());
                }

            } else {
                // Writes one file per page with a suffix. Example: 45 rows with pageSize 20 gives
                // files _1 to _3, and the last holds 5 rows.
                for (int pageNumber = 1; pageNumber <= TOTAL_PAGES; pageNumber++) {

                    String filename = "ParkDOCHeader_" + GENESIS.CurrentProfile.S2SCODE + "_" + pageNumber + ".csv";
                    File data = new File(GENESIS.EXPORTS_DIR, filename);

                    try {

                        data.createNewFile();
                        FileWriter fileWriter = new FileWriter(data);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                        String pageQuery = query + "  LIMIT " + (pageNumber - 1) * pageSize + ", " + pageSize;
                        Cursor c = database.rawQuery(pageQuery, null);

                        String[] columnNames = c.getColumnNames();
                        bufferedWriter.write(TextUtils.join(",", columnNames));
                        bufferedWriter.newLine();

                        while (c.moveToNext()) {
                            List<String> columnValues = new ArrayList<>();
                            for (int j = 0; j < columnNames.length; j++) {
                                String columnValue = c.getString(j);
                                if (columnValue != null) {
                                    columnValue = columnValue.replace(",", " ");
                                } else {
                                    columnValue = "";
                                }
                                columnValues.add(columnValue);
                            }
                            String row = TextUtils.join(",", columnValues);
                            bufferedWriter.write(row);
                            bufferedWriter.newLine();
                        }
                        c.close();

                        bufferedWriter.flush();
                        bufferedWriter.close();
                        filesCreated++;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        exportErrors.append("[PAGE_").append(pageNumber).append("] ").append(e.getMessage());
                    }
                }
            }

            // Example: "Exported 1 File" or "Exported 3 Files".
            if (exportErrors.toString().isEmpty()) {
                r.put(0, "0");
                r.put(1, "Exported " + filesCreated + " File" + (filesCreated > 1 ? "s" : ""));
            } else {
                // An empty code marks a partial failure. Only the errors are reported, not how
                // many files were written.
                r.put(0, "");
                r.put(1, exportErrors.toString());
            }

        } catch (Exception e) {
            r.put(0, "EX");
            r.put(1, e.getMessage());
        }

        return r;
    }

    /**
     * Counts the headers of a company, filtered here by TXTP and Status. Returns 0 on any error.
     */
    public int Total_ParkDOCHeaders(int pageSize,String cocode, String[] txtp, String[] status) {
        int r = 0;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder stokas = new StringBuilder();
            for (String st : txtp) {
                if(Build.VERSION.SDK_INT >= 35){
                    if (!stokas.isEmpty()) {
                        stokas.append(",");
                    }
                }else {
                    if (!stokas.toString().isEmpty()) {
                        stokas.append(",");
                    }
                }
                stokas.append(Utils.QuotedStr(st));
            }

            StringBuilder statusA = new StringBuilder();
            for (String st : status) {
                if(Build.VERSION.SDK_INT >= 35){
                    if (!statusA.isEmpty()) {
                        statusA.append(",");
                    }
                }else {
                    if (!statusA.toString().isEmpty()) {
                        statusA.append(",");
                    }
                }
                statusA.append(Utils.QuotedStr(st));
            }

            StringBuilder WHERE = new StringBuilder();
            // Leaves out documents whose DocNo starts with a dash.
            WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(cocode)).append(" AND T0.DocNo NOT LIKE '-%'  ");

            if (!statusA.toString().isEmpty()) {
                WHERE.append(" AND T0.Status IN (").append(statusA).append(") ");
            }
            if (!stokas.toString().isEmpty()) {
                WHERE.append(" AND T0.TXTP IN (").append(stokas).append(") ");
            }

            String query = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM ParkDOCHeader T0  " + WHERE;

            if(pageSize>0) {
                query = query + " LIMIT " + pageSize;
            }

            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                r = Utils.getCursorINT(cursor, "TOT");
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return r;
    }

    public void clearParkDOCDetails(String co, String branch, String txtp, String docno) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Removes every detail line of one document. The values are bound as parameters.
            database.delete("ParkDOCDetails", "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{co, branch, txtp, docno});

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    public void deleteParkDOCDetails(int recid) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Removes a single detail line by its record id.
            database.delete("ParkDOCDetails", "RECID='" + recid + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * True when a detail line already exists with the same CO, TXTP, DocNo, StockCode, LinkCode
     * and LineNo. Branch is not part of this match. A null doc or any error gives false.
     */
    public boolean checkParkDOCDetails(DOCDetails doc) {
        boolean rs = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (doc != null) {
                Cursor c = database.query("ParkDOCDetails", new String[]{"RECID"}, "CO=" + Utils.QuotedStr(doc.CO) + " AND TXTP="
                        + Utils.QuotedStr(doc.TXTP) + " AND DocNo=" + Utils.QuotedStr(doc.DocNo) + " AND StockCode="
                        + Utils.QuotedStr(doc.StockCode) + " AND LinkCode="
                        + Utils.QuotedStr(doc.LinkCode) + " AND LineNo="
                        + Utils.QuotedStr(doc.LineNo)  + " ", null, null, null, null);
                if (c.getCount() > 0) {
                    rs = true;
                }
                c.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return rs;
    }

}
