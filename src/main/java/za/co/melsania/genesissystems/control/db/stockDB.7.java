package za.co.melsania.genesissystems.control.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMasterSum;

public class stockDB {
    private SQLiteDatabase database;
    public List<STKMasterSum> bestSellingSTKMasters_old(String pTCODE, String pTBRANCH,String pPRICECODE,String pWAREHOUSE,String pBalancewarehouse, String search) {

        List<STKMasterSum> comments = new ArrayList<>();
        try {

            if (this.database == null || !this.database.isOpen()||this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (this.database != null && this.database.isOpen()&&!this.database.isDbLockedByCurrentThread()) {
                int _LIMIT=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
                // ---- default limit when the setting is missing
                if(_LIMIT<=0) {_LIMIT=10;}
                final String _TODAY=GENESIS.dateFormat.format(new Date());
                final boolean _ALLOW_PURCHASES=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,902).equalsIgnoreCase("Y");


                String SQL_FROM;
                StringBuilder SQL_WHERE=new StringBuilder();

                SQL_FROM= " FROM STKMaster T0 "+
                        "  JOIN STKDailyStats TS ON T0.[CO]=TS.[CO] AND T0.[BRANCH]=TS.[BRANCH] AND T0.[STOCKCODE]=TS.[STOCKCODE] AND T0.[LINKCODE]=TS.[LINKCODE]"+
                        " LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]="+Utils.QuotedStr(pPRICECODE)+" "+
                        " AND (TP.[FROMDATE] <="+Utils.QuotedStr(_TODAY)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(_TODAY)+" OR TP.[TODATE]='') "+
                        " LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]="+Utils.QuotedStr(pBalancewarehouse)+"   ";


                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(pTCODE)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(pTBRANCH)).append(" ");
                // ---- filter by preselected wareHOuse
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
                    if(!pWAREHOUSE.isEmpty()){
                        SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ");
                        SQL_WHERE.append(" AND S0.[WH] ="+Utils.QuotedStr(pWAREHOUSE));
                        SQL_WHERE.append(" ) ");
                    }
                }
                //-----  filter by prices
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,906).equalsIgnoreCase("Y")){
                    //--------- HIDE ZERO PRICES
                    SQL_WHERE.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') )) ");
                }
                // ---- filter puchases

                if(!_ALLOW_PURCHASES) {SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");}

                // ----- isBarcode
                if(!search.isEmpty()) {
                    SQL_WHERE.append(" AND ( ");
                    SQL_WHERE.append(" T0.VARIANT="+Utils.QuotedStr(search));
                    SQL_WHERE.append(" OR T0.BARCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.STOCKCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.LINKCODE ='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.DESCRIPTION1 LIKE '%" + Utils.escapeSql(search) + "%' ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append("  )");
                }
                String SQL=" SELECT " +
                        "T0.[RECID],T0.[BrandID],T0.[CO],T0.[BRANCH],T0.[STOCKTYPE],T0.[STOCKCODE],T0.[LINKCODE],T0.[BARCODE],T0.[DESCRIPTION1],T0.[DESCRIPTION2]," +
                        "T0.[VATCODE],T0.[STATUS],T0.[UNITS]," +
                        "T0.[COSTDECIMAL],T0.[QTYDECIMAL],T0.[SELLDECIMAL] ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]," +
                        "SUM(TS.[SaleQty]) AS [TOTAL]" +
                        SQL_FROM + SQL_WHERE +
                        " GROUP BY T0.[RECID],T0.[BrandID],T0.[CO],T0.[BRANCH],T0.[STOCKTYPE],T0.[STOCKCODE],T0.[LINKCODE],T0.[BARCODE],T0.[DESCRIPTION1],T0.[DESCRIPTION2],T0.[VATCODE],T0.[STATUS],T0.[UNITS],T0.[COSTDECIMAL],T0.[QTYDECIMAL],T0.[SELLDECIMAL] ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"+
                        " ORDER BY SUM(TS.[SaleQty]) DESC, T0.CO ASC ,T0.BRANCH ASC ,T0.DESCRIPTION1 ASC,T0.STOCKCODE ASC ,T0.LINKCODE ASC "+
                        " LIMIT "+_LIMIT;
                Cursor cursor = this.database.rawQuery(SQL, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STKMasterSum comment = cursorToSTKMasterSum(cursor,false);
                    comments.add(comment);
                    cursor.moveToNext();
                }
                //-------- Close Cursor
                cursor.close();
            }

        } catch (Exception ex) {Log.e("SQL LITE ER", "[bestSellingSTKMasters]::"+ Objects.requireNonNull(ex.getMessage()));ex.fillInStackTrace();}
        return comments;
    }

    public List<STKMasterSum> bestSellingSTKMasters(String pTCODE, String pTBRANCH,String pPRICECODE,String pWAREHOUSE,String pBalancewarehouse, String search,String pTRADEDATE,int pTHUB) {

        List<STKMasterSum> comments = new ArrayList<>();
        try {

            if (this.database == null || !this.database.isOpen()||this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (this.database != null && this.database.isOpen()&&!this.database.isDbLockedByCurrentThread()) {
                int _LIMIT=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
                // ---- default limit when the setting is missing
                if(_LIMIT<=0) {_LIMIT=10;}
                final String _TODAY=GENESIS.dateFormat.format(new Date());
                final boolean _ALLOW_PURCHASES=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,902).equalsIgnoreCase("Y");


                String SQL_FROM;
                StringBuilder SQL_WHERE=new StringBuilder();

                SQL_FROM= " FROM STKMaster T0 "+
                        " LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]="+Utils.QuotedStr(pPRICECODE)+" "+
                        " AND (TP.[FROMDATE] <="+Utils.QuotedStr(_TODAY)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(_TODAY)+" OR TP.[TODATE]='') "+
                        " LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]="+Utils.QuotedStr(pBalancewarehouse)+"   ";


                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(pTCODE)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(pTBRANCH)).append(" ");
                // ---- filter by preselected wareHOuse
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
                    if(!pWAREHOUSE.isEmpty()){
                        SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ");
                        SQL_WHERE.append(" AND S0.[WH] ="+Utils.QuotedStr(pWAREHOUSE));
                        SQL_WHERE.append(" ) ");
                    }
                }
                //-----  filter by prices
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,906).equalsIgnoreCase("Y")){
                    //--------- HIDE ZERO PRICES
                    SQL_WHERE.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') )) ");
                }
                // ---- filter puchases

                if(!_ALLOW_PURCHASES) {SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");}

                // ----- isBarcode
                if(!search.isEmpty()) {
                    SQL_WHERE.append(" AND ( ");
                    SQL_WHERE.append(" T0.VARIANT="+Utils.QuotedStr(search));
                    SQL_WHERE.append(" OR T0.BARCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.STOCKCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.LINKCODE ='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.DESCRIPTION1 LIKE '%" + Utils.escapeSql(search) + "%' ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append("  )");
                }
                String VSQL="SELECT SUM(CASE WHEN S0.DRCR='C' THEN S0.QTY ELSE S0.QTY*-1 END) FROM STKTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE  AND S0.TXTP IN ('POSCSH','POSASL','POSCSR','POSART')";
                if(!pTRADEDATE.isEmpty()) {VSQL="SELECT SUM(CASE WHEN S0.DRCR='C' THEN S0.QTY ELSE S0.QTY*-1 END) FROM STKTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE  AND S0.TXTP IN ('POSCSH','POSASL','POSCSR','POSART') AND S0.TRANDATE='"+Utils.escapeSql(pTRADEDATE)+"' ";}
                if(pTHUB!=0) {VSQL=VSQL+" AND S0.AP='"+pTHUB+"' ";}
                String SQL=" SELECT " +
                        "T0.[RECID],T0.[BrandID],T0.[CO],T0.[BRANCH],T0.[STOCKTYPE],T0.[STOCKCODE],T0.[LINKCODE],T0.[BARCODE],T0.[DESCRIPTION1],T0.[DESCRIPTION2]," +
                        "T0.[VATCODE],T0.[STATUS],T0.[UNITS]," +
                        "T0.[COSTDECIMAL],T0.[QTYDECIMAL],T0.[SELLDECIMAL] ,TP.[PRICECODE],TP.[EXCL],TP.[INCL] ," +
                        "TB.[WH],TB.[Onhand],TB.[SalesOrder] ," +
                        "("+VSQL+")" +
                        " AS [TOTAL]" +
                        SQL_FROM + SQL_WHERE +
                        " ORDER BY "+
                        "("+VSQL+")" +
                        " DESC "+
                        " LIMIT "+_LIMIT;
                Cursor cursor = this.database.rawQuery(SQL, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STKMasterSum comment = cursorToSTKMasterSum(cursor,false);
                    comments.add(comment);
                    cursor.moveToNext();
                }
                //-------- Close Cursor
                cursor.close();
            }

        } catch (Exception ex) {Log.e("SQL LITE ER", "[topBuyerDEBMasters]::"+ Objects.requireNonNull(ex.getMessage()));ex.fillInStackTrace();}
        return comments;
    }

    public List<STKMaster> newSTKMasters(String pTCODE, String pTBRANCH,String pPRICECODE,String pWAREHOUSE,String pBalancewarehouse, String search) {

        List<STKMaster> comments = new ArrayList<>();
        try {

            if (this.database == null || !this.database.isOpen()||this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (this.database != null && this.database.isOpen()&&!this.database.isDbLockedByCurrentThread()) {
                int _LIMIT=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
                // ---- default limit when the setting is missing
                if(_LIMIT<=0) {_LIMIT=10;}
                final String _TODAY=GENESIS.dateFormat.format(new Date());
                final boolean _ALLOW_PURCHASES=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,902).equalsIgnoreCase("Y");


                String SQL_FROM;
                StringBuilder SQL_WHERE=new StringBuilder();

                SQL_FROM= " FROM STKMaster T0 "+
                        " LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]="+Utils.QuotedStr(pPRICECODE)+" "+
                        " AND (TP.[FROMDATE] <="+Utils.QuotedStr(_TODAY)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(_TODAY)+" OR TP.[TODATE]='') "+
                        " LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]="+Utils.QuotedStr(pBalancewarehouse)+"   ";


                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(pTCODE)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(pTBRANCH)).append(" ");
                // ---- filter by preselected wareHOuse
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
                    if(!pWAREHOUSE.isEmpty()){
                        SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ");
                        SQL_WHERE.append(" AND S0.[WH] ="+Utils.QuotedStr(pWAREHOUSE));
                        SQL_WHERE.append(" ) ");
                    }
                }
                //-----  filter by prices
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,906).equalsIgnoreCase("Y")){
                    //--------- HIDE ZERO PRICES
                    SQL_WHERE.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') )) ");
                }
                // ---- filter puchases

                if(!_ALLOW_PURCHASES) {SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");}

                // ----- isBarcode
                if(!search.isEmpty()) {
                    SQL_WHERE.append(" AND ( ");
                    SQL_WHERE.append(" T0.VARIANT="+Utils.QuotedStr(search));
                    SQL_WHERE.append(" OR T0.BARCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.STOCKCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.LINKCODE ='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.DESCRIPTION1 LIKE '%" + Utils.escapeSql(search) + "%' ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append("  )");
                }
                String SQL=" SELECT " +
                        "T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]" +
                        SQL_FROM + SQL_WHERE +
                        " ORDER BY T0.CreateDate DESC ,T0.CreateTime DESC ,T0.RECID DESC "+
                        " LIMIT "+_LIMIT;
                Cursor cursor = this.database.rawQuery(SQL, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STKMaster comment = cursorToSTKMaster(cursor,false);
                    comments.add(comment);
                    cursor.moveToNext();
                }
                //-------- Close Cursor
                cursor.close();
            }

        } catch (Exception ex) {Log.e("SQL LITE ER", "[newSTKMasters]::"+ Objects.requireNonNull(ex.getMessage()));ex.fillInStackTrace();}
        return comments;
    }

}
