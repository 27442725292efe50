package za.co.melsania.genesissystems.control.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.DEBTxan;

public class accountDB {

    private SQLiteDatabase database;

    /**
     * Returns the first stored balance row for the account and period, or null when there is none
     * or the query fails.
     */
    public CRDBalance getCRDBalance(String iCO, String iBranch, String iAccount, int iAP){
        String selectQuery = "";
        Cursor cursor = null;
        CRDBalance record = null;

        try {
            // The database is reopened when it is missing, closed, or locked by this thread.
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = " WHERE "
                    + " T0.CO="+Utils.QuotedStr(iCO)
                    +" AND T0.BRANCH="+Utils.QuotedStr(iBranch)
                    +"   AND "
                    + " T0.Account="+Utils.QuotedStr(iAccount)
                    +" AND "
                    +" T0.AP="+Utils.QuotedStr(iAP)
                    +"  ";

            selectQuery = " SELECT"
                            +" T0.* "
                            +" FROM CRDBalance T0 "
                            +selectQuery
                            +" ORDER BY T0.Account ASC"
                            +" ,T0.AP ASC";
            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            // The break makes this loop read at most one row.
            while (!cursor.isAfterLast()) {
                record = cursorToCRDBalance(cursor);
                break;
            }
            // make sure to close the cursor
            cursor.close();

        }catch (Exception e ) {
            Log.e("SQL LITE ER","[getCRDBalance]::"+Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return record;
    }

    /**
     * Ages the account's transactions up to and including iAP into current, 30..180 and over
     * buckets, stores the result through updateCRDBalance, and returns it. On any error it returns
     * null and nothing is stored.
     */
    public CRDBalance GenerateCRDBalance(String iCO, String iBranch,String iAccount, int iAP) {
        String selectQuery ="";
        Cursor cursor = null;
        int CurrentAP=iAP;
        int PrevAP_1=0;
        int PrevAP_2=0;
        int PrevAP_3=0;
        int PrevAP_4=0;
        int PrevAP_5=0;
        int PrevAP_6=0;
        int RowCnt =0;

        String AP="";


        CRDBalance record = new CRDBalance();

        try {
            DateFormat sysDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date DateAP=null;
            Calendar c = Calendar.getInstance();

            int i = 0;
            try {
                // iAP is read as a year and month, so 202403 parses as 20240301. If parsing fails,
                // CurrentAP stays iAP and every PrevAP stays 0.
                DateAP = sysDateFormat.parse(iAP + "01");

                if (DateAP != null) {


                    // i = 0 is the AP itself and i = 1..6 step back one calendar month each,
                    // filling CurrentAP and PrevAP_1..PrevAP_6.
                    for (i = 0; i < 7; i++) {// Loop to get the current and the last 6 Months

                        c.setTime(DateAP);
                        c.add(Calendar.MONTH, (i * -1));
                        // From here on, the periods are formatted with GENESIS.APFormat, not with
                        // the yyyyMMdd pattern used for parsing.
                        sysDateFormat = GENESIS.APFormat;

                        AP = sysDateFormat.format(c.getTime());

                        if (i == 0) {
                            CurrentAP = Utils.String2Int(AP);
                        } else if (i == 1) {
                            PrevAP_1 = Utils.String2Int(AP);
                        } else if (i == 2) {
                            PrevAP_2 = Utils.String2Int(AP);
                        } else if (i == 3) {
                            PrevAP_3 = Utils.String2Int(AP);
                        } else if (i == 4) {
                            PrevAP_4 = Utils.String2Int(AP);
                        } else if (i == 5) {
                            PrevAP_5 = Utils.String2Int(AP);
                        } else {
                            PrevAP_6 = Utils.String2Int(AP);
                        }
                    }

                }
            } catch (ParseException e) {
                e.fillInStackTrace();
            }
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            String sSQLWhere = " WHERE "
                    + " T0.CO="+ Utils.QuotedStr(iCO)
                    + " AND T0.BRANCH="+Utils.QuotedStr(iBranch)
                    + "   AND "
                    + " T0.Account="+Utils.QuotedStr(iAccount)
                    + "   AND "
                    + " T0.AP<="+Utils.QuotedStr(iAP)
                    + "  ";

            selectQuery = "SELECT T0.Account"
                    +", T0.AP"
                    +",  ROUND(SUM(CASE WHEN T0.DrCr=" + Utils.QuotedStr("D") + " THEN T0.Amount ELSE 0 END),3) AS 'Debits', ";

            selectQuery += " ROUND(SUM(CASE WHEN T0.DrCr=" + Utils.QuotedStr("D") + " THEN 0 ELSE T0.Amount*-1 END),3) AS Credits ";


            selectQuery += " FROM CRDTxan T0  "
                    +sSQLWhere ;



            selectQuery += " GROUP BY T0.Account,T0.AP ";
            selectQuery += " ORDER BY T0.AP ";

            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            RowCnt = cursor.getCount();

            // Per period: AP, age index, debits, credits
            Object[][] Tran = new  Object[RowCnt][4] ;


            double Debits =0.0;
            double Credits =0;

            double balAmount=0.0;

            i = 0;
            while (!cursor.isAfterLast()) {
                int TranAP = Utils.getCursorINT(cursor,"AP");
                Debits = Utils.getCursorDouble(cursor,"Debits");
                Credits = Utils.getCursorDouble(cursor,"Credits");

                // Each row of Tran is new when it is reached, so this test always passes and every
                // period row is copied in.
                if((Tran[i][0]==null?TranAP:(int)Tran[i][0])==TranAP) {
                    Tran[i][0] = TranAP;
                    Tran[i][1] = 0;
                    Tran[i][2] = Debits;
                    Tran[i][3] = Credits;
                    // Credits come back from the query already negated, so balAmount starts as the
                    // total of all credits, zero or below, before any debit is aged.
                    balAmount +=Credits;
                }
                i++;

                cursor.moveToNext();

            }
            cursor.close();

            // Number the periods from the newest (1) backwards, capped at 8
            int YTD = 1;
            // Rows are ordered by AP ascending, so the last row is the newest period and gets 1.
            // With 10 periods, indexes 9..3 get 1..7 and indexes 2..0 all get 8.
            for (i = (Tran.length-1); i >= 0 ; i--) {
                Tran[i][1] = YTD;
                YTD++;
                // The rank counts periods that have transactions, not calendar months, so a month
                // with no rows does not take a bucket.
                if(YTD>8) YTD = 8;

            }

            double PCurrent=0.0;
            double P030=0.0;
            double P060=0.0;
            double P090=0.0;
            double P120=0.0;
            double P150=0.0;
            double P180=0.0;

            double POver=0.0;
            // Ranks 1 to 7 each hold one period's debits, and every period ranked 8 or older is
            // summed into POver.
            for (i = (Tran.length-1); i >= 0 ; i--) {

                int PairValue=(int)Tran[i][1];
                double Amount = (double)Tran[i][2];
                if(PairValue==1) {
                    PCurrent=Amount;
                }
                if(PairValue==2) {
                    P030=Amount;
                }
                if(PairValue==3) {
                    P060=Amount;
                }
                if(PairValue==4) {
                    P090=Amount;
                }
                if(PairValue==5) {
                    P120=Amount;
                }
                if(PairValue==6) {
                    P150=Amount;
                }
                if(PairValue==7) {
                    P180=Amount;
                }
                if(PairValue>=8) {
                    POver+=Amount;
                }
            }


            // Age the debits against the credits: a non-negative result stays in its bucket,
            // a negative one is carried into the next newer period.
            double CurBalance = 0.0;
            double DOver=0.0;
            double D030=0.0;
            double D060=0.0;
            double D090=0.0;
            double D120=0.0;
            double D150=0.0;
            double D180=0.0;


            // Oldest debits absorb the credits first. With credits -150, POver 100 and P180 80:
            // -150+100 = -50 is carried, then -50+80 = 30 becomes D180, and all newer buckets keep
            // their full debits.
            balAmount += POver;
            if (balAmount >= 0) {
                DOver = balAmount;
                balAmount = 0;
            }

            balAmount += P180;
            if (balAmount >= 0) {
                D180 = balAmount;
                balAmount = 0;
            }

            balAmount += P150;
            if (balAmount >= 0) {
                D150 = balAmount;
                balAmount = 0;
            }

            balAmount += P120;
            if (balAmount >= 0) {
                D120 = balAmount;
                balAmount = 0;
            }

            balAmount += P090;
            if (balAmount >= 0) {
                D090 = balAmount;
                balAmount = 0;
            }

            balAmount += P060;
            if (balAmount >= 0) {
                D060 = balAmount;
                balAmount = 0;
            }

            balAmount += P030;
            if (balAmount >= 0) {
                D030 = balAmount;
                balAmount = 0;
            }

            balAmount += PCurrent;
            if (balAmount >= 0) {
                CurBalance = balAmount;
                balAmount = 0;
            }


            // If credits exceed all debits, balAmount is still negative after the current period,
            // and that unallocated credit lands in DCurr as a negative amount.
            CurBalance +=balAmount;

            // These balances come from the Balance column and are keyed by calendar month, unlike
            // the D values, which are ranked by period.
            double BCurrent = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, CurrentAP,"N");
            double B030 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_1,"N");
            double B060 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_2,"N");
            double B090 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_3,"N");
            double B120 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_4,"N");
            double B150 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_5,"N");
            double B180 = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_6,"N");
            // "Y" switches the filter to AP < PrevAP_6, so BOver covers everything older than the
            // sixth earlier month.
            double BOver = dbal_Calc_CRDBalance_By_Period(iCO,iBranch,iAccount, PrevAP_6,"Y");


            record.CO=iCO;
            record.Branch=iBranch;
            record.Account=iAccount;
            record.AP=iAP;


            record.DCurr=CurBalance;
            record.DOver=DOver;
            record.D030=D030;
            record.D060=D060;
            record.D090=D090;
            record.D120=D120;
            record.D150=D150;
            record.D180=D180;

            record.BCurr=BCurrent;
            record.BOver=BOver;
            record.B030=B030;
            record.B060=B060;
            record.B090=B090;
            record.B120=B120;
            record.B150=B150;
            record.B180=B180;

            record.DTODate= GENESIS.dateFormat.format(new Date());
            record.DTOTime=GENESIS.timeFormat.format(new Date());
            record.DTOUser=GENESIS.CURRENT_USERCODE;
            record.DTOMacID=GENESIS.DEVICE_ID;


            // The record is written only after every field is set, so a failure above leaves the
            // stored balance unchanged.
            updateCRDBalance(record);

        } catch (Exception ex) {
            Log.e("SQL LITE ER","[GenerateCRDBalance]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
            return null;
        }
        return record;
    }

    /**
     * Net of debits minus credits for all periods strictly before iAP, so the period iAP itself is
     * excluded.
     */
    public double GetOpeningCRDBalance(String iCO, String iBranch,String iAccount, int iAP){
        String selectQuery = "";
        Cursor cursor = null;
        double result=0.0;

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = " WHERE "
                    + " T0.CO="+Utils.QuotedStr(iCO)
                    +" AND T0.BRANCH="+Utils.QuotedStr(iBranch)
                    +"   AND "
                    + " T0.Account="+Utils.QuotedStr(iAccount)
                    +"   AND "
                    +" T0.AP<"+Utils.QuotedStr(iAP)
                    +"  ";

            selectQuery =   " SELECT "
                    +"SUM(CASE WHEN T0.[DrCr]='D' THEN "
                    +"T0.[Amount] "
                    +"ELSE "
                    +"T0.[Amount]"
                    +"*-1 "
                    +"END) AS 'TOT' "
                    +"  FROM CRDTxan T0  "
                    + selectQuery;

            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            // SUM with no GROUP BY always yields exactly one row, even when no transactions match.
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorDouble(cursor,"TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();

        }catch (Exception e ) {
            Log.e("SQL LITE ER","[GetOpeningCRDBalance]::"+Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return result;
    }


    /**
     * Same net as GetOpeningCRDBalance, but the AP<= filter includes iAP, giving the closing
     * balance of that period.
     */
    public double CRD_Calc_Balance(String iCO, String iBranch,String iAccount, int iAP){
        String selectQuery = "";
        Cursor cursor = null;
        double result=0.0;

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = " WHERE "
                    + " T0.CO="+Utils.QuotedStr(iCO)
                    +" AND T0.BRANCH="+Utils.QuotedStr(iBranch)
                    +"   AND "
                    + " T0.Account="+Utils.QuotedStr(iAccount)
                    +"   AND "
                    +" T0.AP<="+Utils.QuotedStr(iAP)
                    +"  ";

            selectQuery =   " SELECT "
                                +"SUM(CASE WHEN T0.[DrCr]='D' THEN "
                                +"T0.[Amount] "
                                +"ELSE "
                                +"T0.[Amount]"
                                +"*-1 "
                            +"END) AS 'TOT' "
                        +"  FROM CRDTxan T0  "
                    + selectQuery;

            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorDouble(cursor,"TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();

        }catch (Exception e ) {
            Log.e("SQL LITE ER","[CRD_Calc_Balance]::"+Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * iOverdue "N" sums the single period iAP, and any other value sums all periods before it.
     * This method does not open the database itself, so the caller must have it open.
     */
    public double dbal_Calc_CRDBalance_By_Period(String iCO, String iBranch, String iAccount, int iAP, String iOverdue) {
        String selectQuery = "";
        Cursor cursor = null;
        double result = 0.0;

        try {


            selectQuery = " WHERE "
                    + " T0.CO=" + Utils.QuotedStr(iCO)
                    + " AND T0.BRANCH=" + Utils.QuotedStr(iBranch)
                    + "   AND "
                    + " T0.Account=" + Utils.QuotedStr(iAccount)
                    + "  ";
            // The comparison is case-insensitive, so "n" also selects the single period.
            if(iOverdue.equalsIgnoreCase("N"))
                selectQuery += " AND AP = "+Utils.QuotedStr(iAP);
            else
                selectQuery += " AND AP < "+Utils.QuotedStr(iAP);

            selectQuery = " SELECT "
                    + "SUM(CASE WHEN T0.[DrCr]='D' THEN "
                    + "T0.[Balance] "
                    + "ELSE "
                    + "T0.[Balance]"
                    + "*-1 "
                    + "END) AS 'TOT' "
                    + "  FROM CRDTxan T0  "
                    + selectQuery;

            cursor = database.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorDouble(cursor, "TOT");
                break;
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception e) {
            Log.e("SQL LITE ER", "[dbal_Calc_CRDBalance_By_Period]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return result;
    }

    public void deleteDEBTxan() {

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // A null where clause removes every row in DEBTxan, across all companies and branches.
            database.delete("DEBTxan", null , null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    /**
     * Deletes the one row whose RECID matches.
     */
    public void deleteDEBTxan(int iRECID) {
        String selectQuery = "";

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = "RECID='"+iRECID+"'";

            database.delete("DEBTxan", selectQuery , null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    public void deleteDEBTxan(String iCO, String iBranch) {
        String selectQuery = "";

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = "CO='"+Utils.escapeSql(iCO)+"' AND BRANCH='"+Utils.escapeSql(iBranch)+"'  ";

            database.delete("DEBTxan", selectQuery, null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    public void deleteDEBTxan_OldTXAN(String iCO, String iBranch, Date iBankDate) {
        String selectQuery = "";

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = "CO='"+Utils.escapeSql(iCO)+"' AND BRANCH='"+Utils.escapeSql(iBranch)+"' AND (";
            // A row is removed when it is flagged old or dated before the bank date. The date test
            // compares formatted strings, so it follows date order only if GENESIS.dateFormat
            // sorts as text.
            selectQuery += "OldTxan='Y' OR TranDate";
            selectQuery += "<"+Utils.QuotedStr(GENESIS.dateFormat.format(iBankDate))+") ";

            database.delete("DEBTxan", selectQuery , null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    /**
     * Same as the overload above, but limited to one account.
     */
    public void deleteDEBTxan_OldTXAN(String iCO, String iBranch, String iAccount, Date iBankDate) {
        String selectQuery = "";

        try {
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            selectQuery = "CO='"+ Utils.escapeSql(iCO) +"' AND BRANCH='"+Utils.escapeSql(iBranch)+"'  "
                    +"AND Account='"+Utils.escapeSql(iAccount)+"' AND (";
            selectQuery += "OldTxan='Y' OR TranDate";
            selectQuery += "<"+Utils.QuotedStr(GENESIS.dateFormat.format(iBankDate))+")";

            database.delete("DEBTxan", selectQuery , null);

        }catch (Exception e ) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true when a DEBTxan row already matches on company, account, type, document, side,
     * transaction number, reference and period. BRANCH is not part of the match. A null record or
     * a query error gives false.
     */
    public boolean checkDEBTxan(DEBTxan record){
        Cursor cursor = null;
        String[] mData ={"RECID"};
        boolean bData=false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            if (record!=null) {

                String selection = "CO='" +Utils.escapeSql(record.CO)+"' AND "
                        +"Account='"+Utils.escapeSql(record.Account)+"'  AND "
                        +"TxTp='"+Utils.escapeSql(record.TxTp)+"' AND "
                        +"DocNo='"+Utils.escapeSql(record.DocNo)+"' AND "
                        +"DrCr='"+Utils.escapeSql(record.DrCr)+"' AND "
                        +"TxNo='"+Utils.escapeSql(record.TxNo)+"'  AND "
                        +"Reference='"+Utils.escapeSql(record.Reference)+"' AND "
                        +"AP='"+Utils.escapeSql(record.AP)+"' "
                        ;
                cursor = database.query("DEBTxan", mData, selection, null, null, null, null);
                if (cursor.getCount() > 0) {
                    bData=true;
                }

                // make sure to close the cursor
                cursor.close();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return bData;

    }
}
