/*
 * Sends point-of-sale, stock, purchasing and order records from the app to a remote server over
 * HTTP and turns the replies into model objects, JSON arrays or status codes. Each request follows
 * one path: a URL built from GENESIS.connection.ServerURL, ServerVersion, a route segment and an
 * action name; query values collected in a ListMultimap and topped up by AddGlobalParams; a JSON
 * body that starts from getMainPostObject (GetExternalInvoices uses an empty object instead); then
 * one of the connection's web request calls. Fetch methods return parsed data, the raw reply or
 * null, and report failures by appending HTML-formatted text to the shared
 * GENESIS.connection.ErrorMessage buffer. Save, update and delete methods instead return a
 * SparseArray<String> with a code at key 0 and a message at key 1, and most of them call
 * UpdatePostServerTrigger after a zero code.
 */
package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCDeliveryTasks;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSVoucher;
import za.co.melsania.genesissystems.model.PURORDDET;
import za.co.melsania.genesissystems.model.PURORDHDR;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGLOG;
import za.co.melsania.genesissystems.model.STKGRVDAvgCosts;
import za.co.melsania.genesissystems.model.STKGRVDDISC;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVDPrice;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.model.TempSerials;

public class ServerPOSConnection {

    /**
     * Inserted straight after ServerURL with no separator of its own, so ServerURL must already
     * end in one; for example the payment lookup is reached at ServerURL followed by
     * V2/Shop2Shop/GET-PAYMENTS. The X-NULL messages of the save methods also quote it.
     */
    public final String ServerVersion = "V2";

    public ServerPOSConnection() {
    }

