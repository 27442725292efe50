package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKPAGES;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeSummary;

/**
 * Data access for stock-take counts, summaries and pages. Each public method calls open() first
 * when the connection is null, closed or locked by the calling thread. Exceptions never reach the
 * caller: failures show up as false, null, 0 or an empty or partial list.
 */
public class documentDB {
    /**
     * Only the two page aggregate methods reset and set this, so it holds the message of the last
     * failed aggregate query and is empty after a successful one.
     */
    public String DBERROR ="";

    private SQLiteDatabase database;

  /**
   * Upsert by RecID. When no row has that RecID, the record is inserted instead and that result is
   * returned. Returns false for a null record, no matching row or any exception.
   */
  public boolean updateSTKSTakeCount_ID(STKSTakeCounts _STKSTakeCounts)
  {
     boolean ret=false;
      try{
          if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
          if(_STKSTakeCounts==null)return ret;
          if(!checkSTKSTakeCount_ID(_STKSTakeCounts)){
              // The insert result is returned directly, so the DTO stamp and the update below do
              // not run on this path.
              return createSTKSTakeCounts(_STKSTakeCounts); //create the entry
          }
          ContentValues values = new ContentValues();
          values.put("CO", _STKSTakeCounts.CO);
          values.put("BRANCH", _STKSTakeCounts.BRANCH);
          values.put("BatchNo", _STKSTakeCounts.BatchNo);
          values.put("StockCode", _STKSTakeCounts.StockCode);
          values.put("LinkCode", _STKSTakeCounts.LinkCode);
          values.put("StockType", _STKSTakeCounts.StockType);
          values.put("Units", _STKSTakeCounts.Units);
          values.put("CountQty", _STKSTakeCounts.CountQty);
          values.put("CountLinkQty", _STKSTakeCounts.CountLinkQty);
          values.put("PageNo", _STKSTakeCounts.PageNo);
          values.put("LineNo", _STKSTakeCounts.LineNo);
          values.put("CountName", _STKSTakeCounts.CountName);
          values.put("ScannerFile", _STKSTakeCounts.ScannerFile);
          values.put("ScannerDTO", _STKSTakeCounts.ScannerDTO);
          values.put("Description1", _STKSTakeCounts.Description1);
          values.put("BarCode", _STKSTakeCounts.BarCode);
          values.put("PackSize", _STKSTakeCounts.PackSize);
          values.put("CostExcl", _STKSTakeCounts.CostExcl);
          values.put("CostIncl", _STKSTakeCounts.CostIncl);
          values.put("SecondCountQty", _STKSTakeCounts.SecondCountQty);
          values.put("SecondCountLinkQty", _STKSTakeCounts.SecondCountLinkQty);
          values.put("CounterID", _STKSTakeCounts.CounterID);
          values.put("SizeCode", _STKSTakeCounts.SizeCode);


          // Every update restamps DTO with the current time, whether or not any counted value
          // changed.
          values.put("DTO", GENESIS.DTO.format(new Date()));
          // RecID is only used as the match key and is never written, so a row's RecID stays the
          // same across updates.
          long _res=database.update("STKSTakeCounts", values, "RECID="+ Utils.QuotedStr(_STKSTakeCounts.RecID), null);
          if(_res>0){
              ret=true;
          }
      }catch (Exception ex)
      {
          ex.fillInStackTrace();
      }
      return ret;
  }

