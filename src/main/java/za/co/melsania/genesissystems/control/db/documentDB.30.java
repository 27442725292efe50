package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVDETL;

/**
 * Data access for GRV header and line tables. Each method reopens the connection when it is
 * missing, closed or held by this thread, and turns any exception into a default return value.
 */
public class documentDB
{
    /** Database fields */
    private SQLiteDatabase database;

    // STOCK/GRV (PO)
    // ---------------------------------------------------------------------------------------------
    public int Total_STKGRVHEADs(int NoRecords, String co, String branch, String[] txtp, String[] status)
    {
        int intTot = 0;
        try
        {
            // Reopening here lets callers use this class without managing the connection. The same
            // check starts every method below.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {this.open();}

            // A null txtp array makes this loop throw, which lands in the catch block and returns
            // 0.
            StringBuilder StrTxtps = new StringBuilder("");
            for(String txtp1 : txtp)
            {
                // StringBuilder.isEmpty() is only called on API 35 and up; older levels test
                // through toString() instead. Either way, a comma goes before every element except
                // the first, so two types give "q1,q2" with each value quoted.
                if ((Build.VERSION.SDK_INT >= 35 &&  StrTxtps.isEmpty()) || (Build.VERSION.SDK_INT < 35 && StrTxtps.toString().isEmpty()) ) {  }
                else
                {
                    StrTxtps.append(",");
                }

                StrTxtps.append(Utils.QuotedStr(txtp1));
            }

            StringBuilder StrStatus = new StringBuilder("");
            for(String status2 : status)
            {
                if ((Build.VERSION.SDK_INT >= 35 &&  StrStatus.isEmpty()) || (Build.VERSION.SDK_INT < 35 && StrStatus.toString().isEmpty()) ) {  }
                else
                {
                    StrStatus.append(",");
                }

                StrStatus.append(Utils.QuotedStr(status2));
            }

            // CO and BRANCH are always filtered, so the count never spans companies or branches.
            StringBuilder strWHERE = new StringBuilder(""); strWHERE.append(" WHERE  T0.CO="+Utils.QuotedStr(co)+"  ");
            strWHERE.append(" AND  T0.BRANCH="+Utils.QuotedStr(branch)+"  ");
            // An empty status array drops the filter, so every status is counted rather than none.
            if (!(StrStatus.toString().isEmpty()))
            {
                strWHERE.append(" AND T0.GRVSTATUS IN ("+ StrStatus +") ");
            }
            // An empty txtp array likewise counts every transaction type.
            if (!(StrTxtps.toString().isEmpty()))
            {
                strWHERE.append(" AND T0.TXTP IN ("+ StrTxtps +") ");
            }

            String sql="";
            sql +=  " SELECT COUNT(T0.RECID) AS 'TOT'  "+
                    " FROM STKGRVHEAD T0  "+strWHERE;

            if(NoRecords>0) {        sql += " LIMIT " + NoRecords;   }

            Cursor cursor = database.rawQuery(sql, null);

            cursor.moveToFirst();
            // If no row comes back, the method keeps the initial 0.
            if (!cursor.isAfterLast())
            {
                intTot = Utils.getCursorINT(cursor,"TOT");
            }
            cursor.close();
            return intTot ;
        }
        catch (Exception e)
        {
            // Any failure, including a bad query or a null argument, returns the running total
            // (normally 0). Callers cannot tell a failure from an empty result.
            e.fillInStackTrace();
            return intTot;
        }
    }

    // STOCK/GRV - LINES
    // ---------------------------------------------------------------------------------------------

