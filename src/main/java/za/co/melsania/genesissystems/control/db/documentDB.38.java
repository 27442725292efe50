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
import za.co.melsania.genesissystems.model.PURORDDET;
import za.co.melsania.genesissystems.model.STKDocHdr;

public class documentDB {
    // Database fields
    private SQLiteDatabase database;

    public boolean updatePURORDDET(PURORDDET purorddet) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {/* open database */open();}
            if (purorddet != null) {
                if (!checkPURORDDET(purorddet)) {
                    /*order line does not exist*/
                    return createPURORDDET(purorddet);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", purorddet.CO);
                    values.put("BRANCH", purorddet.BRANCH);
                    values.put("SUBACCOUNT", purorddet.SUBACCOUNT);
                    values.put("ORDERNO", purorddet.ORDERNO);
                    values.put("ACCOUNT", purorddet.ACCOUNT);
                    values.put("STOCKCODE", purorddet.STOCKCODE);
                    values.put("LINKCODE", purorddet.LINKCODE);
                    values.put("DESCRIPTION1", purorddet.DESCRIPTION1);
                    values.put("DESCRIPTION2", purorddet.DESCRIPTION2);
                    values.put("SERIALTRACK", purorddet.SERIALTRACK);
                    values.put("WH", purorddet.WH);
                    values.put("VATCODE", purorddet.VATCODE);
                    values.put("PACKSIZE", purorddet.PACKSIZE);
                    values.put("SUPPCODE", purorddet.SUPPCODE);
                    values.put("BARCODE", purorddet.BARCODE);
                    values.put("Supplier", purorddet.Supplier);
                    values.put("PeriodAvgCalcInd", purorddet.PeriodAvgCalcInd);
                    values.put("PurCardRule", purorddet.PurCardRule);
                    values.put("VATINDICATOR", purorddet.VATINDICATOR);
                    values.put("FREESTOCKIND", purorddet.FREESTOCKIND);
                    values.put("TileItem", purorddet.TileItem);
                    values.put("SizeItem", purorddet.SizeItem);
                    values.put("QUANTITY", purorddet.QUANTITY);
                    values.put("FREEQTY", purorddet.FREEQTY);
                    values.put("RECVQTY", purorddet.RECVQTY);
                    values.put("BALQTY", purorddet.BALQTY);
                    values.put("PRICEINCL", purorddet.PRICEINCL);
                    values.put("DISCOUNT", purorddet.DISCOUNT);
                    values.put("VAT", purorddet.VAT);
                    values.put("TOTALEXCL", purorddet.TOTALEXCL);
                    values.put("TOTALINCL", purorddet.TOTALINCL);
                    values.put("UNITS", (double) purorddet.UNITS);
                    values.put("SELLEXCL", purorddet.SELLEXCL);
                    values.put("SELLINCL", purorddet.SELLINCL);
                    values.put("AVGCOSTEXCL", purorddet.AVGCOSTEXCL);
                    values.put("AVGCOSTINCL", purorddet.AVGCOSTINCL);
                    values.put("GRVQUANTITY", purorddet.GRVQUANTITY);
                    values.put("GRVCOSTEXCL", purorddet.GRVCOSTEXCL);
                    values.put("GRVCOSTINCL", purorddet.GRVCOSTINCL);
                    values.put("TOTALUNITS", purorddet.TOTALUNITS);
                    values.put("TOTALCASES", purorddet.TOTALCASES);
                    values.put("TOTALPALETTES", purorddet.TOTALPALETTES);
                    values.put("TOTALWEIGHT", purorddet.TOTALWEIGHT);
                    values.put("DIMENSION", purorddet.DIMENSION);
                    values.put("VATRATE", purorddet.VATRATE);
                    values.put("SUGGEXCL", purorddet.SUGGEXCL);
                    values.put("SUGGINCL", purorddet.SUGGINCL);
                    values.put("BALANCEQTY", purorddet.BALANCEQTY);
                    values.put("RECFREEQTY", purorddet.RECFREEQTY);
                    values.put("BALFREEQTY", purorddet.BALFREEQTY);
                    values.put("PRICE", purorddet.PRICE);
                    values.put("PRICEEXCL", purorddet.PRICEEXCL);
                    values.put("LinkQty", purorddet.LinkQty);
                    values.put("LinkFreeQty", purorddet.LinkFreeQty);
                    values.put("LinkRecvQty", purorddet.LinkRecvQty);
                    values.put("LinkBalQty", purorddet.LinkBalQty);
                    values.put("LinkRecvFreeQty", purorddet.LinkRecvFreeQty);
                    values.put("LinkBalFreeQty", purorddet.LinkBalFreeQty);
                    values.put("DocClaimExcl", purorddet.DocClaimExcl);
                    values.put("DocClaimIncl", purorddet.DocClaimIncl);
                    values.put("LineClaimExcl", purorddet.LineClaimExcl);
                    values.put("LineClaimIncl", purorddet.LineClaimIncl);
                    values.put("ScanQty", purorddet.ScanQty);
                    values.put("ScanLinkQty", purorddet.ScanLinkQty);
                    values.put("Onhand", purorddet.Onhand);
                    values.put("MinQty", purorddet.MinQty);
                    values.put("MaxQty", purorddet.MaxQty);
                    values.put("BackOrders", purorddet.BackOrders);
                    values.put("BuyCostExcl", purorddet.BuyCostExcl);
                    values.put("BuyCostIncl", purorddet.BuyCostIncl);
                    values.put("ListCostExcl", purorddet.ListCostExcl);
                    values.put("ListCostIncl", purorddet.ListCostIncl);
                    values.put("SqmBox", purorddet.SqmBox);
                    values.put("CCYRate", purorddet.CCYRate);
                    values.put("CCYTotalExcl", purorddet.CCYTotalExcl);
                    values.put("CCYTotalIncl", purorddet.CCYTotalIncl);
                    values.put("CCYTotalVAT", purorddet.CCYTotalVAT);
                    values.put("Periods", purorddet.Periods);
                    values.put("NoOfBox", purorddet.NoOfBox);
                    values.put("LINENO", purorddet.LINENO);
                    values.put("PeriodOrder", purorddet.PeriodOrder);
                /*update dates*/
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    int res = database.update("PURORDDET", values, "CO=" + Utils.QuotedStr(purorddet.CO) + " AND BRANCH=" + Utils.QuotedStr(purorddet.BRANCH) + " AND ORDERNO=" + Utils.QuotedStr(Integer.valueOf(purorddet.ORDERNO)) + "  AND STOCKCODE=" + Utils.QuotedStr(purorddet.STOCKCODE) + " AND LINKCODE=" + Utils.QuotedStr(purorddet.LINKCODE) + " AND LINENO=" + Utils.QuotedStr(Integer.valueOf(purorddet.LINENO)), null);
                    if (res > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    private PURORDDET cursorToPURORDDET(Cursor cursor) {
        PURORDDET result = new PURORDDET();
        try {
            result.RECID = Utils.getCursorINT(cursor, "RECID");
            result.CO = Utils.getCursorString(cursor, "CO");
            result.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            result.SUBACCOUNT = Utils.getCursorString(cursor, "SUBACCOUNT");
            result.ORDERNO = Utils.getCursorINT(cursor, "ORDERNO");
            result.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
            result.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            result.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
            result.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
            result.DESCRIPTION2 = Utils.getCursorString(cursor, "DESCRIPTION2");
            result.SERIALTRACK = Utils.getCursorString(cursor, "SERIALTRACK");
            result.WH = Utils.getCursorString(cursor, "WH");
            result.VATCODE = Utils.getCursorString(cursor, "VATCODE");
            result.PACKSIZE = Utils.getCursorString(cursor, "PACKSIZE");
            result.SUPPCODE = Utils.getCursorString(cursor, "SUPPCODE");
            result.BARCODE = Utils.getCursorString(cursor, "BARCODE");
            result.Supplier = Utils.getCursorString(cursor, "Supplier");
            result.PeriodAvgCalcInd = Utils.getCursorString(cursor, "PeriodAvgCalcInd");
            result.PurCardRule = Utils.getCursorString(cursor, "PurCardRule");
            result.VATINDICATOR = Utils.getCursorString(cursor, "VATINDICATOR");
            result.FREESTOCKIND = Utils.getCursorString(cursor, "FREESTOCKIND");
            result.TileItem = Utils.getCursorString(cursor, "TileItem");
            result.SizeItem = Utils.getCursorString(cursor, "SizeItem");
            result.QUANTITY = Utils.getCursorDouble(cursor, "QUANTITY");
            result.FREEQTY = Utils.getCursorDouble(cursor, "FREEQTY");
            result.RECVQTY = Utils.getCursorDouble(cursor, "RECVQTY");
            result.BALQTY = Utils.getCursorDouble(cursor, "BALQTY");
            result.PRICEINCL = Utils.getCursorDouble(cursor, "PRICEINCL");
            result.DISCOUNT = Utils.getCursorDouble(cursor, "DISCOUNT");
            result.VAT = Utils.getCursorDouble(cursor, "VAT");
            result.TOTALEXCL = Utils.getCursorDouble(cursor, "TOTALEXCL");
            result.TOTALINCL = Utils.getCursorDouble(cursor, "TOTALINCL");
            result.UNITS = Utils.getCursorINT(cursor, "UNITS");
            result.SELLEXCL = Utils.getCursorDouble(cursor, "SELLEXCL");
            result.SELLINCL = Utils.getCursorDouble(cursor, "SELLINCL");
            result.AVGCOSTEXCL = Utils.getCursorDouble(cursor, "AVGCOSTEXCL");
            result.AVGCOSTINCL = Utils.getCursorDouble(cursor, "AVGCOSTINCL");
            result.GRVQUANTITY = Utils.getCursorDouble(cursor, "GRVQUANTITY");
            result.GRVCOSTEXCL = Utils.getCursorDouble(cursor, "GRVCOSTEXCL");
            result.GRVCOSTINCL = Utils.getCursorDouble(cursor, "GRVCOSTINCL");
            result.TOTALUNITS = Utils.getCursorDouble(cursor, "TOTALUNITS");
            result.TOTALCASES = Utils.getCursorDouble(cursor, "TOTALCASES");
            result.TOTALPALETTES = Utils.getCursorDouble(cursor, "TOTALPALETTES");
            result.TOTALWEIGHT = Utils.getCursorDouble(cursor, "TOTALWEIGHT");
            result.DIMENSION = Utils.getCursorDouble(cursor, "DIMENSION");
            result.VATRATE = Utils.getCursorDouble(cursor, "VATRATE");
            result.SUGGEXCL = Utils.getCursorDouble(cursor, "SUGGEXCL");
            result.SUGGINCL = Utils.getCursorDouble(cursor, "SUGGINCL");
            result.BALANCEQTY = Utils.getCursorDouble(cursor, "BALANCEQTY");
            result.RECFREEQTY = Utils.getCursorDouble(cursor, "RECFREEQTY");
            result.BALFREEQTY = Utils.getCursorDouble(cursor, "BALFREEQTY");
            result.PRICE = Utils.getCursorDouble(cursor, "PRICE");
            result.PRICEEXCL = Utils.getCursorDouble(cursor, "PRICEEXCL");
            result.LinkQty = Utils.getCursorDouble(cursor, "LinkQty");
            result.LinkFreeQty = Utils.getCursorDouble(cursor, "LinkFreeQty");
            result.LinkRecvQty = Utils.getCursorDouble(cursor, "LinkRecvQty");
            result.LinkBalQty = Utils.getCursorDouble(cursor, "LinkBalQty");
            result.LinkRecvFreeQty = Utils.getCursorDouble(cursor, "LinkRecvFreeQty");
            result.LinkBalFreeQty = Utils.getCursorDouble(cursor, "LinkBalFreeQty");
            result.DocClaimExcl = Utils.getCursorDouble(cursor, "DocClaimExcl");
            result.DocClaimIncl = Utils.getCursorDouble(cursor, "DocClaimIncl");
            result.LineClaimExcl = Utils.getCursorDouble(cursor, "LineClaimExcl");
            result.LineClaimIncl = Utils.getCursorDouble(cursor, "LineClaimIncl");
            result.ScanQty = Utils.getCursorDouble(cursor, "ScanQty");
            result.ScanLinkQty = Utils.getCursorDouble(cursor, "ScanLinkQty");
            result.Onhand = Utils.getCursorDouble(cursor, "Onhand");
            result.MinQty = Utils.getCursorDouble(cursor, "MinQty");
            result.MaxQty = Utils.getCursorDouble(cursor, "MaxQty");
            result.BackOrders = Utils.getCursorDouble(cursor, "BackOrders");
            result.BuyCostExcl = Utils.getCursorDouble(cursor, "BuyCostExcl");
            result.BuyCostIncl = Utils.getCursorDouble(cursor, "BuyCostIncl");
            result.ListCostExcl = Utils.getCursorDouble(cursor, "ListCostExcl");
            result.ListCostIncl = Utils.getCursorDouble(cursor, "ListCostIncl");
            result.SqmBox = Utils.getCursorDouble(cursor, "SqmBox");
            result.CCYRate = Utils.getCursorDouble(cursor, "CCYRate");
            result.CCYTotalExcl = Utils.getCursorDouble(cursor, "CCYTotalExcl");
            result.CCYTotalIncl = Utils.getCursorDouble(cursor, "CCYTotalIncl");
            result.CCYTotalVAT = Utils.getCursorDouble(cursor, "CCYTotalVAT");
            result.Periods = Utils.getCursorINT(cursor, "Periods");
            result.NoOfBox = Utils.getCursorINT(cursor, "NoOfBox");
            result.LINENO = Utils.getCursorINT(cursor, "LINENO");
            result.PeriodOrder = Utils.getCursorINT(cursor, "PeriodOrder");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    public PURORDDET getPURORDDET(String CO, String BRANCH, int ORDERNO, String STOCKCODE, String LINKCODE) {
        PURORDDET purorddet = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {/* open database */open();}
            Cursor cursor = database.query("PURORDDET", null, "CO=? AND BRANCH=? AND ORDERNO=?  AND STOCKCODE=? AND LINKCODE=? ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(ORDERNO), String.valueOf(STOCKCODE), String.valueOf(LINKCODE)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                purorddet = cursorToPURORDDET(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return purorddet;
    }

    public List<PURORDDET> getPURORDDETs(String CO, String BRANCH, int ORDERNO) {
        List<PURORDDET> purorddets = new ArrayList<PURORDDET>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {/* open database */open();}
            Cursor cursor = database.query("PURORDDET", null, "CO=? AND BRANCH=? AND ORDERNO=? ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(ORDERNO)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PURORDDET purorddet = cursorToPURORDDET(cursor);
                purorddets.add(purorddet);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return purorddets;
    }

    public void deleteSTKDocHdr(int RECID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {/* open database */open();}
            database.delete("STKDocHdr", "RECID='" + RECID + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteSTKDocHdr_Days(String CO, String BRANCH, int Days) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {/* open database */open();}
            Date dto = Utils.IncrementDay(new Date(), (Days * -1));
            if (dto != null) {
                List<String[]> batches = new ArrayList<String[]>();
                Cursor cursor = database.query("STKDocHdr", new String[]{"DocNo", "TxTp"}, "CO=? AND BRANCH=? AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<" + Utils.QuotedStr(GENESIS.DTO.format(dto)), new String[]{String.valueOf(CO), String.valueOf(BRANCH)}, null, null, " RECID ASC");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String existingTxTp = Utils.getCursorString(cursor, "TxTp");
                    String existingDocNo = Utils.getCursorString(cursor, "DocNo");
                    batches.add(new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(existingTxTp), String.valueOf(existingDocNo)});
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
                database.beginTransaction();
                for (String[] batch : batches) {
                    try {
                        database.execSQL("DELETE FROM STKDocDet WHERE CO=? AND BRANCH=? AND TxTp=? AND DocNo=?", batch);
                    } catch (SQLException ex) {
                        ex.fillInStackTrace();
                    }
                    try {
                        database.execSQL("DELETE FROM STKDocHdr WHERE CO=? AND BRANCH=? AND TxTp=? AND DocNo=?", batch);
                    } catch (SQLException ex) {
                        ex.fillInStackTrace();
                    }
                }
                database.setTransactionSuccessful();
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public boolean checkSTKDocHdr(STKDocHdr stkDocHdr) {
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {/* open database */open();}
            if (stkDocHdr != null) {
                Cursor cursor = database.query("STKDocHdr", new String[]{"RECID"}, "CO=" + Utils.QuotedStr(stkDocHdr.CO) + " AND BRANCH=" + Utils.QuotedStr(stkDocHdr.BRANCH) + " AND TxTp=" + Utils.QuotedStr(stkDocHdr.TxTp) + " AND DocNo=" + Utils.QuotedStr(Long.valueOf(stkDocHdr.DocNo)), null, null, null, null);
                if (cursor.getCount() > 0) {
                    result = true;
                }
                // make sure to close the cursor
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    public boolean checkSTKDocHdr_CodeExist(String CO, String BRANCH, String TxTp, long DocNo) {
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {/* open database */open();}
            Cursor cursor = database.query("STKDocHdr", new String[]{"RECID"}, "CO=? AND BRANCH=? AND TxTp=" + Utils.QuotedStr(TxTp) + " AND DocNo=" + Utils.QuotedStr(Long.valueOf(DocNo)), new String[]{String.valueOf(CO), String.valueOf(BRANCH)}, null, null, null);
            if (cursor.getCount() > 0) {
                result = true;
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }
}
