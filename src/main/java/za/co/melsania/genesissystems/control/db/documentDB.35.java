package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVHCHG;
import za.co.melsania.genesissystems.model.STKGRVHINV;
import za.co.melsania.genesissystems.model.STKGRVHSUPP;

/*
 * Database read, write and delete operations for the GRV charge,
 * supplier and invoice tables.
 */
public class documentDB {

    private SQLiteDatabase database; //database

    /**
     * Works as an upsert for one charge line. If checkSTKGRVHCHGs finds no matching row, the
     * record is inserted instead, and that insert's result is returned. Any exception gives false.
     */
    public boolean updateSTKGRVHCHG(STKGRVHCHG itemsTKGRVHCHG) {
        try {
            // The database is reopened through open() when there is no handle, the handle is
            // closed, or the current thread holds its lock. Every public method here starts with
            // this same check.
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            boolean result=false;
            if(itemsTKGRVHCHG!=null){
                // Without this branch the update would match nothing and report false for a charge
                // that was never stored.
                if(!checkSTKGRVHCHGs(itemsTKGRVHCHG))
                    return  createSTKGRVHCHG(itemsTKGRVHCHG);
                ContentValues values = new ContentValues();
                values.put("CO", itemsTKGRVHCHG.CO);
                values.put("BRANCH", itemsTKGRVHCHG.Branch);
                values.put("TXTP", itemsTKGRVHCHG.TXTP);
                values.put("GRVNO", itemsTKGRVHCHG.GRVNO);
                values.put("Account", itemsTKGRVHCHG.Account);
                values.put("SUBAccount", itemsTKGRVHCHG.SUBAccount);
                values.put("CHGDESC", itemsTKGRVHCHG.CHGDESC);
                values.put("CHGVALUE", itemsTKGRVHCHG.CHGVALUE);
                values.put("CHGTOTAL", itemsTKGRVHCHG.CHGTOTAL);
                values.put("COSTED", itemsTKGRVHCHG.COSTED);
                values.put("GLACNO", itemsTKGRVHCHG.GLACNO);
                values.put("CHGINCL", itemsTKGRVHCHG.CHGINCL);
                values.put("SUPPLIER", itemsTKGRVHCHG.SUPPLIER);
                values.put("GLAccNo", itemsTKGRVHCHG.GLAccNo);
                values.put("GLSubAccNo", itemsTKGRVHCHG.GLSubAccNo);
                values.put("ChgCode", itemsTKGRVHCHG.ChgCode);
                values.put("CCYCode", itemsTKGRVHCHG.CCYCode);
                values.put("CCYRateDate", itemsTKGRVHCHG.CCYRateDate);
                values.put("CCYRate", itemsTKGRVHCHG.CCYRate);
                values.put("CCYTotal", itemsTKGRVHCHG.CCYTotal);
                values.put("CHGVAT", itemsTKGRVHCHG.CHGVAT);
                // DTO is restamped with the current time, formatted by GENESIS.DTO, on every
                // write. Any DTO value on the incoming object is never written.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // updating row
                int ra=database.update("STKGRVHCHG", values, "CO=" + Utils.QuotedStr(itemsTKGRVHCHG.CO) + " AND BRANCH=" + Utils.QuotedStr(itemsTKGRVHCHG.Branch)
                        + " AND TXTP=" + Utils.QuotedStr(itemsTKGRVHCHG.TXTP) + " AND GRVNO=" + Utils.QuotedStr(itemsTKGRVHCHG.GRVNO)
                        + " AND ChgCode=" + Utils.QuotedStr(itemsTKGRVHCHG.ChgCode), null);
                // True only if at least one row changed. A row removed between the check and this
                // update gives false, not an insert.
                if(ra>0)
                    result=true;
            }
            return result;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * Shared by the reads below. If reading one column throws, the later fields keep their
     * defaults and the partly filled object is still returned.
     */
    private STKGRVHCHG cursorToSTKGRVHCHG(Cursor cursor) {
        STKGRVHCHG xx = new STKGRVHCHG();
        try {
            xx.recID = Utils.getCursorINT(cursor,"RECID");
            xx.CO = Utils.getCursorString(cursor,"CO");
            xx.Branch = Utils.getCursorString(cursor,"BRANCH");
            xx.TXTP = Utils.getCursorString(cursor,"TXTP");
            xx.GRVNO = Utils.getCursorString(cursor,"GRVNO");
            xx.Account = Utils.getCursorString(cursor,"Account");
            xx.SUBAccount = Utils.getCursorString(cursor,"SUBAccount");
            xx.CHGDESC = Utils.getCursorString(cursor,"CHGDESC");
            xx.CHGVALUE = Utils.getCursorDouble(cursor,"CHGVALUE");
            xx.CHGTOTAL = Utils.getCursorDouble(cursor,"CHGTOTAL");
            xx.COSTED = Utils.getCursorString(cursor,"COSTED");
            xx.GLACNO = Utils.getCursorString(cursor,"GLACNO");
            xx.CHGINCL = Utils.getCursorDouble(cursor,"CHGINCL");
            xx.SUPPLIER = Utils.getCursorString(cursor,"SUPPLIER");
            // GLAccNo and GLSubAccNo are read back as ints, even though they are written from the
            // object as they stand.
            xx.GLAccNo = Utils.getCursorINT(cursor,"GLAccNo");
            xx.GLSubAccNo = Utils.getCursorINT(cursor,"GLSubAccNo");
            xx.ChgCode = Utils.getCursorString(cursor,"ChgCode");
            xx.CCYCode = Utils.getCursorString(cursor,"CCYCode");
            xx.CCYRateDate = Utils.getCursorString(cursor,"CCYRateDate");
            xx.CCYRate = Utils.getCursorDouble(cursor,"CCYRate");
            xx.CCYTotal = Utils.getCursorDouble(cursor,"CCYTotal");
            xx.CHGVAT = Utils.getCursorDouble(cursor,"CHGVAT");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return xx;
    }

    /**
     * Returns all charges of one GRV, oldest RECID first. The result is empty when nothing matches
     * or the query fails. String.valueOf turns a null argument into the text "null", so a null key
     * matches only that literal text.
     */
    public List<STKGRVHCHG> getSTKGRVHCHG(String CO,String Branch,String TXTP,
                                                      String GRVNO) {
        List<STKGRVHCHG> xxs = new ArrayList<STKGRVHCHG>();
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("STKGRVHCHG", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ",
                    new String[] { String.valueOf(CO), String.valueOf(Branch), String.valueOf(TXTP), String.valueOf(GRVNO) },
                    null, null, " RECID ASC");
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKGRVHCHG xx = cursorToSTKGRVHCHG(cursor);
                xxs.add(xx);
                cursor.moveToNext();
            }
// Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return xxs;
    }

    /**
     * Removes at most the one row with this RECID. The id is an int, so the quoted literal holds
     * only digits and an optional minus sign. Nothing is reported back, including failures.
     */
    public void deleteSTKGRVHSUPP(int id) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            database.delete("STKGRVHSUPP", "RECID"
                    + "='" + id + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * True when at least one supplier row exists for this CO, BRANCH, TXTP and GRVNO. Only RECID
     * is fetched, because just the count is needed. A null item or any error gives false.
     */
    public boolean checkSTKGRVHSUPP(STKGRVHSUPP itemsTKGRVHSUPP) {
        boolean result=false;
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if(itemsTKGRVHSUPP!=null){
                String whereclause="CO=" + Utils.QuotedStr(itemsTKGRVHSUPP.CO) + " AND BRANCH=" + Utils.QuotedStr(itemsTKGRVHSUPP.Branch)
                        + " AND TXTP=" + Utils.QuotedStr(itemsTKGRVHSUPP.TXTP) + " AND GRVNO=" + Utils.QuotedStr(itemsTKGRVHSUPP.GRVNO);
                Cursor cursor=database.query("STKGRVHSUPP", new String[] { "RECID" }, whereclause, null, null, null, null);
                if(cursor.getCount()>0)
                    result=true;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Inserts a new supplier row without checking for an existing one. Calling this directly for a
     * GRV that already has a row adds a second row with the same key.
     */
    public boolean createSTKGRVHSUPP(STKGRVHSUPP itemsTKGRVHSUPP) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            boolean result=false;
            if(itemsTKGRVHSUPP!=null){
                ContentValues values = new ContentValues();
                values.put("CO", itemsTKGRVHSUPP.CO);
                values.put("BRANCH", itemsTKGRVHSUPP.Branch);
                values.put("TXTP", itemsTKGRVHSUPP.TXTP);
                values.put("GRVNO", itemsTKGRVHSUPP.GRVNO);
                values.put("Account", itemsTKGRVHSUPP.Account);
                values.put("NAME", itemsTKGRVHSUPP.NAME);
                values.put("DOCTOTALINCL", itemsTKGRVHSUPP.DOCTOTALINCL);
                values.put("DOCTOTALEXCL", itemsTKGRVHSUPP.DOCTOTALEXCL);
                values.put("DOCNO", itemsTKGRVHSUPP.DOCNO);
                values.put("CLAIMREASON", itemsTKGRVHSUPP.CLAIMREASON);
                values.put("DOCTAX", itemsTKGRVHSUPP.DOCTAX);
                values.put("SUPPLIER", itemsTKGRVHSUPP.SUPPLIER);
                values.put("Transporter", itemsTKGRVHSUPP.Transporter);
                values.put("CCYCode", itemsTKGRVHSUPP.CCYCode);
                values.put("CCYRateDate", itemsTKGRVHSUPP.CCYRateDate);
                values.put("CLAIMTOTAL", itemsTKGRVHSUPP.CLAIMTOTAL);
                values.put("CCYRate", itemsTKGRVHSUPP.CCYRate);
                values.put("CCYTotal", itemsTKGRVHSUPP.CCYTotal);
                values.put("CCYDocTax", itemsTKGRVHSUPP.CCYDocTax);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long RecID=database.insert("STKGRVHSUPP", null, values);
                // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so a
                // positive id means the row was stored.
                if(RecID>0)
                    result=true;
            }
            return result;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * Upsert for the supplier row of one GRV. Unlike the charge update, the key has no per-line
     * column, so the update changes every row that shares these four values.
     */
    public boolean updateSTKGRVHSUPP(STKGRVHSUPP itemsTKGRVHSUPP) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            boolean result=false;
            if(itemsTKGRVHSUPP!=null){
                if(!checkSTKGRVHSUPP(itemsTKGRVHSUPP))
                    return  createSTKGRVHSUPP(itemsTKGRVHSUPP);
                ContentValues values = new ContentValues();
                values.put("CO", itemsTKGRVHSUPP.CO);
                values.put("BRANCH", itemsTKGRVHSUPP.Branch);
                values.put("TXTP", itemsTKGRVHSUPP.TXTP);
                values.put("GRVNO", itemsTKGRVHSUPP.GRVNO);
                values.put("Account", itemsTKGRVHSUPP.Account);
                values.put("NAME", itemsTKGRVHSUPP.NAME);
                values.put("DOCTOTALINCL", itemsTKGRVHSUPP.DOCTOTALINCL);
                values.put("DOCTOTALEXCL", itemsTKGRVHSUPP.DOCTOTALEXCL);
                values.put("DOCNO", itemsTKGRVHSUPP.DOCNO);
                values.put("CLAIMREASON", itemsTKGRVHSUPP.CLAIMREASON);
                values.put("DOCTAX", itemsTKGRVHSUPP.DOCTAX);
                values.put("SUPPLIER", itemsTKGRVHSUPP.SUPPLIER);
                values.put("Transporter", itemsTKGRVHSUPP.Transporter);
                values.put("CCYCode", itemsTKGRVHSUPP.CCYCode);
                values.put("CCYRateDate", itemsTKGRVHSUPP.CCYRateDate);
                values.put("CLAIMTOTAL", itemsTKGRVHSUPP.CLAIMTOTAL);
                values.put("CCYRate", itemsTKGRVHSUPP.CCYRate);
                values.put("CCYTotal", itemsTKGRVHSUPP.CCYTotal);
                values.put("CCYDocTax", itemsTKGRVHSUPP.CCYDocTax);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // updating row
                int ra=database.update("STKGRVHSUPP", values, "CO=" + Utils.QuotedStr(itemsTKGRVHSUPP.CO) + " AND BRANCH=" + Utils.QuotedStr(itemsTKGRVHSUPP.Branch)
                                + " AND TXTP=" + Utils.QuotedStr(itemsTKGRVHSUPP.TXTP) + " AND GRVNO=" + Utils.QuotedStr(itemsTKGRVHSUPP.GRVNO),
                        null);
                // A true result says that at least one row changed, not how many rows changed.
                if(ra>0)
                    result=true;
            }
            return result;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    private STKGRVHSUPP cursorToSTKGRVHSUPP(Cursor cursor) {
        STKGRVHSUPP xx = new STKGRVHSUPP();
        try {
            xx.recID = Utils.getCursorINT(cursor,"RECID");
            xx.CO = Utils.getCursorString(cursor,"CO");
            xx.Branch = Utils.getCursorString(cursor,"BRANCH");
            xx.TXTP = Utils.getCursorString(cursor,"TXTP");
            xx.GRVNO = Utils.getCursorString(cursor,"GRVNO");
            xx.Account = Utils.getCursorString(cursor,"Account");
            xx.NAME = Utils.getCursorString(cursor,"NAME");
            xx.DOCTOTALINCL = Utils.getCursorDouble(cursor,"DOCTOTALINCL");
            xx.DOCTOTALEXCL = Utils.getCursorDouble(cursor,"DOCTOTALEXCL");
            xx.DOCNO = Utils.getCursorString(cursor,"DOCNO");
            xx.CLAIMREASON = Utils.getCursorString(cursor,"CLAIMREASON");
            xx.DOCTAX = Utils.getCursorDouble(cursor,"DOCTAX");
            xx.SUPPLIER = Utils.getCursorString(cursor,"SUPPLIER");
            xx.Transporter = Utils.getCursorString(cursor,"Transporter");
            xx.CCYCode = Utils.getCursorString(cursor,"CCYCode");
            xx.CCYRateDate = Utils.getCursorString(cursor,"CCYRateDate");
            xx.CLAIMTOTAL = Utils.getCursorDouble(cursor,"CLAIMTOTAL");
            xx.CCYRate = Utils.getCursorDouble(cursor,"CCYRate");
            xx.CCYTotal = Utils.getCursorDouble(cursor,"CCYTotal");
            xx.CCYDocTax = Utils.getCursorDouble(cursor,"CCYDocTax");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return xx;
    }

    /**
     * Same rules as getSTKGRVHCHG: rows in RECID order, an empty list on no match or on error, and
     * "null" text for null arguments.
     */
    public List<STKGRVHSUPP> getSTKGRVHSUPPs(String CO,String Branch,String TXTP,
                                            String GRVNO) {
        List<STKGRVHSUPP> xxs = new ArrayList<STKGRVHSUPP>();
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("STKGRVHSUPP", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ",
                    new String[] { String.valueOf(CO), String.valueOf(Branch), String.valueOf(TXTP), String.valueOf(GRVNO) },
                    null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKGRVHSUPP xx = cursorToSTKGRVHSUPP(cursor);
                xxs.add(xx);
                cursor.moveToNext();
            }
// Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return xxs;
    }

    /**
     * Same behaviour as deleteSTKGRVHSUPP, but for the invoice table.
     */
    public void deleteSTKGRVHINV(int id) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            database.delete("STKGRVHINV", "RECID"
                    + "='" + id + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The same existence test as checkSTKGRVHSUPP, but against STKGRVHINV. It is keyed on the GRV
     * alone, so any invoice row for the GRV counts.
     */
    public boolean checkSTKGRVHINV(STKGRVHINV itemsTKGRVHINV) {
        boolean result=false;
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if(itemsTKGRVHINV!=null){
                String whereclause="CO=" + Utils.QuotedStr(itemsTKGRVHINV.CO) + " AND BRANCH=" + Utils.QuotedStr(itemsTKGRVHINV.Branch)
                        + " AND TXTP=" + Utils.QuotedStr(itemsTKGRVHINV.TXTP) + " AND GRVNO=" + Utils.QuotedStr(itemsTKGRVHINV.GRVNO);
                Cursor cursor=database.query("STKGRVHINV", new String[] { "RECID" }, whereclause, null, null, null, null);
                if(cursor.getCount()>0)
                    result=true;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Writes only the invoice columns listed here plus DTO. Columns not put in values are left to
     * their table defaults.
     */
    public boolean createSTKGRVHINV(STKGRVHINV itemsTKGRVHINV) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            boolean result=false;
            if(itemsTKGRVHINV!=null){
                ContentValues values = new ContentValues();
                values.put("CO", itemsTKGRVHINV.CO);
                values.put("BRANCH", itemsTKGRVHINV.Branch);
                values.put("TXTP", itemsTKGRVHINV.TXTP);
                values.put("GRVNO", itemsTKGRVHINV.GRVNO);
                values.put("Account", itemsTKGRVHINV.Account);
                values.put("DOCDATE", itemsTKGRVHINV.DOCDATE);
                values.put("DOCTOTAL", itemsTKGRVHINV.DOCTOTAL);
                values.put("DOCGRV", itemsTKGRVHINV.DOCGRV);
                values.put("DOCNO", itemsTKGRVHINV.DOCNO);
                values.put("RETURNTOTAL", itemsTKGRVHINV.RETURNTOTAL);

                values.put("DTO", GENESIS.DTO.format(new Date()));
                long RecID=database.insert("STKGRVHINV", null, values);
                if(RecID>0)
                    result=true;
            }
            return result;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * Upsert keyed on the GRV only. When several invoice rows share the same CO, BRANCH, TXTP and
     * GRVNO, all of them receive this one item's values.
     */
    public boolean updateSTKGRVHINV(STKGRVHINV itemsTKGRVHINV) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            boolean result=false;
            if(itemsTKGRVHINV!=null){
                if(!checkSTKGRVHINV(itemsTKGRVHINV))
                    return  createSTKGRVHINV(itemsTKGRVHINV);
                ContentValues values = new ContentValues();
                values.put("CO", itemsTKGRVHINV.CO);
                values.put("BRANCH", itemsTKGRVHINV.Branch);
                values.put("TXTP", itemsTKGRVHINV.TXTP);
                values.put("GRVNO", itemsTKGRVHINV.GRVNO);
                values.put("Account", itemsTKGRVHINV.Account);
                values.put("DOCDATE", itemsTKGRVHINV.DOCDATE);
                values.put("DOCTOTAL", itemsTKGRVHINV.DOCTOTAL);
                values.put("DOCGRV", itemsTKGRVHINV.DOCGRV);
                values.put("DOCNO", itemsTKGRVHINV.DOCNO);
                values.put("RETURNTOTAL", itemsTKGRVHINV.RETURNTOTAL);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // updating row
                int ra=database.update("STKGRVHINV", values, "CO=" + Utils.QuotedStr(itemsTKGRVHINV.CO) + " AND BRANCH=" + Utils.QuotedStr(itemsTKGRVHINV.Branch)
                                + " AND TXTP=" + Utils.QuotedStr(itemsTKGRVHINV.TXTP) + " AND GRVNO=" + Utils.QuotedStr(itemsTKGRVHINV.GRVNO),
                        null);
                if(ra>0)
                    result=true;
            }
            return result;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * DOCGRV is read as an int and DOCDATE as a string. DOCDATE keeps whatever text was stored,
     * with no date parsing.
     */
    private STKGRVHINV cursorToSTKGRVHINV(Cursor cursor) {
        STKGRVHINV xx = new STKGRVHINV();
        try {
            xx.recID = Utils.getCursorINT(cursor,"RECID");
            xx.CO = Utils.getCursorString(cursor,"CO");
            xx.Branch = Utils.getCursorString(cursor,"BRANCH");
            xx.TXTP = Utils.getCursorString(cursor,"TXTP");
            xx.GRVNO = Utils.getCursorString(cursor,"GRVNO");
            xx.Account = Utils.getCursorString(cursor,"Account");
            xx.DOCDATE = Utils.getCursorString(cursor,"DOCDATE");
            xx.DOCTOTAL = Utils.getCursorDouble(cursor,"DOCTOTAL");
            xx.DOCGRV = Utils.getCursorINT(cursor,"DOCGRV");
            xx.DOCNO = Utils.getCursorString(cursor,"DOCNO");
            xx.RETURNTOTAL = Utils.getCursorDouble(cursor,"RETURNTOTAL");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return xx;
    }

}
