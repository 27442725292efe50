package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipDet_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;

import static za.co.melsania.genesissystems.GENESIS.DTO;
import static za.co.melsania.genesissystems.control.Utils.Number_Map_String;
import static za.co.melsania.genesissystems.control.Utils.QuotedStr;
import static za.co.melsania.genesissystems.control.Utils.String2Int;
import static za.co.melsania.genesissystems.control.Utils.StripDocNo;
import static za.co.melsania.genesissystems.control.Utils.WrapText;
import static za.co.melsania.genesissystems.control.Utils.getCursorDouble;
import static za.co.melsania.genesissystems.control.Utils.getCursorINT;
import static za.co.melsania.genesissystems.control.Utils.getCursorString;

public class documentDB
{
    //Database fields
    private SQLiteDatabase database;

    /**
     * Paging results of the most recent searchORDPickSlipHdrs call. They are reset on each call
     * and only filled in when pageSize > 0. Otherwise PAGE_NUM is the caller's value and the rest
     * stay 0.
     */
    public int TOTAL_RECORDS=0;
    public int TOTAL_PAGES=0;
    public int PAGE_NUM=0;
    public int PAGE_POS=0;

    public List<ORDPickSlipHdr> searchORDPickSlipHdrs(String CO, String BRANCH, String TxTp, String DocNo, String[] psStatus, String search_term, HashMap<String, String> wCols,int pageNum,int pageSize)
    {
        List<ORDPickSlipHdr> hdrs = new ArrayList<ORDPickSlipHdr>();

        try
        {
            // Each public method opens the database on demand, so callers need not open it first.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            TOTAL_PAGES =0; //reset
            PAGE_NUM=pageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0; //reset

            StringBuilder inStatusList=new StringBuilder();
            for (String status:psStatus)
            {
                // StringBuilder.isEmpty() exists only from API 35 (VANILLA_ICE_CREAM). Older
                // devices test toString().isEmpty() instead. Both branches add a comma before
                // every status except the first.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
                {
                    if (!(inStatusList.isEmpty()))
                    {
                        inStatusList.append(",");
                    }
                }
                else
                {
                    if (!(inStatusList.toString().isEmpty()))
                    {
                        inStatusList.append(","); // append next status
                    }
                }
                inStatusList.append(QuotedStr(status));
            }

            StringBuilder sqlFROM=new StringBuilder();
            sqlFROM.append(" FROM ORDPickSlipHdr T0  ");

            StringBuilder sqlWHERE=new StringBuilder();
            sqlWHERE.append(" WHERE  T0.CO=");
            sqlWHERE.append(QuotedStr(CO));
            sqlWHERE.append("  ");
            sqlWHERE.append(" AND  T0.BRANCH=");
            sqlWHERE.append(QuotedStr(BRANCH));
            sqlWHERE.append("  ");
            sqlWHERE.append(" AND T0.TxTp=? ");
            sqlWHERE.append(" AND T0.DocNo=? ");
            // These bind in order to the two ? placeholders for TxTp and DocNo. The count query
            // reuses the same WHERE, so it takes the same array. Any ? added earlier in the WHERE
            // must be inserted here in the same position.
            String[] whereArgs = new String[]{TxTp, DocNo};

            // An empty psStatus array adds no status filter, so rows of every status match.
            if (!(inStatusList.toString().isEmpty()))
            {
                sqlWHERE.append(" AND T0.Status IN (");
                sqlWHERE.append(inStatusList);
                sqlWHERE.append(") ");
            }

            //search term
            if (!(search_term == null || search_term.isEmpty())) // is not null or empty
            {
                // Doubling single quotes keeps the term inside the literal. The term must equal
                // PickSlipNo or DocNo exactly; no partial match is done.
                String safe_term = search_term.replace("'", "''"); // escape quotes for the SQL literal
                // The parenthesis keeps the OR alternatives together. SQL binds AND before OR, so
                // without it a DocNo match would ignore the CO and BRANCH filters.
                sqlWHERE.append(" AND (T0.PickSlipNo='");
                sqlWHERE.append(safe_term);
                sqlWHERE.append("' ");
                sqlWHERE.append(" OR T0.DocNo='");
                sqlWHERE.append(safe_term);
                sqlWHERE.append("' ");
                sqlWHERE.append(" ) "); // close the where condition OR list
            }

            // Each entry adds an equality test on the named T0 column. Because they are ANDed, the
            // HashMap iteration order does not matter. An empty map adds nothing.
            Iterator<Map.Entry<String, String>> it = wCols.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, String> pair = it.next();

                String value=pair.getValue();
                String field=pair.getKey();

                sqlWHERE.append(" AND T0.");
                sqlWHERE.append(field);
                sqlWHERE.append("=");
                sqlWHERE.append(QuotedStr(value));
            }

            StringBuilder sqlQUERY=new StringBuilder();
            sqlQUERY.append(" SELECT T0.* ");
            sqlQUERY.append(sqlFROM);
            sqlQUERY.append(sqlWHERE);
            sqlQUERY.append(" ORDER BY T0.PickSlipNo DESC ");

            // The count reuses FROM and WHERE without ORDER BY or LIMIT, so TOTAL_RECORDS covers
            // every match and not just one page.
            if (pageSize>0)
            {
                //GET TOTAL RECORDS FOR PAGING
                String SQLCOUNT=" SELECT COUNT(T0.RECID) AS 'TOT'  "
                        + sqlFROM + sqlWHERE;

                Cursor cursor =database.rawQuery(SQLCOUNT,whereArgs);
                int count=0;
                // Only the first row is read. An empty cursor leaves the count at 0.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    count=getCursorINT(cursor,"TOT");
                    break; //count set, leave
                }
                cursor.close();

                TOTAL_RECORDS=count;
                // Partial pages round up. For example, 45 records at 20 per page gives 2.25, so 3
                // pages. 0 records gives 0 pages.
                double dblTP=(double)TOTAL_RECORDS/(double)pageSize;
                TOTAL_PAGES=(int)Math.ceil(dblTP);

                //get current count position by page
                int pos=(PAGE_NUM-1)* pageSize; //add correct page index (PG(1)-1) * items per page
                if(pos<0)
                {
                    PAGE_NUM=1; //restart from 1st page
                    pos=0;
                }
                PAGE_POS=pos;
            }

