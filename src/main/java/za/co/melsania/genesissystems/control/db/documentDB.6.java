package za.co.melsania.genesissystems.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;

// Queries that total document header figures from the local SQLite database, filtered by
// company, branch, till, cash-up number, transaction types and statuses.
public class documentDB {
    private SQLiteDatabase database;

    /**
     * Sums one tender column over today's DOCHeader rows for the company and branch. Rows of types
     * DEBPMX, DEBPMT, POSCSH and POSASL add, and rows of every other type subtract. Example: a
     * POSCSH row with Cash 100 and a row of another type with Cash 30 give CASH = 70.
     */
    public float Total_DOCHeaders_Today_Tender(String CO, String BRANCH, String[] TXTP, String[] Status, String tenderType) {
        float result = 0.0F;
        try {
            // open() is also called when the current thread holds the database lock, not only when
            // no open database is present.
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            StringBuilder TXTPSTR = new StringBuilder();
            String[] array = TXTP;
            int len = array.length;
            int i = 0;
            // The TXTP list is built in the tail of this loop. The head only runs once i reaches
            // len, builds the query and breaks, so there is exactly one query per call. Moving the
            // break or the increment would run the query early or loop forever.
            while (true) {
                if (i >= len) {
                    StringBuilder StatusSTR = new StringBuilder();
                    array = Status;
                    len = array.length;
                    for (i = 0; i < len; ++i) {
                        String value = array[i];
                        // StringBuilder.isEmpty() is only called on Android 15 and up, and older
                        // devices compare toString() instead. Both branches give the same result.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            if (!StatusSTR.isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }else{
                            if (!StatusSTR.toString().isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }
                        StatusSTR.append(Utils.QuotedStr(value));
                    }
                    // TranDate is matched as text against today's date formatted with
                    // GENESIS.dateFormat. Stored dates must use that same format or no rows match.
                    // Document numbers starting with '-' are always left out.
                    String filter = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND T0.DocNo NOT LIKE '-%'  " + " AND " + " T0.TranDate=" + Utils.QuotedStr(GENESIS.dateFormat.format(new Date())) + "  ";
                    // An empty Status array adds no status condition, so every status is counted.
                    // The same holds for an empty TXTP array below. A null array throws before the
                    // query runs, and the method falls through to return 0.
                    if (!StatusSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.Status IN (" + StatusSTR + ") ";
                    }
                    if (!TXTPSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.TXTP IN (" + TXTPSTR + ") ";
                    }
                    String command = "  ";
                    // The tender name is matched without regard to case. A null name throws inside
                    // the try and 0 is returned.
                    switch (tenderType.toUpperCase()) {
                        case "TENDERAMOUNT1":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount1] ELSE T0.[TenderAmount1]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "TENDERAMOUNT2":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount2] ELSE T0.[TenderAmount2]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "TENDERAMOUNT3":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount3] ELSE T0.[TenderAmount3]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "TENDERAMOUNT4":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount4] ELSE T0.[TenderAmount4]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        // The key is matched with this exact spelling, so callers must pass
                        // TRANSAFERS to get the Transfers column.
                        case "TRANSAFERS":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Transfers] ELSE T0.[Transfers]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "VOUCHERS":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Vouchers] ELSE T0.[Vouchers]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "CASH":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Cash] ELSE T0.[Cash]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "CHEQUES":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Cheques] ELSE T0.[Cheques]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "CREDITCARDS":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[CreditCards] ELSE T0.[CreditCards]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        // Any other name, including WALLETS, returns 0 without querying. Only the
                        // till variant knows WALLETS.
                        default:{
                            return result;
                        }
                    }
                    filter = command + " FROM DOCHeader T0  " + filter;
                    Cursor cursor = this.database.rawQuery(filter, null);
                    cursor.moveToFirst();
                    // SUM always yields one row, even when nothing matches, so this check passes
                    // and a NULL total is handed to Utils.getCursorFloat.
                    if (!cursor.isAfterLast()) {
                        result = Utils.getCursorFloat(cursor, "TOT");
                    }
                    cursor.close();
                    break;
                }
                // Joins the TXTP values after Utils.QuotedStr with commas for the IN clause. A
                // separator goes before every value except the first.
                String value = array[i];
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPSTR.isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }else{
                    if (!TXTPSTR.toString().isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }
                TXTPSTR.append(Utils.QuotedStr(value));
                ++i;
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return result;
    }

    /**
     * Same signed sum as the daily tender total, but scoped to one till and cash-up number instead
     * of today's date. This variant also accepts WALLETS. The sum is kept in a float and widened
     * to double on return.
     */
    public double Total_DOCHeaders_Till_Tender(String CO, String BRANCH,String TILLNO, long CASHUPNUMBER, String[] TXTP, String[] Status, String tenderType) {
        float result = 0.0F;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            StringBuilder TXTPSTR = new StringBuilder();
            String[] array = TXTP;
            int len = array.length;
            int i = 0;
            while (true) {
                if (i >= len) {
                    StringBuilder StatusSTR = new StringBuilder();
                    array = Status;
                    len = array.length;
                    for (i = 0; i < len; ++i) {
                        String value = array[i];
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            if (!StatusSTR.isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }else{
                            if (!StatusSTR.toString().isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }
                        StatusSTR.append(Utils.QuotedStr(value));
                    }
                    // The till and cash-up number replace the date filter, so a cash-up that spans
                    // midnight is totalled in full.
                    String filter = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND T0.DocNo NOT LIKE '-%'  " + " AND " + " T0.TillNo=" + Utils.QuotedStr(TILLNO) + " AND T0.CashUpnumber="+Utils.QuotedStr(CASHUPNUMBER) + "  ";
                    if (!StatusSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.Status IN (" + StatusSTR + ") ";
                    }
                    if (!TXTPSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.TXTP IN (" + TXTPSTR + ") ";
                    }
                    String command = "  ";
                    switch (tenderType.toUpperCase()) {
                        case "TENDERAMOUNT1":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount1] ELSE T0.[TenderAmount1]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "TENDERAMOUNT2":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount2] ELSE T0.[TenderAmount2]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "TENDERAMOUNT3":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount3] ELSE T0.[TenderAmount3]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "TENDERAMOUNT4":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount4] ELSE T0.[TenderAmount4]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "TRANSAFERS":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Transfers] ELSE T0.[Transfers]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "VOUCHERS":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Vouchers] ELSE T0.[Vouchers]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "CASH":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Cash] ELSE T0.[Cash]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "CHEQUES":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Cheques] ELSE T0.[Cheques]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "WALLETS":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Wallets] ELSE T0.[Wallets]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        case "CREDITCARDS":{
                            command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[CreditCards] ELSE T0.[CreditCards]*-1 END) AS 'TOT'  ";
                            break;
                        }
                        default:{
                            // An unknown tender name returns 0 without touching the database.
                            return 0;
                        }
                    }
                    filter = command + " FROM DOCHeader T0  " + filter;
                    Cursor cursor = this.database.rawQuery(filter, null);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        result = Utils.getCursorFloat(cursor, "TOT");
                    }
                    cursor.close();
                    break;
                }
                String value = array[i];
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPSTR.isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }else{
                    if (!TXTPSTR.toString().isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }
                TXTPSTR.append(Utils.QuotedStr(value));
                ++i;
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return result;
    }

    /**
     * Sums BasePrice of the cashback stock line on each matching document for one till and
     * cash-up, using the same sign rule as the tender totals. Every matching detail line counts,
     * so a document with two cashback lines adds both.
     */
    public double Total_DOCHeaders_Till_Cashback(String CO, String BRANCH,String TILLNO, long CASHUPNUMBER, String[] TXTP, String[] Status) {
        float result = 0.0F;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            StringBuilder TXTPSTR = new StringBuilder();
            String[] array = TXTP;
            int len = array.length;
            int i = 0;
            while (true) {
                if (i >= len) {
                    StringBuilder StatusSTR = new StringBuilder();
                    array = Status;
                    len = array.length;
                    for (i = 0; i < len; ++i) {
                        String value = array[i];
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            if (!StatusSTR.isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }else{
                            if (!StatusSTR.toString().isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }
                        StatusSTR.append(Utils.QuotedStr(value));
                    }
                    // System setting 1022 holds the cashback stock code
                    String StockItemCode  = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 1022);
                    // An empty setting falls back to the CASHBACK stock code.
                    if(StockItemCode.isEmpty()){
                        StockItemCode="CASHBACK";
                    }
                    // Detail lines are tied to their header by CO, BRANCH, TXTP and DocNo. The
                    // header filters on status, type, till and cash-up therefore apply to each
                    // line.
                    String From = " FROM DOCDetails T1  "+
                                " JOIN DOCHeader T0 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[TXTP]=T1.[TXTP] AND T0.[DocNo]=T1.[DocNo] ";
                    String filter = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND T0.DocNo NOT LIKE '-%'  " + " AND " + " T0.TillNo=" + Utils.QuotedStr(TILLNO) + " AND T0.CashUpnumber="+Utils.QuotedStr(CASHUPNUMBER) + "  "+
                            " AND "+" T1.StockCode="+Utils.QuotedStr(StockItemCode) + "  ";
                    if (!StatusSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.Status IN (" + StatusSTR + ") ";
                    }
                    if (!TXTPSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.TXTP IN (" + TXTPSTR + ") ";
                    }
                    String command = "  ";
                    command += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T1.[BasePrice] ELSE T1.[BasePrice]*-1 END) AS 'TOT'  ";
                    filter = command + From + filter;
                    Cursor cursor = this.database.rawQuery(filter, null);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        result = Utils.getCursorFloat(cursor, "TOT");
                    }
                    cursor.close();
                    break;
                }
                String value = array[i];
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPSTR.isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }else{
                    if (!TXTPSTR.toString().isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }
                TXTPSTR.append(Utils.QuotedStr(value));
                ++i;
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return result;
    }

    /**
     * Signed sum of header Profit for today, using the same type, status and sign rules as the
     * tender totals. It is read as a double.
     */
    public double Total_DOCHeaders_Today_Profit(String CO, String BRANCH, String[] TXTP, String[] Status) {
        double result = 0.0;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            StringBuilder TXTPSTR = new StringBuilder();
            String[] array = TXTP;
            int len = array.length;
            int i = 0;
            while (true) {
                if (i >= len) {
                    StringBuilder StatusSTR = new StringBuilder();
                    array = Status;
                    len = array.length;
                    for (i = 0; i < len; ++i) {
                        String value = array[i];
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            if (!StatusSTR.isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }else{
                            if (!StatusSTR.toString().isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }
                        StatusSTR.append(Utils.QuotedStr(value));
                    }
                    String filter = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND T0.DocNo NOT LIKE '-%'  " + "  AND " + " T0.TranDate=" + Utils.QuotedStr(GENESIS.dateFormat.format(new Date())) + "  ";
                    if (!StatusSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.Status IN (" + StatusSTR + ") ";
                    }
                    if (!TXTPSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.TXTP IN (" + TXTPSTR + ") ";
                    }
                    String command = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Profit] ELSE T0.[Profit]*-1 END) AS 'TOT'  ";
                    filter = command+ " FROM DOCHeader T0  " + filter;
                    Cursor cursor = this.database.rawQuery(filter, null);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        result = Utils.getCursorDouble(cursor, "TOT");
                    }
                    cursor.close();
                    break;
                }
                String value = array[i];
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPSTR.isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }else{
                    if (!TXTPSTR.toString().isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }
                TXTPSTR.append(Utils.QuotedStr(value));
                ++i;
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return result;
    }

    /**
     * Signed sum of header TotalVAT for today, with the same filters and sign rule as the profit
     * total.
     */
    public double Total_DOCHeaders_Today_VAT(String CO, String BRANCH, String[] TXTP, String[] Status) {
        double result = 0.0;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            StringBuilder TXTPSTR = new StringBuilder();
            String[] array = TXTP;
            int len = array.length;
            int i = 0;
            while (true) {
                if (i >= len) {
                    StringBuilder StatusSTR = new StringBuilder();
                    array = Status;
                    len = array.length;
                    for (i = 0; i < len; ++i) {
                        String value = array[i];
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            if (!StatusSTR.isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }else{
                            if (!StatusSTR.toString().isEmpty()) {
                                StatusSTR.append(",");
                            }
                        }
                        StatusSTR.append(Utils.QuotedStr(value));
                    }
                    String filter = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND T0.DocNo NOT LIKE '-%'  " + "  AND " + " T0.TranDate=" + Utils.QuotedStr(GENESIS.dateFormat.format(new Date())) + "  ";
                    if (!StatusSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.Status IN (" + StatusSTR + ") ";
                    }
                    if (!TXTPSTR.toString().isEmpty()) {
                        filter = filter + " AND T0.TXTP IN (" + TXTPSTR + ") ";
                    }
                    // No space separates ')' from THEN, and SQLite still parses it because the
                    // parenthesis ends the token.
                    String command = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL')"+
                            "THEN T0.[TotalVAT] ELSE T0.[TotalVAT]*-1 END) AS 'TOT'  ";
                    filter = command+ " FROM DOCHeader T0  " + filter;
                    Cursor cursor = this.database.rawQuery(filter, null);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        result = Utils.getCursorDouble(cursor, "TOT");
                    }
                    cursor.close();
                    break;
                }
                String value = array[i];
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPSTR.isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }else{
                    if (!TXTPSTR.toString().isEmpty()) {
                        TXTPSTR.append(",");
                    }
                }
                TXTPSTR.append(Utils.QuotedStr(value));
                ++i;
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return result;
    }

    /**
     * Signed sum of Transport for today over every type and status. There is no TXTP or Status
     * filter here, but the sign rule still uses the fixed four types.
     */
    public double Total_TransportFee_Today(String CO, String BRANCH) {
        double result = 0.0;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            // Excludes documents numbered with a leading '-', like the other totals.
            String filter = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND T0.DocNo NOT LIKE '-%'  " + "  AND " + " T0.TranDate= " + Utils.QuotedStr(GENESIS.dateFormat.format(new Date())) + " ";
            String command = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Transport] ELSE T0.[Transport]*-1 END) AS 'TOT'  ";
            filter = command+ " FROM DOCHeader T0  " + filter;
            Cursor cursor = this.database.rawQuery(filter, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                result = Utils.getCursorDouble(cursor, "TOT");
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return result;
    }

}
