/*
 * Closes a point-of-sale till session. It loads the till master passed in the launching intent.
 * When the local totals are all zero or the till differs from the device's till profile, it first
 * pulls that cashup's documents, payouts and pickups from the server into local tables. It then
 * shows expected amounts beside the counts the cashier enters, and ReCalc turns those counts into
 * a running difference. CloseTill saves the closed record to history, optionally posts a ledger
 * entry, resets the till master for the next cashup and offers slip, PDF, email, WhatsApp or
 * spreadsheet output before finishing with status "707". Background work runs on RxJava io threads
 * and returns a SparseArray whose slot 0 holds a code ("0" for success) and slot 1 a message,
 * while curPOSTill, the denomination records and the GENESIS globals carry the shared state.
 */
package za.co.melsania.standalonetill.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGPosting;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.views.TillPickUpsActivity;
import za.co.melsania.genesissystems.views.TillStatsActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.MainDisplayActivity;

/**
 * Extends MyAppActivity, whose inherited dlg field supplies the status, error and success dialogs
 * used throughout. Most helpers are package-private or protected and are driven by button
 * listeners wired in loadMain_Controls and by the SetupPage result.
 */
public class CloseTillActivity extends MyAppActivity {
    /**
     * Set to this in onCreate. It is used as the Context and as the activity to finish from
     * lambdas and anonymous observers, where a plain this would refer to the inner object instead.
     */
    private MyAppActivity curActivity;
    /**
     * Holds the "cut the receipt" dialog built in PrintingTIllReport, so the dialog's own button
     * listeners can reach it to dismiss it.
     */
    GenesisDialog dialog_view;

    /**
     * The till record being closed. It arrives as the POSTILL extra and is replaced whenever
     * recalcPOSTillMasters returns a non-null record. ReCalc writes the entered counts into it,
     * and CloseTill saves it to history and then resets it through NewCashup. When it is null,
     * SetupPage stops with "Invalid POS Till Masters".
     */
    private POSTillMaster curPOSTill;
    /**
     * Printer selection read from system setting 30 in SetupPage and handed to PrintUtil.Print
     * when a slip is printed.
     */
    private String PRINTER_DEVICE = "";
    /**
     * True when system setting 40 is "Y". After a successful slip print, PrintingTIllReport then
     * shows a cut prompt and reports completion only when that prompt is dismissed.
     */
    private boolean ASK_TO_CUT_SLIP = false;
    /**
     * Taken from the BLIND_CASHUP extra. When true, RefreshWindow hides the difference label and
     * the expected till values. Print_TILL_Options also skips its output dialog unless system
     * setting 957 is "Y".
     */
    private boolean BLIND_CASHUP = false;
    /**
     * Cashback total for this cashup, loaded in RefreshWindow from local documents. ReCalc adds it
     * to the counted side of the difference, and the cashback row is shown only when it is
     * non-zero.
     */
    private double CASHBACK = 0.0;
    /**
     * Printer helper created in onCreate. The cash-drawer button and the slip report both use it.
     */
    private MyPrinter myPrinter;
    /**
     * Header label that shows the connection state. It comes from the shared layout's
     * R.id.vwNetworkStatus, and both the broadcast receiver and IniStatus check it for null before
     * writing to it.
     */
    private TextView vwNetworkStatus;

    /** Controls **/
    private TextInputEditText edtTillNo, edtName, edtOpenTime, edtCashupNo, edtAccountSales
            , edtAccountReturn, edtAccountPayment, edtPayout, edtCashReturn, edtCashAmount
            , edtCashCount, edtLastDoc, edtOpenFloat, edtCloseFloat, edtCashback, edtPickUp
            , edtRoundingDown, edtRoundingUP, edtVoucherCount, edtVoucherAmount, edtCreditCardsAmount
            , edtCardsCount, edtChequeAmount, edtChequesCount, edt1Rand, edt2Rands, edt5Rands, edt10Rands
            , edt20Rands, edt50Rands, edt100Rands, edt200Rands,edt10Cents, edt20Cents, edt50Cents
            , edtTransfersAmount, edtTransferCount
            , edtWalletAmount, edtWalletCount
            , edtVoidCount
            , edtTender1Count, edtTender1Amount, edtTender2Count, edtTender2Amount
            , edtTender3Count, edtTender3Amount, edtTender4Count, edtTender4Amount;

    /**
     * Written only by ReCalc: lblTotalCount shows counted cash plus closing float, and lblTotalDif
     * shows the coloured difference.
     */
    private TextView lblTotalCount, lblTotalDif;
    /**
     * Input wrappers for the cash entry fields. RefreshWindow shows either vwCashCount alone or
     * the eleven denomination wrappers, depending on setting 953. SetupPage sets the hints of the
     * four tender-count wrappers.
     */
    private TextInputLayout vwCashCount, vw1Rand, vw2Rands, vw5Rands, vw10Rands, vw20Rands, vw50Rands
            , vw100Rands, vw200Rands, vw10Cents, vw20Cents, vw50Cents
            , vwCashback, vwTender1Count, vwTender2Count, vwTender3Count, vwTender4Count;

    /**
     * Row containers for the expected amounts. RefreshWindow makes each one visible only when its
     * value is non-zero, and vwTillValues is hidden as a whole in blind cashups.
     */
    private View vwCreditCardsAmount, vwChequeAmount, vwVoucherAmount, vwAccountSales, vwAccountReturn
            , vwTender1Amount, vwTender2Amount, vwTender3Amount, vwTender4Amount
            , vwAccountPayment, vwCashAmount, vwCashReturn, vwLastDoc, vwPayout, vwPickUp
            , vwRoundingDown, vwRoundingUP, vwTillValues, vwTransfersAmount, vwVoidCount, vwWalletAmount;


    /**Point of Sale Variables **/

    // Secondary display
    private DisplayManager displayManager;
    /**
     * Refreshed on every display event. updateDisplays treats index 1 as the customer-facing
     * display whenever more than one display exists.
     */
    private Display[] displays;
    /**
     * The presentation currently shown on the second display, or null when none is shown.
     * updateDisplays keeps this invariant.
     */
    private MainDisplayActivity presentation = null;

    /**
     * Template store for the profile's template company and branch, loaded in SetupPage. When it
     * exists, the four tender descriptions come from its Tender1Type to Tender4Type. Otherwise
     * they come from branch parameters 10 to 13.
     */
    TemplateStore mTEMPLATE;

    /**
     * Local databases opened in onCreate and closed in onDestroy. myDB holds till masters,
     * history, counts, pickups and triggers, while DOCDB holds documents, payouts and ledger data.
     */
    hubDB myDB;
    /**
     * Only passed to the spreadsheet report generator. onCreate creates it if it is not already
     * set.
     */
    stockDB STKDB;
    documentDB DOCDB;

    /**
     * Tender definitions resolved in SetupPage. Their TENDERDESC labels the four tender-count
     * fields, and a null tender falls back to "Tender #n".
     */
    SysTender tender1, tender2, tender3, tender4;

    /**
     * The PICK_ totals are filled in SetupPage by summing this cashup's local pickup rows, one
     * column each: CASH, CHEQUES, CREDITCARDS and so on. The call with an empty column name fills
     * PICK_PICKUPS.
     */
    private double PICK_CASH = 0;
    private double PICK_VOUCHERS = 0;         //VOUCHERS PICKED UP
    private double PICK_CHEQUES = 0;          //CHEQUES PICKED UP
    private double PICK_CREDITCARDS = 0;      //CREDIT CARDS PICKED UP
    private double PICK_Wallets = 0;
    private double PICK_TRANSFERS = 0;
    private double PICK_TENDERAMOUNT1 = 0;    //PICK AMOUNT FOR TENDER 1
    private double PICK_TENDERAMOUNT2 = 0;    //PICK AMOUNT FOR TENDER 2
    private double PICK_TENDERAMOUNT3 = 0;    //PICK AMOUNT FOR TENDER 3
    private double PICK_TENDERAMOUNT4 = 0;    //PICK AMOUNT FOR TENDER 4
    private double PICK_PICKUPS = 0;          //SUM OF ALL PICK UPS
    /**
     * Per-denomination count records for this cashup, loaded in SetupPage by the codes "10C",
     * "20C", "50C" and "R1" to "R200". ReCalc, RefreshWindow and CloseTill dereference them, so
     * they must not run before SetupPage has assigned them. They are saved only when setting 953
     * is not "Y".
     */
    private POSTillCount R1, R2, R5, R10, R20
            , R50, R100, R200
            , C10, C20, C50;

    ///Methods

    void SetupSecondaryDisplay(){
        // Registers a listener so that adding, removing or changing any display re-runs
        // updateDisplays. It then calls updateDisplays once so the presentation matches the
        // hardware present at setup time.
        displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        displays = displayManager.getDisplays();
        DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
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

        // Use main thread as the handler
        displayManager.registerDisplayListener(mDisplayListener, null);

        // Initialize the Activity to start receiving Display updates
        updateDisplays();
    }

    /**
     * Keeps at most one MainDisplayActivity presentation, always on the second entry of
     * getDisplays. With one display it dismisses any presentation. With two or more, it creates a
     * presentation if none exists, or replaces it when the second display's id has changed.
     */
    private void updateDisplays() {
        // Keep the displays array synced with the currently connected displays
        displays = displayManager.getDisplays();

        // Example: getDisplays returns [main, id 4]. With no presentation, one is shown on display
        // 4. If a later event returns [main, id 5], the id comparison below fails, so the old
        // presentation is dismissed and a new one is shown on 5.
        if (displays.length > 1) {
            // Assume there is only one presentation display connected and it
            // will be located at index 1 of the Display array

            // This is conveniently the second Display object returned by getDisplays()
            Display presentationDisplay = displays[1];

            // Dismiss the old Presentation if the Display has changed
            if (presentation != null) {
                // Only a different display id causes a rebuild. Change events for the same display
                // leave the existing presentation untouched.
                if (presentation.getDisplay().getDisplayId() != presentationDisplay.getDisplayId()) {
                    presentation.dismiss();
                    presentation = new MainDisplayActivity(this, presentationDisplay);
                    presentation.show();
                }
            } else {
                // No Presentation is currently shown, show a new one
                presentation = new MainDisplayActivity(this, presentationDisplay);
                presentation.show();
            }
        } else {
            // No external display connected, dismiss the Presentation
            if (presentation != null) {
                // Dismissing and nulling the reference together keep the invariant, so the next
                // multi-display event creates a fresh presentation instead of comparing against a
                // dismissed one.
                presentation.dismiss();
                presentation = null;
            }
        }
    }

