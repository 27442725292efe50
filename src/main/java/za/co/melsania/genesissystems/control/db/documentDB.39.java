package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;

public class documentDB
{

    private SQLiteDatabase database;
    /**
     * These paging values are reset by each searchSTKDocHdrs call, and are only filled when that
     * call uses a Page_Size above zero.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    /**
     * Inserts one header without a RECID; returns true only when the insert yields a row id above
     * zero, and false for a null hdr, a failed insert (-1) or any exception.
     */
    public boolean createSTKDocHdr(STKDocHdr hdr, boolean Update_SRV)
    {
        try {
            // Opens the database when there is no handle, the handle is closed, or this thread
            // holds its lock.
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (hdr != null) {
                ContentValues values = new ContentValues();
                values.put("CO",hdr.CO);
                values.put("BRANCH",hdr.BRANCH);
                values.put("TxTp",hdr.TxTp);
                values.put("DocNo",hdr.DocNo);
                values.put("TranDate",hdr.TranDate);
                values.put("Reference",hdr.Reference);
                values.put("Details",hdr.Details);
                values.put("TotalExcl",hdr.TotalExcl);
                values.put("TotalIncl",hdr.TotalIncl);
                values.put("DocVAT",hdr.DocVAT);
                values.put("FromBranch",hdr.FromBranch);
                values.put("ToBranch",hdr.ToBranch);
                values.put("FromWH",hdr.FromWH);
                values.put("ToWH",hdr.ToWH);
                values.put("PrintPrice",hdr.PrintPrice);
                values.put("PriceCat",hdr.PriceCat);
                values.put("Status",hdr.Status);
                values.put("CreateUser",hdr.CreateUser);
                values.put("CreateDate",hdr.CreateDate);
                values.put("CreateTime",hdr.CreateTime);
                values.put("CreateMacID",hdr.CreateMacID);
                values.put("AuthUser",hdr.AuthUser);
                values.put("AuthDate",hdr.AuthDate);
                values.put("Authtime",hdr.Authtime);
                values.put("AuthMacID",hdr.AuthMacID);
                values.put("SapDocNo",hdr.SapDocNo);
                values.put("StockTake",hdr.StockTake);
                values.put("BaseTxTp",hdr.BaseTxTp);
                values.put("BaseDoc",hdr.BaseDoc);
                values.put("BaseRef",hdr.BaseRef);
                values.put("AP",hdr.AP);
                values.put("DetailLines",hdr.DetailLines);
                values.put("IBTRebate",hdr.IBTRebate);
                values.put("Version",hdr.Version);
                values.put("AdjReason",hdr.AdjReason);
                values.put("Notes",hdr.Notes);
                values.put("GLTrace",hdr.GLTrace);
                values.put("IBTType",hdr.IBTType);
                values.put("SourceIBT",hdr.SourceIBT);
                values.put("IBTReqNo",hdr.IBTReqNo);
                values.put("ScanDate",hdr.ScanDate);
                values.put("ScanTime",hdr.ScanTime);
                values.put("ScanUser",hdr.ScanUser);
                values.put("ScanMacID",hdr.ScanMacID);
                // SERVER_UPDATE_DTO is written only when Update_SRV is set; otherwise an update
                // leaves the stored value unchanged.
                if(Update_SRV){values.put("SERVER_UPDATE_DTO",(GENESIS.DTO.format(new Date())));}
                // DTO is stamped with the current time on every write, in the GENESIS.DTO format.
                values.put("DTO",(GENESIS.DTO.format(new Date())));
                long insertId = database.insert("STKDocHdr", null, values);
                if (insertId > 0) {return true;}
            }
        } catch (Exception e) {
            // fillInStackTrace only records the trace, so the error is swallowed and the method
            // returns false.
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Updates the header keyed by CO, BRANCH, TxTp and DocNo, or inserts it through
     * createSTKDocHdr when checkSTKDocHdr reports it missing.
     */
    public boolean updateSTKDocHdr(STKDocHdr hdr, boolean Update_SRV)
    {
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (hdr != null) {
                if (checkSTKDocHdr(hdr) == false){
                    return createSTKDocHdr(hdr, Update_SRV);
                }else {
                    ContentValues values = new ContentValues();
                    values.put("CO",hdr.CO);
                    values.put("BRANCH",hdr.BRANCH);
                    values.put("TxTp",hdr.TxTp);
                    values.put("DocNo",hdr.DocNo);
                    values.put("TranDate",hdr.TranDate);
                    values.put("Reference",hdr.Reference);
                    values.put("Details",hdr.Details);
                    values.put("TotalExcl",hdr.TotalExcl);
                    values.put("TotalIncl",hdr.TotalIncl);
                    values.put("DocVAT",hdr.DocVAT);
                    values.put("FromBranch",hdr.FromBranch);
                    values.put("ToBranch",hdr.ToBranch);
                    values.put("FromWH",hdr.FromWH);
                    values.put("ToWH",hdr.ToWH);
                    values.put("PrintPrice",hdr.PrintPrice);
                    values.put("PriceCat",hdr.PriceCat);
                    values.put("Status",hdr.Status);
                    values.put("CreateUser",hdr.CreateUser);
                    values.put("CreateDate",hdr.CreateDate);
                    values.put("CreateTime",hdr.CreateTime);
                    values.put("CreateMacID",hdr.CreateMacID);
                    values.put("AuthUser",hdr.AuthUser);
                    values.put("AuthDate",hdr.AuthDate);
                    values.put("Authtime",hdr.Authtime);
                    values.put("AuthMacID",hdr.AuthMacID);
                    values.put("SapDocNo",hdr.SapDocNo);
                    values.put("StockTake",hdr.StockTake);
                    values.put("BaseTxTp",hdr.BaseTxTp);
                    values.put("BaseDoc",hdr.BaseDoc);
                    values.put("BaseRef",hdr.BaseRef);
                    values.put("AP",hdr.AP);
                    values.put("DetailLines",hdr.DetailLines);
                    values.put("IBTRebate",hdr.IBTRebate);
                    values.put("Version",hdr.Version);
                    values.put("AdjReason",hdr.AdjReason);
                    values.put("Notes",hdr.Notes);
                    values.put("GLTrace",hdr.GLTrace);
                    values.put("IBTType",hdr.IBTType);
                    values.put("SourceIBT",hdr.SourceIBT);
                    values.put("IBTReqNo",hdr.IBTReqNo);
                    values.put("ScanDate",hdr.ScanDate);
                    values.put("ScanTime",hdr.ScanTime);
                    values.put("ScanUser",hdr.ScanUser);
                    values.put("ScanMacID",hdr.ScanMacID);
                    if(Update_SRV){values.put("SERVER_UPDATE_DTO",(GENESIS.DTO.format(new Date())));}
                    values.put("DTO",(GENESIS.DTO.format(new Date())));

                    // update returns the number of rows changed, so true means at least one row
                    // matched the key.
                    long insertId = database.update("STKDocHdr", values,"CO" + "=" + Utils.QuotedStr(hdr.CO)+ " AND " + "BRANCH=" + Utils.QuotedStr(hdr.BRANCH) + " AND " + "TxTp=" + Utils.QuotedStr(hdr.TxTp) + " AND " + "DocNo=" + Utils.QuotedStr(hdr.DocNo), null);
                    if (insertId > 0) {return true;}
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Reads the row the cursor is already on and does not move it. If a column read throws, the
     * header comes back partly filled rather than null.
     */
    private STKDocHdr cursorToSTKDocHdr(Cursor cursor)
    {
        STKDocHdr hdr = new STKDocHdr();
        try {
            hdr.RecID = Utils.getCursorINT(cursor, "RECID");
            hdr.CO = Utils.getCursorString(cursor, "CO");
            hdr.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            hdr.TxTp = Utils.getCursorString(cursor, "TxTp");
            hdr.DocNo = Utils.getCursorLONG(cursor, "DocNo");
            hdr.TranDate = Utils.getCursorString(cursor, "TranDate");
            hdr.Reference = Utils.getCursorString(cursor,"Reference");
            hdr.Details = Utils.getCursorString(cursor,"Details");
            hdr.TotalExcl = Utils.getCursorDouble(cursor,"TotalExcl");
            hdr.TotalIncl = Utils.getCursorDouble(cursor,"TotalIncl");
            hdr.DocVAT = Utils.getCursorDouble(cursor,"DocVAT");
            hdr.FromBranch = Utils.getCursorString(cursor, "FromBranch");
            hdr.ToBranch = Utils.getCursorString(cursor, "ToBranch");
            hdr.FromWH = Utils.getCursorString(cursor,"FromWH");
            hdr.ToWH = Utils.getCursorString(cursor,"ToWH");
            hdr.PrintPrice = Utils.getCursorString(cursor,"PrintPrice");
            hdr.PriceCat = Utils.getCursorString(cursor,"PriceCat");
            hdr.Status = Utils.getCursorString(cursor,"Status");
            hdr.CreateUser = Utils.getCursorString(cursor, "CreateUser");
            hdr.CreateDate = Utils.getCursorString(cursor, "CreateDate");
            hdr.CreateTime = Utils.getCursorString(cursor,"CreateTime");
            hdr.CreateMacID = Utils.getCursorString(cursor,"CreateMacID");
            hdr.AuthUser = Utils.getCursorString(cursor,"AuthUser");
            hdr.AuthDate = Utils.getCursorString(cursor,"AuthDate");
            hdr.Authtime = Utils.getCursorString(cursor,"Authtime");
            hdr.AuthMacID = Utils.getCursorString(cursor,"AuthMacID");
            hdr.SapDocNo = Utils.getCursorString(cursor, "SapDocNo");
            hdr.StockTake = Utils.getCursorString(cursor, "StockTake");
            hdr.BaseTxTp = Utils.getCursorString(cursor,"BaseTxTp");
            hdr.BaseDoc = Utils.getCursorString(cursor,"BaseDoc");
            hdr.BaseRef = Utils.getCursorString(cursor,"BaseRef");
            hdr.AP = Utils.getCursorINT(cursor,"AP");
            hdr.DetailLines = Utils.getCursorINT(cursor,"DetailLines");
            hdr.IBTRebate = Utils.getCursorDouble(cursor,"IBTRebate");
            hdr.Version = Utils.getCursorString(cursor,"Version");
            hdr.AdjReason = Utils.getCursorString(cursor,"AdjReason");
            hdr.Notes = Utils.getCursorString(cursor,"Notes");
            hdr.GLTrace = Utils.getCursorINT(cursor,"GLTrace");
            hdr.IBTType = Utils.getCursorString(cursor,"IBTType");
            hdr.SourceIBT = Utils.getCursorINT(cursor,"SourceIBT");
            hdr.IBTReqNo = Utils.getCursorINT(cursor,"IBTReqNo");
            hdr.ScanDate = Utils.getCursorString(cursor,"ScanDate");
            hdr.ScanTime = Utils.getCursorString(cursor,"ScanTime");
            hdr.ScanUser = Utils.getCursorString(cursor,"ScanUser");
            hdr.ScanMacID = Utils.getCursorString(cursor,"ScanMacID");
        }catch(Exception e){e.fillInStackTrace();}
        return hdr;
    }

    /**
     * Returns the lowest-RECID match, or null when none exists or the query fails; CO and BRANCH
     * are bound as arguments while TxTp and DocNo are quoted into the SQL.
     */
    public STKDocHdr getSTKDocHdr(String CO, String BRANCH, String TxTp, long DocNo)
    {
        STKDocHdr hdr = null;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKDocHdr", null, "CO=?" + " AND " + "BRANCH=?" + " AND " + "TxTp=" + Utils.QuotedStr(TxTp) + " AND " + "DocNo=" + Utils.QuotedStr(DocNo), new String[]{CO, BRANCH}, null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                hdr = cursorToSTKDocHdr(cursor);
                // The cursor is closed next, so this move has no effect on the result.
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){e.fillInStackTrace();}
        return hdr;
    }

    /**
     * Pages are numbered from 1. A Page_Size of zero or less returns every match and leaves
     * TOTAL_RECORDS, TOTAL_PAGES and PAGE_POS at zero. TxTypes, Statuses and Params must be
     * non-null; otherwise the error is caught and an empty list comes back, possibly with paging
     * fields already set.
     */
    public List<STKDocHdr> searchSTKDocHdrs(String CO, String BRANCH,String[] TxTypes,String[] Statuses, String filter,HashMap<String, String> Params,int Page_Num,int Page_Size) {
        List<STKDocHdr> hdrs = new ArrayList<STKDocHdr>();
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread()) {
                open();
            }
            /* Search String Stripper */
            int Start_Pos = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,76));
            int Number_Length = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,77));
            String Stripped_Filter = "";
            try {
                Stripped_Filter = Utils.StripDocNo(filter, Start_Pos, Number_Length);
            }catch(Exception e){e.fillInStackTrace();}