    public void deleteSTKGRVDETL(int recID)
    {
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {this.open();}
            // Deleting a RECID that does not exist removes nothing and reports nothing.
            database.delete("STKGRVDETL", "RECID='"+ recID +"'", null);
            return;
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            return;
        }
    }

    /**
     * Returns true when a line with the same CO, BRANCH, TXTP, GRVNO, STOCKCODE, LINKCODE and
     * LINENO already exists. This is the duplicate check on the line's identifying fields, not its
     * RECID. A null record or any exception gives false.
     */
    public boolean checkSTKGRVDETL(STKGRVDETL irecord)
    {
        boolean check=false;
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {this.open();}

            if(irecord != null)
            {
                Cursor cursor = database.query("STKGRVDETL", new String[]{"RECID" }, "CO=" + Utils.QuotedStr( irecord.CO) +
                    " AND BRANCH=" + Utils.QuotedStr( irecord.Branch) +
                    " AND TXTP=" + Utils.QuotedStr( irecord.TXTP) +
                    " AND GRVNO=" + Utils.QuotedStr( irecord.GRVNO) +
                    " AND STOCKCODE=" + Utils.QuotedStr( irecord.STOCKCODE) +
                    " AND LINKCODE=" + Utils.QuotedStr( irecord.LINKCODE) +
                    " AND LINENO=" + Utils.QuotedStr( irecord.LINENO),
                    null, null, null, null);

                // More than one match still yields true; only existence matters.
                if( cursor.getCount()>0){  check = true; }
                cursor.close();
            }
            return check;
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            return check;
        }
    }
    /**
     * Returns true when a row with this record's recID exists. It ignores every other field. A
     * null record or any exception gives false.
     */
    public boolean checkSTKGRVDETL_ID(STKGRVDETL irecord)
    {
        boolean check=false;
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {this.open();}

            if(irecord != null)
            {
                Cursor cursor = database.query("STKGRVDETL", new String[]{"RECID" }, "RECID=" + Utils.QuotedStr( irecord.recID), null, null, null, null);
                if (cursor.getCount() > 0) {check = true;}
                cursor.close();
            }
            return check;
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            return check;
        }
    }

    /**
     * Inserts one GRV line. The record's recID is never written, so the stored RECID does not come
     * from this object. Returns false for a null record, a failed insert or an exception.
     */
    public boolean createSTKGRVDETL(STKGRVDETL irecord)
    {
        try
        {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {this.open();}
            ContentValues values;

            if(irecord != null)
            {
                values = new ContentValues();
                values.put("CO", irecord.CO);
                values.put("BRANCH", irecord.Branch);
                values.put("TXTP", irecord.TXTP);
                values.put("GRVNO", irecord.GRVNO);
                values.put("Account", irecord.Account);
                values.put("STOCKCODE", irecord.STOCKCODE);
                values.put("LINKCODE", irecord.LINKCODE);
                values.put("DESCRIPTION1", irecord.DESCRIPTION1);
                values.put("DESCRIPTION2", irecord.DESCRIPTION2);
                values.put("STOCKTYPE", irecord.STOCKTYPE);
                values.put("WH", irecord.WH);
                values.put("RECVTAXCODE", irecord.RECVTAXCODE);
                values.put("PACKSIZE", irecord.PACKSIZE);
                values.put("SUPPCODE", irecord.SUPPCODE);
                values.put("BARCODE", irecord.BARCODE);
                values.put("FOREIGNCCY", irecord.FOREIGNCCY);
                values.put("INPUTRTOTAL", irecord.INPUTRTOTAL);
                values.put("INPUTITOTAL", irecord.INPUTITOTAL);
                values.put("BASETYPE", irecord.BASETYPE);
                values.put("BASEREF", irecord.BASEREF);
                values.put("GRVDATE", irecord.GRVDATE);
                values.put("TAXINDICATOR", irecord.TAXINDICATOR);
                values.put("ReturnLine", irecord.ReturnLine);
                values.put("SerialTrack", irecord.SerialTrack);
                values.put("VirtualCard", irecord.VirtualCard);
                values.put("ScaleItem", irecord.ScaleItem);
                values.put("ScaleType", irecord.ScaleType);
                values.put("Status", irecord.Status);
                values.put("ReturnReason", irecord.ReturnReason);
                values.put("SizeItem", irecord.SizeItem);
                values.put("TileItem", irecord.TileItem);
                values.put("TileBatchTrack", irecord.TileBatchTrack);
                values.put("RECVQTY", irecord.RECVQTY);
                values.put("RECVFREEQTY", irecord.RECVFREEQTY);
                values.put("RECVPRICE", irecord.RECVPRICE);
                values.put("RECVDISCOUNT", irecord.RECVDISCOUNT);
                values.put("RECVTOTAL", irecord.RECVTOTAL);
                values.put("RECVTAX", irecord.RECVTAX);
                values.put("RECVNETUNIT", irecord.RECVNETUNIT);
                values.put("RECVNNET", irecord.RECVNNET);
                values.put("TAXRATE", irecord.TAXRATE);
                values.put("UNITS", irecord.UNITS);
                values.put("RECVTOTALINCL", irecord.RECVTOTALINCL);
                values.put("RECVDOCCHARGES", irecord.RECVDOCCHARGES);
                values.put("RECVDOCDISC", irecord.RECVDOCDISC);
                values.put("ORDERQTY", irecord.ORDERQTY);
                values.put("ORDERFREEQTY", irecord.ORDERFREEQTY);
                values.put("ORDERPRICE", irecord.ORDERPRICE);
                values.put("INVQTY", irecord.INVQTY);
                values.put("INVFREEQTY", irecord.INVFREEQTY);
                values.put("INVPRICE", irecord.INVPRICE);
                values.put("INVTOTAL", irecord.INVTOTAL);
                values.put("INVDISCOUNT", irecord.INVDISCOUNT);
                values.put("INVTAX", irecord.INVTAX);
                values.put("SQMBOX", irecord.SQMBOX);
                values.put("CASES", irecord.CASES);
                values.put("RATE", irecord.RATE);
                values.put("REBATECOST", irecord.REBATECOST);
                values.put("REBATENCOST", irecord.REBATENCOST);
                values.put("LINKQTY", irecord.LINKQTY);
                values.put("LINKCODENETCOST", irecord.LINKCODENETCOST);
                values.put("INVLinkQty", irecord.INVLinkQty);
                values.put("RECVFreeLinkQty", irecord.RECVFreeLinkQty);
                values.put("INVFreeLinkQty", irecord.INVFreeLinkQty);
                values.put("DocCharges", irecord.DocCharges);
                values.put("DocDiscounts", irecord.DocDiscounts);
                values.put("DocTallyExcl", irecord.DocTallyExcl);
                values.put("DocTallyIncl", irecord.DocTallyIncl);
                values.put("LineTallyExcl", irecord.LineTallyExcl);
                values.put("LineTallyIncl", irecord.LineTallyIncl);
                values.put("TonnageRebCosted", irecord.TonnageRebCosted);
                values.put("TonnageRebNonCosted", irecord.TonnageRebNonCosted);
                values.put("InvWeight", irecord.InvWeight);
                values.put("RecvWeight", irecord.RecvWeight);
                values.put("AP", irecord.AP);
                values.put("BASELINE", irecord.BASELINE);
                values.put("LINENO", irecord.LINENO);
                values.put("InvCases", irecord.InvCases);
                values.put("RecvCases", irecord.RecvCases);
                values.put("QtyDecimal", irecord.QtyDecimal);
                values.put("CostDecimal", irecord.CostDecimal);
                values.put("ORDERNO", irecord.ORDERNO);
                values.put("OrderLineNo", irecord.OrderLineNo);
                values.put("OrderLineRecID", irecord.OrderLineRecID);
                values.put("SubAccount", irecord.SubAccount);
                values.put("DTODate", irecord.DTODate);
                values.put("DTOTime", irecord.DTOTime);
                values.put("DTOUser", irecord.DTOUser);
                values.put("DTOMacID", irecord.DTOMacID);
                values.put("InvCCYPrice", irecord.InvCCYPrice);
                values.put("InvCCYDiscount", irecord.InvCCYDiscount);
                values.put("InvCCYTotalExcl", irecord.InvCCYTotalExcl);
                values.put("InvCCYTax", irecord.InvCCYTax);
                values.put("InvCCYTotalIncl", irecord.InvCCYTotalIncl);
                values.put("RecvCCYPrice", irecord.RecvCCYPrice);
                values.put("RecvCCYDiscount", irecord.RecvCCYDiscount);
                values.put("RecvCCYTotalExcl", irecord.RecvCCYTotalExcl);
                values.put("RecvCCYTax", irecord.RecvCCYTax);
                values.put("RecvCCYTotalIncl", irecord.RecvCCYTotalIncl);
                // DTO is always stamped with the current time in GENESIS.DTO format, independent
                // of the DTODate and DTOTime fields taken from the record.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // SQLiteDatabase.insert returns -1 when the row cannot be written. Any id above
                // zero counts as success.
                long insertId = database.insert("STKGRVDETL", null, values);

                if (insertId > 0) { return true; }            }
            return false;
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            return false;
        }
    }
}
