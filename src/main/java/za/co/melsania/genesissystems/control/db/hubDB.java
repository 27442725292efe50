/*
 * Reads and writes the app's local SQLite core database: parameters, number series, upload, mail
 * and print queues, profiles, company, branch, users and access, tills with their cash-ups,
 * pick-ups and counts, reference tables, logs and voucher and meter stock records. Every public
 * call goes through ready(), then through queryList or write, so the connection is reopened as
 * needed and failures come back as empty lists, null, zero or false. Search methods build a WHERE
 * text and its argument list side by side: likeAny and inList append their values in the same
 * order as their placeholders, so the order in which clauses are concatenated is the order of
 * arguments. Saves mostly run update-then-insert on each table's natural key, while queue rows are
 * inserted and then moved through status codes. Each table has a cursorTo mapper and a valuesOf
 * writer that read and write columns by the model's field names.
 */
package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.APILogs;
import za.co.melsania.genesissystems.model.AdsDisplay;
import za.co.melsania.genesissystems.model.AppLogs;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.AppNotifications;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.BlueLabelCategory;
import za.co.melsania.genesissystems.model.BlueLabelManufacturer;
import za.co.melsania.genesissystems.model.BlueLabelTransType;
import za.co.melsania.genesissystems.model.BlueLabelVoucher;
import za.co.melsania.genesissystems.model.BlueMeterStock;
import za.co.melsania.genesissystems.model.BlueStock;
import za.co.melsania.genesissystems.model.CommonSysParams;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.genesissystems.model.POSTillAudit;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.STKEnquiryHistory;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.SysModule;
import za.co.melsania.genesissystems.model.SysNumbers;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysPrintTemplate;
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.model.genChatShop;
import za.co.melsania.genesissystems.model.vcAPPDevice;
import za.co.melsania.genesissystems.model.vcAppMaster;
import za.co.melsania.genesissystems.model.vcAppUserAuth;

/**
 * Data access for core.db: app and system parameters, the local trigger, mail and print queues,
 * profiles, company and branch, users and access, tills, code masters, logs and the Blue Label
 * records. Shaped like accountDB: public methods reopen the database on demand and swallow
 * exceptions; the paging fields describe the most recent search.
 */
public class hubDB {
    Context context;
    // Database fields
    private SQLiteDatabase database;
    /**
     * Built once in the constructor; if that failed it stays null, open() then leaves database
     * null, and each later call fails inside its own try so reads return empty results and writes
     * return false.
     */
    private DBSETUP dbHelper;

    //DB VARS
    public int TOTAL_RECORDS = 0;
    /**
     * TOTAL_RECORDS and TOTAL_PAGES are set by searchPage and also by exportCSV, so they describe
     * whichever of those ran last on this instance and must be read straight after the call they
     * belong to.
     */
    public int TOTAL_PAGES = 0;
    /**
     * PAGE_NUM is the page actually served, which can differ from the one asked for when that gave
     * a negative offset; PAGE_POS is the zero-based row offset of that page's first row.
     */
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;
    /**
     * Holds the message of the last exception caught by the query and write helpers; nothing here
     * clears it after a success, so it can still hold an old message when a later call worked.
     */
    public String DBERROR = "";

    //DB CONFIG
    private static final String DATABASE_NAME = "core.db";
    /**
     * Name and version are passed unchanged to DBSETUP in the constructor, together with the
     * schema resource path.
     */
    private static final int DATABASE_VERSION = 1;

    // Trigger statuses: "0" new, "9" done; other codes are errors that the queue reports.
    private static final String STATUS_NEW = "0";
    /**
     * resetAppTrigger and resetMailTriggerOldErrors write these codes into their SQL text as
     * quoted literals, while deleteAppTriggerOldSuccess binds STATUS_DONE as an argument.
     */
    private static final String STATUS_DONE = "9";

    /**
     * Turns the cursor's current row into one model object; queryList calls it once per row right
     * after moveToNext, so a mapper must only read the current row and never move the cursor
     * itself.
     */
    private interface RowMapper<T> {
        T map(Cursor cursor);
    }

