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
 * Data access for the ORDDetails, ORDSerials and ORDImports tables. Every method makes sure the
 * handle is open first and catches its own exceptions, so callers get false, null or an empty list
 * instead of an error.
 */
public class documentDB {
  private SQLiteDatabase database;

  public boolean updateORDDetails(DOCDetails rec) {
    try {
      // The handle is opened when it is missing, closed, or held by the current thread, before any
      // statement runs. Every method repeats this guard.
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      if (rec != null) {
        // This is an upsert. When checkORDDetails finds no matching row, the record is inserted
        // instead and the result of that insert is returned.
        if (!(checkORDDetails(rec))) {
          return createORDDetails(rec);
        } else {
          ContentValues vals = new ContentValues();
          vals.put("CO", rec.CO);
          vals.put("BRANCH", rec.BRANCH);
          vals.put("TXTP", rec.TXTP);
          vals.put("TillNo", rec.TillNo);
          vals.put("DocNo", rec.DocNo);
          vals.put("Account", rec.Account);
          vals.put("TranDate", rec.TranDate);
          vals.put("DRCR", rec.DRCR);
          vals.put("StockCode", rec.StockCode);
          vals.put("LinkCode", rec.LinkCode);
          vals.put("Description1", rec.Description1);
          vals.put("Description2", rec.Description2);
          vals.put("DiscountType", rec.DiscountType);
          vals.put("VATCode", rec.VATCode);
          vals.put("VATIndicator", rec.VATIndicator);
          vals.put("Wh", rec.Wh);
          vals.put("SalesRep", rec.SalesRep);
          vals.put("Dept", rec.Dept);
          vals.put("SubDept", rec.SubDept);
          vals.put("StockType", rec.StockType);
          vals.put("Text1", rec.Text1);
          vals.put("Text2", rec.Text2);
          vals.put("PriceCode", rec.PriceCode);
          vals.put("Promotion", rec.Promotion);
          vals.put("PromotionType", rec.PromotionType);
          vals.put("PromotionCode", rec.PromotionCode);
          vals.put("AuthoriseCode", rec.AuthoriseCode);
          vals.put("PackSize", rec.PackSize);
          vals.put("SerialTrack", rec.SerialTrack);
          vals.put("TileSize", rec.TileSize);
          vals.put("TileGrade", rec.TileGrade);
          vals.put("FreeLineInd", rec.FreeLineInd);
          vals.put("CreditNoteReason", rec.CreditNoteReason);
          vals.put("BarCode", rec.BarCode);
          vals.put("EODDate", rec.EODDate);
          vals.put("Supervisor", rec.Supervisor);
          vals.put("SapDocNo", rec.SapDocNo);
          vals.put("Supervisor2", rec.Supervisor2);
          vals.put("Variant", rec.Variant);
          vals.put("SourceBranch", rec.SourceBranch);
          vals.put("BasePriceCode", rec.BasePriceCode);
          vals.put("PriceChange", rec.PriceChange);
          vals.put("SaleGroup", rec.SaleGroup);
          vals.put("DispatchBranch", rec.DispatchBranch);
          vals.put("SizeItem", rec.SizeItem);
          vals.put("SizeCode", rec.SizeCode);
          vals.put("FabricItem", rec.FabricItem);
          vals.put("DelMthd", rec.DelMthd);
          vals.put("CCYCode", rec.CCYCode);
          vals.put("CCYRateDate", rec.CCYRateDate);
          vals.put("Text3", rec.Text3);
          vals.put("Text4", rec.Text4);
          vals.put("ImportTxTp", rec.ImportTxTp);
          vals.put("ImportDocNo", rec.ImportDocNo);
          vals.put("LineNotes", rec.LineNotes);
          vals.put("DispatchItem", rec.DispatchItem);
          vals.put("PORequest", rec.PORequest);
          vals.put("POReqQty", rec.POReqQty);
          vals.put("Quantity", rec.Quantity);
          vals.put("Price", rec.Price);
          vals.put("PriceExcl", rec.PriceExcl);
          vals.put("PriceIncl", rec.PriceIncl);
          vals.put("DiscountValue", rec.DiscountValue);
          vals.put("LineDiscount", rec.LineDiscount);
          vals.put("LineVAT", rec.LineVAT);
          vals.put("LineTotal", rec.LineTotal);
          vals.put("LineTotalExcl", rec.LineTotalExcl);
          vals.put("LineTotalIncl", rec.LineTotalIncl);
          vals.put("LinkQty", rec.LinkQty);
          vals.put("VATRate", rec.VATRate);
          vals.put("CostExcl", rec.CostExcl);
          vals.put("CostIncl", rec.CostIncl);
          vals.put("TotalCostExcl", rec.TotalCostExcl);
          vals.put("TotalCostIncl", rec.TotalCostIncl);
          vals.put("Profit", rec.Profit);
          vals.put("Weight", rec.Weight);
          vals.put("OldPrice", rec.OldPrice);
          vals.put("SqmBox", rec.SqmBox);
          vals.put("Cases", rec.Cases);
          vals.put("Palettes", rec.Palettes);
          vals.put("DispatchQty", rec.DispatchQty);
          vals.put("DispatchReturns", rec.DispatchReturns);
          vals.put("DispatchBalance", rec.DispatchBalance);
          vals.put("RebAmnt", rec.RebAmnt);
          vals.put("QtyInvoice", rec.QtyInvoice);
          vals.put("QtyReturned", rec.QtyReturned);
          vals.put("QtyBalance", rec.QtyBalance);
          vals.put("BaseDocAmnt", rec.BaseDocAmnt);
          vals.put("BaseDocBal", rec.BaseDocBal);
          vals.put("BasePayamnt", rec.BasePayamnt);
          vals.put("BasePayDisc", rec.BasePayDisc);
          vals.put("Dimensions", rec.Dimensions);
          vals.put("TotalDiscount", rec.TotalDiscount);
          vals.put("FinalTotal", rec.FinalTotal);
          vals.put("ManProfit", rec.ManProfit);
          vals.put("ManDiscount", rec.ManDiscount);
          vals.put("ManVAT", rec.ManVAT);
          vals.put("ManTotal", rec.ManTotal);
          vals.put("Onhand", rec.Onhand);
          vals.put("AvgWeekSale", rec.AvgWeekSale);
          vals.put("AvgCostExcl", rec.AvgCostExcl);
          vals.put("AvgCostIncl", rec.AvgCostIncl);
          vals.put("RebAvgAmnt", rec.RebAvgAmnt);
          vals.put("BasePrice", rec.BasePrice);
          vals.put("ManQty", rec.ManQty);
          vals.put("ManPrice", rec.ManPrice);
          vals.put("PickQty", rec.PickQty);
          vals.put("CCYRate", rec.CCYRate);
          vals.put("CCYPriceExcl", rec.CCYPriceExcl);
          vals.put("CCYPriceIncl", rec.CCYPriceIncl);
          vals.put("CCYTotalExcl", rec.CCYTotalExcl);
          vals.put("CCYTotalIncl", rec.CCYTotalIncl);
          vals.put("CCYTax", rec.CCYTax);
          vals.put("SallyDiscExcl", rec.SallyDiscExcl);
          vals.put("SallyDiscIncl", rec.SallyDiscIncl);
          vals.put("LineNo", rec.LineNo);
          vals.put("Units", rec.Units);
          vals.put("AP", rec.AP);
          vals.put("SerialCount", rec.SerialCount);
          vals.put("NoOfBox", rec.NoOfBox);
          vals.put("BaseLine", rec.BaseLine);
          vals.put("DispatchBox", rec.DispatchBox);
          vals.put("SplitCode", rec.SplitCode);
          vals.put("SplitQty", rec.SplitQty);
          vals.put("SplitUnits", rec.SplitUnits);
          vals.put("LoyaltyPnts", rec.LoyaltyPnts);
          vals.put("PickBox", rec.PickBox);
          vals.put("ImportRecID", rec.ImportRecID);
          vals.put("DispatchID", rec.DispatchID);
          vals.put("POReqNo", rec.POReqNo);
          // DTO is restamped with the current time on every write and replaces any value held in
          // rec.
          vals.put("DTO", GENESIS.DTO.format(new Date()));
          // Rows are matched on CO, TXTP, DocNo, StockCode, LinkCode and LineNo. BRANCH is written
          // but is not part of the match, so rows that differ only by branch are all overwritten.
          // Returns true only when at least one row changed.
          return database.update(
                  "ORDDetails",
                  vals,
                  "CO=" + Utils.QuotedStr(rec.CO) + ""
                          + " AND TXTP=" + Utils.QuotedStr(rec.TXTP) + ""
                          + " AND DocNo=" + Utils.QuotedStr(rec.DocNo) + ""
                          + " AND StockCode=" + Utils.QuotedStr(rec.StockCode) + ""
                          + " AND LinkCode=" + Utils.QuotedStr(rec.LinkCode) + ""
                          + " AND LineNo=" + Utils.QuotedStr(rec.LineNo) + " ",
                  null) > 0L;
        }
      } else {
        return false;
      }

    } catch (Exception e) {
      // fillInStackTrace only resets the trace and records nothing, so a failure reaches the
      // caller only as the false return below.
      e.fillInStackTrace();
    }
    return false;
  }