            TOTAL_PAGES = 0;
            PAGE_NUM = Page_Num;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder strTxTp = new StringBuilder();
            for (String TXTP: TxTypes) {
                // StringBuilder.isEmpty() is only available from Android API 35, so older devices
                // test the builder through toString(); both branches put a comma before every code
                // except the first.
                if(Build.VERSION.SDK_INT>=35){
                    if(strTxTp.isEmpty()==false){strTxTp.append(",");}
                }
                else {
                    if (strTxTp.toString().isEmpty() == false) {strTxTp.append(",");}
                }
                strTxTp.append(Utils.QuotedStr(TXTP));
            }

            StringBuilder strStatuses = new StringBuilder();
            for (String STATUS: Statuses) {
                if(Build.VERSION.SDK_INT>=35){
                    if(strStatuses.isEmpty()==false){strStatuses.append(",");}
                }
                else {
                    if (strStatuses.toString().isEmpty() == false) {strStatuses.append(",");}
                }
                strStatuses.append(Utils.QuotedStr(STATUS));
            }

            StringBuilder qsINNERSQL = new StringBuilder();
            qsINNERSQL.append(" FROM STKDocHdr T0  ");

            /*Filter SQL */
            StringBuilder qsWHERE = new StringBuilder();
            qsWHERE.append(" WHERE ");
            qsWHERE.append(" T0.CO=" + Utils.QuotedStr(CO)+" ");
            qsWHERE.append(" AND ");
            qsWHERE.append(" T0.BRANCH=" + Utils.QuotedStr(BRANCH)+" ");

