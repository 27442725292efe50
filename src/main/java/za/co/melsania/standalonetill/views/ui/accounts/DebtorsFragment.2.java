package za.co.melsania.standalonetill.views.ui.accounts;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;


/**
 * Fragment that copies debtor data from the server reached through GENESIS.connection into the
 * local accountDB. Sections run in this order: masters, balances, transactions,
 * pre-authorisations, contacts. Each section is read in pages of I_PAGESIZE rows.
 */
public class DebtorsFragment extends Fragment {
    accountDB myDB ;
    private MyAppActivity curActivity ;

    /**
     * Runs the whole import on an io thread and reports back through a SparseArray. Key 0 holds
     * the code: "0" means every query and save worked, "X" means at least one error was logged,
     * and "E-0006" means an early stop or an exception. Key 1 holds the HTML message for the
     * dialog.
     */
    void actImportRecord(){
        try{
            // The busy view is shown here and hidden again in onNext. The background steps keep
            // updating its text page by page.
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                final SparseArray<String> response = new SparseArray<>();
                try{
                    // This check runs before the license flag is touched, so returning here leaves
                    // API_LICENSE_SKIP as it was.
                    if(GENESIS.CurrentProfile==null){
                        response.put(0,"E-0006");
                        response.put(1,"Sorry, App is Not Registered!");
                        return response;
                    }
                    // The previous value is kept in xSysLic and written back once all five
                    // sections have finished.
                    String xSysLic = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP ="Y";
                    // Company and branch are upper-cased before they go into the filters. If
                    // either is empty, no company/branch filter is added anywhere, so rows for all
                    // companies are read.
                    String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    String Branch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    String Desc;
                    String SQLSelect;
                    String SQLFrom;
                    String SQLWhere;
                    String SQLGroupBY;
                    String SQLQuery;
                    // Kept as a double so that TotalRecs / I_PAGESIZE is a floating division and
                    // Math.ceil can round up. Example: 2500 rows gives 2.5, which rounds to 3
                    // pages. With integer division the last partial page would be lost.
                    double I_PAGESIZE= 1000;
                    double I_TOTALPAGE;
                    // Record count of the last successful count query; kept when a later count query fails
                    int TotalRecs = 0;
                    JsonObject responseObject = null;
                    JsonArray JSONArray;
                    boolean rRet = false;
                    StringBuilder ErrorLog;
                    StringBuilder SuccessLog;
                    JsonObject JObj;
                    DEBMaster xDEBMaster;
                    DEBBalance xDEBBal;
                    DEBTxan xDEBTxan;
                    DEBPreAuth xPreAuth;
                    DEBContact xContact;
                    int TXNTxnDays =  250 ;
                    // The setting is looked up in SYSTEM_SETTINGS using the starting value of
                    // TXNTxnDays as its key. The result replaces the value of 250 days.
                    TXNTxnDays =  Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,TXNTxnDays));
                    // Anything of 2 or less is raised to 3, so the transaction window is always at
                    // least three days.
                    if(TXNTxnDays<=2){
                        TXNTxnDays = 3;
                    }
                    // Cut-off date for transactions. With 250 days, anything dated within the last
                    // 250 days is imported line by line. Anything older is folded into per-account
                    // summary rows.
                    Date minTxnDate = Utils.IncrementDay(new Date(),TXNTxnDays * -1);
                    if(!Utils.isNetworkConnected(curActivity)){
                        response.put(0,"E-0006");
                        response.put(1,"Sorry, No Network Connection Found!");
                        return response;
                    }
                    ErrorLog = new StringBuilder();
                    SuccessLog = new StringBuilder();
                    // Debtors with STATUS 'X' are always left out. The company and branch
                    // conditions are added only when both values are non-empty.
                    String SQLCompBranchQry = " WHERE T0.[STATUS]<>'X'";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLCompBranchQry = " WHERE T0.[STATUS]<>'X' AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    // Importing DEBMaster
                    Desc = "Debtors";
                    SQLQuery = "SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [DEBMaster] T0 WITH(NOLOCK)"+
                            SQLCompBranchQry;
                    responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                    // Only a response with CODE "0" and an array in RESULT updates TotalRecs. The
                    // loop keeps the TOT of the last object in the array.
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    }
                    // Zero records gives zero pages, so the page loop is skipped and the section
                    // adds nothing to SuccessLog.
                    I_TOTALPAGE = (double) Math.ceil(TotalRecs / I_PAGESIZE);
                    // Pages are numbered from 1. The offset is computed in SQL as (dd-1)*1000.
                    // Example: dd = 3 skips 2000 rows and fetches the next 1000.
                    for(int dd = 1; dd<= I_TOTALPAGE; dd++){
                        curActivity.dlg.StatusView(true, "Importing <strong>"+Desc+" ["+((int)dd)+"/"+((int)I_TOTALPAGE)+"]</strong>...");
                        SQLSelect = "SELECT    T0.[RECID], T0.[CO], T0.[BRANCH], T0.[ACCOUNT], T0.[DEBTORTYPE], T0.[NAME],  T0.[TRADENAME], "+
                                "T0.[BUSADDRESS1], T0.[BUSADDRESS2], T0.[BUSADDRESS3], T0.[BUSADDRESS4], T0.[BUSPOSTCODE], "+
                                "T0.[POSTADDRESS1], T0.[POSTADDRESS2], T0.[POSTADDRESS3], T0.[POSTADDRESS4], T0.[POSTCODE], "+
                                "T0.[TELEPHONE2], T0.[FAX], T0.[EMAIL], T0.[CELLPHONE], T0.[IDNO],  T0.[CONTACT], "+
                                "T0.[ACCOUNTTYPE], T0.[SALETYPE], T0.[VATINDICATOR], T0.[INTEREST], T0.[STATUS], "+
                                "T0.[MAINACCOUNT], T0.[REASON], T0.[CREDITLIMIT], T0.[LIMITCHK], T0.[TERMCODE], "+
                                "T0.[AREA], T0.[REGION], T0.[ROUTE], T0.[SALESREP], T0.[CATEGORY2], T0.[BALANCE], "+
                                "T0.[PRICECAT], T0.[COSTPLUS], T0.[COSTPLUSF], T0.[ALLOWPROMO], T0.[SELLPLUS], "+
                                "T0.[SELLPLUSPROMO], T0.[SELLMINUS], T0.[SELLMINUSPROMO], T0.[DEPTPRICE], T0.[LASTPRICE], "+
                                "T0.[ALTCODE], T0.[CGSLIMIT], T0.[CGSEXPDT], T0.[CGSFILE], T0.[CREATEDATE], "+
                                "T0.[CREATETIME], T0.[CREATEUSER], T0.[CREATEMACID],  T0.[DTODATE], T0.[DTOTIME], "+
                                "T0.[DTOUSER], T0.[DTOMACID], T0.[NOTEPAD], T0.[TELEPHONE], T0.[VATNUMBER], "+
                                "T0.[GROUPTYPE], T0.[PAYMTHD], T0.[CURRENCY], T0.[CATEGORY], T0.[GROUPCODE], "+
                                " T0.[PARTIALORDERS], T0.[BANKNAME], T0.[BANKBRANCHNAME], T0.[BANKBRANCHCODE], "+
                                "T0.[BANKACCNO],  T0.[BANKACCNAME], T0.[COMMSMTHD], T0.[BANKCHEQLIMIT], T0.[INHOUSE], "+
                                "T0.[VIP], T0.[TERMFROMVALUE], "+
                                " T0.[TERMFROMTYPE], T0.[TERMFROM], T0.[TERMDISCOUNT], T0.[MONTHEND], T0.[DEFBRANCH], "+
                                "T0.[PDCS], T0.[RENTALINCL], T0.[WEBSITE], T0.[DESTCO], T0.[DESTBRANCH], "+
                                "T0.[CRDACCOUNT], T0.[INTERCOMP], "+
                                " T0.[VERSION], T0.[CONSOLIDATE], T0.[ITEMPRICE], T0.[CRMCODE], T0.[MAILIND], "+
                                "T0.[VENDORNO], T0.[CGSLIMGRANTED], T0.[COREGNO], T0.[DEBDEAL], T0.[SMSIND], "+
                                "T0.[BLOCKRETURNS], T0.[ECOMMIND], T0.[STOKVELIND], T0.[STOKVELPSWD], T0.[DISTRIBUTION], "+
                                "T0.[LONGITUDE],T0.[LATITUDE], T0.[GRADING],  T0.[TEMPCRLIMIT], T0.[TEMPCRLIMITDATE], "+
                                "T0.[CRMACCNO], T0.[LICENSENO], T0.[LICENSEEXPDATE], T0.[ECOMMPSWD], T0.[TRAVELDISTANCE], "+
                                "T0.[STMTFREQ], T0.[STMTFREQDOW], T0.[PREAUTHIND], T0.[LICENSEEXPACTION], T0.[COSTPLUSCODE] ";
                        SQLFrom = " FROM [DEBMaster] T0 WITH(NOLOCK)";
                        SQLWhere = SQLCompBranchQry;
                        // OFFSET/FETCH needs an ORDER BY in SQL Server. Ordering by RECID keeps
                        // the pages from overlapping while the data is unchanged.
                        SQLQuery = SQLSelect + SQLFrom + SQLWhere + " ORDER BY T0.[RECID] "+
                                " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            xDEBMaster = JSONObjectConvert.JSON2DEBMASTER(JObj);
                                            // Rows without an account are skipped. A row with a
                                            // blank CO is given the profile's company and branch;
                                            // its Branch is overwritten even if it had one.
                                            if (!xDEBMaster.Account.isEmpty()) {
                                                if(xDEBMaster.CO.isEmpty()){
                                                    xDEBMaster.CO = CO;
                                                    xDEBMaster.Branch = Branch;
                                                }
                                                // A failed local save is logged and the loop carries
                                                // on with the next row.
                                                rRet = myDB.updateDEBMaster(xDEBMaster);
                                                if (!rRet) {
                                                    ErrorLog.append("Failed Local Save <strong>")
                                                            .append(xDEBMaster.Name).append("(").append(xDEBMaster.Account).append(")")
                                                            .append("</strong>!<br/>")
                                                    ;
                                                }
                                            }
                                        }
                                    }
                                    // The count is the number of rows the page returned, including
                                    // rows that were skipped or failed to save.
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                // The server MESSAGE is appended as is, with no separator. Any
                                // entry here makes the final result "X".
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }//DEBMaster.

                    // Importing DEBBalance
                    myDB.deleteDEBBalance();
                    Desc = "Debtor Balance";
                    // Local transactions are removed using the same cut-off, CO and Branch, before
                    // the transaction section reloads them.
                    myDB.deleteDEBTxan_OldTXAN(CO,Branch,minTxnDate);
                    String SQLFromOld;
                    String SQLWhereOld;
                    SQLFromOld = "  FROM [DEBBalance] T0 WITH(NOLOCK)";
                    SQLFromOld += "  JOIN [DEBMaster] T1 WITH(NOLOCK) ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[ACCOUNT]=T1.[ACCOUNT] AND T1.[STATUS]<>'X'" ;
                    // Only balances for the current accounting period, formatted with APFormat,
                    // are read. The CASH account is excluded, and the join drops debtors whose
                    // master has STATUS 'X'.
                    SQLWhereOld = " WHERE T0.[ACCOUNT]<>'CASH'  AND T0.[AP]="+Utils.QuotedStr(GENESIS.APFormat.format(new Date()))+" ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLWhereOld += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLQuery = "SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            SQLFromOld+
                            SQLWhereOld;
                    responseObject = GENESIS.connection.GetSQLResultJsonBody(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    }
                    // TotalRecs here comes from the balance count, unless that count failed.
                    I_TOTALPAGE = (double) Math.ceil(TotalRecs / I_PAGESIZE);
                    for (int dd = 1; dd <= I_TOTALPAGE; dd++) {
                        curActivity.dlg.StatusView(true, new StringBuilder().append("Importing <strong>").append(Desc).append(" [")
                                .append(((int) dd))
                                .append("/")
                                .append(((int) I_TOTALPAGE))
                                .append("]</strong>...")
                                .toString()
                        );
                        SQLSelect = "SELECT    T0.[RECID], T0.[CO], T0.[BRANCH], T0.[DEBTORTYPE], T0.[ACCOUNT], T0.[AP], "+
                                "T0.[DCURR], T0.[D030], T0.[D060], T0.[D090], T0.[D120], T0.[D150], T0.[D180], "+
                                "T0.[DOVER], T0.[PDC], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], "+
                                "T0.[BCURR], T0.[B030], T0.[B060], T0.[B090], T0.[B120], T0.[B150], T0.[B180], "+
                                "T0.[BOVER] ";
                        SQLFrom = SQLFromOld;
                        SQLWhere = SQLWhereOld;
                        SQLQuery = SQLSelect + SQLFrom + SQLWhere + " ORDER BY T0.[RECID] "+
                                " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            xDEBBal = JSONObjectConvert.JSON2DEBBAL(JObj);
                                            if (!xDEBBal.Account.isEmpty()) {
                                                if (xDEBBal.CO.isEmpty()){
                                                    xDEBBal.CO = CO;
                                                    xDEBBal.Branch = Branch;
                                                }
                                                rRet = myDB.updateDEBBalance(xDEBBal);
                                                if (!rRet) {
                                                    ErrorLog.append("Failed Local Save <strong>")
                                                            .append(xDEBBal.recID).append("(").append(xDEBBal.Account).append(")")
                                                            .append("</strong>!<br/>")
                                                    ;
                                                }
                                            }
                                        }
                                    }
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }


                    // Importing DEBTxan
                    //NB; Importing old Balances.
                    Desc = "Debtor Transactions";
                    // Builds a common table expression ACC_TXAN from three parts joined by UNION
                    // ALL. The first part holds recent transactions as single lines. The second
                    // holds one summed 'CREDIT' row per company, branch, account and debtor type
                    // for older credits. The third holds the same kind of summed 'DEBIT' row for
                    // older debits.
                    String SQLQueryBase = " WITH ACC_TXAN AS ( ";

                    SQLFromOld = " FROM [DEBTxan] T0 WITH(NOLOCK) ";
                    // The debtor must exist with a status other than 'X'. ISNULL lets masters with
                    // a null status through. The match is on CO and ACCOUNT only, not branch.
                    SQLWhereOld = " WHERE EXISTS (SELECT 1 FROM [DEBMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') " ;

                    // The detail part marks its rows with an empty LINE. The loop below uses LINE
                    // to tell detail rows from summary rows.
                    SQLSelect = "( SELECT '' AS [LINE],"+
                            "T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],"+
                            "T0.[TXNO],T0.[TRANDATE],T0.[AP],T0.[DOCTYPE],T0.[DOCNO],T0.[REFERENCE],"+
                            "T0.[TXTP],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],"+
                            "T0.[VATRATE],T0.[VATCODE],T0.[BALANCE],"+
                            "T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],"+
                            "T0.[DOVER],"+
                            "T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],"+
                            "T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],"+
                            "T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],"+
                            "T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[PAIDAMOUNT],"+
                            "T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],"+
                            "T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[PAYMENTDATE],"+
                            "T0.[NOTEPAD],T0.[PAYMENTBANK],T0.[GLACCNO],T0.[POSTINGDATE],T0.[PRODUCTIONDATE],"+
                            "T0.[REASONCODE],T0.[DEALRANGEDAYS],T0.[GLSUBACCNO] ";
                    SQLQuery = SQLQueryBase + SQLSelect + SQLFromOld + SQLWhereOld;
                    // Detail rows use >= on the cut-off while both summaries use <. Each
                    // transaction therefore lands in exactly one part.
                    SQLQuery += " AND T0.[ACCOUNT]<>'CASH' AND T0.[TranDate]>="+Utils.QuotedStr(GENESIS.dateFormat.format(minTxnDate))+" ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLQuery += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLQueryBase = SQLQuery +") ";
                    SQLQueryBase += "UNION ALL";
                    // The summary parts must return the same columns, in the same order, as the
                    // detail part for UNION ALL to work. Columns that cannot be aggregated are
                    // filled with '' or 0.
                    SQLSelect = "(SELECT 'CREDIT' AS [LINE],"+
                            "T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],"+
                            "'' AS [TXNO],"+
                            "MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],"+
                            "'' AS [TXTP],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],"+
                            "AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],"+
                            "SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],"+
                            "SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],"+
                            "SUM(T0.[DOVER]) AS [DOVER],"+
                            "MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],"+
                            "'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],"+
                            "SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],"+
                            "'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],"+
                            "SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],"+
                            "'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],"+
                            "'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],"+
                            "'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
                    SQLFrom = SQLFromOld;
                    SQLWhere = SQLWhereOld;
                    SQLQueryBase += SQLSelect + SQLFrom + SQLWhere + " AND T0.[DRCR]='C' AND T0.[ACCOUNT]<>'CASH'  AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(minTxnDate))+" ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLQueryBase += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    // One summary row per group. An account with both old credits and old debits
                    // yields two rows.
                    SQLGroupBY = " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
                    SQLQueryBase += SQLGroupBY + ") ";
                    SQLQueryBase += "UNION ALL";
                    SQLSelect = "(SELECT 'DEBIT' AS [LINE],"+
                            "T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],"+
                            "'' AS [TXNO],"+
                            "MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],"+
                            "'' AS [TXTP],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],"+
                            "AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],"+
                            "SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],"+
                            "SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],"+
                            "SUM(T0.[DOVER]) AS [DOVER],"+
                            "MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],"+
                            "'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],"+
                            "SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],"+
                            "'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],"+
                            "SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],"+
                            "'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],"+
                            "'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],"+
                            "'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
                    SQLFrom = SQLFromOld;
                    SQLWhere = SQLWhereOld;
                    SQLQueryBase += SQLSelect + SQLFrom + SQLWhere + " AND T0.[DRCR]='D' AND T0.[ACCOUNT]<>'CASH' AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(minTxnDate))+" ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLQueryBase += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLGroupBY = " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
                    SQLQueryBase += SQLGroupBY + ") ";

                    // Closes the WITH clause. SQLQueryBase is then reused unchanged as the prefix
                    // of the count query and of every page query.
                    SQLQueryBase += ")";
                    SQLQuery  = SQLQueryBase + " SELECT COUNT(1) AS 'TOT' "+ "  FROM [ACC_TXAN] Z0 WITH(NOLOCK)";
                    responseObject = GENESIS.connection.GetSQLResultJsonBody(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    }
                    // The page count for transactions covers the detail rows and the summary rows
                    // together.
                    I_TOTALPAGE = (double) Math.ceil(TotalRecs / I_PAGESIZE);
                    for (int dd = 1; dd <= I_TOTALPAGE; dd++) {
                        curActivity.dlg.StatusView(true, new StringBuilder().append("Importing <strong>").append(Desc).append(" [")
                                .append(((int) dd))
                                .append("/")
                                .append(((int) I_TOTALPAGE))
                                .append("]</strong>..."
                                ).append("").toString());
                        SQLQuery = "";
                        SQLQuery += SQLQueryBase;
                        SQLQuery += " SELECT  ";
                        SQLQuery +=
                                "  Z0.[LINE],Z0.[CO],Z0.[BRANCH],Z0.[DEBTORTYPE],Z0.[ACCOUNT],Z0.[SUBACCOUNT],Z0.[SOURCEBRANCH],"+
                                        "Z0.[TXNO],Z0.[TRANDATE],Z0.[AP],Z0.[DOCTYPE],Z0.[DOCNO],Z0.[REFERENCE],"+
                                        "Z0.[TXTP],Z0.[DETAILS],Z0.[AMOUNT],Z0.[DRCR],Z0.[VATAMOUNT],"+
                                        "Z0.[VATRATE],Z0.[VATCODE],Z0.[BALANCE],"+
                                        "Z0.[DCURR],Z0.[D030],Z0.[D060],Z0.[D090],Z0.[D120],Z0.[D150],Z0.[D180],"+
                                        "Z0.[DOVER],"+
                                        "Z0.[DTODATE],Z0.[DTOTIME],Z0.[DTOUSER],Z0.[DTOMACID],"+
                                        "Z0.[BASEDOCTYPE],Z0.[BASEDOCNO],Z0.[BASEDOCDATE],"+
                                        "Z0.[DISCOUNT],Z0.[DISCVATRATE],Z0.[DISCVATAMOUNT],Z0.[TERMCODE],Z0.[PAYMENTDUE],"+
                                        "Z0.[PAYMENTMETHOD],Z0.[PAYMENTREF],Z0.[PAIDAMOUNT],"+
                                        "Z0.[PAYMENTSTATUS],Z0.[PREVIOUSPOST],Z0.[GLTRACE],"+
                                        "Z0.[TARGETDOCTYPE],Z0.[TARGETDOCNO],Z0.[PAYMENTDATE],"+
                                        "Z0.[NOTEPAD],Z0.[PAYMENTBANK],Z0.[GLACCNO],Z0.[POSTINGDATE],Z0.[PRODUCTIONDATE],"+
                                        "Z0.[REASONCODE],Z0.[DEALRANGEDAYS],Z0.[GLSUBACCNO] "+
                                        "" ;
                        SQLQuery +=  "  FROM [ACC_TXAN] Z0 WITH(NOLOCK)";
                        SQLQuery +="";
                        // Newest first, by transaction date and then by last-change date and time.
                        SQLQuery+=
                                " ORDER BY Z0.[TRANDATE] DESC,"+
                                        "Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC "+
                                        " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJsonBody(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            // Read before conversion so the LINE marker is still
                                            // available after JSON2DEBTXAN.
                                            String TranLine = Utils.JSON_String(JObj, "LINE");
                                            xDEBTxan = JSONObjectConvert.JSON2DEBTXAN(JObj);
                                            if (!xDEBTxan.Account.isEmpty()) {
                                                if(xDEBTxan.CO.isEmpty()){
                                                    xDEBTxan.CO = CO;
                                                    xDEBTxan.Branch = Branch;
                                                }
                                                // Summary rows ('CREDIT' or 'DEBIT') are stored with
                                                // OldTxan "Y". Individual transactions get "N".
                                                xDEBTxan.OldTxan = TranLine.isEmpty()? "N":"Y";
                                                rRet = myDB.updateDEBTxan(xDEBTxan);
                                                if (!rRet) {
                                                    ErrorLog.append("Failed Local Save <strong>")
                                                            .append(xDEBTxan.recID).append("(").append(xDEBTxan.Account).append(")")
                                                            .append("</strong>!<br/>")
                                                    ;
                                                }
                                            }
                                        }
                                    }
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }
                    // Importing DEBPreAuth
                    Desc = "Debtor  Pre Auth.";
                    // Only pre-authorisations with STATUS 'O' are imported. The columns are
                    // unqualified because only one table is read.
                    SQLWhere = " WHERE [STATUS]='O' ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLWhere += " AND [CO]="+Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLQuery = "SELECT COUNT([RecID]) AS 'TOT' "+ "  FROM [DEBPREAUTH] WITH(NOLOCK)"+ SQLWhere;
                    responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    }
                    // The page count comes from the pre-auth count, unless that count failed.
                    I_TOTALPAGE = (double) Math.ceil(TotalRecs / I_PAGESIZE);
                    for (int dd = 1; dd <= I_TOTALPAGE; dd++) {
                        curActivity.dlg.StatusView(true, new StringBuilder().append("Importing <strong>Debtor Pre Auth.[")
                                .append(((int) dd))
                                .append("/")
                                .append(((int) I_TOTALPAGE))
                                .append("]").append("*").append(((int) I_PAGESIZE)).append("</strong>..."
                                ).append("").toString());
                        SQLSelect =
                                "SELECT [CO], [BRANCH], [TRANDATE], [AUTHNO], [ACCOUNT], [NAME], [CRLIMIT], [BALANCE], [OPENTOBUY], "+
                                        "[CHEQLIMIT], [CHEQUES], [PDC], [TOTALUSED], [HQAUTHNO], [DTODATE], [DTOTIME], [DTOUSER], "+
                                        "[DTOMACID], [STATUS], [TXTP], [UNALLOC], [RETNDOCNO], [OTP] ";
                        SQLFrom = "  FROM [DEBPREAUTH] WITH(NOLOCK)";
                        SQLQuery = SQLSelect + SQLFrom + SQLWhere;
                        SQLQuery += " ORDER BY [RECID] "+
                                " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            xPreAuth = JSONObjectConvert.JSON2DEBPREAUTH(JObj);
                                            if (!xPreAuth.Account.isEmpty()) {
                                                if(xPreAuth.CO.isEmpty()){
                                                    xPreAuth.CO = CO;
                                                    xPreAuth.Branch = Branch;
                                                }
                                                // The save result is not checked, so a failed
                                                // pre-auth save adds nothing to ErrorLog.
                                                myDB.updateDEBPreAuth(xPreAuth);
                                            }
                                        }
                                    }
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }
                    // Importing DEBContacts
                    Desc = "Debtor Contacts";
                    // An always-true condition, so the company and branch filters can always start
                    // with AND.
                    SQLWhere = " WHERE 1=1 ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLWhere += " AND [CO]="+Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLQuery = "SELECT COUNT([RecID]) AS 'TOT' "+ "  FROM [DEBCONTACTS] WITH(NOLOCK)"+ SQLWhere;
                    responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    }
                    I_TOTALPAGE = (double) Math.ceil(TotalRecs / I_PAGESIZE);
                    // Local contacts are cleared after the count and before the first page. If
                    // there are no pages, the local table is left empty.
                    myDB.deleteDEBContacts();
                    for (int dd = 1; dd <= I_TOTALPAGE; dd++) {
                        curActivity.dlg.StatusView(
                                true, new StringBuilder().append("Importing <strong>").append(Desc).append("[")
                                        .append(((int) dd))
                                        .append("/")
                                        .append(((int) I_TOTALPAGE))
                                        .append("]").append("*").append(((int) I_PAGESIZE)).append("</strong>..."
                                        ).append("").toString());
                        SQLSelect =
                                "SELECT [CO], [BRANCH], [DEBTORTYPE], [ACCOUNT], [TITLE], [NAME], [SURNAME], [BIRTHDAY], "+
                                        "[DESIGNATION], [RESTELCODE1], [RESTELPHONE1], [RESTELCODE2], [RESTELPHONE2], [BIZTELCODE1], "+
                                        "[BIZTELPHONE1], [CELLPHONE], [BIZFAXCODE1], [BIZFAX], [DEPARTMENT], [EMAIL], [WEBSITE], "+
                                        "[DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [TELPHONE], [FAX], [MAILSTMT],"+
                                        " [MAILINV], [MAILOTP], [SMSOTP], [STATUS], [PRTYSEQ], [SMSTXANS], [SMSMARKETING], "+
                                        "[WHATSAPPSTMT], [WHATSAPPTXANS], [WHATSAPPOTP], [WHATSAPPMARKETING] ";
                        SQLFrom = "  FROM [DEBCONTACTS] WITH(NOLOCK)";
                        SQLQuery = SQLSelect + SQLFrom + SQLWhere;
                        SQLQuery += " ORDER BY [RECID] "+
                                " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            xContact = JSONObjectConvert.JSON2DEBCONTACT(JObj);
                                            if (!xContact.Account.isEmpty()) {
                                                if(xContact.CO.isEmpty()){
                                                    xContact.CO = CO;
                                                    xContact.Branch = Branch;
                                                }
                                                // As with pre-auths, the save result is not checked.
                                                myDB.updateDEBContact(xContact);
                                            }
                                        }
                                    }
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }

                    GENESIS.API_LICENSE_SKIP = xSysLic;
                    // A single logged error turns the whole result into "X" and shows only
                    // ErrorLog. SuccessLog is then dropped, even though other rows were saved.
                    if(!ErrorLog.toString().isEmpty()){
                        response.put(0,"X");
                        response.put(1,ErrorLog.toString());
                    }else{
                        response.put(0,"0");
                        if(SuccessLog.toString().isEmpty()) {
                            // Reached when no section returned a page and nothing failed.
                            response.put(1,"Done, nothing Found To Imported");
                        }else{
                            response.put(1,SuccessLog.toString());
                        }
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                    // Any exception in the import ends the run with "E-0006" and the exception
                    // message. Key 2 is set to an empty string.
                    response.put(0,"E-0006");
                    response.put(1,e.getMessage());
                    response.put(2,"");
                }
                return response;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(SparseArray<String> response) {
                    try {
                        curActivity.dlg.StatusView(false, "");
                        // An empty or missing code is shown as an error with whatever message sits
                        // in key 1.
                        String RCode = Utils.Number_Map_String(response, 0);
                        String TAG = Utils.Number_Map_String(response, 1);
                        if (RCode.isEmpty()) {
                            curActivity.dlg.ErrorDialog(TAG);
                            return;
                        }
                        boolean rRet = RCode.equalsIgnoreCase("0");
                        if (rRet) {
                            // The list is refreshed with RefreshMethod(1) whether the success
                            // dialog closes normally or reports an error.
                            curActivity.dlg.SuccessDialog(TAG, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    RefreshMethod(1);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    RefreshMethod(1);
                                }
                            });
                        } else {
                            curActivity.dlg.ErrorDialog(TAG);
                        }
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }
                @Override
                public void onError(Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
                @Override
                public void onComplete() {
                }
            });
        }catch(Exception e){
            // This catch only covers setting up the Observable. Failures inside the import are
            // caught inside the callable and arrive in onNext as a code.
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

}
