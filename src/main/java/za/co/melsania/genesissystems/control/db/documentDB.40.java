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
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKSTakeHead;

/**
 * Reads and writes stock document lines (STKDocDet) and stock take heads (STKSTakeHead) through
 * one SQLiteDatabase. Every method catches its own exceptions and reports failure only through its
 * return value: false, null or an empty list.
 */
public class documentDB {

    /**
     * Set by open(). Each public method checks it before use, and deleteSTKSTakeHead_Days closes
     * it.
     */
    private SQLiteDatabase database;

    /**
     * <h1>createSTKDocDet</h1>
     * This is the createSTKDocDet() method which is used to Create a new Stock document line record.
     *
     * @param detail
     * @return boolean
     */
    public boolean createSTKDocDet(STKDocDet detail) {
        try {
            // The connection is reopened when it is missing or closed, and also when the current
            // thread holds its lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null detail is not written and gives false.
            if (detail != null) {
                //Add the document detail
                ContentValues cv = new ContentValues();
                cv.put("CO", detail.CO);
                cv.put("BRANCH", detail.BRANCH);
                cv.put("TxTp", detail.TxTp);
                cv.put("DocNo", detail.DocNo);
                cv.put("LineNo", detail.LineNo);
                cv.put("StockCode", detail.StockCode);
                cv.put("LinkCode", detail.LinkCode);
                cv.put("StockType", detail.StockType);
                cv.put("Description1", detail.Description1);
                cv.put("Description2", detail.Description2);
                cv.put("Quantity", detail.Quantity);
                cv.put("Price", detail.Price);
                cv.put("TotalExcl", detail.TotalExcl);
                cv.put("TotalIncl", detail.TotalIncl);
                cv.put("TotalVAT", detail.TotalVAT);
                cv.put("VATCode", detail.VATCode);
                cv.put("VATRate", detail.VATRate);
                cv.put("CaptureQty", detail.CaptureQty);
                cv.put("AdjustType", detail.AdjustType);
                cv.put("SuppCode", detail.SuppCode);
                cv.put("BarCode", detail.BarCode);
                cv.put("LastCostExcl", detail.LastCostExcl);
                cv.put("LastCostIncl", detail.LastCostIncl);
                cv.put("AvgCostExcl", detail.AvgCostExcl);
                cv.put("AvgCostIncl", detail.AvgCostIncl);
                cv.put("SellIncl", detail.SellIncl);
                cv.put("SellExcl", detail.SellExcl);
                cv.put("Onhand", detail.Onhand);
                cv.put("RebAmnt", detail.RebAmnt);
                cv.put("Sqmbox", detail.Sqmbox);
                cv.put("Cases", detail.Cases);
                cv.put("DTODate", detail.DTODate);
                cv.put("DTOTime", detail.DTOTime);
                cv.put("DTOUser", detail.DTOUser);
                cv.put("DTOMacID", detail.DTOMacID);
                cv.put("TranDate", detail.TranDate);
                cv.put("LinkQty", detail.LinkQty);
                cv.put("AP", detail.AP);
                cv.put("LineibtRebate", detail.LineibtRebate);
                cv.put("Rebavgamnt", detail.Rebavgamnt);
                cv.put("Units", detail.Units);
                cv.put("Onhand2", detail.Onhand2);
                cv.put("Virtualcard", detail.Virtualcard);
                cv.put("Status", detail.Status);
                cv.put("CaptureType", detail.CaptureType);
                cv.put("TileItem", detail.TileItem);
                cv.put("TileBatchTrack", detail.TileBatchTrack);
                cv.put("SizeItem", detail.SizeItem);
                cv.put("RecvQty", detail.RecvQty);
                cv.put("IBTType", detail.IBTType);
                cv.put("NoOfBox", detail.NoOfBox);
                cv.put("SerialTrack", detail.SerialTrack);
                // DTO is always stamped with the current time when the row is written, whatever
                // the caller set.
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                long id = database.insert("STKDocDet", null, cv);
                // insert returns -1 on failure, so only a positive row id counts as success.
                return (id > 0);
            } else {
                return false;
            }
        } catch (Exception e) {
            // fillInStackTrace only refreshes the trace and logs nothing. Any failure just
            // surfaces as false.
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * <h1>updateSTKDocDet</h1>
     * This is the updateSTKDocDet() method which is used to Update STKDocDet table.
     * Creates the record when it does not exist yet.
     *
     * @param detail
     * @return boolean
     */
    public boolean updateSTKDocDet(STKDocDet detail) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Stays false when detail is null or the update changed no row.
            boolean status = false;
            if (detail != null) {
                // When no row matches the composite key, the line is inserted instead. The result
                // then comes from createSTKDocDet.
                if (!checkSTKDocDet(detail)) {
                    return createSTKDocDet(detail);
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("CO", detail.CO);
                    cv.put("BRANCH", detail.BRANCH);
                    cv.put("TxTp", detail.TxTp);
                    cv.put("DocNo", detail.DocNo);
                    cv.put("LineNo", detail.LineNo);
                    cv.put("StockCode", detail.StockCode);
                    cv.put("LinkCode", detail.LinkCode);
                    cv.put("StockType", detail.StockType);
                    cv.put("Description1", detail.Description1);
                    cv.put("Description2", detail.Description2);
                    cv.put("Quantity", detail.Quantity);
                    cv.put("Price", detail.Price);
                    cv.put("TotalExcl", detail.TotalExcl);
                    cv.put("TotalIncl", detail.TotalIncl);
                    cv.put("TotalVAT", detail.TotalVAT);
                    cv.put("VATCode", detail.VATCode);
                    cv.put("VATRate", detail.VATRate);
                    cv.put("CaptureQty", detail.CaptureQty);
                    cv.put("AdjustType", detail.AdjustType);
                    cv.put("SuppCode", detail.SuppCode);
                    cv.put("BarCode", detail.BarCode);
                    cv.put("LastCostExcl", detail.LastCostExcl);
                    cv.put("LastCostIncl", detail.LastCostIncl);
                    cv.put("AvgCostExcl", detail.AvgCostExcl);
                    cv.put("AvgCostIncl", detail.AvgCostIncl);
                    cv.put("SellIncl", detail.SellIncl);
                    cv.put("SellExcl", detail.SellExcl);
                    cv.put("Onhand", detail.Onhand);
                    cv.put("RebAmnt", detail.RebAmnt);
                    cv.put("Sqmbox", detail.Sqmbox);
                    cv.put("Cases", detail.Cases);
                    cv.put("DTODate", detail.DTODate);
                    cv.put("DTOTime", detail.DTOTime);
                    cv.put("DTOUser", detail.DTOUser);
                    cv.put("DTOMacID", detail.DTOMacID);
                    cv.put("TranDate", detail.TranDate);
                    cv.put("LinkQty", detail.LinkQty);
                    cv.put("AP", detail.AP);
                    cv.put("LineibtRebate", detail.LineibtRebate);
                    cv.put("Rebavgamnt", detail.Rebavgamnt);
                    cv.put("Units", detail.Units);
                    cv.put("Onhand2", detail.Onhand2);
                    cv.put("Virtualcard", detail.Virtualcard);
                    cv.put("Status", detail.Status);
                    cv.put("CaptureType", detail.CaptureType);
                    cv.put("TileItem", detail.TileItem);
                    cv.put("TileBatchTrack", detail.TileBatchTrack);
                    cv.put("SizeItem", detail.SizeItem);
                    cv.put("RecvQty", detail.RecvQty);
                    cv.put("IBTType", detail.IBTType);
                    cv.put("NoOfBox", detail.NoOfBox);
                    cv.put("SerialTrack", detail.SerialTrack);
                    cv.put("DTO", GENESIS.DTO.format(new Date()));
                    // The row is found by CO, BRANCH, DocNo, StockCode, LinkCode, LineNo and
                    // AdjustType, with TxTp matched as a prefix (the WrapText result followed by
                    // %). SQLite LIKE ignores ASCII case here. update returns the number of rows
                    // changed, not an id, so every row matching this key is overwritten with the
                    // same values.
                    long id = database.update("STKDocDet", cv, "CO="+Utils.QuotedStr(detail.CO) + " AND BRANCH=" + Utils.QuotedStr(detail.BRANCH)
                            + " AND "
                            + " TxTp "
                            + " LIKE "
                            + "'"
                            + Utils.WrapText(detail.TxTp, 5)
                            + "%'"
                            + " AND DocNo=" + Utils.QuotedStr(detail.DocNo) + " "
                            + " AND " +" StockCode=" + Utils.QuotedStr(detail.StockCode) +" AND LinkCode="+Utils.QuotedStr(detail.LinkCode)+" AND LineNo=" + Utils.QuotedStr(detail.LineNo) + " AND AdjustType=" + Utils.QuotedStr(detail.AdjustType), null);
                    if (id > 0) {
                        status = true;
                    }
                }
            }
            return status;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * <h1>updateSTKDocDet_ID</h1>
     * This is the updateSTKDocDet_ID() method which is used to Update 
     * STKDocDet table by the RECID. Creates the record when it does not exist yet.
     *
     * @param detail
     * @return boolean
     */
    public boolean updateSTKDocDet_ID(STKDocDet detail) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            boolean status = false;
            if (detail != null) {
                // The existence check for this method is by RECID, not by the composite key used
                // in updateSTKDocDet.
                if (!checkSTKDocDet_ID(detail)) {
                    // RECID is not among the inserted values, so the new row does not take
                    // detail.RecID as its RECID.
                    return createSTKDocDet(detail);
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("CO", detail.CO);
                    cv.put("BRANCH", detail.BRANCH);
                    cv.put("TxTp", detail.TxTp);
                    cv.put("DocNo", detail.DocNo);
                    cv.put("LineNo", detail.LineNo);
                    cv.put("StockCode", detail.StockCode);
                    cv.put("LinkCode", detail.LinkCode);
                    cv.put("StockType", detail.StockType);
                    cv.put("Description1", detail.Description1);
                    cv.put("Description2", detail.Description2);
                    cv.put("Quantity", detail.Quantity);
                    cv.put("Price", detail.Price);
                    cv.put("TotalExcl", detail.TotalExcl);
                    cv.put("TotalIncl", detail.TotalIncl);
                    cv.put("TotalVAT", detail.TotalVAT);
                    cv.put("VATCode", detail.VATCode);
                    cv.put("VATRate", detail.VATRate);
                    cv.put("CaptureQty", detail.CaptureQty);
                    cv.put("AdjustType", detail.AdjustType);
                    cv.put("SuppCode", detail.SuppCode);
                    cv.put("BarCode", detail.BarCode);
                    cv.put("LastCostExcl", detail.LastCostExcl);
                    cv.put("LastCostIncl", detail.LastCostIncl);
                    cv.put("AvgCostExcl", detail.AvgCostExcl);
                    cv.put("AvgCostIncl", detail.AvgCostIncl);
                    cv.put("SellIncl", detail.SellIncl);
                    cv.put("SellExcl", detail.SellExcl);
                    cv.put("Onhand", detail.Onhand);
                    cv.put("RebAmnt", detail.RebAmnt);
                    cv.put("Sqmbox", detail.Sqmbox);
                    cv.put("Cases", detail.Cases);
                    cv.put("DTODate", detail.DTODate);
                    cv.put("DTOTime", detail.DTOTime);
                    cv.put("DTOUser", detail.DTOUser);
                    cv.put("DTOMacID", detail.DTOMacID);
                    cv.put("TranDate", detail.TranDate);
                    cv.put("LinkQty", detail.LinkQty);
                    cv.put("AP", detail.AP);
                    cv.put("LineibtRebate", detail.LineibtRebate);
                    cv.put("Rebavgamnt", detail.Rebavgamnt);
                    cv.put("Units", detail.Units);
                    cv.put("Onhand2", detail.Onhand2);
                    cv.put("Virtualcard", detail.Virtualcard);
                    cv.put("Status", detail.Status);
                    cv.put("CaptureType", detail.CaptureType);
                    cv.put("TileItem", detail.TileItem);
                    cv.put("TileBatchTrack", detail.TileBatchTrack);
                    cv.put("SizeItem", detail.SizeItem);
                    cv.put("RecvQty", detail.RecvQty);
                    cv.put("IBTType", detail.IBTType);
                    cv.put("NoOfBox", detail.NoOfBox);
                    cv.put("SerialTrack", detail.SerialTrack);
                    cv.put("DTO", GENESIS.DTO.format(new Date()));
                    // Only RECID selects the row, so every key column, including CO, BRANCH, TxTp
                    // and DocNo, is overwritten from detail.
                    long id = database.update("STKDocDet", cv, "RECID=" + Utils.QuotedStr(detail.RecID), null);
                    if (id > 0) {
                        status = true;
                    }
                }
            }
            return status;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * <h1>cursorToSTKDocDet</h1>
     * This is the cursorToSTKDocDet() method which is used to return cursor as STKDocDet object.
     *
     * @param cursor
     * @return STKDocDet
     */
    private STKDocDet cursorToSTKDocDet(Cursor cursor) {
        // The object is created before the try, so if a column read throws, a partly filled detail
        // is still returned rather than null.
        STKDocDet detail = new STKDocDet();
        try {
            // Every column read goes through the Utils cursor helpers by column name. A new column
            // needs a line here as well as in the three write methods.
            detail.RecID = Utils.getCursorINT(cursor, "RECID");
            detail.CO = Utils.getCursorString(cursor, "CO");
            detail.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            detail.TxTp = Utils.getCursorString(cursor, "TxTp");
            detail.DocNo = Utils.getCursorLONG(cursor, "DocNo");
            detail.LineNo = Utils.getCursorINT(cursor, "LineNo");
            detail.StockCode = Utils.getCursorString(cursor, "StockCode");
            detail.LinkCode = Utils.getCursorString(cursor, "LinkCode");
            detail.StockType = Utils.getCursorString(cursor, "StockType");
            detail.Description1 = Utils.getCursorString(cursor, "Description1");
            detail.Description2 = Utils.getCursorString(cursor, "Description2");
            detail.Quantity = Utils.getCursorDouble(cursor, "Quantity");
            detail.Price = Utils.getCursorDouble(cursor, "Price");
            detail.TotalExcl = Utils.getCursorDouble(cursor, "TotalExcl");
            detail.TotalIncl = Utils.getCursorDouble(cursor, "TotalIncl");
            detail.TotalVAT = Utils.getCursorDouble(cursor, "TotalVAT");
            detail.VATCode = Utils.getCursorString(cursor, "VATCode");
            detail.VATRate = Utils.getCursorDouble(cursor, "VATRate");
            detail.CaptureQty = Utils.getCursorDouble(cursor, "CaptureQty");
            detail.AdjustType = Utils.getCursorString(cursor, "AdjustType");
            detail.SuppCode = Utils.getCursorString(cursor, "SuppCode");
            detail.BarCode = Utils.getCursorString(cursor, "BarCode");
            detail.LastCostExcl = Utils.getCursorDouble(cursor, "LastCostExcl");
            detail.LastCostIncl = Utils.getCursorDouble(cursor, "LastCostIncl");
            detail.AvgCostExcl = Utils.getCursorDouble(cursor, "AvgCostExcl");
            detail.AvgCostIncl = Utils.getCursorDouble(cursor, "AvgCostIncl");
            detail.SellIncl = Utils.getCursorDouble(cursor, "SellIncl");
            detail.SellExcl = Utils.getCursorDouble(cursor, "SellExcl");
            detail.Onhand = Utils.getCursorDouble(cursor, "Onhand");
            detail.RebAmnt = Utils.getCursorDouble(cursor, "RebAmnt");
            detail.Sqmbox = Utils.getCursorDouble(cursor, "Sqmbox");
            detail.Cases = Utils.getCursorDouble(cursor, "Cases");
            detail.DTODate = Utils.getCursorString(cursor, "DTODate");
            detail.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            detail.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            detail.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
            detail.TranDate = Utils.getCursorString(cursor, "TranDate");
            detail.LinkQty = Utils.getCursorDouble(cursor, "LinkQty");
            detail.AP = Utils.getCursorINT(cursor, "AP");
            detail.LineibtRebate = Utils.getCursorDouble(cursor, "LineibtRebate");
            detail.Rebavgamnt = Utils.getCursorDouble(cursor, "Rebavgamnt");
            detail.Units = Utils.getCursorINT(cursor, "Units");
            detail.Onhand2 = Utils.getCursorDouble(cursor, "Onhand2");
            detail.Virtualcard = Utils.getCursorString(cursor, "Virtualcard");
            detail.Status = Utils.getCursorString(cursor, "Status");
            detail.CaptureType = Utils.getCursorString(cursor, "CaptureType");
            detail.TileItem = Utils.getCursorString(cursor, "TileItem");
            detail.TileBatchTrack = Utils.getCursorString(cursor, "TileBatchTrack");
            detail.SizeItem = Utils.getCursorString(cursor, "SizeItem");
            detail.RecvQty = Utils.getCursorDouble(cursor, "RecvQty");
            detail.IBTType = Utils.getCursorString(cursor, "IBTType");
            detail.NoOfBox = Utils.getCursorINT(cursor, "NoOfBox");
            detail.SerialTrack = Utils.getCursorString(cursor, "SerialTrack");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return detail;
    }

    /**
     * <h1>getSTKDocDet</h1>
     * This is the getSTKDocDet() method which is used to get the document detail.
     * When several rows match, the one with the highest RECID is returned.
     *
     * @param CO
     * @param BRANCH
     * @param TxTp
     * @param DocNo
     * @param StockCode
     * @param LinkCode
     * @return STKDocDet
     */
    public STKDocDet getSTKDocDet(String CO, String BRANCH, String TxTp, long DocNo, String StockCode, String LinkCode) {
        STKDocDet det = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // DocNo is inlined quoted, while the other filters are bound as arguments. TxTp is
            // matched as a prefix, as in updateSTKDocDet.
            Cursor cursor = database.query("STKDocDet", null, "CO=? AND BRANCH=? "
                    + " AND TxTp "
                    + " LIKE ?"
                    + " AND DocNo=" + Utils.QuotedStr(DocNo) + " "
                    + "  AND   StockCode=? AND LinkCode=? ",
                    new String[]{CO, BRANCH, Utils.WrapText(TxTp, 5) + "%", StockCode, LinkCode}, null, null, " RECID ASC");
            // The loop overwrites det on every row. Because the order is RECID ASC, the last row
            // (highest RECID) wins. On an empty result the loop never runs and null is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                det = cursorToSTKDocDet(cursor);
                cursor.moveToNext();
            }
            cursor.close();
            return det;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return det;
    }

    /**
     * <h1>getSTKDocDets</h1>
     * This is the getSTKDocDets() method which is used to gets document details by txn type.
     *
     * @param CO
     * @param BRANCH
     * @param TxTp
     * @param DocNo
     * @return List<STKDocDet>
     */
    public List<STKDocDet> getSTKDocDets(String CO, String BRANCH, String TxTp, long DocNo) {
        List<STKDocDet> tmpList = new ArrayList<STKDocDet>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Returns every line of one document in RECID order. The list is empty when nothing
            // matches or the query fails, and never null.
            Cursor cursor = database.query("STKDocDet", null, "CO=? AND BRANCH=?"
                    + " AND TxTp "
                    + " LIKE ?"
                    + " AND DocNo=" + Utils.QuotedStr(DocNo) + " "
                    + "  ", new String[]{CO, BRANCH, Utils.WrapText(TxTp, 5) + "%"}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tmpList.add(cursorToSTKDocDet(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return tmpList;
    }

    /**
     * <h1>deleteSTKSTakeHead</h1>
     * This is the deleteSTKSTakeHead() method which is used to delete STKSTakeHead by RECID.
     *
     * @param taskID
     * @return void
     */
    public void deleteSTKSTakeHead(int taskID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // taskID is an int, so the quoted value holds only digits and an optional minus sign.
            database.delete("STKSTakeHead", "RECID=" + "'" + taskID + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * <h1>deleteSTKSTakeHead_Days</h1>
     * This is the deleteSTKSTakeHead_Days() method which is used to
     * delete stock take heads, and their counts, that were sent to the server
     * more than the given number of days ago. Closes the database afterwards.
     *
     * @param CO, BRANCH, days
     * @return void
     */
    public void deleteSTKSTakeHead_Days(String CO, String BRANCH, int days) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The cutoff is now minus the given days. With days 0 it is now, and a negative value
            // moves it into the future, so every sent head qualifies. If IncrementDay returns
            // null, nothing is deleted and the database stays open.
            Date dteDate = Utils.IncrementDay(new Date(), (days * -1));
            if (dteDate != null) {
                // Batch numbers are collected and the cursor is closed before any delete starts.
                // This way the rows are not removed while they are still being read.
                List<String> batchNos = new ArrayList<String>();
                // Only heads already sent to the server are picked, meaning SERVER_UPDATE_DTO is
                // neither NULL nor empty. The "<" compares text, so the cutoff holds only while
                // GENESIS.DTO formats dates so that text order matches time order.
                Cursor cursor = database.query("STKSTakeHead", new String[]{"BatchNo"}, "CO=?"
                        + " AND BRANCH=?"
                        + " AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '')"
                        + " AND SERVER_UPDATE_DTO<" + Utils.QuotedStr(GENESIS.DTO.format(dteDate)), new String[]{CO, BRANCH}, null, null, " RECID ASC");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    batchNos.add(Utils.getCursorString(cursor, "BatchNo"));
                    cursor.moveToNext();
                }
                cursor.close();
                // All deletes share one transaction, so they are committed together at
                // endTransaction.
                database.beginTransaction();
                for (String BatchNo : batchNos) {
                    try {
                        // Counts are removed before their head, one batch at a time. Each delete
                        // catches its own SQLException, so one failed statement neither stops the
                        // loop nor keeps the transaction from being marked successful.
                        database.execSQL("DELETE FROM STKSTakeCounts WHERE CO=? AND BRANCH=? AND BatchNo=?",
                                new Object[]{CO, BRANCH, BatchNo});
                    } catch (SQLException e) {
                        e.fillInStackTrace();
                    }
                    try {
                        database.execSQL("DELETE FROM STKSTakeHead WHERE CO=? AND BRANCH=? AND BatchNo=?",
                                new Object[]{CO, BRANCH, BatchNo});
                    } catch (SQLException e) {
                        e.fillInStackTrace();
                    }
                }
                database.setTransactionSuccessful();
                if (database != null) {
                    database.endTransaction();
                    // The connection is closed here. The next call on this object reopens it
                    // through the null/isOpen check at its start.
                    database.close();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * <h1>checkSTKSTakeHead</h1>
     * This is the checkSTKSTakeHead() method which is used to check if stock take exist.
     *
     * @param head
     * @return boolean
     */
    public boolean checkSTKSTakeHead(STKSTakeHead head) {
        boolean flag = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (head != null) {
                Cursor cursor;
                // Existence is decided by CO, BRANCH and BatchNo. Only RECID is fetched, since
                // just the row count is used.
                cursor = database.query("STKSTakeHead", new String[]{"RECID"}, "CO=" + Utils.QuotedStr(head.CO) + " AND BRANCH=" + Utils.QuotedStr(head.BRANCH)
                        + " AND "
                        + " BatchNo"
                        + "=" + Utils.QuotedStr(head.BatchNo), null, null, null, null);
                // Any number of matches, including duplicates, gives true. A null head or a failed
                // query gives false.
                if (cursor.getCount() > 0) {
                    flag = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return flag;
    }

    /**
     * <h1>checkSTKSTakeHead_CodeExist</h1>
     * This is the checkSTKSTakeHead_CodeExist() method return true if batch exist.
     *
     * @param CO
     * @param BRANCH
     * @param tmpBatchNo
     * @return boolean
     */
    public boolean checkSTKSTakeHead_CodeExist(String CO, String BRANCH, int tmpBatchNo) {
        // Stays false when the query throws, so a failed check reads the same as "batch not
        // found".
        boolean flag = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The batch number is an int and is inlined quoted, while CO and BRANCH are bound as
            // arguments.
            Cursor cursor = database.query("STKSTakeHead", new String[]{"RECID"}, "CO=? "
                    + " AND BRANCH=?"
                    + " AND BatchNo"
                    + "=" + Utils.QuotedStr(tmpBatchNo), new String[]{CO, BRANCH}, null, null, null);
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return flag;
    }

}
