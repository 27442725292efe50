package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.POSVIPProgress;
import za.co.melsania.genesissystems.model.POSVIPProgressSub;

/**
 * Data access for the VIP progress, VIP progress sub and DEBPreAuth tables. Every method reopens
 * the connection first if needed, and catches its own exceptions so that callers get an empty,
 * false, zero or null result instead.
 */
public class accountDB {

    // Database fields
    private SQLiteDatabase database;

    /**
     * These four paging counters are set as a side effect by both search methods, so they describe
     * whichever search ran last. Read them right after the search call they belong to.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;



    // VIP PROGRESS CLASS HERE
    public List<POSVIPProgress> searchPOSVIPProgress(String company, String search, int page, int recordsPerPage) {
        List<POSVIPProgress> foundItems = new ArrayList<POSVIPProgress>();
        try {
            // Reopens when there is no handle, when the handle is closed, or when the current
            // thread holds the lock. The same guard opens every method below.
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            TOTAL_PAGES = 0;  //total pages
            PAGE_NUM = page;        //current page
            PAGE_POS = 0;   //current page pos
            TOTAL_RECORDS = 0; // total records;
            String FROM = " FROM POSVIPProgress T0  ";
            // The company is quoted inline while the search text is bound, so only the search text
            // goes through the selectionArgs array.
            String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "  ";

            // search text is bound as parameters
            List<String> args = new ArrayList<String>();
            if (!search.isEmpty()) {
                // The two placeholders are filled in the order the values are added to args: exact
                // code first, then the description pattern.
                WHERE += " AND ( T0.Code = ? OR T0.Description LIKE ?) ";
                args.add(search);
                args.add("%" + search + "%");
            }
            // The same WHERE and the same selectionArgs feed both the count query and the page
            // query, so the two must stay in step.
            String[] selectionArgs = args.toArray(new String[0]);
            String ORDER_BY = " ORDER BY T0.SeqNo ASC ,T0.Code ASC ,T0.Description ASC ";

            String SQL = " SELECT T0.* " + FROM + WHERE + ORDER_BY;

            //Calculate Page Num
            if (recordsPerPage > 0) {
                // The total is counted only when paging is on. With recordsPerPage of 0 or less,
                // all rows are returned and TOTAL_RECORDS and TOTAL_PAGES stay 0.
                String SQL2 = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;
                Cursor cursor2 = this.database.rawQuery(SQL2,  selectionArgs);
                cursor2.moveToFirst();
                if (!cursor2.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor2, "TOT");
                }
                cursor2.close();
                // For example, 45 rows at 20 per page gives ceil(2.25) = 3 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / recordsPerPage);
                PAGE_POS = (PAGE_NUM - 1) * recordsPerPage;
                // A page number below 1 gives a negative offset, so it is reset to the first page.
                // A page above TOTAL_PAGES is not clamped and gives an empty list.
                if (PAGE_POS < 0) {
                    //RESET
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (recordsPerPage > 0) {
                // Uses PAGE_NUM after the reset. Page 3 at 20 per page gives LIMIT 40,20, and page
                // 0 gives LIMIT 0,20.
                SQL += " LIMIT " + ((PAGE_NUM - 1) * recordsPerPage) + "," + recordsPerPage;
            }


            final Cursor cursor = this.database.rawQuery(SQL,  selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final POSVIPProgress selitem = cursorToPOSVIPProgress(cursor);
                foundItems.add(selitem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            // On any failure, including a null search string, the rows collected so far are
            // returned.
            ex.fillInStackTrace();
        }// try
        return foundItems;
    }


    /**
     * Counts the VIP progress rows for one company. Returns 0 when the query fails.
     */
    public int Total_VIPProgress(int limitrecords, String company) {
        int recCount = 0;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            String FROM = " FROM POSVIPProgress T0  ";
            String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "  ";
            String SQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;

            if (limitrecords > 0) {
                SQL += " LIMIT " + limitrecords;
            }
            Cursor cursor = this.database.rawQuery(SQL, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                recCount = Utils.getCursorINT(cursor, "TOT");
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return recCount;
    }


    //VIP PROGRESS SUB CLASS HERE
    public void deletePOSVIPProgressSub() {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // With no where clause, this removes every sub row for every company.
            this.database.delete("POSVIPProgressSub", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }

    public void deletePOSVIPProgressSub(int recid) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("POSVIPProgressSub", "RECID='" + recid + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }
    public void deletePOSVIPProgressSub(String company, String code, String rcode) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // CO, Code and SubCode together identify a sub row. The same triple is used by the
            // check and update methods.
            this.database.delete("POSVIPProgressSub", "CO=? AND Code=? AND SubCode=? ", new String[]{company, code, rcode});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }



    public boolean checkPOSVIPProgressSub(String company, String code, String rcode) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // Only existence matters, so only RECID is fetched. A failed query reports false.
            Cursor osCursor = this.database.query("POSVIPProgressSub", new String[]{"RECID"}, "CO=? AND Code=? AND SubCode=? ", new String[]{company, code, rcode}, null, null, null);
            if (osCursor.getCount() > 0) {
                foundItem = true;
            }
            osCursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItem;
    }

