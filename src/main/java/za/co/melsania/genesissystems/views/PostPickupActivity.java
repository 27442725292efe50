/*
 * Lets an operator count what is being picked up from the POS till passed in through the launching
 * intent, check it against the till's own totals, and save it as a POSTillPickup. onCreate wires
 * the screen and INI reads the till. loadMain_Controls attaches keypad and picker listeners and
 * then calls SetupPage, which loads the per-denomination POSTillCount records on an io thread and
 * calls RefreshWindow to show the till and the first total. Every accepted entry runs ReCalc,
 * which rebuilds curPICKUP from the fields. PostPickUpTill rebuilds it again, validates it, asks
 * for confirmation and writes it, then offers Print_Options before finishing with a "Status" extra
 * of "707". System setting 953 switches cash entry between one total field and eleven denomination
 * fields, and every method here checks it.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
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
import androidx.annotation.NonNull;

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
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Uses curActivity, dlg, myDB and vwNetworkStatus, which are not declared in this class and so
 * come from CoreActivity. onCreate assigns curActivity and myDB before any listener, database call
 * or background task can read them.
 */
public class PostPickupActivity extends CoreActivity {
    GenesisDialog dialog_view;
    /**
     * The till being picked up from, read from the POSTILLMASTER intent extra in INI. It supplies
     * the CO, Branch, TILLNO and CASHUPNO keys for every database lookup and the upper limits
     * checked in PostPickUpTill. It stays null if the extra is absent, and SetupPage then fails
     * and leaves the screen.
     */
    private POSTillMaster curPOSTill;
    /**
     * Created by the first ReCalc and then overwritten field by field by every ReCalc and
     * PostPickUpTill. The same object is saved, printed, emailed and sent, so it always carries
     * the values read from the screen at the last of those calls.
     */
    private POSTillPickup curPICKUP;
    /**
     * Filled from SYSTEM_SETTINGS slot 30 in onCreate and copied into every print job, and also
     * passed to PrintJobs. Because it is read once, a setting changed later is not seen until the
     * activity is created again.
     */
    private String PRINTER_DEVICE = "";
    private final boolean ASK_TO_CUT_SLIP = false;
    /**
     * Created in onCreate. It builds the slip body for each job in PrintingReport and sends the
     * finished job list to the printer.
     */
    private MyPrinter myPrinter;

    /**
     * Shows the running "Full Amount" that ReCalc writes after every accepted entry.
     * PostPickUpTill does not read it; it recalculates from the fields itself.
     */
    private TextView lblTotalCount;
    private TextInputEditText edtTillNo, edtRef, edtName, edtCashupNo, edtPickDate, edtPickTime;
    private TextInputEditText edt1Rand, edt10Cents, edt20Cents, edt50Cents, edt2Rands, edt5Rands;
    private TextInputEditText edt10Rands, edt20Rands, edt50Rands, edt100Rands, edt200Rands;
    /**
     * Wrapper layouts whose visibility RefreshWindow switches by setting 953. Hiding a wrapper
     * hides its field and its hint together. The four tender wrappers also receive their hint text
     * from the SysTender descriptions.
     */
    private TextInputLayout vw1Rand, vw10Cents, vw20Cents, vw50Cents, vw2Rands, vw5Rands, vw10Rands;
    private TextInputLayout vw20Rands, vw50Rands, vw100Rands, vw200Rands, vwCashCount, vwTender1Count;
    private TextInputLayout vwTender2Count, vwTender3Count, vwTender4Count;
    /**
     * One record per denomination, loaded in SetupPage by the codes "10C" to "R200". Their
     * COIN_COUNT is overwritten from the fields, so in denomination mode they must be loaded
     * before ReCalc or PostPickUpTill reads the counts. RefreshWindow, and so the first ReCalc,
     * only runs after that load reports success.
     */
    private POSTillCount R1, C10, C20, C50, R2, R5, R10, R20, R50, R100, R200;
    /**
     * Non-cash amount fields. Their text is the amount itself and is copied straight into the
     * matching curPICKUP fields without any multiplier.
     */
    private TextInputEditText edtChequesCount, edtCardsCount, edtVoucherCount, edtTransferCount;
    private TextInputEditText edtWalletCount, edtTender1Count, edtTender2Count, edtTender3Count, edtTender4Count;
    private TextInputEditText edtCashCount;

    /**
     * Read in SetupPage's success handler to build the " Count" hints. A null tender falls back to
     * a "Tender #n" label, and RefreshWindow then looks up its own SysTender values for the "
     * Amount" hints.
     */
    SysTender tender1, tender2, tender3, tender4;

