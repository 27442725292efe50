package za.co.melsania.genesissystems.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;

/**
 * Read-only totals over the DOCHeader table, one query per method. Every method filters on company
 * and branch and leaves out rows whose DocNo starts with a hyphen. On any exception a method logs
 * it and returns 0, so a failed query and a true zero look the same to callers.
 */
public class documentDB
{
    /**
     * Used by every query method, and open() is called first when it is null, closed, or locked by
     * the calling thread.
     */
    private SQLiteDatabase database;

    /**
     * Counts DOCHeader rows for a company and branch, optionally limited to the given types and
     * statuses. An empty TXTPS or StatusS array drops that filter entirely, so every type or
     * status is counted rather than none.
     */
    public int Total_DOCHeaders_Device(int limit, String COMPANY, String BRANCH, String[] TXTPS, String[] StatusS) {
        int totalRecords = 0;
        try {
            // The same reopen test appears at the top of every method. A handle that is still open
            // but locked by this thread is also sent through open() before querying.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder TXTPsList = new StringBuilder();
            for (String TXTP : TXTPS) {
                // StringBuilder.isEmpty() only exists from API 35, so older devices test the built
                // string instead. Both branches add a comma before every item except the first.
                // For example, two types give QuotedStr(first),QuotedStr(second).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPsList.isEmpty()) {
                        TXTPsList.append(",");
                    }
                } else {
                    if (!TXTPsList.toString().isEmpty()) {
                        TXTPsList.append(",");
                    }
                }
                // Each value goes through Utils.QuotedStr before being placed in the IN list,
                // because the list is pasted straight into the SQL text.
                TXTPsList.append(Utils.QuotedStr(TXTP));
            }
            StringBuilder StatusList = new StringBuilder();
            for (String PStatus : StatusS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!StatusList.isEmpty()) {
                        StatusList.append(",");
                    }
                } else {
                    if (!StatusList.toString().isEmpty()) {
                        StatusList.append(",");
                    }
                }
                StatusList.append(Utils.QuotedStr(PStatus));
            }
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'  ";
            // Only added when at least one status was supplied, since an empty IN () list would
            // break the statement.
            if (!StatusList.toString().isEmpty()) {
                where += " AND T0.Status IN (" + StatusList + ") ";
            }
            if (!TXTPsList.toString().isEmpty()) {
                where += " AND T0.TXTP IN (" + TXTPsList + ") ";
            }
            // An aggregate with no GROUP BY returns exactly one row, even when no document
            // matches.
            String sql = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            if (limit > 0) {
                sql += " LIMIT " + limit;
            }
            Cursor c = database.rawQuery(sql, null);
            // Only the first row is read. The break makes the while act as a single guarded read,
            // which is enough for a one-row aggregate.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorINT(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    // Sales and receipt types add to the total, every other type subtracts from it
    public double Total_DOCHeaders_Device_Value(String COMPANY, String BRANCH, String[] TXTPS, String[] StatusS) {
        // Any type in the four-code list adds to the sum and every other type subtracts. For
        // example, a POSCSH row of 100 and a row of another type of 30 give 70.
        double totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder TXTPsList = new StringBuilder();
            for (String TXTP : TXTPS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPsList.isEmpty()) {
                        TXTPsList.append(",");
                    }
                } else {
                    if (!TXTPsList.toString().isEmpty()) {
                        TXTPsList.append(",");
                    }
                }
                TXTPsList.append(Utils.QuotedStr(TXTP));
            }
            StringBuilder StatusList = new StringBuilder();
            for (String PStatus : StatusS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!StatusList.isEmpty()) {
                        StatusList.append(",");
                    }
                } else {
                    if (!StatusList.toString().isEmpty()) {
                        StatusList.append(",");
                    }
                }
                StatusList.append(Utils.QuotedStr(PStatus));
            }
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'  ";
            if (!StatusList.toString().isEmpty()) {
                where += " AND T0.Status IN (" + StatusList + ") ";
            }
            if (!TXTPsList.toString().isEmpty()) {
                where += " AND T0.TXTP IN (" + TXTPsList + ") ";
            }
            // SQLite's SUM yields NULL rather than 0 when no row matches. What comes back then
            // depends on Utils.getCursorDouble.
            String sql = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TotalIncl] ELSE T0.[TotalIncl]*-1 END) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorDouble(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    /**
     * Signed total of one tender column, chosen by TenderType. Uses the same filters and the same
     * add or subtract rule as the value total, but returns a float.
     */
    public float Total_DOCHeaders_Device_Tender(String COMPANY, String BRANCH, String[] TXTPS, String[] StatusS, String TenderType) {
        float totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder TXTPsList = new StringBuilder();
            for (String TXTP : TXTPS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPsList.isEmpty()) {
                        TXTPsList.append(",");
                    }
                } else {
                    if (!TXTPsList.toString().isEmpty()) {
                        TXTPsList.append(",");
                    }
                }
                TXTPsList.append(Utils.QuotedStr(TXTP));
            }
            StringBuilder StatusList = new StringBuilder();
            for (String PStatus : StatusS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!StatusList.isEmpty()) {
                        StatusList.append(",");
                    }
                } else {
                    if (!StatusList.toString().isEmpty()) {
                        StatusList.append(",");
                    }
                }
                StatusList.append(Utils.QuotedStr(PStatus));
            }
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'  ";
            if (!StatusList.toString().isEmpty()) {
                where += " AND T0.Status IN (" + StatusList + ") ";
            }
            if (!TXTPsList.toString().isEmpty()) {
                where += " AND T0.TXTP IN (" + TXTPsList + ") ";
            }
            String sql = "  ";
            // Unknown tender types return 0 without querying
            switch (TenderType.toUpperCase()) {
                case "CASH" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Cash] ELSE T0.[Cash]*-1 END) AS 'TOT'  ";
                case "CHEQUES" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Cheques] ELSE T0.[Cheques]*-1 END) AS 'TOT'  ";
                case "CREDITCARDS" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[CreditCards] ELSE T0.[CreditCards]*-1 END) AS 'TOT'  ";
                case "VOUCHERS" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Vouchers] ELSE T0.[Vouchers]*-1 END) AS 'TOT'  ";
                case "TENDERAMOUNT1" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount1] ELSE T0.[TenderAmount1]*-1 END) AS 'TOT'  ";
                case "TENDERAMOUNT2" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount2] ELSE T0.[TenderAmount2]*-1 END) AS 'TOT'  ";
                case "TENDERAMOUNT3" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount3] ELSE T0.[TenderAmount3]*-1 END) AS 'TOT'  ";
                case "TENDERAMOUNT4" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TenderAmount4] ELSE T0.[TenderAmount4]*-1 END) AS 'TOT'  ";
                // The label is matched exactly as written here. Callers must pass this spelling to
                // reach the Transfers column.
                case "TRANSAFERS" -> sql += " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Transfers] ELSE T0.[Transfers]*-1 END) AS 'TOT'  ";
                default -> {
                    return totalRecords;
                }
            }
            // FROM and WHERE are only appended once a known tender has chosen the SELECT part.
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorFloat(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    /**
     * Signed sum of Profit, using the same type and status filters as the value total.
     */
    public double Total_DOCHeaders_Device_Profit(String COMPANY, String BRANCH, String[] TXTPS, String[] StatusS) {
        double totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder TXTPsList = new StringBuilder();
            for (String TXTP : TXTPS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPsList.isEmpty()) {
                        TXTPsList.append(",");
                    }
                } else {
                    if (!TXTPsList.toString().isEmpty()) {
                        TXTPsList.append(",");
                    }
                }
                TXTPsList.append(Utils.QuotedStr(TXTP));
            }
            StringBuilder StatusList = new StringBuilder();
            for (String PStatus : StatusS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!StatusList.isEmpty()) {
                        StatusList.append(",");
                    }
                } else {
                    if (!StatusList.toString().isEmpty()) {
                        StatusList.append(",");
                    }
                }
                StatusList.append(Utils.QuotedStr(PStatus));
            }
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'  ";
            if (!StatusList.toString().isEmpty()) {
                where += " AND T0.Status IN (" + StatusList + ") ";
            }
            if (!TXTPsList.toString().isEmpty()) {
                where += " AND T0.TXTP IN (" + TXTPsList + ") ";
            }
            String sql = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Profit] ELSE T0.[Profit]*-1 END) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorDouble(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    /**
     * Signed sum of TotalVAT, using the same type and status filters as the value total.
     */
    public double Total_DOCHeaders_Device_VAT(String COMPANY, String BRANCH, String[] TXTPS, String[] StatusS) {
        double totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder TXTPsList = new StringBuilder();
            for (String TXTP : TXTPS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTPsList.isEmpty()) {
                        TXTPsList.append(",");
                    }
                } else {
                    if (!TXTPsList.toString().isEmpty()) {
                        TXTPsList.append(",");
                    }
                }
                TXTPsList.append(Utils.QuotedStr(TXTP));
            }
            StringBuilder StatusList = new StringBuilder();
            for (String PStatus : StatusS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!StatusList.isEmpty()) {
                        StatusList.append(",");
                    }
                } else {
                    if (!StatusList.toString().isEmpty()) {
                        StatusList.append(",");
                    }
                }
                StatusList.append(Utils.QuotedStr(PStatus));
            }
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'  ";
            if (!StatusList.toString().isEmpty()) {
                where += " AND T0.Status IN (" + StatusList + ") ";
            }
            if (!TXTPsList.toString().isEmpty()) {
                where += " AND T0.TXTP IN (" + TXTPsList + ") ";
            }
            String sql = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TotalVAT] ELSE T0.[TotalVAT]*-1 END) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorDouble(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    /**
     * Signed sum of Transport across all types and statuses for the company and branch. There is
     * no type or status filter here.
     */
    public double Total_TransportFee_Device(String COMPANY, String BRANCH) {
        double totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'    ";
            String sql = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[Transport] ELSE T0.[Transport]*-1 END) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorDouble(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    /**
     * Signed sum of TotalDiscount across all types and statuses for the company and branch, with
     * no date limit.
     */
    public double Total_Invoice_Discounts_Device(String COMPANY, String BRANCH) {
        double totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'    ";
            String sql = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TotalDiscount] ELSE T0.[TotalDiscount]*-1 END) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorDouble(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    /**
     * Signed sum of LoyaltyPnts across all types and statuses for the company and branch, with no
     * date limit. Point totals are returned as a double.
     */
    public double Total_Invoice_VIPPoints_Device(String COMPANY, String BRANCH) {
        double totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'     ";
            String sql = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[LoyaltyPnts] ELSE T0.[LoyaltyPnts]*-1 END) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorDouble(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    /**
     * Same signed LoyaltyPnts sum as the all-time method, restricted to rows dated today by the
     * device clock.
     */
    public double Total_Invoice_VIPPoints_Today(String COMPANY, String BRANCH) {
        double totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // TranDate is compared as text with today's date run through GENESIS.dateFormat. Only
            // rows whose stored TranDate equals that string exactly are counted, so the stored
            // format and the formatter must agree.
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'   ";
            where += " AND  T0.TranDate= " + Utils.QuotedStr(GENESIS.dateFormat.format(new Date())) + " ";
            String sql = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[LoyaltyPnts] ELSE T0.[LoyaltyPnts]*-1 END) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorDouble(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }

    /**
     * Same signed TotalDiscount sum as the all-time method, restricted to rows whose TranDate text
     * equals today's date formatted by GENESIS.dateFormat.
     */
    public double Total_Invoice_Discounts_Today(String COMPANY, String BRANCH) {
        double totalRecords = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // This WHERE differs from Total_Invoice_Discounts_Device only by the TranDate
            // equality, so changes to the shared filters need making in both.
            String where = "";
            where += " WHERE ";
            where += " T0.CO=" + Utils.QuotedStr(COMPANY);
            where += " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            where += " AND T0.DocNo NOT LIKE '-%'   ";
            where += " AND  T0.TranDate= " + Utils.QuotedStr(GENESIS.dateFormat.format(new Date())) + " ";
            String sql = " SELECT SUM(CASE WHEN T0.[TXTP] IN ('DEBPMX','DEBPMT','POSCSH','POSASL') THEN T0.[TotalDiscount] ELSE T0.[TotalDiscount]*-1 END) AS 'TOT'  ";
            sql += " FROM DOCHeader T0  ";
            sql += where;
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                totalRecords = Utils.getCursorDouble(c, "TOT");
                break;
            }
            c.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_DOCHeaders]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return totalRecords;
    }
}