            if (pageSize>0)
            {
                sqlQUERY.append(" LIMIT ");
                // The offset uses PAGE_NUM after the clamp above, so it equals PAGE_POS. For
                // example, page 2 with 20 rows per page gives LIMIT 20,20. With pageSize of 0 or
                // less no LIMIT is added and every match is returned.
                sqlQUERY.append((PAGE_NUM - 1) * pageSize);
                sqlQUERY.append(",");
                sqlQUERY.append(pageSize);
            }

            Cursor cursor = database.rawQuery(sqlQUERY.toString(),whereArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipHdr todo = cursorToORDPickSlipHdr(cursor);
                hdrs.add(todo);
                cursor.moveToNext();
            }

            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            // Errors are swallowed. The caller gets whatever rows were read before the failure,
            // possibly none.
            ex.fillInStackTrace();
        }

        return hdrs;
    }

    /**
     * Same search as above, but it takes a list of TxTp values instead of one TxTp and DocNo. The
     * search term also matches a stripped form of the document number.
     */
    public List<ORDPickSlipHdr> searchORDPickSlipHdrs(String CO, String BRANCH,  String[] psTxTp ,String[] psStatus, String search_term, HashMap<String, String> wCols,int pageNum,int pageSize)
    {
        List<ORDPickSlipHdr> hdrs = new ArrayList<ORDPickSlipHdr>();

        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            // The length and leading settings for StripDocNo come from two entries of
            // GENESIS.USER_TIL_Param.
            int SCH_DOC_NO_LEN = String2Int(Number_Map_String(GENESIS.USER_TIL_Param,0x004C));
            int SCH_DOC_NO_LEADING = String2Int(Number_Map_String(GENESIS.USER_TIL_Param, 0x004D));

            String stripped_doc_no="";
            // If stripping fails, for example on a null search term, stripped_doc_no stays empty.
            // Then only the raw term is matched.
            try
            {
                stripped_doc_no=StripDocNo(search_term,SCH_DOC_NO_LEN, SCH_DOC_NO_LEADING);
            }
            catch (Exception ex1)
            {
                ex1.fillInStackTrace();
            }

            TOTAL_PAGES =0; //reset
            PAGE_NUM=pageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0; //reset

            StringBuilder inStatusList=new StringBuilder();
            for (String status:psStatus)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
                {
                    if (!(inStatusList.isEmpty()))
                    {
                        inStatusList.append(",");
                    }
                }
                else
                {
                    if (!(inStatusList.toString().isEmpty()))
                    {
                        inStatusList.append(","); //append next status
                    }
                }
                inStatusList.append(QuotedStr(status));
            }

            StringBuilder strTxTp = new StringBuilder();
            for (String txTp : psTxTp)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
                {
                    if (!(strTxTp.isEmpty()))
                    {
                        strTxTp.append(",");

                    }
                }
                else
                {
                    if (!(strTxTp.toString().isEmpty()))
                    {
                        strTxTp.append(","); // append next type
                    }
                }

                strTxTp.append(QuotedStr(txTp));
            }

            StringBuilder sqlFROM=new StringBuilder();
            sqlFROM.append(" FROM ORDPickSlipHdr T0  ");

            StringBuilder sqlWHERE=new StringBuilder();
            sqlWHERE.append(" WHERE  T0.CO=");
            sqlWHERE.append(QuotedStr(CO));
            sqlWHERE.append("  ");
            sqlWHERE.append(" AND  T0.BRANCH=");
            sqlWHERE.append(QuotedStr(BRANCH));
            sqlWHERE.append("  ");

            if (!(inStatusList.toString().isEmpty()))
            {
                sqlWHERE.append(" AND T0.Status IN (");
                sqlWHERE.append(inStatusList);
                sqlWHERE.append(") ");
            }

            // An empty psTxTp array adds no type filter.
            if (!(strTxTp.toString().isEmpty()))
            {
                sqlWHERE.append(" AND T0.TxTp IN (");
                sqlWHERE.append(strTxTp);
                sqlWHERE.append(") ");
            }

            //search term
            if (!(search_term == null || search_term.isEmpty())) // is not null or empty
            {
                String safe_term = search_term.replace("'", "''"); // escape quotes for the SQL literal
                sqlWHERE.append(" AND (T0.PickSlipNo='");
                sqlWHERE.append(safe_term);
                sqlWHERE.append("' ");
                sqlWHERE.append(" OR T0.DocNo='");
                sqlWHERE.append(safe_term);
                sqlWHERE.append("' ");

                // The stripped number adds two more alternatives inside the same parenthesis, so a
                // match on either the raw or the stripped form qualifies.
                if (!(stripped_doc_no.isEmpty()))
                {
                    sqlWHERE.append(" OR  T0.PickSlipNo=");
                    sqlWHERE.append(QuotedStr(stripped_doc_no));
                    sqlWHERE.append("  ");
                    sqlWHERE.append(" OR  T0.DocNo=");
                    sqlWHERE.append(QuotedStr(stripped_doc_no));
                    sqlWHERE.append("  ");
                }
                sqlWHERE.append(" ) "); //close the where condition OR list
            }

            Iterator<Map.Entry<String, String>> it = wCols.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, String> pair = it.next();

                String value=pair.getValue();
                String field=pair.getKey();

                sqlWHERE.append(" AND T0.");
                sqlWHERE.append(field);
                sqlWHERE.append("=");
                sqlWHERE.append(QuotedStr(value));
            }

            StringBuilder sqlQUERY=new StringBuilder();
            sqlQUERY.append(" SELECT T0.* ");
            sqlQUERY.append(sqlFROM);
            sqlQUERY.append(sqlWHERE);
            sqlQUERY.append(" ORDER BY T0.PickSlipNo DESC ");

            if (pageSize>0)
            {
                //GET TOTAL RECORDS FOR PAGING
                String SQLCOUNT=" SELECT COUNT(T0.RECID) AS 'TOT'  "
                        + sqlFROM + sqlWHERE;

                // All values are written into the SQL text here, so no bind arguments are passed.
                Cursor cursor =database.rawQuery(SQLCOUNT,null);
                int count=0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    count=getCursorINT(cursor,"TOT");
                    break; //count set, leave
                }
                cursor.close();

                TOTAL_RECORDS=count;
                double dblTP=(double)TOTAL_RECORDS/(double)pageSize;
                TOTAL_PAGES=(int)Math.ceil(dblTP);

                //get current count position by page
                int pos=(PAGE_NUM-1)* pageSize; //add correct page index (PG(1)-1) * items per page
                if(pos<0)
                {
                    PAGE_NUM=1; //restart from 1st page
                    pos=0;
                }
                PAGE_POS=pos;
            }

            if (pageSize>0)
            {
                sqlQUERY.append(" LIMIT ");
                sqlQUERY.append((PAGE_NUM - 1) * pageSize);
                sqlQUERY.append(",");
                sqlQUERY.append(pageSize);
            }

            Cursor cursor = database.rawQuery(sqlQUERY.toString(),null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipHdr hdr = cursorToORDPickSlipHdr(cursor);
                hdrs.add(hdr);
                cursor.moveToNext();
            }

            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return hdrs;
    }

    /**
     * Counts pick slip headers for one company and branch, optionally limited to the given
     * statuses. It returns 0 when the query fails.
     */
    public int Total_ORDPickSlipHdrs(int CountIs,String CO, String BR,String[] psStatus)
    {
        int total=0;

        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            StringBuilder inStatusList=new StringBuilder();
            for (String status:psStatus)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
                {
                    if (!(inStatusList.isEmpty()) )
                    {
                        inStatusList.append(",");
                    }
                }
                else
                {
                    if (!(inStatusList.toString().isEmpty()))
                    {
                        inStatusList.append(","); //append next status
                    }
                }
                inStatusList.append(QuotedStr(status));
            }

            StringBuilder sqlWHERE=new StringBuilder();
            sqlWHERE.append(" WHERE  T0.CO=");
            sqlWHERE.append(QuotedStr(CO));
            sqlWHERE.append("   ");

            sqlWHERE.append(" AND  T0.BRANCH=");
            sqlWHERE.append(QuotedStr(BR));
            sqlWHERE.append("  ");

            if (!(inStatusList.toString().isEmpty()))
            {
                sqlWHERE.append(" AND T0.Status IN (");
                sqlWHERE.append(inStatusList);
                sqlWHERE.append(") ");
            }

            String sqlQuery=" SELECT COUNT(T0.RECID) AS 'TOT'  "
                    +" FROM ORDPickSlipHdr T0  "
                    + sqlWHERE;

            if(CountIs>0)
            {
                sqlQuery+=" LIMIT "+CountIs;
            }

            Cursor cursor =database.rawQuery(sqlQuery,null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast())
            {
                total=getCursorINT(cursor,"TOT");
                break; //total set, leave
            }

            // Make sure to close the cursor
            cursor.close();

        }
        catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return total;
    }

    /**
     * Removes one detail line by RECID. Nothing happens if no row matches.
     */
    public void deleteORDPickSlipDet(int recId)
    {
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            database.delete("ORDPickSlipDet",
                    ( "RECID" + "='" + recId + "'"), null);
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    /**
     * Removes every detail line of one pick slip for the company and branch. CO and BR bind to the
     * two ? placeholders in that order.
     */
    public void deleteORDPickSlipDet(String CO, String BR, int pickSlipNo)
    {
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            database.delete("ORDPickSlipDet",
                    ( "CO" + "=?" + " AND " + "BRANCH" + "=?"
                            + " AND " +  "PickSlipNo" + "=" + QuotedStr(pickSlipNo)), new String[]{CO, BR});
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    /**
     * Looks up a detail line by its natural key: CO, BRANCH, TxTp, DocNo, StockCode, LinkCode and
     * PickSlipNo. A null det gives false.
     */
    public boolean checkORDPickSlipDet(ORDPickSlipDet det)
    {
        boolean ctrlExist = false;
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
            if(det!=null)
            {
                StringBuilder sqlWhere=new StringBuilder();

                sqlWhere.append("CO");
                sqlWhere.append("=");
                sqlWhere.append(QuotedStr(det.CO));

                sqlWhere.append(" AND ");
                sqlWhere.append("BRANCH");
                sqlWhere.append("=");
                sqlWhere.append(QuotedStr(det.BRANCH));

                sqlWhere.append(" AND  ");
                // TxTp is compared as a prefix: the WrapText(det.TxTp, 5) value followed by a %
                // wildcard. The update in updateORDPickSlipDet uses the same pattern, so the check
                // and the update agree on which rows match.
                sqlWhere.append( "TxTp" + " LIKE ?" );

                sqlWhere.append(" AND ");
                sqlWhere.append("DocNo");
                sqlWhere.append("=");
                sqlWhere.append(QuotedStr(det.DocNo));

                sqlWhere.append("  AND ");
                sqlWhere.append("StockCode");
                sqlWhere.append("=");
                sqlWhere.append(QuotedStr(det.StockCode));

                sqlWhere.append(" AND ");
                sqlWhere.append("LinkCode");
                sqlWhere.append("=");
                sqlWhere.append(QuotedStr(det.LinkCode));

                sqlWhere.append(" AND ");
                sqlWhere.append("PickSlipNo");
                sqlWhere.append("=");
                sqlWhere.append(QuotedStr(det.PickSlipNo));

                Cursor cursor = database.query("ORDPickSlipDet",
                        new String[]{"RECID"}, sqlWhere.toString(), new String[]{WrapText(det.TxTp, 5) + "%"}, null, null, null);

                if (cursor.getCount() > 0)
                {
                    ctrlExist = true;
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ctrlExist;
    }

    /**
     * Looks up a detail line by RECID alone. A null det gives false.
     */
    public boolean checkORDPickSlipDet_ID(ORDPickSlipDet det)
    {
        boolean ctrlExist = false;
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
            if(det!=null)
            {
                StringBuilder sqlWhere=new StringBuilder();

                sqlWhere.append("RECID");
                sqlWhere.append("=");
                sqlWhere.append(QuotedStr(det.RECID));

                Cursor cursor = database.query("ORDPickSlipDet",
                        new String[]{"RECID"}, sqlWhere.toString(), null, null, null, null);

                if (cursor.getCount() > 0)
                {
                    ctrlExist = true;
                }
                cursor.close();
            }
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ctrlExist;
    }

    /**
     * Inserts one detail line and stamps DTO with the current time. RECID is not written.
     * SQLiteDatabase.insert returns -1 on failure, so true means a row id was assigned.
     */
    public boolean createORDPickSlipDet(ORDPickSlipDet det) {

        try
        {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            if (det != null)
            {
                ContentValues values = new ContentValues();

                values.put("CO", det.CO);
                values.put("BRANCH", det.BRANCH);
                values.put("TxTp", det.TxTp);
                values.put("DocNo", det.DocNo);

                values.put("PickSlipNo", det.PickSlipNo);

                values.put("StockCode",det.StockCode);
                values.put("LinkCode", det.LinkCode);
                values.put("Account", det.Account);

                values.put("SerialTrack", det.SerialTrack);
                values.put("StockType", det.StockType);

                values.put("Description1", det.Description1);
                values.put("Description2", det.Description2);

                values.put("OrdQty", det.OrdQty);
                values.put("AlreadyPicked", det.AlreadyPicked);
                values.put("PickQty", det.PickQty);
                values.put("PickBinLoc", det.PickBinLoc);

                values.put("Unit", det.Unit);

                values.put("DTO", DTO.format(new Date()));

                if (database.insert("ORDPickSlipDet", null, values) > 0) {
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return false;
    }

    /**
     * Upsert by natural key. If checkORDPickSlipDet finds no row, the line is inserted. Otherwise
     * every row matching the key is overwritten and DTO is refreshed.
     */
    public boolean updateORDPickSlipDet(ORDPickSlipDet det)
    {
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
            if(det!=null)
            {
                if (!checkORDPickSlipDet(det) )
                {
                    return createORDPickSlipDet(det);
                }

                else
                {

                    ContentValues values = new ContentValues();

                    values.put("CO", det.CO);
                    values.put("BRANCH", det.BRANCH);
                    values.put("TxTp", det.TxTp);
                    values.put("DocNo", det.DocNo);

                    values.put("PickSlipNo", det.PickSlipNo);

                    values.put("StockCode", det.StockCode);
                    values.put("LinkCode", det.LinkCode);
                    values.put("Account", det.Account);

                    values.put("SerialTrack", det.SerialTrack);
                    values.put("StockType", det.StockType);

                    values.put("Description1", det.Description1);
                    values.put("Description2", det.Description2);

                    values.put("OrdQty", det.OrdQty);
                    values.put("AlreadyPicked", det.AlreadyPicked);
                    values.put("PickQty", det.PickQty);

                    values.put("PickBinLoc", det.PickBinLoc);

                    values.put("Unit", det.Unit);

                    values.put("DTO", DTO.format(new Date()));

                    // This WHERE must stay identical to the one in checkORDPickSlipDet. If they
                    // differ, the check can find a row the update misses, and the method returns
                    // false without inserting.
                    if (database.update("ORDPickSlipDet", values, ( "CO" + "=" + QuotedStr(det.CO)) + " AND " +  ("BRANCH" + "=" + QuotedStr(det.BRANCH)) + " AND " +  ( "TxTp" + " LIKE ? " ) + " AND " + ("DocNo" + "=" + QuotedStr(det.DocNo)) + " AND " + ("StockCode" + "=" + QuotedStr(det.StockCode)) + " AND " + ("LinkCode" + "=" + QuotedStr(det.LinkCode)) + " AND " + ("PickSlipNo" + "=" + QuotedStr(det.PickSlipNo)) , new String[]{WrapText(det.TxTp, 5) + "%"}) > 0) {
                        return true;}
                    }
                }
            }

            catch (Exception ex)
            {
                ex.fillInStackTrace();
            }

        return false;
    }

    /**
     * Upsert by RECID. When the RECID is not found, a new row is inserted, and det.RECID is not
     * used for it.
     */
    public boolean updateORDPickSlipDet_ID(ORDPickSlipDet det)
    {
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
            if(det!=null)
            {
                if (!checkORDPickSlipDet_ID(det) )
                {
                    return createORDPickSlipDet(det);
                }
                else {
                    ContentValues values = new ContentValues();

                    values.put("CO", det.CO);
                    values.put("BRANCH", det.BRANCH);
                    values.put("TxTp", det.TxTp);
                    values.put("DocNo", det.DocNo);

                    values.put("PickSlipNo", det.PickSlipNo);

                    values.put("StockCode", det.StockCode);
                    values.put("LinkCode", det.LinkCode);
                    values.put("Account", det.Account);

                    values.put("SerialTrack", det.SerialTrack);
                    values.put("StockType", det.StockType);

                    values.put("Description1", det.Description1);
                    values.put("Description2", det.Description2);

                    values.put("OrdQty", det.OrdQty);
                    values.put("AlreadyPicked", det.AlreadyPicked);
                    values.put("PickQty", det.PickQty);

                    values.put("PickBinLoc", det.PickBinLoc);

                    values.put("Unit", det.Unit);

                    values.put("DTO", DTO.format(new Date()));

                    if (database.update("ORDPickSlipDet", values,
                            ("RECID" + "=" + QuotedStr(det.RECID)), null) > 0) {
                        return true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return false;
    }

    /**
     * Maps the current cursor row to an ORDPickSlipDet. If reading fails, the fields filled so far
     * are kept and the object is still returned.
     */
    private ORDPickSlipDet cursorToORDPickSlipDet(Cursor cursor)
    {
        ORDPickSlipDet det = new ORDPickSlipDet();

        try {
            det.RECID = getCursorINT(cursor, "RECID");

            det.CO = getCursorString(cursor, "CO");
            det.BRANCH = getCursorString(cursor, "BRANCH");

            det.TxTp = getCursorString(cursor, "TxTp");
            det.DocNo = getCursorString(cursor, "DocNo");

            det.PickSlipNo = getCursorINT(cursor, "PickSlipNo");

            det.StockCode = getCursorString(cursor, "StockCode");
            det.LinkCode = getCursorString(cursor, "LinkCode");
            det.Account = getCursorString(cursor, "Account");

            det.Description1 = getCursorString(cursor, "Description1");
            det.Description2 = getCursorString(cursor, "Description2");
            det.PickBinLoc = getCursorString(cursor, "PickBinLoc");

            det.OrdQty = getCursorDouble(cursor, "OrdQty");
            det.AlreadyPicked = getCursorDouble(cursor, "AlreadyPicked");
            det.PickQty = getCursorDouble(cursor, "PickQty");

            det.SerialTrack = getCursorString(cursor, "SerialTrack");
            det.StockType = getCursorString(cursor, "StockType");

            det.Unit = getCursorINT(cursor, "Unit");


        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return det;
    }

    /**
     * Reads only the key columns plus OrdQty and PickQty. The query feeding it must expose columns
     * with these names.
     */
    private ORDPickSlipDet_SUM cursorToORDPickSlipDetSum(Cursor cursor)
    {
        ORDPickSlipDet_SUM det = new ORDPickSlipDet_SUM();

        try {
            det.RECID = getCursorINT(cursor, "RECID");

            det.CO = getCursorString(cursor, "CO");
            det.BRANCH = getCursorString(cursor, "BRANCH");

            det.TxTp = getCursorString(cursor, "TxTp");
            det.DocNo = getCursorString(cursor, "DocNo");

            det.StockCode = getCursorString(cursor, "StockCode");
            det.LinkCode = getCursorString(cursor, "LinkCode");

            det.OrdQty = getCursorDouble(cursor, "OrdQty");
            det.PickQty = getCursorDouble(cursor, "PickQty");
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return det;
    }

    /**
     * Returns the matching line with the highest RECID, because rows are ordered ascending and the
     * loop keeps the last one. It returns null when nothing matches.
     */
    public ORDPickSlipDet getORDPickSlipDet(String CO, String BR,int pickSlipNo, String TxTp,String DocNo, String StockCode, String LinkCode)
    {
        ORDPickSlipDet det =null;

        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
            StringBuilder sqlWhere=new StringBuilder();

            sqlWhere.append("CO");
            sqlWhere.append("=?");

            sqlWhere.append(" AND ");
            sqlWhere.append("BRANCH");
            sqlWhere.append("=?");

            sqlWhere.append(" AND ");
            sqlWhere.append("PickSlipNo");
            sqlWhere.append("=");
            sqlWhere.append(QuotedStr(pickSlipNo));

            sqlWhere.append("  AND ");
            sqlWhere.append( "TxTp" + " LIKE ?" );

            sqlWhere.append(" AND ");
            sqlWhere.append("DocNo");
            sqlWhere.append("=");
            sqlWhere.append(QuotedStr(DocNo));

            sqlWhere.append(" AND ");
            sqlWhere.append("  StockCode=?");

            sqlWhere.append(" AND ");
            sqlWhere.append("LinkCode");
            sqlWhere.append("=? ");

            // The arguments fill the ? placeholders in order: CO, BRANCH, the TxTp prefix pattern,
            // StockCode, LinkCode. PickSlipNo and DocNo are written into the text instead.
            Cursor cursor = database.query("ORDPickSlipDet",
                    null, sqlWhere.toString(), new String[]{CO, BR, WrapText(TxTp, 5) + "%", StockCode, LinkCode}, null, null, " RECID ASC");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ORDPickSlipDet cTo = cursorToORDPickSlipDet(cursor);
                det =cTo;
                cursor.moveToNext();
            }

            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return det;
    }

}