            // An empty Statuses or TxTypes array adds no restriction on that column.
            if (strStatuses.toString().isEmpty() ==false) {
                qsWHERE.append(" AND T0.Status IN (" + strStatuses + ") ");
            }
            if (strTxTp.toString().isEmpty() ==false) {
                qsWHERE.append(" AND T0.TXTP IN (" + strTxTp + ") ");
            }
            // The filter matches DocNo exactly or Reference, BaseRef and Details as substrings; a
            // non-empty stripped number adds a second exact DocNo match inside the same OR group.
            if(filter!=null && filter.isEmpty() ==false) {
                // Escape single quotes so the search text stays inside its SQL literals
                String safeFilter = filter.replace("'", "''");
                qsWHERE.append(" AND (T0.DocNo='" + safeFilter + "' ");
                qsWHERE.append(" OR T0.Reference LIKE '%" + safeFilter + "%'");
                qsWHERE.append(" OR T0.BaseRef LIKE '%" + safeFilter + "%'");
                qsWHERE.append(" OR T0.Details LIKE '%" + safeFilter + "%' ");
                if (Stripped_Filter.isEmpty() == false) {
                    qsWHERE.append(" OR " + " T0.DocNo" + "=" + Utils.QuotedStr(Stripped_Filter) + " ");
                }
                qsWHERE.append(" ) ");
            }

