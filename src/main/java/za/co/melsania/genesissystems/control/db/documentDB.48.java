package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.GLGBankMaster;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;

/**
 * Reads and writes the GLGBankMaster and ORDPickSlipHdr tables. Each public method calls open()
 * when the connection is null, closed or locked by the current thread. Each one also catches its
 * own exceptions and returns false, null or an empty list instead of throwing.
 */
public class documentDB {


    private SQLiteDatabase database;

    /**
     * Takes care of SQLite find page limits
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    /**
     * searchGLGBankMasters sets these fields, and they describe only the most recent search made
     * on this instance.
     */
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;


    //############################ GLGBankMaster ################################################
    public boolean createGLGBankMaster(GLGBankMaster zData, boolean ServerUpdatedRec) {
        boolean Success = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (zData != null) {
                ContentValues values = new ContentValues();
                values.put("CO", zData.CO);
                values.put("GLSubAccNo", zData.GLSubAccNo);
                values.put("BankCode", zData.BankCode);
                values.put("GLAccNo", zData.GLAccNo);
                values.put("BankName", zData.BankName);
                values.put("BankAccNo", zData.BankAccNo);
                values.put("BranchCode", zData.BranchCode);
                values.put("LastCheqNo", zData.LastCheqNo);
                values.put("PayFileFormat", zData.PayFileFormat);
                values.put("DTODate", zData.DTODate);
                values.put("DTOTime", zData.DTOTime);
                values.put("DTOUser", zData.DTOUser);
                values.put("DTOMacID", zData.DTOMacID);
                //SERVER_UPDATE_DTO

                if (ServerUpdatedRec) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date() ));
                }
                values.put("DTO", GENESIS.DTO.format(new Date() ));

                // insert returns the new rowid, or -1 when SQLite rejects the row, so only a
                // positive id counts as success.
                long insertId = database.insert("GLGBankMaster", null, values);
                if (insertId > 0)
                    Success=true;
                else
                    Success=false;

            }

        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            Success = false;
        }
        return Success;
    }


    /**
     * Insert GLGBankMaster into table
     *
     * @param zDatas Holds data from [  zData.CO , zData.GLSubAccNo  ]
     **/
    public void createGLGBankMasters(List<GLGBankMaster> zDatas) {

        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        // All inserts share one transaction and commit together at the end. Each row has its own
        // try, so a row that throws is skipped while the rest still commit. Insert results are not
        // checked, and SERVER_UPDATE_DTO is never set on this path.
        database.beginTransaction();

        for (GLGBankMaster zData : zDatas) {

            try {
                ContentValues values = new ContentValues();
                values.put("CO", zData.CO);
                values.put("GLSubAccNo", zData.GLSubAccNo);
                values.put("BankCode", zData.BankCode);
                values.put("GLAccNo", zData.GLAccNo);
                values.put("BankName", zData.BankName);
                values.put("BankAccNo", zData.BankAccNo);
                values.put("BranchCode", zData.BranchCode);
                values.put("LastCheqNo", zData.LastCheqNo);
                values.put("PayFileFormat", zData.PayFileFormat);
                values.put("DTODate", zData.DTODate);
                values.put("DTOTime", zData.DTOTime);
                values.put("DTOUser", zData.DTOUser);
                values.put("DTOMacID", zData.DTOMacID);
                values.put("DTO", GENESIS.DTO.format(new Date() ));

                database.insert("GLGBankMaster", null, values);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    /**
     * Update GLGBankMaster
     *
     * @param ServerUpdatedRec Holds bool variable on whether the update has come from the server and needs to be uniquely identified
     *
     */
    public boolean updateGLGBankMaster(GLGBankMaster zData, boolean ServerUpdatedRec) {
        boolean Success = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (zData != null) {

                // This makes the method an upsert. A missing record is inserted with the same
                // server flag, and the insert's result is returned.
                if ( !checkGLGBankMaster(zData) )  //  create if not exist
                {
                    Success = createGLGBankMaster( zData,  ServerUpdatedRec);
                    return Success;
                }

                ContentValues values = new ContentValues();
                values.put("CO", zData.CO);
                values.put("GLSubAccNo", zData.GLSubAccNo);
                values.put("BankCode", zData.BankCode);
                values.put("GLAccNo", zData.GLAccNo);
                values.put("BankName", zData.BankName);
                values.put("BankAccNo", zData.BankAccNo);
                values.put("BranchCode", zData.BranchCode);
                values.put("LastCheqNo", zData.LastCheqNo);
                values.put("PayFileFormat", zData.PayFileFormat);
                values.put("DTODate", zData.DTODate);
                values.put("DTOTime", zData.DTOTime);
                values.put("DTOUser", zData.DTOUser);
                values.put("DTOMacID", zData.DTOMacID);
                if (ServerUpdatedRec) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date() ));
                }
                values.put("DTO", GENESIS.DTO.format(new Date() ));


                // The update matches on CO and BankCode, the same keys getGLGBankMaster looks up.
                // GLSubAccNo and the other fields are overwritten, not matched. Success needs at
                // least one changed row.
                long updTxn = database.update("GLGBankMaster", values, "CO=" + Utils.QuotedStr(zData.CO) + " AND BankCode=" + Utils.QuotedStr(zData.BankCode), null);
                if (updTxn > 0) {
                    Success = true;
                }

            }

        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            Success = false;
        }
        return Success;

    }


    private GLGBankMaster cursorToGLGBankMaster(Cursor cursor) {
        GLGBankMaster zData = new GLGBankMaster();

        // If a column read throws, the fields read before it are kept and the rest keep their
        // defaults. The partial object is still returned.
        try {

            zData.RECID = Utils.getCursorINT(cursor, "RECID");
            zData.CO = Utils.getCursorString(cursor, "CO");
            zData.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            zData.GLAccNo = Utils.getCursorINT(cursor, "GLAccNo");
            zData.GLSubAccNo = Utils.getCursorINT(cursor, "GLSubAccNo");
            zData.BankCode = Utils.getCursorString(cursor, "BankCode");

            zData.BankName = Utils.getCursorString(cursor, "BankName");
            zData.BankAccNo = Utils.getCursorString(cursor, "BankAccNo");
            zData.BranchCode = Utils.getCursorString(cursor, "BranchCode");
            zData.PayFileFormat = Utils.getCursorString(cursor, "PayFileFormat");
            zData.LastCheqNo = Utils.getCursorINT(cursor, "LastCheqNo");
            zData.DTODate = Utils.getCursorString(cursor, "DTODate");

            zData.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            zData.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            zData.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");

        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return zData;
    }



    public GLGBankMaster getGLGBankMaster(String CO, String BankCode)
    {
        GLGBankMaster zData = null;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            Cursor cursor = database.query("GLGBankMaster", null,
                    "CO=? AND BankCode=?   ", new String[] { CO, BankCode },
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            // Each row overwrites zData, so with several matches the one with the highest RECID is
            // returned. The result is null when nothing matches or the query fails.
            while (!cursor.isAfterLast()) {
                zData = cursorToGLGBankMaster(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return zData;
    }

    public List<GLGBankMaster> getGLGBankMasters(String CO)
    {
        List<GLGBankMaster> zDatas = new ArrayList<GLGBankMaster>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            // Returns every bank for the company in RECID order. The list is empty when none match
            // or the query fails.
            Cursor cursor = database.query("GLGBankMaster", null,
                    "CO=? ", new String[] { CO },
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGBankMaster zData = cursorToGLGBankMaster(cursor);
                zDatas.add(zData);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return zDatas;
    }


//########################################### SEARCH ############################################

    /**
     * Search GLGBankMaster
     *
     * @param Search  Holds Search value
     *
     */
    public List<GLGBankMaster> searchGLGBankMasters(String CO,String Search, int zPage , int RecordsPerPage )
    {
        List<GLGBankMaster> zDatas = new ArrayList<GLGBankMaster>();

        try
        {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }

            // The paging fields are reset first so an unpaged or failed search never shows counts
            // from an earlier call. With RecordsPerPage of zero or less they stay 0, PAGE_NUM
            // keeps the caller's value, and every match is returned.
            TOTAL_PAGES =0;
            PAGE_NUM    = zPage;
            PAGE_POS    = 0;
            TOTAL_RECORDS = 0;


            StringBuilder SQL   = new StringBuilder( " FROM GLGBankMaster T0  " );
            StringBuilder WHERE = new StringBuilder( " WHERE  T0.CO="+ Utils.QuotedStr(CO)+"  ");
            List<String> WhereArgs = new ArrayList<String>();


            // A null Search throws here, and the catch turns that into an empty list. An empty
            // string skips the filter and lists all banks for the company.
            if (! Search.isEmpty() ){
                // search text is bound as arguments, not written into the SQL
                WHERE.append(" AND (T0.BankCode=?  OR T0.BankAccNo=?  OR T0.BankName LIKE ?) ");
                WhereArgs.add(Search);
                WhereArgs.add(Search);
                WhereArgs.add("%"+Search+"%");
            }
            String[] Args = WhereArgs.toArray(new String[0]);


            StringBuilder STR = new StringBuilder( " SELECT T0.* " );
            STR.append(SQL);
            STR.append(WHERE);


            STR.append(" ORDER BY T0.BankCode ASC ,T0.BankName ASC,T0.BankAccNo ASC ");


            /*================================ 		DETERMINE NO OF PAGES  given  ================================*/
            if(RecordsPerPage>0)
            {
                StringBuilder STRPages = new StringBuilder( " SELECT COUNT(T0.RECID) AS 'TOT'  " );
                STRPages.append(SQL);
                STRPages.append(WHERE);

                // The count reuses the same FROM, WHERE and bound arguments as the row query.
                // TOTAL_RECORDS therefore counts the filtered matches, not every bank of the
                // company.
                Cursor cursor = database.rawQuery( STRPages.toString() ,Args);
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    cursor.moveToNext();
                }
                cursor.close();				/*================================ TOTAL RECORDS ================================*/

                /*================================ ALL / PAGES No ================================*/
                TOTAL_PAGES= (int) Math.ceil(  ((double) TOTAL_RECORDS/ RecordsPerPage)  );
                // PAGE_POS is the zero-based offset of the requested page's first row. For
                // example, 45 matches at 20 per page give TOTAL_PAGES 3, and page 3 starts at
                // offset 40 and returns 5 rows.
                PAGE_POS = (PAGE_NUM-1)* RecordsPerPage;



                // A page number of zero or below gives a negative offset, so the request falls
                // back to page 1. A page past TOTAL_PAGES is not clamped and yields an empty list.
                if(PAGE_POS<0)
                {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }


            if(RecordsPerPage>0)
            {
                // This uses PAGE_NUM after the clamp above, so the offset always equals PAGE_POS.
                // For example, page 2 at 20 per page appends LIMIT 20,20.
                STR.append(" LIMIT "+(PAGE_NUM-1)* RecordsPerPage+","+RecordsPerPage );
            }


            final Cursor cursor = database.rawQuery( STR.toString() ,Args);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                final GLGBankMaster zData = cursorToGLGBankMaster(cursor);
                zDatas.add(zData);
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return zDatas;


    }


    public int Total_GLGBankMasters(int RecordsPerPage,String CO)
    {
        int nTOT = 0;
        try
        {

            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }


            // Counts the company's rows with no search filter, unlike the count inside
            // searchGLGBankMasters. Returns 0 on error.
            StringBuilder STRPages = new StringBuilder( " SELECT COUNT(T0.RECID) AS 'TOT'  " );
            STRPages.append( " FROM GLGBankMaster T0  " );
            STRPages.append( " WHERE  T0.CO="+ Utils.QuotedStr(CO)+"  ");

            if( RecordsPerPage >0) {
                STRPages.append( " LIMIT "+ RecordsPerPage);
            }


            Cursor cursor = database.rawQuery( STRPages.toString() ,null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                nTOT = Utils.getCursorINT(cursor, "TOT");
                cursor.moveToNext();
            }
            cursor.close();


        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return nTOT;

    }


    //############################ ORDPickSlipHdr ################################################
    public void deleteORDPickSlipHdr(int RECID) {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }

            // Nothing is returned and errors are caught here, so callers cannot tell whether a row
            // was removed.
            database.delete("ORDPickSlipHdr", "RECID='"+RECID+"'", null);
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }



    public boolean deleteORDPickSlipHdr(String CO,String BRANCH,int PickSlipNo) {
        boolean Success = false;
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }

            database.delete("ORDPickSlipHdr", "CO=? AND BRANCH=? AND PickSlipNo=? ", new String[] { CO, BRANCH, String.valueOf(PickSlipNo) });

            // true means the delete ran without throwing, not that a row was removed, since the
            // affected-row count is not checked.
            Success=true;
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
            Success=false;
        }

        return Success;
    }





    public boolean checkORDPickSlipHdr(ORDPickSlipHdr pdata)
    {
        boolean Exist = false;
        try {

            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }
            if(pdata != null)
            {
                Cursor pCae = database.query("ORDPickSlipHdr", new String[] {"RECID" },
                        "CO="+Utils.QuotedStr(pdata.CO)+" AND BRANCH="+Utils.QuotedStr(pdata.BRANCH)+
                                " AND  PickSlipNo="+Utils.QuotedStr(Integer.valueOf(pdata.PickSlipNo))
                        , null, null, null, null);
                // Only the row count matters, so RECID is the single column fetched. A null pdata
                // or a failed query also gives false, so "absent" and "error" cannot be told
                // apart.
                int CaeCount = pCae.getCount(); //The number of rows in the cursor
                if(CaeCount>0)
                {
                    Exist = true;
                }
                pCae.close();
            }

        }catch (Exception ex)
        {
            ex.fillInStackTrace();
            Exist = false;
        }
        return Exist;
    }






    public boolean checkORDPickSlipHdr_CodeExist(String CO,String BRANCH,int PickSlipNo)
    {
        boolean Exist = false;
        try {

            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }

            // Same key and result rules as checkORDPickSlipHdr, but the key values are passed in
            // directly.
            Cursor pCae = database.query("ORDPickSlipHdr", new String[] {"RECID" },
                    "CO=? AND BRANCH=? AND PickSlipNo="+Utils.QuotedStr(Integer.valueOf(PickSlipNo))
                    , new String[] { CO, BRANCH }, null, null, null);

            int CaeCount = pCae.getCount(); //The number of rows in the cursor

            if(CaeCount>0)
            {
                Exist = true;
            }
            pCae.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
            Exist = false;
        }
        return Exist;
    }



    /**
     * Returns false for a null record, a rejected insert or an exception.
     */
    public boolean createORDPickSlipHdr(ORDPickSlipHdr zData, boolean ServerUpdatedRec) {

        boolean Success = false;
        try {

            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }


            if (zData != null) {

                ContentValues values = new ContentValues();
                values.put("CO", zData.CO);
                values.put("BRANCH", zData.BRANCH);
                values.put("PickSlipNo", zData.PickSlipNo);
                values.put("Account", zData.Account);
                values.put("TxTp", zData.TxTp);
                values.put("DocNo", zData.DocNo);

                values.put("Status", zData.Status);
                values.put("Picker", zData.Picker);
                values.put("WH", zData.WH);
                values.put("CreateDate", zData.CreateDate);
                values.put("CreateTime", zData.CreateTime);
                values.put("CreateUser", zData.CreateUser);

                values.put("CloseUser", zData.CloseUser);
                values.put("CloseDate", zData.CloseDate);
                values.put("CloseTime", zData.CloseTime);

                values.put("ImportTxTp", zData.ImportTxTp);
                values.put("ImportDocNo", zData.ImportDocNo);
                values.put("ImportDate", zData.ImportDate);
                values.put("ImportTime", zData.ImportTime);
                values.put("ImportUser", zData.ImportUser);


                //SERVER_UPDATE_DTO
                if (ServerUpdatedRec) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date() ));
                }
                values.put("DTO", GENESIS.DTO.format(new Date() ));



                long insertId = database.insert("ORDPickSlipHdr", null, values);
                if (insertId > 0) {
                    Success = true;
                }
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            Success = false;
        }

        return Success;
    }


    public boolean updateORDPickSlipHdr(ORDPickSlipHdr zData, boolean ServerUpdatedRec) {
        boolean Success = false;
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }


            if (zData != null) {

                // This is an upsert. The existence check and the update below both key on CO,
                // BRANCH and PickSlipNo, so the row the check finds is the row that gets updated.
                if ( !checkORDPickSlipHdr(zData) )
                {
                    Success = createORDPickSlipHdr( zData,  ServerUpdatedRec);
                    return Success;
                }

                ContentValues values = new ContentValues();

                values.put("CO", zData.CO);
                values.put("BRANCH", zData.BRANCH);
                values.put("PickSlipNo", zData.PickSlipNo);
                values.put("Account", zData.Account);
                values.put("TxTp", zData.TxTp);
                values.put("DocNo", zData.DocNo);

                values.put("Status", zData.Status);
                values.put("Picker", zData.Picker);
                values.put("WH", zData.WH);
                values.put("CreateDate", zData.CreateDate);
                values.put("CreateTime", zData.CreateTime);
                values.put("CreateUser", zData.CreateUser);

                values.put("CloseUser", zData.CloseUser);
                values.put("CloseDate", zData.CloseDate);
                values.put("CloseTime", zData.CloseTime);

                values.put("ImportTxTp", zData.ImportTxTp);
                values.put("ImportDocNo", zData.ImportDocNo);
                values.put("ImportDate", zData.ImportDate);
                values.put("ImportTime", zData.ImportTime);
                values.put("ImportUser", zData.ImportUser);


                //SERVER_UPDATE_DTO
                if (ServerUpdatedRec) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date() ));
                }
                values.put("DTO", GENESIS.DTO.format(new Date() ));



                long updTxn = database.update("ORDPickSlipHdr", values, "CO="+Utils.QuotedStr( zData.CO)+" AND BRANCH="+Utils.QuotedStr( zData.BRANCH )+" AND  PickSlipNo="+Utils.QuotedStr(Integer.valueOf(zData.PickSlipNo)), null);
                if (updTxn > 0) {

                    Success = true;
                }
                
            }

        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            Success = false;
        }
        return Success;
    }


    private ORDPickSlipHdr cursorToORDPickSlipHdr(Cursor cursor) {
        ORDPickSlipHdr zData = new ORDPickSlipHdr();

        // Same partial-result rule as cursorToGLGBankMaster: fields read before a failing column
        // are kept.
        try {
            zData.RECID = Utils.getCursorINT(cursor, "RECID");
            zData.CO = Utils.getCursorString(cursor, "CO");
            zData.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            zData.PickSlipNo = Utils.getCursorINT(cursor, "PickSlipNo");
            zData.Account = Utils.getCursorString(cursor, "Account");
            zData.TxTp = Utils.getCursorString(cursor, "TxTp");
            zData.DocNo = Utils.getCursorString(cursor, "DocNo");

            zData.Status = Utils.getCursorString(cursor, "Status");
            zData.Picker = Utils.getCursorString(cursor, "Picker");
            zData.CreateDate = Utils.getCursorString(cursor, "CreateDate");
            zData.CreateTime = Utils.getCursorString(cursor, "CreateTime");
            zData.CreateUser = Utils.getCursorString(cursor, "CreateUser");
            zData.CloseUser = Utils.getCursorString(cursor, "CloseUser");

            zData.CloseDate = Utils.getCursorString(cursor, "CloseDate");
            zData.CloseTime = Utils.getCursorString(cursor, "CloseTime");
            zData.ImportTxTp = Utils.getCursorString(cursor, "ImportTxTp");
            zData.ImportDocNo = Utils.getCursorString(cursor, "ImportDocNo");
            zData.ImportDate = Utils.getCursorString(cursor, "ImportDate");

            zData.ImportTime = Utils.getCursorString(cursor, "ImportTime");
            zData.ImportUser = Utils.getCursorString(cursor, "ImportUser");
            zData.WH = Utils.getCursorString(cursor, "WH");


        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return zData;
    }



    public ORDPickSlipHdr getORDPickSlipHdr(String CO, String BRANCH,int PickSlipNo)
    {

        ORDPickSlipHdr ResultCbj = null;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            Cursor cursor = database.query("ORDPickSlipHdr", null,
                    "CO=? AND BRANCH=? AND PickSlipNo=? ", new String[] { CO, BRANCH, String.valueOf(PickSlipNo) },
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            // Only the first row is read, so with duplicate keys the lowest RECID wins. The result
            // is null when nothing matches.
            if (!cursor.isAfterLast()) {
                 ResultCbj = cursorToORDPickSlipHdr(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ResultCbj;
    }




}
