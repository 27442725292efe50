/*
 * Persists till, order, stock and supplier documents through the database helpers passed in, and
 * queues an AppTrigger row for each one. The save methods follow the same order. They allocate a
 * number when none was given, fill blank dates and periods from the current time, copy the header
 * keys onto every line, and write the header before its lines. Only then do they post stock
 * transactions and account entries, and they queue the trigger last. GRVs, stock documents, stock
 * takes and picking slips post only on their first move into the completing status, judged against
 * the copy stored before the save. SaveSale instead refuses a number it has already stored.
 * Exceptions are caught and returned as an "E-0006" result carrying the exception message, and
 * SaveOrderPicking reuses SaveSale to invoice a closed slip.
 */
package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.model.VIPMember;

/**
 * Saves every document of the till into the local databases: header, lines, payments and serials
 * through documentDB, stock through stockDB transactions and balances, debtor and supplier
 * accounts through accountDB, numbers through hubDB. Each completed document queues an UPLOAD
 * AppTrigger for the sync layer. Nothing is printed here. Results: 0 = code ("0" saved), 1 =
 * message, then the document number where callers read one.
 */
public class DocumentUtil {

    /**
     * The class has no fields, so one instance can serve any number of saves; every database
     * helper arrives as a parameter.
     */
    public DocumentUtil() {
    }

