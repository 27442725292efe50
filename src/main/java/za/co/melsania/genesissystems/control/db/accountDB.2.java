package za.co.melsania.genesissystems.control.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBMasterSum;

/**
 * Reads debtor master rows together with their aged balance for one period. The public paging
 * fields hold the results of the last searchDEBMasters call and are not touched by getDEBMaster.
 */
public class accountDB {
    private SQLiteDatabase database;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    // ---------- Cursor mapping ----------
    private DEBMaster cursorToDEBMaster(Cursor cursor) {
        DEBMaster m = new DEBMaster();
        try {
            m.recID = Utils.getCursorINT(cursor, "RECID");
            m.CO = Utils.getCursorString(cursor, "CO");
            m.DebDeal = Utils.getCursorString(cursor, "DEBDEAL");
            m.Branch = Utils.getCursorString(cursor, "BRANCH");
            m.Account = Utils.getCursorString(cursor, "Account");
            m.DebtorType = Utils.getCursorString(cursor, "DebtorType");
            m.TradeName = Utils.getCursorString(cursor, "TradeName");
            m.Telephone = Utils.getCursorString(cursor, "Telephone");
            m.Name = Utils.getCursorString(cursor, "Name");
            m.BusAddress1 = Utils.getCursorString(cursor, "BusAddress1");
            m.BusAddress2 = Utils.getCursorString(cursor, "BusAddress2");
            m.BusAddress3 = Utils.getCursorString(cursor, "BusAddress3");
            m.BusAddress4 = Utils.getCursorString(cursor, "BusAddress4");
            m.BusPostCode = Utils.getCursorString(cursor, "BusPostCode");
            m.IdNo = Utils.getCursorString(cursor, "IDNo");
            m.CellPhone = Utils.getCursorString(cursor, "CellPhone");
            m.Email = Utils.getCursorString(cursor, "Email");
            m.Contact = Utils.getCursorString(cursor, "Contact");
            m.AccountType = Utils.getCursorString(cursor, "AccountType");
            m.SaleType = Utils.getCursorString(cursor, "SaleType");
            m.VATIndicator = Utils.getCursorString(cursor, "VATIndicator");
            m.Interest = Utils.getCursorString(cursor, "Interest");
            m.Status = Utils.getCursorString(cursor, "Status");
            m.LimitChk = Utils.getCursorString(cursor, "LimitChk");
            m.TermCode = Utils.getCursorString(cursor, "TermCode");
            m.Salesrep = Utils.getCursorString(cursor, "Salesrep");
            m.Area = Utils.getCursorString(cursor, "Area");
            m.Region = Utils.getCursorString(cursor, "Region");
            m.Route = Utils.getCursorString(cursor, "Route");
            m.CommsMthd = Utils.getCursorString(cursor, "CommsMthd");
            m.Inhouse = Utils.getCursorString(cursor, "Inhouse");
            m.BlockReturns = Utils.getCursorString(cursor, "BlockReturns");
            m.Category2 = Utils.getCursorString(cursor, "Category2");
            m.PriceCat = Utils.getCursorString(cursor, "PriceCat");
            m.CostPlusCode = Utils.getCursorString(cursor, "CostPlusCode");
            m.AllowPromo = Utils.getCursorString(cursor, "AllowPromo");
            m.SellPlusPromo = Utils.getCursorString(cursor, "SellPlusPromo");
            m.SellMinusPromo = Utils.getCursorString(cursor, "SellMinusPromo");
            m.DeptPrice = Utils.getCursorString(cursor, "DeptPrice");
            m.LastPrice = Utils.getCursorString(cursor, "LastPrice");
            m.AltCode = Utils.getCursorString(cursor, "AltCode");
            m.CreateDate = Utils.getCursorString(cursor, "CreateDate");
            m.CreateTime = Utils.getCursorString(cursor, "CreateTime");
            m.CreateUser = Utils.getCursorString(cursor, "CreateUser");
            m.CreateMacID = Utils.getCursorString(cursor, "CreateMacID");
            m.DTODate = Utils.getCursorString(cursor, "DTODate");
            m.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            m.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            m.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
            m.VATNumber = Utils.getCursorString(cursor, "VATNumber");
            m.BPNumber = Utils.getCursorString(cursor, "BPNumber");
            m.LegalName = Utils.getCursorString(cursor, "LegalName");
            m.BEESInd = Utils.getCursorString(cursor, "BEESInd");
            m.GroupType = Utils.getCursorString(cursor, "GroupType");
            m.PayMthd = Utils.getCursorString(cursor, "PayMthd");
            m.Currency = Utils.getCursorString(cursor, "Currency");
            m.Category = Utils.getCursorString(cursor, "Category");
            m.GroupCode = Utils.getCursorString(cursor, "GroupCode");
            m.DefBranch = Utils.getCursorString(cursor, "DefBranch");
            m.MailInd = Utils.getCursorString(cursor, "MailInd");
            m.SMSInd = Utils.getCursorString(cursor, "SMSInd");
            m.StokvelInd = Utils.getCursorString(cursor, "StokvelInd");
            m.CORegNo = Utils.getCursorString(cursor, "CORegNo");
            m.ECommInd = Utils.getCursorString(cursor, "ECommInd");
            m.CgsLimit = Utils.getCursorDouble(cursor, "CgsLimit");
            m.SellMinus = Utils.getCursorDouble(cursor, "SellMinus");
            m.SellPlus = Utils.getCursorDouble(cursor, "SellPlus");
            m.CostPlusF = Utils.getCursorDouble(cursor, "CostPlusF");
            m.CostPlus = Utils.getCursorDouble(cursor, "CostPlus");
            m.Balance = Utils.getCursorDouble(cursor, "Balance");
            m.TempCRLimit = Utils.getCursorDouble(cursor, "TempCRLimit");
            m.CreditLimit = Utils.getCursorDouble(cursor, "CreditLimit");
            m.DEFAULT_BALANCE = Utils.getCursorDouble(cursor, "DEFAULT_BALANCE");
            m.GENESIS_API_SHOPCODE = Utils.getCursorString(cursor, "GENESIS_API_SHOPCODE");
            m.GENESIS_API_CLIENT = Utils.getCursorString(cursor, "GENESIS_API_CLIENT");
            m.GENESIS_API_CO = Utils.getCursorString(cursor, "GENESIS_API_CO");
            m.GENESIS_API_BRANCH = Utils.getCursorString(cursor, "GENESIS_API_BRANCH");
            m.PreAuthInd = Utils.getCursorString(cursor, "PreAuthInd");
            m.ECommPswd = Utils.getCursorString(cursor, "ECommPswd");
            m.StokvelPswd = Utils.getCursorString(cursor, "StokvelPswd");
            m.CRMAccNo = Utils.getCursorString(cursor, "CRMAccNo");
            m.BeesAccountID = Utils.getCursorString(cursor, "BeesAccountID");
            m.Longitude = Utils.getCursorString(cursor, "Longitude");
            m.Latitude = Utils.getCursorString(cursor, "Latitude");
            // Fall back to the balance summed from DEBBalance when the stored one is zero
            if (m.Balance == 0){
                m.Balance = m.DEFAULT_BALANCE;
            }
        } catch (Exception e) {
            // The exception is not logged or rethrown. Fields after the failing column keep their
            // defaults, and the partly filled object is still returned.
            e.fillInStackTrace();
        }
        return m;
    }

