/*
 * Runs as a WorkManager job that copies promotion, stock, price, transaction and daily statistics
 * data from the server into the local stock database, then broadcasts a refresh intent when the
 * service task asks for one. doWork calls RunTrigger and then RefreshActivity. RunTrigger makes
 * sure the shared GENESIS connection and profile exist, runs the hub database's duplicate
 * clean-ups and creates any missing GL accounts named in settings 1010 to 1014. When the day
 * stored in setting 890 has ended and the network is up, it pages through server queries a
 * thousand rows at a time and passes each row to a stockDB update method. The three local database
 * helpers are opened in the constructor and closed after the run, on stop and on finalization.
 */
package za.co.melsania.genesissystems.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.POSVIPRewardDet;
import za.co.melsania.genesissystems.model.POSVIPRewardHdr;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKCPRHDR;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKTxan;

/**
 * A WorkManager Worker whose whole job is done synchronously inside doWork on the worker thread
 * WorkManager supplies. The three database helpers and the session are per-instance state built in
 * the constructor. The connection, profile, settings and flags it reads and writes live in static
 * GENESIS fields that other code also uses. Because doWork returns success in every case, a failed
 * sync is not retried by WorkManager; the next scheduled run repeats the daily check and picks up
 * whatever was left undone.
 */
public class StartUpWorker extends Worker {
    /**
     * Hub database helper: RunTrigger uses it for the duplicate clean-ups, for recording app
     * triggers after a GL account is created and for reading and writing the SYS app parameters.
     * CheckVersion and CheckShopDevices also receive it.
     */
    private hubDB myDB;
    /**
     * Stock database helper that receives every synced row: promotions, variants, VIP rewards,
     * combos, stock masters, prices, sizes, split codes, kits, alternate codes, suppliers,
     * transactions, balances and daily statistics.
     */
    private stockDB STKDB;
    /**
     * Document database helper, used here only to look up and create GL accounts in the cash
     * account check.
     */
    private documentDB DOCDB;
    /**
     * Application context passed to the constructor; used to rebuild the GENESIS connection, to
     * test network state and to send the refresh broadcast.
     */
    private Context mContext;
    /**
     * Local session read for the app id and module when the connection is rebuilt, and for the
     * user group and default warehouse that shape the stock transaction query and the balance
     * rows.
     */
    private LOCAL_SESSION session;
    /**
     * Service task whose REFRESH flag decides whether RefreshActivity sends its broadcast;
     * RunTrigger does not touch it.
     */
    ServiceTask svrTask;

