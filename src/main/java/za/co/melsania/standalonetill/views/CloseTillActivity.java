package za.co.melsania.standalonetill.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.MainDisplayActivity;

/**
 * Screen for closing a till. It always returns RESULT_OK to its caller, with Status "0" when the
 * user leaves through the power button, or "XX" when a launched screen asked for the application
 * to exit.
 */
public class CloseTillActivity extends MyAppActivity {
    private MyAppActivity curActivity;
    GenesisDialog dialog_view;

    private POSTillMaster curPOSTill;
    private String PRINTER_DEVICE = "";
    private boolean ASK_TO_CUT_SLIP = false;
    private boolean BLIND_CASHUP = false;
    private double CASHBACK = 0.0;
    private MyPrinter myPrinter;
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

    private TextView lblTotalCount, lblTotalDif;
    private TextInputLayout vwCashCount, vw1Rand, vw2Rands, vw5Rands, vw10Rands, vw20Rands, vw50Rands
            , vw100Rands, vw200Rands, vw10Cents, vw20Cents, vw50Cents
            , vwCashback, vwTender1Count, vwTender2Count, vwTender3Count, vwTender4Count;

    private View vwCreditCardsAmount, vwChequeAmount, vwVoucherAmount, vwAccountSales, vwAccountReturn
            , vwTender1Amount, vwTender2Amount, vwTender3Amount, vwTender4Amount
            , vwAccountPayment, vwCashAmount, vwCashReturn, vwLastDoc, vwPayout, vwPickUp
            , vwRoundingDown, vwRoundingUP, vwTillValues, vwTransfersAmount, vwVoidCount, vwWalletAmount;


    /**Point of Sale Variables **/

    // Secondary display
    private DisplayManager displayManager;
    private Display[] displays;
    private MainDisplayActivity presentation = null;

    TemplateStore mTEMPLATE;

    hubDB myDB;
    stockDB STKDB;
    documentDB DOCDB;

    SysTender tender1, tender2, tender3, tender4;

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
    private POSTillCount R1, R2, R5, R10, R20
            , R50, R100, R200
            , C10, C20, C50;

    ///Methods

    void SetupSecondaryDisplay(){
        // Tracks the connected displays and keeps a presentation on the second one. The listener
        // reacts to add, remove and change events by re-running the same sync, so all three cases
        // go through one code path.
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
     * Shows, replaces or dismisses the presentation so that it matches getDisplays(). This is safe
     * to call repeatedly: if the presentation is already on the right display, nothing is
     * recreated.
     */
    private void updateDisplays() {
        // Keep the displays array synced with the currently connected displays
        displays = displayManager.getDisplays();

        // With three or more displays, only index 1 gets the presentation and the rest are
        // ignored.
        if (displays.length > 1) {
            // Assume there is only one presentation display connected and it
            // will be located at index 1 of the Display array

            // This is conveniently the second Display object returned by getDisplays()
            Display presentationDisplay = displays[1];

            // Dismiss the old Presentation if the Display has changed
            if (presentation != null) {
                // A change event for the display already in use keeps the current presentation.
                // Only a different display id causes it to be dismissed and rebuilt.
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
                presentation.dismiss();
                presentation = null;
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. Registering later in the lifecycle throws.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null) {
                            Bundle extras = data.getExtras();

                            String TEXT = "";
                            String MSG_CODE = "";
                            String MSG = "";

                            // Each extra keeps its "" default when its key is absent. A result
                            // with no Status therefore matches no case and is ignored.
                            if (extras != null) {
                                if (extras.containsKey("Text"))
                                    TEXT = extras.getString("Text");
                                if (extras.containsKey("Status")) {
                                    MSG_CODE = extras.getString("Status");
                                }

                                if (extras.containsKey("Message"))
                                    MSG = extras.getString("Message");

                                // "MSG" is read after "Message", so when a result carries both
                                // keys, the "MSG" text is the one shown.
                                if (extras.containsKey("MSG"))
                                    MSG = extras.getString("MSG");

                            }

                            // The code is trimmed before matching, so " 0" and "0 " are handled
                            // the same as "0". Any other code is silently ignored.
                            switch (Objects.requireNonNull(MSG_CODE).trim()){
                                case "XX":
                                    //EXIT APPLICATION
                                    Intent intent = new Intent();
                                    // Passes the exit request on to this activity's own caller
                                    // instead of just closing this screen.
                                    intent.putExtra("Status", "XX");
                                    intent.putExtra("Message", "");
                                    curActivity.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                    break;
                                case "0":
                                    // An empty message means the result succeeded silently, with
                                    // no dialog.
                                    if (!Objects.requireNonNull(MSG).isEmpty())
                                        dlg.SuccessDialog(MSG);
                                    break;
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
     * Updates the status label from "network_status" broadcasts. Missing extras default to false,
     * so a broadcast without them shows Offline.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is compared case-insensitively, and a null intent or null action is
                // ignored.
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isConnected = intent.getBooleanExtra("connected", false);
                    boolean isServerReachable = intent.getBooleanExtra("server_reachable", false);

                    // The label may not be bound yet when a broadcast arrives, so updates are
                    // skipped until it is.
                    if (vwNetworkStatus != null) {
                        // No connection wins over server_reachable: Offline is shown even if
                        // server_reachable is true.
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
                // Any failure while updating the label is swallowed, so a bad broadcast never
                // crashes the screen.
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * Sets the initial status label by checking the network off the main thread. The result codes
     * are 2 = server online, 1 = network only, 0 = no network, and -1 = the check threw.
     */
    void IniStatus(){
        if (vwNetworkStatus != null){
            Observable.fromCallable(() -> {
                try{
                    if (Utils.isNetworkConnected(curActivity)) {
                        // A null connection counts as not online, so the label shows "Connected"
                        // instead of "* Online *".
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

                // Reached only when the check throws. onNext falls into its else branch for -1, so
                // the label shows Offline, the same as for 0.
                return -1;
            }).subscribeOn(Schedulers.io()) //SWITCH TO A BACKGROUND THREAD
                    .observeOn(AndroidSchedulers.mainThread())  //THEN BACK TO MAIN FOR ALL UI WORK
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Integer networkType) {
                            // Hides the status view before the label is updated, for every result
                            // code.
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
                                // A drawing failure is shown as an error dialog rather than
                                // propagating out of the observer.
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
     * Reports Status "0" to the caller and closes this screen.
     */
    void Out(){
        Intent intent = new Intent();
        intent.putExtra("Status", "0");
        curActivity.setResult(RESULT_OK, intent);
        curActivity.finish();
    }

    /**
     * Reads the launch extras. BLIND_CASHUP stays false and curPOSTill stays null when their keys
     * are absent.
     */
    void INI(){
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("POSTILL"))
                curPOSTill = (POSTillMaster) extras.get("POSTILL");

            if (extras.containsKey("BLIND_CASHUP"))
                BLIND_CASHUP = extras.getBoolean("BLIND_CASHUP");
        }

        // System options are loaded only when none are present yet, so calling this again does not
        // reload them.
        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            //GET SYSTEM OPTIONS
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    void loadHeader_Controls(){
        ImageView imgView;

        imgView = findViewById(R.id.btnPower);
        TextView txtHeader;
        txtHeader = findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml("Close Till"));

        // The power button always leaves through Out, so the caller gets Status "0".
        imgView.setOnClickListener(v -> Out());
    }

}