    /**
     * Maps a summary row. TOTAL must be an alias in whatever query feeds this cursor.
     */
    private DEBMasterSum cursorToDEBMasterSum(Cursor cursor) {
        DEBMasterSum m = new DEBMasterSum();
        try{
            m.recID = Utils.getCursorINT(cursor, "RECID");
            m.CO = Utils.getCursorString(cursor, "CO");
            m.Branch = Utils.getCursorString(cursor, "BRANCH");
            m.Account = Utils.getCursorString(cursor, "Account");
            m.DebtorType = Utils.getCursorString(cursor, "DebtorType");
            m.Name = Utils.getCursorString(cursor, "Name");
            m.TOTAL = Utils.getCursorDouble(cursor, "TOTAL");
        }catch (Exception e){e.fillInStackTrace();}
        return m;
    }

    /**
     * Returns null when no row matches or the query fails. AP selects which balance period is
     * joined.
     */
    public DEBMaster getDEBMaster(String CO, String Branch, String Account, int AP,String Salesrep) {
        DEBMaster comment = null;
        try {
            // check if open
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // With a Salesrep filter, the account held in parameter 76 of GENESIS.CO_Param always
            // passes, whoever the rep is.
            String DEF_DEBTOR_ACC = Utils.Number_Map_String(GENESIS.CO_Param, 76);
            String SQL = " FROM DEBMaster T0  ";
            // A LEFT JOIN keeps accounts that have no balance row for this AP. Their bucket sum is
            // NULL, because SQL addition with NULL gives NULL.
            SQL = SQL + " LEFT JOIN DEBBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=" + Utils.QuotedStr(AP) + "  ";
            SQL = SQL + " WHERE  T0.CO=" + Utils.QuotedStr(CO) + "   AND  T0.BRANCH=" + Utils.QuotedStr(Branch) + "   AND  T0.Account=" + Utils.QuotedStr(Account) + "  ";
            if (Salesrep != null && (!Salesrep.isEmpty())){
                SQL = SQL + " AND ( T0.Salesrep=" + Utils.QuotedStr(Salesrep) + "  ";
                SQL = SQL + " OR  T0.Account=" + Utils.QuotedStr(DEF_DEBTOR_ACC) + "  ";
                SQL = SQL + " OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =" + Utils.QuotedStr(Salesrep) + "  ) ";
                SQL = SQL + " ) ";
            }
            // The SELECT is prefixed only after FROM and WHERE are built, so the filter can be
            // appended conditionally first.
            SQL = " SELECT T0.* ,(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]"+SQL;
            SQL = SQL + " ORDER BY T0.Account ASC ,T0.Name ASC,T0.TradeName ASC ";
            Cursor cursor = database.rawQuery(SQL, null);
            cursor.moveToFirst();
            // Only the first row is used. If several balance rows match, the ORDER BY decides
            // which one wins.
            if (!cursor.isAfterLast()) {
                comment = cursorToDEBMaster(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return comment;
    }

    /**
     * PAGE_NUM is 1-based. PAGE_TOTAL of zero or less returns every match and leaves the paging
     * fields at zero. Rows added before a failure are still returned.
     */
    public List<DEBMaster> searchDEBMasters(boolean CriRefresh, String CO, String Branch, String SalesRep, String Area, String Region, String Route,String[] payTypes,String[] activeStatus, int AP, String SEARCH, int PAGE_NUM, int PAGE_TOTAL) {
        List<DEBMaster> comments = new ArrayList<DEBMaster>();
        try {
            // check if open
            if (database == null || !(database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The fields are reset on every call so totals from an earlier search never leak into
            // this one.
            this.TOTAL_PAGES = 0;
            this.PAGE_NUM = PAGE_NUM;
            this.PAGE_POS = 0;
            this.TOTAL_RECORDS = 0;
            StringBuilder sbPays = new StringBuilder();
            for (String value: payTypes){
                // StringBuilder.isEmpty() exists only from Java 15, which Android exposes from API
                // 35. Older devices test via toString().
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbPays.isEmpty()){
                        sbPays.append(",");
                    }
                }else {
                    if (!sbPays.toString().isEmpty()){
                        sbPays.append(",");
                    }
                }
                // Each value is quoted separately, with commas only between them, e.g. 'A','B'.
                sbPays.append(Utils.QuotedStr(value));
            }
            StringBuilder sbStatus = new StringBuilder();
            for (String value: activeStatus){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbStatus.isEmpty()){
                        sbStatus.append(",");
                    }
                }else{
                    if (!sbStatus.toString().isEmpty()){
                        sbStatus.append(",");
                    }
                }
                sbStatus.append(Utils.QuotedStr(value));
            }
            StringBuilder sbFrom = new StringBuilder();
                     sbFrom.append(" FROM DEBMaster T0  ");
                     sbFrom.append(" LEFT JOIN DEBBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=" + Utils.QuotedStr(AP) + "  ");
            StringBuilder sbWhere = new StringBuilder();
                     sbWhere.append(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + "  ");
                     sbWhere.append(" AND  T0.BRANCH=" + Utils.QuotedStr(Branch) + "  ");
                     if (SalesRep != null && (!SalesRep.isEmpty())){
                            sbWhere.append(" AND ( T0.Salesrep=" + Utils.QuotedStr(SalesRep) + "  ");
                            sbWhere.append(" OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =" + Utils.QuotedStr(SalesRep) + " ) ");
                            sbWhere.append(" ) ");
                     }
                     if (Area != null && (!Area.isEmpty())){
                            sbWhere.append(" AND  T0.Area=" + Utils.QuotedStr(Area) + "  ");
                     }

                     if (Region != null && (!Region.isEmpty())){
                            sbWhere.append(" AND  T0.Region=" + Utils.QuotedStr(Region) + "  ");
                    }

                    if (Route != null && (!Route.isEmpty())){
                            sbWhere.append(" AND  T0.Route=" + Utils.QuotedStr(Route) + "  ");
                    }
                    // An empty activeStatus array means no status filter at all, not "match
                    // nothing".
                    if (!sbStatus.toString().isEmpty()){
                        sbWhere.append(" AND T0.Status IN (" + sbStatus + ") ");
                    }

                    if (!sbPays.toString().isEmpty()){
                        // payTypes are account codes to exclude from the results.
                        sbWhere.append(" AND T0.Account NOT IN (" + sbPays + ") ");
                    }

                    // SEARCH must not be null. A null value throws here, and the outer catch
                    // returns the empty list.
                    if (SEARCH.isEmpty() == false) {
                        // Escape single quotes so the search text stays inside the SQL literals
                        String searchSafe = SEARCH.replace("'", "''");
                        // TradeName and Account must match exactly, while Name is a substring
                        // match. SQLite LIKE ignores ASCII case, and a % or _ typed by the user
                        // acts as a wildcard.
                        sbWhere.append(" AND (T0.TradeName='" + searchSafe + "' ");
                        sbWhere.append(" OR T0.Account ='" + searchSafe + "'");
                        sbWhere.append(" OR T0.Name LIKE '%" + searchSafe + "%') ");
                    }
            StringBuilder sbSQL = new StringBuilder();
                          sbSQL.append(" SELECT T0.* ");
                          sbSQL.append(",(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]");
                          sbSQL.append(sbFrom);
                          sbSQL.append(sbWhere);
                          sbSQL.append(" ORDER BY T0.Account ASC ,T0.Name ASC,T0.TradeName ASC ");
            if (PAGE_TOTAL > 0) {
                    // The count reuses the same FROM and WHERE so that TOTAL_RECORDS agrees with
                    // the paged query.
                    String SQLCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sbFrom  + sbWhere;
                    Cursor cursorCnt = database.rawQuery(SQLCount, null);
                    cursorCnt.moveToFirst();
                    while (!cursorCnt.isAfterLast()) {
                           this.TOTAL_RECORDS = Utils.getCursorINT(cursorCnt, "TOT");
                        break;
                    }
                    cursorCnt.close();

                    // For example, 45 records with PAGE_TOTAL 20 gives 3 pages, and page 2 gives
                    // PAGE_POS 20.
                    this.TOTAL_PAGES = (int) Math.ceil((double) this.TOTAL_RECORDS / PAGE_TOTAL);
                    this.PAGE_POS = (PAGE_NUM - 1) * PAGE_TOTAL;
                // A PAGE_NUM below 1 is clamped to page 1. A page beyond TOTAL_PAGES is not
                // clamped and simply returns no rows.
                if (this.PAGE_POS < 0) {
                    this.PAGE_NUM = 1;
                    this.PAGE_POS = 0;
                }
            }
            if(PAGE_TOTAL>0){
                sbSQL.append(" LIMIT ");
                // The offset is built from the clamped field, not the parameter, so it is never
                // negative. SQLite reads LIMIT a,b as offset a, count b.
                sbSQL.append((this.PAGE_NUM - 1) * PAGE_TOTAL);
                sbSQL.append(",");
                sbSQL.append(PAGE_TOTAL);
            }
            Cursor cursor = database.rawQuery(sbSQL.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                    DEBMaster comment = cursorToDEBMaster(cursor);
                           comments.add(comment);
                           cursor.moveToNext();
            }
            cursor.close();
            // <<<------------------------ ACCOUNT BALANCES --------------------->>>
            if (CriRefresh){
                for (DEBMaster stDEBMaster : comments) {
                    try {
                        // The account held in parameter 76 keeps the balance from the query.
                        if (stDEBMaster.Account.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.CO_Param, 76))) {
                            continue;
                        }
                        String CO_GEN = stDEBMaster.CO;
                        String BRANCH_GEN = stDEBMaster.Branch;
                        String ACCOUNT_GEN = stDEBMaster.Account;
                        try {
                            // The inner try lets one account fail without stopping the rest. A
                            // null result keeps the joined values.
                            DEBBalance resGEN = GenerateDEBBalance(CO_GEN, BRANCH_GEN, ACCOUNT_GEN, AP);
                            if(resGEN!=null){
                                // The generated buckets replace both fields, including a non-zero
                                // stored Balance.
                                stDEBMaster.Balance = (resGEN.DCurr + resGEN.D030 + resGEN.D060 + resGEN.D090 + resGEN.D120 + resGEN.D150 + resGEN.D180 + resGEN.DOver);
                                stDEBMaster.DEFAULT_BALANCE = (resGEN.DCurr + resGEN.D030 + resGEN.D060 + resGEN.D090 + resGEN.D120 + resGEN.D150 + resGEN.D180 + resGEN.DOver);
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // ---------- Log: error msg ----------
            android.util.Log.e("SQL_DEBMASTER",e.getMessage());
             e.fillInStackTrace();
        }
        return comments;
    }
}
