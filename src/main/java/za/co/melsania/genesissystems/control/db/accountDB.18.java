package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBPreAuth;

/**
 * Reads and writes rows of the local DEBPreAuth table. The public paging fields are shared state:
 * searchDEBPreAuth overwrites them on every call, so they only describe the most recent search.
 */
public class accountDB {
    private SQLiteDatabase database;

    // total records of the table that was selected
    public int TOTAL_RECORDS = 0;
    // total number of pages for the search results
    public int TOTAL_PAGES = 0;
    // the page number that is required
    public int PAGE_NUM = 0;
    // the position (offset) in the table that paging starts on
    public int PAGE_POS = 0;

    //**************** DEBT Pre Auth ********************

    /**
     * This will create the selected DEBPreAuth in local DB.
     *
     * @param data : Item to create in local DB.
     * @return true : If successful.
     * false : if unsuccessful.
     */
    public boolean createDEBPreAuth(DEBPreAuth data) {
        boolean res = false;
        try {
            // Opens the database before use if there is no handle, if the handle is closed, or if
            // this thread already holds the lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (data != null) {
                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("TRANDATE", data.TRANDATE);
                values.put("AUTHNO", data.AUTHNO);
                values.put("NAME", data.NAME);
                values.put("HQAUTHNO", data.HQAUTHNO);
                values.put("Status", data.Status);
                values.put("TxTp", data.TxTp);
                values.put("UnAlloc", data.UnAlloc);
                values.put("RetnDocNo", data.RetnDocNo);
                values.put("OTP", data.OTP);
                values.put("DTODATE", data.DTODATE);
                values.put("DTOTIME", data.DTOTIME);
                values.put("DTOUSER", data.DTOUSER);
                values.put("DTOMACID", data.DTOMACID);
                values.put("CRLIMIT", data.CRLIMIT);
                values.put("BALANCE", data.BALANCE);
                values.put("OPENTOBUY", data.OPENTOBUY);
                values.put("CHEQLIMIT", data.CHEQLIMIT);
                values.put("CHEQUES", data.CHEQUES);
                values.put("PDC", data.PDC);
                values.put("TOTALUSED", data.TOTALUSED);
                // insert returns the new row id, or -1 when the insert fails. Only an id above 0
                // counts as success. recID is not written here.
                long id = database.insert("DEBPreAuth", null,
                        values);
                if (id > 0) res = true;
            }

        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return res;
    }

    /**
     * This will update the selected DEBPreAuth in local DB. If the item is not present in local DB it will create a new one.
     *
     * @param data : Item to edit in local DB.
     * @return true : If successful.
     * false : if unsuccessful.
     */
    public boolean updateDEBPreAuth(DEBPreAuth data) {
        boolean res = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (data != null) {
                // Acts as an upsert. If no row with this key exists, it delegates to
                // createDEBPreAuth and returns that result instead of running an update.
                if (!checkDEBPreAuth(data)) {
                    return createDEBPreAuth(data);
                }
                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("TRANDATE", data.TRANDATE);
                values.put("AUTHNO", data.AUTHNO);
                values.put("NAME", data.NAME);
                values.put("HQAUTHNO", data.HQAUTHNO);
                values.put("Status", data.Status);
                values.put("TxTp", data.TxTp);
                values.put("UnAlloc", data.UnAlloc);
                values.put("RetnDocNo", data.RetnDocNo);
                values.put("OTP", data.OTP);
                values.put("DTODATE", data.DTODATE);
                values.put("DTOTIME", data.DTOTIME);
                values.put("DTOUSER", data.DTOUSER);
                values.put("DTOMACID", data.DTOMACID);
                values.put("CRLIMIT", data.CRLIMIT);
                values.put("BALANCE", data.BALANCE);
                values.put("OPENTOBUY", data.OPENTOBUY);
                values.put("CHEQLIMIT", data.CHEQLIMIT);
                values.put("CHEQUES", data.CHEQUES);
                values.put("PDC", data.PDC);
                values.put("TOTALUSED", data.TOTALUSED);
                // The row key is CO, BRANCH, Account and AUTHNO. update returns the number of rows
                // changed, so every matching row is overwritten, and zero matches returns false.
                long id = database.update("DEBPreAuth", values,
                        "CO=? AND BRANCH=? AND Account=? AND AUTHNO=?",
                        new String[]{String.valueOf(data.CO), String.valueOf(data.Branch),
                                String.valueOf(data.Account), String.valueOf(data.AUTHNO)});
                if (id > 0) res = true;
            }

        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return res;
    }

