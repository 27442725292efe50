/*
 * Holds a snapshot of session, user, till and document state, loaded once in the constructor from
 * a private SharedPreferences file named by the app_name string resource. The class only reads
 * those preferences and never writes them back, so changing a field affects this object alone
 * unless other code stores the value under the same key. Each field is read under a key spelled
 * like its own name, using the getter that matches its Java type, and a few identifiers are
 * uppercased as they load. If loading fails part way, the fields read so far keep their stored
 * values and the rest keep their declared initial values.
 */
package za.co.melsania.genesissystems.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import za.co.melsania.genesissystems.R;

public class LOCAL_SESSION {

    /**
     * The initializers on these fields matter only when the constructor aborts before reaching
     * their key; on a normal load each one is replaced by the stored value or by the default
     * passed to the getter.
     */
    public boolean IN_TRANSACTION = false;

    /**
     * When nothing is stored this ends up as the empty string, because the constructor passes ""
     * as the getter default rather than N.
     */
    public String API_LICENSE_SKIP = "N";
    /**
     * Stays N when nothing is stored, since N is also the default given to getString.
     */
    public String NO_CASHUP_SESSION = "N";
    public String APP_ID = "";
    public String APP_MODULE = "";
    public String SIGN_TIME = "";

    public String GENCHAT_CELL = "";
    public String GENCHAT_NAME = "";
    public String GENCHAT_TICKET = "";
    public String GENCHAT_KEYWORD = "";
    /**
     * Read with getLong, so the stored entry must have been saved as a long; an entry saved as
     * another type throws ClassCastException and the keys after it are not loaded.
     */
    public long GENCHAT_LASTID = 0;
    public long GENCHAT_LAST_TIME = 0;

    public String CURRENT_PICKING_SLIP = "";
    public String ACCOUNT = "";
    public String NAME = "";
    public String VATINDICATOR = "";
    public String TYPE = "";
    public String CO = "";
    public String BRANCH = "";
    public String USERCODE = "";
    public String USERID = "";
    public String SUPERCARDNO = "";
    public String SUPERVISOR = "";
    public String USERNAME = "";
    public String USERGROUP = "";
    public String USERSUPER = "";
    public String TILLNO = "";
    public String TILLMAC = "";
    public String TILLPORTNO = "";
    public String TILLATTACHSCALE = "";
    public String DEFACCOUNT = "";
    public String PRICECODE = "";
    public String ACCOUNT_PRICECODE = "";
    public String DEFSALESREP = "";
    public String SALESREP = "";
    public String DEBGROUPCODE = "";
    public String ACCOUNTTYPE = "";
    public String PROCESS_TYPE = "";
    public String DEFWH = "";
    public boolean ICON_CREATED = false;
    public String CURRENT_PICKER = "";
    public String CURRENT_TXTP = "";
    public String CURRENT_MOD = "";
    public String CURRENT_DOCNO = "";
    public boolean CURRENT_DOCNO_FORCE = false;
    public String CURRENT_VIPNO = "";
    public String CURRENT_AREA = "";
    public String LOCAL_TXTP = "";
    public String LOCAL_MOD = "";
    public String LOCAL_DOCNO = "";
    public String VIEW_TXTP = "";
    public String VIEW_MOD = "";
    public String VIEW_DOCNO = "";
    public String CURRENT_ACTION = "";
    public boolean CURRENT_LAST_STOCK = false;
    public boolean VALIDATE_LINES = true;
    public String CURRENT_ADDRESS1 = "";
    public String CURRENT_ADDRESS2 = "";
    public String CURRENT_ADDRESS3 = "";
    public String CURRENT_ADDRESS4 = "";
    public String CURRENT_TEL = "";
    public String CURRENT_EMAIL = "";
    public String CURRENT_COUNTERNAME = "";
    public String CURRENT_BATCHNO = "";
    public String CURRENT_LOCALNO = "";
    public String CURRENT_CROSSORDER = "";
    /**
     * Loads as A when no value is stored, not as the empty string declared here.
     */
    public String CURRENT_EXTRACT_SELECTION = "";
    public int CURRENT_COUNTER_ID = 0;
    public String LAST_OPEN_KEY_DISPLAY = "";
    public String LAST_CLOSE_KEY_DISPLAY = "";
    public String LAST_OPEN_KEY = "";
    public String LAST_CLOSE_KEY = "";
    public String LAST_CLIENT_ID = "";
    public String LAST_CLIENT_CO = "";
    public String LAST_CLIENT_BRANCH = "";
    public String ORDER_NO = "";
    public String ACCOUNT_NO = "";
    public String GRV_NO = "";
    public String GRV_TXTP = "";
    public String ORD_NO = "";
    public String ORD_TXTP = "";
    public String DOC_NO = "";
    public String DOC_TXTP = "";
    public String DOC_REF = "";
    public String DOC_FREE = "";
    public String DOC_TYPE = "";
    public String DOC_WH = "";
    /**
     * Document totals and tax are floats read with getFloat, so they hold about seven significant
     * digits; 1234567.89 is held as 1234567.875.
     */
    public float DOC_TOTAL_EXCL = 0;
    public float DOC_TOTAL_INCL = 0;
    public float DOC_TAX = 0;
    public String DOC_DATE = "";
    public String DRIVER = "";
    public String TRUCK = "";
    public String WEB_USERCODE = "";
    public String WEB_USERNAME = "";
    /**
     * Has no initializer, so it is false by Java default until the constructor reads
     * GENCHAT_READY.
     */
    public boolean GENCHAT_READY;