    public boolean checkPOSVIPProgressSub(POSVIPProgressSub rsub) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null item reports false without querying.
            if (rsub != null) {
                Cursor osCursor = this.database.query("POSVIPProgressSub", new String[]{"RECID"}, "CO=? AND Code=? AND SubCode=? ", new String[]{rsub.CO, rsub.Code, rsub.SubCode}, null, null, null);
                if (osCursor.getCount() > 0) {
                    foundItem = true;
                }
                osCursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItem;
    }

    public boolean createPOSVIPProgressSub(POSVIPProgressSub rsub) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (rsub != null) {
                ContentValues values = new ContentValues();

                values.put("CO", rsub.CO);
                values.put("Description", rsub.Description);
                values.put("Code", rsub.Code);
                values.put("SubCode", rsub.SubCode);
                values.put("Level", rsub.Level);
                values.put("DTODate", rsub.DTODate);
                values.put("DTOTime", rsub.DTOTime);
                values.put("DTOUser", rsub.DTOUser);
                values.put("DTOMacID", rsub.DTOMacID);
                // insert returns the new row id, or -1 on failure, so only a positive id counts as
                // created.
                return this.database.insert("POSVIPProgressSub", null, values) > 0;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return false;
    }

    /**
     * Works as an upsert. When no row matches the CO, Code and SubCode key, the row is inserted
     * instead. Returns true only if a row was inserted or at least one row changed.
     */
    public boolean updatePOSVIPProgressSub(POSVIPProgressSub rsub) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (rsub != null) {
                if (!checkPOSVIPProgressSub(rsub)) {
                    return createPOSVIPProgressSub(rsub);
                } else {
                    ContentValues values = new ContentValues();

                    values.put("CO", rsub.CO);
                    values.put("Description", rsub.Description);
                    values.put("Code", rsub.Code);
                    values.put("SubCode", rsub.SubCode);
                    values.put("Level", rsub.Level);
                    values.put("DTODate", rsub.DTODate);
                    values.put("DTOTime", rsub.DTOTime);
                    values.put("DTOUser", rsub.DTOUser);
                    values.put("DTOMacID", rsub.DTOMacID);
                    // The key columns are written back with the same values they were matched on,
                    // so the key itself never changes here.
                    return this.database.update("POSVIPProgressSub", values, "CO=? AND Code=? AND SubCode=? ", new String[]{rsub.CO, rsub.Code, rsub.SubCode}) > 0;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return false;
    }

    /**
     * Reads the cursor's current row. If a column read fails, the remaining fields keep their
     * defaults, so one bad column does not drop the row from a search.
     */
    private POSVIPProgressSub cursorToPOSVIPProgressSub(Cursor cursor) {
        POSVIPProgressSub rsub = new POSVIPProgressSub();
        try {
            rsub.RecID = Utils.getCursorINT(cursor, "RECID");
            rsub.CO = Utils.getCursorString(cursor, "CO");
            rsub.Code = Utils.getCursorString(cursor, "Code");
            rsub.Description = Utils.getCursorString(cursor, "Description");
            rsub.SubCode = Utils.getCursorString(cursor, "SubCode");
            rsub.Level = Utils.getCursorINT(cursor, "Level");

            rsub.DTODate = Utils.getCursorString(cursor, "DTODate");
            rsub.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            rsub.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            rsub.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return rsub;
    }


    public POSVIPProgressSub getPOSVIPProgressSub(String company, String rcode, String scode) {
        POSVIPProgressSub retrItem = null;
        // A null or empty code returns null without touching the database.
        if (rcode != null) {
            if (rcode.isEmpty()) {
                return retrItem; // empty
            }
            try {
                if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                    open();
                }
                String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "   AND  (T0.Code=" + Utils.QuotedStr(rcode) + " ) AND  (T0.SubCode=" + Utils.QuotedStr(scode) + " )";
                String SQL = " SELECT T0.*  FROM POSVIPProgressSub T0  " + WHERE + " ORDER BY T0.Code ASC ,T0.SubCode ASC ,T0.Description ASC ";

                Cursor cursor = this.database.rawQuery(SQL, null);
                cursor.moveToFirst();

                // Only the first matching row is mapped. Duplicate keys after it are ignored.
                if (!cursor.isAfterLast()) {
                    retrItem = cursorToPOSVIPProgressSub(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }// try
        }// null
        return retrItem;
    }



    public List<POSVIPProgressSub> searchPOSVIPProgressSub(String company, String code, String search, int page, int recordsPerPage) {
        List<POSVIPProgressSub> foundItems = new ArrayList<POSVIPProgressSub>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            TOTAL_PAGES = 0;  //total pages
            PAGE_NUM = page;        //current page
            PAGE_POS = 0;   //current page pos
            TOTAL_RECORDS = 0; // total records;
            String FROM = " FROM POSVIPProgressSub T0  ";
            String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "  ";
            // An empty code means all codes within the company.
            if(!code.isEmpty()){
                WHERE += " AND T0.Code=" + Utils.QuotedStr(code);
            }


            // search text is bound as parameters
            List<String> args = new ArrayList<String>();
            if (!search.isEmpty()) {
                // The three values are added in placeholder order: exact SubCode, exact Code, then
                // a Description substring. For example, the search "GOLD" binds "GOLD", "GOLD" and
                // "%GOLD%".
                WHERE += " AND ( T0.SubCode = ? OR T0.Code = ? OR T0.Description LIKE ?) ";
                args.add(search);
                args.add(search);
                args.add("%" + search + "%");
            }
            String[] selectionArgs = args.toArray(new String[0]);
            String ORDER_BY = " ORDER BY T0.Code ASC ,T0.SubCode ASC ,T0.Description ASC ";

            String SQL = " SELECT T0.* " + FROM + WHERE + ORDER_BY;

            //Calculate Page Num
            if (recordsPerPage > 0) {
                String SQL2 = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;
                Cursor cursor2 = this.database.rawQuery(SQL2,  selectionArgs);
                cursor2.moveToFirst();
                if (!cursor2.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor2, "TOT");
                }
                cursor2.close();
                // Same paging rules as the VIP progress search. For example, 7 rows at 5 per page
                // gives 2 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / recordsPerPage);
                PAGE_POS = (PAGE_NUM - 1) * recordsPerPage;
                if (PAGE_POS < 0) {
                    //RESET
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (recordsPerPage > 0) {
                SQL += " LIMIT " + ((PAGE_NUM - 1) * recordsPerPage) + "," + recordsPerPage;
            }


            final Cursor cursor = this.database.rawQuery(SQL,  selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final POSVIPProgressSub selitem = cursorToPOSVIPProgressSub(cursor);
                foundItems.add(selitem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItems;
    }


    /**
     * Counts every sub row for the company, whatever its Code.
     */
    public int Total_POSVIPProgressSub(int limitrecords, String company) {
        int recCount = 0;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            String FROM = " FROM POSVIPProgressSub T0  ";
            String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "  ";
            String SQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;

            if (limitrecords > 0) {
                SQL += " LIMIT " + limitrecords;
            }
            Cursor cursor = this.database.rawQuery(SQL, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                recCount = Utils.getCursorINT(cursor, "TOT");
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return recCount;
    }


    //DEBPreAuth METHODS HERE
    public void deleteDEBPreAuth() {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBPreAuth", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }

    public void deleteDEBPreAuth(int recid) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBPreAuth", "RECID='" + recid + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }


    /**
     * Removes every pre-auth for one company and branch, across all accounts.
     */
    public void clearDEBPreAuth(String company, String branch) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBPreAuth", "CO=? AND BRANCH=?  ", new String[]{company, branch});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }


    /**
     * CO, BRANCH, Account and AUTHNO together identify a pre-auth. The overload taking a
     * DEBPreAuth uses the same key.
     */
    public boolean checkDEBPreAuth(String company, String branch, String account, String authno) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor osCursor = this.database.query("DEBPreAuth",
                    new String[]{"RECID"}, "CO=? AND BRANCH=? AND Account=? AND AUTHNO=?  ",
                    new String[]{company, branch, account, authno}, null, null, null);
            if (osCursor.getCount() > 0) {
                foundItem = true;
            }
            osCursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return foundItem;
    }


    /**
     * The arguments are bound in placeholder order, so trandate comes before txtp even though the
     * parameters are declared the other way round. Only rows with Status 'O' count.
     */
    public boolean checkDEBPreAuthOutstanding(String company, String branch, String account, String txtp, String trandate) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor osCursor = this.database.query("DEBPreAuth",
                    new String[]{"RECID"}, "CO=? AND BRANCH=? AND Account=? AND TRANDATE=? AND TxTp=? AND Status='O' ",
                    new String[]{company, branch, account, trandate, txtp}, null, null, null);

            if (osCursor.getCount() > 0) {
                foundItem = true;
            }
            osCursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItem;
    }





    /**
     * Returns the outstanding pre-auth if one already exists for the same account, transaction
     * type and day. Otherwise it creates one with a fresh OTP. Returns null if saving fails or
     * anything throws.
     */
    public DEBPreAuth GeneratePreAuthOTP(hubDB hubdb,DEBMaster debmaster, String authno, String txtp) {
        try {

            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // Formatted once, so that the outstanding check and the new record's TRANDATE use the
            // same day string.
            String currentDate = GENESIS.dateFormat.format(new Date());
            if (checkDEBPreAuthOutstanding(debmaster.CO, debmaster.Branch, debmaster.Account, txtp, currentDate)) {
                return getDEBPreAuth(debmaster.CO, debmaster.Branch, debmaster.Account, txtp, currentDate);
            } else {

                //Generate OTP Code
                String otpcode = Utils.GenerateRandomNumbersKeys(5);

                DEBPreAuth debpreauth = new DEBPreAuth();
                debpreauth.CO =debmaster.CO;
                debpreauth.Branch = debmaster.Branch;
                debpreauth.Account = debmaster.Account;
                debpreauth.TRANDATE = currentDate;
                debpreauth.AUTHNO =authno;
                debpreauth.NAME = debmaster.Name;

                debpreauth.HQAUTHNO = "";
                // Status 'O' is what checkDEBPreAuthOutstanding matches on, so a second call on
                // the same day returns this record instead of issuing a new OTP.
                debpreauth.Status = "O";
                debpreauth.TxTp = txtp;

                debpreauth.UnAlloc = "N";
                debpreauth.RetnDocNo = "";
                debpreauth.OTP = otpcode;

                debpreauth.DTODATE = GENESIS.dateFormat.format(new Date());
                debpreauth.DTOTIME = GENESIS.timeFormat.format(new Date());
                debpreauth.DTOUSER = GENESIS.CURRENT_USERCODE;
                debpreauth.DTOMACID = GENESIS.DEVICE_ID;


                debpreauth.CRLIMIT = debmaster.CreditLimit;
                debpreauth.BALANCE = debmaster.DEFAULT_BALANCE;
                // Credit left to spend, for example a limit of 5000 with a balance of 1200 gives
                // 3800.
                debpreauth.OPENTOBUY = debmaster.CreditLimit - debmaster.DEFAULT_BALANCE;
                debpreauth.CHEQLIMIT = 0.0;
                debpreauth.CHEQUES = 0.0;
                debpreauth.PDC = 0.0;
                debpreauth.TOTALUSED = 0.0;
                boolean updateDebPreAuth = updateDEBPreAuth(debpreauth);

                // The trigger is recorded only after updateDEBPreAuth reports success. It is
                // always typed "UPDATE", even for a newly created pre-auth.
                if (updateDebPreAuth) {
                    String triggerType = "UPDATE";
                    hubdb.createAppTrigger(debpreauth.CO, debpreauth.Branch, "DEBPREAUTH", triggerType, debpreauth.TxTp, "", "", "", debpreauth.Account, debpreauth.TRANDATE, "");
                    return debpreauth;
                }
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return null;
    }


    public boolean checkDEBPreAuth(DEBPreAuth debpreauth) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            if (debpreauth != null) {
                Cursor osCursor = this.database.query("DEBPreAuth",
                        new String[]{"RECID"}, "CO=? AND BRANCH=? AND Account=? AND AUTHNO=?  ",
                        new String[]{debpreauth.CO, debpreauth.Branch, debpreauth.Account, debpreauth.AUTHNO}, null, null, null);

                if (osCursor.getCount() > 0) {
                    foundItem = true;
                }
                osCursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItem;
    }




}
