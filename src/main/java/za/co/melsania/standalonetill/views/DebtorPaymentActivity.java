/*
 * Takes a payment against a debtor's account at a till. It also shows the account's balance, the
 * open-to-buy amount and its latest transactions. onCreate reads the launching intent (DB_INI) and
 * opens the database helpers. SetupPage then loads any till, user, branch, company, rep and
 * warehouse records still missing, off the main thread, before RefreshMethod fills the screen. The
 * Done button runs DocDone, which builds a DOCHeader and asks for an amount; PayDocument finishes
 * the header and hands it to PayTerminalActivity. A Status "0" result carrying the header runs
 * SaveDocument, then PromptPrint and its print, PDF, email and WhatsApp paths, and each of its
 * handlers ends in EndSale. The cur* fields and mySlips are shared by all these steps, so they
 * depend on that order.
 */
package za.co.melsania.standalonetill.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSVoucher;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.views.selects.SelectDebtorActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.control.ThirdPartyUtil;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.TerminalDisplayActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerDEBTxanAdapter;

public class DebtorPaymentActivity extends MyAppActivity {

    private TextView txtHeader, MessageEmpty;
    private RecyclerView listDoc;
    private TextView txtTotal, txtSubTotal;
    /**
     * Registered in SetupSecondaryDisplay only when the second screen is switched on, and
     * unregistered in onDestroy; each of its three events simply re-runs updateDisplays.
     */
    private DisplayManager.DisplayListener displayListener;
    ThirdPartyUtil thirdPartyUtil;
    /**
     * Presentation shown on a second display; updateDisplays creates, replaces or dismisses it,
     * and onDestroy dismisses it when it is non-null.
     */
    private TerminalDisplayActivity presentation;
    private DisplayManager displayManager;
    private View EmptyView;
    /**
     * The true default is overwritten in onCreate from system setting 904 before
     * SetupSecondaryDisplay reads it, so only "Y" (any case) keeps it on.
     */
    private boolean activate_secondary_screen = true;
    /**
     * Slip texts keyed by job id. A LinkedHashMap keeps insertion order, so PrintLoop sends the
     * two sale copies before the voucher slips. PromptPrint and PrintingSale clear it,
     * PrintingSale fills it on a background thread and PrintLoop reads it on the main thread.
     */
    final LinkedHashMap<String, StringBuilder> mySlips = new LinkedHashMap<>();
    private MyPrinter myPrinter;
    /**
     * Filled from system setting 30 in SetupPage and passed to the slip builder and to
     * PrintUtil.PrintJobs.
     */
    private String PRINTER_DEVICE = "";
    private GenesisDialog dialog_view;
    /**
     * Filled from system setting 40 in SetupPage; when true, PrintLoop holds the print callback
     * until a "Please Cut The Receipt" dialog is dismissed.
     */
    private boolean ASK_TO_CUT_SLIP;

    /**
     * Set in onCreate right after Binding and used as the Context for dialogs, keyboards, database
     * helpers and finish(); it stays null until onCreate gets that far.
     */
    private MyAppActivity curActivity = null;
    private LOCAL_SESSION session;

    /**
     * Context records for the payment. DB_INI may fill some of them from intent extras, and
     * SetupPage only loads those still null, so extras passed by the caller win over the database
     * lookups.
     */
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;
    private SysUser curUser;
    private DEBMaster curDebtor;
    private DEBBalance curDEBBalance;
    private SysTxTp curTxTp;
    private SysBranch curBranch;
    private SysCompany curCompany;
    private SysSalesRep curRep;
    private SYSWH curWH;
    /**
     * The payment document. DocDone builds a fresh one, PayDocument completes it, and a Status "0"
     * result from the payment screen replaces it with the header it returns.
     */
    DOCHeader curDocument;
    /**
     * Cashier code written to the document's DTOUser; SetupPage derives it from the session user
     * code when it is still empty.
     */
    private String TillUser;
    private DocumentUtil docUtil;
    private hubDB myDB;
    private SQLliteDB sDB;
    private stockDB STKDB;
    private accountDB ACCDB;
    private documentDB DOCDB;
    /**
     * Sum of the debtor's ageing buckets from RefreshMethod; DocDone pre-fills the amount field
     * with it. It keeps its last value when no balance record is found.
     */
    private double CURRENT_BALANCE = 0.00;
    /**
     * Captured once when the activity is constructed; DocDone uses it for the accounting period
     * and first dates, while the pay button stamps the document with a fresh Date.
     */
    final Date TODAY_DATE = new Date();

