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
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.VIPMemberSum;

/**
 * Data access for the VIPMember and VIPTxan tables. Every method calls open() when there is no
 * handle, it is closed, or this thread holds its lock. Exceptions are swallowed and reported as
 * false, 0, null or an empty list.
 */
public class accountDB {
    private SQLiteDatabase database;
    /**
     * Set by searchVIPMembers and read by callers after it returns. The fields belong to the
     * instance, so a second search on the same object overwrites them.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    /**
     * Returns true even when no row matched, because the deleted-row count is ignored. False only
     * means an exception was raised.
     */
    public boolean deleteVIPMember(String CO, int VIPNo){
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            String  whereClause = "CO=? AND VIPNo=?  ";
            database.delete("VIPMember", whereClause, new String[] { String.valueOf(CO), String.valueOf(VIPNo) });
            return true;
        }catch (Exception ex){  ex.fillInStackTrace(); return false; }
    }
    public boolean checkVIPMemberNo(String CO, int VIPNo){
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            String  whereClause = "CO=? AND VIPNo=?  ";
            // Only existence is checked. False is also returned when the query throws, so absence
            // and error look the same to callers.
            Cursor c = database.query("VIPMember", new String[] { "RECID"},whereClause, new String[] { String.valueOf(CO), String.valueOf(VIPNo) }, null, null, null);
            boolean result = c.getCount() > 0;
            c.close();
            return result;
        }catch (Exception ex){  ex.fillInStackTrace(); }
        return false;
    }
    /**
     * True when another member of the same company (a different VIPNo) already uses this CellNo.
     * The member's own row is excluded, so re-saving an unchanged number is not flagged.
     */
    public boolean checkVIPMemberCellNo(String CO,String CellNo, int VIPNo){
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            String  whereClause = "CO=? AND CellNo=? AND VIPNo<>?  ";
            Cursor c = database.query("VIPMember", new String[] { "RECID"},whereClause, new String[] { String.valueOf(CO), String.valueOf(CellNo), String.valueOf(VIPNo) }, null, null, null);
            boolean result = c.getCount() > 0;
            c.close();
            return result;
        }catch (Exception ex){  ex.fillInStackTrace(); }
        return false;
    }
    public boolean checkVIPMember(VIPMember obj){
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            boolean result = false;
            if(obj!=null){
                String  whereClause = "CO=? AND VIPNo=? ";
                Cursor c = database.query("VIPMember", new String[] { "RECID"},whereClause, new String[] { String.valueOf(obj.CO), String.valueOf(obj.VIPNo) }, null, null, null);
                result = c.getCount() > 0;
                c.close();
            }
            return result;
        }catch (Exception ex){  ex.fillInStackTrace(); }
        return false;
    }
    public boolean createVIPMember(VIPMember obj){
        try{ // SQLite
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            if(obj!=null){
                // New Record
                ContentValues rec = new ContentValues();
                rec.put("CO",obj.CO);
                rec.put("VIPNo",obj.VIPNo);
                rec.put("SourceBranch",obj.SourceBranch);
                rec.put("VIPCardNo",obj.VIPCardNo);
                rec.put("Name",obj.Name);
                rec.put("Title",obj.Title);
                rec.put("Address1",obj.Address1);
                rec.put("Address2",obj.Address2);
                rec.put("Address3",obj.Address3);
                rec.put("Address4",obj.Address4);
                rec.put("PostCode",obj.PostCode);
                rec.put("CellNo",obj.CellNo);
                rec.put("Telephone",obj.Telephone);
                rec.put("EMail",obj.EMail);
                rec.put("DateJoined",obj.DateJoined);
                rec.put("BirthDate",obj.BirthDate);
                rec.put("IDNo",obj.IDNo);
                rec.put("Gender",obj.Gender);
                rec.put("Status",obj.Status);
                rec.put("VIPCatCode",obj.VIPCatCode);
                rec.put("VIPPackCode",obj.VIPPackCode);
                rec.put("VIPGradeCode",obj.VIPGradeCode);
                rec.put("DEBAccount",obj.DEBAccount);
                rec.put("DTODate",obj.DTODate);
                rec.put("DTOTime",obj.DTOTime);
                rec.put("DTOUser",obj.DTOUser);
                rec.put("DTOMacID",obj.DTOMacID);
                rec.put("VendorCardNo",obj.VendorCardNo);
                rec.put("Area",obj.Area);
                rec.put("Suburb",obj.Suburb);
                rec.put("MemberPswd",obj.MemberPswd);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
                // success.
                return  database.insert("VIPMember", null, rec) > 0;
            }
        }catch (Exception ex){ ex.fillInStackTrace(); }
        return false;
    }
    public boolean updateVIPMember(VIPMember obj){
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            if(obj!=null){  // Create the record if it does not exist yet
                // A member with no row for this CO and VIPNo is inserted instead of updated, so
                // the result is the insert's result. checkVIPMember also returns false on error,
                // so a failed check leads to an insert attempt.
                if(!checkVIPMember(obj)) return createVIPMember(obj);
                // Update Record
                ContentValues rec = new ContentValues();
                rec.put("CO",obj.CO);
                rec.put("VIPNo",obj.VIPNo);
                rec.put("SourceBranch",obj.SourceBranch);
                rec.put("VIPCardNo",obj.VIPCardNo);
                rec.put("Name",obj.Name);
                rec.put("Title",obj.Title);
                rec.put("Address1",obj.Address1);
                rec.put("Address2",obj.Address2);
                rec.put("Address3",obj.Address3);
                rec.put("Address4",obj.Address4);
                rec.put("PostCode",obj.PostCode);
                rec.put("CellNo",obj.CellNo);
                rec.put("Telephone",obj.Telephone);
                rec.put("EMail",obj.EMail);
                rec.put("DateJoined",obj.DateJoined);
                rec.put("BirthDate",obj.BirthDate);
                rec.put("IDNo",obj.IDNo);
                rec.put("Gender",obj.Gender);
                rec.put("Status",obj.Status);
                rec.put("VIPCatCode",obj.VIPCatCode);
                rec.put("VIPPackCode",obj.VIPPackCode);
                rec.put("VIPGradeCode",obj.VIPGradeCode);
                rec.put("DEBAccount",obj.DEBAccount);
                rec.put("DTODate",obj.DTODate);
                rec.put("DTOTime",obj.DTOTime);
                rec.put("DTOUser",obj.DTOUser);
                rec.put("DTOMacID",obj.DTOMacID);
                rec.put("VendorCardNo",obj.VendorCardNo);
                rec.put("Area",obj.Area);
                rec.put("Suburb",obj.Suburb);
                rec.put("MemberPswd",obj.MemberPswd);
                String  whereClause = "CO=? AND VIPNo=? ";
                // CO and VIPNo are written back with the same values used in the WHERE, so the key
                // does not change. The result is true only if at least one row was updated.
                return  database.update("VIPMember",rec,whereClause,new String[] { String.valueOf(obj.CO), String.valueOf(obj.VIPNo) }) > 0;
            }
        }catch (Exception ex){ ex.fillInStackTrace(); }
        return false;
    }
    /**
     * Maps the cursor's current row. If a column read throws, the partly filled object is still
     * returned.
     */
    private VIPMember cursorToVIPMember(Cursor cursor) {
        // Create Object Class
        VIPMember obj = new VIPMember();
        try{  // try extract columns
            obj.RecID                           = Utils.getCursorINT(cursor, "RECID");
            obj.CO                              = Utils.getCursorString(cursor, "CO");
            obj.VIPNo                           = Utils.getCursorINT(cursor, "VIPNo");
            obj.SourceBranch                    = Utils.getCursorString(cursor, "SourceBranch");
            obj.VIPCardNo                       = Utils.getCursorString(cursor, "VIPCardNo");
            obj.Name                            = Utils.getCursorString(cursor, "Name");
            obj.Title                           = Utils.getCursorString(cursor, "Title");
            obj.Address1                        = Utils.getCursorString(cursor, "Address1");
            obj.Address2                        = Utils.getCursorString(cursor, "Address2");
            obj.Address3                        = Utils.getCursorString(cursor, "Address3");
            obj.Address4                        = Utils.getCursorString(cursor, "Address4");
            obj.PostCode                        = Utils.getCursorString(cursor, "PostCode");
            obj.CellNo                          = Utils.getCursorString(cursor, "CellNo");
            obj.Telephone                       = Utils.getCursorString(cursor, "Telephone");
            obj.EMail                           = Utils.getCursorString(cursor, "EMail");
            obj.DateJoined                      = Utils.getCursorString(cursor, "DateJoined");
            obj.BirthDate                       = Utils.getCursorString(cursor, "BirthDate");
            obj.IDNo                            = Utils.getCursorString(cursor, "IDNo");
            obj.Gender                          = Utils.getCursorString(cursor, "Gender");
            obj.Status                          = Utils.getCursorString(cursor, "Status");
            obj.VIPCatCode                      = Utils.getCursorString(cursor, "VIPCatCode");
            obj.VIPPackCode                     = Utils.getCursorString(cursor, "VIPPackCode");
            obj.VIPGradeCode                    = Utils.getCursorString(cursor, "VIPGradeCode");
            obj.DEBAccount                      = Utils.getCursorString(cursor, "DEBAccount");
            obj.DTODate                         = Utils.getCursorString(cursor, "DTODate");
            obj.DTOTime                         = Utils.getCursorString(cursor, "DTOTime");
            obj.DTOUser                         = Utils.getCursorString(cursor, "DTOUser");
            obj.DTOMacID                        = Utils.getCursorString(cursor, "DTOMacID");
            obj.VendorCardNo                    = Utils.getCursorString(cursor, "VendorCardNo");
            obj.Area                            = Utils.getCursorString(cursor, "Area");
            obj.Suburb                          = Utils.getCursorString(cursor, "Suburb");
            obj.MemberPswd                      = Utils.getCursorString(cursor, "MemberPswd");

        }catch (Exception ex){  ex.fillInStackTrace(); }
        return obj;
    }
    private VIPMemberSum cursorToVIPMemberSum(Cursor cursor){
        VIPMemberSum obj = new VIPMemberSum();
        try{
            // The column names here must match the aliases in the topBuyerVIPMembers query,
            // including [TOTAL].
            obj.RecID               = Utils.getCursorINT(cursor, "RECID");
            obj.CO                  = Utils.getCursorString(cursor, "CO");
            obj.VIPNo               = Utils.getCursorINT(cursor, "VIPNo");
            obj.SourceBranch        = Utils.getCursorString(cursor, "SourceBranch");
            obj.VIPCardNo           = Utils.getCursorString(cursor, "VIPCardNo");
            obj.Name                = Utils.getCursorString(cursor, "Name");
            obj.TOTAL               = Utils.getCursorDouble(cursor, "TOTAL");
        }catch (Exception ex){  ex.fillInStackTrace(); }
        return obj;
    }
    /**
     * Returns the first match ordered by VIPNo then Name. Returns null when VIPNo is null or
     * empty, when nothing matches, or on error.
     */
    public VIPMember getVIPMember(String CO,String VIPNo){
        VIPMember obj = null;
        try{
            if(VIPNo !=null && !VIPNo.isEmpty()){
                if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
                // VIPNo is matched against member number, cell number and both card numbers
                String  whereClause = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " " +
                        "  AND  (T0.VIPNo="+ Utils.QuotedStr(VIPNo) +" OR T0.CellNo="+ Utils.QuotedStr(VIPNo) +" OR  T0.VIPCardNo="+ Utils.QuotedStr(VIPNo) +" OR T0.VendorCardNo="+ Utils.QuotedStr(VIPNo) +"  )";
                String  mySql = " SELECT T0.*  FROM VIPMember T0  "+
                        whereClause +
                        " ORDER BY T0.VIPNo ASC ,T0.Name ASC ";
                Cursor c = database.rawQuery(mySql, null);
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    // Extract Object Class
                    VIPMember _d = cursorToVIPMember(c);
                    // Set Object
                    obj = _d;
                    c.moveToNext();
                }
                c.close();
            }
        }catch (Exception ex){  ex.fillInStackTrace(); }
        return obj;
    }
    /**
     * pageNum counts from 1, and pageSize zero or below disables paging. Before querying, the
     * method resets TOTAL_RECORDS, TOTAL_PAGES and PAGE_POS and sets PAGE_NUM.
     */
    public List<VIPMember> searchVIPMembers(String CO,String SourceBranch, String[] VIPNotTOType,String[] TheStatus,String Search,int pageNum,int pageSize){
        List<VIPMember> _list = new ArrayList<>();
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            TOTAL_PAGES     = 0;
            PAGE_NUM        = pageNum;
            PAGE_POS        = 0;
            TOTAL_RECORDS   = 0;
            StringBuilder excludedVIPNo = new StringBuilder();
            // Each excluded number is quoted and comma-joined, e.g. {"1","2"} gives '1','2'. An
            // empty array adds no NOT IN filter, and a null array throws and the method returns an
            // empty list.
            for (String str : VIPNotTOType) {
                // StringBuilder.isEmpty() only exists from API 35 (VANILLA_ICE_CREAM). Older
                // devices take the toString() branch, and both branches add a comma before every
                // entry but the first.
                if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!excludedVIPNo.isEmpty()) excludedVIPNo.append(",");
                }else{
                    if (!excludedVIPNo.toString().isEmpty()) excludedVIPNo.append(",");
                }
                excludedVIPNo.append(Utils.QuotedStr(str));
            }

            StringBuilder includeTheStatus = new StringBuilder();
            for (String str : TheStatus) {
                if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!includeTheStatus.isEmpty()) includeTheStatus.append(",");
                }else{
                    if (!includeTheStatus.toString().isEmpty()) includeTheStatus.append(",");
                }
                includeTheStatus.append(Utils.QuotedStr(str));
            }

            StringBuilder fromClause = new StringBuilder();
            fromClause.append(" FROM VIPMember T0  ");
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(" WHERE  T0.CO");
            whereClause.append("=");
            whereClause.append(Utils.QuotedStr(CO));
            whereClause.append("  ");
            // An empty TheStatus array means no status filter, so members of every status match.
            if(!includeTheStatus.toString().isEmpty()) {
                whereClause.append(" AND T0.Status IN (");
                whereClause.append(includeTheStatus);
                whereClause.append(") ");
            }
            if(!excludedVIPNo.toString().isEmpty()) {
                whereClause.append(" AND T0.VIPNo NOT IN (");
                whereClause.append(excludedVIPNo);
                whereClause.append(") ");
            }
            // Search must not be null. A null throws, the catch swallows it, and the caller gets
            // an empty list with the paging fields already reset.
            if(!Search.isEmpty()){
                // escape single quotes for the SQL literals
                String safeSearch = Search.replace("'", "''");
                whereClause.append(" AND (T0.VendorCardNo='").append(safeSearch).append("' OR T0.VIPCardNo='").append(safeSearch).append("' OR T0.CellNo='").append(safeSearch).append("'  OR T0.VIPNo ='").append(safeSearch).append("' OR T0.Name LIKE '%").append(safeSearch).append("%') ");
            }
            StringBuilder mySql = new StringBuilder();
            mySql.append(" SELECT T0.* ");
            mySql.append(fromClause);
            mySql.append(whereClause);
            mySql.append(" ORDER BY T0.VIPNo ASC ,T0.Name ASC ");
            // With pageSize zero or below, no count query runs, TOTAL_RECORDS and TOTAL_PAGES stay
            // 0, and every matching row is returned unpaged.
            if(pageSize > 0){
                // The count reuses the same FROM and WHERE as the row query, so TOTAL_RECORDS
                // matches the rows being paged through.
                String sql_count = " SELECT COUNT(T0.RECID) AS 'TOT'  " + fromClause + whereClause;
                Cursor c1 = database.rawQuery(sql_count, null);
                c1.moveToFirst();
                if (!c1.isAfterLast()) { TOTAL_RECORDS = Utils.getCursorINT(c1,"TOT"); }
                c1.close();
                // Page count rounds up, so a partial last page still counts: 23 records with
                // pageSize 10 give 3 pages, and page 3 starts at position 20.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / pageSize);
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                // A pageNum of zero or below is clamped to page 1 at position 0. A page beyond
                // TOTAL_PAGES is not clamped, and its query returns an empty list.
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }
            if(pageSize > 0){
                mySql.append(" LIMIT ");
                // The offset is taken from PAGE_NUM after the clamp, so it always equals PAGE_POS.
                // SQLite reads "LIMIT a,b" as offset a, count b.
                mySql.append((PAGE_NUM - 1) * pageSize);
                mySql.append(",");
                mySql.append(pageSize);
            }
            Cursor c = database.rawQuery(mySql.toString(), null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Extract Object Class
                VIPMember _d = cursorToVIPMember(c);
                // Set Object
                _list.add(_d);
                c.moveToNext();
            }
            c.close();
        }catch (Exception ex){  ex.fillInStackTrace(); }
        return _list;
    }
    public List<VIPMemberSum> topBuyerVIPMembers(String CO, String SourceBranch, String Search, String FilterDate){
        List<VIPMemberSum> _list = new ArrayList<>();
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            // If open() still leaves no usable handle, an empty list is returned rather than
            // querying.
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){ return _list; }
            // The row limit is read from system setting 933. Anything at or below zero falls back
            // to 10.
            int totalBuyers = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
            if(totalBuyers <= 0) totalBuyers = 10;
            GENESIS.dateFormat.format(new Date());

            StringBuilder whereClause = new StringBuilder(" WHERE  T0.CO");
            whereClause.append("=");
            whereClause.append(Utils.QuotedStr(CO));
            whereClause.append(" AND T0.SourceBranch=");
            whereClause.append(Utils.QuotedStr(SourceBranch));
            whereClause.append("   AND T0.Status='O' ");
            // Only members with at least one POS transaction at the same company and branch are
            // kept, and that transaction must fall on FilterDate when one is given. The TOTAL
            // subquery has no date condition, so the ranking sums points across all dates.
            whereClause.append("  AND EXISTS(SELECT 1 FROM VIPTxan S0  WHERE S0.CO=T0.CO AND S0.SourceBranch=T0.SourceBranch AND S0.VIPNo=T0.VIPNo AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')  ");
            // escape single quotes for the SQL literals
            if(!FilterDate.isEmpty()) whereClause.append(" AND S0.TranDate='").append(FilterDate.replace("'", "''")).append("' ");
            whereClause.append(" ) ");

            if(!Search.isEmpty()){
                String safeSearch = Search.replace("'", "''");
                whereClause.append(" AND (T0.VIPCardNo='").append(safeSearch).append("'  OR T0.VIPNo ='").append(safeSearch).append("' OR T0.Name LIKE '%").append(safeSearch).append("%') ");
            }

            // TOTAL is debit points minus all other points for the four POS transaction types,
            // e.g. D 50 and C 20 give 30. Any DrCr other than 'D' counts as a deduction. Rows are
            // sorted by that total, highest first, and cut to totalBuyers.
            String sql_count = " SELECT T0.RECID,T0.CO,T0.SourceBranch,T0.VIPNo,T0.Name ,(SELECT SUM(CASE WHEN S0.DrCr='D' THEN S0.Points ELSE S0.Points*-1 END) FROM VIPTxan S0  WHERE S0.CO=T0.CO AND S0.SourceBranch=T0.SourceBranch AND S0.VIPNo=T0.VIPNo AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')) AS [TOTAL]  FROM VIPMember T0  "+
                               whereClause + " ORDER BY (SELECT SUM(CASE WHEN S0.DrCr='D' THEN S0.Points ELSE S0.Points*-1 END) FROM VIPTxan S0  WHERE S0.CO=T0.CO AND S0.SourceBranch=T0.SourceBranch AND S0.VIPNo=T0.VIPNo AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')) DESC  LIMIT "+ totalBuyers;
            Cursor c1 = database.rawQuery(sql_count, null);
            c1.moveToFirst();
            while (!c1.isAfterLast()) {
                // Extract Object Class
                VIPMemberSum _d = cursorToVIPMemberSum(c1);
                // Set Object
                _list.add(_d);
                c1.moveToNext();
            }
            c1.close();
            return _list;
        }catch (Exception ex){  Log.e("SQL LITE ER", "[topBuyerVIPMembers]::" +Objects.requireNonNull(ex.getMessage())); ex.fillInStackTrace(); }
        return _list;
    }
    /**
     * Counts members of CO whose Status is in TheStatus (when it is non-empty) and whose VIPNo is
     * not in excludedVIPNo. Returns 0 on error.
     */
    public int Total_VIPMembers(int SLICE, String CO, String[] excludedVIPNo,String[] TheStatus){
        int total = 0;
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder strExluded = new StringBuilder();
            for (String VIPNo : excludedVIPNo) {
                if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!strExluded.isEmpty()) strExluded.append(",");
                }else{
                    if (!strExluded.toString().isEmpty()) strExluded.append(",");
                }
                strExluded.append(Utils.QuotedStr(VIPNo));
            }
            StringBuilder includeTheStatus = new StringBuilder();
            for (String str : TheStatus) {
                if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!includeTheStatus.isEmpty()) includeTheStatus.append(",");
                }else{
                    if (!includeTheStatus.toString().isEmpty()) includeTheStatus.append(",");
                }
                includeTheStatus.append(Utils.QuotedStr(str));
            }
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(" WHERE  T0.CO");
            whereClause.append("=");
            whereClause.append(Utils.QuotedStr(CO));
            whereClause.append("  ");
            if(!includeTheStatus.toString().isEmpty()) {
                whereClause.append(" AND T0.Status IN (");
                whereClause.append(includeTheStatus);
                whereClause.append(") ");
            }
            if(!strExluded.toString().isEmpty()) {
                whereClause.append(" AND T0.VIPNo NOT IN (");
                whereClause.append(strExluded);
                whereClause.append(") ");
            }
            String sql_count = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM VIPMember T0  "+  whereClause;
            if(SLICE > 0) { sql_count += " LIMIT "+ SLICE; }
            Cursor c1 = database.rawQuery(sql_count, null);
            c1.moveToFirst();
            // COUNT yields a single row, so only the first row is read.
            while (!c1.isAfterLast()) {
                total = Utils.getCursorINT(c1,"TOT");
                break;
            }
            c1.close();
        }catch (Exception ex){  ex.fillInStackTrace(); }
        return total;
    }
    /**
     * Sums points over every transaction type for the member, with debits added and everything
     * else subtracted. Returns 0 on error.
     */
    public long getVIPMemberPoints(String CO, int VIPNo){
        long points = 0;
        try{
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            String mySql = " WHERE  T0.CO="+ Utils.QuotedStr(CO) +" " +
                    "   AND  T0.VIPNo="+ Utils.QuotedStr(VIPNo) +"  " ;
            // Debits add points, credits subtract them
            String Str = " SELECT SUM(CASE WHEN T0.[DrCr]='D' THEN T0.[Points] ELSE T0.[Points]*-1 END) AS 'TOT'   FROM VIPTxan T0  "+ mySql;
            Cursor c1 = database.rawQuery(Str, null);
            c1.moveToFirst();
            while (!c1.isAfterLast()) {
                points = Utils.getCursorLONG(c1,"TOT");
                break;
            }
            c1.close();
        }catch (Exception ex){  ex.fillInStackTrace(); }
        return points;
    }
    /**
     * Removes every row of VIPTxan for all companies and members. Point totals read afterwards are
     * 0.
     */
    public void deleteVIPTxan(){
        try{
            if( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){ open(); }
            database.delete("VIPTxan", null, null);
        }catch (Exception ex){  ex.fillInStackTrace(); }
    }
}
