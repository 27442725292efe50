package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.DEBBalance;

/**
 * Database helper for debtor balances and creditor balance snapshots. Every method works through
 * the one shared database handle.
 */
public class accountDB {
    private SQLiteDatabase database;

    // GENERATE DEBTOR BALANCE
    public DEBBalance GenerateDEBBalance(String co, String branch, String account, int fromAP){
        // Builds and stores the aged debtor balance for one account as at period fromAP. Returns
        // null if any step throws.
        DEBBalance deb = new DEBBalance();
        try{
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
            Date convrtedDate ;
            // <editor-fold desc="CALC TOTALS">
            int AP = fromAP;
            int AP1 = 0,AP2=0,AP3=0,AP4=0,AP5=0,AP6=0;
            try {
                // Appending "01" turns the period into the first of its month, e.g. 202403 becomes
                // 20240301. SimpleDateFormat is lenient by default, so an out-of-range month rolls
                // over instead of failing.
                convrtedDate = dateFormatter.parse(fromAP+"01");
                if(convrtedDate!=null){
                    for(int i=0;i<7;i++) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(convrtedDate);
                        // Stepping back from the first of the month keeps the day valid in every
                        // month. APFormat turns each date back into a period number.
                        cal.add(Calendar.MONTH,(i*-1));

                        int APVALUE = Utils.String2Int(GENESIS.APFormat.format(cal.getTime()));
                        if(i==0){AP = APVALUE;}
                        else if(i==1){AP1 = APVALUE;}
                        else if(i==2){AP2 = APVALUE;}
                        else if(i==3){AP3 = APVALUE;}
                        else if(i==4){AP4 = APVALUE;}
                        else if(i==5){AP5 = APVALUE;}
                        else {AP6 = APVALUE;}
                    }

                }
            } catch (ParseException e) {
                // If parsing fails, AP keeps fromAP and AP1 to AP6 stay 0. The B30 to BOVER
                // lookups then run against period 0.
                e.fillInStackTrace();
            }
            // </editor-fold>
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }

            // Only periods up to and including fromAP are counted; later transactions are ignored.
            String JOINS = " WHERE " +
                    " T0.CO=" + Utils.QuotedStr(co) + "" +
                    " AND T0.BRANCH="+Utils.QuotedStr(branch)+
                    "   AND  T0.Account=" + Utils.QuotedStr(account) + "" +
                    "   AND  T0.AP<=" + Utils.QuotedStr(fromAP) + "  ";


            String _strSQLQuery = "SELECT T0.Account, T0.AP, " +
                    " ROUND(SUM(CASE WHEN T0.DrCr="+Utils.QuotedStr("D")+" THEN T0.Amount ELSE 0 END),3) AS 'Debits', " ;

            // Credits are summed negated, so adding TOTAL_CRD to a bucket reduces it.
            _strSQLQuery += " ROUND(SUM(CASE WHEN T0.DrCr="+Utils.QuotedStr("D")+" THEN 0 ELSE T0.Amount*-1 END),3) AS Credits ";
            _strSQLQuery += " FROM DEBTxan T0  " + JOINS;
            _strSQLQuery += " GROUP BY T0.Account,T0.AP ";
            _strSQLQuery += " ORDER BY T0.AP ";
            Cursor cursor = database.rawQuery(_strSQLQuery, null);
            cursor.moveToFirst();
            double TOTAL_DEB = 0;
            double TOTAL_CRD = 0;
            // The table has one row per period with transactions, oldest first as ordered by the
            // query. With no transactions it is empty, every bucket stays 0 and DUE is 0.
            Object[][] dataTable = new Object[cursor.getCount()][4];
            int index=0;
            while (!cursor.isAfterLast()) {
                int APVal = Utils.getCursorINT(cursor,"AP");
                double debits = Utils.getCursorDouble(cursor,"Debits");
                double Credit = Utils.getCursorDouble(cursor,"Credits");
                int Date = dataTable[index][0]!=null?(int) dataTable[index][0]:APVal;


                if(Date==APVal){
                    // Row layout: 0 is the AP, 1 is the aging rank set below, 2 is debits and 3 is
                    // credits.
                    dataTable[index][0] = APVal;
                    dataTable[index][1] = 0;
                    dataTable[index][2] = debits;
                    dataTable[index][3] = Credit;
                    // Only credits are totalled here. Debits reach the due figures through the
                    // aging buckets.
                    TOTAL_CRD += Credit;
                }
                index++;
                cursor.moveToNext();
            }
            cursor.close();