    /**
     * Closes each helper that has been created and leaves the fields assigned, so later code still
     * holds the same objects. Any exception from a close is swallowed, and it stops the remaining
     * closes in that call, so if the first close throws, the other two helpers stay open.
     */
    void CloseAllDB(){
        try {
            if (myDB!=null){
                myDB.close();
            }
            if (STKDB!=null){
                STKDB.close();
            }
            if (DOCDB!=null){
                DOCDB.close();
            }
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }
    ///////   SERVER TRIGGER   //////
    void RunTrigger(){
        // Does the whole sync in one pass. Setup failures end it early, and each sync step writes
        // straight to the local tables as rows arrive, so a run cut short keeps whatever was
        // written before the failure. The outer catch takes any Throwable and logs it, and the
        // finally block publishes the MQTT status and closes the databases however the method
        // exits, including the early returns below.
        try {
            Log.i("GENESIS-SYSTEMS", "START: Start Up Service[" + GENESIS.DTO.format(new Date()) + "]");

            // The connection is rebuilt from the session's app id and module when GENESIS reports
            // it needs a restart or when no connection exists yet, for example on the first run
            // after the process started.
            if (GENESIS.NeedsRestart() || GENESIS.connection==null) {
                GENESIS.ini(mContext, session.APP_ID, session.APP_MODULE);
            }
            // Rechecked after the rebuild attempt: if the connection is still missing the run
            // stops here, before any local data is changed, and the finally block still publishes
            // status and closes the helpers.
            if (GENESIS.connection==null){
                Log.e("GENESIS-SYSTEMS", "NO CONNECTION");
                return;
            }
            // Closes the three helpers before the sync work begins. The fields are not cleared, so
            // every later call still goes through the same helper objects.
            CloseAllDB();
            // Without a current profile there is no company or branch to sync for, so the run ends
            // quietly. LicSkip has not been changed yet, so nothing needs restoring on this path.
            if (GENESIS.CurrentProfile==null){
                return;
            }
            // The current license-skip value is saved so it can be put back once the sync steps
            // finish; while they run the flag is forced to "Y".
            String LicSkip = GENESIS.API_LICENSE_SKIP;
            GENESIS.API_LICENSE_SKIP="Y";
            // An empty user code is replaced with "T" before any server calls are made; a
            // non-empty code is left as it is.
            if (GENESIS.CURRENT_USERCODE.isEmpty()){
                GENESIS.CURRENT_USERCODE="T";
            }
            // Company and branch are upper-cased once and used throughout to fill rows that arrive
            // with an empty CO, and as the filter for the stock-level queries. Promotion queries
            // filter on the shared branch values instead.
            String SYSTEMCO=GENESIS.CurrentProfile.CO.toUpperCase();
            String SYSTEMBRANCH=GENESIS.CurrentProfile.BRANCH.toUpperCase();
            // Today's date in GENESIS.dateFormat is captured once, so every promotion expiry
            // filter in this run compares against the same day even if the run passes midnight.
            String DTO=GENESIS.dateFormat.format(new Date());
            ////////   FORCE CHECK
            myDB.deletePOSTillMaster_Duplicates();
            // Both hub database clean-ups run on every pass that reaches this point, before the
            // daily check, so they do not depend on the network or on setting 890.
            myDB.deletePOSTillHistory_Duplicates();
            ///////////   CHECK CASH GL ACCOUNTS
            try {
                // Checks five GL accounts, each taken from a numbered system setting: 1010 bank
                // charges, 1011 running cash, 1012 cards, 1013 vouchers, 1014 cashback fees. All
                // five blocks share this one try, so an exception in any block skips the blocks
                // after it but not the price sync that follows.
                int intAcc;
                GLGAccMaster oGLACC;
                ////BANK CHARGES
                intAcc=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,1010));
                // A setting that converts to zero or less is read as "no account configured", and
                // that account is skipped without any lookup.
                if (intAcc>0) {
                    oGLACC= DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO,intAcc);
                    // An account is created only when the lookup returns nothing or a record with
                    // account number 0. An existing account is left unchanged, even if its type or
                    // description differs from the values below.
                    if (oGLACC==null || oGLACC.GLAccNo==0) {
                        // Bank charges are set up as an expense account ("E") in the AdminExp
                        // category. Journals and VAT are allowed with VAT code "S", and the
                        // account is not a control account. The group description is empty, not
                        // null.
                        oGLACC =new GLGAccMaster();
                        oGLACC.CO=GENESIS.CurrentProfile.CO;
                        oGLACC.AccType="E";
                        oGLACC.GLCategory="AdminExp";
                        oGLACC.Description="Bank Charges - Service fees";
                        oGLACC.GLAccNo = intAcc;
                        oGLACC.AllowJnls="Y";
                        oGLACC.AllowVAT="Y";
                        oGLACC.VATCode="S";
                        oGLACC.ControlAcc="N";
                        oGLACC.GroupDescription="";

                        // The second argument passed to updateGLGAccMaster is false. The app
                        // trigger is recorded only when the save returns true, so a failed save
                        // leaves no trigger behind.
                        if (DOCDB.updateGLGAccMaster(oGLACC,false)) {
                            // Records a GLACC/UPDATE trigger for this company and branch, keyed by
                            // the new account number turned into a string. For example, setting
                            // 1010 holding 7000 gives the key "7000"; every other trigger field is
                            // an empty string.
                            myDB.createAppTrigger(
                                    GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH,
                                    "GLACC",
                                    "UPDATE",
                                    "",
                                    oGLACC.GLAccNo+"",
                                    "",
                                    "",

                                    "",
                                    "",
                                    "");
                        }
                    }
                }

                ////RUNNING CASH
                intAcc=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,1011));
                // Running cash follows the same pattern as bank charges: an expense account, but
                // in the Operation category.
                if (intAcc>0) {
                    oGLACC= DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO,intAcc);
                    if (oGLACC==null || oGLACC.GLAccNo==0) {
                        oGLACC =new GLGAccMaster();
                        oGLACC.CO=GENESIS.CurrentProfile.CO;
                        oGLACC.AccType="E";
                        oGLACC.GLCategory="Operation";
                        oGLACC.Description="Running Cash Amount";
                        oGLACC.GLAccNo = intAcc;
                        oGLACC.AllowJnls="Y";
                        oGLACC.AllowVAT="Y";
                        oGLACC.VATCode="S";
                        oGLACC.ControlAcc="N";
                        oGLACC.GroupDescription="";
                        if (DOCDB.updateGLGAccMaster(oGLACC,false)) {
                            myDB.createAppTrigger(
                                    GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH,
                                    "GLACC",
                                    "UPDATE",
                                    "",
                                    oGLACC.GLAccNo+"",
                                    "",
                                    "",

                                    "",
                                    "",
                                    "");
                        }
                    }
                }

                ////CARDS
                intAcc=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,1012));
                // Cards, vouchers and cashback fees are set up as asset accounts ("A") in the
                // Clearing category. The other flags match the expense accounts above.
                if (intAcc>0) {
                    oGLACC= DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO,intAcc);
                    if (oGLACC==null || oGLACC.GLAccNo==0) {
                        oGLACC =new GLGAccMaster();
                        oGLACC.CO=GENESIS.CurrentProfile.CO;
                        oGLACC.AccType="A";
                        oGLACC.GLCategory="Clearing";
                        oGLACC.Description="Debit/Credit Card Clearing";
                        oGLACC.GLAccNo = intAcc;
                        oGLACC.AllowJnls="Y";
                        oGLACC.AllowVAT="Y";
                        oGLACC.VATCode="S";
                        oGLACC.ControlAcc="N";
                        oGLACC.GroupDescription="";
                        if (DOCDB.updateGLGAccMaster(oGLACC,false)) {
                            myDB.createAppTrigger(
                                    GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH,
                                    "GLACC",
                                    "UPDATE",
                                    "",
                                    oGLACC.GLAccNo+"",
                                    "",
                                    "",

                                    "",
                                    "",
                                    "");
                        }
                    }
                }

                ////VOUCHERS
                intAcc=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,1013));
                // Vouchers: same asset clearing layout as cards, with only the description and
                // setting 1013 differing.
                if (intAcc>0) {
                    oGLACC= DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO,intAcc);
                    if (oGLACC==null || oGLACC.GLAccNo==0) {
                        oGLACC =new GLGAccMaster();
                        oGLACC.CO=GENESIS.CurrentProfile.CO;
                        oGLACC.AccType="A";
                        oGLACC.GLCategory="Clearing";
                        oGLACC.Description="Voucher Clearing";
                        oGLACC.GLAccNo = intAcc;
                        oGLACC.AllowJnls="Y";
                        oGLACC.AllowVAT="Y";
                        oGLACC.VATCode="S";
                        oGLACC.ControlAcc="N";
                        oGLACC.GroupDescription="";
                        if (DOCDB.updateGLGAccMaster(oGLACC,false)) {
                            myDB.createAppTrigger(
                                    GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH,
                                    "GLACC",
                                    "UPDATE",
                                    "",
                                    oGLACC.GLAccNo+"",
                                    "",
                                    "",

                                    "",
                                    "",
                                    "");
                        }
                    }
                }

                ////CASHBACK FEE
                intAcc=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,1014));
                // Cashback fees: the last account in the chain, read from setting 1014. An
                // exception in any earlier block means this one is not reached on this run.
                if (intAcc>0) {
                    oGLACC= DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO,intAcc);
                    if (oGLACC==null || oGLACC.GLAccNo==0) {
                        oGLACC =new GLGAccMaster();
                        oGLACC.CO=GENESIS.CurrentProfile.CO;
                        oGLACC.AccType="A";
                        oGLACC.GLCategory="Clearing";
                        oGLACC.Description="Cashback Fees Clearing";
                        oGLACC.GLAccNo = intAcc;
                        oGLACC.AllowJnls="Y";
                        oGLACC.AllowVAT="Y";
                        oGLACC.VATCode="S";
                        oGLACC.ControlAcc="N";
                        oGLACC.GroupDescription="";
                        if (DOCDB.updateGLGAccMaster(oGLACC,false)) {
                            myDB.createAppTrigger(
                                    GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH,
                                    "GLACC",
                                    "UPDATE",
                                    "",
                                    oGLACC.GLAccNo+"",
                                    "",
                                    "",

                                    "",
                                    "",
                                    "");
                        }
                    }
                }
            } catch (Exception ex){
                // GL setup failures are swallowed here, so the price and stock sync still runs
                // even when account creation throws.
                ex.fillInStackTrace();
            }
            ////////////   CHECK FOR PRICE UPDATE
            {
                // Shared by every sync section below. NumRecs holds the server's row count,
                // NumPages the number of 1000-row pages, and PageNo the first page, which is
                // always set to 1.
                int NumPages;
                int PageNo;
                int NumRecs=0;
                JsonObject resultJSON;
                // MinDate defaults to yesterday. If setting 890 is missing or does not parse,
                // yesterday's 23:59:59 has already passed, so the daily sync runs.
                Date MinDate=Utils.IncrementDay(new Date(),-1);
                try {
                    String strPriceUpload=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,890);
                    // Setting 890 is parsed with the pattern "yyyy/MM/dd". Only a non-null result
                    // replaces the default, and any parse exception is swallowed, so the default
                    // stays in place.
                    Date tdate= Utils.String2Date("yyyy/MM/dd", strPriceUpload);
                    if (tdate!=null) {
                        MinDate=tdate;
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                // Runs once a day: only when the day of MinDate has ended.
                Calendar calendar1 = Calendar.getInstance();
                // Date.getYear() returns the year minus 1900, so adding 1900 rebuilds the calendar
                // year, and getMonth() is already zero-based like Calendar. The result is the last
                // second of MinDate's day. If 890 holds today's date, that moment is still ahead
                // and the sync waits; if it holds yesterday's or earlier, the sync runs.
                calendar1.set(MinDate.getYear() + 1900, MinDate.getMonth(), MinDate.getDate(), 23, 59, 59);
                Calendar calendar2 = Calendar.getInstance();

                // Only when this end-of-day moment lies before now does any server data sync
                // happen. Otherwise the run skips straight to restoring the license flag.
                if (calendar1.before(calendar2)) {
                    try {
                        // Setting 250 gives how many days back the transaction window reaches.
                        // Values of 2 or less, including a missing setting converted to 0, are
                        // raised to 3.
                        int PRICE_REVERIFY=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 250));
                        if (PRICE_REVERIFY <= 2) {
                            PRICE_REVERIFY = 3;
                        }
                        // The day count is negated so IncrementDay moves backwards. A setting of 7
                        // gives -7, so MinDate becomes seven days before now; a setting of 1 is
                        // raised to 3, giving three days back.
                        PRICE_REVERIFY *= -1;
                        // MinDate is reassigned here. From this point it marks the start of the
                        // detailed stock transaction window, not the last sync date read from
                        // setting 890.
                        MinDate=Utils.IncrementDay(new Date(),PRICE_REVERIFY);
                        // With no network the whole sync is skipped and setting 890 is not
                        // updated, so the next run repeats the daily check and tries again.
                        if (Utils.isNetworkConnected(mContext)) {
                            // One WHERE or FROM fragment is built per section and added to both
                            // that section's count query and its page query, so the counted rows
                            // and the fetched rows share the same filter.
                            String API_CALL="";
                            /// PromoHeader
                            {
                                PageNo=1;
                                // Promotion headers are fetched only in status A or O and only if
                                // they have not expired. A blank or null TODATE counts as
                                // open-ended, because NULLIF turns a blank date into NULL;
                                // otherwise TODATE must be on or after today's DTO string.
                                API_CALL = " WHERE [STATUS] IN ('A','O') " +
                                        " AND (( [TODATE] >=" + Utils.QuotedStr(DTO) + " ) OR NULLIF ( [TODATE], ' ' ) IS NULL )";

                                // Promotions are filtered by the shared-branch company and branch,
                                // not by the profile's, so a device can receive promotions
                                // maintained for another branch.
                                API_CALL += " AND [CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                        " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                // Count query for the page loop. If the call returns null or a
                                // non-zero CODE, NumRecs stays 0, so no pages are requested for
                                // this section.
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " +
                                        "  FROM [STKCPRHDR] WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    // CODE "0" marks a successful server call. Any other code
                                    // sends the result to the else branch, and the section's rows
                                    // are skipped.
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        // The pattern match both checks that RESULT is a JSON
                                        // array and binds it, so a missing or non-array RESULT is
                                        // skipped without a cast error.
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    // Each row in the result overwrites NumRecs, so if
                                                    // more than one row came back the last TOT would
                                                    // win. A single COUNT row is the case this code
                                                    // reads.
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                // Rounds up to whole pages. For example, 2345 rows gives
                                // ceil(2.345) = 3 pages, and 0 rows gives 0 pages, so the loop
                                // below does not run.
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                // Pages are requested one by one, from PageNo up to NumPages
                                // inclusive. Each page is written to the local tables before the
                                // next request is sent.
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    // The server evaluates the offset expression. Page 3 gives
                                    // (3-1)*1000 = 2000 rows skipped, then up to 1000 rows
                                    // returned. Ordering by RECID keeps page boundaries stable, as
                                    // long as the table does not change between requests.
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " [RECID], [CO], [BRANCH], [CPRNO], [DESCRIPTION], [FROMDATE], [TODATE], [CPRTYPE], [SCALE], [PRICERULE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [SOURCE], [ONLINERANGE], [STATUS], [VIPPROGRESSLEVEL], [PROMOIMAGE], [PROMOCOLOUR], [BEESSTATUS] " +
                                            "  FROM [STKCPRHDR] WITH(NOLOCK)" + API_CALL + " ORDER BY [RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        // Converts one JSON row to a promotion header model.
                                                        // getAsJsonObject above throws if a row is not an
                                                        // object, and the outer catch would then end the
                                                        // rest of the sync.
                                                        STKCPRHDR oPromoHdr=JSONObjectConvert.JSON2STKCPRHDR(JSONObj);
                                                        // Rows with an empty CPRNO are dropped and never
                                                        // reach the local table.
                                                        if (!oPromoHdr.CPRNO.isEmpty()) {
                                                            // A row with an empty company gets this device's
                                                            // company and branch. The two are set together, so a
                                                            // row never ends up with the profile company but its
                                                            // original branch.
                                                            if (oPromoHdr.CO.isEmpty()) {
                                                                oPromoHdr.CO=SYSTEMCO;
                                                                oPromoHdr.Branch=SYSTEMBRANCH;
                                                            }
                                                            // Each header is saved on its own as it is read, so
                                                            // a failure part-way through a page leaves the
                                                            // earlier rows of that page stored.
                                                            STKDB.updateSTKCPRHDR(oPromoHdr);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// PromoHeaderDet
                            {
                                PageNo=1;
                                // Promotion lines are taken only when their header, matched on
                                // company, branch and CPRNO, has not expired. The header's status
                                // is not checked here, unlike the header query above.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKCPRHDR] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[CprNo]=T0.[CprNo] " +
                                        "AND (( S0.[TODATE] >=" + Utils.QuotedStr(DTO) + " ) OR NULLIF ( S0.[TODATE], ' ' ) IS NULL )) ";

                                // The T0 alias is needed because the EXISTS subquery also names CO
                                // and BRANCH through S0.
                                API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                        " AND T0.[BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                // Reset before each count so a failed count does not reuse the
                                // previous section's total and request pages that do not exist.
                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKCprDet] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " T0.[RECID], T0.[CO], T0.[BRANCH], T0.[CPRNO], T0.[STOCKCODE], T0.[LINKCODE], T0.[DESCRIPTION1], T0.[FROMQTY], T0.[TOQTY], T0.[PRCODE], T0.[DISCOUNTPERC], T0.[PRICEEXCL], T0.[PRICEINCL], T0.[MINBUY], T0.[MAXQTY], T0.[FREESTOCKCODE], T0.[FREELINKCODE], T0.[FREEDESCRIPTION1], T0.[FREEQTY], T0.[FREEPER], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[BUYCOSTEXCL], T0.[BUYCOSTINCL], T0.[REBAMNT], T0.[SALESQTY], T0.[SALESEXCL], T0.[SALESINCL], T0.[SALESCOSTEXCL], T0.[SALESPROFIT], T0.[SALESVAT], T0.[SALESREBATE], T0.[PAGENO], T0.[SPOTNO], T0.[SCALERANGE], T0.[UNITS], T0.[VATCODE], T0.[PRODUCTIONDATE], T0.[DEALRANGEDAYS], T0.[LOYALTYPNTS], T0.[PRICEDISCOUNT], T0.[VOUCHERDISCOUNT], T0.[SELLBELOWCOST], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[OVERCOSTEXCL], T0.[OVERCOSTINCL], T0.[ONLINERANGE], T0.[SPIFPROMO], T0.[SPIFAMOUNT] " +
                                            " FROM [STKCprDet] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                List<STKCprDet> liPFS = new ArrayList<>();
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        // Each promotion line is converted and saved one at
                                                        // a time; the list created just above is not filled.
                                                        STKCprDet oPFS = JSONObjectConvert.JSON2STKCPRDET(JSONObj);
                                                        if (!oPFS.CPRNO.isEmpty()) {
                                                            if (oPFS.CO.isEmpty()) {
                                                                oPFS.CO = SYSTEMCO;
                                                                oPFS.Branch = SYSTEMBRANCH;
                                                            }
                                                            // Lines are saved through updatePROMO_CONTRACT_PRICE
                                                            // rather than a method named after STKCprDet.
                                                            STKDB.updatePROMO_CONTRACT_PRICE(oPFS);
                                                        }
                                                    }
                                                }
                                                liPFS.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// VARIANTS
                            {
                                /// VARIANT HDR
                                {
                                    PageNo=1;
                                    // Variant promotion headers use the same status and expiry
                                    // rules as the promotion headers, against STKVarPromHdr.
                                    API_CALL = " WHERE [STATUS] IN ('A','O') " +
                                            " AND (( [TODATE] >=" + Utils.QuotedStr(DTO) + " ) OR NULLIF ( [TODATE], ' ' ) IS NULL )";

                                    API_CALL += " AND [CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                            " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                    NumRecs=0;
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " +
                                            "  FROM [STKVarPromHdr] WITH(NOLOCK)" + API_CALL, "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                    for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                        resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                                " [RECID], [CO], [BRANCH], [VARPROMNO], [DESCRIPTION], [FROMDATE], [TODATE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [VARPROMTYPE], [STATUS], [VIPPROGRESSLEVEL], [PROMOCOLOUR], [BEESSTATUS] " +
                                                "  FROM [STKVarPromHdr] WITH(NOLOCK)" + API_CALL + " ORDER BY [RECID] " +
                                                " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                                "FETCH NEXT 1000 ROWS ONLY;", "T");
                                        if (resultJSON != null) {
                                            if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                                if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                    for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                        JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                        if (JSONObj != null) {
                                                            PROMO_VARIANT_HDR oPromoHdr=JSONObjectConvert.JSON2PROMO_VARIANT_HDR(JSONObj);
                                                            // Variant headers are kept only when VARIANTPROMO is
                                                            // above zero, a numeric check in place of the
                                                            // empty-string check used for promotion numbers.
                                                            if (oPromoHdr.VARIANTPROMO>0) {
                                                                if (oPromoHdr.CO.isEmpty()) {
                                                                    oPromoHdr.CO = SYSTEMCO;
                                                                    oPromoHdr.BRANCH=SYSTEMBRANCH;
                                                                }
                                                                STKDB.updatePROMO_VARIANT_HDR(oPromoHdr);
                                                            }
                                                        }
                                                    }
                                                    JSONJA.size();
                                                }
                                            } else {
                                                Utils.JSON_String(resultJSON, "MESSAGE");
                                            }
                                        }
                                    }
                                }
                                /// VARIANT PRICES
                                {
                                    PageNo=1;
                                    // For this section API_CALL holds the FROM clause as well. The
                                    // LEFT JOIN to STKVARIANT keeps price lines whose variant code
                                    // has no matching variant row; for those rows VARIANTNAME
                                    // comes back null.
                                    API_CALL = "  FROM [STKVarPromDet] T0 WITH(NOLOCK) " +
                                            " LEFT JOIN [STKVARIANT] T1 WITH(NOLOCK) ON T0.[CO]=T1.[CO] AND T0.[VARIANTCODE]=T1.[VARIANTCODE] ";

                                    API_CALL += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKVarPromHdr] S0 WITH(NOLOCK) " +
                                            "WHERE S0.[CO]=T0.[CO] " +
                                            "AND S0.[BRANCH]=T0.[BRANCH] AND S0.[VarPromNo]=T0.[VarPromNo] " +
                                            " AND (( S0.[TODATE] >=" + Utils.QuotedStr(DTO) + " ) OR NULLIF ( S0.[TODATE], ' ' ) IS NULL )) ";

                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                    NumRecs=0;
                                    // Because API_CALL already contains FROM and the join, the
                                    // count is built by adding the fragment straight after the
                                    // select list.
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                            API_CALL, "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                    for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                        // The variant's description is returned as VARIANTNAME, so
                                        // the local price row carries a readable name.
                                        resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                                " T0.[RECID], T0.[CO], T0.[BRANCH], T0.[VARPROMNO], T0.[VARIANTCODE], T0.[FROMQTY], T0.[TOQTY], T0.[PRICECODE], T0.[EXCL], T0.[INCL], T0.[VATCODE], T0.[ONLINERANGE] " +
                                                ",T1.[DESCRIPTION] AS [VARIANTNAME] " +
                                                API_CALL + " ORDER BY T0.[RECID] " +
                                                " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                                "FETCH NEXT 1000 ROWS ONLY;", "T");
                                        if (resultJSON != null) {
                                            if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                                if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                    List<PROMO_VARIANT_PRICE> liPFS = new ArrayList<>();
                                                    for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                        JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                        if (JSONObj != null) {
                                                            PROMO_VARIANT_PRICE oPFS = JSONObjectConvert.JSON2PROMO_VARIANT_PRICE(JSONObj);
                                                            // Variant price lines are kept only when
                                                            // VARIANTPROMO is above zero. A line whose header
                                                            // was skipped above can still be stored if its own
                                                            // number is positive.
                                                            if (oPFS.VARIANTPROMO>0) {
                                                                if (oPFS.CO.isEmpty()) {
                                                                    oPFS.CO = SYSTEMCO;
                                                                    oPFS.BRANCH = SYSTEMBRANCH;
                                                                }
                                                                STKDB.updatePROMO_VARIANT_PRICE(oPFS);
                                                            }
                                                        }
                                                    }
                                                    liPFS.size();
                                                }
                                            } else {
                                                Utils.JSON_String(resultJSON, "MESSAGE");
                                            }
                                        }
                                    }
                                }
                            }
                            /// VIPReward
                            {
                                /// VIP HDR
                                {
                                    PageNo=1;
                                    // VIP reward headers have no status filter, only the expiry
                                    // rule, so any unexpired header whatever its status is
                                    // fetched.
                                    API_CALL = " WHERE  (( [TODATE] >=" + Utils.QuotedStr(DTO) + " ) OR NULLIF ( [TODATE], ' ' ) IS NULL )";

                                    API_CALL += " AND [CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                            " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                    NumRecs=0;
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " +
                                            "  FROM [POSVIPRewardHdr] WITH(NOLOCK)" + API_CALL, "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                    for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                        resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                                " [RECID], [CO], [BRANCH], [VIPREWARDCODE], [DESCRIPTION], [FROMDATE], [TODATE], [VRTYPE], [SOURCE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID] " +
                                                "  FROM [POSVIPRewardHdr] WITH(NOLOCK)" + API_CALL + " ORDER BY [RECID] " +
                                                " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                                "FETCH NEXT 1000 ROWS ONLY;", "T");
                                        if (resultJSON != null) {
                                            if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                                if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                    for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                        JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                        if (JSONObj != null) {
                                                            // No key field is checked for VIP headers: every
                                                            // converted row is saved, even one with an empty
                                                            // reward code.
                                                            POSVIPRewardHdr oVIP=JSONObjectConvert.JSON2POSVIPRewardHdr(JSONObj);
                                                            if (oVIP.CO.isEmpty()) {
                                                                oVIP.CO = SYSTEMCO;
                                                                oVIP.BRANCH=SYSTEMBRANCH;
                                                            }
                                                            STKDB.updatePOSVIPRewardHdr(oVIP);
                                                        }
                                                    }
                                                    JSONJA.size();
                                                }
                                            } else {
                                                Utils.JSON_String(resultJSON, "MESSAGE");
                                            }
                                        }
                                    }
                                }
                                /// VIP PRICES
                                {
                                    PageNo=1;
                                    // VIP reward lines are tied to an unexpired header by company,
                                    // branch and VIPRewardCode.
                                    API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [POSVIPRewardHdr] S0 WITH(NOLOCK) " +
                                            "WHERE S0.[CO]=T0.[CO] " +
                                            "AND S0.[BRANCH]=T0.[BRANCH] AND S0.[VIPRewardCode]=T0.[VIPRewardCode] " +
                                            " AND (( S0.[TODATE] >=" + Utils.QuotedStr(DTO) + " ) OR NULLIF ( S0.[TODATE], ' ' ) IS NULL )) ";

                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                    NumRecs=0;
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                            "  FROM [POSVIPRewardDet] T0 WITH(NOLOCK)" + API_CALL, "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                    for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                        resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                                " T0.[RECID], T0.[CO], T0.[BRANCH], T0.[VIPREWARDCODE], T0.[STOCKCODE], T0.[LINKCODE], T0.[DESCRIPTION1], T0.[FROMQTY], T0.[TOQTY], T0.[POINTS], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID] " +
                                                " FROM [POSVIPRewardDet] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                                " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                                "FETCH NEXT 1000 ROWS ONLY;", "T");
                                        if (resultJSON != null) {
                                            if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                                if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                    List<POSVIPRewardDet> liVIPRewardDet = new ArrayList<>();
                                                    for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                        JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                        if (JSONObj != null) {
                                                            // As with the headers, every converted VIP line is
                                                            // saved without a key check.
                                                            POSVIPRewardDet oVIP = JSONObjectConvert.JSON2POSVIPRewardDet(JSONObj);
                                                            if (oVIP.CO.isEmpty()) {
                                                                oVIP.CO = SYSTEMCO;
                                                                oVIP.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updatePOSVIPRewardDet(oVIP);
                                                        }
                                                    }
                                                    liVIPRewardDet.size();
                                                }
                                            } else {
                                                Utils.JSON_String(resultJSON, "MESSAGE");
                                            }
                                        }
                                    }
                                }
                            }
                            /// Combo Prices
                            {
                                /// Combo HDR
                                {
                                    PageNo=1;
                                    // Combo headers use the same A/O status and expiry rules, read
                                    // from StkComboHdr.
                                    API_CALL = " WHERE [STATUS] IN ('A','O') " +
                                            " AND (( [TODATE] >=" + Utils.QuotedStr(DTO) + " ) OR NULLIF ( [TODATE], ' ' ) IS NULL )";

                                    API_CALL += " AND [CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                            " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                    NumRecs=0;
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " +
                                            "  FROM [StkComboHdr] WITH(NOLOCK)" + API_CALL, "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                    for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                        resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                                " [RECID],[CO], [BRANCH], [COMBONO], [DESCRIPTION], [FROMDATE], [TODATE], [SELLEXCL], [SELLINCL], [COSTEXCL], [COSTINCL], [DEFSELLEXCL], [DEFSELLINCL], [MAXCUST], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [STATUS], [COSTOVERRIDE], [PROMOCOLOUR], [BEESIND] " +
                                                "  FROM [StkComboHdr] WITH(NOLOCK)" + API_CALL + " ORDER BY [RECID] " +
                                                " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                                "FETCH NEXT 1000 ROWS ONLY;", "T");
                                        if (resultJSON != null) {
                                            if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                                if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                    List<PROMO_COMBO_HDR> liCOMHdr = new ArrayList<>();
                                                    for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                        JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                        if (JSONObj != null) {
                                                            PROMO_COMBO_HDR oCombo=JSONObjectConvert.JSON2PROMO_COMBO_HDR(JSONObj);
                                                            // Combo headers with an empty COMBONO are skipped.
                                                            if (!oCombo.COMBONO.isEmpty()) {
                                                                if (oCombo.CO.isEmpty()) {
                                                                    oCombo.CO = SYSTEMCO;
                                                                    oCombo.BRANCH=SYSTEMBRANCH;
                                                                }
                                                                STKDB.updatePROMO_COMBO_HDR(oCombo);
                                                            }
                                                        }
                                                    }
                                                    liCOMHdr.size();
                                                }
                                            } else {
                                                Utils.JSON_String(resultJSON, "MESSAGE");
                                            }
                                        }
                                    }
                                }
                                /// Combo DET
                                {
                                    PageNo=1;
                                    // Combo lines use the same FROM plus LEFT JOIN layout as
                                    // variant prices, so lines without a variant match still come
                                    // through and get a null VARIANTNAME.
                                    API_CALL = "  FROM [STKComboDet] T0 WITH(NOLOCK) " +
                                            " LEFT JOIN [STKVARIANT] T1 WITH(NOLOCK) ON T0.[CO]=T1.[CO] AND T0.[VARIANTCODE]=T1.[VARIANTCODE] ";

                                    API_CALL += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKComboHdr] S0 WITH(NOLOCK) " +
                                            "WHERE S0.[CO]=T0.[CO] " +
                                            "AND S0.[BRANCH]=T0.[BRANCH] AND S0.[ComboNo]=T0.[ComboNo] " +
                                            " AND (( S0.[TODATE] >=" + Utils.QuotedStr(DTO) + " ) OR NULLIF ( S0.[TODATE], ' ' ) IS NULL )) ";

                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                    NumRecs=0;
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                            API_CALL, "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                    for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                        resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                                " T0.[RECID], T0.[CO], T0.[BRANCH], T0.[COMBONO], T0.[STOCKCODE], T0.[LINKCODE], T0.[VARIANTCODE], T0.[DESCRIPTION], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[TOTCOSTEXCL], T0.[TOTCOSTINCL], T0.[PERCOFTOTAL], T0.[SELLEXCL], T0.[SELLINCL], T0.[TOTALEXCL], T0.[TOTALINCL], T0.[DEFSELLEXCL], T0.[DEFSELLINCL], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[COSTOVERRIDE], T0.[OVERCOSTEXCL], T0.[OVERCOSTINCL] " +
                                                ",T1.[DESCRIPTION] AS [VARIANTNAME] " +
                                                API_CALL + " ORDER BY T0.[RECID] " +
                                                " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                                "FETCH NEXT 1000 ROWS ONLY;", "T");
                                        if (resultJSON != null) {
                                            if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                                if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                    List<PROMO_COMBO_PRICE> liCOMPrice = new ArrayList<>();
                                                    for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                        JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                        if (JSONObj != null) {
                                                            PROMO_COMBO_PRICE oCombo=JSONObjectConvert.JSON2PROMO_COMBO_PRICE(JSONObj);
                                                            // Combo lines with an empty COMBONO are skipped. A
                                                            // line is stored even when its header was skipped,
                                                            // as long as its own number is set.
                                                            if (!oCombo.COMBONO.isEmpty()) {
                                                                if (oCombo.CO.isEmpty()) {
                                                                    oCombo.CO = SYSTEMCO;
                                                                    oCombo.BRANCH=SYSTEMBRANCH;
                                                                }
                                                                STKDB.updatePROMO_COMBO_PRICE(oCombo);
                                                            }
                                                        }
                                                    }
                                                    liCOMPrice.size();
                                                }
                                            } else {
                                                Utils.JSON_String(resultJSON, "MESSAGE");
                                            }
                                        }
                                    }
                                }
                            }
                            /// Stock Master
                            {
                                PageNo=1;
                                // Only stock master rows whose status is exactly "A" are fetched;
                                // a NULL status counts as empty and is left out.
                                API_CALL = " WHERE ISNULL([STATUS],'')='A'";
                                // The company and branch filter is added only when both profile
                                // values are non-empty. If either is blank, the query is not
                                // limited by company or branch.
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND [CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND [BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }

                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " +
                                        "  FROM [STKMaster] WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    // A very wide fixed column list. Any column added to or
                                    // removed from this list has to agree with what
                                    // JSONObjectConvert.JSON2STOCK reads.
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            "[CO], [BRANCH], [STOCKTYPE], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [VATCODE], [DEPTCODE], [SUBDEPT], [CATEGORY1], [CATEGORY2], [CATEGORY3], [CATEGORY4], [SUPPLIER], [SUPPCODE], [BARCODE], [VARIANT], [UNITS], [SINGLES], [PACKCASE], [CASEPALL], [WEIGHT], [BINLOCATION], [ITEMLENGTH], [ITEMBREADTH], [ITEMHEIGHT], [SERIALTRACK], [LINKEDSERIAL], [KITFUNCTION], [NEGATIVEQTY], [PURCHASEITEM], [SALEITEM], [INVENTORYITEM], [PRINTLABEL], [MISCGP], [QTYDECIMAL], [COSTDECIMAL], [SELLDECIMAL], [SCTEMPLATE], [LENGTHCOLOR], [LENGTHSIZE], [DESCRIPTIONS], [FOOD], [KVI], [DIVERTCODE], [SCALETYPE], [STATUS], [WTCASESTART], [WTCASELENGTH], [WTCASEFACTOR], [LASTCOSTEXCL], [LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [COSTCODE], [TILEITEM], [TILEBATCHTRACK], [TILESIZE], [TILEGRADE], [SQMBOX], [PROPERTY01], [PROPERTY02], [PROPERTY03], [PROPERTY04], [PROPERTY05], [PROPERTY06], [PROPERTY07], [PROPERTY08], [PROPERTY09], [PROPERTY10], [PROMFDATE], [PROMTDATE], [PROMFTIME], [PROMTTIME], [PROMMAXQTY], [PROMQTYSOLD], [PROMMCUST], [PROMPERM], [SUGSELL], [MINQTY], [MAXQTY], [REORDERTYPE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CREATEDATE], [CREATETIME], [CREATEUSER], [CREATEMACID], [CUSTOMSGROUP], [CUSTOMSRATE], [DEFAULTWH], [FOREIGNBUYCOST], [FOREIGNCCY], [MANUFACTURER], [LASTCOUNTEDDATE], [LASTSALEDATE], [LEADTIMEDAYS], [GLSALESACC], [GLEXPENSEACC], [PACKSIZE], [PURCARDPRTY], [AVERAGESTK], [COSTPLUSEXCL], [COSTPLUSINCL], [DCITEM], [TDSS], [SEASONCODE], [CHANGESELLING], [PURCARDRULE], [KITPRINT], [KITBUILDPER], [ITEMID], [FREQUENCY], [STOCKTAKEDATE], [ORDCASE], [SCALEITEM], [EXPRESS], [EXPRESSITEM], [IGNOREPALLET], [SELLBELOWCOST], [EXCLGRVDISC], [TEMPLATE], [VERSION], [BCADJFACTOR], [BCADJFROM], [BCADJTO], [BCPRICEINCR], [BASECOSTEXCL], [BASECOSTINCL], [BCADJFACTORPERC], [BCADJFACTORVAL], [DESCRIPTION3], [OUTSESNORD], [DEFAULTGP], [ALLOWRETURNS], [VIRTUALCARD], [KITCOSTDESC1], [KITCOSTDESC2], [KITCOSTDESC3], [KITCOST1], [KITCOST2], [KITCOST3], [KITWASTEPERC], [BINLOCMAX], [BINLOCRATE], [REPORTINGITEM], [SALEGROUP], [LASTRECVSUPP], [AVGSALESQTY], [SCALEPRICE], [KITWEIGHTTOL], [GLPOSTGROUP], [ONLINERANGE], [FABRICITEM], [WEIGHTEDITEM], [BESTBEFORECODE], [PALLETITEM], [SPLITCODEITEM], [TAREWEIGHT], [LOYALTYPNTS], [KITCOSTFACTOR], [SELLBYDAYS], [UNIPIN], [DISPATCHITEM], [DISPATCHWH], [SHELFLIFEDAYS], [LISTCOSTEXCL], [LISTCOSTINCL], [CUSTOMVATRATE], [NOTES], [SIZEITEM], [OEMNUMBER], [WOOID], [ONLINEURL], [AUTOPURORDER], [BOMITEM], [BEVERAGEITEM], [ALCOHOLVOLUME], [BRANDID], [CASINGTEMPLATE], [CONTAINERID], [COUNTRYOFORIGIN], [DEFAULTLANGUAGE], [BRIEFDESCRIPTION], [ISENABLED], [ISHIDDEN], [ISALCOHOLIC], [ISNARCOTIC], [FRIENDLYNAME], [PACKAGEID], [PALLETQUANTITY], [SUBBRANDID], [VARIABLEWEIGHT], [ISVARIANT], [INTEGRATIONFLAGS], [MISCCOSTINPUT], [MISCRESERVED], [FABRICGRAMSSQM], [FABRICWIDTH], [FABRICGRAMSMETER], [FABRICCOREWEIGHT] , [BRANDID] " +
                                            "  FROM [STKMaster] WITH(NOLOCK)" + API_CALL + " ORDER BY [RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKMaster oStock = JSONObjectConvert.JSON2STOCK(JSONObj);
                                                        // Rows with an empty STOCKCODE are dropped before
                                                        // saving.
                                                        if (!oStock.STOCKCODE.isEmpty()) {
                                                            if (oStock.CO.isEmpty()) {
                                                                oStock.CO = SYSTEMCO;
                                                                oStock.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updateSTKMaster(oStock);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Stock Prices
                            {
                                PageNo=1;
                                // Dependent stock tables use a looser master check than the master
                                // sync itself: any status other than "X" passes. Prices for an
                                // item in a status such as "I" are still synced, even though that
                                // item's master row was not fetched here.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }

                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKPrice] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[PRICECODE], T0.[DESCRIPTION], T0.[FROMDATE], T0.[TODATE], T0.[EXCL], T0.[INCL], T0.[MUP], T0.[GP], T0.[DISCP], T0.[DISCV], T0.[MAXDISCP], T0.[MAXDISCV], T0.[MINGP], T0.[PRICERULE], T0.[ROUNDING], T0.[DEFAULTMUP], T0.[DEFAULTGP], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[VERSION], T0.[CCYEXCL], T0.[CCYINCL], T0.[CCYCODE], T0.[CCYRATEDATE], T0.[CCYRATE] " +
                                            "  FROM [STKPrice] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKPrice oPrice = JSONObjectConvert.JSON2STOCKPRICE(JSONObj);
                                                        // Prices with an empty PRICECODE are skipped.
                                                        if (!oPrice.PRICECODE.isEmpty()) {
                                                            if (oPrice.CO.isEmpty()) {
                                                                oPrice.CO = SYSTEMCO;
                                                                oPrice.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updateSTKPrice(oPrice);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Stock Sizes
                            {
                                PageNo=1;
                                // Size rows follow the same master-existence rule and company
                                // filter as the prices.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }

                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKMstSizes] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SIZECODE], T0.[SEQ], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[SELLEXCL], T0.[SELLINCL] " +
                                            "  FROM [STKMstSizes] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKMstSize oSize = JSONObjectConvert.JSON2STOCKSIZE(JSONObj);
                                                        // Size rows with an empty SIZECODE are skipped.
                                                        if (!oSize.SIZECODE.isEmpty()) {
                                                            if (oSize.CO.isEmpty()) {
                                                                oSize.CO = SYSTEMCO;
                                                                oSize.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updateSTKMstSizes(oSize);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Stock Split Codes
                            {
                                PageNo=1;
                                // Split codes must match the master on LINKCODE as well as
                                // STOCKCODE.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND S0.[LINKCODE]=T0.[LINKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";

                                // Unlike the neighbouring stock tables, split codes are filtered
                                // by the shared branch values, and the filter is added whether or
                                // not the profile values are empty.
                                API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) +
                                        " AND T0.[BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKMstSplitCodes] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " T0.[RECID], T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SPLITCODE], T0.[DESCRIPTION1], T0.[UNITS], T0.[PRICEEXCL], T0.[PRICEINCL], T0.[PROMFDATE], T0.[PROMTDATE], T0.[PROMFTIME], T0.[PROMTTIME], T0.[PROMMAXQTY], T0.[PROMQTYSOLD], T0.[PROMMCUST], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID] " +
                                            "  FROM [STKMstSplitCodes] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKMstSplitCode oSplit = JSONObjectConvert.JSON2STOCKSPLIT(JSONObj);
                                                        // Split codes are numeric, so a SplitCode of 0 or
                                                        // less is treated as missing and the row is skipped.
                                                        if (oSplit.SplitCode > 0) {
                                                            if (oSplit.CO.isEmpty()) {
                                                                oSplit.CO = SYSTEMCO;
                                                                oSplit.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updateSTKMstSplitCodes(oSplit);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Kit Master
                            {
                                PageNo=1;
                                // Kit components are fetched for every master that is not in
                                // status "X", with the same optional company filter.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }

                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKKitMaster] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " T0.[CO], T0.[Branch], T0.[StockCode], T0.[KitStockCode], T0.[KitLinkCode], T0.[KitQty], T0.[KitLinkQty], T0.[KitUnits], T0.[DTODate], T0.[DTOTime], T0.[DTOUser], T0.[DTOMacID], T0.[KitFixedCost], T0.[KitWaste], T0.[KitProdItem], T0.[KitPrintPrice], T0.[KitPriceExcl], T0.[KitPriceIncl] " +
                                            "  FROM [STKKitMaster] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKKitMaster oKit = JSONObjectConvert.JSON2KITMST(JSONObj);
                                                        // Kit rows with an empty STOCKCODE are skipped.
                                                        if (!oKit.STOCKCODE.isEmpty()) {
                                                            if (oKit.CO.isEmpty()) {
                                                                oKit.CO = SYSTEMCO;
                                                                oKit.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updateSTKKitMaster(oKit);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Alternative Barcodes
                            {
                                PageNo=1;
                                // Alternate barcodes follow the same master rule and optional
                                // company filter.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }

                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKAltBarcodes] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1] " +
                                            "  FROM [STKAltBarcodes] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKAltBarcode oBarcode = JSONObjectConvert.JSON2ALTBARCDOE(JSONObj);
                                                        // Barcode rows with an empty BARCODE are skipped.
                                                        if (!oBarcode.BARCODE.isEmpty()) {
                                                            if (oBarcode.CO.isEmpty()) {
                                                                oBarcode.CO = SYSTEMCO;
                                                                oBarcode.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updateSTKAltBarcodes(oBarcode);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Alternative Stock Codes
                            {
                                PageNo=1;
                                // Alternate stock codes follow the same master rule and optional
                                // company filter.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }

                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKAltStockCodes] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE],T0.[ALTSTOCKCODE], T0.[ALTLINKCODE],T0.[DESCRIPTION1] " +
                                            "  FROM [STKAltStockCodes] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKAltStockCode oAltCode = JSONObjectConvert.JSON2ALTCDOE(JSONObj);
                                                        // Alternate codes with an empty ALTCODE are skipped.
                                                        if (!oAltCode.ALTCODE.isEmpty()) {
                                                            if (oAltCode.CO.isEmpty()) {
                                                                oAltCode.CO = SYSTEMCO;
                                                                oAltCode.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updateSTKAltStockCodes(oAltCode);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Alternative Suppliers
                            {
                                PageNo=1;
                                // Alternate supplier rows follow the same master rule and optional
                                // company filter.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }

                                NumRecs=0;
                                resultJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKAltSuppliers] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJson("SELECT " +
                                            " T0.[RECID], T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[ACCOUNT], T0.[NAME], T0.[SUPPCODE], T0.[UNITS], T0.[PACKSIZE], T0.[PACKCASE], T0.[CASEPALL], T0.[REORDERTYPE], T0.[PINRULECODE], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID] " +
                                            "  FROM [STKAltSuppliers] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKAltSuppliers oAltSupp = JSONObjectConvert.JSON2ALTSUPPLIER(JSONObj);
                                                        // Supplier rows with an empty SUPPCODE are skipped.
                                                        if (!oAltSupp.SUPPCODE.isEmpty()) {
                                                            if (oAltSupp.CO.isEmpty()) {
                                                                oAltSupp.CO = SYSTEMCO;
                                                                oAltSupp.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            STKDB.updateSTKAltSuppliers(oAltSupp);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Stock Transactions: recent movements plus summarised older credits and debits per warehouse
                            {
                                PageNo=1;
                                // Builds a common table expression, STOCK_TXAN, from three parts
                                // joined by UNION ALL. The first part has detailed movements from
                                // MinDate on, with LINE set to an empty string. The second and
                                // third parts each have one summary row per item and warehouse for
                                // older credits and older debits. The whole expression is placed
                                // in front of both the count and the page query.
                                API_CALL = " WITH STOCK_TXAN AS ( " +
                                        "( SELECT   '' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[KITQTY], T0.[VERSION], T0.[UNITS], T0.[REBATEAVGEXCL], T0.[LINENO], T0.[CASES] " +
                                        " FROM [STKTxan] T0 WITH(NOLOCK) ";
                                // Transactions count only for items whose master status is "A",
                                // the same rule the stock master sync uses.
                                API_CALL += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                                // Detailed rows need a warehouse, a non-zero LINKQTY and a date on
                                // or after MinDate. With setting 250 at 5, that means the last
                                // five days in full detail.
                                API_CALL += "  AND T0.[WH] <> '' AND T0.[LINKQTY]<>0 AND T0.[TranDate]>=" +
                                        Utils.QuotedStr(GENESIS.dateFormat.format(MinDate)) + " ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }
                                // Non-admin users only get their default warehouse when setting 948 is on
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")
                                        && !session.USERGROUP.equalsIgnoreCase("ADM")) {
                                    API_CALL += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                                }
                                API_CALL += ") ";
                                API_CALL += "UNION ALL";
                                // Older credits are folded into one row per company, branch, stock
                                // code and warehouse. Quantities are summed, prices and amounts
                                // averaged, and dates take the latest value. LINE is "CREDIT" and
                                // the link code is empty.
                                API_CALL += "(SELECT  'CREDIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD CREDIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'C' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD CREDIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES] ";
                                API_CALL += " FROM [STKTxan] T0 WITH(NOLOCK) ";
                                API_CALL += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                                API_CALL += " AND T0.[DRCR]='C'  AND T0.[WH] <> '' AND T0.[TranDate]<" +
                                        Utils.QuotedStr(GENESIS.dateFormat.format(MinDate)) + " ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }
                                // The default-warehouse restriction is added to each summary part
                                // as well, so the summaries cover the same warehouses as the
                                // detailed rows.
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")
                                        && !session.USERGROUP.equalsIgnoreCase("ADM")) {
                                    API_CALL += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                                }
                                // Grouping leaves out LINKCODE, so movements under different link
                                // codes of one stock code merge into one summary row.
                                API_CALL += " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                                // Summaries whose LINKQTY sums to zero are dropped. For example,
                                // older credits of 5 and -5 on one item and warehouse produce no
                                // row.
                                API_CALL += " HAVING  SUM(T0.[LINKQTY])<>0 ";
                                API_CALL += ") ";
                                API_CALL += "UNION ALL";
                                // Older debits get the same treatment, with LINE "DEBIT" and DRCR
                                // "D".
                                API_CALL += "(SELECT  'DEBIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD DEBIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'D' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD DEBIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO],  MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES]  ";
                                API_CALL += " FROM [STKTxan] T0 WITH(NOLOCK) ";
                                API_CALL += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                                API_CALL += " AND T0.[DRCR]='D'  AND T0.[WH] <> '' AND T0.[TranDate]<" +
                                        Utils.QuotedStr(GENESIS.dateFormat.format(MinDate)) + " ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")
                                        && !session.USERGROUP.equalsIgnoreCase("ADM")) {
                                    API_CALL += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                                }
                                API_CALL += " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                                API_CALL += " HAVING  SUM(T0.[LINKQTY])<>0 ";
                                API_CALL += ") ";
                                // Closes the WITH clause. The query that reads STOCK_TXAN is added
                                // straight after this in each call.
                                API_CALL += ")";

                                NumRecs=0;
                                // The Body variant of the call is used because the statement
                                // starts with WITH rather than SELECT. The count covers all three
                                // union parts together.
                                resultJSON = GENESIS.connection.GetSQLResultJsonBody(API_CALL +
                                        " SELECT COUNT(1) AS 'TOT'   FROM [STOCK_TXAN] Z0 WITH(NOLOCK)", "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                // Local transactions older than MinDate are removed once the first
                                // page has arrived with rows, so the summary rows take their place.
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    // Pages are ordered newest first by transaction date, then by
                                    // DTODATE and DTOTIME, with the row keys breaking ties.
                                    resultJSON = GENESIS.connection.GetSQLResultJsonBody(API_CALL +
                                            "SELECT Z0.[LINE], Z0.[CO], Z0.[BRANCH], Z0.[STOCKCODE], Z0.[LINKCODE], Z0.[TXTP], Z0.[TRANDATE], Z0.[AP], Z0.[DOCNO], Z0.[REFNO], Z0.[QTY], Z0.[LINKQTY], Z0.[PRICE], Z0.[AMOUNT], Z0.[DRCR], Z0.[TAXAMOUNT], Z0.[TAXRATE], Z0.[TAXINDICATOR], Z0.[LASTCOSTEXCL], Z0.[LASTCOSTINCL], Z0.[AVGCOSTEXCL], Z0.[AVGCOSTINCL], Z0.[ADJUSTMENT], Z0.[DETAILS], Z0.[ONHAND], Z0.[WH], Z0.[REBATEAMNT], Z0.[SUPERVISOR], Z0.[BATCHNO], Z0.[DTODATE], Z0.[DTOTIME], Z0.[DTOUSER], Z0.[DTOMACID], Z0.[KITQTY], Z0.[VERSION], Z0.[UNITS], Z0.[REBATEAVGEXCL], Z0.[LINENO], Z0.[CASES] " +
                                            "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK) ORDER BY Z0.[TRANDATE] DESC,Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC, " +
                                            " Z0.[LINE], Z0.[CO], Z0.[BRANCH], Z0.[STOCKCODE], Z0.[LINKCODE], Z0.[WH], Z0.[TXTP], Z0.[DOCNO], Z0.[LINENO] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                // The delete runs at most once per sync, on the
                                                // first page and only when that page returned rows.
                                                // If the server returns nothing or the call fails,
                                                // the local older transactions are kept.
                                                if (pagei == PageNo && JSONJA.size() > 0) {
                                                    STKDB.deleteSTKTxan_OldTXAN(SYSTEMCO, SYSTEMBRANCH, MinDate);
                                                }
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        // LINE tells summary rows from detailed ones: empty
                                                        // for recent movements, "CREDIT" or "DEBIT" for the
                                                        // summaries.
                                                        String strLine = Utils.JSON_String(JSONObj, "LINE");
                                                        STKTxan oTxan = JSONObjectConvert.JSON2STOCKTXAN(JSONObj);
                                                        // A transaction needs both a stock code and a
                                                        // warehouse to be stored.
                                                        if (!oTxan.STOCKCODE.isEmpty() && !oTxan.WH.isEmpty()) {
                                                            if (oTxan.CO.isEmpty()) {
                                                                oTxan.CO = SYSTEMCO;
                                                                oTxan.BRANCH = SYSTEMBRANCH;
                                                            }
                                                            // Summary rows are flagged OldTxan "Y" and detailed
                                                            // rows "N", keeping the two apart in the local
                                                            // table.
                                                            oTxan.OldTxan = strLine.isEmpty() ? "N" : "Y";
                                                            // A missing DRCR is filled in from the transaction
                                                            // type: POSCSH, POSASL and STKRTD become "C", and
                                                            // STKGRV, POSCSR and POSART become "D". Any other
                                                            // type keeps an empty DRCR.
                                                            if (oTxan.DRCR.isEmpty()) {
                                                                if (oTxan.TXTP.equalsIgnoreCase("POSCSH")
                                                                        || oTxan.TXTP.equalsIgnoreCase("POSASL")
                                                                        || oTxan.TXTP.equalsIgnoreCase("STKRTD")) {
                                                                    oTxan.DRCR = "C";
                                                                } else if (oTxan.TXTP.equalsIgnoreCase("STKGRV")
                                                                        || oTxan.TXTP.equalsIgnoreCase("POSCSR")
                                                                        || oTxan.TXTP.equalsIgnoreCase("POSART")) {
                                                                    oTxan.DRCR = "D";
                                                                }
                                                            }
                                                            // The transaction is stored before the balance
                                                            // check, so a balance failure does not lose the
                                                            // movement.
                                                            STKDB.updateSTKTxan(oTxan);
                                                            try {
                                                                // Runs only when setting 948 is "Y" and the row's
                                                                // warehouse equals the session's default warehouse,
                                                                // matched without regard to case. Its own try keeps
                                                                // a balance error from stopping the remaining rows.
                                                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")
                                                                        && oTxan.WH.equalsIgnoreCase(session.DEFWH)) {
                                                                    // When CalcSTKBalance returns null for this item in
                                                                    // the default warehouse, a balance row is created so
                                                                    // the item has one.
                                                                    if (STKDB.CalcSTKBalance(oTxan.CO, oTxan.BRANCH, oTxan.STOCKCODE, session.DEFWH) == null) {
                                                                        // The new balance sets only stock code, company,
                                                                        // branch and warehouse. Company and branch come from
                                                                        // the profile rather than from the transaction row.
                                                                        STKBalance oBalance = new STKBalance();
                                                                        oBalance.STOCKCODE = oTxan.STOCKCODE;
                                                                        oBalance.CO = SYSTEMCO;
                                                                        oBalance.BRANCH = SYSTEMBRANCH;
                                                                        oBalance.WH = session.DEFWH;
                                                                        STKDB.updateSTKBalance(oBalance);
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.fillInStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            /// Daily Stats
                            {
                                PageNo=1;
                                // Daily statistics are limited to the current accounting period,
                                // from GENESIS.APFormat, and to day numbers from today's on, both
                                // compared as quoted strings. Only the part of the period not yet
                                // finished is fetched.
                                API_CALL = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                        "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') " +
                                        " AND T0.[Period]=" + Utils.QuotedStr(GENESIS.APFormat.format(new Date())) +
                                        "  AND T0.[DayNo]>=" + Utils.QuotedStr(GENESIS.dayNoFormat.format(new Date())) + " ";
                                if (!SYSTEMCO.isEmpty() && !SYSTEMBRANCH.isEmpty()) {
                                    API_CALL += " AND T0.[CO]=" + Utils.QuotedStr(SYSTEMCO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(SYSTEMBRANCH) + " ";
                                }

                                NumRecs=0;
                                // Both daily statistics queries go through the Body variant,
                                // unlike the other plain SELECT sections.
                                resultJSON = GENESIS.connection.GetSQLResultJsonBody("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [STKDailyStats] T0 WITH(NOLOCK)" + API_CALL, "T");
                                if (resultJSON != null) {
                                    if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                        if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                            for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                if (JSONObj != null) {
                                                    NumRecs = Utils.JSON_Int(JSONObj, "TOT");
                                                }
                                            }
                                        }
                                    }
                                }
                                NumPages = (int) Math.ceil(NumRecs / (double) 1000);
                                for (int pagei = PageNo; pagei <= NumPages; pagei++) {
                                    resultJSON = GENESIS.connection.GetSQLResultJsonBody("SELECT " +
                                            " T0.[RecID], T0.[CO], T0.[Branch], T0.[StockCode], T0.[LinkCode], T0.[Period], T0.[DayNo], T0.[SaleQty], T0.[SaleCostex], T0.[SaleExcl], T0.[RebateExcl], T0.[LinkQty], T0.[Onhand], T0.[GrvQty], T0.[GrvLinkQty], T0.[GrvTotalExcl], T0.[GrvRebAmnt], T0.[ReturnQty], T0.[ReturnCostex], T0.[ReturnExcl], T0.[PromoQty], T0.[PromoLinkQty], T0.[PromoCost], T0.[PromoSale], T0.[InterQty], T0.[InterLinkQty], T0.[InterCost], T0.[InterSale], T0.[Units] " +
                                            "  FROM [STKDailyStats] T0 WITH(NOLOCK)" + API_CALL + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + pagei + "-1)*1000 ROWS " +
                                            "FETCH NEXT 1000 ROWS ONLY;", "T");
                                    if (resultJSON != null) {
                                        if (Utils.JSON_String(resultJSON, "CODE").equalsIgnoreCase("0")) {
                                            if (resultJSON.get("RESULT") instanceof JsonArray JSONJA) {
                                                for (int jsoni = 0; jsoni < JSONJA.size(); jsoni++) {
                                                    JsonObject JSONObj = JSONJA.get(jsoni).getAsJsonObject();
                                                    if (JSONObj != null) {
                                                        STKDailyStats oStats = JSONObjectConvert.JSON2DAILYSTATS(JSONObj);
                                                        if (!oStats.StockCode.isEmpty()) {
                                                            if (oStats.CO.isEmpty()) {
                                                                oStats.CO = SYSTEMCO;
                                                                oStats.Branch = SYSTEMBRANCH;
                                                            }
                                                            // The second argument passed to updateSTKDailyStats
                                                            // is false.
                                                            STKDB.updateSTKDailyStats(oStats, false);
                                                        }
                                                    }
                                                }
                                                JSONJA.size();
                                            }
                                        } else {
                                            Utils.JSON_String(resultJSON, "MESSAGE");
                                        }
                                    }
                                }
                            }
                            // Both clean-ups run after every section has been written, so
                            // duplicates created by this run's inserts are also covered.
                            STKDB.deleteSTKVARIANT_Duplicates(SYSTEMCO);
                            STKDB.deleteSTKMasters_Duplicates(SYSTEMCO, SYSTEMBRANCH);
                            // Stores today's date as setting 890. On a later run today, the
                            // end-of-day check finds the stored day has not ended and skips the
                            // sync until after midnight. This line is reached only if every
                            // section above completed without throwing.
                            myDB.updateAppParam("SYS", "SYS", 890, GENESIS.dateFormat.format(new Date()));
                            // The settings array is reloaded so the in-memory copy, which the 890
                            // check reads, shows the new date straight away.
                            GENESIS.SYSTEM_SETTINGS = myDB.getAppParamArray("SYS", "SYS");
                            // The version and shop-device checks, and the clean-up of network
                            // requests, run only on days when the full sync has succeeded.
                            GENESIS.connection.CheckVersion(myDB, GENESIS.CURRENT_APPID);
                            GENESIS.connection.CheckShopDevices(myDB, GENESIS.CurrentProfile.ServerCode);
                            GENESIS.connection.web.CleanNetRequests();
                        }
                    } catch (Exception ex) {
                        // Any exception in the price or stock sync ends the remaining sections and
                        // skips the 890 update, so the next run tries the whole sync again.
                        ex.fillInStackTrace();
                    }
                }
            }
            // Puts back the license-skip value saved before the sync, after both the GL check and
            // the daily sync have finished or been skipped.
            GENESIS.API_LICENSE_SKIP = LicSkip;
            Log.i("GENESIS-SYSTEMS", "DONE: Start Up Service[" + GENESIS.DTO.format(new Date()) + "]");
        } catch (Throwable ex){
            // Catches Throwable, not just Exception, so errors such as out-of-memory during large
            // pages are logged instead of passing up to doWork.
            Log.e("GENESIS-SYSTEMS", "Start Up Service failed", ex);
        } finally {
            // Status is published whenever the helper exists, whether the run succeeded, failed or
            // returned early; its own errors are swallowed so the databases are still closed.
            try {
                if (GENESIS.mqttServiceHelper!=null) {
                    GENESIS.mqttServiceHelper.publishStatus();
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            // Closes the helpers at the end of every run. The fields stay set, so a later call on
            // this worker would use the same closed objects.
            CloseAllDB();
        }
    }

    /**
     * Sends a "server_trigger" broadcast with REFRESH true and a formatted timestamp under "DTO",
     * but only when the service task's REFRESH flag is set; otherwise it just logs. Errors are
     * swallowed.
     */
    void RefreshActivity(){
        try {
            if ( svrTask.REFRESH) {
                // The intent has only an action string and no target component or package, so any
                // receiver registered for "server_trigger" can pick it up.
                Intent intent = new Intent("server_trigger");
                intent.putExtra("REFRESH", true);
                intent.putExtra("DTO", GENESIS.DTO.format(new Date()));
                mContext.sendBroadcast(intent);
                Log.i("GENESIS-SYSTEMS", "REFRESH: Server POST[" + GENESIS.DTO.format(new Date()) + "]");
            } else {
                Log.i("GENESIS-SYSTEMS", "REFRESH: [NOT NEEDED] Server");
            }
        } catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Builds the session, the service task and the three database helpers for this worker
     * instance. If any step throws, the exception is swallowed and the helpers created so far are
     * closed, so RunTrigger may then work with null or closed helpers.
     */
    public StartUpWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        try {
            mContext=context;
            // The session is built from the context and read later for the app id, module, user
            // group and default warehouse.
            session=new LOCAL_SESSION(mContext);
            svrTask=new ServiceTask(mContext);
            CloseAllDB();
            // Each helper is created only if its field is still null.
            if (myDB==null) {
                myDB = new hubDB(context);
            }
            if (STKDB==null){
                STKDB=new stockDB(context);
            }
            if (DOCDB==null){
                DOCDB=new documentDB(context);
            }
        } catch (Exception ex) {
            // After a failure, helpers that were created are closed and fields that were not
            // reached stay null.
            ex.fillInStackTrace();
            CloseAllDB();
        }
    }

    /**
     * Runs the sync and then the refresh broadcast, but only if WorkManager has not already
     * stopped this worker. Stopping mid-run does not interrupt RunTrigger, because isStopped is
     * checked only once.
     */
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            // A stop that arrives before this check skips both the sync and the broadcast.
            if (!isStopped()) {
                RunTrigger();
                RefreshActivity();
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
        // Success is returned even after a Throwable, so WorkManager marks the work finished and
        // does not retry or back off; a failed sync waits for the next scheduled run.
        return ListenableWorker.Result.success();
    }

    /**
     * Called by WorkManager when the work is cancelled or its constraints stop holding. It closes
     * the helpers, which may still be in use by RunTrigger on the worker thread.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        CloseAllDB();
        Log.i("GENESIS-SYSTEMS", "END: Server Check");
    }

    /**
     * Closes the helpers again when the worker object is garbage-collected, in case neither the
     * end of RunTrigger nor onStopped did so.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        CloseAllDB();
    }
}
