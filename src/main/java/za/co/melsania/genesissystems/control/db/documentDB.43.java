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
import za.co.melsania.genesissystems.model.GLGAccCategory;
import za.co.melsania.genesissystems.model.POSVIPDocs;
import za.co.melsania.genesissystems.model.STKPAGES;

public class documentDB {


    // Database fields
    private SQLiteDatabase database;


    public boolean updateSTKPAGES(STKPAGES stkpages) {


        try {

            // Every method reopens the connection when it is missing, closed, or locked by the
            // calling thread before touching the database.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (stkpages != null) {

                // Upsert: when no row has this CO, BRANCH, TXTP, DOCNO and PAGE, the record is
                // inserted instead and that result is returned.
                if (!checkSTKPAGES(stkpages)) {
                    return createSTKPAGES(stkpages);
                }
                ContentValues values = new ContentValues();

                values.put("CO", stkpages.CO);
                values.put("BRANCH", stkpages.BRANCH);
                values.put("TXTP", stkpages.TXTP);
                values.put("DOCNO", stkpages.DOCNO);
                values.put("PAGE", stkpages.PAGE);
                values.put("PAGE_NAME", stkpages.PAGE_NAME);

                // DTO is restamped with the current time on every write.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // update() returns the number of rows changed, not a row id; true means at least
                // one row matched the key.
                long id = database.update("STKPAGES", values, "CO=? AND BRANCH=? AND TXTP=?  AND DOCNO=? AND PAGE=?", new String[]{String.valueOf(stkpages.CO), String.valueOf(stkpages.BRANCH), String.valueOf(stkpages.TXTP), String.valueOf(stkpages.DOCNO), String.valueOf(stkpages.PAGE)});
                if (id > 0) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    public boolean updateSTKPAGES_ID(STKPAGES stkpages) {


        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (stkpages != null) {

                // The existence check here is by RECID, so an unknown RECID turns into an insert.
                if (!checkSTKPAGES_ID(stkpages)) {
                    return createSTKPAGES(stkpages);
                }
                ContentValues values = new ContentValues();

                values.put("CO", stkpages.CO);
                values.put("BRANCH", stkpages.BRANCH);
                values.put("TXTP", stkpages.TXTP);
                values.put("DOCNO", stkpages.DOCNO);
                values.put("PAGE", stkpages.PAGE);
                values.put("PAGE_NAME", stkpages.PAGE_NAME);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // RECID is only in the WHERE clause, so the row keeps its id while every key
                // column may change.
                long id = database.update("STKPAGES", values, "RECID=?", new String[]{String.valueOf(stkpages.RECID)});
                if (id > 0) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    /**
     * A failing column read leaves that and later fields at their defaults; a partly filled object
     * is returned, never null.
     */
    private STKPAGES cursorToSTKPAGES(Cursor cursor) {


        STKPAGES stkpages = new STKPAGES();

        try {


            stkpages.RECID = Utils.getCursorINT(cursor, "RECID");
            stkpages.CO = Utils.getCursorString(cursor, "CO");
            stkpages.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            stkpages.DOCNO = Utils.getCursorString(cursor, "DOCNO");
            stkpages.TXTP = Utils.getCursorString(cursor, "TXTP");

            stkpages.PAGE = Utils.getCursorString(cursor, "PAGE");
            stkpages.PAGE_NAME = Utils.getCursorString(cursor, "PAGE_NAME");


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return stkpages;

    }

    public List<STKPAGES> getSTKPAGES(String CO, String BRANCH, String TXTP, String DOCNO) {

        List<STKPAGES> list = new ArrayList();
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // String.valueOf on a null argument yields the text "null", so null keys match only
            // rows holding that literal text.
            Cursor cursor = database.query("STKPAGES", null, "CO=? AND BRANCH=? AND " +
                    " TXTP=? AND " +
                    " DOCNO=?  ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO)}, null, null, " PAGE ASC");


            // An empty result leaves the list empty; any error also returns whatever was read so
            // far.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKPAGES stkpages = cursorToSTKPAGES(cursor);
                list.add(stkpages);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return list;
    }


    public void clearPOSVIPDocs(String CO, int VIPNo, String TxTp, String DocNo) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Removes every row for this company, VIP number, transaction type and document
            // number, not a single record.
            database.delete("POSVIPDocs", "CO=? AND " +
                    "VIPNo=? AND " +
                    "TxTp=? AND " +
                    "DocNo=? ", new String[]{String.valueOf(CO), String.valueOf(VIPNo), String.valueOf(TxTp), String.valueOf(DocNo)});

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    public void deletePOSVIPDocs_Days(String CO, String BRANCH, int vDays) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            // Cutoff is now minus vDays; with vDays = 30 every stamped row older than 30 days
            // qualifies. A negative vDays moves the cutoff into the future.
            Date DelDate = Utils.IncrementDay(new Date(), vDays * -1);

            if (DelDate != null) {


                // Keys are collected first and the cursor is closed before any delete runs, so the
                // rows being read are not changed during iteration.
                List<Object[]> listArgs = new ArrayList<>();

                // Only rows already stamped with SERVER_UPDATE_DTO are candidates, so rows written
                // without setUpdate are never purged here. The cutoff is compared as text, which
                // orders by date only while GENESIS.DTO writes its fields from largest to smallest
                // unit.
                Cursor cursor = database.query("POSVIPDocs", new String[]{"DocNo", "TxTp"}, "CO=? AND  " +
                        " (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '')  AND " +
                        " SERVER_UPDATE_DTO<?", new String[]{String.valueOf(CO), GENESIS.DTO.format(DelDate)}, null, null, " RECID ASC");

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String TxTp = Utils.getCursorString(cursor, "TxTp");
                    String DocNo = Utils.getCursorString(cursor, "DocNo");

                    // The query filters on CO only, but the delete also requires BRANCH, so
                    // matching documents from other branches of the same company stay.
                    listArgs.add(new Object[]{CO, BRANCH, TxTp, DocNo});

                    cursor.moveToNext();
                }

                cursor.close();

                database.beginTransaction();

                for (Object[] args : listArgs) {
                    // A failing delete is skipped on its own; the rest still run and the
                    // transaction is still committed.
                    try {
                        database.execSQL("DELETE FROM POSVIPDocs WHERE CO=? AND BRANCH=?  AND TxTp=? AND  DocNo=?; ", args);
                    } catch (SQLException e) {
                        e.fillInStackTrace();
                    }
                }
                database.setTransactionSuccessful();
                if (database != null) {
                    database.endTransaction();
                    // The connection is closed after the purge; the next call on this object
                    // reopens it through the open() check.
                    database.close();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deletePOSVIPDocs(int RECID) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // RECID is an int, so building the clause by concatenation cannot inject text.
            database.delete("POSVIPDocs", "RECID='" + RECID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }


    /**
     * Matches on CO, TxTp, DocNo and VIPNo, the same key updatePOSVIPDocs uses. Returns false for
     * a null argument or any error.
     */
    public boolean checkPOSVIPDocs(POSVIPDocs posvipdocs) {


        boolean has = false;


        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (posvipdocs != null) {


                Cursor cursor = database.query("POSVIPDocs", new String[]{"RECID"}, "CO=? AND " +
                                "TxTp=? AND " +
                                "DocNo=? AND " +
                                "VIPNo=?"

                        , new String[]{String.valueOf(posvipdocs.CO), String.valueOf(posvipdocs.TxTp), String.valueOf(posvipdocs.DocNo), String.valueOf(posvipdocs.VIPNo)}, null, null, null);
                int rows = cursor.getCount();
                if (rows > 0) {
                    has = true;
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return has;
    }


    public boolean createPOSVIPDocs(POSVIPDocs posvipdocs, boolean setUpdate) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (posvipdocs != null) {
                ContentValues values = new ContentValues();


                values.put("CO", posvipdocs.CO);
                values.put("VIPNo", posvipdocs.VIPNo);
                values.put("SourceBranch", posvipdocs.SourceBranch);
                values.put("TxTp", posvipdocs.TxTp);
                values.put("DocNo", posvipdocs.DocNo);
                values.put("TranDate", posvipdocs.TranDate);
                values.put("TotCostExcl", posvipdocs.TotCostExcl);
                values.put("TotCostIncl", posvipdocs.TotCostIncl);
                values.put("DocTotalExcl", posvipdocs.DocTotalExcl);
                values.put("DocTotalIncl", posvipdocs.DocTotalIncl);
                values.put("Profit", posvipdocs.Profit);
                values.put("GP", posvipdocs.GP);
                values.put("HouseExcl", posvipdocs.HouseExcl);
                values.put("HouseIncl", posvipdocs.HouseIncl);
                values.put("HouseCostExcl", posvipdocs.HouseCostExcl);
                values.put("HouseCostIncl", posvipdocs.HouseCostIncl);
                values.put("HouseProfit", posvipdocs.HouseProfit);
                values.put("HouseGP", posvipdocs.HouseGP);
                values.put("Points", posvipdocs.Points);

                // Without setUpdate the row has no SERVER_UPDATE_DTO and deletePOSVIPDocs_Days
                // will not remove it.
                if (setUpdate) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long insertId = database.insert("POSVIPDocs", null, values);
                // insert() returns -1 on failure, so only a real row id counts as success.
                if (insertId > 0) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Batch insert in one transaction; open and transaction errors are not caught here and reach
     * the caller.
     */
    public void createPOSVIPDocs(List<POSVIPDocs> listDocs) {


        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        database.beginTransaction();
        for (POSVIPDocs posvipdocs : listDocs) {
            // A null or failing entry is skipped and the remaining entries are still committed.
            try {
                ContentValues values = new ContentValues();


                values.put("CO", posvipdocs.CO);
                values.put("VIPNo", posvipdocs.VIPNo);
                values.put("SourceBranch", posvipdocs.SourceBranch);
                values.put("TxTp", posvipdocs.TxTp);
                values.put("DocNo", posvipdocs.DocNo);
                values.put("TranDate", posvipdocs.TranDate);
                values.put("TotCostExcl", posvipdocs.TotCostExcl);
                values.put("TotCostIncl", posvipdocs.TotCostIncl);
                values.put("DocTotalExcl", posvipdocs.DocTotalExcl);
                values.put("DocTotalIncl", posvipdocs.DocTotalIncl);
                values.put("Profit", posvipdocs.Profit);
                values.put("GP", posvipdocs.GP);
                values.put("HouseExcl", posvipdocs.HouseExcl);
                values.put("HouseIncl", posvipdocs.HouseIncl);
                values.put("HouseCostExcl", posvipdocs.HouseCostExcl);
                values.put("HouseCostIncl", posvipdocs.HouseCostIncl);
                values.put("HouseProfit", posvipdocs.HouseProfit);
                values.put("HouseGP", posvipdocs.HouseGP);
                values.put("Points", posvipdocs.Points);

                // SERVER_UPDATE_DTO is never set in the batch path.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("POSVIPDocs", null, values);

            } catch (Exception e) {
                e.fillInStackTrace();
            }

        }

        database.setTransactionSuccessful();
        database.endTransaction();

    }

    public boolean updatePOSVIPDocs(POSVIPDocs posvipdocs, boolean setUpdate) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (posvipdocs != null) {

                // Upsert: with no row on CO, TxTp, DocNo and VIPNo the record is inserted, passing
                // setUpdate through.
                if (!checkPOSVIPDocs(posvipdocs)) {

                    return createPOSVIPDocs(posvipdocs, setUpdate);
                }
                ContentValues values = new ContentValues();

                values.put("CO", posvipdocs.CO);
                values.put("VIPNo", posvipdocs.VIPNo);
                values.put("SourceBranch", posvipdocs.SourceBranch);
                values.put("TxTp", posvipdocs.TxTp);
                values.put("DocNo", posvipdocs.DocNo);
                values.put("TranDate", posvipdocs.TranDate);
                values.put("TotCostExcl", posvipdocs.TotCostExcl);
                values.put("TotCostIncl", posvipdocs.TotCostIncl);
                values.put("DocTotalExcl", posvipdocs.DocTotalExcl);
                values.put("DocTotalIncl", posvipdocs.DocTotalIncl);
                values.put("Profit", posvipdocs.Profit);
                values.put("GP", posvipdocs.GP);
                values.put("HouseExcl", posvipdocs.HouseExcl);
                values.put("HouseIncl", posvipdocs.HouseIncl);
                values.put("HouseCostExcl", posvipdocs.HouseCostExcl);
                values.put("HouseCostIncl", posvipdocs.HouseCostIncl);
                values.put("HouseProfit", posvipdocs.HouseProfit);
                values.put("HouseGP", posvipdocs.HouseGP);
                values.put("Points", posvipdocs.Points);

                // When setUpdate is false the stored SERVER_UPDATE_DTO is left as it was rather
                // than cleared.
                if (setUpdate) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long id = database.update("POSVIPDocs", values, "CO=? AND " +
                                "TxTp=? AND " +
                                "DocNo=? AND " +
                                "VIPNo=?"

                        , new String[]{String.valueOf(posvipdocs.CO), String.valueOf(posvipdocs.TxTp), String.valueOf(posvipdocs.DocNo), String.valueOf(posvipdocs.VIPNo)});

                if (id > 0) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    /**
     * Unlike updatePOSVIPDocs, there is no insert fallback; an unknown RECID returns false.
     * SERVER_UPDATE_DTO is never changed here.
     */
    public boolean updatePOSVIPDocs_ID(POSVIPDocs posvipdocs) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (posvipdocs != null) {

                ContentValues values = new ContentValues();

                values.put("CO", posvipdocs.CO);
                values.put("VIPNo", posvipdocs.VIPNo);
                values.put("SourceBranch", posvipdocs.SourceBranch);
                values.put("TxTp", posvipdocs.TxTp);
                values.put("DocNo", posvipdocs.DocNo);
                values.put("TranDate", posvipdocs.TranDate);
                values.put("TotCostExcl", posvipdocs.TotCostExcl);
                values.put("TotCostIncl", posvipdocs.TotCostIncl);
                values.put("DocTotalExcl", posvipdocs.DocTotalExcl);
                values.put("DocTotalIncl", posvipdocs.DocTotalIncl);
                values.put("Profit", posvipdocs.Profit);
                values.put("GP", posvipdocs.GP);
                values.put("HouseExcl", posvipdocs.HouseExcl);
                values.put("HouseIncl", posvipdocs.HouseIncl);
                values.put("HouseCostExcl", posvipdocs.HouseCostExcl);
                values.put("HouseCostIncl", posvipdocs.HouseCostIncl);
                values.put("HouseProfit", posvipdocs.HouseProfit);
                values.put("HouseGP", posvipdocs.HouseGP);
                values.put("Points", posvipdocs.Points);


                values.put("DTO", GENESIS.DTO.format(new Date()));

                long id = database.update("POSVIPDocs", values, "RECID=?", new String[]{String.valueOf(posvipdocs.RECID)});
                if (id > 0) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    /**
     * Same rule as cursorToSTKPAGES: a failed read leaves remaining fields at their defaults.
     */
    private POSVIPDocs cursorToPOSVIPDocs(Cursor cursor) {


        POSVIPDocs posvipdocs = new POSVIPDocs();

        try {


            posvipdocs.RECID = Utils.getCursorINT(cursor, "RECID");

            posvipdocs.CO = Utils.getCursorString(cursor, "CO");
            posvipdocs.VIPNo = Utils.getCursorINT(cursor, "VIPNo");
            posvipdocs.SourceBranch = Utils.getCursorString(cursor, "SourceBranch");
            posvipdocs.TxTp = Utils.getCursorString(cursor, "TxTp");
            posvipdocs.DocNo = Utils.getCursorString(cursor, "DocNo");
            posvipdocs.TranDate = Utils.getCursorString(cursor, "TranDate");
            posvipdocs.TotCostExcl = Utils.getCursorDouble(cursor, "TotCostExcl");
            posvipdocs.TotCostIncl = Utils.getCursorDouble(cursor, "TotCostIncl");
            posvipdocs.DocTotalExcl = Utils.getCursorDouble(cursor, "DocTotalExcl");
            posvipdocs.DocTotalIncl = Utils.getCursorDouble(cursor, "DocTotalIncl");
            posvipdocs.Profit = Utils.getCursorDouble(cursor, "Profit");
            posvipdocs.GP = Utils.getCursorDouble(cursor, "GP");
            posvipdocs.HouseExcl = Utils.getCursorDouble(cursor, "HouseExcl");
            posvipdocs.HouseIncl = Utils.getCursorDouble(cursor, "HouseIncl");
            posvipdocs.HouseCostExcl = Utils.getCursorDouble(cursor, "HouseCostExcl");
            posvipdocs.HouseCostIncl = Utils.getCursorDouble(cursor, "HouseCostIncl");
            posvipdocs.HouseProfit = Utils.getCursorDouble(cursor, "HouseProfit");
            posvipdocs.HouseGP = Utils.getCursorDouble(cursor, "HouseGP");
            posvipdocs.Points = Utils.getCursorINT(cursor, "Points");


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return posvipdocs;

    }

    public List<POSVIPDocs> getPOSVIPDocs(String CO, int VIPNo, String TxTp, String DocNo) {

        List<POSVIPDocs> list = new ArrayList();
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Rows come back in RECID order, which is insertion order for ids assigned on insert.
            Cursor cursor = database.query("POSVIPDocs", null, "CO=? AND " +
                    "VIPNo=? AND " +
                    "TxTp=? AND " +
                    "DocNo=? ", new String[]{String.valueOf(CO), String.valueOf(VIPNo), String.valueOf(TxTp), String.valueOf(DocNo)}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPDocs posvipdocs = cursorToPOSVIPDocs(cursor);
                list.add(posvipdocs);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return list;
    }

    public void clearGLGAccCategories(String CO) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Removes every category row for the company.
            database.delete("GLGAccCategory", "CO=?  ", new String[]{String.valueOf(CO)});

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    public void deleteGLGAccCategory(int RECID) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("GLGAccCategory", "RECID='" + RECID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }


    public boolean checkGLGAccCategory(GLGAccCategory glgacccategory) {


        boolean has = false;


        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (glgacccategory != null) {


                // A category is identified by CO, AccType and GLCategory; Description, DisplaySeq
                // and the account range do not take part.
                Cursor cursor = database.query("GLGAccCategory", new String[]{"RECID"}, "CO=? AND " +
                                "AccType=? AND " +
                                "GLCategory=?"

                        , new String[]{String.valueOf(glgacccategory.CO), String.valueOf(glgacccategory.AccType), String.valueOf(glgacccategory.GLCategory)}, null, null, null);
                int rows = cursor.getCount();
                if (rows > 0) {
                    has = true;
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return has;
    }


    public boolean createGLGAccCategory(GLGAccCategory glgacccategory, boolean setUpdate) {

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (glgacccategory != null) {
                ContentValues values = new ContentValues();


                values.put("CO", glgacccategory.CO);
                values.put("AccType", glgacccategory.AccType);
                values.put("GLCategory", glgacccategory.GLCategory);
                values.put("Description", glgacccategory.Description);
                values.put("DisplaySeq", glgacccategory.DisplaySeq);
                values.put("FromAccount", glgacccategory.FromAccount);
                values.put("ToAccount", glgacccategory.ToAccount);

                // Only stamped rows carry SERVER_UPDATE_DTO; DTO is set on every insert.
                if (setUpdate) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long insertId = database.insert("GLGAccCategory", null, values);
                if (insertId > 0) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

}