    /**
     * The context supplies both the string resource for the file name and the preferences file
     * itself, so the values are only found if they were stored in that same file.
     */
    public LOCAL_SESSION(Context context){
        try {
            // MODE_PRIVATE limits the file to this app; because the name comes from the app_name
            // resource, changing that string makes the session read a different file, and every
            // field then takes its getter default.
            SharedPreferences mySX = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

            //--SERVER LOGIN
            WEB_USERCODE = mySX.getString("WEB_USERCODE", "");
            WEB_USERNAME = mySX.getString("WEB_USERNAME", "");

            //----LAST AREA------
            CURRENT_AREA = mySX.getString("CURRENT_AREA", "");
            CURRENT_MOD = mySX.getString("CURRENT_MOD", "");
            CURRENT_VIPNO = mySX.getString("CURRENT_VIPNO", "");
            VIEW_MOD = mySX.getString("VIEW_MOD", "");
            LOCAL_MOD = mySX.getString("LOCAL_MOD", "");
            NO_CASHUP_SESSION = mySX.getString("NO_CASHUP_SESSION", "N");
            CURRENT_PICKING_SLIP = mySX.getString("CURRENT_PICKING_SLIP", "");

            API_LICENSE_SKIP = mySX.getString("API_LICENSE_SKIP", "");
            LAST_OPEN_KEY_DISPLAY = mySX.getString("LAST_OPEN_KEY_DISPLAY", "");
            LAST_CLOSE_KEY_DISPLAY = mySX.getString("LAST_CLOSE_KEY_DISPLAY", "");
            LAST_OPEN_KEY = mySX.getString("LAST_OPEN_KEY", "");
            LAST_CLOSE_KEY = mySX.getString("LAST_CLOSE_KEY", "");
            // Client id, company and branch, the account number and the ORD, GRV and DOC
            // transaction types are uppercased on load, so a stored "abc" is held as "ABC";
            // toUpperCase without a Locale follows the device's default locale.
            LAST_CLIENT_ID = mySX.getString("LAST_CLIENT_ID", "").toUpperCase();
            LAST_CLIENT_CO = mySX.getString("LAST_CLIENT_CO", "").toUpperCase();
            LAST_CLIENT_BRANCH = mySX.getString("LAST_CLIENT_BRANCH", "").toUpperCase();
            PROCESS_TYPE = mySX.getString("PROCESS_TYPE", "");
            APP_ID = mySX.getString("APP_ID", "");
            APP_MODULE = mySX.getString("APP_MODULE", "");
            SUPERVISOR = mySX.getString("SUPERVISOR", "");
            SUPERCARDNO = mySX.getString("SUPERCARDNO", "");

            GENCHAT_CELL = mySX.getString("GENCHAT_CELL", "");
            GENCHAT_NAME = mySX.getString("GENCHAT_NAME", "");
            GENCHAT_TICKET = mySX.getString("GENCHAT_TICKET", "");
            GENCHAT_KEYWORD = mySX.getString("GENCHAT_KEYWORD", "");
            GENCHAT_LASTID = mySX.getLong("GENCHAT_LASTID", 0);
            GENCHAT_LAST_TIME = mySX.getLong("GENCHAT_LAST_TIME", 0);
            GENCHAT_READY = mySX.getBoolean("GENCHAT_READY", false);

            ORD_TXTP = mySX.getString("ORD_TXTP", "").toUpperCase();
            ORD_NO = mySX.getString("ORD_NO", "");

            GRV_TXTP = mySX.getString("GRV_TXTP", "").toUpperCase();

            DOC_TXTP = mySX.getString("DOC_TXTP", "").toUpperCase();

            CURRENT_ADDRESS1 = mySX.getString("CURRENT_ADDRESS1", "");
            CURRENT_CROSSORDER = mySX.getString("CURRENT_CROSSORDER", "");

            ORDER_NO = mySX.getString("ORDER_NO", "");
            ACCOUNT_NO = mySX.getString("ACCOUNT_NO", "").toUpperCase();

            GRV_NO = mySX.getString("GRV_NO", "");
            DOC_NO = mySX.getString("DOC_NO", "");
            DOC_REF = mySX.getString("DOC_REF", "");
            DOC_FREE = mySX.getString("DOC_FREE", "");
            DOC_TYPE = mySX.getString("DOC_TYPE", "");
            DOC_WH = mySX.getString("DOC_WH", "");
            DOC_TOTAL_EXCL = mySX.getFloat("DOC_TOTAL_EXCL", 0);
            DOC_TOTAL_INCL = mySX.getFloat("DOC_TOTAL_INCL", 0);

            DOC_TAX = mySX.getFloat("DOC_TAX", 0);
            DOC_DATE = mySX.getString("DOC_DATE", "");
            DRIVER = mySX.getString("DRIVER", "");
            TRUCK = mySX.getString("TRUCK", "");

            SIGN_TIME = mySX.getString("SIGN_TIME", "");
            // Defaults to true when nothing is stored, which matches the field initializer.
            VALIDATE_LINES = mySX.getBoolean("VALIDATE_LINES", true);
            ICON_CREATED = mySX.getBoolean("ICON_CREATED", false);
            CURRENT_COUNTERNAME = mySX.getString("CURRENT_COUNTERNAME", "");
            CURRENT_LOCALNO = mySX.getString("CURRENT_LOCALNO", "");
            CURRENT_BATCHNO = mySX.getString("CURRENT_BATCHNO", "");
            CURRENT_EXTRACT_SELECTION = mySX.getString("CURRENT_EXTRACT_SELECTION", "A");
            // getInt needs an entry saved as an int; as with the other typed getters, a type
            // mismatch ends the load here.
            CURRENT_COUNTER_ID = mySX.getInt("CURRENT_COUNTER_ID", 0);
            CURRENT_ACTION = mySX.getString("CURRENT_ACTION", "");
            CURRENT_ADDRESS1 = mySX.getString("CURRENT_ADDRESS1", "");
            CURRENT_ADDRESS2 = mySX.getString("CURRENT_ADDRESS2", "");
            CURRENT_ADDRESS3 = mySX.getString("CURRENT_ADDRESS3", "");
            CURRENT_ADDRESS4 = mySX.getString("CURRENT_ADDRESS4", "");
            CURRENT_TEL = mySX.getString("CURRENT_TEL", "");
            CURRENT_EMAIL = mySX.getString("CURRENT_EMAIL", "");
            ACCOUNTTYPE = mySX.getString("ACCOUNTTYPE", "");
            DEBGROUPCODE = mySX.getString("DEBGROUPCODE", "");
            ACCOUNT = mySX.getString("ACCOUNT", "");
            ACCOUNT_PRICECODE = mySX.getString("ACCOUNT_PRICECODE", "");

            NAME = mySX.getString("NAME", "");
            VATINDICATOR = mySX.getString("VATINDICATOR", "");
            TYPE = mySX.getString("TYPE", "");
            // CO and BRANCH are uppercased too, so code comparing against them should use
            // uppercase values.
            CO = mySX.getString("CO", "").toUpperCase();
            BRANCH = mySX.getString("BRANCH", "").toUpperCase();
            USERCODE = mySX.getString("USERCODE", "");
            USERID = mySX.getString("USERID", "");
            USERNAME = mySX.getString("USERNAME", "");
            USERGROUP = mySX.getString("USERGROUP", "");
            USERSUPER = mySX.getString("USERSUPER", "");
            TILLNO = mySX.getString("TILLNO", "");
            TILLMAC = mySX.getString("TILLMAC", "");
            TILLPORTNO = mySX.getString("TILLPORTNO", "");
            TILLATTACHSCALE = mySX.getString("TILLATTACHSCALE", "");

            DEFACCOUNT = mySX.getString("DEFACCOUNT", "");
            PRICECODE = mySX.getString("PRICECODE", "");
            DEFSALESREP = mySX.getString("DEFSALESREP", "");
            SALESREP = mySX.getString("SALESREP", "");
            DEFWH = mySX.getString("DEFWH", "");
            CURRENT_PICKER = mySX.getString("CURRENT_PICKER", "");
            CURRENT_TXTP = mySX.getString("CURRENT_TXTP", "");
            CURRENT_DOCNO = mySX.getString("CURRENT_DOCNO", "");
            CURRENT_DOCNO_FORCE = mySX.getBoolean("CURRENT_DOCNO_FORCE", false);
            LOCAL_TXTP = mySX.getString("LOCAL_TXTP", "");
            LOCAL_DOCNO = mySX.getString("LOCAL_DOCNO", "");
            CURRENT_LAST_STOCK = mySX.getBoolean("CURRENT_LAST_STOCK", false);

            IN_TRANSACTION = mySX.getBoolean("IN_TRANSACTION", false);
            VIEW_TXTP = mySX.getString("VIEW_TXTP", "");
            VIEW_DOCNO = mySX.getString("VIEW_DOCNO", "");

        }catch (Exception e){
            // Any exception, such as a ClassCastException from a key saved with another type,
            // lands here: the stack trace is printed, the message is shown as a long Toast, and
            // the object is still built with partly loaded fields. Toast.makeText needs a thread
            // with a Looper, so building this on another thread would throw from inside this
            // handler.
            e.printStackTrace();
            Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
