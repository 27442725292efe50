package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGLOG;
import za.co.melsania.genesissystems.model.STKGRVDPrice;
import za.co.melsania.genesissystems.model.STKGRVHCHG;

/**
 * Data access for the STKGRVDPrice, STKGLOG and STKGRVHCHG tables through a single SQLiteDatabase
 * handle. Every public method catches all exceptions and signals failure only through its return:
 * false, null, an empty list, or nothing for deletes.
 */
public class documentDB {

    private SQLiteDatabase database;

    // *****************************************************************************************************************
    // *******************************************  STKGRVD  ***********************************************************
    // *****************************************************************************************************************

    public List<STKGRVDPrice> getSTKGRVDPrices(String pCO, String pBranch, String pTXTP, String pGRVNO) {
        List<STKGRVDPrice> results = new ArrayList<STKGRVDPrice>();
        try {
            // Reopens the handle when it is missing, closed, or locked by this very thread. Every
            // public method repeats this guard before touching database.
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null argument becomes the text "null" through String.valueOf, so it matches only
            // rows holding that literal text and never SQL NULL. Rows come back in RECID order.
            Cursor cursor = database.query("STKGRVDPrice", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ", new String[]{String.valueOf(pCO), String.valueOf(pBranch), String.valueOf(pTXTP), String.valueOf(pGRVNO)}, null, null, " RECID ASC");
            // On an empty result isAfterLast is already true after moveToFirst, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKGRVDPrice result = cursorToSTKGRVDPrice(cursor);
                results.add(result);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // fillInStackTrace only refreshes the trace on the caught exception; nothing is logged
            // or rethrown. The caller gets just the rows gathered so far, and never null.
            e.fillInStackTrace();
        }
        return results;
    }

    /**
     * Reads the cursor's current row without moving it. If a column read throws, fields set before
     * it keep their values and the rest keep their defaults.
     */
    private STKGRVDPrice cursorToSTKGRVDPrice(Cursor cursor) {
        STKGRVDPrice result = new STKGRVDPrice();
        try {
            result.recID = Utils.getCursorINT(cursor, "RECID");
            result.CO = Utils.getCursorString(cursor, "CO");
            result.Branch = Utils.getCursorString(cursor, "BRANCH");
            result.TXTP = Utils.getCursorString(cursor, "TXTP");
            result.GRVNO = Utils.getCursorString(cursor, "GRVNO");
            result.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
            result.PriceCode = Utils.getCursorString(cursor, "PriceCode");
            result.StockCode = Utils.getCursorString(cursor, "StockCode");
            result.LinkCode = Utils.getCursorString(cursor, "LinkCode");
            result.Description = Utils.getCursorString(cursor, "Description");
            result.LineNo = Utils.getCursorINT(cursor, "LineNo");
            result.FreeItem = Utils.getCursorString(cursor, "FreeItem");
            result.UpdateVariants = Utils.getCursorString(cursor, "UpdateVariants");
            result.Excl = Utils.getCursorDouble(cursor, "Excl");
            result.Incl = Utils.getCursorDouble(cursor, "Incl");
            result.GP = Utils.getCursorDouble(cursor, "GP");
            result.MUP = Utils.getCursorDouble(cursor, "MUP");
            result.OldExcl = Utils.getCursorDouble(cursor, "OldExcl");
            result.OldIncl = Utils.getCursorDouble(cursor, "OldIncl");
            result.OldMUP = Utils.getCursorDouble(cursor, "OldMUP");
            result.OldGP = Utils.getCursorDouble(cursor, "OldGP");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * RECID is not written, so the stored id comes from the table. Returns false for a null
     * argument. Otherwise returns true only for a positive row id, since insert gives -1 on
     * failure.
     */
    public boolean createSTKGRVDPrice(STKGRVDPrice pSTKGRVDPrice) {
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSTKGRVDPrice != null) {
                ContentValues cv = new ContentValues();
                cv.put("CO", pSTKGRVDPrice.CO);
                cv.put("BRANCH", pSTKGRVDPrice.Branch);
                cv.put("TXTP", pSTKGRVDPrice.TXTP);
                cv.put("GRVNO", pSTKGRVDPrice.GRVNO);
                cv.put("ACCOUNT", pSTKGRVDPrice.ACCOUNT);
                cv.put("PriceCode", pSTKGRVDPrice.PriceCode);
                cv.put("StockCode", pSTKGRVDPrice.StockCode);
                cv.put("LinkCode", pSTKGRVDPrice.LinkCode);
                cv.put("Description", pSTKGRVDPrice.Description);
                cv.put("LineNo", pSTKGRVDPrice.LineNo);
                cv.put("FreeItem", pSTKGRVDPrice.FreeItem);
                cv.put("UpdateVariants", pSTKGRVDPrice.UpdateVariants);
                cv.put("Excl", pSTKGRVDPrice.Excl);
                cv.put("Incl", pSTKGRVDPrice.Incl);
                cv.put("GP", pSTKGRVDPrice.GP);
                cv.put("MUP", pSTKGRVDPrice.MUP);
                cv.put("OldExcl", pSTKGRVDPrice.OldExcl);
                cv.put("OldIncl", pSTKGRVDPrice.OldIncl);
                cv.put("OldMUP", pSTKGRVDPrice.OldMUP);
                cv.put("OldGP", pSTKGRVDPrice.OldGP);
                // DTO is the only value not taken from the argument. It is stamped with the
                // current time in GENESIS.DTO format on every insert and update.
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                long code = database.insert("STKGRVDPrice", null, cv);
                if (code > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean updateSTKGRVDPrice(STKGRVDPrice pSTKGRVDPrice) {
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSTKGRVDPrice != null) {
                // When checkSTKGRVDPrice reports no existing row, the record is inserted and that
                // insert's result is returned. The update below therefore runs only for rows
                // reported present.
                if (!checkSTKGRVDPrice(pSTKGRVDPrice)) {
                    return createSTKGRVDPrice(pSTKGRVDPrice);
                }
                // Key columns are written too, so on a matched row they are rewritten with their
                // own values.
                ContentValues cv = new ContentValues();
                cv.put("CO", pSTKGRVDPrice.CO);
                cv.put("BRANCH", pSTKGRVDPrice.Branch);
                cv.put("TXTP", pSTKGRVDPrice.TXTP);
                cv.put("GRVNO", pSTKGRVDPrice.GRVNO);
                cv.put("ACCOUNT", pSTKGRVDPrice.ACCOUNT);
                cv.put("PriceCode", pSTKGRVDPrice.PriceCode);
                cv.put("StockCode", pSTKGRVDPrice.StockCode);
                cv.put("LinkCode", pSTKGRVDPrice.LinkCode);
                cv.put("Description", pSTKGRVDPrice.Description);
                cv.put("LineNo", pSTKGRVDPrice.LineNo);
                cv.put("FreeItem", pSTKGRVDPrice.FreeItem);
                cv.put("UpdateVariants", pSTKGRVDPrice.UpdateVariants);
                cv.put("Excl", pSTKGRVDPrice.Excl);
                cv.put("Incl", pSTKGRVDPrice.Incl);
                cv.put("GP", pSTKGRVDPrice.GP);
                cv.put("MUP", pSTKGRVDPrice.MUP);
                cv.put("OldExcl", pSTKGRVDPrice.OldExcl);
                cv.put("OldIncl", pSTKGRVDPrice.OldIncl);
                cv.put("OldMUP", pSTKGRVDPrice.OldMUP);
                cv.put("OldGP", pSTKGRVDPrice.OldGP);
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                // The match uses seven columns: the four GRV keys plus StockCode, LinkCode and
                // PriceCode. Every matching row receives the same values. Success means at least
                // one row changed.
                long code = database.update("STKGRVDPrice", cv, "CO=" + Utils.QuotedStr(pSTKGRVDPrice.CO) + " AND BRANCH=" + Utils.QuotedStr(pSTKGRVDPrice.Branch) + " AND TXTP=" + Utils.QuotedStr(pSTKGRVDPrice.TXTP) + " AND GRVNO=" + Utils.QuotedStr(pSTKGRVDPrice.GRVNO) + " AND StockCode=" + Utils.QuotedStr(pSTKGRVDPrice.StockCode) + " AND LinkCode=" + Utils.QuotedStr(pSTKGRVDPrice.LinkCode) + " AND PriceCode=" + Utils.QuotedStr(pSTKGRVDPrice.PriceCode), null);
                if (code > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    // *****************************************************************************************************************
    // *******************************************  STKGLOG  ***********************************************************
    // *****************************************************************************************************************

    public boolean createSTKGLOG(STKGLOG pSTKGLOG) {
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSTKGLOG != null) {
                ContentValues cv = new ContentValues();
                cv.put("CO", pSTKGLOG.CO);
                cv.put("BRANCH", pSTKGLOG.Branch);
                cv.put("GRVNO", pSTKGLOG.GRVNO);
                cv.put("ACCOUNT", pSTKGLOG.ACCOUNT);
                cv.put("SubAccount", pSTKGLOG.SubAccount);
                cv.put("GRVDATE", pSTKGLOG.GRVDATE);
                cv.put("DOCTYPE", pSTKGLOG.DOCTYPE);
                cv.put("RECVDATE", pSTKGLOG.RECVDATE);
                cv.put("RECVTIME", pSTKGLOG.RECVTIME);
                cv.put("RECVUSER", pSTKGLOG.RECVUSER);
                cv.put("RECVMACID", pSTKGLOG.RECVMACID);
                cv.put("PRINTDATE", pSTKGLOG.PRINTDATE);
                cv.put("PRINTTIME", pSTKGLOG.PRINTTIME);
                cv.put("PRINTUSER", pSTKGLOG.PRINTUSER);
                cv.put("PRINTMACID", pSTKGLOG.PRINTMACID);
                cv.put("RECONDATE", pSTKGLOG.RECONDATE);
                cv.put("RECONTIME", pSTKGLOG.RECONTIME);
                cv.put("RECONUSER", pSTKGLOG.RECONUSER);
                cv.put("RECONMACID", pSTKGLOG.RECONMACID);
                cv.put("AUTHDATE", pSTKGLOG.AUTHDATE);
                cv.put("AUTHTIME", pSTKGLOG.AUTHTIME);
                cv.put("AUTHUSER", pSTKGLOG.AUTHUSER);
                cv.put("AUTHMACID", pSTKGLOG.AUTHMACID);
                cv.put("POSTDATE", pSTKGLOG.POSTDATE);
                cv.put("POSTTIME", pSTKGLOG.POSTTIME);
                cv.put("POSTUSER", pSTKGLOG.POSTUSER);
                cv.put("POSTMACID", pSTKGLOG.POSTMACID);
                cv.put("GRVTYPE", pSTKGLOG.GRVTYPE);
                cv.put("TXTP", pSTKGLOG.TXTP);
                cv.put("ScanDate", pSTKGLOG.ScanDate);
                cv.put("ScanTime", pSTKGLOG.ScanTime);
                cv.put("ScanUser", pSTKGLOG.ScanUser);
                cv.put("ScanMacID", pSTKGLOG.ScanMacID);
                cv.put("Transporter", pSTKGLOG.Transporter);
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                long code = database.insert("STKGLOG", null, cv);
                if (code > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean updateSTKGLOG(STKGLOG pSTKGLOG) {
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSTKGLOG != null) {
                // checkSTKGLOG tests the same four columns that the update below matches on, so
                // the rows it finds are the rows the update rewrites.
                if (!checkSTKGLOG(pSTKGLOG)) {
                    return createSTKGLOG(pSTKGLOG);
                }
                ContentValues cv = new ContentValues();
                cv.put("CO", pSTKGLOG.CO);
                cv.put("BRANCH", pSTKGLOG.Branch);
                cv.put("GRVNO", pSTKGLOG.GRVNO);
                cv.put("ACCOUNT", pSTKGLOG.ACCOUNT);
                cv.put("SubAccount", pSTKGLOG.SubAccount);
                cv.put("GRVDATE", pSTKGLOG.GRVDATE);
                cv.put("DOCTYPE", pSTKGLOG.DOCTYPE);
                cv.put("RECVDATE", pSTKGLOG.RECVDATE);
                cv.put("RECVTIME", pSTKGLOG.RECVTIME);
                cv.put("RECVUSER", pSTKGLOG.RECVUSER);
                cv.put("RECVMACID", pSTKGLOG.RECVMACID);
                cv.put("PRINTDATE", pSTKGLOG.PRINTDATE);
                cv.put("PRINTTIME", pSTKGLOG.PRINTTIME);
                cv.put("PRINTUSER", pSTKGLOG.PRINTUSER);
                cv.put("PRINTMACID", pSTKGLOG.PRINTMACID);
                cv.put("RECONDATE", pSTKGLOG.RECONDATE);
                cv.put("RECONTIME", pSTKGLOG.RECONTIME);
                cv.put("RECONUSER", pSTKGLOG.RECONUSER);
                cv.put("RECONMACID", pSTKGLOG.RECONMACID);
                cv.put("AUTHDATE", pSTKGLOG.AUTHDATE);
                cv.put("AUTHTIME", pSTKGLOG.AUTHTIME);
                cv.put("AUTHUSER", pSTKGLOG.AUTHUSER);
                cv.put("AUTHMACID", pSTKGLOG.AUTHMACID);
                cv.put("POSTDATE", pSTKGLOG.POSTDATE);
                cv.put("POSTTIME", pSTKGLOG.POSTTIME);
                cv.put("POSTUSER", pSTKGLOG.POSTUSER);
                cv.put("POSTMACID", pSTKGLOG.POSTMACID);
                cv.put("GRVTYPE", pSTKGLOG.GRVTYPE);
                cv.put("TXTP", pSTKGLOG.TXTP);
                cv.put("ScanDate", pSTKGLOG.ScanDate);
                cv.put("ScanTime", pSTKGLOG.ScanTime);
                cv.put("ScanUser", pSTKGLOG.ScanUser);
                cv.put("ScanMacID", pSTKGLOG.ScanMacID);
                cv.put("Transporter", pSTKGLOG.Transporter);
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                long code = database.update("STKGLOG", cv, "CO=" + Utils.QuotedStr(pSTKGLOG.CO) + " AND BRANCH=" + Utils.QuotedStr(pSTKGLOG.Branch) + " AND TXTP=" + Utils.QuotedStr(pSTKGLOG.TXTP) + " AND GRVNO=" + Utils.QuotedStr(pSTKGLOG.GRVNO), null);
                if (code > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public void deleteSTKGLOG(int pSTKGLOGRecID) {
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // RECID is compared against the id written as quoted text. An id that matches nothing
            // deletes nothing, and no count is returned.
            database.delete("STKGLOG", "RECID='" + pSTKGLOGRecID + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public STKGLOG getSTKGLOG(String pCO, String pBranch, String pTXTP, String pGRVNO) {
        // Stays null when nothing matches or the query fails.
        STKGLOG results = null;
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Ordering by RECID ascending means the lowest RECID is returned when several rows
            // share the key.
            Cursor cursor = database.query("STKGLOG", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ", new String[]{String.valueOf(pCO), String.valueOf(pBranch), String.valueOf(pTXTP), String.valueOf(pGRVNO)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            // only the first matching row is returned
            if (!cursor.isAfterLast()) {
                results = cursorToSTKGLOG(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return results;
    }

    /**
     * Same query as getSTKGLOG, but every match is returned in RECID order. The list is empty on
     * no match or on failure.
     */
    public List<STKGLOG> getSTKGLOGs(String pCO, String pBranch, String pTXTP, String pGRVNO) {
        List<STKGLOG> results = new ArrayList<STKGLOG>();
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKGLOG", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ", new String[]{String.valueOf(pCO), String.valueOf(pBranch), String.valueOf(pTXTP), String.valueOf(pGRVNO)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKGLOG result = cursorToSTKGLOG(cursor);
                results.add(result);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return results;
    }

    /**
     * Returns true when at least one row shares CO, BRANCH, TXTP and GRVNO. A null argument or any
     * query failure gives false, which updateSTKGLOG treats as absent and answers with an insert.
     */
    public boolean checkSTKGLOG(STKGLOG pSTKGLOG) {
        boolean result = false;
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSTKGLOG != null) {
                Cursor cursor = database.query("STKGLOG", new String[]{"RECID"}, "CO=" + Utils.QuotedStr(pSTKGLOG.CO) + " AND BRANCH=" + Utils.QuotedStr(pSTKGLOG.Branch) + " AND TXTP=" + Utils.QuotedStr(pSTKGLOG.TXTP) + " AND GRVNO=" + Utils.QuotedStr(pSTKGLOG.GRVNO), null, null, null, null);
                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Column names must match the STKGLOG table exactly. DTO is written on insert and update but
     * is not read back here.
     */
    private STKGLOG cursorToSTKGLOG(Cursor cursor) {
        STKGLOG result = new STKGLOG();
        try {
            result.recID = Utils.getCursorINT(cursor, "RECID");
            result.CO = Utils.getCursorString(cursor, "CO");
            result.Branch = Utils.getCursorString(cursor, "BRANCH");
            result.TXTP = Utils.getCursorString(cursor, "TXTP");
            result.GRVNO = Utils.getCursorString(cursor, "GRVNO");
            result.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
            result.SubAccount = Utils.getCursorString(cursor, "SubAccount");
            result.GRVDATE = Utils.getCursorString(cursor, "GRVDATE");
            result.DOCTYPE = Utils.getCursorString(cursor, "DOCTYPE");
            result.RECVDATE = Utils.getCursorString(cursor, "RECVDATE");
            result.RECVTIME = Utils.getCursorString(cursor, "RECVTIME");
            result.RECVUSER = Utils.getCursorString(cursor, "RECVUSER");
            result.RECVMACID = Utils.getCursorString(cursor, "RECVMACID");
            result.PRINTDATE = Utils.getCursorString(cursor, "PRINTDATE");
            result.PRINTTIME = Utils.getCursorString(cursor, "PRINTTIME");
            result.PRINTUSER = Utils.getCursorString(cursor, "PRINTUSER");
            result.PRINTMACID = Utils.getCursorString(cursor, "PRINTMACID");
            result.RECONDATE = Utils.getCursorString(cursor, "RECONDATE");
            result.RECONTIME = Utils.getCursorString(cursor, "RECONTIME");
            result.RECONUSER = Utils.getCursorString(cursor, "RECONUSER");
            result.RECONMACID = Utils.getCursorString(cursor, "RECONMACID");
            result.AUTHDATE = Utils.getCursorString(cursor, "AUTHDATE");
            result.AUTHTIME = Utils.getCursorString(cursor, "AUTHTIME");
            result.AUTHUSER = Utils.getCursorString(cursor, "AUTHUSER");
            result.AUTHMACID = Utils.getCursorString(cursor, "AUTHMACID");
            result.POSTDATE = Utils.getCursorString(cursor, "POSTDATE");
            result.POSTTIME = Utils.getCursorString(cursor, "POSTTIME");
            result.POSTUSER = Utils.getCursorString(cursor, "POSTUSER");
            result.POSTMACID = Utils.getCursorString(cursor, "POSTMACID");
            result.GRVTYPE = Utils.getCursorString(cursor, "GRVTYPE");
            result.ScanDate = Utils.getCursorString(cursor, "ScanDate");
            result.ScanTime = Utils.getCursorString(cursor, "ScanTime");
            result.ScanUser = Utils.getCursorString(cursor, "ScanUser");
            result.ScanMacID = Utils.getCursorString(cursor, "ScanMacID");
            result.Transporter = Utils.getCursorString(cursor, "Transporter");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    // *****************************************************************************************************************
    // *******************************************  STKGRVHCHG  ***********************************************************
    // *****************************************************************************************************************

    public boolean checkSTKGRVHCHGs(STKGRVHCHG pSTKGRVHCHG) {
        boolean result = false;
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSTKGRVHCHG != null) {
                // Only RECID is fetched because just the row count matters. The key here adds
                // ChgCode to the four GRV columns.
                Cursor cursor = database.query("STKGRVHCHG", new String[]{"RECID"}, "CO=" + Utils.QuotedStr(pSTKGRVHCHG.CO) + " AND BRANCH=" + Utils.QuotedStr(pSTKGRVHCHG.Branch) + " AND TXTP=" + Utils.QuotedStr(pSTKGRVHCHG.TXTP) + " AND GRVNO=" + Utils.QuotedStr(pSTKGRVHCHG.GRVNO) + " AND ChgCode=" + Utils.QuotedStr(pSTKGRVHCHG.ChgCode), null, null, null, null);
                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Inserts without consulting checkSTKGRVHCHGs, so two calls with the same key store two rows
     * unless the table rejects the second.
     */
    public boolean createSTKGRVHCHG(STKGRVHCHG pSTKGRVHCHG) {
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSTKGRVHCHG != null) {
                ContentValues cv = new ContentValues();
                cv.put("CO", pSTKGRVHCHG.CO);
                cv.put("BRANCH", pSTKGRVHCHG.Branch);
                cv.put("TXTP", pSTKGRVHCHG.TXTP);
                cv.put("GRVNO", pSTKGRVHCHG.GRVNO);
                cv.put("Account", pSTKGRVHCHG.Account);
                cv.put("SUBAccount", pSTKGRVHCHG.SUBAccount);
                cv.put("CHGDESC", pSTKGRVHCHG.CHGDESC);
                cv.put("CHGVALUE", pSTKGRVHCHG.CHGVALUE);
                cv.put("CHGTOTAL", pSTKGRVHCHG.CHGTOTAL);
                cv.put("COSTED", pSTKGRVHCHG.COSTED);
                cv.put("GLACNO", pSTKGRVHCHG.GLACNO);
                cv.put("CHGINCL", pSTKGRVHCHG.CHGINCL);
                cv.put("SUPPLIER", pSTKGRVHCHG.SUPPLIER);
                cv.put("GLAccNo", pSTKGRVHCHG.GLAccNo);
                cv.put("GLSubAccNo", pSTKGRVHCHG.GLSubAccNo);
                cv.put("ChgCode", pSTKGRVHCHG.ChgCode);
                cv.put("CCYCode", pSTKGRVHCHG.CCYCode);
                cv.put("CCYRateDate", pSTKGRVHCHG.CCYRateDate);
                cv.put("CCYRate", pSTKGRVHCHG.CCYRate);
                cv.put("CCYTotal", pSTKGRVHCHG.CCYTotal);
                cv.put("CHGVAT",pSTKGRVHCHG.CHGVAT);
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                long code = database.insert("STKGRVHCHG", null, cv);
                if (code > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public void deleteSTKGRVHCHGs(int pSTKGRVHCHGRecID) {
        try {
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKGRVHCHG", "RECID='" + pSTKGRVHCHGRecID + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