    /**
     * Handles results from the stats and pickup screens opened by DocOptions. Only RESULT_OK with
     * a data intent is examined, and the Status extra chooses the reaction.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null) {
                            Bundle extras = data.getExtras();

                            // The three values start empty, so a result without extras, or without
                            // Status, matches no case in the switch below and does nothing.
                            String TEXT = "";
                            String MSG_CODE = "";
                            String MSG = "";

                            if (extras != null) {
                                if (extras.containsKey("Text"))
                                    TEXT = extras.getString("Text");
                                if (extras.containsKey("Status")) {
                                    MSG_CODE = extras.getString("Status");
                                }

                                if (extras.containsKey("Message"))
                                    MSG = extras.getString("Message");

                                // When both "Message" and "MSG" are present, "MSG" wins because it
                                // is read last.
                                if (extras.containsKey("MSG"))
                                    MSG = extras.getString("MSG");

                            }

                            switch (Objects.requireNonNull(MSG_CODE).trim()){
                                // "XX" is an exit request. It is passed up to this activity's own
                                // caller with the same code and an empty message, and this screen
                                // finishes.
                                case "XX":
                                    //EXIT APPLICATION
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "XX");
                                    intent.putExtra("Message", "");
                                    curActivity.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                    break;
                                // Code "0" shows a success dialog only when a message came back.
                                // An empty message is silently accepted.
                                case "0":
                                    if (!Objects.requireNonNull(MSG).isEmpty())
                                        dlg.SuccessDialog(MSG);
                                    break;
                                // Code "1" with a message shows an error and ends the callback.
                                // With an empty message, nothing happens.
                                case "1":
                                    if (!Objects.requireNonNull(MSG).isEmpty()) {
                                        dlg.ErrorDialog(MSG);
                                        return;
                                    }
                                    break;
                            }

                        }

                    }

                }});

    /**
     * Mirrors "network_status" broadcasts, the action registered in RegisterNetworkCheck, in the
     * header label. No connection gives red "Offline". A connection with a reachable server gives
     * green "* Online *". A connection without the server gives "Connected" in the accent colour.
     * Exceptions are caught so that a malformed broadcast cannot crash the screen.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is compared without regard to case. Both booleans default to false,
                // so a broadcast without extras reads as offline.
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isConnected = intent.getBooleanExtra("connected", false);
                    boolean isServerReachable = intent.getBooleanExtra("server_reachable", false);

                    if (vwNetworkStatus != null) {
                        // The drawables are set in the top slot of the compound drawables, so the
                        // cloud icon sits above the status text.
                        if (!isConnected) {
                            vwNetworkStatus.setText("Offline");
                            vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));

                            vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    Utils.getDrawable(curActivity, R.drawable.cloud_error_32),  // top
                                    null,  // right
                                    null   // bottom
                            );
                        } else {
                            // This branch is reached only when the device reports a connection.
                            // The server flag then decides between the online and merely connected
                            // states.
                            if (isServerReachable){
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        Utils.getDrawable(curActivity, R.drawable.cloud_ok_32),  // top
                                        null,  // right
                                        null   // bottom
                                );

                                vwNetworkStatus.setText("* Online *");
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                            }else{
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        Utils.getDrawable(curActivity, R.drawable.cloud_32),  // top
                                        null,  // right
                                        null   // bottom
                                );

                                vwNetworkStatus.setText("Connected");
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                            }
                        }
                    }
                }
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * Computes the same three states as the receiver by polling instead of listening. On an io
     * thread it returns 2 when the device has a network and GENESIS.connection reports online, 1
     * when only the network is up, 0 with no network, and -1 when the check throws. The
     * main-thread observer shows 1 as Connected and 2 as Online, and every other value, -1
     * included, as Offline.
     */
    void IniStatus(){
        // Without the header label there is nothing to update, so the check is skipped.
        if (vwNetworkStatus != null){
            Observable.fromCallable(() -> {
                try{
                    if (Utils.isNetworkConnected(curActivity)) {
                        if (GENESIS.connection != null && GENESIS.connection.IsOnline()) {
                            return 2;
                        }else{
                            return 1;
                        }
                    } else {
                        return 0;
                    }
                }catch (Exception ex){
                    ex.fillInStackTrace();
                }

                // Reached only after an exception in the check. Because it is neither 1 nor 2, the
                // observer shows it as Offline.
                return -1;
            }).subscribeOn(Schedulers.io()) //SWITCH TO A BACKGROUND THREAD
                    .observeOn(AndroidSchedulers.mainThread())  //THEN BACK TO MAIN FOR ALL UI WORK
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Integer networkType) {
                            // Hides any busy indicator before the label changes, so the status
                            // view does not stay on screen after the check.
                            curActivity.dlg.StatusView(false, "");

                            try{
                                if (networkType == 1){
                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            Utils.getDrawable(curActivity, R.drawable.cloud_32),  // top
                                            null,  // right
                                            null   // bottom
                                    );

                                    vwNetworkStatus.setText("Connected");
                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                                }else if (networkType == 2){
                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            Utils.getDrawable(curActivity, R.drawable.cloud_ok_32),  // top
                                            null,  // right
                                            null   // bottom
                                    );

                                    vwNetworkStatus.setText("* Online *");
                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                                }else{
                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            Utils.getDrawable(curActivity, R.drawable.cloud_error_32),  // top
                                            null,  // right
                                            null   // bottom
                                    );

                                    vwNetworkStatus.setText("Offline");
                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                                }
                            }catch (Exception ex){
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Ends the screen with RESULT_OK and Status "0", the plain-exit code. The power icon, the back
     * button and a failed SetupPage all end here, whereas a till that is closed or found closed
     * finishes with "707" instead.
     */
    void Out(){
        Intent intent = new Intent();
        intent.putExtra("Status", "0");
        curActivity.setResult(RESULT_OK, intent);
        curActivity.finish();
    }

    /**
     * Reads the till record and the blind-cashup flag from the launching intent. Without a POSTILL
     * extra, curPOSTill stays null and SetupPage later reports "Invalid POS Till Masters".
     * BLIND_CASHUP keeps its false default when the extra is absent.
     */
    void INI(){
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("POSTILL"))
                curPOSTill = (POSTillMaster) extras.get("POSTILL");

            if (extras.containsKey("BLIND_CASHUP"))
                BLIND_CASHUP = extras.getBoolean("BLIND_CASHUP");
        }

        // Every setting lookup in this screen reads GENESIS.SYSTEM_SETTINGS, so GENESIS.ini is
        // called first when that shared map is still empty.
        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            //GET SYSTEM OPTIONS
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    /**
     * Sets the header title to "Close Till" and makes the power icon leave the screen through Out,
     * the same path as the back button.
     */
    void loadHeader_Controls(){
        ImageView imgView;

        imgView = findViewById(R.id.btnPower);
        TextView txtHeader;
        txtHeader = findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml("Close Till"));

        imgView.setOnClickListener(v -> Out());
    }


    /**
     * Binds every control and listener on the main thread, then calls SetupPage last. That way all
     * views exist before SetupPage's background work finishes and calls RefreshWindow.
     */
    void loadMain_Controls() {
        Button btnOk = findViewById(za.co.melsania.standalonetill.R.id.btnOk);
        Button btnResetCounts = findViewById(za.co.melsania.standalonetill.R.id.btnResetCounts);
        Button btnAutoFillCounts = findViewById(za.co.melsania.standalonetill.R.id.btnAutoFillCounts);
        Button btnOpenCashBox = findViewById(za.co.melsania.standalonetill.R.id.btnOpenCashBox);
        // Opens the cash drawer through TILL_UTIL with the shared printer. Failures are swallowed,
        // so a missing drawer does not disturb the close.
        btnOpenCashBox.setOnClickListener(view -> {
            try {
                TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });

        // Re-imports this cashup's data from the server into the local tables: sales headers,
        // lines, serials, document imports, size rows, payouts and pickups. It then recalculates
        // the till master. Unlike the silent import in SetupPage, this path collects per-row save
        // failures and server messages and shows them to the user.
        Button btnFixTillValues = findViewById(za.co.melsania.standalonetill.R.id.btnFixTillValues);
        btnFixTillValues.setOnClickListener(view -> {
            try {
                // The busy indicator stays up until onNext below hides it. The callable also
                // updates its text as each section starts.
                curActivity.dlg.StatusView(true, "Please wait...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> resultArray = new SparseArray<>();
                    try {
                        // Two preconditions end the import before any server call. There must be a
                        // network connection, and there must be a registered profile, since its
                        // company and branch scope every query.
                        if (!Utils.isNetworkConnected(curActivity)) {
                            resultArray.put(0, "E-0006");
                            resultArray.put(1, "Sorry, we are unable to connect to our server!<br><br>Try again later");
                            return resultArray;
                        }
                        if (GENESIS.CurrentProfile == null) {
                            resultArray.put(0, "E-0006");
                            resultArray.put(1, "Sorry, App is Not Registered!");
                            return resultArray;
                        }
                        // The licence-skip flag is forced to "Y" for the server queries and put
                        // back after the pickups section. OLDAPI keeps the value that was in force
                        // before.
                        String OLDAPI = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";

                        // Upper-cased company and branch from the profile. They filter every
                        // document query and fill rows that come back with an empty CO.
                        String MyCo = GENESIS.CurrentProfile.CO.toUpperCase(),MyBr = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                        StringBuilder errors = new StringBuilder(),messages = new StringBuilder();
                        // TotalRec is shared by all five document sections. Each count query
                        // overwrites it before its own page loop is sized.
                        int TotalRec = 0;
                        double nPageSize = 2000;

                        //region SALES
                        //region ==>> COUNT DOCHeader
                        curActivity.dlg.StatusView(true, "Importing <strong>Sales</strong>...");
                        // Headers are selected by till number and cashup number, further limited
                        // to the profile's company and branch.
                        String SQLFiltersDOCHeader = " WHERE  [TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  [CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ";
                        SQLFiltersDOCHeader+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        // The count query returns a RESULT array whose TOT column holds the number
                        // of matching rows. If several rows came back, the loop keeps the last
                        // TOT.
                        JsonObject jCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCHeader]  WITH(NOLOCK)"+SQLFiltersDOCHeader,"T");
                        if(jCount!=null){
                            if(Utils.JSON_String(jCount,"CODE").equalsIgnoreCase("0") && (jCount.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCount.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        // Page count is the record count divided by 2000, rounded up. Example:
                        // 4500 headers give ceil(2.25) = 3 pages, and 0 headers give 0 pages, so
                        // the loop below does not run.
                        int TotalPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage<=TotalPages;nPage++){
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT   ");
                            SQLSelect.append(" [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [TRANTIME], [NAME], [ADDRESS1], [ADDRESS2], [ADDRESS3], [ADDRESS4], [CONTACT], [TELEPHONE], [FAX], [VATNUMBER], [SALESREP], [REFERENCE], [BASETYPE], [BASEREF], [VATINDICATOR], [DOCDISCOUNT], [TOTALVAT], [TOTALEXCL], [TOTALINCL], [TOTALTAXABLE], [TOTALEXEMPT], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [AP], [WH], [PAYMENTDATE], [DETAILS], [NOTES], [DELIVERYMETHOD], [DELIVERYDATE], [DISPATCH], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [TENDERED], [TENDERCHANGE], [ROUNDINGDOWN], [ROUNDINGUP], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CASHUPNUMBER], [CASHUPDATE], [CASHUPTIME], [UFIELD1], [UFIELD2], [UFIELD3], [UFIELD4], [UNALLOCATED], [RETURNINVOICE], [DEPOSIT], [PAID], [BALANCE], [REFINV], [ORDERBY], [PURCHASEORDER], [TERMDAYS], [STATUS], [PRINTCOUNT], [SBO_TIMESTAMP], [DELIVERYADDRESS1], [DELIVERYADDRESS2], [DELIVERYADDRESS3], [DELIVERYADDRESS4], [EODDATE], [SUPERVISOR], [SAPDOCNO], [SERVERSTATUS], [SERVERDATE], [SERVERTIME], [DCURR], [D030], [D060], [D090], [D120], [D150], [D180], [DOVER], [TOTALLINEDISC], [TOTALREBAMNT], [WEIGHT], [CASES], [PALLETS], [DIMENSIONS], [DRCR], [DETAILLINES], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [VERSION], [SCANUSER], [SCANDATE], [SCANTIME], [SOURCEBRANCH], [INUSE], [CELLPHONE], [DOCDISCVAT], [DROPSAFE], [DISPATCHBRANCH], [ONLINEACCOUNT], [WALLETS], [LOYALTYPNTS], [LICENSENO], [LICENSEEXPDATE], [CASHIERID], [EXPORTDOC], [TRANSPORT], [CCYSALE], [REGNO], [SALLYDISCEXCL], [SALLYDISCINCL], [SALLYDISCVAT], [INUSEPICK], [DOCORIGIN], [DOCORIGINREF] ");
                            SQLSelect.append("  FROM [DOCHeader]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCHeader);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            // The offset is sent as the text "(n-1)*2000" and evaluated by the
                            // server. Page 1 skips 0 rows, page 2 skips 2000, and page 3 of a
                            // 4500-row set skips 4000 and fetches the last 500. ORDER BY RECID
                            // fixes the row order the offset relies on.
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if(jResponse!=null){
                                String CODE = Utils.JSON_String(jResponse, "CODE"), MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                // Only a "0" code with an array RESULT is imported. A non-zero
                                // code adds the server's MESSAGE to the errors, and a null
                                // response is skipped without any note.
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if(jItem!=null){
                                                // A row whose company comes back empty is stamped
                                                // with the profile's company and branch, so the
                                                // local copy matches the filters used to read it
                                                // back.
                                                DOCHeader categoryHeader = JSONObjectConvert.JSON2DOCHEAD(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                // A failed local save records the document number in
                                                // the error text and the loop continues, so one bad
                                                // row does not stop the rest of the page.
                                                if(!DOCDB.updateDOCHeader(categoryHeader,true)){
                                                    errors.append("Failed Local Save Sale <strong>").append(categoryHeader.DocNo).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        // Each imported page adds a line to the success text with
                                        // its row count. A page with an empty RESULT array still
                                        // reports 0 rows.
                                        messages.append("Sales Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //region ==>> COUNT DOCDetails
                        String SQLFiltersDOCDetails = " WHERE  ";
                        // Lines have no till or cashup columns of their own here. The EXISTS
                        // clause keeps only lines whose company, branch, type and document number
                        // match a header of this till and cashup.
                        SQLFiltersDOCDetails+=" EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCDetails].[CO] AND S0.[Branch]=[DOCDetails].[Branch] AND S0.[TxTp]=[DOCDetails].[TxTp] AND S0.[DocNo]=[DOCDetails].[DocNo] AND  S0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  S0.[CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ) ";
                        SQLFiltersDOCDetails+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        JsonObject jCountDOCDetails = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCDetails]  WITH(NOLOCK)"+SQLFiltersDOCDetails,"T");
                        if(jCountDOCDetails!=null){
                            if(Utils.JSON_String(jCountDOCDetails,"CODE").equalsIgnoreCase("0") && (jCountDOCDetails.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCountDOCDetails.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        // Sized the same way as the header pages, from the line count just read
                        // into TotalRec.
                        int TotalDetPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage <= TotalDetPages; nPage++) {
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT   ");
                            SQLSelect.append("[RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [QUANTITY], [PRICE], [PRICEEXCL], [PRICEINCL], [DISCOUNTTYPE], [DISCOUNTVALUE], [LINEDISCOUNT], [LINEVAT], [LINETOTAL], [LINETOTALEXCL], [LINETOTALINCL], [LINKQTY], [VATCODE], [VATRATE], [VATINDICATOR], [COSTEXCL], [COSTINCL], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [WH], [SALESREP], [DEPT], [SUBDEPT], [UNITS], [WEIGHT], [STOCKTYPE], [AP], [TEXT1], [TEXT2], [PRICECODE], [PROMOTION], [PROMOTIONTYPE], [PROMOTIONCODE], [AUTHORISECODE], [PACKSIZE], [SERIALTRACK], [SERIALCOUNT], [OLDPRICE], [SQMBOX], [TILESIZE], [TILEGRADE], [NOOFBOX], [CASES], [PALETTES], [DISPATCHQTY], [DISPATCHRETURNS], [DISPATCHBALANCE], [STATUS], [BASETYPE], [BASEREF], [BASELINE], [REBAMNT], [FREELINEIND], [CREDITNOTEREASON], [BARCODE], [EODDATE], [SUPERVISOR], [SAPDOCNO], [QTYINVOICE], [QTYRETURNED], [QTYBALANCE], [BASEDOCAMNT], [BASEDOCBAL], [BASEPAYAMNT], [BASEPAYDISC], [DIMENSIONS], [DRCR], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [ONHAND], [AVGWEEKSALE], [AVGCOSTEXCL], [AVGCOSTINCL], [SUPERVISOR2], [REBAVGAMNT], [VARIANT], [SOURCEBRANCH], [BASEPRICE], [BASEPRICECODE], [PRICECHANGE], [SALEGROUP], [MANQTY], [MANPRICE], [DISPATCHBRANCH], [DISPATCHBOX], [SPLITCODE], [SPLITQTY], [SPLITUNITS], [SPLITPRICEEXCL], [SPLITPRICEINCL], [LOYALTYPNTS], [PICKQTY], [PICKBOX], [SIZEITEM], [SIZECODE], [FABRICITEM], [DELMTHD], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYPRICEEXCL], [CCYPRICEINCL], [CCYTOTALEXCL], [CCYTOTALINCL], [CCYTAX], [TEXT3], [TEXT4], [IMPORTTXTP], [IMPORTDOCNO], [IMPORTRECID], [DISPATCHID], [SALLYDISCEXCL], [SALLYDISCINCL], [LINENOTES], [DISPATCHITEM], [POREQUEST], [POREQNO], [POREQQTY] ");
                            SQLSelect.append(" FROM [DOCDetails]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCDetails);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if (jResponse != null) {
                                String CODE = Utils.JSON_String(jResponse, "CODE"),
                                        MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if (jItem != null) {
                                                DOCDetails categoryHeader = JSONObjectConvert.JSON2DOCDET(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                // A failed line save is recorded under its document
                                                // number, and the import carries on with the next
                                                // line.
                                                if (!DOCDB.updateDOCDetails(categoryHeader)) {
                                                    errors.append("Failed Local Save  Line <strong>").append(categoryHeader.DocNo).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        messages.append("Sale Line(s) Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //region ==>> COUNT DOCSerials
                        String SQLFiltersDOCSerials = " WHERE   EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSerials].[CO] AND S0.[Branch]=[DOCSerials].[Branch] AND S0.[TxTp]=[DOCSerials].[TxTp] AND S0.[DocNo]=[DOCSerials].[DocNo] AND S0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  S0.[CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ) ";
                        SQLFiltersDOCSerials+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        JsonObject jCountDOCSerials = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCSerials]  WITH(NOLOCK)"+SQLFiltersDOCSerials,"T");
                        if(jCountDOCSerials!=null){
                            if(Utils.JSON_String(jCountDOCSerials,"CODE").equalsIgnoreCase("0") && (jCountDOCSerials.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCountDOCSerials.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        // Serial pages are 2000 rows each, as in the other sections.
                        int TotalSerialsPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage<=TotalSerialsPages;nPage++){
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT  ");
                            SQLSelect.append(" [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [SERIALNO], [LINKEDSERIALNO], [NOOFBOX], [DISPATCHNO]");
                            SQLSelect.append("  FROM [DOCSerials]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCSerials);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if(jResponse!=null){
                                String CODE = Utils.JSON_String(jResponse, "CODE"), MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if(jItem!=null){
                                                TempSerials categoryHeader = JSONObjectConvert.JSON2DOCSERIALS(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                if(!DOCDB.updateDOCSerials(categoryHeader)){
                                                    errors.append("Failed Local Save Line <strong>").append(categoryHeader.DOCNO).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        messages.append("Sale Serials(s) Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //region ==>> COUNT DOCImports
                        String SQLFiltersDOCImports = " WHERE  ";
                        // Document-import links are selected by the same EXISTS test against this
                        // till's cashup headers.
                        SQLFiltersDOCImports+=" EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCImports].[CO] AND S0.[Branch]=[DOCImports].[Branch] AND S0.[TxTp]=[DOCImports].[TxTp] AND S0.[DocNo]=[DOCImports].[DocNo] AND  S0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  S0.[CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ) ";
                        SQLFiltersDOCImports+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        JsonObject jCountDOCImports = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCImports]  WITH(NOLOCK)"+SQLFiltersDOCImports,"T");
                        if(jCountDOCImports!=null){
                            if(Utils.JSON_String(jCountDOCImports,"CODE").equalsIgnoreCase("0") && (jCountDOCImports.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCountDOCImports.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        int TotalImportsPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage<=TotalImportsPages;nPage++){
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT  ");
                            SQLSelect.append(" [RECID], [CO], [BRANCH], [TXTP], [DOCNO], [ACCOUNT], [SOURCEBRANCH], [IMPTXTP], [IMPDOCNO], [IMPACCOUNT], [IMPTILLNO], [IMPDOCDATE], [IMPDOCTYPE] ");
                            SQLSelect.append("  FROM [DOCImports]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCImports);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if(jResponse!=null){
                                String CODE = Utils.JSON_String(jResponse, "CODE"), MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if(jItem!=null){
                                                DOCImports categoryHeader = JSONObjectConvert.JSON2DOCIMPORTS(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                if(!DOCDB.updateDOCImports(categoryHeader)){
                                                    errors.append("Failed Local Save Line <strong>").append(categoryHeader.DOCNO).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        messages.append("Import(s) Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //region ==>> COUNT DOCSizes
                        String SQLFiltersDOCSizes = " WHERE  ";
                        // Size rows follow the same pattern: a count, then ordered 2000-row pages
                        // of rows tied to this cashup's headers.
                        SQLFiltersDOCSizes+=" EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSizes].[CO] AND S0.[Branch]=[DOCSizes].[Branch] AND S0.[TxTp]=[DOCSizes].[TxTp] AND S0.[DocNo]=[DOCSizes].[DocNo] AND  S0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  S0.[CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ) ";
                        SQLFiltersDOCSizes+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        JsonObject jCountDOCSizes = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCSizes]  WITH(NOLOCK)"+SQLFiltersDOCSizes,"T");
                        if(jCountDOCSizes!=null){
                            if(Utils.JSON_String(jCountDOCSizes,"CODE").equalsIgnoreCase("0") && (jCountDOCSizes.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCountDOCSizes.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        int TotalSizesPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage<=TotalSizesPages;nPage++){
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT   ");
                            SQLSelect.append("[RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [SIZECODE], [QUANTITY], [COSTEXCL], [COSTINCL], [SELLEXCL], [SELLINCL], [SEQ] ");
                            SQLSelect.append("  FROM [DOCSizes]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCSizes);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if(jResponse!=null){
                                String CODE = Utils.JSON_String(jResponse, "CODE"), MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if(jItem!=null){
                                                DOCSizes categoryHeader = JSONObjectConvert.JSON2DOCSIZE(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                if(!DOCDB.updateDOCSizes(categoryHeader)){
                                                    errors.append("Failed Local Save Line <strong>").append(categoryHeader.DOCNO).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        messages.append("Size(s) Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //endregion
                        //region ==>> PAYOUTS
                        curActivity.dlg.StatusView(true, "Importing <strong>Payouts</strong>...");
                        // Payouts are filtered by the till record's own company and branch, not
                        // the profile's. They are also filtered by till number and by the cashup
                        // number in CashupNo.
                        String SQLWhere = "SELECT T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[DOCNO], T0.[TXTP], T0.[PAYOUTCODE], T0.[PAYDATE], T0.[PAYTIME], T0.[PAYEE], T0.[DETAILS], T0.[REFERENCE], T0.[SUPERVISOR], T0.[AMOUNT], T0.[VATAMOUNT], T0.[GLACNO], T0.[SAPGLACNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[CashupNo], T0.[GRVNo]  FROM [POSPAYOUTS] T0  WITH(NOLOCK)  WHERE T0.[CO]="+Utils.QuotedStr(this.curPOSTill.CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(this.curPOSTill.Branch)+" ";
                        SQLWhere+="AND T0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" ";
                        SQLWhere+="AND T0.[CashupNo]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ";
                        // This query passes the current user code where the document queries pass
                        // "T". A failed or non-"0" response imports nothing and adds no error.
                        JsonObject jPayoutData = GENESIS.connection.GetSQLResultJson(SQLWhere, GENESIS.CURRENT_USERCODE);
                        if(jPayoutData!=null){
                            String CODE = Utils.JSON_String(jPayoutData, "CODE");
                            if (CODE.equalsIgnoreCase("0")) {
                                if (jPayoutData.get("RESULT") instanceof JsonArray) {
                                    JsonArray jResultArray = jPayoutData.getAsJsonArray("RESULT");
                                    for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                        JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                        if(jItem!=null){
                                            POSPayout categoryHeader = JSONObjectConvert.JSON2POSPAYOUT(jItem);
                                            // Each payout adjusts the till it belongs to. Example:
                                            // a master with CASH 1000 and a payout of 150 ends
                                            // with PAYOUTS increased by 150 and CASH at 850.
                                            POSTillMaster xTillMaster = myDB.getPOSTillMaster(categoryHeader.CO,categoryHeader.BRANCH,categoryHeader.TILLNO,categoryHeader.CASHUPNO);
                                            if(xTillMaster!=null){
                                                xTillMaster.PAYOUTS+=categoryHeader.AMOUNT;
                                                xTillMaster.CASH-=categoryHeader.AMOUNT;
                                                myDB.updatePOSTillMaster(xTillMaster);
                                            }
                                            else{
                                                xTillMaster = myDB.getPOSTillHistory(categoryHeader.CO,categoryHeader.BRANCH,categoryHeader.TILLNO,categoryHeader.CASHUPNO);
                                                if(xTillMaster!=null){
                                                    xTillMaster.PAYOUTS+=categoryHeader.AMOUNT;
                                                    xTillMaster.CASH-=categoryHeader.AMOUNT;
                                                    myDB.updatePOSTillHistory(xTillMaster);
                                                }
                                            }
                                            // The payout row itself is saved locally whether or
                                            // not a till record was adjusted.
                                            DOCDB.updatePOSPayouts(categoryHeader,true);
                                        }
                                    }
                                    messages.append("Payouts updated.");
                                }
                            }
                        }
                        //endregion
                        //region ==>> PICKUPS
                        String SQLWherePickUps = "SELECT T0.[RECID], T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[CASHUPNO], T0.[PICKUPDATE], T0.[PICKUPTIME], T0.[CASH], T0.[CHEQUES], T0.[CREDITCARDS], T0.[VOUCHERS], T0.[TRANSFERS], T0.[TENDERAMOUNT1], T0.[TENDERAMOUNT2], T0.[TENDERAMOUNT3], T0.[TENDERAMOUNT4], T0.[CASHOFFICETILL], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[COFTILLNO], T0.[PICKUPNOTES], T0.[PICKUPCOINS], T0.[WALLETS]  FROM [POSTILLPICKUPS] T0  WITH(NOLOCK)  WHERE T0.[CO]="+Utils.QuotedStr(this.curPOSTill.CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(this.curPOSTill.Branch)+" ";
                        SQLWherePickUps+=" AND T0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" ";
                        SQLWherePickUps+=" AND T0.[CASHUPNO]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ";
                        JsonObject jPickUpData = GENESIS.connection.GetSQLResultJson(SQLWherePickUps,GENESIS.CURRENT_USERCODE);
                        if(jPickUpData!=null){
                            String CODE = Utils.JSON_String(jPickUpData, "CODE");
                            if (CODE.equalsIgnoreCase("0")) {
                                if (jPickUpData.get("RESULT") instanceof JsonArray) {
                                    JsonArray jResultArray = jPickUpData.getAsJsonArray("RESULT");
                                    // Any server rows replace the local pickups for this cashup:
                                    // the local set is deleted first and each row is then saved.
                                    // An empty result leaves the local pickups untouched.
                                    if(!jResultArray.isEmpty()){
                                        myDB.deletePOSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                                    }
                                    for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                        JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                        if(jItem!=null){
                                            POSTillPickup categoryHeader = JSONObjectConvert.JSON2POSPICKUP(jItem);
                                            // The converter's result is checked for null, so an
                                            // unconvertible row is skipped instead of saved.
                                            if(categoryHeader!=null){
                                                myDB.updatePOSTillPickup(categoryHeader);
                                            }
                                        }
                                    }
                                    messages.append("Pick Ups Updated.");
                                }
                            }
                        }
                        //endregion

                        GENESIS.API_LICENSE_SKIP = OLDAPI;

                        // Any collected error makes the result "X" with the error text. Otherwise
                        // the result is "0" with the per-page messages, or the fixed "nothing
                        // Found" text when no section added a message.
                        if (errors.toString().isEmpty()) {
                            resultArray.put(0, "0");
                            if(messages.toString().isEmpty()){
                                resultArray.put(1, "Done, nothing Found To Imported");
                            }
                            else{
                                resultArray.put(1, messages.toString());
                            }
                            return resultArray;
                        } else {
                            resultArray.put(0, "X");
                            resultArray.put(1, errors.toString());
                            return resultArray;
                        }
                    } catch (Exception e) {
                        // An exception anywhere above returns "E-0006" with the exception message.
                        // Slot 2 is also set to an empty string.
                        e.fillInStackTrace();
                        resultArray.put(0, "E-0006");
                        resultArray.put(1, e.getMessage());
                        resultArray.put(2, "");
                        return resultArray;
                    }
                });

                // The callable runs on an io thread and its result is handled on the main thread,
                // where dialogs and views may be touched.
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> resultArray) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    // Number_Map_String gives an empty string for an absent slot,
                                    // so an empty code is treated as an error and its message is
                                    // shown.
                                    String CODE = Utils.Number_Map_String(resultArray, 0),
                                            MESSAGE = Utils.Number_Map_String(resultArray, 1);
                                    if (CODE.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(MESSAGE);
                                    } else {
                                        if (CODE.equalsIgnoreCase("0")) {
                                            // After a successful import, the till master is
                                            // recalculated from the local tables that now hold the
                                            // imported rows. A non-null result replaces curPOSTill
                                            // before RefreshWindow redraws the screen.
                                            POSTillMaster masterCashUp = myDB.recalcPOSTillMasters(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,DOCDB,true);
                                            if(masterCashUp!=null){
                                                curPOSTill = masterCashUp;
                                            }
                                            dlg.SuccessDialog("Done");
                                            RefreshWindow();
                                        } else {
                                            curActivity.dlg.ErrorDialog(MESSAGE);
                                        }
                                    }
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // The till-values button opens DocOptions for the current till record, from which the
        // stats and pickup screens are launched.
        Button btnOpenTill = findViewById(za.co.melsania.standalonetill.R.id.btnTillValues);
        btnOpenTill.setOnClickListener(view -> {
            try {
                DocOptions(curPOSTill);
            }
            catch (Exception e){
                e.fillInStackTrace();
            }
        });

        // Fills the non-cash counts from the recorded amounts. See AutoFillCount.
        btnAutoFillCounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoFillCount();
            }
        });

        // The remaining lookups bind fields from this module's layout. The network label below
        // comes from the shared layout's id set.
        vwTillValues = findViewById(za.co.melsania.standalonetill.R.id.vwTillValues);

        lblTotalCount = findViewById(za.co.melsania.standalonetill.R.id.lblTotalCount);
        lblTotalDif = findViewById(za.co.melsania.standalonetill.R.id.lblTotalDif);

        edtTillNo = findViewById(za.co.melsania.standalonetill.R.id.edtTillNo);
        edtName = findViewById(za.co.melsania.standalonetill.R.id.edtName);
        edtCashupNo = findViewById(za.co.melsania.standalonetill.R.id.edtCashupNo);
        edtOpenTime = findViewById(za.co.melsania.standalonetill.R.id.edtOpenTime);
        edtLastDoc = findViewById(za.co.melsania.standalonetill.R.id.edtLastDoc);
        vwLastDoc = findViewById(za.co.melsania.standalonetill.R.id.vwLastDoc);
        edtOpenFloat = findViewById(za.co.melsania.standalonetill.R.id.edtOpenFloat);
        edtCashAmount = findViewById(za.co.melsania.standalonetill.R.id.edtCashAmount);
        edtCreditCardsAmount = findViewById(za.co.melsania.standalonetill.R.id.edtCreditCardsAmount);
        edtVoucherAmount = findViewById(za.co.melsania.standalonetill.R.id.edtVoucherAmount);
        edtTransfersAmount = findViewById(za.co.melsania.standalonetill.R.id.edtTransfersAmount);
        edtWalletAmount = findViewById(za.co.melsania.standalonetill.R.id.edtWalletAmount);
        edtChequeAmount = findViewById(za.co.melsania.standalonetill.R.id.edtChequeAmount);
        edtTender1Amount = findViewById(za.co.melsania.standalonetill.R.id.edtTender1Amount);
        edtTender2Amount = findViewById(za.co.melsania.standalonetill.R.id.edtTender2Amount);
        edtTender3Amount = findViewById(za.co.melsania.standalonetill.R.id.edtTender3Amount);
        edtTender4Amount = findViewById(za.co.melsania.standalonetill.R.id.edtTender4Amount);
        edtCloseFloat = findViewById(za.co.melsania.standalonetill.R.id.edtCloseFloat);
        edt1Rand = findViewById(za.co.melsania.standalonetill.R.id.edt1Rand);
        edt10Cents = findViewById(za.co.melsania.standalonetill.R.id.edt10Cents);
        edt20Cents = findViewById(za.co.melsania.standalonetill.R.id.edt20Cents);
        edt50Cents = findViewById(za.co.melsania.standalonetill.R.id.edt50Cents);
        edt2Rands = findViewById(za.co.melsania.standalonetill.R.id.edt2Rands);
        edt5Rands = findViewById(za.co.melsania.standalonetill.R.id.edt5Rands);
        edt10Rands = findViewById(za.co.melsania.standalonetill.R.id.edt10Rands);
        edt20Rands = findViewById(za.co.melsania.standalonetill.R.id.edt20Rands);
        edt50Rands = findViewById(za.co.melsania.standalonetill.R.id.edt50Rands);
        edt100Rands = findViewById(za.co.melsania.standalonetill.R.id.edt100Rands);
        edt200Rands = findViewById(za.co.melsania.standalonetill.R.id.edt200Rands);
        edtCashCount = findViewById(za.co.melsania.standalonetill.R.id.edtCashCount);
        vw1Rand = findViewById(za.co.melsania.standalonetill.R.id.vw1Rand);
        vw10Cents = findViewById(za.co.melsania.standalonetill.R.id.vw10Cents);
        vw20Cents = findViewById(za.co.melsania.standalonetill.R.id.vw20Cents);
        vw50Cents = findViewById(za.co.melsania.standalonetill.R.id.vw50Cents);
        vw2Rands = findViewById(za.co.melsania.standalonetill.R.id.vw2Rands);
        vw5Rands = findViewById(za.co.melsania.standalonetill.R.id.vw5Rands);
        vw10Rands = findViewById(za.co.melsania.standalonetill.R.id.vw10Rands);
        vw20Rands = findViewById(za.co.melsania.standalonetill.R.id.vw20Rands);
        vw50Rands = findViewById(za.co.melsania.standalonetill.R.id.vw50Rands);
        vw100Rands = findViewById(za.co.melsania.standalonetill.R.id.vw100Rands);
        vw200Rands = findViewById(za.co.melsania.standalonetill.R.id.vw200Rands);
        vwCashCount = findViewById(za.co.melsania.standalonetill.R.id.vwCashCount);
        vwCashback = findViewById(za.co.melsania.standalonetill.R.id.vwCashback);
        edtPickUp = findViewById(za.co.melsania.standalonetill.R.id.edtPickUp);
        edtPayout = findViewById(za.co.melsania.standalonetill.R.id.edtPayout);
        edtAccountSales = findViewById(za.co.melsania.standalonetill.R.id.edtAccountSales);
        edtAccountReturn = findViewById(za.co.melsania.standalonetill.R.id.edtAccountReturn);
        edtCashReturn = findViewById(za.co.melsania.standalonetill.R.id.edtCashReturn);
        edtAccountPayment = findViewById(za.co.melsania.standalonetill.R.id.edtAccountPayment);
        edtCashback = findViewById(za.co.melsania.standalonetill.R.id.edtCashback);
        vwPickUp = findViewById(za.co.melsania.standalonetill.R.id.vwPickUp);
        vwPayout = findViewById(za.co.melsania.standalonetill.R.id.vwPayout);
        vwAccountSales = findViewById(za.co.melsania.standalonetill.R.id.vwAccountSales);
        vwAccountReturn = findViewById(za.co.melsania.standalonetill.R.id.vwAccountReturn);
        vwCashReturn = findViewById(za.co.melsania.standalonetill.R.id.vwCashReturn);
        vwAccountPayment = findViewById(za.co.melsania.standalonetill.R.id.vwAccountPayment);
        vwCashAmount = findViewById(za.co.melsania.standalonetill.R.id.vwCashAmount);
        vwCreditCardsAmount = findViewById(za.co.melsania.standalonetill.R.id.vwCreditCardsAmount);
        vwVoucherAmount = findViewById(za.co.melsania.standalonetill.R.id.vwVoucherAmount);
        vwTransfersAmount = findViewById(za.co.melsania.standalonetill.R.id.vwTransfersAmount);
        vwWalletAmount = findViewById(za.co.melsania.standalonetill.R.id.vwWalletAmount);
        vwChequeAmount = findViewById(za.co.melsania.standalonetill.R.id.vwChequeAmount);
        vwTender1Amount = findViewById(za.co.melsania.standalonetill.R.id.vwTender1Amount);
        vwTender2Amount = findViewById(za.co.melsania.standalonetill.R.id.vwTender2Amount);
        vwTender3Amount = findViewById(za.co.melsania.standalonetill.R.id.vwTender3Amount);
        vwTender4Amount = findViewById(za.co.melsania.standalonetill.R.id.vwTender4Amount);
        vwRoundingDown = findViewById(za.co.melsania.standalonetill.R.id.vwRoundingDown);
        vwRoundingUP = findViewById(za.co.melsania.standalonetill.R.id.vwRoundingUP);
        vwVoidCount = findViewById(za.co.melsania.standalonetill.R.id.vwVoidCount);
        edtRoundingDown = findViewById(za.co.melsania.standalonetill.R.id.edtRoundingDown);
        edtRoundingUP = findViewById(za.co.melsania.standalonetill.R.id.edtRoundingUP);
        edtVoidCount = findViewById(za.co.melsania.standalonetill.R.id.edtVoidCount);
        edtCardsCount = findViewById(za.co.melsania.standalonetill.R.id.edtCardsCount);
        edtChequesCount = findViewById(za.co.melsania.standalonetill.R.id.edtChequesCount);
        edtVoucherCount = findViewById(za.co.melsania.standalonetill.R.id.edtVoucherCount);
        edtTransferCount = findViewById(za.co.melsania.standalonetill.R.id.edtTransferCount);
        edtWalletCount = findViewById(za.co.melsania.standalonetill.R.id.edtWalletCount);
        edtTender1Count = findViewById(za.co.melsania.standalonetill.R.id.edtTender1Count);
        edtTender2Count = findViewById(za.co.melsania.standalonetill.R.id.edtTender2Count);
        edtTender3Count = findViewById(za.co.melsania.standalonetill.R.id.edtTender3Count);
        edtTender4Count = findViewById(za.co.melsania.standalonetill.R.id.edtTender4Count);
        vwTender1Count = findViewById(za.co.melsania.standalonetill.R.id.vwTender1Count);
        vwTender2Count = findViewById(za.co.melsania.standalonetill.R.id.vwTender2Count);
        vwTender3Count = findViewById(za.co.melsania.standalonetill.R.id.vwTender3Count);
        vwTender4Count = findViewById(za.co.melsania.standalonetill.R.id.vwTender4Count);

        // May be null when the layout has no such view. Both the receiver and IniStatus allow for
        // that.
        vwNetworkStatus = findViewById(R.id.vwNetworkStatus);

        // Reset zeroes every entered count and the closing float. OK asks for confirmation and
        // closes the till.
        btnResetCounts.setOnClickListener(view -> ResetCounts());
        btnOk.setOnClickListener(view -> CloseTill());
        // Each count field opens the numeric keyboard seeded with its hint and current value. A
        // callback code of "0" writes slot 2 back into the field and reruns ReCalc, so the
        // difference updates at once. Any other code shows slot 1 as an error.
        edtCardsCount.setOnClickListener(view -> {
            try {
                // The same 18 and false arguments are passed for every count field on this screen.
                // Only the field, its hint and its current value change.
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtCardsCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtCardsCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        // Card count feeds CREDITCARDSCOUNT, which ReCalc adds to the counted side
                        // of the difference.
                        if (CODE.equalsIgnoreCase("0")) {
                            edtCardsCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Voucher count feeds VOUCHERSCOUNT, part of the counted total in ReCalc.
        edtVoucherCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtVoucherCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtVoucherCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtVoucherCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Cheque count feeds CHEQUESCOUNT, part of the counted total in ReCalc.
        edtChequesCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtChequesCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtChequesCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtChequesCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Transfer count feeds TRANSFERSCOUNT. Transfers appear in neither the expected TOTAL nor
        // the counted sum in ReCalc, so this value changes the saved record but not the on-screen
        // difference.
        edtTransferCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTransferCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTransferCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTransferCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Wallet count feeds WalletsCount, which is set against the expected Wallets amount in
        // ReCalc.
        edtWalletCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtWalletCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtWalletCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtWalletCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Tender 1 count feeds TENDER1COUNT. The field's hint names the tender resolved in
        // SetupPage.
        edtTender1Count.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTender1Count.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTender1Count.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTender1Count.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Tender 2 count feeds TENDER2COUNT, part of the counted total.
        edtTender2Count.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTender2Count.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTender2Count.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTender2Count.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Tender 3 count feeds TENDER3COUNT, part of the counted total.
        edtTender3Count.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTender3Count.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTender3Count.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTender3Count.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Tender 4 count feeds TENDER4COUNT, part of the counted total.
        edtTender4Count.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTender4Count.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTender4Count.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTender4Count.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // The closing float is added to the counted side in ReCalc and shown in the till-count
        // label. NewCashup also carries it over as the opening float of the next cashup.
        edtCloseFloat.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtCloseFloat.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtCloseFloat.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtCloseFloat.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Coin and note fields hold piece counts, not values. ReCalc multiplies each by its face
        // value, for example 7 in the 10-cent field adds 0.70. These fields are shown only when
        // setting 953 is not "Y".
        edt10Cents.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt10Cents.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt10Cents.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt10Cents.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 20-cent pieces. Each counts 0.20 toward CASHCOUNT.
        edt20Cents.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt20Cents.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt20Cents.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt20Cents.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 50-cent pieces. Each counts 0.50 toward CASHCOUNT.
        edt50Cents.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt50Cents.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt50Cents.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt50Cents.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        // 1-rand pieces. Each counts 1.00 toward CASHCOUNT.
        edt1Rand.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt1Rand.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt1Rand.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt1Rand.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 2-rand pieces. Each counts 2.00 toward CASHCOUNT.
        edt2Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt2Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt2Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt2Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 5-rand pieces. Each counts 5.00 toward CASHCOUNT.
        edt5Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt5Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt5Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt5Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 10-rand pieces. Each counts 10.00 toward CASHCOUNT.
        edt10Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt10Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt10Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt10Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 20-rand pieces. Each counts 20.00 toward CASHCOUNT.
        edt20Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt20Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt20Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt20Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 50-rand pieces. Each counts 50.00 toward CASHCOUNT.
        edt50Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt50Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt50Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt50Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 100-rand pieces. Each counts 100.00 toward CASHCOUNT.
        edt100Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt100Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt100Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt100Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // 200-rand pieces. Each counts 200.00 toward CASHCOUNT.
        edt200Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt200Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt200Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt200Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Single cash total used instead of the denomination fields when setting 953 is "Y". The
        // value is copied straight into CASHCOUNT.
        edtCashCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtCashCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtCashCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtCashCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Runs after every view and listener above is bound, because its result handler calls
        // RefreshWindow, which writes to these fields.
        SetupPage();
    }

    /**
     * Asks for confirmation, then closes the till. It writes the entered values into curPOSTill,
     * saves denomination counts when needed and stores the record in till history. It then
     * optionally posts a ledger entry, writes the close trigger, releases the device's till
     * profile and resets the master through NewCashup. Finally it offers report output, and every
     * outcome of that last step finishes with status "707".
     */
    void CloseTill() {
        try {
            // The confirmation uses the shared query layout. Every later step of the close runs
            // inside the yes-button listener below.
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);

            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton imgClose = dialog.findViewById(R.id.btnClose);
            imgClose.setOnClickListener(view -> dialog.dismiss());
            // btnCancel is bound to the layout's yes button and carries the close action. btnOK is
            // the no button and only dismisses. The texts set near the end of this method match
            // these roles.
            Button btnCancel = dialog.findViewById(R.id.btnYes);
            Button btnOK = dialog.findViewById(R.id.btnNo);

            btnOK.setOnClickListener(view -> dialog.dismiss());
            btnCancel.setOnClickListener(view -> {
                try {
                    // Status "C" marks the record closed, and the cashup and close dates are
                    // stamped with the current time before the record is saved.
                    curPOSTill.STATUS = "C";
                    curPOSTill.CASHUPDATE = GENESIS.dateFormat.format(new Date());
                    curPOSTill.DATECLOSE = GENESIS.dateFormat.format(new Date());
                    curPOSTill.TIMECLOSE = GENESIS.timeFormat.format(new Date());
                    // Counts are read again from the fields rather than trusted from the last
                    // ReCalc, so the saved values match what is on screen at confirmation.
                    curPOSTill.CLOSEFLOAT = Utils.String2Float(Objects.requireNonNull(edtCloseFloat.getText()).toString());

                    curPOSTill.CREDITCARDSCOUNT = Utils.String2Float(Objects.requireNonNull(edtCardsCount.getText()).toString());
                    curPOSTill.VOUCHERSCOUNT = Utils.String2Float(Objects.requireNonNull(edtVoucherCount.getText()).toString());
                    curPOSTill.CHEQUESCOUNT = Utils.String2Float(Objects.requireNonNull(edtChequesCount.getText()).toString());
                    curPOSTill.TRANSFERSCOUNT = Utils.String2Float(Objects.requireNonNull(edtTransferCount.getText()).toString());

                    curPOSTill.TENDER1COUNT = Utils.String2Float(Objects.requireNonNull(edtTender1Count.getText()).toString());
                    curPOSTill.TENDER2COUNT = Utils.String2Float(Objects.requireNonNull(edtTender2Count.getText()).toString());
                    curPOSTill.TENDER3COUNT = Utils.String2Float(Objects.requireNonNull(edtTender3Count.getText()).toString());
                    curPOSTill.TENDER4COUNT = Utils.String2Float(Objects.requireNonNull(edtTender4Count.getText()).toString());

                    curPOSTill.WalletsCount = Utils.String2Float(Objects.requireNonNull(edtWalletCount.getText()).toString());

                    // saved header cashup no
                    long tempCashupNo = curPOSTill.CASHUPNO;

                    // With setting 953 set to "Y", the single cash field is the cash count.
                    // Otherwise the count is rebuilt from the eleven denomination fields below,
                    // and those records are saved too.
                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y")) {
                        curPOSTill.CASHCOUNT = Utils.String2Double(Objects.requireNonNull(edtCashCount.getText()).toString());
                    } else {
                        R1.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt1Rand.getText()).toString());
                        C10.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt10Cents.getText()).toString());
                        C20.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt20Cents.getText()).toString());
                        C50.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt50Cents.getText()).toString());
                        R2.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt2Rands.getText()).toString());
                        R5.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt5Rands.getText()).toString());
                        R10.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt10Rands.getText()).toString());
                        R20.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt20Rands.getText()).toString());
                        R50.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt50Rands.getText()).toString());
                        R100.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt100Rands.getText()).toString());
                        R200.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt200Rands.getText()).toString());

                        // Example: 3 fifty-cent pieces, 2 twenty-rand notes and 1 hundred-rand
                        // note give 1.50 + 40.00 + 100.00 = 141.50 as CASHCOUNT.
                        curPOSTill.CASHCOUNT = (float) (C10.COIN_COUNT * .10);
                        curPOSTill.CASHCOUNT += (float) (C20.COIN_COUNT * .20);
                        curPOSTill.CASHCOUNT += (float) (C50.COIN_COUNT * .50);
                        curPOSTill.CASHCOUNT += (R1.COIN_COUNT * 1.0);
                        curPOSTill.CASHCOUNT += (R2.COIN_COUNT * 2.0);
                        curPOSTill.CASHCOUNT += (R5.COIN_COUNT * 5.0);
                        curPOSTill.CASHCOUNT += (R10.COIN_COUNT * 10.0);
                        curPOSTill.CASHCOUNT += (R20.COIN_COUNT * 20.0);
                        curPOSTill.CASHCOUNT += (R50.COIN_COUNT * 50.0);
                        curPOSTill.CASHCOUNT += (R100.COIN_COUNT * 100.0);
                        curPOSTill.CASHCOUNT += (R200.COIN_COUNT * 200.0);

                        // Fixed descriptions are written onto each denomination record before it
                        // is saved.
                        C10.COIN_DESCRIPTION = "10 Cents";
                        C20.COIN_DESCRIPTION = "20 Cents";
                        C50.COIN_DESCRIPTION = "50 Cents";
                        R1.COIN_DESCRIPTION = "1 Rand";
                        R2.COIN_DESCRIPTION = "2 Rands";
                        R5.COIN_DESCRIPTION = "5 Rands";
                        R10.COIN_DESCRIPTION = "10 Rands";
                        R20.COIN_DESCRIPTION = "20 Rands";
                        R50.COIN_DESCRIPTION = "50 Rands";
                        R100.COIN_DESCRIPTION = "100 Rands";
                        R200.COIN_DESCRIPTION = "200 Rands";

                        // Every denomination record is stamped with the cashup date and number of
                        // the record being closed, before NewCashup clears them.
                        C10.CASHUPDATE = curPOSTill.CASHUPDATE;
                        C20.CASHUPDATE = curPOSTill.CASHUPDATE;
                        C50.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R1.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R2.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R5.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R10.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R20.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R50.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R100.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R200.CASHUPDATE = curPOSTill.CASHUPDATE;

                        C10.CASHUPNO = curPOSTill.CASHUPNO;
                        C20.CASHUPNO = curPOSTill.CASHUPNO;
                        C50.CASHUPNO = curPOSTill.CASHUPNO;
                        R1.CASHUPNO = curPOSTill.CASHUPNO;
                        R2.CASHUPNO = curPOSTill.CASHUPNO;
                        R5.CASHUPNO = curPOSTill.CASHUPNO;
                        R10.CASHUPNO = curPOSTill.CASHUPNO;
                        R20.CASHUPNO = curPOSTill.CASHUPNO;
                        R50.CASHUPNO = curPOSTill.CASHUPNO;
                        R100.CASHUPNO = curPOSTill.CASHUPNO;
                        R200.CASHUPNO = curPOSTill.CASHUPNO;

                        // Each denomination record is saved on its own, and the save results are
                        // not checked.
                        myDB.updatePOSTillCount(C10);
                        myDB.updatePOSTillCount(C20);
                        myDB.updatePOSTillCount(C50);
                        myDB.updatePOSTillCount(R1);
                        myDB.updatePOSTillCount(R2);
                        myDB.updatePOSTillCount(R5);
                        myDB.updatePOSTillCount(R10);
                        myDB.updatePOSTillCount(R20);
                        myDB.updatePOSTillCount(R50);
                        myDB.updatePOSTillCount(R100);
                        myDB.updatePOSTillCount(R200);
                    }
                    // A record without a cashup number skips history, the ledger posting, the
                    // close trigger and the output dialog. It is reset straight away, the server
                    // work is scheduled, and the screen finishes with "707".
                    if (curPOSTill.CASHUPNO <= 0){
                        NewCashup();
                        // Registration runs on a plain background thread, and any failure there is
                        // swallowed so that it cannot block the close.
                        new Thread(() -> {
                            try {
                                Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

                            } catch (Exception ignored) {
                                ignored.fillInStackTrace();
                            }
                        }).start();
                        Intent output = new Intent();
                        output.putExtra("Status", "707");
                        this.curActivity.setResult(RESULT_OK, output);
                        this.curActivity.finish();
                        dialog.dismiss();
                        return;
                    }
                    // The cashup number was saved before any reset because NewCashup sets
                    // curPOSTill.CASHUPNO to 0. This copy is later used to reload the history
                    // record for output.
                    long CashNoToPrint = tempCashupNo;

                    // A failed history save stops the close with an error, before any ledger,
                    // trigger or profile change is made.
                    if (!myDB.updatePOSTillHistory(curPOSTill)) {
                        dlg.ErrorDialog("Failed To Save Till History!");
                        return;
                    }

                    // Ledger posting is wrapped in its own try, so a failure there is swallowed
                    // and the close continues with the trigger step.
                    try {

                        // Posting happens only when company parameter 20 is "Y" and system setting
                        // 1011 holds a non-zero account number. Otherwise this block does nothing.
                        if (Utils.Number_Map_String(GENESIS.CO_Param, 20).equalsIgnoreCase("Y")){
                            int GL_RUNNING_CASH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 1011));
                            if (GL_RUNNING_CASH != 0){
                                GLGAccMaster RunningCashGLAcc = DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO, GL_RUNNING_CASH);
                                // When the running-cash account does not exist locally, it is
                                // created with fixed settings. An "GLACC" trigger is recorded only
                                // if that save succeeds.
                                if (RunningCashGLAcc == null) {
                                    RunningCashGLAcc = new GLGAccMaster();
                                    RunningCashGLAcc.CO = GENESIS.CurrentProfile.CO;
                                    RunningCashGLAcc.AccType = "E";
                                    RunningCashGLAcc.GLCategory = "Operation";
                                    RunningCashGLAcc.Description = "Running Cash Value";
                                    RunningCashGLAcc.GLAccNo = GL_RUNNING_CASH;
                                    RunningCashGLAcc.AllowJnls = "Y";
                                    RunningCashGLAcc.AllowVAT = "N";
                                    RunningCashGLAcc.VATCode = "Z";
                                    RunningCashGLAcc.ControlAcc = "N";
                                    RunningCashGLAcc.GroupDescription = "";

                                    if (DOCDB.updateGLGAccMaster(RunningCashGLAcc, false)){
                                        myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "GLACC", "UPDATE", "", "" + GL_RUNNING_CASH, "", "", "", "", "");
                                    }
                                }

                                //GL POSTING
                                double GLAmount = curPOSTill.CASH + curPOSTill.OPENFLOAT - curPOSTill.PAYOUTS;
                                // The posted amount is cash plus opening float minus payouts.
                                // Example: CASH 500, OPENFLOAT 200 and PAYOUTS 50 post 650. The
                                // excluding-VAT amount uses the same sum.
                                double GLAmountExcl = curPOSTill.CASH + curPOSTill.OPENFLOAT - curPOSTill.PAYOUTS;
                                // A zero amount posts nothing.
                                if (GLAmount != 0) {
                                    Log.e("GL_POST", "" + GL_RUNNING_CASH);
                                    GLGPosting NEW_POSTING = new GLGPosting();
                                    NEW_POSTING.CO = GENESIS.CurrentProfile.CO;
                                    NEW_POSTING.TxTp = "CONTO";
                                    NEW_POSTING.TranDate = curPOSTill.DATECLOSE;
                                    // The accounting period is obtained by parsing DATECLOSE with
                                    // the pattern yyyy/MM/dd, formatting it with GENESIS.APFormat
                                    // and converting the result to an int.
                                    NEW_POSTING.AP = Utils.String2Int(GENESIS.APFormat.format(Utils.String2Date("yyyy/MM/dd", curPOSTill.DATECLOSE)));
                                    NEW_POSTING.Details = "TILL AMOUNT";
                                    NEW_POSTING.AmntIncl = GLAmount;
                                    NEW_POSTING.AmntExcl = GLAmountExcl;
                                    NEW_POSTING.AmntCost = 0;
                                    NEW_POSTING.AmntTax = 0;
                                    NEW_POSTING.AmntExempt = 0;
                                    NEW_POSTING.SourceBranch = GENESIS.CurrentProfile.BRANCH;

                                    NEW_POSTING.ContraAccNo = GL_RUNNING_CASH;
                                    NEW_POSTING.ContraAmount = GLAmount;
                                    // A positive or zero amount credits the contra account and a
                                    // negative one debits it. Example: 650 gives "C", and -30
                                    // gives "D".
                                    NEW_POSTING.ContraDrCr = GLAmount >= 0 ? "C" : "D";
                                    NEW_POSTING.VATCode = "Z";

                                    // The posting is keyed by the cashup number under document
                                    // type "POSCUP", so the trigger below can point back to it.
                                    NEW_POSTING.DocNo = "" + curPOSTill.CASHUPNO;
                                    NEW_POSTING.DocTxTp = "POSCUP";
                                    NEW_POSTING.Ref1 = "" + curPOSTill.CASHUPNO;
                                    NEW_POSTING.Remarks = "CLOSE CASHUP:" + curPOSTill.CASHUPNO;

                                    SparseArray<String> RESULT = NEW_POSTING.PostGL(myDB, DOCDB);
                                    Log.e("GL_POST_RES", Utils.Number_Map_String(RESULT, 1));

                                    // Only a "0" result from PostGL creates the "GL" trigger,
                                    // which carries the new posting's GLTrace.
                                    if (Utils.Number_Map_String(RESULT, 0).equalsIgnoreCase("0")) {
                                        myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "GL", "UPDATE", NEW_POSTING.DocTxTp, NEW_POSTING.DocNo, "", "", "", String.valueOf(NEW_POSTING.GLTrace), "");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                    // The close trigger carries the till number and the saved cashup number. If it
                    // cannot be written, the close stops here, after history was saved but before
                    // the profile and master are reset.
                    if (!myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "TILLCLOSE", "UPDATE", "", curPOSTill.TILLNO, "", "", "", String.valueOf(tempCashupNo), "")) {
                        dlg.ErrorDialog("Failed To Save Triggers!");
                        return;
                    }
                    // A null profile, or one without a till number, is replaced by a new
                    // SysTillReg before the fields below are written.
                    if (GENESIS.TILL_PROFILE == null || GENESIS.TILL_PROFILE.TillNo.isEmpty()) {
                        GENESIS.TILL_PROFILE = new SysTillReg();
                    }
                    GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
                    GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
                    // The device's till registration is cleared of its till, scale and port,
                    // keeping only company, branch and device id. It is then saved and announced
                    // through a "TILLREG" trigger.
                    GENESIS.TILL_PROFILE.TillNo = "";
                    GENESIS.TILL_PROFILE.AttachScale = "";
                    GENESIS.TILL_PROFILE.PortNo = "";
                    GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;
                    myDB.updateSysTillReg(GENESIS.TILL_PROFILE);
                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "TILLREG", "UPDATE", "", "", "", "", "", GENESIS.DEVICE_ID, "");

                    // Resets the master record for the next cashup. The history copy saved above
                    // keeps the closed figures.
                    NewCashup();

                    // Same background registration as the early-exit path above. Failures are
                    // swallowed.
                    new Thread(() -> {
                        try {
                            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

                        } catch (Exception ignored) {
                            ignored.fillInStackTrace();
                        }
                    }).start();

                    // Output is offered for the history record reloaded by the saved cashup
                    // number, since curPOSTill has already been reset. Every callback path below
                    // finishes with "707".
                    Print_TILL_Options(myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, CashNoToPrint), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> RESULT) {
                            String RES_TYPE = Utils.Number_Map_String(RESULT, 0);
                            String RES_MSG = Utils.Number_Map_String(RESULT, 1);

                            // A "0" code finishes at once. Any other non-empty code shows its
                            // message first and finishes when that dialog closes or fails.
                            if (!RES_TYPE.isEmpty()) {
                                if (RES_TYPE.equalsIgnoreCase("0")) {
                                    Intent output = new Intent();
                                    output.putExtra("Status", "707");
                                    curActivity.setResult(RESULT_OK, output);
                                    curActivity.finish();
                                } else {
                                    curActivity.dlg.ErrorDialog(RES_MSG, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            Intent output = new Intent();
                                            output.putExtra("Status", "707");
                                            curActivity.setResult(RESULT_OK, output);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            Intent output = new Intent();
                                            output.putExtra("Status", "707");
                                            curActivity.setResult(RESULT_OK, output);
                                            curActivity.finish();
                                        }
                                    });
                                }
                            } else {
                                // An empty code is handled like an error: the message is shown and
                                // the screen finishes afterwards.
                                curActivity.dlg.ErrorDialog(RES_MSG, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent output = new Intent();
                                        output.putExtra("Status", "707");
                                        curActivity.setResult(RESULT_OK, output);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        Intent output = new Intent();
                                        output.putExtra("Status", "707");
                                        curActivity.setResult(RESULT_OK, output);
                                        curActivity.finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            // The error is shown only when one was passed. The screen finishes
                            // with "707" either way.
                            if (error != null) curActivity.dlg.ErrorDialog(error.getMessage());

                            Intent output = new Intent();
                            output.putExtra("Status", "707");
                            curActivity.setResult(RESULT_OK, output);
                            curActivity.finish();
                        }
                    });

                } catch (Exception ex) {
                    // An exception anywhere in the close is shown as a long toast prefixed "Button
                    // Close:", and the confirmation dialog is still dismissed below.
                    Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Also runs after the early returns for failed history or trigger saves, because
                // those only return from the try block's statements.
                dialog.dismiss();
            });


            // The no and yes labels are set here, matching the button roles assigned above.
            btnOK.setText(getString(R.string.no));
            btnCancel.setText(getString(R.string.yes));
            title.setText(Utils.fromHtml("Close Till"));

            message.setText(Utils.fromHtml("Are you sure, you want to close till?"));

            dialog.show();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Clears curPOSTill for the next cashup: number 0, status "C", dates, keys and last-document
     * fields emptied, and all amounts, counts and sums zeroed. The float entered as closing float
     * becomes the new opening float. The record is then saved as the till master and announced
     * with a "TILL" trigger carrying cashup number 0.
     */
    void NewCashup(){
        // Cashup number 0 is the same value CloseTill tests with "<= 0" to choose its early-exit
        // path.
        curPOSTill.CASHUPNO = 0;
        curPOSTill.CASHUPDATE = "";
        curPOSTill.DATECLOSE = "";
        curPOSTill.DATEOPEN = "";
        curPOSTill.OTLLICKEY = "";
        curPOSTill.TIMECLOSE = "";
        curPOSTill.TIMEOPEN = "";
        curPOSTill.UNLOCKKEY = "";
        curPOSTill.CASHIERID="";
        curPOSTill.STATUS = "C";
        curPOSTill.LASTTXTP="";
        curPOSTill.LASTDOCNO="";
        curPOSTill.LASTCASHUPDATE="";
        curPOSTill.LASTCASHUPTIME = "";
        curPOSTill.CASHCOUNT = 0.00D;
        curPOSTill.VOIDCOUNT = 0;

        curPOSTill.ExpressCallTime = 0;
        curPOSTill.WalletKey = "";

        //xxx Amounts              //########################### AMOUNTS #####################
        curPOSTill.OPENFLOAT = Utils.String2Float(Objects.requireNonNull(edtCloseFloat.getText()).toString());
        // The opening float was just taken from the closing-float field, so the closing float
        // itself starts again at zero.
        curPOSTill.CLOSEFLOAT = 0.0;
        curPOSTill.CASH = 0.0;
        curPOSTill.CHEQUES = 0.0;
        curPOSTill.CREDITCARDS = 0.0;
        curPOSTill.VOUCHERS = 0.0;
        curPOSTill.TRANSFERS = 0.0;
        curPOSTill.TENDERAMOUNT1 = 0.0;
        curPOSTill.TENDERAMOUNT2 = 0.0;
        curPOSTill.TENDERAMOUNT3 = 0.0;
        curPOSTill.TENDERAMOUNT4 = 0.0;

        //xxx Counts            ###########################COUNTS#####################
        curPOSTill.CHEQUESCOUNT = 0.0;
        curPOSTill.CREDITCARDSCOUNT = 0.0;
        curPOSTill.VOUCHERSCOUNT = 0.0;
        curPOSTill.TRANSFERSCOUNT = 0.0;
        curPOSTill.TENDER1COUNT = 0.0;
        curPOSTill.TENDER2COUNT = 0.0;
        curPOSTill.TENDER3COUNT = 0.0;
        curPOSTill.TENDER4COUNT = 0.0;

        //xxx Mans          ########################### MANS #####################
        curPOSTill.PICKUPS = 0.0;
        curPOSTill.PAYOUTS = 0.0;

        //xxx Sums                 ##########################SUMS#####################
        curPOSTill.DEFAULTFLOAT = 0.0;
        curPOSTill.ROUNDINGUP = 0.0;
        curPOSTill.ROUNDINGDOWN = 0.0;
        curPOSTill.CASHCOUNTGROSS = 0.0;
        curPOSTill.MANDISCOUNT = 0.0;
        curPOSTill.MANTOTAL = 0.0;
        curPOSTill.UnderOver = 0.0;
        curPOSTill.Wallets = 0.0;
        curPOSTill.WalletsCount = 0.0;

        // A failed save shows an error and skips the trigger. The caller carries on regardless,
        // because this method returns nothing.
        if (!myDB.updatePOSTillMaster(curPOSTill)) {
            dlg.ErrorDialog("Failed To Save New Till!");
            return;
        }else{
            myDB.createAppTrigger(curPOSTill.CO,curPOSTill.Branch,"TILL","UPDATE","",curPOSTill.TILLNO,"","","", String.valueOf(curPOSTill.CASHUPNO),"");
        }
    }

    /**
     * Writes "0" into every count field and the closing float, then reruns ReCalc so the labels
     * reflect the cleared values. The expected amounts are left alone.
     */
    void ResetCounts() {
        try {
            edtCloseFloat.setText("0");
            edt1Rand.setText("0");
            edt10Cents.setText("0");
            edt20Cents.setText("0");
            edt50Cents.setText("0");
            edt2Rands.setText("0");
            edt5Rands.setText("0");
            edt10Rands.setText("0");
            edt20Rands.setText("0");
            edt50Rands.setText("0");
            edt100Rands.setText("0");
            edt200Rands.setText("0");
            edtCashCount.setText("0");
            edtCardsCount.setText("0");
            edtVoucherCount.setText("0");
            edtChequesCount.setText("0");
            edtTransferCount.setText("0");
            edtWalletCount.setText("0");
            edtTender1Count.setText("0");
            edtTender2Count.setText("0");
            edtTender3Count.setText("0");
            edtTender4Count.setText("0");
            ReCalc();
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Copies each recorded non-cash amount into its count: cards, vouchers, transfers, wallets,
     * cheques and tenders 1 to 4. Example: CREDITCARDS 350.00 sets CREDITCARDSCOUNT to 350.00. The
     * master is saved and the fields refreshed. Cash, coins and the closing float are left for the
     * cashier to count.
     */
    void AutoFillCount() {
        curPOSTill.VOUCHERSCOUNT = curPOSTill.VOUCHERS;
        curPOSTill.TRANSFERSCOUNT = curPOSTill.TRANSFERS;
        curPOSTill.CREDITCARDSCOUNT = curPOSTill.CREDITCARDS;
        curPOSTill.WalletsCount = curPOSTill.Wallets;
        curPOSTill.TENDER1COUNT = curPOSTill.TENDERAMOUNT1;
        curPOSTill.TENDER2COUNT = curPOSTill.TENDERAMOUNT2;
        curPOSTill.TENDER3COUNT = curPOSTill.TENDERAMOUNT3;
        curPOSTill.TENDER4COUNT = curPOSTill.TENDERAMOUNT4;
        curPOSTill.CHEQUESCOUNT = curPOSTill.CHEQUES;

        // The copied counts are written to the till master right away, and the save result is not
        // checked.
        myDB.updatePOSTillMaster(curPOSTill);

        edtCardsCount.setText(Utils.formatDecimalSmart(curPOSTill.CREDITCARDSCOUNT));
        edtVoucherCount.setText(Utils.formatDecimalSmart(curPOSTill.VOUCHERSCOUNT));
        edtChequesCount.setText(Utils.formatDecimalSmart(curPOSTill.CHEQUESCOUNT));
        edtTransferCount.setText(Utils.formatDecimalSmart(curPOSTill.TRANSFERSCOUNT));
        edtWalletCount.setText(Utils.formatDecimalSmart(curPOSTill.WalletsCount));
        edtTender1Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER1COUNT));
        edtTender2Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER2COUNT));
        edtTender3Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER3COUNT));
        edtTender4Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER4COUNT));

        // ReCalc reads the counts back from the fields just set, so the difference reflects the
        // filled values.
        ReCalc();
    }

    /**
     * Redraws the screen from the local data. It chooses single-total or denomination cash entry,
     * recalculates the till master and labels the tender amounts. It refuses a closed till, fills
     * every field, shows only non-zero rows, applies blind mode and finally runs ReCalc. It relies
     * on SetupPage having loaded the denomination records, and any exception is swallowed.
     */
    void RefreshWindow(){
        try {
            boolean ISCASHCOUNT = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y"));

            // Setting 953 set to "Y" shows the single cash total and hides the eleven denomination
            // fields. Any other value does the reverse. ReCalc and CloseTill read the same
            // setting, so the visible fields are the ones used.
            if (ISCASHCOUNT) {
                vwCashCount.setVisibility(View.VISIBLE);
                vw1Rand.setVisibility(View.GONE);
                vw10Cents.setVisibility(View.GONE);
                vw20Cents.setVisibility(View.GONE);
                vw50Cents.setVisibility(View.GONE);
                vw2Rands.setVisibility(View.GONE);
                vw5Rands.setVisibility(View.GONE);
                vw10Rands.setVisibility(View.GONE);
                vw20Rands.setVisibility(View.GONE);
                vw50Rands.setVisibility(View.GONE);
                vw100Rands.setVisibility(View.GONE);
                vw200Rands.setVisibility(View.GONE);
            }else{
                vwCashCount.setVisibility(View.GONE);
                vw1Rand.setVisibility(View.VISIBLE);
                vw10Cents.setVisibility(View.VISIBLE);
                vw20Cents.setVisibility(View.VISIBLE);
                vw50Cents.setVisibility(View.VISIBLE);
                vw2Rands.setVisibility(View.VISIBLE);
                vw5Rands.setVisibility(View.VISIBLE);
                vw10Rands.setVisibility(View.VISIBLE);
                vw20Rands.setVisibility(View.VISIBLE);
                vw50Rands.setVisibility(View.VISIBLE);
                vw100Rands.setVisibility(View.VISIBLE);
                vw200Rands.setVisibility(View.VISIBLE);
            }

            if (curPOSTill != null){
                // Totals are recomputed from the local documents before display. A null result
                // keeps the current record.
                POSTillMaster zPOSTill = myDB.recalcPOSTillMasters(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,DOCDB, true);
                if (zPOSTill != null){
                    curPOSTill = zPOSTill;
                }

                // The amount-field hints use branch parameters 10 to 13. The count-field hints set
                // in SetupPage may come from the template store instead.
                SysTender curTender1 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
                SysTender curTender2 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
                SysTender curTender3 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
                SysTender curTender4 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));

                edtTender1Amount.setHint((curTender1!=null?curTender1.TENDERDESC:"Tender #1 Amount"));
                edtTender2Amount.setHint((curTender2!=null?curTender2.TENDERDESC:"Tender #2 Amount"));
                edtTender3Amount.setHint((curTender3!=null?curTender3.TENDERDESC:"Tender #3 Amount"));
                edtTender4Amount.setHint((curTender4!=null?curTender4.TENDERDESC:"Tender #4 Amount"));

                // A record already in status "C" shows "Till is Closed" and finishes with "707"
                // once the dialog closes. The fields below are still filled while the dialog is
                // up.
                if (curPOSTill.STATUS.equalsIgnoreCase("C")){
                    dlg.ErrorDialog("Till is Closed", new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            Intent i = new Intent();
                            i.putExtra("Status","707");
                            curActivity.setResult(RESULT_OK, i);
                            curActivity.finish();
                        }
                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }

                edtTillNo.setText(curPOSTill.TILLNO);
                edtName.setText(curPOSTill.NAME);
                edtCashupNo.setText(String.valueOf(curPOSTill.CASHUPNO));
                edtOpenTime.setText(curPOSTill.DATEOPEN + " " + curPOSTill.TIMEOPEN);

                // The last-document row shows "type/number" only when a last document number
                // exists. Otherwise the row is hidden.
                if (!curPOSTill.LASTDOCNO.isEmpty()){
                    vwLastDoc.setVisibility(View.VISIBLE);
                    edtLastDoc.setText(curPOSTill.LASTTXTP + "/" + curPOSTill.LASTDOCNO);
                }else{
                    vwLastDoc.setVisibility(View.GONE);
                }

                // Amounts are shown with two decimals. Counts and the closing float use
                // formatDecimalSmart.
                edtOpenFloat.setText(Utils.format2Decimal(curPOSTill.OPENFLOAT));
                edtCashAmount.setText(Utils.format2Decimal(curPOSTill.CASH));
                edtCreditCardsAmount.setText(Utils.format2Decimal(curPOSTill.CREDITCARDS));
                edtChequeAmount.setText(Utils.format2Decimal(curPOSTill.CHEQUES));
                edtWalletAmount.setText(Utils.format2Decimal(curPOSTill.Wallets));
                edtVoucherAmount.setText(Utils.format2Decimal(curPOSTill.VOUCHERS));
                edtTransfersAmount.setText(Utils.format2Decimal(curPOSTill.TRANSFERS));
                edtTender1Amount.setText(Utils.format2Decimal(curPOSTill.TENDERAMOUNT1));
                edtTender2Amount.setText(Utils.format2Decimal(curPOSTill.TENDERAMOUNT2));
                edtTender3Amount.setText(Utils.format2Decimal(curPOSTill.TENDERAMOUNT3));
                edtTender4Amount.setText(Utils.format2Decimal(curPOSTill.TENDERAMOUNT4));
                edtCloseFloat.setText(Utils.formatDecimalSmart(curPOSTill.CLOSEFLOAT));
                edtPickUp.setText(Utils.format2Decimal(curPOSTill.PICKUPS));
                edtPayout.setText(Utils.format2Decimal(curPOSTill.PAYOUTS));
                edtRoundingDown.setText(Utils.format2Decimal(curPOSTill.ROUNDINGDOWN));
                edtRoundingUP.setText(Utils.format2Decimal(curPOSTill.ROUNDINGUP));
                edtVoidCount.setText(Utils.formatDecimalSmart(curPOSTill.VOIDCOUNT));
                edtCardsCount.setText(Utils.formatDecimalSmart(curPOSTill.CREDITCARDSCOUNT));
                edtVoucherCount.setText(Utils.formatDecimalSmart(curPOSTill.VOUCHERSCOUNT));
                edtChequesCount.setText(Utils.formatDecimalSmart(curPOSTill.CHEQUESCOUNT));
                edtTransferCount.setText(Utils.formatDecimalSmart(curPOSTill.TRANSFERSCOUNT));
                edtWalletCount.setText(Utils.formatDecimalSmart(curPOSTill.WalletsCount));
                edtTender1Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER1COUNT));
                edtTender2Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER2COUNT));
                edtTender3Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER3COUNT));
                edtTender4Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER4COUNT));

                // Cashback is totalled from the local documents of this cashup with empty filter
                // arrays. The result is kept in CASHBACK for ReCalc.
                CASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO, new String[0], new String[0]);
                edtCashback.setText(Utils.formatDecimalSmart(CASHBACK));

                // The account and return totals are display-only. They are not part of the
                // difference computed in ReCalc.
                double xAccountSales = DOCDB.Total_AccountSales(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                double xAccountReturn = DOCDB.Total_AccountReturn(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                double xCashReturn = DOCDB.Total_CashReturn(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                double xAccountPayment = DOCDB.Total_AccountPayment(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);

                edtAccountSales.setText(Utils.format2Decimal(xAccountSales));
                edtAccountReturn.setText(Utils.format2Decimal(xAccountReturn));
                edtCashReturn.setText(Utils.format2Decimal(xCashReturn));
                edtAccountPayment.setText(Utils.format2Decimal(xAccountPayment));

                // Each row is visible only when its value is non-zero, so a cashup without
                // vouchers, for example, has no voucher row.
                vwCashback.setVisibility(CASHBACK!=0.00?View.VISIBLE:View.GONE);

                vwPickUp.setVisibility(curPOSTill.PICKUPS!=0.00?View.VISIBLE:View.GONE);
                vwPayout.setVisibility(curPOSTill.PAYOUTS!=0.00?View.VISIBLE:View.GONE);
                vwCashAmount.setVisibility(curPOSTill.CASH!=0.00?View.VISIBLE:View.GONE);
                vwCreditCardsAmount.setVisibility(curPOSTill.CREDITCARDS != 0.00 ? View.VISIBLE : View.GONE);
                vwVoucherAmount.setVisibility(curPOSTill.VOUCHERS!=0.00?View.VISIBLE:View.GONE);
                vwTransfersAmount.setVisibility(curPOSTill.TRANSFERS!=0.00?View.VISIBLE:View.GONE);
                vwWalletAmount.setVisibility(curPOSTill.Wallets !=0.00?View.VISIBLE:View.GONE);
                vwChequeAmount.setVisibility(curPOSTill.CHEQUES !=0.00?View.VISIBLE:View.GONE);
                vwTender1Amount.setVisibility(curPOSTill.TENDERAMOUNT1 != 0.00 ? View.VISIBLE : View.GONE);
                vwTender2Amount.setVisibility(curPOSTill.TENDERAMOUNT2 != 0.00 ? View.VISIBLE : View.GONE);
                vwTender3Amount.setVisibility(curPOSTill.TENDERAMOUNT3 != 0.00 ? View.VISIBLE : View.GONE);
                vwTender4Amount.setVisibility(curPOSTill.TENDERAMOUNT4 != 0.00 ? View.VISIBLE : View.GONE);
                vwRoundingDown.setVisibility(curPOSTill.ROUNDINGDOWN != 0.00 ? View.VISIBLE : View.GONE);
                vwRoundingUP.setVisibility(curPOSTill.ROUNDINGUP != 0.00 ? View.VISIBLE : View.GONE);
                vwVoidCount.setVisibility(curPOSTill.VOIDCOUNT != 0.00 ? View.VISIBLE : View.GONE);

                vwAccountSales.setVisibility(xAccountSales != 0.00 ? View.VISIBLE : View.GONE);
                vwAccountReturn.setVisibility(xAccountReturn != 0.00 ? View.VISIBLE : View.GONE);
                vwCashReturn.setVisibility(xCashReturn != 0.00 ? View.VISIBLE : View.GONE);
                vwAccountPayment.setVisibility(xAccountPayment != 0.00 ? View.VISIBLE : View.GONE);

                // Denomination counts are passed through Utils.RoundLevel with 0.02 before being
                // shown in their fields.
                edt1Rand.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R1.COIN_COUNT, 0.02)));
                edt10Cents.setText(Utils.formatDecimalSmart(Utils.RoundLevel(C10.COIN_COUNT, 0.02)));
                edt20Cents.setText(Utils.formatDecimalSmart(Utils.RoundLevel(C20.COIN_COUNT, 0.02)));
                edt50Cents.setText(Utils.formatDecimalSmart(Utils.RoundLevel(C50.COIN_COUNT, 0.02)));
                edt2Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R2.COIN_COUNT, 0.02)));
                edt5Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R5.COIN_COUNT, 0.02)));
                edt10Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R10.COIN_COUNT, 0.02)));
                edt20Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R20.COIN_COUNT, 0.02)));
                edt50Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R50.COIN_COUNT, 0.02)));
                edt100Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R100.COIN_COUNT, 0.02)));
                edt200Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R200.COIN_COUNT, 0.02)));

                // In blind mode the difference and the block of expected values are hidden, so the
                // cashier counts without seeing the target.
                lblTotalDif.setVisibility(BLIND_CASHUP?View.GONE:View.VISIBLE);
                vwTillValues.setVisibility(BLIND_CASHUP?View.GONE:View.VISIBLE);

                // The fields now hold the saved counts, so ReCalc computes the difference from
                // them.
                ReCalc();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Reads every count field back into curPOSTill and the denomination records. It computes the
     * expected total and the difference, colours the difference and writes both labels. All of
     * this runs through runOnUiThread because it reads and writes views.
     */
    void ReCalc() {
        //recalc your figures
        runOnUiThread(() -> {
            // The closing float is read as a double. The non-cash counts go through String2Float.
            curPOSTill.CLOSEFLOAT = Utils.String2Double(Objects.requireNonNull(edtCloseFloat.getText()).toString());
            curPOSTill.CREDITCARDSCOUNT = Utils.String2Float(Objects.requireNonNull(edtCardsCount.getText()).toString());
            curPOSTill.VOUCHERSCOUNT = Utils.String2Float(Objects.requireNonNull(edtVoucherCount.getText()).toString());
            curPOSTill.CHEQUESCOUNT = Utils.String2Float(Objects.requireNonNull(edtChequesCount.getText()).toString());
            curPOSTill.TRANSFERSCOUNT = Utils.String2Float(Objects.requireNonNull(edtTransferCount.getText()).toString());
            curPOSTill.TENDER1COUNT = Utils.String2Float(Objects.requireNonNull(edtTender1Count.getText()).toString());
            curPOSTill.TENDER2COUNT = Utils.String2Float(Objects.requireNonNull(edtTender2Count.getText()).toString());
            curPOSTill.TENDER3COUNT = Utils.String2Float(Objects.requireNonNull(edtTender3Count.getText()).toString());
            curPOSTill.TENDER4COUNT = Utils.String2Float(Objects.requireNonNull(edtTender4Count.getText()).toString());
            curPOSTill.WalletsCount = Utils.String2Float(Objects.requireNonNull(edtWalletCount.getText()).toString());

            // The cash count source follows setting 953, the same switch RefreshWindow uses to
            // choose which fields are visible.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y")) {
                curPOSTill.CASHCOUNT = Utils.String2Double(Objects.requireNonNull(edtCashCount.getText()).toString());
            } else {
                // The denomination counts on the records are overwritten from the fields each
                // time, so CloseTill later saves what was last shown.
                R1.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt1Rand.getText()).toString());
                C10.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt10Cents.getText()).toString());
                C20.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt20Cents.getText()).toString());
                C50.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt50Cents.getText()).toString());
                R2.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt2Rands.getText()).toString());
                R5.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt5Rands.getText()).toString());
                R10.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt10Rands.getText()).toString());
                R20.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt20Rands.getText()).toString());
                R50.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt50Rands.getText()).toString());
                R100.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt100Rands.getText()).toString());
                R200.COIN_COUNT = Utils.String2Double(Objects.requireNonNull(edt200Rands.getText()).toString());

                // Example: 5 ten-cent pieces, 4 fifty-rand notes and 2 two-hundred-rand notes give
                // 0.50 + 200.00 + 400.00 = 600.50.
                curPOSTill.CASHCOUNT = (float) (C10.COIN_COUNT * 0.1);
                curPOSTill.CASHCOUNT += (float) (C20.COIN_COUNT * 0.2);
                curPOSTill.CASHCOUNT += (float) (C50.COIN_COUNT * 0.5);
                curPOSTill.CASHCOUNT += (R1.COIN_COUNT * 1.0);
                curPOSTill.CASHCOUNT += (R2.COIN_COUNT * 2.0);
                curPOSTill.CASHCOUNT += (R5.COIN_COUNT * 5.0);
                curPOSTill.CASHCOUNT += (R10.COIN_COUNT * 10.0);
                curPOSTill.CASHCOUNT += (R20.COIN_COUNT * 20.0);
                curPOSTill.CASHCOUNT += (R50.COIN_COUNT * 50.0);
                curPOSTill.CASHCOUNT += (R100.COIN_COUNT * 100.0);
                curPOSTill.CASHCOUNT += (R200.COIN_COUNT * 200.0);
            }

            // The expected total is cash plus opening float minus payouts, plus cheques, cards,
            // wallets, vouchers and tenders 1 to 4, minus pickups. Example: CASH 500, OPENFLOAT
            // 200, PAYOUTS 50, CREDITCARDS 300 and PICKUPS 100 give 500 + 200 - 50 + 300 - 100 =
            // 850.
            double TOTAL = Utils.FixNegZERO(curPOSTill.CASH + curPOSTill.OPENFLOAT - curPOSTill.PAYOUTS + curPOSTill.CHEQUES + curPOSTill.CREDITCARDS + curPOSTill.Wallets + curPOSTill.VOUCHERS + curPOSTill.TENDERAMOUNT1 + curPOSTill.TENDERAMOUNT2 + curPOSTill.TENDERAMOUNT3 + curPOSTill.TENDERAMOUNT4) - curPOSTill.PICKUPS;
            // The difference is cashback plus all counts plus the closing float, minus TOTAL,
            // rounded to 2 places. Continuing the example: CASHBACK 0, CASHCOUNT 440, card count
            // 300 and CLOSEFLOAT 100 give 840 - 850 = -10.00.
            double DIF = Utils.FixNegZERO(Utils.sg_RoundTo(Utils.FixNegZERO(CASHBACK + curPOSTill.CASHCOUNT + curPOSTill.CHEQUESCOUNT + curPOSTill.CREDITCARDSCOUNT + curPOSTill.WalletsCount + curPOSTill.VOUCHERSCOUNT + curPOSTill.TENDER1COUNT + curPOSTill.TENDER2COUNT + curPOSTill.TENDER3COUNT + curPOSTill.TENDER4COUNT) + curPOSTill.CLOSEFLOAT - TOTAL, 2));

            String hexColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
            // A negative difference is red, zero is green, and a positive difference keeps the
            // accent colour. The -10.00 example shows in red.
            if (DIF < 0) {
                hexColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
            } else if (DIF == 0) {
                hexColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
            }

            // The till-count label shows counted cash plus closing float. In the example that is
            // 440 + 100 = 540.00.
            lblTotalCount.setText(Utils.fromHtml("Till Count:   <font>" + "<b>" + Utils.format2Decimal(curPOSTill.CASHCOUNT + curPOSTill.CLOSEFLOAT) + "</strong></font>"));
            lblTotalDif.setText(Utils.fromHtml("Till Dif. :   <font color='" + hexColor + "'><b>" + Utils.format2Decimal(DIF) + "</strong></font>"));
        });
    }

    /**
     * Shows a menu with a single "Import History" option. Choosing it closes the menu and runs
     * actImportRecord with false.
     */
    protected void PageOptions() {
        try {
            //show all page options for user to choose from
            GenesisDialog optDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            optDialog.setContentView(R.layout.dlg_profile_tasks);

            TextView lbl = optDialog.findViewById(R.id.title);
            ImageButton btnClose = optDialog.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(view -> optDialog.dismiss());

            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt1 = optDialog.findViewById(R.id.btn1);
            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt2 = optDialog.findViewById(R.id.btn2);
            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt3 = optDialog.findViewById(R.id.btn3);
            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt4 = optDialog.findViewById(R.id.btn4);
            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt5 = optDialog.findViewById(R.id.btn5);


            // The shared task layout has five buttons. Only the first is shown here.
            opt1.setVisibility(View.VISIBLE);
            opt2.setVisibility(View.GONE);
            opt3.setVisibility(View.GONE);
            opt4.setVisibility(View.GONE);
            opt5.setVisibility(View.GONE);

            //set titles for buttons
            opt1.setText(Utils.fromHtml("Import History"));

            opt1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            opt1.setOnClickListener(view -> {
                optDialog.dismiss();
                actImportRecord(false);
            });

            lbl.setText(Utils.fromHtml("<b>Menu</b>"));

            optDialog.show();//call this at the end of the code
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Runs a background step that reads the profile's company and branch under the licence-skip
     * flag and reports a result code, then shows the outcome. Success shows the message and
     * redraws the screen through RefreshWindow when the dialog closes. An unregistered app reports
     * "E-0006".
     */
    void actImportRecord(boolean autoImport) {
        try {
            //display loading box:
            curActivity.dlg.StatusView(true, "Please wait...");

            // The callable always returns an array with a code in slot 0 and a message in slot 1,
            // because the finally block writes both on every path.
            Observable<SparseArray<String>> mObservable = Observable.fromCallable(() -> {
                String resultCode = "";
                String resultCodeDes = "";

                SparseArray<String> sparseArray = new SparseArray<>();
                try {
                    if (GENESIS.CurrentProfile != null) {
                        // read the profile with the licence check skipped, then restore the setting
                        String API_LICENSE = GENESIS.API_LICENSE_SKIP;
                        // The skip flag is restored straight after the two reads, so nothing else
                        // in the callable runs with it forced on.
                        GENESIS.API_LICENSE_SKIP = "Y";
                        String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        GENESIS.API_LICENSE_SKIP = API_LICENSE;

                        if ("".isEmpty()) {
                            resultCode = "0";
                            if ("".isEmpty()) {
                                resultCodeDes = "Done, nothing Found To Imported";
                            }
                        } else {
                            resultCode = "X";
                            resultCodeDes = "";
                        }
                    } else {
                        // Without a registered profile the result is "E-0006" with the
                        // registration message.
                        resultCode = "E-0006";
                        resultCodeDes = "Sorry, App is Not Registered!";
                    }
                } catch (Exception e) {
                    // An exception gives "E-0006" with its message and also sets slot 2 to an
                    // empty string.
                    e.fillInStackTrace();
                    resultCode = "E-0006";
                    resultCodeDes = e.getMessage();
                    sparseArray.put(2, "");
                } finally {
                    sparseArray.put(0, resultCode);
                    sparseArray.put(1, resultCodeDes);
                }
                return sparseArray;
            });

            mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(SparseArray<String> sparseArray) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                String resultCode = Utils.Number_Map_String(sparseArray, 0);
                                String resultCodeDes = Utils.Number_Map_String(sparseArray, 1);

                                // An empty code is shown as an error and nothing is refreshed.
                                if (resultCode.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(resultCodeDes);
                                    return;
                                }
                                // The screen is redrawn whether the success dialog closes normally
                                // or reports an error.
                                if (resultCode.equalsIgnoreCase("0")) {
                                    curActivity.dlg.SuccessDialog(resultCodeDes, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            RefreshWindow();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            RefreshWindow();
                                        }
                                    });
                                } else {
                                    curActivity.dlg.ErrorDialog(resultCodeDes);
                                }
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Offers views of the given till: sales stats, payout stats and pickups. Each choice dismisses
     * the menu and starts the matching screen through launchActivity with the till record as
     * POSTILLMASTER, so that screen's result reaches the handler above.
     */
    protected void DocOptions(POSTillMaster tillM) {
        try {
            //show all page options for user to choose from
            GenesisDialog optDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            optDialog.setContentView(R.layout.dlg_profile_tasks);

            TextView lbl = optDialog.findViewById(R.id.title);
            ImageButton btnClose = optDialog.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(view -> optDialog.dismiss());

            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt1 = optDialog.findViewById(R.id.btn1);
            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt2 = optDialog.findViewById(R.id.btn2);
            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt3 = optDialog.findViewById(R.id.btn3);
            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt4 = optDialog.findViewById(R.id.btn4);
            @SuppressLint("UseSwitchCompatOrMaterialCode") Button opt5 = optDialog.findViewById(R.id.btn5);


            // Three options are shown. The fourth and fifth buttons are hidden.
            opt1.setVisibility(View.VISIBLE);
            opt2.setVisibility(View.VISIBLE);
            opt3.setVisibility(View.VISIBLE);
            opt4.setVisibility(View.GONE);
            opt5.setVisibility(View.GONE);

            //set titles for buttons
            opt1.setText(Utils.fromHtml("Sales Stats"));
            opt2.setText(Utils.fromHtml("Payout Stats"));
            opt3.setText(Utils.fromHtml("Pick Ups"));
            opt4.setText(Utils.fromHtml("Report"));

            opt1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            opt2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            opt3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            opt4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            // Sales statistics for the till.
            opt1.setOnClickListener(view -> {
                optDialog.dismiss();
                Intent intent = new Intent(curActivity, TillStatsActivity.class);
                // TillStatsActivity tells the views apart by the "TYPE" extra.
                intent.putExtra("POSTILLMASTER", tillM);
                intent.putExtra("TYPE", "SALES");
                launchActivity.launch(intent);
            });

            // Payout statistics use the same screen with TYPE "PAYOUTS".
            opt2.setOnClickListener(view -> {
                optDialog.dismiss();
                Intent intent = new Intent(curActivity, TillStatsActivity.class);
                intent.putExtra("POSTILLMASTER", tillM);
                intent.putExtra("TYPE", "PAYOUTS");
                launchActivity.launch(intent);
            });

            // Pickups have their own screen, which needs only the till record.
            opt3.setOnClickListener(view -> {
                optDialog.dismiss();
                Intent intent = new Intent(curActivity, TillPickUpsActivity.class);
                intent.putExtra("POSTILLMASTER", tillM);
                launchActivity.launch(intent);
            });

            opt4.setOnClickListener(view -> {
                optDialog.dismiss();
                Intent intent = new Intent(curActivity, TillStatsActivity.class);
                intent.putExtra("POSTILLMASTER", tillM);
                intent.putExtra("TYPE", "REPORT");
                launchActivity.launch(intent);
            });

            // The menu title shows the till number of the record passed in.
            lbl.setText(Utils.fromHtml("<b>Till: #" + tillM.TILLNO + "</b>"));

            optDialog.show();//call this at the end of the code
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Creates the screen: it opens the three local databases and the printer, reads the intent,
     * binds the header and main controls and starts SetupPage. Errors during setup are shown as a
     * dialog. Back navigation is then routed to Out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_close_till);

        try {
            curActivity = CloseTillActivity.this;

            // The databases must exist before loadMain_Controls, because SetupPage, which it
            // starts, reads them.
            myDB = new hubDB(curActivity);
            myPrinter = new MyPrinter(curActivity);
            DOCDB = new documentDB(curActivity);
            if (STKDB == null)
                STKDB = new stockDB(curActivity);

            // The order matters: INI sets curPOSTill and BLIND_CASHUP before loadMain_Controls
            // starts SetupPage, which depends on both.
            Binding();
            INI();
            loadHeader_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }

        //handle back button navigation
        try {
            // From API 33 on, back gestures go to Out through the dispatcher. Older versions reach
            // Out through onBackPressed below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Leaves with Status "0" instead of the default back behaviour, so the caller always receives
     * a result.
     */
    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * Network monitoring starts on every resume and is paired with the teardown in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RegisterNetworkCheck();
    }

    /**
     * When system setting 70 is "Y", registers the status receiver for "network_status" broadcasts
     * and starts NetworkCheckService. With any other value nothing is registered and the label is
     * left as laid out.
     */
    void RegisterNetworkCheck() {
        try {
            //check our network
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                IntentFilter filter = new IntentFilter("network_status");
                // The receiver-flag overload exists from API 33, and RECEIVER_EXPORTED is passed
                // there. Older versions use the plain overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
                else
                    registerReceiver(networkStatusReceiver, filter);

                startService(new Intent(CloseTillActivity.this, NetworkCheckService.class));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Undoes RegisterNetworkCheck under the same setting check, so the receiver is unregistered
     * and the service stopped only where they were started. The catch absorbs any exception from
     * unregistering.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            //check our network
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {

                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(CloseTillActivity.this, NetworkCheckService.class));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Ends the activity's lifecycle: the superclass teardown runs first, then the databases opened
     * in onCreate are closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes the databases opened in onCreate. Failures are swallowed so teardown
            // always completes.
            myDB.close();
            DOCDB.close();
            STKDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Prepares the screen in the background. It reads the printer settings and checks the till
     * record. When needed it re-imports the cashup from the server, then sums the local pickups,
     * loads the denomination records and resolves the tenders. When cash is zero it also
     * recalculates the master. On the main thread, success sets the tender-count hints and calls
     * RefreshWindow, while any failure shows the message and leaves through Out.
     */
    private void SetupPage() {

        // The busy indicator stays until onNext hides it. The callable also changes its text while
        // diagnosing.
        curActivity.dlg.StatusView(true, "Please wait...");
        // Posting to the main looper defers building the chain until the current main-thread work,
        // onCreate, has returned. The callable itself still runs on an io thread.
        new Handler(Looper.getMainLooper()).post(() -> Observable.fromCallable(() -> {

                    SparseArray<String> out = new SparseArray<>();
                    try {
                        curActivity.dlg.StatusView(true, "Please wait...");

                        // These two settings are read here, on the background thread, before any
                        // early return. Printing later relies on them.
                        PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
                        ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");

                        // A null till record ends setup with "E-0006". The result handler then
                        // shows the message and leaves through Out.
                        if (curPOSTill == null) {
                            out.put(0, "E-0006");
                            out.put(1, "Invalid POS Till Masters");
                            return out;
                        }

                        // Diagnosis !

                        boolean diagnose;
                        try {
                            // Re-import is needed when cash, cards, vouchers and tenders 1 to 4
                            // sum to zero, or when the device's till profile names another till.
                            // Example: a till record for "03" on a device whose profile holds "01"
                            // is diagnosed even when its totals are non-zero.
                            diagnose = (curPOSTill.CASH + curPOSTill.CREDITCARDS + curPOSTill.VOUCHERS + curPOSTill.TENDERAMOUNT1 + curPOSTill.TENDERAMOUNT2 + curPOSTill.TENDERAMOUNT3 + curPOSTill.TENDERAMOUNT4 == 0) ||
                                    ((GENESIS.TILL_PROFILE != null) && (!curPOSTill.TILLNO.equalsIgnoreCase(GENESIS.TILL_PROFILE.TillNo)));

                            // Diagnosis without a network stops setup with the connection message
                            // instead of showing a till with empty totals.
                            if (diagnose && !Utils.isNetworkConnected(curActivity)) {
                                out.put(0, "E-0006");
                                out.put(1, "Sorry, we are unable to connect to our server!<br><br>Try again later");
                                return out;
                            }
                        } catch (Exception ex) {
                            // An exception while deciding whether to diagnose also stops setup,
                            // with its message and "Try again later".
                            ex.fillInStackTrace();
                            out.put(0, "E-0006");
                            out.put(1, ex.getMessage() + "!<br><br>Try again later");
                            return out;
                        }

                        // This re-import mirrors the till-values button import but is silent:
                        // per-row failures and server messages are dropped, and only an exception
                        // aborts setup.
                        if (diagnose) {

                            // The caller's flag value is kept so that both the normal path and the
                            // catch below can put it back.
                            String API_SKIP = GENESIS.API_LICENSE_SKIP;
                            try {

                                curActivity.dlg.StatusView(true,"Diagnosing Till...");
                                // The skip flag is set before the first server call and put back
                                // when the diagnosis ends.
                                GENESIS.API_LICENSE_SKIP = "Y";
                                // Company and branch come from the registered profile and scope
                                // the header, line, serial, import and size queries. Payouts and
                                // pickups use the till record's own company and branch.
                                String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                                String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                                String FLT = " WHERE  [TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  [CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ";
                                // FLTD adds the company and branch to the till and cashup filter
                                // used for the header count and the header pages.
                                String FLTD = FLT + " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                // itmCount is shared by all five document sections. Each count
                                // query overwrites it before its page loop is sized.
                                int itmCount = 0;

                                //region TILL TO HEADERS

                                JsonObject jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCHeader]  WITH(NOLOCK)" + FLTD,"T");

                                // The count is taken from the TOT column of the last row in
                                // RESULT. A null or non-"0" response leaves itmCount unchanged.
                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                int pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                // Example: 2500 headers give ceil(1.25) = 2 pages, with offsets 0
                                // and 2000 from the "(i-1)*2000" expression sent to the server.
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json = GENESIS.connection.GetSQLResultJson("SELECT    [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [TRANTIME], [NAME], [ADDRESS1], [ADDRESS2], [ADDRESS3], [ADDRESS4], [CONTACT], [TELEPHONE], [FAX], [VATNUMBER], [SALESREP], [REFERENCE], [BASETYPE], [BASEREF], [VATINDICATOR], [DOCDISCOUNT], [TOTALVAT], [TOTALEXCL], [TOTALINCL], [TOTALTAXABLE], [TOTALEXEMPT], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [AP], [WH], [PAYMENTDATE], [DETAILS], [NOTES], [DELIVERYMETHOD], [DELIVERYDATE], [DISPATCH], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [TENDERED], [TENDERCHANGE], [ROUNDINGDOWN], [ROUNDINGUP], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CASHUPNUMBER], [CASHUPDATE], [CASHUPTIME], [UFIELD1], [UFIELD2], [UFIELD3], [UFIELD4], [UNALLOCATED], [RETURNINVOICE], [DEPOSIT], [PAID], [BALANCE], [REFINV], [ORDERBY], [PURCHASEORDER], [TERMDAYS], [STATUS], [PRINTCOUNT], [SBO_TIMESTAMP], [DELIVERYADDRESS1], [DELIVERYADDRESS2], [DELIVERYADDRESS3], [DELIVERYADDRESS4], [EODDATE], [SUPERVISOR], [SAPDOCNO], [SERVERSTATUS], [SERVERDATE], [SERVERTIME], [DCURR], [D030], [D060], [D090], [D120], [D150], [D180], [DOVER], [TOTALLINEDISC], [TOTALREBAMNT], [WEIGHT], [CASES], [PALLETS], [DIMENSIONS], [DRCR], [DETAILLINES], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [VERSION], [SCANUSER], [SCANDATE], [SCANTIME], [SOURCEBRANCH], [INUSE], [CELLPHONE], [DOCDISCVAT], [DROPSAFE], [DISPATCHBRANCH], [ONLINEACCOUNT], [WALLETS], [LOYALTYPNTS], [LICENSENO], [LICENSEEXPDATE], [CASHIERID], [EXPORTDOC], [TRANSPORT], [CCYSALE], [REGNO], [SALLYDISCEXCL], [SALLYDISCINCL], [SALLYDISCVAT], [INUSEPICK], [DOCORIGIN], [DOCORIGINREF]  " +
                                            " FROM [DOCHeader]  WITH(NOLOCK)" + FLTD +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json != null) {
                                        if (Utils.JSON_String(json, "CODE").equalsIgnoreCase("0")) {
                                            if (json.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        // Each header row is converted and stamped with the
                                                        // profile's company and branch when its own company
                                                        // is empty, then saved locally.
                                                        DOCHeader ths = JSONObjectConvert.JSON2DOCHEAD(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCHeader(ths,true)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json, "MESSAGE");
                                        }
                                    }
                                }

                                //endregion

                                //region TILL TO DETAILS

                                jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCDetails]  WITH(NOLOCK)" + " WHERE  " +
                                        " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCDetails].[CO] AND S0.[Branch]=[DOCDetails].[Branch] AND S0.[TxTp]=[DOCDetails].[TxTp] AND S0.[DocNo]=[DOCDetails].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                        " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ","T");

                                // The line count uses the same EXISTS match against this cashup's
                                // headers as the page query that follows.
                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                // Line pages are sized from the line count just read, 2000 rows
                                // per page.
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json = GENESIS.connection.GetSQLResultJson("SELECT   [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [QUANTITY], [PRICE], [PRICEEXCL], [PRICEINCL], [DISCOUNTTYPE], [DISCOUNTVALUE], [LINEDISCOUNT], [LINEVAT], [LINETOTAL], [LINETOTALEXCL], [LINETOTALINCL], [LINKQTY], [VATCODE], [VATRATE], [VATINDICATOR], [COSTEXCL], [COSTINCL], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [WH], [SALESREP], [DEPT], [SUBDEPT], [UNITS], [WEIGHT], [STOCKTYPE], [AP], [TEXT1], [TEXT2], [PRICECODE], [PROMOTION], [PROMOTIONTYPE], [PROMOTIONCODE], [AUTHORISECODE], [PACKSIZE], [SERIALTRACK], [SERIALCOUNT], [OLDPRICE], [SQMBOX], [TILESIZE], [TILEGRADE], [NOOFBOX], [CASES], [PALETTES], [DISPATCHQTY], [DISPATCHRETURNS], [DISPATCHBALANCE], [STATUS], [BASETYPE], [BASEREF], [BASELINE], [REBAMNT], [FREELINEIND], [CREDITNOTEREASON], [BARCODE], [EODDATE], [SUPERVISOR], [SAPDOCNO], [QTYINVOICE], [QTYRETURNED], [QTYBALANCE], [BASEDOCAMNT], [BASEDOCBAL], [BASEPAYAMNT], [BASEPAYDISC], [DIMENSIONS], [DRCR], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [ONHAND], [AVGWEEKSALE], [AVGCOSTEXCL], [AVGCOSTINCL], [SUPERVISOR2], [REBAVGAMNT], [VARIANT], [SOURCEBRANCH], [BASEPRICE], [BASEPRICECODE], [PRICECHANGE], [SALEGROUP], [MANQTY], [MANPRICE], [DISPATCHBRANCH], [DISPATCHBOX], [SPLITCODE], [SPLITQTY], [SPLITUNITS], [SPLITPRICEEXCL], [SPLITPRICEINCL], [LOYALTYPNTS], [PICKQTY], [PICKBOX], [SIZEITEM], [SIZECODE], [FABRICITEM], [DELMTHD], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYPRICEEXCL], [CCYPRICEINCL], [CCYTOTALEXCL], [CCYTOTALINCL], [CCYTAX], [TEXT3], [TEXT4], [IMPORTTXTP], [IMPORTDOCNO], [IMPORTRECID], [DISPATCHID], [SALLYDISCEXCL], [SALLYDISCINCL], [LINENOTES], [DISPATCHITEM], [POREQUEST], [POREQNO], [POREQQTY] " +
                                            " FROM [DOCDetails]  WITH(NOLOCK)" + " WHERE  " +
                                            " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCDetails].[CO] AND S0.[Branch]=[DOCDetails].[Branch] AND S0.[TxTp]=[DOCDetails].[TxTp] AND S0.[DocNo]=[DOCDetails].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                            " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                            " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " " +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json != null) {
                                        if (Utils.JSON_String(json, "CODE").equalsIgnoreCase("0")) {
                                            if (json.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        DOCDetails ths = JSONObjectConvert.JSON2DOCDET(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCDetails(ths)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json, "MESSAGE");
                                        }
                                    }
                                }

                                //endregion

                                //region SERIALS

                                jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCSerials]  WITH(NOLOCK)" + " WHERE  " +
                                        " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSerials].[CO] AND S0.[Branch]=[DOCSerials].[Branch] AND S0.[TxTp]=[DOCSerials].[TxTp] AND S0.[DocNo]=[DOCSerials].[DocNo] AND S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                        " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ","T");

                                // Serial rows are counted and fetched through the header-matching
                                // EXISTS clause.
                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                // Serial pages are fetched in RECID order, 2000 rows at a time.
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json0 = GENESIS.connection.GetSQLResultJson("SELECT   [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [SERIALNO], [LINKEDSERIALNO], [NOOFBOX], [DISPATCHNO] " +
                                            " FROM [DOCSerials]  WITH(NOLOCK)" + " WHERE  " +
                                            " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSerials].[CO] AND S0.[Branch]=[DOCSerials].[Branch] AND S0.[TxTp]=[DOCSerials].[TxTp] AND S0.[DocNo]=[DOCSerials].[DocNo] AND S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                            " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                            " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " " +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json0 != null) {
                                        if (Utils.JSON_String(json0, "CODE").equalsIgnoreCase("0")) {
                                            if (json0.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json0.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        TempSerials ths = JSONObjectConvert.JSON2DOCSERIALS(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCSerials(ths)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json0, "MESSAGE");
                                        }
                                    }
                                }// i

                                //endregion

                                //region IMPORTS

                                jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCImports]  WITH(NOLOCK)" + " WHERE  " +
                                        " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCImports].[CO] AND S0.[Branch]=[DOCImports].[Branch] AND S0.[TxTp]=[DOCImports].[TxTp] AND S0.[DocNo]=[DOCImports].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                        " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ","T");

                                // Document-import links are counted with the same header match.
                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                // Import pages are fetched and saved in the same way as the other
                                // sections.
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json0 = GENESIS.connection.GetSQLResultJson("SELECT   [RECID], [CO], [BRANCH], [TXTP], [DOCNO], [ACCOUNT], [SOURCEBRANCH], [IMPTXTP], [IMPDOCNO], [IMPACCOUNT], [IMPTILLNO], [IMPDOCDATE], [IMPDOCTYPE]  " +
                                            " FROM [DOCImports]  WITH(NOLOCK)" + " WHERE  " +
                                            " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCImports].[CO] AND S0.[Branch]=[DOCImports].[Branch] AND S0.[TxTp]=[DOCImports].[TxTp] AND S0.[DocNo]=[DOCImports].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                            " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                            " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " " +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json0 != null) {
                                        if (Utils.JSON_String(json0, "CODE").equalsIgnoreCase("0")) {
                                            if (json0.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json0.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        DOCImports ths = JSONObjectConvert.JSON2DOCIMPORTS(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCImports(ths)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json0, "MESSAGE");
                                        }
                                    }
                                }

                                //endregion

                                //region  SIZE ITEMS

                                jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCSizes]  WITH(NOLOCK)" + " WHERE  " +
                                        " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSizes].[CO] AND S0.[Branch]=[DOCSizes].[Branch] AND S0.[TxTp]=[DOCSizes].[TxTp] AND S0.[DocNo]=[DOCSizes].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                        " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ","T");

                                // Size rows are counted with the same header match.
                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                // Size pages are fetched in RECID order and saved locally.
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json0 = GENESIS.connection.GetSQLResultJson("SELECT   [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [SIZECODE], [QUANTITY], [COSTEXCL], [COSTINCL], [SELLEXCL], [SELLINCL], [SEQ]  " +
                                            " FROM [DOCSizes]  WITH(NOLOCK)" + " WHERE  " +
                                            " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSizes].[CO] AND S0.[Branch]=[DOCSizes].[Branch] AND S0.[TxTp]=[DOCSizes].[TxTp] AND S0.[DocNo]=[DOCSizes].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                            " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                            " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " " +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json0 != null) {
                                        if (Utils.JSON_String(json0, "CODE").equalsIgnoreCase("0")) {
                                            if (json0.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json0.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        DOCSizes ths = JSONObjectConvert.JSON2DOCSIZE(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCSizes(ths)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json0, "MESSAGE");
                                        }
                                    }
                                }

                                //endregion

                                //region TILL TO POS PAYOUT

                                String SQL = "SELECT T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[DOCNO], T0.[TXTP], T0.[PAYOUTCODE], T0.[PAYDATE], T0.[PAYTIME], T0.[PAYEE], T0.[DETAILS], T0.[REFERENCE], T0.[SUPERVISOR], T0.[AMOUNT], T0.[VATAMOUNT], T0.[GLACNO], T0.[SAPGLACNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[CashupNo], T0.[GRVNo] " +
                                        " FROM [POSPAYOUTS] T0  WITH(NOLOCK)  WHERE T0.[CO]=" + Utils.QuotedStr(curPOSTill.CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(curPOSTill.Branch) + " ";

                                String sqlx = SQL + "AND T0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) + " ";

                                // Payouts are selected by company, branch, till number and cashup
                                // number, passing the current user code as the second argument.
                                JsonObject json = GENESIS.connection.GetSQLResultJson(sqlx +
                                        "AND T0.[CashupNo]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ",GENESIS.CURRENT_USERCODE);

                                if ((json != null) &&
                                        (Utils.JSON_String(json, "CODE").equalsIgnoreCase("0"))) {
                                    if (json.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = json.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                POSPayout ths = JSONObjectConvert.JSON2POSPAYOUT(jo);
                                                // As in the till-values import, each payout is added
                                                // to PAYOUTS and subtracted from CASH on the open
                                                // master, or on the history record when no master
                                                // matches. Example: CASH 800 and a payout of 120
                                                // give CASH 680 and PAYOUTS +120.
                                                POSTillMaster tmaster = myDB.getPOSTillMaster(ths.CO, ths.BRANCH, ths.TILLNO, ths.CASHUPNO);
                                                if (tmaster != null) {
                                                    tmaster.PAYOUTS += ths.AMOUNT;
                                                    tmaster.CASH -= ths.AMOUNT;
                                                    myDB.updatePOSTillMaster(tmaster);
                                                } else {
                                                    tmaster = myDB.getPOSTillHistory(ths.CO, ths.BRANCH, ths.TILLNO, ths.CASHUPNO);
                                                    if (tmaster != null) {
                                                        tmaster.PAYOUTS += ths.AMOUNT;
                                                        tmaster.CASH -= ths.AMOUNT;
                                                        myDB.updatePOSTillHistory(tmaster);
                                                    }
                                                }

                                                // The payout row is saved locally after the till
                                                // adjustment, whether or not a till record was
                                                // found.
                                                DOCDB.updatePOSPayouts(ths, true);
                                            } // jo
                                        } // ajson
                                    }
                                }

                                //endregion

                                //region TILL TO POS PICKUPS

                                SQL = "SELECT T0.[RECID], T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[CASHUPNO], T0.[PICKUPDATE], T0.[PICKUPTIME], T0.[CASH], T0.[CHEQUES], T0.[CREDITCARDS], T0.[VOUCHERS], T0.[TRANSFERS], T0.[TENDERAMOUNT1], T0.[TENDERAMOUNT2], T0.[TENDERAMOUNT3], T0.[TENDERAMOUNT4], T0.[CASHOFFICETILL], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[COFTILLNO], T0.[PICKUPNOTES], T0.[PICKUPCOINS], T0.[WALLETS] " +
                                        " FROM [POSTILLPICKUPS] T0  WITH(NOLOCK)  WHERE T0.[CO]=" + Utils.QuotedStr(curPOSTill.CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(curPOSTill.Branch) + " ";

                                sqlx = SQL + " AND T0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) + " ";

                                json = GENESIS.connection.GetSQLResultJson(sqlx +
                                        " AND T0.[CASHUPNO]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ",GENESIS.CURRENT_USERCODE);

                                if ((json != null) &&
                                        (Utils.JSON_String(json, "CODE").equalsIgnoreCase("0"))) {
                                    if (json.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = json.getAsJsonArray("RESULT");
                                        // We got data, let's replace the local pickups
                                        if (!arr.isEmpty()) {
                                            myDB.deletePOSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                                        }
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                // Rows the converter cannot build come back null and
                                                // are skipped.
                                                POSTillPickup ths = JSONObjectConvert.JSON2POSPICKUP(jo);
                                                if (ths != null) {
                                                    myDB.updatePOSTillPickup(ths);
                                                }
                                            } // jo
                                        } // ajson
                                    }
                                }

                                //endregion
                                GENESIS.API_LICENSE_SKIP = API_SKIP;

                            } catch (Exception ex) {
                                // The flag is restored here as well, since an exception skips the
                                // restore at the end of the try block.
                                GENESIS.API_LICENSE_SKIP = API_SKIP;
                                out.put(0, "E-0006");
                                out.put(1, ex.getMessage() + "!<br><br>Try again later");
                                return out;
                            }
                        }

                        //region Update Counts !

                        PICK_PICKUPS = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"");
                        // Each call sums one pickup column for this cashup from the local rows,
                        // including any just imported. The call above with an empty column name
                        // gives the overall total.
                        PICK_TRANSFERS = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TRANSFERS");
                        PICK_CREDITCARDS = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"CREDITCARDS");
                        PICK_Wallets = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"WALLETS");
                        PICK_TENDERAMOUNT1 = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TENDERAMOUNT1");
                        PICK_TENDERAMOUNT2 = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TENDERAMOUNT2");
                        PICK_TENDERAMOUNT3 = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TENDERAMOUNT3");
                        PICK_TENDERAMOUNT4 = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TENDERAMOUNT4");
                        PICK_CHEQUES = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"CHEQUES");
                        PICK_VOUCHERS = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"VOUCHERS");
                        PICK_CASH = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"CASH");

                        // The eleven denomination records are loaded by code. ReCalc,
                        // RefreshWindow and CloseTill dereference these objects directly.
                        C10 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "10C");
                        C20 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "20C");
                        C50 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "50C");

                        R1 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R1");
                        R2 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R2");
                        R5 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R5");
                        R10 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R10");
                        R20 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R20");
                        R50 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R50");
                        R100 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R100");
                        R200 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R200");

                        // With a template store, its four tender types name the tenders. Without
                        // one, branch parameters 10 to 13 are used, as in RefreshWindow.
                        mTEMPLATE = myDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO,GENESIS.CurrentProfile.TEMPLATE_BRANCH);
                        if (mTEMPLATE != null) {
                            tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender1Type);
                            tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender2Type);
                            tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender3Type);
                            tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender4Type);
                        } else {
                            tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,10));
                            tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,11));
                            tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,12));
                            tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,13));
                        }
                        // Recalculate the till totals when no cash is recorded
                        if (curPOSTill.CASH == 0) {
                            POSTillMaster t = myDB.recalcPOSTillMasters(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO, DOCDB,true);
                            if (t != null) {
                                curPOSTill = t;
                            }
                        }
                        // The pickup total shown on screen and subtracted in ReCalc comes from the
                        // local pickup rows, replacing whatever the master held.
                        curPOSTill.PICKUPS = PICK_PICKUPS;

                        //endregion

                        out.put(0, "0");
                        out.put(1, "Ready");
                        return out;

                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        out.put(0, "E-0006");
                        out.put(1, ex.getMessage());
                        return out;
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Nothing to do
                    }

                    @Override
                    public void onNext(SparseArray<String> value) {
                        // The busy indicator is hidden before any outcome is shown.
                        dlg.StatusView(false, "");
                        try {
                            // The callable puts both slots on every return path, so these reads
                            // find a code and a message.
                            String err = value.get(0);
                            String txt = value.get(1);
                            // An empty code is treated as a failure: the message is shown and the
                            // screen is left through Out.
                            if (err.isEmpty()) {
                                dlg.ErrorDialog(txt, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Out();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Out();
                                    }
                                });
                                return;
                            }
                            // Only "0" continues to the normal screen: the count hints are
                            // labelled with the resolved tender names and RefreshWindow fills
                            // everything in.
                            if (err.equalsIgnoreCase("0")) {

                                // A null tender falls back to "Tender #n", so the hint reads, for
                                // example, "Tender #2 Count".
                                vwTender1Count.setHint((tender1 != null ? tender1.TENDERDESC :"Tender #1") + " Count");
                                vwTender2Count.setHint((tender2 != null ? tender2.TENDERDESC :"Tender #2") + " Count");
                                vwTender3Count.setHint((tender3 != null ? tender3.TENDERDESC :"Tender #3") + " Count");
                                vwTender4Count.setHint((tender4 != null ? tender4.TENDERDESC :"Tender #4") + " Count");

                                RefreshWindow();
                                return;
                            }
                            // Any other code, such as "E-0006", shows its message and leaves
                            // through Out when the dialog closes.
                            dlg.ErrorDialog(txt, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Out();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Out();
                                }
                            });
                        } catch (Exception ex) {
                            dlg.ErrorDialog(ex.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Out();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Out();
                                }
                            });
                        }
                    }

                    // An error from the stream also leaves the screen after its message is shown.
                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                Out();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Out();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // Nothing to do
                    }
                })
        );
    }

    /**
     * Offers output for a closed till record and reports back through listenerCallback. The
     * options are a printed slip, an on-device PDF, an email, a WhatsApp message (when system
     * parameter 197 is "Y") and a spreadsheet. Email is shown only when company parameter 58 is
     * not empty. The close button reports "0" with "Done".
     */
    protected void Print_TILL_Options(POSTillMaster myDOC, ActionListenerCallback listenerCallback){
        try {

            // A blind cashup skips the dialog and reports success immediately, unless setting 957
            // is "Y".
            if(BLIND_CASHUP && !Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,957).equalsIgnoreCase("Y")) {
                SparseArray<String> response = new SparseArray<>();
                response.put(0,"0");
                response.put(1,"Done");

                listenerCallback.onActionComplete(response);
                return;
            }

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);

            dialog.setContentView(R.layout.dlg_profile_tasks);

            TextView title = (TextView)dialog.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btnClose);
            // Closing the dialog counts as success, so CloseTill finishes without producing any
            // output.
            btnClose.setOnClickListener(v -> {

                SparseArray<String> response = new SparseArray<>();
                response.put(0,"0");
                response.put(1,"Done");

                listenerCallback.onActionComplete(response);

                dialog.dismiss();
            });

            Button btn1 = (Button)dialog.findViewById(R.id.btn1);
            Button btn2 = (Button)dialog.findViewById(R.id.btn2);
            Button btn3 = (Button)dialog.findViewById(R.id.btn3);
            Button btn4 = (Button)dialog.findViewById(R.id.btn4);
            Button btn5 = (Button)dialog.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            // The email option depends on company parameter 58 being non-empty, and the WhatsApp
            // option on system parameter 197 being "Y".
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty() ? View.GONE : View.VISIBLE );
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            btn5.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));
            btn5.setText(Utils.fromHtml("Excel"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50),null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50),null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50),null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50),null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.excel_50),null, null);

            // Slip printing forwards its result to the caller unchanged, and the options dialog is
            // dismissed right after printing starts.
            btn1.setOnClickListener(view -> {

                //Open Print Dialog
                PrintingTIllReport(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listenerCallback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable cause) {
                        listenerCallback.onActionError(cause);
                    }
                });
                dialog.dismiss();
            });

            // The PDF is built in the background and opened on the device. This button leaves the
            // options dialog open and does not call listenerCallback, so another choice or the
            // close button is still needed to finish.
            btn2.setOnClickListener(view -> {


                curActivity.dlg.StatusView(true,"Generating file...");
                Observable.fromCallable(() -> {

                    try {

                        SysBranch branch = myDB.getSysBranch(myDOC.CO,myDOC.Branch);

                        // The cashback total for the cashup is passed to the report generator
                        // together with the branch and the payout list.
                        double CASHUPTOTAL = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO,myDOC.Branch,myDOC.TILLNO,myDOC.CASHUPNO,new String[]{},new String[]{});
                        List<POSPayout> payouts = DOCDB.searchPOSPayouts(myDOC.CO,myDOC.Branch,myDOC.TILLNO,myDOC.CASHUPNO,new HashMap<>(),"",0,0);


                        // An empty path is passed here. The email and WhatsApp paths pass a file
                        // in the PDF directory instead.
                        return ReportUtils.GenerateTill_Report(curActivity, myDB, "", branch, myDOC, payouts,CASHUPTOTAL);
                    }catch(Exception e){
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
                                curActivity.dlg.StatusView(false,"");
                                if(file != null){
                                    try{
                                        Utils.OpenPDF(curActivity,file);
                                    }catch (Exception e){
                                        dlg.ErrorDialog(e.getMessage());
                                    }

                                }
                            }

                            // A null return from the callable is delivered by RxJava as an error
                            // rather than through onNext, so a failed generation ends here with
                            // "Failed to generate file".
                            @Override
                            public void onError(@NonNull Throwable e) {
                                dlg.ErrorDialog("Failed to generate file");

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            });

            // The options dialog is dismissed first. The email dialog's outcome, including
            // cancellation, is then passed straight to the caller.
            btn3.setOnClickListener(v -> {
                //Open Mail Dialog

                dialog.dismiss();

                Email_Document(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listenerCallback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable cause) {
                        listenerCallback.onActionError(cause);
                    }
                });

            });

            // The options dialog is dismissed and the WhatsApp dialog's result is passed on to the
            // caller.
            btn4.setOnClickListener(v -> {
                //Open WhatsApp Dialog
                dialog.dismiss();
                WhatsApp_Document(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listenerCallback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable cause) {
                        listenerCallback.onActionError(cause);
                    }
                });

            });

            // The spreadsheet is generated in the background with an empty path, then opened. Both
            // the open result and a generation failure are reported to the caller.
            btn5.setOnClickListener(v -> {

                //Open Excel Dialog
                dialog.dismiss();


                curActivity.dlg.StatusView(true,"Generating file...");
                Observable.fromCallable(() -> {

                    try {

                        return ReportUtils.GenerateTill_Report_Excel(curActivity, myDB,DOCDB,STKDB,"",myDOC);
                    }catch(Exception e){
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
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    if(file != null){
                                        SparseArray<String> response = new SparseArray<>();
                                        // OpenFile returns an error text. An empty string means
                                        // the file opened, which is reported as "0", and any text
                                        // is reported as "X" with that message.
                                        String openError = Utils.OpenFile(curActivity,file);
                                        if(!openError.isEmpty()) {
                                            response.put(0, "X");
                                            response.put(1, openError);
                                        }else{
                                            response.put(0, "0");
                                            response.put(1, "Done");
                                        }

                                        listenerCallback.onActionComplete(response);


                                    }else{
                                        SparseArray<String> response = new SparseArray<>();
                                        response.put(0, "X");
                                        response.put(1, "Failed to generate file..");

                                        listenerCallback.onActionComplete(response);
                                    }

                                    // The options dialog stays open while the file is generated
                                    // and is dismissed only once a result has been reported.
                                    dialog.dismiss();
                                }catch (Exception e){
                                    listenerCallback.onActionError(e);
                                }
                            }

                            // This includes a null file from the generator, which RxJava turns
                            // into an error before onNext.
                            @Override
                            public void onError(@NonNull Throwable e) {
                                listenerCallback.onActionError(e);

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            });

            // The dialog title shows the till record's NAME.
            title.setText(Utils.fromHtml("Print <b>#"+myDOC.NAME+"</b>"));
            dialog.show();
        }catch(Exception e){
            // A failure while building the dialog goes straight to the caller's error path.
            // CloseTill then shows it and finishes.
            listenerCallback.onActionError(e);
        }
    }

    /**
     * Shows a send dialog prefilled with the branch email address, a subject built from cashup and
     * till numbers and a default body. After checking that all three fields are filled, it builds
     * a PDF and a spreadsheet and saves a mail trigger that points at both files. Delivery is left
     * to the scheduled mail work.
     */
    private void Email_Document(POSTillMaster myDOC, ActionListenerCallback listenerCallback){
        try{

            // The branch record supplies the default recipient address below.
            SysBranch branch = myDB.getSysBranch(myDOC.CO,myDOC.Branch);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);

            dialog.setContentView(R.layout.dialog_send_message);

            TextView title = dialog.findViewById(R.id.title);
            TextView long_message = (TextView)dialog.findViewById(R.id.message);


            ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btnClose);
            // Closing reports "X" with "Cancelled". In CloseTill that shows the message and then
            // finishes.
            btnClose.setOnClickListener(view -> {
                SparseArray<String> response = new SparseArray<>();
                response.put(0,"X");
                response.put(1,"Cancelled");
                listenerCallback.onActionComplete(response);
                dialog.dismiss();

            });

            // Each text field opens the full on-screen keyboard. A "0" result replaces the field's
            // text, and any other code shows its message.
            NoImeEditText txtTo = (NoImeEditText) dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try{

                    Utils.OpenFullKeyboard(curActivity,txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String code = Utils.Number_Map_String(response,0);
                            String msg = Utils.Number_Map_String(response,1);
                            String result = Utils.Number_Map_String(response,2);
                            if(code.equalsIgnoreCase("0"))
                                txtTo.setText(result);
                            else
                                curActivity.dlg.ErrorDialog(msg);
                        }

                        @Override
                        public void onActionError(Throwable cause) {

                        }
                    });

                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });


            // The subject field is made visible below. This layout is shared with the WhatsApp
            // dialog, which leaves the subject wrapper as laid out.
            NoImeEditText txtSubject = (NoImeEditText) dialog.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = (TextInputLayout) dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(view -> {
                try{

                    Utils.OpenFullKeyboard(curActivity,txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String code = Utils.Number_Map_String(response,0);
                            String msg = Utils.Number_Map_String(response,1);
                            String result = Utils.Number_Map_String(response,2);
                            if(code.equalsIgnoreCase("0"))
                                txtSubject.setText(result);
                            else
                                curActivity.dlg.ErrorDialog(msg);
                        }

                        @Override
                        public void onActionError(Throwable cause) {

                        }
                    });

                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = (NoImeEditText) dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try{

                    Utils.OpenFullKeyboard(curActivity,txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String code = Utils.Number_Map_String(response,0);
                            String msg = Utils.Number_Map_String(response,1);
                            String result = Utils.Number_Map_String(response,2);
                            if(code.equalsIgnoreCase("0"))
                                txtMessage.setText(result);
                            else
                                curActivity.dlg.ErrorDialog(msg);
                        }

                        @Override
                        public void onActionError(Throwable cause) {

                        }
                    });

                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btn1 = (Button)dialog.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);




            // The summary lists only tenders with positive amounts. Example: CASH 1200,
            // CREDITCARDS 0 and tenders 1 to 4 summing to 75 show cash and "Tendered Other: 75.00"
            // but no cards line.
            StringBuilder message = new StringBuilder();
            message.append("<b>"+myDOC.NAME+"</b>");
            message.append("<br>Till Number: <b>"+myDOC.TILLNO+"</b><br>");
            // The cashup line appears only for a positive cashup number.
            if(myDOC.CASHUPNO > 0L)
                message.append("Cashup Number: <b>"+myDOC.CASHUPNO+"</b>");


            if(myDOC.CASH > 0){
                message.append("<br>Tendered Cash: <b>"+Utils.format2Decimal(myDOC.CASH)+"</b>");
            }
            if(myDOC.CREDITCARDS > 0) {
                message.append("<br>Tendered Cards: <b>" + Utils.format2Decimal(myDOC.CREDITCARDS) + "</b>");
            }
            if(myDOC.VOUCHERS > 0) {
                message.append("<br>Tendered Vouchers: <b>" + Utils.format2Decimal(myDOC.VOUCHERS) + "</b>");
            }
            if(myDOC.CHEQUES > 0) {
                message.append("<br>Tendered Cheques: <b>" + Utils.format2Decimal(myDOC.CHEQUES) + "</b>");
            }
            if(myDOC.TRANSFERS > 0) {
                message.append("<br>Tendered Transfers: <b>" + Utils.format2Decimal(myDOC.TRANSFERS) + "</b>");
            }

            // Tenders 1 to 4 are reported together as one "Other" figure.
            double OTHER_TENDER = myDOC.TENDERAMOUNT1 + myDOC.TENDERAMOUNT2 + myDOC.TENDERAMOUNT3 + myDOC.TENDERAMOUNT4;
            if(OTHER_TENDER > 0) {
                message.append("<br>Tendered Other: <b>" + Utils.format2Decimal(OTHER_TENDER) + "</b>");
            }

            long_message.setText(Utils.fromHtml(message.toString()));
            long_message.setVisibility(View.VISIBLE);





            txtTo.setText(branch.BREmail);



            // Example subject: cashup 57 on till "02" gives "Cashup Report #57[02]".
            txtSubject.setText("Cashup Report #"+myDOC.CASHUPNO+"["+myDOC.TILLNO+"]");
            txtMessage.setText("Please find attached document.");

            // The three fields are checked in order. The first empty one gets an inline error and
            // nothing is sent.
            btn1.setOnClickListener(view -> {

                    String to = Objects.requireNonNull(txtTo.getText()).toString();
                    String message1 = Objects.requireNonNull(txtMessage.getText()).toString();
                    String subject = Objects.requireNonNull(txtSubject.getText()).toString();

                    if(to.isEmpty()){
                        txtTo.setError("Please enter to address(s)");
                        return;
                    }
                    if(subject.isEmpty()){
                        txtSubject.setError("Please enter subject");
                        return;
                    }

                    if(message1.isEmpty()){
                        txtMessage.setError("Please enter message body");
                        return;
                    }

                    // The busy indicator covers file generation and the trigger save. onNext hides
                    // it.
                    curActivity.dlg.StatusView(true,"Generating file(s)...");
                    Observable.fromCallable(() -> {

                        SparseArray<String> response = new SparseArray<>();

                        try {



                            // The trigger records what to send and where: task "CASHUP_REPORT",
                            // status "0", zero tries, the cashup number as DOCNO, the till as
                            // ACCOUNT, and the requesting user with the request date and time.
                            MailTrigger mailTrigger = new MailTrigger();

                            mailTrigger.CO = myDOC.CO;
                            mailTrigger.BRANCH = myDOC.Branch;
                            mailTrigger.TASK_ACTION = "";
                            mailTrigger.TRIES = 0;
                            mailTrigger.TASK = "CASHUP_REPORT";

                            mailTrigger.MAIL_TO = to;
                            mailTrigger.MAIL_BODY = message1;
                            mailTrigger.MAIL_SUBJECT = subject;


                            mailTrigger.DOCNO = String.valueOf(myDOC.CASHUPNO);
                            mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                            mailTrigger.STATUS = "0";

                            mailTrigger.STOCKCODE = "";
                            mailTrigger.LINKCODE = "";
                            mailTrigger.ACCOUNT = myDOC.TILLNO;



                            File pdfReport = null;
                            File excelFile = null;

                            SysBranch branch1 = myDB.getSysBranch(myDOC.CO,myDOC.Branch);
                            List<POSPayout> payouts = DOCDB.searchPOSPayouts(myDOC.CO,myDOC.Branch,myDOC.TILLNO,myDOC.CASHUPNO,new HashMap<>(),"",0,0);

                            // Files are named after the cashup, for example "CASHUP_57.pdf" and
                            // "CASHUP_57_SHEETS.xlsx". Any older file of the same name is deleted
                            // first.
                            String PDF_NAME = "CASHUP_"+myDOC.CASHUPNO+".pdf";


                            File PDF_FILE = new File(GENESIS.PDF_DIR,PDF_NAME);

                            try
                            {
                                if (PDF_FILE.exists()) {
                                    PDF_FILE.delete();
                                }
                            }catch (Exception e){
                                e.fillInStackTrace();
                            }

                            double CASHUPTOTAL = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO,myDOC.Branch,myDOC.TILLNO,myDOC.CASHUPNO,new String[]{},new String[]{});


                            // PARAM_1 receives the PDF's absolute path only when generation
                            // returned a file. Otherwise it keeps the value the new trigger object
                            // started with.
                            pdfReport = ReportUtils.GenerateTill_Report(curActivity, myDB, PDF_FILE.getPath(), branch1, myDOC, payouts,CASHUPTOTAL);

                            if(pdfReport != null) {
                                mailTrigger.PARAM_1 = pdfReport.getAbsolutePath();
                            }


                            String EXCEL_NAME = "CASHUP_"+myDOC.CASHUPNO+"_SHEETS.xlsx";


                            File EXCEL_FILE = new File(GENESIS.EXCEL_DIR,EXCEL_NAME);

                            try
                            {
                                if (EXCEL_FILE.exists()) {
                                    EXCEL_FILE.delete();
                                }
                            }catch (Exception e){
                                e.fillInStackTrace();
                            }


                            // The spreadsheet path goes into PARAM_2 in the same way.
                            excelFile = ReportUtils.GenerateTill_Report_Excel(curActivity, myDB,DOCDB,STKDB,EXCEL_FILE.getPath(),myDOC);

                            if(excelFile != null) {
                                mailTrigger.PARAM_2 = excelFile.getAbsolutePath();
                            }


                            // A successful save reports "0" with "Mail Trigger Saved". A failed
                            // save, or any exception above, reports "X" with its message.
                            if (myDB.updateMailTrigger(mailTrigger)) {
                                response.put(0,"0");
                                response.put(1,"Mail Trigger Saved");

                            } else {
                                response.put(0,"X");
                                response.put(1,"Failed to create Mail trigger");
                            }

                        } catch (Exception e) {
                            e.fillInStackTrace();
                            response.put(0,"X");
                            response.put(1,e.getMessage());

                        }
                        return response;

                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {


                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> response) {
                                    curActivity.dlg.StatusView(false,"");

                                    try{
                                        // Mail work is registered before the result is passed on,
                                        // and a registration failure goes to the error path
                                        // instead.
                                        Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

                                        listenerCallback.onActionComplete(response);
                                    }catch (Exception e){
                                        listenerCallback.onActionError(e);
                                    }

                                }

                                @Override
                                public void onError(@NonNull Throwable e) {


                                    listenerCallback.onActionError(e);

                                }

                                @Override
                                public void onComplete() {

                                }

                            });

                    // The send dialog closes as soon as the background work starts. The result
                    // arrives later through the callback.
                    dialog.dismiss();
            });


            // The title shows the cashup number being emailed.
            title.setText(Utils.fromHtml("eMail <b>#"+myDOC.CASHUPNO+"</b>"));
            dialog.show();


        }catch(Exception e){
            e.fillInStackTrace();
            listenerCallback.onActionError(e);
        }
    }

    /**
     * Sends the till report as a PDF over WhatsApp through the prepaid account from GenChatUtil.
     * The dialog is prefilled with the branch telephone number and a default message. The account
     * must exist and hold enough balance, and the send result is passed to clBack unchanged.
     */
    private void WhatsApp_Document(POSTillMaster tillMaster, ActionListenerCallback clBack) {
        try {
            SysBranch branch = myDB.getSysBranch(tillMaster.CO, tillMaster.Branch);
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView message = (TextView) dialog.findViewById(R.id.message);
            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            // Closing reports "X" with "Cancelled", just as the email dialog does.
            btnClose.setOnClickListener(v -> {
                SparseArray<String> arr = new SparseArray<String>();
                arr.put(0, "X");
                arr.put(1, "Cancelled");
                clBack.onActionComplete(arr);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = (NoImeEditText) dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    // This keyboard call passes true, where the email fields pass false. Otherwise
                    // the handling matches.
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> arr) {
                            String status = Utils.Number_Map_String(arr, 0);
                            String msg = Utils.Number_Map_String(arr, 1);
                            String content = Utils.Number_Map_String(arr, 2);
                            if (status.equalsIgnoreCase("0")) {
                                txtTo.setText(content);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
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

            final NoImeEditText txtMessage = (NoImeEditText) dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> arr) {
                            String status = Utils.Number_Map_String(arr, 0);
                            String msg = Utils.Number_Map_String(arr, 1);
                            String content = Utils.Number_Map_String(arr, 2);
                            if (status.equalsIgnoreCase("0")) {
                                txtMessage.setText(content);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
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

            final Button button = (Button) dialog.findViewById(R.id.button);

            // The summary lists only positive tender amounts, with tenders 1 to 4 combined under
            // "Other", as in the email dialog.
            StringBuilder sb = new StringBuilder();
            sb.append("<b>").append(tillMaster.NAME).append("</b><br>");
            sb.append("Till Number: <b>").append(tillMaster.TILLNO).append("</b><br>");
            if (tillMaster.CASHUPNO > 0) {
                sb.append("Cashup Number: <b>").append(tillMaster.CASHUPNO).append("</b>");
            }
            if (tillMaster.CASH > 0) {
                sb.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(tillMaster.CASH)).append("</b>");
            }
            if (tillMaster.CREDITCARDS > 0) {
                sb.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(tillMaster.CREDITCARDS)).append("</b>");
            }
            if (tillMaster.VOUCHERS > 0) {
                sb.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(tillMaster.VOUCHERS)).append("</b>");
            }
            if (tillMaster.CHEQUES > 0) {
                sb.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(tillMaster.CHEQUES)).append("</b>");
            }
            if (tillMaster.TRANSFERS > 0) {
                sb.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(tillMaster.TRANSFERS)).append("</b>");
            }
            double tot_other = tillMaster.TENDERAMOUNT1 + tillMaster.TENDERAMOUNT2 + tillMaster.TENDERAMOUNT3 + tillMaster.TENDERAMOUNT4;
            if (tot_other > 0) {
                sb.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(tot_other)).append("</b>");
            }

            message.setText(Utils.fromHtml(sb.toString()));
            message.setVisibility(View.VISIBLE);
            // The recipient defaults to the branch telephone number, and the body defaults to a
            // fixed line.
            txtTo.setText(branch.BRTel);
            txtMessage.setText("Please find attached document.");
            button.setOnClickListener((View.OnClickListener) view -> {
                final String strTO = Objects.requireNonNull(txtTo.getText()).toString();
                final String strMessage = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable<SparseArray<String>> myTask = Observable.fromCallable(() -> {
                    SparseArray<String> arr = new SparseArray<>();
                    try {
                        // An unregistered app reports "E-0006" without contacting the account
                        // service.
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid account = GenChatUtil.getAccount();
                            if (account == null || account.ACCOUNT.isEmpty()) {
                                arr.put(0, "E-0006");
                                arr.put(1, "Sorry, genChat Account not found!");
                                return arr;
                            }
                            // Sending requires a balance of at least twice the chat rate. Example:
                            // BALANCE 1.50 with CHAT_RATE 1.00 gives 0.50 < 1.00 and is refused,
                            // while BALANCE 2.00 gives 1.00, which passes.
                            if ((account.BALANCE - account.CHAT_RATE) < account.CHAT_RATE) {
                                arr.put(0, "E-0006");
                                arr.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                return arr;
                            }

                            String docTitle = "Cashup Report #" + tillMaster.CASHUPNO;
                            List<POSPayout> posPayouts = DOCDB.searchPOSPayouts(tillMaster.CO, tillMaster.Branch, tillMaster.TILLNO, tillMaster.CASHUPNO, new HashMap<String, String>(), "", 0, 0);

                            // Any stale PDF for this cashup is deleted before a new one is written
                            // to the same path.
                            String PDF_FILE_NAME = "CASHUP_" + tillMaster.CASHUPNO + ".pdf";
                            File SAVE_PDF_FILE = new File(GENESIS.PDF_DIR, PDF_FILE_NAME);
                            try {
                                if (SAVE_PDF_FILE.exists()) {
                                    SAVE_PDF_FILE.delete();
                                }//if
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }//try

                            double totCASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(tillMaster.CO, tillMaster.Branch, tillMaster.TILLNO, tillMaster.CASHUPNO, new String[]{}, new String[]{});
                            File fResult = ReportUtils.GenerateTill_Report(curActivity, myDB, SAVE_PDF_FILE.getPath(), branch, tillMaster, posPayouts, totCASHBACK);
                            // The send result array replaces the local one, so its code and
                            // message reach the caller as they are.
                            arr = GenChatUtil.SendPrepaidPDF(strTO, docTitle, strMessage, fResult);
                        } else {
                            arr.put(0, "E-0006");
                            arr.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        // An exception reports "E-0006" with its message and an empty slot 2.
                        ex.fillInStackTrace();
                        arr.put(0, "E-0006");
                        arr.put(1, ex.getMessage());
                        arr.put(2, "");
                    }
                    return arr;
                });

                myTask
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> arr) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    clBack.onActionComplete(arr);
                                } catch (Exception ex) {
                                    clBack.onActionError(ex);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                clBack.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

                // The dialog closes as soon as sending starts.
                dialog.dismiss();
            });
            title.setText(Utils.fromHtml("WhatsApp <b>#" + tillMaster.CASHUPNO + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            clBack.onActionError(ex);
        }
    }

    /**
     * Builds the till slip text on an io thread: an optional logo, then the branch, cashback
     * total, payouts and pickups for the cashup. On the main thread it prints the text, optionally
     * asks the user to cut the slip, and reports the print result through clBack.
     */
    private void PrintingTIllReport(POSTillMaster myDOC, ActionListenerCallback clBack) {
        curActivity.dlg.StatusView(true, "Printing Till Report...");
        Observable<StringBuilder> myTask = Observable.fromCallable(() -> {
            StringBuilder sb = new StringBuilder();
            try {
                // A null bitmap prints the report without a logo.
                Bitmap bitmap = null;
                try {
                    // The logo is fetched only when setting 956 is "Y". The image address is built
                    // from the server URL, the app id and the profile's server code, company and
                    // branch. Fetch failures are swallowed.
                    String hasLogo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956);
                    if (hasLogo.equalsIgnoreCase("Y")) {
                        String APP_CODE = GENESIS.CURRENT_APPID;
                        String LINK = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + APP_CODE + "/IMAGESMALL?h=100";
                        LINK += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                        bitmap = Utils.getBitmapFromURL(LINK);
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                // A null record leaves the text empty, which onNext reports as "Nothing to print".
                if (myDOC != null) {
                    SysBranch branch = myDB.getSysBranch(myDOC.CO, myDOC.Branch);

                    double totCASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new String[]{}, new String[]{});
                    List<POSPayout> posPayouts = DOCDB.searchPOSPayouts(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new HashMap<String, String>(), "", 0, 0);
                    List<POSTillPickup> posTillPickups = myDB.getPOSTillPickups(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO);
                    // The printer helper turns the record, branch, payouts, pickups and cashback
                    // into the slip text.
                    sb = myPrinter.MyTillReport(myDB, bitmap, myDOC, branch, posPayouts, posTillPickups, totCASHBACK);
                }
            } catch (Exception ex) {
                // Any failure while building the text is swallowed, and the text built so far is
                // returned.
                ex.fillInStackTrace();
            }
            return sb;
        });

        myTask
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBuilder>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull StringBuilder content) {
                        /*Print Till Report*/
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Only non-empty text is sent to the printer.
                            if ((content != null)
                                    && (!content.toString().isEmpty())) {
                                // The print result array is reused as the callback result, so its
                                // code decides how CloseTill proceeds.
                                SparseArray<String> arr = PrintUtil.Print(curActivity, myPrinter, PRINTER_DEVICE, content, myDOC.TILLNO);
                                String status = Utils.Number_Map_String(arr, 0);
                                if (status.equalsIgnoreCase("0")) {
                                    // After a successful print, the cut prompt holds back the
                                    // callback. Both of its buttons dismiss it, and the dismiss
                                    // listener then reports the print result.
                                    if (ASK_TO_CUT_SLIP) {
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);

                                        TextView message = (TextView) dialog_view.findViewById(R.id.message);
                                        TextView title = (TextView) dialog_view.findViewById(R.id.title);
                                        ImageButton btnClose = (ImageButton) dialog_view.findViewById(R.id.btnClose);
                                        Button btnYes = (Button) dialog_view.findViewById(R.id.btnYes);

                                        btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                                        btnClose.setOnClickListener(v -> dialog_view.dismiss());
                                        btnYes.setOnClickListener(v -> dialog_view.dismiss());

                                        title.setText(Utils.fromHtml("Receipt!!"));
                                        message.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                                        dialog_view.setOnDismissListener(dialog -> {
                                            clBack.onActionComplete(arr);
                                        });
                                        dialog_view.show();
                                    } else {
                                        clBack.onActionComplete(arr);
                                    }
                                } else {
                                    // A failed print skips the prompt and reports its result at
                                    // once, and CloseTill shows that message before finishing.
                                    clBack.onActionComplete(arr);
                                }
                            } else {
                                // Empty text counts as success, reported as "0" with "Nothing to
                                // print".
                                SparseArray<String> arr = new SparseArray<>();
                                arr.put(0, "0");
                                arr.put(1, "Nothing to print");
                                clBack.onActionComplete(arr);
                            }//if
                        } catch (Exception ex) {
                            clBack.onActionError(ex);
                        }//try
                    }

                    // Stream errors go to the caller's error path, which shows the message and
                    // finishes the screen.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        clBack.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