    //open DB connection/instance
    public void open() {
        try {
            // When this thread holds the connection's lock it is inside a transaction; ending it
            // lets the helper close, and by the platform's rules the transaction's writes roll
            // back unless it was marked successful.
            if (database != null && database.isOpen() && database.isDbLockedByCurrentThread()) {
                database.endTransaction();
            }
            // Closing the helper closes its connection, so any cursor still open on it can no
            // longer be read; queryList closes its cursor before returning normally.
            if (dbHelper != null) {
                dbHelper.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // Cleared first so that a failed reopen leaves null instead of a closed connection, and
        // the next ready() simply tries again.
        database = null;
        try {
            if (dbHelper != null) {
                database = dbHelper.getWritableDatabase();
                // The setting belongs to the connection, so it has to be applied again on each new
                // one; it keeps LIKE matching ASCII letters without regard to case, which the
                // search filters built by likeAny depend on.
                String NOCASE = "PRAGMA case_sensitive_like=OFF"; //Case-insensitive LIKE
                database.rawQuery(NOCASE, null).close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //CLOSE DB Instance
    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //CONSTRUCTOR / DB Setup Instance
    public hubDB(Context context) {
        try {
            // No connection is opened here; database stays null until the first public call
            // reaches open() through ready().
            dbHelper = new DBSETUP(context, DATABASE_NAME, DATABASE_VERSION, "db/coredb.xml");
            this.context = context;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Reopens when there is no connection, when it was closed, or when this thread holds its lock;
     * the last case means a call made inside a transaction on this thread ends that transaction
     * through open(). synchronized stops two threads from running the check and the reopen on one
     * instance at the same time, while the statement that follows runs outside the lock.
     */
    private synchronized void ready() {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
    }

    //----------------------------Helpers----------------------------//
    private <T> List<T> queryList(String sql, String[] args, RowMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        try {
            ready();
            // args may be null when the SQL has no placeholders; otherwise there must be exactly
            // one value per ? mark, in order.
            Cursor cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(mapper.map(cursor));
            }
            cursor.close();
        } catch (Exception ex) {
            DBERROR = ex.getMessage();
            ex.fillInStackTrace();
        }
        return list;
    }

    /**
     * Appends LIMIT 1, so the SQL it gets must be able to take a LIMIT at its end (after any ORDER
     * BY) and must not carry one already; no row or a failed query both give null.
     */
    private <T> T queryFirst(String sql, String[] args, RowMapper<T> mapper) {
        List<T> list = queryList(sql + " LIMIT 1", args, mapper);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Reads column 0 of the first row. A NULL there, as MAX or SUM return over no rows, and a
     * missing row both read as 0; for example MAX(LINENO) for an app with no notes gives NULL and
     * so 0.
     */
    private int queryInt(String sql, String[] args) {
        Integer value = queryFirst(sql, args, c -> c.isNull(0) ? 0 : c.getInt(0));
        return value == null ? 0 : value;
    }

    /**
     * Same rules as queryInt for a real value: SUM over a cash-up with no pick-ups gives NULL,
     * read as 0.0.
     */
    private double queryDouble(String sql, String[] args) {
        Double value = queryFirst(sql, args, c -> c.isNull(0) ? 0.0 : c.getDouble(0));
        return value == null ? 0 : value;
    }

    // One page of SELECT T0.* FROM table T0 WHERE where; a page size of 0 or less returns all
    // rows and leaves the totals at 0.
    private <T> List<T> searchPage(String table, String where, List<String> args, String order, int page, int pageSize, RowMapper<T> mapper) {
        // Reset before any query so a failed count leaves zeros instead of the totals of the
        // previous search.
        TOTAL_RECORDS = 0;
        TOTAL_PAGES = 0;
        PAGE_NUM = page;
        PAGE_POS = 0;
        String[] a = args.toArray(new String[0]);
        String from = " FROM " + table + " T0 WHERE " + where;
        String sql = " SELECT T0.* " + from + " ORDER BY " + order;
        if (pageSize > 0) {
            // Counts rows whose RECID is set; run only when paging, so unpaged searches skip the
            // extra query.
            TOTAL_RECORDS = queryInt(" SELECT COUNT(T0.RECID) " + from, a);
            // Example: 45 rows at 20 a page give ceil(2.25) = 3 pages; 0 rows give 0 pages.
            TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pageSize);
            // Example: page 3 of size 20 starts at row 40. A page past the last still gets an
            // offset and simply returns an empty list.
            PAGE_POS = (PAGE_NUM - 1) * pageSize;
            // Page 0 or a negative page gives a negative offset; it is served as page 1, and
            // PAGE_NUM is corrected so the caller can see which page came back.
            if (PAGE_POS < 0) {
                PAGE_NUM = 1;
                PAGE_POS = 0;
            }
            // SQLite's offset,count form of LIMIT: the first number skips rows, the second caps
            // how many come back.
            sql = sql + " LIMIT " + PAGE_POS + "," + pageSize;
        }
        return queryList(sql, a, mapper);
    }

    // Adds " AND (c1 LIKE ? OR c2 LIKE ? …)" for a non-empty search.
    private String likeAny(String search, List<String> args, String... columns) {
        // A null or empty search adds neither text nor values, so the filter is simply absent and
        // all rows of the other conditions match.
        if (search == null || search.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(" AND (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sb.append(" OR ");
            // Columns get the T0. prefix here, so only queries that alias their table T0 can use
            // this clause.
            sb.append("T0.").append(columns[i]).append(" LIKE ?");
            // The search text is bound as a value, so any % or _ the user types still acts as a
            // LIKE wildcard inside it.
            args.add("%" + search + "%");
        }
        return sb.append(")").toString();
    }

    // Adds " AND column IN (?, ?…)" for a non-empty list.
    private String inList(String column, String[] values, List<String> args, boolean not) {
        // A null or empty array adds nothing, so the filter vanishes: clearAPPDevice with no kept
        // ids deletes every device of the branch, deleteAppTrigger with no statuses deletes every
        // trigger and resetAppTrigger resets them all.
        if (values == null || values.length == 0) return "";
        StringBuilder sb = new StringBuilder(" AND " + column + (not ? " NOT IN (" : " IN ("));
        for (int i = 0; i < values.length; i++) {
            sb.append(i > 0 ? ",?" : "?");
            args.add(values[i]);
        }
        return sb.append(")").toString();
    }

    /**
     * Returns a growable list, which Arrays.asList alone is not, because likeAny and inList append
     * to it.
     */
    private static List<String> argList(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    // Runs one write on the open database; a failure is kept in DBERROR and reads as false.
    private boolean write(BooleanSupplier op) {
        try {
            // ready() runs inside the try, so a failure to reopen is reported in DBERROR and as
            // false just like a failed statement.
            ready();
            return op.getAsBoolean();
        } catch (Exception ex) {
            DBERROR = ex.getMessage();
            ex.fillInStackTrace();
        }
        return false;
    }

    private boolean insert(String table, ContentValues values) {
        // insert returns the new row id, or -1 on error, so any positive id counts as success.
        return write(() -> database.insert(table, null, values) > 0);
    }

    // Updates the rows that match, else inserts one.
    private boolean save(String table, ContentValues values, String where, String... args) {
        // update returns how many rows it changed; only when that is 0 does the || let the insert
        // run. Every row matching the key takes the new values. Callers put the key columns into
        // the values too, so an inserted row is found again by the same WHERE on the next save.
        return write(() -> database.update(table, values, where, args) > 0 || database.insert(table, null, values) > 0);
    }

    private boolean delete(String table, String where, String... args) {
        // True only when at least one row went; a null where deletes every row of the table, which
        // is how the clear methods empty a table.
        return write(() -> database.delete(table, where, args) > 0);
    }

    /**
     * execSQL reports no row count, so success is assumed once it returns and a failure shows up
     * only in DBERROR. The Object values bind to the ? marks in order.
     */
    private void exec(String sql, Object... args) {
        write(() -> {
            database.execSQL(sql, args);
            return true;
        });
    }

    // Keeps the newest row (highest RECID) of each key and drops the others.
    private void deleteDuplicates(String table, String keys) {
        // Example: rows with RECID 3, 7 and 9 under one key keep only 9. SQLite puts rows whose
        // key columns are NULL into one group, so they are thinned out the same way.
        exec("DELETE FROM " + table + " WHERE RECID NOT IN (SELECT MAX(RECID) FROM " + table + " GROUP BY " + keys + ")");
    }

    /**
     * Accepts the 1 that the valuesOf methods write for CHECKED and IsSystem, which reads back as
     * the text "1", plus Y and true in any case; null, "0" and every other value are false.
     */
    private static boolean isTrue(String value) {
        return value != null && (value.equalsIgnoreCase("Y") || value.equals("1") || value.equalsIgnoreCase("true"));
    }

    /**
     * Today minus the given days in GENESIS.dateFormat, for comparing with REQ_DATE, Date and
     * DateTime as text; 0 days gives today, so a REQ_DATE<? test with 0 matches everything before
     * today.
     */
    private static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return GENESIS.dateFormat.format(cal.getTime());
    }

    /**
     * Same as daysAgo but in the GENESIS.DTO format, which is the one the DTO and CREATED_DTO
     * stamp columns are written in; each stamp column must be compared with the matching format.
     */
    private static String dtoDaysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return GENESIS.DTO.format(cal.getTime());
    }

    // Writes the rows of sql to <name>_<S2SCODE>.csv in the exports folder, one file per page of
    // pageSize. Result: key 0 = status ("0" ok, "EX" failure), key 1 = message.
    private SparseArray<String> exportCSV(String name, String sql, List<String> args, int pageSize) {
        SparseArray<String> response = new SparseArray<>();
        try {
            ready();
            String[] a = args.toArray(new String[0]);
            // Wraps the full SELECT as a subquery so the count covers exactly the rows that will
            // be written; as a side effect it replaces TOTAL_RECORDS and TOTAL_PAGES.
            TOTAL_RECORDS = queryInt("SELECT COUNT(*) FROM (" + sql + ")", a);
            // At least one page, so an empty result still writes one file holding only the header
            // line. Example: 250 rows with pageSize 100 give 3 files; pageSize 0 gives one file
            // with every row.
            TOTAL_PAGES = pageSize > 0 ? Math.max(1, (int) Math.ceil((double) TOTAL_RECORDS / pageSize)) : 1;
            for (int page = 1; page <= TOTAL_PAGES; page++) {
                // The _n suffix appears only when there is more than one page: one page gives
                // SysUser_<code>.csv, three pages give SysUser_<code>_1.csv to _3.csv.
                String suffix = TOTAL_PAGES > 1 ? "_" + page : "";
                // The current profile's S2SCODE is part of the name; a file of the same name is
                // overwritten, since a FileWriter opened without append truncates.
                File file = new File(GENESIS.EXPORTS_DIR, name + "_" + GENESIS.CurrentProfile.S2SCODE + suffix + ".csv");
                BufferedWriter out = new BufferedWriter(new FileWriter(file));
                // The LIMIT follows the caller's ORDER BY, which keeps the split between pages
                // stable across the separate page queries.
                Cursor c = database.rawQuery(sql + (pageSize > 0 ? " LIMIT " + (page - 1) * pageSize + ", " + pageSize : ""), a);
                String[] columnNames = c.getColumnNames();
                // The header comes from the cursor's column names, so it lists every column the
                // SELECT returns, in the same order as the values below it.
                out.write(TextUtils.join(",", columnNames));
                out.newLine();
                while (c.moveToNext()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 0; i < columnNames.length; i++) {
                        String value = c.getString(i);
                        // No quoting is done, so commas inside a value become spaces and NULL
                        // becomes an empty field, which keeps one field per column on every line;
                        // a value written as Smith, J comes out as Smith  J.
                        row.add(value != null ? value.replace(",", " ") : "");
                    }
                    out.write(TextUtils.join(",", row));
                    out.newLine();
                }
                c.close();
                out.close();
            }
            response.put(0, "0");
            // Example: three pages give the message Exported 3 Files, a single page Exported 1
            // File.
            response.put(1, "Exported " + TOTAL_PAGES + " File" + (TOTAL_PAGES > 1 ? "s" : ""));
        } catch (Exception ex) {
            // Failures here do not reach DBERROR; the message goes back under key 1, and any files
            // already written stay on disk.
            response.put(0, "EX");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    //----------------------------APPParam----------------------------//
    public AppParam getAppParam(String CO, String MOD, int ParamNo) {
        // When duplicate rows exist, ORDER BY RECID takes the oldest.
        AppParam param = queryFirst("SELECT * FROM APPParam WHERE CO=? AND MODCODE=? AND ParamNo=? ORDER BY RECID",
                new String[]{CO, MOD, String.valueOf(ParamNo)}, this::cursorToAppParam);
        // Never returns null: a missing parameter comes back as a new AppParam carrying only CO,
        // MOD and ParamNo, which updateAppParam can then save as a new row.
        if (param == null) {
            param = new AppParam();
            param.CO = CO;
            param.MOD = MOD;
            param.ParamNo = ParamNo;
        }
        return param;
    }

    // ParamNo -> ParamValue of every parameter of CO and MOD.
    public SparseArray<String> getAppParamArray(String CO, String MOD) {
        SparseArray<String> values = new SparseArray<>();
        for (AppParam p : queryList("SELECT * FROM APPParam WHERE CO=? AND MODCODE=? ORDER BY ParamNo", new String[]{CO, MOD}, this::cursorToAppParam)) {
            // put overwrites, so a ParamNo stored twice keeps the later row in ParamNo order; a
            // number with no row reads back as null from get().
            values.put(p.ParamNo, p.ParamValue);
        }
        return values;
    }

    // The parameters of CO and MOD as rows (the upload skips the system ones itself).
    public List<AppParam> getAppParamsUsers(String CO, String MOD) {
        // Same rows as getAppParamArray but whole objects, IsSystem included, so the caller can
        // tell system parameters from the others.
        return queryList("SELECT * FROM APPParam WHERE CO=? AND MODCODE=? ORDER BY ParamNo",
                new String[]{CO, MOD}, this::cursorToAppParam);
    }

    public boolean updateAppParam(String CO, String MOD, int ParamNo, String value) {
        // Starts from the stored row, or a blank one with the key, so name, field type and details
        // keep their stored content when only the value changes.
        AppParam param = getAppParam(CO, MOD, ParamNo);
        param.ParamValue = value;
        return updateAppParam(param);
    }

    public boolean updateAppParam(AppParam param) {
        // Stamps DTODate, DTOTime and DTOUser on the passed object itself before saving, so the
        // caller holds the same stamp as the row.
        if (param == null) return false;
        Date now = new Date();
        param.DTODate = GENESIS.dateFormat.format(now);
        param.DTOTime = GENESIS.timeFormat.format(now);
        param.DTOUser = GENESIS.CURRENT_USERCODE;
        // Keyed on CO, MODCODE and ParamNo; the first save of a new number inserts the row.
        return save("APPParam", valuesOf(param), "CO=? AND MODCODE=? AND ParamNo=?", param.CO, param.MOD, String.valueOf(param.ParamNo));
    }

    public void clearAppParams(String CO) {
        // Removes the parameters of every module of the company at once.
        delete("APPParam", "CO=?", CO);
    }

    //----------------------------SysParameter (CO/BR/MOD parameters from the server)----------------------------//
    private SysParameter cursorToSysParameter(Cursor cursor) {
        SysParameter obj = new SysParameter();
        obj.recID = Utils.getCursorINT(cursor, "RECID");
        obj.CO = Utils.getCursorString(cursor, "CO");
        obj.Branch = Utils.getCursorString(cursor, "Branch");
        obj.MODCODE = Utils.getCursorString(cursor, "MODCODE");
        obj.USERCODE = Utils.getCursorString(cursor, "USERCODE");
        obj.USERGROUP = Utils.getCursorString(cursor, "USERGROUP");
        obj.paramName = Utils.getCursorString(cursor, "paramName");
        obj.paramValue = Utils.getCursorString(cursor, "paramValue");
        obj.paramNO = Utils.getCursorINT(cursor, "paramNO");
        return obj;
    }

    /**
     * Null USERCODE and USERGROUP are stored as empty strings, the same value the key lookups in
     * updateSysParameter bind, so a branch-level row saved with no user is found again by
     * USERCODE=''. No RECID is written, so an insert gets a new one.
     */
    private ContentValues valuesOf(SysParameter obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("Branch", obj.Branch);
        values.put("MODCODE", obj.MODCODE);
        values.put("USERCODE", obj.USERCODE == null ? "" : obj.USERCODE);
        values.put("USERGROUP", obj.USERGROUP == null ? "" : obj.USERGROUP);
        values.put("paramName", obj.paramName);
        values.put("paramValue", obj.paramValue);
        values.put("paramNO", obj.paramNO);
        return values;
    }

    public boolean updateSysParameter(SysParameter p) {
        if (p == null) return false;
        // The key includes USERCODE, so a branch-level row (USERCODE '') and a user's own row for
        // the same number stay separate; USERGROUP is not part of the key.
        return save("SysParameter", valuesOf(p), "CO=? AND Branch=? AND MODCODE=? AND USERCODE=? AND paramNO=?",
                p.CO, p.Branch, p.MODCODE, p.USERCODE == null ? "" : p.USERCODE, String.valueOf(p.paramNO));
    }

    public boolean updateSysParameter(String CO, String Branch, String MOD, int paramNo, String value) {
        // Looks only at branch-level rows, so a user's own setting for the same number is never
        // changed through this method.
        SysParameter p = queryFirst("SELECT * FROM SysParameter WHERE CO=? AND Branch=? AND MODCODE=? AND USERCODE='' AND paramNO=?",
                new String[]{CO, Branch, MOD, String.valueOf(paramNo)}, this::cursorToSysParameter);
        // A missing row is built with empty user, group and name so the save inserts it under the
        // same key the lookup above uses.
        if (p == null) {
            p = new SysParameter();
            p.CO = CO;
            p.Branch = Branch;
            p.MODCODE = MOD;
            p.paramNO = paramNo;
            p.USERCODE = "";
            p.USERGROUP = "";
            p.paramName = "";
        }
        p.paramValue = value;
        return updateSysParameter(p);
    }

    public void createSysParameter(List<SysParameter> list) {
        // Inserts without checking the key, so running it twice with the same list doubles the
        // rows; deleteSysParams_Duplicates or clearSysParams remove the extras.
        for (SysParameter p : list) insert("SysParameter", valuesOf(p));
    }

    public void clearSysParams(String CO) {
        // Removes the company's branch-level and user-level rows alike.
        delete("SysParameter", "CO=?", CO);
    }

    public void deleteSysParams_Duplicates(String CO) {
        // Example: rows for one branch, module, user and number with RECID 4, 8 and 12 leave only
        // 12. CO is bound twice, once for the outer delete and once for the subquery, so other
        // companies' rows are untouched.
        exec("DELETE FROM SysParameter WHERE CO=? AND RECID NOT IN (SELECT MAX(RECID) FROM SysParameter WHERE CO=? GROUP BY Branch, MODCODE, USERCODE, paramNO)", CO, CO);
    }

    public List<SysParameter> searchSysParams(String CO, String Branch, String MOD, String search, int page, int pageSize) {
        List<String> args = argList(CO, Branch, MOD);
        // Arguments go CO, Branch, MOD, then three %search% values. paramNO is matched with LIKE
        // as well, so search 1 also finds numbers 10, 21 and so on.
        String where = "T0.CO=? AND T0.Branch=? AND T0.MODCODE=?" + likeAny(search, args, "paramName", "paramValue", "paramNO");
        return searchPage("SysParameter", where, args, "T0.paramNO ASC", page, pageSize, this::cursorToSysParameter);
    }

    //----------------------------SysCommonParams----------------------------//
    public CommonSysParams getSysCommonParameter(String type, String MOD, int paramNo) {
        // Returns null when nothing matches; with no ORDER BY, duplicates give whichever row
        // SQLite returns first.
        return queryFirst("SELECT * FROM SysCommonParams WHERE PARMTYPE=? AND MODCODE=? AND PARAMNO=?",
                new String[]{type, MOD, String.valueOf(paramNo)}, this::cursorToCommonSysParams);
    }

    public void createSysCommonParameter(List<CommonSysParams> list) {
        // Plain inserts without a key check; clearSysCommonParams before a reload keeps one copy.
        for (CommonSysParams p : list) insert("SysCommonParams", valuesOf(p));
    }

    public void clearSysCommonParams() {
        // A null where deletes every row of SysCommonParams.
        delete("SysCommonParams", null);
    }

    //----------------------------SysNumbers----------------------------//
    // The series of TxTp, or a new one at 0.
    public SysNumbers getNumber(String TxTp, String ModCode, String CO, String Branch) {
        // The lookup uses all four key fields; a new SysNumbers gets an empty FieldCode so the
        // saved row does not hold NULL there.
        SysNumbers num = queryFirst("SELECT * FROM SysNumbers WHERE TxTp=? AND ModCode=? AND CO=? AND Branch=?",
                new String[]{TxTp, ModCode, CO, Branch}, this::cursorToSysNumbers);
        if (num == null) {
            num = new SysNumbers();
            num.CO = CO;
            num.Branch = Branch;
            num.TxTp = TxTp;
            num.ModCode = ModCode;
            num.FieldCode = "";
        }
        return num;
    }

    public boolean updateNumber(SysNumbers num) {
        if (num == null) return false;
        // Keyed on TxTp, ModCode, CO and Branch; saving a new series inserts it.
        return save("SysNumbers", valuesOf(num), "TxTp=? AND ModCode=? AND CO=? AND Branch=?", num.TxTp, num.ModCode, num.CO, num.Branch);
    }

    // Next number of a series: one above the last one issued, and at least start.
    public String GenerateDocNo(String CO, String Branch, String TxTp, String ModCode, int start) {
        SysNumbers num = getNumber(TxTp, ModCode, CO, Branch);
        // Example: last number 41 with start 1 gives 42; a new series at 0 with start 1000 gives
        // 1000, and one already at 1500 gives 1501.
        num.Number = Math.max(num.Number + 1, start);
        // The STKPFI shelf-label file sign starts again above 9999.
        if (TxTp.equalsIgnoreCase("STKPFI") && num.Number > 9999) num.Number = 1;
        // An empty string means the number was not stored, so callers must treat "" as a failure.
        // The read and the write are two separate statements.
        return updateNumber(num) ? String.valueOf(num.Number) : "";
    }

    public String GenerateDocNo(String CO, String Branch, String TxTp, String ModCode) {
        // Start 1 means a new series begins at 1.
        return GenerateDocNo(CO, Branch, TxTp, ModCode, 1);
    }

    // A till document number, formed as the server's GENERATE_NUMBER forms it: the series by the
    // branch parameters 76-78, the prefix unless BR_Param 62 is "N", and the suffix of BR_Param 70.
    public String GenerateDocNo(String CO, String Branch, String TxTp, String Prefix, String PeriodCode, double Amount) {
        String mTxTp = TxTp;
        // Parameter 77 holds a period code; only when it is set and equals PeriodCode is the
        // document treated as in that period.
        String p77 = Utils.Number_Map_String(GENESIS.BR_Param, 77);
        boolean period = !p77.isEmpty() && p77.equalsIgnoreCase(PeriodCode);
        // With parameter 78 set to Y, POSASL documents draw from the POSCSH series and POSART
        // documents from POSCSR.
        if (Utils.Number_Map_String(GENESIS.BR_Param, 78).equalsIgnoreCase("Y")) {
            if (TxTp.equalsIgnoreCase("POSCSH") || TxTp.equalsIgnoreCase("POSASL")) mTxTp = "POSCSH";
            if (TxTp.equalsIgnoreCase("POSCSR") || TxTp.equalsIgnoreCase("POSART")) mTxTp = "POSCSR";
        }
        // Parameter 76 tests the original TxTp, not the result of the step above. Example: POSCSH
        // outside the period with Amount 0 uses POSCCS, with Amount 12.50 keeps mTxTp, and inside
        // the period uses POSCSH; POSCSR maps the same way to POSCCR.
        if (Utils.Number_Map_String(GENESIS.BR_Param, 76).equalsIgnoreCase("Y")) {
            if (TxTp.equalsIgnoreCase("POSCSH")) mTxTp = period ? "POSCSH" : (Amount == 0 ? "POSCCS" : mTxTp);
            if (TxTp.equalsIgnoreCase("POSCSR")) mTxTp = period ? "POSCSR" : (Amount == 0 ? "POSCCR" : mTxTp);
            // POSASL and POSART move to the main series only inside the period; outside it they
            // keep whatever the parameter 78 step chose.
            if (TxTp.equalsIgnoreCase("POSASL") && period) mTxTp = "POSCSH";
            if (TxTp.equalsIgnoreCase("POSART") && period) mTxTp = "POSCSR";
        }
        // Guards the substring below, which needs at least three characters.
        if (mTxTp.length() < 3) return "";
        // The module code is the first three letters of the chosen type, POS for POSCCS, and a new
        // series starts at 1.
        String number = GenerateDocNo(CO, Branch, mTxTp, mTxTp.substring(0, 3), 1);
        if (number.isEmpty()) return "";
        // The prefix goes in front unless parameter 62 is N. Example: Prefix A1 and number 57 give
        // A157.
        if (!Utils.Number_Map_String(GENESIS.BR_Param, 62).equalsIgnoreCase("N")) number = Prefix + number;
        String p70 = Utils.Number_Map_String(GENESIS.BR_Param, 70);
        // Y appends the current date formatted with GENESIS.yearFormat; T appends the trimmed
        // prefix and then the date formatted with GENESIS.APFormat, so A157 becomes A157A1
        // followed by that text. Any other value adds nothing.
        if (p70.equalsIgnoreCase("Y")) number = number + GENESIS.yearFormat.format(new Date());
        if (p70.equalsIgnoreCase("T")) number = number + Prefix.trim() + GENESIS.APFormat.format(new Date());
        return number;
    }

    //----------------------------AppTrigger (the upload queue)----------------------------//
    public boolean createAppTrigger(AppTrigger trigger) {
        // Fills STATUS and DTO only when they are empty, so a caller can queue a row with its own
        // status. It always inserts and never merges with an existing trigger.
        if (trigger == null) return false;
        if (trigger.STATUS == null || trigger.STATUS.isEmpty()) trigger.STATUS = STATUS_NEW;
        if (trigger.DTO == null || trigger.DTO.isEmpty()) trigger.DTO = GENESIS.DTO.format(new Date());
        return insert("AppTrigger", valuesOf(trigger));
    }

    // Queues TASK/ACTION for the sync layer; the remaining values fill TXTP, DOCNO, STOCKCODE,
    // LINKCODE, ACCOUNT and PARAM_1 to PARAM_5 in that order.
    public boolean createAppTrigger(String CO, String BRANCH, String TASK, String ACTION, String... data) {
        AppTrigger t = new AppTrigger();
        t.CO = CO;
        t.BRANCH = BRANCH;
        t.TASK = TASK;
        t.TASK_ACTION = ACTION;
        // Arrays.copyOf pads to ten entries with nulls and drops any beyond ten, and the loop
        // turns the nulls into empty strings. Example: passing INV and 123 sets TXTP to INV and
        // DOCNO to 123 and leaves the other eight empty.
        String[] v = Arrays.copyOf(data, 10);
        for (int i = 0; i < v.length; i++) if (v[i] == null) v[i] = "";
        t.TXTP = v[0];
        t.DOCNO = v[1];
        t.STOCKCODE = v[2];
        t.LINKCODE = v[3];
        t.ACCOUNT = v[4];
        t.PARAM_1 = v[5];
        t.PARAM_2 = v[6];
        t.PARAM_3 = v[7];
        t.PARAM_4 = v[8];
        t.PARAM_5 = v[9];
        // One Date feeds both the request date and time so they describe the same instant.
        Date now = new Date();
        t.REQ_DATE = GENESIS.dateFormat.format(now);
        t.REQ_TIME = GENESIS.timeFormat.format(now);
        t.REQ_USER = GENESIS.CURRENT_USERCODE;
        return createAppTrigger(t);
    }

    public boolean updateAppTrigger(AppTrigger trigger) {
        // Updates by RECID only and never inserts, so a trigger deleted in the meantime gives
        // false; unlike write(), a failure here leaves DBERROR unchanged.
        if (trigger == null) return false;
        try {
            ready();
            return database.update("AppTrigger", valuesOf(trigger), "RECID=?", new String[]{String.valueOf(trigger.RecID)}) > 0;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    // Newest first; Criteria is a STATUS code, or empty for all.
    public List<AppTrigger> getAppTriggers_SortByNew(String Criteria) {
        // ALL and * also select every status, as well as null and empty.
        if (Criteria == null || Criteria.isEmpty() || Criteria.equalsIgnoreCase("ALL") || Criteria.equals("*"))
            return queryList("SELECT * FROM AppTrigger ORDER BY RECID DESC", null, this::cursorToAppTrigger);
        // Any other value is matched exactly against STATUS.
        return queryList("SELECT * FROM AppTrigger WHERE STATUS=? ORDER BY RECID DESC", new String[]{Criteria}, this::cursorToAppTrigger);
    }

    // Puts the triggers of the given statuses back in the queue.
    public void resetAppTrigger(String[] statuses) {
        List<String> args = new ArrayList<>();
        String where = "1=1" + inList("STATUS", statuses, args, false);
        // Status goes back to new with TRIES 0 and RES_MSG cleared, so each row is retried as if
        // it had never been tried; an empty statuses array resets every trigger, done ones
        // included.
        exec("UPDATE AppTrigger SET STATUS='" + STATUS_NEW + "', TRIES=0, RES_MSG='' WHERE " + where, args.toArray());
    }

    public void deleteAppTrigger(String[] statuses) {
        List<String> args = new ArrayList<>();
        // An empty or null statuses array leaves only 1=1, so every trigger is deleted.
        exec("DELETE FROM AppTrigger WHERE 1=1" + inList("STATUS", statuses, args, false), args.toArray());
    }

    public boolean deleteAppTrigger(int RecID) {
        return delete("AppTrigger", "RECID=?", String.valueOf(RecID));
    }

    // Done triggers requested more than the given days ago.
    public void deleteAppTriggerOldSuccess(int days) {
        // Example: with days 30, a done trigger whose REQ_DATE sorts before the date 30 days back
        // goes, one requested on that date stays since the test is strictly less, and triggers in
        // any other status stay however old.
        delete("AppTrigger", "STATUS=? AND REQ_DATE<?", STATUS_DONE, daysAgo(days));
    }

    public void clearAppTriggers() {
        // A null where empties the whole queue.
        delete("AppTrigger", null);
    }

    //----------------------------MailTrigger----------------------------//
    public boolean updateMailTrigger(MailTrigger trigger) {
        if (trigger == null) return false;
        if (trigger.STATUS == null || trigger.STATUS.isEmpty()) trigger.STATUS = STATUS_NEW;
        if (trigger.DTO == null || trigger.DTO.isEmpty()) trigger.DTO = GENESIS.DTO.format(new Date());
        // RecID 0 or less means the mail is not stored yet: it is inserted with request date and
        // time filled where missing. A stored mail is saved by RECID, and if that row is gone the
        // save inserts a new one under a new RECID.
        if (trigger.RecID <= 0) {
            Date now = new Date();
            if (trigger.REQ_DATE == null || trigger.REQ_DATE.isEmpty()) trigger.REQ_DATE = GENESIS.dateFormat.format(now);
            if (trigger.REQ_TIME == null || trigger.REQ_TIME.isEmpty()) trigger.REQ_TIME = GENESIS.timeFormat.format(now);
            return insert("MailTrigger", valuesOf(trigger));
        }
        return save("MailTrigger", valuesOf(trigger), "RECID=?", String.valueOf(trigger.RecID));
    }

    // Mails of a status requested up to the given date, oldest first.
    public List<MailTrigger> getMailTriggers(String status, String date) {
        // REQ_DATE<=date compares formatted dates as text; RECID ascending sends mails in the
        // order they were queued.
        return queryList("SELECT * FROM MailTrigger WHERE STATUS=? AND REQ_DATE<=? ORDER BY RECID ASC", new String[]{status, date}, this::cursorToMailTrigger);
    }

    // Puts the failed mails requested more than the given days ago back in the queue once more.
    public void resetMailTriggerOldErrors(int days) {
        // Error rows are those whose status is neither new nor done; each reset adds 1 to TRIES,
        // with NULL read as 0. Example: with days 1, a failed mail with TRIES 2 requested before
        // yesterday's date goes back to new with TRIES 3.
        exec("UPDATE MailTrigger SET STATUS='" + STATUS_NEW + "', TRIES=IFNULL(TRIES,0)+1 WHERE STATUS NOT IN ('" + STATUS_NEW + "','" + STATUS_DONE + "') AND REQ_DATE<?", daysAgo(days));
    }

    // Prunes the mails requested more than the given days ago, sent or not.
    public void deleteMailTrigger_inDays(int days) {
        // Applies to every status, so mails still waiting are removed too once they are old
        // enough.
        delete("MailTrigger", "REQ_DATE<?", daysAgo(days));
    }

    //----------------------------Print jobs----------------------------//
    public List<MyPrintJob> getPrintJobs() {
        // Oldest first, so jobs come back in the order they were queued.
        return queryList("SELECT * FROM PrintJob ORDER BY RECID ASC", null, this::cursorToMyPrintJob);
    }

    public boolean updatePrintJob(MyPrintJob job) {
        if (job == null) return false;
        // RECID 0 or less inserts; a missing JOB_ID becomes the current time in milliseconds, so
        // two jobs created in the same millisecond get the same JOB_ID.
        if (job.RECID <= 0) {
            if (job.JOB_ID == null || job.JOB_ID.isEmpty()) job.JOB_ID = String.valueOf(System.currentTimeMillis());
            return insert("PrintJob", valuesOf(job));
        }
        // A stored job is saved by RECID, inserting again if that row has gone.
        return save("PrintJob", valuesOf(job), "RECID=?", String.valueOf(job.RECID));
    }

    public boolean deletePrintJob(int RecID) {
        return delete("PrintJob", "RECID=?", String.valueOf(RecID));
    }

    public void clearPrintJobs() {
        delete("PrintJob", null);
    }

    public List<MyPrintJob> searchPrintJobs(String status, String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        String where = "1=1";
        // The status filter is optional and exact; its value goes into args before the search
        // values, matching the order of the placeholders.
        if (status != null && !status.isEmpty()) {
            where += " AND T0.JOB_STATUS=?";
            args.add(status);
        }
        where += likeAny(search, args, "JOB_ID", "PRINTER_TYPE", "PRINTER_HOST", "JOB_STATUS_MESSAGE");
        // Newest jobs first.
        return searchPage("PrintJob", where, args, "T0.RECID DESC", page, pageSize, this::cursorToMyPrintJob);
    }

    //----------------------------AppProfile----------------------------//
    public List<AppProfile> getAppProfiles(String AppID) {
        // Every profile of the app across companies and branches, by Name.
        return queryList("SELECT * FROM AppProfile WHERE AppID=? ORDER BY Name", new String[]{AppID}, this::cursorToAppProfile);
    }

    public List<AppProfile> getAppProfiles(String AppID, String Account) {
        // Narrows to one account, ordered by Name.
        return queryList("SELECT * FROM AppProfile WHERE AppID=? AND Account=? ORDER BY Name", new String[]{AppID, Account}, this::cursorToAppProfile);
    }

    // One profile per AppID, company and branch.
    public boolean updateAppProfile(AppProfile profile) {
        if (profile == null) return false;
        // Matches on AppID, CO and BRANCH, so saving a profile for a company and branch already
        // present overwrites that row whatever its RecID.
        return save("AppProfile", valuesOf(profile), "AppID=? AND CO=? AND BRANCH=?", profile.AppID, profile.CO, profile.BRANCH);
    }

    // Saves over the row of the profile's RecID.
    public boolean updateAppProfile_ID(AppProfile profile) {
        if (profile == null) return false;
        // A profile not yet stored falls back to the key-based save; a stored one is written by
        // RECID, which lets its CO or BRANCH change.
        if (profile.RecID <= 0) return updateAppProfile(profile);
        return save("AppProfile", valuesOf(profile), "RECID=?", String.valueOf(profile.RecID));
    }

    public boolean deleteAppProfile(int RecID) {
        // Removes one profile by its row id.
        return delete("AppProfile", "RECID=?", String.valueOf(RecID));
    }

    public void clearAppProfiles() {
        // A null where removes every profile of every app.
        delete("AppProfile", null);
    }

    //----------------------------AppNote----------------------------//
    // Saves a release note; with setStatus false a stored note keeps its STATUS.
    public boolean updateAppNote(AppNote note, boolean setStatus) {
        if (note == null) return false;
        ContentValues values = valuesOf(note);
        // The stored note is read only to learn whether it exists.
        AppNote old = queryFirst("SELECT * FROM AppNote WHERE APPID=? AND VERSION=? AND LINENO=?",
                new String[]{note.APPID, note.VERSION, String.valueOf(note.LINENO)}, this::cursorToAppNote);
        // With setStatus false and the note stored, STATUS is left out so the update keeps the
        // stored status, and a note already marked stays marked when notes are loaded again; a new
        // note is inserted with the passed status either way.
        if (old != null && !setStatus) values.remove("STATUS");
        // Keyed on APPID, VERSION and LINENO, so one line number per version.
        return save("AppNote", values, "APPID=? AND VERSION=? AND LINENO=?", note.APPID, note.VERSION, String.valueOf(note.LINENO));
    }

    // Notes of a version that still have the given status (not yet shown).
    public List<AppNote> getAppNotes_Force(String AppID, String Version, String Status) {
        return queryList("SELECT * FROM AppNote WHERE APPID=? AND VERSION=? AND STATUS=? ORDER BY LINENO",
                new String[]{AppID, Version, Status}, this::cursorToAppNote);
    }

    public List<String> getAppNotes_Version(String AppID) {
        // One entry per version, highest first by the stored VERSION values; column 0 is read
        // directly since there is no model object for it.
        return queryList("SELECT DISTINCT VERSION FROM AppNote WHERE APPID=? ORDER BY VERSION DESC", new String[]{AppID}, c -> c.getString(0));
    }

    public int lastAppNotes_LINE(String AppID) {
        // 0 when the app has no notes, through queryInt's NULL rule.
        return queryInt("SELECT MAX(LINENO) FROM AppNote WHERE APPID=?", new String[]{AppID});
    }

    public List<AppNote> searchAppNotes(String AppID, String Version, String[] Types, String search, int page, int pageSize) {
        List<String> args = argList(AppID);
        String where = "T0.APPID=?";
        // The version filter is optional; its value is added before the types and search values,
        // matching where its placeholder sits.
        if (Version != null && !Version.isEmpty()) {
            where += " AND T0.VERSION=?";
            args.add(Version);
        }
        where += inList("T0.TYPE", Types, args, false) + likeAny(search, args, "NOTES", "VERSION");
        // Arguments run AppID, Version if given, the Types values, then two %search% values; Java
        // evaluates the concatenation left to right, so inList fills args before likeAny.
        return searchPage("AppNote", where, args, "T0.VERSION DESC, T0.LINENO ASC", page, pageSize, this::cursorToAppNote);
    }

    //----------------------------TemplateStore----------------------------//
    public TemplateStore getTemplateStore(String CO, String Code) {
        // Null when the company has no store of that code.
        return queryFirst("SELECT * FROM TemplateStore WHERE CO=? AND Code=?", new String[]{CO, Code}, this::cursorToTemplateStore);
    }

    public List<TemplateStore> getTemplateStores() {
        // By LINENO first, then Name for rows with the same line.
        return queryList("SELECT * FROM TemplateStore ORDER BY LINENO, Name", null, this::cursorToTemplateStore);
    }

    public boolean updateTemplateStore(TemplateStore store) {
        if (store == null) return false;
        // Keyed on CO and Code, so one store per code in a company.
        return save("TemplateStore", valuesOf(store), "CO=? AND Code=?", store.CO, store.Code);
    }

    public void clearTemplateStores() {
        // Empties the table.
        delete("TemplateStore", null);
    }

    //----------------------------App store records----------------------------//
    public boolean updateAppMaster(vcAppMaster app) {
        if (app == null) return false;
        // One row per AppID.
        return save("vcAppMaster", valuesOf(app), "AppID=?", app.AppID);
    }

    public boolean updateAppUserAuth(vcAppUserAuth auth) {
        if (auth == null) return false;
        // Keyed on APPID, CUSTOMER_NO and USERCODE.
        return save("vcAppUserAuth", valuesOf(auth), "APPID=? AND CUSTOMER_NO=? AND USERCODE=?", auth.APPID, auth.CUSTOMER_NO, auth.USERCODE);
    }

    public boolean updateAPPDevice(vcAPPDevice device) {
        if (device == null) return false;
        // Keyed on CO, BRANCH and DEVICEID.
        return save("vcAPPDevice", valuesOf(device), "CO=? AND BRANCH=? AND DEVICEID=?", device.CO, device.BRANCH, device.DEVICEID);
    }

    // Removes the devices of the branch that are not in the kept list.
    public void clearAPPDevice(String CO, String BRANCH, String[] keep) {
        List<String> args = argList(CO, BRANCH);
        // keep lists the DEVICEIDs to retain and every other device of the branch is deleted; an
        // empty or null keep deletes them all. Arguments are CO, BRANCH, then the kept ids in
        // order.
        exec("DELETE FROM vcAPPDevice WHERE CO=? AND BRANCH=?" + inList("DEVICEID", keep, args, true), args.toArray());
    }

    public List<vcAPPDevice> searchAPPDevice(String CO, String BRANCH, String search, int page, int pageSize) {
        List<String> args = argList(CO, BRANCH);
        // Arguments go CO, BRANCH, then three %search% values; results by device name.
        String where = "T0.CO=? AND T0.BRANCH=?" + likeAny(search, args, "DEVICEID", "DEVICENAME", "LAST_USERCODE");
        return searchPage("vcAPPDevice", where, args, "T0.DEVICENAME ASC", page, pageSize, this::cursorTovcAPPDevice);
    }

    public boolean updateGenChatShop(genChatShop shop) {
        if (shop == null) return false;
        // One row per Code.
        return save("genChatShop", valuesOf(shop), "Code=?", shop.Code);
    }

    public void clearGenChatShops(String[] keep) {
        List<String> args = new ArrayList<>();
        // Codes not in keep are deleted; an empty or null keep empties the table.
        exec("DELETE FROM genChatShop WHERE 1=1" + inList("Code", keep, args, true), args.toArray());
    }

    public List<genChatShop> getGenChatShops() {
        // All rows, by Name.
        return queryList("SELECT * FROM genChatShop ORDER BY Name", null, this::cursorTogenChatShop);
    }

    //----------------------------SysRabbitMQMaster----------------------------//
    public boolean updateSysRabbitMQMaster(SysRabbitMQMaster master) {
        if (master == null) return false;
        // One row per NAME.
        return save("SysRabbitMQMaster", valuesOf(master), "NAME=?", master.NAME);
    }

    public void clearSysRabbitMQMaster(String[] keep) {
        List<String> args = new ArrayList<>();
        // Names not in keep are deleted; an empty or null keep empties the table.
        exec("DELETE FROM SysRabbitMQMaster WHERE 1=1" + inList("NAME", keep, args, true), args.toArray());
    }

    public SysRabbitMQMaster getSysRabbitMQMaster_NAME(String NAME) {
        // Null when no row has that NAME.
        return queryFirst("SELECT * FROM SysRabbitMQMaster WHERE NAME=?", new String[]{NAME}, this::cursorToSysRabbitMQMaster);
    }

    public List<SysRabbitMQMaster> searchSysRabbitMQMaster(String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        // No company filter: every row is searched, by NAME.
        String where = "1=1" + likeAny(search, args, "NAME", "HOST", "CODE");
        return searchPage("SysRabbitMQMaster", where, args, "T0.NAME ASC", page, pageSize, this::cursorToSysRabbitMQMaster);
    }

    //----------------------------Company, branch, branch share----------------------------//
    public SysCompany getSysCompany(String CO) {
        // Null when the company is not stored.
        return queryFirst("SELECT * FROM SysCompany WHERE CO=?", new String[]{CO}, this::cursorToSysCompany);
    }

    public boolean updateSysCompany(SysCompany company) {
        if (company == null) return false;
        // One row per CO.
        return save("SysCompany", valuesOf(company), "CO=?", company.CO);
    }

    public SysBranch getSysBranch(String CO, String Branch) {
        // Null when the branch is not stored.
        return queryFirst("SELECT * FROM SysBranch WHERE CO=? AND Branch=?", new String[]{CO, Branch}, this::cursorToSysBranch);
    }

    public List<SysBranch> getSysBranches(String CO) {
        // The company's branches by branch code.
        return queryList("SELECT * FROM SysBranch WHERE CO=? ORDER BY Branch", new String[]{CO}, this::cursorToSysBranch);
    }

    public boolean updateSysBranch(SysBranch branch) {
        if (branch == null) return false;
        // Keyed on CO and Branch.
        return save("SysBranch", valuesOf(branch), "CO=? AND Branch=?", branch.CO, branch.Branch);
    }

    public void clearSysBranch() {
        // A null where removes the branches of every company.
        delete("SysBranch", null);
    }

    public int Total_SysBranches() {
        // Counts branches of every company.
        return queryInt("SELECT COUNT(*) FROM SysBranch", null);
    }

    public int Total_SysBranches(String CO) {
        // Counts one company's branches; 0 for none.
        return queryInt("SELECT COUNT(*) FROM SysBranch WHERE CO=?", new String[]{CO});
    }

    public List<SysBranch> searchSysBranch(String CO, String search, int page, int pageSize) {
        List<String> args = argList(CO);
        String where = "T0.CO=?" + likeAny(search, args, "Branch", "BRName", "ShortName");
        // Arguments go CO then three %search% values.
        return searchPage("SysBranch", where, args, "T0.Branch ASC", page, pageSize, this::cursorToSysBranch);
    }

    public SparseArray<String> exportSysBranchToCSV(String CO, String search, int pageSize) {
        List<String> args = argList(CO);
        String where = "T0.CO=?" + likeAny(search, args, "Branch", "BRName", "ShortName");
        // Same filter as searchSysBranch, so the files hold the rows the search pages through, all
        // at once and split by pageSize.
        return exportCSV("SysBranch", "SELECT T0.* FROM SysBranch T0 WHERE " + where + " ORDER BY T0.Branch", args, pageSize);
    }

    public SYSBRSHARE getSysBrShare(String CO, String BRANCH) {
        // Null when the branch has no share row.
        return queryFirst("SELECT * FROM SYSBRSHARE WHERE CO=? AND BRANCH=?", new String[]{CO, BRANCH}, this::cursorToSYSBRSHARE);
    }

    public boolean updateSysBrShare(SYSBRSHARE share) {
        if (share == null) return false;
        // Keyed on CO and BRANCH.
        return save("SYSBRSHARE", valuesOf(share), "CO=? AND BRANCH=?", share.CO, share.BRANCH);
    }

    //----------------------------SysUser----------------------------//
    public SysUser getSysUser(String CO, String Branch, String USERCODE) {
        // Matches on the user's default company and branch, so a user whose defaults point
        // elsewhere is not found here; getSysUser_All ignores them.
        return queryFirst("SELECT * FROM SysUser WHERE DEFCO=? AND DEFBRANCH=? AND USERCODE=?", new String[]{CO, Branch, USERCODE}, this::cursorToSysUser);
    }

    // The user whatever the branch.
    public SysUser getSysUser_All(String USERCODE) {
        // With no ORDER BY, duplicates give whichever row SQLite returns first.
        return queryFirst("SELECT * FROM SysUser WHERE USERCODE=?", new String[]{USERCODE}, this::cursorToSysUser);
    }

    // The user whose default till is TillNo.
    public SysUser getSysUser_ByTill(String TillNo) {
        // When two users share a default till the one stored first is returned.
        return queryFirst("SELECT * FROM SysUser WHERE DEFTILLNO=? ORDER BY RECID", new String[]{TillNo}, this::cursorToSysUser);
    }

    public List<SysUser> getSysUsers() {
        // Every user of every company, by code.
        return queryList("SELECT * FROM SysUser ORDER BY USERCODE", null, this::cursorToSysUser);
    }

    public boolean updateSysUser(SysUser user) {
        if (user == null) return false;
        // Keyed on USERCODE alone, so a user has one row whatever DEFCO and DEFBRANCH hold; saving
        // new defaults moves the user rather than adding a row.
        return save("SysUser", valuesOf(user), "USERCODE=?", user.USERCODE);
    }

    public boolean checkSysUser_UserExist(int USERID) {
        // Looks by the numeric USERID, not by USERCODE.
        return queryInt("SELECT COUNT(*) FROM SysUser WHERE USERID=?", new String[]{String.valueOf(USERID)}) > 0;
    }

    public void clearSysUser() {
        // Removes every user row.
        delete("SysUser", null);
    }

    public int Total_SysUsers(String CO, String Branch) {
        // Counts by default company and branch, like getSysUser.
        return queryInt("SELECT COUNT(*) FROM SysUser WHERE DEFCO=? AND DEFBRANCH=?", new String[]{CO, Branch});
    }

    public int Total_SysUsersAll() {
        // Counts every user row.
        return queryInt("SELECT COUNT(*) FROM SysUser", null);
    }

    // All users but those in the excluded list.
    public int Total_SysUsersAll(String[] exclude) {
        List<String> args = new ArrayList<>();
        // An empty or null exclude list counts every user.
        return queryInt("SELECT COUNT(*) FROM SysUser WHERE 1=1" + inList("USERCODE", exclude, args, true), args.toArray(new String[0]));
    }

    /**
     * Adds CO and Branch to args first, then the excluded codes, then five %search% values, in the
     * same order as the placeholders in the text it returns; search and export both use it, so
     * their rows agree.
     */
    private String sysUserWhere(String CO, String Branch, String[] exclude, String search, List<String> args) {
        args.add(CO);
        args.add(Branch);
        return "T0.DEFCO=? AND T0.DEFBRANCH=?" + inList("T0.USERCODE", exclude, args, true)
                + likeAny(search, args, "USERCODE", "USERNAME", "USERGROUP", "EMAIL", "PHONE");
    }

    public List<SysUser> searchSysUsers(String CO, String Branch, String[] exclude, String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        String where = sysUserWhere(CO, Branch, exclude, search, args);
        // Paged search by user code.
        return searchPage("SysUser", where, args, "T0.USERCODE ASC", page, pageSize, this::cursorToSysUser);
    }

    public SparseArray<String> exportSysUsersToCSV(String CO, String Branch, String[] exclude, String search, int pageSize) {
        List<String> args = new ArrayList<>();
        String where = sysUserWhere(CO, Branch, exclude, search, args);
        // Same filter as searchSysUsers written to CSV files named after SysUser.
        return exportCSV("SysUser", "SELECT T0.* FROM SysUser T0 WHERE " + where + " ORDER BY T0.USERCODE", args, pageSize);
    }

    //----------------------------SysUserGroup----------------------------//
    public SysUserGroup getSysUserGroup(String CO, String USERGROUP) {
        // Null when the group is not stored.
        return queryFirst("SELECT * FROM SysUserGroup WHERE CO=? AND USERGROUP=?", new String[]{CO, USERGROUP}, this::cursorToSysUserGroup);
    }

    public List<SysUserGroup> getSysUserGroups(String CO) {
        // The company's groups by name.
        return queryList("SELECT * FROM SysUserGroup WHERE CO=? ORDER BY USERGROUP", new String[]{CO}, this::cursorToSysUserGroup);
    }

    public boolean updateSysUserGroup(SysUserGroup group) {
        if (group == null) return false;
        // Keyed on CO and USERGROUP.
        return save("SysUserGroup", valuesOf(group), "CO=? AND USERGROUP=?", group.CO, group.USERGROUP);
    }

    public void clearSysUserGroup() {
        // Removes the groups of every company.
        delete("SysUserGroup", null);
    }

    //----------------------------Access (user and group) and user parameters----------------------------//
    // AccessNO -> AccessValue of a user for one module.
    public SparseArray<String> getSysUserAccess(String CO, String Branch, String USERCODE, String MODCODE) {
        SparseArray<String> values = new SparseArray<>();
        for (SysAccess a : queryList("SELECT * FROM SysUserAccess WHERE CO=? AND Branch=? AND USERCODE=? AND MODCODE=? ORDER BY AccessNO",
                new String[]{CO, Branch, USERCODE, MODCODE}, this::cursorToSysAccess)) {
            // put overwrites, so when one AccessNO has two rows the later one in the result wins;
            // a number with no row reads as null from get().
            values.put(a.AccessNO, a.AccessValue);
        }
        return values;
    }

    public boolean updateSysUserAccess(SysAccess access, boolean create) {
        if (access == null) return false;
        ContentValues values = valuesOf(access);
        // Unless create is true AccessName is left out, so an update keeps the stored name; the
        // same values are used if the update finds no row, so such an insert has no AccessName.
        if (!create) values.remove("AccessName");
        // Keyed on company, branch, user, module and access number.
        return save("SysUserAccess", values, "CO=? AND Branch=? AND USERCODE=? AND MODCODE=? AND AccessNO=?",
                access.CO, access.Branch, access.USERCODE, access.MODCODE, String.valueOf(access.AccessNO));
    }

    public void createSysUserAccess(List<SysAccess> list) {
        // Plain inserts with no key check.
        for (SysAccess a : list) insert("SysUserAccess", valuesOf(a));
    }

    public void clearSysUserAccess(String CO) {
        // Removes every user's access rows for the company.
        delete("SysUserAccess", "CO=?", CO);
    }

    public void clearSysUserAccess(String CO, String USERCODE) {
        // Removes one user's access rows across all branches of the company.
        delete("SysUserAccess", "CO=? AND USERCODE=?", CO, USERCODE);
    }

    public List<SysAccess> searchSysUserAccess(String CO, String Branch, String USERCODE, String MODCODE, String search, int page, int pageSize) {
        List<String> args = argList(CO, Branch, USERCODE);
        String where = "T0.CO=? AND T0.Branch=? AND T0.USERCODE=?";
        // Module filter optional; its value goes in before the search values.
        if (MODCODE != null && !MODCODE.isEmpty()) {
            where += " AND T0.MODCODE=?";
            args.add(MODCODE);
        }
        where += likeAny(search, args, "AccessName", "AccessNO");
        // AccessNO is searched with LIKE, so 2 also finds 12 and 20.
        return searchPage("SysUserAccess", where, args, "T0.MODCODE ASC, T0.AccessNO ASC", page, pageSize, this::cursorToSysAccess);
    }

    // The access rows of a group (the catalogue is seeded under group SYS).
    public List<SysAccess> getSysUserGroupAccesses(String CO, String Branch, String USERGROUP, String MODCODE) {
        return queryList("SELECT * FROM SysGroupAccess WHERE CO=? AND BRANCH=? AND USERGROUP=? AND MODCODE=? ORDER BY ACCESSNO",
                new String[]{CO, Branch, USERGROUP, MODCODE}, this::cursorToSysAccess);
    }

    public void createSysUserGroupAccess(List<SysAccess> list) {
        // Plain inserts into SysGroupAccess with no key check.
        for (SysAccess a : list) insert("SysGroupAccess", valuesOf(a));
    }

    public void clearSysUserGroupAccess(String CO) {
        // Removes every group's access rows for the company.
        delete("SysGroupAccess", "CO=?", CO);
    }

    public boolean updateSysUserParam(SysParameter param, boolean create) {
        if (param == null) return false;
        ContentValues values = valuesOf(param);
        // As with access rows, paramName is kept from the stored row unless create is true; null
        // user and group become empty strings through valuesOf.
        if (!create) values.remove("paramName");
        // Keyed on company, branch, user, module and parameter number.
        return save("SysUserParam", values, "CO=? AND Branch=? AND USERCODE=? AND MODCODE=? AND paramNO=?",
                param.CO, param.Branch, param.USERCODE, param.MODCODE, String.valueOf(param.paramNO));
    }

    public void createSysUserParam(List<SysParameter> list) {
        // Plain inserts with no key check.
        for (SysParameter p : list) insert("SysUserParam", valuesOf(p));
    }

    public void clearSysUserParam(String CO, String Branch) {
        // Clears by company and branch, where clearSysUserAccess clears by company.
        delete("SysUserParam", "CO=? AND Branch=?", CO, Branch);
    }

    public List<SysParameter> searchSysUserParams(String CO, String Branch, String USERCODE, String MODCODE, String search, int page, int pageSize) {
        List<String> args = argList(CO, Branch, USERCODE);
        String where = "T0.CO=? AND T0.Branch=? AND T0.USERCODE=?";
        // Module filter optional; its value goes in before the search values.
        if (MODCODE != null && !MODCODE.isEmpty()) {
            where += " AND T0.MODCODE=?";
            args.add(MODCODE);
        }
        where += likeAny(search, args, "paramName", "paramValue", "paramNO");
        // Mapped with cursorToSysParameter, since the columns are the same.
        return searchPage("SysUserParam", where, args, "T0.MODCODE ASC, T0.paramNO ASC", page, pageSize, this::cursorToSysParameter);
    }

    // Group parameters, kept beside the user parameters in SysGroupParam.
    public void createSysUserGroupParam(List<SysParameter> list) {
        for (SysParameter p : list) insert("SysGroupParam", valuesOf(p));
    }

    public void clearSysUserGroupParam(String CO) {
        // Removes every group parameter of the company.
        delete("SysGroupParam", "CO=?", CO);
    }

    //----------------------------SysModule----------------------------//
    public List<SysModule> searchSysModule(String[] modules, String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        // modules limits the result to the listed MODCODEs; an empty or null list shows every
        // module.
        String where = "1=1" + inList("T0.MODCODE", modules, args, false) + likeAny(search, args, "MODCODE", "MODNAME");
        return searchPage("SysModule", where, args, "T0.MODCODE ASC", page, pageSize, this::cursorToSysModule);
    }

    //----------------------------POSTillMaster and history----------------------------//
    public POSTillMaster getPOSTillMaster(String CO, String Branch, String TILLNO) {
        // Newest row by RECID when duplicates exist, the same row deletePOSTillMaster_Duplicates
        // would keep.
        return queryFirst("SELECT * FROM POSTillMaster WHERE CO=? AND Branch=? AND TILLNO=? ORDER BY RECID DESC",
                new String[]{CO, Branch, TILLNO}, this::cursorToPOSTillMaster);
    }

    // The till in its current cash-up, else that cash-up from the history.
    public POSTillMaster getPOSTillMaster(String CO, String Branch, String TILLNO, long CASHUPNO) {
        POSTillMaster till = queryFirst("SELECT * FROM POSTillMaster WHERE CO=? AND Branch=? AND TILLNO=? AND CASHUPNO=?",
                new String[]{CO, Branch, TILLNO, String.valueOf(CASHUPNO)}, this::cursorToPOSTillMaster);
        // Falls back to POSTillHistory, so the object may come from either table;
        // recalcPOSTillMasters uses this to reach closed cash-ups.
        return till != null ? till : getPOSTillHistory(CO, Branch, TILLNO, CASHUPNO);
    }

    // The till whose unlock key is the scanned value.
    public POSTillMaster getPOSTillMaster_ByKey(String CO, String Branch, String UNLOCKKEY) {
        // Null when no till of the branch has that key.
        return queryFirst("SELECT * FROM POSTillMaster WHERE CO=? AND Branch=? AND UNLOCKKEY=?",
                new String[]{CO, Branch, UNLOCKKEY}, this::cursorToPOSTillMaster);
    }

    // The last closed cash-up of the till.
    public POSTillMaster getPOSTillMasterLastCashup(String CO, String Branch, String TILLNO) {
        // Highest CASHUPNO in the history; both tables share columns, so the same mapper reads it.
        return queryFirst("SELECT * FROM POSTillHistory WHERE CO=? AND Branch=? AND TILLNO=? ORDER BY CASHUPNO DESC",
                new String[]{CO, Branch, TILLNO}, this::cursorToPOSTillMaster);
    }

    // Tills that no user other than USERCODE has as default till.
    public List<POSTillMaster> getPOSTillMastersWithNoUser(String CO, String Branch, String USERCODE) {
        // IFNULL turns a NULL DEFTILLNO into '' because one NULL in a NOT IN list makes the test
        // unknown for every till and the query would return nothing. Example: tills 1, 2 and 3
        // with user A on 1 and user B on 2: for USERCODE A the result is 1 and 3.
        return queryList("SELECT * FROM POSTillMaster WHERE CO=? AND Branch=? AND TILLNO NOT IN "
                        + "(SELECT IFNULL(DEFTILLNO,'') FROM SysUser WHERE USERCODE<>?) ORDER BY TILLNO",
                new String[]{CO, Branch, USERCODE}, this::cursorToPOSTillMaster);
    }

    public boolean updatePOSTillMaster(POSTillMaster till) {
        if (till == null) return false;
        // Keyed on CO, Branch and TILLNO, so one master row per till.
        return save("POSTillMaster", valuesOf(till), "CO=? AND Branch=? AND TILLNO=?", till.CO, till.Branch, till.TILLNO);
    }

    public boolean checkTillNoExist(String CO, String Branch, String TILLNO) {
        // True when the till number is already used in the branch.
        return queryInt("SELECT COUNT(*) FROM POSTillMaster WHERE CO=? AND Branch=? AND TILLNO=?", new String[]{CO, Branch, TILLNO}) > 0;
    }

    public boolean checkPOSTillMaster_ChashupExist(String CASHUPNO) {
        // Checks every company and branch at once, not just one till.
        return queryInt("SELECT COUNT(*) FROM POSTillMaster WHERE CASHUPNO=?", new String[]{CASHUPNO}) > 0;
    }

    public boolean checkPOSTillHistory_ChashupExist(String CASHUPNO) {
        // Same check against the history table.
        return queryInt("SELECT COUNT(*) FROM POSTillHistory WHERE CASHUPNO=?", new String[]{CASHUPNO}) > 0;
    }

    // Highest numeric till number of the branch.
    public int LAST_POSTillMaster_TILLNO(String CO, String Branch) {
        // CAST makes 10 rank above 9, which a text MAX would not, and a till number with no
        // leading digits counts as 0; a branch with no tills gives NULL, read as 0.
        return queryInt("SELECT MAX(CAST(TILLNO AS INTEGER)) FROM POSTillMaster WHERE CO=? AND Branch=?", new String[]{CO, Branch});
    }

    // Tills of the branch. LIMIT does not cap a count (as in accountDB's totals).
    public int Total_POSTillMasters(int LIMIT, String CO, String Branch) {
        return queryInt("SELECT COUNT(*) FROM POSTillMaster WHERE CO=? AND Branch=?", new String[]{CO, Branch});
    }

    public void clearPOSTillMaster() {
        // Removes every till of every branch.
        delete("POSTillMaster", null);
    }

    public void deletePOSTillMaster_Duplicates() {
        // Keeps the highest RECID per company, branch and till.
        deleteDuplicates("POSTillMaster", "CO, Branch, TILLNO");
    }

    /**
     * Adds CO and Branch to args, then the status values, then three %search% values, in the same
     * order as the placeholders in the returned text.
     */
    private String tillWhere(String CO, String Branch, String[] statuses, String search, List<String> args) {
        args.add(CO);
        args.add(Branch);
        return "T0.CO=? AND T0.Branch=?" + inList("T0.STATUS", statuses, args, false) + likeAny(search, args, "TILLNO", "NAME", "CASHIERID");
    }

    public List<POSTillMaster> searchPOSTillMasters(String CO, String Branch, String[] statuses, String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        String where = tillWhere(CO, Branch, statuses, search, args);
        // Paged by till number.
        return searchPage("POSTillMaster", where, args, "T0.TILLNO ASC", page, pageSize, this::cursorToPOSTillMaster);
    }

    public SparseArray<String> exportPOSTillMastersToCSV(String CO, String Branch, String[] statuses, String search, int pageSize) {
        List<String> args = new ArrayList<>();
        String where = tillWhere(CO, Branch, statuses, search, args);
        // Same filter as searchPOSTillMasters, written as CSV files.
        return exportCSV("POSTillMaster", "SELECT T0.* FROM POSTillMaster T0 WHERE " + where + " ORDER BY T0.TILLNO", args, pageSize);
    }

    public POSTillMaster getPOSTillHistory(String CO, String Branch, String TILLNO, long CASHUPNO) {
        // Newest RECID when a cash-up was stored twice.
        return queryFirst("SELECT * FROM POSTillHistory WHERE CO=? AND Branch=? AND TILLNO=? AND CASHUPNO=? ORDER BY RECID DESC",
                new String[]{CO, Branch, TILLNO, String.valueOf(CASHUPNO)}, this::cursorToPOSTillMaster);
    }

    public boolean updatePOSTillHistory(POSTillMaster till) {
        if (till == null) return false;
        // The key includes CASHUPNO, so each closed cash-up of a till has its own history row.
        return save("POSTillHistory", valuesOf(till), "CO=? AND Branch=? AND TILLNO=? AND CASHUPNO=?",
                till.CO, till.Branch, till.TILLNO, String.valueOf(till.CASHUPNO));
    }

    public void deletePOSTillHistory_Duplicates() {
        // Keeps the highest RECID per till and cash-up.
        deleteDuplicates("POSTillHistory", "CO, Branch, TILLNO, CASHUPNO");
    }

    public List<POSTillMaster> searchPOSTillHistories(String CO, String Branch, String TILLNO, String search, int page, int pageSize) {
        List<String> args = argList(CO, Branch);
        String where = "T0.CO=? AND T0.Branch=?";
        // Till filter optional; its value goes in before the search values.
        if (TILLNO != null && !TILLNO.isEmpty()) {
            where += " AND T0.TILLNO=?";
            args.add(TILLNO);
        }
        where += likeAny(search, args, "CASHUPNO", "CASHUPDATE", "DATEOPEN", "DATECLOSE", "CASHIERID");
        // Newest cash-up first; CASHUPNO and the dates are matched with LIKE like the text
        // columns.
        return searchPage("POSTillHistory", where, args, "T0.CASHUPNO DESC", page, pageSize, this::cursorToPOSTillMaster);
    }

    // Sets the till's pick-up total from its pick-ups and its tender totals from the documents of
    // the cash-up, saves it when save is true, and returns it.
    public POSTillMaster recalcPOSTillMasters(String CO, String Branch, String TILLNO, long CASHUPNO, documentDB docDB, boolean save) {
        // Looks in POSTillMaster then POSTillHistory, so both the open and an earlier cash-up can
        // be recalculated; null when neither holds it.
        POSTillMaster till = getPOSTillMaster(CO, Branch, TILLNO, CASHUPNO);
        if (till == null) return null;
        // An empty column sums every tender of every pick-up in the cash-up.
        till.PICKUPS = Sum_POSTillPickup(CO, Branch, TILLNO, CASHUPNO, "");
        if (docDB != null) {
            HashMap<String, String> doc = docDB.getCashupValues(CO, Branch, TILLNO, String.valueOf(CASHUPNO));
            // With no document values the stored tender totals stay as read and only PICKUPS is
            // refreshed.
            if (!doc.isEmpty()) {
                till.CASH = Utils.String2Double(doc.get("DOC_CASH"));
                till.CHEQUES = Utils.String2Double(doc.get("DOC_Cheques"));
                till.CREDITCARDS = Utils.String2Double(doc.get("DOC_CreditCards"));
                till.VOUCHERS = Utils.String2Double(doc.get("DOC_Vouchers"));
                till.TRANSFERS = Utils.String2Double(doc.get("DOC_Transfers"));
                till.Wallets = Utils.String2Double(doc.get("DOC_Wallets"));
                till.TENDERAMOUNT1 = Utils.String2Double(doc.get("DOC_TenderAmount1"));
                till.TENDERAMOUNT2 = Utils.String2Double(doc.get("DOC_TenderAmount2"));
                till.TENDERAMOUNT3 = Utils.String2Double(doc.get("DOC_TenderAmount3"));
                till.TENDERAMOUNT4 = Utils.String2Double(doc.get("DOC_TenderAmount4"));
                till.ROUNDINGDOWN = Utils.String2Double(doc.get("DOC_RoundingDown"));
                till.ROUNDINGUP = Utils.String2Double(doc.get("DOC_RoundingUp"));
                till.PAYOUTS = Utils.String2Double(doc.get("DOC_POSPAYOUTS"));
                // LASTDOCNO and LASTTXTP change only when the documents report a last number, so
                // an empty result keeps the stored pair.
                if (!doc.get("LAST_DOCNO").isEmpty()) {
                    till.LASTDOCNO = doc.get("LAST_DOCNO");
                    till.LASTTXTP = doc.get("LAST_TXTP");
                }
            }
        }
        if (save) {
            // The target table follows the till's current cash-up: if POSTillMaster still holds
            // this CASHUPNO the master row is written, otherwise the history row. Example: master
            // at cash-up 120 and a recalculation of 118 updates history row 118.
            POSTillMaster current = getPOSTillMaster(CO, Branch, TILLNO);
            if (current != null && current.CASHUPNO == CASHUPNO)
                updatePOSTillMaster(till);
            else
                updatePOSTillHistory(till);
        }
        // Returned even when save is false, so a caller can show the totals without storing them.
        return till;
    }

    //----------------------------POSTillPickup----------------------------//
    public List<POSTillPickup> getPOSTillPickups(String CO, String BRANCH, String TILLNO, long CASHUPNO) {
        // In the order the pick-ups were stored.
        return queryList("SELECT * FROM POSTillPickup WHERE CO=? AND BRANCH=? AND TILLNO=? AND CASHUPNO=? ORDER BY RECID",
                new String[]{CO, BRANCH, TILLNO, String.valueOf(CASHUPNO)}, this::cursorToPOSTillPickup);
    }

    // Total of one tender column of the cash-up's pick-ups; an empty column sums every tender.
    public double Sum_POSTillPickup(String CO, String BRANCH, String TILLNO, long CASHUPNO, String column) {
        // The tender columns a caller may name; the check upper-cases the name, and SQLite matches
        // column names without regard to case.
        String[] tenders = {"CASH", "CHEQUES", "CREDITCARDS", "VOUCHERS", "TRANSFERS", "TENDERAMOUNT1", "TENDERAMOUNT2", "TENDERAMOUNT3", "TENDERAMOUNT4", "WALLETS"};
        String sum;
        if (column == null || column.isEmpty()) {
            // Builds IFNULL(CASH,0)+IFNULL(CHEQUES,0)+… up to IFNULL(WALLETS,0); each IFNULL stops
            // one NULL tender from making the row's sum NULL. Example: a pick-up with CASH 100 and
            // CHEQUES NULL adds 100.
            sum = "IFNULL(" + TextUtils.join(",0)+IFNULL(", tenders) + ",0)";
        } else if (Arrays.asList(tenders).contains(column.toUpperCase())) {
            sum = "IFNULL(" + column + ",0)";
        } else {
            // A name outside the list returns 0 without running a query.
            return 0;
        }
        // No pick-ups gives SUM NULL, read as 0.0.
        return queryDouble("SELECT SUM(" + sum + ") FROM POSTillPickup WHERE CO=? AND BRANCH=? AND TILLNO=? AND CASHUPNO=?",
                new String[]{CO, BRANCH, TILLNO, String.valueOf(CASHUPNO)});
    }

    // One pick-up per till, cash-up and REF.
    public boolean updatePOSTillPickup(POSTillPickup pickup) {
        if (pickup == null) return false;
        // REF is part of the key, so each reference is one pick-up within a till's cash-up.
        return save("POSTillPickup", valuesOf(pickup), "CO=? AND BRANCH=? AND TILLNO=? AND CASHUPNO=? AND REF=?",
                pickup.CO, pickup.BRANCH, pickup.TILLNO, String.valueOf(pickup.CASHUPNO), pickup.REF);
    }

    public void deletePOSTillPickup(String CO, String BRANCH, String TILLNO, long CASHUPNO) {
        // Removes every pick-up of the cash-up.
        delete("POSTillPickup", "CO=? AND BRANCH=? AND TILLNO=? AND CASHUPNO=?", CO, BRANCH, TILLNO, String.valueOf(CASHUPNO));
    }

    // Pick-ups of a cash-up: status "C" those handed to a cash office till, "O" the others;
    // filters maps further columns to the values they must hold.
    public List<POSTillPickup> searchPOSTillPickups(String CO, String BRANCH, String TILLNO, long CASHUPNO, String status, String search,
                                                    Map<String, String> filters, int page, int pageSize) {
        List<String> args = argList(CO, BRANCH, TILLNO, String.valueOf(CASHUPNO));
        String where = "T0.CO=? AND T0.BRANCH=? AND T0.TILLNO=? AND T0.CASHUPNO=?";
        // A NULL or empty CASHOFFICETILL counts as not handed over; any other status value adds no
        // filter.
        if ("C".equalsIgnoreCase(status)) where += " AND IFNULL(T0.CASHOFFICETILL,'')<>''";
        if ("O".equalsIgnoreCase(status)) where += " AND IFNULL(T0.CASHOFFICETILL,'')=''";
        if (filters != null) {
            for (Map.Entry<String, String> f : filters.entrySet()) {
                // Only keys made of letters, digits and underscores become column names; other
                // keys are skipped together with their values, so the count of placeholders and
                // values stays equal.
                if (!f.getKey().matches("\\w+")) continue;
                where += " AND T0." + f.getKey() + "=?";
                args.add(f.getValue());
            }
        }
        where += likeAny(search, args, "REF", "PICKUPDATE", "COFTILLNO");
        // Stored order; filter values sit between the base values and the search values, as in the
        // text.
        return searchPage("POSTillPickup", where, args, "T0.RECID ASC", page, pageSize, this::cursorToPOSTillPickup);
    }

    //----------------------------POSTillCount----------------------------//
    public POSTillCount getPOSTillCount(String CO, String BRANCH, String TILLNO, long CASHUPNO, String COIN_CODE) {
        // Never null: a missing row comes back as a new count carrying the key, ready to be saved.
        POSTillCount count = queryFirst("SELECT * FROM POSTillCount WHERE CO=? AND BRANCH=? AND TILLNO=? AND CASHUPNO=? AND COIN_CODE=?",
                new String[]{CO, BRANCH, TILLNO, String.valueOf(CASHUPNO), COIN_CODE}, this::cursorToPOSTillCount);
        if (count == null) {
            count = new POSTillCount();
            count.CO = CO;
            count.BRANCH = BRANCH;
            count.TILLNO = TILLNO;
            count.CASHUPNO = CASHUPNO;
            count.COIN_CODE = COIN_CODE;
        }
        return count;
    }

    public boolean updatePOSTillCount(POSTillCount count) {
        if (count == null) return false;
        // The coin code is part of the key, so one row per coin in a cash-up.
        return save("POSTillCount", valuesOf(count), "CO=? AND BRANCH=? AND TILLNO=? AND CASHUPNO=? AND COIN_CODE=?",
                count.CO, count.BRANCH, count.TILLNO, String.valueOf(count.CASHUPNO), count.COIN_CODE);
    }

    //----------------------------POSTillAudit----------------------------//
    public boolean createPOSTillAudit(POSTillAudit audit) {
        if (audit == null) return false;
        // Date, time and user are stamped together only when DTODATE is empty, so an audit with
        // its own date keeps its own time and user too; DTOMACID is never filled here.
        if (audit.DTODATE == null || audit.DTODATE.isEmpty()) {
            Date now = new Date();
            audit.DTODATE = GENESIS.dateFormat.format(now);
            audit.DTOTIME = GENESIS.timeFormat.format(now);
            audit.DTOUSER = GENESIS.CURRENT_USERCODE;
        }
        return insert("POSTillAudit", valuesOf(audit));
    }

    public boolean createPOSTillAudit(String CO, String BRANCH, String TILLNO, String FUNCTIONCODE, String UNLOCKKEY, String DETAILS, long CASHUPNO) {
        // Builds the audit from the arguments and leaves the stamping to the method above.
        POSTillAudit audit = new POSTillAudit();
        audit.CO = CO;
        audit.BRANCH = BRANCH;
        audit.TILLNO = TILLNO;
        audit.FUNCTIONCODE = FUNCTIONCODE;
        audit.UNLOCKKEY = UNLOCKKEY;
        audit.DETAILS = DETAILS;
        audit.CASHUPNO = CASHUPNO;
        return createPOSTillAudit(audit);
    }

    //----------------------------POSCashier----------------------------//
    // The cashier of a till is kept under the till number (OpenTillActivity creates it so).
    public POSCashier getPOSCashier(String CO, String BRANCH, String TILLNO) {
        return queryFirst("SELECT * FROM POSCashier WHERE CO=? AND BRANCH=? AND EMPLNO=?", new String[]{CO, BRANCH, TILLNO}, this::cursorToPOSCashier);
    }

    public boolean updatePOSCashier(POSCashier cashier) {
        if (cashier == null) return false;
        // Keyed on CO, BRANCH and EMPLNO.
        return save("POSCashier", valuesOf(cashier), "CO=? AND BRANCH=? AND EMPLNO=?", cashier.CO, cashier.BRANCH, cashier.EMPLNO);
    }

    public List<POSCashier> searchPOSCashiers(String CO, String BRANCH, String search, int page, int pageSize) {
        List<String> args = argList(CO, BRANCH);
        // Arguments go CO, BRANCH, then three %search% values; results by name.
        String where = "T0.CO=? AND T0.BRANCH=?" + likeAny(search, args, "EMPLNO", "EMPLNAME", "IDNUMBER");
        return searchPage("POSCashier", where, args, "T0.EMPLNAME ASC", page, pageSize, this::cursorToPOSCashier);
    }

    //----------------------------SysTillReg----------------------------//
    // The registration of this device (its MAC id) in the branch.
    public SysTillReg getSysTillReg_Me(String CO, String Branch) {
        // GENESIS.DEVICE_ID is compared with TillMacID.
        return queryFirst("SELECT * FROM SysTillReg WHERE CO=? AND Branch=? AND TillMacID=?", new String[]{CO, Branch, GENESIS.DEVICE_ID}, this::cursorToSysTillReg);
    }

    public SysTillReg getSysTillReg_Till(String CO, String Branch, String TillNo) {
        // Null when no device is registered to that till number.
        return queryFirst("SELECT * FROM SysTillReg WHERE CO=? AND Branch=? AND TillNo=?", new String[]{CO, Branch, TillNo}, this::cursorToSysTillReg);
    }

    // One registration per device.
    public boolean updateSysTillReg(SysTillReg reg) {
        if (reg == null) return false;
        // TillMacID is part of the key, so a device moved to another till number keeps one row.
        return save("SysTillReg", valuesOf(reg), "CO=? AND Branch=? AND TillMacID=?", reg.CO, reg.Branch, reg.TillMacID);
    }

    //----------------------------SysTender----------------------------//
    public SysTender getSysTender(String CO, String TENDERTYPE) {
        // Null when the company has no such tender type.
        return queryFirst("SELECT * FROM SysTender WHERE CO=? AND TENDERTYPE=?", new String[]{CO, TENDERTYPE}, this::cursorToSysTender);
    }

    public List<SysTender> getSysTenders(String CO) {
        // In display order.
        return queryList("SELECT * FROM SysTender WHERE CO=? ORDER BY DisplaySeq", new String[]{CO}, this::cursorToSysTender);
    }

    public boolean updateSysTender(SysTender tender) {
        if (tender == null) return false;
        // Keyed on CO and TENDERTYPE.
        return save("SysTender", valuesOf(tender), "CO=? AND TENDERTYPE=?", tender.CO, tender.TENDERTYPE);
    }

    public boolean deleteSysTender(int RecID) {
        // Removes one tender by its row id.
        return delete("SysTender", "RECID=?", String.valueOf(RecID));
    }

    public List<SysTender> searchSysTenders(String CO, String search, int page, int pageSize) {
        List<String> args = argList(CO);
        // Arguments go CO then two %search% values; results in display order.
        String where = "T0.CO=?" + likeAny(search, args, "TENDERTYPE", "TENDERDESC");
        return searchPage("SysTender", where, args, "T0.DisplaySeq ASC", page, pageSize, this::cursorToSysTender);
    }

    //----------------------------SysTxTp----------------------------//
    public SysTxTp getSysTxtp(String ModCode, String TxTp) {
        // Null when the type is not stored for the module.
        return queryFirst("SELECT * FROM SysTxTp WHERE ModCode=? AND TxTp=?", new String[]{ModCode, TxTp}, this::cursorToSysTxTp);
    }

    public boolean updateSysTxtp(SysTxTp txtp) {
        if (txtp == null) return false;
        // Keyed on ModCode and TxTp.
        return save("SysTxTp", valuesOf(txtp), "ModCode=? AND TxTp=?", txtp.ModCode, txtp.TxTp);
    }

    public List<SysTxTp> searchSysTxtps(String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        // No company filter; sorted by module then type.
        String where = "1=1" + likeAny(search, args, "ModCode", "TxTp", "TxTpDesc");
        return searchPage("SysTxTp", where, args, "T0.ModCode ASC, T0.TxTp ASC", page, pageSize, this::cursorToSysTxTp);
    }

    //----------------------------SysTax----------------------------//
    public SysTax getSysTax(String taxCode) {
        // Null when the code is not stored.
        return queryFirst("SELECT * FROM SysTax WHERE taxCode=?", new String[]{taxCode}, this::cursorToSysTax);
    }

    public SysTax getSysTax(double taxRate) {
        // Matches within 0.0001, so a rate held as 14.99999 still finds 15; SQLite turns the bound
        // text into a number for the subtraction. With two codes at one rate the lowest taxCode
        // wins.
        return queryFirst("SELECT * FROM SysTax WHERE ABS(taxRate-?)<0.0001 ORDER BY taxCode", new String[]{String.valueOf(taxRate)}, this::cursorToSysTax);
    }

    public List<SysTax> getSysTAXes(String[] taxCodes) {
        List<String> args = new ArrayList<>();
        // An empty or null code list returns every tax.
        return queryList("SELECT * FROM SysTax WHERE 1=1" + inList("taxCode", taxCodes, args, false) + " ORDER BY taxCode",
                args.toArray(new String[0]), this::cursorToSysTax);
    }

    //----------------------------SysSalesRep----------------------------//
    public SysSalesRep getSalesRep(String CO, String Branch, String RepCode) {
        // Null when the rep is not stored.
        return queryFirst("SELECT * FROM SysSalesRep WHERE CO=? AND Branch=? AND RepCode=?", new String[]{CO, Branch, RepCode}, this::cursorToSysSalesRep);
    }

    public List<SysSalesRep> getSalesReps(String CO, String Branch) {
        // The branch's reps by name.
        return queryList("SELECT * FROM SysSalesRep WHERE CO=? AND Branch=? ORDER BY RepName", new String[]{CO, Branch}, this::cursorToSysSalesRep);
    }

    public boolean updateSalesRep(SysSalesRep rep) {
        if (rep == null) return false;
        // Keyed on CO, Branch and RepCode.
        return save("SysSalesRep", valuesOf(rep), "CO=? AND Branch=? AND RepCode=?", rep.CO, rep.Branch, rep.RepCode);
    }

    public List<SysSalesRep> searchSalesReps(String CO, String Branch, String search, int page, int pageSize) {
        List<String> args = argList(CO, Branch);
        // Arguments go CO, Branch, then two %search% values.
        String where = "T0.CO=? AND T0.Branch=?" + likeAny(search, args, "RepCode", "RepName");
        return searchPage("SysSalesRep", where, args, "T0.RepCode ASC", page, pageSize, this::cursorToSysSalesRep);
    }

    //----------------------------SYSWH----------------------------//
    public SYSWH getSysWH(String CO, String Branch, String WH) {
        // Null when the warehouse is not stored.
        return queryFirst("SELECT * FROM SYSWH WHERE CO=? AND Branch=? AND WH=?", new String[]{CO, Branch, WH}, this::cursorToSYSWH);
    }

    public List<SYSWH> getSysWHs(String CO, String Branch) {
        // The branch's warehouses by code.
        return queryList("SELECT * FROM SYSWH WHERE CO=? AND Branch=? ORDER BY WH", new String[]{CO, Branch}, this::cursorToSYSWH);
    }

    public boolean updateSysWH(SYSWH wh) {
        if (wh == null) return false;
        // Keyed on CO, Branch and WH.
        return save("SYSWH", valuesOf(wh), "CO=? AND Branch=? AND WH=?", wh.CO, wh.Branch, wh.WH);
    }

    public List<SYSWH> searchSysWH(String CO, String Branch, String search, int page, int pageSize) {
        List<String> args = argList(CO, Branch);
        // Arguments go CO, Branch, then two %search% values.
        String where = "T0.CO=? AND T0.Branch=?" + likeAny(search, args, "WH", "WHNAME");
        return searchPage("SYSWH", where, args, "T0.WH ASC", page, pageSize, this::cursorToSYSWH);
    }

    //----------------------------SysCodeMaster----------------------------//
    public List<SysCodeMaster> getSysCodeMasters(String CO, String CODETYPE) {
        // Codes of one type for the company.
        return queryList("SELECT * FROM SysCodeMaster WHERE CO=? AND CODETYPE=? ORDER BY CODE", new String[]{CO, CODETYPE}, this::cursorToSysCodeMaster);
    }

    public boolean updateSysCodeMaster(SysCodeMaster code) {
        if (code == null) return false;
        // Keyed on CO, CODETYPE and CODE.
        return save("SysCodeMaster", valuesOf(code), "CO=? AND CODETYPE=? AND CODE=?", code.CO, code.CODETYPE, code.CODE);
    }

    public List<SysCodeMaster> searchSysCodeMasters(String CO, String CODETYPE, String search, int page, int pageSize) {
        List<String> args = argList(CO, CODETYPE);
        // Arguments go CO, CODETYPE, then two %search% values.
        String where = "T0.CO=? AND T0.CODETYPE=?" + likeAny(search, args, "CODE", "DESCRIPTION");
        return searchPage("SysCodeMaster", where, args, "T0.CODE ASC", page, pageSize, this::cursorToSysCodeMaster);
    }

    //----------------------------SysCardDevice----------------------------//
    public boolean updateSysCardDevice(SysCardDevice device) {
        if (device == null) return false;
        // Keyed on CO, BRANCH and DEVICEID.
        return save("SysCardDevice", valuesOf(device), "CO=? AND BRANCH=? AND DEVICEID=?", device.CO, device.BRANCH, device.DEVICEID);
    }

    public boolean updateSysCardDevice_ID(SysCardDevice device) {
        if (device == null) return false;
        // A device not yet stored falls back to the key-based save; a stored one is written by
        // RECID, which lets its key fields change.
        if (device.RECID <= 0) return updateSysCardDevice(device);
        return save("SysCardDevice", valuesOf(device), "RECID=?", String.valueOf(device.RECID));
    }

    public boolean deleteSysCardDevice(int RecID) {
        // Removes one device by its row id.
        return delete("SysCardDevice", "RECID=?", String.valueOf(RecID));
    }

    public List<SysCardDevice> searchSysCardDevice(String CO, String search, int page, int pageSize) {
        List<String> args = argList(CO);
        // Searches all branches of the company.
        String where = "T0.CO=?" + likeAny(search, args, "DEVICEID", "BANKNAME", "DEVICETYPE", "DEFAULTTILL");
        return searchPage("SysCardDevice", where, args, "T0.DEVICEID ASC", page, pageSize, this::cursorToSysCardDevice);
    }

    //----------------------------DEBArea----------------------------//
    public DEBArea getDEBArea(String CO, String AREA) {
        // Null when the area is not stored.
        return queryFirst("SELECT * FROM DEBArea WHERE CO=? AND AREA=?", new String[]{CO, AREA}, this::cursorToDEBArea);
    }

    public List<DEBArea> getDEBAreas(String CO) {
        // The company's areas by description.
        return queryList("SELECT * FROM DEBArea WHERE CO=? ORDER BY DESCRIPTION", new String[]{CO}, this::cursorToDEBArea);
    }

    //----------------------------Logs, notifications, audit----------------------------//
    public boolean createSysAudit(SysAudit audit) {
        if (audit == null) return false;
        // Date and time are filled only when DTODate is empty; DTOUser and DTOMacID are left as
        // the caller set them.
        if (audit.DTODate == null || audit.DTODate.isEmpty()) {
            Date now = new Date();
            audit.DTODate = GENESIS.dateFormat.format(now);
            audit.DTOTime = GENESIS.timeFormat.format(now);
        }
        return insert("SysAudit", valuesOf(audit));
    }

    public boolean createAPILogs(String API_TYPE, String TITLE, String HOST_URL, String REQUEST, String RESPONSE) {
        APILogs log = new APILogs();
        log.API_TYPE = API_TYPE;
        log.TITLE = TITLE;
        log.HOST_URL = HOST_URL;
        log.REQUEST = REQUEST;
        log.RESPONSE = RESPONSE;
        // Stamped with the DTO format, the one deleteAPILogs_InDays compares against.
        log.DTO = GENESIS.DTO.format(new Date());
        return insert("APILogs", valuesOf(log));
    }

    public void deleteAPILogs_InDays(int days) {
        // Example: with days 7, entries stamped before this time a week ago go.
        delete("APILogs", "DTO<?", dtoDaysAgo(days));
    }

    public boolean createAppLogs(String CODE, String TITLE, String SUMMARY, String DESCRIPTION, String ACTION_FORM, String ACTION_SUB_FORM) {
        AppLogs log = new AppLogs();
        log.CODE = CODE;
        log.TITLE = TITLE;
        log.SUMMARY = SUMMARY;
        log.DESCRIPTION = DESCRIPTION;
        log.ACTION_FORM = ACTION_FORM;
        log.ACTION_SUB_FORM = ACTION_SUB_FORM;
        // Marked Y so deleteAppLogs_InDays can prune it later.
        log.AUTO_DELETE = "Y";
        log.CREATED_DTO = GENESIS.DTO.format(new Date());
        return insert("AppLogs", valuesOf(log));
    }

    public void clearAppLogs() {
        // Removes every log, including ones not marked for auto-delete.
        delete("AppLogs", null);
    }

    public void deleteAppLogs_InDays(int days) {
        // Only rows marked Y go; rows with any other AUTO_DELETE value stay however old.
        delete("AppLogs", "AUTO_DELETE='Y' AND CREATED_DTO<?", dtoDaysAgo(days));
    }

    public List<AppLogs> searchAppLogs(String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        // No other filter: every log, newest first.
        String where = "1=1" + likeAny(search, args, "CODE", "TITLE", "SUMMARY", "DESCRIPTION");
        return searchPage("AppLogs", where, args, "T0.RECID DESC", page, pageSize, this::cursorToAppLogs);
    }

    public boolean createAppNotifications(String TITLE, String SUMMARY, String DESCRIPTION, String ACTION_FORM, String ACTION_SUB_FORM) {
        AppNotifications n = new AppNotifications();
        n.TITLE = TITLE;
        n.SUMMARY = SUMMARY;
        n.DESCRIPTION = DESCRIPTION;
        n.ACTION_FORM = ACTION_FORM;
        n.ACTION_SUB_FORM = ACTION_SUB_FORM;
        n.AUTO_DELETE = "Y";
        // New notifications start unseen and marked for auto-delete.
        n.SEEN = "N";
        n.CREATED_DTO = GENESIS.DTO.format(new Date());
        return insert("AppNotifications", valuesOf(n));
    }

    public void updateAppNotificationsAllSeen() {
        Date now = new Date();
        // Only rows not yet Y change, so earlier seen times are kept; a NULL SEEN counts as unseen
        // through IFNULL.
        exec("UPDATE AppNotifications SET SEEN='Y', SEEN_DTODATE=?, SEEN_DTOTIME=? WHERE IFNULL(SEEN,'')<>'Y'",
                GENESIS.dateFormat.format(now), GENESIS.timeFormat.format(now));
    }

    public void clearAppNotifications() {
        // Removes every notification.
        delete("AppNotifications", null);
    }

    public void deleteAppNotifications_InDays(int days) {
        // Only auto-delete rows older than the cutoff go.
        delete("AppNotifications", "AUTO_DELETE='Y' AND CREATED_DTO<?", dtoDaysAgo(days));
    }

    // SEEN "Y" or "N" filters, empty shows all.
    public List<AppNotifications> searchAppNotifications(String seen, String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        String where = "1=1";
        // A NULL SEEN reads as N, so filtering on N includes rows that were never set.
        if (seen != null && !seen.isEmpty()) {
            where += " AND IFNULL(T0.SEEN,'N')=?";
            args.add(seen);
        }
        where += likeAny(search, args, "TITLE", "SUMMARY", "DESCRIPTION");
        // Newest first.
        return searchPage("AppNotifications", where, args, "T0.RECID DESC", page, pageSize, this::cursorToAppNotifications);
    }

    //----------------------------SYSDIARY----------------------------//
    public boolean updateSYSDIARY(SYSDIARY diary) {
        if (diary == null) return false;
        Date now = new Date();
        // Each save restamps DTODATE and DTOTIME on the passed object, but not DTOUSER or
        // DTOMACID.
        diary.DTODATE = GENESIS.dateFormat.format(now);
        diary.DTOTIME = GENESIS.timeFormat.format(now);
        // A stored entry is written by RECID, which lets key fields such as TITLE or DUEDATE
        // change; a new one is matched on seven fields, so saving it twice before it has a RECID
        // updates the first row instead of adding another.
        if (diary.RECID > 0)
            return save("SYSDIARY", valuesOf(diary), "RECID=?", String.valueOf(diary.RECID));
        return save("SYSDIARY", valuesOf(diary), "CO=? AND BRANCH=? AND USERCODE=? AND ACCOUNT=? AND TITLE=? AND ENTRYDATE=? AND DUEDATE=?",
                diary.CO, diary.BRANCH, diary.USERCODE, diary.ACCOUNT, diary.TITLE, diary.ENTRYDATE, diary.DUEDATE);
    }

    public boolean deleteSYSDIARY(int RecID) {
        // Removes one entry by its row id.
        return delete("SYSDIARY", "RECID=?", String.valueOf(RecID));
    }

    public SYSDIARY getSYSDIARY(String CO, String BRANCH, String USERCODE, String ACCOUNT, String TITLE, String ENTRYDATE, String DUEDATE) {
        // Null when no entry has all seven values.
        return queryFirst("SELECT * FROM SYSDIARY WHERE CO=? AND BRANCH=? AND USERCODE=? AND ACCOUNT=? AND TITLE=? AND ENTRYDATE=? AND DUEDATE=?",
                new String[]{CO, BRANCH, USERCODE, ACCOUNT, TITLE, ENTRYDATE, DUEDATE}, this::cursorToSYSDIARY);
    }

    // Entries due between the two dates.
    public List<SYSDIARY> searchSYSDIARY(String CO, String BRANCH, String fromDate, String toDate, String search, int page, int pageSize) {
        List<String> args = argList(CO, BRANCH, fromDate, toDate);
        // Both bounds are inclusive and compared as text in the stored date format; arguments go
        // CO, BRANCH, fromDate, toDate, then three %search% values.
        String where = "T0.CO=? AND T0.BRANCH=? AND T0.DUEDATE>=? AND T0.DUEDATE<=?" + likeAny(search, args, "TITLE", "NOTEPAD", "ACCOUNT");
        return searchPage("SYSDIARY", where, args, "T0.DUEDATE ASC", page, pageSize, this::cursorToSYSDIARY);
    }

    //----------------------------Adverts----------------------------//
    // Adverts of the account that run on the dates given; LIVE picks the source (URL or LOCAL_PATH), not whether it runs.
    public List<AdsDisplay> searchAdsDisplay(String CO, String BRANCH, String ACCOUNT, String fromDate, String toDate, String search, int page, int pageSize) {
        // toDate binds to FROMDATE<=? and fromDate to TODATE>=?, which keeps every advert whose
        // run overlaps the range. Example: an advert from day 2 to day 10 with a range of day 5 to
        // day 12 passes both tests; one ending on day 4 fails TODATE>=day 5.
        List<String> args = argList(CO, BRANCH, ACCOUNT, toDate, fromDate);
        String where = "T0.CO=? AND T0.BRANCH=? AND T0.ACCOUNT=? AND T0.FROMDATE<=? AND T0.TODATE>=?"
                + likeAny(search, args, "DESCRIPTION", "URL");
        return searchPage("AdsDisplay", where, args, "T0.LINENO ASC", page, pageSize, this::cursorToAdsDisplay);
    }

    //----------------------------Blue Label----------------------------//
    public boolean updateBlueStock(BlueStock stock) {
        if (stock == null) return false;
        // Keyed on TransRef and Reference; TransRef is bound as text.
        return save("BlueStock", valuesOf(stock), "TransRef=? AND Reference=?", String.valueOf(stock.TransRef), stock.Reference);
    }

    public boolean deleteBlueStock(int RecID) {
        // Removes one record by its row id.
        return delete("BlueStock", "RECID=?", String.valueOf(RecID));
    }

    public List<BlueStock> searchBlueStocks(String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        // Newest first across every record.
        String where = "1=1" + likeAny(search, args, "ProductName", "Reference", "DOCNO", "Serial");
        return searchPage("BlueStock", where, args, "T0.RECID DESC", page, pageSize, this::cursorToBlueStock);
    }

    // Records dated before the given number of days ago.
    public List<BlueStock> searchBlueStocks_InDays(int days, String search, int page, int pageSize) {
        // The cutoff is compared with Date as text; matches come oldest first.
        List<String> args = argList(daysAgo(days));
        String where = "T0.Date<?" + likeAny(search, args, "ProductName", "Reference", "DOCNO");
        return searchPage("BlueStock", where, args, "T0.RECID ASC", page, pageSize, this::cursorToBlueStock);
    }

    public boolean updateBlueMeterStock(BlueMeterStock stock) {
        if (stock == null) return false;
        // Keyed on TransRef and Reference, like BlueStock.
        return save("BlueMeterStock", valuesOf(stock), "TransRef=? AND Reference=?", String.valueOf(stock.TransRef), stock.Reference);
    }

    public boolean deleteBlueMeterStock(int RecID) {
        // Removes one record by its row id.
        return delete("BlueMeterStock", "RECID=?", String.valueOf(RecID));
    }

    public List<BlueMeterStock> searchBlueMeterStocks(String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        // Newest first across every record.
        String where = "1=1" + likeAny(search, args, "MeterNum", "CustomerName", "Reference", "DocNo");
        return searchPage("BlueMeterStock", where, args, "T0.RECID DESC", page, pageSize, this::cursorToBlueMeterStock);
    }

    public List<BlueMeterStock> searchBlueMeterStocks_InDays(int days, String search, int page, int pageSize) {
        List<String> args = argList(daysAgo(days));
        // DateTime is compared as text with a cutoff in GENESIS.dateFormat; oldest first.
        String where = "T0.DateTime<?" + likeAny(search, args, "MeterNum", "CustomerName", "Reference");
        return searchPage("BlueMeterStock", where, args, "T0.RECID ASC", page, pageSize, this::cursorToBlueMeterStock);
    }

    public void createBlueLabelManufacturer(List<BlueLabelManufacturer> list) {
        // Plain inserts; clearing the table first keeps one copy per load.
        for (BlueLabelManufacturer m : list) insert("BlueLabelManufacturer", valuesOf(m));
    }

    public void clearBlueLabelManufacturer() {
        // Empties the table.
        delete("BlueLabelManufacturer", null);
    }

    public List<BlueLabelManufacturer> searchBlueLabelManufacturer(String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        // Every row, by NAME.
        String where = "1=1" + likeAny(search, args, "CODE", "NAME");
        return searchPage("BlueLabelManufacturer", where, args, "T0.NAME ASC", page, pageSize, this::cursorToBlueLabelManufacturer);
    }

    public void createBlueLabelVoucher(List<BlueLabelVoucher> list) {
        // Plain inserts with no key check.
        for (BlueLabelVoucher v : list) insert("BlueLabelVoucher", valuesOf(v));
    }

    public void clearBlueLabelVoucher() {
        // Empties the table.
        delete("BlueLabelVoucher", null);
    }

    public List<BlueLabelVoucher> searchBlueLabelVoucher(String MANUFACTURER, String CATEGORY_CODE, String search, int page, int pageSize) {
        List<String> args = argList(MANUFACTURER);
        String where = "T0.MANUFACTURER=?";
        // The category filter is optional; its value goes in before the search values.
        if (CATEGORY_CODE != null && !CATEGORY_CODE.isEmpty()) {
            where += " AND T0.CATEGORY_CODE=?";
            args.add(CATEGORY_CODE);
        }
        where += likeAny(search, args, "CODE", "NAME");
        // Cheapest first, then by name for the same value.
        return searchPage("BlueLabelVoucher", where, args, "T0.VALUE ASC, T0.NAME ASC", page, pageSize, this::cursorToBlueLabelVoucher);
    }

    // The categories of a manufacturer's vouchers.
    public List<BlueLabelCategory> searchBlueLabelCategory(String MANUFACTURER) {
        // One row per distinct code and description pair among the manufacturer's vouchers.
        return queryList("SELECT DISTINCT CATEGORY_CODE, CATEGORY_DESC FROM BlueLabelVoucher WHERE MANUFACTURER=? ORDER BY CATEGORY_DESC",
                new String[]{MANUFACTURER}, this::cursorToBlueLabelCategory);
    }

    public void createBlueLabelType(List<BlueLabelTransType> list) {
        // Plain inserts with no key check.
        for (BlueLabelTransType t : list) insert("BlueLabelTransType", valuesOf(t));
    }

    public void clearBlueLabelTypes() {
        // Empties the table.
        delete("BlueLabelTransType", null);
    }

    public List<BlueLabelTransType> searchBlueLabelType(String search, int page, int pageSize) {
        List<String> args = new ArrayList<>();
        // Every row, by NAME.
        String where = "1=1" + likeAny(search, args, "CODE", "NAME");
        return searchPage("BlueLabelTransType", where, args, "T0.NAME ASC", page, pageSize, this::cursorToBlueLabelTransType);
    }

    //----------------------------Stock enquiry history----------------------------//
    public boolean updateSTKEnquiryHistory(STKEnquiryHistory history) {
        if (history == null) return false;
        // Always inserts, so every enquiry is its own row; DTO is filled only when empty.
        if (history.DTO == null || history.DTO.isEmpty()) history.DTO = GENESIS.DTO.format(new Date());
        return insert("STKEnquiryHistory", valuesOf(history));
    }

    //----------------------------SysPrintTemplate----------------------------//
    public SysPrintTemplate getSysPrintTemplate(String CODE) {
        // Null when no template has that code.
        return queryFirst("SELECT * FROM SysPrintTemplate WHERE CODE=?", new String[]{CODE}, this::cursorToSysPrintTemplate);
    }

    // Templates of a TYPE, or all for an empty type.
    public List<SysPrintTemplate> getSysPrintTemplates(String TYPE) {
        // Null or empty TYPE gives every template, by code.
        if (TYPE == null || TYPE.isEmpty())
            return queryList("SELECT * FROM SysPrintTemplate ORDER BY CODE", null, this::cursorToSysPrintTemplate);
        return queryList("SELECT * FROM SysPrintTemplate WHERE TYPE=? ORDER BY CODE", new String[]{TYPE}, this::cursorToSysPrintTemplate);
    }

    public boolean updateSysPrintTemplate(SysPrintTemplate template) {
        if (template == null) return false;
        ContentValues values = valuesOf(template);
        // DTO is added after valuesOf, which does not write it, so every save stamps the current
        // time.
        values.put("DTO", GENESIS.DTO.format(new Date()));
        return save("SysPrintTemplate", values, "CODE=?", template.CODE);
    }

    public boolean deleteSysPrintTemplate(int RecID) {
        // Removes one template by its row id.
        return delete("SysPrintTemplate", "RECID=?", String.valueOf(RecID));
    }

    //----------------------------Mappers (columns are the model's field names)----------------------------//

    private AppParam cursorToAppParam(Cursor cursor) {
        AppParam obj = new AppParam();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.MOD = Utils.getCursorString(cursor, "MODCODE");
            obj.ParamNo = Utils.getCursorINT(cursor, "ParamNo");
            obj.ParamName = Utils.getCursorString(cursor, "ParamName");
            obj.ParamValue = Utils.getCursorString(cursor, "ParamValue");
            obj.FieldType = Utils.getCursorString(cursor, "FieldType");
            obj.FieldDetails = Utils.getCursorString(cursor, "FieldDetails");
            obj.DTODate = Utils.getCursorString(cursor, "DTODate");
            obj.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            obj.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            obj.IsSystem = Utils.getCursorString(cursor, "IsSystem");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * No RECID is written, so an insert gets a new one and an update leaves it as it was; IsSystem
     * is written as the text it was read as.
     */
    private ContentValues valuesOf(AppParam obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("MODCODE", obj.MOD);
        values.put("ParamNo", obj.ParamNo);
        values.put("ParamName", obj.ParamName);
        values.put("ParamValue", obj.ParamValue);
        values.put("FieldType", obj.FieldType);
        values.put("FieldDetails", obj.FieldDetails);
        values.put("DTODate", obj.DTODate);
        values.put("DTOTime", obj.DTOTime);
        values.put("DTOUser", obj.DTOUser);
        values.put("IsSystem", obj.IsSystem);
        return values;
    }

    /**
     * CHECKED goes through isTrue, so the 1 that valuesOf writes comes back as true.
     */
    private AppTrigger cursorToAppTrigger(Cursor cursor) {
        AppTrigger obj = new AppTrigger();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.TASK = Utils.getCursorString(cursor, "TASK");
            obj.TASK_ACTION = Utils.getCursorString(cursor, "TASK_ACTION");
            obj.TXTP = Utils.getCursorString(cursor, "TXTP");
            obj.DOCNO = Utils.getCursorString(cursor, "DOCNO");
            obj.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            obj.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
            obj.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
            obj.PARAM_1 = Utils.getCursorString(cursor, "PARAM_1");
            obj.PARAM_2 = Utils.getCursorString(cursor, "PARAM_2");
            obj.PARAM_3 = Utils.getCursorString(cursor, "PARAM_3");
            obj.PARAM_4 = Utils.getCursorString(cursor, "PARAM_4");
            obj.PARAM_5 = Utils.getCursorString(cursor, "PARAM_5");
            obj.REQ_DATE = Utils.getCursorString(cursor, "REQ_DATE");
            obj.REQ_TIME = Utils.getCursorString(cursor, "REQ_TIME");
            obj.REQ_USER = Utils.getCursorString(cursor, "REQ_USER");
            obj.RES_DATE = Utils.getCursorString(cursor, "RES_DATE");
            obj.RES_TIME = Utils.getCursorString(cursor, "RES_TIME");
            obj.RES_USER = Utils.getCursorString(cursor, "RES_USER");
            obj.TRIES = Utils.getCursorINT(cursor, "TRIES");
            obj.RES_MSG = Utils.getCursorString(cursor, "RES_MSG");
            obj.STATUS = Utils.getCursorString(cursor, "STATUS");
            obj.DTO = Utils.getCursorString(cursor, "DTO");
            obj.CHECKED = isTrue(Utils.getCursorString(cursor, "CHECKED"));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * Every column but RECID, so saving by RECID keeps the row id; CHECKED is stored as 1 or 0.
     */
    private ContentValues valuesOf(AppTrigger obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("TASK", obj.TASK);
        values.put("TASK_ACTION", obj.TASK_ACTION);
        values.put("TXTP", obj.TXTP);
        values.put("DOCNO", obj.DOCNO);
        values.put("STOCKCODE", obj.STOCKCODE);
        values.put("LINKCODE", obj.LINKCODE);
        values.put("ACCOUNT", obj.ACCOUNT);
        values.put("PARAM_1", obj.PARAM_1);
        values.put("PARAM_2", obj.PARAM_2);
        values.put("PARAM_3", obj.PARAM_3);
        values.put("PARAM_4", obj.PARAM_4);
        values.put("PARAM_5", obj.PARAM_5);
        values.put("REQ_DATE", obj.REQ_DATE);
        values.put("REQ_TIME", obj.REQ_TIME);
        values.put("REQ_USER", obj.REQ_USER);
        values.put("RES_DATE", obj.RES_DATE);
        values.put("RES_TIME", obj.RES_TIME);
        values.put("RES_USER", obj.RES_USER);
        values.put("TRIES", obj.TRIES);
        values.put("RES_MSG", obj.RES_MSG);
        values.put("STATUS", obj.STATUS);
        values.put("DTO", obj.DTO);
        values.put("CHECKED", (obj.CHECKED ? 1 : 0));
        return values;
    }

    /**
     * IsSystem is read through isTrue; DTO, which updateSysPrintTemplate writes, is not read back.
     */
    private SysPrintTemplate cursorToSysPrintTemplate(Cursor cursor) {
        SysPrintTemplate obj = new SysPrintTemplate();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CODE = Utils.getCursorString(cursor, "CODE");
            obj.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");
            obj.BODY = Utils.getCursorString(cursor, "BODY");
            obj.TYPE = Utils.getCursorString(cursor, "TYPE");
            obj.DENSITY = Utils.getCursorString(cursor, "DENSITY");
            obj.CM_X = Utils.getCursorDouble(cursor, "CM_X");
            obj.CM_Y = Utils.getCursorDouble(cursor, "CM_Y");
            obj.IsSystem = isTrue(Utils.getCursorString(cursor, "IsSystem"));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * IsSystem is stored as 1 or 0; DTO is added by the caller.
     */
    private ContentValues valuesOf(SysPrintTemplate obj) {
        ContentValues values = new ContentValues();
        values.put("CODE", obj.CODE);
        values.put("DESCRIPTION", obj.DESCRIPTION);
        values.put("BODY", obj.BODY);
        values.put("TYPE", obj.TYPE);
        values.put("DENSITY", obj.DENSITY);
        values.put("CM_X", obj.CM_X);
        values.put("CM_Y", obj.CM_Y);
        values.put("IsSystem", (obj.IsSystem ? 1 : 0));
        return values;
    }

    /**
     * Maps rows of both SysUserAccess and SysGroupAccess.
     */
    private SysAccess cursorToSysAccess(Cursor cursor) {
        SysAccess obj = new SysAccess();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.AccessNO = Utils.getCursorINT(cursor, "AccessNO");
            obj.AccessValue = Utils.getCursorString(cursor, "AccessValue");
            obj.MODCODE = Utils.getCursorString(cursor, "MODCODE");
            obj.USERCODE = Utils.getCursorString(cursor, "USERCODE");
            obj.USERGROUP = Utils.getCursorString(cursor, "USERGROUP");
            obj.AccessName = Utils.getCursorString(cursor, "AccessName");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * Includes the key columns, so save can insert a row that its own WHERE finds next time.
     */
    private ContentValues valuesOf(SysAccess obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("Branch", obj.Branch);
        values.put("AccessNO", obj.AccessNO);
        values.put("AccessValue", obj.AccessValue);
        values.put("MODCODE", obj.MODCODE);
        values.put("USERCODE", obj.USERCODE);
        values.put("USERGROUP", obj.USERGROUP);
        values.put("AccessName", obj.AccessName);
        return values;
    }

    /**
     * Copies every column of the profile, the database connection fields included, as stored.
     */
    private AppProfile cursorToAppProfile(Cursor cursor) {
        AppProfile obj = new AppProfile();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.AppID = Utils.getCursorString(cursor, "AppID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.S2SCODE = Utils.getCursorString(cursor, "S2SCODE");
            obj.PROFILE_GROUP = Utils.getCursorString(cursor, "PROFILE_GROUP");
            obj.ServerCode = Utils.getCursorString(cursor, "ServerCode");
            obj.Account = Utils.getCursorString(cursor, "Account");
            obj.ServerHost = Utils.getCursorString(cursor, "ServerHost");
            obj.ServerProtocol = Utils.getCursorString(cursor, "ServerProtocol");
            obj.Name = Utils.getCursorString(cursor, "Name");
            obj.Primary_DB_HOST = Utils.getCursorString(cursor, "Primary_DB_HOST");
            obj.Primary_DB_PORT = Utils.getCursorString(cursor, "Primary_DB_PORT");
            obj.Primary_DB_USER = Utils.getCursorString(cursor, "Primary_DB_USER");
            obj.Primary_DB_PWD = Utils.getCursorString(cursor, "Primary_DB_PWD");
            obj.Primary_DB_NAME = Utils.getCursorString(cursor, "Primary_DB_NAME");
            obj.DTODATE = Utils.getCursorString(cursor, "DTODATE");
            obj.DTOTIME = Utils.getCursorString(cursor, "DTOTIME");
            obj.DTOUSER = Utils.getCursorString(cursor, "DTOUSER");
            obj.TEMPLATE_CO = Utils.getCursorString(cursor, "TEMPLATE_CO");
            obj.TEMPLATE_BRANCH = Utils.getCursorString(cursor, "TEMPLATE_BRANCH");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID, so updateAppProfile_ID keeps the row id while changing the key
     * fields.
     */
    private ContentValues valuesOf(AppProfile obj) {
        ContentValues values = new ContentValues();
        values.put("AppID", obj.AppID);
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("S2SCODE", obj.S2SCODE);
        values.put("PROFILE_GROUP", obj.PROFILE_GROUP);
        values.put("ServerCode", obj.ServerCode);
        values.put("Account", obj.Account);
        values.put("ServerHost", obj.ServerHost);
        values.put("ServerProtocol", obj.ServerProtocol);
        values.put("Name", obj.Name);
        values.put("Primary_DB_HOST", obj.Primary_DB_HOST);
        values.put("Primary_DB_PORT", obj.Primary_DB_PORT);
        values.put("Primary_DB_USER", obj.Primary_DB_USER);
        values.put("Primary_DB_PWD", obj.Primary_DB_PWD);
        values.put("Primary_DB_NAME", obj.Primary_DB_NAME);
        values.put("DTODATE", obj.DTODATE);
        values.put("DTOTIME", obj.DTOTIME);
        values.put("DTOUSER", obj.DTOUSER);
        values.put("TEMPLATE_CO", obj.TEMPLATE_CO);
        values.put("TEMPLATE_BRANCH", obj.TEMPLATE_BRANCH);
        return values;
    }

    /**
     * CHECKED through isTrue; STATUS as stored.
     */
    private AppNote cursorToAppNote(Cursor cursor) {
        AppNote obj = new AppNote();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.APPID = Utils.getCursorString(cursor, "APPID");
            obj.VERSION = Utils.getCursorString(cursor, "VERSION");
            obj.LINENO = Utils.getCursorINT(cursor, "LINENO");
            obj.NOTES = Utils.getCursorString(cursor, "NOTES");
            obj.TYPE = Utils.getCursorString(cursor, "TYPE");
            obj.STATUS = Utils.getCursorString(cursor, "STATUS");
            obj.CHECKED = isTrue(Utils.getCursorString(cursor, "CHECKED"));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * STATUS is included here; updateAppNote removes it from the values when the stored one must
     * stay.
     */
    private ContentValues valuesOf(AppNote obj) {
        ContentValues values = new ContentValues();
        values.put("APPID", obj.APPID);
        values.put("VERSION", obj.VERSION);
        values.put("LINENO", obj.LINENO);
        values.put("NOTES", obj.NOTES);
        values.put("TYPE", obj.TYPE);
        values.put("STATUS", obj.STATUS);
        values.put("CHECKED", (obj.CHECKED ? 1 : 0));
        return values;
    }

    /**
     * Seen flag and seen time come back as stored text.
     */
    private AppNotifications cursorToAppNotifications(Cursor cursor) {
        AppNotifications obj = new AppNotifications();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.TITLE = Utils.getCursorString(cursor, "TITLE");
            obj.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");
            obj.SUMMARY = Utils.getCursorString(cursor, "SUMMARY");
            obj.AUTO_DELETE = Utils.getCursorString(cursor, "AUTO_DELETE");
            obj.SEEN = Utils.getCursorString(cursor, "SEEN");
            obj.CREATED_DTO = Utils.getCursorString(cursor, "CREATED_DTO");
            obj.SEEN_DTODATE = Utils.getCursorString(cursor, "SEEN_DTODATE");
            obj.SEEN_DTOTIME = Utils.getCursorString(cursor, "SEEN_DTOTIME");
            obj.CHECKED = isTrue(Utils.getCursorString(cursor, "CHECKED"));
            obj.ACTION_FORM = Utils.getCursorString(cursor, "ACTION_FORM");
            obj.ACTION_SUB_FORM = Utils.getCursorString(cursor, "ACTION_SUB_FORM");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(AppNotifications obj) {
        ContentValues values = new ContentValues();
        values.put("TITLE", obj.TITLE);
        values.put("DESCRIPTION", obj.DESCRIPTION);
        values.put("SUMMARY", obj.SUMMARY);
        values.put("AUTO_DELETE", obj.AUTO_DELETE);
        values.put("SEEN", obj.SEEN);
        values.put("CREATED_DTO", obj.CREATED_DTO);
        values.put("SEEN_DTODATE", obj.SEEN_DTODATE);
        values.put("SEEN_DTOTIME", obj.SEEN_DTOTIME);
        values.put("CHECKED", (obj.CHECKED ? 1 : 0));
        values.put("ACTION_FORM", obj.ACTION_FORM);
        values.put("ACTION_SUB_FORM", obj.ACTION_SUB_FORM);
        return values;
    }

    /**
     * CHECKED through isTrue; AUTO_DELETE as stored text.
     */
    private AppLogs cursorToAppLogs(Cursor cursor) {
        AppLogs obj = new AppLogs();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CODE = Utils.getCursorString(cursor, "CODE");
            obj.TITLE = Utils.getCursorString(cursor, "TITLE");
            obj.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");
            obj.SUMMARY = Utils.getCursorString(cursor, "SUMMARY");
            obj.AUTO_DELETE = Utils.getCursorString(cursor, "AUTO_DELETE");
            obj.CREATED_DTO = Utils.getCursorString(cursor, "CREATED_DTO");
            obj.CHECKED = isTrue(Utils.getCursorString(cursor, "CHECKED"));
            obj.ACTION_FORM = Utils.getCursorString(cursor, "ACTION_FORM");
            obj.ACTION_SUB_FORM = Utils.getCursorString(cursor, "ACTION_SUB_FORM");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(AppLogs obj) {
        ContentValues values = new ContentValues();
        values.put("CODE", obj.CODE);
        values.put("TITLE", obj.TITLE);
        values.put("DESCRIPTION", obj.DESCRIPTION);
        values.put("SUMMARY", obj.SUMMARY);
        values.put("AUTO_DELETE", obj.AUTO_DELETE);
        values.put("CREATED_DTO", obj.CREATED_DTO);
        values.put("CHECKED", (obj.CHECKED ? 1 : 0));
        values.put("ACTION_FORM", obj.ACTION_FORM);
        values.put("ACTION_SUB_FORM", obj.ACTION_SUB_FORM);
        return values;
    }

    /**
     * DTO comes from createAPILogs in the GENESIS.DTO format.
     */
    private ContentValues valuesOf(APILogs obj) {
        ContentValues values = new ContentValues();
        values.put("API_TYPE", obj.API_TYPE);
        values.put("TITLE", obj.TITLE);
        values.put("REQUEST", obj.REQUEST);
        values.put("RESPONSE", obj.RESPONSE);
        values.put("HOST_URL", obj.HOST_URL);
        values.put("DTO", obj.DTO);
        return values;
    }

    /**
     * Same task columns as AppTrigger plus the mail fields and TRIES.
     */
    private MailTrigger cursorToMailTrigger(Cursor cursor) {
        MailTrigger obj = new MailTrigger();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.TASK = Utils.getCursorString(cursor, "TASK");
            obj.TASK_ACTION = Utils.getCursorString(cursor, "TASK_ACTION");
            obj.TXTP = Utils.getCursorString(cursor, "TXTP");
            obj.DOCNO = Utils.getCursorString(cursor, "DOCNO");
            obj.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            obj.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
            obj.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
            obj.PARAM_1 = Utils.getCursorString(cursor, "PARAM_1");
            obj.PARAM_2 = Utils.getCursorString(cursor, "PARAM_2");
            obj.PARAM_3 = Utils.getCursorString(cursor, "PARAM_3");
            obj.PARAM_4 = Utils.getCursorString(cursor, "PARAM_4");
            obj.PARAM_5 = Utils.getCursorString(cursor, "PARAM_5");
            obj.REQ_DATE = Utils.getCursorString(cursor, "REQ_DATE");
            obj.REQ_TIME = Utils.getCursorString(cursor, "REQ_TIME");
            obj.REQ_USER = Utils.getCursorString(cursor, "REQ_USER");
            obj.RES_DATE = Utils.getCursorString(cursor, "RES_DATE");
            obj.RES_TIME = Utils.getCursorString(cursor, "RES_TIME");
            obj.RES_USER = Utils.getCursorString(cursor, "RES_USER");
            obj.RES_MSG = Utils.getCursorString(cursor, "RES_MSG");
            obj.STATUS = Utils.getCursorString(cursor, "STATUS");
            obj.DTO = Utils.getCursorString(cursor, "DTO");
            obj.MAIL_TITLE = Utils.getCursorString(cursor, "MAIL_TITLE");
            obj.MAIL_SUBJECT = Utils.getCursorString(cursor, "MAIL_SUBJECT");
            obj.MAIL_BODY = Utils.getCursorString(cursor, "MAIL_BODY");
            obj.MAIL_TO = Utils.getCursorString(cursor, "MAIL_TO");
            obj.MAIL_CC = Utils.getCursorString(cursor, "MAIL_CC");
            obj.MAIL_BCC = Utils.getCursorString(cursor, "MAIL_BCC");
            obj.TRIES = Utils.getCursorINT(cursor, "TRIES");
            obj.CHECKED = isTrue(Utils.getCursorString(cursor, "CHECKED"));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * TRIES is included, so saving a mail by RECID writes back the count that
     * resetMailTriggerOldErrors raised.
     */
    private ContentValues valuesOf(MailTrigger obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("TASK", obj.TASK);
        values.put("TASK_ACTION", obj.TASK_ACTION);
        values.put("TXTP", obj.TXTP);
        values.put("DOCNO", obj.DOCNO);
        values.put("STOCKCODE", obj.STOCKCODE);
        values.put("LINKCODE", obj.LINKCODE);
        values.put("ACCOUNT", obj.ACCOUNT);
        values.put("PARAM_1", obj.PARAM_1);
        values.put("PARAM_2", obj.PARAM_2);
        values.put("PARAM_3", obj.PARAM_3);
        values.put("PARAM_4", obj.PARAM_4);
        values.put("PARAM_5", obj.PARAM_5);
        values.put("REQ_DATE", obj.REQ_DATE);
        values.put("REQ_TIME", obj.REQ_TIME);
        values.put("REQ_USER", obj.REQ_USER);
        values.put("RES_DATE", obj.RES_DATE);
        values.put("RES_TIME", obj.RES_TIME);
        values.put("RES_USER", obj.RES_USER);
        values.put("RES_MSG", obj.RES_MSG);
        values.put("STATUS", obj.STATUS);
        values.put("DTO", obj.DTO);
        values.put("MAIL_TITLE", obj.MAIL_TITLE);
        values.put("MAIL_SUBJECT", obj.MAIL_SUBJECT);
        values.put("MAIL_BODY", obj.MAIL_BODY);
        values.put("MAIL_TO", obj.MAIL_TO);
        values.put("MAIL_CC", obj.MAIL_CC);
        values.put("MAIL_BCC", obj.MAIL_BCC);
        values.put("TRIES", obj.TRIES);
        values.put("CHECKED", (obj.CHECKED ? 1 : 0));
        return values;
    }

    /**
     * RECID is read so updatePrintJob can tell stored jobs from new ones.
     */
    private MyPrintJob cursorToMyPrintJob(Cursor cursor) {
        MyPrintJob obj = new MyPrintJob();
        try {
            obj.JOB_ID = Utils.getCursorString(cursor, "JOB_ID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.JOB_STATUS = Utils.getCursorString(cursor, "JOB_STATUS");
            obj.JOB_STATUS_MESSAGE = Utils.getCursorString(cursor, "JOB_STATUS_MESSAGE");
            obj.WAIT_TIMEOUT = Utils.getCursorINT(cursor, "WAIT_TIMEOUT");
            obj.TRIES = Utils.getCursorINT(cursor, "TRIES");
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.PRINT_BODY = Utils.getCursorString(cursor, "PRINT_BODY");
            obj.PRINTER_TYPE = Utils.getCursorString(cursor, "PRINTER_TYPE");
            obj.PRINTER_HOST = Utils.getCursorString(cursor, "PRINTER_HOST");
            obj.PRINTER_PORT = Utils.getCursorString(cursor, "PRINTER_PORT");
            obj.PRINTER_MACID = Utils.getCursorString(cursor, "PRINTER_MACID");
            obj.PRINTER_PRODUCT_ID = Utils.getCursorString(cursor, "PRINTER_PRODUCT_ID");
            obj.PRINTER_VENDOR_ID = Utils.getCursorString(cursor, "PRINTER_VENDOR_ID");
            obj.PRINTER_SERIAL_PATH = Utils.getCursorString(cursor, "PRINTER_SERIAL_PATH");
            obj.PRINTER_BAUD_RATE = Utils.getCursorString(cursor, "PRINTER_BAUD_RATE");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * No RECID, so inserts get a new one and saves by RECID leave it alone.
     */
    private ContentValues valuesOf(MyPrintJob obj) {
        ContentValues values = new ContentValues();
        values.put("JOB_ID", obj.JOB_ID);
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("JOB_STATUS", obj.JOB_STATUS);
        values.put("JOB_STATUS_MESSAGE", obj.JOB_STATUS_MESSAGE);
        values.put("WAIT_TIMEOUT", obj.WAIT_TIMEOUT);
        values.put("TRIES", obj.TRIES);
        values.put("PRINT_BODY", obj.PRINT_BODY);
        values.put("PRINTER_TYPE", obj.PRINTER_TYPE);
        values.put("PRINTER_HOST", obj.PRINTER_HOST);
        values.put("PRINTER_PORT", obj.PRINTER_PORT);
        values.put("PRINTER_MACID", obj.PRINTER_MACID);
        values.put("PRINTER_PRODUCT_ID", obj.PRINTER_PRODUCT_ID);
        values.put("PRINTER_VENDOR_ID", obj.PRINTER_VENDOR_ID);
        values.put("PRINTER_SERIAL_PATH", obj.PRINTER_SERIAL_PATH);
        values.put("PRINTER_BAUD_RATE", obj.PRINTER_BAUD_RATE);
        return values;
    }

    /**
     * BRANCHES is read as an integer, everything else as text.
     */
    private SysCompany cursorToSysCompany(Cursor cursor) {
        SysCompany obj = new SysCompany();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.BRANCHES = Utils.getCursorINT(cursor, "BRANCHES");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.CONAME = Utils.getCursorString(cursor, "CONAME");
            obj.ShortName = Utils.getCursorString(cursor, "ShortName");
            obj.SERIALNO = Utils.getCursorString(cursor, "SERIALNO");
            obj.COREGNO = Utils.getCursorString(cursor, "COREGNO");
            obj.COVATNO = Utils.getCursorString(cursor, "COVATNO");
            obj.COWebSite = Utils.getCursorString(cursor, "COWebSite");
            obj.COGroup = Utils.getCursorString(cursor, "COGroup");
            obj.COBUSADDRESS1 = Utils.getCursorString(cursor, "COBUSADDRESS1");
            obj.COBUSADDRESS2 = Utils.getCursorString(cursor, "COBUSADDRESS2");
            obj.COBUSADDRESS3 = Utils.getCursorString(cursor, "COBUSADDRESS3");
            obj.COBUSADDRESS4 = Utils.getCursorString(cursor, "COBUSADDRESS4");
            obj.COPOSTADDRESS1 = Utils.getCursorString(cursor, "COPOSTADDRESS1");
            obj.COPOSTADDRESS2 = Utils.getCursorString(cursor, "COPOSTADDRESS2");
            obj.COPOSTADDRESS3 = Utils.getCursorString(cursor, "COPOSTADDRESS3");
            obj.COPOSTADDRESS4 = Utils.getCursorString(cursor, "COPOSTADDRESS4");
            obj.COPHONE = Utils.getCursorString(cursor, "COPHONE");
            obj.COFAX = Utils.getCursorString(cursor, "COFAX");
            obj.COEMAIL = Utils.getCursorString(cursor, "COEMAIL");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysCompany obj) {
        ContentValues values = new ContentValues();
        values.put("BRANCHES", obj.BRANCHES);
        values.put("CO", obj.CO);
        values.put("CONAME", obj.CONAME);
        values.put("ShortName", obj.ShortName);
        values.put("SERIALNO", obj.SERIALNO);
        values.put("COREGNO", obj.COREGNO);
        values.put("COVATNO", obj.COVATNO);
        values.put("COWebSite", obj.COWebSite);
        values.put("COGroup", obj.COGroup);
        values.put("COBUSADDRESS1", obj.COBUSADDRESS1);
        values.put("COBUSADDRESS2", obj.COBUSADDRESS2);
        values.put("COBUSADDRESS3", obj.COBUSADDRESS3);
        values.put("COBUSADDRESS4", obj.COBUSADDRESS4);
        values.put("COPOSTADDRESS1", obj.COPOSTADDRESS1);
        values.put("COPOSTADDRESS2", obj.COPOSTADDRESS2);
        values.put("COPOSTADDRESS3", obj.COPOSTADDRESS3);
        values.put("COPOSTADDRESS4", obj.COPOSTADDRESS4);
        values.put("COPHONE", obj.COPHONE);
        values.put("COFAX", obj.COFAX);
        values.put("COEMAIL", obj.COEMAIL);
        return values;
    }

    /**
     * Every branch column as text.
     */
    private SysBranch cursorToSysBranch(Cursor cursor) {
        SysBranch obj = new SysBranch();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.GENCHATCO = Utils.getCursorString(cursor, "GENCHATCO");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.BRName = Utils.getCursorString(cursor, "BRName");
            obj.ShortName = Utils.getCursorString(cursor, "ShortName");
            obj.BRBusAddress1 = Utils.getCursorString(cursor, "BRBusAddress1");
            obj.BRBusAddress2 = Utils.getCursorString(cursor, "BRBusAddress2");
            obj.BRBusAddress3 = Utils.getCursorString(cursor, "BRBusAddress3");
            obj.BRBusAddress4 = Utils.getCursorString(cursor, "BRBusAddress4");
            obj.BRPostAddress1 = Utils.getCursorString(cursor, "BRPostAddress1");
            obj.BRPostAddress2 = Utils.getCursorString(cursor, "BRPostAddress2");
            obj.BRPostAddress3 = Utils.getCursorString(cursor, "BRPostAddress3");
            obj.BRPostAddress4 = Utils.getCursorString(cursor, "BRPostAddress4");
            obj.BRTel = Utils.getCursorString(cursor, "BRTel");
            obj.BRFax = Utils.getCursorString(cursor, "BRFax");
            obj.BREmail = Utils.getCursorString(cursor, "BREmail");
            obj.TradingBranch = Utils.getCursorString(cursor, "TradingBranch");
            obj.BranchCategory = Utils.getCursorString(cursor, "BranchCategory");
            obj.BranchType = Utils.getCursorString(cursor, "BranchType");
            obj.Online = Utils.getCursorString(cursor, "Online");
            obj.Licence = Utils.getCursorString(cursor, "Licence");
            obj.BRWebSite = Utils.getCursorString(cursor, "BRWebSite");
            obj.BRBankName = Utils.getCursorString(cursor, "BRBankName");
            obj.BRBranchName = Utils.getCursorString(cursor, "BRBranchName");
            obj.BRBranchCode = Utils.getCursorString(cursor, "BRBranchCode");
            obj.BRAccNo = Utils.getCursorString(cursor, "BRAccNo");
            obj.BRAccName = Utils.getCursorString(cursor, "BRAccName");
            obj.BRRegNo = Utils.getCursorString(cursor, "BRRegNo");
            obj.BRVATNo = Utils.getCursorString(cursor, "BRVATNo");
            obj.Longitude = Utils.getCursorString(cursor, "Longitude");
            obj.Latitude = Utils.getCursorString(cursor, "Latitude");
            obj.Loyalty = Utils.getCursorString(cursor, "Loyalty");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysBranch obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("GENCHATCO", obj.GENCHATCO);
        values.put("Branch", obj.Branch);
        values.put("BRName", obj.BRName);
        values.put("ShortName", obj.ShortName);
        values.put("BRBusAddress1", obj.BRBusAddress1);
        values.put("BRBusAddress2", obj.BRBusAddress2);
        values.put("BRBusAddress3", obj.BRBusAddress3);
        values.put("BRBusAddress4", obj.BRBusAddress4);
        values.put("BRPostAddress1", obj.BRPostAddress1);
        values.put("BRPostAddress2", obj.BRPostAddress2);
        values.put("BRPostAddress3", obj.BRPostAddress3);
        values.put("BRPostAddress4", obj.BRPostAddress4);
        values.put("BRTel", obj.BRTel);
        values.put("BRFax", obj.BRFax);
        values.put("BREmail", obj.BREmail);
        values.put("TradingBranch", obj.TradingBranch);
        values.put("BranchCategory", obj.BranchCategory);
        values.put("BranchType", obj.BranchType);
        values.put("Online", obj.Online);
        values.put("Licence", obj.Licence);
        values.put("BRWebSite", obj.BRWebSite);
        values.put("BRBankName", obj.BRBankName);
        values.put("BRBranchName", obj.BRBranchName);
        values.put("BRBranchCode", obj.BRBranchCode);
        values.put("BRAccNo", obj.BRAccNo);
        values.put("BRAccName", obj.BRAccName);
        values.put("BRRegNo", obj.BRRegNo);
        values.put("BRVATNo", obj.BRVATNo);
        values.put("Longitude", obj.Longitude);
        values.put("Latitude", obj.Latitude);
        values.put("Loyalty", obj.Loyalty);
        return values;
    }

    /**
     * All share flags as text.
     */
    private SYSBRSHARE cursorToSYSBRSHARE(Cursor cursor) {
        SYSBRSHARE obj = new SYSBRSHARE();
        try {
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.SHSTK = Utils.getCursorString(cursor, "SHSTK");
            obj.SHCRD = Utils.getCursorString(cursor, "SHCRD");
            obj.SHDEB = Utils.getCursorString(cursor, "SHDEB");
            obj.SHGLG = Utils.getCursorString(cursor, "SHGLG");
            obj.SHPUR = Utils.getCursorString(cursor, "SHPUR");
            obj.SHVIP = Utils.getCursorString(cursor, "SHVIP");
            obj.SHSTKCO = Utils.getCursorString(cursor, "SHSTKCO");
            obj.SHCRDCO = Utils.getCursorString(cursor, "SHCRDCO");
            obj.SHDEBCO = Utils.getCursorString(cursor, "SHDEBCO");
            obj.SHGLGCO = Utils.getCursorString(cursor, "SHGLGCO");
            obj.SHPURCO = Utils.getCursorString(cursor, "SHPURCO");
            obj.SHVIPCO = Utils.getCursorString(cursor, "SHVIPCO");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SYSBRSHARE obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("SHSTK", obj.SHSTK);
        values.put("SHCRD", obj.SHCRD);
        values.put("SHDEB", obj.SHDEB);
        values.put("SHGLG", obj.SHGLG);
        values.put("SHPUR", obj.SHPUR);
        values.put("SHVIP", obj.SHVIP);
        values.put("SHSTKCO", obj.SHSTKCO);
        values.put("SHCRDCO", obj.SHCRDCO);
        values.put("SHDEBCO", obj.SHDEBCO);
        values.put("SHGLGCO", obj.SHGLGCO);
        values.put("SHPURCO", obj.SHPURCO);
        values.put("SHVIPCO", obj.SHVIPCO);
        return values;
    }

    /**
     * Limits are read as doubles and the Allow and Tender fields as text; USERPSWD is copied as
     * stored.
     */
    private SysUser cursorToSysUser(Cursor cursor) {
        SysUser obj = new SysUser();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.USERID = Utils.getCursorINT(cursor, "USERID");
            obj.LimitTenderType1 = Utils.getCursorDouble(cursor, "LimitTenderType1");
            obj.LimitTenderType2 = Utils.getCursorDouble(cursor, "LimitTenderType2");
            obj.LimitTenderType3 = Utils.getCursorDouble(cursor, "LimitTenderType3");
            obj.LimitTenderType4 = Utils.getCursorDouble(cursor, "LimitTenderType4");
            obj.LimitTransfers = Utils.getCursorDouble(cursor, "LimitTransfers");
            obj.LimitCash = Utils.getCursorDouble(cursor, "LimitCash");
            obj.LimitCheques = Utils.getCursorDouble(cursor, "LimitCheques");
            obj.LimitCreditCards = Utils.getCursorDouble(cursor, "LimitCreditCards");
            obj.LimitVouchers = Utils.getCursorDouble(cursor, "LimitVouchers");
            obj.USERCODE = Utils.getCursorString(cursor, "USERCODE");
            obj.USERPSWD = Utils.getCursorString(cursor, "USERPSWD");
            obj.USERNAME = Utils.getCursorString(cursor, "USERNAME");
            obj.STATUS = Utils.getCursorString(cursor, "STATUS");
            obj.DEFCO = Utils.getCursorString(cursor, "DEFCO");
            obj.PSWDDATE = Utils.getCursorString(cursor, "PSWDDATE");
            obj.DEFBRANCH = Utils.getCursorString(cursor, "DEFBRANCH");
            obj.DEFSALESREP = Utils.getCursorString(cursor, "DEFSALESREP");
            obj.DEFACCOUNT = Utils.getCursorString(cursor, "DEFACCOUNT");
            obj.DEFTILLNO = Utils.getCursorString(cursor, "DEFTILLNO");
            obj.INUSE = Utils.getCursorString(cursor, "INUSE");
            obj.USERGROUP = Utils.getCursorString(cursor, "USERGROUP");
            obj.SUPERVISOR = Utils.getCursorString(cursor, "SUPERVISOR");
            obj.SUPERCARDNO = Utils.getCursorString(cursor, "SUPERCARDNO");
            obj.DEFWH = Utils.getCursorString(cursor, "DEFWH");
            obj.LICENSE = Utils.getCursorString(cursor, "LICENSE");
            obj.AllowViewCost = Utils.getCursorString(cursor, "AllowViewCost");
            obj.AllowViewProfit = Utils.getCursorString(cursor, "AllowViewProfit");
            obj.DefaultPrinter = Utils.getCursorString(cursor, "DefaultPrinter");
            obj.AllowCash = Utils.getCursorString(cursor, "AllowCash");
            obj.AllowCheques = Utils.getCursorString(cursor, "AllowCheques");
            obj.AllowCreditCards = Utils.getCursorString(cursor, "AllowCreditCards");
            obj.AllowVouchers = Utils.getCursorString(cursor, "AllowVouchers");
            obj.AllowTransfers = Utils.getCursorString(cursor, "AllowTransfers");
            obj.AllowTenderType1 = Utils.getCursorString(cursor, "AllowTenderType1");
            obj.AllowTenderType2 = Utils.getCursorString(cursor, "AllowTenderType2");
            obj.AllowTenderType3 = Utils.getCursorString(cursor, "AllowTenderType3");
            obj.AllowTenderType4 = Utils.getCursorString(cursor, "AllowTenderType4");
            obj.TenderType1 = Utils.getCursorString(cursor, "TenderType1");
            obj.TenderType2 = Utils.getCursorString(cursor, "TenderType2");
            obj.TenderType3 = Utils.getCursorString(cursor, "TenderType3");
            obj.TenderType4 = Utils.getCursorString(cursor, "TenderType4");
            obj.TenderForm1 = Utils.getCursorString(cursor, "TenderForm1");
            obj.TenderForm2 = Utils.getCursorString(cursor, "TenderForm2");
            obj.TenderForm3 = Utils.getCursorString(cursor, "TenderForm3");
            obj.TenderForm4 = Utils.getCursorString(cursor, "TenderForm4");
            obj.DTO = Utils.getCursorString(cursor, "DTO");
            obj.LastLogDate = Utils.getCursorString(cursor, "LastLogDate");
            obj.LastLogTime = Utils.getCursorString(cursor, "LastLogTime");
            obj.LastLogMacID = Utils.getCursorString(cursor, "LastLogMacID");
            obj.LastLogEXE = Utils.getCursorString(cursor, "LastLogEXE");
            obj.EMAIL = Utils.getCursorString(cursor, "EMAIL");
            obj.PHONE = Utils.getCursorString(cursor, "PHONE");
            obj.ProfitCalcCost = Utils.getCursorString(cursor, "ProfitCalcCost");
            obj.UserSessionID = Utils.getCursorString(cursor, "UserSessionID");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID, USERCODE included so the key-based save can insert.
     */
    private ContentValues valuesOf(SysUser obj) {
        ContentValues values = new ContentValues();
        values.put("USERID", obj.USERID);
        values.put("LimitTenderType1", obj.LimitTenderType1);
        values.put("LimitTenderType2", obj.LimitTenderType2);
        values.put("LimitTenderType3", obj.LimitTenderType3);
        values.put("LimitTenderType4", obj.LimitTenderType4);
        values.put("LimitTransfers", obj.LimitTransfers);
        values.put("LimitCash", obj.LimitCash);
        values.put("LimitCheques", obj.LimitCheques);
        values.put("LimitCreditCards", obj.LimitCreditCards);
        values.put("LimitVouchers", obj.LimitVouchers);
        values.put("USERCODE", obj.USERCODE);
        values.put("USERPSWD", obj.USERPSWD);
        values.put("USERNAME", obj.USERNAME);
        values.put("STATUS", obj.STATUS);
        values.put("DEFCO", obj.DEFCO);
        values.put("PSWDDATE", obj.PSWDDATE);
        values.put("DEFBRANCH", obj.DEFBRANCH);
        values.put("DEFSALESREP", obj.DEFSALESREP);
        values.put("DEFACCOUNT", obj.DEFACCOUNT);
        values.put("DEFTILLNO", obj.DEFTILLNO);
        values.put("INUSE", obj.INUSE);
        values.put("USERGROUP", obj.USERGROUP);
        values.put("SUPERVISOR", obj.SUPERVISOR);
        values.put("SUPERCARDNO", obj.SUPERCARDNO);
        values.put("DEFWH", obj.DEFWH);
        values.put("LICENSE", obj.LICENSE);
        values.put("AllowViewCost", obj.AllowViewCost);
        values.put("AllowViewProfit", obj.AllowViewProfit);
        values.put("DefaultPrinter", obj.DefaultPrinter);
        values.put("AllowCash", obj.AllowCash);
        values.put("AllowCheques", obj.AllowCheques);
        values.put("AllowCreditCards", obj.AllowCreditCards);
        values.put("AllowVouchers", obj.AllowVouchers);
        values.put("AllowTransfers", obj.AllowTransfers);
        values.put("AllowTenderType1", obj.AllowTenderType1);
        values.put("AllowTenderType2", obj.AllowTenderType2);
        values.put("AllowTenderType3", obj.AllowTenderType3);
        values.put("AllowTenderType4", obj.AllowTenderType4);
        values.put("TenderType1", obj.TenderType1);
        values.put("TenderType2", obj.TenderType2);
        values.put("TenderType3", obj.TenderType3);
        values.put("TenderType4", obj.TenderType4);
        values.put("TenderForm1", obj.TenderForm1);
        values.put("TenderForm2", obj.TenderForm2);
        values.put("TenderForm3", obj.TenderForm3);
        values.put("TenderForm4", obj.TenderForm4);
        values.put("DTO", obj.DTO);
        values.put("LastLogDate", obj.LastLogDate);
        values.put("LastLogTime", obj.LastLogTime);
        values.put("LastLogMacID", obj.LastLogMacID);
        values.put("LastLogEXE", obj.LastLogEXE);
        values.put("EMAIL", obj.EMAIL);
        values.put("PHONE", obj.PHONE);
        values.put("ProfitCalcCost", obj.ProfitCalcCost);
        values.put("UserSessionID", obj.UserSessionID);
        return values;
    }

    /**
     * Same tender and limit layout as SysUser, plus the sale group fields.
     */
    private SysUserGroup cursorToSysUserGroup(Cursor cursor) {
        SysUserGroup obj = new SysUserGroup();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.USERGROUP = Utils.getCursorString(cursor, "USERGROUP");
            obj.GROUPDESC = Utils.getCursorString(cursor, "GROUPDESC");
            obj.GroupType = Utils.getCursorString(cursor, "GroupType");
            obj.AllowCash = Utils.getCursorString(cursor, "AllowCash");
            obj.AllowCheques = Utils.getCursorString(cursor, "AllowCheques");
            obj.AllowCreditCards = Utils.getCursorString(cursor, "AllowCreditCards");
            obj.AllowVouchers = Utils.getCursorString(cursor, "AllowVouchers");
            obj.AllowTransfers = Utils.getCursorString(cursor, "AllowTransfers");
            obj.AllowTenderType1 = Utils.getCursorString(cursor, "AllowTenderType1");
            obj.AllowTenderType2 = Utils.getCursorString(cursor, "AllowTenderType2");
            obj.AllowTenderType3 = Utils.getCursorString(cursor, "AllowTenderType3");
            obj.AllowTenderType4 = Utils.getCursorString(cursor, "AllowTenderType4");
            obj.TenderType1 = Utils.getCursorString(cursor, "TenderType1");
            obj.TenderType2 = Utils.getCursorString(cursor, "TenderType2");
            obj.TenderType3 = Utils.getCursorString(cursor, "TenderType3");
            obj.TenderType4 = Utils.getCursorString(cursor, "TenderType4");
            obj.TenderForm1 = Utils.getCursorString(cursor, "TenderForm1");
            obj.TenderForm2 = Utils.getCursorString(cursor, "TenderForm2");
            obj.TenderForm3 = Utils.getCursorString(cursor, "TenderForm3");
            obj.TenderForm4 = Utils.getCursorString(cursor, "TenderForm4");
            obj.LimitCash = Utils.getCursorDouble(cursor, "LimitCash");
            obj.LimitCheques = Utils.getCursorDouble(cursor, "LimitCheques");
            obj.LimitCreditCards = Utils.getCursorDouble(cursor, "LimitCreditCards");
            obj.LimitVouchers = Utils.getCursorDouble(cursor, "LimitVouchers");
            obj.LimitTransfers = Utils.getCursorDouble(cursor, "LimitTransfers");
            obj.LimitTenderType1 = Utils.getCursorDouble(cursor, "LimitTenderType1");
            obj.LimitTenderType2 = Utils.getCursorDouble(cursor, "LimitTenderType2");
            obj.LimitTenderType3 = Utils.getCursorDouble(cursor, "LimitTenderType3");
            obj.LimitTenderType4 = Utils.getCursorDouble(cursor, "LimitTenderType4");
            obj.AllowSaleGroup = Utils.getCursorString(cursor, "AllowSaleGroup");
            obj.BlockSaleGroup = Utils.getCursorString(cursor, "BlockSaleGroup");
            obj.AllowViewCost = Utils.getCursorString(cursor, "AllowViewCost");
            obj.AllowViewProfit = Utils.getCursorString(cursor, "AllowViewProfit");
            obj.DTO = Utils.getCursorString(cursor, "DTO");
            obj.ProfitCalcCost = Utils.getCursorString(cursor, "ProfitCalcCost");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysUserGroup obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("USERGROUP", obj.USERGROUP);
        values.put("GROUPDESC", obj.GROUPDESC);
        values.put("GroupType", obj.GroupType);
        values.put("AllowCash", obj.AllowCash);
        values.put("AllowCheques", obj.AllowCheques);
        values.put("AllowCreditCards", obj.AllowCreditCards);
        values.put("AllowVouchers", obj.AllowVouchers);
        values.put("AllowTransfers", obj.AllowTransfers);
        values.put("AllowTenderType1", obj.AllowTenderType1);
        values.put("AllowTenderType2", obj.AllowTenderType2);
        values.put("AllowTenderType3", obj.AllowTenderType3);
        values.put("AllowTenderType4", obj.AllowTenderType4);
        values.put("TenderType1", obj.TenderType1);
        values.put("TenderType2", obj.TenderType2);
        values.put("TenderType3", obj.TenderType3);
        values.put("TenderType4", obj.TenderType4);
        values.put("TenderForm1", obj.TenderForm1);
        values.put("TenderForm2", obj.TenderForm2);
        values.put("TenderForm3", obj.TenderForm3);
        values.put("TenderForm4", obj.TenderForm4);
        values.put("LimitCash", obj.LimitCash);
        values.put("LimitCheques", obj.LimitCheques);
        values.put("LimitCreditCards", obj.LimitCreditCards);
        values.put("LimitVouchers", obj.LimitVouchers);
        values.put("LimitTransfers", obj.LimitTransfers);
        values.put("LimitTenderType1", obj.LimitTenderType1);
        values.put("LimitTenderType2", obj.LimitTenderType2);
        values.put("LimitTenderType3", obj.LimitTenderType3);
        values.put("LimitTenderType4", obj.LimitTenderType4);
        values.put("AllowSaleGroup", obj.AllowSaleGroup);
        values.put("BlockSaleGroup", obj.BlockSaleGroup);
        values.put("AllowViewCost", obj.AllowViewCost);
        values.put("AllowViewProfit", obj.AllowViewProfit);
        values.put("DTO", obj.DTO);
        values.put("ProfitCalcCost", obj.ProfitCalcCost);
        return values;
    }

    /**
     * PARAMNO is read as an integer; the SQL fields are kept as text.
     */
    private CommonSysParams cursorToCommonSysParams(Cursor cursor) {
        CommonSysParams obj = new CommonSysParams();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.PARAMNO = Utils.getCursorINT(cursor, "PARAMNO");
            obj.PARMNAME = Utils.getCursorString(cursor, "PARMNAME");
            obj.PARMTYPE = Utils.getCursorString(cursor, "PARMTYPE");
            obj.MODCODE = Utils.getCursorString(cursor, "MODCODE");
            obj.DISPSEQ = Utils.getCursorString(cursor, "DISPSEQ");
            obj.FIELDTYPE = Utils.getCursorString(cursor, "FIELDTYPE");
            obj.SQLSTRING = Utils.getCursorString(cursor, "SQLSTRING");
            obj.SQLORDERBY = Utils.getCursorString(cursor, "SQLORDERBY");
            obj.SQLCLAUSE = Utils.getCursorString(cursor, "SQLCLAUSE");
            obj.SQLALTSTRING = Utils.getCursorString(cursor, "SQLALTSTRING");
            obj.DEFAULTVALUE = Utils.getCursorString(cursor, "DEFAULTVALUE");
            obj.RUNSQL = Utils.getCursorString(cursor, "RUNSQL");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(CommonSysParams obj) {
        ContentValues values = new ContentValues();
        values.put("PARAMNO", obj.PARAMNO);
        values.put("PARMNAME", obj.PARMNAME);
        values.put("PARMTYPE", obj.PARMTYPE);
        values.put("MODCODE", obj.MODCODE);
        values.put("DISPSEQ", obj.DISPSEQ);
        values.put("FIELDTYPE", obj.FIELDTYPE);
        values.put("SQLSTRING", obj.SQLSTRING);
        values.put("SQLORDERBY", obj.SQLORDERBY);
        values.put("SQLCLAUSE", obj.SQLCLAUSE);
        values.put("SQLALTSTRING", obj.SQLALTSTRING);
        values.put("DEFAULTVALUE", obj.DEFAULTVALUE);
        values.put("RUNSQL", obj.RUNSQL);
        return values;
    }

    /**
     * Reading only; modules are not written by this class.
     */
    private SysModule cursorToSysModule(Cursor cursor) {
        SysModule obj = new SysModule();
        try {
            obj.MODNAME = Utils.getCursorString(cursor, "MODNAME");
            obj.DISPLAY = Utils.getCursorString(cursor, "DISPLAY");
            obj.SWOP = Utils.getCursorString(cursor, "SWOP");
            obj.EXENAME = Utils.getCursorString(cursor, "EXENAME");
            obj.MONTHEND = Utils.getCursorString(cursor, "MONTHEND");
            obj.MODCODE = Utils.getCursorString(cursor, "MODCODE");
            obj.ACCESSNO = Utils.getCursorINT(cursor, "ACCESSNO");
            obj.PARAMNO = Utils.getCursorINT(cursor, "PARAMNO");
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * Number is read as an int, so GenerateDocNo counts in int.
     */
    private SysNumbers cursorToSysNumbers(Cursor cursor) {
        SysNumbers obj = new SysNumbers();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.Number = Utils.getCursorINT(cursor, "Number");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.ModCode = Utils.getCursorString(cursor, "ModCode");
            obj.TxTp = Utils.getCursorString(cursor, "TxTp");
            obj.FieldCode = Utils.getCursorString(cursor, "FieldCode");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * Number is written back; GenerateDocNo saves through here.
     */
    private ContentValues valuesOf(SysNumbers obj) {
        ContentValues values = new ContentValues();
        values.put("Number", obj.Number);
        values.put("CO", obj.CO);
        values.put("Branch", obj.Branch);
        values.put("ModCode", obj.ModCode);
        values.put("TxTp", obj.TxTp);
        values.put("FieldCode", obj.FieldCode);
        return values;
    }

    /**
     * The Max limits are read as integers and FEE as a double.
     */
    private TemplateStore cursorToTemplateStore(Cursor cursor) {
        TemplateStore obj = new TemplateStore();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.Code = Utils.getCursorString(cursor, "Code");
            obj.Name = Utils.getCursorString(cursor, "Name");
            obj.OwnerUsergroup = Utils.getCursorString(cursor, "OwnerUsergroup");
            obj.MaxUsers = Utils.getCursorINT(cursor, "MaxUsers");
            obj.MaxDebtors = Utils.getCursorINT(cursor, "MaxDebtors");
            obj.MaxCreditors = Utils.getCursorINT(cursor, "MaxCreditors");
            obj.MaxStock = Utils.getCursorINT(cursor, "MaxStock");
            obj.FEE = Utils.getCursorDouble(cursor, "FEE");
            obj.AllowCash = Utils.getCursorString(cursor, "AllowCash");
            obj.AllowCreditCard = Utils.getCursorString(cursor, "AllowCreditCard");
            obj.AllowVoucher = Utils.getCursorString(cursor, "AllowVoucher");
            obj.AllowTender1 = Utils.getCursorString(cursor, "AllowTender1");
            obj.AllowTender2 = Utils.getCursorString(cursor, "AllowTender2");
            obj.AllowTender3 = Utils.getCursorString(cursor, "AllowTender3");
            obj.AllowTender4 = Utils.getCursorString(cursor, "AllowTender4");
            obj.Tender1Type = Utils.getCursorString(cursor, "Tender1Type");
            obj.Tender2Type = Utils.getCursorString(cursor, "Tender2Type");
            obj.Tender3Type = Utils.getCursorString(cursor, "Tender3Type");
            obj.Tender4Type = Utils.getCursorString(cursor, "Tender4Type");
            obj.EditTenderTypes = Utils.getCursorString(cursor, "EditTenderTypes");
            obj.ImportStock = Utils.getCursorString(cursor, "ImportStock");
            obj.LINENO = Utils.getCursorINT(cursor, "LINENO");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(TemplateStore obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("Code", obj.Code);
        values.put("Name", obj.Name);
        values.put("OwnerUsergroup", obj.OwnerUsergroup);
        values.put("MaxUsers", obj.MaxUsers);
        values.put("MaxDebtors", obj.MaxDebtors);
        values.put("MaxCreditors", obj.MaxCreditors);
        values.put("MaxStock", obj.MaxStock);
        values.put("FEE", obj.FEE);
        values.put("AllowCash", obj.AllowCash);
        values.put("AllowCreditCard", obj.AllowCreditCard);
        values.put("AllowVoucher", obj.AllowVoucher);
        values.put("AllowTender1", obj.AllowTender1);
        values.put("AllowTender2", obj.AllowTender2);
        values.put("AllowTender3", obj.AllowTender3);
        values.put("AllowTender4", obj.AllowTender4);
        values.put("Tender1Type", obj.Tender1Type);
        values.put("Tender2Type", obj.Tender2Type);
        values.put("Tender3Type", obj.Tender3Type);
        values.put("Tender4Type", obj.Tender4Type);
        values.put("EditTenderTypes", obj.EditTenderTypes);
        values.put("ImportStock", obj.ImportStock);
        values.put("LINENO", obj.LINENO);
        return values;
    }

    /**
     * SAPREPCODE is read as an integer.
     */
    private SysSalesRep cursorToSysSalesRep(Cursor cursor) {
        SysSalesRep obj = new SysSalesRep();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.RepCode = Utils.getCursorString(cursor, "RepCode");
            obj.RepName = Utils.getCursorString(cursor, "RepName");
            obj.EarnComm = Utils.getCursorString(cursor, "EarnComm");
            obj.SalesCategory = Utils.getCursorString(cursor, "SalesCategory");
            obj.SAPREPCODE = Utils.getCursorINT(cursor, "SAPREPCODE");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysSalesRep obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("Branch", obj.Branch);
        values.put("RepCode", obj.RepCode);
        values.put("RepName", obj.RepName);
        values.put("EarnComm", obj.EarnComm);
        values.put("SalesCategory", obj.SalesCategory);
        values.put("SAPREPCODE", obj.SAPREPCODE);
        return values;
    }

    /**
     * Address and contact fields as text.
     */
    private SYSWH cursorToSYSWH(Cursor cursor) {
        SYSWH obj = new SYSWH();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.WH = Utils.getCursorString(cursor, "WH");
            obj.WHNAME = Utils.getCursorString(cursor, "WHNAME");
            obj.ADDRESS1 = Utils.getCursorString(cursor, "ADDRESS1");
            obj.ADDRESS2 = Utils.getCursorString(cursor, "ADDRESS2");
            obj.ADDRESS3 = Utils.getCursorString(cursor, "ADDRESS3");
            obj.ADDRESS4 = Utils.getCursorString(cursor, "ADDRESS4");
            obj.POSTCODE = Utils.getCursorString(cursor, "POSTCODE");
            obj.TELEPHONE = Utils.getCursorString(cursor, "TELEPHONE");
            obj.FAX = Utils.getCursorString(cursor, "FAX");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SYSWH obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("Branch", obj.Branch);
        values.put("WH", obj.WH);
        values.put("WHNAME", obj.WHNAME);
        values.put("ADDRESS1", obj.ADDRESS1);
        values.put("ADDRESS2", obj.ADDRESS2);
        values.put("ADDRESS3", obj.ADDRESS3);
        values.put("ADDRESS4", obj.ADDRESS4);
        values.put("POSTCODE", obj.POSTCODE);
        values.put("TELEPHONE", obj.TELEPHONE);
        values.put("FAX", obj.FAX);
        return values;
    }

    /**
     * TillMacID is the field getSysTillReg_Me matches against the device id.
     */
    private SysTillReg cursorToSysTillReg(Cursor cursor) {
        SysTillReg obj = new SysTillReg();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.TillNo = Utils.getCursorString(cursor, "TillNo");
            obj.TillMacID = Utils.getCursorString(cursor, "TillMacID");
            obj.PortNo = Utils.getCursorString(cursor, "PortNo");
            obj.AttachScale = Utils.getCursorString(cursor, "AttachScale");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysTillReg obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("Branch", obj.Branch);
        values.put("TillNo", obj.TillNo);
        values.put("TillMacID", obj.TillMacID);
        values.put("PortNo", obj.PortNo);
        values.put("AttachScale", obj.AttachScale);
        return values;
    }

    /**
     * Every device column as text except RECID.
     */
    private SysCardDevice cursorToSysCardDevice(Cursor cursor) {
        SysCardDevice obj = new SysCardDevice();
        try {
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.DEVICEID = Utils.getCursorString(cursor, "DEVICEID");
            obj.BANKNAME = Utils.getCursorString(cursor, "BANKNAME");
            obj.DEVICETYPE = Utils.getCursorString(cursor, "DEVICETYPE");
            obj.REFERENCEID = Utils.getCursorString(cursor, "REFERENCEID");
            obj.DEFAULTMACID = Utils.getCursorString(cursor, "DEFAULTMACID");
            obj.DEFAULTTILL = Utils.getCursorString(cursor, "DEFAULTTILL");
            obj.HOSTADDRESS = Utils.getCursorString(cursor, "HOSTADDRESS");
            obj.UNIQUEID = Utils.getCursorString(cursor, "UNIQUEID");
            obj.SERIALNO = Utils.getCursorString(cursor, "SERIALNO");
            obj.ISSUER = Utils.getCursorString(cursor, "ISSUER");
            obj.STATUS = Utils.getCursorString(cursor, "STATUS");
            obj.DEFAULTPRINTER = Utils.getCursorString(cursor, "DEFAULTPRINTER");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysCardDevice obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("DEVICEID", obj.DEVICEID);
        values.put("BANKNAME", obj.BANKNAME);
        values.put("DEVICETYPE", obj.DEVICETYPE);
        values.put("REFERENCEID", obj.REFERENCEID);
        values.put("DEFAULTMACID", obj.DEFAULTMACID);
        values.put("DEFAULTTILL", obj.DEFAULTTILL);
        values.put("HOSTADDRESS", obj.HOSTADDRESS);
        values.put("UNIQUEID", obj.UNIQUEID);
        values.put("SERIALNO", obj.SERIALNO);
        values.put("ISSUER", obj.ISSUER);
        values.put("STATUS", obj.STATUS);
        values.put("DEFAULTPRINTER", obj.DEFAULTPRINTER);
        return values;
    }

    /**
     * The user fields and GL codes as text.
     */
    private SysCodeMaster cursorToSysCodeMaster(Cursor cursor) {
        SysCodeMaster obj = new SysCodeMaster();
        try {
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.CODETYPE = Utils.getCursorString(cursor, "CODETYPE");
            obj.CODE = Utils.getCursorString(cursor, "CODE");
            obj.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");
            obj.USERFLD1 = Utils.getCursorString(cursor, "USERFLD1");
            obj.USERFLD2 = Utils.getCursorString(cursor, "USERFLD2");
            obj.USERFLD3 = Utils.getCursorString(cursor, "USERFLD3");
            obj.USERFLD4 = Utils.getCursorString(cursor, "USERFLD4");
            obj.ALLOWVAT = Utils.getCursorString(cursor, "ALLOWVAT");
            obj.TXTP = Utils.getCursorString(cursor, "TXTP");
            obj.SYSTEMFIELD = Utils.getCursorString(cursor, "SYSTEMFIELD");
            obj.GLSUBACCNO = Utils.getCursorString(cursor, "GLSUBACCNO");
            obj.GLAccNo = Utils.getCursorString(cursor, "GLAccNo");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysCodeMaster obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("CODETYPE", obj.CODETYPE);
        values.put("CODE", obj.CODE);
        values.put("DESCRIPTION", obj.DESCRIPTION);
        values.put("USERFLD1", obj.USERFLD1);
        values.put("USERFLD2", obj.USERFLD2);
        values.put("USERFLD3", obj.USERFLD3);
        values.put("USERFLD4", obj.USERFLD4);
        values.put("ALLOWVAT", obj.ALLOWVAT);
        values.put("TXTP", obj.TXTP);
        values.put("SYSTEMFIELD", obj.SYSTEMFIELD);
        values.put("GLSUBACCNO", obj.GLSUBACCNO);
        values.put("GLAccNo", obj.GLAccNo);
        return values;
    }

    /**
     * taxRate is read as a double, the value getSysTax compares by rate.
     */
    private SysTax cursorToSysTax(Cursor cursor) {
        SysTax obj = new SysTax();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.taxCode = Utils.getCursorString(cursor, "taxCode");
            obj.taxDesc = Utils.getCursorString(cursor, "taxDesc");
            obj.taxRate = Utils.getCursorDouble(cursor, "taxRate");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * DisplaySeq is read as an integer and sets the order of getSysTenders.
     */
    private SysTender cursorToSysTender(Cursor cursor) {
        SysTender obj = new SysTender();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.TENDERTYPE = Utils.getCursorString(cursor, "TENDERTYPE");
            obj.TENDERDESC = Utils.getCursorString(cursor, "TENDERDESC");
            obj.GLACNO = Utils.getCursorString(cursor, "GLACNO");
            obj.SAPGLCODE = Utils.getCursorString(cursor, "SAPGLCODE");
            obj.TenderForm = Utils.getCursorString(cursor, "TenderForm");
            obj.ALLOWSUBTYPES = Utils.getCursorString(cursor, "ALLOWSUBTYPES");
            obj.CodeType = Utils.getCursorString(cursor, "CodeType");
            obj.DisplaySeq = Utils.getCursorINT(cursor, "DisplaySeq");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysTender obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("TENDERTYPE", obj.TENDERTYPE);
        values.put("TENDERDESC", obj.TENDERDESC);
        values.put("GLACNO", obj.GLACNO);
        values.put("SAPGLCODE", obj.SAPGLCODE);
        values.put("TenderForm", obj.TenderForm);
        values.put("ALLOWSUBTYPES", obj.ALLOWSUBTYPES);
        values.put("CodeType", obj.CodeType);
        values.put("DisplaySeq", obj.DisplaySeq);
        return values;
    }

    /**
     * Type flags as text.
     */
    private SysTxTp cursorToSysTxTp(Cursor cursor) {
        SysTxTp obj = new SysTxTp();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.ModCode = Utils.getCursorString(cursor, "ModCode");
            obj.TxTp = Utils.getCursorString(cursor, "TxTp");
            obj.TxTpDesc = Utils.getCursorString(cursor, "TxTpDesc");
            obj.DrCr = Utils.getCursorString(cursor, "DrCr");
            obj.ApplyTax = Utils.getCursorString(cursor, "ApplyTax");
            obj.ALLOWDISCOUNT = Utils.getCursorString(cursor, "ALLOWDISCOUNT");
            obj.AllowGL = Utils.getCursorString(cursor, "AllowGL");
            obj.TxTpType = Utils.getCursorString(cursor, "TxTpType");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysTxTp obj) {
        ContentValues values = new ContentValues();
        values.put("ModCode", obj.ModCode);
        values.put("TxTp", obj.TxTp);
        values.put("TxTpDesc", obj.TxTpDesc);
        values.put("DrCr", obj.DrCr);
        values.put("ApplyTax", obj.ApplyTax);
        values.put("ALLOWDISCOUNT", obj.ALLOWDISCOUNT);
        values.put("AllowGL", obj.AllowGL);
        values.put("TxTpType", obj.TxTpType);
        return values;
    }

    /**
     * PORT is read as an integer; the credential and URL fields are copied as stored.
     */
    private SysRabbitMQMaster cursorToSysRabbitMQMaster(Cursor cursor) {
        SysRabbitMQMaster obj = new SysRabbitMQMaster();
        try {
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.NAME = Utils.getCursorString(cursor, "NAME");
            obj.HOST = Utils.getCursorString(cursor, "HOST");
            obj.PORT = Utils.getCursorINT(cursor, "PORT");
            obj.USERNAME = Utils.getCursorString(cursor, "USERNAME");
            obj.PASSWORD = Utils.getCursorString(cursor, "PASSWORD");
            obj.CONSUMER_TAG = Utils.getCursorString(cursor, "CONSUMER_TAG");
            obj.VHOST = Utils.getCursorString(cursor, "VHOST");
            obj.DTO = Utils.getCursorString(cursor, "DTO");
            obj.CODE = Utils.getCursorString(cursor, "CODE");
            obj.LAST_CONNECT_TIME = Utils.getCursorString(cursor, "LAST_CONNECT_TIME");
            obj.LAST_CONNECT_DEVICE = Utils.getCursorString(cursor, "LAST_CONNECT_DEVICE");
            obj.SERVICE_NAME = Utils.getCursorString(cursor, "SERVICE_NAME");
            obj.LAST_DISCONNECT_TIME = Utils.getCursorString(cursor, "LAST_DISCONNECT_TIME");
            obj.LAST_ERROR_MESSAGE = Utils.getCursorString(cursor, "LAST_ERROR_MESSAGE");
            obj.DEF_Payment_URL = Utils.getCursorString(cursor, "DEF_Payment_URL");
            obj.DEF_Token_URL = Utils.getCursorString(cursor, "DEF_Token_URL");
            obj.DEF_Payment_Card_URL = Utils.getCursorString(cursor, "DEF_Payment_Card_URL");
            obj.DEF_VAS_URL = Utils.getCursorString(cursor, "DEF_VAS_URL");
            obj.DEF_Token_Client_ID = Utils.getCursorString(cursor, "DEF_Token_Client_ID");
            obj.DEF_Token_Client_Secret = Utils.getCursorString(cursor, "DEF_Token_Client_Secret");
            obj.DEF_VAS_API_Key = Utils.getCursorString(cursor, "DEF_VAS_API_Key");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(SysRabbitMQMaster obj) {
        ContentValues values = new ContentValues();
        values.put("NAME", obj.NAME);
        values.put("HOST", obj.HOST);
        values.put("PORT", obj.PORT);
        values.put("USERNAME", obj.USERNAME);
        values.put("PASSWORD", obj.PASSWORD);
        values.put("CONSUMER_TAG", obj.CONSUMER_TAG);
        values.put("VHOST", obj.VHOST);
        values.put("DTO", obj.DTO);
        values.put("CODE", obj.CODE);
        values.put("LAST_CONNECT_TIME", obj.LAST_CONNECT_TIME);
        values.put("LAST_CONNECT_DEVICE", obj.LAST_CONNECT_DEVICE);
        values.put("SERVICE_NAME", obj.SERVICE_NAME);
        values.put("LAST_DISCONNECT_TIME", obj.LAST_DISCONNECT_TIME);
        values.put("LAST_ERROR_MESSAGE", obj.LAST_ERROR_MESSAGE);
        values.put("DEF_Payment_URL", obj.DEF_Payment_URL);
        values.put("DEF_Token_URL", obj.DEF_Token_URL);
        values.put("DEF_Payment_Card_URL", obj.DEF_Payment_Card_URL);
        values.put("DEF_VAS_URL", obj.DEF_VAS_URL);
        values.put("DEF_Token_Client_ID", obj.DEF_Token_Client_ID);
        values.put("DEF_Token_Client_Secret", obj.DEF_Token_Client_Secret);
        values.put("DEF_VAS_API_Key", obj.DEF_VAS_API_Key);
        return values;
    }

    /**
     * Every diary column as text except RECID.
     */
    private SYSDIARY cursorToSYSDIARY(Cursor cursor) {
        SYSDIARY obj = new SYSDIARY();
        try {
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.MODCODE = Utils.getCursorString(cursor, "MODCODE");
            obj.USERCODE = Utils.getCursorString(cursor, "USERCODE");
            obj.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
            obj.TITLE = Utils.getCursorString(cursor, "TITLE");
            obj.ENTRYDATE = Utils.getCursorString(cursor, "ENTRYDATE");
            obj.DUEDATE = Utils.getCursorString(cursor, "DUEDATE");
            obj.COMPLETEDATE = Utils.getCursorString(cursor, "COMPLETEDATE");
            obj.PRIVATE = Utils.getCursorString(cursor, "PRIVATE");
            obj.NOTEPAD = Utils.getCursorString(cursor, "NOTEPAD");
            obj.CREATEUSER = Utils.getCursorString(cursor, "CREATEUSER");
            obj.CREATETIME = Utils.getCursorString(cursor, "CREATETIME");
            obj.CREATEDATE = Utils.getCursorString(cursor, "CREATEDATE");
            obj.CREATEMACID = Utils.getCursorString(cursor, "CREATEMACID");
            obj.DTOUSER = Utils.getCursorString(cursor, "DTOUSER");
            obj.DTODATE = Utils.getCursorString(cursor, "DTODATE");
            obj.DTOTIME = Utils.getCursorString(cursor, "DTOTIME");
            obj.DTOMACID = Utils.getCursorString(cursor, "DTOMACID");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID, including the stamps updateSYSDIARY sets.
     */
    private ContentValues valuesOf(SYSDIARY obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("MODCODE", obj.MODCODE);
        values.put("USERCODE", obj.USERCODE);
        values.put("ACCOUNT", obj.ACCOUNT);
        values.put("TITLE", obj.TITLE);
        values.put("ENTRYDATE", obj.ENTRYDATE);
        values.put("DUEDATE", obj.DUEDATE);
        values.put("COMPLETEDATE", obj.COMPLETEDATE);
        values.put("PRIVATE", obj.PRIVATE);
        values.put("NOTEPAD", obj.NOTEPAD);
        values.put("CREATEUSER", obj.CREATEUSER);
        values.put("CREATETIME", obj.CREATETIME);
        values.put("CREATEDATE", obj.CREATEDATE);
        values.put("CREATEMACID", obj.CREATEMACID);
        values.put("DTOUSER", obj.DTOUSER);
        values.put("DTODATE", obj.DTODATE);
        values.put("DTOTIME", obj.DTOTIME);
        values.put("DTOMACID", obj.DTOMACID);
        return values;
    }

    /**
     * Writing only; audit rows are not read back by this class.
     */
    private ContentValues valuesOf(SysAudit obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("ModCode", obj.ModCode);
        values.put("FormCode", obj.FormCode);
        values.put("Account", obj.Account);
        values.put("StockCode", obj.StockCode);
        values.put("LinkCode", obj.LinkCode);
        values.put("Description1", obj.Description1);
        values.put("FieldName", obj.FieldName);
        values.put("FieldDesc", obj.FieldDesc);
        values.put("OldText", obj.OldText);
        values.put("NewText", obj.NewText);
        values.put("OldValue", obj.OldValue);
        values.put("NewValue", obj.NewValue);
        values.put("DTODate", obj.DTODate);
        values.put("DTOTime", obj.DTOTime);
        values.put("DTOUser", obj.DTOUser);
        values.put("DTOMacID", obj.DTOMacID);
        return values;
    }

    /**
     * The delivery charges are narrowed from double to float.
     */
    private DEBArea cursorToDEBArea(Cursor cursor) {
        DEBArea obj = new DEBArea();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.AREA = Utils.getCursorString(cursor, "AREA");
            obj.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");
            obj.Suburb = Utils.getCursorString(cursor, "Suburb");
            obj.Telephone = Utils.getCursorString(cursor, "Telephone");
            obj.PostCodeBox = Utils.getCursorString(cursor, "PostCodeBox");
            obj.PostCodeStr = Utils.getCursorString(cursor, "PostCodeStr");
            obj.DelChargeExcl = (float) Utils.getCursorDouble(cursor, "DelChargeExcl");
            obj.DelChargeIncl = (float) Utils.getCursorDouble(cursor, "DelChargeIncl");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(DEBArea obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("AREA", obj.AREA);
        values.put("DESCRIPTION", obj.DESCRIPTION);
        values.put("Suburb", obj.Suburb);
        values.put("Telephone", obj.Telephone);
        values.put("PostCodeBox", obj.PostCodeBox);
        values.put("PostCodeStr", obj.PostCodeStr);
        values.put("DelChargeExcl", obj.DelChargeExcl);
        values.put("DelChargeIncl", obj.DelChargeIncl);
        return values;
    }

    /**
     * Maps rows of both POSTillMaster and POSTillHistory, which share columns; CASHUPNO and BioID
     * are read as long.
     */
    private POSTillMaster cursorToPOSTillMaster(Cursor cursor) {
        POSTillMaster obj = new POSTillMaster();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.TILLNO = Utils.getCursorString(cursor, "TILLNO");
            obj.NAME = Utils.getCursorString(cursor, "NAME");
            obj.STATUS = Utils.getCursorString(cursor, "STATUS");
            obj.DATEOPEN = Utils.getCursorString(cursor, "DATEOPEN");
            obj.TIMEOPEN = Utils.getCursorString(cursor, "TIMEOPEN");
            obj.DATECLOSE = Utils.getCursorString(cursor, "DATECLOSE");
            obj.TIMECLOSE = Utils.getCursorString(cursor, "TIMECLOSE");
            obj.CASHUPDATE = Utils.getCursorString(cursor, "CASHUPDATE");
            obj.BioID = Utils.getCursorLONG(cursor, "BioID");
            obj.DOCPREFIX = Utils.getCursorString(cursor, "DOCPREFIX");
            obj.TENDERCODE1 = Utils.getCursorString(cursor, "TENDERCODE1");
            obj.TENDERCODE2 = Utils.getCursorString(cursor, "TENDERCODE2");
            obj.TENDERCODE3 = Utils.getCursorString(cursor, "TENDERCODE3");
            obj.TENDERCODE4 = Utils.getCursorString(cursor, "TENDERCODE4");
            obj.OPENFLOAT = Utils.getCursorDouble(cursor, "OPENFLOAT");
            obj.DEFAULTFLOAT = Utils.getCursorDouble(cursor, "DEFAULTFLOAT");
            obj.CLOSEFLOAT = Utils.getCursorDouble(cursor, "CLOSEFLOAT");
            obj.CASH = Utils.getCursorDouble(cursor, "CASH");
            obj.CASHCOUNT = Utils.getCursorDouble(cursor, "CASHCOUNT");
            obj.CASHCOUNTGROSS = Utils.getCursorDouble(cursor, "CASHCOUNTGROSS");
            obj.CHEQUES = Utils.getCursorDouble(cursor, "CHEQUES");
            obj.CHEQUESCOUNT = Utils.getCursorDouble(cursor, "CHEQUESCOUNT");
            obj.CREDITCARDS = Utils.getCursorDouble(cursor, "CREDITCARDS");
            obj.CREDITCARDSCOUNT = Utils.getCursorDouble(cursor, "CREDITCARDSCOUNT");
            obj.ROUNDINGUP = Utils.getCursorDouble(cursor, "ROUNDINGUP");
            obj.ROUNDINGDOWN = Utils.getCursorDouble(cursor, "ROUNDINGDOWN");
            obj.VOUCHERS = Utils.getCursorDouble(cursor, "VOUCHERS");
            obj.VOUCHERSCOUNT = Utils.getCursorDouble(cursor, "VOUCHERSCOUNT");
            obj.TRANSFERS = Utils.getCursorDouble(cursor, "TRANSFERS");
            obj.TRANSFERSCOUNT = Utils.getCursorDouble(cursor, "TRANSFERSCOUNT");
            obj.PAYOUTS = Utils.getCursorDouble(cursor, "PAYOUTS");
            obj.PICKUPS = Utils.getCursorDouble(cursor, "PICKUPS");
            obj.TENDERAMOUNT1 = Utils.getCursorDouble(cursor, "TENDERAMOUNT1");
            obj.TENDER1COUNT = Utils.getCursorDouble(cursor, "TENDER1COUNT");
            obj.TENDERAMOUNT2 = Utils.getCursorDouble(cursor, "TENDERAMOUNT2");
            obj.TENDER2COUNT = Utils.getCursorDouble(cursor, "TENDER2COUNT");
            obj.TENDERAMOUNT3 = Utils.getCursorDouble(cursor, "TENDERAMOUNT3");
            obj.TENDER3COUNT = Utils.getCursorDouble(cursor, "TENDER3COUNT");
            obj.TENDERAMOUNT4 = Utils.getCursorDouble(cursor, "TENDERAMOUNT4");
            obj.TENDER4COUNT = Utils.getCursorDouble(cursor, "TENDER4COUNT");
            obj.MANDISCOUNT = Utils.getCursorDouble(cursor, "MANDISCOUNT");
            obj.MANTOTAL = Utils.getCursorDouble(cursor, "MANTOTAL");
            obj.Wallets = Utils.getCursorDouble(cursor, "Wallets");
            obj.WalletsCount = Utils.getCursorDouble(cursor, "WalletsCount");
            obj.UnderOver = Utils.getCursorDouble(cursor, "UnderOver");
            obj.ExpressCallTime = Utils.getCursorINT(cursor, "ExpressCallTime");
            obj.VOIDCOUNT = Utils.getCursorINT(cursor, "VOIDCOUNT");
            obj.CASHUPNO = Utils.getCursorLONG(cursor, "CASHUPNO");
            obj.LASTCASHUPDATE = Utils.getCursorString(cursor, "LASTCASHUPDATE");
            obj.LASTCASHUPTIME = Utils.getCursorString(cursor, "LASTCASHUPTIME");
            obj.LASTTXTP = Utils.getCursorString(cursor, "LASTTXTP");
            obj.LASTDOCNO = Utils.getCursorString(cursor, "LASTDOCNO");
            obj.DTODATE = Utils.getCursorString(cursor, "DTODATE");
            obj.DTOTIME = Utils.getCursorString(cursor, "DTOTIME");
            obj.DTOUSER = Utils.getCursorString(cursor, "DTOUSER");
            obj.DTOMACID = Utils.getCursorString(cursor, "DTOMACID");
            obj.TILLMESSAGE = Utils.getCursorString(cursor, "TILLMESSAGE");
            obj.SEALNO = Utils.getCursorString(cursor, "SEALNO");
            obj.SEALSECURITY = Utils.getCursorString(cursor, "SEALSECURITY");
            obj.UNLOCKKEY = Utils.getCursorString(cursor, "UNLOCKKEY");
            obj.RELIEFTILL = Utils.getCursorString(cursor, "RELIEFTILL");
            obj.TENDERFORM1 = Utils.getCursorString(cursor, "TENDERFORM1");
            obj.TENDERFORM2 = Utils.getCursorString(cursor, "TENDERFORM2");
            obj.TENDERFORM3 = Utils.getCursorString(cursor, "TENDERFORM3");
            obj.TENDERFORM4 = Utils.getCursorString(cursor, "TENDERFORM4");
            obj.RETURNTILL = Utils.getCursorString(cursor, "RETURNTILL");
            obj.RETURNVOUCHERS = Utils.getCursorString(cursor, "RETURNVOUCHERS");
            obj.AdminTill = Utils.getCursorString(cursor, "AdminTill");
            obj.DefaultName = Utils.getCursorString(cursor, "DefaultName");
            obj.SysLock = Utils.getCursorString(cursor, "SysLock");
            obj.ParkSalesOnly = Utils.getCursorString(cursor, "ParkSalesOnly");
            obj.ExpressTill = Utils.getCursorString(cursor, "ExpressTill");
            obj.ExpressStatus = Utils.getCursorString(cursor, "ExpressStatus");
            obj.ExpressCallTill = Utils.getCursorString(cursor, "ExpressCallTill");
            obj.TellerTill = Utils.getCursorString(cursor, "TellerTill");
            obj.WalletKey = Utils.getCursorString(cursor, "WalletKey");
            obj.EndPointURL = Utils.getCursorString(cursor, "EndPointURL");
            obj.WalletPin = Utils.getCursorString(cursor, "WalletPin");
            obj.CASHDEVICE = Utils.getCursorString(cursor, "CASHDEVICE");
            obj.OTLLICKEY = Utils.getCursorString(cursor, "OTLLICKEY");
            obj.CASHIERID = Utils.getCursorString(cursor, "CASHIERID");
            obj.OFFLINETILL = Utils.getCursorString(cursor, "OFFLINETILL");
            obj.COFTILLNO = Utils.getCursorString(cursor, "COFTILLNO");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * Written to both tables; CASHUPNO is included so a history row matches its four-field key.
     */
    private ContentValues valuesOf(POSTillMaster obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("Branch", obj.Branch);
        values.put("TILLNO", obj.TILLNO);
        values.put("NAME", obj.NAME);
        values.put("STATUS", obj.STATUS);
        values.put("DATEOPEN", obj.DATEOPEN);
        values.put("TIMEOPEN", obj.TIMEOPEN);
        values.put("DATECLOSE", obj.DATECLOSE);
        values.put("TIMECLOSE", obj.TIMECLOSE);
        values.put("CASHUPDATE", obj.CASHUPDATE);
        values.put("BioID", obj.BioID);
        values.put("DOCPREFIX", obj.DOCPREFIX);
        values.put("TENDERCODE1", obj.TENDERCODE1);
        values.put("TENDERCODE2", obj.TENDERCODE2);
        values.put("TENDERCODE3", obj.TENDERCODE3);
        values.put("TENDERCODE4", obj.TENDERCODE4);
        values.put("OPENFLOAT", obj.OPENFLOAT);
        values.put("DEFAULTFLOAT", obj.DEFAULTFLOAT);
        values.put("CLOSEFLOAT", obj.CLOSEFLOAT);
        values.put("CASH", obj.CASH);
        values.put("CASHCOUNT", obj.CASHCOUNT);
        values.put("CASHCOUNTGROSS", obj.CASHCOUNTGROSS);
        values.put("CHEQUES", obj.CHEQUES);
        values.put("CHEQUESCOUNT", obj.CHEQUESCOUNT);
        values.put("CREDITCARDS", obj.CREDITCARDS);
        values.put("CREDITCARDSCOUNT", obj.CREDITCARDSCOUNT);
        values.put("ROUNDINGUP", obj.ROUNDINGUP);
        values.put("ROUNDINGDOWN", obj.ROUNDINGDOWN);
        values.put("VOUCHERS", obj.VOUCHERS);
        values.put("VOUCHERSCOUNT", obj.VOUCHERSCOUNT);
        values.put("TRANSFERS", obj.TRANSFERS);
        values.put("TRANSFERSCOUNT", obj.TRANSFERSCOUNT);
        values.put("PAYOUTS", obj.PAYOUTS);
        values.put("PICKUPS", obj.PICKUPS);
        values.put("TENDERAMOUNT1", obj.TENDERAMOUNT1);
        values.put("TENDER1COUNT", obj.TENDER1COUNT);
        values.put("TENDERAMOUNT2", obj.TENDERAMOUNT2);
        values.put("TENDER2COUNT", obj.TENDER2COUNT);
        values.put("TENDERAMOUNT3", obj.TENDERAMOUNT3);
        values.put("TENDER3COUNT", obj.TENDER3COUNT);
        values.put("TENDERAMOUNT4", obj.TENDERAMOUNT4);
        values.put("TENDER4COUNT", obj.TENDER4COUNT);
        values.put("MANDISCOUNT", obj.MANDISCOUNT);
        values.put("MANTOTAL", obj.MANTOTAL);
        values.put("Wallets", obj.Wallets);
        values.put("WalletsCount", obj.WalletsCount);
        values.put("UnderOver", obj.UnderOver);
        values.put("ExpressCallTime", obj.ExpressCallTime);
        values.put("VOIDCOUNT", obj.VOIDCOUNT);
        values.put("CASHUPNO", obj.CASHUPNO);
        values.put("LASTCASHUPDATE", obj.LASTCASHUPDATE);
        values.put("LASTCASHUPTIME", obj.LASTCASHUPTIME);
        values.put("LASTTXTP", obj.LASTTXTP);
        values.put("LASTDOCNO", obj.LASTDOCNO);
        values.put("DTODATE", obj.DTODATE);
        values.put("DTOTIME", obj.DTOTIME);
        values.put("DTOUSER", obj.DTOUSER);
        values.put("DTOMACID", obj.DTOMACID);
        values.put("TILLMESSAGE", obj.TILLMESSAGE);
        values.put("SEALNO", obj.SEALNO);
        values.put("SEALSECURITY", obj.SEALSECURITY);
        values.put("UNLOCKKEY", obj.UNLOCKKEY);
        values.put("RELIEFTILL", obj.RELIEFTILL);
        values.put("TENDERFORM1", obj.TENDERFORM1);
        values.put("TENDERFORM2", obj.TENDERFORM2);
        values.put("TENDERFORM3", obj.TENDERFORM3);
        values.put("TENDERFORM4", obj.TENDERFORM4);
        values.put("RETURNTILL", obj.RETURNTILL);
        values.put("RETURNVOUCHERS", obj.RETURNVOUCHERS);
        values.put("AdminTill", obj.AdminTill);
        values.put("DefaultName", obj.DefaultName);
        values.put("SysLock", obj.SysLock);
        values.put("ParkSalesOnly", obj.ParkSalesOnly);
        values.put("ExpressTill", obj.ExpressTill);
        values.put("ExpressStatus", obj.ExpressStatus);
        values.put("ExpressCallTill", obj.ExpressCallTill);
        values.put("TellerTill", obj.TellerTill);
        values.put("WalletKey", obj.WalletKey);
        values.put("EndPointURL", obj.EndPointURL);
        values.put("WalletPin", obj.WalletPin);
        values.put("CASHDEVICE", obj.CASHDEVICE);
        values.put("OTLLICKEY", obj.OTLLICKEY);
        values.put("CASHIERID", obj.CASHIERID);
        values.put("OFFLINETILL", obj.OFFLINETILL);
        values.put("COFTILLNO", obj.COFTILLNO);
        return values;
    }

    /**
     * CASHUPNO is read as long, the tender amounts as doubles and CHECKED through isTrue.
     */
    private POSTillPickup cursorToPOSTillPickup(Cursor cursor) {
        POSTillPickup obj = new POSTillPickup();
        try {
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.TILLNO = Utils.getCursorString(cursor, "TILLNO");
            obj.REF = Utils.getCursorString(cursor, "REF");
            obj.CASHUPNO = Utils.getCursorLONG(cursor, "CASHUPNO");
            obj.PICKUPDATE = Utils.getCursorString(cursor, "PICKUPDATE");
            obj.PICKUPTIME = Utils.getCursorString(cursor, "PICKUPTIME");
            obj.CASH = Utils.getCursorDouble(cursor, "CASH");
            obj.CHEQUES = Utils.getCursorDouble(cursor, "CHEQUES");
            obj.CREDITCARDS = Utils.getCursorDouble(cursor, "CREDITCARDS");
            obj.VOUCHERS = Utils.getCursorDouble(cursor, "VOUCHERS");
            obj.TRANSFERS = Utils.getCursorDouble(cursor, "TRANSFERS");
            obj.TENDERAMOUNT1 = Utils.getCursorDouble(cursor, "TENDERAMOUNT1");
            obj.TENDERAMOUNT2 = Utils.getCursorDouble(cursor, "TENDERAMOUNT2");
            obj.TENDERAMOUNT3 = Utils.getCursorDouble(cursor, "TENDERAMOUNT3");
            obj.TENDERAMOUNT4 = Utils.getCursorDouble(cursor, "TENDERAMOUNT4");
            obj.CASHOFFICETILL = Utils.getCursorString(cursor, "CASHOFFICETILL");
            obj.PickUpNotes = Utils.getCursorDouble(cursor, "PickUpNotes");
            obj.PickUpCoins = Utils.getCursorDouble(cursor, "PickUpCoins");
            obj.Wallets = Utils.getCursorDouble(cursor, "Wallets");
            obj.COFTILLNO = Utils.getCursorString(cursor, "COFTILLNO");
            obj.DTODATE = Utils.getCursorString(cursor, "DTODATE");
            obj.DTOTIME = Utils.getCursorString(cursor, "DTOTIME");
            obj.DTOUSER = Utils.getCursorString(cursor, "DTOUSER");
            obj.DTOMACID = Utils.getCursorString(cursor, "DTOMACID");
            obj.CHECKED = isTrue(Utils.getCursorString(cursor, "CHECKED"));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID, including REF and CASHUPNO from the key.
     */
    private ContentValues valuesOf(POSTillPickup obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("TILLNO", obj.TILLNO);
        values.put("REF", obj.REF);
        values.put("CASHUPNO", obj.CASHUPNO);
        values.put("PICKUPDATE", obj.PICKUPDATE);
        values.put("PICKUPTIME", obj.PICKUPTIME);
        values.put("CASH", obj.CASH);
        values.put("CHEQUES", obj.CHEQUES);
        values.put("CREDITCARDS", obj.CREDITCARDS);
        values.put("VOUCHERS", obj.VOUCHERS);
        values.put("TRANSFERS", obj.TRANSFERS);
        values.put("TENDERAMOUNT1", obj.TENDERAMOUNT1);
        values.put("TENDERAMOUNT2", obj.TENDERAMOUNT2);
        values.put("TENDERAMOUNT3", obj.TENDERAMOUNT3);
        values.put("TENDERAMOUNT4", obj.TENDERAMOUNT4);
        values.put("CASHOFFICETILL", obj.CASHOFFICETILL);
        values.put("PickUpNotes", obj.PickUpNotes);
        values.put("PickUpCoins", obj.PickUpCoins);
        values.put("Wallets", obj.Wallets);
        values.put("COFTILLNO", obj.COFTILLNO);
        values.put("DTODATE", obj.DTODATE);
        values.put("DTOTIME", obj.DTOTIME);
        values.put("DTOUSER", obj.DTOUSER);
        values.put("DTOMACID", obj.DTOMACID);
        values.put("CHECKED", (obj.CHECKED ? 1 : 0));
        return values;
    }

    /**
     * COIN_COUNT is read as a double and CHECKED through isTrue.
     */
    private POSTillCount cursorToPOSTillCount(Cursor cursor) {
        POSTillCount obj = new POSTillCount();
        try {
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.TILLNO = Utils.getCursorString(cursor, "TILLNO");
            obj.CASHUPNO = Utils.getCursorLONG(cursor, "CASHUPNO");
            obj.CASHUPDATE = Utils.getCursorString(cursor, "CASHUPDATE");
            obj.COIN_CODE = Utils.getCursorString(cursor, "COIN_CODE");
            obj.COIN_DESCRIPTION = Utils.getCursorString(cursor, "COIN_DESCRIPTION");
            obj.COIN_COUNT = Utils.getCursorDouble(cursor, "COIN_COUNT");
            obj.CHECKED = isTrue(Utils.getCursorString(cursor, "CHECKED"));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID; CHECKED as 1 or 0.
     */
    private ContentValues valuesOf(POSTillCount obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("TILLNO", obj.TILLNO);
        values.put("CASHUPNO", obj.CASHUPNO);
        values.put("CASHUPDATE", obj.CASHUPDATE);
        values.put("COIN_CODE", obj.COIN_CODE);
        values.put("COIN_DESCRIPTION", obj.COIN_DESCRIPTION);
        values.put("COIN_COUNT", obj.COIN_COUNT);
        values.put("CHECKED", (obj.CHECKED ? 1 : 0));
        return values;
    }

    /**
     * Writing only; audit rows are inserted and not read back by this class.
     */
    private ContentValues valuesOf(POSTillAudit obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("TILLNO", obj.TILLNO);
        values.put("CASHUPNO", obj.CASHUPNO);
        values.put("FUNCTIONCODE", obj.FUNCTIONCODE);
        values.put("DETAILS", obj.DETAILS);
        values.put("UNLOCKKEY", obj.UNLOCKKEY);
        values.put("DTODATE", obj.DTODATE);
        values.put("DTOTIME", obj.DTOTIME);
        values.put("DTOUSER", obj.DTOUSER);
        values.put("DTOMACID", obj.DTOMACID);
        return values;
    }

    /**
     * BIOID is read as text, unlike the till's BioID.
     */
    private POSCashier cursorToPOSCashier(Cursor cursor) {
        POSCashier obj = new POSCashier();
        try {
            obj.RECID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.EMPLNO = Utils.getCursorString(cursor, "EMPLNO");
            obj.EMPLNAME = Utils.getCursorString(cursor, "EMPLNAME");
            obj.STATUS = Utils.getCursorString(cursor, "STATUS");
            obj.DEFUSERGROUP = Utils.getCursorString(cursor, "DEFUSERGROUP");
            obj.IDNUMBER = Utils.getCursorString(cursor, "IDNUMBER");
            obj.BIOID = Utils.getCursorString(cursor, "BIOID");
            obj.CHECKED = isTrue(Utils.getCursorString(cursor, "CHECKED"));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID; CHECKED as 1 or 0.
     */
    private ContentValues valuesOf(POSCashier obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("EMPLNO", obj.EMPLNO);
        values.put("EMPLNAME", obj.EMPLNAME);
        values.put("STATUS", obj.STATUS);
        values.put("DEFUSERGROUP", obj.DEFUSERGROUP);
        values.put("IDNUMBER", obj.IDNUMBER);
        values.put("BIOID", obj.BIOID);
        values.put("CHECKED", (obj.CHECKED ? 1 : 0));
        return values;
    }

    /**
     * Writing only; enquiries are inserted and not read back by this class.
     */
    private ContentValues valuesOf(STKEnquiryHistory obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("MODCODE", obj.MODCODE);
        values.put("Description1", obj.Description1);
        values.put("Description2", obj.Description2);
        values.put("Account", obj.Account);
        values.put("PriceCode", obj.PriceCode);
        values.put("STOCKCODE", obj.STOCKCODE);
        values.put("LINKCODE", obj.LINKCODE);
        values.put("TXTP", obj.TXTP);
        values.put("ACTION", obj.ACTION);
        values.put("STATUS", obj.STATUS);
        values.put("VALUE1", obj.VALUE1);
        values.put("VALUE2", obj.VALUE2);
        values.put("VALUE3", obj.VALUE3);
        values.put("VALUE4", obj.VALUE4);
        values.put("VALUE5", obj.VALUE5);
        values.put("TEXT1", obj.TEXT1);
        values.put("TEXT2", obj.TEXT2);
        values.put("TEXT3", obj.TEXT3);
        values.put("TEXT4", obj.TEXT4);
        values.put("TEXT5", obj.TEXT5);
        values.put("DTOUSER", obj.DTOUSER);
        values.put("DTO", obj.DTO);
        return values;
    }

    /**
     * FROMDATE and TODATE are read as text, the form searchAdsDisplay compares them in.
     */
    private AdsDisplay cursorToAdsDisplay(Cursor cursor) {
        AdsDisplay obj = new AdsDisplay();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
            obj.TYPE = Utils.getCursorString(cursor, "TYPE");
            obj.LIVE = Utils.getCursorString(cursor, "LIVE");
            obj.URL = Utils.getCursorString(cursor, "URL");
            obj.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");
            obj.LOCAL_PATH = Utils.getCursorString(cursor, "LOCAL_PATH");
            obj.TIMEOUT_SECONDS = Utils.getCursorINT(cursor, "TIMEOUT_SECONDS");
            obj.FROMDATE = Utils.getCursorString(cursor, "FROMDATE");
            obj.TODATE = Utils.getCursorString(cursor, "TODATE");
            obj.LINENO = Utils.getCursorINT(cursor, "LINENO");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(AdsDisplay obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("ACCOUNT", obj.ACCOUNT);
        values.put("TYPE", obj.TYPE);
        values.put("LIVE", obj.LIVE);
        values.put("URL", obj.URL);
        values.put("DESCRIPTION", obj.DESCRIPTION);
        values.put("LOCAL_PATH", obj.LOCAL_PATH);
        values.put("TIMEOUT_SECONDS", obj.TIMEOUT_SECONDS);
        values.put("FROMDATE", obj.FROMDATE);
        values.put("TODATE", obj.TODATE);
        values.put("LINENO", obj.LINENO);
        return values;
    }

    /**
     * Amount is narrowed from double to float; TransRef and Ref are read as integers.
     */
    private BlueStock cursorToBlueStock(Cursor cursor) {
        BlueStock obj = new BlueStock();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.TransRef = Utils.getCursorINT(cursor, "TransRef");
            obj.Ref = Utils.getCursorINT(cursor, "Ref");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.DOCNO = Utils.getCursorString(cursor, "DOCNO");
            obj.TXTP = Utils.getCursorString(cursor, "TXTP");
            obj.ExternalMerchant = Utils.getCursorString(cursor, "ExternalMerchant");
            obj.StockID = Utils.getCursorString(cursor, "StockID");
            obj.Reference = Utils.getCursorString(cursor, "Reference");
            obj.ProductName = Utils.getCursorString(cursor, "ProductName");
            obj.PIN = Utils.getCursorString(cursor, "PIN");
            obj.PAID = Utils.getCursorString(cursor, "PAID");
            obj.Amount = (float) Utils.getCursorDouble(cursor, "Amount");
            obj.Serial = Utils.getCursorString(cursor, "Serial");
            obj.Date = Utils.getCursorString(cursor, "Date");
            obj.BarCode = Utils.getCursorString(cursor, "BarCode");
            obj.Reprint = Utils.getCursorString(cursor, "Reprint");
            obj.TextHeader = Utils.getCursorString(cursor, "TextHeader");
            obj.TextBody = Utils.getCursorString(cursor, "TextBody");
            obj.TextHelp = Utils.getCursorString(cursor, "TextHelp");
            obj.TextFooter = Utils.getCursorString(cursor, "TextFooter");
            obj.SessionID = Utils.getCursorString(cursor, "SessionID");
            obj.Manufacturer = Utils.getCursorString(cursor, "Manufacturer");
            obj.CategoryCode = Utils.getCursorString(cursor, "CategoryCode");
            obj.CategoryDescription = Utils.getCursorString(cursor, "CategoryDescription");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID, TransRef and Reference included so the key-based save can insert.
     */
    private ContentValues valuesOf(BlueStock obj) {
        ContentValues values = new ContentValues();
        values.put("TransRef", obj.TransRef);
        values.put("Ref", obj.Ref);
        values.put("CO", obj.CO);
        values.put("Branch", obj.Branch);
        values.put("DOCNO", obj.DOCNO);
        values.put("TXTP", obj.TXTP);
        values.put("ExternalMerchant", obj.ExternalMerchant);
        values.put("StockID", obj.StockID);
        values.put("Reference", obj.Reference);
        values.put("ProductName", obj.ProductName);
        values.put("PIN", obj.PIN);
        values.put("PAID", obj.PAID);
        values.put("Amount", obj.Amount);
        values.put("Serial", obj.Serial);
        values.put("Date", obj.Date);
        values.put("BarCode", obj.BarCode);
        values.put("Reprint", obj.Reprint);
        values.put("TextHeader", obj.TextHeader);
        values.put("TextBody", obj.TextBody);
        values.put("TextHelp", obj.TextHelp);
        values.put("TextFooter", obj.TextFooter);
        values.put("SessionID", obj.SessionID);
        values.put("Manufacturer", obj.Manufacturer);
        values.put("CategoryCode", obj.CategoryCode);
        values.put("CategoryDescription", obj.CategoryDescription);
        return values;
    }

    /**
     * Amounts and taxes are read as doubles; most token and tariff fields are kept as text.
     */
    private BlueMeterStock cursorToBlueMeterStock(Cursor cursor) {
        BlueMeterStock obj = new BlueMeterStock();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.TransRef = Utils.getCursorINT(cursor, "TransRef");
            obj.Reference = Utils.getCursorString(cursor, "Reference");
            obj.SessionID = Utils.getCursorString(cursor, "SessionID");
            obj.DocNo = Utils.getCursorString(cursor, "DocNo");
            obj.TXTP = Utils.getCursorString(cursor, "TXTP");
            obj.Branch = Utils.getCursorString(cursor, "Branch");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.PAID = Utils.getCursorString(cursor, "PAID");
            obj.MeterNum = Utils.getCursorString(cursor, "MeterNum");
            obj.CustomerName = Utils.getCursorString(cursor, "CustomerName");
            obj.CustomerAddress = Utils.getCursorString(cursor, "CustomerAddress");
            obj.CustomerDetails_Name = Utils.getCursorString(cursor, "CustomerDetails_Name");
            obj.CustomerDetails_Address = Utils.getCursorString(cursor, "CustomerDetails_Address");
            obj.CustomerDetails_StandNumber = Utils.getCursorString(cursor, "CustomerDetails_StandNumber");
            obj.CustomerDetails_Area = Utils.getCursorString(cursor, "CustomerDetails_Area");
            obj.Preformatted_lines = Utils.getCursorString(cursor, "Preformatted_lines");
            obj.Track2Data = Utils.getCursorString(cursor, "Track2Data");
            obj.SGC = Utils.getCursorString(cursor, "SGC");
            obj.TT = Utils.getCursorString(cursor, "TT");
            obj.TI = Utils.getCursorString(cursor, "TI");
            obj.KRN = Utils.getCursorString(cursor, "KRN");
            obj.ALG = Utils.getCursorString(cursor, "ALG");
            obj.Min = Utils.getCursorDouble(cursor, "Min");
            obj.Max = Utils.getCursorDouble(cursor, "Max");
            obj.Amount = Utils.getCursorDouble(cursor, "Amount");
            obj.Utility = Utils.getCursorString(cursor, "Utility");
            obj.TransactionTypeId = Utils.getCursorINT(cursor, "TransactionTypeId");
            obj.TaxInvoiceNumber = Utils.getCursorString(cursor, "TaxInvoiceNumber");
            obj.ReceiptNumber = Utils.getCursorString(cursor, "ReceiptNumber");
            obj.TariffName = Utils.getCursorString(cursor, "TariffName");
            obj.AccountNumber = Utils.getCursorString(cursor, "AccountNumber");
            obj.ReceiptHeading = Utils.getCursorString(cursor, "ReceiptHeading");
            obj.DateTime = Utils.getCursorString(cursor, "DateTime");
            obj.Reprint = Utils.getCursorString(cursor, "Reprint");
            obj.Token_Number = Utils.getCursorString(cursor, "Token_Number");
            obj.Token_Amount = Utils.getCursorDouble(cursor, "Token_Amount");
            obj.Token_Tax = Utils.getCursorDouble(cursor, "Token_Tax");
            obj.Token_Units = Utils.getCursorString(cursor, "Token_Units");
            obj.Token_UnitType = Utils.getCursorString(cursor, "Token_UnitType");
            obj.Token_IncludedFreeUnits = Utils.getCursorString(cursor, "Token_IncludedFreeUnits");
            obj.Token_ResourceType = Utils.getCursorString(cursor, "Token_ResourceType");
            obj.Token_Receipt = Utils.getCursorString(cursor, "Token_Receipt");
            obj.Token_Date = Utils.getCursorString(cursor, "Token_Date");
            obj.Token_Desc = Utils.getCursorString(cursor, "Token_Desc");
            obj.Token_Tariff = Utils.getCursorString(cursor, "Token_Tariff");
            obj.Token_TariffName = Utils.getCursorString(cursor, "Token_TariffName");
            obj.Token_ReceiptRef = Utils.getCursorString(cursor, "Token_ReceiptRef");
            obj.Token_ReceiptNumber = Utils.getCursorString(cursor, "Token_ReceiptNumber");
            obj.Token_SortOrder = Utils.getCursorString(cursor, "Token_SortOrder");
            obj.Token_TariffBlock1_Amount = Utils.getCursorString(cursor, "Token_TariffBlock1_Amount");
            obj.Token_TariffBlock1_Units = Utils.getCursorString(cursor, "Token_TariffBlock1_Units");
            obj.Token_TariffBlock1_CostPerUnit = Utils.getCursorString(cursor, "Token_TariffBlock1_CostPerUnit");
            obj.Token_TariffBlock1_Desc = Utils.getCursorString(cursor, "Token_TariffBlock1_Desc");
            obj.Token_TariffBlock2_Amount = Utils.getCursorString(cursor, "Token_TariffBlock2_Amount");
            obj.Token_TariffBlock2_Units = Utils.getCursorString(cursor, "Token_TariffBlock2_Units");
            obj.Token_TariffBlock2_CostPerUnit = Utils.getCursorString(cursor, "Token_TariffBlock2_CostPerUnit");
            obj.Token_TariffBlock2_Desc = Utils.getCursorString(cursor, "Token_TariffBlock2_Desc");
            obj.Token_TariffBlock3_Amount = Utils.getCursorString(cursor, "Token_TariffBlock3_Amount");
            obj.Token_TariffBlock3_Units = Utils.getCursorString(cursor, "Token_TariffBlock3_Units");
            obj.Token_TariffBlock3_CostPerUnit = Utils.getCursorString(cursor, "Token_TariffBlock3_CostPerUnit");
            obj.Token_TariffBlock3_Desc = Utils.getCursorString(cursor, "Token_TariffBlock3_Desc");
            obj.BSSTToken_Number = Utils.getCursorString(cursor, "BSSTToken_Number");
            obj.BSSTToken_Amount = Utils.getCursorDouble(cursor, "BSSTToken_Amount");
            obj.BSSTToken_Receipt = Utils.getCursorString(cursor, "BSSTToken_Receipt");
            obj.BSSTToken_Desc = Utils.getCursorString(cursor, "BSSTToken_Desc");
            obj.BSSTToken_Units = Utils.getCursorString(cursor, "BSSTToken_Units");
            obj.BSSTToken_UnitType = Utils.getCursorString(cursor, "BSSTToken_UnitType");
            obj.BSSTToken_ResourceType = Utils.getCursorString(cursor, "BSSTToken_ResourceType");
            obj.BSSTToken_TariffName = Utils.getCursorString(cursor, "BSSTToken_TariffName");
            obj.BSSTToken_ReceiptRef = Utils.getCursorString(cursor, "BSSTToken_ReceiptRef");
            obj.BSSTToken_ReceiptNumber = Utils.getCursorString(cursor, "BSSTToken_ReceiptNumber");
            obj.BSSTToken_SortOrder = Utils.getCursorString(cursor, "BSSTToken_SortOrder");
            obj.BSSTToken_TariffBlock1_Amount = Utils.getCursorString(cursor, "BSSTToken_TariffBlock1_Amount");
            obj.BSSTToken_TariffBlock1_Units = Utils.getCursorString(cursor, "BSSTToken_TariffBlock1_Units");
            obj.BSSTToken_TariffBlock1_CostPerUnit = Utils.getCursorString(cursor, "BSSTToken_TariffBlock1_CostPerUnit");
            obj.BSSTToken_TariffBlock2_Amount = Utils.getCursorString(cursor, "BSSTToken_TariffBlock2_Amount");
            obj.BSSTToken_TariffBlock2_Units = Utils.getCursorString(cursor, "BSSTToken_TariffBlock2_Units");
            obj.BSSTToken_TariffBlock2_CostPerUnit = Utils.getCursorString(cursor, "BSSTToken_TariffBlock2_CostPerUnit");
            obj.BSSTToken_TariffBlock3_Amount = Utils.getCursorString(cursor, "BSSTToken_TariffBlock3_Amount");
            obj.BSSTToken_TariffBlock3_Units = Utils.getCursorString(cursor, "BSSTToken_TariffBlock3_Units");
            obj.BSSTToken_TariffBlock3_CostPerUnit = Utils.getCursorString(cursor, "BSSTToken_TariffBlock3_CostPerUnit");
            obj.Debt_Reason = Utils.getCursorString(cursor, "Debt_Reason");
            obj.Debt_Amount = Utils.getCursorDouble(cursor, "Debt_Amount");
            obj.Debt_Tax = Utils.getCursorDouble(cursor, "Debt_Tax");
            obj.Debt_Remain = Utils.getCursorString(cursor, "Debt_Remain");
            obj.Debt_Receipt = Utils.getCursorString(cursor, "Debt_Receipt");
            obj.Debt_ReceiptNumber = Utils.getCursorString(cursor, "Debt_ReceiptNumber");
            obj.Debt_AccountNumber = Utils.getCursorString(cursor, "Debt_AccountNumber");
            obj.Debt_Tariff_Name = Utils.getCursorString(cursor, "Debt_Tariff_Name");
            obj.Debt_Tariff_Desc = Utils.getCursorString(cursor, "Debt_Tariff_Desc");
            obj.Fixed_Reason = Utils.getCursorString(cursor, "Fixed_Reason");
            obj.Fixed_Amount = Utils.getCursorDouble(cursor, "Fixed_Amount");
            obj.Fixed_Tax = Utils.getCursorDouble(cursor, "Fixed_Tax");
            obj.Fixed_Receipt = Utils.getCursorString(cursor, "Fixed_Receipt");
            obj.Fixed_ReceiptNumber = Utils.getCursorString(cursor, "Fixed_ReceiptNumber");
            obj.Fixed_AccountNumber = Utils.getCursorString(cursor, "Fixed_AccountNumber");
            obj.Fixed_Tariff_Name = Utils.getCursorString(cursor, "Fixed_Tariff_Name");
            obj.Fixed_Tariff_Desc = Utils.getCursorString(cursor, "Fixed_Tariff_Desc");
            obj.CustMsg = Utils.getCursorString(cursor, "CustMsg");
            obj.VatNo = Utils.getCursorString(cursor, "VatNo");
            obj.Operator = Utils.getCursorString(cursor, "Operator");
            obj.Processor = Utils.getCursorString(cursor, "Processor");
            obj.Notes = Utils.getCursorString(cursor, "Notes");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID, TransRef and Reference included for the key-based save.
     */
    private ContentValues valuesOf(BlueMeterStock obj) {
        ContentValues values = new ContentValues();
        values.put("TransRef", obj.TransRef);
        values.put("Reference", obj.Reference);
        values.put("SessionID", obj.SessionID);
        values.put("DocNo", obj.DocNo);
        values.put("TXTP", obj.TXTP);
        values.put("Branch", obj.Branch);
        values.put("CO", obj.CO);
        values.put("PAID", obj.PAID);
        values.put("MeterNum", obj.MeterNum);
        values.put("CustomerName", obj.CustomerName);
        values.put("CustomerAddress", obj.CustomerAddress);
        values.put("CustomerDetails_Name", obj.CustomerDetails_Name);
        values.put("CustomerDetails_Address", obj.CustomerDetails_Address);
        values.put("CustomerDetails_StandNumber", obj.CustomerDetails_StandNumber);
        values.put("CustomerDetails_Area", obj.CustomerDetails_Area);
        values.put("Preformatted_lines", obj.Preformatted_lines);
        values.put("Track2Data", obj.Track2Data);
        values.put("SGC", obj.SGC);
        values.put("TT", obj.TT);
        values.put("TI", obj.TI);
        values.put("KRN", obj.KRN);
        values.put("ALG", obj.ALG);
        values.put("Min", obj.Min);
        values.put("Max", obj.Max);
        values.put("Amount", obj.Amount);
        values.put("Utility", obj.Utility);
        values.put("TransactionTypeId", obj.TransactionTypeId);
        values.put("TaxInvoiceNumber", obj.TaxInvoiceNumber);
        values.put("ReceiptNumber", obj.ReceiptNumber);
        values.put("TariffName", obj.TariffName);
        values.put("AccountNumber", obj.AccountNumber);
        values.put("ReceiptHeading", obj.ReceiptHeading);
        values.put("DateTime", obj.DateTime);
        values.put("Reprint", obj.Reprint);
        values.put("Token_Number", obj.Token_Number);
        values.put("Token_Amount", obj.Token_Amount);
        values.put("Token_Tax", obj.Token_Tax);
        values.put("Token_Units", obj.Token_Units);
        values.put("Token_UnitType", obj.Token_UnitType);
        values.put("Token_IncludedFreeUnits", obj.Token_IncludedFreeUnits);
        values.put("Token_ResourceType", obj.Token_ResourceType);
        values.put("Token_Receipt", obj.Token_Receipt);
        values.put("Token_Date", obj.Token_Date);
        values.put("Token_Desc", obj.Token_Desc);
        values.put("Token_Tariff", obj.Token_Tariff);
        values.put("Token_TariffName", obj.Token_TariffName);
        values.put("Token_ReceiptRef", obj.Token_ReceiptRef);
        values.put("Token_ReceiptNumber", obj.Token_ReceiptNumber);
        values.put("Token_SortOrder", obj.Token_SortOrder);
        values.put("Token_TariffBlock1_Amount", obj.Token_TariffBlock1_Amount);
        values.put("Token_TariffBlock1_Units", obj.Token_TariffBlock1_Units);
        values.put("Token_TariffBlock1_CostPerUnit", obj.Token_TariffBlock1_CostPerUnit);
        values.put("Token_TariffBlock1_Desc", obj.Token_TariffBlock1_Desc);
        values.put("Token_TariffBlock2_Amount", obj.Token_TariffBlock2_Amount);
        values.put("Token_TariffBlock2_Units", obj.Token_TariffBlock2_Units);
        values.put("Token_TariffBlock2_CostPerUnit", obj.Token_TariffBlock2_CostPerUnit);
        values.put("Token_TariffBlock2_Desc", obj.Token_TariffBlock2_Desc);
        values.put("Token_TariffBlock3_Amount", obj.Token_TariffBlock3_Amount);
        values.put("Token_TariffBlock3_Units", obj.Token_TariffBlock3_Units);
        values.put("Token_TariffBlock3_CostPerUnit", obj.Token_TariffBlock3_CostPerUnit);
        values.put("Token_TariffBlock3_Desc", obj.Token_TariffBlock3_Desc);
        values.put("BSSTToken_Number", obj.BSSTToken_Number);
        values.put("BSSTToken_Amount", obj.BSSTToken_Amount);
        values.put("BSSTToken_Receipt", obj.BSSTToken_Receipt);
        values.put("BSSTToken_Desc", obj.BSSTToken_Desc);
        values.put("BSSTToken_Units", obj.BSSTToken_Units);
        values.put("BSSTToken_UnitType", obj.BSSTToken_UnitType);
        values.put("BSSTToken_ResourceType", obj.BSSTToken_ResourceType);
        values.put("BSSTToken_TariffName", obj.BSSTToken_TariffName);
        values.put("BSSTToken_ReceiptRef", obj.BSSTToken_ReceiptRef);
        values.put("BSSTToken_ReceiptNumber", obj.BSSTToken_ReceiptNumber);
        values.put("BSSTToken_SortOrder", obj.BSSTToken_SortOrder);
        values.put("BSSTToken_TariffBlock1_Amount", obj.BSSTToken_TariffBlock1_Amount);
        values.put("BSSTToken_TariffBlock1_Units", obj.BSSTToken_TariffBlock1_Units);
        values.put("BSSTToken_TariffBlock1_CostPerUnit", obj.BSSTToken_TariffBlock1_CostPerUnit);
        values.put("BSSTToken_TariffBlock2_Amount", obj.BSSTToken_TariffBlock2_Amount);
        values.put("BSSTToken_TariffBlock2_Units", obj.BSSTToken_TariffBlock2_Units);
        values.put("BSSTToken_TariffBlock2_CostPerUnit", obj.BSSTToken_TariffBlock2_CostPerUnit);
        values.put("BSSTToken_TariffBlock3_Amount", obj.BSSTToken_TariffBlock3_Amount);
        values.put("BSSTToken_TariffBlock3_Units", obj.BSSTToken_TariffBlock3_Units);
        values.put("BSSTToken_TariffBlock3_CostPerUnit", obj.BSSTToken_TariffBlock3_CostPerUnit);
        values.put("Debt_Reason", obj.Debt_Reason);
        values.put("Debt_Amount", obj.Debt_Amount);
        values.put("Debt_Tax", obj.Debt_Tax);
        values.put("Debt_Remain", obj.Debt_Remain);
        values.put("Debt_Receipt", obj.Debt_Receipt);
        values.put("Debt_ReceiptNumber", obj.Debt_ReceiptNumber);
        values.put("Debt_AccountNumber", obj.Debt_AccountNumber);
        values.put("Debt_Tariff_Name", obj.Debt_Tariff_Name);
        values.put("Debt_Tariff_Desc", obj.Debt_Tariff_Desc);
        values.put("Fixed_Reason", obj.Fixed_Reason);
        values.put("Fixed_Amount", obj.Fixed_Amount);
        values.put("Fixed_Tax", obj.Fixed_Tax);
        values.put("Fixed_Receipt", obj.Fixed_Receipt);
        values.put("Fixed_ReceiptNumber", obj.Fixed_ReceiptNumber);
        values.put("Fixed_AccountNumber", obj.Fixed_AccountNumber);
        values.put("Fixed_Tariff_Name", obj.Fixed_Tariff_Name);
        values.put("Fixed_Tariff_Desc", obj.Fixed_Tariff_Desc);
        values.put("CustMsg", obj.CustMsg);
        values.put("VatNo", obj.VatNo);
        values.put("Operator", obj.Operator);
        values.put("Processor", obj.Processor);
        values.put("Notes", obj.Notes);
        return values;
    }

    /**
     * VALUE is read as a double, the order searchBlueLabelVoucher sorts by first.
     */
    private BlueLabelVoucher cursorToBlueLabelVoucher(Cursor cursor) {
        BlueLabelVoucher obj = new BlueLabelVoucher();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CODE = Utils.getCursorString(cursor, "CODE");
            obj.NAME = Utils.getCursorString(cursor, "NAME");
            obj.VALUE = Utils.getCursorDouble(cursor, "VALUE");
            obj.MANUFACTURER = Utils.getCursorString(cursor, "MANUFACTURER");
            obj.CATEGORY_CODE = Utils.getCursorString(cursor, "CATEGORY_CODE");
            obj.CATEGORY_DESC = Utils.getCursorString(cursor, "CATEGORY_DESC");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(BlueLabelVoucher obj) {
        ContentValues values = new ContentValues();
        values.put("CODE", obj.CODE);
        values.put("NAME", obj.NAME);
        values.put("VALUE", obj.VALUE);
        values.put("MANUFACTURER", obj.MANUFACTURER);
        values.put("CATEGORY_CODE", obj.CATEGORY_CODE);
        values.put("CATEGORY_DESC", obj.CATEGORY_DESC);
        return values;
    }

    /**
     * Code and name only.
     */
    private BlueLabelManufacturer cursorToBlueLabelManufacturer(Cursor cursor) {
        BlueLabelManufacturer obj = new BlueLabelManufacturer();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CODE = Utils.getCursorString(cursor, "CODE");
            obj.NAME = Utils.getCursorString(cursor, "NAME");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(BlueLabelManufacturer obj) {
        ContentValues values = new ContentValues();
        values.put("CODE", obj.CODE);
        values.put("NAME", obj.NAME);
        return values;
    }

    /**
     * Reads just the two columns the DISTINCT query in searchBlueLabelCategory returns.
     */
    private BlueLabelCategory cursorToBlueLabelCategory(Cursor cursor) {
        BlueLabelCategory obj = new BlueLabelCategory();
        try {
            obj.CATEGORY_CODE = Utils.getCursorString(cursor, "CATEGORY_CODE");
            obj.CATEGORY_DESC = Utils.getCursorString(cursor, "CATEGORY_DESC");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * Code and name only.
     */
    private BlueLabelTransType cursorToBlueLabelTransType(Cursor cursor) {
        BlueLabelTransType obj = new BlueLabelTransType();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CODE = Utils.getCursorString(cursor, "CODE");
            obj.NAME = Utils.getCursorString(cursor, "NAME");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(BlueLabelTransType obj) {
        ContentValues values = new ContentValues();
        values.put("CODE", obj.CODE);
        values.put("NAME", obj.NAME);
        return values;
    }

    /**
     * Code and name only.
     */
    private genChatShop cursorTogenChatShop(Cursor cursor) {
        genChatShop obj = new genChatShop();
        try {
            obj.recID = Utils.getCursorINT(cursor, "RECID");
            obj.Code = Utils.getCursorString(cursor, "Code");
            obj.Name = Utils.getCursorString(cursor, "Name");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(genChatShop obj) {
        ContentValues values = new ContentValues();
        values.put("Code", obj.Code);
        values.put("Name", obj.Name);
        return values;
    }

    /**
     * BATTERY is read as an integer; location fields as text.
     */
    private vcAPPDevice cursorTovcAPPDevice(Cursor cursor) {
        vcAPPDevice obj = new vcAPPDevice();
        try {
            obj.RecID = Utils.getCursorINT(cursor, "RECID");
            obj.CO = Utils.getCursorString(cursor, "CO");
            obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            obj.CUSTOMER_NUMBER = Utils.getCursorString(cursor, "CUSTOMER_NUMBER");
            obj.TOKEN = Utils.getCursorString(cursor, "TOKEN");
            obj.APPVERSION = Utils.getCursorString(cursor, "APPVERSION");
            obj.DEVICETYPE = Utils.getCursorString(cursor, "DEVICETYPE");
            obj.DEVICEID = Utils.getCursorString(cursor, "DEVICEID");
            obj.LAST_USERCODE = Utils.getCursorString(cursor, "LAST_USERCODE");
            obj.DEVICENAME = Utils.getCursorString(cursor, "DEVICENAME");
            obj.SHOPCODE = Utils.getCursorString(cursor, "SHOPCODE");
            obj.STATUS = Utils.getCursorString(cursor, "STATUS");
            obj.LONGITUDE = Utils.getCursorString(cursor, "LONGITUDE");
            obj.LATITUDE = Utils.getCursorString(cursor, "LATITUDE");
            obj.BATTERY = Utils.getCursorINT(cursor, "BATTERY");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All columns but RECID.
     */
    private ContentValues valuesOf(vcAPPDevice obj) {
        ContentValues values = new ContentValues();
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("CUSTOMER_NUMBER", obj.CUSTOMER_NUMBER);
        values.put("TOKEN", obj.TOKEN);
        values.put("APPVERSION", obj.APPVERSION);
        values.put("DEVICETYPE", obj.DEVICETYPE);
        values.put("DEVICEID", obj.DEVICEID);
        values.put("LAST_USERCODE", obj.LAST_USERCODE);
        values.put("DEVICENAME", obj.DEVICENAME);
        values.put("SHOPCODE", obj.SHOPCODE);
        values.put("STATUS", obj.STATUS);
        values.put("LONGITUDE", obj.LONGITUDE);
        values.put("LATITUDE", obj.LATITUDE);
        values.put("BATTERY", obj.BATTERY);
        return values;
    }

    /**
     * Writing only; ServerRecID is a column of its own, and the local RECID is not written.
     */
    private ContentValues valuesOf(vcAppMaster obj) {
        ContentValues values = new ContentValues();
        values.put("ServerRecID", obj.ServerRecID);
        values.put("AppID", obj.AppID);
        values.put("AppDescription", obj.AppDescription);
        values.put("AppLink", obj.AppLink);
        values.put("IOsLink", obj.IOsLink);
        values.put("IsAndroid", obj.IsAndroid);
        values.put("IsIOs", obj.IsIOs);
        values.put("Version", obj.Version);
        values.put("DefCustomerNumber", obj.DefCustomerNumber);
        values.put("IsWhiteLabel", obj.IsWhiteLabel);
        values.put("ParentAppID", obj.ParentAppID);
        values.put("FCM_PROJECT_ID", obj.FCM_PROJECT_ID);
        values.put("ViewOnStore", obj.ViewOnStore);
        values.put("DTODATE", obj.DTODATE);
        values.put("DTOTIME", obj.DTOTIME);
        values.put("DTOUSER", obj.DTOUSER);
        values.put("DTOMACID", obj.DTOMACID);
        values.put("Whitelist", obj.Whitelist);
        return values;
    }

    /**
     * Writing only; the key columns APPID, CUSTOMER_NO and USERCODE are included so the key-based
     * save can insert.
     */
    private ContentValues valuesOf(vcAppUserAuth obj) {
        ContentValues values = new ContentValues();
        values.put("ServerRecID", obj.ServerRecID);
        values.put("DTODate", obj.DTODate);
        values.put("DTOTime", obj.DTOTime);
        values.put("DTOUser", obj.DTOUser);
        values.put("DTOMacID", obj.DTOMacID);
        values.put("JOINDATE", obj.JOINDATE);
        values.put("JOINTIME", obj.JOINTIME);
        values.put("USERNAME", obj.USERNAME);
        values.put("APPID", obj.APPID);
        values.put("APPDESCRIPTION", obj.APPDESCRIPTION);
        values.put("CUSTOMER_NO", obj.CUSTOMER_NO);
        values.put("CO", obj.CO);
        values.put("BRANCH", obj.BRANCH);
        values.put("USERCODE", obj.USERCODE);
        values.put("LAST_OTP", obj.LAST_OTP);
        values.put("LAST_OTP_TIME", obj.LAST_OTP_TIME);
        values.put("ACCOUNT", obj.ACCOUNT);
        values.put("LINK_TYPE", obj.LINK_TYPE);
        values.put("REQUEST_TYPE", obj.REQUEST_TYPE);
        values.put("REQUEST_BODY", obj.REQUEST_BODY);
        values.put("REQUEST_OPTIONS", obj.REQUEST_OPTIONS);
        values.put("REQUEST_TIME", obj.REQUEST_TIME);
        values.put("REQUEST_USER", obj.REQUEST_USER);
        values.put("REQUEST_DEVICE", obj.REQUEST_DEVICE);
        values.put("REQUEST_RESULT", obj.REQUEST_RESULT);
        values.put("REQUEST_RESULT_TIME", obj.REQUEST_RESULT_TIME);
        values.put("REQUEST_RESULT_DEVICE_TOKEN", obj.REQUEST_RESULT_DEVICE_TOKEN);
        return values;
    }
}
