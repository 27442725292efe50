package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.POSPayout;

@SuppressWarnings("ALL")
public class documentDB {


    // Database fields
    private SQLiteDatabase database;

    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;



    public boolean updatePOSPayouts(POSPayout POSPayout,boolean UPDATE) {
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();


            if (POSPayout != null) {


                if (checkPOSPayouts(POSPayout)==false) {
                    return createPOSPayouts(POSPayout,UPDATE);
                }

                ContentValues values = new ContentValues();
                values.put("CO", POSPayout.CO);
                values.put("BRANCH", POSPayout.BRANCH);
                values.put("TXTP", POSPayout.TXTP);
                values.put("DocNo", POSPayout.DocNo);
                values.put("TillNo", POSPayout.TILLNO);
                values.put("PAYOUTCODE", POSPayout.PAYOUTCODE);
                values.put("PAYDATE", POSPayout.PAYDATE);
                values.put("PAYTIME", POSPayout.PAYTIME);
                values.put("PAYEE", POSPayout.PAYEE);
                values.put("DETAILS", POSPayout.DETAILS);
                values.put("REFERENCE", POSPayout.REFERENCE);
                values.put("SUPERVISOR", POSPayout.SUPERVISOR);
                values.put("AMOUNT", POSPayout.AMOUNT);
                values.put("VATAMOUNT", POSPayout.VATAMOUNT);
                values.put("GLACNO", POSPayout.GLACNO);
                values.put("SAPGLACNO", POSPayout.SAPGLACNO);
                values.put("GRVNo", POSPayout.GRVNo);
                values.put("CASHUPNO", POSPayout.CASHUPNO);

                values.put("DTODate", POSPayout.DTODate);
                values.put("DTOTime", POSPayout.DTOTime);
                values.put("DTOUser", POSPayout.DTOUser);
                values.put("DTOMacID", POSPayout.DTOMacID);
                if (UPDATE) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new java.util.Date()));
                }


                long rowID = database.update("POSPayouts",values, "CO=" + Utils.QuotedStr(POSPayout.CO) + " AND BRANCH=" + Utils.QuotedStr(POSPayout.BRANCH) + " AND TXTP=" + Utils.QuotedStr(POSPayout.TXTP) + " AND DocNo=" + Utils.QuotedStr(POSPayout.DocNo) + " AND PAYOUTCODE=" + Utils.QuotedStr(POSPayout.PAYOUTCODE) + " AND TILLNO=" + Utils.QuotedStr(POSPayout.TILLNO), null);
                if (rowID > 0)
                    return true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }
    private POSPayout cursorToPOSPayout(Cursor cursor) {
        POSPayout POSPayout = new POSPayout();
        try {
            POSPayout.RECID = Utils.getCursorINT(cursor, "RECID");
            POSPayout.CO = Utils.getCursorString(cursor, "CO");
            POSPayout.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            POSPayout.TXTP = Utils.getCursorString(cursor, "TXTP");
            POSPayout.DocNo = Utils.getCursorString(cursor, "DocNo");
            POSPayout.TILLNO = Utils.getCursorString(cursor, "TillNo");
            POSPayout.PAYOUTCODE = Utils.getCursorString(cursor, "PAYOUTCODE");
            POSPayout.PAYDATE = Utils.getCursorString(cursor, "PAYDATE");
            POSPayout.PAYTIME = Utils.getCursorString(cursor, "PAYTIME");
            POSPayout.PAYEE = Utils.getCursorString(cursor, "PAYEE");
            POSPayout.DETAILS = Utils.getCursorString(cursor, "DETAILS");
            POSPayout.REFERENCE = Utils.getCursorString(cursor, "REFERENCE");
            POSPayout.SUPERVISOR = Utils.getCursorString(cursor, "SUPERVISOR");
            POSPayout.AMOUNT = Utils.getCursorDouble(cursor, "AMOUNT");
            POSPayout.VATAMOUNT = Utils.getCursorDouble(cursor, "VATAMOUNT");
            POSPayout.GLACNO = Utils.getCursorString(cursor, "GLACNO");
            POSPayout.SAPGLACNO = Utils.getCursorString(cursor, "SAPGLACNO");
            POSPayout.GRVNo = Utils.getCursorLONG(cursor, "GRVNo");
            POSPayout.CASHUPNO = Utils.getCursorLONG(cursor, "CASHUPNO");

            POSPayout.DTODate = Utils.getCursorString(cursor, "DTODate");
            POSPayout.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            POSPayout.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            POSPayout.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return POSPayout;
    }
    public POSPayout getPOSPayouts(String CO, String BRANCH, String TXTP, String DOC_NO) {
        POSPayout POSPayout = null;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();

            Cursor cursor = database.query("POSPayouts", null, "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOC_NO)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSPayout = cursorToPOSPayout(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return POSPayout;
    }
    public List<POSPayout> searchPOSPayouts(String CO, String BRANCH, String Till_No,long CASHUPNO,HashMap<String, String> Search_Item,String SEARCH_ITEM,int PAGE_NUMBER, int PAGE_SIZE) {
        List<POSPayout> POSPayoutList = new ArrayList<>();
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();

            Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
            Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));


            // A numeric search starting with "61" is a barcode carrying the document number from the fourth character on
            String SearchSQL_RECID="";
            try {
                if ((SEARCH_ITEM!=null&&SEARCH_ITEM.isEmpty()==false)&&Utils.isNumber(SEARCH_ITEM) && SEARCH_ITEM.indexOf("61")==0) {
                    SearchSQL_RECID=String.valueOf(Utils.String2Long(SEARCH_ITEM.substring(3)));
                    Log.i("BARCODE",SEARCH_ITEM+" | "+SearchSQL_RECID);
                }
            }catch (Exception ex){
                ex.fillInStackTrace();
            }

            TOTAL_PAGES = 0;
            PAGE_NUM = PAGE_NUMBER;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;



            StringBuilder FROM_CLAUSE = new StringBuilder();
            FROM_CLAUSE.append(" FROM POSPayouts T0  ");


            StringBuilder WHERE_CLAUSE = new StringBuilder();
            WHERE_CLAUSE.append(" WHERE" + " " + " T0.CO=" + Utils.QuotedStr(CO) + "  " + " AND" + " " + " T0.BRANCH=" + Utils.QuotedStr(BRANCH) + "  ");


            if (!Till_No.isEmpty()) {
                WHERE_CLAUSE.append(" AND T0.TillNo=" + Utils.QuotedStr(Till_No) + "  ");
            }

            if (CASHUPNO>0) {
                WHERE_CLAUSE.append(" AND T0.CASHUPNO=" + Utils.QuotedStr(CASHUPNO) + "  ");
            }


            if (SEARCH_ITEM != null) {
                if (!SEARCH_ITEM.isEmpty()) {

                    String SEARCH_LIKE = SEARCH_ITEM.replace("'", "''");
                    WHERE_CLAUSE.append(" AND (T0.PAYEE LIKE '%" + SEARCH_LIKE + "%'  OR T0.DETAILS LIKE '%" + SEARCH_LIKE + "%' OR T0.DocNo LIKE '%" + SEARCH_LIKE + "%' OR T0.REFERENCE LIKE '%" + SEARCH_LIKE + "%' ");
                    if (!SearchSQL_RECID.isEmpty()) {
                        WHERE_CLAUSE.append(" OR  T0.DocNo="+Utils.QuotedStr(SearchSQL_RECID)+"  ");
                    }
                    WHERE_CLAUSE.append(" ) " );
                }
            }



            for (Map.Entry<String, String> entry : Search_Item.entrySet()) {
                if (entry.getValue().isEmpty() == false) {
                    WHERE_CLAUSE.append(" AND T0." + entry.getKey() + "=" + Utils.QuotedStr(entry.getValue()));
                }
            }
            StringBuilder SQL = new StringBuilder();
            SQL.append(" SELECT T0.* ");
            SQL.append(FROM_CLAUSE);
            SQL.append(WHERE_CLAUSE);

            SQL.append(" ORDER BY T0.PAYDATE DESC ,T0.PAYTIME DESC,T0.RECID DESC ");


            if (PAGE_SIZE > 0) {
                Cursor cursor_count = database.rawQuery(" SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM_CLAUSE + WHERE_CLAUSE, null);
                cursor_count.moveToFirst();
                while (!cursor_count.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor_count, "TOT");
                    break;
                }
                cursor_count.close();

                TOTAL_PAGES = (int) Math.ceil(TOTAL_RECORDS / (double) PAGE_SIZE);
                PAGE_POS = (PAGE_NUM - 1) * PAGE_SIZE;

                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }


            if (PAGE_SIZE > 0) {
                SQL.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);
            }

            Cursor cursor = database.rawQuery(SQL.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                POSPayout POSPayout = cursorToPOSPayout(cursor);


                POSPayoutList.add(POSPayout);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return POSPayoutList;
    }
    public int Total_POSPayouts(int PAGE_SIZE,String CO, String BRANCH,String Till_No,long CASHUPNO) {
        int TotalRecords = 0;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();


            StringBuilder WHERE_CLAUSE = new StringBuilder();
            WHERE_CLAUSE.append(" WHERE" + " " + " T0.CO=" +Utils.QuotedStr(CO) + "   AND" + " " + " T0.BRANCH=" + Utils.QuotedStr(BRANCH)+"  ");
            if (!Till_No.isEmpty()) {
                WHERE_CLAUSE.append(" AND T0.TillNo=" + Utils.QuotedStr(Till_No) + "  ");
            }

            if (CASHUPNO>0) {
                WHERE_CLAUSE.append(" AND T0.CASHUPNO=" + Utils.QuotedStr(CASHUPNO) + "  ");
            }



            String SQL = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM POSPayouts T0  " + WHERE_CLAUSE;
            if (PAGE_SIZE > 0) {

                SQL += " LIMIT " + PAGE_SIZE;
            }

            Cursor cursor = database.rawQuery(SQL, null);
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                TotalRecords = Utils.getCursorINT(cursor, "TOT");
                break;
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return TotalRecords;
    }
    public double Total_POSPayouts_Today_Value(String CO, String BRANCH,String[] TXTP,String[] STATUS) {
        int TotalRecords = 0;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();


            StringBuilder TXTP_SQL = new StringBuilder();
            for (String txtp : TXTP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTP_SQL.isEmpty()) {
                        TXTP_SQL.append(",");
                    }
                }else {
                    if (TXTP_SQL.toString().isEmpty()==false) {
                        TXTP_SQL.append(",");
                    }
                }


                TXTP_SQL.append(Utils.QuotedStr(txtp));
            }

            StringBuilder STATUS_SQL = new StringBuilder();
            for (String status : STATUS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!STATUS_SQL.isEmpty()) {
                        STATUS_SQL.append(",");
                    }
                }else {
                    if (STATUS_SQL.toString().isEmpty()==false) {
                        STATUS_SQL.append(",");
                    }
                }
                STATUS_SQL.append(Utils.QuotedStr(status));
            }


            StringBuilder WHERE_CLAUSE = new StringBuilder();
            WHERE_CLAUSE.append(" WHERE" + " " + " T0.CO=" +Utils.QuotedStr(CO) + "" + " AND" + " T0.BRANCH=" + Utils.QuotedStr(BRANCH)+" AND T0.DocNo NOT LIKE '-%'  "+" AND T0.[Amount]>0 AND" + " " + " T0.PayDate=" + Utils.QuotedStr(GENESIS.dateFormat.format(new Date()))+"  ");


            if (STATUS_SQL.toString().isEmpty()==false) {
                WHERE_CLAUSE.append(" AND T0.Status IN ("+STATUS_SQL+") ");
            }
            if (TXTP_SQL.toString().isEmpty()==false) {
                WHERE_CLAUSE.append(" AND T0.TXTP IN ("+TXTP_SQL+") ");
            }


            String SQL = " SELECT SUM(T0.[Amount]) AS 'TOT'   FROM POSPayouts T0  " + WHERE_CLAUSE;

            Cursor cursor = database.rawQuery(SQL, null);
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                TotalRecords = Utils.getCursorINT(cursor, "TOT");
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER","[Total_POSPayouts_Today_Value]::"+e.getMessage());
            e.fillInStackTrace();
        }

        return TotalRecords;
    }

    public double Total_POSPayouts_Device_Value(String CO, String BRANCH, String[] TXTP, String[] STATUS) {
        int TotalRecords = 0;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();


            StringBuilder TXTP_SQL = new StringBuilder();
            for (String txtp : TXTP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!TXTP_SQL.isEmpty()) {
                        TXTP_SQL.append(",");
                    }
                }else {
                    if (TXTP_SQL.toString().isEmpty()==false) {
                        TXTP_SQL.append(",");
                    }
                }


                TXTP_SQL.append(Utils.QuotedStr(txtp));
            }

            StringBuilder STATUS_SQL = new StringBuilder();
            for (String status : STATUS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!STATUS_SQL.isEmpty()) {
                        STATUS_SQL.append(",");
                    }
                }else {
                    if (STATUS_SQL.toString().isEmpty()==false) {
                        STATUS_SQL.append(",");
                    }
                }
                STATUS_SQL.append(Utils.QuotedStr(status));
            }


            StringBuilder WHERE_CLAUSE = new StringBuilder();
            WHERE_CLAUSE.append(" WHERE" + " " + " T0.CO=" +Utils.QuotedStr(CO) + "" + " AND" + " T0.BRANCH=" + Utils.QuotedStr(BRANCH)+" AND T0.DocNo NOT LIKE '-%'  "+" AND T0.[Amount]>0   ");


            if (STATUS_SQL.toString().isEmpty()==false) {
                WHERE_CLAUSE.append(" AND T0.Status IN ("+STATUS_SQL+") ");
            }
            if (TXTP_SQL.toString().isEmpty()==false) {
                WHERE_CLAUSE.append(" AND T0.TXTP IN ("+TXTP_SQL+") ");
            }


            String SQL = " SELECT SUM(T0.[Amount]) AS 'TOT'   FROM POSPayouts T0  " + WHERE_CLAUSE;

            Cursor cursor = database.rawQuery(SQL, null);
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                TotalRecords = Utils.getCursorINT(cursor, "TOT");
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER","[Total_POSPayouts_Today_Value]::"+e.getMessage());
            e.fillInStackTrace();
        }

        return TotalRecords;
    }
    public double Sum_POSPayouts_Value(String CO, String BRANCH,String Till_No,long CASHUPNO) {
        int TotalRecords = 0;
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();


            StringBuilder WHERE_CLAUSE = new StringBuilder();
            WHERE_CLAUSE.append(" WHERE" + " " + " T0.CO=" +Utils.QuotedStr(CO) + "" + " AND" + " T0.BRANCH=" + Utils.QuotedStr(BRANCH)+" AND T0.DocNo NOT LIKE '-%'   AND T0.[Amount]>0   ");
            if (!Till_No.isEmpty()) {
                WHERE_CLAUSE.append(" AND T0.TillNo=" + Utils.QuotedStr(Till_No) + "  ");
            }

            if (CASHUPNO>0) {
                WHERE_CLAUSE.append(" AND T0.CASHUPNO=" + Utils.QuotedStr(CASHUPNO) + "  ");
            }


            String SQL = " SELECT SUM(T0.[Amount]) AS 'TOT'   FROM POSPayouts T0  " + WHERE_CLAUSE;

            Cursor cursor = database.rawQuery(SQL, null);
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                TotalRecords = Utils.getCursorINT(cursor, "TOT");
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER","[Total_POSPayouts_Today_Value]::"+e.getMessage());
            e.fillInStackTrace();
        }

        return TotalRecords;
    }
    public void deleteSTKGRVHEAD(int RECID) {
        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();

            database.delete("STKGRVHEAD", "RECID='" + RECID + "'", null);
        } catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }
    public boolean deleteSTKGRVHEAD(String CO,String BRANCH,String TXTP,String GRVNO) {

        try {
            if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
                open();
            database.beginTransaction();

            String[] keyArgs = new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(GRVNO)};
            database.execSQL("DELETE FROM STKGRVHEAD WHERE CO=? AND BRANCH=? AND TXTP=? AND GRVNO=?; ", keyArgs);
            database.execSQL("DELETE FROM STKGRVDETL WHERE CO=? AND BRANCH=? AND TXTP=? AND GRVNO=?; ", keyArgs);
            database.execSQL("DELETE FROM STKGRVDDISC WHERE CO=? AND BRANCH=? AND TXTP=? AND GRVNO=?; ", keyArgs);
            database.execSQL("DELETE FROM STKGRVDAvgCosts WHERE CO=? AND BRANCH=? AND TXTP=? AND GRVNO=?; ", keyArgs);
            database.execSQL("DELETE FROM STKGLOG WHERE CO=? AND BRANCH=? AND TXTP=? AND GRVNO=?; ", keyArgs);
            database.execSQL("DELETE FROM STKGRVDPrice WHERE CO=? AND BRANCH=? AND TXTP=? AND GRVNO=?; ", keyArgs);

            database.setTransactionSuccessful();
            return true;

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        finally {
            if (database!=null){
                database.endTransaction();
                database.close();
            }

        }
        return false;
    }

}
