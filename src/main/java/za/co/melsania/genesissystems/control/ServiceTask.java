/*
 * Keeps the device and the server in step through two queues that share one Context and the global
 * GENESIS connection and profile, doing nothing when either is missing. Outgoing rows are read
 * from hubDB and dispatched by task in UploadAppTrigger, which hands documents on to
 * UploadDocument, and the reply code is written back onto each row. Incoming rows come from a
 * passthrough SQL query and become ServerTrigger objects. ServerTriggerTask and ApplyTrigger apply
 * each one, re-reading the changed record from the server and storing it locally. Their outcomes
 * pile up in svrTrigs, so UploadSvrTrig only has something to post after RunServerTrigger has run.
 * UploadSysAudit separately moves audit rows out of core.db in batches.
 */
package za.co.melsania.genesissystems.control;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.ServerTrigger;
import za.co.melsania.genesissystems.model.SvrTrig;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysUser;

/**
 * The sync queues. RunLocalTrigger uploads the queued AppTrigger rows (status "0") through the
 * matching server operation and marks each done ("9"), refused by the server ("2") or not sent
 * ("5"). RunServerTrigger applies the server's pending SvrTrig rows to the local data and keeps
 * them for UploadSvrTrig; ServerTriggerTask applies one pushed trigger. REFRESH is set when local
 * data changed.
 */
public class ServiceTask {
    /**
     * Set to true whenever a server trigger is applied; nothing in this class sets it back to
     * false.
     */
    public boolean REFRESH = false;
    private final Context mContext;
    /**
     * Outcomes of the server triggers applied by RunServerTrigger, held until UploadSvrTrig gets a
     * "0" reply; they are kept across runs while uploads fail.
     */
    private final List<SvrTrig> svrTrigs = new ArrayList<>();
    /**
     * SRV_STK carries the stock and promotion operations and SRV_POS the document ones; the
     * remaining tasks use GENESIS.connection.
     */
    private final ServerSTKConnection SRV_STK = new ServerSTKConnection();
    private final ServerPOSConnection SRV_POS = new ServerPOSConnection();

    public ServiceTask(Context context) {
        this.mContext = context;
    }

    //**************************************************************
    // LOCAL QUEUE
    //**************************************************************
    public void RunLocalTrigger() {
        // Each pending row gets one attempt per call; without a connection or profile nothing is
        // read and the rows stay at "0".
        if (GENESIS.connection == null || GENESIS.CurrentProfile == null) return;
        hubDB myDB = new hubDB(mContext);
        try {
            // Only rows with status "0" are fetched, so rows this loop marks "2", "5" or "9" drop
            // out of later runs.
            List<AppTrigger> triggers = myDB.getAppTriggers_SortByNew("0");
            Collections.reverse(triggers); // oldest first
            for (AppTrigger trig : triggers) {
                SparseArray<String> result;
                try {
                    result = UploadAppTrigger(myDB, trig);
                } catch (Exception e) {
                    // A thrown exception is turned into an "X-" result, so the row is still marked
                    // and the loop goes on to the next trigger.
                    result = new SparseArray<>();
                    result.put(0, "X-000");
                    result.put(1, String.valueOf(e.getMessage()));
                }
                String code = Utils.Number_Map_String(result, 0);
                Date now = new Date();
                trig.TRIES++;
                // Maps the reply code: "0" gives "9"; any "X-" code (an exception caught here, or
                // X-TASK for a task with no upload) gives "5"; any other code the server returned
                // gives "2".
                trig.STATUS = code.equalsIgnoreCase("0") ? "9" : (code.startsWith("X-") ? "5" : "2");
                trig.RES_MSG = Utils.Number_Map_String(result, 1);
                trig.RES_DATE = GENESIS.dateFormat.format(now);
                trig.RES_TIME = GENESIS.timeFormat.format(now);
                trig.RES_USER = GENESIS.CURRENT_USERCODE;
                // Each row is saved right after its upload, so a failure later in the loop does
                // not lose earlier outcomes.
                myDB.updateAppTrigger(trig);
                Log.i("GENESIS-SYSTEMS", "TRIGGER " + trig.TASK + "[" + trig.TASK_ACTION + "]: " + trig.STATUS + " " + trig.RES_MSG);
            }
        } finally {
            // The hub database is closed even when an upload or update throws.
            myDB.close();
        }
    }

