/*
 * Runs the till's sale screen. Off the main thread it loads the till, user group, user, branch,
 * company, sales rep, warehouse, debtor and transaction type, then builds a new header or resumes
 * a stored one. Items come from typed codes, barcode scans or the quick menu. Each is searched,
 * priced, checked against stock and written to the local trolley store, and the list, totals, LCD
 * and customer display are then redrawn from that store. From the done dialog the sale is parked,
 * sent to PayTerminalActivity, or saved through DocumentUtil with lines built from the trolley,
 * after which the drawer may open and a slip prints. The shared state is curDocument, the trolley,
 * and the SharedPreferences keys CURRENT_DOCNO, CURRENT_TXTP and ACCOUNT, which ClearSale empties
 * once a document leaves the screen.
 */
package za.co.melsania.standalonetill.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.model.TrolleyImports;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.views.selects.SelectDebtorActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.selects.SelectDocumentActivity;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.GridQuickMenuAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerTrolleyAdapter;

/**
 * The till's sale screen for cash and account sales, returns, orders and quotes. Lines live in the
 * trolley (SQLliteDB) until the document is paid through PayTerminalActivity (or, for account
 * documents, orders and quotes, saved straight away) and saved through DocumentUtil.SaveSale.
 * Results of the screens it starts come back through ActivityResultHandler. It finishes with
 * Status "0" and MSG once a document is saved.
 */
public class TerminalActivity extends GlobalTerminal {

