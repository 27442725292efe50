package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.VIPTxan;

/**
 * Data access for the VIPTxan table. Every public method calls open() first when the handle is
 * missing, closed or locked by the calling thread. Failures are swallowed: callers only see false,
 * an empty list or nothing.
 */
public class accountDB {

    private SQLiteDatabase database;

    /**
     * Removes the one row with this RECID. Nothing happens if no row matches.
     */
    public void deleteVIPTxan(int RecID) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            database.delete("VIPTxan","RECID=?",new String[]{String.valueOf(RecID)});
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every VIPTxan row for this company and branch, for all VIP numbers.
     */
    public void deleteVIPTxan(String ErCo,String Branch) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            database.delete("VIPTxan","CO=? AND SourceBranch=?  ",new String[]{String.valueOf(ErCo),String.valueOf(Branch)});
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Removes the branch's rows that are flagged old (OldTxan='Y') or dated before dtFrom.
     * TranDate is compared to the formatted date as text, so this follows date order only if
     * GENESIS.dateFormat writes dates that sort as text.
     */
    public void deleteVIPTxan_OldTXAN(String ErCo,String Branch,Date dtFrom) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            //SourceBranch,OldTxan
            database.delete("VIPTxan","CO=? AND SourceBranch=? AND (OldTxan='Y' OR TranDate<?) ",new String[]{String.valueOf(ErCo),String.valueOf(Branch),GENESIS.dateFormat.format(dtFrom)});
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Same as the overload above, limited to one VIP number.
     */
    public void deleteVIPTxan_OldTXAN(String ErCo,String Branch,String VipNo,Date dtFrom) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            //SourceBranch,OldTxan
            database.delete("VIPTxan","CO=? AND SourceBranch=?  AND VIPNo=? AND (OldTxan='Y' OR TranDate<?)",new String[]{String.valueOf(ErCo),String.valueOf(Branch),String.valueOf(VipNo),GENESIS.dateFormat.format(dtFrom)});
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }




    /**
     * The seven-column key that identifies a transaction. The order must match the placeholders in
     * checkVIPTxan and updateVIPTxan: CO, SourceBranch, VIPNo, TxTp, DocNo, DrCr, Reference. A
     * null field is sent as the text "null", so it never matches an SQL NULL column.
     */
    private String[] vipTxanKeyArgs(VIPTxan vipTxan) {
        return new String[]{String.valueOf(vipTxan.CO), String.valueOf(vipTxan.SourceBranch),
                String.valueOf(vipTxan.VIPNo), String.valueOf(vipTxan.TxTp), String.valueOf(vipTxan.DocNo),
                String.valueOf(vipTxan.DrCr), String.valueOf(vipTxan.Reference)};
    }

    /**
     * True when at least one row has the same seven-column key. Also false for a null argument or
     * a query failure.
     */
    public boolean checkVIPTxan(VIPTxan vipTxan) {
        boolean isCRDTxan=false;
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            if(vipTxan!=null) {
                Cursor cursor = database.query("VIPTxan", new String[]{"RECID"},
                        "CO=?" +
                                " AND SourceBranch=?  " +
                                "AND VIPNo=?" +
                                "  AND TxTp=?" +
                                " AND DocNo=?" +
                                "  AND  DrCr=?" +
                                " AND Reference=? "
                                , vipTxanKeyArgs(vipTxan), null, null, null);
                // Only the row count is used. Duplicates on the key still give true.
                if (cursor.getCount() > 0) {
                    isCRDTxan=true;
                }
                cursor.close();
            }
        }
        catch (Exception e){
            e.fillInStackTrace();

        }
        return isCRDTxan;
    }

    /**
     * Inserts one row and never checks for an existing key. Use updateVIPTxan to avoid duplicates.
     */
    public boolean createVIPTxan(VIPTxan vipTxan) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            if(vipTxan!=null) {
                ContentValues values = new ContentValues();

                values.put("CO", vipTxan.CO);
                values.put("VIPNo", vipTxan.VIPNo);
                values.put("TranDate", vipTxan.TranDate);
                values.put("TxTp", vipTxan.TxTp);
                values.put("Details", vipTxan.Details);
                values.put("DocNo", vipTxan.DocNo);
                values.put("Reference", vipTxan.Reference);
                values.put("DrCr", vipTxan.DrCr);
                values.put("Points", vipTxan.Points);
                values.put("DTODate", vipTxan.DTODate);
                values.put("DTOTime", vipTxan.DTOTime);
                values.put("DTOUser", vipTxan.DTOUser);
                values.put("DTOMacID", vipTxan.DTOMacID);
                values.put("SourceBranch", vipTxan.SourceBranch);
                values.put("OldTxan", vipTxan.OldTxan);


                //insert data to my database
                long isOK = database.insert("VIPTxan", null, values);
                // insert() returns the new row ID, or -1 when the row was rejected.
                if (isOK > 0) {
                    return true;
                } else {
                    return false;
                }
            }
            else{
                return false;
            }
        }
        catch (Exception e){
            e.fillInStackTrace();

        }
        return false;
    }

    /**
     * Upsert by the seven-column key. If no row matches, it inserts through createVIPTxan;
     * otherwise it overwrites all matching rows. The key columns are written from the same object,
     * so matched rows keep their key.
     */
    public boolean updateVIPTxan(VIPTxan vipTxan) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            ContentValues values = new ContentValues();
            if(vipTxan!=null) {
                // A failed existence check also returns false, which sends the call to insert.
                if(!checkVIPTxan(vipTxan)){
                    return createVIPTxan(vipTxan);
                }
                else {
                    values.put("CO", vipTxan.CO);
                    values.put("VIPNo", vipTxan.VIPNo);
                    values.put("TranDate", vipTxan.TranDate);
                    values.put("TxTp", vipTxan.TxTp);
                    values.put("Details", vipTxan.Details);
                    values.put("DocNo", vipTxan.DocNo);
                    values.put("Reference", vipTxan.Reference);
                    values.put("DrCr", vipTxan.DrCr);
                    values.put("Points", vipTxan.Points);
                    values.put("DTODate", vipTxan.DTODate);
                    values.put("DTOTime", vipTxan.DTOTime);
                    values.put("DTOUser", vipTxan.DTOUser);
                    values.put("DTOMacID", vipTxan.DTOMacID);
                    values.put("SourceBranch", vipTxan.SourceBranch);
                    values.put("OldTxan", vipTxan.OldTxan);
                }
                //update the matching record
                long isOK = database.update("VIPTxan", values,
                        "CO=?" +
                                " AND SourceBranch=?  " +
                                "AND VIPNo=?" +
                                "  AND TxTp=?" +
                                " AND DocNo=?" +
                                "  AND  DrCr=?" +
                                " AND Reference=? "

                        , vipTxanKeyArgs(vipTxan));
                // True if at least one row was changed.
                if (isOK > 0) {
                    return true;
                } else {
                    return false;
                }
            }
            else{
                return false;
            }
        }
        catch (Exception e){
            e.fillInStackTrace();

        }
        return false;
    }

    /**
     * Bulk insert in one transaction. A row that fails is skipped, and the rows that succeed are
     * still committed. An empty list commits an empty transaction.
     */
    public void createVIPTxan(List<VIPTxan> vipTxans){
        if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
        //Put into loop
        database.beginTransaction();
        for (VIPTxan vipTxan : vipTxans) {
            try {
                ContentValues values = new ContentValues();

                values.put("CO", vipTxan.CO);
                values.put("VIPNo", vipTxan.VIPNo);
                values.put("TranDate", vipTxan.TranDate);
                values.put("TxTp", vipTxan.TxTp);
                values.put("Details", vipTxan.Details);
                values.put("DocNo", vipTxan.DocNo);
                values.put("Reference", vipTxan.Reference);
                values.put("DrCr", vipTxan.DrCr);
                values.put("Points", vipTxan.Points);
                values.put("DTODate", vipTxan.DTODate);
                values.put("DTOTime", vipTxan.DTOTime);
                values.put("DTOUser", vipTxan.DTOUser);
                values.put("DTOMacID", vipTxan.DTOMacID);
                values.put("SourceBranch", vipTxan.SourceBranch);
                values.put("OldTxan", vipTxan.OldTxan);


                //Create a new record
                database.insert("VIPTxan", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Maps the current cursor row to a VIPTxan. If reading a column throws, the fields read so far
     * are kept and the rest stay at their defaults.
     */
    private VIPTxan cursorToVIPTxan(Cursor cursor) {
        VIPTxan vipTxan = new VIPTxan();
        try {

        vipTxan.RecID = Utils.getCursorINT(cursor, "RECID");
        vipTxan.CO = Utils.getCursorString(cursor,"CO");
        vipTxan.VIPNo = Utils.getCursorINT(cursor,"VIPNo");
        vipTxan.TranDate = Utils.getCursorString(cursor,"TranDate");
        vipTxan.TxTp = Utils.getCursorString(cursor,"TxTp");
        vipTxan.Details = Utils.getCursorString(cursor,"Details");
        vipTxan.DocNo = Utils.getCursorString(cursor,"DocNo");
        vipTxan.Reference = Utils.getCursorString(cursor,"Reference");
        vipTxan.DrCr = Utils.getCursorString(cursor,"DrCr");
        vipTxan.Points = Utils.getCursorINT(cursor,"Points");
        vipTxan.DTODate = Utils.getCursorString(cursor,"DTODate");
        vipTxan.DTOTime = Utils.getCursorString(cursor,"DTOTime");
        vipTxan.DTOUser = Utils.getCursorString(cursor,"DTOUser");
        vipTxan.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");
        vipTxan.SourceBranch = Utils.getCursorString(cursor,"SourceBranch");
        vipTxan.OldTxan = Utils.getCursorString(cursor,"OldTxan");
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
        return vipTxan;
    }

    //Other Info
    public int TOTAL_RECORDS=0;
    /**
     * Paging results of the most recent search on this instance. Each search resets them, so read
     * them straight after the call.
     */
    public int TOTAL_PAGES=0;
    public int PAGE_NUM=0;
    public int PAGE_POS=0;

    /**
     * Lists one VIP's transactions, newest first. An empty TXTypes applies no type filter. An
     * empty Filter applies no keyword filter. PageSize <= 0 returns every row and leaves the
     * paging totals at 0.
     */
    public List<VIPTxan> searchVIPTxans(boolean ShowOldTxan, String ErCo, String VIPNo, String[] TXTypes, String Filter, int PageNum, int PageSize) {
        List<VIPTxan> vipTxans = new ArrayList<>();
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            TOTAL_PAGES=0;
            PAGE_NUM=PageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0;

            //get a list of types... as a comma delimited string
            StringBuilder TXTypesSTR=new StringBuilder();
            List<String> typeArgs = new ArrayList<>();
            // Builds one "?" per type, so "A","B" gives "?,?", with the values bound separately in
            // the same order.
            for (String s : TXTypes) {
                // StringBuilder.isEmpty() exists only from this API level. Older devices test
                // toString() instead, with the same result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTypesSTR.isEmpty()) {
                        TXTypesSTR.append(",");
                    }
                }
                else{
                    if(!TXTypesSTR.toString().isEmpty()){
                        TXTypesSTR.append(",");
                    }
                }

                TXTypesSTR.append("?");
                typeArgs.add(String.valueOf(s));
            }

            // Placeholder order is CO, VIPNo, then the types, then the three filter values. The
            // argument list must be appended in the same order as the SQL text.
            List<String> sqlArgs = new ArrayList<>();
            StringBuilder sqlTable = new StringBuilder();
            StringBuilder sqlStr1 = new StringBuilder();
            sqlTable.append(" FROM VIPTxan T0  ");//WHERE
            sqlStr1.append(" WHERE  T0.CO=?").append("  ");
            sqlArgs.add(String.valueOf(ErCo));
            sqlStr1.append(" AND  T0.VIPNo=?").append("  ");
            sqlArgs.add(String.valueOf(VIPNo));
            //By default show new txans...
            if(!ShowOldTxan) {
                // Rows whose OldTxan is NULL are excluded too, because NULL<>'Y' is not true in
                // SQL.
                sqlStr1.append(" AND  T0.OldTxan<>'Y' ");
            }
            //Filter the Types of transaction to include in query
            if(!TXTypesSTR.toString().isEmpty()) {
                sqlStr1.append(" AND T0.TxTp IN (").append(TXTypesSTR).append(") ");
                sqlArgs.addAll(typeArgs);
            }
            //Include a search by Filter Keyword
            if (!Filter.isEmpty()) {
                sqlStr1.append(" AND (");
                sqlStr1.append(" T0.DocNo LIKE ? ");
                sqlStr1.append(" OR T0.Reference LIKE ? ");
                sqlStr1.append(" OR T0.Details LIKE ?) ");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
            }
            String[] filterArgs = sqlArgs.toArray(new String[0]);
            //get a list
            StringBuilder sqlStr2 = new StringBuilder();
            sqlStr2.append(" SELECT T0.* ").append(sqlTable).append(sqlStr1);
            // RECID breaks ties within a date, which keeps the row order the same from one page
            // query to the next.
            sqlStr2.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if(PageSize>0) {
                String qs="";
                // The count reuses the same FROM, WHERE and arguments, so TOTAL_RECORDS matches
                // the rows that paging walks through.
                qs=qs+" SELECT COUNT(T0.RECID) AS 'TOT'  "+sqlTable+sqlStr1;
                Cursor cursorCnt = database.rawQuery(qs, filterArgs);
                cursorCnt.moveToFirst();
                // Reads only the first row. An empty cursor leaves TOTAL_RECORDS at 0.
                while (!cursorCnt.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorCnt, "TOT");
                    break;
                }
                cursorCnt.close();
                //Extra Info
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);
                // The offset is 0-based from a 1-based page. Page 3 of 20 gives 40. Page 0 or
                // below gives a negative offset and falls back to page 1.
                PAGE_POS = (PageNum - 1) * PageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if(PageSize>0) {
                // SQLite LIMIT offset,count. This uses PAGE_NUM so the fallback to page 1 applies.
                // A page past the end returns an empty list.
                sqlStr2.append(" LIMIT ").append((PAGE_NUM - 1) * PageSize).append(",").append(PageSize);
            }

            Cursor cursor = database.rawQuery(sqlStr2.toString(),filterArgs);

            cursor.moveToFirst();
            VIPTxan vipTxan;
            while (!cursor.isAfterLast()) {
                vipTxan = cursorToVIPTxan(cursor);
                vipTxans.add(vipTxan);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
            return  vipTxans;
        } catch (Exception e) {
            Log.e("SQL LITE ER","[searchVIPTxans]::"+ Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return  vipTxans;
    }


    //Document search
    public List<VIPTxan> searchVIPTxans_Doc(String ErCo,String SourceBranch,String TXTp,String DocNo,String Filter,int PageNum,int PageSize) {


        List<VIPTxan> itmInv = new ArrayList<>();
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}


            TOTAL_PAGES=0;
            PAGE_NUM=PageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0;


            StringBuilder sqlTable = new StringBuilder(" FROM VIPTxan T0  ");//WHERE
            StringBuilder sqlStr1=new StringBuilder(" WHERE  T0.CO=?");
            sqlStr1.append("   AND  T0.SourceBranch=?");
            sqlStr1.append("   AND  T0.TxTp=?");
            sqlStr1.append("   AND  T0.DocNo=?").append("  ");
            // Argument order must follow the placeholders: CO, SourceBranch, TxTp, DocNo, then any
            // filter values.
            List<String> sqlArgs = new ArrayList<>();
            sqlArgs.add(String.valueOf(ErCo));
            sqlArgs.add(String.valueOf(SourceBranch));
            sqlArgs.add(String.valueOf(TXTp));
            sqlArgs.add(String.valueOf(DocNo));



            //Include a search by Filter Keyword
            if (!Filter.isEmpty()) {
                sqlStr1.append(" AND (");
                sqlStr1.append(" T0.DocNo LIKE ? ");
                sqlStr1.append(" OR T0.Reference LIKE ? ");
                sqlStr1.append(" OR T0.Details LIKE ?) ");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
            }
            String[] filterArgs = sqlArgs.toArray(new String[0]);
            //get a list
            StringBuilder sqlStr2=new StringBuilder(" SELECT T0.* ").append(sqlTable).append(sqlStr1);
            sqlStr2.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if(PageSize>0) {
                String qs="";
                // Same WHERE and arguments as the list query, so the total matches the paged rows.
                qs=qs+" SELECT COUNT(T0.RECID) AS 'TOT'  "+sqlTable+sqlStr1;
                Cursor cursorCnt = database.rawQuery(qs, filterArgs);
                cursorCnt.moveToFirst();
                while (!cursorCnt.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorCnt, "TOT");
                    break;
                }
                cursorCnt.close();
                //Extra Info
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);
                // Page 0 or below falls back to page 1 with offset 0.
                PAGE_POS = (PageNum - 1) * PageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if(PageSize>0) {
                sqlStr2.append(" LIMIT ").append((PAGE_NUM - 1) * PageSize).append(",").append(PageSize);
            }


            Cursor cursor = database.rawQuery(sqlStr2.toString(),filterArgs);

            cursor.moveToFirst();
            VIPTxan inv;
            while (!cursor.isAfterLast()) {

                inv = cursorToVIPTxan(cursor);
                itmInv.add(inv);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
            return  itmInv;
        } catch (Exception e) {
            Log.e("SQL LITE ER","[searchCRDTxans_Doc]::"+ Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return  itmInv;

    }


    //Document search
    public List<VIPTxan> searchVIPTxans_Doc(String ErCo,String SourceBranch,String TXTp,String DocNo,int VIPNo,String Reference,String Filter,int PageNum,int PageSize) {


        List<VIPTxan> itmInv = new ArrayList<>();
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}


            TOTAL_PAGES=0;
            PAGE_NUM=PageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0;


            StringBuilder sqlTable = new StringBuilder(" FROM VIPTxan T0  ");//WHERE
            StringBuilder sqlStr1=new StringBuilder(" WHERE  T0.CO=?");
            sqlStr1.append("   AND  T0.SourceBranch=?");
            sqlStr1.append("   AND  T0.TxTp=?");
            sqlStr1.append("   AND  T0.DocNo=?");
            sqlStr1.append("   AND  T0.VIPNo=?");
            sqlStr1.append("   AND  T0.Reference=?").append("  ");
            // Argument order must follow the placeholders: CO, SourceBranch, TxTp, DocNo, VIPNo,
            // Reference, then any filter values.
            List<String> sqlArgs = new ArrayList<>();
            sqlArgs.add(String.valueOf(ErCo));
            sqlArgs.add(String.valueOf(SourceBranch));
            sqlArgs.add(String.valueOf(TXTp));
            sqlArgs.add(String.valueOf(DocNo));
            sqlArgs.add(String.valueOf(VIPNo));
            sqlArgs.add(String.valueOf(Reference));



            //Include a search by Filter Keyword
            if (!Filter.isEmpty()) {
                sqlStr1.append(" AND (");
                sqlStr1.append(" T0.DocNo LIKE ? ");
                sqlStr1.append(" OR T0.Reference LIKE ? ");
                sqlStr1.append(" OR T0.Details LIKE ?) ");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
            }
            String[] filterArgs = sqlArgs.toArray(new String[0]);
            //get a list
            StringBuilder sqlStr2=new StringBuilder(" SELECT T0.* ").append(sqlTable).append(sqlStr1);
            sqlStr2.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if(PageSize>0) {
                String qs="";
                qs=qs+" SELECT COUNT(T0.RECID) AS 'TOT'  "+sqlTable+sqlStr1;
                Cursor cursorCnt = database.rawQuery(qs, filterArgs);
                cursorCnt.moveToFirst();
                while (!cursorCnt.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorCnt, "TOT");
                    break;
                }
                cursorCnt.close();
                //Extra Info
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);
                // Page 0 or below falls back to page 1 with offset 0.
                PAGE_POS = (PageNum - 1) * PageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if(PageSize>0) {
                sqlStr2.append(" LIMIT ").append((PAGE_NUM - 1) * PageSize).append(",").append(PageSize);
            }


            Cursor cursor = database.rawQuery(sqlStr2.toString(),filterArgs);

            cursor.moveToFirst();
            VIPTxan inv;
            while (!cursor.isAfterLast()) {

                inv = cursorToVIPTxan(cursor);
                itmInv.add(inv);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
            return  itmInv;
        } catch (Exception e) {
            Log.e("SQL LITE ER","[searchVIPTxans_Doc]::"+ Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return  itmInv;

    }

}
