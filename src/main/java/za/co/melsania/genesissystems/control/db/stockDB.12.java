package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKKitSales;

public class stockDB {

    /**
     * These hold the paging state of the most recent search call on this instance and are shared
     * by both searches. They are reset to 0 on each search and filled only when a page size above
     * zero is given.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;


    private SQLiteDatabase database;

    /**
     * Maps the current cursor row by column name. If a read throws, the fields not yet read keep
     * their defaults and the partly filled object is still returned.
     */
    private STKKitMaster cursorToSTKKitMaster(Cursor cursor) {
        STKKitMaster STKKitMaster_ = new STKKitMaster();
        try {
            STKKitMaster_.RecID = Utils.getCursorINT(cursor, "RECID");
            STKKitMaster_.CO = Utils.getCursorString(cursor, "CO");
            STKKitMaster_.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            STKKitMaster_.KITSTOCKCODE = Utils.getCursorString(cursor, "KITSTOCKCODE");
            STKKitMaster_.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            STKKitMaster_.KITLINKCODE = Utils.getCursorString(cursor, "KITLINKCODE");
            STKKitMaster_.KITUNITS = Utils.getCursorINT(cursor, "KITUNITS");
            STKKitMaster_.KITLINKQTY = Utils.getCursorDouble(cursor, "KITLINKQTY");
            STKKitMaster_.KITQTY = Utils.getCursorDouble(cursor, "KITQTY");

            STKKitMaster_.KITPRICEEXCL = Utils.getCursorDouble(cursor, "KITPRICEEXCL");
            STKKitMaster_.KITPRICEINCL = Utils.getCursorDouble(cursor, "KITPRICEINCL");

            STKKitMaster_.KITFIXEDCOST = Utils.getCursorString(cursor, "KITFIXEDCOST");
            STKKitMaster_.KITPRINTPRICE = Utils.getCursorString(cursor, "KITPRINTPRICE");

            STKKitMaster_.KITWASTE = Utils.getCursorString(cursor, "KITWASTE");

            STKKitMaster_.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");


        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return STKKitMaster_;
    }

    /**
     * Pages through kit lines for one company and branch, joined to STKMaster for the description.
     * An empty KitStockCode_ or SearchText skips that filter. A null one throws inside the try,
     * and an empty list is returned.
     */
    public List<STKKitMaster> searchSTKKitMaster(String CO_, String Branch_, String KitStockCode_, String SearchText, int PageNum_, int PageSize_) {
        List<STKKitMaster> STKKitMaster_List1 = new ArrayList<>();
        try {
            // Any query runs only after open() is called when the handle is missing, closed or
            // locked by this thread.
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum_;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder select_qry = new StringBuilder(" FROM STKKitMaster T0 " +
                    "  LEFT JOIN STKMaster TP ON T0.[CO]=TP.[CO] " +
                    "AND T0.[BRANCH]=TP.[BRANCH] " +
                    "AND T0.[KITSTOCKCODE]=TP.[STOCKCODE] " +
                    "AND T0.[KITLINKCODE]=TP.[LINKCODE] " +
                    " "
            );
            StringBuilder whereClause = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO_) + " " +
                    "AND T0.BRANCH=" + Utils.QuotedStr(Branch_) + " " +
                    " ");
            List<String> whereArgs = new ArrayList<>();
            // This filter is on T0.STOCKCODE, not on KITSTOCKCODE.
            if (!KitStockCode_.isEmpty()) {
                whereClause.append(" AND  T0.STOCKCODE=" + Utils.QuotedStr(KitStockCode_) + " ");

            }
            if (!SearchText.isEmpty()) {
                // The search text is bound as a parameter for each LIKE
                whereClause.append(" AND (T0.KITSTOCKCODE LIKE ? " +
                        "OR T0.KITLINKCODE LIKE ? " +
                        "OR TP.DESCRIPTION1 LIKE ? " +
                        ") ");
                // Wrapping in % on both sides matches the text anywhere, so "ab" becomes "%ab%".
                // Any % or _ typed into SearchText also acts as a wildcard.
                String pattern = "%" + SearchText + "%";
                whereArgs.add(pattern);
                whereArgs.add(pattern);
                whereArgs.add(pattern);
            }
            // Null when there is no search text, because the query then has no ? placeholders. The
            // count and the row query share these arguments, so the arguments must stay in step
            // with the three LIKEs.
            String[] selectionArgs = whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]);

            String selectQuery = " SELECT T0.*,   TP.DESCRIPTION1 " + select_qry + whereClause + " " +
                    "ORDER BY T0.KITSTOCKCODE ASC,T0.KITLINKCODE ASC,TP.DESCRIPTION1 DESC " +
                    " ";
            if (PageSize_ > 0) {
                // The count uses the same FROM, WHERE and arguments as the row query but has no
                // ORDER BY or LIMIT. TOTAL_RECORDS is therefore the full match count, not the size
                // of one page.
                String selectQuery_Count = " SELECT COUNT(T0.RECID) AS 'TOT'  " + select_qry + whereClause;

                Cursor cursor_ = this.database.rawQuery(selectQuery_Count, selectionArgs);
                cursor_.moveToFirst();
                if (!cursor_.isAfterLast()) {
                    this.TOTAL_RECORDS = Utils.getCursorINT(cursor_, "TOT");
                }
                cursor_.close();
                // Rounds up so a partly filled last page still counts. For example, 45 records at
                // 20 per page give ceil(2.25) = 3 pages, and 0 records give 0 pages.
                this.TOTAL_PAGES = (int) Math.ceil((double) this.TOTAL_RECORDS / (double) PageSize_);
                // PAGE_POS is the zero-based row offset of the page, so page 3 at 20 per page
                // starts at row 40. A page number of 0 or less is clamped to page 1 at offset 0.
                this.PAGE_POS = (this.PAGE_NUM - 1) * PageSize_;
                if (this.PAGE_POS < 0) {
                    this.PAGE_NUM = 1;
                    this.PAGE_POS = 0;
                }
            }
            if (PageSize_ > 0) {
                // SQLite reads this as LIMIT offset,count and uses PAGE_NUM after the clamp above.
                // For example, page 2 with size 20 gives "LIMIT 20,20", and page 0 gives "LIMIT
                // 0,20". With PageSize_ of zero or less there is no LIMIT, so every matching row
                // comes back.
                selectQuery += " LIMIT " + ((PAGE_NUM - 1) * PageSize_) + "," + PageSize_;
            }

            Cursor cursor = this.database.rawQuery(selectQuery, selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKKitMaster STKKitMaster_ = cursorToSTKKitMaster(cursor);
                STKKitMaster_List1.add(STKKitMaster_);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return STKKitMaster_List1;
    }

    /**
     * Removes every STKKitSales row with no condition.
     */
    public void deleteSTKKitSales() {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKKitSales", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();

        }
    }

    public void deleteSTKKitSales_Days(int days) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // The cutoff is now minus the given number of days. For example, days = 30 keeps rows
            // stamped within the last 30 days.
            Date dt__ = Utils.IncrementDay(new Date(), days * (-1));
            if (dt__ != null) {

                // Only rows that carry a non-empty SERVER_UPDATE_DTO are removed. In this class
                // only the single-row create and update with setServerUpdate true set it, so rows
                // from the list insert are never removed here. The < compares text, so it follows
                // time only as far as the GENESIS.DTO format sorts in date order.
                database.delete("STKKitSales", "(SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<" + Utils.QuotedStr(GENESIS.DTO.format(dt__)),
                        null);
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[deleteSTKKitSales_Days]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
    }

    public void deleteSTKKitSales(int RecID) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKKitSales", "RECID='" + RecID + "'",
                    null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true when at least one row has this key. A null argument or any failure gives false.
     * A null CO, Branch or StockCode is bound as the text "null" by String.valueOf.
     */
    public boolean checkSTKKitSales(STKKitSales STKKitSales_) {
        boolean res_ = false;

        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (STKKitSales_ != null) {
                Cursor cur_ = this.database.query("STKKitSales",
                        new String[]{"RECID"},
                        "CO=? AND BRANCH=? AND StockCode=? AND Period='" + STKKitSales_.Period + "' AND DayNo='" + STKKitSales_.DayNo + "' ",
                        new String[]{String.valueOf(STKKitSales_.CO), String.valueOf(STKKitSales_.Branch), String.valueOf(STKKitSales_.StockCode)},
                        null, null, null);

                if (cur_.getCount() > 0) {
                    res_ = true;
                }
                cur_.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return res_;
    }

    /**
     * Returns true only when insert gives a positive row id, since SQLiteDatabase.insert returns
     * -1 on failure. DTO is always stamped with the current time, and SERVER_UPDATE_DTO is stamped
     * only on request.
     */
    public boolean createSTKKitSales(STKKitSales STKKitSales_, boolean setServerUpdate) {

        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (STKKitSales_ != null) {

                ContentValues row = new ContentValues();

                row.put("CO", STKKitSales_.CO);
                row.put("BRANCH", STKKitSales_.Branch);
                row.put("StockCode", STKKitSales_.StockCode);
                row.put("Period", STKKitSales_.Period);

                row.put("DayNo", STKKitSales_.DayNo);
                row.put("SaleQty", STKKitSales_.SaleQty);
                row.put("SaleExcl", STKKitSales_.SaleExcl);
                row.put("RebateExcl", STKKitSales_.RebateExcl);
                row.put("ReturnQty", STKKitSales_.ReturnQty);
                row.put("ReturnCostex", STKKitSales_.ReturnCostex);

                row.put("ReturnExcl", STKKitSales_.ReturnExcl);
                row.put("ReturnRebate", STKKitSales_.ReturnRebate);
                if (setServerUpdate) {
                    row.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                row.put("DTO", GENESIS.DTO.format(new Date()));

                long temp_id = database.insert("STKKitSales", null, row);
                if (temp_id > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();

        }
        return false;
    }

    /**
     * All rows go in one transaction. A row whose insert throws is skipped, and the others are
     * still committed because setTransactionSuccessful is always reached. SERVER_UPDATE_DTO is
     * never set by this path.
     */
    public void createSTKKitSales(List<STKKitSales> STKKitSales_List_) {
        if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
            open();
        }
        this.database.beginTransaction();
        for (STKKitSales STKKitSales_ : STKKitSales_List_) {
            try {
                ContentValues row = new ContentValues();

                row.put("CO", STKKitSales_.CO);
                row.put("BRANCH", STKKitSales_.Branch);
                row.put("StockCode", STKKitSales_.StockCode);
                row.put("Period", STKKitSales_.Period);

                row.put("DayNo", STKKitSales_.DayNo);
                row.put("SaleQty", STKKitSales_.SaleQty);
                row.put("SaleExcl", STKKitSales_.SaleExcl);
                row.put("RebateExcl", STKKitSales_.RebateExcl);
                row.put("ReturnQty", STKKitSales_.ReturnQty);
                row.put("ReturnCostex", STKKitSales_.ReturnCostex);

                row.put("ReturnExcl", STKKitSales_.ReturnExcl);
                row.put("ReturnRebate", STKKitSales_.ReturnRebate);
                row.put("DTO", GENESIS.DTO.format(new Date()));

                database.insert("STKKitSales", null, row);


            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }

    /**
     * Acts as an upsert on the key CO, BRANCH, StockCode, Period and DayNo. If the key exists,
     * every matching row is updated; otherwise one row is inserted through the single-row create.
     */
    public void updateSTKKitSales(STKKitSales STKKitSales_, boolean setServerUpdate) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (STKKitSales_ != null) {
                if (checkSTKKitSales(STKKitSales_)) {
                    ContentValues row = new ContentValues();

                    row.put("CO", STKKitSales_.CO);
                    row.put("BRANCH", STKKitSales_.Branch);
                    row.put("StockCode", STKKitSales_.StockCode);
                    row.put("Period", STKKitSales_.Period);

                    row.put("DayNo", STKKitSales_.DayNo);
                    row.put("SaleQty", STKKitSales_.SaleQty);
                    row.put("SaleExcl", STKKitSales_.SaleExcl);
                    row.put("RebateExcl", STKKitSales_.RebateExcl);
                    row.put("ReturnQty", STKKitSales_.ReturnQty);
                    row.put("ReturnCostex", STKKitSales_.ReturnCostex);
                    row.put("ReturnExcl", STKKitSales_.ReturnExcl);
                    row.put("ReturnRebate", STKKitSales_.ReturnRebate);
                    // When setServerUpdate is false, the stored SERVER_UPDATE_DTO keeps its
                    // previous value because the column is not in the update.
                    if (setServerUpdate) {
                        row.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                    }
                    row.put("DTO", GENESIS.DTO.format(new Date()));
                    database.update("STKKitSales", row,
                            "CO=? AND BRANCH=? AND StockCode=? AND Period='" + STKKitSales_.Period + "' AND DayNo='" + STKKitSales_.DayNo + "' "
                            , new String[]{String.valueOf(STKKitSales_.CO), String.valueOf(STKKitSales_.Branch), String.valueOf(STKKitSales_.StockCode)});
                } else {
                    createSTKKitSales(STKKitSales_, setServerUpdate);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();

        }
    }

    /**
     * DTO and SERVER_UPDATE_DTO are not read, so they are not carried on the returned object.
     */
    private STKKitSales cursorToSTKKitSales(Cursor cursor) {
        STKKitSales STKKitSales_ = new STKKitSales();
        try {
            STKKitSales_.RECID = Utils.getCursorINT(cursor, "RECID");
            STKKitSales_.CO = Utils.getCursorString(cursor, "CO");
            STKKitSales_.Branch = Utils.getCursorString(cursor, "BRANCH");
            STKKitSales_.StockCode = Utils.getCursorString(cursor, "StockCode");
            STKKitSales_.Period = Utils.getCursorINT(cursor, "Period");
            STKKitSales_.DayNo = Utils.getCursorINT(cursor, "DayNo");
            STKKitSales_.SaleQty = Utils.getCursorDouble(cursor, "SaleQty");
            STKKitSales_.SaleExcl = Utils.getCursorDouble(cursor, "SaleExcl");
            STKKitSales_.RebateExcl = Utils.getCursorDouble(cursor, "RebateExcl");
            STKKitSales_.ReturnQty = Utils.getCursorDouble(cursor, "ReturnQty");
            STKKitSales_.ReturnCostex = Utils.getCursorDouble(cursor, "ReturnCostex");
            STKKitSales_.ReturnExcl = Utils.getCursorDouble(cursor, "ReturnExcl");
            STKKitSales_.ReturnRebate = Utils.getCursorDouble(cursor, "ReturnRebate");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return STKKitSales_;
    }

    /**
     * Returns the lowest-RECID row for the key, or null when nothing matches or the query fails.
     */
    public STKKitSales getSTKKitSales(String CO_, String Branch_, String StockCode_, int Period_, int DayNo_) {
        STKKitSales STKKitSales_ = null;

        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = this.database.query("STKKitSales",
                    null,
                    "CO=? AND " +
                            "BRANCH=? " +
                            "AND StockCode=? " +
                            "AND  Period='" + Period_ + "' " +
                            "AND DayNo='" + DayNo_ + "'",
                    new String[]{String.valueOf(CO_), String.valueOf(Branch_), String.valueOf(StockCode_)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                STKKitSales_ = cursorToSTKKitSales(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getSTKDailyStats]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return STKKitSales_;
    }

    /**
     * Period and DayNo are always filtered, while StockCode filters only when it is non-empty.
     * Every value is inlined through Utils.QuotedStr, which is why both queries pass null
     * arguments. The paging fields follow the same rules as the kit master search.
     */
    public List<STKKitSales> searchSTKKitSales(String CO_, String Branch_, String StockCode_, int Period_, int DayNo_, String SearchText, int PageNum_, int PageSize_) {
        List<STKKitSales> STKKitSales_List1 = new ArrayList<STKKitSales>();
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum_;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder select_qry = new StringBuilder(" FROM STKKitSales T0  ");
            StringBuilder whereClause = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO_) + " " +
                    "AND T0.BRANCH=" + Utils.QuotedStr(Branch_) + " " +
                    " " +
                    "  AND  T0.Period=" + Utils.QuotedStr(Period_) + " " +
                    "  AND  T0.DayNo=" + Utils.QuotedStr(DayNo_) + " " +
                    " ");
            if (!StockCode_.isEmpty()) {
                whereClause.append(" AND  T0.StockCode=" + Utils.QuotedStr(StockCode_) + " ");
            }
            String selectQuery = " SELECT T0.* " + select_qry + whereClause + " " +
                    "ORDER BY T0.CO ASC,T0.BRANCH ASC " +
                    " ";
            if (PageSize_ > 0) {
                String selectQuery_Count = " SELECT COUNT(T0.RECID) AS 'TOT'  " + select_qry + whereClause;

                Cursor cursor_ = this.database.rawQuery(selectQuery_Count, null);
                cursor_.moveToFirst();
                if (!cursor_.isAfterLast()) {
                    this.TOTAL_RECORDS = Utils.getCursorINT(cursor_, "TOT");
                }
                cursor_.close();
                this.TOTAL_PAGES = (int) Math.ceil((double) this.TOTAL_RECORDS / (double) PageSize_);
                this.PAGE_POS = (this.PAGE_NUM - 1) * PageSize_;
                if (this.PAGE_POS < 0) {
                    this.PAGE_NUM = 1;
                    this.PAGE_POS = 0;
                }
            }
            if (PageSize_ > 0) {
                selectQuery += " LIMIT " + ((PAGE_NUM - 1) * PageSize_) + "," + PageSize_;
            }

            Cursor cursor = this.database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKKitSales STKKitSales_ = cursorToSTKKitSales(cursor);
                STKKitSales_List1.add(STKKitSales_);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[searchSTKKitSales]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return STKKitSales_List1;
    }


    public void deleteSTKTxan() {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();

        }
    }

    public void deleteSTKTxan(int RecID) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", "RECID='" + RecID + "'",
                    null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every transaction for the company and branch.
     */
    public void deleteSTKTxan(String CO, String Branch) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", "CO=? AND BRANCH=? ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKTxan(String CO, String Branch, String TXTP, String DocNo) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", "CO=? AND BRANCH=? AND TXTP=? AND DOCNO=? ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch), String.valueOf(TXTP), String.valueOf(DocNo)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKTxan_SubTXTP(String CO, String Branch, String TXTP, String DocNo) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // Matches every TXTP that starts with the value Utils.WrapText(TXTP, 5) returns. All
            // transaction types sharing that prefix are deleted together for the same DOCNO.
            database.delete("STKTxan", "CO=? AND BRANCH=? AND TXTP LIKE ? AND DOCNO=? ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch), Utils.WrapText(TXTP, 5) + "%", String.valueOf(DocNo)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKTxan_OldTXAN(String CO, String Branch, Date TxanDate) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // Rows flagged OldTxan='Y' go whatever their date, along with any row whose TRANDATE
            // text sorts before the GENESIS.dateFormat form of TxanDate.
            database.delete("STKTxan", "CO=? AND BRANCH=? AND (OldTxan='Y' OR TRANDATE<" + Utils.QuotedStr(GENESIS.dateFormat.format(TxanDate)) + ") ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKTxan_OldTXAN(String CO, String Branch, String StockCode, Date TxanDate) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // Same rule as the CO/BRANCH version, limited to one stock code.
            database.delete("STKTxan", "CO=? AND BRANCH=?  AND STOCKCODE=? AND (OldTxan='Y' OR TRANDATE<" + Utils.QuotedStr(GENESIS.dateFormat.format(TxanDate)) + ")",
                    new String[]{String.valueOf(CO), String.valueOf(Branch), String.valueOf(StockCode)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every transaction for one stock code, whatever its date or flag.
     */
    public void deleteSTKTxans(String CO, String Branch, String StockCode) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", "CO=? AND BRANCH=?  AND STOCKCODE=? ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch), String.valueOf(StockCode)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
