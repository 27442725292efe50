/*
 * Drives the picking of one order slip. SetupPage loads, on an IO thread, the slip header named by
 * session.CURRENT_PICKING_SLIP together with its order, warehouse, rep, debtor and aged balance,
 * and RefreshMethod then redraws the slip lines from documentDB. Scanned or typed codes pass
 * through ScanRecords and Add2Cart to a slip line. EditItem or the row's own input sets that
 * line's quantity, and ValidateTrolleyStock saves it. DocDone checks the slip with
 * CheckCompleteSlip, saves it through SaveOrderPicking, clears the CURRENT_PICKING_SLIP
 * preference, and then either finishes or moves on to PromptPrint. Background steps return a
 * SparseArray whose key 0 holds "0" on success and whose key 1 holds a message.
 */
package za.co.melsania.standalonetill.views.stk;

import static za.co.melsania.genesissystems.control.Utils.Number_Map_String;
import static za.co.melsania.genesissystems.control.Utils.String2Double;
import static za.co.melsania.genesissystems.control.Utils.String2Float;
import static za.co.melsania.genesissystems.control.Utils.String2Int;
import static za.co.melsania.genesissystems.control.Utils.formatDecimal;
import static za.co.melsania.genesissystems.control.Utils.formatWeight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipDet_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItem_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.TerminalDisplayActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.RecyclerSlipLinesAdapter;
import za.co.melsania.standalonetill.views.widgets.StockItemAdapter2;

/**
 * Uses many fields it does not declare, such as dlg, session, curActivity, myDB, STKDB, DOCDB,
 * ACCDB, docUtil, curWH, curRep, curPOSTill, presentation and mySlips, so they come from
 * GlobalTerminal or its ancestors. The fields below hold the slip being picked. SetupPage fills
 * most of them on a background thread before its main-thread result calls RefreshMethod, so
 * nothing here should read them earlier.
 */
public class PickTerminalActivity extends GlobalTerminal {

    /**
     * Opens the completion dialog in DocDone; RefreshMethod relabels it Complete Picking on each
     * refresh.
     */
    Button  btnDone;

    /**
     * The order document the slip was cut from, looked up in SetupPage by the header's CO, BRANCH,
     * TxTp and DocNo. Its TotalIncl drives the credit test in DocDone, and its DocOrigin decides
     * whether GenChatUtil is told about progress.
     */
    private DOCHeader ORDER;

    /**
     * Header of the slip being picked; null until SetupPage finds it, and RefreshMethod finishes
     * the screen while it is still null. Its CO, BRANCH and PickSlipNo key every line, serial and
     * kit item query in this class.
     */
    private ORDPickSlipHdr curHEADER;
    /**
     * Debtor for the slip account. SetupPage builds and saves one from the order's fields when
     * none is on file, so DocDone can always read a CreditLimit once setup has succeeded.
     */
    private DEBMaster curDebtor;
    /**
     * VIP member looked up from ORDER.Vipno in SetupPage and handed unchanged to SaveOrderPicking.
     */
    VIPMember curVIPMember;
    /**
     * Aged balance generated in SetupPage; when it is null, DocDone counts the debtor balance as
     * zero.
     */
    DEBBalance curDEBBalance;
    /**
     * Slip lines list; its adapter is replaced on every RefreshMethod, and Add2Cart scrolls it to
     * a matched row.
     */
    private RecyclerView listDoc;
    /**
     * Branch flags read in SetupPage. CHECK_ONHAND, from BR_Param 183, lets ValidateTrolleyStock
     * compare picks with stock on hand. VALIDATE_BARCODE, from BR_Param 187, sends scanned lines
     * straight to EditItem and blocks taps on list rows.
     */
    boolean CHECK_ONHAND = false, VALIDATE_BARCODE = false;
    /**
     * Last code scanned or typed, passed to ScanRecords; typed input is trimmed, scanner input is
     * used as delivered.
     */
    private String query = "";
    /**
     * Slip lines shown in the list. RefreshMethod and CheckCompleteSlip reload it from documentDB,
     * adapter row positions index into it, and DocDone hands it to SaveOrderPicking right after
     * CheckCompleteSlip has reloaded it.
     */
    private List<ORDPickSlipDet> resultItems = new ArrayList<>();

    /**
     * Account code read from CO_Param 76 in SetupPage; a slip on this account never takes the
     * credit path in DocDone.
     */
    String DEF_CASH_ACCOUNT = "";
    /**
     * Filled in SetupPage from getSysTAXes for the codes Z, S and C.
     */
    List<SysTax> TAXES = new ArrayList<>();


    /**
     * Binds the title bar. HeaderView and txtLogo are recoloured and retitled by RefreshMethod,
     * btnDone opens DocDone, and the back button opens the Out dialog instead of leaving at once.
     */
    void loadHeader_Controls() {
        HeaderView = findViewById(R.id.pageTop);
        txtLogo = findViewById(R.id.txtHeader);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(v -> {
            DocDone();
        });
        Button btnClose = findViewById(R.id.btnBack);
        btnClose.setOnClickListener(v -> {
            Out();
        });

    }

