package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBContact;

/**
 * Reads and writes the DEBContacts and CRDMaster tables. Every public method swallows its own
 * exceptions and reports only through its return value.
 */
public class accountDB {

    private SQLiteDatabase database;
    /**
     * These paging values are written only by searchDEBContacts and describe its most recent call
     * on this instance.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;


    /**
     * Empties the whole DEBContacts table.
     */
    public void deleteDEBContacts() {
        try {
            // This guard appears in every method. It calls open() when there is no handle, when
            // the handle is closed, or when the current thread holds the database lock.
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBContacts", null, null);


        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes the contact with this RECID; nothing happens if no row matches.
     */
    public void deleteDEBContact(int pID) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBContacts", "RECID='" + pID + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every contact of the account, not just one. The values are passed as bound
     * arguments.
     */
    public void deleteDEBContact(String pCO, String pBranch, String pAccount) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            this.database.delete("DEBContacts", "CO=? AND BRANCH=?  AND ACCOUNT=?  "
                    , new String[]{pCO, pBranch, pAccount});


        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Matches on RECID alone; CO, BRANCH and ACCOUNT are ignored. Returns false for a null contact
     * or on any error.
     */
    public boolean checkDEBContact(DEBContact pDEBContact) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor;
            if (pDEBContact != null) {
                cursor = this.database.query("DEBContacts",
                        new String[]{"RECID"},
                        "RECID='" + pDEBContact.recID + "' ",
                        null, null, null, null);
                if (cursor.getCount() > 0)
                    retState = true;
                cursor.close();

            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return retState;
    }

    /**
     * RECID is not among the inserted values, so pDEBContact.recID has no effect on the new row. A
     * null contact returns false without touching the table.
     */
    public boolean createDEBContact(DEBContact pDEBContact) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            if (pDEBContact != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pDEBContact.CO);
                values.put("BRANCH", pDEBContact.Branch);
                values.put("ACCOUNT", pDEBContact.Account);
                values.put("DEBTORTYPE", pDEBContact.DEBTORTYPE);

                values.put("TITLE", pDEBContact.TITLE);
                values.put("Name", pDEBContact.Name);
                values.put("SURNAME", pDEBContact.SURNAME);
                values.put("BIRTHDAY", pDEBContact.BIRTHDAY);
                values.put("DESIGNATION", pDEBContact.DESIGNATION);

                values.put("RESTELCODE1", pDEBContact.RESTELCODE1);
                values.put("RESTELPHONE1", pDEBContact.RESTELPHONE1);
                values.put("RESTELCODE2", pDEBContact.RESTELCODE2);
                values.put("RESTELPHONE2", pDEBContact.RESTELPHONE2);

                values.put("BIZTELCODE1", pDEBContact.BIZTELCODE1);
                values.put("BIZTELPHONE1", pDEBContact.BIZTELPHONE1);
                values.put("CELLPHONE", pDEBContact.CELLPHONE);

                values.put("BIZFAXCODE1", pDEBContact.BIZFAXCODE1);
                values.put("BIZFAX", pDEBContact.BIZFAX);
                values.put("DEPARTMENT", pDEBContact.DEPARTMENT);
                values.put("EMAIL", pDEBContact.EMAIL);
                values.put("WEBSITE", pDEBContact.WEBSITE);
                values.put("TELPHONE", pDEBContact.TELPHONE);
                values.put("FAX", pDEBContact.FAX);
                values.put("MailStmt", pDEBContact.MailStmt);
                values.put("MailInv", pDEBContact.MailInv);
                values.put("MailOTP", pDEBContact.MailOTP);
                values.put("SMSOTP", pDEBContact.SMSOTP);
                values.put("Status", pDEBContact.Status);
                values.put("PrtySeq", pDEBContact.PrtySeq);


                values.put("SMSTxans", pDEBContact.SMSTxans);
                values.put("SMSMarketing", pDEBContact.SMSMarketing);
                values.put("WhatsAppStmt", pDEBContact.WhatsAppStmt);
                values.put("WhatsAppTxans", pDEBContact.WhatsAppTxans);
                values.put("WhatsAppOTP", pDEBContact.WhatsAppOTP);
                values.put("WhatsAppMarketing", pDEBContact.WhatsAppMarketing);

                values.put("DTODate", pDEBContact.DTODATE);
                values.put("DTOTime", pDEBContact.DTOTIME);
                values.put("DTOUser", pDEBContact.DTOUSER);
                values.put("DTOMacID", pDEBContact.DTOMACID);

                long nRow = this.database.insert("DEBContacts", null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
                // success.
                if (nRow > 0) {
                    retState = true;
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return retState;
    }

    /**
     * Acts as an upsert. If no row has pDEBContact.recID, the contact is inserted instead and the
     * insert result is returned. Otherwise every column except RECID is overwritten.
     */
    public boolean updateDEBContact(DEBContact pDEBContact) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }


            if (pDEBContact != null) {
                // The existence check runs before building values, so the insert path never
                // reaches the update below.
                if (!checkDEBContact(pDEBContact)) {
                    retState = createDEBContact(pDEBContact);
                    return retState;
                }

                ContentValues values = new ContentValues();
                values.put("CO", pDEBContact.CO);
                values.put("BRANCH", pDEBContact.Branch);
                values.put("ACCOUNT", pDEBContact.Account);
                values.put("DEBTORTYPE", pDEBContact.DEBTORTYPE);

                values.put("TITLE", pDEBContact.TITLE);
                values.put("Name", pDEBContact.Name);
                values.put("SURNAME", pDEBContact.SURNAME);
                values.put("BIRTHDAY", pDEBContact.BIRTHDAY);
                values.put("DESIGNATION", pDEBContact.DESIGNATION);

                values.put("RESTELCODE1", pDEBContact.RESTELCODE1);
                values.put("RESTELPHONE1", pDEBContact.RESTELPHONE1);
                values.put("RESTELCODE2", pDEBContact.RESTELCODE2);
                values.put("RESTELPHONE2", pDEBContact.RESTELPHONE2);

                values.put("BIZTELCODE1", pDEBContact.BIZTELCODE1);
                values.put("BIZTELPHONE1", pDEBContact.BIZTELPHONE1);
                values.put("CELLPHONE", pDEBContact.CELLPHONE);

                values.put("BIZFAXCODE1", pDEBContact.BIZFAXCODE1);
                values.put("BIZFAX", pDEBContact.BIZFAX);
                values.put("DEPARTMENT", pDEBContact.DEPARTMENT);
                values.put("EMAIL", pDEBContact.EMAIL);
                values.put("WEBSITE", pDEBContact.WEBSITE);
                values.put("TELPHONE", pDEBContact.TELPHONE);
                values.put("FAX", pDEBContact.FAX);
                values.put("MailStmt", pDEBContact.MailStmt);
                values.put("MailInv", pDEBContact.MailInv);
                values.put("MailOTP", pDEBContact.MailOTP);
                values.put("SMSOTP", pDEBContact.SMSOTP);
                values.put("Status", pDEBContact.Status);
                values.put("PrtySeq", pDEBContact.PrtySeq);


                values.put("SMSTxans", pDEBContact.SMSTxans);
                values.put("SMSMarketing", pDEBContact.SMSMarketing);
                values.put("WhatsAppStmt", pDEBContact.WhatsAppStmt);
                values.put("WhatsAppTxans", pDEBContact.WhatsAppTxans);
                values.put("WhatsAppOTP", pDEBContact.WhatsAppOTP);
                values.put("WhatsAppMarketing", pDEBContact.WhatsAppMarketing);


                values.put("DTODate", pDEBContact.DTODATE);
                values.put("DTOTime", pDEBContact.DTOTIME);
                values.put("DTOUser", pDEBContact.DTOUSER);
                values.put("DTOMacID", pDEBContact.DTOMACID);
                // Returns true only when at least one row with this RECID was changed.
                long nRow = this.database.update("DEBContacts", values, "RECID='" + pDEBContact.recID + "' ", null);
                if (nRow > 0) {
                    retState = true;
                }
            }


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return retState;
    }

    /**
     * Maps the cursor's current row and does not move the cursor. If a column read throws, the
     * fields read so far are kept and the rest stay at their defaults.
     */
    private DEBContact cursorToDEBContact(Cursor cursor) {
        DEBContact oDEBContact = new DEBContact();

        try {
            oDEBContact.recID = Utils.getCursorINT(cursor,"RECID");
            oDEBContact.CO = Utils.getCursorString(cursor,"CO");
            oDEBContact.Branch = Utils.getCursorString(cursor,"BRANCH");
            oDEBContact.Account = Utils.getCursorString(cursor,"ACCOUNT");
            oDEBContact.DEBTORTYPE = Utils.getCursorString(cursor,"DEBTORTYPE");

            oDEBContact.TITLE = Utils.getCursorString(cursor,"TITLE");
            oDEBContact.Name = Utils.getCursorString(cursor,"Name");
            oDEBContact.SURNAME = Utils.getCursorString(cursor,"SURNAME");
            oDEBContact.BIRTHDAY = Utils.getCursorString(cursor,"BIRTHDAY");
            oDEBContact.DESIGNATION = Utils.getCursorString(cursor,"DESIGNATION");

            oDEBContact.RESTELCODE1 = Utils.getCursorString(cursor,"RESTELCODE1");
            oDEBContact.RESTELPHONE1 = Utils.getCursorString(cursor,"RESTELPHONE1");
            oDEBContact.RESTELCODE2 = Utils.getCursorString(cursor,"RESTELCODE2");
            oDEBContact.RESTELPHONE2 = Utils.getCursorString(cursor,"RESTELPHONE2");

            oDEBContact.BIZTELCODE1 = Utils.getCursorString(cursor,"BIZTELCODE1");
            oDEBContact.BIZTELPHONE1 = Utils.getCursorString(cursor,"BIZTELPHONE1");
            oDEBContact.CELLPHONE = Utils.getCursorString(cursor,"CELLPHONE");

            oDEBContact.BIZFAXCODE1 = Utils.getCursorString(cursor,"BIZFAXCODE1");
            oDEBContact.BIZFAX = Utils.getCursorString(cursor,"BIZFAX");
            oDEBContact.DEPARTMENT = Utils.getCursorString(cursor,"DEPARTMENT");
            oDEBContact.EMAIL = Utils.getCursorString(cursor,"EMAIL");
            oDEBContact.WEBSITE = Utils.getCursorString(cursor,"WEBSITE");
            oDEBContact.TELPHONE = Utils.getCursorString(cursor,"TELPHONE");
            oDEBContact.FAX = Utils.getCursorString(cursor,"FAX");
            oDEBContact.MailStmt = Utils.getCursorString(cursor,"MailStmt");
            oDEBContact.MailInv = Utils.getCursorString(cursor,"MailInv");
            oDEBContact.MailOTP = Utils.getCursorString(cursor,"MailOTP");
            oDEBContact.SMSOTP = Utils.getCursorString(cursor,"SMSOTP");
            oDEBContact.Status = Utils.getCursorString(cursor,"Status");
            oDEBContact.PrtySeq = Utils.getCursorINT(cursor,"PrtySeq");


            oDEBContact.SMSTxans = Utils.getCursorString(cursor,"SMSTxans");
            oDEBContact.SMSMarketing = Utils.getCursorString(cursor,"SMSMarketing");
            oDEBContact.WhatsAppStmt = Utils.getCursorString(cursor,"WhatsAppStmt");
            oDEBContact.WhatsAppTxans = Utils.getCursorString(cursor,"WhatsAppTxans");
            oDEBContact.WhatsAppOTP = Utils.getCursorString(cursor,"WhatsAppOTP");
            oDEBContact.WhatsAppMarketing = Utils.getCursorString(cursor,"WhatsAppMarketing");

            oDEBContact.DTODATE = Utils.getCursorString(cursor,"DTODate");
            oDEBContact.DTOTIME = Utils.getCursorString(cursor,"DTOTime");
            oDEBContact.DTOUSER = Utils.getCursorString(cursor,"DTOUser");
            oDEBContact.DTOMACID = Utils.getCursorString(cursor,"DTOMacID");


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return oDEBContact;
    }

    /**
     * All contacts of one CO, BRANCH and ACCOUNT, ordered by PrtySeq and then Name.
     */
    public List<DEBContact> getDEBContacts(String pCO, String pBranch, String pAccount) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        try {
            // A null or empty account returns null rather than an empty list, while a query error
            // returns the possibly empty list. Callers must handle both.
            if (pAccount == null || pAccount.isEmpty()) {
                return null;
            }


            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            strWhere =
                    " WHERE  "
                            + "T0.CO" + "=" + Utils.QuotedStr(pCO) +
                            "   AND  (" + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch) + " )"
                    + " AND  (" + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount) + " )"
            ;


            strSQL = " SELECT T0.* "
                    + " FROM DEBContacts T0"
                    + "  "
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBContact comment = cursorToDEBContact(cursor);
                oList.add(comment);
                cursor.moveToNext();
            }
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }
    }

    /**
     * A contact is returned only when all three OTP flags equal the given values exactly, since
     * the conditions are joined with AND. It must also be active (Status 'A') and have a non-empty
     * CELLPHONE.
     */
    public List<DEBContact> getDEBContacts_OTPs(String pCO, String pBranch, String pAccount, String pOPT_SMS, String pOPT_WhatsApp, String pOPT_Email) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        try {
            // A null or empty account returns null, as in getDEBContacts.
            if (pAccount == null || pAccount.isEmpty()) {
                return null;
            }


            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            strWhere =
                    " WHERE  "
                            + "T0.CO" + "=" + Utils.QuotedStr(pCO) +
                            "   AND  (" + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch) + " )"
                    + " AND  (" + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount) + " )"
                    + " AND  (" + "T0.CELLPHONE" + "!=''" + " )"
                    + " AND  (" + "T0.Status" + "='A'" + " )"
                    + " AND  (" + "T0.MailOTP" + "=" + Utils.QuotedStr(pOPT_Email) + " )"
                    + " AND  (" + "T0.WhatsAppOTP" + "=" + Utils.QuotedStr(pOPT_WhatsApp) + " )"
                    + " AND  (" + "T0.SMSOTP" + "=" + Utils.QuotedStr(pOPT_SMS) + " )"
            ;


            strSQL = " SELECT T0.* "
                    + " FROM DEBContacts T0"
                    + "  "
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBContact comment = cursorToDEBContact(cursor);
                oList.add(comment);
                cursor.moveToNext();
            }
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }
    }

    /**
     * Active contacts whose MailStmt and WhatsAppStmt both equal the given values, ordered by
     * PrtySeq and then Name.
     */
    public List<DEBContact> getDEBContacts_STMT(String pCO, String pBranch, String pAccount, String pStmt_Email, String pStmt_WhatsApp) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        try {
            if (pAccount == null || pAccount.isEmpty()) {
                return null;
            }


            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            strWhere =
                    " WHERE  "
                            + "T0.CO" + "=" + Utils.QuotedStr(pCO) +
                            "   AND  (" + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch) + " )"
                    + " AND  (" + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount) + " )"
                    + " AND  (" + "T0.Status" + "='A'" + " )"
                    + " AND  (" + "T0.MailStmt" + "=" + Utils.QuotedStr(pStmt_Email) + " )"
                    + " AND  (" + "T0.WhatsAppStmt" + "=" + Utils.QuotedStr(pStmt_WhatsApp) + " )"

            ;


            strSQL = " SELECT T0.* "
                    + " FROM DEBContacts T0"
                    + "  "
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBContact comment = cursorToDEBContact(cursor);
                oList.add(comment);
                cursor.moveToNext();
            }
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }
    }

    /**
     * Active contacts whose MailInv and WhatsAppStmt both equal the given values. pINV_WhatsApp is
     * compared against WhatsAppStmt, not WhatsAppTxans.
     */
    public List<DEBContact> getDEBContacts_INV(String pCO, String pBranch, String pAccount, String pINV_Email, String pINV_WhatsApp) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        try {
            if (pAccount == null || pAccount.isEmpty()) {
                return null;
            }


            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // WhatsApp invoice delivery is keyed on the WhatsAppStmt column
            strWhere =
                    " WHERE  "
                            + "T0.CO" + "=" + Utils.QuotedStr(pCO) +
                            "   AND  (" + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch) + " )"
                    + " AND  (" + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount) + " )"
                    + " AND  (" + "T0.Status" + "='A'" + " )"
                    + " AND  (" + "T0.MailInv" + "=" + Utils.QuotedStr(pINV_Email) + " )"
                    + " AND  (" + "T0.WhatsAppStmt" + "=" + Utils.QuotedStr(pINV_WhatsApp) + " )"

            ;


            strSQL = " SELECT T0.* "
                    + " FROM DEBContacts T0"
                    + "  "
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBContact comment = cursorToDEBContact(cursor);
                oList.add(comment);
                cursor.moveToNext();
            }
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }
    }

    /**
     * Lists contacts of one account, optionally filtered by search text and cut into pages
     * numbered from 1. It sets TOTAL_RECORDS, TOTAL_PAGES, PAGE_NUM and PAGE_POS as a side effect.
     * Any exception returns the rows gathered so far.
     */
    public List<DEBContact> searchDEBContacts(String pCO, String pBranch, String pAccount, String pSearchString, int pPageNumber, int pPageSize) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        String strFrom = "";
        String sWhere = "";
        String sFrom = "";

        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSearchString == null) {
                pSearchString = "";
            }
            // The paging fields are reset before any query, so values from a previous search never
            // carry into this one.
            TOTAL_PAGES = 0;
            PAGE_NUM = pPageNumber;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            strFrom = " FROM DEBContacts T0  ";
            strWhere
                    = " WHERE  "
                    + "T0.CO" + "=" + Utils.QuotedStr(pCO)
                    + "   AND  " + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch)
                    + "   AND  " + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount)
                    + "  "
            ;


            // An empty or null search text adds no filter, so every contact of the account is
            // listed.
            if (!pSearchString.isEmpty()) {
                // quotes are doubled so the search text stays inside the SQL literals
                String sSearch = pSearchString.replace("'", "''");
                // ACCOUNT must equal the search text exactly, while the other columns match it
                // anywhere inside. For example, "12" finds any cellphone number containing 12.
                strWhere += " AND (   "
                        + "T0.ACCOUNT "
                        + "='" + sSearch + "'"
                        + " OR T0.Name LIKE " + "'%" + sSearch + "%' "

                        + " OR T0.EMAIL LIKE " + "'%" + sSearch + "%'"
                        + " OR T0.CELLPHONE LIKE " + "'%" + sSearch + "%' "
                        + " OR T0.SURNAME LIKE " + "'%" + sSearch + "%'"

                        + " OR T0.TELPHONE LIKE " + "'%" + sSearch + "%' "
                        + " ) "
                ;
            }


            strSQL = " SELECT T0.* "
                    + strFrom
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            // count matching rows to work out the paging totals
            if (pPageSize > 0) {
                sFrom = " FROM DEBContacts T0  ";
                // The count reuses the exact WHERE text of the row query, including the search
                // filter, so TOTAL_RECORDS matches the rows that can be paged through.
                sWhere = strWhere;

                String sSQL = " SELECT COUNT(T0.RECID) AS 'TOT'  "
                        + sFrom
                        + sWhere;

                Cursor  cursor = this.database.rawQuery(sSQL, null);

                cursor.moveToFirst();
                // Only the first row of the count result is read; the break ends the loop after
                // one pass.
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                    break;
                }
                cursor.close();


                // Worked example: 23 matching rows with a page size of 10 gives 2.3, rounded up to
                // TOTAL_PAGES 3; page 2 then starts at PAGE_POS 10.
                double dblTot = (double) TOTAL_RECORDS / pPageSize;
                TOTAL_PAGES = (int) Math.ceil(dblTot);
                PAGE_POS = ((PAGE_NUM - 1) * pPageSize);

                // A page number of 0 or below gives a negative offset, so it falls back to page 1
                // at offset 0. A page past TOTAL_PAGES is not clamped and simply returns an empty
                // list.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }
            // With a page size of 0 or less, no count is run and no LIMIT is added. Every matching
            // row is returned and the paging fields stay at 0.
            if (pPageSize > 0) {
                // The offset is recomputed from PAGE_NUM after the reset above, so an out-of-range
                // page number still produces a non-negative LIMIT offset. For page 2 of size 10
                // this appends " LIMIT 10,10".
                strSQL += " LIMIT " + ((PAGE_NUM - 1) * pPageSize)
                        + "," + pPageSize
                ;
            }

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                DEBContact comment = cursorToDEBContact(cursor);
                oList.add(comment);

                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }

    }

    /**
     * Empties the whole CRDMaster table.
     */
    public void deleteCRDMaster() {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("CRDMaster", null, null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteCRDMaster(int pID) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("CRDMaster", "RECID='" + pID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true whenever the delete does not throw, even if no row matched.
     */
    public boolean deleteCRDMaster(String pCO, String pAccount) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            this.database.delete("CRDMaster", "CO=? AND Account=?  "
                    , new String[]{pCO, pAccount});
            retState = true;


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return retState;
    }

    /**
     * True if at least one CRDMaster row has this CO and Account. Returns false on any error.
     */
    public boolean checkCRDMasterNo(String pCO, String pAccount) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor;
            cursor = this.database.query("CRDMaster",
                    new String[]{"RECID"},
                    "CO=? AND Account=?  ",
                    new String[]{pCO, pAccount}, null, null, null);
            if (cursor.getCount() > 0) {
                retState = true;
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return retState;
    }

}
