package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipDet_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;

/**
 * Data access for the pick slip tables ORDPickSlipDet, ORDPickSlipSerials and ORDPickSlipKitItems.
 * Every method reopens the database first if it is null, closed or locked by the current thread,
 * and swallows any exception, so failures surface only as null, false or an empty list.
 */
public class documentDB {
    private SQLiteDatabase database;

    public ORDPickSlipDet getORDPickSlipDet(String co,String branch,int PickSlipNo,
                                            String txTp,String docno,String stockCode,String linkCode,double qty) {
        ORDPickSlipDet det = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // TxTp is matched as a prefix with LIKE: any stored TxTp that starts with
            // Utils.WrapText(txTp, 5) counts. SQLite LIKE ignores ASCII case, and a % or _ inside
            // the value acts as a wildcard.
            Cursor cursor = database.query("ORDPickSlipDet", null,
                    "CO=? AND BRANCH=? AND PickSlipNo=?  "
                            + "AND TxTp LIKE ? AND DocNo=? "
                            + "AND   StockCode=? AND LinkCode=? AND OrdQty=?",
                    new String[]{co, branch, String.valueOf(PickSlipNo), Utils.WrapText(txTp, 5) + "%", docno,
                            stockCode, linkCode, String.valueOf(qty)}, null, null, " RECID ASC");

            cursor.moveToFirst();
            // Each row overwrites det, so with RECID ASC the method returns the match with the
            // highest RECID. It returns null when nothing matches.
            while (!cursor.isAfterLast()) {
                det = cursorToORDPickSlipDet(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return det;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return det;
    }

    public ORDPickSlipDet_SUM GetPickSlipDet_SUM(String co,String branch,int PickSlipNo,
                                            String txTp,String docno,String stockCode,String linkCode,double ordQty) {
        ORDPickSlipDet_SUM det = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            List<String> args = new ArrayList<>();
            // Unlike the other lookups here, TxTp is compared with = and not as a LIKE prefix.
            // Every grouped column is also fixed by the WHERE, so the query yields at most one
            // row.
            String sSQL=" SELECT  T0.CO,T0.BRANCH,T0.TxTp, T0.DocNo, T0.StockCode, T0.LinkCode, SUM(T0.PickQty) AS 'PickQty' " +
                    " FROM ORDPickSlipDet T0  " +
                    " WHERE T0.CO =?  AND  T0.BRANCH =?  AND  T0.TxTp =? AND  T0.DocNo =?  " +
                    "AND T0.StockCode=? AND  T0.LinkCode=? ";
            args.add(co);
            args.add(branch);
            args.add(txTp);
            args.add(docno);
            args.add(stockCode);
            args.add(linkCode);
            // The OrdQty filter is optional. An ordQty of zero or less sums across all ordered
            // quantities.
            if (ordQty>0) {
                sSQL+=" AND T0.OrdQty=?";
                // Arguments are added in the same order as their ? placeholders. Keep the OrdQty
                // clause ahead of the PickSlipNo clause or the bindings shift.
                args.add(String.valueOf(ordQty));
            }

            // PickSlipNo greater than zero excludes that slip, so the sum is what other pick slips
            // have already picked. Example: rows of 2 on slip 7 and 3 on slip 9, called with 7,
            // give PickQty 3. Zero or less sums every slip.
            if (PickSlipNo>0) {
                sSQL+=" AND T0.PickSlipNo<>?";
                args.add(String.valueOf(PickSlipNo));
            }
            sSQL+=" GROUP BY  T0.CO,T0.BRANCH,T0.TxTp, T0.DocNo, T0.StockCode, T0.LinkCode";

           Cursor cursor= database.rawQuery(sSQL,args.toArray(new String[0]));
            cursor.moveToFirst();
            // This returns null when no rows match, not a zero sum.
            while (!cursor.isAfterLast()) {
                det = cursorToORDPickSlipDetSum(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return det;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return det;
    }

    /**
     * Returns the pick slip lines for a document in RECID order. The TxTp prefix match is the same
     * as in getORDPickSlipDet. The list is empty if there is no match or on error.
     */
    public List<ORDPickSlipDet> getORDPickSlipDets(String co,String branch,String txTp,String docno) {
        List<ORDPickSlipDet> detList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDPickSlipDet", null,
                    "CO=? AND BRANCH=? AND TxTp LIKE ? AND DocNo=?  ",
                    new String[]{co, branch, Utils.WrapText(txTp, 5) + "%", docno}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipDet det = cursorToORDPickSlipDet(cursor);
                detList.add(det);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return detList;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return  detList;
    }
    /**
     * Returns all lines on one pick slip, regardless of document, in RECID order.
     */
    public List<ORDPickSlipDet> getORDPickSlipDets(String co,String branch,int PickSlipNo) {
        List<ORDPickSlipDet> detList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDPickSlipDet", null,
                    "CO=? AND BRANCH=? AND PickSlipNo=?  ",
                    new String[]{co, branch, String.valueOf(PickSlipNo)}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipDet det = cursorToORDPickSlipDet(cursor);
                detList.add(det);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return detList;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return  detList;
    }
    public void deleteORDPickSlipSerials(int recid) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The recid is embedded as a quoted literal and not bound as an argument.
            database.delete("ORDPickSlipSerials","RECID='"+recid+"'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    public void deleteORDPickSlipSerials(String co,String branch,int PickSlipNo) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("ORDPickSlipSerials","CO=? AND BRANCH=? AND PickSlipNo=? ",
                    new String[]{co, branch, String.valueOf(PickSlipNo)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    /**
     * Returns true if any serial row exists for the line key CO, BRANCH, TxTp prefix, DocNo,
     * StockCode, LinkCode and PickSlipNo. A null det gives false.
     */
    public boolean checkORDPickSlipSerials(ORDPickSlipSerials det) {
        boolean exist=false;
        Cursor cursor;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det!=null) {
                cursor=database.query("ORDPickSlipSerials",new String[]{"RECID"},
                        "CO=? AND BRANCH=? "
                                + "AND  TxTp LIKE ? AND DocNo=?  "
                                + "AND StockCode=? AND LinkCode=? "
                                + "AND PickSlipNo=?",
                        new String[]{det.CO, det.BRANCH, Utils.WrapText(det.TxTp,5) + "%", det.DocNo,
                                det.StockCode, det.LinkCode, String.valueOf(det.PickSlipNo)}, null, null, null);
                // Only the count is read, so duplicates on the key still report a single true.
                if (cursor.getCount() > 0) { exist=true; }
                cursor.close();
            }
            return exist;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return exist;
    }
    /**
     * Existence test by RECID alone. Null det gives false.
     */
    public boolean checkORDPickSlipSerials_ID(ORDPickSlipSerials det) {
        boolean exist=false;
        Cursor cursor;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det!=null) {
                cursor=database.query("ORDPickSlipSerials",new String[]{"RECID"},
                        "RECID="+Utils.QuotedStr(det.RECID) , null, null, null, null);
                if (cursor.getCount() > 0) { exist=true; }
                cursor.close();
            }
            return exist;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return exist;
    }
    /**
     * RECID is not written, so its value comes from the table. DTO is stamped with the current
     * time in GENESIS.DTO format on every write. SQLiteDatabase.insert returns -1 on failure,
     * which is why only a positive id counts as success.
     */
    public boolean createORDPickSlipSerials(ORDPickSlipSerials det) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det!=null) {
                ContentValues values = new ContentValues();
                values.put("CO", det.CO);
                values.put("BRANCH", det.BRANCH);
                values.put("TxTp", det.TxTp);
                values.put("DocNo", det.DocNo);
                values.put("PickSlipNo", det.PickSlipNo);
                values.put("StockCode", det.StockCode);
                values.put("LinkCode", det.LinkCode);
                values.put("Account", det.Account);
                values.put("SerialNo", det.SerialNo);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long retID = database.insert("ORDPickSlipSerials", null, values);
                if (retID > 0) return  true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * Update-or-insert on the line key. The existence check and the update use the same WHERE, so
     * changing one without the other makes the two disagree.
     */
    public boolean updateORDPickSlipSerials(ORDPickSlipSerials det) {
        long retID=0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det!=null) {
               boolean bFound= checkORDPickSlipSerials(det);
                if (bFound) {
                    ContentValues values = new ContentValues();
                    values.put("CO", det.CO);
                    values.put("BRANCH", det.BRANCH);
                    values.put("TxTp", det.TxTp);
                    values.put("DocNo", det.DocNo);
                    values.put("PickSlipNo", det.PickSlipNo);
                    values.put("StockCode", det.StockCode);
                    values.put("LinkCode", det.LinkCode);
                    values.put("Account", det.Account);
                    values.put("SerialNo", det.SerialNo);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                     // Every row matching the key is rewritten, including its key columns, with
                     // det's values. TxTp is stored exactly as given, while the match is only a
                     // prefix.
                     retID = database.update("ORDPickSlipSerials", values,
                             "CO=? AND BRANCH=? "
                                     + "AND  TxTp LIKE ? AND DocNo=?  "
                                     + "AND StockCode=? AND LinkCode=? "
                                     + "AND PickSlipNo=?",
                             new String[]{det.CO, det.BRANCH, Utils.WrapText(det.TxTp,5) + "%", det.DocNo,
                                     det.StockCode, det.LinkCode, String.valueOf(det.PickSlipNo)});

                    // update returns the number of rows changed. Zero rows changed, for example
                    // after a concurrent delete, gives false and does not insert.
                    if (retID > 0) return true;
                } else {
                    // With no match, the new row is inserted through createORDPickSlipSerials,
                    // which also decides the return value.
                    return  createORDPickSlipSerials(det);
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * Update-or-insert by RECID. When the RECID is not found a new row is inserted, and because
     * create does not write RECID, that row's RECID will differ from det.RECID.
     */
    public boolean updateORDPickSlipSerials_ID(ORDPickSlipSerials det) {
        long retID=0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det!=null) {
                boolean bFound= checkORDPickSlipSerials_ID(det);
                if (bFound) {
                    ContentValues values = new ContentValues();
                    values.put("CO", det.CO);
                    values.put("BRANCH", det.BRANCH);
                    values.put("TxTp", det.TxTp);
                    values.put("DocNo", det.DocNo);
                    values.put("PickSlipNo", det.PickSlipNo);
                    values.put("StockCode", det.StockCode);
                    values.put("LinkCode", det.LinkCode);
                    values.put("Account", det.Account);
                    values.put("SerialNo", det.SerialNo);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    retID = database.update("ORDPickSlipSerials", values,"RECID="+Utils.QuotedStr(det.RECID) , null);
                    if (retID > 0) return true;
                } else {
                    return  createORDPickSlipSerials(det);
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }


    /**
     * DTO is not read back. If a column read throws, the partly filled object is still returned
     * and not null.
     */
    private ORDPickSlipSerials cursorToORDPickSlipSerials(Cursor cursor) {
        ORDPickSlipSerials det = new ORDPickSlipSerials();
        try {
            det.RECID = Utils.getCursorINT(cursor, "RECID");
            det.CO = Utils.getCursorString(cursor, "CO");
            det.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            det.TxTp = Utils.getCursorString(cursor, "TxTp");
            det.DocNo = Utils.getCursorString(cursor, "DocNo");
            det.PickSlipNo = Utils.getCursorINT(cursor, "PickSlipNo");
            det.StockCode = Utils.getCursorString(cursor, "StockCode");
            det.LinkCode = Utils.getCursorString(cursor, "LinkCode");
            det.Account = Utils.getCursorString(cursor, "Account");
            det.SerialNo = Utils.getCursorString(cursor, "SerialNo");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return det;
    }
    /**
     * Like getORDPickSlipDet, this returns the last match in RECID order, which is the highest
     * RECID, or null when nothing matches.
     */
    public ORDPickSlipSerials getORDPickSlipSerials(String co,String branch,int PickSlipNo,
                                                    String txTp,String docno,String stockCode,String linkCode) {
        ORDPickSlipSerials det = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDPickSlipSerials", null,
                    "CO=? AND BRANCH=?  AND PickSlipNo=?  "
                            + "AND TxTp LIKE ? AND DocNo=? "
                            + "AND   StockCode=? AND LinkCode=? ",
                    new String[]{co, branch, String.valueOf(PickSlipNo), Utils.WrapText(txTp, 5) + "%", docno,
                            stockCode, linkCode}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                det = cursorToORDPickSlipSerials(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return det;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return det;
    }

    /**
     * Returns every serial for the document in RECID order, across all pick slips. The list is
     * empty when there is no match or on error.
     */
    public List<ORDPickSlipSerials> getORDPickSlipSerials(String co,String branch,String txTp,String docno) {
        List<ORDPickSlipSerials> detList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDPickSlipSerials", null,
                    "CO=? AND BRANCH=? AND TxTp LIKE ? AND DocNo=?  ",
                    new String[]{co, branch, Utils.WrapText(txTp, 5) + "%", docno}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipSerials det = cursorToORDPickSlipSerials(cursor);
                detList.add(det);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return detList;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return  detList;
    }
    /**
     * Same as the document lookup, narrowed to one stock line.
     */
    public List<ORDPickSlipSerials> getORDPickSlipSerials(String co,String branch,String txTp,String docno,String stockCode,String linkCode) {
        List<ORDPickSlipSerials> detList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDPickSlipSerials", null,
                    "CO=? AND BRANCH=? AND TxTp LIKE ? AND DocNo=?  "
                            + "AND   StockCode=? AND LinkCode=? ",
                    new String[]{co, branch, Utils.WrapText(txTp, 5) + "%", docno, stockCode, linkCode}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipSerials det = cursorToORDPickSlipSerials(cursor);
                detList.add(det);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return detList;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return  detList;
    }
    /**
     * Matches on pick slip and stock line, with no TxTp or DocNo filter.
     */
    public List<ORDPickSlipSerials> getORDPickSlipSerials(String co,String branch,int PickSlipNo,
                                                          String stockCode,String linkCode) {
        List<ORDPickSlipSerials> detList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDPickSlipSerials", null,
                    "CO=? AND BRANCH=? AND  PickSlipNo=?  "
                            + "AND   StockCode=? AND LinkCode=? ",
                    new String[]{co, branch, String.valueOf(PickSlipNo), stockCode, linkCode}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipSerials det = cursorToORDPickSlipSerials(cursor);
                detList.add(det);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return detList;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return  detList;
    }
    /**
     * Returns all serials on one pick slip. This is the same key that deleteORDPickSlipSerials(co,
     * branch, PickSlipNo) removes.
     */
    public List<ORDPickSlipSerials> getORDPickSlipSerials(String co,String branch,int PickSlipNo) {
        List<ORDPickSlipSerials> detList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("ORDPickSlipSerials", null,
                    "CO=? AND BRANCH=? AND PickSlipNo=?  ",
                    new String[]{co, branch, String.valueOf(PickSlipNo)}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipSerials det = cursorToORDPickSlipSerials(cursor);
                detList.add(det);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return detList;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return  detList;
    }
    public void deleteORDPickSlipKitItems(int recid) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The recid is embedded as a quoted literal, as in deleteORDPickSlipSerials(int).
            database.delete("ORDPickSlipKitItems","RECID='"+recid+"'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    public void deleteORDPickSlipKitItems(String co,String branch,int PickSlipNo) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("ORDPickSlipKitItems","CO=? AND BRANCH=? AND PickSlipNo=? ",
                    new String[]{co, branch, String.valueOf(PickSlipNo)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    /**
     * Unlike serials, kit rows are keyed additionally by KitStockCode and KitLinkCode, so one
     * parent line can hold one row per kit component.
     */
    public boolean checkORDPickSlipKitItems(ORDPickSlipKitItems det) {
        boolean exist=false;
        Cursor cursor;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det!=null) {
                cursor=database.query("ORDPickSlipKitItems",new String[]{"RECID"},
                        "CO=? AND BRANCH=? "
                                + "AND  TxTp LIKE ? AND DocNo=?  "
                                + "AND StockCode=? AND LinkCode=? "
                                + "AND PickSlipNo=?"
                                +" AND   KitStockCode=? AND KitLinkCode=? ",
                        new String[]{det.CO, det.BRANCH, Utils.WrapText(det.TxTp,5) + "%", det.DocNo,
                                det.StockCode, det.LinkCode, String.valueOf(det.PickSlipNo),
                                det.KitStockCode, det.KitLinkCode}, null, null, null);
                if (cursor.getCount() > 0) { exist=true; }
                cursor.close();
            }
            return exist;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return exist;
    }
    public boolean checkORDPickSlipKitItems_ID(ORDPickSlipKitItems det) {
        boolean exist=false;
        Cursor cursor;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det!=null) {
                cursor=database.query("ORDPickSlipKitItems",new String[]{"RECID"},
                        "RECID="+Utils.QuotedStr(det.RECID) , null, null, null, null);
                if (cursor.getCount() > 0) { exist=true; }
                cursor.close();
            }
            return exist;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return exist;
    }
    /**
     * RECID is not written and DTO is set to the current time. AlreadyPicked, PickQty and OrdQty
     * are stored as given, with nothing derived here. Success means insert returned a positive id.
     */
    public boolean createORDPickSlipKitItems(ORDPickSlipKitItems det) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (det!=null) {
                ContentValues values = new ContentValues();
                values.put("CO", det.CO);
                values.put("BRANCH", det.BRANCH);
                values.put("TxTp", det.TxTp);
                values.put("DocNo", det.DocNo);
                values.put("PickSlipNo", det.PickSlipNo);
                values.put("StockCode", det.StockCode);
                values.put("LinkCode", det.LinkCode);
                values.put("Account", det.Account);
                values.put("Description1", det.Description1);
                values.put("KitStockCode", det.KitStockCode);
                values.put("KitLinkCode", det.KitLinkCode);
                values.put("PickQty", det.PickQty);
                values.put("OrdQty", det.OrdQty);
                values.put("AlreadyPicked",det.AlreadyPicked);
                values.put("Unit", det.Unit);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long retID = database.insert("ORDPickSlipKitItems", null, values);
                if (retID > 0) return  true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

}
