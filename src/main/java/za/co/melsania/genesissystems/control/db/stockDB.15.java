package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKQuickScan;

/**
 * Reads and writes the STKAltSuppliers, STKAltBarcodes, STKAltStockCodes and STKQuickScanSubMenu
 * tables. Every method first calls open() when the handle is null, closed or locked by the current
 * thread. Most methods catch every exception and return a default: false, an empty list, or
 * nothing.
 */
public class stockDB {

    private SQLiteDatabase database;

    /**
     * Maps the cursor's current row. If a getter throws, later fields keep their defaults and the
     * partly filled object is still returned.
     */
    private STKAltSuppliers cursorToSTKAltSuppliers(Cursor c){
        STKAltSuppliers ret = new STKAltSuppliers();
        try {
            ret.RECID = Utils.getCursorINT(c, "RECID");
            ret.CO = Utils.getCursorString(c, "CO");
            ret.BRANCH = Utils.getCursorString(c, "BRANCH");
            ret.SUPPCODE = Utils.getCursorString(c, "SUPPCODE");
            ret.STOCKCODE = Utils.getCursorString(c, "STOCKCODE");
            ret.LINKCODE = Utils.getCursorString(c, "LINKCODE");
            ret.ACCOUNT = Utils.getCursorString(c, "ACCOUNT");
            ret.UNITS = Utils.getCursorINT(c, "UNITS");
            ret.NAME = Utils.getCursorString(c, "NAME");
            ret.PACKCASE = Utils.getCursorDouble(c, "PACKCASE");
            ret.PACKSIZE = Utils.getCursorString(c, "PACKSIZE");
            ret.CASEPALL = Utils.getCursorDouble(c, "CASEPALL");
            ret.REORDERTYPE = Utils.getCursorString(c, "REORDERTYPE");
            ret.PINRULECODE = Utils.getCursorString(c, "PINRULECODE");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public List<STKAltSuppliers> getSTKAltSuppliers(String _CO, String _BRANCH, String _STOCKCODE, String _LINKCODE){
        List<STKAltSuppliers> ret = new ArrayList<STKAltSuppliers>();
        try {
            if ( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            // String.valueOf turns a null argument into the text "null", so a null filter matches
            // only rows holding that text, never a SQL NULL. Rows come back ordered by RECID
            // ascending.
            Cursor cursor = database.query("STKAltSuppliers", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? ", new String[] {String.valueOf(_CO), String.valueOf(_BRANCH), String.valueOf(_STOCKCODE), String.valueOf(_LINKCODE)}, null, null, " RECID" + " ASC");

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKAltSuppliers item = cursorToSTKAltSuppliers(cursor);
                ret.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            // fillInStackTrace only refreshes the exception's stack record. Nothing is logged or
            // rethrown, so the caller gets whatever list was built before the failure.
            ex.fillInStackTrace();
        }
        return ret;
    }

    public void deleteSTKAltBarcodes(){
        try {
            if ( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // Removes every row of STKAltBarcodes across all companies and branches.
            database.delete("STKAltBarcodes", null, null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    };

    public void deleteSTKAltBarcodes(int pRecID){
        try {
            if ( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // The deleted-row count is discarded, so callers cannot tell whether a row with that
            // RECID existed.
            database.delete("STKAltBarcodes", "RECID='" + pRecID + "'", null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    public void deleteSTKAltBarcodes(String pCO, String pBranch){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            // Scoped to one company and branch only. STOCKCODE and LINKCODE are not filtered, so
            // every barcode for that branch is removed.
            this.database.delete("STKAltBarcodes", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch), new String[] {String.valueOf(pCO)});

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Existence check on the same five-column key used by updateSTKAltBarcodes. It returns false
     * for null input, for no match, and when the query throws.
     */
    public boolean checkSTKAltBarcodes(STKAltBarcode pAltBarcode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltBarcode != null){
                Cursor cursor = this.database.query("STKAltBarcodes", new String[] {"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND BARCODE=? ", new String[] {String.valueOf(pAltBarcode.CO), String.valueOf(pAltBarcode.BRANCH), String.valueOf(pAltBarcode.STOCKCODE), String.valueOf(pAltBarcode.LINKCODE), String.valueOf(pAltBarcode.BARCODE)}, null, null, null);
                // Any positive count means the key exists, so several rows sharing the key also
                // give true.
                if ( cursor.getCount() > 0)ret = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Inserts one row with DTO stamped at the current time. SQLiteDatabase.insert returns -1 on
     * failure, so true means a row id above zero was assigned. Null input returns false without
     * touching the table.
     */
    public boolean createSTKAltBarcodes(STKAltBarcode pAltBarcode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltBarcode != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pAltBarcode.CO);
                values.put("BRANCH", pAltBarcode.BRANCH);
                values.put("BARCODE", pAltBarcode.BARCODE);
                values.put("STOCKCODE", pAltBarcode.STOCKCODE);
                values.put("LINKCODE", pAltBarcode.LINKCODE);
                values.put("Description1", pAltBarcode.DESCRIPTION1);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = this.database.insert("STKAltBarcodes", null,
                        values);
                if ( insertId > 0) ret = true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }
    /**
     * Inserts every item inside one transaction. Each row has its own catch, so a row that throws
     * is skipped while the rest still commit, because setTransactionSuccessful is reached either
     * way. No existence check is made, so an item already stored is inserted again unless a table
     * constraint rejects it. An empty list commits an empty transaction.
     */
    public void createSTKAltBarcodes(List<STKAltBarcode> list){
        // This open check sits outside any try, so a failure here reaches the caller, unlike in
        // the single-row methods.
        if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
        this.database.beginTransaction();
        for (STKAltBarcode pAltBarcode : list) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", pAltBarcode.CO);
                values.put("BRANCH", pAltBarcode.BRANCH);
                values.put("BARCODE", pAltBarcode.BARCODE);
                values.put("STOCKCODE", pAltBarcode.STOCKCODE);
                values.put("LINKCODE", pAltBarcode.LINKCODE);
                values.put("Description1", pAltBarcode.DESCRIPTION1);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                this.database.insert("STKAltBarcodes", null,
                        values);

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();

    }

    /**
     * Upsert keyed on CO, BRANCH, STOCKCODE, LINKCODE and BARCODE. It inserts when
     * checkSTKAltBarcodes finds no row, otherwise it rewrites every matching row and stamps DTO
     * with the current time. It returns true only if a row was inserted or at least one was
     * updated. Null input returns false.
     */
    public boolean updateSTKAltBarcodes(STKAltBarcode pAltBarcode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltBarcode != null){
                long booValue = 0;
                if ( !checkSTKAltBarcodes(pAltBarcode)){
                    ret = createSTKAltBarcodes(pAltBarcode);

                }else {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("CO", pAltBarcode.CO);
                    dataToInsert.put("BRANCH", pAltBarcode.BRANCH);
                    dataToInsert.put("BARCODE", pAltBarcode.BARCODE);
                    dataToInsert.put("STOCKCODE", pAltBarcode.STOCKCODE);
                    dataToInsert.put("LINKCODE", pAltBarcode.LINKCODE);
                    dataToInsert.put("Description1", pAltBarcode.DESCRIPTION1);
                    dataToInsert.put("DTO", GENESIS.DTO.format(new Date()));

                    String where = "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?  AND BARCODE=? ";
                    String[] whereArgs = new String[] {String.valueOf(pAltBarcode.CO), String.valueOf(pAltBarcode.BRANCH), String.valueOf(pAltBarcode.STOCKCODE), String.valueOf(pAltBarcode.LINKCODE), String.valueOf(pAltBarcode.BARCODE)};
                    // update returns the number of rows changed. The key columns are written back
                    // with the same values they were matched on, so only Description1 and DTO
                    // actually change.
                    booValue = this.database.update("STKAltBarcodes", dataToInsert, where, whereArgs);
                    if ( booValue > 0) ret = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * DTO is written on every insert and update but is not read back here.
     */
    private STKAltBarcode cursorToSTKAltBarcodes(Cursor c){
        STKAltBarcode ret = new STKAltBarcode();
        try {
            ret.RECID = Utils.getCursorINT(c, "RECID");
            ret.CO = Utils.getCursorString(c, "CO");
            ret.BRANCH = Utils.getCursorString(c, "BRANCH");
            ret.BARCODE = Utils.getCursorString(c, "BARCODE");
            ret.STOCKCODE = Utils.getCursorString(c, "STOCKCODE");
            ret.LINKCODE = Utils.getCursorString(c, "LINKCODE");

            ret.DESCRIPTION1 = Utils.getCursorString(c, "Description1");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Same filter rules as getSTKAltSuppliers: null arguments become the text "null", and rows are
     * ordered by RECID ascending.
     */
    public List<STKAltBarcode> getSTKAltBarcodes(String _CO, String _BRANCH, String _STOCKCODE, String _LINKCODE){
        List<STKAltBarcode> ret = new ArrayList<STKAltBarcode>();
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}

            Cursor cursor = this.database.query("STKAltBarcodes", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? ", new String[] {String.valueOf(_CO), String.valueOf(_BRANCH), String.valueOf(_STOCKCODE), String.valueOf(_LINKCODE)}, null, null, " RECID" + " ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKAltBarcode item = cursorToSTKAltBarcodes(cursor);
                ret.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public void deleteSTKAltStockCodes(int pRecID){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKAltStockCodes", "RECID='" + pRecID + "'", null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    public void deleteSTKAltStockCodes(String pCO, String pBranch){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            // Scoped to one company and branch; every stock code row for that branch is removed.
            this.database.delete("STKAltStockCodes", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch), new String[] {String.valueOf(pCO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public boolean checkSTKAltStockCodes(STKAltStockCode pAltStockCode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltStockCode != null){
                Cursor cursor = this.database.query("STKAltStockCodes", new String[] {"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND ALTCODE=? ", new String[] {String.valueOf(pAltStockCode.CO), String.valueOf(pAltStockCode.BRANCH), String.valueOf(pAltStockCode.STOCKCODE), String.valueOf(pAltStockCode.LINKCODE), String.valueOf(pAltStockCode.ALTCODE)}, null, null, null);
                if ( cursor.getCount() > 0)ret = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public boolean createSTKAltStockCodes(STKAltStockCode pAltStockCode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltStockCode != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pAltStockCode.CO);
                values.put("BRANCH", pAltStockCode.BRANCH);
                values.put("ALTCODE", pAltStockCode.ALTCODE);
                values.put("STOCKCODE", pAltStockCode.STOCKCODE);
                values.put("LINKCODE", pAltStockCode.LINKCODE);
                values.put("Description1", pAltStockCode.DESCRIPTION1);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = this.database.insert("STKAltStockCodes", null,
                        values);
                if ( insertId > 0) ret = true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }
    /**
     * Same batch rules as the barcode list insert: one transaction, a catch per row, commit even
     * when some rows fail, and no duplicate check.
     */
    public void createSTKAltStockCodes(List<STKAltStockCode> list){
        if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
        this.database.beginTransaction();
        for (STKAltStockCode pAltStockCode : list) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", pAltStockCode.CO);
                values.put("BRANCH", pAltStockCode.BRANCH);
                values.put("ALTCODE", pAltStockCode.ALTCODE);
                values.put("STOCKCODE", pAltStockCode.STOCKCODE);
                values.put("LINKCODE", pAltStockCode.LINKCODE);
                values.put("Description1", pAltStockCode.DESCRIPTION1);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                this.database.insert("STKAltStockCodes", null,
                        values);

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();

    }

    /**
     * Same upsert rules as updateSTKAltBarcodes, with ALTCODE in place of BARCODE as the last key
     * column.
     */
    public boolean updateSTKAltStockCodes(STKAltStockCode pAltStockCode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltStockCode != null){
                long booValue = 0;
                if ( !checkSTKAltStockCodes(pAltStockCode)){
                    ret = createSTKAltStockCodes(pAltStockCode);

                }else {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("CO", pAltStockCode.CO);
                    dataToInsert.put("BRANCH", pAltStockCode.BRANCH);
                    dataToInsert.put("ALTCODE", pAltStockCode.ALTCODE);
                    dataToInsert.put("STOCKCODE", pAltStockCode.STOCKCODE);
                    dataToInsert.put("LINKCODE", pAltStockCode.LINKCODE);
                    dataToInsert.put("Description1", pAltStockCode.DESCRIPTION1);
                    dataToInsert.put("DTO", GENESIS.DTO.format(new Date()));

                    String where = "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?  AND ALTCODE=? ";
                    String[] whereArgs = new String[] {String.valueOf(pAltStockCode.CO), String.valueOf(pAltStockCode.BRANCH), String.valueOf(pAltStockCode.STOCKCODE), String.valueOf(pAltStockCode.LINKCODE), String.valueOf(pAltStockCode.ALTCODE)};
                    booValue = this.database.update("STKAltStockCodes", dataToInsert, where, whereArgs);
                    if ( booValue > 0) ret = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    private STKAltStockCode cursorToSTKAltStockCodes(Cursor c){
        STKAltStockCode ret = new STKAltStockCode();
        try {
            ret.RECID = Utils.getCursorINT(c, "RECID");
            ret.CO = Utils.getCursorString(c, "CO");
            ret.BRANCH = Utils.getCursorString(c, "BRANCH");
            ret.ALTCODE = Utils.getCursorString(c, "ALTCODE");
            ret.STOCKCODE = Utils.getCursorString(c, "STOCKCODE");
            ret.LINKCODE = Utils.getCursorString(c, "LINKCODE");
            ret.DESCRIPTION1 = Utils.getCursorString(c, "Description1");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public List<STKAltStockCode> getSTKAltStockCodes(String _CO, String _BRANCH, String _STOCKCODE, String _LINKCODE){
        List<STKAltStockCode> ret = new ArrayList<STKAltStockCode>();
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}

            Cursor cursor = this.database.query("STKAltStockCodes", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? ", new String[] {String.valueOf(_CO), String.valueOf(_BRANCH), String.valueOf(_STOCKCODE), String.valueOf(_LINKCODE)}, null, null, " RECID" + " ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKAltStockCode item = cursorToSTKAltStockCodes(cursor);
                ret.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /***** STKQuickScanSubMenu START ****/

    public void deleteSTKQuickScanSubMenus(){
        // Empties the whole STKQuickScanSubMenu table across all companies and branches.
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", null, null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }
    /**
     * Returns true whenever delete did not throw, even if no row had that RECID.
     */
    public boolean deleteSTKQuickScanSubMenus(int pRecID){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", "RECID='" + pRecID + "'", null);
            ret = true;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public void deleteSTKQuickScanSubMenu(String pCO, String pBranch){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch), new String[] {String.valueOf(pCO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Narrows the branch delete to one MENUCODE, removing all of that menu's items.
     */
    public void deleteSTKQuickScanSubMenu(String pCO, String pBranch, String pMenuCode){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch) + " AND MENUCODE=" + Utils.QuotedStr(pMenuCode), new String[] {String.valueOf(pCO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Removes one stock item from one menu. As with the RECID overload, true means no exception
     * was thrown, not that a row was removed.
     */
    public boolean deleteSTKQuickScanSubMenu(String pCO, String pBranch, String pMenuCode, String pStockCode, String pLinkCode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch) + " AND MENUCODE=" + Utils.QuotedStr(pMenuCode) + "  AND STOCKCODE=? " + " AND LINKCODE=? ", new String[] {String.valueOf(pCO), String.valueOf(pStockCode), String.valueOf(pLinkCode)});
            ret = true;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * The key here has six columns: CO, BRANCH, STOCKCODE, LINKCODE, MENUCODE and SPLITCODE. The
     * same stock item can therefore appear under several menus or split codes without matching.
     */
    public boolean checkSTKQuickScanSubMenu(STKQuickScan pQuickScanSubMenu){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pQuickScanSubMenu != null){
                Cursor cursor = this.database.query("STKQuickScanSubMenu", new String[] {"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND MENUCODE=? AND SPLITCODE=? ", new String[] {String.valueOf(pQuickScanSubMenu.CO), String.valueOf(pQuickScanSubMenu.BRANCH), String.valueOf(pQuickScanSubMenu.STOCKCODE), String.valueOf(pQuickScanSubMenu.LINKCODE), String.valueOf(pQuickScanSubMenu.MENUCODE), String.valueOf(pQuickScanSubMenu.SPLITCODE)}, null, null, null);
                if ( cursor.getCount() > 0)ret = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Looks up by RECID alone and ignores every other field of the argument.
     */
    public boolean checkSTKQuickScanSubMenu_ID(STKQuickScan pQuickScanSubMenu){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pQuickScanSubMenu != null){
                Cursor cursor = this.database.query("STKQuickScanSubMenu", new String[] {"RECID"}, "RECID='" + pQuickScanSubMenu.RECID + "' ", null, null, null, null);
                if ( cursor.getCount() > 0)ret = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }
    /**
     * Unlike the other inserts, a failure here is also written to the Android log with the
     * exception message before being swallowed. RECID is not written; BUTTONSEQ and QUANTITY are
     * stored as given.
     */
    public boolean createSTKQuickScanSubMenu(STKQuickScan pQuickScanSubMenu){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pQuickScanSubMenu != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pQuickScanSubMenu.CO);
                values.put("BRANCH", pQuickScanSubMenu.BRANCH);
                values.put("MENUCODE", pQuickScanSubMenu.MENUCODE);
                values.put("ITEMTYPE", pQuickScanSubMenu.ITEMTYPE);
                values.put("SPLITCODE", pQuickScanSubMenu.SPLITCODE);
                values.put("STOCKCODE", pQuickScanSubMenu.STOCKCODE);
                values.put("LINKCODE", pQuickScanSubMenu.LINKCODE);
                values.put("Description1", pQuickScanSubMenu.DESCRIPTION1);
                values.put("BUTTONSEQ", pQuickScanSubMenu.BUTTONSEQ);
                values.put("QUANTITY", pQuickScanSubMenu.QUANTITY);
                values.put("ShortName", pQuickScanSubMenu.ShortName);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = this.database.insert("STKQuickScanSubMenu", null,
                        values);
                if ( insertId > 0) ret = true;
            }
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[createSTKQuickScanSubMenu]::" + ex.getMessage());
            ex.fillInStackTrace();
        }
        return ret;
    }

}
