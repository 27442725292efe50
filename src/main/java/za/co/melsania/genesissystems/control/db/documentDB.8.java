package za.co.melsania.genesissystems.control.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.SALE_SUMMARY;

/**
 * Totals and summaries over DOCHeader and DOCDetails, scoped by company, branch, till and cash-up
 * or date. Each method opens the connection on demand. On failure the totals return 0, the
 * summaries return the rows read so far, and the checker returns false.
 */
public class documentDB {

    private SQLiteDatabase database;

    //-*************************************************
    //***DOC HEADER
    //-*************************************************
    public double Total_AccountSales(String CO, String BRANCH, String TillNo, long CashUpnumber)
    {
        double dblTotal = 0;

        try
        {
            // Opens the connection when it is missing or closed, and also when the current thread
            // holds its lock.
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }
            String strWHERE = "";

            // Documents whose DocNo starts with '-' are excluded. The tax-inclusive totals are
            // summed per company, branch, till and cash-up number.
            strWHERE =   " WHERE  T0.CO=? AND T0.BRANCH=? AND T0.DocNo NOT LIKE '-%'  " +
                    " AND  T0.TillNo=? AND T0.CashUpnumber=" + CashUpnumber + "   AND T0.TXTP IN ('POSASL') " ;

            // The WHERE clause keeps only POSASL, which is in the CASE list, so every row adds.
            // For example, two sales of 100 and 50 give 150.
            String strSQL = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TotalIncl] ELSE T0.[TotalIncl]*-1 END) AS 'TOT' " +
                    "  FROM DOCHeader T0  " + strWHERE;

            Cursor cursor = database.rawQuery(strSQL, new String[]{CO, BRANCH, TillNo});

            // An aggregate with no GROUP BY always returns one row. When nothing matches, TOT is
            // NULL rather than 0.
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dblTotal =  Utils.getCursorDouble(cursor,"TOT");
            }

            cursor.close();
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return dblTotal;
    }

    /**
     * The total on account returns (POSART) for one cash-up, with the sign taken from DrCr.
     */
    public double Total_AccountReturn(String CO, String BRANCH, String TillNo, long CashUpnumber)
    {
        double dblTotal = 0;

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }
            String strWHERE = "";

            strWHERE =   " WHERE  T0.CO=? AND T0.BRANCH=? AND T0.DocNo NOT LIKE '-%'  " +
                    " AND  T0.TillNo=? AND T0.CashUpnumber=" + CashUpnumber + "   AND T0.TXTP IN ('POSART') " ;

            // The sign comes from DrCr, not TXTP. For example, a 'C' of 80 and a 'D' of 30 give
            // 50.
            String strSQL = " SELECT SUM(CASE WHEN T0.[DrCr]='C' THEN T0.[TotalIncl] ELSE T0.[TotalIncl]*-1 END) AS 'TOT' " +
                    "  FROM DOCHeader T0  " + strWHERE;

            Cursor cursor = database.rawQuery(strSQL, new String[]{CO, BRANCH, TillNo});

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dblTotal =  Utils.getCursorDouble(cursor,"TOT");
            }

            cursor.close();
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return dblTotal;
    }

    /**
     * The total on cash returns (POSCSR) for one cash-up, with the sign taken from DrCr.
     */
    public double Total_CashReturn(String CO, String BRANCH, String TillNo, long CashUpnumber)
    {
        double dblTotal = 0;

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }
            String strWHERE = "";

            strWHERE =   " WHERE  T0.CO=? AND T0.BRANCH=? AND T0.DocNo NOT LIKE '-%'  " +
                    " AND  T0.TillNo=? AND T0.CashUpnumber=" + CashUpnumber + "   AND T0.TXTP IN ('POSCSR') " ;

            String strSQL = " SELECT SUM(CASE WHEN T0.[DrCr]='C' THEN T0.[TotalIncl] ELSE T0.[TotalIncl]*-1 END) AS 'TOT' " +
                    "  FROM DOCHeader T0  " + strWHERE;

            Cursor cursor = database.rawQuery(strSQL, new String[]{CO, BRANCH, TillNo});

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dblTotal =  Utils.getCursorDouble(cursor,"TOT");
            }

            cursor.close();
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return dblTotal;
    }

    /**
     * The total on account payments (DEBPMX and DEBPMT) for one cash-up, with the sign taken from
     * DrCr.
     */
    public double Total_AccountPayment(String CO, String BRANCH, String TillNo, long CashUpnumber)
    {
        double dblTotal = 0;

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }
            String strWHERE = "";

            strWHERE =   " WHERE  T0.CO=? AND T0.BRANCH=? AND T0.DocNo NOT LIKE '-%'  " +
                    " AND  T0.TillNo=? AND T0.CashUpnumber=" + CashUpnumber + "   AND T0.TXTP IN ('DEBPMX','DEBPMT') " ;
            String strSQL = " SELECT SUM(CASE WHEN T0.[DrCr]='C' THEN T0.[TotalIncl] ELSE T0.[TotalIncl]*-1 END) AS 'TOT' " +
                    "  FROM DOCHeader T0  " + strWHERE;

            Cursor cursor = database.rawQuery(strSQL, new String[]{CO, BRANCH, TillNo});

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dblTotal =  Utils.getCursorDouble(cursor,"TOT");
            }

            cursor.close();
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return dblTotal;
    }

    /**
     * Net transport fees across all document types in one cash-up.
     */
    public double Total_TransportFee(String CO, String BRANCH, String TillNo, long CashUpnumber)
    {
        double dblTotal = 0;

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }
            String strWHERE = "";

            strWHERE =   " WHERE  T0.CO=? AND T0.BRANCH=? AND T0.DocNo NOT LIKE '-%'  " +
                    " AND  T0.TillNo=? AND T0.CashUpnumber=" + CashUpnumber + "   " ;

            // There is no TXTP filter here. Transport on the four listed types adds and on every
            // other type subtracts. For example, a POSCSH with 20 and a POSCSR with 5 give 15.
            String strSQL = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Transport] ELSE T0.[Transport]*-1 END) AS 'TOT' " +
                    "  FROM DOCHeader T0  " + strWHERE;

            Cursor cursor = database.rawQuery(strSQL, new String[]{CO, BRANCH, TillNo});

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dblTotal =  Utils.getCursorDouble(cursor,"TOT");
            }

            cursor.close();
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return dblTotal;
    }

    public double Total_Invoice_Discounts(String CO, String BRANCH, String TillNo, long CashUpnumber) {
        double dblTotal = 0;

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }
            String strWHERE = "";

            strWHERE =   " WHERE  T0.CO=? AND T0.BRANCH=? AND T0.DocNo NOT LIKE '-%'  " +
                    " AND  T0.TillNo=? AND T0.CashUpnumber=" + CashUpnumber + "   " ;

            // Same sign rule as the transport total: e.g. discounts of 10 on a POSASL and 4 on a
            // POSART give 6.
            String strSQL = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TotalDiscount] ELSE T0.[TotalDiscount]*-1 END) AS 'TOT' " +
                    "  FROM DOCHeader T0  " + strWHERE;

            Cursor cursor = database.rawQuery(strSQL, new String[]{CO, BRANCH, TillNo});

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dblTotal =  Utils.getCursorDouble(cursor,"TOT");
            }

            cursor.close();
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return dblTotal;
    }

    public double Total_Invoice_VIPPoints(String CO, String BRANCH, String TillNo, long CashUpnumber) {
        double dblTotal = 0;

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }
            String strWHERE = "";

            strWHERE =   " WHERE  T0.CO=? AND T0.BRANCH=? AND T0.DocNo NOT LIKE '-%'  " +
                    " AND  T0.TillNo=? AND T0.CashUpnumber=" + CashUpnumber + "   " ;

            // Same sign rule applied to LoyaltyPnts, so points on return-type documents reduce the
            // total.
            String strSQL = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[LoyaltyPnts] ELSE T0.[LoyaltyPnts]*-1 END) AS 'TOT' " +
                    "  FROM DOCHeader T0  " + strWHERE;

            Cursor cursor = database.rawQuery(strSQL, new String[]{CO, BRANCH, TillNo});

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dblTotal =  Utils.getCursorDouble(cursor,"TOT");
            }

            cursor.close();
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return dblTotal;
    }

    /**
     * Summarises detail lines per stock, link and split code for one till and cash-up, optionally
     * limited to one account and a set of transaction types. The rows are sorted by the grouping
     * keys.
     */
    public List<SALE_SUMMARY> getSALE_SUMMARY(String CO, String BRANCH, String TillNo, long CashUpnumber, String CUSTOMER, String[] TXTP)
    {
        List<SALE_SUMMARY> list = new ArrayList<>();

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }

            // Comma-separated list of placeholders for the transaction types
            List<String> txtpArgs = new ArrayList<>();
            String strTXTP = "";
            // Builds one "?" per type, e.g. {"POSCSH","POSASL"} gives "?,?", with the values kept
            // in txtpArgs in the same order. Both SDK branches do the same thing.
            for(String str: TXTP)
            {
                if (Build.VERSION.SDK_INT >= 35) {
                    if(!strTXTP.isEmpty())
                    {
                        strTXTP = strTXTP + ",";
                    }
                }
                else
                {
                    if(!strTXTP.isEmpty())
                    {
                        strTXTP = strTXTP + ",";
                    }
                }

                strTXTP = strTXTP + "?";
                txtpArgs.add(str);
            }

            // Arguments must be added in the same order as their placeholders: CO, BRANCH, TillNo,
            // CashUpnumber, then Account if given, then the TXTP values.
            List<String> args = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(" WHERE  T0.CO=?");
            args.add(CO);
            stringBuilder.append(" AND  T0.BRANCH=?");
            args.add(BRANCH);
            stringBuilder.append(" AND  T0.TillNo=?");
            args.add(TillNo);
            // CashUpnumber is filtered on the header (T1), while TillNo, Account and TXTP are
            // filtered on the detail lines (T0).
            stringBuilder.append(" AND  T1.CashUpnumber=?");
            args.add(String.valueOf(CashUpnumber));


            // An empty CUSTOMER means every account is included.
            if(!CUSTOMER.isEmpty())
            {
                stringBuilder.append(" AND  T0.Account=?");
                args.add(CUSTOMER);
            }

            // An empty TXTP array leaves strTXTP empty, so no type filter is added and lines of
            // every type are summed.
            if(!strTXTP.isEmpty())
            {
                stringBuilder.append(" AND T0.TXTP IN (").append(strTXTP).append(") ");
                args.addAll(txtpArgs);
            }

            // Units is neither grouped nor aggregated, so SQLite takes it from one row of each
            // group. Description uses MAX so each group yields one text even when line
            // descriptions differ.
            String strSQL = " SELECT T0.CO ,T0.BRANCH,T0.TillNo,T1.CashUpnumber,T0.StockCode ,T0.LinkCode,T0.SplitCode,MAX(T0.Description1) AS [Description],T0.Units,SUM(T0.[Quantity]) AS [Quantity],SUM(T0.[LinkQty]) AS [LinkQuantity],SUM(T0.[LineTotalExcl]) AS [TotalExcl],SUM(T0.[LineTotalIncl]) AS [TotalIncl],SUM(T0.[TotalCostExcl]) AS [TotalCostExcl],SUM(T0.[TotalCostIncl]) AS [TotalCostIncl] " +
                            " FROM DOCDetails T0   JOIN DOCHeader T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[TXTP]=T1.[TXTP] AND T0.[DocNo]=T1.[DocNo]  " + stringBuilder.toString() +
                            " GROUP BY T0.CO ,T0.BRANCH,T0.TillNo,T1.CashUpnumber,T0.StockCode ,T0.LinkCode,T0.SplitCode " +
                            " ORDER BY T0.CO ASC ,T0.BRANCH ASC,T0.TillNo ASC,T1.CashUpnumber ASC,T0.StockCode ASC,T0.LinkCode ASC,T0.SplitCode ASC ";

            if(database != null)
            {
                Cursor cursor = database.rawQuery(strSQL, args.toArray(new String[0]));

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    // A row that fails to map is skipped and the rest are still read. moveToNext
                    // sits outside this try so the loop always advances.
                    try
                    {
                        SALE_SUMMARY objSUMMARY = new SALE_SUMMARY();

                        objSUMMARY.CO = Utils.getCursorString(cursor,"CO");
                        objSUMMARY.BRANCH = Utils.getCursorString(cursor,"BRANCH");
                        objSUMMARY.CASHUPNO = Utils.getCursorString(cursor,"CashUpnumber");
                        objSUMMARY.TILLNO = Utils.getCursorString(cursor,"TillNo");
                        objSUMMARY.STOCKCODE = Utils.getCursorString(cursor,"StockCode");
                        objSUMMARY.LINKCODE = Utils.getCursorString(cursor,"LinkCode");
                        objSUMMARY.SPLITCODE = Utils.getCursorString(cursor,"SplitCode");
                        objSUMMARY.DESCRIPTION = Utils.getCursorString(cursor,"Description");
                        objSUMMARY.QUANTITY = Utils.getCursorDouble(cursor,"Quantity");
                        objSUMMARY.UNITS = Utils.getCursorDouble(cursor,"Units");
                        objSUMMARY.LINKQUANTITY = Utils.getCursorDouble(cursor,"LinkQuantity");
                        objSUMMARY.TOTALEXCL = Utils.getCursorDouble(cursor,"TotalExcl");
                        objSUMMARY.TOTALINCL = Utils.getCursorDouble(cursor,"TotalIncl");
                        objSUMMARY.TOTALCOSTEXCL = Utils.getCursorDouble(cursor,"TotalCostExcl");
                        objSUMMARY.TOTALCOSTINCL = Utils.getCursorDouble(cursor,"TotalCostIncl");

                        list.add(objSUMMARY);
                    }
                    catch(Exception ER)
                    {
                        ER.fillInStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[getSALE_SUMMARY]::" +  Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return list;
    }

    /**
     * Same summary as above, but selected by the detail line's TranDate. It matches that value
     * exactly, not as a range. Rows are still grouped per till and cash-up, so one stock code can
     * appear once per till and cash-up on that date.
     */
    public List<SALE_SUMMARY> getSALE_SUMMARY(String CO, String BRANCH, String TranDate, String Account, String[] TXTP)
    {
        List<SALE_SUMMARY> list = new ArrayList<>();

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }

            // Comma-separated list of placeholders for the transaction types
            List<String> txtpArgs = new ArrayList<>();
            String strTXTP = "";
            for(String str: TXTP)
            {
                if (Build.VERSION.SDK_INT >= 35) {
                    if(!strTXTP.isEmpty())
                    {
                        strTXTP = strTXTP + ",";
                    }
                }
                else
                {
                    if(!strTXTP.isEmpty())
                    {
                        strTXTP = strTXTP + ",";
                    }
                }

                strTXTP = strTXTP + "?";
                txtpArgs.add(str);
            }

            List<String> args = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(" WHERE  T0.CO=?");
            args.add(CO);
            stringBuilder.append(" AND  T0.BRANCH=?");
            args.add(BRANCH);
            stringBuilder.append(" AND  T0.TranDate=?");
            args.add(TranDate);

            if(!Account.isEmpty())
            {
                stringBuilder.append(" AND  T0.Account=?");
                args.add(Account);
            }

            if(!strTXTP.isEmpty())
            {
                stringBuilder.append(" AND T0.TXTP IN (").append(strTXTP).append(") ");
                args.addAll(txtpArgs);
            }

            String strSQL = " SELECT T0.CO ,T0.BRANCH,T0.TillNo,T1.CashUpnumber,T0.StockCode ,T0.LinkCode,T0.SplitCode,MAX(T0.Description1) AS [Description],T0.Units,SUM(T0.[Quantity]) AS [Quantity],SUM(T0.[LinkQty]) AS [LinkQuantity],SUM(T0.[LineTotalExcl]) AS [TotalExcl],SUM(T0.[LineTotalIncl]) AS [TotalIncl],SUM(T0.[TotalCostExcl]) AS [TotalCostExcl],SUM(T0.[TotalCostIncl]) AS [TotalCostIncl] " +
                    " FROM DOCDetails T0   JOIN DOCHeader T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[TXTP]=T1.[TXTP] AND T0.[DocNo]=T1.[DocNo]  " + stringBuilder.toString() +
                    " GROUP BY T0.CO ,T0.BRANCH,T0.TillNo,T1.CashUpnumber,T0.StockCode ,T0.LinkCode,T0.SplitCode " +
                    " ORDER BY T0.CO ASC ,T0.BRANCH ASC,T0.TillNo ASC,T1.CashUpnumber ASC,T0.StockCode ASC,T0.LinkCode ASC,T0.SplitCode ASC ";

            if(database != null)
            {
                Cursor cursor = database.rawQuery(strSQL, args.toArray(new String[0]));

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    try
                    {
                        SALE_SUMMARY objSUMMARY = new SALE_SUMMARY();

                        objSUMMARY.CO = Utils.getCursorString(cursor,"CO");
                        objSUMMARY.BRANCH = Utils.getCursorString(cursor,"BRANCH");
                        objSUMMARY.CASHUPNO = Utils.getCursorString(cursor,"CashUpnumber");
                        objSUMMARY.TILLNO = Utils.getCursorString(cursor,"TillNo");
                        objSUMMARY.STOCKCODE = Utils.getCursorString(cursor,"StockCode");
                        objSUMMARY.LINKCODE = Utils.getCursorString(cursor,"LinkCode");
                        objSUMMARY.SPLITCODE = Utils.getCursorString(cursor,"SplitCode");
                        objSUMMARY.DESCRIPTION = Utils.getCursorString(cursor,"Description");
                        objSUMMARY.QUANTITY = Utils.getCursorDouble(cursor,"Quantity");
                        objSUMMARY.UNITS = Utils.getCursorDouble(cursor,"Units");
                        objSUMMARY.LINKQUANTITY = Utils.getCursorDouble(cursor,"LinkQuantity");
                        objSUMMARY.TOTALEXCL = Utils.getCursorDouble(cursor,"TotalExcl");
                        objSUMMARY.TOTALINCL = Utils.getCursorDouble(cursor,"TotalIncl");
                        objSUMMARY.TOTALCOSTEXCL = Utils.getCursorDouble(cursor,"TotalCostExcl");
                        objSUMMARY.TOTALCOSTINCL = Utils.getCursorDouble(cursor,"TotalCostIncl");

                        list.add(objSUMMARY);
                    }
                    catch(Exception ER)
                    {
                        ER.fillInStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        catch(Exception ER)
        {
            Log.e("SQL LITE ER", "[getSALE_SUMMARY]::" + Objects.requireNonNull(ER.getMessage()));
            ER.fillInStackTrace();
        }
        return list;
    }

    //-*************************************************
    //***DOCDetails
    //-*************************************************
    public void clearDOCDetails(String CO, String BRANCH,  String TXTP, String DocNo) {

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }

            // Removes every line of one document, matched by its full key.
            database.delete("DOCDetails","CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{CO, BRANCH, TXTP, DocNo});
        }
        catch(Exception ER)
        {
            ER.fillInStackTrace();
        }
    }

    /**
     * Removes a single line by its RECID.
     */
    public void deleteDOCDetail(int RECID) {
        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }

            database.delete("DOCDetails","RECID='" + RECID + "'", null);
        }
        catch(Exception ER)
        {
            ER.fillInStackTrace();
        }
    }

    /**
     * Returns true when a line with the same CO, TXTP, DocNo, StockCode, LinkCode and LineNo
     * exists. BRANCH is not part of the match. A null argument or any error gives false.
     */
    public boolean checkDOCDetails(DOCDetails objDOCDetails) {
        boolean chk = false;

        try
        {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                this.open();
            }

            if(objDOCDetails!=null)
            {
                String strWHERE = "CO=? AND TXTP=? AND DocNo=? AND StockCode=?"
                                    + " AND LinkCode=? AND LineNo=? " ;

                String[] whereArgs = new String[]{objDOCDetails.CO, objDOCDetails.TXTP, objDOCDetails.DocNo, objDOCDetails.StockCode,
                                    objDOCDetails.LinkCode, String.valueOf(objDOCDetails.LineNo)};

                Cursor cursor = database.query("DOCDetails",
                        new String[]{"RECID"},
                        strWHERE, whereArgs, null, null, null);

                // Only the existence of a row matters, so just RECID is selected.
                if(cursor.getCount()>0){
                    chk = true;
                }
                cursor.close();
            }
        }
        catch(Exception ER)
        {
            ER.fillInStackTrace();
        }
        return chk;
    }

}
