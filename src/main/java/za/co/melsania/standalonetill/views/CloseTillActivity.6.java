package za.co.melsania.standalonetill.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import com.google.android.material.textfield.TextInputEditText;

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
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.views.TillPickUpsActivity;
import za.co.melsania.genesissystems.views.TillStatsActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class CloseTillActivity extends MyAppActivity {

    private MyAppActivity curActivity;
    hubDB myDB;
    stockDB STKDB;
    documentDB DOCDB;
    private POSTillMaster curPOSTill;
    private TextInputEditText edtCashCount, edtChequesCount, edtCardsCount, edtVoucherCount, edtTender1Count, edtTender2Count, edtTender3Count, edtTender4Count, edtWalletCount, edtTransferCount, edtCloseFloat;
    private TextInputEditText edt50Cents, edt20Cents, edt10Cents, edt1Rand, edt2Rands, edt5Rands, edt10Rands, edt20Rands,
            edt50Rands, edt100Rands, edt200Rands;
    private TextView lblTotalDif, lblTotalCount;
    private POSTillCount C10, C20, C50;
    private POSTillCount R1, R2, R5, R10, R20, R50, R100;
    private POSTillCount R200;
    private double CASHBACK = 0;
    private MyPrinter myPrinter;

    /**
     * Reads every count field into curPOSTill and refreshes both total labels. It runs on the UI
     * thread because it reads EditTexts and writes TextViews. requireNonNull throws if a field has
     * no Editable.
     */
    void ReCalc() {
        //recalc your figures
        runOnUiThread(() -> {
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

            // When system setting 953 is "Y", the cash total is typed in directly and the
            // denomination fields are ignored. Otherwise the total is built from the
            // denominations, and R1 through R200 and C10 through C50 must already be non-null.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y")) {
                curPOSTill.CASHCOUNT = Utils.String2Double(Objects.requireNonNull(edtCashCount.getText()).toString());
            } else {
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

                // Each count is multiplied by its face value. For example, 3 of the 50c coins and
                // 2 of the R10 notes give 1.50 + 20.00 = 21.50. The first line assigns rather than
                // adds, so any previous total is discarded.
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

            // Expected takings are the sales per tender plus the opening float, less payouts.
            // Pickups are subtracted after FixNegZERO, so a sign fix is not applied to the final
            // figure.
            double TOTAL = Utils.FixNegZERO(curPOSTill.CASH + curPOSTill.OPENFLOAT - curPOSTill.PAYOUTS + curPOSTill.CHEQUES + curPOSTill.CREDITCARDS + curPOSTill.Wallets + curPOSTill.VOUCHERS + curPOSTill.TENDERAMOUNT1 + curPOSTill.TENDERAMOUNT2 + curPOSTill.TENDERAMOUNT3 + curPOSTill.TENDERAMOUNT4) - curPOSTill.PICKUPS;
            // DIF is the counted side minus the expected TOTAL, rounded to 2 decimals. A negative
            // value means the till is short. For example, if the counted tenders sum to 480.00,
            // the close float is 20.00, CASHBACK is 0 and TOTAL is 510.00, then DIF is -10.00 and
            // is shown in red.
            double DIF = Utils.FixNegZERO(Utils.sg_RoundTo(Utils.FixNegZERO(CASHBACK + curPOSTill.CASHCOUNT + curPOSTill.CHEQUESCOUNT + curPOSTill.CREDITCARDSCOUNT + curPOSTill.WalletsCount + curPOSTill.VOUCHERS + curPOSTill.TENDER1COUNT + curPOSTill.TENDER2COUNT + curPOSTill.TENDER3COUNT + curPOSTill.TENDER4COUNT) + curPOSTill.CLOSEFLOAT + CASHBACK - TOTAL, 2));

            String hexColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
            // The accent colour means over, red means short, and green means an exact match. The
            // rounding above keeps tiny floating-point residue from blocking the green case.
            if (DIF < 0) {
                hexColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
            } else if (DIF == 0) {
                hexColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
            }

            // Till Count shows only the cash plus the closing float, so the other tenders do not
            // appear in this label.
            lblTotalCount.setText(Utils.fromHtml("Till Count:   <font>" + "<b>" + Utils.format2Decimal(curPOSTill.CASHCOUNT + curPOSTill.CLOSEFLOAT) + "</strong></font>"));
            lblTotalDif.setText(Utils.fromHtml("Till Dif. :   <font color='" + hexColor + "'><b>" + Utils.format2Decimal(DIF) + "</strong></font>"));
        });
    }

    /**
     * Reuses the profile-tasks dialog layout with only the first button visible, which starts a
     * manual import.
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
     * The work runs on the io scheduler and the result comes back on the main thread as a
     * SparseArray. Key 0 holds the result code, key 1 holds the description, and key 2 is set only
     * when an exception was caught.
     */
    void actImportRecord(boolean autoImport) {
        try {
            //display loading box:
            curActivity.dlg.StatusView(true, "Please wait...");

            Observable<SparseArray<String>> mObservable = Observable.fromCallable(() -> {
                String resultCode = "";
                String resultCodeDes = "";

                SparseArray<String> sparseArray = new SparseArray<>();
                try {
                    if (GENESIS.CurrentProfile != null) {
                        // read the profile with the licence check skipped, then restore the setting
                        String API_LICENSE = GENESIS.API_LICENSE_SKIP;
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
                        // Without a current profile the code is "E-0006". The catch block below
                        // reuses the same code with the exception message.
                        resultCode = "E-0006";
                        resultCodeDes = "Sorry, App is Not Registered!";
                    }
                } catch (Exception e) {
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
                                // The loading box is hidden before any result dialog is shown, so
                                // it never stays on screen behind one.
                                curActivity.dlg.StatusView(false, "");
                                String resultCode = Utils.Number_Map_String(sparseArray, 0);
                                String resultCodeDes = Utils.Number_Map_String(sparseArray, 1);

                                // An empty code is treated as an error. "0" is success, and the
                                // window refreshes whether the success dialog closes or fails. Any
                                // other code shows its description as an error.
                                if (resultCode.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(resultCodeDes);
                                    return;
                                }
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
                            // Errors that escape the callable reach the user here; the loading box
                            // is not hidden on this path.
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
     * Shows the per-till menu with sales stats, payout stats and pick ups, titled with the till
     * number. Every option passes the same till under "POSTILLMASTER".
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

            opt1.setOnClickListener(view -> {
                optDialog.dismiss();
                Intent PickUpActivity = new Intent(curActivity, TillStatsActivity.class);
                // The cast selects the Parcelable overload of putExtra. TillStatsActivity tells
                // the views apart by the "TYPE" extra.
                PickUpActivity.putExtra("POSTILLMASTER", (Parcelable) tillM);
                PickUpActivity.putExtra("TYPE", "SALES");
                launchActivity.launch(PickUpActivity);
            });

            opt2.setOnClickListener(view -> {
                optDialog.dismiss();
                Intent PickUpActivity = new Intent(curActivity, TillStatsActivity.class);
                PickUpActivity.putExtra("POSTILLMASTER", (Parcelable) tillM);
                PickUpActivity.putExtra("TYPE", "PAYOUTS");
                launchActivity.launch(PickUpActivity);
            });

            opt3.setOnClickListener(view -> {
                optDialog.dismiss();
                Intent PickUpActivity = new Intent(curActivity, TillPickUpsActivity.class);
                PickUpActivity.putExtra("POSTILLMASTER", (Parcelable) tillM);
                launchActivity.launch(PickUpActivity);
            });

            opt4.setOnClickListener(view -> {
                optDialog.dismiss();
                Intent PickUpActivity = new Intent(curActivity, TillStatsActivity.class);
                PickUpActivity.putExtra("POSTILLMASTER", (Parcelable) tillM);
                PickUpActivity.putExtra("TYPE", "REPORT");
                launchActivity.launch(PickUpActivity);
            });

            lbl.setText(Utils.fromHtml("<b>Till: #" + tillM.TILLNO + "</b>"));

            optDialog.show();//call this at the end of the code
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_close_till);

        try {
            // This must be set before the helpers below are built, because they and the later
            // methods use curActivity as their context.
            curActivity = CloseTillActivity.this;

            myDB = new hubDB(curActivity);
            myPrinter = new MyPrinter(curActivity);
            DOCDB = new documentDB(curActivity);
            // The stock database is created only if none exists yet.
            if (STKDB == null)
                STKDB = new stockDB(curActivity);

            Binding();
            INI();
            loadHeader_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            // A failure anywhere in setup shows an error dialog and leaves the activity open with
            // whatever was loaded.
            dlg.ErrorDialog(e.getMessage());
        }

        //handle back button navigation
        try {
            // On API 33 and later, back gestures go through the OnBackInvokedDispatcher. Older
            // versions use onBackPressed. Both paths end in Out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver and service are registered on each resume and released in onPause, so they
        // live only while the screen is in the foreground.
        RegisterNetworkCheck();
    }

    void RegisterNetworkCheck() {
        try {
            //check our network
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                IntentFilter filter = new IntentFilter("network_status");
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

    @Override
    protected void onPause() {
        super.onPause();
        try {
            //check our network
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {

                // unregisterReceiver throws if the receiver was never registered, for example if
                // the setting changed since onResume. The catch absorbs that.
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(CloseTillActivity.this, NetworkCheckService.class));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes the hub database opened in onCreate. Failures are swallowed so teardown
            // always completes.
            myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

}
