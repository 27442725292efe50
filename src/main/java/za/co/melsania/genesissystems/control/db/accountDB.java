package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDMasterSum;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBMasterSum;
import za.co.melsania.genesissystems.model.DEBMstAltReps;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.POSVIPProgress;
import za.co.melsania.genesissystems.model.POSVIPProgressSub;
import za.co.melsania.genesissystems.model.VIPCategory;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.VIPMemberSum;
import za.co.melsania.genesissystems.model.VIPTxan;

/**
 * Data access for accounts.db, mainly the DEBMaster table keyed by CO and Account. Public methods
 * reopen the database on demand and swallow exceptions, reporting failure only as false, an
 * unchanged result or a status string. The paging fields are public and shared between calls.
 */
public class accountDB {
    Context context;
    // Database fields
    private SQLiteDatabase database;
    private DBSETUP dbHelper;

    //DB VARS
    public int TOTAL_RECORDS = 0;
    /**
     * Paging results of the most recent search on this instance. Each search resets them, so read
     * them straight after the call.
     */
    public int TOTAL_PAGES=0;
    /**
     * Page number read by exportToCSV when paging; values below 1 are moved to 1 there.
     */
    public int PAGE_NUM = 0;
    // the position (offset) in the table that paging starts on
    public int PAGE_POS = 0;
    public String DBERROR = "";

    //DB CONFIG
    private static final String DATABASE_NAME = "accounts.db";
    /**
     * Passed to DBSETUP together with the database name and the schema asset path.
     */
    private static final int DATABASE_VERSION = 27;

