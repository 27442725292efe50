/*
 * Listens on a RabbitMQ fanout exchange named after the current profile and applies the JSON
 * messages it receives to the local databases. The constructor reads broker settings from
 * GENESIS.SYSTEM_SETTINGS and opens four database helpers. consumeTrigger then connects on a new
 * background thread, binds a fresh queue to the exchange, records the queue in GENESIS and
 * registers a callback that dispatches each message by its "task" field. Each message's success
 * and failure text becomes an app notification and an app log entry before the delivery is
 * acknowledged. close shuts the helpers, channel and connection.
 */
package za.co.melsania.genesissystems.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DeliverCallback;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysNumbers;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.TempSerials;

/**
 * One instance holds at most one broker connection and channel in its fields at a time, and every
 * message the callback handles shares the same four database helpers.
 */
public class RabbitMQConsumer
{
    /**
     * Used to build the ServiceTask and database helpers, and to send the broadcast intents for
     * TRIGGER, APPUPDATE and INFO messages.
     */
    Context mContext;
    /**
     * Runs the server trigger for TRIGGER messages; its REFRESH flag, read right after the run,
     * decides whether a refresh broadcast goes out.
     */
    ServiceTask svrTask;

    /**
     * Fixed at construction; with no current profile it is only the prefix "broadcast_", so
     * devices without a profile all share that one name.
     */
    private final String EXCHANGE_NAME;

    /**
     * Serves branches, users, tills, payout tills, system numbers, parameters and till
     * registrations, and receives the log and notification rows written after each message.
     */
    private final hubDB myDB;
    /**
     * Serves payouts and the parked-sale header, detail, serial and size tables.
     */
    private final documentDB DOCDB;
    /**
     * Serves stock transactions and the stock balance recalculated after each one is saved.
     */
    private final stockDB STKDB;
    /**
     * Serves debtor and creditor masters, transactions and balances.
     */
    private final accountDB ACCDB;

    /**
     * Loaded only when a profile exists; without one these stay null.
     */
    String RABBIT_HOST, RABBIT_USERNAME, RABBIT_PWD, RABBIT_VHOST;
    /**
     * RABBIT_AMQ_PORT is the port handed to the connection factory; both start at 0 when no
     * profile is loaded.
     */
    int RABBIT_AMQ_PORT, RABBIT_PORTAL_PORT;
    /**
     * Only a setting equal to "Y" in any case turns consumption on; with no profile it stays
     * false, so consumeTrigger then only clears the connected flag.
     */
    boolean ENABLE_RABBIT;

    /**
     * Replaced on each consumeTrigger call, after the earlier connection has been closed.
     */
    Connection connectionTrigger;
    /**
     * Used both for setup and, from inside the delivery callback, to ack or nack; AMQP delivery
     * tags belong to the channel that delivered them, so the ack must go through this same
     * channel.
     */
    Channel channelTrigger;

