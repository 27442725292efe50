/*
 * Runs the terminal screen for one open stock-receiving (STKGRV) or supplier-return (STKRTD)
 * document. Items that are scanned, typed, picked from a list or tapped on the quick menu become
 * detail lines stored through DOCDB under curHEADER, and RefreshMethod reloads those lines, the
 * totals and the header colours after each change. The open document is named by session.GRV_NO
 * and GRV_TXTP, which SetupPage reads on an io thread once onCreate has bound the views; the
 * cancel, void, park and authorise paths blank those preference keys again. Items missing from the
 * local stock file are searched for on the server and saved through UpdateStock, NewStock or the
 * manual forms, and the line is then re-pointed at the saved stock code. DocDone parks the header,
 * or validates, tolerance-checks and saves it through SaveGRV, after which PromptPrint offers
 * slip, PDF, e-mail or WhatsApp output and closes the screen.
 */
package za.co.melsania.standalonetill.views.stk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.views.selects.SelectCreditorActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.adapter.spVATadapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.StockViewActivity;
import za.co.melsania.standalonetill.views.selects.SelectDocumentActivity;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.GridQuickMenuAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerTrolleyGRVAdapter;
import za.co.melsania.standalonetill.views.widgets.StockItemAdapter2;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Fields such as session, dlg, myDB, STKDB, DOCDB, ACCDB, docUtil, PRICECODE, edtStockcode,
 * dialog_browser, dialog_new and presentation are not declared in this class and come from
 * GlobalTerminal. onCreate assigns the database helpers, and the rest of the class reads them both
 * on the main thread and inside RxJava io-thread callables.
 */
public class GRVTerminalActivity extends GlobalTerminal {
    /**
     * Shows the detail lines of curHEADER. RefreshMethod gives it a new RecyclerTrolleyGRVAdapter
     * on every reload, and ShowRecords hides it when the document has no lines.
     */
    private RecyclerView listDoc;
    private final boolean ForceValidateInputs = false;
    /**
     * Quick-menu grid. It is looked up only when Utils.isTablet is true, so on phones it stays
     * null and RefreshMenuGrid skips all the work that touches it.
     */
    private GridView lstMenu;

    /**
     * Placeholder shown in place of lstMenu when the quick menu has no entries. ShowGridRecords
     * checks it for null, so a layout without it is tolerated.
     */
    private View EmptyGridForm;
    private TextView txtGridEmpty;

    /**
     * Completion button. RefreshMethod relabels it "Complete Return" or "Complete Receiving"
     * according to the transaction type of the header.
     */
    Button btnDone;

    /**
     * Copied from system setting 900 in SetupPage and handed to each trolley adapter that
     * RefreshMethod builds. It is false until SetupPage has run.
     */
    private boolean ForceLineInput;
    /**
     * Supplier of the document. DB_INI takes it from the SUPPLIER extra, and SetupPage replaces it
     * with the header's account when an open GRV is found. The authorise checks, the import path
     * and the menu's name fallback read it.
     */
    private CRDMaster curSUPPLIER;
    /**
     * Header of the open document. It is null until SetupPage's background step loads it or
     * ImportReturnDocument creates one. Nearly every handler dereferences it, and RefreshMethod
     * closes the screen when it is still null.
     */
    private STKGRVHEAD curHEADER;
    /**
     * Defaults to true. SetupPage asks for a document to import, instead of reporting that no GRV
     * is open, only when the UNALLOCATE extra sets this false, a supplier was passed and the
     * transaction type is STKRTD.
     */
    private boolean gHUnAllocated = true;
    /**
     * Set from the ACTION_TYPE extra. PayoutResult hands the supplier back to the caller only when
     * this equals "PAYOUT", ignoring case.
     */
    private String ACTION_TYPE = "";

    /**
     * Last search text, shared by the key, scanner and keyboard handlers before it is passed to
     * ScanRecords.
     */
    private String query = "";
    /**
     * Lines of curHEADER as last read from DOCDB. RefreshMethod and AutoEnrollmentAll replace the
     * whole list. updateDisplays, the authorise checks and the adapter callbacks read it, and the
     * callbacks index into it by position.
     */
    private List<STKGRVDETL> resultItems = new ArrayList<>();
    /**
     * VAT codes Z, S and C, loaded by SetupPage. Both manual enrolment forms fill their VAT
     * spinner from this list, so it is empty until SetupPage has run.
     */
    List<SysTax> TAXES = new ArrayList<>();