    /**
     * Fetches Shop2Shop payment rows for a transaction id and shop code. Returns the RESULT array
     * only when the reply's CODE is "0". A zero code whose RESULT is not an array returns null
     * with nothing appended to ErrorMessage, so the caller sees null with no error text. Every
     * other failure returns null after writing a CODE and MESSAGE pair into ErrorMessage.
     */
    public JSONArray GetS2SPayment(String txnid, String shopcode) {
        // Runs before any request is built. Every fetch in this class, SaveSale and ParkDocument
        // make this call first; the Update and Delete methods do not.
        GENESIS.connection.ResetGlobals();

        try {

            // No separator is added between ServerURL and ServerVersion, so the base URL must
            // carry its own; the path ends in .../V2/Shop2Shop/GET-PAYMENTS.
            String ServerUrl = GENESIS.connection.ServerURL + ServerVersion + "/" + "Shop2Shop" + "/" + "GET-PAYMENTS";

            // A multimap rather than a plain map because one key may carry several values;
            // GetExternalInvoices depends on that for its repeated array keys. The reference is
            // replaced by whatever AddGlobalParams returns below.
            ListMultimap<String, String> Params = ArrayListMultimap.create();
            Params.put("txnid", txnid);
            Params.put("shopcode", shopcode);

            Params = GENESIS.connection.AddGlobalParams(Params, false);

            // The body is the connection's base post object with nothing added; the lookup keys
            // travel only as query parameters.
            JSONObject json = GENESIS.connection.getMainPostObject();
            JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerUrl, Params, json.toString());
            if (ResultSet != null) {
                // Success is a CODE equal to "0". A RESULT of any other JSON type, such as an
                // object or a string, drops to the null return with no error text.
                if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                    if (ResultSet.get("RESULT") instanceof JSONArray) {
                        return ResultSet.getJSONArray("RESULT");
                    } else {
                        return null;
                    }
                } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                    // A non-zero code with a non-empty MESSAGE is passed on as two HTML fragments:
                    // the code in bold followed by a line break, then the bold message. The next
                    // branch writes the same shape with a fixed placeholder when MESSAGE is empty.
                    GENESIS.connection.ErrorMessage.append("CODE: <b>" + ResultSet.getString("CODE") + "</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ResultSet.getString("MESSAGE") + "</b>");
                    return null;
                } else {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>" + ResultSet.getString("CODE") + "</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    return null;
                }
            } else {
                // A null reply from HttpRequestJSON is reported as code X-NULL, naming the base
                // server URL and appending FailedResultTips.
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ")!!</b>" + GENESIS.connection.FailedResultTips);
                return null;
            }
        } catch (Exception ex) {
            // fillInStackTrace only refreshes the exception's own stack record; nothing is printed
            // or logged, so the X-0013 text appended below, which carries just ex.getMessage(), is
            // the only trace of the failure. A null message is written as the word null by string
            // concatenation.
            ex.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ex.getMessage() + "</b>");
            return null;
        }
    }

    /**
     * Same endpoint as the two-argument form, but it also sends a reference and a timeout and
     * returns the whole reply object without looking at CODE. Failures other than exceptions leave
     * ErrorMessage untouched: a null reply comes back as null, and an error reply comes back as is
     * for the caller to inspect.
     */
    public JSONObject GetS2SPayment(String txnid, String reference, String shopcode, int timeout) {

        // Fallback timeout sent when the caller passes zero or a negative value. For example,
        // timeout 30 sends "30", while 0 or -5 both send "10". The number is only forwarded to the
        // server as text; nothing here waits on it.
        int LocalTimeout = 10;
        GENESIS.connection.ResetGlobals();

        if (timeout > 0) {
            LocalTimeout = timeout;
        }

        try {

            String ServerUrl = GENESIS.connection.ServerURL + ServerVersion + "/" + "Shop2Shop" + "/" + "GET-PAYMENTS";

            ListMultimap<String, String> Params = ArrayListMultimap.create();
            Params.put("txnid", txnid);
            Params.put("reference", reference);
            Params.put("shopcode", shopcode);
            // All four values are sent as query text; the two-argument overload does not send
            // reference or timeout at all.
            Params.put("timeout", String.valueOf(LocalTimeout));

            Params = GENESIS.connection.AddGlobalParams(Params, false);

            JSONObject json = GENESIS.connection.getMainPostObject();
            // The reply, null included, goes back unchanged; the catch below is the only path in
            // this method that writes to ErrorMessage.
            return GENESIS.connection.web.HttpRequestJSON(ServerUrl, Params, json.toString());

        } catch (Exception ex) {
            ex.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ex.getMessage() + "</b>");
            return null;
        }
    }

    /**
     * Reads payments for a transaction number through the LOCAL-GET route rather than Shop2Shop.
     * Reply handling matches the two-argument GetS2SPayment: the RESULT array on code "0", null
     * otherwise, with error text only for a non-zero code, a null reply or an exception. Unlike
     * the voucher and till lookups, it does not check CURRENT_APPID or CURRENT_MODULE first.
     */
    public JSONArray GetAddPayPayment(String trans_no) {
        GENESIS.connection.ResetGlobals();

        try {

            String ServerUrl = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-GET" + "/" + "GET-PAYMENTS";

            ListMultimap<String, String> Params = ArrayListMultimap.create();
            Params.put("trans_no", trans_no);

            Params = GENESIS.connection.AddGlobalParams(Params, false);

            JSONObject json = GENESIS.connection.getMainPostObject();
            JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerUrl, Params, json.toString());
            if (ResultSet != null) {
                if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                    if (ResultSet.get("RESULT") instanceof JSONArray) {
                        return ResultSet.getJSONArray("RESULT");
                    } else {
                        return null;
                    }
                } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>" + ResultSet.getString("CODE") + "</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ResultSet.getString("MESSAGE") + "</b>");
                    return null;
                } else {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>" + ResultSet.getString("CODE") + "</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    return null;
                }
            } else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ")!!</b>" + GENESIS.connection.FailedResultTips);
                return null;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ex.getMessage() + "</b>");
            return null;
        }
    }

    /**
     * Looks up one voucher by number. The reply is read as a Gson object rather than an org.json
     * one, so fields are taken through Utils.JSON_String and the RESULT check uses Gson's
     * JsonArray. Returns the converted voucher, null when a zero-code reply holds no usable row,
     * or null with an X-APP, X-NULL, server or X-0013 message in ErrorMessage.
     */
    public POSVoucher GetPOSVoucher(String VoucherNo) {
        GENESIS.connection.ResetGlobals();
        POSVoucher pv = null;

        try {
            // Both the app id and the module must be non-empty before any request is made; if
            // either is empty the method returns null after an X-APP message. A null value in
            // either would throw on isEmpty instead and end in the X-0013 branch.
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {

                String ServerUrl = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-GET" + "/" + "POSVOUCHER";

                ListMultimap<String, String> Params = ArrayListMultimap.create();
                Params.put("voucherno", VoucherNo);
                Params = GENESIS.connection.AddGlobalParams(Params, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                // HttpRequestJsonObject returns a Gson JsonObject, while the payment lookups above
                // use HttpRequestJSON and an org.json JSONObject, so the checks below use Gson's
                // JsonArray and getAsJsonArray.
                JsonObject ResultSet = GENESIS.connection.web.HttpRequestJsonObject(ServerUrl, Params, json.toString());


                if (ResultSet != null) {
                    String CODE = Utils.JSON_String(ResultSet, "CODE");
                    String MESSAGE = Utils.JSON_String(ResultSet, "MESSAGE");

                    if (CODE.equalsIgnoreCase("0")) {
                        // Gson's get returns null for a missing key, and null is never an instance
                        // of JsonArray, so a zero-code reply without RESULT skips the loop.
                        if (ResultSet.get("RESULT") instanceof JsonArray) {
                            JsonArray JArray = ResultSet.getAsJsonArray("RESULT");
                            // Each element overwrites pv, so when the server sends several rows
                            // the last one is returned; with rows A, B and C the caller gets C. An
                            // element that is not a JSON object makes getAsJsonObject throw, which
                            // jumps to the catch.
                            for (int i = 0; i < JArray.size(); i++) {
                                JsonObject jsonObject = JArray.get(i).getAsJsonObject();
                                if (jsonObject != null) {
                                    pv = JSONObjectConvert.JSON2POSVOUCHER(jsonObject);
                                }
                            }
                        }
                        // A zero code returns pv even when no row was converted, so null from this
                        // branch comes with empty error text, unlike the failure branches below.
                        return pv;
                    } else if (!MESSAGE.isEmpty()) {
                        GENESIS.connection.ErrorMessage.append("CODE: <b>" + CODE + "</b><br>");
                        GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + MESSAGE + "</b>");
                        return null;
                    } else {
                        GENESIS.connection.ErrorMessage.append("CODE: <b>" + CODE + "</b><br>");
                        GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        return null;
                    }
                } else {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ")!!</b>" + GENESIS.connection.FailedResultTips);
                    return null;
                }
            } else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ex.getMessage() + "</b>");
        }

        // Reached only after an exception, because each branch inside the try returns. pv then
        // holds whatever was converted before the failure: if the first element converts and the
        // second is not an object, the first voucher is returned alongside the X-0013 message.
        return pv;
    }

    /* ******************************************** Updates ******************************************** */

    public SparseArray<String> UpdatePOSPayout(String CO, String BRANCH, POSPayout Master) {
        // Saves a payout record for a company and branch. Result starts as X-000, "Failed To
        // Connect" and an empty extra at keys 0, 1 and 2, and each outcome overwrites keys 0 and
        // 1. The possible values are the server's code and message on success, the server's code
        // with its message or a placeholder on failure, or the local codes X-NULL, X-APP, X-SSL or
        // X-0013. ResetGlobals is not called, and this method writes nothing to ErrorMessage
        // itself.
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                // Write routes of this kind go under LOCAL-TERMINAL-PUT; the action segment, here
                // SAVE_POSPAYOUTS, is the only part of the URL that differs between these methods.
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_POSPAYOUTS";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", CO);
                ServerParams.put("branch", BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                // The whole payout is serialised by Utils.getJSON under the key master, next to
                // whatever getMainPostObject already holds.
                json.put("master", Utils.getJSON(Master));

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    // A reply without a CODE key is handed to ErrorJson, whose SparseArray
                    // replaces Result entirely, including the default keys set above.
                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // Only a zero code reaches the trigger call, and key 2 keeps its empty
                            // default on this path. The payout's type and document number fill the
                            // identifying slots, and the remaining slots are left empty.
                            GENESIS.connection.UpdatePostServerTrigger(false, CO, BRANCH, "PAYOUT", "UPDATE", "Update Payout", "", Master.TXTP, Master.DocNo, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    // The X-NULL text names the versioned base, ServerURL plus V2/, not the full
                    // action URL.
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            // SSLException must be caught before Throwable because it is a subclass; Java rejects
            // the reverse order as unreachable code. Its message is followed by an HTML hint to
            // switch between http and https.
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            // Throwable also takes Errors such as OutOfMemoryError, so any failure ends in an
            // X-0013 result instead of leaving the method.
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        // On every path built in this method, key 0 carries the code and key 1 the text.
        return Result;
    }

    /**
     * Saves a voucher record through SAVE_POSVOUCHER. The flow, default Result and error codes are
     * those of UpdatePOSPayout; only the action and the trigger arguments change.
     */
    public SparseArray<String> UpdatePOSVoucher(String CO, String BRANCH, POSVoucher Master) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_POSVOUCHER";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", CO);
                ServerParams.put("branch", BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // The trigger receives the voucher number first and the voucher type
                            // after it, under the POSVOUCHER tag.
                            GENESIS.connection.UpdatePostServerTrigger(false, CO, BRANCH, "POSVOUCHER", "UPDATE", "Update Voucher", "", Master.VOUCHERNO, Master.VOUCHERTXTP, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;


    }

    /* ******************************************** End Updates ******************************************** */


    /* ******************************************** Fetch ******************************************** */
    public POSTillMaster GetPOSTillMaster(String CO, String BRANCH, String TillNo, long CashUpNo) {
        // Reads one till's master row for a given cash-up number through an SQL query sent to the
        // server, and converts it with JSONObjectConvert.JSON2TILL. Unlike the HTTP lookups above,
        // a non-zero code or a null reply returns null without any error text. Only a missing app
        // id or module (X-APP) and exceptions (X-0013) are reported in ErrorMessage.
        GENESIS.connection.ResetGlobals();

        POSTillMaster pm = null;

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                // Every selected column is named explicitly, and the filter values, including the
                // long cash-up number, are spliced into the SQL text through Utils.QuotedStr.
                // WITH(NOLOCK) is the SQL Server hint that reads without waiting for locks, so a
                // row being written by another session can be seen before it is committed.
                String SQL = "SELECT [RECID], [CO], [BRANCH], [TILLNO], [CASHUPNO], [NAME], [STATUS], [DOCPREFIX], [OPENFLOAT], [CLOSEFLOAT], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [CASHCOUNT], [CHEQUESCOUNT], [CREDITCARDSCOUNT], [VOUCHERSCOUNT], [TRANSFERSCOUNT], [TENDER1COUNT], [TENDER2COUNT], [TENDER3COUNT], [TENDER4COUNT], [TENDERCODE1], [TENDERCODE2], [TENDERCODE3], [TENDERCODE4], [PICKUPS], [PAYOUTS], [LASTCASHUPDATE], [LASTCASHUPTIME], [LASTTXTP], [LASTDOCNO], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [TILLMESSAGE], [SEALNO], [SEALSECURITY], [DEFAULTFLOAT], [VOIDCOUNT], [ROUNDINGUP], [ROUNDINGDOWN], [CASHCOUNTGROSS], [UNLOCKKEY], [RELIEFTILL], [TENDERFORM1], [TENDERFORM2], [TENDERFORM3], [TENDERFORM4], [MANDISCOUNT], [MANTOTAL], [RETURNTILL], [RETURNVOUCHERS], [ADMINTILL], [UNDEROVER], [SYSLOCK], [DEFAULTNAME], [PARKSALESONLY], [EXPRESSTILL], [EXPRESSSTATUS], [TELLERTILL], [EXPRESSCALLTIME], [EXPRESSCALLTILL], [WALLETS], [WALLETSCOUNT], [WALLETKEY], [WALLETPIN], [COFTILLNO], [OFFLINETILL], [CASHIERID], [CASHDEVICE], [PARKSALESMAXLIMIT], [CCYAMOUNT1], [CCYAMOUNT2], [CCYAMOUNT3], [CCYAMOUNT4], [CCYAMOUNT5], [CCYCOUNT1], [CCYCOUNT2], [CCYCOUNT3], [CCYCOUNT4], [CCYCOUNT5], [CCYCODE1], [CCYCODE2], [CCYCODE3], [CCYCODE4], [CCYCODE5], [ENDPOINTURL], [BIOID], [OTLLICKEY] " +
                        " FROM [POSTillMaster] WITH(NOLOCK)"
                        + " WHERE [CO]=" + Utils.QuotedStr(CO)
                        + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH)
                        + " AND [TILLNO]=" + Utils.QuotedStr(TillNo)
                        + " AND [CASHUPNO]=" + Utils.QuotedStr(CashUpNo) + " ";


                // The query runs under the current user code, and the reply is a Gson object with
                // the same CODE and RESULT layout as the HTTP lookups.
                JsonObject ResultSet = GENESIS.connection.GetSQLResultJson(SQL, GENESIS.CURRENT_USERCODE);

                if (ResultSet != null) {
                    String CODE = Utils.JSON_String(ResultSet, "CODE");

                    // Only a zero code is acted on; any other code, or a null reply, leaves pm
                    // null and adds no error text.
                    if (CODE.equalsIgnoreCase("0")) {
                        if (ResultSet.get("RESULT") instanceof JsonArray) {
                            JsonArray JArray = ResultSet.getAsJsonArray("RESULT");
                            for (int i = 0; i < JArray.size(); i++) {
                                JsonObject jsonObject = JArray.get(i).getAsJsonObject();
                                if (jsonObject != null) {
                                    // Only one converted row survives: with several matches the
                                    // last in the RESULT array wins, and with none pm stays null.
                                    pm = JSONObjectConvert.JSON2TILL(jsonObject);
                                }
                            }
                        }
                    }
                }
            } else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ex.getMessage() + "</b>");
        }
        // After an exception, pm may already hold a row converted before the failure, and that row
        // is returned together with the X-0013 text.
        return pm;
    }

    /**
     * Same query and handling as the four-argument overload but without the CASHUPNO filter, so
     * any row for that company, branch and till matches.
     */
    public POSTillMaster GetPOSTillMaster(String CO, String BRANCH, String TillNo) {
        GENESIS.connection.ResetGlobals();

        POSTillMaster pm = null;

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                // The query has no ORDER BY, so when more than one row matches, which row comes
                // last, and is therefore returned, depends on the order the database produces.
                String SQL = "SELECT [RECID], [CO], [BRANCH], [TILLNO], [CASHUPNO], [NAME], [STATUS], [DOCPREFIX], [OPENFLOAT], [CLOSEFLOAT], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [CASHCOUNT], [CHEQUESCOUNT], [CREDITCARDSCOUNT], [VOUCHERSCOUNT], [TRANSFERSCOUNT], [TENDER1COUNT], [TENDER2COUNT], [TENDER3COUNT], [TENDER4COUNT], [TENDERCODE1], [TENDERCODE2], [TENDERCODE3], [TENDERCODE4], [PICKUPS], [PAYOUTS], [LASTCASHUPDATE], [LASTCASHUPTIME], [LASTTXTP], [LASTDOCNO], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [TILLMESSAGE], [SEALNO], [SEALSECURITY], [DEFAULTFLOAT], [VOIDCOUNT], [ROUNDINGUP], [ROUNDINGDOWN], [CASHCOUNTGROSS], [UNLOCKKEY], [RELIEFTILL], [TENDERFORM1], [TENDERFORM2], [TENDERFORM3], [TENDERFORM4], [MANDISCOUNT], [MANTOTAL], [RETURNTILL], [RETURNVOUCHERS], [ADMINTILL], [UNDEROVER], [SYSLOCK], [DEFAULTNAME], [PARKSALESONLY], [EXPRESSTILL], [EXPRESSSTATUS], [TELLERTILL], [EXPRESSCALLTIME], [EXPRESSCALLTILL], [WALLETS], [WALLETSCOUNT], [WALLETKEY], [WALLETPIN], [COFTILLNO], [OFFLINETILL], [CASHIERID], [CASHDEVICE], [PARKSALESMAXLIMIT], [CCYAMOUNT1], [CCYAMOUNT2], [CCYAMOUNT3], [CCYAMOUNT4], [CCYAMOUNT5], [CCYCOUNT1], [CCYCOUNT2], [CCYCOUNT3], [CCYCOUNT4], [CCYCOUNT5], [CCYCODE1], [CCYCODE2], [CCYCODE3], [CCYCODE4], [CCYCODE5], [ENDPOINTURL], [BIOID], [OTLLICKEY] " +
                        " FROM [POSTillMaster] WITH(NOLOCK)"
                        + " WHERE [CO]=" + Utils.QuotedStr(CO)
                        + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH)
                        + " AND [TILLNO]=" + Utils.QuotedStr(TillNo) + "  ";


                JsonObject ResultSet = GENESIS.connection.GetSQLResultJson(SQL, GENESIS.CURRENT_USERCODE);

                if (ResultSet != null) {
                    String CODE = Utils.JSON_String(ResultSet, "CODE");

                    if (CODE.equalsIgnoreCase("0")) {
                        if (ResultSet.get("RESULT") instanceof JsonArray) {
                            JsonArray JArray = ResultSet.getAsJsonArray("RESULT");
                            for (int i = 0; i < JArray.size(); i++) {
                                JsonObject jsonObject = JArray.get(i).getAsJsonObject();
                                if (jsonObject != null) {
                                    pm = JSONObjectConvert.JSON2TILL(jsonObject);
                                }
                            }
                        }
                    }
                }
            } else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ex.getMessage() + "</b>");
        }
        return pm;
    }


    /**
     * Reads a till row for a given cash-up number from POSTILLHISTORY instead of POSTillMaster. It
     * filters on the same four keys and converts with the same JSON2TILL, and last-row and
     * silent-failure behaviour match the master lookups.
     */
    public POSTillMaster GetPOSTillHistory(String CO, String BRANCH, String TillNo, long CashUpNo) {
        GENESIS.connection.ResetGlobals();

        POSTillMaster pm = null;

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                // The column list differs from the master query: STATUS, DOCPREFIX, UNLOCKKEY,
                // WALLETKEY, WALLETPIN and ENDPOINTURL are not selected, and OVERUNDER appears
                // where the master query has UNDEROVER.
                String SQL = "SELECT [RECID], [CO], [BRANCH], [TILLNO], [CASHUPNO], [NAME], [OPENFLOAT], [CLOSEFLOAT], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [CASHCOUNT], [CHEQUESCOUNT], [CREDITCARDSCOUNT], [VOUCHERSCOUNT], [TRANSFERSCOUNT], [TENDER1COUNT], [TENDER2COUNT], [TENDER3COUNT], [TENDER4COUNT], [TENDERCODE1], [TENDERCODE2], [TENDERCODE3], [TENDERCODE4], [PICKUPS], [PAYOUTS], [LASTCASHUPDATE], [LASTCASHUPTIME], [LASTTXTP], [LASTDOCNO], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [TILLMESSAGE], [SEALNO], [SEALSECURITY], [DEFAULTFLOAT], [VOIDCOUNT], [ROUNDINGUP], [ROUNDINGDOWN], [CASHCOUNTGROSS], " +
                        " [RELIEFTILL], [TENDERFORM1], [TENDERFORM2], [TENDERFORM3], [TENDERFORM4], [MANDISCOUNT], [MANTOTAL], [RETURNTILL], [RETURNVOUCHERS], [ADMINTILL], [OVERUNDER], [SYSLOCK], [DEFAULTNAME], [PARKSALESONLY], [EXPRESSTILL], [EXPRESSSTATUS], [TELLERTILL], [EXPRESSCALLTIME], [EXPRESSCALLTILL], [WALLETS], [WALLETSCOUNT]," +
                        " [COFTILLNO], [OFFLINETILL], [CASHIERID], [CASHDEVICE], [PARKSALESMAXLIMIT], [CCYAMOUNT1], [CCYAMOUNT2], [CCYAMOUNT3], [CCYAMOUNT4], [CCYAMOUNT5], [CCYCOUNT1], [CCYCOUNT2], [CCYCOUNT3], [CCYCOUNT4], [CCYCOUNT5], [CCYCODE1], [CCYCODE2], [CCYCODE3], [CCYCODE4], [CCYCODE5], [BIOID], [OTLLICKEY] " +
                        " FROM [POSTILLHISTORY] WITH(NOLOCK)"
                        + " WHERE [CO]=" + Utils.QuotedStr(CO)
                        + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH)
                        + " AND [TILLNO]=" + Utils.QuotedStr(TillNo)
                        + " AND [CASHUPNO]=" + Utils.QuotedStr(CashUpNo) + " ";


                JsonObject ResultSet = GENESIS.connection.GetSQLResultJson(SQL, GENESIS.CURRENT_USERCODE);

                if (ResultSet != null) {
                    String CODE = Utils.JSON_String(ResultSet, "CODE");

                    if (CODE.equalsIgnoreCase("0")) {
                        if (ResultSet.get("RESULT") instanceof JsonArray) {
                            JsonArray JArray = ResultSet.getAsJsonArray("RESULT");
                            for (int i = 0; i < JArray.size(); i++) {
                                JsonObject jsonObject = JArray.get(i).getAsJsonObject();
                                if (jsonObject != null) {
                                    pm = JSONObjectConvert.JSON2TILL(jsonObject);
                                }
                            }
                        }
                    }
                }
            } else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ex.getMessage() + "</b>");
        }
        return pm;
    }

    /* ******************************************** End Fetch ******************************************** */


    public SparseArray<String> SaveSale(DOCHeader Master, List<DOCDetails> Lines, List<TempPayments> Payments, List<TempSerials> Serials, List<DOCImports> Imports, String AppVersion, String PostingUserCode) {
        // Posts a sale document with its lines, payments, serials and imports to
        // LOCAL-PUT/SAVE_DOC and returns the outcome as a SparseArray. Header fields go as query
        // parameters and money as scaled integers. The document-number type is worked out here
        // from branch parameters 76, 77 and 78. On success, keys 2 to 6 can carry the server's
        // saved header, details, payments, serials and voucher as JSON text.
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        // Unlike the Update methods, this method resets the connection globals, after Result is
        // seeded. Key 2 is not seeded here, so it stays absent unless the server sends a DOCHEADER
        // object or a failure branch writes it.
        GENESIS.connection.ResetGlobals();

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-PUT" + "/" + "SAVE_DOC";
                ListMultimap<String, String> Params = ArrayListMultimap.create();

                // Version and posting user come from the arguments; every other value comes from
                // Master and is passed as query text.
                Params.put("app_version", AppVersion);
                Params.put("usercode", PostingUserCode);
                Params.put("docno", Master.DocNo);
                Params.put("debtor", Master.Account);
                Params.put("name", Master.Name);
                Params.put("address1", Master.Address1);
                Params.put("address2", Master.Address2);
                Params.put("address3", Master.Address3);
                Params.put("address4", Master.Address4);
                Params.put("deladdress1", Master.DeliveryAddress1);
                Params.put("deladdress2", Master.DeliveryAddress2);
                Params.put("deladdress3", Master.DeliveryAddress3);
                Params.put("deladdress4", Master.DeliveryAddress4);
                Params.put("tel", Master.Telephone);
                Params.put("txtp", Master.TXTP);
                Params.put("tillno", Master.TillNo);
                Params.put("vatindicator", Master.VATIndicator);
                Params.put("wh", Master.WH);
                Params.put("salerep", Master.SalesRep);
                Params.put("sourcebranch", Master.SourceBranch);
                // stockbranch is filled from SourceBranch as well, so the server receives the same
                // branch under both keys.
                Params.put("stockbranch", Master.SourceBranch);
                Params.put("reference", Master.Reference);
                Params.put("details", Master.Details);
                Params.put("drcr", Master.DrCr);
                Params.put("dispatch", Master.Dispatch);
                Params.put("onlineaccount", Master.OnlineAccount);
                Params.put("baseref", Master.BaseRef);
                Params.put("basetype", Master.BaseType);
                Params.put("notes", Master.Notes);
                Params.put("deliverymethod", Master.DeliveryMethod);
                // Numeric header fields become decimal text through String.valueOf; CashUpnumber,
                // TermDays and PREAUTHRECID are sent unscaled, unlike the money fields.
                Params.put("cashupnumber", String.valueOf(Master.CashUpnumber));
                Params.put("cashupdate", Master.CashUpdate);
                Params.put("cashuptime", Master.CashUptime);
                Params.put("ufield1", Master.UField1);
                Params.put("ufield2", Master.UField2);
                Params.put("ufield3", Master.UField3);
                Params.put("ufield4", Master.UField4);
                Params.put("unallocated", Master.UnAllocated);
                // amounts are sent as whole numbers scaled by 10000
                Params.put("deposit", String.valueOf(Math.round(Master.Deposit * 10000.0)));
                // Math.round rather than a cast matters here: a value such as 19.99 is stored in
                // binary slightly below itself, so the product can land a hair under 199900. A
                // cast would drop it to 199899, while Math.round gives 199900.
                Params.put("paid", String.valueOf(Math.round(Master.Paid * 10000.0)));
                Params.put("balance", String.valueOf(Math.round(Master.Balance * 10000.0)));
                Params.put("refinv", Master.RefInv);
                Params.put("orderby", Master.OrderBy);
                Params.put("purchaseorder", Master.PurchaseOrder);
                Params.put("termdays", String.valueOf(Master.TermDays));
                Params.put("status", Master.Status);
                Params.put("sbo_timestamp", Master.SBO_TimeStamp);
                Params.put("sapdocno", Master.SAPDocNo);
                Params.put("serverstatus", Master.ServerStatus);
                Params.put("inuse", Master.InUse);
                Params.put("deliverydate", Master.DeliveryDate);
                Params.put("cash", String.valueOf(Math.round(Master.Cash * 10000.0)));
                Params.put("cheques", String.valueOf(Math.round(Master.Cheques * 10000.0)));
                Params.put("creditcards", String.valueOf(Math.round(Master.CreditCards * 10000.0)));
                Params.put("vouchers", String.valueOf(Math.round(Master.Vouchers * 10000.0)));
                Params.put("transfers", String.valueOf(Math.round(Master.Transfers * 10000.0)));
                Params.put("tenderamount1", String.valueOf(Math.round(Master.TenderAmount1 * 10000.0)));
                Params.put("tenderamount2", String.valueOf(Math.round(Master.TenderAmount2 * 10000.0)));
                Params.put("tenderamount3", String.valueOf(Math.round(Master.TenderAmount3 * 10000.0)));
                Params.put("tenderamount4", String.valueOf(Math.round(Master.TenderAmount4 * 10000.0)));
                Params.put("tendered", String.valueOf(Math.round(Master.Tendered * 10000.0)));
                Params.put("tenderchange", String.valueOf(Math.round(Master.TenderChange * 10000.0)));
                Params.put("roundingdown", String.valueOf(Math.round(Master.RoundingDown * 10000.0)));
                Params.put("roundingup", String.valueOf(Math.round(Master.RoundingUp * 10000.0)));
                Params.put("dcurr", String.valueOf(Math.round(Master.DCurr * 10000.0)));
                Params.put("d030", String.valueOf(Math.round(Master.D030 * 10000.0)));
                Params.put("d060", String.valueOf(Math.round(Master.D060 * 10000.0)));
                Params.put("d090", String.valueOf(Math.round(Master.D090 * 10000.0)));
                Params.put("d120", String.valueOf(Math.round(Master.D120 * 10000.0)));
                Params.put("d150", String.valueOf(Math.round(Master.D150 * 10000.0)));
                Params.put("d180", String.valueOf(Math.round(Master.D180 * 10000.0)));
                Params.put("dover", String.valueOf(Math.round(Master.DOver * 10000.0)));
                Params.put("returninvoice", Master.ReturnInvoice);
                Params.put("supervisor", Master.Supervisor);
                Params.put("preauthrecid", String.valueOf(Master.PREAUTHRECID));
                Params.put("emptiestill", Master.EMPTY_TILL);

                /* cash up split doc numbers */
                String Prefix = "POS";
                // TxTp starts as the document's own type and may be replaced by the two split
                // rules below. Master.TXTP itself is never changed, and the original type is still
                // what goes under txtp.
                String TxTp = Master.TXTP;

                // Branch parameter 78 set to Y folds POSASL into POSCSH and POSART into POSCSR;
                // any other value leaves TxTp as the document type.
                boolean CashUpSplit = Utils.Number_Map_String(GENESIS.BR_Param, 78).equalsIgnoreCase("Y");

                if (CashUpSplit) {
                    // The comparisons use Master.TXTP, not TxTp, so both checks see the original
                    // type: POSASL becomes POSCSH, POSART becomes POSCSR, and POSCSH or POSCSR map
                    // to themselves.
                    if (Master.TXTP.equalsIgnoreCase("POSCSH") || Master.TXTP.equalsIgnoreCase("POSASL")) {
                        TxTp = "POSCSH";
                    }
                    if (Master.TXTP.equalsIgnoreCase("POSCSR") || Master.TXTP.equalsIgnoreCase("POSART")) {
                        TxTp = "POSCSR";
                    }
                }

                /* cash up cust split doc numbers */
                boolean CashUpCustCashSplit = Utils.Number_Map_String(GENESIS.BR_Param, 76).equalsIgnoreCase("Y");
                // Parameter 76 turns on a further split by cash and debtor group. Parameter 77
                // holds the debtor group code whose documents keep the plain POSCSH or POSCSR
                // type; it is compared with Master.DEBGROUPCODE without regard to case, and an
                // empty value matches no group.
                String CashUpCustCashSplitAcc = Utils.Number_Map_String(GENESIS.BR_Param, 77);

                String DocPrefix1 = Prefix + "CSH";
                String DocPrefix2 = Prefix + "CSR";
                // sale doc type, then the final doc type used for numbering
                String DocPrefix3 = DocPrefix1;
                // Starts as POSCSR and keeps that value only when parameter 76 is Y, the document
                // is POSART and its debtor group matches parameter 77; every other path overwrites
                // it.
                String DocNoTxTp = DocPrefix2;

                if (CashUpCustCashSplit) {
                    if (Master.TXTP.equalsIgnoreCase(DocPrefix1)) {
                        // Cash is compared with exactly zero, so a POSCSH sale paid without any
                        // cash gets TxTp POSCCS, while even 0.01 in cash keeps POSCSH. This rule
                        // looks only at POSCSH, not at POSASL, even when parameter 78 has already
                        // turned a POSASL into POSCSH.
                        if (Master.Cash == 0) {
                            TxTp = Prefix + "CCS";
                        }
                        // Runs after the cash test, so a matching debtor group wins: a cashless
                        // POSCSH sale for the group in parameter 77 stays POSCSH.
                        if (!CashUpCustCashSplitAcc.isEmpty() && CashUpCustCashSplitAcc.equalsIgnoreCase(Master.DEBGROUPCODE)) {
                            TxTp = DocPrefix1;
                        }
                    }
                    // DocPrefix3 keeps its POSCSH start only for a POSASL document whose group
                    // matches parameter 77; every other type copies TxTp. Example: a POSASL sale
                    // for another group, with parameter 78 not Y, gets POSASL here and ends with
                    // docno_txtp POSASL.
                    if (!Master.TXTP.equalsIgnoreCase("POSASL")
                            || CashUpCustCashSplitAcc.isEmpty()
                            || !CashUpCustCashSplitAcc.equalsIgnoreCase(Master.DEBGROUPCODE)) {
                        DocPrefix3 = TxTp;
                    }
                    // For POSCSR the same cash and group tests are applied to DocPrefix3 directly:
                    // no cash gives POSCCR, and a matching group restores POSCSR. Trace: a POSCSR
                    // document with Cash 0 for an unlisted group has TxTp POSCSR, then DocPrefix3
                    // POSCCR, then docno_txtp POSCCR.
                    if (Master.TXTP.equalsIgnoreCase(DocPrefix2)) {
                        if (Master.Cash == 0) {
                            DocPrefix3 = Prefix + "CCR";
                        }
                        if (!CashUpCustCashSplitAcc.isEmpty() && CashUpCustCashSplitAcc.equalsIgnoreCase(Master.DEBGROUPCODE)) {
                            DocPrefix3 = DocPrefix2;
                        }
                    }
                    // A POSART document for the group in parameter 77 keeps the POSCSR default;
                    // all other documents take DocPrefix3.
                    if (!Master.TXTP.equalsIgnoreCase("POSART")
                            || CashUpCustCashSplitAcc.isEmpty()
                            || !CashUpCustCashSplitAcc.equalsIgnoreCase(Master.DEBGROUPCODE)) {
                        DocNoTxTp = DocPrefix3;
                    }
                } else {
                    // Without parameter 76 the result is just TxTp, so with neither 76 nor 78 set
                    // it equals the document's own type.
                    DocNoTxTp = TxTp;
                }

                // Sent next to the prefix and suffix read from branch parameters 62 and 70; the
                // docno key above still carries Master.DocNo unchanged.
                Params.put("docno_txtp", DocNoTxTp);
                Params.put("docno_prefix", Utils.Number_Map_String(GENESIS.BR_Param, 62));
                Params.put("docno_surfix", Utils.Number_Map_String(GENESIS.BR_Param, 70));

                // The body starts from the main post object and gains four arrays, items,
                // payments, serials and imports, with one entry per list element serialised by
                // Utils.getJSON. An empty list sends an empty array; a null list throws in its
                // loop and ends as X-0013.
                JSONObject json = GENESIS.connection.getMainPostObject();

                JSONArray jsonlines = new JSONArray();

                for (DOCDetails line : Lines) {
                    jsonlines.put(Utils.getJSON(line));
                }
                json.put("items", jsonlines);

                JSONArray jsonpayment = new JSONArray();
                for (TempPayments line : Payments) {
                    jsonpayment.put(Utils.getJSON(line));
                }
                json.put("payments", jsonpayment);

                JSONArray jsonserials = new JSONArray();
                for (TempSerials line : Serials) {
                    jsonserials.put(Utils.getJSON(line));
                }
                json.put("serials", jsonserials);

                JSONArray jsonimports = new JSONArray();
                for (DOCImports line : Imports) {
                    jsonimports.put(Utils.getJSON(line));
                }
                json.put("imports", jsonimports);

                // Global parameters are merged only after all of the method's own keys and the
                // body have been built.
                Params = GENESIS.connection.AddGlobalParams(Params, false);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, Params, json.toString());

                if (ResultSet != null) {
                    // A zero code copies the server's code and message into keys 0 and 1.
                    if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                        Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                        Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                        // Each optional part is kept as JSON text under a fixed key: 2 for the
                        // header object, then 3 details, 4 payments, 5 serials and 6 voucher, the
                        // last four as arrays. A part that arrives as another JSON type is
                        // skipped, and its key stays unset.
                        if (ResultSet.get("DOCHEADER") instanceof JSONObject) {
                            Result.put(2, ResultSet.getJSONObject("DOCHEADER").toString());
                        }
                        if (ResultSet.get("DOCDETAILS") instanceof JSONArray) {
                            Result.put(3, ResultSet.getJSONArray("DOCDETAILS").toString());
                        }
                        if (ResultSet.get("DOCPAYMENTS") instanceof JSONArray) {
                            Result.put(4, ResultSet.getJSONArray("DOCPAYMENTS").toString());
                        }
                        if (ResultSet.get("DOCSERIALS") instanceof JSONArray) {
                            Result.put(5, ResultSet.getJSONArray("DOCSERIALS").toString());
                        }
                        if (ResultSet.get("VOUCHER") instanceof JSONArray) {
                            Result.put(6, ResultSet.getJSONArray("VOUCHER").toString());
                        }

                        // The trigger is told the type, number, till and cash-up number of the
                        // saved sale under the SALETXAN tag; it receives the original TXTP, not
                        // the derived docno_txtp.
                        GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "SALETXAN", "UPDATE", "Update Document Transaction", "", Master.TXTP, Master.DocNo, Master.TillNo, String.valueOf(Master.CashUpnumber), "");

                    } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                        Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                        Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                        Result.put(2, "");
                    } else {
                        Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                        Result.put(1, "[CLOUD] Failed To Get Message!!");
                        Result.put(2, "");
                    }
                } else {
                    // Failure branches set key 2 to an empty string, so after a failure key 2 is
                    // present but empty.
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (Exception ex) {
            // Only Exception is caught here, with no separate SSL branch as in the Update methods,
            // so an SSL failure comes back as X-0013 with its own message.
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Parks a document on LOCAL-PUT/PARK_DOC with the same query parameters, document-number rules
     * and body arrays as SaveSale. It differs in what follows: Result seeds key 2 as empty,
     * success keeps only the server's code and message, and no UpdatePostServerTrigger call is
     * made.
     */
    public SparseArray<String> ParkDocument(DOCHeader Master, List<DOCDetails> Lines, List<TempPayments> Payments, List<TempSerials> Serials, List<DOCImports> Imports, String AppVersion, String PostingUserCode) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        GENESIS.connection.ResetGlobals();

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-PUT" + "/" + "PARK_DOC";
                ListMultimap<String, String> Params = ArrayListMultimap.create();

                Params.put("app_version", AppVersion);
                Params.put("usercode", PostingUserCode);
                Params.put("docno", Master.DocNo);
                Params.put("debtor", Master.Account);
                Params.put("name", Master.Name);
                Params.put("address1", Master.Address1);
                Params.put("address2", Master.Address2);
                Params.put("address3", Master.Address3);
                Params.put("address4", Master.Address4);
                Params.put("deladdress1", Master.DeliveryAddress1);
                Params.put("deladdress2", Master.DeliveryAddress2);
                Params.put("deladdress3", Master.DeliveryAddress3);
                Params.put("deladdress4", Master.DeliveryAddress4);
                Params.put("tel", Master.Telephone);
                Params.put("txtp", Master.TXTP);
                Params.put("tillno", Master.TillNo);
                Params.put("vatindicator", Master.VATIndicator);
                Params.put("wh", Master.WH);
                Params.put("salerep", Master.SalesRep);
                Params.put("sourcebranch", Master.SourceBranch);
                Params.put("stockbranch", Master.SourceBranch);
                Params.put("reference", Master.Reference);
                Params.put("details", Master.Details);
                Params.put("drcr", Master.DrCr);
                Params.put("dispatch", Master.Dispatch);
                Params.put("onlineaccount", Master.OnlineAccount);
                Params.put("baseref", Master.BaseRef);
                Params.put("basetype", Master.BaseType);
                Params.put("notes", Master.Notes);
                Params.put("deliverymethod", Master.DeliveryMethod);
                Params.put("cashupnumber", String.valueOf(Master.CashUpnumber));
                Params.put("cashupdate", Master.CashUpdate);
                Params.put("cashuptime", Master.CashUptime);
                Params.put("ufield1", Master.UField1);
                Params.put("ufield2", Master.UField2);
                Params.put("ufield3", Master.UField3);
                Params.put("ufield4", Master.UField4);
                Params.put("unallocated", Master.UnAllocated);
                // amounts are sent as whole numbers scaled by 10000
                Params.put("deposit", String.valueOf(Math.round(Master.Deposit * 10000.0)));
                Params.put("paid", String.valueOf(Math.round(Master.Paid * 10000.0)));
                Params.put("balance", String.valueOf(Math.round(Master.Balance * 10000.0)));
                Params.put("refinv", Master.RefInv);
                Params.put("orderby", Master.OrderBy);
                Params.put("purchaseorder", Master.PurchaseOrder);
                Params.put("termdays", String.valueOf(Master.TermDays));
                Params.put("status", Master.Status);
                Params.put("sbo_timestamp", Master.SBO_TimeStamp);
                Params.put("sapdocno", Master.SAPDocNo);
                Params.put("serverstatus", Master.ServerStatus);
                Params.put("inuse", Master.InUse);
                Params.put("deliverydate", Master.DeliveryDate);
                Params.put("cash", String.valueOf(Math.round(Master.Cash * 10000.0)));
                Params.put("cheques", String.valueOf(Math.round(Master.Cheques * 10000.0)));
                Params.put("creditcards", String.valueOf(Math.round(Master.CreditCards * 10000.0)));
                Params.put("vouchers", String.valueOf(Math.round(Master.Vouchers * 10000.0)));
                Params.put("transfers", String.valueOf(Math.round(Master.Transfers * 10000.0)));
                Params.put("tenderamount1", String.valueOf(Math.round(Master.TenderAmount1 * 10000.0)));
                Params.put("tenderamount2", String.valueOf(Math.round(Master.TenderAmount2 * 10000.0)));
                Params.put("tenderamount3", String.valueOf(Math.round(Master.TenderAmount3 * 10000.0)));
                Params.put("tenderamount4", String.valueOf(Math.round(Master.TenderAmount4 * 10000.0)));
                Params.put("tendered", String.valueOf(Math.round(Master.Tendered * 10000.0)));
                Params.put("tenderchange", String.valueOf(Math.round(Master.TenderChange * 10000.0)));
                Params.put("roundingdown", String.valueOf(Math.round(Master.RoundingDown * 10000.0)));
                Params.put("roundingup", String.valueOf(Math.round(Master.RoundingUp * 10000.0)));
                Params.put("dcurr", String.valueOf(Math.round(Master.DCurr * 10000.0)));
                Params.put("d030", String.valueOf(Math.round(Master.D030 * 10000.0)));
                Params.put("d060", String.valueOf(Math.round(Master.D060 * 10000.0)));
                Params.put("d090", String.valueOf(Math.round(Master.D090 * 10000.0)));
                Params.put("d120", String.valueOf(Math.round(Master.D120 * 10000.0)));
                Params.put("d150", String.valueOf(Math.round(Master.D150 * 10000.0)));
                Params.put("d180", String.valueOf(Math.round(Master.D180 * 10000.0)));
                Params.put("dover", String.valueOf(Math.round(Master.DOver * 10000.0)));
                Params.put("returninvoice", Master.ReturnInvoice);
                Params.put("supervisor", Master.Supervisor);
                Params.put("preauthrecid", String.valueOf(Master.PREAUTHRECID));
                Params.put("emptiestill", Master.EMPTY_TILL);

                /* cash up split doc numbers */
                String Prefix = "POS";
                String TxTp = Master.TXTP;

                // Same docno_txtp derivation as in SaveSale, written out a second time, so any
                // change to these rules has to be made in both methods for parked and posted
                // documents to get the same type.
                boolean CashUpSplit = Utils.Number_Map_String(GENESIS.BR_Param, 78).equalsIgnoreCase("Y");

                if (CashUpSplit) {
                    if (Master.TXTP.equalsIgnoreCase("POSCSH") || Master.TXTP.equalsIgnoreCase("POSASL")) {
                        TxTp = "POSCSH";
                    }
                    if (Master.TXTP.equalsIgnoreCase("POSCSR") || Master.TXTP.equalsIgnoreCase("POSART")) {
                        TxTp = "POSCSR";
                    }
                }

                /* cash up cust split doc numbers */
                boolean CashUpCustCashSplit = Utils.Number_Map_String(GENESIS.BR_Param, 76).equalsIgnoreCase("Y");
                String CashUpCustCashSplitAcc = Utils.Number_Map_String(GENESIS.BR_Param, 77);

                String DocPrefix1 = Prefix + "CSH";
                String DocPrefix2 = Prefix + "CSR";
                // sale doc type, then the final doc type used for numbering
                String DocPrefix3 = DocPrefix1;
                String DocNoTxTp = DocPrefix2;

                if (CashUpCustCashSplit) {
                    if (Master.TXTP.equalsIgnoreCase(DocPrefix1)) {
                        if (Master.Cash == 0) {
                            TxTp = Prefix + "CCS";
                        }
                        if (!CashUpCustCashSplitAcc.isEmpty() && CashUpCustCashSplitAcc.equalsIgnoreCase(Master.DEBGROUPCODE)) {
                            TxTp = DocPrefix1;
                        }
                    }
                    if (!Master.TXTP.equalsIgnoreCase("POSASL")
                            || CashUpCustCashSplitAcc.isEmpty()
                            || !CashUpCustCashSplitAcc.equalsIgnoreCase(Master.DEBGROUPCODE)) {
                        DocPrefix3 = TxTp;
                    }
                    if (Master.TXTP.equalsIgnoreCase(DocPrefix2)) {
                        if (Master.Cash == 0) {
                            DocPrefix3 = Prefix + "CCR";
                        }
                        if (!CashUpCustCashSplitAcc.isEmpty() && CashUpCustCashSplitAcc.equalsIgnoreCase(Master.DEBGROUPCODE)) {
                            DocPrefix3 = DocPrefix2;
                        }
                    }
                    if (!Master.TXTP.equalsIgnoreCase("POSART")
                            || CashUpCustCashSplitAcc.isEmpty()
                            || !CashUpCustCashSplitAcc.equalsIgnoreCase(Master.DEBGROUPCODE)) {
                        DocNoTxTp = DocPrefix3;
                    }
                } else {
                    DocNoTxTp = TxTp;
                }

                Params.put("docno_txtp", DocNoTxTp);
                Params.put("docno_prefix", Utils.Number_Map_String(GENESIS.BR_Param, 62));
                Params.put("docno_surfix", Utils.Number_Map_String(GENESIS.BR_Param, 70));

                JSONObject json = GENESIS.connection.getMainPostObject();

                JSONArray jsonlines = new JSONArray();

                // Lines go through Utils.getJSON, the same serialiser SaveSale uses;
                // UpdateParkSales, UpdateSales, UpdateInvoice and UpdateOrders use
                // Utils.getJSON_DB for lines instead.
                for (DOCDetails line : Lines) {
                    jsonlines.put(Utils.getJSON(line));
                }
                json.put("items", jsonlines);

                JSONArray jsonpayment = new JSONArray();
                for (TempPayments line : Payments) {
                    jsonpayment.put(Utils.getJSON(line));
                }
                json.put("payments", jsonpayment);

                JSONArray jsonserials = new JSONArray();
                for (TempSerials line : Serials) {
                    jsonserials.put(Utils.getJSON(line));
                }
                json.put("serials", jsonserials);

                JSONArray jsonimports = new JSONArray();
                for (DOCImports line : Imports) {
                    jsonimports.put(Utils.getJSON(line));
                }
                json.put("imports", jsonimports);

                Params = GENESIS.connection.AddGlobalParams(Params, false);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, Params, json.toString());
                if (ResultSet != null) {
                    // Success copies only the code and message; nothing else from the reply is
                    // kept.
                    if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                        Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                        Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                    } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                        Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                        Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                        Result.put(2, "");
                    } else {
                        Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                        Result.put(1, "[CLOUD] Failed To Get Message!!");
                        Result.put(2, "");
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (Exception ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Saves an STKGRVHEAD with its detail, price, average-cost and discount lists, CRDTxan and
     * STKTxan transactions, STKGLOG rows and the CRDBalance, all in one request to SAVE_GRV.
     * Company and branch come from the header. Results and error codes follow UpdatePOSPayout.
     */
    public SparseArray<String> UpdateSTKGRV(STKGRVHEAD GRVHead, List<STKGRVDETL> GRVDetails, List<STKGRVDPrice> GRVDPrice, List<STKGRVDAvgCosts> GRVDACosts, List<STKGRVDDISC> GRVDDISC, List<CRDTxan> crdTxans, List<STKTxan> stkTxans, List<STKGLOG> logs, CRDBalance crdBalance) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_GRV";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", GRVHead.CO);
                ServerParams.put("branch", GRVHead.Branch);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                // The header goes under master and the balance under master_balance, each as a
                // single object.
                json.put("master", Utils.getJSON(GRVHead));
                json.put("master_balance", Utils.getJSON(crdBalance));

                JSONArray jsonlines = new JSONArray();
                for (STKGRVDETL line : GRVDetails) {
                    jsonlines.put(Utils.getJSON(line));
                }
                json.put("lines", jsonlines);

                // Several lists go under keys that differ from their parameter names: GRVDACosts
                // as line_costs, GRVDDISC as line_disc, logs as stkglog and GRVDPrice as
                // stkgrvdprice.
                JSONArray jsonLinesAvgCost = new JSONArray();
                for (STKGRVDAvgCosts line : GRVDACosts) {
                    jsonLinesAvgCost.put(Utils.getJSON(line));
                }
                json.put("line_costs", jsonLinesAvgCost);

                JSONArray jsonLinesDisc = new JSONArray();
                for (STKGRVDDISC line : GRVDDISC) {
                    jsonLinesDisc.put(Utils.getJSON(line));
                }
                json.put("line_disc", jsonLinesDisc);

                JSONArray jsonCrdTxans = new JSONArray();
                for (CRDTxan line : crdTxans) {
                    jsonCrdTxans.put(Utils.getJSON(line));
                }
                json.put("crdtxans", jsonCrdTxans);

                JSONArray jsonStkTxans = new JSONArray();
                for (STKTxan line : stkTxans) {
                    jsonStkTxans.put(Utils.getJSON(line));
                }
                json.put("stktxans", jsonStkTxans);

                JSONArray jsonlogs = new JSONArray();
                for (STKGLOG line : logs) {
                    jsonlogs.put(Utils.getJSON(line));
                }
                json.put("stkglog", jsonlogs);

                JSONArray jsonGRVDPrice = new JSONArray();
                for (STKGRVDPrice line : GRVDPrice) {
                    jsonGRVDPrice.put(Utils.getJSON(line));
                }
                json.put("stkgrvdprice", jsonGRVDPrice);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // GRVNO is turned into text with String.valueOf and reaches the
                            // trigger after the header's TXTP.
                            GENESIS.connection.UpdatePostServerTrigger(false, GRVHead.CO, GRVHead.Branch, "STKGRV", "UPDATE", "Update GRV", "", GRVHead.TXTP, String.valueOf(GRVHead.GRVNO), "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Posts a list of CRDTxan payments with the CRDBalance to SAVE_CRD_PAYMENT. Company and branch
     * come from GENESIS.CurrentProfile, not from the records, so the whole list is sent under the
     * current profile's company and branch.
     */
    public SparseArray<String> UpdateCRDPayment(List<CRDTxan> Master, CRDBalance crdBalance) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_CRD_PAYMENT";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", GENESIS.CurrentProfile.CO);
                ServerParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master_balance", Utils.getJSON(crdBalance));

                JSONArray jsonlines = new JSONArray();
                for (CRDTxan line : Master) {
                    jsonlines.put(Utils.getJSON(line));
                }
                json.put("crdtxans", jsonlines);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // The trigger runs once per transaction after a single successful
                            // request: three CRDTxan rows mean one HTTP call and three trigger
                            // calls, each with that row's type, number and account. An empty list
                            // still sends the request but triggers nothing.
                            for (CRDTxan mctx : Master) {
                                GENESIS.connection.UpdatePostServerTrigger(false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "CRDPMT", "UPDATE", "Update Supplier Payment", "", mctx.TxTp, String.valueOf(mctx.TxNo), mctx.Account, "", "");
                            }
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Asks the server to remove one GRV identified by company, branch, type and number. All four
     * are sent as query parameters, with the bare main post object as the body. A zero code fires
     * a DELETE trigger with the same type and number.
     */
    public SparseArray<String> DeleteSTKGRV(String CO, String BRANCH, String TXTP, String GRVNO) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "REMOVE_GRV";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", CO);
                ServerParams.put("branch", BRANCH);
                ServerParams.put("txtp", TXTP);
                ServerParams.put("grvno", GRVNO);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            GENESIS.connection.UpdatePostServerTrigger(false, CO, BRANCH, "STKGRV", "DELETE", "Delete GRV", "", TXTP, GRVNO, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Saves an STKDocHdr with its lines and stock transactions. The action is also named SAVE_DOC,
     * but it sits under LOCAL-TERMINAL-PUT, so it is a different path from the one SaveSale posts
     * to.
     */
    public SparseArray<String> UpdateSTKDOC(STKDocHdr Master, List<STKDocDet> Lines, List<STKTxan> Txans) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_DOC";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", Master.CO);
                ServerParams.put("branch", Master.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));

                JSONArray jsonlines = new JSONArray();
                for (STKDocDet line : Lines) {
                    jsonlines.put(Utils.getJSON(line));
                }
                json.put("lines", jsonlines);

                JSONArray jsonTxans = new JSONArray();
                for (STKTxan line : Txans) {
                    jsonTxans.put(Utils.getJSON(line));
                }
                json.put("stktxans", jsonTxans);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // DocNo is converted with String.valueOf before it reaches the trigger
                            // under the STKDOC tag.
                            GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "STKDOC", "UPDATE", "Update Stock Document", "", Master.TxTp, String.valueOf(Master.DocNo), "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Saves an STKSTakeHead with its summary rows, count rows and stock transactions, under the
     * keys master, summary, counts and stktxans, to SAVE_STOCK_TAKE.
     */
    public SparseArray<String> UpdateSTKTake(STKSTakeHead Master, List<STKSTakeSummary> SummaryLines, List<STKSTakeCounts> CountLines, List<STKTxan> TxanLines) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_STOCK_TAKE";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", Master.CO);
                ServerParams.put("branch", Master.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));

                JSONArray jsonSummary = new JSONArray();
                for (STKSTakeSummary line : SummaryLines) {
                    jsonSummary.put(Utils.getJSON(line));
                }
                json.put("summary", jsonSummary);

                JSONArray jsonCounts = new JSONArray();
                for (STKSTakeCounts line : CountLines) {
                    jsonCounts.put(Utils.getJSON(line));
                }
                json.put("counts", jsonCounts);

                JSONArray jsonTxans = new JSONArray();
                for (STKTxan line : TxanLines) {
                    jsonTxans.put(Utils.getJSON(line));
                }
                json.put("stktxans", jsonTxans);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // The trigger type is the fixed text STKAD rather than a field of the
                            // header, with the batch number as the document number.
                            GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "STKTAKE", "UPDATE", "Update Stock Take", "", "STKAD", String.valueOf(Master.BatchNo), "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Saves a PURORDHDR with its PURORDDET lines to SAVE_PURORD, with company and branch taken
     * from the header.
     */
    public SparseArray<String> UpdatePURORD(PURORDHDR Master, List<PURORDDET> Lines) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_PURORD";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", Master.CO);
                ServerParams.put("branch", Master.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));

                JSONArray jsonlines = new JSONArray();
                for (PURORDDET line : Lines) {
                    jsonlines.put(Utils.getJSON(line));
                }

                json.put("lines", jsonlines);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // The order number is the first identifying value given to the
                            // trigger; the slots that other calls fill with a document number are
                            // left empty.
                            GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "PURORD", "UPDATE", "Update Purchasing Order", "", String.valueOf(Master.ORDERNO), "", "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Saves a list of DOCDeliveryTasks to SAVE_DELIVERY_TASKS with company and branch from the
     * current profile. TxTp and DocNo are never sent to the server; they are used only to label
     * the trigger after success.
     */
    public SparseArray<String> UpdateDeliveryTasks(String TxTp, String DocNo, List<DOCDeliveryTasks> Master) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_DELIVERY_TASKS";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", GENESIS.CurrentProfile.CO);
                ServerParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();

                JSONArray jsonMaster = new JSONArray();
                for (DOCDeliveryTasks md : Master) {
                    jsonMaster.put(Utils.getJSON(md));
                }
                // All tasks travel in one array under masters; an empty list sends an empty array
                // and still fires the trigger on success.
                json.put("masters", jsonMaster);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            GENESIS.connection.UpdatePostServerTrigger(false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "DELTASK", "UPDATE", "Update Delivery Tasks", "", TxTp, DocNo, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Saves a parked sale header with its lines and serials to SAVE_PARKSALES and, on success,
     * fires a PARKSALE trigger with the document type and number.
     */
    public SparseArray<String> UpdateParkSales(DOCHeader Master, List<DOCDetails> ListLines, List<TempSerials> ListSerials) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_PARKSALES";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", Master.CO);
                ServerParams.put("branch", Master.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));

                JSONArray jsonlines = new JSONArray();
                for (DOCDetails line : ListLines) {
                    // Lines use Utils.getJSON_DB while the header and serials use Utils.getJSON;
                    // UpdateSales, UpdateInvoice and UpdateOrders follow the same split.
                    jsonlines.put(Utils.getJSON_DB(line));
                }
                json.put("lines", jsonlines);

                JSONArray jsonserials = new JSONArray();
                for (TempSerials line : ListSerials) {
                    jsonserials.put(Utils.getJSON(line));
                }
                json.put("serials", jsonserials);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "PARKSALE", "UPDATE", "Update Park Sale", "", Master.TXTP, Master.DocNo, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Saves a full sale in one request: header, DEBBalance, lines, serials, sizes, payments,
     * imports, STKTxan rows and DEBTxan rows. Unlike SaveSale, no header values go on the query
     * line apart from company and branch, and no docno_txtp is computed here.
     */
    public SparseArray<String> UpdateSales(DOCHeader Master, List<DOCDetails> Lines, List<TempPayments> Payments, List<DOCSizes> Sizes, List<TempSerials> Serials, List<DOCImports> Imports, List<STKTxan> stkTxans,
                                           List<DEBTxan> debTxans, DEBBalance debBalance) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_SALES";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", Master.CO);
                ServerParams.put("branch", Master.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));
                // Unlike UpdateInvoice and UpdateOrders, this body also carries the DEBBalance
                // under master_balance and the stock and DEBTxan transaction arrays further down.
                json.put("master_balance", Utils.getJSON(debBalance));

                JSONArray jsonlines = new JSONArray();
                for (DOCDetails line : Lines) {
                    jsonlines.put(Utils.getJSON_DB(line));
                }
                json.put("lines", jsonlines);

                JSONArray jsonserials = new JSONArray();
                for (TempSerials line : Serials) {
                    jsonserials.put(Utils.getJSON(line));
                }

                json.put("serials", jsonserials);

                JSONArray jsonSizes = new JSONArray();
                for (DOCSizes line : Sizes) {
                    jsonSizes.put(Utils.getJSON(line));
                }
                json.put("sizes", jsonSizes);

                JSONArray jsonPayments = new JSONArray();
                for (TempPayments line : Payments) {
                    jsonPayments.put(Utils.getJSON(line));
                }
                json.put("payments", jsonPayments);

                JSONArray jsonImports = new JSONArray();
                for (DOCImports line : Imports) {
                    jsonImports.put(Utils.getJSON(line));
                }
                json.put("imports", jsonImports);

                JSONArray jsonStkTxans = new JSONArray();
                for (STKTxan line : stkTxans) {
                    jsonStkTxans.put(Utils.getJSON(line));
                }
                json.put("stktxans", jsonStkTxans);

                JSONArray jsonDebTxans = new JSONArray();
                for (DEBTxan line : debTxans) {
                    jsonDebTxans.put(Utils.getJSON(line));
                }
                json.put("debtxans", jsonDebTxans);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // Success fires a SALETXAN trigger labelled with the header's type and
                            // number. UpdateInvoice sends the same trigger, so the two cannot be
                            // told apart by its arguments.
                            GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "SALETXAN", "UPDATE", "Update Sale Transaction", "", Master.TXTP, Master.DocNo, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Sends a document to UPDATE_INVOICE with lines, serials, sizes, payments and imports, but
     * with no balance or transaction lists. Results and error codes follow UpdatePOSPayout.
     */
    public SparseArray<String> UpdateInvoice(DOCHeader Master,
                                             List<DOCDetails> Lines,
                                             List<TempPayments> Payments,
                                             List<DOCSizes> Sizes,
                                             List<TempSerials> Serials,
                                             List<DOCImports> Imports) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "UPDATE_INVOICE";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", Master.CO);
                ServerParams.put("branch", Master.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));

                JSONArray jsonlines = new JSONArray();
                for (DOCDetails line : Lines) {
                    jsonlines.put(Utils.getJSON_DB(line));
                }
                json.put("lines", jsonlines);

                JSONArray jsonserials = new JSONArray();
                for (TempSerials line : Serials) {
                    jsonserials.put(Utils.getJSON(line));
                }

                json.put("serials", jsonserials);

                JSONArray jsonSizes = new JSONArray();
                for (DOCSizes line : Sizes) {
                    jsonSizes.put(Utils.getJSON(line));
                }
                json.put("sizes", jsonSizes);

                JSONArray jsonPayments = new JSONArray();
                for (TempPayments line : Payments) {
                    jsonPayments.put(Utils.getJSON(line));
                }
                json.put("payments", jsonPayments);

                JSONArray jsonImports = new JSONArray();
                for (DOCImports line : Imports) {
                    jsonImports.put(Utils.getJSON(line));
                }
                json.put("imports", jsonImports);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "SALETXAN", "UPDATE", "Update Sale Transaction", "", Master.TXTP, Master.DocNo, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Saves an order document to SAVE_ORDERS with lines, serials, sizes and imports; it has no
     * payments parameter at all. Success fires an ORDERS trigger with the header's type and
     * number.
     */
    public SparseArray<String> UpdateOrders(DOCHeader Master,
                                            List<DOCDetails> Lines,
                                            List<DOCSizes> Sizes,
                                            List<TempSerials> Serials,
                                            List<DOCImports> Imports) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_ORDERS";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", Master.CO);
                ServerParams.put("branch", Master.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));


                JSONArray jsonlines = new JSONArray();
                for (DOCDetails line : Lines) {
                    jsonlines.put(Utils.getJSON_DB(line));
                }
                json.put("lines", jsonlines);

                JSONArray jsonserials = new JSONArray();
                for (TempSerials line : Serials) {
                    jsonserials.put(Utils.getJSON(line));
                }

                json.put("serials", jsonserials);

                JSONArray jsonSizes = new JSONArray();
                for (DOCSizes line : Sizes) {
                    jsonSizes.put(Utils.getJSON(line));
                }
                json.put("sizes", jsonSizes);


                JSONArray jsonImports = new JSONArray();
                for (DOCImports line : Imports) {
                    jsonImports.put(Utils.getJSON(line));
                }
                json.put("imports", jsonImports);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "ORDERS", "UPDATE", "Update Order Transaction", "", Master.TXTP, Master.DocNo, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }


    /**
     * Removes one order by company, branch, type and number through REMOVE_ORDER. On a zero code
     * it fires an ORDERS DELETE trigger with the same type and number.
     */
    public SparseArray<String> DeleteOrder(String CO, String BRANCH, String TXTP, String DOCNO) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "REMOVE_ORDER";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", CO);
                ServerParams.put("branch", BRANCH);
                ServerParams.put("txtp", TXTP);
                ServerParams.put("docno", DOCNO);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            GENESIS.connection.UpdatePostServerTrigger(false, CO, BRANCH, "ORDERS", "DELETE", "Delete Order", "", TXTP, DOCNO, "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }


    /**
     * Saves an ORDPickSlipHdr with its lines and serials to SAVE_ORDER_PICK, with company and
     * branch from the header; success fires an ORDPICK trigger.
     */
    public SparseArray<String> UpdateOrderPicking(
            ORDPickSlipHdr Master,
            List<ORDPickSlipDet> Lines,
            List<ORDPickSlipSerials> Serials) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "SAVE_ORDER_PICK";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", Master.CO);
                ServerParams.put("branch", Master.BRANCH);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();
                json.put("master", Utils.getJSON(Master));

                JSONArray jsonlines = new JSONArray();
                for (ORDPickSlipDet line : Lines) {
                    jsonlines.put(Utils.getJSON(line));
                }
                json.put("lines", jsonlines);

                JSONArray jsonserials = new JSONArray();
                for (ORDPickSlipSerials line : Serials) {
                    jsonserials.put(Utils.getJSON(line));
                }

                json.put("serials", jsonserials);

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            // The header's DocNo is the only identifying value the trigger
                            // receives.
                            GENESIS.connection.UpdatePostServerTrigger(false, Master.CO, Master.BRANCH, "ORDPICK", "UPDATE", "Update Order Picking", "", Master.DocNo, "", "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Removes a pick slip by its number through REMOVE_ORDER_PICK. On success the pick slip number
     * is passed to an ORDPICK DELETE trigger as its only identifier.
     */
    public SparseArray<String> DeleteOrderPicking(String CO, String BRANCH, String PICKSLIPNO) {
        SparseArray<String> Result = new SparseArray<String>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String ServerURL = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-TERMINAL-PUT" + "/" + "REMOVE_ORDER_PICK";
                ListMultimap<String, String> ServerParams = ArrayListMultimap.create();
                ServerParams.put("co", CO);
                ServerParams.put("branch", BRANCH);
                ServerParams.put("pickslipno", PICKSLIPNO);
                ServerParams = GENESIS.connection.AddGlobalParams(ServerParams, false);

                JSONObject json = GENESIS.connection.getMainPostObject();

                JSONObject ResultSet = GENESIS.connection.web.HttpRequestJSON(ServerURL, ServerParams, json.toString());
                if (ResultSet != null) {

                    if (ResultSet.has("CODE")) {
                        if (ResultSet.getString("CODE").equalsIgnoreCase("0")) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            GENESIS.connection.UpdatePostServerTrigger(false, CO, BRANCH, "ORDPICK", "DELETE", "Delete Order Picking", "", PICKSLIPNO, "", "", "", "");
                        } else if (!ResultSet.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, Utils.JSON_String(ResultSet, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ResultSet, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    } else {
                        Result = GENESIS.connection.ErrorJson(ResultSet);
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ServerVersion + "/)!!" + GENESIS.connection.FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (SSLException ex) {
            Result.put(0, "X-SSL");
            Result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Throwable ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }
        return Result;
    }

    /**
     * Lists invoice headers through an external request made with the given AppId and KeyValue.
     * Results are filtered by company, branch, debtor, date range, types, statuses and keyword,
     * and are optionally paged. The method always returns a list: converted headers on success;
     * otherwise an empty list, or one that is partly filled after an exception, with the failure
     * described in ErrorMessage.
     */
    public List<DOCHeader> GetExternalInvoices(
            String AppId,
            String KeyValue,
            String CO, String BRANCH,
            String debtor,
            String fromDate,
            String toDate,
            String[] txtps,
            String[] status,
            String keyword,
            int pageNumber,
            int pageSize,
            boolean isPage
    ) {
        List<DOCHeader> _Hdr = new ArrayList<DOCHeader>();
        // The boolean is sent as Y or N under pagination; page and pagemax go as decimal text
        // whatever the flag.
        String isPaging = isPage ? "Y" : "N";

        GENESIS.connection.ResetGlobals();
        try {

            // Only the AppId argument is checked, not CURRENT_APPID or CURRENT_MODULE; an empty
            // AppId gives an X-APP message and an empty list.
            if (!AppId.isEmpty()) {

                // This URL ends with a slash after INVOICES, unlike the other action URLs here.
                String ServerUrl = GENESIS.connection.ServerURL + ServerVersion + "/" + "LOCAL-GET" + "/" + "INVOICES/";

                ListMultimap<String, String> Params = ArrayListMultimap.create();
                // The stock branch comes from GENESIS.SHARE_BRANCH.SHSTK, not from the arguments,
                // and ls is always Y.
                Params.put("stkbranch", GENESIS.SHARE_BRANCH.SHSTK);
                Params.put("debtor", debtor);
                Params.put("keyword", keyword);
                Params.put("co", CO);
                Params.put("branch", BRANCH);
                Params.put("fromdate", fromDate);
                Params.put("todate", toDate);
                Params.put("ls", "Y");

                // Each type is added under the same key txtps[], which the multimap keeps as
                // separate entries; passing A and B gives two txtps[] pairs in that order. An
                // empty array sends no such key, and a null array throws and ends as X-0013.
                for (String txtp : txtps) {
                    Params.put("txtps[]", txtp);
                }

                for (String astatus : status) {
                    Params.put("status[]", astatus);
                }


                Params.put("page", String.valueOf(pageNumber));
                Params.put("pagemax", String.valueOf(pageSize));
                Params.put("pagination", isPaging);

                Params = GENESIS.connection.AddGlobalParams(Params, false);

                // The body is an empty JSON object rather than the main post object, so this
                // request does not carry what getMainPostObject supplies to the others.
                JSONObject json = new JSONObject();

                // The external call takes the key value and app id ahead of the usual URL,
                // parameters and body, and returns a Gson object.
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject_External(KeyValue, AppId, ServerUrl, Params, json.toString());

                if (jsonObject != null) {
                    String CODE = Utils.JSON_String(jsonObject, "CODE");
                    String MESSAGE = Utils.JSON_String(jsonObject, "MESSAGE");

                    if (CODE.equalsIgnoreCase("0")) {
                        if (jsonObject.get("RESULT") instanceof JsonArray) {

                            JsonArray JHdrItems = jsonObject.getAsJsonArray("RESULT");
                            for (int i = 0; i < JHdrItems.size(); i++) {
                                JsonObject jHdrItem = JHdrItems.get(i).getAsJsonObject();
                                if (jHdrItem != null) {
                                    // Every object in RESULT is converted and added in server
                                    // order; a non-object element throws and leaves the headers
                                    // converted so far in the list.
                                    _Hdr.add(JSONObjectConvert.JSON2DOCHEAD(jHdrItem));
                                }
                            }
                        }
                    } else if (!MESSAGE.isEmpty()) {
                        GENESIS.connection.ErrorMessage.append("CODE: <b>" + CODE + "</b><br>");
                        GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + MESSAGE + "</b>");
                    } else {
                        GENESIS.connection.ErrorMessage.append("CODE: <b>" + CODE + "</b><br>");
                        GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                    // SetGlobals receives the reply whenever one arrives, whether the code was
                    // zero or not. It is skipped only for a null reply, an empty AppId or an
                    // exception.
                    GENESIS.connection.SetGlobals(jsonObject);

                } else {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + ")!!</b>" + GENESIS.connection.FailedResultTips);
                }

            } else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>" + ex.getMessage() + "</b>");
        }
        return _Hdr;
    }
}