            // Each Params entry adds one equality test, and its key is wrapped by quoteIdentifier
            // so it is read as a column name.
            for (Map.Entry<String, String> entry:Params.entrySet()){
                qsWHERE.append(" AND T0."+ quoteIdentifier(entry.getKey())+"="+ Utils.QuotedStr(entry.getValue()));
            }

            StringBuilder qsSELECT = new StringBuilder();
            qsSELECT.append(" SELECT T0.* ");
            qsSELECT.append(qsINNERSQL);
            qsSELECT.append(qsWHERE);
            qsSELECT.append(" ORDER BY T0.TranDate DESC ,T0.DocNo DESC ");

            if (Page_Size > 0) {
                // The count reuses the same FROM and WHERE text, so TOTAL_RECORDS counts exactly
                // the rows being paged.
                StringBuilder qsTOTLSELECT = new StringBuilder();
                qsTOTLSELECT.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                qsTOTLSELECT .append(qsINNERSQL);
                qsTOTLSELECT.append(qsWHERE);
                Cursor cursorRecCount = database.rawQuery(qsTOTLSELECT.toString(), null);
                cursorRecCount.moveToFirst();
                // Only the first row is read; the break ends the loop.
                while (!cursorRecCount.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorRecCount,"TOT");
                    break;
                }
                cursorRecCount.close();
                // Example: 45 matching rows with Page_Size 20 gives TOTAL_PAGES 3, and Page_Num 2
                // gives PAGE_POS 20.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) Page_Size);
                PAGE_POS = (PAGE_NUM - 1) * Page_Size;
                // A Page_Num of zero or less is clamped to page 1. A page past TOTAL_PAGES is not
                // clamped and yields an empty list.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            /* Add limits to query */
            if (Page_Size > 0) {
                // SQLite reads "LIMIT offset,count" with the offset first, so page 3 of size 20
                // gives LIMIT 40,20.
                qsSELECT.append(" LIMIT ");
                qsSELECT.append((PAGE_NUM - 1) * Page_Size);
                qsSELECT.append(",");
                qsSELECT.append(Page_Size);
            }