    /**
     * Must run after curActivity is set and before loadMain_Controls, because SetupPage
     * dereferences curPOSTill. Reinitialises GENESIS when it reports NeedsRestart, then calls
     * Out() when there is no current profile. Execution continues after Out() returns, so the rest
     * of onCreate still runs.
     */
    void INI() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("POSTILLMASTER")) {
                // Bundle.get returns the stored object, and the cast throws ClassCastException if
                // it is not a POSTillMaster. onCreate catches that and shows it as an error
                // dialog.
                curPOSTill = (POSTillMaster) extras.get("POSTILLMASTER");
            }
        }

        // The restart runs before the profile test, so CurrentProfile is checked only after any
        // reinitialisation has happened.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }

        if (GENESIS.CurrentProfile == null) {
            Out();
        }
    }

    /**
     * Sets the header title as HTML and sends the power button to Out(), the same exit that the
     * back gesture uses on newer Android versions.
     */
    @Override
    public void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml("Pick-Up Till"));
        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Finds every view, attaches a tap listener to each input and finally calls SetupPage. Each
     * picker and keypad callback reads the same SparseArray contract: slot 0 is a response code
     * where "0" means accepted, slot 1 is a message and slot 2 is the chosen value as text. Any
     * other code shows the message and leaves the field unchanged.
     */
    void loadMain_Controls() {
        Button btnOK = findViewById(R.id.btnOk);
        Button btnResetCounts = findViewById(R.id.btnResetCounts);
        lblTotalCount = findViewById(R.id.lblTotalCount);
        edtTillNo = findViewById(R.id.edtTillNo);
        edtRef = findViewById(R.id.edtRef);
        edtName = findViewById(R.id.edtName);
        edtCashupNo = findViewById(R.id.edtCashupNo);
        edtPickDate = findViewById(R.id.edtPickDate);
        edtPickTime = findViewById(R.id.edtPickTime);

        edt1Rand = findViewById(R.id.edt1Rand);
        edt10Cents = findViewById(R.id.edt10Cents);
        edt20Cents = findViewById(R.id.edt20Cents);
        edt50Cents = findViewById(R.id.edt50Cents);
        edt2Rands = findViewById(R.id.edt2Rands);
        edt5Rands = findViewById(R.id.edt5Rands);
        edt10Rands = findViewById(R.id.edt10Rands);
        edt20Rands = findViewById(R.id.edt20Rands);
        edt50Rands = findViewById(R.id.edt50Rands);
        edt100Rands = findViewById(R.id.edt100Rands);
        edt200Rands = findViewById(R.id.edt200Rands);
        edtCashCount = findViewById(R.id.edtCashCount);

        // Seeds the date picker with the field's current text, parsed as yyyy/MM/dd. Any exception
        // while parsing or opening the picker lands in the catch and shows an error dialog, and
        // the picker is not opened.
        edtPickDate.setOnClickListener(v -> {
            try {
                Date currentDate = Utils.String2Date("yyyy/MM/dd", edtPickDate.getText().toString());
                Utils.OpenDatePicker(curActivity, edtPickDate.getHint().toString(), "", currentDate, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        // The accepted text is written back as the picker returns it, and
                        // PostPickUpTill later stores that exact text in PICKUPDATE.
                        if (Response.equalsIgnoreCase("0")) {
                            edtPickDate.setText(Option);
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        curActivity.dlg.ErrorDialog(error.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Works the same way as the date picker, but parses the current text as HH:mm:ss. An empty
        // time is filled with the current time in PostPickUpTill.
        edtPickTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date currentTime = Utils.String2Date("HH:mm:ss", edtPickTime.getText().toString());
                    Utils.OpenTimePicker(curActivity, edtPickTime.getHint().toString(), "", currentTime, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String Response = Utils.Number_Map_String(data, 0);
                            String Message = Utils.Number_Map_String(data, 1);
                            String Option = Utils.Number_Map_String(data, 2);

                            if (Response.equalsIgnoreCase("0")) {
                                edtPickTime.setText(Option);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }
        });

        vw1Rand = findViewById(R.id.vw1Rand);
        vw10Cents = findViewById(R.id.vw10Cents);
        vw20Cents = findViewById(R.id.vw20Cents);
        vw50Cents = findViewById(R.id.vw50Cents);
        vw2Rands = findViewById(R.id.vw2Rands);
        vw5Rands = findViewById(R.id.vw5Rands);
        vw10Rands = findViewById(R.id.vw10Rands);
        vw20Rands = findViewById(R.id.vw20Rands);
        vw50Rands = findViewById(R.id.vw50Rands);
        vw100Rands = findViewById(R.id.vw100Rands);
        vw200Rands = findViewById(R.id.vw200Rands);
        vwCashCount = findViewById(R.id.vwCashCount);

        edtChequesCount = findViewById(R.id.edtChequesCount);
        edtCardsCount = findViewById(R.id.edtCardsCount);
        edtVoucherCount = findViewById(R.id.edtVoucherCount);
        edtTransferCount = findViewById(R.id.edtTransferCount);
        edtWalletCount = findViewById(R.id.edtWalletCount);

        edtTender1Count = findViewById(R.id.edtTender1Count);
        edtTender2Count = findViewById(R.id.edtTender2Count);
        edtTender3Count = findViewById(R.id.edtTender3Count);
        edtTender4Count = findViewById(R.id.edtTender4Count);

        vwTender1Count = findViewById(R.id.vwTender1Count);
        vwTender2Count = findViewById(R.id.vwTender2Count);
        vwTender3Count = findViewById(R.id.vwTender3Count);
        vwTender4Count = findViewById(R.id.vwTender4Count);

        // Assigns a view field declared outside this class from this layout. Nothing else in this
        // file reads it.
        vwNetworkStatus = findViewById(R.id.vwNetworkStatus);


        // Reset sets every amount and count back to "0", and OK starts validation and saving.
        // Neither button saves anything directly.
        btnResetCounts.setOnClickListener(v -> ResetCounts());
        btnOK.setOnClickListener(v -> PostPickUpTill());

        // The reference opens the full keyboard and does not call ReCalc, because REF is not part
        // of any total. PostPickUpTill reads it when building the record.
        edtRef.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtRef, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtRef.setText(Option);
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Opens the number keypad titled with the field's hint and seeded with the field's current
        // value as a float. On acceptance the text is replaced and ReCalc refreshes the total.
        // Every amount and denomination field below follows this same pattern and differs only in
        // its target field.
        edtCardsCount.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtCardsCount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtCardsCount.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtCardsCount.setText(Option);
                            // Keeps the label in step with the fields. curPICKUP is only refreshed
                            // in memory here; nothing is written until OK is confirmed.
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edtVoucherCount.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtVoucherCount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtVoucherCount.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtVoucherCount.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edtTransferCount.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtTransferCount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtTransferCount.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtTransferCount.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edtWalletCount.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtWalletCount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtWalletCount.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtWalletCount.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        // Tender slots 1 to 4 map to TENDERAMOUNT1 to TENDERAMOUNT4. Their meaning on screen comes
        // only from the hint text that SetupPage and RefreshWindow set from the SysTender lookups.
        edtTender1Count.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtTender1Count.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtTender1Count.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtTender1Count.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edtTender2Count.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtTender2Count.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtTender2Count.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtTender2Count.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edtTender3Count.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtTender3Count.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtTender3Count.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtTender3Count.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edtTender4Count.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtTender4Count.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtTender4Count.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtTender4Count.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        // Denomination fields hold numbers of pieces, not values. ReCalc multiplies each by its
        // face value, so 7 in the 10-cent field adds 0.70 to the cash total.
        edt10Cents.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt10Cents.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt10Cents.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt10Cents.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt20Cents.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt20Cents.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt20Cents.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt20Cents.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt50Cents.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt50Cents.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt50Cents.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt50Cents.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt1Rand.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt1Rand.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt1Rand.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt1Rand.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt2Rands.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt2Rands.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt2Rands.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt2Rands.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt5Rands.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt5Rands.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt5Rands.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt5Rands.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt10Rands.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt10Rands.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt10Rands.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt10Rands.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt20Rands.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt20Rands.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt20Rands.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt20Rands.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt50Rands.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt50Rands.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt50Rands.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt50Rands.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt100Rands.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt100Rands.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt100Rands.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt100Rands.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        edt200Rands.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edt200Rands.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edt200Rands.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edt200Rands.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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
        // The single cash field used when setting 953 is "Y". Its text is the cash amount itself,
        // and PostPickUpTill splits it into coins and notes.
        edtCashCount.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtCashCount.getHint()).toString(), false, Utils.String2Float(Objects.requireNonNull(edtCashCount.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Response = Utils.Number_Map_String(data, 0);
                        String Message = Utils.Number_Map_String(data, 1);
                        String Option = Utils.Number_Map_String(data, 2);

                        if (Response.equalsIgnoreCase("0")) {
                            edtCashCount.setText(Option);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(Message);
                        }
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

        // Called last, so every listener is already attached. The load is asynchronous, so this
        // method returns before the denomination records exist.
        SetupPage();
    }

    /**
     * Rebuilds curPICKUP from the screen instead of relying on the last ReCalc. It rejects an
     * empty pick-up and any amount above what the till holds, and only after the operator confirms
     * does it write the record. It assumes curPICKUP already exists, which the first ReCalc from
     * RefreshWindow ensures. Any exception is shown as an error dialog and nothing is saved.
     */
    void PostPickUpTill() {
        try {
            // Clears any error mark left on the reference field by an earlier attempt.
            edtRef.setError(null);

            // Copies the key fields from the till so that the saved row belongs to this till's
            // current cashup and not to values left from the screen.
            curPICKUP.CO = curPOSTill.CO;
            curPICKUP.BRANCH = curPOSTill.Branch;
            curPICKUP.TILLNO = curPOSTill.TILLNO;
            curPICKUP.CASHUPNO = curPOSTill.CASHUPNO;

            curPICKUP.REF = Objects.requireNonNull(edtRef.getText()).toString();
            curPICKUP.PICKUPDATE = Objects.requireNonNull(edtPickDate.getText()).toString();
            curPICKUP.PICKUPTIME = Objects.requireNonNull(edtPickTime.getText()).toString();

            // An empty date sets both the date and the time to now, replacing any time that was
            // entered. An empty time alone sets only the time. For example, an empty date with
            // "10:15:00" typed as the time is saved with the current time, not 10:15:00.
            if (curPICKUP.PICKUPDATE.isEmpty()) {
                curPICKUP.PICKUPDATE = GENESIS.dateFormat.format(new Date());
                curPICKUP.PICKUPTIME = GENESIS.timeFormat.format(new Date());
            }

            if (curPICKUP.PICKUPTIME.isEmpty()) {
                curPICKUP.PICKUPTIME = GENESIS.timeFormat.format(new Date());
            }

            // Each amount goes through Utils.String2Float, so the values stored match what ReCalc
            // showed for the same text.
            curPICKUP.CHEQUES = Utils.String2Float(Objects.requireNonNull(edtChequesCount.getText()).toString());
            curPICKUP.CREDITCARDS = Utils.String2Float(Objects.requireNonNull(edtCardsCount.getText()).toString());
            curPICKUP.VOUCHERS = Utils.String2Float(Objects.requireNonNull(edtVoucherCount.getText()).toString());
            curPICKUP.TRANSFERS = Utils.String2Float(Objects.requireNonNull(edtTransferCount.getText()).toString());
            curPICKUP.TENDERAMOUNT1 = Utils.String2Float(Objects.requireNonNull(edtTender1Count.getText()).toString());
            curPICKUP.TENDERAMOUNT2 = Utils.String2Float(Objects.requireNonNull(edtTender2Count.getText()).toString());
            curPICKUP.TENDERAMOUNT3 = Utils.String2Float(Objects.requireNonNull(edtTender3Count.getText()).toString());
            curPICKUP.TENDERAMOUNT4 = Utils.String2Float(Objects.requireNonNull(edtTender4Count.getText()).toString());
            curPICKUP.Wallets = Utils.String2Float(Objects.requireNonNull(edtWalletCount.getText()).toString());
            // Reset here because the lines below add to these two fields with +=. Without the
            // reset, a second tap of OK after cancelling the confirmation would add the new split
            // on top of the first one.
            curPICKUP.PickUpNotes = 0;
            curPICKUP.PickUpCoins = 0;

            // Setting 953: cash is captured as one total instead of per denomination
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y")) {
                // The whole cash amount is typed as one figure in this mode.
                curPICKUP.CASH = Utils.String2Double(Objects.requireNonNull(edtCashCount.getText()).toString());

                // The coin part is the remainder after dividing by 10, and the notes are the rest,
                // rounded by Utils.sg_RoundTo with 2. For example, CASH 1234.50 gives coins 4.50
                // and notes 1230.00.
                double Coins = (curPICKUP.CASH % 10);
                curPICKUP.PickUpCoins += Coins;
                curPICKUP.PickUpNotes += Utils.sg_RoundTo((curPICKUP.CASH - curPICKUP.PickUpCoins),2);
            } else {
                curPICKUP.PickUpNotes = 0;
                curPICKUP.PickUpCoins = 0;

                // Writes the counts into the POSTillCount records loaded by SetupPage. If that
                // load had not finished, these lines would throw and the catch would show the
                // error.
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

                // Sums count times face value across all eleven denominations. For example, 4 ×
                // 20c + 2 × R50 + 1 × R200 gives 0.80 + 100 + 200 = 300.80.
                curPICKUP.CASH = (float) (C10.COIN_COUNT * 0.1);
                curPICKUP.CASH += (float) (C20.COIN_COUNT * 0.2);
                curPICKUP.CASH += (float) (C50.COIN_COUNT * 0.5);
                curPICKUP.CASH += R1.COIN_COUNT * 1.0f;
                curPICKUP.CASH += R2.COIN_COUNT * 2.0f;
                curPICKUP.CASH += R5.COIN_COUNT * 5.0f;
                curPICKUP.CASH += R10.COIN_COUNT * 10.0f;
                curPICKUP.CASH += R20.COIN_COUNT * 20.0f;
                curPICKUP.CASH += R50.COIN_COUNT * 50.0f;
                curPICKUP.CASH += R100.COIN_COUNT * 100.0f;
                curPICKUP.CASH += R200.COIN_COUNT * 200.0f;

                // Pieces of R5 and below count as coins and R10 and above as notes. With the
                // example above, coins are 0.80 and notes are 300, which together add back to
                // CASH.
                curPICKUP.PickUpCoins += (float) (C10.COIN_COUNT * 0.1);
                curPICKUP.PickUpCoins += (float) (C20.COIN_COUNT * 0.2);
                curPICKUP.PickUpCoins += (float) (C50.COIN_COUNT * 0.5);
                curPICKUP.PickUpCoins += (float) (R1.COIN_COUNT * 1.0);
                curPICKUP.PickUpCoins += (float) (R2.COIN_COUNT * 2.0);
                curPICKUP.PickUpCoins += (float) (R5.COIN_COUNT * 5.0);

                curPICKUP.PickUpNotes += R10.COIN_COUNT * 10.0f;
                curPICKUP.PickUpNotes += R20.COIN_COUNT * 20.0f;
                curPICKUP.PickUpNotes += R50.COIN_COUNT * 50.0f;
                curPICKUP.PickUpNotes += R100.COIN_COUNT * 100.0f;
                curPICKUP.PickUpNotes += R200.COIN_COUNT * 200.0f;
            }

            // The total includes wallets and all four tender slots, so any single non-zero field
            // is enough to pass the empty check.
            double TotalCount = curPICKUP.CASH + curPICKUP.CHEQUES + curPICKUP.TRANSFERS + curPICKUP.CREDITCARDS + curPICKUP.Wallets + curPICKUP.VOUCHERS
                    + curPICKUP.TENDERAMOUNT1 + curPICKUP.TENDERAMOUNT2 + curPICKUP.TENDERAMOUNT3 + curPICKUP.TENDERAMOUNT4;

            // When every field is 0 the total is 0, and the "Nothing Found To Pick-Up" message is
            // shown instead of the checks.
            if (Utils.FixNegZERO(TotalCount) > 0D) {
                // The checks run in order: cash, cheques, transfers, vouchers, cards, then tenders
                // 1 to 4, and only the first failure is reported. The cash limit includes the
                // opening float. With till CASH 500 and OPENFLOAT 200 the limit is 700, so 650
                // passes and 750 fails. The other tenders have no float, and wallets have no limit
                // check here.
                if (curPICKUP.CASH > (curPOSTill.CASH + curPOSTill.OPENFLOAT)) {
                    dlg.ErrorDialog("[CASH] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else if (curPICKUP.CHEQUES > (curPOSTill.CHEQUES)) {
                    dlg.ErrorDialog("[CHEQUES] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else if (curPICKUP.TRANSFERS > (curPOSTill.TRANSFERS)) {
                    dlg.ErrorDialog("[TRANSFERS] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else if (curPICKUP.VOUCHERS > (curPOSTill.VOUCHERS)) {
                    dlg.ErrorDialog("[VOUCHERS] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else if (curPICKUP.CREDITCARDS > (curPOSTill.CREDITCARDS)) {
                    dlg.ErrorDialog("[CREDITCARDS] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else if (curPICKUP.TENDERAMOUNT1 > (curPOSTill.TENDERAMOUNT1)) {
                    dlg.ErrorDialog("[TENDERAMOUNT1] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else if (curPICKUP.TENDERAMOUNT2 > (curPOSTill.TENDERAMOUNT2)) {
                    dlg.ErrorDialog("[TENDERAMOUNT2] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else if (curPICKUP.TENDERAMOUNT3 > (curPOSTill.TENDERAMOUNT3)) {
                    dlg.ErrorDialog("[TENDERAMOUNT3] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else if (curPICKUP.TENDERAMOUNT4 > (curPOSTill.TENDERAMOUNT4)) {
                    dlg.ErrorDialog("[TENDERAMOUNT4] Whoops, You Can Not Pick-Up What You Don't Have.");
                } else {
                    // Nothing is written until Yes is tapped on this confirmation dialog.
                    GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog_view.setContentView(R.layout.dialog_query);
                    TextView dlg_title = dialog_view.findViewById(R.id.title);
                    TextView dlg_message = dialog_view.findViewById(R.id.message);
                    ImageButton dlg_btnClose = dialog_view.findViewById(R.id.btnClose);
                    // Close and No only dismiss the dialog. curPICKUP keeps its values, so the
                    // operator can change fields and tap OK again.
                    dlg_btnClose.setOnClickListener(view -> dialog_view.dismiss());

                    Button dlg_btnYes = dialog_view.findViewById(R.id.btnYes);
                    Button dlg_btnNo = dialog_view.findViewById(R.id.btnNo);
                    dlg_btnNo.setOnClickListener(view -> dialog_view.dismiss());

                    dlg_btnYes.setOnClickListener(view -> {
                        try {
                            // CASHUPNO was copied from the till above. When it is 0 or less, no
                            // record is written; the activity only registers the server work and
                            // finishes with the same result as a saved pick-up.
                            if (curPICKUP.CASHUPNO > 0L) {
                                // Stamps the record with the current date and time, the user code
                                // and the device id just before writing it.
                                curPICKUP.DTODATE = GENESIS.dateFormat.format(new Date());
                                curPICKUP.DTOTIME = GENESIS.timeFormat.format(new Date());
                                curPICKUP.DTOUSER = GENESIS.CURRENT_USERCODE;
                                curPICKUP.DTOMACID = GENESIS.DEVICE_ID;

                                // If the update returns false, "Failed to post pick up" is shown
                                // and the activity stays open with its values, so the operator can
                                // try again.
                                if (myDB.updatePOSTillPickup(curPICKUP)) {
                                    // Recomputes the till's PICKUPS from the database after the
                                    // write, so the in-memory till includes this pick-up.
                                    curPOSTill.PICKUPS = myDB.Sum_POSTillPickup(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "");

                                    // Records two app triggers. One is a TILL update keyed by the
                                    // till's company, branch, till and cashup. The other is a
                                    // PICKUP update keyed by the profile's company and branch,
                                    // with the till and cashup numbers as text.
                                    myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "TILL", "UPDATE", "", curPOSTill.TILLNO, "", "", "", String.valueOf(curPOSTill.CASHUPNO), "");
                                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "PICKUP", "UPDATE", "", "", "", "", "", String.valueOf(curPICKUP.TILLNO), String.valueOf(curPICKUP.CASHUPNO));

                                    // Runs on a separate thread so the main thread is not held
                                    // while the work is registered. Failures are swallowed, and
                                    // the registration still happens if printing is later
                                    // cancelled.
                                    new Thread(() -> {
                                        try {
                                            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                        } catch (Exception e1) {
                                            e1.fillInStackTrace();
                                        }
                                    }).start();

                                    // Every outcome below ends with RESULT_OK and a Status of
                                    // "707". A "0" response finishes at once. Any other response,
                                    // including an empty one, first shows its message and finishes
                                    // when that dialog closes or fails.
                                    Print_Options(curPICKUP, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> data) {
                                            String Response = Utils.Number_Map_String(data, 0);
                                            String Message = Utils.Number_Map_String(data, 1);

                                            // "0" comes from the Close button or a successful
                                            // print and finishes without a message. The email and
                                            // WhatsApp Close buttons report "X" with "Cancelled",
                                            // so that text is shown before finishing.
                                            if (!Response.isEmpty()) {
                                                if (Response.equalsIgnoreCase("0")) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("Status", "707");
                                                    curActivity.setResult(Activity.RESULT_OK, intent);
                                                    curActivity.finish();
                                                } else {
                                                    curActivity.dlg.ErrorDialog(Message, new DialogUtils.DialogListenerCallback() {
                                                        @Override
                                                        public void onClose() {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("Status", "707");
                                                            curActivity.setResult(Activity.RESULT_OK, intent);
                                                            curActivity.finish();
                                                        }

                                                        @Override
                                                        public void onError(Throwable error) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("Status", "707");
                                                            curActivity.setResult(Activity.RESULT_OK, intent);
                                                            curActivity.finish();
                                                        }
                                                    });
                                                }
                                            } else {
                                                curActivity.dlg.ErrorDialog(Message, new DialogUtils.DialogListenerCallback() {
                                                    @Override
                                                    public void onClose() {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("Status", "707");
                                                        curActivity.setResult(Activity.RESULT_OK, intent);
                                                        curActivity.finish();
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("Status", "707");
                                                        curActivity.setResult(Activity.RESULT_OK, intent);
                                                        curActivity.finish();
                                                    }
                                                });
                                            }
                                        }

                                        // An error shows its message, if there is one, and
                                        // requests finish immediately without waiting for the
                                        // dialog to be closed.
                                        @Override
                                        public void onActionError(Throwable error) {
                                            if (error != null) {
                                                curActivity.dlg.ErrorDialog(error.getMessage());
                                            }

                                            Intent intent = new Intent();
                                            intent.putExtra("Status", "707");
                                            curActivity.setResult(Activity.RESULT_OK, intent);
                                            curActivity.finish();
                                        }
                                    });
                                } else {
                                    dlg.ErrorDialog("Failed to post pick up");
                                }
                            } else {
                                new Thread(() -> {
                                    try {
                                        Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                }).start();

                                Intent intent = new Intent();
                                intent.putExtra("Status", "707");
                                curActivity.setResult(Activity.RESULT_OK, intent);
                                curActivity.finish();
                            }
                        } catch (Exception e) {
                            // An exception in the Yes handler is shown as a toast with a "Button
                            // Close:" prefix. The dialog is still dismissed below.
                            Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // Runs after every branch, including those that have already called
                        // finish.
                        dialog_view.dismiss();
                    });
                    // Button texts, title and message are set after the listeners and just before
                    // the dialog is shown. The title and message are rendered as HTML.
                    dlg_btnNo.setText(getString(R.string.no));
                    dlg_btnYes.setText(getString(R.string.yes));
                    dlg_title.setText(Utils.fromHtml("Pick-Up"));
                    dlg_message.setText(Utils.fromHtml("Are you sure, you want to pick-up?"));
                    dialog_view.show();
                }
            } else {
                dlg.ErrorDialog("Whoops, Nothing Found To Pick-Up.");
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Sets every amount and count field to "0", including the cash total and the tender fields,
     * but leaves the reference, date and time. ReCalc then makes the label show the zero total.
     * Exceptions are swallowed, so a failed reset leaves no message.
     */
    void ResetCounts() {
        try {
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
            edtChequesCount.setText("0");
            edtVoucherCount.setText("0");
            edtTransferCount.setText("0");
            edtWalletCount.setText("0");
            edtTender1Count.setText("0");
            edtTender2Count.setText("0");
            edtTender3Count.setText("0");
            edtTender4Count.setText("0");

            ReCalc();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Called only from SetupPage after the denomination records have loaded. It switches the cash
     * inputs by setting 953 and then, when a till is present, fills the tender hints, checks for a
     * closed till, fills the header fields and runs the first ReCalc. Any exception is swallowed.
     */
    void RefreshWindow() {
        try {
            // "Y" shows only the single cash total; any other value shows the eleven denomination
            // fields. ReCalc and PostPickUpTill make the same choice, so the visible fields are
            // always the ones they read.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y")) {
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
            } else {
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

            if (curPOSTill != null) {
                // BR_Param slots 10 to 13 supply the tender codes, which are looked up for the
                // till's company. A null result gives the "Tender #n" fallback label.
                SysTender tender1 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
                SysTender tender2 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
                SysTender tender3 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
                SysTender tender4 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));

                // These " Amount" hints overwrite the " Count" hints that SetupPage set just
                // before calling this method, so the " Amount" text is what remains on screen.
                vwTender1Count.setHint(((tender1 != null) ? tender1.TENDERDESC : "Tender #1") + " Amount");
                vwTender2Count.setHint(((tender2 != null) ? tender2.TENDERDESC : "Tender #2") + " Amount");
                vwTender3Count.setHint(((tender3 != null) ? tender3.TENDERDESC : "Tender #3") + " Amount");
                vwTender4Count.setHint(((tender4 != null) ? tender4.TENDERDESC : "Tender #4") + " Amount");

                // A till with status "C" shows "Till is Closed". Closing that dialog finishes with
                // Status "707". The dialog does not block, so the fields below are still filled,
                // and its error callback does nothing.
                if (curPOSTill.STATUS.equalsIgnoreCase("C")) {
                    dlg.ErrorDialog("Till is Closed", new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            Intent intent = new Intent();
                            intent.putExtra("Status", "707");
                            curActivity.setResult(Activity.RESULT_OK, intent);
                            curActivity.finish();
                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    });
                }

                // CASHUPNO is numeric, since it is compared with 0L elsewhere, so it is converted
                // to text before being shown.
                edtTillNo.setText(curPOSTill.TILLNO);
                edtName.setText(curPOSTill.NAME);
                edtCashupNo.setText(String.valueOf(curPOSTill.CASHUPNO));
                // The first ReCalc here creates curPICKUP and shows the starting total.
                ReCalc();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Rebuilds curPICKUP from every visible input and writes the "Full Amount" label; it checks no
     * limits and saves nothing. For example, 3 × R10, 5 × 50c and 100 in cards give 30 + 2.50 +
     * 100 = 132.50. The work is posted with runOnUiThread, which runs at once when the caller is
     * already on the UI thread, as every caller in this file is.
     */
    void ReCalc() {
        runOnUiThread(() -> {
            // The first call, from RefreshWindow, creates the object. Later calls reuse it, and
            // PostPickUpTill depends on this.
            if (curPICKUP == null) {
                curPICKUP = new POSTillPickup();
            }

            curPICKUP.CHEQUES = Utils.String2Float(Objects.requireNonNull(edtChequesCount.getText()).toString());
            curPICKUP.CREDITCARDS = Utils.String2Float(Objects.requireNonNull(edtCardsCount.getText()).toString());
            curPICKUP.VOUCHERS = Utils.String2Float(Objects.requireNonNull(edtVoucherCount.getText()).toString());
            curPICKUP.TRANSFERS = Utils.String2Float(Objects.requireNonNull(edtTransferCount.getText()).toString());
            curPICKUP.TENDERAMOUNT1 = Utils.String2Float(Objects.requireNonNull(edtTender1Count.getText()).toString());
            curPICKUP.TENDERAMOUNT2 = Utils.String2Float(Objects.requireNonNull(edtTender2Count.getText()).toString());
            curPICKUP.TENDERAMOUNT3 = Utils.String2Float(Objects.requireNonNull(edtTender3Count.getText()).toString());
            curPICKUP.TENDERAMOUNT4 = Utils.String2Float(Objects.requireNonNull(edtTender4Count.getText()).toString());
            curPICKUP.Wallets = Utils.String2Float(Objects.requireNonNull(edtWalletCount.getText()).toString());
            curPICKUP.CASH = 0D;

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y")) {
                // In single-total mode the typed amount becomes CASH and the denomination records
                // are not touched.
                curPICKUP.CASH = Utils.String2Double(Objects.requireNonNull(edtCashCount.getText()).toString());
            } else {
                // Here the counts are parsed with String2Double, while PostPickUpTill parses the
                // same fields with String2Float before saving.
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

                curPICKUP.CASH = (float) (C10.COIN_COUNT * 0.1);
                curPICKUP.CASH += (float) (C20.COIN_COUNT * 0.2);
                curPICKUP.CASH += (float) (C50.COIN_COUNT * 0.5);
                curPICKUP.CASH += R1.COIN_COUNT * 1.0f;
                curPICKUP.CASH += R2.COIN_COUNT * 2.0f;
                curPICKUP.CASH += R5.COIN_COUNT * 5.0f;
                curPICKUP.CASH += R10.COIN_COUNT * 10.0f;
                curPICKUP.CASH += R20.COIN_COUNT * 20.0f;
                curPICKUP.CASH += R50.COIN_COUNT * 50.0f;
                curPICKUP.CASH += R100.COIN_COUNT * 100.0f;
                curPICKUP.CASH += R200.COIN_COUNT * 200.0f;
            }

            // Adds the same ten components that PostPickUpTill adds for its empty check, so the
            // label and the check agree for the same inputs.
            double TotalCount = (curPICKUP.CASH + curPICKUP.CHEQUES + curPICKUP.TRANSFERS + curPICKUP.CREDITCARDS + curPICKUP.Wallets + curPICKUP.VOUCHERS
                    + curPICKUP.TENDERAMOUNT1 + curPICKUP.TENDERAMOUNT2 + curPICKUP.TENDERAMOUNT3 + curPICKUP.TENDERAMOUNT4);
            // The total passes through Utils.FixNegZERO before display, as it does before the
            // empty check in PostPickUpTill.
            TotalCount = Utils.FixNegZERO(TotalCount);

            // The amount formatted by Utils.format2Decimal is embedded in HTML and rendered
            // through Utils.fromHtml.
            lblTotalCount.setText(Utils.fromHtml("Full Amount: <font><b>" + Utils.format2Decimal(TotalCount) + "</strong></font>"));
        });
    }

    /**
     * Sets the layout, then curActivity, the database, the printer, the binding, the till, the
     * printer setting and both control groups, in that order. A failure anywhere in that block is
     * shown as one error dialog and leaves the screen partly wired. The back callback is
     * registered separately, so a setup failure does not stop it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_pickup);

        try {
            // Assigned first because every later step, including the listeners and the background
            // load in SetupPage, reads curActivity and myDB.
            curActivity = this;
            myDB = new hubDB(curActivity);
            myPrinter = new MyPrinter(curActivity);

            Binding();
            // INI must run before loadMain_Controls, because loadMain_Controls ends in SetupPage,
            // which reads curPOSTill.
            INI();

            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }

        try {
            // On Android 13 (API 33) and later, the back gesture is routed to Out() through
            // OnBackInvokedDispatcher. Earlier versions get no registration here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
                dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows a status view, loads the eleven POSTillCount records on an io thread and returns a
     * code and message array to the main thread. Success sets the " Count" tender hints and calls
     * RefreshWindow. Any failure shows an error dialog that calls Out() on close or on error. For
     * example, a null curPOSTill throws inside the callable and becomes code "E-0006" with the
     * exception message.
     */
    private void SetupPage() {
        curActivity.dlg.StatusView(true, "Please wait...");

        // Posting to the main looper delays building and subscribing to the chain until the
        // current main-thread task, here onCreate, has returned.
        new Handler(Looper.getMainLooper()).post(() -> Observable.fromCallable(() -> {
            SparseArray<String> data = new SparseArray<>();
            try {
                curActivity.dlg.StatusView(true, "Please wait...");

                // Each call looks up one record by till keys and denomination code. Null results
                // are not checked here; they surface later as exceptions when counts are written
                // into them.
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

                // "0" with "Ready" marks success. The catch writes "E-0006" with the exception
                // message instead.
                data.put(0, "0");
                data.put(1, "Ready");
            } catch (Exception e) {
                e.fillInStackTrace();

                data.put(0, "E-0006");
                data.put(1, e.getMessage());
            }
            // Always returns a non-null array, so the observer receives onNext even on failure.
            // RxJava 3 would send a null returned from fromCallable to onError instead.
            return data;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(@NonNull SparseArray<String> requestObject) {
                // The status view is hidden before any result is handled, so it also disappears
                // before an error dialog opens.
                curActivity.dlg.StatusView(false, "");
                try {
                    String Response = requestObject.get(0);
                    String Message = requestObject.get(1);
                    // An empty code is handled like an error, and the operator is sent out through
                    // Out().
                    if (!Response.isEmpty()) {
                        if (Response.equalsIgnoreCase("0")) {
                            vwTender1Count.setHint(((tender1 != null) ? tender1.TENDERDESC : "Tender #1") + " Count");
                            vwTender2Count.setHint(((tender2 != null) ? tender2.TENDERDESC : "Tender #2") + " Count");
                            vwTender3Count.setHint(((tender3 != null) ? tender3.TENDERDESC : "Tender #3") + " Count");
                            vwTender4Count.setHint(((tender4 != null) ? tender4.TENDERDESC : "Tender #4") + " Count");

                            RefreshWindow();
                        } else {
                            curActivity.dlg.ErrorDialog(Message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Out();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    Out();
                                }
                            });
                        }
                    } else {
                        curActivity.dlg.ErrorDialog(Message, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                Out();
                            }

                            @Override
                            public void onError(Throwable error) {
                                Out();
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception while handling a successful result, for example inside
                    // RefreshWindow before its own catch, also ends in Out().
                    curActivity.dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            Out();
                        }

                        @Override
                        public void onError(Throwable error) {
                            Out();
                        }
                    });
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The callable catches its own exceptions, so this path only covers failures
                // outside it. It still exits through Out().
                curActivity.dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onClose() {
                        Out();
                    }

                    @Override
                    public void onError(Throwable error) {
                        Out();
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Shows the output choices for a saved pick-up and reports one result to HWCallback, using the
     * same code and message array. Close, Slip, email and WhatsApp forward their outcome. PDF only
     * opens the file and keeps the dialog open. The fifth button is hidden but wired. Any
     * exception while building the dialog goes to onActionError.
     */
    protected void Print_Options(POSTillPickup pickup, ActionListenerCallback HWCallback) {
        try {
            GenesisDialog dialog_print = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_print.setContentView(R.layout.dlg_profile_tasks);
            TextView dlg_title = dialog_print.findViewById(R.id.title);
            ImageButton dlg_btnClose = dialog_print.findViewById(R.id.btnClose);
            // Close reports "0" with "Done", which the caller in PostPickUpTill treats as success
            // and finishes without a message.
            dlg_btnClose.setOnClickListener(view -> {
                SparseArray<String> data = new SparseArray<>();
                data.put(0, "0");
                data.put(1, "Done");
                HWCallback.onActionComplete(data);

                dialog_print.dismiss();
            });

            Button btn_A = dialog_print.findViewById(R.id.btn1);
            Button btn_B = dialog_print.findViewById(R.id.btn2);
            Button btn_C = dialog_print.findViewById(R.id.btn3);
            Button btn_D = dialog_print.findViewById(R.id.btn4);
            Button btn_E = dialog_print.findViewById(R.id.btn5);

            btn_A.setVisibility(View.VISIBLE);
            btn_B.setVisibility(View.VISIBLE);
            // The email button is shown only when CO_Param slot 58 is non-empty, and the fourth
            // button only when SYS_Param slot 197 is "Y". The slip and PDF buttons are always
            // shown.
            btn_C.setVisibility(((Utils.Number_Map_String(GENESIS.CO_Param, 58)).isEmpty()) ? View.GONE : View.VISIBLE);
            btn_D.setVisibility((Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y")) ? View.VISIBLE : View.GONE);
            btn_E.setVisibility(View.GONE);

            btn_A.setText(Utils.fromHtml("Slip"));
            btn_B.setText(Utils.fromHtml("PDF"));
            btn_C.setText(Utils.fromHtml("eMail"));
            btn_D.setText(Utils.fromHtml("Whatsapp"));

            btn_A.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn_B.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn_C.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn_D.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            // Dismisses the dialog at once while printing continues in the background. The print
            // result is passed to HWCallback unchanged.
            btn_A.setOnClickListener(view -> {
                PrintingReport(pickup, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        HWCallback.onActionComplete(data);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        HWCallback.onActionError(error);
                    }
                });

                dialog_print.dismiss();
            });

            // Neither dismisses the dialog nor calls HWCallback, so after viewing the PDF the
            // operator must still pick another option or Close before PostPickUpTill can finish.
            btn_B.setOnClickListener(view -> {
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch branch = myDB.getSysBranch(pickup.CO, pickup.BRANCH);
                        // The branch is looked up again on each tap so the report uses current
                        // branch data.
                        return ReportUtils.GeneratePickUp_Report(curActivity, myDB, "", branch, curPOSTill, pickup);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // A null here is rejected by RxJava 3 as a NullPointerException and sent to
                    // onError, which shows "Failed to generate file".
                    return null;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull File file) {
                        curActivity.dlg.StatusView(false, "");

                        // Opens the generated PDF. An exception from the viewer is shown as an
                        // error and the dialog stays open.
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

            // Dismisses before opening the send dialog. The outcome of that dialog, including its
            // own Close, reaches HWCallback.
            btn_C.setOnClickListener(view -> {
                dialog_print.dismiss();

                Email_Document(pickup, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        HWCallback.onActionComplete(data);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        HWCallback.onActionError(error);
                    }
                });
            });

            btn_D.setOnClickListener(view -> {
                dialog_print.dismiss();

                WhatsApp_Document(pickup, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        HWCallback.onActionComplete(data);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        HWCallback.onActionError(error);
                    }
                });
            });

            // Generates the report and opens it with Utils.OpenFile. A non-empty error string is
            // reported as "X" with that text, and success as "0" with "Done".
            btn_E.setOnClickListener(view -> {
                dialog_print.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch branch = myDB.getSysBranch(pickup.CO, pickup.BRANCH);
                        return ReportUtils.GeneratePickUp_Report(curActivity, myDB, "", branch, curPOSTill, pickup);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    return null;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull File file) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            if (file != null) {
                                SparseArray<String> data = new SparseArray<>();
                                String ERROR = Utils.OpenFile(curActivity, file);
                                if (!ERROR.isEmpty()) {
                                    data.put(0, "X");
                                    data.put(1, ERROR);
                                } else {
                                    data.put(0, "0");
                                    data.put(1, "Done");
                                }
                                HWCallback.onActionComplete(data);
                            } else {
                                SparseArray<String> data = new SparseArray<>();
                                data.put(0, "X");
                                data.put(1, "Failed to generate file..");
                                HWCallback.onActionComplete(data);
                            }

                            // The dialog is dismissed only after a result has been reported
                            // without an exception; an exception goes to onActionError instead.
                            dialog_print.dismiss();
                        } catch (Exception e) {
                            HWCallback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HWCallback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            });

            // The title is rendered as HTML, after all buttons are configured and just before the
            // dialog is shown.
            dlg_title.setText(Utils.fromHtml("Print <b>Pick-Up</b>"));
            dialog_print.show();
        } catch (Exception e) {
            // A failure while building the dialog goes to onActionError, which in PostPickUpTill
            // shows the error and finishes.
            HWCallback.onActionError(e);
        }
    }

    /**
     * Shows a send dialog filled from the branch and the pick-up. Send saves a MailTrigger that
     * points at a freshly generated report, then calls Utils.RegisterMailWork. Close reports "X"
     * with "Cancelled". A null branch fails when the To field is filled and is reported through
     * onActionError before the dialog opens.
     */
    private void Email_Document(POSTillPickup pickup, ActionListenerCallback callback) {
        try {
            SysBranch branch = myDB.getSysBranch(pickup.CO, pickup.BRANCH);
            GenesisDialog dialog_email = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_email.setContentView(R.layout.dialog_send_message);
            TextView dlg_title = dialog_email.findViewById(R.id.title);
            TextView dlg_message = dialog_email.findViewById(R.id.message);
            ImageButton dlg_btnClose = dialog_email.findViewById(R.id.btnClose);
            dlg_btnClose.setOnClickListener(view -> {
                SparseArray<String> data_Response = new SparseArray<>();
                data_Response.put(0, "X");
                data_Response.put(1, "Cancelled");
                callback.onActionComplete(data_Response);

                dialog_email.dismiss();
            });

            // Each text field opens the full keyboard on tap and takes the returned text only when
            // the code is "0".
            NoImeEditText dlg_txtTo = dialog_email.findViewById(R.id.txtTo);
            dlg_txtTo.setOnClickListener(view2 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, dlg_txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> dataFull) {
                            String Response = Utils.Number_Map_String(dataFull, 0);
                            String Message = Utils.Number_Map_String(dataFull, 1);
                            String Option = Utils.Number_Map_String(dataFull, 2);
                            if (Response.equalsIgnoreCase("0")) {
                                dlg_txtTo.setText(Option);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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

            NoImeEditText dlg_txtSubject = dialog_email.findViewById(R.id.txtSubject);
            TextInputLayout dlg_vwSubject = dialog_email.findViewById(R.id.vwSubject);
            dlg_txtSubject.setOnClickListener(view2 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, dlg_txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> dataFull) {
                            String Response = Utils.Number_Map_String(dataFull, 0);
                            String Message = Utils.Number_Map_String(dataFull, 1);
                            String Option = Utils.Number_Map_String(dataFull, 2);
                            if (Response.equalsIgnoreCase("0")) {
                                dlg_txtSubject.setText(Option);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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

            NoImeEditText dlg_txtMessage = dialog_email.findViewById(R.id.txtMessage);
            dlg_txtMessage.setOnClickListener(view2 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, dlg_txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> dataFull) {
                            String Response = Utils.Number_Map_String(dataFull, 0);
                            String Message = Utils.Number_Map_String(dataFull, 1);
                            String Option = Utils.Number_Map_String(dataFull, 2);
                            if (Response.equalsIgnoreCase("0")) {
                                dlg_txtMessage.setText(Option);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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

            Button dlg_button = dialog_email.findViewById(R.id.button);
            // The subject row is made visible here because the email, unlike the WhatsApp message,
            // sends a subject.
            dlg_vwSubject.setVisibility(View.VISIBLE);
            StringBuilder dlg_msg = new StringBuilder();

            // The summary names the till and lists the cashup number when it is positive and each
            // amount only when it is positive. Tenders 1 to 4 are summed as "Other", and wallets
            // are not listed. For example, cash 300.80 and tenders 10 and 5 give a Cash line of
            // 300.80 and an Other line of 15.00.
            dlg_msg.append("<b>").append(curPOSTill.NAME).append("</b>");
            dlg_msg.append("<br>Till Number: <b>").append(pickup.TILLNO).append("</b><br>");
            if (pickup.CASHUPNO > 0) {
                dlg_msg.append("Cashup Number: <b>").append(pickup.CASHUPNO).append("</b>");
            }

            if (pickup.CASH > 0) {
                dlg_msg.append("<br> Cash: <b>").append(Utils.format2Decimal(pickup.CASH)).append("</b>");
            }

            if (pickup.CREDITCARDS > 0) {
                dlg_msg.append("<br> Cards: <b>").append(Utils.format2Decimal(pickup.CREDITCARDS)).append("</b>");
            }

            if (pickup.VOUCHERS > 0) {
                dlg_msg.append("<br> Vouchers: <b>").append(Utils.format2Decimal(pickup.VOUCHERS)).append("</b>");
            }

            if (pickup.CHEQUES > 0) {
                dlg_msg.append("<br> Cheques: <b>").append(Utils.format2Decimal(pickup.CHEQUES)).append("</b>");
            }

            if (pickup.TRANSFERS > 0) {
                dlg_msg.append("<br> Transfers: <b>").append(Utils.format2Decimal(pickup.TRANSFERS)).append("</b>");
            }

            double Other = pickup.TENDERAMOUNT1 + pickup.TENDERAMOUNT2 + pickup.TENDERAMOUNT3 + pickup.TENDERAMOUNT4;
            if (Other > 0) {
                dlg_msg.append("<br> Other: <b>").append(Utils.format2Decimal(Other)).append("</b>");
            }

            dlg_message.setText(Utils.fromHtml(dlg_msg.toString()));
            dlg_message.setVisibility(View.VISIBLE);

            // Pre-filled with the branch email and can be edited before sending.
            dlg_txtTo.setText(branch.BREmail);
            // For cashup 42 on till "T01" the subject is "Pick-Up Slip #42[T01]".
            dlg_txtSubject.setText("Pick-Up Slip #" + pickup.CASHUPNO + "[" + pickup.TILLNO + "]");
            dlg_txtMessage.setText("Please find attached document.");

            dlg_button.setOnClickListener(view2 -> {
                String To = Objects.requireNonNull(dlg_txtTo.getText()).toString();
                String Body = Objects.requireNonNull(dlg_txtMessage.getText()).toString();
                String Subject = Objects.requireNonNull(dlg_txtSubject.getText()).toString();

                // Checks To, then Subject, then Body. Only the first empty field is marked, and
                // the dialog stays open.
                if (To.isEmpty()) {
                    dlg_txtTo.setError("Please enter to address(s)");
                } else if (Subject.isEmpty()) {
                    dlg_txtSubject.setError("Please enter subject");
                } else if (Body.isEmpty()) {
                    dlg_txtMessage.setError("Please enter message body");
                } else {
                    curActivity.dlg.StatusView(true, "Generating file(s)...");
                    Observable.fromCallable(() -> {
                        SparseArray<String> data = new SparseArray<>();
                        try {
                            // The trigger carries the company and branch, task "PICKUP_SLIP", the
                            // cashup number as DOCNO, the till as ACCOUNT, the recipients,
                            // subject, body and request stamp, STATUS "0" and TRIES 0.
                            MailTrigger trigger = new MailTrigger();
                            trigger.CO = pickup.CO;
                            trigger.BRANCH = pickup.BRANCH;

                            trigger.TASK_ACTION = "";
                            trigger.TRIES = 0;
                            trigger.TASK = "PICKUP_SLIP";
                            trigger.MAIL_TO = To;
                            trigger.MAIL_BODY = Body;
                            trigger.MAIL_SUBJECT = Subject;
                            trigger.DOCNO = String.valueOf(pickup.CASHUPNO);
                            trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                            trigger.STATUS = "0";
                            trigger.STOCKCODE = "";
                            trigger.LINKCODE = "";
                            trigger.ACCOUNT = pickup.TILLNO;

                            myDB.getSysBranch(pickup.CO, pickup.BRANCH);
                            // Removes any earlier PICKUP_<cashup>.pdf from PDF_DIR before the
                            // report is generated. A failed delete is ignored.
                            String pdfFileName = "PICKUP_" + pickup.CASHUPNO + ".pdf";
                            File myFile = new File(GENESIS.PDF_DIR, pdfFileName);
                            try {
                                if (myFile.exists()) {
                                    myFile.delete();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            File report = ReportUtils.GeneratePickUp_Report(curActivity, myDB, "", branch, curPOSTill, pickup);
                            // PARAM_1 receives the report path only when a file was produced. The
                            // trigger is saved even without it.
                            if (report != null) {
                                trigger.PARAM_1 = report.getAbsolutePath();
                            }

                            // The save result becomes "0" with "Mail Trigger Saved" or "X" with
                            // "Failed to create Mail trigger", and that array is forwarded to the
                            // caller.
                            if (myDB.updateMailTrigger(trigger)) {
                                data.put(0, "0");
                                data.put(1, "Mail Trigger Saved");
                            } else {
                                data.put(0, "X");
                                data.put(1, "Failed to create Mail trigger");
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            data.put(0, "X");
                            data.put(1, e.getMessage());
                        }
                        return data;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> data) {
                            curActivity.dlg.StatusView(false, "");
                            try {
                                // Registered on the main thread before the callback, whatever the
                                // save result. An exception here goes to onActionError instead of
                                // onActionComplete.
                                Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                callback.onActionComplete(data);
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
                    // Dismissed right after subscribing, so the dialog closes while the trigger is
                    // still being built.
                    dialog_email.dismiss();
                }
            });

            dlg_title.setText(Utils.fromHtml("eMail <b>#" + pickup.CASHUPNO + "</b>"));
            dialog_email.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Shows a send dialog pre-filled with the branch telephone and a pick-up summary, then sends
     * the generated report through GenChatUtil.SendPrepaidPDF off the main thread. Close reports
     * "X" with "Cancelled". Every result array reaches the callback unchanged.
     */
    private void WhatsApp_Document(POSTillPickup pickup, ActionListenerCallback callback) {
        try {
            SysBranch branch = myDB.getSysBranch(pickup.CO, pickup.BRANCH);
            GenesisDialog dialog_whatsapp = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_whatsapp.setContentView(R.layout.dialog_send_message);
            TextView dlg_title = dialog_whatsapp.findViewById(R.id.title);
            TextView dlg_message = dialog_whatsapp.findViewById(R.id.message);
            ImageButton dlg_btnClose = dialog_whatsapp.findViewById(R.id.btnClose);
            dlg_btnClose.setOnClickListener(view -> {
                SparseArray<String> data_Response = new SparseArray<>();
                data_Response.put(0, "X");
                data_Response.put(1, "Cancelled");
                callback.onActionComplete(data_Response);

                dialog_whatsapp.dismiss();
            });

            // The recipient and the message open the full keyboard on tap and take the returned
            // text only when the code is "0".
            NoImeEditText dlg_txtTo = dialog_whatsapp.findViewById(R.id.txtTo);
            dlg_txtTo.setOnClickListener(view2 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, dlg_txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> dataFull) {
                            String Response = Utils.Number_Map_String(dataFull, 0);
                            String Message = Utils.Number_Map_String(dataFull, 1);
                            String Option = Utils.Number_Map_String(dataFull, 2);
                            if (Response.equalsIgnoreCase("0")) {
                                dlg_txtTo.setText(Option);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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

            NoImeEditText dlg_txtMessage = dialog_whatsapp.findViewById(R.id.txtMessage);
            dlg_txtMessage.setOnClickListener(view2 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, dlg_txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> dataFull) {
                            String Response = Utils.Number_Map_String(dataFull, 0);
                            String Message = Utils.Number_Map_String(dataFull, 1);
                            String Option = Utils.Number_Map_String(dataFull, 2);
                            if (Response.equalsIgnoreCase("0")) {
                                dlg_txtMessage.setText(Option);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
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

            Button dlg_button = dialog_whatsapp.findViewById(R.id.button);
            StringBuilder dlg_msg = new StringBuilder();

            // Builds the same summary as the email dialog: positive amounts only, tenders summed
            // as Other, and no wallets line.
            dlg_msg.append("<b>").append(curPOSTill.NAME).append("</b>");
            dlg_msg.append("<br>Till Number: <b>").append(pickup.TILLNO).append("</b><br>");
            if (pickup.CASHUPNO > 0) {
                dlg_msg.append("Cashup Number: <b>").append(pickup.CASHUPNO).append("</b>");
            }

            if (pickup.CASH > 0) {
                dlg_msg.append("<br> Cash: <b>").append(Utils.format2Decimal(pickup.CASH)).append("</b>");
            }

            if (pickup.CREDITCARDS > 0) {
                dlg_msg.append("<br> Cards: <b>").append(Utils.format2Decimal(pickup.CREDITCARDS)).append("</b>");
            }

            if (pickup.VOUCHERS > 0) {
                dlg_msg.append("<br> Vouchers: <b>").append(Utils.format2Decimal(pickup.VOUCHERS)).append("</b>");
            }

            if (pickup.CHEQUES > 0) {
                dlg_msg.append("<br> Cheques: <b>").append(Utils.format2Decimal(pickup.CHEQUES)).append("</b>");
            }

            if (pickup.TRANSFERS > 0) {
                dlg_msg.append("<br> Transfers: <b>").append(Utils.format2Decimal(pickup.TRANSFERS)).append("</b>");
            }

            double Other = pickup.TENDERAMOUNT1 + pickup.TENDERAMOUNT2 + pickup.TENDERAMOUNT3 + pickup.TENDERAMOUNT4;
            if (Other > 0) {
                dlg_msg.append("<br> Other: <b>").append(Utils.format2Decimal(Other)).append("</b>");
            }

            dlg_message.setText(Utils.fromHtml(dlg_msg.toString()));
            dlg_message.setVisibility(View.VISIBLE);

            // Pre-filled with the branch telephone, which the operator can change before sending.
            dlg_txtTo.setText(branch.BRTel);
            dlg_txtMessage.setText("Please find attached document.");
            // There are no empty-field checks here, so To and Body are passed exactly as typed.
            dlg_button.setOnClickListener(view2 -> {
                String To = Objects.requireNonNull(dlg_txtTo.getText()).toString();
                String Body = Objects.requireNonNull(dlg_txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> data = new SparseArray<>();
                    try {
                        // Checks run in order: a registered profile, then an account with a
                        // non-empty ACCOUNT, then the balance. Each failure returns "E-0006" with
                        // its own message.
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid account = GenChatUtil.getAccount();
                            if (account != null && !account.ACCOUNT.isEmpty()) {
                                // The balance must be at least twice CHAT_RATE. BALANCE 5 with
                                // rate 2 gives 3, which is not below 2, so it sends; BALANCE 3
                                // gives 1, which is below 2, so it is refused.
                                if ((account.BALANCE - account.CHAT_RATE) < account.CHAT_RATE) {
                                    data.put(0, "E-0006");
                                    data.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                } else {
                                    String Subject = "Pick-Up Slip #" + pickup.CASHUPNO;

                                    // Removes any earlier PICK-UP_<cashup>.pdf from PDF_DIR before
                                    // generating the report. A failed delete is ignored.
                                    String pdfFileName = "PICK-UP_" + pickup.CASHUPNO + ".pdf";
                                    File myFile = new File(GENESIS.PDF_DIR, pdfFileName);
                                    try {
                                        if (myFile.exists()) {
                                            myFile.delete();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }

                                    File report = ReportUtils.GeneratePickUp_Report(curActivity, myDB, "", branch, curPOSTill, pickup);
                                    // The array returned by SendPrepaidPDF replaces the local one,
                                    // so its codes and messages reach the callback as they are.
                                    data = GenChatUtil.SendPrepaidPDF(To, Subject, Body, report);
                                }
                            } else {
                                data.put(0, "E-0006");
                                data.put(1, "Sorry, genChat Account not found!");
                            }
                        } else {
                            data.put(0, "E-0006");
                            data.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // An exception becomes "E-0006" with the exception message and an empty
                        // slot 2.
                        data.put(0, "E-0006");
                        data.put(1, e.getMessage());
                        data.put(2, "");
                    }
                    return data;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> data) {
                        try {
                            // Hides the status view before forwarding the result. An exception
                            // thrown by the callback is reported through onActionError.
                            curActivity.dlg.StatusView(false, "");
                            callback.onActionComplete(data);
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
                // Dismissed right after subscribing, so the dialog closes while sending is still
                // in progress.
                dialog_whatsapp.dismiss();
            });

            dlg_title.setText(Utils.fromHtml("WhatsApp <b>#" + pickup.CASHUPNO + "</b>"));
            dialog_whatsapp.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Builds print jobs for the pick-up on an io thread and sends them to the printer on the main
     * thread, forwarding the printer's array to HWCallback. Failures while building the jobs, and
     * exceptions while printing, go to onActionError.
     */
    private void PrintingReport(POSTillPickup pickup, ActionListenerCallback HWCallback) {
        curActivity.dlg.StatusView(true, "Printing Pickup...");
        Observable.fromCallable(() -> {
            List<MyPrintJob> jobs = new ArrayList<>();
            try {
                Bitmap logo = null;
                try {
                    // A logo is fetched only when SYSTEM_SETTINGS slot 956 is "Y". The URL is
                    // built from the server URL, the app id and the current profile's server code,
                    // company and branch.
                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                        String URL = (GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100");
                        URL += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                        // If the download fails, the exception is swallowed and logo stays null,
                        // and the slips are still printed.
                        logo = Utils.getBitmapFromURL(URL);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                if (pickup != null) {
                    // The branch is looked up once and shared by both copies.
                    SysBranch branch = myDB.getSysBranch(pickup.CO, pickup.BRANCH);
                    // Two copies of the slip are printed
                    for (int i = 0; i < 2; i++) {
                        // Each copy gets the chosen printer type and its own id, pick_up_0 then
                        // pick_up_1, and a body built separately by PickUpSlip.
                        MyPrintJob job = new MyPrintJob();
                        job.PRINTER_TYPE = PRINTER_DEVICE;
                        job.JOB_ID = "pick_up_" + i;
                        job.PRINT_BODY = myPrinter.PickUpSlip(myDB, logo, "", branch, curPOSTill, pickup).toString();
                        jobs.add(job);
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                // Rethrown so the failure reaches onError and so HWCallback.onActionError, rather
                // than printing an empty list.
                throw e;
            }
            return jobs;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MyPrintJob>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<MyPrintJob> myPrintJobs) {
                curActivity.dlg.StatusView(false, "");
                try {
                    // An empty job list, for example when pickup was null, is reported as
                    // success with "Nothing to print".
                    if (myPrintJobs != null && !myPrintJobs.isEmpty()) {
                        // The printer's array is forwarded whether or not its code is "0". The
                        // caller in PostPickUpTill decides whether to show the message before
                        // finishing.
                        SparseArray<String> printerResponse = myPrinter.PrintJobs(curActivity, myDB, PRINTER_DEVICE, myPrintJobs);
                        if (Utils.Number_Map_String(printerResponse, 0).equalsIgnoreCase("0")) {
                            HWCallback.onActionComplete(printerResponse);
                        } else {
                            HWCallback.onActionComplete(printerResponse);
                        }
                    } else {
                        SparseArray<String> data = new SparseArray<>();
                        data.put(0, "0");
                        data.put(1, "Nothing to print");
                        HWCallback.onActionComplete(data);
                    }
                } catch (Exception e) {
                    HWCallback.onActionError(e);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                HWCallback.onActionError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Registered while the activity is constructed, as the Activity Result API requires
     * registration before the activity starts. It handles only RESULT_OK results that carry data,
     * and reads Text, Status, Message and MSG from the extras.
     */
    final protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();

                String response = "";

                if (data != null) {
                    String lkStatus = "", TEXT = "", MESSAGE = "";
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        if (extras.containsKey("Text")) {
                            TEXT = extras.getString("Text");
                        }

                        if (extras.containsKey("Status")) {
                            lkStatus = extras.getString("Status");
                        }

                        if (extras.containsKey("Message")) {
                            MESSAGE = extras.getString("Message");
                        }

                        // When both keys are present, MSG replaces Message.
                        if (extras.containsKey("MSG")) {
                            MESSAGE = extras.getString("MSG");
                        }
                    }

                    // Surrounding spaces are trimmed, so " 0 " matches case "0". Any status not
                    // listed, including an empty one, does nothing.
                    response = Objects.requireNonNull(lkStatus).trim();
                    switch (response) {
                        // "0" shows a success dialog and "1" an error dialog, and each shows
                        // nothing when the message is empty.
                        case "0":
                            if (!Objects.requireNonNull(MESSAGE).isEmpty()) {
                                dlg.SuccessDialog(MESSAGE);
                            }
                            break;
                        case "1":
                            if (!Objects.requireNonNull(MESSAGE).isEmpty()) {
                                dlg.ErrorDialog(MESSAGE);
                            }
                            break;
                        // Passes "XX" on to this activity's own caller with an empty Message and
                        // finishes, so the result travels one level further up.
                        case "XX": {
                            Intent intent = new Intent();
                            intent.putExtra("Status", "XX");
                            intent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, intent);
                            curActivity.finish();
                        }
                        break;
                    }
                }
            }
        }
    });
}