    /**
     * Header of the open sale. It comes from the DOCHEADER extra or from NewDocument, and most
     * methods here read it. SaveDocument replaces it with the saved document.
     */
    public DOCHeader curDocument;
    /**
     * Company parameter 76, read in DB_INI. It is the debtor account SetupPage loads when the
     * session holds no account.
     */
    public String DEF_CASH_ACCOUNT = "";
    /** Returns are free unless a return is bound to the invoice in gHReturnTxTp / gHReturnInvoice. */
    public boolean gHUnAllocated = true;
    /**
     * Set, together with gHReturnInvoice, only by ImportReturnDocument.
     */
    public String gHReturnTxTp = "POSCSH";
    public String gHReturnInvoice = "";
    /**
     * Taken from the UPDATEORDER extra and read by SaveDocument when it decides which document
     * number to keep.
     */
    boolean UPDATEORDER = false;
    /**
     * Set by the done dialog's pay buttons just before Pay. It is passed to PayTerminalActivity,
     * and when true SaveDocument finishes without calling PrintSale.
     */
    boolean IGNORE_SLIP = false;
    RecyclerView listDoc;
    TextView txtHeader, lblDebtorInfo;
    GridView lstMenu;
    /**
     * Latest trolley snapshot. TrolleyLoad fills it in descending order, while DocDone and
     * SaveDocument fill it in ascending order. Totals and Park read whatever was loaded last, so
     * Park depends on DocDone having reloaded it just before.
     */
    List<TrolleyItem> resultItems = new ArrayList<>();

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. Every screen launched from here returns through
     * the same ActivityResultHandler built with this activity.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. curActivity must be set before the database helpers and printer that
        // take it, DB_INI needs the session for GENESIS.ini, and loadControls must run before
        // SetupPage, whose callback writes to the views. A failure shows an error dialog and
        // leaves the activity open.
        super.onCreate(savedInstanceState);
        setContentView(Utils.isTablet(this) ? R.layout.activity_terminal_tablet : R.layout.activity_terminal);
        try {
            Binding();
            curActivity = this;
            session = new LOCAL_SESSION(this);
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);
            sDB = new SQLliteDB(curActivity);
            docUtil = new DocumentUtil();
            myPrinter = new MyPrinter(curActivity);
            DB_INI();
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadControls();
            SetupPage();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
            ex.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Each release is null-checked because onCreate may have failed before the presentation,
        // display manager or printer was created.
        super.onDestroy();
        try {
            if (presentation != null) presentation.dismiss();
            if (displayManager != null) displayManager.unregisterDisplayListener(displayListener);
            if (myPrinter != null) myPrinter.closeAll();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /** Reads the sale extras; missing keys leave the fields as they are. */
    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra is cast to its model type. An extra present with another type would throw
            // here and surface through onCreate's error dialog.
            if (extras.containsKey("POSTILL")) curPOSTill = (POSTillMaster) extras.get("POSTILL");
            if (extras.containsKey("USERGROUP")) curUserGroup = (SysUserGroup) extras.get("USERGROUP");
            if (extras.containsKey("ACCOUNT")) curDebtor = (DEBMaster) extras.get("ACCOUNT");
            if (extras.containsKey("TXTP")) curTxTp = (SysTxTp) extras.get("TXTP");
            if (extras.containsKey("DOCHEADER")) curDocument = (DOCHeader) extras.get("DOCHEADER");
            if (extras.containsKey("UPDATEORDER")) UPDATEORDER = extras.getBoolean("UPDATEORDER");
            if (extras.containsKey("UNALLOCATE")) gHUnAllocated = extras.getBoolean("UNALLOCATE");
            // The session keeps the kind of process the document belongs to, as GRVs and stock takes do.
            if (extras.containsKey("PROCESS_TYPE"))
                getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putString("PROCESS_TYPE", extras.getString("PROCESS_TYPE")).apply();
        }
        // Reinitialises GENESIS and reloads local parameters when it reports that a restart is
        // needed. This runs before the parameter maps are read below.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
        // The price code is branch parameter 6, with "01" used when that parameter is empty.
        PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param, 6);
        if (PRICECODE.isEmpty()) PRICECODE = "01";
        DEF_CASH_ACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);
        // System setting 30 names the printer device used by PrintSale.
        PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
    }

    void loadControls() {
        txtHeader = findViewById(R.id.txtHeader);
        txtTotal = findViewById(R.id.txtTotal);
        txtSubTotal = findViewById(R.id.txtSubTotal);
        lblDebtorInfo = findViewById(R.id.lblDebtorInfo);
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
        listDoc = findViewById(R.id.lstEvents);
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        edtStockcode = findViewById(R.id.edtStockcode);
        // Accepts the IME done or go action, or a hardware Enter key-up. Anything else, including
        // the Enter key-down, returns false so the default handling still happens.
        edtStockcode.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP);
            if (!enter) return false;
            String query = edtStockcode.getText() == null ? "" : edtStockcode.getText().toString().trim();
            // The field is cleared before the search starts so the next scan begins empty. An
            // empty query is consumed without doing anything.
            edtStockcode.setText("");
            // A lone "?" or "." opens the stock lookup with no search word instead of searching
            // for that character.
            if (query.equals("?") || query.equals(".")) OpenStockLookup("");
            else if (!query.isEmpty()) ScanRecords(query);
            return true;
        });
        // Scanner results take the same path as typed codes. Null or empty results are ignored.
        setOnScanListener((result, format) -> {
            if (result != null && !result.isEmpty()) ScanRecords(result);
        });
        findViewById(R.id.btnScanner).setOnClickListener(v -> ScanBarcode());
        findViewById(R.id.btnQuickMenu).setOnClickListener(v -> openQuickMenu(""));
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(v -> DocDone());
        findViewById(R.id.btnBack).setOnClickListener(v -> Out());
        findViewById(R.id.btnEdit).setOnClickListener(v -> DocMenu());
        lstMenu = findViewById(R.id.lstMenu);
    }

    /** Loads the masters the document needs, then starts or resumes it. */
    void SetupPage() {
        dlg.StatusView(true, "Please Wait...");
        // All master loading runs on the io scheduler. The result's key 0 carries the status code
        // and key 1 the message, which onNext reads back.
        Observable.fromCallable(() -> {
            try {
                String CO = GENESIS.CurrentProfile.CO, BRANCH = GENESIS.CurrentProfile.BRANCH;
                // Masters passed in as extras win. Only the fields still null are looked up from
                // the session's till, user group and user codes.
                if (curPOSTill == null) curPOSTill = myDB.getPOSTillMaster(CO, BRANCH, session.TILLNO);
                if (curUserGroup == null) curUserGroup = myDB.getSysUserGroup(CO, session.USERGROUP);
                curUser = myDB.getSysUser(CO, BRANCH, session.USERCODE);
                curBranch = myDB.getSysBranch(CO, BRANCH);
                curCompany = myDB.getSysCompany(CO);
                String repCode = curUser != null ? curUser.DEFSALESREP : "";
                curRep = myDB.getSalesRep(CO, BRANCH, repCode);
                // If no rep record matches, a placeholder carries the user's rep code, so curRep
                // is never null when NewDocument and ValidateTrolleyStock read RepCode.
                if (curRep == null) curRep = new SysSalesRep(CO, BRANCH, repCode);
                // The warehouse code is the session default, or branch parameter 2 when the
                // session has none. An unknown code still yields a SYSWH holding just that code.
                String whCode = session.DEFWH.isEmpty() ? Utils.Number_Map_String(GENESIS.BR_Param, 2) : session.DEFWH;
                curWH = myDB.getSysWH(CO, BRANCH, whCode);
                if (curWH == null) {
                    curWH = new SYSWH();
                    curWH.WH = whCode;
                }
                // The accounting period is today's date formatted through APFormat and turned into
                // an int. It is passed to the debtor lookup.
                int ap = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                if (curDebtor == null) {
                    String account = !session.ACCOUNT.isEmpty() ? session.ACCOUNT : DEF_CASH_ACCOUNT;
                    curDebtor = ACCDB.getDEBMaster(CO, BRANCH, account, ap, curRep.RepCode);
                }
                // Without a debtor nothing can be built. Code E-0001 makes onNext finish the
                // screen with status "1".
                if (curDebtor == null) {
                    return Utils.result("E-0001", "No Debtor Account (Company Parameter 76 Names The Cash Account)");
                }
                if (curTxTp == null) curTxTp = myDB.getSysTxtp("POS", "POSCSH");
                // An imported header (GlobalActivity.ImportDocument) holds totals but no number: it starts a new sale.
                boolean resume = curDocument != null && !curDocument.DocNo.isEmpty();
                if (!resume) curDocument = NewDocument();
                // A resumed document reloads its stored lines only when the trolley is empty.
                // Lines already in the trolley are kept as they are.
                if (resume && sDB.getTrolleyItems("ASC", false).isEmpty()) {
                    LoadLines(curDocument, curDocument.DocNo, curDocument.TXTP);
                }
                // Persists the open document so NewDocument can reuse this number on a later
                // start, provided the transaction type still matches.
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit();
                editor.putString("CURRENT_DOCNO", curDocument.DocNo);
                editor.putString("CURRENT_TXTP", curDocument.TXTP);
                editor.putString("CURRENT_MOD", curTxTp.ModCode);
                editor.putString("ACCOUNT", curDocument.Account);
                editor.apply();
                return Utils.result("0", "Ready");
            } catch (Exception ex) {
                ex.fillInStackTrace();
                return Utils.result("E-0006", ex.getMessage());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull SparseArray<String> result) {
                dlg.StatusView(false, "");
                // The session is rebuilt because the background step has just written new values
                // to SharedPreferences.
                session = new LOCAL_SESSION(curActivity);
                // Any status other than "0" closes the screen with status "1" and the message from
                // key 1.
                if (!Utils.Number_Map_String(result, 0).equals("0")) {
                    Finish("1", Utils.Number_Map_String(result, 1));
                    return;
                }
                RefreshMenuGrid();
                RefreshMethod();
                // an allocated return first picks the invoice it refunds (ImportReturnDocument)
                if (!gHUnAllocated) {
                    Intent select = new Intent(curActivity, SelectDocumentActivity.class);
                    select.putExtra("DOC_TYPE", "FOR_RETURN");
                    select.putExtra("ACCOUNT", curDebtor.Account);
                    launchActivity.launch(select);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Finish("1", e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** A new header; its number is temporary until DocumentUtil.SaveSale numbers it. */
    DOCHeader NewDocument() {
        // Builds a header for the current transaction type, till cash-up, warehouse and rep,
        // stamped with today's period, date and time, and then fills in the debtor fields.
        Date now = new Date();
        DOCHeader doc = new DOCHeader();
        doc.CO = GENESIS.CurrentProfile.CO;
        doc.BRANCH = GENESIS.CurrentProfile.BRANCH;
        doc.SourceBranch = doc.BRANCH;
        doc.TXTP = curTxTp.TxTp;
        // Reuses the stored CURRENT_DOCNO only when CURRENT_TXTP matches this type. Otherwise it
        // uses "-" plus the epoch seconds; for example, 1234567890 ms gives "-1234567".
        // RefreshMethod shows a leading "-" as NEW.
        doc.DocNo = !session.CURRENT_DOCNO.isEmpty() && session.CURRENT_TXTP.equalsIgnoreCase(doc.TXTP)
                ? session.CURRENT_DOCNO : "-" + (now.getTime() / 1000);
        // A sale debits the customer, a return credits him.
        doc.DrCr = doc.TXTP.equalsIgnoreCase("POSCSR") || doc.TXTP.equalsIgnoreCase("POSART") ? "C" : "D";
        doc.Details = curTxTp.TxTpDesc;
        doc.TillNo = curPOSTill.TILLNO;
        doc.CashUpnumber = curPOSTill.CASHUPNO;
        doc.WH = curWH.WH;
        doc.SalesRep = curRep.RepCode;
        doc.AP = Utils.String2Int(GENESIS.APFormat.format(now));
        doc.TranDate = GENESIS.dateFormat.format(now);
        doc.TranTime = GENESIS.timeFormat.format(now);
        doc.Status = "0";
        doc.ServerStatus = "N";
        doc.DTOUser = session.USERCODE;
        doc.DTOMacID = GENESIS.DEVICE_ID;
        // Called last so the debtor's VAT indicator is on the header before any line is priced.
        SetDebtor(doc, curDebtor);
        return doc;
    }

    void SetDebtor(DOCHeader doc, DEBMaster debtor) {
        doc.Account = debtor.Account;
        doc.Name = debtor.Name;
        doc.Contact = debtor.Contact;
        doc.Telephone = debtor.Telephone;
        doc.CellPhone = debtor.CellPhone;
        doc.VATNumber = debtor.VATNumber;
        doc.RegNo = debtor.CORegNo;
        doc.DEBGROUPCODE = debtor.GroupCode;
        // An empty debtor VAT indicator becomes "I". TrolleyLoad, AddStock and
        // ValidateTrolleyStock all pass this indicator on.
        doc.VATIndicator = debtor.VATIndicator.isEmpty() ? "I" : debtor.VATIndicator;
        // The header's Address1 to Address4 take the branch's postal address, not the debtor's,
        // and are left untouched when curBranch is null. The delivery address comes from the
        // debtor's business address.
        if (curBranch != null) {
            doc.Address1 = curBranch.BRPostAddress1;
            doc.Address2 = curBranch.BRPostAddress2;
            doc.Address3 = curBranch.BRPostAddress3;
            doc.Address4 = curBranch.BRPostAddress4;
        }
        doc.DeliveryAddress1 = debtor.BusAddress1;
        doc.DeliveryAddress2 = debtor.BusAddress2;
        doc.DeliveryAddress3 = debtor.BusAddress3;
        doc.DeliveryAddress4 = debtor.BusAddress4;
    }

    protected void RefreshMethod() {
        try {
            // Returns quietly when SetupPage never produced a header.
            if (curDocument == null) return;
            txtHeader.setText(Utils.fromHtml(curDocument.Details + " #" + (curDocument.DocNo.startsWith("-") ? "NEW" : curDocument.DocNo)));
            lblDebtorInfo.setText(Utils.fromHtml(curDocument.Account + " - " + curDocument.Name));
            TrolleyLoad();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Reloads the trolley lines and totals, and shows them on the customer display. */
    void TrolleyLoad() {
        // The list and both totals are rebuilt from the stored trolley on every call, so any
        // change written to sDB shows up after the next refresh.
        resultItems = sDB.getTrolleyItems("DESC", false);
        double total = 0;
        double quantity = 0;
        for (TrolleyItem item : resultItems) {
            // These sums are unrounded and used only for display. Totals rounds the header figures
            // when the document is saved.
            total += item.LineTotalIncl;
            quantity += item.Quantity;
        }
        txtTotal.setText(Utils.formatDecimal(total));
        txtSubTotal.setText(Utils.fromHtml("Items <b>" + Utils.formatDecimal(quantity) + "</b>"));
        // A new adapter with new listeners is created on every reload.
        RecyclerTrolleyAdapter adapter = new RecyclerTrolleyAdapter(curActivity, resultItems, curDocument.TXTP, curDocument.VATIndicator, false, false);
        listDoc.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerTrolleyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, TrolleyItem item) {
                // Lines holding a pin, or marked not editable, ignore taps. Only the remaining
                // lines open the quantity keypad.
                if (item != null && item.Pin.isEmpty() && item.Editable.equalsIgnoreCase("Y")) EditItem(item, true, true);
            }

            @Override
            public void onUpdateClick(View v, TrolleyItem item, double qty, int box) {
                // An inline quantity or box change is stored at once as an edit of the existing
                // row, with no keypad prompt.
                item.Quantity = qty;
                item.NOOFBOX = box;
                ValidateTrolleyStock(item, true, true);
            }

            @Override
            public void onDeleteClick(View v, TrolleyItem item) {
                VoidLines(item);
            }

            @Override
            public void onInfoClick(View v, TrolleyItem item) {
                dlg.SuccessDialog(item.StockCode + "<br/>" + item.Description1 + "<br/>On Hand: <b>" + Utils.formatDecimal(item.onHand) + "</b>");
            }
        });
        boolean found = !resultItems.isEmpty();
        listDoc.setVisibility(found ? View.VISIBLE : View.GONE);
        EmptyView.setVisibility(found ? View.GONE : View.VISIBLE);
        if (!found) MessageEmpty.setText(Utils.fromHtml("Scan Or Enter An Item"));
        // The LCD shows two lines, a label and the formatted total. The presentation, when
        // present, gets the debtor name and the total.
        curActivity.lcd.SetLCDTextLines(new String[]{"Total:", Utils.formatDecimal(total)});
        if (presentation != null) {
            presentation.updateTitle(Utils.fromHtml(curDocument.Name));
            presentation.updateTotal(Utils.fromHtml(Utils.formatDecimal(total)));
        }
    }

    /** Opens the stock lookup on several matches. */
    void OpenStockLookup(String word) {
        Intent lookUp = new Intent(curActivity, SelectStockActivity.class);
        lookUp.putExtra("WORD", word);
        lookUp.putExtra("PRICECODE", PRICECODE);
        lookUp.putExtra("WH", curWH.WH);
        launchActivity.launch(lookUp);
    }

    void ScanRecords(String word) {
        dlg.StatusView(true, "Scanning <strong>" + word + "</strong>..");
        // The search runs on the io scheduler using both the session's default warehouse and the
        // current warehouse code.
        Observable.fromCallable(() -> STKDB.searchSTKMasters(false, false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE,
                        session.DEFWH, curWH.WH, new HashMap<>(), word, new String[]{}, 0, 0))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<STKMaster> list) {
                        dlg.StatusView(false, "");
                        // Exactly one match is added straight away. Several matches open the
                        // lookup with the same word, and none shows an error.
                        if (list.size() == 1) AddStock(list.get(0));
                        else if (list.size() > 1) OpenStockLookup(word);
                        else dlg.ErrorDialog("Sorry, Product[" + word + "] Not Found!!");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Adds one of the item to the trolley, or one more to its editable line. */
    void AddStock(STKMaster mst) {
        try {
            // Status H means on hold and X means archived, and both block the sale.
            if (mst.STATUS.equalsIgnoreCase("H") || mst.STATUS.equalsIgnoreCase("X")) {
                dlg.ErrorDialog("The Stock Item[" + mst.DESCRIPTION1 + "] is " + (mst.STATUS.equalsIgnoreCase("H") ? "on HOLD" : "ARCHIVED") + ". Cannot be Sold!!");
                return;
            }
            // An empty AllowSaleGroup means no restriction. Otherwise the item's sale group must
            // equal it, ignoring case.
            if (!curUserGroup.AllowSaleGroup.isEmpty() && !mst.SaleGroup.equalsIgnoreCase(curUserGroup.AllowSaleGroup)) {
                dlg.ErrorDialog("Sales Only Allowed To Sale Group : " + curUserGroup.AllowSaleGroup);
                return;
            }
            TrolleyItem old = sDB.getTrolleyItemEditable(mst.STOCKCODE, mst.LINKCODE, mst.BARCODE, mst.SplitCode, "");
            // The quantity already on an editable line for the same stock, link, barcode and split
            // code. For example, a line holding 2 becomes 3 below.
            double onTrolley = (old != null && old.recID > 0) ? old.Quantity : 0;
            TrolleyItem item = Utils.GetTrolleyItem(myDB, mst, COST_METHOD, curDocument.VATIndicator, curTxTp.TxTp, onTrolley);
            if (old != null && old.recID > 0) item.Editable = old.Editable;
            if (item.WH.isEmpty()) item.WH = curWH.WH;
            item.PriceCode = session.ACCOUNT_PRICECODE.isEmpty() ? PRICECODE : session.ACCOUNT_PRICECODE;
            // Default prices are set first. LoadStockPrice may override them, but it is skipped
            // for stock types M and X, which keep the defaults.
            item.OldIncl = item.Incl01 = mst.DEFAULT_INCL;
            item.OldExcl = item.Excl01 = mst.DEFAULT_EXCL;
            if (!item.StockType.equalsIgnoreCase("M") && !item.StockType.equalsIgnoreCase("X")) {
                GENESIS.LoadStockPrice(curActivity, myDB, STKDB, item, curDebtor);
            }
            item.Quantity = onTrolley + 1;
            // Passes editing false, so the line goes through updateTrolleyItem with quantity
            // onTrolley + 1.
            ValidateTrolleyStock(item, false, true);
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Asks for the line's quantity, then prices and stores it. */
    void EditItem(final TrolleyItem item, final boolean editing, final boolean refresh) {
        try {
            Utils.OpenNumberKeyboard(curActivity, 18, "Quantity: " + item.Description1, false, item.Quantity, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> data) {
                    // Key 0 other than "0" means the keypad was cancelled, and nothing changes.
                    if (!Utils.Number_Map_String(data, 0).equalsIgnoreCase("0")) return;
                    double qty = Utils.String2Double(Utils.Number_Map_String(data, 2));
                    // A quantity of zero or less voids the line when editing. For a line not yet
                    // stored, the item is simply dropped.
                    if (qty <= 0) {
                        if (editing) VoidLines(item);
                        return;
                    }
                    item.Quantity = qty;
                    ValidateTrolleyStock(item, editing, refresh);
                }

                @Override
                public void onActionError(Throwable e) {
                    dlg.ErrorDialog(e.getMessage());
                }
            });
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Prices a line and stores it in the trolley. Sales may not take stock below zero unless the
     * user's till parameter 13 or the item allows it.
     */
    void ValidateTrolleyStock(final TrolleyItem item, final boolean editing, final boolean refresh) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            try {
                // Pricing is refreshed first so the stock check and the price calculation work on
                // current figures.
                TILL_UTIL.UpdatePricing(sDB, item, curDocument.VATIndicator);
                // Skipped for returns, orders and quotes, when user till parameter 13 is not "N",
                // when the item allows negative stock, and for stock types M and X. For example,
                // onHand 5, quantity 2 and Units 3 gives 5 - 6 = -1, so the line is refused. Units
                // of 0 count as 1.
                if (!isReturnOrOrder() && Utils.Number_Map_String(GENESIS.USER_TIL_Param, 13).equalsIgnoreCase("N")
                        && item.NegativeQty.equalsIgnoreCase("N") && !item.StockType.equalsIgnoreCase("M") && !item.StockType.equalsIgnoreCase("X")
                        && item.onHand - item.Quantity * Math.max(item.Units, 1) < 0) {
                    // The check returns before anything is written, so the trolley keeps its
                    // previous state.
                    return Utils.result("E-0006", "Not Enough Stock Of " + item.Description1 + " (On Hand " + Utils.formatDecimal(item.onHand) + ")");
                }
                TILL_UTIL.CalculatePrice(item);
                TILL_UTIL.CalculateLineTotal(item);
                item.SalesRep = curRep.RepCode;
                item.DRCR = curDocument.DrCr;
                // Edits overwrite the existing row. New lines go through updateTrolleyItem, and
                // its non-"0" status is returned as the error.
                if (editing) sDB.updateTrolleyItem_Editable(item);
                else {
                    SparseArray<String> saved = sDB.updateTrolleyItem(item, true, true);
                    if (!Utils.Number_Map_String(saved, 0).equals("0")) return saved;
                }
                // Combo lines are recalculated across the trolley after every stored change.
                TILL_UTIL.Process_ComboLines(sDB, STKDB, curDocument.VATIndicator);
                return Utils.result("0", "Done");
            } catch (Exception ex) {
                ex.fillInStackTrace();
                return Utils.result("E-0006", ex.getMessage());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull SparseArray<String> result) {
                dlg.StatusView(false, "");
                // On an error the dialog is shown, but a refresh still happens, so the list shows
                // what is actually stored.
                if (!Utils.Number_Map_String(result, 0).equals("0")) dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                if (refresh) RefreshMethod();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dlg.StatusView(false, "");
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    boolean isReturnOrOrder() {
        String t = curDocument.TXTP;
        // POSCSR and POSART are returns, and DEBSOR and DEBQOT are orders and quotes. These types
        // bypass the stock-on-hand check.
        return t.equalsIgnoreCase("POSCSR") || t.equalsIgnoreCase("POSART") || t.equalsIgnoreCase("DEBSOR") || t.equalsIgnoreCase("DEBQOT");
    }

    /** Voids one line, or the whole trolley when item is null; each void is counted on the till. */
    void VoidLines(TrolleyItem item) {
        try {
            if (item == null) {
                // A whole-trolley void also clears the sub table. UpdateTillVoid is then called
                // once for the whole trolley, not once per line.
                sDB.clearTrolley();
                sDB.clearTrolleySub();
            } else {
                sDB.deleteTrolley(item);
            }
            GENESIS.UpdateTillVoid(myDB, curPOSTill);
            RefreshMethod();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Lines holding a bought token or voucher pin may no longer be changed. */
    void ValidateTokens() {
        try {
            for (TrolleyItem item : sDB.getTrolleyItems("ASC", false)) {
                // Only lines that hold a pin and are still editable are changed. Errors are
                // swallowed and leave the remaining lines as they are.
                if (!item.Pin.isEmpty() && item.Editable.equalsIgnoreCase("Y")) {
                    item.Editable = "N";
                    sDB.updateTrolleyItem_Editable(item);
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    void RefreshMenuGrid() {
        // Returns when the current layout has no lstMenu view.
        if (lstMenu == null) return;
        // The top-level quick menu is read on the main thread each time the grid is refreshed.
        GridQuickMenuAdapter adapter = new GridQuickMenuAdapter(curActivity,
                STKDB.searchSTKQuickScan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, "", 0, 0));
        lstMenu.setAdapter(adapter);
        lstMenu.setOnItemClickListener((parent, v, position, id) -> QuickMenuItem(adapter.getItem(position)));
    }

    void openQuickMenu(String menuCode) {
        try {
            // An empty menu code lists the top level. Any other code lists that sub menu's
            // entries.
            List<STKQuickScan> items = menuCode.isEmpty()
                    ? STKDB.searchSTKQuickScan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, "", 0, 0)
                    : STKDB.searchSTKQuickScanSubMenu(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, menuCode, "", 0, 0);
            // The dialog is created once and reused. Its content view is reset on every call, so
            // opening a sub menu replaces the previous grid.
            if (dialog_browser == null) dialog_browser = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_browser.setContentView(R.layout.dialog_quick_menu);
            TextView title = dialog_browser.findViewById(R.id.title);
            title.setText(Utils.fromHtml("Quick Menu"));
            ImageButton btnClose = dialog_browser.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog_browser.dismiss());
            GridView grid = dialog_browser.findViewById(R.id.lstEvents);
            GridQuickMenuAdapter adapter = new GridQuickMenuAdapter(curActivity, items);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((parent, v, position, id) -> QuickMenuItem(adapter.getItem(position)));
            dialog_browser.show();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** A menu entry without a stock code opens its sub menu. */
    void QuickMenuItem(STKQuickScan entry) {
        if (entry == null) return;
        // An entry of type M with no stock code opens the sub menu named by its MENUCODE. Any
        // other entry is looked up as stock and added.
        if (entry.ITEMTYPE.equalsIgnoreCase("M") && entry.STOCKCODE.isEmpty()) {
            openQuickMenu(entry.MENUCODE);
            return;
        }
        // The lookup uses the entry's stock and link codes on the main thread. A missing item
        // shows an error instead of being added.
        STKMaster mst = STKDB.getSTKMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE, session.DEFWH, curWH.WH, entry.STOCKCODE, entry.LINKCODE);
        if (mst == null) {
            dlg.ErrorDialog("Sorry, Product[" + entry.STOCKCODE + "] Not Found!!");
            return;
        }
        AddStock(mst);
    }

    /** The debtor menu (dialog_terminal_menu): change account, import a document, void the sale. */
    void DocMenu() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_terminal_menu);
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());
            title.setText(Utils.fromHtml("<b>" + curDocument.Details + "</b>"));
            message.setText(Utils.fromHtml("Till No: <b>" + curDocument.TillNo + "</b><br>Account: <b>" + curDocument.Account
                    + " [" + curDocument.Name + "]</b>"));
            Button btnAccount = dialog.findViewById(R.id.btnAccount);
            // The chosen debtor comes back through ActivityResultHandler, and the till and user
            // group are passed along.
            btnAccount.setOnClickListener(v -> {
                dialog.dismiss();
                Intent i = new Intent(curActivity, SelectDebtorActivity.class);
                i.putExtra("POSTILL", curPOSTill);
                i.putExtra("USERGROUP", curUserGroup);
                launchActivity.launch(i);
            });
            Button btnImport = dialog.findViewById(R.id.btnImport);
            btnImport.setOnClickListener(v -> {
                dialog.dismiss();
                DocImport();
            });
            Button btnVoid = dialog.findViewById(R.id.btnVoid);
            btnVoid.setOnClickListener(v -> {
                dialog.dismiss();
                VoidLines(null);
            });
            // The VIP button in the shared layout is hidden on this screen.
            dialog.findViewById(R.id.btnVIP).setVisibility(View.GONE);
            dialog.show();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    void DocImport() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_import_headers);
            TextView title = dialog.findViewById(R.id.title);
            title.setText(Utils.fromHtml("<b>Import Document</b>"));
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());
            // The button and type arrays are parallel. Each button opens SelectDocumentActivity
            // with the DOC_TYPE at the same index.
            int[] buttons = {R.id.btnOrder, R.id.btnPackSale, R.id.btnInvoice};
            String[] types = {"ORDER_QUOT", "PARK", "INVOICE"};
            for (int b = 0; b < buttons.length; b++) {
                // Copied into a final local per iteration so each click lambda captures its own
                // type.
                final String type = types[b];
                dialog.findViewById(buttons[b]).setOnClickListener(v -> {
                    dialog.dismiss();
                    Intent i = new Intent(curActivity, SelectDocumentActivity.class);
                    i.putExtra("DOC_TYPE", type);
                    launchActivity.launch(i);
                });
            }
            dialog.show();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Copies another document's lines into the trolley; the sale keeps its own header. */
    void ImportDocument(DOCHeader doc, String docNo, String txtp) {
        try {
            // Lines are added to whatever the trolley already holds. BaseType and BaseRef record
            // which document they came from.
            LoadLines(doc, docNo, txtp);
            curDocument.BaseType = doc.TXTP;
            curDocument.BaseRef = docNo;
            RefreshMethod();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Binds a return to the invoice it refunds; only its items may then be returned. */
    void ImportReturnDocument(String docNo, String txtp) {
        // Clearing gHUnAllocated marks the return as bound. The invoice number is copied into both
        // ReturnInvoice and RefInv on the header.
        gHUnAllocated = false;
        gHReturnTxTp = txtp;
        gHReturnInvoice = docNo;
        curDocument.ReturnInvoice = docNo;
        curDocument.RefInv = docNo;
        RefreshMethod();
    }

    /** Lines of a parked sale (POSPRK), an order or quote, or an invoice. */
    void LoadLines(DOCHeader doc, String docNo, String txtp) {
        List<DOCDetails> lines;
        // The source table depends on the type. POSPRK reads the park tables using the header's
        // own TXTP, DEBSOR and DEBQOT read the order tables, and every other type reads the posted
        // document details.
        if (txtp.equalsIgnoreCase("POSPRK")) lines = DOCDB.getParkDOCDetails(doc.CO, doc.BRANCH, doc.TXTP, docNo);
        else if (txtp.equalsIgnoreCase("DEBSOR") || txtp.equalsIgnoreCase("DEBQOT")) lines = DOCDB.getORDDetails(doc.CO, doc.BRANCH, txtp, docNo);
        else lines = DOCDB.getDOCDetails(doc.CO, doc.BRANCH, txtp, docNo);
        for (DOCDetails line : lines) {
            // Each line is converted using this sale's transaction type and stored as a new
            // trolley row.
            TrolleyItem item = TILL_UTIL.GetTrolleyItem(STKDB, line, curTxTp.TxTp);
            sDB.createTrolleyItem(item);
        }
    }

    /** The done dialog (dialog_terminal_done): pay, pay without a slip, park or change the account. */
    protected void DocDone() {
        try {
            // Reloaded in ascending order, and Park later reads this same list. An empty trolley
            // stops here with an error.
            resultItems = sDB.getTrolleyItems("ASC", false);
            if (resultItems.isEmpty()) {
                dlg.ErrorDialog("Whoops...Nothing To Save");
                return;
            }
            // The header totals are refreshed before the dialog shows TotalIncl.
            Totals(curDocument);
            dialog_done = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_done.setContentView(R.layout.dialog_terminal_done);
            TextView title = dialog_done.findViewById(R.id.title);
            title.setText(Utils.fromHtml("<b>" + curDocument.Details + "</b>"));
            TextView message = dialog_done.findViewById(R.id.message);
            message.setText(Utils.fromHtml("Total: <b>" + Utils.formatDecimal(curDocument.TotalIncl) + "</b>"));
            ImageButton btnClose = dialog_done.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog_done.dismiss());
            TextView txtName = dialog_done.findViewById(R.id.txtName);
            TextView txtRef = dialog_done.findViewById(R.id.txtRef);
            TextView txtVATNo = dialog_done.findViewById(R.id.txtVATNo);
            TextView txtRegNo = dialog_done.findViewById(R.id.txtRegNo);
            TextView txtDelDate = dialog_done.findViewById(R.id.txtDelDate);
            txtName.setText(curDocument.Name);
            txtRef.setText(curDocument.Reference);
            txtVATNo.setText(curDocument.VATNumber);
            txtRegNo.setText(curDocument.RegNo);
            txtDelDate.setText(curDocument.DeliveryDate);
            dialog_done.findViewById(R.id.vwWH).setVisibility(View.GONE);
            dialog_done.findViewById(R.id.btnPrintPicking).setVisibility(View.GONE);
            // For orders and quotes the delivery date row is shown and the park button is hidden.
            boolean order = curDocument.TXTP.equalsIgnoreCase("DEBSOR") || curDocument.TXTP.equalsIgnoreCase("DEBQOT");
            dialog_done.findViewById(R.id.swtReadyForInvoice).setVisibility(View.GONE);
            dialog_done.findViewById(R.id.vwDelDate).setVisibility(order ? View.VISIBLE : View.GONE);
            // Copies the edited name, reference, VAT number, registration number and delivery date
            // back to the header. Only pay, pay without slip and park run it; the account and
            // cancel buttons do not.
            Runnable readFields = () -> {
                curDocument.Name = txtName.getText().toString();
                curDocument.Reference = txtRef.getText().toString();
                curDocument.VATNumber = txtVATNo.getText().toString();
                curDocument.RegNo = txtRegNo.getText().toString();
                curDocument.DeliveryDate = txtDelDate.getText().toString();
            };
            Button btnPay = dialog_done.findViewById(R.id.btnPay);
            btnPay.setOnClickListener(v -> {
                readFields.run();
                dialog_done.dismiss();
                IGNORE_SLIP = false;
                Pay();
            });
            Button btnNoSlipPay = dialog_done.findViewById(R.id.btnNoSlipPay);
            btnNoSlipPay.setOnClickListener(v -> {
                readFields.run();
                dialog_done.dismiss();
                IGNORE_SLIP = true;
                Pay();
            });
            Button btnPark = dialog_done.findViewById(R.id.btnPark);
            btnPark.setVisibility(order ? View.GONE : View.VISIBLE);
            btnPark.setOnClickListener(v -> {
                readFields.run();
                dialog_done.dismiss();
                Park();
            });
            Button btnAccount = dialog_done.findViewById(R.id.btnAccount);
            btnAccount.setOnClickListener(v -> {
                dialog_done.dismiss();
                Intent i = new Intent(curActivity, SelectDebtorActivity.class);
                i.putExtra("POSTILL", curPOSTill);
                i.putExtra("USERGROUP", curUserGroup);
                launchActivity.launch(i);
            });
            Button btnCancel = dialog_done.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(v -> dialog_done.dismiss());
            dialog_done.show();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Cash documents are tendered first; account documents, orders and quotes are saved as they are. */
    void Pay() {
        String t = curDocument.TXTP;
        // Only POSCSH and POSCSR go to the tender screen. Every other type is saved directly with
        // the current IGNORE_SLIP.
        boolean tender = t.equalsIgnoreCase("POSCSH") || t.equalsIgnoreCase("POSCSR");
        if (!tender) {
            SaveDocument(curDocument, IGNORE_SLIP);
            return;
        }
        Intent pay = new Intent(curActivity, PayTerminalActivity.class);
        pay.putExtra("POSTILL", curPOSTill);
        pay.putExtra("USERGROUP", curUserGroup);
        pay.putExtra("ACCOUNT", curDebtor);
        pay.putExtra("TXTP", curTxTp);
        pay.putExtra("DOCUMENT", curDocument);
        pay.putExtra("IGNORE_SLIP", IGNORE_SLIP);
        launchActivity.launch(pay);
    }

    void Totals(DOCHeader doc) {
        // Sums the line totals of resultItems, so callers must load that list first, as DocDone
        // and SaveDocument do.
        double excl = 0, vat = 0, incl = 0, cost = 0;
        for (TrolleyItem item : resultItems) {
            excl += item.LineTotalExcl;
            vat += item.LineVAT;
            incl += item.LineTotalIncl;
            cost += item.LineTotalCostExcl;
        }
        // Each total is rounded once, through sg_RoundTo with 2, after summing, not line by line.
        // FinalTotal copies the rounded inclusive total.
        doc.TotalExcl = Utils.sg_RoundTo(excl, 2);
        doc.TotalVAT = Utils.sg_RoundTo(vat, 2);
        doc.TotalIncl = Utils.sg_RoundTo(incl, 2);
        doc.FinalTotal = doc.TotalIncl;
        // Cost is left unrounded, and profit is the unrounded exclusive sum minus that cost.
        doc.TotalCostExcl = cost;
        doc.Profit = excl - cost;
        // The line count is the number of trolley rows, including any combo lines stored there.
        doc.DetailLines = resultItems.size();
    }

    DOCDetails GetDocDetail(TrolleyItem item, int lineNo) {
        DOCDetails d = new DOCDetails();
        d.StockCode = item.StockCode;
        d.LinkCode = item.LinkCode;
        d.Description1 = item.Description1;
        d.Description2 = item.Description2;
        d.StockType = item.StockType;
        d.BarCode = item.Barcode;
        d.PackSize = item.PackSize;
        d.Quantity = item.Quantity;
        // Units below 1 are stored as 1.
        d.Units = Math.max(item.Units, 1);
        // When the item has no LinkQty it is derived as quantity times units; for example, 2 × 6
        // gives 12.
        d.LinkQty = item.LinkQty != 0 ? item.LinkQty : item.Quantity * d.Units;
        d.Price = item.Price;
        d.PriceExcl = item.Excl;
        d.PriceIncl = item.Incl;
        d.DiscountType = item.DiscountType;
        d.DiscountValue = item.DiscountValue;
        d.LineDiscount = item.LineDiscount;
        d.LineVAT = item.LineVAT;
        d.LineTotal = item.LineTotal;
        d.LineTotalExcl = item.LineTotalExcl;
        d.LineTotalIncl = item.LineTotalIncl;
        d.VATCode = item.VATCode;
        d.VATRate = item.VATRate;
        d.VATIndicator = curDocument.VATIndicator;
        d.CostExcl = item.CostExcl;
        d.CostIncl = item.CostIncl;
        d.AvgCostExcl = item.AvgCostExcl;
        d.AvgCostIncl = item.AvgCostIncl;
        d.TotalCostExcl = item.LineTotalCostExcl;
        d.TotalCostIncl = item.LineTotalCostIncl;
        d.Profit = item.Profit;
        // Falls back to the header's warehouse when the line has none.
        d.Wh = item.WH.isEmpty() ? curDocument.WH : item.WH;
        d.PriceCode = item.PriceCode;
        d.Promotion = item.Promotion;
        d.PromotionType = item.PromotionType;
        d.PromotionCode = item.PromotionCode;
        d.SalesRep = item.SalesRep;
        d.Dept = item.Dept;
        d.SubDept = item.SubDept;
        d.SaleGroup = item.SaleGroup;
        d.SerialTrack = item.SerialTrack;
        d.Variant = item.Variant;
        d.LineNotes = item.LineNotes;
        d.Supervisor = item.SUPERVISOR;
        d.NoOfBox = item.NOOFBOX;
        d.LoyaltyPnts = item.LoyaltyPnts;
        d.DRCR = curDocument.DrCr;
        // Callers pass numbers starting at 1, in the order of resultItems.
        d.LineNo = lineNo;
        return d;
    }

    /** Keeps the sale aside in the park tables with its lines and queues its upload. */
    void Park() {
        try {
            List<DOCDetails> lines = new ArrayList<>();
            int lineNo = 0;
            // Uses the list DocDone loaded just before the dialog opened. Each parked line carries
            // the header keys, account, till and date.
            for (TrolleyItem item : resultItems) {
                DOCDetails d = GetDocDetail(item, ++lineNo);
                d.CO = curDocument.CO;
                d.BRANCH = curDocument.BRANCH;
                d.TXTP = curDocument.TXTP;
                d.DocNo = curDocument.DocNo;
                d.Account = curDocument.Account;
                d.TillNo = curDocument.TillNo;
                d.TranDate = curDocument.TranDate;
                lines.add(d);
            }
            // "A": listed among the parked sales (searchParkDOCHeaders) until it is taken up again
            curDocument.Status = "A";
            // The header is saved first. If that fails, the stored park lines and the trolley stay
            // untouched.
            if (!DOCDB.updateParkDOCHeader(curDocument, false)) {
                dlg.ErrorDialog("Failed To Park The Sale");
                return;
            }
            // Existing park lines under this number are cleared before the new ones are written,
            // so parking the same number again replaces its lines.
            DOCDB.clearParkDOCDetails(curDocument.CO, curDocument.BRANCH, curDocument.TXTP, curDocument.DocNo);
            DOCDB.createParkDOCDetails(lines);
            // An AppTrigger with task PARKSALES and action UPLOAD queues the parked document for
            // upload.
            AppTrigger trigger = new AppTrigger();
            trigger.CO = curDocument.CO;
            trigger.BRANCH = curDocument.BRANCH;
            trigger.TASK = "PARKSALES";
            trigger.TASK_ACTION = "UPLOAD";
            trigger.TXTP = curDocument.TXTP;
            trigger.DOCNO = curDocument.DocNo;
            trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
            trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
            trigger.REQ_USER = session.USERCODE;
            trigger.STATUS = "0";
            myDB.createAppTrigger(trigger);
            // The trolley and stored document number are cleared before the screen closes with
            // status "0".
            ClearSale();
            Finish("0", "Sale Parked");
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Saves the tendered document with the trolley's lines, then opens the drawer and prints. */
    void SaveDocument(final DOCHeader document, final boolean ignoreSlip) {
        dlg.StatusView(true, "Saving...");
        // Filled on the io thread and later handed to PrintSale, so the slip uses exactly the
        // lines that were saved.
        final List<DOCDetails> lines = new ArrayList<>();
        Observable.fromCallable(() -> {
            SparseArray<String> result;
            // Keeps the number the header had before saving, so any failure can put it back.
            String storeDocNo = document.DocNo;
            try {
                resultItems = sDB.getTrolleyItems("ASC", false);
                Totals(document);
                int lineNo = 0;
                for (TrolleyItem item : resultItems) lines.add(GetDocDetail(item, ++lineNo));
                // Reads the payments stored under the document's current number before SaveSale
                // runs.
                List<TempPayments> payments = DOCDB.getDOCPayments(document.CO, document.BRANCH, document.TXTP, storeDocNo);
                // An order being updated keeps its number.
                if (UPDATEORDER || !storeDocNo.startsWith("-")) document.DocNo = storeDocNo;
                result = docUtil.SaveSale(true, myDB, DOCDB, STKDB, ACCDB, curDebtor, document, lines, payments,
                        new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), curDebtor.GroupCode, 0L, "N",
                        Utils.getMyVersion(curActivity), session.USERCODE);
                // A failed save restores the earlier number, so a retry works with the same
                // header.
                if (!Utils.Number_Map_String(result, 0).equals("0")) document.DocNo = storeDocNo;
                // A parked sale taken up again (a POSPRK import) is sold now: it leaves the park tables.
                else for (TrolleyImports parked : sDB.getTrolleyImports("POSPRK")) {
                    DOCDB.clearParkDOCHeader(document.CO, document.BRANCH, parked.INVTxTp, parked.INVDocno);
                    DOCDB.clearParkDOCDetails(document.CO, document.BRANCH, parked.INVTxTp, parked.INVDocno);
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
                result = Utils.result("E-0006", ex.getMessage());
                document.DocNo = storeDocNo;
            }
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull SparseArray<String> result) {
                dlg.StatusView(false, "");
                if (!Utils.Number_Map_String(result, 0).equals("0")) {
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                    return;
                }
                // On success the saved header becomes curDocument and the trolley is cleared
                // before printing.
                curDocument = document;
                ClearSale();
                // The drawer opens only when the document's Cash is non-zero.
                if (document.Cash != 0) TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
                // The change line appears in the message only when TenderChange is positive.
                String msg = "Document <b>" + document.DocNo + "</b> Saved"
                        + (document.TenderChange > 0 ? "<br/>Change: <b>" + Utils.formatDecimal(document.TenderChange) + "</b>" : "");
                if (ignoreSlip) {
                    Finish("0", msg);
                } else {
                    // The screen finishes only after the print attempt ends, whatever its outcome.
                    PrintSale(document, lines, () -> Finish("0", msg));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dlg.StatusView(false, "");
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    void PrintSale(DOCHeader document, List<DOCDetails> lines, Runnable after) {
        Observable.fromCallable(() -> {
            try {
                // Slips are keyed by TXTP plus DocNo, and that key becomes the print job id. One
                // sale slip is built here.
                Map<String, StringBuilder> slips = new LinkedHashMap<>();
                slips.put(document.TXTP + document.DocNo, PrintUtil.Sale_Slip(myDB, ACCDB, STKDB, null, "N", document, lines, curPOSTill,
                        curBranch, curDebtor, null, PRINTER_DEVICE));
                List<MyPrintJob> jobs = new ArrayList<>();
                for (Map.Entry<String, StringBuilder> slip : slips.entrySet()) {
                    MyPrintJob job = new MyPrintJob();
                    job.JOB_ID = slip.getKey();
                    job.PRINT_BODY = slip.getValue().toString();
                    jobs.add(job);
                }
                return PrintUtil.PrintJobs(curActivity, myDB, myPrinter, PRINTER_DEVICE, jobs);
            } catch (Exception ex) {
                return Utils.result("E-PRINT", ex.getMessage());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull SparseArray<String> result) {
                // The print result is not inspected. after runs on both success and error, so a
                // printing failure never keeps the screen open.
                after.run();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                after.run();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Empties the trolley and forgets the open document. */
    void ClearSale() {
        // The imports table is cleared here too, which is why SaveDocument reads its POSPRK
        // entries before calling ClearSale.
        sDB.clearTrolley();
        sDB.clearTrolleySub();
        sDB.clearTrolleyImports();
        // Blanking CURRENT_DOCNO makes the next NewDocument issue a fresh temporary number.
        // CURRENT_MOD is left as it is.
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit();
        editor.putString("CURRENT_DOCNO", "");
        editor.putString("CURRENT_TXTP", "");
        editor.putString("ACCOUNT", "");
        editor.apply();
        // The session is rebuilt so later reads see the cleared values.
        session = new LOCAL_SESSION(curActivity);
    }

    void Finish(String status, String message) {
        // Always returns RESULT_OK. Status "0" means the document was saved or parked, and "1"
        // means setup failed.
        Intent intent = new Intent();
        intent.putExtra("Status", status);
        intent.putExtra("MSG", message);
        setResult(RESULT_OK, intent);
        curActivity.finish();
    }
}
