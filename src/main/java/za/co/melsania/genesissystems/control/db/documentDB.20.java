package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.TempSerials;

/**
 * Reads and writes the parked-document tables ParkDOCDetails, ParkDOCSerials and ParkDOCImports.
 * Every public method opens the connection first if it is missing or closed, or if the current
 * thread holds its lock. Except for the batch insert, failures are swallowed and reported as
 * false, null or an empty list.
 */
public class documentDB {
    /**
     * Set by open(); callers never pass a connection in.
     */
    private SQLiteDatabase database;

    /**
     * Upsert for one detail line: inserts when checkParkDOCDetails finds no match, otherwise
     * overwrites every column. Returns true only when a row was inserted or at least one row
     * changed; a null obj gives false.
     */
    public boolean updateParkDOCDetails(DOCDetails obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (obj != null) {
                // The existence check decides insert versus update, so it must match on the same
                // key as the update's WHERE clause, or a line could be inserted twice or never
                // updated.
                boolean blnR = checkParkDOCDetails(obj);
                if (!blnR)
                    return createParkDOCDetails(obj);

                ContentValues vals = new ContentValues();
                vals.put("CO", obj.CO);
                vals.put("BRANCH", obj.BRANCH);
                vals.put("TXTP", obj.TXTP);
                vals.put("TillNo", obj.TillNo);
                vals.put("DocNo", obj.DocNo);
                vals.put("Account", obj.Account);
                vals.put("TranDate", obj.TranDate);
                vals.put("DRCR", obj.DRCR);
                vals.put("StockCode", obj.StockCode);
                vals.put("LinkCode", obj.LinkCode);
                vals.put("Description1", obj.Description1);
                vals.put("Description2", obj.Description2);
                vals.put("DiscountType", obj.DiscountType);
                vals.put("VATCode", obj.VATCode);
                vals.put("VATIndicator", obj.VATIndicator);
                vals.put("Wh", obj.Wh);
                vals.put("SalesRep", obj.SalesRep);
                vals.put("Dept", obj.Dept);
                vals.put("SubDept", obj.SubDept);
                vals.put("StockType", obj.StockType);
                vals.put("Text1", obj.Text1);
                vals.put("Text2", obj.Text2);
                vals.put("PriceCode", obj.PriceCode);
                vals.put("Promotion", obj.Promotion);
                vals.put("PromotionType", obj.PromotionType);
                vals.put("PromotionCode", obj.PromotionCode);
                vals.put("AuthoriseCode", obj.AuthoriseCode);
                vals.put("PackSize", obj.PackSize);
                vals.put("SerialTrack", obj.SerialTrack);
                vals.put("TileSize", obj.TileSize);
                vals.put("TileGrade", obj.TileGrade);
                vals.put("FreeLineInd", obj.FreeLineInd);
                vals.put("CreditNoteReason", obj.CreditNoteReason);
                vals.put("BarCode", obj.BarCode);
                vals.put("EODDate", obj.EODDate);
                vals.put("Supervisor", obj.Supervisor);
                vals.put("SapDocNo", obj.SapDocNo);
                vals.put("Supervisor2", obj.Supervisor2);
                vals.put("Variant", obj.Variant);
                vals.put("SourceBranch", obj.SourceBranch);
                vals.put("BasePriceCode", obj.BasePriceCode);
                vals.put("PriceChange", obj.PriceChange);
                vals.put("SaleGroup", obj.SaleGroup);
                vals.put("DispatchBranch", obj.DispatchBranch);
                vals.put("SizeItem", obj.SizeItem);
                vals.put("SizeCode", obj.SizeCode);
                vals.put("FabricItem", obj.FabricItem);
                vals.put("DelMthd", obj.DelMthd);
                vals.put("CCYCode", obj.CCYCode);
                vals.put("CCYRateDate", obj.CCYRateDate);
                vals.put("Text3", obj.Text3);
                vals.put("Text4", obj.Text4);
                vals.put("ImportTxTp", obj.ImportTxTp);
                vals.put("ImportDocNo", obj.ImportDocNo);
                vals.put("LineNotes", obj.LineNotes);
                vals.put("DispatchItem", obj.DispatchItem);
                vals.put("PORequest", obj.PORequest);

                vals.put("POReqQty", obj.POReqQty);
                vals.put("Quantity", obj.Quantity);
                vals.put("Price", obj.Price);
                vals.put("PriceExcl", obj.PriceExcl);
                vals.put("PriceIncl", obj.PriceIncl);
                vals.put("DiscountValue", obj.DiscountValue);
                vals.put("LineDiscount", obj.LineDiscount);
                vals.put("LineVAT", obj.LineVAT);
                vals.put("LineTotal", obj.LineTotal);
                vals.put("LineTotalExcl", obj.LineTotalExcl);
                vals.put("LineTotalIncl", obj.LineTotalIncl);
                vals.put("LinkQty", obj.LinkQty);
                vals.put("VATRate", obj.VATRate);
                vals.put("CostExcl", obj.CostExcl);
                vals.put("CostIncl", obj.CostIncl);
                vals.put("TotalCostExcl", obj.TotalCostExcl);
                vals.put("TotalCostIncl", obj.TotalCostIncl);
                vals.put("Profit", obj.Profit);
                vals.put("Weight", obj.Weight);
                vals.put("OldPrice", obj.OldPrice);
                vals.put("SqmBox", obj.SqmBox);
                vals.put("Cases", obj.Cases);
                vals.put("Palettes", obj.Palettes);
                vals.put("DispatchQty", obj.DispatchQty);
                vals.put("DispatchReturns", obj.DispatchReturns);
                vals.put("DispatchBalance", obj.DispatchBalance);
                vals.put("RebAmnt", obj.RebAmnt);
                vals.put("QtyInvoice", obj.QtyInvoice);
                vals.put("QtyReturned", obj.QtyReturned);
                vals.put("QtyBalance", obj.QtyBalance);
                vals.put("BaseDocAmnt", obj.BaseDocAmnt);
                vals.put("BaseDocBal", obj.BaseDocBal);
                vals.put("BasePayamnt", obj.BasePayamnt);
                vals.put("BasePayDisc", obj.BasePayDisc);
                vals.put("Dimensions", obj.Dimensions);
                vals.put("TotalDiscount", obj.TotalDiscount);
                vals.put("FinalTotal", obj.FinalTotal);
                vals.put("ManProfit", obj.ManProfit);
                vals.put("ManDiscount", obj.ManDiscount);
                vals.put("ManVAT", obj.ManVAT);
                vals.put("ManTotal", obj.ManTotal);
                vals.put("Onhand", obj.Onhand);
                vals.put("AvgWeekSale", obj.AvgWeekSale);
                vals.put("AvgCostExcl", obj.AvgCostExcl);
                vals.put("AvgCostIncl", obj.AvgCostIncl);
                vals.put("RebAvgAmnt", obj.RebAvgAmnt);
                vals.put("BasePrice", obj.BasePrice);
                vals.put("ManQty", obj.ManQty);
                vals.put("ManPrice", obj.ManPrice);
                vals.put("PickQty", obj.PickQty);
                vals.put("CCYRate", obj.CCYRate);
                vals.put("CCYPriceExcl", obj.CCYPriceExcl);
                vals.put("CCYPriceIncl", obj.CCYPriceIncl);
                vals.put("CCYTotalExcl", obj.CCYTotalExcl);
                vals.put("CCYTotalIncl", obj.CCYTotalIncl);
                vals.put("CCYTax", obj.CCYTax);
                vals.put("SallyDiscExcl", obj.SallyDiscExcl);
                vals.put("SallyDiscIncl", obj.SallyDiscIncl);

                vals.put("LineNo", obj.LineNo);
                vals.put("Units", obj.Units);
                vals.put("AP", obj.AP);
                vals.put("SerialCount", obj.SerialCount);
                vals.put("NoOfBox", obj.NoOfBox);
                vals.put("BaseLine", obj.BaseLine);
                vals.put("DispatchBox", obj.DispatchBox);
                vals.put("SplitCode", obj.SplitCode);
                vals.put("SplitQty", obj.SplitQty);
                vals.put("SplitUnits", obj.SplitUnits);
                vals.put("LoyaltyPnts", obj.LoyaltyPnts);
                vals.put("PickBox", obj.PickBox);
                vals.put("ImportRecID", obj.ImportRecID);
                vals.put("DispatchID", obj.DispatchID);
                vals.put("POReqNo", obj.POReqNo);

                // DTO is restamped with the current time on every write, so it records the last
                // change rather than creation.
                vals.put("DTO", GENESIS.DTO.format(new Date()));

                // The match key is CO, TXTP, DocNo, StockCode, LinkCode and LineNo; BRANCH is
                // written but not matched. Every row sharing that key is overwritten, including
                // rows in other branches.
                long Res = database.update("ParkDOCDetails",
                        vals,
                        "CO=? AND TXTP=? AND DocNo=? AND StockCode=? AND LinkCode=? AND LineNo=? ",
                        new String[]{obj.CO, obj.TXTP, obj.DocNo, obj.StockCode, obj.LinkCode,
                                String.valueOf(obj.LineNo)});
                // update returns the number of rows changed, so 0 means the key matched nothing.
                if (Res > 0)
                    return true;
            }
            return false;
        } catch (Exception ex) {
            // This only refreshes the stack trace. Nothing is logged or rethrown, and the caller
            // sees false.
            ex.fillInStackTrace();
            return false;
        }
    }

    /**
     * Returns all lines of one parked document in RECID order. The result is never null: an empty
     * list means no rows or a failed query.
     */
    public List<DOCDetails> getParkDOCDetails(String CO, String Branch, String TXTP, String DOCNO) {
        List<DOCDetails> objDOCDetails = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("ParkDOCDetails", null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DOCNO=? ",
                    new String[]{CO, Branch, TXTP, DOCNO}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCDetails obj = cursorToDOCDetails(cursor);
                objDOCDetails.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return objDOCDetails;
    }

    /**
     * Finds a line by stock or link code; the same value is bound to both placeholders. If several
     * rows match, the loop keeps overwriting, so the highest RECID wins. Returns null when nothing
     * matches or the query fails.
     */
    public DOCDetails getParkDOCDetail(String CO, String Branch, String TXTP, String DOCNO, String Stock) {
        DOCDetails objDOCDetail = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("ParkDOCDetails", null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? AND (StockCode=? OR LinkCode=?)",
                    new String[]{CO, Branch, TXTP, DOCNO, Stock, Stock}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objDOCDetail = cursorToDOCDetails(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return objDOCDetail;
    }

    /**
     * Removes every serial of one document in one branch, e.g. before re-saving the full list.
     */
    public void clearParkDOCSerials(String CO, String Branch, String TXTP, String DOCNO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            database.delete("ParkDOCSerials",
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
                    new String[]{CO, Branch, TXTP, DOCNO});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Deletes a single serial by its row id. The int is quoted into the SQL text.
     */
    public void deleteParkDOCSerials(int RecID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            database.delete("ParkDOCSerials",
                    "RECID='" + RecID + "'",
                    null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * True when a serial with this CO, TXTP, DocNo, SerialNo, StockCode and LinkCode exists.
     * BRANCH and LineNo are not part of the key. A null obj or a failed query gives false.
     */
    public boolean checkParkDOCSerials(TempSerials obj) {
        boolean blnR = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                Cursor cursor = null;
                cursor = database.query("ParkDOCSerials", new String[]{"RECID"},
                        "CO=? AND TXTP=? AND DocNo=? AND SerialNo=? AND StockCode=? AND LinkCode=? ",
                        new String[]{obj.CO, obj.TXTP, obj.DOCNO, obj.SerialNo, obj.STOCKCODE, obj.LINKCODE},
                        null, null, null);
                if (cursor.getCount() > 0) {
                    blnR = true;
                } else {
                    blnR = false;
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return blnR;
    }

    /**
     * Inserts one serial unconditionally and does not check for duplicates; use
     * updateParkDOCSerials for upsert behaviour.
     */
    public boolean createParkDOCSerials(TempSerials obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                ContentValues vals = new ContentValues();
                vals.put("CO", obj.CO);
                vals.put("BRANCH", obj.BRANCH);
                vals.put("TXTP", obj.TXTP);
                vals.put("TillNo", obj.TILLNO);
                vals.put("DocNo", obj.DOCNO);
                vals.put("Account", obj.ACCOUNT);
                vals.put("TranDate", obj.TRANDATE);
                vals.put("LineNo", obj.LINENO);
                vals.put("StockCode", obj.STOCKCODE);
                vals.put("LinkCode", obj.LINKCODE);
                vals.put("NoOfBox", obj.NoOfBox);
                vals.put("LinkedSerialNo", obj.LinkedSerialNo);
                vals.put("SerialNo", obj.SerialNo);
                vals.put("DTO", GENESIS.DTO.format(new Date()));

                long Res = database.insert("ParkDOCSerials", null, vals);
                // insert returns the new row id, or -1 on failure. Anything not above 0 is treated
                // as failure.
                if (Res > 0)
                    return true;
            }
            return false;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return false;
        }
    }

    /**
     * Inserts all serials in one transaction, which avoids a commit per row. A row that throws is
     * skipped and the rest are still committed. SQLiteDatabase.insert also returns -1 rather than
     * throwing on a constraint failure, so such rows vanish silently. There is no outer catch, so
     * errors while opening reach the caller. An empty list commits an empty transaction.
     */
    public void createParkDOCSerials(List<TempSerials> objs) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            open();

        database.beginTransaction();
        for (TempSerials obj : objs) {
            try {
                ContentValues vals = new ContentValues();
                vals.put("CO", obj.CO);
                vals.put("BRANCH", obj.BRANCH);
                vals.put("TXTP", obj.TXTP);
                vals.put("TillNo", obj.TILLNO);
                vals.put("DocNo", obj.DOCNO);
                vals.put("Account", obj.ACCOUNT);
                vals.put("TranDate", obj.TRANDATE);
                vals.put("LineNo", obj.LINENO);
                vals.put("StockCode", obj.STOCKCODE);
                vals.put("LinkCode", obj.LINKCODE);
                vals.put("NoOfBox", obj.NoOfBox);
                vals.put("LinkedSerialNo", obj.LinkedSerialNo);
                vals.put("SerialNo", obj.SerialNo);
                vals.put("DTO", GENESIS.DTO.format(new Date()));

                database.insert("ParkDOCSerials", null, vals);

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        // Marking success before endTransaction is what commits; without it every insert in the
        // batch would be rolled back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Upsert for one serial. It uses the same six-column key as checkParkDOCSerials, so the check
     * and the update agree. Returns false for a null obj, when no row changed, or on error.
     */
    public boolean updateParkDOCSerials(TempSerials obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                boolean blnR = checkParkDOCSerials(obj);
                if (!blnR)
                    return createParkDOCSerials(obj);

                ContentValues vals = new ContentValues();
                vals.put("CO", obj.CO);
                vals.put("BRANCH", obj.BRANCH);
                vals.put("TXTP", obj.TXTP);
                vals.put("TillNo", obj.TILLNO);
                vals.put("DocNo", obj.DOCNO);
                vals.put("Account", obj.ACCOUNT);
                vals.put("TranDate", obj.TRANDATE);
                vals.put("LineNo", obj.LINENO);
                vals.put("StockCode", obj.STOCKCODE);
                vals.put("LinkCode", obj.LINKCODE);
                vals.put("NoOfBox", obj.NoOfBox);
                vals.put("LinkedSerialNo", obj.LinkedSerialNo);
                vals.put("SerialNo", obj.SerialNo);
                vals.put("DTO", GENESIS.DTO.format(new Date()));
                long Res = database.update("ParkDOCSerials",
                        vals,
                        "CO=? AND TXTP=? AND DocNo=? AND SerialNo=? AND StockCode=? AND LinkCode=? ",
                        new String[]{obj.CO, obj.TXTP, obj.DOCNO, obj.SerialNo, obj.STOCKCODE, obj.LINKCODE});
                if (Res > 0)
                    return true;
            }
            return false;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return false;
        }
    }

    /**
     * Updates by RECID only, so any key column, including SerialNo or StockCode, can be changed.
     * Unlike updateParkDOCSerials it never inserts: an unknown RecID returns false.
     */
    public boolean updateParkDOCSerials_ID(TempSerials obj) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                ContentValues vals = new ContentValues();
                vals.put("CO", obj.CO);
                vals.put("BRANCH", obj.BRANCH);
                vals.put("TXTP", obj.TXTP);
                vals.put("TillNo", obj.TILLNO);
                vals.put("DocNo", obj.DOCNO);
                vals.put("Account", obj.ACCOUNT);
                vals.put("TranDate", obj.TRANDATE);
                vals.put("LineNo", obj.LINENO);
                vals.put("StockCode", obj.STOCKCODE);
                vals.put("LinkCode", obj.LINKCODE);
                vals.put("NoOfBox", obj.NoOfBox);
                vals.put("LinkedSerialNo", obj.LinkedSerialNo);
                vals.put("SerialNo", obj.SerialNo);
                vals.put("DTO", GENESIS.DTO.format(new Date()));
                long Res = database.update("ParkDOCSerials",
                        vals,
                        "RECID=" + Utils.QuotedStr(Integer.valueOf(obj.RecID)),
                        null);
                if (Res > 0)
                    return true;
            }
            return false;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return false;
        }
    }

    /**
     * All serials of one document in one branch, in RECID order. The result is never null.
     */
    public List<TempSerials> getParkDOCSerials(String CO, String Branch, String TXTP, String DOCNO) {
        List<TempSerials> objSerialsList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            Cursor cursor = database.query("ParkDOCSerials",
                    null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
                    new String[]{CO, Branch, TXTP, DOCNO}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TempSerials obj = cursorToDOCSerials(cursor);
                objSerialsList.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return objSerialsList;
    }

    /**
     * Removes every import link of one document in one branch.
     */
    public void clearParkDOCImports(String CO, String Branch, String TXTP, String DOCNO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            database.delete("ParkDOCImports",
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
                    new String[]{CO, Branch, TXTP, DOCNO});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Deletes a single import link by row id. The int is quoted into the SQL text.
     */
    public void deleteParkDOCImports(int RecID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            database.delete("ParkDOCImports",
                    "RECID='" + RecID + "'",
                    null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * True when a link from this document (CO, TXTP, DocNo) to the imported document (ImpTxTp,
     * ImpDocNo) exists. BRANCH is not part of the key. A null obj or a failed query gives false.
     */
    public boolean checkParkDOCImports(DOCImports obj) {
        boolean blnR = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                Cursor cursor = null;
                cursor = database.query("ParkDOCImports", new String[]{"RECID"},
                        "CO=? AND TXTP=? AND DocNo=? AND ImpTxTp=? AND ImpDocNo=?",
                        new String[]{obj.CO, obj.TXTP, obj.DOCNO, obj.ImpTxTp, obj.ImpDocNo},
                        null, null, null);
                if (cursor.getCount() > 0) {
                    blnR = true;
                } else {
                    blnR = false;
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return blnR;
    }

}