    /** Sends one queued row through the server operation of its task. */
    SparseArray<String> UploadAppTrigger(hubDB myDB, AppTrigger t) {
        // Returns the server reply map, with index 0 the code and 1 the message; cases that break
        // instead of returning end in the X-TASK result at the bottom.
        ServerConnection con = GENESIS.connection;
        // DELETE or REMOVE, in any letter case, selects the remove operation where a task has one;
        // tasks without one either ignore it or break to X-TASK.
        boolean remove = t.TASK_ACTION.equalsIgnoreCase("DELETE") || t.TASK_ACTION.equalsIgnoreCase("REMOVE");
        switch (t.TASK) {
            case "APP_PARAM": {
                List<AppParam> params = new ArrayList<>();
                // Only one app parameter goes up, read under SYS/SYS by the number in PARAM_1.
                params.add(myDB.getAppParam("SYS", "SYS", Utils.String2Int(t.PARAM_1)));
                return con.UpdateAppParameters(t.CO, t.BRANCH, "N", params);
            }
            case "SYS_PARAM": {
                List<SysParameter> params = new ArrayList<>();
                // All the module's system parameters are read, then kept only where paramNO equals
                // PARAM_1 as a number, so the list can be empty.
                for (SysParameter p : myDB.searchSysParams(t.CO, t.BRANCH, t.TXTP, "", 0, 0))
                    if (p.paramNO == Utils.String2Int(t.PARAM_1)) params.add(p);
                return con.UpdateParameters(t.CO, t.BRANCH, "N", params);
            }
            case "TILLREG":
                return con.UpdateTILL_REG(t.CO, t.BRANCH, t.DOCNO, t.PARAM_1);
            case "TILL":
            case "TILLOPEN": {
                // The till is read by DOCNO and sent together with its pickups for the same till
                // and cash-up number; TILL and TILLOPEN both take this path.
                POSTillMaster till = myDB.getPOSTillMaster(t.CO, t.BRANCH, t.DOCNO);
                return con.UpdatePOSTillMaster(t.CO, t.BRANCH, till, new ArrayList<>(), new ArrayList<>(),
                        myDB.getPOSTillPickups(t.CO, t.BRANCH, till.TILLNO, till.CASHUPNO));
            }
            case "TILLCLOSE": // PARAM_1 is the closed cash-up
                // PARAM_1 must parse as a long; if it does not, the NumberFormatException is
                // caught in RunLocalTrigger and the row becomes "5".
                return con.UpdatePOSTillHistory(t.CO, t.BRANCH, myDB.getPOSTillMaster(t.CO, t.BRANCH, t.DOCNO, Long.parseLong(t.PARAM_1)), new ArrayList<>(), new ArrayList<>());
            case "PICKUP":
                // PARAM_1 is the till and PARAM_2 the cash-up number, sent as text and also parsed
                // as a long to read the pickups.
                return con.UpdateTILL_PICKUPS(t.CO, t.BRANCH, t.PARAM_1, t.PARAM_2,
                        myDB.getPOSTillPickups(t.CO, t.BRANCH, t.PARAM_1, Long.parseLong(t.PARAM_2)));
            case "USER":
                return con.UpdateUser(myDB.getSysUser(t.CO, t.BRANCH, t.DOCNO));
            case "USERPWD":
                return con.UpdateUserPwd(myDB.getSysUser(t.CO, t.BRANCH, t.DOCNO));
            case "BRANCH":
                return con.UpdateBranch(myDB.getSysBranch(t.CO, t.BRANCH));
            case "TENDERTYPE":
                if (remove) return con.RemoveSysTender(t.CO, t.BRANCH, t.DOCNO, t.PARAM_1);
                return con.UpdateSysTender(t.CO, t.BRANCH, myDB.getSysTender(t.CO, t.DOCNO));
            case "CREDITCARD":
                if (remove) return con.RemoveSysCardDevice(t.CO, t.BRANCH, t.DOCNO, t.PARAM_1);
                // Devices are searched by DOCNO and only an exact DEVICEID match is sent; with no
                // match the case breaks to X-TASK.
                for (SysCardDevice d : myDB.searchSysCardDevice(t.CO, t.DOCNO, 0, 0))
                    if (t.DOCNO.equals(d.DEVICEID)) return con.UpdateSysCardDevice(t.CO, t.BRANCH, d);
                break;
            case "CASHIER":
                if (remove) return con.RemovePOSCashier(t.CO, t.BRANCH, t.DOCNO);
                return con.UpdatePOSCashier(t.CO, t.BRANCH, myDB.getPOSCashier(t.CO, t.BRANCH, t.DOCNO));
            case "USERPARAM": { // TXTP module, ACCOUNT user, PARAM_1 parameter number
                List<SysParameter> params = new ArrayList<>();
                for (SysParameter p : myDB.searchSysUserParams(t.CO, t.BRANCH, t.ACCOUNT, t.TXTP, "", 0, 0))
                    if (p.paramNO == Utils.String2Int(t.PARAM_1)) params.add(p);
                return con.UpdateUserParameters(t.CO, t.BRANCH, "N", params);
            }
            case "USERACCESS": {
                List<SysAccess> access = new ArrayList<>();
                for (SysAccess a : myDB.searchSysUserAccess(t.CO, t.BRANCH, t.ACCOUNT, t.TXTP, "", 0, 0))
                    if (a.AccessNO == Utils.String2Int(t.PARAM_1)) access.add(a);
                return con.UpdateUserAccess(t.CO, t.BRANCH, "N", access);
            }
            case "SALES":
            case "ORDERS":
            case "STKGRV":
            case "STKDOC":
            case "STKTAKE":
            case "ORDPICK":
            case "CRDPMT":
            case "PAYOUT":
                // Document tasks open their own databases in UploadDocument.
                return UploadDocument(t);
            case "DEBPREAUTH": {
                accountDB ACCDB = new accountDB(mContext);
                try { // PARAM_1 is the transaction date
                    return con.UpdateDEBPreAuth(t.CO, t.BRANCH, ACCDB.getDEBPreAuth(t.CO, t.BRANCH, t.ACCOUNT, t.TXTP, t.PARAM_1));
                } finally {
                    ACCDB.close();
                }
            }
            case "CPRHDR":
            case "COMBOHDR":
            case "VARHDR": {
                // Removing a promotion header has no upload here, so the case breaks to X-TASK and
                // the row is marked "5".
                if (remove) break;
                stockDB STKDB = new stockDB(mContext);
                try {
                    // One stockDB serves all three header types; each header and its price lines
                    // are read by DOCNO.
                    if (t.TASK.equals("CPRHDR"))
                        return SRV_STK.UpdateCPR(t.CO, t.BRANCH, STKDB.getSTKCPRHDR(t.CO, t.BRANCH, t.DOCNO), STKDB.getPROMO_CONTRACT_PRICE(t.CO, t.BRANCH, t.DOCNO));
                    if (t.TASK.equals("COMBOHDR"))
                        return SRV_STK.UpdateComboPromotion(t.CO, t.BRANCH, STKDB.getPROMO_COMBO_HDR(t.CO, t.BRANCH, t.DOCNO), STKDB.getPROMO_COMBO_PRICE(t.CO, t.BRANCH, t.DOCNO));
                    return SRV_STK.UpdateVarPromotion(t.CO, t.BRANCH, STKDB.getPROMO_VARIANT_HDR(t.CO, t.BRANCH, t.DOCNO), STKDB.getPROMO_VARIANT_PRICE(t.CO, t.BRANCH, t.DOCNO));
                } finally {
                    STKDB.close();
                }
            }
            case "SYSDIARY":
                if (remove) return con.RemoveSYSDIARY(t.CO, t.BRANCH, t.DOCNO, t.ACCOUNT, t.PARAM_1, t.PARAM_2, t.PARAM_3);
                return con.UpdateSYSDIARY(t.CO, t.BRANCH, myDB.getSYSDIARY(t.CO, t.BRANCH, t.DOCNO, t.ACCOUNT, t.PARAM_1, t.PARAM_2, t.PARAM_3));
            case "GLACC": {
                documentDB DOCDB = new documentDB(mContext);
                try {
                    List<GLGAccMaster> accounts = new ArrayList<>();
                    // DOCNO holds the GL account number, read as an integer.
                    accounts.add(DOCDB.getGLGAccMaster(t.CO, Utils.String2Int(t.DOCNO)));
                    return con.UpdateGLAccounts(t.CO, t.BRANCH, accounts);
                } finally {
                    DOCDB.close();
                }
            }
            case "GL": {
                documentDB DOCDB = new documentDB(mContext);
                try {
                    // PARAM_1 is the trace number, and every GL transaction under that trace is
                    // posted in one call.
                    int trace = Utils.String2Int(t.PARAM_1);
                    return con.PostGL(t.CO, t.BRANCH, trace, DOCDB.getGLGAccTxans(t.CO, t.BRANCH, trace));
                } finally {
                    DOCDB.close();
                }
            }
            case "DEBTOR":
            case "DEBCONTACT":
            case "CREDITOR":
            case "VIP":
                // Removing any of these accounts has no upload, so the case falls to X-TASK.
                if (!remove) {
                    accountDB ACCDB = new accountDB(mContext);
                    try {
                        // The inner switch reuses the task name; VIP takes the default branch and
                        // sends the member with an empty second list.
                        switch (t.TASK) {
                            case "DEBTOR": {
                                List<DEBMaster> debs = new ArrayList<>();
                                debs.add(ACCDB.getDEBMaster(t.CO, t.BRANCH, t.DOCNO, 0, ""));
                                return con.UpdateDebtor(debs);
                            }
                            case "DEBCONTACT":
                                return con.UpdateDebtorContacts(t.CO, t.BRANCH, t.DOCNO, ACCDB.getDEBContacts(t.CO, t.BRANCH, t.DOCNO));
                            case "CREDITOR": {
                                List<CRDMaster> crds = new ArrayList<>();
                                crds.add(ACCDB.getCRDMaster(t.CO, t.BRANCH, t.DOCNO, 0));
                                return con.UpdateCreditor(crds);
                            }
                            default:
                                return con.UpdateVIPMember(t.CO, t.BRANCH, ACCDB.getVIPMember(t.CO, t.DOCNO), new ArrayList<>());
                        }
                    } finally {
                        ACCDB.close();
                    }
                }
                break;
            case "STKMST":
            case "NEWSTKMST":
            case "STKALTBAR":
            case "STKALTCODE":
            case "STKPRICE": {
                // STKALTBAR, STKALTCODE and STKMST have their own remove calls; a removal for
                // STKPRICE or NEWSTKMST reaches RemoveSTKPrice.
                if (remove && t.TASK.equals("STKALTBAR")) return SRV_STK.RemoveSTKAltBarcode(t.CO, t.BRANCH, t.DOCNO, t.STOCKCODE, t.LINKCODE);
                if (remove && t.TASK.equals("STKALTCODE")) return SRV_STK.RemoveSTKAltStockCode(t.CO, t.BRANCH, t.DOCNO, t.STOCKCODE, t.LINKCODE);
                if (remove && t.TASK.equals("STKMST")) return SRV_STK.RemoveStkMaster(t.CO, t.BRANCH, t.STOCKCODE, t.LINKCODE);
                if (remove) return SRV_STK.RemoveSTKPrice(t.CO, t.BRANCH, t.DOCNO, t.STOCKCODE, t.LINKCODE);
                stockDB STKDB = new stockDB(mContext);
                try {
                    // STKPRICE sends the single price row named by DOCNO; STKMST, NEWSTKMST,
                    // STKALTBAR and STKALTCODE resend the whole item.
                    if (t.TASK.equals("STKPRICE")) return SRV_STK.UpdateSTKPrice(t.CO, t.BRANCH, STKDB.getSTKPrice(t.CO, t.BRANCH, t.STOCKCODE, t.LINKCODE, t.DOCNO));
                    STKMaster master = STKDB.getSTKMaster(t.CO, t.BRANCH, t.STOCKCODE, t.LINKCODE);
                    List<STKPrice> prices = STKDB.getSTKPrices(t.CO, t.BRANCH, t.STOCKCODE, t.LINKCODE);
                    // the item goes up with its prices, barcodes and alternative codes
                    return SRV_STK.UpdateStkMaster(t.CO, t.BRANCH, master, prices, new ArrayList<>(),
                            STKDB.getSTKAltBarcodes(t.CO, t.BRANCH, t.STOCKCODE, t.LINKCODE),
                            STKDB.getSTKAltStockCodes(t.CO, t.BRANCH, t.STOCKCODE, t.LINKCODE),
                            new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                } finally {
                    STKDB.close();
                }
            }
            case "STKQCKMENU":
            case "STKQCKMENUSUB": {
                // Both menu levels are keyed the same way, by ACCOUNT, STOCKCODE and LINKCODE.
                boolean sub = t.TASK.equals("STKQCKMENUSUB");
                if (remove) return sub ? SRV_STK.RemoveSTKQuickScanSubMenu(t.CO, t.BRANCH, t.ACCOUNT, t.STOCKCODE, t.LINKCODE)
                        : SRV_STK.RemoveSTKQuickScan(t.CO, t.BRANCH, t.ACCOUNT, t.STOCKCODE, t.LINKCODE);
                stockDB STKDB = new stockDB(mContext);
                try {
                    return sub ? SRV_STK.UpdateSTKQuickScanSubMenu(t.CO, t.BRANCH, STKDB.getSTKQuickScanSubMenu(t.CO, t.BRANCH, t.ACCOUNT, t.STOCKCODE, t.LINKCODE))
                            : SRV_STK.UpdateSTKQuickScan(t.CO, t.BRANCH, STKDB.getSTKQuickScan(t.CO, t.BRANCH, t.ACCOUNT, t.STOCKCODE, t.LINKCODE));
                } finally {
                    STKDB.close();
                }
            }
            default:
                break;
        }
        // Reached by unknown tasks and by every case that breaks; the X- prefix makes
        // RunLocalTrigger mark the row "5".
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-TASK");
        result.put(1, "No upload for task " + t.TASK + " [" + t.TASK_ACTION + "]");
        return result;
    }

    /** Sends a document queued by DocumentUtil (TXTP and DOCNO name it) with its lines and transactions. */
    SparseArray<String> UploadDocument(AppTrigger t) {
        // All three databases are opened for every document type, since several types read from
        // more than one, and the finally closes them whichever branch returns.
        documentDB DOCDB = new documentDB(mContext);
        stockDB STKDB = new stockDB(mContext);
        accountDB ACCDB = new accountDB(mContext);
        try {
            switch (t.TASK) {
                case "SALES": {
                    DOCHeader doc = DOCDB.getDOCHeader_DOCNO(t.CO, t.BRANCH, t.TXTP, t.DOCNO);
                    // a cash sale goes with the payments (POSPMC) posted under its number, as InvoicesFragment sends it
                    String[] txtps = t.TXTP.equalsIgnoreCase("POSCSH") ? new String[]{t.TXTP, "POSPMC"} : new String[]{t.TXTP};
                    // If the header lookup returns null, reading doc.Account throws and
                    // RunLocalTrigger marks the row "5"; the debtor balance is generated for the
                    // header's account and period AP.
                    return SRV_POS.UpdateSales(doc, DOCDB.getDOCDetails(t.CO, t.BRANCH, t.TXTP, t.DOCNO),
                            DOCDB.getDOCPayments(t.CO, t.BRANCH, t.TXTP, t.DOCNO), DOCDB.getDOCSizes(t.CO, t.BRANCH, t.TXTP, t.DOCNO),
                            DOCDB.getDOCSerials(t.CO, t.BRANCH, t.TXTP, t.DOCNO), DOCDB.getDOCImports(t.CO, t.BRANCH, t.TXTP, t.DOCNO),
                            STKDB.searchSTKTxan_Doc(t.CO, t.BRANCH, t.TXTP, t.DOCNO, "", 0, 0),
                            ACCDB.searchDEBTxans_DOC(t.CO, doc.Account, txtps, t.DOCNO, "", 0, 0, 0, 0),
                            ACCDB.GenerateDEBBalance(t.CO, t.BRANCH, doc.Account, doc.AP));
                }
                case "ORDERS":
                    return SRV_POS.UpdateOrders(DOCDB.getORDHeader_DOCNO(t.CO, t.BRANCH, t.TXTP, t.DOCNO),
                            DOCDB.getORDDetails(t.CO, t.BRANCH, t.TXTP, t.DOCNO), DOCDB.getORDSizes(t.CO, t.BRANCH, t.TXTP, t.DOCNO),
                            DOCDB.getORDSerials(t.CO, t.BRANCH, t.TXTP, t.DOCNO), DOCDB.getORDImports(t.CO, t.BRANCH, t.TXTP, t.DOCNO));
                case "STKGRV": {
                    // The creditor balance uses the trigger's ACCOUNT together with the GRV's
                    // period AP.
                    STKGRVHEAD grv = DOCDB.getSTKGRVHEAD(t.CO, t.BRANCH, t.TXTP, t.DOCNO);
                    return SRV_POS.UpdateSTKGRV(grv, DOCDB.getSTKGRVDETLs(t.CO, t.BRANCH, t.TXTP, t.DOCNO),
                            DOCDB.getSTKGRVDPrices(t.CO, t.BRANCH, t.TXTP, t.DOCNO), DOCDB.getSTKGRVDAvgCosts(t.CO, t.BRANCH, t.TXTP, t.DOCNO),
                            DOCDB.getSTKGRVDDISC(t.CO, t.BRANCH, t.TXTP, t.DOCNO),
                            ACCDB.searchCRDTxans_GRV(t.CO, t.BRANCH, t.TXTP, t.DOCNO, "", 0, 0),
                            STKDB.searchSTKTxan_Doc(t.CO, t.BRANCH, t.TXTP, t.DOCNO, "", 0, 0),
                            DOCDB.getSTKGLOGs(t.CO, t.BRANCH, t.TXTP, t.DOCNO), ACCDB.getCRDBalance(t.CO, t.BRANCH, t.ACCOUNT, grv.AP));
                }
                case "STKDOC": {
                    // The document tables take the number as a long, while the stock transactions
                    // are searched with the original DOCNO text.
                    long docNo = Utils.String2Long(t.DOCNO);
                    return SRV_POS.UpdateSTKDOC(DOCDB.getSTKDocHdr(t.CO, t.BRANCH, t.TXTP, docNo), DOCDB.getSTKDocDets(t.CO, t.BRANCH, t.TXTP, docNo),
                            STKDB.searchSTKTxan_Doc(t.CO, t.BRANCH, t.TXTP, t.DOCNO, "", 0, 0));
                }
                case "STKTAKE": {
                    // DOCNO is the stock-take batch number.
                    int batch = Utils.String2Int(t.DOCNO);
                    return SRV_POS.UpdateSTKTake(DOCDB.getSTKSTakeHead(t.CO, t.BRANCH, batch), DOCDB.getSTKSTakeSummary(t.CO, t.BRANCH, batch),
                            DOCDB.getSTKSTakeCountss(t.CO, t.BRANCH, batch), STKDB.searchSTKTxan_Doc(t.CO, t.BRANCH, t.TXTP, t.DOCNO, "", 0, 0));
                }
                case "ORDPICK": {
                    // DOCNO is the pick slip number.
                    int slip = Utils.String2Int(t.DOCNO);
                    return SRV_POS.UpdateOrderPicking(DOCDB.getORDPickSlipHdr(t.CO, t.BRANCH, slip), DOCDB.getORDPickSlipDets(t.CO, t.BRANCH, slip),
                            DOCDB.getORDPickSlipSerials(t.CO, t.BRANCH, slip));
                }
                case "CRDPMT": { // the payment and its settlement discount share the number
                    List<CRDTxan> txans = ACCDB.searchCRDTxans_Payments(t.CO, t.BRANCH, Utils.String2Int(t.DOCNO), "", 0, 0);
                    // With no transactions found, the balance period falls back to 0 and an empty
                    // list is sent.
                    return SRV_POS.UpdateCRDPayment(txans, ACCDB.getCRDBalance(t.CO, t.BRANCH, t.ACCOUNT, txans.isEmpty() ? 0 : txans.get(0).AP));
                }
                default: // PAYOUT
                    // Only PAYOUT is routed here beyond the cases above, so this branch serves as
                    // the payout upload.
                    return SRV_POS.UpdatePOSPayout(t.CO, t.BRANCH, DOCDB.getPOSPayouts(t.CO, t.BRANCH, t.TXTP, t.DOCNO));
            }
        } finally {
            DOCDB.close();
            STKDB.close();
            ACCDB.close();
        }
    }

    //**************************************************************
    // SERVER TRIGGERS
    //**************************************************************
    public void RunServerTrigger() {
        // Pulls the server's pending rows for the current company and branch; a failed query
        // leaves svrTrigs untouched.
        if (GENESIS.connection == null || GENESIS.CurrentProfile == null) return;
        // ISNULL turns a null status into '', so only an explicit '0' counts as pending; RECID
        // order applies the triggers in the order the server stored them.
        String sql = "SELECT * FROM [SvrTrig] WITH(NOLOCK) WHERE [CO]=" + Utils.QuotedStr(GENESIS.CurrentProfile.CO)
                + " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.CurrentProfile.BRANCH)
                + " AND ISNULL([Status],'')='0' ORDER BY [RECID]";
        JsonObject res = GENESIS.connection.GetSQLResultJson(sql, GENESIS.CURRENT_USERCODE);
        // A missing reply, a CODE other than "0" or a RESULT that is not an array ends the run
        // quietly, with nothing applied.
        if (res == null || !Utils.JSON_String(res, "CODE").equalsIgnoreCase("0") || !res.has("RESULT") || !res.get("RESULT").isJsonArray())
            return;
        JsonArray rows = res.getAsJsonArray("RESULT");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            SvrTrig svr = new SvrTrig();
            svr.RecID = Utils.JSON_Int(row, "RECID");
            svr.CO = Utils.JSON_String(row, "CO");
            svr.BRANCH = Utils.JSON_String(row, "BRANCH");
            svr.TxTp = Utils.JSON_String(row, "TXTP");
            svr.StockCode = Utils.JSON_String(row, "STOCKCODE");
            svr.LinkCode = Utils.JSON_String(row, "LINKCODE");
            svr.Account = Utils.JSON_String(row, "ACCOUNT");
            svr.DocNo = Utils.JSON_String(row, "DOCNO");
            svr.TillNo = Utils.JSON_String(row, "TILLNO");
            svr.PriceCode = Utils.JSON_String(row, "PRICECODE");
            // The retry count is one more than the server's, so it records this attempt.
            svr.RetryCnt = Utils.JSON_Int(row, "RETRYCNT") + 1;

            ServerTrigger trigger = new ServerTrigger();
            trigger.CO = svr.CO;
            trigger.BRANCH = svr.BRANCH;
            trigger.ACTION = svr.TxTp;
            // Server rows always become UPDATE triggers, so the remove branches in ApplyTrigger
            // are not taken on this path.
            trigger.ACTION_TYPE = "UPDATE";
            // Keys go into PARAM_1 and PARAM_2 the way ApplyTrigger reads them: the account for
            // USER and DEBTOR, the till for TILL and PICKUP, and the stock and link codes for the
            // rest.
            switch (svr.TxTp) {
                case "USER":
                case "DEBTOR":
                    trigger.PARAM_1 = svr.Account;
                    break;
                case "TILL":
                case "PICKUP":
                    trigger.PARAM_1 = svr.TillNo;
                    break;
                default:
                    trigger.PARAM_1 = svr.StockCode;
                    trigger.PARAM_2 = svr.LinkCode;
                    break;
            }
            // Applied through the same path as a pushed trigger, so TRIES, STATUS and REFRESH are
            // set the same way.
            boolean done = ServerTriggerTask(trigger);
            Date now = new Date();
            svr.Status = done ? "9" : "2";
            // The message is whatever ServerRows or a caught exception left in the trigger.
            svr.ReturnMsg = trigger.RES_MSG;
            svr.ProcessDate = GENESIS.dateFormat.format(now);
            svr.ProcessTime = GENESIS.timeFormat.format(now);
            svr.ProcessUser = GENESIS.CURRENT_USERCODE;
            svr.ProcessMacID = GENESIS.DEVICE_ID;
            // Nothing is written back to the server here; the row stays pending there until
            // UploadSvrTrig posts this outcome.
            svrTrigs.add(svr);
        }
    }

