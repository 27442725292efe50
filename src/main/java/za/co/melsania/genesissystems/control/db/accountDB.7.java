package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.DEBBalance;

// Database methods for CRD contacts and DEBBalance records: saving, updating,
// reading, searching and deleting them.
public class accountDB  {
    private SQLiteDatabase database;
    /**
     * TOTAL_RECORDS, TOTAL_PAGES, PAGE_NUM and PAGE_POS are filled in by searchCRDContacts.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    public boolean updateCRDContact(CRDContact data) {
        try {

            // Every public method runs this same guard before touching the database. It calls
            // open() when the handle is null, closed, or locked by the current thread.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (data != null) {

                // This works as an upsert. When checkCRDContact finds no matching row, the record
                // is inserted instead, and the result of that insert is returned.
                if (!checkCRDContact(data)) {

                    return createCRDContact(data);

                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", data.CO);
                    values.put("BRANCH", data.Branch);
                    values.put("ACCOUNT", data.Account);
                    values.put("CONTACTNAME", data.CONTACTNAME);
                    values.put("DESIGNATION", data.DESIGNATION);
                    values.put("CELLPHONE", data.CELLPHONE);
                    values.put("EMAIL", data.EMAIL);
                    values.put("TELPHONE", data.TELPHONE);
                    values.put("FAX", data.FAX);
                    values.put("DTODate", data.DTODATE);
                    values.put("DTOTime", data.DTOTIME);
                    values.put("DTOUser", data.DTOUSER);
                    values.put("DTOMacID", data.DTOMACID);
                    // The update matches on RECID only, so data.recID must identify the stored
                    // row. The method returns true only when at least one row changed.
                    long id = database.update("CRDContacts", values, "RECID='" + data.recID + "' ",null);
                    return (id > 0);
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;
    }
    /**
     * The cursor must already be on a row. If a read fails partway through, the fields read so far
     * are kept and the partly filled contact is still returned.
     */
    private CRDContact cursorToCRDContact(Cursor cursor) {
        CRDContact CRDContact = new CRDContact();
        try {

            CRDContact.recID = Utils.getCursorINT(cursor,"RECID");
            CRDContact.CO = Utils.getCursorString(cursor,"CO");
            CRDContact.Branch = Utils.getCursorString(cursor,"BRANCH");
            CRDContact.Account = Utils.getCursorString(cursor,"ACCOUNT");
            CRDContact.CONTACTNAME = Utils.getCursorString(cursor,"CONTACTNAME");
            CRDContact.DESIGNATION = Utils.getCursorString(cursor,"DESIGNATION");
            CRDContact.CELLPHONE = Utils.getCursorString(cursor,"CELLPHONE");
            CRDContact.EMAIL = Utils.getCursorString(cursor,"EMAIL");
            CRDContact.TELPHONE = Utils.getCursorString(cursor,"TELPHONE");
            CRDContact.FAX = Utils.getCursorString(cursor,"FAX");
            CRDContact.DTODATE = Utils.getCursorString(cursor,"DTODate");
            CRDContact.DTOTIME = Utils.getCursorString(cursor,"DTOTime");
            CRDContact.DTOUSER = Utils.getCursorString(cursor,"DTOUser");
            CRDContact.DTOMACID = Utils.getCursorString(cursor,"DTOMacID");

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return CRDContact;
    }

    // get CRDContacts list; null when no account is given
    public List<CRDContact> getCRDContacts(String co, String branch, String account) {

        List<CRDContact> list = new ArrayList<CRDContact>();
        // Query failures do not return null. They return whatever rows were gathered before the
        // failure.
        if (account == null || account.isEmpty()) {
            return null;
        } else {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String wsql = " WHERE  T0.CO=" + Utils.QuotedStr(co) +
                    "   AND  (T0.BRANCH=" + Utils.QuotedStr(branch) + " ) AND  (T0.ACCOUNT=" + Utils.QuotedStr(account) + " )";

            String sql = " SELECT T0.*  FROM CRDContacts T0  " + wsql  + " ORDER BY T0.CONTACTNAME ASC";
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CRDContact Data = cursorToCRDContact(cursor);
                list.add(Data);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        };
        return list;
    }

    // search CRDContacts list
    public List<CRDContact> searchCRDContacts(String co, String branch, String account, String search, int page,int pagesize) {

        List<CRDContact> list = new ArrayList<CRDContact>();
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // A null search is treated as empty, which means no extra filter is applied.
            if (search == null) { search = "";};

            // These public counters are reset on every call, so they always describe the most
            // recent search. Callers read them after the call returns.
            TOTAL_RECORDS = 0;
            TOTAL_PAGES =0;
            PAGE_NUM = page;
            PAGE_POS = 0;

            String wsql = " FROM CRDContacts T0  ";

            String wsql2 = " WHERE  T0.CO=" + Utils.QuotedStr(co) +
                    "   AND  T0.BRANCH=" + Utils.QuotedStr(branch) + "   AND  T0.ACCOUNT=" + Utils.QuotedStr(account) + "  ";

            // The count query and the row query share the same WHERE text, so the same args array
            // is bound to both. It stays null when there is no search term, because the base
            // filter then has no placeholders.
            String[] args = null;
            if (!search.isEmpty()) {
                // The four placeholders are bound in order. The first is an exact account match
                // and the other three are substring matches.
                wsql2 = wsql2 + " AND (   T0.ACCOUNT =? OR T0.CONTACTNAME LIKE ?  OR T0.EMAIL LIKE ? OR T0.CELLPHONE LIKE ?  ) " ;
                // A % or _ inside the search term also acts as a LIKE wildcard.
                String like = "%" + search + "%";
                args = new String[]{search, like, like, like};
            }

            String sql = " SELECT T0.* " +  wsql + wsql2 + " ORDER BY T0.CONTACTNAME ASC";
            // A page size of 0 or less skips both the count and the LIMIT. All matching rows come
            // back, and TOTAL_RECORDS and TOTAL_PAGES stay 0.
            if (pagesize >0 ) {
                String sql2 = " SELECT COUNT(T0.RECID) AS 'TOT'  " + wsql + wsql2;
                Cursor cursor = database.rawQuery(sql2, args);
                cursor.moveToFirst();
                // COUNT yields a single row, so the loop reads only the first row and then stops.
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                cursor.close();
                // Pages are rounded up, so 45 matching rows with a page size of 20 give 3 pages,
                // and 0 rows give 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) (TOTAL_RECORDS) / (double) (pagesize));
                // Offset of the first row on the requested page: page 3 with size 20 gives 40. A
                // page of 0 or below gives a negative offset, so the request falls back to page 1
                // at offset 0.
                PAGE_POS = ((PAGE_NUM ) - 1) * pagesize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                };
            }

            if (pagesize >0 ) {
                // This uses PAGE_NUM after the fallback above, so page 3 of size 20 becomes "LIMIT
                // 40,20" (offset first, then row count).
                sql = sql + " LIMIT " + (((PAGE_NUM -1)) * pagesize) + ","  + pagesize;

            }
            Cursor cursor2 = database.rawQuery(sql, args);
            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                CRDContact Data = cursorToCRDContact(cursor2);
                list.add(Data);
                cursor2.moveToNext();
            }
            cursor2.close();



        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list;
    }

    // delete
    public void deleteDEBBalance() {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // db.delete method used to perform the delete query
            database.delete("DEBBalance", null, null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    // delete
    public void deleteDEBBalance(int ID) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // db.delete method used to perform the delete query
            database.delete("DEBBalance", "RECID='" + ID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // CHECK
    public boolean checkDEBBalance(DEBBalance data) {
        boolean status = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (data != null) {

                Cursor cursor = database.query("DEBBalance", new String[]{"RECID"}, "CO='" + Utils.escapeSql(data.CO) + "' AND Account='" + Utils.escapeSql(data.Account)  + "'  AND AP='" + data.AP + "' ", null, null, null, null);
                if (cursor.getCount() > 0) {
                    status = true;
                }
                cursor.close();

            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }


        return status;
    }

    // add
    public boolean createDEBBalance(DEBBalance data) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (data != null) {

                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("DebtorType", data.DebtorType);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("AP", data.AP);
                values.put("DCurr", data.DCurr);
                values.put("D030", data.D030);
                values.put("D060", data.D060);
                values.put("D090", data.D090);
                values.put("D120", data.D120);
                values.put("D150", data.D150);
                values.put("D180", data.D180);
                values.put("Dover", data.DOver);
                values.put("PDC", data.PDC);
                values.put("BCurr", data.BCurr);
                values.put("B030", data.B030);
                values.put("B060", data.B060);
                values.put("B090", data.B090);
                values.put("B120", data.B120);
                values.put("B150", data.B150);
                values.put("B180", data.B180);
                values.put("Bover", data.BOver);
                long id = database.insert("DEBBalance", null, values);
                // insert returns -1 when the row cannot be written, so only a positive row id
                // counts as success.
                return (id > 0);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;
    }

    // update
    public boolean updateDEBBalance(DEBBalance data) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (data != null) {

                // This works as an upsert keyed by CO, Account and AP. When no row has that key,
                // the record is inserted instead.
                if (!checkDEBBalance(data)) {

                    return createDEBBalance(data);

                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", data.CO);
                    values.put("BRANCH", data.Branch);
                    values.put("Account", data.Account);
                    values.put("DebtorType", data.DebtorType);
                    values.put("DTODate", data.DTODate);
                    values.put("DTOTime", data.DTOTime);
                    values.put("DTOUser", data.DTOUser);
                    values.put("DTOMacID", data.DTOMacID);
                    values.put("AP", data.AP);
                    values.put("DCurr", data.DCurr);
                    values.put("D030", data.D030);
                    values.put("D060", data.D060);
                    values.put("D090", data.D090);
                    values.put("D120", data.D120);
                    values.put("D150", data.D150);
                    values.put("D180", data.D180);
                    values.put("Dover", data.DOver);
                    values.put("PDC", data.PDC);
                    values.put("BCurr", data.BCurr);
                    values.put("B030", data.B030);
                    values.put("B060", data.B060);
                    values.put("B090", data.B090);
                    values.put("B120", data.B120);
                    values.put("B150", data.B150);
                    values.put("B180", data.B180);
                    values.put("Bover", data.BOver);
                    // This WHERE clause must match the one in checkDEBBalance. If they differ, the
                    // check can report an existing row while the update changes nothing, and the
                    // method then returns false. Because BRANCH is not in the key, an update can
                    // overwrite the stored BRANCH.
                    long id = database.update("DEBBalance",values,"CO='" + Utils.escapeSql(data.CO) + "' AND Account='" + Utils.escapeSql(data.Account)  + "'  AND AP='" + data.AP + "' ",null);
                    return (id > 0);
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;
    }

    /**
     * The column names here, such as "Account", "Dover" and "Bover", must match the names used
     * when writing in createDEBBalance and updateDEBBalance.
     */
    private DEBBalance cursorToDEBBalance(Cursor cursor) {
        DEBBalance data = new DEBBalance();
        try {

            data.recID = Utils.getCursorINT(cursor, "RECID");
            data.CO = Utils.getCursorString(cursor,"CO");
            data.Branch = Utils.getCursorString(cursor,"BRANCH");
            data.Account = Utils.getCursorString(cursor,"Account");
            data.DebtorType = Utils.getCursorString(cursor,"DebtorType");
            data.DTODate = Utils.getCursorString(cursor,"DTODate");
            data.DTOTime = Utils.getCursorString(cursor,"DTOTime");
            data.DTOUser = Utils.getCursorString(cursor,"DTOUser");
            data.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");
            data.AP = Utils.getCursorINT(cursor,"AP");
            data.DCurr = Utils.getCursorDouble(cursor,"DCurr");
            data.DOver = Utils.getCursorDouble(cursor,"Dover");
            data.PDC = Utils.getCursorDouble(cursor,"PDC");
            data.D030 = Utils.getCursorDouble(cursor,"D030");
            data.D060 = Utils.getCursorDouble(cursor,"D060");
            data.D090 = Utils.getCursorDouble(cursor,"D090");
            data.D120 = Utils.getCursorDouble(cursor,"D120");
            data.D150 = Utils.getCursorDouble(cursor,"D150");
            data.D180 = Utils.getCursorDouble(cursor,"D180");
            data.BCurr = Utils.getCursorDouble(cursor,"BCurr");
            data.BOver = Utils.getCursorDouble(cursor,"Bover");
            data.B030 = Utils.getCursorDouble(cursor,"B030");
            data.B060 = Utils.getCursorDouble(cursor,"B060");
            data.B090 = Utils.getCursorDouble(cursor,"B090");
            data.B120 = Utils.getCursorDouble(cursor,"B120");
            data.B150 = Utils.getCursorDouble(cursor,"B150");
            data.B180 = Utils.getCursorDouble(cursor,"B180");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return data;
    }

    /**
     * Returns null when no row matches or the query fails. Only the first matching row is read.
     */
    public DEBBalance getDEBBalance(String CO, String Branch, String Account, int AP) {
        DEBBalance data = null;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String wsql = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(Branch) +
                    "   AND  T0.Account=" + Utils.QuotedStr(Account) +
                    "   AND  T0.AP=" + Utils.QuotedStr(AP) + "  ";

            String sql = " SELECT T0.*  FROM DEBBalance T0 " + wsql + " ORDER BY T0.Account ASC ,T0.AP ASC";
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBBalance Data = cursorToDEBBalance(cursor);
                data = Data;
                break;
            }
            cursor.close();


        } catch (Exception e) {
            Log.e("SQL LITE ER","[getDEBBalance]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }


        return data;
    }



}