  public List<DOCDetails> getORDDetails(String CO, String BRANCH, String TXTP, String DocNo) {
    List<DOCDetails> recs = new ArrayList<DOCDetails>();

    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      // Rows come back in RECID order, which is their insertion order when RECID is assigned on
      // insert. An empty list means either no match or a failed query. SQLite column names are
      // case-insensitive, so DOCNO here matches DocNo.
      Cursor cursor = database.query(
              "ORDDetails",
              null,
              "CO=? AND BRANCH=? AND TXTP=? AND DOCNO=? ",
              new String[]{CO, BRANCH, TXTP, DocNo},
              null,
              null,
              " RECID ASC");
      // moveToFirst on an empty cursor leaves it after the last row, so the loop body never runs.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        DOCDetails rec = cursorToDOCDetails(cursor);
        recs.add(rec);
        cursor.moveToNext();
      }
      // make sure to close the cursor
      cursor.close();

    } catch (Exception e) {
      e.fillInStackTrace();
    }
    return recs;
  }

  public DOCDetails getORDDetail(String CO, String BRANCH, String TXTP, String DocNo, String ItemNo) {
    DOCDetails rec = null;

    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      Cursor cursor = database.query(
              "ORDDetails",
              null,
              "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? AND (StockCode=? OR LinkCode=?)",
              new String[]{CO, BRANCH, TXTP, DocNo, ItemNo, ItemNo},
              null,
              null,
              " RECID ASC");
      cursor.moveToFirst();
      // When several rows match, each one overwrites rec, so the row with the highest RECID is
      // returned. Returns null when nothing matches or the query fails.
      while (!cursor.isAfterLast()) {
        rec = cursorToDOCDetails(cursor);
        cursor.moveToNext();
      }
      // make sure to close the cursor
      cursor.close();

    } catch (Exception e) {
      e.fillInStackTrace();
    }
    return rec;
  }

  public DOCDetails getORDDetail(String CO, String BRANCH, String TXTP, String DocNo, String StockCode, String LinkCode) {
    DOCDetails rec = null;

    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      Cursor cursor = database.query(
              "ORDDetails",
              null,
              "CO=? "
                      + "AND BRANCH=? "
                      + "AND TXTP=? "
                      + "AND DocNo=? "
                      + "AND (StockCode=? AND LinkCode=?)",
              new String[]{CO, BRANCH, TXTP, DocNo, StockCode, LinkCode},
              null,
              null,
              " RECID ASC");
      cursor.moveToFirst();
      // As in the overload above, the last matching row in RECID order wins.
      while (!cursor.isAfterLast()) {
        rec = cursorToDOCDetails(cursor);
        cursor.moveToNext();
      }
      // make sure to close the cursor
      cursor.close();

    } catch (Exception e) {
      e.fillInStackTrace();
    }
    return rec;
  }

  public void clearORDSerials(String CO, String BRANCH, String TXTP, String DocNo) {
    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      // Removes every serial of the document across all its lines. Failures are swallowed.
      database.delete(
              "ORDSerials",
              "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
              new String[]{CO, BRANCH, TXTP, DocNo});

    } catch (Exception e) {
      e.fillInStackTrace();
    }
  }

  public void deleteORDSerials(int RecID) {
    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      // Deletes the single serial row with this id. An unknown id deletes nothing and reports
      // nothing.
      database.delete(
              "ORDSerials",
              "RECID='" + RecID + "'",
              null);

    } catch (Exception e) {
      e.fillInStackTrace();
    }
  }

  public boolean checkORDSerials(TempSerials rec) {
    boolean isS = false;

    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      // A null record skips the query and reports not present.
      if (rec != null) {
        Cursor cursor = database.query(
                "ORDSerials",
                new String[]{"RECID"},
                "CO=" + Utils.QuotedStr(rec.CO) + ""
                        + " AND TXTP=" + Utils.QuotedStr(rec.TXTP) + ""
                        + " AND DocNo=" + Utils.QuotedStr(rec.DOCNO) + ""
                        + " AND SerialNo=" + Utils.QuotedStr(rec.SerialNo) + ""
                        + " AND StockCode=" + Utils.QuotedStr(rec.STOCKCODE) + ""
                        + "  AND LinkCode=" + Utils.QuotedStr(rec.LINKCODE) + " ",
                null,
                null,
                null,
                null);
        // Any match counts as present. A failed query also gives false, and updateORDSerials then
        // takes the insert path.
        if (cursor.getCount() > 0) {
          isS = true;
        }
        cursor.close();
      }
    } catch (Exception e) {
      e.fillInStackTrace();
    }
    return isS;
  }

  public boolean createORDSerials(TempSerials rec) {
    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      // A null record inserts nothing and returns false.
      if (rec != null) {
        ContentValues vals = new ContentValues();
        vals.put("CO", rec.CO);
        vals.put("BRANCH", rec.BRANCH);
        vals.put("TXTP", rec.TXTP);
        vals.put("TillNo", rec.TILLNO);
        vals.put("DocNo", rec.DOCNO);
        vals.put("Account", rec.ACCOUNT);
        vals.put("TranDate", rec.TRANDATE);
        vals.put("LineNo", rec.LINENO);
        vals.put("StockCode", rec.STOCKCODE);
        vals.put("LinkCode", rec.LINKCODE);
        vals.put("NoOfBox", rec.NoOfBox);
        vals.put("LinkedSerialNo", rec.LinkedSerialNo);
        vals.put("SerialNo", rec.SerialNo);
        vals.put("DTO", GENESIS.DTO.format(new Date()));
        // insert returns the new row id, or -1 on failure, so true means a row was stored.
        return database.insert("ORDSerials", null, vals) > 0L;
      } else {
        return false;
      }

    } catch (Exception ex) {
      ex.fillInStackTrace();
    }
    return false;
  }

  public void createORDSerials(List<TempSerials> recs) {
    if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
      open();
    }

    // All rows commit together in one transaction, so one write reaches the file for the whole
    // list. An empty list commits an empty transaction.
    database.beginTransaction();
    // Each insert has its own catch, so a failing row is skipped and the transaction is still
    // marked successful, committing all the other rows. SQLiteDatabase.insert reports constraint
    // failures by returning -1 rather than throwing, so those rows are dropped silently too.
    for (TempSerials rec : recs) {
      try {
        ContentValues vals = new ContentValues();
        vals.put("CO", rec.CO);
        vals.put("BRANCH", rec.BRANCH);
        vals.put("TXTP", rec.TXTP);
        vals.put("TillNo", rec.TILLNO);
        vals.put("DocNo", rec.DOCNO);
        vals.put("Account", rec.ACCOUNT);
        vals.put("TranDate", rec.TRANDATE);
        vals.put("LineNo", rec.LINENO);
        vals.put("StockCode", rec.STOCKCODE);
        vals.put("LinkCode", rec.LINKCODE);
        vals.put("NoOfBox", rec.NoOfBox);
        vals.put("LinkedSerialNo", rec.LinkedSerialNo);
        vals.put("SerialNo", rec.SerialNo);
        vals.put("DTO", GENESIS.DTO.format(new Date()));
        database.insert("ORDSerials", null, vals);
      } catch (Exception ex) {
        ex.fillInStackTrace();
      }
    }
    database.setTransactionSuccessful();
    database.endTransaction();
  }

  public boolean updateORDSerials(TempSerials rec) {
    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      if (rec != null) {
        // This is an upsert. Existence is judged on CO, TXTP, DocNo, SerialNo, StockCode and
        // LinkCode. BRANCH and LineNo are not compared, so an existing serial keeps its row even
        // if it moved to another line.
        if (!(checkORDSerials(rec))) {
          return createORDSerials(rec);
        } else {
          ContentValues vals = new ContentValues();
          vals.put("CO", rec.CO);
          vals.put("BRANCH", rec.BRANCH);
          vals.put("TXTP", rec.TXTP);
          vals.put("TillNo", rec.TILLNO);
          vals.put("DocNo", rec.DOCNO);
          vals.put("Account", rec.ACCOUNT);
          vals.put("TranDate", rec.TRANDATE);
          vals.put("LineNo", rec.LINENO);
          vals.put("StockCode", rec.STOCKCODE);
          vals.put("LinkCode", rec.LINKCODE);
          vals.put("NoOfBox", rec.NoOfBox);
          vals.put("LinkedSerialNo", rec.LinkedSerialNo);
          vals.put("SerialNo", rec.SerialNo);
          vals.put("DTO", GENESIS.DTO.format(new Date()));
          // The update matches the same key that checkORDSerials tested, so it rewrites the row
          // that check found.
          return database.update(
                  "ORDSerials",
                  vals,
                  "CO=" + Utils.QuotedStr(rec.CO) + ""
                          + " AND TXTP=" + Utils.QuotedStr(rec.TXTP) + ""
                          + " AND DocNo=" + Utils.QuotedStr(rec.DOCNO) + ""
                          + " AND SerialNo=" + Utils.QuotedStr(rec.SerialNo) + ""
                          + " AND StockCode=" + Utils.QuotedStr(rec.STOCKCODE) + ""
                          + "  AND LinkCode=" + Utils.QuotedStr(rec.LINKCODE) + " ",
                  null) > 0L;
        }
      } else {
        return false;
      }
    } catch (Exception e) {
      e.fillInStackTrace();
    }
    return false;
  }

  public boolean updateORDSerials_ID(TempSerials rec) {
    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      if (rec != null) {

        ContentValues vals = new ContentValues();
        vals.put("CO", rec.CO);
        vals.put("BRANCH", rec.BRANCH);
        vals.put("TXTP", rec.TXTP);
        vals.put("TillNo", rec.TILLNO);
        vals.put("DocNo", rec.DOCNO);
        vals.put("Account", rec.ACCOUNT);
        vals.put("TranDate", rec.TRANDATE);
        vals.put("LineNo", rec.LINENO);
        vals.put("StockCode", rec.STOCKCODE);
        vals.put("LinkCode", rec.LINKCODE);
        vals.put("NoOfBox", rec.NoOfBox);
        vals.put("LinkedSerialNo", rec.LinkedSerialNo);
        vals.put("SerialNo", rec.SerialNo);
        vals.put("DTO", GENESIS.DTO.format(new Date()));
        // This matches by RECID only and overwrites every listed column, key columns included.
        // When no row has that id it returns false and does not fall back to an insert.
        return database.update(
                "ORDSerials",
                vals,
                "RECID=" + Utils.QuotedStr(rec.RecID) + "",
                null) > 0L;

      } else {
        return false;
      }
    } catch (Exception e) {
      e.fillInStackTrace();
    }
    return false;
  }

  public List<TempSerials> getORDSerials(String CO, String BRANCH, String TXTP, String DocNo) {
    List<TempSerials> recs = new ArrayList<TempSerials>();

    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      Cursor cursor = database.query(
              "ORDSerials",
              null,
              "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
              new String[]{CO, BRANCH, TXTP, DocNo},
              null,
              null,
              " RECID ASC");
      // Rows are read in RECID order, and each becomes its own TempSerials through
      // cursorToDOCSerials.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        TempSerials rec = cursorToDOCSerials(cursor);
        recs.add(rec);
        cursor.moveToNext();
      }
      // make sure to close the cursor
      cursor.close();

    } catch (Exception e) {
      e.fillInStackTrace();
    }
    return recs;
  }

  public void clearORDImports(String CO, String BRANCH, String TXTP, String DocNo) {
    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      // Removes every import link of the document. Failures are swallowed.
      database.delete(
              "ORDImports",
              "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
              new String[]{CO, BRANCH, TXTP, DocNo});

    } catch (Exception e) {
      e.fillInStackTrace();
    }
  }

  public void deleteORDImports(int RecID) {
    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      // Deletes the single import row with this id. An unknown id deletes nothing and reports
      // nothing.
      database.delete(
              "ORDImports",
              "RECID='" + RecID + "'",
              null);

    } catch (Exception e) {
      e.fillInStackTrace();
    }
  }

  public boolean checkORDImports(DOCImports rec) {
    boolean isS = false;

    try {
      if ((database == null) || !(database.isOpen()) || (database.isDbLockedByCurrentThread())) {
        open();
      }

      if (rec != null) {
        // An import link is identified by the document (CO, TXTP, DocNo) plus the imported
        // document's ImpTxTp and ImpDocNo. BRANCH is not compared.
        Cursor cursor = database.query(
                "ORDImports",
                new String[]{"RECID"},
                "CO=" + Utils.QuotedStr(rec.CO)
                        + " AND TXTP=" + Utils.QuotedStr(rec.TXTP)
                        + " AND DocNo=" + Utils.QuotedStr(rec.DOCNO)
                        + " AND ImpTxTp=" + Utils.QuotedStr(rec.ImpTxTp)
                        + " AND ImpDocNo=" + Utils.QuotedStr(rec.ImpDocNo),
                null,
                null,
                null,
                null);
        if (cursor.getCount() > 0) {
          isS = true;
        }
        cursor.close();
      }
    } catch (Exception e) {
      e.fillInStackTrace();
    }
    return isS;
  }

}