    /**
     * Binds the view shown in place of the list when the slip has no lines; ShowRecords switches
     * between the two, so both must be bound before the first refresh.
     */
    void loadEmpty_Controls(){
        try {
            EmptyView  = findViewById(R.id.EmptyForm);
            MessageEmpty = findViewById(R.id.txtEmpty);

        }catch (Exception e){
            e.fillInStackTrace();

        }

    }
    /**
     * Shows either the slip list or the empty view, resetting the empty message each time, and
     * returns focus to the code field so the next scan lands there.
     */
    private void ShowRecords(boolean visible){

        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (visible){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);

        }
        edtStockcode.requestFocus();
    }
    /**
     * Binds the code field, list and totals, and wires three input paths that all end in
     * ScanRecords: Enter or Search in the field, the scanner listener and the on-screen full
     * keyboard. It ends by starting SetupPage, so it must run after the other two loaders have
     * bound their views.
     */
    void loadMain_Controls() {

        FloatingActionButton fbScanner = findViewById(R.id.btnScanner);
        //EditText
        edtStockcode = findViewById(R.id.edtStockcode);

        listDoc = findViewById(R.id.lstEvents);
        txtTotal = findViewById(R.id.txtTotal);
        txtSubTotal = findViewById(R.id.txtSubTotal);
        Button btnEdit = findViewById(R.id.btnEdit);

        // A RecyclerView lays out nothing until it has a layout manager; the adapter itself is
        // attached later, by RefreshMethod, on every refresh.
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        btnEdit.setOnClickListener(v -> {
            DocMenu();
        });
        // Acts on ACTION_DOWN only, so one Enter press is not handled twice by its down and up
        // events. Returning true consumes Enter and Search so the field inserts nothing, while
        // every other key returns false and passes through.
        edtStockcode.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    // Perform action on key press
                    query = Objects.requireNonNull(edtStockcode.getText()).toString().trim();
                    // The field is cleared at once so the next scan starts empty, which is why the
                    // text is copied into query first.
                    edtStockcode.setText("");
                    if (!query.isEmpty()) {
                        // "?" or "." opens the stock picker instead of searching. Its choice comes
                        // back through launchActivity as Status "0" with an STKMASTER extra, which
                        // Add2Cart then handles like a scan.
                        if (!query.equalsIgnoreCase("?") && !query.equalsIgnoreCase(".")) {
                            dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                            ScanRecords(query);
                        }else {
                            Intent catIntent = new Intent(curActivity, SelectStockActivity.class);
                            catIntent.putExtra("USERCODE",session.USERCODE);
                            catIntent.putExtra("SELECTABLE",true);
                            catIntent.putExtra("SHOW_COSTS",true);
                            //Passing Price
                            catIntent.putExtra("PRICECODE",PRICECODE);
                            launchActivity.launch(catIntent);
                        }

                    }
                    return true;
                }
            }
            return false;
        });

        //ImageButton
        fbScanner.setOnClickListener(v -> {
            // Same entry point as the volume keys in dispatchKeyEvent; the camera check happens
            // inside OpenScanner.
            OpenScanner();
        });
        // Codes from the scanner listener are searched as delivered, without trimming and without
        // the "?" and "." picker shortcut that typed input has.
        setOnScanListener((barcode, source) -> {
            query = barcode;
            edtStockcode.setText("");
            if (!query.isEmpty()) {

                dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                ScanRecords(query);
            }

        });
        // Tapping the field opens the app's full keyboard. Result key 0 is "0" on success, key 1 a
        // message and key 2 the typed text, which then follows the same search or picker path as a
        // typed Enter.
        edtStockcode.setOnClickListener(v -> {
            try{
                Utils.OpenFullKeyboard(curActivity, edtStockcode, false, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String response = Number_Map_String(result, 0);
                        String responseMessage = Number_Map_String(result, 1);
                        String data = Number_Map_String(result, 2);
                        if (response.equalsIgnoreCase("0")) {
                            query = data;
                            if (!query.isEmpty()) {
                                if (!query.equalsIgnoreCase("?") && !query.equalsIgnoreCase(".")) {
                                    dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                                    ScanRecords(query);
                                }else {
                                    Intent catIntent = new Intent(curActivity, SelectStockActivity.class);
                                    catIntent.putExtra("USERCODE",session.USERCODE);
                                    catIntent.putExtra("SELECTABLE",true);
                                    catIntent.putExtra("PRICECODE",PRICECODE);
                                    catIntent.putExtra("SHOW_COSTS",true);
                                    launchActivity.launch(catIntent);
                                }
                                // Cleared after the search has started; ScanRecords already holds
                                // its own copy of the text.
                                edtStockcode.setText("");
                            }

                        } else{
                            dlg.ErrorDialog(responseMessage);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        Toast.makeText(curActivity, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }catch (Exception e){
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Started last so every view above is bound before its result calls RefreshMethod and
        // ShowRecords.
        SetupPage();
    }

    /**
     * Offers two ways to leave. The button labelled suspend only finishes and leaves the
     * CURRENT_PICKING_SLIP preference as it is. The button labelled cancel writes an empty string
     * to that preference and rebuilds session before finishing. The dialog is shown only while the
     * activity is not destroyed and its window is active, so nothing is shown over a closing
     * screen.
     */
    @Override
    public void Out(){
        try {
            GenesisDialog optionsDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            optionsDialog.setContentView(R.layout.dialog_query);
            TextView title = optionsDialog.findViewById(R.id.title);
            TextView messageTV = optionsDialog.findViewById(R.id.message);
            ImageButton btnClose = optionsDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> optionsDialog.dismiss());

            Button btnYes = optionsDialog.findViewById(R.id.btnYes);
            Button btnNo = optionsDialog.findViewById(R.id.btnNo);


            // Labelled suspend further down; nothing stored is changed before the screen closes.
            btnNo.setOnClickListener(view -> {
                optionsDialog.dismiss();
                curActivity.finish();
            });

            // Labelled cancel further down; the preference is cleared before session is rebuilt so
            // the new session is built after the change.
            btnYes.setOnClickListener(v -> {

                try {

                    // The preferences file is named after the app_name string, the same file
                    // DocDone and the park handler clear.
                    SharedPreferences prefgetRegID = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE);
                    SharedPreferences.Editor prefEdit = prefgetRegID.edit();
                    prefEdit.putString("CURRENT_PICKING_SLIP", "");
                    prefEdit.apply();
                    session = new LOCAL_SESSION(curActivity);
                    curActivity.finish();

                } catch (Exception err) {
                    // A failure here is shown as a toast and the dialog is still dismissed below.
                    Toast.makeText(curActivity, "Button Close: " + err.getMessage(), Toast.LENGTH_LONG).show();
                }
                optionsDialog.dismiss();

            });
            btnNo.setText(getString(R.string.suspend));
            btnYes.setText(getString(R.string.cancel_trans));
            title.setText(Utils.fromHtml("Closing"));
            messageTV.setText(Utils.fromHtml("Select Closing Method:"));


            // Both checks guard against showing a dialog for an activity that is already going
            // away.
            if (!curActivity.isDestroyed() && curActivity.getWindow().isActive()) {
                optionsDialog.show();
            }


        } catch (Exception err) {
            err.fillInStackTrace();
        }
    }
    /**
     * Re-initialises GENESIS and reloads its local parameters when it reports that it needs a
     * restart, then finishes the screen if there is still no CurrentProfile. onCreate calls it
     * before the database handles are built, and a launched screen returning Status xx calls it
     * again.
     */
    void DB_INI(){
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
        if (GENESIS.CurrentProfile == null)
            curActivity.finish();

    }
    /**
     * Reuses a menu layout shared with another terminal, hiding its account, void and header
     * buttons and relabelling the auto-enrol button as Re Sync, which rebuilds the slip lines
     * through ImportOrderPicking. If curHEADER is null, building the message throws and the catch
     * shows the error dialog instead.
     */
    protected void DocMenu() {
        try {
            GenesisDialog optionsDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            optionsDialog.setContentView(R.layout.dialog_grvterminal_menu);
            TextView title = optionsDialog.findViewById(R.id.title);
            TextView messageView = optionsDialog.findViewById(R.id.message);
            ImageButton btnClose = optionsDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> optionsDialog.dismiss());

            Button btnAccount = optionsDialog.findViewById(R.id.btnAccount);
            Button btnVoid = optionsDialog.findViewById(R.id.btnVoid);
            Button btnHeader = optionsDialog.findViewById(R.id.btnHeader);
            Button btnResync = optionsDialog.findViewById(R.id.btnAutoEnroll);
            btnAccount.setVisibility(View.GONE);
            btnVoid.setVisibility(View.GONE);
            btnHeader.setVisibility(View.GONE);
            btnResync.setText(Utils.fromHtml("Re Sync<"));
            // The menu is dismissed before the import starts, so only the import status view stays
            // on screen.
            btnResync.setOnClickListener(v -> {
                try {
                    optionsDialog.dismiss();
                    ImportOrderPicking();

                } catch (Exception e) {
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            messageView.setText(Utils.fromHtml("Slip No: <b>" + curHEADER.PickSlipNo + "</b><br>Document No: <b>" + curHEADER.DocNo + "</b><br>Account: <b>" + curHEADER.Account + "</b><br>"));
            messageView.setVisibility(View.VISIBLE);
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            optionsDialog.show();

        } catch (Exception e) {

            dlg.ErrorDialog(e.getMessage());

        }
    }
    /**
     * Shows the completion dialog. Its two visible buttons, Complete and Complete(No Slip), run
     * the same slip check, credit test and save. They differ only in the status text sent to
     * GenChatUtil and in the next step: Complete clears the stored slip and calls PromptPrint,
     * while No Slip clears it and finishes. The park button is set to GONE, and its handler sets
     * Status "X" instead of completing.
     */
    protected void DocDone(){
        try {

            GenesisDialog optionsDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            optionsDialog.setContentView(R.layout.dialog_terminal_done);
            TextView title = optionsDialog.findViewById(R.id.title);
            TextView messageTV = optionsDialog.findViewById(R.id.message);
            ImageButton btnClose = optionsDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> optionsDialog.dismiss());

            Button btnPark = optionsDialog.findViewById(R.id.btnPark);
            Button btnPay = optionsDialog.findViewById(R.id.btnPay);
            Button btnNoSlipPay = optionsDialog.findViewById(R.id.btnNoSlipPay);
            // The layout's icons are replaced so the buttons read as print, no-slip and park
            // actions.
            btnPark.setVisibility(View.GONE);
            btnNoSlipPay.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.double_tick_48), null, null);
            btnPay.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_48), null, null);
            btnPark.setCompoundDrawablesWithIntrinsicBounds(null,  Utils.getDrawable(curActivity, R.drawable.clock_48), null, null);
            btnNoSlipPay.setText(Utils.fromHtml("Complete(No Slip)"));
            btnPay.setText(Utils.fromHtml("Complete"));
            btnPay.setOnClickListener(v -> {

                // CheckCompleteSlip also reloads resultItems, so the save below uses what is
                // stored rather than what the list last showed.
                if (CheckCompleteSlip()) {
                    // The balance is the sum of the eight aged buckets: with 300 current, 200 at
                    // 30 days and nothing older, it comes to 500. Without a balance record it
                    // stays 0.
                    double debtorBalance = 0;
                    if (curDEBBalance != null) {
                        double fCurrentBal = curDEBBalance.DCurr;
                        double f30Bal = curDEBBalance.D030;
                        double f60Bal = curDEBBalance.D060;
                        double f90Bal = curDEBBalance.D090;
                        double fFP120Bal = curDEBBalance.D120;
                        double fFP150Bal = curDEBBalance.D150;
                        double fFPO180Bal = curDEBBalance.D180;
                        double fOverNTBal = curDEBBalance.DOver;
                        //Calculate Total Balance
                        debtorBalance = fCurrentBal + f30Bal + f60Bal + f90Bal + fFP120Bal + fFP150Bal + fFPO180Bal + fOverNTBal;
                    }
                    // Available credit: with a CreditLimit of 5000 and a debtorBalance of 3200,
                    // debtorAvail is 1800.
                    double debtorAvail = curDebtor.CreditLimit - debtorBalance;
                    boolean POSTTILLINV = false;
                    // Status defaults to "5". It becomes "9", with POSTTILLINV set, only for an
                    // account other than DEF_CASH_ACCOUNT whose available credit covers
                    // ORDER.TotalIncl. With 1800 available, a TotalIncl of 1500 gives "9" and 2000
                    // keeps "5"; the cash account always keeps "5".
                    curHEADER.Status = "5";
                    if (!curHEADER.Account.equalsIgnoreCase(DEF_CASH_ACCOUNT) && debtorAvail >= ORDER.TotalIncl) {
                        POSTTILLINV = true;
                        curHEADER.Status = "9";
                    }

                    // Serials and kit items are read for the whole slip so SaveOrderPicking
                    // receives every child row together with the lines.
                    List<ORDPickSlipSerials> pickSlipSerials = DOCDB.getORDPickSlipSerials(curHEADER.CO, curHEADER.BRANCH, curHEADER.PickSlipNo);
                    List<ORDPickSlipKitItems> pickSlipKitItems = DOCDB.getORDPickSlipKitItems(curHEADER.CO, curHEADER.BRANCH, curHEADER.PickSlipNo);

                    // Result keys used below: 0 is the code, 1 the message shown on failure, and
                    // 2, 3 and 4 a tax number, batch code and batch number passed on to
                    // GenChatUtil.
                    SparseArray<String> completeResult = docUtil.SaveOrderPicking(myDB, DOCDB, STKDB, ACCDB, POSTTILLINV, true, curPOSTill,
                            curDebtor, curVIPMember, curWH, curRep, curHEADER, resultItems,
                            pickSlipSerials, pickSlipKitItems, GENESIS.APP_VERSION, GENESIS.CURRENT_USERCODE);
                    String CO_CODE = Number_Map_String(completeResult, 0);
                    if (CO_CODE.equalsIgnoreCase("0")) {
                        String TAXNumber = Number_Map_String(completeResult, 2);
                        String BatchCode = Number_Map_String(completeResult, 3);
                        String BatchNo = Number_Map_String(completeResult, 4);
                        // The GenChatUtil post runs off the main thread. Any failure inside it is
                        // caught, and the callable still reports "0", so onNext runs and the slip
                        // is closed locally even when the post fails.
                        Observable.fromCallable(() -> {
                            SparseArray<String> result = new SparseArray<>();
                            try {
                                // Only orders whose DocOrigin is GENCHAT are reported, here with
                                // status "9" and a done-picking message.
                                if (ORDER.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                    SysBranch branchInfo = myDB.getSysBranch(ORDER.CO, ORDER.BRANCH);
                                    String message = "[" + session.USERNAME + "] is done picking your order";
                                    GenChatUtil.PostOrderStatus(branchInfo, ORDER.DocOriginRef, "9",message, BatchCode, BatchNo, TAXNumber);
                                }
                            } catch (Exception err) {
                                err.fillInStackTrace();
                            }
                            try {
                                result.put(0,"0");
                                result.put(1,"Done");
                                return result;
                            } catch (Exception e) {
                                result.put(0,"E-0006");
                                result.put(1,e.getMessage());
                            }
                            return result;
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(SparseArray<String> result) {
                                        // Clears the CURRENT_PICKING_SLIP preference and rebuilds
                                        // session, then hands over to PromptPrint, whose callback
                                        // paths end by finishing the screen.
                                        SharedPreferences prefgetRegID = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE);
                                        SharedPreferences.Editor prefEdit = prefgetRegID.edit();
                                        prefEdit.putString("CURRENT_PICKING_SLIP", "");
                                        prefEdit.apply();
                                        session = new LOCAL_SESSION(curActivity);
                                        PromptPrint(curHEADER);

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else
                        dlg.ErrorDialog(Number_Map_String(completeResult, 1));

                }

            });
            // Same steps as Complete, but the message says the order was invoiced, and after
            // clearing the stored slip the screen finishes at once, with no print prompt and no
            // session rebuild.
            btnNoSlipPay.setOnClickListener(v -> {

                if (CheckCompleteSlip()) {
                    double debtorBalance = 0;
                    if (curDEBBalance != null) {
                        double fCurrentBal = curDEBBalance.DCurr;
                        double f30Bal = curDEBBalance.D030;
                        double f60Bal = curDEBBalance.D060;
                        double f90Bal = curDEBBalance.D090;
                        double fFP120Bal = curDEBBalance.D120;
                        double fFP150Bal = curDEBBalance.D150;
                        double fFPO180Bal = curDEBBalance.D180;
                        double fOverNTBal = curDEBBalance.DOver;
                        //Calculate Total Balance
                        debtorBalance = fCurrentBal + f30Bal + f60Bal + f90Bal + fFP120Bal + fFP150Bal + fFPO180Bal + fOverNTBal;
                    }
                    double debtorAvail = curDebtor.CreditLimit - debtorBalance;
                    boolean POSTTILLINV = false;
                    curHEADER.Status = "5";
                    if (!curHEADER.Account.equalsIgnoreCase(DEF_CASH_ACCOUNT) && debtorAvail >= ORDER.TotalIncl) {
                        POSTTILLINV = true;
                        curHEADER.Status = "9";
                    }

                    List<ORDPickSlipSerials> pickSlipSerials = DOCDB.getORDPickSlipSerials(curHEADER.CO, curHEADER.BRANCH, curHEADER.PickSlipNo);
                    List<ORDPickSlipKitItems> pickSlipKitItems = DOCDB.getORDPickSlipKitItems(curHEADER.CO, curHEADER.BRANCH, curHEADER.PickSlipNo);

                    SparseArray<String> completeResult = docUtil.SaveOrderPicking(myDB, DOCDB, STKDB, ACCDB, POSTTILLINV, true, curPOSTill,
                            curDebtor, curVIPMember, curWH, curRep, curHEADER, resultItems,
                            pickSlipSerials, pickSlipKitItems, GENESIS.APP_VERSION, GENESIS.CURRENT_USERCODE);
                    String CO_CODE = Number_Map_String(completeResult, 0);
                    if (CO_CODE.equalsIgnoreCase("0")) {
                        String TAXNumber = Number_Map_String(completeResult, 2);
                        String BatchCode = Number_Map_String(completeResult, 3);
                        String BatchNo = Number_Map_String(completeResult, 4);
                        Observable.fromCallable(() -> {
                            SparseArray<String> result = new SparseArray<>();
                            try {
                                if (ORDER.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                    SysBranch branchInfo = myDB.getSysBranch(ORDER.CO, ORDER.BRANCH);
                                    String message = "[" + session.USERNAME + "] has invoiced your order.";
                                    // The PostOrderStatus result replaces the local array, but
                                    // keys 0 and 1 are overwritten with "0" and Done just below,
                                    // so onNext runs either way.
                                    result = GenChatUtil.PostOrderStatus(branchInfo, ORDER.DocOriginRef, "9",message, BatchCode, BatchNo, TAXNumber);
                                }
                            } catch (Exception err) {
                                err.fillInStackTrace();
                            }
                            try {
                                result.put(0,"0");
                                result.put(1,"Done");
                                return result;
                            } catch (Exception e) {
                                result.put(0,"E-0006");
                                result.put(1,e.getMessage());
                            }
                            return result;
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(SparseArray<String> result) {
                                        SharedPreferences prefgetRegID = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE);
                                        SharedPreferences.Editor prefEdit = prefgetRegID.edit();
                                        prefEdit.putString("CURRENT_PICKING_SLIP", "");
                                        prefEdit.apply();
                                        curActivity.finish();

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else
                        dlg.ErrorDialog(Number_Map_String(completeResult, 1));

                }


            });
            // Sets Status "X", saves the header and queues an UPLOAD app trigger for task ORDPICK
            // keyed by the slip number, then clears the stored slip and finishes. When the header
            // save fails, no trigger is written and the screen stays open with an error.
            btnPark.setOnClickListener(v -> {
                curHEADER.Status = "X";
                boolean saved = DOCDB.updateORDPickSlipHdr(curHEADER,false);
                if (saved) {
                    AppTrigger trigger = new AppTrigger();
                    trigger.CO = curHEADER.CO;
                    trigger.BRANCH = curHEADER.BRANCH;
                    trigger.TASK_ACTION = "UPLOAD";
                    trigger.TASK = "ORDPICK";
                    trigger.DOCNO = String.valueOf(curHEADER.PickSlipNo);
                    trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                    trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                    trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                    trigger.STATUS = "0";
                    // The trigger carries the current date and time in GENESIS formats and starts
                    // at status "0".
                    myDB.createAppTrigger(trigger);

                    SharedPreferences prefgetRegID = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE);
                    SharedPreferences.Editor prefEdit = prefgetRegID.edit();
                    prefEdit.putString("CURRENT_PICKING_SLIP", "");
                    prefEdit.apply();
                    session = new LOCAL_SESSION(curActivity);
                    curActivity.finish();
                } else
                    dlg.ErrorDialog("Failed to park GRV");

                optionsDialog.dismiss();

            });

            String detail = "Slip No: <b>" + curHEADER.PickSlipNo + "</b><br>Document No: <b>" + curHEADER.DocNo + "</b><br>Account: <b>" + curHEADER.Account + "</b><br>";
            title.setText(Utils.fromHtml("<b>Complete Picking</b>"));
            messageTV.setText(Utils.fromHtml(detail));
            messageTV.setVisibility(View.VISIBLE);
            optionsDialog.show();

        } catch (Exception err) {
            err.fillInStackTrace();
            dlg.ErrorDialog(err.getMessage());
        }
    }
    /**
     * Reloads resultItems from the database and checks each line in turn. It stops at the first
     * problem, shows it in an error dialog and returns false, and returns true only when every
     * line passes. An empty slip fails at once.
     */
    boolean CheckCompleteSlip(){
        resultItems = DOCDB.getORDPickSlipDets(curHEADER.CO,curHEADER.BRANCH,curHEADER.PickSlipNo);
        if (resultItems.isEmpty()) {
            dlg.ErrorDialog("No Items Picked!");
            return false;
        }
        // Read once before the loop, from BR_Param 185.
        boolean ALLOWPARTIALPICK = Number_Map_String(GENESIS.BR_Param, 185).equalsIgnoreCase("Y");
        for (ORDPickSlipDet det : resultItems){
            // A line with nothing picked fails whatever the partial-pick setting.
            if (det.PickQty == 0){
                dlg.ErrorDialog("Item "+det.Description1+" Is Not Picked!");
                return false;
            }
            // Serial-tracked lines need exactly one serial row per unit picked: a PickQty of 3
            // fails with 2 serials and with 4. The row count is a whole number, so a fractional
            // PickQty never matches.
            if (det.SerialTrack.equalsIgnoreCase("Y")){
                List<ORDPickSlipSerials> serials = DOCDB.getORDPickSlipSerials(det.CO,det.BRANCH,det.PickSlipNo,det.StockCode,det.LinkCode);
                if (serials.size() != det.PickQty){
                    dlg.ErrorDialog("Item "+det.Description1+"'s Serial Numbers Are Not Valid!");
                    return false;
                }
            }
            // Kit lines need every component row to have a nonzero PickQty; this check does not
            // compare that amount with the component's OrdQty.
            if (det.StockType.equalsIgnoreCase("K")){
                List<ORDPickSlipKitItems> kitItems = DOCDB.getORDPickSlipKitItems(det.CO,det.BRANCH,det.PickSlipNo,det.StockCode,det.LinkCode);
                for (ORDPickSlipKitItems item : kitItems){
                    if (item.PickQty == 0){
                        dlg.ErrorDialog("Kit Item "+item.Description1+" Is Not Picked!");
                        return false;
                    }
                }
            }
            // Without partial picking, the quantity picked now plus the quantity picked earlier
            // must equal OrdQty to four decimal places. With OrdQty 10 and AlreadyPicked 4, a
            // PickQty of 6 passes, while 5 or 7 fails.
            if (!ALLOWPARTIALPICK && !formatDecimal(det.PickQty+det.AlreadyPicked, 4).equals(formatDecimal(det.OrdQty, 4))) {
                dlg.ErrorDialog("Item "+det.Description1+" Not Fully Picked, ["+det.OrdQty+"] Needed!");

                return false;
            }

        }

        return true;
    }

    //Secondary Display
    @Override
    public void updateDisplays() {
        // Keeps a TerminalDisplayActivity on the display at index 1 while
        // activate_secondary_screen is set. It is created when missing, rebuilt when that
        // display's id differs from the one it is shown on, and dismissed and cleared when only
        // one display remains. RefreshMethod pushes totals to it only while presentation is not
        // null.
        if (activate_secondary_screen) {
            displays = displayManager.getDisplays();
            if (displays.length > 1) {
                Display secondDisplay = displays[1];
                if (presentation == null) {
                    presentation = new TerminalDisplayActivity(this, secondDisplay);
                    presentation.show();
                } else if (presentation.getDisplay().getDisplayId() != secondDisplay.getDisplayId()) {
                    presentation.dismiss();
                    presentation = new TerminalDisplayActivity(this, secondDisplay);
                    presentation.show();
                }
            } else {
                // the second display was removed, take down the second
                // activity
                if (presentation != null) {
                    presentation.dismiss();
                    presentation = null;
                }
            }
        }
    }


    /**
     * Shows an error instead of calling ScanBarcode on devices without a camera. Scanned codes
     * reach this class only through the listener set in loadMain_Controls.
     */
    void OpenScanner() {
        if (!Utils.isCameraAvailable(curActivity)) {
            dlg.ErrorDialog("Whoops, no camera found on the device!");
            return;
        }
        ScanBarcode();
    }

    /**
     * Shows the wait status and runs a callable that only reports "0" and Ready, so on the main
     * thread it refreshes the list. An empty code or any other code would show the message
     * instead.
     */
    protected void CleanTransaction() {
        dlg.StatusView(true, "Please Wait...");

        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {

                result.put(0,"0");
                result.put(1,"Ready");
            } catch (Exception e) {
                result.put(0,"E-0006");
                result.put(1,e.getMessage());
                e.fillInStackTrace();
            }
            return result;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        dlg.StatusView(false, "");
                        try {
                            String ResponseCode = Number_Map_String(result, 0);
                            String ResponseMessage = Number_Map_String(result, 1);
                            if (ResponseCode.isEmpty()) {

                                dlg.ErrorDialog(ResponseMessage);

                                return;
                            }
                            boolean success = ResponseCode.equalsIgnoreCase("0");
                            if (success) {
                                RefreshMethod();
                            } else {
                                dlg.ErrorDialog(ResponseMessage);
                            }

                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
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
     * Redraws the screen from stored data: header colours and title, the slip lines, the total
     * picked quantity, the LCD, the second display, and a new adapter whose delete, edit and
     * update listeners act on resultItems by row position. On any exception it returns Status "1"
     * and the message to the caller, then finishes.
     */
    protected void RefreshMethod() {
        try {
            // Without a header there is nothing to show, so the screen closes instead of drawing
            // an empty slip.
            if (curHEADER == null){
                curActivity.finish();
                return;
            }

            txtLogo.setText(Utils.fromHtml("Picking Order: <strong>#" + curHEADER.PickSlipNo + "</strong>"));

            //Auto-Data-View
            Utils.StatusTextColor(curActivity, Utils.getColorHex(curActivity, R.color.colorGreen));
            HeaderView.setBackgroundColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
            txtLogo.setTextColor(ContextCompat.getColor(curActivity, R.color.colorWhite));
            btnDone.setText(Utils.fromHtml( "Complete Picking"));

            //Read Transaction Items
            resultItems = DOCDB.getORDPickSlipDets(curHEADER.CO,curHEADER.BRANCH,curHEADER.PickSlipNo);

            // A sum of PickQty over all lines, not a money total: lines picked at 2, 1.5 and 3
            // show 6.5 through formatWeight.
            double total = 0;

            for (ORDPickSlipDet det : resultItems) {
                total += det.PickQty;
            }
            txtTotal.setText(formatWeight(total));
            txtSubTotal.setText(Utils.fromHtml("Lines: <strong>" + resultItems.size() + "</strong>"));
            // The customer LCD gets two lines, a label and the same formatted total.
            curActivity.lcd.SetLCDTextLines(new String[]{"Items:", Utils.formatWeight(total)});

            // The second display gets the total, the line count and the GENESIS image address only
            // while a presentation exists.
            if (presentation != null) {
                presentation.updateTotal(Utils.fromHtml(formatWeight(total)));
                presentation.updateTitle(Utils.fromHtml("Lines: <strong>" + resultItems.size() + "</strong> "));
                presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
            }

            // A new adapter is built on every refresh, so its listeners are attached again each
            // time and always index the resultItems just loaded.
            RecyclerSlipLinesAdapter adapter = new RecyclerSlipLinesAdapter(curActivity, resultItems, true, DOCDB);
            listDoc.setAdapter(adapter);
            // Delete takes one unit off the row through deleteItem; rows with an empty StockCode
            // are left alone.
            adapter.setOnDeleteClickListner((view, position) -> {
                try {
                    ORDPickSlipDet deleteItem = resultItems.get(position);

                    if (deleteItem != null && !deleteItem.StockCode.isEmpty()){

                        deleteItem(deleteItem);
                    }

                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            adapter.setOnEditClickListner(new RecyclerSlipLinesAdapter.EditClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Lines of StockType H cannot be edited. Without VALIDATE_BARCODE a tap opens
                    // PickKitsActivity for kit lines, passing the line and header, and EditItem
                    // for other lines. With it, the user is told to scan, and focus returns to the
                    // code field with its text selected.
                    ORDPickSlipDet line = resultItems.get(position);
                    if (line != null && !line.StockCode.isEmpty()) {
                        if (line.StockType.equalsIgnoreCase("H"))
                            return;
                        if (!VALIDATE_BARCODE) {
                            if (line.StockType.equalsIgnoreCase("K")) {
                                Intent intent = new Intent(curActivity, PickKitsActivity.class);
                                intent.putExtra("LINE",line);
                                intent.putExtra("HEADER",curHEADER);
                                launchActivity.launch(intent);
                            }else
                                EditItem(line);

                        }else {
                            PickTerminalActivity.this.dlg.ErrorDialog("Scan Item Barcode!", new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onError(Throwable throwable) {

                                }

                                @Override
                                public void onClose() {
                                    edtStockcode.requestFocus();
                                    edtStockcode.selectAll();
                                }
                            });
                        }
                    }

                }
                @Override
                public void onUpdateClick(View view, int position, float newQty) {
                    // A quantity typed into the row's own input. The variable named alreadyPicked
                    // holds what the order would still need after this pick, and the pick is
                    // accepted only while that remainder, rounded to four places, is zero or more.
                    // With OrdQty 10 and AlreadyPicked 4, a newQty of 6 leaves 0 and is saved,
                    // while 7 leaves -1 and shows Only 6 Needed.
                    ORDPickSlipDet line = resultItems.get(position);
                    if (line != null && !line.StockCode.isEmpty()) {
                        if (line.StockType.equalsIgnoreCase("H"))
                            return;
                        double alreadyPicked =  line.OrdQty-(line.AlreadyPicked+newQty);
                        // Rounding keeps a tiny negative remainder left by floating-point sums
                        // from refusing an exact pick.
                        if (Utils.sg_RoundTo(alreadyPicked, 4) >= 0){
                            // The in-memory line is changed first; ValidateTrolleyStock decides
                            // whether it is stored, and refreshes the list on success.
                            line.PickQty = newQty;
                            ValidateTrolleyStock(line);
                        }
                        else {
                            dlg.ErrorDialog("Sorry, Only <b>" + formatDecimal(line.OrdQty-line.AlreadyPicked, 4) + "</b> Needed", new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onError(Throwable throwable) {
                                    edtStockcode.requestFocus();
                                }

                                @Override
                                public void onClose() {
                                    edtStockcode.requestFocus();
                                }
                            });
                        }

                    }
                }
            });

            // The empty view is shown when the slip has no lines, and focus goes back to the code
            // field either way.
            ShowRecords(!resultItems.isEmpty());
            edtStockcode.findFocus();

        } catch (Exception err) {
            err.fillInStackTrace();
            // The failure reaches the caller as an extra with Status "1" under RESULT_OK, so the
            // caller must read Status rather than the result code.
            Intent intent = new Intent();
            intent.putExtra("Status", "1");
            intent.putExtra("MSG",err.getMessage());
            setResult(RESULT_OK,intent);
            curActivity.finish();
        }
    }
    /**
     * Opens the quantity dialog for one slip line. It shows the description, the bin location and
     * a pickable figure, and lets the user change the quantity and bin location with the app
     * keyboards or the plus and minus buttons. On confirm it stores both on the line and passes
     * the line to ValidateTrolleyStock. Serial-tracked lines also get a button that opens
     * PickSerialsActivity.
     */
    protected void EditItem(ORDPickSlipDet det){
        try{

            if (det != null) {
                // Closes the stock browser when a choice made there leads here through Add2Cart.
                if (dialog_browser != null)
                    dialog_browser.dismiss();

                edtStockcode.setText("");

                // The title shows LinkCode when one is set, otherwise StockCode.
                String stock = det.StockCode;
                if (det.LinkCode != null && !det.LinkCode.isEmpty())
                    stock = det.LinkCode;

                StringBuilder detail = new StringBuilder();
                detail.append("<b>").append(det.Description1).append("</b>").append("<br>");

                GenesisDialog dialog = new GenesisDialog(curActivity,Gravity.CENTER);
                dialog.setContentView(R.layout.dialog_qty_pick);

                TextView title = dialog.findViewById(R.id.title);
                TextInputEditText edtQty = dialog.findViewById(R.id.txtQty);
                TextInputEditText txtBinLocation = dialog.findViewById(R.id.txtBinLocation);
                TextView messageTV = dialog.findViewById(R.id.message);
                ImageButton btnQtyAdd = dialog.findViewById(R.id.btnQtyAdd);
                ImageButton btnQtyMinus = dialog.findViewById(R.id.btnQtyMinus);

                // The pickable figure is the order's remaining need capped by stock on hand in the
                // line's units. With OrdQty 10 and AlreadyPicked 4 the need is 6; an Onhand of 24
                // with Unit 12 gives 2, so 2 is shown. With no balance record, onhand stays 0 and
                // so does the figure.
                double alreadyPicked = det.OrdQty-det.AlreadyPicked;
                double onhand = 0;
                // A failed balance read is ignored, leaving onhand at 0.
                try {
                    STKBalance stkBalance = STKDB.getSTKBalance(det.CO,det.BRANCH,det.StockCode,curHEADER.WH);
                    if (stkBalance != null)
                        onhand = stkBalance.Onhand/det.Unit;
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                if (alreadyPicked > onhand)
                    alreadyPicked = onhand;
                // The bin location line is added only when the line has one.
                if (det.PickBinLoc != null && !det.PickBinLoc.isEmpty())
                    detail.append("<br>Bin Location:<b>").append(det.PickBinLoc).append("</b><br>");
                detail.append("<h4>Pickable <b><font color='#0000ff'>**").append(formatDecimal(alreadyPicked, 4)).append("**</font></b></h4>");
                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(view -> dialog.dismiss());
                messageTV.setText(Utils.fromHtml(detail.toString()));
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtQty, InputMethodManager.SHOW_IMPLICIT);
                Button confirmBtn = dialog.findViewById(R.id.button);
                Button btnSerials = dialog.findViewById(R.id.btnSerials);
                // The field starts at the current PickQty to four decimals, and selects all on
                // focus so a new entry replaces it.
                edtQty.setText(String.valueOf(formatDecimal(det.PickQty, 4)));
                edtQty.setSelectAllOnFocus(true);
                edtQty.setOnClickListener(v -> {
                    try{
                        // A negative entry from the number keyboard is replaced by "0"; any other
                        // value is copied as typed.
                        Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtQty.getHint()).toString(), false, String2Double(Objects.requireNonNull(edtQty.getText()).toString()), new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String response = Number_Map_String(result, 0);
                                String responseMessage = Number_Map_String(result, 1);
                                String data = Number_Map_String(result, 2);
                                if (response.equalsIgnoreCase("0")) {
                                    float CurrentValue = String2Float(data);
                                    if (CurrentValue >= 0)
                                        edtQty.setText(data);
                                    else
                                        edtQty.setText("0");

                                } else
                                    Toast.makeText(curActivity, responseMessage, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onActionError(Throwable throwable) {
                                Toast.makeText(curActivity, throwable.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                    }catch (Exception e){
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                // Only serial-tracked lines can open the serial screen.
                if (det.SerialTrack.equalsIgnoreCase("Y"))
                    btnSerials.setVisibility(View.VISIBLE);
                else
                    btnSerials.setVisibility(View.GONE);
                txtBinLocation.setOnClickListener(v -> {
                    try{
                        Utils.OpenFullKeyboard(curActivity, txtBinLocation, false, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {

                                String response = Number_Map_String(result,0);
                                String responseMessage = Number_Map_String(result,1);
                                String data = Number_Map_String(result,2);
                                if (response.equalsIgnoreCase("0")){
                                    txtBinLocation.setText( data);

                                }else
                                    curActivity.dlg.ErrorDialog(responseMessage);
                            }

                            @Override
                            public void onActionError(Throwable throwable) {

                            }
                        });

                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                });
                // Starts from the line's stored bin location; confirm writes back whatever the
                // field then holds.
                txtBinLocation.setText(det.PickBinLoc);
                messageTV.setText(Utils.fromHtml( detail.toString()));

                txtBinLocation.requestFocus();
                edtQty.selectAll();
                // Confirm reads the quantity as a float, stores the bin location on the line, and
                // applies the same remaining-need rule as the row input: with OrdQty 10 and
                // AlreadyPicked 4, 6 is accepted and 6.5 refused. Only the order need is checked
                // here, not the on-hand cap in the pickable figure; ValidateTrolleyStock applies
                // its own stock check.
                confirmBtn.setOnClickListener(view -> {
                    try {
                        double QTY = String2Float(Objects.requireNonNull(edtQty.getText()).toString());
                        det.PickBinLoc = Objects.requireNonNull(txtBinLocation.getText()).toString();
                        double alreadyPicked1 = det.OrdQty - (det.AlreadyPicked + QTY);
                        if (Utils.sg_RoundTo(alreadyPicked1, 4) >= 0) {
                            det.PickQty = QTY;
                            ValidateTrolleyStock(det);
                            dialog.dismiss();
                        } else {
                            dlg.ErrorDialog("Sorry, Only <b>" + formatDecimal(det.OrdQty-det.AlreadyPicked, 4) + "</b> Needed");
                        }


                    } catch (Exception e) {
                        // On an exception the message is shown and the dialog closes without a
                        // save.
                        dlg.ErrorDialog(e.getMessage());
                        dialog.dismiss();
                    }

                });
                btnSerials.setOnClickListener(view -> {
                    try {
                        Intent serialsIntent = new Intent(curActivity, PickSerialsActivity.class);
                        // The serial screen gets the line only; its answer returns through
                        // launchActivity.
                        serialsIntent.putExtra("LINE",det);
                        launchActivity.launch(serialsIntent);

                    } catch (Exception e) {
                        dlg.ErrorDialog(e.getMessage());
                        dialog.dismiss();
                    }

                });
                // The keyboard's Done action confirms the dialog the same way as the button.
                edtQty.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Trigger the button's click event
                        confirmBtn.performClick();
                        return true;
                    }
                    return false;
                });
                // Each press adds exactly 1 to the current value.
                btnQtyAdd.setOnClickListener(view -> {
                    try {
                        float CurrentValue = String2Float(Objects.requireNonNull(edtQty.getText()).toString());
                        float NewValue = CurrentValue+1;
                        edtQty.setText(String.valueOf(NewValue));
                    } catch (Exception err) {
                        Toast.makeText(curActivity, err.getMessage(), Toast.LENGTH_LONG).show();
                        err.fillInStackTrace();
                    }
                });
                // Each press takes 1 off, but never below zero: from 0.5 the result would be -0.5,
                // so the value stays.
                btnQtyMinus.setOnClickListener(view -> {
                    try {
                        float CurrentValue = String2Float(Objects.requireNonNull(edtQty.getText()).toString());
                        float NewValue = CurrentValue-1;
                        if (NewValue >= 0)
                            edtQty.setText(String.valueOf(NewValue));
                    } catch (Exception err) {
                        Toast.makeText(curActivity, err.getMessage(), Toast.LENGTH_LONG).show();
                        err.fillInStackTrace();
                    }
                });
                title.setText(Utils.fromHtml("CODE: "+stock));

                dialog.show();
            } else
                dlg.ErrorDialog("Invalid Stock Selected");

        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
        // Clears any scanning status left by ScanRecords, also when no dialog was opened.
        dlg.StatusView(false, "");

    }
    /**
     * Lists several search hits in one dialog. dialog_browser is created once and its content
     * reset on each call, and choosing a row passes that STKMaster to Add2Cart, which closes the
     * dialog.
     */
    protected void StockBrowser(List<STKMaster> BrowserResults, String condition) {
        try {
            edtStockcode.setText("");

            if (dialog_browser == null)
                dialog_browser = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_browser.setContentView(R.layout.dialog_list);
            TextView title = dialog_browser.findViewById(R.id.title);
            ListView list = dialog_browser.findViewById(R.id.lstResults);
            ImageButton btnClose = dialog_browser.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                dialog_browser.dismiss();
            });

            //Create the adapter to convert the array to views
            StockItemAdapter2 adapter = new StockItemAdapter2(curActivity, myDB, STKDB,curHEADER.WH, BrowserResults,true,true);
            //Attach the adapter to a ListView
            list.setAdapter(adapter);
            // Row positions index BrowserResults, the same list the adapter was built from.
            adapter.setOnBtnClickListener((view, position) -> {
                try {
                    STKMaster data = BrowserResults.get(position);
                    Add2Cart(data);

                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            String resultMsg = "Stocks: <b>"+condition+"</b>";
            title.setText(Utils.fromHtml(resultMsg));
            dlg.StatusView(false, "");

            dialog_browser.show();
            edtStockcode.requestFocus();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
            dlg.StatusView(false, "");
            edtStockcode.requestFocus();
        }
    }
    /**
     * Registered as a field initialiser because registerForActivityResult must be called before
     * the activity is started. Every screen launched from here, the stock picker and the kit and
     * serial screens, answers through this callback, which routes on the Status extra.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // session is rebuilt before anything else, so case "0" reads the current
                    // CURRENT_PICKING_SLIP value.
                    session = new LOCAL_SESSION(curActivity);
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        Bundle extras = data != null ? data.getExtras() : null;
                        if (extras != null) {
                            // A missing Status gives an empty string, which matches no case below,
                            // so nothing happens.
                            String status = extras.containsKey("Status") ? extras.getString("Status") : "";
                            String message = "";
                            // When both Message and MSG are present, MSG wins because it is read
                            // second.
                            if (extras.containsKey("Message"))
                                message = extras.getString("Message");
                            if (extras.containsKey("MSG"))
                                message = extras.getString("MSG");
                            // Lower-cased so statuses match in any case, such as DONE or X-1.
                            String statusLowerCase = Objects.requireNonNull(status).toLowerCase();
                            switch (statusLowerCase) {
                                // xx re-runs DB_INI, which may finish the screen if no profile can
                                // be loaded.
                                case "xx": {
                                    DB_INI();
                                    break;
                                }
                                // x-1 passes Status "0" and the message on to this screen's caller
                                // and finishes.
                                case "x-1": {

                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "0");
                                    intent.putExtra("MSG",message);
                                    setResult(Activity.RESULT_OK,intent);
                                    curActivity.finish();
                                    break;
                                }
                                // x finishes without setting a result.
                                case "x":
                                    curActivity.finish();
                                    break;
                                // done redraws the list from stored data, then reopens the
                                // completion dialog.
                                case "done": {
                                    RefreshMethod();
                                    DocDone();
                                    break;
                                }
                                // paid shows any message as a success and refreshes.
                                case "paid": {
                                    if (!Objects.requireNonNull(message).isEmpty())
                                        dlg.SuccessDialog(message);
                                    RefreshMethod();
                                    break;
                                }
                                // "0" reloads curHEADER from the stored slip number, adds any
                                // stock item the picker returned through Add2Cart, shows any
                                // message, and refreshes.
                                case "0": {
                                    if (!session.CURRENT_PICKING_SLIP.isEmpty())
                                        curHEADER = DOCDB.getORDPickSlipHdr(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,  String2Int(session.CURRENT_PICKING_SLIP));

                                    // A returned STKMaster is used only when a header was found;
                                    // one with an empty STOCKCODE is ignored.
                                    if (curHEADER != null && extras.containsKey("STKMASTER")) {
                                        STKMaster PASSED = (STKMaster) extras.get("STKMASTER");
                                        if (PASSED != null && !PASSED.STOCKCODE.isEmpty()) {
                                            Add2Cart(PASSED);
                                        }
                                    }
                                    if (!Objects.requireNonNull(message).isEmpty())
                                        dlg.SuccessDialog(message);
                                    RefreshMethod();
                                    break;
                                }
                                // "1" only shows the message; the screen stays as it is.
                                case "1":
                                    if (!Objects.requireNonNull(message).isEmpty())
                                        dlg.ErrorDialog(message);
                                    break;
                            }

                        }
                    }
                }
            });
    /**
     * Binds views, starts the scanner and session, and checks GENESIS through DB_INI before
     * creating the database handles, helpers and printer that later methods share.
     * activate_secondary_screen is read from SYSTEM_SETTINGS 904 before SetupSecondaryDisplay uses
     * it. The three loaders run in this order because loadMain_Controls ends by starting
     * SetupPage, whose success path reaches views bound by the other two.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_terminal);
        try {
            Binding();
            iniSunmiScanner();
            curActivity = this;
            session = new LOCAL_SESSION(curActivity);
            DB_INI();

            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);
            docUtil = new DocumentUtil();
            myPrinter = new MyPrinter(curActivity);
            activate_secondary_screen = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904)).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
            e.fillInStackTrace();
        }
    }
    /**
     * Turns either volume key into a scan trigger. Both the down and the up event are consumed, so
     * the volume never changes, and the scanner opens on ACTION_UP only, once per press. Other
     * keys take the normal route.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action ==  KeyEvent.ACTION_UP) {
                        OpenScanner();
                    }
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            return super.dispatchKeyEvent(event);
        }
    }
    /**
     * Releases what onCreate set up. The printer is closed in its own try block, so a failure
     * closing the database, dismissing the presentation or unregistering the display listener does
     * not stop it from being closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            myDB.close();
            if (presentation != null){
                presentation.dismiss();
            }
            displayManager.unregisterDisplayListener(displayListener);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (myPrinter != null)
                myPrinter.closeAll();

        } catch (Exception e) {
            e.fillInStackTrace();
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
     * Loads everything the screen needs on an IO thread and reports one result. It reads the
     * branch and company flags, the till, the print settings and the taxes, then the header named
     * by session.CURRENT_PICKING_SLIP and, from it, the order, VIP member, warehouse, sales rep,
     * debtor and aged balance. Missing warehouse, rep and debtor records are created from the
     * order and queued with app triggers. On success RefreshMethod draws the screen.
     */
    private void SetupPage() {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {

            SparseArray result = new SparseArray<>();
            try {
                // GENESIS.ini is tried once more here; with still no profile the result is code
                // "X" and App Profile NOT FOUND.
                if (GENESIS.CurrentProfile == null) {
                    GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                }
                if (GENESIS.CurrentProfile == null) {
                    result.put(0,"X");
                    result.put(1,"App Profile NOT FOUND");
                    return result;
                }

                // Flags from CO_Param and BR_Param are stored on fields here for DocDone, Add2Cart
                // and ValidateTrolleyStock to read later.
                DEF_CASH_ACCOUNT = Number_Map_String(GENESIS.CO_Param, 76);
                VALIDATE_BARCODE = Number_Map_String(GENESIS.BR_Param, 187).equalsIgnoreCase("Y");
                CHECK_ONHAND = Number_Map_String(GENESIS.BR_Param, 183).equalsIgnoreCase("Y");
                // The till record is loaded only when GlobalTerminal has not already set one.
                if (curPOSTill == null)
                    curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,  session.TILLNO);
                // Printer device and the cut-slip prompt come from SYSTEM_SETTINGS 30 and 40 and
                // are read by PrintLoop.
                PRINTER_DEVICE = Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
                ASK_TO_CUT_SLIP = Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
                TAXES = myDB.getSysTAXes(new String[]{"Z","S","C"});
                dlg.publishStatus("Loading Header...");
                // Without a stored slip number there is nothing to pick, and the result is E-0013.
                if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                    curHEADER = DOCDB.getORDPickSlipHdr(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,  String2Int(session.CURRENT_PICKING_SLIP));
                    // A header with PickSlipNo 0 counts as not found, like a null header.
                    if (curHEADER != null && curHEADER.PickSlipNo != 0) {
                        ORDER = DOCDB.getORDHeader_DOCNO(curHEADER.CO, curHEADER.BRANCH, curHEADER.TxTp, curHEADER.DocNo );

                        // If no order was found, ORDER.Vipno throws here and the catch reports
                        // E-0006 with the exception message.
                        curVIPMember = ACCDB.getVIPMember(curHEADER.CO,ORDER.Vipno);

                        curWH = myDB.getSysWH(curHEADER.CO, curHEADER.BRANCH, curHEADER.WH);
                        // A missing warehouse record is created with the order's WH as both code
                        // and name, and an UPDATE app trigger is queued only once it has been
                        // saved.
                        if (curWH == null) {
                            curWH = new SYSWH();
                            curWH.CO = curHEADER.CO;
                            curWH.Branch = curHEADER.BRANCH;
                            curWH.WH = ORDER.WH;
                            curWH.WHNAME = ORDER.WH;
                            if (myDB.updateSysWH(curWH))
                                myDB.createAppTrigger(curWH.CO, curWH.Branch, "WH", "UPDATE", "", curWH.WH, "", "", "", "", "");
                        }
                        // A missing sales rep is created the same way, using ORDER.SalesRep as
                        // both code and name.
                        curRep = myDB.getSalesRep(curHEADER.CO, curHEADER.BRANCH, ORDER.SalesRep);
                        if (curRep == null) {
                            curRep = new SysSalesRep();
                            curRep.CO = curHEADER.CO;
                            curRep.Branch = curHEADER.BRANCH;
                            curRep.RepCode = ORDER.SalesRep;
                            curRep.RepName = ORDER.SalesRep;
                            if (myDB.updateSalesRep(curRep))
                                myDB.createAppTrigger(curRep.CO, curRep.Branch, "SALEREP", "UPDATE", "", curRep.RepCode, "", "", "", "", "");
                        }

                        curDebtor = ACCDB.getDEBMaster(curHEADER.CO, curHEADER.BRANCH, curHEADER.Account, ORDER.AP,"");
                        // A debtor not on file is built from the order's name, contact,
                        // registration, VAT and delivery address, given status O, promotions
                        // allowed and the other indicators set to N, and saved under
                        // GENESIS.SHARE_BRANCH.SHDEB. Its recID is passed in the app trigger after
                        // the save.
                        if (curDebtor == null) {
                            curDebtor = new DEBMaster();
                            curDebtor.CO = GENESIS.CurrentProfile.CO;
                            curDebtor.Branch = GENESIS.SHARE_BRANCH.SHDEB;
                            curDebtor.Account = ORDER.Account;
                            curDebtor.Name = ORDER.Name;
                            curDebtor.TradeName = ORDER.Name;
                            curDebtor.Contact = ORDER.Contact;
                            curDebtor.CellPhone = ORDER.CellPhone;
                            curDebtor.CORegNo = ORDER.RegNo;
                            curDebtor.VATNumber = ORDER.VATNumber;
                            curDebtor.BusAddress1 = ORDER.DeliveryAddress1;
                            curDebtor.BusAddress2 = ORDER.DeliveryAddress2;
                            curDebtor.BusAddress3 = ORDER.DeliveryAddress3;
                            curDebtor.BusAddress4 = ORDER.DeliveryAddress4;
                            curDebtor.Status = "O";//Status Open
                            curDebtor.VATIndicator = ORDER.VATIndicator;
                            curDebtor.AllowPromo = "Y";
                            curDebtor.DebDeal = "N";
                            curDebtor.BEESInd = "N";
                            curDebtor.PreAuthInd = "N";
                            curDebtor.Salesrep = ORDER.SalesRep;

                            if (ACCDB.updateDEBMaster(curDebtor))
                                myDB.createAppTrigger(curDebtor.CO, curDebtor.Branch, "DEBTOR", "UPDATE", "", curDebtor.Account, "", "", "", String.valueOf(curDebtor.recID), "");
                        }
                        // The balance period is today formatted with GENESIS.APFormat and parsed
                        // to an int.
                        curDEBBalance = ACCDB.GenerateDEBBalance(curDebtor.CO, curDebtor.Branch, curDebtor.Account, String2Int(GENESIS.APFormat.format(new Date())));

                        if (ORDER != null && ORDER.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                            try {
                                SysBranch branchInfo = myDB.getSysBranch(ORDER.CO, ORDER.BRANCH);
                                String message = "[" + session.USERNAME + "] is picking your order items.";
                                GenChatUtil.PostOrderStatus(branchInfo, ORDER.DocOriginRef, "I", message, "", "", String.valueOf(curHEADER.PickSlipNo));
                            } catch (Exception err) {
                                err.fillInStackTrace();
                            }
                        }

                        result.put(0,"0");
                        result.put(1,"Done");
                    } else {
                        result.put(0,"E-0013");
                        result.put(1,"Slip Header["+session.CURRENT_PICKING_SLIP+"] Record Was Not Found!!");

                    }
                } else {
                    result.put(0,"E-0013");
                    result.put(1,"No Open Picking Slip Found!!");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0,"E-0006");
                result.put(1,e.getMessage());
            }
            return result;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray result) {
                        dlg.StatusView(false, "");
                        try {
                            String ResponseCode = Number_Map_String(result, 0);
                            String ResponseMessage = Number_Map_String(result, 1);
                            // An empty code shows the message and leaves the screen open.
                            if (ResponseCode.isEmpty()) {

                                dlg.ErrorDialog(ResponseMessage);

                                return;
                            }
                            // Only "0" counts as success; "X", E-0013 and E-0006 all take the
                            // error branch.
                            boolean success = ResponseCode.equalsIgnoreCase("0");
                            if (success) {
                                RefreshMethod();
                            } else {
                                // Any other code shows the message and, when it is closed, returns
                                // Status "1" with an empty DEBMaster to the caller and finishes.
                                dlg.ErrorDialog(ResponseMessage, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onError(Throwable throwable) {

                                    }

                                    @Override
                                    public void onClose() {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "1");
                                        intent.putExtra("DEBMASTER",new DEBMaster());
                                        curActivity.setResult(Activity.RESULT_OK,intent);
                                        curActivity.finish();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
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
     * Searches stock masters for the query on an IO thread, using the current profile's CO and
     * BRANCH, PRICECODE, the session default warehouse and the slip's warehouse. One hit goes
     * straight to Add2Cart, several open StockBrowser, and none shows a not found error. A search
     * exception is caught and leaves the list empty, so it also reads as not found.
     */
    private void ScanRecords(String query) {
        dlg.StatusView(true, "Please Wait...");
        Observable<List<STKMaster>> emitter = Observable.fromCallable(() -> {

            List<STKMaster> resultItems = new ArrayList<>();
            try {
                // Progress is pushed to the status view from the background thread while the
                // search runs.
                dlg.publishStatus("Searching '" + query + "'...");

                HashMap<String, String> sqlParams = new HashMap<String, String>();
                resultItems = STKDB.searchSTKMasters(true, false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE,session.DEFWH,curHEADER.WH, sqlParams, query, new String[0], 0, 0);

            } catch (Exception e) {
                e.fillInStackTrace();

            }
            return resultItems;

        });
        emitter.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<STKMaster> result) {
                        dlg.StatusView(false, "");
                        try {

                            if (result != null) {
                                int numresult = result.size();

                                // A single hit needs no choice, so it is treated as scanned.
                                if (result.size() == 1) {
                                    STKMaster data = result.get(0);
                                    Add2Cart(data);
                                } else if (numresult > 1) {
                                    // The query text is shown in the browser title as the search
                                    // condition.
                                    StockBrowser(result, query);
                                    edtStockcode.requestFocus();
                                } else {
                                    edtStockcode.setText("");
                                    dlg.ErrorDialog("Sorry, Product[" + query + "] Not Found!!");
                                }
                            } else{
                                // A null list empties the screen into the empty view before the
                                // error is shown.
                                ShowRecords(false);
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                            }

                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                        edtStockcode.requestFocus();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onClose() {
                                edtStockcode.requestFocus();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }// End Async Scan Barcode for CART

    /**
     * Turns a chosen stock item into a pick. Items with STATUS H or X are refused, as is the code
     * held in BR_Param 107 while BR_Param 101 is Y. Otherwise the matching slip line is found. If
     * there is none, the kit item rows for the code are tried, and if those are missing too, the
     * item is reported as not on the slip.
     */
    private void Add2Cart(STKMaster PASSED) {

        // The browser is closed first, since a choice from it is one way to get here.
        if (dialog_browser != null)
            dialog_browser.dismiss();
        if (PASSED != null && !PASSED.STOCKCODE.isEmpty()) {
            boolean passed = true;
            if (PASSED.STATUS.equalsIgnoreCase("H")) {
                passed = false;
                edtStockcode.setText("");
                dlg.ErrorDialog("The Stock Item[" + PASSED.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
            }
            if (PASSED.STATUS.equalsIgnoreCase("X")) {
                edtStockcode.setText("");
                dlg.ErrorDialog("The Stock Item[" + PASSED.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                passed = false;
            }
            // The reserved code is compared only when BR_Param 101 is Y.
            if (Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")){
                if (Number_Map_String(GENESIS.BR_Param, 107).equalsIgnoreCase(PASSED.STOCKCODE)) {
                    edtStockcode.setText("");
                    dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                    passed = false;
                }
            }
            if (passed) {
                // The line is looked up by slip number, order type and number, stock code and link
                // code.
                ORDPickSlipDet det = DOCDB.getORDPickSlipDet(curHEADER.CO,curHEADER.BRANCH,curHEADER.PickSlipNo,curHEADER.TxTp,curHEADER.DocNo, PASSED.STOCKCODE, PASSED.LINKCODE);
                if (det != null) {

                    // The header's CO, BRANCH, Account, DocNo and TxTp are copied onto the line
                    // before it is passed on.
                    det.CO = curHEADER.CO;
                    det.BRANCH = curHEADER.BRANCH;
                    det.Account = curHEADER.Account;
                    det.DocNo = curHEADER.DocNo;
                    det.TxTp = curHEADER.TxTp;
                    double alreadyPicked = det.PickQty;
                    // The row position is looked up in the loaded resultItems so the list can
                    // scroll to it and, after layout, find that row's view holder.
                    int position = resultItems.indexOf(det);
                    // Scroll to the specified position
                    listDoc.scrollToPosition(position);

                    edtStockcode.setText("");
                    // With VALIDATE_BARCODE the scan itself stands as confirmation, so the
                    // quantity dialog opens directly.
                    if (VALIDATE_BARCODE){
                        EditItem(det);
                    }
                    else {
                        // The same pickable figure as in EditItem: the remaining need capped by on
                        // hand in line units. With OrdQty 5, AlreadyPicked 2 and 1 unit on hand,
                        // the figure is 1.
                        alreadyPicked =  det.OrdQty-det.AlreadyPicked;
                        double onhand = 0;
                        try {
                            STKBalance stkBalance = STKDB.getSTKBalance(det.CO,det.BRANCH,det.StockCode,curHEADER.WH);
                            if (stkBalance != null)
                                onhand = stkBalance.Onhand/det.Unit;
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        if (alreadyPicked > onhand)
                            alreadyPicked = onhand;

                        // With at least one unit pickable, the row's quantity input is enabled and
                        // clicked once the next layout pass has placed the scrolled row. A figure
                        // of exactly 0 shows a not-enough-stock error, and a figure that is
                        // neither at least 1 nor exactly 0 does neither.
                        if (alreadyPicked-1 >= 0) {
                            listDoc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself first so it runs once, not on
                                    // every later layout.
                                    listDoc.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    // No view holder means the row is not laid out, and then
                                    // nothing is opened.
                                    RecyclerView.ViewHolder viewHolder = listDoc.findViewHolderForAdapterPosition(position);
                                    if (viewHolder != null) {

                                        TextInputEditText editText = viewHolder.itemView.findViewById(R.id.txtQtyInput);
                                        if (editText != null) {
                                            editText.setEnabled(true);
                                            editText.performClick();
                                            editText.selectAll();
                                        }
                                    }
                                }
                            });
                        }else if (alreadyPicked==0){
                            dlg.ErrorDialog("Sorry, You Don't Have Enough Stock To Pick.");
                        }
                    }


                } else {
                    // Not a slip line: the kit item rows stored under this slip for the scanned
                    // code are tried instead. The first row that still needs picking and has a
                    // parent line gets one more unit, is saved, and opens PickKitsActivity with
                    // its parent line, itself and the header.
                    List<ORDPickSlipKitItems> kitItems = DOCDB.getORDPickSlipKitItems(PASSED.CO,PASSED.BRANCH,curHEADER.PickSlipNo,PASSED.STOCKCODE,PASSED.LINKCODE);
                    if (!kitItems.isEmpty()){
                        boolean got = false;
                        for (ORDPickSlipKitItems kitItem : kitItems){
                            // A row still needs picking while OrdQty exceeds PickQty; a row whose
                            // parent line is missing is passed over.
                            if (kitItem.OrdQty - kitItem.PickQty > 0){
                                ORDPickSlipDet kitDet = DOCDB.getORDPickSlipDet(curHEADER.CO, curHEADER.BRANCH, curHEADER.PickSlipNo, curHEADER.TxTp, curHEADER.DocNo, kitItem.StockCode, kitItem.LinkCode);
                                if (kitDet != null){
                                    // The component's PickQty is increased by 1 only while that
                                    // keeps it within OrdQty, before the kit picking screen opens.
                                    double newKitPick =  kitItem.OrdQty-(kitItem.PickQty+1);
                                    // With OrdQty 3 and PickQty 2, 3 - 3 = 0, so PickQty becomes
                                    // 3; with PickQty already 3 the result is -1 and the row is
                                    // left unchanged.
                                    if (newKitPick >= 0){
                                        kitItem.PickQty += 1;
                                        DOCDB.updateORDPickSlipKitItems_ID(kitItem);
                                    }
                                    // The kit screen opens whether or not the increment happened;
                                    // its answer comes back through launchActivity.
                                    Intent intent = new Intent(curActivity, PickKitsActivity.class);
                                    intent.putExtra("LINE",kitDet);
                                    intent.putExtra("LINE_KIT",kitItem);
                                    intent.putExtra("HEADER",curHEADER);
                                    launchActivity.launch(intent);
                                    edtStockcode.setText("");
                                    got = true;
                                    break;
                                }
                            }
                        }
                        // When no row was opened above, the first row is opened anyway, with the
                        // same increment test, which for a fully picked row gives -1 and changes
                        // nothing.
                        if (!got){
                            ORDPickSlipKitItems kitItem = kitItems.get(0);
                            ORDPickSlipDet kitDet = DOCDB.getORDPickSlipDet(curHEADER.CO, curHEADER.BRANCH, curHEADER.PickSlipNo, curHEADER.TxTp, curHEADER.DocNo, kitItem.StockCode, kitItem.LinkCode);
                            if (kitDet != null){
                                double newKitPick =  kitItem.OrdQty-(kitItem.PickQty+1);
                                if (newKitPick >= 0){
                                    kitItem.PickQty += 1;
                                    DOCDB.updateORDPickSlipKitItems_ID(kitItem);
                                }
                                Intent intent = new Intent(curActivity, PickKitsActivity.class);
                                intent.putExtra("LINE",kitDet);
                                intent.putExtra("LINE_KIT",kitItem);
                                intent.putExtra("HEADER",curHEADER);
                                launchActivity.launch(intent);
                                edtStockcode.setText("");
                            }
                        }
                    }
                    else {
                        edtStockcode.setText("");
                        dlg.ErrorDialog("Sorry, Product[" + PASSED.DESCRIPTION1 + "] Is Not On The Picking Slip!!");
                        edtStockcode.requestFocus();
                    }

                }

            }


        }
    }

    /**
     * Saves one line's picked quantity on an IO thread after an optional stock check, then
     * refreshes the list on success. The check applies only with CHECK_ONHAND set, a StockType
     * other than K, M or S, and USER_TIL_Param 96 set to Y. With Onhand 10 and Unit 1, a PickQty
     * of 12 is refused with You Can Only Pick 10, and nothing is stored.
     */
    private void ValidateTrolleyStock(ORDPickSlipDet det) {

        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();

            try {

                if (CHECK_ONHAND){
                    if (!det.StockType.equalsIgnoreCase("K") && !det.StockType.equalsIgnoreCase("M") && !det.StockType.equalsIgnoreCase("S")) {
                        double onhand = 0;
                        try {
                            // On hand is divided by the line's Unit so it compares with PickQty in
                            // line units; a failed read leaves it at 0.
                            STKBalance stkBalance = STKDB.getSTKBalance(det.CO,det.BRANCH,det.StockCode,curHEADER.WH);
                            if (stkBalance != null)
                                onhand = stkBalance.Onhand/det.Unit;
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        boolean checkStock = Number_Map_String(GENESIS.USER_TIL_Param, 96).equalsIgnoreCase("Y");
                        if (checkStock) {
                            if (onhand < det.PickQty && !det.StockType.equalsIgnoreCase("M") && !det.StockType.equalsIgnoreCase("S")) {
                                result.put(0,"E-0006");
                                result.put(1,"Sorry, You Don't Have Enough Stock To Pick.<br>You Can Only Pick <b>"+formatDecimal(onhand, 4)+"</b>.");
                                return result;
                            }

                        }
                    }

                }
                // The line is stored before GenChatUtil is told, and a failed pick-line post does
                // not undo the save.
                DOCDB.updateORDPickSlipDet_ID(det);
                try {
                    // Only GENCHAT orders are sent the picked quantity, with the slip number.
                    if (ORDER.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                        SysBranch branchInfo = myDB.getSysBranch(ORDER.CO, ORDER.BRANCH);
                        GenChatUtil.PostOrderPickingLine(branchInfo, ORDER.DocOriginRef, det.StockCode, det.LinkCode, det.PickQty,String.valueOf(curHEADER.PickSlipNo));
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                result.put(0,"0");
                result.put(1,"Done!!");
            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0,"E-0006");
                result.put(1,e.getMessage());
            }

            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> response) {
                dlg.StatusView(false, "");
                try {
                    // Every path of the callable puts key 0, so it is present here.
                    boolean responseCode = response.get(0).equalsIgnoreCase("0");
                    String responseMessage = response.get(1);
                    if (responseCode) {
                        // Success redraws the list from stored data, so the saved quantity and
                        // totals show at once.
                        RefreshMethod();
                    } else {
                        dlg.ErrorDialog(responseMessage);
                    }
                } catch (Exception err) {
                    dlg.ErrorDialog(err.getMessage());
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
     * Takes one unit off a line on an IO thread. A PickQty above 1 drops by 1 and the line is
     * saved, while 1 or less deletes the line by RECID: PickQty 3 leaves 2, and 1 or 0.5 removes
     * the line. The list is refreshed on success.
     */
    void deleteItem(ORDPickSlipDet det) {

        try {
            dlg.StatusView(true, "Deleting...");
            Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();
                try {
                    if (det.PickQty > 1){
                        det.PickQty -= 1;
                        DOCDB.updateORDPickSlipDet_ID(det);
                    }
                    else
                        DOCDB.deleteORDPickSlipDet(det.RECID);
                    result.put(0,"0");
                    result.put(1,"Done");
                } catch (Exception err) {
                    err.fillInStackTrace();
                    result.put(0,"E-0006");
                    result.put(1,err.getMessage());
                }
                return result;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SparseArray<String> result) {
                    dlg.StatusView(false, "");
                    try {
                        boolean success = Number_Map_String(result,0).equalsIgnoreCase("0");
                        if (success) {
                            RefreshMethod();
                        } else {
                            dlg.ErrorDialog(Number_Map_String(result,1), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onError(Throwable throwable) {
                                    edtStockcode.requestFocus();
                                }

                                @Override
                                public void onClose() {
                                    edtStockcode.requestFocus();
                                }
                            });
                        }

                    } catch (Exception e) {
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onError(Throwable throwable) {
                                edtStockcode.requestFocus();
                            }

                            @Override
                            public void onClose() {
                                edtStockcode.requestFocus();
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            edtStockcode.requestFocus();
                        }

                        @Override
                        public void onClose() {
                            edtStockcode.requestFocus();
                        }
                    });
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {

            dlg.ErrorDialog(e.getMessage());
        }

    }
    /**
     * Rebuilds the slip lines from the order's detail rows and saves them through SaveOrderPicking
     * with header Status "0". Each detail is skipped, with a reason, when its type is not allowed,
     * its stock master is missing, or its stock on hand is zero or less. Lines still to pick are
     * added, and fully picked lines are added too, kits with their component rows rebuilt. The
     * reasons appear only when no line is left to save.
     */
    private void ImportOrderPicking() {

        dlg.StatusView(true, "Importing...");
        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();

            try {
                // GENESIS.SHARE_BRANCH is reloaded when it or its SHSTK value is missing, since
                // SHSTK goes into the out-of-stock reasons.
                if (GENESIS.SHARE_BRANCH == null || GENESIS.SHARE_BRANCH.SHSTK == null || GENESIS.SHARE_BRANCH.SHSTK.isEmpty())
                    GENESIS.SHARE_BRANCH = myDB.getSysBrShare(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                // A local copy of the BR_Param 183 flag, read fresh for this import rather than
                // taken from the field.
                boolean CHECK_ONHAND = Number_Map_String(GENESIS.BR_Param,183).equalsIgnoreCase("Y");
                DOCHeader resultOrd = DOCDB.getORDHeader_DOCNO(curHEADER.CO,curHEADER.BRANCH,curHEADER.TxTp,curHEADER.DocNo);
                List<ORDPickSlipDet> slipDets = new ArrayList<>();
                List<ORDPickSlipSerials> slipSerials = new ArrayList<>();
                List<ORDPickSlipKitItems> slipKitItems = new ArrayList<>();
                dlg.publishStatus("Getting Items...");
                // With no detail rows on the order, the import stops with E-0001 before anything
                // is written.
                List<DOCDetails> resultItems = DOCDB.getORDDetails(resultOrd.CO,resultOrd.BRANCH,resultOrd.TXTP,resultOrd.DocNo);
                if (resultItems.isEmpty()){
                    result.put(0,"E-0001");
                    result.put(1, "No Details Found From Selected Order");
                    return result;
                }
                StringBuilder outOfStock = new StringBuilder();
                for (DOCDetails det : resultItems) {
                    dlg.publishStatus("Getting Item[" + det.Description1+ "]...");
                    // LinkCode is preferred for the code shown in reasons, falling back to
                    // StockCode when it is empty.
                    String stkCode = det.LinkCode;
                    if (stkCode.isEmpty())
                        stkCode = det.StockCode;
                    // Types M and S are refused unless USER_TIL_Param 98 is Y.
                    boolean bypass_onhand = Number_Map_String(GENESIS.USER_TIL_Param, 98).equalsIgnoreCase("Y");
                    if (!bypass_onhand && (det.StockType.equalsIgnoreCase("M") || det.StockType.equalsIgnoreCase("S"))){
                        outOfStock.append("Item[").append(stkCode).append(" - ").append(det.Description1).append("] Is Not Allowed To Be Picked!<br/>");
                        continue;
                    }
                    STKMaster master = STKDB.getSTKMaster(det.CO,det.BRANCH,det.StockCode,det.LinkCode);
                    if (master == null){
                        outOfStock.append("Item[").append(stkCode).append(" - ").append(det.Description1).append("] Is Not Found!<br/>");
                        continue;
                    }
                    // The PickQty of the GetPickSlipDet_SUM summary becomes AlreadyPicked; ROW is
                    // the slip's existing line for this stock, or a new one.
                    ORDPickSlipDet_SUM picked = DOCDB.GetPickSlipDet_SUM(resultOrd.CO,resultOrd.BRANCH,curHEADER.PickSlipNo,resultOrd.TXTP,resultOrd.DocNo, det.StockCode,det.LinkCode,det.Quantity);
                    ORDPickSlipDet ROW = DOCDB.getORDPickSlipDet(resultOrd.CO,resultOrd.BRANCH,curHEADER.PickSlipNo,resultOrd.TXTP,resultOrd.DocNo, det.StockCode,det.LinkCode,det.Quantity);
                    if (ROW == null)
                        ROW = new ORDPickSlipDet();
                    ROW.CO = curHEADER.CO;
                    ROW.BRANCH = curHEADER.BRANCH;
                    ROW.Account = curHEADER.Account;
                    ROW.DocNo = curHEADER.DocNo;
                    ROW.TxTp = curHEADER.TxTp;
                    ROW.SerialTrack = det.SerialTrack;
                    ROW.StockType = det.StockType;
                    ROW.StockCode = det.StockCode;
                    ROW.LinkCode = det.LinkCode;
                    ROW.Description1 = det.Description1;
                    ROW.Description2 = det.Description2;
                    // OrdQty and Unit come from the order detail, and the bin location from the
                    // stock master.
                    ROW.OrdQty = det.Quantity;
                    ROW.Unit = det.Units;
                    try {
                        ROW.PickBinLoc = master.BINLOCATION;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    if (picked != null)
                        ROW.AlreadyPicked = picked.PickQty;
                    // A line still needs picking while OrdQty exceeds AlreadyPicked: OrdQty 10
                    // with AlreadyPicked 4 leaves 6, so the line goes on to the stock check, while
                    // AlreadyPicked 10 leaves 0 and moves to the else branch.
                    if (ROW.OrdQty-ROW.AlreadyPicked > 0){
                        // For types other than K, M and S, DEFAULT_ONHAND is replaced by Onhand
                        // divided by the detail's Units when a balance row exists. A value of zero
                        // or less then skips the line, with the SHSTK branch and the warehouse in
                        // the reason. Both settings of USER_TIL_Param 96 skip such a line.
                        if (CHECK_ONHAND && !det.StockType.equalsIgnoreCase("K") && !det.StockType.equalsIgnoreCase("M") && !det.StockType.equalsIgnoreCase("S")){
                            try {
                                STKBalance stkBalance = STKDB.getSTKBalance(ROW.CO,ROW.BRANCH,ROW.StockCode,det.Wh);
                                if (stkBalance != null)
                                    master.DEFAULT_ONHAND = stkBalance.Onhand/det.Units;
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            boolean checkStock = Number_Map_String(GENESIS.USER_TIL_Param, 96).equalsIgnoreCase("Y");
                            if (checkStock) {
                                if (!det.StockType.equalsIgnoreCase("M") && !det.StockType.equalsIgnoreCase("S") && master.DEFAULT_ONHAND <= 0) {
                                    outOfStock.append("Item[").append(stkCode).append(" - ").append(det.Description1).append("] Can Not Be Picked...<b>OnHand</b> Is <b>ZERO</b> or Less.<br/>");
                                    outOfStock.append("Branch:<strong>").append(GENESIS.SHARE_BRANCH.SHSTK).append("</strong><br/>");
                                    outOfStock.append("Warehouse:<strong>").append(det.Wh).append("</strong>");
                                    continue;
                                }
                            }
                            else {
                                if (master.DEFAULT_ONHAND <= 0){
                                    outOfStock.append("Item[").append(stkCode).append(" - ").append(det.Description1).append("] Can Not Be Picked...<b>OnHand</b> Is <b>ZERO</b> or Less.<br/>");
                                    outOfStock.append("Branch:<strong>").append(GENESIS.SHARE_BRANCH.SHSTK).append("</strong><br/>");
                                    outOfStock.append("Warehouse:<strong>").append(det.Wh).append("</strong>");
                                    continue;
                                }
                            }

                            if (ROW.OrdQty-ROW.AlreadyPicked > 0){

                                slipDets.add(ROW);

                            }
                            else{
                                outOfStock.append("Item[").append(stkCode).append(" - ").append(det.Description1).append("] Can Not Be Picked...<b>Nothing Left To be Picked</b>.<br/>");
                            }
                        }else{
                            // Kit, M and S lines, and every line while CHECK_ONHAND is off, are
                            // kept without a stock check.
                            slipDets.add(ROW);
                        }
                    }else{
                        // For a fully picked kit, one kit item row is rebuilt per STKKitMaster
                        // component, and the line's PickQty becomes the sum of those rows'
                        // PickQty, saved at once.
                        if (det.StockType.equalsIgnoreCase("K")){
                            List<STKKitMaster> stkKitMasters = STKDB.searchSTKKitMaster(det.CO, det.BRANCH, det.StockCode,"",0,0);
                            double newKitQty = 0;
                            for (STKKitMaster item : stkKitMasters) {

                                ORDPickSlipKitItem_SUM kitPicked = DOCDB.GetPickSlipKitItem_SUM(resultOrd.CO,resultOrd.BRANCH,curHEADER.PickSlipNo,resultOrd.TXTP,resultOrd.DocNo,det.StockCode,det.LinkCode,item.KITSTOCKCODE,item.KITLINKCODE,det.Quantity);
                                ORDPickSlipKitItems ROWKIT = DOCDB.getORDPickSlipKitItems(resultOrd.CO,resultOrd.BRANCH,curHEADER.PickSlipNo,resultOrd.TXTP,resultOrd.DocNo,det.StockCode,det.LinkCode,item.KITSTOCKCODE,item.KITLINKCODE);
                                if (ROWKIT == null)
                                    ROWKIT = new ORDPickSlipKitItems();
                                ROWKIT.CO = det.CO;
                                ROWKIT.BRANCH = det.BRANCH;
                                ROWKIT.TxTp = det.TXTP;
                                ROWKIT.DocNo = det.DocNo;
                                ROWKIT.StockCode = item.STOCKCODE;
                                ROWKIT.LinkCode = "";
                                ROWKIT.KitStockCode = item.KITSTOCKCODE;
                                ROWKIT.KitLinkCode = item.KITLINKCODE;
                                ROWKIT.Description1 = item.DESCRIPTION1;
                                // Component need scales with the kit quantity: 4 kits of a
                                // component with KITQTY 2 give an OrdQty of 8.
                                ROWKIT.OrdQty = ROW.OrdQty * item.KITQTY;
                                ROWKIT.Unit = item.KITUNITS;
                                if (kitPicked != null)
                                    ROWKIT.AlreadyPicked = kitPicked.PickQty;
                                newKitQty += ROWKIT.PickQty;
                                slipKitItems.add(ROWKIT);
                            }
                            ROW.PickQty = newKitQty;
                            DOCDB.updateORDPickSlipDet_ID(ROW);

                        }
                        slipDets.add(ROW);
                    }

                }
                // The save happens only when at least one line remains; otherwise the collected
                // reasons, if any, follow the error message.
                if (!slipDets.isEmpty()) {
                    curHEADER.Status = "0";
                    dlg.publishStatus("Updating Order...");
                    // POSTTILLINV is passed as true here, and the serial list is always empty.
                    SparseArray<String> saveResult = docUtil.SaveOrderPicking(myDB, DOCDB, STKDB, ACCDB, true, true, curPOSTill,
                            curDebtor, curVIPMember, curWH, curRep, curHEADER, slipDets,
                            slipSerials, slipKitItems, GENESIS.APP_VERSION, GENESIS.CURRENT_USERCODE);
                    boolean updated = Number_Map_String(saveResult, 0).equalsIgnoreCase("0");
                    if (updated){
                        result.put(0,"0");
                        result.put(1,"Done");
                    }else{
                        result.put(0,"E-0001");
                        result.put(1, "Failed To Create Picking Slip!!<br/>"+Number_Map_String(saveResult, 1));

                    }
                }else {
                    result.put(0,"E-0006");
                    result.put(1, "No Stock Found On The Order <b>Needing</b> Picking!<br/><br/>"+(!outOfStock.toString().isEmpty() ?"The Following Are Reasons:<br/>"+ outOfStock : ""));

                }

            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0,"E-0006");
                result.put(1, e.getMessage());

            }
            return result;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        dlg.StatusView(false, "");
                        try {
                            String ResponseCode = Number_Map_String(result,0);
                            String ResponseMessage = Number_Map_String(result,1);
                            boolean success = ResponseCode.equalsIgnoreCase("0");
                            if (success) {
                                RefreshMethod();
                            } else {
                                dlg.ErrorDialog(ResponseMessage);
                            }

                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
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
    //Printing
    void PromptPrint(ORDPickSlipHdr hdr) {
        // With SYSTEM_SETTINGS 911 set to Y, this asks whether to print, offering no slip, a
        // printed slip through PrintingSale, or other outputs through PrintOptions; otherwise
        // PrintOptions opens directly. Each callback path ends by finishing the screen, after an
        // error dialog whenever the result is not "0".
        try {
            if (Number_Map_String(GENESIS.SYSTEM_SETTINGS, 911).equalsIgnoreCase("Y")) {
                GenesisDialog optionsDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                optionsDialog.setContentView(R.layout.dialog_query);
                TextView title = optionsDialog.findViewById(R.id.title);
                TextView messageTV = optionsDialog.findViewById(R.id.message);
                ImageButton btnClose = optionsDialog.findViewById(R.id.btnClose);
                // Closing this prompt finishes the screen, as choosing no slip does.
                btnClose.setOnClickListener(view -> {
                    optionsDialog.dismiss();
                    curActivity.finish();
                });

                Button btnYes = optionsDialog.findViewById(R.id.btnYes);
                Button btnNo = optionsDialog.findViewById(R.id.btnNo);
                Button btnMore = optionsDialog.findViewById(R.id.btnMore);

                btnNo.setOnClickListener(view -> {
                    optionsDialog.dismiss();
                    curActivity.finish();

                });

                // Slip prints through PrintingSale and finishes on code "0"; any other outcome
                // shows its message first, and finishing follows when that dialog closes.
                btnYes.setOnClickListener(v -> {

                    try {
                        PrintingSale(hdr, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String responseCode = Number_Map_String(result,0);
                                String responseMessage = Number_Map_String(result,1);
                                // An empty response code is handled as an error, with the same
                                // message-then-finish path.
                                if (!responseCode.isEmpty()){
                                    boolean proceeed = responseCode.equalsIgnoreCase("0");
                                    if (proceeed){
                                        curActivity.finish();
                                    }
                                    else {
                                        curActivity.dlg.ErrorDialog(responseMessage, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable throwable) {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onClose() {

                                                curActivity.finish();
                                            }
                                        });
                                    }

                                }
                                else {
                                    curActivity.dlg.ErrorDialog(responseMessage, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onError(Throwable throwable) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {

                                            curActivity.finish();
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onActionError(Throwable throwable) {
                                if (throwable != null) {
                                    curActivity.dlg.ErrorDialog(throwable.getMessage(), new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onError(Throwable throwable) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {

                                            curActivity.finish();
                                        }
                                    });
                                }
                                else {
                                    curActivity.finish();

                                }
                            }
                        });

                    } catch (Exception err) {
                        Toast.makeText(curActivity,"EX "+err.getMessage(),Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    // The prompt is dismissed right after printing starts; the callback runs later
                    // on the main thread.
                    optionsDialog.dismiss();

                });
                // Other opens the output chooser, whose results follow the same finish rules.
                btnMore.setOnClickListener(view -> {
                    try {
                        PrintOptions(hdr, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String responseCode = Number_Map_String(result,0);
                                String responseMessage = Number_Map_String(result,1);
                                if (!responseCode.isEmpty()){
                                    boolean proceed = responseCode.equalsIgnoreCase("0");
                                    if (proceed){
                                        curActivity.finish();
                                    }
                                    else {
                                        curActivity.dlg.ErrorDialog(responseMessage, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable throwable) {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onClose() {

                                                curActivity.finish();
                                            }
                                        });
                                    }

                                }
                                else {
                                    curActivity.dlg.ErrorDialog(responseMessage, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onError(Throwable throwable) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {

                                            curActivity.finish();
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onActionError(Throwable throwable) {
                                if (throwable != null) {
                                    curActivity.dlg.ErrorDialog(throwable.getMessage(), new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onError(Throwable throwable) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {

                                            curActivity.finish();
                                        }
                                    });

                                }
                                else {
                                    curActivity.finish();

                                }
                            }
                        });

                    } catch (Exception err) {
                        Toast.makeText(curActivity,"EX "+err.getMessage(),Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }

                    optionsDialog.dismiss();

                });

                btnNo.setText(getString(R.string.no));
                btnYes.setText(getString(R.string.slip));
                btnMore.setText(getString(R.string.other));
                btnMore.setVisibility(View.VISIBLE);

                btnNo.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.no_print_32), null, null);
                btnYes.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_32), null, null);
                btnMore.setCompoundDrawablesWithIntrinsicBounds(null,  Utils.getDrawable(curActivity, R.drawable.view_more_30), null, null);
                title.setText(Utils.fromHtml("Receipt"));
                messageTV.setText(Utils.fromHtml("Do you want receipt <strong>Print-Out</strong>?"));


                optionsDialog.show();
            } else {
                // Without the prompt setting, the output chooser opens straight away with the same
                // callback handling.
                PrintOptions(hdr, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String responseCode = Number_Map_String(result,0);
                        String responseMessage = Number_Map_String(result,1);
                        if (!responseCode.isEmpty()){
                            boolean proceed = responseCode.equalsIgnoreCase("0");
                            if (proceed){
                                curActivity.finish();
                            }
                            else {
                                curActivity.dlg.ErrorDialog(responseMessage, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onError(Throwable throwable) {
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onClose() {

                                        curActivity.finish();
                                    }
                                });
                            }

                        }
                        else {
                            curActivity.dlg.ErrorDialog(responseMessage, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onError(Throwable throwable) {
                                    curActivity.finish();
                                }

                                @Override
                                public void onClose() {

                                    curActivity.finish();
                                }
                            });

                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        if (throwable != null) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onError(Throwable throwable) {
                                    curActivity.finish();
                                }

                                @Override
                                public void onClose() {

                                    curActivity.finish();
                                }
                            });

                        }
                        else {
                            curActivity.finish();

                        }
                    }
                });
            }
        }catch(Exception err){
            err.fillInStackTrace();
            curActivity.finish();
        }

    }
    /**
     * Offers the output choices for the slip and forwards their result to callback. Slip prints
     * through PrintingSale. PDF builds the slip PDF off the main thread and opens it, leaving this
     * dialog open and not calling callback. eMail appears only when CO_Param 58 is not empty, and
     * the WhatsApp button only when SYS_Param 197 is Y.
     */
    protected void PrintOptions(ORDPickSlipHdr hdr, ActionListenerCallback callback){
        try {
            GenesisDialog optionsDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            optionsDialog.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);
            TextView title = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            ImageButton btnClose = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            // Closing reports code "0", which callers here treat as done and finish.
            btnClose.setOnClickListener(view -> {
                optionsDialog.dismiss();
                SparseArray<String> result = new SparseArray<>();
                result.put(0,"0");
                callback.onActionComplete(result);
            });

            Button btnSlip = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            Button btnPDF = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            Button btnEmail = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            Button btnWhatsApp = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btn4);

            btnSlip.setVisibility(View.VISIBLE);
            btnPDF.setVisibility(View.VISIBLE);
            btnEmail.setVisibility( Number_Map_String(GENESIS.CO_Param, 58).isEmpty()?View.GONE:View.VISIBLE);
            btnWhatsApp.setVisibility( Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y")?View.VISIBLE:View.GONE);
            btnSlip.setText(Utils.fromHtml("Slip"));
            btnPDF.setText(Utils.fromHtml("PDF"));
            btnEmail.setText(Utils.fromHtml("eMail"));
            btnWhatsApp.setText(Utils.fromHtml("Whatsapp"));

            btnSlip.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.print_50), null, null);
            btnPDF.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.pdf_50), null, null);
            btnEmail.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.mail_50), null, null);
            btnWhatsApp.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.whatsapp_50), null, null);

            // The dialog is dismissed once printing starts, and the print result is passed through
            // unchanged.
            btnSlip.setOnClickListener(view -> {
                PrintingSale(hdr, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        callback.onActionError(throwable);
                    }
                });
                optionsDialog.dismiss();
            });
            btnPDF.setOnClickListener(view -> {
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch sysBranch = myDB.getSysBranch( hdr.CO,  hdr.BRANCH);
                        DOCHeader pickingOrder = DOCDB.getORDHeader_DOCNO(hdr.CO, hdr.BRANCH,hdr.TxTp,hdr.DocNo);
                        DEBMaster debtorMaster = ACCDB.getDEBMaster(hdr.CO,hdr.BRANCH,hdr.Account,pickingOrder.AP,"");
                        List<ORDPickSlipDet> dets = DOCDB.getORDPickSlipDets(hdr.CO,hdr.BRANCH,hdr.PickSlipNo);
                        // The path argument is empty here. When the callable catches an error it
                        // returns null, which RxJava does not accept as a value, so onError shows
                        // Failed to generate file.
                        return PrintUtil.GeneratePICKSLIP_PDF(curActivity,sysBranch,"", debtorMaster,hdr,dets);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return null;
                    }

                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(File generatedFile) {
                                curActivity.dlg.StatusView(false, "");
                                // The file is opened only when one was produced.
                                if (generatedFile != null){
                                    try {
                                        Utils.OpenPDF(curActivity, generatedFile);

                                    } catch (Exception err) {
                                        dlg.ErrorDialog(err.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dlg.ErrorDialog("Failed to generate file");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });
            // The chooser closes before the e-mail dialog opens, and the e-mail result is passed
            // through unchanged.
            btnEmail.setOnClickListener(view -> {
                optionsDialog.dismiss();
                Email_Document(hdr, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        callback.onActionError(throwable);
                    }
                });
            });
            btnWhatsApp.setOnClickListener(view -> {
                optionsDialog.dismiss();
                WhatsApp_Document(hdr, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        callback.onActionError(throwable);
                    }
                });

            });
            title.setText(Utils.fromHtml("Print <b>#" + hdr.PickSlipNo+"</b>"));
            optionsDialog.show();

        }catch (Exception e){

            callback.onActionError(e);
        }
    }
    /**
     * Collects a phone number and a message, prefilled with the debtor's CellPhone and a default
     * text. On send, it generates the slip PDF and sends it through GenChatUtil.SendPrepaidPDF on
     * an IO thread, handing the send result to callback unchanged. Closing the dialog reports code
     * "X" with Cancelled.
     */
    private void WhatsApp_Document(ORDPickSlipHdr hdr, ActionListenerCallback callback) {
        try {
            DOCHeader pickingOrder = DOCDB.getORDHeader_DOCNO(hdr.CO, hdr.BRANCH,hdr.TxTp,hdr.DocNo);
            // The order and debtor are read before the dialog is built; if either is missing, a
            // field read throws and the catch passes the exception to callback.
            DEBMaster debtorMaster = ACCDB.getDEBMaster(hdr.CO,hdr.BRANCH,hdr.Account,pickingOrder.AP,"");
            GenesisDialog optionsDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            optionsDialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);
            TextView title = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            TextView messageTV = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.message);
            ImageButton btnClose = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0,"X");
                result.put(1,"Cancelled");
                callback.onActionComplete(result);
                optionsDialog.dismiss();
            });
            NoImeEditText edtTo = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            edtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String response = Number_Map_String(result,0);
                            String responseMessage = Number_Map_String(result,1);
                            String data = Number_Map_String(result,2);
                            if (response.equalsIgnoreCase("0")){
                                edtTo.setText( data);

                            }else
                                curActivity.dlg.ErrorDialog(responseMessage);
                        }

                        @Override
                        public void onActionError(Throwable throwable) {

                        }
                    });

                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            NoImeEditText mesage = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            mesage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, mesage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String response = Number_Map_String(result,0);
                            String responseMessage = Number_Map_String(result,1);
                            String data = Number_Map_String(result,2);
                            if (response.equalsIgnoreCase("0")){
                                mesage.setText( data);

                            }else
                                curActivity.dlg.ErrorDialog(responseMessage);
                        }

                        @Override
                        public void onActionError(Throwable throwable) {

                        }
                    });

                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            Button btnSend = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.button);

            // The caption shows the account, and the document number in the accent colour when
            // there is one.
            StringBuilder caption = new StringBuilder("Account: <b>").append(hdr.Account).append("</b><br>");
            if (!hdr.DocNo.isEmpty())
                caption.append("Invoice No.: <font color='").append(Utils.getColorHex(curActivity, R.color.colorAccent)).append("'><b>").append(hdr.DocNo).append("</b></font><br>");
            messageTV.setText(Utils.fromHtml(caption.toString()));
            messageTV.setVisibility(View.VISIBLE);
            edtTo.setText(debtorMaster.CellPhone);
            mesage.setText("Please find attached document.");
            btnSend.setOnClickListener(view -> {

                String MAIL_TO = Objects.requireNonNull(edtTo.getText()).toString(), MAIL_MSG = Objects.requireNonNull(mesage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                        try {

                            // Without a profile, or without a prepaid account, the send stops with
                            // E-0006 before any file is made.
                            if (GENESIS.CurrentProfile != null) {
                                genChatPrepaid prepaid = GenChatUtil.getAccount();
                                if (prepaid != null && !prepaid.ACCOUNT.isEmpty()) {
                                    // The balance left after one message must still cover another:
                                    // with a CHAT_RATE of 3, a BALANCE of 6 leaves 3 and passes,
                                    // while 5 leaves 2 and is refused.
                                    double allowed = prepaid.BALANCE - prepaid.CHAT_RATE;
                                    if (allowed < prepaid.CHAT_RATE) {
                                        result.put(0,"E-0006");
                                        result.put(1,"Sorry, insufficient funds to send WhatsApp!");
                                        return result;
                                    }
                                    String MAIL_SUBJECT = "Picking #" + hdr.PickSlipNo;

                                    SysBranch sysBranch = myDB.getSysBranch( hdr.CO,  hdr.BRANCH);
                                    List<ORDPickSlipDet> dets = DOCDB.getORDPickSlipDets(hdr.CO,hdr.BRANCH,hdr.PickSlipNo);
                                    String fileName = "PICK_"+hdr.PickSlipNo+".pdf";
                                    // Any earlier PICK_ file for this slip in GENESIS.PDF_DIR is
                                    // deleted first, so the PDF is regenerated from the current
                                    // lines.
                                    File toPrint = new File(GENESIS.PDF_DIR,  fileName);
                                    try {
                                        if (toPrint.exists())
                                            toPrint.delete();
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }

                                    toPrint = PrintUtil.GeneratePICKSLIP_PDF(curActivity,sysBranch,toPrint.getPath(), debtorMaster,hdr,dets);

                                    // The send result replaces the local array and is passed to
                                    // callback as it stands.
                                    result = GenChatUtil.SendPrepaidPDF(MAIL_TO, MAIL_SUBJECT, MAIL_MSG, toPrint);

                                } else {
                                    result.put(0,"E-0006");
                                    result.put(1,"Sorry, genChat Account not found!");

                                }
                            }
                            else {
                                result.put(0,"E-0006");
                                result.put(1,"Sorry, App is Not Registered!");

                            }

                        } catch (Exception e) {
                            e.fillInStackTrace();
                            result.put(0,"E-0006");
                            result.put(1,e.getMessage());
                            result.put(2,"");
                        }
                        return result;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String>

                                                   result) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                callback.onActionComplete(result);
                            } catch (Exception e) {
                                callback.onActionError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onActionError(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


                // The dialog closes as soon as sending starts; the outcome arrives through
                // callback.
                optionsDialog.dismiss();

            });

            title.setText(Utils.fromHtml("WhatsApp <b>#" + hdr.PickSlipNo+"</b>"));
            optionsDialog.show();

        }catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
    /**
     * Collects an address, subject and message, prefilled from the debtor's Email and the slip
     * number. On send, any empty field is refused with an error on that field. It then generates
     * the slip PDF and stores a MailTrigger for task ORDER with the file path in PARAM_1.
     * RegisterMailWork is called with a name built from the app id, and the result goes to
     * callback.
     */
    private void Email_Document(ORDPickSlipHdr hdr, ActionListenerCallback callback) {
        try {
            DOCHeader pickingOrder = DOCDB.getORDHeader_DOCNO(hdr.CO, hdr.BRANCH,hdr.TxTp,hdr.DocNo);
            DEBMaster debtorMaster = ACCDB.getDEBMaster(hdr.CO,hdr.BRANCH,hdr.Account,pickingOrder.AP,"");
            GenesisDialog optionsDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            optionsDialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);
            TextView title = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            TextView messageTV = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.message);
            ImageButton btnClose = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            // Closing reports code "X" with Cancelled, which callers show as an error before
            // finishing.
            btnClose.setOnClickListener(view -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0,"X");
                result.put(1,"Cancelled");
                callback.onActionComplete(result);
                optionsDialog.dismiss();
            });
            NoImeEditText edtTo = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            edtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String response = Number_Map_String(result,0);
                            String responseMessage = Number_Map_String(result,1);
                            String data = Number_Map_String(result,2);
                            if (response.equalsIgnoreCase("0")){
                                edtTo.setText( data);

                            }else
                                curActivity.dlg.ErrorDialog(responseMessage);
                        }

                        @Override
                        public void onActionError(Throwable throwable) {

                        }
                    });

                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            NoImeEditText subject = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.txtSubject);
            TextInputLayout vwSubject = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.vwSubject);
            subject.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, subject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String response = Number_Map_String(result,0);
                            String responseMessage = Number_Map_String(result,1);
                            String data = Number_Map_String(result,2);
                            if (response.equalsIgnoreCase("0")){
                                subject.setText( data);

                            }else
                                curActivity.dlg.ErrorDialog(responseMessage);
                        }

                        @Override
                        public void onActionError(Throwable throwable) {

                        }
                    });

                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            NoImeEditText mesage = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            mesage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, mesage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String response = Number_Map_String(result,0);
                            String responseMessage = Number_Map_String(result,1);
                            String data = Number_Map_String(result,2);
                            if (response.equalsIgnoreCase("0")){
                                mesage.setText( data);

                            }else
                                curActivity.dlg.ErrorDialog(responseMessage);
                        }

                        @Override
                        public void onActionError(Throwable throwable) {

                        }
                    });

                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            Button btnSend = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.button);
            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder caption = new StringBuilder("Account: <b>").append(hdr.Account).append("</b><br>");
            if (!hdr.DocNo.isEmpty())
                caption.append("Invoice No.: <font color='").append(Utils.getColorHex(curActivity, R.color.colorAccent)).append("'><b>").append(hdr.DocNo).append("</b></font><br>");
            messageTV.setText(Utils.fromHtml(caption.toString()));
            messageTV.setVisibility(View.VISIBLE);
            edtTo.setText(debtorMaster.Email);
            subject.setText("Picking #" + hdr.PickSlipNo);
            mesage.setText("Please find attached document.");
            btnSend.setOnClickListener(view -> {
                String MAIL_TO = Objects.requireNonNull(edtTo.getText()).toString();
                String MAIL_MSG = Objects.requireNonNull(mesage.getText()).toString();
                String MAIL_SUBJECT = Objects.requireNonNull(subject.getText()).toString();

                // Fields are checked in the order address, subject, message, and only the first
                // empty one is flagged.
                if (MAIL_TO.isEmpty()){
                    edtTo.setError("Please enter to address(s)");
                    return;
                }
                if (MAIL_SUBJECT.isEmpty()){
                    subject.setError("Please enter subject");
                    return;
                }
                if (MAIL_MSG.isEmpty()){
                    mesage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // The trigger is keyed by the slip number, starts at status "0" with no
                        // tries, and records the requesting user, date and time.
                        MailTrigger trigger = new MailTrigger();
                        trigger.CO = hdr.CO;
                        trigger.BRANCH = hdr.BRANCH;
                        trigger.TASK_ACTION = "";
                        trigger.TRIES = 0;
                        trigger.TASK = "ORDER";
                        trigger.MAIL_TO = MAIL_TO;
                        trigger.MAIL_BODY = MAIL_MSG;
                        trigger.MAIL_SUBJECT = MAIL_SUBJECT;
                        trigger.TXTP = "";
                        trigger.DOCNO = String.valueOf(hdr.PickSlipNo);
                        trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        trigger.STATUS = "0";
                        trigger.STOCKCODE = "";
                        trigger.LINKCODE = "";
                        trigger.ACCOUNT = hdr.Account;
                        SysBranch sysBranch = myDB.getSysBranch( hdr.CO,  hdr.BRANCH);
                        List<ORDPickSlipDet> dets = DOCDB.getORDPickSlipDets(hdr.CO,hdr.BRANCH,hdr.PickSlipNo);
                        String fileName="PICK_"+hdr.PickSlipNo+".pdf";
                        File toPrint = new File(GENESIS.PDF_DIR,  fileName);
                        try {
                            if (toPrint.exists())
                                toPrint.delete();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        toPrint = PrintUtil.GeneratePICKSLIP_PDF(curActivity,sysBranch,toPrint.getPath(), debtorMaster,hdr,dets);
                        // If no PDF was produced, the trigger is stored without PARAM_1.
                        if (toPrint != null)
                            trigger.PARAM_1 = toPrint.getAbsolutePath();
                        if (myDB.updateMailTrigger(trigger)) {
                            result.put(0,"0");
                            result.put(1,"Mail Trigger Saved");
                        } else {
                            result.put(0,"X");
                            result.put(1,"Failed to create Mail trigger");
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0,"X");
                        result.put(1,e.getMessage());
                    }
                    return result;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> result) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // RegisterMailWork runs whether or not the trigger was stored;
                                    // the stored result then goes to callback.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(result);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                optionsDialog.dismiss();

            });

            title.setText(Utils.fromHtml("eMail <b>#" + hdr.PickSlipNo+"</b>"));
            optionsDialog.show();

        }catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
    /**
     * Builds the slip text on an IO thread and prints it through PrintLoop on the main thread.
     * mySlips is cleared first so only this slip is printed. With SYSTEM_SETTINGS 956 set to Y, a
     * logo bitmap is fetched from the server for the current profile, and a failed fetch leaves it
     * null while printing continues. A null hdr queues nothing but still reports "0".
     */
    private void PrintingSale(ORDPickSlipHdr hdr, ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                if (hdr != null) {
                    Bitmap bitmap = null;
                    try {
                        if (Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";

                            URL = URL + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;

                            bitmap = Utils.getBitmapFromURL(URL);
                        }

                    } catch (Exception err) {
                        err.fillInStackTrace();
                    }
                    StringBuilder mySlip = PrintUtil.PICKING_Slip(bitmap, "N", myDB.getSysBranch( hdr.CO, hdr.BRANCH),hdr, DOCDB.getORDPickSlipDets(hdr.CO,hdr.BRANCH,hdr.PickSlipNo));
                    // The key PICK_ plus the slip number and _0 becomes the print job's JOB_ID in
                    // PrintLoop.
                    mySlips.put("PICK_" + hdr.PickSlipNo+"_0", mySlip);
                }
                result.put(0,"0");
                result.put(1,"Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0,"E-PRINT");
                result.put(1,"Exception: " + e.getMessage());
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            String ResponseCode = Number_Map_String(result, 0);
                            if (ResponseCode.equalsIgnoreCase("0")) {
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {
                                        callback.onActionComplete(result);

                                    }

                                    @Override
                                    public void onActionError(Throwable throwable) {
                                        callback.onActionError(throwable);
                                    }
                                });
                            } else {
                                // A non-"0" result, such as E-PRINT, goes straight to callback
                                // without printing.
                                callback.onActionComplete(result);
                            }

                        } catch (Exception err) {
                            callback.onActionError(err);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns each mySlips entry into a MyPrintJob, its key becoming JOB_ID and its text PRINT_BODY,
     * creates the printer if needed, and prints through PrintUtil.PrintJobs with PRINTER_DEVICE.
     * After a successful print with ASK_TO_CUT_SLIP set, a cut-the-receipt dialog is shown and the
     * callback fires from its dismiss listener. Otherwise the result is passed on at once.
     */
    private void PrintLoop(ActionListenerCallback callback) {
        try{
            List<MyPrintJob> printJobs = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                printJobs.add(job);
            }
            if (myPrinter == null)
                myPrinter = new MyPrinter(curActivity);

            SparseArray<String> results = PrintUtil.PrintJobs(curActivity, myDB,myPrinter,PRINTER_DEVICE, printJobs);
            boolean printed = Number_Map_String(results, 0).equalsIgnoreCase("0");
            if (printed) {
                if (ASK_TO_CUT_SLIP) {
                    GenesisDialog optionsDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    optionsDialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_icon_button1);
                    TextView messageView = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.message);
                    TextView title = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.title);
                    ImageButton btnClose = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
                    Button btnOk = optionsDialog.findViewById(za.co.melsania.genesissystems.R.id.btnYes);
                    btnOk.setText(getString(R.string.ok));
                    btnClose.setOnClickListener(view -> optionsDialog.dismiss());
                    btnOk.setOnClickListener(view -> optionsDialog.dismiss());
                    title.setText(Utils.fromHtml("Receipt!!"));
                    messageView.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                    // Both the OK and close buttons only dismiss, so the result is reported once,
                    // through this listener, whichever is pressed.
                    optionsDialog.setOnDismissListener(dialog -> callback.onActionComplete(results));
                    optionsDialog.show();
                }
                else
                    callback.onActionComplete(results);
            } else {
                // A failed print is passed to callback like a success, so the caller decides from
                // code 0 what to show.
                callback.onActionComplete(results);
            }

        }catch (Exception err){
            callback.onActionError(err);
        }
    }


}