    /**
     * Saves a sale, return, account payment, order or quote. Orders and quotes (DEBSOR, DEBQOT) go
     * to the order tables only. Other documents move stock for their lines (a sale credits stock,
     * a return debits it) and, when they are not cash documents, post the amount to the debtor.
     * Result 2 holds the document number.
     */
    public SparseArray<String> SaveSale(boolean updateServer, hubDB myDB, documentDB DOCDB, stockDB STKDB, accountDB ACCDB,
                                        DEBMaster debtor, DOCHeader header, List<DOCDetails> lines, List<TempPayments> payments,
                                        List<TempSerials> serials, List<DOCImports> imports, List<DOCSizes> sizes,
                                        String groupCode, long preAuthRecID, String emptyTill, String appVersion, String userCode) {
        try {
            // A missing header returns before anything is generated or written.
            if (header == null) {
                return Utils.result("E-0001", "No Document To Save");
            }
            Date now = new Date();
            // A blank number, or one starting with "-", is replaced by a newly generated one; the
            // till, group code and Cash value are among the generator's inputs, and a blank result
            // stops the save.
            if (header.DocNo == null || header.DocNo.isEmpty() || header.DocNo.startsWith("-")) {
                String docNo = myDB.GenerateDocNo(header.CO, header.BRANCH, header.TXTP, header.TillNo, groupCode, header.Cash);
                if (docNo == null || docNo.isEmpty()) {
                    return Utils.result("E-0002", "Failed To Generate A Document Number");
                }
                header.DocNo = docNo;
            }
            // Date, time, period and source branch are filled only when blank, so resaving a
            // document keeps its original values; the period comes from APFormat applied to the
            // current date.
            if (header.TranDate == null || header.TranDate.isEmpty()) header.TranDate = GENESIS.dateFormat.format(now);
            if (header.TranTime == null || header.TranTime.isEmpty()) header.TranTime = GENESIS.timeFormat.format(now);
            if (header.AP == 0) header.AP = Utils.String2Int(GENESIS.APFormat.format(now));
            if (header.SourceBranch == null || header.SourceBranch.isEmpty()) header.SourceBranch = header.BRANCH;
            // A blank side defaults from the type: refund types and DEBPMT are credits ("C"),
            // everything else is a debit ("D"). This side later decides the stock direction and
            // the debtor entry.
            if (header.DrCr == null || header.DrCr.isEmpty()) header.DrCr = isReturn(header.TXTP) ? "C" : "D";
            // Any non-null group code, even an empty one, overwrites the header's; the till,
            // version and pre-authorisation values overwrite only when given.
            if (groupCode != null) header.DEBGROUPCODE = groupCode;
            if (preAuthRecID > 0) header.PREAUTHRECID = preAuthRecID;
            if (emptyTill != null && !emptyTill.isEmpty()) header.EMPTY_TILL = emptyTill;
            if (appVersion != null && !appVersion.isEmpty()) header.Version = appVersion;
            // The audit user, date and time are overwritten on every save, unlike the transaction
            // date above.
            header.DTOUser = userCode;
            header.DTODate = GENESIS.dateFormat.format(now);
            header.DTOTime = GENESIS.timeFormat.format(now);
            // A null line list becomes empty, so DetailLines is 0 and every later line loop runs
            // zero times.
            if (lines == null) lines = new ArrayList<>();
            header.DetailLines = lines.size();

            // Each line receives the header's keys so it joins back to the header. A line number
            // is assigned by position only where the line has none, so lines numbered 0, 5, 0
            // become 1, 5, 3.
            int lineNo = 0;
            for (DOCDetails d : lines) {
                lineNo++;
                d.CO = header.CO;
                d.BRANCH = header.BRANCH;
                d.TXTP = header.TXTP;
                d.DocNo = header.DocNo;
                d.TillNo = header.TillNo;
                d.Account = header.Account;
                d.TranDate = header.TranDate;
                d.AP = header.AP;
                d.SourceBranch = header.SourceBranch;
                if (d.LineNo == 0) d.LineNo = lineNo;
                // Lines without their own warehouse or side inherit the header's values; a line
                // that has its own keeps it.
                if (d.Wh == null || d.Wh.isEmpty()) d.Wh = header.WH;
                if (d.DRCR == null || d.DRCR.isEmpty()) d.DRCR = header.DrCr;
            }

            // Orders and quotes replace their stored lines and queue an ORDERS "UPDATE" trigger.
            // They skip the duplicate check, stock and debtor posting, so they can be resaved
            // freely.
            boolean order = header.TXTP.equalsIgnoreCase("DEBSOR") || header.TXTP.equalsIgnoreCase("DEBQOT");
            if (order) {
                if (!DOCDB.updateORDHeader(header, false)) {
                    return Utils.result("E-0003", "Failed To Save The Order");
                }
                DOCDB.clearORDDetails(header.CO, header.BRANCH, header.TXTP, header.DocNo);
                DOCDB.createORDDetails(lines);
                queue(myDB, header.CO, header.BRANCH, "ORDERS", "UPDATE", header.TXTP, header.DocNo, header.Account, userCode);
                return Utils.result("0", "Document Saved", header.DocNo);
            }

            // Saving a document twice would move its stock and account twice.
            if (DOCDB.checkDOCHeader_CodeExist(header.CO, header.BRANCH, header.TXTP, header.DocNo)) {
                return Utils.result("E-0004", "Document " + header.DocNo + " Is Already Saved");
            }
            // The header is written first; if that fails nothing else for this document is
            // written.
            if (!DOCDB.updateDOCHeader(header, updateServer)) {
                return Utils.result("E-0003", "Failed To Save The Document");
            }
            // Clearing before creating makes a resave replace the detail rows instead of appending
            // to them.
            DOCDB.clearDOCDetails(header.CO, header.BRANCH, header.TXTP, header.DocNo);
            DOCDB.createDOCDetails(lines);

            // Tenders may have been kept under a temporary number while paying.
            if (payments != null) {
                // The set gathers every number the tenders were held under, plus the final number,
                // so each number's rows are cleared exactly once, even when several tenders share
                // one, before the renumbered list is inserted.
                Set<String> oldNumbers = new HashSet<>();
                for (TempPayments p : payments) oldNumbers.add(p.DOCNO);
                oldNumbers.add(header.DocNo);
                for (String old : oldNumbers) DOCDB.clearDOCPayments(header.CO, header.BRANCH, header.TXTP, old);
                // Payment lines are renumbered 1..n in list order, overwriting whatever LINENO
                // they carried.
                int payLine = 0;
                for (TempPayments p : payments) {
                    payLine++;
                    p.CO = header.CO;
                    p.BRANCH = header.BRANCH;
                    p.TXTP = header.TXTP;
                    p.DOCNO = header.DocNo;
                    p.TILLNO = header.TillNo;
                    p.ACCOUNT = header.Account;
                    p.SOURCEBRANCH = header.SourceBranch;
                    p.CASHUPNUMBER = String.valueOf(header.CashUpnumber);
                    p.TRANDATE = header.TranDate;
                    p.LINENO = payLine;
                }
                DOCDB.createDOCPayments(payments);
            }
            // Serials, imports and sizes are replaced only when a non-empty list is given; a null
            // or empty list leaves any stored rows untouched.
            if (serials != null && !serials.isEmpty()) {
                DOCDB.clearDOCSerials(header.CO, header.BRANCH, header.TXTP, header.DocNo);
                for (TempSerials s : serials) {
                    s.CO = header.CO;
                    s.BRANCH = header.BRANCH;
                    s.TXTP = header.TXTP;
                    s.DOCNO = header.DocNo;
                    s.TILLNO = header.TillNo;
                    s.ACCOUNT = header.Account;
                    s.TRANDATE = header.TranDate;
                }
                DOCDB.createDOCSerials(serials);
            }
            if (imports != null && !imports.isEmpty()) {
                DOCDB.clearDOCImports(header.CO, header.BRANCH, header.TXTP, header.DocNo);
                for (DOCImports i : imports) {
                    i.CO = header.CO;
                    i.BRANCH = header.BRANCH;
                    i.TXTP = header.TXTP;
                    i.DOCNO = header.DocNo;
                    i.Account = header.Account;
                    i.SourceBranch = header.SourceBranch;
                }
                DOCDB.createDOCImports(imports);
            }
            if (sizes != null && !sizes.isEmpty()) {
                DOCDB.clearDOCSizes(header.CO, header.BRANCH, header.TXTP, header.DocNo);
                for (DOCSizes s : sizes) {
                    s.CO = header.CO;
                    s.BRANCH = header.BRANCH;
                    s.TXTP = header.TXTP;
                    s.DOCNO = header.DocNo;
                    s.Account = header.Account;
                    s.SourceBranch = header.SourceBranch;
                    s.TranDate = header.TranDate;
                }
                DOCDB.createDOCSizes(sizes);
            }

            // A sale takes stock out; a return brings it back.
            String stockSide = header.DrCr.equalsIgnoreCase("C") ? "D" : "C";
            // Stock moves against the document side, with stockSide being the opposite of DrCr, so
            // a "D" sale posts "C" stock and a "C" return posts "D".
            for (DOCDetails d : lines) {
                // Lines with no stock code, or of type M or X, are skipped.
                if (!holdsStock(d.StockCode, d.StockType)) continue;
                // Quantities are posted in base units. LinkQty wins when it is non-zero; otherwise
                // Quantity is multiplied by Units, with Units below 1 treated as 1. For example, 3
                // packs of 6 post 18, and 3 with Units 0 post 3.
                double qty = d.LinkQty != 0 ? d.LinkQty : d.Quantity * Math.max(d.Units, 1);
                postStock(STKDB, header.CO, header.BRANCH, d.StockCode, d.LinkCode, d.Wh, stockSide, qty, d.Quantity,
                        d.PriceIncl, d.LineTotalIncl, d.LineVAT, d.VATRate, d.CostExcl, d.CostIncl,
                        header.TXTP, header.DocNo, header.AP, header.TranDate, header.TranTime, d.LineNo, d.Description1, userCode);
            }

            // Only account documents with a debtor passed reach the ledger. FinalTotal is
            // preferred over TotalIncl when it is non-zero, the outstanding Balance starts equal
            // to Amount, and the debtor's balance is regenerated for the document's period
            // afterwards.
            if (isAccountDocument(header) && debtor != null) {
                double amount = header.FinalTotal != 0 ? header.FinalTotal : header.TotalIncl;
                DEBTxan t = new DEBTxan();
                t.CO = header.CO;
                // The entry goes to the debtor's own branch, which can differ from the document's
                // branch; SourceBranch records where the document was raised.
                t.Branch = debtor.Branch;
                t.Account = header.Account;
                t.SourceBranch = header.SourceBranch;
                t.TranDate = header.TranDate;
                t.DocType = header.TXTP;
                t.DocNo = header.DocNo;
                t.TxTp = header.TXTP;
                t.Reference = header.Reference;
                t.Details = header.Details;
                t.DrCr = header.DrCr;
                t.Amount = amount;
                t.Balance = amount;
                t.VATAmount = header.TotalVAT;
                t.AP = header.AP;
                t.PaymentDate = header.PaymentDate;
                t.DTODate = header.DTODate;
                t.DTOTime = header.DTOTime;
                t.DTOUser = userCode;
                t.DTOMacID = GENESIS.DEVICE_ID;
                ACCDB.updateDEBTxan(t);
                ACCDB.GenerateDEBBalance(header.CO, debtor.Branch, header.Account, header.AP);
            }

            // Till totals are recalculated only when the document has a till and a cash-up number
            // above 0. A failure there is swallowed, so the document still reports as saved.
            if (header.TillNo != null && !header.TillNo.isEmpty() && header.CashUpnumber > 0) {
                try {
                    myDB.recalcPOSTillMasters(header.CO, header.BRANCH, header.TillNo, header.CashUpnumber, DOCDB, true);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            // The upload trigger is queued only after every write above completes without an
            // exception.
            queue(myDB, header.CO, header.BRANCH, "SALES", "UPLOAD", header.TXTP, header.DocNo, header.Account, userCode);
            return Utils.result("0", "Document Saved", header.DocNo);
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return Utils.result("E-0006", ex.getMessage());
        }
    }

    /**
     * Saves a goods received voucher with its lines. When it is completed (GRVSTATUS "C") for the
     * first time, stock is received (STKRTD returns it), the supplier is posted and the upload is
     * queued. Result 2 holds the GRV number.
     */
    public SparseArray<String> SaveGRV(hubDB myDB, documentDB DOCDB, stockDB STKDB, accountDB ACCDB, CRDMaster supplier,
                                       String tillNo, STKGRVHEAD header, List<STKGRVDETL> lines, String userCode) {
        try {
            Date now = new Date();
            // "0" also counts as no number; the generated value is used as text.
            if (header.GRVNO == null || header.GRVNO.isEmpty() || header.GRVNO.equals("0")) {
                String no = myDB.GenerateDocNo(header.CO, header.Branch, header.TXTP, "STK");
                if (no == null || no.isEmpty()) {
                    return Utils.result("E-0002", "Failed To Generate A GRV Number");
                }
                header.GRVNO = no;
            }
            if (header.AP == 0) header.AP = Utils.String2Int(GENESIS.APFormat.format(now));
            if (header.GRVDATE == null || header.GRVDATE.isEmpty()) header.GRVDATE = GENESIS.dateFormat.format(now);
            if (lines == null) lines = new ArrayList<>();

            // The stored copy is read before this save overwrites it, so posting happens only when
            // the incoming status is "C" and the stored one is missing or not "C". Resaving a
            // completed GRV does not receive stock or post the supplier again.
            STKGRVHEAD stored = DOCDB.getSTKGRVHEAD(header.CO, header.Branch, header.TXTP, header.GRVNO);
            boolean post = "C".equalsIgnoreCase(header.GRVSTATUS) && (stored == null || !"C".equalsIgnoreCase(stored.GRVSTATUS));

            if (!DOCDB.updateSTKGRVHEAD(header, false)) {
                return Utils.result("E-0003", "Failed To Save The GRV");
            }
            // The total sums each line's RECVTOTALINCL and is used for the supplier amount only
            // when the header's GRVTOTALINCL is 0.
            int lineNo = 0;
            double total = 0;
            for (STKGRVDETL d : lines) {
                lineNo++;
                d.CO = header.CO;
                d.Branch = header.Branch;
                d.TXTP = header.TXTP;
                d.GRVNO = header.GRVNO;
                d.Account = header.Account;
                d.GRVDATE = header.GRVDATE;
                d.AP = header.AP;
                if (d.LINENO == 0) d.LINENO = lineNo;
                if (d.WH == null || d.WH.isEmpty()) d.WH = header.WH;
                d.DTODate = GENESIS.dateFormat.format(now);
                d.DTOTime = GENESIS.timeFormat.format(now);
                d.DTOUser = userCode;
                d.DTOMacID = GENESIS.DEVICE_ID;
                // a line the terminal already stored is saved by its id, as in SaveSTKDoc
                if (d.recID > 0) DOCDB.updateSTKGRVDETL_ID(d);
                else DOCDB.updateSTKGRVDETL(d);
                total += d.RECVTOTALINCL;
            }

            if (post) {
                // STKRTD credits stock and sends a credit to the supplier; every other GRV type
                // debits stock.
                boolean returned = header.TXTP.equalsIgnoreCase("STKRTD");
                for (STKGRVDETL d : lines) {
                    if (!holdsStock(d.STOCKCODE, d.STOCKTYPE)) continue;
                    // Free stock counts toward the quantity received: 10 bought plus 2 free at
                    // Units 12 post 144 base units, unless LINKQTY is set.
                    double qty = d.LINKQTY != 0 ? d.LINKQTY : (d.RECVQTY + d.RECVFREEQTY) * Math.max(d.UNITS, 1);
                    // The net unit cost is preferred when it is non-zero. It is passed both as the
                    // price and as the cost excluding tax, with the cost including tax set to 0.
                    double unitCost = d.RECVNETUNIT != 0 ? d.RECVNETUNIT : d.RECVPRICE;
                    postStock(STKDB, header.CO, header.Branch, d.STOCKCODE, d.LINKCODE, d.WH, returned ? "C" : "D", qty, d.RECVQTY,
                            unitCost, d.RECVTOTALINCL, d.RECVTAX, d.TAXRATE, unitCost, 0,
                            header.TXTP, header.GRVNO, header.AP, header.GRVDATE, GENESIS.timeFormat.format(now), d.LINENO, d.DESCRIPTION1, userCode);
                    // The balance is read after postStock recalculated it. Only receipts record
                    // the last supplier, GRV, invoice, quantity and cost; returns leave those
                    // fields unchanged.
                    STKBalance bal = STKDB.getSTKBalance(header.CO, header.Branch, d.STOCKCODE, d.WH);
                    if (bal != null && !returned) {
                        bal.LastSupplier = header.Account;
                        bal.LastGRVNo = header.GRVNO;
                        bal.LastInvoiceNo = header.DocNo;
                        bal.LastQuantity = qty;
                        bal.LastCostExcl = unitCost;
                        STKDB.updateSTKBalance(bal);
                    }
                }
                // A CREDITORPOST of "N" suppresses the supplier entry; null or any other value
                // posts it.
                if (supplier != null && !"N".equalsIgnoreCase(header.CREDITORPOST)) {
                    double amount = header.GRVTOTALINCL != 0 ? header.GRVTOTALINCL : total;
                    CRDTxan t = new CRDTxan();
                    t.CO = header.CO;
                    t.Branch = header.Branch;
                    t.Account = header.Account;
                    t.SubAccount = header.SUBAccount;
                    t.SourceBranch = header.Branch;
                    t.TranDate = header.GRVDATE;
                    t.GRVDATE = header.GRVDATE;
                    t.GRVNO = Utils.String2Int(header.GRVNO);
                    t.DocType = header.DOCTYPE;
                    // The supplier's document number falls back to the GRV number when the header
                    // has no invoice number.
                    t.DocNo = (header.DocNo == null || header.DocNo.isEmpty()) ? header.GRVNO : header.DocNo;
                    t.Reference = header.DOCREFERENCE;
                    t.TxTp = header.TXTP;
                    t.Details = returned ? "GOODS RETURNED" : "GOODS RECEIVED";
                    t.DrCr = returned ? "C" : "D";
                    t.Amount = amount;
                    t.Balance = amount;
                    t.VATAmount = header.GRVTAX;
                    t.PaymentDue = header.DUEDATE;
                    t.AP = header.AP;
                    t.TxNo = Utils.String2Int(header.GRVNO);
                    stampCRD(t, userCode);
                    ACCDB.updateCRDTxan(t);
                    ACCDB.GenerateCRDBalance(header.CO, header.Branch, header.Account, header.AP);
                }
                // The trigger is queued only on first completion, so a draft GRV is saved locally
                // but not queued.
                queue(myDB, header.CO, header.Branch, "STKGRV", "UPLOAD", header.TXTP, header.GRVNO, header.Account, userCode);
            }
            return Utils.result("0", "GRV Saved", header.GRVNO);
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return Utils.result("E-0006", ex.getMessage());
        }
    }

    /**
     * Saves a stock document (adjustment, transfer, IBT). When it is completed (Status "C") for the
     * first time, its lines move stock: adjustments by AdjustType (A adds, S subtracts, R replaces
     * the on-hand, U leaves it), a warehouse transfer from FromWH to ToWH, IBT out and in.
     */
    public SparseArray<String> SaveSTKDoc(hubDB myDB, documentDB DOCDB, stockDB STKDB, STKDocHdr header, List<STKDocDet> lines, String userCode) {
        try {
            Date now = new Date();
            // DocNo is numeric here. The generated text is converted to a long, and a result of 0
            // or less is treated as a failed generation.
            if (header.DocNo <= 0) {
                header.DocNo = Utils.String2Long(myDB.GenerateDocNo(header.CO, header.BRANCH, header.TxTp, "STK"));
                if (header.DocNo <= 0) {
                    return Utils.result("E-0002", "Failed To Generate A Document Number");
                }
            }
            if (header.AP == 0) header.AP = Utils.String2Int(GENESIS.APFormat.format(now));
            if (header.TranDate == null || header.TranDate.isEmpty()) header.TranDate = GENESIS.dateFormat.format(now);
            if (lines == null) lines = new ArrayList<>();

            STKDocHdr stored = DOCDB.getSTKDocHdr(header.CO, header.BRANCH, header.TxTp, header.DocNo);
            // Posting uses the same first-completion rule as SaveGRV: the incoming status is "C"
            // and the stored one is not.
            boolean post = "C".equalsIgnoreCase(header.Status) && (stored == null || !"C".equalsIgnoreCase(stored.Status));
            // DetailLines is set only when lines are passed, so a header-only save leaves whatever
            // value the caller put on the header.
            if (!lines.isEmpty()) header.DetailLines = lines.size();

            if (!DOCDB.updateSTKDocHdr(header, false)) {
                return Utils.result("E-0003", "Failed To Save The Document");
            }
            // A blank FromWH falls back to ToWH, so a document that names only ToWH adjusts that
            // warehouse.
            String fromWH = (header.FromWH == null || header.FromWH.isEmpty()) ? header.ToWH : header.FromWH;
            int lineNo = 0;
            for (STKDocDet d : lines) {
                lineNo++;
                d.CO = header.CO;
                d.BRANCH = header.BRANCH;
                d.TxTp = header.TxTp;
                d.DocNo = header.DocNo;
                d.AP = header.AP;
                d.TranDate = header.TranDate;
                if (d.LineNo == 0) d.LineNo = lineNo;
                d.DTODate = GENESIS.dateFormat.format(now);
                d.DTOTime = GENESIS.timeFormat.format(now);
                d.DTOUser = userCode;
                d.DTOMacID = GENESIS.DEVICE_ID;
                // Stock for each line is posted inside the save loop, before that line's own row
                // is written.
                if (post && holdsStock(d.StockCode, d.StockType)) {
                    double qty = d.LinkQty != 0 ? d.LinkQty : d.Quantity * Math.max(d.Units, 1);
                    String time = GENESIS.timeFormat.format(now);
                    switch (header.TxTp.toUpperCase()) {
                        // A warehouse transfer writes two transactions of the same quantity: a
                        // credit out of the source and a debit into ToWH. The branch's total
                        // on-hand is therefore unchanged.
                        case "STKWHT":
                            postStock(STKDB, header.CO, header.BRANCH, d.StockCode, d.LinkCode, fromWH, "C", qty, d.Quantity, d.Price, d.TotalIncl, d.TotalVAT, d.VATRate,
                                    d.LastCostExcl, d.LastCostIncl, header.TxTp, String.valueOf(header.DocNo), header.AP, header.TranDate, time, d.LineNo, d.Description1, userCode);
                            postStock(STKDB, header.CO, header.BRANCH, d.StockCode, d.LinkCode, header.ToWH, "D", qty, d.Quantity, d.Price, d.TotalIncl, d.TotalVAT, d.VATRate,
                                    d.LastCostExcl, d.LastCostIncl, header.TxTp, String.valueOf(header.DocNo), header.AP, header.TranDate, time, d.LineNo, d.Description1, userCode);
                            break;
                        // Inter-branch out credits and inter-branch in debits, both against fromWH
                        // only.
                        case "STKIBO":
                        case "STKIBI":
                            postStock(STKDB, header.CO, header.BRANCH, d.StockCode, d.LinkCode, fromWH, header.TxTp.equalsIgnoreCase("STKIBO") ? "C" : "D", qty, d.Quantity,
                                    d.Price, d.TotalIncl, d.TotalVAT, d.VATRate, d.LastCostExcl, d.LastCostIncl, header.TxTp, String.valueOf(header.DocNo), header.AP,
                                    header.TranDate, time, d.LineNo, d.Description1, userCode);
                            break;
                        // Any other type is treated as an adjustment. A and S post the line
                        // quantity, R posts the difference from on-hand, and U or any other code
                        // leaves side blank so nothing is posted.
                        default:
                            String side = "";
                            String adjust = d.AdjustType == null ? "" : d.AdjustType.toUpperCase();
                            if (adjust.equals("A")) side = "D";
                            else if (adjust.equals("S")) side = "C";
                            else if (adjust.equals("R")) {
                                STKBalance bal = STKDB.getSTKBalance(header.CO, header.BRANCH, d.StockCode, fromWH);
                                double variance = qty - (bal == null ? 0 : bal.Onhand);
                                side = variance >= 0 ? "D" : "C";
                                qty = Math.abs(variance);
                            }
                            if (!side.isEmpty() && qty != 0) {
                                // For R both quantity columns carry the variance; other
                                // adjustments record the line's Quantity as the unconverted
                                // quantity.
                                postStock(STKDB, header.CO, header.BRANCH, d.StockCode, d.LinkCode, fromWH, side, qty, adjust.equals("R") ? qty : d.Quantity, d.Price, d.TotalIncl, d.TotalVAT,
                                        d.VATRate, d.LastCostExcl, d.LastCostIncl, header.TxTp, String.valueOf(header.DocNo), header.AP, header.TranDate, time,
                                        d.LineNo, d.Description1, userCode);
                            }
                            break;
                    }
                }
                // a line the terminal already stored is saved by its id: the line number set above
                // would otherwise miss its key and store it twice
                if (d.RecID > 0) DOCDB.updateSTKDocDet_ID(d);
                else DOCDB.updateSTKDocDet(d);
            }
            // Only the first completion queues the upload; drafts and resaves of completed
            // documents do not.
            if (post) {
                queue(myDB, header.CO, header.BRANCH, "STKDOC", "UPLOAD", header.TxTp, String.valueOf(header.DocNo), "", userCode);
            }
            return Utils.result("0", "Document Saved", String.valueOf(header.DocNo));
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return Utils.result("E-0006", ex.getMessage());
        }
    }

    /**
     * Saves a stock take batch. When it is applied (Status "A") for the first time, the counts are
     * summed per stock code against the warehouse's on-hand, the summary is written and each
     * variance is posted as a stock transaction (STKSTB), after which the batch is closed ("C").
     * Result 2 holds the batch number.
     */
    public SparseArray<String> SaveStockTake(hubDB myDB, documentDB DOCDB, stockDB STKDB, STKSTakeHead header, List<STKSTakeCounts> counts,
                                             String userCode, String deviceId) {
        try {
            Date now = new Date();
            // Batch numbers are ints; a generated value that converts to 0 or less is treated as a
            // failure.
            if (header.BatchNo <= 0) {
                header.BatchNo = Utils.String2Int(myDB.GenerateDocNo(header.CO, header.BRANCH, "STKSTB", "STK"));
                if (header.BatchNo <= 0) {
                    return Utils.result("E-0002", "Failed To Generate A Batch Number");
                }
            }
            if (header.AP == 0) header.AP = Utils.String2Int(GENESIS.APFormat.format(now));
            if (header.BatchDate == null || header.BatchDate.isEmpty()) header.BatchDate = GENESIS.dateFormat.format(now);
            // The audit fields are stamped on every save, using the deviceId argument rather than
            // GENESIS.DEVICE_ID.
            header.DTODate = GENESIS.dateFormat.format(now);
            header.DTOTime = GENESIS.timeFormat.format(now);
            header.DTOUser = userCode;
            header.DTOMacID = deviceId;
            if (counts == null) counts = new ArrayList<>();

            STKSTakeHead stored = DOCDB.getSTKSTakeHead(header.CO, header.BRANCH, header.BatchNo);
            // The batch applies when the incoming status is "A" and the stored copy is not yet
            // closed. Because applying sets the status to "C" below, a second apply of the same
            // batch is skipped.
            boolean apply = "A".equalsIgnoreCase(header.Status) && (stored == null || !"C".equalsIgnoreCase(stored.Status));

            if (apply) {
                // LinkedHashMap keeps the stock codes in first-counted order. Type, description
                // and costs come from the first count row of each code, and later rows only add to
                // the total.
                Map<String, STKSTakeSummary> totals = new LinkedHashMap<>();
                for (STKSTakeCounts c : counts) {
                    STKSTakeSummary s = totals.get(c.StockCode);
                    if (s == null) {
                        s = new STKSTakeSummary();
                        s.CO = header.CO;
                        s.BRANCH = header.BRANCH;
                        s.BatchNo = header.BatchNo;
                        s.StockCode = c.StockCode;
                        s.StockType = c.StockType;
                        s.Description1 = c.Description1;
                        s.CostExcl = c.CostExcl;
                        s.CostIncl = c.CostIncl;
                        totals.put(c.StockCode, s);
                    }
                    // Counts add up in base units: 2 boxes of 6 plus 5 singles give a TotalCount
                    // of 17.
                    s.TotalCount += c.CountLinkQty != 0 ? c.CountLinkQty : c.CountQty * Math.max(c.Units, 1);
                }
                double stockValue = 0, countValue = 0, adjustValue = 0;
                int adjusted = 0;
                String time = GENESIS.timeFormat.format(now);
                for (STKSTakeSummary s : totals.values()) {
                    // On-hand is read for the batch's warehouse, and a missing balance counts as
                    // 0.
                    STKBalance bal = STKDB.getSTKBalance(header.CO, header.BRANCH, s.StockCode, header.WH);
                    s.Onhand = bal == null ? 0 : bal.Onhand;
                    // For example, a count of 17 against 20 on hand gives an AdjustQty of -3,
                    // variance values of -3 times each cost, and a "C" posting of 3.
                    s.AdjustQty = s.TotalCount - s.Onhand;
                    s.VarTotalExcl = s.AdjustQty * s.CostExcl;
                    s.VarTotalIncl = s.AdjustQty * s.CostIncl;
                    s.CountUpdated = "Y";
                    DOCDB.updateSTKSTakeSummary(s);
                    // The header's stock, count and adjustment values are all valued at cost
                    // excluding tax.
                    stockValue += s.Onhand * s.CostExcl;
                    countValue += s.TotalCount * s.CostExcl;
                    adjustValue += s.VarTotalExcl;
                    if (s.AdjustQty != 0 && holdsStock(s.StockCode, s.StockType)) {
                        adjusted++;
                        postStock(STKDB, header.CO, header.BRANCH, s.StockCode, "", header.WH, s.AdjustQty > 0 ? "D" : "C", Math.abs(s.AdjustQty),
                                Math.abs(s.AdjustQty), s.CostIncl, Math.abs(s.VarTotalIncl), 0, 0, s.CostExcl, s.CostIncl,
                                "STKSTB", String.valueOf(header.BatchNo), header.AP, header.BatchDate, time, adjusted, s.Description1, userCode);
                    }
                }
                // ItemCount counts every distinct code, including those with no variance; AdjustNo
                // counts only the codes that posted a transaction.
                header.ItemCount = totals.size();
                header.StockValue = stockValue;
                header.CountValue = countValue;
                header.AdjustValue = adjustValue;
                header.AdjustNo = adjusted;
                header.Status = "C";
            }
            // The header is saved after the apply step, so the totals and the "C" status computed
            // above are stored with it.
            if (!DOCDB.updateSTKSTakeHead(header, false)) {
                return Utils.result("E-0003", "Failed To Save The Stock Take");
            }
            if (apply) {
                queue(myDB, header.CO, header.BRANCH, "STKTAKE", "UPLOAD", "STKSTB", String.valueOf(header.BatchNo), "", userCode);
            }
            return Utils.result("0", "Stock Take Saved", String.valueOf(header.BatchNo));
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return Utils.result("E-0006", ex.getMessage());
        }
    }

    /**
     * Saves a picking slip with its lines, serials and kit items. A slip closed with status "9"
     * and postTillInvoice set is invoiced to the debtor (POSASL) from its picked lines through
     * SaveSale, once: a slip already stored with status "9" is not invoiced again. Result 2 holds
     * the invoice number when one was posted, else the slip number.
     */
    public SparseArray<String> SaveOrderPicking(hubDB myDB, documentDB DOCDB, stockDB STKDB, accountDB ACCDB, boolean postTillInvoice,
                                                boolean updateServer, POSTillMaster till, DEBMaster debtor, VIPMember vip, SYSWH wh,
                                                SysSalesRep rep, ORDPickSlipHdr header, List<ORDPickSlipDet> lines,
                                                List<ORDPickSlipSerials> serials, List<ORDPickSlipKitItems> kitItems,
                                                String appVersion, String userCode) {
        try {
            Date now = new Date();
            if (header.PickSlipNo <= 0) {
                // Slip numbers are ints generated with "ORDPCK" and "DEB"; a result that converts
                // to 0 or less stops the save.
                header.PickSlipNo = Utils.String2Int(myDB.GenerateDocNo(header.CO, header.BRANCH, "ORDPCK", "DEB"));
                if (header.PickSlipNo <= 0) {
                    return Utils.result("E-0002", "Failed To Generate A Picking Slip Number");
                }
            }
            // The creation stamp is written once, only while CreateDate is blank, so later saves
            // keep the original creator.
            if (header.CreateDate == null || header.CreateDate.isEmpty()) {
                header.CreateDate = GENESIS.dateFormat.format(now);
                header.CreateTime = GENESIS.timeFormat.format(now);
                header.CreateUser = userCode;
            }
            if (wh != null && (header.WH == null || header.WH.isEmpty())) header.WH = wh.WH;
            // The stored slip is read before this save overwrites it; its status decides below
            // whether the invoice has already been raised.
            ORDPickSlipHdr stored = DOCDB.getORDPickSlipHdr(header.CO, header.BRANCH, header.PickSlipNo);
            // Status "9" or "5" stamps the close user, date and time on every save in that status;
            // only "9" can raise an invoice.
            boolean closing = "9".equals(header.Status) || "5".equals(header.Status);
            if (closing) {
                header.CloseUser = userCode;
                header.CloseDate = GENESIS.dateFormat.format(now);
                header.CloseTime = GENESIS.timeFormat.format(now);
            }
            if (!DOCDB.updateORDPickSlipHdr(header, updateServer)) {
                return Utils.result("E-0003", "Failed To Save The Picking Slip");
            }
            if (lines == null) lines = new ArrayList<>();
            // Lines and kit items are written by their keys, while serials that carry a RECID are
            // updated by that id instead.
            for (ORDPickSlipDet d : lines) {
                d.CO = header.CO;
                d.BRANCH = header.BRANCH;
                d.PickSlipNo = header.PickSlipNo;
                d.Account = header.Account;
                d.TxTp = header.TxTp;
                d.DocNo = header.DocNo;
                DOCDB.updateORDPickSlipDet(d);
            }
            if (serials != null) {
                for (ORDPickSlipSerials s : serials) {
                    s.CO = header.CO;
                    s.BRANCH = header.BRANCH;
                    s.PickSlipNo = header.PickSlipNo;
                    s.Account = header.Account;
                    s.TxTp = header.TxTp;
                    s.DocNo = header.DocNo;
                    if (s.RECID > 0) DOCDB.updateORDPickSlipSerials_ID(s);
                    else DOCDB.updateORDPickSlipSerials(s);
                }
            }
            if (kitItems != null) {
                for (ORDPickSlipKitItems k : kitItems) {
                    k.CO = header.CO;
                    k.BRANCH = header.BRANCH;
                    k.PickSlipNo = header.PickSlipNo;
                    k.Account = header.Account;
                    k.TxTp = header.TxTp;
                    k.DocNo = header.DocNo;
                    DOCDB.updateORDPickSlipKitItems(k);
                }
            }

            String number = String.valueOf(header.PickSlipNo);
            String invoiceTxTp = "";
            // An invoice is raised only when invoicing is asked for, the slip moves into "9" for
            // the first time, and both a debtor and a till are given.
            if (postTillInvoice && "9".equals(header.Status) && (stored == null || !"9".equals(stored.Status)) && debtor != null && till != null) {
                DOCHeader order = DOCDB.getORDHeader_DOCNO(header.CO, header.BRANCH, header.TxTp, header.DocNo);
                if (order != null) {
                    List<DOCDetails> invLines = new ArrayList<>();
                    double excl = 0, vat = 0, incl = 0;
                    // For each order line, the picked quantity sums every slip line with the same
                    // stock and link code, ignoring case. Order lines with nothing picked, or with
                    // a zero ordered quantity, are left off the invoice.
                    for (DOCDetails o : DOCDB.getORDDetails(header.CO, header.BRANCH, header.TxTp, header.DocNo)) {
                        double picked = 0;
                        for (ORDPickSlipDet d : lines) {
                            if (d.StockCode.equalsIgnoreCase(o.StockCode) && d.LinkCode.equalsIgnoreCase(o.LinkCode)) picked += d.PickQty;
                        }
                        if (picked <= 0 || o.Quantity == 0) continue;
                        // Line totals are scaled by the picked share. For example, 4 picked of 10
                        // ordered gives 0.4, so a 500 line becomes 200.
                        double part = picked / o.Quantity;
                        DOCDetails l = (DOCDetails) o.clone();
                        l.Quantity = picked;
                        l.LinkQty = picked * Math.max(o.Units, 1);
                        l.LineTotalExcl = o.LineTotalExcl * part;
                        l.LineVAT = o.LineVAT * part;
                        l.LineTotalIncl = o.LineTotalIncl * part;
                        l.LineTotal = l.LineTotalIncl;
                        l.BASETYPE = header.TxTp;
                        l.BASEREF = header.DocNo;
                        // The side is blanked so SaveSale fills it from the invoice header, which
                        // is set to "D" below.
                        l.DRCR = "";
                        excl += l.LineTotalExcl;
                        vat += l.LineVAT;
                        incl += l.LineTotalIncl;
                        invLines.add(l);
                    }
                    if (!invLines.isEmpty()) {
                        // The invoice header is cloned from the order, so the account and customer
                        // fields carry over. The blank DocNo makes SaveSale generate a new number,
                        // and the tender fields are zeroed because the amount goes to the debtor's
                        // account.
                        DOCHeader inv = (DOCHeader) order.clone();
                        inv.TXTP = "POSASL";
                        inv.DocNo = "";
                        inv.DrCr = "D";
                        inv.TillNo = till.TILLNO;
                        inv.CashUpnumber = till.CASHUPNO;
                        inv.TranDate = GENESIS.dateFormat.format(now);
                        inv.TranTime = GENESIS.timeFormat.format(now);
                        inv.AP = Utils.String2Int(GENESIS.APFormat.format(now));
                        inv.BaseType = header.TxTp;
                        inv.BaseRef = header.DocNo;
                        inv.Status = "0";
                        if (wh != null) inv.WH = wh.WH;
                        if (rep != null) inv.SalesRep = rep.RepCode;
                        if (vip != null) inv.Vipno = String.valueOf(vip.VIPNo);
                        inv.TotalExcl = excl;
                        inv.TotalVAT = vat;
                        inv.TotalIncl = incl;
                        inv.FinalTotal = incl;
                        inv.Cash = inv.Tendered = inv.TenderChange = inv.Paid = 0;
                        // The payment, serial, import and size lists are passed empty, the
                        // pre-authorisation id is 0 and the empty-till flag is "N".
                        SparseArray<String> saved = SaveSale(updateServer, myDB, DOCDB, STKDB, ACCDB, debtor, inv, invLines, new ArrayList<>(),
                                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), debtor.GroupCode, 0L, "N", appVersion, userCode);
                        // A failed invoice returns SaveSale's own result directly, and no ORDPICK
                        // trigger is queued.
                        if (!Utils.Number_Map_String(saved, 0).equalsIgnoreCase("0")) return saved;
                        // SaveSale writes the generated number into the cloned header, so it is
                        // read back from there.
                        number = inv.DocNo;
                        invoiceTxTp = inv.TXTP;
                    }
                }
            }
            queue(myDB, header.CO, header.BRANCH, "ORDPICK", "UPLOAD", header.TxTp, String.valueOf(header.PickSlipNo), header.Account, userCode);
            // Result 2 holds the invoice or slip number, 3 holds the invoice type (empty when none
            // was raised) and 4 holds the slip number.
            return Utils.result("0", "Picking Slip Saved", number, invoiceTxTp, String.valueOf(header.PickSlipNo));
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return Utils.result("E-0006", ex.getMessage());
        }
    }

    /**
     * Posts a payment (CRDPMT, a credit) to a supplier, with a settlement discount (CRDDIS) when
     * one is given, regenerates the supplier's balance and queues the upload. Result 2 holds the
     * transaction type and 3 the transaction number, the keys of accountDB.getCRDTxans.
     */
    public SparseArray<String> PostCRDPayment(hubDB myDB, documentDB DOCDB, accountDB ACCDB, CRDMaster supplier, String payMethod,
                                              String payBank, String payDate, String reference, String details, String baseDocNo,
                                              int grvNo, double discount, double amount, double discountVAT, String notes, String userCode) {
        try {
            if (supplier == null) {
                return Utils.result("E-0001", "No Supplier Selected");
            }
            // At least one of the amount or the discount must be positive; either may be zero on
            // its own.
            if (amount <= 0 && discount <= 0) {
                return Utils.result("E-0001", "Payment Amount Is Blank");
            }
            Date now = new Date();
            if (payDate == null || payDate.isEmpty()) payDate = GENESIS.dateFormat.format(now);
            // The payment and the discount share one generated number and are told apart by their
            // type.
            int txNo = Utils.String2Int(myDB.GenerateDocNo(supplier.CO, supplier.Branch, "CRDPMT", "CRD"));
            if (txNo <= 0) {
                return Utils.result("E-0002", "Failed To Generate A Payment Number");
            }
            int ap = Utils.String2Int(GENESIS.APFormat.format(now));
            if (amount > 0) {
                ACCDB.updateCRDTxan(paymentTxan(supplier, "CRDPMT", txNo, ap, payMethod, payBank, payDate, reference, details, baseDocNo, grvNo, amount, 0, notes, userCode));
            }
            if (discount > 0) {
                ACCDB.updateCRDTxan(paymentTxan(supplier, "CRDDIS", txNo, ap, payMethod, payBank, payDate, reference, details, baseDocNo, grvNo, discount, discountVAT, notes, userCode));
            }
            ACCDB.GenerateCRDBalance(supplier.CO, supplier.Branch, supplier.Account, ap);
            // The type reported is CRDPMT whenever an amount was posted, and CRDDIS only for a
            // discount-only payment.
            String postedTxTp = amount > 0 ? "CRDPMT" : "CRDDIS";
            queue(myDB, supplier.CO, supplier.Branch, "CRDPMT", "UPLOAD", postedTxTp, String.valueOf(txNo), supplier.Account, userCode);
            return Utils.result("0", "Payment Posted", postedTxTp, String.valueOf(txNo));
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return Utils.result("E-0006", ex.getMessage());
        }
    }

    /**
     * Builds one credit entry for the supplier. The number serves as both TxNo and, as text,
     * DocNo; the reference fills both reference fields; and the outstanding Balance starts equal
     * to Amount.
     */
    private CRDTxan paymentTxan(CRDMaster supplier, String txTp, int txNo, int ap, String payMethod, String payBank, String payDate,
                                String reference, String details, String baseDocNo, int grvNo, double amount, double vat, String notes, String userCode) {
        CRDTxan t = new CRDTxan();
        t.CO = supplier.CO;
        t.Branch = supplier.Branch;
        t.Account = supplier.Account;
        t.SourceBranch = supplier.Branch;
        t.TranDate = payDate;
        t.PaymentDate = payDate;
        t.DocType = txTp;
        t.DocNo = String.valueOf(txNo);
        t.TxTp = txTp;
        t.TxNo = txNo;
        t.Reference = reference;
        t.PaymentRef = reference;
        t.Details = details;
        t.PaymentMethod = payMethod;
        t.PaymentBank = payBank;
        t.BaseDocNo = baseDocNo;
        t.GRVNO = grvNo;
        t.Notepad = notes;
        t.DrCr = "C";
        t.Amount = amount;
        t.Balance = amount;
        t.VATAmount = vat;
        t.AP = ap;
        stampCRD(t, userCode);
        return t;
    }

    /**
     * Stamps the audit date, time, user and device id onto a supplier entry at the moment it is
     * built.
     */
    private void stampCRD(CRDTxan t, String userCode) {
        Date now = new Date();
        t.DTODate = GENESIS.dateFormat.format(now);
        t.DTOTime = GENESIS.timeFormat.format(now);
        t.DTOUser = userCode;
        t.DTOMacID = GENESIS.DEVICE_ID;
    }

    /** Writes one stock transaction and recalculates the warehouse's on-hand from them. */
    private void postStock(stockDB STKDB, String CO, String BRANCH, String stockCode, String linkCode, String wh, String drCr, double linkQty,
                           double qty, double price, double amount, double tax, double taxRate, double costExcl, double costIncl,
                           String txTp, String docNo, int ap, String date, String time, int lineNo, String details, String userCode) {
        // Quantities are stored as absolute values, so the direction comes only from drCr; a null
        // link code or warehouse is stored as "".
        STKTxan t = new STKTxan();
        t.CO = CO;
        t.BRANCH = BRANCH;
        t.STOCKCODE = stockCode;
        t.LINKCODE = linkCode == null ? "" : linkCode;
        t.WH = wh == null ? "" : wh;
        t.DRCR = drCr;
        t.LINKQTY = Math.abs(linkQty);
        t.QTY = Math.abs(qty);
        t.PRICE = price;
        t.AMOUNT = amount;
        t.TAXAMOUNT = tax;
        t.TAXRATE = taxRate;
        t.LastCostExcl = costExcl;
        t.LastCostIncl = costIncl;
        t.TXTP = txTp;
        t.DOCNO = docNo;
        t.AP = ap;
        t.TRANDATE = date;
        t.TRANTIME = time;
        t.LINENO = lineNo;
        t.DETAILS = details;
        Date now = new Date();
        t.DTODate = GENESIS.dateFormat.format(now);
        t.DTOTime = GENESIS.timeFormat.format(now);
        t.DTOUser = userCode;
        t.DTOMacID = GENESIS.DEVICE_ID;
        STKDB.createSTKTxan(t);
        // The balance is recalculated after every transaction, so a later read of on-hand, such as
        // an R adjustment on a second line for the same item, already includes earlier lines of
        // the same document.
        STKDB.CalcSTKBalance(CO, BRANCH, stockCode, t.WH);
    }

    /** Miscellaneous ("M") and service ("X") items hold no stock. */
    private boolean holdsStock(String stockCode, String stockType) {
        return stockCode != null && !stockCode.isEmpty()
                && !"M".equalsIgnoreCase(stockType) && !"X".equalsIgnoreCase(stockType);
    }

    /**
     * Refund types and DEBPMT reduce what the debtor owes, so SaveSale defaults them to a credit
     * side.
     */
    private boolean isReturn(String txTp) {
        return txTp.equalsIgnoreCase("POSCSR") || txTp.equalsIgnoreCase("POSART") || txTp.equalsIgnoreCase("POSCCR")
                || txTp.equalsIgnoreCase("DEBPMT");
    }

    /** Cash sales and refunds settle at the till; every other document is posted to the debtor. */
    private boolean isAccountDocument(DOCHeader header) {
        // Posting to the debtor also requires a non-blank account, so a cash-account type with no
        // account is never posted.
        String t = header.TXTP;
        return header.Account != null && !header.Account.isEmpty()
                && !t.equalsIgnoreCase("POSCSH") && !t.equalsIgnoreCase("POSCSR")
                && !t.equalsIgnoreCase("POSCCS") && !t.equalsIgnoreCase("POSCCR");
    }

    /**
     * Writes one pending trigger row (status "0") per call, stamped with the request date, time
     * and user; duplicate calls queue duplicate rows.
     */
    private void queue(hubDB myDB, String CO, String BRANCH, String task, String action, String txTp, String docNo, String account, String userCode) {
        Date now = new Date();
        AppTrigger trigger = new AppTrigger();
        trigger.CO = CO;
        trigger.BRANCH = BRANCH;
        trigger.TASK = task;
        trigger.TASK_ACTION = action;
        trigger.TXTP = txTp;
        trigger.DOCNO = docNo;
        trigger.ACCOUNT = account;
        trigger.REQ_DATE = GENESIS.dateFormat.format(now);
        trigger.REQ_TIME = GENESIS.timeFormat.format(now);
        trigger.REQ_USER = userCode;
        trigger.STATUS = "0";
        myDB.createAppTrigger(trigger);
    }
}
