package za.co.melsania.genesissystems.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;

/**
 * Builds and runs the DOCHeader queries. The search methods also publish their paging result in
 * the public fields below, so those fields describe only the most recent search on this instance.
 */
@SuppressWarnings({"UnusedReturnValue", "unused", "CallToPrintStackTrace", "ExplodeTernary", "UseIfInsteadOfSwitch"})
public class documentDB {

    // Database fields
    private SQLiteDatabase database;

    // Written by the search methods: total matching rows, page count, the page actually used after
    // clamping, and its row offset.
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    // Wraps a column name in double quotes and doubles any quote inside it, so each params key is
    // read as one identifier. Example: a"b becomes "a""b".
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }


    public DOCHeader getDOCHeader_DOCNO(final @NonNull String CO, final @NonNull String BRANCH,
                                        final @NonNull String[] TXTP, final String DOCNO) {

        DOCHeader OrderHeader = null;
        final String TBEWriteBulk = "DOCHeader";

        try {

            int BarStartVal = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76)); //Determines the location in the string where the Barcode value starts
            int BarEndVal = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77)); //Determines the location in the string where the Barcode value ends
            String StrippedDocNo = "";

            if (DOCNO != null) {

                try {
                    if (!DOCNO.isEmpty()) {

                        // Only all-numeric input is stripped as a barcode. Otherwise StrippedDocNo
                        // stays empty and only the raw DOCNO is matched.
                        if (Utils.isNumber(DOCNO)) {

                            StrippedDocNo = Utils.StripDocNo(DOCNO, BarStartVal, BarEndVal);
                            Log.i("BARCODE", DOCNO + " | " + StrippedDocNo);

                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            //Build SQL for Doc Type
            @SuppressWarnings("ExtractMethodRecommender") StringBuilder DocTypeBuilder = new StringBuilder();
            for (String DocType : TXTP) {

                // StringBuilder.isEmpty() exists only from this API level, since it comes from
                // CharSequence. Older devices use toString().isEmpty(), which gives the same
                // result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!DocTypeBuilder.isEmpty()) {
                        DocTypeBuilder.append(",");
                    }
                } else {
                    if (!DocTypeBuilder.toString().isEmpty()) {
                        DocTypeBuilder.append(",");
                    }
                }

                DocTypeBuilder.append(Utils.QuotedStr(DocType));
            }


            // open() is called when there is no handle, when the handle is closed, or when this
            // thread already holds the database lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            //DOCNO: match the stripped barcode value or the scanned value itself
            StringBuilder DOCNO_Builder = new StringBuilder();

            // With a stripped value, a row matches on either the stripped number or the full
            // scanned text.
            if (!StrippedDocNo.isEmpty()) {

                DOCNO_Builder.append(" AND ( DocNo=").append(Utils.QuotedStr(StrippedDocNo)).append(" OR DocNo=").append(Utils.QuotedStr(DOCNO)).append(")  ");

            } else {

                DOCNO_Builder.append("AND  DocNo=").append(Utils.QuotedStr(DOCNO)).append(" ");

            }

            StringBuilder where = new StringBuilder();
            where.append("CO=? AND BRANCH=? ");

            // Doc Types..............
            if (!DocTypeBuilder.toString().isEmpty()) {
                where.append(" AND TXTP IN (").append(DocTypeBuilder).append(")");
            }

            //DOCNO
            where.append(" ").append(DOCNO_Builder);

            // CO and BRANCH are bound as arguments; the type list and DocNo are already inlined in
            // the where text.
            Cursor cursor_Bulk = database.query(TBEWriteBulk, null, where.toString(), new String[]{CO, BRANCH}, null, null, " RECID ASC");

            cursor_Bulk.moveToFirst();
            // Every matching row overwrites OrderHeader, and rows come in RECID ascending order,
            // so the header with the highest RECID wins. No match, or any error, leaves null.
            while (!cursor_Bulk.isAfterLast()) {
                OrderHeader = cursorToDOCHeader(cursor_Bulk);
                cursor_Bulk.moveToNext();
            }
            cursor_Bulk.close();


        } catch (Exception ex) {
            // Errors are only logged. The caller gets whatever OrderHeader held when the failure
            // happened.
            Log.e("SQL LITE ER", "[getDOCHeader_DOCNO]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return OrderHeader;
    }


    public List<DOCHeader> searchDOCHeaders_Till(final String CO, final String BRANCH, final String TILLNO,
                                                 final long CASHUPNO, final String TENDER,
                                                 final @NonNull String[] TXTP, final @NonNull String[] StatusId,
                                                 final String SearchValue,
                                                 final HashMap<String, String> params,
                                                 final int PageNumber, final int RecordsPerPage) {
        List<DOCHeader> list = new ArrayList<>();

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            int BarStartVal = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76)); //Determines the location in the string where the Barcode value starts
            int BarEndVal = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77)); //Determines the location in the string where the Barcode value ends
            String StrippedDocNo = "";
            if (SearchValue != null) {

                try {
                    if (!SearchValue.isEmpty()) {

                        // Only numeric search text gets a stripped DocNo. It is then matched as an
                        // extra alternative inside the same OR group.
                        if (Utils.isNumber(SearchValue)) {

                            StrippedDocNo = Utils.StripDocNo(SearchValue, BarStartVal, BarEndVal);
                            Log.i("BARCODE", SearchValue + " | " + StrippedDocNo);

                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            // The paging fields are reset before any query. If a later step throws, callers read
            // zeros rather than values left from the previous search.
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNumber;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;


            //Build SQL for Doc Type
            @SuppressWarnings("ExtractMethodRecommender") StringBuilder DocTypeBuilder = new StringBuilder();
            for (String DocType : TXTP) {

                // The direct isEmpty() call needs this API level; below it the toString() check is
                // equivalent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!DocTypeBuilder.isEmpty()) {
                        DocTypeBuilder.append(",");
                    }
                } else {
                    if (!DocTypeBuilder.toString().isEmpty()) {
                        DocTypeBuilder.append(",");
                    }
                }
                DocTypeBuilder.append(Utils.QuotedStr(DocType));
            }

            //Build SQL for Status
            @SuppressWarnings("ExtractMethodRecommender") StringBuilder StatusTypeBuilder = new StringBuilder();
            for (String StatusType : StatusId) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!StatusTypeBuilder.isEmpty()) {
                        StatusTypeBuilder.append(",");
                    }
                } else {
                    if (!StatusTypeBuilder.toString().isEmpty()) {
                        StatusTypeBuilder.append(",");
                    }
                }
                StatusTypeBuilder.append(Utils.QuotedStr(StatusType));
            }


            StringBuilder Query_FROM = new StringBuilder();
            Query_FROM.append(" FROM DOCHeader T0  ");

            StringBuilder Query_WHERE = new StringBuilder();
            // Bound values for the search placeholders
            List<String> SearchArgs = new ArrayList<>();
            Query_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO));
            Query_WHERE.append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH));
            // DocNos beginning with "-" are always left out of the results.
            Query_WHERE.append(" AND T0.DocNo NOT LIKE '-%'  ");

            Query_WHERE.append(" AND  T0.TillNo=").append(Utils.QuotedStr(TILLNO));
            Query_WHERE.append(" AND T0.CashUpnumber=").append(Utils.QuotedStr(CASHUPNO)).append("  ");

            //TENDER TYPE
            switch (TENDER) {
                case "TENDER1":
                    Query_WHERE.append(" AND T0.TenderAmount1>0 ");
                    break;

                case "TENDER2":
                    Query_WHERE.append(" AND T0.TenderAmount2>0 ");
                    break;

                case "TENDER3":
                    Query_WHERE.append(" AND T0.TenderAmount3>0 ");
                    break;

                case "TENDER4":
                    Query_WHERE.append(" AND T0.TenderAmount4>0 ");
                    break;

                case "TRANSFERS":
                    Query_WHERE.append(" AND T0.Transfers>0 ");
                    break;

                case "CASH":
                    Query_WHERE.append(" AND T0.Cash>0 ");
                    break;

                case "CARD":
                    Query_WHERE.append(" AND T0.CreditCards>0 ");
                    break;

                case "CHEQUES":
                    Query_WHERE.append(" AND T0.Cheques>0 ");
                    break;

                case "VOUCHER":
                    Query_WHERE.append(" AND T0.Vouchers>0 ");
                    break;

                case "WALLETS":
                    Query_WHERE.append(" AND T0.Wallets>0 ");
                    break;
            }


            // An empty StatusId array adds no status filter, so every status matches. The same
            // holds for an empty TXTP array.
            if (!StatusTypeBuilder.toString().isEmpty()) {
                Query_WHERE.append(" AND T0.Status IN (").append(StatusTypeBuilder).append(") ");
            }
            if (!DocTypeBuilder.toString().isEmpty()) {
                Query_WHERE.append(" AND T0.TXTP IN (").append(DocTypeBuilder).append(") ");
            }

            //SearchValue
            if (SearchValue != null) {
                if (!SearchValue.isEmpty()) {
                    Query_WHERE.append(" AND (T0.DocNo=? OR T0.BaseRef=?  OR T0.Account =? OR T0.Name LIKE '%' || ? || '%'  OR T0.Details LIKE '%' || ? || '%'  OR T0.Reference LIKE '%' || ? || '%' ");
                    // Six placeholders are bound here, so exactly six copies of SearchValue are
                    // added, in the same order. The stripped number below is inlined rather than
                    // bound so this count stays at six. Adding another "?" anywhere in Query_WHERE
                    // needs a matching entry at the same position, or the count and select queries
                    // fail.
                    for (int n = 0; n < 6; n++) {
                        SearchArgs.add(SearchValue);
                    }
                    // The stripped value joins the OR group before it is closed, so it widens the
                    // text search rather than adding a separate condition.
                    if (!StrippedDocNo.isEmpty()) {
                        Query_WHERE.append(" OR  T0.DocNo=").append(Utils.QuotedStr(StrippedDocNo)).append("  ");
                    }
                    Query_WHERE.append(" ) ");
                }
            }

            // Each params entry adds an equality test on the column named by its key. An empty map
            // adds no filter.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Query_WHERE.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=").append(Utils.QuotedStr(entry.getValue()));
            }


            StringBuilder Query_SELECT = new StringBuilder();
            Query_SELECT.append(" SELECT T0.* ");
            Query_SELECT.append(Query_FROM);
            Query_SELECT.append(Query_WHERE);
            // TranDate, then TranTime, then DocNo, all descending, gives a fixed newest-first
            // order, so the LIMIT pages do not overlap.
            Query_SELECT.append(" ORDER BY T0.TranDate DESC ,").append("T0.TranTime").append(" DESC,").append("T0.DocNo DESC ");

            // With RecordsPerPage 0 or less there is no count and no LIMIT. Every matching row is
            // returned, and TOTAL_RECORDS and TOTAL_PAGES stay 0.
            if (RecordsPerPage > 0) {

                // The count reuses the same FROM, WHERE and bound arguments as the select, so
                // TOTAL_RECORDS counts exactly the rows the pages are cut from.
                String QueryCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + Query_FROM + Query_WHERE;

                Cursor cursor = database.rawQuery(QueryCount, SearchArgs.toArray(new String[0]));
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }
                // Make sure to close the cursor
                cursor.close();

                //Handle total page count
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) RecordsPerPage);
                //Handle the page number
                PAGE_POS = (PAGE_NUM - 1) * RecordsPerPage;
                // PageNumber 0 or below gives a negative offset, so it is clamped to page 1.
                // Example: page 0 with 20 per page gives -20, which becomes 0. Pages past
                // TOTAL_PAGES are not clamped and simply return an empty list.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1; // reset to start
                    PAGE_POS = 0;
                }

            }

            //Read Records or Set position
            if (RecordsPerPage > 0) {
                //set the position
                Query_SELECT.append(" LIMIT ").append((PAGE_NUM - 1) * RecordsPerPage).append(",").append(RecordsPerPage);
            }

            Cursor cursor = database.rawQuery(Query_SELECT.toString(), SearchArgs.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCHeader comment = cursorToDOCHeader(cursor);
                list.add(comment);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();


        } catch (Exception ex) {
            // On any failure the method returns the list as filled so far, which is often empty.
            Log.e("SQL LITE ER", "[searchDOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }

        return list;
    }

    public List<DOCHeader> searchDOCHeaders(final String CO,
                                            final @NonNull String[] TXTP, final @NonNull String[] StatusId,
                                            final String SearchValue,
                                            final HashMap<String, String> params,
                                            final int PageNumber, final int RecordsPerPage) {
        List<DOCHeader> list = new ArrayList<>();

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            int BarStartVal = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76)); //Determines the location in the string where the Barcode value starts
            int BarEndVal = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77)); //Determines the location in the string where the Barcode value ends
            String StrippedDocNo = "";
            if (SearchValue != null) {

                try {
                    if (!SearchValue.isEmpty()) {

                        if (Utils.isNumber(SearchValue)) {

                            StrippedDocNo = Utils.StripDocNo(SearchValue, BarStartVal, BarEndVal);
                            Log.i("BARCODE", SearchValue + " | " + StrippedDocNo);

                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            TOTAL_PAGES = 0;
            PAGE_NUM = PageNumber;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder DocTypeBuilder = new StringBuilder();
            for (String DocType : TXTP) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!DocTypeBuilder.isEmpty()) {
                        DocTypeBuilder.append(",");
                    }
                } else {
                    if (!DocTypeBuilder.toString().isEmpty()) {
                        DocTypeBuilder.append(",");
                    }
                }

                DocTypeBuilder.append(Utils.QuotedStr(DocType));
            }

            StringBuilder StatusTypeBuilder = new StringBuilder();
            for (String StatusType : StatusId) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!StatusTypeBuilder.isEmpty()) {
                        StatusTypeBuilder.append(",");
                    }
                } else {
                    if (!StatusTypeBuilder.toString().isEmpty()) {
                        StatusTypeBuilder.append(",");
                    }
                }

                StatusTypeBuilder.append(Utils.QuotedStr(StatusType));
            }


            StringBuilder Query_FROM = new StringBuilder();
            Query_FROM.append(" FROM DOCHeader T0  ");


            StringBuilder Query_WHERE = new StringBuilder();
            // Bound values for the search placeholders
            List<String> SearchArgs = new ArrayList<>();

            Query_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO));
            // Rows whose DocNo starts with "-" are excluded from every search.
            Query_WHERE.append(" AND T0.DocNo NOT LIKE '-%'  ");

            //Status
            if (!StatusTypeBuilder.toString().isEmpty()) {
                Query_WHERE.append(" AND T0.Status IN (").append(StatusTypeBuilder).append(") ");
            }
            //Doc Type
            if (!DocTypeBuilder.toString().isEmpty()) {
                Query_WHERE.append(" AND T0.TXTP IN (").append(DocTypeBuilder).append(") ");
            }


            //SearchValue
            if (SearchValue != null) {
                if (!SearchValue.isEmpty()) {
                    Query_WHERE.append(" AND (T0.DocNo=? OR T0.BaseRef=?  OR T0.Account =? OR T0.Name LIKE '%' || ? || '%'  OR T0.Details LIKE '%' || ? || '%'  OR T0.Reference LIKE '%' || ? || '%' ");
                    // The six copies line up with the six placeholders above. The inlined stripped
                    // DocNo adds no bound argument.
                    for (int n = 0; n < 6; n++) {
                        SearchArgs.add(SearchValue);
                    }
                    if (!StrippedDocNo.isEmpty()) {
                        Query_WHERE.append(" OR  T0.DocNo=").append(Utils.QuotedStr(StrippedDocNo)).append("  ");
                    }
                    Query_WHERE.append(" ) ");
                }
            }

            // Each params key becomes an exact-match column filter; its value is quoted as a
            // literal.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Query_WHERE.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=").append(Utils.QuotedStr(entry.getValue()));
            }


            StringBuilder Query_SELECT = new StringBuilder();
            Query_SELECT.append(" SELECT T0.* ");
            Query_SELECT.append(Query_FROM);
            Query_SELECT.append(Query_WHERE);
            Query_SELECT.append(" ORDER BY T0.TranDate DESC ,").append("T0.TranTime").append(" DESC,").append("T0.DocNo DESC ");

            if (RecordsPerPage > 0) {

                // Same FROM, WHERE and arguments as the select, so the total and the pages agree.
                String QueryCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + Query_FROM + Query_WHERE;

                Cursor cursor = database.rawQuery(QueryCount, SearchArgs.toArray(new String[0]));
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }
                // Make sure to close the cursor
                cursor.close();

                //Handle total page count
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) RecordsPerPage);
                //Handle the page number
                PAGE_POS = (PAGE_NUM - 1) * RecordsPerPage;
                // A page number of 0 or less is clamped to page 1 so LIMIT never gets a negative
                // offset.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1; // reset to start
                    PAGE_POS = 0;
                }

            }

            //Read Records or Set position
            if (RecordsPerPage > 0) {
                //set the position
                Query_SELECT.append(" LIMIT ").append((PAGE_NUM - 1) * RecordsPerPage).append(",").append(RecordsPerPage);
            }

            Cursor cursor = database.rawQuery(Query_SELECT.toString(), SearchArgs.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCHeader comment = cursorToDOCHeader(cursor);
                list.add(comment);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();


        } catch (Exception ex) {
            // Errors are logged and swallowed. The rows already added stay in the returned list.
            Log.e("SQL LITE ER", "[searchDOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }

        return list;
    }

    public List<DOCHeader> searchDOCHeaders(final String CO, final String account,
                                            final @NonNull String[] TXTP, final @NonNull String[] StatusId,
                                            final String SearchValue,
                                            final HashMap<String, String> params,
                                            final int PageNumber, final int RecordsPerPage) {
        List<DOCHeader> list = new ArrayList<>();

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            int BarStartVal = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76)); //Determines the location in the string where the Barcode value starts
            int BarEndVal = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77)); //Determines the location in the string where the Barcode value ends
            String StrippedDocNo = "";
            if (SearchValue != null) {

                try {
                    if (!SearchValue.isEmpty()) {

                        if (Utils.isNumber(SearchValue)) {

                            StrippedDocNo = Utils.StripDocNo(SearchValue, BarStartVal, BarEndVal);
                            Log.i("BARCODE", SearchValue + " | " + StrippedDocNo);

                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }


            TOTAL_PAGES = 0;
            PAGE_NUM = PageNumber;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;


            StringBuilder DocTypeBuilder = new StringBuilder();
            for (String DocType : TXTP) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!DocTypeBuilder.isEmpty()) {
                        DocTypeBuilder.append(",");
                    }
                } else {
                    if (!DocTypeBuilder.toString().isEmpty()) {
                        DocTypeBuilder.append(",");
                    }
                }

                DocTypeBuilder.append(Utils.QuotedStr(DocType));
            }

            StringBuilder StatusTypeBuilder = new StringBuilder();
            for (String StatusType : StatusId) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!StatusTypeBuilder.isEmpty()) {
                        StatusTypeBuilder.append(",");
                    }
                } else {
                    if (!StatusTypeBuilder.toString().isEmpty()) {
                        StatusTypeBuilder.append(",");
                    }
                }

                StatusTypeBuilder.append(Utils.QuotedStr(StatusType));
            }


            StringBuilder Query_FROM = new StringBuilder();
            Query_FROM.append(" FROM DOCHeader T0  ");


            StringBuilder Query_WHERE = new StringBuilder();
            // Bound values for the search placeholders
            List<String> SearchArgs = new ArrayList<>();

            Query_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO));
            Query_WHERE.append(" AND  T0.Account=").append(Utils.QuotedStr(account));
            // Results are limited to this account, and DocNos starting with "-" are left out.
            Query_WHERE.append(" AND T0.DocNo NOT LIKE '-%'  ");

            //Status
            if (!StatusTypeBuilder.toString().isEmpty()) {
                Query_WHERE.append(" AND T0.Status IN (").append(StatusTypeBuilder).append(") ");
            }
            //Doc Type
            if (!DocTypeBuilder.toString().isEmpty()) {
                Query_WHERE.append(" AND T0.TXTP IN (").append(DocTypeBuilder).append(") ");
            }


            //SearchValue
            if (SearchValue != null) {
                if (!SearchValue.isEmpty()) {
                    Query_WHERE.append(" AND (T0.DocNo=? OR T0.BaseRef=?  OR T0.Account =? OR T0.Name LIKE '%' || ? || '%'  OR T0.Details LIKE '%' || ? || '%'  OR T0.Reference LIKE '%' || ? || '%' ");
                    // Must stay in step with the six placeholders on the line above. Both the
                    // count and the select query reuse this list.
                    for (int n = 0; n < 6; n++) {
                        SearchArgs.add(SearchValue);
                    }
                    if (!StrippedDocNo.isEmpty()) {
                        Query_WHERE.append(" OR  T0.DocNo=").append(Utils.QuotedStr(StrippedDocNo)).append("  ");
                    }
                    Query_WHERE.append(" ) ");
                }
            }

            // One equality filter per params entry, with keys quoted as identifiers.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Query_WHERE.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=").append(Utils.QuotedStr(entry.getValue()));
            }


            StringBuilder Query_SELECT = new StringBuilder();
            Query_SELECT.append(" SELECT T0.* ");
            Query_SELECT.append(Query_FROM);
            Query_SELECT.append(Query_WHERE);
            Query_SELECT.append(" ORDER BY T0.TranDate DESC ,").append("T0.TranTime").append(" DESC,").append("T0.DocNo DESC ");

            if (RecordsPerPage > 0) {

                // Built from the same WHERE and SearchArgs as the select, so the count matches
                // what is paged.
                String QueryCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + Query_FROM + Query_WHERE;

                Cursor cursor = database.rawQuery(QueryCount, SearchArgs.toArray(new String[0]));
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }
                // Make sure to close the cursor
                cursor.close();

                //Handle total page count
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) RecordsPerPage);
                //Handle the page number
                PAGE_POS = (PAGE_NUM - 1) * RecordsPerPage;
                // A non-positive page number falls back to page 1, offset 0.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1; // reset to start
                    PAGE_POS = 0;
                }

            }

            //Read Records or Set position
            if (RecordsPerPage > 0) {
                //set the position
                Query_SELECT.append(" LIMIT ").append((PAGE_NUM - 1) * RecordsPerPage).append(",").append(RecordsPerPage);
            }

            // The final select is skipped when there is no handle, and an empty list is returned.
            if (database != null) {
                Cursor cursor = database.rawQuery(Query_SELECT.toString(), SearchArgs.toArray(new String[0]));
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DOCHeader comment = cursorToDOCHeader(cursor);
                    list.add(comment);
                    cursor.moveToNext();
                }
                // Make sure to close the cursor
                cursor.close();
            }


        } catch (Exception ex) {
            // Failures end the search quietly and return the list gathered up to that point.
            Log.e("SQL LITE ER", "[searchDOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }

        return list;
    }


}