    /**
     * Moves every count line on OldPageNo in this company, branch and batch to newPageNo. Returns
     * true only if at least one row moved, so an empty or missing old page gives false, the same
     * as an error.
     */
    public boolean updateSTKSTakeCount_Page(String _CO,String _BRANCH,int _BatchNo,String OldPageNo,String newPageNo)
    {
        boolean ret=false;
        int _res=0;
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            ContentValues values = new ContentValues();
            values.put("PageNo",newPageNo);
            values.put("DTO", GENESIS.DTO.format(new Date()));
            _res=database.update("STKSTakeCounts", values, "CO="+Utils.QuotedStr(_CO)+" AND BRANCH="+Utils.QuotedStr(_BRANCH)+" AND BatchNo="+Utils.QuotedStr(_BatchNo)+"  AND PageNo="+Utils.QuotedStr(OldPageNo), null );
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
            return false;
        }
        return (_res > 0);
    }

  /**
   * Expects the cursor to already sit on a row. If a read throws, the fields read before the
   * failure are kept and the rest keep their defaults, so the caller still gets an object.
   */
  private STKSTakeCounts cursorToSTKSTakeCounts(Cursor cursor) {
      STKSTakeCounts commen = new STKSTakeCounts();
      try{
          commen.RecID = (Utils.getCursorINT(cursor, "RECID"));
          commen.CO = (Utils.getCursorString(cursor, "CO"));
          commen.BRANCH = (Utils.getCursorString(cursor, "BRANCH"));
          commen.BatchNo= (Utils.getCursorINT(cursor, "BatchNo"));
          commen.StockCode = (Utils.getCursorString(cursor, "StockCode"));
          commen.LinkCode = (Utils.getCursorString(cursor, "LinkCode"));
          commen.StockType = (Utils.getCursorString(cursor, "StockType"));
          commen.Units= (Utils.getCursorINT(cursor, "Units"));

          commen.CountQty = (Utils.getCursorDouble(cursor, "CountQty"));
          commen.CountLinkQty = (Utils.getCursorDouble(cursor, "CountLinkQty"));

          commen.PageNo = (Utils.getCursorString(cursor, "PageNo"));
            commen.LineNo= (Utils.getCursorINT(cursor, "LineNo"));
          commen.CountName = (Utils.getCursorString(cursor, "CountName"));
          commen.ScannerFile = (Utils.getCursorString(cursor, "ScannerFile"));
          commen.ScannerDTO = (Utils.getCursorString(cursor, "ScannerDTO"));
          commen.Description1 = (Utils.getCursorString(cursor, "Description1"));
          commen.BarCode = (Utils.getCursorString(cursor, "BarCode"));
          commen.PackSize = (Utils.getCursorString(cursor, "PackSize"));
          commen.CostExcl = (Utils.getCursorDouble(cursor, "CostExcl"));
          commen.CostIncl = (Utils.getCursorDouble(cursor, "CostIncl"));
          commen.SecondCountQty = (Utils.getCursorDouble(cursor, "SecondCountQty"));
          commen.SecondCountLinkQty = (Utils.getCursorDouble(cursor, "SecondCountLinkQty"));
          commen.CounterID= (Utils.getCursorINT(cursor, "CounterID"));
          commen.SizeCode = (Utils.getCursorString(cursor, "SizeCode"));
      }catch (Exception ex)
      {
          ex.fillInStackTrace();
      }
      return commen;
  }

    /**
     * Returns the lowest-RECID row matching all six fields, or null when none match or the query
     * fails. Any later duplicates are ignored.
     */
    public STKSTakeCounts getSTKSTakeCount(String _CO,String _BRANCH,int _BatchNo,String _PageNo,String _StockCode,String _LinkCode)
    {
        STKSTakeCounts _stktake=null;
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            // CO and BRANCH are bound through String.valueOf, so a null value becomes the text
            // "null" and matches only that literal, not SQL NULL.
            Cursor cursor = database.query("STKSTakeCounts",null,  "CO=? AND BRANCH=? AND  BatchNo="+ Utils.QuotedStr(_BatchNo)+"  AND  PageNo="+Utils.QuotedStr(_PageNo)+"   AND  StockCode="+Utils.QuotedStr(_StockCode) +" AND  LinkCode="+Utils.QuotedStr(_LinkCode) , new String[] {String.valueOf(_CO), String.valueOf(_BRANCH)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                _stktake = cursorToSTKSTakeCounts(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return _stktake;
    }

    /**
     * All count lines for one batch in RECID order. If a row fails while being read, the rows
     * already added are still returned.
     */
    public List<STKSTakeCounts> getSTKSTakeCountss(String _CO,String _BRANCH,int _BatchNo)
    {
        List<STKSTakeCounts> _stktakes=new ArrayList<>();
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            Cursor cursor = database.query("STKSTakeCounts",null,  "CO=? AND BRANCH=? AND  BatchNo="+ Utils.QuotedStr(_BatchNo)+"  " , new String[] {String.valueOf(_CO), String.valueOf(_BRANCH)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                _stktakes.add(cursorToSTKSTakeCounts(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return _stktakes;
    }

    public List<STKSTakeCounts> getSTKSTakeCounts_Page(String _CO,String _BRANCH,int _BatchNo,String _PageNo)
    {
        List<STKSTakeCounts> _stktakes=new ArrayList<>();
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            Cursor cursor = database.query("STKSTakeCounts",null,  "CO=? AND BRANCH=? AND  BatchNo="+ Utils.QuotedStr(_BatchNo)+"  AND  PageNo="+Utils.QuotedStr(_PageNo)+" " , new String[] {String.valueOf(_CO), String.valueOf(_BRANCH)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                _stktakes.add(cursorToSTKSTakeCounts(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return _stktakes;
    }

    /**
     * Total counted quantity on one page. For example, lines of 2.5 and 3 give 5.5. SUM yields a
     * single row, so the loop adds once.
     */
    public float getSTKSTakeCounts_PageCounts(String _CO,String _BRANCH,int _BatchNo,String _PageNo)
    {
        float result=0f;
        DBERROR="";
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            Cursor cursor = database.query("STKSTakeCounts",new String[] { "SUM(CountQty) AS 'TOT'"},  "CO=? AND BRANCH=? AND  BatchNo="+ Utils.QuotedStr(_BatchNo)+"  AND  PageNo="+Utils.QuotedStr(_PageNo)+" " , new String[] {String.valueOf(_CO), String.valueOf(_BRANCH)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // With no matching rows SUM gives NULL, so the result depends on how
                // getCursorFloat treats a null column.
                result = result+ Utils.getCursorFloat(cursor, "TOT");
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
            DBERROR=ex.getMessage();
        }
        return result;
    }

    /**
     * COUNT(CountQty) skips rows whose CountQty is NULL, so this counts lines that have a
     * quantity, not every line on the page. It gives 0 for an empty page.
     */
    public int getSTKSTakeCounts_PageLines(String _CO,String _BRANCH,int _BatchNo,String _PageNo)
    {
        int result=0;
        DBERROR="";
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            Cursor cursor = database.query("STKSTakeCounts",new String[] { "COUNT(CountQty) AS 'TOT'"},  "CO=? AND BRANCH=? AND  BatchNo="+ Utils.QuotedStr(_BatchNo)+"  AND  PageNo="+Utils.QuotedStr(_PageNo)+" " , new String[] {String.valueOf(_CO), String.valueOf(_BRANCH)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = result + Utils.getCursorINT(cursor, "TOT");
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
            DBERROR=ex.getMessage();
        }
        return result;
    }

    /**
     * Removes every summary row of the batch, for all stock codes.
     */
    public void deleteSTKSTakeSummary(String _CO,String _BRANCH,long BatchNo)
    {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("STKSTakeSummary", "CO=? AND BRANCH=? AND  BatchNo=" + Utils.QuotedStr(BatchNo) + "  ", new String[] {String.valueOf(_CO), String.valueOf(_BRANCH)});
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    public void deleteSTKSTakeSummary(int RECID)
    {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("STKSTakeSummary", "RECID='" + RECID + "'", null);
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    /**
     * A summary row is identified by CO, BRANCH, BatchNo and StockCode. This key must match the
     * WHERE clause in updateSTKSTakeSummary, or the upsert will insert duplicates.
     */
    public boolean checkSTKSTakeSummary(STKSTakeSummary _STKSTakeSummary)
    {
        boolean ret=false;
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if(_STKSTakeSummary==null)return ret;
            Cursor cursor = database.query("STKSTakeSummary",new String[] {"RECID"},  "CO="+Utils.QuotedStr(_STKSTakeSummary.CO)+" AND BRANCH="+Utils.QuotedStr(_STKSTakeSummary.BRANCH)+" AND BatchNo="+Utils.QuotedStr(_STKSTakeSummary.BatchNo)+"  AND StockCode="+Utils.QuotedStr(_STKSTakeSummary.StockCode)+" ", null, null, null, null);
            if(cursor.getCount()>0)ret=true;
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Plain insert with no duplicate check; use updateSTKSTakeSummary to upsert.
     * SQLiteDatabase.insert returns -1 on failure, which gives false here.
     */
    public boolean createSTKSTakeSummary(STKSTakeSummary _STKSTakeSummary)
    {
        boolean ret=false;
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if(_STKSTakeSummary==null)return ret;
            ContentValues values = new ContentValues();
            values.put("CO",_STKSTakeSummary.CO);
            values.put("BRANCH",_STKSTakeSummary.BRANCH);
            values.put("BatchNo",_STKSTakeSummary.BatchNo);
            values.put("StockCode",_STKSTakeSummary.StockCode);
            values.put("StockType", _STKSTakeSummary.StockType);
            values.put("TotalCount",_STKSTakeSummary.TotalCount);
            values.put("AdjustQty",_STKSTakeSummary.AdjustQty);
            values.put("CountUpdated",_STKSTakeSummary.CountUpdated);
            values.put("Description1",_STKSTakeSummary.Description1);
            values.put("CostExcl",_STKSTakeSummary.CostExcl);
            values.put("CostIncl",_STKSTakeSummary.CostIncl);
            values.put("Onhand",_STKSTakeSummary.Onhand);
            values.put("VarTotalExcl",_STKSTakeSummary.VarTotalExcl);
            values.put("VarTotalIncl",_STKSTakeSummary.VarTotalIncl);
            values.put("Dispatch",_STKSTakeSummary.Dispatch);
            values.put("DTO", GENESIS.DTO.format(new Date()));
            long _res=database.insert("STKSTakeSummary", null,  values);
            if(_res>0)ret=true;
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Upsert on the CO/BRANCH/BatchNo/StockCode key. If duplicates already exist, all of them are
     * overwritten with the same values.
     */
    public boolean updateSTKSTakeSummary(STKSTakeSummary _STKSTakeSummary)
    {
        boolean ret=false;
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if(_STKSTakeSummary==null)return ret;
            if(!checkSTKSTakeSummary(_STKSTakeSummary)){
                return createSTKSTakeSummary(_STKSTakeSummary);
            }
            ContentValues values = new ContentValues();
            values.put("CO",_STKSTakeSummary.CO);
            values.put("BRANCH",_STKSTakeSummary.BRANCH);
            values.put("BatchNo",_STKSTakeSummary.BatchNo);
            values.put("StockCode",_STKSTakeSummary.StockCode);
            values.put("StockType", _STKSTakeSummary.StockType);
            values.put("TotalCount",_STKSTakeSummary.TotalCount);
            values.put("AdjustQty",_STKSTakeSummary.AdjustQty);
            values.put("CountUpdated",_STKSTakeSummary.CountUpdated);
            values.put("Description1",_STKSTakeSummary.Description1);
            values.put("CostExcl",_STKSTakeSummary.CostExcl);
            values.put("CostIncl",_STKSTakeSummary.CostIncl);
            values.put("Onhand",_STKSTakeSummary.Onhand);
            values.put("VarTotalExcl",_STKSTakeSummary.VarTotalExcl);
            values.put("VarTotalIncl",_STKSTakeSummary.VarTotalIncl);
            values.put("Dispatch",_STKSTakeSummary.Dispatch);
            values.put("DTO",GENESIS.DTO.format(new Date()));
            long _res=database.update("STKSTakeSummary", values, "CO="+Utils.QuotedStr(_STKSTakeSummary.CO)+" AND BRANCH="+Utils.QuotedStr( _STKSTakeSummary.BRANCH)+" AND BatchNo="+Utils.QuotedStr(_STKSTakeSummary.BatchNo)+"  AND StockCode="+Utils.QuotedStr(_STKSTakeSummary.StockCode), null);
            if(_res>0){
                ret=true;
            }
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * DTO is not read back, so objects loaded here carry no timestamp.
     */
    private STKSTakeSummary cursorToSTKSTakeSummary(Cursor cursor) {
        STKSTakeSummary commen = new STKSTakeSummary();
        try {
            commen.RecID= (Utils.getCursorINT(cursor, "RECID"));
            commen.CO= (Utils.getCursorString(cursor, "CO"));
            commen.BRANCH = (Utils.getCursorString(cursor, "BRANCH"));
            commen.BatchNo= (Utils.getCursorINT(cursor, "BatchNo"));
            commen.StockCode = (Utils.getCursorString(cursor, "StockCode"));
            commen.StockType = (Utils.getCursorString(cursor, "StockType"));
            commen.TotalCount= (Utils.getCursorDouble(cursor, "TotalCount"));
            commen.AdjustQty= (Utils.getCursorDouble(cursor, "AdjustQty"));
            commen.CountUpdated= (Utils.getCursorString(cursor, "CountUpdated"));
            commen.Description1 = (Utils.getCursorString(cursor, "Description1"));
            commen.CostExcl= (Utils.getCursorDouble(cursor, "CostExcl"));
            commen.CostIncl= (Utils.getCursorDouble(cursor, "CostIncl"));
            commen.Onhand= (Utils.getCursorDouble(cursor, "Onhand"));
            commen.VarTotalExcl= (Utils.getCursorDouble(cursor, "VarTotalExcl"));
            commen.VarTotalIncl= (Utils.getCursorDouble(cursor, "VarTotalIncl"));
            commen.Dispatch= (Utils.getCursorDouble(cursor, "Dispatch"));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return commen;
    }

    public List<STKSTakeSummary> getSTKSTakeSummary(String _CO,String _BRANCH,long BatchNo) {

        List<STKSTakeSummary> commens = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("STKSTakeSummary", null, "CO=? AND BRANCH=? AND  BatchNo="+ Utils.QuotedStr(BatchNo)+"  ", new String[] {String.valueOf(_CO), String.valueOf(_BRANCH)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                commens.add(cursorToSTKSTakeSummary(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return commens;
    }


    public void deleteSTKPAGES(int RECID)
    {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("STKPAGES", "RECID='" + RECID + "'", null);
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    /**
     * A page is identified by CO, BRANCH, TXTP, DOCNO and PAGE. createSTKPAGES does not check this
     * key itself.
     */
    public boolean checkSTKPAGES(STKPAGES _STKPage)
    {
        boolean ret=false;
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if(_STKPage==null)return ret;
            Cursor cursor = database.query("STKPAGES",new String[] {"RECID"},  "CO="+Utils.QuotedStr(_STKPage.CO)+" AND BRANCH="+Utils.QuotedStr(_STKPage.BRANCH)+" AND TXTP="+Utils.QuotedStr(_STKPage.TXTP)+"  AND DOCNO="+Utils.QuotedStr(_STKPage.DOCNO)+" AND PAGE="+Utils.QuotedStr(_STKPage.PAGE), null, null, null, null);
            if(cursor.getCount()>0)ret=true;
            cursor.close();
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * True when any row has this RECID. The loop body runs at most once, so it acts as a non-empty
     * test.
     */
    public boolean checkSTKPAGES_ID(STKPAGES _STKPage)
    {
        boolean ret=false;
        int _recid=0;
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if(_STKPage==null)return ret;
            Cursor cursor = database.query("STKPAGES",new String[] {"RECID"},  "RECID="+Utils.QuotedStr(_STKPage.RECID), null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                _recid = 1;
                break;
            }
            cursor.close();
            if(_recid>0)ret=true;
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * RECID is not supplied, so the row gets the table's own row id. Returns false for a null
     * page, a failed insert (-1) or an exception.
     */
    public boolean createSTKPAGES(STKPAGES _STKPage)
    {
        boolean ret=false;
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if(_STKPage==null)return ret;
            ContentValues values = new ContentValues();
            values.put("CO", _STKPage.CO);
            values.put("BRANCH", _STKPage.BRANCH);
            values.put("TXTP", _STKPage.TXTP);
            values.put("DOCNO", _STKPage.DOCNO);
            values.put("PAGE", _STKPage.PAGE);
            values.put("PAGE_NAME",_STKPage.PAGE_NAME);
            values.put("DTO", GENESIS.DTO.format(new Date()));
            long _res=database.insert("STKPAGES", null,  values);
            if(_res>0)ret=true;
        }catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return ret;
    }

}
