package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.genesissystems.model.SysTender;

/**
 * Each Update method returns a table keyed 0 = result code, 1 = message, 2 = extra text; in these
 * methods key 2 is always left empty.
 */
public class ServerConnection {

  /**
   * Text appended to the message when the server returns nothing, so callers can add hints for
   * that case.
   */
  public final StringBuilder FailedResultTips = new StringBuilder();

  public final WebRequests web;

  public String ServerURL;

  // Push local terminal records (system tender, POS cashier, debtor pre-auth) to the server
  // and turn the server's reply into a result table.
  public SparseArray<String> UpdateSysTender(String CO, String Branch, SysTender Record) {
    SparseArray<String> result = new SparseArray<>();
    result.put(0, "X-000");
    result.put(1, "Failed To Connect");
    result.put(2, "");
    try {
      // Checked before any network work; if either value is empty the method returns X-APP without
      // contacting the server.
      if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
        result.put(0, "X-APP");
        result.put(1, "Sorry, AppID is Missing!!");
        result.put(2, "");
        return result;
      }
      String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSTENDER";
      ListMultimap<String, String> Params = ArrayListMultimap.create();
      Params.put("co", CO);
      Params.put("branch", Branch);
      // The returned map is kept, so whatever AddGlobalParams hands back is what gets sent.
      Params = AddGlobalParams(Params, false);
      JSONObject Json = getMainPostObject();
      JSONObject jRec = Utils.getJSON(Record);
      Json.put("master", jRec);
      JSONObject result_json = web.HttpRequestJSON(URL, Params, Json.toString());
      if (result_json != null) {
        if (result_json.has("CODE")) {
          // Only a CODE of "0" (any case) counts as success; any other value is returned to the
          // caller as the error code.
          if (!result_json.getString("CODE").equalsIgnoreCase("0")) {
            // getString throws when MESSAGE is absent, and the Throwable catch then reports X-0013
            // in place of the server's code.
            if (!result_json.getString("MESSAGE").isEmpty()) {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
            } else {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, "[CLOUD] Failed To Get Message!!");
            }
            result.put(2, "");
            return result;
          } else {
            result.put(0, Utils.JSON_String(result_json, "CODE"));
            result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
            // Runs after the success code is stored. If this call throws, the catch replaces the
            // "0" result with X-0013 even though the server has already saved the record.
            UpdatePostServerTrigger(true, CO, Branch, "TENDER", "UPDATE", "Update Tender", "", Record.TENDERTYPE, Record.GLACNO, "", "", "");
          }
        } else {
          // A reply with no CODE key is handed to ErrorJson, and its table is returned as is.
          return ErrorJson(result_json);
        }
      } else {
        result.put(0, "X-NULL");
        // Includes the server URL so the user can see which address gave no reply.
        result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips.toString());
        result.put(2, "");
      }
    } catch (javax.net.ssl.SSLException je) {
      result.put(0, "X-SSL");
      result.put(1, je.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
      result.put(2, "");
    } catch (Throwable je) {
      result.put(0, "X-0013");
      result.put(1, je.getMessage());
      result.put(2, "");
    }
    return result;
  }

  public SparseArray<String> UpdatePOSCashier(String CO, String Branch, POSCashier Record) {
    SparseArray<String> result = new SparseArray<>();
    result.put(0, "X-000");
    result.put(1, "Failed To Connect");
    result.put(2, "");
    try {
      if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
        result.put(0, "X-APP");
        result.put(1, "Sorry, AppID is Missing!!");
        result.put(2, "");
        return result;
      }
      String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSCASHIER";
      ListMultimap<String, String> Params = ArrayListMultimap.create();
      Params.put("co", CO);
      Params.put("branch", Branch);
      Params = AddGlobalParams(Params, false);
      JSONObject Json = getMainPostObject();
      JSONObject jRec = Utils.getJSON(Record);
      Json.put("master", jRec);
      JSONObject result_json = web.HttpRequestJSON(URL, Params, Json.toString());
      if (result_json != null) {
        if (result_json.has("CODE")) {
          if (!result_json.getString("CODE").equalsIgnoreCase("0")) {
            if (!result_json.getString("MESSAGE").isEmpty()) {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
            } else {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, "[CLOUD] Failed To Get Message!!");
            }
            result.put(2, "");
            return result;
          } else {
            result.put(0, Utils.JSON_String(result_json, "CODE"));
            result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
            // The trigger carries the employee number and name, while tender updates pass the
            // tender type and GL account.
            UpdatePostServerTrigger(true, CO, Branch, "CASHIER", "UPDATE", "Update Cashier", "", Record.EMPLNO, Record.EMPLNAME, "", "", "");
          }
        } else {
          return ErrorJson(result_json);
        }
      } else {
        result.put(0, "X-NULL");
        result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips.toString());
        result.put(2, "");
      }
    } catch (javax.net.ssl.SSLException je) {
      result.put(0, "X-SSL");
      result.put(1, je.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
      result.put(2, "");
    } catch (Throwable je) {
      result.put(0, "X-0013");
      result.put(1, je.getMessage());
      result.put(2, "");
    }
    return result;
  }

  public SparseArray<String> UpdateDEBPreAuth(String CO, String Branch, DEBPreAuth Record) {
    SparseArray<String> result = new SparseArray<>();
    result.put(0, "X-000");
    result.put(1, "Failed To Connect");
    result.put(2, "");
    try {
      if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
        result.put(0, "X-APP");
        result.put(1, "Sorry, AppID is Missing!!");
        result.put(2, "");
        return result;
      }
      String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_DEBPREAUTH";
      ListMultimap<String, String> Params = ArrayListMultimap.create();
      Params.put("co", CO);
      Params.put("branch", Branch);
      Params = AddGlobalParams(Params, false);
      JSONObject Json = getMainPostObject();
      JSONObject jRec = Utils.getJSON(Record);
      Json.put("master", jRec);
      JSONObject result_json = web.HttpRequestJSON(URL, Params, Json.toString());
      if (result_json != null) {
        if (result_json.has("CODE")) {
          if (!result_json.getString("CODE").equalsIgnoreCase("0")) {
            if (!result_json.getString("MESSAGE").isEmpty()) {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
            } else {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, "[CLOUD] Failed To Get Message!!");
            }
            result.put(2, "");
            return result;
          } else {
            result.put(0, Utils.JSON_String(result_json, "CODE"));
            result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
            // The account, transaction type and transaction date identify the pre-auth in the
            // trigger.
            UpdatePostServerTrigger(true, CO, Branch, "DEBPREAUTH", "UPDATE", "Update Debtor Pre Auth", "", Record.Account, Record.TxTp, Record.TRANDATE, "", "");
          }
        } else {
          return ErrorJson(result_json);
        }
      } else {
        result.put(0, "X-NULL");
        result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips.toString());
        result.put(2, "");
      }
    } catch (javax.net.ssl.SSLException je) {
      result.put(0, "X-SSL");
      result.put(1, je.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
      result.put(2, "");
    } catch (Throwable je) {
      result.put(0, "X-0013");
      result.put(1, je.getMessage());
      result.put(2, "");
    }
    return result;
  }

}