    private DEBPreAuth cursorToDEBPreAuth(Cursor cursor) {
        DEBPreAuth data = new DEBPreAuth();
        try {
            // If any column read throws, the partly filled object is still returned, never null.
            // Fields after the failing column keep their defaults.
            data.recID = Utils.getCursorINT(cursor, "RECID");
            data.CO = Utils.getCursorString(cursor, "CO");
            data.Branch = Utils.getCursorString(cursor, "BRANCH");
            data.Account = Utils.getCursorString(cursor, "Account");
            data.TRANDATE = Utils.getCursorString(cursor, "TRANDATE");
            data.AUTHNO = Utils.getCursorString(cursor, "AUTHNO");
            data.NAME = Utils.getCursorString(cursor, "NAME");
            data.HQAUTHNO = Utils.getCursorString(cursor, "HQAUTHNO");
            data.Status = Utils.getCursorString(cursor, "Status");
            data.TxTp = Utils.getCursorString(cursor, "TxTp");
            data.UnAlloc = Utils.getCursorString(cursor, "UnAlloc");
            data.RetnDocNo = Utils.getCursorString(cursor, "RetnDocNo");
            data.OTP = Utils.getCursorString(cursor, "OTP");
            data.DTODATE = Utils.getCursorString(cursor, "DTODATE");
            data.DTOTIME = Utils.getCursorString(cursor, "DTOTIME");
            data.DTOUSER = Utils.getCursorString(cursor, "DTOUSER");
            data.DTOMACID = Utils.getCursorString(cursor, "DTOMACID");
            data.CRLIMIT = Utils.getCursorDouble(cursor, "CRLIMIT");
            data.BALANCE = Utils.getCursorDouble(cursor, "BALANCE");
            data.OPENTOBUY = Utils.getCursorDouble(cursor, "OPENTOBUY");
            data.CHEQLIMIT = Utils.getCursorDouble(cursor, "CHEQLIMIT");
            data.CHEQUES = Utils.getCursorDouble(cursor, "CHEQUES");
            data.PDC = Utils.getCursorDouble(cursor, "PDC");
            data.TOTALUSED = Utils.getCursorDouble(cursor, "TOTALUSED");
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return data;
    }

    /**
     * This will return the selected DEBPreAuth in from local DB.
     *
     * @param CO      : CO Value to find DEBPreAuth in local DB.
     * @param Branch  : Branch Value to find DEBPreAuth in local DB.
     * @param Account : Account Value to find DEBPreAuth in local DB.
     * @param TxTp    : TxTp Value to find DEBPreAuth in local DB.
     * @param TRANDATE  : TRANDATE Value to find DEBPreAuth in local DB.
     * @return data : If successful.
     * null : if unsuccessful.
     */
    public DEBPreAuth getDEBPreAuth(String CO, String Branch, String Account, String TxTp, String TRANDATE) {
        // Returns null when no row matches or when anything throws.
        DEBPreAuth data = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            String strMas = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(Branch) + " AND T0.Account=" + Utils.QuotedStr(Account) + "   " +
                    "AND  (T0.TxTp=" + Utils.QuotedStr(TxTp) + " AND T0.TRANDATE=" + Utils.QuotedStr(TRANDATE) + " )";
            String selectQuery = " SELECT T0.*  " +
                    "FROM DEBPreAuth T0  " +
                    strMas +
                    " ORDER BY T0.AUTHNO ASC  ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            // Only the first row is read (the break ends the loop), so with several matches the
            // one with the lowest AUTHNO wins. For an empty result isAfterLast is already true and
            // data stays null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                data = cursorToDEBPreAuth(cursor);
                cursor.moveToNext();
                break;
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return data;
    }

    /**
     * This will return the selected ACTIVE DEBPreAuth in from local DB.
     *
     * @param CO       : CO Value to find DEBPreAuth in local DB.
     * @param Branch   : Branch Value to find DEBPreAuth in  local DB.
     * @param Account  : Account Value to find DEBPreAuth in  local DB.
     * @param TxTp     : TxTp Value to find DEBPreAuth in local DB.
     * @param TRANDATE : TRANDATE Value to find DEBPreAuth in local DB.
     * @return data : If successful.
     * null : if unsuccessful.
     */
    public DEBPreAuth getDEBPreAuth_Active(String CO, String Branch, String Account, String TxTp, String TRANDATE) {
        DEBPreAuth data = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Same lookup as getDEBPreAuth, but only rows with Status 'O' can match.
            String strMas = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(Branch) + " AND T0.Account=" + Utils.QuotedStr(Account) + "   " +
                    "AND  (T0.TxTp=" + Utils.QuotedStr(TxTp) + " AND T0.TRANDATE=" + Utils.QuotedStr(TRANDATE) + " AND T0.Status='O' )";
            String selectQuery = " SELECT T0.*  " +
                    "FROM DEBPreAuth T0  " +
                    strMas +
                    " ORDER BY T0.AUTHNO ASC  ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                data = cursorToDEBPreAuth(cursor);
                cursor.moveToNext();
                break;
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return data;
    }

    /**
     * This will return the selected DEBPreAuth in from local DB.
     *
     * @param CO      : CO Value to find DEBPreAuth in local DB.
     * @param Branch  : Branch Value to find DEBPreAuth in local DB.
     * @param Account : Account Value to find DEBPreAuth in local DB.
     * @param AUTHNO  : AUTHNO Value to find DEBPreAuth in local DB.
     * @return data : If successful.
     * null : if unsuccessful.
     */
    public DEBPreAuth getDEBPreAuth(String CO, String Branch, String Account, String AUTHNO) {
        DEBPreAuth data = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Looks up a single pre-auth by its full key. The ORDER BY only matters if duplicates
            // of that key exist.
            String strMas = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(Branch) + " AND T0.Account=" + Utils.QuotedStr(Account) + "   " +
                    "AND  (T0.AUTHNO=" + Utils.QuotedStr(AUTHNO) + " )";
            String selectQuery = " SELECT T0.*  " +
                    "FROM DEBPreAuth T0  " +
                    strMas +
                    " ORDER BY T0.AUTHNO ASC  ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                data = cursorToDEBPreAuth(cursor);
                cursor.moveToNext();
                break;
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return data;
    }

    /**
     * This will return a list of selected DEBPreAuth in local DB.
     *
     * @param CO         : CO Value to find DEBPreAuth in local DB.
     * @param Branch     : Branch Value to find DEBPreAuth in local DB.
     * @param Account    : Account Value to find DEBPreAuth in local DB.
     * @param TxTp       : TxTp Value to find DEBPreAuth in local DB.
     * @param TRANDATE   : TRANDATE Value to find DEBPreAuth in local DB.
     * @param srchAUTHNO : AUTHNO Value to find DEBPreAuth in local DB.
     * @param PgNo       : Page No Value to find DEBPreAuth in local DB.
     * @param PgSize     : Page Size Value to find DEBPreAuth in local DB.
     * @return data : List selected DEBPreAuth in local DB.
     */
    public List<DEBPreAuth> searchDEBPreAuth(String CO, String Branch, String Account,
                                             String TxTp, String TRANDATE, String srchAUTHNO,
                                             int PgNo, int PgSize) {
        List<DEBPreAuth> allData = new ArrayList<DEBPreAuth>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // reset default values
            TOTAL_PAGES = 0; // total number of pages for the search results
            // The four paging fields are reset before any query, so a call that throws still
            // leaves them zeroed, apart from PAGE_NUM.
            PAGE_NUM = PgNo; // the page number that is required
            PAGE_POS = 0;    // the position (offset) in the table that paging starts on
            TOTAL_RECORDS = 0;

            String strFrm = " FROM DEBPreAuth T0  ";
            StringBuilder strMas = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + "   " +
                    "AND  T0.BRANCH=" + Utils.QuotedStr(Branch) + "   " +
                    "AND  T0.Account=" + Utils.QuotedStr(Account) + "  ");
            // TxTp, TRANDATE and srchAUTHNO must not be null. isEmpty on null throws, the catch
            // swallows it, and an empty list is returned. An empty string drops that filter.
            if (!TxTp.isEmpty()) {
                strMas.append(" AND  T0.TxTp=").append(Utils.QuotedStr(TxTp)).append("  ");
            }
            if (!TRANDATE.isEmpty()) {
                strMas.append(" AND  T0.TRANDATE=").append(Utils.QuotedStr(TRANDATE)).append("  ");
            }
            // Matches AUTHNO exactly, not as a partial search.
            if (!srchAUTHNO.isEmpty()) {
                // escape quotes so the search text stays a literal
                strMas.append(" AND ( T0.AUTHNO ='").append(srchAUTHNO.replace("'", "''")).append("' ) ");
            }

            // The count query below reuses strFrm and strMas, so the total always counts the same
            // filtered rows that the page is drawn from.
            StringBuilder selectQuery = new StringBuilder(" SELECT T0.* " + strFrm + strMas + " ORDER BY T0.AUTHNO ASC ");

            // With PgSize 0 or below, no count is run and no LIMIT is added. Every matching row is
            // returned, TOTAL_RECORDS and TOTAL_PAGES stay 0, and PAGE_NUM keeps PgNo.
            if (PgSize > 0) {
                String strTOT = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
                String TOTALQuery = strTOT + strFrm + strMas;
                Cursor cursor = database.rawQuery(TOTALQuery, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                cursor.close();

                // Rounds up so a partial last page counts. For example, 23 records at PgSize 10
                // gives 3 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PgSize);
                // For example, page 3 at PgSize 10 starts at offset 20. A PgNo beyond TOTAL_PAGES
                // is not clamped and yields an empty list.
                PAGE_POS = (PAGE_NUM - 1) * PgSize;
                // PgNo 0 or negative would give a negative offset, so it falls back to page 1 at
                // offset 0.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }

            if (PgSize > 0) {
                // SQLite "LIMIT offset,count". The offset is rebuilt from the clamped PAGE_NUM, so
                // it equals PAGE_POS. For example, page 3 at PgSize 10 gives LIMIT 20,10.
                selectQuery.append(" LIMIT " + ((PAGE_NUM - 1) * PgSize) + "," + PgSize);
            }
            Cursor cursor = database.rawQuery(selectQuery.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBPreAuth data = cursorToDEBPreAuth(cursor);
                allData.add(data);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return allData;
    }

    /**
     * This will return the ACTIVE selected DEBPreAuth in from local DB.
     *
     * @param CO       : CO Value to find DEBPreAuth in local DB.
     * @param Branch   : Branch Value to find DEBPreAuth in local DB.
     * @param Account  : Account Value to find DEBPreAuth in local DB.
     * @param TxTp     : TxTp Value to find DEBPreAuth in local DB.
     * @param TRANDATE : TRANDATE Value to find DEBPreAuth in local DB.
     * @return data : List DEBPreAuth in local DB.
     */
    public List<DEBPreAuth> getDEBPreAuths(String CO, String Branch, String Account,
                                           String TxTp, String TRANDATE) {
        // Unlike searchDEBPreAuth, this has no paging and leaves the paging fields untouched.
        List<DEBPreAuth> allData = new ArrayList<DEBPreAuth>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            StringBuilder strMas = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + "   " +
                    "AND  T0.BRANCH=" + Utils.QuotedStr(Branch) + "   " +
                    "AND  T0.Account=" + Utils.QuotedStr(Account) + "  ");
            // An empty TxTp or TRANDATE drops that filter. A null one throws inside the try and
            // returns an empty list.
            if (!TxTp.isEmpty()) {
                strMas.append(" AND  T0.TxTp=").append(Utils.QuotedStr(TxTp)).append("  ");
            }
            if (!TRANDATE.isEmpty()) {
                strMas.append(" AND  T0.TRANDATE=").append(Utils.QuotedStr(TRANDATE)).append("  ");
            }
            // Always restricts to Status 'O', whatever other filters apply.
            strMas.append(" AND ( T0.Status ='O' ) ");

            String selectQuery = " SELECT T0.*  " +
                    "FROM DEBPreAuth T0  " +
                    strMas +
                    " ORDER BY T0.AUTHNO ASC ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBPreAuth data = cursorToDEBPreAuth(cursor);
                allData.add(data);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return allData;
    }

    //**************** DEBT Pre Auth ********************
}
