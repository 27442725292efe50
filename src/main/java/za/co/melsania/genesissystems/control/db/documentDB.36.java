package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PURORDHDR;
import za.co.melsania.genesissystems.model.STKGRVHINV;

/**
 * Reads and writes PURORDHDR and STKGRVHINV rows through one shared SQLiteDatabase handle. Errors
 * are caught inside each method and not rethrown, so callers see only an empty list, false, or no
 * effect.
 */
public class documentDB {

    // Database fields
    private SQLiteDatabase database;

    /**
     * Returns the rows matching all four keys in RECID order. On no match or any error the list is
     * empty, never null.
     */
    public List<STKGRVHINV> getSTKGRVHINVs(String CO, String BRANCH, String TXTP, String GRVNO) {

        List<STKGRVHINV> values = new ArrayList<STKGRVHINV>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                //reopen database
                open();

            // String.valueOf turns a null key into the text "null", so a null argument matches
            // rows holding that text, never rows where the column is SQL NULL.
            Cursor cursor = database.query("STKGRVHINV",
                    null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(GRVNO)},
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKGRVHINV document = cursorToSTKGRVHINV(cursor);
                values.add(document);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception exception) {
            exception.fillInStackTrace();
        }
        return values;
    }

    /**
     * Removes only the header row with this RECID. Detail lines are left as they are, and an
     * unknown RECID deletes nothing.
     */
    public void deletePURORDHDR(int _ReciD) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                //reopen database
                open();

            database.delete("PURORDHDR", "RECID=?", new String[]{String.valueOf(_ReciD)});

        } catch (Exception exception) {
            exception.fillInStackTrace();
        }
    }

    // Deletes orders (header and detail lines) that were sent to the server more than _Days days ago
    public void deletePURORDHDR_Days(String CO, String BRANCH, int _Days) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                //reopen database
                open();

            // The cut-off is _Days back from now: with _Days = 30, only orders stamped more than
            // 30 days ago are removed. Zero puts the cut-off at the current moment.
            Date defDate = Utils.IncrementDay(new Date(), _Days * -1);

            // When no cut-off date comes back, nothing is deleted and the database is left open.
            if (defDate != null) {
                StringBuilder statement = new StringBuilder();
                List<String> sqlstatement = new ArrayList<String>();
                List<String[]> sqlargs = new ArrayList<String[]>();
                // The age test compares formatted text against GENESIS.DTO output, so it orders by
                // time only as far as that format sorts that way.
                Cursor cursor = database.query("PURORDHDR", new String[]{"ORDERNO"},
                        "CO=? AND BRANCH=? AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<?",
                        new String[]{String.valueOf(CO), String.valueOf(BRANCH), GENESIS.DTO.format(defDate)}, null, null, " RECID ASC");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String ORDERNO = Utils.getCursorString(cursor, "ORDERNO");

                    // Each order queues its PURORDDET delete before its PURORDHDR delete, and all
                    // statements are collected before any runs, so no rows are deleted while the
                    // cursor is still reading.
                    statement.append("DELETE FROM PURORDDET WHERE ");
                    statement.append("CO=? AND ");
                    statement.append("BRANCH=? AND ");
                    statement.append("ORDERNO=?");
                    sqlstatement.add(statement.toString());
                    sqlargs.add(new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(ORDERNO)});
                    // The builder is shared across statements. Without this reset the header
                    // delete would be appended to the detail delete text.
                    statement.setLength(0);

                    statement.append("DELETE FROM PURORDHDR WHERE ");
                    statement.append("CO=? AND ");
                    statement.append("BRANCH=? AND  ");
                    statement.append("ORDERNO=?");
                    sqlstatement.add(statement.toString());
                    sqlargs.add(new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(ORDERNO)});
                    statement.setLength(0);

                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();

                // If no orders qualified, the lists are empty and an empty transaction is
                // committed.
                database.beginTransaction();
                for (int i = 0; i < sqlstatement.size(); i++) {
                    // A failing statement is skipped and the rest still run. Because the
                    // transaction is still marked successful, the other deletes commit.
                    try {
                        database.execSQL(sqlstatement.get(i), sqlargs.get(i));
                    } catch (SQLException exception) {
                        exception.fillInStackTrace();
                    }
                }
                database.setTransactionSuccessful();
                if (database != null) {
                    database.endTransaction();
                    // This method closes the handle when it finishes. The next call finds it
                    // closed and calls open() before querying.
                    database.close();
                }
            }
        } catch (Exception exception) {
            exception.fillInStackTrace();
        }
    }

    /**
     * True when at least one header shares the document's CO, BRANCH and ORDERNO, so duplicates
     * also count. A null document or any error gives false.
     */
    public boolean checkPURORDHDR(PURORDHDR document) {

        boolean _Value = false;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                //reopen database
                open();

            if (document != null) {
                Cursor cursor = database.query("PURORDHDR", new String[]{"RECID"},
                        "CO=? AND BRANCH=? AND ORDERNO=?",
                        new String[]{String.valueOf(document.CO), String.valueOf(document.BRANCH), String.valueOf(document.ORDERNO)}, null, null, null);
                if (cursor.getCount() > 0)
                    _Value = true;

                // make sure to close the cursor
                cursor.close();
            }
        } catch (Exception exception) {
            exception.fillInStackTrace();

        }
        return _Value;
    }

    /**
     * Like checkPURORDHDR but takes the key parts directly. orderNo is bound as its decimal text,
     * for example 1042 becomes "1042".
     */
    public boolean checkPURORDHDR_CodeExist(String CO, String BRANCH, int orderNo) {

        boolean _Value = false;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                //reopen database
                open();

            String strSQL = "CO=? AND BRANCH=? AND  ORDERNO=? ";

            Cursor cursor = database.query("PURORDHDR", new String[]{"RECID"}, strSQL,
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(orderNo)},
                    null, null, null);

            if (cursor.getCount() > 0)
                _Value = true;

            // make sure to close the cursor
            cursor.close();

        } catch (Exception exception) {
            exception.fillInStackTrace();
        }
        return _Value;
    }

    /**
     * Inserts a new header and returns true only when insert gives a row id above zero. Android's
     * insert reports failure as -1, which falls through to false.
     */
    public boolean createPURORDHDR(PURORDHDR document, boolean _ServerUpdateDTO) {

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                //reopen database
                open();

            if (document != null) {

                ContentValues values = new ContentValues();
                values.put("CO", document.CO);
                values.put("BRANCH", document.BRANCH);
                values.put("REFERENCE", document.REFERENCE);
                values.put("ORDERNO", document.ORDERNO);
                values.put("ORDERDATE", document.ORDERDATE);
                values.put("ACCOUNT", document.ACCOUNT);
                values.put("SUBACCOUNT", document.SUBACCOUNT);
                values.put("DELIVERYDATE", document.DELIVERYDATE);
                values.put("DELIVERYTIME", document.DELIVERYTIME);
                values.put("NAME", document.NAME);
                values.put("ADDRESS1", document.ADDRESS1);
                values.put("ADDRESS2", document.ADDRESS2);
                values.put("ADDRESS3", document.ADDRESS3);
                values.put("ADDRESS4", document.ADDRESS4);
                values.put("POSTALCODE", document.POSTALCODE);
                values.put("TELEPHONE", document.TELEPHONE);
                values.put("FAX", document.FAX);
                values.put("EMAIL", document.EMAIL);
                values.put("CONTACT", document.CONTACT);
                values.put("BUYER", document.BUYER);
                values.put("TERMCODE", document.TERMCODE);
                values.put("VATINDICATOR", document.VATINDICATOR);
                values.put("STATUS", document.STATUS);
                values.put("NOTES", document.NOTES);
                values.put("COMMMETHOD", document.COMMMETHOD);
                values.put("APPROVED", document.APPROVED);
                values.put("APPROVEDATE", document.APPROVEDATE);
                values.put("PAYMENTDATE", document.PAYMENTDATE);
                values.put("DUEOVERRIDE", document.DUEOVERRIDE);
                values.put("EXTENDEDTERMS", document.EXTENDEDTERMS);
                values.put("EXTENDEDDATE", document.EXTENDEDDATE);
                values.put("DESTCO", document.DESTCO);
                values.put("DEBACCOUNT", document.DEBACCOUNT);
                values.put("DESTBRANCH", document.DESTBRANCH);
                values.put("INDICATORS", document.INDICATORS);
                values.put("BASETYPE", document.BASETYPE);
                values.put("BASEREF", document.BASEREF);
                values.put("SUPPACC", document.SUPPACC);
                values.put("VERSION", document.VERSION);
                values.put("ApprovedUser", document.ApprovedUser);
                values.put("DEBRefAccount", document.DEBRefAccount);
                values.put("PurCardRule", document.PurCardRule);
                values.put("CCYCode", document.CCYCode);
                values.put("CCYRateDate", document.CCYRateDate);
                values.put("TOTALCASES", document.TOTALCASES);
                values.put("TOTALPALLETTES", document.TOTALPALLETTES);
                values.put("TOTALWEIGHT", document.TOTALWEIGHT);
                values.put("TOTALDISCOUNT", document.TOTALDISCOUNT);
                values.put("TOTALDIMENSION", document.TOTALDIMENSION);
                values.put("TOTALVAT", document.TOTALVAT);
                values.put("TOTALEXCL", document.TOTALEXCL);
                values.put("TOTALINCL", document.TOTALINCL);
                values.put("SUGGORDEXCL", document.SUGGORDEXCL);
                values.put("SUGGORDINCL", document.SUGGORDINCL);
                values.put("DocTallyExcl", document.DocTallyExcl);
                values.put("DocTallyIncl", document.DocTallyIncl);
                values.put("CCYRate", document.CCYRate);
                values.put("CCYTotalIncl", document.CCYTotalIncl);
                values.put("CCYTotalVAT", document.CCYTotalVAT);
                values.put("CCYTotalExcl", document.CCYTotalExcl);
                values.put("AP", document.AP);
                values.put("EXTENDEDDAYS", document.EXTENDEDDAYS);
                values.put("DETAILLINES", document.DETAILLINES);
                values.put("WH", document.WH);
                values.put("GRVNO", document.GRVNO);
                values.put("ORDCARDNO", document.ORDCARDNO);
                // Without the flag, SERVER_UPDATE_DTO is left unset, so deletePURORDHDR_Days never
                // selects this order until a later write stamps it.
                if (_ServerUpdateDTO)
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                // DTO is stamped with the current time on every insert, whatever the document
                // holds.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = database.insert("PURORDHDR", null,
                        values);
                if (insertId > 0)
                    return true;
            }
        } catch (Exception exception) {
            exception.fillInStackTrace();
        }

        return false;
    }

    /**
     * Writes the document over the stored header with the same CO, BRANCH and ORDERNO, or inserts
     * it when none exists. The flag has the same meaning in both paths.
     */
    public boolean updatePURORDHDR(PURORDHDR document, boolean _ServerUpdateDTO) {

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                //reopen database
                open();

            if (document != null) {
                // This lookup runs its own query. A header added between this check and the update
                // below would not be seen here.
                if (!checkPURORDHDR(document))
                    return createPURORDHDR(document, _ServerUpdateDTO);

                ContentValues values = new ContentValues();
                values.put("CO", document.CO);
                values.put("BRANCH", document.BRANCH);
                values.put("REFERENCE", document.REFERENCE);
                values.put("ORDERNO", document.ORDERNO);
                values.put("ORDERDATE", document.ORDERDATE);
                values.put("ACCOUNT", document.ACCOUNT);
                values.put("SUBACCOUNT", document.SUBACCOUNT);
                values.put("DELIVERYDATE", document.DELIVERYDATE);
                values.put("DELIVERYTIME", document.DELIVERYTIME);
                values.put("NAME", document.NAME);
                values.put("ADDRESS1", document.ADDRESS1);
                values.put("ADDRESS2", document.ADDRESS2);
                values.put("ADDRESS3", document.ADDRESS3);
                values.put("ADDRESS4", document.ADDRESS4);
                values.put("POSTALCODE", document.POSTALCODE);
                values.put("TELEPHONE", document.TELEPHONE);
                values.put("FAX", document.FAX);
                values.put("EMAIL", document.EMAIL);
                values.put("CONTACT", document.CONTACT);
                values.put("BUYER", document.BUYER);
                values.put("TERMCODE", document.TERMCODE);
                values.put("VATINDICATOR", document.VATINDICATOR);
                values.put("STATUS", document.STATUS);
                values.put("NOTES", document.NOTES);
                values.put("COMMMETHOD", document.COMMMETHOD);
                values.put("APPROVED", document.APPROVED);
                values.put("APPROVEDATE", document.APPROVEDATE);
                values.put("PAYMENTDATE", document.PAYMENTDATE);
                values.put("DUEOVERRIDE", document.DUEOVERRIDE);
                values.put("EXTENDEDTERMS", document.EXTENDEDTERMS);
                values.put("EXTENDEDDATE", document.EXTENDEDDATE);
                values.put("DESTCO", document.DESTCO);
                values.put("DEBACCOUNT", document.DEBACCOUNT);
                values.put("DESTBRANCH", document.DESTBRANCH);
                values.put("INDICATORS", document.INDICATORS);
                values.put("BASETYPE", document.BASETYPE);
                values.put("BASEREF", document.BASEREF);
                values.put("SUPPACC", document.SUPPACC);
                values.put("VERSION", document.VERSION);
                values.put("ApprovedUser", document.ApprovedUser);
                values.put("DEBRefAccount", document.DEBRefAccount);
                values.put("PurCardRule", document.PurCardRule);
                values.put("CCYCode", document.CCYCode);
                values.put("CCYRateDate", document.CCYRateDate);
                values.put("TOTALCASES", document.TOTALCASES);
                values.put("TOTALPALLETTES", document.TOTALPALLETTES);
                values.put("TOTALWEIGHT", document.TOTALWEIGHT);
                values.put("TOTALDISCOUNT", document.TOTALDISCOUNT);
                values.put("TOTALDIMENSION", document.TOTALDIMENSION);
                values.put("TOTALVAT", document.TOTALVAT);
                values.put("TOTALEXCL", document.TOTALEXCL);
                values.put("TOTALINCL", document.TOTALINCL);
                values.put("SUGGORDEXCL", document.SUGGORDEXCL);
                values.put("SUGGORDINCL", document.SUGGORDINCL);
                values.put("DocTallyExcl", document.DocTallyExcl);
                values.put("DocTallyIncl", document.DocTallyIncl);
                values.put("CCYRate", document.CCYRate);
                values.put("CCYTotalIncl", document.CCYTotalIncl);
                values.put("CCYTotalVAT", document.CCYTotalVAT);
                values.put("CCYTotalExcl", document.CCYTotalExcl);
                values.put("AP", document.AP);
                values.put("EXTENDEDDAYS", document.EXTENDEDDAYS);
                values.put("DETAILLINES", document.DETAILLINES);
                values.put("WH", document.WH);
                values.put("GRVNO", document.GRVNO);
                values.put("ORDCARDNO", document.ORDCARDNO);

                // Without the flag, the stored SERVER_UPDATE_DTO is kept unchanged, because update
                // only touches the columns put here.
                if (_ServerUpdateDTO)
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // update returns the number of rows changed, not a row id. Every header sharing
                // the key is overwritten, and zero rows gives false.
                long insertId = database.update("PURORDHDR", values,
                        "CO=? AND BRANCH=? AND ORDERNO=?",
                        new String[]{String.valueOf(document.CO), String.valueOf(document.BRANCH), String.valueOf(document.ORDERNO)});
                if (insertId > 0)
                    return true;
            }
        } catch (Exception exception) {
            exception.fillInStackTrace();
        }

        return false;
    }

}