    /**
     * Builds the exchange name and broker settings from the current profile and the settings map,
     * then opens the database helpers; no broker connection is made until consumeTrigger runs.
     */
    public RabbitMQConsumer(Context context)
    {
        // The context must stay usable for as long as messages arrive, since broadcasts are sent
        // through it from the consumer thread.
        this.mContext = context;
        this.svrTask = new ServiceTask(mContext);
        if (GENESIS.CurrentProfile != null)
        {
            // Example: an S2SCODE of "ab12" gives the exchange "broadcast_AB12", so every device
            // of that profile binds to the same fanout exchange and gets every message sent to it.
            this.EXCHANGE_NAME = "broadcast_" + GENESIS.CurrentProfile.S2SCODE.toUpperCase();
            // Each setting is fetched from the settings map by the numeric key shown; which key
            // feeds which field is exactly as written in these lines.
            RABBIT_HOST = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 80);
            RABBIT_USERNAME = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 83);
            RABBIT_PWD = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 82);
            RABBIT_VHOST = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 84);
            // The port text goes through Utils.String2Int before the default check below.
            RABBIT_AMQ_PORT = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 85));
            RABBIT_PORTAL_PORT = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 81));
            // equalsIgnoreCase lets a stored "y" enable consumption as well as "Y".
            ENABLE_RABBIT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 89).equalsIgnoreCase("Y");
        }
        else
        {
            this.EXCHANGE_NAME = "broadcast_";
        }
        // A port of zero or less, including the default 0 left when no profile was loaded, falls
        // back to 5672, the standard AMQP port.
        if (RABBIT_AMQ_PORT <= 0)
        {
            RABBIT_AMQ_PORT = 5672;
        }

        // Created once here and reused for every delivery until close is called.
        myDB = new hubDB(mContext);
        DOCDB = new documentDB(mContext);
        STKDB = new stockDB(mContext);
        ACCDB = new accountDB(mContext);
    }

    /**
     * Each close sits in its own try so a failure in one helper still lets the others be closed.
     */
    void CloseAllDB()
    {
        try {myDB.close();}catch (Exception e){e.fillInStackTrace();}
        try {DOCDB.close();}catch (Exception e){e.fillInStackTrace();}
        try {STKDB.close();}catch (Exception e){e.fillInStackTrace();}
        try {ACCDB.close();}catch (Exception e){e.fillInStackTrace();}
    }

    /**
     * Starts a thread that connects to the broker and registers the consumer, and returns at once;
     * GENESIS.IS_RABBIT_CONNECTED shows later readers whether setup reached the queue binding.
     * Calling it again reconnects with a new queue.
     */
    public void consumeTrigger()
    {
        // Network calls run off the caller's thread; on Android the main thread may not do network
        // I/O.
        new Thread(() ->
        {
            // Cleared first so the flag reads false for a disabled, unconfigured or failed setup.
            GENESIS.IS_RABBIT_CONNECTED = false;
            if (ENABLE_RABBIT)
            {
                // Logs the start time formatted with GENESIS.DTO.
                Log.i("RETAIL-HUB", "RABBIT: Start Check[" + GENESIS.DTO.format(new Date()) + "]");
                // An empty host skips the whole connection and logs SETUP MISSING instead.
                if (!RABBIT_HOST.isEmpty())
                {

                    // A fresh factory per call, so settings changed on this object before a
                    // reconnect take effect.
                    ConnectionFactory factory = new ConnectionFactory();
                    factory.setHost(RABBIT_HOST);
                    factory.setUsername(RABBIT_USERNAME);
                    factory.setPassword(RABBIT_PWD);
                    factory.setVirtualHost(RABBIT_VHOST);
                    // Port is the AMQP value after the 5672 fallback applied in the constructor.
                    factory.setPort(RABBIT_AMQ_PORT);

                    try
                    {
                        // The earlier connection is closed first so a repeated call does not leave
                        // the old consumer attached; any error from that close is ignored and the
                        // new connection is opened anyway.
                        try {if (connectionTrigger != null) {connectionTrigger.close();}}catch (Exception e){e.fillInStackTrace();}
                        // newConnection can throw IOException or TimeoutException, handled by the
                        // catches at the end of this block.
                        connectionTrigger = factory.newConnection();
                        // This one channel carries the exchange and queue declarations, the
                        // consumer and every ack or nack.
                        channelTrigger = connectionTrigger.createChannel();

                        //fanout as type so it can ignore routing key and distribute messages
                        channelTrigger.exchangeDeclare(EXCHANGE_NAME, BuiltinExchangeType.FANOUT);
                        //Temporary Queue that is deleted once client disconnect
                        GENESIS.CURRENT_RABBIT_QUEUE = channelTrigger.queueDeclare().getQueue();
                        // The queue name and its creation time are kept in GENESIS so the rest of
                        // the app can read which queue this device now listens on; a queue
                        // declared with no arguments gets a server-generated name, which changes
                        // on each reconnect.
                        GENESIS.CURRENT_RABBIT_QUEUE_TIME = GENESIS.DTO.format(new Date());
                        // Empty routing key: a fanout exchange ignores it, so every message
                        // published to the exchange reaches this queue.
                        channelTrigger.queueBind(GENESIS.CURRENT_RABBIT_QUEUE, EXCHANGE_NAME, "");
                        // Set once the queue is bound, before the device update and before the
                        // consumer is registered.
                        GENESIS.IS_RABBIT_CONNECTED = true;
                        // Passes the new queue name, its time and the profile's S2SCODE to
                        // GENESIS.connection.UpdateShopDevice, with empty strings for the last
                        // three arguments.
                        GENESIS.connection.UpdateShopDevice(GENESIS.CURRENT_RABBIT_QUEUE, GENESIS.CURRENT_RABBIT_QUEUE_TIME, GENESIS.CurrentProfile.S2SCODE, "", "", "");
                        System.out.println(" [*] Waiting for [" + EXCHANGE_NAME + "] messages...");

                        // Runs on the client's consumer thread for each delivery: parse the body
                        // as a JSON object, switch on its upper-cased "task", write the records
                        // locally, then write the log and notification rows and acknowledge. Any
                        // exception from parsing, a database call or the ack itself is caught
                        // below and turns into a nack.
                        DeliverCallback deliverCallback = (consumerTag, delivery) ->
                        {
                            try
                            {
                                // The body is decoded as UTF-8; a body that is not a JSON object
                                // makes getAsJsonObject throw, which lands in the catch and nacks
                                // the delivery.
                                String message = new String(delivery.getBody(), StandardCharsets.UTF_8);
                                JsonObject msg_object = JsonParser.parseString(message).getAsJsonObject();
                                if (msg_object != null)
                                {
                                    // sbErr collects failure text for the app log and sbMsg
                                    // success text for the notification; both hold HTML tags such
                                    // as <b>, <strong> and <br/>.
                                    StringBuilder sbErr = new StringBuilder();
                                    StringBuilder sbMsg = new StringBuilder();
                                    // Upper-casing lets the sender use any case, for example
                                    // "till" matches the TILL case.
                                    String task = Utils.JSON_String(msg_object, "task").toUpperCase();
                                    // Stays empty for TRIGGER, APPUPDATE, INFO and unknown tasks;
                                    // none of those append to sbMsg, so no notification is written
                                    // with an empty title.
                                    String title = "";

                                    switch (task)
                                    {
                                        case "TRIGGER":
                                            // RunServerTrigger sets svrTask.REFRESH, which the
                                            // next line reads; the run happens on the consumer
                                            // thread, so later deliveries wait until it returns.
                                            svrTask.RunServerTrigger();
                                            if (svrTask.REFRESH)
                                            {
                                                // The "server_trigger" broadcast carries
                                                // REFRESH=true and the current time in GENESIS.DTO
                                                // format for any receiver registered for that
                                                // action.
                                                Intent intent = new Intent("server_trigger");
                                                intent.putExtra("REFRESH", true);
                                                intent.putExtra("DTO", GENESIS.DTO.format(new Date()));
                                                mContext.sendBroadcast(intent);
                                                Log.i("RETAIL-HUB", "REFRESH: Server POST[" + GENESIS.DTO.format(new Date()) + "]");
                                            }
                                            else
                                            {
                                                // When the trigger reports nothing to refresh, only
                                                // a log line is written and no broadcast is sent.
                                                Log.i("RETAIL-HUB", "REFRESH: [NOT NEEDED] Server");
                                            }
                                            break;
                                        // Each UPDATE case below follows one pattern: only
                                        // action_type UPDATE is acted on, the named key must hold
                                        // a JSON array, and each element is converted and saved
                                        // when its key field is non-empty. Any other action_type
                                        // writes nothing, yet the message is still acknowledged.
                                        case "BRANCH":
                                            title = "Update Store(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                // instanceof is false both for a missing key, where
                                                // get returns null, and for a non-array value, so
                                                // such messages write nothing in this case.
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray branches = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < branches.size(); i++)
                                                    {
                                                        // getAsJsonObject throws for an element that is not
                                                        // an object, which aborts the rest of the message
                                                        // and nacks it, including records already saved
                                                        // before it.
                                                        JsonObject jsonBranch = branches.get(i).getAsJsonObject();
                                                        if (jsonBranch != null)
                                                        {
                                                            SysBranch branch = JSONObjectConvert.JSON2BRANCH(jsonBranch);
                                                            // Branches with an empty CO are skipped; every saved
                                                            // branch appends the same sentence, so three saved
                                                            // branches repeat it three times in the
                                                            // notification.
                                                            if (!branch.CO.isEmpty())
                                                            {
                                                                myDB.updateSysBranch(branch);
                                                                sbMsg.append("Store details updated.");
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            break;
                                        // Same single-array flow as BRANCH, keyed on USERCODE.
                                        case "USER":
                                            title = "Update User(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray users = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < users.size(); i++)
                                                    {
                                                        JsonObject jsonUser = users.get(i).getAsJsonObject();
                                                        if (jsonUser != null)
                                                        {
                                                            SysUser user = JSONObjectConvert.JSON2USER(jsonUser);
                                                            // Users without a USERCODE are skipped.
                                                            if (!user.USERCODE.isEmpty())
                                                            {
                                                                // Default company and branch are overwritten with
                                                                // the current profile's, so any user saved here
                                                                // defaults to this device's store whatever the
                                                                // server sent.
                                                                user.DEFCO = GENESIS.CurrentProfile.CO;
                                                                user.DEFBRANCH = GENESIS.CurrentProfile.BRANCH;
                                                                myDB.updateSysUser(user);
                                                                sbMsg.append("User <b>");
                                                                sbMsg.append(user.USERCODE);
                                                                sbMsg.append("</b> updated.");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        // Same single-array flow, but the save result decides
                                        // between success text and error text.
                                        case "TILL":
                                            title = "Update Till(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray tills = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < tills.size(); i++)
                                                    {
                                                        JsonObject jsonTill = tills.get(i).getAsJsonObject();
                                                        if (jsonTill != null)
                                                        {
                                                            // The server copy is merged by Utils.SyncTill with
                                                            // the local till of the same CO, branch and till
                                                            // number, and the merged till is what gets saved and
                                                            // reported.
                                                            POSTillMaster _serverTill = JSONObjectConvert.JSON2TILL(jsonTill);
                                                            POSTillMaster _updateTill = Utils.SyncTill(_serverTill, myDB.getPOSTillMaster(_serverTill.CO, _serverTill.Branch, _serverTill.TILLNO));
                                                            // A false return from the save goes to sbErr and so
                                                            // into the app log, not into the notification.
                                                            if (myDB.updatePOSTillMaster(_updateTill))
                                                            {
                                                                sbMsg.append("Till <b>");
                                                                // The reported till number and cashup number come
                                                                // from the merged till, not from the server copy.
                                                                sbMsg.append(_updateTill.TILLNO);
                                                                sbMsg.append("</b> updated with cashup <b>");
                                                                sbMsg.append(_updateTill.CASHUPNO);
                                                                sbMsg.append("</b>.");
                                                            }
                                                            else
                                                            {
                                                                sbErr.append("Failed to update Till <b>");
                                                                sbErr.append(_updateTill.TILLNO);
                                                                sbErr.append("</b>");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        // Payouts change till totals as well as saving the payout
                                        // record itself.
                                        case "PAYOUT":
                                            title = "Update Payout(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray payouts = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < payouts.size(); i++)
                                                    {
                                                        JsonObject jsonPayout = payouts.get(i).getAsJsonObject();
                                                        if (jsonPayout != null)
                                                        {
                                                            // A null conversion is skipped entirely; otherwise
                                                            // the payout is applied to its till and then saved.
                                                            POSPayout payout = JSONObjectConvert.JSON2POSPAYOUT(jsonPayout);
                                                            if (payout != null)
                                                            {
                                                                // Looks up the open till by CO, branch, till number
                                                                // and cashup number; when none exists, the till
                                                                // history record with the same key is adjusted
                                                                // instead, and when neither exists only the payout
                                                                // is saved.
                                                                POSTillMaster till = myDB.getPOSTillMaster(payout.CO, payout.BRANCH, payout.TILLNO, payout.CASHUPNO);
                                                                if (till != null)
                                                                {
                                                                    // Example: PAYOUTS 100 and CASH 500 with a payout
                                                                    // AMOUNT of 50 become PAYOUTS 150 and CASH 450.
                                                                    till.PAYOUTS += payout.AMOUNT;
                                                                    till.CASH -= payout.AMOUNT;
                                                                    myDB.updatePOSTillMaster(till);
                                                                }
                                                                else
                                                                {
                                                                    // The history lookup uses the same four-part key as
                                                                    // the open-till lookup above.
                                                                    till = myDB.getPOSTillHistory(payout.CO, payout.BRANCH, payout.TILLNO, payout.CASHUPNO);
                                                                    if (till != null)
                                                                    {
                                                                        till.PAYOUTS += payout.AMOUNT;
                                                                        till.CASH -= payout.AMOUNT;
                                                                        myDB.updatePOSTillHistory(till);
                                                                    }
                                                                }
                                                                // Runs whether or not a till was found; the second
                                                                // argument passed is false.
                                                                DOCDB.updatePOSPayouts(payout, false);
                                                                sbMsg.append("Payout <b>");
                                                                sbMsg.append(payout.DocNo);
                                                                sbMsg.append("</b> updated.");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        // DEBTOR reads three optional arrays in order, RESULT for
                                        // masters, TXAN for transactions and BALANCE for balances,
                                        // each handled on its own, so a message may carry any
                                        // subset of them.
                                        case "DEBTOR":
                                            title = "Update Debtor(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray debmaster = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < debmaster.size(); i++)
                                                    {
                                                        JsonObject jsonDebtor = debmaster.get(i).getAsJsonObject();
                                                        if (jsonDebtor != null)
                                                        {
                                                            DEBMaster _debtor = JSONObjectConvert.JSON2DEBMASTER(jsonDebtor);
                                                            // Debtors with an empty Account are skipped.
                                                            if (!_debtor.Account.isEmpty())
                                                            {
                                                                // A record with no CO takes both CO and Branch from
                                                                // the current profile; one that has a CO keeps its
                                                                // own Branch, even an empty one.
                                                                if (_debtor.CO.isEmpty())
                                                                {
                                                                    _debtor.CO = GENESIS.CurrentProfile.CO;
                                                                    _debtor.Branch = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                // Failures are reported by name and account in
                                                                // sbErr, successes by account in sbMsg.
                                                                if (!ACCDB.updateDEBMaster(_debtor))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(_debtor.Name);
                                                                    sbErr.append("(");
                                                                    sbErr.append(_debtor.Account);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                                else
                                                                {
                                                                    sbMsg.append("Debtor <b>");
                                                                    sbMsg.append(_debtor.Account);
                                                                    sbMsg.append("</b> updated.<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Transactions and balances report only failures;
                                                // successful saves add no notification text.
                                                if (msg_object.get("TXAN") instanceof JsonArray)
                                                {
                                                    JsonArray debtxan = msg_object.getAsJsonArray("TXAN");
                                                    for (int i = 0; i < debtxan.size(); i++)
                                                    {
                                                        JsonObject jsonTxan = debtxan.get(i).getAsJsonObject();
                                                        if (jsonTxan != null)
                                                        {
                                                            DEBTxan _txan = JSONObjectConvert.JSON2DEBTXAN(jsonTxan);
                                                            // Transactions with an empty Account are skipped,
                                                            // with the same CO and Branch defaulting as the
                                                            // masters.
                                                            if (!_txan.Account.isEmpty())
                                                            {
                                                                if (_txan.CO.isEmpty())
                                                                {
                                                                    _txan.CO = GENESIS.CurrentProfile.CO;
                                                                    _txan.Branch = GENESIS.CurrentProfile.BRANCH;
                                                                }

                                                                // Failures name the transaction by recID and
                                                                // account.
                                                                if (!ACCDB.updateDEBTxan(_txan))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(_txan.recID);
                                                                    sbErr.append("(");
                                                                    sbErr.append(_txan.Account);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Balances use the same skip and defaulting rules
                                                // and report failures by recID and account.
                                                if (msg_object.get("BALANCE") instanceof JsonArray)
                                                {
                                                    JsonArray debbalance = msg_object.getAsJsonArray("BALANCE");
                                                    for (int i = 0; i < debbalance.size(); i++)
                                                    {
                                                        JsonObject jsonBalance = debbalance.get(i).getAsJsonObject();
                                                        if (jsonBalance != null)
                                                        {
                                                            DEBBalance _balance = JSONObjectConvert.JSON2DEBBAL(jsonBalance);
                                                            if (!_balance.Account.isEmpty())
                                                            {
                                                                if (_balance.CO.isEmpty())
                                                                {
                                                                    _balance.CO = GENESIS.CurrentProfile.CO;
                                                                    _balance.Branch = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                if (!ACCDB.updateDEBBalance(_balance))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(_balance.recID);
                                                                    sbErr.append("(");
                                                                    sbErr.append(_balance.Account);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        // Same three-array flow as DEBTOR, but no success text is
                                        // added for any array, so a fully successful creditor
                                        // message leaves no notification.
                                        case "CREDITOR":
                                            title = "Update Creditor(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray crdmaster = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < crdmaster.size(); i++)
                                                    {
                                                        JsonObject jsonCreditor = crdmaster.get(i).getAsJsonObject();
                                                        if (jsonCreditor != null)
                                                        {
                                                            CRDMaster _creditor = JSONObjectConvert.JSON2CRDMASTER(jsonCreditor);
                                                            // Creditors with an empty Account are skipped; CO
                                                            // and Branch default from the profile only when CO
                                                            // is empty.
                                                            if (!_creditor.Account.isEmpty())
                                                            {
                                                                if (_creditor.CO.isEmpty())
                                                                {
                                                                    _creditor.CO = GENESIS.CurrentProfile.CO;
                                                                    _creditor.Branch = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                // Failures name the creditor and account; successes
                                                                // add nothing.
                                                                if (!ACCDB.updateCRDMaster(_creditor))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(_creditor.Name);
                                                                    sbErr.append("(");
                                                                    sbErr.append(_creditor.Account);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (msg_object.get("TXAN") instanceof JsonArray)
                                                {
                                                    JsonArray crdtxan = msg_object.getAsJsonArray("TXAN");
                                                    for (int i = 0; i < crdtxan.size(); i++)
                                                    {
                                                        JsonObject jsonTxan = crdtxan.get(i).getAsJsonObject();
                                                        if (jsonTxan != null)
                                                        {
                                                            // Creditor transactions follow the same skip,
                                                            // default and failure-report rules as the debtor
                                                            // ones.
                                                            CRDTxan _txan = JSONObjectConvert.JSON2CRDTXAN(jsonTxan);
                                                            if (!_txan.Account.isEmpty())
                                                            {
                                                                if (_txan.CO.isEmpty())
                                                                {
                                                                    _txan.CO = GENESIS.CurrentProfile.CO;
                                                                    _txan.Branch = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                if (!ACCDB.updateCRDTxan(_txan))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(_txan.recID);
                                                                    sbErr.append("(");
                                                                    sbErr.append(_txan.Account);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (msg_object.get("BALANCE") instanceof JsonArray)
                                                {
                                                    JsonArray crdbalance = msg_object.getAsJsonArray("BALANCE");
                                                    for (int i = 0; i < crdbalance.size(); i++)
                                                    {
                                                        JsonObject jsonBalance = crdbalance.get(i).getAsJsonObject();
                                                        if (jsonBalance != null)
                                                        {
                                                            // Creditor balances follow the same skip, default
                                                            // and failure-report rules.
                                                            CRDBalance _balance = JSONObjectConvert.JSON2CRDBAL(jsonBalance);
                                                            if (!_balance.Account.isEmpty())
                                                            {
                                                                if (_balance.CO.isEmpty())
                                                                {
                                                                    _balance.CO = GENESIS.CurrentProfile.CO;
                                                                    _balance.Branch = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                if (!ACCDB.updateCRDBalance(_balance))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(_balance.recID);
                                                                    sbErr.append("(");
                                                                    sbErr.append(_balance.Account);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        // System numbers are merged rather than overwritten,
                                        // keeping the higher counter.
                                        case "SYSNUMBER":
                                            title = "Update System Number(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray sysNum = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < sysNum.size(); i++)
                                                    {
                                                        JsonObject jsonNum = sysNum.get(i).getAsJsonObject();
                                                        if (jsonNum != null)
                                                        {
                                                            // Numbers with an empty TxTp are skipped.
                                                            SysNumbers num = JSONObjectConvert.JSON2NUMBERS(jsonNum);
                                                            if (!num.TxTp.isEmpty())
                                                            {
                                                                // The local counter is read by TxTp, ModCode, CO and
                                                                // Branch of the incoming record.
                                                                SysNumbers _currNum = myDB.getNumber(num.TxTp, num.ModCode, num.CO, num.Branch);
                                                                // Only a higher incoming number is written, so the
                                                                // local counter never moves backwards. Example:
                                                                // local 118 and incoming 120 stores 120; incoming
                                                                // 110 leaves 118 but still adds an "updated" line.
                                                                if (num.Number > _currNum.Number)
                                                                {
                                                                    myDB.updateNumber(num);
                                                                    sbMsg.append("System Number <b>");
                                                                    // ModCode and TxTp in the text come from the local
                                                                    // record.
                                                                    sbMsg.append(_currNum.ModCode);
                                                                    sbMsg.append("/");
                                                                    sbMsg.append(_currNum.TxTp);
                                                                    sbMsg.append("</b> updated with <b>");
                                                                    sbMsg.append(num.Number);
                                                                    sbMsg.append("</b>.");
                                                                }
                                                                else
                                                                {
                                                                    sbMsg.append("System Number <b>");
                                                                    sbMsg.append(_currNum.ModCode);
                                                                    sbMsg.append("/");
                                                                    sbMsg.append(_currNum.TxTp);
                                                                    sbMsg.append("</b> updated.");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        // Parameters are read field by field from the JSON rather
                                        // than through a converter.
                                        case "SYSPARAM":
                                            title = "Update Parameter(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray sysParam = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < sysParam.size(); i++)
                                                    {
                                                        JsonObject jsonParam = sysParam.get(i).getAsJsonObject();
                                                        if (jsonParam != null)
                                                        {
                                                            String branch, modcode, paramValue, paramName;
                                                            int paramNo;
                                                            branch = Utils.JSON_String(jsonParam, "BRANCH");
                                                            modcode = Utils.JSON_String(jsonParam, "MODCODE");
                                                            // PARAMNO is read as an int through Utils.JSON_Int;
                                                            // the other fields are strings.
                                                            paramNo = Utils.JSON_Int(jsonParam, "PARAMNO");
                                                            paramValue = Utils.JSON_String(jsonParam, "PARAMVALUE");
                                                            paramName = Utils.JSON_String(jsonParam, "PARAMNAME");

                                                            // The exact, case-sensitive MODCODE "APP" targets
                                                            // the app parameter stored under SYS/SYS and ignores
                                                            // BRANCH and PARAMNAME; any other module code goes
                                                            // to the system parameter table.
                                                            if (modcode.equals("APP"))
                                                            {
                                                                AppParam updateParam = myDB.getAppParam("SYS", "SYS", paramNo);
                                                                // Parameters flagged IsSystem "Y" are left unchanged
                                                                // and add no message.
                                                                if (!updateParam.IsSystem.equalsIgnoreCase("Y"))
                                                                {
                                                                    myDB.updateAppParam("SYS", "SYS", paramNo, paramValue);
                                                                    sbMsg.append("App parameter <b>");
                                                                    sbMsg.append(paramNo);
                                                                    sbMsg.append("</b> changed to <b>");
                                                                    sbMsg.append(paramValue);
                                                                    sbMsg.append("</b>.");
                                                                }
                                                            }
                                                            else
                                                            {
                                                                // Built with the current profile's CO but the branch
                                                                // from the message, so a parameter can target a
                                                                // branch other than this device's.
                                                                SysParameter p = new SysParameter();
                                                                p.CO = GENESIS.CurrentProfile.CO;
                                                                p.Branch = branch;
                                                                p.MODCODE = modcode;
                                                                p.paramNO = paramNo;
                                                                p.paramValue = paramValue;
                                                                p.paramName = paramName;
                                                                // The notification line below is added without
                                                                // checking this save's result.
                                                                myDB.updateSysParameter(p);

                                                                sbMsg.append(modcode);
                                                                sbMsg.append(" parameter <b>");
                                                                sbMsg.append(paramNo);
                                                                sbMsg.append("</b> changed to <b>");
                                                                sbMsg.append(paramValue);
                                                                sbMsg.append("</b>.");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        // Till registrations link a device's TillMacID to a till
                                        // number.
                                        case "TILLREG":
                                            title = "Update Till Reg.";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray sysTill = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < sysTill.size(); i++)
                                                    {
                                                        JsonObject jsonTill = sysTill.get(i).getAsJsonObject();
                                                        if (jsonTill != null)
                                                        {
                                                            SysTillReg till = JSONObjectConvert.JSON2TILLREG(jsonTill);
                                                            // Registrations without a TillMacID are skipped.
                                                            if (!till.TillMacID.isEmpty())
                                                            {
                                                                myDB.updateSysTillReg(till);
                                                                sbMsg.append("Device <b>");
                                                                sbMsg.append(till.TillMacID);
                                                                sbMsg.append("</b> updated with till number <b>");
                                                                sbMsg.append(till.TillNo);
                                                                sbMsg.append("</b>.<br/>");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        // SALETXAN reads STKTXAN and then DEBTXAN arrays; no
                                        // RESULT key is read here, and neither array adds success
                                        // text.
                                        case "SALETXAN":
                                            title = "Update Sale Transaction(s)";
                                            if (Utils.JSON_String(msg_object, "action_type").toUpperCase().equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("STKTXAN") instanceof JsonArray)
                                                {
                                                    JsonArray stkTxan = msg_object.getAsJsonArray("STKTXAN");
                                                    for (int i = 0; i < stkTxan.size(); i++)
                                                    {
                                                        JsonObject jsonTxan = stkTxan.get(i).getAsJsonObject();
                                                        if (jsonTxan != null)
                                                        {
                                                            STKTxan txan = JSONObjectConvert.JSON2STOCKTXAN(jsonTxan);
                                                            // Stock lines with an empty STOCKCODE are skipped;
                                                            // CO and BRANCH default from the profile only when
                                                            // CO is empty.
                                                            if (!txan.STOCKCODE.isEmpty())
                                                            {
                                                                if (txan.CO.isEmpty())
                                                                {
                                                                    txan.CO = GENESIS.CurrentProfile.CO;
                                                                    txan.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                STKDB.updateSTKTxan(txan);
                                                                // Each saved stock line triggers a balance
                                                                // recalculation for its CO, branch, stock code and
                                                                // WH, so five lines for one item recalculate that
                                                                // balance five times.
                                                                STKDB.CalcSTKBalance(txan.CO, txan.BRANCH, txan.STOCKCODE, txan.WH);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Debtor lines use the same skip, default and
                                                // failure-report rules as in the DEBTOR case.
                                                if (msg_object.get("DEBTXAN") instanceof JsonArray)
                                                {
                                                    JsonArray debtxan = msg_object.getAsJsonArray("DEBTXAN");
                                                    for (int i = 0; i < debtxan.size(); i++)
                                                    {
                                                        JsonObject jsonTxan = debtxan.get(i).getAsJsonObject();
                                                        if (jsonTxan != null)
                                                        {
                                                            DEBTxan txan = JSONObjectConvert.JSON2DEBTXAN(jsonTxan);
                                                            if (!txan.Account.isEmpty())
                                                            {
                                                                if (txan.CO.isEmpty())
                                                                {
                                                                    txan.CO = GENESIS.CurrentProfile.CO;
                                                                    txan.Branch = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                if (!ACCDB.updateDEBTxan(txan))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(txan.recID);
                                                                    sbErr.append("(");
                                                                    sbErr.append(txan.Account);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case "APPUPDATE":
                                            // APPUPDATE and INFO write nothing locally; they
                                            // forward message fields in a "rabbit_trigger"
                                            // broadcast with ACTION set to the task name, leaving
                                            // the title and both builders empty.
                                            Intent updateIntent = new Intent("rabbit_trigger");
                                            updateIntent.putExtra("ACTION", task);
                                            // version and force are passed as strings exactly as
                                            // received; the receiver decides what they mean.
                                            updateIntent.putExtra("APP_VERSION", Utils.JSON_String(msg_object, "version"));
                                            updateIntent.putExtra("FORCE_UPDATE", Utils.JSON_String(msg_object, "force"));
                                            mContext.sendBroadcast(updateIntent);
                                            break;
                                        case "INFO":
                                            Intent infoIntent = new Intent("rabbit_trigger");
                                            infoIntent.putExtra("ACTION", task);
                                            // The JSON keys "title" and "message" become the TITLE
                                            // and BODY extras.
                                            infoIntent.putExtra("TITLE", Utils.JSON_String(msg_object, "title"));
                                            infoIntent.putExtra("BODY", Utils.JSON_String(msg_object, "message"));
                                            mContext.sendBroadcast(infoIntent);
                                            break;
                                        case "PARKSALE":
                                            title = "Update Park Sale(s)";
                                            // Held in a variable because this case handles both
                                            // UPDATE and REMOVE; any other action writes nothing
                                            // but is still acknowledged.
                                            String action = Utils.JSON_String(msg_object, "action_type").toUpperCase();
                                            if (action.equalsIgnoreCase("UPDATE"))
                                            {
                                                if (msg_object.get("RESULT") instanceof JsonArray)
                                                {
                                                    JsonArray parkSale = msg_object.getAsJsonArray("RESULT");
                                                    for (int i = 0; i < parkSale.size(); i++)
                                                    {
                                                        JsonObject jsonParkSale = parkSale.get(i).getAsJsonObject();
                                                        if (jsonParkSale != null)
                                                        {
                                                            // Header, serials and details are saved in that
                                                            // order from RESULT, SERIALS and DETAILS; each array
                                                            // is optional and only failures are reported.
                                                            DOCHeader docHeader = JSONObjectConvert.JSON2DOCHEAD(jsonParkSale);
                                                            // Headers with an empty DocNo are skipped; CO and
                                                            // BRANCH default from the profile only when CO is
                                                            // empty.
                                                            if (!docHeader.DocNo.isEmpty())
                                                            {
                                                                if (docHeader.CO.isEmpty())
                                                                {
                                                                    docHeader.CO = GENESIS.CurrentProfile.CO;
                                                                    docHeader.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                // The false flag is passed through to
                                                                // updateParkDOCHeader; failures name the document
                                                                // number and TXTP.
                                                                if (!DOCDB.updateParkDOCHeader(docHeader, false))
                                                                {
                                                                    sbErr.append("Failed Local Save Park Sale <strong>");
                                                                    sbErr.append(docHeader.DocNo);
                                                                    sbErr.append("(");
                                                                    sbErr.append(docHeader.TXTP);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (msg_object.get("SERIALS") instanceof JsonArray)
                                                {
                                                    JsonArray docSerials = msg_object.getAsJsonArray("SERIALS");
                                                    for (int i = 0; i < docSerials.size(); i++)
                                                    {
                                                        JsonObject jsonSerial = docSerials.get(i).getAsJsonObject();
                                                        if (jsonSerial != null)
                                                        {
                                                            TempSerials serial = JSONObjectConvert.JSON2DOCSERIALS(jsonSerial);
                                                            // Serials with an empty DOCNO are skipped; failures
                                                            // name the line number and serial number.
                                                            if (!serial.DOCNO.isEmpty())
                                                            {
                                                                if (serial.CO.isEmpty())
                                                                {
                                                                    serial.CO = GENESIS.CurrentProfile.CO;
                                                                    serial.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                if (!DOCDB.updateParkDOCSerials(serial))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(serial.LINENO);
                                                                    sbErr.append("(");
                                                                    sbErr.append(serial.SerialNo);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (msg_object.get("DETAILS") instanceof JsonArray)
                                                {
                                                    JsonArray docDetails = msg_object.getAsJsonArray("DETAILS");
                                                    for (int i = 0; i < docDetails.size(); i++)
                                                    {
                                                        JsonObject jsonDetail = docDetails.get(i).getAsJsonObject();
                                                        if (jsonDetail != null)
                                                        {
                                                            DOCDetails det = JSONObjectConvert.JSON2DOCDET(jsonDetail);
                                                            // Detail lines with an empty DocNo are skipped;
                                                            // failures name the line number and stock code.
                                                            if (!det.DocNo.isEmpty())
                                                            {
                                                                if (det.CO.isEmpty())
                                                                {
                                                                    det.CO = GENESIS.CurrentProfile.CO;
                                                                    det.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                                                }
                                                                if (!DOCDB.updateParkDOCDetails(det))
                                                                {
                                                                    sbErr.append("Failed Local Save <strong>");
                                                                    sbErr.append(det.LineNo);
                                                                    sbErr.append("(");
                                                                    sbErr.append(det.StockCode);
                                                                    sbErr.append(")");
                                                                    sbErr.append("</strong>!<br/>");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            else if (action.equalsIgnoreCase("REMOVE"))
                                            {
                                                // Removal takes the upper-cased txtp and docno from
                                                // the message plus the current profile's CO and
                                                // branch, and clears header, details, serials and
                                                // sizes for that document.
                                                title = "Remove Park Sale(s)";
                                                String docTXTP = Utils.JSON_String(msg_object, "txtp").toUpperCase();
                                                String docDocNo = Utils.JSON_String(msg_object, "docno").toUpperCase();
                                                DOCDB.clearParkDOCHeader(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, docTXTP, docDocNo);
                                                DOCDB.clearParkDOCDetails(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, docTXTP, docDocNo);
                                                DOCDB.clearParkDOCSerials(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, docTXTP, docDocNo);
                                                DOCDB.clearParkDOCSizes(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, docTXTP, docDocNo);
                                                // The removal notice is added without checking
                                                // whether any rows were actually cleared.
                                                sbMsg.append("Park Sale <strong>");
                                                sbMsg.append(docTXTP);
                                                sbMsg.append("/");
                                                sbMsg.append(docDocNo);
                                                sbMsg.append("</strong> Removed!<br/>");
                                            }
                                            break;
                                        default:
                                            // An unknown task is only printed; it falls through to
                                            // the ack like any handled one.
                                            System.out.println(" [" + EXCHANGE_NAME + "] Received '" + message + "'");
                                    }

                                    // Errors become an "EX" app log entry whose short text is
                                    // Utils.WrapText of the errors with 150 and whose long text is
                                    // the full error string.
                                    if (!sbErr.toString().isEmpty())
                                    {
                                        myDB.createAppLogs("EX", "Rabbit Error", Utils.WrapText(sbErr.toString(), 150), sbErr.toString(), "", "");
                                    }
                                    // Success text becomes a notification under the title set by
                                    // the case that ran.
                                    if (!sbMsg.toString().isEmpty())
                                    {
                                        myDB.createAppNotifications(title, Utils.WrapText(sbMsg.toString(), 150), sbMsg.toString(), "", "");
                                    }
                                    // Acknowledged only after all local writes and the log and
                                    // notification rows; if any of them throws, the catch nacks
                                    // instead, and records already saved stay saved.
                                    channelTrigger.basicAck(delivery.getEnvelope().getDeliveryTag(), false);
                                }
                                else
                                {
                                    // Logs the raw message text with the exchange name.
                                    Log.e("RETAIL-HUB", "RABBIT:[" + EXCHANGE_NAME + "]  INVALID MESSAGE.." + message);
                                }
                            }
                            catch (Exception e)
                            {
                                e.fillInStackTrace();
                                // The exception and the exchange name are logged with the stack
                                // trace.
                                Log.e("RETAIL-HUB", "RABBIT:[" + EXCHANGE_NAME + "] MESSAGE FAILED... " + e.getMessage(), e);
                                // requeue false means the broker does not put the message back on
                                // this queue, so a failing message is not redelivered here;
                                // multiple false limits the nack to this one delivery.
                                channelTrigger.basicNack(delivery.getEnvelope().getDeliveryTag(), false, false);
                            }
                        };

                        // autoAck false makes the broker wait for the basicAck or basicNack in the
                        // callback; the empty cancel callback ignores consumer cancellation.
                        channelTrigger.basicConsume(GENESIS.CURRENT_RABBIT_QUEUE, false, deliverCallback, consumerTag ->
                        {
                        });
                    }
                    catch (IOException ioex)
                    {
                        // Connection or setup I/O failures are logged and the connection closed;
                        // if the failure comes from basicConsume, IS_RABBIT_CONNECTED has already
                        // been set to true.
                        ioex.fillInStackTrace();
                        Log.e("RETAIL-HUB", "RABBIT:[" + EXCHANGE_NAME + "] FAILED... " + ioex.getMessage());
                        try {if (connectionTrigger != null) {connectionTrigger.close();}}catch (Exception e){e.fillInStackTrace();}
                    }
                    catch (TimeoutException tex)
                    {
                        // A connect timeout is logged and handled the same way as an I/O failure.
                        tex.fillInStackTrace();
                        Log.e("RETAIL-HUB", "RABBIT:[" + EXCHANGE_NAME + "] TIMEOUT... " + tex.getMessage());
                        try {if (connectionTrigger != null) {connectionTrigger.close();}}catch (Exception e){e.fillInStackTrace();}
                    }
                }
                else
                {
                    // Reached when consumption is enabled but the host setting is empty.
                    Log.e("RETAIL-HUB", "RABBIT:[" + EXCHANGE_NAME + "] SETUP MISSING");
                }
            }
        }).start();
    }

    /**
     * Closes the database helpers first, then the channel, then the connection, ignoring any
     * failure in each step; the helpers are not reopened, so a later consumeTrigger on this
     * instance would use closed helpers.
     */
    public void close()
    {
        CloseAllDB();
        try {if (channelTrigger != null) {channelTrigger.close();}}catch (Exception e){e.fillInStackTrace();}
        try {if (connectionTrigger != null) {connectionTrigger.close();}}catch (Exception e){e.fillInStackTrace();}
    }
}