            Cursor cursor = database.rawQuery(qsSELECT.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                STKDocHdr hdr = cursorToSTKDocHdr(cursor);
                hdrs.add(hdr);
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){e.fillInStackTrace();}
        return hdrs;
    }

    /**
     * Doubles any embedded double quote and wraps the name in double quotes, so SQLite treats it
     * as an identifier; a null name becomes "null" through String.valueOf.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * Counts headers for one CO and BRANCH, optionally limited to the given statuses; returns 0 on
     * any error.
     */
    public int Total_STKDocHdrs(int filter,String CO, String BRANCH,String[] Statuses) {
        int result=0;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder strStatuses = new StringBuilder();
            for (String STATUS: Statuses) {
                if(Build.VERSION.SDK_INT>=35){
                    if(strStatuses.isEmpty()==false){strStatuses.append(",");}
                }
                else {
                    if (strStatuses.toString().isEmpty() == false) {strStatuses.append(",");}
                }
                strStatuses.append(Utils.QuotedStr(STATUS));
            }

            /*Filter SQL */
            StringBuilder qsWHERE = new StringBuilder();
            qsWHERE.append(" WHERE ");
            qsWHERE.append(" T0.CO=" + Utils.QuotedStr(CO)+" ");
            qsWHERE.append("  ");
            qsWHERE.append(" AND ");
            qsWHERE.append(" T0.BRANCH=" + Utils.QuotedStr(BRANCH)+" ");
            qsWHERE.append(" ");

            if (strStatuses.toString().isEmpty() ==false) {
                qsWHERE.append(" AND T0.Status IN (" + strStatuses + ") ");
            }

            StringBuilder qsSELECT = new StringBuilder();
            qsSELECT.append(" SELECT COUNT(T0.RECID) AS 'TOT' ");
            qsSELECT.append("  FROM STKDocHdr T0  ");
            qsSELECT.append(qsWHERE);
            // COUNT returns a single row, so any positive filter used as a LIMIT leaves the
            // returned total unchanged.
            if (filter > 0) {
                qsSELECT.append(" LIMIT " + filter);
            }
            Cursor cursor = database.rawQuery(qsSELECT.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                result = Utils.getCursorINT(cursor,"TOT");
                break;
            }
            cursor.close();
        }catch(Exception e){e.fillInStackTrace();}
        return result;
    }

    /**
     * Deletes the detail row with this RECID; a missing row or a failure leaves no trace to the
     * caller.
     */
    public void deleteSTKDocDet(int RecID) {
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKDocDet", "RECID=" + "'" + RecID + "'", null);
        }catch(Exception e){e.fillInStackTrace();}
    }

    /**
     * Returns true when at least one detail row has the same CO, BRANCH, DocNo, StockCode,
     * LinkCode, LineNo, AdjustType and TxTp prefix; returns false for a null det or any error.
     */
    public boolean checkSTKDocDet(STKDocDet det)
    {
        boolean exists = false;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det != null) {
                String[] columns = new String[]{"RECID"};
                // TxTp is matched as a LIKE prefix built from Utils.WrapText(det.TxTp, 5) plus
                // "%", not by equality like the other key columns.
                Cursor cursor = database.query("STKDocDet", columns, "CO=" + Utils.QuotedStr(det.CO) + " AND " + "BRANCH=" + Utils.QuotedStr(det.BRANCH) + " AND " + " TxTp " + "LIKE '" + Utils.WrapText(det.TxTp,5) + "%'" + " AND " + "DocNo=" + Utils.QuotedStr(det.DocNo) + "  AND " + "StockCode=" + Utils.QuotedStr(det.StockCode) + " AND " + "LinkCode=" + Utils.QuotedStr(det.LinkCode) + " AND " + "LineNo=" + Utils.QuotedStr(det.LineNo)+ " AND "+"AdjustType="+Utils.QuotedStr(det.AdjustType), null, null, null, null);
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            }
        }catch(Exception e){e.fillInStackTrace();}
        return exists;
    }

    /**
     * Checks existence by RECID alone, so the other fields of det are ignored.
     */
    public boolean checkSTKDocDet_ID(STKDocDet det)
    {
        boolean exists = false;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det != null) {
                String[] columns = new String[]{"RECID"};
                Cursor cursor = database.query("STKDocDet", columns, "RECID=" + Utils.QuotedStr(det.RecID), null, null, null, null);
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            }
        }catch(Exception e){e.fillInStackTrace();}
        return exists;
    }

}