    /**
     * Handles results from PayTerminalActivity and SelectDebtorActivity. Only RESULT_OK with
     * extras is looked at; the "Status" extra chooses the action, and "MSG" replaces "Message"
     * when both are present. Whatever the result, the busy view is then hidden, and the activity
     * closes if no debtor has been chosen yet.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            session = new LOCAL_SESSION(curActivity);
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                Bundle extras = null;
                session = new LOCAL_SESSION(curActivity);
                if (data != null) {
                    extras = data.getExtras();
                }
                if (extras != null) {

                    String status = "", message = "";
                    if (extras.containsKey("Status")) {
                        status = extras.getString("Status");
                    }
                    if (extras.containsKey("Message")) {
                        message = extras.getString("Message");
                    }
                    if (extras.containsKey("MSG")) {
                        message = extras.getString("MSG");
                    }
                    // The status is lower-cased before the switch, so "DONE" and "done" take the
                    // same branch; a Status extra that is present but null makes requireNonNull
                    // throw here.
                    switch (Objects.requireNonNull(status).toLowerCase()) {
                        // "xx" re-reads the launching intent's extras, so the context objects
                        // return to the values the caller passed.
                        case "xx":

                            DB_INI();
                            break;

                        // "x-1" forwards the message to this activity's caller as a Status "0"
                        // result and closes.
                        case "x-1": {
                            Intent intent = new Intent();
                            intent.putExtra("Status", "0");
                            intent.putExtra("MSG", message);
                            setResult(RESULT_OK, intent);
                            curActivity.finish();
                        }
                        break;

                        case "x":
                            curActivity.finish();
                            break;

                        // "done" reloads the balance and then opens the amount dialog again, so
                        // the cashier can take another payment straight away.
                        case "done":

                            RefreshMethod();

                            DocDone();
                            break;

                        case "paid":

                            if (!Objects.requireNonNull(message).isEmpty()) {
                                dlg.SuccessDialog(message);
                            }
                            RefreshMethod();
                            break;

                        // "0" serves both callers: a DEBMASTER extra (the debtor picker) sets the
                        // debtor and redraws the screen, while CODE together with DOCHEADER (the
                        // payment screen) saves the returned document.
                        case "0":

                            if (!Objects.requireNonNull(message).isEmpty()) {
                                dlg.SuccessDialog(message);
                            }

                            if (extras.containsKey("DEBMASTER")) {
                                curDebtor = (DEBMaster) extras.get("DEBMASTER");
                                RefreshMethod();
                            }

                            if (extras.containsKey("CODE") && extras.containsKey("DOCHEADER")) {
                                curDocument = (DOCHeader) extras.get("DOCHEADER");

                                if (curDocument != null) {
                                    SaveDocument(curDocument);
                                }
                            }
                            break;

                        // "1" only shows the message, if any; the document is left as it was, so
                        // the cashier can press Done again.
                        case "1":

                            if (!Objects.requireNonNull(message).isEmpty()) {
                                dlg.ErrorDialog(message);
                            }

                            break;
                        default:
                            break;
                    }
                }
            }

            dlg.StatusView(false, "");

            // Covers a debtor picker that was cancelled or returned nothing: with no debtor there
            // is nothing to show, so the screen closes.
            if (curDebtor == null) {
                Out();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debtor_payment);
        // The order matters. DB_INI runs after the session exists because GENESIS.ini needs its
        // app id and module. The header and empty-view controls are bound before
        // loadMain_Controls, because that method starts SetupPage, whose RefreshMethod writes to
        // txtHeader, MessageEmpty and EmptyView.
        try {
            Binding();
            curActivity = this;
            session = new LOCAL_SESSION(this);


            DB_INI();

            sDB = new SQLliteDB(curActivity);
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);
            docUtil = new DocumentUtil();
            thirdPartyUtil = new ThirdPartyUtil(curActivity);

            myPrinter = new MyPrinter(curActivity);

            // Must be read before SetupSecondaryDisplay, which checks this flag.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");

            SetupSecondaryDisplay();
            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();

        } catch (Exception ex) {
            // Any setup failure ends up in one error dialog and the activity stays open; fields
            // set after the failing step remain null.
            dlg.ErrorDialog(ex.getMessage());
            ex.fillInStackTrace();
        }
    }

    /**
     * Gets the DisplayManager and registers the listener only when the second screen is switched
     * on. With the flag off, displayManager stays null, which updateDisplays checks for. Passing a
     * null handler delivers display events on the calling thread's looper, here the main thread.
     */
    void SetupSecondaryDisplay() {
        if (activate_secondary_screen) {
            displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);

            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                    updateDisplays();
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    updateDisplays();
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    updateDisplays();
                }
            };

            displayManager.registerDisplayListener(displayListener, null);


            // Initial sync, so a display that was already attached before the listener was
            // registered gets its presentation now.
            updateDisplays();
        }
    }

    /**
     * Done starts a new payment through DocDone; Back closes without setting a result, so the
     * caller gets the default cancelled result.
     */
    void loadHeader_Controls() {
        txtHeader = (TextView) findViewById(R.id.txtHeader);

        Button btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener((View v) -> DocDone());

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener((View v) -> Out());
    }

    /**
     * The empty-state image is loaded from the 360 image URL only when system setting 905 is "Y".
     * A missing view or image failure is swallowed so the rest of onCreate still runs.
     */
    void loadEmpty_Controls() {
        try {
            EmptyView = findViewById(R.id.EmptyForm);
            MessageEmpty = (TextView) findViewById(R.id.txtEmpty);
            ImageView MyImage = (ImageView) findViewById(R.id.imgEmpty);

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                Utils.DisplayImage(curActivity, GENESIS.Full_IMAGE_URL_360, MyImage);
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Switches between the transaction list and the empty form. The empty text is set each time
     * and the busy view is hidden, because this is the last step of RefreshMethod.
     */
    private void ShowRecords(boolean recordFound) {
        MessageEmpty.setText(Utils.fromHtml("No transactions found."));

        if (recordFound) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
        dlg.StatusView(false, "");
    }

    /**
     * Binds the list and totals and gives the list a vertical layout before SetupPage runs,
     * because SetupPage's success path fills the list through RefreshMethod.
     */
    void loadMain_Controls() {
        listDoc = (RecyclerView) findViewById(R.id.lstEvents);

        txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        listDoc.setLayoutManager(llm);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        SetupPage();
    }

    /**
     * Finishes without calling setResult, so the caller sees the default cancelled result unless a
     * result was set earlier.
     */
    void Out() {
        try {
            curActivity.finish();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Copies the POSTILL, USERGROUP, USER, ACCOUNT and TXTP extras into the matching fields; a
     * missing key leaves its field as it was. It re-initialises GENESIS and its local parameters
     * when GENESIS reports it needs a restart.
     */
    void DB_INI() {
        Bundle appData = getIntent().getExtras();

        if (appData != null) {

            if (appData.containsKey("POSTILL")) {
                curPOSTill = (POSTillMaster) appData.get("POSTILL");
            }

            if (appData.containsKey("USERGROUP")) {
                curUserGroup = (SysUserGroup) appData.get("USERGROUP");
            }

            if (appData.containsKey("USER")) {
                curUser = (SysUser) appData.get("USER");
            }

            if (appData.containsKey("ACCOUNT")) {
                curDebtor = (DEBMaster) appData.get("ACCOUNT");
            }

            if (appData.containsKey("TXTP")) {
                curTxTp = (SysTxTp) appData.get("TXTP");
            }
        }
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
    }

    /**
     * Starts a payment. It builds a new DOCHeader from the DEBPMT transaction type, till, debtor,
     * branch, rep and warehouse, then shows the amount dialog. It relies on SetupPage having
     * filled curBranch, curRep and curWH; if any is still null, the exception lands in the catch
     * below as an error dialog and no dialog opens.
     */
    protected void DocDone() {
        DOCHeader curDoc;

        try {

            // When the DEBPMT type does not exist locally, a default one is built with the values
            // below and stored, so later lookups find it.
            curTxTp = myDB.getSysTxtp("DEB", "DEBPMT");

            if (curTxTp == null) {
                curTxTp = new SysTxTp();

                curTxTp.TxTp = "DEBPMT";
                curTxTp.DrCr = "D";
                curTxTp.ModCode = "DEB";
                curTxTp.TxTpDesc = "CUSTOMER PAYMENT";
                curTxTp.ApplyTax = "Y";
                curTxTp.ALLOWDISCOUNT = "Y";
                curTxTp.AllowGL = "Y";
                curTxTp.TxTpType = "";

                myDB.updateSysTxtp(curTxTp);
            }
            // Each Done press replaces the previous header, so a payment dialog that was abandoned
            // leaves nothing behind.
            curDocument = new DOCHeader();

            curDocument.TXTP = curTxTp.TxTp;
            curDocument.TillNo = curPOSTill.TILLNO;
            curDocument.Account = curDebtor.Account;

            curDocument.BRANCH = curBranch.Branch;
            curDocument.SourceBranch = curBranch.Branch;
            curDocument.DispatchBranch = "";

            curDocument.CO = curBranch.CO;
            curDocument.CashUpnumber = curPOSTill.CASHUPNO;

            // The date fields are formatted in their own try, so a formatting failure leaves AP
            // and the dates unset instead of cancelling the whole document.
            try {
                curDocument.AP = Utils.String2Int(GENESIS.APFormat.format(TODAY_DATE));
                curDocument.PaymentDate = GENESIS.dateFormat.format(TODAY_DATE);
                curDocument.TranDate = GENESIS.dateFormat.format(TODAY_DATE);
                curDocument.TranTime = GENESIS.timeFormat.format(TODAY_DATE);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // A debtor with an empty VAT indicator gets "I" on the document; otherwise the
            // debtor's own indicator is copied.
            boolean EMPTY_VAT = curDebtor.VATIndicator.isEmpty();

            // curDoc is only an alias for the same object, so the assignments below fill
            // curDocument itself.
            curDoc = curDocument;

            if (EMPTY_VAT) {
                curDoc.VATIndicator = "I";
            } else {
                curDoc.VATIndicator = curDebtor.VATIndicator;
            }
            curDoc.Name = curDebtor.Name;
            curDoc.Address1 = curBranch.BRPostAddress1;
            curDoc.Address2 = curBranch.BRPostAddress2;
            curDoc.Address3 = curBranch.BRPostAddress3;
            curDoc.Address4 = curBranch.BRPostAddress4;
            curDoc.Contact = curDebtor.Contact;
            curDoc.Telephone = curDebtor.Telephone;
            curDoc.CellPhone = curDebtor.CellPhone;
            curDoc.Fax = curDebtor.Fax;
            curDoc.VATNumber = curDebtor.VATNumber;
            curDoc.SalesRep = curRep.RepCode;
            curDoc.WH = curWH.WH;
            curDoc.ScanUser = "";
            curDoc.ScanDate = "";
            curDoc.ScanTime = "";
            curDoc.Reference = "";
            curDoc.BaseRef = "";
            curDoc.BaseType = "";
            curDoc.Notes = "";
            curDoc.DeliveryMethod = "";
            // Delivery fields are filled from the debtor's business address, while Address1 to
            // Address4 above come from the branch's postal address.
            curDoc.DeliveryDate = GENESIS.dateFormat.format(TODAY_DATE);
            curDoc.DeliveryAddress1 = curDebtor.BusAddress1;
            curDoc.DeliveryAddress2 = curDebtor.BusAddress2;
            curDoc.DeliveryAddress3 = curDebtor.BusAddress3;
            curDoc.DeliveryAddress4 = curDebtor.BusAddress4;
            curDoc.Dispatch = "N";
            curDoc.OnlineAccount = "N";
            curDoc.Details = "CUSTOMER PAYMENT";
            curDoc.DrCr = "C";
            curDoc.DTOMacID = Utils.getMAC_Address(curActivity);
            curDoc.DTOUser = TillUser;
            curDoc.DTOTime = GENESIS.timeFormat.format(TODAY_DATE);
            curDoc.DTODate = GENESIS.dateFormat.format(TODAY_DATE);
            curDoc.DetailLines = 0;
            curDoc.CashUpnumber = curPOSTill.CASHUPNO;
            curDoc.CashUpdate = "";
            curDoc.CashUptime = "";
            curDoc.UField1 = "";
            curDoc.UField2 = "";
            curDoc.UField3 = "";
            curDoc.UField4 = "";
            curDoc.UnAllocated = "N";
            curDoc.ReturnInvoice = "";
            curDoc.Version = Utils.getMyVersion(curActivity);
            curDoc.Deposit = 0.00;
            curDoc.Paid = 0.00;
            curDoc.RefInv = "";
            curDoc.OrderBy = "";
            curDoc.PurchaseOrder = "";

            curDoc.TermDays = 0;
            curDoc.Status = "0";
            curDoc.PrintCount = 0;
            curDoc.SBO_TimeStamp = "";
            curDoc.EODDate = "";
            curDoc.SAPDocNo = "";
            curDoc.ServerStatus = "N";
            curDoc.InUse = "N";

            GenesisDialog xDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            xDialog.setContentView(R.layout.dialog_deb_payment);
            TextView txtTitle = (TextView) xDialog.findViewById(R.id.title);
            TextView txtMessage = (TextView) xDialog.findViewById(R.id.message);
            ImageButton btnClose = (ImageButton) xDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener((View v) -> {
                xDialog.dismiss();
            });

            EditText txtAmount = (EditText) xDialog.findViewById(R.id.txtAmount);
            Button btn1 = (Button) xDialog.findViewById(R.id.button);
            // The amount starts at the whole outstanding balance, so settling the full account
            // needs no typing.
            txtAmount.setText(Utils.formatDecimal(CURRENT_BALANCE));

            // Pay button. It stamps the document with the current date, time, device and cashier,
            // and clears PaymentDate. It then sets the totals from the amount. For example,
            // entering 150 with DocDiscount 0 gives FinalTotal 150, which is above 0, so
            // PayDocument runs and the dialog closes. Entering 0 or a negative value shows the
            // zero-amount error and leaves the dialog open for a correction. DocDiscount is not
            // set anywhere in this class.
            btn1.setOnClickListener((View v) -> {
                final Date TODAY_DATE = new Date();

                curDocument.PaymentDate = "";

                curDocument.TranDate = GENESIS.dateFormat.format(TODAY_DATE);
                curDocument.TranTime = GENESIS.timeFormat.format(TODAY_DATE);
                curDocument.DTOMacID = Utils.getMAC_Address(curActivity);
                curDocument.DTOUser = TillUser;
                curDocument.DTODate = GENESIS.dateFormat.format(TODAY_DATE);
                curDocument.DTOTime = GENESIS.timeFormat.format(TODAY_DATE);

                // The text is parsed by Utils.String2Float and passed through Utils.sg_RoundTo
                // with 2 places before it becomes TotalIncl.
                double DOC_VALUE = Utils.String2Float(txtAmount.getText().toString());
                DOC_VALUE = Utils.sg_RoundTo(DOC_VALUE, 2);
                curDocument.TotalIncl = DOC_VALUE;

                // No tax is split out: the excl total, Profit and ManProfit all equal the entered
                // amount.
                curDocument.TotalExcl = curDocument.TotalIncl;

                curDocument.Profit = curDocument.TotalIncl;
                curDocument.ManProfit = curDocument.TotalIncl;

                curDocument.FinalTotal = curDocument.TotalIncl - curDocument.DocDiscount;

                if (curDocument.FinalTotal > 0) {
                    PayDocument();
                    xDialog.dismiss();
                } else {
                    dlg.ErrorDialog("Whoops, you can not pay ZERO Amount!");
                }
            });

            // Tapping the amount opens the on-screen number keyboard. A "0" result writes the
            // value and clicks Pay at once, so confirming the keyboard also submits the payment;
            // any other code shows its message.
            txtAmount.setOnClickListener((View v) -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, txtAmount.getHint().toString(), false, Utils.String2Float(Objects.requireNonNull(txtAmount.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE = Utils.Number_Map_String(result, 0);
                            final String MESSAGE = Utils.Number_Map_String(result, 1);
                            final String VALUE = Utils.Number_Map_String(result, 2);

                            if (CODE.equalsIgnoreCase("0")) {
                                txtAmount.setText(VALUE);
                                btn1.performClick();
                            } else {
                                dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            // The dialog header shows the till number with the till's NAME, and the account with
            // the debtor name already copied to the document.
            txtMessage.setText(Utils.fromHtml("Till No / Cashier: <b>" + curDocument.TillNo + " / " + curPOSTill.NAME + "</b><br>Account: <b>" + curDocument.Account + " [" + curDocument.Name + "]</b><br>"));
            txtMessage.setVisibility(View.VISIBLE);
            txtTitle.setText(Utils.fromHtml("<b>" + curDocument.Details + "</b>"));

            xDialog.show();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Completes curDocument off the main thread and, on success, opens PayTerminalActivity with
     * the document and every context object. The payment screen's answer comes back through
     * launchActivity, where a Status "0" with DOCHEADER leads on to SaveDocument. The busy view is
     * hidden as soon as the background work reports back.
     */
    private void PayDocument() {
        try {
            dlg.StatusView(true, "Please Wait...");

            Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();

                try {
                    String VersionApp;
                    VersionApp = Utils.getMyVersion(curActivity);
                    final Date TODAY_DATE = new Date();

                    //Generate DocNo
                    if (curDocument.DocNo.isEmpty() || curDocument.DocNo.startsWith("-")) {
                        // A number is asked for only when DocNo is empty or starts with "-"; an
                        // empty generated number leaves the old DocNo in place, so a document that
                        // already has a real number keeps it.
                        String DocNo = myDB.GenerateDocNo(curDocument.CO, curDocument.BRANCH, "DEBPMT", curDocument.TillNo, curDebtor.GroupCode, curDocument.Cash);
                        if (!DocNo.isEmpty()) {
                            curDocument.DocNo = DocNo;
                        }
                    }

                    // The till, debtor and branch values are copied again here, so the document
                    // matches the current fields even if they changed after DocDone built it.
                    curDocument.TillNo = curPOSTill.TILLNO;
                    curDocument.Account = curDebtor.Account;
                    curDocument.CashUpnumber = curPOSTill.CASHUPNO;
                    curDocument.Version = VersionApp;
                    curDocument.Name = curDebtor.Name;
                    curDocument.Address1 = curBranch.BRPostAddress1;
                    curDocument.Address2 = curBranch.BRPostAddress2;
                    curDocument.Address3 = curBranch.BRPostAddress3;
                    curDocument.Address4 = curBranch.BRPostAddress4;
                    curDocument.Contact = curDebtor.Contact;
                    curDocument.Telephone = curDebtor.Telephone;
                    curDocument.CellPhone = curDebtor.CellPhone;
                    curDocument.Fax = curDebtor.Fax;
                    curDocument.VATNumber = curDebtor.VATNumber;
                    curDocument.SalesRep = curRep.RepCode;
                    curDocument.WH = curWH.WH;
                    curDocument.DeliveryDate = GENESIS.dateFormat.format(TODAY_DATE);
                    curDocument.DeliveryAddress1 = curDebtor.BusAddress1;
                    curDocument.DeliveryAddress2 = curDebtor.BusAddress2;
                    curDocument.DeliveryAddress3 = curDebtor.BusAddress3;
                    curDocument.DeliveryAddress4 = curDebtor.BusAddress4;


                    curDocument.Deposit = 0.00;
                    curDocument.Paid = 0.00;
                    curDocument.Status = "0";
                    curDocument.ServerStatus = "N";
                    curDocument.InUse = "N";
                    curDocument.ServerDate = "";
                    curDocument.ServerTime = "";

                    // The success result returns early; only the catch path falls through to the
                    // final return, carrying code E-0006 and the exception text.
                    result.put(0, "0");
                    result.put(1, "Ready");
                    return result;

                } catch (Exception ex) {
                    result.put(0, "E-0006");
                    result.put(1, ex.getMessage());
                }
                return result;
            });

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> result) {
                            dlg.StatusView(false, "");

                            try {
                                String CODE = Utils.Number_Map_String(result, 0);
                                String MESSAGE = Utils.Number_Map_String(result, 1);


                                // An empty code is treated like a failure and shows whatever
                                // message was returned.
                                if (!CODE.isEmpty()) {
                                    if (CODE.equalsIgnoreCase("0")) {
                                        Intent xReturn = new Intent(curActivity, PayTerminalActivity.class);
                                        xReturn.putExtra("POSTILL", curPOSTill);
                                        xReturn.putExtra("USERGROUP", curUserGroup);
                                        xReturn.putExtra("USER", curUser);
                                        xReturn.putExtra("ACCOUNT", curDebtor);
                                        xReturn.putExtra("REP", curRep);
                                        xReturn.putExtra("WH", curWH);
                                        xReturn.putExtra("TXTP", curTxTp);
                                        xReturn.putExtra("DOCUMENT", curDocument);

                                        xReturn.putExtra("BRANCH", curBranch);
                                        xReturn.putExtra("COMPANY", curCompany);
                                        xReturn.putExtra("TILLUSER", TillUser);
                                        // Every context object is passed by extra, so the payment
                                        // screen works from the same till, user, rep, warehouse
                                        // and branch as this screen.
                                        launchActivity.launch(xReturn);
                                    } else {
                                        dlg.ErrorDialog(MESSAGE);
                                    }
                                } else {
                                    dlg.ErrorDialog(MESSAGE);
                                }

                            } catch (Exception e) {
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Saves the paid document through DocumentUtil.SaveSale on a background thread, then prints
     * and refreshes on the main thread. The DocNo it arrived with is kept in storeDocNo. An empty
     * or "-" number is cleared so the save can assign one. If the save fails or throws, the old
     * number is put back, which keeps the document pointing at its temporary records for another
     * try.
     */
    private void SaveDocument(DOCHeader document) {
        try {
            dlg.StatusView(true, "Saving To The Server...");

            Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();

                String storeDocNo = document.DocNo;

                try {
                    String VersionApp;
                    VersionApp = Utils.getMyVersion(curActivity);

                    if (document.DocNo.isEmpty() || document.DocNo.startsWith("-")) {
                        document.DocNo = "";
                    }

                    document.SourceBranch = document.BRANCH;

                    // Payments are looked up under the number held before clearing, because any
                    // temporary payments are stored under that number.
                    List<TempPayments> lstTempDocPayments = DOCDB.getDOCPayments(document.CO, document.BRANCH, document.TXTP, storeDocNo);
                    // Only the payment list is filled; the other four lists passed are empty, and
                    // the debtor's group code, 0L, "N", the app version and the session user code
                    // go in as the fixed values shown.
                    result = docUtil.SaveSale(true, myDB, DOCDB, STKDB, ACCDB, curDebtor, document, new ArrayList<>(), lstTempDocPayments, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), curDebtor.GroupCode, 0L, "N", VersionApp, session.USERCODE);

                    if (!Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                        document.DocNo = storeDocNo;
                    }

                    // The balance is regenerated for the current accounting period, so the slip
                    // printed next shows the balance after this payment.
                    curDEBBalance = ACCDB.GenerateDEBBalance(curDebtor.CO, curDebtor.Branch, curDebtor.Account, Utils.String2Int(GENESIS.APFormat.format(new Date())));

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    result.put(0, "E-0006");
                    result.put(1, ex.getMessage());
                    document.DocNo = storeDocNo;
                }
                return result;
            });

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> result) {
                            dlg.StatusView(false, "");

                            try {
                                String CODE = Utils.Number_Map_String(result, 0);
                                String MESSAGE = Utils.Number_Map_String(result, 1);

                                if (!CODE.isEmpty()) {
                                    if (CODE.equalsIgnoreCase("0")) {
                                        // The header is read back under the DocNo the save
                                        // assigned, so TenderChange and AP come from the stored
                                        // record rather than the in-memory copy.
                                        DOCHeader header = DOCDB.getDOCHeader_DOCNO(document.CO, document.BRANCH, document.TXTP, document.DocNo);

                                        curDEBBalance = ACCDB.getDEBBalance(curDebtor.CO, curDebtor.Branch, curDebtor.Account, header.AP);

                                        StringBuilder change = new StringBuilder();
                                        StringBuilder moneyWords = new StringBuilder();

                                        // Only positive change adds a "Change:" heading, once as a
                                        // formatted amount for the screen and once in words with
                                        // "Rand" for the spoken message; with no change the screen
                                        // text is just the thank-you line.
                                        if (header.TenderChange > 0) {
                                            change.append("<h1>Change: ").append(Utils.formatDecimal(header.TenderChange)).append("</h1><br/>");
                                            moneyWords.append("<h1>Change: ").append(Utils.getMoneyIntoWords(header.TenderChange, "Rand")).append("</h1><br/>");
                                        }

                                        change.append("Thanks For Paying Your Account!");
                                        List<DOCDetails> lstDetails = DOCDB.getDOCDetails(document.CO, document.BRANCH, document.TXTP, document.DocNo);
                                        List<POSVoucher> lstVouchers = DOCDB.getDocPOSVoucher(document.CO, document.BRANCH, document.TXTP, document.DocNo);

                                        // The print prompt opens first and RefreshMethod redraws
                                        // the balance behind it straight away; EndSale, reached
                                        // from the prompt, later closes the activity.
                                        PromptPrint(change.toString(), moneyWords.toString(), header, lstDetails, lstVouchers);
                                        RefreshMethod();
                                    } else {
                                        dlg.ErrorDialog(MESSAGE);
                                    }
                                } else dlg.ErrorDialog(MESSAGE);

                            } catch (Exception e) {
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * With no debtor it opens the debtor picker, whose result comes back through launchActivity.
     * With a debtor and a rep it recomputes the balance and open-to-buy and lists the account's
     * transactions. With no rep, or on any exception, it returns Status "1" and a message to the
     * caller and closes.
     */
    protected void RefreshMethod() {
        try {
            if (curDebtor == null) {
                Intent xReturn = new Intent(curActivity, SelectDebtorActivity.class);
                xReturn.putExtra("POSTILL", curPOSTill);
                xReturn.putExtra("USERGROUP", curUserGroup);
                launchActivity.launch(xReturn);
                return;
            } else {
                if (curRep != null) {
                    curDEBBalance = ACCDB.GenerateDEBBalance(curDebtor.CO, curDebtor.Branch, curDebtor.Account, Utils.String2Int(GENESIS.APFormat.format(new Date())));

                    if (curDEBBalance != null) {
                        // The balance is the sum of the current and all aged buckets; when no
                        // balance record comes back, CURRENT_BALANCE keeps its previous value,
                        // starting at 0.00.
                        CURRENT_BALANCE = curDEBBalance.DCurr + curDEBBalance.D030 + curDEBBalance.D060 + curDEBBalance.D090 + curDEBBalance.D120 + curDEBBalance.D150 + curDEBBalance.D180 + curDEBBalance.DOver;
                    }

                    // Open to buy is the credit limit minus the balance, floored at zero: limit
                    // 5000 and balance 3200 give 1800, while balance 6000 gives -1000, shown as
                    // 0.00.
                    double openBuy = curDebtor.CreditLimit - CURRENT_BALANCE;
                    if (openBuy < 0) {
                        openBuy = 0.00;
                    }

                    txtHeader.setText(Utils.fromHtml(curDebtor.Name + "'s Payments"));
                    txtTotal.setText(Utils.format2Decimal(CURRENT_BALANCE));
                    txtSubTotal.setText(Utils.fromHtml("Open to buy <strong>" + Utils.format2Decimal(openBuy) + "</strong> "));

                    // Transactions are searched with the company code of the current profile, not
                    // the debtor's CO, using the fixed arguments shown; the result feeds the
                    // adapter and decides between list and empty view.
                    List<DEBTxan> lstAccountTxans = ACCDB.searchDEBTxans(true, GENESIS.CurrentProfile.CO, curDebtor.Account, new String[]{}, "", 0, 0, 1, 10);
                    RecyclerDEBTxanAdapter mAdapter = new RecyclerDEBTxanAdapter(myDB, lstAccountTxans);
                    listDoc.setAdapter(mAdapter);
                    // All five click handlers do nothing, so the list is display-only.
                    mAdapter.setOnClickListener(new RecyclerDEBTxanAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }

                        @Override
                        public boolean onItemLongClick(View view, int position) {
                            return false;
                        }

                        @Override
                        public void onEditClick(View view, int position) {
                        }

                        @Override
                        public void onOptionsClick(View view, int position) {
                        }

                        @Override
                        public void onDeleteClick(View view, int position) {
                        }
                    });
                    ShowRecords(!lstAccountTxans.isEmpty());
                    dlg.StatusView(false, "");
                } else {
                    // Without a rep no payment document can be built, so the screen returns Status
                    // "1" with a message to its caller instead of staying open.
                    Intent intent = new Intent();
                    intent.putExtra("Status", "1");
                    intent.putExtra("MSG", "Please Select Valid Rep.");
                    setResult(RESULT_OK, intent);
                    curActivity.finish();
                }
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Any failure while refreshing closes the screen the same way, with the exception text
            // as the message.
            Intent intent = new Intent();
            intent.putExtra("Status", "1");
            intent.putExtra("MSG", ex.getMessage());
            setResult(RESULT_OK, intent);
            curActivity.finish();
        }
        dlg.StatusView(false, "");
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * Closes the five database helpers, the presentation and the display listener in one try
     * block, so a failure there skips the rest of that block only. ThirdPartyUtil and the printer
     * each have their own try, so they are still released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            myDB.close();
            sDB.close();
            STKDB.close();
            ACCDB.close();
            DOCDB.close();

            if (presentation != null) {
                presentation.dismiss();
            }
            displayManager.unregisterDisplayListener(displayListener);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        try {
            if (thirdPartyUtil != null) {
                thirdPartyUtil.Release();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        try {
            if (myPrinter != null) {
                myPrinter.closeAll();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ThirdPartyUtil is created on every resume, after releasing the previous one.
        try {
            if (thirdPartyUtil != null) {
                thirdPartyUtil.Release();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        thirdPartyUtil = new ThirdPartyUtil(curActivity);
        updateDisplays();
        // Utils.ForceGC is called last, after the helper and displays are refreshed.
        Utils.ForceGC();
    }

    /**
     * Keeps at most one presentation in step with the attached displays; it runs at setup, on
     * every display event and on each resume.
     */
    private void updateDisplays() {
        // With the second display off, displayManager stays null and there is nothing to update.
        if (displayManager == null) {
            return;
        }
        Display[] displays = displayManager.getDisplays();
        // The entry at index 1 of getDisplays is the one used, so with several extra screens only
        // that one gets the presentation.
        if (displays.length > 1) {
            // Show a presentation on a secondary display
            Display screenlargestDisplay = displays[1];

            if (presentation == null) {
                presentation = new TerminalDisplayActivity(this, screenlargestDisplay);
                presentation.show();
            } else {
                // A change event for the same display leaves the running presentation alone; it is
                // rebuilt only when the display at that index has a different id.
                if (presentation.getDisplay().getDisplayId() != screenlargestDisplay.getDisplayId()) {
                    // Different display, dismiss the current screen and create a new one.
                    presentation.dismiss();
                    presentation = new TerminalDisplayActivity(this, screenlargestDisplay);
                    presentation.show();
                }
            }
        } else {    //Secondary display no longer found
            if (presentation != null) {
                presentation.dismiss();
                presentation = null;
            }
        }
    }

    /**
     * Loads whatever context is still missing on an io thread, posting status text as it goes, and
     * reports code "0" on success. The till, user group, user, branch and company come from the
     * local database with the profile's company and branch codes. Success runs RefreshMethod. Any
     * failure code shows an error dialog and, once it closes, returns Status "1" with an empty
     * DEBMaster and finishes. An empty code only shows the message, and the screen stays open.
     */
    private void SetupPage() {

        dlg.StatusView(true, "Please Wait...");

        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();

            try {
                String USER = session.USERCODE;

                // With no session user code nothing is loaded and the page reports "User code
                // missing".
                if (!USER.isEmpty()) {
                    // Printer settings are read here rather than in onCreate so they are in place
                    // before any printing in this session.
                    PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
                    ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");

                    if (curPOSTill == null) {
                        dlg.publishStatus("Getting Till Master...");
                        curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
                    }

                    if (curUserGroup == null) {
                        dlg.publishStatus("Getting User Group...");
                        curUserGroup = myDB.getSysUserGroup(GENESIS.CurrentProfile.CO, session.USERGROUP);
                    }

                    if (curUser == null) {
                        dlg.publishStatus("Getting User...");
                        curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
                    }

                    // The cashier code is the session user code; when it is shorter than 2
                    // characters the till number is appended, so user "A" on till "03" becomes
                    // "A03".
                    if (TillUser == null || TillUser.isEmpty()) {
                        TillUser = session.USERCODE;

                        if (curPOSTill != null) {
                            if (TillUser.length() < 2) {
                                TillUser = TillUser + curPOSTill.TILLNO;
                            }
                        }
                    }

                    if (curBranch == null) {
                        dlg.publishStatus("Getting Branch...");
                        curBranch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    }

                    if (curCompany == null) {
                        dlg.publishStatus("Getting Company...");
                        curCompany = myDB.getSysCompany(GENESIS.CurrentProfile.CO);
                    }

                    // The rep is found in three steps: the local database for the user's default
                    // rep code, then the server connection, and otherwise a new rep with that code
                    // is built and saved locally, so curRep is never left null by this step.
                    if (curRep == null) {
                        dlg.publishStatus("Getting Sales Rep...");
                        curRep = myDB.getSalesRep(GENESIS.CurrentProfile.CO, session.BRANCH, curUser.DEFSALESREP);
                        if (curRep == null) {
                            curRep = GENESIS.connection.GetSaleRep(myDB, curUser.DEFSALESREP);
                        }
                        if (curRep == null) {
                            curRep = new SysSalesRep();
                            curRep.CO = GENESIS.CurrentProfile.CO;
                            curRep.Branch = GENESIS.CurrentProfile.BRANCH;
                            curRep.RepCode = curUser.DEFSALESREP;
                            myDB.updateSalesRep(curRep);
                        }
                    }

                    // The warehouse code is the user's default warehouse or, when that is empty,
                    // branch parameter 1. A warehouse record missing from the database is created
                    // with that code and saved, in the same way as the rep.
                    if (curWH == null) {
                        dlg.publishStatus("Getting Warehouse...");
                        String WHCODE = "";
                        if (curUser != null) {
                            WHCODE = curUser.DEFWH;
                        }

                        if (WHCODE.isEmpty()) {
                            WHCODE = Utils.Number_Map_String(GENESIS.BR_Param, 1);
                        }
                        curWH = myDB.getSysWH(GENESIS.CurrentProfile.CO, session.BRANCH, WHCODE);

                        if (curWH == null) {
                            curWH = new SYSWH();
                            curWH.CO = GENESIS.CurrentProfile.CO;
                            curWH.Branch = GENESIS.CurrentProfile.BRANCH;
                            curWH.WH = WHCODE;
                            myDB.updateSysWH(curWH);
                        }
                    }

                    result.put(0, "0");
                    result.put(1, "Ready");

                } else {
                    result.put(0, "E-0006");
                    result.put(1, "User code missing");
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
                result.put(0, "E-0006");
                result.put(1, ex.getMessage());
            }
            return result;
        });

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        dlg.StatusView(false, "");

                        try {
                            String CODE = Utils.Number_Map_String(result, 0);

                            if (!CODE.isEmpty()) {
                                if (CODE.equalsIgnoreCase("0")) {
                                    RefreshMethod();
                                } else {
                                    String MESSAGE = Utils.Number_Map_String(result, 1);
                                    // Errors during loading close the screen only after the
                                    // cashier dismisses the dialog.
                                    dlg.ErrorDialog(MESSAGE, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            Intent intent = new Intent();
                                            intent.putExtra("Status", "1");
                                            intent.putExtra("DEBMASTER", new DEBMaster());
                                            curActivity.setResult(RESULT_OK, intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });
                                }

                            } else {
                                String MESSAGE = Utils.Number_Map_String(result, 1);
                                dlg.ErrorDialog(MESSAGE);
                            }

                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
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

    /**
     * Asks what to do with the receipt after a successful save. When system setting 911 is "Y", a
     * Slip / No / Other dialog is shown; otherwise the output choices of PrintOptions appear at
     * once. Every handler and callback in this method ends by calling EndSale with openTill set to
     * TenderChange > 0. So a payment with change shows the change message before closing, and a
     * payment with zero change closes at once.
     */
    void PromptPrint(
            String Message,
            String speech_message,
            DOCHeader myDOC,
            List<DOCDetails> lstDocumentDetails,
            List<POSVoucher> lstVouchers) {
        try {
            // Slips left from an earlier payment are dropped before a new choice is made.
            mySlips.clear();

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 911).equalsIgnoreCase("Y")) {
                GenesisDialog xDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                xDialog.setContentView(R.layout.dialog_query);
                TextView txtTitle = (TextView) xDialog.findViewById(R.id.title);
                TextView txtMessage = (TextView) xDialog.findViewById(R.id.message);
                ImageButton btnClose = (ImageButton) xDialog.findViewById(R.id.btnClose);
                // Closing the query ends the payment without printing or opening the drawer.
                btnClose.setOnClickListener((View v) -> {
                    xDialog.dismiss();
                    EndSale((myDOC.TenderChange > 0), Message, speech_message);
                });
                Button btn1 = (Button) xDialog.findViewById(R.id.btnYes);
                Button btn2 = (Button) xDialog.findViewById(R.id.btnNo);
                Button btn3 = (Button) xDialog.findViewById(R.id.btnMore);
                // "Other" hands over to PrintOptions; whatever that choice reports, including
                // errors shown in a dialog first, finishes with EndSale.
                btn3.setOnClickListener((View v) -> {
                    try {
                        PrintOptions(myDOC, lstDocumentDetails, lstVouchers, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                final String CODE = Utils.Number_Map_String(result, 0);
                                final String MESSAGE = Utils.Number_Map_String(result, 1);

                                if (!CODE.isEmpty()) {
                                    if (CODE.equalsIgnoreCase("0")) {
                                        EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                    } else {
                                        curActivity.dlg.ErrorDialog(MESSAGE, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                            }
                                        });
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(MESSAGE, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                if (e != null) {
                                    curActivity.dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                        }
                                    });
                                } else {
                                    EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(curActivity, "EX " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        EndSale((myDOC.TenderChange > 0), Message, speech_message);
                    }
                    xDialog.dismiss();
                });
                // "No" skips printing but still opens the cash drawer before ending the payment.
                btn2.setOnClickListener((View v) -> {
                    xDialog.dismiss();
                    TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
                    EndSale((myDOC.TenderChange > 0), Message, speech_message);
                });
                // "Slip" opens the drawer with the extra true argument and then prints; EndSale
                // runs whether printing reports success or error.
                btn1.setOnClickListener((View v) -> {
                    try {
                        TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter, true);
                        PrintingSale(myDOC, lstDocumentDetails, lstVouchers, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                EndSale((myDOC.TenderChange > 0), Message, speech_message);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                EndSale((myDOC.TenderChange > 0), Message, speech_message);
                            }
                        });
                    } catch (Exception ex) {
                        EndSale((myDOC.TenderChange > 0), Message, speech_message);
                    }
                    xDialog.dismiss();
                });
                btn2.setText(getString(R.string.no));
                btn1.setText(getString(R.string.slip));
                btn3.setText(getString(R.string.other));
                btn3.setVisibility(View.VISIBLE);
                btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.no_print_32), null, null);
                btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_32), null, null);
                btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.view_more_30), null, null);
                txtTitle.setText(Utils.fromHtml("Receipt"));
                txtMessage.setText(Utils.fromHtml("Do you want receipt <strong>Print-Out</strong>?"));
                xDialog.show();
            } else {
                PrintOptions(myDOC, lstDocumentDetails, lstVouchers, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        final String CODE = Utils.Number_Map_String(result, 0);
                        final String MESSAGE = Utils.Number_Map_String(result, 1);

                        if (!CODE.isEmpty()) {
                            if (CODE.equalsIgnoreCase("0")) {
                                EndSale((myDOC.TenderChange > 0), Message, speech_message);
                            } else {
                                curActivity.dlg.ErrorDialog(MESSAGE, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                    }
                                });
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(MESSAGE, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        if (e != null) {
                            curActivity.dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    EndSale((myDOC.TenderChange > 0), Message, speech_message);
                                }
                            });
                        } else {
                            EndSale((myDOC.TenderChange > 0), Message, speech_message);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // A failure while building the dialogs still ends the payment, so the screen does not
            // stay on a half-finished receipt.
            ex.fillInStackTrace();
            EndSale((myDOC.TenderChange > 0), Message, speech_message);
        }
    }

    /**
     * Shows a loader that the back key cannot close, then builds the slips on an io thread and
     * prints them through PrintLoop on the main thread. The background result code is not checked:
     * PrintLoop runs on success and on error, so only the slips built before a failure get
     * printed. The caller's callback receives whatever PrintLoop reports.
     */
    private void PrintingSale(
            DOCHeader curDocument,
            List<DOCDetails> details,
            List<POSVoucher> lstVouchers,
            final ActionListenerCallback callback) {
        try {
            final GenesisDialog xDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            xDialog.setContentView(R.layout.dialog_loader);
            // The key listener returns true for KEYCODE_BACK, which consumes the key and keeps the
            // loader open while slips are built.
            xDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            TextView txtStatus = (TextView) xDialog.findViewById(R.id.StatusMessage);
            ImageButton btnClose = (ImageButton) xDialog.findViewById(R.id.btnClose);
            btnClose.setVisibility(View.GONE);
            txtStatus.setText(Utils.fromHtml("Printing The Slip..."));
            xDialog.show();

            mySlips.clear();
            Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();
                try {
                    Bitmap printLogo = null;
                    try {
                        // A logo is fetched from the server only when system setting 956 is "Y".
                        // Its URL is built from the server address, app id, profile server code,
                        // company and branch. A fetch failure is swallowed and the slips print
                        // without a logo.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            String urlLocalSmall = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            urlLocalSmall += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                            printLogo = Utils.getBitmapFromURL(urlLocalSmall);
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }


                    if (curDocument != null) {
                        // The shared curBranch field is replaced with the document's source
                        // branch, so later steps in this activity see that branch too.
                        curBranch = myDB.getSysBranch(curDocument.CO, curDocument.SourceBranch);

                        // Two identical sale slips are built. A DEBPMT document numbered 123 gets
                        // the keys "DEBPMT123_0" and "DEBPMT123_1", so the second copy does not
                        // overwrite the first in the map.
                        for (int rx = 0; rx < 2; rx++) {
                            StringBuilder thisSlip = PrintUtil.Sale_Slip(myDB, ACCDB, STKDB, printLogo, "N", curDocument, details, curPOSTill, curBranch, curDebtor, curDEBBalance, PRINTER_DEVICE);
                            mySlips.put(curDocument.TXTP + curDocument.DocNo + "_" + rx, thisSlip);
                        }

                        // Each voucher gets its own slip keyed by its voucher number, stored after
                        // the two sale copies.
                        if (!lstVouchers.isEmpty()) {
                            for (POSVoucher myVoucher : lstVouchers) {
                                StringBuilder voucherSlip = PrintUtil.Voucher_Slip(printLogo, myVoucher);
                                mySlips.put("VOUCHER_" + curDocument.TXTP + curDocument.DocNo + "_" + myVoucher.VOUCHERNO, voucherSlip);
                            }
                        }
                    }
                    result.put(0, "0");
                    result.put(1, "Ready");
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    result.put(0, "E-PRINT");
                    result.put(1, "Exception: " + ex.getMessage());
                }
                return result;
            });
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> result) {
                            // The busy view is hidden and the loader is dismissed after PrintLoop
                            // has been started.
                            dlg.StatusView(false, "");
                            PrintLoop(new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    callback.onActionComplete(result);
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                    callback.onActionError(e);
                                }
                            });
                            xDialog.dismiss();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            PrintLoop(new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    callback.onActionComplete(result);
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                    callback.onActionError(e);
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception ex) {
            ex.fillInStackTrace();
            callback.onActionError(ex);
        }
    }

    /**
     * Closes out the payment. It blanks the work and current-document keys in the app's
     * preferences, rebuilds the session and empties the three trolley tables. It then returns
     * Status "0" to the caller and finishes, straight away or after a success dialog when openTill
     * is true. If that dialog reports an error, nothing more happens here.
     */
    void EndSale(boolean openTill, String Message, String speech_message) {

        try {
            final String DTOPrefs = curActivity.getResources().getString(R.string.app_name);
            // The preferences file is named after the app_name string resource, so it is shared
            // with any other screen that opens the file with the same name.
            SharedPreferences dtoDetails = getSharedPreferences(DTOPrefs, MODE_PRIVATE);
            SharedPreferences.Editor editor = dtoDetails.edit();

            editor.putString("WORK_TYPE", "");
            editor.putString("WORK_DOCNO", "");
            editor.putString("WORK_TXTP", "");
            editor.putString("TEMP_Account", "");
            editor.putString("CURRENT_DOCNO", "");
            editor.putString("CURRENT_TXTP", "");
            editor.putString("ACCOUNT", "");
            editor.apply();

            session = new LOCAL_SESSION(curActivity);

            sDB.clearTrolley();
            sDB.clearTrolleySub();
            sDB.clearTrolleyImports();

            if (openTill) {
                // An empty message falls back to the default thank-you text; the spoken message is
                // passed with it.
                dlg.SuccessDialog(true, (Message.isEmpty() ? "Thanks For Paying Your Account" : Message), speech_message, new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onClose() {
                        Intent intent = new Intent();
                        intent.putExtra("Status", "0");
                        setResult(RESULT_OK, intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            } else {
                Intent intent = new Intent();
                intent.putExtra("Status", "0");
                setResult(RESULT_OK, intent);
                curActivity.finish();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Turns each entry of mySlips into a MyPrintJob in map order and sends them through
     * PrintUtil.PrintJobs. With no slips it reports "0"/"Done" without touching the printer. A
     * failure code goes back through onActionComplete, not onActionError; only an exception thrown
     * here uses onActionError.
     */
    private void PrintLoop(ActionListenerCallback callback) {
        try {
            // The printer is created again if it is null, so this can run after the printer was
            // released.
            if (myPrinter == null) {
                myPrinter = new MyPrinter(curActivity);
            }

            List<MyPrintJob> lstJobs = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                lstJobs.add(job);
            }

            SparseArray<String> result = new SparseArray<>();
            if (!lstJobs.isEmpty()) {
                result = PrintUtil.PrintJobs(curActivity, myDB, myPrinter, PRINTER_DEVICE, lstJobs);
            } else {
                result.put(0, "0");
                result.put(1, "Done");
            }

            if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {

                // With the cut prompt enabled, the callback fires from the dismiss listener. Both
                // the OK and close buttons dismiss, so either one continues with a fixed
                // "0"/"Done" result in place of the print result.
                if (ASK_TO_CUT_SLIP) {
                    dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog_view.setContentView(za.co.melsania.genesissystems.R.layout.dialog_icon_button1);
                    TextView txtMessage = dialog_view.findViewById(za.co.melsania.genesissystems.R.id.message);
                    TextView txtTitle = dialog_view.findViewById(za.co.melsania.genesissystems.R.id.title);
                    ImageButton btnClose = dialog_view.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
                    Button btn1 = dialog_view.findViewById(za.co.melsania.genesissystems.R.id.btnYes);
                    btn1.setText(getString(R.string.ok));
                    btnClose.setOnClickListener((View v) -> dialog_view.dismiss());
                    btn1.setOnClickListener((View v) -> dialog_view.dismiss());
                    txtTitle.setText(Utils.fromHtml("Receipt!!"));
                    txtMessage.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                    dialog_view.setOnDismissListener((DialogInterface dialog) -> {
                        SparseArray<String> cb = new SparseArray<>();
                        cb.put(0, "0");
                        cb.put(1, "Done");
                        callback.onActionComplete(cb);
                    });
                    dialog_view.show();
                } else {
                    callback.onActionComplete(result);
                }
            } else {
                callback.onActionComplete(result);
            }
        } catch (Exception ex) {
            callback.onActionError(ex);
        }
    }

    /**
     * Offers Slip, PDF, eMail and WhatsApp for a saved document. Slip, eMail and WhatsApp pass
     * their outcome back through callback. eMail is shown only when company parameter 58 is
     * non-empty, and WhatsApp only when system parameter 197 is "Y". The PDF path reaches callback
     * only through onActionError, when generation or opening fails.
     */
    protected void PrintOptions(DOCHeader docHeader,
                                List<DOCDetails> details,
                                List<POSVoucher> vouchers, ActionListenerCallback callback) {
        try {
            final GenesisDialog xDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            xDialog.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);
            TextView txtTitle = (TextView) xDialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            ImageButton btnClose = (ImageButton) xDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(v -> xDialog.dismiss());

            Button btn1 = (Button) xDialog.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            Button btn2 = (Button) xDialog.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            Button btn3 = (Button) xDialog.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            Button btn4 = (Button) xDialog.findViewById(za.co.melsania.genesissystems.R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(
                    (Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty()
                            ? View.GONE
                            : View.VISIBLE));
            btn4.setVisibility((!Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.GONE : View.VISIBLE));

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.whatsapp_50), null, null);

            btn1.setOnClickListener(v -> {
                PrintingSale(docHeader, details, vouchers, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                xDialog.dismiss();
            });

            // PDF: the dialog closes first, then the document's rep, branch, till and debtor are
            // reloaded on an io thread and a PDF is generated with an empty path argument. On the
            // main thread the file is opened with Utils.OpenPDF.
            btn2.setOnClickListener(v -> {
                xDialog.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable<File> observable = Observable.fromCallable(() -> {
                    try {
                        SysSalesRep salesRep = myDB.getSalesRep(docHeader.CO, docHeader.BRANCH, docHeader.SalesRep);
                        SysBranch branch = myDB.getSysBranch(docHeader.CO, docHeader.SourceBranch);
                        POSTillMaster till = myDB.getPOSTillMaster(docHeader.CO, docHeader.BRANCH, docHeader.TillNo);
                        DEBMaster debtor = ACCDB.getDEBMaster(docHeader.CO, docHeader.BRANCH, docHeader.Account, docHeader.AP, "");
                        return PrintUtil.GenerateDocheader_PDF(curActivity, branch, "", till, debtor, salesRep, docHeader, details);
                    } catch (Exception ex) {
                        throw ex;
                    }
                });

                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull File myFile) {
                        curActivity.dlg.StatusView(false, "");

                        if (myFile != null) {
                            try {
                                Utils.OpenPDF(curActivity, myFile);
                            } catch (Exception ex) {
                                callback.onActionError(ex);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            });

            btn3.setOnClickListener(v -> {
                xDialog.dismiss();
                Email_Document(docHeader, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            btn4.setOnClickListener(v -> {
                xDialog.dismiss();
                WhatsApp_Document(docHeader, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            // The title shows the transaction type and document number, for example "Print
            // #DEBPMT/123".
            txtTitle.setText(Utils.fromHtml("Print <b>#" + docHeader.TXTP + "/" + docHeader.DocNo + "</b>"));
            xDialog.show();
        } catch (Exception ex) {
            callback.onActionError(ex);
        }
    }

    /**
     * Opens a send dialog pre-filled from the document and the debtor's email address. Send checks
     * that To, subject and body are filled, in that order, marking the first empty field with an
     * error. It then writes a MailTrigger row with a freshly generated PDF path on an io thread
     * and registers the mail work. Close reports "X"/"Cancelled" through onActionComplete.
     */
    private void Email_Document(DOCHeader docHeader, ActionListenerCallback callback) {
        try {
            // The debtor is read for the document's period before the dialog is built; if it comes
            // back null, reading its Email later throws and the catch reports through
            // onActionError.
            DEBMaster debtor = ACCDB.getDEBMaster(docHeader.CO, docHeader.BRANCH, docHeader.Account, docHeader.AP, "");

            GenesisDialog xDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            xDialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);
            TextView txtTitle = (TextView) xDialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            TextView txtMessage = (TextView) xDialog.findViewById(za.co.melsania.genesissystems.R.id.message);
            ImageButton btnClose = (ImageButton) xDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener((View v) -> {
                SparseArray<String> cb = new SparseArray<>();
                cb.put(0, "X");
                cb.put(1, "Cancelled");
                callback.onActionComplete(cb);
                xDialog.dismiss();
            });

            NoImeEditText txtTo = (NoImeEditText) xDialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            txtTo.setOnClickListener((View v) -> {
                try {
                    // The false flag is passed to Utils.OpenFullKeyboard for each email field,
                    // while the WhatsApp dialog passes true; a "0" result writes the typed value
                    // into the field.
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE = Utils.Number_Map_String(result, 0);
                            final String MESSAGE = Utils.Number_Map_String(result, 1);
                            final String VALUE = Utils.Number_Map_String(result, 2);

                            if (CODE.equalsIgnoreCase("0")) {
                                txtTo.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = (NoImeEditText) xDialog.findViewById(za.co.melsania.genesissystems.R.id.txtSubject);
            TextInputLayout vwSubject = (TextInputLayout) xDialog.findViewById(za.co.melsania.genesissystems.R.id.vwSubject);
            txtSubject.setOnClickListener((View v) -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE = Utils.Number_Map_String(result, 0);
                            final String MESSAGE = Utils.Number_Map_String(result, 1);
                            final String VALUE = Utils.Number_Map_String(result, 2);

                            if (CODE.equalsIgnoreCase("0")) {
                                txtSubject.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtMessageBody = (NoImeEditText) xDialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            txtMessageBody.setOnClickListener((View v) -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessageBody, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE = Utils.Number_Map_String(result, 0);
                            final String MESSAGE = Utils.Number_Map_String(result, 1);
                            final String VALUE = Utils.Number_Map_String(result, 2);

                            if (CODE.equalsIgnoreCase("0")) {
                                txtMessageBody.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button btn1 = (Button) xDialog.findViewById(za.co.melsania.genesissystems.R.id.button);

            vwSubject.setVisibility(View.VISIBLE);
            // The summary shows the account, then the date and reference only when non-empty, and
            // the detail line count.
            StringBuilder Details = new StringBuilder();
            Details.append("Account: <b>").append(docHeader.Account).append("</b><br>");

            if (!docHeader.TranDate.isEmpty()) {
                Details.append("Date: <b>").append(docHeader.TranDate).append("</b><br>");
            }

            if (!docHeader.Reference.isEmpty()) {
                Details.append("Ref.: <b>").append(docHeader.Reference).append("</b><br>");
            }
            Details.append("Line(s): <b>").append(docHeader.DetailLines).append("</b>");

            txtMessage.setText(Utils.fromHtml(Details.toString()));
            txtMessage.setVisibility(View.VISIBLE);

            txtTo.setText(debtor.Email);

            SysBranch branch = myDB.getSysBranch(docHeader.CO, docHeader.SourceBranch);

            String servername = "";

            // The subject depends on the transaction type. POSCSH, POSASL, DEBPMX and DEBPMT are
            // invoices: "TAX Invoice  #123" when the branch has a non-empty VAT number, "Invoice
            // #123" when it is empty, and "Invoice #123" when the branch or its VAT number is
            // null. DEBSOR is an order, DEBQOT a quotation, and any other type a receipt.
            if (docHeader.TXTP.equalsIgnoreCase("POSCSH") || docHeader.TXTP.equalsIgnoreCase("POSASL") || docHeader.TXTP.equalsIgnoreCase("DEBPMX") || docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                if (branch != null && branch.BRVATNo != null) {
                    servername = (branch.BRVATNo.isEmpty() ? "Invoice  #" : "TAX Invoice  #") + docHeader.DocNo;
                } else {
                    servername = "Invoice #" + docHeader.DocNo;
                }
            } else if (docHeader.TXTP.equalsIgnoreCase("DEBSOR")) {
                servername = "Order #" + docHeader.DocNo;
            } else if (docHeader.TXTP.equalsIgnoreCase("DEBQOT")) {
                servername = "Quotation #" + docHeader.DocNo;
            } else {
                servername = "Receipt #" + docHeader.DocNo;
            }

            txtSubject.setText(servername);
            txtMessageBody.setText("Please find attached document.");


            btn1.setOnClickListener((View v) -> {
                final String TO_ADDRESS = Objects.requireNonNull(txtTo.getText()).toString();
                final String MESSAGE = Objects.requireNonNull(txtMessageBody.getText()).toString();
                final String SUBJECT = Objects.requireNonNull(txtSubject.getText()).toString();

                if (TO_ADDRESS.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (SUBJECT.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (MESSAGE.isEmpty()) {
                    txtMessageBody.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {

                        // The trigger is queued with STATUS "0" and TRIES 0, and REQ_USER comes
                        // from GENESIS.CURRENT_USERCODE, not from the session user.
                        MailTrigger mailTrigger = new MailTrigger();
                        mailTrigger.CO = docHeader.CO;
                        mailTrigger.BRANCH = docHeader.BRANCH;
                        mailTrigger.TASK_ACTION = "";
                        mailTrigger.TRIES = 0;
                        mailTrigger.TASK = "INVOICE";
                        mailTrigger.MAIL_TO = TO_ADDRESS;
                        mailTrigger.MAIL_BODY = MESSAGE;
                        mailTrigger.MAIL_SUBJECT = SUBJECT;
                        mailTrigger.TXTP = String.valueOf(docHeader.TXTP);
                        mailTrigger.DOCNO = String.valueOf(docHeader.DocNo);
                        mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        mailTrigger.STATUS = "0";
                        mailTrigger.STOCKCODE = "";
                        mailTrigger.LINKCODE = "";
                        mailTrigger.ACCOUNT = docHeader.Account;

                        SysSalesRep salesRep = myDB.getSalesRep(docHeader.CO, docHeader.BRANCH, docHeader.SalesRep);
                        POSTillMaster till = myDB.getPOSTillMaster(docHeader.CO, docHeader.BRANCH, docHeader.TillNo);
                        List<DOCDetails> lstDetails = DOCDB.getDOCDetails(docHeader.CO, docHeader.BRANCH, docHeader.TXTP, docHeader.DocNo);
                        String FILENAME = docHeader.TXTP + "_" + docHeader.DocNo + ".pdf";
                        // The attachment is named from type and number, for example
                        // "DEBPMT_123.pdf" in GENESIS.PDF_DIR; an existing file of that name is
                        // deleted first so the PDF is built fresh.
                        File myAttachement = new File(GENESIS.PDF_DIR, FILENAME);

                        try {
                            if (myAttachement.exists()) {
                                myAttachement.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }

                        File docPDF = PrintUtil.GenerateDocheader_PDF(curActivity, branch, myAttachement.getPath(), till, debtor, salesRep, docHeader, lstDetails);

                        // PARAM_1 holds the PDF's absolute path only when one was generated;
                        // otherwise the trigger is saved without an attachment path.
                        if (docPDF != null) {
                            mailTrigger.PARAM_1 = docPDF.getAbsolutePath();
                        }

                        // updateMailTrigger's boolean decides the reported code: "0" when saved,
                        // "X" otherwise.
                        if (myDB.updateMailTrigger(mailTrigger)) {
                            result.put(0, "0");
                            result.put(1, "Mail Trigger Saved");
                        } else {
                            result.put(0, "X");
                            result.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        result.put(0, "X");
                        result.put(1, ex.getMessage());
                    }

                    return result;
                });
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");

                        try {
                            // The mail work is registered under a name built from the app id
                            // whatever the save result, and the result, including an "X" failure,
                            // then goes to onActionComplete.
                            Utils.RegisterMailWork(curActivity, ("MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID));
                            callback.onActionComplete(result);
                        } catch (Exception ex) {
                            callback.onActionError(ex);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                xDialog.dismiss();
            });

            txtTitle.setText(Utils.fromHtml("eMail <b>#" + docHeader.TXTP + "/" + docHeader.DocNo + "</b>"));
            xDialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            callback.onActionError(ex);
        }
    }

    /**
     * Sends the document as a PDF through GenChatUtil to the debtor's cell number. It uses the
     * same dialog layout as email, without subject checks. On Send, the prepaid account and funds
     * are checked on an io thread, the subject is derived from the type, and a fresh PDF is
     * generated and handed to GenChatUtil.SendPrepaidPDF. The returned result goes to callback
     * unchanged.
     */
    private void WhatsApp_Document(DOCHeader docHeader, ActionListenerCallback callback) {
        try {
            DEBMaster debtor = ACCDB.getDEBMaster(docHeader.CO, docHeader.BRANCH, docHeader.Account, docHeader.AP, "");

            GenesisDialog xDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            xDialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);
            TextView txtTitle = (TextView) xDialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            TextView txtMessage = (TextView) xDialog.findViewById(za.co.melsania.genesissystems.R.id.message);
            ImageButton btnClose = (ImageButton) xDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener((View v) -> {
                SparseArray<String> cb = new SparseArray<>();
                cb.put(0, "X");
                cb.put(1, "Cancelled");
                callback.onActionComplete(cb);
                xDialog.dismiss();
            });

            NoImeEditText txtTo = (NoImeEditText) xDialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            txtTo.setOnClickListener((View v) -> {
                try {
                    // The true flag is passed to Utils.OpenFullKeyboard here, where the email
                    // fields pass false.
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE = Utils.Number_Map_String(result, 0);
                            final String MESSAGE = Utils.Number_Map_String(result, 1);
                            final String VALUE = Utils.Number_Map_String(result, 2);

                            if (CODE.equalsIgnoreCase("0")) {
                                txtTo.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtMessageBody = (NoImeEditText) xDialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            txtMessageBody.setOnClickListener((View v) -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessageBody, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE = Utils.Number_Map_String(result, 0);
                            final String MESSAGE = Utils.Number_Map_String(result, 1);
                            final String VALUE = Utils.Number_Map_String(result, 2);

                            if (CODE.equalsIgnoreCase("0")) {
                                txtMessageBody.setText(VALUE);
                            } else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button btn1 = (Button) xDialog.findViewById(za.co.melsania.genesissystems.R.id.button);

            StringBuilder Details = new StringBuilder();
            Details.append("Account: <b>").append(docHeader.Account).append("</b><br>");

            if (!docHeader.TranDate.isEmpty()) {
                Details.append("Date: <b>").append(docHeader.TranDate).append("</b><br>");
            }

            if (!docHeader.Reference.isEmpty()) {
                Details.append("Ref.: <b>").append(docHeader.Reference).append("</b><br>");
            }

            Details.append("Line(s): <b>").append(docHeader.DetailLines).append("</b>");

            txtMessage.setText(Utils.fromHtml(Details.toString()));
            txtMessage.setVisibility(View.VISIBLE);

            // To starts as the debtor's cell number and the body as a fixed line; unlike email,
            // Send does not check for empty fields.
            txtTo.setText(debtor.CellPhone);
            txtMessageBody.setText("Please find attached document.");

            btn1.setOnClickListener((View v) -> {
                final String TO_ADDRESS = Objects.requireNonNull(txtTo.getText()).toString();
                final String MESSAGE = Objects.requireNonNull(txtMessageBody.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // Without a current profile nothing is sent and the result says the app is
                        // not registered.
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid myAccount = GenChatUtil.getAccount();

                            // A missing account or empty account id stops the send. After that the
                            // balance must stay at least one chat rate after paying one rate,
                            // which means twice the rate: balance 10 and rate 4 leaves 6, so it
                            // sends, while balance 7 leaves 3, so it is refused.
                            if (myAccount == null || myAccount.ACCOUNT.isEmpty()) {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, genChat Account not found!");
                            } else if ((myAccount.BALANCE - myAccount.CHAT_RATE) < myAccount.CHAT_RATE) {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                            } else {

                                // The subject is chosen by the same type and VAT-number rule as in
                                // Email_Document.
                                SysBranch branch = myDB.getSysBranch(docHeader.CO, docHeader.SourceBranch);

                                String servername = "";

                                if (docHeader.TXTP.equalsIgnoreCase("POSCSH") || docHeader.TXTP.equalsIgnoreCase("POSASL") || docHeader.TXTP.equalsIgnoreCase("DEBPMX") || docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                                    if (branch != null && branch.BRVATNo != null) {
                                        servername = (branch.BRVATNo.isEmpty() ? "Invoice  #" : "TAX Invoice  #") + docHeader.DocNo;
                                    } else {
                                        servername = "Invoice #" + docHeader.DocNo;
                                    }
                                } else if (docHeader.TXTP.equalsIgnoreCase("DEBSOR")) {
                                    servername = "Order #" + docHeader.DocNo;
                                } else if (docHeader.TXTP.equalsIgnoreCase("DEBQOT")) {
                                    servername = "Quotation #" + docHeader.DocNo;
                                } else {
                                    servername = "Receipt #" + docHeader.DocNo;
                                }
                                SysSalesRep salesRep = myDB.getSalesRep(docHeader.CO, docHeader.BRANCH, docHeader.SalesRep);
                                POSTillMaster till = myDB.getPOSTillMaster(docHeader.CO, docHeader.BRANCH, docHeader.TillNo);
                                List<DOCDetails> lstDetails = DOCDB.getDOCDetails(docHeader.CO, docHeader.BRANCH, docHeader.TXTP, docHeader.DocNo);
                                // The same "TXTP_DocNo.pdf" file name as the email path is used,
                                // and any old copy is deleted first, so both channels regenerate
                                // the file.
                                String FILENAME = docHeader.TXTP + "_" + docHeader.DocNo + ".pdf";
                                File myAttachement = new File(GENESIS.PDF_DIR, FILENAME);

                                try {
                                    if (myAttachement.exists()) {
                                        myAttachement.delete();
                                    }
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                                // The PDF is generated inline and passed straight to
                                // SendPrepaidPDF, whose result array becomes this method's result.
                                result = GenChatUtil.SendPrepaidPDF(TO_ADDRESS, servername, MESSAGE, PrintUtil.GenerateDocheader_PDF(curActivity, branch, myAttachement.getPath(), till, debtor, salesRep, docHeader, lstDetails));
                            }
                        } else {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, ex.getMessage());
                        // Index 2 is set to an empty string on failure, alongside the code and
                        // message.
                        result.put(2, "");
                    }

                    return result;
                });
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {


                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            // The busy view is hidden before the callback, so a dialog it opens is
                            // not covered by the status view.
                            callback.onActionComplete(result);
                        } catch (Exception ex) {
                            callback.onActionError(ex);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                // The send dialog closes as soon as the background work is started, without
                // waiting for the send result.
                xDialog.dismiss();
            });

            txtTitle.setText(Utils.fromHtml("WhatsApp <b>#" + docHeader.TXTP + "/" + docHeader.DocNo + "</b>"));
            xDialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            callback.onActionError(ex);
        }
    }
}
