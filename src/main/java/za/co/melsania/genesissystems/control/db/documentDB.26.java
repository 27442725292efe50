package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.POSPayout;

/**
 * Data access for the ORDImports, ORDSizes and POSPayouts tables through one SQLiteDatabase
 * handle. Each method opens the handle on demand. Most methods catch their own errors and report
 * them only as false, an empty or partial list, or no effect.
 */
public class documentDB {
    private SQLiteDatabase database;

    public boolean createORDImports(DOCImports obj) {
        try {
            // open() is called when there is no handle, the handle is closed, or this thread
            // already holds the database lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            if (obj != null) {
                ContentValues values = new ContentValues();

                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);
                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);
                values.put("SourceBranch", obj.SourceBranch);

                values.put("ImpTxTp", obj.ImpTxTp);
                values.put("ImpDocNo", obj.ImpDocNo);
                values.put("ImpAccount", obj.ImpAccount);

                values.put("ImpTillNo", obj.ImpTillNo);
                values.put("ImpDocDate", obj.ImpDocDate);
                values.put("ImpDocType", obj.ImpDocType);

                // DTO is stamped with the current time in GENESIS.DTO format on every write.
                // Inserts and updates alike leave it holding the last write time.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = database.insert("ORDImports", null,
                        values);
                // insert returns the new row id, or -1 when SQLite rejects the row. Any
                // non-positive id is reported as false.
                if (insertId > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Errors are not rethrown, and the caller only sees false.
            e.fillInStackTrace();
        }
        return false;
    }

    public void createORDImports(List<DOCImports> ordersImports) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            this.open();
        // The whole list is inserted in one transaction. A row that fails is skipped, because
        // insert returns -1 or the catch absorbs the error, and the rest are still committed. An
        // empty list commits an empty transaction.
        database.beginTransaction();
        for (DOCImports obj : ordersImports) {
            try {
                ContentValues values = new ContentValues();

                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);
                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);
                values.put("SourceBranch", obj.SourceBranch);

                values.put("ImpTxTp", obj.ImpTxTp);
                values.put("ImpDocNo", obj.ImpDocNo);
                values.put("ImpAccount", obj.ImpAccount);

                values.put("ImpTillNo", obj.ImpTillNo);
                values.put("ImpDocDate", obj.ImpDocDate);
                values.put("ImpDocType", obj.ImpDocType);

                values.put("DTO", GENESIS.DTO.format(new Date()));

                database.insert("ORDImports", null,
                        values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    public boolean updateORDImports(DOCImports obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            if (obj != null) {
                // If checkORDImports finds no match, the row is inserted instead, so this method
                // behaves as an upsert.
                if(!checkORDImports(obj))
                    return createORDImports(obj);
                ContentValues values = new ContentValues();

                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);
                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);
                values.put("SourceBranch", obj.SourceBranch);

                values.put("ImpTxTp", obj.ImpTxTp);
                values.put("ImpDocNo", obj.ImpDocNo);
                values.put("ImpAccount", obj.ImpAccount);

                values.put("ImpTillNo", obj.ImpTillNo);
                values.put("ImpDocDate", obj.ImpDocDate);
                values.put("ImpDocType", obj.ImpDocType);

                values.put("DTO", GENESIS.DTO.format(new Date()));

                // The match key is CO, TXTP, DocNo, ImpTxTp and ImpDocNo, and BRANCH is not part
                // of it. Every row sharing that key is overwritten, and true means at least one
                // row changed.
                long updateRec = database.update("ORDImports", values,
                        "CO="+ Utils.QuotedStr(obj.CO)+" AND TXTP="+Utils.QuotedStr(obj.TXTP)+" AND DocNo="+Utils.QuotedStr(obj.DOCNO)+" AND ImpTxTp="+Utils.QuotedStr(obj.ImpTxTp)+" AND ImpDocNo="+Utils.QuotedStr(obj.ImpDocNo),
                        null);
                if (updateRec > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }


    public List<DOCImports> getORDImports(String co, String branch, String txnType, String docNo) {
        List<DOCImports> data = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();


            // Results are ordered by RECID ascending. On an exception the rows read so far are
            // returned. With no match the list is empty.
            Cursor cursor = database.query("ORDImports", null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(txnType), String.valueOf(docNo)}, null, null, " RECID ASC");
            // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCImports obj = cursorToDOCImports(cursor);
                data.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return data;
    }


    public void clearORDSizes(String co, String branch, String txnType, String docNo) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            // Removes every size row of one document, matched on all four of CO, BRANCH, TXTP and
            // DocNo.
            database.delete("ORDSizes", "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(txnType), String.valueOf(docNo)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteORDSizes(int recID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            database.delete("ORDSizes", "RECID='" + recID + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    public boolean checkORDSizes(DOCSizes obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            if (obj != null) {
                // A size row counts as present when CO, TXTP, DocNo, SizeCode and StockCode match.
                // BRANCH and LineNo are ignored, so the same stock and size on two lines of one
                // document count as one existing row.
                Cursor cursor = database.query("ORDSizes", new String[]{"RECID"},
                        "CO="+ Utils.QuotedStr(obj.CO)+" AND TXTP="+Utils.QuotedStr(obj.TXTP)+" AND DocNo="+Utils.QuotedStr(obj.DOCNO)+" AND SizeCode="+Utils.QuotedStr(obj.SizeCode)+" AND StockCode="+Utils.QuotedStr(obj.StockCode),
                        null, null, null, null);
                // Any number of matching rows, including duplicates, yields true.
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                } else {
                    cursor.close();
                    return false;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }
    public boolean createORDSizes(DOCSizes obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            if (obj != null) {
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);
                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);
                values.put("SourceBranch", obj.SourceBranch);
                values.put("TranDate", obj.TranDate);
                values.put("LineNo", obj.LineNo);
                values.put("StockCode", obj.StockCode);
                values.put("SizeCode", obj.SizeCode);
                values.put("Seq", obj.Seq);
                values.put("Quantity", obj.Quantity);
                values.put("CostExcl", obj.CostExcl);
                values.put("CostIncl", obj.CostIncl);
                values.put("SellExcl", obj.SellExcl);
                values.put("SellIncl", obj.SellIncl);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long insertId = database.insert("ORDSizes", null,
                        values);
                if (insertId > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Same batch rules as createORDImports(List): one transaction, failed rows skipped, and the
     * rest committed.
     */
    public void createORDSizes(List<DOCSizes> data) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            this.open();
        database.beginTransaction();
        for (DOCSizes obj : data) {
            try {
                    ContentValues values = new ContentValues();
                    values.put("CO", obj.CO);
                    values.put("BRANCH", obj.BRANCH);
                    values.put("TXTP", obj.TXTP);
                    values.put("DocNo", obj.DOCNO);
                    values.put("Account", obj.Account);
                    values.put("SourceBranch", obj.SourceBranch);
                    values.put("TranDate", obj.TranDate);
                    values.put("LineNo", obj.LineNo);
                    values.put("StockCode", obj.StockCode);
                    values.put("SizeCode", obj.SizeCode);
                    values.put("Seq", obj.Seq);
                    values.put("Quantity", obj.Quantity);
                    values.put("CostExcl", obj.CostExcl);
                    values.put("CostIncl", obj.CostIncl);
                    values.put("SellExcl", obj.SellExcl);
                    values.put("SellIncl", obj.SellIncl);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    database.insert("ORDSizes", null,values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    public boolean updateORDSizes(DOCSizes obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            if (obj != null) {
                // Falls back to an insert when checkORDSizes finds no row with this key. Otherwise
                // it updates every row matching the same five-field key.
                if(!checkORDSizes(obj))
                    return createORDSizes(obj);
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);
                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);
                values.put("SourceBranch", obj.SourceBranch);
                values.put("TranDate", obj.TranDate);
                values.put("LineNo", obj.LineNo);
                values.put("StockCode", obj.StockCode);
                values.put("SizeCode", obj.SizeCode);
                values.put("Seq", obj.Seq);
                values.put("Quantity", obj.Quantity);
                values.put("CostExcl", obj.CostExcl);
                values.put("CostIncl", obj.CostIncl);
                values.put("SellExcl", obj.SellExcl);
                values.put("SellIncl", obj.SellIncl);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long updateRec = database.update("ORDSizes", values,
                        "CO="+ Utils.QuotedStr(obj.CO)+" AND TXTP="+Utils.QuotedStr(obj.TXTP)+" AND DocNo="+Utils.QuotedStr(obj.DOCNO)+" AND SizeCode="+Utils.QuotedStr(obj.SizeCode)+" AND StockCode="+Utils.QuotedStr(obj.StockCode),
                        null);
                if (updateRec > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }
    public boolean updateORDSizes_ID(DOCSizes obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            if (obj != null) {
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);
                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);
                values.put("SourceBranch", obj.SourceBranch);
                values.put("TranDate", obj.TranDate);
                values.put("LineNo", obj.LineNo);
                values.put("StockCode", obj.StockCode);
                values.put("SizeCode", obj.SizeCode);
                values.put("Seq", obj.Seq);
                values.put("Quantity", obj.Quantity);
                values.put("CostExcl", obj.CostExcl);
                values.put("CostIncl", obj.CostIncl);
                values.put("SellExcl", obj.SellExcl);
                values.put("SellIncl", obj.SellIncl);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // Targets one row by recID alone, with no fallback insert. The method returns
                // false when no row carries that id.
                long updateRec = database.update("ORDSizes", values,
                        "RECID="+ Utils.QuotedStr(Integer.valueOf(obj.recID)),
                        null);
                if (updateRec > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public List<DOCSizes> getORDSizes(String co, String branch, String txnType, String docNo) {
        List<DOCSizes> data = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();


            // Ordered by RECID ascending. An empty list means no match or an error before the
            // first row.
            Cursor cursor = database.query("ORDSizes", null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(txnType), String.valueOf(docNo)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCSizes obj = cursorToDOCSizes(cursor);
                data.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return data;
    }


    // Deletes payouts that were sent to the server more than the given number of days ago, then closes the database.
    public void deletePOSPayouts_Days(String co, String branch, int days) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();

            // The day count is negated to step back from now, so days = 30 gives a cutoff 30 days
            // before the current time.
            Date dtoFrom = Utils.IncrementDay(new Date(),  (days*-1));
            if(dtoFrom != null) {
                StringBuilder stringBuilder = new StringBuilder();
                List<String> commands = new ArrayList<>();
                // Rows with a null or empty SERVER_UPDATE_DTO have never been marked as sent and
                // are always kept. The cutoff is compared as text, so this only selects older rows
                // if GENESIS.DTO produces strings that sort in time order.
                Cursor cursor = database.query("POSPayouts", new String[]{"DocNo", "TXTP"},
                        "CO=? AND BRANCH=? AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<" + Utils.QuotedStr(GENESIS.DTO.format(dtoFrom)), new String[]{String.valueOf(co), String.valueOf(branch)}, null, null, " RECID ASC");

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String txtp = Utils.getCursorString(cursor, "TXTP");
                    String docNo = Utils.getCursorString(cursor, "DocNo");
                    // Each found row becomes one DELETE keyed on CO, BRANCH, TXTP and DocNo.
                    // Single quotes are doubled to keep values inside their literals. Every payout
                    // row of a matched document goes, not just the row found.
                    stringBuilder.append("DELETE FROM POSPayouts WHERE CO='"+String.valueOf(co).replace("'", "''")+"' AND BRANCH='"+String.valueOf(branch).replace("'", "''")+"' ").append(" AND TXTP='").append(String.valueOf(txtp).replace("'", "''")).append("' AND  DocNo='").append(String.valueOf(docNo).replace("'", "''")).append("'; ");
                    commands.add(stringBuilder.toString());
                    // The builder is reset after each row, so each entry in commands holds exactly
                    // one statement.
                    stringBuilder.setLength(0);
                    cursor.moveToNext();
                }
                cursor.close();

                if(!stringBuilder.toString().isEmpty()) {
                    commands.add(stringBuilder.toString());stringBuilder.setLength(0);
                }

                // All deletes run in one transaction. A failing statement is caught, the remaining
                // ones still run, and the transaction is still committed.
                database.beginTransaction();
                for(String cmd: commands) {
                    try {
                        database.execSQL(cmd);
                    } catch (SQLException e) {
                        e.fillInStackTrace();
                    }
                }
                database.setTransactionSuccessful();
                // The handle is closed after the purge, so the next call on this object goes
                // through the open check and reopens it.
                if(database != null){
                    database.endTransaction();
                    database.close();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void clearPOSPayouts(String co, String branch, String txnType, String docNo) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            // Removes all payout rows of one document for the given company and branch.
            database.delete("POSPayouts", "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(txnType), String.valueOf(docNo)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deletePOSPayouts(int recID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            database.delete("POSPayouts", "RECID='" + recID + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    public boolean checkPOSPayouts(POSPayout obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            if (obj != null) {
                // The payout key includes BRANCH, PAYOUTCODE and TILLNO in addition to the
                // document fields. One document can therefore hold several payout rows that are
                // all treated as distinct.
                Cursor cursor = database.query("POSPayouts", new String[]{"RECID"},
                        "CO="+ Utils.QuotedStr(obj.CO)+" AND BRANCH="+Utils.QuotedStr(obj.BRANCH)+" AND TXTP="+Utils.QuotedStr(obj.TXTP)+" AND DocNo="+Utils.QuotedStr(obj.DocNo)+" AND PAYOUTCODE="+Utils.QuotedStr(obj.PAYOUTCODE)+" AND TILLNO="+Utils.QuotedStr(obj.TILLNO),
                        null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                } else {
                    cursor.close();
                    return false;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }
    public boolean createPOSPayouts(POSPayout obj, boolean updateServerDTO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();
            if (obj != null) {
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);
                values.put("DocNo", obj.DocNo);
                values.put("TillNo", obj.TILLNO);
                values.put("PAYOUTCODE", obj.PAYOUTCODE);
                values.put("PAYDATE", obj.PAYDATE);
                values.put("PAYTIME", obj.PAYTIME);
                values.put("PAYEE", obj.PAYEE);
                values.put("DETAILS", obj.DETAILS);
                values.put("REFERENCE", obj.REFERENCE);
                values.put("SUPERVISOR", obj.SUPERVISOR);
                values.put("AMOUNT", obj.AMOUNT);
                values.put("VATAMOUNT", obj.VATAMOUNT);
                values.put("GLACNO", obj.GLACNO);
                values.put("SAPGLACNO", obj.SAPGLACNO);
                values.put("GRVNo", obj.GRVNo);
                values.put("CASHUPNO", obj.CASHUPNO);
                values.put("DTODate", obj.DTODate);
                values.put("DTOTime", obj.DTOTime);
                values.put("DTOUser", obj.DTOUser);
                values.put("DTOMacID", obj.DTOMacID);
                // Only rows written with updateServerDTO get a SERVER_UPDATE_DTO stamp. Rows
                // without it are never removed by deletePOSPayouts_Days.
                if(updateServerDTO){
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                long insertId = database.insert("POSPayouts", null,
                        values);
                if (insertId > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * This batch path never sets SERVER_UPDATE_DTO, so rows inserted here are excluded from the
     * age-based purge.
     */
    public void createPOSPayouts(List<POSPayout> data) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            this.open();
        database.beginTransaction();
        for (POSPayout obj : data) {
            try {
                    ContentValues values = new ContentValues();
                    values.put("CO", obj.CO);
                    values.put("BRANCH", obj.BRANCH);
                    values.put("TXTP", obj.TXTP);
                    values.put("DocNo", obj.DocNo);
                    values.put("TillNo", obj.TILLNO);
                    values.put("PAYOUTCODE", obj.PAYOUTCODE);
                    values.put("PAYDATE", obj.PAYDATE);
                    values.put("PAYTIME", obj.PAYTIME);
                    values.put("PAYEE", obj.PAYEE);
                    values.put("DETAILS", obj.DETAILS);
                    values.put("REFERENCE", obj.REFERENCE);
                    values.put("SUPERVISOR", obj.SUPERVISOR);
                    values.put("AMOUNT", obj.AMOUNT);
                    values.put("VATAMOUNT", obj.VATAMOUNT);
                    values.put("GLACNO", obj.GLACNO);
                    values.put("SAPGLACNO", obj.SAPGLACNO);
                    values.put("GRVNo", obj.GRVNo);
                    values.put("CASHUPNO", obj.CASHUPNO);
                    values.put("DTODate", obj.DTODate);
                    values.put("DTOTime", obj.DTOTime);
                    values.put("DTOUser", obj.DTOUser);
                    values.put("DTOMacID", obj.DTOMacID);

                    database.insert("POSPayouts", null,values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
