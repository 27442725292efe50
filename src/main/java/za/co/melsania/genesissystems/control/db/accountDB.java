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
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBMaster;

/**
 * Data access for accounts.db, mainly the DEBMaster table keyed by CO and Account. Public methods
 * reopen the database on demand and swallow exceptions, reporting failure only as false, an
 * unchanged result or a status string. The paging fields are public and shared between calls.
 */
public class accountDB {
    Context context;
    private SQLiteDatabase database;
    private DBSETUP dbHelper;

    //DB VARS
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    /**
     * Page number read by exportToCSV when paging; values below 1 are moved to 1 there.
     */
    public int PAGE_NUM = 0;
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
                        long ROWID = database.update("DEBMaster", values, "CO='" + Utils.escapeSql(record.CO) + "' AND Account='" + Utils.escapeSql(record.Account) + "' ", null);
                        if (ROWID > 0) {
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

}