            // Aging ranks rows, not calendar months. The newest AP row gets 1, the next older row
            // gets 2, and so on, capped at 8. With ten periods of activity, the three oldest rows
            // all get 8. A month with no transactions leaves no gap, so rank 2 is the previous
            // period that has any activity.
            index=1;
            for (int i = dataTable.length - 1; i >= 0; i--) {
                dataTable[i][1] = index;
                index++;
                if(index>8)index=8;
            }
            double TOT_CURR = 0;
            double TOT_30 = 0;
            double TOT_60 = 0;
            double TOT_90 = 0;
            double TOT_120 = 0;
            double TOT_150 = 0;
            double TOT_180 = 0;
            double TOT_OVER = 0;

            // Ranks 1 to 7 each take the debits of exactly one row. Every row ranked 8 adds into
            // TOT_OVER. Per-row credits are not used; their total is applied below.
            for (int i = dataTable.length - 1; i >= 0; i--) {
                int aging = (int) dataTable[i][1];
                double balance = (double) dataTable[i][2];

                if(aging==1)TOT_CURR = balance;
                if(aging==2)TOT_30 = balance;
                if(aging==3)TOT_60 = balance;
                if(aging==4)TOT_90 = balance;
                if(aging==5)TOT_120 = balance;
                if(aging==6)TOT_150 = balance;
                if(aging==7)TOT_180 = balance;
                if(aging>=8)TOT_OVER+=balance;


            }
            // DUE CALC: credits are applied against the oldest buckets first
            double ovr = TOTAL_CRD + TOT_OVER;
            // Credit is applied from the oldest bucket forward. A negative sum carries on as the
            // remaining credit and zeroes the bucket. A non-negative sum keeps the remainder in
            // the bucket and uses up the credit. Example: over 100, 180-day 50, current 30 and
            // credits -120 give over 0, 180-day 30, current 30 and DUE 30.
            if (ovr < 0) {
                TOTAL_CRD = ovr;
            }
            if (ovr >= 0) {
                TOTAL_CRD = 0;
            } else {
                ovr = 0;
            }

            double d180 = TOTAL_CRD + TOT_180;
            if (d180 < 0) {
                TOTAL_CRD = d180;
            }
            if (d180 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d180 = 0;
            }

            double d150 = TOTAL_CRD + TOT_150;
            if (d150 < 0) {
                TOTAL_CRD = d150;
            }
            if (d150 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d150 = 0;
            }

            double d120 = TOTAL_CRD + TOT_120;
            if (d120 < 0) {
                TOTAL_CRD = d120;
            }
            if (d120 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d120 = 0;
            }

            double d90 = TOTAL_CRD + TOT_90;
            if (d90 < 0) {
                TOTAL_CRD = d90;
            }
            if (d90 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d90 = 0;
            }

            double d60 = TOTAL_CRD + TOT_60;
            if (d60 < 0) {
                TOTAL_CRD = d60;
            }
            if (d60 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d60 = 0;
            }

            double d30 = TOTAL_CRD + TOT_30;
            if (d30 < 0) {
                TOTAL_CRD = d30;
            }
            if (d30 >= 0) {
                TOTAL_CRD = 0;
            } else {
                d30 = 0;
            }
            double curr = TOTAL_CRD + TOT_CURR;
            if (curr < 0) {
                TOTAL_CRD = curr;
            }
            if (curr >= 0) {
                TOTAL_CRD = 0;
                TOTAL_DEB = curr;
            }

            // DUE is either the current bucket after credits, or, when credit outlasts every
            // bucket, the leftover credit as a negative value. TOTAL_DEB is only set in the first
            // case.
            double DUE = TOTAL_DEB+TOTAL_CRD;

            // BALANCE CALC

