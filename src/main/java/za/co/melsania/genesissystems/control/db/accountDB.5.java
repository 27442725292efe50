package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDMasterSum;

/**
 * Data access for the CRDMaster table, with one balance read joined from CRDBalance. No method
 * throws; errors become false, null or empty results.
 */
public class accountDB
{

    // Database fields
    private SQLiteDatabase database;

    /**
     * Reports whether a CRDMaster row exists for the object's CO and Account. A null object, or
     * any error, gives false.
     */
    public boolean checkCRDMaster(CRDMaster obj) {
        boolean retVal=false;
        Cursor cursor    ;

        try
        {
            // open() is called when the handle is null, closed, or held locked by this thread.
            // Every public method repeats this check before touching the database.
            if((database == null) || !database.isOpen()|| database.isDbLockedByCurrentThread())
            {
                open();
            }
            if(obj != null)
            {
                // Values are escaped before being placed inside single quotes, because this
                // selection is built as text rather than passed as arguments.
                cursor =  database.query("CRDMaster", new String[]{"RECID"}, "CO='" + Utils.escapeSql(obj.CO) + "' AND Account='" + Utils.escapeSql(obj.Account) + "' ", null, null, null, null);
                // Any matching row counts as existing. The caller only needs the yes/no answer,
                // not the RECID.
                if(cursor.getCount() > 0) { retVal=true; }
                cursor.close();
            }
        } catch (Exception e) { e.fillInStackTrace(); }
        return retVal;
    }
    /**
     * Inserts a full CRDMaster row from the object. It does not check for an existing row, so
     * calling it for an existing CO and Account depends on the table's constraints.
     */
    public boolean createCRDMaster(CRDMaster obj) {
        boolean retVal=false;
        try
        {
            if((database == null) || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }
            if(obj != null )
            {
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.Branch);
                values.put("Account", obj.Account);
                values.put("Telephone", obj.Telephone);
                values.put("Name", obj.Name);
                values.put("BusAddress1", obj.BusAddress1);
                values.put("BusAddress2", obj.BusAddress2);
                values.put("BusAddress3", obj.BusAddress3);
                values.put("BusAddress4", obj.BusAddress4);
                values.put("BusPostCode", obj.BusPostCode);
                values.put("CellPhone", obj.CellPhone);
                values.put("Email", obj.Email);
                values.put("Contact", obj.Contact);
                values.put("AccountType", obj.AccountType);
                values.put("VATIndicator", obj.VATIndicator);
                values.put("Status", obj.Status);
                values.put("CreateDate", obj.CreateDate);
                values.put("CreateTime", obj.CreateTime);
                values.put("CreateUser", obj.CreateUser);
                values.put("CreateMacID", obj.CreateMacID);
                values.put("DTODate", obj.DTODate);
                values.put("DTOTime", obj.DTOTime);
                values.put("DTOUser", obj.DTOUser);
                values.put("DTOMacID", obj.DTOMacID);
                values.put("VATNumber", obj.VATNumber);
                values.put("CORegNo", obj.CORegNo);

                values.put("Currency", obj.Currency);
                values.put("Balance", obj.Balance);
                values.put("Fax", obj.Fax);
                values.put("BANKNAME", obj.BANKNAME);
                values.put("BANKBRANCHNAME", obj.BANKBRANCHNAME);
                values.put("BANKBRANCHCODE", obj.BANKBRANCHCODE);
                values.put("BANKACCNO", obj.BANKACCNO);
                values.put("BANKACCNAME", obj.BANKACCNAME);
                values.put("GRVDocType", obj.GRVDocType);
                values.put("GRVCredPost", obj.GRVCredPost);
                values.put("GRVVATInd", obj.GRVVATInd);
                values.put("GRVVATCalc", obj.GRVVATCalc);
                values.put("GRVAutoGLog", obj.GRVAutoGLog);
                values.put("GRVProcess", obj.GRVProcess);
                values.put("Notepad", obj.Notepad);
                values.put("GENESIS_API_SHOPCODE", obj.GENESIS_API_SHOPCODE);
                values.put("GENESIS_API_CLIENT", obj.GENESIS_API_CLIENT);
                values.put("GENESIS_API_CO", obj.GENESIS_API_CO);
                values.put("GENESIS_API_BRANCH", obj.GENESIS_API_BRANCH);
                values.put("SUPPACC", obj.SUPPACC);
                values.put("CATEGORY", obj.CATEGORY);
                values.put("TRADE", obj.TRADE);
                values.put("PAYMTHD", obj.PAYMTHD);
                values.put("COMMSMTHD", obj.COMMSMTHD);
                values.put("TERMCODE", obj.TERMCODE);
                values.put("TERMFROMVALUE", obj.TERMFROMVALUE);
                values.put("TERMFROMTYPE", obj.TERMFROMTYPE);
                values.put("TERMFROM", obj.TERMFROM);
                values.put("CRLIMIT", obj.CRLIMIT);
                values.put("MONTHEND", obj.MONTHEND);
                values.put("TERMDISCOUNT"  , obj.TERMDISCOUNT);
                values.put("BUYER", obj.BUYER);
                values.put("ALLOWRETURNS", obj.ALLOWRETURNS);
                values.put("CROSSORDER", obj.CROSSORDER);
                values.put("ORDERCALENDER", obj.ORDERCALENDER);
                values.put("DELIVERYCALENDER", obj.DELIVERYCALENDER);

                // insert returns the new row id, or -1 on failure. Only a positive id is reported
                // as success.
                if ( database.insert("CRDMaster" , null, values) > 0 ) { retVal=true; }
            }
        }
        catch (Exception e)
        {
            // fillInStackTrace only records the trace on the exception; nothing is logged or
            // rethrown. Failure surfaces solely as a false, null or empty result.
            e.fillInStackTrace();
        }
        return retVal;
    }
    /**
     * Writes every field of the object to the row keyed by CO and Account, creating the row if
     * absent. A null object gives false.
     */
    public boolean updateCRDMaster(CRDMaster obj) {
        boolean retVal=false;

        try
        {
            if((database == null) || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }
            if(obj != null )
            {
                // Upsert: if no row matches CO and Account, the record is inserted and the insert
                // result is returned. If the existence check throws, it reports false, so an
                // insert is tried.
                if (!checkCRDMaster(obj) ) {   retVal =  createCRDMaster(obj);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", obj.CO);
                    values.put("BRANCH", obj.Branch);
                    values.put("Account", obj.Account);
                    values.put("Telephone", obj.Telephone);
                    values.put("Name", obj.Name);
                    values.put("BusAddress1", obj.BusAddress1);
                    values.put("BusAddress2", obj.BusAddress2);
                    values.put("BusAddress3", obj.BusAddress3);
                    values.put("BusAddress4", obj.BusAddress4);
                    values.put("BusPostCode", obj.BusPostCode);
                    values.put("CellPhone", obj.CellPhone);
                    values.put("Email", obj.Email);
                    values.put("Contact", obj.Contact);
                    values.put("AccountType", obj.AccountType);
                    values.put("VATIndicator", obj.VATIndicator);
                    values.put("Status", obj.Status);
                    values.put("CreateDate", obj.CreateDate);
                    values.put("CreateTime", obj.CreateTime);
                    values.put("CreateUser", obj.CreateUser);
                    values.put("CreateMacID", obj.CreateMacID);
                    values.put("DTODate", obj.DTODate);
                    values.put("DTOTime", obj.DTOTime);
                    values.put("DTOUser", obj.DTOUser);
                    values.put("DTOMacID", obj.DTOMacID);
                    values.put("VATNumber", obj.VATNumber);
                    values.put("CORegNo", obj.CORegNo);

                    values.put("Currency", obj.Currency);
                    values.put("Balance", obj.Balance);
                    values.put("Fax", obj.Fax);
                    values.put("BANKNAME", obj.BANKNAME);
                    values.put("BANKBRANCHNAME", obj.BANKBRANCHNAME);
                    values.put("BANKBRANCHCODE", obj.BANKBRANCHCODE);
                    values.put("BANKACCNO", obj.BANKACCNO);
                    values.put("BANKACCNAME", obj.BANKACCNAME);
                    values.put("GRVDocType", obj.GRVDocType);
                    values.put("GRVCredPost", obj.GRVCredPost);
                    values.put("GRVVATInd", obj.GRVVATInd);
                    values.put("GRVVATCalc", obj.GRVVATCalc);
                    values.put("GRVAutoGLog", obj.GRVAutoGLog);
                    values.put("GRVProcess", obj.GRVProcess);
                    values.put("Notepad", obj.Notepad);
                    values.put("GENESIS_API_SHOPCODE", obj.GENESIS_API_SHOPCODE);
                    values.put("GENESIS_API_CLIENT", obj.GENESIS_API_CLIENT);
                    values.put("GENESIS_API_CO", obj.GENESIS_API_CO);
                    values.put("GENESIS_API_BRANCH", obj.GENESIS_API_BRANCH);
                    values.put("SUPPACC", obj.SUPPACC);
                    values.put("CATEGORY", obj.CATEGORY);
                    values.put("TRADE", obj.TRADE);
                    values.put("PAYMTHD", obj.PAYMTHD);
                    values.put("COMMSMTHD", obj.COMMSMTHD);
                    values.put("TERMCODE", obj.TERMCODE);
                    values.put("TERMFROMVALUE", obj.TERMFROMVALUE);
                    values.put("TERMFROMTYPE", obj.TERMFROMTYPE);
                    values.put("TERMFROM", obj.TERMFROM);
                    values.put("CRLIMIT", obj.CRLIMIT);
                    values.put("MONTHEND", obj.MONTHEND);
                    values.put("TERMDISCOUNT"  , obj.TERMDISCOUNT);
                    values.put("BUYER", obj.BUYER);
                    values.put("ALLOWRETURNS", obj.ALLOWRETURNS);
                    values.put("CROSSORDER", obj.CROSSORDER);
                    values.put("ORDERCALENDER", obj.ORDERCALENDER);
                    values.put("DELIVERYCALENDER", obj.DELIVERYCALENDER);


                    // The match is on CO and Account only, not BRANCH. Every row sharing that pair
                    // is overwritten, BRANCH included. True means at least one row changed.
                    if ( database.update("CRDMaster" , values , "CO='" + Utils.escapeSql(obj.CO) + "' AND Account='" + Utils.escapeSql(obj.Account) + "' ", null) > 0 ) { retVal=true; }
                }
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return retVal;

    }

    /**
     * Reads one CRDMaster row from the cursor's current position, and does not move the cursor. If
     * a read throws, the fields after it keep their defaults, but the partly filled object is
     * still returned.
     */
    private CRDMaster cursorToCRDMaster(Cursor c) {
        CRDMaster obj=new CRDMaster();
        try
        {
            obj.recID=Utils.getCursorINT(c,"RECID");
            obj.CO=Utils.getCursorString(c,"CO");
            obj.Branch=Utils.getCursorString(c,"BRANCH");
            obj.Account=Utils.getCursorString(c,"Account");
            obj.Telephone=Utils.getCursorString(c,"Telephone");
            obj.Name=Utils.getCursorString(c,"Name");
            obj.BusAddress1=Utils.getCursorString(c,"BusAddress1");
            obj.BusAddress2=Utils.getCursorString(c,"BusAddress2");
            obj.BusAddress3=Utils.getCursorString(c,"BusAddress3");
            obj.BusAddress4=Utils.getCursorString(c,"BusAddress4");
            obj.BusPostCode=Utils.getCursorString(c,"BusPostCode");
            obj.CellPhone=Utils.getCursorString(c,"CellPhone");
            obj.Email=Utils.getCursorString(c,"Email");
            obj.Contact=Utils.getCursorString(c,"Contact");
            obj.AccountType=Utils.getCursorString(c,"AccountType");
            obj.VATIndicator=Utils.getCursorString(c,"VATIndicator");
            obj.Status=Utils.getCursorString(c,"Status");

            obj.CreateDate=Utils.getCursorString(c,"CreateDate");

            obj.CreateTime=Utils.getCursorString(c,"CreateTime");
            obj.CreateUser=Utils.getCursorString(c,"CreateUser");
            obj.CreateMacID=Utils.getCursorString(c,"CreateMacID");
            obj.DTODate=Utils.getCursorString(c,"DTODate");
            obj.DTOTime=Utils.getCursorString(c,"DTOTime");
            obj.DTOUser=Utils.getCursorString(c,"DTOUser");
            obj.DTOMacID=Utils.getCursorString(c,"DTOMacID");
            obj.VATNumber=Utils.getCursorString(c,"VATNumber");
            obj.CORegNo=Utils.getCursorString(c,"CORegNo");

            obj.GRVDocType=Utils.getCursorString(c,"GRVDocType");
            obj.GRVCredPost=Utils.getCursorString(c,"GRVCredPost");
            obj.GRVVATInd=Utils.getCursorString(c,"GRVVATInd");
            obj.GRVVATCalc=Utils.getCursorString(c,"GRVVATCalc");
            obj.GRVAutoGLog=Utils.getCursorString(c,"GRVAutoGLog");
            obj.GRVProcess=Utils.getCursorString(c,"GRVProcess");
            obj.Notepad=Utils.getCursorString(c,"Notepad");
            obj.Currency=Utils.getCursorString(c,"Currency");
            // Balance, TERMFROMVALUE, CRLIMIT and TERMDISCOUNT are read as doubles and MONTHEND as
            // an int, while all other columns are strings.
            obj.Balance=Utils.getCursorDouble(c,"Balance");
            obj.Fax=Utils.getCursorString(c,"Fax");
            obj.BANKNAME=Utils.getCursorString(c,"BANKNAME");
            obj.BANKBRANCHNAME=Utils.getCursorString(c,"BANKBRANCHNAME");
            obj.BANKBRANCHCODE=Utils.getCursorString(c,"BANKBRANCHCODE");
            obj.BANKACCNO=Utils.getCursorString(c,"BANKACCNO");
            obj.BANKACCNAME=Utils.getCursorString(c,"BANKACCNAME");
            obj.GENESIS_API_SHOPCODE=Utils.getCursorString(c,"GENESIS_API_SHOPCODE");
            obj.GENESIS_API_CLIENT=Utils.getCursorString(c,"GENESIS_API_CLIENT");
            obj.GENESIS_API_CO=Utils.getCursorString(c,"GENESIS_API_CO");
            obj.GENESIS_API_BRANCH=Utils.getCursorString(c,"GENESIS_API_BRANCH");

            obj.SUPPACC=Utils.getCursorString(c,"SUPPACC");
            obj.CATEGORY=Utils.getCursorString(c,"CATEGORY");
            obj.TRADE=Utils.getCursorString(c,"TRADE");
            obj.PAYMTHD=Utils.getCursorString(c,"PAYMTHD");
            obj.COMMSMTHD=Utils.getCursorString(c,"COMMSMTHD");
            obj.TERMCODE=Utils.getCursorString(c,"TERMCODE");
            obj.TERMFROMVALUE=Utils.getCursorDouble(c,"TERMFROMVALUE");
            obj.TERMFROMTYPE=Utils.getCursorString(c,"TERMFROMTYPE");
            obj.TERMFROM=Utils.getCursorString(c,"TERMFROM");
            obj.CRLIMIT=Utils.getCursorDouble(c,"CRLIMIT");
            obj.MONTHEND=Utils.getCursorINT(c,"MONTHEND");
            obj.TERMDISCOUNT=Utils.getCursorDouble(c,"TERMDISCOUNT");
            obj.BUYER=Utils.getCursorString(c,"BUYER");
            obj.ALLOWRETURNS=Utils.getCursorString(c,"ALLOWRETURNS");
            obj.CROSSORDER=Utils.getCursorString(c,"CROSSORDER");
            obj.ORDERCALENDER=Utils.getCursorString(c,"ORDERCALENDER");
            obj.DELIVERYCALENDER=Utils.getCursorString(c,"DELIVERYCALENDER");
            // The four-argument getCRDMaster produces this column as the sum of the CRDBalance
            // aged buckets. Other queries get whatever the CRDMaster table supplies under that
            // name.
            obj.DEFAULT_BALANCE=Utils.getCursorDouble(c,"DEFAULT_BALANCE");

            // Fall back to the aged balance total when no balance is stored
            if (obj.Balance==0) {obj.Balance=obj.DEFAULT_BALANCE;}

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return obj;
    }
    /**
     * Expects a result with RECID, CO, BRANCH, Account, Name and a computed TOTAL column. Like
     * cursorToCRDMaster, it returns a partly filled object if a read throws.
     */
    private CRDMasterSum cursorToCRDMasterSum(Cursor c) {
        CRDMasterSum obj=new CRDMasterSum();
        try
        {
            obj.recID=Utils.getCursorINT(c,"RECID");
            obj.CO=Utils.getCursorString(c,"CO");
            obj.Branch=Utils.getCursorString(c,"BRANCH");
            obj.Account=Utils.getCursorString(c,"Account");
            obj.Name=Utils.getCursorString(c,"Name");
            obj.TOTAL=Utils.getCursorDouble(c,"TOTAL");

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return obj;
    }

    /**
     * All accounts for one company, any branch. An empty list means no match or an error.
     */
    public List<CRDMaster> getCRDMaster(String p_CO) {
        List<CRDMaster> retList =new ArrayList<>();
        try
        {
            Cursor cursor;
            if((database == null) || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }
            // Rows come back in RECID order, so callers see accounts in insertion order.
            cursor = database.query("CRDMaster", null, "CO='" + Utils.escapeSql(p_CO) + "' ", null, null, null, " RECID ASC");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                CRDMaster obj = cursorToCRDMaster(cursor);
                retList.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return retList;
    }
    /**
     * Returns the first row ordered by Account then Name. Returns null when nothing matches or any
     * step throws.
     */
    public CRDMaster getCRDMaster(String p_CO,String p_Branch,String p_Account,int g_AP) {
        CRDMaster retObj =null;
        try
        {
            Cursor curList;

            String sFROM;
            String   sWHERE;
            String sSQL;

            if((database == null) || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            // The AP filter sits in the ON clause, not WHERE, so an account with no CRDBalance row
            // for that period is still returned, with every TB column NULL.
            sFROM="" +
                    " FROM CRDMaster T0  " +
                    " LEFT JOIN CRDBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account] " +
                    " AND TB.[AP]="+ Utils.QuotedStr(g_AP) +"   ";

            // Every filter value goes through QuotedStr, because the statement is run as raw text
            // with no bound arguments.
            sWHERE=           " WHERE  T0.CO="+Utils.QuotedStr(p_CO)+"  ";
            sWHERE=sWHERE+    " AND  T0.BRANCH="+Utils.QuotedStr(p_Branch)+"  ";
            sWHERE=sWHERE+    " AND  T0.Account="+Utils.QuotedStr(p_Account)+"  ";

            // Sum of the eight aged buckets. Example: DCurr 100, D030 50, the rest 0 gives 150. If
            // any bucket is NULL, including the no-match case of the LEFT JOIN, the SQL sum is
            // NULL.
            sSQL=
                    " SELECT T0.* ,(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover])" +
                            " AS [DEFAULT_BALANCE]";

            sSQL=sSQL+ sFROM+sWHERE+" ORDER BY T0.Account ASC ,T0.Name ASC";


            curList = database.rawQuery(sSQL, null);
            curList.moveToFirst();
            if (!curList.isAfterLast())
            {

                // Only the first row is mapped; at most one account is returned.
                retObj = cursorToCRDMaster(curList);
                curList.moveToNext();
            }
            curList.close();

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return retObj;
    }


}