    /** Posts the server triggers run since the last upload, with their outcome. */
    public void UploadSvrTrig() {
        if (GENESIS.connection == null || svrTrigs.isEmpty()) return;
        // A copy of the list is sent, and the list is cleared only on a "0" reply; otherwise the
        // same outcomes are posted again on the next call.
        SparseArray<String> result = GENESIS.connection.SaveSvrTrig(new ArrayList<>(svrTrigs));
        if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) svrTrigs.clear();
    }

    /** Applies one server trigger to the local data; true (STATUS "9") when it was applied. */
    public boolean ServerTriggerTask(ServerTrigger trigger) {
        // An early false leaves the trigger's TRIES, STATUS and result fields unchanged.
        if (GENESIS.connection == null || GENESIS.CurrentProfile == null || trigger == null) return false;
        boolean done;
        hubDB myDB = new hubDB(mContext);
        // A fresh hubDB is opened for each trigger and closed before the result fields are filled.
        try {
            done = ApplyTrigger(myDB, trigger);
        } catch (Exception e) {
            // An exception becomes a failed result carrying its message, just as a ServerRows
            // failure does.
            trigger.RES_MSG = String.valueOf(e.getMessage());
            done = false;
        } finally {
            myDB.close();
        }
        Date now = new Date();
        trigger.TRIES++;
        trigger.STATUS = done ? "9" : "2";
        trigger.RES_DATE = GENESIS.dateFormat.format(now);
        trigger.RES_TIME = GENESIS.timeFormat.format(now);
        trigger.RES_USER = GENESIS.CURRENT_USERCODE;
        // Only a successful apply flags REFRESH; a failure leaves it as it was.
        if (done) REFRESH = true;
        return done;
    }

    boolean ApplyTrigger(hubDB myDB, ServerTrigger t) {
        // An empty CO or BRANCH in the trigger means the current profile's company or branch.
        String co = t.CO.isEmpty() ? GENESIS.CurrentProfile.CO : t.CO;
        String br = t.BRANCH.isEmpty() ? GENESIS.CurrentProfile.BRANCH : t.BRANCH;
        boolean remove = t.ACTION_TYPE.equalsIgnoreCase("DELETE") || t.ACTION_TYPE.equalsIgnoreCase("REMOVE");
        switch (t.ACTION) {
            case "TRIGGER":
                // A TRIGGER action drains the local upload queue and always counts as done,
                // whatever the uploads returned.
                RunLocalTrigger();
                return true;
            case "TILL":
            case "PICKUP": {
                // TILL and PICKUP both re-read the till master by the TILLNO in PARAM_1; each
                // server row is passed with the local till of the same keys to Utils.SyncTill, and
                // the result is stored.
                JsonArray rows = ServerRows("SELECT * FROM [POSTillMaster] WITH(NOLOCK) WHERE [CO]=" + Utils.QuotedStr(co)
                        + " AND [BRANCH]=" + Utils.QuotedStr(br) + " AND [TILLNO]=" + Utils.QuotedStr(t.PARAM_1), t);
                if (rows == null) return false;
                // An empty result still returns true, since having nothing to apply is not a
                // failure.
                for (int i = 0; i < rows.size(); i++) {
                    POSTillMaster svrTill = JSONObjectConvert.JSON2TILL(rows.get(i).getAsJsonObject());
                    myDB.updatePOSTillMaster(Utils.SyncTill(svrTill, myDB.getPOSTillMaster(svrTill.CO, svrTill.Branch, svrTill.TILLNO)));
                }
                return true;
            }
            case "USER": {
                // Users are looked up by code alone, with no company or branch filter.
                JsonArray rows = ServerRows("SELECT * FROM [SYSUser] WITH(NOLOCK) WHERE [USERCODE]=" + Utils.QuotedStr(t.PARAM_1), t);
                if (rows == null) return false;
                for (int i = 0; i < rows.size(); i++) {
                    SysUser user = JSONObjectConvert.JSON2USER(rows.get(i).getAsJsonObject());
                    // Stored users get the current profile's company and branch as their defaults.
                    user.DEFCO = GENESIS.CurrentProfile.CO;
                    user.DEFBRANCH = GENESIS.CurrentProfile.BRANCH;
                    myDB.updateSysUser(user);
                }
                return true;
            }
            case "SYSPARAM": {
                // PARAM_1 branch, PARAM_2 module, PARAM_3 parameter number (as UpdatePostServerTrigger sends them)
                JsonArray rows = ServerRows("SELECT * FROM [SysParameter] WITH(NOLOCK) WHERE [CO]=" + Utils.QuotedStr(co)
                        + " AND [Branch]=" + Utils.QuotedStr(t.PARAM_1) + " AND [MODCODE]=" + Utils.QuotedStr(t.PARAM_2)
                        + " AND [ParamNo]=" + Utils.String2Int(t.PARAM_3), t);
                if (rows == null) return false;
                for (int i = 0; i < rows.size(); i++) {
                    JsonObject row = rows.get(i).getAsJsonObject();
                    // Parameters of module APP go to the local app parameter table, and only when
                    // the local one is not marked IsSystem "Y". Other modules are saved as a
                    // SysParameter built from the trigger keys, with the server's value and name.
                    if (t.PARAM_2.equals("APP")) {
                        AppParam appParam = myDB.getAppParam("SYS", "SYS", Utils.String2Int(t.PARAM_3));
                        if (!appParam.IsSystem.equalsIgnoreCase("Y"))
                            myDB.updateAppParam("SYS", "SYS", Utils.String2Int(t.PARAM_3), Utils.JSON_String(row, "PARAMVALUE"));
                    } else {
                        SysParameter p = new SysParameter();
                        p.CO = co;
                        p.Branch = t.PARAM_1;
                        p.MODCODE = t.PARAM_2;
                        p.paramNO = Utils.String2Int(t.PARAM_3);
                        p.paramValue = Utils.JSON_String(row, "PARAMVALUE");
                        p.paramName = Utils.JSON_String(row, "PARAMNAME");
                        myDB.updateSysParameter(p);
                    }
                }
                return true;
            }
            case "DEBTOR": {
                // A removal is acknowledged without changing any local data.
                if (remove) return true;
                JsonArray rows = ServerRows("SELECT * FROM [DEBMaster] WITH(NOLOCK) WHERE [CO]=" + Utils.QuotedStr(co)
                        + " AND [Account]=" + Utils.QuotedStr(t.PARAM_1), t);
                if (rows == null) return false;
                accountDB ACCDB = new accountDB(mContext);
                try {
                    for (int i = 0; i < rows.size(); i++)
                        ACCDB.updateDEBMaster(JSONObjectConvert.JSON2DEBMASTER(rows.get(i).getAsJsonObject()));
                } finally {
                    ACCDB.close();
                }
                return true;
            }
            case "STKMST": {
                // As with debtors, a removal is acknowledged with no local change.
                if (remove) return true;
                JsonArray rows = ServerRows("SELECT * FROM [STKMaster] WITH(NOLOCK) WHERE [CO]=" + Utils.QuotedStr(co)
                        + " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH != null ? GENESIS.SHARE_BRANCH.SHSTK : br)
                        + " AND [STOCKCODE]=" + Utils.QuotedStr(t.PARAM_1) + " AND [LINKCODE]=" + Utils.QuotedStr(t.PARAM_2), t);
                if (rows == null) return false;
                stockDB STKDB = new stockDB(mContext);
                try {
                    for (int i = 0; i < rows.size(); i++)
                        STKDB.updateSTKMaster(JSONObjectConvert.JSON2STOCK(rows.get(i).getAsJsonObject()));
                } finally {
                    STKDB.close();
                }
                return true;
            }
            default:
                // Documents and the rest are read from the server when shown: the lists only refresh.
                return true;
        }
    }

    /** RESULT rows of a passthrough query, or null (message kept in the trigger) when it failed. */
    JsonArray ServerRows(String sql, ServerTrigger t) {
        // Used by the ApplyTrigger cases; success needs CODE "0" and an array RESULT, which may be
        // empty.
        JsonObject res = GENESIS.connection.GetSQLResultJson(sql, GENESIS.CURRENT_USERCODE);
        if (res != null && Utils.JSON_String(res, "CODE").equalsIgnoreCase("0") && res.has("RESULT") && res.get("RESULT").isJsonArray())
            return res.getAsJsonArray("RESULT");
        // On failure the server's MESSAGE, or "No reply" when nothing came back, becomes the
        // trigger's RES_MSG.
        t.RES_MSG = res == null ? "No reply" : Utils.JSON_String(res, "MESSAGE");
        return null;
    }

    //**************************************************************
    // AUDIT
    //**************************************************************
    /** Posts the audit rows kept in core.db and removes the ones the server took. */
    public void UploadSysAudit() {
        // Opens core.db directly with SQLite; without a connection, a profile or the database
        // file, nothing happens.
        if (GENESIS.connection == null || GENESIS.CurrentProfile == null) return;
        java.io.File core = mContext.getDatabasePath("core.db");
        if (!core.exists()) return;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(core.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            List<SysAudit> audits = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            // Reads at most 500 rows per call, in RECID order; later rows wait for the next call.
            try (Cursor c = db.rawQuery("SELECT * FROM [SysAudit] ORDER BY [RECID] LIMIT 500", null)) {
                while (c.moveToNext()) {
                    SysAudit a = new SysAudit();
                    // Each public field of SysAudit is filled from the column with the same name.
                    // Double and int fields are read by type, any other field as text with NULL
                    // read as "", and fields with no matching column are skipped.
                    for (java.lang.reflect.Field f : SysAudit.class.getFields()) {
                        int col = c.getColumnIndex(f.getName());
                        if (col < 0) continue;
                        if (f.getType() == double.class) f.setDouble(a, c.getDouble(col));
                        else if (f.getType() == int.class) f.setInt(a, c.getInt(col));
                        else f.set(a, c.isNull(col) ? "" : c.getString(col));
                    }
                    // RECID is read as text for the DELETE; a missing RECID column throws and ends
                    // the upload.
                    ids.add(c.getString(c.getColumnIndexOrThrow("RECID")));
                    audits.add(a);
                }
            }
            // Rows are deleted only after a "0" reply, and only the ones sent; with three ids the
            // statement reads IN (?,?,?).
            if (!audits.isEmpty() && Utils.Number_Map_String(GENESIS.connection.SaveSysAudits(audits), 0).equalsIgnoreCase("0"))
                db.execSQL("DELETE FROM [SysAudit] WHERE [RECID] IN (" + String.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray());
        } catch (Exception e) {
            // Any failure is logged and the rows stay for the next call.
            Log.e("GENESIS-SYSTEMS", "AUDIT UPLOAD: " + e.getMessage());
        } finally {
            // The database is closed on every path.
            db.close();
        }
    }
}