            double BCUR = dbal_Calc_Balance_By_Period(co, branch, account, AP, "N");
            double B30 = dbal_Calc_Balance_By_Period(co, branch, account, AP1, "N");
            double B60 = dbal_Calc_Balance_By_Period(co, branch, account, AP2, "N");
            double B90 = dbal_Calc_Balance_By_Period(co, branch, account, AP3, "N");
            double B120 = dbal_Calc_Balance_By_Period(co, branch, account, AP4, "N");
            double B150 = dbal_Calc_Balance_By_Period(co, branch, account, AP5, "N");
            double B180 = dbal_Calc_Balance_By_Period(co, branch, account, AP6, "N");
            // With "Y" this sums every period strictly before AP6, so BOVER covers everything
            // older than the seventh month back.
            double BOVER = dbal_Calc_Balance_By_Period(co, branch, account, AP6, "Y");

            deb.CO       =co;
            deb.Branch   =branch;
            deb.Account  =account;
            deb.AP       =fromAP;
            deb.DCurr    =DUE;
            deb.DOver    =ovr;
            deb.D030     =d30;
            deb.D060     =d60;
            deb.D090     =d90;
            deb.D120     =d120;
            deb.D150     =d150;
            deb.D180     =d180;
            deb.BCurr    =BCUR;
            deb.BOver    =BOVER;
            deb.B030     =B30;
            deb.B060     =B60;
            deb.B090     =B90;
            deb.B120     =B120;
            deb.B150     =B150;
            deb.B180     =B180;
            deb.DTODate  =  GENESIS.dateFormat.format(new Date());
            deb.DTOTime  =  GENESIS.timeFormat.format(new Date());
            deb.DTOUser  =  GENESIS.CURRENT_USERCODE;
            deb.DTOMacID =  GENESIS.DEVICE_ID;
            // The balance is stored through updateDEBBalance before it is returned.
            updateDEBBalance(deb);
            return deb;
        }
        catch (Exception ex){
            Log.e("SQL LITE ER","[GenerateDEBBalance]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
            return null;
        }
    }

    /**
     * Debits minus all other entries, for periods strictly before fromAP. DEB_Calc_Balance is the
     * same sum with fromAP included.
     */
    public double GetOpeningBalance(String co, String branch, String account, int fromAP){
        double amt = 0;
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }

            String JOINS = " WHERE " +
                    " T0.CO=" + Utils.QuotedStr(co) + "" +
                    " AND T0.BRANCH="+Utils.QuotedStr(branch)+
                    "   AND  T0.Account=" + Utils.QuotedStr(account) + "" +
                    "   AND  T0.AP<" + Utils.QuotedStr(fromAP) + "  ";


            String _strSQLQuery = " SELECT SUM(CASE WHEN T0.[DrCr]='D' THEN T0.[Amount] ELSE T0.[Amount]*-1 END) AS 'TOT'   FROM DEBTxan T0  " + JOINS ;
            Cursor cursor = database.rawQuery(_strSQLQuery, null);
            cursor.moveToFirst();
            // An aggregate without GROUP BY returns one row even when nothing matches, so SUM
            // gives SQL NULL rather than no row.
            if (!cursor.isAfterLast()) {
                amt = Utils.getCursorDouble(cursor, "TOT");
            }
            cursor.close();
        }
        catch (Exception ex){
            Log.e("SQL LITE ER","[GetOpeningBalance]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return amt;
    }


    /**
     * Running balance up to and including period ap.
     */
    public double DEB_Calc_Balance(String co, String branch, String account, int  ap){
        double amt = 0;
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }

            String JOINS = " WHERE " +
                    " T0.CO=" + Utils.QuotedStr(co) + "" +
                    " AND T0.BRANCH="+Utils.QuotedStr(branch)+
                    "   AND  T0.Account=" + Utils.QuotedStr(account) + "" +
                    "   AND  T0.AP<=" + Utils.QuotedStr(ap) + "  ";


            String _strSQLQuery = " SELECT SUM(CASE WHEN T0.[DrCr]='D' THEN T0.[Amount] ELSE T0.[Amount]*-1 END) AS 'TOT'   FROM DEBTxan T0  " + JOINS;
            Cursor cursor = database.rawQuery(_strSQLQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) amt = Utils.getCursorDouble(cursor, "TOT");
            cursor.close();
        }
        catch (Exception ex){
            Log.e("SQL LITE ER","[DEB_Calc_Balance]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return amt;
    }

    /**
     * Expects the database to be open already; unlike its neighbours it never calls open(). "N"
     * selects exactly period ap, and any other value selects all periods before ap. It sums
     * Balance, not Amount.
     */
    public double dbal_Calc_Balance_By_Period(String co, String branch, String account, int ap, String isOver){
        double amt = 0;
        try{
            String JOINS = " WHERE " +
                    " T0.CO=" + Utils.QuotedStr(co) + "" +
                    " AND T0.BRANCH="+Utils.QuotedStr(branch)+
                    "   AND  T0.Account=" + Utils.QuotedStr(account) + "  ";

            if(isOver.equalsIgnoreCase("N")){
                JOINS += " AND AP = "+ Utils.QuotedStr(ap);
            }
            else {
                JOINS += " AND AP < "+ Utils.QuotedStr(ap);
            }

            String _strSQLQuery = " SELECT SUM(CASE WHEN T0.[DrCr]='D' THEN T0.[Balance] ELSE T0.[Balance]*-1 END) AS 'TOT'   FROM DEBTxan T0  " + JOINS;
            Cursor cursor = database.rawQuery(_strSQLQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) amt = Utils.getCursorDouble(cursor, "TOT");
            cursor.close();
        }
        catch (Exception ex){
            Log.e("SQL LITE ER","[dbal_Calc_Balance_By_Period]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return amt;
    }

    /* ------------------------------------------------
     *************CREDITOR ACCOUNT BALANCE *************
     ----------------------------------------------------*/

    //DELETE BALANCE
    public void deleteCRDBalance(){
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }
            // Removes every CRDBalance row, for all companies and accounts.
            database.delete("CRDBalance",null,null);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    //DELETE selected BALANCE
    public void deleteCRDBalance(int recId){
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }
            // RECID is compared against a quoted literal.
            database.delete("CRDBalance","RECID='" + recId+"'",null);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    //CHECK EXISTING SNAPSHOT BALANCE
    public boolean checkCRDBalance(CRDBalance balance){
        // An existing snapshot is matched on CO, Account and AP only; BRANCH is not part of the
        // key. Returns false for a null balance or on any error.
        boolean hasData=false;
        try{
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                open();
            }
            if (balance != null) {
                Cursor cursor = database.query("CRDBalance", new String[]{"RECID"}, "CO=? AND Account=?  AND AP=? ",
                        new String[]{String.valueOf(balance.CO), String.valueOf(balance.Account), String.valueOf(balance.AP)}, null, null, null);
                int _count = cursor.getCount();
                if(_count>0)hasData = true;
                cursor.close();
            }
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return hasData;
    }

    //CREATE SNAPSHOT BALANCE
    public boolean createCRDBalance(CRDBalance balance)
    {
        boolean isCreated = false ;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (balance != null) {
                ContentValues values = new ContentValues();
                values.put("CO", balance.CO);
                values.put("BRANCH", balance.Branch);
                values.put("Account", balance.Account);
                values.put("DTODate", balance.DTODate);
                values.put("DTOTime", balance.DTOTime);
                values.put("DTOUser", balance.DTOUser);
                values.put("DTOMacID", balance.DTOMacID);
                values.put("AP", balance.AP);
                values.put("DCurr", balance.DCurr);
                values.put("D030", balance.D030);
                values.put("D060", balance.D060);
                values.put("D090", balance.D090);
                values.put("D120", balance.D120);
                values.put("D150", balance.D150);
                values.put("D180", balance.D180);
                // The column is named Dover, and Bover below. cursorToCRDBalance reads the same
                // names, and SQLite column names ignore case.
                values.put("Dover", balance.DOver);
                values.put("PDC", balance.PDC);
                values.put("BCurr", balance.BCurr);
                values.put("B030", balance.B030);
                values.put("B060", balance.B060);
                values.put("B090", balance.B090);
                values.put("B120", balance.B120);
                values.put("B150", balance.B150);
                values.put("B180", balance.B180);
                values.put("Bover", balance.BOver);
                values.put("DELIVERYBALANCE", balance.DELIVERYBALANCE);
                // insert returns -1 on failure, so only a positive row id counts as created.
                long insertId = database.insert("CRDBalance", null, values);
                if (insertId > 0) {
                    isCreated = true;
                }
            }
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return isCreated ;
    }

    //UPDATE SNAPSHOT BALANCE
    public boolean updateCRDBalance(CRDBalance balance)
    {
        boolean isUpdated = false ;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (balance != null) {
                // When no row exists for CO, Account and AP, this inserts instead of updating. The
                // update's where clause must use the same three columns as checkCRDBalance.
                // Otherwise a row could be found but not updated.
                boolean ifExist = checkCRDBalance(balance);
                if(!ifExist){
                    return createCRDBalance(balance);
                }
                ContentValues values = new ContentValues();
                values.put("CO", balance.CO);
                values.put("BRANCH", balance.Branch);
                values.put("Account", balance.Account);
                values.put("DELIVERYBALANCE", balance.DELIVERYBALANCE);
                values.put("DTODate", balance.DTODate);
                values.put("DTOTime", balance.DTOTime);
                values.put("DTOUser", balance.DTOUser);
                values.put("DTOMacID", balance.DTOMacID);
                values.put("AP", balance.AP);
                values.put("DCurr", balance.DCurr);
                values.put("D030", balance.D030);
                values.put("D060", balance.D060);
                values.put("D090", balance.D090);
                values.put("D120", balance.D120);
                values.put("D150", balance.D150);
                values.put("D180", balance.D180);
                values.put("Dover", balance.DOver);
                values.put("PDC", balance.PDC);
                values.put("BCurr", balance.BCurr);
                values.put("B030", balance.B030);
                values.put("B060", balance.B060);
                values.put("B090", balance.B090);
                values.put("B120", balance.B120);
                values.put("B150", balance.B150);
                values.put("B180", balance.B180);
                values.put("Bover", balance.BOver);
                // update returns the number of rows changed, not an id. It is 0 when nothing
                // matched.
                long insertId = database.update("CRDBalance", values, "CO=? AND Account=?  AND AP=? ",
                        new String[]{String.valueOf(balance.CO), String.valueOf(balance.Account), String.valueOf(balance.AP)});
                if (insertId > 0) {
                    isUpdated = true;
                }
            }
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return isUpdated ;
    }


    //Cursor to CRD BALANCE
    private CRDBalance cursorToCRDBalance(Cursor cursor) {
        // Reads the row the cursor is positioned on and leaves the cursor open for the caller. If
        // a read fails, the partly filled balance is still returned.
        CRDBalance balance = new CRDBalance();
        try{
            balance.recID = Utils.getCursorINT(cursor, "RECID");
            balance.CO=Utils.getCursorString(cursor, "CO");
            balance.Branch=Utils.getCursorString(cursor, "BRANCH");
            balance.Account=Utils.getCursorString(cursor, "Account");
            balance.DTODate=Utils.getCursorString(cursor, "DTODate");
            balance.DTOTime =Utils.getCursorString(cursor, "DTOTime");
            balance.DTOUser =Utils.getCursorString(cursor, "DTOUser");
            balance.DTOMacID =Utils.getCursorString(cursor, "DTOMacID");
            balance.AP =Utils.getCursorINT(cursor, "AP");
            balance.DCurr =Utils.getCursorDouble(cursor, "DCurr");
            balance.DOver =Utils.getCursorDouble(cursor, "Dover");
            balance.PDC =Utils.getCursorDouble(cursor, "PDC");
            balance.D030 =Utils.getCursorDouble(cursor, "D030");
            balance.D060 =Utils.getCursorDouble(cursor, "D060");
            balance.D090 =Utils.getCursorDouble(cursor, "D090");
            balance.D120 =Utils.getCursorDouble(cursor, "D120");
            balance.D150 =Utils.getCursorDouble(cursor, "D150");
            balance.D180 =Utils.getCursorDouble(cursor, "D180");
            balance.BCurr =Utils.getCursorDouble(cursor, "BCurr");
            balance.BOver =Utils.getCursorDouble(cursor, "Bover");
            balance.B030 =Utils.getCursorDouble(cursor, "B030");
            balance.B060 =Utils.getCursorDouble(cursor, "B060");
            balance.B090 =Utils.getCursorDouble(cursor, "B090");
            balance.B120 =Utils.getCursorDouble(cursor, "B120");
            balance.B150 =Utils.getCursorDouble(cursor, "B150");
            balance.B180 =Utils.getCursorDouble(cursor, "B180");
            balance.DELIVERYBALANCE =Utils.getCursorDouble(cursor, "DELIVERYBALANCE");
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
        return balance;
    }


}