    //open DB connection/instance
    public void open() {
        try {
            try {
                if (database != null) {
                    // Only a transaction held by this thread is ended, and only one level of it.
                    // This runs before the helper is closed.
                    if (database.isOpen() && database.isDbLockedByCurrentThread()) {
                        database.endTransaction();
                    }
                }
                try {
                    if (dbHelper != null) {
                        dbHelper.close();
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // Cleared before reopening, so a missing helper or a failed getWritableDatabase leaves
        // null rather than the old closed handle.
        database = null;
        try {
            if (dbHelper != null) {
                database = dbHelper.getWritableDatabase();
                String NOCASE = "PRAGMA case_sensitive_like=OFF"; //Case-insensitive LIKE
                database.rawQuery(NOCASE, null);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //CLOSE DB Instance
    public void close() {
        // The database field keeps the closed handle; the next call sees it is not open and
        // reopens through open().
        try {
            if (dbHelper != null) {
                dbHelper.close();
            }
        } catch (Exception ex) {
        }
    }

    //CONSTRUCTOR / DB Setup Instance
    public accountDB(Context context) {
        try {
            // If this throws, dbHelper stays null, open() leaves database null, and later calls
            // fail inside their own catch blocks.
            dbHelper = new DBSETUP(context, DATABASE_NAME, DATABASE_VERSION, "db/accountsdb.xml");
            this.context = context;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //RESET PAGINATION
    public void RestPagination() {
        // Also clears PAGE_NUM, which exportToCSV reads but does not reset.
        TOTAL_RECORDS = 0;
        TOTAL_PAGES = 0;
        PAGE_NUM = 0;
        PAGE_POS = 0;
    }

    //EXEC DB
    private void execSQL(String qry) {
        // Null queries are ignored and SQL errors are swallowed, so callers cannot tell whether
        // the statement ran.
        try {
            if (qry != null) {
                try {
                    // Reopens when there is no handle, when it was closed, or when this thread
                    // holds the database lock. In the last case open() ends this thread's current
                    // transaction, which SQLite rolls back unless it was marked successful.
                    // Calling any method here from inside a transaction therefore ends that
                    // transaction.
                    if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                        open();
                    }
                    database.execSQL(qry);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //Writes the table to CSV in the exports folder, one file per page when pageSize > 0.
    //Result: key 0 = status ("0" ok, "" page errors, "EX" failure), key 1 = message.
    public SparseArray<String> exportToCSV(String entity, int pageSize) {
        // Uses database directly without the reopen check, so open() must have run first. entity
        // goes into the SQL and the file names as is, and must name a table with a RECID column.
        SparseArray<String> response = new SparseArray<String>();
        String PROGRESS = "0";
        StringBuilder ERROR = new StringBuilder();
        StringBuilder selectQuery = new StringBuilder();
        int SUCCESS = 0;
        try {
            // Reset here so that a call with pageSize 0 or less stays on the single-file path even
            // after an earlier paged export.
            TOTAL_PAGES = 0;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder fromClause = new StringBuilder();
            fromClause.append(" FROM ");
            fromClause.append(entity);
            fromClause.append(" T0  ");
            selectQuery.append(" SELECT T0.* ");
            selectQuery.append(fromClause);
            selectQuery.append(" ORDER BY T0.RECID ASC");
            if (pageSize > 0) {
                String countSql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + fromClause;
                Cursor c = database.rawQuery(countSql, null);
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(c, "TOT");
                }
                c.close();
                // For example, 250 records with pageSize 100 gives 3 pages. 0 records gives 0
                // pages and falls to the single-file path, which writes only the header row.
                TOTAL_PAGES = (int) Math.ceil(((double) TOTAL_RECORDS) / ((double) pageSize));
                // A PAGE_NUM of 0 or less makes this negative; pageSize 100 and PAGE_NUM 0 gives
                // -100, and both values are then reset to the first page.
                PAGE_POS = (pageSize * (PAGE_NUM - 1));
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if (TOTAL_PAGES <= 0) {
                String fileName = entity + "_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File file = new File(GENESIS.EXPORTS_DIR, fileName);
                try {
                    // createNewFile keeps an existing file and FileWriter then truncates it, so
                    // repeating an export overwrites the earlier file.
                    file.createNewFile();
                    FileWriter fileWriter = new FileWriter(file);
                    BufferedWriter out = new BufferedWriter(fileWriter);
                    String cursorSQL = selectQuery.toString();
                    Cursor c = database.rawQuery(cursorSQL, null);
                    // The header lists the columns of T0.* in the same order as the values written
                    // below.
                    String[] columnNames = c.getColumnNames();
                    String dataString = (TextUtils.join(",", columnNames));
                    out.write(dataString);
                    out.newLine();
                    while (c.moveToNext()) {
                        List<String> row = new ArrayList<String>();
                        for (int i = 0; i < columnNames.length; i++) {
                            String columnName = c.getString(i);
                            // Commas become spaces and nulls become empty strings because fields
                            // are not quoted. This keeps every row at the same number of fields as
                            // the header.
                            row.add(columnName != null ? columnName.replace(",", " ") : "");
                        }
                        out.write((TextUtils.join(",", row)));
                        out.newLine();
                    }
                    c.close();
                    out.flush();
                    out.close();
                    // The single file counts as one export even when the table is empty.
                    SUCCESS = 1;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    ERROR.append("[PAGE");
                    ERROR.append("] ");
                    ERROR.append(ex.getMessage());
                }
            } else {
                for (int i = 1; i <= TOTAL_PAGES; i++) {
                    String fileName = entity + "_" + GENESIS.CurrentProfile.S2SCODE + "_" + i + ".csv";
                    File file = new File(GENESIS.EXPORTS_DIR, fileName);
                    try {
                        file.createNewFile();
                        FileWriter fileWriter = new FileWriter(file);
                        BufferedWriter out = new BufferedWriter(fileWriter);
                        // Page i starts at row (i - 1) * pageSize, so with pageSize 100, page 3
                        // uses LIMIT 200, 100. Rows come in RECID order, so pages do not overlap
                        // as long as the table does not change during the export.
                        String postSelectQuery = "LIMIT " + (i - 1) * pageSize + ", " + pageSize;
                        String cursorSQL = selectQuery + "  " + postSelectQuery;
                        Cursor c = database.rawQuery(cursorSQL, null);
                        String[] columnNames = c.getColumnNames();
                        String dataString = (TextUtils.join(",", columnNames));
                        out.write(dataString);
                        out.newLine();
                        while (c.moveToNext()) {
                            List<String> row = new ArrayList<String>();
                            for (int j = 0; j < columnNames.length; j++) {
                                String columnName = c.getString(j);
                                row.add(columnName != null ? columnName.replace(",", " ") : "");
                            }
                            out.write(TextUtils.join(",", row));
                            out.newLine();
                        }
                        c.close();
                        out.flush();
                        out.close();
                        SUCCESS++;
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        ERROR.append("[PAGE_");
                        ERROR.append(i);
                        ERROR.append("] ");
                        ERROR.append(ex.getMessage());
                    }
                }
            }
            // With 3 files the message is "Exported 3 Files", and with 1 it is "Exported 1 File".
            // When any page failed, the message holds only the error entries such as "[PAGE_2]
            // ...", not the count of files written.
            if (ERROR.toString().isEmpty()) {
                PROGRESS = "0";
                ERROR.append("Exported ");
                ERROR.append(SUCCESS);
                ERROR.append(" File");
                ERROR.append((SUCCESS > 1 ? "s" : ""));
            } else {
                PROGRESS = "";
            }
        } catch (Exception ex) {
            response.put(0, "EX");
            response.put(1, ex.getMessage());
            return response;
        }
        response.put(0, PROGRESS);
        response.put(1, ERROR.toString());
        return response;
    }

    /**
     * Removes every DEBMaster row.
     */
    public void deleteDEBMaster() {
        try {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                database.delete("DEBMaster", null, null);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteDEBMaster(int id) {
        try {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                // id is an int, so the quoted value is always a plain number compared against
                // RECID.
                database.delete("DEBMaster", "RECID='" + id + "'", null);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Returns true whenever the delete ran, including when no row matched; false only when an
     * exception was thrown.
     */
    public boolean deleteDEBMaster(String co, String account) {
        try {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                database.delete("DEBMaster", "CO='" + Utils.escapeSql(co) + "' AND Account='" + Utils.escapeSql(account) + "'  ", null);
                return true;
            } catch (Exception ex) {
                ex.fillInStackTrace();
                return false;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return false;
        }
    }

    /**
     * True when at least one row has this CO and Account. False also when the query failed.
     */
    public boolean checkDEBMasterNo(String co, String account) {
        boolean check = false;
        try {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                Cursor cursor = database.query("DEBMaster", new String[]{"RECID"}, "CO='" + Utils.escapeSql(co) + "' AND Account='" + Utils.escapeSql(account) + "'  ", null, null, null, null);
                int count = cursor.getCount();
                if (count > 0) {
                    check = true;
                }
                cursor.close();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return check;
    }

    /**
     * Same check as checkDEBMasterNo, using the record's CO and Account. A null record gives
     * false.
     */
    public boolean checkDEBMaster(DEBMaster record) {
        boolean check = false;
        try {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                if (record != null) {
                    Cursor cursor = database.query("DEBMaster", new String[]{"RECID"}, "CO='" + Utils.escapeSql(record.CO) + "' AND Account='" + Utils.escapeSql(record.Account) + "' ", null, null, null, null);
                    int count = cursor.getCount();
                    if (count > 0) {
                        check = true;
                    }
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return check;
    }

    /**
     * Inserts one row without checking for an existing CO and Account pair; updateDEBMaster does
     * that check first.
     */
    public boolean createDEBMaster(DEBMaster record) {
        boolean status = false;
        try {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                if (record != null) {
                    ContentValues values = new ContentValues();
                    // Keys are DEBMaster column names, and some differ from the field names
                    // (BRANCH, IDNo, DEBDEAL). The numbered list of 82 columns matches the one in
                    // updateDEBMaster, so a column added here needs the same line there.
                    values.put("CO", record.CO);                                      //1
                    values.put("BRANCH", record.Branch);                              //2
                    values.put("Account", record.Account);                 //3
                    values.put("DebtorType", record.DebtorType);                            //4
                    values.put("TradeName", record.TradeName);           //5
                    values.put("Telephone", record.Telephone);           //6
                    values.put("Name", record.Name);         //7
                    values.put("BusAddress1", record.BusAddress1);     //8
                    values.put("BusAddress2", record.BusAddress2);                     //9
                    values.put("BusAddress3", record.BusAddress3);                  //10
                    values.put("BusAddress4", record.BusAddress4);       //11
                    values.put("BusPostCode", record.BusPostCode);       //12
                    values.put("CellPhone", record.CellPhone);           //13
                    values.put("Email", record.Email);                   //14
                    values.put("Contact", record.Contact);               //15
                    values.put("AccountType", record.AccountType);                        //16
                    values.put("SaleType", record.SaleType);                                  //17
                    values.put("VATIndicator", record.VATIndicator);                      //18
                    values.put("Interest", record.Interest);                          //19
                    values.put("Status", record.Status);                      //20
                    values.put("LimitChk", record.LimitChk);                      //21
                    values.put("TermCode", record.TermCode);                          //22
                    values.put("Salesrep", record.Salesrep);                //23
                    values.put("Area", record.Area);     //24
                    values.put("Region", record.Region);     //25
                    values.put("Route", record.Route);     //26
                    values.put("CommsMthd", record.CommsMthd);        //27
                    values.put("Inhouse", record.Inhouse);                               //28
                    values.put("BlockReturns", record.BlockReturns);                               //29
                    values.put("Category2", record.Category2);                     //30
                    values.put("PriceCat", record.PriceCat);       //31
                    values.put("CostPlusCode", record.CostPlusCode);                    //32
                    values.put("AllowPromo", record.AllowPromo);                     //33
                    values.put("SellPlusPromo", record.SellPlusPromo);                            //34
                    values.put("SellMinusPromo", record.SellMinusPromo);                     //35
                    values.put("DeptPrice", record.DeptPrice);                //36
                    values.put("LastPrice", record.LastPrice);  //37
                    values.put("AltCode", record.AltCode);             //38
                    values.put("CreateDate", record.CreateDate);            //39
                    values.put("CreateTime", record.CreateTime);            //40
                    values.put("CreateUser", record.CreateUser);            //41
                    values.put("CreateMacID", record.CreateMacID);                 //42
                    values.put("DTODate", record.DTODate);                        //43
                    values.put("DTOTime", record.DTOTime);                       //44
                    values.put("DTOUser", record.DTOUser);                   //45
                    values.put("DTOMacID", record.DTOMacID);                     //46
                    values.put("VATNumber", record.VATNumber);           //47
                    values.put("BPNumber", record.BPNumber);                 //48
                    values.put("LegalName", record.LegalName);         //49
                    values.put("BEESInd", record.BEESInd);                       //50
                    values.put("GroupType", record.GroupType);       //51
                    values.put("PayMthd", record.PayMthd);                   //52
                    values.put("Currency", record.Currency);             //53
                    values.put("Category", record.Category);                   //54
                    values.put("GroupCode", record.GroupCode);       //55
                    values.put("DefBranch", record.DefBranch);         //56
                    values.put("MailInd", record.MailInd);                       //57
                    values.put("SMSInd", record.SMSInd);                       //58
                    values.put("StokvelInd", record.StokvelInd);                   //59
                    values.put("CORegNo", record.CORegNo);                 //60
                    values.put("ECommInd", record.ECommInd);                     //61
                    values.put("CgsLimit", record.CgsLimit);                     //62
                    values.put("SellMinus", record.SellMinus);               //63
                    values.put("SellPlus", record.SellPlus);                       //64
                    values.put("CostPlusF", record.CostPlusF);                 //65
                    values.put("CostPlus", record.CostPlus);                   //66
                    values.put("Balance", record.Balance);                   //67
                    values.put("TempCRLimit", record.TempCRLimit);     //68
                    values.put("CreditLimit", record.CreditLimit);       //69
                    values.put("IDNo", record.IdNo);                           //70
                    values.put("DEBDEAL", record.DebDeal);                           //71
                    values.put("GENESIS_API_SHOPCODE", record.GENESIS_API_SHOPCODE);            //72
                    values.put("GENESIS_API_CLIENT", record.GENESIS_API_CLIENT);            //73
                    values.put("GENESIS_API_CO", record.GENESIS_API_CO);            //74
                    values.put("GENESIS_API_BRANCH", record.GENESIS_API_BRANCH);            //75
                    values.put("PreAuthInd", record.PreAuthInd);            //76
                    values.put("ECommPswd", record.ECommPswd);            //77
                    values.put("StokvelPswd", record.StokvelPswd);            //78
                    values.put("BeesAccountID", record.BeesAccountID);            //79
                    values.put("CRMAccNo", record.CRMAccNo);            //80
                    values.put("Longitude", record.Longitude);            //81
                    values.put("Latitude", record.Latitude);            //82
                    // insert returns -1 on failure, so only a positive row ID counts as created.
                    long ROWID = database.insert("DEBMaster", null, values);
                    if (ROWID > 0) {
                        status = true;
                    }
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return status;
    }

    /**
     * Insert or update keyed on CO and Account. A missing pair is created through createDEBMaster;
     * otherwise every row with that pair is overwritten with all 82 columns.
     */
    public boolean updateDEBMaster(DEBMaster record) {
        boolean status = false;
        try {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                if (record != null) {
                    if (!checkDEBMaster(record)) {
                        status = createDEBMaster(record);
                    } else {
                        ContentValues values = new ContentValues();
                        // This list must stay in step with the one in createDEBMaster, column for
                        // column.
                        values.put("CO", record.CO);                                      //1
                        values.put("BRANCH", record.Branch);                              //2
                        values.put("Account", record.Account);                 //3
                        values.put("DebtorType", record.DebtorType);                            //4
                        values.put("TradeName", record.TradeName);           //5
                        values.put("Telephone", record.Telephone);           //6
                        values.put("Name", record.Name);         //7
                        values.put("BusAddress1", record.BusAddress1);     //8
                        values.put("BusAddress2", record.BusAddress2);                     //9
                        values.put("BusAddress3", record.BusAddress3);                  //10
                        values.put("BusAddress4", record.BusAddress4);       //11
                        values.put("BusPostCode", record.BusPostCode);       //12
                        values.put("CellPhone", record.CellPhone);           //13
                        values.put("Email", record.Email);                   //14
                        values.put("Contact", record.Contact);               //15
                        values.put("AccountType", record.AccountType);                        //16
                        values.put("SaleType", record.SaleType);                                  //17
                        values.put("VATIndicator", record.VATIndicator);                      //18
                        values.put("Interest", record.Interest);                          //19
                        values.put("Status", record.Status);                      //20
                        values.put("LimitChk", record.LimitChk);                      //21
                        values.put("TermCode", record.TermCode);                          //22
                        values.put("Salesrep", record.Salesrep);                //23
                        values.put("Area", record.Area);     //24
                        values.put("Region", record.Region);     //25
                        values.put("Route", record.Route);     //26
                        values.put("CommsMthd", record.CommsMthd);        //27
                        values.put("Inhouse", record.Inhouse);                               //28
                        values.put("BlockReturns", record.BlockReturns);                               //29
                        values.put("Category2", record.Category2);                     //30
                        values.put("PriceCat", record.PriceCat);       //31
                        values.put("CostPlusCode", record.CostPlusCode);                    //32
                        values.put("AllowPromo", record.AllowPromo);                     //33
                        values.put("SellPlusPromo", record.SellPlusPromo);                            //34
                        values.put("SellMinusPromo", record.SellMinusPromo);                     //35
                        values.put("DeptPrice", record.DeptPrice);                //36
                        values.put("LastPrice", record.LastPrice);  //37
                        values.put("AltCode", record.AltCode);             //38
                        values.put("CreateDate", record.CreateDate);            //39
                        values.put("CreateTime", record.CreateTime);            //40
                        values.put("CreateUser", record.CreateUser);            //41
                        values.put("CreateMacID", record.CreateMacID);                 //42
                        values.put("DTODate", record.DTODate);                        //43
                        values.put("DTOTime", record.DTOTime);                       //44
                        values.put("DTOUser", record.DTOUser);                   //45
                        values.put("DTOMacID", record.DTOMacID);                     //46
                        values.put("VATNumber", record.VATNumber);           //47
                        values.put("BPNumber", record.BPNumber);                 //48
                        values.put("LegalName", record.LegalName);         //49
                        values.put("BEESInd", record.BEESInd);                       //50
                        values.put("GroupType", record.GroupType);       //51
                        values.put("PayMthd", record.PayMthd);                   //52
                        values.put("Currency", record.Currency);             //53
                        values.put("Category", record.Category);                   //54
                        values.put("GroupCode", record.GroupCode);       //55
                        values.put("DefBranch", record.DefBranch);         //56
                        values.put("MailInd", record.MailInd);                       //57
                        values.put("SMSInd", record.SMSInd);                       //58
                        values.put("StokvelInd", record.StokvelInd);                   //59
                        values.put("CORegNo", record.CORegNo);                 //60
                        values.put("ECommInd", record.ECommInd);                     //61
                        values.put("CgsLimit", record.CgsLimit);                     //62
                        values.put("SellMinus", record.SellMinus);               //63
                        values.put("SellPlus", record.SellPlus);                       //64
                        values.put("CostPlusF", record.CostPlusF);                 //65
                        values.put("CostPlus", record.CostPlus);                   //66
                        values.put("Balance", record.Balance);                   //67
                        values.put("TempCRLimit", record.TempCRLimit);     //68
                        values.put("CreditLimit", record.CreditLimit);       //69
                        values.put("IDNo", record.IdNo);                           //70
                        values.put("DEBDEAL", record.DebDeal);                           //71
                        values.put("GENESIS_API_SHOPCODE", record.GENESIS_API_SHOPCODE);            //72
                        values.put("GENESIS_API_CLIENT", record.GENESIS_API_CLIENT);            //73
                        values.put("GENESIS_API_CO", record.GENESIS_API_CO);            //74
                        values.put("GENESIS_API_BRANCH", record.GENESIS_API_BRANCH);            //75
                        values.put("PreAuthInd", record.PreAuthInd);            //76
                        values.put("ECommPswd", record.ECommPswd);            //77
                        values.put("StokvelPswd", record.StokvelPswd);            //78
                        values.put("BeesAccountID", record.BeesAccountID);            //79
                        values.put("CRMAccNo", record.CRMAccNo);            //80
                        values.put("Longitude", record.Longitude);            //81
                        values.put("Latitude", record.Latitude);            //82
                        // update returns the number of rows changed, not a row ID, so any positive
                        // count is a success.
                        long affectedRows = database.update("DEBMaster", values, "CO='" + Utils.escapeSql(record.CO) + "' AND Account='" + Utils.escapeSql(record.Account) + "' ", null);
                        if (affectedRows > 0) {
                            status = true;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return status;
    }


    // ---------- Cursor mapping ----------
    private DEBMaster cursorToDEBMaster(Cursor cursor) {
        DEBMaster m = new DEBMaster();
        try {
            m.recID = Utils.getCursorINT(cursor, "RECID");
            m.CO = Utils.getCursorString(cursor, "CO");
            m.DebDeal = Utils.getCursorString(cursor, "DEBDEAL");
            m.Branch = Utils.getCursorString(cursor, "BRANCH");
            m.Account = Utils.getCursorString(cursor, "Account");
            m.DebtorType = Utils.getCursorString(cursor, "DebtorType");
            m.TradeName = Utils.getCursorString(cursor, "TradeName");
            m.Telephone = Utils.getCursorString(cursor, "Telephone");
            m.Name = Utils.getCursorString(cursor, "Name");
            m.BusAddress1 = Utils.getCursorString(cursor, "BusAddress1");
            m.BusAddress2 = Utils.getCursorString(cursor, "BusAddress2");
            m.BusAddress3 = Utils.getCursorString(cursor, "BusAddress3");
            m.BusAddress4 = Utils.getCursorString(cursor, "BusAddress4");
            m.BusPostCode = Utils.getCursorString(cursor, "BusPostCode");
            m.IdNo = Utils.getCursorString(cursor, "IDNo");
            m.CellPhone = Utils.getCursorString(cursor, "CellPhone");
            m.Email = Utils.getCursorString(cursor, "Email");
            m.Contact = Utils.getCursorString(cursor, "Contact");
            m.AccountType = Utils.getCursorString(cursor, "AccountType");
            m.SaleType = Utils.getCursorString(cursor, "SaleType");
            m.VATIndicator = Utils.getCursorString(cursor, "VATIndicator");
            m.Interest = Utils.getCursorString(cursor, "Interest");
            m.Status = Utils.getCursorString(cursor, "Status");
            m.LimitChk = Utils.getCursorString(cursor, "LimitChk");
            m.TermCode = Utils.getCursorString(cursor, "TermCode");
            m.Salesrep = Utils.getCursorString(cursor, "Salesrep");
            m.Area = Utils.getCursorString(cursor, "Area");
            m.Region = Utils.getCursorString(cursor, "Region");
            m.Route = Utils.getCursorString(cursor, "Route");
            m.CommsMthd = Utils.getCursorString(cursor, "CommsMthd");
            m.Inhouse = Utils.getCursorString(cursor, "Inhouse");
            m.BlockReturns = Utils.getCursorString(cursor, "BlockReturns");
            m.Category2 = Utils.getCursorString(cursor, "Category2");
            m.PriceCat = Utils.getCursorString(cursor, "PriceCat");
            m.CostPlusCode = Utils.getCursorString(cursor, "CostPlusCode");
            m.AllowPromo = Utils.getCursorString(cursor, "AllowPromo");
            m.SellPlusPromo = Utils.getCursorString(cursor, "SellPlusPromo");
            m.SellMinusPromo = Utils.getCursorString(cursor, "SellMinusPromo");
            m.DeptPrice = Utils.getCursorString(cursor, "DeptPrice");
            m.LastPrice = Utils.getCursorString(cursor, "LastPrice");
            m.AltCode = Utils.getCursorString(cursor, "AltCode");
            m.CreateDate = Utils.getCursorString(cursor, "CreateDate");
            m.CreateTime = Utils.getCursorString(cursor, "CreateTime");
            m.CreateUser = Utils.getCursorString(cursor, "CreateUser");
            m.CreateMacID = Utils.getCursorString(cursor, "CreateMacID");
            m.DTODate = Utils.getCursorString(cursor, "DTODate");
            m.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            m.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            m.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
            m.VATNumber = Utils.getCursorString(cursor, "VATNumber");
            m.BPNumber = Utils.getCursorString(cursor, "BPNumber");
            m.LegalName = Utils.getCursorString(cursor, "LegalName");
            m.BEESInd = Utils.getCursorString(cursor, "BEESInd");
            m.GroupType = Utils.getCursorString(cursor, "GroupType");
            m.PayMthd = Utils.getCursorString(cursor, "PayMthd");
            m.Currency = Utils.getCursorString(cursor, "Currency");
            m.Category = Utils.getCursorString(cursor, "Category");
            m.GroupCode = Utils.getCursorString(cursor, "GroupCode");
            m.DefBranch = Utils.getCursorString(cursor, "DefBranch");
            m.MailInd = Utils.getCursorString(cursor, "MailInd");
            m.SMSInd = Utils.getCursorString(cursor, "SMSInd");
            m.StokvelInd = Utils.getCursorString(cursor, "StokvelInd");
            m.CORegNo = Utils.getCursorString(cursor, "CORegNo");
            m.ECommInd = Utils.getCursorString(cursor, "ECommInd");
            m.CgsLimit = Utils.getCursorDouble(cursor, "CgsLimit");
            m.SellMinus = Utils.getCursorDouble(cursor, "SellMinus");
            m.SellPlus = Utils.getCursorDouble(cursor, "SellPlus");
            m.CostPlusF = Utils.getCursorDouble(cursor, "CostPlusF");
            m.CostPlus = Utils.getCursorDouble(cursor, "CostPlus");
            m.Balance = Utils.getCursorDouble(cursor, "Balance");
            m.TempCRLimit = Utils.getCursorDouble(cursor, "TempCRLimit");
            m.CreditLimit = Utils.getCursorDouble(cursor, "CreditLimit");
            m.DEFAULT_BALANCE = Utils.getCursorDouble(cursor, "DEFAULT_BALANCE");
            m.GENESIS_API_SHOPCODE = Utils.getCursorString(cursor, "GENESIS_API_SHOPCODE");
            m.GENESIS_API_CLIENT = Utils.getCursorString(cursor, "GENESIS_API_CLIENT");
            m.GENESIS_API_CO = Utils.getCursorString(cursor, "GENESIS_API_CO");
            m.GENESIS_API_BRANCH = Utils.getCursorString(cursor, "GENESIS_API_BRANCH");
            m.PreAuthInd = Utils.getCursorString(cursor, "PreAuthInd");
            m.ECommPswd = Utils.getCursorString(cursor, "ECommPswd");
            m.StokvelPswd = Utils.getCursorString(cursor, "StokvelPswd");
            m.CRMAccNo = Utils.getCursorString(cursor, "CRMAccNo");
            m.BeesAccountID = Utils.getCursorString(cursor, "BeesAccountID");
            m.Longitude = Utils.getCursorString(cursor, "Longitude");
            m.Latitude = Utils.getCursorString(cursor, "Latitude");
            // Fall back to the balance summed from DEBBalance when the stored one is zero
            if (m.Balance == 0){
                m.Balance = m.DEFAULT_BALANCE;
            }
        } catch (Exception e) {
            // The exception is not logged or rethrown. Fields after the failing column keep their
            // defaults, and the partly filled object is still returned.
            e.fillInStackTrace();
        }
        return m;
    }

    /**
     * Maps a summary row. TOTAL must be an alias in whatever query feeds this cursor.
     */
    private DEBMasterSum cursorToDEBMasterSum(Cursor cursor) {
        DEBMasterSum m = new DEBMasterSum();
        try{
            m.recID = Utils.getCursorINT(cursor, "RECID");
            m.CO = Utils.getCursorString(cursor, "CO");
            m.Branch = Utils.getCursorString(cursor, "BRANCH");
            m.Account = Utils.getCursorString(cursor, "Account");
            m.DebtorType = Utils.getCursorString(cursor, "DebtorType");
            m.Name = Utils.getCursorString(cursor, "Name");
            m.TOTAL = Utils.getCursorDouble(cursor, "TOTAL");
        }catch (Exception e){e.fillInStackTrace();}
        return m;
    }

    /**
     * Returns null when no row matches or the query fails. AP selects which balance period is
     * joined.
     */
    public DEBMaster getDEBMaster(String CO, String Branch, String Account, int AP,String Salesrep) {
        DEBMaster record = null;
        try {
            // check if open
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // With a Salesrep filter, the account held in parameter 76 of GENESIS.CO_Param always
            // passes, whoever the rep is.
            String DEF_DEBTOR_ACC = Utils.Number_Map_String(GENESIS.CO_Param, 76);
            String SQL = " FROM DEBMaster T0  ";
            // A LEFT JOIN keeps accounts that have no balance row for this AP. Their bucket sum is
            // NULL, because SQL addition with NULL gives NULL.
            SQL = SQL + " LEFT JOIN DEBBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=" + Utils.QuotedStr(AP) + "  ";
            SQL = SQL + " WHERE  T0.CO=" + Utils.QuotedStr(CO) + "   AND  T0.BRANCH=" + Utils.QuotedStr(Branch) + "   AND  T0.Account=" + Utils.QuotedStr(Account) + "  ";
            if (Salesrep != null && (!Salesrep.isEmpty())){
                SQL = SQL + " AND ( T0.Salesrep=" + Utils.QuotedStr(Salesrep) + "  ";
                SQL = SQL + " OR  T0.Account=" + Utils.QuotedStr(DEF_DEBTOR_ACC) + "  ";
                SQL = SQL + " OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =" + Utils.QuotedStr(Salesrep) + "  ) ";
                SQL = SQL + " ) ";
            }
            // The SELECT is prefixed only after FROM and WHERE are built, so the filter can be
            // appended conditionally first.
            SQL = " SELECT T0.* ,(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]"+SQL;
            SQL = SQL + " ORDER BY T0.Account ASC ,T0.Name ASC,T0.TradeName ASC ";
            Cursor cursor = database.rawQuery(SQL, null);
            cursor.moveToFirst();
            // Only the first row is used. If several balance rows match, the ORDER BY decides
            // which one wins.
            if (!cursor.isAfterLast()) {
                record = cursorToDEBMaster(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return record;
    }

    /**
     * PAGE_NUM is 1-based. PAGE_TOTAL of zero or less returns every match and leaves the paging
     * fields at zero. Rows added before a failure are still returned.
     */
    public List<DEBMaster> searchDEBMasters(boolean CriRefresh, String CO, String Branch, String SalesRep, String Area, String Region, String Route,String[] payTypes,String[] activeStatus, int AP, String SEARCH, int PAGE_NUM, int PAGE_TOTAL) {
        List<DEBMaster> records = new ArrayList<DEBMaster>();
        try {
            // check if open
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The fields are reset on every call so totals from an earlier search never leak into
            // this one.
            this.TOTAL_PAGES = 0;
            this.PAGE_NUM = PAGE_NUM;
            this.PAGE_POS = 0;
            this.TOTAL_RECORDS = 0;
            StringBuilder sbPays = new StringBuilder();
            for (String value: payTypes){
                // StringBuilder.isEmpty() exists only from Java 15, which Android exposes from API
                // 35. Older devices test via toString().
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbPays.isEmpty()){
                        sbPays.append(",");
                    }
                }else {
                    if (!sbPays.toString().isEmpty()){
                        sbPays.append(",");
                    }
                }
                // Each value is quoted separately, with commas only between them, e.g. 'A','B'.
                sbPays.append(Utils.QuotedStr(value));
            }
            StringBuilder sbStatus = new StringBuilder();
            for (String value: activeStatus){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbStatus.isEmpty()){
                        sbStatus.append(",");
                    }
                }else{
                    if (!sbStatus.toString().isEmpty()){
                        sbStatus.append(",");
                    }
                }
                sbStatus.append(Utils.QuotedStr(value));
            }
            StringBuilder sbFrom = new StringBuilder();
                     sbFrom.append(" FROM DEBMaster T0  ");
                     sbFrom.append(" LEFT JOIN DEBBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=" + Utils.QuotedStr(AP) + "  ");
            StringBuilder sbWhere = new StringBuilder();
                     sbWhere.append(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + "  ");
                     sbWhere.append(" AND  T0.BRANCH=" + Utils.QuotedStr(Branch) + "  ");
                     if (SalesRep != null && (!SalesRep.isEmpty())){
                            sbWhere.append(" AND ( T0.Salesrep=" + Utils.QuotedStr(SalesRep) + "  ");
                            sbWhere.append(" OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =" + Utils.QuotedStr(SalesRep) + " ) ");
                            sbWhere.append(" ) ");
                     }
                     if (Area != null && (!Area.isEmpty())){
                            sbWhere.append(" AND  T0.Area=" + Utils.QuotedStr(Area) + "  ");
                     }

                     if (Region != null && (!Region.isEmpty())){
                            sbWhere.append(" AND  T0.Region=" + Utils.QuotedStr(Region) + "  ");
                    }

                    if (Route != null && (!Route.isEmpty())){
                            sbWhere.append(" AND  T0.Route=" + Utils.QuotedStr(Route) + "  ");
                    }
                    // An empty activeStatus array means no status filter at all, not "match
                    // nothing".
                    if (!sbStatus.toString().isEmpty()){
                        sbWhere.append(" AND T0.Status IN (" + sbStatus + ") ");
                    }

                    if (!sbPays.toString().isEmpty()){
                        // payTypes are account codes to exclude from the results.
                        sbWhere.append(" AND T0.Account NOT IN (" + sbPays + ") ");
                    }

                    // SEARCH must not be null. A null value throws here, and the outer catch
                    // returns the empty list.
                    if (SEARCH.isEmpty() == false) {
                        // Escape single quotes so the search text stays inside the SQL literals
                        String searchSafe = SEARCH.replace("'", "''");
                        // TradeName and Account must match exactly, while Name is a substring
                        // match. SQLite LIKE ignores ASCII case, and a % or _ typed by the user
                        // acts as a wildcard.
                        sbWhere.append(" AND (T0.TradeName='" + searchSafe + "' ");
                        sbWhere.append(" OR T0.Account ='" + searchSafe + "'");
                        sbWhere.append(" OR T0.Name LIKE '%" + searchSafe + "%') ");
                    }
            StringBuilder sbSQL = new StringBuilder();
                          sbSQL.append(" SELECT T0.* ");
                          sbSQL.append(",(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]");
                          sbSQL.append(sbFrom);
                          sbSQL.append(sbWhere);
                          sbSQL.append(" ORDER BY T0.Account ASC ,T0.Name ASC,T0.TradeName ASC ");
            if (PAGE_TOTAL > 0) {
                    // The count reuses the same FROM and WHERE so that TOTAL_RECORDS agrees with
                    // the paged query.
                    String SQLCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sbFrom  + sbWhere;
                    Cursor cursorCnt = database.rawQuery(SQLCount, null);
                    cursorCnt.moveToFirst();
                    while (!cursorCnt.isAfterLast()) {
                           this.TOTAL_RECORDS = Utils.getCursorINT(cursorCnt, "TOT");
                        break;
                    }
                    cursorCnt.close();

                    // For example, 45 records with PAGE_TOTAL 20 gives 3 pages, and page 2 gives
                    // PAGE_POS 20.
                    this.TOTAL_PAGES = (int) Math.ceil((double) this.TOTAL_RECORDS / PAGE_TOTAL);
                    this.PAGE_POS = (PAGE_NUM - 1) * PAGE_TOTAL;
                // A PAGE_NUM below 1 is clamped to page 1. A page beyond TOTAL_PAGES is not
                // clamped and simply returns no rows.
                if (this.PAGE_POS < 0) {
                    this.PAGE_NUM = 1;
                    this.PAGE_POS = 0;
                }
            }
            if(PAGE_TOTAL>0){
                sbSQL.append(" LIMIT ");
                // The offset is built from the clamped field, not the parameter, so it is never
                // negative. SQLite reads LIMIT a,b as offset a, count b.
                sbSQL.append((this.PAGE_NUM - 1) * PAGE_TOTAL);
                sbSQL.append(",");
                sbSQL.append(PAGE_TOTAL);
            }
            Cursor cursor = database.rawQuery(sbSQL.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                    DEBMaster record = cursorToDEBMaster(cursor);
                           records.add(record);
                           cursor.moveToNext();
            }
            cursor.close();
            // <<<------------------------ ACCOUNT BALANCES --------------------->>>
            if (CriRefresh){
                for (DEBMaster stDEBMaster : records) {
                    try {
                        // The account held in parameter 76 keeps the balance from the query.
                        if (stDEBMaster.Account.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.CO_Param, 76))) {
                            continue;
                        }
                        String CO_GEN = stDEBMaster.CO;
                        String BRANCH_GEN = stDEBMaster.Branch;
                        String ACCOUNT_GEN = stDEBMaster.Account;
                        try {
                            // The inner try lets one account fail without stopping the rest. A
                            // null result keeps the joined values.
                            DEBBalance resGEN = GenerateDEBBalance(CO_GEN, BRANCH_GEN, ACCOUNT_GEN, AP);
                            if(resGEN!=null){
                                // The generated buckets replace both fields, including a non-zero
                                // stored Balance.
                                stDEBMaster.Balance = (resGEN.DCurr + resGEN.D030 + resGEN.D060 + resGEN.D090 + resGEN.D120 + resGEN.D150 + resGEN.D180 + resGEN.DOver);
                                stDEBMaster.DEFAULT_BALANCE = (resGEN.DCurr + resGEN.D030 + resGEN.D060 + resGEN.D090 + resGEN.D120 + resGEN.D150 + resGEN.D180 + resGEN.DOver);
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // ---------- Log: error msg ----------
            android.util.Log.e("SQL_DEBMASTER",e.getMessage());
             e.fillInStackTrace();
        }
        return records;
    }

    /**
     * Writes the filtered DEBMaster rows to CSV files in GENESIS.EXPORTS_DIR. If pageSize is 0 or
     * less, one file is written; otherwise one file per page. Key 0 of the result is "0" on
     * success, "" if any file failed and "EX" on an outer failure. Key 1 holds the message. Search
     * must not be null, or the call ends in the "EX" branch.
     */
    public SparseArray<String> exportDEBMastersToCSV(String CO, String BRANCH, String SALESREP, String[] ListAccountRemove, String[] ListStatus, int AP, String Search, int pageSize) {
        SparseArray<String> resultSparseArray = new SparseArray<>();
        try {
            // Reset the paging counters so values from an earlier call cannot choose the
            // single-file or paged branch below.
            this.TOTAL_PAGES = 0;
            this.PAGE_POS = 0;
            this.TOTAL_RECORDS = 0;
            StringBuilder RemoveAccounts = new StringBuilder();
            for (String L0 : ListAccountRemove) {
                // StringBuilder.isEmpty() is only available from API 35. Older devices test the
                // built string instead, with the same result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!RemoveAccounts.isEmpty()) {
                        RemoveAccounts.append(",");
                    }
                } else if (!RemoveAccounts.toString().isEmpty()) {
                    RemoveAccounts.append(",");
                }
                RemoveAccounts.append(Utils.QuotedStr(L0));
            }
            StringBuilder posStatus = new StringBuilder();
            for (String L0 : ListStatus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!posStatus.isEmpty()) {
                        posStatus.append(",");
                    }
                } else if (!posStatus.toString().isEmpty()) {
                    posStatus.append(",");
                }
                posStatus.append(Utils.QuotedStr(L0));
            }

            StringBuilder FromCluser = new StringBuilder();
            FromCluser.append(" FROM DEBMaster T0  ");
            // The join is limited to the balance row of the requested AP, so each account gives at
            // most that period's balance.
            FromCluser.append(" LEFT JOIN DEBBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=").append(Utils.QuotedStr(AP)).append("  ");

            StringBuilder WhereCluser = new StringBuilder();
            WhereCluser.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");
            WhereCluser.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("  ");
            // An empty status list adds no status filter. It does not exclude every row.
            if (!posStatus.toString().isEmpty())
                WhereCluser.append(" AND T0.Status IN (").append(posStatus).append(") ");

            if (!RemoveAccounts.toString().isEmpty()) {
                WhereCluser.append(" AND T0.Account NOT IN (");
                WhereCluser.append(RemoveAccounts).append(") ");
            }
            // A sales rep matches an account when it is the primary rep or appears in
            // DEBMstAltReps for that account.
            if (SALESREP != null && !SALESREP.isEmpty()) {
                WhereCluser.append(" AND ( T0.Salesrep=").append(Utils.QuotedStr(SALESREP)).append("  ");
                WhereCluser.append(" OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =").append(Utils.QuotedStr(SALESREP)).append(" ) ");
                WhereCluser.append(" ) ");
            }
            if(!Search.isEmpty()) {
                // The term is escaped before it goes into a quoted literal. TradeName and Account
                // must match exactly, while Name matches as a substring.
                String SafeSearch = Utils.escapeSql(Search);
                WhereCluser.append(" AND (T0.TradeName='").append(SafeSearch).append("'  OR T0.Account ='").append(SafeSearch).append("' OR T0.Name LIKE '%").append(SafeSearch).append("%') ");
            }
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" SELECT T0.* ");
            // If the account has no balance row for AP, the left join gives NULL and the whole sum
            // is NULL, which is exported as an empty field.
            sqlBuilder.append(",(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]"); //GET TOTAL BALANCE

            sqlBuilder.append(FromCluser);
            sqlBuilder.append(WhereCluser);
            // Paged export depends on this fixed order so LIMIT slices neither overlap nor skip
            // rows.
            sqlBuilder.append(" ORDER BY T0.Account ASC ,T0.Name ASC,T0.TradeName ASC ");

            String baseExportQuery = sqlBuilder.toString();
            //------------------------------//
            if(pageSize > 0){
                // The count reuses the same FROM and WHERE text so the page count matches the rows
                // the export returns.
                String GET_TOTAL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FromCluser + WhereCluser;
                Cursor cc = database.rawQuery(GET_TOTAL,null);
                cc.moveToFirst();
                if(!cc.isAfterLast()){
                    TOTAL_RECORDS = Utils.getCursorINT(cc,"TOT");
                }
                cc.close();
                // Rounds up: 250 records with pageSize 100 give 3 pages.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS / (double)pageSize);
                // Page 1 starts at 0. A PAGE_NUM of 0 or less gives a negative offset and is reset
                // to page 1.
                PAGE_POS = (PAGE_NUM-1)*pageSize;
                if(PAGE_POS<0){
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            StringBuilder  messageBuilder  = new StringBuilder();

            int  exportOps = 0;
            // Reached when pageSize is 0 or less, and also when the count is 0. In that case one
            // file with only the header row is written.
            if(TOTAL_PAGES <= 0) {
                String fileName = "DEBMaster_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File csvFile = new File(GENESIS.EXPORTS_DIR, fileName);

                try {
                    csvFile.createNewFile();
                    // FileWriter truncates an existing file, so an export with the same name
                    // replaces the earlier one.
                    FileWriter fileWriter = new FileWriter(csvFile);
                    BufferedWriter writer = new BufferedWriter(fileWriter);
                    Cursor cursor = database.rawQuery(baseExportQuery, null);

                    String[] header = cursor.getColumnNames();
                    writer.write(TextUtils.join(",", header));
                    writer.newLine();

                    while (cursor.moveToNext()) {
                        List<String> row = new ArrayList<>();
                        for (int i = 0; i < header.length; i++) {
                            String val = cursor.getString(i);
                            // Fields are not quoted, so commas are replaced with spaces to keep
                            // the column count. NULL becomes an empty field.
                            row.add(val != null ? val.replace(",", " ") : "");
                        }
                        writer.write(TextUtils.join(",", row));
                        writer.newLine();
                    }
                    cursor.close();
                    writer.flush();
                    writer.close();
                    exportOps++;
                } catch (Exception ex) {
                    // A failed file is recorded and the loop goes on, so exportOps counts only the
                    // files that were written.
                    ex.fillInStackTrace();
                    messageBuilder.append("[PAGE] ").append(ex.getMessage());
                }
            } else {
                for (int pn = 1; pn <= TOTAL_PAGES; pn++) {
                    String fileName = "DEBMaster_" + GENESIS.CurrentProfile.S2SCODE + "_" + pn +  ".csv";
                    File csvFile = new File(GENESIS.EXPORTS_DIR, fileName);

                    try {
                        csvFile.createNewFile();
                        FileWriter fileWriter = new FileWriter(csvFile);
                        BufferedWriter writer = new BufferedWriter(fileWriter);
                        // LIMIT takes offset then count. Page 3 with pageSize 100 gives LIMIT 200,
                        // 100.
                        String Q = baseExportQuery + "  LIMIT " + ((pn - 1) * pageSize) + ", " + pageSize;
                        Cursor cursor = database.rawQuery(Q, null);

                        String[] header = cursor.getColumnNames();
                        writer.write(TextUtils.join(",", header));
                        writer.newLine();

                        while (cursor.moveToNext()) {
                            List<String> row = new ArrayList<>();
                            for (int i = 0; i < header.length; i++) {
                                String val = cursor.getString(i);
                                row.add(val != null ? val.replace(",", " ") : "");
                            }
                            writer.write(TextUtils.join(",", row));
                            writer.newLine();
                        }

                        cursor.close();
                        writer.flush();
                        writer.close();
                        exportOps++;
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        messageBuilder.append("[PAGE_").append(pn).append("] ").append(ex.getMessage());
                    }
                }
            }

            //------------------------------//
            if(messageBuilder.toString().isEmpty()){
                resultSparseArray.put(0, "0");
                // Gives "Exported 1 File" or, for example, "Exported 3 Files".
                resultSparseArray.put(1, "Exported "+exportOps+" File"+(exportOps > 1 ? "s" : ""));
            } else {
                resultSparseArray.put(0, "");
                resultSparseArray.put(1, messageBuilder.toString());
            }
            return resultSparseArray;
        } catch (Exception e) {
            resultSparseArray.put(0, "EX");
            resultSparseArray.put(1, e.getMessage());
            return resultSparseArray;
        }
    }

    /**
     * Returns the accounts with the highest POS transaction totals, or an empty list if the
     * database cannot be opened or the query fails. Search_String and TRANSACTION_DATE must not be
     * null.
     */
    public List<DEBMasterSum> topBuyerDEBMasters(String CO, String BRANCH, String SALESREP, String Search_String,String TRANSACTION_DATE) {
        List<DEBMasterSum> values = new ArrayList<DEBMasterSum>();
        try {
            // Reopen when the handle is missing, closed or locked by this thread. The next check
            // skips the query if it is still unusable.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if(database!=null && database.isOpen() && !database.isDbLockedByCurrentThread()) {

                // Setting 933 sets how many accounts are returned. A missing or non-positive value
                // falls back to 10.
                int TOP_NUM_VALUE = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
                if(TOP_NUM_VALUE<=0)TOP_NUM_VALUE = 10;
                String datePartStr = GENESIS.dateFormat.format(new Date());
                boolean EXCLUDE_COD_ACCOUNTS = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
                // The account held in CO_Param 76 is left out of the ranking.
                String StartClosedAccount = Utils.Number_Map_String(GENESIS.CO_Param,76);

                StringBuilder WhereCluser = new StringBuilder(" WHERE  T0.CO=");
                WhereCluser.append(Utils.QuotedStr(CO));
                WhereCluser.append(" AND T0.BRANCH=");
                WhereCluser.append(Utils.QuotedStr(BRANCH));

                WhereCluser.append("   AND T0.Status='O' AND  T0.Account<>").append(Utils.QuotedStr(StartClosedAccount));
                // This EXISTS stays open so the date and sales rep conditions are added inside it.
                // The closing parenthesis comes after the sales rep filter.
                WhereCluser.append("  AND EXISTS (SELECT 1 FROM DEBTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')");

                if(!TRANSACTION_DATE.isEmpty())WhereCluser.append(" AND S0.TranDate='").append(Utils.escapeSql(TRANSACTION_DATE)).append("' ");

                //--- SALES REP FILTER ---//
                if (SALESREP != null && !SALESREP.isEmpty()) {
                    WhereCluser.append(" AND ( T0.Salesrep=").append(Utils.QuotedStr(SALESREP)).append("  ");
                    WhereCluser.append(" OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =").append(Utils.QuotedStr(SALESREP)).append(" )  ) ");
                }
                WhereCluser.append(" ) ");

                //--- ADD LIKE FILTER ---//
                if(!Search_String.isEmpty()) {
                    String SafeSearch = Utils.escapeSql(Search_String);
                    WhereCluser.append(" AND (T0.TradeName='").append(SafeSearch).append("'  OR T0.Account ='").append(SafeSearch).append("' OR T0.Name LIKE '%").append(SafeSearch).append("%') ");
                }

                // TOTAL adds debit amounts and subtracts all others. A 100 debit and a 30 credit
                // give 70.
                String SqlQuery = " SELECT T0.RECID,T0.CO,T0.BRANCH,T0.Account,T0.Name,T0.[DebtorType] " +
                        ",(SELECT SUM(CASE WHEN S0.DrCr='D' THEN S0.Amount ELSE S0.Amount*-1 END) FROM DEBTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')) AS [TOTAL] "+
                        " FROM DEBMaster T0  "+WhereCluser;
                // Sorts by the same expression as TOTAL, highest first, and keeps only
                // TOP_NUM_VALUE rows.
                SqlQuery+=" ORDER BY (SELECT SUM(CASE WHEN S0.DrCr='D' THEN S0.Amount ELSE S0.Amount*-1 END) FROM DEBTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')) DESC  LIMIT "+TOP_NUM_VALUE;

                Cursor cursor = database.rawQuery(SqlQuery,null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DEBMasterSum mm = cursorToDEBMasterSum(cursor);
                    values.add(mm);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e("SQL LITE ER","[topBuyerDEBMasters]::"+ String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return values;
    }

    /**
     * Counts the matching accounts with the same status, exclusion and sales rep rules as the
     * export. Returns 0 on any failure.
     */
    public int Total_DEBMasters(int LIMIT, String CO, String BRANCH, String SALESREP, String[] ListAccountRemove, String[] ListStatus) {
        int total = 0;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            StringBuilder RemoveAccounts = new StringBuilder();
            for (String L0 : ListAccountRemove) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!RemoveAccounts.isEmpty()) {
                        RemoveAccounts.append(",");
                    }
                } else {
                    if(!RemoveAccounts.toString().isEmpty()) {
                        RemoveAccounts.append(",");
                    }
                }
                RemoveAccounts.append(Utils.QuotedStr(L0));
            }
            StringBuilder posStatus = new StringBuilder();
            for (String L0 : ListStatus) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!posStatus.isEmpty()) {
                        posStatus.append(",");
                    }
                } else {
                    if(!posStatus.toString().isEmpty()) {
                        posStatus.append(",");
                    }
                }
                posStatus.append(Utils.QuotedStr(L0));
            }

            StringBuilder WhereCluser = new StringBuilder();
            WhereCluser.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");
            WhereCluser.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("  ");


            if (!posStatus.toString().isEmpty())
                WhereCluser.append(" AND T0.Status IN (").append(posStatus).append(") ");

            if (!RemoveAccounts.toString().isEmpty()) {
                WhereCluser.append(" AND T0.Account NOT IN (");
                WhereCluser.append(RemoveAccounts).append(") ");
            }
            if (SALESREP != null && !SALESREP.isEmpty()) {
                WhereCluser.append(" AND ( T0.Salesrep=").append(Utils.QuotedStr(SALESREP)).append("  ");
                WhereCluser.append(" OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =").append(Utils.QuotedStr(SALESREP)).append(" ) ");
                WhereCluser.append(" ) ");
            }

            String SqlQuery = " SELECT COUNT(T0.RECID) AS 'TOT'  "+" FROM DEBMaster T0  "+WhereCluser;

            //--- ADD LIMIT ---//
            if(LIMIT>0)SqlQuery+=" LIMIT "+LIMIT;

            Cursor cursor = database.rawQuery(SqlQuery,null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                total = Utils.getCursorINT(cursor,"TOT");
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return total;
    }

    //---------------------------------------------------------------------//
    //----------------------------DEBMstAltReps----------------------------//
    //---------------------------------------------------------------------//
    public void deleteDEBMstAltReps() {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("DEBMstAltReps", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteDEBMstAltReps(int RecID){
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("DEBMstAltReps", "RECID='"+(RecID)+"'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteDEBMstAltReps(String CO,String Branch,String Account) {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("DEBMstAltReps", "CO=? AND BRANCH=?  AND Account=?  ", new String[] { CO, Branch, Account });
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * True only when a row matches all four of CO, Branch, Account and Salesrep.
     */
    public boolean checkDEBMstAltReps(DEBMstAltReps args) {
        boolean res = false;
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if (args != null) {
                Cursor cursor = database.query("DEBMstAltReps", new String[] { "RECID" }, "CO=? AND BRANCH=?  AND Account=? AND Salesrep=? ", new String[] { args.CO, args.Branch, args.Account, args.Salesrep }, null, null, null);
                if (cursor.getCount() > 0)
                    res = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return res;
    }

    public boolean createDEBMstAltReps(DEBMstAltReps ar) {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if (ar != null) {

                ContentValues r = new ContentValues();
                r.put("CO",		ar.CO);
                r.put("BRANCH",	ar.Branch);
                r.put("Account",	ar.Account);
                r.put("Salesrep",	ar.Salesrep);
                // insert returns the new row id, or -1 on failure.
                if( database.insert("DEBMstAltReps", null, r)>0)
                    return true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * Inserts when no identical row exists. Otherwise it writes the same four values back, so the
     * result is true when the pair is already stored.
     */
    public boolean updateDEBMstAltReps(DEBMstAltReps ar) {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if (ar != null) {
                boolean IS_EXISTING = checkDEBMstAltReps(ar);
                if(!IS_EXISTING) return this.createDEBMstAltReps(ar);
                else {

                    ContentValues r = new ContentValues();
                    r.put("CO",		ar.CO);
                    r.put("BRANCH",	ar.Branch);
                    r.put("Account",	ar.Account);
                    r.put("Salesrep",	ar.Salesrep);

                    if(database.update("DEBMstAltReps", r, "CO=? AND BRANCH=?  AND Account=? AND Salesrep=? ", new String[] { ar.CO, ar.Branch, ar.Account, ar.Salesrep })>0)
                        return true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * A read failure is swallowed and a partly filled object is returned.
     */
    private DEBMstAltReps cursorToDEBMstAltReps(Cursor cursor) {
        DEBMstAltReps values = new DEBMstAltReps();
        try {
            values.recID		= Utils.getCursorINT(cursor, "RECID");
            values.CO			= Utils.getCursorString(cursor, "CO");
            values.Branch		= Utils.getCursorString(cursor, "BRANCH");
            values.Account		= Utils.getCursorString(cursor, "Account");
            values.Salesrep	= Utils.getCursorString(cursor, "Salesrep");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return values;
    }

    public List<DEBMstAltReps> getDEBMstAltReps(String CO,String Branch,String Account) {
        List<DEBMstAltReps> values = new ArrayList<DEBMstAltReps>();
        // A null or empty Account gives null, not an empty list. A query failure gives an empty
        // list.
        if(Account==null || Account.isEmpty())return null;
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();

            String Cluser = " WHERE  T0.CO="+(Utils.QuotedStr(CO)) + "   AND  (T0.BRANCH="+(Utils.QuotedStr(Branch))+" ) AND  (T0.Account="+(Utils.QuotedStr(Account))+" )";
            String SqlQuery = " SELECT T0.*  FROM DEBMstAltReps T0  "+Cluser+" ORDER BY T0.Account ASC ";

            Cursor cursor = database.rawQuery(SqlQuery,null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBMstAltReps accLoads = cursorToDEBMstAltReps(cursor);
                values.add(accLoads);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return values;
    }

    /**
     * Empties the whole DEBContacts table.
     */
    public void deleteDEBContacts() {
        try {
            // This guard appears in every method. It calls open() when there is no handle, when
            // the handle is closed, or when the current thread holds the database lock.
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBContacts", null, null);


        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes the contact with this RECID; nothing happens if no row matches.
     */
    public void deleteDEBContact(int pID) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBContacts", "RECID='" + pID + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every contact of the account, not just one. The values are passed as bound
     * arguments.
     */
    public void deleteDEBContact(String pCO, String pBranch, String pAccount) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            this.database.delete("DEBContacts", "CO=? AND BRANCH=?  AND ACCOUNT=?  "
                    , new String[]{pCO, pBranch, pAccount});


        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Matches on RECID alone; CO, BRANCH and ACCOUNT are ignored. Returns false for a null contact
     * or on any error.
     */
    public boolean checkDEBContact(DEBContact pDEBContact) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor;
            if (pDEBContact != null) {
                cursor = this.database.query("DEBContacts",
                        new String[]{"RECID"},
                        "RECID='" + pDEBContact.recID + "' ",
                        null, null, null, null);
                if (cursor.getCount() > 0)
                    retState = true;
                cursor.close();

            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return retState;
    }

    /**
     * RECID is not among the inserted values, so pDEBContact.recID has no effect on the new row. A
     * null contact returns false without touching the table.
     */
    public boolean createDEBContact(DEBContact pDEBContact) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            if (pDEBContact != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pDEBContact.CO);
                values.put("BRANCH", pDEBContact.Branch);
                values.put("ACCOUNT", pDEBContact.Account);
                values.put("DEBTORTYPE", pDEBContact.DEBTORTYPE);

                values.put("TITLE", pDEBContact.TITLE);
                values.put("Name", pDEBContact.Name);
                values.put("SURNAME", pDEBContact.SURNAME);
                values.put("BIRTHDAY", pDEBContact.BIRTHDAY);
                values.put("DESIGNATION", pDEBContact.DESIGNATION);

                values.put("RESTELCODE1", pDEBContact.RESTELCODE1);
                values.put("RESTELPHONE1", pDEBContact.RESTELPHONE1);
                values.put("RESTELCODE2", pDEBContact.RESTELCODE2);
                values.put("RESTELPHONE2", pDEBContact.RESTELPHONE2);

                values.put("BIZTELCODE1", pDEBContact.BIZTELCODE1);
                values.put("BIZTELPHONE1", pDEBContact.BIZTELPHONE1);
                values.put("CELLPHONE", pDEBContact.CELLPHONE);

                values.put("BIZFAXCODE1", pDEBContact.BIZFAXCODE1);
                values.put("BIZFAX", pDEBContact.BIZFAX);
                values.put("DEPARTMENT", pDEBContact.DEPARTMENT);
                values.put("EMAIL", pDEBContact.EMAIL);
                values.put("WEBSITE", pDEBContact.WEBSITE);
                values.put("TELPHONE", pDEBContact.TELPHONE);
                values.put("FAX", pDEBContact.FAX);
                values.put("MailStmt", pDEBContact.MailStmt);
                values.put("MailInv", pDEBContact.MailInv);
                values.put("MailOTP", pDEBContact.MailOTP);
                values.put("SMSOTP", pDEBContact.SMSOTP);
                values.put("Status", pDEBContact.Status);
                values.put("PrtySeq", pDEBContact.PrtySeq);


                values.put("SMSTxans", pDEBContact.SMSTxans);
                values.put("SMSMarketing", pDEBContact.SMSMarketing);
                values.put("WhatsAppStmt", pDEBContact.WhatsAppStmt);
                values.put("WhatsAppTxans", pDEBContact.WhatsAppTxans);
                values.put("WhatsAppOTP", pDEBContact.WhatsAppOTP);
                values.put("WhatsAppMarketing", pDEBContact.WhatsAppMarketing);

                values.put("DTODate", pDEBContact.DTODATE);
                values.put("DTOTime", pDEBContact.DTOTIME);
                values.put("DTOUser", pDEBContact.DTOUSER);
                values.put("DTOMacID", pDEBContact.DTOMACID);

                long insertId = this.database.insert("DEBContacts", null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
                // success.
                if (insertId > 0) {
                    retState = true;
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return retState;
    }

    /**
     * Acts as an upsert. If no row has pDEBContact.recID, the contact is inserted instead and the
     * insert result is returned. Otherwise every column except RECID is overwritten.
     */
    public boolean updateDEBContact(DEBContact pDEBContact) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }


            if (pDEBContact != null) {
                // The existence check runs before building values, so the insert path never
                // reaches the update below.
                if (!checkDEBContact(pDEBContact)) {
                    return createDEBContact(pDEBContact);
                }

                ContentValues values = new ContentValues();
                values.put("CO", pDEBContact.CO);
                values.put("BRANCH", pDEBContact.Branch);
                values.put("ACCOUNT", pDEBContact.Account);
                values.put("DEBTORTYPE", pDEBContact.DEBTORTYPE);

                values.put("TITLE", pDEBContact.TITLE);
                values.put("Name", pDEBContact.Name);
                values.put("SURNAME", pDEBContact.SURNAME);
                values.put("BIRTHDAY", pDEBContact.BIRTHDAY);
                values.put("DESIGNATION", pDEBContact.DESIGNATION);

                values.put("RESTELCODE1", pDEBContact.RESTELCODE1);
                values.put("RESTELPHONE1", pDEBContact.RESTELPHONE1);
                values.put("RESTELCODE2", pDEBContact.RESTELCODE2);
                values.put("RESTELPHONE2", pDEBContact.RESTELPHONE2);

                values.put("BIZTELCODE1", pDEBContact.BIZTELCODE1);
                values.put("BIZTELPHONE1", pDEBContact.BIZTELPHONE1);
                values.put("CELLPHONE", pDEBContact.CELLPHONE);

                values.put("BIZFAXCODE1", pDEBContact.BIZFAXCODE1);
                values.put("BIZFAX", pDEBContact.BIZFAX);
                values.put("DEPARTMENT", pDEBContact.DEPARTMENT);
                values.put("EMAIL", pDEBContact.EMAIL);
                values.put("WEBSITE", pDEBContact.WEBSITE);
                values.put("TELPHONE", pDEBContact.TELPHONE);
                values.put("FAX", pDEBContact.FAX);
                values.put("MailStmt", pDEBContact.MailStmt);
                values.put("MailInv", pDEBContact.MailInv);
                values.put("MailOTP", pDEBContact.MailOTP);
                values.put("SMSOTP", pDEBContact.SMSOTP);
                values.put("Status", pDEBContact.Status);
                values.put("PrtySeq", pDEBContact.PrtySeq);


                values.put("SMSTxans", pDEBContact.SMSTxans);
                values.put("SMSMarketing", pDEBContact.SMSMarketing);
                values.put("WhatsAppStmt", pDEBContact.WhatsAppStmt);
                values.put("WhatsAppTxans", pDEBContact.WhatsAppTxans);
                values.put("WhatsAppOTP", pDEBContact.WhatsAppOTP);
                values.put("WhatsAppMarketing", pDEBContact.WhatsAppMarketing);


                values.put("DTODate", pDEBContact.DTODATE);
                values.put("DTOTime", pDEBContact.DTOTIME);
                values.put("DTOUser", pDEBContact.DTOUSER);
                values.put("DTOMacID", pDEBContact.DTOMACID);
                // Returns true only when at least one row with this RECID was changed.
                long nRow = this.database.update("DEBContacts", values, "RECID='" + pDEBContact.recID + "' ", null);
                if (nRow > 0) {
                    retState = true;
                }
            }


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return retState;
    }

    /**
     * Maps the cursor's current row and does not move the cursor. If a column read throws, the
     * fields read so far are kept and the rest stay at their defaults.
     */
    private DEBContact cursorToDEBContact(Cursor cursor) {
        DEBContact oDEBContact = new DEBContact();

        try {
            oDEBContact.recID = Utils.getCursorINT(cursor,"RECID");
            oDEBContact.CO = Utils.getCursorString(cursor,"CO");
            oDEBContact.Branch = Utils.getCursorString(cursor,"BRANCH");
            oDEBContact.Account = Utils.getCursorString(cursor,"ACCOUNT");
            oDEBContact.DEBTORTYPE = Utils.getCursorString(cursor,"DEBTORTYPE");

            oDEBContact.TITLE = Utils.getCursorString(cursor,"TITLE");
            oDEBContact.Name = Utils.getCursorString(cursor,"Name");
            oDEBContact.SURNAME = Utils.getCursorString(cursor,"SURNAME");
            oDEBContact.BIRTHDAY = Utils.getCursorString(cursor,"BIRTHDAY");
            oDEBContact.DESIGNATION = Utils.getCursorString(cursor,"DESIGNATION");

            oDEBContact.RESTELCODE1 = Utils.getCursorString(cursor,"RESTELCODE1");
            oDEBContact.RESTELPHONE1 = Utils.getCursorString(cursor,"RESTELPHONE1");
            oDEBContact.RESTELCODE2 = Utils.getCursorString(cursor,"RESTELCODE2");
            oDEBContact.RESTELPHONE2 = Utils.getCursorString(cursor,"RESTELPHONE2");

            oDEBContact.BIZTELCODE1 = Utils.getCursorString(cursor,"BIZTELCODE1");
            oDEBContact.BIZTELPHONE1 = Utils.getCursorString(cursor,"BIZTELPHONE1");
            oDEBContact.CELLPHONE = Utils.getCursorString(cursor,"CELLPHONE");

            oDEBContact.BIZFAXCODE1 = Utils.getCursorString(cursor,"BIZFAXCODE1");
            oDEBContact.BIZFAX = Utils.getCursorString(cursor,"BIZFAX");
            oDEBContact.DEPARTMENT = Utils.getCursorString(cursor,"DEPARTMENT");
            oDEBContact.EMAIL = Utils.getCursorString(cursor,"EMAIL");
            oDEBContact.WEBSITE = Utils.getCursorString(cursor,"WEBSITE");
            oDEBContact.TELPHONE = Utils.getCursorString(cursor,"TELPHONE");
            oDEBContact.FAX = Utils.getCursorString(cursor,"FAX");
            oDEBContact.MailStmt = Utils.getCursorString(cursor,"MailStmt");
            oDEBContact.MailInv = Utils.getCursorString(cursor,"MailInv");
            oDEBContact.MailOTP = Utils.getCursorString(cursor,"MailOTP");
            oDEBContact.SMSOTP = Utils.getCursorString(cursor,"SMSOTP");
            oDEBContact.Status = Utils.getCursorString(cursor,"Status");
            oDEBContact.PrtySeq = Utils.getCursorINT(cursor,"PrtySeq");


            oDEBContact.SMSTxans = Utils.getCursorString(cursor,"SMSTxans");
            oDEBContact.SMSMarketing = Utils.getCursorString(cursor,"SMSMarketing");
            oDEBContact.WhatsAppStmt = Utils.getCursorString(cursor,"WhatsAppStmt");
            oDEBContact.WhatsAppTxans = Utils.getCursorString(cursor,"WhatsAppTxans");
            oDEBContact.WhatsAppOTP = Utils.getCursorString(cursor,"WhatsAppOTP");
            oDEBContact.WhatsAppMarketing = Utils.getCursorString(cursor,"WhatsAppMarketing");

            oDEBContact.DTODATE = Utils.getCursorString(cursor,"DTODate");
            oDEBContact.DTOTIME = Utils.getCursorString(cursor,"DTOTime");
            oDEBContact.DTOUSER = Utils.getCursorString(cursor,"DTOUser");
            oDEBContact.DTOMACID = Utils.getCursorString(cursor,"DTOMacID");


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return oDEBContact;
    }

    /**
     * All contacts of one CO, BRANCH and ACCOUNT, ordered by PrtySeq and then Name.
     */
    public List<DEBContact> getDEBContacts(String pCO, String pBranch, String pAccount) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        try {
            // A null or empty account returns null rather than an empty list, while a query error
            // returns the possibly empty list. Callers must handle both.
            if (pAccount == null || pAccount.isEmpty()) {
                return null;
            }


            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            strWhere =
                    " WHERE  "
                            + "T0.CO" + "=" + Utils.QuotedStr(pCO) +
                            "   AND  (" + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch) + " )"
                    + " AND  (" + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount) + " )"
            ;


            strSQL = " SELECT T0.* "
                    + " FROM DEBContacts T0"
                    + "  "
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBContact record = cursorToDEBContact(cursor);
                oList.add(record);
                cursor.moveToNext();
            }
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }
    }

    /**
     * A contact is returned only when all three OTP flags equal the given values exactly, since
     * the conditions are joined with AND. It must also be active (Status 'A') and have a non-empty
     * CELLPHONE.
     */
    public List<DEBContact> getDEBContacts_OTPs(String pCO, String pBranch, String pAccount, String pOPT_SMS, String pOPT_WhatsApp, String pOPT_Email) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        try {
            // A null or empty account returns null, as in getDEBContacts.
            if (pAccount == null || pAccount.isEmpty()) {
                return null;
            }


            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            strWhere =
                    " WHERE  "
                            + "T0.CO" + "=" + Utils.QuotedStr(pCO) +
                            "   AND  (" + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch) + " )"
                    + " AND  (" + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount) + " )"
                    + " AND  (" + "T0.CELLPHONE" + "!=''" + " )"
                    + " AND  (" + "T0.Status" + "='A'" + " )"
                    + " AND  (" + "T0.MailOTP" + "=" + Utils.QuotedStr(pOPT_Email) + " )"
                    + " AND  (" + "T0.WhatsAppOTP" + "=" + Utils.QuotedStr(pOPT_WhatsApp) + " )"
                    + " AND  (" + "T0.SMSOTP" + "=" + Utils.QuotedStr(pOPT_SMS) + " )"
            ;


            strSQL = " SELECT T0.* "
                    + " FROM DEBContacts T0"
                    + "  "
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBContact record = cursorToDEBContact(cursor);
                oList.add(record);
                cursor.moveToNext();
            }
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }
    }

    /**
     * Active contacts whose MailStmt and WhatsAppStmt both equal the given values, ordered by
     * PrtySeq and then Name.
     */
    public List<DEBContact> getDEBContacts_STMT(String pCO, String pBranch, String pAccount, String pStmt_Email, String pStmt_WhatsApp) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        try {
            if (pAccount == null || pAccount.isEmpty()) {
                return null;
            }


            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            strWhere =
                    " WHERE  "
                            + "T0.CO" + "=" + Utils.QuotedStr(pCO) +
                            "   AND  (" + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch) + " )"
                    + " AND  (" + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount) + " )"
                    + " AND  (" + "T0.Status" + "='A'" + " )"
                    + " AND  (" + "T0.MailStmt" + "=" + Utils.QuotedStr(pStmt_Email) + " )"
                    + " AND  (" + "T0.WhatsAppStmt" + "=" + Utils.QuotedStr(pStmt_WhatsApp) + " )"

            ;


            strSQL = " SELECT T0.* "
                    + " FROM DEBContacts T0"
                    + "  "
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBContact record = cursorToDEBContact(cursor);
                oList.add(record);
                cursor.moveToNext();
            }
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }
    }

    /**
     * Active contacts whose MailInv and WhatsAppStmt both equal the given values. pINV_WhatsApp is
     * compared against WhatsAppStmt, not WhatsAppTxans.
     */
    public List<DEBContact> getDEBContacts_INV(String pCO, String pBranch, String pAccount, String pINV_Email, String pINV_WhatsApp) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        try {
            if (pAccount == null || pAccount.isEmpty()) {
                return null;
            }


            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // WhatsApp invoice delivery is keyed on the WhatsAppStmt column
            strWhere =
                    " WHERE  "
                            + "T0.CO" + "=" + Utils.QuotedStr(pCO) +
                            "   AND  (" + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch) + " )"
                    + " AND  (" + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount) + " )"
                    + " AND  (" + "T0.Status" + "='A'" + " )"
                    + " AND  (" + "T0.MailInv" + "=" + Utils.QuotedStr(pINV_Email) + " )"
                    + " AND  (" + "T0.WhatsAppStmt" + "=" + Utils.QuotedStr(pINV_WhatsApp) + " )"

            ;


            strSQL = " SELECT T0.* "
                    + " FROM DEBContacts T0"
                    + "  "
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBContact record = cursorToDEBContact(cursor);
                oList.add(record);
                cursor.moveToNext();
            }
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }
    }

    /**
     * Lists contacts of one account, optionally filtered by search text and cut into pages
     * numbered from 1. It sets TOTAL_RECORDS, TOTAL_PAGES, PAGE_NUM and PAGE_POS as a side effect.
     * Any exception returns the rows gathered so far.
     */
    public List<DEBContact> searchDEBContacts(String pCO, String pBranch, String pAccount, String pSearchString, int pPageNumber, int pPageSize) {
        List<DEBContact> oList = new ArrayList<>();
        String strSQL = "";
        String strWhere = "";
        String strFrom = "";
        String sWhere = "";
        String sFrom = "";

        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pSearchString == null) {
                pSearchString = "";
            }
            // The paging fields are reset before any query, so values from a previous search never
            // carry into this one.
            TOTAL_PAGES = 0;
            PAGE_NUM = pPageNumber;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            strFrom = " FROM DEBContacts T0  ";
            strWhere
                    = " WHERE  "
                    + "T0.CO" + "=" + Utils.QuotedStr(pCO)
                    + "   AND  " + "T0.BRANCH" + "=" + Utils.QuotedStr(pBranch)
                    + "   AND  " + "T0.ACCOUNT" + "=" + Utils.QuotedStr(pAccount)
                    + "  "
            ;


            // An empty or null search text adds no filter, so every contact of the account is
            // listed.
            if (!pSearchString.isEmpty()) {
                // quotes are doubled so the search text stays inside the SQL literals
                String sSearch = pSearchString.replace("'", "''");
                // ACCOUNT must equal the search text exactly, while the other columns match it
                // anywhere inside. For example, "12" finds any cellphone number containing 12.
                strWhere += " AND (   "
                        + "T0.ACCOUNT "
                        + "='" + sSearch + "'"
                        + " OR T0.Name LIKE " + "'%" + sSearch + "%' "

                        + " OR T0.EMAIL LIKE " + "'%" + sSearch + "%'"
                        + " OR T0.CELLPHONE LIKE " + "'%" + sSearch + "%' "
                        + " OR T0.SURNAME LIKE " + "'%" + sSearch + "%'"

                        + " OR T0.TELPHONE LIKE " + "'%" + sSearch + "%' "
                        + " ) "
                ;
            }


            strSQL = " SELECT T0.* "
                    + strFrom
                    + strWhere
                    + " ORDER BY T0.PrtySeq ASC ,T0.Name ASC ";

            // count matching rows to work out the paging totals
            if (pPageSize > 0) {
                sFrom = " FROM DEBContacts T0  ";
                // The count reuses the exact WHERE text of the row query, including the search
                // filter, so TOTAL_RECORDS matches the rows that can be paged through.
                sWhere = strWhere;

                String sSQL = " SELECT COUNT(T0.RECID) AS 'TOT'  "
                        + sFrom
                        + sWhere;

                Cursor  cursor = this.database.rawQuery(sSQL, null);

                cursor.moveToFirst();
                // Only the first row of the count result is read; the break ends the loop after
                // one pass.
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                    break;
                }
                cursor.close();


                // Worked example: 23 matching rows with a page size of 10 gives 2.3, rounded up to
                // TOTAL_PAGES 3; page 2 then starts at PAGE_POS 10.
                double dblTot = (double) TOTAL_RECORDS / pPageSize;
                TOTAL_PAGES = (int) Math.ceil(dblTot);
                PAGE_POS = ((PAGE_NUM - 1) * pPageSize);

                // A page number of 0 or below gives a negative offset, so it falls back to page 1
                // at offset 0. A page past TOTAL_PAGES is not clamped and simply returns an empty
                // list.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }
            // With a page size of 0 or less, no count is run and no LIMIT is added. Every matching
            // row is returned and the paging fields stay at 0.
            if (pPageSize > 0) {
                // The offset is recomputed from PAGE_NUM after the reset above, so an out-of-range
                // page number still produces a non-negative LIMIT offset. For page 2 of size 10
                // this appends " LIMIT 10,10".
                strSQL += " LIMIT " + ((PAGE_NUM - 1) * pPageSize)
                        + "," + pPageSize
                ;
            }

            Cursor  cursor = this.database.rawQuery(strSQL, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                DEBContact record = cursorToDEBContact(cursor);
                oList.add(record);

                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return oList;
        } catch (Exception e) {
            e.fillInStackTrace();
            return oList;
        }

    }

    /**
     * Empties the whole CRDMaster table.
     */
    public void deleteCRDMaster() {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("CRDMaster", null, null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteCRDMaster(int pID) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("CRDMaster", "RECID='" + pID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true whenever the delete does not throw, even if no row matched.
     */
    public boolean deleteCRDMaster(String pCO, String pAccount) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            this.database.delete("CRDMaster", "CO=? AND Account=?  "
                    , new String[]{pCO, pAccount});
            retState = true;


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return retState;
    }

    /**
     * True if at least one CRDMaster row has this CO and Account. Returns false on any error.
     */
    public boolean checkCRDMasterNo(String pCO, String pAccount) {
        boolean retState = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor;
            cursor = this.database.query("CRDMaster",
                    new String[]{"RECID"},
                    "CO=? AND Account=?  ",
                    new String[]{pCO, pAccount}, null, null, null);
            if (cursor.getCount() > 0) {
                retState = true;
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return retState;
    }

    /**
     * Reports whether a CRDMaster row exists for the object's CO and Account. A null object, or
     * any error, gives false.
     */
    public boolean checkCRDMaster(CRDMaster obj) {
        boolean retVal=false;
        Cursor cursor    ;

        try
        {
            // open() is called when the handle is null, closed, or held locked by this thread.
            // Every public method repeats this check before touching the database.
            if((database == null) || !database.isOpen()|| database.isDbLockedByCurrentThread())
            {
                open();
            }
            if(obj != null)
            {
                // Values are escaped before being placed inside single quotes, because this
                // selection is built as text rather than passed as arguments.
                cursor =  database.query("CRDMaster", new String[]{"RECID"}, "CO='" + Utils.escapeSql(obj.CO) + "' AND Account='" + Utils.escapeSql(obj.Account) + "' ", null, null, null, null);
                // Any matching row counts as existing. The caller only needs the yes/no answer,
                // not the RECID.
                if(cursor.getCount() > 0) { retVal=true; }
                cursor.close();
            }
        } catch (Exception e) { e.fillInStackTrace(); }
        return retVal;
    }

    /**
     * Inserts a full CRDMaster row from the object. It does not check for an existing row, so
     * calling it for an existing CO and Account depends on the table's constraints.
     */
    public boolean createCRDMaster(CRDMaster obj) {
        boolean retVal=false;
        try
        {
            if((database == null) || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }
            if(obj != null )
            {
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.Branch);
                values.put("Account", obj.Account);
                values.put("Telephone", obj.Telephone);
                values.put("Name", obj.Name);
                values.put("BusAddress1", obj.BusAddress1);
                values.put("BusAddress2", obj.BusAddress2);
                values.put("BusAddress3", obj.BusAddress3);
                values.put("BusAddress4", obj.BusAddress4);
                values.put("BusPostCode", obj.BusPostCode);
                values.put("CellPhone", obj.CellPhone);
                values.put("Email", obj.Email);
                values.put("Contact", obj.Contact);
                values.put("AccountType", obj.AccountType);
                values.put("VATIndicator", obj.VATIndicator);
                values.put("Status", obj.Status);
                values.put("CreateDate", obj.CreateDate);
                values.put("CreateTime", obj.CreateTime);
                values.put("CreateUser", obj.CreateUser);
                values.put("CreateMacID", obj.CreateMacID);
                values.put("DTODate", obj.DTODate);
                values.put("DTOTime", obj.DTOTime);
                values.put("DTOUser", obj.DTOUser);
                values.put("DTOMacID", obj.DTOMacID);
                values.put("VATNumber", obj.VATNumber);
                values.put("CORegNo", obj.CORegNo);

                values.put("Currency", obj.Currency);
                values.put("Balance", obj.Balance);
                values.put("Fax", obj.Fax);
                values.put("BANKNAME", obj.BANKNAME);
                values.put("BANKBRANCHNAME", obj.BANKBRANCHNAME);
                values.put("BANKBRANCHCODE", obj.BANKBRANCHCODE);
                values.put("BANKACCNO", obj.BANKACCNO);
                values.put("BANKACCNAME", obj.BANKACCNAME);
                values.put("GRVDocType", obj.GRVDocType);
                values.put("GRVCredPost", obj.GRVCredPost);
                values.put("GRVVATInd", obj.GRVVATInd);
                values.put("GRVVATCalc", obj.GRVVATCalc);
                values.put("GRVAutoGLog", obj.GRVAutoGLog);
                values.put("GRVProcess", obj.GRVProcess);
                values.put("Notepad", obj.Notepad);
                values.put("GENESIS_API_SHOPCODE", obj.GENESIS_API_SHOPCODE);
                values.put("GENESIS_API_CLIENT", obj.GENESIS_API_CLIENT);
                values.put("GENESIS_API_CO", obj.GENESIS_API_CO);
                values.put("GENESIS_API_BRANCH", obj.GENESIS_API_BRANCH);
                values.put("SUPPACC", obj.SUPPACC);
                values.put("CATEGORY", obj.CATEGORY);
                values.put("TRADE", obj.TRADE);
                values.put("PAYMTHD", obj.PAYMTHD);
                values.put("COMMSMTHD", obj.COMMSMTHD);
                values.put("TERMCODE", obj.TERMCODE);
                values.put("TERMFROMVALUE", obj.TERMFROMVALUE);
                values.put("TERMFROMTYPE", obj.TERMFROMTYPE);
                values.put("TERMFROM", obj.TERMFROM);
                values.put("CRLIMIT", obj.CRLIMIT);
                values.put("MONTHEND", obj.MONTHEND);
                values.put("TERMDISCOUNT"  , obj.TERMDISCOUNT);
                values.put("BUYER", obj.BUYER);
                values.put("ALLOWRETURNS", obj.ALLOWRETURNS);
                values.put("CROSSORDER", obj.CROSSORDER);
                values.put("ORDERCALENDER", obj.ORDERCALENDER);
                values.put("DELIVERYCALENDER", obj.DELIVERYCALENDER);

                // insert returns the new row id, or -1 on failure. Only a positive id is reported
                // as success.
                if ( database.insert("CRDMaster" , null, values) > 0 ) { retVal=true; }
            }
        }
        catch (Exception e)
        {
            // fillInStackTrace only records the trace on the exception; nothing is logged or
            // rethrown. Failure surfaces solely as a false, null or empty result.
            e.fillInStackTrace();
        }
        return retVal;
    }

    /**
     * Writes every field of the object to the row keyed by CO and Account, creating the row if
     * absent. A null object gives false.
     */
    public boolean updateCRDMaster(CRDMaster obj) {
        boolean retVal=false;

        try
        {
            if((database == null) || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }
            if(obj != null )
            {
                // Upsert: if no row matches CO and Account, the record is inserted and the insert
                // result is returned. If the existence check throws, it reports false, so an
                // insert is tried.
                if (!checkCRDMaster(obj) ) {   retVal =  createCRDMaster(obj);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", obj.CO);
                    values.put("BRANCH", obj.Branch);
                    values.put("Account", obj.Account);
                    values.put("Telephone", obj.Telephone);
                    values.put("Name", obj.Name);
                    values.put("BusAddress1", obj.BusAddress1);
                    values.put("BusAddress2", obj.BusAddress2);
                    values.put("BusAddress3", obj.BusAddress3);
                    values.put("BusAddress4", obj.BusAddress4);
                    values.put("BusPostCode", obj.BusPostCode);
                    values.put("CellPhone", obj.CellPhone);
                    values.put("Email", obj.Email);
                    values.put("Contact", obj.Contact);
                    values.put("AccountType", obj.AccountType);
                    values.put("VATIndicator", obj.VATIndicator);
                    values.put("Status", obj.Status);
                    values.put("CreateDate", obj.CreateDate);
                    values.put("CreateTime", obj.CreateTime);
                    values.put("CreateUser", obj.CreateUser);
                    values.put("CreateMacID", obj.CreateMacID);
                    values.put("DTODate", obj.DTODate);
                    values.put("DTOTime", obj.DTOTime);
                    values.put("DTOUser", obj.DTOUser);
                    values.put("DTOMacID", obj.DTOMacID);
                    values.put("VATNumber", obj.VATNumber);
                    values.put("CORegNo", obj.CORegNo);

                    values.put("Currency", obj.Currency);
                    values.put("Balance", obj.Balance);
                    values.put("Fax", obj.Fax);
                    values.put("BANKNAME", obj.BANKNAME);
                    values.put("BANKBRANCHNAME", obj.BANKBRANCHNAME);
                    values.put("BANKBRANCHCODE", obj.BANKBRANCHCODE);
                    values.put("BANKACCNO", obj.BANKACCNO);
                    values.put("BANKACCNAME", obj.BANKACCNAME);
                    values.put("GRVDocType", obj.GRVDocType);
                    values.put("GRVCredPost", obj.GRVCredPost);
                    values.put("GRVVATInd", obj.GRVVATInd);
                    values.put("GRVVATCalc", obj.GRVVATCalc);
                    values.put("GRVAutoGLog", obj.GRVAutoGLog);
                    values.put("GRVProcess", obj.GRVProcess);
                    values.put("Notepad", obj.Notepad);
                    values.put("GENESIS_API_SHOPCODE", obj.GENESIS_API_SHOPCODE);
                    values.put("GENESIS_API_CLIENT", obj.GENESIS_API_CLIENT);
                    values.put("GENESIS_API_CO", obj.GENESIS_API_CO);
                    values.put("GENESIS_API_BRANCH", obj.GENESIS_API_BRANCH);
                    values.put("SUPPACC", obj.SUPPACC);
                    values.put("CATEGORY", obj.CATEGORY);
                    values.put("TRADE", obj.TRADE);
                    values.put("PAYMTHD", obj.PAYMTHD);
                    values.put("COMMSMTHD", obj.COMMSMTHD);
                    values.put("TERMCODE", obj.TERMCODE);
                    values.put("TERMFROMVALUE", obj.TERMFROMVALUE);
                    values.put("TERMFROMTYPE", obj.TERMFROMTYPE);
                    values.put("TERMFROM", obj.TERMFROM);
                    values.put("CRLIMIT", obj.CRLIMIT);
                    values.put("MONTHEND", obj.MONTHEND);
                    values.put("TERMDISCOUNT"  , obj.TERMDISCOUNT);
                    values.put("BUYER", obj.BUYER);
                    values.put("ALLOWRETURNS", obj.ALLOWRETURNS);
                    values.put("CROSSORDER", obj.CROSSORDER);
                    values.put("ORDERCALENDER", obj.ORDERCALENDER);
                    values.put("DELIVERYCALENDER", obj.DELIVERYCALENDER);


                    // The match is on CO and Account only, not BRANCH. Every row sharing that pair
                    // is overwritten, BRANCH included. True means at least one row changed.
                    if ( database.update("CRDMaster" , values , "CO='" + Utils.escapeSql(obj.CO) + "' AND Account='" + Utils.escapeSql(obj.Account) + "' ", null) > 0 ) { retVal=true; }
                }
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return retVal;

    }

    /**
     * Reads one CRDMaster row from the cursor's current position, and does not move the cursor. If
     * a read throws, the fields after it keep their defaults, but the partly filled object is
     * still returned.
     */
    private CRDMaster cursorToCRDMaster(Cursor c) {
        CRDMaster obj=new CRDMaster();
        try
        {
            obj.recID=Utils.getCursorINT(c,"RECID");
            obj.CO=Utils.getCursorString(c,"CO");
            obj.Branch=Utils.getCursorString(c,"BRANCH");
            obj.Account=Utils.getCursorString(c,"Account");
            obj.Telephone=Utils.getCursorString(c,"Telephone");
            obj.Name=Utils.getCursorString(c,"Name");
            obj.BusAddress1=Utils.getCursorString(c,"BusAddress1");
            obj.BusAddress2=Utils.getCursorString(c,"BusAddress2");
            obj.BusAddress3=Utils.getCursorString(c,"BusAddress3");
            obj.BusAddress4=Utils.getCursorString(c,"BusAddress4");
            obj.BusPostCode=Utils.getCursorString(c,"BusPostCode");
            obj.CellPhone=Utils.getCursorString(c,"CellPhone");
            obj.Email=Utils.getCursorString(c,"Email");
            obj.Contact=Utils.getCursorString(c,"Contact");
            obj.AccountType=Utils.getCursorString(c,"AccountType");
            obj.VATIndicator=Utils.getCursorString(c,"VATIndicator");
            obj.Status=Utils.getCursorString(c,"Status");

            obj.CreateDate=Utils.getCursorString(c,"CreateDate");

            obj.CreateTime=Utils.getCursorString(c,"CreateTime");
            obj.CreateUser=Utils.getCursorString(c,"CreateUser");
            obj.CreateMacID=Utils.getCursorString(c,"CreateMacID");
            obj.DTODate=Utils.getCursorString(c,"DTODate");
            obj.DTOTime=Utils.getCursorString(c,"DTOTime");
            obj.DTOUser=Utils.getCursorString(c,"DTOUser");
            obj.DTOMacID=Utils.getCursorString(c,"DTOMacID");
            obj.VATNumber=Utils.getCursorString(c,"VATNumber");
            obj.CORegNo=Utils.getCursorString(c,"CORegNo");

            obj.GRVDocType=Utils.getCursorString(c,"GRVDocType");
            obj.GRVCredPost=Utils.getCursorString(c,"GRVCredPost");
            obj.GRVVATInd=Utils.getCursorString(c,"GRVVATInd");
            obj.GRVVATCalc=Utils.getCursorString(c,"GRVVATCalc");
            obj.GRVAutoGLog=Utils.getCursorString(c,"GRVAutoGLog");
            obj.GRVProcess=Utils.getCursorString(c,"GRVProcess");
            obj.Notepad=Utils.getCursorString(c,"Notepad");
            obj.Currency=Utils.getCursorString(c,"Currency");
            // Balance, TERMFROMVALUE, CRLIMIT and TERMDISCOUNT are read as doubles and MONTHEND as
            // an int, while all other columns are strings.
            obj.Balance=Utils.getCursorDouble(c,"Balance");
            obj.Fax=Utils.getCursorString(c,"Fax");
            obj.BANKNAME=Utils.getCursorString(c,"BANKNAME");
            obj.BANKBRANCHNAME=Utils.getCursorString(c,"BANKBRANCHNAME");
            obj.BANKBRANCHCODE=Utils.getCursorString(c,"BANKBRANCHCODE");
            obj.BANKACCNO=Utils.getCursorString(c,"BANKACCNO");
            obj.BANKACCNAME=Utils.getCursorString(c,"BANKACCNAME");
            obj.GENESIS_API_SHOPCODE=Utils.getCursorString(c,"GENESIS_API_SHOPCODE");
            obj.GENESIS_API_CLIENT=Utils.getCursorString(c,"GENESIS_API_CLIENT");
            obj.GENESIS_API_CO=Utils.getCursorString(c,"GENESIS_API_CO");
            obj.GENESIS_API_BRANCH=Utils.getCursorString(c,"GENESIS_API_BRANCH");

            obj.SUPPACC=Utils.getCursorString(c,"SUPPACC");
            obj.CATEGORY=Utils.getCursorString(c,"CATEGORY");
            obj.TRADE=Utils.getCursorString(c,"TRADE");
            obj.PAYMTHD=Utils.getCursorString(c,"PAYMTHD");
            obj.COMMSMTHD=Utils.getCursorString(c,"COMMSMTHD");
            obj.TERMCODE=Utils.getCursorString(c,"TERMCODE");
            obj.TERMFROMVALUE=Utils.getCursorDouble(c,"TERMFROMVALUE");
            obj.TERMFROMTYPE=Utils.getCursorString(c,"TERMFROMTYPE");
            obj.TERMFROM=Utils.getCursorString(c,"TERMFROM");
            obj.CRLIMIT=Utils.getCursorDouble(c,"CRLIMIT");
            obj.MONTHEND=Utils.getCursorINT(c,"MONTHEND");
            obj.TERMDISCOUNT=Utils.getCursorDouble(c,"TERMDISCOUNT");
            obj.BUYER=Utils.getCursorString(c,"BUYER");
            obj.ALLOWRETURNS=Utils.getCursorString(c,"ALLOWRETURNS");
            obj.CROSSORDER=Utils.getCursorString(c,"CROSSORDER");
            obj.ORDERCALENDER=Utils.getCursorString(c,"ORDERCALENDER");
            obj.DELIVERYCALENDER=Utils.getCursorString(c,"DELIVERYCALENDER");
            // The four-argument getCRDMaster produces this column as the sum of the CRDBalance
            // aged buckets. Other queries get whatever the CRDMaster table supplies under that
            // name.
            obj.DEFAULT_BALANCE=Utils.getCursorDouble(c,"DEFAULT_BALANCE");

            // Fall back to the aged balance total when no balance is stored
            if (obj.Balance==0) {obj.Balance=obj.DEFAULT_BALANCE;}

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return obj;
    }

    /**
     * Expects a result with RECID, CO, BRANCH, Account, Name and a computed TOTAL column. Like
     * cursorToCRDMaster, it returns a partly filled object if a read throws.
     */
    private CRDMasterSum cursorToCRDMasterSum(Cursor c) {
        CRDMasterSum obj=new CRDMasterSum();
        try
        {
            obj.recID=Utils.getCursorINT(c,"RECID");
            obj.CO=Utils.getCursorString(c,"CO");
            obj.Branch=Utils.getCursorString(c,"BRANCH");
            obj.Account=Utils.getCursorString(c,"Account");
            obj.Name=Utils.getCursorString(c,"Name");
            obj.TOTAL=Utils.getCursorDouble(c,"TOTAL");

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All accounts for one company, any branch. An empty list means no match or an error.
     */
    public List<CRDMaster> getCRDMaster(String p_CO) {
        List<CRDMaster> retList =new ArrayList<>();
        try
        {
            Cursor cursor;
            if((database == null) || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }
            // Rows come back in RECID order, so callers see accounts in insertion order.
            cursor = database.query("CRDMaster", null, "CO='" + Utils.escapeSql(p_CO) + "' ", null, null, null, " RECID ASC");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                CRDMaster obj = cursorToCRDMaster(cursor);
                retList.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return retList;
    }

    /**
     * Returns the first row ordered by Account then Name. Returns null when nothing matches or any
     * step throws.
     */
    public CRDMaster getCRDMaster(String p_CO,String p_Branch,String p_Account,int g_AP) {
        CRDMaster retObj =null;
        try
        {
            Cursor curList;

            String sFROM;
            String   sWHERE;
            String sSQL;

            if((database == null) || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            // The AP filter sits in the ON clause, not WHERE, so an account with no CRDBalance row
            // for that period is still returned, with every TB column NULL.
            sFROM="" +
                    " FROM CRDMaster T0  " +
                    " LEFT JOIN CRDBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account] " +
                    " AND TB.[AP]="+ Utils.QuotedStr(g_AP) +"   ";

            // Every filter value goes through QuotedStr, because the statement is run as raw text
            // with no bound arguments.
            sWHERE=           " WHERE  T0.CO="+Utils.QuotedStr(p_CO)+"  ";
            sWHERE=sWHERE+    " AND  T0.BRANCH="+Utils.QuotedStr(p_Branch)+"  ";
            sWHERE=sWHERE+    " AND  T0.Account="+Utils.QuotedStr(p_Account)+"  ";

            // Sum of the eight aged buckets. Example: DCurr 100, D030 50, the rest 0 gives 150. If
            // any bucket is NULL, including the no-match case of the LEFT JOIN, the SQL sum is
            // NULL.
            sSQL=
                    " SELECT T0.* ,(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover])" +
                            " AS [DEFAULT_BALANCE]";

            sSQL=sSQL+ sFROM+sWHERE+" ORDER BY T0.Account ASC ,T0.Name ASC";


            curList = database.rawQuery(sSQL, null);
            curList.moveToFirst();
            if (!curList.isAfterLast())
            {

                // Only the first row is mapped; at most one account is returned.
                retObj = cursorToCRDMaster(curList);
                curList.moveToNext();
            }
            curList.close();

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return retObj;
    }

    /**
     * Returns one page of masters for a company and branch, or all matches when PAGE_SIZE <= 0.
     * Null filter arrays or a null search end in an exception that is swallowed, giving an empty
     * list. pageNo is 1-based.
     */
    public List<CRDMaster> searchCRDMasters(boolean supportUsesBalance, String co, String branch, String[] filterByAccounts, String[] filterByStatus, int ap, String search, int pageNo, int PAGE_SIZE) {

        List<CRDMaster> CRDMasters = new ArrayList<>();
        try {
            // 01.) DB Check
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // 02.) SOURCE INITIALS
            this.TOTAL_PAGES = 0;
            // Kept as passed when PAGE_SIZE <= 0, because the paging block below is then skipped
            // and TOTAL_PAGES stays 0.
            this.PAGE_NUM = pageNo;
            this.PAGE_POS = 0;
            this.TOTAL_RECORDS = 0;

            StringBuilder sbAgent = new StringBuilder();
            for (String val : filterByAccounts) {
                // Both branches add the same comma. StringBuilder.isEmpty() is only called from
                // API 35 up, where it is available; older devices compare the built string
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbAgent.isEmpty()) sbAgent.append(",");
                } else {
                    if (!sbAgent.toString().isEmpty()) sbAgent.append(",");
                }
                sbAgent.append(Utils.QuotedStr(val));
            }

            StringBuilder sbStatus = new StringBuilder();
            for (String val : filterByStatus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbStatus.isEmpty()) sbStatus.append(",");
                } else {
                    if (!sbStatus.toString().isEmpty()) sbStatus.append(",");
                }
                sbStatus.append(Utils.QuotedStr(val));
            }

            StringBuilder sbFrom = new StringBuilder();
            sbFrom.append(" FROM CRDMaster T0  ");
            // AP sits in the ON clause rather than the WHERE so that masters with no balance row
            // for that period are still listed. For those rows DEFAULT_BALANCE comes back NULL,
            // since any NULL term makes the SQL sum NULL.
            sbFrom.append(" LEFT JOIN CRDBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=").append(Utils.QuotedStr(ap)).append("  ");

            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            sbWhere.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");

            // An empty status array adds no status filter at all, so every status is returned.
            if (!sbStatus.toString().isEmpty()) sbWhere.append(" AND T0.Status IN (").append(sbStatus).append(") ");

            // filterByAccounts lists accounts to leave out, unlike the status list, which lists
            // ones to keep.
            if (!sbAgent.toString().isEmpty()) sbWhere.append(" AND T0.Account NOT IN (").append(sbAgent).append(") ");

            // 09.) FILTER
            if (!search.isEmpty()) {
                // Doubling single quotes keeps the phrase inside its literal. % and _ typed in the
                // search still act as LIKE wildcards.
                String safeSearch = search.replace("'", "''");
                sbWhere.append(" AND (T0.Account ='").append(safeSearch).append("' OR T0.Name LIKE '%").append(safeSearch).append("%') ");
            }

            StringBuilder sbMainQuery = new StringBuilder();
            sbMainQuery.append(" SELECT T0.* ");
            sbMainQuery.append(",(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]");
            sbMainQuery.append(sbFrom);
            sbMainQuery.append(sbWhere);
            sbMainQuery.append(" ORDER BY T0.Account ASC ,T0.Name ASC ");


            // 11.) PAGING RECORDS
            if (PAGE_SIZE > 0) {
                StringBuilder sbCount = new StringBuilder();
                sbCount.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sbCount.append(sbFrom).append(sbWhere);

                // The count reuses the exact FROM and WHERE of the main query, so TOTAL_PAGES
                // matches the rows the LIMIT below walks through.
                Cursor counter = this.database.rawQuery(sbCount.toString(), null);
                counter.moveToFirst();
                while (!counter.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(counter, "TOT");
                    break;
                }
                counter.close();

                // Worked example: 45 records with PAGE_SIZE 20 give ceil(2.25) = 3 pages. 0
                // records give 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PAGE_SIZE);

                PAGE_POS = ((PAGE_NUM - 1) * PAGE_SIZE);
                // A pageNo of 0 or below is treated as page 1. The LIMIT below reads PAGE_NUM
                // again, so it must be corrected here first.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // 11.1) LIMIT RECORDS IF REQUIRED
            if (PAGE_SIZE > 0) {
                // Offset then count. Page 2 of size 20 gives "LIMIT 20,20", and page 3 of 45
                // records returns the last 5 rows.
                sbMainQuery.append(" LIMIT ").append(((PAGE_NUM - 1) * PAGE_SIZE)).append(",").append(PAGE_SIZE);
            }

            // 13.) MAP OBJECTS
            Cursor cursor = this.database.rawQuery(sbMainQuery.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CRDMaster CRDMaster = cursorToCRDMaster(cursor);
                CRDMasters.add(CRDMaster);
                cursor.moveToNext();
            }
            cursor.close();

            // Replaces the SQL-derived DEFAULT_BALANCE with the figure built by GenerateCRDBalance
            // and copies it into Balance. When that returns null, the SQL value is kept.
            if (supportUsesBalance) {
                for (CRDMaster account : CRDMasters) {
                    try {
                        CRDBalance accountBalance = GenerateCRDBalance(account.CO, account.Branch, account.Account, ap);
                        if (accountBalance != null) {
                            account.DEFAULT_BALANCE = (accountBalance.DCurr + accountBalance.D030 + accountBalance.D060 + accountBalance.D090 + accountBalance.D120 + accountBalance.D150 + accountBalance.D180 + accountBalance.DOver);
                            account.Balance = account.DEFAULT_BALANCE;
                        }
                    } catch (Exception e) {
                        // One account failing does not stop the remaining accounts from being
                        // balanced.
                        e.fillInStackTrace();
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure returns whatever was mapped before it, possibly an empty list. The
            // paging fields keep the values set so far.
            ex.fillInStackTrace();
        }
        return CRDMasters;
    }

    /**
     * Exports CRDMaster records (using the same filters as searchCRDMasters) to CSV file(s) in GENESIS.EXPORTS_DIR.
     * <p>
     * Behavior:
     * - Applies the same SQL filters and counting logic as searchCRDMasters().
     * - If no pages were counted (PAGE_SIZE <= 0 or no records), exports one CSV file: CRDMaster_{S2SCODE}.csv.
     * - Otherwise exports one file per page: CRDMaster_{S2SCODE}_{P}.csv for each page.
     * <p>
     * Returns:
     * A SparseArray<String> with two entries:
     * - index 0: result code string: "EX" for exception, "0" on success, empty string when page errors occurred.
     * - index 1: result message (exception message, page errors or status message).
     * <p>
     * Notes:
     * - This method uses the instance `database` directly without opening it.
     * - CSV cells have internal commas replaced with spaces.
     */
    public SparseArray<String> exportCRDMastersToCSV(String co, String branch, String[] filterByAccounts, String[] filterByStatus, int ap, String search, int PAGE_SIZE) {

        // Keys 0 and 1 are always filled, because the outer catch writes both as well.
        SparseArray<String> result = new SparseArray<>();
        int files = 0;
        StringBuilder errSB = new StringBuilder();

        try {

            // 02.) SOURCE INITIALS
            this.TOTAL_PAGES = 0;
            this.PAGE_POS = 0;
            this.TOTAL_RECORDS = 0;

            // 03.) Build quoted account exclusion list
            StringBuilder sbAgent = new StringBuilder();
            for (String val : filterByAccounts) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbAgent.isEmpty()) sbAgent.append(",");
                } else {
                    if (!sbAgent.toString().isEmpty()) sbAgent.append(",");
                }
                sbAgent.append(Utils.QuotedStr(val));
            }
            // 03.1) Build quoted status inclusion list
            StringBuilder sbStatus = new StringBuilder();
            for (String val : filterByStatus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbStatus.isEmpty()) sbStatus.append(",");
                } else {
                    if (!sbStatus.toString().isEmpty()) sbStatus.append(",");
                }
                sbStatus.append(Utils.QuotedStr(val));
            }
            // 04.) FROM CLAUSE AND WHERE CLAUSE IDENTICAL TO searchCRDMasters()
            StringBuilder sbFrom = new StringBuilder();
            sbFrom.append(" FROM CRDMaster T0  ");
            sbFrom.append(" LEFT JOIN CRDBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=").append(Utils.QuotedStr(ap)).append("  ");

            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            sbWhere.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");

            if (!sbStatus.toString().isEmpty()) sbWhere.append(" AND T0.Status IN (").append(sbStatus).append(") ");

            if (!sbAgent.toString().isEmpty()) sbWhere.append(" AND T0.Account NOT IN (").append(sbAgent).append(") ");

            // 05.) FILTER BY SEARCH PHRASE
            if (!search.isEmpty()) {
                String safeSearch = search.replace("'", "''");
                sbWhere.append(" AND (T0.Account ='").append(safeSearch).append("' OR T0.Name LIKE '%").append(safeSearch).append("%') ");
            }

            // 06.) MAIN BASE QUERY (identical)
            StringBuilder sbMainQuery = new StringBuilder();
            sbMainQuery.append(" SELECT T0.* ");
            sbMainQuery.append(",(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]");
            sbMainQuery.append(sbFrom);
            sbMainQuery.append(sbWhere);
            sbMainQuery.append(" ORDER BY T0.Account ASC ,T0.Name ASC ");

            // 07.) COUNT RECORDS (if paging)
            if (PAGE_SIZE > 0) {
                StringBuilder sbCount = new StringBuilder();
                sbCount.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sbCount.append(sbFrom).append(sbWhere);

                Cursor counter = this.database.rawQuery(sbCount.toString(), null);
                counter.moveToFirst();
                while (!counter.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(counter, "TOT");
                    break;
                }
                counter.close();

                // TOTAL_PAGES stays 0 when PAGE_SIZE <= 0 or nothing matches, which sends the
                // export down the single-file branch.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PAGE_SIZE);
                PAGE_POS = ((PAGE_NUM - 1) * PAGE_SIZE);
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // Reset per file, so only files written through to close() are counted.
            boolean success = false;

            // 09.) If no pages were counted we export everything into a single CSV (no LIMIT)
            if (TOTAL_PAGES <= 0) {
                // A fixed name per profile, so each export replaces the previous one.
                String fileName = "CRDMaster_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File file = new File(GENESIS.EXPORTS_DIR, fileName);
                try {
                    // 9.1) CREATE FILE
                    file.createNewFile();
                    // FileWriter truncates an existing file, so the ignored result of
                    // createNewFile() does not matter.
                    FileWriter writer = new FileWriter(file);
                    BufferedWriter out = new BufferedWriter(writer);

                    // 9.2) EXECUTE MAIN QUERY
                    Cursor cursor = this.database.rawQuery(sbMainQuery.toString(), null);
                    // rawQuery returns a cursor positioned before the first row, so the moveToNext
                    // loop starts at row one. The header includes the computed DEFAULT_BALANCE
                    // column.
                    String[] names = cursor.getColumnNames();

                    // 9.3) MAP COLUMNS
                    out.write(TextUtils.join(",", names));
                    out.newLine();

                    // 9.4) MAP RECORDS
                    while (cursor.moveToNext()) {
                        List<String> values = new ArrayList<>();
                        for (int i = 0; i < names.length; i++) {
                            String cell = cursor.getString(i);
                            if (cell != null) {
                                // Cells are written unquoted, so commas are replaced to keep every
                                // row at the header's column count.
                                cell = cell.replace(",", " ");
                            } else {
                                // store empty string but keep positional index
                                cell = "";
                            }
                            values.add(cell);
                        }
                        out.write(TextUtils.join(",", values));
                        out.newLine();
                    }
                    cursor.close();

                    // 9.5) CLOSE FILE
                    out.flush();
                    out.close();
                    success = true;

                } catch (Exception e) {
                    e.fillInStackTrace();
                    // Errors are collected rather than thrown, so the summary reports them with
                    // code "".
                    errSB.append("[PAGE] ").append(e.getMessage());
                }

                if (success) {
                    files++;
                }

            } else {
                // 10.) Export per page: build a paged query and write each page to its own file
                for (int page = 1; page <= TOTAL_PAGES; page++) {

                    success = false;
                    // Page numbers in file names start at 1. 45 records at PAGE_SIZE 20 give _1,
                    // _2 and _3, the last with 5 rows.
                    String fileName = "CRDMaster_" + GENESIS.CurrentProfile.S2SCODE + "_" + page + ".csv";
                    File file = new File(GENESIS.EXPORTS_DIR, fileName);

                    try {

                        // 10.1) CREATE FILE
                        file.createNewFile();
                        FileWriter writer = new FileWriter(file);
                        BufferedWriter out = new BufferedWriter(writer);

                        // 10.2) EXECUTE MAIN QUERY

                        // Build page-specific query by appending LIMIT offset,size to the base query
                        String pageQuery = sbMainQuery + "  LIMIT " + ((page - 1) * PAGE_SIZE) + ", " + PAGE_SIZE;
                        // Page 3 at size 20 gives "LIMIT 40, 20". The base query's ORDER BY keeps
                        // the pages from overlapping.
                        Cursor cursor = this.database.rawQuery(pageQuery, null);
                        String[] names = cursor.getColumnNames();

                        // 10.3) MAP COLUMNS
                        out.write(TextUtils.join(",", names));
                        out.newLine();

                        // 10.4) MAP RECORDS
                        while (cursor.moveToNext()) {
                            List<String> values = new ArrayList<>();
                            for (int i = 0; i < names.length; i++) {
                                String cell = cursor.getString(i);
                                if (cell != null) {
                                    cell = cell.replace(",", " ");
                                } else {
                                    cell = "";
                                }
                                values.add(cell);
                            }
                            out.write(TextUtils.join(",", values));
                            out.newLine();
                        }
                        cursor.close();

                        // 10.5) CLOSE FILE
                        out.flush();
                        out.close();

                        success = true;

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // A failed page is recorded and the loop moves on, so later pages are
                        // still written.
                        errSB.append("[PAGE_").append(page).append("] ").append(e.getMessage());
                    }

                    if (success) {
                        files++;
                    }

                } // end pages loop
            }


            // 12.) SUMMARY RESPONSE
            if (errSB.toString().isEmpty()) {
                // "0" only when no file reported an error. A single page error switches the code
                // to "" even if other files were written.
                result.put(0, String.valueOf(0));
                result.put(1, "Exported " + files + " File" + (files > 1 ? "s" : ""));
            } else {
                result.put(0, "");
                result.put(1, errSB.toString());
            }

        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
        }

        return result;
    }

    /**
     * Retrieve top seller CRD Masters aggregated by account total.
     * <p>
     * Parameters:
     *
     * @param co
     * @param branch
     * @param search - optional account number or name substring filter
     * @param date   - optional transaction date; only accounts with CRDTxan records on that date are returned
     * @return a list of CRDMasterSum entries ordered by total descending
     */
    public List<CRDMasterSum> topSellerCRDMasters(String co, String branch, String search, String date) {

        // Returns at most MAX_RECORDS open accounts of the branch, ranked by net transaction
        // total.
        List<CRDMasterSum> list = new ArrayList<>();

        try {
            // Ensure DB is open
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // Gives up with an empty list when the handle is still unusable after open().
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                return list;
            }

            // Determine maximum records to return from system settings or fallback value
            int MAX_RECORDS = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 933));
            // A missing, non-numeric or non-positive setting falls back to 10.
            if (MAX_RECORDS <= 0) {
                MAX_RECORDS = 10; // Fallback top seller limit
            }

            GENESIS.dateFormat.format(new Date());

            // Build WHERE clause once using StringBuilder
            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co));
            sbWhere.append(" AND T0.BRANCH=").append(Utils.QuotedStr(branch));

            // Only active accounts
            sbWhere.append("   AND T0.Status='O'   ");

            // Ensure there is at least one matching transaction (for the requested date, if given)
            sbWhere.append("AND EXISTS(SELECT 1 FROM CRDTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account   ");
            // The date only decides which accounts qualify. TOTAL below still sums all of the
            // account's transactions, whatever their date.
            if (!date.isEmpty()) {
                sbWhere.append(" AND S0.TranDate='").append(date.replace("'", "''")).append("' ");
            }
            sbWhere.append(" ) ");

            // Optional search filter
            if (!search.isEmpty()) {
                String safeSearch = search.replace("'", "''");
                sbWhere.append(" AND (T0.Account ='").append(safeSearch).append("' OR T0.Name LIKE '%").append(safeSearch).append("%') ");
            }

            // Main aggregated query to compute totals per account from CRDTxan
            StringBuilder sbMainQuery = new StringBuilder();
            sbMainQuery.append(" SELECT T0.RECID,T0.CO,T0.BRANCH,T0.Account,T0.Name ");
            // Credits add and everything else subtracts. C 100 and D 30 give a TOTAL of 70.
            sbMainQuery.append(",(SELECT SUM(CASE WHEN S0.DrCr='C' THEN S0.Amount ELSE S0.Amount*-1 END) FROM CRDTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account ) AS [TOTAL]  ");
            sbMainQuery.append("FROM CRDMaster T0  ");
            sbMainQuery.append(sbWhere);
            // The ORDER BY repeats the TOTAL subquery rather than referring to the alias, so both
            // expressions must be kept identical.
            sbMainQuery.append(" ORDER BY (SELECT SUM(CASE WHEN S0.DrCr='C' THEN S0.Amount ELSE S0.Amount*-1 END) FROM CRDTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account ) DESC  LIMIT " + MAX_RECORDS);

            // Execute query and map results to CRDMasterSum objects
            Cursor cursor = this.database.rawQuery(sbMainQuery.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CRDMasterSum CRDmaster = cursorToCRDMasterSum(cursor);
                list.add(CRDmaster);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[topSellerCRDMasters]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }

        return list;
    }

    /**
     * Counts CRDMaster records that match the given company, branch, status and account exclusion filters.
     * <p>
     * - Uses the instance `database` directly (opens if needed).
     * <p>
     * Returns 0 on error.
     *
     * @param PAGE_SIZE limit (if <= 0 no LIMIT applied)
     */
    public int Total_CRDMasters(int PAGE_SIZE, String co, String branch, String[] exFilter, String[] statusFilter) {
        // The filters match searchCRDMasters without the search phrase. Null arrays end in a
        // swallowed exception and return 0.
        int result = 0;
        try {
            // 01.) DB CHECK
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // 02.) FILTERS
            StringBuilder sbAgent = new StringBuilder();
            for (String val : exFilter) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbAgent.isEmpty()) sbAgent.append(",");
                } else {
                    if (!sbAgent.toString().isEmpty()) sbAgent.append(",");
                }
                sbAgent.append(Utils.QuotedStr(val));
            }

            StringBuilder sbStatus = new StringBuilder();
            for (String val : statusFilter) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbStatus.isEmpty()) sbStatus.append(",");
                } else {
                    if (!sbStatus.toString().isEmpty()) sbStatus.append(",");
                }
                sbStatus.append(Utils.QuotedStr(val));
            }

            // 03.) FILTER BY COMPANY AND BRANCH
            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            sbWhere.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");

            if (!sbStatus.toString().isEmpty()) sbWhere.append(" AND T0.Status IN (").append(sbStatus).append(") ");

            if (!sbAgent.toString().isEmpty()) sbWhere.append(" AND T0.Account NOT IN (").append(sbAgent).append(") ");


            // 04.) COUNT STATEMENT
            StringBuilder sbCount = new StringBuilder();
            sbCount.append(" SELECT COUNT(T0.RECID) AS 'TOT'   ");
            sbCount.append("FROM CRDMaster T0  ");
            sbCount.append(sbWhere);

            // 05.) LIMIT RECORDS IF REQUIRED
            if (PAGE_SIZE > 0) {
                sbCount.append(" LIMIT ").append(PAGE_SIZE);
            }

            // 06.) READ TOTAL VALUE
            Cursor cursor = this.database.rawQuery(sbCount.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorINT(cursor, "TOT");
                break;
            }
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    // Deletes all contacts
    public void deleteCRDContacts() {
        // A null whereClause makes SQLiteDatabase.delete remove every row in CRDContacts.
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // 02.) DELETE
            this.database.delete("CRDContacts", null, null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Deletes a single contact
    public void deleteCRDContact(int id) {
        // The id is compared as a quoted literal against RECID.
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // 02.) DELETE
            this.database.delete("CRDContacts", "RECID='" + id + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Deletes all contacts attached to a specific account
    public void deleteCRDContacts(String co, String branch, String account) {
        // The values are bound as arguments, so quotes in them need no escaping.
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // 02.) DELETE
            this.database.delete("CRDContacts", "CO=? AND BRANCH=?  AND ACCOUNT=?  ", new String[]{co, branch, account});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Checks if a contact exists
    public boolean checkCRDContact(CRDContact contact) {
        boolean foundRec = false;
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // Existence is decided by RECID alone. A null contact returns false.
            if (contact != null) {
                // 02.) BUILD QUERY
                Cursor cursor = this.database.query("CRDContacts", new String[]{"RECID"}, "RECID='" + contact.recID + "' ", null, null, null, null);

                // 03.) READ RESULT
                if (cursor.getCount() > 0) {
                    foundRec = true;
                }
                cursor.close();
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return foundRec;
    }

    // Creates a new CRD contact entry
    public boolean createCRDContact(CRDContact contact) {

        boolean result = false;
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            if (contact != null) {

                // 02.) INIT VARIABLES
                long rows;
                ContentValues values = new ContentValues();

                // 03.) SET VALUES
                values.put("CO", contact.CO);
                values.put("BRANCH", contact.Branch);
                values.put("ACCOUNT", contact.Account);
                values.put("CONTACTNAME", contact.CONTACTNAME);
                values.put("DESIGNATION", contact.DESIGNATION);
                values.put("CELLPHONE", contact.CELLPHONE);
                values.put("EMAIL", contact.EMAIL);
                values.put("TELPHONE", contact.TELPHONE);
                values.put("FAX", contact.FAX);
                values.put("DTODate", contact.DTODATE);
                values.put("DTOTime", contact.DTOTIME);
                values.put("DTOUser", contact.DTOUSER);
                values.put("DTOMacID", contact.DTOMACID);

                // 04.) EXECUTE INSERT
                rows = this.database.insert("CRDContacts", null, values);
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive
                // value means a row was added.
                if (rows > 0) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    public boolean updateCRDContact(CRDContact data) {
        try {

            // Every public method runs this same guard before touching the database. It calls
            // open() when the handle is null, closed, or locked by the current thread.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (data != null) {

                // This works as an upsert. When checkCRDContact finds no matching row, the record
                // is inserted instead, and the result of that insert is returned.
                if (!checkCRDContact(data)) {

                    return createCRDContact(data);

                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", data.CO);
                    values.put("BRANCH", data.Branch);
                    values.put("ACCOUNT", data.Account);
                    values.put("CONTACTNAME", data.CONTACTNAME);
                    values.put("DESIGNATION", data.DESIGNATION);
                    values.put("CELLPHONE", data.CELLPHONE);
                    values.put("EMAIL", data.EMAIL);
                    values.put("TELPHONE", data.TELPHONE);
                    values.put("FAX", data.FAX);
                    values.put("DTODate", data.DTODATE);
                    values.put("DTOTime", data.DTOTIME);
                    values.put("DTOUser", data.DTOUSER);
                    values.put("DTOMacID", data.DTOMACID);
                    // The update matches on RECID only, so data.recID must identify the stored
                    // row. The method returns true only when at least one row changed.
                    long affectedRows = database.update("CRDContacts", values, "RECID='" + data.recID + "' ",null);
                    return (affectedRows > 0);
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;
    }

    /**
     * The cursor must already be on a row. If a read fails partway through, the fields read so far
     * are kept and the partly filled contact is still returned.
     */
    private CRDContact cursorToCRDContact(Cursor cursor) {
        CRDContact CRDContact = new CRDContact();
        try {

            CRDContact.recID = Utils.getCursorINT(cursor,"RECID");
            CRDContact.CO = Utils.getCursorString(cursor,"CO");
            CRDContact.Branch = Utils.getCursorString(cursor,"BRANCH");
            CRDContact.Account = Utils.getCursorString(cursor,"ACCOUNT");
            CRDContact.CONTACTNAME = Utils.getCursorString(cursor,"CONTACTNAME");
            CRDContact.DESIGNATION = Utils.getCursorString(cursor,"DESIGNATION");
            CRDContact.CELLPHONE = Utils.getCursorString(cursor,"CELLPHONE");
            CRDContact.EMAIL = Utils.getCursorString(cursor,"EMAIL");
            CRDContact.TELPHONE = Utils.getCursorString(cursor,"TELPHONE");
            CRDContact.FAX = Utils.getCursorString(cursor,"FAX");
            CRDContact.DTODATE = Utils.getCursorString(cursor,"DTODate");
            CRDContact.DTOTIME = Utils.getCursorString(cursor,"DTOTime");
            CRDContact.DTOUSER = Utils.getCursorString(cursor,"DTOUser");
            CRDContact.DTOMACID = Utils.getCursorString(cursor,"DTOMacID");

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return CRDContact;
    }

    // get CRDContacts list; null when no account is given
    public List<CRDContact> getCRDContacts(String co, String branch, String account) {

        List<CRDContact> list = new ArrayList<CRDContact>();
        // Query failures do not return null. They return whatever rows were gathered before the
        // failure.
        if (account == null || account.isEmpty()) {
            return null;
        } else {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String wsql = " WHERE  T0.CO=" + Utils.QuotedStr(co) +
                    "   AND  (T0.BRANCH=" + Utils.QuotedStr(branch) + " ) AND  (T0.ACCOUNT=" + Utils.QuotedStr(account) + " )";

            String sql = " SELECT T0.*  FROM CRDContacts T0  " + wsql  + " ORDER BY T0.CONTACTNAME ASC";
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CRDContact Data = cursorToCRDContact(cursor);
                list.add(Data);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        };
        return list;
    }

    // search CRDContacts list
    public List<CRDContact> searchCRDContacts(String co, String branch, String account, String search, int page,int pagesize) {

        List<CRDContact> list = new ArrayList<CRDContact>();
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // A null search is treated as empty, which means no extra filter is applied.
            if (search == null) { search = "";};

            // These public counters are reset on every call, so they always describe the most
            // recent search. Callers read them after the call returns.
            TOTAL_RECORDS = 0;
            TOTAL_PAGES =0;
            PAGE_NUM = page;
            PAGE_POS = 0;

            String wsql = " FROM CRDContacts T0  ";

            String wsql2 = " WHERE  T0.CO=" + Utils.QuotedStr(co) +
                    "   AND  T0.BRANCH=" + Utils.QuotedStr(branch) + "   AND  T0.ACCOUNT=" + Utils.QuotedStr(account) + "  ";

            // The count query and the row query share the same WHERE text, so the same args array
            // is bound to both. It stays null when there is no search term, because the base
            // filter then has no placeholders.
            String[] args = null;
            if (!search.isEmpty()) {
                // The four placeholders are bound in order. The first is an exact account match
                // and the other three are substring matches.
                wsql2 = wsql2 + " AND (   T0.ACCOUNT =? OR T0.CONTACTNAME LIKE ?  OR T0.EMAIL LIKE ? OR T0.CELLPHONE LIKE ?  ) " ;
                // A % or _ inside the search term also acts as a LIKE wildcard.
                String like = "%" + search + "%";
                args = new String[]{search, like, like, like};
            }

            String sql = " SELECT T0.* " +  wsql + wsql2 + " ORDER BY T0.CONTACTNAME ASC";
            // A page size of 0 or less skips both the count and the LIMIT. All matching rows come
            // back, and TOTAL_RECORDS and TOTAL_PAGES stay 0.
            if (pagesize >0 ) {
                String sql2 = " SELECT COUNT(T0.RECID) AS 'TOT'  " + wsql + wsql2;
                Cursor cursor = database.rawQuery(sql2, args);
                cursor.moveToFirst();
                // COUNT yields a single row, so the loop reads only the first row and then stops.
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                cursor.close();
                // Pages are rounded up, so 45 matching rows with a page size of 20 give 3 pages,
                // and 0 rows give 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) (TOTAL_RECORDS) / (double) (pagesize));
                // Offset of the first row on the requested page: page 3 with size 20 gives 40. A
                // page of 0 or below gives a negative offset, so the request falls back to page 1
                // at offset 0.
                PAGE_POS = ((PAGE_NUM ) - 1) * pagesize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                };
            }

            if (pagesize >0 ) {
                // This uses PAGE_NUM after the fallback above, so page 3 of size 20 becomes "LIMIT
                // 40,20" (offset first, then row count).
                sql = sql + " LIMIT " + (((PAGE_NUM -1)) * pagesize) + ","  + pagesize;

            }
            Cursor cursor2 = database.rawQuery(sql, args);
            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                CRDContact Data = cursorToCRDContact(cursor2);
                list.add(Data);
                cursor2.moveToNext();
            }
            cursor2.close();



        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list;
    }

    // delete
    public void deleteDEBBalance() {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // db.delete method used to perform the delete query
            database.delete("DEBBalance", null, null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // delete
    public void deleteDEBBalance(int ID) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // db.delete method used to perform the delete query
            database.delete("DEBBalance", "RECID='" + ID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // CHECK
    public boolean checkDEBBalance(DEBBalance data) {
        boolean status = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (data != null) {

                Cursor cursor = database.query("DEBBalance", new String[]{"RECID"}, "CO='" + Utils.escapeSql(data.CO) + "' AND Account='" + Utils.escapeSql(data.Account)  + "'  AND AP='" + data.AP + "' ", null, null, null, null);
                if (cursor.getCount() > 0) {
                    status = true;
                }
                cursor.close();

            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }


        return status;
    }

    // add
    public boolean createDEBBalance(DEBBalance data) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (data != null) {

                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("DebtorType", data.DebtorType);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("AP", data.AP);
                values.put("DCurr", data.DCurr);
                values.put("D030", data.D030);
                values.put("D060", data.D060);
                values.put("D090", data.D090);
                values.put("D120", data.D120);
                values.put("D150", data.D150);
                values.put("D180", data.D180);
                values.put("Dover", data.DOver);
                values.put("PDC", data.PDC);
                values.put("BCurr", data.BCurr);
                values.put("B030", data.B030);
                values.put("B060", data.B060);
                values.put("B090", data.B090);
                values.put("B120", data.B120);
                values.put("B150", data.B150);
                values.put("B180", data.B180);
                values.put("Bover", data.BOver);
                long id = database.insert("DEBBalance", null, values);
                // insert returns -1 when the row cannot be written, so only a positive row id
                // counts as success.
                return (id > 0);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;
    }

    // update
    public boolean updateDEBBalance(DEBBalance data) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (data != null) {

                // This works as an upsert keyed by CO, Account and AP. When no row has that key,
                // the record is inserted instead.
                if (!checkDEBBalance(data)) {

                    return createDEBBalance(data);

                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", data.CO);
                    values.put("BRANCH", data.Branch);
                    values.put("Account", data.Account);
                    values.put("DebtorType", data.DebtorType);
                    values.put("DTODate", data.DTODate);
                    values.put("DTOTime", data.DTOTime);
                    values.put("DTOUser", data.DTOUser);
                    values.put("DTOMacID", data.DTOMacID);
                    values.put("AP", data.AP);
                    values.put("DCurr", data.DCurr);
                    values.put("D030", data.D030);
                    values.put("D060", data.D060);
                    values.put("D090", data.D090);
                    values.put("D120", data.D120);
                    values.put("D150", data.D150);
                    values.put("D180", data.D180);
                    values.put("Dover", data.DOver);
                    values.put("PDC", data.PDC);
                    values.put("BCurr", data.BCurr);
                    values.put("B030", data.B030);
                    values.put("B060", data.B060);
                    values.put("B090", data.B090);
                    values.put("B120", data.B120);
                    values.put("B150", data.B150);
                    values.put("B180", data.B180);
                    values.put("Bover", data.BOver);
                    // This WHERE clause must match the one in checkDEBBalance. If they differ, the
                    // check can report an existing row while the update changes nothing, and the
                    // method then returns false. Because BRANCH is not in the key, an update can
                    // overwrite the stored BRANCH.
                    long affectedRows = database.update("DEBBalance",values,"CO='" + Utils.escapeSql(data.CO) + "' AND Account='" + Utils.escapeSql(data.Account)  + "'  AND AP='" + data.AP + "' ",null);
                    return (affectedRows > 0);
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;
    }

    /**
     * The column names here, such as "Account", "Dover" and "Bover", must match the names used
     * when writing in createDEBBalance and updateDEBBalance.
     */
    private DEBBalance cursorToDEBBalance(Cursor cursor) {
        DEBBalance data = new DEBBalance();
        try {

            data.recID = Utils.getCursorINT(cursor, "RECID");
            data.CO = Utils.getCursorString(cursor,"CO");
            data.Branch = Utils.getCursorString(cursor,"BRANCH");
            data.Account = Utils.getCursorString(cursor,"Account");
            data.DebtorType = Utils.getCursorString(cursor,"DebtorType");
            data.DTODate = Utils.getCursorString(cursor,"DTODate");
            data.DTOTime = Utils.getCursorString(cursor,"DTOTime");
            data.DTOUser = Utils.getCursorString(cursor,"DTOUser");
            data.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");
            data.AP = Utils.getCursorINT(cursor,"AP");
            data.DCurr = Utils.getCursorDouble(cursor,"DCurr");
            data.DOver = Utils.getCursorDouble(cursor,"Dover");
            data.PDC = Utils.getCursorDouble(cursor,"PDC");
            data.D030 = Utils.getCursorDouble(cursor,"D030");
            data.D060 = Utils.getCursorDouble(cursor,"D060");
            data.D090 = Utils.getCursorDouble(cursor,"D090");
            data.D120 = Utils.getCursorDouble(cursor,"D120");
            data.D150 = Utils.getCursorDouble(cursor,"D150");
            data.D180 = Utils.getCursorDouble(cursor,"D180");
            data.BCurr = Utils.getCursorDouble(cursor,"BCurr");
            data.BOver = Utils.getCursorDouble(cursor,"Bover");
            data.B030 = Utils.getCursorDouble(cursor,"B030");
            data.B060 = Utils.getCursorDouble(cursor,"B060");
            data.B090 = Utils.getCursorDouble(cursor,"B090");
            data.B120 = Utils.getCursorDouble(cursor,"B120");
            data.B150 = Utils.getCursorDouble(cursor,"B150");
            data.B180 = Utils.getCursorDouble(cursor,"B180");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return data;
    }

    /**
     * Returns null when no row matches or the query fails. Only the first matching row is read.
     */
    public DEBBalance getDEBBalance(String CO, String Branch, String Account, int AP) {
        DEBBalance data = null;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String wsql = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(Branch) +
                    "   AND  T0.Account=" + Utils.QuotedStr(Account) +
                    "   AND  T0.AP=" + Utils.QuotedStr(AP) + "  ";

            String sql = " SELECT T0.*  FROM DEBBalance T0 " + wsql + " ORDER BY T0.Account ASC ,T0.AP ASC";
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                data = cursorToDEBBalance(cursor);
                break;
            }
            cursor.close();


        } catch (Exception e) {
            Log.e("SQL LITE ER","[getDEBBalance]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }


        return data;
    }

    // GENERATE DEBTOR BALANCE
    public DEBBalance GenerateDEBBalance(String co, String branch, String account, int fromAP){
        // Builds and stores the aged debtor balance for one account as at period fromAP. Returns
        // null if any step throws.
        DEBBalance deb = new DEBBalance();
        try{
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
            Date convrtedDate ;
            // <editor-fold desc="CALC TOTALS">
            int AP = fromAP;
            int AP1 = 0,AP2=0,AP3=0,AP4=0,AP5=0,AP6=0;
            try {
                // Appending "01" turns the period into the first of its month, e.g. 202403 becomes
                // 20240301. SimpleDateFormat is lenient by default, so an out-of-range month rolls
                // over instead of failing.
                convrtedDate = dateFormatter.parse(fromAP+"01");
                if(convrtedDate!=null){
                    for(int i=0;i<7;i++) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(convrtedDate);
                        // Stepping back from the first of the month keeps the day valid in every
                        // month. APFormat turns each date back into a period number.
                        cal.add(Calendar.MONTH,(i*-1));

                        int APVALUE = Utils.String2Int(GENESIS.APFormat.format(cal.getTime()));
                        if(i==0){AP = APVALUE;}
                        else if(i==1){AP1 = APVALUE;}
                        else if(i==2){AP2 = APVALUE;}
                        else if(i==3){AP3 = APVALUE;}
                        else if(i==4){AP4 = APVALUE;}
                        else if(i==5){AP5 = APVALUE;}
                        else {AP6 = APVALUE;}
                    }

                }
            } catch (ParseException e) {
                // If parsing fails, AP keeps fromAP and AP1 to AP6 stay 0. The B30 to BOVER
                // lookups then run against period 0.
                e.fillInStackTrace();
            }
            // </editor-fold>
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }

            // Only periods up to and including fromAP are counted; later transactions are ignored.
            String JOINS = " WHERE " +
                    " T0.CO=" + Utils.QuotedStr(co) + "" +
                    " AND T0.BRANCH="+Utils.QuotedStr(branch)+
                    "   AND  T0.Account=" + Utils.QuotedStr(account) + "" +
                    "   AND  T0.AP<=" + Utils.QuotedStr(fromAP) + "  ";


            String _strSQLQuery = "SELECT T0.Account, T0.AP, " +
                    " ROUND(SUM(CASE WHEN T0.DrCr="+Utils.QuotedStr("D")+" THEN T0.Amount ELSE 0 END),3) AS 'Debits', " ;

            // Credits are summed negated, so adding TOTAL_CRD to a bucket reduces it.
            _strSQLQuery += " ROUND(SUM(CASE WHEN T0.DrCr="+Utils.QuotedStr("D")+" THEN 0 ELSE T0.Amount*-1 END),3) AS Credits ";
            _strSQLQuery += " FROM DEBTxan T0  " + JOINS;
            _strSQLQuery += " GROUP BY T0.Account,T0.AP ";
            _strSQLQuery += " ORDER BY T0.AP ";
            Cursor cursor = database.rawQuery(_strSQLQuery, null);
            cursor.moveToFirst();
            double TOTAL_DEB = 0;
            double TOTAL_CRD = 0;
            // The table has one row per period with transactions, oldest first as ordered by the
            // query. With no transactions it is empty, every bucket stays 0 and DUE is 0.
            Object[][] dataTable = new Object[cursor.getCount()][4];
            int index=0;
            while (!cursor.isAfterLast()) {
                int APVal = Utils.getCursorINT(cursor,"AP");
                double debits = Utils.getCursorDouble(cursor,"Debits");
                double Credit = Utils.getCursorDouble(cursor,"Credits");
                int Date = dataTable[index][0]!=null?(int) dataTable[index][0]:APVal;


                if(Date==APVal){
                    // Row layout: 0 is the AP, 1 is the aging rank set below, 2 is debits and 3 is
                    // credits.
                    dataTable[index][0] = APVal;
                    dataTable[index][1] = 0;
                    dataTable[index][2] = debits;
                    dataTable[index][3] = Credit;
                    // Only credits are totalled here. Debits reach the due figures through the
                    // aging buckets.
                    TOTAL_CRD += Credit;
                }
                index++;
                cursor.moveToNext();
            }
            cursor.close();

            // Aging ranks rows, not calendar months. The newest AP row gets 1, the next older row
            // gets 2, and so on, capped at 8. With ten periods of activity, the three oldest rows
            // all get 8. A month with no transactions leaves no gap, so rank 2 is the previous
            // period that has any activity.
            index=1;
            for (int i = dataTable.length - 1; i >= 0; i--) {
                dataTable[i][1] = index;
                index++;
                if(index>8)index=8;
            }
            double TOT_CURR = 0;
            double TOT_30 = 0;
            double TOT_60 = 0;
            double TOT_90 = 0;
            double TOT_120 = 0;
            double TOT_150 = 0;
            double TOT_180 = 0;
            double TOT_OVER = 0;

            // Ranks 1 to 7 each take the debits of exactly one row. Every row ranked 8 adds into
            // TOT_OVER. Per-row credits are not used; their total is applied below.
            for (int i = dataTable.length - 1; i >= 0; i--) {
                int aging = (int) dataTable[i][1];
                double balance = (double) dataTable[i][2];

                if(aging==1)TOT_CURR = balance;
                if(aging==2)TOT_30 = balance;
                if(aging==3)TOT_60 = balance;
                if(aging==4)TOT_90 = balance;
                if(aging==5)TOT_120 = balance;
                if(aging==6)TOT_150 = balance;
                if(aging==7)TOT_180 = balance;
                if(aging>=8)TOT_OVER+=balance;


            }
            // DUE CALC: credits are applied against the oldest buckets first
            double ovr = TOTAL_CRD + TOT_OVER;
            // Credit is applied from the oldest bucket forward. A negative sum carries on as the
            // remaining credit and zeroes the bucket. A non-negative sum keeps the remainder in
            // the bucket and uses up the credit. Example: over 100, 180-day 50, current 30 and
            // credits -120 give over 0, 180-day 30, current 30 and DUE 30.
            if (ovr < 0) {
                TOTAL_CRD = ovr;
            }
            if (ovr >= 0) {
                TOTAL_CRD = 0;
            } else {
                ovr = 0;
            }

            double d180 = TOTAL_CRD + TOT_180;
            if (d180 < 0) {
                TOTAL_CRD = d180;
            }
            if (d180 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d180 = 0;
            }

            double d150 = TOTAL_CRD + TOT_150;
            if (d150 < 0) {
                TOTAL_CRD = d150;
            }
            if (d150 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d150 = 0;
            }

            double d120 = TOTAL_CRD + TOT_120;
            if (d120 < 0) {
                TOTAL_CRD = d120;
            }
            if (d120 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d120 = 0;
            }

            double d90 = TOTAL_CRD + TOT_90;
            if (d90 < 0) {
                TOTAL_CRD = d90;
            }
            if (d90 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d90 = 0;
            }

            double d60 = TOTAL_CRD + TOT_60;
            if (d60 < 0) {
                TOTAL_CRD = d60;
            }
            if (d60 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d60 = 0;
            }

            double d30 = TOTAL_CRD + TOT_30;
            if (d30 < 0) {
                TOTAL_CRD = d30;
            }
            if (d30 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d30 = 0;
            }
            double curr = TOTAL_CRD + TOT_CURR;
            if (curr < 0) {
                TOTAL_CRD = curr;
            }
            if (curr >= 0) {
                TOTAL_CRD = 0;
                TOTAL_DEB = curr;
            }

            // DUE is either the current bucket after credits, or, when credit outlasts every
            // bucket, the leftover credit as a negative value. TOTAL_DEB is only set in the first
            // case.
            double DUE = TOTAL_DEB+TOTAL_CRD;

            // BALANCE CALC

            double BCUR = dbal_Calc_Balance_By_Period(co, branch, account, AP, "N");
            double B30 = dbal_Calc_Balance_By_Period(co, branch, account, AP1, "N");
            double B60 = dbal_Calc_Balance_By_Period(co, branch, account, AP2, "N");
            double B90 = dbal_Calc_Balance_By_Period(co, branch, account, AP3, "N");
            double B120 = dbal_Calc_Balance_By_Period(co, branch, account, AP4, "N");
            double B150 = dbal_Calc_Balance_By_Period(co, branch, account, AP5, "N");
            double B180 = dbal_Calc_Balance_By_Period(co, branch, account, AP6, "N");
            // With "Y" this sums every period strictly before AP6, so BOVER covers everything
            // older than the seventh month back.
            double BOVER = dbal_Calc_Balance_By_Period(co, branch, account, AP6, "Y");

            deb.CO       =co;
            deb.Branch   =branch;
            deb.Account  =account;
            deb.AP       =fromAP;
            deb.DCurr    =DUE;
            deb.DOver    =ovr;
            deb.D030     =d30;
            deb.D060     =d60;
            deb.D090     =d90;
            deb.D120     =d120;
            deb.D150     =d150;
            deb.D180     =d180;
            deb.BCurr    =BCUR;
            deb.BOver    =BOVER;
            deb.B030     =B30;
            deb.B060     =B60;
            deb.B090     =B90;
            deb.B120     =B120;
            deb.B150     =B150;
            deb.B180     =B180;
            deb.DTODate  =  GENESIS.dateFormat.format(new Date());
            deb.DTOTime  =  GENESIS.timeFormat.format(new Date());
            deb.DTOUser  =  GENESIS.CURRENT_USERCODE;
            deb.DTOMacID =  GENESIS.DEVICE_ID;
            // The balance is stored through updateDEBBalance before it is returned.
            updateDEBBalance(deb);
            return deb;
        }
        catch (Exception ex){
            Log.e("SQL LITE ER","[GenerateDEBBalance]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
            return null;
        }
    }

    /**
     * Debits minus all other entries, for periods strictly before fromAP. DEB_Calc_Balance is the
     * same sum with fromAP included.
     */
    public double GetOpeningBalance(String co, String branch, String account, int fromAP){
        double amt = 0;
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }

            String JOINS = " WHERE " +
                    " T0.CO=" + Utils.QuotedStr(co) + "" +
                    " AND T0.BRANCH="+Utils.QuotedStr(branch)+
                    "   AND  T0.Account=" + Utils.QuotedStr(account) + "" +
                    "   AND  T0.AP<" + Utils.QuotedStr(fromAP) + "  ";


            String _strSQLQuery = " SELECT SUM(CASE WHEN T0.[DrCr]='D' THEN T0.[Amount] ELSE T0.[Amount]*-1 END) AS 'TOT'   FROM DEBTxan T0  " + JOINS ;
            Cursor cursor = database.rawQuery(_strSQLQuery, null);
            cursor.moveToFirst();
            // An aggregate without GROUP BY returns one row even when nothing matches, so SUM
            // gives SQL NULL rather than no row.
            if (!cursor.isAfterLast()) {
                amt = Utils.getCursorDouble(cursor, "TOT");
            }
            cursor.close();
        }
        catch (Exception ex){
            Log.e("SQL LITE ER","[GetOpeningBalance]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return amt;
    }

    /**
     * Running balance up to and including period ap.
     */
    public double DEB_Calc_Balance(String co, String branch, String account, int  ap){
        double amt = 0;
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }

            String JOINS = " WHERE " +
                    " T0.CO=" + Utils.QuotedStr(co) + "" +
                    " AND T0.BRANCH="+Utils.QuotedStr(branch)+
                    "   AND  T0.Account=" + Utils.QuotedStr(account) + "" +
                    "   AND  T0.AP<=" + Utils.QuotedStr(ap) + "  ";


            String _strSQLQuery = " SELECT SUM(CASE WHEN T0.[DrCr]='D' THEN T0.[Amount] ELSE T0.[Amount]*-1 END) AS 'TOT'   FROM DEBTxan T0  " + JOINS;
            Cursor cursor = database.rawQuery(_strSQLQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) amt = Utils.getCursorDouble(cursor, "TOT");
            cursor.close();
        }
        catch (Exception ex){
            Log.e("SQL LITE ER","[DEB_Calc_Balance]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return amt;
    }

    /**
     * Expects the database to be open already; unlike its neighbours it never calls open(). "N"
     * selects exactly period ap, and any other value selects all periods before ap. It sums
     * Balance, not Amount.
     */
    public double dbal_Calc_Balance_By_Period(String co, String branch, String account, int ap, String isOver){
        double amt = 0;
        try{
            String JOINS = " WHERE " +
                    " T0.CO=" + Utils.QuotedStr(co) + "" +
                    " AND T0.BRANCH="+Utils.QuotedStr(branch)+
                    "   AND  T0.Account=" + Utils.QuotedStr(account) + "  ";

            if(isOver.equalsIgnoreCase("N")){
                JOINS += " AND AP = "+ Utils.QuotedStr(ap);
            }
            else {
                JOINS += " AND AP < "+ Utils.QuotedStr(ap);
            }

            String _strSQLQuery = " SELECT SUM(CASE WHEN T0.[DrCr]='D' THEN T0.[Balance] ELSE T0.[Balance]*-1 END) AS 'TOT'   FROM DEBTxan T0  " + JOINS;
            Cursor cursor = database.rawQuery(_strSQLQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) amt = Utils.getCursorDouble(cursor, "TOT");
            cursor.close();
        }
        catch (Exception ex){
            Log.e("SQL LITE ER","[dbal_Calc_Balance_By_Period]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return amt;
    }

    /* ------------------------------------------------
     *************CREDITOR ACCOUNT BALANCE *************
     ----------------------------------------------------*/

    //DELETE BALANCE
    public void deleteCRDBalance(){
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }
            // Removes every CRDBalance row, for all companies and accounts.
            database.delete("CRDBalance",null,null);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    //DELETE selected BALANCE
    public void deleteCRDBalance(int recId){
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }
            // RECID is compared against a quoted literal.
            database.delete("CRDBalance","RECID='" + recId+"'",null);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    //CHECK EXISTING SNAPSHOT BALANCE
    public boolean checkCRDBalance(CRDBalance balance){
        // An existing snapshot is matched on CO, Account and AP only; BRANCH is not part of the
        // key. Returns false for a null balance or on any error.
        boolean hasData=false;
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }
            if (balance != null) {
                Cursor cursor = database.query("CRDBalance", new String[]{"RECID"}, "CO=? AND Account=?  AND AP=? ",
                        new String[]{String.valueOf(balance.CO), String.valueOf(balance.Account), String.valueOf(balance.AP)}, null, null, null);
                int _count = cursor.getCount();
                if(_count>0)hasData = true;
                cursor.close();
            }
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return hasData;
    }

    //CREATE SNAPSHOT BALANCE
    public boolean createCRDBalance(CRDBalance balance)
    {
        boolean isCreated = false ;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (balance != null) {
                ContentValues values = new ContentValues();
                values.put("CO", balance.CO);
                values.put("BRANCH", balance.Branch);
                values.put("Account", balance.Account);
                values.put("DTODate", balance.DTODate);
                values.put("DTOTime", balance.DTOTime);
                values.put("DTOUser", balance.DTOUser);
                values.put("DTOMacID", balance.DTOMacID);
                values.put("AP", balance.AP);
                values.put("DCurr", balance.DCurr);
                values.put("D030", balance.D030);
                values.put("D060", balance.D060);
                values.put("D090", balance.D090);
                values.put("D120", balance.D120);
                values.put("D150", balance.D150);
                values.put("D180", balance.D180);
                // The column is named Dover, and Bover below. cursorToCRDBalance reads the same
                // names, and SQLite column names ignore case.
                values.put("Dover", balance.DOver);
                values.put("PDC", balance.PDC);
                values.put("BCurr", balance.BCurr);
                values.put("B030", balance.B030);
                values.put("B060", balance.B060);
                values.put("B090", balance.B090);
                values.put("B120", balance.B120);
                values.put("B150", balance.B150);
                values.put("B180", balance.B180);
                values.put("Bover", balance.BOver);
                values.put("DELIVERYBALANCE", balance.DELIVERYBALANCE);
                // insert returns -1 on failure, so only a positive row id counts as created.
                long insertId = database.insert("CRDBalance", null, values);
                if (insertId > 0) {
                    isCreated = true;
                }
            }
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return isCreated ;
    }

    //UPDATE SNAPSHOT BALANCE
    public boolean updateCRDBalance(CRDBalance balance)
    {
        boolean isUpdated = false ;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (balance != null) {
                // When no row exists for CO, Account and AP, this inserts instead of updating. The
                // update's where clause must use the same three columns as checkCRDBalance.
                // Otherwise a row could be found but not updated.
                boolean ifExist = checkCRDBalance(balance);
                if(!ifExist){
                    return createCRDBalance(balance);
                }
                ContentValues values = new ContentValues();
                values.put("CO", balance.CO);
                values.put("BRANCH", balance.Branch);
                values.put("Account", balance.Account);
                values.put("DELIVERYBALANCE", balance.DELIVERYBALANCE);
                values.put("DTODate", balance.DTODate);
                values.put("DTOTime", balance.DTOTime);
                values.put("DTOUser", balance.DTOUser);
                values.put("DTOMacID", balance.DTOMacID);
                values.put("AP", balance.AP);
                values.put("DCurr", balance.DCurr);
                values.put("D030", balance.D030);
                values.put("D060", balance.D060);
                values.put("D090", balance.D090);
                values.put("D120", balance.D120);
                values.put("D150", balance.D150);
                values.put("D180", balance.D180);
                values.put("Dover", balance.DOver);
                values.put("PDC", balance.PDC);
                values.put("BCurr", balance.BCurr);
                values.put("B030", balance.B030);
                values.put("B060", balance.B060);
                values.put("B090", balance.B090);
                values.put("B120", balance.B120);
                values.put("B150", balance.B150);
                values.put("B180", balance.B180);
                values.put("Bover", balance.BOver);
                // update returns the number of rows changed, not an id. It is 0 when nothing
                // matched.
                long affectedRows = database.update("CRDBalance", values, "CO=? AND Account=?  AND AP=? ",
                        new String[]{String.valueOf(balance.CO), String.valueOf(balance.Account), String.valueOf(balance.AP)});
                if (affectedRows > 0) {
                    isUpdated = true;
                }
            }
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return isUpdated ;
    }

    //Cursor to CRD BALANCE
    private CRDBalance cursorToCRDBalance(Cursor cursor) {
        // Reads the row the cursor is positioned on and leaves the cursor open for the caller. If
        // a read fails, the partly filled balance is still returned.
        CRDBalance balance = new CRDBalance();
        try{
            balance.recID = Utils.getCursorINT(cursor, "RECID");
            balance.CO=Utils.getCursorString(cursor, "CO");
            balance.Branch=Utils.getCursorString(cursor, "BRANCH");
            balance.Account=Utils.getCursorString(cursor, "Account");
            balance.DTODate=Utils.getCursorString(cursor, "DTODate");
            balance.DTOTime =Utils.getCursorString(cursor, "DTOTime");
            balance.DTOUser =Utils.getCursorString(cursor, "DTOUser");
            balance.DTOMacID =Utils.getCursorString(cursor, "DTOMacID");
            balance.AP =Utils.getCursorINT(cursor, "AP");
            balance.DCurr =Utils.getCursorDouble(cursor, "DCurr");
            balance.DOver =Utils.getCursorDouble(cursor, "Dover");
            balance.PDC =Utils.getCursorDouble(cursor, "PDC");
            balance.D030 =Utils.getCursorDouble(cursor, "D030");
            balance.D060 =Utils.getCursorDouble(cursor, "D060");
            balance.D090 =Utils.getCursorDouble(cursor, "D090");
            balance.D120 =Utils.getCursorDouble(cursor, "D120");
            balance.D150 =Utils.getCursorDouble(cursor, "D150");
            balance.D180 =Utils.getCursorDouble(cursor, "D180");
            balance.BCurr =Utils.getCursorDouble(cursor, "BCurr");
            balance.BOver =Utils.getCursorDouble(cursor, "Bover");
            balance.B030 =Utils.getCursorDouble(cursor, "B030");
            balance.B060 =Utils.getCursorDouble(cursor, "B060");
            balance.B090 =Utils.getCursorDouble(cursor, "B090");
            balance.B120 =Utils.getCursorDouble(cursor, "B120");
            balance.B150 =Utils.getCursorDouble(cursor, "B150");
            balance.B180 =Utils.getCursorDouble(cursor, "B180");
            balance.DELIVERYBALANCE =Utils.getCursorDouble(cursor, "DELIVERYBALANCE");
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return balance;
    }

    /**
     * Returns the first stored balance row for the account and period, or null when there is none
     * or the query fails.
     */
    public CRDBalance getCRDBalance(String iCO, String iBranch, String iAccount, int iAP){
        String selectQuery = "";
        Cursor cursor = null;
        CRDBalance record = null;

        try {
            // The database is reopened when it is missing, closed, or locked by this thread.
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = " WHERE "
                    + " T0.CO="+Utils.QuotedStr(iCO)
                    +" AND T0.BRANCH="+Utils.QuotedStr(iBranch)
                    +"   AND "
                    + " T0.Account="+Utils.QuotedStr(iAccount)
                    +" AND "
                    +" T0.AP="+Utils.QuotedStr(iAP)
                    +"  ";

            selectQuery = " SELECT"
                            +" T0.* "
                            +" FROM CRDBalance T0 "
                            +selectQuery
                            +" ORDER BY T0.Account ASC"
                            +" ,T0.AP ASC";
            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            // The break makes this loop read at most one row.
            while (!cursor.isAfterLast()) {
                record = cursorToCRDBalance(cursor);
                break;
            }
            // make sure to close the cursor
            cursor.close();

        }catch (Exception e ) {
            Log.e("SQL LITE ER","[getCRDBalance]::"+String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return record;
    }

    /**
     * Ages the account's transactions up to and including iAP into current, 30..180 and over
     * buckets, stores the result through updateCRDBalance, and returns it. On any error it returns
     * null and nothing is stored.
     */
    public CRDBalance GenerateCRDBalance(String iCO, String iBranch,String iAccount, int iAP) {
        String selectQuery ="";
        Cursor cursor = null;
        int CurrentAP=iAP;
        int PrevAP_1=0;
        int PrevAP_2=0;
        int PrevAP_3=0;
        int PrevAP_4=0;
        int PrevAP_5=0;
        int PrevAP_6=0;
        int RowCnt =0;

        String AP="";


        CRDBalance record = new CRDBalance();

        try {
            DateFormat sysDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date DateAP=null;
            Calendar c = Calendar.getInstance();

            int i = 0;
            try {
                // iAP is read as a year and month, so 202403 parses as 20240301. If parsing fails,
                // CurrentAP stays iAP and every PrevAP stays 0.
                DateAP = sysDateFormat.parse(iAP + "01");

                if (DateAP != null) {


                    // i = 0 is the AP itself and i = 1..6 step back one calendar month each,
                    // filling CurrentAP and PrevAP_1..PrevAP_6.
                    for (i = 0; i < 7; i++) {// Loop to get the current and the last 6 Months

                        c.setTime(DateAP);
                        c.add(Calendar.MONTH, (i * -1));
                        // From here on, the periods are formatted with GENESIS.APFormat, not with
                        // the yyyyMMdd pattern used for parsing.
                        sysDateFormat = GENESIS.APFormat;

                        AP = sysDateFormat.format(c.getTime());

                        if (i == 0) {
                            CurrentAP = Utils.String2Int(AP);
                        } else if (i == 1) {
                            PrevAP_1 = Utils.String2Int(AP);
                        } else if (i == 2) {
                            PrevAP_2 = Utils.String2Int(AP);
                        } else if (i == 3) {
                            PrevAP_3 = Utils.String2Int(AP);
                        } else if (i == 4) {
                            PrevAP_4 = Utils.String2Int(AP);
                        } else if (i == 5) {
                            PrevAP_5 = Utils.String2Int(AP);
                        } else {
                            PrevAP_6 = Utils.String2Int(AP);
                        }
                    }

                }
            } catch (ParseException e) {
                e.fillInStackTrace();
            }
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            String sSQLWhere = " WHERE "
                    + " T0.CO="+ Utils.QuotedStr(iCO)
                    + " AND T0.BRANCH="+Utils.QuotedStr(iBranch)
                    + "   AND "
                    + " T0.Account="+Utils.QuotedStr(iAccount)
                    + "   AND "
                    + " T0.AP<="+Utils.QuotedStr(iAP)
                    + "  ";

            selectQuery = "SELECT T0.Account"
                    +", T0.AP"
                    +",  ROUND(SUM(CASE WHEN T0.DrCr=" + Utils.QuotedStr("D") + " THEN T0.Amount ELSE 0 END),3) AS 'Debits', ";

            selectQuery += " ROUND(SUM(CASE WHEN T0.DrCr=" + Utils.QuotedStr("D") + " THEN 0 ELSE T0.Amount*-1 END),3) AS Credits ";


            selectQuery += " FROM CRDTxan T0  "
                    +sSQLWhere ;



            selectQuery += " GROUP BY T0.Account,T0.AP ";
            selectQuery += " ORDER BY T0.AP ";

            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            RowCnt = cursor.getCount();

            // Per period: AP, age index, debits, credits
            Object[][] Tran = new  Object[RowCnt][4] ;


            double Debits =0.0;
            double Credits =0;

            double balAmount=0.0;

            i = 0;
            while (!cursor.isAfterLast()) {
                int TranAP = Utils.getCursorINT(cursor,"AP");
                Debits = Utils.getCursorDouble(cursor,"Debits");
                Credits = Utils.getCursorDouble(cursor,"Credits");

                // Each row of Tran is new when it is reached, so this test always passes and every
                // period row is copied in.
                if((Tran[i][0]==null?TranAP:(int)Tran[i][0])==TranAP) {
                    Tran[i][0] = TranAP;
                    Tran[i][1] = 0;
                    Tran[i][2] = Debits;
                    Tran[i][3] = Credits;
                    // Credits come back from the query already negated, so balAmount starts as the
                    // total of all credits, zero or below, before any debit is aged.
                    balAmount +=Credits;
                }
                i++;

                cursor.moveToNext();

            }
            cursor.close();

            // Number the periods from the newest (1) backwards, capped at 8
            int YTD = 1;
            // Rows are ordered by AP ascending, so the last row is the newest period and gets 1.
            // With 10 periods, indexes 9..3 get 1..7 and indexes 2..0 all get 8.
            for (i = (Tran.length-1); i >= 0 ; i--) {
                Tran[i][1] = YTD;
                YTD++;
                // The rank counts periods that have transactions, not calendar months, so a month
                // with no rows does not take a bucket.
                if(YTD>8) YTD = 8;

            }

            double PCurrent=0.0;
            double P030=0.0;
            double P060=0.0;
            double P090=0.0;
            double P120=0.0;
            double P150=0.0;
            double P180=0.0;

            double POver=0.0;
            // Ranks 1 to 7 each hold one period's debits, and every period ranked 8 or older is
            // summed into POver.
            for (i = (Tran.length-1); i >= 0 ; i--) {

                int PairValue=(int)Tran[i][1];
                double Amount = (double)Tran[i][2];
                if(PairValue==1) {
                    PCurrent=Amount;
                }
                if(PairValue==2) {
                    P030=Amount;
                }
                if(PairValue==3) {
                    P060=Amount;
                }
                if(PairValue==4) {
                    P090=Amount;
                }
                if(PairValue==5) {
                    P120=Amount;
                }
                if(PairValue==6) {
                    P150=Amount;
                }
                if(PairValue==7) {
                    P180=Amount;
                }
                if(PairValue>=8) {
                    POver+=Amount;
                }
            }


            // Age the debits against the credits: a non-negative result stays in its bucket,
            // a negative one is carried into the next newer period.
            double CurBalance = 0.0;
            double DOver=0.0;
            double D030=0.0;
            double D060=0.0;
            double D090=0.0;
            double D120=0.0;
            double D150=0.0;
            double D180=0.0;


            // Oldest debits absorb the credits first. With credits -150, POver 100 and P180 80:
            // -150+100 = -50 is carried, then -50+80 = 30 becomes D180, and all newer buckets keep
            // their full debits.
            balAmount += POver;
            if (balAmount >= 0) {
                DOver = balAmount;
                balAmount = 0;
            }

            balAmount += P180;
            if (balAmount >= 0) {
                D180 = balAmount;
                balAmount = 0;
            }

            balAmount += P150;
            if (balAmount >= 0) {
                D150 = balAmount;
                balAmount = 0;
            }

            balAmount += P120;
            if (balAmount >= 0) {
                D120 = balAmount;
                balAmount = 0;
            }

            balAmount += P090;
            if (balAmount >= 0) {
                D090 = balAmount;
                balAmount = 0;
            }

            balAmount += P060;
            if (balAmount >= 0) {
                D060 = balAmount;
                balAmount = 0;
            }

            balAmount += P030;
            if (balAmount >= 0) {
                D030 = balAmount;
                balAmount = 0;
            }

            balAmount += PCurrent;
            if (balAmount >= 0) {
                CurBalance = balAmount;
                balAmount = 0;
            }


            // If credits exceed all debits, balAmount is still negative after the current period,
            // and that unallocated credit lands in DCurr as a negative amount.
            CurBalance +=balAmount;

            // These balances come from the Balance column and are keyed by calendar month, unlike
            // the D values, which are ranked by period.
            double BCurrent = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, CurrentAP,"N");
            double B030 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_1,"N");
            double B060 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_2,"N");
            double B090 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_3,"N");
            double B120 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_4,"N");
            double B150 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_5,"N");
            double B180 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_6,"N");
            // "Y" switches the filter to AP < PrevAP_6, so BOver covers everything older than the
            // sixth earlier month.
            double BOver = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_6,"Y");


            record.CO=iCO;
            record.Branch=iBranch;
            record.Account=iAccount;
            record.AP=iAP;


            record.DCurr=CurBalance;
            record.DOver=DOver;
            record.D030=D030;
            record.D060=D060;
            record.D090=D090;
            record.D120=D120;
            record.D150=D150;
            record.D180=D180;

            record.BCurr=BCurrent;
            record.BOver=BOver;
            record.B030=B030;
            record.B060=B060;
            record.B090=B090;
            record.B120=B120;
            record.B150=B150;
            record.B180=B180;

            record.DTODate= GENESIS.dateFormat.format(new Date());
            record.DTOTime=GENESIS.timeFormat.format(new Date());
            record.DTOUser=GENESIS.CURRENT_USERCODE;
            record.DTOMacID=GENESIS.DEVICE_ID;


            // The record is written only after every field is set, so a failure above leaves the
            // stored balance unchanged.
            updateCRDBalance(record);

        } catch (Exception ex) {
            Log.e("SQL LITE ER","[GenerateCRDBalance]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
            return null;
        }
        return record;
    }

    /**
     * Net of debits minus credits for all periods strictly before iAP, so the period iAP itself is
     * excluded.
     */
    public double GetOpeningCRDBalance(String iCO, String iBranch,String iAccount, int iAP){
        String selectQuery = "";
        Cursor cursor = null;
        double result=0.0;

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = " WHERE "
                    + " T0.CO="+Utils.QuotedStr(iCO)
                    +" AND T0.BRANCH="+Utils.QuotedStr(iBranch)
                    +"   AND "
                    + " T0.Account="+Utils.QuotedStr(iAccount)
                    +"   AND "
                    +" T0.AP<"+Utils.QuotedStr(iAP)
                    +"  ";

            selectQuery =   " SELECT "
                    +"SUM(CASE WHEN T0.[DrCr]='D' THEN "
                    +"T0.[Amount] "
                    +"ELSE "
                    +"T0.[Amount]"
                    +"*-1 "
                    +"END) AS 'TOT' "
                    +"  FROM CRDTxan T0  "
                    + selectQuery;

            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            // SUM with no GROUP BY always yields exactly one row, even when no transactions match.
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorDouble(cursor,"TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();

        }catch (Exception e ) {
            Log.e("SQL LITE ER","[GetOpeningCRDBalance]::"+String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Same net as GetOpeningCRDBalance, but the AP<= filter includes iAP, giving the closing
     * balance of that period.
     */
    public double CRD_Calc_Balance(String iCO, String iBranch,String iAccount, int iAP){
        String selectQuery = "";
        Cursor cursor = null;
        double result=0.0;

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = " WHERE "
                    + " T0.CO="+Utils.QuotedStr(iCO)
                    +" AND T0.BRANCH="+Utils.QuotedStr(iBranch)
                    +"   AND "
                    + " T0.Account="+Utils.QuotedStr(iAccount)
                    +"   AND "
                    +" T0.AP<="+Utils.QuotedStr(iAP)
                    +"  ";

            selectQuery =   " SELECT "
                                +"SUM(CASE WHEN T0.[DrCr]='D' THEN "
                                +"T0.[Amount] "
                                +"ELSE "
                                +"T0.[Amount]"
                                +"*-1 "
                            +"END) AS 'TOT' "
                        +"  FROM CRDTxan T0  "
                    + selectQuery;

            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorDouble(cursor,"TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();

        }catch (Exception e ) {
            Log.e("SQL LITE ER","[CRD_Calc_Balance]::"+String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * iOverdue "N" sums the single period iAP, and any other value sums all periods before it.
     * This method does not open the database itself, so the caller must have it open.
     */
    public double dbal_Calc_CRDBalance_By_Period(String iCO, String iBranch, String iAccount, int iAP, String iOverdue) {
        String selectQuery = "";
        Cursor cursor = null;
        double result = 0.0;

        try {


            selectQuery = " WHERE "
                    + " T0.CO=" + Utils.QuotedStr(iCO)
                    + " AND T0.BRANCH=" + Utils.QuotedStr(iBranch)
                    + "   AND "
                    + " T0.Account=" + Utils.QuotedStr(iAccount)
                    + "  ";
            // The comparison is case-insensitive, so "n" also selects the single period.
            if(iOverdue.equalsIgnoreCase("N"))
                selectQuery += " AND AP = "+Utils.QuotedStr(iAP);
            else
                selectQuery += " AND AP < "+Utils.QuotedStr(iAP);

            selectQuery = " SELECT "
                    + "SUM(CASE WHEN T0.[DrCr]='D' THEN "
                    + "T0.[Balance] "
                    + "ELSE "
                    + "T0.[Balance]"
                    + "*-1 "
                    + "END) AS 'TOT' "
                    + "  FROM CRDTxan T0  "
                    + selectQuery;

            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorDouble(cursor, "TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception e) {
            Log.e("SQL LITE ER", "[dbal_Calc_CRDBalance_By_Period]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return result;
    }

    public void deleteDEBTxan() {

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // A null where clause removes every row in DEBTxan, across all companies and branches.
            database.delete("DEBTxan", null , null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    /**
     * Deletes the one row whose RECID matches.
     */
    public void deleteDEBTxan(int iRECID) {
        String selectQuery = "";

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = "RECID='"+iRECID+"'";

            database.delete("DEBTxan", selectQuery , null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    public void deleteDEBTxan(String iCO, String iBranch) {
        String selectQuery = "";

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = "CO='"+Utils.escapeSql(iCO)+"' AND BRANCH='"+Utils.escapeSql(iBranch)+"'  ";

            database.delete("DEBTxan", selectQuery, null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    public void deleteDEBTxan_OldTXAN(String iCO, String iBranch, Date iBankDate) {
        String selectQuery = "";

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = "CO='"+Utils.escapeSql(iCO)+"' AND BRANCH='"+Utils.escapeSql(iBranch)+"' AND (";
            // A row is removed when it is flagged old or dated before the bank date. The date test
            // compares formatted strings, so it follows date order only if GENESIS.dateFormat
            // sorts as text.
            selectQuery += "OldTxan='Y' OR TranDate";
            selectQuery += "<"+Utils.QuotedStr(GENESIS.dateFormat.format(iBankDate))+") ";

            database.delete("DEBTxan", selectQuery , null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    /**
     * Same as the overload above, but limited to one account.
     */
    public void deleteDEBTxan_OldTXAN(String iCO, String iBranch, String iAccount, Date iBankDate) {
        String selectQuery = "";

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = "CO='"+ Utils.escapeSql(iCO) +"' AND BRANCH='"+Utils.escapeSql(iBranch)+"'  "
                    +"AND Account='"+Utils.escapeSql(iAccount)+"' AND (";
            selectQuery += "OldTxan='Y' OR TranDate";
            selectQuery += "<"+Utils.QuotedStr(GENESIS.dateFormat.format(iBankDate))+")";

            database.delete("DEBTxan", selectQuery , null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true when a DEBTxan row already matches on company, account, type, document, side,
     * transaction number, reference and period. BRANCH is not part of the match. A null record or
     * a query error gives false.
     */
    public boolean checkDEBTxan(DEBTxan record){
        Cursor cursor = null;
        String[] mData ={"RECID"};
        boolean bData=false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            if (record!=null) {

                String selection = "CO='" +Utils.escapeSql(record.CO)+"' AND "
                        +"Account='"+Utils.escapeSql(record.Account)+"'  AND "
                        +"TxTp='"+Utils.escapeSql(record.TxTp)+"' AND "
                        +"DocNo='"+Utils.escapeSql(record.DocNo)+"' AND "
                        +"DrCr='"+Utils.escapeSql(record.DrCr)+"' AND "
                        +"TxNo='"+Utils.escapeSql(record.TxNo)+"'  AND "
                        +"Reference='"+Utils.escapeSql(record.Reference)+"' AND "
                        +"AP='"+Utils.escapeSql(record.AP)+"' "
                        ;
                cursor = database.query("DEBTxan", mData, selection, null, null, null, null);
                if (cursor.getCount() > 0) {
                    bData=true;
                }

                // make sure to close the cursor
                cursor.close();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return bData;

    }

    public boolean createDEBTxan(DEBTxan ac){
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (ac != null) {
                ContentValues values = new ContentValues();
                values.put("OldTxan", ac.OldTxan);
                values.put("CO", ac.CO);
                values.put("BRANCH", ac.Branch);
                values.put("Account", ac.Account);
                values.put("DebtorType", ac.DebtorType);
                values.put("DTODate", ac.DTODate);
                values.put("DTOTime", ac.DTOTime);
                values.put("DTOUser", ac.DTOUser);
                values.put("DTOMacID", ac.DTOMacID);
                values.put("AP", ac.AP);
                values.put("DCurr", ac.DCurr);
                values.put("D030", ac.D030);
                values.put("D060", ac.D060);
                values.put("D090", ac.D090);
                values.put("D120", ac.D120);
                values.put("D150", ac.D150);
                values.put("D180", ac.D180);
                values.put("DOver", ac.DOver);
                values.put("SubAccount", ac.SubAccount);
                values.put("SourceBranch", ac.SourceBranch);
                values.put("TranDate", ac.TranDate);
                values.put("DocType", ac.DocType);
                values.put("DocNo", ac.DocNo);
                values.put("Reference", ac.Reference);
                values.put("TxTp", ac.TxTp);
                values.put("Details", ac.Details);
                values.put("DrCr", ac.DrCr);
                values.put("VATCode", ac.VATCode);
                values.put("BaseDocType", ac.BaseDocType);
                values.put("BaseDocNo", ac.BaseDocNo);
                values.put("BaseDocDate", ac.BaseDocDate);
                values.put("TermCode", ac.TermCode);
                values.put("PaymentDue", ac.PaymentDue);
                values.put("PaymentMethod", ac.PaymentMethod);
                values.put("PaymentRef", ac.PaymentRef);
                values.put("PaymentStatus", ac.PaymentStatus);
                values.put("Previouspost", ac.Previouspost);
                values.put("TargetdocType", ac.TargetdocType);
                values.put("TargetDocNo", ac.TargetDocNo);
                values.put("PaymentDate", ac.PaymentDate);
                values.put("Notepad", ac.Notepad);
                values.put("PaymentBank", ac.PaymentBank);
                values.put("PostingDate", ac.PostingDate);
                values.put("ProductionDate", ac.ProductionDate);
                values.put("ReasonCode", ac.ReasonCode);
                values.put("DealRangeDays", ac.DealRangeDays);
                values.put("GLAccNo", ac.GLAccNo);
                values.put("Gltrace", ac.Gltrace);
                values.put("TxNo", ac.TxNo);
                values.put("GLSubAccNo", ac.GLSubAccNo);
                values.put("Amount", ac.Amount);
                values.put("VATAmount", ac.VATAmount);
                values.put("VATRate", ac.VATRate);
                values.put("Balance", ac.Balance);
                values.put("Discount", ac.Discount);
                values.put("DiscVATRate", ac.DiscVATRate);
                values.put("DiscVATAmount", ac.DiscVATAmount);
                values.put("PaidAmount", ac.PaidAmount);

                // insert returns -1 when the row is rejected, so only a real row id counts as
                // success.
                return (database.insert("DEBTxan", null, values)) > 0;
            }
        }catch (Exception e){
          // The exception is not logged or rethrown. The caller only sees the false below.
          e.fillInStackTrace();
        }
        return false;
    }

    /* append DEBTxan's in list */
    public void createDEBTxan(List<DEBTxan> txans) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        // The whole list is inserted in one transaction. Each row has its own try, so a bad
        // element does not stop the rest. setTransactionSuccessful is always reached, so every row
        // inserted before or after a failure is committed. An empty list commits an empty
        // transaction.
        database.beginTransaction();
        for (DEBTxan ac : txans) {
            try {
                ContentValues values = new ContentValues();
                values.put("OldTxan", ac.OldTxan);
                values.put("CO", ac.CO);
                values.put("BRANCH", ac.Branch);
                values.put("Account", ac.Account);
                values.put("DebtorType", ac.DebtorType);
                values.put("DTODate", ac.DTODate);
                values.put("DTOTime", ac.DTOTime);
                values.put("DTOUser", ac.DTOUser);
                values.put("DTOMacID", ac.DTOMacID);
                values.put("AP", ac.AP);
                values.put("DCurr", ac.DCurr);
                values.put("D030", ac.D030);
                values.put("D060", ac.D060);
                values.put("D090", ac.D090);
                values.put("D120", ac.D120);
                values.put("D150", ac.D150);
                values.put("D180", ac.D180);
                values.put("DOver", ac.DOver);
                values.put("SubAccount", ac.SubAccount);
                values.put("SourceBranch", ac.SourceBranch);
                values.put("TranDate", ac.TranDate);
                values.put("DocType", ac.DocType);
                values.put("DocNo", ac.DocNo);
                values.put("Reference", ac.Reference);
                values.put("TxTp", ac.TxTp);
                values.put("Details", ac.Details);
                values.put("DrCr", ac.DrCr);
                values.put("VATCode", ac.VATCode);
                values.put("BaseDocType", ac.BaseDocType);
                values.put("BaseDocNo", ac.BaseDocNo);
                values.put("BaseDocDate", ac.BaseDocDate);
                values.put("TermCode", ac.TermCode);
                values.put("PaymentDue", ac.PaymentDue);
                values.put("PaymentMethod", ac.PaymentMethod);
                values.put("PaymentRef", ac.PaymentRef);
                values.put("PaymentStatus", ac.PaymentStatus);
                values.put("Previouspost", ac.Previouspost);
                values.put("TargetdocType", ac.TargetdocType);
                values.put("TargetDocNo", ac.TargetDocNo);
                values.put("PaymentDate", ac.PaymentDate);
                values.put("Notepad", ac.Notepad);
                values.put("PaymentBank", ac.PaymentBank);
                values.put("PostingDate", ac.PostingDate);
                values.put("ProductionDate", ac.ProductionDate);
                values.put("ReasonCode", ac.ReasonCode);
                values.put("DealRangeDays", ac.DealRangeDays);
                values.put("GLAccNo", ac.GLAccNo);
                values.put("Gltrace", ac.Gltrace);
                values.put("TxNo", ac.TxNo);
                values.put("GLSubAccNo", ac.GLSubAccNo);
                values.put("Amount", ac.Amount);
                values.put("VATAmount", ac.VATAmount);
                values.put("VATRate", ac.VATRate);
                values.put("Balance", ac.Balance);
                values.put("Discount", ac.Discount);
                values.put("DiscVATRate", ac.DiscVATRate);
                values.put("DiscVATAmount", ac.DiscVATAmount);
                values.put("PaidAmount", ac.PaidAmount);

                database.insert("DEBTxan", null, values);
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }

        // Nothing inside the loop rethrows, so the commit and the end of the transaction always
        // run as a pair once the loop starts.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /* Update or Append DEBTxan */
    public boolean updateDEBTxan(DEBTxan txan){
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (txan != null) {

                // This is an upsert. Whether a row already exists is decided by checkDEBTxan. When
                // it does not, the same insert path as createDEBTxan is used, and its result is
                // returned.
                if (!checkDEBTxan(txan)) { /* append new record */
                    return createDEBTxan(txan);
                }

                ContentValues values = new ContentValues();
                values.put("OldTxan", txan.OldTxan);
                values.put("CO", txan.CO);
                values.put("BRANCH", txan.Branch);
                values.put("Account", txan.Account);
                values.put("DebtorType", txan.DebtorType);
                values.put("DTODate", txan.DTODate);
                values.put("DTOTime", txan.DTOTime);
                values.put("DTOUser", txan.DTOUser);
                values.put("DTOMacID", txan.DTOMacID);
                values.put("AP", txan.AP);
                values.put("DCurr", txan.DCurr);
                values.put("D030", txan.D030);
                values.put("D060", txan.D060);
                values.put("D090", txan.D090);
                values.put("D120", txan.D120);
                values.put("D150", txan.D150);
                values.put("D180", txan.D180);
                values.put("DOver", txan.DOver);
                values.put("SubAccount", txan.SubAccount);
                values.put("SourceBranch", txan.SourceBranch);
                values.put("TranDate", txan.TranDate);
                values.put("DocType", txan.DocType);
                values.put("DocNo", txan.DocNo);
                values.put("Reference", txan.Reference);
                values.put("TxTp", txan.TxTp);
                values.put("Details", txan.Details);
                values.put("DrCr", txan.DrCr);
                values.put("VATCode", txan.VATCode);
                values.put("BaseDocType", txan.BaseDocType);
                values.put("BaseDocNo", txan.BaseDocNo);
                values.put("BaseDocDate", txan.BaseDocDate);
                values.put("TermCode", txan.TermCode);
                values.put("PaymentDue", txan.PaymentDue);
                values.put("PaymentMethod", txan.PaymentMethod);
                values.put("PaymentRef", txan.PaymentRef);
                values.put("PaymentStatus", txan.PaymentStatus);
                values.put("Previouspost", txan.Previouspost);
                values.put("TargetdocType", txan.TargetdocType);
                values.put("TargetDocNo", txan.TargetDocNo);
                values.put("PaymentDate", txan.PaymentDate);
                values.put("Notepad", txan.Notepad);
                values.put("PaymentBank", txan.PaymentBank);
                values.put("PostingDate", txan.PostingDate);
                values.put("ProductionDate", txan.ProductionDate);
                values.put("ReasonCode", txan.ReasonCode);
                values.put("DealRangeDays", txan.DealRangeDays);
                values.put("GLAccNo", txan.GLAccNo);
                values.put("Gltrace", txan.Gltrace);
                values.put("TxNo", txan.TxNo);
                values.put("GLSubAccNo", txan.GLSubAccNo);
                values.put("Amount", txan.Amount);
                values.put("VATAmount", txan.VATAmount);
                values.put("VATRate", txan.VATRate);
                values.put("Balance", txan.Balance);
                values.put("Discount", txan.Discount);
                values.put("DiscVATRate", txan.DiscVATRate);
                values.put("DiscVATAmount", txan.DiscVATAmount);
                values.put("PaidAmount", txan.PaidAmount);

                // The row is matched on CO, Account, TxTp, DocNo, DrCr, TxNo, Reference and AP,
                // each escaped and quoted into the clause. Every row sharing that combination is
                // overwritten. The result is true when at least one row changed.
                return (database.update("DEBTxan", values, "CO='" + Utils.escapeSql(txan.CO) + "' AND Account='" + Utils.escapeSql(txan.Account) + "' "
                        + " AND TxTp='" + Utils.escapeSql(txan.TxTp) + "' AND DocNo='" + Utils.escapeSql(txan.DocNo) + "' AND DrCr='" + Utils.escapeSql(txan.DrCr) + "' AND TxNo='" + Utils.escapeSql(txan.TxNo) + "' "
                        + " AND Reference='" + Utils.escapeSql(txan.Reference) + "' AND AP='" + Utils.escapeSql(txan.AP) + "' "

                        , null) > 0);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return false;
    }

    /**
     * Copies the current cursor row into a new DEBTxan by column name. If a read throws, the
     * object is still returned with only the fields read before the failure filled in. RECID is
     * read here even though the insert and update paths never set it.
     */
    private DEBTxan cursorToDEBTxan(Cursor cursor) {
        DEBTxan me = new DEBTxan();
        try {

            me.recID =  Utils.getCursorINT(cursor,"RECID") ;
            me.CO =  Utils.getCursorString(cursor,"CO") ;
            me.Branch =  Utils.getCursorString(cursor,"BRANCH") ;
            me.Account =  Utils.getCursorString(cursor,"Account") ;
            me.DebtorType =  Utils.getCursorString(cursor,"DebtorType") ;
            me.DTODate =  Utils.getCursorString(cursor,"DTODate") ;
            me.DTOTime =  Utils.getCursorString(cursor,"DTOTime") ;
            me.DTOUser =  Utils.getCursorString(cursor,"DTOUser") ;
            me.DTOMacID =  Utils.getCursorString(cursor,"DTOMacID") ;
            me.AP =  Utils.getCursorINT(cursor,"AP") ;
            me.DCurr =  Utils.getCursorDouble(cursor,"DCurr") ;
            me.DOver =  Utils.getCursorDouble(cursor,"DOver") ;
            me.D030 =  Utils.getCursorDouble(cursor,"D030") ;
            me.D060 =  Utils.getCursorDouble(cursor,"D060") ;
            me.D090 =  Utils.getCursorDouble(cursor,"D090") ;
            me.D120 =  Utils.getCursorDouble(cursor,"D120") ;
            me.D150 =  Utils.getCursorDouble(cursor,"D150") ;
            me.D180 =  Utils.getCursorDouble(cursor,"D180") ;
            me.SubAccount =  Utils.getCursorString(cursor,"SubAccount") ;
            me.SourceBranch =  Utils.getCursorString(cursor,"SourceBranch") ;
            me.TranDate =  Utils.getCursorString(cursor,"TranDate") ;
            me.DocType =  Utils.getCursorString(cursor,"DocType") ;
            me.DocNo =  Utils.getCursorString(cursor,"DocNo") ;
            me.Reference =  Utils.getCursorString(cursor,"Reference") ;
            me.TxTp =  Utils.getCursorString(cursor,"TxTp") ;
            me.Details =  Utils.getCursorString(cursor,"Details") ;
            me.DrCr =  Utils.getCursorString(cursor,"DrCr") ;
            me.VATCode =  Utils.getCursorString(cursor,"VATCode") ;
            me.BaseDocType =  Utils.getCursorString(cursor,"BaseDocType") ;
            me.BaseDocNo =  Utils.getCursorString(cursor,"BaseDocNo") ;
            me.BaseDocDate =  Utils.getCursorString(cursor,"BaseDocDate") ;
            me.TermCode =  Utils.getCursorString(cursor,"TermCode") ;
            me.PaymentDue =  Utils.getCursorString(cursor,"PaymentDue") ;
            me.PaymentMethod =  Utils.getCursorString(cursor,"PaymentMethod") ;
            me.PaymentRef =  Utils.getCursorString(cursor,"PaymentRef") ;
            me.PaymentStatus =  Utils.getCursorString(cursor,"PaymentStatus") ;
            me.Previouspost =  Utils.getCursorString(cursor,"Previouspost") ;
            me.TargetdocType =  Utils.getCursorString(cursor,"TargetdocType") ;
            me.TargetDocNo =  Utils.getCursorString(cursor,"TargetDocNo") ;
            me.PaymentDate =  Utils.getCursorString(cursor,"PaymentDate") ;
            me.Notepad =  Utils.getCursorString(cursor,"Notepad") ;
            me.PaymentBank =  Utils.getCursorString(cursor,"PaymentBank") ;
            me.PostingDate =  Utils.getCursorString(cursor,"PostingDate") ;
            me.ProductionDate =  Utils.getCursorString(cursor,"ProductionDate") ;
            me.ReasonCode =  Utils.getCursorString(cursor,"ReasonCode") ;
            me.DealRangeDays =  Utils.getCursorINT(cursor,"DealRangeDays") ;
            me.GLAccNo =  Utils.getCursorINT(cursor,"GLAccNo") ;
            me.Gltrace =  Utils.getCursorINT(cursor,"Gltrace") ;
            me.TxNo =  Utils.getCursorINT(cursor,"TxNo") ;
            me.GLSubAccNo =  Utils.getCursorINT(cursor,"GLSubAccNo") ;
            me.Amount =  Utils.getCursorDouble(cursor,"Amount") ;
            me.VATAmount =  Utils.getCursorDouble(cursor,"VATAmount") ;
            me.VATRate =  Utils.getCursorDouble(cursor,"VATRate") ;
            me.Balance =  Utils.getCursorDouble(cursor,"Balance") ;
            me.Discount =  Utils.getCursorDouble(cursor,"Discount") ;
            me.DiscVATRate =  Utils.getCursorDouble(cursor,"DiscVATRate") ;
            me.DiscVATAmount =  Utils.getCursorDouble(cursor,"DiscVATAmount") ;
            me.PaidAmount =  Utils.getCursorDouble(cursor,"PaidAmount") ;
            me.OldTxan =  Utils.getCursorString(cursor,"OldTxan") ;
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return me;
    }

    /**
     * Searches one account's transactions, newest TranDate first, with RECID breaking ties.
     * isOld=true includes rows flagged OldTxan='Y'. An empty TxTp array skips the type filter. Ap
     * or Ap2 at 0 or below leaves that bound open. filter must not be null; an empty string skips
     * the text search. PageSize 0 or below returns every match and leaves the paging totals at 0.
     */
    public List<DEBTxan> searchDEBTxans(boolean isOld, String CO, String Account, String[] TxTp, String filter, int Ap, int Ap2,int PageNo , int PageSize) {

        List<DEBTxan> records = new ArrayList<>();
        String sqlSelectWhere ="";
        String sqlFrom = "";
        String newTxTp = "";

        try{

           if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
               open();
           }

            // Reset before any query, so an early failure leaves the totals at 0 rather than those
            // of the previous search.
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            for (String t: TxTp) {
                // Both branches add the same comma, so the joined list does not depend on SDK_INT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!newTxTp.isEmpty()) {
                        newTxTp = newTxTp + ",";
                    }
                } else {
                    if (!newTxTp.toString().isEmpty()) {
                        newTxTp = newTxTp + ",";
                    }
                }

                // Each type code goes through Utils.QuotedStr before being joined with commas for
                // the IN list below.
                newTxTp = newTxTp + Utils.QuotedStr(t);
            }


            sqlFrom = " FROM DEBTxan T0  ";
            sqlSelectWhere = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + "  ";
            if (!isOld){
                // In SQL, a NULL OldTxan does not satisfy <>'Y', so rows with no flag are excluded
                // as well.
                sqlSelectWhere = sqlSelectWhere + " AND  T0.OldTxan<>'Y' ";
            }
            sqlSelectWhere = sqlSelectWhere  + " AND  T0.Account=" + Utils.QuotedStr(Account) + "  ";

            if (!newTxTp.toString().isEmpty()) {
                sqlSelectWhere = sqlSelectWhere  + " AND T0.TxTp IN (" + newTxTp  + ") ";
            }

            if (Ap > 0){
                sqlSelectWhere = sqlSelectWhere  + " AND  T0.AP>=" + Utils.QuotedStr(Ap) + "  ";
            }
            if (Ap2 > 0){
                sqlSelectWhere = sqlSelectWhere  + " AND  T0.AP<=" + Utils.QuotedStr(Ap2) + "  ";
            }


            // Matches the text anywhere in DocNo, Reference or Details. Any % or _ inside the
            // filter still acts as a LIKE wildcard.
            if (!filter.isEmpty()) {
                /* double single quotes so the filter stays inside the LIKE literals */
                String safeFilter = filter.replace("'", "''");
                sqlSelectWhere = sqlSelectWhere + " AND (T0.DocNo LIKE '%" + safeFilter + "%' OR T0.Reference LIKE '%" + safeFilter + "%' OR T0.Details LIKE '%" + safeFilter + "%' ) ";
            }


            String sql = " SELECT T0.* " + sqlFrom + sqlSelectWhere  +
                    " ORDER BY T0.TranDate DESC ,T0.RECID DESC ";

            if (PageSize >0){

                // Uses the same FROM and WHERE as the main query, so the total matches what the
                // paged query can return.
                String sqlCount = " SELECT COUNT(T0.RECID) AS 'TOT'  "+ sqlFrom + sqlSelectWhere  ;
                Cursor c = database.rawQuery(sqlCount, null);
                c.moveToFirst();

                // COUNT always yields one row. This check only guards the read.
                if (!c.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(c, "TOT");
                }
                c.close();

                // Rounds up. For example, 45 records at 20 per page give 3 pages, and 0 records
                // give 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);

                // For example, page 3 at 20 per page starts at row 40. A page number of 0 or below
                // is clamped to page 1 at row 0. A page past the last one is not clamped and
                // yields an empty list.
                PAGE_POS = ((PAGE_NUM - 1) * PageSize);

                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }

            if (PageSize > 0) {

                // SQLite reads LIMIT a,b as offset a, count b. For example, page 2 at 20 per page
                // gives LIMIT 20,20. The offset is recomputed from PAGE_NUM, so it equals PAGE_POS
                // after clamping.
                sql += " LIMIT " + ((PAGE_NUM - 1) * PageSize) + "," + PageSize;

            }
            if (database != null) {

                Cursor cursor = database.rawQuery(sql, null);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    DEBTxan record = cursorToDEBTxan(cursor);
                    records.add(record);
                    cursor.moveToNext();
                }

                cursor.close();

            }

        }catch (Exception e){
            // On failure the error is logged, and the rows collected before it are still returned.
            Log.e("SQL LITE ER","[searchDEBTxans]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return records;
    }

    public List<DEBTxan> searchDEBTxans_DOC(String CO, String Account, String[] TxnTps, String DocNo, String Details, int AP_From, int AP_To, int CURRENT_PAGE, int PAGE_SIZE) {
        List<DEBTxan> Values = new ArrayList<>();
        Cursor cursor;
        try {
            // The connection is reopened when it is missing, closed, or locked by this thread.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            TOTAL_PAGES = 0;
            PAGE_NUM = CURRENT_PAGE;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder sqlMain = new StringBuilder();
            StringBuilder sqlConditions = new StringBuilder();
            StringBuilder sqlTxTp = new StringBuilder();

            for (String TxTp : TxnTps) {
                // StringBuilder.isEmpty() is only available on newer API levels, so older devices
                // check through toString().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!sqlTxTp.isEmpty()) {
                        sqlTxTp.append(",");
                    }
                } else {
                    if (!sqlTxTp.toString().isEmpty()) {
                        sqlTxTp.append(",");
                    }
                }
                sqlTxTp.append(Utils.QuotedStr(TxTp));
            }

            sqlMain.append(" FROM DEBTxan T0  ");

            sqlConditions.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");
            sqlConditions.append(" AND  T0.Account=").append(Utils.QuotedStr(Account)).append("  ");
            // An empty TxnTps array adds no type filter, so every TxTp matches.
            if (!sqlTxTp.toString().isEmpty()) {
                sqlConditions.append(" AND T0.TxTp IN (").append(sqlTxTp).append(") ");
            }

            sqlConditions.append(" AND  T0.DocNo=").append(Utils.QuotedStr(DocNo)).append("  ");
            // An AP bound of 0 or less means no bound on that side.
            if (AP_From > 0) sqlConditions.append(" AND  T0.AP>=").append(Utils.QuotedStr(AP_From)).append("  ");
            if (AP_To > 0) sqlConditions.append(" AND  T0.AP<=").append(Utils.QuotedStr(AP_To)).append("  ");
            // An empty Details adds no text filter.
            if (!Details.isEmpty()) {
                // search text goes into the LIKE patterns, so its quotes are doubled
                String DetailsEscaped = Details.replace("'", "''");
                sqlConditions.append(" AND (T0.DocNo LIKE '%").append(DetailsEscaped).append("%' OR T0.Reference LIKE '%").append(DetailsEscaped).append("%' OR T0.Details LIKE '%").append(DetailsEscaped).append("%' ) ");
            }

            StringBuilder sql_sequel = new StringBuilder();
            // RECID breaks ties between rows with equal dates, which keeps the order stable from
            // one page to the next.
            sql_sequel.append(" SELECT T0.* ").append(sqlMain).append(sqlConditions).append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if (PAGE_SIZE > 0) {
                // The count uses the same FROM and WHERE as the listing, so the page totals
                // describe the same rows.
                String CountSQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sqlMain + sqlConditions;
                cursor = database.rawQuery(CountSQL, null);
                cursor.moveToFirst();
                // Only the first row is read, because the count query returns a single row.
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                cursor.close();
                // For example, 45 records with PAGE_SIZE 20 give 3 pages, and page 2 starts at
                // PAGE_POS 20.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PAGE_SIZE);
                PAGE_POS = ((PAGE_NUM - 1) * PAGE_SIZE);
                // A page number below 1 is treated as page 1.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // This is SQLite's "LIMIT offset,count" form, so page 3 of size 20 gives LIMIT 40,20.
            // With PAGE_SIZE 0 or less, every row is returned and the totals stay 0.
            if (PAGE_SIZE > 0) sql_sequel.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);

            cursor = database.rawQuery(sql_sequel.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBTxan revent = cursorToDEBTxan(cursor);
                Values.add(revent);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[searchDEBTxans_DOC]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        // Any rows read before an error are still returned, so an empty list can mean either no
        // match or a failed query.
        return Values;
    }

    public void sumDEBTxans(String CO, String branch, int MonthFrom) {
        Cursor cursor;
        List<DEBTxan> DEBTxans = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            Date MonthFromDay = Utils.IncrementDay(new Date(), (MonthFrom * -1));
            String sql_sequel = "  SELECT '' AS [LINE],'N' AS [OldTxan],T0.[RECID],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],T0.[TXNO],T0.[TRANDATE],T0.[AP],T0.[DOCTYPE],T0.[DOCNO],T0.[REFERENCE],T0.[TXTP],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],T0.[VATRATE],T0.[VATCODE],T0.[BALANCE],T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],T0.[DOVER],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[PAIDAMOUNT],T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[PAYMENTDATE],T0.[NOTEPAD],T0.[PAYMENTBANK],T0.[GLACCNO],T0.[POSTINGDATE],T0.[PRODUCTIONDATE],T0.[REASONCODE],T0.[DEALRANGEDAYS],T0.[GLSUBACCNO]  FROM [DEBTxan] T0  ";
            // The cutoff splits the rows. Rows dated on or after it are kept one by one, and rows
            // before it collapse into summary rows. TranDate is compared as text, so this works
            // only while GENESIS.dateFormat sorts in date order.
            sql_sequel += " WHERE T0.[ACCOUNT]<>'CASH' AND T0.[TranDate]>=" + Utils.QuotedStr(GENESIS.dateFormat.format(MonthFromDay)) + " ";
            sql_sequel += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(branch) + " ";
            sql_sequel += " ";
            sql_sequel += " UNION ALL ";
            // UNION ALL matches columns by position, so this list must keep the same count and
            // order as the first SELECT. Amounts and ageing buckets are summed, dates take the
            // latest value, and RECID is 0.
            sql_sequel += " SELECT 'CREDIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],'' AS [TXTP],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
            sql_sequel += " FROM [DEBTxan] T0  ";
            sql_sequel += " WHERE T0.[DRCR]='C' AND T0.[ACCOUNT]<>'CASH'  AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(MonthFromDay)) + " ";
            sql_sequel += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(branch) + " ";
            // This gives one summary row per CO, BRANCH, ACCOUNT and DEBTORTYPE for each of
            // credits and debits.
            sql_sequel += " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
            sql_sequel += " ";
            sql_sequel += " UNION ALL ";
            sql_sequel += " SELECT 'DEBIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],'' AS [TXTP],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
            sql_sequel += " FROM [DEBTxan] T0  ";
            sql_sequel += " WHERE T0.[DRCR]='D' AND T0.[ACCOUNT]<>'CASH' AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(MonthFromDay)) + " ";
            sql_sequel += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(branch) + " ";
            sql_sequel += " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
            sql_sequel += "  ";
            cursor = database.rawQuery(sql_sequel, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String Line = Utils.getCursorString(cursor, "LINE");
                DEBTxan bal = cursorToDEBTxan(cursor);
                // The OldTxan flag comes from LINE. The first part of the union yields an empty
                // LINE, so those rows stay 'N'. The grouped CREDIT and DEBIT rows yield 'Y'.
                bal.OldTxan = Line.isEmpty() ? "N" : "Y";
                DEBTxans.add(bal);
                cursor.moveToNext();
            }
            cursor.close();
            // All rows are read into the list before the rewrite starts. When the query returns
            // nothing, the stored rows for this CO and branch are left as they are.
            if (!DEBTxans.isEmpty()) {
                deleteDEBTxan(CO, branch);
                createDEBTxan(DEBTxans);
            }
        } catch (Throwable e) {
            Log.e("SQL LITE ER", "[sumSTKTxan]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
    }

    public void deleteCRDTxan() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            // With no where clause, every CRDTxan row is removed.
            database.delete("CRDTxan", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteCRDTxan(int RECID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            database.delete("CRDTxan", "RECID='" + RECID + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteCRDTxan_OldTXAN(String CO, String Branch, Date Tranday) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            // This removes rows flagged OldTxan 'Y' and rows dated before Tranday, for the given
            // CO and branch only.
            database.delete("CRDTxan", "CO=? AND BRANCH=? AND (OldTxan='Y' OR TranDate<" + Utils.QuotedStr(GENESIS.dateFormat.format(Tranday)) + ") ", new String[]{CO, Branch});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteCRDTxan(String CO, String Branch) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            database.delete("CRDTxan", "CO=? AND BRANCH=? ", new String[]{CO, Branch});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteCRDTxan_OldTXAN(String CO, String Branch, String Account, Date Tranday) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            database.delete("CRDTxan", "CO='" + Utils.escapeSql(CO) + "' AND BRANCH='" + Utils.escapeSql(Branch) + "'  AND Account='" + Utils.escapeSql(Account) + "' AND (OldTxan='Y' OR TranDate<" + Utils.QuotedStr(GENESIS.dateFormat.format(Tranday)) + ")", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * A null bal returns false. A match requires all nine listed columns to be equal.
     */
    public boolean checkCRDTxan(CRDTxan bal) {
        boolean record_found = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (bal != null) {
                Cursor cursor = database.query("CRDTxan",
                        new String[]{"RECID"}, "CO=" + Utils.QuotedStr(bal.CO) + " AND Account=" + Utils.QuotedStr(bal.Account) + "  AND TxTp=" + Utils.QuotedStr(bal.TxTp) + " AND DocNo=" + Utils.QuotedStr(bal.DocNo) + "  AND GRVNO=" + Utils.QuotedStr(bal.GRVNO) + " AND DrCr=" + Utils.QuotedStr(bal.DrCr) + " AND TxNo=" + Utils.QuotedStr(bal.TxNo) + "  AND Reference=" + Utils.QuotedStr(bal.Reference) + " AND AP=" + Utils.QuotedStr(bal.AP) + " ",
                        null, null, null, null);
                // Any matching row counts, so duplicates also return true.
                if (cursor.getCount() > 0) record_found = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return record_found;
    }

    public boolean checkCRDTxan_TXno(String CO, String Branch, String Account, String TXno) {
        boolean record_found = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            Cursor cursor = database.query("CRDTxan",
                    new String[]{"RECID"}, "CO=" + Utils.QuotedStr(CO) + " AND Branch=" + Utils.QuotedStr(Branch) + " AND Account=" + Utils.QuotedStr(Account) + "  AND TxNo=" + Utils.QuotedStr(TXno) + "   ",
                    null, null, null, null);
            if (cursor.getCount() > 0) record_found = true;
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return record_found;
    }

    /**
     * Inserts one row. Returns true only when SQLite hands back a positive row id. A null
     * argument, a failed insert (insert reports -1 rather than throwing) or any exception all give
     * false.
     */
    public boolean createCRDTxan(CRDTxan data) {

        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            if (data != null) {
                ContentValues values = new ContentValues();
                values.put("OldTxan", data.OldTxan);
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("RebateCode", data.RebateCode);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("AP", data.AP);
                values.put("DCurr", data.DCurr);
                values.put("D030", data.D030);
                values.put("D060", data.D060);
                values.put("D090", data.D090);
                values.put("D120", data.D120);
                values.put("D150", data.D150);
                values.put("D180", data.D180);
                values.put("DOver", data.DOver);
                values.put("SubAccount", data.SubAccount);
                values.put("SourceBranch", data.SourceBranch);
                values.put("TranDate", data.TranDate);
                values.put("DocType", data.DocType);
                values.put("DocNo", data.DocNo);
                values.put("Reference", data.Reference);
                values.put("TxTp", data.TxTp);
                values.put("Details", data.Details);
                values.put("DrCr", data.DrCr);
                values.put("VATCode", data.VATCode);
                values.put("BaseDocType", data.BaseDocType);
                values.put("BaseDocNo", data.BaseDocNo);
                values.put("BaseDocDate", data.BaseDocDate);
                values.put("TermCode", data.TermCode);
                values.put("PaymentDue", data.PaymentDue);
                values.put("PaymentMethod", data.PaymentMethod);
                values.put("PaymentRef", data.PaymentRef);
                values.put("PaymentStatus", data.PaymentStatus);
                values.put("Previouspost", data.Previouspost);
                values.put("TargetdocType", data.TargetdocType);
                values.put("TargetDocNo", data.TargetDocNo);
                values.put("PaymentDate", data.PaymentDate);
                values.put("Notepad", data.Notepad);
                values.put("PaymentBank", data.PaymentBank);
                values.put("PostingDate", data.PostingDate);
                values.put("ProductionDate", data.ProductionDate);
                values.put("ReasonCode", data.ReasonCode);
                values.put("AllocNo", data.AllocNo);
                values.put("RebateNo", data.RebateNo);
                values.put("Gltrace", data.Gltrace);
                values.put("TxNo", data.TxNo);
                values.put("RebatePerc", data.RebatePerc);
                values.put("Amount", data.Amount);
                values.put("VATAmount", data.VATAmount);
                values.put("VATRate", data.VATRate);
                values.put("Balance", data.Balance);
                values.put("Discount", data.Discount);
                values.put("DiscVATRate", data.DiscVATRate);
                values.put("DiscVATAmount", data.DiscVATAmount);
                values.put("PAIDAMOUNT", data.PAIDAMOUNT);
                values.put("GRVDATE", data.GRVDATE);
                values.put("GRVNO", data.GRVNO);

                // RECID is not put into the values, so the database assigns it; cursorToCRDTxan
                // reads it back.
                long insertId = database.insert("CRDTxan", null, values);
                if (insertId > 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return false;
    }

    /**
     * Bulk insert inside one transaction, so the rows are written together rather than one commit
     * per row.
     */
    public void createCRDTxan(List<CRDTxan> objs) {

        ContentValues values;

        if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

        database.beginTransaction();

        for (CRDTxan data : objs) {

            // A failing row is caught here so the loop goes on with the next one. A row that
            // insert rejects returns -1 without an exception and is skipped silently.
            try {
                values = new ContentValues();
                values.put("OldTxan", data.OldTxan);
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("RebateCode", data.RebateCode);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("AP", data.AP);
                values.put("DCurr", data.DCurr);
                values.put("D030", data.D030);
                values.put("D060", data.D060);
                values.put("D090", data.D090);
                values.put("D120", data.D120);
                values.put("D150", data.D150);
                values.put("D180", data.D180);
                values.put("DOver", data.DOver);
                values.put("SubAccount", data.SubAccount);
                values.put("SourceBranch", data.SourceBranch);
                values.put("TranDate", data.TranDate);
                values.put("DocType", data.DocType);
                values.put("DocNo", data.DocNo);
                values.put("Reference", data.Reference);
                values.put("TxTp", data.TxTp);
                values.put("Details", data.Details);
                values.put("DrCr", data.DrCr);
                values.put("VATCode", data.VATCode);
                values.put("BaseDocType", data.BaseDocType);
                values.put("BaseDocNo", data.BaseDocNo);
                values.put("BaseDocDate", data.BaseDocDate);
                values.put("TermCode", data.TermCode);
                values.put("PaymentDue", data.PaymentDue);
                values.put("PaymentMethod", data.PaymentMethod);
                values.put("PaymentRef", data.PaymentRef);
                values.put("PaymentStatus", data.PaymentStatus);
                values.put("Previouspost", data.Previouspost);
                values.put("TargetdocType", data.TargetdocType);
                values.put("TargetDocNo", data.TargetDocNo);
                values.put("PaymentDate", data.PaymentDate);
                values.put("Notepad", data.Notepad);
                values.put("PaymentBank", data.PaymentBank);
                values.put("PostingDate", data.PostingDate);
                values.put("ProductionDate", data.ProductionDate);
                values.put("ReasonCode", data.ReasonCode);
                values.put("AllocNo", data.AllocNo);
                values.put("RebateNo", data.RebateNo);
                values.put("Gltrace", data.Gltrace);
                values.put("TxNo", data.TxNo);
                values.put("RebatePerc", data.RebatePerc);
                values.put("Amount", data.Amount);
                values.put("VATAmount", data.VATAmount);
                values.put("VATRate", data.VATRate);
                values.put("Balance", data.Balance);
                values.put("Discount", data.Discount);
                values.put("DiscVATRate", data.DiscVATRate);
                values.put("DiscVATAmount", data.DiscVATAmount);
                values.put("PAIDAMOUNT", data.PAIDAMOUNT);
                values.put("GRVDATE", data.GRVDATE);
                values.put("GRVNO", data.GRVNO);

                database.insert("CRDTxan", null, values);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }

        // This is always reached after the loop, so every row that did insert is committed even
        // when others failed; the transaction is never rolled back for a bad row.
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Upsert. When checkCRDTxan returns false the record goes through the single-row insert
     * instead, and that result is returned.
     */
    public boolean updateCRDTxan(CRDTxan data) {
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            if (data != null) {

                if (!checkCRDTxan(data)) {
                    return createCRDTxan(data);
                }

                ContentValues values = new ContentValues();
                values.put("OldTxan", data.OldTxan);
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("RebateCode", data.RebateCode);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("AP", data.AP);
                values.put("DCurr", data.DCurr);
                values.put("D030", data.D030);
                values.put("D060", data.D060);
                values.put("D090", data.D090);
                values.put("D120", data.D120);
                values.put("D150", data.D150);
                values.put("D180", data.D180);
                values.put("DOver", data.DOver);
                values.put("SubAccount", data.SubAccount);
                values.put("SourceBranch", data.SourceBranch);
                values.put("TranDate", data.TranDate);
                values.put("DocType", data.DocType);
                values.put("DocNo", data.DocNo);
                values.put("Reference", data.Reference);
                values.put("TxTp", data.TxTp);
                values.put("Details", data.Details);
                values.put("DrCr", data.DrCr);
                values.put("VATCode", data.VATCode);
                values.put("BaseDocType", data.BaseDocType);
                values.put("BaseDocNo", data.BaseDocNo);
                values.put("BaseDocDate", data.BaseDocDate);
                values.put("TermCode", data.TermCode);
                values.put("PaymentDue", data.PaymentDue);
                values.put("PaymentMethod", data.PaymentMethod);
                values.put("PaymentRef", data.PaymentRef);
                values.put("PaymentStatus", data.PaymentStatus);
                values.put("Previouspost", data.Previouspost);
                values.put("TargetdocType", data.TargetdocType);
                values.put("TargetDocNo", data.TargetDocNo);
                values.put("PaymentDate", data.PaymentDate);
                values.put("Notepad", data.Notepad);
                values.put("PaymentBank", data.PaymentBank);
                values.put("PostingDate", data.PostingDate);
                values.put("ProductionDate", data.ProductionDate);
                values.put("ReasonCode", data.ReasonCode);
                values.put("AllocNo", data.AllocNo);
                values.put("RebateNo", data.RebateNo);
                values.put("Gltrace", data.Gltrace);
                values.put("TxNo", data.TxNo);
                values.put("RebatePerc", data.RebatePerc);
                values.put("Amount", data.Amount);
                values.put("VATAmount", data.VATAmount);
                values.put("VATRate", data.VATRate);
                values.put("Balance", data.Balance);
                values.put("Discount", data.Discount);
                values.put("DiscVATRate", data.DiscVATRate);
                values.put("DiscVATAmount", data.DiscVATAmount);
                values.put("PAIDAMOUNT", data.PAIDAMOUNT);
                values.put("GRVDATE", data.GRVDATE);
                values.put("GRVNO", data.GRVNO);

                // The match uses nine columns: CO, Account, TxTp, DocNo, GRVNO, DrCr, TxNo,
                // Reference and AP. Their new values come from the same object, so those columns
                // keep their values. Every row matching all nine is overwritten, and any count
                // above zero returns true. A change to this column list also changes which rows
                // count as the same transaction.
                long insertId  = database.update("CRDTxan", values, "CO=" + Utils.QuotedStr(data.CO) + " AND Account=" + Utils.QuotedStr(data.Account) + "  AND TxTp=" + Utils.QuotedStr(data.TxTp) + " AND DocNo=" + Utils.QuotedStr(data.DocNo) + "  AND GRVNO=" + Utils.QuotedStr(Integer.valueOf(data.GRVNO)) + " AND DrCr=" + Utils.QuotedStr(data.DrCr) + " AND TxNo=" + Utils.QuotedStr(Integer.valueOf(data.TxNo)) + "  AND Reference=" + Utils.QuotedStr(data.Reference) + " AND AP=" +  Utils.QuotedStr(Integer.valueOf(data.AP)) + " ", null);
                if (insertId > 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return false;
    }

    /**
     * Maps the cursor's current row. An exception part way through returns an object with only the
     * earlier fields filled and the rest at their defaults.
     */
    private CRDTxan cursorToCRDTxan(Cursor cur) {
        CRDTxan data = new CRDTxan();
        try {

            data.recID = Utils.getCursorINT(cur, "RECID");
            data.CO = Utils.getCursorString(cur, "CO");
            data.Branch = Utils.getCursorString(cur, "BRANCH");
            data.Account = Utils.getCursorString(cur, "Account");
            data.RebateCode = Utils.getCursorString(cur, "RebateCode");
            data.DTODate = Utils.getCursorString(cur, "DTODate");
            data.DTOTime = Utils.getCursorString(cur, "DTOTime");
            data.DTOUser = Utils.getCursorString(cur, "DTOUser");
            data.DTOMacID = Utils.getCursorString(cur, "DTOMacID");
            data.AP = Utils.getCursorINT(cur, "AP");
            data.DCurr = Utils.getCursorDouble(cur, "DCurr");
            data.DOver = Utils.getCursorDouble(cur, "DOver");
            data.D030 = Utils.getCursorDouble(cur, "D030");
            data.D060 = Utils.getCursorDouble(cur, "D060");
            data.D090 = Utils.getCursorDouble(cur, "D090");
            data.D120 = Utils.getCursorDouble(cur, "D120");
            data.D150 = Utils.getCursorDouble(cur, "D150");
            data.D180 = Utils.getCursorDouble(cur, "D180");
            data.SubAccount = Utils.getCursorString(cur, "SubAccount");
            data.SourceBranch = Utils.getCursorString(cur, "SourceBranch");
            data.TranDate = Utils.getCursorString(cur, "TranDate");
            data.DocType = Utils.getCursorString(cur, "DocType");
            data.DocNo = Utils.getCursorString(cur, "DocNo");
            data.Reference = Utils.getCursorString(cur, "Reference");
            data.TxTp = Utils.getCursorString(cur, "TxTp");
            data.Details = Utils.getCursorString(cur, "Details");
            data.DrCr = Utils.getCursorString(cur, "DrCr");
            data.VATCode = Utils.getCursorString(cur, "VATCode");
            data.BaseDocType = Utils.getCursorString(cur, "BaseDocType");
            data.BaseDocNo = Utils.getCursorString(cur, "BaseDocNo");
            data.BaseDocDate = Utils.getCursorString(cur, "BaseDocDate");
            data.TermCode = Utils.getCursorString(cur, "TermCode");
            data.PaymentDue = Utils.getCursorString(cur, "PaymentDue");
            data.PaymentMethod = Utils.getCursorString(cur, "PaymentMethod");
            data.PaymentRef = Utils.getCursorString(cur, "PaymentRef");
            data.PaymentStatus = Utils.getCursorString(cur, "PaymentStatus");
            data.Previouspost = Utils.getCursorString(cur, "Previouspost");
            data.TargetdocType = Utils.getCursorString(cur, "TargetdocType");
            data.TargetDocNo = Utils.getCursorString(cur, "TargetDocNo");
            data.PaymentDate = Utils.getCursorString(cur, "PaymentDate");
            data.Notepad = Utils.getCursorString(cur, "Notepad");
            data.PaymentBank = Utils.getCursorString(cur, "PaymentBank");
            data.PostingDate = Utils.getCursorString(cur, "PostingDate");
            data.ProductionDate = Utils.getCursorString(cur, "ProductionDate");
            data.ReasonCode = Utils.getCursorString(cur, "ReasonCode");
            data.AllocNo = Utils.getCursorINT(cur, "AllocNo");
            data.RebateNo = Utils.getCursorINT(cur, "RebateNo");
            data.Gltrace = Utils.getCursorINT(cur, "Gltrace");
            data.TxNo = Utils.getCursorINT(cur, "TxNo");
            data.RebatePerc = Utils.getCursorDouble(cur, "RebatePerc");
            data.Amount = Utils.getCursorDouble(cur, "Amount");
            data.VATAmount = Utils.getCursorDouble(cur, "VATAmount");
            data.VATRate = Utils.getCursorDouble(cur, "VATRate");
            data.Balance = Utils.getCursorDouble(cur, "Balance");
            data.Discount = Utils.getCursorDouble(cur, "Discount");
            data.DiscVATRate = Utils.getCursorDouble(cur, "DiscVATRate");
            data.DiscVATAmount = Utils.getCursorDouble(cur, "DiscVATAmount");
            data.PAIDAMOUNT = Utils.getCursorDouble(cur, "PAIDAMOUNT");
            data.OldTxan = Utils.getCursorString(cur, "OldTxan");
            data.GRVDATE = Utils.getCursorString(cur, "GRVDATE");
            data.GRVNO = Utils.getCursorINT(cur, "GRVNO");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return data;
    }

    /**
     * Returns the transactions for one company and account, newest first. TxTypes may be empty (no
     * type filter) but not null, and searchStr must be non-null, where an empty string means no
     * text filter. minAP or maxAP at 0 or below leaves that bound open. pageSize 0 or below
     * returns every match with no count query. Any error returns the rows collected so far,
     * possibly none.
     */
    public List<CRDTxan> searchCRDTxans(boolean oldTxans, String CO, String Acc, String[] TxTypes, String searchStr, int minAP, int maxAP, int pageNum, int pageSize) {

        List<CRDTxan> objs = new ArrayList<>();
        Cursor curList;
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            // Reset first so a failing or unpaged search leaves no stale totals from an earlier
            // call.
            TOTAL_PAGES=0;
            PAGE_NUM=pageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0;

            StringBuilder txTp = new StringBuilder();
            for (String tp : TxTypes) {
                // StringBuilder.isEmpty() is only callable on newer API levels. Older devices test
                // through toString(), and both branches build the same comma-separated, quoted
                // list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!txTp.isEmpty()) {
                        txTp.append(",");
                    }
                } else {
                    if (!txTp.toString().isEmpty()) {
                        txTp.append(",");
                    }
                }
                txTp.append(Utils.QuotedStr(tp));
            }

            StringBuilder sFrom;
            StringBuilder sWhere;
            String[] whereArgs = null;


            sFrom=new StringBuilder();
            sFrom.append(" FROM CRDTxan T0  ");

            sWhere=new StringBuilder();
            sWhere.append(" WHERE  T0.CO=");
            sWhere.append(Utils.QuotedStr(CO));
            sWhere.append("  ");

            sWhere.append(" AND  T0.Account=");
            sWhere.append(Utils.QuotedStr(Acc));
            sWhere.append("  ");

            // The comparison with NULL is not true in SQL, so rows whose OldTxan is NULL are
            // excluded here too, not only rows marked 'Y'.
            if(!oldTxans) {
                sWhere.append(" AND  T0.OldTxan<>'Y' ");
            }

            if(!txTp.toString().isEmpty()) {
                sWhere.append(" AND T0.TxTp IN (");
                sWhere.append(txTp);
                sWhere.append(") ");
            }

            if(minAP>0) {
                sWhere.append(" AND  T0.AP>=");
                sWhere.append(Utils.QuotedStr(Integer.valueOf(minAP)));
                sWhere.append("  ");
            }


            if(maxAP>0) {
                sWhere.append(" AND  T0.AP<=");
                sWhere.append(Utils.QuotedStr(Integer.valueOf(maxAP)));
                sWhere.append("  ");
            }

            // The same pattern is bound four times, once per placeholder. The count query reuses
            // whereArgs, so the total and the page apply identical filters. GRVNO is matched with
            // LIKE as text.
            if(!searchStr.isEmpty()) {
                // search text is bound as a parameter rather than concatenated into the SQL
                String pattern = "%" + searchStr + "%";
                sWhere.append(" AND (T0.DocNo LIKE ? OR T0.Reference LIKE ? OR T0.Details LIKE ? OR T0.GRVNO LIKE ?) ");
                whereArgs = new String[]{pattern, pattern, pattern, pattern};
            }


            StringBuilder sSQL=new StringBuilder();
            sSQL.append(" SELECT T0.* ");
            sSQL.append(sFrom);
            sSQL.append(sWhere);
            // RECID breaks ties between rows with the same TranDate, which keeps the page
            // boundaries stable between calls.
            sSQL.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if(pageSize>0) {
                String sCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sFrom + sWhere;

                Cursor curCount = database.rawQuery(sCount, whereArgs);
                curCount.moveToFirst();
                if (!curCount.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(curCount, "TOT");
                }
                curCount.close();

                // Example: 45 matches with pageSize 20 gives TOTAL_PAGES = ceil(2.25) = 3. Page 2
                // gives PAGE_POS 20, and page 3 holds the last 5 rows.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pageSize);
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                // A pageNum of 0 or below falls back to page 1. A pageNum past TOTAL_PAGES is not
                // clamped and yields an empty list.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // The offset is computed from PAGE_NUM after the correction above, so it always equals
            // PAGE_POS. Example: "LIMIT 20,20" for page 2 of size 20.
            if(pageSize>0) {
                sSQL.append(" LIMIT ");
                sSQL.append((PAGE_NUM - 1) * pageSize);
                sSQL.append(",");
                sSQL.append(pageSize);
            }


            // Each row becomes a new CRDTxan. The cursor is closed only on the normal path.
            curList = database.rawQuery(sSQL.toString(), whereArgs);
            curList.moveToFirst();
            while (!curList.isAfterLast()) {
                objs.add(cursorToCRDTxan(curList));
                curList.moveToNext();
            }
            curList.close();



        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[searchCRDTxans]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return objs;
    }

    public List<CRDTxan> searchCRDTxans_Doc(String CO, String BRANCH_CODE, String TXTP, String DOCNO, String _filter, int pageNo, int PAGE_SIZE) {
        List<CRDTxan> items = new ArrayList<>();
        try {
            // The database is reopened when there is no handle, when it is closed, or when the
            // current thread holds its lock.
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();

            // These are reset so that an unpaged search leaves the totals at zero instead of
            // values from the previous call.
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder S = new StringBuilder();
            StringBuilder sJOINS = new StringBuilder();

            sJOINS.append(" FROM CRDTxan T0  ");

            StringBuilder sFILTER = new StringBuilder();
            sFILTER.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO))
                    .append("   AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH_CODE))
                    .append("   AND  T0.TxTp=").append(Utils.QuotedStr(TXTP))
                    .append("   AND  T0.DocNo=").append(Utils.QuotedStr(DOCNO))
                    .append("  ");


            // _filter must not be null. An empty string skips the text search.
            if (!_filter.isEmpty()) {
                // escape quotes so the search text stays inside the LIKE literals
                String filter = _filter.replace("'", "''");
                // Any % or _ in the search text still acts as a LIKE wildcard.
                sFILTER.append(" AND (T0.DocNo LIKE '%").append(filter).append("%' OR T0.Reference LIKE '%").append(filter).append("%' OR T0.Details LIKE '%").append(filter).append("%' OR T0.GRVNO LIKE '%").append(filter).append("%') ");
            }

            S.append(" SELECT T0.* ").append(sJOINS).append(sFILTER);
            // RECID breaks ties between rows on the same date, so page boundaries stay the same
            // between calls.
            S.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            // With PAGE_SIZE 0 or less there is no count and no LIMIT. All matching rows come
            // back, and the totals stay 0.
            if (PAGE_SIZE > 0) {
                // The count reuses the same FROM and WHERE text, so it matches the rows the page
                // query can return.
                String totalSql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sJOINS + sFILTER;
                Cursor counter = database.rawQuery(totalSql, null);
                counter.moveToFirst();
                // Only the first row is read. If there is no row, TOTAL_RECORDS stays 0.
                while (!counter.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(counter, "TOT");
                    break;
                }
                counter.close();
                // The page count rounds up. For example, 45 records at 20 per page gives 3 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PAGE_SIZE);

                // Page numbers start at 1, so page 3 at 20 per page starts at offset 40. A pageNo
                // of 0 or less would make the offset negative, so it is clamped to page 1.
                PAGE_POS = (PAGE_NUM - 1) * PAGE_SIZE;
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }


            if (PAGE_SIZE > 0) {
                // SQLite reads LIMIT a,b as offset a and count b. The clamped PAGE_NUM is used
                // here, so the offset equals PAGE_POS.
                S.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);
            }


            Cursor C;
            C = database.rawQuery(S.toString(), null);

            C.moveToFirst();
            while (!C.isAfterLast()) {

                CRDTxan itm = cursorToCRDTxan(C);
                items.add(itm);
                C.moveToNext();
            }
            C.close();

        } catch (Exception E) {
            // Errors are only logged. The caller gets whatever rows were read before the failure,
            // possibly none.
            Log.e("SQL LITE ER", "[" + "searchCRDTxans_Doc" + "]::" + String.valueOf(E.getMessage()));
            E.fillInStackTrace();
        }
        return items;
    }

    /**
     * This works like searchCRDTxans_Doc but matches on GRVNO instead of DocNo.
     */
    public List<CRDTxan> searchCRDTxans_GRV(String CO, String BRANCH_CODE, String TXTP, String GRVNO, String _filter, int pageNo, int PAGE_SIZE) {
        List<CRDTxan> items = new ArrayList<>();
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();

            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder S = new StringBuilder();
            StringBuilder sJOINS = new StringBuilder();

            sJOINS.append(" FROM CRDTxan T0  ");

            StringBuilder sFILTER = new StringBuilder();
            sFILTER.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO))
                    .append("   AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH_CODE))
                    .append("   AND  T0.TxTp=").append(Utils.QuotedStr(TXTP))
                    .append("   AND  T0.GRVNO=").append(Utils.QuotedStr(GRVNO))
                    .append("  ");


            if (!_filter.isEmpty()) {
                // escape quotes so the search text stays inside the LIKE literals
                String filter = _filter.replace("'", "''");
                sFILTER.append(" AND (T0.DocNo LIKE '%").append(filter).append("%' OR T0.Reference LIKE '%").append(filter).append("%' OR T0.Details LIKE '%").append(filter).append("%' OR T0.GRVNO LIKE '%").append(filter).append("%') ");
            }

            S.append(" SELECT T0.* ").append(sJOINS).append(sFILTER);
            S.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if (PAGE_SIZE > 0) {
                String totalSql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sJOINS + sFILTER;
                Cursor counter = database.rawQuery(totalSql, null);
                counter.moveToFirst();
                while (!counter.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(counter, "TOT");
                    break;
                }
                counter.close();
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PAGE_SIZE);

                PAGE_POS = (PAGE_NUM - 1) * PAGE_SIZE;
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }


            if (PAGE_SIZE > 0) {
                S.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);
            }


            Cursor C;
            C = database.rawQuery(S.toString(), null);

            C.moveToFirst();
            while (!C.isAfterLast()) {

                CRDTxan itm = cursorToCRDTxan(C);
                items.add(itm);
                C.moveToNext();
            }
            C.close();

        } catch (Exception E) {
            Log.e("SQL LITE ER", "[" + "searchCRDTxans_Doc" + "]::" + String.valueOf(E.getMessage()));
            E.fillInStackTrace();
        }
        return items;
    }

    /**
     * This uses the same paging and text search, limited to the three payment-related TxTp values
     * and one TXNO.
     */
    public List<CRDTxan> searchCRDTxans_Payments(String CO, String BRANCH_CODE, int TXNO, String _filter, int pageNo, int PAGE_SIZE) {
        List<CRDTxan> items = new ArrayList<>();
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();

            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder S = new StringBuilder();
            StringBuilder sJOINS = new StringBuilder();

            sJOINS.append(" FROM CRDTxan T0  ");

            StringBuilder sFILTER = new StringBuilder();
            sFILTER.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO))
                    .append("   AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH_CODE))
                    .append("   AND  T0.TxTp IN ('CRDPMT','CRDPMC','CRDDIS') ")
                    .append(" AND  T0.TXNO=").append(Utils.QuotedStr(TXNO))
                    .append("  ");


            if (!_filter.isEmpty()) {
                // escape quotes so the search text stays inside the LIKE literals
                String filter = _filter.replace("'", "''");
                sFILTER.append(" AND (T0.DocNo LIKE '%").append(filter).append("%' OR T0.Reference LIKE '%").append(filter).append("%' OR T0.Details LIKE '%").append(filter).append("%' OR T0.GRVNO LIKE '%").append(filter).append("%') ");
            }

            S.append(" SELECT T0.* ").append(sJOINS).append(sFILTER);
            S.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if (PAGE_SIZE > 0) {
                String totalSql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sJOINS + sFILTER;
                Cursor counter = database.rawQuery(totalSql, null);
                counter.moveToFirst();
                while (!counter.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(counter, "TOT");
                    break;
                }
                counter.close();
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PAGE_SIZE);

                PAGE_POS = (PAGE_NUM - 1) * PAGE_SIZE;
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }


            if (PAGE_SIZE > 0) {
                S.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);
            }


            Cursor C;
            C = database.rawQuery(S.toString(), null);

            C.moveToFirst();
            while (!C.isAfterLast()) {

                CRDTxan itm = cursorToCRDTxan(C);
                items.add(itm);
                C.moveToNext();
            }
            C.close();

        } catch (Exception E) {
            Log.e("SQL LITE ER", "[" + "searchCRDTxans_Doc" + "]::" + String.valueOf(E.getMessage()));
            E.fillInStackTrace();
        }
        return items;
    }

    /**
     * This returns the newest match by TranDate, then RECID. It returns null when nothing matches
     * or the query fails.
     */
    public CRDTxan getCRDTxans(String CO, String BRANCH_CODE, String TXTP, int TXNO) {
        CRDTxan itm = null;
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();
            StringBuilder sFILTER = new StringBuilder();
            sFILTER.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO))
                    .append("   AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH_CODE))
                    .append("  ");

            // A null or empty TXTP matches any type, so the newest row with that TXNO is returned.
            if (TXTP != null && !TXTP.isEmpty())
                sFILTER.append(" AND  T0.TxTp=").append(Utils.QuotedStr(TXTP))
                        .append("  ");


            StringBuilder S = new StringBuilder();
            S.append(" SELECT T0.* ").append(" FROM CRDTxan T0  ").append(sFILTER)
                    .append(" AND  T0.TXNO=").append(Utils.QuotedStr(TXNO))
                    .append("  ");
            S.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");


            Cursor C;
            C = database.rawQuery(S.toString(), null);
            C.moveToFirst();
            while (!C.isAfterLast()) {

                itm = cursorToCRDTxan(C);

                C.moveToNext();
                // Only the first row is wanted.
                break;
            }
            C.close();


        } catch (Exception E) {
            Log.e("SQL LITE ER", "[" + "searchCRDTxans_Doc" + "]::" + String.valueOf(E.getMessage()));
            E.fillInStackTrace();
        }
        return itm;
    }

    // Keeps transactions from the last given days as they are, folds older ones into one
    // credit and one debit line per account, and replaces the branch's records with the result.
    public void sumCRDTxans(String CO, String BRANCH_CODE, int days) {
        StringBuilder SQL = new StringBuilder();
        List<CRDTxan> insertTxans = new ArrayList<>();
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();
            Date D = new Date();
            // The cut-off is today minus days. With days = 30, anything dated before thirty days
            // ago is folded into the summary lines.
            D = Utils.IncrementDay(D, (days * -1));

            // Rows dated on or after the cut-off pass through unchanged with an empty LINE. The
            // two grouped SELECTs take only rows before the same cut-off, so each row lands in
            // exactly one part.
            SQL.append("   SELECT '' AS [LINE],'' AS [OldTxan],0 AS [RECID],T0.[DocType],T0.[PaymentDate],T0.[ProductionDate],T0.[ReasonCode],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],T0.[TXNO],T0.[TRANDATE],T0.[TXTP],T0.[DOCNO],T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],T0.[AP],T0.[GRVNO],T0.[GRVDATE],T0.[REFERENCE],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],T0.[VATCODE],T0.[VATRATE],T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],T0.[DOVER],T0.[BALANCE],T0.[PAIDAMOUNT],T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[NOTEPAD],T0.[REBATECODE],T0.[REBATEPERC],T0.[CLAIMCODE],T0.[OTHERINCOME],T0.[ORIGPAYDATE],T0.[RECONNO],T0.[REBATENO],T0.[TALLYCLAIM],T0.[PAYMENTBANK],T0.[POSTINGDATE],T0.[LINKACCOUNT],T0.[ALLOCNO]  FROM [CRDTxan] T0   WHERE  T0.[TranDate]>=").append(Utils.QuotedStr(GENESIS.dateFormat.format(D))).append(" ");
            SQL.append(" AND T0.[CO]=").append(Utils.QuotedStr(CO)).append(" AND T0.[BRANCH]=").append(Utils.QuotedStr(BRANCH_CODE)).append(" ");
            SQL.append(" ");
            SQL.append(" UNION ALL ");
            // Every column here must keep the count and position of the first SELECT. UNION ALL
            // matches columns by position and takes names from the first SELECT, which is how the
            // unaliased 'C' ends up as DRCR.
            SQL.append(" SELECT 'CREDIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],'' AS [DocType],'' AS [PaymentDate],'' AS [ProductionDate],'' AS [ReasonCode],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],'' AS [DOCNO],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],MAX(T0.[AP]) AS [AP],'' AS [GRVNO],MAX(T0.[GRVDATE]) AS [GRVDATE],'' AS [REFERENCE],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C',SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [VATCODE],MAX(T0.[VATRATE]) AS [VATRATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],AVG(T0.[DISCVATRATE]) AS [DISCVATRATE],SUM(T0.[DISCVATAMOUNT]) AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [NOTEPAD],'' AS [REBATECODE],'' AS [REBATEPERC],'' AS [CLAIMCODE],'' AS [OTHERINCOME],'' AS [ORIGPAYDATE],'' AS [RECONNO],'' AS [REBATENO],'' AS [TALLYCLAIM],'' AS [PAYMENTBANK],'' AS [POSTINGDATE],'' AS [LINKACCOUNT],'' AS [ALLOCNO]  FROM [CRDTxan] T0 ");
            SQL.append(" WHERE T0.[DRCR]='C'  AND T0.[TranDate]<").append(Utils.QuotedStr(GENESIS.dateFormat.format(D))).append(" ");
            SQL.append(" AND T0.[CO]=").append(Utils.QuotedStr(CO)).append(" AND T0.[BRANCH]=").append(Utils.QuotedStr(BRANCH_CODE)).append(" ");
            // This gives one CREDIT line per account. For example, older credits of 100 and 50 on
            // one account become a single row with AMOUNT 150 and DETAILS 'OLD CREDIT'.
            SQL.append(" GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT]");
            SQL.append(" UNION ALL ");
            SQL.append("SELECT 'DEBIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],'' AS [DocType],'' AS [PaymentDate],'' AS [ProductionDate],'' AS [ReasonCode],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],'' AS [DOCNO],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],MAX(T0.[AP]) AS [AP],'' AS [GRVNO],MAX(T0.[GRVDATE]) AS [GRVDATE],'' AS [REFERENCE],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D',SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [VATCODE],MAX(T0.[VATRATE]) AS [VATRATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],AVG(T0.[DISCVATRATE]) AS [DISCVATRATE],SUM(T0.[DISCVATAMOUNT]) AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [NOTEPAD],'' AS [REBATECODE],'' AS [REBATEPERC],'' AS [CLAIMCODE],'' AS [OTHERINCOME],'' AS [ORIGPAYDATE],'' AS [RECONNO],'' AS [REBATENO],'' AS [TALLYCLAIM],'' AS [PAYMENTBANK],'' AS [POSTINGDATE],'' AS [LINKACCOUNT],'' AS [ALLOCNO] ");
            // Older rows whose DRCR is neither 'C' nor 'D' match neither grouped part, so they are
            // not carried into the rewritten table.
            SQL.append(" FROM [CRDTxan] T0   WHERE T0.[DRCR]='D' AND  T0.[TranDate]<").append(Utils.QuotedStr(GENESIS.dateFormat.format(D))).append(" ");
            SQL.append(" AND T0.[CO]=").append(Utils.QuotedStr(CO)).append(" AND T0.[BRANCH]=").append(Utils.QuotedStr(BRANCH_CODE)).append(" ");
            SQL.append(" GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT] ");

            Cursor C;
            C = database.rawQuery(SQL.toString(), null);

            C.moveToFirst();
            while (!C.isAfterLast()) {
                String LINE = Utils.getCursorString(C, "LINE");
                CRDTxan itm = cursorToCRDTxan(C);
                // LINE is empty only for rows from the first part, so kept rows get "N" and
                // summary rows get "Y".
                itm.OldTxan = LINE.isEmpty() ? "N" : "Y";
                insertTxans.add(itm);
                C.moveToNext();
            }
            C.close();


            // Nothing is deleted when the query returns no rows, so a branch with no transactions
            // is left as it was.
            if (!insertTxans.isEmpty()) {
                // The delete has to come first because the kept rows are re-inserted from the
                // list. Every row in the list carries RECID 0 from the query.
                deleteCRDTxan(CO, BRANCH_CODE);
                createCRDTxan(insertTxans);
            }

        } catch (Throwable E) {
            Log.e("SQL LITE ER", "[" + "sumSTKTxan" + "]::" + String.valueOf(E.getMessage()));
            E.fillInStackTrace();
        }

    }

    /**
     * This removes every VIPMember row.
     */
    public void deleteVIPMember() {
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();
            database.delete("VIPMember", null, null);
        } catch (Exception E) {
            E.fillInStackTrace();
        }
    }

    public void deleteVIPMember(int ID) {
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();
            // ID is compared against RECID as a quoted text value.
            database.delete("VIPMember", "RECID='" + ID + "'", null);
        } catch (Exception E) {
            E.fillInStackTrace();
        }
    }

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
        }catch (Exception ex){  Log.e("SQL LITE ER", "[topBuyerVIPMembers]::" +String.valueOf(ex.getMessage())); ex.fillInStackTrace(); }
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

    /**
     * Removes the one row with this RECID. Nothing happens if no row matches.
     */
    public void deleteVIPTxan(int RecID) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            database.delete("VIPTxan","RECID=?",new String[]{String.valueOf(RecID)});
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every VIPTxan row for this company and branch, for all VIP numbers.
     */
    public void deleteVIPTxan(String ErCo,String Branch) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            database.delete("VIPTxan","CO=? AND SourceBranch=?  ",new String[]{String.valueOf(ErCo),String.valueOf(Branch)});
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Removes the branch's rows that are flagged old (OldTxan='Y') or dated before dtFrom.
     * TranDate is compared to the formatted date as text, so this follows date order only if
     * GENESIS.dateFormat writes dates that sort as text.
     */
    public void deleteVIPTxan_OldTXAN(String ErCo,String Branch,Date dtFrom) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            //SourceBranch,OldTxan
            database.delete("VIPTxan","CO=? AND SourceBranch=? AND (OldTxan='Y' OR TranDate<?) ",new String[]{String.valueOf(ErCo),String.valueOf(Branch),GENESIS.dateFormat.format(dtFrom)});
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Same as the overload above, limited to one VIP number.
     */
    public void deleteVIPTxan_OldTXAN(String ErCo,String Branch,String VipNo,Date dtFrom) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            //SourceBranch,OldTxan
            database.delete("VIPTxan","CO=? AND SourceBranch=?  AND VIPNo=? AND (OldTxan='Y' OR TranDate<?)",new String[]{String.valueOf(ErCo),String.valueOf(Branch),String.valueOf(VipNo),GENESIS.dateFormat.format(dtFrom)});
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * The seven-column key that identifies a transaction. The order must match the placeholders in
     * checkVIPTxan and updateVIPTxan: CO, SourceBranch, VIPNo, TxTp, DocNo, DrCr, Reference. A
     * null field is sent as the text "null", so it never matches an SQL NULL column.
     */
    private String[] vipTxanKeyArgs(VIPTxan vipTxan) {
        return new String[]{String.valueOf(vipTxan.CO), String.valueOf(vipTxan.SourceBranch),
                String.valueOf(vipTxan.VIPNo), String.valueOf(vipTxan.TxTp), String.valueOf(vipTxan.DocNo),
                String.valueOf(vipTxan.DrCr), String.valueOf(vipTxan.Reference)};
    }

    /**
     * True when at least one row has the same seven-column key. Also false for a null argument or
     * a query failure.
     */
    public boolean checkVIPTxan(VIPTxan vipTxan) {
        boolean isCRDTxan=false;
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            if(vipTxan!=null) {
                Cursor cursor = database.query("VIPTxan", new String[]{"RECID"},
                        "CO=?" +
                                " AND SourceBranch=?  " +
                                "AND VIPNo=?" +
                                "  AND TxTp=?" +
                                " AND DocNo=?" +
                                "  AND  DrCr=?" +
                                " AND Reference=? "
                                , vipTxanKeyArgs(vipTxan), null, null, null);
                // Only the row count is used. Duplicates on the key still give true.
                if (cursor.getCount() > 0) {
                    isCRDTxan=true;
                }
                cursor.close();
            }
        }
        catch (Exception e){
            e.fillInStackTrace();

        }
        return isCRDTxan;
    }

    /**
     * Inserts one row and never checks for an existing key. Use updateVIPTxan to avoid duplicates.
     */
    public boolean createVIPTxan(VIPTxan vipTxan) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            if(vipTxan!=null) {
                ContentValues values = new ContentValues();

                values.put("CO", vipTxan.CO);
                values.put("VIPNo", vipTxan.VIPNo);
                values.put("TranDate", vipTxan.TranDate);
                values.put("TxTp", vipTxan.TxTp);
                values.put("Details", vipTxan.Details);
                values.put("DocNo", vipTxan.DocNo);
                values.put("Reference", vipTxan.Reference);
                values.put("DrCr", vipTxan.DrCr);
                values.put("Points", vipTxan.Points);
                values.put("DTODate", vipTxan.DTODate);
                values.put("DTOTime", vipTxan.DTOTime);
                values.put("DTOUser", vipTxan.DTOUser);
                values.put("DTOMacID", vipTxan.DTOMacID);
                values.put("SourceBranch", vipTxan.SourceBranch);
                values.put("OldTxan", vipTxan.OldTxan);


                //insert data to my database
                long insertId = database.insert("VIPTxan", null, values);
                // insert() returns the new row ID, or -1 when the row was rejected.
                if (insertId > 0) {
                    return true;
                } else {
                    return false;
                }
            }
            else{
                return false;
            }
        }
        catch (Exception e){
            e.fillInStackTrace();

        }
        return false;
    }

    /**
     * Upsert by the seven-column key. If no row matches, it inserts through createVIPTxan;
     * otherwise it overwrites all matching rows. The key columns are written from the same object,
     * so matched rows keep their key.
     */
    public boolean updateVIPTxan(VIPTxan vipTxan) {
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            ContentValues values = new ContentValues();
            if(vipTxan!=null) {
                // A failed existence check also returns false, which sends the call to insert.
                if(!checkVIPTxan(vipTxan)){
                    return createVIPTxan(vipTxan);
                }
                else {
                    values.put("CO", vipTxan.CO);
                    values.put("VIPNo", vipTxan.VIPNo);
                    values.put("TranDate", vipTxan.TranDate);
                    values.put("TxTp", vipTxan.TxTp);
                    values.put("Details", vipTxan.Details);
                    values.put("DocNo", vipTxan.DocNo);
                    values.put("Reference", vipTxan.Reference);
                    values.put("DrCr", vipTxan.DrCr);
                    values.put("Points", vipTxan.Points);
                    values.put("DTODate", vipTxan.DTODate);
                    values.put("DTOTime", vipTxan.DTOTime);
                    values.put("DTOUser", vipTxan.DTOUser);
                    values.put("DTOMacID", vipTxan.DTOMacID);
                    values.put("SourceBranch", vipTxan.SourceBranch);
                    values.put("OldTxan", vipTxan.OldTxan);
                }
                //update the matching record
                long affectedRows = database.update("VIPTxan", values,
                        "CO=?" +
                                " AND SourceBranch=?  " +
                                "AND VIPNo=?" +
                                "  AND TxTp=?" +
                                " AND DocNo=?" +
                                "  AND  DrCr=?" +
                                " AND Reference=? "

                        , vipTxanKeyArgs(vipTxan));
                // True if at least one row was changed.
                if (affectedRows > 0) {
                    return true;
                } else {
                    return false;
                }
            }
            else{
                return false;
            }
        }
        catch (Exception e){
            e.fillInStackTrace();

        }
        return false;
    }

    /**
     * Bulk insert in one transaction. A row that fails is skipped, and the rows that succeed are
     * still committed. An empty list commits an empty transaction.
     */
    public void createVIPTxan(List<VIPTxan> vipTxans){
        if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
        //Put into loop
        database.beginTransaction();
        for (VIPTxan vipTxan : vipTxans) {
            try {
                ContentValues values = new ContentValues();

                values.put("CO", vipTxan.CO);
                values.put("VIPNo", vipTxan.VIPNo);
                values.put("TranDate", vipTxan.TranDate);
                values.put("TxTp", vipTxan.TxTp);
                values.put("Details", vipTxan.Details);
                values.put("DocNo", vipTxan.DocNo);
                values.put("Reference", vipTxan.Reference);
                values.put("DrCr", vipTxan.DrCr);
                values.put("Points", vipTxan.Points);
                values.put("DTODate", vipTxan.DTODate);
                values.put("DTOTime", vipTxan.DTOTime);
                values.put("DTOUser", vipTxan.DTOUser);
                values.put("DTOMacID", vipTxan.DTOMacID);
                values.put("SourceBranch", vipTxan.SourceBranch);
                values.put("OldTxan", vipTxan.OldTxan);


                //Create a new record
                database.insert("VIPTxan", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Maps the current cursor row to a VIPTxan. If reading a column throws, the fields read so far
     * are kept and the rest stay at their defaults.
     */
    private VIPTxan cursorToVIPTxan(Cursor cursor) {
        VIPTxan vipTxan = new VIPTxan();
        try {

        vipTxan.RecID = Utils.getCursorINT(cursor, "RECID");
        vipTxan.CO = Utils.getCursorString(cursor,"CO");
        vipTxan.VIPNo = Utils.getCursorINT(cursor,"VIPNo");
        vipTxan.TranDate = Utils.getCursorString(cursor,"TranDate");
        vipTxan.TxTp = Utils.getCursorString(cursor,"TxTp");
        vipTxan.Details = Utils.getCursorString(cursor,"Details");
        vipTxan.DocNo = Utils.getCursorString(cursor,"DocNo");
        vipTxan.Reference = Utils.getCursorString(cursor,"Reference");
        vipTxan.DrCr = Utils.getCursorString(cursor,"DrCr");
        vipTxan.Points = Utils.getCursorINT(cursor,"Points");
        vipTxan.DTODate = Utils.getCursorString(cursor,"DTODate");
        vipTxan.DTOTime = Utils.getCursorString(cursor,"DTOTime");
        vipTxan.DTOUser = Utils.getCursorString(cursor,"DTOUser");
        vipTxan.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");
        vipTxan.SourceBranch = Utils.getCursorString(cursor,"SourceBranch");
        vipTxan.OldTxan = Utils.getCursorString(cursor,"OldTxan");
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
        return vipTxan;
    }

    /**
     * Lists one VIP's transactions, newest first. An empty TXTypes applies no type filter. An
     * empty Filter applies no keyword filter. PageSize <= 0 returns every row and leaves the
     * paging totals at 0.
     */
    public List<VIPTxan> searchVIPTxans(boolean ShowOldTxan, String ErCo, String VIPNo, String[] TXTypes, String Filter, int PageNum, int PageSize) {
        List<VIPTxan> vipTxans = new ArrayList<>();
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            TOTAL_PAGES=0;
            PAGE_NUM=PageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0;

            //get a list of types... as a comma delimited string
            StringBuilder TXTypesSTR=new StringBuilder();
            List<String> typeArgs = new ArrayList<>();
            // Builds one "?" per type, so "A","B" gives "?,?", with the values bound separately in
            // the same order.
            for (String s : TXTypes) {
                // StringBuilder.isEmpty() exists only from this API level. Older devices test
                // toString() instead, with the same result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTypesSTR.isEmpty()) {
                        TXTypesSTR.append(",");
                    }
                }
                else{
                    if(!TXTypesSTR.toString().isEmpty()){
                        TXTypesSTR.append(",");
                    }
                }

                TXTypesSTR.append("?");
                typeArgs.add(String.valueOf(s));
            }

            // Placeholder order is CO, VIPNo, then the types, then the three filter values. The
            // argument list must be appended in the same order as the SQL text.
            List<String> sqlArgs = new ArrayList<>();
            StringBuilder sqlTable = new StringBuilder();
            StringBuilder sqlStr1 = new StringBuilder();
            sqlTable.append(" FROM VIPTxan T0  ");//WHERE
            sqlStr1.append(" WHERE  T0.CO=?").append("  ");
            sqlArgs.add(String.valueOf(ErCo));
            sqlStr1.append(" AND  T0.VIPNo=?").append("  ");
            sqlArgs.add(String.valueOf(VIPNo));
            //By default show new txans...
            if(!ShowOldTxan) {
                // Rows whose OldTxan is NULL are excluded too, because NULL<>'Y' is not true in
                // SQL.
                sqlStr1.append(" AND  T0.OldTxan<>'Y' ");
            }
            //Filter the Types of transaction to include in query
            if(!TXTypesSTR.toString().isEmpty()) {
                sqlStr1.append(" AND T0.TxTp IN (").append(TXTypesSTR).append(") ");
                sqlArgs.addAll(typeArgs);
            }
            //Include a search by Filter Keyword
            if (!Filter.isEmpty()) {
                sqlStr1.append(" AND (");
                sqlStr1.append(" T0.DocNo LIKE ? ");
                sqlStr1.append(" OR T0.Reference LIKE ? ");
                sqlStr1.append(" OR T0.Details LIKE ?) ");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
            }
            String[] filterArgs = sqlArgs.toArray(new String[0]);
            //get a list
            StringBuilder sqlStr2 = new StringBuilder();
            sqlStr2.append(" SELECT T0.* ").append(sqlTable).append(sqlStr1);
            // RECID breaks ties within a date, which keeps the row order the same from one page
            // query to the next.
            sqlStr2.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if(PageSize>0) {
                String qs="";
                // The count reuses the same FROM, WHERE and arguments, so TOTAL_RECORDS matches
                // the rows that paging walks through.
                qs=qs+" SELECT COUNT(T0.RECID) AS 'TOT'  "+sqlTable+sqlStr1;
                Cursor cursorCnt = database.rawQuery(qs, filterArgs);
                cursorCnt.moveToFirst();
                // Reads only the first row. An empty cursor leaves TOTAL_RECORDS at 0.
                while (!cursorCnt.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorCnt, "TOT");
                    break;
                }
                cursorCnt.close();
                //Extra Info
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);
                // The offset is 0-based from a 1-based page. Page 3 of 20 gives 40. Page 0 or
                // below gives a negative offset and falls back to page 1.
                PAGE_POS = (PageNum - 1) * PageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if(PageSize>0) {
                // SQLite LIMIT offset,count. This uses PAGE_NUM so the fallback to page 1 applies.
                // A page past the end returns an empty list.
                sqlStr2.append(" LIMIT ").append((PAGE_NUM - 1) * PageSize).append(",").append(PageSize);
            }

            Cursor cursor = database.rawQuery(sqlStr2.toString(),filterArgs);

            cursor.moveToFirst();
            VIPTxan vipTxan;
            while (!cursor.isAfterLast()) {
                vipTxan = cursorToVIPTxan(cursor);
                vipTxans.add(vipTxan);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
            return  vipTxans;
        } catch (Exception e) {
            Log.e("SQL LITE ER","[searchVIPTxans]::"+ String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return  vipTxans;
    }

    //Document search
    public List<VIPTxan> searchVIPTxans_Doc(String ErCo,String SourceBranch,String TXTp,String DocNo,String Filter,int PageNum,int PageSize) {


        List<VIPTxan> itmInv = new ArrayList<>();
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}


            TOTAL_PAGES=0;
            PAGE_NUM=PageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0;


            StringBuilder sqlTable = new StringBuilder(" FROM VIPTxan T0  ");//WHERE
            StringBuilder sqlStr1=new StringBuilder(" WHERE  T0.CO=?");
            sqlStr1.append("   AND  T0.SourceBranch=?");
            sqlStr1.append("   AND  T0.TxTp=?");
            sqlStr1.append("   AND  T0.DocNo=?").append("  ");
            // Argument order must follow the placeholders: CO, SourceBranch, TxTp, DocNo, then any
            // filter values.
            List<String> sqlArgs = new ArrayList<>();
            sqlArgs.add(String.valueOf(ErCo));
            sqlArgs.add(String.valueOf(SourceBranch));
            sqlArgs.add(String.valueOf(TXTp));
            sqlArgs.add(String.valueOf(DocNo));



            //Include a search by Filter Keyword
            if (!Filter.isEmpty()) {
                sqlStr1.append(" AND (");
                sqlStr1.append(" T0.DocNo LIKE ? ");
                sqlStr1.append(" OR T0.Reference LIKE ? ");
                sqlStr1.append(" OR T0.Details LIKE ?) ");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
            }
            String[] filterArgs = sqlArgs.toArray(new String[0]);
            //get a list
            StringBuilder sqlStr2=new StringBuilder(" SELECT T0.* ").append(sqlTable).append(sqlStr1);
            sqlStr2.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if(PageSize>0) {
                String qs="";
                // Same WHERE and arguments as the list query, so the total matches the paged rows.
                qs=qs+" SELECT COUNT(T0.RECID) AS 'TOT'  "+sqlTable+sqlStr1;
                Cursor cursorCnt = database.rawQuery(qs, filterArgs);
                cursorCnt.moveToFirst();
                while (!cursorCnt.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorCnt, "TOT");
                    break;
                }
                cursorCnt.close();
                //Extra Info
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);
                // Page 0 or below falls back to page 1 with offset 0.
                PAGE_POS = (PageNum - 1) * PageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if(PageSize>0) {
                sqlStr2.append(" LIMIT ").append((PAGE_NUM - 1) * PageSize).append(",").append(PageSize);
            }


            Cursor cursor = database.rawQuery(sqlStr2.toString(),filterArgs);

            cursor.moveToFirst();
            VIPTxan inv;
            while (!cursor.isAfterLast()) {

                inv = cursorToVIPTxan(cursor);
                itmInv.add(inv);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
            return  itmInv;
        } catch (Exception e) {
            Log.e("SQL LITE ER","[searchCRDTxans_Doc]::"+ String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return  itmInv;

    }

    //Document search
    public List<VIPTxan> searchVIPTxans_Doc(String ErCo,String SourceBranch,String TXTp,String DocNo,int VIPNo,String Reference,String Filter,int PageNum,int PageSize) {


        List<VIPTxan> itmInv = new ArrayList<>();
        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}


            TOTAL_PAGES=0;
            PAGE_NUM=PageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0;


            StringBuilder sqlTable = new StringBuilder(" FROM VIPTxan T0  ");//WHERE
            StringBuilder sqlStr1=new StringBuilder(" WHERE  T0.CO=?");
            sqlStr1.append("   AND  T0.SourceBranch=?");
            sqlStr1.append("   AND  T0.TxTp=?");
            sqlStr1.append("   AND  T0.DocNo=?");
            sqlStr1.append("   AND  T0.VIPNo=?");
            sqlStr1.append("   AND  T0.Reference=?").append("  ");
            // Argument order must follow the placeholders: CO, SourceBranch, TxTp, DocNo, VIPNo,
            // Reference, then any filter values.
            List<String> sqlArgs = new ArrayList<>();
            sqlArgs.add(String.valueOf(ErCo));
            sqlArgs.add(String.valueOf(SourceBranch));
            sqlArgs.add(String.valueOf(TXTp));
            sqlArgs.add(String.valueOf(DocNo));
            sqlArgs.add(String.valueOf(VIPNo));
            sqlArgs.add(String.valueOf(Reference));



            //Include a search by Filter Keyword
            if (!Filter.isEmpty()) {
                sqlStr1.append(" AND (");
                sqlStr1.append(" T0.DocNo LIKE ? ");
                sqlStr1.append(" OR T0.Reference LIKE ? ");
                sqlStr1.append(" OR T0.Details LIKE ?) ");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
                sqlArgs.add("%"+Filter+"%");
            }
            String[] filterArgs = sqlArgs.toArray(new String[0]);
            //get a list
            StringBuilder sqlStr2=new StringBuilder(" SELECT T0.* ").append(sqlTable).append(sqlStr1);
            sqlStr2.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if(PageSize>0) {
                String qs="";
                qs=qs+" SELECT COUNT(T0.RECID) AS 'TOT'  "+sqlTable+sqlStr1;
                Cursor cursorCnt = database.rawQuery(qs, filterArgs);
                cursorCnt.moveToFirst();
                while (!cursorCnt.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorCnt, "TOT");
                    break;
                }
                cursorCnt.close();
                //Extra Info
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);
                // Page 0 or below falls back to page 1 with offset 0.
                PAGE_POS = (PageNum - 1) * PageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if(PageSize>0) {
                sqlStr2.append(" LIMIT ").append((PAGE_NUM - 1) * PageSize).append(",").append(PageSize);
            }


            Cursor cursor = database.rawQuery(sqlStr2.toString(),filterArgs);

            cursor.moveToFirst();
            VIPTxan inv;
            while (!cursor.isAfterLast()) {

                inv = cursorToVIPTxan(cursor);
                itmInv.add(inv);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
            return  itmInv;
        } catch (Exception e) {
            Log.e("SQL LITE ER","[searchVIPTxans_Doc]::"+ String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return  itmInv;

    }

    /**
     * Rewrites this company's and branch's VIPTxan rows so that rows dated on or after the cutoff
     * stay as they are. Earlier rows are collapsed into at most one credit and one debit row per
     * VIP number. On any failure it only logs the message, so callers cannot tell that nothing
     * changed.
     */
    public void sumVIPTxans(String accCode, String sourceBranch, int aMonths){

        List<VIPTxan> insertTxans = new ArrayList<VIPTxan>();
        VIPTxan mTxan;

        try {

            // This reopens when there is no handle, the handle is closed, or the current thread
            // holds its lock. Otherwise the existing handle is reused. Every method below repeats
            // this check.
            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // The cutoff is today moved back by aMonths through IncrementDay. A negative aMonths
            // moves it forward.
            Date dt = Utils.IncrementDay(new Date(),aMonths * -1);

            // Recent transactions are kept as they are; older ones are summed into one credit and one debit line per VIP number
            String selectSQL =  "  SELECT '' AS [LINE],'N' AS [OldTxan],T0.[RECID],T0.[CO], T0.[VIPNO], T0.[TRANDATE], T0.[TXTP], T0.[DETAILS], T0.[DOCNO], T0.[REFERENCE], T0.[DRCR], T0.[POINTS], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[SOURCEBRANCH] FROM [VIPTxan] T0  ";

            String sDate = GENESIS.dateFormat.format(dt);

            // The same sDate is used with >= here and with < in both summary branches, so every
            // row falls into exactly one part of the union.
            String whereSQL  = " WHERE T0.[TranDate]>=? ";
                   whereSQL += " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
                   whereSQL += " ";

            String creditSQL = " UNION ALL ";
                   creditSQL+= " SELECT 'CREDIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO], T0.[VIPNO], MAX(T0.[TRANDATE]) AS [TRANDATE], '' AS [TXTP], 'OLD CREDIT' AS [DETAILS], 'OLD' AS [DOCNO], '' AS [REFERENCE], 'C' AS [DRCR], SUM(T0.[POINTS]) AS [POINTS], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME] , '' AS [DTOUSER], '' AS [DTOMACID], T0.[SOURCEBRANCH] ";
                   creditSQL+= " FROM [VIPTxan] T0  ";
                   creditSQL+= " WHERE T0.[DRCR]='C' AND  T0.[TranDate]<? ";
                   creditSQL+= " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
                   // Grouping per CO, branch and VIP number gives one summed POINTS row for each
                   // side. Its TRANDATE and DTO stamp are the latest of the collapsed rows, and
                   // RECID is 0.
                   creditSQL+= " GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[VIPNO] ";
                   creditSQL+= " ";

            String debitSQL = " UNION ALL ";
                   debitSQL += " SELECT 'DEBIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO], T0.[VIPNO], MAX(T0.[TRANDATE]) AS [TRANDATE], '' AS [TXTP], 'OLD DEBIT' AS [DETAILS], 'OLD' AS [DOCNO], '' AS [REFERENCE], 'D' AS [DRCR], SUM(T0.[POINTS]) AS [POINTS], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME] , '' AS [DTOUSER], '' AS [DTOMACID], T0.[SOURCEBRANCH]  ";
                   debitSQL += " FROM [VIPTxan] T0 ";
                   debitSQL += " WHERE  T0.[DRCR]='D' AND  T0.[TranDate]<? ";
                   debitSQL += " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
                   debitSQL += " GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[VIPNO] ";
                   debitSQL += " ";

            String sSQL = selectSQL + whereSQL + creditSQL + debitSQL;

            // There is one group of three values for each SELECT in the union, in placeholder
            // order: date, company, branch. Keep this order if a branch is added or reordered.
            String[] sqlArgs = new String[] {
                    sDate, accCode, sourceBranch,
                    sDate, accCode, sourceBranch,
                    sDate, accCode, sourceBranch};

            Cursor cursor = this.database.rawQuery(sSQL, sqlArgs);
                   cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                String LINE = Utils.getCursorString(cursor,"LINE");
                mTxan = cursorToVIPTxan(cursor);
                // LINE is empty only for rows kept as they are. 'CREDIT' and 'DEBIT' rows are the
                // summaries, so they are marked as old.
                mTxan.OldTxan = LINE.isEmpty() ? "N" : "Y";
                insertTxans.add(mTxan);
                cursor.moveToNext();
            }
            cursor.close();

            // With no rows found, returning here keeps the delete below from wiping the account
            // and inserting nothing back.
            if (insertTxans.isEmpty()) {return;}

            // Deleting comes after the cursor is closed and every row is held in insertTxans.
            // Deleting first would lose the rows that are about to be rewritten.
            deleteVIPTxan(accCode,sourceBranch);
            createVIPTxan(insertTxans);

        } catch (Throwable t) {
            Log.e("SQL LITE ER", "[sumVIPTxans]::" + t.getMessage());
            t.fillInStackTrace();
        }
    }

    public void deleteVIPCategory(){
       try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // A null where clause removes every row in the table.
            this.database.delete("VIPCategory", null, null);

        }catch (Exception e){e.fillInStackTrace();}
    }

    public void deleteVIPCategory(int RecID){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // RecID is an int, so only digits go into the clause.
            this.database.delete("VIPCategory", "RECID='" + RecID + "'", null);

        }catch (Exception e){e.fillInStackTrace();}
    }

    public void deleteVIPCategory(String CO,String VIPCatCode){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            this.database.delete("VIPCategory", "CO=? AND VIPCatCode=?", new String[] {CO, VIPCatCode});

        }catch (Exception e){e.fillInStackTrace();}
    }

    public boolean checkVIPCategory(String CO,String VIPCatCode){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            Cursor cursor = this.database.query("VIPCategory",new String[] {"RECID" },"CO=? AND VIPCatCode=?", new String[] {CO, VIPCatCode}, null, null, null);
            if (cursor.getCount()>0){value = true;}
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    /**
     * A null category gives false without querying.
     */
    public boolean checkVIPCategory(VIPCategory vipCategory){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (vipCategory != null) {
                Cursor cursor = this.database.query("VIPCategory",new String[] {"RECID" },"CO=? AND VIPCatCode=?", new String[] {vipCategory.CO, vipCategory.VIPCatCode}, null, null, null);
                if (cursor.getCount()>0){value = true;}
                cursor.close();
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    public boolean createVIPCategory(VIPCategory vipCategory){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (vipCategory != null) {

                ContentValues values = new ContentValues();
                values.put("CO", vipCategory.CO);
                values.put("Description", vipCategory.Description);
                values.put("VIPCatCode", vipCategory.VIPCatCode);

                values.put("DTODate", vipCategory.DTODate);
                values.put("DTOTime", vipCategory.DTOTime);
                values.put("DTOUser", vipCategory.DTOUser);
                values.put("DTOMacID", vipCategory.DTOMacID);

                // insert returns -1 on failure, so only a real row id counts as success. RecID is
                // not put, so the stored key comes from the table.
                long insertId = this.database.insert("VIPCategory", null, values);
                if (insertId > 0) {value = true;}
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    public boolean updateVIPCategory(VIPCategory vipCategory){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (vipCategory != null) {

                // This is an upsert. With no row for this CO and VIPCatCode, the category is
                // inserted instead.
                if (!checkVIPCategory(vipCategory)){return createVIPCategory(vipCategory);}

                ContentValues values = new ContentValues();
                values.put("CO", vipCategory.CO);
                values.put("Description", vipCategory.Description);
                values.put("VIPCatCode", vipCategory.VIPCatCode);

                values.put("DTODate", vipCategory.DTODate);
                values.put("DTOTime", vipCategory.DTOTime);
                values.put("DTOUser", vipCategory.DTOUser);
                values.put("DTOMacID", vipCategory.DTOMacID);

                // update returns the number of rows changed. Every row with this CO and VIPCatCode
                // is overwritten, and true means at least one changed.
                long affectedRows = this.database.update("VIPCategory", values,"CO=? AND VIPCatCode=?", new String[] {vipCategory.CO, vipCategory.VIPCatCode});
                if (affectedRows > 0) {value = true;}
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    /**
     * If a column read throws, the partly filled object is still returned.
     */
    private VIPCategory cursorToVIPCategory(Cursor cursor){
        VIPCategory vipCategory = new VIPCategory();
       try {

           vipCategory.RecID = Utils.getCursorINT(cursor,"RECID");
           vipCategory.CO = Utils.getCursorString(cursor,"CO");
           vipCategory.VIPCatCode = Utils.getCursorString(cursor,"VIPCatCode");
           vipCategory.Description = Utils.getCursorString(cursor,"Description");

           vipCategory.DTODate = Utils.getCursorString(cursor,"DTODate");
           vipCategory.DTOTime = Utils.getCursorString(cursor,"DTOTime");
           vipCategory.DTOUser = Utils.getCursorString(cursor,"DTOUser");
           vipCategory.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");



        }catch (Exception e){e.fillInStackTrace();}
        return vipCategory;
    }

    public VIPCategory getVIPCategory (String CO, String VIPCatCode) {
        VIPCategory vipCategory = null;
        try {

           // A null or empty code returns null without opening the database.
           if (VIPCatCode == null || VIPCatCode.isEmpty()) {return vipCategory;}

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            String sSQL = " SELECT T0.*  FROM VIPCategory T0  ";
            String whereSQL = " WHERE  T0.CO=?   AND " + " (T0.VIPCatCode=? )";
            String orderSQL = " ORDER BY T0.VIPCatCode ASC ,T0.Description ASC ";

            sSQL += whereSQL + orderSQL;

            Cursor cursor = this.database.rawQuery(sSQL, new String[] {CO, VIPCatCode});
            cursor.moveToFirst();
            // Only the first row in the ORDER BY order is mapped. Any further matches are ignored.
            if (!cursor.isAfterLast()) {
                vipCategory = cursorToVIPCategory(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return vipCategory;
    }

    /**
     * PageNo counts from 1. PageSize of 0 or less returns every match, and TOTAL_RECORDS and
     * TOTAL_PAGES then stay 0. A null Search throws inside the try, and the call returns an empty
     * list.
     */
    public List<VIPCategory> searchVIPCategory(String CO,String Search, int PageNo,int PageSize){

        List<VIPCategory> resultList = new ArrayList<VIPCategory>();

        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            TOTAL_PAGES = 0;
            PAGE_NUM    = PageNo;
            PAGE_POS    = 0;
            TOTAL_RECORDS = 0;

            String sTable    = " FROM VIPCategory T0  ";
            String whereSQL  = " WHERE  T0.CO=?  ";
            String[] whereArgs = new String[] {CO};


            // A non-empty search matches an exact code or a description containing the text. The
            // whereArgs grow to match the two added placeholders.
            if (!Search.isEmpty()) {

                whereSQL += " AND ( T0.VIPCatCode =?" +
                            " OR" +
                            " T0.Description LIKE ?) ";
                whereArgs = new String[] {CO, Search, "%" + Search + "%"};
            }

            String sSQL = " SELECT T0.* " +sTable+ whereSQL + " ORDER BY T0.VIPCatCode ASC ,T0.Description ASC ";

            if (PageSize> 0) {

                // The count uses the same table and where clause as the page query, so totals
                // match the filtered rows.
                String CSQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sTable + whereSQL;

                Cursor result = this.database.rawQuery(CSQL, whereArgs);
                result.moveToFirst();
                // COUNT yields one row, so the loop reads it once and stops.
                while (!result.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(result, "TOT");
                    break;
                }
                result.close();

                // Example: 45 records with PageSize 20 gives 2.25, which rounds up to 3 pages.
                double pages = (double) TOTAL_RECORDS / PageSize;
                TOTAL_PAGES = (int) Math.ceil(pages);

                // Example: page 2 of size 20 starts at row 20. Page 0 or below gives a negative
                // start, which is reset to page 1.
                PAGE_POS = (PAGE_NUM - 1) * PageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (PageSize > 0) {
                // PAGE_NUM here is the value after the reset above, so the offset always equals
                // PAGE_POS. A page past the last gives an empty list.
                sSQL += " LIMIT " + ((PAGE_NUM - 1) * PageSize) + "," + PageSize;
            }

            Cursor cursor = this.database.rawQuery(sSQL, whereArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VIPCategory vipCategory = cursorToVIPCategory(cursor);
                resultList.add(vipCategory);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return resultList;
    }

    /**
     * Returns the number of categories for CO, or 0 on failure.
     */
    public int Total_VIPCategory(int PageSize, String CO){

        int iResult = 0;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            String sCSQL = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM VIPCategory T0   WHERE  T0.CO=?  ";

            // LIMIT applies to rows returned, and COUNT returns one row, so PageSize does not cap
            // the total.
            if (PageSize> 0) {
                sCSQL += " LIMIT " + PageSize;
            }

            Cursor cursor = this.database.rawQuery(sCSQL, new String[] {CO});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                iResult = Utils.getCursorINT(cursor,"TOT");
                break;
            }
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return iResult;
    }

    public void deletePOSVIPProgress(){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // A null where clause removes every progress row.
            this.database.delete("POSVIPProgress", null, null);

        }catch (Exception e){e.fillInStackTrace();}
    }

    public void deletePOSVIPProgress(int RecID){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // RecID is an int, so only digits go into the clause.
            this.database.delete("POSVIPProgress", "RECID='" + RecID + "'", null);

        }catch (Exception e){e.fillInStackTrace();}
    }

    public void deletePOSVIPProgress(String CO,String Code){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            this.database.delete("POSVIPProgress", "CO=? AND Code=?", new String[] {CO, Code});

        }catch (Exception e){e.fillInStackTrace();}
    }

    public boolean checkPOSVIPProgress(String CO,String Code){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            Cursor cursor = this.database.query("POSVIPProgress",new String[] {"RECID" },"CO=? AND Code=?", new String[] {CO, Code}, null, null, null);
            if (cursor.getCount()>0){value = true;}
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    /**
     * A null progress gives false without querying.
     */
    public boolean checkPOSVIPProgress(POSVIPProgress posVipProgress){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (posVipProgress != null) {
                Cursor cursor = this.database.query("POSVIPProgress",new String[] {"RECID" },"CO=? AND Code=?", new String[] {posVipProgress.CO, posVipProgress.Code}, null, null, null);
                if (cursor.getCount()>0){value = true;}
                cursor.close();
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    public boolean createPOSVIPProgress(POSVIPProgress posVipProgress){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (posVipProgress != null) {

                ContentValues values = new ContentValues();
                values.put("CO", posVipProgress.CO);
                values.put("Description", posVipProgress.Description);
                values.put("Code", posVipProgress.Code);

                values.put("SeqNo", posVipProgress.SeqNo);
                values.put("Level", posVipProgress.Level);
                values.put("MaxLevel", posVipProgress.MaxLevel);

                values.put("DTODate", posVipProgress.DTODate);
                values.put("DTOTime", posVipProgress.DTOTime);
                values.put("DTOUser", posVipProgress.DTOUser);
                values.put("DTOMacID", posVipProgress.DTOMacID);

                // insert returns -1 on failure, so only a real row id counts as success.
                long insertId = this.database.insert("POSVIPProgress", null, values);
                if (insertId > 0) {value = true;}
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    public boolean updatePOSVIPProgress(POSVIPProgress posVipProgress){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (posVipProgress != null) {

                // This is an upsert. With no row for this CO and Code, the progress row is
                // inserted instead.
                if (!checkPOSVIPProgress(posVipProgress)){return createPOSVIPProgress(posVipProgress);}

                ContentValues values = new ContentValues();
                values.put("CO", posVipProgress.CO);
                values.put("Description", posVipProgress.Description);
                values.put("Code", posVipProgress.Code);

                values.put("SeqNo", posVipProgress.SeqNo);
                values.put("Level", posVipProgress.Level);
                values.put("MaxLevel", posVipProgress.MaxLevel);

                values.put("DTODate", posVipProgress.DTODate);
                values.put("DTOTime", posVipProgress.DTOTime);
                values.put("DTOUser", posVipProgress.DTOUser);
                values.put("DTOMacID", posVipProgress.DTOMacID);

                // Every row with this CO and Code is overwritten. True means at least one row
                // changed.
                long affectedRows = this.database.update("POSVIPProgress", values,"CO=? AND Code=?", new String[] {posVipProgress.CO, posVipProgress.Code});
                if (affectedRows > 0) {value = true;}
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    /**
     * If a column read throws, the partly filled object is still returned.
     */
    private POSVIPProgress cursorToPOSVIPProgress(Cursor cursor){
        POSVIPProgress posVipProgress = new POSVIPProgress();
        try {

            posVipProgress.RecID = Utils.getCursorINT(cursor,"RECID");
            posVipProgress.CO = Utils.getCursorString(cursor,"CO");
            posVipProgress.Code = Utils.getCursorString(cursor,"Code");
            posVipProgress.Description = Utils.getCursorString(cursor,"Description");
            posVipProgress.SeqNo = Utils.getCursorINT(cursor,"SeqNo");
            posVipProgress.Level = Utils.getCursorINT(cursor,"Level");
            posVipProgress.MaxLevel = Utils.getCursorINT(cursor,"MaxLevel");
            posVipProgress.DTODate = Utils.getCursorString(cursor,"DTODate");
            posVipProgress.DTOTime = Utils.getCursorString(cursor,"DTOTime");
            posVipProgress.DTOUser = Utils.getCursorString(cursor,"DTOUser");
            posVipProgress.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");



        }catch (Exception e){e.fillInStackTrace();}
        return posVipProgress;
    }

    public POSVIPProgress getPOSVIPProgress (String CO, String Code) {
        POSVIPProgress posVipProgress = null;
        try {

            // A null or empty code returns null without opening the database.
            if (Code == null || Code.isEmpty()) {return posVipProgress;}

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            String sSQL = " SELECT T0.*  FROM POSVIPProgress T0  ";
            String whereSQL = " WHERE  T0.CO=?   AND " + " (T0.Code=? )";
            // SeqNo sorts first, so when several rows share CO and Code, the lowest SeqNo is the
            // one returned.
            String orderSQL = " ORDER BY T0.SeqNo ASC ,T0.Code ASC ,T0.Description ASC ";

            sSQL += whereSQL + orderSQL;

            Cursor cursor = this.database.rawQuery(sSQL, new String[] {CO, Code});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                posVipProgress = cursorToPOSVIPProgress(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return posVipProgress;
    }

    // VIP PROGRESS CLASS HERE
    public List<POSVIPProgress> searchPOSVIPProgress(String company, String search, int page, int recordsPerPage) {
        List<POSVIPProgress> foundItems = new ArrayList<POSVIPProgress>();
        try {
            // Reopens when there is no handle, when the handle is closed, or when the current
            // thread holds the lock. The same guard opens every method below.
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            TOTAL_PAGES = 0;  //total pages
            PAGE_NUM = page;        //current page
            PAGE_POS = 0;   //current page pos
            TOTAL_RECORDS = 0; // total records;
            String FROM = " FROM POSVIPProgress T0  ";
            // The company is quoted inline while the search text is bound, so only the search text
            // goes through the selectionArgs array.
            String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "  ";

            // search text is bound as parameters
            List<String> args = new ArrayList<String>();
            if (!search.isEmpty()) {
                // The two placeholders are filled in the order the values are added to args: exact
                // code first, then the description pattern.
                WHERE += " AND ( T0.Code = ? OR T0.Description LIKE ?) ";
                args.add(search);
                args.add("%" + search + "%");
            }
            // The same WHERE and the same selectionArgs feed both the count query and the page
            // query, so the two must stay in step.
            String[] selectionArgs = args.toArray(new String[0]);
            String ORDER_BY = " ORDER BY T0.SeqNo ASC ,T0.Code ASC ,T0.Description ASC ";

            String SQL = " SELECT T0.* " + FROM + WHERE + ORDER_BY;

            //Calculate Page Num
            if (recordsPerPage > 0) {
                // The total is counted only when paging is on. With recordsPerPage of 0 or less,
                // all rows are returned and TOTAL_RECORDS and TOTAL_PAGES stay 0.
                String SQL2 = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;
                Cursor cursor2 = this.database.rawQuery(SQL2,  selectionArgs);
                cursor2.moveToFirst();
                if (!cursor2.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor2, "TOT");
                }
                cursor2.close();
                // For example, 45 rows at 20 per page gives ceil(2.25) = 3 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / recordsPerPage);
                PAGE_POS = (PAGE_NUM - 1) * recordsPerPage;
                // A page number below 1 gives a negative offset, so it is reset to the first page.
                // A page above TOTAL_PAGES is not clamped and gives an empty list.
                if (PAGE_POS < 0) {
                    //RESET
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (recordsPerPage > 0) {
                // Uses PAGE_NUM after the reset. Page 3 at 20 per page gives LIMIT 40,20, and page
                // 0 gives LIMIT 0,20.
                SQL += " LIMIT " + ((PAGE_NUM - 1) * recordsPerPage) + "," + recordsPerPage;
            }


            final Cursor cursor = this.database.rawQuery(SQL,  selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final POSVIPProgress selitem = cursorToPOSVIPProgress(cursor);
                foundItems.add(selitem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            // On any failure, including a null search string, the rows collected so far are
            // returned.
            ex.fillInStackTrace();
        }// try
        return foundItems;
    }

    /**
     * Counts the VIP progress rows for one company. Returns 0 when the query fails.
     */
    public int Total_VIPProgress(int limitrecords, String company) {
        int recCount = 0;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            String FROM = " FROM POSVIPProgress T0  ";
            String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "  ";
            String SQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;

            if (limitrecords > 0) {
                SQL += " LIMIT " + limitrecords;
            }
            Cursor cursor = this.database.rawQuery(SQL, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                recCount = Utils.getCursorINT(cursor, "TOT");
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return recCount;
    }

    //VIP PROGRESS SUB CLASS HERE
    public void deletePOSVIPProgressSub() {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // With no where clause, this removes every sub row for every company.
            this.database.delete("POSVIPProgressSub", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }

    public void deletePOSVIPProgressSub(int recid) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("POSVIPProgressSub", "RECID='" + recid + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }

    public void deletePOSVIPProgressSub(String company, String code, String rcode) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // CO, Code and SubCode together identify a sub row. The same triple is used by the
            // check and update methods.
            this.database.delete("POSVIPProgressSub", "CO=? AND Code=? AND SubCode=? ", new String[]{company, code, rcode});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }

    public boolean checkPOSVIPProgressSub(String company, String code, String rcode) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // Only existence matters, so only RECID is fetched. A failed query reports false.
            Cursor osCursor = this.database.query("POSVIPProgressSub", new String[]{"RECID"}, "CO=? AND Code=? AND SubCode=? ", new String[]{company, code, rcode}, null, null, null);
            if (osCursor.getCount() > 0) {
                foundItem = true;
            }
            osCursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItem;
    }

    public boolean checkPOSVIPProgressSub(POSVIPProgressSub rsub) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null item reports false without querying.
            if (rsub != null) {
                Cursor osCursor = this.database.query("POSVIPProgressSub", new String[]{"RECID"}, "CO=? AND Code=? AND SubCode=? ", new String[]{rsub.CO, rsub.Code, rsub.SubCode}, null, null, null);
                if (osCursor.getCount() > 0) {
                    foundItem = true;
                }
                osCursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItem;
    }

    public boolean createPOSVIPProgressSub(POSVIPProgressSub rsub) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (rsub != null) {
                ContentValues values = new ContentValues();

                values.put("CO", rsub.CO);
                values.put("Description", rsub.Description);
                values.put("Code", rsub.Code);
                values.put("SubCode", rsub.SubCode);
                values.put("Level", rsub.Level);
                values.put("DTODate", rsub.DTODate);
                values.put("DTOTime", rsub.DTOTime);
                values.put("DTOUser", rsub.DTOUser);
                values.put("DTOMacID", rsub.DTOMacID);
                // insert returns the new row id, or -1 on failure, so only a positive id counts as
                // created.
                return this.database.insert("POSVIPProgressSub", null, values) > 0;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return false;
    }

    /**
     * Works as an upsert. When no row matches the CO, Code and SubCode key, the row is inserted
     * instead. Returns true only if a row was inserted or at least one row changed.
     */
    public boolean updatePOSVIPProgressSub(POSVIPProgressSub rsub) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (rsub != null) {
                if (!checkPOSVIPProgressSub(rsub)) {
                    return createPOSVIPProgressSub(rsub);
                } else {
                    ContentValues values = new ContentValues();

                    values.put("CO", rsub.CO);
                    values.put("Description", rsub.Description);
                    values.put("Code", rsub.Code);
                    values.put("SubCode", rsub.SubCode);
                    values.put("Level", rsub.Level);
                    values.put("DTODate", rsub.DTODate);
                    values.put("DTOTime", rsub.DTOTime);
                    values.put("DTOUser", rsub.DTOUser);
                    values.put("DTOMacID", rsub.DTOMacID);
                    // The key columns are written back with the same values they were matched on,
                    // so the key itself never changes here.
                    return this.database.update("POSVIPProgressSub", values, "CO=? AND Code=? AND SubCode=? ", new String[]{rsub.CO, rsub.Code, rsub.SubCode}) > 0;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return false;
    }

    /**
     * Reads the cursor's current row. If a column read fails, the remaining fields keep their
     * defaults, so one bad column does not drop the row from a search.
     */
    private POSVIPProgressSub cursorToPOSVIPProgressSub(Cursor cursor) {
        POSVIPProgressSub rsub = new POSVIPProgressSub();
        try {
            rsub.RecID = Utils.getCursorINT(cursor, "RECID");
            rsub.CO = Utils.getCursorString(cursor, "CO");
            rsub.Code = Utils.getCursorString(cursor, "Code");
            rsub.Description = Utils.getCursorString(cursor, "Description");
            rsub.SubCode = Utils.getCursorString(cursor, "SubCode");
            rsub.Level = Utils.getCursorINT(cursor, "Level");

            rsub.DTODate = Utils.getCursorString(cursor, "DTODate");
            rsub.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            rsub.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            rsub.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return rsub;
    }

    public POSVIPProgressSub getPOSVIPProgressSub(String company, String rcode, String scode) {
        POSVIPProgressSub retrItem = null;
        // A null or empty code returns null without touching the database.
        if (rcode != null) {
            if (rcode.isEmpty()) {
                return retrItem; // empty
            }
            try {
                if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                    open();
                }
                String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "   AND  (T0.Code=" + Utils.QuotedStr(rcode) + " ) AND  (T0.SubCode=" + Utils.QuotedStr(scode) + " )";
                String SQL = " SELECT T0.*  FROM POSVIPProgressSub T0  " + WHERE + " ORDER BY T0.Code ASC ,T0.SubCode ASC ,T0.Description ASC ";

                Cursor cursor = this.database.rawQuery(SQL, null);
                cursor.moveToFirst();

                // Only the first matching row is mapped. Duplicate keys after it are ignored.
                if (!cursor.isAfterLast()) {
                    retrItem = cursorToPOSVIPProgressSub(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }// try
        }// null
        return retrItem;
    }

    public List<POSVIPProgressSub> searchPOSVIPProgressSub(String company, String code, String search, int page, int recordsPerPage) {
        List<POSVIPProgressSub> foundItems = new ArrayList<POSVIPProgressSub>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            TOTAL_PAGES = 0;  //total pages
            PAGE_NUM = page;        //current page
            PAGE_POS = 0;   //current page pos
            TOTAL_RECORDS = 0; // total records;
            String FROM = " FROM POSVIPProgressSub T0  ";
            String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "  ";
            // An empty code means all codes within the company.
            if(!code.isEmpty()){
                WHERE += " AND T0.Code=" + Utils.QuotedStr(code);
            }


            // search text is bound as parameters
            List<String> args = new ArrayList<String>();
            if (!search.isEmpty()) {
                // The three values are added in placeholder order: exact SubCode, exact Code, then
                // a Description substring. For example, the search "GOLD" binds "GOLD", "GOLD" and
                // "%GOLD%".
                WHERE += " AND ( T0.SubCode = ? OR T0.Code = ? OR T0.Description LIKE ?) ";
                args.add(search);
                args.add(search);
                args.add("%" + search + "%");
            }
            String[] selectionArgs = args.toArray(new String[0]);
            String ORDER_BY = " ORDER BY T0.Code ASC ,T0.SubCode ASC ,T0.Description ASC ";

            String SQL = " SELECT T0.* " + FROM + WHERE + ORDER_BY;

            //Calculate Page Num
            if (recordsPerPage > 0) {
                String SQL2 = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;
                Cursor cursor2 = this.database.rawQuery(SQL2,  selectionArgs);
                cursor2.moveToFirst();
                if (!cursor2.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor2, "TOT");
                }
                cursor2.close();
                // Same paging rules as the VIP progress search. For example, 7 rows at 5 per page
                // gives 2 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / recordsPerPage);
                PAGE_POS = (PAGE_NUM - 1) * recordsPerPage;
                if (PAGE_POS < 0) {
                    //RESET
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (recordsPerPage > 0) {
                SQL += " LIMIT " + ((PAGE_NUM - 1) * recordsPerPage) + "," + recordsPerPage;
            }


            final Cursor cursor = this.database.rawQuery(SQL,  selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final POSVIPProgressSub selitem = cursorToPOSVIPProgressSub(cursor);
                foundItems.add(selitem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItems;
    }

    /**
     * Counts every sub row for the company, whatever its Code.
     */
    public int Total_POSVIPProgressSub(int limitrecords, String company) {
        int recCount = 0;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            String FROM = " FROM POSVIPProgressSub T0  ";
            String WHERE = " WHERE  T0.CO=" + Utils.QuotedStr(company) + "  ";
            String SQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;

            if (limitrecords > 0) {
                SQL += " LIMIT " + limitrecords;
            }
            Cursor cursor = this.database.rawQuery(SQL, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                recCount = Utils.getCursorINT(cursor, "TOT");
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return recCount;
    }

    //DEBPreAuth METHODS HERE
    public void deleteDEBPreAuth() {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBPreAuth", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }

    public void deleteDEBPreAuth(int recid) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBPreAuth", "RECID='" + recid + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }

    /**
     * Removes every pre-auth for one company and branch, across all accounts.
     */
    public void clearDEBPreAuth(String company, String branch) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            this.database.delete("DEBPreAuth", "CO=? AND BRANCH=?  ", new String[]{company, branch});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
    }

    /**
     * CO, BRANCH, Account and AUTHNO together identify a pre-auth. The overload taking a
     * DEBPreAuth uses the same key.
     */
    public boolean checkDEBPreAuth(String company, String branch, String account, String authno) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor osCursor = this.database.query("DEBPreAuth",
                    new String[]{"RECID"}, "CO=? AND BRANCH=? AND Account=? AND AUTHNO=?  ",
                    new String[]{company, branch, account, authno}, null, null, null);
            if (osCursor.getCount() > 0) {
                foundItem = true;
            }
            osCursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return foundItem;
    }

    /**
     * The arguments are bound in placeholder order, so trandate comes before txtp even though the
     * parameters are declared the other way round. Only rows with Status 'O' count.
     */
    public boolean checkDEBPreAuthOutstanding(String company, String branch, String account, String txtp, String trandate) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor osCursor = this.database.query("DEBPreAuth",
                    new String[]{"RECID"}, "CO=? AND BRANCH=? AND Account=? AND TRANDATE=? AND TxTp=? AND Status='O' ",
                    new String[]{company, branch, account, trandate, txtp}, null, null, null);

            if (osCursor.getCount() > 0) {
                foundItem = true;
            }
            osCursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItem;
    }

    /**
     * Returns the outstanding pre-auth if one already exists for the same account, transaction
     * type and day. Otherwise it creates one with a fresh OTP. Returns null if saving fails or
     * anything throws.
     */
    public DEBPreAuth GeneratePreAuthOTP(hubDB hubdb,DEBMaster debmaster, String authno, String txtp) {
        try {

            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // Formatted once, so that the outstanding check and the new record's TRANDATE use the
            // same day string.
            String currentDate = GENESIS.dateFormat.format(new Date());
            if (checkDEBPreAuthOutstanding(debmaster.CO, debmaster.Branch, debmaster.Account, txtp, currentDate)) {
                return getDEBPreAuth(debmaster.CO, debmaster.Branch, debmaster.Account, txtp, currentDate);
            } else {

                //Generate OTP Code
                String otpcode = Utils.GenerateRandomNumbersKeys(5);

                DEBPreAuth debpreauth = new DEBPreAuth();
                debpreauth.CO =debmaster.CO;
                debpreauth.Branch = debmaster.Branch;
                debpreauth.Account = debmaster.Account;
                debpreauth.TRANDATE = currentDate;
                debpreauth.AUTHNO =authno;
                debpreauth.NAME = debmaster.Name;

                debpreauth.HQAUTHNO = "";
                // Status 'O' is what checkDEBPreAuthOutstanding matches on, so a second call on
                // the same day returns this record instead of issuing a new OTP.
                debpreauth.Status = "O";
                debpreauth.TxTp = txtp;

                debpreauth.UnAlloc = "N";
                debpreauth.RetnDocNo = "";
                debpreauth.OTP = otpcode;

                debpreauth.DTODATE = GENESIS.dateFormat.format(new Date());
                debpreauth.DTOTIME = GENESIS.timeFormat.format(new Date());
                debpreauth.DTOUSER = GENESIS.CURRENT_USERCODE;
                debpreauth.DTOMACID = GENESIS.DEVICE_ID;


                debpreauth.CRLIMIT = debmaster.CreditLimit;
                debpreauth.BALANCE = debmaster.DEFAULT_BALANCE;
                // Credit left to spend, for example a limit of 5000 with a balance of 1200 gives
                // 3800.
                debpreauth.OPENTOBUY = debmaster.CreditLimit - debmaster.DEFAULT_BALANCE;
                debpreauth.CHEQLIMIT = 0.0;
                debpreauth.CHEQUES = 0.0;
                debpreauth.PDC = 0.0;
                debpreauth.TOTALUSED = 0.0;
                boolean updateDebPreAuth = updateDEBPreAuth(debpreauth);

                // The trigger is recorded only after updateDEBPreAuth reports success. It is
                // always typed "UPDATE", even for a newly created pre-auth.
                if (updateDebPreAuth) {
                    String triggerType = "UPDATE";
                    hubdb.createAppTrigger(debpreauth.CO, debpreauth.Branch, "DEBPREAUTH", triggerType, debpreauth.TxTp, "", "", "", debpreauth.Account, debpreauth.TRANDATE, "");
                    return debpreauth;
                }
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return null;
    }

    public boolean checkDEBPreAuth(DEBPreAuth debpreauth) {
        boolean foundItem = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            if (debpreauth != null) {
                Cursor osCursor = this.database.query("DEBPreAuth",
                        new String[]{"RECID"}, "CO=? AND BRANCH=? AND Account=? AND AUTHNO=?  ",
                        new String[]{debpreauth.CO, debpreauth.Branch, debpreauth.Account, debpreauth.AUTHNO}, null, null, null);

                if (osCursor.getCount() > 0) {
                    foundItem = true;
                }
                osCursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }// try
        return foundItem;
    }

    //**************** DEBT Pre Auth ********************

    /**
     * This will create the selected DEBPreAuth in local DB.
     *
     * @param data : Item to create in local DB.
     * @return true : If successful.
     * false : if unsuccessful.
     */
    public boolean createDEBPreAuth(DEBPreAuth data) {
        boolean res = false;
        try {
            // Opens the database before use if there is no handle, if the handle is closed, or if
            // this thread already holds the lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (data != null) {
                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("TRANDATE", data.TRANDATE);
                values.put("AUTHNO", data.AUTHNO);
                values.put("NAME", data.NAME);
                values.put("HQAUTHNO", data.HQAUTHNO);
                values.put("Status", data.Status);
                values.put("TxTp", data.TxTp);
                values.put("UnAlloc", data.UnAlloc);
                values.put("RetnDocNo", data.RetnDocNo);
                values.put("OTP", data.OTP);
                values.put("DTODATE", data.DTODATE);
                values.put("DTOTIME", data.DTOTIME);
                values.put("DTOUSER", data.DTOUSER);
                values.put("DTOMACID", data.DTOMACID);
                values.put("CRLIMIT", data.CRLIMIT);
                values.put("BALANCE", data.BALANCE);
                values.put("OPENTOBUY", data.OPENTOBUY);
                values.put("CHEQLIMIT", data.CHEQLIMIT);
                values.put("CHEQUES", data.CHEQUES);
                values.put("PDC", data.PDC);
                values.put("TOTALUSED", data.TOTALUSED);
                // insert returns the new row id, or -1 when the insert fails. Only an id above 0
                // counts as success. recID is not written here.
                long id = database.insert("DEBPreAuth", null,
                        values);
                if (id > 0) res = true;
            }

        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return res;
    }

    /**
     * This will update the selected DEBPreAuth in local DB. If the item is not present in local DB it will create a new one.
     *
     * @param data : Item to edit in local DB.
     * @return true : If successful.
     * false : if unsuccessful.
     */
    public boolean updateDEBPreAuth(DEBPreAuth data) {
        boolean res = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (data != null) {
                // Acts as an upsert. If no row with this key exists, it delegates to
                // createDEBPreAuth and returns that result instead of running an update.
                if (!checkDEBPreAuth(data)) {
                    return createDEBPreAuth(data);
                }
                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("TRANDATE", data.TRANDATE);
                values.put("AUTHNO", data.AUTHNO);
                values.put("NAME", data.NAME);
                values.put("HQAUTHNO", data.HQAUTHNO);
                values.put("Status", data.Status);
                values.put("TxTp", data.TxTp);
                values.put("UnAlloc", data.UnAlloc);
                values.put("RetnDocNo", data.RetnDocNo);
                values.put("OTP", data.OTP);
                values.put("DTODATE", data.DTODATE);
                values.put("DTOTIME", data.DTOTIME);
                values.put("DTOUSER", data.DTOUSER);
                values.put("DTOMACID", data.DTOMACID);
                values.put("CRLIMIT", data.CRLIMIT);
                values.put("BALANCE", data.BALANCE);
                values.put("OPENTOBUY", data.OPENTOBUY);
                values.put("CHEQLIMIT", data.CHEQLIMIT);
                values.put("CHEQUES", data.CHEQUES);
                values.put("PDC", data.PDC);
                values.put("TOTALUSED", data.TOTALUSED);
                // The row key is CO, BRANCH, Account and AUTHNO. update returns the number of rows
                // changed, so every matching row is overwritten, and zero matches returns false.
                long affectedRows = database.update("DEBPreAuth", values,
                        "CO=? AND BRANCH=? AND Account=? AND AUTHNO=?",
                        new String[]{String.valueOf(data.CO), String.valueOf(data.Branch),
                                String.valueOf(data.Account), String.valueOf(data.AUTHNO)});
                if (affectedRows > 0) res = true;
            }

        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return res;
    }

    private DEBPreAuth cursorToDEBPreAuth(Cursor cursor) {
        DEBPreAuth data = new DEBPreAuth();
        try {
            // If any column read throws, the partly filled object is still returned, never null.
            // Fields after the failing column keep their defaults.
            data.recID = Utils.getCursorINT(cursor, "RECID");
            data.CO = Utils.getCursorString(cursor, "CO");
            data.Branch = Utils.getCursorString(cursor, "BRANCH");
            data.Account = Utils.getCursorString(cursor, "Account");
            data.TRANDATE = Utils.getCursorString(cursor, "TRANDATE");
            data.AUTHNO = Utils.getCursorString(cursor, "AUTHNO");
            data.NAME = Utils.getCursorString(cursor, "NAME");
            data.HQAUTHNO = Utils.getCursorString(cursor, "HQAUTHNO");
            data.Status = Utils.getCursorString(cursor, "Status");
            data.TxTp = Utils.getCursorString(cursor, "TxTp");
            data.UnAlloc = Utils.getCursorString(cursor, "UnAlloc");
            data.RetnDocNo = Utils.getCursorString(cursor, "RetnDocNo");
            data.OTP = Utils.getCursorString(cursor, "OTP");
            data.DTODATE = Utils.getCursorString(cursor, "DTODATE");
            data.DTOTIME = Utils.getCursorString(cursor, "DTOTIME");
            data.DTOUSER = Utils.getCursorString(cursor, "DTOUSER");
            data.DTOMACID = Utils.getCursorString(cursor, "DTOMACID");
            data.CRLIMIT = Utils.getCursorDouble(cursor, "CRLIMIT");
            data.BALANCE = Utils.getCursorDouble(cursor, "BALANCE");
            data.OPENTOBUY = Utils.getCursorDouble(cursor, "OPENTOBUY");
            data.CHEQLIMIT = Utils.getCursorDouble(cursor, "CHEQLIMIT");
            data.CHEQUES = Utils.getCursorDouble(cursor, "CHEQUES");
            data.PDC = Utils.getCursorDouble(cursor, "PDC");
            data.TOTALUSED = Utils.getCursorDouble(cursor, "TOTALUSED");
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return data;
    }

    /**
     * This will return the selected DEBPreAuth in from local DB.
     *
     * @param CO      : CO Value to find DEBPreAuth in local DB.
     * @param Branch  : Branch Value to find DEBPreAuth in local DB.
     * @param Account : Account Value to find DEBPreAuth in local DB.
     * @param TxTp    : TxTp Value to find DEBPreAuth in local DB.
     * @param TRANDATE  : TRANDATE Value to find DEBPreAuth in local DB.
     * @return data : If successful.
     * null : if unsuccessful.
     */
    public DEBPreAuth getDEBPreAuth(String CO, String Branch, String Account, String TxTp, String TRANDATE) {
        // Returns null when no row matches or when anything throws.
        DEBPreAuth data = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            String strMas = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(Branch) + " AND T0.Account=" + Utils.QuotedStr(Account) + "   " +
                    "AND  (T0.TxTp=" + Utils.QuotedStr(TxTp) + " AND T0.TRANDATE=" + Utils.QuotedStr(TRANDATE) + " )";
            String selectQuery = " SELECT T0.*  " +
                    "FROM DEBPreAuth T0  " +
                    strMas +
                    " ORDER BY T0.AUTHNO ASC  ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            // Only the first row is read (the break ends the loop), so with several matches the
            // one with the lowest AUTHNO wins. For an empty result isAfterLast is already true and
            // data stays null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                data = cursorToDEBPreAuth(cursor);
                cursor.moveToNext();
                break;
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return data;
    }

    /**
     * This will return the selected ACTIVE DEBPreAuth in from local DB.
     *
     * @param CO       : CO Value to find DEBPreAuth in local DB.
     * @param Branch   : Branch Value to find DEBPreAuth in  local DB.
     * @param Account  : Account Value to find DEBPreAuth in  local DB.
     * @param TxTp     : TxTp Value to find DEBPreAuth in local DB.
     * @param TRANDATE : TRANDATE Value to find DEBPreAuth in local DB.
     * @return data : If successful.
     * null : if unsuccessful.
     */
    public DEBPreAuth getDEBPreAuth_Active(String CO, String Branch, String Account, String TxTp, String TRANDATE) {
        DEBPreAuth data = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Same lookup as getDEBPreAuth, but only rows with Status 'O' can match.
            String strMas = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(Branch) + " AND T0.Account=" + Utils.QuotedStr(Account) + "   " +
                    "AND  (T0.TxTp=" + Utils.QuotedStr(TxTp) + " AND T0.TRANDATE=" + Utils.QuotedStr(TRANDATE) + " AND T0.Status='O' )";
            String selectQuery = " SELECT T0.*  " +
                    "FROM DEBPreAuth T0  " +
                    strMas +
                    " ORDER BY T0.AUTHNO ASC  ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                data = cursorToDEBPreAuth(cursor);
                cursor.moveToNext();
                break;
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return data;
    }

    /**
     * This will return the selected DEBPreAuth in from local DB.
     *
     * @param CO      : CO Value to find DEBPreAuth in local DB.
     * @param Branch  : Branch Value to find DEBPreAuth in local DB.
     * @param Account : Account Value to find DEBPreAuth in local DB.
     * @param AUTHNO  : AUTHNO Value to find DEBPreAuth in local DB.
     * @return data : If successful.
     * null : if unsuccessful.
     */
    public DEBPreAuth getDEBPreAuth(String CO, String Branch, String Account, String AUTHNO) {
        DEBPreAuth data = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Looks up a single pre-auth by its full key. The ORDER BY only matters if duplicates
            // of that key exist.
            String strMas = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(Branch) + " AND T0.Account=" + Utils.QuotedStr(Account) + "   " +
                    "AND  (T0.AUTHNO=" + Utils.QuotedStr(AUTHNO) + " )";
            String selectQuery = " SELECT T0.*  " +
                    "FROM DEBPreAuth T0  " +
                    strMas +
                    " ORDER BY T0.AUTHNO ASC  ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                data = cursorToDEBPreAuth(cursor);
                cursor.moveToNext();
                break;
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return data;
    }

    /**
     * This will return a list of selected DEBPreAuth in local DB.
     *
     * @param CO         : CO Value to find DEBPreAuth in local DB.
     * @param Branch     : Branch Value to find DEBPreAuth in local DB.
     * @param Account    : Account Value to find DEBPreAuth in local DB.
     * @param TxTp       : TxTp Value to find DEBPreAuth in local DB.
     * @param TRANDATE   : TRANDATE Value to find DEBPreAuth in local DB.
     * @param srchAUTHNO : AUTHNO Value to find DEBPreAuth in local DB.
     * @param PgNo       : Page No Value to find DEBPreAuth in local DB.
     * @param PgSize     : Page Size Value to find DEBPreAuth in local DB.
     * @return data : List selected DEBPreAuth in local DB.
     */
    public List<DEBPreAuth> searchDEBPreAuth(String CO, String Branch, String Account,
                                             String TxTp, String TRANDATE, String srchAUTHNO,
                                             int PgNo, int PgSize) {
        List<DEBPreAuth> allData = new ArrayList<DEBPreAuth>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // reset default values
            TOTAL_PAGES = 0; // total number of pages for the search results
            // The four paging fields are reset before any query, so a call that throws still
            // leaves them zeroed, apart from PAGE_NUM.
            PAGE_NUM = PgNo; // the page number that is required
            PAGE_POS = 0;    // the position (offset) in the table that paging starts on
            TOTAL_RECORDS = 0;

            String strFrm = " FROM DEBPreAuth T0  ";
            StringBuilder strMas = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + "   " +
                    "AND  T0.BRANCH=" + Utils.QuotedStr(Branch) + "   " +
                    "AND  T0.Account=" + Utils.QuotedStr(Account) + "  ");
            // TxTp, TRANDATE and srchAUTHNO must not be null. isEmpty on null throws, the catch
            // swallows it, and an empty list is returned. An empty string drops that filter.
            if (!TxTp.isEmpty()) {
                strMas.append(" AND  T0.TxTp=").append(Utils.QuotedStr(TxTp)).append("  ");
            }
            if (!TRANDATE.isEmpty()) {
                strMas.append(" AND  T0.TRANDATE=").append(Utils.QuotedStr(TRANDATE)).append("  ");
            }
            // Matches AUTHNO exactly, not as a partial search.
            if (!srchAUTHNO.isEmpty()) {
                // escape quotes so the search text stays a literal
                strMas.append(" AND ( T0.AUTHNO ='").append(srchAUTHNO.replace("'", "''")).append("' ) ");
            }

            // The count query below reuses strFrm and strMas, so the total always counts the same
            // filtered rows that the page is drawn from.
            StringBuilder selectQuery = new StringBuilder(" SELECT T0.* " + strFrm + strMas + " ORDER BY T0.AUTHNO ASC ");

            // With PgSize 0 or below, no count is run and no LIMIT is added. Every matching row is
            // returned, TOTAL_RECORDS and TOTAL_PAGES stay 0, and PAGE_NUM keeps PgNo.
            if (PgSize > 0) {
                String strTOT = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
                String TOTALQuery = strTOT + strFrm + strMas;
                Cursor cursor = database.rawQuery(TOTALQuery, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                cursor.close();

                // Rounds up so a partial last page counts. For example, 23 records at PgSize 10
                // gives 3 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PgSize);
                // For example, page 3 at PgSize 10 starts at offset 20. A PgNo beyond TOTAL_PAGES
                // is not clamped and yields an empty list.
                PAGE_POS = (PAGE_NUM - 1) * PgSize;
                // PgNo 0 or negative would give a negative offset, so it falls back to page 1 at
                // offset 0.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }

            if (PgSize > 0) {
                // SQLite "LIMIT offset,count". The offset is rebuilt from the clamped PAGE_NUM, so
                // it equals PAGE_POS. For example, page 3 at PgSize 10 gives LIMIT 20,10.
                selectQuery.append(" LIMIT " + ((PAGE_NUM - 1) * PgSize) + "," + PgSize);
            }
            Cursor cursor = database.rawQuery(selectQuery.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBPreAuth data = cursorToDEBPreAuth(cursor);
                allData.add(data);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return allData;
    }

    /**
     * This will return the ACTIVE selected DEBPreAuth in from local DB.
     *
     * @param CO       : CO Value to find DEBPreAuth in local DB.
     * @param Branch   : Branch Value to find DEBPreAuth in local DB.
     * @param Account  : Account Value to find DEBPreAuth in local DB.
     * @param TxTp     : TxTp Value to find DEBPreAuth in local DB.
     * @param TRANDATE : TRANDATE Value to find DEBPreAuth in local DB.
     * @return data : List DEBPreAuth in local DB.
     */
    public List<DEBPreAuth> getDEBPreAuths(String CO, String Branch, String Account,
                                           String TxTp, String TRANDATE) {
        // Unlike searchDEBPreAuth, this has no paging and leaves the paging fields untouched.
        List<DEBPreAuth> allData = new ArrayList<DEBPreAuth>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            StringBuilder strMas = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + "   " +
                    "AND  T0.BRANCH=" + Utils.QuotedStr(Branch) + "   " +
                    "AND  T0.Account=" + Utils.QuotedStr(Account) + "  ");
            // An empty TxTp or TRANDATE drops that filter. A null one throws inside the try and
            // returns an empty list.
            if (!TxTp.isEmpty()) {
                strMas.append(" AND  T0.TxTp=").append(Utils.QuotedStr(TxTp)).append("  ");
            }
            if (!TRANDATE.isEmpty()) {
                strMas.append(" AND  T0.TRANDATE=").append(Utils.QuotedStr(TRANDATE)).append("  ");
            }
            // Always restricts to Status 'O', whatever other filters apply.
            strMas.append(" AND ( T0.Status ='O' ) ");

            String selectQuery = " SELECT T0.*  " +
                    "FROM DEBPreAuth T0  " +
                    strMas +
                    " ORDER BY T0.AUTHNO ASC ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBPreAuth data = cursorToDEBPreAuth(cursor);
                allData.add(data);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return allData;
    }
}