    /**
     * Asks how to leave the document. The button labelled Suspend (btnNo) only closes the screen,
     * leaving the stored GRV number in place so SetupPage opens this document again on the next
     * launch. The button labelled cancel (btnYes) blanks GRV_NO and GRV_TXTP first, so the next
     * launch finds no open GRV. Neither button changes the header or its lines in DOCDB.
     */
    @Override
    public void Out() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);
            TextView Title, Message;
            Button btnYes, btnNo;
            Title = dialog.findViewById(R.id.title);
            Message = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            btnYes = dialog.findViewById(R.id.btnYes);
            btnNo = dialog.findViewById(R.id.btnNo);
            btnNo.setOnClickListener(v -> {
                dialog.dismiss();
                curActivity.finish();
            });
            btnYes.setOnClickListener(v -> {
                try {
                    SharedPreferences sharedPref = getSharedPreferences(
                            curActivity.getResources().getString(R.string.app_name)
                            , MODE_PRIVATE);

                    final SharedPreferences.Editor ed = sharedPref.edit();
                    // The keys are written as blank strings, not removed. SetupPage only tests
                    // session.GRV_NO for emptiness, so an empty value is enough to show that no
                    // document is open.
                    ed.putString("GRV_NO", "");
                    ed.putString("GRV_TXTP", "");

                    ed.apply();
                    session = new LOCAL_SESSION(curActivity);
                    curActivity.finish();

                } catch (Exception e) {
                    Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            });
            btnNo.setText(getString(R.string.suspend));
            btnYes.setText(getString(R.string.cancel_trans));

            Title.setText(Utils.fromHtml("Closing"));
            Message.setText(Utils.fromHtml("Select Closing Method:"));
            // The dialog is shown only while the activity is alive and its window is active,
            // because Android refuses to show a dialog for a destroyed activity's window.
            if (!curActivity.isDestroyed() && curActivity.getWindow().isActive())
                dialog.show();
        } catch (Exception e) {
            // fillInStackTrace only refreshes the exception's stack trace; nothing is logged or
            // shown, so a failure here passes without notice. The same catch pattern appears
            // throughout the class.
            e.fillInStackTrace();
        }
    }

    /**
     * One result handler for every child activity launched from this screen: stock lookup,
     * creditor selection, header edit, stock view and document selection. Only RESULT_OK results
     * that carry extras are handled. The lowercased Status extra chooses the action, and when both
     * Message and MSG are present MSG wins because it is read last.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The session is rebuilt before anything else, so the GRV_NO test in the "0" branch
            // works from a session created after the child activity closed.
            session = new LOCAL_SESSION(curActivity);
            if (result.getResultCode() == RESULT_OK) {
                Intent data;
                data = result.getData();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String status = "", msg = "";
                        CRDMaster curChild;
                        STKGRVDETL curSTKGRVDETL = null;
                        STKMaster curSTKMaster;
                        STKGRVHEAD curGRVHEAD;
                        if (extras.containsKey("Status")) {
                            status = extras.getString("Status");
                        }

                        if (extras.containsKey("Message")) {
                            msg = extras.getString("Message");
                        }

                        if (extras.containsKey("MSG")) {
                            msg = extras.getString("MSG");
                        }

                        // status starts as an empty string, so a result with no Status extra falls
                        // to the default case and does nothing.
                        switch (Objects.requireNonNull(status).toLowerCase()) {
                            // Reloads the lines first, then reopens the completion dialog on the
                            // refreshed data.
                            case "done":
                                RefreshMethod();
                                DocDone();
                                break;
                            case "paid":
                                if (!Objects.requireNonNull(msg).isEmpty())
                                    dlg.SuccessDialog(msg);
                                RefreshMethod();
                                break;
                            // "x" closes this screen. "xx" re-reads this activity's own launch
                            // extras through DB_INI without reloading the header or the lines.
                            case "x":
                                curActivity.finish();
                                break;
                            case "xx":
                                DB_INI();
                                break;
                            // The two codes share a case. "0" processes any returned record and
                            // then shows the message as a success, while "1" only shows the
                            // message as an error.
                            case "1": case "0":
                                if (status.equalsIgnoreCase("0")) {

                                    // The header is reloaded from DOCDB so that edits saved by a
                                    // child such as NewGRVActivity replace the copy held here.
                                    // When no GRV number is stored, the existing curHEADER is kept
                                    // as it is.
                                    if (!session.GRV_NO.isEmpty()) {
                                        curHEADER = DOCDB.getSTKGRVHEAD(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                                session.GRV_TXTP, session.GRV_NO);
                                    }

                                    if (curHEADER != null) {
                                        // A stock item picked in SelectStockActivity. It goes
                                        // through the same three checks as Add2Cart: status H
                                        // (hold), status X (archived), and the code in branch
                                        // parameter 107 when branch parameter 101 is "Y". Each
                                        // failing check shows its own error and blocks the add;
                                        // the checks do not stop at the first failure.
                                        if (extras.containsKey("STKMASTER")) {
                                            curSTKMaster = (STKMaster) extras.get("STKMASTER");

                                            if (curSTKMaster != null && !curSTKMaster.STOCKCODE.isEmpty()) {
                                                boolean proceed = true;

                                                if (curSTKMaster.STATUS.equalsIgnoreCase("H")) {
                                                    edtStockcode.setText("");
                                                    dlg.ErrorDialog("The Stock Item[" + curSTKMaster.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                                    proceed = false;
                                                }

                                                if (curSTKMaster.STATUS.equalsIgnoreCase("X")) {
                                                    edtStockcode.setText("");
                                                    dlg.ErrorDialog("The Stock Item[" + curSTKMaster.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                                    proceed = false;
                                                }
                                                if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")
                                                        && Utils.Number_Map_String(GENESIS.BR_Param, 107).equalsIgnoreCase(curSTKMaster.STOCKCODE)) {
                                                    edtStockcode.setText("");
                                                    dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                                    proceed = false;
                                                }

                                                if (proceed) {
                                                    double curQty = 0;
                                                    // Scale items skip the lookup, so each pick of a
                                                    // scale item starts a new line. For any other item
                                                    // an existing line with the same stock and link code
                                                    // is reused: picking an item whose line holds
                                                    // RECVQTY 3 opens the edit dialog at 4.
                                                    // GetTrolleyItem is reached only when no line was
                                                    // found, and curQty is still 0 at that point.
                                                    if (!curSTKMaster.SCALEITEM.equalsIgnoreCase("Y")) {
                                                        curSTKGRVDETL = DOCDB.getSTKGRVDETL(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO, curSTKMaster.STOCKCODE, curSTKMaster.LINKCODE);
                                                        if (curSTKGRVDETL != null && curSTKGRVDETL.recID > 0)
                                                            curQty = curSTKGRVDETL.RECVQTY;
                                                    }

                                                    if (curSTKGRVDETL == null) {
                                                        curSTKGRVDETL = TILL_UTIL.GetTrolleyItem(myDB, curSTKMaster, Utils.Number_Map_String(GENESIS.CO_Param, 3), curHEADER.TAXINDICATOR, curQty);
                                                    }

                                                    // One unit is added in memory. Nothing is written
                                                    // until the edit dialog's confirm button runs
                                                    // ValidateTrolleyStock.
                                                    curSTKGRVDETL.RECVQTY = curSTKGRVDETL.RECVQTY + 1;

                                                    // The quick-menu or stock-browser dialog is closed
                                                    // so that the edit dialog is not left behind it.
                                                    if (dialog_browser != null)
                                                        if (dialog_browser.isShowing())
                                                            dialog_browser.dismiss();

                                                    // EditItem posts its dialog to the main looper, so
                                                    // it opens after this handler returns.
                                                    EditItem(curSTKGRVDETL, false);
                                                }
                                            }
                                        }

                                        // A supplier chosen in SelectCreditorActivity. The header
                                        // takes its company, branch, account and name, its GRV
                                        // document type (falling back to stock parameter 107) and
                                        // its VAT indicator (falling back to stock parameter 13).
                                        // Only curHEADER in memory changes here; the
                                        // updateSTKGRVHEAD calls in DocMenu's warehouse spinner
                                        // and in the park button are what write the header.
                                        if (extras.containsKey("CRDMASTER")) {
                                            curChild = (CRDMaster) extras.get("CRDMASTER");
                                            if (curChild != null && !curChild.Account.isEmpty()) {
                                                curHEADER.CO = curChild.CO;
                                                curHEADER.Branch = curChild.Branch;
                                                curHEADER.Account = curChild.Account;
                                                curHEADER.Name = curChild.Name;

                                                curHEADER.DOCTYPE = curChild.GRVDocType;
                                                if (curHEADER.DOCTYPE.isEmpty())
                                                    curHEADER.DOCTYPE = Utils.Number_Map_String(GENESIS.STK_Param, 107);

                                                curHEADER.TAXINDICATOR = curChild.GRVVATInd;
                                                if (curHEADER.TAXINDICATOR.isEmpty())
                                                    curHEADER.TAXINDICATOR = Utils.Number_Map_String(GENESIS.STK_Param, 13);
                                            }
                                        }
                                    }

                                    // A document picked in SelectDocumentActivity, which
                                    // SetupPage's import prompt launches. This branch is tested
                                    // even when curHEADER is null, the usual case there, and it
                                    // returns early because ImportReturnDocument refreshes or
                                    // closes the screen itself.
                                    if (extras.containsKey("STKGRVHEAD")) {
                                        curGRVHEAD = (STKGRVHEAD) extras.get("STKGRVHEAD");
                                        if (curGRVHEAD != null && !curGRVHEAD.GRVNO.isEmpty()) {
                                            ImportReturnDocument(curGRVHEAD);
                                            return;
                                        }
                                    }


                                    // Runs after any record has been handled. RefreshMethod closes
                                    // the screen if there is still no header.
                                    if (!Objects.requireNonNull(msg).isEmpty())
                                        dlg.SuccessDialog(msg);
                                    RefreshMethod();
                                } else {
                                    if (!Objects.requireNonNull(msg).isEmpty()) {
                                        dlg.ErrorDialog(msg);
                                    }
                                }
                                break;
                            // Passes a Status "0" result carrying this result's message up to this
                            // activity's own caller, then closes the screen.
                            case "x-1":
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("Status", "0");
                                resultIntent.putExtra("MSG", msg);
                                setResult(RESULT_OK, resultIntent);

                                curActivity.finish();
                                break;
                            default:
                                break;
                        }

                    }
                }
            }
        }
    });

    /**
     * Binds the top bar. HeaderView, txtLogo and btnDone must be bound before RefreshMethod runs,
     * because it recolours and relabels them.
     */
    void loadHeader_Controls() {
        HeaderView = findViewById(R.id.pageTop);
        txtLogo = findViewById(R.id.txtHeader);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(v -> DocDone());

        Button btnBack;
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> Out());
    }

    /**
     * Binds the empty-state views. EmptyView and MessageEmpty must exist before ShowRecords is
     * first called from RefreshMethod.
     */
    void loadEmpty_Controls() {
        try {
            EmptyView = findViewById(R.id.EmptyForm);
            MessageEmpty = findViewById(R.id.txtEmpty);

            EmptyGridForm = findViewById(R.id.EmptyGridForm);
            txtGridEmpty = findViewById(R.id.txtGridEmpty);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Swaps between the line list and the empty message. Focus goes back to the stock-code field
     * after each refresh, so the next hardware scan or typed code lands there.
     */
    private void ShowRecords(boolean hasRecords) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (hasRecords) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
        edtStockcode.requestFocus();
    }

    /**
     * Only called from the tablet branch of RefreshMenuGrid, where lstMenu has been bound.
     */
    private void ShowGridRecords(boolean hasRecords) {
        if (txtGridEmpty != null && EmptyGridForm != null) {
            txtGridEmpty.setText(Utils.fromHtml("No Grid Menu!!"));
            if (hasRecords) {
                this.lstMenu.setVisibility(View.VISIBLE);
                EmptyGridForm.setVisibility(View.GONE);
            } else {
                this.lstMenu.setVisibility(View.GONE);
                EmptyGridForm.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the stock-code field and the line list, and wires three entry paths: the Enter/Search
     * key, the scan listener and the on-screen keyboard. Each path ends in ScanRecords, or in
     * SelectStockActivity when the entry is "?" or ".". SetupPage is started last, after every
     * view it touches is bound; it loads curHEADER on an io thread, so these listeners are live
     * before a header exists.
     */
    void loadMain_Controls() {
        FloatingActionButton btnScanner;
        btnScanner = findViewById(R.id.btnScanner);
        edtStockcode = findViewById(R.id.edtStockcode);
        listDoc = findViewById(R.id.lstEvents);
        txtTotal = findViewById(R.id.txtTotal);
        txtSubTotal = findViewById(R.id.txtSubTotal);
        Button btnEdit;
        btnEdit = findViewById(R.id.btnEdit);

        // Vertical layout for the line list; RefreshMethod attaches the adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listDoc.setLayoutManager(mLayoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        btnEdit.setOnClickListener(v -> DocMenu());
        // Only the key-down of Enter or Search is consumed. Every other key returns false, so
        // ordinary typing still reaches the field.
        edtStockcode.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_ENTER:
                        // The text is read and the field cleared before the lookup starts, so the
                        // field is empty for the next entry whatever the lookup finds.
                        query = Objects.requireNonNull(edtStockcode.getText()).toString().trim();
                        edtStockcode.setText("");
                        if (!query.isEmpty()) {
                            // "?" or "." opens the stock lookup instead of scanning
                            if (query.equalsIgnoreCase("?") || query.equalsIgnoreCase(".")) {
                                // The lookup is limited to the header's warehouse and shows costs.
                                // The chosen item comes back through launchActivity's STKMASTER
                                // branch, where it is checked and opened for editing.
                                Intent lookUp = new Intent(curActivity, SelectStockActivity.class);
                                lookUp.putExtra("USERCODE", session.USERCODE);
                                lookUp.putExtra("SELECTABLE", true);
                                lookUp.putExtra("SHOW_COSTS", true);
                                lookUp.putExtra("PRICECODE", PRICECODE);
                                lookUp.putExtra("WH", curHEADER.WH);

                                launchActivity.launch(lookUp);
                            } else {
                                // ScanRecords hides this status view again in its onNext.
                                dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                                ScanRecords(query);
                            }
                        }
                        return true;
                }
            }
            return false;
        });

        btnScanner.setOnClickListener(v -> OpenScanner());
        // The quick-menu grid is only bound on tablets; on phones lstMenu is left unassigned and
        // RefreshMenuGrid is not called here.
        if (Utils.isTablet(curActivity)) {
            this.lstMenu = findViewById(R.id.lstMenu);

            RefreshMenuGrid();
        }

        // Results from the device or camera scanner skip the "?"/"." lookup shortcut and go
        // straight to ScanRecords.
        setOnScanListener((result, format) -> {
            query = result;
            edtStockcode.setText("");
            if (!query.isEmpty()) {
                dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                ScanRecords(query);
            }
        });
        // Tapping the field opens the app's full keyboard. An accepted entry follows the same
        // "?"/"." and ScanRecords rules as the Enter key, and a refused entry shows the keyboard's
        // message.
        edtStockcode.setOnClickListener(v12 -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtStockcode, false, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Status;
                        String place;
                        Status = (Utils.Number_Map_String(data, 0)); //"0" means the input was accepted
                        place = (Utils.Number_Map_String(data, 1)); //Error message shown when not accepted
                        boolean _status = (Status.equalsIgnoreCase("0"));
                        if (_status) {
                            query = (Utils.Number_Map_String(data, 2)); //Entered text

                            if (!query.isEmpty()) {
                                if (query.equalsIgnoreCase("?") || query.equalsIgnoreCase(".")) {
                                    Intent lookUp = new Intent(curActivity, SelectStockActivity.class);
                                    lookUp.putExtra("USERCODE", session.USERCODE);
                                    lookUp.putExtra("SELECTABLE", true);
                                    lookUp.putExtra("PRICECODE", PRICECODE);
                                    lookUp.putExtra("WH", curHEADER.WH);
                                    lookUp.putExtra("SHOW_COSTS", true);

                                    launchActivity.launch(lookUp);
                                } else {
                                    dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                                    ScanRecords(query);
                                }
                                // The field is cleared only when the entry was accepted and
                                // non-empty.
                                edtStockcode.setText("");
                            }
                        } else {
                            dlg.ErrorDialog(place);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception ex) {
                Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        // Started after every binding, because its result handler calls RefreshMethod or
        // AutoEnrollmentAll, which use listDoc, txtLogo, btnDone and the total views.
        SetupPage();
    }

    /**
     * Copies this activity's launch extras into fields: transaction type, supplier, the UNALLOCATE
     * flag and ACTION_TYPE. A missing key leaves its field unchanged, so a second call after an
     * "xx" result only overwrites what the intent carries.
     */
    void DB_INI() {
        Bundle extras;

        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("TXTP")) {
                curTxTp = (SysTxTp) extras.get("TXTP");
            }

            if (extras.containsKey("SUPPLIER"))
                curSUPPLIER = (CRDMaster) extras.get("SUPPLIER");

            if (extras.containsKey("UNALLOCATE"))
                gHUnAllocated = extras.getBoolean("UNALLOCATE");

            // "PAYOUT" comes from the supplier-payment payout while this GRV is open.
            if (extras.containsKey("ACTION_TYPE"))
                ACTION_TYPE = extras.getString("ACTION_TYPE");


        }

        if (GENESIS.NeedsRestart()) { //re-initialise and reload the local parameters
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }

        // finish only schedules the close. The method returns normally, and onCreate goes on to
        // build the database helpers and views.
        if (GENESIS.CurrentProfile == null) curActivity.finish();


    }

    /**
     * Menu dialog for the open document. It offers a warehouse choice, delete, header edit,
     * supplier change and automatic enrolment, above a summary of the document numbers and VAT
     * mode. It reads curHEADER throughout, so the outer catch shows a missing header or a lookup
     * failure as an error dialog.
     */
    protected void DocMenu() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_grvterminal_menu);
            TextView title = dialog.findViewById(R.id.title);
            final TextView msg = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());

            Button btnCustomer = dialog.findViewById(R.id.btnAccount);
            Button btnVoid = dialog.findViewById(R.id.btnVoid);
            Button btnHeader = dialog.findViewById(R.id.btnHeader);
            Button btnAutoEnroll = dialog.findViewById(R.id.btnAutoEnroll);

            final Spinner spWH = dialog.findViewById(R.id.spWH);
            TextView lblWH = dialog.findViewById(R.id.lblWH);
            View vwWH = dialog.findViewById(R.id.vwWH);

            lblWH.setText("Warehouse");
            vwWH.setVisibility(View.VISIBLE);
            try {

                // Warehouse list rules. When system setting 948 is not "Y", every warehouse of the
                // branch is offered. When it is "Y", an ADM user still gets all of them, while any
                // other user gets only their own default warehouse, or none if they have no
                // default. For example, a non-ADM user with no default warehouse under setting 948
                // "Y" gets an empty list and falls through to the fallback below.
                List<SYSWH> terminalWHs = new ArrayList<>();
                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) {
                    terminalWHs = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                } else {
                    if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                        if (!session.DEFWH.isEmpty()) terminalWHs.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
                    } else
                        terminalWHs = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                }
                // Fallback single entry named Default. Its code is the user's default warehouse,
                // else branch parameter 2, else "01", so the spinner never opens empty.
                if (terminalWHs.isEmpty()) {
                    SYSWH defSWH = new SYSWH();
                    defSWH.WHNAME = "Default";
                    defSWH.WH = session.DEFWH;
                    if (defSWH.WH.isEmpty()) {
                        defSWH.WH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    }
                    if (defSWH.WH.isEmpty()) {
                        defSWH.WH = "01";
                    }
                    terminalWHs.add(defSWH);

                }


                spWH.setAdapter(new SpSysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, terminalWHs));

                // Unlike the spinner in DocDone, a choice here is written to DOCDB at once through
                // updateSTKGRVHEAD.
                spWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            SYSWH selectedWH = (SYSWH) spWH.getSelectedItem();
                            if (selectedWH != null) {
                                curHEADER.WH = selectedWH.WH;
                            }
                            DOCDB.updateSTKGRVHEAD(curHEADER, false);
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // The index comes from SYSWH.equals against a probe that holds only the header's
                // warehouse code. Android's Spinner reports its initial selection to the listener
                // after layout, so opening this menu can itself call updateSTKGRVHEAD.
                spWH.setSelection(terminalWHs.indexOf(new SYSWH(curHEADER.WH, "")));
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }


            // Status X, 0 or O makes the delete, header-edit and supplier buttons visible; any
            // other status hides them. The delete handler repeats the same check before it acts.
            if (curHEADER != null && (curHEADER.GRVSTATUS.equalsIgnoreCase("X") ||
                    curHEADER.GRVSTATUS.equalsIgnoreCase("0") || curHEADER.GRVSTATUS.equalsIgnoreCase("O"))) {
                btnVoid.setVisibility(View.VISIBLE);
                btnHeader.setVisibility(View.VISIBLE);
                btnCustomer.setVisibility(View.VISIBLE);
            } else {
                btnVoid.setVisibility(View.GONE);
                btnHeader.setVisibility(View.GONE);
                btnCustomer.setVisibility(View.GONE);
            }
            btnHeader.setText("Edit\nInvoice");
            String detail = "";
            // A header without a name borrows the supplier's name for display. When curSUPPLIER is
            // null the catch leaves the name blank.
            try {
                if (curHEADER.Name.isEmpty())
                    curHEADER.Name = curSUPPLIER.Name;
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            // Returns hide header editing, supplier change and automatic enrolment, and their
            // summary leaves out the supplier document number.
            if (curHEADER.TXTP.equalsIgnoreCase("STKRTD")) {
                btnHeader.setVisibility(View.GONE);
                btnCustomer.setVisibility(View.GONE);
                btnAutoEnroll.setVisibility(View.GONE);
                btnVoid.setText("Delete\nDocument");
                detail = "Return No: <b>" + curHEADER.GRVNO + "</b><br>" + "Account: <b>" + curHEADER.Account + " [" + curHEADER.Name + "]</b><br>";
            } else {
                btnVoid.setText("Delete\nDocument");
                detail = "Receiving No: <b>" + curHEADER.GRVNO + "</b><br>" + "Document No: <b>" + curHEADER.DocNo + "</b><br>" + "Account: <b>" + curHEADER.Account + " [" + curHEADER.Name + "]</b><br>";
            }
            // The chosen creditor comes back through launchActivity's CRDMASTER branch.
            btnCustomer.setOnClickListener(view -> {
                try {
                    dialog.dismiss();

                    Intent intent = new Intent(curActivity, SelectCreditorActivity.class);
                    intent.putExtra("RECORD", curSUPPLIER);
                    launchActivity.launch(intent);
                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            // NewGRVActivity receives the header and transaction type. On its return,
            // launchActivity reloads the header from DOCDB.
            btnHeader.setOnClickListener(view -> {
                try {
                    dialog.dismiss();

                    Intent intent = new Intent(curActivity, NewGRVActivity.class);
                    intent.putExtra("HEADER", curHEADER);
                    intent.putExtra("TXTP", curTxTp);
                    launchActivity.launch(intent);
                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            // Deletes the header, queues a DELETE AppTrigger for STKGRV carrying the GRV number
            // and the current user, blanks the stored GRV keys and returns Status "0" to the
            // caller. A failed delete stops before the trigger and preference steps, so the
            // document stays open on this screen.
            btnVoid.setOnClickListener(view -> {
                try {
                    dialog.dismiss();

                    if (curHEADER != null && (curHEADER.GRVSTATUS.equalsIgnoreCase("X") ||
                            curHEADER.GRVSTATUS.equalsIgnoreCase("0") || curHEADER.GRVSTATUS.equalsIgnoreCase("O"))) {

                        if (!DOCDB.deleteSTKGRVHEAD(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO)) {
                            dlg.ErrorDialog("Failed to delete GRV");
                            return;
                        }


                        //Integrate the delete
                        AppTrigger appData = new AppTrigger();
                        appData.CO = curHEADER.CO;
                        appData.BRANCH = curHEADER.Branch;
                        appData.TASK_ACTION = "DELETE";
                        appData.TASK = "STKGRV";
                        appData.TXTP = curHEADER.TXTP;
                        appData.DOCNO = curHEADER.GRVNO;
                        appData.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        appData.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        appData.REQ_USER = GENESIS.CURRENT_USERCODE;
                        appData.STATUS = "0";
                        myDB.createAppTrigger(appData);


                        final SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edtPrefs = prefs.edit();
                        edtPrefs.putString("GRV_NO", "");
                        edtPrefs.putString("GRV_TXTP", "");
                        edtPrefs.apply();

                        session = new LOCAL_SESSION(curActivity);


                        Intent data = new Intent();
                        data.putExtra("Status", "0");
                        data.putExtra("MSG", "");
                        setResult(RESULT_OK, data);
                        curActivity.finish();
                    } else {
                        dlg.ErrorDialog("Invalid GRV");
                    }

                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            // true makes AutoEnrollmentAll show its success message; SetupPage calls it with
            // false.
            btnAutoEnroll.setOnClickListener(view -> {
                try {
                    dialog.dismiss();
                    AutoEnrollmentAll(true);
                } catch (Exception ex) {
                    Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            switch (curHEADER.TAXINDICATOR) {
                case "E":
                    detail += "<b>Prices to should not have VAT</b>.<br/>";
                    break;
                case "I":
                    detail += "<b>Prices to should be with VAT</b>.<br/>";
                    break;
                default:
                    detail += "<b>VAT is not used or calculated</b><br/>";
            }
            msg.setText(Utils.fromHtml(detail));
            msg.setVisibility(View.VISIBLE);
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Fills the tablet quick-menu grid with the top-level entries for the user's default
     * warehouse. Tapping a menu entry with no stock code opens its sub-menu through openQuickMenu.
     * Tapping a stock entry looks the item up off the main thread and, if it passes the hold,
     * archive and reserved-code checks, adds one unit through EditItem in the same way as
     * Add2Cart.
     */
    void RefreshMenuGrid() {
        try {
            if (Utils.isTablet(curActivity)) {
                List<STKQuickScan> menuItems = STKDB.searchSTKQuickScan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, "", 0, 0);
                GridQuickMenuAdapter menuGridAdapter = new GridQuickMenuAdapter(curActivity, menuItems);
                lstMenu.setAdapter(menuGridAdapter);

                // Create the click listener
                lstMenu.setOnItemClickListener((parent, v, position, id) -> {
                    // Get the tapped element
                    try {
                        // A null entry from the adapter shows an Invalid Quick Menu error.
                        STKQuickScan quickMenuItem = menuGridAdapter.getItem(position);
                        if (quickMenuItem != null) {
                            if (quickMenuItem.ITEMTYPE.equalsIgnoreCase("M") && quickMenuItem.STOCKCODE.isEmpty()) {
                                openQuickMenu(quickMenuItem.MENUCODE);
                                return;
                            }
                            dlg.StatusView(true, "Please Wait...");
                            // The lookup tries the local stock file first and the server only when
                            // the network is up. When both miss, an empty STKMaster is returned
                            // instead of null, because an RxJava 3 callable that returns null ends
                            // in onError rather than onNext.
                            Observable<STKMaster> observable = Observable
                                    .fromCallable(() -> {
                                        STKMaster stk = new STKMaster();
                                        try {
                                            dlg.publishStatus("Searching '" + quickMenuItem.STOCKCODE + "'...");
                                            // The price code, the user's default warehouse and the
                                            // document's warehouse all go to getSTKMaster.
                                            stk = STKDB.getSTKMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE, session.DEFWH, curHEADER.WH, quickMenuItem.STOCKCODE, quickMenuItem.LINKCODE);
                                            if (stk == null) {
                                                if (Utils.isNetworkConnected(curActivity)) {
                                                    stk = serverSTKConnection.SearchStkMaster(STKDB, quickMenuItem.STOCKCODE, quickMenuItem.LINKCODE);
                                                }
                                                if (stk == null) {
                                                    return new STKMaster();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }
                                        return stk;
                                    });
                            observable.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<STKMaster>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {

                                        }

                                        @Override
                                        public void onNext(@NonNull STKMaster stk) {
                                            dlg.StatusView(false, "");
                                            if (stk != null) {
                                                try {
                                                    // An empty stock code marks the not-found result of
                                                    // the callable; it is dropped without a message.
                                                    if (!stk.STOCKCODE.isEmpty()) {
                                                        boolean addITEM = true;
                                                        if (stk.STATUS.equalsIgnoreCase("H")) {
                                                            edtStockcode.setText("");
                                                            dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                                            addITEM = false;
                                                        }
                                                        if (stk.STATUS.equalsIgnoreCase("X")) {
                                                            edtStockcode.setText("");
                                                            dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                                            addITEM = false;
                                                        }

                                                        if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")) {
                                                            if (Utils.Number_Map_String(GENESIS.BR_Param, 107).equalsIgnoreCase(stk.STOCKCODE)) {
                                                                edtStockcode.setText("");
                                                                dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                                                addITEM = false;
                                                            }
                                                        }
                                                        // As in launchActivity's STKMASTER branch, a
                                                        // non-scale item reuses its existing line and one
                                                        // unit is added before the edit dialog opens.
                                                        if (addITEM) {
                                                            STKGRVDETL rec = null;
                                                            double curQTY = 0;
                                                            if (!stk.SCALEITEM.equalsIgnoreCase("Y")) {
                                                                rec = DOCDB.getSTKGRVDETL(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO, stk.STOCKCODE, stk.LINKCODE);
                                                                if (rec != null && rec.recID > 0) {
                                                                    curQTY = rec.RECVQTY;
                                                                }
                                                            }
                                                            if (rec == null) {
                                                                rec = TILL_UTIL.GetTrolleyItem(myDB, stk, Utils.Number_Map_String(GENESIS.CO_Param, 3), curHEADER.TAXINDICATOR, curQTY);
                                                            }
                                                            rec.RECVQTY += 1;
                                                            if (dialog_browser != null) {
                                                                if (dialog_browser.isShowing())
                                                                    dialog_browser.dismiss();
                                                            }
                                                            EditItem(rec, false);
                                                        }


                                                    }
                                                } catch (Exception ex) {
                                                    dlg.ErrorDialog(ex.getMessage());
                                                }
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

                        } else {
                            curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });

                // Shows the grid or the empty placeholder once the adapter is set.
                ShowGridRecords(!menuItems.isEmpty());
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows one quick-menu page in dialog_browser, the same dialog that StockBrowser uses. An
     * empty menu code loads the top level; any other code loads that menu's entries. Choosing a
     * sub-menu calls this method again, which replaces the dialog's content in place instead of
     * stacking a second dialog.
     */
    void openQuickMenu(String menuCode) {
        try {
            List<STKQuickScan> quickScanList;
            if(menuCode.isEmpty()) {
                quickScanList = STKDB.searchSTKQuickScan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, "", 0, 0);
            }else {
                quickScanList = STKDB.searchSTKQuickScanSubMenu(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,session.DEFWH, menuCode, "", 0, 0);
            }

            if (dialog_browser == null) {
                dialog_browser = new GenesisDialog(curActivity, Gravity.CENTER);
            }

            // setContentView replaces whatever the shared dialog showed before, including a
            // stock-browser list.
            dialog_browser.setContentView(R.layout.dialog_quick_menu);

            TextView dlgTitle = dialog_browser.findViewById(R.id.title);
            GridView lstEvents = dialog_browser.findViewById(R.id.lstEvents);
            ImageButton btnClose =  dialog_browser.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(view -> dialog_browser.dismiss());

            GridQuickMenuAdapter adapter = new GridQuickMenuAdapter(curActivity, quickScanList);
            lstEvents.setAdapter(adapter);

            lstEvents.setOnItemClickListener((adapterView, view, i, l) -> {
                try {
                    STKQuickScan item = adapter.getItem(i);
                    if(item != null){
                        // A menu entry without a stock code opens its sub menu
                        if(item.ITEMTYPE.equalsIgnoreCase("M") && item.STOCKCODE.isEmpty()){
                            openQuickMenu(item.MENUCODE);
                        }else{
                            dlg.StatusView(true, "Please Wait...");

                            // Same local-then-server lookup as the grid, returning an empty
                            // STKMaster when both miss, since RxJava 3 cannot emit null.
                            final Observable<STKMaster> getSTKMaster = Observable.fromCallable(() -> {
                                STKMaster stkMaster = new STKMaster();
                                try {
                                    dlg.publishStatus("Searching '" + item.STOCKCODE + "'...");

                                    stkMaster = STKDB.getSTKMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE, session.DEFWH, curHEADER.WH, item.STOCKCODE, item.LINKCODE);
                                    if(stkMaster == null){
                                        if(Utils.isNetworkConnected(this.curActivity))
                                            stkMaster =  serverSTKConnection.SearchStkMaster(STKDB, item.STOCKCODE, item.LINKCODE);

                                        if(stkMaster == null)
                                            return new STKMaster();
                                    }

                                    return stkMaster;
                                }catch (Exception e){
                                    e.fillInStackTrace();
                                }

                                return stkMaster;
                            });

                            getSTKMaster.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<STKMaster>() {
                                @Override
                                public void onSubscribe(Disposable d) {}
                                @Override
                                public void onNext(STKMaster stkMaster) {
                                    dlg.StatusView(false, "");
                                    try {
                                        // A missing item or an empty stock code skips the add
                                        // without a message.
                                        if (stkMaster != null && !stkMaster.STOCKCODE.isEmpty()) {
                                            boolean isValid = true;

                                            if (stkMaster.STATUS.equalsIgnoreCase("H")) {
                                                isValid = false;
                                                edtStockcode.setText("");
                                                dlg.ErrorDialog("The Stock Item[" + stkMaster.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                            }

                                            if (stkMaster.STATUS.equalsIgnoreCase("X")) {
                                                edtStockcode.setText("");
                                                isValid = false;
                                                dlg.ErrorDialog("The Stock Item[" + stkMaster.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                            }

                                            if(Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")){
                                                if(Utils.Number_Map_String(GENESIS.BR_Param, 107).equalsIgnoreCase(stkMaster.STOCKCODE)){
                                                    edtStockcode.setText("");
                                                    isValid = false;
                                                    dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                                }
                                            }

                                            // An item that passed all three checks reuses its
                                            // existing non-scale line, gains one unit and opens
                                            // the edit dialog.
                                            if (isValid) {
                                                STKGRVDETL stkgrvdetl = null;
                                                double qtySold = 0.00;

                                                if(!stkMaster.SCALEITEM.equalsIgnoreCase("Y")){
                                                    stkgrvdetl = DOCDB.getSTKGRVDETL(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO, stkMaster.STOCKCODE, stkMaster.LINKCODE);
                                                    if (stkgrvdetl != null){
                                                        if(stkgrvdetl.recID > 0)
                                                            qtySold = stkgrvdetl.RECVQTY;
                                                    }
                                                }

                                                if(stkgrvdetl == null){
                                                    stkgrvdetl = TILL_UTIL.GetTrolleyItem(myDB, stkMaster, Utils.Number_Map_String(GENESIS.CO_Param, 3), curHEADER.TAXINDICATOR, qtySold);
                                                }
                                                stkgrvdetl.RECVQTY += 1;

                                                if(dialog_browser != null){
                                                    if(dialog_browser.isShowing())
                                                        dialog_browser.dismiss();
                                                }

                                                EditItem(stkgrvdetl, false);
                                            }
                                        }


                                        // The quick menu is closed after every answer, whether or
                                        // not an item was added.
                                        try{
                                            if(dialog_browser != null){
                                                if(dialog_browser.isShowing())
                                                    dialog_browser.dismiss();
                                            }
                                        }catch (Exception e){
                                            e.fillInStackTrace();
                                        }
                                    }catch (Exception e){
                                        dlg.ErrorDialog(e.getMessage());
                                    }
                                }
                                @Override
                                public void onError(Throwable e) {
                                    dlg.ErrorDialog(e.getMessage());
                                }
                                @Override
                                public void onComplete() {}
                            });
                        }
                    }else {
                        curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            // The title shows the menu code for sub-menus only.
            if(menuCode.isEmpty())
                dlgTitle.setText(Utils.fromHtml("Quick Menu"));
            else
                dlgTitle.setText(Utils.fromHtml("Quick Menu: <strong>" + menuCode + "</strong>"));

            // Clears any status view left open before the menu dialog appears.
            dlg.StatusView(false, "");
            dialog_browser.show();
        }catch ( Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Recomputes the document total and the item count from resultItems. It pushes them to the
     * secondary presentation screen when system setting 904 enabled it in onCreate, to the
     * customer LCD and to the third-party LCD text. For lines with RECVTOTAL 10.00 and 5.50 and
     * quantities 2 and 1.5, the LCD shows "Total:" with 15.50, and the third-party text lists 2
     * lines and 3.5 items.
     */
    @Override
    public void updateDisplays() {
        try {
            double total = 0.00;
            double totalItems = 0.00;
            for (STKGRVDETL entry : resultItems) {
                total += entry.RECVTOTAL;
                totalItems += entry.RECVQTY;
            }

            if (activate_secondary_screen) {
                try {
                    if (presentation != null) {
                        presentation.updateTotal(Utils.fromHtml(Utils.format2Decimal(total)));
                        // Lines counts the entries in resultItems, while Items sums RECVQTY, so a
                        // scale line weighing 1.5 adds 1.5 to Items.
                        presentation.updateTitle(Utils.fromHtml("Lines: <strong>" + resultItems.size() + "</strong>  |  Items:  <strong>" + Utils.formatWeight(totalItems) + "</strong> "));

                        // The image on the customer screen is only updated when system setting 905
                        // is "Y".
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            // The customer LCD gets two lines: the label and the total formatted to two decimals.
            curActivity.lcd.SetLCDTextLines(new String[]{"Total:", Utils.format2Decimal(total)});

            try {
                String finalLabel = "GRV #" + curHEADER.GRVNO;
                finalLabel += "\nTotal: " + Utils.format2Decimal(total);
                finalLabel += "\nLines: " + (resultItems.size());
                finalLabel += "\nItems: " + Utils.formatWeight(totalItems);

                // Any failure of the third-party display is swallowed so it cannot stop the main
                // LCD update above.
                thirdPartyUtil.showLCDText(finalLabel);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Completion dialog with three buttons. Park saves the header as status X. Authorize saves it
     * through SaveGRV and then offers print-outs. Authorize(No Slip) saves the same way and closes
     * the screen. The warehouse spinner only changes curHEADER in memory, and each button copies
     * the spinner's current choice into the header again before saving.
     */
    protected void DocDone() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_terminal_done);

            // set the custom dialog components - text, image and button
            TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.message);

            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btnPark = (Button) dialog.findViewById(R.id.btnPark);
            Button btnSave = (Button) dialog.findViewById(R.id.btnPay);
            Button btnSaveNoSlip = (Button) dialog.findViewById(R.id.btnNoSlipPay);

            final Spinner spWH = (Spinner) dialog.findViewById(R.id.spWH);
            TextView lblWH = (TextView) dialog.findViewById(R.id.lblWH);
            View vwWH = dialog.findViewById(R.id.vwWH);

            lblWH.setText("Warehouse");
            vwWH.setVisibility(View.VISIBLE);

            btnPark.setVisibility(View.VISIBLE);

            btnSaveNoSlip.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.double_tick_48), null, null);
            btnSave.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_48), null, null);
            btnPark.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.clock_48), null, null);

            btnSaveNoSlip.setText(Utils.fromHtml("Authorize(No Slip)"));
            btnSave.setText(Utils.fromHtml("Authorize"));


            try {
                // Same warehouse list and fallback rules as in DocMenu.
                List<SYSWH> mySysWHList = new ArrayList<>();
                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")) {
                    mySysWHList = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                } else {
                    if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                        if (!session.DEFWH.isEmpty()) mySysWHList.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
                    } else {
                        mySysWHList = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    }
                }

                if (mySysWHList.isEmpty()) {
                    SYSWH defWH = new SYSWH();
                    defWH.WHNAME = "Default";
                    defWH.WH = session.DEFWH;
                    if (defWH.WH.isEmpty()) {
                        defWH.WH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    }
                    if (defWH.WH.isEmpty()) {
                        defWH.WH = "01";
                    }
                    mySysWHList.add(defWH);
                }

                spWH.setAdapter(new SpSysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, mySysWHList));
                // The selection is set before the listener is attached. The listener here only
                // changes the header in memory, so the initial report after layout writes nothing
                // to the database.
                spWH.setSelection(mySysWHList.indexOf(new SYSWH(curHEADER.WH, "")));

                spWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        SYSWH mySelectedWH = (SYSWH) spWH.getSelectedItem();
                        if (mySelectedWH != null) {
                            curHEADER.WH = mySelectedWH.WH;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // Park marks the header X and writes it. On success it queues an UPLOAD AppTrigger for
            // the GRV, blanks the stored GRV keys and closes the screen, leaving the header and
            // lines in DOCDB. A failed write keeps the keys and shows an error.
            btnPark.setOnClickListener(v -> {

                curHEADER.GRVSTATUS = "X";

                SYSWH mySelectedWH = (SYSWH) spWH.getSelectedItem();
                if (mySelectedWH != null) {
                    curHEADER.WH = mySelectedWH.WH;
                }

                if (DOCDB.updateSTKGRVHEAD(curHEADER, false)) {

                    AppTrigger wTrigger = new AppTrigger();
                    wTrigger.CO = curHEADER.CO;
                    wTrigger.BRANCH = curHEADER.Branch;
                    wTrigger.TASK_ACTION = "UPLOAD";
                    wTrigger.TASK = "STKGRV";
                    wTrigger.TXTP = curHEADER.TXTP;
                    wTrigger.DOCNO = curHEADER.GRVNO;
                    wTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                    wTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                    wTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                    wTrigger.STATUS = "0";

                    myDB.createAppTrigger(wTrigger);

                    SharedPreferences sp = getSharedPreferences(curActivity.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
                    SharedPreferences.Editor spe = sp.edit();
                    spe.putString("GRV_NO", "");
                    spe.putString("GRV_TXTP", "");
                    spe.apply();

                    session = new LOCAL_SESSION(curActivity);

                    curActivity.finish();
                } else {
                    dlg.ErrorDialog("Failed to park GRV");
                }

                dialog.dismiss();
            });

            // Authorise path. It validates each line, totals the document, checks the variance
            // against the supplier invoice, stamps the authorisation fields and saves through
            // SaveGRV. On success it returns the supplier to a payout caller, blanks the stored
            // GRV keys and hands over to PromptPrint, which closes the screen.
            btnSave.setOnClickListener(v -> {
                try {
                    SYSWH mySelectedWH = (SYSWH) spWH.getSelectedItem();
                    if (mySelectedWH != null) {
                        curHEADER.WH = mySelectedWH.WH;
                    }

                    // This return comes before the dialog.dismiss at the end of the handler, so
                    // the completion dialog stays open behind the message.
                    if (resultItems.isEmpty()) {
                        dlg.ErrorDialog("Whoops...Nothing To Save");
                        return;
                    }

                    STKMaster mySTK;
                    StringBuilder sbwMessage = new StringBuilder();

                    double LineIncl = 0;
                    double Tax = 0;

                    // Each line must resolve to a stock master by stock code, then by barcode,
                    // then by supplier code; a line that resolves nowhere is listed as not found.
                    // When stock parameter 143 is "Y", an item whose master names another supplier
                    // is listed as well, unless the current supplier's CROSSORDER is "Y". The sums
                    // for the totals are collected in the same pass.
                    for (STKGRVDETL line : resultItems) {
                        LineIncl = LineIncl + line.RECVTOTALINCL;
                        Tax = Tax + line.RECVTAX;
                        mySTK = null;
                        if ((!(line.STOCKCODE == null)) && (!line.STOCKCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster(line.CO, line.Branch, line.STOCKCODE, line.LINKCODE);
                        }
                        if ((mySTK == null) && (!(line.BARCODE == null)) && (!line.BARCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster_Barcode(line.CO, line.Branch, "01", session.DEFWH, line.WH, line.BARCODE);
                        }
                        if ((mySTK == null) && (!(line.SUPPCODE == null)) && (!line.SUPPCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster_Suppcode(line.CO, line.Branch, "01", session.DEFWH, line.WH, line.Account, line.SUPPCODE);
                        }

                        if (mySTK == null) {
                            sbwMessage.append("Stock[<b>");
                            sbwMessage.append(line.DESCRIPTION1);
                            sbwMessage.append("</b>] Not Found!");
                            sbwMessage.append("<br/>");
                        } else {
                            if (Utils.Number_Map_String(GENESIS.STK_Param,143).equalsIgnoreCase("Y")) {
                                if (!mySTK.SUPPLIER.equalsIgnoreCase(curSUPPLIER.Account)) {
                                    if (!curSUPPLIER.CROSSORDER.equalsIgnoreCase("Y")) {
                                        sbwMessage.append("Stock[<b>");
                                        sbwMessage.append(line.DESCRIPTION1);
                                        sbwMessage.append("</b>] has different Supplier to Current Supplier[");
                                        sbwMessage.append(mySTK.SUPPLIER);
                                        sbwMessage.append(" != ");
                                        sbwMessage.append(curSUPPLIER.Account);
                                        sbwMessage.append("]!");
                                        sbwMessage.append("<br/>");
                                    }
                                }
                            }
                        }
                    }

                    // Any listed problem blocks the save, and the whole list is shown in one
                    // dialog.
                    if (!sbwMessage.toString().isEmpty()) {
                        dlg.ErrorDialog(sbwMessage.toString());
                        dialog.dismiss();
                        return;
                    }

                    // Totals are rounded to 2 places, and the exclusive total is derived rather
                    // than summed. Lines with RECVTOTALINCL 115.00 and 57.50 and RECVTAX 15.00 and
                    // 7.50 give 172.50 inclusive, 22.50 tax and 150.00 exclusive.
                    curHEADER.GRVTOTALINCL = Utils.sg_RoundTo(LineIncl, 2);
                    curHEADER.GRVTOTALEXCL = Utils.sg_RoundTo(LineIncl - Tax, 2);
                    curHEADER.GRVTAX = Utils.sg_RoundTo(Tax, 2);
                    if (!curHEADER.TXTP.equalsIgnoreCase("STKRTD")) { // check for tolerance
                        // The variance is the absolute difference between the supplier invoice
                        // total and the received total, taken as a percentage of the received
                        // total. For an invoice of 1000.00 against 980.00 received, the variance
                        // is 20.00 and the percentage is 20 / 980 times 100 = 2.04, which blocks
                        // authorisation when stock parameter 105 is 2. Returns skip this check.
                        double dTolerance = Utils.sg_RoundTo(curHEADER.DOCTOTALINCL - curHEADER.GRVTOTALINCL, 2);
                        if (dTolerance < 0) {
                            dTolerance = dTolerance * -1;
                        }
                        double iTolerance = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param,105));
                        double iTolerancep = Utils.sg_RoundTo((dTolerance / curHEADER.GRVTOTALINCL) * 100, 2);
                        if (iTolerancep > iTolerance) {
                            String StRet = "Cannot Authorise GRV - Tolerance Error<br/><br/>"
                                    + "GRV Received :<b>" + Utils.format2Decimal(curHEADER.GRVTOTALINCL) + "</b><br/>"
                                    + "Invoice Received :<b>" + Utils.format2Decimal(curHEADER.DOCTOTALINCL) + "</b><br/>"
                                    + "Variance :<b>" + Utils.format2Decimal(dTolerance) + "</b><br/>"
                                    + "Variance % :<b>" + Utils.format2Decimal(iTolerancep) + "</b><br/>"
                                    + "Tolerance % :<b>" + Utils.format2Decimal(iTolerance) + "</b> (Stock Parameter <b>105</b>)<br/>"
                                    ;

                            dlg.ErrorDialog(StRet);
                            dialog.dismiss();

                            return;

                        }
                    }

                    // The header becomes status C, with the date, time, user code and device id of
                    // the authorisation, and DETAILLINES is set to the number of lines.
                    curHEADER.POSTDATE = curHEADER.AUTHDATE = GENESIS.dateFormat.format(new Date());
                    curHEADER.AUTHTIME = GENESIS.timeFormat.format(new Date());
                    curHEADER.AUTHUSER = session.USERCODE;
                    curHEADER.AUTHMACID = GENESIS.DEVICE_ID;
                    curHEADER.GRVSTATUS = "C";
                    curHEADER.DETAILLINES = resultItems.size();

                    // A blank warehouse falls back to the user's default warehouse.
                    if ((curHEADER.WH == null) || curHEADER.WH.isEmpty()) {
                        curHEADER.WH = session.DEFWH;
                    }
                    // The supplier is read again from ACCDB, with 0 as the last argument, for
                    // SaveGRV and for the payout result, rather than reusing curSUPPLIER.
                    CRDMaster wCRD = ACCDB.getCRDMaster(curHEADER.CO, curHEADER.Branch, curHEADER.Account, 0);
                    SparseArray<String> oResult = docUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB,wCRD, GENESIS.TILL_PROFILE.TillNo, curHEADER, resultItems, session.USERCODE);

                    // Element 0 of SaveGRV's result is "0" on success. Otherwise element 1 holds
                    // the message shown, and the stored GRV keys are left as they were.
                    if (Utils.Number_Map_String(oResult,0).equalsIgnoreCase("0")) {
                        // Sets the result for a PAYOUT caller before the screen closes; the close
                        // itself happens in PromptPrint.
                        PayoutResult(wCRD);

                        SharedPreferences sp = getSharedPreferences(curActivity.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
                        SharedPreferences.Editor spe = sp.edit();
                        spe.putString("GRV_NO", "");
                        spe.putString("GRV_TXTP", "");
                        spe.apply();

                        session = new LOCAL_SESSION(curActivity);

                        PromptPrint(curHEADER);
                    } else {
                        dlg.ErrorDialog(Utils.Number_Map_String(oResult,1));
                    }


                } catch (Exception e) {
                    e.fillInStackTrace();
                    dlg.ErrorDialog(e.getMessage());
                }

                dialog.dismiss();

            });

            // Same steps as the Authorize button, except that success closes the screen directly
            // instead of offering print-outs. A change to the validation or totals in either
            // handler needs the same change in the other.
            btnSaveNoSlip.setOnClickListener(v -> {

                try {

                    SYSWH mySelectedWH = (SYSWH) spWH.getSelectedItem();
                    if (mySelectedWH != null) {
                        curHEADER.WH = mySelectedWH.WH;
                    }

                    if (resultItems.isEmpty()) {
                        dlg.ErrorDialog("Whoops...Nothing To Save");
                        return;
                    }

                    STKMaster mySTK;
                    StringBuilder sbwMessage = new StringBuilder();

                    double LineIncl = 0;
                    double Tax = 0;

                    for (STKGRVDETL line : resultItems) {
                        LineIncl = LineIncl + line.RECVTOTALINCL;
                        Tax = Tax + line.RECVTAX;
                        mySTK = null;
                        if ((line.STOCKCODE != null) && !line.STOCKCODE.isEmpty()) {
                            mySTK = STKDB.getSTKMaster(line.CO, line.Branch, line.STOCKCODE, line.LINKCODE);
                        }
                        if ((mySTK == null) && (line.BARCODE != null) && (!line.BARCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster_Barcode(line.CO, line.Branch, "01", session.DEFWH, line.WH, line.BARCODE);
                        }
                        if ((mySTK == null) && (line.SUPPCODE != null) && (!line.SUPPCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster_Suppcode(line.CO, line.Branch, "01", session.DEFWH, line.WH, line.Account, line.SUPPCODE);
                        }

                        if (mySTK == null) {
                            sbwMessage.append("Stock[<b>");
                            sbwMessage.append(line.DESCRIPTION1);
                            sbwMessage.append("</b>] Not Found!");
                            sbwMessage.append("<br/>");
                        } else {
                            if (Utils.Number_Map_String(GENESIS.STK_Param,143).equalsIgnoreCase("Y")) {
                                if (!mySTK.SUPPLIER.equalsIgnoreCase(curSUPPLIER.Account)) {
                                    if (!curSUPPLIER.CROSSORDER.equalsIgnoreCase("Y")) {
                                        sbwMessage.append("Stock[<b>");
                                        sbwMessage.append(line.DESCRIPTION1);
                                        sbwMessage.append("</b>] has different Supplier to Current Supplier[");
                                        sbwMessage.append(mySTK.SUPPLIER);
                                        sbwMessage.append(" != ");
                                        sbwMessage.append(curSUPPLIER.Account);
                                        sbwMessage.append("]!");
                                        sbwMessage.append("<br/>");
                                    }
                                }
                            }
                        }
                    }

                    if (!sbwMessage.toString().isEmpty()) {
                        dlg.ErrorDialog(sbwMessage.toString());
                        dialog.dismiss();
                        return;
                    }

                    curHEADER.GRVTOTALINCL = Utils.sg_RoundTo(LineIncl, 2);
                    curHEADER.GRVTOTALEXCL = Utils.sg_RoundTo(LineIncl - Tax, 2);
                    curHEADER.GRVTAX = Utils.sg_RoundTo(Tax, 2);
                    if (!curHEADER.TXTP.equalsIgnoreCase("STKRTD")) { // check for tolerance
                        double dTolerance = Utils.sg_RoundTo(curHEADER.DOCTOTALINCL - curHEADER.GRVTOTALINCL, 2);
                        if (dTolerance < 0) {
                            dTolerance = dTolerance * -1;
                        }
                        double iTolerance = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param,105));
                        double iTolerancep = Utils.sg_RoundTo((dTolerance / curHEADER.GRVTOTALINCL) * 100, 2);
                        if (iTolerancep > iTolerance) {
                            String StRet = "Cannot Authorise GRV - Tolerance Error<br/>"
                                    + "GRV Received :" + Utils.format2Decimal(curHEADER.GRVTOTALINCL) + "<br/>"
                                    + "Invoice Received :" + Utils.format2Decimal(curHEADER.DOCTOTALINCL) + "<br/>"
                                    + "Variance :" + Utils.format2Decimal(dTolerance) + "<br/>"
                                    + "Variance % :" + Utils.format2Decimal(iTolerancep) + "<br/>"
                                    + "Tolarance % :" + Utils.format2Decimal(iTolerance) + " (Stock Parameter <b>105</b>)<br/><br/>"
                                    ;

                            dlg.ErrorDialog(StRet);
                            dialog.dismiss();

                            return;

                        }
                    }

                    curHEADER.POSTDATE = curHEADER.AUTHDATE = GENESIS.dateFormat.format(new Date());
                    curHEADER.AUTHTIME = GENESIS.timeFormat.format(new Date());
                    curHEADER.AUTHUSER = session.USERCODE;
                    curHEADER.AUTHMACID = GENESIS.DEVICE_ID;
                    curHEADER.GRVSTATUS = "C";
                    curHEADER.DETAILLINES = resultItems.size();

                    if ((curHEADER.WH == null) || curHEADER.WH.isEmpty()) {
                        curHEADER.WH = session.DEFWH;
                    }

                    CRDMaster wCRD = ACCDB.getCRDMaster(curHEADER.CO, curHEADER.Branch, curHEADER.Account, 0);

                    SparseArray<String> oResult = docUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB,wCRD, GENESIS.TILL_PROFILE.TillNo, curHEADER, resultItems, session.USERCODE);

                    if (Utils.Number_Map_String(oResult,0).equalsIgnoreCase("0")) {
                        PayoutResult(wCRD);
                        SharedPreferences sp = getSharedPreferences(curActivity.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
                        SharedPreferences.Editor spe = sp.edit();
                        spe.putString("GRV_NO", "");
                        spe.putString("GRV_TXTP", "");
                        spe.apply();

                        session = new LOCAL_SESSION(curActivity);

                        curActivity.finish();
                    } else {
                        dlg.ErrorDialog(Utils.Number_Map_String(oResult,1));
                    }


                } catch (Exception e) {
                    dlg.ErrorDialog(e.getMessage());
                }
                dialog.dismiss();
            });

            String html = "";

            // Summary text: a return shows its number and account, and a receiving also shows the
            // supplier document number.
            if (curHEADER.TXTP.equalsIgnoreCase("STKRTD")) {
                html = "Return No: <b>" + curHEADER.GRVNO + "</b><br>"
                        + "Account: <b>" + curHEADER.Account + " [" + curHEADER.Name + "]</b><br>";
                txtTitle.setText(Utils.fromHtml("<b>Complete Return</b>"));
            } else {
                html = "Receiving No: <b>" + curHEADER.GRVNO + "</b><br>"
                        + "Document No: <b>" + curHEADER.DocNo + "</b><br>"
                        + "Account: <b>" + curHEADER.Account + " [" + curHEADER.Name + "]</b><br>";
                txtTitle.setText(Utils.fromHtml("<b>Complete Receiving</b>"));
            }

            switch (curHEADER.TAXINDICATOR) {
                 case "I":
                     html = html + "<b>Prices should be with VAT</b>.<br/>";
                     break;
                 case "E":
                     html = html + "<b>Prices should not have VAT</b>.<br/>";
                     break;
                 default:
                     html = html + "<b>VAT is not used or calculated</b><br/>";
             }


            txtMessage.setText(Utils.fromHtml(html));
            txtMessage.setVisibility(View.VISIBLE);

            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Opens the camera scanner from GlobalTerminal only when the device reports a camera. The
     * volume keys and the floating scanner button both call this.
     */
    void OpenScanner(){
        if (!Utils.isCameraAvailable(curActivity)) {
            dlg.ErrorDialog("Whoops, no camera found on the device!");
        } else {
            ScanBarcode();
        }
    }

    /**
     * Runs a background step that reports "0"/"Ready" and then reloads the screen through
     * RefreshMethod. Any other code would be shown as an error, and an empty code shows the
     * message alone.
     */
    protected void CleanTransaction(){

        dlg.StatusView(true,"Please Wait...");

        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
            SparseArray<String> response = new SparseArray<>();
            try{
                response.put(0, "0");
                response.put(1, "Ready");
            }
            catch (Exception exception){
                exception.fillInStackTrace();
                response.put(0, "E-0006");
                response.put(1, exception.getMessage());
            }
            return response;
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override            public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(SparseArray<String> response) {
                        dlg.StatusView(false,"");
                        try{
                            String Response=Utils.Number_Map_String(response,0);
                            String ResponseMessage=Utils.Number_Map_String(response,1);
                            if(Response.isEmpty()){  dlg.ErrorDialog(ResponseMessage); }
                            else{
                                boolean Status = Response.equalsIgnoreCase("0")?true:false;
                                if(Status){
                                    RefreshMethod();
                                }else{dlg.ErrorDialog(ResponseMessage);}
                            }
                        }
                        catch (Exception e){ dlg.ErrorDialog(e.getMessage()); }
                    }
                    @Override            public void onError(Throwable e) { dlg.ErrorDialog(e.getMessage()); }
                    @Override            public void onComplete() {        }
                });


    }

    /**
     * Reloads the screen from DOCDB: header colours and labels by transaction type, the line list,
     * the on-screen total and counts, the LCD and secondary display, and a new adapter with its
     * click handlers. With no header it closes the screen; any exception returns Status "1" with
     * the message to the caller and closes as well.
     */
    protected void RefreshMethod() {
        try {
            if(curHEADER==null){ curActivity.finish(); return; }

            // Returns (STKRTD) are drawn in red and every other type in green, across the status
            // bar, the header bar and the done button text.
            if(curHEADER.TXTP.equalsIgnoreCase("STKRTD")){
                txtLogo.setText(Utils.fromHtml("Stock Return: <strong>#"+curHEADER.GRVNO+"</strong>"));
                Utils.StatusTextColor(curActivity, Utils.getColorHex(curActivity,R.color.colorRed));
                HeaderView.setBackgroundColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                txtLogo.setTextColor(ContextCompat.getColor(curActivity, R.color.colorWhite));
                btnDone.setText(Utils.fromHtml("Complete Return"));
            }
            else{
                txtLogo.setText(Utils.fromHtml("Stock Receiving: <strong>#"+curHEADER.GRVNO+"</strong>"));
                Utils.StatusTextColor(curActivity, Utils.getColorHex(curActivity,R.color.colorGreen));
                HeaderView.setBackgroundColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                txtLogo.setTextColor(ContextCompat.getColor(curActivity, R.color.colorWhite));
                btnDone.setText(Utils.fromHtml("Complete Receiving"));
            }


            resultItems = DOCDB.getSTKGRVDETLs(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO);
            // recvTotal is the sum of line totals and recvQty the sum of received quantities. For example,
            // lines with totals 10.00 and 5.50 and quantities 2 and 1.5 show a total of 15.50 and
            // 3.5 items.
            double recvTotal = 0, recvQty = 0;
            for (STKGRVDETL pi : resultItems) {
                recvTotal += pi.RECVTOTAL;
                recvQty += pi.RECVQTY;
            }
            txtTotal.setText(Utils.format2Decimal(recvTotal));
            txtSubTotal.setText(Utils.fromHtml("Lines: <strong>" + resultItems.size() + "</strong>" + "  |  Items: " + " <strong>" + Utils.formatWeight(recvQty) + "</strong> "));


            curActivity.lcd.SetLCDTextLines(new String[]{"Total:",Utils.format2Decimal(recvTotal)});
            // The secondary screen is updated whenever a presentation exists, without the setting
            // 905 check that updateDisplays applies to the image.
            if(presentation!=null){
                presentation.updateTotal(Utils.fromHtml(Utils.format2Decimal(recvTotal)));
                presentation.updateTitle(Utils.fromHtml("Lines: <strong>" + resultItems.size() + "</strong>" + "  |  Items: " + " <strong>" + Utils.formatWeight(recvQty) + "</strong> "));
                presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
            }


            // Built with the document's VAT indicator and with ForceLineInput from system setting
            // 900.
            RecyclerTrolleyGRVAdapter adapter = new RecyclerTrolleyGRVAdapter(curActivity, STKDB, resultItems, curHEADER.TAXINDICATOR, ForceLineInput,false);
            listDoc.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerTrolleyGRVAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A line with STOCKTYPE H shows an error instead of the edit dialog; other
                    // lines open it with save set to true.
                    STKGRVDETL line = resultItems.get(position);
                    if (line != null) {
                        if (!line.STOCKTYPE.equalsIgnoreCase("H"))
                        {
                            EditItem(line, true);
                        }
                        else {
                            dlg.ErrorDialog("Item Cannot be Edited!!");
                        }

                    }
                }

                @Override
                public void onUpdateClick(View view, int position,double ENQTY, int MULTIFOLD) {
                   try{

                       STKGRVDETL line = resultItems.get(position);
                       if (line != null &&!line.STOCKCODE.isEmpty()) {
                           if(ENQTY>0){
                               line.RECVQTY=ENQTY;
                               ValidateTrolleyStock(line);
                           }
                           else{
                               DeleteTrolley(line,true);
                           }
                       }
                   }
                   catch (Exception exception){
                       exception.fillInStackTrace();
                       dlg.ErrorDialog(exception.getMessage());
                   }
                }

                @Override
                public void onDeleteClick(View view, int position) {
                    try{

                        STKGRVDETL line = resultItems.get(position);
                        if (line != null &&!line.STOCKCODE.isEmpty()) {
                                    DeleteTrolley(line,false);
                        }
                    }
                    catch (Exception exception){
                        exception.fillInStackTrace();
                        dlg.ErrorDialog(exception.getMessage());
                    }

                }

                @Override
                public void onInfoClick(View view, int position) {

                    try{

                        STKGRVDETL line = resultItems.get(position);
                        AutoEnrollment(line);
                    }
                    catch (Exception exception){
                        exception.fillInStackTrace();
                    }
                }
            });

            // Lines present show the list, an empty document shows the "No Record Found!!"
            // placeholder.
            ShowRecords(!resultItems.isEmpty());

            edtStockcode.findFocus();

        }
        catch (Exception ex) {
            ex.fillInStackTrace();
            final Intent result = new Intent();
            result.putExtra("Status", "1");
            result.putExtra("MSG", ex.getMessage());
            setResult(RESULT_OK, result);
            curActivity.finish();
        }

    }

    /**
     * Looks up one line's stock on the server off the main thread: by stock code, then by supplier
     * code with the line's account, then by barcode in the stock master, then by barcode in the
     * GSM master, which marks the result GSM. It re-points the line at whatever it finds. A GSM
     * hit opens NewStock to import the item; any other hit is saved locally through UpdateStock.
     */
    void AutoEnrollment(STKGRVDETL DELT) {

        if(DELT!=null) {

            curActivity.dlg.StatusView(true, "Looking For Stock <strong>" + DELT.DESCRIPTION1 + "</strong>");

            Observable<STKMaster> Stk = Observable.fromCallable(() -> {
                STKMaster STK = null;
                String GENESISSkip = GENESIS.API_LICENSE_SKIP;
                String curUser = GENESIS.CURRENT_USERCODE;
                try {
                    // Skip the licence check and make sure a user code is set for the server lookups
                    GENESIS.API_LICENSE_SKIP = "Y";
                    if (curUser.isEmpty()) {GENESIS.CURRENT_USERCODE = "T";}
                    if(!DELT.STOCKCODE.isEmpty()){ STK = serverSTKConnection.SearchStkMaster(STKDB,DELT.STOCKCODE,DELT.LINKCODE); }
                    if(STK==null &&!DELT.SUPPCODE.isEmpty()){STK = serverSTKConnection.SearchStkMasterSuppcode(STKDB,DELT.SUPPCODE,DELT.Account);}
                    if(STK==null&&!DELT.BARCODE.isEmpty()){
                        STK = serverSTKConnection.SearchStkMaster(DELT.BARCODE,PRICECODE);
                        if(STK==null){ STK = serverSTKConnection.SearchGSMMaster(DELT.BARCODE,PRICECODE); if(STK!=null){ STK.GSM = true; } }
                    }



                    // A found item takes the line's received price as its exclusive last cost,
                    // with the inclusive cost worked out at the VAT rate of the item's VAT code. A
                    // received price of 0 leaves the server's costs as they came.
                    if(STK!=null&&DELT.RECVPRICE>0 ){
                        double TAXRATE = Utils.sld_GetVATRate(myDB,STK.VATCODE);
                        STK.LastCostExcl = DELT.RECVPRICE;
                        STK.LastCostIncl  =  Utils.CalculateIncl(STK.LastCostExcl, TAXRATE);
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                } finally {
                    // Puts back the values saved above on every path, so code running after this
                    // lookup sees them unchanged.
                    GENESIS.API_LICENSE_SKIP = GENESISSkip;
                    GENESIS.CURRENT_USERCODE = curUser;
                }

                // A null result never reaches onNext: RxJava 3 routes it to onError, which is
                // where the not-found handling below takes place.
                return STK;
            });


            Stk.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<STKMaster>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(STKMaster STK) {
                            curActivity.dlg.StatusView(false, "");
                            try {
                                // The line is re-pointed and saved before the stock item itself is
                                // stored, so it refers to the found code even if the later save
                                // reports a failure.
                                if (STK != null) {
                                    STK.CO = GENESIS.CurrentProfile.CO;
                                    STK.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    DELT.STOCKCODE = STK.STOCKCODE;
                                    DELT.LINKCODE = STK.LINKCODE;
                                    DELT.BARCODE = STK.BARCODE;
                                    DELT.DESCRIPTION1 = STK.DESCRIPTION1;
                                    DOCDB.updateSTKGRVDETL_ID(DELT);

                                    // GSM items go through the import dialog, which also offers an
                                    // opening on-hand count; others are saved straight away with
                                    // an STKMST trigger.
                                    if(STK.GSM){ NewStock(false,STK); }
                                    else{ UpdateStock(false,STK,"STKMST",false); }

                                }
                                else{
                                    if(DELT.BARCODE.isEmpty()){ ManualEnrollment(DELT); }
                                    else{ dlg.ErrorDialog("Please range stock from GLOBAL"); }

                                }
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        // Not-found results arrive here. A line without a barcode opens the manual
                        // enrolment form, while a line with one is told to range the stock from
                        // GLOBAL.
                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.StatusView(false, "");
                            if(DELT.BARCODE.isEmpty()){
                                ManualEnrollment(DELT);
                            }
                            else{
                                dlg.ErrorDialog("Please range stock from GLOBAL");

                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Enrols, in one background pass, each line whose stock code is unknown locally, using the
     * same server search order as AutoEnrollment. Each found item is saved with its cost, a
     * default price row and a sync trigger before the line is re-pointed at it. Problems with
     * single lines are collected into one HTML message instead of stopping the pass. SetupPage
     * runs this silently (false) when an STKGRV document opens; the menu runs it with messages
     * (true).
     */
    private void AutoEnrollmentAll(boolean TerminalTxt) {
        curActivity.dlg.StatusView(true, "Looking For Stocks...");
        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            String origAPILicSkip = GENESIS.API_LICENSE_SKIP;
            String origActiveUserCode = GENESIS.CURRENT_USERCODE;
            try {
                // resultItems is replaced from this io thread; RefreshMethod in onNext reads the
                // lines again anyway.
                resultItems = DOCDB.getSTKGRVDETLs(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO);
                // An empty document reports success with a blank message, so no dialog appears
                // even when messages are turned on.
                if (resultItems.isEmpty()) {
                    result.put(0, "0");
                    result.put(1, "");
                    return result;
                }

                // Skip the licence check and use a temporary user code while enrolling
                GENESIS.API_LICENSE_SKIP = "Y";
                // The placeholder user code is set only when none is active. Both globals are put
                // back in the finally.
                if (origActiveUserCode.isEmpty()) {
                    GENESIS.CURRENT_USERCODE = "T";
                }
                StringBuilder status = new StringBuilder();
                for (STKGRVDETL item : resultItems) {
                    String itemCode = "";
                    STKMaster stkMaster = null;
                    // Lines whose stock code already exists locally are skipped; only lines with
                    // no code or an unknown code go to the server.
                    if (!item.STOCKCODE.isEmpty()) {
                        stkMaster = STKDB.getSTKMaster(item.CO, item.Branch, item.STOCKCODE, item.LINKCODE);
                        // Already known locally, nothing to enroll
                        if (stkMaster != null) {
                            continue;
                        }
                    }
                    if (stkMaster == null) {
                        if (!item.STOCKCODE.isEmpty()){
                            stkMaster = serverSTKConnection.SearchStkMaster(STKDB, item.STOCKCODE, item.LINKCODE);
                        }
                    }
                    if (stkMaster == null) {
                        if (!item.SUPPCODE.isEmpty()){
                            stkMaster = serverSTKConnection.SearchStkMasterSuppcode(STKDB, item.SUPPCODE, item.Account);
                        }
                    }
                    if (stkMaster == null) {
                        if (!item.BARCODE.isEmpty()) {
                            stkMaster = serverSTKConnection.SearchStkMaster(item.BARCODE, PRICECODE);
                            if (stkMaster == null) {
                                stkMaster = serverSTKConnection.SearchGSMMaster(item.BARCODE, PRICECODE);
                                if (stkMaster != null) {
                                    stkMaster.GSM = true;
                                }
                            }
                        }
                    }
                    // Found items are normalised before saving: company and branch from the
                    // profile, last cost from the line's received price, units at least 1, pack
                    // size EACH and a placeholder description when blank.
                    if (stkMaster != null) {
                        double curPercentage;
                        stkMaster.CO = GENESIS.CurrentProfile.CO;
                        stkMaster.BRANCH = GENESIS.CurrentProfile.BRANCH;
                        curPercentage = Utils.sld_GetVATRate(myDB, stkMaster.VATCODE);
                        stkMaster.LastCostExcl = item.RECVPRICE;
                        stkMaster.LastCostIncl = Utils.CalculateIncl(stkMaster.LastCostExcl, curPercentage);
                        if (stkMaster.UNITS <= 0) {
                            stkMaster.UNITS = 1;
                        }
                        if (stkMaster.PACKSIZE.isEmpty()) {
                            stkMaster.PACKSIZE = "EACH";
                        }
                        if (stkMaster.DESCRIPTION1.isEmpty()) {
                            stkMaster.DESCRIPTION1 = "Unknown Product";
                        }
                        // An item without a stock code gets the new-item flags and decimals and a
                        // generated code: GenerateDocNo is called until checkSTKMasterCode reports
                        // the code unused.
                        if (stkMaster.STOCKCODE.isEmpty()) {
                            stkMaster.SALEITEM = "Y";
                            stkMaster.NegativeQty = "Y";
                            stkMaster.PURCHASEITEM = "Y";
                            stkMaster.INVENTORYITEM = "Y";
                            stkMaster.ChangeSelling = "Y";
                            if (stkMaster.IntegrationFlags.isEmpty()) {
                                stkMaster.IntegrationFlags = "NNNNNNNNNNNNNNY";
                            }
                            stkMaster.COSTDECIMAL = 5;
                            stkMaster.SELLDECIMAL = 2;
                            stkMaster.QTYDECIMAL = 0;
                            // Generate stock codes until an unused one is found
                            do {
                                itemCode = myDB.GenerateDocNo(stkMaster.CO, stkMaster.BRANCH, "STKMST", "STK", 30000);
                                stkMaster.STOCKCODE = itemCode;
                            } while (STKDB.checkSTKMasterCode(stkMaster.CO, stkMaster.BRANCH, itemCode));
                        }
                        // Average cost falls back to the last cost when it is 0. The exclusive
                        // average, buy and list costs are then worked out from the inclusive ones
                        // at the item's VAT rate.
                        if (stkMaster.AvgCostIncl == 0) {
                            stkMaster.AvgCostIncl = stkMaster.LastCostIncl;
                        }
                        stkMaster.AvgCostExcl = Utils.CalculateExcl(stkMaster.AvgCostIncl, curPercentage);
                        stkMaster.BuyCostExcl = Utils.CalculateExcl(stkMaster.BuyCostIncl, curPercentage);
                        stkMaster.ListCostExcl = Utils.CalculateExcl(stkMaster.ListCostIncl, curPercentage);
                        // Selling decimals of 2 or fewer become 2; higher values are kept.
                        if (stkMaster.SELLDECIMAL <= 2) {
                            stkMaster.SELLDECIMAL = 2;
                        }
                        if (!stkMaster.STOCKCODE.isEmpty()) {
                            // The first existing price row for PRICECODE is reused, or a new one
                            // is made. Blank start date, rule, rounding and description get
                            // defaults, and the inclusive and exclusive prices are rounded to the
                            // item's selling decimals before CalculateSTKPrice works the row out
                            // from the VAT rate and the last cost.
                            List<STKPrice> getPrices = STKDB.getSTKPrices(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE, PRICECODE);
                            STKPrice iRow = null;
                            if (!getPrices.isEmpty()) {
                                iRow = getPrices.get(0);
                            }
                            if (iRow == null) {
                                iRow = new STKPrice();
                            }
                            if (iRow.FROMDATE.isEmpty()) {
                                iRow.FROMDATE = GENESIS.dateFormat.format(new Date());
                            }
                            if (iRow.PriceRule.isEmpty()) {
                                iRow.PriceRule = "I";
                            }
                            if (iRow.Rounding.isEmpty()) {
                                iRow.Rounding = "0";
                            }
                            iRow.CO = stkMaster.CO;
                            iRow.BRANCH = stkMaster.BRANCH;
                            iRow.STOCKCODE = stkMaster.STOCKCODE;
                            iRow.LINKCODE = stkMaster.LINKCODE;
                            iRow.PRICECODE = PRICECODE;
                            iRow.INCL = Utils.sg_RoundTo(stkMaster.DEFAULT_INCL, stkMaster.SELLDECIMAL);
                            iRow.EXCL = Utils.sg_RoundTo(stkMaster.DEFAULT_EXCL, stkMaster.SELLDECIMAL);
                            if (iRow.DESCRIPTION.isEmpty()) {
                                iRow.DESCRIPTION = "DEFAULT PRICE";
                            }
                            if (stkMaster.UNITS <= 0) {
                                stkMaster.UNITS = 1;
                            }
                            Utils.CalculateSTKPrice(iRow, curPercentage, stkMaster.LastCostIncl);
                            // Each failed save adds a message and moves on to the next line, so
                            // this line keeps its old codes.
                            if (!STKDB.updateSTKMaster(stkMaster)) {
                                status.append("["+ item.DESCRIPTION1 +"]" + "Failed To Save Stock File!" + "<br>");
                                continue;
                            }
                            if (!STKDB.updateSTKPrice(iRow)) {
                                status.append("["+ item.DESCRIPTION1 +"]" + "Failed To Save Stock Price!" + "<br>");
                                continue;
                            }
                            // GSM imports queue a NEWSTKMST trigger, while other items queue an
                            // STKMST trigger.
                            if (stkMaster.GSM) {
                                if (!myDB.createAppTrigger(stkMaster.CO, stkMaster.BRANCH, "NEWSTKMST", "UPDATE", "STKMST", "", stkMaster.STOCKCODE, stkMaster.LINKCODE, stkMaster.DESCRIPTION1, "N", "")) {
                                    status.append("["+ item.DESCRIPTION1 +"]" + "Failed To enrollment Trigger!" + "<br>");
                                    continue;
                                }
                            } else {
                                if (!myDB.createAppTrigger(stkMaster.CO, stkMaster.BRANCH, "STKMST", "UPDATE", "STKMST", "", stkMaster.STOCKCODE, stkMaster.LINKCODE, stkMaster.DESCRIPTION1, "N", "")) {
                                    status.append("["+ item.DESCRIPTION1 +"]" + "Failed To enrollment Trigger!" + "<br>");
                                    continue;
                                }
                            }
                            // Only a line whose master, price and trigger were all saved is
                            // re-pointed and written back.
                            item.STOCKCODE = stkMaster.STOCKCODE;
                            item.LINKCODE = stkMaster.LINKCODE;
                            item.BARCODE = stkMaster.BARCODE;
                            item.DESCRIPTION1 = stkMaster.DESCRIPTION1;
                            DOCDB.updateSTKGRVDETL_ID(item);
                        } else {
                            // Reached when the item still has no stock code after the steps above;
                            // the line's barcode and description are listed for the user.
                            status.append("Stock Code Missing:" + "<br>").append("Barcode: <b>").append(item.BARCODE).append("</b><br>").append("Description: <b>").append(item.DESCRIPTION1).append("</b><br>").append("***********************").append("<br><br>");
                        }
                    } else {
                        status.append("Stock Not Found From GLOBAL:" + "<br>").append("Barcode: <b>").append(item.BARCODE).append("</b><br>").append("Description: <b>").append(item.DESCRIPTION1).append("</b><br>").append("***********************").append("<br><br>");
                    }
                }
                // Overall result: "0"/"Done" when no line added a message, otherwise "X" with all
                // the messages together.
                if (status.toString().isEmpty()) {
                    result.put(0, "0");
                    result.put(1, "Done");
                } else {
                    result.put(0, "X");
                    result.put(1, status.toString());
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0, "X");
                result.put(1, e.getMessage());
            } finally {
                GENESIS.API_LICENSE_SKIP = origAPILicSkip;
                GENESIS.CURRENT_USERCODE = origActiveUserCode;
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> arrays) {

                        curActivity.dlg.StatusView(false, "");

                        try {
                            if (arrays != null) {
                                String RESULT = Utils.Number_Map_String(arrays, 0);
                                String MESSAGE = Utils.Number_Map_String(arrays, 1);
                                // With code "0" a success dialog appears only when TerminalTxt is
                                // true, while error text is shown in either mode. The screen is
                                // refreshed and one-off server work is registered in both cases.
                                if (RESULT.equalsIgnoreCase("0")) {
                                    if (!MESSAGE.isEmpty()) {
                                        if (TerminalTxt) {
                                            curActivity.dlg.SuccessDialog(MESSAGE);
                                        }
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(false, MESSAGE, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onError(Throwable t) {

                                        }
                                    });
                                }

                                RefreshMethod();
                                Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

                            } else {
                                curActivity.dlg.ErrorDialog("Even me i do not know...");
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        curActivity.dlg.StatusView(false, "");
                        curActivity.dlg.ErrorDialog("Failed to enroll all...");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //
    //Manual enrollment for scanned barcodes that don't exist in the system yet
    //
    void ManualEnrollment(final STKGRVDETL entry)
    {
        // Form for creating a local stock item from a line the server could not find. It is
        // prefilled from the line and offers a suggested selling price. Saving re-points the line
        // at the new code and stores the item through UpdateStock with add2cart false, so no
        // further line is added.
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_new_stock_local);

            final TextView title = (TextView) dialog.findViewById(R.id.title);
            final TextInputEditText txtPrice = (TextInputEditText) dialog.findViewById(R.id.txtPrice);
            final TextInputEditText txtCost = (TextInputEditText) dialog.findViewById(R.id.txtCost);
            final TextInputEditText txtDescription = (TextInputEditText) dialog.findViewById(R.id.txtDescription);
            final TextInputEditText txtUnits = (TextInputEditText) dialog.findViewById(R.id.txtUnits);
            final TextInputEditText txtCode = (TextInputEditText) dialog.findViewById(R.id.txtCode);
            final Spinner spVAT = (Spinner) dialog.findViewById(R.id.spVAT);

            txtCode.setText(entry.STOCKCODE);
            txtUnits.setText(String.valueOf(entry.UNITS));
            txtDescription.setText(entry.DESCRIPTION1);
            // The suggestion starts from the line's invoice price, or its received price when that
            // is 0, and the same figure is shown as the cost.
            double SellingPrice = entry.INVPRICE;
            double TaxRate = entry.TAXRATE;
            if (SellingPrice == 0){SellingPrice = entry.RECVPRICE;}
            if (SellingPrice == 0){SellingPrice = entry.RECVPRICE;}

            double ReceivedPrice = SellingPrice;
            // For a VAT-inclusive line the VAT is taken out first: 115.00 at a 15 percent rate
            // becomes 115 / 1.15 = 100.00.
            if (entry.TAXINDICATOR.equalsIgnoreCase("I")){
                SellingPrice = Utils.sg_RoundTo(ReceivedPrice / ((TaxRate / 100) +1),2);
            }


            String PriceMethod = Utils.Number_Map_String(GENESIS.STK_Param, 193);
            double MarkUp = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param, 195));
            double GrossProf = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param, 196));
            String PriceRounding = Utils.Number_Map_String(GENESIS.STK_Param, 199);

            // Stock parameter 193 picks the pricing method. With M and a markup of 25 in parameter
            // 195, 100.00 becomes 125.00, then 143.75 once 15 percent VAT is added. With G and a
            // gross profit of 20 in parameter 196, 100.00 / 80 times 100 = 125.00, again 143.75
            // with VAT. Any other method leaves the figure from the step above, with no VAT added.
            if (PriceMethod.equalsIgnoreCase("M")){
                //Based on MarkUP
                if (MarkUp > 0){
                    SellingPrice = Utils.sg_RoundTo(SellingPrice * ((MarkUp + 100) / 100),2);
                    SellingPrice += Utils.sg_RoundTo(SellingPrice * TaxRate / 100, 2);
                }
            }
            if (PriceMethod.equalsIgnoreCase("G")){
                //Based on Gross Profit
                if (GrossProf > 0){
                    SellingPrice = Utils.sg_RoundTo((SellingPrice / (100 - GrossProf)) * 100, 2);
                    SellingPrice += Utils.sg_RoundTo(SellingPrice * TaxRate / 100,3);
                }
            }


            //#CMNT# If the company settings are rounded, then round to the nearest rounding value
            if (!PriceRounding.equalsIgnoreCase("0")){
                SellingPrice = Utils.sg_RoundTo(SellingPrice, 2);
                SellingPrice = Utils.sld_Price_Rounding( SellingPrice, PriceRounding);
                Utils.sg_RoundTo(SellingPrice / ((TaxRate / 100) + 1), 2);
            }



            txtCost.setText(Utils.formatDecimal(ReceivedPrice));
            txtPrice.setText(Utils.formatDecimal(SellingPrice));

            spVAT.setAdapter(new spVATadapter(curActivity, za.co.melsania.genesissystems.R.layout.combo_item, za.co.melsania.genesissystems.R.id.txtTitle, TAXES));
            try {
                if (!curHEADER.TAXINDICATOR.equalsIgnoreCase("I") && !curHEADER.TAXINDICATOR.equalsIgnoreCase("E")) {
                    spVAT.setSelection(TAXES.indexOf(myDB.getSysTax(0.0)));
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            final ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener((view) -> dialog.dismiss());

            final Button button = (Button) dialog.findViewById(R.id.button);
            // The VAT code comes from the spinner, or Z when nothing is selected. A blank stock
            // code is replaced by a generated unused one, while a typed code that already exists
            // puts an error on the field and keeps the form open.
            button.setOnClickListener((view) -> {
                try {
                    SysTax selectedVAT = (SysTax) spVAT.getSelectedItem();
                    String txtCode_Value = Objects.requireNonNull(txtCode.getText()).toString();
                    String txtDescription_Value = Objects.requireNonNull(txtDescription.getText()).toString();
                    int txtUnits_Value = Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());
                    double txtPrice_Value = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                    double txtCost_Value = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());

                    STKMaster stk = new STKMaster();
                    stk.CO = GENESIS.CurrentProfile.CO;
                    stk.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    stk.STOCKTYPE = "N";
                    stk.VATCODE = (selectedVAT != null ? selectedVAT.taxCode : "Z");
                    stk.BARCODE = entry.BARCODE;
                    stk.SUPPCODE = entry.SUPPCODE;

                    stk.STOCKCODE = txtCode_Value;
                    if (stk.STOCKCODE.isEmpty()) {
                        do {
                            stk.STOCKCODE = myDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 30000);
                        } while (STKDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE));
                    }

                    //#CMNT# Check that the supplied stock code does not match a key that is already in use
                    txtCode.setError(null);
                    if (STKDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE)){
                        txtCode.setError("Stock Code Already Exists!");
                        curActivity.dlg.ErrorDialog("Stock Code Already Exists!");
                        return;
                    }

                    stk.DESCRIPTION1 = txtDescription_Value;
                    stk.UNITS = txtUnits_Value;
                    stk.DEFAULT_INCL = txtPrice_Value;
                    stk.LastCostIncl = txtCost_Value;

                    //#CMNT# Assign the new stock code, link code, barcode and description to the entry
                    entry.STOCKCODE = stk.STOCKCODE;
                    entry.LINKCODE = stk.LINKCODE;
                    entry.BARCODE = stk.BARCODE;
                    entry.DESCRIPTION1 = stk.DESCRIPTION1;

                    // The line is saved with the new codes before UpdateStock runs, so it refers
                    // to them even when UpdateStock then reports a failure.
                    DOCDB.updateSTKGRVDETL_ID(entry);
                    UpdateStock(false, stk, "STKMST", false);

                    dialog.dismiss();
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            title.setText(Utils.fromHtml("New Local Stock"));



            // Tapping a field opens the app keyboard, and each accepted value moves on by clicking
            // the next field in the order code, description, units, price, cost; the cost field
            // ends the chain.
            txtCode.setOnClickListener((v) -> {
                try {
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")){
                            txtCode.setText(value);

                            txtDescription.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }

                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtDescription.setOnClickListener((v) -> {
                try {
                Utils.OpenFullKeyboard(curActivity, txtDescription, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")){
                            txtDescription.setText(value);

                            txtUnits.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }
                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtPrice.setOnClickListener((v) -> {
                try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")) {
                            txtPrice.setText(value);

                            txtCost.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }
                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}

            });
            txtCost.setOnClickListener((v) -> {
                try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")){
                            txtCost.setText(value);
                        }else{
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }
                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtUnits.setOnClickListener((v) -> {
                try {
                Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtUnits.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtUnits.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> BODY) {
                        //Check the status
                        String status = Utils.Number_Map_String(BODY, 0);
                        String statusMessage = Utils.Number_Map_String(BODY, 1);
                        String value = Utils.Number_Map_String(BODY, 2);

                        if (status.equalsIgnoreCase("0")){
                            txtUnits.setText(value);

                            txtPrice.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(statusMessage);
                        }

                    }
                    @Override
                    public void onActionError(Throwable TR) {
                        curActivity.dlg.ErrorDialog(TR.getMessage());
                    }
                });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });


            dialog.show();
        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }

    void ManualEnrollment_Code(final String barcode)
    {
        // Same form as ManualEnrollment, but for a scanned barcode that neither the local file nor
        // the server knows. It starts blank, stores the barcode with no supplier code, and saves
        // through UpdateStock with add2cart true, so the new item is added to the document once
        // the success dialog closes.
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_new_stock_local);

            final TextView title = (TextView) dialog.findViewById(R.id.title);
            final TextInputEditText txtPrice = (TextInputEditText) dialog.findViewById(R.id.txtPrice);
            final TextInputEditText txtCost = (TextInputEditText) dialog.findViewById(R.id.txtCost);
            final TextInputEditText txtDescription = (TextInputEditText) dialog.findViewById(R.id.txtDescription);
            final TextInputEditText txtUnits = (TextInputEditText) dialog.findViewById(R.id.txtUnits);
            final TextInputEditText txtCode = (TextInputEditText) dialog.findViewById(R.id.txtCode);
            final Spinner spVAT = (Spinner) dialog.findViewById(R.id.spVAT);

            spVAT.setAdapter(new spVATadapter(curActivity, za.co.melsania.genesissystems.R.layout.combo_item, za.co.melsania.genesissystems.R.id.txtTitle, TAXES));
            try {
                if (!curHEADER.TAXINDICATOR.equalsIgnoreCase("I") && !curHEADER.TAXINDICATOR.equalsIgnoreCase("E")) {
                    spVAT.setSelection(TAXES.indexOf(myDB.getSysTax(0.0)));
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            final ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener((view) -> dialog.dismiss());

            final Button button = (Button) dialog.findViewById(R.id.button);
            button.setOnClickListener((view) -> {
                try {
                    SysTax selectedVAT = (SysTax) spVAT.getSelectedItem();
                    String txtCode_Value = Objects.requireNonNull(txtCode.getText()).toString();
                    String txtDescription_Value = Objects.requireNonNull(txtDescription.getText()).toString();
                    int txtUnits_Value = Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());
                    double txtPrice_Value = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                    double txtCost_Value = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());

                    STKMaster stk = new STKMaster();
                    stk.CO = GENESIS.CurrentProfile.CO;
                    stk.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    stk.STOCKTYPE = "N";
                    stk.VATCODE = (selectedVAT != null ? selectedVAT.taxCode : "Z");
                    stk.BARCODE = barcode;
                    stk.SUPPCODE = "";

                    stk.STOCKCODE = txtCode_Value;
                    if (stk.STOCKCODE.isEmpty()) {
                        do {
                            stk.STOCKCODE = myDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 30000);
                        } while (STKDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE));
                    }

                    //#CMNT# Check that the supplied stock code does not match a key that is already in use
                    txtCode.setError(null);
                    if (STKDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE)){
                        txtCode.setError("Stock Code Already Exists!");
                        curActivity.dlg.ErrorDialog("Stock Code Already Exists!");
                        return;
                    }

                    stk.DESCRIPTION1 = txtDescription_Value;
                    stk.UNITS = txtUnits_Value;
                    stk.DEFAULT_INCL = txtPrice_Value;
                    stk.LastCostIncl = txtCost_Value;

                    UpdateStock(true, stk, "STKMST", false);

                    dialog.dismiss();
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            // The title shows the scanned barcode so the user knows which item is being created.
            title.setText(Utils.fromHtml("New Stock <b>(" + barcode + ")</b>"));




            txtCode.setOnClickListener((v) -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")){
                                txtCode.setText(value);
                                txtDescription.performClick();
                            }else{
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtDescription.setOnClickListener((v) -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDescription, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")){
                                txtDescription.setText(value);
                                txtUnits.performClick();
                            }else{
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtPrice.setOnClickListener((v) -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")) {
                                txtPrice.setText(value);
                                txtCost.performClick();
                            } else {
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}

            });
            txtCost.setOnClickListener((v) -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")){
                                txtCost.setText(value);
                            }else{
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });
            txtUnits.setOnClickListener((v) -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtUnits.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtUnits.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> BODY) {
                            //Check the status
                            String status = Utils.Number_Map_String(BODY, 0);
                            String statusMessage = Utils.Number_Map_String(BODY, 1);
                            String value = Utils.Number_Map_String(BODY, 2);

                            if (status.equalsIgnoreCase("0")){
                                txtUnits.setText(value);
                                txtPrice.performClick();
                            }else{
                                curActivity.dlg.ErrorDialog(statusMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable TR) {
                            curActivity.dlg.ErrorDialog(TR.getMessage());
                        }
                    });
                }catch (Exception ex){curActivity.dlg.ErrorDialog(ex.getMessage());}
            });


            dialog.show();
        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Import dialog for an item found in the global (GSM) master. Confirming runs a background
     * step that may record an opening stock adjustment and that copies the item's alternative
     * barcodes from the server. onNext then saves the item through UpdateStock with the dialog's
     * price and cost, the NEWSTKMST trigger type and the include-family switch; add2cart decides
     * whether it is added to the document afterwards.
     */
    void NewStock(boolean add2cart,STKMaster m) {


        // dialog_new is a shared field so that UpdateStock can dismiss this dialog once the item
        // is saved.
        dialog_new = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_new.setContentView(R.layout.dialog_new_stock);


        TextView dlg_title = dialog_new.findViewById(R.id.title);
        TextView dlg_msg = dialog_new.findViewById(R.id.message);
        TextInputEditText txtPrice = dialog_new.findViewById(R.id.txtPrice);
        TextInputEditText txtCost = dialog_new.findViewById(R.id.txtCost);
        TextInputEditText txtOnHand = dialog_new.findViewById(R.id.txtOnHand);
        Switch swtIncludeFam = dialog_new.findViewById(R.id.swtIncludeFam);


        ImageButton btnCancel = dialog_new.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(v -> dialog_new.dismiss());

        Button btnValidate = dialog_new.findViewById(R.id.button);
        // With a null item the fields stay blank, and confirming reports that the stock was not
        // found.
        if (m != null) {
            StringBuilder msg = new StringBuilder();
            msg.append("Stock Code: <b>");
            msg.append(m.STOCKCODE).append("</b>");
            msg.append("<br>");



            if (!m.LINKCODE.isEmpty()) {
                msg.append("Link Code: <b>");

                msg.append(m.LINKCODE).append("</b>");
                msg.append("<br>");
            }

            if (!m.BARCODE.isEmpty()) {
                msg.append("Barcode: <b>");

                msg.append(m.BARCODE).append("</b>");
                msg.append("<br>");
            }

            msg.append("<b>").append(m.DESCRIPTION1).append("</b>");

            dlg_msg.setText(Utils.fromHtml(msg.toString()));

            txtPrice.setText(Utils.formatDecimal(m.DEFAULT_INCL));
            txtCost.setText(Utils.formatDecimal(m.LastCostIncl));
        }


        btnValidate.setOnClickListener(v -> {

            try {
                // The fields are parsed on the main thread before the background step starts; the
                // on-hand count goes through String2Int.
                double ONHAND = Utils.String2Int(Objects.requireNonNull(txtOnHand.getText()).toString());
                double PRICE = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                double COST = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());

                curActivity.dlg.StatusView(true, "Importing Stock...");
                Observable.fromCallable(new Callable<SparseArray<String>>() {
                    @Override
                    public SparseArray<String> call() {

                        final SparseArray<String> objMap = new SparseArray<>();
                        final String API_SKIP = GENESIS.API_LICENSE_SKIP;

                        try {

                            // This global flag is set before the remote queries and put back
                            // before each return.
                            GENESIS.API_LICENSE_SKIP = "Y";


                            String myCO = GENESIS.CurrentProfile.CO.toUpperCase();
                            String myBranch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                            if(m!=null){

                                // A positive on-hand count becomes a completed STKADJ document
                                // with one STKADD line at the item's inclusive last cost, using
                                // branch parameter 2 as both the source and target warehouse. For
                                // 12 units with UNITS 0 and a cost of 10.00, Units becomes 1,
                                // LinkQty 12 and TotalIncl 120.00, with the exclusive and VAT
                                // totals worked out at the item's VAT rate.
                                if (ONHAND > 0) {
                                    STKDocHdr myHdr = new STKDocHdr();
                                    myHdr.CO = GENESIS.CurrentProfile.CO;
                                    myHdr.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    myHdr.FromBranch = myHdr.BRANCH;
                                    myHdr.ToBranch = myHdr.BRANCH;

                                    myHdr.FromWH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                                    myHdr.ToWH = myHdr.FromWH;

                                    myHdr.TxTp = "STKADJ";
                                    myHdr.Details = "Stock Adjustment";
                                    myHdr.Status = "C";
                                    myHdr.StockTake = "N";
                                    myHdr.AdjReason = "STOCKITEM";

                                    myHdr.TranDate = GENESIS.dateFormat.format(new Date());
                                    myHdr.AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));

                                    myHdr.CreateDate = GENESIS.dateFormat.format(new Date());
                                    myHdr.CreateTime = GENESIS.timeFormat.format(new Date());
                                    myHdr.CreateUser = session.USERCODE;
                                    myHdr.CreateMacID = GENESIS.DEVICE_ID;

                                    List<STKDocDet> details = new ArrayList<>();

                                    STKDocDet myDet = new STKDocDet();
                                    myDet.Quantity = ONHAND;
                                    myDet.CO = myHdr.CO;
                                    myDet.BRANCH = myHdr.BRANCH;
                                    myDet.StockCode = m.STOCKCODE;
                                    myDet.LinkCode = m.LINKCODE;
                                    myDet.AdjustType = "A";
                                    myDet.CaptureType = "A";
                                    myDet.TxTp = "STKADD";
                                    myDet.Status = "9";

                                    myDet.VATCode = m.VATCODE;
                                    myDet.VATRate = Utils.sld_GetVATRate(myDB, myDet.VATCode);
                                    myDet.Description1 = m.DESCRIPTION1;
                                    myDet.Description2 = m.DESCRIPTION2;
                                    myDet.BarCode = m.BARCODE;

                                    myDet.Price = m.LastCostIncl;

                                    myDet.CaptureQty = ONHAND;
                                    myDet.Units = m.UNITS;
                                    myDet.LineNo = 1;

                                    if (myDet.Units <= 0) {
                                        myDet.Units = 1;
                                    }
                                    myDet.LinkQty = myDet.Quantity * myDet.Units;
                                    myDet.Onhand = 0;
                                    myDet.Onhand2 = 0;
                                    myDet.LastCostExcl = m.LastCostExcl;
                                    myDet.LastCostIncl = m.LastCostIncl;

                                    myDet.TotalIncl = myDet.LastCostIncl * myDet.Quantity;
                                    myDet.TotalExcl = Utils.CalculateExcl(myDet.TotalIncl, myDet.VATRate);
                                    myDet.TotalVAT = myDet.TotalIncl - myDet.TotalExcl;


                                    myDet.AvgCostExcl = m.AvgCostExcl;
                                    myDet.AvgCostIncl = m.AvgCostIncl;
                                    myDet.SuppCode = m.SUPPCODE;
                                    myDet.StockType = m.STOCKTYPE;

                                    myDet.Sqmbox = m.SQMBOX;

                                    myDet.RebAmnt = m.LastRebateExcl;
                                    myDet.LineibtRebate = m.LastRebateExcl;
                                    myDet.Rebavgamnt = m.AvgRebateExcl;
                                    myDet.Virtualcard = m.VirtualCard;
                                    myDet.IBTType = "N";
                                    myDet.SizeItem = m.SIZEITEM;
                                    myDet.SerialTrack = m.SERIALTRACK;
                                    myDet.TileItem = m.TILEITEM;
                                    myDet.TileBatchTrack = m.TileBatchTrack;
                                    details.add(myDet);

                                    myHdr.DetailLines = 1;
                                    myHdr.TotalIncl = myDet.TotalIncl;
                                    myHdr.TotalExcl = myDet.TotalExcl;
                                    myHdr.DocVAT = myDet.TotalVAT;
                                    myHdr.Reference = "NEW ITEM";

                                    documentDB saveDB = DOCDB;
                                    docUtil.SaveSTKDoc(myDB, saveDB, STKDB, myHdr, details, session.USERCODE);

                                    //Complete STKADJ

                                }


                                //ALT BARCODES
                                String WHERE = " WHERE EXISTS(SELECT S0.[RECID] FROM [GSMMASTER] S0 WITH(NOLOCK) WHERE S0.[STOCKCODE]=T0.[STOCKCODE] AND S0.[LINKCODE]=T0.[LINKCODE] ) ";
                                // Only rows for this stock and link code that also exist in the
                                // server's GSMMASTER table are counted and fetched; the values are
                                // quoted with Utils.QuotedStr.
                                WHERE += " AND T0.[STOCKCODE]=" + Utils.QuotedStr(m.STOCKCODE);
                                WHERE += " AND T0.[LINKCODE]=" + Utils.QuotedStr(m.LINKCODE) + " ";
                                WHERE += " ";

                                JsonObject ctJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [GSMALTBARCODES] T0 WITH(NOLOCK)" + WHERE, "T");
                                // CT stays 0 when the count query fails or returns no rows, and
                                // then no page is fetched.
                                int CT = 0;
                                if ((ctJSON != null) && Utils.JSON_String(ctJSON, "CODE").equalsIgnoreCase("0")) {
                                    if (ctJSON.get("RESULT") instanceof JsonArray) {
                                        JsonArray rsArr = ctJSON.getAsJsonArray("RESULT");
                                        for (int r = 0; r < rsArr.size(); r++) {
                                            JsonObject obj = rsArr.get(r).getAsJsonObject();
                                            if (obj != null) {
                                                CT = Utils.JSON_Int(obj, "TOT");
                                            }
                                        }
                                    }
                                }

                                // fetched in pages of 1000 rows
                                int totPage = ((int) Math.ceil((double) CT / 1000));
                                // Pages are numbered from 1 and offset by (i - 1) times 1000 in
                                // the query, so a count of 2500 gives ceil(2.5) = 3 pages starting
                                // at rows 0, 1000 and 2000.
                                for (int i = 1; i <= totPage; i++) {

                                    curActivity.dlg.StatusView(true, "Importing <strong>Alternative Barcodes[" + i + "/" + totPage + "]*1000</strong>...");

                                    JsonObject ret = GENESIS.connection.GetSQLResultJson("SELECT  T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1] " +
                                            "  FROM [GSMALTBARCODES] T0 WITH(NOLOCK)" + WHERE + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + i + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");

                                    // A page that comes back null or with a non-"0" CODE is
                                    // skipped, and the loop moves on to the next page. A failed
                                    // page's message is kept at key 2 and shown once the item is
                                    // saved.
                                    if (ret != null) {
                                        if (Utils.JSON_String(ret, "CODE").equalsIgnoreCase("0")) {
                                            if (ret.get("RESULT") instanceof JsonArray) {

                                                JsonArray rsArr = ret.getAsJsonArray("RESULT");

                                                for (int r = 0; r < rsArr.size(); r++) {
                                                    JsonObject obj = rsArr.get(r).getAsJsonObject();
                                                    if (obj != null) {
                                                        STKAltBarcode f = JSONObjectConvert.JSON2ALTBARCDOE(obj);
                                                        // Rows with a blank barcode are dropped; the rest
                                                        // are stored under the current company and branch in
                                                        // upper case.
                                                        if (!f.BARCODE.isEmpty()) {
                                                            f.CO = myCO;
                                                            f.BRANCH = myBranch;
                                                            STKDB.updateSTKAltBarcodes(f);

                                                        }
                                                    }
                                                }

                                            }


                                        } else {
                                            objMap.put(2, Utils.JSON_String(ret, "MESSAGE"));
                                        }
                                    }
                                }

                                //END ALT BARCODES



                                objMap.append(0, "0");
                                objMap.append(1, "Done");

                                GENESIS.API_LICENSE_SKIP = API_SKIP;
                                return objMap;


                            }else{
                                objMap.append(0, "X");
                                objMap.append(1, "Whoops, Stock Not Found From Global...Contact Administrator!");
                                GENESIS.API_LICENSE_SKIP = API_SKIP;
                                return objMap;
                            }

                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            objMap.append(0, "EX");
                            objMap.append(1, ex.getMessage());
                            GENESIS.API_LICENSE_SKIP = API_SKIP;
                            return objMap;
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> objMap) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            if (Utils.Number_Map_String(objMap, 0).equalsIgnoreCase("0")) {

                                // By this point the background step has already written any
                                // adjustment and alternative barcodes.
                                if (m != null) {



                                    m.CO = GENESIS.CurrentProfile.CO;
                                    m.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    m.DEFAULT_INCL = PRICE;
                                    m.LastCostIncl = COST;



                                    // A blank description stops the save with an error.
                                    if(!m.DESCRIPTION1.isEmpty()){

                                        UpdateStock(add2cart, m, "NEWSTKMST",swtIncludeFam.isChecked());
                                        // A failed page of alternative barcodes is reported once the item is saved.
                                        if (stockSaved && !Utils.Number_Map_String(objMap, 2).isEmpty()) curActivity.dlg.ErrorDialog(Utils.Number_Map_String(objMap, 2));

                                    }else{
                                        curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
                                    }

                                } else {
                                    curActivity.dlg.ErrorDialog("Whoops, Stock Not Found From Global...Contact Administrator!");
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(Utils.Number_Map_String(objMap, 1));
                            }
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A stream error only clears the status view.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        curActivity.dlg.StatusView(false, "");
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        String DialogText = "Import Stock";


        dlg_title.setText(Utils.fromHtml(DialogText));


        txtPrice.setOnClickListener(v -> {

            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true,  Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> objMap) {

                        String resCode = Utils.Number_Map_String(objMap, 0);
                        String resMessage = Utils.Number_Map_String(objMap, 1);
                        String value = Utils.Number_Map_String(objMap, 2);

                        if (resCode.equalsIgnoreCase("0")) {

                            txtPrice.setText(value);
                        } else {
                            curActivity.dlg.ErrorDialog(resMessage);
                        }

                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }

        });


        txtCost.setOnClickListener(v -> {

            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true,  Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> objMap) {

                        String resCode = Utils.Number_Map_String(objMap, 0);
                        String resMessage = Utils.Number_Map_String(objMap, 1);
                        String value = Utils.Number_Map_String(objMap, 2);

                        if (resCode.equalsIgnoreCase("0")) {

                            txtCost.setText(value);
                        } else {
                            curActivity.dlg.ErrorDialog(resMessage);
                        }

                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }

        });


        txtOnHand.setOnClickListener(v -> {

            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtOnHand.getHint()).toString(), true,  Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> objMap) {

                        String resCode = Utils.Number_Map_String(objMap, 0);
                        String resMessage = Utils.Number_Map_String(objMap, 1);
                        String value = Utils.Number_Map_String(objMap, 2);

                        if (resCode.equalsIgnoreCase("0")) {

                            txtOnHand.setText(value);
                        } else {
                            curActivity.dlg.ErrorDialog(resMessage);
                        }

                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }

        });


        dialog_new.show();


        // When the item has no default price, the price keypad opens straight away.
        if (m != null) {
            if (m.DEFAULT_INCL  <= 0.0) {
                txtPrice.performClick();
            }
        }

    }

    /** Set by UpdateStock once the master, its price and its trigger are saved. */
    private boolean stockSaved;

    /**
     * Saves a stock item on the calling thread. It normalises units, pack size, company and branch
     * (taken from the session), gives a code-less item the new-item flags and a generated code,
     * and works out exclusive costs at the item's VAT rate. It then writes the master, its first
     * price row for PRICECODE and an AppTrigger of type saveMode. Only when all three succeed is
     * stockSaved set, dialog_new dismissed and a success dialog shown.
     */
    void UpdateStock(final boolean add2cart, final STKMaster STK, final String saveMode, final boolean negativeAllowed) {
        // Reset first, so a caller that reads stockSaved right after this call sees false after
        // any early return.
        stockSaved = false;
        STK.CO = session.CO;
        STK.BRANCH = session.BRANCH;
        if (STK.UNITS <= 0) STK.UNITS = 1;
        if (STK.PACKSIZE.isEmpty()) STK.PACKSIZE = "EACH";
        if (STK.DESCRIPTION1.isEmpty()) {
            curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
            return;
        }

        double Perc = Utils.sld_GetVATRate(myDB, STK.VATCODE);
        if (STK.STOCKCODE.isEmpty()) {
            STK.SALEITEM = "Y";
            STK.NegativeQty = "Y";
            STK.PURCHASEITEM = "Y";
            STK.INVENTORYITEM = "Y";
            STK.ChangeSelling = "Y";
            if (STK.IntegrationFlags.isEmpty()) STK.IntegrationFlags = "NNNNNNNNNNNNNNY";
            STK.COSTDECIMAL = 5;
            STK.SELLDECIMAL = 2;
            STK.QTYDECIMAL = 0;
            do {
                STK.STOCKCODE = myDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 30000);
            } while (STKDB.checkSTKMasterCode(STK.CO, STK.BRANCH, STK.STOCKCODE));
        }
        // Average cost falls back to the last cost when 0, and each exclusive cost, the last cost
        // included, is then worked out again from its inclusive value.
        if (STK.AvgCostIncl == 0.0) STK.AvgCostIncl = STK.LastCostIncl;
        STK.AvgCostExcl = Utils.CalculateExcl(STK.AvgCostIncl, Perc);
        STK.LastCostExcl = Utils.CalculateExcl(STK.LastCostIncl, Perc);
        STK.BuyCostExcl = Utils.CalculateExcl(STK.BuyCostIncl, Perc);
        STK.ListCostExcl = Utils.CalculateExcl(STK.ListCostIncl, Perc);
        if (STK.SELLDECIMAL <= 2) STK.SELLDECIMAL = 2;

        if (!STK.STOCKCODE.isEmpty()) {
            var prices = STKDB.getSTKPrices(STK.CO, STK.BRANCH, STK.STOCKCODE, STK.LINKCODE, PRICECODE);
           var   dbprice = !prices.isEmpty() ? prices.get(0) : null;
            if (dbprice == null) dbprice = new STKPrice();
            if (dbprice.FROMDATE.isEmpty()) dbprice.FROMDATE = GENESIS.dateFormat.format(new Date());
            if (dbprice.PriceRule.isEmpty()) dbprice.PriceRule = "I";
            if (dbprice.Rounding.isEmpty()) dbprice.Rounding = "0";
            dbprice.CO = STK.CO;
            dbprice.BRANCH = STK.BRANCH;
            dbprice.STOCKCODE = STK.STOCKCODE;
            dbprice.LINKCODE = STK.LINKCODE;
            dbprice.PRICECODE = PRICECODE;
            dbprice.INCL = Utils.sg_RoundTo(STK.DEFAULT_INCL, STK.SELLDECIMAL);
            dbprice.EXCL = Utils.sg_RoundTo(STK.DEFAULT_EXCL, STK.SELLDECIMAL);
            if (dbprice.DESCRIPTION.isEmpty()) dbprice.DESCRIPTION = "DEFAULT PRICE";

            if (STK.UNITS <= 0) STK.UNITS = 1;
            Utils.CalculateSTKPrice(dbprice, Perc, STK.LastCostIncl);

            if (!STKDB.updateSTKMaster(STK)) {
                curActivity.dlg.ErrorDialog("Failed To Save Stock File!");
                return;
            }
            if (!STKDB.updateSTKPrice(dbprice)) {
                curActivity.dlg.ErrorDialog("Failed To Save Stock Price!");
                return;
            }
            // negativeAllowed becomes the trigger's Y/N flag; NewStock passes its include-family
            // switch here.
            if (!myDB.createAppTrigger(STK.CO, STK.BRANCH, saveMode, "UPDATE", "STKMST", "", STK.STOCKCODE, STK.LINKCODE, STK.DESCRIPTION1, negativeAllowed ? "Y" : "N", "")) {
                curActivity.dlg.ErrorDialog("Failed To Save Trigger!");
                return;
            }

            stockSaved = true;
            if (dialog_new != null) dialog_new.dismiss();

            StringBuilder msg = new StringBuilder();
            if (saveMode.equalsIgnoreCase("NEWSTKMST"))
                msg.append("New Stock Save As Follows:<br><br>");
            else
                msg.append("Stock Saved As Follows:<br><br>");
            msg.append("Stock code: <b>").append(STK.STOCKCODE).append("</b>");
            if (!STK.DESCRIPTION1.isEmpty())
                msg.append("<br>Description: <b>").append(STK.DESCRIPTION1).append("</b>");
            // Both onClose and onError add the item when add2cart is true and refresh, so the
            // document reloads however the dialog ends.
            curActivity.dlg.SuccessDialog(msg.toString(), new DialogUtils.DialogListenerCallback() {
                @Override
                public void onClose() {
                    if (add2cart)
                        Add2Cart(STK);
                    RefreshMethod();
                }

                @Override
                public void onError(Throwable error) {
                    if (add2cart)
                        Add2Cart(STK);
                    RefreshMethod();
                }
            });
            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
        } else curActivity.dlg.ErrorDialog("Stock Code Missing!");
    }

    /**
     * Opens the line edit dialog for quantity, cost price and discount, with the item's selling
     * price, markup, GP and on-hand shown above them. The work is posted to the main looper so
     * RxJava callbacks can call it. The line only changes when the dialog's button is pressed, and
     * ValidateTrolleyStock then recalculates and saves it.
     */
    @SuppressLint("SetTextI18n")
    protected void EditItem(final STKGRVDETL STK, final boolean save) {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            try {
                if (STK == null) {
                    dlg.ErrorDialog("Invalid Stock Selected");
                    dlg.StatusView(false, "");
                } else {
                    var STKCODE = STK.STOCKCODE;
                    // The title shows the link code when there is one, else the stock code.
                    String CODE = STK.LINKCODE != null && !STK.LINKCODE.isEmpty() ? STK.LINKCODE : STKCODE;
                    STKMaster stkm;
                    StringBuilder newtext = new StringBuilder();
                    newtext.append("<b>").append(STK.DESCRIPTION1).append("</b><br>");
                    // When the item exists locally, its balance for the line's warehouse is worked
                    // out and written back with updateSTKBalance before the on-hand figure is
                    // shown, so opening the dialog also stores a fresh balance.
                    if ((stkm = STKDB.getSTKMaster(STK.CO, STK.Branch, PRICECODE, STK.WH, STK.WH, STK.STOCKCODE, STK.LINKCODE)) != null) {
                        var stkbalance = STKDB.CalcSTKBalance(stkm.CO, stkm.BRANCH, stkm.STOCKCODE, STK.WH);
                        STKDB.updateSTKBalance(stkbalance);
                        stkm.DEFAULT_ONHAND = stkbalance.Onhand;
                        // Markup and GP use the last exclusive cost, or the average exclusive cost
                        // when company parameter 3 is "A". With a price of 125.00 excluding VAT
                        // and a cost of 100.00, the margin is 25.00 and the markup 25 / 100 times
                        // 100 = 25.00 percent; a cost of 0 or a zero margin shows 0.
                        double cost = stkm.LastCostExcl;
                        if (Utils.Number_Map_String(GENESIS.CO_Param, 3).equalsIgnoreCase("A"))
                            cost = stkm.AvgCostExcl;
                        double pl = stkm.DEFAULT_EXCL - cost;
                        double markup = (cost <= 0 || pl == 0) ? 0 : Utils.sg_RoundTo(pl / cost * 100.0, 2);
                        double gp = (stkm.DEFAULT_EXCL <= 0 || pl == 0) ? 0 : Utils.sg_RoundTo(pl / stkm.DEFAULT_EXCL * 100.0, -2);
                        newtext.append("Selling Price: <b>").append(Utils.format2Decimal(stkm.DEFAULT_INCL)).append("</b>");
                        newtext.append("<br>Markup : <b>").append(Utils.format2Decimal(markup)).append("%</b>");
                        newtext.append("<br>GP : <b>").append(Utils.format2Decimal(gp)).append("%</b>");
                        newtext.append("<br>OnHand: <b>").append(Utils.format2Decimal(stkm.DEFAULT_ONHAND)).append("</b><br>");
                    }

                    var dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_qty_box);
                    TextView tvtitle, tvMessage, lblDisc;
                    TextInputEditText edtNotes, edtDesc, edtDiscount;
                    Button dobtn;
                    View vwNotes, vwDisc, vwDesc, vwBox, vwDiscType;
                    EditText edtQty, edtBox;
                    ImageButton btnBoxAdd, btnBoxMinus, btnQtyAdd, btnQtyMinus;
                    tvtitle = dialog.findViewById(R.id.title);
                    tvMessage = dialog.findViewById(R.id.message);
                    Spinner spDisc;
                    edtQty = dialog.findViewById(R.id.txtQty);
                    edtBox = dialog.findViewById(R.id.txtBox);
                    btnBoxAdd = dialog.findViewById(R.id.btnBoxAdd);
                    btnBoxMinus = dialog.findViewById(R.id.btnBoxMinus);
                    btnQtyAdd = dialog.findViewById(R.id.btnQtyAdd);
                    btnQtyMinus = dialog.findViewById(R.id.btnQtyMinus);
                    vwBox = dialog.findViewById(R.id.vwBox);
                    edtNotes = dialog.findViewById(R.id.edtNotes);
                    edtDesc = dialog.findViewById(R.id.edtDesc);
                    TextInputLayout edtPrice = dialog.findViewById(R.id.vwPrice);
                    TextInputEditText edtAmount = dialog.findViewById(R.id.edtPrice);
                    edtDiscount = dialog.findViewById(R.id.edtDiscountValue);
                    spDisc = dialog.findViewById(R.id.spDiscountType);
                    vwNotes = dialog.findViewById(R.id.vwNotes);
                    vwDesc = dialog.findViewById(R.id.vwDesc);
                    vwDisc = dialog.findViewById(R.id.vwDiscount);
                    vwDiscType = dialog.findViewById(R.id.vwDiscType);
                    lblDisc = dialog.findViewById(R.id.lblDisc);
                    // The price field is relabelled as the cost price, because for a GRV line it
                    // edits RECVPRICE. The discount type is fixed at position 1 and hidden.
                    edtPrice.setHint("Cost Price");
                    spDisc.setSelection(1);
                    vwDiscType.setVisibility(View.GONE);
                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener((v) ->
                    {
                        dialog.dismiss();
                    });

                    tvMessage.setText(Utils.fromHtml(newtext.toString()));
                    dobtn = dialog.findViewById(R.id.button);
                    Button btnInfo = dialog.findViewById(R.id.btnInfo);
                    if (btnInfo != null) {
                        // The View button appears only when the user's stock access entry 1 is "Y"
                        // or "S", and it opens StockViewActivity for the local master; nothing
                        // happens when the item is not in the local file.
                        if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("S"))
                            btnInfo.setVisibility(View.GONE);
                        else {
                            btnInfo.setVisibility(View.VISIBLE);
                            btnInfo.setText(Utils.fromHtml("View"));
                            btnInfo.setOnClickListener((v) ->
                            {
                                STKMaster stkmaster;
                                if ((stkmaster = STKDB.getSTKMaster(STK.CO, STK.Branch, STK.STOCKCODE, STK.LINKCODE)) != null) {
                                    Intent intent = new Intent(curActivity, StockViewActivity.class);
                                    intent.putExtra("STKMASTER", stkmaster);
                                    launchActivity.launch(intent);
                                }
                            });
                        }
                    }
                    edtDiscount.setText(Utils.formatDecimal(STK.RECVDISCOUNT));
                    edtDesc.setText(STK.DESCRIPTION1);
                    edtDesc.setOnClickListener((v) ->
                    {
                        try {
                            Utils.OpenFullKeyboard(curActivity, edtDesc, false, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtNotes.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    // The notes, box and description rows are hidden, leaving quantity, cost price
                    // and discount.
                    vwNotes.setVisibility(View.GONE);
                    vwDisc.setVisibility(View.VISIBLE);
                    vwBox.setVisibility(View.GONE);
                    vwDesc.setVisibility(View.GONE);
                    lblDisc.setText("Price Discount");
                    edtDiscount.setOnClickListener((v)->
                    {
                        try {
                            Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtDiscount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtDiscount.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtDiscount.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    edtAmount.setText(Utils.formatDecimal(STK.RECVPRICE));
                    edtAmount.setOnClickListener((v)->
                    {
                        try {
                            Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtAmount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtAmount.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtAmount.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    // A line with no quantity opens at 1.
                    edtQty.setText(Utils.formatWeight(STK.RECVQTY <= 0 ? 1.0 : STK.RECVQTY));
                    edtQty.setSelectAllOnFocus(true);
                    edtQty.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) edtQty.selectAll();
                    });
                    edtQty.setOnClickListener(v-> {
                        try {
                            // The quantity keypad starts from 0.0 rather than from the current
                            // value.
                            Utils.OpenNumberKeyboard(curActivity, 18, "Enter Quantity", false, 0.0, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtQty.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    btnQtyAdd.setOnClickListener(v-> {
                        try {
                            double qty = Utils.String2Float(Objects.requireNonNull(edtQty.getText()).toString());
                            edtQty.setText(String.valueOf(++qty));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });
                    // Decreasing stops at 0: from 1 it shows 0, and from 0 nothing changes.
                    btnQtyMinus.setOnClickListener(v-> {
                        try {
                            double qty = Utils.String2Float(Objects.requireNonNull(edtQty.getText()).toString());
                            qty--;
                            if (qty >= 0)
                                edtQty.setText(String.valueOf(qty));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });
                    edtBox.setOnClickListener((v)->
                    {
                        try {
                            Utils.OpenNumberKeyboard(curActivity, 10, "Enter Box", false, Utils.String2Float(edtBox.getText().toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String errorCode = Utils.Number_Map_String(result, 0);
                                    String errorMsg = Utils.Number_Map_String(result, 1);
                                    String data = Utils.Number_Map_String(result, 2);
                                    if (errorCode.equalsIgnoreCase("0"))
                                        edtBox.setText(data);
                                    else dlg.ErrorDialog(errorMsg);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    btnBoxAdd.setOnClickListener(v-> {
                        try {
                            double box = Utils.String2Float(Objects.requireNonNull(edtBox.getText()).toString());
                            edtBox.setText(String.valueOf(++box));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });
                    btnBoxMinus.setOnClickListener(v-> {
                        try {
                            double box = Utils.String2Float(Objects.requireNonNull(edtBox.getText()).toString());
                            box--;
                            if (box >= 0)
                                edtBox.setText(String.valueOf(box));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });

                    tvMessage.setText(Utils.fromHtml(newtext.toString()));
                    // Discount, cost price and quantity are copied to the line. With a quantity
                    // above 0 the line is recalculated and saved and the dialog closes; otherwise
                    // the quantity field shows an error and the dialog stays open. A parse failure
                    // closes it with an error.
                    dobtn.setOnClickListener((v) -> {
                        try {
                            double Discount = Utils.String2Float(Objects.requireNonNull(edtDiscount.getText()).toString());
                            Utils.StripCode(spDisc.getSelectedItem().toString());

                            STK.RECVDISCOUNT = Discount;
                            STK.RECVPRICE = Utils.String2Float(Objects.requireNonNull(edtAmount.getText()).toString());
                            STK.RECVQTY = Utils.String2Float( edtQty.getText().toString());
                            if (STK.RECVQTY>0)
                            {
                                dlg.StatusView(true, "Re-Valuate Trolley");
                                ValidateTrolleyStock(STK);
                                dialog.dismiss();
                            }else
                            {
                                edtQty.setError("Please Enter Quantity!");
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                            dialog.dismiss();
                        }
                    });
                    tvtitle.setText(Utils.fromHtml("CODE: " + CODE));
                    dlg.StatusView(false, "");
                    // Focus goes back to the scan field however the dialog is closed.
                    dialog.setOnDismissListener(dialogInterface -> edtStockcode.requestFocus());
                    dialog.show();
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dlg.StatusView(false, "");
            }
        });
        // Runs straight after posting, before the dialog is built, so the status view is already
        // hidden while the dialog is prepared.
        dlg.StatusView(false, "");
    }

    /**
     * Start-up order matters. The session must exist before DB_INI uses its APP_ID and module for
     * a possible GENESIS re-initialisation. The database helpers, printer and secondary screen
     * must be ready before the control loaders, because loadMain_Controls ends by starting
     * SetupPage, which uses them. Any failure shows an error dialog and skips the rest of the
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grvterminal);
        try {
            Binding();
            iniSunmiScanner();
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DB_INI();
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);
            docUtil = new DocumentUtil();
            myPrinter = new MyPrinter(curActivity);
            // System setting 904 decides whether the secondary customer screen is used.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
            ex.fillInStackTrace();
        }
    }

    /**
     * Volume keys serve as scan triggers: both press and release are consumed, and the scanner
     * opens on release. All other keys get normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                return super.dispatchKeyEvent(event);
            }
            /* Volume keys open the scanner when released */
            if (action == KeyEvent.ACTION_UP) {
                OpenScanner();
            }
            return true;
        } catch (Exception ex) {
            Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Closes the hub database, the secondary screen and the display listener in one guarded block,
     * and the printer in another, so a failure in the first block still lets the printer close.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            myDB.close();
            if (presentation != null) {
                presentation.dismiss();
            }
            displayManager.unregisterDisplayListener(displayListener);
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Loads the document on an io thread and decides what the screen does next. The background
     * step re-initialises GENESIS when there is no profile, reads the printer, slip-cut and
     * line-input settings and the tax list, then loads the header named by the session's GRV
     * number together with its transaction type and supplier. Its result code drives onNext: "0"
     * shows the document, "2" asks for a document to import, and any other code reports the
     * problem and closes.
     */
    private void SetupPage() {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> arrayResult = new SparseArray<>();
            try {
                if (GENESIS.CurrentProfile == null) {
                    GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                }
                if (GENESIS.CurrentProfile == null) {
                    arrayResult.put(0, "X");
                    arrayResult.put(1, "App Profile NOT FOUND");
                    return arrayResult;
                }
                // System settings 30 and 40 feed PrintLoop (the printer device and the cut-slip
                // prompt), and setting 900 feeds the trolley adapter.
                PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
                ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
                ForceLineInput = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 900).equalsIgnoreCase("Y");
                TAXES = myDB.getSysTAXes(new String[]{"Z", "S", "C"});
                dlg.publishStatus("Loading Header...");
                // A stored GRV number that matches no header reports E-0013 and closes the screen
                // instead of starting an import.
                if (!session.GRV_NO.isEmpty()) {
                    curHEADER = DOCDB.getSTKGRVHEAD(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.GRV_TXTP, session.GRV_NO);
                    if (curHEADER != null && curHEADER.GRVNO != null && !curHEADER.GRVNO.isEmpty()) {
                        curTxTp = myDB.getSysTxtp("STK", curHEADER.TXTP);
                        // The supplier is read by the header's company, branch, account and AP,
                        // replacing any supplier passed in the intent.
                        curSUPPLIER = ACCDB.getCRDMaster(curHEADER.CO, curHEADER.Branch, curHEADER.Account, curHEADER.AP);
                        arrayResult.put(0, "0");
                        arrayResult.put(1, "Done");
                        return arrayResult;
                    }
                    arrayResult.put(0, "E-0013");
                    arrayResult.put(1, "Header[" + session.GRV_NO + "] Record Was Not Found!!");
                    return arrayResult;
                }
                /* A supplier return without an open GRV asks for a document to import */
                if (!gHUnAllocated && curSUPPLIER != null && curTxTp != null && curTxTp.TxTp.equalsIgnoreCase("STKRTD")) {
                    arrayResult.put(0, "2");
                    arrayResult.put(1, "Import GRV!!");
                    return arrayResult;
                }
                // When none of the cases above apply, the screen reports that no open GRV exists
                // and closes once the message is dismissed.
                arrayResult.put(0, "E-0013");
                arrayResult.put(1, "No Open GRV Found!!");
            } catch (Exception e) {
                e.fillInStackTrace();
                arrayResult.put(0, "E-0006");
                arrayResult.put(1, e.getMessage());
            }
            return arrayResult;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> result) {
                        dlg.StatusView(false, "");
                        try {
                            String RetCode = Utils.Number_Map_String(result, 0);
                            String RetMSG = Utils.Number_Map_String(result, 1);
                            // An empty code means the background step produced no result code; its
                            // message is shown and the screen stays open.
                            if (RetCode.isEmpty()) {
                                dlg.ErrorDialog(RetMSG);
                            } else if (RetCode.equalsIgnoreCase("0")) {
                                // Opening a receiving (STKGRV) runs a silent enrolment pass first,
                                // which refreshes the screen when it is done; other types refresh
                                // straight away.
                                if (curHEADER.TXTP.equalsIgnoreCase("STKGRV")) {
                                    AutoEnrollmentAll(false);
                                } else {
                                    RefreshMethod();
                                }
                            } else if (RetCode.equalsIgnoreCase("2")) {
                                // Lists the supplier's GRV documents. The chosen one comes back
                                // through launchActivity's STKGRVHEAD branch and into
                                // ImportReturnDocument.
                                Intent intent = new Intent(curActivity, SelectDocumentActivity.class);
                                intent.putExtra("USERCODE", session.USERCODE);
                                intent.putExtra("SHOW_RESET", true);
                                intent.putExtra("ACCOUNT", curSUPPLIER.Account);
                                intent.putExtra("DOC_TYPE", "GRV");
                                launchActivity.launch(intent);
                            } else {
                                // On close the caller receives Status "1" with an empty DEBMaster,
                                // and the screen closes.
                                dlg.ErrorDialog(RetMSG, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("Status", "1");
                                        returnIntent.putExtra("DEBMASTER", new DEBMaster());
                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /* Imports */
    private void ImportReturnDocument(STKGRVHEAD sourceHEADER) {
        // Creates a new document for curSUPPLIER and curTxTp holding the lines of the chosen
        // source GRV, saving header and lines in one SaveGRV call on an io thread. On success the
        // new GRV number and type are stored in preferences with PROCESS_TYPE GRV and the screen
        // reloads; on failure the message is shown and the screen closes with Status "1".
        if(sourceHEADER!=null) {
            dlg.StatusView(true, "Please Wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> arrayResult = new SparseArray<>();
                try {
                    dlg.publishStatus("Getting Lines...");
                    List<STKGRVDETL> lstDETAILS = DOCDB.getSTKGRVDETLs(sourceHEADER.CO, sourceHEADER.Branch, sourceHEADER.TXTP, sourceHEADER.GRVNO);

                    /* SAVE */
                    curHEADER=new STKGRVHEAD();
                    curHEADER.CO=curSUPPLIER.CO;
                    curHEADER.Branch=curSUPPLIER.Branch;
                    curHEADER.Account=curSUPPLIER.Account;
                    curHEADER.Name=curSUPPLIER.Name;
                    curHEADER.DOCTYPE=curSUPPLIER.GRVDocType;
                    curHEADER.TXTP=curTxTp.TxTp;
                    if (curHEADER.DOCTYPE.isEmpty()){
                        curHEADER.DOCTYPE= Utils.Number_Map_String(GENESIS.STK_Param,107);
                    }
                    curHEADER.TAXINDICATOR=curSUPPLIER.GRVVATInd;
                    if (curHEADER.TAXINDICATOR.isEmpty()){
                        curHEADER.TAXINDICATOR= Utils.Number_Map_String(GENESIS.STK_Param,13);
                    }
                    // Warehouse fallback: the user's default warehouse, then stock parameter 104,
                    // then branch parameter 2. When all three are blank, the new header keeps its
                    // default warehouse value.
                    String DEF_WAREHOUSE=session.DEFWH;
                    if (DEF_WAREHOUSE.isEmpty()) {
                        DEF_WAREHOUSE= Utils.Number_Map_String(GENESIS.STK_Param, 104);
                    }
                    if (DEF_WAREHOUSE.isEmpty()) {
                        DEF_WAREHOUSE= Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    }
                    if (!DEF_WAREHOUSE.isEmpty()) {
                        curHEADER.WH=DEF_WAREHOUSE;
                    }
                    if(curHEADER.CREATEDATE.isEmpty()){
                        curHEADER.CREATEDATE=GENESIS.dateFormat.format(new Date());
                        curHEADER.CREATETIME=GENESIS.timeFormat.format(new Date());
                        curHEADER.CREATEUSER=session.USERCODE;
                        curHEADER.CREATEMACID= GENESIS.DEVICE_ID;
                    }

                    // The due and invoice dates are copied from the document date of the new
                    // header.
                    curHEADER.DUEDATE=curHEADER.INVDATE=curHEADER.DOCDATE;
                    if(curHEADER.GRVDATE.isEmpty()) {
                        curHEADER.GRVDATE = GENESIS.dateFormat.format(new Date());
                        curHEADER.GRVSTATUS="O";
                        curHEADER.TXTP=curTxTp.TxTp;
                    }

                    // Company and branch end up taken from the current profile, replacing the
                    // supplier's values set above.
                    curHEADER.CO= GENESIS.CurrentProfile.CO;
                    curHEADER.Branch=GENESIS.CurrentProfile.BRANCH;

                    SparseArray<String> myResult=docUtil.SaveGRV(myDB,DOCDB,STKDB,ACCDB,curSUPPLIER, GENESIS.TILL_PROFILE.TillNo,curHEADER,lstDETAILS,session.USERCODE);
                    String RetCode = Utils.Number_Map_String(myResult, 0);
                    if(RetCode.equalsIgnoreCase("0")){
                        // RefreshMethod works from curHEADER, so these keys matter for later
                        // launches of the screen, when SetupPage reads them back.
                        SharedPreferences.Editor editor = curActivity.getSharedPreferences(curActivity.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                        editor.putString("GRV_NO", curHEADER.GRVNO);
                        editor.putString("GRV_TXTP", curHEADER.TXTP);
                        editor.putString("PROCESS_TYPE", "GRV");
                        editor.apply();
                        arrayResult.put(0, "0");
                        arrayResult.put(1, "Done");
                    }
                    else {
                        // The SaveGRV result, code and message, is passed on unchanged.
                        arrayResult = myResult;
                    }
                } catch(Exception e){
                    arrayResult.put(0, "E-0006");
                    arrayResult.put(1, e.getMessage());
                }
                return arrayResult;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> result) {
                            dlg.StatusView(false, "");
                            try {
                                String RetCode = Utils.Number_Map_String(result, 0);
                                String RetMSG = Utils.Number_Map_String(result, 1);
                                if (RetCode.isEmpty()) {
                                    dlg.ErrorDialog(RetMSG);
                                } else {
                                    if (RetCode.equalsIgnoreCase("0")) {
                                        RefreshMethod();
                                    } else {
                                        dlg.ErrorDialog(RetMSG,new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("Status", "1");
                                                returnIntent.putExtra("DEBMASTER", new DEBMaster());
                                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
        else{
            dlg.ErrorDialog("Document Number Missing!",new DialogUtils.DialogListenerCallback() {
                @Override
                public void onClose() {
                    curActivity.finish();
                }

                @Override
                public void onError(Throwable e) {
                    curActivity.finish();
                }
            });
        }
    }

    /**
     * Searches the local stock file for the word within the price code and warehouses. One match
     * is added directly, several open the stock browser, and none sends a numeric word to
     * CheckGlobal for a server lookup and any other word to a not-found error. An exception in the
     * search leaves an empty list, which takes the no-match route.
     */
    private void ScanRecords(String Word) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            List<STKMaster> lstItems = new ArrayList<>();
            try {
                dlg.publishStatus("Searching '" + Word + "'...");
                HashMap<String, String> mapDATA = new HashMap<String, String>();
                lstItems = STKDB.searchSTKMasters(
                        false,
                        false,
                        GENESIS.CurrentProfile.CO,
                        GENESIS.CurrentProfile.BRANCH, PRICECODE,
                        session.DEFWH,
                        curHEADER.WH,
                        mapDATA,Word,new String[]{},0,0);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return lstItems;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull List<STKMaster> lstItems) {
                        dlg.StatusView(false, "");
                        try {
                            if (lstItems == null) {
                                ShowRecords(false);
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                            } else {
                                lstItems.size();
                                if (lstItems.size() == 1) {
                                    STKMaster curItem = lstItems.get(0);
                                    Add2Cart(curItem);
                                } else if (lstItems.size() > 1) {
                                    StockBrowser(lstItems, Word);
                                } else {
                                    edtStockcode.setText("");
                                    if (!Word.isEmpty()) {
                                        if (Utils.isNumber(Word)) {
                                            CheckGlobal(Word);
                                        } else {
                                            dlg.ErrorDialog("Sorry, Product[" + Word + "] Not Found!!");
                                        }
                                    } else {
                                        dlg.ErrorDialog("Sorry, Product[" + Word + "] Not Found!!");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                        // Focus goes back to the scan field after every outcome.
                        edtStockcode.requestFocus();
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                edtStockcode.requestFocus();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }


                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /* Other Methods */
    protected void StockBrowser(List<STKMaster> lstItems, String Word) {
        // Lists several matches in the shared dialog_browser, showing stock for the document's
        // warehouse. Choosing one calls Add2Cart, which closes the dialog when the item is
        // accepted.
        try {
            edtStockcode.setText("");
            if(dialog_browser==null) {
                dialog_browser = new GenesisDialog(curActivity,Gravity.CENTER);
            }
            dialog_browser.setContentView(R.layout.dialog_list);
            TextView title=dialog_browser.findViewById(R.id.title);
            ListView lvData=dialog_browser.findViewById(R.id.lstResults);
            ImageButton btnClose=dialog_browser.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v->dialog_browser.dismiss());
            StockItemAdapter2 adapter = new StockItemAdapter2(curActivity,myDB,STKDB,curHEADER.WH,lstItems,true,true);
            lvData.setAdapter(adapter);
            adapter.setOnBtnClickListener((v, position) -> {
                try {
                    Add2Cart(lstItems.get(position));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            title.setText(Utils.fromHtml("Stocks: <b>" + Word + "</b>"));
            dlg.StatusView(false, "");
            dialog_browser.show();
            edtStockcode.requestFocus();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
            dlg.StatusView(false, "");
            edtStockcode.requestFocus();
        }
    }

    /**
     * Central add path for a chosen stock item. It blocks held (H) and archived (X) items and,
     * when branch parameter 101 is "Y", the code in branch parameter 107. Otherwise it reuses the
     * existing line for the same non-scale item or builds a new one, adds one unit, stamps the
     * header's account on the line and opens the edit dialog. Items with no stock code are ignored
     * without a message.
     */
    private void Add2Cart(STKMaster curItem) {
        if (curItem != null && !curItem.STOCKCODE.isEmpty()) {
            boolean can_add = true;
            if (curItem.STATUS.equalsIgnoreCase("H")) {
                edtStockcode.setText("");
                can_add = false;
                dlg.ErrorDialog("The Stock Item[" + curItem.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
            }
            if (curItem.STATUS.equalsIgnoreCase("X")) {
                edtStockcode.setText("");
                can_add = false;
                dlg.ErrorDialog("The Stock Item[" + curItem.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
            }
            /* Airtime to be handled in Here */
            if (Utils.Number_Map_String(GENESIS.BR_Param,101).equalsIgnoreCase("Y")){
                if (Utils.Number_Map_String(GENESIS.BR_Param,107).equalsIgnoreCase(curItem.STOCKCODE)){
                    can_add = false;
                    edtStockcode.setText("");
                    dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                }
            }
            if (can_add) {
                STKGRVDETL stkDetail=null;
                double curQty = 0;
                if(!curItem.SCALEITEM.equalsIgnoreCase("Y")){
                    stkDetail = DOCDB.getSTKGRVDETL(curHEADER.CO,curHEADER.Branch,curHEADER.TXTP,curHEADER.GRVNO,curItem.STOCKCODE,curItem.LINKCODE);
                    if (stkDetail != null && stkDetail.recID > 0) {
                        curQty = stkDetail.RECVQTY;
                    }
                }
                if (stkDetail==null) {
                    stkDetail = TILL_UTIL.GetTrolleyItem(myDB, curItem, Utils.Number_Map_String(GENESIS.CO_Param, 3), curHEADER.TAXINDICATOR, curQty);
                }
                stkDetail.RECVQTY+=1;
                stkDetail.Account=curHEADER.Account;
                if(dialog_browser!=null&&dialog_browser.isShowing()){
                    dialog_browser.dismiss();
                }
                EditItem(stkDetail,false);
            }
        }
    }

    /**
     * Server lookup for a numeric code that the local file lacks: the stock master first, then the
     * global (GSM) master. A stock-master hit is saved locally and added to the document, a GSM
     * hit opens the NewStock import dialog with add2cart true, and when neither search finds it
     * the manual form for a new barcode opens.
     */
    void CheckGlobal(String barcode) {
        curActivity.dlg.StatusView(true, "Looking For Stock <strong>" + barcode + "</strong>");
        Observable.fromCallable(() -> {
            STKMaster mst = null;
            String API_LICENSE_SKIP = GENESIS.API_LICENSE_SKIP;
            String CURRENT_USER = GENESIS.CURRENT_USERCODE;
            try {
                // The license skip flag and a fallback user code "T" are set globally only for
                // these searches. The values saved just above are written back in the finally.
                GENESIS.API_LICENSE_SKIP = "Y";
                if(CURRENT_USER.isEmpty())
                    GENESIS.CURRENT_USERCODE = "T";
                // Local stock master first, then the global (GSM) master
                mst = serverSTKConnection.SearchStkMaster(barcode, PRICECODE);
                // If the GSM search also finds nothing, the callable ends with mst null, and
                // RxJava 3 routes that null to onError, which opens the manual form.
                if(mst == null) {
                    mst = serverSTKConnection.SearchGSMMaster(barcode, PRICECODE);
                    mst.GSM = true;
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            } finally {
                GENESIS.API_LICENSE_SKIP = API_LICENSE_SKIP;
                GENESIS.CURRENT_USERCODE = CURRENT_USER;
            }
            return mst;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<STKMaster>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(STKMaster mst) {
                curActivity.dlg.StatusView(false, "");
                try
                {
                    if (mst == null) {
                        ManualEnrollment_Code(barcode);
                        return;
                    }
                    // The found item is stamped with the current company and branch and with the
                    // scanned code as its barcode before saving.
                    mst.CO = GENESIS.CurrentProfile.CO;
                    mst.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    mst.BARCODE = barcode;
                    if (mst.GSM) {
                        NewStock(true, mst);
                        return;
                    }
                    UpdateStock(true, mst, "STKMST", false);
                }
                catch (Exception e2)
                {
                    curActivity.dlg.ErrorDialog(e2.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                curActivity.dlg.StatusView(false, "");
                ManualEnrollment_Code(barcode);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Completes a line before saving it, on an io thread. It copies the header's keys, transaction
     * type, VAT indicator, GRV date and AP onto the line, defaults the tile flag, order line and
     * invoice price and quantity, and recalculates the totals; onNext then writes the line with
     * updateSTKGRVDETL_ID and refreshes. ReturnLine is set to N before CalculateLineTotal, which
     * turns it to Y on returns.
     */
    private void ValidateTrolleyStock(STKGRVDETL temp) {
        Observable.fromCallable(() -> {
            SparseArray<String> sendAway = new SparseArray<>();
            try {
                temp.CO = curHEADER.CO;
                temp.Branch = curHEADER.Branch;
                temp.TXTP = curHEADER.TXTP;
                temp.GRVNO = curHEADER.GRVNO;
                temp.TAXINDICATOR = curHEADER.TAXINDICATOR;
                temp.GRVDATE = curHEADER.GRVDATE;
                temp.ReturnLine = "N";
                if(temp.TileItem == null || temp.TileItem.isEmpty())
                    temp.TileItem = "N";
                // Without an order on the header, the line's order line number is cleared.
                if(curHEADER.ORDERNO == 0)
                    temp.OrderLineNo = 0;
                temp.AP = curHEADER.AP;
                // Invoice price and quantity copy the received values only when they are 0 or
                // less, so an invoice value captured elsewhere is kept.
                if(temp.INVPRICE <= 0)
                    temp.INVPRICE = temp.RECVPRICE;
                if(temp.INVQTY <= 0)
                    temp.INVQTY = temp.RECVQTY;
                CalculateLineTotal(temp);
                sendAway.put(0, "0");
                sendAway.put(1, "Done!!");
            } catch (Exception ex) {
                ex.fillInStackTrace();
                sendAway.put(0, "E-0006");
                sendAway.put(1, ex.getMessage());
            }
            return sendAway;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> result) {
                dlg.StatusView(false, "");
                try
                {
                    // The line is written on the main thread, after the calculation has finished
                    // on the io thread.
                    String CODE = result.get(0);
                    String MESSAGE = result.get(1);
                    if(CODE.equalsIgnoreCase("0")) {
                        DOCDB.updateSTKGRVDETL_ID(temp);
                        RefreshMethod();
                        return;
                    }
                    dlg.ErrorDialog(MESSAGE);
                }
                catch (Exception ex2)
                {
                    dlg.ErrorDialog(ex2.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Deletes one line by its recID on an io thread and refreshes on success; an error code shows
     * its message.
     */
    private void DeleteTrolley(STKGRVDETL temp, boolean stay_alive) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> sendAway = new SparseArray<>();
            try {
                DOCDB.deleteSTKGRVDETL(temp.recID);
                sendAway.put(0, "0");
            } catch (Exception ex) {
                ex.fillInStackTrace();
                sendAway.put(0, "E-0006");
                sendAway.put(1, ex.getMessage());
            }
            return sendAway;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> result) {
                dlg.StatusView(false, "");
                try
                {
                    if (result == null) {
                        dlg.ErrorDialog("Null Result!!");
                        dlg.StatusView(false, "");
                        return;
                    }
                    String CODE = Utils.Number_Map_String(result, 0);
                    if(CODE.equalsIgnoreCase("0"))
                    {
                        dlg.StatusView(false, "");
                        RefreshMethod();
                        return;
                    }
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                    dlg.StatusView(false, "");
                }
                catch (Exception ex2)
                {
                    dlg.ErrorDialog(ex2.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Works out a line's net unit, totals, tax, link quantity and case count from its received
     * price, discount and quantity and the header's VAT indicator. Example with price 10.00,
     * discount 1.00, quantity 5 and a 15 percent rate: net unit 9.00 and RECVTOTAL 45.00. On an
     * exclusive (E) header RECVTOTALINCL is 51.75 and RECVTAX 6.75; on any other header
     * RECVTOTALINCL is 45.00 and RECVTAX is 45.00 - 39.13043 = 5.86957.
     */
    void CalculateLineTotal(STKGRVDETL GDETL) {
        if(curHEADER.TXTP.equalsIgnoreCase("STKRTD"))
            GDETL.ReturnLine = "Y";
        // The invoice side takes the received discount.
        GDETL.INVDISCOUNT = GDETL.RECVDISCOUNT;
        GDETL.RECVNETUNIT = GDETL.RECVPRICE - GDETL.RECVDISCOUNT;
        // This first link-code cost uses LINKQTY as it stood before this call, since LINKQTY is
        // only updated further down; the stock block below sets the value again when RECVQTY is
        // not 0.
        double _LINKCODENETCOST = (GDETL.RECVPRICE - GDETL.DocDiscounts) + GDETL.DocCharges;
        double _LINETOTAL = GDETL.RECVNETUNIT * GDETL.RECVQTY;
        GDETL.LINKCODENETCOST = 0.0d;
        if(GDETL.LINKQTY > 0.0d && _LINKCODENETCOST != 0.0d)
            GDETL.LINKCODENETCOST = Utils.sg_RoundTo(_LINKCODENETCOST / GDETL.UNITS, GDETL.CostDecimal);

        GDETL.RECVTOTAL = _LINETOTAL;
        // With the invoice price and quantity defaulted from the received ones, INVTOTAL equals
        // RECVTOTAL: 45.00 in the example.
        GDETL.INVTOTAL = (GDETL.INVPRICE - GDETL.INVDISCOUNT) * GDETL.INVQTY;

        if(curHEADER.TAXINDICATOR.equalsIgnoreCase("E"))
        {
            // Prices are exclusive, so tax is added to get the inclusive totals
            GDETL.RECVTOTALINCL = Utils.sg_RoundTo(_LINETOTAL * ( 1.00 + (GDETL.TAXRATE / 100.00)), 5);
            GDETL.RECVTAX = GDETL.RECVTOTALINCL - GDETL.RECVTOTAL;

            double INV_TOTALINCL = Utils.sg_RoundTo(GDETL.INVTOTAL * ( 1.00 + (GDETL.TAXRATE / 100.00)), 5);

            // On exclusive headers this difference comes out negative (45.00 - 51.75 = -6.75); the
            // sign is made positive below.
            GDETL.INVTAX = GDETL.INVTOTAL -  INV_TOTALINCL;
        }
        else
        {
            // Prices are inclusive of tax, so the tax is taken out of the amounts
            double INV_EXCL = Utils.sg_RoundTo(GDETL.INVTOTAL / ( 1.00 + (GDETL.TAXRATE / 100.00)), 5);
            double _TOTALEXCL = Utils.sg_RoundTo(_LINETOTAL / ( 1.00 + (GDETL.TAXRATE / 100.00)), 5);

            GDETL.RECVTOTALINCL = _LINETOTAL;
            GDETL.RECVTAX = GDETL.RECVTOTALINCL - _TOTALEXCL;
            GDETL.INVTAX = GDETL.INVTOTAL -  INV_EXCL;
        }

        // Tax amounts are stored as positive values on both the received and the invoice side.
        if(GDETL.RECVTAX < 0)
            GDETL.RECVTAX = GDETL.RECVTAX * -1;

        if(GDETL.INVTAX < 0)
            GDETL.INVTAX = GDETL.INVTAX * -1;

        // Link quantity is the received quantity in base units: 5 packs of 12 units give 60.
        GDETL.LINKQTY = GDETL.RECVQTY * GDETL.UNITS;

        GDETL.INVLinkQty = GDETL.INVQTY * GDETL.UNITS;

        int CASES = 0;

        try {
            if(GDETL.RECVQTY != 0) {
                // CODE is the local stock master. If it is missing, the dereference throws and the
                // catch keeps the values already worked out, with CASES left at 0.
                STKMaster CODE = STKDB.getSTKMaster(GDETL.CO, GDETL.Branch, GDETL.STOCKCODE, GDETL.LINKCODE);
                if(GDETL.RECVQTY != 0 && CODE.PackCase != 0)
                {
                    // Whole cases, truncated: 25 received with a pack case of 12 gives 2.
                    CASES = (int) (GDETL.RECVQTY / CODE.PackCase);
                }
                double COSTPRICEDISCOUNT = 0.0d;
                if(GDETL.RECVQTY != 0) {
                    // The discount is also spread per unit and taken off again: a discount of 1.00
                    // over 5 units adds 0.20, so the net unit becomes 10.00 - (1.00 + 0.20) +
                    // DocCharges, which is 8.80 with no charges.
                    COSTPRICEDISCOUNT = Utils.sg_RoundTo(GDETL.RECVDISCOUNT / GDETL.RECVQTY, CODE.COSTDECIMAL);
                }
                GDETL.RECVNETUNIT = GDETL.RECVPRICE - (GDETL.RECVDISCOUNT + COSTPRICEDISCOUNT) + GDETL.DocCharges; //ADD OR MINUS DOC CHARGE

                GDETL.RECVNNET = GDETL.RECVTOTAL;
                GDETL.LINKCODENETCOST = 0.0;
                if(CODE.UNITS != 0) {
                    if(GDETL.RECVNETUNIT != 0) {
                        // Cost per base unit: 8.80 over 12 units gives 0.73333 at 5 cost decimals.
                        GDETL.LINKCODENETCOST = Utils.sg_RoundTo(GDETL.RECVNETUNIT / CODE.UNITS, CODE.COSTDECIMAL);
                    }
                }

                // Free stock spreads the total over paid and free units: 45.00 over 5 + 1 units
                // gives a net unit of 7.50, and RECVNNET becomes 6 / 45 = 0.13333 at 5 decimals.
                if(GDETL.RECVFREEQTY > 0.0) {
                    GDETL.RECVNETUNIT = Utils.sg_RoundTo(GDETL.RECVTOTAL / (GDETL.RECVQTY + GDETL.RECVFREEQTY), CODE.COSTDECIMAL);
                    if(GDETL.RECVTOTAL != 0)
                        GDETL.RECVNNET = Utils.sg_RoundTo((GDETL.RECVQTY + GDETL.RECVFREEQTY) / GDETL.RECVTOTAL, CODE.COSTDECIMAL);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        GDETL.CASES = CASES;
    }

    /**
     * For a payout, hands the GRV's supplier back so the payout is paid to it.
     */
    void PayoutResult(CRDMaster supplier) {
        // Only the result is set here; the screen still closes through PromptPrint or the no-slip
        // handler.
        if (!ACTION_TYPE.equalsIgnoreCase("PAYOUT")) return;
        Intent result = new Intent();
        result.putExtra("Status", "0");
        result.putExtra("CRDMASTER", supplier);
        result.putExtra("ACTION_TYPE", ACTION_TYPE);
        setResult(RESULT_OK, result);
    }

    void PromptPrint(STKGRVHEAD tempHead)
    {
        // Last step after authorising. When system setting 911 is "Y", a dialog offers No, Slip or
        // Other; otherwise PrintOptions opens directly. Each button of this dialog and each
        // callback outcome, success or error, ends by finishing the activity.
        try
        {
            // Setting 911 = "Y": ask which print-out to produce before finishing
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 911).equalsIgnoreCase("Y") )
            {
                GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                dialog.setContentView(R.layout.dialog_query);
                Button btnYes = (Button)dialog.findViewById(R.id.btnYes);
                Button btnNo = (Button)dialog.findViewById(R.id.btnNo);
                TextView mMessage = (TextView)dialog.findViewById(R.id.message);
                TextView title = (TextView)dialog.findViewById(R.id.title);

                Button btnMore = (Button)dialog.findViewById(R.id.btnMore);
                ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btnClose);

                btnClose.setOnClickListener( btn -> {
                    dialog.dismiss();
                    curActivity.finish();
                });

                btnNo.setOnClickListener( btn -> {
                    dialog.dismiss();
                    curActivity.finish();
                });

                btnYes.setOnClickListener( btn -> {

                    try {
                        // A printing error is shown first, and the screen closes when that dialog
                        // closes.
                        PrintingSale(tempHead, new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String CODE = Utils.Number_Map_String(result, 0);
                                String MESSAGE = Utils.Number_Map_String(result, 1);
                                if(!CODE.isEmpty()) {
                                    if(CODE.equalsIgnoreCase("0"))
                                        curActivity.finish();
                                    else
                                        curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                            @Override
                                            public void onError(Throwable error) {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onClose() {
                                                curActivity.finish();
                                            }
                                        });
                                }
                                else
                                    curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                        @Override
                                        public void onError(Throwable error) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                if(error != null)
                                    curActivity.dlg.ErrorDialog(error.getMessage(), new DialogUtils.DialogListenerCallback() {

                                        @Override
                                        public void onError(Throwable error) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                                else
                                    curActivity.finish();
                            }
                        });
                    } catch (Exception e2) {
                        Toast.makeText(curActivity, "EX " + e2.getMessage(), Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    dialog.dismiss();
                });

                btnMore.setOnClickListener( btn -> {
                    try {
                        PrintOptions(tempHead, new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String CODE = Utils.Number_Map_String(result, 0);
                                String MESSAGE = Utils.Number_Map_String(result, 1);
                                if(!CODE.isEmpty()) {
                                    if(CODE.equalsIgnoreCase("0"))
                                        curActivity.finish();
                                    else
                                        curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                            @Override
                                            public void onError(Throwable error) {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onClose() {
                                                curActivity.finish();
                                            }
                                        });
                                }
                                else
                                    curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                        @Override
                                        public void onError(Throwable error) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                if(error != null)
                                    curActivity.dlg.ErrorDialog(error.getMessage(), new DialogUtils.DialogListenerCallback() {

                                        @Override
                                        public void onError(Throwable error) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                                else
                                    curActivity.finish();
                            }
                        });
                    } catch (Exception e2) {
                        Toast.makeText(curActivity, "EX " + e2.getMessage(), Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    dialog.dismiss();
                });

                // The dialog buttons are labelled No, Slip and Other in that order.
                btnNo.setText(getString(R.string.no));
                btnYes.setText(getString(R.string.slip));
                btnMore.setText(getString(R.string.other));

                btnMore.setVisibility(View.VISIBLE);

                btnNo.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.no_print_32), null, null);
                btnYes.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_32), null, null);
                btnMore.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.view_more_30), null, null);

                title.setText(Utils.fromHtml("Receipt"));
                mMessage.setText(Utils.fromHtml("Do you want receipt <strong>Print-Out</strong>?"));

                dialog.show();
            }
            else
            {
                // Without the prompt, the output picker opens at once and the screen closes when
                // it reports back.
                PrintOptions(tempHead, new ActionListenerCallback(){

                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String CODE = Utils.Number_Map_String(result, 0);
                        String MESSAGE = Utils.Number_Map_String(result, 1);
                        if(!CODE.isEmpty()) {
                            if(CODE.equalsIgnoreCase("0"))
                                curActivity.finish();
                            else
                                curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                    @Override
                                    public void onError(Throwable error) {
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onClose() {
                                        curActivity.finish();
                                    }
                                });
                        }
                        else
                            curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                @Override
                                public void onError(Throwable error) {
                                    curActivity.finish();
                                }

                                @Override
                                public void onClose() {
                                    curActivity.finish();
                                }
                            });
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        if(error != null)
                            curActivity.dlg.ErrorDialog(error.getMessage(), new DialogUtils.DialogListenerCallback() {

                                @Override
                                public void onError(Throwable error) {
                                    curActivity.finish();
                                }

                                @Override
                                public void onClose() {
                                    curActivity.finish();
                                }
                            });
                        else
                            curActivity.finish();
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            curActivity.finish();
        }
    }

    /**
     * Output picker for a saved document. Slip prints through PrintingSale, PDF builds and opens a
     * file, and eMail and WhatsApp open send forms. Closing the picker reports "0" to the
     * callback. The eMail button needs company parameter 58 to be set, and WhatsApp needs system
     * parameter 197 to be "Y".
     */
    protected void PrintOptions(STKGRVHEAD stkgrvhead, ActionListenerCallback callback) {
        try {
            GenesisDialog genesisDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            genesisDialog.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);

            TextView txtTitle = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.title);

            ImageButton btnClose = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                genesisDialog.dismiss();
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "0");
                callback.onActionComplete(result);
            });

            Button btnPrint = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            Button btnPDF = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            Button btnMail = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            Button btn4 = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btn4);

            //Visibility Setup
            btnPrint.setVisibility(View.VISIBLE);
            btnPDF.setVisibility(View.VISIBLE);

            if (Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty())
                btnMail.setVisibility(View.GONE);
            else
                btnMail.setVisibility(View.VISIBLE);

            if (Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y"))
                btn4.setVisibility(View.VISIBLE);
            else
                btn4.setVisibility(View.GONE);

            //Button Text Setup
            btnPrint.setText(Utils.fromHtml("Slip"));
            btnPDF.setText(Utils.fromHtml("PDF"));
            btnMail.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            //Button Icon Setup
            btnPrint.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.print_50), null, null);
            btnPDF.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.pdf_50), null, null);
            btnMail.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.whatsapp_50), null, null);

            //Button Click Setup
            btnPrint.setOnClickListener(v -> {
                PrintingSale(stkgrvhead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
                genesisDialog.dismiss();
            });

            // PDF leaves this picker open and does not call the callback, so another output can be
            // chosen afterwards. A null file from the generator reaches onError under RxJava 3 and
            // shows a failure message.
            btnPDF.setOnClickListener(v -> {
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch printBranch = myDB.getSysBranch(stkgrvhead.CO, stkgrvhead.Branch);
                        CRDMaster crdMaster = ACCDB.getCRDMaster(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.Account, stkgrvhead.AP);
                        List<STKGRVDETL> detls = DOCDB.getSTKGRVDETLs(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.TXTP, stkgrvhead.GRVNO);
                        return PrintUtil.GenerateGRV_PDF(curActivity, printBranch, "", crdMaster, stkgrvhead, detls);
                    } catch (Exception e) {
                        e.fillInStackTrace();

                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull File file) {
                                curActivity.dlg.StatusView(false, "");

                                if (file != null) {
                                    try {
                                        Utils.OpenPDF(curActivity, file);
                                    } catch (Exception e) {
                                        dlg.ErrorDialog(e.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                dlg.ErrorDialog("Failed to generate file");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            });

            btnMail.setOnClickListener(v -> {
                genesisDialog.dismiss();
                Email_Document(stkgrvhead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
            });

            btn4.setOnClickListener(v -> {
                genesisDialog.dismiss();

                WhatsApp_Document(stkgrvhead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
            });

            //Variables Setup
            txtTitle.setText(Utils.fromHtml("Print <b>#" + stkgrvhead.TXTP + "/" + stkgrvhead.GRVNO + "</b>"));

            genesisDialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * Send form for e-mailing the document as a PDF to the supplier. It is prefilled with the
     * supplier's address, a subject by document type and a standard body, above a summary of the
     * document. Sending does not mail directly: it builds the PDF again and stores a MailTrigger
     * for the background mail work registered right after. Closing reports "X"/"Cancelled", which
     * PromptPrint's handlers show as an error before closing the screen.
     */
    private void Email_Document(STKGRVHEAD stkgrvhead, ActionListenerCallback callback) {
        try {
            CRDMaster crdMaster = ACCDB.getCRDMaster(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.Account, stkgrvhead.AP);

            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);

            TextView txtTitle = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            TextView txtMessage = dialog.findViewById(za.co.melsania.genesissystems.R.id.message);

            ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");

                callback.onActionComplete(result);
                dialog.dismiss();
            });

            NoImeEditText txtTo = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String Code = Utils.Number_Map_String(result, 0);
                            String Desc = Utils.Number_Map_String(result, 1);
                            String obj = Utils.Number_Map_String(result, 2);

                            if (Code.equalsIgnoreCase("0")) {
                                txtTo.setText(obj);
                            } else {
                                curActivity.dlg.ErrorDialog(Desc);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtSubject);
            TextInputLayout vwSubject = dialog.findViewById(za.co.melsania.genesissystems.R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String Code = Utils.Number_Map_String(result, 0);
                            String Desc = Utils.Number_Map_String(result, 1);
                            String obj = Utils.Number_Map_String(result, 2);

                            if (Code.equalsIgnoreCase("0")) {
                                txtSubject.setText(obj);
                            } else {
                                curActivity.dlg.ErrorDialog(Desc);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessageBody = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            txtMessageBody.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessageBody, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String Code = Utils.Number_Map_String(result, 0);
                            String Desc = Utils.Number_Map_String(result, 1);
                            String obj = Utils.Number_Map_String(result, 2);

                            if (Code.equalsIgnoreCase("0")) {
                                txtMessageBody.setText(obj);
                            } else {
                                curActivity.dlg.ErrorDialog(Desc);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btnSend = dialog.findViewById(za.co.melsania.genesissystems.R.id.button);

            //Variables Setup
            vwSubject.setVisibility(View.VISIBLE);

            StringBuilder stringBuilder = new StringBuilder();
            if (stkgrvhead.TXTP.equalsIgnoreCase("STKGRV")) {
                String colorAccent = Utils.getColorHex(curActivity, R.color.colorGreen);
                stringBuilder.append("Type: <font color='").append(colorAccent).append("'><b>").append("Receiving").append("</b></font><br>");
            } else if (stkgrvhead.TXTP.equalsIgnoreCase("STKRTD")) {
                String colorAccent = Utils.getColorHex(curActivity, R.color.colorRed);
                stringBuilder.append("Type: <font color='").append(colorAccent).append("'><b>").append("Return").append("</b></font><br>");
            }

            stringBuilder.append("Account: <b>").append(stkgrvhead.Account).append("</b><br>");
            if (!stkgrvhead.DocNo.isEmpty()) {
                String colorAccent = Utils.getColorHex(curActivity, R.color.colorAccent);
                stringBuilder.append("Invoice No.: <font color='").append(colorAccent).append("'><b>").append(stkgrvhead.DocNo).append("</b></font><br>");
            }

            if (!stkgrvhead.DOCDATE.isEmpty()) {
                stringBuilder.append("Invoice Date: <b>").append(stkgrvhead.DOCDATE).append("</b><br>");
            }

            if (!stkgrvhead.DOCREFERENCE.isEmpty()) {
                stringBuilder.append("Invoice Ref.: <b>").append(stkgrvhead.DOCREFERENCE).append("</b><br>");
            }

            stringBuilder.append("Line(s): <b>").append(stkgrvhead.DETAILLINES).append("</b>");
            // Exclusive documents show the exclusive total and others the inclusive one;
            // receivings are signed + and every other type -.
            if (stkgrvhead.TAXINDICATOR.equalsIgnoreCase("E"))
                stringBuilder.append("<br>Total Excl.: <b>").append(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(stkgrvhead.GRVTOTALEXCL)).append("</b>");
            else
                stringBuilder.append("<br>Total Incl.: <b>").append(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(stkgrvhead.GRVTOTALINCL)).append("</b>");

            // Status letters are shown as words, and an unknown letter is shown as it is.
            switch (stkgrvhead.GRVSTATUS.toUpperCase()) {
                case "P":
                    stringBuilder.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "S":
                    stringBuilder.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "T":
                    stringBuilder.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "O":
                    stringBuilder.append("<br>Status: <b>OPEN</b>");
                    break;
                case "R":
                    stringBuilder.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "V":
                    stringBuilder.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "W":
                    stringBuilder.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "X":
                    stringBuilder.append("<br>Status: <b>PARKED</b>");
                    break;
                case "C":
                    stringBuilder.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                default:
                    stringBuilder.append("<br>Status: <b>").append(stkgrvhead.GRVSTATUS).append("</b>");
                    break;
            }

            if (!stkgrvhead.AUTHDATE.isEmpty()) {
                stringBuilder.append("<br>Auth Time: <b>").append(stkgrvhead.AUTHDATE).append(" ").append(stkgrvhead.AUTHTIME).append(" BY: ").append(stkgrvhead.AUTHUSER).append("</b><br>");
            }

            txtMessage.setText(Utils.fromHtml(stringBuilder.toString()));
            txtMessage.setVisibility(View.VISIBLE);

            txtTo.setText(crdMaster.Email);
            String Subject = "GRV #" + stkgrvhead.GRVNO;
            if (stkgrvhead.TXTP.equalsIgnoreCase("STKGRV")) {
                Subject = "Receiving #" + stkgrvhead.GRVNO;
            } else if (stkgrvhead.TXTP.equalsIgnoreCase("STKRTD")) {
                Subject = "Stock Return #" + stkgrvhead.GRVNO;
            }

            txtSubject.setText(Subject);
            txtMessageBody.setText("Please find attached document.");

            // The To, subject and body fields must all be non-empty; each empty one gets its own
            // error and the form stays open.
            btnSend.setOnClickListener(v -> {
                String Mail_To = Objects.requireNonNull(txtTo.getText()).toString();
                String Mail_Body = Objects.requireNonNull(txtMessageBody.getText()).toString();
                String Mail_Subject = Objects.requireNonNull(txtSubject.getText()).toString();

                if (Mail_To.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (Mail_Subject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (Mail_Body.isEmpty()) {
                    txtMessageBody.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        MailTrigger trigger = new MailTrigger();
                        trigger.CO = stkgrvhead.CO;
                        trigger.BRANCH = stkgrvhead.Branch;
                        trigger.TASK_ACTION = "";
                        trigger.TRIES = 0;
                        trigger.TASK = "GRV";
                        trigger.MAIL_TO = Mail_To;
                        trigger.MAIL_BODY = Mail_Body;
                        trigger.MAIL_SUBJECT = Mail_Subject;
                        trigger.TXTP = String.valueOf(stkgrvhead.TXTP);
                        trigger.DOCNO = String.valueOf(stkgrvhead.GRVNO);
                        trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        trigger.STATUS = "0";
                        trigger.STOCKCODE = "";
                        trigger.LINKCODE = "";
                        trigger.ACCOUNT = stkgrvhead.Account;

                        SysBranch sysBranch1 = myDB.getSysBranch(stkgrvhead.CO, stkgrvhead.Branch);
                        List<STKGRVDETL> stkgrvdetLs = DOCDB.getSTKGRVDETLs(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.TXTP, stkgrvhead.GRVNO);

                        // The PDF is named from the transaction type and GRV number, and an older
                        // file of that name is deleted first so the trigger points at a new copy.
                        String File_Name = stkgrvhead.TXTP + "_" + stkgrvhead.GRVNO + ".pdf";
                        File pdfZebra = new File(GENESIS.PDF_DIR, File_Name);
                        try {
                            if (pdfZebra.exists())
                                pdfZebra.delete();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        File file = PrintUtil.GenerateGRV_PDF(curActivity, sysBranch1, pdfZebra.getPath(), crdMaster, stkgrvhead, stkgrvdetLs);
                        if (file != null) trigger.PARAM_1 = file.getAbsolutePath();

                        if (myDB.updateMailTrigger(trigger)) {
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
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> result) {
                                curActivity.dlg.StatusView(false, "");

                                try {
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(result);
                                } catch (Exception e) {
                                    callback.onActionError(e);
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

                // The form closes as soon as the background work starts; the callback reports the
                // outcome later.
                dialog.dismiss();
            });

            txtTitle.setText(Utils.fromHtml("eMail <b>#" + stkgrvhead.TXTP + "/" + stkgrvhead.GRVNO + "</b>"));

            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Send form for the document as a PDF through the prepaid genChat account, addressed to the
     * supplier's cell phone by default. The background step checks that the app is registered,
     * that the account exists and that the balance is enough, builds the PDF again and hands it to
     * SendPrepaidPDF, whose result goes to the callback.
     */
    private void WhatsApp_Document(STKGRVHEAD stkgrvhead, ActionListenerCallback callback)
    {
        try
        {
            CRDMaster crdMaster = ACCDB.getCRDMaster(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.Account, stkgrvhead.AP);

            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);
            TextView title = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            TextView message = dialog.findViewById(za.co.melsania.genesissystems.R.id.message);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(v ->
            {
                SparseArray<String> results = new SparseArray<>();
                results.put(0, "X");
                results.put(1, "Cancelled");
                callback.onActionComplete(results);
                dialog.dismiss();
            });

            NoImeEditText txtTo = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            txtTo.setOnClickListener(view ->
            {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback()
                    {
                        @Override
                        public void onActionComplete(SparseArray<String> results)
                        {
                            String err_code = Utils.Number_Map_String(results, 0);
                            String err_msg = Utils.Number_Map_String(results, 1);
                            String Input_Values = Utils.Number_Map_String(results, 2);
                            if(err_code.equalsIgnoreCase("0"))
                            {
                                txtTo.setText(Input_Values);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(err_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) { }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            txtMessage.setOnClickListener(view ->
            {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback()
                    {
                        @Override
                        public void onActionComplete(SparseArray<String> results)
                        {
                            String err_code = Utils.Number_Map_String(results, 0);
                            String err_msg = Utils.Number_Map_String(results, 1);
                            String Input_Values = Utils.Number_Map_String(results, 2);
                            if(err_code.equalsIgnoreCase("0"))
                            {
                                txtMessage.setText(Input_Values);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(err_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) { }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            final Button button = dialog.findViewById(za.co.melsania.genesissystems.R.id.button);
            final StringBuilder StringBuilder = new StringBuilder();

            if(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV"))
            {
                String GreenHex = Utils.getColorHex(curActivity, R.color.colorGreen);
                StringBuilder.append("Type: <font color='").append(GreenHex).append("'><b>");
                StringBuilder.append("Receiving").append("</b></font>");
                StringBuilder.append("<br>");
            }
            else if(stkgrvhead.TXTP.equalsIgnoreCase("STKRTD"))
            {
                String RedHex = Utils.getColorHex(curActivity, R.color.colorRed);
                StringBuilder.append("Type: <font color='").append(RedHex).append("'><b>");
                StringBuilder.append("Return").append("</b></font>");
                StringBuilder.append("<br>");
            }

            StringBuilder.append("Account: <b>").append(stkgrvhead.Account);
            StringBuilder.append("</b><br>");

            if (!stkgrvhead.DocNo.isEmpty())
            {
                String AccentHex = Utils.getColorHex(curActivity, R.color.colorAccent);
                StringBuilder.append("Invoice No.: <font color='").append(AccentHex).append("'><b>");
                StringBuilder.append(stkgrvhead.DocNo).append("</b></font>");
                StringBuilder.append("<br>");
            }

            if (!stkgrvhead.DOCDATE.isEmpty())
            {
                StringBuilder.append("Invoice Date: <b>").append(stkgrvhead.DOCDATE).append("</b><br>");
            }
            if (!stkgrvhead.DOCREFERENCE.isEmpty())
            {
                StringBuilder.append("Invoice Ref.: <b>").append(stkgrvhead.DOCREFERENCE).append("</b><br>");
            }

            StringBuilder.append("Line(s): <b>").append(stkgrvhead.DETAILLINES);
            StringBuilder.append("</b>");

            if(stkgrvhead.TAXINDICATOR.equalsIgnoreCase("E"))
            {
                StringBuilder.append("<br>Total Excl.: <b>");
                StringBuilder.append(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-");
                StringBuilder.append(Utils.format2Decimal(stkgrvhead.GRVTOTALEXCL));
                StringBuilder.append("</b>");
            }
            else
            {
                StringBuilder.append("<br>Total Incl.: <b>");
                StringBuilder.append(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-");
                StringBuilder.append(Utils.format2Decimal(stkgrvhead.GRVTOTALINCL));
                StringBuilder.append("</b>");
            }

            switch(stkgrvhead.GRVSTATUS.toUpperCase())
            {
                case "S":
                    StringBuilder.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "X":
                    StringBuilder.append("<br>Status: <b>PARKED</b>");
                    break;
                case "O":
                    StringBuilder.append("<br>Status: <b>OPEN</b>");
                    break;
                case "T":
                    StringBuilder.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "R":
                    StringBuilder.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "C":
                    StringBuilder.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                case "P":
                    StringBuilder.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "V":
                    StringBuilder.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "W":
                    StringBuilder.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                default:
                    StringBuilder.append("<br>Status: <b>");
                    StringBuilder.append(stkgrvhead.GRVSTATUS).append("</b>");
                    break;
            }

            if (!stkgrvhead.AUTHDATE.isEmpty())
            {
                StringBuilder.append("<br>Auth Time: <b>").append(stkgrvhead.AUTHDATE).append(" ");
                StringBuilder.append(stkgrvhead.AUTHTIME).append(" BY: ").append(stkgrvhead.AUTHUSER).append("</b>");
                StringBuilder.append("<br>");
            }

            message.setText(Utils.fromHtml(StringBuilder.toString()));
            message.setVisibility(View.VISIBLE);

            txtTo.setText(crdMaster.CellPhone);
            txtMessage.setText("Please find attached document.");

            button.setOnClickListener(view ->
            {
                String destination_number = Objects.requireNonNull(txtTo.getText()).toString();
                String send_message = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() ->
                {
                    SparseArray<String> res = new SparseArray<>();
                    try
                    {
                        if(GENESIS.CurrentProfile != null)
                        {
                            genChatPrepaid genChatPrepaid = GenChatUtil.getAccount();
                            if(genChatPrepaid != null && !genChatPrepaid.ACCOUNT.isEmpty())
                            {
                                // The balance left after this message must still cover one more message
                                if(genChatPrepaid.BALANCE - genChatPrepaid.CHAT_RATE < genChatPrepaid.CHAT_RATE)
                                {
                                    // For example, with a rate of 0.40 a balance of 1.00 leaves
                                    // 0.60 and the message is sent, while a balance of 0.70 leaves
                                    // 0.30 and it is refused.
                                    res.put(0, "E-0006");
                                    res.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                    return res;
                                }

                                // The display name of the file depends on the type: Receiving,
                                // Stock Return or GRV, followed by the number.
                                String filename = "GRV #" + stkgrvhead.GRVNO;
                                if(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV"))
                                {
                                    filename = "Receiving #" + stkgrvhead.GRVNO;
                                }
                                else if(stkgrvhead.TXTP.equalsIgnoreCase("STKRTD"))
                                {
                                    filename = "Stock Return #" + stkgrvhead.GRVNO;
                                }

                                SysBranch sysBranch = myDB.getSysBranch(stkgrvhead.CO, stkgrvhead.Branch);
                                List<STKGRVDETL> stkgrvdetlList = DOCDB.getSTKGRVDETLs(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.TXTP, stkgrvhead.GRVNO);

                                String file_name = stkgrvhead.TXTP + "_" + stkgrvhead.GRVNO + ".pdf";

                                File f = new File(GENESIS.PDF_DIR, file_name);
                                try
                                {
                                    if(f.exists())
                                    {
                                        f.delete();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.fillInStackTrace();
                                }

                                // The file returned by the generator is what gets sent.
                                File File_Path = PrintUtil.GenerateGRV_PDF(curActivity, sysBranch, f.getPath(), crdMaster, stkgrvhead, stkgrvdetlList);

                                res = GenChatUtil.SendPrepaidPDF(destination_number, filename, send_message, File_Path);
                            }
                            else
                            {
                                res.put(0, "E-0006");
                                res.put(1, "Sorry, genChat Account not found!");
                            }
                        }
                        else
                        {
                            res.put(0, "E-0006");
                            res.put(1, "Sorry, App is Not Registered!");
                        }
                    }
                    catch (Exception e)
                    {
                        e.fillInStackTrace();
                        res.put(0, "E-0006");
                        res.put(1, e.getMessage());
                        res.put(2, "");
                    }
                    return res;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>()
                {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(SparseArray<String> results)
                    {
                        try
                        {
                            curActivity.dlg.StatusView(false,"");
                            callback.onActionComplete(results);
                        }
                        catch (Exception e)
                        {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) { callback.onActionError(e); }

                    @Override
                    public void onComplete() { }
                });
                // The form closes as soon as sending starts; the callback reports the outcome.
                dialog.dismiss();
            });
            
            title.setText(Utils.fromHtml("WhatsApp <b>#"+ stkgrvhead.TXTP + "/" +stkgrvhead.GRVNO + "</b>"));
            dialog.show();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Builds the slip text for the document on an io thread and stores it in mySlips under the
     * type, the GRV number and "_0", then prints it through PrintLoop on the main thread. A logo
     * is fetched from the server first when system setting 956 is "Y". mySlips is cleared first so
     * that only this slip is printed, and a failed logo fetch is ignored so the slip prints
     * without it.
     */
    private void PrintingSale(STKGRVHEAD stkgrvhead, ActionListenerCallback callback)
    {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();

        Observable.fromCallable(() ->
        {
            SparseArray<String> res = new SparseArray<>();
            try
            {
                if(stkgrvhead != null)
                {
                    String Title = stkgrvhead.TXTP+stkgrvhead.GRVNO+"_0";
                    String URL = "";
                    //======= Get Image From Server =======
                    Bitmap bitmap = null;
                    try
                    {
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y"))
                        {
                            URL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            URL = URL + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                            bitmap = Utils.getBitmapFromURL(URL);
                        }
                    }
                    catch (Exception e)
                    {
                        e.fillInStackTrace();
                    }
                    //======= Get Image From Server =======
                    SysBranch sysBranch = myDB.getSysBranch(stkgrvhead.CO, stkgrvhead.Branch);
                    List<STKGRVDETL> stkgrvdetlList = DOCDB.getSTKGRVDETLs(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.TXTP, stkgrvhead.GRVNO);

                    StringBuilder Slip = PrintUtil.GRV_Slip(bitmap, "N", sysBranch, stkgrvhead, stkgrvdetlList, "3");
                    mySlips.put(Title, Slip);
                }
                // A null header still reports "0", and PrintLoop then has no jobs to print.
                res.put(0, "0");
                res.put(1, "Ready");
            }
            catch (Exception e)
            {
                e.fillInStackTrace();
                res.put(0, "E-PRINT");
                res.put(1, "Exception: " + e.getMessage());
            }
            return res;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>()
        {
            @Override public void onSubscribe(Disposable d) { }
            @Override
            public void onNext(SparseArray<String> results)
            {
                curActivity.dlg.StatusView(false,"");

                try
                {
                    String err_code = Utils.Number_Map_String(results, 0);
                    // A build failure skips printing and passes the error code to the callback.
                    if(err_code.equalsIgnoreCase("0"))
                    {
                        PrintLoop(new ActionListenerCallback()
                        {
                            @Override
                            public void onActionComplete(SparseArray<String> results) { callback.onActionComplete(results); }
                            @Override
                            public void onActionError(Throwable e) { callback.onActionError(e); }
                        });
                    }
                    else
                    {
                        callback.onActionComplete(results);
                    }
                }
                catch (Exception e)
                {
                    callback.onActionError(e);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                callback.onActionError(e);
            }

            @Override
            public void onComplete() { }
        });
    }

    /**
     * Turns each slip in mySlips into a print job and prints them through PrintUtil.PrintJobs on
     * the device named by system setting 30. When printing succeeds and the cut-slip prompt is on
     * (system setting 40), the callback waits until that prompt is dismissed; otherwise it is
     * called at once with the print result.
     */
    private void PrintLoop(final ActionListenerCallback callback)
    {
        try
        {
            List<MyPrintJob> myPrintJobList = new ArrayList<>();
            for(Map.Entry<String,StringBuilder> entry : mySlips.entrySet())
            {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                myPrintJobList.add(job);
            }

            // A printer is made here if none exists yet.
            if(myPrinter == null)
            {
                myPrinter = new MyPrinter(curActivity);
            }

            SparseArray<String> res1 = PrintUtil.PrintJobs(curActivity, myDB, myPrinter, PRINTER_DEVICE, myPrintJobList);

            String err_code = Utils.Number_Map_String(res1, 0);
            if(err_code.equalsIgnoreCase("0"))
            {
                if(ASK_TO_CUT_SLIP)
                {
                    GenesisDialog dialog = new GenesisDialog(curActivity,Gravity.CENTER);

                    dialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_icon_button1);
                    TextView message = dialog.findViewById(za.co.melsania.genesissystems.R.id.message);
                    TextView title = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
                    ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
                    Button button = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnYes);
                    button.setText(getString(R.string.ok));
                    btnClose.setOnClickListener(v -> dialog.dismiss());
                    button.setOnClickListener(v -> dialog.dismiss());

                    title.setText(Utils.fromHtml("Receipt!!"));
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                    dialog.setOnDismissListener(dialog1 -> callback.onActionComplete(res1));
                    dialog.show();
                }
                else
                {
                    callback.onActionComplete(res1);
                }
            }
            else
            {
                callback.onActionComplete(res1);
            }
        }
        catch (Exception e)
        {
            callback.onActionError(e);
        }
    }
}
